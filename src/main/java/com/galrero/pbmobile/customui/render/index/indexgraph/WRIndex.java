/*
 * Computes Williams %R lines, one per output id, each using the user period at the same position.
 * Each value is how far the close sits below the highest high of the window, as a negative
 * percentage of the window's high-low range, multiplied by rate. The range value gives histogram
 * bounds and an anchor in the same scaled units. The title and axis helpers are passed 0 instead
 * of rate.
 */
package com.galrero.pbmobile.customui.render.index.indexgraph;

import android.util.Pair;

import com.galrero.hqunit.data.PbKLineRecord;
import com.galrero.hqunit.data.PbStockRecord;
import com.galrero.uimanager.data.tools.PbAnalyseFunc;

import java.util.ArrayList;
import java.util.List;

public class WRIndex extends BaseIndexImpl {

    public long rate = 10000;

    @Override
    public double[][] getIndexData(int kLineCount, ArrayList<PbKLineRecord> kLineRecords) {
        setRate(rate);
        String[] outputIds = getOutPutIds();

        int[] userParams = getUserParams();
        if (userParams == null || userParams.length < 1) {
            return new double[0][];
        }
        // The number of lines follows the output ids, and userParams is read at each of those
        // positions.
        int sParamCount = outputIds.length;
        int[] sParams = new int[sParamCount];
        for (int i = 0; i < sParamCount; i++) {
            sParams[i] = userParams[i];
        }

        int count = kLineCount;
        double[][] wr = new double[sParamCount][count];
        long highPrices[] = IndexCaculator.getHighArray(count, kLineRecords);
        long lowPrices[] = IndexCaculator.getLowArray(count, kLineRecords);
        long closePrices[] = IndexCaculator.getCloseArray(count, kLineRecords);
        for (int i = 0; i < sParamCount; i++) {
            int days = sParams[i];
            // HHV2 and LLV2 give the highest high and lowest low over the period ending at each
            // bar, in the same long price units as the closes.
            double[] maxDay = PbAnalyseFunc.HHV2(highPrices, days);
            double[] minDay = PbAnalyseFunc.LLV2(lowPrices, days);

            // Entries before the period stay 0, as do entries whose window high equals its low.
            for (int start = days; start < count; start++) {
                if ((maxDay[start] - minDay[start]) != 0) {
                    // Example: high 120, low 100 and close 110 give -100 * 10 / 20 = -50, times
                    // 10000 = -500000. A close at the high gives 0; a close at the low gives -100
                    // * rate.
                    wr[i][start] = rate * -100.0 * (maxDay[start] - closePrices[start]) / (maxDay[start] - minDay[start]);
                }
            }
        }
        return wr;
    }

    @Override
    public Pair<Pair<Double, Double>, Double> getRangeValue() {
        // Bounds -20 and -80 and anchor 10, each multiplied by rate so they match the scaled line
        // values.
        Pair<Double, Double> histogramRange = new Pair<>(rate * -20.0, rate * -80.0);
        double anchorValue = rate * 10.0;
        Pair<Pair<Double, Double>, Double> wholePair = new Pair<Pair<Double, Double>, Double>(histogramRange, anchorValue);
        return wholePair;
    }

    @Override
    public List<String> getFormatTitleStrings(double[][] values, int costBit, PbStockRecord stockRecord) {
        //WR不需要需要将-537格式化成-5.37
        return super.getFormatTitleStrings(values, costBit, getDecimal(), 0);
    }

    @Override
    public List<String> getTitles(double[][] values, int costBit, PbStockRecord stockRecord) {
        return super.getTitles(values, costBit, getDecimal(), 0);
    }

    @Override
    public String[] getYCoordinates(double maxValue, double minValue, PbStockRecord stockRecord) {
        return super.getYCoordinates(maxValue, minValue, 0, 0);
    }

    @Override
    public String getIndexName() {
        return "WR";
    }

}
