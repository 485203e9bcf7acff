/*
 * Builds a trade list screen from the pb_jy_qh_cj_fragment layout: it binds the scroll parent,
 * divider, header row and ListView, colours them from the theme, and fills the header with one
 * weighted cell per title from TradeConfManager. The adapter passed to setAdapter is set on the
 * list and also kept, so notifyDataSetChanged can refresh it later.
 */
package com.galrero.pbmobile.trade.tradedetailpages.tradedetailviews.views;

import android.view.Gravity;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.fragment.app.FragmentActivity;

import com.galrero.pbmobile.R;
import com.galrero.pbmobile.trade.tradedetailpages.datamanager.TradeConfManager;
import com.galrero.pbmobile.trade.tradedetailpages.utils.PbTradeDetailUtils;
import com.galrero.uimanager.data.theme.PbThemeManager;

import java.util.List;

/**
 * 功能：分别表示委托view，成交view，持仓view，对应的activity
 *
 */

public class DealingsViewHolder extends EntrustAndDealingBaseViewHolder<FragmentActivity> {

    public LinearLayout llTitleContainer;

    /**
     * Stays null until setAdapter runs, so notifyDataSetChanged only works after that call.
     */
    public BaseAdapter adapter;

    public View pbhsv_parent;

    public View divider;

    public DealingsViewHolder(FragmentActivity activity) {
        super(activity);
    }

    @Override
    public void assignViews(View view) {
        pbhsv_parent = findViewById(R.id.pbhsv_parent);
        divider = findViewById(R.id.divider);
        llTitleContainer = (LinearLayout) findViewById(R.id.ll_order_list_header);
        lvTradeDealings = (ListView) findViewById(R.id.lv_trade_dealings);
        // Colours are applied only after the lookups above, because initViewColors uses all three
        // views.
        initViewColors();
    }

    public void initViewColors(){
        pbhsv_parent.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_2"));
        llTitleContainer.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_22_4"));
        divider.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_12"));
    }

    public void setAdapter(BaseAdapter adapter){
        lvTradeDealings.setAdapter(adapter);
        this.adapter = adapter;
    }
    public ListView lvTradeDealings;
    @Override
    public ListView getListView() {
        return lvTradeDealings;
    }

    @Override
    public LinearLayout getTitleContainer() {
        return llTitleContainer;
    }

    @Override
    public List<String> getTitles() {
        return TradeConfManager.getInstance().getdealingTitles();
    }

    @Override
    public int getViewResId() {
        return R.layout.pb_jy_qh_cj_fragment;
    }

    /**
     * Widths are relative weights on zero-width cells, so each cell gets its weight divided by the
     * row total. With five titles the total is 260+130+204+176+240 = 1010, so on a 1080 px row the
     * first, left-aligned cell is about 1080*260/1010 ≈ 278 px.
     */
    @Override
    public void initListTitles() {
        // An empty title list leaves the header row without cells.
        if(PbTradeDetailUtils.isListEmpty(getTitles())){
            return;
        }

        int gravity = Gravity.LEFT;
        float weight = 1;
        for (int index = 0;index< getTitles().size();index++){
            if(index == 0) {
                gravity = Gravity.LEFT;
                weight = 260;
            }else {
                gravity = Gravity.RIGHT;
                if(index == 1){
                    weight = 130;
                }else if(index == 2){
                    weight = 204;
                }else if(index == 3){
                    weight = 176;
                }else {
                    // Every title after the fifth also gets weight 240.
                    weight = 240;
                }
            }
            addTitleCell(getTitleContainer(),getTitles().get(index),weight,gravity);
        }
    }

    public void notifyDataSetChanged(){
        adapter.notifyDataSetChanged();
    }
}
