/*
 * Writes files for the app: compressFiles packs a list of file paths into one zip archive, and
 * saveFile writes a string to a file. Both replace any existing target. Both report failure by
 * logging to the daily log rather than throwing, and saveFile also returns whether the write
 * finished. The operations live on the FileOps companion, reached through the static Companion
 * field.
 */
package app.autofill;

import app.logging.DailyLogFile;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import kotlin.io.ByteStreamsKt;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

/**
 * File ops
 */
public abstract class FileManager {
    public static final FileOps Companion = new FileOps(null);
    public static final class FileOps {
        private FileOps() {}
        /**
         * _files holds path strings. Each element is cast to String, so an element of any other
         * type makes the whole call fail into the catch.
         */
        public final void compressFiles(ArrayList _files, String _zipFile) {
            Intrinsics.checkNotNullParameter(_files, "_files");
            Intrinsics.checkNotNullParameter(_zipFile, "_zipFile");

            try {
                BufferedInputStream origin;
                // append is false, so an existing archive at _zipFile is truncated and rebuilt
                // from scratch.
                FileOutputStream dest = new FileOutputStream(_zipFile, false);
                ZipOutputStream out = new ZipOutputStream(new BufferedOutputStream(dest));
                int size = _files.size();

                for(int i = 0; i < size; ++i) {
                    FileInputStream fi = new FileInputStream((String)_files.get(i));
                    origin = new BufferedInputStream(fi, 2048);
                    String file = (String)_files.get(i);
                    Intrinsics.checkNotNullExpressionValue(file, "_files[i]");
                    int idx = ((String)_files.get(i)).lastIndexOf("/");
                    // An entry is named by the part after the last '/', so directories are
                    // dropped: /data/logs/a.txt becomes a.txt. A path with no '/' gives idx -1 and
                    // keeps its full name. If two inputs share a final name, the second
                    // putNextEntry throws a ZipException, which ends the loop.
                    file = file.substring(idx + 1);
                    Intrinsics.checkNotNullExpressionValue(file, "this as java.lang.String).substring(startIndex)");
                    ZipEntry entry = new ZipEntry(file);
                    out.putNextEntry(entry);
                    // Copies this file's bytes into the current entry through a 1024-byte buffer.
                    // The next putNextEntry or close finishes the entry.
                    ByteStreamsKt.copyTo(origin, out, 1024);
                    origin.close();
                }

                // Closing writes the archive's central directory, which completes the zip file.
                out.close();
            } catch (Exception e) {
                DailyLogFile.companion.getOrCreate().error("FileManager: Compress file failed " + e.getMessage());
            }

        }

        public final boolean saveFile(File file, String content) {
            Intrinsics.checkNotNullParameter(file, "file");
            Intrinsics.checkNotNullParameter(content, "content");

            boolean result;

            try {
                // append is false, so content replaces the file's previous text. FileWriter
                // encodes with the platform default charset.
                FileWriter fileWriter = new FileWriter(file, false);
                BufferedWriter bufferedWriter = new BufferedWriter(fileWriter);
                bufferedWriter.write(content);
                bufferedWriter.close();
                // Set only after close, which flushes the buffer, has succeeded.
                result = true;
            } catch (Exception e) {
                result = false;
                DailyLogFile.companion.getOrCreate().error("FileManager: Save file failed " + e.getMessage());
            }

            return result;
        }

        public FileOps(DefaultConstructorMarker $constructor_marker) {
            this();
        }
    }
}
