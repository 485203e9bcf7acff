package com.galrero.pbmobile.customui.render.index.indexgraph;

import com.galrero.hqunit.data.PbKLineRecord;
import com.galrero.uimanager.data.tools.PbAnalyseFunc;

import java.util.ArrayList;

/**
 * Price channel sticks: rows 0 and 1 are the highest high and the lowest low of the last N bars
 * (drawn as one stick per bar); a stick is red (extra info 1) when the close is above the N-bar
 * average of the close, else green (0).
 */
public class GGCPIndex extends BaseIndexImpl {

    public int[] colors = new int[0];

    public static boolean isRed(int value) {
        return value == 1;
    }

    @Override
    public double[][] getIndexData(int len, ArrayList<PbKLineRecord> listKLine) {
        int count = safeCount(len, listKLine);
        colors = new int[count];
        if (count == 0) {
            return new double[0][];
        }
        int n = getParam(0, 20);
        long[] close = IndexCaculator.getCloseArray(count, listKLine);
        double[] high = PbAnalyseFunc.HHV2(IndexCaculator.getHighArray(count, listKLine), n);
        double[] low = PbAnalyseFunc.LLV2(IndexCaculator.getLowArray(count, listKLine), n);
        double[] ma = PbAnalyseFunc.MA2(close, n);
        for (int i = 0; i < count; i++) {
            colors[i] = ma[i] != 0 && close[i] > ma[i] ? 1 : 0;
        }
        return new double[][]{high, low};
    }

    @Override
    public Object getExtraInfo() {
        return colors;
    }
}
