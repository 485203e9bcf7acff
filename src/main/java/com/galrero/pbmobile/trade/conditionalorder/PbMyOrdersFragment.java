/*
 * Shows the user's conditional orders as a list that can be filtered and sorted, and subscribes to
 * quotes only for the rows on screen. queryOrders fetches every order into the master list orders
 * and recounts the watching and today-completed totals. filterOrders then keeps the orders that
 * match both tab indexes, sortOrders orders them, and the adapter shows the result. Row actions
 * start, pause, delete, edit or open an order through PbOrderInterface and update the list in
 * place on success. After each list change or idle scroll, subscribeCodeInfoList subscribes the
 * visible rows' contracts, and quote pushes are posted to mBaseHandler to redraw the matching
 * rows.
 */
package com.galrero.pbmobile.trade.conditionalorder;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.AppBarLayout;
import com.galrero.commutils.fileutils.PbLog;
import com.galrero.hqunit.data.PbCodeInfo;
import com.galrero.hqunit.data.PbStockRecord;
import com.galrero.pbmobile.PbHQKeepFragment;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.OneTimeClickListener;
import com.galrero.pbmobile.customui.PbAlertDialog;
import com.galrero.pbmobile.customui.PbImageView;
import com.galrero.pbmobile.customui.PbTabLayout;
import com.galrero.pbmobile.customui.PbTabLayout2;
import com.galrero.pbmobile.customui.PbTextView;
import com.galrero.pbmobile.customui.PbToastUtils;
import com.galrero.pbmobile.hq.ReferenceHandlerInterface;
import com.galrero.pbmobile.hq.ReferencePbHandler;
import com.galrero.pbmobile.stockdetail.data.PbSimpleHQDataManager;
import com.galrero.pbmobile.stockdetail.util.PbTradeUtils;
import com.galrero.pbmobile.trade.conditionalorder.model.PbConditionOrderUtils;
import com.galrero.pbmobile.trade.conditionalorder.model.PbOrdersEntity;
import com.galrero.pbmobile.utils.PbSingleToast;
import com.galrero.pbmobile.ytz.pbytzui.PbNotificationBean;
import com.galrero.uimanager.data.cloudtrade.OnQueryInterface;
import com.galrero.uimanager.data.cloudtrade.interfaces.TJDRequestCallback;
import com.galrero.uimanager.data.cloudtrade.model.PbConditionTradeModel;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.uicontroll.PbUICommand;
import com.galrero.uimanager.uicontroll.PbUIManager;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import net.minidev.json.JSONObject;

import org.jetbrains.annotations.NotNull;

public class PbMyOrdersFragment extends PbHQKeepFragment implements ReferenceHandlerInterface {


    public final static String LOG_TAG = "PbMyOrdersFragment 列表刷新";
    public View rootView;
    /**
     * Values of sortType; the sort button toggles between them and sortOrders and sortToast branch
     * on them.
     */
    public static final int SORT_BY_TIME = 0;
    public static final int SORT_BY_CODE = 1;

    public RecyclerView recyclerView;
    public PbTextView completedNumView;
    public PbTextView watchingNumView;
    public PbSimpleHQDataManager mDataManager;


    public PbMyOrdersAdapter adapter;
    /**
     * Contracts currently subscribed for quotes; rebuilt from the visible rows on each
     * subscribeCodeInfoList call.
     */
    public ArrayList<PbCodeInfo> codeInfos;
    /**
     * Master list of every queried order, unfiltered; the adapter holds a separate filtered and
     * sorted list built from it.
     */
    public ArrayList<PbOrdersEntity> orders;

    public int sortType = SORT_BY_TIME;//0 按时间 1 按品种
    /**
     * Selected status tab (0 watching, 1 completed, 2 invalid per isSatisfy) and selected kind
     * tab; both can be preset from fragment arguments.
     */
    public int firstTabIndex = 0;
    public int secondTabIndex = 0;
    /**
     * Visible row range from the last idle scroll; the default 10 makes the first subscription
     * cover rows 0 to 10 before any scroll happens.
     */
    public int firstVisibleIndex = 0;
    public int lastVisibleIndex = 10;

    /**
     * Each quote server connection reloads the order list, which ends by resubscribing the visible
     * contracts.
     */
    @Override
    public void onHQConnected() {
        super.onHQConnected();
        queryOrders();
    }

    @Override
    public void onDataAllReturn(int moduleId, int reqNo, int functionNo, long errorCode, int reservId, JSONObject jData) {

    }

    @Override
    public void onDataPush(int moduleId, int reqNo, int functionNo, long errorCode, int reservId, JSONObject jData) {

    }

    @Override
    public void requestSubscribeData() {
        subscribeCodeInfoList();
    }

    /**
     * Quote pushes are posted to mBaseHandler so adapter notifications run on that handler's
     * thread; they are dropped once onDestroyView has cleared the handler.
     */
    @Override
    public void onHQQuotationPushResult(ArrayList<PbCodeInfo> codeList, int functionNo, int requestNo, int count, JSONObject jData) {
        if (mDataManager != null) {
            if (mBaseHandler != null) {
                mBaseHandler.post(() -> {
                    updatePrices(codeList);

                });
            }
        }
    }

    @Override
    public View initView() {
        // Reads the tab indexes from arguments before the tab layouts are built so that
        // setTapSelected selects the saved tabs.
        mActivity = getActivity();
        rootView = View.inflate(mActivity, R.layout.pb_my_orders_fragment, null);
        Bundle bundle = getArguments();
        if (bundle != null) {
            firstTabIndex = bundle.getInt("list_first_tab_index", 0);
            secondTabIndex = bundle.getInt("list_second_tab_index", 0);
        }
        // Must run before initBeforeRequest, which is given mOwner and mReceiver, and these are
        // only set inside initPageID.
        initPageID();
        if (mDataManager == null) {
            mDataManager = new PbSimpleHQDataManager();
        }
        mDataManager.initBeforeRequest(mOwner, mReceiver);

        recyclerView = rootView.findViewById(R.id.pb_my_orders_recycler_view);
        completedNumView = rootView.findViewById(R.id.pb_completed_num_tv);
        watchingNumView = rootView.findViewById(R.id.pb_watching_num_tv);

        OneTimeClickListener oneTimeClickListener = new OneTimeClickListener(view -> PbConditionHelpPageActivity.startActivity(getActivity(), 1006));
        rootView.findViewById(R.id.pb_completed_tv).setOnClickListener(oneTimeClickListener);
        rootView.findViewById(R.id.pb_completed_iv).setOnClickListener(oneTimeClickListener);

        orders = new ArrayList<>();
        adapter = new PbMyOrdersAdapter(mActivity);
        recyclerView.setLayoutManager(new LinearLayoutManager(mActivity));
        recyclerView.setAdapter(adapter);
        adapter.setOperateCallback(new PbMyOrdersAdapter.OnOperateCallback() {
            @Override
            public void onContractClick(PbOrdersEntity entity, int position) {
                openChart(entity, position);
            }


            @Override
            public void onDelete(PbOrdersEntity entity, int position) {
                confirmDelete(entity, position);
            }

            @Override
            public void onDetail(PbOrdersEntity entity, int position) {
                showDetail(entity, position);
            }

            @Override
            public void onModify(PbOrdersEntity entity, int position) {
                editOrder(entity, position);
            }


            // Only a running order is paused and only a paused order is started; a tap on an order
            // in any other state does nothing.
            @Override
            public void onToggleRunning(PbOrdersEntity entity, int position) {
                if (entity.mConditionTradeModel.isRunning()) {
                    stopOrder(entity, position);
                } else if (entity.mConditionTradeModel.isPaused()) {
                    startOrder(entity, position);
                }
            }


        });
        PbImageView floatingButton = rootView.findViewById(R.id.pb_floating_button);
        AppBarLayout appBarLayout = rootView.findViewById(R.id.app_bar_layout);
        // Expands the app bar as well as scrolling, so the tabs and counters come back into view
        // with the first row.
        floatingButton.setOnClickListener(v -> {
            appBarLayout.setExpanded(true, true);
            recyclerView.smoothScrollToPosition(0);
        });

        //一级 tab
        PbTabLayout tabLayout = rootView.findViewById(R.id.pb_tabs_layout_1);
        tabLayout.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_22_4"));
        tabLayout.setTextColor("c_21_1", "c_brand_1");
        String[] tabs = getResources().getStringArray(R.array.IDS_My_Order_Tabs);

        // Changing a tab rebuilds the shown list from the master list without a new query, then
        // resubscribes because different contracts are now visible.
        tabLayout.addTabLayout(new ArrayList<>(Arrays.asList(tabs)), R.layout.pb_normal_fragment_group_tab_item, (tv, position) -> {
            firstTabIndex = position;
            ArrayList<PbOrdersEntity> listData = filterOrders();
            sortOrders(listData);
            adapter.setList(listData);
            subscribeCodeInfoList();
        });
        tabLayout.setTapSelected(firstTabIndex);

        //二级 tab
        PbTabLayout2 tabLayout2 = rootView.findViewById(R.id.pb_tabs_layout_2);
        String[] subtabs = getResources().getStringArray(R.array.IDS_My_Order_Tabs_Second);
        tabLayout2.setBgColor(null, "c_22_4");
        tabLayout2.setBorderColor("c_22_4", 8);
        tabLayout2.setTextColor("c_21_2", "c_21_1");
        tabLayout2.setShowUnderLine(false);

        tabLayout2.addTabLayout(new ArrayList<>(Arrays.asList(subtabs)), R.layout.pb_normal_fragment_group_tab_item2, (tv, position) -> {
            secondTabIndex = position;
            ArrayList<PbOrdersEntity> listData = filterOrders();
            sortOrders(listData);
            adapter.setList(listData);
            subscribeCodeInfoList();
        });
        tabLayout2.setTapSelected(secondTabIndex);

        //排序
        rootView.findViewById(R.id.pb_sort).setOnClickListener(v -> {
            if (isAdapterNotEmpty()) {
                sortType = (sortType + 1) % 2; //0-1-0-1
                // Sorts the adapter's own list in place, so a full data-set refresh is needed
                // rather than item-level notifications.
                sortOrders(adapter.getData());
                adapter.notifyDataSetChanged(); //重新排序,需全部刷新！
                subscribeCodeInfoList();
                sortToast();
            }

        });

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull @NotNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Work is done only once scrolling stops, so quote subscriptions are not rebuilt
                // on every scroll frame.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                    if (layoutManager instanceof LinearLayoutManager) {
                        LinearLayoutManager linearLayoutManager = (LinearLayoutManager) layoutManager;
                        firstVisibleIndex = linearLayoutManager.findFirstVisibleItemPosition();
                        lastVisibleIndex = linearLayoutManager.findLastVisibleItemPosition();
                        // The button shows once the last visible row index reaches 14: 13 / 7 is 1
                        // and it stays hidden, while 14 / 7 is 2 and it is shown.
                        if (lastVisibleIndex / 7 >= 2) {
                            floatingButton.setVisibility(View.VISIBLE);
                        } else {
                            floatingButton.setVisibility(View.GONE);
                        }
                        PbLog.d(LOG_TAG, "onScrollStateChanged: first=" + firstVisibleIndex + ",last=" + lastVisibleIndex);
                        subscribeCodeInfoList();
                    }

                }
            }

            public final static int PAGE_ITEM_COUNT = 7;

            @Override
            public void onScrolled(@NonNull @NotNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });


        return rootView;
    }

    @Override
    public void initData() {
        super.initData();
        PbLog.d(LOG_TAG, "initData: ");
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Registered here and removed in onDetach, so trigger broadcasts refresh the list for as
        // long as the fragment is attached.
        addReceiver("tjd_triggered", ((context, intent) -> onConditionTriggered(intent)));
    }

    @Override
    public void onOtherMessage(int what, Bundle bundle) {

    }

    /**
     * Both hidden changes and resume reload only when the fragment is visible, so a hidden
     * fragment does not query.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            PbLog.d(LOG_TAG, "onHiddenChanged: !isHidden");
            refreshData();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!isHidden()) {
            PbLog.d(LOG_TAG, "onResume: !isHidden");
            refreshData();
        }
    }

    private void refreshData() {
        queryOrders();
    }

    private void onConditionTriggered(Intent intent) {
        //收到条件单触发广播后刷新列表
        PbNotificationBean tjdBean = intent.getParcelableExtra("trigger_bean");
        String code = tjdBean.contractCode;
        String logStr = " when codition trigger >> get tjd broadcast. " +
                tjdBean.marketCode + "  code:" + code + " id:" + tjdBean.msgNumber +
                " msg type:" + tjdBean.msgTypeInt + " msg status:" + tjdBean.msgStatus;
        PbLog.d("PbLineTrade", logStr);
        // The refresh is posted rather than run directly, and it is skipped after onDestroyView
        // has cleared the handler.
        if (mBaseHandler == null) return;
        mBaseHandler.post(refreshRunnable);

    }

    public Runnable refreshRunnable = new Runnable() {
        @Override
        public void run() {
            queryOrders();
        }
    };

    private void initPageID() {
        // The page id serves as both owner and receiver for quote requests, tying the data
        // manager's replies to this page.
        mPagerId = 802317;
        mBaseHandler = new ReferencePbHandler(this);
        mOwner = mPagerId;
        mReceiver = mPagerId;
    }

    /**
     * Keeps the master list order; a new list is built each time, so the adapter never shares
     * storage with orders.
     */
    private ArrayList<PbOrdersEntity> filterOrders() {
        ArrayList<PbOrdersEntity> listData = new ArrayList<>();
        for (int i = 0; i < orders.size(); i++) {
            PbOrdersEntity entity = orders.get(i);
            if (isSatisfy(firstTabIndex, secondTabIndex, entity.mConditionTradeModel)) {
                listData.add(entity);
            }
        }
        return listData;
    }

    private void openChart(PbOrdersEntity entity, int position) {
        PbStockRecord stockRecord;
        // Opens the quote chart of the order's contract by sending its market and code as extras
        // with UI command 801001.
        stockRecord = PbTradeUtils.getStockFromConditionModel(entity.mConditionTradeModel);
        Intent intent = new Intent();
        intent.putExtra("market", stockRecord.MarketID);
        intent.putExtra("code", stockRecord.ContractID);
        PbUICommand cmd = new PbUICommand(801001, getActivity(), intent, false);
        PbUIManager.getInstance().execUICommand(cmd);
    }

    /**
     * 显示详情，传入点击位置前后的条件单
     */
    private void showDetail(PbOrdersEntity entity, int position) {
        // Passes a window of at most 99 orders around the tapped row, from position-49 to
        // position+49, plus the tapped row's index within it. With position 60 and 200 rows the
        // window is 11 to 109 and the index is 49; with position 10 and 30 rows it is 0 to 29 and
        // the index is 10.
        List<PbOrdersEntity> list = adapter.getData();
        ArrayList<PbConditionTradeModel> models = new ArrayList<>();
        int startIndex = Math.max(0, position - 49);
        int endIndex = Math.min(position + 50, list.size());
        for (int i = startIndex; i < endIndex; i++) {
            PbOrdersEntity tmp = list.get(i);
            models.add(tmp.mConditionTradeModel);
        }
        PbMyOrdersDetailActivity.startActivity(getActivity(), models, position - startIndex);
    }

    private void confirmDelete(PbOrdersEntity entity, int position) {
        // Deletion runs only after the user confirms; cancelling dismisses the dialog with no
        // request.
        new PbAlertDialog(mActivity).builder()
                .setMsg("\n确认删除当前条件单吗？\n")
                .setNegativeButton("取消", v -> {

                })
                .setPositiveButton("确定", v -> {
                    PbConditionTradeModel model = entity.mConditionTradeModel;
                    PbOrderInterface.deleteTJD(model.id, model.tjdType, new TJDRequestCallback() {
                        @Override
                        public void onRequestBack(boolean suc, String errorMsg) {
                            if (suc) {
                                // The order is removed from both the master list and the adapter.
                                // The position is looked up again in the adapter's current list. The
                                // watching and completed counters are left unchanged until the
                                // next query.
                                orders.remove(entity);
                                int index = adapter.getData().indexOf(entity);
                                if (index >= 0) adapter.removeItem(index);

                                PbSingleToast.makeText(getContext(), "条件单删除成功", 1)
                                        .showInCenter();
                            } else {
                                PbSingleToast.makeText(getContext(), errorMsg, 1)
                                        .showInCenter();
                            }
                        }
                    });

                })
                .show();
    }

    private void editOrder(PbOrdersEntity entity, int position) {
        // Flag 901 orders can, per the dialog text, be changed only on the chart page, so the
        // dialog offers to open the chart. Flag 902 orders get an information dialog only. All
        // others open the edit screen.
        int customFlag = entity.mConditionTradeModel.CustomFlag;
        if (customFlag == 901) {
            new PbAlertDialog(mActivity).builder()
                    .setMsg("\n画线下单目前仅支持在图表页修改\n")
                    .setPositiveButton("去修改", v -> openChart(entity, position))
                    .setNegativeButton("知道了", v -> {
                    })
                    .show();
        } else if (customFlag == 902) {
            new PbAlertDialog(mActivity).builder()
                    .setMsg("\n此类条件单不支持在高级版修改，可删除后设置「锁定价差平仓」条件单\n")
                    .setPositiveButton("知道了", v -> {
                    })
                    .show();
        } else {
            PbOrderEditActivity.startConditionEditActivity(getContext(), entity.mConditionTradeModel);
        }
    }

    private void startOrder(PbOrdersEntity entity, int position) {
        PbConditionTradeModel model = entity.mConditionTradeModel;
        // On success the local model is switched to running and only that row is redrawn with the
        // "status" payload; no new query is made, and the counters are left as they were.
        PbOrderInterface.startTJD(model.id, model.tjdType, new TJDRequestCallback() {
            @Override
            public void onRequestBack(boolean suc, String errorMsg) {
                if (suc) {
                    PbLog.d(LOG_TAG, "startTJD:notifyItemChanged");
                    entity.mConditionTradeModel.setRunning();
                    // Uses the position captured when the row was tapped, so it relies on the list
                    // not changing while the request is pending.
                    adapter.notifyItemChanged(position, "status");
                    PbSingleToast.makeText(getContext(), "条件单启动成功", 1)
                            .showInCenter();

                } else {
                    PbSingleToast.makeText(getContext(), errorMsg, 1)
                            .showInCenter();
                }
            }
        });
    }

    private void stopOrder(PbOrdersEntity entity, int position) {
        PbConditionTradeModel model = entity.mConditionTradeModel;
        // Mirrors startOrder: on success the model is marked paused locally and the row is redrawn
        // with the "status" payload; on failure the server's message is toasted.
        PbOrderInterface.stopTJD(model.id, model.tjdType, new TJDRequestCallback() {
            @Override
            public void onRequestBack(boolean suc, String errorMsg) {
                if (suc) {
                    PbLog.d(LOG_TAG, "stopTJD:notifyItemChanged");
                    entity.mConditionTradeModel.setPaused();
                    adapter.notifyItemChanged(position, "status");
                    PbSingleToast.makeText(getContext(), "条件单暂停成功", 1)
                            .showInCenter();

                } else {
                    PbSingleToast.makeText(getContext(), errorMsg, 1)
                            .showInCenter();
                }
            }
        });
    }


    private void queryOrders() {
        PbOrderInterface.queryAllConditions(new OnQueryInterface() {
            @Override
            public void onQueryError(Throwable e) {
                String logStr = "onQueryError: e" + e.toString();
                // A failed query only shows the error message; the current list and counters stay
                // unchanged.
                PbToastUtils.showToast(e.getMessage());
            }

            @Override
            public void onQueryOver(List<Object> objects) {
                int watching = 0;
                int completed = 0;
                // Clears the master list, the subscribed contracts and the data manager's data
                // before refilling, so each result replaces the previous state rather than adding
                // to it.
                restData();
                for (int i = 0; i < objects.size(); i++) {
                    PbOrdersEntity entity = new PbOrdersEntity();
                    // Every returned object is cast to PbConditionTradeModel; any other type
                    // throws a ClassCastException.
                    PbConditionTradeModel item = (PbConditionTradeModel) objects.get(i);
                    entity.mConditionTradeModel = item;
                    orders.add(entity);
                    // Every monitoring order counts as watching, but a completed order counts only
                    // if isTodayTrade accepts its updateTime for its market; on a ParseException
                    // it is not counted.
                    if (item.isMonitoring()) watching++;
                    if (item.isCompleted()) {
                        try {
                            if(PbConditionOrderUtils.isTodayTrade(item.updateTime, item.hqMarket)){
                                completed++;
                            }
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                    }
                }
                watchingNumView.setText(String.valueOf(watching));
                completedNumView.setText(String.valueOf(completed));

                // The counters cover all orders, while the list shows only those that pass both
                // tabs.
                ArrayList<PbOrdersEntity> listData = filterOrders();
                sortOrders(listData);
                adapter.setList(listData);
                subscribeCodeInfoList();
            }
        }, "");
    }

    /**
     * Creates orders and codeInfos when they are null, so it can run before initView has set up
     * the lists.
     */
    public void restData() {
        if (mDataManager != null) {
            mDataManager.resetData();
        }
        if (orders != null) {
            orders.clear();
        } else {
            orders = new ArrayList<>();
        }
        if (codeInfos != null) {
            codeInfos.clear();
        } else {
            codeInfos = new ArrayList<>();
        }
    }

    public void sortToast() {
        // The time-sort message depends on the status tab because sortOrders sorts tab 0 by
        // creation time and the other tabs by update time.
        if (sortType == SORT_BY_CODE) {
            PbSingleToast.makeText(getContext(), "按品种排序", 1).showInCenter();
        } else if (sortType == SORT_BY_TIME) {
            if (firstTabIndex == 0) {
                PbSingleToast.makeText(getContext(), "按创建时间排序", 1).showInCenter();
            } else {
                PbSingleToast.makeText(getContext(), "按更新时间排序", 1).showInCenter();
            }
        }
    }

    /**
     * 根据一级tabIndex 和sort 决定逻辑。
     */

    private void sortOrders(ArrayList<PbOrdersEntity> listData) {
        // Sorting is in place. By code it compares lowercased contract codes, so "ag" and "AG"
        // rank as equal, and a null code throws. By time it puts the newest first: with times 100
        // and 200 the comparator returns 1, so 200 goes before 100. Tab 0 uses createTime and
        // every other tab uses updateTime.
        if (sortType == SORT_BY_CODE) {
            Collections.sort(listData, new Comparator<PbOrdersEntity>() {
                @Override
                public int compare(PbOrdersEntity o1, PbOrdersEntity o2) {
                    return o1.mConditionTradeModel.contractCode.toLowerCase().compareTo(o2.mConditionTradeModel.contractCode.toLowerCase());
                }
            });
        } else if (sortType == SORT_BY_TIME) {
            Collections.sort(listData, new Comparator<PbOrdersEntity>() {
                @Override
                public int compare(PbOrdersEntity o1, PbOrdersEntity o2) {
                    if (firstTabIndex == 0) {
                        //创建时间排序
                        long time1 = o1.mConditionTradeModel.createTime;
                        long time2 = o2.mConditionTradeModel.createTime;
                        return time1 > time2 ? -1 : (time1 < time2 ? 1 : 0);
                    } else {
                        long time1 = o1.mConditionTradeModel.updateTime;
                        long time2 = o2.mConditionTradeModel.updateTime;
                        return time1 > time2 ? -1 : (time1 < time2 ? 1 : 0);
                    }

                }
            });
        }
    }

    /**
     * 满足对应的tab插入到集合中
     */
    public boolean isSatisfy(int firstTab, int subTab, PbConditionTradeModel entity) {
        // The status tab sets the first test; a firstTab outside 0 to 2 leaves it false, so no
        // order matches whatever the kind tab is.
        boolean rv = false;
        switch (firstTab) {
            case 0://持续跟踪
                rv = entity.isMonitoring();
                break;
            case 1://已达成
                rv = entity.isCompleted();
                break;
            case 2://已失效
                rv = entity.isInvalid();
                break;
        }
        return matchesTab(rv, subTab, entity);
    }


    private boolean matchesTab(boolean rv, int subTab, PbConditionTradeModel entity) {
        // Kind tab 0 and any index above 3 add no test; 1 keeps open orders, 2 keeps offset orders
        // and 3 keeps orders whose CustomFlag isAdvanced accepts. A false result from the status
        // tab always stays false.
        switch (subTab) {
            case 0:
                break;
            case 1:
                rv = rv && entity.isOpen();
                break;
            case 2:
                rv = rv && entity.isOffset();
                break;
            case 3:
                rv = rv && PbConditionOrderUtils.isAdvanced(entity.CustomFlag);
                break;
            default:
                break;
        }
        return rv;
    }

    /**
     * 根据已达成的二级类型转一级类型
     */
    public int getFirstIndexByState(String state) {
        // Maps a state string to a status tab index: "22" and "23" give 0, "24" and "25" give 1,
        // and "27", "29" and any other string give 2. A null state throws in the string switch.
        int mFirstIndex;
        switch (state) {
            case "22":
            case "23":
                mFirstIndex = 0;
                break;
            case "24":
            case "25":
                mFirstIndex = 1;
                break;
            case "27":
            case "29":
            default:
                mFirstIndex = 2;
        }
        return mFirstIndex;
    }

    @Override
    public void onThemeChanged() {
    }

    @Override
    public void clearMarketStatus() {
        super.clearMarketStatus();
        // Redraws every row so that market status shown in the rows is recomputed after the base
        // class clears it.
        if (adapter != null) adapter.notifyDataSetChanged();
    }


    @Override
    public PbSimpleHQDataManager getHQDataManager() {
        return mDataManager;
    }


    public void subscribeCodeInfoList() {
        // The list is rebuilt from scratch each time, so contracts that have scrolled away are no
        // longer in the subscription.
        if (mDataManager == null) return;
        if (codeInfos != null) {
            codeInfos.clear();
        } else {
            codeInfos = new ArrayList<>();
        }
        if (isAdapterNotEmpty()) {
            // The range is clamped to the list size. With 5 rows, first 0 and last 10, start is 0
            // and end is 5, so rows 0 to 4 are used.
            int start = Math.min(firstVisibleIndex, adapter.getData().size());
            int end = Math.min(lastVisibleIndex + 1, adapter.getData().size());
            PbLog.d(LOG_TAG, "subscribeCodeInfoList: start=" + start + ",end=" + end);
            for (int j = start; j < end; j++) {
                PbOrdersEntity entity = adapter.getData().get(j);
                // Contracts shared by several visible orders are added once per order, since
                // addAll does not remove duplicates.
                codeInfos.addAll(entity.mConditionTradeModel.contracts);
            }
        }
        // Called even when the list is empty, in which case the subscription is replaced by an
        // empty list.
        mDataManager.hqListSubscribe(codeInfos);
        PbLog.d(LOG_TAG, "subscribeCodeInfoList:  mSubscribeCodeInfoList.");
    }

    public boolean isAdapterNotEmpty() {
        return adapter != null && adapter.getData() != null && !adapter.getData().isEmpty();
    }

    private void updatePrices(ArrayList<PbCodeInfo> pushData) {
        if (isAdapterNotEmpty()) {
            // Uses the same clamped visible range as subscribeCodeInfoList, so rows outside it are
            // not redrawn even if a push includes their contracts.
            int start = Math.min(firstVisibleIndex, adapter.getData().size());
            int end = Math.min(lastVisibleIndex + 1, adapter.getData().size());
            for (int j = start; j < end; j++) {
                PbOrdersEntity entity = adapter.getData().get(j);
                PbConditionTradeModel model = entity.mConditionTradeModel;
                if (model == null) continue;
                List<PbCodeInfo> contracts = model.contracts;
                for (PbCodeInfo codeInfo : contracts) {
                    for (PbCodeInfo codeInfo1 : pushData) {
                        // A contract matches a pushed code only when both its contract id and
                        // market id are equal; the break ends the search for that contract, and
                        // the row is redrawn with the "price" payload.
                        if (codeInfo.ContractID.equals(codeInfo1.ContractID) && codeInfo.MarketID == codeInfo1.MarketID) {
                            adapter.notifyItemChanged(j, "price");
                            break;
                        }
                    }
                }
            }
        }
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (mBaseHandler != null) {
            // Dropping queued callbacks and clearing the handler stops pending refreshes and price
            // redraws from touching the destroyed views; later pushes and broadcasts are ignored
            // by their null checks.
            mBaseHandler.removeCallbacksAndMessages(null);
            mBaseHandler = null;
        }
        if (mDataManager != null) {
            mDataManager.removeHandlerMessage();
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        removeAllReceivers();
    }

}
