/*
 * Computes, from the indicator's two user params, the rate of change of close over N bars and its
 * M-bar moving average. The stored values are scaled by 1E06, while labels and titles use the
 * RATE_SCALE field.
 */
package com.galrero.pbmobile.customui.render.index.indexgraph;

import android.util.Pair;

import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.hqunit.data.PbKLineRecord;
import com.galrero.hqunit.data.PbStockRecord;
import com.galrero.uimanager.data.tools.PbAnalyseFunc;

import java.util.ArrayList;
import java.util.List;

public class ROCIndex extends BaseIndexImpl {

    public static final int RATE_SCALE = 10000;

    @Override
    public double[][] getIndexData(int size, ArrayList<PbKLineRecord> mKLineRecords) {
        // Set before the parameter check, so the rate is in place even when no data is returned.
        setRate(RATE_SCALE);
        // Needs at least two params, N and then M, and otherwise returns an empty result.
        if (indexBean == null || indexBean.UserParams == null || indexBean.UserParams.size() < 2) {
            return new double[0][];
        }
        int roc_n = PbSTD.StringToInt(indexBean.UserParams.get(0));
        int roc_m = PbSTD.StringToInt(indexBean.UserParams.get(1));
        long[] src = IndexCaculator.getCloseArray(size, mKLineRecords);
        double[] roc = new double[size];
        // Local scale for the stored values, separate from the RATE_SCALE field used for labels.
        final double RATE_SCALE = 1E06;
        // Bars before N, and bars whose close N bars back is 0, stay 0. Example: with N=12, a
        // close of 1050 against 1000 gives 50 × 1E06 / 1000 = 50000.
        for (int i = roc_n; i < size; ++i) {
            if (src[i - roc_n] != 0) {
                roc[i] = (src[i] - src[i - roc_n]) * RATE_SCALE / src[i - roc_n];
            }
        }
        double ma_of_roc[] = PbAnalyseFunc.MA2(roc, roc_m);
        double[][] result = new double[2][];
        result[0] = roc;
        result[1] = ma_of_roc;
        return result;
    }

    @Override
    public int[] getPeriodParams(int type) {
        int param_n = 0;
        int param_m = 0;
        int result[] = new int[type];
        int[] params = getUserParams();
        if (params == null || params.length < 2) {
            return result;
        }
        param_n = params[0];
        param_m = params[1];
        if (type >= 2) {
            result[0] = param_n;
            result[1] = param_n + param_m - 1;
        }

        return result;
    }
    @Override
    public String[] getYCoordinates(double maxValue, double minValue, int decimal, int rate) {
        return super.getYCoordinates(maxValue, minValue, 1, RATE_SCALE);
    }

    @Override
    public List<String> getFormatTitleStrings(double[][] values, int indexSize, PbStockRecord mStockRecord) {
        return getFormatTitleStrings(values, indexSize, getDecimal(), RATE_SCALE);
    }

    @Override
    public List<String> getTitles(double[][] values, int indexSize, PbStockRecord mStockRecord) {
        return super.getTitles(values, indexSize, getDecimal(), RATE_SCALE);
    }

    //计算Y轴最大最小值,系数，是否绘制参考区域
    @Override
    public Pair<Pair<Double, Double>, Double> getRangeValue() {
        //未设置最大值最小值，通过计算实际的值获得
        Pair<Double, Double> defaultMaxMinValues = null;
        double leadArea = 0;

        return new Pair<>(defaultMaxMinValues, leadArea);
    }

    @Override
    public String getIndicatorId() {
        return "ROC";
    }

}
