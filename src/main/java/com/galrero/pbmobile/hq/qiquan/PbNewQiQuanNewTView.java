/*
 * Shows a three-pane scroll table: a left list, a middle list and a right list of PbStockRecord
 * rows, filled by an IPQiQuanData provider with up data, down data, titles and a PZ position. The
 * constructor inflates the layout, builds the title views and the adapter, and attaches one shared
 * scroll listener to all three lists. It then applies the theme and item widths. The listener
 * keeps the visible-range fields current, and scrollListToCenter, changeView and updateHQPushData
 * read them. Taps open a detail screen through a UI command, long presses hand a PbCodeInfo to the
 * provider's menu, and a tap on the middle title flips the sort order and reloads.
 */
package com.galrero.pbmobile.hq.qiquan;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.galrero.commutils.fileutils.PbLog;
import com.galrero.hqunit.data.PbCodeInfo;
import com.galrero.hqunit.data.PbNameTableItem;
import com.galrero.hqunit.data.PbStockRecord;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.PbAutoScaleTextView;
import com.galrero.pbmobile.customui.PbLinearlayout;
import com.galrero.pbmobile.customui.scrolltable.PbTScrollTableView;
import com.galrero.pbmobile.hq.PbHQBaseFragment;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.PbMyTitleSetting;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbViewTools;
import com.galrero.uimanager.uicontroll.PbUICommand;
import com.galrero.uimanager.uicontroll.PbUIManager;

import java.util.ArrayList;

public class PbNewQiQuanNewTView extends PbLinearlayout {
    public PbTScrollTableView scrollTableView;
    public PbTScrollTableAdapter scrollAdapter;

    /**
     * Written by scrollListener.onScrolled from whichever list is scrolling. It is the layout
     * manager's child count, so rows that are only partly shown are counted too.
     */
    public int visibleCount;
    public int totalCount;
    /**
     * Adapter position of the first visible row. It starts at 0 and setTopList resets it to 0.
     */
    public int firstVisibleIndex;

    /**
     * Set once scrollListToCenter has scrolled. Later calls do nothing until one arrives with
     * resetFlag true.
     */
    public boolean centered = false;

    /**
     * 标识当前滑动的状态.
     */
    public int scrollState = RecyclerView.SCROLL_STATE_IDLE;

    public View rootView;

    /**
     * Shared by every tap and long press on both sides, so a long press within 1000 ms of a tap is
     * dropped too.
     */
    public long lastClickTime = 0;

    public IPQiQuanData dataProvider;

    public Handler handler;

    public DisplayMetrics screenMetrics;

    public PbHQBaseFragment fragment;

    public Context mContext;

    /**
     * Order matters: dataProvider must be set before initView reads titles and data from it, and
     * screenMetrics must exist before updateItemWidth divides its width.
     */
    public PbNewQiQuanNewTView(Context context, Handler handler, IPQiQuanData dataProvider, PbHQBaseFragment fragment) {
        super(context);
        mContext = context;
        this.handler = handler;
        this.dataProvider = dataProvider;
        this.fragment = fragment;
        initScreenMetrics();
        initView(context);
        PbViewTools.traversalViewTheme((ViewGroup) rootView);
        if (scrollAdapter != null) {
            updateItemWidth();
            scrollAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Returns true when fewer than time ms have passed since the previous call. The stamp is
     * updated even when the call is rejected. Example: last call at 10000, now 10600, span 600 <
     * 1000, so it is rapid. The first call compares against 0 and so always passes.
     */
    private boolean isRapidClick(long time) {
        long now = System.currentTimeMillis();
        long space = (now - lastClickTime);
        lastClickTime = System.currentTimeMillis();
        PbLog.d("onclick", " on click item. time span:" + space);
        return space < time;
    }

    private void initScreenMetrics() {
        screenMetrics = PbViewTools.getScreenSize(mContext);
    }

    private void initView(Context context) {
        LayoutInflater layoutInflater =  LayoutInflater.from(context);
        // Inflated with no parent, so the XML root's layout params are not applied; explicit
        // MATCH_PARENT params are set next.
        rootView = layoutInflater.inflate(R.layout.pb_new_qiquan_single_view_tview,null);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        rootView.setLayoutParams(lp);
        addView(rootView);
        setupScrollTable();
        // Key 2 selects the middle column's sort flag. The same key is used when the flag is
        // stored and when the data is re-sorted below.
        boolean isAscend = dataProvider.getQiQuanAscendOrder(2);
        scrollTableView.setMiddleTitle(null, isAscend);
        scrollTableView.setMiddleTitleClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Toggles the order: shows the opposite arrow, stores the new flag, has the
                // provider re-sort, then updateData pushes the re-sorted lists into the adapter.
                boolean isAscend = scrollTableView.getMiddleTitleAscendOrder();
                if (isAscend) {
                    scrollTableView.setMiddleTitle(null, false);
                    dataProvider.setQiQuanAscendOrder(false, 2);
                    //在此处根据排序信息,对数据进行排序
                    dataProvider.changeDataViaAscendOrder(false, 2);
                } else {
                    scrollTableView.setMiddleTitle(null, true);
                    dataProvider.setQiQuanAscendOrder(true, 2);
                    //在此处根据排序信息,对数据进行排序
                    dataProvider.changeDataViaAscendOrder(true, 2);
                }
                updateData();
            }
        });
    }

    public void initViewColors() {
    }

    /**
     * list is the left or right adapter data and index is the tapped adapter position. mContext
     * must be an Activity or the cast at the command fails.
     */
    private void openStockDetail(ArrayList list, int index) {
        if (isRapidClick(1000)) {
            return;
        }

        PbLog.d("onclick", " on click item. position:" + index);
        PbStockRecord stock = (PbStockRecord) list.get(index);
        // Rows with MarketID 0 or no ContractID are ignored, and the global array is left
        // untouched.
        if (stock.MarketID == 0 || TextUtils.isEmpty(stock.ContractID)) {
            return;
        }

        // The global array is replaced with market, code and group for every row of the tapped
        // side, in list order, so "stockindex" points at the same row in it.
        PbGlobalData.getInstance().mCurrentStockArray.clear();
        ArrayList<PbNameTableItem> array = new ArrayList<>();
        for (int idx = 0; idx < list.size(); idx++) {
            PbStockRecord stockRecord = (PbStockRecord) list.get(idx);
            PbNameTableItem item = new PbNameTableItem();
            item.MarketID = stockRecord.MarketID;
            item.ContractID = stockRecord.ContractID;
            item.GroupFlag = stockRecord.GroupFlag;
            array.add(item);
        }
        PbGlobalData.getInstance().mCurrentStockArray.addAll(array);

        Intent intent = new Intent();
        intent.putExtra("market", stock.MarketID);
        intent.putExtra("code", stock.ContractID);
        intent.putExtra("groupflag", stock.GroupFlag);
        intent.putExtra("stockindex", index);
        PbUICommand gotoStockDetailCommand = new PbUICommand(801001, (Activity) this.mContext, intent, false);
        PbUIManager.getInstance().execUICommand(gotoStockDetailCommand);
    }

    /**
     * Removing before adding keeps each list from holding the listener twice when setupScrollTable
     * runs again from refreshTitleSetting.
     */
    private void addScrollListeners() {
        scrollTableView.getRightListView().removeOnScrollListener(scrollListener);
        scrollTableView.getLeftListView().removeOnScrollListener(scrollListener);
        scrollTableView.getMiddleListView().removeOnScrollListener(scrollListener);
        scrollTableView.getRightListView().addOnScrollListener(scrollListener);
        scrollTableView.getLeftListView().addOnScrollListener(scrollListener);
        scrollTableView.getMiddleListView().addOnScrollListener(scrollListener);
    }

    /**
     * One instance serves all three lists. When one list changes state, the listener is detached
     * from the other two, so only the list being dragged or flung updates scrollState and the
     * visible range. Once that list goes idle the listener is reattached and the provider is told
     * the new range.
     */
    public RecyclerView.OnScrollListener scrollListener =new RecyclerView.OnScrollListener() {
        // isBottom turns true once the window passes the third-from-last row. Example: with 50
        // rows, first 40 and 8 visible, 48 > 47. isBottomEnd turns true when first + visible
        // reaches the total.
        private boolean isBottom = false;
        private boolean isBottomEnd = false;

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView,newState);
            /**记录当前的状态.*/
            scrollState = newState;
            if (recyclerView.getId() == R.id.listview_left) {
                scrollTableView.getRightListView().removeOnScrollListener(scrollListener);
                scrollTableView.getMiddleListView().removeOnScrollListener(scrollListener);
            } else if (recyclerView.getId() == R.id.listview_right) {
                scrollTableView.getLeftListView().removeOnScrollListener(scrollListener);
                scrollTableView.getMiddleListView().removeOnScrollListener(scrollListener);
            } else {
                scrollTableView.getLeftListView().removeOnScrollListener(scrollListener);
                scrollTableView.getRightListView().removeOnScrollListener(scrollListener);
            }
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                if (recyclerView.getId() == R.id.listview_left) {
                    scrollTableView.getRightListView().addOnScrollListener(scrollListener);
                    scrollTableView.getMiddleListView().addOnScrollListener(scrollListener);
                } else if (recyclerView.getId() == R.id.listview_right) {
                    scrollTableView.getLeftListView().addOnScrollListener(scrollListener);
                    scrollTableView.getMiddleListView().addOnScrollListener(scrollListener);
                } else {
                    scrollTableView.getLeftListView().addOnScrollListener(scrollListener);
                    scrollTableView.getRightListView().addOnScrollListener(scrollListener);
                }
                if (dataProvider != null) {
                    // The range end is first plus count. Example: first 12, 9 children gives (12,
                    // 21).
                    dataProvider.onListScrollChanged(firstVisibleIndex, firstVisibleIndex + visibleCount);
                }
            } else {
                if (recyclerView.getId() == R.id.listview_left) {
                    scrollTableView.getRightListView().removeOnScrollListener(scrollListener);
                    scrollTableView.getMiddleListView().removeOnScrollListener(scrollListener);
                } else if (recyclerView.getId() == R.id.listview_right) {
                    scrollTableView.getLeftListView().removeOnScrollListener(scrollListener);
                    scrollTableView.getMiddleListView().removeOnScrollListener(scrollListener);
                } else {
                    scrollTableView.getLeftListView().removeOnScrollListener(scrollListener);
                    scrollTableView.getRightListView().removeOnScrollListener(scrollListener);
                }
            }
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView,dx,dy);
            RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
            visibleCount = recyclerView.getLayoutManager().getChildCount();
            totalCount = recyclerView.getLayoutManager().getItemCount();
            if (layoutManager instanceof StaggeredGridLayoutManager) {
                //交错布局管理器，取前两列中最小的首个可见位置
                StaggeredGridLayoutManager staggeredPLayout = (StaggeredGridLayoutManager) layoutManager;
                int mFirstVisibleItems[] = staggeredPLayout.findFirstVisibleItemPositions(null);
                // Assumes the staggered manager has at least two spans and takes the smaller of
                // the first two spans' first positions.
                firstVisibleIndex = Math.min(mFirstVisibleItems[0],mFirstVisibleItems[0 + 1]);
            } else {
                //普通布局管理器
                firstVisibleIndex = ((LinearLayoutManager) layoutManager).findFirstVisibleItemPosition();
            }
            if (firstVisibleIndex + visibleCount > totalCount - 3) {
                isBottom = true;
            } else {
                isBottom = false;
            }
            if (firstVisibleIndex + visibleCount >= totalCount) {
                isBottomEnd = true;
            } else {
                isBottomEnd = false;
            }
        }
    };

    /**
     * Elder style uses a third of the screen width, else a fifth. Example: on 1080 px that is 360
     * or 216 px per item.
     */
    private void updateItemWidth() {
        if (scrollAdapter != null) {
            if (PbThemeManager.getInstance().isElderStyle()) {
                int itemWidth = screenMetrics.widthPixels / 3;
                scrollAdapter.setItemParam(screenMetrics, itemWidth, 2, 40);
            } else {
                int itemWidth = screenMetrics.widthPixels / 5;
                scrollAdapter.setItemParam(screenMetrics, itemWidth, 4, 40);
            }
        }
    }

    /**
     * Clears existing titles and scrolls to origin first, so this can be re-run by
     * refreshTitleSetting without stacking old title views.
     */
    private void setupScrollTable() {
        scrollTableView = (PbTScrollTableView) rootView.findViewById(R.id.scrolltable);
        scrollTableView.clearLeftTitleView();
        scrollTableView.clearRightTitleView();
        scrollTableView.scrollToOrigin();
        ArrayList<PbMyTitleSetting> title = dataProvider.getTitleSetting();
        if (null != title) {
            // Left titles are added from last to first and right titles from first to last, so the
            // left side receives the reversed title order.
            for (int i = title.size() - 1; i >= 0; i--) {
                PbAutoScaleTextView titleView = new PbAutoScaleTextView(mContext);
                titleView.setPbTextColor("c_21_2");
                // The (int) cast drops the fraction of the pixel size before it is used as a
                // float, e.g. 33.6 becomes 33.0.
                float defaultTextSize = (int) mContext.getResources().getDimension(R.dimen.pb_xxh_font33);

                titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, defaultTextSize);
                titleView.setInitTextSize(defaultTextSize);
                titleView.setPadding(2, 0, 2, 0);
                titleView.setGravity(Gravity.CENTER);
                titleView.setText(title.get(i).name);
                titleView.setLines(1);
                titleView.setPbTextElderSize(getContext().getResources().getDimension(R.dimen.pb_hq_list_sec_title_elder_font));
                titleView.setPbTextSize(getContext().getResources().getDimension(R.dimen.pb_hq_list_sec_title_normal_font));
                scrollTableView.addLeftTitleView(titleView);
            }

            for (int i = 0; i < title.size(); i++) {
                PbAutoScaleTextView titleView = new PbAutoScaleTextView(mContext);
                titleView.setPbTextColor("c_21_2");
                float defaultTextSize = (int) mContext.getResources().getDimension(R.dimen.pb_xxh_font33);

                titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, defaultTextSize);
                titleView.setInitTextSize(defaultTextSize);
                titleView.setPadding(2, 0, 2, 0);
                titleView.setGravity(Gravity.CENTER);
                titleView.setText(title.get(i).name);
                titleView.setLines(1);
                titleView.setPbTextElderSize(getContext().getResources().getDimension(R.dimen.pb_hq_list_sec_title_elder_font));
                titleView.setPbTextSize(getContext().getResources().getDimension(R.dimen.pb_hq_list_sec_title_normal_font));
                scrollTableView.addRightTitleView(titleView);
            }
        }

        // The three listeners are for the left, middle and right lists in that order. Middle-list
        // clicks do nothing.
        scrollAdapter = new PbTScrollTableAdapter(mContext, scrollTableView,
                new PbCommonViewHolder.onItemCommonClickListener() {
                    //左侧item单击事件 打开详情
                    @Override
                    public void onItemClickListener(int pos) {
                        // Passes the whole left data list, so the global stock array and
                        // stockindex refer to the left column.
                        openStockDetail((ArrayList) scrollAdapter.getLeftData(), pos);
                    }

                    //左侧item长按事件
                    @Override
                    public void onItemLongClickListener(int pos) {
                        // If no record exists at pos, the provider still gets a PbCodeInfo with
                        // default fields. The shared 1000 ms debounce applies here as well.
                        if (dataProvider != null) {
                            if (isRapidClick(1000)) {
                                return;
                            }
                            PbCodeInfo info = new PbCodeInfo();
                            PbStockRecord stockRecord = scrollAdapter.getItem(pos, true);
                            if (stockRecord != null) {
                                info.MarketID = stockRecord.MarketID;
                                info.ContractName = stockRecord.ContractName;
                                info.ContractID = stockRecord.ContractID;
                                info.ExchContractID = stockRecord.ExchContractID;
                                info.GroupOffset = stockRecord.GroupOffset;
                                info.GroupFlag = stockRecord.GroupFlag;
                            }
                            dataProvider.qiquanViewItemLongClickMenu(info,null);
                        }
                    }
                },
                new PbCommonViewHolder.onItemCommonClickListener() {
                    @Override
                    public void onItemClickListener(int pos) {
                        //无操作
                    }

                    @Override
                    public void onItemLongClickListener(int pos) {
                        //无操作
                    }
                },
                new PbCommonViewHolder.onItemCommonClickListener() {
                    //右侧item单击事件 打开详情
                    @Override
                    public void onItemClickListener(int pos) {
                        // Same as the left tap, but the global array is built from the right
                        // column.
                        openStockDetail((ArrayList) scrollAdapter.getRightData(), pos);
                    }

                    //右侧item长按事件
                    @Override
                    public void onItemLongClickListener(int pos) {
                        if (dataProvider != null) {
                            if (isRapidClick(1000)) {
                                return;
                            }
                            PbCodeInfo info = new PbCodeInfo();
                            PbStockRecord stockRecord2 = scrollAdapter.getItem(pos, false);
                            if (stockRecord2 != null) {
                                info.MarketID = stockRecord2.MarketID;
                                info.ContractName = stockRecord2.ContractName;
                                info.ContractID = stockRecord2.ContractID;
                                info.ExchContractID = stockRecord2.ExchContractID;
                                info.GroupOffset = stockRecord2.GroupOffset;
                                info.GroupFlag = stockRecord2.GroupFlag;
                            }
                            dataProvider.qiquanViewItemLongClickMenu(info,null);
                        }
                    }
                });
        // The adapters must be attached before setData so the lists display the data set next.
        scrollTableView.setAdapter(scrollAdapter.getLeftAdapter(), scrollAdapter.getRigthAdapter(), scrollAdapter.getMiddleAdapter());
        //添加数据到adapter
        scrollAdapter.setData(dataProvider.getQiQuanUpData(), dataProvider.getQiQuanDownData(), dataProvider.getTitleSetting(), dataProvider.getPZPosition());
        // Attached last, after the new adapters are on the lists.
        addScrollListeners();
    }

    /**
     * resetFlag only clears centered so the next call can scroll. Otherwise it scrolls at most
     * once until reset. It skips when the price read from field 5 of the current data is not
     * positive, or when position is negative. Example: first 10, visibleCount 8, so last 18 and
     * center 4. Position 25 is after the window, offset 3, target 28. Position 5 is before it,
     * offset -3, target 2. Position 14 is inside, offset -(3 - 4) = 1, target 15.
     */
    public void scrollListToCenter(int position ,boolean resetFlag){
        PbLog.d("QiQuan","PZPOS="+position +", ResetFlag="+resetFlag+",visibleItemCount="+visibleCount);
        if (resetFlag) {
            centered = false;
            return;
        }
        if (dataProvider != null) {
            // With no provider the price check is skipped and centering proceeds.
            double shijiaPrice = PbViewTools.getPriceByFieldNo(5, dataProvider.getCurrentBiaoDiData());
            if (shijiaPrice <= 0) {
                return;
            }
        }
        if (position < 0) {
            return;
        }

        if (scrollTableView != null && !centered) {
            int firstItem = firstVisibleIndex;
            // Before any scroll has reported, visibleCount is 0 and a window of 8 rows is assumed.
            int visibleItemCount = visibleCount > 0 ? visibleCount : 8;
            int lastItem = firstItem + visibleItemCount;
            int center = visibleItemCount / 2;
            int offset;
            if (position >= lastItem) {
                //position位于面板后
                offset = center - 1;
            } else if (position >= 0 && position <= firstItem) {
                //position位于面板前
                offset = -(center - 1);
            } else {
                //position位于面板内
                offset = -(center - 1 - (position - firstItem));
            }
            PbLog.d("QiQuan","PZPOS Offset="+offset);
            scrollTableView.scrollListToCenter(position + offset);
            centered = true;
        }
    }

    /**
     * Falls back to ascending when the table has not been built.
     */
    public boolean getCurrentMiddleTitleAscendOrder() {
        if (scrollTableView != null) {
            return scrollTableView.getMiddleTitleAscendOrder();
        } else {
            return true;
        }
    }

    /**
     * Repeats the constructor's last steps: recolor every view, recompute widths because elder
     * style changes them, and redraw.
     */
    @Override
    public void onThemeChanged() {
        PbViewTools.traversalViewTheme((ViewGroup) rootView);
        if (scrollAdapter != null) {
            updateItemWidth();
            scrollAdapter.notifyDataSetChanged();
        }
    }

    //通知数据源当前的可见范围
    public void changeView() {
        // Sends the same (first, first + count) range the scroll listener reports on idle, using
        // the last recorded values.
        if (dataProvider != null) {
            dataProvider.onListScrollChanged(firstVisibleIndex, firstVisibleIndex + visibleCount);
        }
    }

    /**
     * Rebuilds titles and replaces the adapter with a new one. The listener is re-attached without
     * duplicates.
     */
    public void refreshTitleSetting() {
        setupScrollTable();
        updateItemWidth();
        scrollAdapter.notifyDataSetChanged();
    }

    /**
     * firstVisibleIndex is reset by hand because a jump to the top may not report through
     * onScrolled; visibleCount is kept.
     */
    public void setTopList() {
        if (scrollTableView != null) {
            scrollTableView.setTopList();
        }
        firstVisibleIndex = 0;
    }

    //更新全部数据
    public void updateData() {
        if (scrollAdapter != null) {
            // Re-reads all four inputs from the provider, so it reflects any sort change made
            // there.
            scrollAdapter.setData(dataProvider.getQiQuanUpData(), dataProvider.getQiQuanDownData(), dataProvider.getTitleSetting(), dataProvider.getPZPosition());
        }
    }

    //更新一段数据
    public void updateHQPushData(ArrayList<PbCodeInfo> pushList, boolean showAllData) {
        // Only rows in the window [first, min(first + count, itemCount)) are considered, and rows
        // missing a record on either side are skipped.
        int firstItem = Math.max(firstVisibleIndex, 0);
        int lastItem = Math.min(firstItem + visibleCount, scrollAdapter.getItemCount());
        for (int i = firstItem; i < lastItem; i++) {
            // Assumes the left and right data lists each hold at least getItemCount() rows.
            PbStockRecord data1 = scrollAdapter.getLeftData().get(i);
            PbStockRecord data2 = scrollAdapter.getRightData().get(i);
            if (null == data1 || null == data2) continue;
            if (showAllData) {
                //刷推更新
                scrollAdapter.getRigthAdapter().notifyItemChanged(i);
                scrollAdapter.getLeftAdapter().notifyItemChanged(i);
                scrollAdapter.getMiddleAdapter().notifyItemChanged(i);
            } else {
                //选点更新
                PbLog.d("updateHQPushData mScrollState = "+scrollState);
                // Selective refresh only runs while idle with a non-null pushList. Otherwise the
                // break below ends the loop after the first row without redrawing anything.
                if (pushList != null && scrollState == RecyclerView.SCROLL_STATE_IDLE) {
                    // Walks the list backwards so removing a matched entry keeps the remaining
                    // indexes valid. Matched entries are removed from the caller's list. Codes
                    // compare case-insensitively, and a left match redraws middle and left while a
                    // right match redraws middle and right.
                    for (int index = pushList.size() - 1; index >= 0; index--) {
                        PbCodeInfo item = pushList.get(index);
                        if (item == null) {
                            continue;
                        }
                        if (item.MarketID == data1.MarketID && item.ContractID.equalsIgnoreCase(data1.ContractID)) {
                            scrollAdapter.getMiddleAdapter().notifyItemChanged(i);
                            scrollAdapter.getLeftAdapter().notifyItemChanged(i);
                            pushList.remove(index);
                            continue;
                        } else if (item.MarketID == data2.MarketID && item.ContractID.equalsIgnoreCase(data2.ContractID)) {
                            scrollAdapter.getMiddleAdapter().notifyItemChanged(i);
                            scrollAdapter.getRigthAdapter().notifyItemChanged(i);
                            pushList.remove(index);
                            continue;
                        }
                    }
                    // Moves on to the next row while unmatched codes remain, and stops once all
                    // are consumed. Example: codes for left row 12 and right row 14 with first 12:
                    // row 12 leaves one, row 13 matches none, row 14 empties the list and the loop
                    // breaks.
                    if (pushList != null && pushList.size() > 0) {
                        continue;
                    }
                    break;
                }
                break;
            }
        }
    }
}
