package com.galrero.pbmobile.customui.render.index.indexgraph;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.Pair;

import com.galrero.hqunit.data.PbKLineRecord;
import com.galrero.hqunit.data.PbStockRecord;

import java.util.ArrayList;
import java.util.List;

/**
 * One indicator as the charts draw it: its catalog entry, its series computed from K-lines, its
 * title texts and Y labels, and any extra drawing of its own.
 */
public interface IndexDrawInterface {

    PbIndexBean getBean();

    /**
     * One row per output, each as long as the K-line list; bars before a row's period hold 0.
     */
    double[][] getIndexData(int len, ArrayList<PbKLineRecord> listKLine);

    /**
     * Per output, the first bars that have no value yet.
     */
    int[] getPeriodParams(int len);

    List<String> getTitles(double[][] outValues, int i, PbStockRecord record);

    List<String> getFormatTitleStrings(double[][] outValues, int i, PbStockRecord record);

    String getTitleDigestParams();

    String[] getYCoordinates(double maxValue, double minValue, PbStockRecord record);

    /**
     * Fixed Y range ((max, min), reference area) or null when the range follows the values.
     */
    Pair<Pair<Double, Double>, Double> getRangeValue();

    Object getExtraInfo();

    ArrayList<IndexDrawInterface> getOverlayIndex();

    boolean drawZeroLine();

    void onDrawIndex(Canvas canvas, Paint paint, DrawStep step);
}
