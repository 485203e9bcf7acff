/*
 * Records whether an order trigger tracks another contract, and holds that contract's quote
 * record. The no-argument constructor makes a non-tracking setting with an empty record. The
 * PbCodeInfo constructor marks the setting as tracking and fills the record from the quote data
 * manager. updateTargetStock re-reads quotes for the record's own market and code, and
 * isProperStock reports whether the record names a contract at all.
 */
package com.galrero.pbmobile.trade.conditionalorder.model;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.galrero.hqunit.data.PbCodeInfo;
import com.galrero.hqunit.data.PbStockRecord;
import com.galrero.pbkit.hq.PbHQDataManager;

public class PbTriggerSetting {
    public boolean isTracking;
    public PbStockRecord targetStock;

    public PbTriggerSetting() {
        isTracking = false;
        targetStock = new PbStockRecord();
    }

    public PbTriggerSetting(PbCodeInfo target) {
        isTracking = true;
        fillTargetStock(target);
    }

    private void fillTargetStock(PbCodeInfo target) {
        // targetStock has no initializer, so in the tracking constructor it is still null here;
        // this line makes sure a record exists even when the target is null or has no code.
        if (targetStock == null) targetStock = new PbStockRecord();
        if (target != null && !TextUtils.isEmpty(target.ContractID)) {
            PbHQDataManager.getInstance().getHQData(targetStock, target.MarketID, target.ContractID, target.GroupFlag);
        }
    }

    public boolean isChanged() {
        return true;
    }

    public PbStockRecord getTarget() {
        return targetStock;
    }

    public boolean isProperStock() {
        // Needs a non-empty contract code and a non-zero market, the same fields setOptionStock
        // elsewhere treats as the minimum to identify a contract.
        return targetStock != null
                && !TextUtils.isEmpty(targetStock.ContractID)
                && targetStock.MarketID != 0;
    }

    public void updateTargetStock() {
        if (targetStock != null) {
            PbHQDataManager.getInstance().getHQData(targetStock, targetStock.MarketID, targetStock.ContractID, targetStock.GroupFlag);
        }
    }

    @NonNull
    @Override
    public String toString() {
        // targetStock is dereferenced only when tracking; both constructors leave it non-null.
        return isTracking ? " \n" + " tracking target:" + targetStock.toString()
                : " no tracking contract!";
    }
}
