package com.galrero.pbmobile.customui.render.trendview;

import android.app.Activity;

import com.galrero.hqunit.data.PbCodeInfo;
import com.galrero.hqunit.data.PbStockRecord;
import com.galrero.hqunit.data.PbTrendRecord;

import java.util.ArrayList;

/**
 * What an intraday (trend) chart draws: the contract, today's minute records and, for a
 * multi-day chart, the earlier days.
 */
public interface IPTrendData {

    Activity getActivityContext();

    PbStockRecord getStockRecord();

    /**
     * The contract traded from the chart; the quoted one unless a page says otherwise.
     */
    default PbCodeInfo getCodeInfo() {
        PbStockRecord record = getStockRecord();
        return record != null ? record.getCodeInfo() : null;
    }

    boolean isDrawDays();

    ArrayList<PbTrendRecord> getTrendData();

    ArrayList<ArrayList<PbTrendRecord>> getMultiTrendData();

    String getDescription();
}
