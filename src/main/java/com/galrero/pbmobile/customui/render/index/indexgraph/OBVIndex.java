/*
 * Builds a running volume total signed by close direction, plus a moving average of it when the
 * first user param is positive. Both title methods label each row with the matching OutputId
 * string and format values as volumes. getYCoordinates formats the max and then the min the same
 * way. The title methods read indexBean directly, so it must be set before they run.
 */
package com.galrero.pbmobile.customui.render.index.indexgraph;

import com.galrero.hqunit.data.PbKLineRecord;
import com.galrero.hqunit.data.PbStockRecord;
import com.galrero.uimanager.data.tools.PbAnalyseFunc;
import com.galrero.uimanager.data.tools.PbViewTools;

import java.util.ArrayList;
import java.util.List;

public class OBVIndex extends BaseIndexImpl {
    @Override
    public List<String> getFormatTitleStrings(double[][] outValues, int i, PbStockRecord record) {
        List<String> stringList = new ArrayList<>();
        List<String> outIds = indexBean.OutputId;
        if (outIds == null)
            return stringList;

        int nOutLen1 = outIds.size();
        int nOutLen2 = outValues.length;

        int count = Math.min(nOutLen1, nOutLen2);
        for (int n = 0; n < count; n++) {
            if (i < outValues[n].length) {
                double d1 = outValues[n][i];
                String str = "";
                String id = outIds.get(n);
                str = id + ": " + PbViewTools.getStringByVolume((long) d1, record.MarketID, record.VolUnit, 6, false, false);
                stringList.add(str);
            }
        }
        return stringList;
    }

    @Override
    public double[][] getIndexData(int len, ArrayList<PbKLineRecord> listKLine) {
        double[] ar1 = new double[len];
        // The loop starts at 1, so ar1[0] stays 0. Each bar adds its volume on a higher close,
        // subtracts it on a lower one and carries the total on an equal one. For example, closes
        // 10, 12, 12, 11 with volume 5 each give 0, 5, 5, 0.
        for (int i = 1; i < len; i++) {
            double value = 0;
            int currentPriceClose = listKLine.get(i).close;
            int previousPriceClose = listKLine.get(i - 1).close;
            if (currentPriceClose > previousPriceClose) {
                value = listKLine.get(i).volume;
            } else if (currentPriceClose < previousPriceClose) {
                value = -listKLine.get(i).volume;
            }

            ar1[i] = ar1[i - 1] + value;
        }

        int[] nParam = getUserParams();

        // With no param, or a period of 0 or less, only the raw total is returned, so the titles
        // show a single row.
        if (nParam == null || nParam.length <= 0)
            return new double[][]{ar1};

        int nail = nParam[0];
        if (nail > 0) {
            double[] ar2 = PbAnalyseFunc.MA2(ar1, nail);
            return new double[][]{ar1, ar2};
        } else {
            return new double[][]{ar1};
        }
    }

    @Override
    public List<String> getTitles(double[][] outValues, int i, PbStockRecord record) {
        List<String> stringList = new ArrayList<>();
        // The index id heads the list, before the value strings.
        stringList.add(indexBean.IndexId);

        List<String> outIds = indexBean.OutputId;
        if (outIds == null)
            return stringList;

        int nOutLen1 = outIds.size();
        int nOutLen2 = outValues.length;

        int count = Math.min(nOutLen1, nOutLen2);
        for (int n = 0; n < count; n++) {
            if (i < outValues[n].length) {
                double d1 = outValues[n][i];
                String str = "";
                String id = outIds.get(n);
                // Values are cast to long before volume formatting, which drops any fraction.
                str = id + ": " + PbViewTools.getStringByVolume((long) d1, record.MarketID, record.VolUnit, 6, false, false);
                stringList.add(str);
            }
        }
        return stringList;
    }

    @Override
    public String[] getYCoordinates(double maxValue, double minValue, PbStockRecord record) {
        String[] arrCoordinates = new String[2];
        arrCoordinates[0] = PbViewTools.getStringByVolume((long) maxValue, record.MarketID, record.VolUnit, 6, false, false);
        arrCoordinates[1] = PbViewTools.getStringByVolume((long) minValue, record.MarketID, record.VolUnit, 6, false, false);
        return arrCoordinates;
    }

    @Override
    public String getIndexName() {
        return "OBV";
    }
}
