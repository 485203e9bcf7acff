package com.galrero.pbmobile.customui.render.index.indexgraph;

import com.galrero.hqunit.data.PbKLineRecord;

import java.util.ArrayList;

/**
 * OI: the open interest (position, ccl) of each bar, titled and scaled as volume.
 */
public class OIIndex extends VOLIndex {

    @Override
    public double[][] getIndexData(int len, ArrayList<PbKLineRecord> listKLine) {
        int count = safeCount(len, listKLine);
        if (count == 0) {
            return new double[0][];
        }
        return new double[][]{toDoubles(IndexCaculator.getCCLArray(count, listKLine))};
    }

    @Override
    public int[] getPeriodParams(int len) {
        return new int[len];
    }

    @Override
    public String getIndexName() {
        return "OI";
    }
}
