package com.galrero.pbmobile.trade.tradedetailpages;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import com.galrero.commutils.fileutils.PbLog;
import com.galrero.hqunit.data.PbCodeInfo;
import com.galrero.hqunit.data.PbStockRecord;
import com.galrero.hqunit.data.PbTrendRecord;
import com.galrero.pbkit.hq.PbHQDataManager;
import com.galrero.pbkit.tradelog.PbLogWriter;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.PbAlertDialog;
import com.galrero.pbmobile.customui.PbCHScrollView;
import com.galrero.pbmobile.customui.PbHandler;
import com.galrero.pbmobile.customui.PbObserverCHScrollView;
import com.galrero.pbmobile.customui.PbViewPager;
import com.galrero.pbmobile.customui.keyboard.PbTradeOrderCodePriceKeyBoard;
import com.galrero.pbmobile.customui.keyboard.PbTradeOrderCountKeyBoard;
import com.galrero.pbmobile.customui.render.trendview.IPTrendData;
import com.galrero.pbmobile.home.PbOnHScrollListener;
import com.galrero.pbmobile.settings.PbTradeBottomTagUtils;
import com.galrero.pbmobile.settings.broadcast.PbBroadcast;
import com.galrero.pbmobile.trade.PbGaidanWindow;
import com.galrero.pbmobile.trade.tradedetailpages.adapters.PbTradeOrderPagerAdapter;
import com.galrero.pbmobile.trade.tradedetailpages.datamanager.TradeOrderManager;
import com.galrero.pbmobile.trade.tradedetailpages.expandlayout.FutureExpandingLayoutManager;
import com.galrero.pbmobile.trade.tradedetailpages.expandlayout.IExpandingListLayout;
import com.galrero.pbmobile.trade.tradedetailpages.qhgaijia.PbGaijiaRequestUtils;
import com.galrero.pbmobile.trade.tradedetailpages.tradedetailviews.tradedetailviews.PbQhKCView;
import com.galrero.pbmobile.trade.tradedetailpages.tradedetailviews.tradedetailviews.PbQhMxView;
import com.galrero.pbmobile.trade.tradedetailpages.tradedetailviews.tradedetailviews.PbQhNewCCView;
import com.galrero.pbmobile.trade.tradedetailpages.tradedetailviews.tradedetailviews.PbQhSelfView;
import com.galrero.pbmobile.trade.tradedetailpages.tradedetailviews.tradedetailviews.PbQhTrendLineView;
import com.galrero.pbmobile.trade.tradedetailpages.tradedetailviews.views.PbTradeOrderViewHolder;
import com.galrero.pbmobile.trade.tradedetailpages.utils.PbTradeViewLog;
import com.galrero.pbmobile.trade.yun.PbYunJYManager;
import com.galrero.pbmobile.utils.PbSettingDataManager;
import com.galrero.uimanager.data.PbCJListData;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.PbTradeData;
import com.galrero.uimanager.data.theme.PbOnThemeChangedListener;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.Timer;
import net.minidev.json.JSONObject;

public class PbNewTradeOrderFragment extends PbTradeBaseFragment<PbTradeOrderViewHolder> implements
        PbOnThemeChangedListener,
        View.OnClickListener,
        IExpandingListLayout{

    public PbQHTradeEntrustFragment entrustFragment;

    public PbQHTradeDealingsFragment dealingsFragment;

    // Tab Bar Fragments
    public PbQhMxView mMxView;
    public PbQhTrendLineView mTrendLineView;
    public PbQhSelfView mSelfView;
    public PbQhNewCCView mCCView;
    public PbQhKCView mKCView;
    /**
     * Starts at -1. updateAllData refreshes detail data only for 5 and trend data only for 6.
     */
    public int mViewType = -1;

    public Dialog mWTCDProgress;
    public Timer mWTCDTimer;

    public Dialog mProgress;

    public PbGaidanWindow pbGaidanWindow;

    public PbGaijiaRequestUtils mGaiJiaUtils;


    public PbOnHScrollListener mListener;

    public PbTradeOrderCountKeyBoard mAmountKeyboad;
    public PbTradeOrderCodePriceKeyBoard mPriceKeyboad;

    public boolean bStartFastSearch = false;

    public TradeOrderManager mTradeOrderMgr;

    public PbViewPager viewPager;
    public PbTradeOrderPagerAdapter pagerAdapter;
    public LinkedList<Object> viewList;
    public ArrayList<PbTradeBottomTagUtils.BottomTag> bottomTextList;
    public PbAlertDialog mPbAlertDialog = null;


    public FutureExpandingLayoutManager expandingContentDelagate;

    public BroadcastReceiver bottomReceiver;

    @Override
    public void expandContent() {
        expandingContentDelagate.expandContent();
    }

    @Override
    public void collapseContent() {
        expandingContentDelagate.collapseContent();
    }

    private void requestZSZY() {
        PbYunJYManager.getInstance((PbHandler) mBaseHandler).queryYunConditions(2);
    }

    /**
     * Drops every page reference and empties both lists before notifying the adapter, so the pager
     * holds no stale pages.
     */
    private void resetBottomView() {
        mMxView = null;
        mTrendLineView = null;
        mSelfView = null;
        mCCView = null;
        mKCView = null;
        entrustFragment = null;
        dealingsFragment = null;
        viewList.clear();
        bottomTextList.clear();
        pagerAdapter.notifyDataSetChanged();
    }


    /**
     * Clears the manager's state first so that the redraw reflects the reset.
     */
    private void resetFOKFAKStatus() {
        mTradeOrderMgr.resetFOKFAKStatus();
        invalidateFAKFOK();
    }

    /**
     * No-op until the amount keyboard exists.
     */
    private void resetKeyBoard() {
        if (mAmountKeyboad != null) {
            mAmountKeyboad.ResetKeyboard(viewHolder.getTradeAmount(),
                    viewHolder.getCountKeyboardAssetsModeEnable());
        }
    }

    /**
     * No-op until the trend view exists.
     */
    private void setBiaodiTrendDataIfQHQQ() {
        if ( mTrendLineView!= null) {
            mTrendLineView.setBiaoDi(getBiaodiIPTrendData());
        }
    }

    /**
     * Selects the bottom page whose tag equals tagType. If no tag matches, the first page is
     * chosen. When the target page is already current, onPagerChange is called directly, so the
     * tag's handling still runs without a page switch.
     */
    private void setBottomViewChecked(int tagType) {
        if (viewHolder == null){
            return;
        }
        if (pagerAdapter == null) {
            initViewPager();
        }
        if (bottomTextList != null) {
            int index = 0;
            for (int i = 0; i < bottomTextList.size(); i++) {
                if (bottomTextList.get(i).tag == tagType) {
                    index = i;
                    break;
                }
            }

            if (viewPager.getCurrentItem() == index) {
                onPagerChange(index, tagType);
            } else {
                viewPager.setCurrentItem(index);
            }
        }
    }

    /**
     * Modes 0, 1 and 2 enable the ChaoYi key; -1 and anything else disable it. The mode is stored
     * even when the keyboard is absent, and the in-use flag is always cleared.
     */
    private void setChaoYiBtn(int mSellWTPriceMode) {
        mTradeOrderMgr.mSellWTPriceMode = mSellWTPriceMode;
        if (mSellWTPriceMode > -1 && mSellWTPriceMode < 3) {
            if (mPriceKeyboad != null)
                mPriceKeyboad.setChaoYiEnable(true);
        } else {
            if (mPriceKeyboad != null)
                mPriceKeyboad.setChaoYiEnable(false);
        }
        mTradeOrderMgr.mbIsChaoYiUse = false;
    }

    /**
     * Shown at most once per trade data object, because hasShownConditionAlarm is set right after
     * showing. It hides itself after 5000 ms. The argument order differs by branch: new version
     * passes (monitoring, completed today), the old one passes (TJD, ZSZY).
     */
    private void setConditionAlert() {
        PbTradeData data = PbJYDataManager.getInstance().getCurrentTradeData();
        if(data !=null && !data.hasShownConditionAlarm) {
            if (PbYunJYManager.getInstance(null).isNewVersion()) {
                int moniterNum = PbYunJYManager.getInstance(null).getMonitoringNum();
                int doneTjdNum = PbYunJYManager.getInstance(null).getTodayCompleteTJDNum();
                viewHolder.setNewVersionConditionAlertViewParVisible(  View.VISIBLE,moniterNum,doneTjdNum);
            } else {
                int monitorZSZYNum = mTradeOrderMgr.getYunTradeZszyNum();
                int moniterTJDNum = mTradeOrderMgr.getYunTradeTjdNum();
                viewHolder.setConditionAlertViewParVisible( View.VISIBLE,moniterTJDNum,monitorZSZYNum);
            }
            data.hasShownConditionAlarm =true;
            mBaseHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The fragment may be detached or its views released by the time this runs 5 s
                    // later.
                    if(getActivity() != null && viewHolder != null) {
                        viewHolder.hideConditionAlert();
                    }
                }
            }, 5000);
        }
    }

    /**
     * Only the end of a collapse is acted on, by showing the temporary pop-up.
     */
    private void setExpandingListener ()
    {
        this.setOnExpandingFinishedListener(new IExpandingListLayout.OnExpandingListener() {
            @Override
            public void onCollapseEnd() {
                showTempPop();
            }

            @Override
            public void onCollapseStart() {

            }

            @Override
            public void onExpandingEnd() {

            }

            @Override
            public void onExpandingStart() {

            }
        });
    }


    /**
     * Reuses one dialog. If it is already on screen, only the message is replaced, so repeated
     * calls never stack dialogs.
     */
    private void showConfirmDlg(String _msg) {
        if (mPbAlertDialog == null) {
            mPbAlertDialog = new PbAlertDialog(mActivity).builder();
        }

        if (mPbAlertDialog.isShowing()) {
            mPbAlertDialog.setMsg(_msg);
        } else {
            mPbAlertDialog.setTitle("\u59d4\u6258")
                    .setMsg(_msg)
                    .setCancelable(false)
                    .setCanceledOnTouchOutside(false)
                    .setPositiveButton("\u786e\u8ba4", new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {

                        }
                    })
                    .show();
        }
    }

    /**
     * The window is created once and reused, while a fresh PbGaijiaRequestUtils is built on every
     * call. The quote subscription and the log entry are each skipped when their input is null.
     */
    private void showGaijiaDialog(JSONObject wt_json, boolean bIsFlagBuy) {
        if (pbGaidanWindow == null)
            pbGaidanWindow = new PbGaidanWindow(mActivity);

        mGaiJiaUtils = new PbGaijiaRequestUtils(mTradeOrderMgr);
        pbGaidanWindow.setWTInfo(wt_json);
        pbGaidanWindow.setConfirmListener(gaidanConfirmListener);
        pbGaidanWindow.showWindow(this.getContext(), viewHolder.rootView);

        // Subscribe to quote pushes for the contract being modified
        PbCodeInfo optionCodeInfo = pbGaidanWindow.getHqSubsribeContract();
        if (optionCodeInfo != null) {
            ArrayList<PbCodeInfo> mCodes = new ArrayList<PbCodeInfo>();
            mCodes.add(optionCodeInfo);
            mTradeOrderMgr.requestHQPushData(null, mCodes, mViewType);
        }

        if (wt_json != null) {
            String wtbh = wt_json.getAsString("65");
            String logMsg = PbTradeViewLog.createGaidanLog(bIsFlagBuy, pbGaidanWindow.getContractName(), wtbh, null);
            PbLogWriter.getInstance().addLog(logMsg);
        }
    }

    /**
     * Shows the spot only on the tab tagged 1, and only when num > 0. Tabs beyond the bottom text
     * list are left unchanged.
     */
    private void showRedSpot(int num) {
        PbLog.d("RED SPOT", " receive message. show red spot. size" + num);
        for (int i = 0; i < viewHolder.getTabLayout().getTabCount(); i++) {
            View view = viewHolder.getTabLayout().getTabAt(i).getCustomView();
            if (i < viewHolder.getBottomTextList().size()) {
                PbTradeBottomTagUtils.BottomTag tag = viewHolder.getBottomTextList().get(i);
                if (view != null && 1 == tag.tag
                        && num > 0) {
                    view.findViewById(R.id.tab_red_spot).setVisibility(View.VISIBLE);
                } else {
                    view.findViewById(R.id.tab_red_spot).setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Fades the fragment view from half to full opacity over 500 ms. Any exception from the
     * animation is ignored.
     */
    private void startSwitchAnimal() {
        try {
            ObjectAnimator alpha = ObjectAnimator.ofFloat(getView(), "alpha", 0.5f, 1.0f);
            alpha.setDuration(500);
            alpha.start();
        } catch (Exception e) {
        }
    }

    /**
     * The reference is nulled so that a second call does not unregister again.
     */
    private void unRegisterBroadcast() {
        if (bottomReceiver != null)
            PbBroadcast.getInstance().unRegisterBroadcast(mActivity, bottomReceiver);
        bottomReceiver = null;
    }

    /**
     * bStartFastSearch is consumed here. It switches to tag 6 only when the auto-tab setting is
     * on, and it is reset either way.
     */
    private void updateAllData() {
        mTradeOrderMgr.updateOptionDataForResume(viewHolder, mViewType);
        if(bStartFastSearch){
            if (PbSettingDataManager.isQhTradeTabAuto()){
                setBottomViewChecked(6);
            }
        }
        bStartFastSearch = false;
        updatePositionList();

        if (mViewType == 5) {
            ArrayList<PbCJListData> cjItems = PbHQDataManager.getInstance().getFilterDealList(
                    mTradeOrderMgr.mOptionData,
                    mTradeOrderMgr.mDealDataArray,
                    mTradeOrderMgr.mDealShowMax);
            // A null filter result keeps the previous deal list. Otherwise the list's contents are
            // replaced in place, so holders of mCJDataArray keep the same instance.
            if (cjItems != null) {
                mTradeOrderMgr.mCJDataArray.clear();
                mTradeOrderMgr.mCJDataArray.addAll(cjItems);
            }
            mMxView.updateData(mTradeOrderMgr.mCJDataArray);

            mTradeOrderMgr.requestDetail();
        }

        if (mViewType == 6 && mTrendLineView != null) {
                mTrendLineView.updateAllView();
                mTradeOrderMgr.requestTrendLine();
                mTradeOrderMgr.requestBiaodiTrendLine();
        }
    }

    /**
     * Debounces order pushes: any pending update is removed before reposting, so a burst of pushes
     * within 500 ms runs one update with only the last push's data. Nothing happens while
     * mBaseHandler is null.
     */
    private void updateDRWTUseRunnable(JSONObject wtJson, int viewType) {
        if (mBaseHandler != null) {
            if (drwtRunnable == null) {
                drwtRunnable = new UpdateDRWTRunnable();
            }
            mBaseHandler.removeCallbacks(drwtRunnable);
            drwtRunnable.setPushData(wtJson, viewType);
            mBaseHandler.postDelayed(drwtRunnable, 500);
        }
    }

    /**
     * A single runnable is reused, so removeCallbacks in updateDRWTUseRunnable can find and cancel
     * the pending one.
     */
    public UpdateDRWTRunnable drwtRunnable;

    private void updateHoldListData() {
        mTradeOrderMgr.detailHoldListJustMSSL();
    }

    /**
     * Refreshes and also re-queries. updateKC_ZSZY refreshes only, without a new query.
     */
    private void updateKC() {
        if (mKCView != null) {
            mKCView.updateData();
            requestZSZY();
        }
    }

    private void updateKC_ZSZY()
    {
        if (mKCView != null)
        {
            mKCView.updateData();
        }
    }

    public void addHScrollView(PbCHScrollView hScrollView) {
        mListener.addHScrollView(hScrollView);
    }

    /**
     * Every view is registered, but only PbObserverCHScrollView also gets mCCView as its
     * scroll-stop listener and mListener as its scroll listener.
     */
    public void addHViews(PbCHScrollView detailTitleHScrollView){
        mListener.addHViews(detailTitleHScrollView);
        if (detailTitleHScrollView instanceof PbObserverCHScrollView){
            ((PbObserverCHScrollView)detailTitleHScrollView).setOnScrollStopListner(mCCView);
            detailTitleHScrollView.setHScrollListener(mListener);
        }
    }

    public void clearHScrollView() {
        mListener.clearHScrollView();
    }

    /**
     * Closes the progress dialog and stops its timer.
     */
    public void closeCircleProgress() {
        // The dialog reference is cleared only if it was showing. The timer is cancelled
        // regardless, and a cancelled java.util.Timer cannot schedule again.
        if (mWTCDProgress != null && mWTCDProgress.isShowing()) {
            {
                mWTCDProgress.cancel();
                mWTCDProgress.dismiss();
                mWTCDProgress = null;
            }
        }

        if (mWTCDTimer != null) {
            mWTCDTimer.cancel();
        }
    }

    public void dissmissProgress() {
        if (mProgress != null && mProgress.isShowing()) {
            mProgress.cancel();
            mProgress.dismiss();
            mProgress = null;
        }
    }

    /**
     * Height of the navigation bar: real display height minus usable display height.
     */
    public int getVirtualBarHeight() {
        WindowManager windowManager = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
        Display d = windowManager.getDefaultDisplay();
        DisplayMetrics realDisplayMetrics = new DisplayMetrics();
        int virtualBarHeight = 0;
        try {
            Class.forName("android.view.Display")
                    .getMethod("getRealMetrics", DisplayMetrics.class)
                    .invoke(d, realDisplayMetrics);
            virtualBarHeight = realDisplayMetrics.heightPixels - windowManager.getDefaultDisplay().getHeight();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return virtualBarHeight;
    }

    /**
     * Trend chart data of the current contract.
     **/
    public IPTrendData getIPTrendData() {
        // The getters read manager fields on each call, so the chart sees current data without
        // rebuilding this object. The chart is single-day only: there is no multi-day data and
        // isDrawDays is false.
        return new IPTrendData() {
            @Override
            public Activity getActivityContext() {
                return mActivity;
            }

            @Override
            public PbCodeInfo getCodeInfo() {
                return mTradeOrderMgr.mOptionCodeInfo;
            }

            @Override
            public PbStockRecord getStockRecord() {
                return mTradeOrderMgr.mOptionData;
            }

            @Override
            public ArrayList<ArrayList<PbTrendRecord>> getMultiTrendData() {
                return null;
            }

            @Override
            public ArrayList<PbTrendRecord> getTrendData() {
                return mTradeOrderMgr.mTrendDataArray;
            }

            @Override
            public boolean isDrawDays() {
                return false;
            }

            @Override
            public String getDescription() {
                return null;
            }
        };
    }

    /**
     * Trend chart data of the underlying contract.
     **/
    public IPTrendData getBiaodiIPTrendData() {
        // Same as getIPTrendData, but it reads the underlying contract's record and trend array.
        return new IPTrendData() {
            @Override
            public Activity getActivityContext() {
                return mActivity;
            }

            @Override
            public PbStockRecord getStockRecord() {
                return mTradeOrderMgr.mStockData;
            }

            @Override
            public ArrayList<ArrayList<PbTrendRecord>> getMultiTrendData() {
                return null;
            }

            @Override
            public ArrayList<PbTrendRecord> getTrendData() {
                return mTradeOrderMgr.mTrendStockDataArray;
            }

            @Override
            public boolean isDrawDays() {
                return false;
            }

            @Override
            public String getDescription() {
                return null;
            }
        };
    }

    public PbOnHScrollListener getHScrollListener() {
        return mListener;
    }
}
