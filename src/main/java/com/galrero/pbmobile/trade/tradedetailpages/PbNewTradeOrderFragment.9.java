package com.galrero.pbmobile.trade.tradedetailpages;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.AdapterView;
import android.widget.Toast;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import com.galrero.commutils.fileutils.PbLog;
import com.galrero.hqunit.data.PbCodeInfo;
import com.galrero.pbmobile.customui.PbAlertDialog;
import com.galrero.pbmobile.customui.keyboard.PbTradeOrderCodePriceKeyBoard;
import com.galrero.pbmobile.home.PbOnHScrollListener;
import com.galrero.pbmobile.settings.PbTradeBottomTagUtils;
import com.galrero.pbmobile.settings.broadcast.PbBroadcast;
import com.galrero.pbmobile.trade.PbTradeAccountSwitchActivity;
import com.galrero.pbmobile.trade.adapter.PbQhContactNameSearchAdapter;
import com.galrero.pbmobile.trade.tradedetailpages.datamanager.TradeOrderManager;
import com.galrero.pbmobile.trade.tradedetailpages.expandlayout.FutureExpandingLayoutManager;
import com.galrero.pbmobile.trade.tradedetailpages.expandlayout.IExpandingListLayout;
import com.galrero.pbmobile.trade.tradedetailpages.tradedetailviews.views.PbTradeOrderViewHolder;
import com.galrero.pbmobile.trade.tradedetailpages.utils.TradeDetailHandler;
import com.galrero.pbmobile.utils.PbSettingDataManager;
import com.galrero.pbmobile.utils.PbSingleToast;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.PbStockSearchDataItem;
import com.galrero.uimanager.data.theme.PbOnThemeChangedListener;
import com.galrero.uimanager.data.theme.PbThemeChangeReceiver;
import com.galrero.uimanager.data.tools.PbNewSearchManager;
import com.galrero.uimanager.data.tools.PbViewTools;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class PbNewTradeOrderFragment extends PbTradeBaseFragment<PbTradeOrderViewHolder> implements
        PbOnThemeChangedListener, View.OnClickListener, IExpandingListLayout {

    public TradeOrderManager mTradeOrderMgr;

    public PbThemeChangeReceiver mThemeChangeReceiver;
    public PbOnHScrollListener mListener;

    public WeakReference<Context> activityWeakReference;

    /** 是否是从行情详情进入的 */
    public boolean mIsFromHQDetail;
    /** 默认启动后考虑显示哪个切换View */
    public int mViewDefaultSwitcherIndex = -1;

    public BroadcastReceiver tjdReceiver;

    public boolean mIsViewReady = false;
    public boolean mIsFirstOnResumed = false;

    public RotateAnimation animation;

    public FutureExpandingLayoutManager expandingContentDelagate;

    /**
     * The delegate is only created in initView, so these queries need the view to exist.
     */
    @Override
    public boolean isContentExpanded() {
        return expandingContentDelagate.isContentExpanded();
    }

    @Override
    public boolean isContentExpanding() {
        return expandingContentDelagate.isContentExpanding();
    }

    // 从行情详情进入时，窗口获得焦点后显示一次提示弹窗
    public boolean isHqDetailFlag = false;

    public PbTradeOrderCodePriceKeyBoard mPriceKeyboad;

    public PbQhContactNameSearchAdapter pbQhContactNameSearchAdapter;

    /**
     * 退出页面是否是点击back键
     */
    public boolean directBack;

    public boolean isDirectBack() {
        return directBack;
    }

    /**
     * All three order flags are redrawn from the manager together.
     */
    public void invalidateFAKFOK() {
        viewHolder.showFAK(mTradeOrderMgr.mbFak, mPriceKeyboad);
        viewHolder.showFOK(mTradeOrderMgr.mbFok, mPriceKeyboad);
        viewHolder.showGIS(mTradeOrderMgr.mbGis, mPriceKeyboad);
    }

    @Override
    public View initView() {
        View v = super.initView();

        PbLog.d("PbQuickTrade", " init view in PbNewTradeOrderFragment");

        // The contract name field takes focus as soon as the view is built.
        viewHolder.getContractName().setFocusable(true);
        viewHolder.getContractName().setFocusableInTouchMode(true);
        viewHolder.getContractName().requestFocus();
        viewHolder.addOnOptionChooseTextChangeListener(new OptionTextWatcher(viewHolder.getContractName()));

        viewHolder.getSearchResultList().setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Taps are ignored while the result list is empty. A threshold of 100 characters
                // keeps the autocomplete from filtering again on normal contract text.
                if (mTradeOrderMgr.mSearchResultList.size() > 0) {
                    getViewHolder().getContractName().setThreshold(100);
                    processSearchResult(mTradeOrderMgr.getSearchResult(position));
                }
            }
        });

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
        viewHolder.setOrderBtnEnable(false);
        viewHolder.setPriceAddAndMinusBtnEnable(false);
        viewHolder.setAmountAddAndMinusBtnEnable(false);
        viewHolder.getTASTextBtn().setOnClickListener(this);
        viewHolder.initKMSLAmount();
        viewHolder.updateKMSLView(mTradeOrderMgr.mKMSL);

        viewHolder.setInitPriceAndVolume(mPriceKeyboad);
        viewHolder.setContractNameOnTouchListener(this, mActivity);

        // The search lists are filled before the adapter is built because the adapter receives the
        // manager's lists.
        mTradeOrderMgr.initSearchStockList(true);
        viewHolder.initZJConfigData();
        pbQhContactNameSearchAdapter = new PbQhContactNameSearchAdapter(mActivity, mTradeOrderMgr.mSearchResultList, mTradeOrderMgr.mSearchStockList, mBaseHandler);
        viewHolder.getSearchResultList().setAdapter(pbQhContactNameSearchAdapter);
        viewHolder.setupContractNameHeight();

        viewHolder.getIvBack().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // directBack is set before onBackPressed so that isDirectBack reports true while
                // the page exits.
                directBack = true;
                getActivity().onBackPressed();
            }
        });

        viewHolder.getAccountNameContainer().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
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
        // The icon rotates one full turn about its own centre in 320 ms at constant speed.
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
                // The spin starts before the throttle check, so the icon turns even when the
                // refresh is refused.
                viewHolder.getIvRefresh().startAnimation(animation);
                // The first tap only records its time. Later taps within 5000 ms show the dialog
                // and return without updating lastClickTime, so the window counts from the last
                // accepted refresh. For example, accepted at 10000 ms, refused at 13000, accepted
                // at 15500. uptimeMillis is unaffected by wall-clock changes.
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

                selfUpdate();
                PbSingleToast.makeText(mActivity, "刷新请求已发送", Toast.LENGTH_LONG).show();
            }
        });
        viewHolder.getIvRefresh().setVisibility(View.VISIBLE);
        expandingContentDelagate = new FutureExpandingLayoutManager();
        expandingContentDelagate.init(v);

        // mIsViewReady is raised only after the view holder and listeners are set up. The bottom
        // receiver and view pager are initialised after it.
        mIsViewReady = true;
        registerBottomReceiver();
        initViewPager();
        mIsFirstOnResumed = false;

        // The prompt appears once, on the first focus gain after entering from market detail.
        // Clearing the flag stops later focus gains from repeating it.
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
        return viewHolder.getContractNameContainerActual() != null && viewHolder.getContractNameContainerActual().getVisibility() == View.VISIBLE;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            // Only RESULT_OK is handled, and the chosen item is read from the "search_result_item"
            // extra.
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
        // The host activity must implement PbOnHScrollListener, or this cast throws
        // ClassCastException.
        mListener = (PbOnHScrollListener) activity;

        mThemeChangeReceiver = new PbThemeChangeReceiver(this);
        IntentFilter intentFilter = new IntentFilter();
        // The theme receiver is registered with the application-context LocalBroadcastManager.
        intentFilter.addAction("com.galrero.pbmobile.action.CHANGE_THEME");
        //注册广播接收器
        LocalBroadcastManager.getInstance(getActivity().getApplicationContext())
                .registerReceiver(mThemeChangeReceiver, intentFilter);

        // After "bind_complete", ZSZY is requested first and then TJD.
        tjdReceiver = PbBroadcast.getInstance().register(getActivity(),
                "bind_complete", (context, intent) -> {
                    requestZSZY();
                    requestTJD();
                });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The weak reference lets the activity be collected while this fragment still exists.
        activityWeakReference = new WeakReference<Context>(mActivity);

        // Without arguments, the customer order parameters stay empty strings and false. Absent
        // keys in a present bundle can yield null strings.
        String priceType = "";
        String customerOrderNum = "";
        String customerPrice = "";
        boolean customerPriceTypeChaoYi = false;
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

            // The current option is set even when the market is 0 or the code is null.
            PbGlobalData.getInstance().setCurrentOption(codeInfo);
            int pageId = bundle.getInt("PageId");
            // Page 802301 starts from the first bottom tag. Entering with a contract, meaning a
            // nonzero market and a non-empty code, can force index 6 and marks the page as coming
            // from market detail. A still-negative index becomes 0. Other listed pages use fixed
            // indexes, and unknown ids keep -1.
            switch (pageId) {
                case 802301:

                    ArrayList<PbTradeBottomTagUtils.BottomTag> tags = PbTradeBottomTagUtils.getTradeBottoms();
                    if (tags != null && tags.size() > 0) {
                        mViewDefaultSwitcherIndex = tags.get(0).tag;
                    }
                    // 从行情页带合约进入交易
                    if (codeInfo.MarketID != 0 && !TextUtils.isEmpty(codeInfo.ContractID)) {
                        if (PbSettingDataManager.isQhTradeTabAuto()) {
                            mViewDefaultSwitcherIndex = 6;
                        }

                        mIsFromHQDetail = true;
                        isHqDetailFlag = true;
                    }

                    if (mViewDefaultSwitcherIndex < 0) {
                        mViewDefaultSwitcherIndex = 0;
                    }

                    break;
                case 902302:
                    mViewDefaultSwitcherIndex = 2;
                    break;
                case 902303:
                    mViewDefaultSwitcherIndex = 3;
                    break;
                case 902305:
                    mViewDefaultSwitcherIndex = 0;
                    break;
                default:
                    break;
            }
        }
        PbNewSearchManager.getInstance().initSearchListAsync();
        // The manager is built after the arguments are read, and mBaseHandler must be a
        // TradeDetailHandler for the cast.
        mTradeOrderMgr = new TradeOrderManager(getOwner(), getReceiver(), getWorkerThread());
        mTradeOrderMgr.setHandler((TradeDetailHandler) mBaseHandler);
        mTradeOrderMgr.setCustomerOrderParam(priceType, customerPrice, customerOrderNum, customerPriceTypeChaoYi);
    }

    public void onBackPressed() {
        isSearchLayoutShowing();
    }

    @Override
    public void onClick(View v) {

        if (v == viewHolder.getReducePriceBtn()) {
            if (mTradeOrderMgr.mOptionData == null) return;
            String priceString;
            // Modes -1 and 33 without ChaoYi take the price field text as typed. Any other mode
            // derives the price through getPriceEditContent, and an empty result aborts with a
            // toast.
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
            // The price moves by one mMinPriceStep and is formatted to mPriceDotLen decimals. The
            // boolean selects direction: false here, true in the add branch.
            priceString = PbViewTools.getPriceByStep(priceString, mTradeOrderMgr.mMinPriceStep, false, mTradeOrderMgr.mPriceDotLen);
            viewHolder.getTradePrice().setText(priceString);
            // The mode is reset to -1 after a manual step, so the next press reads the price field
            // directly.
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
            if (mTradeOrderMgr.mOptionData == null) return;
            String DisplayAmount;
            DisplayAmount = viewHolder.getTradeAmount().getText().toString();
            if (DisplayAmount == null || DisplayAmount.isEmpty()) {
                DisplayAmount = "0";
            }
            if (DisplayAmount.length() > 0) {
                int amount = 0;
                // Whole numbers parse directly. Decimal text falls back to a double cast to int,
                // which truncates toward zero, so "3.7" becomes 3.
                try {
                    amount = Integer.parseInt(DisplayAmount);
                } catch (Exception e) {
                    amount = (int) Double.parseDouble(DisplayAmount);//String转int
                }
                // A negative amount already on screen is reset to "0" and the step is not applied.
                if (amount < 0) {
                    viewHolder.getTradeAmount().setText("0");
                    return;
                }
                amount -= mTradeOrderMgr.mAmountChangeNum;
                // The decrement floors at zero. For example, amount 3 with step 5 gives 0.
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
                // The increment has no upper clamp.
                amount += mTradeOrderMgr.mAmountChangeNum;
                DisplayAmount = String.valueOf(amount);
                viewHolder.getTradeAmount().setText(DisplayAmount);//加到文本框中

            }
        } else if (v == viewHolder.getBuyBtn()) {
            // Key mode 0 sends 100 for buy and 101 for sell; any other key mode sends 102 and 103.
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
            // Only mStatusPC 4 sends 105; every other state sends 104.
            if (mTradeOrderMgr.mStatusPC == 4) {
                requestWTClick(105);
            } else {
                requestWTClick(104);
            }
        } else if (v == viewHolder.getCloseBtnExt()) {
            requestWTClick(106);
        } else if (v == viewHolder.getTASTextBtn()) {
            procTASClick();
        }
    }
}
