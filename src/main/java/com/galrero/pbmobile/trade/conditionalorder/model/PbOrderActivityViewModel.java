/*
 * Holds the state shared by a conditional-order screen: the chosen condition entry, a
 * futures-option object and the option contract's quote record. The quote record sits in LiveData,
 * so observers are told each time it is replaced. The option record is never left null: the
 * constructor seeds an empty record, and both setOptionStock overloads put a fresh empty one in
 * its place when the input is missing. getConditionType falls back to getDefaultConditionType
 * until an entry with a positive id has been set.
 */
package com.galrero.pbmobile.trade.conditionalorder.model;

import android.text.TextUtils;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.galrero.hqunit.data.PbStockRecord;
import com.galrero.pbkit.hq.PbHQDataManager;
import com.galrero.uimanager.data.PbFutureOption;

public class PbOrderActivityViewModel extends ViewModel {

    public PbConEntryEntity conEntryEntity;
    public PbFutureOption futureOption;
    /**
     * Observed by the UI; getOptionStock reads its current value, and getOptionStockLive exposes
     * the holder itself for observing.
     */
    public MutableLiveData<PbStockRecord> optionStock;

    public PbOrderActivityViewModel() {
        super();
        PbStockRecord pbStockRecord = new PbStockRecord();
        optionStock = new MutableLiveData<>();
        optionStock.setValue(pbStockRecord);
        conEntryEntity = new PbConEntryEntity();
    }

    public PbConEntryEntity getConEntryEntity() {
        return conEntryEntity;
    }

    public int getConditionType() {
        // Returns the entry's id only when it is positive; a null entry or an id of 0 or less
        // yields the default of 100.
        if (conEntryEntity != null && conEntryEntity.getId() > 0) {
            return conEntryEntity.getId();
        }
        return getDefaultConditionType();
    }

    public PbFutureOption getFutureOption() {
        return futureOption;
    }

    public PbStockRecord getOptionStock() {
        return optionStock.getValue();
    }

    public MutableLiveData<PbStockRecord> getOptionStockLive() {
        return optionStock;
    }

    public void setConEntryEntity(PbConEntryEntity id) {
        // A null argument is ignored, so the current entry is kept rather than cleared.
        if (id != null) {
            this.conEntryEntity = id;
        }
    }

    public void setFutureOption(PbFutureOption futureOption) {
        this.futureOption = futureOption;
    }

    public void setOptionStock(PbStockRecord stock) {
        // A null stock publishes a new empty record instead, so getOptionStock never returns null.
        if (stock != null) {
            optionStock.setValue(stock);
        } else {
            optionStock.setValue(new PbStockRecord());
        }
    }

    public void setOptionStock(int marketID, String contractID) {
        // An empty contract code or market 0 cannot identify a contract, so an empty record is
        // published instead.
        if (TextUtils.isEmpty(contractID) || marketID == 0) {
            setOptionStock((PbStockRecord) null);
        } else {
            PbStockRecord stockRecord = new PbStockRecord();
            stockRecord.MarketID = (short) marketID;
            stockRecord.ContractID = contractID;
            // The record is filled from the quote data manager before it is published with
            // setValue, which LiveData requires to run on the main thread.
            PbHQDataManager.getInstance().getHQData(stockRecord, (short) marketID, contractID, 0);
            optionStock.setValue(stockRecord);
        }
    }

    public int getDefaultConditionType() {
        return 100;
    }
}
