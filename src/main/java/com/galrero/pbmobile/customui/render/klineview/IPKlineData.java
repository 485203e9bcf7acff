package com.galrero.pbmobile.customui.render.klineview;

import com.galrero.hqunit.data.PbCodeInfo;
import com.galrero.hqunit.data.PbKLineRecord;
import com.galrero.hqunit.data.PbStockRecord;

import java.util.ArrayList;

/**
 * What a K-line chart draws: the contract, its K-lines of the cycle and the kind of view.
 */
public interface IPKlineData {

    PbStockRecord getStockRecord();

    /**
     * The contract traded from the chart; the quoted one unless a page says otherwise.
     */
    default PbCodeInfo getCodeInfo() {
        PbStockRecord record = getStockRecord();
        return record != null ? record.getCodeInfo() : null;
    }

    ArrayList<PbKLineRecord> getKLineRecords();

    int getCycle();

    int getViewType();

    String getDescription();
}
