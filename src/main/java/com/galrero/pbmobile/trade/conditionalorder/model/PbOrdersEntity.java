package com.galrero.pbmobile.trade.conditionalorder.model;

import com.galrero.uimanager.data.cloudtrade.model.PbConditionTradeModel;

/**
 * One row of the "my orders" list: wraps the cloud condition order model.
 */
public class PbOrdersEntity {
    public PbConditionTradeModel mConditionTradeModel;
}
