/*
 * Turns user-chosen periods into moving averages of close and formats per-bar titles for them.
 * getIndexData and getPeriodParams both filter the user params to positive values in the same
 * order, so output row n and period slot n refer to the same period; getIndexData keeps at most
 * the first eight. The title methods pair each row with a name from getFormattedOutputs and with
 * its period. getTitleDigestParams lists the raw params in parentheses.
 */
package com.galrero.pbmobile.customui.render.index.indexgraph;

import android.text.TextUtils;

import com.galrero.hqunit.data.PbKLineRecord;
import com.galrero.hqunit.data.PbStockRecord;
import com.galrero.uimanager.data.tools.PbAnalyseFunc;
import com.galrero.uimanager.data.tools.PbViewTools;

import java.util.ArrayList;
import java.util.List;

public class MAIndex extends BaseIndexImpl {
    @Override
    public List<String> getFormatTitleStrings(double[][] outValues, int i, PbStockRecord record) {
        List<String> stringList = new ArrayList<>();

        List<String> outIds = getFormattedOutputs();

        int nOutLen1 = outIds.size();
        int nOutLen2 = outValues.length;

        int nOutLen = Math.min(nOutLen1, nOutLen2);
        // Row n is titled with its own period (slot n holds it minus one), e.g. MA7.
        int[] periods = getPeriodParams(nOutLen);

        for (int n = 0; n < nOutLen; n++) {
            // Rows too short for index i are skipped, so the list can hold fewer strings than
            // there are rows. A row whose output name is empty gets only the value. Each value is
            // cast to int before formatting, which drops any fraction.
            if (i < outValues[n].length) {
                double d1 = outValues[n][i];
                String str = "";

                if (!TextUtils.isEmpty(outIds.get(n))) {
                    str = getIndexName() + (periods[n] + 1) + ": " + PbViewTools.getStringByPrice((int) d1, 0, record.PriceDecimal, record.PriceRate);
                } else {
                    str = PbViewTools.getStringByPrice((int) d1, 0, record.PriceDecimal, record.PriceRate);
                }

                stringList.add(str);
            }
        }

        return stringList;
    }

    @Override
    public double[][] getIndexData(int count, ArrayList<PbKLineRecord> listKLine) {

        int[] nParam = getUserParams();

        // Params of 0 or below are dropped; e.g. [5, 0, 10] yields averages for 5 and 10 only.
        // With no params an empty array is returned, so nothing is titled. count must not exceed
        // the size of listKLine.
        if (nParam != null && nParam.length >= 1) {

            ArrayList<Integer> personalList = new ArrayList<Integer>();
            for (int i = 0; i < nParam.length; i++) {
                if (nParam[i] > 0)
                    personalList.add(nParam[i]);
            }
            int itemCount = Math.min(8, personalList.size());
            double[][] doubleValue = new double[itemCount][count];

            double[] close = new double[count];

            for (int j = 0; j < count; j++) {
                close[j] = listKLine.get(j).close;
            }

            for (int i = 0; i < itemCount; i++) {
                double[] ar = PbAnalyseFunc.MA2(close, personalList.get(i));
                doubleValue[i] = ar;
            }

            return doubleValue;
        }

        return new double[][]{};
    }

    @Override
    public int[] getPeriodParams(int len) {
        int[] nUserParam = getUserParams();
        int[] nPeriod = new int[len];
        if (nUserParam == null || nUserParam.length < 1)
            return nPeriod;

        ArrayList<Integer> personalList = new ArrayList<Integer>();
        for (int i = 0; i < nUserParam.length; i++) {
            if (nUserParam[i] > 0)
                personalList.add(nUserParam[i]);
        }
        for (int i = 0; i < len; i++) {
            if (i < personalList.size()) {
                // Each slot holds the period minus one, floored at 0; e.g. [5, 0, 10] gives [4,
                // 9]. Slots past the end of the filtered list stay 0.
                nPeriod[i] = Math.max(personalList.get(i) - 1, 0);
            }
        }

        return nPeriod;
    }

    @Override
    public String getTitleDigestParams() {
        if (indexBean != null && indexBean.UserParams != null) {
            StringBuilder stringBuilder = new StringBuilder();
            List<String> itemList = indexBean.UserParams;
            // For example, ["5", "0", "10"] builds "(5,10)". Entries of "0" are skipped, and a
            // comma is added only once something already follows "(". The closing ")" is added on
            // the last item, and an empty list returns "".
            for (int index = 0; index < itemList.size(); index++) {
                String item = itemList.get(index);
                if (index == 0) {
                    stringBuilder.append("(");
                    if (!item.equals("0")) {
                        stringBuilder.append(item);
                    }
                } else {
                    if (!item.equals("0")) {
                        if (stringBuilder.length() > 1) {
                            stringBuilder.append(",");
                        }
                        stringBuilder.append(item);
                    }
                }
                if (index == itemList.size() - 1) {
                    stringBuilder.append(")");
                }
            }
            return stringBuilder.toString();
        }
        return "";
    }

    @Override
    public List<String> getTitles(double[][] outValues, int i, PbStockRecord record) {
        List<String> stringList = new ArrayList<>();
        // The digest text and the params string come first, followed by one value string per
        // output row, formatted as in getFormatTitleStrings.
        stringList.add(getTitleDigest());
        stringList.add(getTitleDigestParams());
        if (indexBean != null && indexBean.OutputId != null) {
            List<String> outIds = getFormattedOutputs();
            int nOutLen1 = outIds.size();
            int nOutLen2 = outValues.length;

            int nOutLen = Math.min(nOutLen1, nOutLen2);
            int[] periods = getPeriodParams(nOutLen);

            for (int n = 0; n < nOutLen; n++) {
                if (i < outValues[n].length) {
                    double d1 = outValues[n][i];
                    String str = "";

                    if (!TextUtils.isEmpty(outIds.get(n))) {
                        str = getIndexName() + (periods[n] + 1) + ": " + PbViewTools.getStringByPrice((int) d1, 0, record.PriceDecimal, record.PriceRate);
                    } else {
                        str = PbViewTools.getStringByPrice((int) d1, 0, record.PriceDecimal, record.PriceRate);
                    }

                    stringList.add(str);
                }
            }
        }

        return stringList;
    }

    @Override
    public String getIndexName() {
        return "MA";
    }
}
