/*
 * Builds the stock-code digit keyboard inside the base class's constructor. It adds five rows from
 * top to bottom, each as key id and label pairs, then applies the theme once every key exists.
 */
package com.galrero.pbmobile.customui.keyboard;

import android.content.Context;
import android.view.View;
import android.widget.EditText;

import com.galrero.pbmobile.R;

/**
 * Digit keyboard for stock codes, with the common code prefixes (600, 601, 000, 002, 300) and a
 * key to the letter keyboard.
 */
public class PbStockDigitKeyBoard extends PbBaseKeyBoard {

    public PbStockDigitKeyBoard(Context context, View.OnClickListener listener, EditText editText) {
        super(context, listener, editText);
        // The top row holds the five code-prefix keys; each id is followed by the label that key
        // gets.
        addRow(R.id.btn_digit_600, "600", R.id.btn_digit_601, "601", R.id.btn_digit_000, "000",
                R.id.btn_digit_002, "002", R.id.btn_digit_300, "300");
        addRow(R.id.btn_digit_1, "1", R.id.btn_digit_2, "2", R.id.btn_digit_3, "3", R.id.btn_digit_del, "删除");
        addRow(R.id.btn_digit_4, "4", R.id.btn_digit_5, "5", R.id.btn_digit_6, "6", R.id.btn_digit_clear, "清空");
        addRow(R.id.btn_digit_7, "7", R.id.btn_digit_8, "8", R.id.btn_digit_9, "9", R.id.btn_digit_ABC, "ABC");
        addRow(R.id.btn_digit_back, "隐藏", R.id.btn_digit_0, "0", R.id.btn_digit_confirm, "确定");
        // Called last so the theme reaches every key added above.
        onThemeChanged();
    }
}
