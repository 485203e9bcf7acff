/*
 * Margin rows for the combined-strategy page. The activity fills the inherited datas array through
 * updateListWithDatas. Each row stacks the strategy name, the two legs drawn by
 * PbOptionNameCustomView, and a quantity-and-margin line.
 */
package com.galrero.pbmobile.trade.optionandstockpages.combinedstrategy.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galrero.pbmobile.trade.optionandstockpages.combinedstrategy.views.PbOptionNameCustomView;
import com.galrero.uimanager.data.theme.PbThemeManager;

import net.minidev.json.JSONArray;

/**
 * 组合策略保证金列表：每行为策略名称（"64"）、两腿合约（PbOptionNameCustomView）与一行组合数量（"130"）和保证金（"152"）
 */
public class PbCombineStrategyMarginAdapter extends PbCombineStrategyBaseAdapter {

    public JSONArray datas = new JSONArray();

    @Override
    public JSONArray getDatasInChildren() {
        return datas;
    }

    @Override
    public View getViewInChildren(int position, View convertView, ViewGroup parent) {
        // A fresh row is built on every call and convertView is not reused, so no text from an
        // earlier row can remain.
        LinearLayout row = new LinearLayout(parent.getContext());
        row.setOrientation(LinearLayout.VERTICAL);
        row.setPadding(24, 24, 24, 24);
        TextView name = new TextView(parent.getContext());
        name.setText(getStep(position, "64"));
        name.setTextColor(PbThemeManager.getInstance().getColorById("c_1_4"));
        PbOptionNameCustomView legs = new PbOptionNameCustomView(parent.getContext());
        legs.setView(getItem(position), null);
        TextView amount = new TextView(parent.getContext());
        // With "130" = 2 and "152" = 1500.00 this reads "数量：2张  保证金：1500.00"; missing fields print
        // as empty.
        amount.setText("数量：" + getStep(position, "130") + "张  保证金：" + getStep(position, "152"));
        amount.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
        row.addView(name);
        row.addView(legs);
        row.addView(amount);
        return row;
    }
}
