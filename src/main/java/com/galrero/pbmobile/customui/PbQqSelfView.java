/*
 * Shows a full-size list of the user's self-selected contracts, keeping only those in stock-option
 * markets. The constructor reads the screen size, inflates the layout, creates the shared
 * nameItems list and adapter, and applies theme colours. updateData reloads all self-selected
 * codes from the self-stock manager and looks each one up in the quote name table. It keeps
 * matching option items in nameItems and refreshes the adapter, which also gets the handler.
 */
package com.galrero.pbmobile.customui;

import android.content.Context;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.galrero.hqunit.data.PbCodeInfo;
import com.galrero.hqunit.data.PbNameTableItem;
import com.galrero.pbkit.hq.PbHQDataManager;
import com.galrero.pbkit.selfstock.PbNewSelfDataManager;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.trade.adapter.PbQqSelfListViewAdapter;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbDataTools;
import com.galrero.uimanager.data.tools.PbViewTools;

import java.util.ArrayList;

public class PbQqSelfView extends LinearLayout implements AdapterView.OnItemClickListener{
    /**
     * Same list object passed to the adapter; loadSelfStocks refills it in place, so the adapter's
     * data follows it after a notify.
     */
    public ArrayList<PbNameTableItem> nameItems;
    public ArrayList<PbCodeInfo> codeInfos;
    /**
     * Number of self-selected codes fetched, counted before the option filter, so it can exceed
     * nameItems.size().
     */
    public int count = 0;
    public PbQqSelfListViewAdapter adapter;
    public DisplayMetrics screenMetrics;

    public Context mContext;
    public View rootView;

    public ListView listView;
    public Handler handler;

    public PbQqSelfView(Context context, Handler handler) {
        super(context);
        mContext = context;
        this.handler = handler;
        // initView creates the adapter with this.handler, so the handler is assigned before it
        // runs.
        initScreenSize();
        initView(context);
    }

    private void initScreenSize() {
        screenMetrics = PbViewTools.getScreenSize(mContext);
    }

    private void loadSelfStocks() {
        // nameItems is only created in initView, so this load depends on the constructor having
        // finished.
        nameItems.clear();

        if (codeInfos == null) {
            codeInfos = new ArrayList<>();
        }
        codeInfos.clear();
        ArrayList<PbCodeInfo> list = PbNewSelfDataManager.getInstance().getAllSelfStockList();
        if (list != null && list.size() > 0) {
            codeInfos.addAll(list);
        }

        count = codeInfos.size();
        for (int i = 0; i < count; i++) {
            PbCodeInfo codeInfo = codeInfos.get(i);
            PbNameTableItem item = null;
            item = PbHQDataManager.getInstance().getNameTableItem(codeInfo.MarketID, codeInfo.ContractID);
            // Codes with no name-table entry, or outside a stock-option market, are dropped.
            if (item != null && PbDataTools.isStockQiQuan(item.MarketID)) {
                nameItems.add(item);
            }
        }

    }

    private void initView(Context context) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        rootView = inflater.inflate(R.layout.pb_jy_qq_self_view, null);

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        rootView.setLayoutParams(params);
        setFocusable(true);
        setFocusableInTouchMode(true);

        // listView is always null on the single call from the constructor, so the list, its click
        // listener and the adapter are set up once.
        if (listView == null) {
            listView = (ListView) rootView.findViewById(R.id.pb_qq_trade_cc_listview);
            listView.setOnItemClickListener(this);
            nameItems = new ArrayList<PbNameTableItem>();
            adapter = new PbQqSelfListViewAdapter(mContext, nameItems, handler);
            listView.setAdapter(adapter);
        }

        applyTheme();

        addView(rootView);

        setLayoutParams(new LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    private void applyTheme() {
        // Each call colours one child view of rootView with a named theme colour; the header row,
        // its three caption texts and the two dividers are covered.
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.divider1, "c_4_12");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.lLayout_order_list_header, "c_4_4");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.tv_option_name, "c_1_7");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.tv_nowprice, "c_1_7");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.tv_zdf, "c_1_7");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.divider2, "c_4_12");
    }

    private void refreshData() {
        loadSelfStocks();
        adapter.notifyDataSetChanged();
    }

    public void updateData() {
        // Public entry point for the owner to reload the list from the current self-selected
        // codes.
        refreshData();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }
}
