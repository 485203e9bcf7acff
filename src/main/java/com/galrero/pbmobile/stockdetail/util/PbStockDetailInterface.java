package com.galrero.pbmobile.stockdetail.util;

import com.galrero.hqunit.data.PbStockRecord;

/**
 * A trade panel of the detail page, told when the contract, its quote or its position changes.
 */
public interface PbStockDetailInterface {
    void onStockChange();

    void onHQPush(PbStockRecord pbStockRecord);

    void onChiCangUpdate(PbStockRecord pbStockRecord);
}
