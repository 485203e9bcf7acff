package com.galrero.h5browser.data;

import java.util.HashMap;

/**
 * H5页面在本次运行中共享的私有数据(键值对，进程结束即清空)
 */
public class PbEWebStoreData {
    private static PbEWebStoreData instance;
    private final HashMap<String, String> mData = new HashMap<>();

    public static synchronized PbEWebStoreData getInstance() {
        if (instance == null) {
            instance = new PbEWebStoreData();
        }
        return instance;
    }

    public synchronized boolean put(String key, String value) {
        if (key == null) {
            return false;
        }
        mData.put(key, value);
        return true;
    }

    public synchronized String get(String key) {
        String value = mData.get(key);
        return value == null ? "" : value;
    }

    public synchronized void clear() {
        mData.clear();
    }

    public synchronized void clearWithKey(String key) {
        mData.remove(key);
    }
}
