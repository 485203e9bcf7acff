package com.galrero.pbmobile.trade.optionandstockpages.combinedstrategy;

import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.galrero.pbmobile.PbBaseActivity;
import com.galrero.pbmobile.R;

/**
 * 期权组合策略页（页面 802212、802213）：标题与返回；列表无数据时写“暂无数据”；策略的列表与申报在各自的包装视图中
 */
public class PbOptionCombinedStrategyActivity extends PbBaseActivity {

    @Override
    public void onPreCreated() {
        super.onPreCreated();
        mPagerId = getIntent().getIntExtra("pageId", 802212);
        setContentView(R.layout.pb_qq_option_select_activity);
        ((TextView) findViewById(R.id.tv_qq_option_select_title)).setText("组合策略");
        findViewById(R.id.tv_qq_option_select_back).setOnClickListener(v -> finish());
        ListView listView = (ListView) findViewById(R.id.lv_qq_option_select);
        TextView emptyView = new TextView(this);
        emptyView.setText("暂无数据");
        emptyView.setPadding(24, 24, 24, 24);
        ((ViewGroup) listView.getParent()).addView(emptyView);
        listView.setEmptyView(emptyView);
    }
}
