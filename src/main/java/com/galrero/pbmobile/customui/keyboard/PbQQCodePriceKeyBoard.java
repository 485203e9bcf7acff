package com.galrero.pbmobile.customui.keyboard;

import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galrero.pbmobile.R;

/**
 * Price keyboard of the option, stock and gold order pages: a tool bar of price types (counter
 * price, last price, queue price, over price) and FOK/FAK, then digits with point, plus, minus,
 * delete, clear and done.
 */
public class PbQQCodePriceKeyBoard extends PbBaseKeyBoard {

    public boolean mIsGold;
    public LinearLayout mToolBar;
    public LinearLayout mFokFakBar;
    public boolean mChaoYiEnable = false;

    public PbQQCodePriceKeyBoard(Context context, boolean isGold, View.OnClickListener listener, EditText editText) {
        super(context, listener, editText);
        mIsGold = isGold;
        mToolBar = addRow(R.id.btn_price_duishoujia, "对手价", R.id.btn_price_zuixinjia, "最新价",
                R.id.btn_price_guadanjia, "挂单价", R.id.btn_price_chaojia, "超价");
        mFokFakBar = addRow(R.id.pb_key_fok, "FOK", R.id.pb_key_fak, "FAK");
        addDigitKeys();
        setChaoYiEnable(false);
        onThemeChanged();
    }

    public void addDigitKeys() {
        addRow(R.id.btn_price_1, "1", R.id.btn_price_2, "2", R.id.btn_price_3, "3", R.id.btn_price_del, "删除");
        addRow(R.id.btn_price_4, "4", R.id.btn_price_5, "5", R.id.btn_price_6, "6", R.id.btn_price_jia, "+");
        addRow(R.id.btn_price_7, "7", R.id.btn_price_8, "8", R.id.btn_price_9, "9", R.id.btn_price_jian, "-");
        addRow(R.id.btn_price_clear, "清空", R.id.btn_price_0, "0", R.id.btn_price_point, ".", R.id.btn_price_wc, "完成");
    }

    /**
     * Hides the price types and FOK/FAK, leaving the digits.
     */
    public void hideToolBar() {
        mToolBar.setVisibility(View.GONE);
        mFokFakBar.setVisibility(View.GONE);
    }

    /**
     * The over-price key works only on top of a price type.
     */
    public void setChaoYiEnable(boolean enable) {
        mChaoYiEnable = enable;
        TextView key = getKey(R.id.btn_price_chaojia);
        if (key != null) {
            key.setEnabled(enable);
            key.setAlpha(enable ? 1f : 0.4f);
        }
    }

    /**
     * Turns the price-type keys (对手价, 最新价, 挂单价) on or off.
     */
    public void setKJPriceEnable(boolean enable) {
        setKeyEnabled(R.id.btn_price_duishoujia, enable);
        setKeyEnabled(R.id.btn_price_zuixinjia, enable);
        setKeyEnabled(R.id.btn_price_guadanjia, enable);
    }

    public boolean getChaoYiEnable() {
        return mChaoYiEnable;
    }

    public void setFoKEnabled(boolean enable) {
        setKeyEnabled(R.id.pb_key_fok, enable);
    }

    public void setFaKEnabled(boolean enable) {
        setKeyEnabled(R.id.pb_key_fak, enable);
    }

    public void setKeyEnabled(int id, boolean enable) {
        TextView key = getKey(id);
        if (key != null) {
            key.setEnabled(enable);
            key.setAlpha(enable ? 1f : 0.4f);
            if (!enable) {
                setKeySelected(key, false);
            }
        }
    }

    public void setFokSelected(boolean selected) {
        setKeySelected(getKey(R.id.pb_key_fok), selected);
    }

    public void setFakSelected(boolean selected) {
        setKeySelected(getKey(R.id.pb_key_fak), selected);
    }
}
