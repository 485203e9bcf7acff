/*
 * Runs a futures order-entry screen. It turns presses on two custom keypads into price and
 * quantity text, then builds single, net-split, close-all, reverse, cancel and modify-price
 * requests. Each request goes out through PbJYDataManager, either straight away or after a
 * confirmation dialog, depending on saved settings. One TradeOrderManager, created in onCreate,
 * holds the shared order state: price mode, FOK/FAK/GIS flags, request codes, position and order
 * lists. The keypad listener, the request builders and the trade and quote callbacks all read and
 * change that state. Bottom tab pages are built lazily into placeholder slots of viewList.
 * Order-timeout, cancel-timeout and sellable-quantity timers run off the UI thread and report back
 * through mBaseHandler.
 */
package com.galrero.pbmobile.trade.tradedetailpages;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.view.View;
import android.view.animation.RotateAnimation;
import androidx.viewpager.widget.ViewPager;
import com.google.android.material.tabs.TabLayout;
import com.galrero.pbmobile.customui.PbAlertDialog;
import com.galrero.pbmobile.customui.PbViewPager;
import com.galrero.pbmobile.customui.PbZSZYAlertDialog;
import com.galrero.pbmobile.customui.keyboard.PbTradeOrderCodePriceKeyBoard;
import com.galrero.pbmobile.customui.keyboard.PbTradeOrderCountKeyBoard;
import com.galrero.pbmobile.home.PbOnHScrollListener;
import com.galrero.pbmobile.settings.PbTradeBottomTagUtils;
import com.galrero.pbmobile.trade.PbGaidanWindow;
import com.galrero.pbmobile.trade.adapter.PbQhContactNameSearchAdapter;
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
import com.galrero.pbmobile.utils.PbLocalHandleMsg;
import com.galrero.uimanager.data.theme.PbOnThemeChangedListener;
import com.galrero.uimanager.data.theme.PbThemeChangeReceiver;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.Timer;
import android.text.TextUtils;
import android.widget.TextView;
import android.widget.Toast;
import com.galrero.commutils.fileutils.PbPreferenceEngine;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.PbQqSJPopWindow;
import com.galrero.uimanager.data.tools.PbViewTools;
import com.galrero.commutils.fileutils.PbLog;
import com.galrero.hqunit.data.PbCodeInfo;
import com.galrero.hqunit.data.PbNameTableItem;
import com.galrero.pbkit.hq.PbHQDataManager;
import com.galrero.pbkit.tradelog.PbLogWriter;
import com.galrero.pbmobile.customui.PbHandler;
import com.galrero.pbmobile.customui.PbTabLayout;
import com.galrero.pbmobile.trade.tradedetailpages.utils.PbTradeViewLog;
import com.galrero.pbmobile.utils.PbSettingDataManager;
import com.galrero.pbmobile.ytz.pbytzui.PbNotificationBean;
import com.galrero.pbmobile.ytz.pbytzui.PbYTZUtils;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.PbTradeData;
import com.galrero.uimanager.data.PbTradeLocalRecord;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbDataTools;
import java.util.HashMap;
import net.minidev.json.JSONArray;
import android.view.MotionEvent;
import android.view.Gravity;
import android.text.InputType;
import com.galrero.pbmobile.trade.PbTradeOrderDefaultCountUtil;
import net.minidev.json.JSONObject;
import android.os.Bundle;
import android.os.Message;
import com.galrero.hqunit.data.PbStockRecord;
import com.galrero.pbmobile.PbActivityStack;
import com.galrero.pbmobile.trade.PbQHKJFSManager;
import com.galrero.pbmobile.trade.tradedetailpages.utils.PbTradeDetailUtils;
import com.galrero.pbmobile.utils.PbBaiduMonitor;
import com.galrero.hqunit.data.PbFutureBaseInfoRecord;
import com.galrero.pbkit.config.system.PbFuturesConfigBean;
import com.galrero.pbkit.selfstock.PbNewSelfDataManager;
import com.galrero.uimanager.data.PbStockSearchDataItem;
import com.galrero.uimanager.data.PbUser;
import com.galrero.pbmobile.settings.PbPresetZSZYSpreadManager;
import com.galrero.pbmobile.trade.tradedetailpages.datamanager.PbOpenZSHelper;
import com.galrero.pbmobile.trade.yun.PbYunJYManager;
import com.galrero.pbmobile.settings.broadcast.PbBroadcast;
import com.galrero.pbmobile.utils.PbSensorDataMonitor;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;
import com.galrero.hqunit.data.PbTrendRecord;
import com.galrero.pbmobile.customui.PbCHScrollView;
import com.galrero.pbmobile.customui.PbObserverCHScrollView;
import com.galrero.pbmobile.customui.render.trendview.IPTrendData;
import com.galrero.uimanager.data.PbCJListData;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.SystemClock;
import android.view.ViewTreeObserver;
import android.view.animation.LinearInterpolator;
import android.widget.AdapterView;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import com.galrero.pbmobile.trade.PbTradeAccountSwitchActivity;
import com.galrero.pbmobile.trade.tradedetailpages.utils.TradeDetailHandler;
import com.galrero.pbmobile.utils.PbSingleToast;
import com.galrero.uimanager.data.tools.PbNewSearchManager;
import com.galrero.pbmobile.PbBaseActivity;
import com.galrero.pbmobile.customui.PbToastUtils;
import com.galrero.pbkit.hq.PbHQController;
import com.galrero.pbmobile.trade.PbUiFingerPrintController;
import com.galrero.pbmobile.utils.PbActivityUtils;
import com.galrero.uimanager.data.PbFutureOption;
import com.galrero.uimanager.data.PbTradeJSDManager;
import java.math.BigDecimal;
import com.galrero.pbkit.config.system.PbTradeConfigJson;
import com.galrero.pbmobile.customui.PbWaterMark;
import com.galrero.pbmobile.trade.tradedetailpages.tradedetailviews.views.DealingsViewHolder;
import com.galrero.pbmobile.trade.tradedetailpages.tradedetailviews.views.EntrustViewHolder;
import java.util.TimerTask;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.Filter;
import com.galrero.pbmobile.customui.PbAutoCompleteTextView;
import com.galrero.uimanager.uidefine.PbUIPageDef;



/**
 * Acts as the click listener for the order and step buttons, receives theme-change callbacks, and
 * meets IExpandingListLayout by passing every call to expandingContentDelagate, which is only set
 * once initView has run.
 */
public class PbNewTradeOrderFragment extends PbTradeBaseFragment<PbTradeOrderViewHolder>
        implements PbOnThemeChangedListener, View.OnClickListener, IExpandingListLayout {
//键盘
    public TradeOrderManager mTradeOrderMgr;
           //下单逻辑管理

    public int mViewType = -1;

    /**
     * Registered with LocalBroadcastManager in onAttach for the theme-change action. onDetach
     * unregisters it and sets it to null.
     */
    public PbThemeChangeReceiver mThemeChangeReceiver;
//外部变更皮肤
    public int mKeyZmMeasureHeight;

    public int requestNum;
//tab页面list
    public ArrayList<PbTradeBottomTagUtils.BottomTag> bottomTextList;
    /**
     * 持仓确认下单对话框
     */
    public PbAlertDialog mWTConfirmDialog;
//委托弹窗
    public Dialog mProgress;

    /**
     * 退出页面是否是点击back键
     */
    public boolean directBack;
//直接退出委托界面

    public Dialog mWTCDProgress;
    /**
     * One-shot timeout timer for a cancel request. showCircleProgress creates a new one each time.
     * closeCircleProgress and cleanTimer cancel it.
     */
    public Timer mWTCDTimer;


    /**
     * The host activity, cast in onAttach. A host that does not implement PbOnHScrollListener
     * makes onAttach throw ClassCastException. The horizontal-scroll sync methods further down
     * forward to this object.
     */
    public PbOnHScrollListener mListener;
      //持仓
    public PbZSZYAlertDialog mPbZSZYAlertDialog;
//止损、止盈对话框

    public ArrayList<String> mArrayMarket;

    /**
     * Built in initView over the manager's search result and stock lists. OptionTextWatcher runs
     * its filter while the contract name field accepts typing.
     */
    public PbQhContactNameSearchAdapter pbQhContactNameSearchAdapter;
	/**
	 * Page tag to open on the first onResume, taken from the PageId argument in onCreate. onResume
	 * consumes it once, for values 0, 1, 2, 3 or 6, and then resets it to -1.
	 */
	public int mViewDefaultSwitcherIndex = -1;
//初始ViewIndex
    public boolean mIsViewReady = false;
	/**
	 * initView sets it false. onResume sets it true at its very end. onStop sets it false only
	 * while the app is still in the foreground. updateAllView reads it to decide the refresh flag
	 * it passes to updateHQView.
	 */
	public boolean mIsFirstOnResumed = false;
//是否是第一次created


    public static final String TAG = "PbNewTradeOrderFragment";

    /**
     * One-shot timer for the sellable-quantity request. startRequestKMSLTimer always cancels the
     * previous timer before scheduling, so at most one request is ever waiting.
     */
    public Timer mTimerRequestKMSL = null;

    /**
     * Registered in onAttach for the "bind_complete" broadcast, which re-queries
     * stop-loss/take-profit and conditional-order data. onDetach unregisters it.
     */
    public BroadcastReceiver tjdReceiver;

    /**
     * A single runnable that is reused to debounce order-status pushes. updateDRWTUseRunnable
     * replaces its payload and restarts its 500 ms delay.
     */
    public UpdateDRWTRunnable drwtRunnable;
    /**
     * 委托定时器
     */
    public Timer mWTtimer = null;

    /**
     * 是否是盘口数据直接过来的
     */
    public boolean isHqDetailFlag = false;

    /**
     * Quantity keypad. initCodeKeyBoard creates it once with itemsOnClick as its key listener. It
     * opens when the amount field is touched.
     */
    public PbTradeOrderCountKeyBoard mAmountKeyboad;

    /**
     * Price keypad, created once in the same way. setChaoYiBtn and the FOK/FAK/GIS keys also read
     * and update its state.
     */
    public PbTradeOrderCodePriceKeyBoard mPriceKeyboad;

    /**
     * A 320 ms linear full turn around the icon centre, played on the refresh icon at each tap.
     * fillAfter keeps the icon at its final angle.
     */
    public RotateAnimation animation;

    //持仓 页面
    public PbQhNewCCView mCCView;
    /**
     * Page for tag 1. onPagerChange creates it lazily, and resetBottomView drops it so that the
     * next selection rebuilds it.
     */
    public PbQhKCView mKCView;

    //趋势线
    public PbQhTrendLineView mTrendLineView;

    // Tab Bar Fragments
    public PbQhMxView mMxView;
//走势页面
    public PbQhSelfView mSelfView;

    /**
     * 动态底边栏的布局变更通知
     */
    public BroadcastReceiver bottomReceiver = null;

    /**
     * One slot per bottom tag, in the same order as bottomTextList and the pager positions. A slot
     * holds a plain Object until onPagerChange swaps in the real page at the same index.
     */
    public LinkedList<Object> viewList;
//tab页面类型
    public PbTradeOrderPagerAdapter pagerAdapter;

    /**
     * Set in onCreate to a weak reference to mActivity.
     */
    public WeakReference<Context> activityWeakReference;
    /**
     * 页面滑动监听事件
     */
    public ViewPager.OnPageChangeListener pageChangeListener;
    /**
     * 页签选择事件
     */
    public TabLayout.OnTabSelectedListener tabSelectorListener;

    /**
     * 当前选中页码
     */
    public int mViewPagerSelectPosition = -1;
    /**
     * ViewPager 状态变化
     */
    public int mViewPagerSelectState = -1;

    /**
     * Page for tag 2. It is created lazily and dropped by resetBottomView.
     */
    public PbQHTradeEntrustFragment entrustFragment;

    /**
     * Page for tag 3. It is created lazily and dropped by resetBottomView.
     */
    public PbQHTradeDealingsFragment dealingsFragment;

    /**
     * showGaijiaDialog creates it once and reuses it for every later modify-price request. Quote
     * callbacks forward pushes to it while it is showing.
     */
    public PbGaidanWindow pbGaidanWindow;


    /**
     * Created and bound to the root view in initView. expandContent, collapseContent,
     * switchExpanding and the state queries all dereference it, so they require initView to have
     * run.
     */
    public FutureExpandingLayoutManager expandingContentDelagate;

    /** 是否是从行情详情进入的 */
    public boolean mIsFromHQDetail;
//自选页面

    public PbViewPager viewPager;

    /**
     * 改价请求工具
     */
    public PbGaijiaRequestUtils mGaiJiaUtils;
    /**
     * Shared key listener for both keypads, dispatching on the pressed view id. Price keys change
     * the price text and the manager's price mode, quantity keys change the amount text, and the
     * FOK/FAK/GIS keys toggle flags that are mutually exclusive.
     */
    public View.OnClickListener itemsOnClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            String str = "";
            // Digit keys on the price keypad.
            if (id == R.id.btn_price_1 || id == R.id.btn_price_2 || id == R.id.btn_price_3
                    || id == R.id.btn_price_4 || id == R.id.btn_price_5 || id == R.id.btn_price_6
                    || id == R.id.btn_price_7 || id == R.id.btn_price_8 || id == R.id.btn_price_9
                    || id == R.id.btn_price_0) {
                str = ((TextView) v).getText().toString();
                // The whole text is replaced when the field is empty, a preset price label is
                // active (mode other than -1) or the over-price flag is on, because that text is a
                // label and not a number. Otherwise the digit is appended, so manual "352"
                // followed by "1" becomes "3521".
                if (viewHolder.getTradePrice().getText().length() == 0
                        || mTradeOrderMgr.mSellWTPriceMode != -1 || mTradeOrderMgr.mbIsChaoYiUse) {
                    viewHolder.getTradePrice().setText(str);
                } else if (null != str) {
                    String zz = viewHolder.getTradePrice().getText().toString();
                    zz += str;
                    viewHolder.getTradePrice().setText(zz);
                }
                // Any typed digit switches to manual entry. setChaoYiBtn(-1) sets the mode to -1,
                // disables the over-price key and clears the over-price flag.
                setChaoYiBtn(-1);
                mTradeOrderMgr.mSellWTPriceMode = -1;
                // In manual mode FOK/FAK are allowed again and no market-price list entry stays
                // selected.
                if (mPriceKeyboad != null) {
                    mPriceKeyboad.setFOKFAKEnabled(true);
                    mPriceKeyboad.setSJListAdapterSelectIndex(-1);
                }
                viewHolder.getAddPriceBtn().setEnabled(true);
                viewHolder.getReducePriceBtn().setEnabled(true);
                viewHolder.updateOrderPriceBtn(false);
            } else if (id == R.id.btn_count_1 || id == R.id.btn_count_2 || id == R.id.btn_count_3
                    || id == R.id.btn_count_4 || id == R.id.btn_count_5 || id == R.id.btn_count_6
                    || id == R.id.btn_count_7 || id == R.id.btn_count_8 || id == R.id.btn_count_9
                    || id == R.id.btn_count_0 || id == R.id.btn_count_00) {
                // Quantity digit keys, including "00".
                String key = ((TextView) v).getText().toString();
                String amount = viewHolder.getTradeAmount().getText().toString();
                // The first key after the amount field is touched (the touch listener sets
                // mbInitInputAmount), or any key while the amount parses to 0, replaces the text.
                // Later keys append, so "5" followed by "00" gives "500".
                if (mTradeOrderMgr.mbInitInputAmount || PbSTD.StringToInt(amount) == 0) {
                    mTradeOrderMgr.mbInitInputAmount = false;
                } else {
                    str = amount;
                }
                str += key;
                viewHolder.getTradeAmount().setText(str);
            } else if (id == R.id.btn_price_point) {
                str = ((TextView) v).getText().toString();
                if (viewHolder.getTradePrice().getText().length() == 0
                        || mTradeOrderMgr.mSellWTPriceMode != -1 || mTradeOrderMgr.mbIsChaoYiUse) {
                    viewHolder.getTradePrice().setText(str);
                } else if (null != str) {
                    String zz = viewHolder.getTradePrice().getText().toString();
                    zz += str;
                    viewHolder.getTradePrice().setText(zz);
                }
                setChaoYiBtn(-1);
                mTradeOrderMgr.mSellWTPriceMode = -1;
                viewHolder.updateOrderPriceBtn(false);
            } else if (id == R.id.btn_price_del) {
                if (mTradeOrderMgr.mSellWTPriceMode != -1 || mTradeOrderMgr.mbIsChaoYiUse) {
                    viewHolder.getTradePrice().setText("");
                } else {
                    if (viewHolder.getTradePrice().getText().length() > 0) {
                        String price = viewHolder.getTradePrice().getText().toString();
                        price = price.substring(0, price.length() - 1);
                        viewHolder.getTradePrice().setText(price);
                    }
                }
                setChaoYiBtn(-1);
                mTradeOrderMgr.mSellWTPriceMode = -1;
                viewHolder.updateOrderPriceBtn(false);
            } else if (id == R.id.btn_count_del) {
                mTradeOrderMgr.mbInitInputAmount = false;
                if (viewHolder.getTradeAmount().getText().length() > 0) {
                    String buyCount = viewHolder.getTradeAmount().getText().toString();
                    buyCount = buyCount.substring(0, buyCount.length() - 1);
                    viewHolder.getTradeAmount().setText(buyCount);
                }
            } else if (id == R.id.btn_price_wc) {
                mPriceKeyboad.dismiss();
            } else if (id == R.id.btn_count_wc) {
                mTradeOrderMgr.mbInitInputAmount = false;
                mAmountKeyboad.dismiss();
            } else if (id == R.id.btn_count_first || id == R.id.btn_count_second
                    || id == R.id.btn_count_third || id == R.id.btn_count_fourth) {
                mTradeOrderMgr.mbInitInputAmount = false;
                int num = mAmountKeyboad.getKeyboardOrderCount(id, mTradeOrderMgr.mKMSL);
                str = String.valueOf(num);
                viewHolder.getTradeAmount().setText(str);
            } else if (id == R.id.btn_price_duishoujia) {
                setChaoYiBtn(0);
                mTradeOrderMgr.setPriceEditContent(PbQqSJPopWindow.sKjbjTypesSH[0], viewHolder.getTradePrice(), mPriceKeyboad,viewHolder);
                viewHolder.updateOrderPriceBtn(false);
            } else if (id == R.id.btn_price_zuixinjia) {
                setChaoYiBtn(1);
                mTradeOrderMgr.setPriceEditContent(PbQqSJPopWindow.sKjbjTypesSH[1], viewHolder.getTradePrice(), mPriceKeyboad,viewHolder);
                viewHolder.updateOrderPriceBtn(false);
            } else if (id == R.id.btn_price_guadanjia) {
                setChaoYiBtn(2);
                mTradeOrderMgr.setPriceEditContent(PbQqSJPopWindow.sKjbjTypesSH[2], viewHolder.getTradePrice(), mPriceKeyboad,viewHolder);
                viewHolder.updateOrderPriceBtn(false);
            } else if (id == R.id.btn_price_chaojia) {
                if (mPriceKeyboad.getChaoYiEnable()) {
                    if (!mTradeOrderMgr.mbIsChaoYiUse) {
                        mTradeOrderMgr.mbIsChaoYiUse = true;
                    }

                    String curOPen = PbQqSJPopWindow.sKjbjTypesSH[mTradeOrderMgr.mSellWTPriceMode];
                    mTradeOrderMgr.setPriceEditContent(curOPen,viewHolder.getTradePrice(), mPriceKeyboad,viewHolder);
                    viewHolder.updateOrderPriceBtn(false);
                }
            } else if (id == R.id.pb_key_fok) {
                if (mTradeOrderMgr.mbFok) {
                    mTradeOrderMgr.mbFok = false;
                } else {
                    mTradeOrderMgr.mbFok = true;
                    mTradeOrderMgr.mbFak = false;
                    mTradeOrderMgr.mbGis = false;
                    viewHolder.showFAK(mTradeOrderMgr.mbFak,mPriceKeyboad);
                    viewHolder.showGIS(mTradeOrderMgr.mbGis,mPriceKeyboad);
                }
                viewHolder.showFOK(mTradeOrderMgr.mbFok,mPriceKeyboad);
            } else if (id == R.id.pb_key_fak) {
                if (mTradeOrderMgr.mbFak) {
                    mTradeOrderMgr.mbFak = false;
                } else {
                    mTradeOrderMgr.mbFak = true;
                    mTradeOrderMgr.mbFok = false;
                    mTradeOrderMgr.mbGis = false;
                    viewHolder.showFOK(mTradeOrderMgr.mbFok,mPriceKeyboad);
                    viewHolder.showGIS(mTradeOrderMgr.mbGis,mPriceKeyboad);
                }
                viewHolder.showFAK(mTradeOrderMgr.mbFak,mPriceKeyboad);
            } else if (id == R.id.pb_key_gis) {
                if (mTradeOrderMgr.mbGis) {
                    mTradeOrderMgr.mbGis = false;
                } else {
                    mTradeOrderMgr.mbGis = true;
                    mTradeOrderMgr.mbFak = false;
                    mTradeOrderMgr.mbFok = false;
                    viewHolder.showFAK(mTradeOrderMgr.mbFak,mPriceKeyboad);
                    viewHolder.showFOK(mTradeOrderMgr.mbFok,mPriceKeyboad);
                }
                viewHolder.showGIS(mTradeOrderMgr.mbGis,mPriceKeyboad);
            } else if (id == R.id.pb_price_next_setting) {
                mPriceKeyboad.dismiss();
            } else if (id == R.id.pb_next_setting) {
                mTradeOrderMgr.mbInitInputAmount = false;
                mAmountKeyboad.dismiss();
            } else if (id == R.id.btn_count_jia) {
                mTradeOrderMgr.mbInitInputAmount = false;
                if (null == mTradeOrderMgr.mOptionData) {
                    return;
                }

                String szContent = viewHolder.getTradeAmount().getText().toString();
                if (szContent.length() > 0) {
                    int number;
                    try {
                        number = Integer.parseInt(szContent);
                    } catch (Exception e) {
                        number = (int) Double.parseDouble(szContent);
                    }
                    number += mTradeOrderMgr.mAmountChangeNum;
                    szContent = String.valueOf(number);
                    viewHolder.getTradeAmount().setText(szContent);
                }
            } else if (id == R.id.btn_price_jia) {
                if (null == mTradeOrderMgr.mOptionData) {
                    return;
                }
                String szPrice;
                if (mTradeOrderMgr.mSellWTPriceMode == -1 && !mTradeOrderMgr.mbIsChaoYiUse) {
                    szPrice = viewHolder.getTradePrice().getText().toString();
                } else {
                    szPrice = viewHolder.getPriceEditContent('1', true);
                    if (szPrice.isEmpty()) {
                        Toast.makeText(mActivity, "无法获取正确的价格", Toast.LENGTH_SHORT).show();
                        return;
                    }
                }

                String newPrice = PbViewTools.getPriceByStep(szPrice,mTradeOrderMgr.mMinPriceStep,true,mTradeOrderMgr.mPriceDotLen);
                viewHolder.getTradePrice().setText(newPrice);

                //对数据操作后，都需要对数据标志进行设置
                mTradeOrderMgr.mSellWTPriceMode = -1;
                setChaoYiBtn(-1);
                viewHolder.updateOrderPriceBtn(false);
            } else if (id == R.id.btn_price_jian) {
                if (null == mTradeOrderMgr.mOptionData) {
                    return;
                }
                String szPrice;
                if (mTradeOrderMgr.mSellWTPriceMode == -1 && !mTradeOrderMgr.mbIsChaoYiUse) {
                    szPrice = viewHolder.getTradePrice().getText().toString();
                } else {
                    szPrice = viewHolder.getPriceEditContent('0', false);
                    if (szPrice.isEmpty()) {
                        Toast.makeText(mActivity, "无法获取正确的价格", Toast.LENGTH_SHORT).show();
                        return;
                    }
                }

                String newPrice = PbViewTools.getPriceByStep(szPrice,mTradeOrderMgr.mMinPriceStep,false,mTradeOrderMgr.mPriceDotLen);
                viewHolder.getTradePrice().setText(newPrice);
                mTradeOrderMgr.mSellWTPriceMode = -1;
                setChaoYiBtn(-1);
                viewHolder.updateOrderPriceBtn(false);
            } else if (id == R.id.btn_count_jian) {
                mTradeOrderMgr.mbInitInputAmount = false;
                // 未选合约的时候，不好使
                if (null == mTradeOrderMgr.mOptionData) {
                    return;
                }

                String szContent = viewHolder.getTradeAmount().getText().toString();
                if (szContent.length() > 0) {
                    int number;
                    try {
                        number = Integer.parseInt(szContent);
                    } catch (Exception e) {
                        number = (int) Double.parseDouble(szContent);
                    }
                    if (number < 0) {
                        viewHolder.getTradeAmount().setText("0");
                        return;
                    }
                    number -= mTradeOrderMgr.mAmountChangeNum;
                    if (number < 0) {
                        number = 0;
                    }
                    szContent = String.valueOf(number);
                    viewHolder.getTradeAmount().setText(szContent);
                }
            } else if (id == R.id.pb_key_sj) {
                mPriceKeyboad.setXianJiaSelected(mPriceKeyboad.getXj(), false);
                mPriceKeyboad.setXianJiaSelected(mPriceKeyboad.getSj(), true);
                mPriceKeyboad.setCurrentPriceType(111);
                mPriceKeyboad.upateKeyboardView();

                ArrayList<String> tempList = mPriceKeyboad.getSjDataList();
                if (tempList==null||tempList.size()!=1) {
                    setChaoYiBtn(mTradeOrderMgr.mSellWTPriceMode);
                } else {
                    // An empty market price for entry 0 falls back to the saved default order mode
                    // and over-price preference. A non-empty one is written to the field and kept
                    // in mSJPrice, so requestWTClick can later replace the market label with it.
                    String priceValue = mTradeOrderMgr.getMCurrentKJBJContent(0);
                    setChaoYiBtn(mTradeOrderMgr.mSellWTPriceMode);
                    if (priceValue.isEmpty()) {
                        mTradeOrderMgr.mSellWTPriceMode = (PbPreferenceEngine.getInstance().getInt("MySettingConfig", "DefaultOrderMode_QH", 0));
                        mTradeOrderMgr.mbIsChaoYiUse = PbPreferenceEngine.getInstance().getBoolean("MySettingConfig", "DefaultOrderMode_CHAOYI_QH", false);
                        mTradeOrderMgr.setPriceEditContent(PbQqSJPopWindow.sKjbjTypesSH[mTradeOrderMgr.mSellWTPriceMode],
                                viewHolder.getTradePrice(), mPriceKeyboad,viewHolder);
                    } else {
                        mTradeOrderMgr.setPriceEditContent(priceValue, viewHolder.getTradePrice(), mPriceKeyboad,viewHolder);
                        mTradeOrderMgr.mSJPrice = priceValue;
                    }

                    viewHolder.updateOrderPriceBtn(false);
                    mPriceKeyboad.dismiss();
                }
            } else if (id == R.id.pb_key_xj) {
                mPriceKeyboad.setXianJiaSelected(mPriceKeyboad.getXj(), true);
                mPriceKeyboad.setXianJiaSelected(mPriceKeyboad.getSj(), false);
                mPriceKeyboad.setCurrentPriceType(110);
                mPriceKeyboad.upateKeyboardView();
            } else if (id == R.id.btn_price_zhengfu) {
                if (null == mTradeOrderMgr.mOptionData) {
                    return;
                }

                // 非当前报单价
                if (mTradeOrderMgr.mSellWTPriceMode != -1) {
                    return;
                }

                String price = viewHolder.getTradePrice().getText().toString();
                if (TextUtils.isEmpty(price)) {
                    viewHolder.getTradePrice().setText("-");
                } else {
                    // 获取分隔符的位置
                    int pos = price.indexOf("-");
                    // 获取字符串长度
                    int length = price.length();
                    if (price.startsWith("-")) {
                        if (length > 1) {
                            // 去掉开头的负号
                            if (pos >= 0 && ++pos < length) {
                                price = price.substring(pos);
                            }
                        } else {
                            price = "";
                        }
                    } else {
                        price = "-" + price;
                    }
                    viewHolder.getTradePrice().setText(price);
                }
                viewHolder.updateOrderPriceBtn(false);

            }
        }
    };
    
    /**
     * Rebuilds the bottom pager from the holder's current tag list. It is run from initView,
     * refreshBottomView and setBottomViewChecked when no adapter exists yet. Every slot starts as
     * a placeholder, and onPagerChange later fills it.
     */
    private void initViewPager() {
        PbLog.d("BottomView", "initViewPager init");
        viewPager = viewHolder.getViewPager();
        viewPager.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_6_4"));
        pagerAdapter = new PbTradeOrderPagerAdapter(this);
        bottomTextList = new ArrayList<>();
        bottomTextList.addAll(viewHolder.getBottomTextList());
        viewList = new LinkedList<>();
        // One placeholder per tag keeps viewList indices equal to the tag positions that
        // onPagerChange replaces.
        for (int i = 0; i < bottomTextList.size(); i++) {
            viewList.add(new Object());
        }
        pagerAdapter.setViewList(viewList);
        pagerAdapter.setTagList(bottomTextList);
        viewPager.setAdapter(pagerAdapter);
        if (viewList.size() > 0) {
            viewPager.setCurrentItem(0);
            // An offscreen limit of size−1 keeps every created page attached, so switching tabs
            // does not rebuild them.
            viewPager.setOffscreenPageLimit(viewList.size() - 1);
        }
        //利用tabLayout与ViewPager关联 并设置监听
        final PbTabLayout tabLayout = viewHolder.getTabLayout();
        // Tabs are recreated from scratch so that a changed tag order from the settings broadcast
        // is reflected. Only the first tab is drawn as selected, to match setCurrentItem(0).
        tabLayout.removeAllTabs();
        for (int i = 0; i < bottomTextList.size(); i++) {
            TabLayout.Tab tab = tabLayout.newTab();
            tab.setCustomView(R.layout.pb_trade_bottom_tag_tab_item);
            View view = tab.getCustomView();
            if (view != null) {
                ((TextView) view.findViewById(R.id.tab_text)).setText(bottomTextList.get(i).name);
                tabLayout.procTabCustomViewChange(view, i == 0);
                tabLayout.addTab(tab);
            }
        }
        // Arrow hints follow the tab strip's scroll position. The left arrow is hidden at the left
        // edge and the right arrow at the right edge.
        tabLayout.setOnScrollChangedListener(new PbTabLayout.OnScrollChangedListener() {
            @Override
            public void onScrollToLeftEdge() {
                viewHolder.showArrow(false, true);
            }

            @Override
            public void onScrollToMiddle() {
                viewHolder.showArrow(true, true);
            }

            @Override
            public void onScrollToRightEdge() {
                viewHolder.showArrow(true, false);
            }
        });
        //上方tab选择监听的点击监听
        tabSelectorListener = new TabLayout.OnTabSelectedListener() {

            // A tab tap moves the pager. The page-change listener below then runs onPagerChange
            // for the new position.
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                viewPager.setCurrentItem(tab.getPosition());//滑动页面
                tabLayout.procTabCustomViewChange(tab.getCustomView(), true);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                tabLayout.procTabCustomViewChange(tab.getCustomView(), false);
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        };
        // initViewPager can run more than once, so old listeners are removed before new ones are
        // added. Otherwise a single selection would fire onPagerChange several times.
        tabLayout.clearOnTabSelectedListeners();
        tabLayout.addOnTabSelectedListener(tabSelectorListener);

        viewPager.clearOnPageChangeListeners();
        //设置页面切换监听
        pageChangeListener = new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // During a swipe, onPageSelected arrives while the pager is still settling. The
                // position is stored, and onPagerChange waits for SCROLL_STATE_IDLE. When no drag
                // is in progress (state -1 or idle) the selection is handled at once. Both fields
                // are then reset, so each selection is handled exactly once.
                PbLog.d("BottomView", "联动：onPageSelected：position=" + position);
                mViewPagerSelectPosition = position;
                if (mViewPagerSelectState == -1 || mViewPagerSelectState == ViewPager.SCROLL_STATE_IDLE) {
                    PbTradeBottomTagUtils.BottomTag tag = bottomTextList.get(position);
                    onPagerChange(position, tag.tag);
                    mViewPagerSelectPosition = -1;
                    mViewPagerSelectState = -1;
                }
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // Completes a selection deferred by onPageSelected once scrolling stops, after
                // checking that the stored position is still inside bottomTextList.
                PbLog.d("BottomView", "onPageScrollStateChanged=" + state);
                mViewPagerSelectState = state;
                if (state == ViewPager.SCROLL_STATE_IDLE && mViewPagerSelectPosition >= 0 && mViewPagerSelectPosition < bottomTextList.size()) {
                    PbTradeBottomTagUtils.BottomTag tag = bottomTextList.get(mViewPagerSelectPosition);
                    onPagerChange(mViewPagerSelectPosition, tag.tag);
                    mViewPagerSelectPosition = -1;
                    mViewPagerSelectState = -1;
                }
            }
        };
        viewPager.addOnPageChangeListener(pageChangeListener);
        // Keeps the tab indicator in step with swipes, separately from the listener above.
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
    }

    /**
     * type is the tag of the page, not its position. Each case creates its page once, puts it into
     * viewList at pageIndex in place of the placeholder, and then refreshes or re-requests that
     * page's data each time it is shown. notifyDataSetChanged at the end makes the adapter pick up
     * a newly inserted page.
     */
    private void onPagerChange(int pageIndex, int type) {
        PbLog.d("BottomView", "onPagerChange：pageIndex=" + pageIndex);
        mViewType = type;
        switch (mViewType) {
            // Tag 0 uses PbQhNewCCView. Each visit reloads the position list and re-attaches the
            // collapse listener.
            case 0:
                if (mCCView == null) {
                    mCCView = new PbQhNewCCView(mActivity, mBaseHandler, this);
                    viewList.remove(pageIndex);
                    viewList.add(pageIndex, mCCView);
                }
                updatePositionList();
                setExpandingListener();
                break;
            // Tag 1 uses PbQhKCView. updateKC reloads it and also re-queries stop-loss/take-profit
            // data.
            case 1:
                if (mKCView == null) {
                    mKCView = new PbQhKCView(mActivity, (PbHandler) mBaseHandler);
                    viewList.remove(pageIndex);
                    viewList.add(pageIndex, mKCView);
                }
                mKCView.setupExpansionLayoutListener();
                updateKC();
                break;
            // Tags 2 and 3 only create their fragments. Their data is not refreshed here.
            case 2:
                if (entrustFragment == null) {
                    entrustFragment = new PbQHTradeEntrustFragment();
                    viewList.remove(pageIndex);
                    viewList.add(pageIndex, entrustFragment);
                }
                break;
            case 3:
                if (dealingsFragment == null) {
                    dealingsFragment = new PbQHTradeDealingsFragment();
                    viewList.remove(pageIndex);
                    viewList.add(pageIndex, dealingsFragment);
                }
                break;
            // Tag 4 uses PbQhSelfView. It redraws from cached data first, then subscribes to quote
            // pushes, whose results arrive in onHQQuotationPushResult.
            case 4:
                if (mSelfView == null) {
                    mSelfView = new PbQhSelfView(mActivity, mBaseHandler);
                    viewList.remove(pageIndex);
                    viewList.add(pageIndex, mSelfView);
                }
                mSelfView.setupLayoutListener();
                mSelfView.updateData(null, false);
                mTradeOrderMgr.requestHQPushData(mTradeOrderMgr.mOptionCodeInfo, null, mViewType);
                setExpandingListener();
                break;
            // Tag 5 uses PbQhMxView and requests both trend and deal-detail data.
            case 5:
                if (mMxView == null) {
                    mMxView = new PbQhMxView(mActivity, false);
                    viewList.remove(pageIndex);
                    viewList.add(pageIndex, mMxView);
                }
                mMxView.setupLayoutListener();
                mTradeOrderMgr.requestTrendLine();
                mTradeOrderMgr.requestDetail();
                break;
            // Tag 6 uses PbQhTrendLineView, built with live trend accessors. The
            // underlying-contract trend is attached only on first creation.
            case 6:
                if (mTrendLineView == null) {
                    mTrendLineView = new PbQhTrendLineView(mActivity, getIPTrendData(), mIsFromHQDetail);
                    viewList.remove(pageIndex);
                    viewList.add(pageIndex, mTrendLineView);
                    setBiaodiTrendDataIfQHQQ();
                }
                mTrendLineView.setupLayoutListener();
                mTrendLineView.updateWhenViewTabbed();
                // The tip is shown only when the screen was not opened from a quote detail page
                // and a contract with an id is loaded.
                boolean showPopTip = !mIsFromHQDetail && mTradeOrderMgr.mOptionCodeInfo != null && !TextUtils.isEmpty(mTradeOrderMgr.mOptionCodeInfo.ContractID);
                mTrendLineView.setTipViewVisible(showPopTip);
                mTrendLineView.getUntriggered();
                mTradeOrderMgr.requestTrendLine();
                mTradeOrderMgr.requestBiaodiTrendLine();
                break;
            default:
                break;
        }
        // Must run after a slot is replaced, otherwise the pager keeps showing the placeholder.
        pagerAdapter.notifyDataSetChanged();
    }

    /**
     * Cancels one order. isCache chooses the cancellable list (GetDRWT_CD) or the "data" array of
     * the full order list (GetDRWT), and position indexes that list. A missing list or an
     * out-of-range position returns silently. A request code is stored in slot 12, and its
     * FUNC_WTCD reply is handled in onDataAllReturn.
     */
    private void proc_MSG_ADAPTER_KC_CD_CLICK(int position, boolean isCache) {// 只要进行了某些操作属于可撤操作，都会重置在线时间
        PbJYDataManager.getInstance().resetOnlineTime();
        final PbTradeLocalRecord localRecord = new PbTradeLocalRecord();
        ArrayList KClist = null;
        if (isCache) {
            KClist = PbJYDataManager.getInstance().getCurrentTradeData().GetDRWT_CD();
        } else {
            HashMap map = PbJYDataManager.getInstance().getCurrentTradeData().GetDRWT();
            if (map == null) {
                return;
            }
            KClist = (JSONArray) map.get("data");
        }

        if (null == KClist) {
            return;
        }
        if (position > (KClist.size() - 1)) {
            return;
        }
        JSONObject object = (JSONObject) KClist.get(position);
        if (null == object) {
            return;
        }
        // The fields of the cancel request are copied from the order JSON. The existing comments
        // name the keys.
        localRecord.mStockCode = object.getAsString("63");          //合约代码
        localRecord.mStockMC = object.getAsString("64");              //合约名称
        localRecord.mWTBH = object.getAsString("65");                 // 委托编号
        localRecord.mWTSHJ = object.getAsString("160");               // 委托时间
        localRecord.mMarketCode = object.getAsString("54");              //市场
        String GDH = object.getAsString("161");
        localRecord.mXWH = PbTradeData.getXWH(localRecord.mMarketCode, GDH);
        localRecord.mXDXW = object.getAsString("162");
        localRecord.mWTZT = object.getAsString("156");                // 委托状态
        localRecord.mWTZTMC = object.getAsString("157");              // 委托状态名
        int mHqMarketCode = -1;
        StringBuffer hqccode = new StringBuffer();
        StringBuffer hqmcode = new StringBuffer();
        // 由交易市场和代码换算行情市场，行情代码写入第一个缓冲
        mHqMarketCode = (short) PbTradeData.GetHQMarketAndCodeFromTradeMarketAndCode(localRecord.mMarketCode, localRecord.mStockCode, hqccode, hqmcode);
        String hqcontractcode = hqccode.toString();
        final PbNameTableItem nameTableItem;
        // The name-table entry decides two things: whether the dialog shows the code next to the
        // name (it is omitted for the two option groups) and the display name, which overrides key
        // "64".
        nameTableItem = PbHQDataManager.getInstance().getNameTableItem((short) mHqMarketCode, hqcontractcode);
        boolean isQHQQStock = false;
        boolean isGZQQStock = false;
        if (nameTableItem != null) {
            isQHQQStock = PbDataTools.isStockQHQiQuan(nameTableItem.MarketID, nameTableItem.GroupFlag);
            isGZQQStock = PbDataTools.isStockGZQiQuan(nameTableItem.MarketID, nameTableItem.GroupFlag);
            localRecord.mStockMC = nameTableItem.ContractName;
        }
        localRecord.mWTPrice = object.getAsString("129");
        // subZeroAndDot is only applied to a non-null price. The check keeps the text "null" out
        // of the dialog.
        if(!TextUtils.isEmpty(localRecord.mWTPrice)){//避免显示null
            localRecord.mWTPrice =PbSTD.subZeroAndDot(localRecord.mWTPrice);
        }
        // Both the order quantity and the filled quantity treat an empty string as 0. The cancel
        // count is ordered minus filled, so 10 ordered with 3 filled shows 7.
        localRecord.mWTSL = object.getAsString("130");
        int wtsl = 0;
        if (localRecord.mWTSL != null) {
            if(localRecord.mWTSL.length() == 0)
                localRecord.mWTSL="0";
            wtsl = (int) PbSTD.StringToValue(localRecord.mWTSL);
        }
        int cjcount = 0;
        String cjcountstr = object.getAsString("113");
        if(cjcountstr!=null){
            if(cjcountstr.length() == 0)
                cjcountstr="0";
            cjcount = (int) PbSTD.StringToValue(cjcountstr);
        }
        int weixin = wtsl - cjcount;
        final String cancelCount = PbSTD.IntToString(weixin);
        final String zjjg = object.getAsString("44");
        // When the record has no shareholder account, one is derived from the market, the hedge
        // flag and key "52".
        if (TextUtils.isEmpty(localRecord.mGDZH)) {
            localRecord.mGDZH = PbTradeData.getGDZH(localRecord.mMarketCode, localRecord.mTBBZ,
                    object.getAsString("52"));
        }
        // The page label only changes the log text: cache clicks log as the cancellable list, the
        // others as the order list.
        String page = "可撤列表";
        if(!isCache){
            page = "委托列表";
        }
        PbLogWriter.getInstance().addLog(PbTradeViewLog.createCheDanLog(page, localRecord.mStockMC, cancelCount, localRecord.mWTBH));
        // A single confirmation dialog is reused for every action. An existing dialog is
        // dismissed, otherwise one is built once. clear() wipes the previous content before the
        // new content is set.
        if (mWTConfirmDialog != null) {
            mWTConfirmDialog.dismiss();
        } else {
            mWTConfirmDialog = new PbAlertDialog(getActivity()).builder();
        }
        mWTConfirmDialog.clear();
        // When the confirm-before-order preference (default true) is off, the cancel is sent at
        // once. Unlike the confirmed path, this path shows no progress circle and does not reset
        // mIsWTCDSucess.
        if (!PbPreferenceEngine.getInstance().getBoolean("MySettingConfig",
                "Is_XDCDFS_Set_QH", true)) {
            // A cancel is sent only while wtPrehandleTradeConnected reports a connection.
            // Otherwise nothing is sent.
            if (mTradeOrderMgr != null && !mTradeOrderMgr.wtPrehandleTradeConnected()) {// 检测预交易已连接
                return;
            }
            mTradeOrderMgr.mRequestCode[12] = PbJYDataManager.getInstance().Request_WTCD(-1,
                    mOwner, mReceiver, localRecord.mWTBH, localRecord.mWTSHJ, localRecord.mGDZH,
                    localRecord.mMarketCode, localRecord.mStockCode, localRecord.mXWH, localRecord.mXDXW, zjjg);
            PbTradeViewLog.saveWTLogInfo(mTradeOrderMgr.mRequestCode[12],
                    PbTradeViewLog.createCDWTSendLog(localRecord.mStockMC, localRecord.mWTBH));
        } else {
            // The dialog body is a flat list of label and value pairs, in display order.
            ArrayList<String> custom_list = new ArrayList<>();
            custom_list.add("委托编号:");
            custom_list.add(localRecord.mWTBH);
            custom_list.add("委托日期:");
            custom_list.add(localRecord.mWTSHJ);
            custom_list.add("委托状态:");
            custom_list.add(localRecord.mWTZTMC);
            custom_list.add("合约名称:");
            if (isQHQQStock || isGZQQStock) {
                custom_list.add(localRecord.mStockMC);
            } else {
                custom_list.add(localRecord.mStockMC + " (" + localRecord.mStockCode + ")");
            }
            custom_list.add("委托价格:");
            custom_list.add(localRecord.mWTPrice);
            custom_list.add("撤单数量:");
            custom_list.add(cancelCount);
            // The dialog cannot be dismissed by touching outside it. Only its two buttons close
            // it.
            mWTConfirmDialog.setTitle("撤单确认")
                    .setSelfDefinedTenTxt(custom_list)
                    .setCancelable(false)
                    .setCanceledOnTouchOutside(false)
                    .setPositiveButton("确认", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The connection is checked again at click time, because it may have
                            // dropped while the dialog was open.
                            PbLogWriter.getInstance().addLog(PbTradeViewLog.createPopWindowClickLog("撤单"));
                            if (mTradeOrderMgr != null && !mTradeOrderMgr.wtPrehandleTradeConnected()) {// 检测预交易已连接
                                return;
                            }
                            mTradeOrderMgr.mRequestCode[12] = PbJYDataManager.getInstance().Request_WTCD(-1,
                                    mOwner, mReceiver, localRecord.mWTBH, localRecord.mWTSHJ, localRecord.mGDZH,
                                    localRecord.mMarketCode, localRecord.mStockCode, localRecord.mXWH, localRecord.mXDXW, zjjg);
                            PbTradeViewLog.saveWTLogInfo(mTradeOrderMgr.mRequestCode[12],
                                    PbTradeViewLog.createCDWTSendLog(localRecord.mStockMC, localRecord.mWTBH));
                            // Resets the custom text rows, so the next use of the shared dialog
                            // starts clean.
                            mWTConfirmDialog.reSetSelfDefinedTenTxt();
                            mTradeOrderMgr.mIsWTCDSucess = false;
                            // Shows a blocking progress circle with a 10 s timeout. The FUNC_WTCD
                            // reply closes it.
                            showCircleProgress(mOwner, mReceiver, PbJYDataManager
                                    .getInstance().getCurrentCid());
                        }
                    })
                    .setNegativeButton("取消", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            PbLogWriter.getInstance().addLog(PbTradeViewLog.createPopWindowClickLog(false));
                            mWTConfirmDialog.reSetSelfDefinedTenTxt();
                        }
                    }).show();
            PbLogWriter.getInstance().addLog(PbTradeViewLog.createCDPopWindowLog(localRecord.mStockMC, localRecord.mWTPrice, cancelCount, localRecord.mWTBH));
        }
    }

    /**
     * Reads the hedge-flag confirmation preference, which defaults to off. It decides whether a
     * position's own hedge flag is carried into the order and whether hedge labels are appended.
     */
    private boolean isTaoBaoOpen() {
        return PbPreferenceEngine.getInstance().getBoolean("MySettingConfig", "ISQHTaoBaoConfirm", false);
    }

    /**
     * An online push only triggers a stop-loss/take-profit re-query when the parsed bean has type
     * 6 and status "24". A push that cannot be parsed returns false.
     */
    private boolean needUpdateZXZY(JSONObject data){
        PbNotificationBean bean = PbYTZUtils.pareseOnlinePush(data);
        if (bean == null) {
            return false;
        }
        return bean.msgTypeInt == 6 && "24".equals(bean.msgStatus);
    }

    /**
     * A null code info, or one without a contract id, counts as a change. So does the absence of a
     * global current option. Otherwise the contract id and the market id must both match the
     * global current option. Callers must call this before setCurrentOption overwrites that
     * option.
     */
    private boolean isContractChanged(PbCodeInfo msgCodeInfo) {
        if (msgCodeInfo == null || msgCodeInfo.ContractID == null) {
            return true;
        }
        PbCodeInfo currentInfo = PbGlobalData.getInstance().getCurrentOption();
        if (currentInfo == null || currentInfo.ContractID == null) {
            return true;
        }
        if (!currentInfo.ContractID.equals(msgCodeInfo.ContractID)
                || currentInfo.MarketID != msgCodeInfo.MarketID) {
            return true;
        }
        return false;
    }

    /**
     * Quick-search selection always sets the hedge flag to '1' before reloading the contract.
     */
    private void onQuickSearchDataChange(){
        mTradeOrderMgr.mTbbz = String.valueOf('1');

        PbLog.d("TaoBao", "quick search data change  set contract tbbz:" + mTradeOrderMgr.mTbbz);
        updateOptionData(false);
        showTempPop();
    }

    /**
     * 合约搜索 跳转过来的
     */
    private void onContractSearchDataChange(){
        // Contract-search selection resets the hedge flag to '1' in the same way.
        mTradeOrderMgr.mTbbz = String.valueOf('1');
        PbLog.d("TaoBao", "contract search data change  set contract tbbz:" +mTradeOrderMgr.mTbbz);
        updateOptionData(false);
        showTempPop();
    }

    /**
     *自选列表的动态变化.
     * @param contractIdStr
     */
    private void onSelfDataChange(String contractIdStr){
        // Used after a choice from the self list or from the deal list. The amount string from the
        // caller is passed to updateHQView. With the auto-tab setting on, the pager then moves to
        // tag 6.
        mTradeOrderMgr.mTbbz = String.valueOf('1');
        PbLog.d("TaoBao", "self data change  set contract tbbz:" +mTradeOrderMgr.mTbbz);
        updateOptionData(false);
        viewHolder.updateHQView(mIsViewReady, contractIdStr, false, mPriceKeyboad);
        showTempPop();
        if(PbSettingDataManager.isQhTradeTabAuto()){
            setBottomViewChecked(6);
        }
    }

    /**
     * 持仓列表点击
     * @param contract 合约id
     * @param tbbz
     */
    private void onPositionDataChange(String contract,String tbbz) {
        // The position's own hedge flag is used only while hedge confirmation is on. Otherwise it
        // is '1'. The first argument is the amount text prepared by proc_MSG_OPTION_CC_CHOOSE and
        // is passed on to updateHQView.
        if (isTaoBaoOpen()) {
            mTradeOrderMgr.mTbbz = tbbz;
        } else {
            mTradeOrderMgr.mTbbz = String.valueOf('1');
        }
        PbLog.d("TaoBao", "position data change  set contract tbbz:" +mTradeOrderMgr.mTbbz);
        updateOptionData(false);
        viewHolder.updateHQView(mIsViewReady, contract, false, mPriceKeyboad);
        showTempPop();

    }

    /**
     * 处理全撤
     */
    private void proc_MSG_ADAPTER_KC_CD_TOTAL_CLICK() {
        //需要对用户的每一次点击操作都进行计时，将可点击的时间进行重置
        PbJYDataManager.getInstance().resetOnlineTime();
        // Snapshot of the cancellable orders taken when the button is pressed. The confirm click
        // sends exactly these records, even if the list changes while the dialog is open.
        PbTradeData tradeData = PbJYDataManager.getInstance().getCurrentTradeData();
        ArrayList jylist = tradeData.GetDRWT_CD();
        if (jylist == null) {
            return;
        }

        ArrayList<PbTradeLocalRecord> alLogRecord = new ArrayList<PbTradeLocalRecord>();
        // The list is walked from the end, so the records, and later the cancel requests, go in
        // reverse list order. A statistics event is recorded once per record.
        for (int i = jylist.size() - 1; i >= 0; i--) {
            JSONObject record = (JSONObject) jylist.get(i);
            if (record != null) {
                PbBaiduMonitor.onEvent(getContext(), R.string.statis_id_all_cancel, R.string.statis_label_all_cancel);
                PbTradeLocalRecord log = new PbTradeLocalRecord();
                log.mStockCode = record.getAsString("63");//证券代码
                log.mStockMC = record.getAsString("64");//证券名称
                log.mWTBH = record.getAsString("65");//委托编号
                log.mWTSHJ = record.getAsString("160");
                log.mMarketCode = record.getAsString("54");//证券市场编号
                log.mXWH = PbTradeData.getXWH(log.mMarketCode, record.getAsString("161"));//席位号（报单用）
                log.mXDXW = record.getAsString("162");//席位号（校对用）
                log.mWTZT = record.getAsString("156");//委托状态
                log.mWTZTMC = record.getAsString("157");//委托状态名称
                log.mWTPrice = record.getAsString("129");//委托价格
                if (!TextUtils.isEmpty(log.mWTPrice)) {
                    log.mWTPrice = PbSTD.subZeroAndDot(log.mWTPrice);
                }
                log.mWTSL = record.getAsString("130");//委托数量
                log.mKZZD = record.getAsString("44");//控制字段
                if (TextUtils.isEmpty(log.mGDZH)) {
                    log.mGDZH = PbTradeData.getGDZH(log.mMarketCode, log.mTBBZ, record.getAsString("52"));//股东代码
                }
                alLogRecord.add(log);
            }
        }

        // Unlike a single cancel, this path always asks for confirmation, whatever the confirm
        // preference says.
        PbLogWriter.getInstance().addLog(PbTradeViewLog.createQuanCheLog(alLogRecord));

        if (mWTConfirmDialog != null) {
            mWTConfirmDialog.dismiss();
        } else {
            mWTConfirmDialog = new PbAlertDialog(getActivity()).builder();
        }
        mWTConfirmDialog.clear();
        mWTConfirmDialog.setTitle("全撤确认")
                .setMsg("确认撤销所有挂单？")
                .setCancelable(false)
                .setCanceledOnTouchOutside(false)
                .setPositiveButton("全撤", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        PbLogWriter.getInstance().addLog(PbTradeViewLog.createPopWindowClickLog(getString(R.string.statis_label_all_cancel)));
                        // Each record is sent as its own cancel request. A connection check fails,
                        // stops the loop, and leaves the remaining records unsent. No progress
                        // circle is shown for these requests.
                        for (PbTradeLocalRecord log : alLogRecord) {
                            if (mTradeOrderMgr != null && !mTradeOrderMgr.wtPrehandleTradeConnected()){
                                return;
                            }

                            //从记录中获取相关信息，进行委托发送
                            int wth = PbJYDataManager.getInstance().Request_WTCD(-1,
                                    mOwner,
                                    mReceiver,
                                    log.mWTBH,
                                    log.mWTSHJ,
                                    log.mGDZH,
                                    log.mMarketCode,
                                    log.mStockCode,
                                    log.mXWH,
                                    log.mXDXW,
                                    log.mKZZD);

                            String stocknamecode = log.mStockMC;
                            if (TextUtils.isEmpty(stocknamecode)) {
                                stocknamecode = log.mStockCode;
                            }
                            String sentString = PbTradeViewLog.createCDWTSendLog(stocknamecode, log.mWTBH);
                            PbTradeViewLog.saveWTLogInfo(wth, sentString);
                        }
                    }
                }).setNegativeButton("取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PbLogWriter.getInstance().addLog(PbTradeViewLog.createPopWindowClickLog(false));
                // The cancel button dismisses the dialog itself. The other dialogs rely on the
                // builder for this.
                mWTConfirmDialog.dismiss();
            }
        }).show();
        PbLogWriter.getInstance().addLog(PbTradeViewLog.createQCPopWindowLog(false, "确认撤销所有挂单？", alLogRecord));
    }

    /**
     * 快捷反手
     */
    private void proc_MSG_ADAPTER_KJFS_BUTTON_CLICK(Message msg) {
        // Only one quick reverse may run at a time. It stays running until onDataAllReturn clears
        // it on an error or the reverse manager finishes.
        if (PbQHKJFSManager.getInstance().isKJFSRunning()) {
            Toast.makeText(mActivity, "之前的快捷反手还未完成，请稍后再操作！", Toast.LENGTH_SHORT).show();
            return;
        }

        //需要对用户的每一次点击操作都进行计时，将可点击的时间进行重置
        PbJYDataManager.getInstance().resetOnlineTime();
        PbBaiduMonitor.onButtonClick(getContext(), R.string.statis_id_trade_positions, R.string.statis_label_trade_positions, "反手");
        //快速反手 委托价 随个人喜好设置而定
        String stockMC = "";
        // The name passed in the message bundle is preferred. Key "64" is the fallback, then key
        // "63".
        Bundle bundle = msg.getData() != null ? msg.getData() : null;
        if (bundle != null) {
            stockMC = bundle.getString("cc_click_bundle_name", "");
        }
        // arg1 indexes the "data" array of mListData_CC. An index past the end returns without any
        // dialog.
        int count = msg.arg1; //持仓列表中的index
        HashMap map = mTradeOrderMgr.mListData_CC;
        if (map == null)
            return;
        JSONArray jArray = (JSONArray) map.get("data");
        if (jArray == null)
            return;
        if (count > jArray.size() - 1)
            return;

        JSONObject jData = (JSONObject) jArray.get(count);
        if (count >= jArray.size())
            return;

        if (TextUtils.isEmpty(stockMC)) {
            stockMC = jData.getAsString("64");//证券名称
        }

        String stockName = stockMC;

        if (TextUtils.isEmpty(stockName)) {
            stockName = jData.getAsString("63");//证券代码
        }

        String stockUnitCode = jData.getAsString("63");
        String tradeMarketCode = jData.getAsString("54");
        // The close-today flag is read from key "742" only for markets that support it. It
        // defaults to '1'. A '2' makes the close leg use mKPBZ '2' and the close-today label.
        char pjbz = '1';
        if (PbTradeData.IsTradeMarketSupportPingJin(jData.getAsString("54"))) {
            String pjString = jData.getAsString("742");
            if (pjString != null && !pjString.isEmpty()) {
                pjbz = pjString.charAt(0);
            }
        }
        boolean bPingJin = pjbz == '2';

        // The closable quantity becomes the size of both legs. If it parses to 0, an alert is
        // shown and nothing is sent.
        String jypc = jData.getAsString("137");//可平持仓

        // 如果不能平仓
        if (PbSTD.StringToInt(jypc) == 0) {
            new PbAlertDialog(PbActivityStack.getInstance().currentActivity()).builder()
                    .setCancelable(false)
                    .setCanceledOnTouchOutside(false)
                    .setMsg("可用数量为零")
                    .setNegativeButton("确定", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                        }
                    }).show();
            return;
        }

        String maimaiString = "";
        String kjfsString = "";

        // Both shared records are cleared before refilling, so fields from an earlier reverse
        // cannot leak in.
        mTradeOrderMgr.mTradeRecordQBPC.clear();
        mTradeOrderMgr.mTradeRecordKJFS.clear();

        //2. 确定平仓价格，这里一般是对价，委托数量是可平持仓数量
        JSONArray jyListCC = (JSONArray) mTradeOrderMgr.mListData_CC.get("data");//获取持仓列表
        JSONObject obj = (JSONObject) jyListCC.get(count); // 获取当前点击近的持仓。
        // 1. 获取持仓证券代码及交易市场
        String stockcodeDes = obj.getAsString("63");//证券代码
        String tradeMarketDes = obj.getAsString("54");//证券市场编号

        String tbbz = obj.getAsString("119");//投保标志
        mTradeOrderMgr.mTradeRecordQBPC.mMarketCode = tradeMarketCode;
        mTradeOrderMgr.mTradeRecordKJFS.mMarketCode = tradeMarketCode;
        mTradeOrderMgr.mTradeRecordQBPC.mStockCode = stockUnitCode;
        mTradeOrderMgr.mTradeRecordKJFS.mStockCode = stockUnitCode;
        mTradeOrderMgr.mTradeRecordQBPC.mTBBZ = tbbz;
        // The position direction is read from key "112". A first character of '0' gives a sell to
        // close, anything else a buy to close. The open leg uses the same side as the close leg,
        // so a long position ('0') becomes sell-to-close plus sell-to-open.
        String directionString = obj.getAsString("112");
        char directionValue = directionString.charAt(0);
        if (directionValue == '0') {
            mTradeOrderMgr.mTradeRecordQBPC.mMMLB = '1';
            maimaiString = "卖出";
        } else {
            mTradeOrderMgr.mTradeRecordQBPC.mMMLB = '0';
            maimaiString = "买入";
        }

        //获取快捷反手时买卖提示数据
        if (mTradeOrderMgr.mTradeRecordQBPC.mMMLB == '0') {
            mTradeOrderMgr.mTradeRecordKJFS.mMMLB = '0';
            kjfsString = "买入开仓";
        } else if (mTradeOrderMgr.mTradeRecordQBPC.mMMLB == '1') {
            mTradeOrderMgr.mTradeRecordKJFS.mMMLB = '1';
            kjfsString = "卖出开仓";
        }

        // The trade market and code are converted to a quote market and code so that the live
        // quote can be read for pricing.
        StringBuffer sbStockCode = new StringBuffer();
        int nMarketId = PbTradeData.GetHQMarketAndCodeFromTradeMarketAndCode(tradeMarketDes, stockcodeDes, sbStockCode, null);

        PbStockRecord stockRecord = new PbStockRecord();
        mTradeOrderMgr.getQHStockHQData(stockRecord, (short)nMarketId, sbStockCode.toString(), false);

        //平仓价
        String priceQBFS = "";
        //开仓价
        String priceKJFS = "";

        // Both legs are priced with the same saved reverse price mode. Only the side differs.
        int kjfsMode = PbPreferenceEngine.getInstance().getInt("MySettingConfig", "DefaultKJFSMode_QH", 0);
        priceQBFS = mTradeOrderMgr.getPriceBySettings(kjfsMode, stockRecord, mTradeOrderMgr.mTradeRecordQBPC.mMMLB, false);
        priceKJFS = mTradeOrderMgr.getPriceBySettings(kjfsMode, stockRecord, mTradeOrderMgr.mTradeRecordKJFS.mMMLB, false);

        // Modes 0, 1, 2 and 30 need a live quote. An empty price, one containing "--", or the
        // no-data text of -999999999 on either leg stops the reverse with an alert.
        if ((kjfsMode == 0 || kjfsMode == 2 ||
                kjfsMode == 1 || kjfsMode == 30) &&
                (TextUtils.isEmpty(priceQBFS) || priceQBFS.contains("--") || priceQBFS.equalsIgnoreCase(PbSTD.IntToString(-999999999)) ||
                        TextUtils.isEmpty(priceKJFS) || priceKJFS.contains("--") || priceKJFS.equalsIgnoreCase(PbSTD.IntToString(-999999999)))) {
            new PbAlertDialog(mActivity).builder().setTitle("提示")
                    .setMsg("无法获取正确的价格").setCancelable(false)
                    .setCanceledOnTouchOutside(false)
                    .setPositiveButton("确认", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                        }
                    }).show();
            return;
        }

        //开始组织委托数据
        PbTradeData TradeData = PbJYDataManager.getInstance().getCurrentTradeData();
        // Without current trade data no accounts can be looked up, so the method stops silently.
        if (TradeData == null) {
            return;
        }

        String strGDZH = "";
        String strXWH = "";

        mTradeOrderMgr.mTradeRecordQBPC.mWTPrice = priceQBFS;
        mTradeOrderMgr.mTradeRecordKJFS.mWTPrice = priceKJFS;

        mTradeOrderMgr.mTradeRecordQBPC.mWTSL = jypc;
        mTradeOrderMgr.mTradeRecordKJFS.mWTSL = jypc;

        // Only the close leg carries the close flag, '2' or '1'. The open leg is always '0'.
        if (bPingJin) {
            mTradeOrderMgr.mTradeRecordQBPC.mKPBZ = '2';
            maimaiString = maimaiString + "平今";
        } else {
            mTradeOrderMgr.mTradeRecordQBPC.mKPBZ = '1';
            maimaiString = maimaiString + "平仓";
        }

        mTradeOrderMgr.mTradeRecordKJFS.mKPBZ = '0';
        //组织股东号
        strGDZH = TradeData.GetGDZHFromMarket(tradeMarketDes,mTradeOrderMgr.mTradeRecordQBPC.mTBBZ);//获取下单股东号
        // Shareholder account and seat both come from the trade market. The account also depends
        // on the close leg's hedge flag, and the open leg reuses the same values.
        strXWH = TradeData.GetXWHFromMarket(tradeMarketDes);

        //记录委托信息
        mTradeOrderMgr.mTradeRecordQBPC.mGDZH = strGDZH;
        mTradeOrderMgr.mTradeRecordQBPC.mXWH = strXWH;
        mTradeOrderMgr.mTradeRecordQBPC.mSJType = '0';

        mTradeOrderMgr.mTradeRecordKJFS.mGDZH = strGDZH;
        mTradeOrderMgr.mTradeRecordKJFS.mXWH = strXWH;
        mTradeOrderMgr.mTradeRecordKJFS.mSJType = '0';
        mTradeOrderMgr.mTradeRecordKJFS.mTBBZ = tbbz;

        mTradeOrderMgr.mTradeRecordQBPC.contractName = stockName;
        mTradeOrderMgr.mTradeRecordKJFS.contractName = stockName;

        boolean isChaoyi = PbPreferenceEngine.getInstance().getBoolean("MySettingConfig", "DefaultKJFSMode_CHAOYI_QH", false);

        PbLogWriter.getInstance().addLog(PbTradeViewLog.createPositionFanshouLog(false, stockName, PbTradeDetailUtils.getTradePriceString("", kjfsMode, isChaoyi), bPingJin,
                mTradeOrderMgr.mTradeRecordQBPC, mTradeOrderMgr.mTradeRecordKJFS));

        // Seconds shown as the timer reminder in the dialog. The default is 10.
        int nTime = PbPreferenceEngine.getInstance().getInt("MySettingConfig", "KJFS_ZDCD_TIME_QH", 10);

        if (mWTConfirmDialog != null) {
            mWTConfirmDialog.dismiss();
        } else {
            mWTConfirmDialog = new PbAlertDialog(getActivity()).builder();
        }
        mWTConfirmDialog.clear();

        String strTitle = "委托确认";
        String finalKjfsString = kjfsString;

        // The reverse manager is reset before setQBFS hands it the new pair. The previous reverse
        // was already checked as finished at entry.
        PbQHKJFSManager.getInstance().reset();

        final int priceMode = mTradeOrderMgr.getPriceModeForStaticsWithParam(isChaoyi, kjfsMode);

        // With confirmation off, the close leg is sent at once. The open leg waits in the reverse
        // manager until the close reply arrives, which onDataAllReturn handles through request
        // code 11 or mKJFSRequestCodeArray.
        boolean xdcdfsSet = PbPreferenceEngine.getInstance().getBoolean("MySettingConfig", "Is_XDCDFS_Set_QH", true);
        if (!xdcdfsSet){ // 不弹确认框，直接下单
            PbQHKJFSManager.getInstance().setQBFS(mTradeOrderMgr.mTradeRecordQBPC, mTradeOrderMgr.mTradeRecordKJFS, PbJYDataManager.getInstance().getCurrentCid(),priceMode);
            mTradeOrderMgr.requestWTWithFlag(mTradeOrderMgr.mTradeRecordQBPC,false,true,this, kjfsMode, isChaoyi);
        } else {

            // In mode 30 the shown prices get a limit-down suffix for a sell leg and a limit-up
            // suffix for a buy leg. Other modes show the bare price.
            String priceQBFS_kjfs = kjfsMode == 30?mTradeOrderMgr.mTradeRecordQBPC.mMMLB == '1'?priceQBFS+"(跌停价)":priceQBFS+"(涨停价)":priceQBFS;
            String priceKJFS_kjfs = mTradeOrderMgr.mTradeRecordKJFS.mWTPrice;
            priceKJFS_kjfs = kjfsMode == 30?mTradeOrderMgr.mTradeRecordKJFS.mMMLB == '1'?priceKJFS+"(跌停价)":priceKJFS+"(涨停价)":priceKJFS;

            mWTConfirmDialog.setTitle(strTitle)
                    .setOptionInfo(stockName, mTradeOrderMgr.mTradeRecordQBPC.mStockCode, priceQBFS_kjfs, mTradeOrderMgr.mTradeRecordQBPC.mWTSL, null)
                    .setOptionJYLX(maimaiString)
                    .setKJFS()
                    .setOptionInfo_fs(stockName, mTradeOrderMgr.mTradeRecordKJFS.mStockCode, priceKJFS_kjfs, mTradeOrderMgr.mTradeRecordKJFS.mWTSL)
                    .setOptionJYLX_fs(finalKjfsString).setCancelable(false)
                    .setCanceledOnTouchOutside(false)
                    .setTimeReminder(PbSTD.IntToString(nTime))
                    .setPositiveButton("确认快捷反手", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            PbLogWriter.getInstance().addLog(PbTradeViewLog.createPopWindowClickLog(true));
                            // The pair is stored again at click time, because another reverse
                            // could have reset the manager while the dialog was open.
                            PbQHKJFSManager.getInstance().setQBFS(mTradeOrderMgr.mTradeRecordQBPC, mTradeOrderMgr.mTradeRecordKJFS, PbJYDataManager.getInstance().getCurrentCid(),priceMode);
                            mTradeOrderMgr.requestWTWithFlag(mTradeOrderMgr.mTradeRecordQBPC,false,true,PbNewTradeOrderFragment.this, kjfsMode, isChaoyi);
                        }
                    }).setNegativeButton("取消", trv -> PbLogWriter.getInstance().addLog(PbTradeViewLog.createPopWindowClickLog(false))).show();
            // Logs the dialog contents from the current contract name, which may differ from the
            // position's name.
            PbLogWriter.getInstance().addLog(PbTradeViewLog.createPopWindowLog(getContractName(), new PbTradeLocalRecord[]{mTradeOrderMgr.mTradeRecordQBPC, mTradeOrderMgr.mTradeRecordKJFS}));
        }
    }

    /**
     * 全平
     */
    private void proc_MSG_ADAPTER_QBPC_BUTTON_CLICK(Message msg) {
        // Closes one whole position at the saved close-all price mode, with or without
        // confirmation. arg1 indexes mListData_CC "data", and an out-of-range index returns
        // silently.
        PbBaiduMonitor.onButtonClick(getContext(), R.string.statis_id_trade_positions, R.string.statis_label_trade_positions, "全平");
        PbJYDataManager.getInstance().resetOnlineTime();

        int pos = msg.arg1;
        String codeName = "";
        Bundle data = msg.getData();
        if (data != null) {
            codeName = msg.getData().getString("cc_click_bundle_name", "");
        }
        if (mTradeOrderMgr.mListData_CC == null) {
            return;
        }
        JSONArray jsonArry = (JSONArray) mTradeOrderMgr.mListData_CC.get("data");
        if ((jsonArry == null) || (pos > jsonArry.size() - 1)) {
            return;
        }
        JSONObject jsonObj = (JSONObject) jsonArry.get(pos);
        if (pos < jsonArry.size()) {
            float fPrice = PbSTD.StringToValue(jsonObj.getAsString("112"));
            int nCanClose = 0;
            if (fPrice > 0) {
                nCanClose = 1;
            }
            // The close-today flag is derived in the same way as in the quick reverse. '2' selects
            // mKPBZ '2'.
            char cPingJin = '1';
            if (PbTradeData.IsTradeMarketSupportPingJin(jsonObj.getAsString("54"))) {
                String strPingJin = jsonObj.getAsString("742");
                if (strPingJin != null && !strPingJin.isEmpty()) {
                    cPingJin = strPingJin.charAt(0);
                }
            }
            boolean isPingJin = false;
            if (cPingJin == '2') {
                isPingJin = true;
            }
            if (TextUtils.isEmpty(codeName)) {
                codeName = jsonObj.getAsString("64");
            }
            if (TextUtils.isEmpty(codeName)) {
                codeName = jsonObj.getAsString("63");
            }
            String name = codeName;
            String avPrice = jsonObj.getAsString("136");
            String szAmount = jsonObj.getAsString("137");
            // A closable quantity of 0 (key "137") shows an alert and stops.
            if (PbSTD.StringToInt(szAmount) == 0) {
                new PbAlertDialog(PbActivityStack.getInstance().currentActivity())
                        .builder()
                        .setCancelable(false)
                        .setCanceledOnTouchOutside(false)
                        .setMsg("可用数量为零").
                        setNegativeButton("确定", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                            }
                        }).show();
                return;
            }
            String text = String.format("%s        均价：%s    %s张", name ,avPrice, szAmount);
            final PbTradeLocalRecord tradeRecord = new PbTradeLocalRecord();

            String stockCode;
            String stockMarket;
            JSONArray jsonArray = (JSONArray) mTradeOrderMgr.mListData_CC.get("data");
            JSONObject data1 = (JSONObject) jsonArray.get(pos);
            stockCode = data1.getAsString("63");
            stockMarket = data1.getAsString("54");
            tradeRecord.mTBBZ =data1.getAsString("119");

            tradeRecord.mStockCode =stockCode;
            tradeRecord.mMarketCode =stockMarket;
            // The close side is opposite to the position: direction '0' sells, anything else buys.
            char s = data1.getAsString("112").charAt(0);
            String szAction ="卖出" ;
            if ((s== '0')){
                tradeRecord.mMMLB = '1';//卖
            }else{
                tradeRecord.mMMLB = '0';//买
                szAction ="买入" ;
            }
            StringBuffer outCode = new StringBuffer();
            int hqMarket = PbTradeData.GetHQMarketAndCodeFromTradeMarketAndCode(stockMarket, stockCode, outCode, null);

            // 1.取得合约行情数据
            PbStockRecord report = new PbStockRecord();
            // The quote record is filled from the converted quote market and code.
            // getPriceBySettings reads it, with the final true flag that this close path passes.
            mTradeOrderMgr.getQHStockHQData(report, (short) hqMarket, outCode.toString(), false);

            // 2.获取默认的交易价格
            int QPMode = PbPreferenceEngine.getInstance().getInt(
                    "MySettingConfig",
                    "DefaultQuanPingMode_QH",
                    0);
            String szPrice = null;
            szPrice = mTradeOrderMgr.getPriceBySettings(QPMode, report, tradeRecord.mMMLB, true);

            // Modes 0, 1, 2 and 30 need a usable quote price. This uses the same empty, "--" and
            // -999999999 tests as the reverse.
            if ((QPMode == 0) || (QPMode == 2) || (QPMode == 1) ||(QPMode ==30)) {
                if (TextUtils.isEmpty(szPrice) || szPrice.contains("--")
                        || szPrice.equalsIgnoreCase(PbSTD.IntToString(-999999999))) {
                    new PbAlertDialog(mActivity).builder().setTitle("提示")
                            .setMsg("无法获取正确的价格")
                            .setCancelable(false)
                            .setCanceledOnTouchOutside(false)
                            .setPositiveButton("确认", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {

                                }
                            }).show();
                    return;
                }
            }

            tradeRecord.mWTPrice = szPrice;
            tradeRecord.mWTSL = szAmount;

          // The close flag and the action label follow the close-today flag. A hedge label is
          // appended only when hedge confirmation is on.
          if(isPingJin){
              tradeRecord.mKPBZ = '2';//平今
              szAction += "平今"+appendTaobaoString(tradeRecord.mTBBZ);
          }else{
              tradeRecord.mKPBZ = '1';//平仓
              szAction += "平仓"+appendTaobaoString(tradeRecord.mTBBZ);
          }
            if(tradeRecord.mBDFlag ==  1){
                szPrice += " 备兑";
            }

            // 日志
            boolean isChaoYi = PbPreferenceEngine.getInstance().getBoolean("MySettingConfig",
                    "DefaultQuanPingMode_CHAOYI_QH",
                    false);
            // The log price text is built from the price, the mode and the saved over-price
            // preference.
            String strPrice = PbTradeDetailUtils.getTradePriceString(szPrice, QPMode, isChaoYi);
            PbLogWriter.getInstance().addLog(createPositionListQuanPingLog(strPrice));

            String gdzh = PbJYDataManager.getInstance().getCurrentTradeData().GetGDZHFromMarket(stockMarket, tradeRecord.mTBBZ);
            String xwh = PbJYDataManager.getInstance().getCurrentTradeData().GetXWHFromMarket(stockMarket);
            tradeRecord.mGDZH = gdzh;
            tradeRecord.mXWH = xwh;
            tradeRecord.mSJType = '0';


            // 配置设置
            boolean isXDCDFSSetting = PbPreferenceEngine.getInstance().getBoolean(
                    "MySettingConfig",
                    "Is_XDCDFS_Set_QH",
                    true);
            // When the confirm preference is off, the close order goes out straight away.
            if (!isXDCDFSSetting) {
                mTradeOrderMgr.requestWTWithFlag(tradeRecord, true,true,this, QPMode, isChaoYi);
            }
            else {
                if (mWTConfirmDialog != null) {
                    mWTConfirmDialog.dismiss();
                } else {
                    mWTConfirmDialog = new PbAlertDialog(getActivity()).builder();
                }

                // 涨跌停价模式下标注价格类型
              String szPrice1 = szPrice;
                // Mode 30 labels the dialog price with the limit side. The record price itself
                // stays bare.
                if (QPMode == 30){
                    if ( tradeRecord.mMMLB == '1'){
                        szPrice1 += "(跌停价)";
                    }else{
                        szPrice1 += "(涨停价)";
                    }
                }
                mWTConfirmDialog.clear();
                mWTConfirmDialog.setTitle("委托确认")
                        .setOptionInfo(name, tradeRecord.mStockCode, szPrice1, tradeRecord.mWTSL, null)
                        .setOptionJYLX(szAction)
                        .setCancelable(false).setCanceledOnTouchOutside(false)
                        .setPositiveButton("确认"+szAction, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                PbLogWriter.getInstance().addLog(PbTradeViewLog.createPopWindowClickLog(true));
                                // Sent only if the user confirms. Cancelling only writes a log
                                // line.
                                mTradeOrderMgr.requestWTWithFlag(tradeRecord, true,true, PbNewTradeOrderFragment.this, QPMode, isChaoYi);
                            }
                        }).setNegativeButton("取消", v -> PbLogWriter.getInstance().addLog(PbTradeViewLog.createPopWindowClickLog(false))).show();

                String szCode = getContractName();
                PbLogWriter.getInstance().addLog(PbTradeViewLog.createPopWindowLog(szCode, tradeRecord));
            }
        }
    }

    /**
     * The position index is stored in mPos before the login-type check, because processZSZY reads
     * it later from the callback.
     */
    private void proc_MSG_ADAPTER_ZSZY_BUTTON_CLICK(Message msg) {
        PbBaiduMonitor.onButtonClick(getContext(), R.string.statis_id_trade_positions, R.string.statis_label_trade_positions, "止损止盈");

        PbUser currentUser = PbJYDataManager.getInstance().getCurrentUser();
        if (currentUser != null) {
            String sType = currentUser.getLoginType();
            mTradeOrderMgr.mPos = msg.arg1;
            PbYTZUtils.checkCondition(sType, () -> {
                processZSZY();
            });
        }
    }

    /**
     * 持仓选择
     *
     * @param clickPos 点击的持仓位置
     */
    private void proc_MSG_OPTION_CC_CHOOSE(int clickPos) {
        // Clears the detail and trend pages first, so stale data is not shown while the new
        // contract loads.
        clearDetailView();
        clearTrendView();
        PbBaiduMonitor.onButtonClick(getContext(),R.string.statis_id_trade_positions, R.string.statis_label_trade_positions, "点击合约");

        int nClickStockIndex = clickPos;
        int hqMarket;
        String stockCode;
        String stockMarket;
        String szAmount;

        PbStockRecord report = new PbStockRecord();

        JSONArray jsonArry = (JSONArray) mTradeOrderMgr.mListData_CC.get("data");
        if (jsonArry == null) {
            return;
        }

        // An index past the end of the position list is ignored.
        if (nClickStockIndex > jsonArry.size() - 1)
            return;

        // Tapping the selected row again deselects it (index -1). Tapping another row selects that
        // row.
        if (mTradeOrderMgr.mCCSelectedIndex == nClickStockIndex) {
            mTradeOrderMgr.mCCSelectedIndex = -1;
        } else {
            mTradeOrderMgr.mCCSelectedIndex = nClickStockIndex;
        }
        JSONObject jsonObj = (JSONObject) jsonArry.get(nClickStockIndex);
        stockCode = jsonObj.getAsString("63");
        stockMarket = jsonObj.getAsString("54");
        szAmount = jsonObj.getAsString("137");

        float fPrice = PbSTD.StringToValue(jsonObj.getAsString("112"));
        int nCanClose = 0;
        if (fPrice > 0) {
            nCanClose = 1;
        }

        char cPingJin = '1';
        if (PbTradeData.IsTradeMarketSupportPingJin(stockMarket)) {
            String strPingJin = jsonObj.getAsString("742");
            if (strPingJin != null && !strPingJin.isEmpty()) {
                cPingJin = strPingJin.charAt(0);
            }
        }

        StringBuffer outCode = new StringBuffer();
        hqMarket = PbTradeData.GetHQMarketAndCodeFromTradeMarketAndCode(stockMarket, stockCode, outCode, null);

        PbCodeInfo codeInfo = new PbCodeInfo();
        boolean bChange = false;
        // With a quote record, its ids and group flag become the current option. Without one, the
        // raw converted code and market are used. The change check runs in both branches before
        // setCurrentOption, because it compares against the option that call replaces.
        if (mTradeOrderMgr.getQHStockHQData(report, (short) hqMarket, outCode.toString(), false)) {
            codeInfo.ContractID = report.ContractID;
            codeInfo.MarketID = report.MarketID;
            codeInfo.GroupFlag = report.GroupFlag;

            bChange = isContractChanged(codeInfo);
            PbGlobalData.getInstance().setCurrentOption(codeInfo);
            resetFOKFAKStatus();
        }
        else {
            codeInfo.ContractID = outCode.toString();
            codeInfo.MarketID = (short) hqMarket;
            bChange = isContractChanged(codeInfo);
            PbGlobalData.getInstance().setCurrentOption(codeInfo);
            resetFOKFAKStatus();
        }


        // 合约变化时重置交易类型
        if (bChange) {
            // A new contract resets the trade-type selection to 201.
            viewHolder.setTransTypeChecked(201);
        }

        // 获取名称
        PbNameTableItem nameItem = PbHQDataManager.getInstance()
                .getNameTableItem(codeInfo.MarketID, codeInfo.ContractID);
        // An unknown name-table entry clears the order panel instead of loading the contract.
        if (nameItem != null) {
            boolean bPingJin = PbDataTools.isStockQH(nameItem.MarketID,
                    nameItem.GroupFlag);
            // The futures test result is passed negated as the option flag to the quantity helper.
            // In three-key open mode the helper gives the default order size. Otherwise the
            // closable quantity from key "137" is used.
            String amount = getAmoutIn3KeyMode(stockCode, !bPingJin, szAmount);
            String tbbz = jsonObj.getAsString("119");
            onPositionDataChange(amount, tbbz);
        } else {
            viewHolder.clearTradeOption();
        }
    }

    /**
     * 自选选择
     *
     * @param clickPos 点击的自选位置
     */
    private void proc_MSG_OPTION_SELF_CHOOSE(int clickPos) {
        // Setting mSelfSearch makes the next contract-name text change skip the clearing logic in
        // OptionTextWatcher, which consumes the flag.
        mTradeOrderMgr.mSelfSearch = true;
        clearDetailView();
        clearTrendView();

        ArrayList<PbCodeInfo> mSelfList = PbNewSelfDataManager.getInstance().getAllSelfStockList();

        ArrayList<PbCodeInfo> filterList = new ArrayList<>();
        // A copy is filtered, so the manager's self list is not changed.
        filterList.addAll(mSelfList);

        // 移除掉没有行情的，或者不是期货、期货期权、股指期权的
        for (int i = filterList.size() - 1; i >= 0; i--) {
            // Removing while walking backwards keeps the remaining indices valid. Contracts with
            // no name-table entry, or outside the futures, futures-option and index-option groups,
            // are dropped. clickPos is read as an index into this filtered list.
            PbCodeInfo codeInfo = filterList.get(i);
            PbNameTableItem item = PbHQDataManager.getInstance().getNameTableItem(codeInfo.MarketID, codeInfo.ContractID);
            if (item == null) {
                filterList.remove(i);
            } else {
                if (!PbDataTools.isStockQH(item.MarketID, item.GroupFlag)
                        && !PbDataTools.isStockQHQiQuan(item.MarketID, item.GroupFlag)
                        && !PbDataTools.isStockGZQiQuan(item.MarketID, item.GroupFlag)) {
                    filterList.remove(i);
                }
            }
        }

        // A position past the end of the filtered list does nothing.
        if (clickPos < filterList.size()) {

            PbCodeInfo mSelfCodeInfo = filterList.get(clickPos);
            // The change is checked against the tapped contract, before any switch to an
            // underlying.
            boolean bChange = isContractChanged(mSelfCodeInfo);


            // For rule type 1 the base-info record may name an underlying contract. When that
            // contract has a name-table entry, it replaces the tapped contract as the current
            // option.
            int nRuleType = PbFuturesConfigBean.getInstance().getRuleType(mSelfCodeInfo.MarketID, mSelfCodeInfo.ContractID);
            PbFutureBaseInfoRecord futureBaseInfoRecord = new PbFutureBaseInfoRecord();
            if(nRuleType == 1)
            {
                PbHQDataManager.getInstance().getFutureBaseInfo(futureBaseInfoRecord,mSelfCodeInfo.MarketID,mSelfCodeInfo.ContractID);
            }

            PbNameTableItem pbTempNameTableItem = null;
            PbCodeInfo pbTempCodeInfo = null;
            if((!TextUtils.isEmpty(futureBaseInfoRecord.StockCode)) && futureBaseInfoRecord.StockMarket >0)
            {
                 pbTempNameTableItem = PbHQDataManager.getInstance().getNameTableItem(futureBaseInfoRecord.StockMarket, futureBaseInfoRecord.StockCode);
                if (pbTempNameTableItem != null)
                {
                    pbTempCodeInfo = new PbCodeInfo();
                    pbTempCodeInfo.MarketID = pbTempNameTableItem.MarketID;
                    pbTempCodeInfo.ContractID = pbTempNameTableItem.ContractID;
                    pbTempCodeInfo.GroupOffset = pbTempNameTableItem.GroupOffset;
                    pbTempCodeInfo.GroupFlag = pbTempNameTableItem.GroupFlag;
                    pbTempCodeInfo.ContractName = pbTempNameTableItem.ContractName;
                }
            }
            mSelfCodeInfo = (pbTempCodeInfo != null) ? pbTempCodeInfo : mSelfCodeInfo;

            // A self-list choice always clears the position row selection.
            PbGlobalData.getInstance().setCurrentOption(mSelfCodeInfo);
            mTradeOrderMgr.mCCSelectedIndex = -1;

            resetFOKFAKStatus();

            // A sellable quantity of exactly "0" is shown as an empty amount field.
            String szAmount = mTradeOrderMgr.getKeYong(mSelfCodeInfo);
            if (szAmount.equalsIgnoreCase("0")) {
                szAmount = "";
            }
            // 合约变化时重置交易类型
            if (bChange) {
                viewHolder.setTransTypeChecked(201);
            }

            onSelfDataChange(szAmount);
            // Subscribes to quotes for the contract that was finally chosen, after any switch to
            // an underlying.
            mTradeOrderMgr.requestHQPushData(mSelfCodeInfo, null, mViewType);
        }
    }

    /**
     * Loads a contract tapped in the deal list. obj must be a JSONObject with "pbMarket" and
     * "pbCode". A cast error leaves the defaults in place, and an unknown contract returns before
     * any state changes.
     */
    private void proc_MSG_TRADE_CJ_CHOOSE(Object obj) {
        if (obj == null) {
            return;
        }
        JSONObject jo = (JSONObject) obj;

        PbCodeInfo cj = new PbCodeInfo();
        try {
            Integer it = (Integer) jo.get("pbMarket");
            if (it != null) {
                cj.MarketID = (short) (int) it;
            }
            cj.ContractID = jo.getAsString("pbCode");
        } catch (Exception ex) {
        }

        PbNameTableItem item = PbHQDataManager.getInstance()
                .getNameTableItem(cj.MarketID, cj.ContractID);
        if (item == null) {
            return;
        }
        // From here the steps follow proc_MSG_OPTION_SELF_CHOOSE, including the rule-type-1 switch
        // to an underlying, without the self-list filtering.
        mTradeOrderMgr.mSelfSearch = true;
        clearDetailView();
        clearTrendView();


        PbCodeInfo mSelfCodeInfo = cj;
        boolean bChange = isContractChanged(mSelfCodeInfo);


        int nRuleType = PbFuturesConfigBean.getInstance().getRuleType(mSelfCodeInfo.MarketID, mSelfCodeInfo.ContractID);
        PbFutureBaseInfoRecord futureBaseInfoRecord = new PbFutureBaseInfoRecord();
        if(nRuleType == 1)
        {
            PbHQDataManager.getInstance().getFutureBaseInfo(futureBaseInfoRecord,mSelfCodeInfo.MarketID,mSelfCodeInfo.ContractID);
        }

        PbNameTableItem pbTempNameTableItem = null;
        PbCodeInfo pbTempCodeInfo = null;
        if((!TextUtils.isEmpty(futureBaseInfoRecord.StockCode)) && futureBaseInfoRecord.StockMarket >0)
        {
            pbTempNameTableItem = PbHQDataManager.getInstance().getNameTableItem(futureBaseInfoRecord.StockMarket, futureBaseInfoRecord.StockCode);
            if (pbTempNameTableItem != null)
            {
                pbTempCodeInfo = new PbCodeInfo();
                pbTempCodeInfo.MarketID = pbTempNameTableItem.MarketID;
                pbTempCodeInfo.ContractID = pbTempNameTableItem.ContractID;
                pbTempCodeInfo.GroupOffset = pbTempNameTableItem.GroupOffset;
                pbTempCodeInfo.GroupFlag = pbTempNameTableItem.GroupFlag;
                pbTempCodeInfo.ContractName = pbTempNameTableItem.ContractName;
            }
        }
        mSelfCodeInfo = (pbTempCodeInfo != null) ? pbTempCodeInfo : mSelfCodeInfo;

        PbGlobalData.getInstance().setCurrentOption(mSelfCodeInfo);
        mTradeOrderMgr.mCCSelectedIndex = -1;

        resetFOKFAKStatus();

        String szAmount = mTradeOrderMgr.getKeYong(mSelfCodeInfo);
        if (szAmount.equalsIgnoreCase("0")) {
            szAmount = "";
        }
        // 合约变化时重置交易类型
        if (bChange) {
            viewHolder.setTransTypeChecked(201);
        }

        onSelfDataChange(szAmount);
        mTradeOrderMgr.requestHQPushData(mSelfCodeInfo, null, mViewType);
    }

    /**
     * @param stock 搜索合约或自选合约返回信息
     */
    private void processSearchResult(PbStockSearchDataItem stock) {
        // Applies a chosen search result. A null result leaves codeInfo null, which counts as a
        // contract change, and null then becomes the current option.
        PbCodeInfo codeInfo = null;
        if (stock != null) {
            codeInfo = new PbCodeInfo();
            codeInfo.ContractID = stock.code;
            codeInfo.MarketID = stock.market;
            codeInfo.GroupOffset = stock.groupOffset;
            codeInfo.ContractName = stock.name;
        }
        // A searched contract always clears the position row selection.
        mTradeOrderMgr.mCCSelectedIndex = -1;


        // 合约变化时重置交易类型
        if (isContractChanged(codeInfo)) {
            viewHolder.setTransTypeChecked(201);
        }

        PbGlobalData.getInstance().setCurrentOption(codeInfo);

        resetFOKFAKStatus();

        // The contract is loaded first. The saved entrust and surplus modes are then reloaded so
        // the price field shows the default label.
        onContractSearchDataChange();
        mTradeOrderMgr.loadEntrustPriceMode();
        mTradeOrderMgr.loadSurplusMode();

        // mSellWTPriceMode must be a valid index into sKjbjTypesSH at this point.
        mTradeOrderMgr.setPriceEditContent(PbQqSJPopWindow.sKjbjTypesSH[mTradeOrderMgr.mSellWTPriceMode], viewHolder.getTradePrice(), mPriceKeyboad, viewHolder);
        viewHolder.updateHQView(mIsViewReady, "", false, mPriceKeyboad);

        // Quote push, detail and trend requests follow for the newly loaded contract.
        mTradeOrderMgr.requestHQPushData(mTradeOrderMgr.mOptionCodeInfo, null, mViewType);
        mTradeOrderMgr.requestDetail();
        mTradeOrderMgr.requestTrendLine();

        // 若设置为自动切换，则选中对应的底部页签
        if (PbSettingDataManager.isQhTradeTabAuto()) {
            setBottomViewChecked(6);
        }
    }

    /**
     * Shows the confirmation for a net-position order that processZdWT split into up to three
     * legs: close-today (PJ), close (PC) and open. Only legs with a positive quantity are shown
     * and sent. With no positive leg no dialog appears. The parameter is not read.
     */
    private void processZDWTDialog(PbTradeLocalRecord jyRecord2) {
        String title = "委托确认";
        PbTradeLocalRecord recordPJ = new PbTradeLocalRecord();
        PbTradeLocalRecord recordPC = new PbTradeLocalRecord();

        // 位标志：0x04 平今，0x02 平仓，0x01 开仓
        byte status = 0;
        // status gets one bit per non-empty leg and num counts them. For example, PJ 0, PC 2 and
        // open 3 give status 0x03 and num 2.
        int num = 0;
        if ((int) PbSTD.StringToValue(mTradeOrderMgr.mTradeRecordZDWTPJ.mWTSL) > 0) {
            status |= 0x04;
            num++;
        }
        if ((int) PbSTD.StringToValue(mTradeOrderMgr.mTradeRecordZDWTPC.mWTSL) > 0) {
            status |= 0x02;
            num++;
        }
        if ((int) PbSTD.StringToValue(mTradeOrderMgr.mTradeRecordZDWT.mWTSL) > 0) {
            status |= 0x01;
            num++;
        }
        String tradeType = "";
        // Every leg is shown at the open leg's price. With FAK it reads, for example, "限价3500
        // FAK", and in TAS state 2 it gets a "TAS" prefix.
        String orderPrice = mTradeOrderMgr.mTradeRecordZDWT.mWTPrice;
        if (mTradeOrderMgr.mbFok) {
            orderPrice = String.format("限价%s FOK", orderPrice);
        } else if (mTradeOrderMgr.mbFak) {
            orderPrice = String.format("限价%s FAK", orderPrice);
        } else if (mTradeOrderMgr.mbGis) {
            orderPrice = String.format("限价%s GIS", orderPrice);
        }

        if (mTradeOrderMgr.mTASState == 2) {
            orderPrice = "TAS" + orderPrice;
        }

        // All three legs: one dialog with three sections.
        if (num == 3) {
            // 开仓交易类型
            String kc = "";
            // 平仓交易类型
            String pc = "";
            // 平今交易类型
            String pj = "";

            if (mTradeOrderMgr.mTradeRecordZDWTPJ.mMMLB == '0') {
                pj = "买入平今(净仓)" + appendTaobaoString(mTradeOrderMgr.mTradeRecordZDWTPJ.mTBBZ);
            } else if (mTradeOrderMgr.mTradeRecordZDWTPJ.mMMLB == '1') {
                pj = "卖出平今(净仓)" + appendTaobaoString(mTradeOrderMgr.mTradeRecordZDWTPJ.mTBBZ);
            }
            if (mTradeOrderMgr.mTradeRecordZDWTPC.mMMLB == '0') {
                pc = "买入平仓(净仓)" + appendTaobaoString(mTradeOrderMgr.mTradeRecordZDWTPC.mTBBZ);
            } else if (mTradeOrderMgr.mTradeRecordZDWTPC.mMMLB == '1') {
                pc = "卖出平仓(净仓)" + appendTaobaoString(mTradeOrderMgr.mTradeRecordZDWTPC.mTBBZ);
            }
            if (mTradeOrderMgr.mTradeRecordZDWT.mMMLB == '0') {
                kc = "买入开仓" + appendTaobaoString(mTradeOrderMgr.mTradeRecordZDWT.mTBBZ);
            } else if (mTradeOrderMgr.mTradeRecordZDWT.mMMLB == '1') {
                kc = "卖出开仓" + appendTaobaoString(mTradeOrderMgr.mTradeRecordZDWT.mTBBZ);
            }
            mWTConfirmDialog.clear();
            // The preset stop-loss/take-profit spread is taken from the open leg and from the
            // screen-level hedge flag mTbbz. It is non-null only for a '1' open.
            boolean openFlag = mTradeOrderMgr.mTradeRecordZDWT.mKPBZ == '0';
            boolean isBuy = mTradeOrderMgr.mTradeRecordZDWT.mMMLB == '0';
            //获取当前用户设置
            PbPresetZSZYSpreadManager.ZSZYSpread spread =
                    getSettingOpenZSZY(mTradeOrderMgr.mTbbz.equals(String.valueOf('1')), openFlag);
            String[] zszyddString = PbOpenZSHelper.getInstance().getZSZYDialogString(spread, isBuy);
            mWTConfirmDialog.setTitle(title)
                    .setOptionInfo(
                            mTradeOrderMgr.mOptionData.ContractName,
                            mTradeOrderMgr.mOptionData.ExchContractID,
                            orderPrice,
                            mTradeOrderMgr.mTradeRecordZDWTPJ.mWTSL,
                            null)
                    .setOptionJYLX(pj)
                    .setKJFS()
                    .setOptionInfo_fs(
                            mTradeOrderMgr.mOptionData.ContractName,
                            mTradeOrderMgr.mOptionData.ExchContractID,
                            orderPrice,
                            mTradeOrderMgr.mTradeRecordZDWTPC.mWTSL)
                    .setOptionJYLX_fs(pc)
                    .setKJZD()
                    .setOptionInfo_zd(
                            mTradeOrderMgr.mOptionData.ContractName,
                            mTradeOrderMgr.mOptionData.ExchContractID,
                            orderPrice,
                            mTradeOrderMgr.mTradeRecordZDWT.mWTSL)
                    .setOptionJYLX_zd(kc)
                    .setOptionZS_zd(zszyddString)
                    .setCancelable(false)
                    .setCanceledOnTouchOutside(false)
                    .setPositiveButton("确认", new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            PbLogWriter.getInstance().addLog(PbTradeViewLog.createPopWindowClickLog(true,true));
                            // Legs are sent in the order close-today, close, open. Only the open
                            // leg asks for the preset stop-loss/take-profit, and only when a
                            // spread exists.
                            mTradeOrderMgr.requestWTAuto(mTradeOrderMgr.mTradeRecordZDWTPJ, false, false, PbNewTradeOrderFragment.this);
                            mTradeOrderMgr.requestWTAuto(mTradeOrderMgr.mTradeRecordZDWTPC, false, false, PbNewTradeOrderFragment.this);
                            mTradeOrderMgr.requestWTAuto(mTradeOrderMgr.mTradeRecordZDWT, false, spread != null, PbNewTradeOrderFragment.this);

                            // Order-type flags apply to one submission only, so they are cleared
                            // after sending.
                            resetFOKFAKStatus();
                        }
                    })
                    .setNegativeButton("取消", view -> {
                        PbLogWriter.getInstance().addLog(PbTradeViewLog.createPopWindowClickLog(false,true));
                    })
                    .show();
            PbLogWriter.getInstance().addLog(PbTradeViewLog.createPopWindowLogAuto(getContractName(), zszyddString, mTradeOrderMgr.mTradeRecordZDWTPJ, mTradeOrderMgr.mTradeRecordZDWTPC, mTradeOrderMgr.mTradeRecordZDWT));
        }
        // Two legs: recordPJ and recordPC hold the first and second leg, whatever their names say.
        // 0x06 gives close-today then close, 0x05 close-today then open, 0x03 close then open.
        if (num == 2) {
            recordPJ.clear();
            recordPC.clear();
            if (status == (0x04 | 0x02)) {
                recordPJ.copy(mTradeOrderMgr.mTradeRecordZDWTPJ);
                recordPC.copy(mTradeOrderMgr.mTradeRecordZDWTPC);
            } else {
                if (status == (0x04 | 0x01)) {
                    recordPJ.copy(mTradeOrderMgr.mTradeRecordZDWTPJ);
                    recordPC.copy(mTradeOrderMgr.mTradeRecordZDWT);
                } else if (status == (0x02 | 0x01)) {
                    recordPJ.copy(mTradeOrderMgr.mTradeRecordZDWTPC);
                    recordPC.copy(mTradeOrderMgr.mTradeRecordZDWT);
                }
            }

            // 第一笔委托的交易类型
            String firstJYLX = "";
            // 第二笔委托的交易类型
            String secondJYLX = "";

            // The labels are chosen with the same status cases as the copies above, so each label
            // matches its leg.
            if (status == (0x04 | 0x02)) {
                if (mTradeOrderMgr.mTradeRecordZDWTPJ.mMMLB == '0') {
                    firstJYLX = "买入平今(净仓)" + appendTaobaoString(mTradeOrderMgr.mTradeRecordZDWTPJ.mTBBZ);
                } else if (mTradeOrderMgr.mTradeRecordZDWTPJ.mMMLB == '1') {
                    firstJYLX = "卖出平今(净仓)" + appendTaobaoString(mTradeOrderMgr.mTradeRecordZDWTPJ.mTBBZ);
                }
                if (mTradeOrderMgr.mTradeRecordZDWTPC.mMMLB == '0') {
                    secondJYLX = "买入平仓(净仓)" + appendTaobaoString(mTradeOrderMgr.mTradeRecordZDWTPC.mTBBZ);
                } else if (mTradeOrderMgr.mTradeRecordZDWTPC.mMMLB == '1') {
                    secondJYLX = "卖出平仓(净仓)" + appendTaobaoString(mTradeOrderMgr.mTradeRecordZDWTPC.mTBBZ);
                }
            } else {
                if (status == (0x04 | 0x01)) {
                    if (mTradeOrderMgr.mTradeRecordZDWTPJ.mMMLB == '0') {
                        firstJYLX = "买入平今(净仓)" + appendTaobaoString(mTradeOrderMgr.mTradeRecordZDWTPJ.mTBBZ);
                    } else if (mTradeOrderMgr.mTradeRecordZDWTPJ.mMMLB == '1') {
                        firstJYLX = "卖出平今(净仓)" + appendTaobaoString(mTradeOrderMgr.mTradeRecordZDWTPJ.mTBBZ);
                    }
                    if (mTradeOrderMgr.mTradeRecordZDWT.mMMLB == '0') {
                        secondJYLX = "买入开仓" + appendTaobaoString(mTradeOrderMgr.mTradeRecordZDWT.mTBBZ);
                    } else if (mTradeOrderMgr.mTradeRecordZDWT.mMMLB == '1') {
                        secondJYLX = "卖出开仓" + appendTaobaoString(mTradeOrderMgr.mTradeRecordZDWT.mTBBZ);
                    }
                } else if (status == (0x02 | 0x01)) {
                    if (mTradeOrderMgr.mTradeRecordZDWTPC.mMMLB == '0') {
                        firstJYLX = "买入平仓(净仓)" + appendTaobaoString(mTradeOrderMgr.mTradeRecordZDWTPC.mTBBZ);
                    } else if (mTradeOrderMgr.mTradeRecordZDWTPC.mMMLB == '1') {
                        firstJYLX = "卖出平仓(净仓)" + appendTaobaoString(mTradeOrderMgr.mTradeRecordZDWTPC.mTBBZ);
                    }
                    if (mTradeOrderMgr.mTradeRecordZDWT.mMMLB == '0') {
                        secondJYLX = "买入开仓" + appendTaobaoString(mTradeOrderMgr.mTradeRecordZDWT.mTBBZ);
                    } else if (mTradeOrderMgr.mTradeRecordZDWT.mMMLB == '1') {
                        secondJYLX = "卖出开仓" + appendTaobaoString(mTradeOrderMgr.mTradeRecordZDWT.mTBBZ);
                    }
                }
            }
            mWTConfirmDialog.clear();
            // The spread is taken from the second leg. That leg is the only one that can be an
            // open, in the 0x05 and 0x03 cases.
            boolean openFlag = recordPC.mKPBZ == '0';
            boolean isBuy = recordPC.mMMLB == '0';
            //获取当前用户设置
            PbPresetZSZYSpreadManager.ZSZYSpread spread =
                    getSettingOpenZSZY(recordPC.mTBBZ.equals(String.valueOf('1')), openFlag);
            String[] zszyddString = PbOpenZSHelper.getInstance().getZSZYDialogString(spread, isBuy);
            mWTConfirmDialog.setTitle(title)
                    .setOptionInfo(
                            mTradeOrderMgr.mOptionData.ContractName,
                            mTradeOrderMgr.mOptionData.ExchContractID,
                            orderPrice,
                            recordPJ.mWTSL,
                            null
                    )
                    .setOptionJYLX(firstJYLX)
                    .setKJFS()
                    .setOptionInfo_fs(
                            mTradeOrderMgr.mOptionData.ContractName,
                            mTradeOrderMgr.mOptionData.ExchContractID,
                            orderPrice,
                            recordPC.mWTSL
                    )
                    .setOptionJYLX_fs(secondJYLX)
                    .setCancelable(false)
                    // 止盈止损信息
                    .setOptionZS_fs(zszyddString)
                    .setCanceledOnTouchOutside(false)
                    .setPositiveButton("确认", new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            PbLogWriter.getInstance().addLog(PbTradeViewLog.createPopWindowClickLog(true,true));
                            // The first leg never carries a spread. The second carries it only
                            // when one exists.
                            mTradeOrderMgr.requestWTAuto(recordPJ, false, false, PbNewTradeOrderFragment.this);
                            mTradeOrderMgr.requestWTAuto(recordPC, false, spread != null, PbNewTradeOrderFragment.this);

                            resetFOKFAKStatus();
                        }
                    })
                    .setNegativeButton("取消", view -> {
                        PbLogWriter.getInstance().addLog(PbTradeViewLog.createPopWindowClickLog(false,true));
                    })
                    .show();
            PbLogWriter.getInstance().addLog(PbTradeViewLog.createPopWindowLogAuto(getContractName(), zszyddString, recordPJ, recordPC));
        }
        // One leg: it is copied into recordPJ, and isClose marks whether it is a close for the
        // log.
        if (num == 1) {
            recordPJ.clear();
            boolean isClose = false;
            if (status == 0x04) {
                recordPJ.copy(mTradeOrderMgr.mTradeRecordZDWTPJ);
                if (mTradeOrderMgr.mTradeRecordZDWTPJ.mMMLB == '0') {
                    tradeType = "买入平今(净仓)" + appendTaobaoString(mTradeOrderMgr.mTradeRecordZDWTPJ.mTBBZ);
                } else if (mTradeOrderMgr.mTradeRecordZDWTPJ.mMMLB == '1') {
                    tradeType = "卖出平今(净仓)" + appendTaobaoString(mTradeOrderMgr.mTradeRecordZDWTPJ.mTBBZ);
                }
                isClose = true;
            } else {
                if (status == 0x02) {
                    recordPJ.copy(mTradeOrderMgr.mTradeRecordZDWTPC);
                    if (mTradeOrderMgr.mTradeRecordZDWTPC.mMMLB == '0') {
                        tradeType = "买入平仓(净仓)" + appendTaobaoString(mTradeOrderMgr.mTradeRecordZDWTPC.mTBBZ);
                    } else if (mTradeOrderMgr.mTradeRecordZDWTPC.mMMLB == '1') {
                        tradeType = "卖出平仓(净仓)" + appendTaobaoString(mTradeOrderMgr.mTradeRecordZDWTPC.mTBBZ);
                    }
                    isClose = true;
                } else if (status == 0x01) {
                    recordPJ.copy(mTradeOrderMgr.mTradeRecordZDWT);
                    if (mTradeOrderMgr.mTradeRecordZDWT.mMMLB == '0') {
                        tradeType = "买入开仓" + appendTaobaoString(mTradeOrderMgr.mTradeRecordZDWT.mTBBZ);
                    } else if (mTradeOrderMgr.mTradeRecordZDWT.mMMLB == '1') {
                        tradeType = "卖出开仓" + appendTaobaoString(mTradeOrderMgr.mTradeRecordZDWT.mTBBZ);
                    }
                }
            }
            mWTConfirmDialog.clear();
            // A single leg can get a spread only when it is an open with hedge flag '1'.
            boolean isOpenFlag = recordPJ.mKPBZ == '0';
            boolean isBuy = recordPJ.mMMLB == '0';
            //获取当前用户设置
            PbPresetZSZYSpreadManager.ZSZYSpread spread =
                    getSettingOpenZSZY(recordPJ.mTBBZ.equals(String.valueOf('1')), isOpenFlag);
            String[] zszyddString = PbOpenZSHelper.getInstance().getZSZYDialogString(spread, isBuy);
            final boolean isCloseOrder = isClose;
            mWTConfirmDialog.setTitle(title)
                    .setOptionInfo(
                            mTradeOrderMgr.mOptionData.ContractName,
                            mTradeOrderMgr.mOptionData.ExchContractID,
                            orderPrice,
                            recordPJ.mWTSL,
                            null
                    )
                    .setOptionJYLX(tradeType)
                    .setCancelable(false)
                    .setOptionZS(zszyddString)
                    .setCanceledOnTouchOutside(false)
                    .setPositiveButton("确认", new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            PbLogWriter.getInstance().addLog(PbTradeViewLog.createPopWindowClickLog(true,isCloseOrder));
                            // The single-leg path passes true as the first requestWTAuto argument,
                            // where the multi-leg paths pass false.
                            mTradeOrderMgr.requestWTAuto(recordPJ, true, spread != null, PbNewTradeOrderFragment.this);
                        }
                    })
                    .setNegativeButton("取消", view -> {
                        PbLogWriter.getInstance().addLog(PbTradeViewLog.createPopWindowClickLog(false,isCloseOrder));
                    })
                    .show();
            PbLogWriter.getInstance().addLog(PbTradeViewLog.createPopWindowLog(isClose, getContractName(), zszyddString, recordPJ));
        }
    }

    /**
     * Opens stop-loss/take-profit handling for the position at mPos. Without an existing entry it
     * goes straight to the add page. With one, it offers add, modify-list or cancel. A missing
     * list or an out-of-range index returns silently.
     */
    private void processZSZY() {
        HashMap listData = mTradeOrderMgr.mListData_CC;
        if (listData == null) {
            return;
        }
        JSONArray mListData_CC_DataList = (JSONArray) listData.get("data");
        if (mListData_CC_DataList == null) {
            return;
        }
        if (mTradeOrderMgr.mPos < 0
                || mTradeOrderMgr.mPos > mListData_CC_DataList.size() - 1) {
            return;
        }

        final JSONObject record = (JSONObject) mListData_CC_DataList.get(mTradeOrderMgr.mPos);
        if (mTradeOrderMgr.mPos >= mListData_CC_DataList.size())
            return;

        String marketId = record.getAsString("54");
        String contractId = record.getAsString("63");
        String direction = record.getAsString("112");
        // The existence check uses the trade market id, contract id and direction of the position.
        boolean hasZSZY = PbYunJYManager.getInstance((PbHandler) mBaseHandler).hasZSZY(marketId, contractId, direction);
        PbJYDataManager.getInstance().resetOnlineTime();
        // 缺少交易模式时默认为 '0'
        String tradeModeValue = record.getAsString("742");
        String tradeMode = tradeModeValue != null ? tradeModeValue : String.valueOf('0');
        if(!hasZSZY){
            StringBuffer contractCodeBuf = new StringBuffer();
            StringBuffer marketCodeBuf = new StringBuffer();
            // The web page receives the quote market number and the converted quote code, not the
            // trade market and code.
            String HQMarketNo = String.valueOf(PbTradeData.GetHQMarketAndCodeFromTradeMarketAndCode(marketId, contractId, contractCodeBuf, marketCodeBuf));
            PbYTZUtils.startZXZYTransactionActivity(mActivity, true, HQMarketNo, contractCodeBuf.toString(), "web0/modules/stopProfit/index.html#/slAdd?", direction, tradeMode, null);
        }else {
            StringBuffer contractCodeBuf = new StringBuffer();
            StringBuffer marketCodeBuf = new StringBuffer();
            String HQMarketNo = String.valueOf(PbTradeData.GetHQMarketAndCodeFromTradeMarketAndCode(marketId, contractId, contractCodeBuf, marketCodeBuf));
            // This dialog can be cancelled with back, unlike the order dialogs. Only "modify"
            // opens the list page. "Add" opens the same page as the first branch.
            new PbAlertDialog(getContext())
                    .builder()
                    .setMsg("该合约已存在止损止盈")
                    .setCancelable(true)
                    .setCanceledOnTouchOutside(false)
                    .setButton1("新增", new View.OnClickListener() {
                        public void onClick(View view) {
                            PbYTZUtils.startZXZYTransactionActivity(mActivity, true, HQMarketNo, contractCodeBuf.toString(),
                                    "web0/modules/stopProfit/index.html#/slAdd?", direction, tradeMode, null);
                        }
                    })
                    .setButton2("修改", new View.OnClickListener() {
                        public void onClick(View view) {
                            PbYTZUtils.startZSZYListPage(mActivity, "web0/modules/stopProfit/index.html#/mobileList/1");
                        }
                    })
                    .setButton3("取消", new View.OnClickListener() {
                        public void onClick(View view) {}
                    })
                    .show();
        }
    }

    /**
     * 用于 在 5S内不重复请求，可开数量接口
     * **/
    public boolean bNeedDelayReqCanOpenNum = false;

    /**
     * Clears the quantity-refresh throttle at once. updateOptionData calls this so that a new
     * contract always triggers a refresh.
     */
    private void recoverKMSLRequest() {
        bNeedDelayReqCanOpenNum = false;
    }

    /**
     * Throttled refresh of the sellable quantities: at most one per 5 s window. The flag is set,
     * the view is reset, a request is scheduled 100 ms out, and a delayed post clears the flag
     * 5000 ms later.
     */
    private void refreshKMSLAmount() {
        if (bNeedDelayReqCanOpenNum)
            return;
        bNeedDelayReqCanOpenNum= true;
        viewHolder.initKMSLAmount();
        startRequestKMSLTimer(100);

        // The reset goes through mBaseHandler. onDestroyView removes all its callbacks, so the
        // reset is dropped if the view goes away.
        mBaseHandler.postDelayed(new Runnable() {
            @Override
            public void run()
            {
                recoverKMSLRequest();
            }
        }, 5000);
    }

    /**
     * Registered only once. The listener rebuilds the bottom pager whenever the tag-order setting
     * broadcasts a change.
     */
    private void registerBottomReceiver() {
        if (null != bottomReceiver)
            return;
        // The holder check skips the rebuild if the view is already gone.
        bottomReceiver = PbBroadcast.getInstance().register(mActivity, "pb_setting_qh_trade_bottom_drag_action", (t, v) -> {
            if (viewHolder != null) {
                refreshBottomView();
            }
        });
    }

    /**
     * Drops every page, rebuilds tabs and pager, and reselects the page with the previous tag.
     * That tag is recreated lazily by onPagerChange.
     */
    private void refreshBottomView()
    {
        resetBottomView();
        initViewPager();
        setBottomViewChecked(mViewType);
    }

    /**
     * 请求条件单信息
     */
    private void requestTJD()
    {
        // Asks the cloud manager for conditional-order data (argument 1). Stop-loss/take-profit
        // data uses argument 2.
        PbYunJYManager.getInstance((PbHandler)mBaseHandler).queryYunConditions(1);
    }

    /**
     * Builds and sends the order for a tapped order button. viewid is the code onClick chose:
     * 100/101 buy/sell in key mode 0, 102/103 buy/sell open in other key modes, 104/105/106 close
     * buttons. Auto trade mode with 100/101 goes through the net-position split. Every other code
     * sends a single order.
     */
    private void requestWTClick(int viewid)
    {
        String contractName = "";

        // No quote record means no contract, so nothing happens.
        if(mTradeOrderMgr.mOptionData == null) return;

        PbJYDataManager.getInstance().resetOnlineTime();
        String priceString = viewHolder.getTradePrice().getText().toString();
        // An empty price field stops with an alert before any side or flag is set.
        if(priceString.isEmpty())
        {
            new PbAlertDialog(mActivity).builder()
                    .setTitle("提示")
                    .setMsg("请输入委托价格")
                    .setCancelable(false).setCanceledOnTouchOutside(false)
                    .setPositiveButton("确认", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                        }
                    }).show();
            return;

        }


        String amountString = viewHolder.getTradeAmount().getText().toString();
        // A quantity that is empty or parses to 0 or less is rejected.
        if(TextUtils.isEmpty(amountString) || PbSTD.StringToInt(amountString)<=0)
        {
            new PbAlertDialog(mActivity).builder()
                    .setTitle("提示")
                    .setMsg("请输入有效委托数量")
                    .setCancelable(false).setCanceledOnTouchOutside(false)
                    .setPositiveButton("确认", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                        }
                    }).show();
            return;
        }
        PbLog.d("PbNewTradeOrderFragment", " price type string:" + priceString);
        // The price text is recorded for statistics before the side is worked out.
        PbTradeViewLog.addPriceStatics(getActivity(), priceString);

        // Default button text for the confirm dialog. The branches below overwrite it, and
        // contractName carries the trade-type label shown in the dialog.
        String showMsg = "确认买入平仓" ;

        // Set for the auto modes and for close status 3. The auto modes are excluded at the
        // early-return check further down, so only status 3 ends there.
        boolean isTipContract = false;

        //自动调整开平标志
        if ((viewid == 100  && mTradeOrderMgr.mbTradeModeAuto /*买入指令*/))
        {
            // Auto mode with 100/101 is checked first, so it wins over the three-key module. mMMLB
            // '0' is buy and '1' is sell, and mKPBZ '0' marks an open.
            mTradeOrderMgr.mMMLB = '0';
            mTradeOrderMgr.mKPBZ = '0';
            isTipContract = true;
            showMsg = "确认自动买入开仓";
            contractName = "买入开仓";
        }
        else if ((viewid == 101  && mTradeOrderMgr.mbTradeModeAuto))
        {
            mTradeOrderMgr.mMMLB = '1';
            mTradeOrderMgr.mKPBZ = '0';
            isTipContract = true;
            showMsg = "确认自动卖出开仓";
            contractName = "卖出开仓";
        }
        else if (viewid == 100 && mTradeOrderMgr.m2Key3CheckModule == 201)
        {
            // Three-key module 201 opens, 202 closes and 203 closes today. For example, 100 with
            // 202 gives mMMLB '0' and mKPBZ '1'.
            mTradeOrderMgr.mMMLB = '0';
            mTradeOrderMgr.mKPBZ = '0';
            showMsg = "确认买入开仓";
            contractName = "买入开仓";

        } else if (viewid == 101 && mTradeOrderMgr.m2Key3CheckModule == 201)
        {
            mTradeOrderMgr.mMMLB = '1';
            mTradeOrderMgr.mKPBZ = '0';
            showMsg = "确认卖出开仓";
            contractName = "卖出开仓";

        } else if (viewid == 100 && mTradeOrderMgr.m2Key3CheckModule == 202)
        {
            mTradeOrderMgr.mMMLB = '0';
            mTradeOrderMgr.mKPBZ = '1';
            showMsg = "确认买入平仓";
            contractName = "买入平仓";

        } else if (viewid == 101 && mTradeOrderMgr.m2Key3CheckModule == 202)
        {
            mTradeOrderMgr.mMMLB = '1';
            mTradeOrderMgr.mKPBZ = '1';
            showMsg = "确认卖出平仓";
            contractName = "卖出平仓";

        }
        else if (viewid == 100 && mTradeOrderMgr.m2Key3CheckModule == 203)
        {
            mTradeOrderMgr.mMMLB = '0';
            mTradeOrderMgr.mKPBZ = '2';
            showMsg = "确认买入平今";
            contractName = "买入平今";

        } else if (viewid == 101 && mTradeOrderMgr.m2Key3CheckModule == 203)
        {
            mTradeOrderMgr.mMMLB = '1';
            mTradeOrderMgr.mKPBZ = '2';
            showMsg = "确认卖出平今";
            contractName = "卖出平今";
        }
        else if (viewid == 102)
        {
            // Codes 102/103 always open, whatever the module is.
            mTradeOrderMgr.mMMLB = '0';
            mTradeOrderMgr.mKPBZ = '0';
            showMsg = "确认买入开仓";
            contractName = "买入开仓";
        }
        else if (viewid == 103)
        {
            mTradeOrderMgr.mMMLB = '1';
            mTradeOrderMgr.mKPBZ = '0';
            showMsg = "确认卖出开仓";
            contractName = "卖出开仓";
        }
        else if (viewid == 104)
        {
            // The close button's side comes from mStatusPC: 1 buys, 2 sells, 3 marks the
            // lock-position case for the warning below. mIsJC turns the close into a close-today
            // ('2').
            int nStatus = mTradeOrderMgr.mStatusPC;
            if (nStatus == 1) {
                mTradeOrderMgr.mMMLB = '0';
                if (mTradeOrderMgr.mIsJC) {
                    mTradeOrderMgr.mKPBZ = '2';
                    showMsg = "确认买入平今";
                    contractName = "买入平今";
                }else{
                    mTradeOrderMgr.mKPBZ = '1';
                    contractName = "买入平仓";
                }
            } else if (nStatus == 2) {
                mTradeOrderMgr.mMMLB = '1';
                if (mTradeOrderMgr.mIsJC) {
                    mTradeOrderMgr.mKPBZ = '2';
                    showMsg = "确认卖出平今";
                    contractName = "卖出平今";
                }else{
                    mTradeOrderMgr.mKPBZ = '1';
                    showMsg = "确认卖出平仓";
                    contractName = "卖出平仓";
                }
            } else if (nStatus == 3) {
                showMsg = "";
                isTipContract = true;
            } else {
                showMsg = "";
            }
        }
        else if (viewid == 105)
        {
            // Codes 105 and 106 force a sell close or a buy close, again turned into close-today
            // by mIsJC.
            mTradeOrderMgr.mMMLB = '1';
            if (mTradeOrderMgr.mIsJC) {
                mTradeOrderMgr.mKPBZ = '2';
                showMsg = "确认卖出平今";
                contractName = "卖出平今";
            }else{
                mTradeOrderMgr.mKPBZ = '1';
                showMsg = "确认卖出平仓";
                contractName = "卖出平仓";
            }
        }
        else if (viewid == 106)
        {
            mTradeOrderMgr.mMMLB = '0';
            if (mTradeOrderMgr.mIsJC) {
                mTradeOrderMgr.mKPBZ = '2';
                showMsg = "确认买入平今";
                contractName = "买入平今";
            }else{
                mTradeOrderMgr.mKPBZ = '1';
                contractName = "买入平仓";
            }
        }
        else
        {
            // Any other code clears both labels.
            showMsg = "";
            contractName = "";
        }
        // Reached only by code 104 with close status 3. Depending on mStatusInCC (3, or 13/14) a
        // warning asks the user to pick a position row. Nothing is sent on this path.
        if(isTipContract && viewid != 100 && viewid != 101){
            if(mWTConfirmDialog != null){
                mWTConfirmDialog.dismiss();
            }else{
                mWTConfirmDialog = new PbAlertDialog(getActivity()).builder();
            }

            // The log is written before any warning is chosen. mStatusInCC values other than 3, 13
            // and 14 log and return with no dialog.
            PbLogWriter.getInstance().addLog(createWTOperationLog(viewid, false) +
                    PbTradeViewLog.createWTLog(getContractName(), getLogPriceWithFOKFAK(priceString),
                            mTradeOrderMgr.mMMLB, mTradeOrderMgr.mKPBZ, amountString)
            );

            if(mTradeOrderMgr.mStatusInCC == 3) {
                mWTConfirmDialog.clear();
                mWTConfirmDialog.setTitle("锁仓状态")
                        .setMsg("该合约锁仓状态 请选择一条持仓")
                        .setCancelable(false).setCanceledOnTouchOutside(false)
                        .setPositiveButton("知道了", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                            }
                        }).show();
            }
            else if (mTradeOrderMgr.mStatusInCC == 13 || mTradeOrderMgr.mStatusInCC == 14)
            {
                mWTConfirmDialog.clear();
                mWTConfirmDialog.setTitle("提示")
                        .setMsg("该合约有昨仓和今仓 请选择一条持仓")
                        .setCancelable(false).setCanceledOnTouchOutside(false)
                        .setPositiveButton("知道了", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                            }
                        }).show();
            }
            return;
        }
        // Single-order path: every code except auto-mode 100/101.
        if (!(viewid == 100 && mTradeOrderMgr.mbTradeModeAuto)
                && !(viewid == 101 && mTradeOrderMgr.mbTradeModeAuto)) {
            PbLogWriter.getInstance().addLog(createWTOperationLog(viewid, false) +
                    PbTradeViewLog.createWTLog(getContractName(), getLogPriceWithFOKFAK(priceString),
                            mTradeOrderMgr.mMMLB, mTradeOrderMgr.mKPBZ, amountString)
            );

            // Reads the numeric price for the chosen side. For a preset label this is the price
            // behind the label.
            String priceContent = viewHolder.getPriceEditContent(mTradeOrderMgr.mMMLB);

            // In TAS state 2 the price check is skipped. Otherwise preset modes 0, 1 and 2 need a
            // price that is not empty, has no "--" and is not the -999999999 text.
            if(mTradeOrderMgr.mTASState == 2)
            {
                //TAS状态下不校验价格
            }
            else if((mTradeOrderMgr.mSellWTPriceMode == 0 || mTradeOrderMgr.mSellWTPriceMode == 2
                    || mTradeOrderMgr.mSellWTPriceMode == 1)
                && (TextUtils.isEmpty(priceContent)||priceContent.contains("--")||priceContent.equalsIgnoreCase(PbSTD.IntToString(-999999999))))
            {
                showMsg = PbTradeDetailUtils.getTradePriceErrorMsg(mTradeOrderMgr.mSellWTPriceMode, mTradeOrderMgr.mMMLB);
                new PbAlertDialog(mActivity).builder()
                        .setTitle("提示")
                        .setMsg(showMsg)
                        .setCancelable(false).setCanceledOnTouchOutside(false)
                        .setPositiveButton("确认", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                            }
                        }).show();
                return;
            }

            //委托价格为市价时，取市价对应的价格
            mTradeOrderMgr.mWTPrice = priceContent;
            // When the content is the market-price label and a market price was chosen earlier,
            // that saved price is used as the order price.
            if(mTradeOrderMgr.mSJPrice != null && !mTradeOrderMgr.mSJPrice.isEmpty() && mTradeOrderMgr.mWTPrice.equalsIgnoreCase("市价"))
                priceContent = mTradeOrderMgr.mWTPrice = mTradeOrderMgr.mSJPrice;

            // Only the confirm dialog text gets the order-type wording. mWTPrice keeps the bare
            // price.
            if(mTradeOrderMgr.mbFok){
                priceContent = String.format("限价%s FOK",priceContent);
            }else if(mTradeOrderMgr.mbFak){
                //在价格后面增加FAK
                priceContent = String.format("限价%s FAK",priceContent);
            }else if(mTradeOrderMgr.mbGis){
                priceContent = String.format("限价%s GIS",priceContent);
            }

            PbStockRecord stock = mTradeOrderMgr.mOptionData;
            String marketCode = PbTradeData.GetTradeMarketFromHQMarket(stock.MarketID,stock.GroupOffset);
            // For market codes "SHFE" or "INE", module 202 in key mode 0, the order is run through
            // processZdWT without sending. A positive close-today leg means the plain close cannot
            // be covered, so an alert stops the order.
            if (marketCode != null &&
                    (marketCode.equalsIgnoreCase("SHFE") || marketCode.equalsIgnoreCase("INE"))
                            && mTradeOrderMgr.m2Key3CheckModule == 202
                            && mTradeOrderMgr.mKeysMode == 0) {
                //上期所判断是否有足额的持仓
                PbTradeData tradeData = PbJYDataManager.getInstance().getCurrentTradeData();
                stock = mTradeOrderMgr.mOptionData;
                String stockCode = tradeData.GetTradeCodeFromHQCode(stock.ContractID, stock.ExchContractID, stock.MarketID);
                PbTradeLocalRecord tradeRecord = new PbTradeLocalRecord();
                tradeRecord.mMarketCode = marketCode;
                tradeRecord.mStockCode = stockCode;
                tradeRecord.mMMLB = mTradeOrderMgr.mMMLB;
                tradeRecord.mKPBZ = mTradeOrderMgr.mKPBZ;
                tradeRecord.mWTSL = viewHolder.getTradeAmount().getText().toString();
                tradeRecord.mWTPrice =mTradeOrderMgr.mWTPrice;
                tradeRecord.mTBBZ = mTradeOrderMgr.mTbbz;

                mTradeOrderMgr.processZdWT(tradeRecord, false);

                if (((int) PbSTD.StringToValue(mTradeOrderMgr.mTradeRecordZDWTPJ.mWTSL)) > 0) {
                    //持仓不足，需要提示
                    new PbAlertDialog(mActivity).builder()
                            .setTitle("提示")
                            .setMsg("持仓不足")
                            .setCancelable(false).setCanceledOnTouchOutside(false)
                            .setPositiveButton("确认", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                }
                            }).show();
                    return;
                }
            }

            // The preset stop-loss/take-profit spread applies only to opens with hedge flag '1'.
            boolean isOpen = (mTradeOrderMgr.mKPBZ == '0');
            boolean bBuy = (mTradeOrderMgr.mMMLB == '0');

            PbPresetZSZYSpreadManager.ZSZYSpread setting = getSettingOpenZSZY(mTradeOrderMgr.mTbbz.equals(String.valueOf('1')), isOpen);
            // The confirm-before-order preference defaults to true.
            boolean bGT4Trade = PbPreferenceEngine.getInstance().getBoolean("MySettingConfig", "Is_XDCDFS_Set_QH", true);
            if(!bGT4Trade)
            {
                // Without confirmation, the order goes straight to requestWTAuto and a submit
                // event is tracked.
                mTradeOrderMgr.requestWTAuto(true, false, amountString,this);
                PbSensorDataMonitor.trackAppEvent(mActivity.getString(R.string.statis_label_trade_submit));
            }
            else
            {
                if(mWTConfirmDialog != null){
                    mWTConfirmDialog.dismiss();
                }else{
                    mWTConfirmDialog = new PbAlertDialog(getActivity()).builder();
                }
                mWTConfirmDialog.clear();
                if(mTradeOrderMgr.mTASState == 2)
                {
                    // The TAS prefix is added to the dialog text only after the log line above was
                    // written.
                    priceContent = "TAS"+priceContent;
                }
                String[]zszy = PbOpenZSHelper.getInstance().getZSZYDialogString(setting, bBuy);
                mWTConfirmDialog.setTitle("委托确认")
                        .setOptionInfo(mTradeOrderMgr.mOptionData.ContractName, mTradeOrderMgr.mOptionData.ExchContractID, priceContent, amountString, null)
                        .setOptionJYLX(contractName + appendAutoTaobString())
                        .setOptionZS(zszy)
                        .setCancelable(false).setCanceledOnTouchOutside(false)
                        .setPositiveButton(showMsg, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                PbLogWriter.getInstance().addLog(PbTradeViewLog.createPopWindowClickLog(true));
                                // At click time the stop-loss/take-profit flag is true whenever a
                                // spread setting exists.
                                mTradeOrderMgr.requestWTAuto(true, setting != null ,amountString,PbNewTradeOrderFragment.this);
                                PbSensorDataMonitor.trackAppEvent(mActivity.getString(R.string.statis_label_trade_submit));
                            }
                        }).setNegativeButton("取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        PbLogWriter.getInstance().addLog(PbTradeViewLog.createPopWindowClickLog(false));
                    }
                }).show();

                PbLogWriter.getInstance().addLog(PbTradeViewLog.createPopWindowLog(
                        getContractName(), zszy, priceContent, mTradeOrderMgr.mTbbz, mTradeOrderMgr.mMMLB, mTradeOrderMgr.mKPBZ, amountString));
            }
        }
        else
        {
            // Net-position path for auto-mode 100/101. The log price keeps the typed text plus any
            // order-type suffix.
            String logPrice = getLogPriceWithFOKFAK(priceString);
            // The same TAS and preset price check as the single-order path applies.
            String priceContent = viewHolder.getPriceEditContent(mTradeOrderMgr.mMMLB);

            if(mTradeOrderMgr.mTASState == 2)
            {
                //TAS状态下不校验价格
            }
            else if((mTradeOrderMgr.mSellWTPriceMode == 0 || mTradeOrderMgr.mSellWTPriceMode == 2
                    || mTradeOrderMgr.mSellWTPriceMode == 1)
                    && (TextUtils.isEmpty(priceContent)||priceContent.contains("--")||priceContent.equalsIgnoreCase(PbSTD.IntToString(-999999999))))
            {
                showMsg = PbTradeDetailUtils.getTradePriceErrorMsg(mTradeOrderMgr.mSellWTPriceMode, mTradeOrderMgr.mMMLB);
                new PbAlertDialog(mActivity).builder()
                        .setTitle("提示")
                        .setMsg(showMsg)
                        .setCancelable(false).setCanceledOnTouchOutside(false)
                        .setPositiveButton("确认", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                            }
                        }).show();
                return;
            }

            //委托价格为市价时，取市价对应的价格
            mTradeOrderMgr.mWTPrice = priceContent;
            if(mTradeOrderMgr.mSJPrice != null && !mTradeOrderMgr.mSJPrice.isEmpty() && mTradeOrderMgr.mWTPrice.equalsIgnoreCase("市价"))
                mTradeOrderMgr.mWTPrice = mTradeOrderMgr.mSJPrice;

            // A full record is built, including shareholder account, seat and market-price type,
            // because processZdWT splits this record into legs.
            PbTradeLocalRecord record = new PbTradeLocalRecord();

            PbStockRecord stock = mTradeOrderMgr.mOptionData;
            String marketCode = PbTradeData.GetTradeMarketFromHQMarket(stock.MarketID,stock.GroupOffset);
            String gdzh = PbJYDataManager.getInstance().getCurrentTradeData().GetGDZHFromMarket(marketCode,mTradeOrderMgr.mTbbz);
            String xwh = PbJYDataManager.getInstance().getCurrentTradeData().GetXWHFromMarket(marketCode);
            PbTradeData tradeData = PbJYDataManager.getInstance().getCurrentTradeData();
            stock = mTradeOrderMgr.mOptionData;
            String stockCode = tradeData.GetTradeCodeFromHQCode(stock.ContractID, stock.ExchContractID, stock.MarketID);
            record.mMarketCode = marketCode;
            record.mStockCode = stockCode;
            record.mMMLB = mTradeOrderMgr.mMMLB;
            record.mKPBZ = mTradeOrderMgr.mKPBZ;
            record.mWTSL = viewHolder.getTradeAmount().getText().toString();
            record.mWTPrice =mTradeOrderMgr.mWTPrice;
            record.mGDZH = gdzh;
            record.mXWH = xwh;
            record.mSJType =mTradeOrderMgr.getSJType();
            record.mTBBZ = mTradeOrderMgr.mTbbz;

            // With true as the second argument, processZdWT fills mTradeRecordZDWTPJ,
            // mTradeRecordZDWTPC and mTradeRecordZDWT for this order.
            mTradeOrderMgr.processZdWT(record,true);
            // needZDCD marks that the split produced at least one close leg. It only changes the
            // operation log.
            boolean needZDCD = PbSTD.StringToInt(mTradeOrderMgr.mTradeRecordZDWTPC.mWTSL) > 0
                    || PbSTD.StringToInt(mTradeOrderMgr.mTradeRecordZDWTPJ.mWTSL) > 0;
            // The log passes a blank open/close flag, because the split legs decide it.
            PbLogWriter.getInstance().addLog(createWTOperationLog(viewid, needZDCD)+
                    PbTradeViewLog.createWTLog(getContractName(), logPrice,
                            mTradeOrderMgr.mMMLB, ' ', amountString)
            );

            boolean isOpen = (mTradeOrderMgr.mTradeRecordZDWT.mKPBZ == '0');
            char mMMLB = mTradeOrderMgr.mTradeRecordZDWT.mMMLB;

            getSettingOpenZSZY(mTradeOrderMgr.mTbbz.equals(String.valueOf('1')), isOpen);
            // The same confirm preference as the single path.
            boolean bGT4Trade = PbPreferenceEngine.getInstance().getBoolean("MySettingConfig", "Is_XDCDFS_Set_QH", true);
            if(!bGT4Trade){
                PbLogWriter.getInstance().addLog(PbTradeViewLog.createAutoChaiDan(getContractName(),
                        new PbTradeLocalRecord[]{mTradeOrderMgr.mTradeRecordZDWTPJ, mTradeOrderMgr.mTradeRecordZDWTPC, mTradeOrderMgr.mTradeRecordZDWT}));
                // Without confirmation, each positive leg is sent in the order close-today, close,
                // open, and none of them asks for a stop-loss/take-profit.
                if((int)PbSTD.StringToValue(mTradeOrderMgr.mTradeRecordZDWTPJ.mWTSL)>0){
                    mTradeOrderMgr.requestWTAuto(mTradeOrderMgr.mTradeRecordZDWTPJ, false, false,this);
                }
                if((int)PbSTD.StringToValue(mTradeOrderMgr.mTradeRecordZDWTPC.mWTSL)>0){
                    mTradeOrderMgr.requestWTAuto(mTradeOrderMgr.mTradeRecordZDWTPC, false, false,this);
                }
                if((int)PbSTD.StringToValue(mTradeOrderMgr.mTradeRecordZDWT.mWTSL)>0){
                    mTradeOrderMgr.requestWTAuto(mTradeOrderMgr.mTradeRecordZDWT, false, false,this);
                }
                // When the split leaves every leg at zero, the original unsplit record is sent as
                // is.
                if((int)PbSTD.StringToValue(mTradeOrderMgr.mTradeRecordZDWTPJ.mWTSL)<=0&&
                        (int)PbSTD.StringToValue(mTradeOrderMgr.mTradeRecordZDWTPC.mWTSL)<=0&&
                        (int)PbSTD.StringToValue(mTradeOrderMgr.mTradeRecordZDWT.mWTSL)<=0){
                    mTradeOrderMgr.requestWTAuto(record, false, false,this);
                }
                // Order-type flags are cleared after the direct sends. The dialog path clears them
                // on confirm instead.
                resetFOKFAKStatus();
            }
            else
            {
                if(mWTConfirmDialog != null){
                    mWTConfirmDialog.dismiss();
                }else{
                    mWTConfirmDialog = new PbAlertDialog(getActivity()).builder();
                }
                mWTConfirmDialog.clear();
                // The shared dialog is dismissed and cleared here. processZDWTDialog fills and
                // shows it.
                processZDWTDialog(record);
            }
        }
    }

    /**
     * When set at the time updateAllData runs, the pager moves to tag 6 if the auto-tab setting is
     * on. updateAllData then clears it.
     */
    public boolean bStartFastSearch = false;
    /**
     * A separate dialog used only by showConfirmDlg for order error messages.
     */
    public PbAlertDialog mPbAlertDialog = null;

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
     * Drops every page so that the next onPagerChange creates fresh ones. The lists are cleared
     * before notifying so the adapter sees zero pages.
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
     * Manager flags are reset first, then the keypad and panel are redrawn from them.
     */
    private void resetFOKFAKStatus() {
        mTradeOrderMgr.resetFOKFAKStatus();
        invalidateFAKFOK();
    }

    /**
     * Resets the quantity keypad against the amount field and the holder's assets-mode setting.
     */
    private void resetKeyBoard() {
        if (mAmountKeyboad != null) {
            mAmountKeyboad.ResetKeyboard(viewHolder.getTradeAmount(),
                    viewHolder.getCountKeyboardAssetsModeEnable());
        }
    }

    /**
     * Attaches the underlying-contract trend data to the trend page when that page exists.
     */
    private void setBiaodiTrendDataIfQHQQ() {
        if ( mTrendLineView!= null) {
            mTrendLineView.setBiaoDi(getBiaodiIPTrendData());
        }
    }

    /**
     * Selects the page whose tag equals tagType. For tags [0, 1, 2, 6], tag 6 gives index 3. An
     * absent tag falls back to index 0, and tagType becomes that tab's tag.
     */
    private void setBottomViewChecked(int tagType) {
        if (viewHolder == null){
            return;
        }
        // No adapter yet means the pager was never built, so it is built first.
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

            if (index < bottomTextList.size()) {
                tagType = bottomTextList.get(index).tag;
            }
            // When the pager is already on that index, setCurrentItem fires no page-change event,
            // so onPagerChange is called directly to refresh the page.
            if (viewPager.getCurrentItem() == index) {
                onPagerChange(index, tagType);
            } else {
                viewPager.setCurrentItem(index);
            }
        }
    }

    /**
     * Sets the price mode, enables the keypad's over-price key only for modes 0–2, and always
     * clears the over-price flag. For example, -1 disables the key and 1 enables it.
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
     * Shows the conditional-order summary once per trade data object. The new and old backends
     * report different counts. The banner hides itself 5 s later if the fragment is still
     * attached.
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
            // The flag is stored on the trade data object, so the banner shows once per account
            // session and not once per fragment.
            data.hasShownConditionAlarm =true;
            mBaseHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if(getActivity() != null && viewHolder != null) {
                        viewHolder.hideConditionAlert();
                    }
                }
            }, 5000);
        }
    }

    /**
     * After the content collapses, the temporary pop-up hook runs.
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
     * Reuses one dialog for order error messages. If it is still showing, only its message is
     * replaced, so repeated errors do not stack dialogs.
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
     * Opens the modify-price window for an order JSON. bIsFlagBuy is true only when the message
     * came from the entrust page, and it only goes into the log.
     */
    private void showGaijiaDialog(JSONObject wt_json, boolean bIsFlagBuy) {
        if (pbGaidanWindow == null)
            pbGaidanWindow = new PbGaidanWindow(mActivity);

        // A new request helper replaces any earlier one each time the window opens. The cancel and
        // re-order replies in onDataAllReturn and onDataPush are sent to whichever helper is
        // current.
        mGaiJiaUtils = new PbGaijiaRequestUtils(mTradeOrderMgr);
        pbGaidanWindow.setWTInfo(wt_json);
        pbGaidanWindow.setConfirmListener(gaidanConfirmListener);
        pbGaidanWindow.showWindow(this.getContext(), viewHolder.rootView);

        // Subscribe to quote pushes for the contract being modified
        PbCodeInfo optionCodeInfo = pbGaidanWindow.getHqSubsribeContract();
        // Subscribes to quote pushes for the contract being modified, so the window can refresh
        // its prices.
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
     * The red dot appears only on the tab whose tag is 1, and only when num is above 0. Every
     * other tab's dot is hidden.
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
     * Fades the fragment view from 0.5 to full opacity over 500 ms when the theme changes. Any
     * exception is swallowed.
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
     * Unregisters the tag-order receiver if one exists, and clears the field so that
     * registerBottomReceiver can register again.
     */
    private void unRegisterBroadcast() {
        if (bottomReceiver != null)
            PbBroadcast.getInstance().unRegisterBroadcast(mActivity, bottomReceiver);
        bottomReceiver = null;
    }

    /**
     * Full refresh used by onResume and onHiddenChanged. Contract data is reloaded first, then the
     * position list, then the page-specific data.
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

        // On the detail page, the deal list is rebuilt from the filtered deal data, up to
        // mDealShowMax items, before new detail data is requested.
        if (mViewType == 5) {
            ArrayList<PbCJListData> cjItems = PbHQDataManager.getInstance().getFilterDealList(
                    mTradeOrderMgr.mOptionData,
                    mTradeOrderMgr.mDealDataArray,
                    mTradeOrderMgr.mDealShowMax);
            if (cjItems != null) {
                mTradeOrderMgr.mCJDataArray.clear();
                mTradeOrderMgr.mCJDataArray.addAll(cjItems);
            }
            mMxView.updateData(mTradeOrderMgr.mCJDataArray);

            mTradeOrderMgr.requestDetail();
        }

        // On the trend page, the view is redrawn and both contract and underlying trend data are
        // requested again.
        if (mViewType == 6 && mTrendLineView != null) {
                mTrendLineView.updateAllView();
                mTradeOrderMgr.requestTrendLine();
                mTradeOrderMgr.requestBiaodiTrendLine();
        }
    }

    /**
     * Debounces order-status pushes. Each push cancels the pending run and reschedules it 500 ms
     * later, so three pushes within 200 ms give one run 500 ms after the last.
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
     * Recomputes the hold list data through the manager's detailHoldListJustMSSL.
     */
    private void updateHoldListData() {
        mTradeOrderMgr.detailHoldListJustMSSL();
    }

    /**
     * Reloads the page for tag 1 and re-queries stop-loss/take-profit. That query's result comes
     * back as message 5001 and calls updateKC_ZSZY, not this method.
     */
    private void updateKC() {
        if (mKCView != null) {
            mKCView.updateData();
            requestZSZY();
        }
    }

    /**
     * Reloads the page for tag 1 without issuing a new query.
     */
    private void updateKC_ZSZY()
    {
        if (mKCView != null)
        {
            mKCView.updateData();
        }
    }

    /**
     * Horizontal-scroll sync is handled by the host listener. These methods only forward to it.
     */
    public void addHScrollView(PbCHScrollView hScrollView) {
        mListener.addHScrollView(hScrollView);
    }

    /**
     * An observer scroll view also reports scroll stops to the position page and scrolls through
     * the shared listener.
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
        // Hides the cancel progress and stops its timeout, so a late timeout cannot act after the
        // reply.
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

    /**
     * Hides the order progress. The next showProgress builds a new dialog.
     */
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
        // Reflection calls Display.getRealMetrics. For a real height of 2340 px and a usable
        // height of 2214 px the result is 126. When the call fails the result is 0.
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
        // Each accessor reads the manager's fields at call time, so the trend view sees new data
        // without a new adapter.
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
        // Like getIPTrendData, but it serves the underlying contract's record and trend list.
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

    /**
     * Returns the host activity's scroll listener set in onAttach.
     */
    public PbOnHScrollListener getHScrollListener() {
        return mListener;
    }

    @Override
    public boolean isContentExpanded() {
        return expandingContentDelagate.isContentExpanded();
    }

    @Override
    public boolean isContentExpanding() {
        return expandingContentDelagate.isContentExpanding();
    }

    /**
     * True once the back icon in the header was tapped.
     */
    public boolean isDirectBack() {
        return directBack;
    }

    /**
     * Redraws the FAK, FOK and GIS indicators from the manager's flags.
     */
    public void invalidateFAKFOK() {
        viewHolder.showFAK(mTradeOrderMgr.mbFak, mPriceKeyboad);
        viewHolder.showFOK(mTradeOrderMgr.mbFok, mPriceKeyboad);
        viewHolder.showGIS(mTradeOrderMgr.mbGis, mPriceKeyboad);
    }

    /**
     * Builds the view after the base class creates the holder. It wires the search field, keypads,
     * order buttons, header icons and the bottom pager, and marks the view ready.
     */
    @Override
    public View initView() {
        View v = super.initView();

        PbLog.d("PbQuickTrade", " init view in PbNewTradeOrderFragment");

        // The contract name field takes focus at once, so the search text watcher is attached to a
        // focused field.
        viewHolder.getContractName().setFocusable(true);
        viewHolder.getContractName().setFocusableInTouchMode(true);
        viewHolder.getContractName().requestFocus();
        viewHolder.addOnOptionChooseTextChangeListener(new OptionTextWatcher(viewHolder.getContractName()));

        viewHolder.getSearchResultList().setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Picking a result sets the threshold to 100, which OptionTextWatcher reads as
                // "stop filtering" before the field text changes.
                if (mTradeOrderMgr.mSearchResultList.size() > 0) {
                    viewHolder.getContractName().setThreshold(100);
                    processSearchResult(mTradeOrderMgr.getSearchResult(position));
                }
            }
        });

        // The keypads must exist before delayedInit and the initial price setup, which receive
        // mPriceKeyboad.
        initCodeKeyBoard();

        viewHolder.delayedInit();
        viewHolder.getAddAmountBtn().setOnClickListener(this);
        viewHolder.getReduceAmountBtn().setOnClickListener(this);
        viewHolder.getAddPriceBtn().setOnClickListener(this);
        viewHolder.getReducePriceBtn().setOnClickListener(this);
        viewHolder.getBuyBtn().setOnClickListener(this);
        viewHolder.getSellBtn().setOnClickListener(this);
        viewHolder.getCloseBtn().setOnClickListener(this);
        viewHolder.getCloseBtnExt().setOnClickListener(this);
        // Order and step buttons start disabled until a contract is loaded.
        viewHolder.setOrderBtnEnable(false);
        viewHolder.setPriceAddAndMinusBtnEnable(false);
        viewHolder.setAmountAddAndMinusBtnEnable(false);
        viewHolder.getTASTextBtn().setOnClickListener(this);
        viewHolder.initKMSLAmount();
        viewHolder.updateKMSLView(mTradeOrderMgr.mKMSL);

        viewHolder.setInitPriceAndVolume(mPriceKeyboad);
        viewHolder.setContractNameOnTouchListener(this, mActivity);

        // The search stock list is filled before the adapter is built over it.
        mTradeOrderMgr.initSearchStockList(true);
        viewHolder.initZJConfigData();
        pbQhContactNameSearchAdapter = new PbQhContactNameSearchAdapter(mActivity, mTradeOrderMgr.mSearchResultList, mTradeOrderMgr.mSearchStockList, mBaseHandler);
        viewHolder.getSearchResultList().setAdapter(pbQhContactNameSearchAdapter);
        viewHolder.setupContractNameHeight();

        viewHolder.getIvBack().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Marks the exit as a back-icon exit before forwarding the back press.
                directBack = true;
                getActivity().onBackPressed();
            }
        });

        viewHolder.getAccountNameContainer().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The account-switch screen is told whether this screen was opened from a quote
                // detail page.
                Intent intent = new Intent(getActivity(), PbTradeAccountSwitchActivity.class);
                intent.putExtra("IsFromHQDetail", mIsFromHQDetail);
                startActivity(intent);
            }
        });

        viewHolder.getIvMenu().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewHolder.openDrawer();
            }
        });
        // The rotation pivots on the icon centre (0.5, 0.5 relative to itself).
        animation = new RotateAnimation(0, 360, RotateAnimation.RELATIVE_TO_SELF, 0.5f,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        animation.setInterpolator(new LinearInterpolator());
        animation.setDuration(320);
        animation.setFillAfter(true); // 保持旋转后效果
        viewHolder.getIvRefresh().setOnClickListener(new View.OnClickListener() {
            /** 上次点击时间 */
            public long lastClickTime = 0;

            @Override
            public void onClick(View v) {
                viewHolder.getIvRefresh().startAnimation(animation);
                // The first tap always refreshes. Later taps within 5000 ms of the last accepted
                // tap show a warning and are ignored, and the time is only updated on accepted
                // taps.
                if (lastClickTime == 0) {
                    lastClickTime = SystemClock.uptimeMillis();
                } else {
                    long currentTime = SystemClock.uptimeMillis();
                    long offset = currentTime - lastClickTime;
                    if (offset < 5000) {
                        new PbAlertDialog(getActivity()).builder().setTitle("提示")
                                .setMsg("刷新过于频繁，两次查询需间隔5秒").setCancelable(false)
                                .setCanceledOnTouchOutside(false)
                                .setPositiveButton("确认", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                    }
                                }).show();
                        return;
                    }
                    lastClickTime = SystemClock.uptimeMillis();
                }

                // Requests a synchronised refresh of trade data and confirms it with a toast.
                selfUpdate();
                PbSingleToast.makeText(mActivity, "刷新请求已发送", Toast.LENGTH_LONG).show();
            }
        });
        viewHolder.getIvRefresh().setVisibility(View.VISIBLE);
        // Built before the pager, because pages register expanding listeners through it.
        expandingContentDelagate = new FutureExpandingLayoutManager();
        expandingContentDelagate.init(v);

        // From here updateHQView calls receive true as the view-ready argument.
        mIsViewReady = true;
        registerBottomReceiver();
        initViewPager();
        mIsFirstOnResumed = false;

        // When the screen was opened from a quote detail page, the temporary pop-up runs once at
        // the first window focus, and the flag is then cleared.
        v.getViewTreeObserver().addOnWindowFocusChangeListener(new ViewTreeObserver.OnWindowFocusChangeListener() {
            @Override
            public void onWindowFocusChanged(boolean hasFocus) {
                if (hasFocus && isHqDetailFlag) {
                    showTempPop();
                    isHqDetailFlag = false;
                }
            }
        });
        return v;
    }

    /**
     * 搜索布局是否正在显示
     */
    public boolean isSearchLayoutShowing() {
        // True only when the search result container exists and is visible.
        return viewHolder.getContractNameContainerActual() != null && viewHolder.getContractNameContainerActual().getVisibility() == View.VISIBLE;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            // Request 1340 carries a serialized search item under "search_result_item". Only
            // RESULT_OK applies it, and every other request goes to the base class.
            case 1340:
                if (resultCode == Activity.RESULT_OK) {
                    PbStockSearchDataItem searchResult = (PbStockSearchDataItem) data.getSerializableExtra("search_result_item");
                    processSearchResult(searchResult);
                }
                break;
            default:
                super.onActivityResult(requestCode, resultCode, data);
                break;
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host activity must implement PbOnHScrollListener.
        mListener = (PbOnHScrollListener) activity;

        // Theme changes arrive through a local broadcast. onDetach unregisters it.
        mThemeChangeReceiver = new PbThemeChangeReceiver(this);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.galrero.pbmobile.action.CHANGE_THEME");
        //注册广播接收器
        LocalBroadcastManager.getInstance(getActivity().getApplicationContext())
                .registerReceiver(mThemeChangeReceiver, intentFilter);

        // After "bind_complete", both condition queries are sent again.
        tjdReceiver = PbBroadcast.getInstance().register(getActivity(),
                "bind_complete", (context, intent) -> {
                    requestZSZY();
                    requestTJD();
                });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activityWeakReference = new WeakReference<Context>(mActivity);

        String priceType = "";
        String customerOrderNum = "";
        String customerPrice = "";
        boolean customerPriceTypeChaoYi = false;
        // The arguments give the starting contract and customer order settings. Even an empty
        // contract is set as the global current option when a bundle exists.
        Bundle bundle = getArguments();
        if (bundle != null) {
            short marketId = bundle.getShort("STOCK_MARKET");
            String name = bundle.getString("STOCK_CODE");
            PbCodeInfo codeInfo = new PbCodeInfo();
            codeInfo.MarketID = marketId;
            codeInfo.ContractID = name;
            // 带入的参数
            priceType = bundle.getString("customerPriceType");
            customerOrderNum = bundle.getString("customerOrderNum");
            customerPrice = bundle.getString("customerPrice");
            customerPriceTypeChaoYi = bundle.getBoolean("customerPriceTypeChaoYi");

            // The global current option is set before the manager exists. updateOptionData later
            // copies it into the manager.
            PbGlobalData.getInstance().setCurrentOption(codeInfo);
            // PageId chooses the first bottom page. The order page uses the first configured tag,
            // or tag 6 when a contract came in and the auto-tab setting is on. The other page ids
            // map straight to tags 2, 3 and 0.
            int pageId = bundle.getInt("PageId");
            switch (pageId) {
                case PbUIPageDef.PBPAGE_ID_TRADE_FUTURE_XD:

                    ArrayList<PbTradeBottomTagUtils.BottomTag> tags = PbTradeBottomTagUtils.getTradeBottoms();
                    if (tags != null && tags.size() > 0) {
                        mViewDefaultSwitcherIndex = tags.get(0).tag;
                    }
                    // 从行情页带合约进入交易
                    if (codeInfo.MarketID != 0 && !TextUtils.isEmpty(codeInfo.ContractID)) {
                        // A contract passed in (market not 0 and a code present) marks this as an
                        // entry from a quote detail page.
                        if (PbSettingDataManager.isQhTradeTabAuto()) {
                            mViewDefaultSwitcherIndex = 6;
                        }

                        mIsFromHQDetail = true;
                        isHqDetailFlag = true;
                    }

                    // With no configured tags the order page falls back to tag 0.
                    if (mViewDefaultSwitcherIndex < 0) {
                        mViewDefaultSwitcherIndex = 0;
                    }

                    break;
                case PbUIPageDef.PBPAGE_ID_TRADE_FUTURE_WT:
                    mViewDefaultSwitcherIndex = 2;
                    break;
                case PbUIPageDef.PBPAGE_ID_TRADE_FUTURE_CJ:
                    mViewDefaultSwitcherIndex = 3;
                    break;
                case PbUIPageDef.PBPAGE_ID_TRADE_FUTURE_CC:
                    mViewDefaultSwitcherIndex = 0;
                    break;
                default:
                    break;
            }
        }
        // The search list loads asynchronously so it is ready when the user types.
        PbNewSearchManager.getInstance().initSearchListAsync();
        // The manager is tied to this page's owner and receiver ids and to the worker thread. Its
        // handler must be a TradeDetailHandler.
        mTradeOrderMgr = new TradeOrderManager(getOwner(), getReceiver(), getWorkerThread());
        mTradeOrderMgr.setHandler((TradeDetailHandler) mBaseHandler);
        // Price type, price, quantity and over-price choice from the arguments are handed to the
        // manager.
        mTradeOrderMgr.setCustomerOrderParam(priceType, customerPrice, customerOrderNum, customerPriceTypeChaoYi);
    }

    public void onBackPressed() {
        isSearchLayoutShowing();
    }

    @Override
    public void onClick(View v) {

        // Step buttons on the order panel. Mode -1 or 33 without over-price steps from the typed
        // text. Any other mode steps from the numeric price behind the label, which must not be
        // empty.
        if (v == viewHolder.getReducePriceBtn()) {
            if (mTradeOrderMgr.mOptionData == null) return;
            String priceString;
            if ((mTradeOrderMgr.mSellWTPriceMode == -1 ||
                    mTradeOrderMgr.mSellWTPriceMode == 33) && !mTradeOrderMgr.mbIsChaoYiUse) {
                priceString = viewHolder.getTradePrice().getText().toString();
            } else {
                priceString = viewHolder.getPriceEditContent('0', false);
                if (priceString.isEmpty()) {
                    Toast.makeText(mActivity, "无法获取正确的价格", Toast.LENGTH_SHORT).show();
                    return;
                }
            }
            // After stepping, the field is in manual mode, and the sellable quantity is refreshed
            // subject to the 5 s throttle.
            priceString = PbViewTools.getPriceByStep(priceString, mTradeOrderMgr.mMinPriceStep, false, mTradeOrderMgr.mPriceDotLen);
            viewHolder.getTradePrice().setText(priceString);
            mTradeOrderMgr.mSellWTPriceMode = -1;
            setChaoYiBtn(mTradeOrderMgr.mSellWTPriceMode);
            viewHolder.updateOrderPriceBtn(false);
            refreshKMSLAmount();
        } else if (v == viewHolder.getAddPriceBtn()) {
            if (mTradeOrderMgr.mOptionData == null) return;
            String priceString;
            if ((mTradeOrderMgr.mSellWTPriceMode == -1 ||
                    mTradeOrderMgr.mSellWTPriceMode == 33) && !mTradeOrderMgr.mbIsChaoYiUse) {
                priceString = viewHolder.getTradePrice().getText().toString();
            } else {
                priceString = viewHolder.getPriceEditContent('1', true);
                if (priceString.isEmpty()) {
                    Toast.makeText(mActivity, "无法获取正确的价格", Toast.LENGTH_SHORT).show();
                    return;
                }
            }
            priceString = PbViewTools.getPriceByStep(priceString, mTradeOrderMgr.mMinPriceStep, true, mTradeOrderMgr.mPriceDotLen);
            viewHolder.getTradePrice().setText(priceString);
            mTradeOrderMgr.mSellWTPriceMode = -1;
            setChaoYiBtn(mTradeOrderMgr.mSellWTPriceMode);
            viewHolder.updateOrderPriceBtn(false);
            refreshKMSLAmount();
        } else if (v == viewHolder.getReduceAmountBtn()) {
            // An empty amount counts as "0", so minus leaves 0 and plus from empty gives the step,
            // for example "1" with a step of 1.
            if (mTradeOrderMgr.mOptionData == null) return;
            String DisplayAmount;
            DisplayAmount = viewHolder.getTradeAmount().getText().toString();
            if (DisplayAmount == null || DisplayAmount.isEmpty()) {
                DisplayAmount = "0";
            }
            if (DisplayAmount.length() > 0) {
                int amount = 0;
                try {
                    amount = Integer.parseInt(DisplayAmount);
                } catch (Exception e) {
                    amount = (int) Double.parseDouble(DisplayAmount);//String转int
                }
                if (amount < 0) {
                    viewHolder.getTradeAmount().setText("0");
                    return;
                }
                // The result is clamped at zero. A negative starting value is reset to "0".
                amount -= mTradeOrderMgr.mAmountChangeNum;
                if (amount < 0) {
                    amount = 0;
                }
                DisplayAmount = String.valueOf(amount);
                viewHolder.getTradeAmount().setText(DisplayAmount);

            }
        } else if (v == viewHolder.getAddAmountBtn()) {
            if (mTradeOrderMgr.mOptionData == null) return;
            String DisplayAmount;
            DisplayAmount = viewHolder.getTradeAmount().getText().toString();
            if (DisplayAmount == null || DisplayAmount.isEmpty()) {
                DisplayAmount = "0";
            }
            if (DisplayAmount.length() > 0) {
                int amount = 0;
                try {
                    amount = Integer.parseInt(DisplayAmount);
                } catch (Exception e) {
                    amount = (int) Double.parseDouble(DisplayAmount);//String转int

                }
                // Plus has no upper bound here.
                amount += mTradeOrderMgr.mAmountChangeNum;
                DisplayAmount = String.valueOf(amount);
                viewHolder.getTradeAmount().setText(DisplayAmount);//加到文本框中

            }
        } else if (v == viewHolder.getBuyBtn()) {
            // In key mode 0 the buy and sell buttons use 100/101 and may go through the auto
            // split. Other key modes send plain opens, 102/103.
            if (mTradeOrderMgr.getKeyMode() == 0) {
                requestWTClick(100);
            } else {
                requestWTClick(102);
            }
        } else if (v == viewHolder.getSellBtn()) {
            if (mTradeOrderMgr.getKeyMode() == 0) {
                requestWTClick(101);
            } else {
                requestWTClick(103);
            }
        } else if (v == viewHolder.getCloseBtn()) {
            // Close status 4 uses code 105, a forced sell close. Any other status lets
            // requestWTClick choose the side from mStatusPC.
            if (mTradeOrderMgr.mStatusPC == 4) {
                requestWTClick(105);
            } else {
                requestWTClick(104);
            }
        } else if (v == viewHolder.getCloseBtnExt()) {
            // The extra close button always sends code 106, a buy close.
            requestWTClick(106);
        } else if (v == viewHolder.getTASTextBtn()) {
            procTASClick();
        }
    }

    /**
     * Handles request replies. Each function number updates the shared manager state and then the
     * view. Order replies also close progress dialogs, finish batches and start a pending quick
     * reverse.
     */
    @Override
    public void onDataAllReturn(JSONObject json, int moduleId, int cid, int functionNo, int receiver, int requestNo, int errorCode) {
        // Replies from module 90005 only redraw the self page when it is showing.
        if (moduleId == 90005) {
            if (mViewType == 4){
                if (mSelfView != null){
                    mSelfView.updateData(null,false);
                }
            }
            return;
        }
        if (json == null) {
            return;
        }
        // Key "1" carries the result code. Negative values are errors, with their text under key
        // "2".
        int errNo = PbSTD.StringToInt(json.getAsString("1"));
        // Only the reply that matches the latest hold-stock request (slot 2) reloads positions.
        if ((this.mTradeOrderMgr.mRequestCode[2] == requestNo) && (functionNo == PbJYDataManager.FUNC_HOLDSTOCK))// 回包
        {
            updatePositionList();
        } else if (functionNo == PbJYDataManager.FUNC_MONEY) {
            // Money replies refresh the funds panel, and the position page when it is showing.
            mTradeOrderMgr.updateZJData();
            viewHolder.updateZJView(false);
            if (mCCView != null && mViewType == 0){
                mCCView.reloadData(mTradeOrderMgr.mListData_CC,mTradeOrderMgr.mMoney);
            }
        } else if (functionNo == PbJYDataManager.FUNC_KMSL) {

            // 可卖数量
            JSONArray data = (JSONArray) json.get("data");
            // Request slots 6–9 each fill one entry of mKMSL, from key "250" of the first data
            // row. A reply matching none of them leaves the array unchanged, although the view is
            // still redrawn.
            if (data != null && data.size() > 0) {
                JSONObject content = (JSONObject) data.get(0);

                if (mTradeOrderMgr.mRequestCode[6] == requestNo) {
                    mTradeOrderMgr.mKMSL[0] = (int) PbSTD.StringToValue(content.getAsString("250"));
                } else if (mTradeOrderMgr.mRequestCode[7] == requestNo) {
                    mTradeOrderMgr.mKMSL[1] = (int) PbSTD.StringToValue(content.getAsString("250"));
                } else if (mTradeOrderMgr.mRequestCode[8] == requestNo) {
                    mTradeOrderMgr.mKMSL[2] = (int) PbSTD.StringToValue(content.getAsString("250"));
                } else if (mTradeOrderMgr.mRequestCode[9] == requestNo) {
                    mTradeOrderMgr.mKMSL[3] = (int) PbSTD.StringToValue(content.getAsString("250"));
                }

                viewHolder.updateKMSLView(mTradeOrderMgr.mKMSL);
            }
        } else if (functionNo == PbJYDataManager.FUNC_WT && (requestNo == mTradeOrderMgr.mRequestCode[5]
                || requestNo == mTradeOrderMgr.mRequestCode[10] || requestNo == mTradeOrderMgr.mRequestCode[11])) {
            // Single orders use slots 5, 10 and 11. Slot 11 is the close leg of a quick reverse.
            PbOpenZSHelper.getInstance().checkWTDataBack(functionNo, requestNo, json);
            mTradeOrderMgr.mIsWTBack = true;
            dissmissProgress();
            // On failure, a failing quick reverse close stops the reverse.
            if (errNo < 0) {
                if (requestNo == mTradeOrderMgr.mRequestCode[11]){
                    PbQHKJFSManager.getInstance().setKJFSRuning(false);
                }
                String errStr = json.getAsString("2");
                PbLogWriter.getInstance().addLog(PbTradeViewLog.createWTReturnMsg(false, errStr, requestNo, null));
                showConfirmDlg(errStr);
            } else {
                // A successful order re-queries positions, deals and orders.
                mTradeOrderMgr.requestHoldStock(null, null);
                mTradeOrderMgr.requestDRCJ();
                mTradeOrderMgr.requestDRWT();

                String OrderNo = "";
                JSONArray data = (JSONArray) json.get("data");
                if (data != null && data.size() > 0) {
                    JSONObject content = (JSONObject) data.get(0);
                    if (content != null) {
                        OrderNo = content.getAsString("65");// 合同号
                    }
                }
                PbLogWriter.getInstance().addLog(PbTradeViewLog.createWTReturnMsg(true, null, requestNo, OrderNo));
                // When the quick reverse close is accepted, its order number is recorded and the
                // open leg starts.
                if (requestNo == mTradeOrderMgr.mRequestCode[11]){
                    PbQHKJFSManager.getInstance().setKJFSRuning(true);
                    PbQHKJFSManager.getInstance().mTradeWTBHArrayKJFSForPC.add(OrderNo);
                    PbQHKJFSManager.getInstance().startKJFS();
                }
            }
        } else if (functionNo == PbJYDataManager.FUNC_WT){
            // Other order replies belong to a batch: the close-all requests, the quick reverse
            // requests, or the modify-price re-orders.
            PbOpenZSHelper.getInstance().checkWTDataBack(functionNo, requestNo, json);
            int type = 0;
            // Every reply in a batch restarts the timeout, so it is measured from the latest
            // reply. The progress closes and "sent" is shown only when the last code of the batch
            // is removed.
            if (mTradeOrderMgr.mWTRequestCodeArray.size()>0 && mTradeOrderMgr.mWTRequestCodeArray.contains(requestNo)){
                type = 0;
                resetWTTimer();
                mTradeOrderMgr.mWTRequestCodeArray.remove((Integer)requestNo);
                if (mTradeOrderMgr.mWTRequestCodeArray.size() == 0){
                    mTradeOrderMgr.mIsWTBack = true;
                    dissmissProgress();
                    PbToastUtils.showToast("委托已发送");
                }
                String msg = " all close wt code array size:" + mTradeOrderMgr.mWTRequestCodeArray.size();
            }else if (PbQHKJFSManager.getInstance().mKJFSRequestCodeArray.size()>0 && PbQHKJFSManager.getInstance().mKJFSRequestCodeArray.contains(requestNo)){
                // Quick reverse batch: type 1 marks that later success or failure changes the
                // reverse state.
                type = 1;
                PbQHKJFSManager.getInstance().mKJFSRequestCodeArray.remove((Integer)requestNo);
                resetWTTimer();
                if (PbQHKJFSManager.getInstance().mKJFSRequestCodeArray.size() == 0){
                    mTradeOrderMgr.mIsWTBack = true;
                    dissmissProgress();
                    PbToastUtils.showToast("委托已发送");
                }
                String msg = " kjfs wt code array size:" + PbQHKJFSManager.getInstance().mKJFSRequestCodeArray.size();
            } else {
                // A modify-price re-order reply is removed from the helper's list. When the list
                // is empty the helper is told the re-order is done.
                if ((mGaiJiaUtils != null) && (mGaiJiaUtils.getGaiJiaWtRequestcodeArr().remove((Integer) requestNo))){
                    if (mGaiJiaUtils.getGaiJiaWtRequestcodeArr().size() <= 0){
                        mGaiJiaUtils.onWtResponse();
                    }
                }
            }

            // An error closes progress and shows the message, or a default failure text when key
            // "2" is empty.
            if (errNo < 0) {
                mTradeOrderMgr.mIsWTBack = true;
                dissmissProgress();
                if (type != 0){
                    PbQHKJFSManager.getInstance().setKJFSRuning(false);
                }
                String errStr = json.getAsString("2");
                if (errStr == null || errStr.isEmpty()){
                    errStr = "委托失败";
                }
                String msg = " wt error:" + errStr;
                PbLogWriter.getInstance().addLog(PbTradeViewLog.createWTReturnMsg(false, errStr, requestNo, null));
                showConfirmDlg(errStr);
            } else {
                String OrderNo = "";
                JSONArray data = (JSONArray) json.get("data");
                if (data != null && data.size() > 0) {
                    JSONObject content = (JSONObject) data.get(0);
                    if (content != null) {
                        OrderNo = content.getAsString("65");// 合同号
                        // When a reverse batch succeeds, each order number is collected. The
                        // reverse starts only after every request of the batch has replied.
                        if (type != 0){
                            PbQHKJFSManager.getInstance().setKJFSRuning(true);;
                            PbQHKJFSManager.getInstance().mTradeWTBHArrayKJFSForPC.add(OrderNo);
                            if (PbQHKJFSManager.getInstance().mKJFSRequestCodeArray.size() == 0){
                                PbQHKJFSManager.getInstance().startKJFS();
                            }
                        }
                    }
                }
                PbLogWriter.getInstance().addLog(PbTradeViewLog.createWTReturnMsg(true, null, requestNo, OrderNo));
            }
        } else if (functionNo == PbJYDataManager.FUNC_DRWT) {

            // 更新当日委托数据
            mTradeOrderMgr.mDRWTCDList = PbJYDataManager.getInstance().getCurrentTradeData().GetDRWT_CD();
            // Order list replies refresh both cached order lists, the red dot, positions and
            // funds. A waiting quick reverse may then continue.
            checkRedSpot("funcNO:"+functionNo);
            mTradeOrderMgr.mDRWTList = PbJYDataManager.getInstance().getCurrentTradeData().GetDRWT();
            mTradeOrderMgr.requestHoldStock(null, null);
            mTradeOrderMgr.updateZJData();
            viewHolder.updateZJView(false);
            PbQHKJFSManager.getInstance().processReversHandOpen();

            if (mViewType == 1) {
                updateKC();
            }
        } else if (functionNo == PbJYDataManager.PUSH_CJ) {
            // A deal push with at least one row re-queries positions, orders and deals.
            JSONObject data = PbJYDataManager.getInstance().getCurrentTradeData().GetCJHB();
            JSONArray array = (JSONArray)data.get("data");
            if (array.size() > 0){
                mTradeOrderMgr.requestHoldStock(null,null);
                mTradeOrderMgr.requestDRWT();
                mTradeOrderMgr.requestDRCJ();
            }
        } else if (functionNo == PbJYDataManager.FUNC_WTCD) {// 撤单委托信息回包
            // 撤单返回结果，负值表示失败
            String errorMsg = json.getAsString("2");
            // Cancel replies: failure keeps mIsWTCDSucess false and shows the message. A failing
            // modify-price cancel tells the helper the cancel failed.
            if (errNo < 0) {
                mTradeOrderMgr.mIsWTCDSucess = false;
                closeCircleProgress();
                Toast.makeText(mActivity, errorMsg, Toast.LENGTH_LONG).show();
                PbLogWriter.getInstance().addLog(PbTradeViewLog.createWTReturnMsg(false, errorMsg, requestNo, null));
                if ((mGaiJiaUtils != null) && (requestNo == mGaiJiaUtils.getChedanRequestCode())){
                    mGaiJiaUtils.onCheDanResponse(true);
                }
            } else {
                mTradeOrderMgr.mIsWTCDSucess = true;
                closeCircleProgress();
                Toast.makeText(mActivity, "撤单请求已发送成功", Toast.LENGTH_SHORT).show();
                // A successful modify-price cancel only puts the helper into the waiting state.
                // The final cancel state comes later as an order-status push in onDataPush.
                if ((mGaiJiaUtils != null) && (requestNo == mGaiJiaUtils.getChedanRequestCode())){
                    mGaiJiaUtils.setWaitForCDState(true);
                }
                PbLogWriter.getInstance().addLog(PbTradeViewLog.createWTReturnMsg(true, null, requestNo, null));
            }
            //更新当日委托数据
            mTradeOrderMgr.requestDRWT();
        } else if (functionNo == PbJYDataManager.FUNC_BZJL) {
            // Margin replies with an error are ignored. Otherwise the first data row updates the
            // margin shown for the current contract.
            if (errNo < 0) {
                return;
            }
            if (json != null) {
                JSONArray data = (JSONArray) json.get("data");
                if (data != null && data.size() > 0) {
                    JSONObject content = (JSONObject) data.get(0);
                    if (mTradeOrderMgr != null) {
                        mTradeOrderMgr.updateBZJData(content, requestNo);
                        if (viewHolder != null) {
                            viewHolder.showBaozhengJinView(mTradeOrderMgr.mOptionData);
                        }
                    }
                }
            }
        }
    }

    /**
     * Handles server pushes and returns early when there is no current trade data.
     */
    @Override
    public void onDataPush(JSONObject json, int moduleId, int cid, int functionNo, int receiver, int requestNo, int errorCode) {
        if (PbJYDataManager.getInstance().getCurrentTradeData() == null) {
            return;
        }
        // Module 90007 pushes re-query stop-loss/take-profit only when needUpdateZXZY accepts
        // them.
        if (moduleId == 90007) {
            if (needUpdateZXZY(json)){
                requestZSZY();
            }
        } else if (functionNo == PbJYDataManager.FUNC_MONEY) {
            mTradeOrderMgr.updateZJData();
            viewHolder.updateZJView(false);
            if (mCCView != null && mViewType == 0){
                mCCView.reloadData(mTradeOrderMgr.mListData_CC,mTradeOrderMgr.mMoney);
            }
        } else if (functionNo == PbJYDataManager.FUNC_GDZH) {
            // A shareholder account push triggers a throttled sellable-quantity refresh.
            refreshKMSLAmount();
        } else if (functionNo == PbJYDataManager.PUSH_DATA_UPDATED) {
            // Data-update pushes carry their kind under key "223". Kind 1 refreshes orders, kind 3
            // positions, kind 5 positions and order-price buttons, and each also refreshes funds.
            int type = PbSTD.StringToInt(json.getAsString("223"));
            if (type == 1)
            {
                //更新当日委托数据
                mTradeOrderMgr.mDRWTCDList = PbJYDataManager.getInstance().getCurrentTradeData().GetDRWT_CD();
                mTradeOrderMgr.mDRWTList = PbJYDataManager.getInstance().getCurrentTradeData().GetDRWT();

                if (mViewType == 1) {
                    updateKC();
                }
                mTradeOrderMgr.updateZJData();
                viewHolder.updateZJView(false);
            } else if (type == 3){
                PbLog.d("PbNewTradeOrderFragment", "Func_Push_WTHB:" + json.toString());
                updatePositionList();
                mTradeOrderMgr.updateZJData();
                viewHolder.updateZJView(false);
            } else if (type == 5) {
                updatePositionList();
                viewHolder.updateOrderPriceBtn(false);
                mTradeOrderMgr.updateZJData();
                viewHolder.updateZJView(false);
            }
            checkRedSpot("funcNO:"+functionNo + " type:"+type);
        } else if (functionNo == PbJYDataManager.PUSH_WT_STATUS) {
            PbLog.d("PbNewTradeOrderFragment", "Func_Push_WTHB:" + json.toString());
            // Order-status pushes are debounced through UpdateDRWTRunnable. The push's cid is
            // passed as the runnable's push type.
            updateDRWTUseRunnable(json, cid);
            // While a modify-price cancel is pending, the order number (key "65") and status (key
            // "156") of the first row are tested against that cancel.
            if (mGaiJiaUtils != null && mGaiJiaUtils.getWaitForCDState() && json != null) {
                JSONArray data = (JSONArray) json.get("data");
                if (data != null && data.size() > 0) {
                    JSONObject content = (JSONObject) data.get(0);
                    if (content != null) {
                        String orderNo = content.getAsString("65");//合同号
                        String statusStr = content.getAsString("156"); //委托状态
                        if (mGaiJiaUtils != null) {//撤单终态放在委托里处理
                            // A finished cancel lets the helper re-order. An order that became
                            // fully filled stops the modify with code 0, and a partly filled
                            // cancelled order stops it with code 1. Both pass the filled quantity
                            // from key "113".
                            if (mGaiJiaUtils.isCDSuccess(orderNo, statusStr)) {
                                mGaiJiaUtils.onCheDanResponse(false);
                            } else if (mGaiJiaUtils.isCDAllTraded(orderNo, statusStr)){
                                String tradeQty = content.getAsString("113");
                                int totaltradeCount = PbSTD.StringToInt(tradeQty);
                                mGaiJiaUtils.onGaiDanStop(0,totaltradeCount);
                            } else if (mGaiJiaUtils.isCDPartTradedCanceled(orderNo, statusStr)){
                                // Both stop calls pass the filled quantity so the helper can
                                // decide how much is left to re-order.
                                String tradeQty = content.getAsString("113");
                                int totaltradeCount = PbSTD.StringToInt(tradeQty);
                                mGaiJiaUtils.onGaiDanStop(1,totaltradeCount);
                            }
                        }
                    }
                }
            }
        } else if (functionNo == PbJYDataManager.PUSH_CJ) {
            PbLog.d("PbNewTradeOrderFragment", "Func_Push_CJHB:"+json.toString());
            // A deal push refreshes positions, price buttons and funds, and restarts the
            // sellable-quantity request directly, without the 5 s throttle.
            PbBaseActivity mActivity = (PbBaseActivity) this.mActivity;
            updatePositionList();
            viewHolder.updateOrderPriceBtn(false);
            startRequestKMSLTimer(100);
            mTradeOrderMgr.updateZJData();
            viewHolder.updateZJView(false);
        } else if (functionNo == 56014) {// 持仓变更推送
            PbLog.d("PbNewTradeOrderFragment", "Func_Push_CCGX:"+json.toString());
            updatePositionList();
            viewHolder.updateOrderPriceBtn(false);
            startRequestKMSLTimer(100);
            mTradeOrderMgr.updateZJData();
            viewHolder.updateZJView(false);
        } else if (functionNo == 56019) {
            // Function 56019 refreshes positions, price buttons and funds without re-requesting
            // quantities.
            updatePositionList();
            viewHolder.updateOrderPriceBtn(false);
            mTradeOrderMgr.updateZJData();
            viewHolder.updateZJView(false);
        }
    }

    @Override
    public void onDataTimeOut(JSONObject json, int moduleId, int cid, int functionNo, int receiver, int requestNo, int errorCode) {
        // 显示错误信息
        String strErrorInfo = null;
        // Shows the timeout text from key "2" when present, otherwise a default timeout message.
        if (json != null) {
            strErrorInfo = json.getAsString("2");
        }
        if (strErrorInfo == null) {
            strErrorInfo = "发送数据超时";
        }
        new PbAlertDialog(mActivity).builder().setTitle("提示").setMsg(strErrorInfo).setCancelable(false).setCanceledOnTouchOutside(false)
                .setPositiveButton("确认", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                }).show();
    }

    @Override
    public void onDestroy() {
        // Progress is closed and every timer stopped before the base class tears down.
        dissmissProgress();

        cleanTimer();

        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        // Receivers and posted callbacks are removed before the view goes away. This also drops
        // the pending throttle reset and the banner auto-hide.
        unRegisterBroadcast();
        if (mBaseHandler != null){
            if (drwtRunnable != null){
                mBaseHandler.removeCallbacks(drwtRunnable);
            }
            mBaseHandler.removeCallbacksAndMessages(null);
        }
        super.onDestroyView();
    }

    @Override
    public void onDetach(){
        super.onDetach();
        // Unregisters both receivers from onAttach, then clears the theme receiver.
        PbBroadcast.getInstance().unRegisterBroadcast(getActivity(), tjdReceiver);
        (LocalBroadcastManager.getInstance(getActivity().getApplicationContext())).unregisterReceiver(mThemeChangeReceiver);
        mThemeChangeReceiver = null;

    }

	@Override
	public void onHQDataAllReturn(int moduleId, int reservId, int owner,
								  int recver, int requestNo, int functionNo, long errorCode, int isLastPack,
								  int size, JSONObject jData) {
		// Quote callbacks come off the UI thread, so handling is posted to it.
		runOnUiThread(() -> {
            // functionNo 103 is only logged. Only functionNo 10 recomputes the option position value.
            if (functionNo == 103) {
                String reqNoStr = String.format("onHQDataAllReturn. reqNO:%d funcNO:%d", requestNo, functionNo);
                PbLog.d("QuickTrade", reqNoStr);
            } else if (functionNo == 10) {
                String reqNoStr = String.format("onHQDataAllReturn reqNO:%d funcNO:%d", requestNo, functionNo);
                PbLog.d(reqNoStr);
                if (mTradeOrderMgr == null) {
                    return;
                }
                // Recomputes the market value of option positions from current quotes. Positions
                // whose getMMBZ is true add price × multiplier × lots, the others subtract. A long
                // of 2 lots at 12.5 with multiplier 10 (+250) and a short of 1 lot at 8 (−80) give
                // 170.
                if (mTradeOrderMgr.mQQCCList != null && mTradeOrderMgr.mQQCCList.size() > 0) {
                    double dQQSZ = 0.0;
                    PbFutureOption ccItem;
                    for (int i = 0; i < mTradeOrderMgr.mQQCCList.size(); i++) {
                        ccItem = mTradeOrderMgr.mQQCCList.get(i);
                        if (ccItem != null) {
                            if (ccItem.getMMBZ()) {
                                PbStockRecord stockData = new PbStockRecord();
                                boolean isGetStockData = PbHQDataManager.getInstance().getHQData(stockData, ccItem.getHqMarket(), ccItem.getHqCode(), ccItem.getGroupFlag());
                                if (isGetStockData) {
                                    String nowPrice = PbViewTools.getStrNowPriceWithBasePrice(5, stockData);
                                    double mssl = ccItem.getMSSL();
                                    int ccNum = PbSTD.StringToInt(ccItem.getCcNum().toString());
                                    double dNowPrice = PbSTD.StringToDouble(nowPrice);
                                    dQQSZ = dQQSZ + dNowPrice * mssl * ccNum;
                                }
                            } else {
                                PbStockRecord stockData = new PbStockRecord();
                                boolean isGetStockData = PbHQDataManager.getInstance().getHQData(stockData, ccItem.getHqMarket(), ccItem.getHqCode(), ccItem.getGroupFlag());
                                if (isGetStockData) {
                                    String nowPrice = PbViewTools.getStrNowPriceWithBasePrice(5, stockData);
                                    double mssl = ccItem.getMSSL();
                                    int ccNum = PbSTD.StringToInt(ccItem.getCcNum().toString());
                                    double dNowPrice = PbSTD.StringToDouble(nowPrice);
                                    dQQSZ = dQQSZ - dNowPrice * mssl * ccNum;
                                }
                            }
                        }
                    }
                    // stripTrailingZeros turns 170.0 into "170" for toPlainString.
                    BigDecimal bignumQQSZ = BigDecimal.valueOf(dQQSZ).stripTrailingZeros();
                    PbTradeData tradeData = PbJYDataManager.getInstance().getCurrentTradeData();
                    if (tradeData != null) {
                        JSONObject jsonObjAvailable = tradeData.GetMoney();
                        if (jsonObjAvailable != null) {
                            JSONArray moneyArray = (JSONArray) jsonObjAvailable.get("data");
                            if (moneyArray != null && moneyArray.size() > 0) {
                                JSONObject jsonObj2 = (JSONObject) moneyArray.get(0);
                                if (jsonObj2 != null) {
                                    // The value is written into the first money row under "1108".
                                    // It is also added to "7129" and stored under "1109".
                                    jsonObj2.put("1108", bignumQQSZ.toPlainString());
                                    String strSZQY = jsonObj2.getAsString("7129");
                                    // An absent or empty "7129" leaves "1109" as it was. A value
                                    // that is not a number throws, which stops the rest of this
                                    // update, including the view refresh.
                                    if (!TextUtils.isEmpty(strSZQY)) {
                                        BigDecimal bignumSZQY = new BigDecimal(strSZQY);
                                        bignumSZQY = bignumQQSZ.add(bignumSZQY);
                                        jsonObj2.put("1109", bignumSZQY.toPlainString());
                                        PbLog.d("TradeMoney", "onHQDataAllReturn  dQQSZ:" + dQQSZ + " SZQY:" + bignumSZQY.toPlainString());
                                    }
                                }
                            }
                        }
                        // The changed money object is saved back to the trade data before the
                        // funds view is rebuilt from it.
                        tradeData.SetMoney(jsonObjAvailable);
                    }
                    mTradeOrderMgr.updateZJData();
                    viewHolder.updateZJView(true);
                }
            } });
	}

	@Override
	public void onHQDataPush(int moduleId, int reservId, int msgId, int size, JSONObject jData) {
		// Quote pushes are handled on the UI thread.
		runOnUiThread(() -> {
            boolean bClearData = false;

            // 17: market data connection lost
            if (msgId == 17) {
                bClearData = true;
            }
            // On that message the prices, detail and trend are cleared. The self page or position
            // page redraws, the position page only while trade is connected, and the modify window
            // refreshes.
            if (bClearData) {
                viewHolder.clearPrices();
                clearDetailView();
                clearTrendView();
                if (mViewType == 4) {
                    if (mSelfView != null) {
                        mSelfView.updateData(null, false);
                    }
                } else if (mViewType == 0) {
                    PbTradeData tradeData = PbJYDataManager.getInstance().getCurrentTradeData();
                    if (tradeData != null && tradeData.mCurrentConnectState == PbJYDataManager.CONNECT_STATE_CONNECTED) {
                        updatePositionPush(null);
                    }
                }
                if (pbGaidanWindow != null && pbGaidanWindow.isShowing()) {
                    pbGaidanWindow.onHQPush();
                }
            }
        });
	}

	@Override
	public void onHQQuotationPushResult(final ArrayList<PbCodeInfo> codeList, int functionNo, int requestNo, int count, JSONObject jData) {
		// A null code list is ignored before any work is posted.
		if (codeList == null) {
			return;
		}

		// Quote results update the visible self or position page and the modify window. The
		// current contract's quote record is then reloaded and the order panel redrawn.
		runOnUiThread(() -> {
            if (mViewType == 4) {
                if (mSelfView != null) {
                    mSelfView.updateData(codeList, true);
                }
            } else if (mViewType == 0) {
                PbTradeData tradeData = PbJYDataManager.getInstance().getCurrentTradeData();
                if (tradeData != null && tradeData.mCurrentConnectState == PbJYDataManager.CONNECT_STATE_CONNECTED) {
                    updatePositionPush(codeList);
                }
            }

            if (pbGaidanWindow != null && pbGaidanWindow.isShowing()) {
                pbGaidanWindow.onHQPush();
            }
            // mOptionData is replaced only when a fresh quote record for the current contract can
            // be read.
            PbStockRecord codeData = new PbStockRecord();
            if (mTradeOrderMgr.mOptionCodeInfo != null && mTradeOrderMgr.getQHStockHQData(codeData, mTradeOrderMgr.mOptionCodeInfo, false)) {
                mTradeOrderMgr.mOptionData = codeData;
                viewHolder.updateHQView(mIsViewReady, "", true, mPriceKeyboad);
            }
        });
	}

	@Override
	public void onHQDetailDataResult(final ArrayList<PbCodeInfo> codeList, int requestNo) {
		runOnUiThread(() -> {
            boolean updated = false;
            // Deal lists are rebuilt only when the result includes the current contract and new
            // deal data arrived. The detail page redraws only while it is showing.
            if (mTradeOrderMgr.isCurrentContract(codeList)) {
                if (mTradeOrderMgr.onDealDataReturn()) {
                    updated = true;
                }
            }
            if (updated) {
                mTradeOrderMgr.updateCJList();
                if (mMxView != null && mViewType == 5) {
                    mMxView.updateData(mTradeOrderMgr.mCJDataArray);
                }
            }
        });
	}

	@Override
	public void onHQTrendDataResult(final ArrayList<PbCodeInfo> codeList, int requestNo) {
		// The first code that matches the current contract or its underlying decides the update,
		// and the loop then stops. The trend page redraws only while tag 6 is showing and the
		// manager accepted the data.
		runOnUiThread(() -> {
            for (final PbCodeInfo codeServer : codeList) {
                if (mTradeOrderMgr.mOptionCodeInfo != null
                        && codeServer.MarketID == mTradeOrderMgr.mOptionCodeInfo.MarketID
                        && codeServer.ContractID.equals(mTradeOrderMgr.mOptionCodeInfo.ContractID)) {
                    if (mViewType == 6) {
                        if (mTradeOrderMgr.onTrendReturn()) {
                            if (mTrendLineView != null) {
                                mTrendLineView.updateData();
                            }
                        }
                    }
                    break;
                }
                if (mTradeOrderMgr.mStockData != null
                        && codeServer.MarketID == mTradeOrderMgr.mStockData.MarketID
                        && codeServer.ContractID.equals(mTradeOrderMgr.mStockData.ContractID)) {
                    if (mViewType == 6) {
                        if (mTradeOrderMgr.onBiaodiTrendReturn()) {
                            if (mTrendLineView != null) {
                                mTrendLineView.updateData();
                            }
                        }
                    }
                    break;
                }
            }
        });
	}

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Becoming visible again runs much of onResume's refresh. The trade manager's handler is
        // pointed back at this fragment, so replies are routed here again.
        if (!hidden) {
            mTradeOrderMgr.getTradeSettings();
            viewHolder.invalidateByCurrentKeysMode();
            resetFOKFAKStatus();
            updateAllData();
            updateAllView();
            startRequestKMSLTimer(100L);
            PbQHKJFSManager.getInstance().processReversHandOpen();
            if (mViewType == 1) {
                updateKC();
            }
            PbJYDataManager.getInstance().setHandler(mBaseHandler);
            // The fixed quantity keys are rebuilt, because settings may have changed while the
            // fragment was hidden.
            if (mAmountKeyboad != null) {
                mAmountKeyboad.initFixCountKeys();
            }
        }
    }

    @Override
    public void onModuleCurrentStatus(Bundle bundle, JSONObject json, int moduleId, int cid, int functionNo, int receiver, int requestNo, int errorCode) {
        // A missing bundle ignores the status message.
        if (bundle == null) {
            return;
        }
        int status = bundle.getInt("status", 0);
        // Status 20 of module 90000 re-subscribes the push, detail and trend data for the current
        // option. Other statuses are ignored.
        if (moduleId == 90000) {
            switch (status) {
                case 20:
                    mTradeOrderMgr.requestHQPushData(mTradeOrderMgr.mOptionCodeInfo, null, mViewType);
                    mTradeOrderMgr.requestDetail();
                    mTradeOrderMgr.requestTrendLine();
                    break;
            }
        } else {
            // Status messages for other modules without a JSON body are ignored.
            if (json == null) {
                return;
            }
            // For any other module, the text under key "2" is shown in a dialog that can only be
            // dismissed with its button.
            String errMsg = json.getAsString("2");
            new PbAlertDialog(mActivity).builder()
                    .setTitle("提示")
                    .setMsg(errMsg)
                    .setCancelable(false)
                    .setCanceledOnTouchOutside(false)
                    .setPositiveButton("确认", new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                        }
                    }).show();
        }
    }

    @Override
    public void onOtherMsgReceived(Message msg, JSONObject json, int moduleId, int cid, int functionNo, int receiver, int requestNo, int errorCode) {
        // Handles local messages posted by the pages and adapters, dispatching on msg.what. arg1
        // usually carries a list index.
        int msgId = msg.what;
        switch (msgId) {
            // A position row tap loads that row's contract.
            case PbLocalHandleMsg.MSG_ADAPTER_CC_CHOOSE_BUTTON_CLICK:
                proc_MSG_OPTION_CC_CHOOSE(msg.arg1);
                break;
            // A position change also collapses the expanded content first.
            case PbLocalHandleMsg.MSG_ADAPTER_CC_CHANGE_POSITION:
                collapseContent();
                proc_MSG_OPTION_CC_CHOOSE(msg.arg1);
                break;
            // A self-list tap collapses the content and loads the contract at the filtered index.
            case PbLocalHandleMsg.MSG_ADAPTER_SELF_CHOOSE_BUTTON_CLICK:
                collapseContent();
                int index = msg.arg1;
                proc_MSG_OPTION_SELF_CHOOSE(index);
                break;
            case PbLocalHandleMsg.MSG_ADAPTER_QH_TRADE_CJ_BUTTON_CLICK:
                Object obj = msg.obj;
                proc_MSG_TRADE_CJ_CHOOSE(obj);
                break;
            // The position buttons for close-all, reverse and stop-loss/take-profit each go to
            // their own handler with the message.
            case PbLocalHandleMsg.MSG_ADAPTER_CC_QUANPING_BUTTON_CLICK:
                proc_MSG_ADAPTER_QBPC_BUTTON_CLICK(msg);
                break;
            case PbLocalHandleMsg.MSG_ADAPTER_CC_FANSHOU_BUTTON_CLICK:
                proc_MSG_ADAPTER_KJFS_BUTTON_CLICK(msg);
                break;
            case PbLocalHandleMsg.MSG_ADAPTER_CC_ZSZY_BUTTON_CLICK:
                proc_MSG_ADAPTER_ZSZY_BUTTON_CLICK(msg);
                break;
            // A cancel from the cancellable list uses the cached list. A cancel from the order
            // page uses the full order list.
            case PbLocalHandleMsg.MSG_ADAPTER_KC_CD_BUTTON_CLICK:
                proc_MSG_ADAPTER_KC_CD_CLICK(msg.arg1, true);
                break;
            case PbLocalHandleMsg.MSG_ADAPTER_KC_CD_TOTAL_BUTTON_CLICK:
                proc_MSG_ADAPTER_KC_CD_TOTAL_CLICK();
                break;
            case PbLocalHandleMsg.MSG_ADAPTER_CD_BUTTON_CLICK:
                proc_MSG_ADAPTER_KC_CD_CLICK(msg.arg1, false);
                break;
            // Both modify-price messages carry the order JSON in obj. Only the entrust-page
            // variant sets the log flag.
            case PbLocalHandleMsg.MSG_ADAPTER_GAIJIA_BUTTON_CLICK:
            case PbLocalHandleMsg.MSG_ADAPTER_GAIJIA_ENTRUST_BUTTON_CLICK:
                showGaijiaDialog((JSONObject) msg.obj, msgId == PbLocalHandleMsg.MSG_ADAPTER_GAIJIA_ENTRUST_BUTTON_CLICK);
                break;
            case 5001:
                // Only a functionNo equal to 1005 refreshes the conditional order alerts and the
                // page-specific list.
                if (functionNo == PbSTD.StringToInt("1005")) {
                    setConditionAlert();
                    if (mViewType == 0) {
                        updatePositionZSZY();
                    } else if (mViewType == 1) {
                        updateKC_ZSZY();
                    }
                }
                break;
            // When the search finds exactly one contract and the typed text matches its name, ext
            // code, code, full pinyin or initials (ignoring case), it is applied automatically.
            case PbLocalHandleMsg.MSG_SEARCH_STOCK_ONLY_ONE:
                if (mTradeOrderMgr.mSearchResultList.size() == 1) {
                    PbStockSearchDataItem searchResult = mTradeOrderMgr.mSearchResultList.get(0);
                    String contractName = viewHolder.getContractName().getText().toString();
                    if (searchResult != null) {
                        if (contractName.equalsIgnoreCase(searchResult.name) ||
                                contractName.equalsIgnoreCase(searchResult.extcode) ||
                                contractName.equalsIgnoreCase(searchResult.code) ||
                                contractName.equalsIgnoreCase(searchResult.quanPin) ||
                                contractName.equalsIgnoreCase(searchResult.jianpin)) {
                            procAutoSetSearchResult(searchResult);
                        }
                    }
                }
                break;
            // A market-price choice from the pop-up arrives with its price under "sjlx". An empty
            // choice falls back to the saved default mode and over-price preference.
            case PbLocalHandleMsg.MSG_TRADE_ORDER_SJCHOOSE:
                setChaoYiBtn(-1);
                Bundle bundle = msg.getData();
                String lastSJPrice = bundle.getString("sjlx");
                if (lastSJPrice.isEmpty()) {
                    mTradeOrderMgr.mSellWTPriceMode = PbPreferenceEngine.getInstance().getInt("MySettingConfig", "DefaultOrderMode_QH", 0);
                    mTradeOrderMgr.mbIsChaoYiUse = PbPreferenceEngine.getInstance().getBoolean("MySettingConfig", "DefaultOrderMode_CHAOYI_QH", false);
                    mTradeOrderMgr.setPriceEditContent(PbQqSJPopWindow.sKjbjTypesSH[mTradeOrderMgr.mSellWTPriceMode], viewHolder.getTradePrice(), mPriceKeyboad, viewHolder);
                } else {
                    mTradeOrderMgr.setPriceEditContent(lastSJPrice, viewHolder.getTradePrice(), mPriceKeyboad, viewHolder);
                    mTradeOrderMgr.mSJPrice = lastSJPrice;
                }
                viewHolder.updateOrderPriceBtn(false);
                // A new price type changes the quantity limits, so the sellable quantity is
                // refreshed.
                refreshKMSLAmount();
                break;
            // The red dot message carries the count of cancellable orders in arg1.
            case PbLocalHandleMsg.MSG_ADAPTER_CDLIST_RED_SPOT:
                showRedSpot(msg.arg1);
                break;
            default:
                break;
        }
    }

	@Override
	public void onResume() {
		// Work is skipped while hidden. onHiddenChanged does the refresh when the fragment is
		// shown again.
		super.onResume();
        if (isHidden()) {
            return;
        }
		// Trade replies are routed to this fragment's handler from here on.
		PbJYDataManager.getInstance().setHandler(mBaseHandler);
		// The amount keypad first-key flag is cleared, so reopening the keypad behaves like a new
		// entry.
		mTradeOrderMgr.mbInitInputAmount = false;
		resetKeyBoard();
		resetFOKFAKStatus();
		mTradeOrderMgr.getTradeSettings();
		viewHolder.invalidateByCurrentKeysMode();
		initSettingConstants();

        // The tag from the arguments is applied once and then cleared. With no such tag and no
        // page shown yet, tag 0 is opened.
        if (mViewDefaultSwitcherIndex == 0 || mViewDefaultSwitcherIndex == 1
                || mViewDefaultSwitcherIndex == 2 || mViewDefaultSwitcherIndex == 3
                || mViewDefaultSwitcherIndex == 6) {
            int selectBottomIndex = mViewDefaultSwitcherIndex;
            setBottomViewChecked(selectBottomIndex);
            mViewDefaultSwitcherIndex = -1;
        } else {
            if (mViewType == -1) {
                setBottomViewChecked(0);
            }
        }

        PbUser user = PbJYDataManager.getInstance().getCurrentUser();
        if (user != null) {
            // The header shows the masked account with the quote title for "8".
            String title = PbTradeDetailUtils.secrityAccount(user.getAccount()) + "(" + PbGlobalData.getInstance().getHQTitle("8", false) + ")";
            viewHolder.setCurrentUser(title);
        }
        // Data is refreshed before the views. Customer price and quantity are applied after the HQ
        // view has been drawn.
        updateAllData();
		updateAllView();
		viewHolder.setCustomerPriceAndVolume(mPriceKeyboad);
		startRequestKMSLTimer(100L);
		PbUiFingerPrintController.getInstance().noticeFingerPrintBinding();
        PbTradeData currentTradeData = PbJYDataManager.getInstance().getCurrentTradeData();
        // Conditional data is queried on every resume until the summary banner has been shown for
        // this trade data.
        if (currentTradeData != null && !currentTradeData.hasShownConditionAlarm) {
            requestZSZY();
            requestTJD();
        }
        checkRedSpot("on resume");
        PbTradeJSDManager.getInstance().checkMissingJSD(null);
        // Set last, so updateAllView above still treats this as the first resume.
        mIsFirstOnResumed = true;
	}

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Only a stop while the app stays in the foreground, such as another screen of the app
        // opening, resets the first-resume flag.
        if (PbActivityUtils.isForeground(mActivity.getApplicationContext())) {
            mIsFirstOnResumed = false;
        }
    }

    @Override
	public void onPause() {
		super.onPause();
        // Turns off the quote calculation flag set for this screen while it is paused.
        PbHQController.getInstance().setCalcFlag(0, null);
	}

    @Override
    public void setOnExpandingFinishedListener(
            OnExpandingListener listener) {
        // The expanding delegate must exist, so initView must have run.
        expandingContentDelagate.setOnExpandingFinishedListener(listener);
    }

    @Override
    public void onThemeChanged() {
        // Re-colors every part of the screen. Only pages and dialogs that have been created are
        // touched.
        startSwitchAnimal();
        ((PbTradeDetailActivity) getActivity()).setStatusBarColor(PbThemeManager.getInstance().getDefaultStatusBarAndNavBarColor());
        //trade option view
        viewHolder.onThemeChanged();
        // The position page reloads its data only when it is the page showing. Otherwise it just
        // refreshes its adapter.
        if (mCCView != null) {
            mCCView.initViewColors();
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

        // The entrust and deals fragments are re-colored only when attached and holding a view
        // holder.
        if(entrustFragment != null){
            EntrustViewHolder viewHolder = entrustFragment.getCurrentHolder();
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

        if (viewHolder.getConditionAlertView().getVisibility() == View.VISIBLE){
            viewHolder.setConditionAlertTheme();
        }

        viewHolder.getViewPager().setBackgroundColor(PbThemeManager.getInstance().getColorById("c_6_4"));
        // Tab titles use colour c_1_1 when selected and c_1_6 otherwise.
        for (int i = 0; i < viewHolder.getTabLayout().getTabCount(); i++) {
            TabLayout.Tab tabAt = viewHolder.getTabLayout().getTabAt(i);
            View view = tabAt.getCustomView();
            TextView title = view.findViewById(R.id.tab_text);
            if (tabAt.isSelected()){
                title.setTextColor(PbThemeManager.getInstance().getColorById("c_1_1"));
            }
            else {
                title.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
            }
        }

        // Both keypads re-theme themselves, then the watermark is redrawn.
        if (mAmountKeyboad != null) {
            mAmountKeyboad.onThemeChanged();
        }

        if(mPriceKeyboad!=null){
            mPriceKeyboad.onThemeChanged();
        }
        
        PbWaterMark.getInstance().onThemeChanged(getActivity());
    }

    /**
     * Applies a single search hit without any user tap. A null item is ignored.
     */
    public void procAutoSetSearchResult(PbStockSearchDataItem searchDataItem) {
        if (searchDataItem == null) {
            return;
        }

        PbCodeInfo codeInfo = new PbCodeInfo();

        codeInfo.ContractID = searchDataItem.code;
        codeInfo.MarketID = searchDataItem.market;
        codeInfo.GroupOffset = searchDataItem.groupOffset;
        codeInfo.ContractName = searchDataItem.name;
        // It follows processSearchResult, but reads the default price mode from saved preferences
        // and sets the search threshold to 100 so the list stops filtering.
        mTradeOrderMgr.mCCSelectedIndex = -1;
        if (isContractChanged(codeInfo)) {
            viewHolder.setTransTypeChecked(201);
        }
        PbGlobalData.getInstance().setCurrentOption(codeInfo);
        resetFOKFAKStatus();
        onQuickSearchDataChange();
        // A threshold of 100 stops OptionTextWatcher from filtering when the field text changes
        // next.
        viewHolder.getContractName().setThreshold(100);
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

    /**
     * Switches between the TAS code and the normal code of the current contract. It needs a
     * contract, trade data and a converted trade item.
     */
    public void procTASClick() {
        if (mTradeOrderMgr == null || mTradeOrderMgr.mOptionData == null) {
            return;
        }

        PbTradeData tradeData = PbJYDataManager.getInstance().getCurrentTradeData();
        if (tradeData == null) {
            return;
        }

        // A missing trade item is built once from the quote record. If it is still missing,
        // nothing changes.
        if (mTradeOrderMgr.mTradeOptionData == null) {
            mTradeOrderMgr .convertToTradeItem(mTradeOrderMgr.mOptionData);
        }

        if (mTradeOrderMgr.mTradeOptionData == null) {
            return;
        }

        // In state 2 the code is converted with getTradeCodeFromTAS and the state becomes 1.
        // Otherwise getTASTradeCode is used and the state becomes 2. When the converted code has
        // no quote code info, nothing changes.
        if (mTradeOrderMgr.mTASState == 2) {
            String TASCode = PbTradeData.getTradeCodeFromTAS(mTradeOrderMgr.mTradeOptionData.tradeCode);

            PbCodeInfo tasCodeInfo = tradeData.getHQCodeInfoFromTrade(mTradeOrderMgr.mTradeOptionData.tradeMarket, TASCode);
            if (tasCodeInfo == null) {
                return;
            }

            // The state changes only after the target contract is known to exist.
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

            // State 2 is what requestWTClick and processZDWTDialog use to skip price checks and
            // add the "TAS" prefix.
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

    /**
     * Re-subscribes quote pushes for the current contract when the manager exists.
     */
    public void requestCCListDataPush() {
        if (mTradeOrderMgr != null) {
            mTradeOrderMgr.requestHQPushData(mTradeOrderMgr.mOptionCodeInfo, null, mViewType);
        }
    }

    /**
     * Restarts the order-timeout timer. After getWtTimeout() seconds (30 gives 30000 ms) it posts
     * a check 500 ms later. If no reply came back, it closes the progress and sends a -1 net
     * message for the current cid.
     */
    public void resetWTTimer() {
        if (mWTtimer != null) {
            mWTtimer.cancel();
        }
        mWTtimer = null;

        PbLog.d("PbNewTradeOrderFragment", "reset wt timer");

        // A new Timer is used every time, because a cancelled Timer cannot schedule again.
        mWTtimer = new Timer();
        mWTtimer.schedule(new TimerTask() {

            @Override
            public void run() {
                // The timer thread only posts to the handler. All view work happens in the posted
                // runnable.
                if (mBaseHandler == null) {
                    return;
                }
                mBaseHandler.postDelayed(() -> {
                    // The check is skipped once the activity is finishing or destroyed.
                    if ((getActivity() == null) || 
                         getActivity().isFinishing()||
                         getActivity().isDestroyed()) {
                        return;
                    }
                    dissmissProgress();
                    // mIsWTBack is cleared by showProgress and set by the order replies in
                    // onDataAllReturn.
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

    /**
     * Asks the manager for a synchronised refresh of trade data.
     */
    public void selfUpdate() {
        mTradeOrderMgr.requestWTSynFlash();
    }

    @Override
    public void switchExpanding() {
        expandingContentDelagate.switchExpanding();
    }

    //手动更新整个界面？
    public void updateAllView() {
        // Funds are always refreshed. The position page reloads only when it is showing.
        mTradeOrderMgr.updateZJData();
        viewHolder.updateZJView(false);

        if (mCCView != null) {
            if (mViewType == 0) {
                mCCView.reloadData(mTradeOrderMgr.mListData_CC, mTradeOrderMgr.mMoney);
            }
        }
        // && binds tighter than ||, so this is (dialog exists and is showing) || first resume
        // done. Either way, true is passed to updateHQView.
        if (mWTConfirmDialog != null && mWTConfirmDialog.isShowing() || mIsFirstOnResumed) {
            viewHolder.updateHQView(mIsViewReady, "", true, mPriceKeyboad);
        } else {
            viewHolder.updateHQView(mIsViewReady, "", false, mPriceKeyboad);
        }
        viewHolder.updateKMSLView(mTradeOrderMgr.mKMSL);

    }

    /**
     * Replaces the manager's adapter list with the given items. A null manager or list skips it.
     */
    public void updateCCListAdapterData(ArrayList<PbFutureOption> adapterData) {
        if (null != mTradeOrderMgr && null != mTradeOrderMgr.mCCListAdapterData) {
            mTradeOrderMgr.mCCListAdapterData.clear();
            mTradeOrderMgr.mCCListAdapterData.addAll(adapterData);
        }
    }

    /**
     * Schedules one sellable-quantity request. Nothing is scheduled when trade is known to be
     * disconnected, or when there is no price, quote record or contract id. Missing trade data
     * does not block it.
     */
    public void startRequestKMSLTimer(long delay) {
        stopRequestKMSLTimer();
        if (PbJYDataManager.getInstance().getCurrentTradeData() != null
                && PbJYDataManager.getInstance().getCurrentTradeData().mCurrentConnectState != PbJYDataManager.CONNECT_STATE_CONNECTED) {
            return;
        }

        if (!viewHolder.hasTradePrice() || mTradeOrderMgr.mOptionData == null || !mTradeOrderMgr.hasContractId()) {
            return;
        }

        mTimerRequestKMSL = new Timer();
        mTimerRequestKMSL.schedule(new TimerTask() {

            @Override
            public void run() {
                // Price type and both prices are read on the timer thread. Prices "0" or "----"
                // count as not filled yet.
                char chTradeType = mTradeOrderMgr.getSJType();
                String sjTradePrice = viewHolder.getPriceEditContent('0');
                String sjTradePriceTolerance = viewHolder.getPriceEditContent('1');
                int nLoop = 0;

                // Unless the price type is '1', it waits while both prices are unfilled, up to 10
                // rounds of 500 ms, about 5 s. When they are still unfilled after 10 rounds, no
                // request is sent.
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

                // The quote record is read once, so a contract cleared during the wait does not
                // cause a request.
                PbStockRecord optionData = mTradeOrderMgr.mOptionData;
                if (nLoop < 10 && optionData != null) {
                    mTradeOrderMgr.requestKMSL(sjTradePrice, sjTradePriceTolerance, optionData, mTradeOrderMgr.mTradeOptionData, chTradeType);
                }

            }
        }, delay);
    }

    /**
     * Cancels and purges the pending timer and clears the field, so a new one can start.
     */
    public void stopRequestKMSLTimer() {
        if (mTimerRequestKMSL != null) {
            mTimerRequestKMSL.cancel();
            mTimerRequestKMSL.purge();
            mTimerRequestKMSL = null;
        }
    }

    /**
     * Shows the cancel progress on the top activity. The dialog is built once and reused until
     * closeCircleProgress clears it.
     */
    public void showCircleProgress(final int nRCDelay, final int nPWDelay,
                                   final int nCommModID) {
        closeCircleProgress();

        if (mWTCDProgress == null) {
            Activity activity = PbActivityStack.getInstance().currentActivity();
            mWTCDProgress = new Dialog(activity,
                    R.style.AlertDialogStyle);
            mWTCDProgress.setContentView(R.layout.pb_send_loading);
            mWTCDProgress.setCancelable(false);
        }

        mWTCDProgress.show();

        mWTCDTimer = new Timer();
        // Fixed 10 s timeout, then a 500 ms post: without a successful cancel reply the circle
        // progress closes and the timeout (-1) is dispatched.
        mWTCDTimer.schedule(new RequestTimerTask(mOwner, mReceiver), 10 * 1000);
    }

    /**
     * Timeout task for a cancel. arg1 and arg2 receive mOwner and mReceiver from
     * showCircleProgress, and fragment points at the enclosing instance.
     */
    public class RequestTimerTask extends TimerTask {
        public final PbNewTradeOrderFragment fragment = PbNewTradeOrderFragment.this;
        public final int arg1;
        public final int arg2;

        public RequestTimerTask(int arg1, int arg2) {
            this.arg1 = arg1;
            this.arg2 = arg2;
        }

        @Override
        public void run() {
            // The timer thread posts the actual work to the handler after 500 ms.
            mBaseHandler.postDelayed(new PbWPTradeOrderWTCDRunnable(this), 500);
        }
    }

    /**
     * Shows the order progress and starts the order timeout.
     */
    public void showProgress() {
        dissmissProgress();
        // mIsWTBack is cleared here, so the timeout can tell whether a reply arrived.
        mTradeOrderMgr.mIsWTBack = false;

        if (mProgress == null) {
            Activity activity = PbActivityStack.getInstance().currentActivity();
            mProgress = new Dialog(activity,
                    R.style.AlertDialogStyle);
            mProgress.setContentView(R.layout.pb_send_loading);
            mProgress.setCancelable(false);
        }

        mProgress.show();
        resetWTTimer();
    }

    @Override
    public void onHQKLineDataResult(ArrayList<PbCodeInfo> codeList,
                                    int requestNo)
    {
    }

    @Override
    public void onHQReChaoDataResult(ArrayList<PbCodeInfo> codeList,
                                     int requestNo)
    {
    }

    /**
     * Always returns true, letting every message through to the other handlers.
     */
    @Override
    public boolean onPreProcessMsg(JSONObject json, int moduleId, int cid, int functionNo, int receiver, int requestNo, int errorCode)
    {
        return true;
    }

    @Override
    public void onDataRepReturn(JSONObject json,
                                int moduleId, int cid, int functionNo, int receiver, int requestNo, int errorCode)
    {
    }

    /**
     * Owner, receiver and pager id are all the futures order page id. Requests are tagged with it,
     * and replies are routed by it.
     */
    @Override
    public int getOwner()
    {
        return PbUIPageDef.PBPAGE_ID_TRADE_FUTURE_XD;
    }

    @Override
    public int getReceiver()
    {
        return PbUIPageDef.PBPAGE_ID_TRADE_FUTURE_XD;
    }

    @Override
    public int getPagerId()
    {
        return PbUIPageDef.PBPAGE_ID_TRADE_FUTURE_XD;
    }

    @Override
    public PbTradeOrderViewHolder getViewHolder()
    {
        // A new holder is built on each call, with the manager created in onCreate.
        return new PbTradeOrderViewHolder((PbBaseActivity) getActivity(), mTradeOrderMgr);
    }

    private void onInitViewDataChange()
    {
    }

    private void showTempPop()
    {
    }

    //    NOTICE: 行情更新 实时
    public void updateOptionData(boolean isForce)
    {
    	/*
		  获取当前最后的合约信息，因为点击界面其他地方可能更新当前合约,
		  而tradeOrderMgr.mOptionCodeInfo不会更新
		 */
        if (PbGlobalData.getInstance().getCurrentOption() != null)
            mTradeOrderMgr.mOptionCodeInfo = PbGlobalData.getInstance().getCurrentOption();

        // Copies the global current option into the manager. With isForce false it also reloads
        // the saved price mode and surplus mode and fills the price field. With a contract, it
        // then reloads quote and underlying data, margin, the sellable quantity and the
        // recent-browse list.
        if (!isForce)
        {
            mTradeOrderMgr.getSellEntrustPriceMode();
            mTradeOrderMgr.getIsSurplus();
            mTradeOrderMgr.setPriceEditContent(PbQqSJPopWindow.sKjbjTypesSH[mTradeOrderMgr.mSellWTPriceMode], viewHolder.getTradePrice(), mPriceKeyboad, viewHolder);
        }

        // With isForce true, only the contract info above is refreshed.
        if (mTradeOrderMgr.mOptionCodeInfo != null)
        {
            if (!isForce)
            {
                // If a quote record is available it becomes mOptionData, is converted to a trade
                // item, and quote pushes are subscribed. Otherwise setStockData prepares
                // placeholder data for the code.
                PbStockRecord recordTemp = new PbStockRecord();
                if (mTradeOrderMgr.getQHStockHQData(recordTemp, mTradeOrderMgr.mOptionCodeInfo, false))
                {
                    mTradeOrderMgr.mOptionData = recordTemp;
                    mTradeOrderMgr.convertToTradeItem(mTradeOrderMgr.mOptionData);
                    mTradeOrderMgr.requestHQPushData(mTradeOrderMgr.mOptionCodeInfo, null, mViewType);
                }
                else
                {
                    mTradeOrderMgr.setStockData(mTradeOrderMgr.mOptionCodeInfo);
                }
                // 设置相应的股票编码
                PbStockRecord stockRecord = new PbStockRecord();

                // The underlying record is loaded only for options that name one. Otherwise it is
                // cleared.
                if (mTradeOrderMgr.mOptionData != null && mTradeOrderMgr.mOptionData.OptionRecord != null)
                {
                    if (PbHQDataManager.getInstance().getHQData(stockRecord, mTradeOrderMgr.mOptionData.OptionRecord.StockMarket, mTradeOrderMgr.mOptionData.OptionRecord.StockCode, -1))
                    {
                        mTradeOrderMgr.mStockData = stockRecord;
                    }
                    else
                    {
                        mTradeOrderMgr.mStockData = null;
                    }
                }
                else
                {
                    mTradeOrderMgr.mStockData = null;
                }

                mTradeOrderMgr.refreshDWBZJ();
                // The throttle is cleared first, so the next call always refreshes the quantity
                // for the new contract.
                recoverKMSLRequest();
                refreshKMSLAmount();
                PbGlobalData.getInstance().saveRecentBrowerContract(mTradeOrderMgr.mOptionData);
            }
        }
    }

    /**
     * Reloads positions and related state. The drawer buttons, hold data and position page come
     * first, then quote subscriptions, the stop-loss/take-profit query, an open dialog and the
     * trend page's untriggered orders.
     */
    public void updatePositionList()
    {
        if (PbJYDataManager.getInstance().getCurrentTradeData() == null)
        {
            return;
        }

        // Whether condition and stop-loss/take-profit can be used depends on the data just loaded.
        checkDrawerConditionBtnState();

        updateHoldListData();
        if (mCCView != null && mViewType == 0)
        {
            mCCView.reloadData(mTradeOrderMgr.mListData_CC, mTradeOrderMgr.mMoney);
        }

        // Null arguments ask the manager to subscribe the default code set for this page type.
        mTradeOrderMgr.requestHQPushData(null, null, mViewType);

        // Every position reload also re-queries stop-loss/take-profit.
        requestZSZY();

        // A showing stop-loss/take-profit dialog is told the position data changed.
        if (null != mPbZSZYAlertDialog && mPbZSZYAlertDialog.isShowing())
        {
            mPbZSZYAlertDialog.NotifyDataChangedOfZSZYDialog();
        }

        // On the trend page, untriggered orders are fetched again.
        if (mTrendLineView != null && mViewType == 6)
        {
            mTrendLineView.getUntriggered();
        }
    }

    /**
     * Pushes quote changes into the position page without reloading it. It does nothing when that
     * page or the trade data is missing.
     */
    public void updatePositionPush(ArrayList<PbCodeInfo> dataList)
    {
        // Null means the position page was never opened.
        if (mCCView == null)
        {
            return;
        }
        if (PbJYDataManager.getInstance().getCurrentTradeData() == null)
        {
            return;
        }

        checkDrawerConditionBtnState();

        // A null list comes from a connection-lost quote message.
        mCCView.updateListView(dataList);
    }

    /**
     * Recomputes stop-loss and take-profit prices for the positions first, so even without a
     * position page the data is current.
     */
    public void updatePositionZSZY()
    {
        //计算指定止损止盈报单的止损和止盈价格
        mTradeOrderMgr.detailZSZYWithHoldData();

        // Only an existing position page is reloaded.
        if (mCCView == null)
        {
            return;
        }
        if (PbJYDataManager.getInstance().getCurrentTradeData() == null)
        {
            return;
        }

        checkDrawerConditionBtnState();

        mCCView.reloadData(mTradeOrderMgr.mListData_CC, mTradeOrderMgr.mMoney);
    }

    /**
     * Debounced handler for order-status pushes. It refreshes both order lists from the trade data
     * and then updates the pages, buttons, quantity request and funds.
     */
    public class UpdateDRWTRunnable implements Runnable
    {
        /**
         * Stored by setPushData. run reads the latest trade data directly.
         */
        public JSONObject payload;
        public int pushType;

        public UpdateDRWTRunnable()
        {
        }

        /**
         * Convenience constructor that stores the payload at once.
         */
        public UpdateDRWTRunnable(JSONObject payload, int pushType)
        {
            setPushData(payload, pushType);
        }

        /**
         * Called before each repost, so the pending run sees the latest push.
         */
        public void setPushData(JSONObject payload, int pushType)
        {
            this.payload = payload;
            this.pushType = pushType;
        }

        /**
         * Runs on the handler thread 500 ms after the last push.
         */
        @Override
        public void run()
        {
            // No current trade data means the account is gone, so nothing is refreshed.
            PbTradeData data = PbJYDataManager.getInstance().getCurrentTradeData();
            if (data == null)
            {
                return;
            }

            //更新委托
            mTradeOrderMgr.mDRWTCDList = data.GetDRWT_CD();
            mTradeOrderMgr.mDRWTList = data.GetDRWT();

            checkRedSpot(" update DRWT runnable");
            // Pages for tags 1 and 2 recompute hold data and reload the tag 1 page. Only tag 0
            // reloads the position list.
            if (mViewType == 1 || mViewType == 2)
            {
                updateHoldListData();
                updateKC();
            }

            //刷新持仓
            if (mViewType == 0)
                updatePositionList();

            //刷新委托价按钮
            viewHolder.updateOrderPriceBtn(false);

            //开启可买可卖量定时器
            startRequestKMSLTimer(100);

            // Funds are refreshed on every run, whatever page is showing.
            mTradeOrderMgr.updateZJData();
            viewHolder.updateZJView(false);
        }
    }

    /**
     * Watches the contract name field. It runs search filtering while typing is allowed, keeps the
     * cursor at the end, and clears the loaded contract when the user deletes into its name.
     */
    public class OptionTextWatcher implements TextWatcher
    {
        /**
         * Text captured in beforeTextChanged. It is compared against the text after the change.
         */
        public String previousText;
        public PbAutoCompleteTextView autoCompleteView;

        /**
         * Holds the field whose text, threshold and selection are read.
         */
        public OptionTextWatcher(PbAutoCompleteTextView view)
        {
            autoCompleteView = view;
            PbLog.d("OptionTextWatcher:init");
        }

        @Override
        public void afterTextChanged(Editable text)
        {
            boolean isPreviousContentEqualNow = false;

            // An edit that leaves the text unchanged does not trigger a new filter.
            if (previousText != null && autoCompleteView.getText() != null)
            {
                isPreviousContentEqualNow = previousText.equals(autoCompleteView.getText().toString());
            }

            // A threshold below 100 means the user is typing. Choosing a search result sets 100,
            // so applying the name does not reopen the list.
            if ((autoCompleteView.getThreshold() < 100))
            {
                if (!isPreviousContentEqualNow && pbQhContactNameSearchAdapter != null)
                {
                    // The result container shows only when the filter returns at least one match.
                    // Its top margin is computed once on first use.
                    pbQhContactNameSearchAdapter.getFilter().filter(viewHolder.getContractName().getText(), new Filter.FilterListener()
                    {
                        @Override
                        public void onFilterComplete(int count)
                        {
                            PbLog.d("PbNewTradeOrderFragment", "onFilterComplete=" + count);
                            if (count > 0)
                            {
                                if (viewHolder.searchLayoutTopMargin == 0)
                                    viewHolder.refreshSearchLayoutMarginTop();
                                viewHolder.getContractNameContainerActual().setVisibility(View.VISIBLE);
                            }
                            else
                            {
                                viewHolder.getContractNameContainerActual().setVisibility(View.GONE);
                            }
                        }
                    });
                    pbQhContactNameSearchAdapter.notifyDataSetChanged();
                }
            }

            // The cursor is moved to the end after every change, including programmatic ones.
            if (autoCompleteView.getText() != null)
            {
                int nCurLength = autoCompleteView.getText().length();
                autoCompleteView.setSelection(nCurLength);
            }

            // Skipped once after a programmatic choice (mSelfSearch), and the flag is then
            // consumed.
            if (!mTradeOrderMgr.mSelfSearch)
            {
                //非用户主动搜索，删除改变内容恰好在当前合约名称长度范围且和当前合约名称相同
                if (previousText != null && !(previousText.isEmpty()) && (previousText.length() != autoCompleteView.length()))
                {
                    // When the length changed and the earlier text was exactly the loaded
                    // contract's name, for example deleting one character of the name, the
                    // contract is unloaded and every view is cleared.
                    if (mTradeOrderMgr.mOptionCodeInfo != null && mTradeOrderMgr.mOptionData != null && mTradeOrderMgr.mOptionData.ContractName.equals(previousText))
                    {
                        // The contract and its quote and underlying records are cleared together,
                        // so no view keeps half a contract.
                        mTradeOrderMgr.mOptionCodeInfo = null;
                        mTradeOrderMgr.mOptionData = null;
                        mTradeOrderMgr.mStockData = null;
                        mTradeOrderMgr.convertToTradeItem(mTradeOrderMgr.mOptionData);
                        //将数据更新到首页和其他分页面
                        PbGlobalData.getInstance().setCurrentOption(mTradeOrderMgr.mOptionCodeInfo);

                        // Order-type flags and the quantity timer are reset, because no contract
                        // remains to order.
                        resetFOKFAKStatus();

                        stopRequestKMSLTimer();

                        viewHolder.clearOptionViews(mCCView, mPriceKeyboad, mMxView, mTrendLineView);
                        viewHolder.setTASView(null);
                        viewHolder.hideTaobaoView();
                    }
                }
            }
            else
            {
                // Consumes the one-shot flag set by a programmatic contract choice.
                mTradeOrderMgr.mSelfSearch = false;
            }
        }

        /**
         * Stores the text before the change for the comparison in afterTextChanged.
         */
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after)
        {
            previousText = String.valueOf(s);
        }

        /**
         * The clear button is visible only while the field has text.
         */
        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count)
        {
            if (s.length() > 0)
            {
                viewHolder.getClearTextBtn().setVisibility(View.VISIBLE);
            }
            else
            {
                viewHolder.getClearTextBtn().setVisibility(View.GONE);
            }
        }
    }

    /**
     * Keeps the cursor of an edit field at the end after each change. Only the EditText argument
     * is kept.
     */
    public static class TradeTextWatcher implements TextWatcher
    {
        public EditText editText;

        /**
         * The TextView argument is accepted but not stored.
         */
        public TradeTextWatcher(EditText editText, TextView textView)
        {
            this.editText = editText;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after)
        {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count)
        {

        }

        /**
         * Runs after each change and moves the selection to the text length.
         */
        @Override
        public void afterTextChanged(Editable s)
        {
            int nCurLength = editText.getText().length();
            editText.setSelection(nCurLength);
        }
    }

    /**
     * 改价弹窗确认：先撤原委托，撤单终态推送到达后再按新价格补发未成交手数
     */
    public PbGaidanWindow.OnGaidanConfirmListener gaidanConfirmListener = new PbGaidanWindow.OnGaidanConfirmListener() {
        // Fires when the modify-price window is confirmed, with the order JSON, new price and
        // price mode.
        @Override
        public void onConfirm(JSONObject wtJson, String price, int wtMode) {
            // Does nothing unless showGaijiaDialog has created the helper and an order is given.
            if (mGaiJiaUtils == null || wtJson == null) {
                return;
            }
            // The helper stores the order and the new price and mode before cancelling, so it can
            // re-order once the cancel reaches a final state.
            mGaiJiaUtils.setJsonObject(wtJson);
            mGaiJiaUtils.setWTPriceAndMode(price, wtMode);
            // Only the cancel is sent here. The replies in onDataAllReturn and onDataPush drive
            // the rest.
            mGaiJiaUtils.requestWTCD(wtJson);
        }
    };

    /**
     * 初始化价格键盘和数量键盘，点击输入框时弹出
     */
    private void initCodeKeyBoard() {
        // Each keypad is created once and shares itemsOnClick for its keys.
        if (mPriceKeyboad == null) {
            mPriceKeyboad = new PbTradeOrderCodePriceKeyBoard(mActivity, itemsOnClick, viewHolder.getTradePrice());
        }
        if (mAmountKeyboad == null) {
            mAmountKeyboad = new PbTradeOrderCountKeyBoard(mActivity, itemsOnClick, viewHolder.getTradeAmount());
        }
        // Opens the price keypad when the price field is touched.
        viewHolder.getTradePrice().setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // On finger up the system keyboard is suppressed (TYPE_NULL and hidden) and the
                // custom keypad is shown at the bottom of the order layout.
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    viewHolder.getTradePrice().setInputType(InputType.TYPE_NULL);
                    PbTradeDetailUtils.hideSoftInputMethod(viewHolder.getTradePrice(), mActivity);
                    mPriceKeyboad.setOutsideTouchable(true);
                    mPriceKeyboad.setFocusable(false);
                    mPriceKeyboad.showAtLocation((View) viewHolder.findViewById(R.id.rl_newtrade_parent), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                }
                // Returning false lets the field still handle the touch itself, for focus and
                // cursor.
                return false;
            }
        });
        viewHolder.getTradeAmount().setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    viewHolder.getTradeAmount().setInputType(InputType.TYPE_NULL);
                    PbTradeDetailUtils.hideSoftInputMethod(viewHolder.getTradeAmount(), mActivity);
                    // Sets the first-key flag, so the first quantity key replaces the current
                    // amount.
                    mTradeOrderMgr.mbInitInputAmount = true;
                    resetKeyBoard();
                    mAmountKeyboad.setOutsideTouchable(true);
                    mAmountKeyboad.setFocusable(false);
                    mAmountKeyboad.showAtLocation((View) viewHolder.findViewById(R.id.rl_newtrade_parent), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                }
                return false;
            }
        });
    }

    /**
     * 读取下单相关设置：下单确认、套保确认
     */
    private void initSettingConstants() {
        // Reloads the trade settings, then hides the hedge selector when hedge confirmation is
        // off.
        mTradeOrderMgr.getTradeSettings();
        if (!isTaoBaoOpen()) {
            viewHolder.hideTaobaoView();
        }
    }

    /**
     * 当前合约名称，无合约时为空串
     */
    private String getContractName() {
        // Returns the loaded contract's name, or an empty string when no contract or name is
        // loaded.
        if (mTradeOrderMgr.mOptionData != null && mTradeOrderMgr.mOptionData.ContractName != null) {
            return mTradeOrderMgr.mOptionData.ContractName;
        }
        return "";
    }

    /**
     * 投保标志说明，仅在开启套保确认时附加，如“(投机)”
     */
    private String appendTaobaoString(String tbbz) {
        // No label is added when hedge confirmation is off or the flag is empty.
        if (!isTaoBaoOpen() || TextUtils.isEmpty(tbbz)) {
            return "";
        }
        // Only the first character counts: '2' and '3' have their own labels, and any other
        // character gets the default label.
        char c = tbbz.charAt(0);
        if (c == '2') {
            return "(套利)";
        } else if (c == '3') {
            return "(保值)";
        }
        return "(投机)";
    }

    /**
     * Hedge label for the screen-level flag mTbbz.
     */
    private String appendAutoTaobString() {
        return appendTaobaoString(mTradeOrderMgr.mTbbz);
    }

    /**
     * 日志价格附加FOK/FAK/GIS标志
     */
    private String getLogPriceWithFOKFAK(String price) {
        // A null price gives just the suffix. "3500" with FAK gives "3500 FAK". The confirm dialog
        // uses a different wording.
        String ret = price == null ? "" : price;
        if (mTradeOrderMgr.mbFok) {
            ret += " FOK";
        } else if (mTradeOrderMgr.mbFak) {
            ret += " FAK";
        } else if (mTradeOrderMgr.mbGis) {
            ret += " GIS";
        }
        return ret;
    }

    /**
     * 下单按钮日志，按钮文字取自界面
     */
    private String createWTOperationLog(int viewid, boolean isNetPosition) {
        // The log records the button texts as the panel currently shows them.
        return PbTradeViewLog.createWTOperationLog(viewid, isNetPosition, viewHolder.getBuyButText(),
                viewHolder.getSellButText(), viewHolder.getPingButText());
    }

    /**
     * 持仓列表全平日志
     */
    private String createPositionListQuanPingLog(String status) {
        return PbTradeViewLog.createPositionListQuanPingLog(getContractName(), status, mTradeOrderMgr.mTradeRecordQBPC);
    }

    /**
     * 三键模式选择开仓时，点持仓带出默认下单手数；其余带出持仓可平数量
     */
    private String getAmoutIn3KeyMode(String stockCode, boolean isQiQuan, String amount) {
        // In key mode 1 with order mode 201, the default order size for the code is used instead
        // of the closable quantity.
        if (mTradeOrderMgr.getKeyMode() == 1 && mTradeOrderMgr.getOrderMode() == 201) {
            return String.valueOf(PbTradeOrderDefaultCountUtil.getQihuoDefaultOrderCount(stockCode, isQiQuan));
        }
        return amount;
    }

    /**
     * 开仓委托自动止损止盈的预设价差，仅投机开仓有效
     */
    private PbPresetZSZYSpreadManager.ZSZYSpread getSettingOpenZSZY(boolean isSpeculation, boolean isOpen) {
        // Returns null unless the order opens with hedge flag '1'. Callers read null as "no
        // automatic stop-loss/take-profit".
        if (!isSpeculation || !isOpen) {
            return null;
        }
        return PbOpenZSHelper.getInstance().getSettingOpenZSZY(true, mTradeOrderMgr.mOptionData,
                mTradeOrderMgr.getTradeStockCode(), mTradeOrderMgr.getTradeMarketCode());
    }

    /**
     * 可撤单红点
     */
    private void checkRedSpot(String reason) {
        // A null cancellable list counts as zero orders. The dot is drawn only while the holder
        // and tab strip exist.
        int size = mTradeOrderMgr.mDRWTCDList == null ? 0 : mTradeOrderMgr.mDRWTCDList.size();
        PbLog.d("RED SPOT", reason + " cancellable size:" + size);
        if (viewHolder != null && viewHolder.getTabLayout() != null) {
            showRedSpot(size);
        }
    }

    /**
     * Updates whether the drawer's condition and stop-loss/take-profit entries can be used.
     */
    private void checkDrawerConditionBtnState() {
        if (viewHolder != null) {
            viewHolder.getDrawerMenu().setConditionAndZSZYEnable();
        }
    }

    /**
     * The holder clears the detail page, if that page exists.
     */
    private void clearDetailView() {
        viewHolder.clearDetailView(mMxView);
    }

    /**
     * The holder clears the trend page, if that page exists.
     */
    private void clearTrendView() {
        viewHolder.clearTrendView(mTrendLineView);
    }

    /**
     * 停止委托、撤单和可开数量定时器
     */
    private void cleanTimer() {
        // Stops and clears the order and cancel timers, then cancels the quantity timer. onDestroy
        // calls it so that no timer thread fires after teardown.
        if (mWTtimer != null) {
            mWTtimer.cancel();
            mWTtimer = null;
        }
        if (mWTCDTimer != null) {
            mWTCDTimer.cancel();
            mWTCDTimer = null;
        }
        stopRequestKMSLTimer();
    }
}
