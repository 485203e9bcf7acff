/*
 * Shows combined-strategy margin for one exchange. The page ID from the intent picks Shanghai or
 * Shenzhen, and that choice sets both the title and the market sent with query 6127. onPreCreated
 * builds the list, its adapter and its empty view. Each onResume sends the query through
 * PbOptionCombinedStrategyUtils.requestWT. onDataAllReturn then either feeds the reply into the
 * adapter or shows an error dialog. The activity keeps no rows itself; the adapter's array holds
 * them.
 */
package com.galrero.pbmobile.trade.optionandstockpages.combinedstrategy;

import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.galrero.pbmobile.PbBaseActivity;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.hq.ReferenceHandlerInterface;
import com.galrero.pbmobile.hq.ReferencePbHandler;
import com.galrero.pbmobile.trade.optionandstockpages.combinedstrategy.adapter.PbCombineStrategyMarginAdapter;
import com.galrero.uimanager.uidefine.PbUIPageDef;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

/**
 * 期权组合策略页（页面 802212 上海、802213 深圳）：标题与返回；打开时查询当前账号在该交易所期权市场的组合策略持仓，
 * 列出策略、两腿、数量与保证金，列表无数据时写“暂无数据”
 */
public class PbOptionCombinedStrategyActivity extends PbBaseActivity implements ReferenceHandlerInterface {

    public PbCombineStrategyMarginAdapter adapter;

    @Override
    public void onPreCreated() {
        super.onPreCreated();
        // Without a "pageId" extra the page defaults to Shanghai, so any ID other than the
        // Shenzhen one shows Shanghai data.
        mPagerId = getIntent().getIntExtra("pageId", PbUIPageDef.PBPAGE_ID_TRADE_OPTION_ZHCLBZJ_SH);
        mBaseHandler = new ReferencePbHandler(this);
        setContentView(R.layout.pb_qq_option_select_activity);
        ((TextView) findViewById(R.id.tv_qq_option_select_title)).setText(mPagerId == PbUIPageDef.PBPAGE_ID_TRADE_OPTION_ZHCLBZJ_SZ ? "深圳组合策略保证金" : "上海组合策略保证金");
        findViewById(R.id.tv_qq_option_select_back).setOnClickListener(v -> finish());
        ListView listView = (ListView) findViewById(R.id.lv_qq_option_select);
        // The empty view is added to the list's parent because setEmptyView only toggles
        // visibility, and the view must already be in the layout to appear.
        TextView emptyView = new TextView(this);
        emptyView.setText("暂无数据");
        emptyView.setPadding(24, 24, 24, 24);
        ((ViewGroup) listView.getParent()).addView(emptyView);
        listView.setEmptyView(emptyView);
        adapter = new PbCombineStrategyMarginAdapter();
        listView.setAdapter(adapter);
    }

    /**
     * The query runs on every resume, not only on create, so the rows reload whenever the page
     * returns to the front.
     */
    @Override
    public void onResume() {
        super.onResume();
        // 6127：首次提交未给出组合策略持仓的功能号，此为桩柜台应答的功能号
        PbOptionCombinedStrategyUtils.requestWT(6127, "{\"54\":\"" + (mPagerId == PbUIPageDef.PBPAGE_ID_TRADE_OPTION_ZHCLBZJ_SZ ? "SZQQ-A" : "SHQQ-A") + "\"}");
    }

    @Override
    public void onDataAllReturn(int moduleId, int reqNo, int functionNo, long errorCode, int reservId, JSONObject jData) {
        // Replies to other function numbers, and null payloads, are ignored.
        if (functionNo != 6127 || jData == null) {
            return;
        }
        // A negative error code shows the reply's "2" text and leaves the current list untouched.
        if (errorCode < 0) {
            PbOptionCombinedStrategyUtils.showErrorDialog(jData.getAsString("2"));
            return;
        }
        // A reply without a "data" array empties the list, which brings up the "暂无数据" view.
        adapter.updateListWithDatas((JSONArray) jData.get("data"));
    }

    @Override
    public void onDataPush(int moduleId, int reqNo, int functionNo, long errorCode, int reservId, JSONObject jData) {
    }

    @Override
    public void onOtherMessage(int what, Bundle bundle) {
    }
}
