/*
 * Grid of money lines at the top of the option position page. The item list is fixed at
 * construction from the position config. The values arrive later from two setters: setMoneyInfo
 * supplies fund-query fields, and setFloatingGainAndTotalMoney supplies the two computed fields.
 * Each setter call redraws the grid.
 */
package com.galrero.pbmobile.trade.optionandstockpages.options.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import androidx.annotation.NonNull;

import com.galrero.pbmobile.trade.optionandstockpages.options.datamanagers.OptionDataManager;
import com.galrero.pbmobile.trade.optionandstockpages.publicviews.PublicExtraInfoViewHolder;
import com.galrero.pbmobile.trade.tradedetailpages.adapters.BaseTradeAdapter;

import java.util.ArrayList;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

/**
 * 期权持仓页头部的资金信息：项目来自持仓配置中 isMoneyInfo 一项的 moneyInfo；
 * 字段 floatingGain、totalMoney 显示计算出的浮动盈亏与总资产，其余取资金查询的记录
 */
public class OptionPostionHeaderAdapter extends BaseTradeAdapter<Object, PublicExtraInfoViewHolder, Context> {

    public final GridView parent;
    public JSONObject moneyInfo;
    public String floatingGain;
    public String totalMoney;

    public OptionPostionHeaderAdapter(Context context, GridView parent) {
        super(context);
        this.parent = parent;
        JSONArray items = new JSONArray();
        JSONArray config = OptionDataManager.getInstance().getPositionJson();
        // If several items are flagged, the last one wins; if none are, the grid has no items. The
        // default config yields four: totalMoney, "93", "94" and floatingGain.
        if (config != null) {
            for (Object o : config) {
                JSONObject item = (JSONObject) o;
                if ("true".equalsIgnoreCase(item.getAsString("isMoneyInfo")) && item.get("moneyInfo") != null) {
                    items = (JSONArray) item.get("moneyInfo");
                }
            }
        }
        dataSets = new ArrayList<Object>(items);
    }

    public void setMoneyInfo(JSONObject moneyInfo) {
        this.moneyInfo = moneyInfo;
        notifyDataSetChanged();
    }

    /**
     * An empty total keeps the one shown before.
     */
    public void setFloatingGainAndTotalMoney(String floatingGain, String totalMoney) {
        // The floating gain is always replaced, so an empty string turns it into "----". The total
        // is kept instead, because calFloatingGain returns "" when asked for the gain only.
        this.floatingGain = floatingGain;
        if (!TextUtils.isEmpty(totalMoney)) {
            this.totalMoney = totalMoney;
        }
        notifyDataSetChanged();
    }

    @Override
    public PublicExtraInfoViewHolder getItemViewHolder(Context context) {
        return new PublicExtraInfoViewHolder(context);
    }

    @Override
    public void onGetViewFinishedConvertingView(PublicExtraInfoViewHolder holder, @NonNull Object data, int position, View convertView, ViewGroup parent) {
        JSONObject item = (JSONObject) data;
        String field = item.getAsString("field");
        String value;
        if ("floatingGain".equalsIgnoreCase(field)) {
            value = floatingGain;
        } else if ("totalMoney".equalsIgnoreCase(field)) {
            value = totalMoney;
        } else {
            value = moneyInfo == null ? null : moneyInfo.getAsString(field);
        }
        // Each cell reads "name:value", for example "可用资金:----" until a fund record containing
        // "93" arrives.
        holder.setText(item.getAsString("name") + ":" + (TextUtils.isEmpty(value) ? "----" : value));
    }
}
