/*
 * Computes the VR index from k-line closes and volumes, returning one scaled line. For each bar it
 * takes the previous N bars and splits their volume into two sums: bars that closed above the bar
 * before them, and bars that did not. The line is the ratio of those two sums. The same rate is
 * passed to the base-class title, format and axis helpers.
 */
package com.galrero.pbmobile.customui.render.index.indexgraph;

import com.galrero.hqunit.data.PbKLineRecord;
import com.galrero.hqunit.data.PbStockRecord;

import java.util.ArrayList;
import java.util.List;

public class VRIndex extends BaseIndexImpl {

    /**
     * Scale factor applied to every VR value; also handed to setRate and to the formatting
     * helpers.
     */
    public int rate = 10000;

    @Override
    public double[][] getIndexData(int kLineCount, ArrayList<PbKLineRecord> kLineRecords) {
        setRate(rate);
        int[] userParams = getUserParams();
        if (userParams == null || userParams.length < 1) {
            return new double[0][];
        }

        int sParam0 = userParams[0];

        int count = kLineCount;
        double[] vr = new double[count];
        // Starts at N so that the inner walk, which reaches index start-N+1, can still read the
        // close at tmp-1 (index 0 at worst). Entries before N stay 0.
        for (int start = sParam0; start < count; start++) {
            double up = 0.0;
            double dn = 0.0;
            double attch = 0.0;
            int t = 0;
            for (int tmp = start ; t < sParam0; t++, tmp--) {
                int lastClose = kLineRecords.get(tmp-1).close;
                int currClose = kLineRecords.get(tmp).close;
                attch = kLineRecords.get(tmp).volume;
                // A flat close counts toward dn, not up.
                if (currClose > lastClose) {
                    up += attch;
                } else {
                    dn += attch;
                }
            }
            // When dn is zero the entry stays 0. Example: up 300 and dn 200 give 150 * 100 = 150,
            // times rate 10000 = 1500000.
            if (dn != 0) {
                vr[start] = (up / dn) * 100 * rate;
            }
        }
        return new double[][]{vr};
    }

    @Override
    public int[] getPeriodParams(int kLineCount) {
        int[] userParams = getUserParams();
        // Only slot 0 receives the period N; every other slot stays 0.
        int[] params = new int[kLineCount];
        if (userParams != null && userParams.length >= 1) {
            params[0] = userParams[0];
        }
        return params;
    }

    @Override
    public List<String> getFormatTitleStrings(double[][] values, int costBit, PbStockRecord stockRecord) {
        return super.getFormatTitleStrings(values, costBit, getDecimal(), rate);
    }

    @Override
    public List<String> getTitles(double[][] values, int costBit, PbStockRecord stockRecord) {
        return super.getTitles(values, costBit, getDecimal(), rate);
    }

    @Override
    public String[] getYCoordinates(double maxValue, double minValue, PbStockRecord stockRecord) {
        return super.getYCoordinates(maxValue, minValue, 0, rate);
    }

    @Override
    public String getIndexName() {
        return "VR";
    }

}
