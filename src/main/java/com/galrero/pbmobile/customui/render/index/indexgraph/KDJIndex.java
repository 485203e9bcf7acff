package com.galrero.pbmobile.customui.render.index.indexgraph;

import android.util.Pair;

import com.galrero.hqunit.data.PbKLineRecord;
import com.galrero.uimanager.data.tools.PbAnalyseFunc;

import java.util.ArrayList;

/**
 * KDJ(N, M1, M2): RSV = (C - LLV(L, N)) / (HHV(H, N) - LLV(L, N)) * 100,
 * K = SMA(RSV, M1, 1), D = SMA(K, M2, 1), J = 3K - 2D; K and D start at 50.
 * A bar whose N-bar range is flat keeps the previous RSV (50 at the start).
 */
public class KDJIndex extends BaseIndexImpl {

    @Override
    public double[][] getIndexData(int len, ArrayList<PbKLineRecord> listKLine) {
        int count = safeCount(len, listKLine);
        if (count == 0) {
            return new double[0][];
        }
        int n = getParam(0, 9);
        int m1 = getParam(1, 3);
        int m2 = getParam(2, 3);
        long[] close = IndexCaculator.getCloseArray(count, listKLine);
        double[] hhv = PbAnalyseFunc.HHV2(IndexCaculator.getHighArray(count, listKLine), n);
        double[] llv = PbAnalyseFunc.LLV2(IndexCaculator.getLowArray(count, listKLine), n);
        double[] k = new double[count];
        double[] d = new double[count];
        double[] j = new double[count];
        double rsv = 50;
        double prevK = 50;
        double prevD = 50;
        for (int i = 0; i < count; i++) {
            double range = hhv[i] - llv[i];
            if (range != 0) {
                rsv = (close[i] - llv[i]) / range * 100;
            }
            k[i] = (rsv + (m1 - 1) * prevK) / m1;
            d[i] = (k[i] + (m2 - 1) * prevD) / m2;
            j[i] = 3 * k[i] - 2 * d[i];
            prevK = k[i];
            prevD = d[i];
        }
        return new double[][]{k, d, j};
    }

    @Override
    public int[] getPeriodParams(int len) {
        return new int[len];
    }

    @Override
    public Pair<Pair<Double, Double>, Double> getRangeValue() {
        return new Pair<Pair<Double, Double>, Double>(null, 0.0);
    }
}
