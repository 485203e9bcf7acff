/*
 * Builds rows of label/value text views from a field table whose entries are {label, field ID,
 * coloured flag}, then fills the values from the stored records. setFields rebuilds the views and
 * re-applies the theme, which in turn refreshes the values; updateData stores new records and
 * refreshes. refreshPankou therefore is where values and their colours are written. setFields
 * keeps mFields, mLabels and mValues index-aligned.
 */
package com.galrero.pbmobile.customui.hqdetail;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galrero.hqunit.data.PbStockBaseInfoRecord;
import com.galrero.hqunit.data.PbStockRecord;
import com.galrero.uimanager.data.theme.PbOnThemeChangedListener;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbViewTools;

/**
 * Stock order-book panel (个股盘口): a two-column grid of label and value, each value the record's
 * field by its field ID (换手 from the base info's flow capital); prices take the up/down colour.
 */
public class PbGgPanKouView extends LinearLayout implements PbOnThemeChangedListener {

    //{名称, 字段号, 是否着色}
    public static final Object[][] GG_FIELDS = {
            {"最新", 5, true}, {"涨跌", 32, true}, {"涨幅", 23, true}, {"今开", 2, true},
            {"最高", 3, true}, {"最低", 4, true}, {"昨收", 1, false}, {"均价", 18, true},
            {"成交量", 6, false}, {"换手", 15, false}, {"外盘", 75, false}, {"内盘", 62, false},
            {"涨停", 70, true}, {"跌停", 71, true}};

    public Context mContext;
    public boolean enabled;
    public PbStockRecord stockRecord;
    public PbStockRecord referenceRecord;
    public PbStockBaseInfoRecord baseInfo;
    public Object[][] mFields;
    public TextView[] mLabels;
    public TextView[] mValues;

    public PbGgPanKouView(Context context, boolean enabled) {
        super(context);
        mContext = context;
        this.enabled = enabled;
        setOrientation(VERTICAL);
        setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        setFields(GG_FIELDS);
    }

    /** Rebuilds the grid for these fields, two label/value pairs a row. */
    public void setFields(Object[][] fields) {
        // Only the same array instance skips the rebuild, not an equal one; in the constructor
        // mFields is still null, so the first call always builds.
        if (fields == mFields) {
            return;
        }
        mFields = fields;
        removeAllViews();
        mLabels = new TextView[fields.length];
        mValues = new TextView[fields.length];
        int pad = PbViewTools.dip2px(mContext, 10);
        LinearLayout row = null;
        for (int i = 0; i < fields.length; i++) {
            // A new row starts at every even index, so 14 fields give 7 rows and an odd count
            // leaves one pair in the last row.
            if (i % 2 == 0) {
                row = new LinearLayout(mContext);
                row.setPadding(pad, pad / 2, pad, pad / 2);
                addView(row, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            }
            mLabels[i] = newText((String) fields[i][0], Gravity.START);
            mValues[i] = newText(PbViewTools.VIEW_DEFAULT_EMPTY_PRICE, Gravity.END);
            row.addView(mLabels[i], new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            // Label and value take weights 1 and 1.5, so a row of two pairs splits 1 : 1.5 : 1 :
            // 1.5.
            row.addView(mValues[i], new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1.5f));
        }
        // Colours the new views and fills them from whatever records are already stored.
        onThemeChanged();
    }

    private TextView newText(String text, int gravity) {
        TextView tv = new TextView(mContext);
        tv.setText(text);
        tv.setGravity(gravity | Gravity.CENTER_VERTICAL);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
        tv.setSingleLine();
        return tv;
    }

    public void refreshPankou() {
        for (int i = 0; i < mFields.length; i++) {
            // Field IDs sit as boxed Integer and flags as Boolean in Object slots, so these casts
            // need the tables written that way.
            int fieldId = (Integer) mFields[i][1];
            // With no record every value shows the empty placeholder and keeps the colour it had.
            if (stockRecord == null) {
                mValues[i].setText(PbViewTools.VIEW_DEFAULT_EMPTY_PRICE);
                continue;
            }
            // Field 15 is formatted with the base info; every other field with the reference
            // record.
            String value = fieldId == 15 ? PbViewTools.getStringByFieldID(stockRecord, baseInfo, fieldId)
                    : PbViewTools.getStringByFieldID(stockRecord, fieldId, referenceRecord);
            mValues[i].setText(value);
            // Flagged fields take the record's up/down colour for that field; the others take
            // theme colour c_21_1.
            mValues[i].setTextColor((Boolean) mFields[i][2] ? PbViewTools.getPankouColor(stockRecord, fieldId)
                    : PbThemeManager.getInstance().getColorById("c_21_1"));
        }
    }

    @Override
    public void onThemeChanged() {
        PbThemeManager.getInstance().setBackgroundColor(this, "c_22_4");
        for (int i = 0; i < mFields.length; i++) {
            mLabels[i].setTextColor(PbThemeManager.getInstance().getColorById("c_21_6"));
            mValues[i].setTextColor(PbThemeManager.getInstance().getColorById("c_21_1"));
        }
        // Values are first reset to the neutral colour, and refreshPankou then recolours flagged
        // fields, so without a record they stay neutral.
        refreshPankou();
    }

    public void updateData(PbStockRecord stockRecord, PbStockRecord referRecord, PbStockBaseInfoRecord baseInfo) {
        this.stockRecord = stockRecord;
        this.referenceRecord = referRecord;
        this.baseInfo = baseInfo;
        refreshPankou();
    }
}
