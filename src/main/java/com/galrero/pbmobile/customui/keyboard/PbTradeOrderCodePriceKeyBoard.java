package com.galrero.pbmobile.customui.keyboard;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.galrero.pbmobile.R;

import java.util.ArrayList;

/**
 * Price keyboard of the futures order page. A limit-price tab (PRICE_TYPE_XJ) shows the price
 * types and digits, a market-price tab (PRICE_TYPE_SJ) the list of market price kinds; the
 * tool bar also has FOK, FAK and GIS.
 */
public class PbTradeOrderCodePriceKeyBoard extends PbQQCodePriceKeyBoard {

    public static final int PRICE_TYPE_XJ = 110;
    public static final int PRICE_TYPE_SJ = 111;

    public int mCurrentPriceType = PRICE_TYPE_XJ;
    public TextView mXj;
    public TextView mSj;
    public ListView mSjListView;
    public ArrayList<String> mSjDataList = new ArrayList<>();
    public ArrayAdapter<String> mSjAdapter;
    public int mSjSelectIndex = -1;

    public PbTradeOrderCodePriceKeyBoard(Context context, View.OnClickListener listener, EditText editText) {
        super(context, false, listener, editText);
        mXj = addKey(mFokFakBar, R.id.pb_key_xj, "限价");
        mSj = addKey(mFokFakBar, R.id.pb_key_sj, "市价");
        addKey(mFokFakBar, R.id.pb_key_gis, "GIS");
        addRow(R.id.btn_price_zhengfu, "±", R.id.pb_price_next_setting, "设置");
        // the order page has no clear key: its price is cleared with 删除
        setKeyVisible(R.id.btn_price_clear, false);
        mSjDataList.add("市价");
        mSjListView = new ListView(context);
        mSjListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        mSjAdapter = new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, mSjDataList);
        mSjListView.setAdapter(mSjAdapter);
        mSjListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                setSJListAdapterSelectIndex(position);
            }
        });
        mKeyboardView.addView(mSjListView);
        setXianJiaSelected(mXj, true);
        upateKeyboardView();
        onThemeChanged();
    }

    public TextView getXj() {
        return mXj;
    }

    public TextView getSj() {
        return mSj;
    }

    public void setXianJiaSelected(View tab, boolean selected) {
        setKeySelected(tab, selected);
    }

    public void setCurrentPriceType(int type) {
        mCurrentPriceType = type;
    }

    /**
     * Shows the digits for a limit price, the list of market price kinds for a market price.
     */
    public void upateKeyboardView() {
        boolean market = mCurrentPriceType == PRICE_TYPE_SJ;
        mToolBar.setVisibility(market ? View.GONE : View.VISIBLE);
        for (int i = 0; i < mKeyboardView.getChildCount(); i++) {
            View row = mKeyboardView.getChildAt(i);
            if (row != mToolBar && row != mFokFakBar && row != mSjListView) {
                row.setVisibility(market ? View.GONE : View.VISIBLE);
            }
        }
        mSjListView.setVisibility(market ? View.VISIBLE : View.GONE);
    }

    public ArrayList<String> getSjDataList() {
        return mSjDataList;
    }

    /**
     * -1 clears the choice in the market price list.
     */
    public void setSJListAdapterSelectIndex(int index) {
        mSjSelectIndex = index;
        if (index < 0) {
            mSjListView.clearChoices();
        } else {
            mSjListView.setItemChecked(index, true);
        }
    }

    public void setFOKFAKEnabled(boolean enable) {
        setFoKEnabled(enable);
        setFaKEnabled(enable);
    }

    public void setGisSelected(boolean selected) {
        setKeySelected(getKey(R.id.pb_key_gis), selected);
    }
}
