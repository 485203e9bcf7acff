/*
 * Inflates row views from layoutId and fills them with quotes. bindRow reads the contract's record
 * from the quote data manager. For each field pair it sets that view's text to the field's string,
 * coloured either with the field's colour or with the theme's plain text colour.
 */
package com.galrero.pbmobile.customui.push;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galrero.hqunit.data.PbCodeInfo;
import com.galrero.hqunit.data.PbStockRecord;
import com.galrero.pbkit.hq.PbHQDataManager;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbViewTools;

import java.util.ArrayList;

/**
 * Makes the row of a contract from a row layout and fills each field cell from the contract's
 * quote.
 */
public class PbBindFieldsAdapter {

    public int layoutId;
    public ArrayList<PbFieldPair> fields;

    public PbBindFieldsAdapter(int layoutId, ArrayList<PbFieldPair> fields) {
        this.layoutId = layoutId;
        this.fields = fields;
    }

    public View createRow(ViewGroup parent) {
        // attachToRoot false gives the row the parent's layout params without adding it; the
        // caller adds it.
        return LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false);
    }

    public void bindRow(View row, PbCodeInfo codeInfo) {
        PbStockRecord record = new PbStockRecord();
        PbHQDataManager.getInstance().getHQData(record, codeInfo.MarketID, codeInfo.ContractID, 0);
        for (PbFieldPair field : fields) {
            View view = row.findViewById(field.viewId);
            // A missing view, or one that is not a TextView, is skipped, so a layout may leave
            // fields out.
            if (!(view instanceof TextView)) {
                continue;
            }
            TextView text = (TextView) view;
            text.setText(PbViewTools.getStringByFieldID(record, field.fieldId));
            text.setTextColor(field.colored ? PbViewTools.getColorByFieldID(record, field.fieldId)
                    : PbThemeManager.getInstance().getColorById("c_21_1"));
        }
    }
}
