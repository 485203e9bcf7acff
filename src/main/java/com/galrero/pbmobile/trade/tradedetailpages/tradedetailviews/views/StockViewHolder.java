/*
 * Binds the pb_jy_qh_cc_fragment layout's info grid and list view, each filled by a
 * BaseTradeAdapter. Unlike the other holders it has no title row or column weights, and it sets
 * its adapters on the views without keeping them in fields.
 */
package com.galrero.pbmobile.trade.tradedetailpages.tradedetailviews.views;

import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import androidx.fragment.app.FragmentActivity;

import com.galrero.pbmobile.R;
import com.galrero.pbmobile.trade.tradedetailpages.adapters.BaseTradeAdapter;
import com.galrero.pbmobile.trade.tradedetailpages.tradedetailviews.BaseViewHolder;

import java.util.List;

/**
 * 功能：分别表示委托view，成交view，持仓view，对应的activity
 *
 */

public class StockViewHolder extends BaseViewHolder<FragmentActivity> {



    public List<String> stockInfoTitles;

    public GridView gvBasicStockInfos;
    public ListView lvStockList;

    public StockViewHolder(FragmentActivity activity) {
        super(activity);
    }

    @Override
    public void assignViews(View view) {
        gvBasicStockInfos = (GridView) findViewById(R.id.pb_info_view);
        lvStockList = (ListView) findViewById(R.id.lv_stock);
    }

    /**
     * Relies on assignViews having found the grid. Otherwise the field is still null.
     */
    public void setGridAdapter(BaseTradeAdapter adapter){
        gvBasicStockInfos.setAdapter(adapter);
    }

    public void setListAdapter(BaseTradeAdapter adapter){
        lvStockList.setAdapter(adapter);
    }

    /**
     * Returns null until assignViews has run.
     */
    public ListView getListView(){
        return lvStockList;
    }

    @Override
    public int getViewResId() {
        return R.layout.pb_jy_qh_cc_fragment;
    }
}
