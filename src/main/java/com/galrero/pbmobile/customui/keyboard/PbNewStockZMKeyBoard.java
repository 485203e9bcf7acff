package com.galrero.pbmobile.customui.keyboard;

import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.PbRoundTextView;

/**
 * Letter keyboard of the search page; with fastSearch it also has the quick-search key.
 */
public class PbNewStockZMKeyBoard extends PbStockZMKeyBoard {

    public PbNewStockZMKeyBoard(Context context, View.OnClickListener listener, EditText editText, boolean fastSearch) {
        super(context, listener, editText);
        addRow(R.id.btn_sz_1, "1", R.id.btn_sz_2, "2", R.id.btn_sz_3, "3", R.id.btn_sz_4, "4", R.id.btn_sz_5, "5",
                R.id.btn_sz_6, "6", R.id.btn_sz_7, "7", R.id.btn_sz_8, "8", R.id.btn_sz_9, "9", R.id.btn_sz_0, "0",
                R.id.btn_sz_gan, "-");
        if (fastSearch) {
            addRow(R.id.btn_zm_fastsearch, "快速搜索");
        }
        onThemeChanged();
    }

    /**
     * The search page reads its keys as PbRoundTextView.
     */
    @Override
    public TextView createKey() {
        return new PbRoundTextView(mContext);
    }
}
