/*
 * Sets up the entrust list screen from the pb_jy_qh_wt_fragment layout. It binds the header row
 * and list, colours the scroll parent, header and divider from the theme, and builds the header
 * with its own column weights, where the fourth column is centred. The adapter passed to
 * setEntrustListAdapter is kept, so it can be refreshed later or given a JSON result array through
 * setListData. The column count reported to the scroll container comes straight from the
 * configured entrust titles.
 */
package com.galrero.pbmobile.trade.tradedetailpages.tradedetailviews.views;

import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.fragment.app.FragmentActivity;

import com.galrero.pbmobile.R;
import com.galrero.pbmobile.trade.tradedetailpages.adapters.BaseTradeAdapter;
import com.galrero.pbmobile.trade.tradedetailpages.adapters.EntrustListAdapter;
import com.galrero.pbmobile.trade.tradedetailpages.datamanager.TradeConfManager;
import com.galrero.pbmobile.trade.tradedetailpages.utils.PbTradeDetailUtils;
import com.galrero.uimanager.data.theme.PbThemeManager;

import java.util.List;

import net.minidev.json.JSONArray;

/**
 * 功能：分别表示委托view，成交view，持仓view，对应的activity
 *
 */

public class EntrustViewHolder extends EntrustAndDealingBaseViewHolder<FragmentActivity> {


    public LinearLayout llTitleContainer;
    /**
     * Null until setEntrustListAdapter is called. notifyDataSetChanged and setListData depend on
     * it being set.
     */
    public BaseTradeAdapter adapter;

    public EntrustViewHolder(FragmentActivity activity) {
        super(activity);
    }

    @Override
    public void assignViews(View view) {
        llTitleContainer = (LinearLayout) findViewById(R.id.ll_order_list_header);
        lvEntrustList = (ListView) findViewById(R.id.lv_trade_detail_entrust);
        initViewColors();
    }

    public void initViewColors(){
        // These calls look the views up again by id instead of using fields, so the scroll parent
        // and divider need no fields in this class.
        findViewById(R.id.pbhsv_parent).setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_2"));
        findViewById(R.id.ll_order_list_header).setBackgroundColor(PbThemeManager.getInstance().getColorById("c_22_4"));
        findViewById(R.id.divider).setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_12"));
    }

    @Override
    public int getTitleCellCounts(){
        return TradeConfManager.getInstance().getEntrustTitles().size();
    }

    @Override
    public LinearLayout getTitleContainer() {
        return llTitleContainer;
    }

    @Override
    public List<String> getTitles() {
        return TradeConfManager.getInstance().getEntrustTitles();
    }

    @Override
    public int getViewResId() {
        return R.layout.pb_jy_qh_wt_fragment;
    }

    /**
     * The weights are 250, 134, 231 and 240, then 156 for every later column. With six titles the
     * total is 250+134+231+240+156+156 = 1167, so the centred fourth cell gets 240/1167 ≈ 21% of
     * the row.
     */
    @Override
    public void initListTitles() {
        if(PbTradeDetailUtils.isListEmpty(getTitles())){
            return;
        }

        int gravity = Gravity.LEFT;
        float weight = 1;
        for (int index = 0;index< getTitles().size();index++){
            if(index == 0) {
                gravity = Gravity.LEFT;
                weight = 250;
            }else if(index == 1){
                gravity = Gravity.RIGHT;
                weight = 134;
            }else if(index == 2){
                gravity = Gravity.RIGHT;
                weight = 231;
            }else if(index == 3){
                gravity = Gravity.CENTER;
                weight = 240;
            }else if(index > 3){
                gravity = Gravity.RIGHT;
                weight = 156;
            }
            addTitleCell(getTitleContainer(),getTitles().get(index),weight,gravity);
        }
    }

    public void setEntrustListAdapter(BaseTradeAdapter adapter){
        lvEntrustList.setAdapter(adapter);
        this.adapter = adapter;
    }
    public ListView lvEntrustList;

    @Override
    public ListView getListView() {
        return lvEntrustList;
    }


    public void notifyDataSetChanged(){
        adapter.notifyDataSetChanged();
    }

    /**
     * The array is passed on only when the current adapter is an EntrustListAdapter. With any
     * other adapter, or with none set, the call does nothing.
     */
    public void setListData(JSONArray resultData){
        if(adapter instanceof EntrustListAdapter){
            adapter.setResultData(resultData);
        }
    }
}
