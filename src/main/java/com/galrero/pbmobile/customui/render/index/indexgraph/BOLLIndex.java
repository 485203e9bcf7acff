/*
 * Computes Bollinger bands from the closing prices of the first len K-lines. It returns three
 * rows: the middle line from PbAnalyseFunc.MA2, then the upper and lower bands. Each output
 * reports n - 1 bars with no value yet. Titles and Y labels use the price scale through the base
 * class helpers.
 */
package com.galrero.pbmobile.customui.render.index.indexgraph;

import com.galrero.hqunit.data.PbKLineRecord;
import com.galrero.hqunit.data.PbStockRecord;
import com.galrero.uimanager.data.tools.PbAnalyseFunc;

import java.util.ArrayList;
import java.util.List;

/**
 * BOLL(N, P): MID = MA(C, N), UPPER = MID + P * STD(C, N), LOWER = MID - P * STD(C, N), with the
 * sample standard deviation; in price units, 0 before the first N bars.
 */
public class BOLLIndex extends BaseIndexImpl {

    @Override
    public double[][] getIndexData(int len, ArrayList<PbKLineRecord> listKLine) {
        int count = safeCount(len, listKLine);
        if (count == 0) {
            return new double[0][];
        }
        // getParam falls back to the default when the parameter is missing or not positive, so n
        // is at least 1. That keeps the window and the n - 1 divisor below well defined.
        int n = getParam(0, 20);
        int p = getParam(1, 2);
        double[] close = toDoubles(IndexCaculator.getCloseArray(count, listKLine));
        double[] mid = PbAnalyseFunc.MA2(close, n);
        double[] upper = new double[count];
        double[] lower = new double[count];
        // Upper and lower stay 0 for bars before n - 1, and they stay 0 entirely when count < n.
        // For example, with n = 20 and count = 30, only bars 19 to 29 get bands.
        for (int i = n - 1; i < count; i++) {
            double sum2 = 0;
            for (int k = i - n + 1; k <= i; k++) {
                sum2 += (close[k] - mid[i]) * (close[k] - mid[i]);
            }
            // The divisor is n - 1, which gives the sample deviation. A one-bar window has no
            // spread, so it gets 0 instead of dividing by zero.
            double std = n > 1 ? Math.sqrt(sum2 / (n - 1)) : 0;
            upper[i] = mid[i] + p * std;
            lower[i] = mid[i] - p * std;
        }
        return new double[][]{mid, upper, lower};
    }

    @Override
    public int[] getPeriodParams(int len) {
        // Every output gets the same gap, unlike the base version, which reads one parameter per
        // output.
        int[] result = new int[len];
        int n = getParam(0, 20);
        for (int i = 0; i < len; i++) {
            result[i] = n - 1;
        }
        return result;
    }

    @Override
    public List<String> getFormatTitleStrings(double[][] outValues, int i, PbStockRecord record) {
        return getPriceFormatTitleStrings(outValues, i, record);
    }

    @Override
    public String[] getYCoordinates(double maxValue, double minValue, PbStockRecord record) {
        return getPriceYCoordinates(maxValue, minValue, record);
    }
}
