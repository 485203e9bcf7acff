/*
 * Builds the adapter rows from the current account's cancellable-order cache: each cache record as
 * it is, then one synthetic row flagged "isTotal". The adapter owns the checked row index. This
 * view only clears it when it falls past the new rows, and keeps it scrolled into view after
 * resizes.
 */
package com.galrero.pbmobile.trade.tradedetailpages.tradedetailviews.tradedetailviews;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.PbHandler;
import com.galrero.pbmobile.trade.tradedetailpages.adapters.CancellableListAdapter;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.PbTradeData;
import com.galrero.uimanager.data.theme.PbThemeManager;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 期货下单页底部的可撤委托页签：当前账号的可撤委托(GetDRWT_CD)逐行列出，序号与可撤缓存一致
 * (撤单 100011、改价 100013 的 arg1 即该序号)，末尾一行合计可撤数量，点其按钮全撤(100016)。
 */
public class PbQhKCView extends FrameLayout {

    public Activity mActivity;
    public PbHandler mHandler;
    public ListView mListView;
    public CancellableListAdapter mAdapter;

    public PbQhKCView(Activity activity, PbHandler handler) {
        super(activity);
        mActivity = activity;
        mHandler = handler;
        View root = LayoutInflater.from(activity).inflate(R.layout.pb_qh_kc_view, this, true);
        mListView = root.findViewById(R.id.pb_qh_kc_listview);
        mAdapter = new CancellableListAdapter(activity, new ArrayList<>(), handler, true);
        mListView.setAdapter(mAdapter);
        initViewColors();
    }

    /**
     * 底部区域展开或收起后，让展开了菜单的那一行仍在可见范围内
     */
    public void setupExpansionLayoutListener() {
        // Not registered by the constructor; it must be called. It fires on every layout, but only
        // a height change with a checked index inside the list scrolls, so ordinary relayouts
        // leave the scroll position alone.
        addOnLayoutChangeListener((v, l, t, r, b, ol, ot, or, ob) -> {
            if (b - t != ob - ot && mAdapter.mCurrentCheckedIndex >= 0
                    && mAdapter.mCurrentCheckedIndex < mAdapter.getCount()) {
                mListView.setSelection(mAdapter.mCurrentCheckedIndex);
            }
        });
    }

    /**
     * 从当前交易账号重读可撤委托
     */
    public void updateData() {
        List<Object> rows = new ArrayList<>();
        PbTradeData tradeData = PbJYDataManager.getInstance().getCurrentTradeData();
        JSONArray cdList = tradeData == null ? null : tradeData.GetDRWT_CD();
        if (cdList != null && !cdList.isEmpty()) {
            // Sums "130" minus "113" over all records; records with 10 and 4, then 5 and 5, give a
            // total of 6.
            int total = 0;
            for (Object row : cdList) {
                JSONObject record = (JSONObject) row;
                rows.add(record);
                total += PbSTD.StringToInt(record.getAsString("130")) - PbSTD.StringToInt(record.getAsString("113"));
            }
            JSONObject totalRow = new JSONObject();
            totalRow.put("isTotal", "true");
            totalRow.put("name", "合计");
            totalRow.put("kcslTotal", String.valueOf(total));
            rows.add(totalRow);
        }
        // With no trade data or an empty cache there are no rows and no total row. A checked index
        // of 5 with three rows is then cleared before the adapter gets the new data.
        if (mAdapter.mCurrentCheckedIndex >= rows.size()) {
            mAdapter.clearCheckIndex();
        }
        mAdapter.setResultData(rows);
    }

    public void notifyDataSet() {
        mAdapter.notifyDataSetChanged();
    }

    public void initViewColors() {
        setBackgroundColor(PbThemeManager.getInstance().getColorById("c_22_4"));
    }
}
