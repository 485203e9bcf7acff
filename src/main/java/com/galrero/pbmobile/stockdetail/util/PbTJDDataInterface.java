package com.galrero.pbmobile.stockdetail.util;

import com.galrero.uimanager.data.cloudtrade.model.PbLineTradeModel;

import java.util.List;

/**
 * The untriggered cloud orders of the shown contract that the charts draw: stop-loss/profit,
 * conditional orders and the line order.
 */
public interface PbTJDDataInterface {
    List<Object> getUntriggerZSZY();

    List<Object> getUntriggerTJD();

    PbLineTradeModel getUntriggerLine();
}
