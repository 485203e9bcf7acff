/*
 * Declares what the detail screen supplies: a stock record, a description and, optionally,
 * contract code info, which is null unless overridden.
 */
package com.galrero.pbmobile.customui.render;

import com.galrero.hqunit.data.PbCodeInfo;
import com.galrero.hqunit.data.PbStockRecord;

public interface IPDetail {
    PbStockRecord getStockRecord();
    String getDescription();
    default PbCodeInfo getCodeInfo() {
        return null;
    }
}
