package com.galrero.pbmobile.customui.render.index.indexgraph;

import com.galrero.hqunit.data.PbKLineRecord;
import com.galrero.uimanager.data.tools.PbAnalyseFunc;

import java.util.ArrayList;

/**
 * Long/short background: the N-bar average of the close (drawn as a step line, output SLOPE);
 * getExtraInfo gives two rows of flags, row 0 set on bars where the average rises (long), row 1
 * where it falls (short).
 */
public class DuoKongBaoIndex extends BaseIndexImpl {

    public int[][] flags = new int[2][0];

    @Override
    public double[][] getIndexData(int len, ArrayList<PbKLineRecord> listKLine) {
        int count = safeCount(len, listKLine);
        flags = new int[2][count];
        if (count == 0) {
            return new double[0][];
        }
        int n = getParam(0, 20);
        double[] ma = PbAnalyseFunc.MA2(IndexCaculator.getCloseArray(count, listKLine), n);
        for (int i = 1; i < count; i++) {
            if (ma[i - 1] == 0 || ma[i] == 0) {
                continue;
            }
            if (ma[i] > ma[i - 1]) {
                flags[0][i] = 1;
            } else if (ma[i] < ma[i - 1]) {
                flags[1][i] = 1;
            }
        }
        return new double[][]{ma};
    }

    @Override
    public Object getExtraInfo() {
        return flags;
    }
}
