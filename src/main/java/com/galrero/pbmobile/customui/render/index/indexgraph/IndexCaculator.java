/*
 * Turns K-line records into numeric series for the indicator formulas. It also marks local highs
 * and lows within the visible part of the chart. Each series has exactly len entries, so callers
 * can index it alongside other series of the same length.
 */
package com.galrero.pbmobile.customui.render.index.indexgraph;

import com.galrero.hqunit.data.PbKLineRecord;

import java.util.ArrayList;

/**
 * K-line fields as series for the indicator formulas, and the band high/low points.
 */
public class IndexCaculator {

    public static final int FIELD_OPEN = 0;
    public static final int FIELD_HIGH = 1;
    public static final int FIELD_LOW = 2;
    public static final int FIELD_CLOSE = 3;
    public static final int FIELD_VOLUME = 4;
    public static final int FIELD_CCL = 5;

    /**
     * len values; records missing at the end give 0.
     */
    public static long[] getArray(int len, ArrayList<PbKLineRecord> list, int field) {
        long[] result = new long[Math.max(len, 0)];
        if (list == null) {
            return result;
        }
        // The array keeps length len even when the list is shorter. Positions past the end of the
        // list remain 0.
        int n = Math.min(result.length, list.size());
        for (int i = 0; i < n; i++) {
            PbKLineRecord r = list.get(i);
            switch (field) {
                case FIELD_OPEN:
                    result[i] = r.open;
                    break;
                case FIELD_HIGH:
                    result[i] = r.high;
                    break;
                case FIELD_LOW:
                    result[i] = r.low;
                    break;
                case FIELD_CLOSE:
                    result[i] = r.close;
                    break;
                case FIELD_VOLUME:
                    result[i] = (long) r.volume;
                    break;
                // Any field code other than the five above reads ccl.
                default:
                    result[i] = (long) r.ccl;
                    break;
            }
        }
        return result;
    }

    public static long[] getOpenArray(int len, ArrayList<PbKLineRecord> list) {
        return getArray(len, list, FIELD_OPEN);
    }

    public static long[] getHighArray(int len, ArrayList<PbKLineRecord> list) {
        return getArray(len, list, FIELD_HIGH);
    }

    public static long[] getLowArray(int len, ArrayList<PbKLineRecord> list) {
        return getArray(len, list, FIELD_LOW);
    }

    public static long[] getCloseArray(int len, ArrayList<PbKLineRecord> list) {
        return getArray(len, list, FIELD_CLOSE);
    }

    public static long[] getVolumeArray(int len, ArrayList<PbKLineRecord> list) {
        return getArray(len, list, FIELD_VOLUME);
    }

    public static long[] getCCLArray(int len, ArrayList<PbKLineRecord> list) {
        return getArray(len, list, FIELD_CCL);
    }

    /**
     * Band highs and lows of the visible bars [start, start + screenNum): row 0 holds a bar's high
     * where it is the highest of the bars within a tenth of the screen on each side, row 1 a bar's
     * low where it is the lowest; 0 elsewhere.
     */
    public static double[][] getBandPrices(int start, int size, ArrayList<PbKLineRecord> list, int screenNum) {
        double[][] result = new double[2][Math.max(size, 0)];
        if (list == null || size <= 0) {
            return result;
        }
        // Scanning stops at the first of three limits: size, the end of the list, or the end of
        // the screen. For example, with start 100, screenNum 50 and 200 records, bars 100 to 149
        // are examined.
        int end = Math.min(Math.min(size, list.size()), start + screenNum);
        // The neighbourhood is a tenth of the screen, but never fewer than 3 bars. For example,
        // screenNum 60 gives 6 bars on each side, while screenNum 20 gives 3.
        int span = Math.max(3, screenNum / 10);
        for (int i = Math.max(start, 0); i < end; i++) {
            boolean isHigh = true;
            boolean isLow = true;
            // The window is clipped to the visible bars, so a bar near the edge is compared only
            // with neighbours on screen.
            int from = Math.max(start, i - span);
            int to = Math.min(end - 1, i + span);
            // The scan ends early once the bar can be neither a high nor a low.
            for (int k = from; k <= to && (isHigh || isLow); k++) {
                if (k == i) {
                    continue;
                }
                PbKLineRecord r = list.get(k);
                // ties go to the earlier bar
                if (r.high > list.get(i).high || (k < i && r.high == list.get(i).high)) {
                    isHigh = false;
                }
                if (r.low < list.get(i).low || (k < i && r.low == list.get(i).low)) {
                    isLow = false;
                }
            }
            if (isHigh) {
                result[0][i] = list.get(i).high;
            }
            if (isLow) {
                result[1][i] = list.get(i).low;
            }
        }
        return result;
    }
}
