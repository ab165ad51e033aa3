/*
 * Base for date-named log files kept in the app's files directory. Subclasses supply the current
 * file name and a regex that picks out their own files. A synchronized log call writes the line to
 * logcat in debug builds, then appends it to the current file. On the first call, and whenever the
 * file name changes, it first prunes old files. getLogFilePaths runs the same listing and returns
 * the paths it keeps.
 */
package app.logging;

import android.content.Context;
import android.util.Log;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.util.ArrayList;

import app.autofill.DateUtils;
import app.lazy.AppPrefs;

import jp.co.zensavia.passmanager.PassManagerApplication;

import kotlin.collections.CollectionsKt;
import kotlin.text.Regex;
import kotlin.text.StringsKt;

public abstract class LogFileManager {

    /**
     * Name used by the previous log call. It stays null until the first call, and that null is
     * what triggers the first prune.
     */
    private String currentFileName;
    /**
     * Read only by debug. It changes only when reloadTraceMode is called.
     */
    private boolean traceMode;

    public final synchronized void log(String msgType, String msg){

        writeToLogcat(msgType, msg);

        String newFileName = getFileName();
        // The names are compared ignoring case, so pruning happens only when the file name really
        // changes.
        if(currentFileName != null && !StringsKt.equals(currentFileName, newFileName, true)){
            pruneLogFiles();
        }
        if(currentFileName == null){//初回のみ
            pruneLogFiles();
        }
        currentFileName = newFileName;

        DateUtils dateUtils = DateUtils.INSTANCE;
        String currentDateTimeMilli = dateUtils.currentDateTimeMillis();
        PassManagerApplication.Companion companion = PassManagerApplication.companion;
        // The file sits straight under the app's files directory, so listLogFiles sees it among
        // the other files there.
        String path = companion.getContext().getFilesDir().getPath() + File.separator + currentFileName;

        String logLine = currentDateTimeMilli + " [" + msgType + "] " + msg + "\n";

        try {
            // Opening in append mode adds each line to the end of the day's file and creates the
            // file if it is absent. An IOException drops the line after printing its stack trace.
            BufferedOutputStream out = new BufferedOutputStream(new FileOutputStream(path, true));

            PrintWriter writer = new PrintWriter(new OutputStreamWriter(out, "UTF-8"));
            writer.append(logLine);
            writer.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }


    public abstract String getFileName();
    public abstract String getFileNamePattern();

    private final void deleteExcessFiles(ArrayList fileNameList, Context aContext){
        File fileDir = aContext.getFilesDir();
        // Names from index 7 onward are deleted, so at most 7 files remain. With 10 names, 3 are
        // removed. Which ones depends on the order the sort leaves.
        if(fileNameList.size()>7){
            //並び替え
            CollectionsKt.sort(fileNameList);
            //逆転
            CollectionsKt.reverse(fileNameList);
            // 8つ目以降は削除
            for(int i = 0;  i < fileNameList.size(); i++){
                String fileName = (String) fileNameList.get(i);
                if(i < 7){
                    //Do nothing.7つは残す
                }else{
                    File oldFile = new File(fileDir, fileName);
                    oldFile.delete();
                }
            }
        }
    }

    public final void debug(String msg){
        PassManagerApplication.Companion companion = PassManagerApplication.companion;
        // Debug lines are kept if any one of the three flags is set. info and error always log.
        if(companion.isDebugBuild()||companion.isTraceBuild()|| traceMode) {
            log("DEBUG", msg);
        }
    }

    public final void info(String msg){
        log("INFO", msg);
    }

    public final void error(String msg){
        log("ERROR", msg);
    }

    private final ArrayList listLogFiles(Context aContext, String fileNamePattern){
        ArrayList fileNameList = new ArrayList();
        File fileDir = aContext.getFilesDir();
        // The subclass pattern limits the returned list to this manager's own files, so the daily
        // and auto-credential files are counted apart.
        Regex pattern = new Regex(fileNamePattern);
        // Returns an empty list when the directory can't be listed.
        if(fileDir.list() == null){
            return fileNameList;
        }
        for (String fileName : fileDir.list()) {
            if (fileNames.isLogFileName(fileName)) {
                String dateString = fileNames.extractDate(fileName);
                if(!DateUtils.INSTANCE.isExpired(dateString)){
                    File oldFile = new File(fileDir, fileName);
                    oldFile.delete();
                }else{
                    // A file gets into the list only if it passes the shared name check and the
                    // subclass pattern, and only in this branch.
                    if (pattern.matches(fileName)) {
                        fileNameList.add(fileName);
                    }
                }
            }
        }
        return fileNameList;
    }

    private final void pruneLogFiles(){
        PassManagerApplication.Companion companion = PassManagerApplication.companion;
        ArrayList fileNameList = listLogFiles(companion.getContext(), getFileNamePattern());
        deleteExcessFiles(fileNameList, companion.getContext());
    }

    /**
     * ログファイルのフルパスを返す。先頭が最新
     * @param fileNameList
     * @param aContext
     * @return Logファイルフルパスのリスト
     */
    private final ArrayList buildLogPaths(ArrayList fileNameList, Context aContext){
        ArrayList logFilePathList = new ArrayList();

        File fileDir = aContext.getFilesDir();
        // Sorting happens only above seven names. The descending sort puts the newest date first,
        // because the names share a prefix and the dates are digit strings. The first seven become
        // paths and the rest are deleted.
        if(fileNameList.size()>7) {
            //並び替え
            CollectionsKt.sort(fileNameList);
            //逆転
            CollectionsKt.reverse(fileNameList);
            for(int i = 0; i < fileNameList.size(); i++){
                String fileName = (String)fileNameList.get(i);
                if(i < 7){
                    String path = aContext.getFilesDir().getPath() + File.separator + fileName;
                    logFilePathList.add(path);
                } else {
                    File oldFile = new File(fileDir, fileName);
                    oldFile.delete();
                }
            }
        }else {
            // With seven or fewer names, the paths keep the order of fileNameList.
            for(int i = 0; i < fileNameList.size(); i++){
                String  fileName = (String)fileNameList.get(i);
                String path = aContext.getFilesDir().getPath() + File.separator + fileName;
                logFilePathList.add(path);
            }
        }
        return logFilePathList;
    }

    public final ArrayList getLogFilePaths(){
        PassManagerApplication.Companion companion = PassManagerApplication.companion;
        ArrayList fileNameList = listLogFiles(companion.getContext(), getFileNamePattern());
        ArrayList pathList = buildLogPaths(fileNameList, companion.getContext());
        return pathList;
    }

    private final void writeToLogcat(String msgType, String msg){
        PassManagerApplication.Companion companion = PassManagerApplication.companion;
        boolean isDebugBuild = companion.isDebugBuild();
        if(isDebugBuild) {
            // The type match is case-sensitive, and types other than these four never reach
            // logcat.
            if (StringsKt.equals(msgType, "INFO", false)) {
                Log.i("Example Vault", msg);
            } else if (StringsKt.equals(msgType, "WARN", false)) {
                Log.w("Example Vault", msg);
            } else if (StringsKt.equals(msgType, "ERROR", false)) {
                Log.e("Example Vault", msg);
            } else if (StringsKt.equals(msgType, "DEBUG", false)) {
                Log.d("Example Vault", msg);
            }
        }
    }

    public static final class FileNameHelper{

        private FileNameHelper(){
        }

        public final String extractDate(String fileName){
            // Takes the eight characters just before the four-character extension. A 16-character
            // name gives endIndex 12 and startIndex 4. The name must be at least 12 characters
            // long, or substring throws.
            int endIndex = fileName.length()-4;
            int startIndex = endIndex-8;
            String date = fileName.substring(startIndex, endIndex);
            return date;
        }
        public final boolean isLogFileName(String fileName){
            // Any name beginning with spm_auto_credential_ also begins with spm_, so the first
            // test alone covers both kinds of file.
            return (StringsKt.startsWith(fileName, "spm_", false) || StringsKt.startsWith(fileName, "spm_auto_credential_", false))
                    && StringsKt.endsWith(fileName, ".log", false);
        }
    }
    public final void reloadTraceMode() {
        PassManagerApplication.Companion companion = PassManagerApplication.companion;
        Context context = companion.getContext();
        // The setting is read from preferences now, and it is not read again until the next call.
        traceMode = AppPrefs.Companion.resolve(context).getTraceMode();
    }

    public static final FileNameHelper fileNames = new FileNameHelper();

}
