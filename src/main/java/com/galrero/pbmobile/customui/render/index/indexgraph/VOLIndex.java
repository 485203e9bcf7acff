/*
 * Builds the volume row from the first count bars, then one moving-average row over it for each
 * user parameter, in parameter order. getPeriodParams keeps row 0 starting at bar 0 and delays
 * each average by its period minus one. Titles and Y labels print volumes through
 * PbViewTools.getStringByVolume with the record's market and volume unit.
 */
package com.galrero.pbmobile.customui.render.index.indexgraph;

import com.galrero.hqunit.data.PbKLineRecord;
import com.galrero.hqunit.data.PbStockRecord;
import com.galrero.uimanager.data.tools.PbAnalyseFunc;
import com.galrero.uimanager.data.tools.PbViewTools;

import java.util.ArrayList;
import java.util.List;

/**
 * VOL(M1, M2): the volume bars and the M1 and M2 moving averages of volume.
 */
public class VOLIndex extends BaseIndexImpl {

    @Override
    public double[][] getIndexData(int len, ArrayList<PbKLineRecord> listKLine) {
        int count = safeCount(len, listKLine);
        if (count == 0) {
            return new double[0][];
        }
        double[] volume = toDoubles(IndexCaculator.getVolumeArray(count, listKLine));
        int[] params = getUserParams();
        // Null parameters give the volume row alone.
        int rows = params == null ? 0 : params.length;
        double[][] result = new double[1 + rows][];
        result[0] = volume;
        for (int r = 0; r < rows; r++) {
            result[1 + r] = PbAnalyseFunc.MA2(volume, params[r]);
        }
        return result;
    }

    /**
     * The bars start at once; each average after its period.
     */
    @Override
    public int[] getPeriodParams(int len) {
        int[] result = new int[len];
        int[] params = getUserParams();
        for (int i = 1; i < len && params != null && i - 1 < params.length; i++) {
            // Row i uses params[i - 1], so a period of 5 starts at bar 4. Row 0 and any rows
            // beyond the parameters stay 0.
            result[i] = Math.max(params[i - 1] - 1, 0);
        }
        return result;
    }

    @Override
    public List<String> getFormatTitleStrings(double[][] outValues, int i, PbStockRecord record) {
        List<String> result = new ArrayList<>();
        List<String> outIds = getFormattedOutputs();
        // Only outputs that have both an id and a data row get a title.
        int n = Math.min(outIds.size(), outValues.length);
        for (int k = 0; k < n; k++) {
            // An index outside a row is skipped, so the list can be shorter than n.
            if (i >= 0 && i < outValues[k].length) {
                // The value is truncated to long before formatting.
                String value = PbViewTools.getStringByVolume((long) outValues[k][i], record.MarketID, record.VolUnit, 6, false, false);
                // An empty id shows the value alone; otherwise the text is the id, a colon and the
                // value.
                result.add(outIds.get(k).isEmpty() ? value : outIds.get(k) + ": " + value);
            }
        }
        return result;
    }

    @Override
    public String[] getYCoordinates(double maxValue, double minValue, PbStockRecord record) {
        // Element 0 is the max label and element 1 the min label, both truncated to long.
        return new String[]{
                PbViewTools.getStringByVolume((long) maxValue, record.MarketID, record.VolUnit, 6, false, false),
                PbViewTools.getStringByVolume((long) minValue, record.MarketID, record.VolUnit, 6, false, false)};
    }
}
