package com.galrero.pbmobile.trade.tradedetailpages;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.google.android.material.tabs.TabLayout;
import com.galrero.commutils.fileutils.PbLog;
import com.galrero.commutils.fileutils.PbPreferenceEngine;
import com.galrero.hqunit.data.PbCodeInfo;
import com.galrero.pbkit.config.system.PbTradeConfigJson;
import com.galrero.pbmobile.PbActivityStack;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.PbAlertDialog;
import com.galrero.pbmobile.customui.PbHandler;
import com.galrero.pbmobile.customui.PbQqSJPopWindow;
import com.galrero.pbmobile.customui.PbWaterMark;
import com.galrero.pbmobile.customui.keyboard.PbTradeOrderCodePriceKeyBoard;
import com.galrero.pbmobile.customui.keyboard.PbTradeOrderCountKeyBoard;
import com.galrero.pbmobile.trade.tradedetailpages.datamanager.TradeOrderManager;
import com.galrero.pbmobile.trade.tradedetailpages.expandlayout.FutureExpandingLayoutManager;
import com.galrero.pbmobile.trade.tradedetailpages.expandlayout.IExpandingListLayout;
import com.galrero.pbmobile.trade.tradedetailpages.tradedetailviews.tradedetailviews.PbQhKCView;
import com.galrero.pbmobile.trade.tradedetailpages.tradedetailviews.tradedetailviews.PbQhMxView;
import com.galrero.pbmobile.trade.tradedetailpages.tradedetailviews.tradedetailviews.PbQhNewCCView;
import com.galrero.pbmobile.trade.tradedetailpages.tradedetailviews.tradedetailviews.PbQhSelfView;
import com.galrero.pbmobile.trade.tradedetailpages.tradedetailviews.tradedetailviews.PbQhTrendLineView;
import com.galrero.pbmobile.trade.tradedetailpages.tradedetailviews.views.DealingsViewHolder;
import com.galrero.pbmobile.trade.tradedetailpages.tradedetailviews.views.EntrustViewHolder;
import com.galrero.pbmobile.trade.tradedetailpages.tradedetailviews.views.PbTradeOrderViewHolder;
import com.galrero.pbmobile.utils.PbSettingDataManager;
import com.galrero.uimanager.data.PbFutureOption;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.PbStockSearchDataItem;
import com.galrero.uimanager.data.PbTradeData;
import com.galrero.uimanager.data.theme.PbOnThemeChangedListener;
import com.galrero.uimanager.data.theme.PbThemeManager;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Order-entry trade page. Theme changes, contract switches, order-reply timeouts and the timed
 * quantity request are driven from here through mTradeOrderMgr and viewHolder.
 */
public class PbNewTradeOrderFragment extends
        PbTradeBaseFragment<PbTradeOrderViewHolder> implements
        IExpandingListLayout, View.OnClickListener, PbOnThemeChangedListener {
    public TradeOrderManager mTradeOrderMgr;

    /**
     * Starts at -1. onThemeChanged and updateAllView reload mCCView with fresh data only when this
     * is 0.
     */
    public int mViewType = -1;
    public PbQhNewCCView mCCView;
    public PbQhKCView mKCView;
    public PbQHTradeDealingsFragment dealingsFragment;
    public PbQhSelfView mSelfView;
    public PbQhMxView mMxView;
    public PbQHTradeEntrustFragment entrustFragment;
    public PbQhTrendLineView mTrendLineView;
    public PbTradeOrderCodePriceKeyBoard mPriceKeyboad;
    public PbTradeOrderCountKeyBoard mAmountKeyboad;
    public PbAlertDialog mWTConfirmDialog;


    public boolean mIsViewReady = false;
    public boolean mIsFirstOnResumed = false;

    /**
     * Kept to one pending task, because startRequestKMSLTimer always calls stopRequestKMSLTimer
     * first.
     */
    public Timer mTimerRequestKMSL = null;
    public FutureExpandingLayoutManager expandingContentDelagate;
    public Timer mWTtimer = null;

    public Dialog mProgress;
    public Dialog mWTCDProgress;
    public Timer mWTCDTimer;

    @Override
    public void setOnExpandingFinishedListener(
            OnExpandingListener listener) {
        expandingContentDelagate.setOnExpandingFinishedListener(listener);
    }

    @Override
    public void onThemeChanged() {
        // Each sub-view is null-checked because it may not have been built yet; viewHolder is used
        // without a check and must already exist.
        startSwitchAnimal();
        ((PbTradeDetailActivity) getActivity()).setStatusBarColor(PbThemeManager.getInstance().getDefaultStatusBarAndNavBarColor());
        //trade option view
        viewHolder.onThemeChanged();
        if (mCCView != null) {
            mCCView.initViewColors();
            // Only view type 0 gets a full reload with positions and money; otherwise the existing
            // rows are just redrawn in the new colours.
            if (mViewType == 0) {
                mCCView.reloadData(mTradeOrderMgr.mListData_CC, mTradeOrderMgr.mMoney);
            } else {
                mCCView.notifyDataSet();
            }
        }
        if (mKCView != null) {
            mKCView.initViewColors();
            mKCView.notifyDataSet();
        }

        if(entrustFragment != null){
            EntrustViewHolder viewHolder = entrustFragment.getCurrentHolder();
            // The holder is rethemed only while its fragment is attached, so a detached page is
            // left alone.
            if (viewHolder != null && entrustFragment.getActivity() != null){
                viewHolder.initViewColors();
                viewHolder.notifyDataSetChanged();
            }
        }

        if(dealingsFragment != null){
            DealingsViewHolder viewHolder1 = dealingsFragment.getCurrentHolder();
            if (viewHolder1 != null && dealingsFragment.getActivity() != null) {
                viewHolder1.initViewColors();
                viewHolder1.notifyDataSetChanged();
            }
        }
        
        if (mSelfView != null) {
            mSelfView.initViewColors();
            mSelfView.updateData(null, false);
        }

        if (mMxView != null) {
            mMxView.initJyMxViewColors();
            mMxView.notifyDataChanged();
        }

        if (mTrendLineView != null) {
            mTrendLineView.updateAllView();
        }

        if (mWTConfirmDialog != null) {
            mWTConfirmDialog.initViewColors();
        }

        // The condition alert is rethemed only while visible.
        if (viewHolder.getConditionAlertView().getVisibility() == View.VISIBLE){
            viewHolder.setConditionAlertTheme();
        }

        viewHolder.getViewPager().setBackgroundColor(PbThemeManager.getInstance().getColorById("c_6_4"));
        for (int i = 0; i < viewHolder.getTabLayout().getTabCount(); i++) {
            TabLayout.Tab tabAt = viewHolder.getTabLayout().getTabAt(i);
            // Every tab must have a custom view containing R.id.tab_text, or this throws.
            View view = tabAt.getCustomView();
            TextView title = view.findViewById(R.id.tab_text);
            if (tabAt.isSelected()){
                title.setTextColor(PbThemeManager.getInstance().getColorById("c_1_1"));
            }
            else {
                title.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
            }
        }

        if (mAmountKeyboad != null) {
            mAmountKeyboad.onThemeChanged();
        }

        if(mPriceKeyboad!=null){
            mPriceKeyboad.onThemeChanged();
        }
        
        PbWaterMark.getInstance().onThemeChanged(getActivity());
    }

    public void procAutoSetSearchResult(PbStockSearchDataItem searchDataItem) {
        if (searchDataItem == null) {
            return;
        }

        PbCodeInfo codeInfo = new PbCodeInfo();

        codeInfo.ContractID = searchDataItem.code;
        codeInfo.MarketID = searchDataItem.market;
        codeInfo.GroupOffset = searchDataItem.groupOffset;
        codeInfo.ContractName = searchDataItem.name;
        // Resetting to -1 drops any selected position row before the contract changes.
        mTradeOrderMgr.mCCSelectedIndex = -1;
        // This must run before setCurrentOption, which replaces the option it compares against.
        if (isContractChanged(codeInfo)) {
            viewHolder.setTransTypeChecked(201);
        }
        PbGlobalData.getInstance().setCurrentOption(codeInfo);
        resetFOKFAKStatus();
        onQuickSearchDataChange();
        viewHolder.getContractName().setThreshold(100);
        // The stored mode is used as an index into sKjbjTypesSH, so it must stay within that
        // array's bounds.
        mTradeOrderMgr.mSellWTPriceMode = PbPreferenceEngine.getInstance().getInt("MySettingConfig", "DefaultOrderMode_QH", 0);
        mTradeOrderMgr.mbIsChaoYiUse = PbPreferenceEngine.getInstance().getBoolean("MySettingConfig", "DefaultOrderMode_CHAOYI_QH", false);
        mTradeOrderMgr.setPriceEditContent(PbQqSJPopWindow.sKjbjTypesSH[mTradeOrderMgr.mSellWTPriceMode], viewHolder.getTradePrice(), mPriceKeyboad, viewHolder);

        viewHolder.updateHQView(mIsViewReady, "", false, mPriceKeyboad);
        mTradeOrderMgr.requestHQPushData(mTradeOrderMgr.mOptionCodeInfo, null, mViewType);
        mTradeOrderMgr.requestDetail();
        mTradeOrderMgr.requestTrendLine();
        //是否自动切换到买卖tab
        if (PbSettingDataManager.isQhTradeTabAuto()){
            setBottomViewChecked(6);
        }
    }

    public void procTASClick() {
        if (mTradeOrderMgr == null || mTradeOrderMgr.mOptionData == null) {
            return;
        }

        PbTradeData tradeData = PbJYDataManager.getInstance().getCurrentTradeData();
        if (tradeData == null) {
            return;
        }

        // Builds the trade item on demand; if conversion still leaves it null, nothing can be
        // switched.
        if (mTradeOrderMgr.mTradeOptionData == null) {
            mTradeOrderMgr .convertToTradeItem(mTradeOrderMgr.mOptionData);
        }

        if (mTradeOrderMgr.mTradeOptionData == null) {
            return;
        }

        // State 2 flips to 1 through getTradeCodeFromTAS, and any other state flips to 2 through
        // getTASTradeCode. The state changes only after the lookup succeeds, so a failed lookup
        // leaves both the state and the contract unchanged.
        if (mTradeOrderMgr.mTASState == 2) {
            String TASCode = PbTradeData.getTradeCodeFromTAS(mTradeOrderMgr.mTradeOptionData.tradeCode);

            PbCodeInfo tasCodeInfo = tradeData.getHQCodeInfoFromTrade(mTradeOrderMgr.mTradeOptionData.tradeMarket, TASCode);
            if (tasCodeInfo == null) {
                return;
            }

            mTradeOrderMgr.mTASState = 1;

            viewHolder.setTransTypeChecked(201);
            PbGlobalData.getInstance().setCurrentOption(tasCodeInfo);
            resetFOKFAKStatus();
            updateOptionData(false);
            viewHolder.getContractName().setThreshold(100);
            mTradeOrderMgr.mSellWTPriceMode = PbPreferenceEngine.getInstance().getInt("MySettingConfig", "DefaultOrderMode_QH", 0);
            mTradeOrderMgr.mbIsChaoYiUse = PbPreferenceEngine.getInstance().getBoolean("MySettingConfig", "DefaultOrderMode_CHAOYI_QH", false);
            mTradeOrderMgr.setPriceEditContent(PbQqSJPopWindow.sKjbjTypesSH[mTradeOrderMgr.mSellWTPriceMode], viewHolder.getTradePrice(), mPriceKeyboad, viewHolder);

            viewHolder.updateHQView(mIsViewReady, "", false, mPriceKeyboad);
            mTradeOrderMgr.requestHQPushData(mTradeOrderMgr.mOptionCodeInfo, null, mViewType);
            mTradeOrderMgr.requestDetail();
            mTradeOrderMgr.requestTrendLine();
            showTempPop();
        }
        else {
            String normalCode = tradeData.getTASTradeCode(mTradeOrderMgr.mTradeOptionData.tradeMarket, mTradeOrderMgr.mTradeOptionData.tradeCode);

            PbCodeInfo normalCodeInfo = tradeData.getHQCodeInfoFromTrade(mTradeOrderMgr.mTradeOptionData.tradeMarket, normalCode);
            if (normalCodeInfo == null) {
                return;
            }

            mTradeOrderMgr.mTASState = 2;

            viewHolder.setTransTypeChecked(201);
            PbGlobalData.getInstance().setCurrentOption(normalCodeInfo);
            resetFOKFAKStatus();
            updateOptionData(false);
            viewHolder.getContractName().setThreshold(100);
            mTradeOrderMgr.mSellWTPriceMode = PbPreferenceEngine.getInstance().getInt("MySettingConfig", "DefaultOrderMode_QH", 0);
            mTradeOrderMgr.mbIsChaoYiUse = PbPreferenceEngine.getInstance().getBoolean("MySettingConfig", "DefaultOrderMode_CHAOYI_QH", false);
            mTradeOrderMgr.setPriceEditContent(PbQqSJPopWindow.sKjbjTypesSH[mTradeOrderMgr.mSellWTPriceMode], viewHolder.getTradePrice(), mPriceKeyboad, viewHolder);

            viewHolder.updateHQView(mIsViewReady, "", false, mPriceKeyboad);
            mTradeOrderMgr.requestHQPushData(mTradeOrderMgr.mOptionCodeInfo, null, mViewType);
            mTradeOrderMgr.requestDetail();
            mTradeOrderMgr.requestTrendLine();
            showTempPop();
        }
    }

    public void requestCCListDataPush() {
        if (mTradeOrderMgr != null) {
            mTradeOrderMgr.requestHQPushData(mTradeOrderMgr.mOptionCodeInfo, null, mViewType);
        }
    }

    /**
     * Only the latest timeout stays armed, because the previous timer is cancelled first. With
     * getWtTimeout() of 15, the task fires after 15000 ms and its posted check runs 500 ms later,
     * about 15.5 s after showProgress.
     */
    public void resetWTTimer() {
        if (mWTtimer != null) {
            mWTtimer.cancel();
        }
        mWTtimer = null;

        PbLog.d("PbNewTradeOrderFragment", "reset wt timer");

        mWTtimer = new Timer();
        mWTtimer.schedule(new TimerTask() {

            @Override
            public void run() {
                // The Timer thread does no UI work itself; the work is posted to mBaseHandler and
                // runs on that handler's thread.
                if (mBaseHandler == null) {
                    return;
                }
                mBaseHandler.postDelayed(() -> {
                    // The activity may have gone while the timer was pending, so nothing is
                    // touched then.
                    if ((getActivity() == null) || 
                         getActivity().isFinishing()||
                         getActivity().isDestroyed()) {
                        return;
                    }
                    dissmissProgress();
                    // mIsWTBack is cleared in showProgress. If it is still false here, no reply
                    // arrived in time and a -1 message is dispatched for the current trade
                    // connection.
                    if (!mTradeOrderMgr.mIsWTBack) {
                        ((PbHandler) mBaseHandler).dispatchNetMsg(
                                -1,
                                mOwner,
                                mReceiver,
                                PbJYDataManager.getInstance()
                                        .getCurrentTradeData().cid);
                    }
                }, 500);
            }
        }, PbTradeConfigJson.getInstance().getWtTimeout() * 1000);
    }

    public void selfUpdate() {
        mTradeOrderMgr.requestWTSynFlash();
    }

    @Override
    public void switchExpanding() {
        expandingContentDelagate.switchExpanding();
    }

    //手动更新整个界面？
    public void updateAllView() {
        mTradeOrderMgr.updateZJData();
        viewHolder.updateZJView(false);

        if (mCCView != null) {
            if (mViewType == 0) {
                mCCView.reloadData(mTradeOrderMgr.mListData_CC, mTradeOrderMgr.mMoney);
            }
        }
        // && binds tighter than ||, so the flag is true when the confirm dialog is showing or when
        // this is the first resume.
        if (mWTConfirmDialog != null && mWTConfirmDialog.isShowing() || mIsFirstOnResumed) {
            viewHolder.updateHQView(mIsViewReady, "", true, mPriceKeyboad);
        } else {
            viewHolder.updateHQView(mIsViewReady, "", false, mPriceKeyboad);
        }
        viewHolder.updateKMSLView(mTradeOrderMgr.mKMSL);

    }

    /**
     * Copies into the existing list instead of replacing it, so other holders of that list see the
     * new items. A null adapterData throws at addAll.
     */
    public void updateCCListAdapterData(ArrayList<PbFutureOption> adapterData) {
        if (null != mTradeOrderMgr && null != mTradeOrderMgr.mCCListAdapterData) {
            mTradeOrderMgr.mCCListAdapterData.clear();
            mTradeOrderMgr.mCCListAdapterData.addAll(adapterData);
        }
    }

    public void startRequestKMSLTimer(long delay) {
        stopRequestKMSLTimer();
        // When trade data exists, no request is made unless its connection state is 1709. When
        // trade data is null, the method carries on.
        if (PbJYDataManager.getInstance().getCurrentTradeData() != null
                && PbJYDataManager.getInstance().getCurrentTradeData().mCurrentConnectState != 1709) {
            return;
        }

        // A quantity request needs a price, option data and a contract id.
        if (!viewHolder.hasTradePrice() || mTradeOrderMgr.mOptionData == null || !mTradeOrderMgr.hasContractId()) {
            return;
        }

        mTimerRequestKMSL = new Timer();
        mTimerRequestKMSL.schedule(new TimerTask() {

            @Override
            public void run() {
                char chTradeType = mTradeOrderMgr.getSJType();
                String sjTradePrice = viewHolder.getPriceEditContent('0');
                String sjTradePriceTolerance = viewHolder.getPriceEditContent('1');
                int nLoop = 0;

                int interval = 500;

                // wait up to 10 rounds for the price fields to be filled
                while (chTradeType != '1'
                        && ((sjTradePrice.equalsIgnoreCase("0") || sjTradePrice.equalsIgnoreCase("----")) && (sjTradePriceTolerance.equalsIgnoreCase("0") || sjTradePriceTolerance.equalsIgnoreCase("----")))
                        && (nLoop < 10)) {
                    try {
                        Thread.sleep(interval);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    sjTradePrice = viewHolder.getPriceEditContent('0');
                    sjTradePriceTolerance = viewHolder.getPriceEditContent('1');
                    nLoop++;
                }

                // Once the loop has run all 10 rounds, no request is sent.
                if (nLoop < 10 && mTradeOrderMgr.mOptionData != null) {
                    mTradeOrderMgr.requestKMSL(sjTradePrice, sjTradePriceTolerance, mTradeOrderMgr.mOptionData, mTradeOrderMgr.mTradeOptionData, chTradeType);
                }

            }
        }, delay);
    }

    public void stopRequestKMSLTimer() {
        if (mTimerRequestKMSL != null) {
            mTimerRequestKMSL.cancel();
            // purge drops the cancelled tasks from the timer queue before the reference is
            // released.
            mTimerRequestKMSL.purge();
            mTimerRequestKMSL = null;
        }
    }

    public void showCircleProgress(final int nRCDelay, final int nPWDelay,
                                   final int nCommModID) {
        // Any earlier circle progress is closed before showing again.
        closeCircleProgress();

        // Built once on whichever activity is current at the time, then reused; it cannot be
        // dismissed by the user.
        if (mWTCDProgress == null) {
            PbActivityStack instance = PbActivityStack.getInstance();
            Activity activity = instance.currentActivity();
            mWTCDProgress = new Dialog(activity,
                    R.style.AlertDialogStyle);
            mWTCDProgress.setContentView(R.layout.pb_send_loading);
            mWTCDProgress.setCancelable(false);
        }

        mWTCDProgress.show();

        mWTCDTimer = new Timer();
        // Fixed 10 s timeout, then a 500 ms post, with the same reply check as resetWTTimer.
        mWTCDTimer.schedule(new TimerTask() {

            @Override
            public void run() {
                mBaseHandler.postDelayed(() -> {
                    if (getActivity() == null ||
                            getActivity().isFinishing() ||
                            getActivity().isDestroyed()) {
                        return;
                    }
                    dissmissProgress();

                    if (!mTradeOrderMgr.mIsWTBack) {
                        ((PbHandler) mBaseHandler).dispatchNetMsg(
                                -1,
                                mOwner,
                                mReceiver,
                                PbJYDataManager.getInstance()
                                        .getCurrentTradeData().cid);
                    }
                }, 500);
            }
        }, 10 * 1000);
    }

    public void showProgress() {
        dissmissProgress();
        // Cleared before the timer is armed, so the timeout reports only when no reply comes back
        // for this send.
        mTradeOrderMgr.mIsWTBack = false;

        if (mProgress == null) {
            PbActivityStack instance = PbActivityStack.getInstance();
            Activity activity = instance.currentActivity();
            mProgress = new Dialog(activity,
                    R.style.AlertDialogStyle);
            mProgress.setContentView(R.layout.pb_send_loading);
            mProgress.setCancelable(false);
        }

        mProgress.show();
        resetWTTimer();
    }
}
