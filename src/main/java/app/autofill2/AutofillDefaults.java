/*
 * Supplies the winSession and winUser defaults for AutofillLog's no-argument constructor; both are
 * null and are reached only through the single DEFAULTS instance.
 */
package app.autofill2;

public abstract class AutofillDefaults{
    private static final String winSession = null;
    private static final String winUser = null;

    public static final Companion DEFAULTS = new Companion();

    public static final class Companion{
        private Companion(){}

        public String getWinSession(){
            return winSession;
        }

        public String getWinUser(){
            return winUser;
        }
    }
}
