package com.galrero.pbmobile.search;

import android.content.Intent;

import com.galrero.pbmobile.PbBaseActivity;
import com.galrero.uimanager.data.PbStockSearchDataItem;
import com.galrero.uimanager.uicontroll.PbUICommand;
import com.galrero.uimanager.uicontroll.PbUIManager;
import com.galrero.uimanager.uidefine.PbUIPageDef;

/**
 * Quick contract search for trade (page 802313): opens the search page in trade mode and hands
 * the chosen contract (PbStockSearchActivity.SEARCH_RESULT_ITEM) back to the page that asked; when
 * no page asked, opens the futures order page on it.
 */
public class PbQuickSearchActivity extends PbBaseActivity {

    public static final int REQUEST_SEARCH = 1;

    @Override
    public void onPreCreated() {
        super.onPreCreated();
        Intent intent = new Intent(this, PbStockSearchActivity.class);
        if (getIntent() != null && getIntent().getExtras() != null) {
            intent.putExtras(getIntent().getExtras());
        }
        intent.putExtra(PbStockSearchActivity.IS_SEARCH_FROM_TRADE, true);
        startActivityForResult(intent, REQUEST_SEARCH);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_SEARCH) {
            setResult(resultCode, data);
            if (resultCode == RESULT_OK && getCallingActivity() == null) {
                // 没有页面等结果（交易首页的快速搜索）：在所选合约上打开期货下单页
                PbStockSearchDataItem item = (PbStockSearchDataItem) data.getSerializableExtra(PbStockSearchActivity.SEARCH_RESULT_ITEM);
                Intent order = new Intent().putExtra("pageId", PbUIPageDef.PBPAGE_ID_TRADE_FUTURE_XD).putExtra("MarketID", item.market).putExtra("ContractID", item.code);
                PbUIManager.getInstance().execUICommand(new PbUICommand(PbUIPageDef.PBPAGE_ID_TRADE_FUTURE_XD, this, order, false));
            }
        }
        finish();
    }
}
