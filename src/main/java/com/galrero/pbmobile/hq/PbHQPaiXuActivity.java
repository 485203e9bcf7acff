/*
 * Ranked quote list screen. onPreCreated builds the views, asks loadItems for the contracts and
 * the title from the STOCKBUNDLE extra, then builds the field titles and shows the rows. Rows stay
 * in mItems in load order; showItems copies them into mShowItems, sorted unless mSortFieldId is
 * -1, and the adapter draws mShowItems. subscribe asks for quotes around the visible range, and
 * each quote push re-sorts and redraws through showItems. The listener is added in onResume and
 * removed in onPause.
 */
package com.galrero.pbmobile.hq;

import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.hqunit.data.PbCodeInfo;
import com.galrero.hqunit.data.PbNameTableItem;
import com.galrero.pbkit.config.system.PbStockConfigBean;
import com.galrero.pbkit.config.system.PbStockIndexConfigBean;
import com.galrero.pbkit.hq.PbHQController;
import com.galrero.pbkit.hq.PbHQDataManager;
import com.galrero.pbkit.hq.PbHQListener;
import com.galrero.pbmobile.PbBaseActivity;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.PbObserverCHScrollView;
import com.galrero.pbmobile.hq.adapter.PbTOfferHQRightListAdapter;
import com.galrero.pbmobile.hq.pager.PbZhiShuPager;
import com.galrero.uimanager.data.PbMyTitleSetting;
import com.galrero.uimanager.uidefine.PbUIPageDef;

import net.minidev.json.JSONObject;

import java.util.ArrayList;

/**
 * A ranked list (page 801107) of one index group (STOCKBUNDLE "KEY" 1 Shanghai, 2 Shenzhen,
 * 3 index futures, 4 global indexes) or of the stocks of a sector (KEY 5, "BKCODE", "BKNAME"):
 * live rows, sorted by a field title as the market pages do, by change descending at first.
 */
public class PbHQPaiXuActivity extends PbBaseActivity {

    /**
     * Bundle key for a sector's stocks; it also selects the stock title settings instead of the
     * index ones.
     */
    public static final int KEY_BK = 5;
    // the change rate column, the one the list ranks by at first
    public static final int FIELD_ZDF = 23;

    /**
     * Set by loadItems from the bundle "KEY" before the adapter and the titles read it.
     */
    public int mKey;
    public String mBkCode;
    public ListView listView;
    public LinearLayout headTitlesLayout;
    public PbTOfferHQRightListAdapter mAdapter;
    /**
     * Contracts in load order, never sorted in place. mShowItems is the sorted copy the adapter
     * was given, and it is refilled rather than replaced so the adapter keeps seeing it.
     */
    public ArrayList<PbNameTableItem> mItems = new ArrayList<>();
    public ArrayList<PbNameTableItem> mShowItems = new ArrayList<>();
    /**
     * The sort field id (-1 means load order) and its direction; the list starts on change rate,
     * descending.
     */
    public int mSortFieldId = FIELD_ZDF;
    public boolean mSortDescend = true;

    /**
     * Only quote pushes are used: showItems re-sorts by the new values and redraws, posted with
     * runOnUiThread because it touches the adapter and views.
     */
    public PbHQListener mHQListener = new PbHQListener() {
        @Override
        public void onHQDataAllReturn(int moduleId, int reservId, int owner, int recver, int requestNo, int functionNo, long errorCode, int isLastPack, int size, JSONObject jData) {
        }

        @Override
        public void onHQDataPush(int moduleId, int reservId, int functionNo, int size, JSONObject jData) {
        }

        @Override
        public void onHQQuotationPushResult(ArrayList<PbCodeInfo> codeList, int functionNo, int requestNo, int count, JSONObject jData) {
            runOnUiThread(() -> showItems());
        }

        @Override
        public void onHQTrendDataResult(ArrayList<PbCodeInfo> codeList, int requestNo) {
        }

        @Override
        public void onHQKLineDataResult(ArrayList<PbCodeInfo> codeList, int requestNo) {
        }

        @Override
        public void onHQDetailDataResult(ArrayList<PbCodeInfo> codeList, int requestNo) {
        }

        @Override
        public void onHQReChaoDataResult(ArrayList<PbCodeInfo> codeList, int requestNo) {
        }
    };

    @Override
    public void onPreCreated() {
        super.onPreCreated();
        // The page id serves as both owner and receiver of the subscriptions subscribe() makes.
        mPagerId = PbUIPageDef.PBPAGE_ID_HQ_STOCK_HS_LIST;
        mOwner = mPagerId;
        mReceiver = mPagerId;
        setContentView(R.layout.pb_hq_paixu_activity);
        ImageView back = findViewById(R.id.img_public_head_left_back);
        back.setImageResource(R.drawable.pb_my_setting_back_selector);
        back.setOnClickListener(v -> finish());
        // The layout's market tab row has no use on this screen.
        findViewById(R.id.pb_hq_market_tabs).setVisibility(View.GONE);
        listView = findViewById(R.id.pb_hq_market_list);
        headTitlesLayout = findViewById(R.id.pb_hq_market_head_titles);
        addHScrollView((PbObserverCHScrollView) findViewById(R.id.pb_hq_market_head_scroll));

        // loadItems must run before the adapter is built: it sets mKey, which decides the column
        // count below and the titles.
        String title = loadItems(getIntent().getBundleExtra("STOCKBUNDLE"));
        ((TextView) findViewById(R.id.tv_public_head_middle_name)).setText(title);

        // For sectors the column count follows the stock title settings; any other list passes -1.
        int columns = mKey == KEY_BK ? PbStockConfigBean.getInstance().getTitleSettingArray_DZ().size() : -1;
        mAdapter = new PbTOfferHQRightListAdapter(this, this, mShowItems, false, columns, PbUIPageDef.PBPAGE_ID_HQ_STOCK_HS_LIST, this);
        listView.setAdapter(mAdapter);
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Re-subscribes once scrolling settles, so the subscribed range follows the rows
                // now in sight.
                if (scrollState == SCROLL_STATE_IDLE) {
                    subscribe();
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });
        buildHeadTitles();
        showItems();
    }

    /**
     * Fills mItems with the contracts the page lists and returns its title.
     */
    public String loadItems(Bundle bundle) {
        // A missing bundle or key falls back to the Shanghai index group.
        mKey = bundle == null ? PbZhiShuPager.SHANGZ : bundle.getInt("KEY", PbZhiShuPager.SHANGZ);
        if (mKey == KEY_BK) {
            // A sector without BKCODE loads no rows; the title is BKNAME as given.
            mBkCode = bundle.getString("BKCODE");
            loadSectorStocks(mBkCode);
            return bundle.getString("BKNAME");
        }
        return loadIndexGroup(mKey);
    }

    /**
     * Maps the key to a configured code list and title. Any key other than Shenzhen, index futures
     * or global gives the Shanghai list.
     */
    private String loadIndexGroup(int key) {
        ArrayList<PbCodeInfo> codes;
        String title;
        switch (key) {
            case PbZhiShuPager.SHENGZ:
                codes = PbStockConfigBean.getInstance().getGNZhiShengZArray();
                title = "深证指数";
                break;
            case PbZhiShuPager.GUZHI:
                codes = PbStockConfigBean.getInstance().getGNZhiGZQHArray();
                title = "股指期货";
                break;
            case PbZhiShuPager.QUANQ:
                codes = PbStockConfigBean.getInstance().getGuZhiQQArray();
                title = "全球指数";
                break;
            default:
                codes = PbStockConfigBean.getInstance().getGZZhiSZArray();
                title = "上证指数";
                break;
        }
        if (codes != null) {
            for (PbCodeInfo code : codes) {
                // Codes missing from the name table are dropped, so the list can be shorter than
                // the config's.
                PbNameTableItem item = PbHQDataManager.getInstance().getNameTableItem(code.MarketID, code.ContractID);
                if (item != null) {
                    mItems.add(item);
                }
            }
        }
        return title;
    }

    /**
     * Appends the sector group's members from each stock market of the main config, with no
     * removal of duplicates.
     */
    private void loadSectorStocks(String bkCode) {
        ArrayList<String> markets = PbStockConfigBean.getInstance().getGPHQMarketFromMainCfg();
        if (markets == null || bkCode == null) {
            return;
        }
        for (String market : markets) {
            ArrayList<PbNameTableItem> items = PbHQDataManager.getInstance().getNameTableArrayByGroup((short) PbSTD.StringToInt(market), bkCode);
            if (items != null) {
                mItems.addAll(items);
            }
        }
    }

    /**
     * Sector lists take the stock column settings, and index lists take those of the index config.
     */
    public ArrayList<PbMyTitleSetting> getTitles() {
        return mKey == KEY_BK ? PbStockConfigBean.getInstance().getTitleSettingArray_DZ() : PbStockIndexConfigBean.getInstance().getTitleSettingArray_DZ();
    }

    /**
     * Rebuilt whole on each sort change, and it needs mAdapter to exist. The sort field's title
     * gets an arrow, and each title is as wide as the adapter's right-hand cells so the headers
     * line up with the columns.
     */
    private void buildHeadTitles() {
        headTitlesLayout.removeAllViews();
        ArrayList<PbMyTitleSetting> titles = getTitles();
        if (titles == null) {
            return;
        }
        for (PbMyTitleSetting setting : titles) {
            // Title ids are strings; the parsed number is compared with mSortFieldId and passed to
            // the click.
            final int fieldId = PbSTD.StringToInt(setting.id);
            TextView title = new TextView(this);
            title.setText(fieldId == mSortFieldId ? setting.name + (mSortDescend ? "↓" : "↑") : setting.name);
            title.setGravity(Gravity.CENTER);
            title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
            title.setTextColor(Color.parseColor("#FF666666"));
            title.setOnClickListener(v -> onTitleClick(fieldId));
            headTitlesLayout.addView(title, new LinearLayout.LayoutParams(mAdapter.getRightItemWidthPx(), ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

    /**
     * Three-tap cycle. A new field sorts descending, the same field again sorts ascending, and a
     * third tap goes back to load order (-1). For example, tapping change rate while it sorts
     * descending gives ascending, and the next tap gives load order.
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
        buildHeadTitles();
        showItems();
        // The same visible positions now hold other rows, so the subscription is made again for
        // them.
        subscribe();
    }

    public void showItems() {
        // Sorting a copy keeps mItems in load order, so clearing the sort restores it.
        ArrayList<PbNameTableItem> shown = new ArrayList<>(mItems);
        if (mSortFieldId >= 0) {
            // Contracts without quote data go last in either direction.
            PbQiHuoFragment.sortItems(shown, mSortFieldId, mSortDescend);
        }
        mShowItems.clear();
        mShowItems.addAll(shown);
        mAdapter.notifyDataSetChanged();
        findViewById(R.id.pb_hq_market_empty).setVisibility(mShowItems.isEmpty() ? View.VISIBLE : View.GONE);
    }

    public void subscribe() {
        // An empty list subscribes nothing.
        if (mShowItems.isEmpty()) {
            return;
        }
        ArrayList<String> fields = new ArrayList<>();
        ArrayList<PbMyTitleSetting> titles = getTitles();
        if (titles != null) {
            for (PbMyTitleSetting setting : titles) {
                // Each column's field id is requested so every cell has a value.
                fields.add(setting.id);
            }
        }
        // The range is the visible rows plus a margin, or the first rows before the list is laid
        // out.
        PbQiHuoFragment.subscribeRows(mOwner, mReceiver, mShowItems, listView, fields, null);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Pushes are listened to only while the screen is resumed, and it resubscribes on each
        // return.
        PbHQController.getInstance().addHQListener(mHQListener);
        subscribe();
    }

    @Override
    public void onPause() {
        super.onPause();
        PbHQController.getInstance().removeHQListener(mHQListener);
    }
}
