/*
 * Shows one side of an option quote table as a scrolling table with a fixed left column. isRight
 * picks the layout, the data list (up or down), the sort slot (0 or 1) and the header order. The
 * constructor inflates the layout, builds the headers and adapter from IPQiQuanData, loads the
 * data and attaches one shared scroll listener to both lists. That listener records the first
 * visible row, the row count and the scroll state. scrollListToCenter and updateHQPushData rely on
 * those values, and the idle range is reported back to data. A tap publishes the list globally and
 * opens a detail command; a long press hands a PbCodeInfo to data's menu.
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
import android.widget.ImageView;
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
import com.galrero.pbmobile.customui.scrolltable.PbSingleColScrollTableView;
import com.galrero.pbmobile.hq.PbHQBaseFragment;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.PbMyTitleSetting;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbViewTools;
import com.galrero.uimanager.uicontroll.PbUICommand;
import com.galrero.uimanager.uicontroll.PbUIManager;

import java.util.ArrayList;

public class PbNewQiQuanSingleView extends PbLinearlayout {

    public Context mContext;

    public Handler handler;

    public IPQiQuanData data;

    public PbHQBaseFragment fragment;
    private View rootView;
    private DisplayMetrics screenMetrics;
    /**
     * The constructor always overwrites this default.
     */
    private boolean isRight = true;
    private PbSingleScrollTableAdapter adapter;
    private ImageView leftArrowView;
    private ImageView rightArrowView;
    private PbSingleColScrollTableView scrollTable;

    /**
     * These are written only by the scroll listener, from whichever list last scrolled. Before any
     * scroll they stay 0, so the reported range is 0 to 0 and scrollListToCenter falls back to 8
     * rows.
     */
    private int firstVisiblePosition;
    private int visibleItemCount;
    private int totalItemCount;
    /**
     * updateHQPushData refreshes matched rows only while this is SCROLL_STATE_IDLE.
     */
    private int scrollState = RecyclerView.SCROLL_STATE_IDLE;

    private boolean isRightFix(){
        return isRight;
    }


    public PbNewQiQuanSingleView(Context context, Handler handler, boolean isRight, IPQiQuanData data, PbHQBaseFragment fragment) {
        super(context);
        mContext = context;
        this.handler = handler;
        this.data = data;
        this.fragment = fragment;
        this.isRight = isRight;
        // screenMetrics must exist before updateItemParams divides its width, and initView must
        // run first so that adapter is non-null here.
        initScreenMetrics();
        initView(context);
        PbViewTools.traversalViewTheme((ViewGroup) rootView);
        if (adapter != null) {
            updateItemParams();
            adapter.notifyDataSetChanged();
        }
    }

    public void initViewColors() {
    }

    private void initScreenMetrics() {
        screenMetrics = PbViewTools.getScreenSize(mContext);
    }

    private void initView(Context viewContext) {
        LayoutInflater vi = LayoutInflater.from(viewContext);
        if(isRight){
            rootView = vi.inflate(R.layout.pb_new_qiquan_single_view_rightfix, null);
        }else{
            rootView = vi.inflate(R.layout.pb_new_qiquan_single_view_leftfix, null);
        }
        LinearLayout.LayoutParams vlp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        rootView.setLayoutParams(vlp);
        addView(rootView);
        setupTable();

        // Slot 0 holds the sort order for the right-fixed side and slot 1 for the left-fixed side,
        // and the click listener below uses the same slots.
        if(isRight){
            boolean ascendOrder = data.getQiQuanAscendOrder(0);
            scrollTable.setLeftTitle(null, ascendOrder);
        }else{
            boolean ascendOrder = data.getQiQuanAscendOrder(1);
            scrollTable.setLeftTitle(null, ascendOrder);
        }

        // Flips the order shown on the title, stores it in data and asks data to reorder.
        // updateData then reloads the adapter from the reordered list.
        scrollTable.setLeftTitleClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(isRightFix()){
                    if (scrollTable.getLeftTitleAscendOrder()){
                        scrollTable.setLeftTitle(null, false);
                        data.setQiQuanAscendOrder(false , 0);
                        data.changeDataViaAscendOrder(false, 0);
                    }else{
                        scrollTable.setLeftTitle(null, true);
                        data.setQiQuanAscendOrder(true, 0);
                        data.changeDataViaAscendOrder(true, 0);
                    }
                }else{
                    if (scrollTable.getLeftTitleAscendOrder()){
                        scrollTable.setLeftTitle(null, false);
                        data.setQiQuanAscendOrder(false, 1);
                        data.changeDataViaAscendOrder(false, 1);
                    }else{
                        scrollTable.setLeftTitle(null, true);
                        data.setQiQuanAscendOrder(true, 1);
                        data.changeDataViaAscendOrder(true, 1);
                    }
                }
                updateData();
            }
        });

    }

    /**
     * The item click and the long click share this timestamp, so either one within 1000 ms of the
     * other is ignored. It starts at 0, so the first click is never rejected.
     */
    private long lastClickTime = 0;

    // Returns true when called again within the given number of milliseconds
    private boolean isRapidClick(long threshold) {
        long tmp = lastClickTime;
        long current = System.currentTimeMillis();
        // The time is stored even when the click is rejected, so taps every 500 ms keep being
        // rejected.
        lastClickTime = System.currentTimeMillis();
        PbLog.d("onclick", " on click item. time span:" + (current - tmp));
        return current - tmp < threshold;
    }

    /**
     * datadItem is the adapter's whole list and clickPos indexes into it. Clicks are limited to
     * one per second.
     */
    private void openStockDetail(ArrayList<PbStockRecord> datadItem, int clickPos) {
        if (isRapidClick(1000)) {
            return;
        }
        PbLog.d("onclick", " on click item. position:" + clickPos);

        PbStockRecord item = datadItem.get(clickPos);

        // A row with market 0 or no contract ID opens nothing and leaves the global array
        // untouched.
        if (item.MarketID == 0 || TextUtils.isEmpty(item.ContractID)) {
            return;
        }

        // The global array is replaced with every row in list order, so "stockindex" equals the
        // clicked row's index there too.
        PbGlobalData.getInstance().mCurrentStockArray.clear();

        ArrayList<PbNameTableItem> currentArray = new ArrayList<>();

        for (int i = 0; i < datadItem.size(); i++) {
            PbStockRecord stock = datadItem.get(i);
            PbNameTableItem bean = new PbNameTableItem();
            bean.MarketID = stock.MarketID;
            bean.ContractID = stock.ContractID;
            bean.GroupFlag = stock.GroupFlag;
            currentArray.add(bean);
        }
        PbGlobalData.getInstance().mCurrentStockArray.addAll(currentArray);

        Intent intent = new Intent();
        intent.putExtra("market", item.MarketID);
        intent.putExtra("code", item.ContractID);
        intent.putExtra("groupflag", item.GroupFlag);
        intent.putExtra("stockindex", clickPos);

        // mContext is cast to Activity, so this view must be built with an Activity context or
        // this throws.
        PbUICommand command = new PbUICommand(801001, (Activity) mContext, intent, false);
        PbUIManager.getInstance().execUICommand(command);
    }

    /**
     * One instance serves both lists. While one list scrolls, the listener is removed from the
     * other list, so that list's callbacks cannot overwrite the shared position fields or
     * scrollState. On idle it is re-added and the visible range is reported.
     */
    private RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {

        private boolean isNearEnd = false;
        private boolean isReachedEnd = false;

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            scrollState = newState;
            if (recyclerView.getId() == R.id.listview_left) {
                scrollTable.getRightListView().removeOnScrollListener(scrollListener);
            }else {
                scrollTable.getLeftListView().removeOnScrollListener(scrollListener);
            }

            // For example, first row 12 with 8 visible rows reports the range 12 to 20.
            if (newState == RecyclerView.SCROLL_STATE_IDLE){
                if (recyclerView.getId() == R.id.listview_left) {
                    scrollTable.getRightListView().addOnScrollListener(scrollListener);
                }else {
                    scrollTable.getLeftListView().addOnScrollListener(scrollListener);
                }
                if (data != null){
                    data.onListScrollChanged(firstVisiblePosition, firstVisiblePosition + visibleItemCount);
                }
            }else {
                if (recyclerView.getId() == R.id.listview_left) {
                    scrollTable.getRightListView().removeOnScrollListener(scrollListener);
                }else {
                    scrollTable.getLeftListView().removeOnScrollListener(scrollListener);
                }
            }
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
            // The child count includes rows that are only partly on screen.
            visibleItemCount = recyclerView.getLayoutManager().getChildCount();
            totalItemCount = recyclerView.getLayoutManager().getItemCount();

            if (manager instanceof StaggeredGridLayoutManager){
                int[] positions = ((StaggeredGridLayoutManager) manager).findFirstVisibleItemPositions(null);
                // The smaller of the first two spans' first positions is taken as the top row.
                firstVisiblePosition = Math.min(positions[0], positions[1]);
            }else {
                // This returns -1 when the list is empty, which is why updateHQPushData clamps its
                // start at 0.
                firstVisiblePosition = ((LinearLayoutManager) manager).findFirstVisibleItemPosition();
            }

            // With first row 10, 8 visible rows and 20 in total: 18 > 17 makes isNearEnd true,
            // while 18 >= 20 leaves isReachedEnd false.
            isNearEnd = firstVisiblePosition + visibleItemCount > totalItemCount - 3;
            isReachedEnd = firstVisiblePosition + visibleItemCount >= totalItemCount;
        }
    };

    /**
     * Removing before adding keeps the listener from being attached twice when refreshTitleSetting
     * reruns setupTable.
     */
    private void addScrollListeners() {
        scrollTable.getRightListView().removeOnScrollListener(scrollListener);
        scrollTable.getLeftListView().removeOnScrollListener(scrollListener);
        scrollTable.getRightListView().addOnScrollListener(scrollListener);
        scrollTable.getLeftListView().addOnScrollListener(scrollListener);
    }

    /**
     * Reloads the side's list with the current titles and position; it does nothing until the
     * adapter exists.
     */
    public void updateData() {
        if (isRight){
            if (adapter != null) {
                adapter.setData(data.getQiQuanUpData(), data.getTitleSetting(), data.getPZPosition());
            }
        }else{
            if (adapter != null) {
                adapter.setData(data.getQiQuanDownData(), data.getTitleSetting(), data.getPZPosition());
            }
        }
    }

    /**
     * Elder style gives each column a quarter of the screen width, otherwise a fifth; for example,
     * 1080 px gives 270 or 216.
     */
    private void updateItemParams() {
        if (adapter != null) {
            if (PbThemeManager.getInstance().isElderStyle()) {
                adapter.setItemParam(screenMetrics, screenMetrics.widthPixels / 4, 3, 40);
            } else {
                adapter.setItemParam(screenMetrics, screenMetrics.widthPixels / 5, 4, 40);
            }
        }
    }

    /**
     * Each call clears the right headers, rebuilds them from the title settings, creates a new
     * adapter, binds it, loads the side's data and reattaches the scroll listener.
     */
    private void setupTable() {
        scrollTable = rootView.findViewById(R.id.scrolltable);
        scrollTable.clearRightTitleView();
        ArrayList<PbMyTitleSetting> titlesetting = data.getTitleSetting();
        if (isRight){
            if (titlesetting != null) {
                // The right-fixed side adds headers in reverse, so settings A, B, C appear as C,
                // B, A, mirroring the left-fixed side.
                for (int i = titlesetting.size() - 1; i >= 0; i--) {
                    {
                        String headerNames = titlesetting.get(i).name;
                        PbAutoScaleTextView tv = new PbAutoScaleTextView(mContext);
                        tv.setPbTextColor("c_21_2");
                        // The int cast truncates the dimension to whole pixels before it is stored
                        // as a float.
                        float fontSize = (int) mContext.getResources().getDimension(R.dimen.pb_xxh_font33);
                        tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize);
                        tv.setInitTextSize(fontSize);
                        tv.setPadding(2, 0, 2, 0);
                        tv.setGravity(Gravity.CENTER);
                        tv.setText(headerNames);
                        tv.setLines(1);
                        tv.setPbTextElderSize(getContext().getResources().getDimension(R.dimen.pb_hq_list_sec_title_elder_font));
                        tv.setPbTextSize(getContext().getResources().getDimension(R.dimen.pb_hq_list_sec_title_normal_font));
                        scrollTable.addRightTitleView(tv);
                    }
                }
            }
        }else{
            if (titlesetting != null) {
                for (int i = 0; i < titlesetting.size(); i++) {
                    String headerNames = titlesetting.get(i).name;
                    PbAutoScaleTextView tv = new PbAutoScaleTextView(mContext);
                    tv.setPbTextColor("c_21_2");
                    float fontSize = (int) mContext.getResources().getDimension(R.dimen.pb_xxh_font33);
                    tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize);
                    tv.setInitTextSize(fontSize);
                    tv.setPadding(2, 0, 2, 0);
                    tv.setGravity(Gravity.CENTER);
                    tv.setText(headerNames);
                    tv.setLines(1);
                    tv.setPbTextElderSize(getContext().getResources().getDimension(R.dimen.pb_hq_list_sec_title_elder_font));
                    tv.setPbTextSize(getContext().getResources().getDimension(R.dimen.pb_hq_list_sec_title_normal_font));
                    scrollTable.addRightTitleView(tv);
                }
            }
        }

        adapter = new PbSingleScrollTableAdapter(mContext, isRight, scrollTable, new PbCommonViewHolder.onItemCommonClickListener() {
            @Override
            public void onItemClickListener(int position) {
                // The raw cast assumes the adapter's data is an ArrayList of PbStockRecord.
                ArrayList<PbStockRecord> dataList = (ArrayList) adapter.getData();
                openStockDetail(dataList, position);
            }

            @Override
            public void onItemLongClickListener(int position) {
                if (data != null) {
                    if (isRapidClick(1000)) {
                        return;
                    }

                    PbCodeInfo selected = new PbCodeInfo();
                    PbStockRecord stock = adapter.getItem(position);

                    // If no record exists at the position, an empty PbCodeInfo is still passed to
                    // the menu.
                    if (stock != null) {
                        selected.MarketID = stock.MarketID;
                        selected.ContractName = stock.ContractName;
                        selected.ContractID = stock.ContractID;
                        selected.ExchContractID = stock.ExchContractID;
                        selected.GroupOffset = stock.GroupOffset;
                        selected.GroupFlag = stock.GroupFlag;
                    }

                    data.qiquanViewItemLongClickMenu(selected, null);
                }
            }
        });

        scrollTable.setAdapter(adapter.getLeftAdapter(), adapter.getRigthAdaptr());

        if(isRight){
            adapter.setData(data.getQiQuanUpData(), data.getTitleSetting(), data.getPZPosition());
        }else{
            adapter.setData(data.getQiQuanDownData(), data.getTitleSetting(), data.getPZPosition());
        }
        addScrollListeners();
    }

    /**
     * Re-reports the last recorded visible range without any scrolling.
     */
    public void changeView(){
        if (data != null) {
            data.onListScrollChanged(firstVisiblePosition, firstVisiblePosition + visibleItemCount);
        }
    }

    /**
     * One-shot flag: after one centering, later calls do nothing until a call passes resetFlag
     * true.
     */
    private boolean isScrolledToCenter = false;

    /**
     * Works out a target row around pzPos from the recorded window, using 8 rows when none are
     * recorded; half is visibleCount/2 - 1, so 3 for 8. If pzPos is past the window (first 0,
     * pzPos 20), the target is 23. If it is at or above the top (first 10, pzPos 6), the target is
     * 3. If it is inside the window (first 10, pzPos 12), the offset is -(3 - 2), giving 11.
     */
    public void scrollListToCenter(int pzPos, boolean resetFlag) {
        PbLog.d("QiQuan", "PZPOS=" + pzPos + ", ResetFlag=" + resetFlag + ",visibleItemCount=" + visibleItemCount);

        if (resetFlag) {
            isScrolledToCenter = false;
            return;
        }

        if (data != null) {
            // Nothing is centered while the price read by field 5 from the current BiaoDi data is
            // zero or less. This check is skipped when data is null.
            if (PbViewTools.getPriceByFieldNo(5, data.getCurrentBiaoDiData()) <= 0) {
                return;
            }
        }

        if (pzPos < 0) {
            return;
        }

        if (scrollTable != null) {
            if (!isScrolledToCenter) {
                int count = firstVisiblePosition;
                int visibleCount = visibleItemCount > 0 ? visibleItemCount : 8;
                int offset = 0;
                if (pzPos >= count + visibleCount) {
                    offset = visibleCount / 2 - 1;
                } else if (pzPos >= 0 && pzPos <= count) {
                    offset = -(visibleCount / 2 - 1);
                } else {
                    offset = -(visibleCount / 2 - 1 - (pzPos - count));
                }
                com.galrero.commutils.fileutils.PbLog.d("QiQuan", "PZPOS Offset=" + offset);
                scrollTable.scrollListToCenter(pzPos + offset);
                isScrolledToCenter = true;
            }
        }
    }

    public void setTopList() {
        if (scrollTable != null) {
            scrollTable.setTopList();
        }
        // Only the first row is reset; visibleItemCount keeps its last value.
        firstVisiblePosition = 0;
    }

    public void refreshTitleSetting() {
        // setupTable makes a new adapter, so the item parameters must be applied again before
        // notifying.
        setupTable();
        updateItemParams();
        adapter.notifyDataSetChanged();
    }
    /**
     * Walks only the last recorded visible rows. With resetUpdateList, every non-null row is
     * refreshed in both halves. Otherwise, while idle, each row is matched against updatedData by
     * market and contract ID, ignoring case; a match is refreshed and removed from the caller's
     * list, and the walk stops once that list is empty. When scrolling or given null, it stops at
     * the first non-null row.
     */
    public void updateHQPushData(ArrayList<PbCodeInfo> updatedData, boolean resetUpdateList) {
        int start = Math.max(firstVisiblePosition, 0);
        // For example, first row 15, 8 visible rows and 20 items cover rows 15 to 19.
        int end = Math.min(start + visibleItemCount, adapter.getItemCount());

        for (int i = start; i < end; i++) {
            PbStockRecord stock = adapter.getData().get(i);
            if (stock != null) {
                if (resetUpdateList) {
                    adapter.getRigthAdaptr().notifyItemChanged(i);
                    adapter.getLeftAdapter().notifyItemChanged(i);
                } else {
                    PbLog.d("updateHQPushData mScrollState = " + scrollState);
                    if (updatedData != null && scrollState == RecyclerView.SCROLL_STATE_IDLE) {
                        for (int j = updatedData.size() - 1; j >= 0; j--) {
                            PbCodeInfo hq = updatedData.get(j);
                            if (hq != null && hq.MarketID == stock.MarketID &&
                                    hq.ContractID.equalsIgnoreCase(stock.ContractID)) {
                                adapter.getRigthAdaptr().notifyItemChanged(i);
                                adapter.getLeftAdapter().notifyItemChanged(i);
                                // This removes the entry from the caller's own list, so entries
                                // already matched are not matched again and the walk can end
                                // early.
                                updatedData.remove(j);
                                break;
                            }
                        }

                        if (updatedData != null && updatedData.size() > 0) {
                            continue;
                        } else {
                            break;
                        }
                    } else {
                        break;
                    }
                }
            }
        }
    }
    public boolean getCurrentLeftTitleAscendOrder(){
        if (scrollTable != null){
            return scrollTable.getLeftTitleAscendOrder();
        }
        // Before the table exists this reports ascending.
        return true;
    }
    @Override
    public void onThemeChanged() {
        super.onThemeChanged();
        PbViewTools.traversalViewTheme((ViewGroup) rootView);
        if (adapter != null) {
            // Elder style may have changed, so column widths are recomputed.
            updateItemParams();
            adapter.notifyDataSetChanged();
        }
    }
}
