package app.logging;

import app.autofill.DateUtils;

public final class AutoCredentialLogFile extends LogFileManager {

    private static volatile AutoCredentialLogFile instance;

    /**
     * Returns null until getOrCreate or setInstance has run.
     */
    public final static AutoCredentialLogFile getInstance() {
        return instance;
    }

    /**
     * Sets the instance without calling reloadTraceMode, so trace mode stays off until that is
     * called.
     */
    public final static void setInstance(AutoCredentialLogFile instance) {
        AutoCredentialLogFile.instance = instance;
    }

    @Override
    public String getFileName(){
        return "spm_auto_credential_"+DateUtils.INSTANCE.currentDate()+".log";
    }
    @Override
    public String getFileNamePattern(){
        // Exactly eight digits must follow the prefix, so daily "spm_" files are never listed
        // here.
        return "^spm_auto_credential_\\d{4}\\d{2}\\d{2}.log$";
    }

    public static final Companion companion = new Companion();

    public static final class Companion{

        private Companion(){
        }

        /**
         * reloadTraceMode runs only once, inside the lock, when the instance is first created.
         * Later calls return that same instance.
         */
        public final AutoCredentialLogFile getOrCreate(){
            if (AutoCredentialLogFile.getInstance() == null) {
                synchronized(AutoCredentialLogFile.class) {
                    if (AutoCredentialLogFile.getInstance() == null) {
                        AutoCredentialLogFile created = new AutoCredentialLogFile();
                        created.reloadTraceMode();
                        AutoCredentialLogFile.setInstance(created);
                    }
                }
            }

            return AutoCredentialLogFile.getInstance();
        }
    }
}
