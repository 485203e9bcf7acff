/*
 * Appends timestamped text lines to a log file under the app's external files directory, or under
 * internal storage when external storage is not mounted. init must run first: it stores the
 * Context, creates the instance and resolves the file. Until that state exists and the file is
 * present, write returns without output. Each line is prefixed with the time and the class, method
 * and line of the first stack frame outside this class. Files over the size limit are rotated only
 * during init.
 */
package com.galrero.idcardcamera.utils;

import android.content.Context;
import android.os.Environment;
import android.text.format.Formatter;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.text.SimpleDateFormat;
import java.util.Date;

public class LogToFileUtils {

    public static final String TAG = "ImageUtils";


    public static File logFile;
    public static Context context;
    /**
     * Only its class is used, so that getLogPrefix can skip this class's own stack frames.
     */
    public static LogToFileUtils instance;
    public static String sourceFileName;

    /** Log size is only allowed 10M */
    public static final int MAX_LOG_BYTES = 10 * 1024 * 1024;

    /**
     * Reads the size through available() on a newly opened stream; a missing file or any exception
     * gives 0.
     */
    public static long getFileSize(File file) {
        long size = 0;
        if (file.exists()) {
            try (FileInputStream in = new FileInputStream(file)) {
                size = in.available();
            } catch (Exception e) {
                String mag = e.toString();
            }
        }
        return size;
    }

    public static SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    public static String getLogPrefix() {
        StackTraceElement[] stackTrace = Thread.currentThread().getStackTrace();
        if (stackTrace == null) {
            return null;
        }
        // Native frames, Thread frames and this class's frames are skipped, so the first remaining
        // frame is the code that called write; null if none remain.
        for (StackTraceElement element : stackTrace) {
            if (element.isNativeMethod()) {
                continue;
            }
            if (element.getClassName().equals(Thread.class.getName())) {
                continue;
            }
            if (element.getClassName().equals(instance.getClass().getName())) {
                continue;
            }
            // Side effect: records the calling frame's source file name on each prefix build.
            sourceFileName = element.getFileName();
            return "[" + dateFormat.format(new Date()) + " " + element.getClassName() + " " + element.getMethodName()
                    + " Line:" + element.getLineNumber() + "]";
        }
        return null;
    }

    public static File getLogFile() {
        String extState = Environment.getExternalStorageState();
        File root;
        if (extState.equals(Environment.MEDIA_MOUNTED)) {
            root = new File(context.getExternalFilesDir("Log").getPath() + "/");
        } else {
            root = new File(context.getFilesDir().getPath() + "/Log/");
        }
        if (!root.exists()) {
            root.mkdir();
        }
        // Creation failures are caught, so the returned File may not exist; init and write then
        // see it as missing and treat the logger as uninitialised.
        File file = new File(root.getPath() + "/拍照日志.txt");
        if (!file.exists()) {
            try {
                file.createNewFile();
            } catch (Exception e) {
                String error = "Create log file failure !!! " + e.toString();
            }
        }
        return file;
    }

    public static void rotateLog() {
        File target = new File(logFile.getParent() + "拍照日志.txt");
        if (target.exists()) {
            target.delete();
        }
        // The current file is renamed to target, then a new empty file is created at logFile's
        // path so later writes start fresh.
        logFile.renameTo(target);
        try {
            logFile.createNewFile();
        } catch (Exception e) {
            String error = "Create log file failure !!! " + e.toString();
        }
    }

    public static void init(Context _context) {
        // Setup re-runs only when some state is missing or the file was deleted; otherwise
        // repeated calls do nothing and the first Context is kept.
        if (context == null || instance == null || logFile == null || !logFile.exists()) {
            context = _context;
            instance = new LogToFileUtils();

            logFile = getLogFile();
            String message = "LogFilePath is: " + logFile.getPath();

            long file_size = getFileSize(logFile);
            message = "Log max size is: " + Formatter.formatFileSize(context, MAX_LOG_BYTES);
            message = "log now size is: " + Formatter.formatFileSize(context, file_size);
            // Rotates once the size passes 10 * 1024 * 1024 = 10,485,760 bytes; a file of exactly
            // that size is kept.
            if (MAX_LOG_BYTES < file_size) {
                rotateLog();
            }
        }
    }

    public static boolean disabled = false;
    /**
     * Only gates write; init still resolves and rotates the file while disabled.
     */
    public static void setEnable(boolean enable) {
        disabled = !enable;
    }

    public static void write(Object message) {
        if (context == null || instance == null || logFile == null || !logFile.exists()) {
            return;  // 说明未初始化
        }
        if (disabled) {
            return;
        }
        // A null prefix is concatenated as the text "null"; message must be non-null, or toString
        // throws before the try block.
        String msg = getLogPrefix() + " - " + message.toString();
        // Each call opens the file in append mode and closes it through try-with-resources, so the
        // line reaches the file before write returns; exceptions are caught and not rethrown.
        try (BufferedWriter bw = new BufferedWriter(new FileWriter(logFile, true))) {
            bw.write(msg);
            bw.write("\r\n");
            bw.flush();
        } catch (Exception e) {
            String error = "Write failure !!! " + e.toString();
        }
    }
}
