/*
 * Drives the futures order-entry screen. It looks up views from the inflated layout on first use,
 * paints them from theme color ids, and mirrors the state kept in a shared TradeOrderManager onto
 * labels, buttons, radio groups and pop-ups. The manager is shared state in both directions. The
 * holder reads the selected contract, quote record, holding status and quantity arrays from it,
 * and writes back key mode, the open/close choice, price mode, TAS state and the tbbz flag. Quote
 * refreshes enter through updateHQView, which calls updateOrderPriceBtn, which then calls
 * updateKMSLView and showBaozhengJinView. Several update methods read view fields directly instead
 * of through getters, so assignViews and delayedInit must run before them.
 */
package com.galrero.pbmobile.trade.tradedetailpages.tradedetailviews.views;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Handler;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.IdRes;
import androidx.core.content.ContextCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;

import com.galrero.commutils.fileutils.PbLog;
import com.galrero.commutils.fileutils.PbPreferenceEngine;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.hqunit.data.PbFutureBaseInfoRecord;
import com.galrero.hqunit.data.PbStockRecord;
import com.galrero.pbkit.config.system.PbCommonConfigJson;
import com.galrero.pbkit.config.system.PbTradeConfigJson;
import com.galrero.pbkit.hq.PbHQDataManager;
import com.galrero.pbmobile.PbBaseActivity;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.PbAutoCompleteTextView;
import com.galrero.pbmobile.customui.PbQqSJPopWindow;
import com.galrero.pbmobile.customui.PbRelativeLayout;
import com.galrero.pbmobile.customui.PbRoundColorRelativeLayout;
import com.galrero.pbmobile.customui.PbSelectionDialog;
import com.galrero.pbmobile.customui.PbTabLayout;
import com.galrero.pbmobile.customui.PbTextView;
import com.galrero.pbmobile.customui.PbThemeView;
import com.galrero.pbmobile.customui.PbViewPager;
import com.galrero.pbmobile.customui.Pb_trade_drawer_menu;
import com.galrero.pbmobile.customui.funcationguide.PbGuidePop;
import com.galrero.pbmobile.customui.keyboard.PbNewQHStockZMKeyBoard;
import com.galrero.pbmobile.customui.keyboard.PbTradeOrderCodePriceKeyBoard;
import com.galrero.pbmobile.customui.render.trendview.PbFFTrendFrame;
import com.galrero.pbmobile.search.PbStockSearchActivity;
import com.galrero.pbmobile.settings.PbPresetZSZYSpreadManager;
import com.galrero.pbmobile.settings.PbTradeBottomTagUtils;
import com.galrero.pbmobile.trade.PbTradeOrderDefaultCountUtil;
import com.galrero.pbmobile.trade.tradedetailpages.datamanager.PbOpenZSHelper;
import com.galrero.pbmobile.trade.tradedetailpages.datamanager.TradeOrderManager;
import com.galrero.pbmobile.trade.tradedetailpages.expandlayout.FutureExpandingLayoutManager;
import com.galrero.pbmobile.trade.tradedetailpages.tradedetailviews.BaseViewHolder;
import com.galrero.pbmobile.trade.tradedetailpages.tradedetailviews.tradedetailviews.PbQhMxView;
import com.galrero.pbmobile.trade.tradedetailpages.tradedetailviews.tradedetailviews.PbQhNewCCView;
import com.galrero.pbmobile.trade.tradedetailpages.utils.PbTradeDetailUtils;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.PbTradeData;
import com.galrero.uimanager.data.PbTradeDataItem;
import com.galrero.uimanager.data.PbTradeZJRecord;
import com.galrero.uimanager.data.theme.PbOnThemeChangedListener;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbDataTools;
import com.galrero.uimanager.data.tools.PbViewTools;
import com.galrero.uimanager.uicontroll.PbUICommand;
import com.galrero.uimanager.uicontroll.PbUIManager;

import java.util.ArrayList;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

public class PbTradeOrderViewHolder extends BaseViewHolder<PbBaseActivity> implements PbOnThemeChangedListener, RadioGroup.OnCheckedChangeListener, View.OnClickListener {
    public static final String TAG = PbTradeOrderViewHolder.class.getName();

    /**
     * Shared order state that nearly every method reads or writes. The one-argument constructor
     * leaves it null, so it must be assigned before any update method or listener callback runs.
     */
    public TradeOrderManager mTradeOrderMgr;
    public int mCurrentChecked = 0;
    /**
     * Tells whether the count keyboard may use its assets mode. setCountKeyboardAssetsModeEnable
     * keeps it true in three-key mode and makes it false in two-key mode while close or
     * close-today is selected.
     */
    public boolean bCountKeyboardAssetsEnable = true;
    /**
     * Set true by updateHQView when it loads a contract, and cleared by the keyboard touch
     * listener after it calls ResetKeyboard. As a result the letter keyboard is reset once per
     * contract rather than on every tap.
     */
    public boolean resetKeyBoard = true;
    /**
     * Pending auto-dismiss task of showTemporaryPop. It is kept so that a newer pop can remove the
     * older timer before posting its own.
     */
    public Runnable delayRunnable;
    /**
     * Created lazily by showTemporaryPop with the no-argument Handler constructor, so it posts to
     * the looper of the thread that first shows a temporary pop.
     */
    public Handler showPopHandler;
    /**
     * Single slot shared by the temporary expiry pop and the drawer guide pops. Whichever was
     * created last is the one the dismiss paths close.
     */
    public PbGuidePop mPbGuidePop;

    /**
     * 顶部
     */
    public DrawerLayout mDrawerLayout;
    /**
     * Looked up lazily by getDrawerMenu. assignViews wires its mode switch, and the drawer
     * listener asks it to refresh enablement and supply item rectangles on each open.
     */
    public Pb_trade_drawer_menu tradeDrawerMenu;
    public ImageView ivMenu;//抽屉菜单
    public ImageView ivRefresh;//刷新
    public ImageView ivBack;//返回
    /**
     * Value views of the fund strip, filled by updateZJView. Index i pairs with mZJConfigTexts[i]
     * and with entry i of the manager's m_ZJDataList, and the last index is always shown without
     * rounding.
     */
    public TextView[] mZJConfigAmounts;
    public TextView[] mZJConfigTexts;
    public LinearLayout llAccountContainer;//全部可点击部分
    public TextView tvAccountName;//交易账号
    public LinearLayout llAccountStatus;//权益部分
    public LinearLayout ll_account_status;//权益部分
    public TextView tvEquityTag;//权益标题
    public TextView tvEquity;//权益
    public TextView tvAvailableFundTag;//可用标题
    public TextView tvAvailableFund;//可用
    public TextView tvRiskRateTag;//风险度标题
    public TextView tvRiskRate;//风险度
    /**
     * When checked, updateZJView writes "****" in place of each amount. It is bound and wired only
     * in delayedInit.
     */
    public CheckBox cb_mima_display;//密码显示按钮

    public RelativeLayout llContractContainerActual;//合约名称搜索框区域
    public LinearLayout llContractWrapper;//合约搜索框区域
    public ListView searchResultListView;
    //搜素区
    public PbAutoCompleteTextView tvContractName;//合约名称
    public ImageView ivClearContract;
    public View rightDivider;
    public View bottomDivider;
    /**
     * Rounded border for the contract box, used only in three-key mode. onThemeChanged rebuilds it
     * because the drawable keeps the colors of the theme it was built under.
     */
    public Drawable tvTextViewBorder;//搜索框的边框
    //价格、数量区
    public RelativeLayout rlPriceAndQuantityWrapper;//价格，数量区域
    public EditText etTradePrice;//委托价格
    public ImageView ivReducePrice;//价格减
    public ImageView ivAddPrice;//价格加
    public EditText etTradeAmount;//委托数量
    public ImageView ivReduceAmount;//数量减
    public ImageView ivAddAmount;//数量加
    //可用数量
    public RelativeLayout rlAvailableQuantityWrapper;//可用数量区域
    public RelativeLayout rlAvailableTradeQuantity2KeysWrapper;//2key下可用数量区域
    public LinearLayout rlAvailableTradeQuantity3KeysWrapper;//3key下可用数量区域
    public TextView tv2KeysBuyOrOffsetAmountTag;
    public TextView tv2KeysBuyOrOffsetAmount;//2key下 买或平 可用数量
    public TextView tv2KeysSellOrOffsetAmountTag;
    public TextView tv2KeysSellOrOffsetAmount;//2key下 卖或平 可用数量
    public TextView tv3keysBuyAmount;//3key下 买 可用数量
    public TextView tv3keysSellAmount;//3key下 卖 可用数量
    public TextView tv3keysOffsetAmount;//3key下 平 可用数量
    public TextView tv3keysOffsetExtAmount;//3key下 平 可用数量
    //委托类型
    public RelativeLayout rlTransactionDirection;//开平方向区域
    /**
     * Tag showing the current tbbz label. Tapping it opens the selection dialog, and setTaobaoView
     * decides whether it shows at all.
     */
    public TextView tv_spec_flag;
    /**
     * Shown by setTASView only for a loaded contract whose mTASState is non-zero.
     */
    public TextView tvTAS;
    public RadioGroup rgTransType;//开平方向单选按钮
    public RadioButton rbCloseToday;
    //涨跌停显示
    public PbTextView tvUpper;
    public PbTextView tvLower;
    //保证金显示
    public PbTextView tvBZJ;
    //箭头
    public View pb_market_left_arrow;//左侧向左箭头
    public View pb_market_right_arrow;//左侧向右箭头
    public View transTypeDiv1;
    public View transTypeDiv2;
    //行情区
    public RelativeLayout rlBtnBuy;
    /**
     * Both close buttons are typed as PbRoundColorRelativeLayout because their background is set
     * from a theme id string in setCloseBtnEnableColors and setCloseExtBtnEnableColors.
     */
    public PbRoundColorRelativeLayout rlBtnClose;
    public PbRoundColorRelativeLayout rlBtnClose_ext;
    public RelativeLayout rlBtnSell;
    public TextView tvNewPrice;
    public TextView tvNewPriceFloating;
    public TextView tvBuyPrice;
    public TextView tvBuyQuantity;
    public TextView tvSellPrice;
    public TextView tvSellQuantity;

    /**
     * Price texts on the order buttons, bound by updateOrderPriceBtn. The close-ext pair belongs
     * to the second close button, which three-key mode shows only when mStatusPC is 4.
     */
    public TextView tvBuyPriceOnTheBtn;
    public TextView tvSellPriceOnTheBtn;
    public TextView tvClosePriceOnTheBtn;
    public TextView tvCloseExtPriceOnTheBtn;

    /**
     * Caption texts on the same buttons. updateOrderPriceBtn picks them from mStatusInCC and the
     * key mode, and getBuyButText, getSellButText and getPingButText return them.
     */
    public TextView tvTradeMethodBuyBtn;
    public TextView tvTradeMethodSellBtn;
    public TextView tvTradeMethodCloseBtn;
    public TextView tvTradeMethodCloseExtBtn;

    public PbRelativeLayout rlTabLayout;
    public PbTabLayout tabLayout;
    public PbViewPager viewPager;
    //alert popwindow
    public View mConditionAlertViewPar;
    public TextView mConditionAlertText;
    public View mConditionAlertClose;

    /**
     * top margin of search result container
     */
    public float searchLayoutTopMargin;

    /**
     * Leaves mTradeOrderMgr null. The caller must assign it before any update method runs or the
     * drawer mode switch fires, since both dereference it.
     */
    public PbTradeOrderViewHolder(PbBaseActivity activity) {
        super(activity);
    }

    /**
     * Usual entry point. The manager passed here is the shared state that every update method
     * reads and writes.
     */
    public PbTradeOrderViewHolder(PbBaseActivity activity, TradeOrderManager orderManager) {
        super(activity);
        this.mTradeOrderMgr = orderManager;
    }

    @Override
    public int getViewResId() {
        return R.layout.pb_newtrade_drawerlayout;
    }

    /**
     * Only the clear-contract button is handled here. delayedInit registers this holder as that
     * button's listener, and clicks from any other view are ignored.
     */
    @Override
    public void onClick(View v) {
        if (v == getClearTextBtn()) {
            clearTradeOption();
        }
    }

    /**
     * Only wires the drawer's mode switch to setTradeKeysMode and paints colors. Field binding and
     * the other listeners wait for delayedInit, which must run before the first mode switch
     * because setTradeKeysMode reads fields bound there.
     */
    @Override
    public void assignViews(View root) {
        getDrawerMenu().setTradeMenuListener(newMode -> setTradeKeysMode(newMode));
        initViewColors(); // 初始化颜色信息
    }

    /**
     * Binds the views that later setters use directly, and attaches listeners. Each lookup is
     * guarded by a null check, so a repeated call keeps existing references. The account-strip
     * click listener and the drawer listener, however, are attached again on each call, and every
     * addDrawerListener call adds one more listener.
     */
    public void delayedInit() {
        if (rlTransactionDirection == null) {
            rlTransactionDirection = (RelativeLayout) findViewById(R.id.rl_transaction_type);
        }

        if (llAccountStatus == null) {
            llAccountStatus = (LinearLayout) findViewById(R.id.rl_account_status);
        }
        // Tapping the fund strip hands UI command 802010, with an empty intent, to PbUIManager.
        // The null check skips this once the holder has no activity.
        llAccountStatus.setOnClickListener(v -> {
            if (null != getActivity()) {
                Intent intent = new Intent();
                PbUIManager.getInstance().execUICommand(new PbUICommand(802010, (Activity) getActivity(), intent, false));
            }
        });
        if (rightDivider == null) {
            rightDivider = findViewById(R.id.v_contranct_name_right_divider);
        }
        if (bottomDivider == null) {
            bottomDivider = findViewById(R.id.v_contract_name_bottom_divider);
        }
        if (cb_mima_display == null) {
            cb_mima_display = (CheckBox) findViewById(R.id.cb_mima_display);
            // Toggling only re-renders the fund strip through updateZJView. Passing false lets
            // that call start the holdings detail request if a configured field needs it.
            cb_mima_display.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (buttonView.getId() == cb_mima_display.getId()) {
                        updateZJView(false);
                    }
                }
            });
        }

        if (tvContractName == null) {
            tvContractName = (PbAutoCompleteTextView) findViewById(R.id.tv_contract_name);
        }

        // Built once here; onThemeChanged replaces it, so the border follows theme changes.
        if (tvTextViewBorder == null) {
            tvTextViewBorder = PbThemeManager.getInstance().createBackgroundRectShape(3.0F,
                    "c_6_4", "c_6_6");//搜索框的边框
        }
        if (rlPriceAndQuantityWrapper == null) {
            rlPriceAndQuantityWrapper = (RelativeLayout) findViewById(R.id.rl_2key_price_quantity_wrapper);
        }

        if (rlAvailableQuantityWrapper == null) {
            rlAvailableQuantityWrapper = (RelativeLayout) findViewById(R.id.rl_avaliable_quantities);//可用数量区域
        }
        if (rlAvailableTradeQuantity2KeysWrapper == null) {
            rlAvailableTradeQuantity2KeysWrapper = (RelativeLayout) findViewById(R.id.rl_avaliable_quantities_2keys_wrapper);//2key下可用数量区域
        }
        if (rlAvailableTradeQuantity3KeysWrapper == null) {
            rlAvailableTradeQuantity3KeysWrapper = (LinearLayout) findViewById(R.id.rl_avaliable_quantities_3keys_wrapper);//3key下可用数量区域
        }
        if (rgTransType == null) {
            rgTransType = (RadioGroup) findViewById(R.id.rg_transaction_type);//开平方向单选按钮
        }

        if (tvUpper == null) {
            tvUpper = (PbTextView) findViewById(R.id.tv_upper);
        }
        if (tvLower == null) {
            tvLower = (PbTextView) findViewById(R.id.tv_lower);
        }
        if (tvBZJ == null) {
            tvBZJ = (PbTextView) findViewById(R.id.tv_bzj);
        }
        if (pb_market_left_arrow == null) {
            pb_market_left_arrow = findViewById(R.id.pb_market_left_arrow);
        }
        if (pb_market_right_arrow == null) {
            pb_market_right_arrow = findViewById(R.id.pb_market_right_arrow);
        }

        // Starting state for the arrows. The left one is INVISIBLE, so it still takes space;
        // showArrow later switches both between VISIBLE and GONE.
        pb_market_left_arrow.setVisibility(View.INVISIBLE);
        pb_market_right_arrow.setVisibility(View.VISIBLE);

        // Unlike the fields above, these two are looked up on every call without a null check.
        // hideTaobaoView and setTaobaoView use tv_spec_flag directly, so they need this method to
        // have run.
        tv_spec_flag = (TextView) findViewById(R.id.tv_spec_flag);
        tv_spec_flag.setOnClickListener(view -> {
            showSpecDialog();
        });
        tvTAS = (TextView) findViewById(R.id.tv_tas_flag);
        // The holder itself receives radio changes through onCheckedChanged and clear-button
        // clicks through onClick.
        getRgTransType().setOnCheckedChangeListener(this);
        getClearTextBtn().setOnClickListener(this);

        getDrawer().addDrawerListener(new DrawerLayout.DrawerListener() {
            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {
                // Pressed states are cleared as soon as the drawer starts to move, so a press that
                // began on a trade button is not left drawn under the drawer. An offset of 0 means
                // fully closed and is skipped.
                if (slideOffset <= 0)
                    return;
                getBuyBtn().setPressed(false);
                getSellBtn().setPressed(false);
                getCloseBtn().setPressed(false);
                getCloseBtnExt().setPressed(false);
            }

            @Override
            public void onDrawerOpened(View drawerView) {
                getBuyBtn().setPressed(false);
                getSellBtn().setPressed(false);
                getCloseBtn().setPressed(false);
                getCloseBtnExt().setPressed(false);
                // setConditionAndZSZYEnable runs on every open, before the guide pops are placed
                // against the menu's item rectangles.
                getDrawerMenu().setConditionAndZSZYEnable();
                showDrawerGuidePop();
            }

            @Override
            public void onDrawerClosed(View drawerView) {
                // Closing the drawer dismisses whichever pop mPbGuidePop holds. That includes a
                // temporary expiry pop if it was the last one shown.
                destroyDrawerGuidePop();
            }

            @Override
            public void onDrawerStateChanged(int newState) {

            }
        });
    }

    /**
     * Re-applies the mode already stored in the manager, so the layout and the drawer menu match
     * it after that value changed elsewhere.
     */
    public void invalidateByCurrentKeysMode() {
        setTradeKeysMode(mTradeOrderMgr.mKeysMode);
        getDrawerMenu().refreshView();
    }

    /**
     * Paints every static view from theme color ids; it runs from assignViews and on each theme
     * change. findViewById results are cast and used without checks, so each id must exist in the
     * layout. Only pb_spread_rr is treated as optional.
     */
    public void initViewColors() {
        findViewById(R.id.rl_newtrade_parent).setBackgroundColor(PbThemeManager.getInstance().getColorById("c_6_4"));

        //标题区背景色
        findViewById(R.id.rl_pb_trade_titlebar).setBackgroundColor(PbThemeManager.getInstance().getColorById("c_2_1"));

        //用户名称
        ((TextView) findViewById(R.id.tv_pb_trade_account_name)).setTextColor(PbThemeManager.getInstance().getColorById("c_1_4"));

        findViewById(R.id.rl_account_status).setBackgroundColor(PbThemeManager.getInstance().getColorById("c_6_5"));
        //权益
        ((TextView) findViewById(R.id.tv_equity_tag)).setTextColor(PbThemeManager.getInstance().getColorById("c_1_17"));
        ((TextView) findViewById(R.id.tv_equity)).setTextColor(PbThemeManager.getInstance().getColorById("c_1_17"));
        ((TextView) findViewById(R.id.tv_avaliable_tag)).setTextColor(PbThemeManager.getInstance().getColorById("c_1_17"));
        ((TextView) findViewById(R.id.tv_avaliable)).setTextColor(PbThemeManager.getInstance().getColorById("c_1_17"));
        ((TextView) findViewById(R.id.tv_risk_rate_tag)).setTextColor(PbThemeManager.getInstance().getColorById("c_1_17"));
        ((TextView) findViewById(R.id.tv_risk_rate)).setTextColor(PbThemeManager.getInstance().getColorById("c_1_17"));

        //权益区域分割线
        findViewById(R.id.divider_account_status).setBackgroundColor(PbThemeManager.getInstance().getColorById("c_6_6"));
        //合约区
        findViewById(R.id.rl_contract_info).setBackgroundColor(PbThemeManager.getInstance().getColorById("c_6_4"));
        ((TextView) findViewById(R.id.tv_contract_name)).setHintTextColor(PbThemeManager.getInstance().getColorById("c_1_8"));
        findViewById(R.id.v_contranct_name_right_divider).setBackgroundColor(PbThemeManager.getInstance().getColorById("c_6_6"));
        findViewById(R.id.v_contract_name_bottom_divider).setBackgroundColor(PbThemeManager.getInstance().getColorById("c_6_6"));
        //开平方向
        initRaidoOnCheckColor();

        findViewById(R.id.transtype_div_1).setBackgroundColor(PbThemeManager.getInstance().getColorById("c_6_6"));
        findViewById(R.id.transtype_div_2).setBackgroundColor(PbThemeManager.getInstance().getColorById("c_6_6"));
        findViewById(R.id.v_transaction_type_right_divider).setBackgroundColor(PbThemeManager.getInstance().getColorById("c_6_6"));

        //行情区
        ((TextView) findViewById(R.id.tv_desc_new)).setTextColor(PbThemeManager.getInstance().getColorById("c_1_7"));
        ((TextView) findViewById(R.id.tv_new_price)).setTextColor(PbThemeManager.getInstance().getColorById("c_1_16"));
        ((TextView) findViewById(R.id.tv_new_floating)).setTextColor(PbThemeManager.getInstance().getColorById("c_1_16"));
        ((TextView) findViewById(R.id.tv_desc_sell)).setTextColor(PbThemeManager.getInstance().getColorById("c_1_7"));
        ((TextView) findViewById(R.id.tv_sell_price)).setTextColor(PbThemeManager.getInstance().getColorById("c_1_3"));
        ((TextView) findViewById(R.id.tv_sell_quantity)).setTextColor(PbThemeManager.getInstance().getColorById("c_1_3"));
        ((TextView) findViewById(R.id.tv_desc_buy)).setTextColor(PbThemeManager.getInstance().getColorById("c_1_7"));
        ((TextView) findViewById(R.id.tv_buy_price)).setTextColor(PbThemeManager.getInstance().getColorById("c_1_2"));
        ((TextView) findViewById(R.id.tv_buy_quantity)).setTextColor(PbThemeManager.getInstance().getColorById("c_1_2"));

        findViewById(R.id.divider_contract_info).setBackgroundColor(PbThemeManager.getInstance().getColorById("c_6_6"));
        findViewById(R.id.divider_price_quantity).setBackgroundColor(PbThemeManager.getInstance().getColorById("c_6_6"));
        findViewById(R.id.ll_set_price_and_quantity).setBackgroundColor(PbThemeManager.getInstance().getColorById("c_6_4"));

        ((EditText) findViewById(R.id.edit_price)).setTextColor(PbThemeManager.getInstance().getColorById("c_1_15"));
        ((EditText) findViewById(R.id.edit_price)).setHintTextColor(PbThemeManager.getInstance().getColorById("c_1_8"));
        ((EditText) findViewById(R.id.edit_quantity)).setTextColor(PbThemeManager.getInstance().getColorById("c_1_15"));
        ((EditText) findViewById(R.id.edit_quantity)).setHintTextColor(PbThemeManager.getInstance().getColorById("c_1_8"));

        findViewById(R.id.v_price_left_divider).setBackgroundColor(PbThemeManager.getInstance().getColorById("c_6_6"));
        findViewById(R.id.v_price_right_divider).setBackgroundColor(PbThemeManager.getInstance().getColorById("c_6_6"));
        findViewById(R.id.v_quantity_left_divider).setBackgroundColor(PbThemeManager.getInstance().getColorById("c_6_6"));
        findViewById(R.id.v_quantity_right_divider).setBackgroundColor(PbThemeManager.getInstance().getColorById("c_6_6"));

        findViewById(R.id.h_price_quantity_center_divider).setBackgroundColor(PbThemeManager.getInstance().getColorById("c_6_6"));
        findViewById(R.id.v_price_quantity_right_divider).setBackgroundColor(PbThemeManager.getInstance().getColorById("c_6_6"));

        ((TextView) findViewById(R.id.tv_avaliable_amount_to_buy_tag)).setTextColor(PbThemeManager.getInstance().getColorById("c_1_7"));
        ((TextView) findViewById(R.id.tv_avaliable_amount_to_buy)).setTextColor(PbThemeManager.getInstance().getColorById("c_1_7"));
        ((TextView) findViewById(R.id.tv_avaliable_amount_to_sell_tag)).setTextColor(PbThemeManager.getInstance().getColorById("c_1_7"));
        ((TextView) findViewById(R.id.tv_avaliable_amount_to_sell)).setTextColor(PbThemeManager.getInstance().getColorById("c_1_7"));

        ((TextView) findViewById(R.id.tv_avaliable_amount_to_buy_3keys)).setTextColor(PbThemeManager.getInstance().getColorById("c_1_7"));
        ((TextView) findViewById(R.id.tv_avaliable_amount_to_sell_3keys)).setTextColor(PbThemeManager.getInstance().getColorById("c_1_7"));
        ((TextView) findViewById(R.id.tv_avaliable_amount_to_offset_3keys)).setTextColor(PbThemeManager.getInstance().getColorById("c_1_7"));

        ((TextView) findViewById(R.id.tv_btn_buy_price)).setTextColor(PbThemeManager.getInstance().getColorById("c_1_5"));
        ((TextView) findViewById(R.id.tv_trade_method_buy)).setTextColor(PbThemeManager.getInstance().getColorById("c_1_5"));

        ((TextView) findViewById(R.id.tv_btn_sell_price)).setTextColor(PbThemeManager.getInstance().getColorById("c_1_5"));
        ((TextView) findViewById(R.id.tv_trade_method_sell)).setTextColor(PbThemeManager.getInstance().getColorById("c_1_5"));

        ((TextView) findViewById(R.id.tv_btn_close)).setTextColor(PbThemeManager.getInstance().getColorById("c_1_5"));
        ((TextView) findViewById(R.id.tv_trade_method_close)).setTextColor(PbThemeManager.getInstance().getColorById("c_1_5"));

        // Making the container clickable lets it take touches on its empty area instead of passing
        // them to views underneath.
        getContractNameContainerActual().setClickable(true);

        findViewById(R.id.rl_trade_qh_contract_search_result_layout).setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_3"));
        // The divider is a drawable resource rather than a color id, so it is chosen by whether
        // the black theme is active.
        getSearchResultList().setDivider(ContextCompat.getDrawable(getActivity(), PbThemeManager.getInstance().isBlackTheme() ? R.drawable.pb_shape_qh_contract_name_search_list_divider_black : R.drawable.pb_shape_qh_contract_name_search_list_divider));

        // This background lasts only until setTradeKeysMode or onThemeChanged runs. Both replace
        // it with tvTextViewBorder in three-key mode and with no background otherwise.
        findViewById(R.id.ll_contract_name_wrapper).setBackground(PbThemeManager.getInstance().createBackgroundRectShape(4.0F,
                "c_7_1", "c_3_3"));
        findViewById(R.id.pb_qh_contract_name_search_result_line).setBackgroundColor(PbThemeManager.getInstance().getColorById("c_6_6"));
        ((TextView) findViewById(R.id.tv_contract_name)).setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
        ((TextView) findViewById(R.id.tv_contract_name)).setHintTextColor(PbThemeManager.getInstance().getColorById("c_1_8"));

        // The only view whose presence is checked. traversalViewTheme then themes the banner's
        // children.
        if(findViewById(R.id.pb_spread_rr) !=null){
            findViewById(R.id.pb_spread_rr).setBackgroundColor(PbThemeManager.getInstance().getColorById("c_24_6"));
            PbViewTools.traversalViewTheme((ViewGroup) findViewById(R.id.pb_spread_rr));
        }
    }

    /**
     * Each radio button gets its own StateListDrawable because a drawable instance keeps the state
     * of the view it is attached to. The single ColorStateList is immutable, so all three share
     * it.
     */
    private void initRaidoOnCheckColor() {
        ((RadioButton) findViewById(R.id.rb_open_pos)).setBackground(createStateListDrawable());
        ((RadioButton) findViewById(R.id.rb_close_pos)).setBackground(createStateListDrawable());
        ((RadioButton) findViewById(R.id.rb_close_pos_today)).setBackground(createStateListDrawable());
        ColorStateList csl = createColorStateList();
        ((RadioButton) findViewById(R.id.rb_open_pos)).setTextColor(csl);
        ((RadioButton) findViewById(R.id.rb_close_pos)).setTextColor(csl);
        ((RadioButton) findViewById(R.id.rb_close_pos_today)).setTextColor(csl);
    }

    /**
     * Checked maps to c_6_3 and unchecked to c_6_4. These two state sets cover every case, so no
     * default entry is needed.
     */
    private StateListDrawable createStateListDrawable() {
        StateListDrawable stateListDrawable = new StateListDrawable();
        ColorDrawable colorDrawableOnCheck = new ColorDrawable(PbThemeManager.getInstance().getColorById("c_6_3"));
        ColorDrawable colorDrawableOnUnCheck = new ColorDrawable(PbThemeManager.getInstance().getColorById("c_6_4"));

        stateListDrawable.addState(new int[]{android.R.attr.state_checked}, colorDrawableOnCheck);
        stateListDrawable.addState(new int[]{-android.R.attr.state_checked}, colorDrawableOnUnCheck);
        return stateListDrawable;
    }

    /**
     * Entries are matched in order, and the first match wins. A checked, enabled button gets c_1_5
     * and an unchecked, enabled one gets c_1_7. Any disabled button, checked or not, fails the
     * first two sets and gets c_4_18; that is how setRadioGroupTransTypeStatus(false) greys out
     * the row.
     */
    private ColorStateList createColorStateList() {
        int[][] states = new int[][]{
                new int[]{android.R.attr.state_checked, android.R.attr.state_enabled},
                new int[]{-android.R.attr.state_checked, android.R.attr.state_enabled},
                new int[]{-android.R.attr.state_enabled}
        };
        int textColorOnCheck = PbThemeManager.getInstance().getColorById("c_1_5");
        int textColorOnUnCheck = PbThemeManager.getInstance().getColorById("c_1_7");
        int textColorOnEnable = PbThemeManager.getInstance().getColorById("c_4_18");
        int[] colors = new int[]{textColorOnCheck, textColorOnUnCheck, textColorOnEnable};
        ColorStateList csl = new ColorStateList(states, colors);
        return csl;
    }

    /**
     * Only the value 0 counts as two-key here, while setTradeKeysMode lays out every value other
     * than 1 with the two-key views.
     */
    private boolean isTwoKeyMode() {
        return mTradeOrderMgr.mKeysMode == 0;
    }

    /**
     * Repaints everything that holds theme colors: static views, themed custom views, the drawer
     * menu, the contract border and the search list rows.
     */
    @Override
    public void onThemeChanged() {
        initViewColors();
        ((PbRoundColorRelativeLayout) findViewById(R.id.rl_btn_buy)).onThemeChanged();
        ((PbRoundColorRelativeLayout) findViewById(R.id.rl_btn_sell)).onThemeChanged();
        // setCloseBtnEnableColors reads tvClosePriceOnTheBtn and tvTradeMethodCloseBtn directly,
        // so updateOrderPriceBtn must have bound them before a theme change arrives.
        setCloseBtnEnableColors();
        ((PbThemeView) findViewById(R.id.view_sep)).onThemeChanged();
        ((PbThemeView) findViewById(R.id.line_sep_down)).onThemeChanged();
        ((PbThemeView) findViewById(R.id.line_sep_down_tab)).onThemeChanged();
        getRLTabLayout().onThemeChanged();
        getDrawerMenu().onThemeChanged();
        tvTextViewBorder = PbThemeManager.getInstance().createBackgroundRectShape(3.0F,
                "c_6_4", "c_6_6");//搜索框的边框
        // Same rule as setTradeKeysMode: only three-key mode (1) shows the border, and every other
        // mode clears the background.
        if (mTradeOrderMgr.mKeysMode == 1) {
            getContractNameWrapper().setBackground(tvTextViewBorder);
        } else {
            getContractNameWrapper().setBackground(null);
        }

        // notifyDataSetChanged makes the adapter rebind its visible rows so they pick up the new
        // colors. Adapters that are not a BaseAdapter are left as they are.
        ListAdapter adapter = getSearchResultList().getAdapter();
        if (null != adapter && adapter instanceof BaseAdapter) {
            ((BaseAdapter) adapter).notifyDataSetChanged();
        }

        // These three are read as fields, so delayedInit must have bound them.
        tvLower.onThemeChanged();
        tvUpper.onThemeChanged();
        tvBZJ.onThemeChanged();
    }

    /**
     * Builds the price for one side from the manager's quote record, choosing fields by
     * mSellWTPriceMode and mbIsChaoYiUse; isBuy picks the side. A field value counts as missing
     * when it is empty, equals VIEW_DEFAULT_EMPTY_PRICE, or contains "--", and a missing value
     * falls back to the opposite field. Returns "" when no contract is loaded.
     */
    public String getPriceEditContent(char mmlb, boolean isBuy) {
        PbStockRecord optionData = mTradeOrderMgr.mOptionData;
        String price = "";
        if (optionData == null) {
            return "";
        }

        int priceMode = mTradeOrderMgr.mSellWTPriceMode;
        // Plain pricing rules. Mode 1 reads field 5; modes 3 and 4 return fields 70 and 71 as they
        // are; modes 0 and 2 drop through to the side-based choice below; any other mode returns
        // "". Example: mode 1 with field 5 showing "--" returns field 73 instead.
        if (priceMode != -1 && !mTradeOrderMgr.mbIsChaoYiUse) {
            if (priceMode == 1) {
                price = PbViewTools.getStringByFieldID(optionData, 5);
                if (!price.isEmpty() && !price.equalsIgnoreCase(PbViewTools.VIEW_DEFAULT_EMPTY_PRICE) && !price.contains("--")) {
                    return price;
                }
                return PbViewTools.getStringByFieldID(mTradeOrderMgr.mOptionData, 73);
            } else if (priceMode == 3) {
                return PbViewTools.getStringByFieldID(optionData, 70);
            } else if (priceMode == 4) {
                return PbViewTools.getStringByFieldID(optionData, 71);
            } else if (priceMode != 0 && priceMode != 2) {
                return price;
            }

            etTradePrice.getText().toString();
            // Modes 0 and 2 give the same result here. The buy side takes field 73 and the sell
            // side field 72, each falling back to the other when missing.
            if (isBuy) {
                price = PbViewTools.getStringByFieldID(mTradeOrderMgr.mOptionData, 73);
                if (price.isEmpty() || price.equalsIgnoreCase(PbViewTools.VIEW_DEFAULT_EMPTY_PRICE) || price.contains("--")) {
                    price = PbViewTools.getStringByFieldID(mTradeOrderMgr.mOptionData, 72);
                }
            } else {
                price = PbViewTools.getStringByFieldID(mTradeOrderMgr.mOptionData, 72);
                if (price.isEmpty() || price.equalsIgnoreCase(PbViewTools.VIEW_DEFAULT_EMPTY_PRICE) || price.contains("--")) {
                    price = PbViewTools.getStringByFieldID(mTradeOrderMgr.mOptionData, 73);
                }
            }
        } else if (mTradeOrderMgr.mbIsChaoYiUse) {
            //超亿交易逻辑
            if (priceMode != 0 && priceMode != 2) {
                // In the mbIsChaoYiUse path a base price is chosen the same way and then passed to
                // getPriceByStep with the manager's minimum step and decimal length, isBuy setting
                // the flag. For mode 1 the base is field 5, falling back to field 73 on either
                // side. Modes other than 0, 1 and 2, including -1, leave price "".
                if (priceMode == 1) {
                    String lastPrice = PbViewTools.getStringByFieldID(mTradeOrderMgr.mOptionData, 5);
                    if (lastPrice.isEmpty() || lastPrice.equalsIgnoreCase(PbViewTools.VIEW_DEFAULT_EMPTY_PRICE) || lastPrice.contains("--")) {
                        lastPrice = PbViewTools.getStringByFieldID(mTradeOrderMgr.mOptionData, 73);
                    }
                    price = PbViewTools.getPriceByStep(lastPrice, mTradeOrderMgr.mMinPriceStep, isBuy, mTradeOrderMgr.mPriceDotLen);
                }
            } else if (isBuy) {
                String basePrice = PbViewTools.getStringByFieldID(mTradeOrderMgr.mOptionData, 73);
                if (basePrice.isEmpty() || basePrice.equalsIgnoreCase(PbViewTools.VIEW_DEFAULT_EMPTY_PRICE) || basePrice.contains("--")) {
                    basePrice = PbViewTools.getStringByFieldID(mTradeOrderMgr.mOptionData, 72);
                }
                price = PbViewTools.getPriceByStep(basePrice, mTradeOrderMgr.mMinPriceStep, true, mTradeOrderMgr.mPriceDotLen);
            } else {
                String basePrice = PbViewTools.getStringByFieldID(mTradeOrderMgr.mOptionData, 72);
                if (basePrice.isEmpty() || basePrice.equalsIgnoreCase(PbViewTools.VIEW_DEFAULT_EMPTY_PRICE) || basePrice.contains("--")) {
                    basePrice = PbViewTools.getStringByFieldID(mTradeOrderMgr.mOptionData, 73);
                }
                price = PbViewTools.getPriceByStep(basePrice, mTradeOrderMgr.mMinPriceStep, false, mTradeOrderMgr.mPriceDotLen);
            }
        } else {
            // Reached only for mode -1 without mbIsChaoYiUse, where the text in the price box is
            // returned as typed.
            price = etTradePrice.getText().toString();
        }
        return price;
    }

    /**
     * Overload keyed by the mmlb character. In mode 0, mmlb '1' reads field 72, which is also the
     * field the boolean overload uses for isBuy false; mode 2 swaps the fields, so '1' reads 73.
     * Returns "" when neither the quote record nor the trade record is set, and for mode 33.
     */
    public String getPriceEditContent(char mmlb) {
        PbStockRecord optionData = mTradeOrderMgr.mOptionData;
        if (optionData == null && mTradeOrderMgr.mTradeOptionData == null) {
            return "";
        }

        String price = "";
        int priceMode = mTradeOrderMgr.mSellWTPriceMode;
        if (priceMode == 33) {
            return "";
        }
        // Plain pricing: mode 1 reads field 5 on both sides, and modes 3 and 4 read fields 70 and
        // 71. Mode values outside 0 to 4, except -1 and 33, return the IDS_QHShiJiaWeitTuo string
        // instead of a number.
        if (priceMode != -1 && !mTradeOrderMgr.mbIsChaoYiUse) {
            if (priceMode == 0) {
                etTradePrice.getText().toString();
                if (mmlb == '1') {
                    price = PbViewTools.getStringByFieldID(mTradeOrderMgr.mOptionData, 72);
                } else {
                    price = PbViewTools.getStringByFieldID(mTradeOrderMgr.mOptionData, 73);
                }
            } else if (priceMode == 1) {
                price = PbViewTools.getStringByFieldID(mTradeOrderMgr.mOptionData, 5);
            } else if (priceMode == 2) {
                if (mmlb == '1') {
                    price = PbViewTools.getStringByFieldID(mTradeOrderMgr.mOptionData, 73);
                } else {
                    price = PbViewTools.getStringByFieldID(mTradeOrderMgr.mOptionData, 72);
                }
            } else if (priceMode == 3) {
                price = PbViewTools.getStringByFieldID(mTradeOrderMgr.mOptionData, 70);
            } else if (priceMode == 4) {
                price = PbViewTools.getStringByFieldID(mTradeOrderMgr.mOptionData, 71);
            } else {
                price = getResources().getString(R.string.IDS_QHShiJiaWeitTuo);
            }
        } else if (mTradeOrderMgr.mbIsChaoYiUse) {
            //超亿交易逻辑
            if (priceMode == 0) {
                // In the mbIsChaoYiUse path, a field that is null, empty or exactly "----" returns
                // "0" without stepping. Otherwise getPriceByStep shifts it, with flag false for
                // mmlb '1' and true for any other value. Example: mode 1 sends field 5 through
                // with false for '1' and true otherwise. Modes other than 0, 1 and 2 return "".
                if (mmlb == '1') {
                    price = PbViewTools.getStringByFieldID(mTradeOrderMgr.mOptionData, 72);
                    if (price == null || price.isEmpty() || price.equalsIgnoreCase("----")) {
                        return "0";
                    }
                    price = PbViewTools.getPriceByStep(price, mTradeOrderMgr.mMinPriceStep, false, mTradeOrderMgr.mPriceDotLen);
                } else {
                    price = PbViewTools.getStringByFieldID(mTradeOrderMgr.mOptionData, 73);
                    if (price == null || price.isEmpty() || price.equalsIgnoreCase("----")) {
                        return "0";
                    }
                    price = PbViewTools.getPriceByStep(price, mTradeOrderMgr.mMinPriceStep, true, mTradeOrderMgr.mPriceDotLen);
                }
            } else if (priceMode == 1) {
                if (mmlb == '1') {
                    price = PbViewTools.getStringByFieldID(mTradeOrderMgr.mOptionData, 5);
                    if (price == null || price.isEmpty() || price.equalsIgnoreCase("----")) {
                        return "0";
                    }
                    price = PbViewTools.getPriceByStep(price, mTradeOrderMgr.mMinPriceStep, false, mTradeOrderMgr.mPriceDotLen);
                } else {
                    price = PbViewTools.getStringByFieldID(mTradeOrderMgr.mOptionData, 5);
                    if (price == null || price.isEmpty() || price.equalsIgnoreCase("----")) {
                        return "0";
                    }
                    price = PbViewTools.getPriceByStep(price, mTradeOrderMgr.mMinPriceStep, true, mTradeOrderMgr.mPriceDotLen);
                }
            } else if (priceMode == 2) {
                if (mmlb == '1') {
                    price = PbViewTools.getStringByFieldID(mTradeOrderMgr.mOptionData, 73);
                    if (price == null || price.isEmpty() || price.equalsIgnoreCase("----")) {
                        return "0";
                    }
                    price = PbViewTools.getPriceByStep(price, mTradeOrderMgr.mMinPriceStep, false, mTradeOrderMgr.mPriceDotLen);
                } else {
                    price = PbViewTools.getStringByFieldID(mTradeOrderMgr.mOptionData, 72);
                    if (price == null || price.isEmpty() || price.equalsIgnoreCase("----")) {
                        return "0";
                    }
                    price = PbViewTools.getPriceByStep(price, mTradeOrderMgr.mMinPriceStep, true, mTradeOrderMgr.mPriceDotLen);
                }
            }
        } else {
            // Only mode -1 without mbIsChaoYiUse reaches here, returning the price box text.
            price = etTradePrice.getText().toString();
        }
        return price;
    }

    /**
     * Forgets the selected contract in the manager and resets the screen to its empty state.
     * setTransTypeChecked(201) has no effect in auto mode. hideTaobaoView runs before
     * setSpreadView because setSpreadView reads mTbbz, which hideTaobaoView resets to "1".
     */
    public void clearTradeOption() {
        getContractName().setText("");
        mTradeOrderMgr.mOptionData = null;
        mTradeOrderMgr.mStockData = null;
        mTradeOrderMgr.mOptionCodeInfo = null;
        mTradeOrderMgr.convertToTradeItem(null);
        setTransTypeChecked(201);
        setOrderBtnEnable(false);
        setPriceAddAndMinusBtnEnable(false);
        setAmountAddAndMinusBtnEnable(false);
        setTASView(null);
        hideTaobaoView();
        setSpreadView(null);
    }

    /**
     * Null-tolerant read of the manager's quote record, used by the spread lookup.
     */
    private PbStockRecord getStockRecord(){
        if(mTradeOrderMgr!=null){
            return mTradeOrderMgr.mOptionData;
        }
        return null;
    }

    /**
     * Shows the preset spread banner for a contract code. The banner appears when either spread
     * parses through PbSTD.StringToValue to non-zero. Example: zsSpread "5" with zySpread "0"
     * gives "已预设止损价差: 5  ". Returns without change when the layout has no banner views.
     */
    public void setSpreadView(String code){
        View pb_spread_rr = findViewById(R.id.pb_spread_rr);
        TextView spreadText = (TextView) findViewById(R.id.pb_contact_spread_tv);
        if(spreadText==null||pb_spread_rr==null){
            return;
        }
        // The lookup is enabled only while mTbbz is "1". code may be null, as clearTradeOption and
        // updateHQView pass it.
        PbPresetZSZYSpreadManager.ZSZYSpread openZS = getSettingOpenZSZY(mTradeOrderMgr.mTbbz.equals(String.valueOf('1')), code);
        if (openZS != null) {
            if (PbSTD.StringToValue(openZS.zsSpread) != 0 || PbSTD.StringToValue(openZS.zySpread) != 0) {
                StringBuilder sb = new StringBuilder();
                sb.append("已预设");
                if (PbSTD.StringToValue(openZS.zsSpread) != 0) {
                    sb.append("止损价差: " + openZS.zsSpread);
                    sb.append("  ");
                }
                if (PbSTD.StringToValue(openZS.zySpread) != 0) {
                    sb.append("止盈价差: " + openZS.zySpread);
                }
                pb_spread_rr.setVisibility(View.VISIBLE);
                spreadText.setText(sb.toString());
                return;
            }
        }
        // Every other case, including a null result or two zero spreads, hides the banner and
        // clears its text.
        pb_spread_rr.setVisibility(View.GONE);
        spreadText.setText("");
    }

    /**
     * When disabled, the helper is not queried at all.
     */
    private PbPresetZSZYSpreadManager.ZSZYSpread getSettingOpenZSZY(boolean enable, String code) {
        if (!enable) {
            return null;
        }
        PbPresetZSZYSpreadManager.ZSZYSpread spread = PbOpenZSHelper.getInstance().getSettingOpenZSZY(getStockRecord(), code);
        return spread;
    }

    /**
     * The dialog's default item is the '1' entry.
     */
    private PbSelectionDialog.SelectionItem getDefaultTaobaoSelection() {
        return createTaobaoSelectionItem('1');
    }

    /**
     * Maps a tbbz character to its dialog item. '2' and '3' have their own labels, and every other
     * character, '1' included, gets the '1' item. The id is the character as a one-letter string,
     * the same form mTbbz holds, and the labels match those setTaobaoView writes.
     */
    private PbSelectionDialog.SelectionItem createTaobaoSelectionItem(char tbbz) {
        if (tbbz == '2') {
            return new PbSelectionDialog.SelectionItem("套利", String.valueOf('2'));
        } else if (tbbz == '3') {
            return new PbSelectionDialog.SelectionItem("保值", String.valueOf('3'));
        } else {
            return new PbSelectionDialog.SelectionItem("投机", String.valueOf('1'));
        }
    }

    /**
     * Lets the user change tbbz for the loaded contract; nothing happens without a quote record.
     * mTbbz must be non-empty because its first character preselects the current item. Picking an
     * item goes through setTaobaoSpec.
     */
    private void showSpecDialog() {
        if (mTradeOrderMgr.mOptionData == null) {
            return;
        }
        new PbSelectionDialog(mActivity).builder()
                .setListData(getSelectionArray(mTradeOrderMgr.mOptionData.MarketID))
                .setSelection(createTaobaoSelectionItem(mTradeOrderMgr.mTbbz.charAt(0)))
                .setOnItemClickListener((item, position) -> setTaobaoSpec(item))
                .show();
    }

    /**
     * Hides the tag and puts mTbbz back to "1", so a hidden tag never leaves another value
     * selected.
     */
    public void hideTaobaoView(){
        tv_spec_flag.setVisibility(View.GONE);
        mTradeOrderMgr.mTbbz = String.valueOf('1');
    }

    /**
     * Uses only the first character of tbbz, which must therefore be non-empty.
     */
    private void setTaobaoView(PbStockRecord optionData, String tbbz) {
        setTaobaoView(optionData, tbbz.charAt(0));
    }

    /**
     * The tag shows only when a contract is loaded and the ISQHTaoBaoConfirm preference is true;
     * that preference is false when never set. The text uses the same character mapping as
     * createTaobaoSelectionItem.
     */
    public void setTaobaoView(PbStockRecord optionData, char tbbz) {
        if(optionData==null){
            tv_spec_flag.setVisibility(View.GONE);
            return;
        }
        if(!isTaoBaoOpen()){
            tv_spec_flag.setVisibility(View.GONE);
            return;
        }
        tv_spec_flag.setVisibility(View.VISIBLE);
        if (tbbz == '2')
            tv_spec_flag.setText("套利");
        else if (tbbz == '3')
            tv_spec_flag.setText("保值");
        else
            tv_spec_flag.setText("投机");
    }

    /**
     * Shows the guide pop named by resName under the contract name and dismisses it after 3000 ms.
     * Any open pop is closed first. Nothing is shown when the contract name is empty or not
     * visible, though the timer is still posted. The previous timer is removed before the new one
     * is posted, so an old timer cannot close a newer pop early.
     */
    private void showTemporaryPop(String resName) {
        if (mPbGuidePop != null && mPbGuidePop.isShowing()) {
            mPbGuidePop.dismiss();
            mPbGuidePop = null;
        }
        if (tvContractName != null && !tvContractName.getText().toString().equals("") && tvContractName.getVisibility() == View.VISIBLE) {
            // Anchored to the contract name with offsets of 20 dp and -10 dp converted to pixels.
            mPbGuidePop = new PbGuidePop(mActivity, resName, "temporary");
            mPbGuidePop.showAtViewDownAlignLeft(tvContractName,
                    PbViewTools.dip2px(mActivity, 20.0F),
                    -PbViewTools.dip2px(mActivity, 10.0F));
        }

        if (showPopHandler == null) {
            showPopHandler = new Handler();
        }
        if (delayRunnable != null) {
            showPopHandler.removeCallbacks(delayRunnable);
            PbLog.d(TAG, "removeCallbacks:" + delayRunnable);
        }

        delayRunnable = new Runnable() {
            @Override
            public void run() {
                // When the 3000 ms elapse, dismisses whatever pop the field holds and clears the
                // reference, so later checks see no pop.
                if (mPbGuidePop != null) {
                    //如果还显示指示，那么隐藏指示
                    mPbGuidePop.dismiss();
                    mPbGuidePop = null;
                    PbLog.d(TAG, " pop guide dismiss" + delayRunnable);
                }
            }
        };
        PbLog.d(TAG, "postDelayed:" + delayRunnable);
        showPopHandler.postDelayed(delayRunnable, 3000L);
    }

    /**
     * Chooses the expiry hint from the days between the market's trade date and
     * baseInfo.OiExpireDate; baseInfo must be non-null. Nothing happens if the activity is gone or
     * finishing, the expire date is 0, or the expanding layout is open. Example: with
     * getholdEndExpireDate() at 5, a value of 3 shows the position hint, -1 shows the delivery
     * hint, and 10 closes any pop still open.
     */
    public void showTemporaryGuidePop(short market, PbFutureBaseInfoRecord baseInfo) {
        int daysToExpire = PbViewTools.getDaysDruationFromToday2(PbHQDataManager.getInstance().getMarketTradeDate(market), baseInfo.OiExpireDate);
        if (mActivity != null && !mActivity.isFinishing() && baseInfo.OiExpireDate != 0
                && !FutureExpandingLayoutManager.isContentExpand) {
            if (daysToExpire >= 0 && daysToExpire <= PbCommonConfigJson.getInstance().getholdEndExpireDate()) {
                showTemporaryPop("pb_guide_trade_order_temporary_position");
            } else if (daysToExpire < 0) {
                showTemporaryPop("pb_guide_trade_order_temporary_delivery");
            } else if (mPbGuidePop != null) {
                mPbGuidePop.dismiss();
                mPbGuidePop = null;
            }
        }
    }

    /**
     * Preference read with false as the default.
     */
    private boolean isTaoBaoOpen() {
        return PbPreferenceEngine.getInstance().getBoolean("MySettingConfig", "ISQHTaoBaoConfirm", false);
    }

    /**
     * Resets the order screen when no contract data is available. Quote labels show IDS_QH_NULL in
     * the no-data color, buttons are disabled, quantity arrays are zeroed, and the chart and
     * detail lists are emptied. Each view argument may be null.
     */
    public void clearOptionViews(PbQhNewCCView mNewCCView, PbTradeOrderCodePriceKeyBoard orderCodePriceKeyBoard, PbQhMxView mMXView, PbFFTrendFrame trendFrame) {
        String string = getResources().getString(R.string.IDS_QH_NULL);
        setNewPrice(string);
        tvNewPrice.setTextColor(PbThemeManager.getInstance().getNoDataColor());
        setNewPriceFloating(string);
        tvNewPriceFloating.setTextColor(PbThemeManager.getInstance().getNoDataColor());
        setBuyPrice(string);
        setBuyQuantity(string);
        setSellPrice(string);
        setSellQuantity(string);
        setTransTypeChecked(201);
        setOrderBtnEnable(false);
        setPriceAddAndMinusBtnEnable(false);
        setAmountAddAndMinusBtnEnable(false);
        // updateKMSLView returns at once when no contract is set, so the placeholders
        // initKMSLAmount writes are what stay on screen in that case.
        initKMSLAmount();
        updateKMSLView(mTradeOrderMgr.mKMSL);
        mTradeOrderMgr.mMinPriceStep = 0.01f;
        mTradeOrderMgr.mPriceDotLen = 2;
        // The 0.01 step and 2 decimals are set just before this call, so they are in place when it
        // refills the price. It also re-reads the price mode from preferences and, with no
        // contract, empties both boxes.
        setInitPriceAndVolume(orderCodePriceKeyBoard);
        updateZDTView(null);
        showBaozhengJinView(null);
        // -1 marks no holding row as selected, and resetCurrentIndex clears the matching selection
        // inside the list view.
        mTradeOrderMgr.mCCSelectedIndex = -1;
        if (mNewCCView != null) {
            mNewCCView.resetCurrentIndex();
        }
        clearDetailView(mMXView);
        clearTrendView(trendFrame);
    }

    /**
     * Both detail arrays are emptied before the empty mCJDataArray is pushed, so the view shows no
     * rows.
     */
    public void clearDetailView(PbQhMxView mMXView) {
        mTradeOrderMgr.mDealDataArray.clear();
        mTradeOrderMgr.mCJDataArray.clear();
        if (mMXView != null)
            mMXView.updateData(mTradeOrderMgr.mCJDataArray);
    }

    /**
     * Both trend arrays are emptied before onStockChange and updateAllView, so the frame redraws
     * with no data.
     */
    public void clearTrendView(PbFFTrendFrame trendFrame) {
        mTradeOrderMgr.mTrendDataArray.clear();
        mTradeOrderMgr.mTrendStockDataArray.clear(); //applyFor fenshichart
        if (trendFrame != null) {
            trendFrame.onStockChange();
            trendFrame.updateAllView();
        }
    }

    /**
     * Blanks the quote area without touching the contract or manager state. Colors return to the
     * equal, up and down theme colors, so the next values start from neutral styling.
     */
    public void clearPrices() {
        getLatestPrice().setText(getResources().getString(R.string.IDS_QH_NULL));
        getLatestPriceFloating().setText(getResources().getString(R.string.IDS_QH_NULL));
        getBuyPrice().setText(getResources().getString(R.string.IDS_QH_NULL));
        getBuyQuantity().setText(getResources().getString(R.string.IDS_QH_NULL));
        getSellPrice().setText(getResources().getString(R.string.IDS_QH_NULL));
        getSellQuantity().setText(getResources().getString(R.string.IDS_QH_NULL));

        getLatestPrice().setTextColor(PbThemeManager.getInstance().getEqualColor());
        getLatestPriceFloating().setTextColor(PbThemeManager.getInstance().getEqualColor());
        getBuyPrice().setTextColor(PbThemeManager.getInstance().getUpColor());
        getBuyQuantity().setTextColor(PbThemeManager.getInstance().getUpColor());
        getSellPrice().setTextColor(PbThemeManager.getInstance().getDownColor());
        getSellQuantity().setTextColor(PbThemeManager.getInstance().getDownColor());

        //按钮处的多空下单价格
        getPriceOnTheBuyBtn().setText("----");
        getPriceOnTheSellBtn().setText("----");
        getPriceOnTheClosingBtn().setText("----");

        updateZDTView(null);
        showBaozhengJinView(null); //清空保证金view, 如果到时候有数据再刷
    }

    /**
     * Shows the per-lot margin estimate for a quote. The manager's getBZJ turns field 5 into an
     * int, and a field equal to VIEW_DEFAULT_EMPTY_PRICE counts as 0. A zero result or a null
     * record hides the label with INVISIBLE, which keeps its space so nearby views do not move.
     * Example: 3520 shows "每手保证金约: 3520".
     */
    public void showBaozhengJinView(PbStockRecord opData) {
        if (opData == null) {
            getTVBZJ().setVisibility(View.INVISIBLE);
            return;
        }

        String price = PbViewTools.getStringByFieldID(opData, 5);
        int bzj = 0;
        if (price.equals(PbViewTools.VIEW_DEFAULT_EMPTY_PRICE))
            bzj = 0;
        else
            bzj = mTradeOrderMgr.getBZJ(price);

        if (bzj != 0) {
            getTVBZJ().setText("每手保证金约: " + bzj);
            getTVBZJ().setVisibility(View.VISIBLE);
        } else {
            getTVBZJ().setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Each call adds one more watcher to the contract box; none are removed here.
     */
    public void addOnOptionChooseTextChangeListener(TextWatcher textWatcher) {
        getContractName().addTextChangedListener(textWatcher);
    }

    public Resources getResources() {
        return mActivity.getResources();
    }

    /**
     * Each getter in this block follows one pattern: find the view on the first call and cache it
     * in its field. Later calls and direct field reads then see the same instance.
     */
    public View getIvMenu() {
        if (null == ivMenu) {
            ivMenu = (ImageView) findViewById(R.id.iv_menu);
        }
        return ivMenu;
    }
    public View getIvRefresh() {
        if (null == ivRefresh) {
            ivRefresh = (ImageView) findViewById(R.id.iv_refresh);
        }
        return ivRefresh;
    }
    public View getIvBack() {
        if (null == ivBack) {
            ivBack = (ImageView) findViewById(R.id.iv_back);
        }
        return ivBack;
    }

    private TextView getAccountName() {
        if (null == tvAccountName) {
            tvAccountName = (TextView) findViewById(R.id.tv_pb_trade_account_name);
        }
        return tvAccountName;
    }

    public TextView getEquityTag() {
        if (null == tvEquityTag) {
            tvEquityTag = (TextView) findViewById(R.id.tv_equity_tag);
        }
        return tvEquityTag;
    }

    public TextView getEquity() {
        if (null == tvEquity) {
            tvEquity = (TextView) findViewById(R.id.tv_equity);
        }
        return tvEquity;
    }

    public TextView getTvAvailableFundTag() {
        if (null == tvAvailableFundTag) {
            tvAvailableFundTag = (TextView) findViewById(R.id.tv_avaliable_tag);
        }
        return tvAvailableFundTag;
    }

    private TextView getTvAvailableFund() {
        if (null == tvAvailableFund) {
            tvAvailableFund = (TextView) findViewById(R.id.tv_avaliable);
        }
        return tvAvailableFund;
    }

    public TextView getRiskRateTag() {
        if (null == tvRiskRateTag) {
            tvRiskRateTag = (TextView) findViewById(R.id.tv_risk_rate_tag);
        }
        return tvRiskRateTag;
    }

    public TextView getRiskRate() {
        if (null == tvRiskRate) {
            tvRiskRate = (TextView) findViewById(R.id.tv_risk_rate);
        }
        return tvRiskRate;
    }

    public ViewGroup getAccountNameContainer() {
        if (null == llAccountContainer) {
            llAccountContainer = (LinearLayout) findViewById(R.id.ll_account_name_container);
        }
        return llAccountContainer;
    }

    public RelativeLayout getContractNameContainerActual() {
        if (null == llContractContainerActual) {
            llContractContainerActual = (RelativeLayout) findViewById(R.id.rl_trade_qh_contract_search_contain);
        }
        return llContractContainerActual;
    }

    public LinearLayout getContractNameWrapper() {
        if (null == llContractWrapper) {
            llContractWrapper = (LinearLayout) findViewById(R.id.ll_contract_name_wrapper);
        }
        return llContractWrapper;
    }

    /**
     * The anchor, zero offset and width are set only on the lookup made here. They make the match
     * list drop below rl_contract_name_container at the pb_trade_search_result_total_width
     * dimension.
     */
    public PbAutoCompleteTextView getContractName() {
        if (null == tvContractName) {
            tvContractName = (PbAutoCompleteTextView) findViewById(R.id.tv_contract_name);
            tvContractName.setDropDownAnchor(R.id.rl_contract_name_container);
            tvContractName.setPopOffsetTo0();
            int searchResultWidth = (int) getResources().getDimension(R.dimen.pb_trade_search_result_total_width);
            tvContractName.setDropDownWidth(searchResultWidth);

        }
        return tvContractName;
    }

    public EditText getTradePrice() {
        if (null == etTradePrice) {
            etTradePrice = (EditText) findViewById(R.id.edit_price);
        }
        return etTradePrice;
    }

    public ImageView getReducePriceBtn() {
        if (null == ivReducePrice) {
            ivReducePrice = (ImageView) findViewById(R.id.iv_reduce_price);
        }
        return ivReducePrice;
    }

    public ImageView getAddPriceBtn() {
        if (null == ivAddPrice) {
            ivAddPrice = (ImageView) findViewById(R.id.iv_add_price);
        }
        return ivAddPrice;
    }

    public EditText getTradeAmount() {
        if (null == etTradeAmount) {
            etTradeAmount = (EditText) findViewById(R.id.edit_quantity);
        }
        return etTradeAmount;
    }

    public ImageView getReduceAmountBtn() {
        if (null == ivReduceAmount) {
            ivReduceAmount = (ImageView) findViewById(R.id.iv_reduce_quantity);
        }
        return ivReduceAmount;
    }

    public ImageView getAddAmountBtn() {
        if (null == ivAddAmount) {
            ivAddAmount = (ImageView) findViewById(R.id.iv_add_quantity);
        }
        return ivAddAmount;
    }

    public TextView getTv2KeysBuyOrOffsetAmountTag() {
        if (null == tv2KeysBuyOrOffsetAmountTag) {
            tv2KeysBuyOrOffsetAmountTag = (TextView) findViewById(R.id.tv_avaliable_amount_to_buy_tag);
        }
        return tv2KeysBuyOrOffsetAmountTag;
    }

    public TextView getTv2KeysBuyOrOffsetAmount() {
        if (null == tv2KeysBuyOrOffsetAmount) {
            tv2KeysBuyOrOffsetAmount = (TextView) findViewById(R.id.tv_avaliable_amount_to_buy);
        }
        return tv2KeysBuyOrOffsetAmount;
    }

    private TextView getTv2KeysSellOrOffsetAmountTag() {
        if (null == tv2KeysSellOrOffsetAmountTag) {
            tv2KeysSellOrOffsetAmountTag = (TextView) findViewById(R.id.tv_avaliable_amount_to_sell_tag);
        }
        return tv2KeysSellOrOffsetAmountTag;
    }
    private TextView getTv2KeysSellOrOffsetAmount() {
        if (null == tv2KeysSellOrOffsetAmount) {
            tv2KeysSellOrOffsetAmount = (TextView) findViewById(R.id.tv_avaliable_amount_to_sell);
        }
        return tv2KeysSellOrOffsetAmount;
    }

    private TextView getTv3keysBuyAmount() {
        if (null == tv3keysBuyAmount) {
            tv3keysBuyAmount = (TextView) findViewById(R.id.tv_avaliable_amount_to_buy_3keys);
        }
        return tv3keysBuyAmount;
    }

    private TextView getTv3keysSellAmount() {
        if (null == tv3keysSellAmount) {
            tv3keysSellAmount = (TextView) findViewById(R.id.tv_avaliable_amount_to_sell_3keys);
        }
        return tv3keysSellAmount;
    }

    private TextView getTv3keysOffsetAmount() {
        if (null == tv3keysOffsetAmount) {
            tv3keysOffsetAmount = (TextView) findViewById(R.id.tv_avaliable_amount_to_offset_3keys);
        }
        return tv3keysOffsetAmount;
    }

    private TextView getTv3keysOffsetExtAmount() {
        if (null == tv3keysOffsetExtAmount) {
            tv3keysOffsetExtAmount = (TextView) findViewById(R.id.tv_avaliable_amount_to_offset_ext_3keys);
        }
        return tv3keysOffsetExtAmount;
    }

    public RadioGroup getRgTransType() {
        if (null == rgTransType) {
            rgTransType = (RadioGroup) findViewById(R.id.rg_transaction_type);
        }
        return rgTransType;
    }

    public PbTextView getTVUpper() {
        if (null == tvUpper) {
            tvUpper = (PbTextView) findViewById(R.id.tv_upper);
        }
        return tvUpper;
    }

    public PbTextView getTVLower() {
        if (null == tvLower) {
            tvLower = (PbTextView) findViewById(R.id.tv_lower);
        }
        return tvLower;
    }
    public PbTextView getTVBZJ() {
        if (null == tvBZJ) {
            tvBZJ = (PbTextView) findViewById(R.id.tv_bzj);
        }
        return tvBZJ;
    }

    public TextView getTASTextBtn(){
        if (null == tvTAS) {
            tvTAS = (TextView) findViewById(R.id.tv_tas_flag);
        }
        return tvTAS;
    }

    public View getTransTypeDivider1() {
        if (null == transTypeDiv1) {
            transTypeDiv1 = findViewById(R.id.transtype_div_1);
        }
        return transTypeDiv1;
    }

    public View getTransTypeDivider2() {
        if (null == transTypeDiv2) {
            transTypeDiv2 = findViewById(R.id.transtype_div_2);
        }
        return transTypeDiv2;
    }

    public RelativeLayout getBuyBtn() {
        if (null == rlBtnBuy) {
            rlBtnBuy = (RelativeLayout) findViewById(R.id.rl_btn_buy);
        }
        return rlBtnBuy;
    }

    /**
     * Cast to PbRoundColorRelativeLayout because setCloseBtnEnableColors calls its string-based
     * setBackgroundColor through the field.
     */
    public RelativeLayout getCloseBtn() {
        if (null == rlBtnClose) {
            rlBtnClose = (PbRoundColorRelativeLayout) findViewById(R.id.rl_btn_close);
        }
        return rlBtnClose;
    }
    /**
     * Second close button, paired with tv_btn_close_ext and tv_trade_method_close_ext in
     * updateOrderPriceBtn.
     */
    public RelativeLayout getCloseBtnExt() {
        if (null == rlBtnClose_ext) {
            rlBtnClose_ext = (PbRoundColorRelativeLayout) findViewById(R.id.rl_btn_close_ext);
        }
        return rlBtnClose_ext;
    }

    public RelativeLayout getSellBtn() {
        if (null == rlBtnSell) {
            rlBtnSell = (RelativeLayout) findViewById(R.id.rl_btn_sell);
        }
        return rlBtnSell;
    }

    public TextView getLatestPrice() {
        if (null == tvNewPrice) {
            tvNewPrice = (TextView) findViewById(R.id.tv_new_price);
        }
        return tvNewPrice;
    }

    public TextView getLatestPriceFloating() {
        if (null == tvNewPriceFloating) {
            tvNewPriceFloating = (TextView) findViewById(R.id.tv_new_floating);
        }
        return tvNewPriceFloating;
    }

    public TextView getBuyPrice() {
        if (null == tvBuyPrice) {
            tvBuyPrice = (TextView) findViewById(R.id.tv_buy_price);
        }
        return tvBuyPrice;
    }

    public TextView getBuyQuantity() {
        if (null == tvBuyQuantity) {
            tvBuyQuantity = (TextView) findViewById(R.id.tv_buy_quantity);
        }
        return tvBuyQuantity;
    }

    public TextView getSellPrice() {
        if (null == tvSellPrice) {
            tvSellPrice = (TextView) findViewById(R.id.tv_sell_price);
        }
        return tvSellPrice;
    }

    public TextView getSellQuantity() {
        if (null == tvSellQuantity) {
            tvSellQuantity = (TextView) findViewById(R.id.tv_sell_quantity);
        }
        return tvSellQuantity;
    }

    public DrawerLayout getDrawer() {
        if (null == mDrawerLayout) {
            mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        }
        return mDrawerLayout;
    }

    /**
     * Its clicks arrive in onClick and clear the whole contract selection.
     */
    public ImageView getClearTextBtn() {
        if (null == ivClearContract) {
            ivClearContract = (ImageView) findViewById(R.id.iv_newtrade_clear_contract_name);
        }
        return ivClearContract;
    }

    public ListView getSearchResultList() {
        if (null == searchResultListView) {
            searchResultListView = (ListView) findViewById(R.id.pb_qh_contract_name_search_result_list);
        }
        return searchResultListView;
    }

    private TextView getPriceOnTheBuyBtn() {
        if (null == tvBuyPriceOnTheBtn) {
            tvBuyPriceOnTheBtn = (TextView) findViewById(R.id.tv_btn_buy_price);
        }
        return tvBuyPriceOnTheBtn;
    }

    private TextView getPriceOnTheSellBtn() {
        if (null == tvSellPriceOnTheBtn) {
            tvSellPriceOnTheBtn = (TextView) findViewById(R.id.tv_btn_sell_price);
        }
        return tvSellPriceOnTheBtn;
    }

    /**
     * tv_btn_close holds the price text on the close button, not its caption.
     */
    private TextView getPriceOnTheClosingBtn() {
        if (null == tvClosePriceOnTheBtn) {
            tvClosePriceOnTheBtn = (TextView) findViewById(R.id.tv_btn_close);
        }
        return tvClosePriceOnTheBtn;
    }

    public View getConditionAlertView(){
        if(null==mConditionAlertViewPar){
            this.mConditionAlertViewPar = findViewById(R.id.pb_iv_rl_condition_attention_par);
        }
        return this.mConditionAlertViewPar;
    }

    /**
     * Does nothing when the layout has no alert bar.
     */
    public void hideConditionAlert(){
        View par = getConditionAlertView();
        if(par!=null){
            par.setVisibility(View.GONE);
        }
    }

    public PbViewPager getViewPager() {
        if (viewPager == null) {
            viewPager = (PbViewPager) findViewById(R.id.pb_bottom_view_pager);
        }
        return viewPager;
    }

    public PbTabLayout getTabLayout() {
        if (tabLayout == null) {
            tabLayout = (PbTabLayout) findViewById(R.id.pb_bottom_tag_tab_layout);
        }
        return tabLayout;
    }

    public PbRelativeLayout getRLTabLayout() {
        if (rlTabLayout == null) {
            rlTabLayout = (PbRelativeLayout) findViewById(R.id.rl_tab_layout);
        }
        return rlTabLayout;
    }


    /**
     * PbTradeBottomTagUtils must return at least one tag, since the log line reads element 0.
     */
    public ArrayList<PbTradeBottomTagUtils.BottomTag> getBottomTextList() {
        ArrayList<PbTradeBottomTagUtils.BottomTag> bottomTextList = PbTradeBottomTagUtils.getTradeBottoms();
        PbLog.d("PbQuickTrade", " trade order view holder get bottom list:" + bottomTextList.get(0).name);
        return bottomTextList;
    }

    /**
     * Fires for user taps and for programmatic check() calls. The assets flag is set true first
     * and turned off only by the two close choices. Each choice stores its code (201 open, 202
     * close, 203 close today) and redraws the available quantities. Open shows only divider 2,
     * close shows neither, and close-today shows only divider 1. clearCheck sends -1, which
     * matches no branch.
     */
    @Override
    public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
        setCountKeyboardAssetsModeEnable(true);
        if (group == rgTransType) {
            if (checkedId == R.id.rb_open_pos) {
                getTransTypeDivider1().setVisibility(View.GONE);
                getTransTypeDivider2().setVisibility(View.VISIBLE);
                mTradeOrderMgr.m2Key3CheckModule = 201;
                updateKMSLView(mTradeOrderMgr.mKMSL);
            } else if (checkedId == R.id.rb_close_pos) {
                getTransTypeDivider1().setVisibility(View.GONE);
                getTransTypeDivider2().setVisibility(View.GONE);
                mTradeOrderMgr.m2Key3CheckModule = 202;
                updateKMSLView(mTradeOrderMgr.mKMSL);
                setCountKeyboardAssetsModeEnable(false);
            } else if (checkedId == R.id.rb_close_pos_today) {
                getTransTypeDivider1().setVisibility(View.VISIBLE);
                getTransTypeDivider2().setVisibility(View.GONE);
                mTradeOrderMgr.m2Key3CheckModule = 203;
                updateKMSLView(mTradeOrderMgr.mKMSL);
                setCountKeyboardAssetsModeEnable(false);
            }
        }
    }

    /**
     * Used in auto mode, where no button is checked and all dividers show.
     */
    public void setAllTransTypeDividerShown(boolean shown) {
        getTransTypeDivider1().setVisibility(shown ? View.VISIBLE : View.GONE);
        getTransTypeDivider2().setVisibility(shown ? View.VISIBLE : View.GONE);
    }

    /**
     * Returns "" until updateOrderPriceBtn has bound the caption views.
     */
    public String getBuyButText() {
        return tvTradeMethodBuyBtn != null ? tvTradeMethodBuyBtn.getText().toString() : "";
    }

    public String getSellButText() {
        return tvTradeMethodSellBtn != null ? tvTradeMethodSellBtn.getText().toString() : "";
    }

    public String getPingButText() {
        return tvTradeMethodCloseBtn != null ? tvTradeMethodCloseBtn.getText().toString() : "";
    }

    /**
     * Fills the available-quantity labels from kmslArray and the manager's holding status. Nothing
     * happens until both a quote record and the holdings list exist. Entries 0 and 2 of kmslArray
     * are the buy-open and sell-open limits, and a negative value leaves that label as it was. The
     * three-key wrapper fields are read directly and must already be bound.
     */
    public void updateKMSLView(int[] kmslArray) {
        if (mTradeOrderMgr.mOptionData == null) {
            return;
        }
        if (mTradeOrderMgr.mListData_CC == null) {
            return;
        }

        // Three-key layout, with one row per quantity. The extra close row is hidden first and
        // shown again only when mStatusPC is 4.
        if (mTradeOrderMgr.getKeyMode() == 1) {
            rlAvailableTradeQuantity3KeysWrapper.setVisibility(View.VISIBLE);
            rlAvailableTradeQuantity2KeysWrapper.setVisibility(View.GONE);
            getTv2KeysBuyOrOffsetAmountTag().setVisibility(View.GONE);
            getTv2KeysBuyOrOffsetAmount().setVisibility(View.GONE);
            getTv2KeysSellOrOffsetAmountTag().setVisibility(View.GONE);
            getTv2KeysSellOrOffsetAmount().setVisibility(View.GONE);

            getTv3keysBuyAmount().setVisibility(View.VISIBLE);
            getTv3keysSellAmount().setVisibility(View.VISIBLE);
            getTv3keysOffsetAmount().setVisibility(View.VISIBLE);
            getTv3keysOffsetAmount().setVisibility(View.VISIBLE);
            getTv3keysOffsetExtAmount().setVisibility(View.GONE);//先隐藏，后面需要时再显示

            // mStatusInCC 0 shows only the open limits, with "可平 ----" in the close row.
            if (mTradeOrderMgr.mStatusInCC == 0) {//开仓
                getTv3keysOffsetAmount().setText("可平 ----");
                // Example: kmslArray {12, 0, 5, 0} shows "可买开<=12" and "可卖开<=5", while -1 in
                // either slot keeps the old text.
                if (kmslArray[0] >= 0) {
                    getTv3keysBuyAmount().setVisibility(View.VISIBLE);
                    String strData = PbSTD.IntToString(kmslArray[0]);
                    getTv3keysBuyAmount().setText("可买开<=" + strData);
                }
                if (kmslArray[2] >= 0) {
                    getTv3keysSellAmount().setVisibility(View.VISIBLE);
                    String strData = PbSTD.IntToString(kmslArray[2]);
                    getTv3keysSellAmount().setText("可卖开<=" + strData);
                }
            } else {
                //平仓
                int[] pingKMSL = mTradeOrderMgr.getPingArray();
                // getPingArray supplies four counts in this order: buy close, sell close, buy
                // close today, sell close today. It must return at least four entries.
                int buyPing = pingKMSL[0];
                int sellPing = pingKMSL[1];
                int buyPingToday = pingKMSL[2];
                int sellPingToday = pingKMSL[3];
                if (kmslArray[0] >= 0) {
                    getTv3keysBuyAmount().setVisibility(View.VISIBLE);
                    String value1 = PbSTD.IntToString(kmslArray[0]);
                    getTv3keysBuyAmount().setText("可买开<=" + value1);
                }
                if (kmslArray[2] >= 0) {
                    getTv3keysSellAmount().setVisibility(View.VISIBLE);
                    String value2 = PbSTD.IntToString(kmslArray[2]);
                    getTv3keysSellAmount().setText("可卖开<=" + value2);
                }

                //当期货合约有下列状态时,持仓隐藏平多和平空,只显示"可平"
                if (mTradeOrderMgr.mStatusPC == 3 || mTradeOrderMgr.mStatusPC == 0) {
                    // The close row follows mStatusPC. 1 shows 平空 from the buy-close counts, 2
                    // shows 平多 from the sell-close counts, 4 shows both in two rows, and 0, 3 or
                    // any other value shows "可平 ----". mIsJC switches each count to its today
                    // figure. Example: mStatusPC 2, mIsJC false and sellPing 7 give "可平多 7".
                    getTv3keysOffsetAmount().setText("可平 ----");
                } else if (mTradeOrderMgr.mStatusPC == 1) {
                    if (mTradeOrderMgr.mIsJC) {
                        getTv3keysOffsetAmount().setText("平空(今) " + PbSTD.IntToString(buyPingToday));
                    } else {
                        getTv3keysOffsetAmount().setText("可平空 " + PbSTD.IntToString(buyPing));
                    }

                } else if (mTradeOrderMgr.mStatusPC == 2) {
                    if (mTradeOrderMgr.mIsJC) {
                        getTv3keysOffsetAmount().setText("平多(今) " + PbSTD.IntToString(sellPingToday));
                    } else {
                        getTv3keysOffsetAmount().setText("可平多 " + PbSTD.IntToString(sellPing));
                    }
                } else if (mTradeOrderMgr.mStatusPC == 4) {
                    // This branch is the only place in the method where the extra close row is
                    // made visible.
                    getTv3keysOffsetExtAmount().setVisibility(View.VISIBLE);//多空同时出现，需要显示两行平仓数量
                    if (mTradeOrderMgr.mIsJC) {
                        getTv3keysOffsetAmount().setText("平多(今) " + PbSTD.IntToString(sellPingToday));
                        getTv3keysOffsetExtAmount().setText("平空(今) " + PbSTD.IntToString(buyPingToday));
                    } else {
                        getTv3keysOffsetAmount().setText("可平多 " + PbSTD.IntToString(sellPing));
                        getTv3keysOffsetExtAmount().setText("可平空 " + PbSTD.IntToString(buyPing));
                    }
                } else {
                    getTv3keysOffsetAmount().setText("可平 ----");
                }
            }
        } else {
            //隐藏三个key的布局，显示两个key的布局
            rlAvailableTradeQuantity3KeysWrapper.setVisibility(View.GONE);
            rlAvailableTradeQuantity2KeysWrapper.setVisibility(View.VISIBLE);
            getTv3keysBuyAmount().setVisibility(View.GONE);
            getTv3keysSellAmount().setVisibility(View.GONE);
            getTv3keysOffsetAmount().setVisibility(View.GONE);
            getTv3keysOffsetExtAmount().setVisibility(View.GONE);
            getTv2KeysBuyOrOffsetAmountTag().setVisibility(View.VISIBLE);
            getTv2KeysBuyOrOffsetAmount().setVisibility(View.VISIBLE);
            getTv2KeysSellOrOffsetAmountTag().setVisibility(View.VISIBLE);
            getTv2KeysSellOrOffsetAmount().setVisibility(View.VISIBLE);

            // Two-key auto mode follows mStatusInCC. 0 shows open limits, 3 shows both close
            // totals, 1 or 13 shows only the sell-close row, and 2 or 14 only the buy-close row;
            // other values leave the text unchanged. Totals add the plain and today counts, so
            // buyPing 4 with buyPingToday 2 shows "可买平" 6.
            if (mTradeOrderMgr.mbTradeModeAuto) {
                if (mTradeOrderMgr.mStatusInCC == 0) {
                    if (kmslArray[0] >= 0) {
                        getTv2KeysBuyOrOffsetAmountTag().setVisibility(View.VISIBLE);
                        getTv2KeysBuyOrOffsetAmount().setVisibility(View.VISIBLE);
                        String value1 = PbSTD.IntToString(kmslArray[0]);
                        getTv2KeysBuyOrOffsetAmountTag().setText("可买开<=");
                        getTv2KeysBuyOrOffsetAmount().setText(value1);
                    }
                    if (kmslArray[2] >= 0) {
                        getTv2KeysSellOrOffsetAmountTag().setVisibility(View.VISIBLE);
                        getTv2KeysSellOrOffsetAmount().setVisibility(View.VISIBLE);
                        String value2 = PbSTD.IntToString(kmslArray[2]);
                        getTv2KeysSellOrOffsetAmountTag().setText("可卖开<=");
                        getTv2KeysSellOrOffsetAmount().setText(value2);
                    }
                } else {
                    int[] pingKMSL = mTradeOrderMgr.getPingArray();
                    int buyPing = pingKMSL[0];
                    int sellPing = pingKMSL[1];
                    int buyPingToday = pingKMSL[2];
                    int sellPingToday = pingKMSL[3];
                    int statusInCC = mTradeOrderMgr.mStatusInCC;
                    if (statusInCC == 3) {
                        getTv2KeysBuyOrOffsetAmountTag().setVisibility(View.VISIBLE);
                        getTv2KeysBuyOrOffsetAmount().setVisibility(View.VISIBLE);
                        getTv2KeysSellOrOffsetAmountTag().setVisibility(View.VISIBLE);
                        getTv2KeysSellOrOffsetAmount().setVisibility(View.VISIBLE);

                        getTv2KeysBuyOrOffsetAmountTag().setText("可买平");
                        getTv2KeysBuyOrOffsetAmount().setText(PbSTD.IntToString(buyPing + buyPingToday)); //含今昨
                        getTv2KeysSellOrOffsetAmountTag().setText("可卖平");
                        getTv2KeysSellOrOffsetAmount().setText(PbSTD.IntToString(sellPing + sellPingToday)); //含今昨
                    } else if (statusInCC == 1 || statusInCC == 13) {
                        getTv2KeysBuyOrOffsetAmountTag().setVisibility(View.GONE);
                        getTv2KeysBuyOrOffsetAmount().setVisibility(View.GONE);
                        getTv2KeysSellOrOffsetAmountTag().setVisibility(View.VISIBLE);
                        getTv2KeysSellOrOffsetAmount().setVisibility(View.VISIBLE);

                        getTv2KeysSellOrOffsetAmountTag().setText("可卖平");
                        getTv2KeysSellOrOffsetAmount().setText(PbSTD.IntToString(sellPing + sellPingToday));
                    } else if (statusInCC == 2 || statusInCC == 14) {
                        getTv2KeysBuyOrOffsetAmountTag().setVisibility(View.VISIBLE);
                        getTv2KeysBuyOrOffsetAmount().setVisibility(View.VISIBLE);
                        getTv2KeysSellOrOffsetAmountTag().setVisibility(View.GONE);
                        getTv2KeysSellOrOffsetAmount().setVisibility(View.GONE);

                        getTv2KeysBuyOrOffsetAmountTag().setText("可买平");
                        getTv2KeysBuyOrOffsetAmount().setText(PbSTD.IntToString(buyPing + buyPingToday));
                    }
                }
            } else {
                // Manual two-key mode follows the radio choice in m2Key3CheckModule. For 201 the
                // labels drop the open wording when isWPLogin is true. 202 shows buyPing and
                // sellPing alone and 203 only the today counts, so sellPing 5 with sellPingToday 3
                // shows 5 or 3.
                if (mTradeOrderMgr.m2Key3CheckModule == 201) {
                    if (kmslArray[0] >= 0) {
                        getTv2KeysBuyOrOffsetAmountTag().setVisibility(View.VISIBLE);
                        getTv2KeysBuyOrOffsetAmount().setVisibility(View.VISIBLE);
                        String value1 = PbSTD.IntToString(kmslArray[0]);
                        if(PbGlobalData.getInstance().isWPLogin()){
                            getTv2KeysBuyOrOffsetAmountTag().setText("可买<=");
                            getTv2KeysBuyOrOffsetAmount().setText(value1);
                        }else {
                            getTv2KeysBuyOrOffsetAmountTag().setText("可买开<=");
                            getTv2KeysBuyOrOffsetAmount().setText(value1);
                        }
                    }
                    if (kmslArray[2] >= 0) {
                        getTv2KeysSellOrOffsetAmountTag().setVisibility(View.VISIBLE);
                        getTv2KeysSellOrOffsetAmount().setVisibility(View.VISIBLE);
                        String value2 = PbSTD.IntToString(kmslArray[2]);
                        if(PbGlobalData.getInstance().isWPLogin()){
                            getTv2KeysSellOrOffsetAmountTag().setText("可卖<=");
                            getTv2KeysSellOrOffsetAmount().setText(value2);
                        }else {
                            getTv2KeysSellOrOffsetAmountTag().setText("可卖开<=");
                            getTv2KeysSellOrOffsetAmount().setText(value2);
                        }
                    }
                } else {
                    int[] pingKMSL = mTradeOrderMgr.getPingArray();
                    int buyPing = pingKMSL[0];
                    int sellPing = pingKMSL[1];
                    int buyPingToday = pingKMSL[2];
                    int sellPingToday = pingKMSL[3];
                    if (mTradeOrderMgr.m2Key3CheckModule == 202) {
                        getTv2KeysBuyOrOffsetAmountTag().setVisibility(View.VISIBLE);
                        getTv2KeysBuyOrOffsetAmount().setVisibility(View.VISIBLE);
                        getTv2KeysSellOrOffsetAmountTag().setVisibility(View.VISIBLE);
                        getTv2KeysSellOrOffsetAmount().setVisibility(View.VISIBLE);

                        getTv2KeysBuyOrOffsetAmountTag().setText("可买平");
                        getTv2KeysBuyOrOffsetAmount().setText(PbSTD.IntToString(buyPing));
                        getTv2KeysSellOrOffsetAmountTag().setText("可卖平");
                        getTv2KeysSellOrOffsetAmount().setText(PbSTD.IntToString(sellPing));
                    } else if (mTradeOrderMgr.m2Key3CheckModule == 203) {
                        getTv2KeysBuyOrOffsetAmountTag().setVisibility(View.VISIBLE);
                        getTv2KeysBuyOrOffsetAmount().setVisibility(View.VISIBLE);
                        getTv2KeysSellOrOffsetAmountTag().setVisibility(View.VISIBLE);
                        getTv2KeysSellOrOffsetAmount().setVisibility(View.VISIBLE);

                        getTv2KeysBuyOrOffsetAmountTag().setText("可买平今");
                        getTv2KeysBuyOrOffsetAmount().setText(PbSTD.IntToString(buyPingToday));
                        getTv2KeysSellOrOffsetAmountTag().setText("可卖平今");
                        getTv2KeysSellOrOffsetAmount().setText(PbSTD.IntToString(sellPingToday));
                    }
                }
            }
        }
    }

    /**
     * Ignored in auto mode, and unknown codes fall back to 201. The code is stored here as well as
     * in onCheckedChanged because RadioGroup.check does not notify the listener when that button
     * is already checked.
     */
    public void setTransTypeChecked(int type) {
        if (mTradeOrderMgr.mbTradeModeAuto)
            return;
        if (type == 201) {
            rgTransType.check(R.id.rb_open_pos);
            mTradeOrderMgr.m2Key3CheckModule = 201;
        } else if (type == 202) {
            rgTransType.check(R.id.rb_close_pos);
            mTradeOrderMgr.m2Key3CheckModule = 202;
        } else if (type == 203) {
            rgTransType.check(R.id.rb_close_pos_today);
            mTradeOrderMgr.m2Key3CheckModule = 203;
        } else {
            rgTransType.check(R.id.rb_open_pos);
            mTradeOrderMgr.m2Key3CheckModule = 201;
        }
    }

    /**
     * Shows or hides the condition-order alert bar. The bar appears only when VISIBLE is passed
     * and the two counts sum to more than 0; any other visibility, or a zero total, gives GONE.
     * Tapping the bar hides it. Example: counts 2 and 3 give "有2笔条件单正在监控中，今日已完成3笔", where the
     * second count is read as orders finished today.
     */
    public void setNewVersionConditionAlertViewParVisible(
            int visibility, int conditionConut, int stopProfitLossCount) {
        if (null == mConditionAlertViewPar || null == mConditionAlertText || null == mConditionAlertClose) {
            mConditionAlertViewPar = findViewById(R.id.pb_iv_rl_condition_attention_par);
            mConditionAlertText = (TextView) findViewById(R.id.pb_tv_qh_condition_attention_msg);
            mConditionAlertClose = findViewById(R.id.pb_iv_qh_condition_attention_close);
        }
        if (visibility == View.VISIBLE && (conditionConut + stopProfitLossCount) > 0) {
            mConditionAlertViewPar.setVisibility(View.VISIBLE);
            mConditionAlertViewPar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mConditionAlertViewPar.setVisibility(View.GONE);
                }
            });
            setConditionAlertTheme();
            String msg = "";
            if (conditionConut > 0 && stopProfitLossCount > 0) {
                msg = String.format("有%d笔条件单正在监控中，今日已完成%d笔", conditionConut, stopProfitLossCount);
            } else if (conditionConut > 0 && stopProfitLossCount == 0) {
                msg = String.format("有%d个条件单正正在监控中", conditionConut);
            } else if (stopProfitLossCount > 0 && conditionConut == 0) {
                msg = String.format("今日已完成%d笔", stopProfitLossCount);
            }
            mConditionAlertText.setText(msg);
        } else {
            mConditionAlertViewPar.setVisibility(View.GONE);
        }
    }

    /**
     * Same visibility rules as setNewVersionConditionAlertViewParVisible; only the wording
     * differs, treating the second count as running stop orders. Example: counts 0 and 4 give
     * "有4个止损止盈正在进行中".
     */
    public void setConditionAlertViewParVisible(
            int visibility, int conditionConut, int stopProfitLossCount) {
        if (null == mConditionAlertViewPar || null == mConditionAlertText || null == mConditionAlertClose) {
            mConditionAlertViewPar = findViewById(R.id.pb_iv_rl_condition_attention_par);
            mConditionAlertText = (TextView) findViewById(R.id.pb_tv_qh_condition_attention_msg);
            mConditionAlertClose = findViewById(R.id.pb_iv_qh_condition_attention_close);
        }
        if (visibility == View.VISIBLE && (conditionConut + stopProfitLossCount) > 0) {
            mConditionAlertViewPar.setVisibility(View.VISIBLE);
            mConditionAlertViewPar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mConditionAlertViewPar.setVisibility(View.GONE);
                }
            });
            setConditionAlertTheme();
            String msg = "";
            if (conditionConut > 0 && stopProfitLossCount > 0) {
                msg = String.format("有%d个条件单、%d个止损止盈正在进行中", conditionConut, stopProfitLossCount);
            } else if (conditionConut > 0 && stopProfitLossCount == 0) {
                msg = String.format("有%d个条件单正在进行中", conditionConut);
            } else if (stopProfitLossCount > 0 && conditionConut == 0) {
                msg = String.format("有%d个止损止盈正在进行中", stopProfitLossCount);
            }
            mConditionAlertText.setText(msg);
        } else {
            mConditionAlertViewPar.setVisibility(View.GONE);
        }
    }

    /**
     * Needs the bar and text views bound, which both visibility methods ensure first.
     */
    public void setConditionAlertTheme() {
        mConditionAlertViewPar.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_8_16"));
        mConditionAlertText.setTextColor(PbThemeManager.getInstance().getColorById("c_1_28"));
    }

    /**
     * On finger-up the contract box opens the custom letter keyboard instead of the system one.
     * setInputType(0) and hideSoftInputMethod keep the soft keyboard down, and threshold 1 lets
     * one typed character filter the list. The existing match list reopens when the box has text
     * and getCompleteBooleanFlag is set. tvContractName must already be bound. Returning false
     * lets the box still handle the touch itself.
     */
    public void setContractNameOnTouchListener(PbNewQHStockZMKeyBoard keyboard, Activity activity) {
        tvContractName.setOnTouchListener((v, event) -> {
            if (event.getAction() == MotionEvent.ACTION_UP) {
                if (0 != tvContractName.getText().length() && tvContractName.getCompleteBooleanFlag())
                    tvContractName.showDropDown();
                tvContractName.setThreshold(1);

                tvContractName.setInputType(0);//禁止弹出软键盘
                PbTradeDetailUtils.hideSoftInputMethod(tvContractName, activity);

                // ResetKeyboard runs only on the first tap after updateHQView loads a contract,
                // since the flag is cleared here.
                if (resetKeyBoard) {
                    keyboard.ResetKeyboard(tvContractName);
                    resetKeyBoard = false;
                }
                mTradeOrderMgr.mSelfSearch = false;
                keyboard.setOutsideTouchable(true);
                keyboard.setFocusable(false);
                // Shown at the bottom centre of rl_newtrade_parent, with outside touches allowed
                // and focus disabled on the keyboard.
                keyboard.showAtLocation((View) findViewById(R.id.rl_newtrade_parent), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
            }
            return false;
        });
    }


    /**
     * Alternative wiring: on finger-up, PbStockSearchActivity is started through the fragment with
     * request code 1340, so the result returns to that fragment.
     */
    public void setContractNameOnTouchListener(Fragment fragment, Activity activity) {
        tvContractName.setOnTouchListener((v, event) -> {
            if (event.getAction() == MotionEvent.ACTION_UP) {
                tvContractName.setThreshold(1);
                Intent intent = new Intent();
                intent.setClass(activity, PbStockSearchActivity.class);
                intent.putExtra("is_search_form_trade", true);
                fragment.startActivityForResult(intent, 1340);
            }
            return false;
        });
    }

    /**
     * After clearCheck, every radio's drawable state is refreshed so their state-list backgrounds
     * redraw.
     */
    private void clearCheck(RadioGroup radioGroup) {
        if (null == radioGroup) {
            return;
        }
        radioGroup.clearCheck();
        refreshRadiosDrawableState(radioGroup);
    }

    /**
     * Only RadioButton children are refreshed; other views in the group are skipped.
     */
    private void refreshRadiosDrawableState(RadioGroup radioGroup) {
        if (null == radioGroup) {
            return;
        }
        if (radioGroup.getChildCount() < 0) {
            return;
        }
        for (int i = 0; i < radioGroup.getChildCount(); i++) {
            final View radioButton = radioGroup.getChildAt(i);
            if (radioButton instanceof RadioButton) {
                radioButton.refreshDrawableState();
            }
        }
    }

    /**
     * Zeroes the first four entries of both quantity arrays, which therefore need at least four
     * entries. Then it binds the quantity labels and writes placeholder text. The labels drop the
     * open wording when isWPLogin is true, matching updateKMSLView, and the extra close row is
     * hidden.
     */
    public void initKMSLAmount() {
        if (mTradeOrderMgr.mKMSL != null) {
            mTradeOrderMgr.mKMSL[0] = 0;
            mTradeOrderMgr.mKMSL[1] = 0;
            mTradeOrderMgr.mKMSL[2] = 0;
            mTradeOrderMgr.mKMSL[3] = 0;
        }
        if (mTradeOrderMgr.mKePingSL != null) {
            mTradeOrderMgr.mKePingSL[0] = 0;
            mTradeOrderMgr.mKePingSL[1] = 0;
            mTradeOrderMgr.mKePingSL[2] = 0;
            mTradeOrderMgr.mKePingSL[3] = 0;
        }
        if (tv2KeysBuyOrOffsetAmountTag == null) {
            tv2KeysBuyOrOffsetAmountTag = (TextView) findViewById(R.id.tv_avaliable_amount_to_buy_tag);
        }
        if (tv2KeysBuyOrOffsetAmount == null) {
            tv2KeysBuyOrOffsetAmount = (TextView) findViewById(R.id.tv_avaliable_amount_to_buy);
        }
        if (tv2KeysSellOrOffsetAmountTag == null) {
            tv2KeysSellOrOffsetAmountTag = (TextView) findViewById(R.id.tv_avaliable_amount_to_sell_tag);
        }
        if (tv2KeysSellOrOffsetAmount == null) {
            tv2KeysSellOrOffsetAmount = (TextView) findViewById(R.id.tv_avaliable_amount_to_sell);
        }
        if (tv3keysBuyAmount == null) {
            tv3keysBuyAmount = (TextView) findViewById(R.id.tv_avaliable_amount_to_buy_3keys);
        }
        if (tv3keysSellAmount == null) {
            tv3keysSellAmount = (TextView) findViewById(R.id.tv_avaliable_amount_to_sell_3keys);
        }
        if (tv3keysOffsetAmount == null) {
            tv3keysOffsetAmount = (TextView) findViewById(R.id.tv_avaliable_amount_to_offset_3keys);
        }
        if (tv3keysOffsetExtAmount == null) {
            tv3keysOffsetExtAmount = (TextView) findViewById(R.id.tv_avaliable_amount_to_offset_ext_3keys);
        }

        // Placeholders use IDS_QH_NULL. Three-key rows carry label and value in one text, while
        // two-key rows keep them in separate views.
        String defaultStr = getResources().getString(R.string.IDS_QH_NULL);
        if(PbGlobalData.getInstance().isWPLogin()){
            tv2KeysBuyOrOffsetAmountTag.setText("可买<=");
            tv2KeysSellOrOffsetAmountTag.setText("可卖<=");
        }else {
            tv2KeysBuyOrOffsetAmountTag.setText("可买开<=");
            tv2KeysSellOrOffsetAmountTag.setText("可卖开<=");
        }
        tv2KeysBuyOrOffsetAmount.setText(defaultStr);
        tv2KeysSellOrOffsetAmount.setText(defaultStr);

        tv3keysSellAmount.setText("可卖开<=" + defaultStr);
        tv3keysBuyAmount.setText("可买开<=" + defaultStr);
        tv3keysOffsetAmount.setText("可平  " + defaultStr);
        tv3keysOffsetExtAmount.setText("可平  " + defaultStr);
        tv3keysOffsetExtAmount.setVisibility(View.GONE);

    }

    /**
     * Stores the key mode and switches between the three-key layout (1) and the two-key layout
     * (any other value). Mode 1 shows the bordered contract box and the close button and hides the
     * dividers and the open/close radio row; the other mode does the opposite. The wrapper,
     * divider and button fields are read directly, so delayedInit must have run.
     */
    public void setTradeKeysMode(int newKeyMode) {
        mTradeOrderMgr.mKeysMode = newKeyMode;
        LinearLayout.LayoutParams priceQuantityParams = (LinearLayout.LayoutParams) rlPriceAndQuantityWrapper.getLayoutParams();
        LinearLayout.LayoutParams availableTradeQuantityParams = (LinearLayout.LayoutParams) rlAvailableQuantityWrapper.getLayoutParams();

        if (newKeyMode == 1) {
            getContractNameWrapper().setBackground(tvTextViewBorder);
            rightDivider.setVisibility(View.GONE);
            bottomDivider.setVisibility(View.GONE);
            rlTransactionDirection.setVisibility(View.GONE);
            rlBtnClose.setVisibility(View.VISIBLE);

            // The second close button shows only when mStatusPC is 4, the same case in which
            // updateKMSLView uses two close rows.
            if (mTradeOrderMgr.mStatusPC == 4) {
                rlBtnClose_ext.setVisibility(View.VISIBLE);
            } else {
                rlBtnClose_ext.setVisibility(View.GONE);
            }

            rlAvailableTradeQuantity2KeysWrapper.setVisibility(View.GONE);
            rlAvailableTradeQuantity3KeysWrapper.setVisibility(View.VISIBLE);
            // Both branches use the same 825:255 weights. If these are the only weighted children,
            // 1080 px of spare width splits into 825 px and 255 px.
            priceQuantityParams.weight = 825f;
            availableTradeQuantityParams.weight = 255f;
            // Changing the weights on the params object does not by itself trigger a new layout;
            // passing the params back through setLayoutParams makes the parent re-measure.
            rlPriceAndQuantityWrapper.setLayoutParams(priceQuantityParams);
            rlAvailableQuantityWrapper.setLayoutParams(availableTradeQuantityParams);
        } else {
            getContractNameWrapper().setBackground(null);
            rightDivider.setVisibility(View.VISIBLE);
            bottomDivider.setVisibility(View.VISIBLE);
            rlBtnClose.setVisibility(View.GONE);
            rlBtnClose_ext.setVisibility(View.GONE);
            rlTransactionDirection.setVisibility(View.VISIBLE);
            rlAvailableTradeQuantity2KeysWrapper.setVisibility(View.VISIBLE);
            rlAvailableTradeQuantity3KeysWrapper.setVisibility(View.GONE);
            priceQuantityParams.weight = 825f;
            availableTradeQuantityParams.weight = 255f;
            rlPriceAndQuantityWrapper.setLayoutParams(priceQuantityParams);
            rlAvailableQuantityWrapper.setLayoutParams(availableTradeQuantityParams);
        }
        // The follow-up steps run in this order: radio state, close-today availability, button
        // texts, then the search margin. The margin depends on the radio row visibility set above.
        setTradeManagementMode(mTradeOrderMgr.m2Key3CheckModule);
        updateCloseTodayBtn();
        updateOrderPriceBtn(false);
        refreshSearchLayoutMarginTop();
    }

    /**
     * Close-today is enabled only when the contract's trading market supports it and auto mode is
     * off. When it is disabled while 203 is stored, the choice falls back to 202. In auto mode
     * setTransTypeChecked ignores that fallback, so 203 is kept.
     */
    public void updateCloseTodayBtn() {
        PbStockRecord stkData = mTradeOrderMgr.mOptionData;
        if (stkData == null)
            return;
        // The quote's market id and group flag are first mapped to a trading market before
        // IsTradeMarketSupportPingJin is asked.
        boolean isPJ = PbTradeData.IsTradeMarketSupportPingJin(PbTradeData.GetTradeMarketFromHQMarket(stkData.MarketID, stkData.GroupFlag));
        if (isPJ && !mTradeOrderMgr.mbTradeModeAuto) {
            getCloseToday().setEnabled(true);
        } else {
            getCloseToday().setEnabled(false);
            if (mTradeOrderMgr.m2Key3CheckModule == 203) {
                setTransTypeChecked(202);
            }

        }
    }

    public RadioButton getCloseToday() {
        if (rbCloseToday == null) {
            rbCloseToday = (RadioButton) findViewById(R.id.rb_close_pos_today);
        }
        return rbCloseToday;
    }

    /**
     * Colors follow isEnabled, so this must run after setEnabled, as updateOrderPriceBtn does. The
     * button and text fields are used directly and must already be bound.
     */
    public void setCloseBtnEnableColors() {
        if (rlBtnClose.isEnabled()) {
            rlBtnClose.setBackgroundColor("c_6_3");
            tvClosePriceOnTheBtn.setTextColor(PbThemeManager.getInstance().getColorById("c_1_5"));
            tvTradeMethodCloseBtn.setTextColor(PbThemeManager.getInstance().getColorById("c_1_5"));
        } else {
            rlBtnClose.setBackgroundColor("c_4_18");
            tvClosePriceOnTheBtn.setTextColor(PbThemeManager.getInstance().getColorById("c_1_9"));
            tvTradeMethodCloseBtn.setTextColor(PbThemeManager.getInstance().getColorById("c_1_9"));
        }
    }
    public void setCloseExtBtnEnableColors() {
        if (rlBtnClose_ext.isEnabled()) {
            rlBtnClose_ext.setBackgroundColor("c_6_3");
            tvCloseExtPriceOnTheBtn.setTextColor(PbThemeManager.getInstance().getColorById("c_1_5"));
            tvTradeMethodCloseExtBtn.setTextColor(PbThemeManager.getInstance().getColorById("c_1_5"));
        } else {
            rlBtnClose_ext.setBackgroundColor("c_4_18");
            tvCloseExtPriceOnTheBtn.setTextColor(PbThemeManager.getInstance().getColorById("c_1_9"));
            tvTradeMethodCloseExtBtn.setTextColor(PbThemeManager.getInstance().getColorById("c_1_9"));
        }
    }

    /**
     * Sets the search container's top margin from the price/quantity row. It starts from that
     * row's top, subtracts the contract divider, and, when the radio row is visible, also
     * subtracts the long divider and the row itself. Example: top 300, dividers of 1 each and a
     * 120 row give 178. getTop and getMeasuredHeight are 0 before the first layout pass, so a call
     * that early computes 0.
     */
    public void refreshSearchLayoutMarginTop() {
        ViewGroup.MarginLayoutParams containerParams = (ViewGroup.MarginLayoutParams) getContractNameContainerActual().getLayoutParams();
        View bottomTransDirectionLayout = findViewById(R.id.rl_transaction_type);
        searchLayoutTopMargin = findViewById(R.id.rl_price_quantity).getTop();
        searchLayoutTopMargin -= findViewById(R.id.divider_contract_info).getMeasuredHeight(); // 减去分割线高度
        if (bottomTransDirectionLayout.getVisibility() == View.VISIBLE) {
            searchLayoutTopMargin -= bottomDivider.getMeasuredHeight(); // 长分割线
            searchLayoutTopMargin -= bottomTransDirectionLayout.getMeasuredHeight();
        }
        PbLog.d("search layout margin top：" + searchLayoutTopMargin);
        // Truncation to int drops any fraction, and setLayoutParams makes the new margin take
        // effect.
        containerParams.topMargin = (int) searchLayoutTopMargin;
        getContractNameContainerActual().setLayoutParams(containerParams);
    }

    /**
     * Writes tvContractName directly, which must already be bound. The account-name lookup here
     * only caches that field.
     */
    public void setContractName(String name) {
        if (null == tvAccountName) {
            tvAccountName = (TextView) findViewById(R.id.tv_pb_trade_account_name);
        }
        tvContractName.setText(name);
    }

    public void setCurrentUser(String currentUser) {
        getAccountName().setText(currentUser);
    }

    /**
     * Each setter in this group binds its view on first use, so it also works before the matching
     * getter has run.
     */
    public void setAvailableFund(String moneyKY) {
        if (null == tvAvailableFund) {
            tvAvailableFund = (TextView) findViewById(R.id.tv_avaliable);
        }
        tvAvailableFund.setText(moneyKY);
    }

    public void setEquity(String moneyQY) {
        if (null == tvEquity) {
            tvEquity = (TextView) findViewById(R.id.tv_equity);
        }
        tvEquity.setText(moneyQY);
    }

    public void setRiskRate(String moneyWXD) {
        if (null == tvRiskRate) {
            tvRiskRate = (TextView) findViewById(R.id.tv_risk_rate);
        }
        tvRiskRate.setText(moneyWXD);
    }

    public void setBuyPrice(String price) {
        if (null == tvBuyPrice) {
            tvBuyPrice = (TextView) findViewById(R.id.tv_buy_price);
        }
        tvBuyPrice.setText(price);
    }

    public void setBuyQuantity(String quantity) {
        if (null == tvBuyQuantity) {
            tvBuyQuantity = (TextView) findViewById(R.id.tv_buy_quantity);
        }
        tvBuyQuantity.setText(quantity);
    }
    public void setSellPrice(String price) {
        if (null == tvSellPrice) {
            tvSellPrice = (TextView) findViewById(R.id.tv_sell_price);
        }
        tvSellPrice.setText(price);
    }

    public void setSellQuantity(String quantity) {
        if (null == tvSellQuantity) {
            tvSellQuantity = (TextView) findViewById(R.id.tv_sell_quantity);
        }
        tvSellQuantity.setText(quantity);
    }

    public void setNewPrice(String newprice) {
        if (null == tvNewPrice) {
            tvNewPrice = (TextView) findViewById(R.id.tv_new_price);
        }
        tvNewPrice.setText(newprice);
    }

    public void setNewPriceFloating(String newPriceFloating) {
        if (null == tvNewPriceFloating) {
            tvNewPriceFloating = (TextView) findViewById(R.id.tv_new_floating);
        }
        tvNewPriceFloating.setText(newPriceFloating);
    }

    /**
     * Both enabled and clickable are set, and the second close button is included even while
     * hidden.
     */
    public void setOrderBtnEnable(boolean enable) {
        getBuyBtn().setEnabled(enable);
        getBuyBtn().setClickable(enable);
        getSellBtn().setEnabled(enable);
        getSellBtn().setClickable(enable);
        getCloseBtn().setEnabled(enable);
        getCloseBtn().setClickable(enable);
        getCloseBtnExt().setEnabled(enable);
        getCloseBtnExt().setClickable(enable);
    }


    /**
     * 默认价格设定
     *
     * @param board 价格键盘的对象
     */
    public void setInitPriceAndVolume(PbTradeOrderCodePriceKeyBoard board) {
        // The price box is emptied first. The default price mode and mbIsChaoYiUse then come from
        // preferences (0 and false when unset), replacing any earlier choice. The mode indexes
        // PbQqSJPopWindow.sKjbjTypesSH, so a stored mode must be a valid index of that array.
        getTradePrice().setText("");
        mTradeOrderMgr.mSellWTPriceMode = PbPreferenceEngine.getInstance().getInt("MySettingConfig", "DefaultOrderMode_QH", 0);
        mTradeOrderMgr.mbIsChaoYiUse = PbPreferenceEngine.getInstance().getBoolean("MySettingConfig", "DefaultOrderMode_CHAOYI_QH", false);

        String pricePanTitle = PbQqSJPopWindow.sKjbjTypesSH[mTradeOrderMgr.mSellWTPriceMode];
        mTradeOrderMgr.setPriceEditContent(pricePanTitle, getTradePrice(), board, this);
        updateOrderPriceBtn(false);

        PbStockRecord stkData = mTradeOrderMgr.mOptionData;
        if (stkData == null) {
            // Without a contract both boxes end empty, overriding whatever setPriceEditContent
            // wrote.
            getTradeAmount().setText("");
            getTradePrice().setText("");
        } else {
            // isStockQH's result is passed negated, together with the exchange contract id, to
            // getQihuoDefaultOrderCount.
            boolean isSQH = PbDataTools.isStockQH(stkData.MarketID, stkData.GroupFlag);
            int defaultAmount = PbTradeOrderDefaultCountUtil.getQihuoDefaultOrderCount(mTradeOrderMgr.mOptionData.ExchContractID, !isSQH);
            getTradeAmount().setText(String.valueOf(defaultAmount));
        }
    }

    /**
     * 设置涨跌停信息显示
     *
     * @param opData 如果为空就显示----
     */
    private void updateZDTView(PbStockRecord opData) {
        if (opData == null) {
            getTVUpper().setText("涨停: ----");
            getTVLower().setText("跌停: ----");
        } else {
            // Fields 70 and 71 are shown as given. An empty value falls back to "----", as a null
            // record does for both labels.
            String upper = PbViewTools.getStringByFieldID(opData, 70);
            String lower = PbViewTools.getStringByFieldID(opData, 71);
            if (!TextUtils.isEmpty(upper)) {
                getTVUpper().setText("涨停: " + upper);
            } else {
                getTVUpper().setText("涨停: ----");
            }

            if (!TextUtils.isEmpty(lower)) {
                getTVLower().setText("跌停: " + lower);
            } else {
                getTVLower().setText("跌停: ----");
            }
        }
    }

    /**
     * Caps the match list at 5 visible rows of the pb_trade_search_result_item_height dimension.
     */
    public void setupContractNameHeight() {
        int itemHeight = getResources().getDimensionPixelSize(R.dimen.pb_trade_search_result_item_height);

        getContractName().setMaxShowCount(5);
        getContractName().setItemHeight(itemHeight);
    }

    /**
     * Height left for a pop-up below the header areas. Example at density 3, with a 2340 px
     * display, a 132 px title, a 90 px account strip and a 72 px status bar: 2340-132-90-123-30-72
     * = 1893 px, or 1193 px when a 700 px keyboard is shown. The window manager comes from
     * getActivity, while dp conversion and the status bar use the activity argument.
     */
    public int getPopupHeight(Activity activity,boolean showKeyboard,int keyboardHeight) {
        WindowManager wm = (WindowManager)getActivity().getSystemService(Context.WINDOW_SERVICE);
        int height = wm.getDefaultDisplay().getHeight();
        int titleHeight = getResources().getDimensionPixelSize(R.dimen.pb_public_head_height);
        int statusHeight = getResources().getDimensionPixelSize(R.dimen.pb_new_trade_account_status_height);
        int pbAccountCompleteHeight =  PbViewTools.dip2px(activity, 41.0F);
        int dp10 = PbViewTools.dip2px(activity,10.0F);
        int result = height - titleHeight - statusHeight-pbAccountCompleteHeight-dp10-getStatusBarHeight(activity);
        if(showKeyboard)
            result = result-keyboardHeight;
        PbLog.d("getPopupHeight,result=" + result + ",height=" + height + ",titleBarHeight=" + titleHeight + ",statusHeight=" + statusHeight + ",keyBordHeight=" + keyboardHeight+ ",pbAccountCompleteHeight=" + pbAccountCompleteHeight+ ",margin=" + dp10+ ",statusHeight=" + getStatusBarHeight(activity));
        return result;
    }

    /**
     * Reads the platform's status_bar_height dimension by name. getIdentifier returns 0 when it is
     * not defined, which gives a height of 0.
     */
    public int getStatusBarHeight(Activity activity) {
        int resourceId = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
        int statusBarHeight;
        if (resourceId > 0) {
            statusBarHeight = activity.getResources().getDimensionPixelSize(resourceId);
        } else {
            statusBarHeight = 0;
        }
        PbLog.d("getStatusBarHeight:"+statusBarHeight);
        return statusBarHeight;
    }

    /**
     * Hidden arrows use GONE, so their space is released, unlike the INVISIBLE start that
     * delayedInit sets.
     */
    public void showArrow(boolean isShowUpArrow, boolean isShowDownArrow) {
        pb_market_left_arrow.setVisibility(isShowUpArrow ? View.VISIBLE : View.GONE);
        pb_market_right_arrow.setVisibility(isShowDownArrow ? View.VISIBLE : View.GONE);
    }

    /**
     * 修改默认价格显示和默认数量显示
     *
     * @param board 价格键盘的对象
     */
    public void setCustomerPriceAndVolume(PbTradeOrderCodePriceKeyBoard board) {
        // Applies one pending custom order and then clears it. A non-empty mCustomerPriceType sets
        // the price mode and mbIsChaoYiUse. Mode -1 passes the custom price itself as the title;
        // other modes index sKjbjTypesSH. Without a contract both boxes are emptied.
        if (!TextUtils.isEmpty(mTradeOrderMgr.mCustomerPriceType)) {
            mTradeOrderMgr.mSellWTPriceMode = PbSTD.StringToInt(mTradeOrderMgr.mCustomerPriceType);
            mTradeOrderMgr.mbIsChaoYiUse = mTradeOrderMgr.mCustomerPriceTypeChaoYi;
            String pricePanTitle = "";
            if (mTradeOrderMgr.mSellWTPriceMode == -1) {//价格为实际价格
                pricePanTitle = !TextUtils.isEmpty(mTradeOrderMgr.mCustomerPrice) ? mTradeOrderMgr.mCustomerPrice : "";
            } else {
                pricePanTitle = PbQqSJPopWindow.sKjbjTypesSH[mTradeOrderMgr.mSellWTPriceMode];
            }
            mTradeOrderMgr.setPriceEditContent(pricePanTitle, getTradePrice(), board, this);
            updateOrderPriceBtn(false);
        }
        PbStockRecord stkData = mTradeOrderMgr.mOptionData;
        if (stkData == null) {
            getTradeAmount().setText("");
            getTradePrice().setText("");
        } else {
            // An empty custom amount keeps whatever quantity is already in the box.
            if (!TextUtils.isEmpty(mTradeOrderMgr.mCustomerOrderNum)) {
                getTradeAmount().setText(mTradeOrderMgr.mCustomerOrderNum);
            }
        }
        // Clearing the custom parameters means a second call changes nothing for price or amount.
        mTradeOrderMgr.setCustomerOrderParam("", "", "", false);
    }

    public void setPriceAddAndMinusBtnEnable(boolean enable) {
        getReducePriceBtn().setEnabled(enable);
        getAddPriceBtn().setEnabled(enable);
    }

    public void setAmountAddAndMinusBtnEnable(boolean enable) {
        getReduceAmountBtn().setEnabled(enable);
        getAddAmountBtn().setEnabled(enable);
    }

    public boolean hasTradePrice() {
        return getTradePrice().getText().length() > 0;
    }

    /**
     * Refreshes the screen from the manager's quote; needUpdate false does nothing. A full refresh
     * also resets the name, tags, price and quantity. onlyRefreshPrice keeps the user's inputs and
     * updates only prices. A non-empty amount overrides the default quantity. Quote labels are
     * rewritten on every call that has a record.
     */
    public void updateHQView(boolean needUpdate, String amount, boolean onlyRefreshPrice, PbTradeOrderCodePriceKeyBoard board) {
        if (!needUpdate) {
            return;
        }
        PbStockRecord optionData = mTradeOrderMgr.mOptionData;
        if (optionData != null) {
            if (!onlyRefreshPrice) {
                // Threshold 100 keeps this setText from opening the match list. The touch listener
                // lowers it back to 1 when the user taps the box.
                getContractName().setThreshold(100);
                getContractName().setText(optionData.ContractName);
                // New contract: margin data is requested again, and the letter keyboard is marked
                // for reset on the next tap.
                mTradeOrderMgr.requestBZJ();
                resetKeyBoard = true;
                setTaobaoView(optionData, mTradeOrderMgr.mTbbz);
                updateCloseTodayBtn();
                setTASView(optionData);
                PbTradeDataItem tradeOptionData = mTradeOrderMgr.mTradeOptionData;
                if (tradeOptionData != null) {
                    setSpreadView(tradeOptionData.tradeCode);
                }
            }
        } else if (!onlyRefreshPrice) {
            getContractName().setThreshold(100);
            getContractName().setText("");
            setTaobaoView(null, mTradeOrderMgr.mTbbz);
            setTASView(null);
            setSpreadView(null);
        }
        // Limit labels update on every call and fall back to "----" without a contract.
        updateZDTView(optionData);
        if (optionData != null) {
            if (!onlyRefreshPrice) {
                setInitPriceAndVolume(board);
                // setInitPriceAndVolume has already written the default quantity. A non-empty
                // amount replaces it; otherwise the same default is computed again.
                if (!amount.isEmpty()) {
                    getTradeAmount().setText(amount);
                } else {
                    PbStockRecord stkData = mTradeOrderMgr.mOptionData;
                    boolean isSQH = PbDataTools.isStockQH(stkData.MarketID, stkData.GroupFlag);
                    int defaultAmount = PbTradeOrderDefaultCountUtil.getQihuoDefaultOrderCount(mTradeOrderMgr.mOptionData.ExchContractID, !isSQH);
                    getTradeAmount().setText(String.valueOf(defaultAmount));
                }
                // A new contract starts with FOK off, both in the manager and on the keyboard.
                mTradeOrderMgr.mbFok = false;
                showFOK(false, board);
            } else {
                // A price-only refresh passes true, so button enablement and captions stay as they
                // are.
                updateOrderPriceBtn(onlyRefreshPrice);
            }
        } else {
            // With no contract, updateOrderPriceBtn shows "----" and the default captions.
            updateOrderPriceBtn(onlyRefreshPrice);
        }
        if (optionData != null) {
            mTradeOrderMgr.mPriceDotLen = optionData.PriceDecimal;
            String newPrice = PbViewTools.getStringByFieldID(optionData, 5);
            String newPriceFloating = PbViewTools.getStringByFieldID(optionData, 32);
            // Last price and change are rewritten only when the text differs, and both take the
            // color of field 5. Fields 72, 60, 73 and 61 fill the buy price, buy quantity, sell
            // price and sell quantity labels.
            if (!getLatestPrice().getText().toString().equalsIgnoreCase(newPrice)) {
                getLatestPrice().setText(newPrice);
                getLatestPrice().setTextColor(PbViewTools.getColorByFieldID(optionData, 5));
            }
            if (!getLatestPriceFloating().getText().toString().equalsIgnoreCase(newPriceFloating)) {
                getLatestPriceFloating().setText(newPriceFloating);
                getLatestPriceFloating().setTextColor(PbViewTools.getColorByFieldID(optionData, 5));
            }
            getBuyPrice().setText(PbViewTools.getStringByFieldID(optionData, 72));
            getBuyQuantity().setText(PbViewTools.getStringByFieldID(optionData, 60));
            getSellPrice().setText(PbViewTools.getStringByFieldID(optionData, 73));
            getSellQuantity().setText(PbViewTools.getStringByFieldID(optionData, 61));
        }
    }

    /**
     * Sets captions and prices on the order buttons. isDefaultTextClear false is the full path: it
     * re-enables buttons, picks captions from holding status, sets close-button defaults and
     * redraws quantities. true only refreshes prices, so close texts stay as they were for
     * statuses that carry no price. Without a contract every button reads "----" with default
     * captions.
     */
    public void updateOrderPriceBtn(boolean isDefaultTextClear) {
        if (null == tvBuyPriceOnTheBtn) {
            tvBuyPriceOnTheBtn = (TextView) findViewById(R.id.tv_btn_buy_price);
        }
        if (null == tvSellPriceOnTheBtn) {
            tvSellPriceOnTheBtn = (TextView) findViewById(R.id.tv_btn_sell_price);
        }
        if (null == tvClosePriceOnTheBtn) {
            tvClosePriceOnTheBtn = (TextView) findViewById(R.id.tv_btn_close);
        }
        if (null == tvCloseExtPriceOnTheBtn) {
            tvCloseExtPriceOnTheBtn = (TextView) findViewById(R.id.tv_btn_close_ext);
        }
        if (null == tvTradeMethodBuyBtn) {
            tvTradeMethodBuyBtn = (TextView) findViewById(R.id.tv_trade_method_buy);
        }
        if (null == tvTradeMethodSellBtn) {
            tvTradeMethodSellBtn = (TextView) findViewById(R.id.tv_trade_method_sell);
        }
        if (null == tvTradeMethodCloseBtn) {
            tvTradeMethodCloseBtn = (TextView) findViewById(R.id.tv_trade_method_close);
        }
        if (null == tvTradeMethodCloseExtBtn) {
            tvTradeMethodCloseExtBtn = (TextView) findViewById(R.id.tv_trade_method_close_ext);
        }

        if (mTradeOrderMgr.mOptionData == null) {
            tvBuyPriceOnTheBtn.setText("----");
            tvSellPriceOnTheBtn.setText("----");
            tvClosePriceOnTheBtn.setText("----");
            tvCloseExtPriceOnTheBtn.setText("----");
            tvTradeMethodBuyBtn.setText("买");
            tvTradeMethodSellBtn.setText("卖");
            tvTradeMethodCloseBtn.setText("平");
            tvTradeMethodCloseExtBtn.setText("平");
            return;
        }

        if (null == rlBtnClose) {
            rlBtnClose = (PbRoundColorRelativeLayout) findViewById(R.id.rl_btn_close);
        }
        if (null == rlBtnClose_ext) {
            rlBtnClose_ext = (PbRoundColorRelativeLayout) findViewById(R.id.rl_btn_close_ext);
        }

        // Called before mStatusInCC and mStatusPC are read below.
        mTradeOrderMgr.getCurrentFutureInHoldList();

        //isDefaultTextClear 为false 还原功能键对应的状态
        if (!isDefaultTextClear) {
            setOrderBtnEnable(true);
            setPriceAddAndMinusBtnEnable(true);
            setAmountAddAndMinusBtnEnable(true);
            // The second close button is hidden here and shown again only in the status 3 branch
            // below.
            rlBtnClose_ext.setVisibility(View.GONE);

            int statusInCC = mTradeOrderMgr.mStatusInCC;
            // Status 0 shows plain 买/卖/平. In three-key mode, held positions change the side
            // buttons: 1 or 13 gives 加多/锁仓, 2 or 14 gives 锁仓/加空, and 3 gives 加多/加空; two-key mode
            // keeps 买/卖. Only status 3 with mStatusPC 4 in three-key mode shows the second close
            // button, captioned 平多 and 平空.
            if (statusInCC == 0) {
                tvTradeMethodBuyBtn.setText("买");
                tvTradeMethodSellBtn.setText("卖");
                tvTradeMethodCloseBtn.setText("平");
                tvTradeMethodCloseExtBtn.setText("平");
            } else if (statusInCC == 1 || statusInCC == 13) {
                if (mTradeOrderMgr.mKeysMode == 0) {
                    tvTradeMethodBuyBtn.setText("买");
                    tvTradeMethodSellBtn.setText("卖");
                } else {
                    tvTradeMethodBuyBtn.setText("加多");
                    tvTradeMethodSellBtn.setText("锁仓");
                }
                tvTradeMethodCloseBtn.setText("平");
                tvTradeMethodCloseExtBtn.setText("平");
            } else if (statusInCC == 2 || statusInCC == 14) {
                if (mTradeOrderMgr.mKeysMode == 0) {
                    tvTradeMethodBuyBtn.setText("买");
                    tvTradeMethodSellBtn.setText("卖");
                } else {
                    tvTradeMethodBuyBtn.setText("锁仓");
                    tvTradeMethodSellBtn.setText("加空");
                }
                tvTradeMethodCloseBtn.setText("平");
                tvTradeMethodCloseExtBtn.setText("平");
            } else if (statusInCC == 3) {
                if (mTradeOrderMgr.mKeysMode == 0) {
                    tvTradeMethodBuyBtn.setText("买");
                    tvTradeMethodSellBtn.setText("卖");
                } else {
                    tvTradeMethodBuyBtn.setText("加多");
                    tvTradeMethodSellBtn.setText("加空");
                }

                //期货多空同时持仓
                if (mTradeOrderMgr.mStatusPC == 4) {
                    if(mTradeOrderMgr.getKeyMode()==1){
                        rlBtnClose_ext.setVisibility(View.VISIBLE);
                    }else{
                        rlBtnClose_ext.setVisibility(View.GONE);
                    }
                    tvTradeMethodCloseBtn.setText("平多");
                    tvTradeMethodCloseExtBtn.setText("平空");
                } else {
                    rlBtnClose_ext.setVisibility(View.GONE);
                    tvTradeMethodCloseBtn.setText("平");
                    tvTradeMethodCloseExtBtn.setText("平");
                }
            }
        }

        // TAS state 2 replaces the buy and sell prices with "TAS". The close button reads "无仓位"
        // when mStatusPC is 0.
        if (mTradeOrderMgr.mTASState == 2) {
            tvBuyPriceOnTheBtn.setText("TAS");
            tvSellPriceOnTheBtn.setText("TAS");
            if (mTradeOrderMgr.mStatusPC == 0) {
                tvClosePriceOnTheBtn.setText("无仓位");
            } else {
                tvClosePriceOnTheBtn.setText("TAS");
            }
        } else
            //设置按钮上显示信息
            if (mTradeOrderMgr.mSellWTPriceMode == 0 && !mTradeOrderMgr.mbIsChaoYiUse) {

                // Mode 0 shows field 73 on the buy button and field 72 on the sell button. Mode 2
                // below swaps them, and mode 1 shows field 5 on both. Texts are rewritten only
                // when they change.
                String buyPrice = PbViewTools.getStringByFieldID(mTradeOrderMgr.mOptionData, 73);
                String sellPrice = PbViewTools.getStringByFieldID(mTradeOrderMgr.mOptionData, 72);
                String oldbuyPrice = tvBuyPriceOnTheBtn.getText().toString();
                String oldsellPrice = tvSellPriceOnTheBtn.getText().toString();

                if (!oldbuyPrice.equalsIgnoreCase(buyPrice)) {
                    tvBuyPriceOnTheBtn.setText(buyPrice);
                }
                if (!oldsellPrice.equalsIgnoreCase(sellPrice)) {
                    tvSellPriceOnTheBtn.setText(sellPrice);
                }

                // On the full path the close price starts as "----" for mStatusPC 3 and as "无仓位"
                // otherwise. Statuses 1, 2 and 4 then replace it: 1 copies the buy-button price, 2
                // the sell-button price, and 4 puts the sell price on the close button and the buy
                // price on the second one.
                if (!isDefaultTextClear) {
                    if (mTradeOrderMgr.mStatusPC == 3) {
                        tvClosePriceOnTheBtn.setText("----");
                    } else {
                        tvClosePriceOnTheBtn.setText("无仓位");
                    }
                }

                if (mTradeOrderMgr.mStatusPC == 1) {
                    tvClosePriceOnTheBtn.setText(buyPrice);
                } else if (mTradeOrderMgr.mStatusPC == 2) {
                    tvClosePriceOnTheBtn.setText(sellPrice);
                } else if (mTradeOrderMgr.mStatusPC == 4) {//期货多空同时持仓
                    tvClosePriceOnTheBtn.setText(sellPrice);
                    tvCloseExtPriceOnTheBtn.setText(buyPrice);
                }
            } else if (mTradeOrderMgr.mSellWTPriceMode == 1 && !mTradeOrderMgr.mbIsChaoYiUse) {

                String buyPrice = PbViewTools.getStringByFieldID(mTradeOrderMgr.mOptionData, 5);
                String sellPrice = PbViewTools.getStringByFieldID(mTradeOrderMgr.mOptionData, 5);
                String oldbuyPrice = tvBuyPriceOnTheBtn.getText().toString();
                String oldsellPrice = tvSellPriceOnTheBtn.getText().toString();

                if (!oldbuyPrice.equalsIgnoreCase(buyPrice)) {
                    tvBuyPriceOnTheBtn.setText(buyPrice);
                }
                if (!oldsellPrice.equalsIgnoreCase(sellPrice)) {
                    tvSellPriceOnTheBtn.setText(sellPrice);
                }


                if (!isDefaultTextClear) {
                    if (mTradeOrderMgr.mStatusPC == 3) {
                        tvClosePriceOnTheBtn.setText("----");
                    } else {
                        tvClosePriceOnTheBtn.setText("无仓位");
                    }
                }

                if (mTradeOrderMgr.mStatusPC == 1) {
                    tvClosePriceOnTheBtn.setText(buyPrice);
                } else if (mTradeOrderMgr.mStatusPC == 2) {
                    tvClosePriceOnTheBtn.setText(sellPrice);
                } else if (mTradeOrderMgr.mStatusPC == 4) {//期货多空同时持仓
                    tvClosePriceOnTheBtn.setText(sellPrice);
                    tvCloseExtPriceOnTheBtn.setText(buyPrice);
                }
            } else if (mTradeOrderMgr.mSellWTPriceMode == 2 && !mTradeOrderMgr.mbIsChaoYiUse) {
                String buyPrice = PbViewTools.getStringByFieldID(mTradeOrderMgr.mOptionData, 72);
                String sellPrice = PbViewTools.getStringByFieldID(mTradeOrderMgr.mOptionData, 73);
                String oldbuyPrice = tvBuyPriceOnTheBtn.getText().toString();
                String oldsellPrice = tvSellPriceOnTheBtn.getText().toString();

                if (!oldbuyPrice.equalsIgnoreCase(buyPrice)) {
                    tvBuyPriceOnTheBtn.setText(buyPrice);
                }
                if (!oldsellPrice.equalsIgnoreCase(sellPrice)) {
                    tvSellPriceOnTheBtn.setText(sellPrice);
                }


                if (!isDefaultTextClear) {
                    if (mTradeOrderMgr.mStatusPC == 3) {
                        tvClosePriceOnTheBtn.setText("----");
                    } else {
                        tvClosePriceOnTheBtn.setText("无仓位");
                    }
                }

                if (mTradeOrderMgr.mStatusPC == 1) {
                    tvClosePriceOnTheBtn.setText(buyPrice);
                } else if (mTradeOrderMgr.mStatusPC == 2) {
                    tvClosePriceOnTheBtn.setText(sellPrice);
                } else if (mTradeOrderMgr.mStatusPC == 4) {//期货多空同时持仓
                    tvClosePriceOnTheBtn.setText(sellPrice);
                    tvCloseExtPriceOnTheBtn.setText(buyPrice);
                }
            } else {
                // mbIsChaoYiUse path. Base prices are chosen by mode as in the branches above,
                // then shifted by getPriceByStep with true for the buy side and false for the sell
                // side. An empty buy base shows "--", and "----" is kept unshifted. The sell side
                // keeps "----" too and stays "--" for modes outside 0 to 2.
                if (mTradeOrderMgr.mbIsChaoYiUse) {

                    //超亿交易逻辑
                    String buyPrice = "";
                    String sellPrice = "--";
                    String sellBasePrice;
                    if (mTradeOrderMgr.mSellWTPriceMode == 0) {
                        buyPrice = PbViewTools.getStringByFieldID(mTradeOrderMgr.mOptionData, 73);
                        sellBasePrice = PbViewTools.getStringByFieldID(mTradeOrderMgr.mOptionData, 72);
                    } else if (mTradeOrderMgr.mSellWTPriceMode == 1) {
                        buyPrice = PbViewTools.getStringByFieldID(mTradeOrderMgr.mOptionData, 5);
                        sellBasePrice = PbViewTools.getStringByFieldID(mTradeOrderMgr.mOptionData, 5);
                    } else if (mTradeOrderMgr.mSellWTPriceMode == 2) {
                        buyPrice = PbViewTools.getStringByFieldID(mTradeOrderMgr.mOptionData, 72);
                        sellBasePrice = PbViewTools.getStringByFieldID(mTradeOrderMgr.mOptionData, 73);
                    } else {
                        sellBasePrice = "";
                    }


                    if (buyPrice.isEmpty()) {
                        buyPrice = "--";
                    } else if (!buyPrice.equalsIgnoreCase("----")) {
                        buyPrice = PbViewTools.getPriceByStep(buyPrice, mTradeOrderMgr.mMinPriceStep, true, mTradeOrderMgr.mPriceDotLen);
                    }
                    if (!sellBasePrice.isEmpty()) {
                        if (!sellBasePrice.equalsIgnoreCase("----")) {
                            sellPrice = PbViewTools.getPriceByStep(sellBasePrice, mTradeOrderMgr.mMinPriceStep, false, mTradeOrderMgr.mPriceDotLen);
                        } else {
                            sellPrice = sellBasePrice;
                        }
                    }

                    String oldbuyPrice = tvBuyPriceOnTheBtn.getText().toString();
                    String oldsellPrice = tvSellPriceOnTheBtn.getText().toString();

                    if (!oldbuyPrice.equalsIgnoreCase(buyPrice)) {
                        tvBuyPriceOnTheBtn.setText(buyPrice);
                    }
                    if (!oldsellPrice.equalsIgnoreCase(sellPrice)) {
                        tvSellPriceOnTheBtn.setText(sellPrice);
                    }

                    if (!isDefaultTextClear) {
                        if (mTradeOrderMgr.mStatusPC == 3) {
                            tvClosePriceOnTheBtn.setText("----");
                        } else {
                            tvClosePriceOnTheBtn.setText("无仓位");
                        }
                    }

                    if (mTradeOrderMgr.mStatusPC == 1) {
                        tvClosePriceOnTheBtn.setText(buyPrice);
                    } else if (mTradeOrderMgr.mStatusPC == 2) {
                        tvClosePriceOnTheBtn.setText(sellPrice);
                    } else if (mTradeOrderMgr.mStatusPC == 4) {//期货多空同时持仓
                        tvClosePriceOnTheBtn.setText(sellPrice);
                        tvCloseExtPriceOnTheBtn.setText(buyPrice);
                    }

                } else {
                    // The remaining modes without mbIsChaoYiUse show getPriceEditContent(mMMLB) on
                    // both sides, or "--" when it returns "". Example: mode 3 puts field 70 on
                    // both buttons, mode -1 the typed price, and mode 33 "--". Statuses 1 and 2
                    // copy that price to the close button; status 4 copies it to both close
                    // buttons.
                    String price = "--";
                    String priceEditContent = getPriceEditContent(mTradeOrderMgr.mMMLB);
                    if (!priceEditContent.isEmpty()) {
                        price = priceEditContent;
                    }
                    tvBuyPriceOnTheBtn.setText(price);
                    tvSellPriceOnTheBtn.setText(price);
                    if (!isDefaultTextClear) {
                        if (mTradeOrderMgr.mStatusPC == 3) {
                            tvClosePriceOnTheBtn.setText("----");
                        } else {
                            tvClosePriceOnTheBtn.setText("无仓位");
                        }
                    }

                    if (mTradeOrderMgr.mStatusPC == 1 || mTradeOrderMgr.mStatusPC == 2) {
                        tvClosePriceOnTheBtn.setText(price);
                    } else if (mTradeOrderMgr.mStatusPC == 4) {//期货多空同时持仓
                        tvClosePriceOnTheBtn.setText(price);
                        tvCloseExtPriceOnTheBtn.setText(price);
                    }
                }
            }

        // Close buttons are usable only when mStatusInCC is non-zero. Colors are set after
        // setEnabled because they follow it.
        if (!isDefaultTextClear) {
            rlBtnClose.setEnabled(mTradeOrderMgr.mStatusInCC != 0);
            rlBtnClose.setClickable(mTradeOrderMgr.mStatusInCC != 0);
            setCloseBtnEnableColors();
            rlBtnClose_ext.setEnabled(mTradeOrderMgr.mStatusInCC != 0);
            rlBtnClose_ext.setClickable(mTradeOrderMgr.mStatusInCC != 0);
            setCloseExtBtnEnableColors();
        }
        if (!isDefaultTextClear) {
            // Quantities are redrawn only on the full path; price-only refreshes keep the current
            // labels.
            updateKMSLView(mTradeOrderMgr.mKMSL);
        }
        // The margin label follows the quote on every call, price-only refreshes included.
        showBaozhengJinView(mTradeOrderMgr.mOptionData);
    }

    /**
     * Applies a dialog choice. It stores the item id in mTbbz, asks the manager for margin data
     * again, then redraws the tag, the quantities and the spread banner for the trade code.
     */
    private void setTaobaoSpec(PbSelectionDialog.SelectionItem selectionItem) {
        mTradeOrderMgr.mTbbz = selectionItem.id;
        mTradeOrderMgr.requestBZJ();
        PbLog.d("TaoBao", "on selection dialog tbbz change:" + mTradeOrderMgr.mTbbz);
        setTaobaoView(mTradeOrderMgr.mOptionData, mTradeOrderMgr.mTbbz);
        updateKMSLView(mTradeOrderMgr.mKMSL);
        setSpreadView(mTradeOrderMgr.getTradeStockCode());
    }

    /**
     * Items are 投机 and 保值, plus 套利 only when PbDataTools.isSupportArbitrage accepts the market, in
     * that order.
     */
    private ArrayList<PbSelectionDialog.SelectionItem> getSelectionArray(int marketId) {
        ArrayList<PbSelectionDialog.SelectionItem> selectionItems = new ArrayList<>();

        // 投机 保值
        selectionItems.add(createTaobaoSelectionItem('1'));
        selectionItems.add(createTaobaoSelectionItem('3'));
        // 套利
        if (PbDataTools.isSupportArbitrage(marketId)) {
            selectionItems.add(createTaobaoSelectionItem('2'));
        }
        return selectionItems;
    }

    /**
     * Switches TAS between 2 (on) and 1 (off), enabling the tag only when on. Visibility is
     * decided from the state on entry, before the update below.
     */
    private void changeTAS(boolean on) {
        if (mTradeOrderMgr == null) {
            return;
        }
        if (mTradeOrderMgr.mTASState != 0) {
            tvTAS.setVisibility(View.VISIBLE);
        } else {
            tvTAS.setVisibility(View.GONE);
        }

        if (on) {
            mTradeOrderMgr.mTASState = 2;
            tvTAS.setEnabled(true);
        } else {
            mTradeOrderMgr.mTASState = 1;
            tvTAS.setEnabled(false);
        }
    }
    /**
     * Shows the tag only for a loaded contract with a non-zero TAS state. State 1 gets the
     * unselected look and any other non-zero value the selected look. A null record also resets
     * the state to 0.
     */
    public void setTASView(PbStockRecord optionData){
        if (tvTAS == null)
            tvTAS = getTASTextBtn();
        if(optionData==null){
            mTradeOrderMgr.mTASState = 0;
            tvTAS.setVisibility(View.GONE);
            return;
        }
        if (mTradeOrderMgr != null && mTradeOrderMgr.mTASState != 0) {
            if (mTradeOrderMgr.mTASState == 1) {
                tvTAS.setBackgroundResource(R.drawable.pb_tv_unselect);
                tvTAS.setTextColor(PbThemeManager.getInstance().getColorById("c_1_7"));
            } else {
                tvTAS.setBackgroundResource(R.drawable.pb_tv_selected);
                tvTAS.setTextColor(PbThemeManager.getInstance().getColorById("c_1_1"));
            }
            tvTAS.setVisibility(View.VISIBLE);
        } else {
            tvTAS.setVisibility(View.GONE);
        }
    }

    /**
     * Applies the open/close radio state. Auto mode clears the check, disables the row and its
     * buttons, and shows both dividers, leaving m2Key3CheckModule unchanged. Otherwise the button
     * for mode is checked (open for unknown values) and the row is enabled. The raw mode is stored
     * last, after any listener call that check() triggered.
     */
    public void setTradeManagementMode(int mode) {
        if (rlTransactionDirection == null)
            rlTransactionDirection = (RelativeLayout) findViewById(R.id.rl_transaction_type);

        // Reset first, so that only the close choices below turn the assets flag off.
        setCountKeyboardAssetsModeEnable(true);

        if (mTradeOrderMgr.mbTradeModeAuto) {
            clearCheck(rgTransType);
            rlTransactionDirection.setEnabled(false);
            rlTransactionDirection.setClickable(false);
            setAllTransTypeDividerShown(true);
            setRadioGroupTransTypeStatus(false);
        } else {
            if (mode == 201) {
                rgTransType.check(R.id.rb_open_pos);
                rlTransactionDirection.setEnabled(true);
                rlTransactionDirection.setClickable(true);
                setRadioGroupTransTypeStatus(true);
            } else if (mode == 202) {
                rgTransType.check(R.id.rb_close_pos);
                rlTransactionDirection.setEnabled(true);
                rlTransactionDirection.setClickable(true);
                setRadioGroupTransTypeStatus(true);
                setCountKeyboardAssetsModeEnable(false);
            } else if (mode == 203) {
                rgTransType.check(R.id.rb_close_pos_today);
                rlTransactionDirection.setEnabled(true);
                rlTransactionDirection.setClickable(true);
                setRadioGroupTransTypeStatus(true);
                setCountKeyboardAssetsModeEnable(false);
            } else {
                rgTransType.check(R.id.rb_open_pos);
                rlTransactionDirection.setEnabled(true);
                rlTransactionDirection.setClickable(true);
                setRadioGroupTransTypeStatus(true);
            }
            mTradeOrderMgr.m2Key3CheckModule = mode;
        }
    }

    public boolean getCountKeyboardAssetsModeEnable() {
        return bCountKeyboardAssetsEnable;
    }

    /**
     * In three-key mode the flag is forced true, whatever the argument.
     */
    private void setCountKeyboardAssetsModeEnable(boolean enable) {
        if(isTwoKeyMode()) {
            this.bCountKeyboardAssetsEnable = enable;
        } else {
            this.bCountKeyboardAssetsEnable = true;
        }
    }

    /**
     * Binds rgTransType through its getter before looping over its children.
     */
    private void setRadioGroupTransTypeStatus(boolean enable) {
        getRgTransType();
        for (int i = 0; i < rgTransType.getChildCount(); i++) {
            rgTransType.getChildAt(i).setEnabled(enable);
        }
    }

    /**
     * FOK, FAK and GIS share one image view. Showing one replaces another's icon, and hiding any
     * hides all. The keyboard flag is mirrored only when a keyboard is passed.
     */
    public void showFOK(boolean bOn, PbTradeOrderCodePriceKeyBoard keyboard) {
        if (bOn) {
            getFakFokWrapper().setImageResource(R.drawable.pb_order_fok);
            getFakFokWrapper().setVisibility(View.VISIBLE);
        } else {
            getFakFokWrapper().setVisibility(View.GONE);
        }
        if(keyboard!=null){
            keyboard.setFokSelected(bOn);
        }
    }
    public void showFAK(boolean bOn, PbTradeOrderCodePriceKeyBoard keyboard) {
        if (bOn) {
            getFakFokWrapper().setImageResource(R.drawable.pb_order_fak);
            getFakFokWrapper().setVisibility(View.VISIBLE);
        } else {
            getFakFokWrapper().setVisibility(View.GONE);
        }
        if(keyboard!=null){
            keyboard.setFakSelected(bOn);
        }
    }
    public void showGIS(boolean bOn, PbTradeOrderCodePriceKeyBoard keyboard) {
        if (bOn) {
            getFakFokWrapper().setImageResource(R.drawable.pb_order_gis);
            getFakFokWrapper().setVisibility(View.VISIBLE);
        } else {
            getFakFokWrapper().setVisibility(View.GONE);
        }
        if(keyboard!=null){
            keyboard.setGisSelected(bOn);
        }
    }

    /**
     * True hides the indicator and false shows it.
     */
    public void hideFOKFAK(boolean bOn) {
        // Only toggles visibility and keeps whichever icon was set last.
        if (bOn) {
            getFakFokWrapper().setVisibility(View.GONE);
        } else {
            getFakFokWrapper().setVisibility(View.VISIBLE);
        }
    }

    public ImageView getFakFokWrapper() {
        if (null == ivFokFak) {
            ivFokFak = (ImageView) findViewById(R.id.iv_fok_fak_container);
        }
        return ivFokFak;
    }

    /**
     * Shared indicator for FOK, FAK and GIS, bound by getFakFokWrapper.
     */
    public ImageView ivFokFak;

    /**
     * Dismisses only the pop currently held, then clears the field so later checks see none.
     */
    public void destroyDrawerGuidePop() {
        if (mPbGuidePop != null) {
            mPbGuidePop.dismiss();
            mPbGuidePop = null;
        }
    }

    /**
     * Shows one-time guides for drawer items, each keyed in the "hq_detail_guide" preference
     * group. The flag saved is mPbGuidePop.isShowed(), so a guide that failed to appear is tried
     * again on the next open. Each new pop replaces mPbGuidePop, which afterwards holds only the
     * last one created.
     */
    public void showDrawerGuidePop() {
        if (mActivity == null || mActivity.isFinishing()) {
            return;
        }
        // Key 25 guards the first guide, anchored with offsets of 44 dp and -5 dp.
        boolean isHasSettingOrder = PbPreferenceEngine.
                getInstance().getBoolean("hq_detail_guide", String.valueOf(25), false);
        if (!isHasSettingOrder && !mActivity.isFinishing()) {
            Rect v = getDrawerMenu().getMenuPresetSettingRect();
            mPbGuidePop = new PbGuidePop(mActivity, "pb_trade_menu_preset_setting_img");
            mPbGuidePop.showAtViewDownAlignLeft(mDrawerLayout, v,
                    PbViewTools.dip2px(44.0F), -PbViewTools.dip2px(5.0F));
            PbPreferenceEngine.getInstance().saveBoolean("hq_detail_guide", String.valueOf(25), mPbGuidePop.isShowed());
        }

        boolean isHasGuidePopped = PbPreferenceEngine.
                getInstance().getBoolean("hq_detail_guide", String.valueOf(10), false);
        if (!isHasGuidePopped && !mActivity.isFinishing()) {
            Rect v = getDrawerMenu().getMenuTradeStyleRect();
            mPbGuidePop = new PbGuidePop(mActivity, "pb_trade_guide_menu_trade_style");
            // The key 10 guide is aligned to the right of its item rectangle with no offset,
            // unlike the other two.
            mPbGuidePop.showAtViewDownAlineRight(mDrawerLayout, v, 0, 0);
            PbPreferenceEngine.getInstance().saveBoolean("hq_detail_guide", String.valueOf(10), mPbGuidePop.isShowed());
        }

        // The third guide reads key 25, the flag the first block writes. It therefore appears only
        // if that flag is still false after the first block.
        if (PbGlobalData.getInstance().isVersion2Condition() && !PbGlobalData.getInstance().isTJDTraditionMode()) { // 新版我的条件单引导
            boolean has = PbPreferenceEngine.
                    getInstance().getBoolean("hq_detail_guide", String.valueOf(25), false);
            if (!has && !mActivity.isFinishing()) {
                Rect v = getDrawerMenu().getMenuMyConditionRect();
                mPbGuidePop = new PbGuidePop(mActivity, "pb_trade_menu_conditional_order_style_img");
                mPbGuidePop.showAtViewDownAlignLeft(mDrawerLayout, v,
                        PbViewTools.dip2px(44.0F), -PbViewTools.dip2px(5.0F));
                PbPreferenceEngine.getInstance().saveBoolean("hq_detail_guide", String.valueOf(25), mPbGuidePop.isShowed());
            }
        }
    }

    /**
     * Opens the end-side drawer once mDrawerLayout is bound, preparing the menu before the drawer
     * slides. An already open drawer is left alone.
     */
    public void openDrawer() {
        if (null != mDrawerLayout && !mDrawerLayout.isDrawerOpen(Gravity.END)) {
            if (getDrawerMenu() != null)
                getDrawerMenu().open();
            mDrawerLayout.openDrawer(Gravity.END);
        }
    }

    public Pb_trade_drawer_menu getDrawerMenu() {
        if (tradeDrawerMenu == null) {
            tradeDrawerMenu = (Pb_trade_drawer_menu) findViewById(R.id.pb_newtrade_menu_view);
        }
        return tradeDrawerMenu;
    }

    /**
     * Builds the fund-strip entries from the getWaiPanMoneyWt config; the equity tag and value get
     * c_1_2. A list already cached on the current trade data is reused as is. Otherwise the config
     * holds icount entries named item1 to itemN, each a comma list read by PbSTD.GetValue at
     * positions 1, 2 and 3 as title, first field id and second field id. Unlike initZJConfigData,
     * there is no built-in fallback.
     */
    public void initWaiPanZJConfigData() {
        getEquityTag().setTextColor(PbThemeManager.getInstance().getColorById("c_1_2"));
        getEquity().setTextColor(PbThemeManager.getInstance().getColorById("c_1_2"));
        mZJConfigTexts = new TextView[]{
                getEquityTag(),
                getTvAvailableFundTag(),
                getRiskRateTag(),
        };
        mZJConfigAmounts = new TextView[]{
                getEquity(),
                getTvAvailableFund(),
                getRiskRate(),
        };

        // Parsed entries are cached on the current PbTradeData, so later calls reuse them while
        // that trade data stays current.
        PbTradeData tradeData = PbJYDataManager.getInstance().getCurrentTradeData();
        if (tradeData == null)
            return;
        if (tradeData.m_ZJDataList != null && tradeData.m_ZJDataList.size() > 0) {
            // addAll appends, so the manager's list grows on every call rather than being
            // replaced.
            mTradeOrderMgr.m_ZJDataList.addAll(tradeData.m_ZJDataList);
            return;
        }
        JSONObject config = PbTradeConfigJson.getInstance().getWaiPanMoneyWt();
        if (config != null) {
            // icount is parsed with PbSTD.StringToInt, and items beyond it are not read.
            int icount = PbSTD.StringToInt(config.getAsString("icount"));
            for (int i = 0; i < icount; i++) {
                String zjTag = "item" + (i + 1);
                String zjValue = config.getAsString(zjTag);
                if (TextUtils.isEmpty(zjValue)) {
                    continue;
                }
                // Entries without a title are skipped. Example: "权益,97" yields title 权益 with step
                // value 0 set to 97 and step value 1 left as created.
                String tip = PbSTD.GetValue(zjValue, 1, ',');
                if (tip.isEmpty()) {
                    continue;
                }
                PbTradeZJRecord zjRecord = new PbTradeZJRecord();
                zjRecord.mTitle = tip;
                String fir = PbSTD.GetValue(zjValue, 2, ',');
                if (fir.isEmpty()) {
                    // A title-only entry is kept with both step values as created.
                    tradeData.m_ZJDataList.add(zjRecord);
                    continue;
                }
                zjRecord.mStepVaules[0] = PbSTD.StringToInt(fir);

                String sec = PbSTD.GetValue(zjValue, 3, ',');
                if (sec.isEmpty()) {
                    tradeData.m_ZJDataList.add(zjRecord);
                    continue;
                }
                zjRecord.mStepVaules[1] = PbSTD.StringToInt(sec);
                tradeData.m_ZJDataList.add(zjRecord);
            }
        }
        // The manager receives the freshly parsed list, which may be empty on this path.
        mTradeOrderMgr.m_ZJDataList.addAll(tradeData.m_ZJDataList);
    }

    /**
     * Same parsing as initWaiPanZJConfigData, but against getFutureMoneyWt. When neither the cache
     * nor the config yields entries, three defaults are added with field ids 97, 111 and 345 and 0
     * as the second id.
     */
    public void initZJConfigData() {
        mZJConfigTexts = new TextView[]{
                getEquityTag(),
                getTvAvailableFundTag(),
                getRiskRateTag(),
        };
        mZJConfigAmounts = new TextView[]{
                getEquity(),
                getTvAvailableFund(),
                getRiskRate(),
        };

        PbTradeData tradeData = PbJYDataManager.getInstance().getCurrentTradeData();
        if (tradeData == null)
            return;
        if (tradeData.m_ZJDataList != null && tradeData.m_ZJDataList.size() > 0) {
            mTradeOrderMgr.m_ZJDataList.addAll(tradeData.m_ZJDataList);
            return;
        }
        JSONObject config = PbTradeConfigJson.getInstance().getFutureMoneyWt();
        if (config != null) {
            int icount = PbSTD.StringToInt(config.getAsString("icount"));
            for (int i = 0; i < icount; i++) {
                String zjTag = "item" + (i + 1);
                String zjValue = config.getAsString(zjTag);
                if (TextUtils.isEmpty(zjValue)) {
                    continue;
                }
                String tip = PbSTD.GetValue(zjValue, 1, ',');
                if (tip.isEmpty()) {
                    continue;
                }
                PbTradeZJRecord zjRecord = new PbTradeZJRecord();
                zjRecord.mTitle = tip;
                String fir = PbSTD.GetValue(zjValue, 2, ',');
                if (fir.isEmpty()) {
                    tradeData.m_ZJDataList.add(zjRecord);
                    continue;
                }
                zjRecord.mStepVaules[0] = PbSTD.StringToInt(fir);

                String sec = PbSTD.GetValue(zjValue, 3, ',');
                if (sec.isEmpty()) {
                    tradeData.m_ZJDataList.add(zjRecord);
                    continue;
                }
                zjRecord.mStepVaules[1] = PbSTD.StringToInt(sec);
                tradeData.m_ZJDataList.add(zjRecord);
            }
        }

        // The defaults fill the three rows that updateZJView reads.
        if (tradeData.m_ZJDataList.size() <= 0) {
            // 无配置时使用默认的资金项
            String[] titles = new String[]{
                    "权益",
                    "可用",
                    "风险度"
            };
            int[] firs = new int[]{
                    97,
                    111,
                    345,
            };

            int[] secs = new int[]{
                    0,
                    0,
                    0,
            };

            int count = 3;
            for (int i = 0; i < count; i++) {
                PbTradeZJRecord zjRecord = new PbTradeZJRecord();
                zjRecord.mTitle = titles[i];
                zjRecord.mStepVaules[0] = firs[i];
                zjRecord.mStepVaules[1] = secs[i];
                tradeData.m_ZJDataList.add(zjRecord);
            }
        }
        mTradeOrderMgr.m_ZJDataList.addAll(tradeData.m_ZJDataList);
    }

    /**
     * Renders the fund strip from the manager's mMoney. Row i takes its title and two field ids
     * from entry i of m_ZJDataList, which needs at least as many entries as mZJConfigTexts has.
     * The masking checkbox turns each shown value into "****". No mMoney does nothing; no "data"
     * array shows "--" in all three values.
     */
    public void updateZJView(boolean needDetailRequest) {
        if (mTradeOrderMgr.mMoney == null) {
            return;
        }
        boolean isChecked = false;
        if (cb_mima_display != null){
            isChecked = cb_mima_display.isChecked();
        }

        // Only the first object of the data array is used, and an empty array skips the loop
        // entirely.
        JSONArray zj_array = (JSONArray) mTradeOrderMgr.mMoney.get("data");
        if (zj_array != null) {
            JSONObject zj_json = null;
            if (zj_array.size() > 0) {
                zj_json = (JSONObject) zj_array.get(0);
            }

            if (zj_json != null) {
                boolean needRequest = false;
                for (int i = 0; i < mZJConfigTexts.length; i++) {
                    PbTradeZJRecord zjRecord = mTradeOrderMgr.m_ZJDataList.get(i);
                    mZJConfigTexts[i].setText(zjRecord.mTitle + ":");

                    int fieldId1 = zjRecord.mStepVaules[0];
                    int fieldId2 = zjRecord.mStepVaules[1];
                    // Any row using field 1108 or 1109 marks the data as needing holdings detail,
                    // which is requested after the loop.
                    if (fieldId1 == PbSTD.StringToInt("1108") || fieldId1 == PbSTD.StringToInt("1109")
                            || fieldId2 == PbSTD.StringToInt("1108") || fieldId2 == PbSTD.StringToInt("1109")) {
                        needRequest = true;
                    }
                    // GetFieldValueStringWithBackup receives both ids. A non-empty value is shown
                    // raw for the last row, for field 1107, or when it contains "%"; otherwise it
                    // goes through roundDecimal. An empty value shows "--".
                    String value = PbTradeData.GetFieldValueStringWithBackup(fieldId1, fieldId2, zj_json);
                    if (!TextUtils.isEmpty(value) && mZJConfigAmounts[i] != null) {
                        if (i == mZJConfigAmounts.length - 1) {
                            if (isChecked)
                                mZJConfigAmounts[i].setText("****");
                            else
                                mZJConfigAmounts[i].setText(value);
                            continue;
                        }

                        if (fieldId1 == PbSTD.StringToInt("1107")) {
                            if (isChecked)
                                mZJConfigAmounts[i].setText("****");
                            else
                                mZJConfigAmounts[i].setText(value);
                            continue;
                        }
                        if (value.contains("%")) {
                            if (isChecked)
                                mZJConfigAmounts[i].setText("****");
                            else
                                mZJConfigAmounts[i].setText(value);
                            continue;
                        }
                        if (isChecked)
                            mZJConfigAmounts[i].setText("****");
                        else
                            mZJConfigAmounts[i].setText(PbTradeDetailUtils.roundDecimal(value));
                        continue;
                    }
                    // A missing value view ends the whole update, leaving later rows as they were.
                    if (mZJConfigAmounts[i] == null) {
                        return;
                    }
                    if (isChecked)
                        mZJConfigAmounts[i].setText("****");
                    else
                        mZJConfigAmounts[i].setText("--");
                }

                // Runs only from a call with needDetailRequest false. If detailCCDataAndRequest
                // returns a null or empty list, the fund data is recomputed and the view redrawn
                // once with true, which stops further recursion.
                if (!needDetailRequest && needRequest) {
                    mTradeOrderMgr.mQQCCList = PbTradeDetailUtils.detailCCDataAndRequest();

                    if (mTradeOrderMgr.mQQCCList == null || mTradeOrderMgr.mQQCCList.size() <= 0) {
                        mTradeOrderMgr.updateZJData();
                        updateZJView(true);
                    }
                }
            }
        } else {
            if (isChecked) {
                getEquity().setText("****");
                getTvAvailableFund().setText("****");
                getRiskRate().setText("****");
            } else {
                getEquity().setText("--");
                getTvAvailableFund().setText("--");
                getRiskRate().setText("--");
            }
        }
    }
}
