/*
 * Persists trade-log records as one encrypted file per day under a folder per account, and reads
 * them back as PbLogDay objects. addLog hands a record to queueRecord, which checks trade login
 * and submits appendToFile to the shared executor; that call takes the write lock, AES-encrypts
 * the line, Base64-encodes it and appends it plus recordSeparator to today's file.
 * getAllLocalLogFiles and getLogFromDay load files on the executor through readDay and
 * parseRecords, then pass the result to a LogFutureInterface callback. Listing all logs also sorts
 * days oldest first and deletes expired files.
 */
package com.galrero.pbkit.tradelog;

import android.text.TextUtils;
import android.util.Base64;

import com.galrero.commutils.fileutils.PbFileService;
import com.galrero.commutils.fileutils.PbLog;
import com.galrero.pbkit.config.system.PbTradeConfigJson;
import com.galrero.pbkit.utils.PbMD5Util;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.PbTradeData;
import com.galrero.uimanager.data.PbUser;
import com.galrero.uimanager.data.tools.PbPublicExecutorServices;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.jetbrains.annotations.NotNull;

public class PbLogWriter {
    public static final String TAG = PbLogWriter.class.getSimpleName();

    /**
     * Writing is enabled only when this value is positive; filterExpiredLogs counts it in calendar
     * months.
     */
    public int logValidityDays; // 交易日志有效期
    public final String aesKey = "YOUR_AES_KEY_16B";
    public ExecutorService executor;
    /**
     * Serializes appends: each appendToFile call holds the write lock from file creation until the
     * writer is closed.
     */
    public ReentrantReadWriteLock lock;
    public String rootFolderPath; // 根路径

    public static SimpleDateFormat dayFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
    public static PbLogWriter instance = null;
    /**
     * Built lazily from aesKey's bytes on the first encrypt or decrypt call, then reused in both
     * directions.
     */
    public SecretKeySpec secretKey;
    public String cipherTransformation = "AES/ECB/PKCS5Padding";
    public String updateTime;
    public ArrayList<LogUpdateInterface> updateListeners;
    /**
     * Base64 output never contains '@', so this marker cannot occur inside an encrypted record and
     * parseRecords can split on it.
     */
    public static String recordSeparator = "@@"; //分隔日志数据的分隔符
    public static String fileExtension = ".log";

    public PbFileService fileService;

    public PbLogWriter() {
        rootFolderPath = PbGlobalData.getInstance().getFilesDirPath();
        executor = PbPublicExecutorServices.getPubService();
        lock = new ReentrantReadWriteLock();
        // 从交易配置信息获取有效期
        logValidityDays = PbTradeConfigJson.getInstance().getTradeLogValidity();
        PbLog.d(TAG, " --- new PbLogWriter ---:");
    }

    private PbLogDay readDay(String date, boolean readContent) {
        long start = System.currentTimeMillis();
        // PbLogDay replaces an empty or unparseable date with today, so the returned day's date
        // may differ from the argument.
        PbLogDay logsOfDate = new PbLogDay(date);
        // 读取日志内容
        if (readContent) {
            if (fileService == null) {
                fileService = new PbFileService(PbGlobalData.getInstance().getContext());
            }
            String relativePath = getDayFileRelativePath(date);
            String content = fileService.readFileWithPath(relativePath);
            parseRecords(content, logsOfDate);
            PbLog.d(TAG, " --- getLogOfDay ---:read log content of file:" + logsOfDate.toString());
        }
        PbLog.d(TAG, " --- getLogOfDay ---:" + date + " readContent flag?" + readContent + " cost:" + (System.currentTimeMillis() - start));
        return logsOfDate;
    }

    @NotNull
    private File createLogFile(String fileName, String parentPath) {
        File folder = new File(parentPath);
        // Both the folder and an empty file are created when missing; the File is returned even if
        // creation fails, so callers check exists() before writing.
        if (!folder.exists()) {
            if (folder.mkdirs()) {
                PbLog.d(TAG, " --- createLogFile ---: mk dir:" + folder.getAbsolutePath());
            }
        }
        fileName = fileName + fileExtension;
        File logFile = new File(parentPath, fileName);
        if (!logFile.exists()) {
            try {
                logFile.createNewFile();
            } catch (IOException e) {
                PbLog.d(TAG, " --- createLogFile ---: failed:" + e.getMessage());
            }
        }
        return logFile;
    }

    private String getLogFolderPath() {
        return rootFolderPath + getUserLogDirectory();
    }

    // 解密方法
    private String decrypt(String encrypted) {
        if (TextUtils.isEmpty(encrypted)) {
            return "";
        }
        if (secretKey == null) {
            secretKey = new SecretKeySpec(aesKey.getBytes(), "AES");
        }
        try {
            Cipher cipher = Cipher.getInstance(cipherTransformation);
            cipher.init(Cipher.DECRYPT_MODE, secretKey);
            byte[] desBytes = Base64.decode(encrypted, Base64.NO_WRAP);
            byte[] decrypted = cipher.doFinal(desBytes);
            return new String(decrypted);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Any Base64 or decryption failure returns the input unchanged, so parseContents still
        // receives a string to parse.
        return encrypted;
    }

    private ArrayList<PbLogDay> getLogsOfDirectory(File dir, boolean readContent) {
        File[] files = dir.listFiles();
        ArrayList<PbLogDay> logFiles = new ArrayList<>();
        // listFiles returns null when dir cannot be listed as a directory; the result is then an
        // empty list.
        if (files != null) {
            for (int i = 0; i < files.length; i++) {
                if (files[i].isFile()) {
                    // 获取文件名（去除后缀）
                    String filename = stripExtension(files[i].getName());
                    // A file name that is not a valid date becomes a day dated today, through
                    // PbLogDay's constructor.
                    PbLogDay logOfDay = readDay(filename, readContent);
                    logFiles.add(logOfDay);
                }
            }
        }
        PbLog.d(TAG, " --- getLogsOfDirector ---:" + dir + " readContent:" + readContent + " log file size:" + logFiles.size());
        return logFiles;
    }

    private ArrayList loadAllLocalLogs(boolean readContent) {
        long start = System.currentTimeMillis();
        ArrayList<PbLogDay> logFiles = new ArrayList<>();
        String logFolder = getLogFolderPath();
        File folder = new File(logFolder);
        if (!folder.exists()) {
            folder.mkdirs();
        }
        ArrayList<PbLogDay> fromCurrent = getLogsOfDirectory(folder, readContent);
        logFiles.addAll(fromCurrent);
        PbLog.d(TAG, " --- getAllLocalLogFiles ---: file size:" + logFiles.size());
        PbLog.d(TAG, " --- getAllLocalLogFiles ---: cost:" + (System.currentTimeMillis() - start));
        return logFiles;
    }

    /**
     * Lazily built singleton; synchronized so that concurrent first calls through getInstance
     * build only one writer.
     */
    public static synchronized PbLogWriter getInstance() {
        if (instance == null) {
            instance = new PbLogWriter();
        }
        return instance;
    }


    private void writeDayFile(PbLogDay day) {
        BufferedWriter writer = null;
        try {
            // getDayFile creates the file if it is missing, so exists() is false only when
            // creation failed.
            File logFile = getDayFile(day.getDay());
            if (logFile.exists()) {
                // false opens the file in overwrite mode: it is rewritten with exactly the records
                // of day, each encrypted again and followed by recordSeparator.
                writer = new BufferedWriter(
                        new FileWriter(logFile, false));
                for (PbLogRecord record : day.recordList) {
                    String recordString = record.getRecordString();
                    if (!TextUtils.isEmpty(recordString)) {
                        // 加密数据并写入
                        String encryptedString = encrypt(recordString);
                        writer.write(encryptedString);
                        writer.write(recordSeparator);
                    }
                }
                writer.flush();
                writer.close();
                PbLog.d(TAG, " --- saveDayFile ---:" + logFile.getAbsolutePath());
            }
        } catch (IOException e) {
            e.printStackTrace();
            PbLog.d(TAG, " --- saveDayFile ---: failed:" + e.getMessage());
        } finally {
            closeQuietly(writer);
        }
    }

    private void closeQuietly(BufferedWriter writer) {
        if (writer != null) {
            try {
                writer.close();
            } catch (IOException ignored) {
            }
        }
    }

    private void queueRecord(PbLogRecord record) {
        String recordString = record.getRecordString();

        if (TextUtils.isEmpty(recordString)) {
            return;
        }
        boolean tradeLoggedIn = isTradeLoggedIn();
        if (!tradeLoggedIn) {
            PbLog.d(TAG, " --- appendRecord ---: *** trade is not login, do not write log ***");
            return;
        }
        // The folder is resolved on the calling thread, so switching the current user later does
        // not redirect a record already queued; the date is still taken when the task runs.
        String logFolder = getLogFolderPath();
        getExecutor().submit(() -> {
            appendToFile(logFolder, recordString);
        });
    }

    private void notifyAllLocalLogs(LogFutureInterface callback, ArrayList logs) {
        ArrayList<PbLogDay> dayArrayList = (ArrayList<PbLogDay>) logs;
        // Days are sorted oldest first before filtering, and filterExpiredLogs keeps that order.
        dayArrayList = sortDays(dayArrayList);
        dayArrayList = filterExpiredLogs(dayArrayList);
        callback.onGetAllLocalLogs(dayArrayList);
    }

    private void parseRecords(String content, PbLogDay day) {
        if (!TextUtils.isEmpty(content)) {
            // split takes a regular expression; "@@" has no special characters. Trailing empty
            // pieces are dropped by split, and inner empty ones are skipped below.
            String[] strRecords = content.split(recordSeparator);
            if (strRecords != null && strRecords.length > 0) {
                for (String string : strRecords) {
                    if (TextUtils.isEmpty(string)) {
                        continue;
                    }
                    PbLogRecord record = new PbLogRecord();
                    record.date = day.date;
                    // 解密数据
                    String decryptedString = decrypt(string);
                    record.parseContents(decryptedString);
                    day.addLog(record);
                }
            }
        }
    }

    /**
     * Runs on the executor via deleteDayFile and expects PbLogDay elements despite the raw list
     * type.
     */
    private void deleteDayFiles(ArrayList dayLogs) {
        ArrayList<PbLogDay> logFiles = dayLogs;
        for (PbLogDay logOfDay : logFiles) {
            PbLog.d(TAG, " --- deleteDayFile ---:" + logOfDay.date);
            File file = getDayFile(logOfDay.getDay());
            if (file.exists()) {
                file.delete();
            }
        }
    }

    /**
     * Concatenates login type, account type, account and, when present, account group, then hashes
     * the result with PbMD5Util to name the account's folder; a null user gives an empty key and
     * the path /pbTradeLogData//.
     */
    private String getUserLogKey(PbUser user) {
        if (user != null) {
            StringBuilder builder = new StringBuilder();
            builder.append(user.getLoginType());
            builder.append(user.getAccountType());
            builder.append(user.getAccount());
            String group = user.getAccountGroup();
            if (!TextUtils.isEmpty(group)) {
                builder.append(group);
            }
            return PbMD5Util.MD5(builder.toString());
        }
        return "";
    }

    // 加密方法
    private String encrypt(String data) {
        if (TextUtils.isEmpty(data)) {
            return "";
        }
        if (secretKey == null) {
            secretKey = new SecretKeySpec(aesKey.getBytes(), "AES");
        }
        try {
            Cipher cipher = Cipher.getInstance(cipherTransformation);
            cipher.init(Cipher.ENCRYPT_MODE, secretKey);
            byte[] encrypted = cipher.doFinal(data.getBytes());
            return Base64.encodeToString(encrypted, Base64.NO_WRAP);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return data;
    }

    private ArrayList<PbLogDay> filterExpiredLogs(ArrayList logs) {
        ArrayList<PbLogDay> valid = new ArrayList<>();
        ArrayList<PbLogDay> expired = new ArrayList<>();
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date());
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        // Moving to the first of the month before subtracting keeps the result a valid date; the
        // count includes the current month. With a value of 3 and current month 5, the cutoff is
        // month 3 of the same year; with current month 1, it is month 11 of the previous year.
        calendar.add(Calendar.MONTH, -(logValidityDays - 1));
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH) + 1;
        if (logs == null) {
            return valid;
        }
        for (Object o : logs) {
            PbLogDay log = (PbLogDay) o;
            if (log != null) {
                int logYear = log.getYear();
                int logMonth = log.getMonth();
                // Days are compared by year and then month, ignoring the day of month, so every
                // day of the cutoff month is kept. A log whose year parses as 0 lands in expired.
                if (logYear > year) {
                    valid.add(log);
                } else if (logYear == year && logMonth >= month) {
                    valid.add(log);
                } else {
                    expired.add(log);
                }
            }
        }
        // Expired files are deleted asynchronously through the singleton; the returned list
        // already excludes them.
        PbLogWriter.getInstance().deleteDayFile(expired);
        return valid;
    }

    private void appendToFile(String logFolder, String recordString) {
        BufferedWriter writer = null;
        try {
            long start = System.currentTimeMillis();
            // Holding the write lock across create, write and close keeps concurrent appends from
            // interleaving within one file.
            lock.writeLock().lock();
            // The date is computed when the task runs, so a record queued just before midnight
            // goes to the next day's file.
            String date = getTodayDateString();
            File logFile = createLogFile(date, logFolder);
            if (logFile.exists()) {
                // true opens the file in append mode, adding one encrypted record followed by
                // recordSeparator.
                writer = new BufferedWriter(
                        new FileWriter(logFile, true));
                // 加密数据并写入
                String encryptedString = encrypt(recordString);
                writer.write(encryptedString);
                writer.write(recordSeparator);
                writer.flush();
                writer.close();
            }
            PbLog.d(TAG, " --- appendRecord ---:" + recordString);
            long consume = System.currentTimeMillis() - start;
            PbLog.d(TAG, " --- appendRecord ---: cost:" + consume);
        } catch (IOException e) {
            e.printStackTrace();
            PbLog.d(TAG, " --- appendRecord ---: failed:" + e.getMessage());
        } finally {
            closeQuietly(writer);
            lock.writeLock().unlock();
        }
    }

    private String getUserLogDirectory() {
        return getUserLogDirectory(PbJYDataManager.getInstance().getCurrentUser());
    }

    /**
     * 账号的日志文件夹(相对于rootFolderPath)
     */
    public String getUserLogDirectory(PbUser user) {
        return "/pbTradeLogData/" + getUserLogKey(user) + "/";
    }

    private String getLogFilePathOfDay(String day) {
        return rootFolderPath + getDayFileRelativePath(day);
    }

    @NotNull
    private ArrayList<PbLogDay> sortDays(ArrayList<PbLogDay> logFiles) {
        // Sorts ascending by the yyyyMMdd integer from getDateInt, so the oldest day comes first;
        // the list is sorted in place and then returned.
        logFiles.sort((o1, o2) -> {
            int d1 = o1.getDateInt();
            int d2 = o2.getDateInt();
            return d1 - d2;
        });
        return logFiles;
    }

    private String stripExtension(String filename) {
        // indexOf finds the first occurrence of .log, and index > 0 leaves a name that is only
        // .log unchanged. A name of the form yyyy-MM-dd.log becomes yyyy-MM-dd.
        if (filename.endsWith(fileExtension)) {
            int index = filename.indexOf(fileExtension);
            if (index > 0) {
                return filename.substring(0, index);
            }
        }
        return filename;
    }

    private ExecutorService getExecutor() {
        return executor;
    }

    private String getTodayDateString() {
        long l = System.currentTimeMillis();
        String date = dayFormat.format(l);
        return date;
    }

    private String getDayFileRelativePath(String day) {
        return getUserLogDirectory() + day + fileExtension;
    }

    @NotNull
    private File getDayFile(String date) {
        return createLogFile(date, getLogFolderPath());
    }

    private boolean isTradeLoggedIn() {
        PbTradeData currentTradeData = PbJYDataManager.getInstance().getCurrentTradeData();
        // Missing current trade data counts as logged out.
        return currentTradeData != null && currentTradeData.mTradeLoginFlag;
    }

    private PbLogDay loadLogOfDay(String date) {
        return readDay(date, true);
    }

    public void addLog(String log) {
        // Nothing is queued while logValidityDays is 0 or negative; updateTime then holds the new
        // record's HH:mm:ss creation time.
        if (isWritingLog()) {
            PbLogRecord record = new PbLogRecord(log);
            queueRecord(record);
            updateTime = record.time;
        }
    }

    public void addLogUpdateListener(LogUpdateInterface listener) {
        if (updateListeners == null) {
            updateListeners = new ArrayList<>();
        }
        updateListeners.add(listener);
    }

    public void deleteDayFile(ArrayList<PbLogDay> logFiles) {
        // A null or empty list returns without submitting a task.
        if (logFiles == null || logFiles.size() == 0) {
            PbLog.d(TAG, " --- deleteDayFile ---: no file to delete");
            return;
        }
        getExecutor().submit(() -> {
            deleteDayFiles(logFiles);
        });
    }

    public void getAllLocalLogFiles(boolean readContent, LogFutureInterface callback) {
        // Loading runs on the shared executor. The callback receives the sorted, filtered list
        // once loading completes, not necessarily on the caller's thread.
        CompletableFuture.supplyAsync(() -> loadAllLocalLogs(readContent), getExecutor())
                .thenAccept(logs -> notifyAllLocalLogs(callback, logs));
    }

    public String getLogFilePath(String day) {
        return getLogFilePathOfDay(day);
    }

    public void getLogFromDay(String date, LogFutureInterface callback) {
        // Reads and decrypts one day's file on the executor, then passes the resulting PbLogDay to
        // onGetLogOfDay.
        CompletableFuture.supplyAsync(() -> loadLogOfDay(date), getExecutor())
                .thenAccept(logsOfDay -> callback.onGetLogOfDay(logsOfDay));
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public boolean isWritingLog() {
        return logValidityDays > 0;
    }

    public void removeUpdateListener(LogUpdateInterface listener) {
        if (updateListeners != null) {
            updateListeners.remove(listener);
        }
    }

    public void saveDayFile(PbLogDay day) {
        // Rejecting an empty day keeps writeDayFile from truncating that day's file to nothing.
        if (day == null || day.recordList == null || day.recordList.size() == 0) {
            PbLog.d(TAG, " --- saveDayFile ---: do not save ! log file has no records.");
            return;
        }
        getExecutor().submit(() -> {
            writeDayFile(day);
        });
    }

    /**
     * Callbacks for the asynchronous loaders; onGetAllLocalLogs receives days sorted oldest first
     * with expired ones removed.
     */
    public interface LogFutureInterface {
        void onGetAllLocalLogs(ArrayList<PbLogDay> logs);

        void onGetLogOfDay(PbLogDay date);
    }

    public interface LogUpdateInterface {
        void onUpdate(long time);
    }
}
