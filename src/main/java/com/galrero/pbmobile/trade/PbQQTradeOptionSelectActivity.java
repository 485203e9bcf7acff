/*
 * Builds a list of the current account's stock option contracts and, on a tap, stores that
 * contract as the current option and closes. optionItems and the displayed names are filled in the
 * same loop, so a list position indexes optionItems directly.
 */
package com.galrero.pbmobile.trade;

import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.galrero.hqunit.data.PbCodeInfo;
import com.galrero.pbmobile.PbBaseActivity;
import com.galrero.pbmobile.R;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.PbTradeData;
import com.galrero.uimanager.data.PbTradeDataItem;
import com.galrero.uimanager.data.tools.PbDataTools;
import com.galrero.uimanager.uidefine.PbUIPageDef;

import java.util.ArrayList;

/**
 * 期权下单页的合约选择（页面 802207）：列出当前账户可交易的股票期权合约，
 * 点选一条即设为当前期权并返回下单页
 */
public class PbQQTradeOptionSelectActivity extends PbBaseActivity {

    public ArrayList<PbTradeDataItem> optionItems = new ArrayList<>();

    @Override
    public void onPreCreated() {
        super.onPreCreated();
        mPagerId = PbUIPageDef.PBPAGE_ID_TRADE_OPTION_SELECT;
        setContentView(R.layout.pb_qq_option_select_activity);
        ((TextView) findViewById(R.id.tv_qq_option_select_title)).setText("选择合约");
        findViewById(R.id.tv_qq_option_select_back).setOnClickListener(v -> finish());

        ArrayList<String> names = new ArrayList<>();
        // With no current trade data the list stays empty.
        PbTradeData tradeData = PbJYDataManager.getInstance().getCurrentTradeData();
        if (tradeData != null) {
            for (PbTradeDataItem item : tradeData.getCanTradeOptionList()) {
                // Only items whose hqMarket the tool treats as stock options are kept; others are
                // left out of both lists.
                if (PbDataTools.isStockQiQuan(item.hqMarket)) {
                    optionItems.add(item);
                    // Each row shows the name and the trade code separated by two spaces.
                    names.add(item.hqName + "  " + item.tradeCode);
                }
            }
        }
        ListView listView = findViewById(R.id.lv_qq_option_select);
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
        listView.setOnItemClickListener((parent, view, position, id) -> {
            PbTradeDataItem item = optionItems.get(position);
            PbCodeInfo codeInfo = new PbCodeInfo();
            // The code info carries only the market and the contract; the market is cast to short
            // to fit MarketID.
            codeInfo.MarketID = (short) item.hqMarket;
            codeInfo.ContractID = item.hqCode;
            PbGlobalData.getInstance().setCurrentOption(codeInfo);
            finish();
        });
    }
}
