/*
 * Computes six series from the bar closes for a fixed 0–100 oscillator panel. They are a ratio
 * line, three constant guide lines at 20, 50 and 80, and two series that copy the ratio only where
 * it is above 84.1 or below 24.1 and are zero elsewhere. Values are unscaled (rate 1) and labelled
 * with whole numbers.
 */
package com.galrero.pbmobile.customui.render.index.indexgraph;

import android.util.Pair;

import com.galrero.hqunit.data.PbKLineRecord;
import com.galrero.hqunit.data.PbStockRecord;
import com.galrero.uimanager.data.tools.PbAnalyseFunc;

import java.util.ArrayList;
import java.util.List;

public class QingXuDingDiIndex extends BaseIndexImpl {

    @Override
    public double[][] getIndexData(int size, ArrayList<PbKLineRecord> mKLineRecords) {
        double[][] result = new double[6][];
        long[] closes = IndexCaculator.getCloseArray(size, mKLineRecords);

        double[] UpValue = new double[size];
        double[] DownValue = new double[size];
        double[] RSI = new double[size];
        double[] PRICEDIFF = new double[size];

        double[] PRICE = PbAnalyseFunc.REF(closes, 1);

        //UpValue为上涨幅度, DownValue为涨跌幅度的绝对值
        for (int i = 0; i < size; i++) {
            // A change of +3 gives UpValue 3 and DownValue 3, and −2 gives 0 and 2, so UpValue
            // never exceeds DownValue at any bar.
            PRICEDIFF[i] = closes[i] - PRICE[i];
            UpValue[i] = PRICEDIFF[i] >= 0 ? PRICEDIFF[i] : 0;
            DownValue[i] = !(PRICEDIFF[i] >= 0) ? -PRICEDIFF[i] : PRICEDIFF[i];
        }

        //RSI的参数为8
        double[] mSumUp = PbAnalyseFunc.SMA2(UpValue, 8, 1);
        double[] mSumDown = PbAnalyseFunc.SMA2(DownValue, 8, 1);
        double[] mHigh = new double[size];
        double[] mLow = new double[size];
        for (int i = 0; i < size; i++) {
            // Where smoothed DownValue is 0 the ratio stays 0 instead of dividing by zero.
            if (mSumDown[i] != 0) {
                RSI[i] = (mSumUp[i] / mSumDown[i]) * 100;
            }

            //RSI大于84.1记为高位
            if (RSI[i] > 84.1) {
                mHigh[i] = RSI[i];
            }

            //RSI小于24.1记为低位
            if (RSI[i] < 24.1) {
                mLow[i] = RSI[i];
            }
        }
        // Callers rely on this order: 0 ratio, 1–3 guide lines, 4 high marks, 5 low marks.
        result[0] = RSI;

        double[] r1 = new double[size];
        double[] r2 = new double[size];
        double[] r3 = new double[size];
        for (int i = 0; i < size; i++) {
            r1[i] = 20;
            r2[i] = 50;
            r3[i] = 80;
        }
        result[1] = r1;
        result[2] = r2;
        result[3] = r3;
        result[4] = mHigh;
        result[5] = mLow;

        return result;
    }

    public String[] getYCoordinates(double maxValue, double minValue, PbStockRecord mStockRecord) {
        // Ignores the stock record and labels with 0 decimals at the rate of 1.
        return super.getYCoordinates(maxValue, minValue,  0, (int)getRate());
    }

    @Override
    public List<String> getFormatTitleStrings(double[][] values, int indexSize, PbStockRecord mStockRecord) {
        return getFormatTitleStrings(values, indexSize, getDecimal(), (int) getRate());
    }

    @Override
    public long getRate() {
        return 1;
    }

    //计算Y轴最大最小值
    @Override
    public Pair<Pair<Double, Double>, Double> getRangeValue() {
        //固定纵轴最大值和最小值
        double yMaxValue = 100;
        // The fixed 0 to 100 range spans the ratio, and 80 is passed as the lead-area value.
        double yMinValue = 0;
        double leadArea = 80;  //参考区域

        return new Pair<>(new Pair<>(yMaxValue, yMinValue), leadArea);
    }

    @Override
    public String getIndicatorId() {
        return "QingXuDingDi";
    }
}
