package com.galrero.pbmobile.trade.optionandstockpages.combinedstrategy.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galrero.pbmobile.trade.optionandstockpages.combinedstrategy.views.PbOptionNameCustomView;
import com.galrero.uimanager.data.theme.PbThemeManager;

import net.minidev.json.JSONArray;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * 组合策略保证金列表：每行为策略名称（"64"）与两腿合约（PbOptionNameCustomView），第二腿后为组合数量（"130"）与保证金（"152"）
 */
public class PbCombineStrategyMarginAdapter extends PbCombineStrategyBaseAdapter {

    public JSONArray datas = new JSONArray();

    public ArrayList<String> fieldNames = new ArrayList<>(Arrays.asList("130", "152"));

    @Override
    public JSONArray getDatasInChildren() {
        return datas;
    }

    @Override
    public View getViewInChildren(int position, View convertView, ViewGroup parent) {
        LinearLayout row = new LinearLayout(parent.getContext());
        row.setOrientation(LinearLayout.VERTICAL);
        row.setPadding(24, 24, 24, 24);
        TextView name = new TextView(parent.getContext());
        name.setText(getStep(position, "64"));
        name.setTextColor(PbThemeManager.getInstance().getColorById("c_1_4"));
        PbOptionNameCustomView legs = new PbOptionNameCustomView(parent.getContext());
        legs.setView(getItem(position), fieldNames);
        row.addView(name);
        row.addView(legs);
        return row;
    }
}
