package com.galrero.h5browser.engine.impl.confmanager.h5Log;

import com.galrero.commutils.fileutils.PbFileService;
import com.galrero.uimanager.data.PbGlobalData;

import java.nio.charset.StandardCharsets;

/**
 * H5页面日志：追加写入files/PbH5Log.txt，超过上限时只保留后半部分
 */
public class PbH5LogManager {
    public static final String LOG_FILE = "PbH5Log.txt";
    public static final int MAX_SIZE = 64 * 1024;
    private static PbH5LogManager instance;

    public static synchronized PbH5LogManager getInstance() {
        if (instance == null) {
            instance = new PbH5LogManager();
        }
        return instance;
    }

    public synchronized String readLog() {
        PbFileService service = new PbFileService(PbGlobalData.getInstance().getContext());
        int size = service.getFileSize(LOG_FILE);
        if (size <= 0) {
            return "";
        }
        byte[] buffer = new byte[size];
        if (service.readFile(LOG_FILE, buffer) == -1) {
            return "";
        }
        return new String(buffer, StandardCharsets.UTF_8);
    }

    public synchronized void writeLog(String content) {
        if (content == null) {
            return;
        }
        String log = readLog() + content + "\n";
        if (log.length() > MAX_SIZE) {
            log = log.substring(log.length() - MAX_SIZE / 2);
        }
        byte[] bytes = log.getBytes(StandardCharsets.UTF_8);
        new PbFileService(PbGlobalData.getInstance().getContext()).saveToFile(LOG_FILE, bytes, bytes.length);
    }
}
