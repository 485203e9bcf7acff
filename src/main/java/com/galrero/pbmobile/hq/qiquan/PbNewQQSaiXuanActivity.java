/*
 * Builds a grid of four screening conditions and a text list below it. Tapping a condition runs
 * choose, which reads the current underlying from the PbHqQiQuanDataManager created here and
 * fetches that underlying's field 5 price and its call or put list. It then keeps the options on
 * the chosen side of their strike. results and the list adapter are filled in step, so openDetail
 * can find a tapped row's record by the same position.
 */
package com.galrero.pbmobile.hq.qiquan;

import android.content.Intent;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.galrero.hqunit.data.PbCodeInfo;
import com.galrero.hqunit.data.PbStockRecord;
import com.galrero.pbkit.hq.PbHQDataManager;
import com.galrero.pbmobile.PbBaseActivity;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.PbGridView;
import com.galrero.pbmobile.hq.adapter.PbCorrectHotGridViewAdapter;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.tools.PbViewTools;
import com.galrero.uimanager.uicontroll.PbUICommand;
import com.galrero.uimanager.uicontroll.PbUIManager;
import com.galrero.uimanager.uidefine.PbUIPageDef;

import java.util.ArrayList;

/**
 * The option screener (page 801311) of the underlying and expiry chosen on the option board:
 * calls or puts, in or out of the money, by the underlying's last price against each strike.
 * A row opens the contract.
 */
public class PbNewQQSaiXuanActivity extends PbBaseActivity {

    /**
     * Order matters because choose decodes the grid position: an index below 2 means calls and an
     * even index means in the money, so 3 is puts out of the money.
     */
    public static final String[][] CONDITIONS = {{"认购", "实值"}, {"认购", "虚值"}, {"认沽", "实值"}, {"认沽", "虚值"}};

    public PbHqQiQuanDataManager dataManager;
    public PbCorrectHotGridViewAdapter gridAdapter;
    /**
     * Records behind the list rows, in the same order and length as listAdapter's strings.
     */
    public ArrayList<PbStockRecord> results = new ArrayList<>();
    public ArrayAdapter<String> listAdapter;

    @Override
    public void onPreCreated() {
        super.onPreCreated();
        setContentView(R.layout.pb_qq_saixuan_activity);
        ImageView back = findViewById(R.id.img_public_head_left_back);
        back.setImageResource(R.drawable.pb_my_setting_back_selector);
        back.setOnClickListener(v -> finish());

        dataManager = new PbHqQiQuanDataManager();
        // A null result shows a prompt instead of a name, and choose then returns with an empty
        // list.
        PbBiaoDiCodeInfo biaodi = dataManager.getCurrentBiaodiInfo();
        ((TextView) findViewById(R.id.pb_qq_saixuan_biaodi)).setText(biaodi == null ? "请先在期权行情中选择标的" : "标的：" + biaodi.showName);

        ArrayList<PbGridView> grids = new ArrayList<>();
        for (String[] condition : CONDITIONS) {
            grids.add(new PbGridView(condition[0], condition[1]));
        }
        gridAdapter = new PbCorrectHotGridViewAdapter(grids, this);
        GridView gridView = findViewById(R.id.pb_qq_saixuan_grid);
        gridView.setAdapter(gridAdapter);
        gridView.setOnItemClickListener((parent, view, position, id) -> choose(position));

        listAdapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, new ArrayList<String>());
        ListView listView = findViewById(R.id.pb_qq_saixuan_list);
        listView.setAdapter(listAdapter);
        listView.setOnItemClickListener((parent, view, position, id) -> openDetail(position));
    }

    /**
     * Lists the options of condition position: 0/1 calls in/out of the money, 2/3 puts.
     */
    public void choose(int position) {
        gridAdapter.setSeclection(position);
        gridAdapter.notifyDataSetChanged();
        // Both lists are cleared first, so any early return below leaves an empty list rather than
        // the previous condition's rows.
        results.clear();
        listAdapter.clear();
        PbBiaoDiCodeInfo biaodi = dataManager.getCurrentBiaodiInfo();
        if (biaodi == null) {
            return;
        }
        boolean call = position < 2;
        boolean inTheMoney = position % 2 == 0;
        PbStockRecord underlying = new PbStockRecord();
        PbHQDataManager.getInstance().getHQData(underlying, biaodi.marketId, biaodi.code, 0);
        float underlyingPrice = PbViewTools.getPriceByFieldNo(5, underlying);
        ArrayList<PbCodeInfo> codes = PbHQDataManager.getInstance().getOptionList(biaodi.pbCode, biaodi.marketId, biaodi.date, call ? 0 : 1);
        // With no option list or a non-positive price nothing is screened, since the strike test
        // needs a price.
        if (codes == null || underlyingPrice <= 0) {
            return;
        }
        for (PbCodeInfo code : codes) {
            PbStockRecord option = new PbStockRecord();
            // Options whose quote the manager does not fill are skipped and never reach results.
            if (!PbHQDataManager.getInstance().getHQData(option, code.MarketID, code.ContractID, code.GroupFlag)) {
                continue;
            }
            float strike = option.OptionRecord.StrikePrice;
            // At equal price both tests are false, so an at-the-money contract is listed as out of
            // the money for calls and puts alike. For example, with a price of 3.00 and a strike
            // of 2.90 the call is in the money and the put is not.
            boolean itm = call ? underlyingPrice > strike : underlyingPrice < strike;
            if (itm == inTheMoney) {
                results.add(option);
                listAdapter.add(option.ContractName + "  " + PbViewTools.getStringByFieldID(option, 5));
            }
        }
    }

    public void openDetail(int position) {
        // The list position indexes results directly, because every listAdapter.add is paired with
        // a results.add.
        PbStockRecord option = results.get(position);
        Intent intent = new Intent();
        intent.putExtra("market", option.MarketID);
        intent.putExtra("code", option.ContractID);
        intent.putExtra("groupflag", option.GroupFlag);
        // Empties the shared contract array; unlike the hot contracts view, this page puts nothing
        // into it.
        PbGlobalData.getInstance().mCurrentStockArray.clear();
        PbUIManager.getInstance().execUICommand(new PbUICommand(PbUIPageDef.PBPAGE_ID_STOCK_DETAIL, this, intent, false));
    }
}
