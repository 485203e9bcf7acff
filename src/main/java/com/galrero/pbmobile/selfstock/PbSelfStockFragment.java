/*
 * Builds the watchlist inside PbHQBaseFragment's frame: addChildView inflates the layout, swaps
 * the base drawer for PbSelfSelectSettingMenuDrawer, attaches the row adapter, then calls
 * buildHeadTitles and reloadGroups. Groups from PbNewSelfDataManager go through loadGroup into
 * mGroupItems, which holds name-table rows in watchlist order. showItems then copies and
 * optionally sorts them into mShowItems, which the adapter draws, and subscribes quotes for them.
 * A quote push only redraws, and requestOptionalSorting re-sorts at most once per posted handler
 * round. Resume, unhide and both self-change callbacks go through reloadGroups, which needs
 * addChildView to have run because it reads selfMenuDrawer.
 */
package com.galrero.pbmobile.selfstock;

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

import com.galrero.commutils.fileutils.PbPreferenceEngine;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.hqunit.data.PbCodeInfo;
import com.galrero.hqunit.data.PbNameTableItem;
import com.galrero.pbkit.hq.PbHQDataManager;
import com.galrero.pbkit.selfstock.PbNewSelfDataManager;
import com.galrero.pbkit.selfstock.PbSelfGroup;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.PbHandler;
import com.galrero.pbmobile.customui.PbObserverCHScrollView;
import com.galrero.pbmobile.customui.hqmenu.PbSelfSelectSettingMenuDrawer;
import com.galrero.pbmobile.hq.PbHQBaseFragment;
import com.galrero.pbmobile.hq.PbQiHuoFragment;
import com.galrero.uimanager.data.PbMyTitleSetting;
import com.galrero.uimanager.uicontroll.PbUICommand;
import com.galrero.uimanager.uicontroll.PbUIManager;
import com.galrero.uimanager.uidefine.PbUIPageDef;

import net.minidev.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The watchlist page (803000): a tab per watchlist group, the contracts of the chosen group with
 * the watchlist's field columns, live, and "编辑" to the group editor (803001). The page reloads
 * the groups each time it comes back, so edits show at once. A tap on a field title sorts by it as
 * the market pages do.
 */
public class PbSelfStockFragment extends PbHQBaseFragment {

    public View groupBar;
    public LinearLayout groupTabsLayout;
    public LinearLayout headTitlesLayout;
    public PbObserverCHScrollView headScrollView;
    public ListView listView;
    public TextView emptyView;
    public TextView editView;
    /**
     * The adapter is given mShowItems itself, so clearing and refilling that list in place changes
     * what it draws without a new adapter.
     */
    public PbTOfferSelfHQRightListAdapter mAdapter;
    public PbSelfSelectSettingMenuDrawer selfMenuDrawer;

    public ArrayList<PbSelfGroup> mGroups = new ArrayList<>();
    /**
     * Plate now shown; starts at the default self plate and falls back to the first group when
     * reloadGroups no longer finds it.
     */
    public int mCurrentPlateId = PbSelfGroup.PLATE_ID_DEFAULT_SELF;
    // the group's contracts in watchlist order, and the rows shown
    public ArrayList<PbNameTableItem> mGroupItems = new ArrayList<>();
    public ArrayList<PbNameTableItem> mShowItems = new ArrayList<>();
    /**
     * Field id of the sort column, or -1 for watchlist order; mSortDescend matters only while this
     * is non-negative.
     */
    public int mSortFieldId = -1;
    public boolean mSortDescend = true;
    // true while the rows stand in watchlist order; false while they are sorted by a field and
    // must be sorted again as the quotes move
    public boolean isZXUPDOWN = true;
    /**
     * Set while a re-sort is posted to mBaseHandler, so repeated requests before it runs collapse
     * into one.
     */
    private boolean sortPosted = false;

    public PbSelfStockFragment() {
        mPagerId = PbUIPageDef.PBPAGE_ID_SELFSTOCK;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both ids take the page id; they are what subscribeShownRows passes to subscribeRows as
        // owner and receiver.
        mOwner = mPagerId;
        mReceiver = mPagerId;
        // The empty handler still serves as the queue that requestOptionalSorting posts to;
        // without it the re-sort returns early.
        mBaseHandler = new PbHandler() {
            @Override
            public void handleMessage(Message msg) {
            }
        };
    }

    @Override
    public void addChildView() {
        View child = View.inflate(mActivity, R.layout.pb_selfstock_fragment, null);
        mflContent.addView(child, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        groupBar = child.findViewById(R.id.pb_self_group_bar);
        groupTabsLayout = child.findViewById(R.id.pb_self_group_tabs);
        headTitlesLayout = child.findViewById(R.id.pb_self_head_titles);
        headScrollView = child.findViewById(R.id.pb_self_head_scroll);
        listView = child.findViewById(R.id.pb_self_list);
        emptyView = child.findViewById(R.id.pb_self_empty);
        editView = child.findViewById(R.id.pb_self_edit);
        editView.setOnClickListener(v -> openEditPage());
        if (selfStockMode == 0) {
            middleNameWithImgTV.setText("自选");
        }
        // the title's settings button opens the END drawer: the watchlist's own in the quote drawer's place
        selfMenuDrawer = new PbSelfSelectSettingMenuDrawer(mActivity);
        selfMenuDrawer.setOnSelfEditListener(() -> {
            // 编辑自选 tapped: the sort is dropped, so back from editing the rows stand in the watchlist order
            mSortFieldId = -1;
            isZXUPDOWN = true;
            buildHeadTitles();
        });
        selfMenuDrawer.setOnHideTitleListener(this::buildGroupTabs);
        // mMenuDrawer's layout params are read for the new drawer before the field is set to null,
        // so this order must stay.
        rootDrawerLayout.removeView(mMenuDrawer);
        rootDrawerLayout.addView(selfMenuDrawer, mMenuDrawer.getLayoutParams());
        mMenuDrawer = null;

        clearHScrollView();
        addHScrollView(headScrollView);
        mAdapter = new PbTOfferSelfHQRightListAdapter(mActivity, this, mShowItems, false, 5, PbUIPageDef.PBPAGE_ID_SELFSTOCK, mActivity);
        listView.setAdapter(mAdapter);
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Subscriptions are renewed only once a scroll comes to rest, rather than on every
                // scroll step.
                if (scrollState == SCROLL_STATE_IDLE) {
                    subscribeShownRows();
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });
        // Head titles read the column width from mAdapter, so they come after it; reloadGroups
        // comes last since it uses selfMenuDrawer and fills the list.
        buildHeadTitles();
        reloadGroups();
    }

    public void openEditPage() {
        Intent intent = new Intent();
        intent.putExtra(PbSelfStockEditActivity.PLATEID, mCurrentPlateId);
        // The plate id goes with the intent so the editor opens on the group now shown.
        PbUIManager.getInstance().execUICommand(new PbUICommand(PbUIPageDef.PBPAGE_ID_SELFSTOCK_EDIT, mActivity, intent, false));
    }

    private void buildHeadTitles() {
        headTitlesLayout.removeAllViews();
        ArrayList<PbMyTitleSetting> titles = PbNewSelfDataManager.getInstance().getTitleSettingArray_DZ();
        if (titles == null) {
            return;
        }
        // Each title gets the width of a row's right-hand cell, so header and columns line up.
        int width = mAdapter.getRightItemWidthPx();
        for (PbMyTitleSetting setting : titles) {
            final int fieldId = PbSTD.StringToInt(setting.id);
            TextView title = new TextView(mActivity);
            title.setText(fieldId == mSortFieldId ? setting.name + (mSortDescend ? "↓" : "↑") : setting.name);
            title.setGravity(Gravity.CENTER);
            title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
            title.setTextColor(Color.parseColor("#FF666666"));
            title.setOnClickListener(v -> onTitleClick(fieldId));
            headTitlesLayout.addView(title, new LinearLayout.LayoutParams(width, ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

    /**
     * Same cycle as the market pages: descending, ascending, watchlist order.
     */
    public void onTitleClick(int fieldId) {
        // Example: the first tap on field 5 sorts descending, the second ascending, and the third
        // sets -1 to restore watchlist order; a tap on another field starts again at descending.
        if (fieldId != mSortFieldId) {
            mSortFieldId = fieldId;
            mSortDescend = true;
        } else if (mSortDescend) {
            mSortDescend = false;
        } else {
            mSortFieldId = -1;
        }
        isZXUPDOWN = mSortFieldId < 0;
        buildHeadTitles();
        showItems();
    }

    /**
     * Reads the groups again and shows the chosen one (the default group when it is gone).
     */
    public void reloadGroups() {
        mGroups.clear();
        ArrayList<PbSelfGroup> groups = PbNewSelfDataManager.getInstance().getAllSelfGroupData();
        if (groups != null) {
            mGroups.addAll(groups);
        }
        // found is set when any group has the current plate id; with no groups the id stays as it
        // was.
        boolean found = false;
        for (PbSelfGroup group : mGroups) {
            found |= group.mPlateId == mCurrentPlateId;
        }
        if (!found && !mGroups.isEmpty()) {
            mCurrentPlateId = mGroups.get(0).mPlateId;
        }
        // Tabs are built before the load, so the highlighted tab matches the group loaded.
        buildGroupTabs();
        loadGroup(mCurrentPlateId);
        // 自选同步 follows the cloud sign-in, which may have come since the drawer was made
        selfMenuDrawer.findViewById(R.id.pb_menu_self_sync).setVisibility(
                PbNewSelfDataManager.getInstance().isSupportCloudSelf() ? View.VISIBLE : View.GONE);
    }

    private void buildGroupTabs() {
        // Does nothing until addChildView has found the tab layout.
        if (groupTabsLayout == null) {
            return;
        }
        // a single group and 一组自选隐藏顶部按钮 on in the drawer: no group bar
        groupBar.setVisibility(mGroups.size() == 1 && PbPreferenceEngine.getInstance().getBoolean("MySettingConfig",
                "PREF_KEY_SELF_ONE_GROUP_HIDE_TITLE", false) ? View.GONE : View.VISIBLE);
        groupTabsLayout.removeAllViews();
        for (final PbSelfGroup group : mGroups) {
            TextView tab = new TextView(mActivity);
            tab.setText(group.mPlateName);
            tab.setGravity(Gravity.CENTER);
            tab.setPadding(24, 0, 24, 0);
            tab.setTextColor(group.mPlateId == mCurrentPlateId ? Color.parseColor("#FF2F6FE0") : Color.parseColor("#FF555555"));
            // A tap rebuilds all tabs to move the highlight, then loads the group; the sort field
            // is kept, so the new group appears in the same sort.
            tab.setOnClickListener(v -> {
                mCurrentPlateId = group.mPlateId;
                buildGroupTabs();
                loadGroup(mCurrentPlateId);
            });
            groupTabsLayout.addView(tab, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

    public void loadGroup(int plateId) {
        mGroupItems.clear();
        PbSelfGroup group = null;
        for (PbSelfGroup one : mGroups) {
            if (one.mPlateId == plateId) {
                group = one;
            }
        }
        if (group != null && group.mContractList != null) {
            for (PbCodeInfo code : group.mContractList) {
                // Contracts without a name-table item are left out, so a group can show fewer rows
                // than it holds.
                PbNameTableItem item = PbHQDataManager.getInstance().getNameTableItem(code.MarketID, code.ContractID);
                if (item != null) {
                    mGroupItems.add(item);
                }
            }
        }
        showItems();
    }

    private void showItems() {
        // Sorting a copy leaves mGroupItems in watchlist order, so dropping the sort later needs
        // no reload.
        ArrayList<PbNameTableItem> shown = new ArrayList<>(mGroupItems);
        if (mSortFieldId >= 0) {
            PbQiHuoFragment.sortItems(shown, mSortFieldId, mSortDescend);
        }
        mShowItems.clear();
        mShowItems.addAll(shown);
        if (mAdapter != null) {
            mAdapter.setDatas(mShowItems);
            mAdapter.notifyDataSetChanged();
        }
        // The empty text and the list take opposite visibilities, so one of the two is visible.
        if (emptyView != null) {
            emptyView.setVisibility(mShowItems.isEmpty() ? View.VISIBLE : View.GONE);
            listView.setVisibility(mShowItems.isEmpty() ? View.GONE : View.VISIBLE);
        }
        // Each change of the shown rows renews the quote subscription.
        subscribeShownRows();
    }

    /**
     * Sorts the rows again by the chosen field, once per round of row binds.
     */
    public void requestOptionalSorting() {
        // Nothing is posted in watchlist order, while a re-sort is pending, or before onCreate has
        // made the handler.
        if (mSortFieldId < 0 || sortPosted || mBaseHandler == null) {
            return;
        }
        sortPosted = true;
        mBaseHandler.post(() -> {
            sortPosted = false;
            // The re-sort starts again from mGroupItems with the latest quotes, and the list is
            // redrawn only when the element-wise order differs from what is shown.
            ArrayList<PbNameTableItem> sorted = new ArrayList<>(mGroupItems);
            PbQiHuoFragment.sortItems(sorted, mSortFieldId, mSortDescend);
            if (!sorted.equals(mShowItems)) {
                mShowItems.clear();
                mShowItems.addAll(sorted);
                mAdapter.notifyDataSetChanged();
            }
        });
    }

    public void subscribeShownRows() {
        if (mShowItems.isEmpty() || isHidden()) {
            return;
        }
        // Field ids come from the same title settings as the header, so the quotes requested match
        // the columns shown.
        ArrayList<String> fields = new ArrayList<>();
        ArrayList<PbMyTitleSetting> titles = PbNewSelfDataManager.getInstance().getTitleSettingArray_DZ();
        if (titles != null) {
            for (PbMyTitleSetting setting : titles) {
                fields.add(setting.id);
            }
        }
        PbQiHuoFragment.subscribeRows(mOwner, mReceiver, mShowItems, listView, fields, null);
    }

    @Override
    public void onResume() {
        super.onResume();
        // mAdapter is null until addChildView runs, so a resume before the views exist does
        // nothing here.
        if (!isHidden() && mAdapter != null) {
            showColumns();
            reloadGroups();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // The drawer is shut without animation while the page hides, so it is not found open when
        // the page is shown again.
        if (hidden && selfMenuDrawer != null && rootDrawerLayout.isDrawerOpen(selfMenuDrawer)) {
            rootDrawerLayout.closeDrawer(selfMenuDrawer, false);
        }
        if (!hidden && mAdapter != null) {
            showColumns();
            reloadGroups();
        }
    }

    private void showColumns() {
        // the columns may have changed in the title settings meanwhile; rows made for another
        // column count are made afresh
        int columns = mAdapter.titleCount;
        mAdapter.updateNewTitle();
        buildHeadTitles();
        if (mAdapter.titleCount != columns) {
            // Setting the adapter again makes the ListView drop its recycled rows, so new rows are
            // made with the current column count.
            listView.setAdapter(mAdapter);
        }
    }

    public void setSelfStockIntoHQ(boolean intoHQ, String title) {
        // The int overload in the base switches the mode; the title views are changed only when
        // wodeHQNameTV exists.
        setSelfStockIntoHQ(intoHQ ? 1 : 0);
        if (intoHQ && wodeHQNameTV != null) {
            zixuanHQLayout.setVisibility(View.VISIBLE);
            middleNameWithImgTV.setVisibility(View.GONE);
            wodeHQNameTV.setText(title);
        }
    }

    @Override
    public void refreshSelfContractChange() {
        // Contract and group changes both take the full reload, which also picks another current
        // group if the shown one was deleted.
        reloadGroups();
    }

    @Override
    public void refreshSelfGroupChange() {
        reloadGroups();
    }

    @Override
    public void onThemeChanged() {
        super.onThemeChanged();
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public HashMap<String, ArrayList<PbNameTableItem>> getHQTableItemMap() {
        return null;
    }

    @Override
    public void onHQQuotationPushResult(ArrayList<PbCodeInfo> dataList, int count, int index, int total, JSONObject json) {
        // A push only redraws rows; re-sorting by the new quotes is left to
        // requestOptionalSorting.
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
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
