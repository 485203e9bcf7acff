/*
 * Computes one RSI row per user parameter from the closes of the first count bars, each row by the
 * static rsi with its own period. rsi keeps two running averages, one of upward moves and one of
 * absolute moves, and reports their ratio as a percentage. getPeriodParams marks every row as
 * starting at bar 1, and getRangeValue fixes the scale.
 */
package com.galrero.pbmobile.customui.render.index.indexgraph;

import android.util.Pair;

import com.galrero.hqunit.data.PbKLineRecord;

import java.util.ArrayList;

/**
 * RSI(N1, N2, N3): LC = REF(C, 1), RSI = SMA(MAX(C - LC, 0), N, 1) / SMA(ABS(C - LC), N, 1) * 100.
 * The averages start at the second bar; while nothing has moved yet the value stays 0.
 */
public class RSIIndex extends BaseIndexImpl {

    @Override
    public double[][] getIndexData(int len, ArrayList<PbKLineRecord> listKLine) {
        int count = safeCount(len, listKLine);
        if (count == 0) {
            return new double[0][];
        }
        int[] params = getUserParams();
        // Null or empty user parameters still give three rows with periods 6, 12 and 24. Rows past
        // the third default to 6.
        int rows = params == null || params.length == 0 ? 3 : params.length;
        double[][] result = new double[rows][];
        int[] defaults = {6, 12, 24};
        for (int r = 0; r < rows; r++) {
            result[r] = rsi(IndexCaculator.getCloseArray(count, listKLine), getParam(r, r < 3 ? defaults[r] : 6));
        }
        return result;
    }

    public static double[] rsi(long[] close, int n) {
        double[] y = new double[close.length];
        double up = 0;
        double all = 0;
        for (int i = 1; i < close.length; i++) {
            double diff = close[i] - close[i - 1];
            // The first move seeds both averages as it is, with no smoothing.
            if (i == 1) {
                up = Math.max(diff, 0);
                all = Math.abs(diff);
            } else {
                // With n = 6, up = 2 and a rise of 4: (4 + 5 * 2) / 6 ≈ 2.33.
                up = (Math.max(diff, 0) + (n - 1) * up) / n;
                all = (Math.abs(diff) + (n - 1) * all) / n;
            }
            // Bar 0 and any bar before the first price change stay 0; the check also avoids
            // dividing by zero.
            if (all != 0) {
                y[i] = up / all * 100;
            }
        }
        return y;
    }

    @Override
    public int[] getPeriodParams(int len) {
        // Every row is marked as starting at bar 1, the first bar that has a previous close.
        int[] result = new int[len];
        for (int i = 0; i < len; i++) {
            result[i] = 1;
        }
        return result;
    }

    @Override
    public Pair<Pair<Double, Double>, Double> getRangeValue() {
        return new Pair<Pair<Double, Double>, Double>(new Pair<Double, Double>(100.0, 0.0), 0.0);
    }
}
