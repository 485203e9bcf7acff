/*
 * Computes a parabolic SAR row from the highs, lows and closes of the first count bars, and
 * records in positions whether each bar ends long (1) or short (-1). The start bar is n - 1. Its
 * side comes from comparing its close with bar 0, and its SAR and extreme point are read from HHV2
 * and LLV2 at that bar. Each later bar moves SAR toward the extreme by the acceleration factor,
 * limits it by the two prior bars, and flips side when price crosses it.
 */
package com.galrero.pbmobile.customui.render.index.indexgraph;

import com.galrero.hqunit.data.PbKLineRecord;
import com.galrero.hqunit.data.PbStockRecord;
import com.galrero.uimanager.data.tools.PbAnalyseFunc;

import java.util.ArrayList;
import java.util.List;

/**
 * SAR(N, S, M), parabolic stop and reverse: from bar N - 1 on, in price units; the step starts at
 * S% and grows by S% with each new extreme up to M%. getExtraInfo gives each bar's side (1 long,
 * -1 short, 0 none).
 */
public class SARIndex extends BaseIndexImpl {

    /**
     * Replaced on every getIndexData call. getExtraInfo returns this same array.
     */
    public int[] positions = new int[0];

    /**
     * True only for -1; 0 (no side) counts as not short.
     */
    public static boolean isShort(int position) {
        return position < 0;
    }

    @Override
    public double[][] getIndexData(int len, ArrayList<PbKLineRecord> listKLine) {
        int count = safeCount(len, listKLine);
        // Reset before the early returns, so its length always matches the latest count. Bars
        // without a SAR keep 0.
        positions = new int[count];
        if (count == 0) {
            return new double[0][];
        }
        int n = getParam(0, 10);
        // Percent parameters: 2 becomes 0.02 and 20 becomes 0.20.
        double step = getParam(1, 2) / 100.0;
        double max = getParam(2, 20) / 100.0;
        long[] high = IndexCaculator.getHighArray(count, listKLine);
        long[] low = IndexCaculator.getLowArray(count, listKLine);
        long[] close = IndexCaculator.getCloseArray(count, listKLine);
        double[] sar = new double[count];
        int first = n - 1;
        // With n below 2, or with fewer than n bars, the row stays all zeros.
        if (first >= count || first < 1) {
            return new double[][]{sar};
        }
        double[] hhv = PbAnalyseFunc.HHV2(high, n);
        double[] llv = PbAnalyseFunc.LLV2(low, n);
        // Equal closes count as long.
        boolean isLong = close[first] >= close[0];
        double sarValue = isLong ? llv[first] : hhv[first];
        double ep = isLong ? hhv[first] : llv[first];
        double af = step;
        sar[first] = sarValue;
        positions[first] = isLong ? 1 : -1;
        for (int i = first + 1; i < count; i++) {
            // Example: SAR 100, extreme 110 and factor 0.02 give 100 + 0.02 * 10 = 100.2.
            double next = sarValue + af * (ep - sarValue);
            if (isLong) {
                next = Math.min(next, Math.min(low[i - 1], low[Math.max(i - 2, 0)]));
                // A low below the SAR reverses to short. The SAR jumps to the old extreme, the
                // extreme becomes this bar's low, and the factor restarts at step.
                if (low[i] < next) {
                    isLong = false;
                    next = ep;
                    ep = low[i];
                    af = step;
                } else if (high[i] > ep) {
                    ep = high[i];
                    // The factor rises by step with each new extreme and stops at max: 0.02, 0.04,
                    // and so on up to 0.20.
                    af = Math.min(af + step, max);
                }
            } else {
                // Mirror of the long case: a short SAR may not sit below either of the previous
                // two highs.
                next = Math.max(next, Math.max(high[i - 1], high[Math.max(i - 2, 0)]));
                if (high[i] > next) {
                    isLong = true;
                    next = ep;
                    ep = high[i];
                    af = step;
                } else if (low[i] < ep) {
                    ep = low[i];
                    af = Math.min(af + step, max);
                }
            }
            sarValue = next;
            sar[i] = sarValue;
            positions[i] = isLong ? 1 : -1;
        }
        return new double[][]{sar};
    }

    @Override
    public Object getExtraInfo() {
        return positions;
    }

    @Override
    public int[] getPeriodParams(int len) {
        int[] result = new int[len];
        for (int i = 0; i < len; i++) {
            // Every row starts at n - 1, the same bar as first, or at 0 when n is below 1.
            result[i] = Math.max(getParam(0, 10) - 1, 0);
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
