/*
 * Builds the option position page, where the base holder supplies column headers and list from the
 * position config, and this holder adds a fund-info grid at the top. assignViews must run before
 * setAdapter or getHeaderGridView, because gvHeader stays null until then. Row clicks are wired to
 * the base content list, not to the header grid.
 */
package com.galrero.pbmobile.trade.optionandstockpages.options.views;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.galrero.pbmobile.R;
import com.galrero.pbmobile.trade.optionandstockpages.options.adapters.OptionPostionHeaderAdapter;
import com.galrero.pbmobile.trade.optionandstockpages.options.datamanagers.OptionDataManager;
import com.galrero.pbmobile.trade.optionandstockpages.publicviews.BaseOptionStockViewHolder;

import net.minidev.json.JSONArray;

/**
 * 期权持仓页：头部资金信息表格、列标题加持仓列表
 */
public class OptionPositionViewHolder extends BaseOptionStockViewHolder<Context> {

    public GridView gvHeader;

    public OptionPositionViewHolder(Context context) {
        super(context);
    }

    @Override
    public JSONArray getConfig() {
        return OptionDataManager.getInstance().getPositionJson();
    }

    @Override
    public void assignViews(View view) {
        super.assignViews(view);
        gvHeader = findViewById(R.id.gv_header_info);
        // Made visible here, so a page whose holder does not run this override leaves the grid in
        // whatever state the layout gives it.
        gvHeader.setVisibility(View.VISIBLE);
    }

    public GridView getHeaderGridView() {
        return gvHeader;
    }

    public void setAdapter(OptionPostionHeaderAdapter adapter) {
        gvHeader.setAdapter(adapter);
    }

    public void setOnItemClickedListener(AdapterView.OnItemClickListener listener) {
        // lvContent comes from the base holder and is set by super.assignViews, so this also needs
        // assignViews to have run first.
        lvContent.setOnItemClickListener(listener);
    }
}
