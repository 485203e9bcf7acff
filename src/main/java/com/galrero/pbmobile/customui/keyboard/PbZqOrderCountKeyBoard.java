/*
 * Lays out the stock order quantity keyboard: a row of four quick keys above a digit pad with
 * delete, +, -, clear, 00 and done keys. The quick keys' labels come from mInputType together with
 * the list and unit fields. Changing those fields does nothing to the keys until updateQuickKeys
 * runs again. The quick key ids and the position-share labels are borrowed from
 * PbTradeOrderCountKeyBoard.
 */
package com.galrero.pbmobile.customui.keyboard;

import android.content.Context;
import android.view.View;
import android.widget.EditText;

import com.galrero.pbmobile.R;

/**
 * Quantity keyboard of the stock order page. Its four quick keys take the input type's values:
 * 0 shares of the position (all, 1/2, 1/3, 1/4), 1 fixed amounts of money (fixMoneyList in
 * fixMoneyUnit), 2 fixed counts (fixCountList in fixCountUnit).
 */
public class PbZqOrderCountKeyBoard extends PbBaseKeyBoard {

    /**
     * Values of mInputType. label switches on them, and any value other than 1 or 2 falls back to
     * the position-share labels.
     */
    public static final int INPUT_TYPE_POSITION = 0;
    public static final int INPUT_TYPE_MONEY = 1;
    public static final int INPUT_TYPE_COUNT = 2;

    public int mInputType = INPUT_TYPE_POSITION;
    /**
     * Each list is read at indexes 0 to 3, one per quick key, so it needs at least four entries.
     * For example, index 2 of the money list gives "5万元".
     */
    public int[] fixCountList = {100, 200, 500, 1000};
    public String fixCountUnit = "股";
    public int[] fixMoneyList = {1, 2, 5, 10};
    public String fixMoneyUnit = "万元";

    public PbZqOrderCountKeyBoard(Context context, View.OnClickListener listener, EditText editText) {
        super(context, listener, editText);
        // The quick keys start with empty labels; updateQuickKeys fills them once all rows exist.
        addRow(R.id.btn_count_first, "", R.id.btn_count_second, "", R.id.btn_count_third, "", R.id.btn_count_fourth, "");
        addRow(R.id.btn_count_1, "1", R.id.btn_count_2, "2", R.id.btn_count_3, "3", R.id.btn_count_del, "删除");
        addRow(R.id.btn_count_4, "4", R.id.btn_count_5, "5", R.id.btn_count_6, "6", R.id.btn_count_jia, "+");
        addRow(R.id.btn_count_7, "7", R.id.btn_count_8, "8", R.id.btn_count_9, "9", R.id.btn_count_jian, "-");
        addRow(R.id.btn_count_clear, "清空", R.id.btn_count_0, "0", R.id.btn_count_00, "00", R.id.btn_count_wc, "完成");
        updateQuickKeys();
        onThemeChanged();
    }

    /**
     * Label of quick key index for the current input type.
     */
    public String label(int index) {
        switch (mInputType) {
            case INPUT_TYPE_MONEY:
                return fixMoneyList[index] + fixMoneyUnit;
            case INPUT_TYPE_COUNT:
                return fixCountList[index] + fixCountUnit;
            default:
                return PbTradeOrderCountKeyBoard.ASSETS_LABELS[index];
        }
    }

    public void updateQuickKeys() {
        for (int i = 0; i < PbTradeOrderCountKeyBoard.QUICK_IDS.length; i++) {
            // A quick key that getKey does not find is skipped rather than labelled.
            if (getKey(PbTradeOrderCountKeyBoard.QUICK_IDS[i]) != null) {
                getKey(PbTradeOrderCountKeyBoard.QUICK_IDS[i]).setText(label(i));
            }
        }
    }

    public int getCurrentInputType() {
        return mInputType;
    }

    public int[] getFixCountList() {
        return fixCountList;
    }

    public String getFixCountUnit() {
        return fixCountUnit;
    }

    public int[] getFixMoneyList() {
        return fixMoneyList;
    }

    public String getFixMoneyUnit() {
        return fixMoneyUnit;
    }
}
