/*
 * Records named elapsed-time marks in memory and writes them as text lines to a timestamped file
 * in a cache subdirectory. resetFirstStamp sets the start time and clears the list. stampTime
 * appends each message with the milliseconds since that start. dumpStampFile hands the list to a
 * background writer thread. Every public method returns at once unless isStampEnabled reports
 * true.
 */
package com.galrero.pbmobile.utils;

import android.content.Context;

import com.galrero.pbkit.config.local.PbCacheManager;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.TimeZone;

public class PbStampUtil {
    /**
     * Shared through the singleton, and each entry becomes one line of the output file.
     */
    public ArrayList<String> stamps = new ArrayList<>();
    public long firstStampTime;

    public static PbStampUtil sInstance;
    public static PbStampUtil getInstance(){
        if (sInstance == null){
            sInstance = new PbStampUtil();
        }

        return sInstance;
    }

    /**
     * Resolved once when the class loads, from the cache directory that PbCacheManager reports at
     * that moment.
     */
    public static final String LOG_DIR = PbCacheManager.getInstance().getPbMobileCacheDir() + "/StampLog/";
    public static final String DATE_PATTERN = "yyyy-MM-dd-HH-mm-ss";

    private void writeStampFile(final ArrayList<String> record, final String name) {
        if(record == null || record.size() == 0){
            return;
        }
        final SimpleDateFormat sdf = new SimpleDateFormat(DATE_PATTERN);
        // Formats the time in the UTC+8 zone, so the file is named after the caller's name, a
        // hyphen, the formatted wall-clock time and ".txt".
        sdf.setTimeZone(TimeZone.getTimeZone("GMT+08"));
        // Fixes the file name on the calling thread, before the writer thread starts.
        final String fileName = sdf.format(Calendar.getInstance().getTime());
        // Joins the lines and writes the file on a new thread, so the caller does not wait on file
        // I/O.
        new Thread(() -> {
            StringBuffer sb = new StringBuffer();
            for (int j = 0; j < record.size(); j++) {
                sb.append(record.get(j));
                sb.append("\n");
            }
            File logDir = new File(LOG_DIR);
            if (!logDir.exists()) {
                logDir.mkdirs();
            }
            File file = new File(logDir, name +"-" + fileName + ".txt");
            BufferedWriter r = null;
            try {
                r = new BufferedWriter(new FileWriter(file));
                for (char c : sb.toString().toCharArray()) {
                    r.append(c);
                }
                r.flush();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }).start();
    }

    private boolean isStampEnabled(){
        return false;
    }

    public void dumpStampFile(Context context,String fileName,boolean recordExist){
        if(!isStampEnabled())  return;

        // Writes nothing when the caller reports that there is no record, even if stamps holds
        // entries.
        if(!recordExist) return;

        writeStampFile(stamps,fileName);
    }

    public void resetFirstStamp(Context context,String firstStampName) {
        if(!isStampEnabled())  return;
        firstStampTime = System.currentTimeMillis();
        stamps.clear();
        if (firstStampName != null) {
            stamps.add(firstStampName);
        }
    }

    public void stampTime(String message) {
        if(!isStampEnabled())  return;
        // For example, a message "load" logged 250 ms after resetFirstStamp becomes "load : 250".
        String stamp = message + " : " + (System.currentTimeMillis() - firstStampTime);
        if (stamps == null) {
            stamps = new ArrayList<>();
        }
        stamps.add(stamp);
    }
}
