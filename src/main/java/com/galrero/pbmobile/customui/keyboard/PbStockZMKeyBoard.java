package com.galrero.pbmobile.customui.keyboard;

import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.galrero.pbmobile.R;

/**
 * Letter keyboard (QWERTY) for contract codes and pinyin initials, with a key back to the digits.
 */
public class PbStockZMKeyBoard extends PbBaseKeyBoard {

    public static final String[] ROWS = {"qwertyuiop", "asdfghjkl", "zxcvbnm"};

    public PbStockZMKeyBoard(Context context, View.OnClickListener listener, EditText editText) {
        this(context, listener, editText, true);
    }

    /**
     * showSpace false: codes have no spaces, so the space key is left out.
     */
    public PbStockZMKeyBoard(Context context, View.OnClickListener listener, EditText editText, boolean showSpace) {
        super(context, listener, editText);
        for (String letters : ROWS) {
            LinearLayout row = addRow();
            for (char c : letters.toCharArray()) {
                addKey(row, letterId(c), String.valueOf(Character.toUpperCase(c)));
            }
        }
        addRow(R.id.btn_zm_123, "123", R.id.btn_zm_space, "空格", R.id.btn_zm_confirm, "确定");
        if (!showSpace && getKey(R.id.btn_zm_space) != null) {
            getKey(R.id.btn_zm_space).setVisibility(View.GONE);
        }
        onThemeChanged();
    }

    /**
     * The id of letter key c, btn_zm_a to btn_zm_z.
     */
    public int letterId(char c) {
        return mContext.getResources().getIdentifier("btn_zm_" + c, "id", mContext.getPackageName());
    }
}
