/*
 * Holds the process-wide logger that writes to one file per day, named spm_ plus the current date
 * and .log. The Companion creates it lazily with double-checked locking on the class, and the
 * volatile field lets other threads see it once it is set. All writing, pruning and listing are
 * inherited from LogFileManager, which relies on the two file-name methods here.
 */
package app.logging;

import app.autofill.DateUtils;

public final class DailyLogFile extends LogFileManager {

    private static volatile DailyLogFile instance;

    public final static DailyLogFile getInstance() {
        return instance;
    }

    /**
     * Sets the instance without calling reloadTraceMode.
     */
    public final static void setInstance(DailyLogFile instance) {
        DailyLogFile.instance = instance;
    }

    @Override
    public String getFileName(){
        return "spm_"+DateUtils.INSTANCE.currentDate()+".log";
    }

    @Override
    public String getFileNamePattern(){
        return "^spm_\\d{4}\\d{2}\\d{2}.log$";
    }

    public static final DailyLogFile.Companion companion = new DailyLogFile.Companion();

    public static final class Companion{

        private Companion(){
        }

        /**
         * reloadTraceMode runs only once, inside the lock, when the instance is first created.
         */
        public final DailyLogFile getOrCreate(){
            if (DailyLogFile.getInstance() == null) {
                synchronized(DailyLogFile.class) {
                    if (DailyLogFile.getInstance() == null) {
                        DailyLogFile created = new DailyLogFile();
                        // Trace mode is loaded before the instance is published, so no thread sees
                        // it with the setting still unread.
                        created.reloadTraceMode();
                        DailyLogFile.setInstance(created);
                    }
                }
            }

            return DailyLogFile.getInstance();
        }
    }
}
