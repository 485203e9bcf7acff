/*
 * Shows the contracts of one self-selected group as a scrolling list whose rows draw either a
 * trend chart or a K-line for the cycle picked in a radio group. onCreate builds the view holder
 * and SelfStockDataManager, reads the group from the intent and restores the saved radio index;
 * checking that button goes through onCheckedChanged to switchViewType and reloadSelfStockList.
 * onResume registers the activity with PbHQController and refreshes, and onPause unregisters it.
 * Trend, K-line and push results arrive through the PbHQListener callbacks and reach
 * updateItemsByHQResult, which finds each contract's row, updates the data manager and redraws
 * that row. The activity and the adapter share viewType through a lambda.
 */
package com.galrero.pbmobile.selfstock.multicolumn;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioGroup;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.galrero.hqunit.data.PbCodeInfo;
import com.galrero.pbkit.config.system.PbStockOptionConfigBean;
import com.galrero.pbkit.hq.PbHQController;
import com.galrero.pbkit.hq.PbHQListener;
import com.galrero.pbkit.selfstock.PbNewSelfDataManager;
import com.galrero.pbkit.selfstock.PbSelfGroup;
import com.galrero.pbmobile.PbStartupDataQuery;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.PbToastUtils;
import com.galrero.pbmobile.customui.funcationguide.PbGuideConstants;
import com.galrero.pbmobile.customui.funcationguide.PbGuidePop;
import com.galrero.pbmobile.selfstock.multicolumn.data.BasicInfoBean;
import com.galrero.pbmobile.selfstock.multicolumn.data.SelfStockDataManager;
import com.galrero.pbmobile.selfstock.multicolumn.view.MultiColumnActivityViewHolder;
import com.galrero.pbmobile.selfstock.multicolumn.widgets.BaseActivity;
import com.galrero.pbmobile.settings.PbMultiCycleSettingActivity;
import com.galrero.pbmobile.stockdetail.PbCycleBean;
import com.galrero.pbmobile.stockdetail.util.PbContractDetailUtil;
import com.galrero.pbmobile.trade.quick.PbQuickTradeManager;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.tools.PbDataTools;
import com.galrero.uimanager.data.tools.PbViewTools;
import com.galrero.uimanager.uicontroll.PbUICommand;
import com.galrero.uimanager.uicontroll.PbUIManager;

import java.util.ArrayList;
import java.util.List;

import net.minidev.json.JSONObject;

/**
 * 多列自选
 */

public class MultiColumnSelfStockActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener,
        PbStartupDataQuery.AllHQQueryReturnInterface, RadioGroup.OnCheckedChangeListener, PbHQListener {

    //跳转到个人设置中的多周期设置
    public static final int GO_CYCLE_SETTING = 1050;

    /**
     * Intent key for a serializable list that onCreate hands to dataManager.setSelfListFromIntent,
     * but only when the extra is present and not null.
     */
    public static final String INTENT_SELF_LIST = "intent_self_list";

    //是否显示index，保存在本地设置中
    public static boolean isShowIndex;
    // 步进，影响KLine宽度
    public static int[] MULTI_KLINE_WIDTH_OF_STEP = {2,4,6,8,10};

    public MultiColumnActivityViewHolder viewHolder;
    /**
     * Set when a tap opens a contract. onResume passes it to removeContractIfNotInSelf and then
     * clears it, so the check runs once per tap.
     */
    public BasicInfoBean clickedBean = null; //标记刚才点击的item

    /**
     * Values for the nType argument of updateItemsByHQResult, one for each kind of HQ result
     * callback.
     */
    public interface HQ_Type {
        int TREND = 1;
        int KLINE = 2;
        int QUOTATION_PUSH = 3;
    }

    /**
     * Created lazily and used only to delay the guide popups by 300 ms; onDestroy removes its
     * pending callbacks so no popup runs after the activity is gone.
     */
    public Handler handler;

    public SelfStockDataManager dataManager;
    // 当前所选周期线图
    public int viewType;
    /**
     * Cycle buttons read from settings; onRadioButtonChecked and onCycleSetting index it by radio
     * position 0 to 4.
     */
    public ArrayList<PbCycleBean> cycles;
    /**
     * Vertical offset for guide popup 18, computed in reloadSelfStockList from the default row
     * height.
     */
    public int scrollOffset;
    public int plateId = PbSelfGroup.PLATE_ID_DEFAULT_SELF;

    /**
     * 数据返回后刷新对应的item
     *
     * @param nType 数据类型：1.分时；2.k线；3.推送
     */
    private void updateItemsByHQResult(ArrayList<PbCodeInfo> mList, final int nType) {
        // Callbacks can arrive before onCreate has built the data manager; those results are
        // dropped.
        if (dataManager == null) {
            return;
        }
        // Adapter updates must run on the UI thread. runOnUiThread runs the block at once when the
        // caller is already on that thread.
        runOnUiThread(() -> {
            for (PbCodeInfo info : mList) {
                // -1 means the contract is not in the list being shown, so its result is skipped.
                int index = viewHolder.multiColumnAdapter.getPositionInList(info.ContractID, info.MarketID);
                if (index == -1) {
                    continue;
                }
                // Trend data is applied only while viewType is 1000 and K-line data only while
                // viewType is a K-line type, so a late result for the previous cycle leaves the
                // cells unchanged. Pushes always apply, and the row is redrawn in every case.
                if (nType == HQ_Type.TREND) {
                    // 1000 为分时
                    if (viewType == 1000) {
                        dataManager.onTrendReturn(index);
                    }
                } else if (nType == HQ_Type.KLINE) {
                    if (PbViewTools.isKLineViewType(viewType)) {
                        dataManager.onKLineReturn(viewType, index);
                    }
                } else if (nType == HQ_Type.QUOTATION_PUSH) {
                    dataManager.updateItemPush(index);
                }
                viewHolder.multiColumnAdapter.notifyItemChanged(index);
            }
        });
    }

    /**
     * Rebuilds the row data for the current plateId and viewType, then updates the list on the UI
     * thread. It is reached from onRefresh and from switchViewType.
     */
    private void reloadSelfStockList() {
        // 获取自选
        List<BasicInfoBean> selfStockList = dataManager.getSelfStock(plateId);

        // Sizes the per-row chart storage to the list length before the adapter is given the new
        // rows.
        if (viewType == 1000) {
            // 初始化分时list
            dataManager.initTrendList(selfStockList.size());
        } else {
            // 初始化kline list
            dataManager.initKLineList(selfStockList.size(), viewType);
        }
        runOnUiThread(() -> {
            viewHolder.setRefreshing(false);
            // 设置列表形式K线数据
            viewHolder.multiColumnAdapter.setBasicData(selfStockList);
            //没有自选时，展示一些特殊的view
            viewHolder.hasSelfStock(selfStockList == null || selfStockList.size() < 1);

            viewHolder.multiColumnAdapter.notifyDataSetChanged();

            if (selfStockList.size() > 0 && viewType != 1000) {
                // With a default row height of 80, more than one row gives 80*3/2 - 80/4 = 120 -
                // 20 = 100, and one row gives 40 - 20 = 20.
                scrollOffset = selfStockList.size() > 1
                        ? (viewHolder.getDefaultItemHeight() * 3) / 2 - viewHolder.getDefaultItemHeight() / 4
                        : (viewHolder.getDefaultItemHeight()) / 2 - viewHolder.getDefaultItemHeight() / 4;

                if (handler == null) {
                    handler = new Handler();
                }
                // Guide 18 is only scheduled when the list has rows and a K-line cycle is shown;
                // showPopGuidePopByFunNo skips it once it has been shown.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        showPopGuidePopByFunNo(18, "pb_guide_self_stock_indict_change_img");
                    }
                }, 300);
            }
        });
    }

    /**
     * 根据viewType隐藏缩放图标
     * <p>
     * 当且仅当分时时才显示
     *
     * @param viewType
     */
    private void updateScaleIconVisibility(int viewType) {
        // Only the trend view (viewType 1000) shows the scale icon.
        if (viewType == 1000) {
            viewHolder.setScaleIconVisibility(true);
        } else {
            viewHolder.setScaleIconVisibility(false);
        }
    }

    /**
     * Stores the flag both in the static field and in settings, then redraws every row because
     * each row depends on it.
     */
    private void applyShowIndex(boolean nIndex) {
        isShowIndex = nIndex;
        // 记录到本地
        PbMultiColumnSettings.saveShowIndexFlag(nIndex);
        viewHolder.multiColumnAdapter.notifyDataSetChanged();
    }

    /**
     * 刷新viewType，进行数据初始化
     *
     * @param viewType
     * @param isMustRefresh 是否要立即刷新
     */
    private void switchViewType(int viewType, boolean isMustRefresh) {
        // The adapter reads viewType through the lambda set in onCreate, so storing it changes
        // what rows draw even when no reload follows.
        this.viewType = viewType;
        if (isMustRefresh) {
            reloadSelfStockList();
        }
    }

    private void initView() {
        // Registered before onCreate calls setCheckIndex, so restoring the saved button also loads
        // the list.
        viewHolder.mRgTrendKline.setOnCheckedChangeListener(this);

        //初始化可配周期按钮
        cycles = PbMultiColumnSettings.getCycles();
        viewHolder.resetCycleButtonName(cycles);

        // The two buttons are exclusive: showIndex is visible while the index is hidden, and
        // closeIndex is visible while it is shown.
        viewHolder.showIndex.setVisibility(isShowIndex ? View.GONE : View.VISIBLE);
        viewHolder.closeIndex.setVisibility(isShowIndex ? View.VISIBLE : View.GONE);

        if (handler == null) {
            handler = new Handler();
        }
        // Guide 17 points at whichever index button is visible, 300 ms after setup.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                showPopGuidePopByFunNo(17, "pb_guide_self_stock_sub_switch_img");
            }
        }, 300);

        viewHolder.showIndex.setOnClickListener(view -> {
            viewHolder.showIndex.setVisibility(View.GONE);
            viewHolder.closeIndex.setVisibility(View.VISIBLE);
            applyShowIndex(true);
        });
        viewHolder.closeIndex.setOnClickListener(view -> {
            viewHolder.showIndex.setVisibility(View.VISIBLE);
            viewHolder.closeIndex.setVisibility(View.GONE);
            applyShowIndex(false);
        });

        viewHolder.iv_multi_kline_scale.setOnClickListener(view -> {
            adjustKLineWidth(true);
        });
        viewHolder.iv_multi_kline_shrink.setOnClickListener(view -> {
            adjustKLineWidth(false);
        });

        viewHolder.multi_cycle_setting.setOnClickListener(view -> {
            // The result comes back to onActivityResult under GO_CYCLE_SETTING.
            PbMultiCycleSettingActivity.startActForResult(MultiColumnSelfStockActivity.this, "QH", GO_CYCLE_SETTING);
        });
    }

    /**
     * 设置KLineWidth的档位
     * @param isAdd
     */
    private void adjustKLineWidth(boolean isAdd){
        // Example: gear 2 with isAdd becomes 3, and 8 dp is saved as pixels. Gear 4 with isAdd, or
        // gear 0 when shrinking, only shows a toast and saves nothing.
        int lastWidthGear = PbContractDetailUtil.getMultiKLineWidthGear();
        //超过边界值
        if(lastWidthGear == MULTI_KLINE_WIDTH_OF_STEP.length-1 && isAdd) {
            PbToastUtils.showToast("不能再放大了!");
            return;
        }

        if(lastWidthGear == 0 && !isAdd){
            PbToastUtils.showToast("不能再缩小了!");
            return;
        }

        int newWidthGear = isAdd? lastWidthGear+1 : lastWidthGear-1;

        // These clamps matter when the stored gear is already out of range. A stored 7 with shrink
        // gives 6, which is clamped to 4; a stored -1 with add gives 0.
        if (newWidthGear > MULTI_KLINE_WIDTH_OF_STEP.length-1){
            newWidthGear = MULTI_KLINE_WIDTH_OF_STEP.length-1;
        }

        if (newWidthGear < 0){
            newWidthGear = 0;
        }

        //本地保存
        PbContractDetailUtil.saveMultiKLineWidthGear(newWidthGear);
        // Both the gear and the pixel width are saved; the refresh then redraws the rows.
        PbContractDetailUtil.saveMultiKLineWidthAfterAdjust((int)PbViewTools.dip2pxF(MULTI_KLINE_WIDTH_OF_STEP[newWidthGear]));

        //重新设置宽度,刷新
        onRefresh();
    }

    /**
     * 切换周期按钮
     *
     * @param index 选中按钮的id
     */
    private void onRadioButtonChecked(int index) {
        // Maps the checked button id to its cycle slot. An unknown id reloads nothing, but index 0
        // is still saved and drives the scale icon.
        if (index == R.id.mul_rb_fenshi) {
            PbCycleBean cycleBean =  cycles.get(0);
            switchViewType(cycleBean.viewType, true);
            index = 0;
        } else if (index == R.id.mul_rb_ri_kline) {
            PbCycleBean cycleBean =  cycles.get(1);
            switchViewType(cycleBean.viewType, true);

            index = 1;
        } else if (index == R.id.mul_rb_minute_kline) {
            PbCycleBean cycleBean =  cycles.get(2);
            switchViewType(cycleBean.viewType, true);

            index = 2;
        } else if (index == R.id.mul_rb_five_minute_kline) {
            PbCycleBean cycleBean =  cycles.get(3);
            switchViewType(cycleBean.viewType, true);

            index = 3;
        } else if (index == R.id.mul_rb_fifteen_minute_kline) {
            PbCycleBean cycleBean =  cycles.get(4);
            switchViewType(cycleBean.viewType, true);

            index = 4;
        } else {
            index = 0;
        }

        // onCycleSetting and the next onCreate read this index back.
        PbMultiColumnSettings.saveRadioCheckIndex(index);

        updateScaleIconVisibility(cycles.get(index).viewType);
    }

    private void loadShowIndexFlag() {
        isShowIndex = PbMultiColumnSettings.getShowIndexFlag();
    }


    /**
     * 清除分时和K线数据并刷新
     */
    private void clearDataAndRefresh() {
        // Clears cached trend and K-line data before reloading, so rows are rebuilt rather than
        // drawn from old data.
        if (dataManager != null) {
            dataManager.clearTrendKLineData();
        }

        onRefresh();
    }

    public void bindHQListener() {
        //添加当前window的监听
        PbHQController.getInstance().addHQListener(this);
    }

    @Override
    public String getStatisticsTitle() {
        return getString(R.string.IDS_STATISTICS_MULTI_COLUMN);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a confirmed return from the cycle settings screen reloads the cycles.
        if (requestCode == GO_CYCLE_SETTING && resultCode == Activity.RESULT_OK) {
            onCycleSetting();
        }
    }

    @Override
    public void onAllDataReturned() {
        onRefresh();
    }

    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int radioButtonId) {
        onRadioButtonChecked(radioButtonId);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        loadShowIndexFlag();

        viewHolder = new MultiColumnActivityViewHolder(this);

        dataManager = new SelfStockDataManager(this);

        isShowIndex = PbMultiColumnSettings.getShowIndexFlag();

        viewHolder.init(this, 1);
        setContentView(viewHolder.rootView);

        initView();

        // Reads the optional contract list and plateId. The title falls back to the generic
        // multi-column name when the group has no name.
        if (getIntent() != null) {
            if (getIntent().getSerializableExtra(INTENT_SELF_LIST) != null) {
                dataManager.setSelfListFromIntent(getIntent().getSerializableExtra(INTENT_SELF_LIST));
            }
            if (getIntent().hasExtra("plateId")) {
                plateId = getIntent().getIntExtra("plateId", PbSelfGroup.PLATE_ID_DEFAULT_SELF);
            }
            String plateName = PbNewSelfDataManager.getInstance().getSelfGroupPlateNameByPlateId(plateId);
            if (TextUtils.isEmpty(plateName)) {
                plateName = getString(R.string.IDS_MULTI_COLUMN);
            }
            viewHolder.tvMiddleName.setText(plateName);
        }

        viewHolder.swipeRefreshLayout.setOnRefreshListener(this);

        // The callback returns false when no screen is opened. That happens for an empty list, a
        // null row, an unsupported stock option, or a row whose marketId is 0.
        viewHolder.setonTapClickListener(this, position -> {
                // 判断list是否为空
                if (dataManager.selfList == null
                        || dataManager.selfList.size() < 1) {
                    return false;
                }
                BasicInfoBean basicInfoBean = dataManager.selfList
                        .get(position);
                if (basicInfoBean == null) {
                    return false;
                }

                // Stock option rows open nothing unless the option config reports HQ support for
                // them.
                if(PbDataTools.isStockQiQuan(basicInfoBean.marketId) && !PbStockOptionConfigBean.getInstance().isHQSupportGPQQ()){
                    return false;
                }

                // 判断是否为空合约
                if (basicInfoBean.marketId == 0) {
                    return false;
                } else {
                    // 设置当前股票
                    PbGlobalData.getInstance().mCurrentStockArray.clear();
                    // Replaces the global current-stock array with this list's name table. The
                    // tapped row's position goes along as stockindex, and the current viewType as
                    // the default view type.
                    PbGlobalData.getInstance().mCurrentStockArray.addAll(dataManager.selfStockNameTable);
                    Intent intent = new Intent();
                    intent.putExtra("market", basicInfoBean.marketId);
                    intent.putExtra("code", basicInfoBean.contractId);
                    intent.putExtra("groupflag", basicInfoBean.GroupFlag);
                    intent.putExtra("stockindex", position);
                    intent.putExtra("def_view_type", viewType);
                    PbUICommand uiCommand = new PbUICommand(801001, MultiColumnSelfStockActivity.this, intent, false);
                    PbUIManager.getInstance().execUICommand(uiCommand);

                    //设置单击那个品种
                    clickedBean = basicInfoBean;

                    return true;
                }
        });

        viewHolder.multiColumnAdapter.setSelfStockDataManager(dataManager);
        // A lambda rather than a value, so the adapter always sees the latest viewType.
        viewHolder.multiColumnAdapter.setIPViewType(() -> viewType);

        // Restoring the saved button fires onCheckedChanged when the checked button changes, and
        // that loads the list.
        setCheckIndex(PbMultiColumnSettings.getRadioCheckIndex());
    }

    /**
     * Reloads the cycles and refreshes with the saved index directly. The radio selection may not
     * change, so its listener would not run.
     */
    public void onCycleSetting() {
        cycles = PbMultiColumnSettings.getCycles();
        viewHolder.resetCycleButtonName(cycles);

        //刷新按钮对应的分时或K线
        int currentCheckIndex = PbMultiColumnSettings.getRadioCheckIndex();
        // The saved index must be within the range of the reloaded cycle list.
        PbCycleBean cycleBean =  cycles.get(currentCheckIndex);
        int viewType = cycleBean.viewType;
        switchViewType(viewType, true);
        updateScaleIconVisibility(viewType);
    }

    @Override
    public void onDataPush(JSONObject jsonObject, int marketId, int groupflag, int msgId, int rows, int contractId, int time) {
        super.onDataPush(jsonObject, marketId, groupflag, msgId, rows, contractId, time);
        // Both message ids refresh the quick-trade record status; 56005 also returns early.
        if (msgId == 56005){
            PbQuickTradeManager.getInstance().refreshPCRecordStatus();
            return;
        }

        if (msgId == 56006){
            PbQuickTradeManager.getInstance().refreshPCRecordStatus();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Drops the cached chart data and pending guide popups when the activity is destroyed.
        if (dataManager != null) {
            dataManager.clearTrendKLineData();
        }

        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    public void onHQConnected() {
        onRefresh();
    }

    @Override
    public void onHQDataAllReturn(int moduleId, int reservId, int owner, int recver, int requestNo, int functionNo, long errorCode, int
            isLastPack, int size, JSONObject jData) {

        runOnUiThread(() -> {
            // A finished reply with function number 17 reloads the list.
            if (functionNo == 17) {
                onRefresh();
            }

            // moduleId 90000 asks the startup query to check the data. Its callback is
            // onAllDataReturned, which also refreshes.
            if (moduleId == 90000) {
                PbStartupDataQuery.getInstance().checkHQDataReturn(this);
            }
        });
    }

    @Override
    public void onHQDataPush(int moduleId, int reservId, int msgType, int size, JSONObject jData) {
        //收到17，触发刷新数据并重新请求推送
        if (msgType == 17) {
            // Clears chart data first, then reloads and requests push again.
            clearDataAndRefresh();
        }
    }

    /**
     * Detail results and this callback's results are not used by this screen.
     */
    @Override
    public void onHQDetailDataResult(ArrayList<PbCodeInfo> codeList, int requestNo) {

    }

    @Override
    public void onHQKLineDataResult(ArrayList<PbCodeInfo> codeList, int requestNo) {
        updateItemsByHQResult(codeList, HQ_Type.KLINE);
    }

    @Override
    public void onHQQuotationPushResult(ArrayList<PbCodeInfo> codeList, int functionNo, int requestNo, int count, JSONObject jData) {
        updateItemsByHQResult(codeList, HQ_Type.QUOTATION_PUSH);
    }

    @Override
    public void onHQReChaoDataResult(ArrayList<PbCodeInfo> codeList, int requestNo) {

    }

    @Override
    public void onHQTrendDataResult(ArrayList<PbCodeInfo> codeList, int requestNo) {
        updateItemsByHQResult(codeList, HQ_Type.TREND);
    }

    @Override
    public void onPause() {
        // Unregisters from PbHQController before super.onPause, so no HQ callbacks reach the
        // screen while it is paused.
        PbHQController.getInstance().setCalcFlag(0, null);
        unbindHQListener();
        super.onPause();
    }

    @Override
    public void onRefresh() {
        // Shared by swipe-to-refresh, the HQ callbacks, resume and width changes. It always
        // rebuilds the list and then asks the data manager for fresh push data.
        reloadSelfStockList();

        if (dataManager != null) {
            dataManager.requestHQPush();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        bindHQListener();

        // After returning from a tapped contract, it may be removed if it is no longer in this
        // group.
        if (clickedBean != null) {
            dataManager.removeContractIfNotInSelf(clickedBean, plateId);
            clickedBean = null;
        }

        onRefresh();
    }

    @Override
    public void onThemeChanged() {
        super.onThemeChanged();
        viewHolder.onThemeChanged();
    }

    /**
     * 设置选中index项
     *
     * @param checkIndex
     */
    public void setCheckIndex(int checkIndex) {
        // Any index outside 0 to 4 falls back to the first button.
        if (checkIndex == 0) {
            viewHolder.mul_rb_zero_rb.setChecked(true);
        } else if (checkIndex == 1) {
            viewHolder.mul_rb_first_rb.setChecked(true);
        } else if (checkIndex == 2) {
            viewHolder.mul_rb_second_rb.setChecked(true);
        } else if (checkIndex == 3) {
            viewHolder.mul_rb_third_rb.setChecked(true);
        } else if (checkIndex == 4) {
            viewHolder.mul_rb_fourth_rb.setChecked(true);
        } else {
            viewHolder.mul_rb_zero_rb.setChecked(true);
        }
    }

    /**
     * 展示引导的气泡提示
     */
    public boolean showPopGuidePopByFunNo(int funNo, String itemNo) {
        PbGuidePop mGuidePop = null;
        // Returns false without showing anything when the context is not valid or this guide has
        // already been shown.
        if (PbGuideConstants.isValidContext(this) && !PbGuideConstants.hasShowed(funNo)) {
            if (17 == funNo) {
                if (viewHolder.closeIndex != null || viewHolder.showIndex != null) {
                    // Anchors the popup to whichever index button is currently visible.
                    ImageView targetView = viewHolder.showIndex.getVisibility() == View.VISIBLE ? viewHolder.showIndex : viewHolder.closeIndex;

                    mGuidePop = new PbGuidePop(this, itemNo);

                    mGuidePop.showAtViewDownAlineRight(targetView,
                            0, PbViewTools.dip2px(this, 3.0f));


                }
            } else if (18 == funNo) {
                mGuidePop = new PbGuidePop(this, itemNo);
                // Shifts the popup left by 15 dp and down by scrollOffset from the radio group.
                mGuidePop.showAtViewDownAlineRight(viewHolder.mRgTrendKline,
                        -(PbViewTools.dip2px(15.0f)), scrollOffset);
            }
        } else {
            return false;
        }

        // The return value comes from PbGuideConstants.setShowed for the popup that was created.
        return PbGuideConstants.setShowed(mGuidePop, funNo);
    }

    /**
     * 取消行情监听
     */
    public void unbindHQListener() {
        // Paired with bindHQListener: onResume adds the listener and onPause removes it.
        PbHQController.getInstance().removeHQListener(this);
    }
}
