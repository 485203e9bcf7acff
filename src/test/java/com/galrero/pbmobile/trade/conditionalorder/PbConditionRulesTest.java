/*
 * Calls two static helpers of PbConditionOrderUtils on hand-built objects, with no activity
 * involved: isTriggerRightNow, which compares a PbStockRecord's last price with a model's
 * condition, and getYKPriceTip, whose text is checked while the latest price is still empty.
 */
package com.galrero.pbmobile.trade.conditionalorder;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;


import com.galrero.hqunit.data.PbStockRecord;
import com.galrero.pbmobile.trade.conditionalorder.model.PbConditionOrderUtils;
import com.galrero.uimanager.data.cloudtrade.model.PbConditionTradeModel;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;


@RunWith(RobolectricTestRunner.class)
public class PbConditionRulesTest {

    @Test
    public void priceTriggerIsMetOnlyOnItsSideOfTheValue() {
        PbConditionTradeModel model = new PbConditionTradeModel();
        model.tjdType = "1";
        model.conditionChoiced = 1;
        model.triggerType = "最新价";
        model.operator = ">=";
        model.value = "3600";
        PbStockRecord stock = new PbStockRecord();
        stock.HQRecord.nLastPrice = 3610;
        assertTrue(PbConditionOrderUtils.isTriggerRightNow(stock, model));
        // 3610 meets >= 3600 but 3590 does not; after the switch to <=, the same 3590 does meet <=
        // 3600.
        stock.HQRecord.nLastPrice = 3590;
        assertFalse(PbConditionOrderUtils.isTriggerRightNow(stock, model));
        model.operator = "<=";
        assertTrue(PbConditionOrderUtils.isTriggerRightNow(stock, model));
        // a time order is never "already triggered" by the price
        model.conditionChoiced = 2;
        // 3000 would meet <= 3600, so the false result comes from conditionChoiced 2 and not from
        // the price.
        stock.HQRecord.nLastPrice = 3000;
        assertFalse(PbConditionOrderUtils.isTriggerRightNow(stock, model));
    }

    @Test
    public void profitTipBeforeTheFirstQuoteShowsNoInfinitePercentage() {
        // the user enters a stop price of 3650 for 2 lots (unit 10) before rb's latest price has
        // arrived, so the latest price text is still empty
        CharSequence tip = PbConditionOrderUtils.getYKPriceTip("", "3650", "", true, 2, 10);
        // 73,000 equals 3650 × 2 × 10, the stop price times lots times unit, as if the latest
        // price were zero; the percentage is expected as 0.00% rather than the result of dividing
        // by that zero.
        assertEquals("亏损73,000.00 元 百分比 0.00%", tip.toString());
    }
}
