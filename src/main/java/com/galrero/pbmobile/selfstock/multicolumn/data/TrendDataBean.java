package com.galrero.pbmobile.selfstock.multicolumn.data;

import com.galrero.hqunit.data.PbTrendRecord;

import java.util.ArrayList;

/**
 * The minute trend of one card; refresh asks for it again.
 */
public class TrendDataBean {
    public ArrayList<PbTrendRecord> trend = new ArrayList<>();
    public boolean refresh = true;

    public void clearData() {
        trend.clear();
        refresh = true;
    }
}
