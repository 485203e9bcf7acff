/*
 * Reuses the conditional-order position list and installs its own adapter, which gives the tapped
 * row a three-button menu. The constructor chain creates a CCClickBridge before the view exists,
 * passes it to the superclass, then points it back at this view. Every tap and menu message
 * identifies a position with getCCIndex, which searches mCCData. reloadData must therefore be
 * given the same hold-stock object whose "data" indices the order page uses.
 */
package com.galrero.pbmobile.trade.tradedetailpages.tradedetailviews.tradedetailviews;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.galrero.hqunit.data.PbCodeInfo;
import com.galrero.pbmobile.home.PbOnHScrollListener;
import com.galrero.pbmobile.stockdetail.util.PbTradeUtils;
import com.galrero.pbmobile.trade.conditionalorder.model.PbConditionCCAdapter;
import com.galrero.pbmobile.trade.conditionalorder.widgets.PbConditionCCView;
import com.galrero.pbmobile.utils.PbLocalHandleMsg;
import com.galrero.uimanager.data.PbFutureOption;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.PbTradeData;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbViewTools;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

import java.util.ArrayList;

/**
 * 期货下单页底部的持仓页签。列表与横向滚动沿用持仓视图 PbConditionCCView；
 * 点中一行时向下单页发 100000，arg1 为该持仓在持仓缓存 "data" 中的序号；点中的行(合计行除外)展开菜单
 * 全平、反手、止损止盈，分别发 100001、100002、100006，arg1 同上，bundle 的 cc_click_bundle_name 为合约名称。
 * 横向滚动监听是宿主 Activity(下单页 onAttach 时同样取它)。
 */
public class PbQhNewCCView extends PbConditionCCView {

    /**
     * Null until reloadData runs; while null, getCCIndex returns -1, so taps send nothing.
     */
    public JSONObject mCCData;

    public PbQhNewCCView(Activity activity, Handler handler, Fragment fragment) {
        // Throws ClassCastException if the fragment's host activity does not implement
        // PbOnHScrollListener.
        this(activity, handler, new CCClickBridge(), (PbOnHScrollListener) fragment.getActivity());
    }

    /**
     * Taking the bridge as a parameter lets it be created in the this(...) call, where this cannot
     * be referenced; its view field is filled in right after super returns.
     */
    private PbQhNewCCView(Activity activity, Handler handler, CCClickBridge bridge, PbOnHScrollListener listener) {
        super(activity, handler, bridge, listener);
        bridge.view = this;
        // Assigns a CCMenuAdapter to the inherited adapter field and sets it on the list, so the
        // menu rows are what the list shows.
        adapter = new CCMenuAdapter(activity, handler, listener);
        adapter.setViewClickListener(bridge);
        mCCListView.setAdapter(adapter);
    }

    /**
     * 由持仓与资金记录重建列表
     */
    public void reloadData(JSONObject ccData, JSONObject money) {
        mCCData = ccData;
        // A null result becomes an empty list, so loadListData always receives a list.
        ArrayList<PbFutureOption> list = PbTradeUtils.getFutureOptionsFromCCJson(ccData, money);
        loadListData(list == null ? new ArrayList<>() : list);
    }

    /**
     * 持仓缓存中与该行同市场、同代码、同方向的记录序号，找不到(如合计行)为 -1
     */
    public int getCCIndex(PbFutureOption option) {
        if (option == null || mCCData == null || !(mCCData.get("data") instanceof JSONArray)) {
            return -1;
        }
        JSONArray data = (JSONArray) mCCData.get("data");
        PbTradeData tradeData = PbJYDataManager.getInstance().getCurrentTradeData();
        for (int i = 0; i < data.size(); i++) {
            JSONObject record = (JSONObject) data.get(i);
            String market = record.getAsString("54");
            String code = record.getAsString("63");
            boolean buy = record.getAsString("112") != null && record.getAsString("112").startsWith("0");
            // The record's trade market and code are mapped to a quote contract before comparing,
            // because the option carries quote market and code. A record matches only when market,
            // code and the "112" buy flag all agree. The first match wins, so duplicate records
            // always resolve to the lowest index.
            PbCodeInfo info = tradeData == null ? null : tradeData.getHQCodeInfoFromTrade(market, code);
            if (info != null && info.MarketID == option.getHqMarket() && info.ContractID.equals(option.getHqCode())
                    && buy == option.getMMBZ()) {
                return i;
            }
        }
        return -1;
    }

    public static class CCClickBridge implements IPCCData {
        public PbQhNewCCView view;

        @Override
        public void onItemClicked(PbFutureOption futureOption) {
            // A row that matches no record, such as the total row, sends nothing and does not
            // redraw.
            int index = view.getCCIndex(futureOption);
            if (index < 0 || view.handler == null) {
                return;
            }
            Message message = view.handler.obtainMessage(PbLocalHandleMsg.MSG_ADAPTER_CC_CHOOSE_BUTTON_CLICK);
            message.arg1 = index;
            view.handler.sendMessage(message);
            // 展开或收起该行的菜单
            view.notifyDataSet();
        }

        @Override
        public void requestCCDataPush() {
        }
    }

    /**
     * 持仓列表的适配器，点中的行显示菜单
     */
    public class CCMenuAdapter extends PbConditionCCAdapter {

        /**
         * Parallel arrays: the i-th button built by createMenu sends MENU_MESSAGES[i], so both
         * arrays must keep the same length and order.
         */
        public final String[] MENU_NAMES = {"全平", "反手", "止损止盈"};
        public final int[] MENU_MESSAGES = {PbLocalHandleMsg.MSG_ADAPTER_CC_QUANPING_BUTTON_CLICK,
                PbLocalHandleMsg.MSG_ADAPTER_CC_FANSHOU_BUTTON_CLICK, PbLocalHandleMsg.MSG_ADAPTER_CC_ZSZY_BUTTON_CLICK};

        public CCMenuAdapter(Context context, Handler handler, PbOnHScrollListener listener) {
            super(context, new ArrayList<>(), handler, listener);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View item = super.getView(position, convertView, parent);
            ViewHolder holder = (ViewHolder) item.getTag();
            // A position past the end gives a null option; getCCIndex then returns -1 and the row
            // is returned without a menu.
            PbFutureOption option = position < getCount() ? (PbFutureOption) getItem(position) : null;
            int index = getCCIndex(option);
            // Only the checked row gets a menu, and only when it maps to a hold-stock record.
            if (position != checkedIndex || index < 0) {
                return item;
            }
            // The menu is built once per row view and kept, while listeners are rebound on every
            // bind. A recycled view may now stand for a different position and index.
            if (holder.menuLayout.getChildCount() == 0) {
                holder.menuLayout.addView(createMenu(), new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        PbViewTools.dip2px(mContext, 36)));
            }
            ViewGroup menu = (ViewGroup) holder.menuLayout.getChildAt(0);
            for (int i = 0; i < menu.getChildCount(); i++) {
                final int what = MENU_MESSAGES[i];
                // The lambda captures this bind's index and option, so a click reports the record
                // shown when the row was last bound.
                menu.getChildAt(i).setOnClickListener(v -> {
                    Message message = handler.obtainMessage(what);
                    message.arg1 = index;
                    Bundle bundle = new Bundle();
                    bundle.putString("cc_click_bundle_name", option.getHyName());
                    message.setData(bundle);
                    handler.sendMessage(message);
                });
            }
            holder.menuLayout.setVisibility(View.VISIBLE);
            return item;
        }

        private LinearLayout createMenu() {
            LinearLayout menu = new LinearLayout(mContext);
            menu.setOrientation(LinearLayout.HORIZONTAL);
            menu.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_5_19"));
            for (String name : MENU_NAMES) {
                TextView button = new TextView(mContext);
                button.setText(name);
                button.setGravity(Gravity.CENTER);
                button.setTextColor(PbThemeManager.getInstance().getColorById("c_1_5"));
                button.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_2"));
                // Width 0 with weight 1 gives each of the three buttons an equal share of the row.
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1);
                // The margins are raw pixels, unlike the 36 dp menu height, which goes through
                // dip2px.
                params.setMargins(4, 4, 4, 4);
                menu.addView(button, params);
            }
            return menu;
        }
    }
}
