package com.galrero.pbmobile.customui.keyboard;

import android.content.Context;
import android.view.View;
import android.widget.EditText;

/**
 * The digit keyboard of the search and option pages.
 */
public class PbNewStockDigitKeyBoard extends PbStockDigitKeyBoard {

    public PbNewStockDigitKeyBoard(Context context, View.OnClickListener listener, EditText editText) {
        super(context, listener, editText);
    }
}
