/*
 * Derives six price levels per bar from a truncated typical price and from LLV2 over lows and HHV2
 * over highs. Both of those use the first user param as their period. With no user param, no rows
 * are returned.
 */
package com.galrero.pbmobile.customui.render.index.indexgraph;

import com.galrero.hqunit.data.PbKLineRecord;
import com.galrero.uimanager.data.tools.PbAnalyseFunc;

import java.util.ArrayList;

public class MIKEIndex extends BaseIndexImpl {
    @Override
    public double[][] getIndexData(int len, ArrayList<PbKLineRecord> listKLine) {
        int[] nPERIOD_SPAN = getUserParams();
        if (nPERIOD_SPAN == null || nPERIOD_SPAN.length < 1)
            return new double[][]{};

        long[] out1 = IndexCaculator.getHighArray(len, listKLine);
        long[] out2 = IndexCaculator.getLowArray(len, listKLine);
        long[] out3 = IndexCaculator.getCloseArray(len, listKLine);
        long[] out4 = new long[len];
        for (int i = 0; i < len; i++) {
            // Long division truncates; e.g. a high, low and close summing to 31 give 10.
            out4[i] = (out1[i] + out2[i] + out3[i]) / 3;
        }
        int nail = nPERIOD_SPAN[0];
        double[] out5 = PbAnalyseFunc.LLV2(out2, nail);

        double[] out17 = PbAnalyseFunc.HHV2(out1, nail);

        double[] ww = new double[len];
        double[] wr = new double[len];
        double[] mr = new double[len];
        double[] ms = new double[len];
        double[] ss = new double[len];
        double[] sr = new double[len];

        for (int i = 0; i < len; i++) {
            // For example, typical 100, out5 90 and out17 110 give ww 110, wr 120, mr 130, ms 90,
            // ss 80 and sr 70.
            ww[i] = (double) out4[i] + (out4[i] - out5[i]);
            wr[i] = out4[i] + (out17[i] - out5[i]);
            mr[i] = out17[i] * 2 - out5[i];
            ms[i] = out4[i] - (out17[i] - out4[i]);
            ss[i] = out4[i] - (out17[i] - out5[i]);
            sr[i] = out5[i] * 2 - out17[i];
        }
        double[][] newIndexData = new double[6][len];
        newIndexData[0] = ww;
        newIndexData[1] = wr;
        newIndexData[2] = mr;
        newIndexData[3] = ms;
        newIndexData[4] = ss;
        newIndexData[5] = sr;
        return newIndexData;
    }

    @Override
    public int[] getPeriodParams(int len) {
        // Always returns len zeros, whether or not user params exist.
        int[] nPeriod = new int[len];

        if (indexBean == null || indexBean.UserParams == null) {
            return nPeriod;
        }

        for (int i = 0; i < len; i++) {
            nPeriod[i] = 0;
        }
        return nPeriod;
    }

    @Override
    public String getIndexName() {
        return "MIKE";
    }

}
