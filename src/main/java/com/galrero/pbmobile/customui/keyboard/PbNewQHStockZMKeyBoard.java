/*
 * Adds no keys of its own; the parent constructors build every key, including the digit row and,
 * with fastSearch, the quick-search row.
 */
package com.galrero.pbmobile.customui.keyboard;

import android.content.Context;
import android.view.View;
import android.widget.EditText;

/**
 * Letter keyboard for futures and option contract codes.
 */
public class PbNewQHStockZMKeyBoard extends PbNewStockZMKeyBoard {

    public PbNewQHStockZMKeyBoard(Context context, View.OnClickListener listener, EditText editText, boolean fastSearch) {
        super(context, listener, editText, fastSearch);
    }
}
