/*
 * Shows one row per contract from the data input; the adapter makes and fills each row. rows and
 * contracts are parallel lists, where index i of one matches index i of the other. updateData
 * rebuilds both together, and the push and theme paths index them on that basis. A push refills
 * only rows whose contract matches by market id and contract id.
 */
package com.galrero.pbmobile.customui.push;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import com.galrero.hqunit.data.PbCodeInfo;
import com.galrero.uimanager.data.theme.PbThemeManager;

import java.util.ArrayList;
import java.util.List;

/**
 * List of quote rows, one per contract of its data input; a push redraws the rows of the pushed
 * contracts.
 */
public class PbPushUpdateView extends LinearLayout implements PbPushUpdate {

    public PbBindFieldsAdapter adapter;
    public PbPushDataInput<?> dataInput;
    public ArrayList<View> rows = new ArrayList<>();
    public List<PbCodeInfo> contracts = new ArrayList<>();

    public PbPushUpdateView(Context context, PbBindFieldsAdapter adapter) {
        super(context);
        this.adapter = adapter;
        setOrientation(VERTICAL);
    }

    public void setContracts(PbPushDataInput<?> input) {
        dataInput = input;
        updateData();
    }

    /**
     * Rebuilds the rows from the data input.
     */
    public void updateData() {
        removeAllViews();
        rows.clear();
        List<PbCodeInfo> list = dataInput != null ? dataInput.getContracts() : null;
        // The list is copied, so later changes in the data input cannot put contracts out of step
        // with rows before updateData runs again.
        contracts = list != null ? new ArrayList<>(list) : new ArrayList<PbCodeInfo>();
        for (PbCodeInfo codeInfo : contracts) {
            View row = adapter.createRow(this);
            adapter.bindRow(row, codeInfo);
            addView(row);
            rows.add(row);
        }
    }

    @Override
    public void onContractsPush(ArrayList<PbCodeInfo> obj) {
        if (obj == null) {
            return;
        }
        for (PbCodeInfo pushed : obj) {
            for (int i = 0; i < contracts.size(); i++) {
                PbCodeInfo shown = contracts.get(i);
                // A contract shown twice has both of its rows refilled; pushed contracts that are
                // not shown are ignored.
                if (shown.MarketID == pushed.MarketID && shown.ContractID != null
                        && shown.ContractID.equals(pushed.ContractID)) {
                    adapter.bindRow(rows.get(i), shown);
                }
            }
        }
    }

    public void onThemeChanged() {
        // Refilling every row also refreshes its colours, since bindRow takes them from the theme
        // or the quote.
        setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_1"));
        for (int i = 0; i < rows.size(); i++) {
            adapter.bindRow(rows.get(i), contracts.get(i));
        }
    }
}
