/*
 * Bounded map: after each put, LinkedHashMap calls removeEldestEntry, which evicts the
 * oldest-inserted entry once size exceeds maxSize.
 */
package com.galrero.pbmobile.utils;

import java.util.LinkedHashMap;
import java.util.Map;

public class MaxSizeHashMap<K, V> extends LinkedHashMap<K, V> {
    public final int maxSize;

    public MaxSizeHashMap(int mxSize) {
        maxSize = mxSize;
    }

    @Override
    public boolean removeEldestEntry(Map.Entry<K, V> eldest) {
        return size() > maxSize;
    }
}
