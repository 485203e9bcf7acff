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
import com.galrero.uimanager.data.theme.PbOnThemeChangedListener;
import com.galrero.uimanager.data.theme.PbThemeChangeReceiver;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.Timer;

/**
 * This fragment only declares state. Every field is public, so other classes can read and change
 * it directly. The interfaces it implements deliver theme, click and expanding-list callbacks to
 * it.
 */
public class PbNewTradeOrderFragment extends PbTradeBaseFragment<PbTradeOrderViewHolder>
        implements PbOnThemeChangedListener, View.OnClickListener, IExpandingListLayout {


    public TradeOrderManager mTradeOrderMgr;
    /**
     * Holds -1 until a view type is assigned.
     */
    public int mViewType = -1;
    public PbThemeChangeReceiver mThemeChangeReceiver;//外部变更皮肤
    public int mKeyZmMeasureHeight;

    public int requestNum;
    public ArrayList<PbTradeBottomTagUtils.BottomTag> bottomTextList;
    public PbAlertDialog mWTConfirmDialog;//委托弹窗
    public Dialog mProgress;
    public boolean directBack;//直接退出委托界面

    public Dialog mWTCDProgress;
    /**
     * A java.util.Timer runs its tasks on its own background thread, not the main thread. That
     * thread stays alive until cancel() is called.
     */
    public Timer mWTCDTimer;
    public PbOnHScrollListener mListener;

    public PbZSZYAlertDialog mPbZSZYAlertDialog;//止损、止盈对话框

    public ArrayList<String> mArrayMarket;
    public PbQhContactNameSearchAdapter pbQhContactNameSearchAdapter;

    /**
     * Holds -1 until a default index is assigned.
     */
    public int mViewDefaultSwitcherIndex = -1;//初始ViewIndex
    public boolean mIsViewReady = false;//View创建完成

    public boolean mIsFirstOnResumed = false;//是否是第一次created


    public static final String TAG = "PbNewTradeOrderFragment";

    /**
     * This is a separate Timer with its own background thread, so it must be cancelled on its own.
     * It starts as null.
     */
    public Timer mTimerRequestKMSL = null;
    public BroadcastReceiver tjdReceiver;
    public UpdateDRWTRunnable drwtRunnable;
    /**
     * 委托定时器
     */
    public Timer mWTtimer = null;

    /**
     * 是否是盘口数据直接过来的
     */
    public boolean isHqDetailFlag = false;
    public PbTradeOrderCountKeyBoard mAmountKeyboad;
    public PbTradeOrderCodePriceKeyBoard mPriceKeyboad;

    public RotateAnimation animation;
    public PbQhNewCCView mCCView;
    public PbQhKCView mKCView;
    public PbQhTrendLineView mTrendLineView;
    public PbQhMxView mMxView;
    public PbQhSelfView mSelfView;


    public BroadcastReceiver bottomReceiver;

    /**
     * The elements are typed as Object, so readers must cast each one to its real type.
     */
    public LinkedList<Object> viewList;

    public PbTradeOrderPagerAdapter pagerAdapter;

    /**
     * Held weakly so this fragment does not keep the context alive. get() returns null once the
     * context has been collected, so check the result before using it.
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

    public PbQHTradeEntrustFragment entrustFragment;
    public PbQHTradeDealingsFragment dealingsFragment;

    public PbGaidanWindow pbGaidanWindow;

    public FutureExpandingLayoutManager expandingContentDelagate;


    public boolean mIsFromHQDetail;

    public PbViewPager viewPager;

    /**
     * 改价请求工具
     */
    public PbGaijiaRequestUtils mGaiJiaUtils;
}
