package com.galrero.h5browser.engine.impl;

import java.util.HashMap;

/**
 * 云通知消息id与系统通知id的对应：同一消息始终得到同一通知id
 */
public class PbYTZNotificationQueue {
    private static PbYTZNotificationQueue instance;
    private final HashMap<String, Integer> mIds = new HashMap<>();
    private int mNextId = 1000;

    public static synchronized PbYTZNotificationQueue getInstance() {
        if (instance == null) {
            instance = new PbYTZNotificationQueue();
        }
        return instance;
    }

    public synchronized int getNotificationId(String msgId) {
        String key = msgId == null ? "" : msgId;
        Integer id = mIds.get(key);
        if (id == null) {
            id = mNextId++;
            mIds.put(key, id);
        }
        return id;
    }
}
