/*
 * Shows the quote detail screen for one contract and lets the user step through the contract list
 * held in a global array. On creation it reads the code, market and list index from the intent,
 * builds a stock record and sets a group of type flags, and those flags pick a view type. Each
 * view type maps to a portrait and a landscape fragment class, and each fragment is created once
 * and cached per orientation. A vertical fling or a pick from the contract list moves
 * contractIndex, rebuilds the record, and then refreshes the same fragment or swaps in another,
 * passing a state bundle between them. Rotation goes through switchOrientation and the static
 * toSwitchOri flag, and onConfigurationChanged then swaps the fragment. The title bar, right
 * drawer, trade buttons and futures trading-time popup are updated from data the fragments push
 * back.
 */
package com.galrero.pbmobile.stockdetail;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;

import com.galrero.commutils.fileutils.PbLog;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.h5browser.engine.impl.confmanager.PbConfManager;
import com.galrero.hqunit.data.PbCodeInfo;
import com.galrero.hqunit.data.PbFutureBaseInfoRecord;
import com.galrero.hqunit.data.PbGroupInfoRecord;
import com.galrero.hqunit.data.PbMarketInfoRecord;
import com.galrero.hqunit.data.PbNameTableItem;
import com.galrero.hqunit.data.PbStockRecord;
import com.galrero.pbkit.config.system.PbCommonConfigJson;
import com.galrero.pbkit.config.system.PbFuturesConfigBean;
import com.galrero.pbkit.hq.PbHQController;
import com.galrero.pbkit.hq.PbHQDataManager;
import com.galrero.pbmobile.PbBaseActivity;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.PbFrameLayout;
import com.galrero.pbmobile.customui.PbLinearlayout;
import com.galrero.pbmobile.customui.PbNetReconnectManager;
import com.galrero.pbmobile.customui.PbTextView;
import com.galrero.pbmobile.customui.hqdetail.PbHqDetailSelfButton;
import com.galrero.pbmobile.customui.hqmenu.PbOnDrawerListener;
import com.galrero.pbmobile.customui.render.PbFFContractListView;
import com.galrero.pbmobile.customui.render.index.indexgraph.PbIndexManager;
import com.galrero.pbmobile.notchutils.NotchUtils;
import com.galrero.pbmobile.stockdetail.strategy.PbGDStrategy;
import com.galrero.pbmobile.stockdetail.strategy.PbHWStrategy;
import com.galrero.pbmobile.stockdetail.util.PbBackgroundDarkPopupWindow;
import com.galrero.pbmobile.utils.PbBaiduMonitor;
import com.galrero.pbmobile.utils.PbYuncaifuScoreUtils;
import com.galrero.pbmobile.ytz.pbytzui.PbYTZUtils;
import com.galrero.uimanager.data.PbCUserMarket;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.cloudtrade.PbBindAccountManager;
import com.galrero.uimanager.data.cloudtrade.interfaces.OnBindingAccount;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbDataTools;
import com.galrero.uimanager.data.tools.PbViewTools;
import com.galrero.uimanager.uicontroll.PbUICommand;
import com.galrero.uimanager.uicontroll.PbUIManager;

import java.util.ArrayList;

public class PbMarketDetailActivity extends PbBaseActivity implements View.OnClickListener {
    public static final String TAG = "PbMarketDetailActivity";
    //进入当前页面扽参数字段
    public static final String INTENT_KEY_CODE = "code";
    public static final String INTENT_KEY_GROUPFLAG = "groupflag";
    /**
     * onPreCreated reads the market extra as a short and the stock index as an int, both
     * defaulting to 0; the default view type is read with a default of -1.
     */
    public static final String INTENT_KEY_MARKET = "market";
    public static final String INTENT_KEY_STOCKINDEX = "stockindex";
    //入口处指定要显示的行情页面类型
    public static final String INTENT_KEY_DEF_VIEW_TYPE = "def_view_type";
    /**
     * switchFragment stores the animation type, one of the TYPE_ constants, in the bundle under
     * this key before handing the bundle to a fragment it swaps in.
     */
    public static final String INTENT_FRAGMENT_ANIMAL_TYPE = "animal_type";
    /**
     * Under this key the bundle holds a serializable FragmentState; buildFragmentArgs fills it
     * with the initial view type and the saved trend day count.
     */
    public static final String INTENT_FRAGMENT_STATE = "fragment_state";

    /**
     * Request codes for trade-login checks. onActivityResult returns early for the ZSZY code
     * without forwarding it; the quick, line-trade and condition codes fall through to the current
     * fragment.
     */
    public static final int GO_QUICK_TRADE_LOGIN_FROM_DETAIL = 1217;
    public static final int GO_LINE_TRADE_LOGIN_FROM_DETAIL = 1218;
    public static final int GO_CONDITION_LOGIN_FROM_DETAIL = 1219;
    public static final int GO_ZSZY_LOGIN_FROM_DETAIL = 1220;

    /**
     * Request code for the cycle setting screen. onActivityResult hands an OK result to the
     * current fragment through OnCycleSettingListener.
     */
    public static final int GO_CYCLE_SETTING = 1221;
    /**
     * View type keys index both fragment class registries and both instance caches, and
     * createStockRecord picks one from the contract's type flags; bond options are routed to
     * VIEW_QHQIQUAN there, though VIEW_GZQIQUAN is also registered.
     */
    public static final int VIEW_QIHUO = 0;
    public static final int VIEW_GPQIQUAN = 1;
    public static final int VIEW_GEGU = 2;
    public static final int VIEW_ZHISHU = 3;
    public static final int VIEW_GUIJINSHU = 4;
    public static final int VIEW_XIANHUO = 5;
    public static final int  VIEW_QHQIQUAN=10;
    public static final int VIEW_GZQIQUAN = 12;
    public static final int VIEW_WAIPAN = 13;

    /**
     * Animation types passed to the fragment's startSwitchAnimal: nextContract uses bottom-to-top,
     * previousContract uses top-to-bottom, and list picks and rotations use none.
     */
    public static final int TYPE_NO_ANIMAL = 0;
    public static final int TYPE_BOTTOM_TO_TOP = 1;
    public static final int TYPE_TOP_TO_BOTTOM = 2;

    /**
     * Static, so switchOrientation can set it and onConfigurationChanged can consume it once; a
     * configuration change not started by switchOrientation leaves the fragments as they are.
     */
    public static boolean toSwitchOri;

    public ImageView backButton;
    public ImageView rightMenuButton;
    public ImageView quitDrawingButton;
    public ViewGroup headLayout;
    public FrameLayout drawerEndLayout;

    public PbLinearlayout titleSubLayout;
    public ImageView quickTradeButton;
    public ImageView lineTradeButton;
    public ImageView lineTradeDeleteButton;      // 擦除划线按钮
    public PbTextView middleUpText;
    public PbTextView middleDownText;
    public PbHqDetailSelfButton addSelfButton;
    public DrawerLayout drawerLayout;

    public TextView codeText, mainText, exchangeText;
    public View offsetView;

    public View drawerMenuView;
    public PbFFContractListView contractListView;
    /**
     * The current view type key. createStockRecord rewrites it for each contract, and the fragment
     * switches use it to look up classes and cached instances.
     */
    public int viewType = 0;

    public boolean futuresFlag = false;           // 期货品种标记
    public boolean overseasFlag = false;
    public boolean bondOptionFlag = false;
    public boolean futuresOptionFlag = false;           // 期货期权品种标记
    public boolean optionFlag = false;            // 期权品种标记
    public boolean warrantFlag = false;
    public boolean indexFlag = false;           //指数标志
    public boolean globalIndexFlag = false; //国际指数
    public boolean globalSpotFlag = false;
    public boolean shGoldSpotFlag = false;        // 上海黄金现货标记
    public boolean shGoldDeferredFlag = false;         // 上海黄金递延标记
    public boolean spotFlag = false;        // 现货标记
    public boolean cashFuturesFlag = false;
    public boolean cashStockFlag = false;

    public boolean bkIndexFlag = false;
    public boolean warehouseFlag = false;
    public boolean disableLandscapeSwitch = false;   // 是否禁用横屏
    public boolean hideTradeFlag = false;   // 是否隐藏交易标志
    /**
     * The orientation the shown fragment was built for. It is compared with the live configuration
     * to detect a rotation, and only handleOrientationChange updates it.
     */
    public int orientationMode = Configuration.ORIENTATION_PORTRAIT;
    public boolean isSpecialVariety = false; //是否是特殊品种
    public boolean bQHCycleSettingChange = false;
    public boolean supportTradeFlag = true;

    /**
     * Updated on each fragment switch with the current orientation and whether a rotation
     * happened; fragments query it through needShowGuidePop.
     */
    public PbGuidePopShowFlags guidePopFlags = new PbGuidePopShowFlags();

    /**
     * createStockRecord replaces this with a new record on every contract change, while
     * updateStockData copies pushed quote data into it in place.
     */
    public PbStockRecord currentStock;
    /**
     * A snapshot of the global current-stock array taken at start; contractIndex indexes it.
     */
    public ArrayList<PbNameTableItem> contractList;

    public int initialViewType;

    /**
     * Position of the shown contract in contractList. It starts from the intent's stock index and
     * changes through flings, list picks and the wrap-around in nextContract and previousContract.
     */
    public int contractIndex;

    /**
     * Fragment instances cached per view type for each orientation, each created from the matching
     * class registry on first use, so going back to a view type reuses the same fragment object
     * and its state.
     */
    public SparseArray<Object> portraitFragments = new SparseArray<>();
    public SparseArray<Class> portraitFragmentClasses = new SparseArray<>();
    public SparseArray<Object> landFragments = new SparseArray<>();
    public SparseArray<Class> landFragmentClasses = new SparseArray<>();

    /**
     * Second record pushed together with the quote data. It is null when none was sent, and
     * updateFutureExpireText needs it before it will show an option's expiry line.
     */
    public PbStockRecord compareStock;

    /**
     * State built by the outgoing fragment in switchContract; switchFragment uses it for the next
     * switch that is not a rotation.
     */
    public Bundle stockChangeBundle;
    /**
     * State handed in by switchOrientation; switchFragment uses it when the next switch crosses
     * orientations.
     */
    public Bundle switchBundle;

    /**
     * Built in setFlingListener; it turns vertical flings into contract changes through the
     * listener there.
     */
    public GestureDetector mGestureDetector;
    public MyOnTouchListener touchListener;

    public PbLinearlayout totalPopView, dialogTopLayout;
    public LinearLayout specialLayout, temporaryLayout;// specialLayout-----特殊布局,temporaryLayout----临时布局
    public TextView closedTipText;// 休市提示布局
    public RelativeLayout specialContainer, temporaryContainer;// 特殊容器和临时容器
    public PbTextView topNameText, bottomNameText;
    public PbTextView specialText, temporaryText;
    public View grayView;

    /**
     * Created on the first line-trade hint and reused afterwards, so later hints keep the slide
     * distance measured the first time.
     */
    public ObjectAnimator lineTradeAnimator;
    /**
     * Shared by the quit-drawing and quick-trade hints; it is rebuilt whenever its target is not
     * the button about to slide.
     */
    public ObjectAnimator tipAnimator;
    /**
     * Kept so onDestroy can remove the pending delayed hint from its button.
     */
    private Runnable lineTradeTipTask;
    private Runnable quickTradeTipTask;

    /**
     * Identity of the shown contract. It is set from the intent and then from the list entry on
     * each switch, and createStockRecord copies it into the new record.
     */
    public String contractCode;
    public short marketId;
    public short groupFlag;

    public PbBackgroundDarkPopupWindow darkPopupWindow;

    /**
     * Receives each touch the activity dispatches; setFlingListener installs one that feeds the
     * gesture detector.
     */
    public interface MyOnTouchListener {
        public boolean onTouch(MotionEvent ev);
    }

    /**
     * Fragments implement this to receive title bar clicks, trade-login results and volume keys.
     * The activity checks for it before forwarding, and without it the back button simply finishes
     * the activity.
     */
    public interface TitleBarIconClick {

        void onIconClick(int id, boolean byHand);

        void onTradeLoginCallback(int requestSubCode);

        /**
         * Returns whether the key was consumed; onKeyDown passes true for volume down and false
         * for volume up.
         */
        boolean onVolumeKeyDown(boolean isIncrease);
    }

    /**
     * Implemented by fragments that react to an OK result from the cycle setting screen.
     */
    public interface OnCycleSettingListener {
        void onCycleSetting();
    }

    /**
     * The layout is set before any check, so when the intent is missing or has an empty code the
     * method returns with the layout shown but no views bound and no fragment loaded. The order
     * matters: the class registries must be filled before loadFragment, initData must set viewType
     * and currentStock before the first fragment is chosen, and initView must bind the views
     * before the first fragment is shown.
     */
    @Override
    public void onPreCreated() {
        super.onPreCreated();
        setContentView(R.layout.pb_hq_detail_market_activity);
        Intent intentData = getIntent();
        if (intentData == null) {
            return;
        }
        contractCode = intentData.getStringExtra(INTENT_KEY_CODE);
        if (TextUtils.isEmpty(contractCode)) {
            return;
        }
        marketId = intentData.getShortExtra(INTENT_KEY_MARKET, (short) 0);
        contractIndex = intentData.getIntExtra(INTENT_KEY_STOCKINDEX, 0);
        initialViewType = intentData.getIntExtra(INTENT_KEY_DEF_VIEW_TYPE, -1);

        // The group flag comes from the name table, not from the intent. A contract not in the
        // table leaves groupFlag at its earlier value, which is 0 on first entry.
        PbNameTableItem item = PbHQDataManager.getInstance().getNameTableItem(marketId, contractCode);
        if (item != null) {
            groupFlag = item.GroupFlag;
        }
        registerPortFragments();
        registerLandFragments();
        initData();
        initView();
        loadFragment();
        setFlingListener();
        initStrategies();
    }

    /**
     * Fades the window from half to full opacity, then applies the theme again to the header,
     * contract list and popup view trees and recolours the notch offset column.
     */
    public void onThemeChanged() {
        PbLog.d(TAG, "qh detail change themed");
        fadeInDecorView();

        PbViewTools.traversalViewTheme(headLayout);
        PbViewTools.traversalViewTheme(contractListView);
        PbViewTools.traversalViewTheme(totalPopView);
        offsetView.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_24_4"));
        // The page and its drawer take their layout's theme background again.
        ((PbLinearlayout) headLayout.getParent()).onThemeChanged();
        ((PbFrameLayout) drawerEndLayout).onThemeChanged();
    }

    /**
     * Only the drawer content is themed again when the elder display setting changes.
     */
    public void onElderChanged() {
        PbViewTools.traversalViewTheme(drawerEndLayout);
    }


    /**
     * Scoring time counts only while the page is in front: onResume starts it and onPause stops
     * it.
     */
    @Override
    public void onResume() {
        super.onResume();
        PbYuncaifuScoreUtils.getInstance().startSeeingHqForScore();
    }

    @Override
    public void onPause() {
        super.onPause();
        PbYuncaifuScoreUtils.getInstance().stopSeeingHqForScore();
    }

    /**
     * Any exception raised while building or starting the fade is caught and ignored, so a theme
     * change still goes on to recolour the views.
     */
    private void fadeInDecorView() {
        try {
            ObjectAnimator animator = ObjectAnimator.ofFloat(getWindow().getDecorView(), "alpha", 0.5f, 1.0f);
            animator.setDuration(500).start();
        } catch (Exception e) {
        }
    }

    /**
     * Returns the title text that refreshDetail set from the record's field text.
     */
    public String getCurrentRecordName() {
        return (String) middleUpText.getText();
    }

    /**
     * The touch listener sees each event first, but its result is ignored, so child views still
     * get the event even when a fling is detected.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (touchListener != null) {
            touchListener.onTouch(ev);
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Every head button except back and add-self starts hidden. updateHeadButtons at the end works
     * out the right menu and add-self visibility from the three trade buttons, so it has to run
     * after they are bound.
     */
    private void initView() {
        backButton = findViewById(R.id.img_public_head_left_back);
        backButton.setVisibility(View.VISIBLE);
        backButton.setOnClickListener(this);

        headLayout = findViewById(R.id.ind_detail_head);

        middleUpText = findViewById(R.id.tv_llayout_middle_up);
        middleDownText = findViewById(R.id.tv_llayout_middle_down);
        middleUpText.setOnClickListener(this);

        titleSubLayout = findViewById(R.id.ll_title_subtitle_qihuo);    // 品种多布局
        titleSubLayout.setOnClickListener(this);

        codeText = findViewById(R.id.tv_title_code);
        mainText = findViewById(R.id.tv_title_main);
        exchangeText = findViewById(R.id.tv_title_exchange);

        quickTradeButton = findViewByIdAutoCast(R.id.img_public_head_quick_trade);
        // Quick-trade and quit-drawing clicks go straight to a PbHQDetailComFragment with false,
        // while line-trade clicks go through TitleBarIconClick.
        quickTradeButton.setOnClickListener(view -> {
            if (mCurrentFragment instanceof PbHQDetailComFragment) {
                ((PbHQDetailComFragment) mCurrentFragment).onQuickTradeClick(false);
            }
        });
        quickTradeButton.setVisibility(View.GONE);
        quitDrawingButton = findViewByIdAutoCast(R.id.img_public_head_quit_drawing);
        quitDrawingButton.setVisibility(View.GONE);
        quitDrawingButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mCurrentFragment instanceof PbHQDetailComFragment) {
                    ((PbHQDetailComFragment) mCurrentFragment).onDrawLineClick(false);
                }
            }
        });

        lineTradeButton = findViewByIdAutoCast(R.id.img_public_head_line_trade);
        lineTradeButton.setOnClickListener(view -> onLineTradeClick());
        lineTradeButton.setVisibility(View.GONE);

        lineTradeDeleteButton = findViewByIdAutoCast(R.id.img_public_head_line_trade_delete);
        lineTradeDeleteButton.setOnClickListener(view -> onTradeDeleteClick());
        lineTradeDeleteButton.setVisibility(View.GONE);

        addSelfButton = findViewById(R.id.img_public_head_add_self);
        addSelfButton.setVisibility(View.VISIBLE);

        rightMenuButton = findViewById(R.id.img_public_head_right_menu);
        rightMenuButton.setOnClickListener(view -> openSettingMenu());

        drawerLayout = findViewById(R.id.drawerlayout_hq_detail);
        // Drawer open and close events are passed on to the current fragment when it implements
        // PbOnDrawerListener.
        drawerLayout.addDrawerListener(new DrawerLayout.SimpleDrawerListener() {
            @Override
            public void onDrawerClosed(View drawerView) {
                super.onDrawerClosed(drawerView);
                if (mCurrentFragment != null && mCurrentFragment instanceof PbOnDrawerListener) {
                    ((PbOnDrawerListener) mCurrentFragment).onDrawerClosed();
                }
            }

            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
                if (mCurrentFragment != null && mCurrentFragment instanceof PbOnDrawerListener) {
                    ((PbOnDrawerListener) mCurrentFragment).onDrawerOpened();
                }
            }

            @Override
            public void onDrawerStateChanged(int newState) {
                PbLog.d("Drawer", "onDrawerStateChanged, newState=" + newState);
                // Dragging from the closed state refreshes the menu so it belongs to the current
                // fragment. In landscape, each time the drawer settles it is closed again, which
                // together with the landscape lock keeps it shut.
                if (newState == DrawerLayout.STATE_DRAGGING && !drawerLayout.isDrawerOpen(Gravity.END)) {
                    refreshDrawerMenu();
                } else if (newState == DrawerLayout.STATE_IDLE && orientationMode == Configuration.ORIENTATION_LANDSCAPE) {
                    closeSettingMenu();
                }
            }
        });
        drawerEndLayout = findViewById(R.id.fl_drawer_end);
        updateHeadButtons();
        offsetView = findViewById(R.id.offset_view);
        specialContainer = findViewById(R.id.rl_special);
        temporaryContainer = findViewById(R.id.rl_temporary);
        closedTipText = findViewById(R.id.tv_closed);
        closedTipText.setVisibility(View.GONE);
        totalPopView = findViewById(R.id.ll_total_pop_view);
        dialogTopLayout = findViewById(R.id.ll_dialog_top);
        specialLayout = findViewById(R.id.ll_special);
        temporaryLayout = findViewById(R.id.ll_temporary);
        topNameText = findViewById(R.id.tv_top_name);
        bottomNameText = findViewById(R.id.tv_bottom_name);
        specialText = findViewById(R.id.tv_special);
        temporaryText = findViewById(R.id.tv_temporary);
        grayView = findViewById(R.id.gray_view);
    }

    /**
     * 隐藏交易开关
     */
    private void updateRightMenuVisibility(boolean originalShow) {
        // The global hide-trade setting wins over the caller: the menu button is hidden and the
        // drawer locked closed whatever originalShow says.
        if (PbGlobalData.getInstance().isNeedHideTrade()) {
            rightMenuButton.setVisibility(View.GONE);
            lockDrawer();
            return;
        }
        // Otherwise the drawer can be swiped open only while its menu button is visible.
        if (originalShow) {
            rightMenuButton.setVisibility(View.VISIBLE);
            unlockDrawer();
        } else {
            rightMenuButton.setVisibility(View.GONE);
            lockDrawer();
        }
    }

    private void initData() {
        // Copying the global array into a new list keeps contractList's entries and order intact
        // when the global array changes later, for example when onDestroy clears it.
        contractList = new ArrayList<PbNameTableItem>(PbGlobalData.getInstance().mCurrentStockArray.size());
        contractList.addAll(PbGlobalData.getInstance().mCurrentStockArray);
        createStockRecord();
        readIntentFlags();
    }

    /**
     * Only the exact string "1" sets either flag; a missing or different value leaves landscape
     * switching enabled and trade shown.
     */
    private void readIntentFlags() {
        Intent intentData = getIntent();
        if (intentData != null) {
            String strValue = intentData.getStringExtra("langflag");
            if (!TextUtils.isEmpty(strValue)) {
                if ("1".equals(strValue)) {
                    disableLandscapeSwitch = true;
                }
            }
            strValue = intentData.getStringExtra("hideflag");
            if (!TextUtils.isEmpty(strValue)) {
                if ("1".equals(strValue)) {
                    hideTradeFlag = true;
                }
            }
        }
    }

    /**
     * Logs the FragmentState held in the bundle; the bundle itself must not be null.
     */
    private void logFragmentState(Bundle bundle, String prefix) {
        PbHQDetailComFragment.FragmentState state = (PbHQDetailComFragment.FragmentState) bundle.getSerializable(INTENT_FRAGMENT_STATE);
        if (state != null) {
            PbLog.d(TAG, prefix + " targetBundle fragmentState：" + state.toString());
        } else {
            PbLog.d(TAG, prefix + " targetBundle fragmentState==null");
        }
    }

    private void showSpecialVarietyTip(String breedCode) {
        // While the closed-market tip is visible, the special tip is always hidden.
        if (closedTipText.getVisibility() == View.VISIBLE) {
            specialContainer.setVisibility(View.GONE);
            isSpecialVariety = false;
        } else {
            // The breed code is compared with each configured special variety, ignoring case. Each
            // entry that does not match hides the container, and the first match shows it and
            // stops the loop. A null or empty list leaves the container and isSpecialVariety
            // unchanged. Example: list ["a","B"] with code "b" hides on "a", then shows on "B".
            ArrayList<String> specialVariety = (ArrayList) PbGlobalData.getInstance().getSpecialVariety();
            if (specialVariety != null) {
                for (int i = 0; i < specialVariety.size(); i++) {
                    if (specialVariety.get(i).equalsIgnoreCase(breedCode)) {
                        specialContainer.setVisibility(View.VISIBLE);
                        isSpecialVariety = true;
                        break;
                    } else {
                        specialContainer.setVisibility(View.GONE);
                        isSpecialVariety = false;
                    }
                }
            }
        }
    }

    private void createStockRecord() {
        // Each contract gets a fresh record, so fields from the previous contract never carry
        // over; all type flags are derived from market id and group flag alone.
        currentStock = new PbStockRecord();
        currentStock.ContractID = contractCode;
        currentStock.MarketID = marketId;
        currentStock.GroupFlag = groupFlag;

        futuresFlag = PbDataTools.isStockQH(marketId, groupFlag);
        optionFlag = PbDataTools.isStockQiQuan(marketId);
        bondOptionFlag = PbDataTools.isStockGZQiQuan(marketId, groupFlag);
        futuresOptionFlag = PbDataTools.isStockQHQiQuan(marketId, groupFlag);
        warrantFlag = PbDataTools.isStockZQ(marketId, groupFlag);
        bkIndexFlag = PbDataTools.isStockBKIndex(marketId, groupFlag);
        indexFlag = PbDataTools.isStockIndex(marketId, groupFlag);
        globalIndexFlag = PbDataTools.isGlobalIndex(marketId);
        globalSpotFlag = PbDataTools.isStockGJSXH(marketId, groupFlag);
        shGoldSpotFlag = PbDataTools.isStockSHGoldXH(marketId, groupFlag);
        shGoldDeferredFlag = PbDataTools.isStockSHGoldTD(marketId, groupFlag);
        cashFuturesFlag = PbDataTools.isStockCash_QH(marketId, groupFlag);
        cashStockFlag = PbDataTools.isStockCash_GuPiao(marketId);
        spotFlag = PbDataTools.isStockXH(marketId, groupFlag);
        overseasFlag= PbDataTools.isWPMarket(marketId);
        warehouseFlag = PbDataTools.isStockWH(marketId, groupFlag);

        // The chain is ordered and the first true flag wins, so a stock option becomes
        // VIEW_GPQIQUAN even if another flag also holds. A spot contract that is neither cash
        // futures nor cash stock keeps the earlier viewType: 0 on first entry, or the previous
        // contract's type after a switch. Anything else unmatched falls back to VIEW_QIHUO.
        if (optionFlag) {
            viewType = VIEW_GPQIQUAN;
        }else if(globalIndexFlag){
            viewType = VIEW_WAIPAN;
        }
        else if (indexFlag) {
            viewType = VIEW_ZHISHU;
        } else if (globalSpotFlag && !shGoldSpotFlag) {
            viewType = VIEW_GUIJINSHU;
        } else if (shGoldSpotFlag) {
            viewType = VIEW_GUIJINSHU;
        } else if (shGoldDeferredFlag) {
            viewType = VIEW_GUIJINSHU;
        }else if (warehouseFlag) {
            viewType = VIEW_GUIJINSHU;
        }else if (spotFlag) {
            if (cashFuturesFlag || cashStockFlag) {
                viewType = VIEW_XIANHUO;
            }
        } else if (futuresFlag) {
            viewType = VIEW_QIHUO;
        } else if (futuresOptionFlag || bondOptionFlag) {
            viewType = VIEW_QHQIQUAN;
        } else if (warrantFlag||bkIndexFlag) {
            viewType = VIEW_GEGU;
        }else if(overseasFlag){
            viewType = VIEW_WAIPAN;
        }
        else {
            viewType = VIEW_QIHUO;
        }

        //加载基本资料
        boolean suc = PbHQDataManager.getInstance().getHQData(currentStock, marketId, contractCode, groupFlag);

        // When no full quote data is cached, the record is filled from the name table, the market
        // info and the group info, so the title and trading sessions can still be shown.
        if (!suc) {
            PbNameTableItem info = PbHQDataManager.getInstance().getNameTableItem(marketId, contractCode);
            if (info != null) {
                currentStock.PriceDecimal = info.PriceDecimal;
                currentStock.PriceRate = info.PriceRate;
                currentStock.VolUnit = info.VolUnit;
                currentStock.ContractName = info.ContractName;
                currentStock.GroupCode = info.GroupCode;
                currentStock.GroupFlag = info.GroupFlag;
                currentStock.GroupOffset = info.GroupOffset;
                currentStock.ExchContractID = info.ExchContractID;
                currentStock.Multiplier = info.Multiplier;
            }

            PbGroupInfoRecord infoRecord = PbHQDataManager.getInstance().searchMarketGroupInfo(currentStock.MarketID, currentStock.ContractID);
            PbMarketInfoRecord mktInfo = PbHQDataManager.getInstance().getMarketInfoByMarket(currentStock.MarketID);
            if (mktInfo != null) {
                currentStock.MarketCode = mktInfo.Code;
            }
            if (infoRecord != null) {
                currentStock.TradeFields = infoRecord.TradeFields;
                // Copies four entries from each of the session start and end arrays;
                // showTradeTimeTip reads the first TradeFields of them.
                PbSTD.memcpy(currentStock.Start, infoRecord.Start, 4);
                PbSTD.memcpy(currentStock.End, infoRecord.End, 4);
                // The group info flag overrides the group flag taken from the name table above.
                currentStock.GroupFlag = infoRecord.Flag;
            } else {
                PbLog.e(TAG, "ERROR: MarketInfo.search failed,marketId=" + currentStock.MarketID + ",code=" + currentStock.ContractID);
            }
        }

        //保存最近浏览品种信息
        PbGlobalData.getInstance().saveRecentBrowerContract(currentStock);
    }

    private void initStrategies() {
        // The HW strategy callback registers the LieYing sub-index, enabled or not according to
        // hasLYZF.
        PbGDStrategy.getInstance()
                .getStrategy();
        PbHWStrategy.getInstance()
                .getStrategy(() -> PbIndexManager.getInstance().addLYZFSubIndex("LieYing", PbHWStrategy.getInstance().hasLYZF()));
    }


    private void loadFragment() {
        // The first fragment is always the portrait one, matching the starting value of
        // orientationMode.
        switchPortraitFragment(TYPE_NO_ANIMAL);
    }

    /**
     * 初始化滑动切换合约的手势监听
     */
    public void setFlingListener() {
        // A vertical fling changes contract: a fling down shows the previous one and a fling up
        // the next.
        PbOptionChangeGestureListener mOptionChangeGestureListener = new PbOptionChangeGestureListener();
        mOptionChangeGestureListener.setVerticalChangeListener(new PbOptionChangeGestureListener.VerticalChange() {
            @Override
            public boolean enableChange() {
                // Changing needs at least two contracts and a closed drawer; a
                // PbHQDetailBaseFragment may also refuse, while other fragments always allow it.
                if (contractList == null || contractList.size() <= 1) {
                    return false;
                }
                if (drawerLayout.isDrawerOpen(Gravity.END)) {
                    return false;
                }
                if (mCurrentFragment instanceof PbHQDetailBaseFragment) {
                    return ((PbHQDetailBaseFragment) mCurrentFragment).isContractChangeable();
                }
                return true;
            }

            @Override
            public Rect[] getDisableChangeRect() {
                // While the contract list is shown, this returns a strip 140 dp wide from the left
                // edge down the full screen height as the area where changing is disabled; null
                // disables no area.
                if (contractListView != null && contractListView.isShow()) {
                    int listViewWidth = PbViewTools.dip2px(PbGlobalData.getInstance().getContext(), 140f);
                    Rect responseRect = new Rect();
                    responseRect.set(0, 0, listViewWidth, PbViewTools.getScreenSize(PbGlobalData.getInstance().getContext()).heightPixels);
                    return new Rect[]{responseRect};
                }
                return null;
            }

            @Override
            public void onDown() {
                PbLog.d("PbGesture", " fragment fling down ");
                previousContract();
            }

            @Override
            public void onUp() {
                PbLog.d("PbGesture", " fragment fling up");
                nextContract();
            }
        });
        mGestureDetector = new GestureDetector(this, mOptionChangeGestureListener);
        // touchListener is set last, so dispatchTouchEvent starts feeding the detector only once
        // it exists.
        touchListener = ev -> {
            return mGestureDetector.onTouchEvent(ev);
        };
    }

    private void registerLandFragments() {
        // VIEW_QHQIQUAN and VIEW_GZQIQUAN map to the same class in each registry, but each key
        // still gets its own cached instance.
        landFragmentClasses.put(VIEW_QIHUO, PbQiHuoLandDetailFragment.class);
        landFragmentClasses.put(VIEW_QHQIQUAN,PbQHQiQuanLandDetailFragment.class);
        landFragmentClasses.put(VIEW_GPQIQUAN, PbGPQiQuanLandDetailFragment.class);
        landFragmentClasses.put(VIEW_GZQIQUAN, PbQHQiQuanLandDetailFragment.class);
        landFragmentClasses.put(VIEW_XIANHUO, PbXianHuoLandDetailFragment.class);
        landFragmentClasses.put(VIEW_WAIPAN, PbWaiPanLandDetailFragment.class);
        landFragmentClasses.put(VIEW_GEGU, PbGeGuLandDetailFragment.class);
        landFragmentClasses.put(VIEW_ZHISHU, PbZhiShuLandDetailFragment.class);
        landFragmentClasses.put(VIEW_GUIJINSHU, PbGuiJinShuLandDetailFragment.class);

    }


    private void registerPortFragments() {
        portraitFragmentClasses.put(VIEW_QIHUO, PbQiHuoPortDetailFragment.class);
        portraitFragmentClasses.put(VIEW_QHQIQUAN,PbQHQiQuanPortDetailFragment.class);
        portraitFragmentClasses.put(VIEW_GPQIQUAN, PbGPQiQuanPortDetailFragment.class);
        portraitFragmentClasses.put(VIEW_GZQIQUAN, PbQHQiQuanPortDetailFragment.class);
        portraitFragmentClasses.put(VIEW_XIANHUO, PbXianHuoPortDetailFragment.class);
        portraitFragmentClasses.put(VIEW_WAIPAN, PbWaiPanPortDetailFragment.class);
        portraitFragmentClasses.put(VIEW_GEGU, PbGeGuPortDetailFragment.class);
        portraitFragmentClasses.put(VIEW_ZHISHU, PbZhiShuPortDetailFragment.class);
        portraitFragmentClasses.put(VIEW_GUIJINSHU, PbGuiJinShuPortDetailFragment.class);
    }

    /**
     * 切换到当前品种类型对应的竖屏Fragment
     *
     * @param animType 动画效果枚举：1,底部向上，2，上部向下，0无
     */
    private void switchPortraitFragment(int animType) {
        // Reuses the cached fragment for viewType, or creates one through its no-argument
        // constructor. If instantiation throws, the error is printed and the switch is skipped, so
        // the current fragment stays shown.
        PbHQDetailComFragment fragment = (PbHQDetailComFragment) portraitFragments.get(viewType);
        boolean isNew = false;
        if (fragment == null) {
            try {
                fragment = (PbHQDetailComFragment) portraitFragmentClasses.get(viewType).newInstance();
                portraitFragments.put(viewType, fragment);
                isNew = true;
            } catch (IllegalAccessException | InstantiationException e) {
                e.printStackTrace();
            }
        }

        if (fragment == null) {
            return;
        }
        switchFragment(fragment, isNew, animType);
    }

    /**
     * 切换到当前品种类型对应的横屏Fragment
     *
     * @param animType 动画效果枚举
     */
    private void switchLandscapeFragment(int animType) {
        // Same lookup as the portrait path, on the landscape cache and registry; a failed
        // instantiation is also logged.
        Object fragment = landFragments.get(viewType);
        boolean isNew = false;
        if (fragment == null) {
            try {
                fragment = landFragmentClasses.get(viewType).newInstance();
                landFragments.put(viewType, fragment);
                isNew = true;
            } catch (IllegalAccessException | InstantiationException e) {
                e.printStackTrace();
                PbLog.e(TAG, e.toString());
            }
        }

        if (fragment == null) {
            return;
        }

        // The cached object is cast back to PbHQDetailComFragment for the shared switch logic.
        switchFragment((PbHQDetailComFragment) fragment, isNew, animType);
    }

    /**
     * @param fragment
     * @param isNewFragment 是否是新建的fragment
     * @param animType      动画效果枚举
     */
    private void switchFragment(PbHQDetailComFragment fragment, boolean isNewFragment, int animType) {
        // A rotation is detected by comparing the live configuration with orientationMode, which
        // handleOrientationChange updates only after this method returns.
        int currentOri = getResources().getConfiguration().orientation;
        boolean isSwitchOri = currentOri != orientationMode;
        guidePopFlags.updateShowFlag(currentOri, isSwitchOri);

        // There are three cases. The first fragment gets fresh arguments. The same fragment,
        // meaning a contract change within one view type, takes the change bundle and redraws in
        // place. A different fragment is swapped in with the rotation bundle or the change bundle
        // and is told whether it was just created.
        if (mCurrentFragment == null) {
            Bundle bundle = buildFragmentArgs();
            fragment.setArguments(bundle);
            fragment.updateStockData(currentStock);
            turnToFragment(mCurrentFragment, fragment, R.id.framelayout_detail_activity, null);
        } else if (mCurrentFragment == fragment) {
            // 当前的fragment 与 mCurrentFragment是同一个，采用数据切换
            Bundle bundle = stockChangeBundle;
            fragment.setArguments(bundle);
            fragment.updateStockData(currentStock);
            // The drawn detail screens are cleared before updateView redraws them with the new
            // record.
            fragment.updateBundleInSameFragment(bundle);
            fragment.clearAllDetailScreen();
            fragment.updateView();
        } else {
            Bundle bundle;
            // A rotation uses the bundle given to switchOrientation, and a contract change uses
            // the one built by the outgoing fragment.
            if (isSwitchOri) {
                bundle = switchBundle;
            } else {
                bundle = stockChangeBundle;
            }
            // 没有可用的bundle时重新创建
            if (bundle == null) {
                bundle = buildFragmentArgs();
            }
            //保存动画类型参数
            bundle.putInt(INTENT_FRAGMENT_ANIMAL_TYPE, animType);

            fragment.setArguments(bundle);
            fragment.updateStockData(currentStock);
            turnToFragment(mCurrentFragment, fragment, R.id.framelayout_detail_activity, null);
            // Runs after the swap, with the same bundle and the isNew result of the cache lookup.
            fragment.updateViewFromPrevious(bundle, isNewFragment);
        }

        // 非横竖屏切换时播放切换动画
        if (!isSwitchOri) {
            fragment.startSwitchAnimal(animType);
        }

    }

    private Bundle buildFragmentArgs() {
        Bundle bundle = new Bundle();
        PbHQDetailComFragment.FragmentState mState = new PbHQDetailComFragment.FragmentState();
        // initialViewType is -1 when the intent named no view type.
        mState.viewType = initialViewType;
        mState.daysDraw = PbHQDetailComFragment.getTrendDaysFromSaved();

        bundle.putSerializable(INTENT_FRAGMENT_STATE, mState);
        // The new bundle becomes both switchBundle and stockChangeBundle, so the next rotation or
        // contract change reuses this same object unless it is replaced first.
        switchBundle = bundle;
        stockChangeBundle = bundle;
        return bundle;
    }

    public boolean needShowGuidePop(boolean isLand) {
        return guidePopFlags.isShowFlag(isLand);
    }

    public PbHqDetailSelfButton getAddSelf() {
        return addSelfButton;
    }

    public void openSettingMenu() {
        // The menu content is refreshed before opening so it belongs to the current fragment; a
        // drawer that is already open is left alone.
        if (drawerLayout != null && !drawerLayout.isDrawerOpen(Gravity.END)) {
            PbLog.d("Drawer", "openSettingMenu");
            refreshDrawerMenu();
            drawerLayout.openDrawer(Gravity.END);
        }
    }

    public void closeSettingMenu() {
        if (drawerLayout != null) {
            PbLog.d("Drawer", "closeSettingMenu");
            drawerLayout.closeDrawer(Gravity.END);
        }
    }

    private void refreshDrawerMenu() {
        // The fragment supplies the menu view. The container is rebuilt only when that view
        // differs, by identity, from the one already shown, so a fragment that returns the same
        // view each time is not added again.
        if (mCurrentFragment == null || !(mCurrentFragment instanceof PbOnDrawerListener)) {
            return;
        }
        View menu = ((PbOnDrawerListener) mCurrentFragment).getDrawerMenuView(this);
        if (menu == null) {
            return;
        }
        // 是否需要刷新菜单布局
        if (drawerMenuView == menu) {
            return;
        }
        drawerMenuView = menu;
        drawerEndLayout.removeAllViews();
        drawerEndLayout.addView(drawerMenuView);
    }

    private void lockDrawer() {
        if (drawerLayout != null) {
            drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        }
    }

    private void unlockDrawer() {
        if (drawerLayout != null) {
            drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
        }
    }

    public void hqListSubscribe() {
        // Subscribes quotes for the visible window of the contract list, from its start index to
        // its end index; nothing happens before the list view exists.
        if (mCurrentFragment instanceof PbHQDetailComFragment) {
            if (contractListView != null) {
                ((PbHQDetailComFragment) mCurrentFragment).hqListSubscribe(contractList, contractListView.getStartIndex(), contractListView.getEndIndex());
            }
        }
    }

    public void hqSingleSubscribe() {
        // Goes back to the single-contract subscription. Like the list variant, it waits for the
        // list view to exist.
        if (mCurrentFragment instanceof PbHQDetailComFragment) {
            if (contractListView != null) {
                ((PbHQDetailComFragment) mCurrentFragment).hqSingleSubscribe();
            }
        }
    }

    private void initContractListView() {
        // Built on first show. Picking an item calls showContractByPosition; stopping and showing
        // subscribe the visible range, and dismissal goes back to the single subscription.
        contractListView = (PbFFContractListView) findViewById(R.id.pb_contract_list_view);
        contractListView.setContracts(contractList, contractIndex, (currPos, item) -> showContractByPosition(currPos));
        contractListView.setStopListener(() -> {
            hqListSubscribe();
        });
        contractListView.setOnShowListener(() -> {
            hqListSubscribe();
        });
        contractListView.setOnDismissListener(() -> {
            hqSingleSubscribe();
        });
    }


    public void notifyContractListView(ArrayList<PbCodeInfo> list, boolean sortChanged) {

        // Does nothing until the list view has been built.
        if (contractListView != null) {
            contractListView.notifyItemChanged(list, sortChanged);
        }
    }

    public boolean bShowContractListView() {
        if (contractListView == null) {
            return false;
        }
        return contractListView.isShow();
    }

    public boolean bSupportContractList() {
        // The list feature needs two or more contracts; null or a single entry returns false.
        if (contractList == null) {
            return false;
        }

        if (contractList.size() > 1) {
            return true;
        }
        return false;
    }

    public void showOrDismissContractListView(boolean show) {
        // Showing builds the list view on first use; hiding a list that was never built does
        // nothing.
        if (show) {
            if (contractListView == null) {
                initContractListView();
            }
            contractListView.showWindow(true);
            // The position is synced after showing so the marked row matches contractIndex.
            syncContractListPosition();
        } else {
            if (contractListView != null) {
                contractListView.showWindow(false);
            }
        }
    }

    private void syncContractListPosition() {
        if (contractListView != null) {
            contractListView.setCurrentPosition(contractIndex);
        }
    }

    public void showContractByPosition(int newPosition) {
        // Out-of-range positions and the index already shown are ignored; a valid new one switches
        // without animation. Example: with 3 contracts, -1 and 3 do nothing, and 1 from index 0
        // switches.
        int count = 0;
        if (contractList != null) {
            count = contractList.size();
        }
        if (newPosition >= 0 && newPosition < count && contractIndex != newPosition) {
            contractIndex = newPosition;
            switchContract(TYPE_NO_ANIMAL);
        }
    }

    private void nextContract() {
        // Steps forward and wraps. Example: with 5 contracts, index 2 goes to 3 and index 4 goes
        // to 0; an index outside 0 to 4 does nothing.
        if (contractList == null || contractList.isEmpty()) {
            return;

        }

        int nSize = contractList.size();
        if (contractIndex >= 0 && contractIndex < nSize - 1) {
            contractIndex++;
            switchContract(TYPE_BOTTOM_TO_TOP);
        } else if (contractIndex == nSize - 1) {
            contractIndex = 0;
            switchContract(TYPE_BOTTOM_TO_TOP);
        }
    }

    private void previousContract() {
        // Steps back and wraps. Example: with 5 contracts, index 0 goes to 4 and index 3 goes to
        // 2.
        if (contractList == null || contractList.isEmpty()) {
            return;
        }

        int nSize = contractList.size();
        if (contractIndex == 0) {
            contractIndex = nSize - 1;
            switchContract(TYPE_TOP_TO_BOTTOM);
        } else if (contractIndex > 0 && contractIndex < nSize) {
            contractIndex--;
            switchContract(TYPE_TOP_TO_BOTTOM);
        }
    }

    private void switchContract(int animType) {
        //记录当前fragment的切换参数
        if (mCurrentFragment != null) {
            stockChangeBundle = ((PbHQDetailComFragment) mCurrentFragment).createStockChangeIntent();
        }
        // contractIndex must already be in range here; all three callers check it first.
        PbNameTableItem info = contractList.get(contractIndex);
        contractCode = info.ContractID;
        marketId = info.MarketID;
        groupFlag = info.GroupFlag;

        createStockRecord();
        // The orientation held in orientationMode, not the live configuration, picks the portrait
        // or landscape fragment.
        switchFragmentForOrientation(animType);
        syncContractListPosition();
    }

    private void onLineTradeClick() {
        // Line-trade and erase clicks are sent through TitleBarIconClick with the button's view
        // id, and are dropped when the fragment does not implement it.
        if (mCurrentFragment instanceof TitleBarIconClick) {
            ((TitleBarIconClick) mCurrentFragment).onIconClick(lineTradeButton.getId(), false);
        }
    }

    private void onTradeDeleteClick() {
        if (mCurrentFragment instanceof TitleBarIconClick) {
            ((TitleBarIconClick) mCurrentFragment).onIconClick(lineTradeDeleteButton.getId(), false);
        }
    }


    public void updateQuickTradeUiStyle() {
        if (mCurrentFragment instanceof PbHQDetailComFragment) {
            ((PbHQDetailComFragment) mCurrentFragment).onQuickTradeUIStyleChanged();
        }
    }

    /**
     * 显示期货品种的休市状态
     */
    public void showClosedMarket() {
        // Only futures show the closed tip. It is made visible first because setTemporaryVisible
        // and showSpecialVarietyTip both check it to hide their own tips, and an open popup is
        // then rebuilt.
        if (!futuresFlag) {
            return;
        }
        closedTipText.setVisibility(View.VISIBLE);
        setTemporaryVisible();
        showSpecialVarietyTip(PbDataTools.getStrWithNoSpecial(currentStock.ExchContractID));
        if (totalPopView != null && totalPopView.getVisibility() == View.VISIBLE) {
            showTradeTimeTip();
        }
    }

    /**
     * Set by setTemporaryVisible to "toPosition", "toDelivery" or empty; showTradeTimeTip chooses
     * the temporary text from it.
     */
    public String tipType;

    public void setTemporaryVisible() {
        // Both the tip and its type are reset first. If the base info is not cached yet, it is
        // requested and the method returns with the tip hidden; a later call shows it.
        tipType = "";
        temporaryContainer.setVisibility(View.GONE);
        PbFutureBaseInfoRecord baseInfoRecord = new PbFutureBaseInfoRecord();
        boolean bSucc = PbHQDataManager.getInstance().getFutureBaseInfo(baseInfoRecord, currentStock.MarketID, currentStock.ContractID);
        if (!bSucc) {
            PbHQDataManager.getInstance().requestFutureBaseInfo(new PbCodeInfo(currentStock.MarketID, currentStock.ContractID));
            return;
        }
        // 如果品种是闭市的情况下 就不执行以下代码
        if (closedTipText.getVisibility() != View.VISIBLE && baseInfoRecord.OiExpireDate != 0) {
            int iRestTradingDays = 0;
            int nowTradeDate = PbHQDataManager.getInstance().getMarketTradeDate(currentStock.MarketID);
            iRestTradingDays = PbViewTools.getDaysDruationFromToday2(nowTradeDate, baseInfoRecord.OiExpireDate);
            int holdEndExpireDate = PbCommonConfigJson.getInstance().getholdEndExpireDate();
            if (iRestTradingDays >= 0 && iRestTradingDays <= holdEndExpireDate) {
                temporaryContainer.setVisibility(View.VISIBLE);
                tipType = "toPosition";
            } else if (iRestTradingDays < 0) {
                temporaryContainer.setVisibility(View.VISIBLE);
                tipType = "toDelivery";
            } else {
                temporaryContainer.setVisibility(View.GONE);
                tipType = "";
            }
        } else {
            temporaryContainer.setVisibility(View.GONE);
        }

    }

    /**
     * 展示期货合约在不同的类型以及不同的情况下，交易时间弹窗中的信息
     */
    private void showTradeTimeTip() {
        // All four parts are shown first and then hidden case by case. The special and temporary
        // tips take precedence over the trading sessions, which appear only when the market is
        // closed and neither tip is visible.
        totalPopView.setVisibility(View.VISIBLE);
        dialogTopLayout.setVisibility(View.VISIBLE);
        specialLayout.setVisibility(View.VISIBLE);
        temporaryLayout.setVisibility(View.VISIBLE);
        dialogTopLayout.setBackgroundColor(PbViewTools.getColorByFieldBcgMiddle(currentStock, 5));
        if (specialContainer.getVisibility() == View.VISIBLE || temporaryContainer.getVisibility() == View.VISIBLE) {
            topNameText.setText("特：");
            bottomNameText.setText("临：");
            if (isSpecialVariety) {
                specialText.setText("该品种为特殊品种，交易需开通权限");
            } else {
                specialLayout.setVisibility(View.GONE);
            }
            // tipType is read here without a null check, so setTemporaryVisible must have run
            // first; it always sets a non-null value.
            if (tipType.equals("toPosition")) {
                temporaryText.setText("该合约临近最后持仓日，注意控制风险，了解更多>");
            } else if (tipType.equals("toDelivery")) {
                temporaryText.setText("该合约临近交割，了解更多>");

            } else {
                temporaryLayout.setVisibility(View.GONE);
            }
            // Tapping the header opens the explanation page only while the temporary row is shown,
            // and closes the popup first.
            dialogTopLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (temporaryLayout.getVisibility() == View.VISIBLE) {
                        //跳转到说明h5
                        totalPopView.setVisibility(View.GONE);
                        String url = PbConfManager.getInstance().getValidUrl("http://tips.example/tips/declare.html");
                        Intent i = new Intent();
                        i.putExtra("title", "说明");
                        i.putExtra("url", url);
                        PbUIManager.getInstance().execUICommand(new PbUICommand(900004, PbMarketDetailActivity.this, i, false));
                    }
                }
            });
        } else if (closedTipText.getVisibility() == View.VISIBLE) {
            topNameText.setText("日盘交易时间：");
            bottomNameText.setText("夜盘交易时间：");
            StringBuilder dayBuilder = new StringBuilder();
            StringBuilder nightBuilder = new StringBuilder();
            // A session starting at hour 21 or later goes to the night line, and any other to the
            // day line. Each entry ends with "；", and the last one is cut off. Example: sessions
            // 09:00-10:15 and 21:00-23:00 give the day text "09:00-10:15" and the night text
            // "21:00-23:00".
            for (int i = 0; i < currentStock.TradeFields; i++) {
                String[] timeHm = PbSTD.getTimeSringhhmm(currentStock.Start[i]).split(":");
                int startHour = Integer.parseInt(timeHm[0]);
                if (startHour >= 21) {
                    nightBuilder.append(PbSTD.getTimeSringhhmm(currentStock.Start[i]));
                    nightBuilder.append("-");
                    nightBuilder.append(PbSTD.getTimeSringhhmm(currentStock.End[i]));
                    nightBuilder.append("；");
                } else {
                    dayBuilder.append(PbSTD.getTimeSringhhmm(currentStock.Start[i]));
                    dayBuilder.append("-");
                    dayBuilder.append(PbSTD.getTimeSringhhmm(currentStock.End[i]));
                    dayBuilder.append("；");
                }
            }
            if (dayBuilder.length() != 0) {
                specialText.setText(dayBuilder.toString().substring(0, dayBuilder.length() - 1));
            }
            // Without a night session the night row is hidden; without a day session the day text
            // stays as it was.
            if (nightBuilder.length() != 0) {
                temporaryText.setText(nightBuilder.substring(0, nightBuilder.length() - 1));
            } else {
                temporaryLayout.setVisibility(View.GONE);
            }
        }
        // Tapping the gray backdrop closes the popup in every case.
        grayView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                totalPopView.setVisibility(View.GONE);
            }
        });
    }

    public void onClickConditionList() {
        // When checkTradeLogin returns false, a binding listener is registered so the condition
        // list opens after binding completes; cancel and error do nothing. When it returns true,
        // the list opens at once.
        if (!PbYTZUtils.checkTradeLogin(PbMarketDetailActivity.this, currentStock,
                GO_CONDITION_LOGIN_FROM_DETAIL)) {
            OnBindingAccount listener = new OnBindingAccount() {
                @Override
                public void onBindingComplete() {
                    PbYTZUtils.onClickCondition();
                }

                @Override
                public void onBindingCancel() {
                }

                @Override
                public void onBindingError(String errMsg, boolean retry) {
                }
            };
            PbBindAccountManager.getInstance().setOnBindListener(listener);
        } else {
            PbYTZUtils.onClickCondition();
        }
    }

    public void onClickZSZYList() {
        // Same flow as onClickConditionList, for the ZSZY list and with its own request code.
        if (!PbYTZUtils.checkTradeLogin(PbMarketDetailActivity.this, currentStock,
                GO_ZSZY_LOGIN_FROM_DETAIL)) {
            OnBindingAccount listener = new OnBindingAccount() {
                @Override
                public void onBindingComplete() {
                    PbYTZUtils.onClickZSZY();
                }

                @Override
                public void onBindingCancel() {
                }

                @Override
                public void onBindingError(String errMsg, boolean retry) {
                }
            };
            PbBindAccountManager.getInstance().setOnBindListener(listener);
        } else {
            PbYTZUtils.onClickZSZY();
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Back hands the click to a TitleBarIconClick fragment or else finishes the activity, and
        // in both cases closes the popup.
        if (id == backButton.getId()) {// 返回按钮点击事件
            if (mCurrentFragment instanceof TitleBarIconClick) {
                ((TitleBarIconClick) mCurrentFragment).onIconClick(backButton.getId(), false);
            } else {
                finish();
            }
            closePop();
        } else if ((id == middleUpText.getId() || id == titleSubLayout.getId())) {// 品种名称点击时间，点击名字之间显示或者隐藏多布局
            // The title toggles the trading-time popup only for futures with at least one of the
            // three tips visible; for any other contract the tap does nothing.
            if (futuresFlag && (temporaryContainer.getVisibility() == View.VISIBLE || specialContainer.getVisibility() == View.VISIBLE || closedTipText.getVisibility() == View.VISIBLE)) {
                if (totalPopView.getVisibility() == View.VISIBLE) {
                    totalPopView.setVisibility(View.GONE);
                } else {
                    showTradeTimeTip();
                }
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Volume keys are consumed only when the fragment says so. Back always goes to the
        // fragment as a back-button click and is reported consumed. Without a TitleBarIconClick
        // fragment, every key takes the default path.
        if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN && mCurrentFragment instanceof TitleBarIconClick) {
            return ((TitleBarIconClick) mCurrentFragment).onVolumeKeyDown(true);
        }
        if (keyCode == KeyEvent.KEYCODE_VOLUME_UP && mCurrentFragment instanceof TitleBarIconClick) {
            return ((TitleBarIconClick) mCurrentFragment).onVolumeKeyDown(false);
        }
        if (keyCode == KeyEvent.KEYCODE_BACK && mCurrentFragment instanceof TitleBarIconClick) {
            ((TitleBarIconClick) mCurrentFragment).onIconClick(backButton.getId(), false);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 是否需要隐藏行情详情页的交易按钮
     *
     * @return
     */
    public boolean isHiddenTrade() {
        return hideTradeFlag;
    }

    /**
     * 关闭弹窗
     */
    public void closePop() {
        // Hides the trading-time popup if it is showing; safe to call before the views are bound.
        if (totalPopView != null && totalPopView.getVisibility() == View.VISIBLE) {
            totalPopView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Only rotations requested through switchOrientation are handled. The flag is cleared
        // first so that a later configuration change is not taken for a rotation, and the
        // reconnect manager is told unless the activity is finishing.
        if (toSwitchOri) {
            toSwitchOri = false;
            handleOrientationChange();
            if (!isFinishing()) {
                PbNetReconnectManager.getInstance().switchOri();
            }
        }
    }


    private void handleOrientationChange() {
        // Landscape goes full screen, shows the landscape fragment and locks the drawer; portrait
        // undoes all three. Any other orientation value leaves the fragment as it is but is still
        // stored.
        int curOri = this.getResources().getConfiguration().orientation;
        if (curOri != orientationMode) {
            if (curOri == Configuration.ORIENTATION_LANDSCAPE) {
                enterFullScreen();
                switchLandscapeFragment(TYPE_NO_ANIMAL);
                lockDrawer();

            } else if (curOri == Configuration.ORIENTATION_PORTRAIT) {
                exitFullScreen();
                switchPortraitFragment(TYPE_NO_ANIMAL);
                unlockDrawer();
            }
        }
        // Stored after the switch so switchFragment still sees the old value and treats the change
        // as a rotation.
        orientationMode = curOri;
    }

    private void switchFragmentForOrientation(int animType) {
        // Contract changes follow the stored orientation, so they stay on the landscape fragment
        // while in landscape.
        if (orientationMode == Configuration.ORIENTATION_PORTRAIT) {
            switchPortraitFragment(animType);
        } else {
            switchLandscapeFragment(animType);
        }
    }

    private void enterFullScreen() {
        // Sets the fullscreen window flag and system UI flags, hides the head bar and closes the
        // popup.
        WindowManager.LayoutParams params = this.getWindow().getAttributes();
        params.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
        this.getWindow().setAttributes(params);
        this.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        headLayout.setVisibility(View.GONE);
        // On devices that need notch handling, offsetView becomes a full-height column
        // NotchUtils.offsetForNotch wide; otherwise it is hidden.
        if (NotchUtils.shouldProcessNotch(this)) {
            offsetView.setVisibility(View.VISIBLE);
            offsetView.setLayoutParams(new RelativeLayout.LayoutParams(NotchUtils.offsetForNotch, RelativeLayout.LayoutParams.MATCH_PARENT));
        } else {
            offsetView.setVisibility(View.GONE);
        }
        closePop();
    }

    private void exitFullScreen() {
        // Clears the fullscreen flag, shows the head bar, cancels notch handling and resets the
        // fragment container's left margin to 0.
        WindowManager.LayoutParams params = this.getWindow().getAttributes();
        params.flags &= ~WindowManager.LayoutParams.FLAG_FULLSCREEN;
        this.getWindow().setAttributes(params);
        this.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
        headLayout.setVisibility(View.VISIBLE);
        NotchUtils.cancelProcessNotch(this);
        FrameLayout fragmentLayout = (FrameLayout) findViewById(R.id.framelayout_detail_activity);
        RelativeLayout.LayoutParams params1 = (RelativeLayout.LayoutParams) fragmentLayout.getLayoutParams();
        params1.leftMargin = 0;
        fragmentLayout.setLayoutParams(params1);
        offsetView.setVisibility(View.GONE);
    }

    private void updateHeadButtons() {
        // The right menu and add-self button show only while none of the quick-trade, line-trade
        // and quit-drawing buttons is visible. Example: showing quick trade hides both and locks
        // the drawer.
        boolean titleVisible = !((quickTradeButton != null && quickTradeButton.getVisibility() == View.VISIBLE)
                || (lineTradeButton != null && lineTradeButton.getVisibility() == View.VISIBLE)
                || (quitDrawingButton != null && quitDrawingButton.getVisibility() == View.VISIBLE));
        updateRightMenuVisibility(titleVisible);
        if (addSelfButton != null) {
            if (titleVisible) {
                addSelfButton.setVisibility(View.VISIBLE);
            } else {
                addSelfButton.setVisibility(View.GONE);
            }
        }
    }

    private void updateStatusBar() {
        // Landscape makes the status bar translucent; portrait tints it from the record, with the
        // same argument 5 used for the header colour.
        int mode = getResources().getConfiguration().orientation;
        if (mode == Configuration.ORIENTATION_LANDSCAPE) {
            mSystemBarEngine.setStatusBarTranslucentOrNot(true, null, false);
        } else {
            mSystemBarEngine.setDetailStatusBarTint(currentStock, 5);
        }
    }

    public void updateStockData(PbStockRecord dest, PbStockRecord subDest) {
        // The main record is copied in place, so references to currentStock see the new data, and
        // it is saved as recently browsed; a null dest keeps the record unchanged.
        if (dest != null) {
            currentStock.copyData(dest);
            PbGlobalData.getInstance().saveRecentBrowerContract(currentStock);
        }
        // A null subDest drops compareStock, which hides the option expiry line on the next
        // refresh.
        if (subDest != null) {
            if (compareStock == null) {
                compareStock = new PbStockRecord();
            }
            compareStock.copyData(subDest);
        } else {
            compareStock = null;
        }

        // Refreshes the status bar and title, then moves monitoring to the record's current page
        // name.
        refreshPage();
        startBaiduSdk();
    }

    public void updateMainContractSubCode(PbCodeInfo codeInfo) {
        if (codeInfo == null) {
            return;
        }
        // Shows the code info's name in brackets; an empty name leaves the earlier text in place.
        if (!TextUtils.isEmpty(codeInfo.ContractName)) {
            codeText.setText("(" + codeInfo.ContractName + ")");
        }
    }

    private void refreshPage() {
        updateStatusBar();
        refreshDetail();
    }

    private void refreshDetail() {
        // Skipped while the head bar is hidden, that is in landscape full screen.
        if (headLayout.getVisibility() != View.VISIBLE) {
            return;
        }
        if (addSelfButton != null) {
            addSelfButton.refreshData(currentStock, mOwner, mReceiver);
        }


        // The title parts are cleared first and then filled by one of three paths: futures get the
        // code, main flag, exchange and market state; options get the expiry line; everything else
        // gets the code only.
        middleUpText.setText(PbViewTools.getStringByFieldID(currentStock, 22));
        titleSubLayout.setVisibility(View.GONE);
        codeText.setText("");
        mainText.setText("");
        exchangeText.setText("");
        middleDownText.setVisibility(View.GONE);
        middleDownText.setText("");

        if (futuresFlag) {
            updateTitle();
        } else if (futuresOptionFlag || bondOptionFlag || optionFlag) {
            updateFutureExpireText();
        } else {
            resetTitleState();
        }
        // The header colour is taken from the record each time, and an open popup's header follows
        // it.
        headLayout.setBackgroundColor(PbViewTools.getColorByFieldBcgMiddle(currentStock, 5));


        if (totalPopView != null && totalPopView.getVisibility() == View.VISIBLE) {
            dialogTopLayout.setBackgroundColor(PbViewTools.getColorByFieldBcgMiddle(currentStock, 5));
        }
    }

    private void updateTitle() {
        if (currentStock == null) {
            return;
        }
        titleSubLayout.setVisibility(View.VISIBLE);
        // Prefers the exchange contract id for the code and falls back to the contract id.
        if (!TextUtils.isEmpty(currentStock.ExchContractID)) {
            codeText.setText(currentStock.ExchContractID);
        } else {
            codeText.setText(currentStock.ContractID);
        }

        // 主力/次主力合约标记
        int stockZhlyFlag = PbDataTools.getStockZhlyFlag(currentStock.MarketID, currentStock.ContractID, currentStock.GroupFlag);
        // Flags 1 and 2 pick the two main-contract labels; any other value hides the label.
        if (stockZhlyFlag == 1) {
            mainText.setText(getString(R.string.IDS_HQ_DETAIL_MAIN));
            mainText.setVisibility(View.VISIBLE);
        } else if (stockZhlyFlag == 2) {
            mainText.setText(getString(R.string.IDS_HQ_DETAIL_MAIN_CI));
            mainText.setVisibility(View.VISIBLE);
        } else {
            mainText.setVisibility(View.GONE);
        }

        // 给交易所赋值
        String exchange = null;
        // The exchange name comes from the first configured market group whose id list contains
        // this market id, skipping entries whose mIds is "812"; when none matches, the label is
        // hidden.
        ArrayList<PbCUserMarket> targetList = PbFuturesConfigBean.getInstance().getSettingList();
        if (targetList != null) {
            for (PbCUserMarket cUserMarket : targetList) {
                if (cUserMarket.getMarketIdList() != null && cUserMarket.getMarketIdList().contains(String.valueOf(currentStock.MarketID))) {
                    if (!cUserMarket.mIds.equals(String.valueOf(812))) {
                        exchange = cUserMarket.mName;
                        break;
                    }
                }
            }
        }
        if (!TextUtils.isEmpty(exchange)) {
            exchangeText.setText(exchange);
            exchangeText.setVisibility(View.VISIBLE);
        } else {
            exchangeText.setVisibility(View.GONE);
        }

        // The closed state is checked again on every futures title refresh, so the tips follow the
        // contract state.
        updateClosedMarketState();
    }

    /**
     * 重置标题中的合约信息
     */
    private void resetTitleState() {
        // Hides every futures-only tip, so switching away from a futures contract leaves none
        // behind.
        if (currentStock == null) {
            return;
        }
        titleSubLayout.setVisibility(View.VISIBLE);
        if (!TextUtils.isEmpty(currentStock.ExchContractID)) {
            codeText.setText(currentStock.ExchContractID);
        } else {
            codeText.setText(currentStock.ContractID);
        }
        mainText.setVisibility(View.GONE);
        exchangeText.setVisibility(View.GONE);
        specialContainer.setVisibility(View.GONE);
        temporaryContainer.setVisibility(View.GONE);
        closedTipText.setVisibility(View.GONE);
    }

    /**
     * 更新期权的剩余到期天数
     */
    private void updateFutureExpireText() {
        // Needs both the option record and compareStock; until both exist, the expiry line stays
        // hidden as refreshDetail left it.
        if (currentStock == null || currentStock.OptionRecord == null || compareStock == null) {
            return;
        }
        int expireDays = PbViewTools.getDaysDruationFromToday(PbHQDataManager.getInstance().getMarketTradeDate(currentStock.MarketID), currentStock.OptionRecord.StrikeDate);
        String nextText = String.format("%s到期(剩余%d天)",
                PbViewTools.getStringByFieldID(currentStock, 308, compareStock), expireDays);
        // A strike date of 0 or less shows "--" in place of the computed number of days.
        if (currentStock.OptionRecord.StrikeDate <= 0) {
            nextText = String.format("%s到期(剩余--天)", PbViewTools.getStringByFieldID(currentStock, 308, compareStock));
        }
        if (!TextUtils.isEmpty(nextText)) {
            middleDownText.setText(nextText);
            middleDownText.setVisibility(View.VISIBLE);
        }
    }

    public boolean isCurrentFragment(Fragment target) {
        return mCurrentFragment == target;
    }


    /**
     * 更新期货品种的收市状态
     */
    private void updateClosedMarketState() {
        // A contract state of 0 goes down the closed path; any other value clears the closed tip.
        if (PbHQController.getInstance().GetContractState(currentStock.MarketID, currentStock.ContractID) == 0) {
            showClosedMarket();
        } else {
            deleteClosedMarket();
        }

    }

    public void deleteClosedMarket() {
        // Only futures are handled. The closed tip is hidden and the other two tips are worked out
        // again; an open popup is rebuilt if any tip remains and closed if none does.
        if (!futuresFlag) {
            return;
        }
        closedTipText.setVisibility(View.GONE);
        setTemporaryVisible();
        showSpecialVarietyTip(PbDataTools.getStrWithNoSpecial(currentStock.ExchContractID));
        if (totalPopView != null && totalPopView.getVisibility() == View.VISIBLE) {
            if (temporaryContainer.getVisibility() == View.VISIBLE || specialContainer.getVisibility() == View.VISIBLE) {
                showTradeTimeTip();
            } else {
                closePop();
            }
        }
    }

    /**
     * The hint slide runs only on a GONE to VISIBLE change. The 100 ms delay gives the button time
     * to be measured, and it moves 60% of its width over 1500 ms. The animator is created on first
     * use and reused, and recreated when it targets another button.
     */
    public void setDrawingBtn(boolean on) {
        int visibilityBefore = quitDrawingButton.getVisibility();
        quitDrawingButton.setVisibility(on ? View.VISIBLE : View.GONE);
        if (on && visibilityBefore == View.GONE) {
            quitDrawingButton.postDelayed(() -> {
                if (tipAnimator == null || tipAnimator.getTarget() != quitDrawingButton) {
                    // Example: a measured width of 100 px gives a 60 px slide.
                    float moveX = (float) (quitDrawingButton.getMeasuredWidth() * 0.6);
                    tipAnimator = ObjectAnimator.ofFloat(quitDrawingButton, "translationX", 0f, moveX)
                            .setDuration(1500);
                }
                tipAnimator.start();
            }, 100);

        }
        updateHeadButtons();
    }

    public void setLineTradeMode(boolean show, boolean showDelete) {
        // The tags carry the latest requested state into the delayed task, so if a later call
        // hides the button within the 100 ms the slide does not play.
        int visibilityBefore = lineTradeButton.getVisibility();
        lineTradeButton.setVisibility(show ? View.VISIBLE : View.GONE);
        lineTradeButton.setTag(show);
        lineTradeDeleteButton.setTag(show && showDelete);
        if (show) {
            // The slide plays only on a change from GONE to VISIBLE. The erase button slides along
            // with it, and its visibility is decided when the main animation ends; if the animator
            // exists but is not running, it is decided at once.
            lineTradeButton.postDelayed(lineTradeTipTask = () -> {
                if (visibilityBefore == View.GONE && (Boolean) lineTradeButton.getTag()) {
                    // Example: a width of 90 px gives a 60.3 px slide; the shared animator keeps
                    // the first distance on later runs.
                    float moveX = (float) (lineTradeButton.getMeasuredWidth() * 0.67);
                    if (lineTradeAnimator == null) {
                        lineTradeAnimator = ObjectAnimator.ofFloat(lineTradeButton, "translationX", 0f, moveX)
                                .setDuration(1500);
                    }
                    ObjectAnimator.ofFloat(lineTradeDeleteButton, "translationX", 0f, moveX)
                            .setDuration(1500).start();
                    // 动画结束后再决定擦除按钮是否显示
                    lineTradeAnimator.removeAllListeners();
                    lineTradeAnimator.addListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            super.onAnimationEnd(animation);
                            lineTradeDeleteButton.setVisibility((Boolean) lineTradeDeleteButton.getTag() ? View.VISIBLE : View.GONE);
                        }
                    });
                    lineTradeAnimator.start();
                }
                if (lineTradeAnimator != null && !lineTradeAnimator.isStarted()) {
                    lineTradeDeleteButton.setVisibility((Boolean) lineTradeDeleteButton.getTag() ? View.VISIBLE : View.GONE);
                }
            }, 100);
        } else {
            // Hiding the mode hides the erase button too, whatever its tag says.
            lineTradeButton.setVisibility(View.GONE);
            lineTradeDeleteButton.setVisibility(View.GONE);
        }
        updateHeadButtons();
    }

    public void setQuickTradeBtn(boolean on) {
        // Same hint as the quit-drawing button but over 67% of the width. The two share
        // tipAnimator, so switching between them rebuilds it for the new target.
        int visibilityBefore = quickTradeButton.getVisibility();
        quickTradeButton.setVisibility(on ? View.VISIBLE : View.GONE);
        if (on && visibilityBefore == View.GONE) {
            quickTradeButton.postDelayed(quickTradeTipTask = () -> {
                if (tipAnimator == null || tipAnimator.getTarget() != quickTradeButton) {
                    float moveX = (float) (quickTradeButton.getMeasuredWidth() * 0.67);
                    tipAnimator = ObjectAnimator.ofFloat(quickTradeButton, "translationX", 0f, moveX)
                            .setDuration(1500);
                }
                tipAnimator.start();
            }, 100);
        }
        updateHeadButtons();
    }

    public void refreshSelf(PbStockRecord record) {
        // Refreshes the add-self button for the given record, passing 0 where refreshDetail passes
        // the owner and receiver.
        if (addSelfButton != null) {
            addSelfButton.refreshData(record, 0, 0);
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();

        // Clears the local copy and also the global current-stock array, so the next detail page
        // does not see this list. The global array is cleared only when the local copy exists.
        if (contractList != null) {
            contractList.clear();
            PbGlobalData.getInstance().mCurrentStockArray.clear();
        }

        // Pending hint tasks are removed so they don't run on destroyed views.
        if (lineTradeButton != null) {
            lineTradeButton.removeCallbacks(lineTradeTipTask);
        }
        if (quickTradeButton != null) {
            quickTradeButton.removeCallbacks(quickTradeTipTask);
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode,
                                 Intent data) {
        // ZSZY login and cycle setting results return early without reaching the fragments, the
        // base class or the result callback.
        if (requestCode == GO_ZSZY_LOGIN_FROM_DETAIL) {
            return;
        } else if (requestCode == GO_CYCLE_SETTING) {
            if (resultCode == Activity.RESULT_OK) {
                if (mCurrentFragment instanceof OnCycleSettingListener) {
                    ((OnCycleSettingListener) mCurrentFragment).onCycleSetting();
                    bQHCycleSettingChange = true;
                }
            }
            return;
        }

        // Other results go to the cached fragment for the current view type and orientation, then
        // to the base class, then to the result callback if one is set.
        if (orientationMode == Configuration.ORIENTATION_PORTRAIT) {
            Fragment fragment = (Fragment) portraitFragments.get(viewType, null);
            if (fragment != null) {
                fragment.onActivityResult(requestCode, resultCode, data);
            }
        } else {
            Fragment fragment = (Fragment) landFragments.get(viewType);
            if (fragment != null) {
                fragment.onActivityResult(requestCode, resultCode, data);
            }
        }

        super.onActivityResult(requestCode, resultCode, data);
        if (resultCallBack != null) {
            resultCallBack.onResult(this, requestCode, resultCode, data);
        }

    }


    public void switchOrientation(Bundle args) {
        // Stores the bundle for switchFragment and raises the static flag before requesting the
        // opposite orientation; the actual switch happens in onConfigurationChanged. For an
        // orientation that is neither portrait nor landscape, nothing is requested but the flag
        // stays set.
        this.switchBundle = args;
        toSwitchOri = true;
        int ori = this.getResources().getConfiguration().orientation;
        if (ori == Configuration.ORIENTATION_PORTRAIT) {
            PbLog.d(TAG, "竖屏-----》横屏");
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else if (ori == Configuration.ORIENTATION_LANDSCAPE) {
            PbLog.d(TAG, "横屏----》竖屏");
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    public boolean isBDisableLandscapeSwitch() {
        return disableLandscapeSwitch;
    }


    public void toRelatedVariety() {
        // Sends the list position and the exchange contract id with special characters removed.
        String breedCode = PbDataTools.getStrWithNoSpecial(currentStock.ExchContractID);
        Intent i = new Intent(this, PbRelatedVarietyActivity.class);
        i.putExtra("pos", contractIndex);
        i.putExtra("breedCode", breedCode);
        startActivity(i);
    }

    @Override
    public void startBaiduSdk() {
        // Monitoring moves only when the record's field text is non-empty and differs from
        // pageName: the old page is closed before the new one is opened and stored.
        String code = PbViewTools.getStringByFieldID(currentStock, 22);
        if (TextUtils.isEmpty(code)) {
            return;
        }
        if (code.equals(pageName)) {
            return;
        }
        PbBaiduMonitor.switchMonitorPage(false, this, pageName);
        pageName = code;
        PbBaiduMonitor.switchMonitorPage(true, this, code);
    }

    /**
     * 是否支持交易
     */
    public void showSupportTrade(boolean flag) {
        supportTradeFlag = flag;
    }
}
