/*
 * Runs a market detail page that shows one chart at a time, either an intraday trend chart or a
 * K-line chart, inside mFlipper and feeds it from a shared PbHqDetailDataManager. Quote, trend,
 * K-line and trade callbacks arrive through the listener methods, are mostly posted onto mHandler,
 * and then refresh the charts, the five-level order book panel and the trade overlays. Overlay
 * modes (quick trade, line trade, line drawing, interval statistics, magnifier) are opened and
 * closed through paired show/hide methods. Their visibility is packed into a FragmentState plus
 * per-component entries in a Bundle, so it survives an orientation switch or a stock change.
 * Subclasses supply isPortrait and the view ids whose default of 0 turns a feature off.
 */
package com.galrero.pbmobile.stockdetail;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Outline;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewOutlineProvider;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.Toast;
import android.widget.ViewFlipper;

import chart.data.strategy.signal.StrategySignalList;

import com.galrero.commutils.fileutils.PbLog;
import com.galrero.commutils.fileutils.PbPreferenceEngine;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.h5browser.engine.impl.confmanager.PbConfManager;
import com.galrero.hqunit.data.PbCodeInfo;
import com.galrero.hqunit.data.PbKLineRecord;
import com.galrero.hqunit.data.PbNameTableItem;
import com.galrero.hqunit.data.PbStockRecord;
import com.galrero.hqunit.data.PbTrendRecord;
import com.galrero.pbkit.config.system.PbFuturesConfigBean;
import com.galrero.pbkit.hq.PbHQController;
import com.galrero.pbkit.hq.PbHQDataManager;
import com.galrero.pbkit.hq.PbHQListener;
import com.galrero.pbkit.tradelog.PbLogWriter;
import com.galrero.pbmobile.PbActivityStack;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.PbAlertDialog;
import com.galrero.pbmobile.customui.PbAutoDismissDialog;
import com.galrero.pbmobile.customui.PbOnCallBackListener;
import com.galrero.pbmobile.customui.PbToastUtils;
import com.galrero.pbmobile.customui.PbWaterMark;
import com.galrero.pbmobile.customui.funcationguide.PbAnimGuideDialog;
import com.galrero.pbmobile.customui.funcationguide.PbGuideConstants;
import com.galrero.pbmobile.customui.funcationguide.PbGuidePop;
import com.galrero.pbmobile.customui.hqdetail.PbHqBottomBtnData;
import com.galrero.pbmobile.customui.hqdetail.PbHqBottomMenuPanel;
import com.galrero.pbmobile.customui.hqdetail.PbHqDetailHeadPanKou;
import com.galrero.pbmobile.customui.hqdetail.PbHqIndicatorLayout;
import com.galrero.pbmobile.customui.hqdetail.PbStatisticInfoView;
import com.galrero.pbmobile.customui.hqdetail.PbThirdMenusData;
import com.galrero.pbmobile.customui.hqdetail.PbTradeZiJinBanner;
import com.galrero.pbmobile.customui.hqmenu.PbBaseMenuViewHolder;
import com.galrero.pbmobile.customui.hqmenu.PbOnDrawerListener;
import com.galrero.pbmobile.customui.quick.IPLineTradeData;
import com.galrero.pbmobile.customui.quick.IPQuickTradeData;
import com.galrero.pbmobile.customui.quick.PbAddLineTradeLayout;
import com.galrero.pbmobile.customui.quick.PbLineTradeEditWindow;
import com.galrero.pbmobile.customui.quick.PbQuickTradeMiniPankou;
import com.galrero.pbmobile.customui.quick.PbQuickTradePopWindow;
import com.galrero.pbmobile.customui.render.IPDetail;
import com.galrero.pbmobile.customui.render.IPMagnifierTouchEvent;
import com.galrero.pbmobile.customui.render.IPStatisticTouchEvent;
import com.galrero.pbmobile.customui.render.IPTrendHistoryEvent;
import com.galrero.pbmobile.customui.render.PbDataInjectorForTJD;
import com.galrero.pbmobile.customui.render.PbFFConstants;
import com.galrero.pbmobile.customui.render.PbFFView;
import com.galrero.pbmobile.customui.render.PbSwitchStateInterface;
import com.galrero.pbmobile.customui.render.klineview.IPKlineData;
import com.galrero.pbmobile.customui.render.klineview.PbFFKLineDrawingFrame;
import com.galrero.pbmobile.customui.render.klineview.PbFFKLineFrame;
import com.galrero.pbmobile.customui.render.klineview.PbFFMagnifierFrame;
import com.galrero.pbmobile.customui.render.klineview.PbKLineGestureOperationListener;
import com.galrero.pbmobile.customui.render.line.view.PbDrawLineWindow;
import com.galrero.pbmobile.customui.render.line.view.PbLineDrawImpl;
import com.galrero.pbmobile.customui.render.line.view.PbStatisticImpl;
import com.galrero.pbmobile.customui.render.trendview.IPTrendData;
import com.galrero.pbmobile.customui.render.trendview.PbFFTrendDrawingFrame;
import com.galrero.pbmobile.customui.render.trendview.PbFFTrendFrame;
import com.galrero.pbmobile.customui.render.trendview.PbFFTrendHistory;
import com.galrero.pbmobile.customui.render.wudangview.IPChengJiao;
import com.galrero.pbmobile.customui.render.wudangview.PbWuDangImpl;
import com.galrero.pbmobile.hq.ReferenceHandlerInterface;
import com.galrero.pbmobile.hq.ReferencePbHandler;
import com.galrero.pbmobile.notchutils.SizeUtils;
import com.galrero.pbmobile.register.PbRegisterManager;
import com.galrero.pbmobile.selfstock.PbNewSelfUIManager;
import com.galrero.pbmobile.selfstock.PbOnSelfChangeListener;
import com.galrero.pbmobile.settings.PbQhCycleSettingActivity;
import com.galrero.pbmobile.settings.broadcast.PbBroadcast;
import com.galrero.pbmobile.stockdetail.data.PbCountdownUtil;
import com.galrero.pbmobile.stockdetail.data.PbHqDetailDataManager;
import com.galrero.pbmobile.stockdetail.data.PbSimpleHQDataManager;
import com.galrero.pbmobile.stockdetail.strategy.PbGDStrategy;
import com.galrero.pbmobile.stockdetail.util.PbLineTradeUtil;
import com.galrero.pbmobile.stockdetail.util.PbStockDetailInterface;
import com.galrero.pbmobile.stockdetail.util.PbTJDDataInterface;
import com.galrero.pbmobile.stockdetail.util.PbTradeUtils;
import com.galrero.pbmobile.trade.quick.PbAutoCancelTransactionManager;
import com.galrero.pbmobile.trade.quick.PbQuickTradeManager;
import com.galrero.pbmobile.trade.tradedetailpages.datamanager.PbOpenZSHelper;
import com.galrero.pbmobile.trade.tradedetailpages.utils.PbTradeViewLog;
import com.galrero.pbmobile.ytz.pbytzui.PbNotificationBean;
import com.galrero.pbmobile.ytz.pbytzui.PbYTZUtils;
import com.galrero.uimanager.data.PbCJListData;
import com.galrero.uimanager.data.PbFutureOption;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.PbRequestItem;
import com.galrero.uimanager.data.PbTradeData;
import com.galrero.uimanager.data.PbUser;
import com.galrero.uimanager.data.cloudtrade.PbBindAccountManager;
import com.galrero.uimanager.data.cloudtrade.interfaces.OnBindingAccount;
import com.galrero.uimanager.data.tools.PbDataTools;
import com.galrero.uimanager.data.tools.PbHQDefine;
import com.galrero.uimanager.data.tools.PbViewTools;
import com.galrero.uimanager.uicontroll.PbUICommand;
import com.galrero.uimanager.uicontroll.PbUIListener;
import com.galrero.uimanager.uicontroll.PbUIManager;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

/**
 * Abstract base for the portrait and landscape detail fragments. Subclasses must implement
 * isPortrait and may override the id getters (getLineTradeWindowId, getAddLineViewId,
 * getQuickTradeViewId, getMiniPankouViewId, getHistoryTrendViewId) and the empty hooks such as
 * refreshMingXi, refreshPanKou and goMorePage. Every hook left at its default keeps the related
 * feature inactive.
 */
public abstract class PbHQDetailComFragment extends PbHQDetailBaseFragment implements
    ReferenceHandlerInterface, PbSwitchStateInterface, PbMarketDetailActivity.TitleBarIconClick, PbHQListener,
    PbMarketDetailActivity.OnCycleSettingListener, PbOnDrawerListener
{
    public static final String FTENURL = "https://quotes.example/MobileF10/Futures/";
    public static final String TAG = "PbQiHuoDetailBFragment";
    /**
     * Current chart type, -1 until a view is chosen. The code tests it through PbViewTools helpers
     * and also directly: onChangeView routes 1000 to the trend chart, 1001 and 1003 get no order
     * book panel, and 0 is the type whose trend result feeds the history view.
     */
    public int mViewType = -1;
    /**
     * Number of trend days the user wants to see. restoreTrendDrawDays and restoreBiaodiTrendDays
     * compare the days actually loaded against it and request or drop one day to match.
     * saveTrendDays changes it only for values from 1 to 5.
     */
    public int mDrawDays = 1;
    /**
     * Still read by both trend data adapters through isDrawDays and carried in FragmentState, so
     * it must keep its value across an orientation switch even though it is deprecated.
     */
    @Deprecated
    public boolean bDaysDraw = true;
    /**
     * Selects which lower panel receives pushes: VIEW_PANKOU makes quote pushes call
     * refreshPanKou, and VIEW_DETAIL makes updateDetailView call refreshMingXi.
     */
    public int mViewBottomType = -1;
    public PbHqDetailDataManager mDataManager;

    public PbMarketDetailActivity mDetailActivity;

    /**
     * Created in initView and also stored as mBaseHandler, so base-class messages and this class's
     * posts share one queue. onDestroyView sets it to null, which is why every push callback
     * checks it before posting.
     */
    public ReferencePbHandler mHandler;
    public PbFFKLineDrawingFrame mKLineView;
    public PbFFTrendDrawingFrame mTrendLineView;//分时
    /**
     * In portrait this frame is the content of magnifierPopup. In landscape it is added as a 200
     * dp child of whichever chart frame is active, and it is rebuilt when the chart type changes.
     */
    public PbFFMagnifierFrame magnifierView;

    public ViewGroup mBottomLayout;

    public View mView;
    public FrameLayout mDrawFrameLayout;
    public PbBaseMenuViewHolder mMenuHolder;
    /**
     * Holds the active chart. addToFlipper empties it before adding, so it never holds more than
     * one chart view.
     */
    public ViewFlipper mFlipper;//分时或者走势
    public PbHqIndicatorLayout mTrendKLineRGLayout;

    /**
     * Values for mViewBottomType, which selects the panel shown under the chart.
     */
    public static final int VIEW_DETAIL = 0;
    public static final int VIEW_PANKOU = 1;
    public static final int VIEW_F10 = 2;
    public static final int VIEW_LINGZHANG = 3;
    public static final int VIEW_LINGDIE = 4;
    public static final int REFRESH_UI = -1;

    public PbTradeZiJinBanner ziJinBanner;
    public PbFFTrendHistory historyTrendView;
    public PbAddLineTradeLayout mPbAddLineLayout;
    public PbQuickTradeMiniPankou mPbQuickTradeMiniPankou;
    public PbQuickTradePopWindow mPbQuickTradePopWindow;
    public PbLineTradeEditWindow mLineTradeWindow;
    public PbLineDrawImpl pbLineDraw;
    public PbStatisticImpl statisticImpl;

    /**
     * The four data adapters below are created lazily by getKlineData, getBiaodiKlineData,
     * getTrendLineData and getBiaodiTrendData. Each one reads the data manager on every call, so
     * one instance stays valid after the stock or cycle changes.
     */
    public IPKLineDataImpl ipBiaodiKlineData;
    public IPKLineDataImpl ipKlineData;
    public IPTrendDataImpl ipTrendData;
    public IPBiaodiTrendDataImpl ipBiaodi;
    public PbDataInjectorForTJD tjdDataInterface;
    public PbWuDangImpl wuDangInterface;
    public IPHistoryTrendRequestImpl ipHistoryTrendRequest;
    public IPStatisticTouchEvent statisticTouchEvent;
    public View.OnClickListener switchOrientationListener;
    public PbDrawLineWindow drawLineWindow;
    public ViewGroup mStatisticInfoWrapper;
    public PbStatisticInfoView statisticInfoView;
    public PbHqDetailHeadPanKou mHeadPanKou;
    public IPMagnifierTouchEvent magnifierTouchEvent;

    /**
     * Reads the saved trend day count and clamps it to 1..5, with 1 as the default. For example, a
     * stored 7 returns 5 and a stored 0 returns 1.
     */
    public static int getTrendDaysFromSaved() {
        //分时默认1日
        int trendDays =
            PbPreferenceEngine.getInstance().getInt("MySettingConfig", "PREF_KEY_DETAIL_TREND_DAYS", 1);
        if (trendDays > 5) {
            trendDays = 5;
        }
        if (trendDays < 1) {
            trendDays = 1;
        }
        return trendDays;
    }

    /**
     * Static, so it is shared by every instance of this fragment. The trend adapter copies the
     * chart's current night mode here when a pinch gesture starts.
     */
    public static int nightMode = PbFFConstants.getDefaultNightMode();
    /**
     * Created only on the portrait path of createMagnifierViewIfNull. It is dismissed and set to
     * null in onDestroyView.
     */
    public PopupWindow magnifierPopup;

    /**
     * Indicator type to check in mTrendKLineRGLayout. parseBundle fills it from a saved
     * FragmentState, and -1 makes setHqIndicatorDefaultChecked choose one.
     */
    public int hqIndicatorDefaultType;

    /**
     * Serializable snapshot saved under getBundleKey(). getSwitchState builds it before an
     * orientation switch and createStockChangeIntent builds it for a stock change. parseBundle and
     * restoreOtherViews read it back on the other side.
     */
    public static class FragmentState implements Serializable {
        public int daysDraw = 1;

        @Deprecated
        public boolean bDaysDraw = true;

        public int viewType = -1;//当前的视图类型

        public boolean isQuickTradeShow;//快速交易显示
        public boolean isLineTradeShow;//画线交易 显示
        public boolean isDrawLineShow;
        public boolean isStatisticInfoShow;// 区间统计显示

        @Override
        public String toString() {
            // Used only for the log lines written while state is saved and restored.
            String str = "mDrawDays=" + daysDraw + ","
                + "bDaysDraw=" + bDaysDraw + ","
                + "mViewType=" + viewType + " "
                + "is quicktrade show:" + isQuickTradeShow + " "
                + "is linetrade show:" + isLineTradeShow + ","
                + "is drawLine window show:" + isDrawLineShow + ","
                + "isStatisticInfoShow:" + isStatisticInfoShow;
            return str;
        }
    }

    @Override
    public String getBundleKey() {
        return "fragment_state";
    }

    /**
     * daysDraw is the number of days the data manager has actually loaded, not mDrawDays. Each
     * visibility flag stays false when its component has never been created, so restoreOtherViews
     * reopens only what really existed.
     */
    @Override
    public Serializable getSwitchState() {
        FragmentState state = new FragmentState();
        state.bDaysDraw = bDaysDraw;

        if (mDataManager != null) {
            state.daysDraw = mDataManager.getTrendDays();
        }

        state.viewType = mViewType;
        if (mPbQuickTradePopWindow != null) {
            state.isQuickTradeShow = mPbQuickTradePopWindow.getVisibility() == View.VISIBLE;
        }

        if (mLineTradeWindow != null) {
            state.isLineTradeShow = mLineTradeWindow.getVisibility() == View.VISIBLE;
        }

        if (drawLineWindow != null) {
            state.isDrawLineShow = drawLineWindow.isShowed();
        }

        state.isStatisticInfoShow = isStatisticInfoVisible();

        PbLog.d("PbQiHuoDetailBFragment-landswitch-", "getSwitchState" + state.toString());

        return state;
    }

    private boolean isStatisticInfoVisible() {
        return mStatisticInfoWrapper != null && mStatisticInfoWrapper.getVisibility() == View.VISIBLE;
    }

    /**
     * Returns null when there is no bundle or no entry under the key. The cast requires that
     * whatever is stored under "fragment_state" is a FragmentState.
     */
    @Override
    public Serializable onSwitchOver(Bundle saveBundle) {
        if (saveBundle == null) {
            return null;
        }
        FragmentState fragmentState = null;
        if (saveBundle.containsKey(getBundleKey())) {
            fragmentState = (FragmentState) saveBundle.getSerializable(getBundleKey());
        }
        return fragmentState;
    }

    private boolean isRequestStrategyShown(int viewType, PbStockRecord pbStockRecord) {
        PbGDStrategy strategy = PbGDStrategy.getInstance();
        boolean shown = strategy.isShowRequestStrategy(viewType, pbStockRecord);
        return shown;
    }

    /**
     * Owner and receiver are both the pager id, so replies addressed to this page reach this
     * fragment. The data manager is created only once and reused on later calls.
     */
    @Override
    public void initFragmentData() {
        mOwner = mPagerId;
        mReceiver = mPagerId;

        if (mDataManager == null) {
            mDataManager = new PbHqDetailDataManager();
        }
        mDataManager.initBeforeRequest(mOwner, mReceiver);
    }

    @Override
    public void initFragmentView() {
        mBottomLayout = (ViewGroup) mView.findViewById(R.id.bottom_menu_layout);
        mStatisticInfoWrapper = (ViewGroup) mView.findViewById(R.id.pb_interval_statistic_wrapper);
    }

    /**
     * The order matters. The pager id and mHandler must exist before initFragmentData registers
     * with the data manager. mView must be inflated before initFragmentView looks up views.
     * restoreOtherViews runs last because it reopens overlays inside that view tree.
     */
    @Override
    public View initView() {
        mView = View.inflate(mActivity, getFragmentLayoutResId(), null);
        if (mActivity instanceof PbMarketDetailActivity) {
            mDetailActivity = (PbMarketDetailActivity) mActivity;
        }

        mPagerId = getFragmentPagerId();
        PbLog.d(TAG, "pageId:" + mPagerId);

        // Also stored as the base class handler so both share the same message routing.
        mHandler = new ReferencePbHandler(this);
        mBaseHandler = mHandler;
        pbLineDraw = new PbLineDrawImpl();
        statisticImpl = new PbStatisticImpl();
        initFragmentData();
        initFragmentView();
        setFragmentData();
        PbLog.d(TAG, "initView");

        restoreOtherViews(getArguments());

        return mView;
    }

    /**
     * Does nothing unless the host is PbMarketDetailActivity: it pushes the main and underlying
     * records into the activity title and then refreshes the main-contract subtitle.
     */
    @Override
    public void setFragmentData() {
        if (mDetailActivity != null) {
            mDetailActivity.updateStockData(mDataManager.getPbOptionRecord(), mDataManager.getBiaoDiStockRecord());
            updateMainContractView();
        }
    }

    /**
     * Each visible refresh re-requests data for the current view type, renews the subscription,
     * refreshes the title, closes the activity popup, may schedule the guide popups and syncs the
     * quick-trade button state.
     */
    @Override
    public void updateView() {
        super.updateView();
        PbLog.d(TAG, "updateView:");

        requestSubscribeData();
        setFragmentData();

        if (mDetailActivity != null) {
            mDetailActivity.closePop();
        }
        showPopGuidePop();

        updateQuickTradeButton();
    }

    public abstract boolean isPortrait();

    @Override
    public PbSimpleHQDataManager getHQDataManager() {
        return mDataManager;
    }

    /**
     * Portrait always subscribes to the single contract. Landscape subscribes to the whole
     * contract list through the activity when the list is shown, and to the single contract
     * otherwise. Landscape with no detail activity gets no main subscription.
     */
    public void requestSubscribeData() {
        //1、订阅行情数据
        mDataManager.requestDataForRefresh(mViewType);
        //2、更新主订阅
        if (isPortrait()) {
            mDataManager.hqSingleSubscribe(false);
        } else if (mDetailActivity != null) {
            if (mDetailActivity.bShowContractListView()) {
                mDetailActivity.hqListSubscribe();
            } else {
                mDataManager.hqSingleSubscribe(false);
            }
        }
    }

    public void resetMingXiViewsData() {
        mDataManager.clearMingxiData();
    }

    public void refreshMingXi() {
    }

    /**
     * Resets whichever chart matches mViewType; brefresh is passed to resetKLineView and has no
     * effect on the trend chart.
     */
    public void clearTrendOrKLine(boolean brefresh) {
        if (PbViewTools.isKLineViewType(mViewType)) {
            resetKLineView(brefresh);
        } else if (PbViewTools.isTrendViewType(mViewType)) {
            resetTrendLineView();
        }
    }

    /**
     * Runs when the market status changes. It drops cached data and the trend cache, then
     * updateView requests fresh data, and the order book is redrawn with appendTemp set to true.
     */
    public void clearMarketStatus() {
        if (mDataManager != null) {
            mDataManager.resetData();
        }
        if (mTrendLineView != null) {
            mTrendLineView.clearTrendCache();
        }
        updateView();
        refreshWuDangView(true);
    }

    public void clearAllDetailScreen() {
        resetKLineView(true);
        resetTrendLineView();
        refreshWuDangView(true);
        resetMingXiViewsData();
    }

    /**
     * Set by a pinch on the trend chart. saveTrendDays persists the new day count only while this
     * is true and then clears it. updateStockData also clears it, so days loaded for a new stock
     * are not saved as a user choice.
     */
    public boolean trendDaysChanged = false;
    /**
     * Posts the delayed restore steps in restoreOtherViews. onDestroyView clears and nulls it, and
     * restoreOtherViews recreates it on demand.
     */
    public Handler guideHandler = new Handler();

    /**
     * Closing the side drawer brings back the head order book (unless statistics occupy its
     * place), redraws the active chart and updates the new-function badges.
     */
    @Override
    public void onDrawerClosed() {
        showHeadPankou();
        refreshCurrentView();
        if (mMenuHolder != null) {
            mMenuHolder.updateNewFunRemind();
        }
    }

    @Override
    public void onDrawerOpened() {
    }

    /**
     * The fragment's data is refreshed only when it is the activity's current fragment. The view
     * tree, menu, deal list, chart frame, order book and the watermark on the top activity are
     * always re-themed.
     */
    @Override
    public void onThemeChanged() {
        if (mDetailActivity.isCurrentFragment(this)) {
            setFragmentData();
        }
        if (mMenuHolder != null) {
            mMenuHolder.onThemeChanged();
        }
        if (mDataManager != null) {
            mDataManager.updateCJDataArray();
        }
        PbViewTools.traversalViewTheme((ViewGroup) mView);
        if (PbViewTools.isKLineViewType(mViewType)) {
            if (mTrendLineView != null) {
                mTrendLineView.onThemeChanged();
            }
        } else if (PbViewTools.isTrendViewType(mViewType)) {
            if (mKLineView != null) {
                mKLineView.onThemeChanged();
            }
        }
        if (mDetailActivity != null) {
            mDetailActivity.onThemeChanged();
        }

        if (wuDangInterface != null) {
            wuDangInterface.onThemeChanged();
        }
        //水印
        PbWaterMark.getInstance().onThemeChanged(PbActivityStack.getInstance().currentActivity());
    }

    /**
     * Request codes 1217, 1218 and 1219 are the codes passed to the login checks in
     * onQuickTradeClick, onLineTradeClick and onConditionClick. Each one is handled here and
     * returns without calling super. Only the sub-view-count result falls through to super, and
     * only after it has been applied.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 1217) {
            if (resultCode == Activity.RESULT_OK) {
                // The user logged in from the quick-trade button, so the quick-trade panel is
                // opened again without another tap.
                onQuickTradeClick(true);
                //清除回调
                PbBindAccountManager.getInstance().setOnBindListener(null);
                onTradeLoginCallback(requestCode);
            }
            return;
        }
        if (requestCode == 1218) {
            if (resultCode == Activity.RESULT_OK) {
                onTradeLoginCallback(requestCode);
            }
            return;
        }
        if (requestCode == 1219) {
            if (resultCode == Activity.RESULT_OK) {
                onTradeLoginCallback(requestCode);
            }
            return;
        }
        // The K-line chart is redrawn only when the indicator screen reports a change. The request
        // code is consumed either way.
        if (requestCode == PbBaseMenuViewHolder.REQUEST_CODE_INDICATOR) {
            if (data != null) {
                boolean hasChanged = data.getBooleanExtra("indicator", false);
                if (hasChanged && mKLineView != null) {
                    mKLineView.updateAllView();
                }
                PbLog.d("PbQiHuoDetailBFragment-landswitch-", "PbQiHuoDetailBFragment" + "onActivityResult. indicator changed. requestCode:" + requestCode);
            }
            return;
        }
        // Signal settings affect only K-line charts. In any other view type this result goes on to
        // the later checks.
        if (requestCode == PbBaseMenuViewHolder.REQUEST_CODE_SIGNAL && PbViewTools.isKLineViewType(mViewType)) {
            refreshKLineView();
            return;
        }
        if (requestCode == PbBaseMenuViewHolder.REQUEST_CODE_SUBVIEW_NUM && resultCode == Activity.RESULT_OK && isPortrait()) {
            int selectedItem = data.getIntExtra("subview_num_selection",
                PbFFConstants.getDefaultSubViewNum());
            if (mKLineView != null) {
                mKLineView.resetSubViewNum(selectedItem);
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * After a trade login, the quick-trade and line-trade panels reload the stock and its
     * positions for the new account.
     */
    @Override
    public void onTradeLoginCallback(int requestCode) {
        notifyStockChange();
        notifyChicangChange();
        PbLog.d(TAG, " on trade login callback");
    }

    /**
     * Returns at once when the subclass has no line-trade window (id 0). Otherwise it connects the
     * window to the data manager and passes it to both charts, except that the K-line chart does
     * not get it while mViewType is 1003.
     */
    public void initLineTradeWindow() {
        if (getLineTradeWindowId() == 0) {
            return;
        }
        mLineTradeWindow = (PbLineTradeEditWindow) mView.findViewById(getLineTradeWindowId());
        mLineTradeWindow.setIpLineTradeData(new IPLineTradeData() {
            @Override
            public PbCodeInfo getCodeInfoForTrade() {
                return mDataManager.getCodeInfoForTrade();
            }

            @Override
            public int getPageId() {
                return mPagerId;
            }

            @Override
            public PbStockRecord getStockRecord() {
                return mDataManager.getPbOptionRecord();
            }

            // After the line-trade data changes, the active chart is redrawn so the trade lines
            // move, and the window's line menu is rebuilt.
            @Override
            public void onDataChange() {
                updateLineTradeDraw();
                mLineTradeWindow.addLineMenu();
            }

            // When the query finishes, portrait reports the window and line state to the activity
            // title bar, and landscape passes it to the bottom-button hook.
            @Override
            public void onQueryLineTradeOver() {
                updateLineTradeDraw();
                if (isPortrait()) {
                    if (mDetailActivity != null) {
                        mDetailActivity.setLineTradeMode(mLineTradeWindow.isShowWindow(), mLineTradeWindow.hasLineTrade());
                    }
                } else {
                    onQueryLineTradeOverForBottomBtn(mLineTradeWindow.isShowWindow(), mLineTradeWindow != null && mLineTradeWindow.hasLineTrade());
                }
            }

            // The static confirmNoClick flag decides the show path. While it is false, long-press
            // mode on the chart is left before edit mode 2 is set. While it is true, edit mode 2
            // is set and the window is reset if it has no line trade.
            @Override
            public void showTradeLineWindow(boolean show) {
                if (show) {
                    if (!PbLineTradeEditWindow.confirmNoClick) {
                        gotoLineTradeState();
                        mLineTradeWindow.setEditMode(2);
                    } else {
                        mLineTradeWindow.setEditMode(2);
                        mLineTradeWindow.retSetIfLineTradeEmpty();
                    }
                    updateLineTradeDraw();
                } else {
                    setLineTradeMode(show);
                }
            }
        });

        if (mLineTradeWindow != null) {
            mLineTradeWindow.onStockChange();
        }
        if (mTrendLineView != null) {
            mTrendLineView.setLineTradeSource(mLineTradeWindow);
        }
        if (mKLineView != null && mViewType != 1003) {
            mKLineView.setLineTradeSource(mLineTradeWindow);
        }
    }

    /**
     * Subclasses return a real view id to enable line trade; 0 makes initLineTradeWindow return
     * immediately.
     */
    public int getLineTradeWindowId() {
        return 0;
    }

    public void exitLineTradeState() {
    }

    public int getAddLineViewId() {
        return 0;
    }

    public void updateUiForQuickTradeClick(boolean show) {
    }

    public void onQueryLineTradeOverForBottomBtn(boolean showWindow, boolean hasLineTrade) {
    }

    /**
     * Showing looks up and initialises the add-line layout on every show when the subclass
     * provides one, opens the funds banner, leaves long-press mode and may show guide 2. Hiding
     * does the reverse, sets edit mode 1 and resets an empty trade line. Portrait also tells the
     * activity so its title icons match.
     */
    public void setLineTradeMode(boolean show) {
        if (mLineTradeWindow == null) {
            return;
        }

        if (show) {
            mLineTradeWindow.showWindow(true);
            if (getAddLineViewId() != 0) {
                mPbAddLineLayout = (PbAddLineTradeLayout) mView.findViewById(getAddLineViewId());
                mPbAddLineLayout.initWindow(getContext());
                mLineTradeWindow.setAddLineView(mPbAddLineLayout);
                showAddLineView(true);
            }
            showZJBannerView(true);
            gotoLineTradeState();
            mLineTradeWindow.setEditMode(2);
            showPopGuidePopByFunNo(2, "pb_hq_detail_guide_line_trade_anim_frame");
        } else {
            mLineTradeWindow.showWindow(false);
            showAddLineView(false);
            showZJBannerView(false);
            exitLineTradeState();
            mLineTradeWindow.setEditMode(1);
            mLineTradeWindow.retSetIfLineTradeEmpty();
        }
        if (mDetailActivity != null && isPortrait()) {
            mDetailActivity.setLineTradeMode(show, mLineTradeWindow.hasLineTrade());
        }
        updateLineTradeDraw();
    }

    public void showAddLineView(boolean visible) {
        if (mPbAddLineLayout != null) {
            mPbAddLineLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    public void showBottomLayout(boolean visible) {
        if (mBottomLayout != null) {
            mBottomLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * The saved hide-head-pankou preference overrides the caller. With the preference on, even
     * visible=true keeps the panel GONE.
     */
    public void showHeadPankou(boolean visible) {
        if (mHeadPanKou != null) {
            // 如果隐藏了盘口，则这里不允许外部调用显示盘口。
            boolean canShow = isShowPankou() && visible;
            mHeadPanKou.setVisibility(canShow ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Preference default is false, so the head order book is shown unless the user has turned it
     * off.
     */
    public boolean isShowPankou() {
        return !PbPreferenceEngine.getInstance().getBoolean("MySettingConfig", "PREF_KEY_HIDE_PANKOW_HEAD", false);
    }

    /**
     * The statistics panel takes the head order book's place (showStatisticInfo hides the head
     * panel when it opens), so this call does nothing while statistics are visible.
     */
    public void showHeadPankou() {
        if (isStatisticInfoVisible()) {
            return;
        }
        showHeadPankou(true);
    }


    /**
     * Leaves long-press crosshair mode on the chart matching mViewType. Any non-K-line type is
     * treated as the trend chart.
     */
    public void gotoLineTradeState() {
        if (PbViewTools.isKLineViewType(mViewType)) {
            if (mKLineView != null) {
                mKLineView.exitLongPressMode();
            }
        } else {
            if (mTrendLineView != null) {
                mTrendLineView.exitLongPressMode();
            }
        }
    }

    /**
     * The trade line is saved first. Exit-mode handling and the untriggered-order query run only
     * inside the save callback, so the window is closed after the save has completed.
     */
    public void closeLineTrade() {
        if (mLineTradeWindow != null) {
            mLineTradeWindow.saveLineTrade(() -> {
                setLineTradeMode(false);
                mLineTradeWindow.getUnTriggered();
            }, false);
        }
    }

    /**
     * Same save-first order as closeLineTrade, but the callback finishes the activity instead of
     * leaving line-trade mode.
     */
    public void closeLineTradeQuit() {
        if (mLineTradeWindow != null) {
            mLineTradeWindow.saveLineTrade(() -> exitActivity(), true);
        }
    }

    public void deleteLineTrade() {
        if (mLineTradeWindow != null) {
            mLineTradeWindow.resetLineTradeData();
        }
    }

    /**
     * The state bundle is captured before any overlay is closed, so the flags record what the user
     * had open. Then quick trade, line drawing, long-press modes, the magnifier and statistics are
     * closed, and the activity rebuilds the page in the other orientation from that bundle.
     */
    @Override
    public void switchOrientation() {
        Bundle saveBundle = saveViewStateToBundle();

        onQuickTradeClick(false);
        if (drawLineWindow != null && drawLineWindow.isShowed()) {
            // Lets the draw-line window process a polyline still being drawn before the drawing
            // mode is closed below.
            drawLineWindow.procPolyLineDrawing();
        }
        onDrawLineClick(false);
        if (mKLineView != null && mKLineView.isInLongPressMode()) {
            mKLineView.exitLongPressMode();
        }
        if (mTrendLineView != null && mTrendLineView.isInLongPressMode()) {
            mTrendLineView.exitLongPressMode();
        }
        if (magnifierView != null && magnifierView.getVisibility() == View.VISIBLE) {
            magnifierView.setVisibility(View.GONE);
        }
        if (magnifierPopup != null && magnifierPopup.isShowing()) {
            magnifierPopup.dismiss();
        }
        onIntervalStaClick(false);

        if (mDetailActivity == null) {
            return;
        }

        mDetailActivity.switchOrientation(saveBundle);

        // Runs only when a detail activity exists, because the null check above returns before it.
        setLineTradeMode(false);

    }

    /**
     * The fragment's own FragmentState goes under "fragment_state", and each stateful component
     * adds an entry under its own bundle key.
     */
    private Bundle saveViewStateToBundle() {
        Bundle saveBundle = new Bundle();
        Serializable serializable = getSwitchState();
        saveBundle.putSerializable(getBundleKey(), serializable);
        traversalSomeViewState(saveBundle, true);
        return saveBundle;
    }

    /**
     * Only this fixed set of components is saved or restored. statisticImpl is created in initView
     * and is dereferenced here without a check.
     */
    public void traversalSomeViewState(Bundle saveBundle, boolean saved) {
        if (saved) {
            collectState(mKLineView, saveBundle);
            collectState(mTrendLineView, saveBundle);
            collectState(mLineTradeWindow, saveBundle);
            collectState(mPbQuickTradePopWindow, saveBundle);
            collectState(drawLineWindow, saveBundle);
            collectState(statisticImpl.getDrawView(), saveBundle);
        } else {
            deliverState(mKLineView, saveBundle);
            deliverState(mTrendLineView, saveBundle);
            deliverState(mLineTradeWindow, saveBundle);
            deliverState(mPbQuickTradePopWindow, saveBundle);
            deliverState(drawLineWindow, saveBundle);
            deliverState(statisticImpl.getDrawView(), saveBundle);
        }
    }

    /**
     * Walks the tree depth first. A child that implements the interface and is also a ViewGroup is
     * handled itself and then its children are visited.
     */
    public void traversalViewGroupState(ViewGroup group, Bundle saveBundle, boolean saved) {
        if (group == null) {
            return;
        }
        int childCount = group.getChildCount();

        for (int i = 0; i < childCount; i++) {
            View childAt = group.getChildAt(i);
            if (childAt instanceof PbSwitchStateInterface) {
                if (saved) {
                    collectState(childAt, saveBundle);
                } else {
                    deliverState(childAt, saveBundle);
                }
            }
            if (childAt instanceof ViewGroup) {
                traversalViewGroupState((ViewGroup) childAt, saveBundle, saved);
            }
        }
    }

    /**
     * Skips views that do not implement PbSwitchStateInterface, including null, because instanceof
     * is false for null. Two components with the same bundle key would overwrite each other.
     */
    public void collectState(View view, Bundle saveBundle) {
        if (view instanceof PbSwitchStateInterface) {
            PbSwitchStateInterface switchInterface =
                (PbSwitchStateInterface) (view);
            saveBundle.putSerializable(switchInterface.getBundleKey(),
                switchInterface.getSwitchState());
        }
    }

    /**
     * Each component reads its own key from the shared bundle; this method only dispatches.
     */
    public void deliverState(View view, Bundle saveBundle) {
        if (view instanceof PbSwitchStateInterface) {
            PbSwitchStateInterface switchInterface =
                (PbSwitchStateInterface) (view);
            switchInterface
                .onSwitchOver(saveBundle);
        }
    }

    /**
     * The saved view type goes into hqIndicatorDefaultType rather than mViewType. The chart
     * switches only when setHqIndicatorDefaultChecked later checks that type in the indicator bar.
     * A null state leaves every field unchanged.
     */
    public void parseBundle(Bundle bundle) {
        FragmentState fragmentState = (FragmentState) onSwitchOver(bundle);
        if (fragmentState == null) {
            return;
        }
        mDrawDays = fragmentState.daysDraw;
        bDaysDraw = fragmentState.bDaysDraw;

        hqIndicatorDefaultType = fragmentState.viewType;
        PbLog.d("PbQiHuoDetailBFragment-landswitch-", fragmentState.toString());
    }

    /**
     * Adapter that gives the trend chart the main contract's data straight from the data manager.
     * createTrendViewIfNull also registers it as the chart's callback listener for taps and
     * pinches.
     */
    public class IPTrendDataImpl implements IPTrendData, PbOnCallBackListener {
        @Override
        public Activity getActivityContext() {
            return mActivity;
        }

        @Override
        public PbStockRecord getStockRecord() {
            return mDataManager.getPbOptionRecord();
        }

        @Override
        public PbCodeInfo getCodeInfo() {
            return mDataManager.getCodeInfoForTrade();
        }

        @Override
        public boolean isDrawDays() {
            return bDaysDraw;
        }

        @Override
        public ArrayList<PbTrendRecord> getTrendData() {
            return mDataManager.getTrendDataArray();
        }

        @Override
        public ArrayList<ArrayList<PbTrendRecord>> getMultiTrendData() {
            return mDataManager.getTrendDaysDataArray();
        }

        /**
         * A double tap is ignored while the draw-line window is open, so drawing gestures do not
         * switch orientation.
         */
        @Override
        public void callbackDoubleClick() {
            if (drawLineWindow != null && drawLineWindow.isShowed()) {
                return;
            }
            switchOrientation();
        }

        @Override
        public void callbackSwitchClick() {
            switchOrientation();
        }

        @Override
        public int getNightMode() {
            return nightMode;
        }

        /**
         * A pinch start only records the night mode. Zooming in asks for one more earlier day for
         * the main and the underlying contract, and zooming out drops the last day. In both cases
         * trendDaysChanged is set so the new count is persisted.
         */
        @Override
        public void pinchGestureCallBack(boolean init, Boolean zoomIn) {
            if (init) {
                nightMode = mTrendLineView.getNightMode();
            } else {
                trendDaysChanged = true;
                if (zoomIn) {
                    requestPrevTrend();
                    requestPrevBiaoDiTrendIfHave();
                } else {
                    zoomTrend();
                    zoomBiaodiTrendIfHave();
                }
            }
        }

        @Override
        public String getDescription() {
            return null;
        }
    }

    /**
     * Same as IPTrendDataImpl but for the underlying contract. The code info comes from the
     * underlying record and is null while no underlying record exists.
     */
    public class IPBiaodiTrendDataImpl implements IPTrendData {

        @Override
        public Activity getActivityContext() {
            return mActivity;
        }

        @Override
        public PbStockRecord getStockRecord() {
            return mDataManager.getBiaoDiStockRecord();
        }

        @Override
        public PbCodeInfo getCodeInfo() {
            if (getStockRecord() != null) {
                return getStockRecord().getCodeInfo();
            }
            return null;
        }

        @Override
        public boolean isDrawDays() {
            return bDaysDraw;
        }

        @Override
        public ArrayList<PbTrendRecord> getTrendData() {
            return mDataManager.getBiaodiTrendArray();
        }

        @Override
        public ArrayList<ArrayList<PbTrendRecord>> getMultiTrendData() {
            return mDataManager.getBiaodiTrendDaysArray();
        }

        @Override
        public String getDescription() {
            return null;
        }

    }

    /**
     * Requests one more day of underlying trend data unless there is no underlying contract, 5
     * days are already loaded, or a previous request is still pending.
     */
    public void requestPrevBiaoDiTrendIfHave() {
        if (mDataManager.getBiaoDiStockRecord() == null) {
            return;
        }
        if (mDataManager.getBiaodiTrendDays() >= 5) {
            return;
        }
        if (mDataManager.isMoreBiaodiTrendRequest) {
            return;
        }
        mDataManager.requestBidaodiTrendLineFive(1, mViewType);
    }

    /**
     * Drops the last entry of the underlying per-day list and redraws. Unlike zoomTrend, the day
     * count is not persisted here.
     */
    public void zoomBiaodiTrendIfHave() {
        if (mDataManager.getBiaoDiStockRecord() == null) {
            return;
        }
        if (mDataManager.getBiaodiTrendDays() <= 1) {
            return;
        }
        int size = mDataManager.getBiaodiTrendDaysArray().size();
        mDataManager.getBiaodiTrendDaysArray().remove(size - 1);
        mTrendLineView.updateAllView();
    }

    /**
     * With more than one day loaded, the last entry of the per-day trend list is removed and the
     * chart is redrawn. Then whatever getTrendDays reports is passed to saveTrendDays, which
     * stores it only after a pinch.
     */
    public void zoomTrend() {
        if (mDataManager.getTrendDays() <= 1) {
            return;
        }
        int size = mDataManager.getTrendDaysDataArray().size();
        mDataManager.getTrendDaysDataArray().remove(size - 1);
        mTrendLineView.updateAllView();
        saveTrendDays(mDataManager.getTrendDays());
    }

    /**
     * Five days is the limit: at 5 a toast is shown and nothing is requested. A request already in
     * flight also blocks a new one.
     */
    public void requestPrevTrend() {
        if (mDataManager.getTrendDays() >= 5) {
            Toast.makeText(getContext(), "最多显示5日图", Toast.LENGTH_LONG).show();
            return;
        }
        if (mDataManager.isMoreTrendRequest) {
            return;
        }
        mDataManager.requestTrendLineFive(1, mViewType);
    }

    /**
     * Stores the day count only after a pinch and only within 1..5. For example, 6 is not stored,
     * yet the flag is still cleared, so the next non-pinch load cannot save it either.
     */
    private void saveTrendDays(int i) {
        if (!trendDaysChanged) {
            return;
        }
        if (i >= 1 && i <= 5) {
            PbPreferenceEngine.getInstance().saveInt("MySettingConfig", "PREF_KEY_DETAIL_TREND_DAYS", i);
            mDrawDays = i;
        }

        trendDaysChanged = false;
    }

    /**
     * getKLineRecords and getCycle read mViewType on each call, so one instance follows cycle
     * changes. isVerticalActive is true while the line-trade window is visible or drawing mode is
     * on.
     */
    public class IPKLineDataImpl implements IPKlineData {

        @Override
        public PbStockRecord getStockRecord() {
            return mDataManager.getPbOptionRecord();
        }

        @Override
        public PbCodeInfo getCodeInfo() {
            return mDataManager.getCodeInfoForTrade();
        }

        @Override
        public ArrayList<PbKLineRecord> getKLineRecords() {
            return mDataManager.getKLineDataArray(mViewType);
        }

        @Override
        public int getCycle() {
            int mCycle = mDataManager.getHQKLineDefineOfViewType(mViewType);
            return mCycle;
        }

        @Override
        public int getViewType() {
            return mViewType;
        }

        @Override
        public String getDescription() {
            return null;
        }

        public boolean isVerticalActive() {
            return (mLineTradeWindow != null && mLineTradeWindow.getVisibility() == View.VISIBLE)
                || isDrawLineMode();
        }
    }

    private IPKlineData getKlineData() {
        if (ipKlineData == null) {
            ipKlineData = new IPKLineDataImpl();
        }
        return ipKlineData;
    }

    /**
     * Underlying-contract K-line adapter: it overrides the stock and code info and always reports
     * isVerticalActive false. The K-line records are still fetched by mViewType from the same
     * manager.
     */
    private IPKlineData getBiaodiKlineData() {
        if (ipBiaodiKlineData == null) {
            ipBiaodiKlineData = new IPKLineDataImpl() {
                @Override
                public PbStockRecord getStockRecord() {
                    return mDataManager.getBiaoDiStockRecord();
                }

                @Override
                public PbCodeInfo getCodeInfo() {
                    if (getStockRecord() != null) {
                        return getStockRecord().getCodeInfo();
                    }
                    return null;
                }

                @Override
                public ArrayList<PbKLineRecord> getKLineRecords() {
                    return mDataManager.getKLineDataArray(mViewType);
                }

                @Override
                public boolean isVerticalActive() {
                    return false;
                }

            };
        }
        return ipBiaodiKlineData;
    }

    /**
     * Line trade works on the trend chart and on K-line types that are not underlying types.
     */
    public boolean isViewSupportLineTrade(int viewType) {
        return PbViewTools.isTrendViewType(viewType)
            || PbViewTools.isNotBiaodiKLineViewType(viewType);
    }

    public IPKlineData getKlineDataByViewType(int viewType) {
        if (PbViewTools.isBiaodiViewType(viewType)) {
            return getBiaodiKlineData();
        }

        return getKlineData();
    }

    /**
     * Animation is stopped before the switch. When the chart kind changes, changeViewCategory
     * swaps the flipper content; otherwise changeBetweenCycle receives the old and new type, which
     * is why mViewType is assigned only afterwards. Signals are then re-requested for the new
     * type.
     */
    public void changeToKLineView(int viewType, boolean changeView) {
        createKlineViewIfNull(viewType);
        if (mKLineView == null) {
            return;
        }
        mKLineView.stopAnimation();

        if (changeView) {
            changeViewCategory(viewType, mKLineView);
        } else {
            mKLineView.changeBetweenCycle(mViewType, viewType);
        }

        mViewType = viewType;

        setWudangVisibility();
        requestSignals(mViewType);
    }

    /**
     * On first use this builds the K-line frame, connects its listeners, restores its state from
     * the fragment arguments and schedules guide 7. On later calls it swaps in the data adapter
     * for the target type (main or underlying). Both paths re-attach the line-trade window and the
     * saved drawings.
     */
    public void createKlineViewIfNull(int viewType) {
        if (mActivity == null) {
            return;
        }
        if (mKLineView == null) {
            IPKlineData ipKlineData = getKlineDataByViewType(viewType);
            mKLineView = new PbFFKLineDrawingFrame(mActivity, ipKlineData, this.isPortrait());
            mKLineView.setSwitchButtClickListener(getSwitchClickListener());
            mKLineView.setGestureOperationListener(getGestureOperationListener());
            mKLineView.setActivityContext(getActivity());
            mKLineView.onStockChange();
            if (isPortrait()) {
                mKLineView.setTrendHistoryTouchEvent(getTrendHistoryListener());
            }
            mKLineView.onSwitchOver(getArguments());
            setWuDangInterfaceIfNull();
            if (mHandler != null) {
                // With the default mGuidePopDelayMillis of 300 this runs 500 ms later, after the
                // general guide timer in showPopGuidePop.
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        showPopGuidePopByFunNo(7, "pb_detail_guide_index_img");
                    }
                }, mGuidePopDelayMillis + 200);
            }

            mKLineView.setInjectorForTJD(getTJDDataInterface());
            mKLineView.setMagnifierTouchEvent(getMagnifierTouchListener());
        } else {
            mKLineView.switchIPData(getKlineDataByViewType(viewType));
            PbLog.d(TAG, "switch view type from:" + mViewType + " to:" + viewType + "  change ip kline data.");
        }

        if (mLineTradeWindow != null) {
            mKLineView.setLineTradeSource(mLineTradeWindow);
        }

        if (pbLineDraw != null) {
            mKLineView.setDrawLines(pbLineDraw.getDrawLines());
        }
    }

    /**
     * A K-line chart magnifies as soon as the mode starts. The trend chart waits for the first
     * magnifying call. Leaving the mode clears the magnifier's line items before hiding it.
     */
    public IPMagnifierTouchEvent getMagnifierTouchListener() {
        if (magnifierTouchEvent == null) {
            magnifierTouchEvent = new IPMagnifierTouchEvent() {
                @Override
                public void intoMagnifyMode(PointF centerF, PbFFView sourceView) {
                    createMagnifierViewIfNull();
                    if (magnifierView != null) {
                        magnifierView.setSourceView(sourceView, mViewType);
                        magnifierView.setDrawLineItems(pbLineDraw.getMagnifierLines(), mViewType);
                    }
                    if (PbViewTools.isKLineViewType(mViewType)) {
                        magnifying(centerF);
                    }
                }

                @Override
                public void magnifying(PointF centerF) {
                    if (magnifierView != null) {
                        magnifierView.updateTouch(centerF, mViewType);
                        showMagnifier(true);
                    }

                }

                @Override
                public void quitMagnifyMode(PointF centerF) {
                    if (magnifierView != null) {
                        magnifierView.setDrawLineItems(null, mViewType);
                        showMagnifier(false);
                    }
                }
            };
        }
        return magnifierTouchEvent;
    }

    /**
     * In portrait, one popup is built that covers the space between the status bar and the top of
     * the chart. For example, a chart top of 600 px and a 60 px status bar give a 540 px popup. In
     * landscape the magnifier is a 200 dp child of the active chart frame.
     */
    public void createMagnifierViewIfNull() {
        if (isPortrait()) {
            if (mActivity == null) {
                return;
            }

            if (magnifierView != null) {
                return;
            }

            Rect rect = new Rect();
            if (PbViewTools.isTrendViewType(mViewType)) {
                if (mTrendLineView == null) {
                    return;
                }
                mTrendLineView.getGlobalVisibleRect(rect);
            }

            if (PbViewTools.isKLineViewType(mViewType)) {
                if (mKLineView == null) {
                    return;
                }
                mKLineView.getGlobalVisibleRect(rect);
            }

            // view隐藏
            if (rect.height() == 0) {
                return;
            }

            if (magnifierPopup == null) {
                final int paddingTop = rect.top;
                int statusBarHeight = SizeUtils.getStatusBarHeight(mActivity);
                final int topOffset = paddingTop - statusBarHeight;
                magnifierView = new PbFFMagnifierFrame(mActivity, true);
                final int screenWidth = PbViewTools.getScreenSize(mActivity).widthPixels;

                magnifierView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, topOffset));
                magnifierPopup = new PopupWindow(mActivity);
                magnifierPopup.setWidth(screenWidth);
                magnifierPopup.setHeight(topOffset);
                magnifierPopup.setContentView(magnifierView);
                magnifierPopup.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
                magnifierPopup.setOutsideTouchable(false);
                magnifierPopup.setFocusable(false);
                magnifierPopup.setElevation(PbViewTools.dip2px(mActivity, 8.0F));
                // The outline matches the popup size so the 8 dp elevation casts a shadow of the
                // same shape.
                ViewOutlineProvider outlineProvider = new ViewOutlineProvider() {
                    @Override
                    public void getOutline(View view, Outline outline) {
                        outline.setRect(0, 0, screenWidth, topOffset);
                    }
                };
                magnifierView.setOutlineProvider(outlineProvider);
            }
        } else {
            if (PbViewTools.isTrendViewType(mViewType)) {
                if (mTrendLineView == null) {
                    return;
                }
                // Builds a new magnifier when the current one is not a child of the trend frame,
                // first removing the old one from the K-line frame so it no longer draws there.
                if (magnifierView == null || mTrendLineView.indexOfChild(magnifierView) == -1) {
                    if (mKLineView != null && mKLineView.indexOfChild(magnifierView) != -1) {
                        mKLineView.removeView(magnifierView);
                    }
                    magnifierView = new PbFFMagnifierFrame(mActivity, false);
                    magnifierView.setLayoutParams(new ViewGroup.LayoutParams(PbViewTools.dip2px(getContext(), 200.0F), PbViewTools.dip2px(getContext(), 200.0F)));
                    mTrendLineView.addView(magnifierView);

                }
            } else if (PbViewTools.isKLineViewType(mViewType)) {
                if (mKLineView == null) {
                    return;
                }
                if (magnifierView == null || mKLineView.indexOfChild(magnifierView) == -1) {
                    if (mTrendLineView != null && mTrendLineView.indexOfChild(magnifierView) != -1) {
                        mTrendLineView.removeView(magnifierView);
                    }
                    magnifierView = new PbFFMagnifierFrame(mActivity, false);
                    magnifierView.setLayoutParams(new ViewGroup.LayoutParams(PbViewTools.dip2px(getContext(), 200.0F), PbViewTools.dip2px(getContext(), 200.0F)));
                    mKLineView.addView(magnifierView);
                }
            }
        }
    }

    /**
     * The frame is always told the new state. The portrait popup is additionally shown at the
     * window's top-left corner, but not while the activity is finishing, so no popup is attached
     * to a closing window.
     */
    public void showMagnifier(boolean visible) {
        if (magnifierView != null) {
            PbLog.d("PbLineTrade", " showMagnifier:" + visible);
            magnifierView.showWindow(visible, mViewType);
        }

        if (magnifierPopup == null) {
            return;
        }

        if (visible) {
            if (mActivity == null || mActivity.isFinishing()) {
                return;
            }
            magnifierPopup.showAtLocation(mView, Gravity.NO_GRAVITY, 0, 0);
        } else {
            magnifierPopup.dismiss();
        }


    }

    /**
     * Quick trade and line trade are reopened at once and then given their saved state. Line
     * drawing and statistics are posted 200 ms later on guideHandler, so they run after the
     * current initialisation pass has returned.
     */
    public void restoreOtherViews(Bundle bundle) {
        FragmentState fragmentState = (FragmentState) onSwitchOver(bundle);
        if (fragmentState != null) {
            if (fragmentState.isQuickTradeShow) {
                onQuickTradeClick(true);
                deliverState(mPbQuickTradePopWindow, bundle);
            }
            if (fragmentState.isLineTradeShow) {
                onLineTradeClick();
                deliverState(mLineTradeWindow, bundle);
            }

            if (fragmentState.isDrawLineShow) {
                if (guideHandler == null) {
                    guideHandler = new Handler();
                }
                guideHandler.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        onDrawLineClick(true);
                        deliverState(drawLineWindow, bundle);
                    }
                }, 200);
            }

            // 区间统计信息
            if (fragmentState.isStatisticInfoShow) {
                if (guideHandler == null) {
                    guideHandler = new Handler();
                }
                guideHandler.postDelayed(() -> {
                    PbLog.d("区间统计", "restoreOtherViews: ");
                    onIntervalStaClick(true);
                    deliverState(statisticImpl.getDrawView(), bundle);
                }, 200);
            }
        }
    }


    public IPTrendData getHistoryTrendRequest() {
        if (ipHistoryTrendRequest == null) {
            ipHistoryTrendRequest = new IPHistoryTrendRequestImpl();
        }
        return ipHistoryTrendRequest;
    }

    /**
     * Holds the trend records of the single historical day being viewed. updateHistoryTrendData
     * replaces the list instead of merging it, and there is no multi-day data for this view.
     */
    public class IPHistoryTrendRequestImpl implements IPTrendData,
        PbFFTrendHistory.HistoryRequest {

        public ArrayList<PbTrendRecord> historyTrendList = new ArrayList<>();

        public void updateHistoryTrendData(
            ArrayList<PbTrendRecord> trendData) {
            historyTrendList = trendData;
            if (historyTrendView != null) {
                historyTrendView.updateHistoryView();
            }
        }

        @Override
        public PbStockRecord getStockRecord() {
            return mDataManager.getPbOptionRecord();
        }

        @Override
        public PbCodeInfo getCodeInfo() {
            return mDataManager.getCodeInfoForTrade();
        }

        @Override
        public boolean isDrawDays() {
            return false;
        }

        @Override
        public Activity getActivityContext() {
            return mActivity;
        }

        @Override
        public ArrayList<PbTrendRecord> getTrendData() {
            return historyTrendList;
        }

        @Override
        public ArrayList<ArrayList<PbTrendRecord>> getMultiTrendData() {
            return null;
        }

        /**
         * Sends the request and shows the loading state. The reply comes back through
         * onHQTrendDataResult, which passes it on only while mViewType is 0 and the history view
         * is visible.
         */
        @Override
        public void requestTrendOfSomeday(int nDisplayText) {
            mDataManager.requestTrendLineHistory(nDisplayText, mViewType);
            if (historyTrendView != null) {
                historyTrendView.startLoading();
            }
        }

        @Override
        public String getDescription() {
            return null;
        }

    }

    public IPTrendHistoryEvent trendHistoryEvent;
    /**
     * The history view is looked up lazily from the subclass id and stays null when that id is 0.
     * setHistoryRequestImpl reads the ipHistoryTrendRequest field, which is set by the
     * getHistoryTrendRequest call on the line just before it.
     */
    public IPTrendHistoryEvent getTrendHistoryListener() {
        if (trendHistoryEvent == null) {
            trendHistoryEvent = new IPTrendHistoryEvent() {

                @Override
                public void gotoHistoryMode(
                    ArrayList<Integer> historyDays, int year,
                    IPTrendHistoryEvent followHandler) {
                    if (historyTrendView == null && getHistoryTrendViewId() != 0) {
                        historyTrendView = (PbFFTrendHistory) mView.findViewById(getHistoryTrendViewId());
                    }
                    if (historyTrendView != null) {
                        historyTrendView.showWindow();
                        historyTrendView.setTrendData(getHistoryTrendRequest());
                        historyTrendView
                            .setHistoryRequestImpl(ipHistoryTrendRequest);
                        historyTrendView.setFollower(followHandler);
                        historyTrendView.setDays(historyDays, year);
                    }
                }

                @Override
                public void moveToIndex(int index) {
                    if (historyTrendView != null) {
                        historyTrendView.requestHistoryTrends(index);
                    }
                }

                @Override
                public void quitHistoryMode() {
                    if (historyTrendView != null) {
                        historyTrendView.closeWindow();
                    }
                }

                @Override
                public int getTrendLastBase(int index) {
                    return 0;
                }

            };
        }
        return trendHistoryEvent;
    }

    public IPTrendData getTrendLineData() {
        if (ipTrendData == null) {
            ipTrendData = new IPTrendDataImpl();
        }
        return ipTrendData;
    }

    public int getHistoryTrendViewId() {
        return 0;
    }

    /**
     * Opening works only on a trend or K-line chart that is not an underlying type. It enables
     * edit mode, attaches the drawing layer to the active chart after leaving long-press mode, and
     * links the window and the layer in both directions. Closing does nothing unless the window is
     * showing; it saves the drawings before detaching the layer.
     */
    public void onDrawLineClick(boolean show) {
        if (show) {
            // && binds tighter than ||, so this reads (neither trend nor K-line) or underlying
            // type.
            if (!PbViewTools.isTrendViewType(mViewType) && !PbViewTools.isKLineViewType(mViewType)
                || PbViewTools.isBiaodiViewType(mViewType)) {
                PbToastUtils.showToast("请先切换到走势或k线");
                return;
            }
            if (drawLineWindow == null) {
                drawLineWindow = (PbDrawLineWindow) mView.findViewById(R.id.ind_detail_draw_line);
                drawLineWindow.setPortrait(isPortrait());
                drawLineWindow.setExitDrawLineClickListener(() -> onDrawLineClick(false));
            }
            if (pbLineDraw == null) {
                pbLineDraw = new PbLineDrawImpl();
            }
            pbLineDraw.setEditMode(true);
            pbLineDraw.setMagnifierTouchEvent(getMagnifierTouchListener());
            if (PbViewTools.isKLineViewType(mViewType)) {
                mKLineView.exitLongPressMode();
                mKLineView.addDrawingView(pbLineDraw, mViewType);
            } else {
                mTrendLineView.exitLongPressMode();
                mTrendLineView.addDrawingView(pbLineDraw, mViewType);
            }

            drawLineWindow.setDrawSelectionListener(pbLineDraw.getDrawSelectionListener());
            pbLineDraw.setDrawFocusListener(drawLineWindow.getLineFocusChangeListener());
            // Persists that drawn lines should be shown.
            setLineShow(true);

            drawLineWindow.showWindow(true);

            updateUiForDrawLineClick(true);

            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    showPopGuidePopByFunNo(22, "pb_detail_guide_draw_line_more_img");
                }
            }, 300);
        } else {
            if (drawLineWindow == null || !drawLineWindow.isShowed()) {
                return;
            }
            // 退出画线

            if (pbLineDraw == null) {
                pbLineDraw = new PbLineDrawImpl();
            }
            pbLineDraw.setEditMode(false);
            // Saved while the layer is still in place, keyed by the current record and view type.
            saveDrawLine();
            if (PbViewTools.isKLineViewType(mViewType)) {
                mKLineView.removeDrawingView(pbLineDraw);
            } else if (PbViewTools.isTrendViewType(mViewType)) {
                mTrendLineView.removeDrawingView(pbLineDraw);
            }
            drawLineWindow.showWindow(false);

            updateUiForDrawLineClick(false);

        }
    }


    public boolean isNeedShowDrawLine() {
        return true;
    }

    public boolean isDrawLineMode() {
        return drawLineWindow != null && drawLineWindow.isShowed();
    }

    /**
     * Drawing mode hides the bottom menu and switches the order book panel into its drawing state.
     * Portrait also updates the activity's drawing button.
     */
    public void updateUiForDrawLineClick(boolean enter) {
        if (enter) {
            showBottomLayout(false);
            wuDangInterface.onDrawLineViewShow(enter);
        } else {
            showBottomLayout(true);
            wuDangInterface.onDrawLineViewShow(enter);
        }
        if (mDetailActivity != null && isPortrait()) {
            mDetailActivity.setDrawingBtn(enter);
        }
    }


    public void saveDrawLine() {
        if (pbLineDraw != null) {
            pbLineDraw.onStockExit(mDataManager.getPbOptionRecord(), mViewType);
        }
    }

    /**
     * Loads the saved drawings for the given stock into the shared drawing layer, creating the
     * layer if needed.
     */
    public void readDrawLine(PbStockRecord pbStockRecord) {
        if (pbLineDraw == null) {
            pbLineDraw = new PbLineDrawImpl();
        }

        pbLineDraw.onStockChanged(pbStockRecord);
    }

    /**
     * Builds the statistics panel once. The landscape version also gets a callback that switches
     * orientation. If the wrapper is absent, the panel stays null and later calls try again.
     */
    public void createStaticViewIfNull() {
        if(statisticInfoView != null) {
            return;
        }

        if (mActivity == null) {
            return;
        }

        if (isPortrait()) {
            if (mStatisticInfoWrapper != null) {
                statisticInfoView = new PbStatisticInfoView(mActivity);
                statisticInfoView.setLandscape(false);
                ViewGroup.LayoutParams mParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                statisticInfoView.setLayoutParams(mParams);
                statisticInfoView.show(true);
                mStatisticInfoWrapper.addView(statisticInfoView);
            }
        } else {
            if (mStatisticInfoWrapper != null) {
                statisticInfoView = new PbStatisticInfoView(mActivity);
                statisticInfoView.setLandscape(true);
                ViewGroup.LayoutParams mParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                statisticInfoView.setLayoutParams(mParams);
                statisticInfoView.show(true);
                statisticInfoView.setOnCallBackListener(() -> {
                    switchOrientation();
                });
                mStatisticInfoWrapper.addView(statisticInfoView);
            }
        }


    }

    /**
     * Feeds the panel the main contract's K-line records through ipKlineData, the current K-line
     * cycle and the latest main, underlying and base records, then the selected start and end
     * points.
     */
    private void updateStatisticInfo(PointF start, PointF end, PbFFView view) {
        if (statisticInfoView != null) {
            statisticInfoView.setSourceKLine(ipKlineData.getKLineRecords());
            statisticInfoView.setSourceView(view);
            statisticInfoView.setCycle(getKLineViewCycle());
            statisticInfoView.setData(mDataManager.getPbOptionRecord(), mDataManager.getBiaoDiStockRecord(), mDataManager.getStockBaseInfo());
            statisticInfoView.updateTouch(start, end);
        }
    }

    /**
     * Entering statistics mode creates and fills the panel before it is shown. Moving a point
     * updates the range and makes sure the panel is visible. Exiting only hides it.
     */
    private IPStatisticTouchEvent getStatisticTouchListener() {
        if (statisticTouchEvent == null) {
            statisticTouchEvent = new IPStatisticTouchEvent() {
                @Override
                public void enterStatisticMode(PointF startF, PointF endF, PbFFView sourceView) {
                    PbLog.d("区间统计", "enterStatisticMode:");
                    createStaticViewIfNull();
                    updateStatisticInfo(startF, endF, sourceView);
                    showStatisticInfo(true);
                }

                @Override
                public void exitStatisticMode() {
                    PbLog.d("区间统计", "exitStatisticMode: ");
                    if (statisticInfoView != null) {
                        showStatisticInfo(false);
                    }
                }

                @Override
                public void pointMoving(PointF startF, PointF endF) {
                    PbLog.d("区间统计", "pointMoving: ");
                    if (statisticInfoView != null) {
                        statisticInfoView.updateTouch(startF, endF);
                        showStatisticInfo(true);
                    }
                }
            };
        }
        return statisticTouchEvent;
    }

    private View.OnClickListener getSwitchClickListener() {
        if (switchOrientationListener == null) {
            switchOrientationListener = new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    switchOrientation();
                }
            };
        }
        return switchOrientationListener;
    }

    public PbKLineGestureOperationListener gestureOperationListener;

    /**
     * Lets the K-line chart page in older data: isDataEnd stops further loading and requestMore
     * fetches the next batch for mViewType. Double taps are ignored while drawing, as in the trend
     * adapter.
     */
    public PbKLineGestureOperationListener getGestureOperationListener() {
        if (gestureOperationListener == null) {
            gestureOperationListener = new PbKLineGestureOperationListener() {

                @Override
                public boolean isDataEnd() {
                    return mDataManager.isKLineDataEnd(mViewType);
                }

                @Override
                public void requestMore() {
                    mDataManager.requestMoreKLineData(mViewType);
                }

                @Override
                public void doubleClick() {
                    if (drawLineWindow != null && drawLineWindow.isShowed()) {
                        return;
                    }
                    switchOrientation();
                }

                @Override
                public void switchToLandScape() {
                    switchOrientation();
                }

            };
        }
        return gestureOperationListener;
    }

    /**
     * The handlers are cleared and set to null first, so pending runnables never run and later
     * pushes fail their null checks. Guides, the magnifier popup, the line-trade injector, the
     * draw-line window and the bottom-panel receiver are released before super.
     */
    @Override
    public void onDestroyView() {
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }

        if (guideHandler != null) {
            guideHandler.removeCallbacksAndMessages(null);
            guideHandler = null;
        }

        if (mDataManager != null) {
            mDataManager.removeHandlerMessage();
        }

        dismissGuides();

        if (magnifierPopup != null) {
            magnifierPopup.dismiss();
            magnifierPopup = null;
        }

        if(tjdDataInterface != null) {
            tjdDataInterface.onDestroyView();
        }

        if (drawLineWindow != null) {
            drawLineWindow.destroy();
        }

        unregistBottomPanelChange();

        super.onDestroyView();
    }

    /**
     * Returns 0 when no K-line chart has been created.
     */
    public int getKLineViewCycle() {
        if (mKLineView != null) {
            return mKLineView.getCycle();
        }

        return 0;
    }

    /**
     * Without alert support the registration page opens instead. Otherwise the alert settings open
     * for the main contract's market and contract id.
     */
    public void onAlertClick() {
        if (!PbYTZUtils.isAlertEnable()) {
            PbRegisterManager.getInstance().showRegisterPage();
            return;
        }
        if (mDataManager.getPbOptionRecord() != null) {
            PbYTZUtils.startAlertSettingActivity(getContext(), mDataManager.getPbOptionRecord().MarketID, mDataManager.getPbOptionRecord().ContractID);
        }
    }

    /**
     * Builds the news page path from ExchContractID passed through
     * PbDataTools.getStrWithNoLastDigital and resolves it through PbConfManager before handing it
     * to the UI manager as command 900005.
     */
    public void onNewsClick() {
        Intent intent = new Intent();
        String resource = "web1/modules/nativeIndNews/index.html#/?productId=" + PbDataTools.getStrWithNoLastDigital(mDataManager.getPbOptionRecord().ExchContractID);
        String url = PbConfManager.getInstance().getValidUrl(resource);
        intent.putExtra("url", url);
        PbUICommand cmd = new PbUICommand(900005, getActivity(), intent, false);
        PbUIManager.getInstance().execUICommand(cmd);
    }

    /**
     * The exchange code comes from the trade market mapped from the quote market. When that
     * mapping is empty, the record's MarketCode is used instead.
     */
    public void onInventoryReceiptClick() {
        Intent intent = new Intent();
        String title = PbDataTools.getStrWithNoLastDigital(mDataManager.getPbOptionRecord().ContractName);
        intent.putExtra("title", title);
        String mLinkEC = PbTradeData.GetTradeMarketFromHQMarket(mDataManager.getPbOptionRecord().MarketID, mDataManager.getPbOptionRecord().GroupOffset);
        if (TextUtils.isEmpty(mLinkEC)) {
            mLinkEC = mDataManager.getPbOptionRecord().MarketCode;
        }
        String mLinkPD = PbDataTools.getStrWithNoLastDigital(mDataManager.getPbOptionRecord().ExchContractID);
        String resource = String.format("web1/modules/dataCenter/index.html?linkEC=%s&linkPD=%s#/Inventory", mLinkEC, mLinkPD);
        String url = PbConfManager.getInstance().getValidUrl(resource);
        intent.putExtra("url", url);
        PbUICommand cmd = new PbUICommand(900004, getActivity(), intent, false);
        PbUIManager.getInstance().execUICommand(cmd);
    }

    public void onLongHuClick() {
        Intent intent = new Intent();
        String title = PbDataTools.getStrWithNoLastDigital(mDataManager.getPbOptionRecord().ContractName);
        intent.putExtra("title", title);
        String mLinkPD = PbDataTools.getStrWithNoLastDigital(mDataManager.getPbOptionRecord().ExchContractID);
        String resource = "web1/modules/dataCenter/index.html?linkPD=" + mLinkPD;
        String url = PbConfManager.getInstance().getValidUrl(resource);
        intent.putExtra("url", url);
        PbUICommand cmd = new PbUICommand(900004, getActivity(), intent, false);
        PbUIManager.getInstance().execUICommand(cmd);
    }

    public void onFundFlowClick() {
        Intent intent = new Intent();
        String url = "web1/modules/mrkHot/index.html";
        String realUrl = PbConfManager.getInstance().getValidUrl(url);
        intent.putExtra("url", realUrl);
        PbUICommand cmd = new PbUICommand(900005, getActivity(), intent, false);
        PbUIManager.getInstance().execUICommand(cmd);
    }

    /**
     * Registers receivers for line-trade triggers and account binding; onDetach removes them with
     * removeAllReceivers.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        //触发推送
        addReceiver("tjd_triggered", (context, intent) -> handleTjdTriggerBroadcast(intent));

        addReceiver("bind_complete", (context, intent) -> onTJDBindBroadcastReceiver());
    }

    /**
     * Acts only when the broadcast is for the current contract. A notification for the trade line
     * being edited clears that line and leaves the mode when its status is OK, and then always
     * re-queries untriggered orders. Message types 6 and 4 also reload the stop orders.
     */
    private void handleTjdTriggerBroadcast(Intent intent) {
        PbNotificationBean notificationBean = (PbNotificationBean) intent.getParcelableExtra("trigger_bean");

        String code = notificationBean.contractCode;
        String extCode = notificationBean.marketCode;
        PbLog.d("PbLineTrade", " when codition trigger >> get tjd broadcast. " + extCode + "  code:" + code + " id:" + notificationBean.msgNumber + " msg type:" + notificationBean.msgTypeInt +
            " msg status:" + notificationBean.msgStatus);

        if (mDataManager == null) {
            return;
        }
        boolean isCurrentContract =
            PbLineTradeUtil.isCurrentContract(code, extCode, mDataManager.getPbOptionRecord());
        if (isCurrentContract) {
            if (mLineTradeWindow != null && mLineTradeWindow.isLineTradeSameId(notificationBean)) {
                if (notificationBean.isStatusOk()) {
                    mLineTradeWindow.setLineTradeModel(null);
                    setLineTradeMode(false);
                }
                mLineTradeWindow.getUnTriggered();

            }

            if (notificationBean.msgTypeInt == 6 || notificationBean.msgTypeInt == 4) {
                refreshZSZY();
            }
        }
    }

    //刷新止损止盈
    public void refreshZSZY() {
        if (tjdDataInterface != null) {
            tjdDataInterface.queryUnTriggerZSZY();
            tjdDataInterface.queryUnTriggerTJD();
        }
    }

    public void refreshWuDangView(boolean appendTemp) {
        if (wuDangInterface != null) {
            wuDangInterface.updateWuDangView(appendTemp);
        }
    }

    public void refreshGainLossView() {
    }

    public void refreshPanKou() {
    }

    /**
     * Quick trade needs trade support for the market and group. Virtual future contracts also need
     * rule type 1; any other rule type hides it.
     */
    public boolean isNeedShowQuickTrade() {
        if (mDataManager.getPbOptionRecord() == null) {
            return false;
        }
        boolean isSupport =
            PbGlobalData.getInstance().getSupportTrade(mDataManager.getPbOptionRecord().MarketID, mDataManager.getPbOptionRecord().GroupFlag);

        boolean isPublicStock = PbDataTools.isFutureVirtualContract(mDataManager.getPbOptionRecord().MarketID);
        boolean isCanTrade = true;
        if (isPublicStock) {
            int ruleType = PbFuturesConfigBean.getInstance().getRuleType(mDataManager.getPbOptionRecord().MarketID, mDataManager.getPbOptionRecord().ContractID);
            if (ruleType != 1) {
                isCanTrade = false;
            }

        }
        return isSupport && isCanTrade;
    }

    /**
     * Same rules as quick trade, checked against cloud trade support, plus the contract must be a
     * normal stock attribute.
     */
    public boolean isNeedShowCloudTrade() {
        if (mDataManager.getPbOptionRecord() == null) {
            return false;
        }
        boolean isSupport =
            PbGlobalData.getInstance().checkCloudTradeSupport(mDataManager.getPbOptionRecord().MarketID, mDataManager.getPbOptionRecord().GroupFlag);

        boolean isPublicStock = PbDataTools.isFutureVirtualContract(mDataManager.getPbOptionRecord().MarketID);
        boolean isCanTrade = true;
        if (isPublicStock) {
            int ruleType = PbFuturesConfigBean.getInstance().getRuleType(mDataManager.getPbOptionRecord().MarketID, mDataManager.getPbOptionRecord().ContractID);
            if (ruleType != 1) {
                isCanTrade = false;
            }

        }

        return isSupport && isCanTrade && isNormalStock();
    }

    public boolean isNormalStock() {
        if (mDataManager.getPbOptionRecord() == null) {
            return false;
        }
        return PbDataTools.getStockAttr(String.valueOf(mDataManager.getPbOptionRecord().MarketID), mDataManager.getPbOptionRecord().ContractID) == PbHQDefine.STOCK_ATTR.STOCK_NORMAL;
    }

    public boolean isNeedShowAlert() {
        if (mDataManager.getPbOptionRecord() == null) {
            return false;
        }
        boolean isSupport =
            PbGlobalData.getInstance().checkAlertTradeSupport(mDataManager.getPbOptionRecord().MarketID, mDataManager.getPbOptionRecord().GroupFlag);
        return isSupport && isNormalStock();
    }

    /**
     * Trade is hidden when there is no detail activity or when the activity hides trading;
     * otherwise the quick-trade rules decide.
     */
    public boolean isNeedShowTrade() {
        if (mDetailActivity == null) {
            return false;
        }
        if (mDetailActivity.isHiddenTrade()) {
            return false;
        } else {
            return isNeedShowQuickTrade();
        }
    }

    public int getQuickTradeViewId() {
        return 0;
    }

    public int getMiniPankouViewId() {
        return 0;
    }

    public void onQuickTradeUIStyleChanged() {
        if (mPbQuickTradePopWindow != null) {
            mPbQuickTradePopWindow.onUIStyleChanged();
        }
    }

    public PbQuickTradePopWindow getQTView() {
        return mPbQuickTradePopWindow;
    }

    /**
     * Opening closes statistics and then stops at the first failed check: registration, a mapped
     * trade contract, trade login (request code 1217, so onActivityResult reopens it after login)
     * and the trade list flag. Closing skips every check.
     */
    public void onQuickTradeClick(boolean isShowTrade) {
        if (isShowTrade) {
            onIntervalStaClick(false);

            if (PbRegisterManager.getInstance().needShowRegisterPage(802000)) {
                return;
            }

            PbStockRecord stockRecord = mDataManager.getMappedStockForTrade();
            if (stockRecord == null) {
                Toast.makeText(getContext(), "未获取到合约信息", Toast.LENGTH_SHORT).show();
                return;
            }

            if (!PbYTZUtils.checkTradeLogin(mActivity, false, mDataManager.getPbOptionRecord(), 1217)) {
                return;
            }
            if (!PbTradeUtils.isInTradeListFlag(stockRecord)) {
                //不能交易的合约不能开启快捷交易
                new PbAlertDialog(getContext()).builder().setTitle("提示").setMsg("该合约暂不支持交易").setCancelable(false).setCanceledOnTouchOutside(false).setPositiveButton("确认", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                    }
                }).show();
                return;
            }
        }
        showQuickTradePop(isShowTrade);
        if (mPbQuickTradePopWindow != null) {
            updateUiForQuickTradeClick(isShowTrade);
        }
    }

    @Override
    public void onOtherMessage(int what, Bundle bundle) {
    }

    /**
     * Opens the full trade page for the mapped contract and sets contractTradeRequested.
     */
    public void onTradeClick() {
        if (PbRegisterManager.getInstance().needShowRegisterPage(802000)) {
            return;
        }
        PbStockRecord stockRecord = mDataManager.getMappedStockForTrade();
        if (stockRecord != null) {
            PbQuickTradeManager.getInstance().quickJumpTrade(true, stockRecord, 802301);
            contractTradeRequested = true;
        } else {
            Toast.makeText(getContext(), "未获取到合约信息", Toast.LENGTH_SHORT).show();
        }
    }

    public void onConditionClick() {
        PbStockRecord stockRecord = mDataManager.getMappedStockForTrade();
        if (stockRecord != null) {
            PbYTZUtils.onLoginConditionDetail(mActivity, stockRecord, 1219);
            contractTradeRequested = true;
        } else {
            Toast.makeText(getContext(), "未获取到合约信息", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Line trade needs a supported chart and a mapped contract. If the login check fails, a bind
     * listener is left in place so that finishing the account binding enters line-trade mode
     * later.
     */
    public void onLineTradeClick() {
        if (!isViewSupportLineTrade(mViewType)) {
            //弹框提示，切换到分时或K线
            PbAutoDismissDialog.autoDismiss(getContext(), "请切换到分时或者K线", mHandler);
            return;
        }

        //必须先取得合约ID
        PbStockRecord stockRecord = mDataManager.getMappedStockForTrade();
        if (stockRecord == null) {
            Toast.makeText(getContext(), "未获取到合约信息", Toast.LENGTH_SHORT).show();
            return;
        }
        if (!PbYTZUtils.checkTradeLogin(mActivity, mDataManager.getPbOptionRecord(), 1218)) {
            OnBindingAccount bindingTJDListener = new OnBindingAccount() {
                @Override
                public void onBindingComplete() {
                    PbYTZUtils.onClickLineTrade(() -> enterLineTradeMode());
                }

                @Override
                public void onBindingCancel() {
                }

                @Override
                public void onBindingError(String errorMsg, boolean isDirty) {

                }
            };
            PbBindAccountManager.getInstance().setOnBindListener(bindingTJDListener);
            return;
        }

        PbYTZUtils.onClickLineTrade(() -> enterLineTradeMode());
    }

    /**
     * The window is created on demand. Line-trade mode starts only when the window's contract is
     * in the trade list and its condition query has succeeded.
     */
    private void enterLineTradeMode() {
        if (mLineTradeWindow == null) {
            initLineTradeWindow();
        }
        if (!mLineTradeWindow.checkInTradeList()) {
            return;
        }

        if (mLineTradeWindow.conditionQuery) {
            setLineTradeMode(true);
        } else {
            PbToastUtils.showToast("云条件单查询失败，请稍后再试");
        }
    }

    /**
     * Blocks switching contracts while line-trade mode is active or while either chart reports
     * that switching is disabled.
     */
    @Override
    public boolean isContractChangeable() {
        if (mLineTradeWindow != null && mLineTradeWindow.isInLineTradeMode()) {
            return false;
        }
        if (mTrendLineView != null && mTrendLineView.disableContractChange()) {
            return false;
        }

        return !(mKLineView != null && mKLineView.disableContractChange());
    }

    public void updateLineTradeDraw() {
        if (PbViewTools.isTrendViewType(mViewType)) {
            if (mTrendLineView != null) {
                mTrendLineView.updateAllView();
            }
        } else {
            if (mKLineView != null) {
                mKLineView.updateAllView();
            }
        }
    }

    /**
     * Maps title-bar icons to actions; the two middle arrows close both quick trade and line
     * trade.
     */
    @Override
    public void onIconClick(int layoutViewId, boolean isCancel) {
        if (layoutViewId == R.id.img_public_head_line_trade_delete) {
            deleteLineTrade();
        } else if (layoutViewId == R.id.img_public_head_line_trade) {
            closeLineTrade();
        } else if (layoutViewId == R.id.img_public_head_left_back) {
            goBack();
        } else if (layoutViewId == R.id.img_llayout_middle_up_left || layoutViewId == R.id.img_llayout_middle_up_right) {
            onQuickTradeClick(false);
            closeLineTrade();
        } else if (layoutViewId == R.id.img_public_head_quick_trade) {
            onQuickTradeClick(false);
        }
    }

    /**
     * In portrait each back press closes one open overlay, in the order quick trade, line trade,
     * draw line, and finishes the activity only when none is open. In landscape back returns to
     * portrait.
     */
    private void goBack() {
        if (isPortrait()) {
            //分辨出哪些页面是展开的，如果展开，先关闭
            if (mPbQuickTradePopWindow != null && mPbQuickTradePopWindow.getVisibility() == View.VISIBLE) {
                onQuickTradeClick(false);
                return;
            }
            if (mLineTradeWindow != null && mLineTradeWindow.getVisibility() == View.VISIBLE) {
                closeLineTrade();
                return;
            }
            if (drawLineWindow != null && drawLineWindow.isShowed()) {
                onDrawLineClick(false);
                return;
            }

            //如果全部关闭，直接返回
            exitActivity();
        } else {
            switchOrientation();
        }
    }

    /**
     * 退出当前activity
     */
    public void exitActivity() {
        PbMarketDetailActivity act = (PbMarketDetailActivity) getActivity();
        if (act != null && !act.isFinishing()) {
            act.finish();
        }
    }

    /**
     * Handles only module 90002 replies. Order replies are processed only for request numbers
     * registered in PbQuickTradeManager, and removeReq ensures each reply is handled once. A
     * failed order shows field "2" as the message, and a successful one reads the order number
     * from field "65" of the first data row.
     */
    @Override
    public void onDataAllReturn(int moduleId, int reqNo, int functionNo, long errorCode,
                                int reservId, JSONObject jData) {
        if (moduleId == 90002) {
            PbOpenZSHelper.getInstance().checkWTDataBack(functionNo, reqNo, jData);
            if (functionNo == 6021 && PbQuickTradeManager.getInstance().containsReq(reqNo)) {
                PbRequestItem item = PbQuickTradeManager.getInstance().removeReq(reqNo);

                PbLog.d("PbQuickTrade", "onDataAllReturn get a wt request back: " + reqNo);
                if (item == null) {
                    return;
                }
                if (jData == null) {
                    return;
                }

                String loginType = item.mLoginType;

                //委托失败
                if (errorCode < 0) {

                    String errmsg = jData.getAsString("2");

                    new PbAlertDialog(mActivity).builder().setTitle("委托").setMsg(errmsg).setCancelable(false).setCanceledOnTouchOutside(false).setPositiveButton("确认", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                        }
                    }).show();
                    PbLog.d("PbQuickTrade", "onDataAllReturn. wt error. req no:" + reqNo);

                    PbLogWriter.getInstance().addLog(PbTradeViewLog.createWTReturnMsg(false, errmsg, reqNo, null));

                    if (mPbQuickTradePopWindow != null) {
                        mPbQuickTradePopWindow.checkFanShouOnDataReturn(false, reqNo, null, false);
                    }

                } else {
                    boolean isKJFS = false;
                    //发生拆单时
                    if (item.isChaidan) {
                        // For a split order the toast appears only once containChaiNO no longer
                        // reports its chaidanNo.
                        if (PbQuickTradeManager.getInstance().containChaiNO(item.chaidanNo)) {
                        } else {
                            PbToastUtils.showToast("委托已发送");
                            if (item.isKJFS) {
                                isKJFS = true;
                            }
                        }
                    } else {
                        PbToastUtils.showToast("委托已发送");
                        if (item.isKJFS) {
                            isKJFS = true;
                        }
                    }
                    JSONArray dataArray = (JSONArray) jData.get("data");
                    String wtbh = "";//委托编号
                    if (dataArray != null && dataArray.size() > 0) {
                        JSONObject json = (JSONObject) dataArray.get(0);
                        if (json != null) {
                            wtbh = json.getAsString("65");
                        }

                    }

                    //委托日志
                    PbLogWriter.getInstance().addLog(PbTradeViewLog.createWTReturnMsg(true, null, reqNo, wtbh));

                    if (mPbQuickTradePopWindow != null) {
                        mPbQuickTradePopWindow.checkFanShouOnDataReturn(true, reqNo, wtbh, isKJFS);
                    }

                    PbEntrustNum entrustNum = new PbEntrustNum();
                    entrustNum.wtbh = wtbh;
                    entrustNum.time = 0;
                    entrustNum.loginType = loginType;
                    entrustNum.isKJFS = item.isKJFS;

                    // Orders not flagged isKJFS are put on the auto-cancel queue with their order
                    // number, a start time of 0 and the login type.
                    PbAutoCancelTransactionManager.getInstance().setOwnerAndReceiver(mPagerId, mPagerId);
                    if (!item.isKJFS) {
                        PbAutoCancelTransactionManager.getInstance().emmitToCancelQueue(entrustNum);
                    }
                }
            } else if (functionNo == 6022) {//撤单
                if (jData == null) {
                    return;
                }
                String errmsg = jData.getAsString("2");
                if (getQTView() != null) {
                    getQTView().setWTCDSuccessFlag(true);
                    getQTView().updateKC();

                    if (errorCode < 0) {
                        PbLogWriter.getInstance().addLog(PbTradeViewLog.createWTReturnMsg(false, errmsg, reqNo, null));
                        Toast.makeText(mActivity, errmsg, Toast.LENGTH_LONG).show();
                    } else {
                        PbLogWriter.getInstance().addLog(PbTradeViewLog.createWTReturnMsg(true, null, reqNo, null));
                        Toast.makeText(mActivity, "撤单请求已发送成功", Toast.LENGTH_SHORT).show();
                    }
                }
                // Returns here, so the functionNo 6012 check below is skipped for this branch.
                return;
            }
            else if (functionNo == 6044) {
                if (jData == null) {
                    return;
                }
                JSONArray array = (JSONArray) jData.get("data");
                if (array != null && array.size() > 0) {
                    JSONObject json = (JSONObject) array.get(0);
                    if (getQTView() != null) {
                        getQTView().updatePanKouKMSLView(json, reqNo);
                    }
                }
            }
            else if (functionNo == 6079) {
                if (jData == null) {
                    return;
                }
                JSONArray array = (JSONArray) jData.get("data");
                if (array != null && array.size() > 0) {
                    JSONObject json = (JSONObject) array.get(0);
                    if (getQTView() != null) {
                        getQTView().updateBZJData(json, reqNo);
                    }

                    if (mLineTradeWindow != null) {
                        mLineTradeWindow.updateBZJData(json, reqNo);
                    }

                }
            }

            if (functionNo == 6012) {
                refreshZJView(false);
            }
        }
    }

    /**
     * The funds banner is refreshed only while it is visible.
     */
    public void refreshZJView(boolean appendTemp) {
        if (ziJinBanner != null && ziJinBanner.getVisibility() == View.VISIBLE) {
            ziJinBanner.refreshZJView(appendTemp);
        }
    }


    /**
     * For module 90000, status 20 tells the data manager to re-request for the current view type.
     */
    @Override
    public void onDataCurStatus(int moduleId, int reqNo, int functionNo, long errorCode, int status, JSONObject jData) {
        if (moduleId == 90000) {
            if (status == 20) {
                mDataManager.onDataCurStatus(mViewType);
            }
        }
    }

    /**
     * Position, fill and funds pushes for module 90002 are filtered by contract inside
     * notifyChicangChange and refreshKMSL. The funds banner is refreshed regardless of contract.
     */
    @Override
    public void onDataPush(int moduleId, int reqNo, int functionNo, long errorCode, int reservId, JSONObject jData) {
        PbLog.d(TAG, "onDataPush: nModuleId=" + moduleId + "," +
            "nReqNo= " + reqNo + ", " +
            "nFunctionNo=" + functionNo + ", " +
            "nErrorcode=" + errorCode + "," +
            "nReservid=" + reservId);

        PbLog.d(TAG, "onDataPush:jData=" + jData);
        if (moduleId == 90002) {
            if (functionNo == 56005) {
                PbQuickTradeManager.getInstance().refreshPCRecordStatus();
                //持仓变化
                notifyChicangChange(reservId, jData);
                updateEntrustLine(reservId, jData);
            } else if (functionNo == 56006) {
                PbQuickTradeManager.getInstance().refreshPCRecordStatus();
                //持仓变化
                notifyChicangChange(reservId, jData);
                //刷新可买可卖
                refreshKMSL(reservId, jData);
                //刷新资金
                refreshZJView(false);

            } else if (functionNo == 56004) {
                // Only pushes whose field "223" is 1, 3 or 5 refresh positions and funds.
                int wType = PbSTD.StringToInt(jData.getAsString("223"));
                if (wType == 1 || wType == 3 || wType == 5) {
                    notifyChicangChange(reservId, null);

                    //刷新资金
                    refreshZJView(false);
                }
            } else if (functionNo == 56014) {
                //持仓变化
                notifyChicangChange(reservId, jData);
                //刷新可买可卖
                refreshKMSL(reservId, jData);
                //刷新资金
                refreshZJView(false);
            }

            if (functionNo == 6012) {
                refreshZJView(false);
            }
        }
    }

    /**
     * Moves the chart's start index by the number of bars prepended so the visible window stays on
     * the same bars, then clears the request flag so the next page can be loaded.
     */
    public void updateMoreHistoryKLine(int addNum){
        if (mKLineView != null) {
            mKLineView.setStartIndexAdd(addNum);
            mKLineView.updateAllView();
        }
        mDataManager.isMoreKlineRequest = false;
    }

    /**
     * Tells every overlay and chart about the new stock. Quick trade is closed when the new
     * contract does not allow it. The watermark appears only while the quick-trade panel is
     * visible for a user whose LoadMNConfig is "1", and is hidden in every other case.
     */
    public void notifyStockChange() {
        PbLog.d(TAG, " on stock changed . name:" + mDataManager.getPbOptionRecord().ContractName);
        PbQuickTradePopWindow quickTradePopWindow = getQTView();
        Activity activity = PbActivityStack.getInstance().currentActivity();

        if (quickTradePopWindow != null) {
            if (isNeedShowQuickTrade()) {
                quickTradePopWindow.onStockChange();
                if (quickTradePopWindow.getVisibility() == View.VISIBLE) {
                    PbUser user = PbJYDataManager.getInstance().getCurrentUser();
                    if (user == null) {
                        PbWaterMark.getInstance().hide(activity);
                    } else {
                        if (!TextUtils.isEmpty(user.getLoadMNConfig()) && user.getLoadMNConfig().equalsIgnoreCase("1")) {
                            PbWaterMark.getInstance().show(activity, "模拟交易");
                        } else {
                            PbWaterMark.getInstance().hide(activity);
                        }
                    }
                } else {
                    PbWaterMark.getInstance().hide(activity);
                }
            } else {
                onQuickTradeClick(false);
                PbWaterMark.getInstance().hide(activity);
            }
        } else {
            PbWaterMark.getInstance().hide(activity);
        }

        if (mLineTradeWindow != null) {
            mLineTradeWindow.onStockChange();
        }

        if (mTrendLineView != null) {
            mTrendLineView.onStockChange();
        }
        if (mKLineView != null) {
            mKLineView.onStockChange();
        }

        if (tjdDataInterface != null) {
            tjdDataInterface.onStockChange();
        }

        if (wuDangInterface != null) {
            wuDangInterface.onStockChange();
        }
    }

    /**
     * The quote push reaches the quick-trade panel even with a null record, while line trade and
     * statistics are updated only when a record exists.
     */
    public void notifyHQPush() {
        PbQuickTradePopWindow quickTradePopWindow = getQTView();
        if (quickTradePopWindow != null) {
            quickTradePopWindow.onHQPush(mDataManager.getPbOptionRecord());
        }

        if (mDataManager.getPbOptionRecord() != null) {
            if (mLineTradeWindow != null) {
                mLineTradeWindow.onHQPush(mDataManager.getPbOptionRecord());
            }
        }

        if (mDataManager.getPbOptionRecord() != null) {
            if (statisticInfoView != null) {
                statisticInfoView.setData(mDataManager.getPbOptionRecord(), mDataManager.getBiaoDiStockRecord(), mDataManager.getStockBaseInfo());
            }
        }

    }

    public void notifyRefreshKMSL() {
        PbQuickTradePopWindow quickTradePopWindow = getQTView();
        if (quickTradePopWindow != null) {
            quickTradePopWindow.refreshKMSLAmount();
        }
    }

    /**
     * The activity update is posted onto mHandler and skipped after onDestroyView has set the
     * handler to null.
     */
    public void notifyContractListView(final ArrayList<PbCodeInfo> codeList, final boolean stockchange) {
        if (mHandler == null) {
            return;
        }
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mDetailActivity == null) {
                    return;
                }
                mDetailActivity.notifyContractListView(codeList, stockchange);
            }
        });
    }

    //持仓变化刷新仓控件
    public void notifyChicangChange(int nReservId, JSONObject jsonObject) {
        if (!isSameContract(nReservId, jsonObject)) {
            return;
        }
        notifyChicangChange();
    }

    public void notifyChicangChange() {
        PbStockDetailInterface quickTradePopWindow = getQTView();
        if (quickTradePopWindow != null) {
            quickTradePopWindow.onChiCangUpdate(mDataManager.getPbOptionRecord());
        }
        if (mLineTradeWindow != null) {
            mLineTradeWindow.onChiCangUpdate(mDataManager.getPbOptionRecord());
        }
    }

    public void refreshKMSL(int reservid, JSONObject jData) {
        if (!isSameContract(reservid, jData)) {
            return;
        }
        notifyRefreshKMSL();
    }

    /**
     * With no trade contract, quick trade is closed. A main contract with a trade contract gets
     * its actual contract code shown as a subtitle.
     */
    public void updateMainContractView() {
        if (mDataManager == null) {
            return;
        }
        if (mDataManager.getCodeInfoForTrade() == null) {
            //如果交易合约为空，则关闭快速交易
            onQuickTradeClick(false);
        }
        if (mDataManager.isMainContract() && mDataManager.getCodeInfoForTrade() != null) {
            updateTitleIfMainTitle();
        }
    }

    public void updateTitleIfMainTitle() {
        if (mDetailActivity != null) {
            mDetailActivity.updateMainContractSubCode(mDataManager.getCodeInfoForTrade());
        }
    }

    /**
     * A push matches when it concerns either the displayed record or the trade contract it maps
     * to.
     */
    public boolean isSameContract(int nReservId, JSONObject jsonObject) {
        return PbTradeUtils.isSameContract(nReservId, jsonObject, mDataManager.getPbOptionRecord())
            || PbTradeUtils.isSameContract(nReservId, jsonObject, mDataManager.getCodeInfoForTrade());
    }

    /**
     * Request flags are cleared first so updateView can send every request again on the new
     * connection.
     */
    @Override
    public void onHQConnected() {
        if (mDataManager != null) {
            mDataManager.clearRequestFlags();
        }

        queryMarketStatus();

        updateView();
    }

    /**
     * This callback posts to mHandler before touching views. Sub id 17 is a market status notice.
     * The countdown notice applies only to minute K-lines of the current contract whose K-line
     * type equals the current cycle. The trading notice shows or removes the closed-market label,
     * where "0" means closed.
     */
    @Override
    public void onHQDataPush(int nModuleID, int reservId, int nSubID,
                             int size, JSONObject jData) {

        if (mHandler == null) {
            return;
        }
        if (nSubID == 17) {//市场状态通知
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    clearMarketStatus();
                    notifyContractListView(null, true);
                }
            });


            //收盘倒计时通知
        } else if (nSubID == 268435457) {
            if (PbViewTools.isMinKLineType(mViewType)) {
                if (mDataManager == null) {
                    return;
                }
                int hqDefineType = mDataManager.getHQKLineDefineOfViewType(mViewType);
                JSONArray dataArray = (JSONArray) jData.get("Data");
                if (dataArray != null && dataArray.size() > 0) {
                    JSONObject itemObj = (JSONObject) dataArray.get(0);
                    if (itemObj != null) {
                        int nMarketId = PbSTD.StringToInt(itemObj.getAsString("market"));
                        String strCode = itemObj.getAsString("code");
                        int countdown = PbSTD.StringToInt(itemObj.getAsString("countdown"));
                        int type = PbSTD.StringToInt(itemObj.getAsString("type"));
                        if (mDataManager.isCurrentContract((short) nMarketId, strCode)
                            && type == hqDefineType) {//需要根据周期进行判断
                            mHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    mKLineView.showCountdown(PbCountdownUtil.getCountDownString(countdown, type));
                                }
                            });
                        }
                    }
                }

            }

            //闭市/开市通知
        } else if (nSubID == 268435458) {
            if (mDataManager == null) {
                return;
            }
            JSONArray dataArray = (JSONArray) jData.get("Data");
            if (dataArray != null && dataArray.size() > 0) {
                JSONObject itemObj = (JSONObject) dataArray.get(0);
                if (itemObj != null) {
                    int nMarketId = PbSTD.StringToInt(itemObj.getAsString("market"));
                    String strCode = itemObj.getAsString("code");
                    String trading = itemObj.getAsString("trading");

                    if (mDataManager.isCurrentContract((short) nMarketId, strCode)) {
                        if (trading.equals("0") ) {
                            if (mDetailActivity != null) {
                                mHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        mDetailActivity.showClosedMarket();
                                    }
                                });
                            }
                        } else {
                            if (mDetailActivity != null) {
                                mHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        mDetailActivity.deleteClosedMarket();
                                    }
                                });
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * All work is posted onto mHandler. Function 17 resets market state, 103 refreshes the stock
     * and the active chart, and 10 recomputes the option position value for the funds banner.
     */
    @Override
    public void onHQDataAllReturn(int moduleId, int reservId, int owner, int recver, int nReqNo, int nFunctionNO,
                                  long errorCode, int isLastPack, int size, JSONObject jData) {
        if (mDataManager == null) {
            return;
        }
        if (mHandler == null) {
            return;
        }
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (nFunctionNO == 17) {
                    clearMarketStatus();
                }

                if (nFunctionNO == 103) {
                    PbLog.d("QuickTrade", "onHQDataAllReturn. reqNO:" + nReqNo + " funcNO:" + nFunctionNO);
                    mDataManager.updateStockWhenPush();
                    updateMainContractView();
                    refreshCurrentView();
                    if (mDetailActivity != null) {
                        mDetailActivity.setTemporaryVisible();
                    }

                } else if (nFunctionNO == 10) {
                    PbLog.d("onHQDataAllReturn. reqNO:" + nReqNo + " funcNO:" + nFunctionNO);
                    //刷新资金
                    if (ziJinBanner != null && ziJinBanner.mQQCCList != null && ziJinBanner.mQQCCList.size() > 0) {
                        // Sums price × MSSL × position count, adding long positions and
                        // subtracting short ones. For example, a long at 2.5 with MSSL 10 and 3
                        // lots adds 75.
                        double dQQSZ = 0;

                        for (int i = 0; i < ziJinBanner.mQQCCList.size(); i++) {
                            PbFutureOption fo = ziJinBanner.mQQCCList.get(i);
                            if (fo != null) {
                                if (fo.getMMBZ()) { //买
                                    PbStockRecord stock = new PbStockRecord();
                                    if (PbHQDataManager.getInstance().getHQData(stock, fo.getHqMarket(), fo.getHqCode(), fo.getGroupFlag())) {
                                        dQQSZ += PbSTD.StringToDouble(PbViewTools.getStrNowPriceWithBasePrice(5, stock)) * fo.getMSSL() * PbSTD.StringToInt(fo.getCcNum().toString());
                                    }
                                } else {//卖
                                    PbStockRecord stock = new PbStockRecord();
                                    if (PbHQDataManager.getInstance().getHQData(stock, fo.getHqMarket(), fo.getHqCode(), fo.getGroupFlag())) {
                                        dQQSZ -= PbSTD.StringToDouble(PbViewTools.getStrNowPriceWithBasePrice(5, stock)) * fo.getMSSL() * PbSTD.StringToInt(fo.getCcNum().toString());
                                    }
                                }
                            }
                        }

                        // stripTrailingZeros with toPlainString keeps the text free of exponents.
                        // For example, 100.0 becomes 1E+2 after stripping and prints as "100".
                        BigDecimal bigDecimalDQQSZ = BigDecimal.valueOf(dQQSZ).stripTrailingZeros();
                        PbTradeData data = PbJYDataManager.getInstance().getCurrentTradeData();

                        if (data != null) {
                            JSONObject jData = data.GetMoney();
                            if (jData != null) {
                                JSONArray dataArray = (JSONArray) jData.get("data");
                                if (dataArray != null && dataArray.size() > 0) {
                                    JSONObject json = (JSONObject) dataArray.get(0);
                                    if (json != null) {
                                        // Key "1108" gets the option value and "1109" gets that
                                        // value plus the number under "7129". For example, -75 and
                                        // 10000 give 9925.
                                        json.put("1108", bigDecimalDQQSZ.toPlainString());

                                        String dSZQY = json.getAsString("7129");
                                        if (!TextUtils.isEmpty(dSZQY)) {
                                            String strSZQY = (bigDecimalDQQSZ.add(new BigDecimal(dSZQY))).toPlainString();
                                            json.put("1109", strSZQY);
                                            PbLog.d("TradeMoney", "onHQDataAllReturn  dQQSZ:" + dQQSZ + " SZQY:" + strSZQY);
                                        }
                                    }
                                }
                            }
                            data.SetMoney(jData);
                        }
                        refreshZJView(true);
                    }


                }
            }
        });
    }

    /**
     * Checks the contract on the main thread. Main-contract trend data is used only in a trend
     * view type, and history data only for type 0 while the history view is visible. Underlying
     * trend data is used only when mViewType is 1000.
     */
    @Override
    public void onHQTrendDataResult(ArrayList<PbCodeInfo> codeList, int resultType) {
        if (mDataManager == null) {
            return;
        }
        if (mHandler == null) {
            return;
        }
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mDataManager.isCurrentContract(codeList)) {
                    if (PbViewTools.isTrendViewType(mViewType)) {

                        if (mDataManager.onTrendReturn()) {
                            if (mDataManager.isMoreTrendRequest) {
                                if (mDataManager.onTrendDaysReturn()) {
                                    saveTrendDays(mDataManager.getTrendDays());
                                    // saveTrendDays sets mDrawDays to 5 only after a pinch, so the
                                    // all-loaded toast appears only when mDrawDays is still not 5
                                    // afterwards.
                                    if (mDataManager.getTrendDays() >= 5) {
                                        if (mDrawDays != 5) {
                                            Toast.makeText(mActivity, "已加载全部", Toast.LENGTH_SHORT).show();
                                        }
                                    }
                                }
                            }
                            // The loaded day count is matched back to mDrawDays before the chart
                            // is redrawn.
                            restoreTrendDrawDays();
                            refreshTrendLineView();

                        }

                    } else if (mViewType == 0) {
                        if (historyTrendView != null && historyTrendView.getVisibility() == View.VISIBLE) {
                            ArrayList<PbTrendRecord> trendArrays =
                                mDataManager.onTrendHistoryReturn();
                            ipHistoryTrendRequest.updateHistoryTrendData(trendArrays);
                        }
                    }
                } else if (mDataManager
                    .isCurrentBiaodiContract(codeList)) {
                    if (mViewType == 1000) {
                        if (mDataManager.onStockTrendReturn()) {
                            if (mDataManager.isMoreBiaodiTrendRequest) {
                                mDataManager.onBiaoDiTrendDaysReturn();
                            }
                            restoreBiaodiTrendDays();
                            refreshTrendLineView();
                        }
                    }
                }

            }
        });
    }

    /**
     * The local mDrawDays shadows the field. For example, with 2 underlying days loaded and a
     * target of 3, one more day is requested; with 4 loaded, one day is dropped.
     */
    public void restoreBiaodiTrendDays() {
        if (mTrendLineView != null && mDataManager != null) {
            int mDrawDays = mDataManager.getBiaodiTrendDays();
            if (mDrawDays < this.mDrawDays) {
                mDataManager.requestBidaodiTrendLineFive(1, mViewType);
            } else if (mDrawDays > this.mDrawDays) {
                zoomBiaodiTrendIfHave();
            }
        }
    }

    /**
     * Matches the loaded main trend days to mDrawDays by asking for one more day or dropping one.
     * When dropping, the underlying trend also drops a day.
     */
    public void restoreTrendDrawDays() {
        if (mTrendLineView != null && mDataManager != null) {
            int mDrawDays = mDataManager.getTrendDays();
            if (mDrawDays < this.mDrawDays) {
                mDataManager.requestTrendLineFive(1, mViewType);
            } else if (mDrawDays > this.mDrawDays) {
                zoomTrend();
                zoomBiaodiTrendIfHave();
            }
        }
    }

    /**
     * Main-contract pushes refresh the title, overlays, order book prices and pankou only when
     * updateStockWhenPush reports a change. Underlying pushes re-run the trend or K-line result
     * handler. In landscape the contract list is notified right away, outside the posted runnable.
     */
    @Override
    public void onHQQuotationPushResult(ArrayList<PbCodeInfo> codeList,
                                        int nCodeType, int requestNo, int count, JSONObject jData) {

        if (mDataManager == null) {
            return;
        }
        if (mHandler == null) {
            return;
        }

        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mDataManager.isCurrentContract(codeList)) {
                    PbLog.d("HQREFRESH", "onHQQuotationPushResult.  isCurrentContract");
                    if (mDataManager.updateStockWhenPush()) {
                        setFragmentData();
                        notifyHQPush();
                        refreshWuDangPrices();
                        if (mViewBottomType == VIEW_PANKOU) {
                            refreshPanKou();
                        }
                    }
                }

                if (mDataManager.isCurrentBiaodiContract(codeList)) {
                    PbLog.d("HQREFRESH", "onHQQuotationPushResult. isCurrentBiaodiContract");
                    if (mDataManager.updateBiaoDiStockWhenPush()) {
                        if (PbViewTools.isTrendViewType(mViewType)) {
                            // Calling the result handler here posts a second runnable, so the
                            // redraw happens on a later pass of the queue.
                            onHQTrendDataResult(codeList, nCodeType);
                        } else if (PbViewTools.isBiaodiViewType(mViewType)) {
                            onHQKLineDataResult(codeList, nCodeType);
                        }
                        setFragmentData();
                        if (mViewType == 1001) {
                            refreshGainLossView();
                        }

                        if (mViewBottomType == VIEW_PANKOU) {
                            refreshPanKou();
                        }
                    }
                }

                refreshOtherHQQuotationPush(codeList);
            }
        });

        if (!isPortrait()) {
            notifyContractListView(codeList, false);
        }
    }

    public void refreshOtherHQQuotationPush(ArrayList<PbCodeInfo> codeList) {
    }

    /**
     * An open magnifier is redrawn too so it matches the chart.
     */
    public void refreshKLineView() {
        if (mKLineView != null) {
            mKLineView.updateAllView();
        }

        if (magnifierView != null && magnifierView.getVisibility() == View.VISIBLE) {
            magnifierView.invalidateFrame(mViewType);
        }
    }

    public void refreshTrendLineView() {
        if (mTrendLineView != null) {
            mTrendLineView.updateAllView();
        }

        if (magnifierView != null && magnifierView.getVisibility() == View.VISIBLE) {
            magnifierView.invalidateFrame(mViewType);
        }
    }

    /**
     * A growing bar count with a non-empty previous load means older bars were prepended. For
     * example, 200 bars becoming 300 shifts the start index by 100, while a first load from 0 only
     * redraws. Signals are re-requested only when the main contract's bar count changed.
     */
    @Override
    public void onHQKLineDataResult(ArrayList<PbCodeInfo> codeList,
                                    int resultType) {

        if (mDataManager == null) {
            return;
        }
        if (mHandler == null) {
            return;
        }
        mHandler.post(new Runnable() {
            @Override
            public void run() {

                if (mDataManager.isCurrentContract(codeList) && PbViewTools.isNotBiaodiKLineViewType(mViewType)) {
                    PbLog.d("HQREFRESH", "onHQKLineDataResult.  isCurrentContract");
                    int lastKLineNum =
                        mDataManager.getCurrentKLineNum(mViewType);
                    if (mDataManager.onKLineReturn(mViewType)) {
                        int currentKLineNum = mDataManager.getCurrentKLineNum(mViewType);
                        int addNum = currentKLineNum - lastKLineNum;
                        if (addNum > 0 && lastKLineNum != 0) {
                            updateMoreHistoryKLine(addNum);
                        } else {
                            refreshKLineView();
                        }
                        if (currentKLineNum != lastKLineNum) {
                            requestSignals(mViewType);
                        }
                    }
                } else if (mDataManager.isCurrentBiaodiContract(codeList) &&
                    PbViewTools.isBiaodiViewType(mViewType)) {
                    PbLog.d("HQREFRESH", "onHQKLineDataResult.  isCurrentBiaodiContract");
                    int lastKLineNum =
                        mDataManager.getCurrentKLineNum(mViewType);
                    if (mDataManager.onBiaoDiKLineReturn(mViewType)) {
                        int currentKLineNum = mDataManager.getCurrentKLineNum(mViewType);
                        int addNum = currentKLineNum - lastKLineNum;
                        if (addNum > 0 && lastKLineNum != 0) {
                            updateMoreHistoryKLine(addNum);
                        } else {
                            refreshKLineView();
                        }
                    }
                }
            }
        });
    }

    /**
     * The deal list is rebuilt and the detail views are refreshed only for the current contract,
     * and only when the data manager accepts the reply.
     */
    @Override
    public void onHQDetailDataResult(ArrayList<PbCodeInfo> codeList, int requestNo) {
        if (mDataManager == null) {
            return;
        }
        if (mHandler == null) {
            return;
        }
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mDataManager.isCurrentContract(codeList) && mDataManager.onDealDataReturn()) {
                    PbLog.d("HQDETAIL", "on hq detail return");
                    mDataManager.updateCJDataArray();
                    updateDetailView(false);
                }
            }
        });
    }

    //请求K线数据回调后，重新请求信号，刷新显示
    private void requestSignals(int currentType) {
        if (isRequestStrategyShown(mViewType, mDataManager.getPbOptionRecord())) {
            PbGDStrategy.getInstance().requestContractStrategy((strExtCode, strPeriod, strategySigns) -> {
                PbLog.d(PbGDStrategy.TAG, " get signs return. instrument:" + strExtCode + " period:" + strPeriod);

                if (mDataManager.getExtCode().equals(strExtCode) && mDataManager.getPeriod(currentType).equals(strPeriod)) {
                    mKLineView.setSignals(new StrategySignalList(strategySigns));
                    refreshKLineView();
                }
            }, mDataManager.getHqMarket(), mDataManager.getExtCode(),
                mDataManager.getPeriod(currentType), mDataManager.getOrderStart(currentType), mDataManager.getOrderEnd(currentType));

        }
    }

    public void refreshWuDangPrices() {
        if (wuDangInterface != null) {
            wuDangInterface.updateWuDangPrices();
        }
    }

    /**
     * The first active mode takes the key, in the order line-trade edit, K-line long press, trend
     * long press, line drawing. Returning true consumes the event; false passes it on.
     */
    @Override
    public boolean onVolumeKeyDown(boolean isUp) {
        if (mLineTradeWindow != null && mLineTradeWindow.isEditMode()) {
            if (isUp) {
                mLineTradeWindow.onVolumeDown(getCurrentPriceRange());
            } else {
                mLineTradeWindow.onVolumeUp(getCurrentPriceRange());
            }
            return true;
        }

        if (mKLineView != null && mKLineView.isInLongPressMode()) {
            if (isUp) {
                mKLineView.onVolumeDown();
            } else {
                mKLineView.onVolumeUp();
            }
            return true;
        }
        if (mTrendLineView != null && mTrendLineView.isInLongPressMode()) {
            if (isUp) {
                mTrendLineView.onVolumeDown();
            } else {
                mTrendLineView.onVolumeUp();
            }
            return true;
        }
        if (pbLineDraw != null && pbLineDraw.isEditMode()) {
            if (isUp) {
                pbLineDraw.onVolumeDown();
            } else {
                pbLineDraw.onVolumeUp();
            }
            return true;
        }
        return false;
    }

    /**
     * Any non-K-line type reads the price range from the trend chart.
     */
    private float[] getCurrentPriceRange() {
        if (PbViewTools.isKLineViewType(mViewType)) {
            return mKLineView.getPriceRange();
        }

        return mTrendLineView.getPriceRange();
    }

    public boolean isWuDangVisible() {
        if (wuDangInterface == null) {
            return false;
        }
        return wuDangInterface.isWuDangVisible();
    }

    public void setWuDangStockStyle(boolean isStock) {
        if (wuDangInterface != null) {
            wuDangInterface.setForStock(isStock);
        }
    }

    public boolean hasWudang() {
        return true;
    }

    /**
     * Types 1003 and 1001 never show the order book. Other types show it, or its drawing state
     * while line drawing is active. The chart's right area is then resized to match.
     */
    public void setWudangVisibility() {
        if (wuDangInterface == null) {
            return;
        }
        boolean isTrend = PbViewTools.isTrendViewType(mViewType);
        wuDangInterface.setIsTrend(isTrend);
        if (hasWudang()) {
            if (mViewType == 1003
                || mViewType == 1001) {
                wuDangInterface.setNoWudang();
            } else {
                if (pbLineDraw != null && pbLineDraw.isEditMode()) {
                    wuDangInterface.onDrawLineViewShow(true);
                } else {
                    wuDangInterface.showWuDang();
                }
            }
        } else {
            wuDangInterface.setNoWudang();
        }
        adjustViewForWuangState(isWuDangVisible());
    }

    /**
     * Needs the flipper's parent RelativeLayout; without it nothing is created and later calls try
     * again. Opening or closing the panel resizes the chart, and adding its view requests deal
     * details.
     */
    public void setWuDangInterfaceIfNull() {
        if (wuDangInterface == null) {
            RelativeLayout parentFlipper =
                (RelativeLayout) mView.findViewById(R.id.pb_detail_flipper_parent_rl);
            if (parentFlipper == null) {
                return;
            }
            wuDangInterface = new PbWuDangImpl(getContext(), isPortrait());
            wuDangInterface.initContainer(parentFlipper, mFlipper);
            wuDangInterface.setIPChengJiao(new IPChengJiao() {
                @Override
                public ArrayList<PbCJListData> getDeals() {
                    if (mDataManager != null) {
                        return mDataManager.getCJDataArray();
                    }
                    return null;
                }

                @Override
                public PbStockRecord getStockRecord() {
                    if (mDataManager != null) {
                        return mDataManager.getPbOptionRecord();
                    }
                    return null;
                }

                @Override
                public String getDescription() {
                    return null;
                }
            });
            wuDangInterface
                .setCallbackListener(new PbWuDangImpl.PbWuDangCallbackListener() {

                    @Override
                    public void onOpen() {
                        adjustWuDangState(true);
                    }

                    @Override
                    public void onMoreDetailClick() {
                        goMorePage();
                    }

                    @Override
                    public void onClose() {
                        adjustWuDangState(false);
                    }

                    @Override
                    public void onViewAdded() {
                        if (mDataManager != null) {
                            mDataManager.requestDetail(mViewType);
                        }
                    }
                });
        }
    }

    /**
     * Opening also redraws the order book with the latest temporary data.
     */
    private void adjustWuDangState(boolean isWudangVisible) {
        adjustViewForWuangState(isWudangVisible);
        if (isWudangVisible) {
            // 更新最新五档
            wuDangInterface.updateWuDangView(true);
        }
    }

    public void goMorePage() {

    }

    /**
     * Tells the active chart whether the right panel is open and always leaves long-press mode,
     * since the chart width changes.
     */
    public void adjustViewForWuangState(boolean isWudangVisible) {
        if (isWudangVisible) {
            if (PbViewTools.isTrendViewType(mViewType)) {
                mTrendLineView.onRightViewOpen(true);
            } else if (PbViewTools.isKLineViewType(mViewType)) {
                mKLineView.onRightViewOpen(true);
            }
        } else {
            if (PbViewTools.isTrendViewType(mViewType)) {
                mTrendLineView.onRightViewOpen(false);
            } else if (PbViewTools.isKLineViewType(mViewType)) {
                mKLineView.onRightViewOpen(false);
            }
        }
        if (PbViewTools.isTrendViewType(mViewType)) {
            mTrendLineView.exitLongPressMode();
        } else if (PbViewTools.isKLineViewType(mViewType)) {
            mKLineView.exitLongPressMode();
        }
    }

    public IPTrendData getBiaodiTrendData() {
        if (ipBiaodi == null) {
            ipBiaodi = new IPBiaodiTrendDataImpl();
        }
        return ipBiaodi;
    }

    /**
     * Created once with an adapter over the main contract; its refresh callback redraws whichever
     * chart is active.
     */
    public PbTJDDataInterface getTJDDataInterface() {
        if (tjdDataInterface == null) {
            tjdDataInterface = new PbDataInjectorForTJD(new IPDetail() {
                @Override
                public PbCodeInfo getCodeInfo() {
                    return mDataManager.getCodeInfoForTrade();
                }

                @Override
                public PbStockRecord getStockRecord() {
                    return mDataManager.getPbOptionRecord();
                }

                @Override
                public String getDescription() {
                    return null;
                }
            }, () -> refreshCurrentView());
        }
        return tjdDataInterface;
    }

    private void refreshCurrentView() {
        if (PbViewTools.isKLineViewType(mViewType)) {
            refreshKLineView();
        } else if (PbViewTools.isTrendViewType(mViewType)) {
            refreshTrendLineView();
        }
    }

    /**
     * Loads every link inside the same WebView and returns false so the WebView continues the load
     * itself.
     */
    public class WebViewCliented extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            view.loadUrl(url);
            return false;
        }
    }

    /**
     * needForceQuery is computed before clearData and setOptionRecord, since afterwards the record
     * would always count as current. A stock change closes line-trade mode, allows the guide
     * sequence to run again, and requests first-view data only for a different contract.
     */
    public void updateStockData(PbStockRecord pbStockRecord) {
        if (mDataManager == null) {
            mDataManager = new PbHqDetailDataManager();
        }
        boolean needForceQuery = !mDataManager.isCurrentContract(pbStockRecord);
        trendDaysChanged = false;

        //必须是先读合约再重置
        readDrawLine(pbStockRecord);

        mDataManager.clearData();


        mDataManager.setOptionRecord(pbStockRecord);

        if (mLineTradeWindow != null && mLineTradeWindow.getVisibility() == View.VISIBLE) {
            setLineTradeMode(false);
        }

        sgFinishGuide = false;
        if (needForceQuery) {
            mDataManager.onViewFirstGet(mViewType);
        }
    }

    /**
     * Does nothing when the type is unchanged. Otherwise it puts the target chart into the
     * flipper, moves the drawing layer to it and records the new type.
     */
    public void changeViewCategory(final int currentViewType, final View currentView) {
        if (currentViewType == mViewType) {
            return;
        }

        PbLog.d(TAG, "changeView to targetViewType=" + currentViewType);

        addToFlipper(currentView);

        moveDrawingView(currentViewType, currentView);

        mViewType = currentViewType;
    }


    /**
     * Only while line drawing is in edit mode: the drawing layer is detached from the other chart
     * and attached to the target.
     */
    private void moveDrawingView(int targetViewType, View targetView) {
        if (pbLineDraw != null && pbLineDraw.isEditMode()) {
            if (PbViewTools.isTrendViewType(targetViewType)) {
                if (mKLineView != null) {
                    mKLineView.removeDrawingView(pbLineDraw);
                }
                if (targetView instanceof PbFFTrendFrame) {
                    ((PbFFTrendFrame) targetView).addDrawingView(pbLineDraw, targetViewType);
                }
            } else if (PbViewTools.isKLineViewType(targetViewType)) {
                if (mTrendLineView != null) {
                    mTrendLineView.removeDrawingView(pbLineDraw);
                }
                if (targetView instanceof PbFFKLineFrame) {
                    ((PbFFKLineFrame) targetView).addDrawingView(pbLineDraw, targetViewType);
                }
            }

        }
    }

    private void changeToTrendView(int targetViewType, boolean changeView) {
        createTrendViewIfNull();
        if (mTrendLineView == null) {
            return;
        }
        if (changeView) {
            changeViewCategory(targetViewType, mTrendLineView);
        }
        mViewType = targetViewType;
        setWudangVisibility();
    }

    /**
     * On first use it builds the trend frame. setOnCallBackListener reads the ipTrendData field,
     * which getTrendLineData on the line above has just filled. The line-trade window is
     * re-attached on every call.
     */
    public void createTrendViewIfNull() {
        if (mActivity == null) {
            return;
        }
        if (mTrendLineView == null) {
            mTrendLineView = new PbFFTrendDrawingFrame(mActivity, getTrendLineData(), isPortrait());
            mTrendLineView.setOnCallBackListener(ipTrendData);
            mTrendLineView.onSwitchOver(getArguments());
            mTrendLineView.setActivityContext(getActivity());
            mTrendLineView.updateData();
            mTrendLineView.onStockChange();
            setWuDangInterfaceIfNull();
            mTrendLineView.setInjectorForTJD(getTJDDataInterface());
            mTrendLineView.setMagnifierTouchEvent(getMagnifierTouchListener());
            if (pbLineDraw != null) {
                mTrendLineView.setDrawLines(pbLineDraw.getDrawLines());
            }
        }
        if (mLineTradeWindow != null) {
            mTrendLineView.setLineTradeSource(mLineTradeWindow);
        }
    }

    /**
     * A View can have only one parent, so the chart is removed from any former parent before it is
     * added, which prevents the IllegalStateException addView would throw.
     */
    public void addToFlipper(View currentView) {
        if (currentView == null || mFlipper == null) {
            return;
        }
        mFlipper.removeAllViews();

        if (currentView.getParent() != null) {
            if (currentView.getParent() instanceof ViewGroup) {
                ((ViewGroup) currentView.getParent()).removeView(currentView);
            }
        }
        mFlipper.addView(currentView);
    }

    /**
     * changeView is true when the target belongs to another chart kind. Type 1000 goes to the
     * trend chart and every other type goes to the K-line path. resetKLineView gets true only when
     * staying within K-lines, and refreshed data is requested last.
     */
    public void onChangeView(int targetViewType) {
        boolean changeView = !PbViewTools.isViewTypeSameKine(targetViewType, mViewType);

        PbLog.d(TAG, "onChangeView. need change view:" + changeView + ", targetViewType= " + targetViewType + ", mViewType=" + mViewType);
        if (targetViewType != mViewType) {
            onIntervalStaClick(false);
        }

        mDataManager.onViewFirstGet(targetViewType);
        if (targetViewType == 1000) {
            changeToTrendView(targetViewType, changeView);
            resetTrendLineView();
        } else {
            changeToKLineView(targetViewType, changeView);
            resetKLineView(!changeView);
        }
        mDataManager.requestDataForRefresh(targetViewType, false);
    }

    private void resetTrendLineView() {
        if (mTrendLineView != null) {
            mTrendLineView.exitLongPressMode();
            mTrendLineView.updateAllView();
        }

    }

    private void resetKLineView(boolean start) {
        if (mKLineView != null) {
            mKLineView.exitLongPressMode();
            mKLineView.resetKLineParam(start);
            mKLineView.updateAllView();
        }

    }

    /**
     * Copies the six identifying fields of the main record into a PbCodeInfo for the group editor.
     * The listener captures that record to refresh the activity's watchlist state.
     */
    public void onSelfStockGroupClick() {
        //自选逻辑
        if (mDataManager == null) {
            return;
        }
        PbStockRecord stockRecord = mDataManager.getPbOptionRecord();
        PbCodeInfo info = new PbCodeInfo();
        info.ContractID = stockRecord.ContractID;
        info.MarketID = stockRecord.MarketID;
        info.ExchContractID = stockRecord.ExchContractID;
        info.ContractName = stockRecord.ContractName;
        info.GroupFlag = stockRecord.GroupFlag;
        info.GroupOffset = stockRecord.GroupOffset;

        PbNewSelfUIManager.getInstance().editSelfGroup(mActivity, new PbOnSelfChangeListener() {
            @Override
            public void onSelfContractChange() {
                if (mActivity != null) {
                    ((PbMarketDetailActivity) mActivity).refreshSelf(stockRecord);
                }
            }

            @Override
            public void onSelfGroupChange() {

            }
        }, info, 1);
    }

    /**
     * Statistics open only on a main-contract K-line chart; closing always removes the layer from
     * the K-line chart.
     */
    public void onIntervalStaClick(boolean isVisible) {
        PbLog.d("区间统计", "onIntervalStaClick: enter=" + isVisible);
        if (isVisible) {
            if (PbViewTools.isKLineViewType(mViewType) && !PbViewTools.isBiaodiViewType(mViewType)) {
                if (statisticImpl != null && mKLineView != null) {
                    mKLineView.addStatisticView(statisticImpl, getStatisticTouchListener());
                }
            } else {
                PbToastUtils.showToast("请先切换到k线");
            }
        } else {
            if (mKLineView != null) {
                mKLineView.removeStatisticView();
            }
        }
    }

    /**
     * sgFinishGuide stops the guide sequence after one guide has shown and is reset in
     * updateStockData. contractTradeRequested is set when a trade or condition page is opened.
     */
    public boolean sgFinishGuide = false;
    public boolean contractTradeRequested = false;

    private boolean shouldShowGuidePop() {
        return mDetailActivity != null && !mDetailActivity.isFinishing() && mDetailActivity.needShowGuidePop(isPortrait());
    }

    /**
     * After the delay, the guides from PbGuideConstants are tried in the map's iteration order and
     * the first one that actually shows ends the sequence.
     */
    public void showPopGuidePop() {
        if (!shouldShowGuidePop()) {
            return;
        }

        if (mActivity == null || mHandler == null) {
            return;
        }

        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (sgFinishGuide) {
                    return;
                }
                for (Map.Entry<Integer, String> entry : PbGuideConstants.getHqDetailGuideSparseArray().entrySet()) {
                    int key = entry.getKey();
                    String value = entry.getValue();
                    if (showPopGuidePopByFunNo(key, value)) {
                        //触发一个就退出
                        sgFinishGuide = true;
                        return;
                    }
                }
            }
        }, mGuidePopDelayMillis);
    }

    public ArrayList<PbGuidePop> mGuidePops;
    public ArrayList<PbAnimGuideDialog> mGuideAnimalDialogs;

    /**
     * A guide is skipped when the context check fails or the guide has already been shown.
     * Portrait and landscape offer different guide numbers. The shown flag is saved under
     * "hq_detail_guide" only when the popup or dialog really appeared, and every created guide is
     * tracked so dismissGuides can close it.
     */
    public boolean showPopGuidePopByFunNo(int funNo, String fileName) {
        if (!PbGuideConstants.isValidContext(this)) {
            return false;
        }
        if (PbGuideConstants.hasShowed(funNo)) {
            return false;
        }

        PbGuidePop guidePop = null;
        PbAnimGuideDialog animalGuideDialog = null;
        if (isPortrait()) {
            if (1 == funNo) {
                animalGuideDialog = new PbAnimGuideDialog(mDetailActivity);
                animalGuideDialog.setFunNo(funNo);
                animalGuideDialog.show();
            } else if (2 == funNo) {
                animalGuideDialog = new PbAnimGuideDialog(mDetailActivity);
                animalGuideDialog.setFunNo(funNo);
                animalGuideDialog.show();
            } else if (5 == funNo) {
                if (mTrendKLineRGLayout != null) {
                    guidePop = new PbGuidePop(mDetailActivity, fileName);
                    guidePop.showAtViewDownAlineRight(mTrendKLineRGLayout.getIvMore(),
                        -PbViewTools.dip2px(mActivity, 2.0F),
                        -PbViewTools.dip2px(mActivity, 10.0F)
                    );
                }
            } else if (6 == funNo) {
                if (hasWudang()) {
                    if (PbViewTools.isNotBiaodiKLineViewType(mViewType)) {
                        if (mKLineView != null && isWuDangVisible()) {
                            guidePop = new PbGuidePop(mDetailActivity, fileName);
                            guidePop.showAtLocation(mKLineView, Gravity.CENTER, 0, 0);
                        }
                    } else if (PbViewTools.isTrendViewType(mViewType)) {
                        if (mTrendLineView != null && isWuDangVisible()) {
                            guidePop = new PbGuidePop(mDetailActivity, fileName);
                            guidePop.showAtLocation(mTrendLineView, Gravity.CENTER, 0, 0);
                        }
                    }
                }
            } else if (7 == funNo) {
                if (mKLineView != null) {
                    Rect subTitleRect = mKLineView.getSubTitleRect(0);
                    if (subTitleRect != null) {
                        guidePop = new PbGuidePop(mDetailActivity, fileName);
                        Rect globalRect = new Rect();
                        mKLineView.getGlobalVisibleRect(globalRect);

                        Rect subGlobalRect = new Rect();
                        subGlobalRect.left = subTitleRect.left;
                        // Converts chart-local rows to screen rows by adding the chart's global
                        // top. For example, a sub-title top of 20 in a chart at global top 300
                        // becomes 320; left and right stay unchanged.
                        subGlobalRect.top = subTitleRect.top + globalRect.top;
                        subGlobalRect.right = subTitleRect.right;
                        subGlobalRect.bottom = subTitleRect.bottom + globalRect.top;

                        guidePop.showAtViewRight(mKLineView, subGlobalRect);
                    }
                }
            } else if (4 == funNo) {
                if (mHeadPanKou != null && mHeadPanKou.getVisibility() == View.VISIBLE
                    && mHeadPanKou.getMoreView() != null) {
                    guidePop = new PbGuidePop(mDetailActivity, fileName);
                    guidePop.showAtViewLeft(mHeadPanKou.getMoreView());
                }
            } else if (3 == funNo) {
                if (mDetailActivity.getAddSelf() != null) {
                    guidePop = new PbGuidePop(mDetailActivity, fileName);
                    guidePop.showAtViewDownAlineRight(mDetailActivity.getAddSelf());
                }
            } else if (14 == funNo) {
                if (mHeadPanKou != null && mHeadPanKou.getVisibility() == View.VISIBLE) {
                    guidePop = new PbGuidePop(mDetailActivity, fileName);
                    // Shifts the popup up by half its measured height relative to its position
                    // under the head order book.
                    guidePop.showAtViewDownMiddle(mHeadPanKou, 0, -guidePop.getContentMeasureHeight() / 2);
                }
            } else if (15 == funNo) {
                if (mKLineView != null) {
                    Rect subViewRect = mKLineView.getSubViewRect(0);
                    if (subViewRect != null) {
                        guidePop = new PbGuidePop(mDetailActivity, fileName);
                        Rect globalRect = new Rect();
                        mKLineView.getGlobalVisibleRect(globalRect);

                        Rect subGlobalRect = new Rect();
                        subGlobalRect.left = subViewRect.left;
                        subGlobalRect.top = subViewRect.top + globalRect.top;
                        subGlobalRect.right = subViewRect.right;
                        subGlobalRect.bottom = subViewRect.bottom + globalRect.top;

                        guidePop.showAtViewCenter(mKLineView, subGlobalRect, 0, 0);
                    }
                }
            } else if (22 == funNo) {
                if (drawLineWindow.isShowed()) {
                    guidePop = new PbGuidePop(mDetailActivity, fileName);
                    guidePop.showAtViewUpAlignRight(drawLineWindow.getCustomBtn(), -PbViewTools.dip2px(8.0F), PbViewTools.dip2px(5.0F));
                }

            } else if (23 == funNo) {
                if (mKLineView != null) {
                    Rect mainRect = mKLineView.getMainRect();
                    if (mainRect != null) {
                        guidePop = new PbGuidePop(mDetailActivity, fileName);
                        Rect globalRect = new Rect();
                        mKLineView.getGlobalVisibleRect(globalRect);

                        Rect mainGlobalRect = new Rect();
                        mainGlobalRect.left = mainRect.left;
                        mainGlobalRect.top = globalRect.top;
                        mainGlobalRect.right = mainRect.right;
                        // The main rect keeps its height but starts at the chart's global top. For
                        // example, main 10..410 in a chart at global top 300 becomes 300..700.
                        mainGlobalRect.bottom = mainRect.bottom - mainRect.top + globalRect.top;

                        guidePop.showAtViewCenter(mKLineView, mainGlobalRect, 0, 0);
                    }
                }
            }
        } else {
            if (8 == funNo) {
                if (mDetailActivity.bSupportContractList()) {
                    guidePop = new PbGuidePop(mDetailActivity, fileName);
                    guidePop.showAtLocation(mView, Gravity.NO_GRAVITY, PbViewTools.dip2px(20.0F), 0);
                }

            }
        }

        if (guidePop != null) {
            if (mGuidePops == null) {
                mGuidePops = new ArrayList<>();
            }
            mGuidePops.add(guidePop);
        }

        if (animalGuideDialog != null) {
            if (mGuideAnimalDialogs == null) {
                mGuideAnimalDialogs = new ArrayList<>();
            }
            mGuideAnimalDialogs.add(animalGuideDialog);
        }

        if ((guidePop != null && guidePop.isShowed()) || (animalGuideDialog != null && animalGuideDialog.isShowed())) {
            PbPreferenceEngine.getInstance().saveBoolean("hq_detail_guide", String.valueOf(funNo), true);
            return true;
        }

        return false;
    }

    /**
     * Base delay for the guide popups. The K-line index guide waits 200 ms longer.
     */
    public int mGuidePopDelayMillis = 300;

    private void dismissGuides() {
        if (mGuidePops != null) {
            for (PbGuidePop pop : mGuidePops) {
                if (pop != null) {
                    pop.dismiss();
                }
            }
            mGuidePops = null;
        }
        if (mGuideAnimalDialogs != null) {
            for (PbAnimGuideDialog pop : mGuideAnimalDialogs) {
                if (pop != null) {
                    pop.dismiss();
                }
            }
            mGuideAnimalDialogs = null;
        }
    }

    /**
     * After the cycle settings change, the current type stays selected if it is still in either
     * list. Otherwise the first common type is selected. Either way onChangeView reloads the
     * chart.
     */
    @Override
    public void onCycleSetting() {
        if (mTrendKLineRGLayout != null) {
            mTrendKLineRGLayout.notifyDataChange();
            //如果选中的周期仍存在就保持选中，否则切换到第一个常用周期
            boolean hasFound = false;
            for (int i = 0; i < mTrendKLineRGLayout.getMoreTypes().size(); i++) {
                if (mViewType == mTrendKLineRGLayout.getMoreTypes().get(i)) {
                    hasFound = true;
                    break;
                }
            }
            for (int i = 0; i < mTrendKLineRGLayout.getCommonTypes().size(); i++) {
                if (mViewType == mTrendKLineRGLayout.getCommonTypes().get(i)) {
                    hasFound = true;
                    break;
                }
            }
            if (hasFound) {
                mTrendKLineRGLayout.setCheckedByViewType(mViewType);
                onChangeView(mViewType);
                return;
            }

            mTrendKLineRGLayout.setCheckedByIndex(0);
            onChangeView(mTrendKLineRGLayout.getCommonTypes().get(0));
            return;
        }
    }

    /**
     * After account binding, both the line-trade untriggered orders and the stop orders are
     * reloaded.
     */
    public void onTJDBindBroadcastReceiver() {
        if (mLineTradeWindow != null) {
            mLineTradeWindow.getUnTriggered();
        }

        refreshZSZY();
        PbLog.d("PbLineTrade", " on tjd bind broadcast received callback");

    }

    public void refreshBottomPanel() {

    }

    public BroadcastReceiver bottomPanelReceiver;

    /**
     * The receiver is kept so unregistBottomPanelChange in onDestroyView can remove it.
     */
    public void registerBottomPanelChange() {
        bottomPanelReceiver =
            PbBroadcast.getInstance().register(getContext(), "pb_hq_menu_setting_action", new PbBroadcast.SettingReceiver() {
                @Override
                public void onReceiver(Context context, Intent intent) {
                    PbLog.d("PB_HQ_MENU_SETTING_ACTION", "onReceiver: refreshBottomPanel");
                    refreshBottomPanel();
                }
            });

    }

    public void unregistBottomPanelChange() {
        PbBroadcast.getInstance().unRegisterBroadcast(getContext(), bottomPanelReceiver);
    }

    public void showTradeMiniPankou(boolean isShow) {
        if (mPbQuickTradeMiniPankou != null) {
            mPbQuickTradeMiniPankou.setVisibility(isShow ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * The banner is looked up on first use; showing it also refreshes the funds data.
     */
    public void showZJBannerView(boolean isVisible) {
        if(mView == null)
            return;
        if (ziJinBanner == null) {
            ziJinBanner = (PbTradeZiJinBanner) mView.findViewById(R.id.pb_mini_zijin_banner);
        }

        if (ziJinBanner != null) {
            if (isVisible) {
                ziJinBanner.setVisibility(View.VISIBLE);
                refreshZJView(false);
            } else {
                ziJinBanner.setVisibility(View.GONE);
            }
        }
    }

    public void hqListSubscribe(ArrayList<PbNameTableItem> nameTableItems, int start, int num) {
        mDataManager.hqListSubscribe(nameTableItems, start, num);
    }

    public void hqSingleSubscribe() {
        mDataManager.hqSingleSubscribe(false);
    }

    /**
     * The panel is built on first show when the subclass provides an id, and the mini order book
     * is attached when one exists. The go-trade button follows the activity's hide-trade setting,
     * and the funds banner opens and closes with the panel.
     */
    public void showQuickTradePop(boolean isShow) {
        if (isShow && mPbQuickTradePopWindow == null) {
            if (getQuickTradeViewId() != 0) {
                PbLog.d(TAG, "mPbQuickTradePopWindow create");
                mPbQuickTradePopWindow = (PbQuickTradePopWindow) mView.findViewById(getQuickTradeViewId());


                if (mPbQuickTradeMiniPankou == null && getMiniPankouViewId() != 0) {
                    mPbQuickTradeMiniPankou = (PbQuickTradeMiniPankou) mView.findViewById(getMiniPankouViewId());
                    mPbQuickTradeMiniPankou.initWindow(getContext());
                    mPbQuickTradePopWindow.setPanKouView(mPbQuickTradeMiniPankou);
                }

                mPbQuickTradePopWindow.setIPData(new IPQuickTradeData() {
                    @Override
                    public PbStockRecord getStockRecord() {
                        return mDataManager.getPbOptionRecord();
                    }

                    @Override
                    public PbCodeInfo getCodeInfoForTrade() {
                        return mDataManager.getCodeInfoForTrade();
                    }

                    @Override
                    public int getPageId() {
                        return mPagerId;
                    }

                    @Override
                    public DialogInterface.OnDismissListener getDismissListener() {
                        return new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialog) {
                                // When a dialog from the panel closes, this page's id and handler
                                // are registered again as the top UI receiver so replies come back
                                // here.
                                mPagerId = getFragmentPagerId();
                                mBaseHandler = PbHQDetailComFragment.this.mHandler;
                                PbUIManager.getInstance().registerTop(mPagerId);
                                PbUIListener uiListener =
                                    PbUIManager.getInstance().getUIListener(mPagerId);
                                if (uiListener != null) {
                                    uiListener.regHandler(mBaseHandler);
                                }
                            }
                        };
                    }
                });

                mPbQuickTradePopWindow.setGoTrade(view -> onTradeClick());

            }
        }
        if (mPbQuickTradePopWindow != null) {
            boolean showGoTrade = !mDetailActivity.isHiddenTrade();
            mPbQuickTradePopWindow.showGoTrade(showGoTrade);
            mPbQuickTradePopWindow.showWindow(isShow);
        }

        showZJBannerView(isShow);
    }

    private void updateQuickTradeButton() {
        if (mDetailActivity == null) {
            return;
        }
        boolean isShow = false;
        if (mPbQuickTradePopWindow != null) {
            isShow = mPbQuickTradePopWindow.isShow();
        }
        mDetailActivity.setQuickTradeBtn(isShow);
    }

    /**
     * Does nothing when the wrapper already has the requested VISIBLE or GONE state. Otherwise the
     * panel and the head order book swap places, as long as the user has not hidden the head order
     * book.
     */
    public void showStatisticInfo(boolean isShow) {
        if (mStatisticInfoWrapper != null) {
            if ((mStatisticInfoWrapper.getVisibility() == View.VISIBLE && isShow)
                || (mStatisticInfoWrapper.getVisibility() == View.GONE && !isShow)) {
                return;
            }

            if (isShow) {
                PbLog.d("区间统计", "showStatisticInfo: visiable");
                mStatisticInfoWrapper.setVisibility(View.VISIBLE);
                if (isShowPankou()) {
                    showHeadPankou(false);
                }
            } else {
                PbLog.d("区间统计", "showStatisticInfo: gone");
                mStatisticInfoWrapper.setVisibility(View.GONE);
                if (isShowPankou()) {
                    showHeadPankou(true);
                }
            }
        }
    }

    public void showMorePage(int selectPosition) {
    }

    /**
     * Puts the chart for the initial type into the flipper. The "animal_type" argument defaults to
     * 0, which skips the slide animation.
     */
    public void initFirstView() {
        if (PbViewTools.isTrendViewType(mViewType)) {
            createTrendViewIfNull();
            addToFlipper(mTrendLineView);
        } else if (PbViewTools.isKLineViewType(mViewType)) {
            createKlineViewIfNull(mViewType);
            addToFlipper(mKLineView);
        }
        Bundle arguments = getArguments();
        if (arguments != null) {
            startSwitchAnimal(arguments.getInt("animal_type"));
        }
    }

    /**
     * The settings screen opens with request code 1221. Every selection also sets the static
     * PbViewTools.CHECKED_VIEW_TYPE, which setHqIndicatorDefaultChecked uses later as the default
     * choice.
     */
    public void initTrendKlineRGLayout(String type) {
        mTrendKLineRGLayout = (PbHqIndicatorLayout) mView.findViewById(R.id.pb_hq_detail_kline_trend_indicator);
        mTrendKLineRGLayout.setShowPopSetting(true, () -> PbQhCycleSettingActivity.startActForResult(mActivity, type, 1221));
        mTrendKLineRGLayout.setDataByType(type);
        mTrendKLineRGLayout.setOnCheckedChangeListener(new PbHqIndicatorLayout.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(int viewType) {
                PbViewTools.CHECKED_VIEW_TYPE = viewType;
                onChangeView(viewType);
            }
        });
        setHqIndicatorDefaultChecked();
    }

    /**
     * The bundle keeps the current type but takes the day count from saved preferences rather than
     * the days loaded now.
     */
    public Bundle createStockChangeIntent() {
        Bundle bundle = new Bundle();
        FragmentState state = new FragmentState();
        state.viewType = mViewType;
        state.daysDraw = getTrendDaysFromSaved();
        bundle.putSerializable(getBundleKey(), state);
        return bundle;
    }

    /**
     * Drawing appears first when supported, share only when the platform allows it, and the other
     * three entries are always added in this order.
     */
    public List<String> getCommonMenusIds() {
        List<String> menuIds = new ArrayList<>();
        if (isNeedShowDrawLine()) {
            menuIds.add("FUNC_HUAX");
        }
        if (PbGlobalData.getInstance().supportShare()) {
            menuIds.add("FUNC_FENX");
        }
        menuIds.add("FUNC_BIANJFZ");
        menuIds.add("FUNC_MINGX");
        menuIds.add("FUNC_QUJTJ");
        return menuIds;
    }

    /**
     * Third-party menu items forward market, pbcode and extcode as JSON with their event id. Share
     * is checked on its own, outside the else-if chain. Starting drawing closes statistics.
     */
    public void onBottomMenuClick(PbHqBottomMenuPanel panel, PbHqBottomBtnData data) {
        if (data == null || panel == null) {
            return;
        }
        if (data instanceof PbThirdMenusData) {
            String eventId = ((PbThirdMenusData) data).eventId;
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("market", PbSTD.IntToString(mDataManager.getHqMarket()));
            jsonObject.put("pbcode", mDataManager.getPbCode());
            jsonObject.put("extcode", mDataManager.getExtCode());
            String params = jsonObject.toJSONString();
            PbGlobalData.getInstance().onPbSDKItemClickWithEvent(eventId, params);
        }
        if (data.id.equals("FUNC_FENX")) {
            panel.onShareClick(getActivity());
        }
        if (data.id.equals("FUNC_MINGX")) {
            showMorePage(0);
        } else if (data.id.equals("FUNC_HUAX")) {
            onDrawLineClick(true);
            onIntervalStaClick(false);
        } else if (data.id.equals("FUNC_BIANJFZ")) {
            onSelfStockGroupClick();
        } else if (data.id.equals("FUNC_QUJTJ")) {
            onIntervalStaClick(true);
        }
    }

    /**
     * Clears the calc flag while the page is paused.
     */
    @Override
    public void onPause() {
        super.onPause();
        PbHQController.getInstance().setCalcFlag(0, null);
    }

    /**
     * Only a visible fragment refreshes on resume, reloading data, funds, positions (when line
     * trade exists), stop orders and menu data.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (!isHidden()) {
            PbLog.d(TAG, "onResume: !isHidden");
            updateView();
            refreshZJView(false);
            if (mLineTradeWindow != null) {
                notifyChicangChange();
                PbLog.d("PbLineTrade", " on resume. jump to condition");
            }
            refreshZSZY();
            if (mMenuHolder != null) {
                mMenuHolder.updateMenuData();
            }
        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        removeAllReceivers();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            PbLog.d(TAG, "onHiddenChanged:!hiden");
            updateView();
        }
    }

    /**
     * With no saved type (-1) a default is chosen. When trading is hidden, the more list is
     * scanned and then the common list for a K-line type, and a match in the common list replaces
     * one from the more list. Otherwise the last user choice is kept if either list has it. The
     * fallback is the first common type.
     */
    public void setHqIndicatorDefaultChecked() {
        if (mTrendKLineRGLayout == null) {
            return;
        }
        if (hqIndicatorDefaultType == -1) {
            if (mDetailActivity != null && mDetailActivity.isHiddenTrade()) {
                //隐藏交易时默认选中第一个K线周期
                boolean hasFound = false;
                for (int i = 0; i < mTrendKLineRGLayout.getMoreTypes().size(); i++) {
                    int type = mTrendKLineRGLayout.getMoreTypes().get(i);
                    if (PbViewTools.isKLineViewType(type)) {
                        hqIndicatorDefaultType = type;
                        hasFound = true;
                        break;
                    }
                }
                for (int i = 0; i < mTrendKLineRGLayout.getCommonTypes().size(); i++) {
                    int type = mTrendKLineRGLayout.getCommonTypes().get(i);
                    if (PbViewTools.isKLineViewType(type)) {
                        hqIndicatorDefaultType = type;
                        hasFound = true;
                        break;
                    }
                }
                if (!hasFound) {
                    hqIndicatorDefaultType = mTrendKLineRGLayout.getCommonTypes().get(0);
                }
            } else {
                boolean hasFound = false;
                for (int i = 0; i < mTrendKLineRGLayout.getMoreTypes().size(); i++) {
                    if (PbViewTools.CHECKED_VIEW_TYPE == mTrendKLineRGLayout.getMoreTypes().get(i)) {
                        hasFound = true;
                        break;
                    }
                }
                for (int i = 0; i < mTrendKLineRGLayout.getCommonTypes().size(); i++) {
                    if (PbViewTools.CHECKED_VIEW_TYPE == mTrendKLineRGLayout.getCommonTypes().get(i)) {
                        hasFound = true;
                        break;
                    }
                }
                if (hasFound) {
                    hqIndicatorDefaultType = PbViewTools.CHECKED_VIEW_TYPE;
                } else {
                    hqIndicatorDefaultType = mTrendKLineRGLayout.getCommonTypes().get(0);
                }
            }
        }
        mTrendKLineRGLayout.setCheckedByViewType(hqIndicatorDefaultType);
    }

    /**
     * Persists whether drawn lines should be shown.
     */
    public void setLineShow(boolean show) {
        PbPreferenceEngine.getInstance().saveBoolean("MySettingConfig", "PREF_KEY_IS_SHAPE_LINE_SHOW", show);
    }

    /**
     * Type 1 slides the chart up from one screen height below, any other non-zero type slides it
     * down from above, and both run for 300 ms.
     */
    public void startSwitchAnimal(int animalType) {
        if (mFlipper != null && mActivity != null && animalType != 0) {
            ObjectAnimator animator;
            if (animalType == 1) {
                animator = ObjectAnimator.ofFloat(mFlipper, "translationY",
                    new float[]{PbViewTools.getScreenSize(mActivity).heightPixels, 0.0F});
            } else {
                animator = ObjectAnimator.ofFloat(mFlipper, "translationY",
                    new float[]{-PbViewTools.getScreenSize(mActivity).heightPixels, 0.0F});
            }
            animator.setDuration(300L);
            animator.start();
        }
    }

    public void updateBundleInSameFragment(Bundle bundle) {
        parseBundle(bundle);
    }

    /**
     * The order book is always refreshed, and the detail list only when VIEW_DETAIL is the bottom
     * panel.
     */
    public void updateDetailView(boolean appendTemp) {
        refreshWuDangView(appendTemp);
        if (mViewBottomType == VIEW_DETAIL) {
            refreshMingXi();
        }
    }

    /**
     * Entrust lines are redrawn only when the preference (default on) allows it and the push
     * matches this contract. A chart with an info popup open is left alone.
     */
    public void updateEntrustLine(int nReservId, JSONObject jsonObject) {
        if (PbPreferenceEngine.getInstance().getBoolean("MySettingConfig", "PREF_KEY_IS_ENTRUST_LINE_SHOW", true)
            && isSameContract(nReservId, jsonObject)) {
            if (PbViewTools.isTrendViewType(mViewType)) {
                if (mTrendLineView != null && !mTrendLineView.isInfoPoped()) {
                    mTrendLineView.invalidateEntrustLine();
                    return;
                }
            }
            if (PbViewTools.isKLineViewType(mViewType)) {
                if (mKLineView != null && !mKLineView.isInfoPoped()) {
                    mKLineView.invalidateEntrustLine();
                }
            }
        }
    }

    /**
     * A different fragment also re-checks the indicator, gives both charts their saved state and
     * reopens overlays. Reusing the same fragment only reloads the bundle values. A pending
     * cycle-settings change is applied once and its flag cleared.
     */
    public void updateViewFromPrevious(Bundle bundle, boolean sameFragment) {
        if (bundle == null) {
            return;
        }
        PbLog.d(TAG, "updateViewFromPrevious to start parseBundle");
        parseBundle(bundle);
        if (!sameFragment) {
            setHqIndicatorDefaultChecked();
            deliverState(mKLineView, bundle);
            deliverState(mTrendLineView, bundle);
            restoreOtherViews(bundle);
        }
        if (mDetailActivity != null && mDetailActivity.bQHCycleSettingChange) {
            onCycleSetting();
            mDetailActivity.bQHCycleSettingChange = false;
        }
    }

    @Override
    public View getDrawerMenuView(Activity activity) {
        return null;
    }
}
