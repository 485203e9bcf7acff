/*
 * Builds four price bands from moving averages of highs and lows. Averages over period K are
 * shifted by B percent and averages over period A by C percent: upward for highs and downward for
 * lows. The period parameters report, for each output slot, the first or second user value minus
 * one, matching the K/A order of the returned bands.
 */
package com.galrero.pbmobile.customui.render.index.indexgraph;

import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.hqunit.data.PbKLineRecord;
import com.galrero.uimanager.data.tools.PbAnalyseFunc;

import java.util.ArrayList;
import java.util.List;

public class XSIndex extends BaseIndexImpl {

    @Override
    public double[][] getIndexData(int kLineCount, ArrayList<PbKLineRecord> kLineRecords) {
        int[] userParams = getUserParams();
        // All four of K, A, B and C are needed; with fewer, no lines are returned.
        if (userParams.length < 4) {
            return new double[0][];
        }
        int paramK = userParams[0];
        int paramA = userParams[1];
        double paramB = userParams[2];
        double paramC = userParams[3];
        long highPrices[] = IndexCaculator.getHighArray(kLineCount, kLineRecords);
        long lowPrices[] = IndexCaculator.getLowArray(kLineCount, kLineRecords);

        double[] HJStdArray = PbAnalyseFunc.MA2(highPrices, paramA);
        double[] LJStdArray = PbAnalyseFunc.MA2(lowPrices, paramA);
        double[] aArray = PbAnalyseFunc.MA2(highPrices, paramK);
        double[] bArray = PbAnalyseFunc.MA2(lowPrices, paramK);


        // Assumes each MA2 array holds at least kLineCount entries. Example: an average of 100
        // with B equal to 5 becomes 105 in the high band and 95 in the low band.
        for (int timeIndexCount = 0; timeIndexCount < kLineCount; timeIndexCount++) {
            aArray[timeIndexCount] *= 1 + paramB * 1.0 / 100;
            HJStdArray[timeIndexCount] *= 1 + paramC * 1.0 / 100;
            bArray[timeIndexCount] *= 1 - paramB * 1.0 / 100;
            LJStdArray[timeIndexCount] *= 1 - paramC * 1.0 / 100;
        }

        // Band order is high-K, high-A, low-K, low-A; getPeriodParams fills its slots to match.
        return new double[][]{aArray, HJStdArray, bArray, LJStdArray};
    }

    @Override
    public int[] getPeriodParams(int kLineCount) {
        int[] param = new int[kLineCount];
        if (indexBean != null) {
            // Slots 0 to 3 are written, so kLineCount must be at least 4; otherwise every slot
            // stays 0. Example: a first user value of "20" puts 19 in slots 0 and 2.
            if (indexBean.UserParams != null && indexBean.UserParams.size() >= 2 && kLineCount >= 4) {
                param[0] = PbSTD.StringToInt(indexBean.UserParams.get(0)) - 1;
                param[2] = PbSTD.StringToInt(indexBean.UserParams.get(0)) - 1;
                param[1] = PbSTD.StringToInt(indexBean.UserParams.get(1)) - 1;
                param[3] = PbSTD.StringToInt(indexBean.UserParams.get(1)) - 1;
            }
        }
        return param;
    }

    @Override
    public String getIndexName() {
        return "XS";
    }

}
