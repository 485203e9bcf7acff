/*
 * Computes MACD from the closes of the first count bars. Two EMAs of the close give DIF as their
 * difference, an EMA of DIF gives DEA, and the histogram is twice the gap between them. The ema
 * helper seeds each series with its first input, so every row has a value from bar 0 on; this is
 * why getPeriodParams returns all zeros. Titles and Y labels use the base class's price
 * formatting.
 */
package com.galrero.pbmobile.customui.render.index.indexgraph;

import com.galrero.hqunit.data.PbKLineRecord;
import com.galrero.hqunit.data.PbStockRecord;

import java.util.ArrayList;
import java.util.List;

/**
 * MACD(SHORT, LONG, MID): DIF = EMA(C, SHORT) - EMA(C, LONG), DEA = EMA(DIF, MID),
 * MACD = 2 * (DIF - DEA), in price units.
 */
public class MACDIndex extends BaseIndexImpl {

    @Override
    public double[][] getIndexData(int len, ArrayList<PbKLineRecord> listKLine) {
        int count = safeCount(len, listKLine);
        // With a count of 0 the result has no rows at all, not three empty ones.
        if (count == 0) {
            return new double[0][];
        }
        // Slots 0, 1 and 2 hold SHORT, LONG and MID; 12, 26 and 9 are the fallbacks passed to
        // getParam.
        int nShort = getParam(0, 12);
        int nLong = getParam(1, 26);
        int nMid = getParam(2, 9);
        long[] close = IndexCaculator.getCloseArray(count, listKLine);
        double[] emaShort = ema(toDoubles(close), nShort);
        double[] emaLong = ema(toDoubles(close), nLong);
        double[] dif = new double[count];
        for (int i = 0; i < count; i++) {
            dif[i] = emaShort[i] - emaLong[i];
        }
        double[] dea = ema(dif, nMid);
        double[] macd = new double[count];
        for (int i = 0; i < count; i++) {
            // Example: DIF 0.5 and DEA 0.3 give 2 * 0.2 = 0.4.
            macd[i] = 2 * (dif[i] - dea[i]);
        }
        return new double[][]{dif, dea, macd};
    }

    /**
     * EMA seeded with the first value: Y = Y' + (X - Y') * 2 / (N + 1).
     */
    public static double[] ema(double[] x, int n) {
        double[] y = new double[x.length];
        if (x.length == 0) {
            return y;
        }
        y[0] = x[0];
        for (int i = 1; i < x.length; i++) {
            // The division is floating point. With n = 12 the weight is 2/13, so Y' = 10 and X =
            // 23 give 10 + 13 * 2 / 13 = 12.
            y[i] = y[i - 1] + (x[i] - y[i - 1]) * 2 / (n + 1);
        }
        return y;
    }

    @Override
    public int[] getPeriodParams(int len) {
        return new int[len];
    }

    @Override
    public List<String> getFormatTitleStrings(double[][] outValues, int i, PbStockRecord record) {
        return getPriceFormatTitleStrings(outValues, i, record);
    }

    @Override
    public String[] getYCoordinates(double maxValue, double minValue, PbStockRecord record) {
        return getPriceYCoordinates(maxValue, minValue, record);
    }

    @Override
    public boolean drawZeroLine() {
        return true;
    }
}
