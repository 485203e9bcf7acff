package com.galrero.pbmobile.customui.render.index.indexgraph;

import com.galrero.hqunit.data.PbKLineRecord;

import java.util.ArrayList;

/**
 * Tower line (the TOWER candle style): a bar that closes above the previous close gets a red block
 * from the previous close up to its close (rows 0 and 1: top, bottom), one that closes below gets
 * a green block from the previous close down to its close (rows 2 and 3: top, bottom); an unchanged
 * close gets a flat green block. The first bar has no previous close and gets none.
 */
public class TowerIndex extends BaseIndexImpl {

    @Override
    public double[][] getIndexData(int len, ArrayList<PbKLineRecord> listKLine) {
        int count = safeCount(len, listKLine);
        double[] startRed = new double[count];
        double[] endRed = new double[count];
        double[] startGreen = new double[count];
        double[] endGreen = new double[count];
        for (int i = 1; i < count; i++) {
            int prev = listKLine.get(i - 1).close;
            int close = listKLine.get(i).close;
            if (close > prev) {
                startRed[i] = close;
                endRed[i] = prev;
            } else {
                startGreen[i] = prev;
                endGreen[i] = close;
            }
        }
        return new double[][]{startRed, endRed, startGreen, endGreen};
    }

    @Override
    public String getIndexName() {
        return "Tower";
    }
}
