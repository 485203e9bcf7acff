/*
 * Computes a signal line from closes, highs and lows, and marks bars where trend, breakout and
 * band conditions line up. getIndexData builds five output rows: the line LD, two copies of it
 * kept only in up or down trend, and two marker rows. As a side effect it fills the public flag
 * and price arrays. onDrawIndex reads those arrays to draw text labels, so getIndexData must run
 * over at least as many bars as the drawn range covers before any drawing.
 */
package com.galrero.pbmobile.customui.render.index.indexgraph;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.galrero.hqunit.data.PbKLineRecord;
import com.galrero.hqunit.data.PbStockRecord;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbAnalyseFunc;

import java.util.ArrayList;
import java.util.List;

public class LieYingIndex extends BaseIndexImpl {
    /**
     * Parallel per-bar arrays of length len, rebuilt on each getIndexData call. A flag of 1 means
     * the matching label is drawn, and the price arrays hold the LD-scale value it is drawn at,
     * which is 0 where the flag is 0.
     */
    public int[] dFlags;
    public int[] kFlags;
    public double[] dPrices;
    public double[] kPrices;
    public int[] highRaiseFlags;
    public int[] lowAbsorbFlags;
    public double[] highRaisePrices;
    public double[] lowAbsorbPrices;

    @Override
    public List<String> getFormatTitleStrings(double[][] outValues, int i, PbStockRecord record) {
        return getFormatTitleStrings(outValues, i, getDecimal(), 1);
    }

    @Override
    public double[][] getIndexData(int len, ArrayList<PbKLineRecord> listKLine) {
        long[] close = IndexCaculator.getCloseArray(len, listKLine);
        long[] high = IndexCaculator.getHighArray(len, listKLine);
        long[] low = IndexCaculator.getLowArray(len, listKLine);

        double[] ma50 = PbAnalyseFunc.MA2(close, 20);

        double[] ma120 = PbAnalyseFunc.MA2(close, 50);

        double[] ma200 = PbAnalyseFunc.MA2(close, 120);

        double[] refClose10 = PbAnalyseFunc.REF(close, 10);

        double[] refClose1 = PbAnalyseFunc.REF(close, 1);

        double[] gs = new double[len];
        double[] CLOSE10 = new double[len];;
        double[] ER = new double[len];
        double[] CLOSE12 = new double[len];

        for (int i = 0; i < len; i++) {
            if (ma50[i] != 0) {
                // Percent distance of close from its 20-period average; e.g. close 105 against 100
                // gives 5. It is left at 0 when the average is 0 so nothing is divided by zero.
                gs[i] = (close[i] - ma50[i]) / ma50[i] * 100;

            }
            CLOSE10[i] = close[i] - refClose10[i];
            CLOSE12[i] = close[i] - refClose1[i];
        }

        double[] aaaaa = PbAnalyseFunc.SUM(PbAnalyseFunc.ABS(CLOSE12), len, 10);
        double[] atr = new double[len];
        double[] LD = new double[len];

        for (int i = 0; i < len; i++) {
            if (aaaaa[i] != 0) {
                // ER divides the 10-bar close change by the summed absolute one-bar changes, and
                // stays 0 where that sum is 0.
                ER[i] = CLOSE10[i] / aaaaa[i];
            }

            // atr takes the largest of the bar's range and the distances from refClose1 to its
            // high and to its low; e.g. high 110, low 100 and refClose1 95 give max(10, 15, 5) =
            // 15.
            double max = Math.max((double) (high[i] - low[i]), Math.abs(refClose1[i] - high[i]));
            atr[i] = Math.max(max, Math.abs(refClose1[i] - low[i]));

            // LD is the main line, gs plus ten times ER; e.g. gs 5 and ER 0.3 give 8.
            LD[i] = gs[i] + ER[i] * 10;
        }

        double[] ma26 = PbAnalyseFunc.MA2(atr, 26);

        double[][] result = new double[5][len];

        double[] cond2 = new double[len];

        double[] cond3 = new double[len];

        for (int i = 0; i < len; i++) {
            // The up trend needs ma120 (period 50) above ma200 (period 120) by more than 1.5 times
            // ma26. For example, 105 against 100 + 1.5 × 2 = 103 qualifies, so row 1 carries LD
            // for that bar. The down trend below mirrors this.
            if (ma120[i] > ma200[i] + 1.5 * ma26[i]) {
                cond2[i] = LD[i];
            } else {
                cond2[i] = 0;
            }

            if (ma120[i] < ma200[i] - 1.5 * ma26[i]) {
                cond3[i] = LD[i];
            } else {
                cond3[i] = 0;
            }
        }

        result[0] = LD;
        result[1] = cond2;
        result[2] = cond3;

        double[] TDLB = PbAnalyseFunc.MA2(LD, 26);
        double[] TDDB = new double[len];
        double[] TDUB = new double[len];

        double[] STD = PbAnalyseFunc.STD(LD, len, 18);

        for (int i = 0; i < len; i++) {
            // Band around the 26-period average of LD, two STD values wide on each side; e.g. TDLB
            // 4 and STD 1.5 give TDUB 7 and TDDB 1.
            TDUB[i] = TDLB[i] + 2 * STD[i];
            TDDB[i] = TDLB[i] - 2 * STD[i];
        }

        double[] hhv50 = PbAnalyseFunc.HHV2(high, 50);
        double[] out1 = PbAnalyseFunc.REF(hhv50, 1);

        double[] llv50 = PbAnalyseFunc.LLV2(low, 50);
        double[] out2 = PbAnalyseFunc.REF(llv50, 1);

        double[] out3 = PbAnalyseFunc.REF(out1, 2);

        double[] out4 = PbAnalyseFunc.REF(out2, 2);


        double[] ref_low = PbAnalyseFunc.REF(low, 1);
        double[] ref_high = PbAnalyseFunc.REF(high, 1);
        double[] ref_close = PbAnalyseFunc.REF(close, 5);


        int[] cond0 = new int[len];
        int[] cond1 = new int[len];

        for (int i = 0; i < len; i++) {
            // cond0 is 1 when the prior close reaches out3, built from the 50-bar highs, and the
            // prior low is at or above ref_close. cond1 mirrors this with lows and is set to -1.
            // Only their zero state is tested later, to allow the band markers.
            if (refClose1[i] >= out3[i] && ref_low[i] >= ref_close[i]) {
                cond0[i] = 1;
            } else {
                cond0[i] = 0;
            }

            if (refClose1[i] <= out4[i] && ref_high[i] <= ref_close[i]) {
                cond1[i] = -1;
            } else {
                cond1[i] = 0;
            }
        }

        double[] hhv115 = PbAnalyseFunc.HHV2(high, 115);
        double[] out5 = PbAnalyseFunc.REF(hhv115, 1);

        double[] llv115 = PbAnalyseFunc.LLV2(low, 115);
        double[] out6 = PbAnalyseFunc.REF(llv115, 1);

        double[] out7 = PbAnalyseFunc.REF(out5, 2);

        double[] out8 = PbAnalyseFunc.REF(out6, 2);


        // DXPC and KXPC come from CROSS on refClose1 against out7 and out8, built from HHV2 and
        // LLV2 over 115 bars, with the arguments swapped for the downward case. TFP and TBP do the
        // same for LD against the band edges.
        int[] DXPC = PbAnalyseFunc.CROSS(refClose1, out7,len);
        int[] KXPC = PbAnalyseFunc.CROSS(out8, refClose1,len);
        double[] out11 = PbAnalyseFunc.REF(LD, 2);
        double[] out12 = PbAnalyseFunc.REF(TDUB, 2);
        double[] out13 = PbAnalyseFunc.REF(TDDB, 2);
        int[] TFP = PbAnalyseFunc.CROSS(out11, out12,len);
        int[] TBP = PbAnalyseFunc.CROSS(out13, out11,len);

        int[] zytt3 = new int[len];
        int[] zytb3 = new int[len];

        dPrices = new double[len];
        kPrices = new double[len];
        highRaisePrices = new double[len];
        lowAbsorbPrices = new double[len];

        for (int i = 0; i < len; i++) {
            // Same tests as cond2 and cond3, coded 1 when they hold and 2 otherwise.
            if ((ma120[i] > (ma200[i] + 1.5 * ma26[i]))) {
                zytt3[i] = 1;
            } else {
                zytt3[i] = 2;
            }

            if ((ma120[i] < (ma200[i] - 1.5 * ma26[i]))) {
                zytb3[i] = 1;
            } else {
                zytb3[i] = 2;
            }
        }
        dFlags = new int[len];
        kFlags = new int[len];
        highRaiseFlags = new int[len];
        lowAbsorbFlags = new int[len];

        for (int i = 0; i < len; i++) {
            // A D label needs the up trend plus a DXPC cross and sits 10 below LD. A K label needs
            // the down trend plus a KXPC cross and sits 10 above it.
            if ((zytt3[i] == 1) && (DXPC[i] != 0)) {
                dFlags[i] = 1;
                dPrices[i] = LD[i] - 10;
            } else {
                dFlags[i] = 0;
                dPrices[i] = 0;
            }

            if ((zytb3[i] == 1) && (KXPC[i] != 0)) {
                kFlags[i] = 1;
                kPrices[i] = LD[i] + 10;
            } else {
                kFlags[i] = 0;
                kPrices[i] = 0;
            }

            // The high-sell marker needs cond0 at 0, the down trend and a TFP cross, and sits 5
            // above LD. The low-buy marker mirrors it with cond1, the up trend and TBP, and sits 5
            // below. These two price rows become result rows 3 and 4.
            if (((cond0[i] == 0) && (zytb3[i] == 1) && (TFP[i] != 0))) {
                highRaiseFlags[i] = 1;
                highRaisePrices[i] = LD[i] + 5;
            } else {
                highRaiseFlags[i] = 0;
                highRaisePrices[i] = 0;
            }

            if (((cond1[i] == 0) && (zytt3[i] == 1) && (TBP[i] != 0))) {
                lowAbsorbFlags[i] = 1;
                lowAbsorbPrices[i] = LD[i] - 5;
            } else {
                lowAbsorbFlags[i] = 0;
                lowAbsorbPrices[i] = 0;
            }
        }
        result[3] = highRaisePrices;
        result[4] = lowAbsorbPrices;

        return result;
    }

    @Override
    public String[] getYCoordinates(double maxValue, double minValue, PbStockRecord record) {
        return super.getYCoordinates(maxValue, minValue, getDecimal(), 1);
    }

    @Override
    public void onDrawIndex(Canvas canvas, Paint paint, DrawStep step) {
        int nHScale = 0;
        int startIndex = step.getStartIndex();
        int stopIndex = step.getEndIndex();

        int colorDKDU = PbThemeManager.getInstance().getColorById("c_25_8");
        int colorHCBg = PbThemeManager.getInstance().getColorById("c_25_9");

        float xValue, yValue;
        for (int i = startIndex; i < stopIndex; i++) {
            // Each label is drawn 40 px left of its bar's x, at the y of its stored value. The two
            // Chinese labels ("watch for high sell", "watch for low buy") are moved 20 px down and
            // up from that y. Every index from startIndex to stopIndex - 1 must be valid in the
            // flag arrays.
            xValue = step.getXFromIndex(i);

            nHScale = 40;

            xValue = xValue - nHScale;


            if (dFlags[i] != 0) {
                paint.setColor(colorDKDU);
                canvas.drawText("D", xValue, step.getYFromValue(dPrices[i]), paint);
            }


            if (kFlags[i] != 0) {
                paint.setColor(colorHCBg);
                canvas.drawText("K", xValue, step.getYFromValue(kPrices[i]), paint);
            }
            if (highRaiseFlags[i] != 0) {
                paint.setColor(colorHCBg);
                canvas.drawText("注意高抛", xValue, step.getYFromValue(highRaisePrices[i]) + 20, paint);
            }
            if (lowAbsorbFlags[i] != 0) {
                paint.setColor(colorDKDU);
                canvas.drawText("注意低吸", xValue, step.getYFromValue(lowAbsorbPrices[i]) - 20, paint);
            }
        }
    }

    @Override
    public String getIndexName() {
        return "LieYing";
    }


}
