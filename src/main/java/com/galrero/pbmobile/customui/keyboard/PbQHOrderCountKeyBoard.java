package com.galrero.pbmobile.customui.keyboard;

import android.content.Context;
import android.view.View;
import android.widget.EditText;

import com.galrero.pbmobile.R;

/**
 * Quantity keyboard of the futures, option and gold order pages: digits, "00", plus and minus,
 * delete, clear and done. mType is the page's market kind ("6" options, "7" gold).
 */
public class PbQHOrderCountKeyBoard extends PbBaseKeyBoard {

    public String mType;

    public PbQHOrderCountKeyBoard(String type, Context context, View.OnClickListener listener, EditText editText) {
        super(context, listener, editText);
        mType = type;
        addCountKeys();
        onThemeChanged();
    }

    public PbQHOrderCountKeyBoard(Context context, View.OnClickListener listener, EditText editText) {
        this("", context, listener, editText);
    }

    public void addCountKeys() {
        addRow(R.id.btn_count_1, "1", R.id.btn_count_2, "2", R.id.btn_count_3, "3", R.id.btn_count_del, "删除");
        addRow(R.id.btn_count_4, "4", R.id.btn_count_5, "5", R.id.btn_count_6, "6", R.id.btn_count_jia, "+");
        addRow(R.id.btn_count_7, "7", R.id.btn_count_8, "8", R.id.btn_count_9, "9", R.id.btn_count_jian, "-");
        addRow(R.id.btn_count_clear, "清空", R.id.btn_count_0, "0", R.id.btn_count_00, "00", R.id.btn_count_wc, "完成");
    }
}
