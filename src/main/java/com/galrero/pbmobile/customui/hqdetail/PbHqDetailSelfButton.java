/*
 * Keeps the record on display and derives both its label and the click action from a fresh
 * watchlist lookup by ContractID and MarketID each time. A click does nothing until refreshData
 * has given a record; the owner and receiver passed with it go as given to the watchlist manager's
 * add and remove calls.
 */
package com.galrero.pbmobile.customui.hqdetail;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.galrero.hqunit.data.PbCodeInfo;
import com.galrero.hqunit.data.PbStockRecord;
import com.galrero.pbkit.selfstock.PbNewSelfDataManager;
import com.galrero.pbmobile.customui.PbTextView;

import java.util.ArrayList;

/**
 * "Add to / remove from watchlist" button of a quote detail: shows whether the contract is in the
 * watchlist and switches it on a click.
 */
public class PbHqDetailSelfButton extends PbTextView implements View.OnClickListener {

    public PbStockRecord mStockRecord;
    /**
     * -1 until the three-argument refreshData sets them.
     */
    public int mOwner = -1;
    public int mReceiver = -1;
    public boolean mPortrait = true;

    public PbHqDetailSelfButton(Context context) {
        this(context, null);
    }

    public PbHqDetailSelfButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(this);
    }

    public void setPortrait(boolean portrait) {
        mPortrait = portrait;
        updateText();
    }

    public void refreshData(PbStockRecord stockRecord) {
        mStockRecord = stockRecord;
        updateText();
    }

    public void refreshData(PbStockRecord stockRecord, int owner, int receiver) {
        mOwner = owner;
        mReceiver = receiver;
        refreshData(stockRecord);
    }

    public boolean isInSelf() {
        return mStockRecord != null
                && PbNewSelfDataManager.getInstance().isExistInSelf(mStockRecord.ContractID, mStockRecord.MarketID);
    }

    public void updateText() {
        boolean inSelf = isInSelf();
        if (mPortrait) {
            // Portrait shows the worded label, landscape the shorter +/- form.
            setText(inSelf ? "删自选" : "加自选");
        } else {
            setText(inSelf ? "-自选" : "+自选");
        }
    }

    @Override
    public void onClick(View v) {
        if (mStockRecord == null) {
            return;
        }
        PbCodeInfo codeInfo = new PbCodeInfo(mStockRecord.MarketID, mStockRecord.ContractID);
        // The current membership decides the action, so each click flips it: a contract in the
        // watchlist is removed, otherwise it is added as a one-item list.
        if (isInSelf()) {
            PbNewSelfDataManager.getInstance().removeFromSelf(mOwner, mReceiver, null, codeInfo);
        } else {
            ArrayList<PbCodeInfo> list = new ArrayList<>(1);
            list.add(codeInfo);
            PbNewSelfDataManager.getInstance().addToSelf(mOwner, mReceiver, null, list);
        }
        // Relabels right after the call, from what the watchlist reports at that moment.
        updateText();
    }
}
