/*
 * Holds string pairs in one static map shared by every thread in the JVM.
 */
package com.wellebex.jresplus.security.util;

import java.util.concurrent.ConcurrentHashMap;

import org.apache.commons.lang3.StringUtils;

/**
 * @description 线程安全数据操作工具类
 */
public class ContextUtil {
    public static ConcurrentHashMap<String, String> context = new ConcurrentHashMap<String, String>();

    public static String get(String key) {
        if(context.containsKey(key)) {
            return context.get(key);
        }
        return null;
    }

    public static void set(String key, String value) {
        // Blank keys or values are silently dropped, so set cannot store a blank value or clear an
        // entry.
        if(StringUtils.isNotBlank(key) && StringUtils.isNotBlank(value)) {
            context.put(key, value);
        }
    }

}
