/*
 * Computes a money flow index whose period is the first user param, storing each value multiplied
 * by SCALE. setRate is given the same SCALE before any computing, and the title and axis methods
 * pass it as well. With no user param, no rows are returned.
 */
package com.galrero.pbmobile.customui.render.index.indexgraph;

import com.galrero.hqunit.data.PbKLineRecord;
import com.galrero.hqunit.data.PbStockRecord;
import com.galrero.uimanager.data.tools.PbAnalyseFunc;

import java.util.ArrayList;
import java.util.List;

public class MFIIndex extends BaseIndexImpl {
    public static final int SCALE = 100;

    @Override
    public List<String> getFormatTitleStrings(double[][] outValues, int i, PbStockRecord record) {
        return getFormatTitleStrings(outValues, i, getDecimal(), SCALE);
    }

    @Override
    public double[][] getIndexData(int len, ArrayList<PbKLineRecord> listKLine) {
        setRate(SCALE);

        int[] nPERIOD_SPAN = getUserParams();
        if (nPERIOD_SPAN == null || nPERIOD_SPAN.length < 1)
            return new double[][]{};

        int nail = nPERIOD_SPAN[0];
        double[] TypPrice = new double[len];
        for (int i = 0; i < len; i++) {
            PbKLineRecord kline = listKLine.get(i);
            TypPrice[i] = (double) ((kline.high + kline.low + kline.close) / 3);
        }

        double[] out1 = new double[len];
        double[] out2 = new double[len];
        double[] ref_TypPrice = PbAnalyseFunc.REF(TypPrice, 1);

        for (int i = 0; i < len; i++) {
            // A bar's typical price times its volume counts as inflow when the typical price is
            // above ref_TypPrice and as outflow when below; a bar with an equal value counts as
            // neither.
            if (TypPrice[i] > ref_TypPrice[i]) {
                out1[i] = (TypPrice[i] * listKLine.get(i).volume);
            } else {
                out1[i] = 0;
            }
            if (TypPrice[i] < ref_TypPrice[i]) {
                out2[i] = (TypPrice[i] * listKLine.get(i).volume);
            } else {
                out2[i] = 0;
            }
        }

        double[] aaa = PbAnalyseFunc.SUM(out1, len, nail);
        double[] bbb = PbAnalyseFunc.SUM(out2, len, nail);

        double[] mfi = new double[len];

        for (int i = 0; i < len; i++) {
            double value = 0;
            if (bbb[i] != 0) {
                value = aaa[i] / bbb[i];
            }
            // value is inflow over outflow, each summed over nail bars; e.g. 300 over 100 gives
            // 100 - 100/4 = 75, stored as 7500. Zero outflow leaves value at 0, so that bar reads
            // 0.
            mfi[i] = 100 - (100 / (value + 1));
            mfi[i] *= SCALE;
        }
        return new double[][]{mfi};
    }

    @Override
    public int[] getPeriodParams(int len) {
        int[] nPERIOD_SPAN = getUserParams();
        int[] nPeriod = new int[len];
        if (nPERIOD_SPAN == null || nPERIOD_SPAN.length < 1)
            return nPeriod;

        // Only slot 0 carries the period; the remaining slots stay 0.
        nPeriod[0] = nPERIOD_SPAN[0];
        return nPeriod;
    }

    @Override
    public List<String> getTitles(double[][] outValues, int i, PbStockRecord record) {
        return super.getTitles(outValues, i, getDecimal(), SCALE);
    }

    @Override
    public String[] getYCoordinates(double maxValue, double minValue, PbStockRecord record) {
        return super.getYCoordinates(maxValue, minValue, getDecimal(), SCALE);
    }

    @Override
    public String getIndexName() {
        return "MFI";
    }
}
