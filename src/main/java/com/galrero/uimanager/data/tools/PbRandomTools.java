/*
 * Static helpers for a process-wide increasing counter and for random strings drawn from lowercase
 * letters and digits.
 */
package com.galrero.uimanager.data.tools;

import java.util.Random;
import java.util.concurrent.atomic.AtomicInteger;

public class PbRandomTools {

    public static AtomicInteger counter = new AtomicInteger(0);

    public static Random random = new Random();

    public static String alphabet = "abcdefghijklmnopqrstuvwxyz0123456789";

    /**
     * 返回一个递增的数值
     */
    public static int getInteger() {
        // Atomic, so concurrent callers get distinct values starting at 1.
        return counter.incrementAndGet();
    }

    /**
     * 获取随机字符串
     */
    public static String getRandomString(int stringLength) {
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < stringLength; i++) {
            // The index covers all 36 characters of alphabet. A length of 0 or less gives an empty
            // string.
            int RandomNumber = random.nextInt(alphabet.length());
            sb.append(alphabet.charAt(RandomNumber));
        }
        return sb.toString();
    }
}
