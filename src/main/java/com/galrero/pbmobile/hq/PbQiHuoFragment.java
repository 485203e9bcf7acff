package com.galrero.pbmobile.hq;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.galrero.commutils.fileutils.PbJSONArray;
import com.galrero.commutils.fileutils.PbJSONObject;
import com.galrero.commutils.fileutils.PbLog;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.hqunit.data.PbCodeInfo;
import com.galrero.hqunit.data.PbNameTableItem;
import com.galrero.hqunit.data.PbStockRecord;
import com.galrero.pbkit.config.system.PbBaseMarketConfigBean;
import com.galrero.pbkit.config.system.PbFuturesConfigBean;
import com.galrero.pbkit.hq.PbHQController;
import com.galrero.pbkit.hq.PbHQDataManager;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.PbHandler;
import com.galrero.pbmobile.customui.PbObserverCHScrollView;
import com.galrero.pbmobile.hq.adapter.PbTOfferHQRightListAdapter;
import com.galrero.pbmobile.settings.PbQHBlockBreedsActivity;
import com.galrero.pbmobile.settings.broadcast.PbBroadcast;
import com.galrero.uimanager.data.PbCUserMarket;
import com.galrero.uimanager.data.PbCUserMarketMenu;
import com.galrero.uimanager.data.PbCUserMarketMenuRule;
import com.galrero.uimanager.data.PbMyTitleSetting;
import com.galrero.uimanager.data.tools.PbViewTools;
import com.galrero.uimanager.uidefine.PbUIPageDef;

import net.minidev.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;

/**
 * The futures market page (hq id 11, page 801300): a tab per market of the futures config, the
 * contracts of the chosen market (or of one of its menus, chosen in the left drawer) in rows with
 * the configured field columns, live through a subscription of the rows in sight. A tap on a field
 * title sorts the rows by that field: descending, ascending, then back to the name-table order.
 * The spot, gold, overseas, bank and stock pages are the same page over their own config.
 */
public class PbQiHuoFragment extends PbHQBaseFragment {

    public static final String TAG = "PbQiHuoFragment";
    // rows subscribed beyond the ones in sight, and when nothing has been laid out yet
    public static final int SUBSCRIBE_EXTRA = 5;
    public static final int SUBSCRIBE_DEFAULT = 30;

    public LinearLayout marketTabsLayout;
    public LinearLayout headTitlesLayout;
    public PbObserverCHScrollView headScrollView;
    public FrameLayout topLayout;
    public ListView listView;
    public TextView emptyView;
    public PbTOfferHQRightListAdapter mAdapter;

    public ArrayList<PbCUserMarket> mMarkets = new ArrayList<>();
    public int mCurrentMarketIndex = 0;
    // all contracts of the chosen market, in name-table order
    public ArrayList<PbNameTableItem> mMarketItems = new ArrayList<>();
    // the rows shown: the chosen menu of the market, sorted when a field is chosen
    public ArrayList<PbNameTableItem> mShowItems = new ArrayList<>();
    public LinkedHashMap<String, ArrayList<PbNameTableItem>> mTableItemMap = new LinkedHashMap<>();
    public int mSortFieldId = -1;
    public boolean mSortDescend = true;

    public boolean mFromMyHQ = false;
    public PbWoDeHangQingFragment mMyHQFragment;
    // reloads the market when the futures breeds blocked in the settings change
    public BroadcastReceiver mBlockReceiver;

    public PbQiHuoFragment() {
        mPagerId = getListPageId();
    }

    /**
     * The table type PbTOfferHQRightListAdapter picks its field titles by.
     */
    public int getTableType() {
        return 11;
    }

    public int getListPageId() {
        return PbUIPageDef.PBPAGE_ID_HQ_QH;
    }

    public PbBaseMarketConfigBean getConfigBean() {
        return PbFuturesConfigBean.getInstance();
    }

    public ArrayList<PbCUserMarket> loadMarkets() {
        ArrayList<PbCUserMarket> list = getConfigBean().getSettingList();
        return list == null ? new ArrayList<PbCUserMarket>() : list;
    }

    public ArrayList<PbMyTitleSetting> getTitleSettings() {
        return getConfigBean().getTitleSettingArray_DZ();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mOwner = mPagerId;
        mReceiver = mPagerId;
        mBaseHandler = new PbHandler() {
            @Override
            public void handleMessage(Message msg) {
                // quote data reaches this page through the HQ listener; UI messages carry nothing
                // it shows
            }
        };
        mBlockReceiver = PbBroadcast.getInstance().register(getContext(), PbQHBlockBreedsActivity.BLOCK_COMPLETE_ACTION,
                (context, intent) -> loadMarket(mCurrentMarketIndex));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        PbBroadcast.getInstance().unRegisterBroadcast(getContext(), mBlockReceiver);
    }

    /**
     * The main activity hands on the results of pages opened from this page's drawer: the blocked
     * breeds page returns under its request code.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == PbQHBlockBreedsActivity.BLOCK_REQUEST_CODE) {
            loadMarket(mCurrentMarketIndex);
        }
    }

    @Override
    public void addChildView() {
        View child = View.inflate(mActivity, R.layout.pb_hq_market_list_fragment, null);
        // inside my quotes, that page's title bar and tabs stand for this one's (as the options page does)
        if (mFromMyHQ) {
            incl_head_titlebar.setVisibility(View.GONE);
        }
        mflContent.addView(child, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        marketTabsLayout = child.findViewById(R.id.pb_hq_market_tabs);
        headTitlesLayout = child.findViewById(R.id.pb_hq_market_head_titles);
        headScrollView = child.findViewById(R.id.pb_hq_market_head_scroll);
        topLayout = child.findViewById(R.id.pb_hq_market_top);
        listView = child.findViewById(R.id.pb_hq_market_list);
        emptyView = child.findViewById(R.id.pb_hq_market_empty);

        clearHScrollView();
        addHScrollView(headScrollView);
        mAdapter = new PbTOfferHQRightListAdapter(mActivity, this, mShowItems, false, 5, getTableType(), mActivity);
        listView.setAdapter(mAdapter);
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (scrollState == SCROLL_STATE_IDLE) {
                    subscribeShownRows();
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });

        mMarkets = loadMarkets();
        buildMarketTabs();
        buildHeadTitles();
        if (mCurrentMarketIndex >= mMarkets.size()) {
            mCurrentMarketIndex = 0;
        }
        loadMarket(mCurrentMarketIndex);
    }

    private void buildMarketTabs() {
        marketTabsLayout.removeAllViews();
        // from my quotes the tabs of that page pick the market
        marketTabsLayout.setVisibility(mFromMyHQ ? View.GONE : View.VISIBLE);
        for (int i = 0; i < mMarkets.size(); i++) {
            final int index = i;
            addMarketTab(mMarkets.get(i).mName, v -> switchMarket(index));
        }
        updateTabColors();
    }

    /** A tab of the market row (the stock page's plate tabs too). */
    public TextView addMarketTab(String name, View.OnClickListener listener) {
        TextView tab = new TextView(mActivity);
        tab.setText(name);
        tab.setGravity(Gravity.CENTER);
        tab.setPadding(PbViewTools.dip2px(mActivity, 12), 0, PbViewTools.dip2px(mActivity, 12), 0);
        tab.setOnClickListener(listener);
        marketTabsLayout.addView(tab, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return tab;
    }

    public void updateTabColors() {
        for (int i = 0; i < marketTabsLayout.getChildCount(); i++) {
            TextView tab = (TextView) marketTabsLayout.getChildAt(i);
            tab.setTextColor(i == mCurrentMarketIndex ? Color.parseColor("#FF2F6FE0") : Color.parseColor("#FF555555"));
        }
    }

    private void buildHeadTitles() {
        headTitlesLayout.removeAllViews();
        ArrayList<PbMyTitleSetting> titles = getTitleSettings();
        if (titles == null) {
            return;
        }
        int width = mAdapter.getRightItemWidthPx();
        for (PbMyTitleSetting setting : titles) {
            final int fieldId = PbSTD.StringToInt(setting.id);
            TextView title = new TextView(mActivity);
            title.setText(titleText(setting.name, fieldId));
            title.setGravity(Gravity.CENTER);
            title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
            title.setTextColor(Color.parseColor("#FF666666"));
            title.setTag(setting.name);
            title.setOnClickListener(v -> onTitleClick(fieldId));
            headTitlesLayout.addView(title, new LinearLayout.LayoutParams(width, ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

    private String titleText(String name, int fieldId) {
        if (fieldId != mSortFieldId) {
            return name;
        }
        return name + (mSortDescend ? "↓" : "↑");
    }

    private void refreshHeadTitles() {
        ArrayList<PbMyTitleSetting> titles = getTitleSettings();
        for (int i = 0; titles != null && i < titles.size() && i < headTitlesLayout.getChildCount(); i++) {
            ((TextView) headTitlesLayout.getChildAt(i)).setText(titleText(titles.get(i).name, PbSTD.StringToInt(titles.get(i).id)));
        }
    }

    /**
     * A tap on a field title: a new field sorts descending, the same field then ascending, and a
     * third tap goes back to the name-table order.
     */
    public void onTitleClick(int fieldId) {
        if (fieldId != mSortFieldId) {
            mSortFieldId = fieldId;
            mSortDescend = true;
        } else if (mSortDescend) {
            mSortDescend = false;
        } else {
            mSortFieldId = -1;
        }
        refreshHeadTitles();
        showItems(currentGroupItems());
    }

    public void switchMarket(int index) {
        if (index < 0 || index >= mMarkets.size()) {
            return;
        }
        mCurrentMarketIndex = index;
        updateTabColors();
        mCurrentItem = ALLINDEX;
        updatePublicHeaderLeftTV(ALLINDEX, true);
        loadMarket(index);
    }

    /**
     * Reads the contracts of the market at index from the name table, by the rules of each of its
     * menus; a menu becomes a group of the left drawer.
     */
    public void loadMarket(int index) {
        mMarketItems.clear();
        mTableItemMap.clear();
        // the breeds blocked in the settings leave the futures markets' lists
        boolean honourBlocks = getConfigBean() == PbFuturesConfigBean.getInstance();
        if (index >= 0 && index < mMarkets.size()) {
            ArrayList<PbCUserMarketMenu> menus = mMarkets.get(index).getMarketMenuList();
            if (menus != null) {
                for (PbCUserMarketMenu menu : menus) {
                    ArrayList<PbNameTableItem> items = getMenuStocks(menu);
                    for (int i = items.size() - 1; honourBlocks && i >= 0; i--) {
                        if (PbQHBlockBreedsActivity.isContractBlocked(items.get(i).ContractID)) {
                            items.remove(i);
                        }
                    }
                    if (menu.mTitle != null) {
                        mTableItemMap.put(menu.mTitle, items);
                    }
                    for (PbNameTableItem item : items) {
                        if (!containsItem(mMarketItems, item) && !(honourBlocks && PbQHBlockBreedsActivity.isContractBlocked(item.ContractID))) {
                            mMarketItems.add(item);
                        }
                    }
                }
            }
        }
        showItems(currentGroupItems());
    }

    private static boolean containsItem(ArrayList<PbNameTableItem> list, PbNameTableItem item) {
        for (PbNameTableItem one : list) {
            if (one.MarketID == item.MarketID && one.ContractID.equals(item.ContractID)) {
                return true;
            }
        }
        return false;
    }

    public static ArrayList<PbNameTableItem> getMenuStocks(PbCUserMarketMenu menu) {
        ArrayList<PbNameTableItem> items = new ArrayList<>();
        if (menu == null || menu.mRules == null) {
            return items;
        }
        for (PbCUserMarketMenuRule rule : menu.mRules) {
            short marketId = (short) PbSTD.StringToInt(rule.mMarketID);
            if (marketId <= 0 || rule.mCategory == null) {
                continue;
            }
            ArrayList<PbNameTableItem> nameTables = null;
            if (rule.mCategory.equalsIgnoreCase("MarketAndCode")) {
                nameTables = PbHQDataManager.getInstance().getNameTableArrayByCode(marketId, rule.mCode);
            } else if (rule.mCategory.equalsIgnoreCase("MarketAndGroup")) {
                nameTables = PbHQDataManager.getInstance().getNameTableArrayByGroup(marketId, rule.mGroupCode);
            } else if (rule.mCategory.equalsIgnoreCase("Market")) {
                nameTables = PbHQDataManager.getInstance().getNameTableArray(marketId);
            }
            if (nameTables != null) {
                items.addAll(nameTables);
            }
        }
        return items;
    }

    private ArrayList<PbNameTableItem> currentGroupItems() {
        if (mCurrentItem == null || ALLINDEX.equals(mCurrentItem) || !mTableItemMap.containsKey(mCurrentItem)) {
            return mMarketItems;
        }
        return mTableItemMap.get(mCurrentItem);
    }

    private void showItems(ArrayList<PbNameTableItem> items) {
        ArrayList<PbNameTableItem> shown = new ArrayList<>(items);
        if (mSortFieldId >= 0) {
            sortItems(shown, mSortFieldId, mSortDescend);
        }
        mShowItems.clear();
        mShowItems.addAll(shown);
        if (mAdapter != null) {
            mAdapter.setDatas(mShowItems);
            mAdapter.notifyDataSetChanged();
        }
        if (emptyView != null) {
            emptyView.setVisibility(mShowItems.isEmpty() ? View.VISIBLE : View.GONE);
        }
        if (listView != null && !mShowItems.isEmpty()) {
            listView.setSelection(0);
            // the range is read once the list is laid out at the top
            listView.post(this::subscribeShownRows);
        } else {
            subscribeShownRows();
        }
    }

    /**
     * Orders items by the quote value of fieldId (the one the row shows in that column); a contract
     * without a quote goes last either way.
     */
    public static void sortItems(ArrayList<PbNameTableItem> items, int fieldId, final boolean descend) {
        final HashMap<PbNameTableItem, Float> values = new HashMap<>();
        for (PbNameTableItem item : items) {
            PbStockRecord record = new PbStockRecord();
            if (PbHQDataManager.getInstance().getHQData(record, item.MarketID, item.ContractID, item.GroupFlag)) {
                values.put(item, PbViewTools.getPriceByFieldNo(fieldId, record));
            }
        }
        Collections.sort(items, (a, b) -> {
            Float va = values.get(a);
            Float vb = values.get(b);
            if (va == null || vb == null) {
                return va == null ? (vb == null ? 0 : 1) : -1;
            }
            return descend ? Float.compare(vb, va) : Float.compare(va, vb);
        });
    }

    /**
     * Subscribes the rows in sight (and a few beyond) with the fields the columns show.
     */
    public void subscribeShownRows() {
        if ((mShowItems.isEmpty() && getExtraSubscribeCodes() == null) || isHidden()) {
            return;
        }
        ArrayList<String> fields = new ArrayList<>();
        ArrayList<PbMyTitleSetting> titles = getTitleSettings();
        if (titles != null) {
            for (PbMyTitleSetting setting : titles) {
                fields.add(setting.id);
            }
        }
        subscribeRows(mOwner, mReceiver, mShowItems, listView, fields, getExtraSubscribeCodes());
    }

    /**
     * Contracts the page shows outside its rows, subscribed with them.
     */
    public ArrayList<PbCodeInfo> getExtraSubscribeCodes() {
        return null;
    }

    /**
     * Subscribes the quotes of the rows of listView in sight, a few beyond them, or the first
     * SUBSCRIBE_DEFAULT rows before the list is laid out.
     */
    public static int subscribeRows(int owner, int receiver, ArrayList<PbNameTableItem> items, ListView listView, ArrayList<String> fields, ArrayList<PbCodeInfo> extra) {
        int first = 0;
        int last = SUBSCRIBE_DEFAULT;
        if (listView != null && listView.getLastVisiblePosition() >= 0) {
            first = Math.max(0, listView.getFirstVisiblePosition() - SUBSCRIBE_EXTRA);
            last = listView.getLastVisiblePosition() + SUBSCRIBE_EXTRA;
        }
        last = Math.min(last, items.size() - 1);
        PbJSONArray codes = new PbJSONArray();
        for (int i = first; i <= last; i++) {
            PbNameTableItem item = items.get(i);
            PbJSONObject code = new PbJSONObject();
            code.put("2", PbSTD.IntToString(item.MarketID), false);
            code.put("3", item.ContractID, false);
            codes.add(code.getString());
        }
        for (int i = 0; extra != null && i < extra.size(); i++) {
            PbJSONObject code = new PbJSONObject();
            code.put("2", PbSTD.IntToString(extra.get(i).MarketID), false);
            code.put("3", extra.get(i).ContractID, false);
            codes.add(code.getString());
        }
        PbJSONObject param = new PbJSONObject();
        param.put("1", codes.getString(), true);
        param.put("5", PbViewTools.getHQSubscribeFieldNoArray(fields), true);
        int ret = PbHQController.getInstance().HQSubscribe(owner, receiver, 0, param.toJSONString());
        PbLog.d(TAG, "HQSubscribe rows " + first + "-" + last + " ret:" + ret);
        return ret;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!isHidden()) {
            showColumnsAndRows();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            showColumnsAndRows();
        }
    }

    private void showColumnsAndRows() {
        // the columns may have changed in the title settings meanwhile; rows made for another
        // column count are made afresh
        if (mAdapter != null) {
            int columns = mAdapter.fieldCount;
            mAdapter.updateNewTitle();
            buildHeadTitles();
            if (mAdapter.fieldCount != columns) {
                listView.setAdapter(mAdapter);
            } else {
                mAdapter.notifyDataSetChanged();
            }
        }
        subscribeShownRows();
    }

    @Override
    public HashMap<String, ArrayList<PbNameTableItem>> getHQTableItemMap() {
        return mTableItemMap;
    }

    @Override
    public void slidingMenuItemChange(String item) {
        mCurrentItem = item;
        updatePublicHeaderLeftTV(item, true);
        showItems(currentGroupItems());
    }

    public void setFromMyHQ(boolean fromMyHQ) {
        mFromMyHQ = fromMyHQ;
    }

    public void setFromMyHQ(boolean fromMyHQ, PbWoDeHangQingFragment myHQFragment) {
        mFromMyHQ = fromMyHQ;
        mMyHQFragment = myHQFragment;
    }

    /**
     * The market my quotes opens this page on, before it is shown.
     */
    public void setMineHQCurrentIndex(int index) {
        mCurrentMarketIndex = index;
    }

    public void onMineHQTitleItemClick(int index) {
        switchMarket(index);
    }

    public void showMineHQPageByIndex(int index) {
        if (mAdapter == null) {
            setMineHQCurrentIndex(index);
        } else {
            switchMarket(index);
        }
    }

    @Override
    public void refreshSelfContractChange() {
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void refreshSelfGroupChange() {
        refreshSelfContractChange();
    }

    @Override
    public void onThemeChanged() {
        super.onThemeChanged();
        refreshSelfContractChange();
    }

    @Override
    public void onHQQuotationPushResult(ArrayList<PbCodeInfo> dataList, int count, int index, int total, JSONObject json) {
        if (mAdapter == null) {
            return;
        }
        if (mSortFieldId >= 0) {
            showSortedWithoutScroll();
        } else {
            mAdapter.notifyDataSetChanged();
        }
    }

    private void showSortedWithoutScroll() {
        ArrayList<PbNameTableItem> shown = new ArrayList<>(currentGroupItems());
        sortItems(shown, mSortFieldId, mSortDescend);
        mShowItems.clear();
        mShowItems.addAll(shown);
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onHQDataAllReturn(int moduleId, int reservId, int owner, int recver, int requestNo, int functionNo, long errorCode, int isLastPack, int size, JSONObject jData) {
    }

    @Override
    public void onHQDataPush(int moduleId, int reservId, int count, int size, JSONObject jData) {
    }

    @Override
    public void onHQTrendDataResult(ArrayList<PbCodeInfo> codeList, int count) {
    }

    @Override
    public void onHQKLineDataResult(ArrayList<PbCodeInfo> dataList, int count) {
    }

    @Override
    public void onHQDetailDataResult(ArrayList<PbCodeInfo> dataList, int count) {
    }

    @Override
    public void onHQReChaoDataResult(ArrayList<PbCodeInfo> dataList, int count) {
    }
}
