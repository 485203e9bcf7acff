/*
 * Runs a quick-order panel for futures contracts: a user can place buy, sell and close orders,
 * cancel working orders, and see margin, spread and position hints. The host passes contract and
 * quote data through setIPData. The first such call (or showWindow) inflates the portrait or
 * landscape layout, and onStockChange then resets prices, counts and requests. Order taps pass
 * through validateOrderInput, then position-aware sizing (processZDWT or submitZDWTRecords) and
 * optional confirm dialogs, ending in submitWTRequests, which sends one request or splits
 * oversized quantities onto a single-thread executor. The position totals, closeMode and three
 * reusable order records are shared state that each refresh rebuilds.
 */
package com.galrero.pbmobile.customui.quick;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.galrero.commutils.fileutils.PbLog;
import com.galrero.commutils.fileutils.PbPreferenceEngine;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.hqunit.data.PbCodeInfo;
import com.galrero.hqunit.data.PbNameTableItem;
import com.galrero.hqunit.data.PbStockRecord;
import com.galrero.pbkit.hq.PbHQDataManager;
import com.galrero.pbkit.tradelog.PbLogWriter;
import com.galrero.pbmobile.PbActivityStack;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.PbAlertDialog;
import com.galrero.pbmobile.customui.PbAlertDialogLand;
import com.galrero.pbmobile.customui.PbEditText;
import com.galrero.pbmobile.customui.PbLinearlayout;
import com.galrero.pbmobile.customui.PbQuickTradeCountKeyBoard;
import com.galrero.pbmobile.customui.PbRoundTextView;
import com.galrero.pbmobile.customui.PbTextView;
import com.galrero.pbmobile.customui.PbWaterMark;
import com.galrero.pbmobile.customui.keyboard.PbTradeOrderCodePriceKeyBoard;
import com.galrero.pbmobile.customui.render.PbSwitchStateInterface;
import com.galrero.pbmobile.settings.PbPresetZSZYSpreadManager;
import com.galrero.pbmobile.stockdetail.util.PbStockDetailInterface;
import com.galrero.pbmobile.stockdetail.util.PbTradeUtils;
import com.galrero.pbmobile.trade.PbTradeOrderDefaultCountUtil;
import com.galrero.pbmobile.trade.quick.PbQuickTradeManager;
import com.galrero.pbmobile.trade.reconnect.PbTradeReconnectManager;
import com.galrero.pbmobile.trade.tradedetailpages.datamanager.PbOpenZSHelper;
import com.galrero.pbmobile.trade.tradedetailpages.utils.PbTradeDetailUtils;
import com.galrero.pbmobile.trade.tradedetailpages.utils.PbTradeViewLog;
import com.galrero.pbmobile.utils.PbDelayDoor;
import com.galrero.uimanager.data.PbFutureOption;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.PbRequestItem;
import com.galrero.uimanager.data.PbTradeData;
import com.galrero.uimanager.data.PbTradeJSDManager;
import com.galrero.uimanager.data.PbTradeLocalRecord;
import com.galrero.uimanager.data.PbUser;
import com.galrero.uimanager.data.theme.PbOnThemeChangedListener;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbDataTools;
import com.galrero.uimanager.data.tools.PbHQDefine;
import com.galrero.uimanager.data.tools.PbJYDefine;
import com.galrero.uimanager.data.tools.PbPublicExecutorServices;
import com.galrero.uimanager.data.tools.PbRandomTools;
import com.galrero.uimanager.data.tools.PbTradeConstants;
import com.galrero.uimanager.data.tools.PbViewTools;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

/**
 * Acts both as the panel's own LinearLayout and as the callback target for dialog dismissal, theme
 * changes, quote and position pushes, and orientation-switch state. onClick is empty, so every
 * real tap handler is a lambda or listener attached in initWindow, bindCdClicks or
 * bindFanShouView.
 */
public class PbQuickTradePopWindow extends LinearLayout implements View.OnClickListener, IQTView, DialogInterface.OnDismissListener, PbStockDetailInterface, PbOnThemeChangedListener, PbSwitchStateInterface {
    public static final String TAG = "QuickTrade";
    /**
     * Log tag for messages about the keyboard and price state saved and restored across an
     * orientation switch (initWindow, getSwitchState, onSwitchOver).
     */
    private static final String KEYBOARD_TAG = "QuickTrade-landswitch-";

    /**
     * Host-supplied data source. Most methods dereference it without a null check, so setIPData
     * must run before any button, push or refresh method. Only getPageId, getStockRecord,
     * getDismissListener and onStockChange tolerate it being null.
     */
    public IPQuickTradeData tradeData;
    public View contentView;
    /**
     * Set by refreshMinPriceStep: it starts at 0.01 and is then replaced with the market's value.
     * The price keyboard reads it through the IPPriceData adapter in initPriceKeyBoard when it
     * steps prices.
     */
    public float minPriceStep;

    /**
     * Loaded from preferences by loadTradeStyle. When true, the buy and sell buttons go through
     * submitQuickOrder (automatic netting against opposite positions) and the close button is
     * hidden. When false, they go through submitWithDialog and the close button is shown.
     */
    public boolean isTwoKeyStyle = true;
    public PbTextView buyPriceView;
    public PbTextView sellPriceView;
    public PbEditText countEditText;
    public PbEditText priceEditText;
    public PbTextView buyFieldView;
    public PbTextView sellFieldView;

    public View upLayout;
    public PbTextView sellOffsetView;
    public PbTextView buyOffsetView;

    public PbTextView closeTipView;
    public PbTextView closeFieldView;

    /**
     * Three reusable order records: one for the opening or leftover part, one for normal close and
     * one for close-today. processZDWT and submitZDWTRecords clear and refill them on every order.
     * The portrait three-record confirm dialog sends these fields directly on tap, so a newer
     * order started before that tap changes what is sent.
     */
    public PbTradeLocalRecord mTradeRecordZDWT;
    public PbTradeLocalRecord mTradeRecordZDWTPC;
    public PbTradeLocalRecord mTradeRecordZDWTPJ;
    /**
     * Holding state computed by updateTradeButtons. 0 means no speculative position, 1 means only
     * the buy-closable pair is non-zero, 2 means only the sell-closable pair is non-zero, and 3
     * means both pairs are non-zero. submitCloseOffset and updateCloseTip branch on it.
     */
    public int closeMode = 0;
    public PbAlertDialog alertDialog;
    public PbAlertDialogLand alertDialogLand;

    public Context context;
    public PbLinearlayout sellLayout;
    public PbLinearlayout buyLayout;
    public PbLinearlayout closeLayout;

    public RelativeLayout rl_cd;

    public TextView sellAllCdViewView;
    public TextView buyAllCdViewView;
    public TextView cdView;

    /**
     * mKMSL keeps four results that updatePanKouKMSLView maps from request ids at indices 6 to 9
     * of kmslRequestIds. requestKMSL writes index 6 for the buy request and index 8 for the sell
     * request.
     */
    public int[] mKMSL = new int[4];
    public int[] kmslRequestIds = new int[12];

    /**
     * Working orders of the current contract that can still be cancelled, split by side by
     * loadCdWTLists. They are created in initWindow, which is why the has*CDWT checks guard
     * against null.
     */
    public JSONArray buyCDWTList;
    public JSONArray sellCDWTList;

    public PbQuickTradeCountKeyBoard countKeyBoard;
    public PbQuickTradePriceKeyBoard priceKeyBoard;

    /**
     * Last chosen side ('0' buy, '1' sell) and open/close flag ('0' open, '1' close). The submit
     * methods set them before logging, and submitQuickOrder reads direction to fetch the price.
     */
    public char direction;
    public char openCloseFlag;

    public PbQuickTradeMiniPankou miniPankou;
    public PbBZJLUtil pbBZJLUtil;

    /**
     * Taken from the pbPortrait layout attribute, defaulting to true. It picks the inflated
     * layout, where margin and spread are shown, which confirm dialog is used, and whether the
     * next button is toggled with the keyboards.
     */
    public boolean isPortrait = true;
    /**
     * Created lazily by submitBatchWorker. Because it is a single thread, the split chunks of
     * consecutive oversized orders run one batch after another rather than interleaving.
     */
    public ExecutorService workerThreadForBatch;
    public View cdParentView;

    /**
     * As the submit code reads them, the two *HoldAmount values are quantities a buy order would
     * close and the two *FrozenAmount values are quantities a sell order would close. In each
     * pair, the buy* field is the normal-close part and the sell* field is the close-today part.
     * setInitPriceAndVolume resets all four to zero.
     */
    public int buyHoldAmount = 0;
    public int buyFrozenAmount = 0;
    public int sellHoldAmount = 0;
    public int sellFrozenAmount = 0;

    public TextView fanShouView;
    public PbFanShouTrade fanShouTrade;

    public PbQuickTradeChicangPop chiCangPop;

    /**
     * Set to false when cancelWTList starts sending cancels. Callers set it again through
     * setWTCDSuccessFlag.
     */
    public boolean cancelWTSuccess = true;
    /**
     * Created on the first refreshKMSLAmount call that gets past the connection checks. It gates
     * how often that method posts background work.
     */
    public PbDelayDoor delayDoor;
    public PriceGetter priceGetter;

    /**
     * Returns 0 when no data source is set yet. The page id is used as both owner and receiver on
     * every request, so responses are routed back to this page.
     */
    public int getPageId() {
        if (tradeData != null) {
            return tradeData.getPageId();
        }
        return 0;
    }

    /**
     * Owner id passed to trade requests; the same value as getReceiver.
     */
    private int getOwner() {
        return getPageId();
    }

    /**
     * Receiver id passed to trade requests; the same value as getOwner.
     */
    private int getReceiver() {
        return getPageId();
    }

    /**
     * Code construction path without XML attributes, so isPortrait keeps its default of true.
     */
    public PbQuickTradePopWindow(Context context) {
        this(context, null);
    }


    /**
     * The layout is not inflated here. Inflation waits until setIPData or showWindow calls
     * initWindow, so only the orientation flag and the margin helper are prepared now.
     */
    public PbQuickTradePopWindow(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        if (attrs != null) {
            // Reads the custom PbOrientation styleable to choose between the portrait and
            // landscape layouts later in initWindow.
            TypedArray styleAttr = context.obtainStyledAttributes(attrs,
                    R.styleable.PbOrientation);
            if (styleAttr != null) {
                isPortrait = styleAttr.getBoolean(
                        R.styleable.PbOrientation_pbPortrait, true);
            }
            styleAttr.recycle();
        }
        // Created in the constructor so requestBZJ and updateBZJData work even before the layout
        // exists.
        initBZJUtil();
    }

    /**
     * The adapter reads owner, receiver, code, market and contract info at call time rather than
     * copying them, so the margin helper always sees the contract currently held by tradeData. Its
     * getStockRecord callback dereferences tradeData directly and needs it set.
     */
    private void initBZJUtil() {
        if (pbBZJLUtil == null) {
            pbBZJLUtil = new PbBZJLUtil(new PbBZJLUtil.IPPBZJData() {
                @Override
                public int getOwner() {
                    return PbQuickTradePopWindow.this.getOwner();
                }

                @Override
                public int getReceiver() {
                    return PbQuickTradePopWindow.this.getReceiver();
                }

                @Override
                public String getTradeCode() {
                    return PbQuickTradePopWindow.this.getTradeCode();
                }

                @Override
                public String getMarketCode() {
                    return PbQuickTradePopWindow.this.getTradeMarket();
                }

                @Override
                public PbCodeInfo getStockRecord() {
                    return tradeData.getCodeInfoForTrade();
                }
            });
        }
    }

    /**
     * Attaches the mini order book. It records the book as the parent for the cancel and
     * reverse-trade views, binds those views, then wires the three cancel buttons. This is the
     * only place the cancel clicks are attached: initWindow rebinds the views from cdParentView
     * but adds no cancel listeners.
     */
    public void setPanKouView(PbQuickTradeMiniPankou panKouView) {
        miniPankou = panKouView;
        setCdParentView(panKouView);
        bindCdViews(cdParentView);
        bindFanShouView(miniPankou);
        bindCdClicks();
    }

    /**
     * Only sellAllCdViewView is null-checked; the other two views are assumed to come from the
     * same container. The third argument is just a label written to the cancel log. The
     * cancel-short button passes isAll=true, isBuy=false; the cancel-long button passes
     * isAll=true, isBuy=true; the plain cancel button lets showCancelDialog pick the side.
     */
    private void bindCdClicks() {
        if (sellAllCdViewView != null) {
            sellAllCdViewView.setOnClickListener(v -> showCancelDialog(true, false, "撤空"));
            buyAllCdViewView.setOnClickListener(v -> showCancelDialog(true, true, "撤多"));
            cdView.setOnClickListener(v -> showCancelDialog(false, false, "撤单"));
        }
    }

    /**
     * With a null container nothing changes, so the fields keep any views bound earlier.
     */
    private void bindCdViews(View container) {
        if (container != null) {
            rl_cd = (RelativeLayout) container.findViewById(R.id.rl_cd);
            sellAllCdViewView = (TextView) container.findViewById(R.id.tv_sell_all_cd);
            buyAllCdViewView = (TextView) container.findViewById(R.id.tv_buy_all_cd);
            cdView = (TextView) container.findViewById(R.id.tv_cd);
        }
    }

    /**
     * Tapping the reverse-trade label toggles the holdings popup, which toggleChiCangPop refuses
     * to open when no contract is set.
     */
    private void bindFanShouView(View container) {
        if (container != null) {
            fanShouView = (TextView) container.findViewById(R.id.tv_fanshou);
            if (fanShouView != null) {
                fanShouView.setOnClickListener(v -> toggleChiCangPop(true));
            }
        }
    }

    /**
     * Only stores the container. The views inside it are looked up later by bindCdViews, from
     * setPanKouView, initWindow or updateKCViews.
     */
    public void setCdParentView(View view) {
        cdParentView = view;
    }

    /**
     * One-time setup, called when contentView is still null. The order matters: the style is
     * loaded before the close button's visibility is set, the views are found before listeners are
     * attached, and both keyboards are found before the hide calls, the theme pass and the final
     * log line, which all dereference them.
     */
    private void initWindow(Context context) {

        LayoutInflater inflater = (LayoutInflater) this.context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        if (isPortrait) {
            // Inflating with this as the root attaches the layout to the panel itself, so later
            // findViewById calls on the panel also reach these views.
            contentView = inflater.inflate(R.layout.pb_quick_trade_auto_window, this);
        } else {
            contentView = inflater.inflate(R.layout.pb_quick_trade_auto_window_land,
                    this);
        }

        // Must run before updateCloseWTBtnVisibility below, which reads isTwoKeyStyle.
        loadTradeStyle();

        buyCDWTList = new JSONArray();
        sellCDWTList = new JSONArray();


        upLayout = contentView.findViewById(R.id.pb_quick_trade_up_rl);
        buyOffsetView = (PbTextView) contentView.findViewById(R.id.tv_buy_offset);
        // This listener is replaced by the lambda set further down; the last setOnClickListener
        // call wins. The same happens for the sell offset view.
        buyOffsetView.setOnClickListener(this);
        sellOffsetView = (PbTextView) contentView.findViewById(R.id.tv_sell_offset);
        sellOffsetView.setOnClickListener(this);


        countEditText = (PbEditText) contentView.findViewById(R.id.trade_count);
        priceEditText = (PbEditText) contentView.findViewById(R.id.trade_price);

        sellPriceView = (PbTextView) contentView.findViewById(R.id.tv_sell_price);
        buyPriceView = (PbTextView) contentView.findViewById(R.id.tv_buy_price);


        sellLayout = (PbLinearlayout) contentView
                .findViewById(R.id.sell_layout);
        buyLayout = (PbLinearlayout) contentView.findViewById(R.id.buy_layout);

        // Created up front so the confirm paths can dismiss, clear and reuse one dialog instead of
        // building one per order.
        alertDialog = new PbAlertDialog(this.context).builder();
        updateCloseWTBtnVisibility();

        // The offset buttons first collapse themselves and the keyboards, so a failed validation
        // still leaves the panel tidy. After that the order goes out with a close flag on the buy
        // or sell side.
        buyOffsetView.setOnClickListener(view -> {
            hideOffsetViews();
            hideKeyboards();
            if (!validateOrderInput()) {
                return;
            }
            submitBuyOffset();
        });
        sellOffsetView.setOnClickListener(view -> {
            hideOffsetViews();
            hideKeyboards();
            if (!validateOrderInput()) {
                return;
            }
            submitSellOffset();
        });
        // The sell button opens a short position: a netted quick order in two-key style, or a
        // confirmed plain open in three-key style, as chosen inside submitSellOpen.
        getSellWTBtn().setOnClickListener(view -> {
            hideKeyboards();
            if (!validateOrderInput()) {
                return;
            }
            submitSellOpen();
        });

        // The buy counterpart of the sell button, with the same validate-then-submit order.
        getBuyWTBtn().setOnClickListener(view -> {
            hideKeyboards();

            if (!validateOrderInput()) {
                return;
            }
            submitBuyOpen();
        });

        // The close button does not hide the keyboards. After validation, submitCloseOffset picks
        // the side from closeMode, or shows the offset buttons when both sides are held.
        getCloseWTBtn().setOnClickListener(view -> {
            if (!validateOrderInput()) {
                return;
            }
            submitCloseOffset();
        });


        // Attaches cursor watchers and touch handlers that swap the system keyboard for the
        // panel's own keyboards.
        bindInputListeners(priceEditText, countEditText);

        // The next button only exists in some layouts, and it only dismisses the custom keyboards.
        if (getNextButtonView() != null) {
            getNextButtonView().setOnClickListener(view -> {
                hideCountKeyboard();
                hidePriceKeyboard();
            });
        }

        // The keyboards must be bound before the hide calls, the theme pass and the log below, all
        // of which dereference them.
        initCountKeyBoard();
        initPriceKeyBoard();


        // Binds the cancel views again in case setPanKouView ran before this layout existed.
        bindCdViews(cdParentView);


        bindFanShouView(cdParentView);

        // Start with both keyboards and the offset buttons hidden, whatever the inflated layout's
        // default visibility.
        hideCountKeyboard();
        hidePriceKeyboard();
        hideOffsetViews();

        // Draws the first margin and preset spread hints. Both read tradeData, which is why
        // setIPData assigns it before calling initWindow.
        updateBZJView();
        updateSpreadView();


        // Applies the current theme to the freshly inflated views. It needs contentView and both
        // keyboards, which exist by this point.
        onThemeChanged();

        PbLog.d(KEYBOARD_TAG," initWindow. price mode:"+priceKeyBoard.getPriceMode()+
                " input price:"+getTradePrice().getText().toString()+
                " input count:"+getTradeCount().getText().toString());
    }

    /**
     * Both fields get an end-of-text cursor watcher. Their touch handlers also highlight the
     * touched field's border and clear the other's.
     */
    private void bindInputListeners(EditText priceEditText, EditText countEditText) {

        priceEditText.addTextChangedListener(new TradeTextWatcher(priceEditText, null));
        // Returning true consumes the touch, so the field cannot be edited while there is no
        // contract or when the contract is a TAS contract. Returning false lets the EditText still
        // handle the event.
        priceEditText.setOnTouchListener((view, motionEvent) -> {
            setInputBorder(getPriceEditText(), true);
            setInputBorder(getCountOuterLayout(), false);

            // Without a contract there is nothing to price, so the touch is consumed here.
            if (tradeData.getCodeInfoForTrade() == null) {
                return true; // 要拦截掉
            }

            if (PbHQDefine.STOCK_ATTR.STOCK_TAS == PbDataTools.getStockAttr("",
                    tradeData.getCodeInfoForTrade().ContractID)) {
                // TAS 委托不可编辑价格
                return true; // 要拦截掉
            }


            // The keyboard swap only happens on finger-up, so presses and moves just update the
            // borders.
            if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                // Setting TYPE_NULL and hiding the soft input keeps the system keyboard away, so
                // only the custom price keyboard appears.
                priceEditText.setInputType(InputType.TYPE_NULL);
                priceEditText.setHorizontallyScrolling(false);//设置禁止滚动
                priceEditText.setMaxLines(1);
                PbTradeDetailUtils.hideSoftInputMethod(priceEditText, (Activity) this.context);

                // 价格输入时切换键盘
                priceKeyBoard.setChaoYI();
                showPriceKeyboard();
            }
            return false;
        });


        countEditText.addTextChangedListener(new TradeCountTextWatcher(countEditText, null));
        // Same pattern for the count field. There is no TAS check here, because TAS only locks the
        // price.
        countEditText.setOnTouchListener((view, motionEvent) -> {
            setInputBorder(getPriceEditText(), false);
            setInputBorder(getCountOuterLayout(), true);

            if (tradeData.getCodeInfoForTrade() == null) {
                return true; // 要拦截掉
            }

            // On finger-up, suppress the system keyboard and open the custom count keyboard.
            if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                countEditText.setInputType(InputType.TYPE_NULL);
                PbTradeDetailUtils.hideSoftInputMethod(countEditText, (Activity) this.context);

                // 数量输入时切换键盘
                showCountKeyboard();
                // setInitInputFlag(true) is called after the keyboard is shown, on every touch-up.
                countKeyBoard.setInitInputFlag(true);
            }
            return false;
        });
    }

    private View getNextButtonView() {
        return findViewById(R.id.pb_next_setting);
    }

    /**
     * Hides both custom keyboards. Each button handler calls this before validation runs.
     */
    private void hideKeyboards() {
        hideCountKeyboard();
        hidePriceKeyboard();
    }

    /**
     * Border target for the count field. It is the outer layout around the field rather than the
     * EditText.
     */
    private RelativeLayout getCountOuterLayout() {
        return (RelativeLayout) contentView.findViewById(R.id.pb_trade_quick_count_out_layout);
    }

    /**
     * Chooses one of four border drawables from the selected flag and whether the black theme is
     * active. A null view is ignored.
     */
    private void setInputBorder(View view, boolean selected) {
        if (view != null) {
            if (selected) {
                if (PbThemeManager.getInstance().isBlackTheme()) {
                    view.setBackground(context.getResources()
                            .getDrawable(R.drawable.pb_quick_trade_count_boader_selected_black));
                } else {
                    view.setBackground(context.getResources()
                            .getDrawable(R.drawable.pb_quick_trade_count_boader_selected));
                }
            } else {
                if (PbThemeManager.getInstance().isBlackTheme()) {
                    view.setBackground(context.getResources()
                            .getDrawable(R.drawable.pb_quick_trade_count_boader_normal_black));
                } else {

                    view.setBackground(context.getResources()
                            .getDrawable(R.drawable.pb_quick_trade_count_boader_normal));
                }
            }
        }
    }

    /**
     * The supplier lambda reads countEditText each time it is called, so the keyboard always types
     * into the current field.
     */
    private void initCountKeyBoard() {
        countKeyBoard = contentView.findViewById(R.id.quick_trade_count_keyboard);
        countKeyBoard.setInput(() -> getCountEditText());
    }

    /**
     * The price keyboard pulls its edit field, the minimum price step and the quote through the
     * first adapter. Through the second it calls back to refresh the KMSL amounts and to redraw
     * the button prices after a mode change.
     */
    private void initPriceKeyBoard() {
        priceKeyBoard = contentView.findViewById(R.id.quick_trade_price_keyboard);
        priceKeyBoard.setInput(new PbQuickTradePriceKeyBoard.IPPriceData() {
            @Override
            public EditText getPriceEdit() {
                return getPriceEditText();
            }

            @Override
            public float getMiniPriceStep() {
                return minPriceStep;
            }

            @Override
            public PbStockRecord getStockRecord() {
                return tradeData.getStockRecord();
            }
        }, new PbQuickTradePriceKeyBoard.OPPriceUpdate() {
            @Override
            public void refreshKMSL() {
                PbQuickTradePopWindow.this.refreshKMSLAmount();
            }

            @Override
            public void updatePrice() {
                PbQuickTradePopWindow.this.updatePriceBtn(false);
            }
        });
    }

    private EditText getPriceEditText() {
        return priceEditText;
    }

    private EditText getCountEditText() {
        return countEditText;
    }

    /**
     * The stored int defaults to the global futures trade mode. Only 0 selects two-key style; any
     * other value selects three-key style.
     */
    private void loadTradeStyle() {
        int type = PbPreferenceEngine.getInstance().getInt("MySettingConfig", "ISQHQuickTradeStyle",
                PbGlobalData.getInstance().getDefaultQhTradeMode());
        isTwoKeyStyle = type == 0;
    }

    // 更新三键交易和两键交易的样式
    private void updateCloseWTBtnVisibility() {
        // Called after loadTradeStyle, both on init and from onUIStyleChanged when the setting
        // changes.
        if (isTwoKeyStyle) {
            // 2键的时候不显示平仓
            getCloseWTBtn().setVisibility(View.GONE);
        } else {
            // 3键的时候显示平仓
            getCloseWTBtn().setVisibility(View.VISIBLE);
        }
    }

    /**
     * True when either side has at least one cancellable working order; null lists count as empty.
     */
    public boolean hasCDWT() {
        if ((buyCDWTList != null && buyCDWTList.size() > 0) || (sellCDWTList != null && sellCDWTList.size() > 0)) {
            return true;
        }
        return false;
    }

    /**
     * True when the buy-side list has entries.
     */
    public boolean hasBuyCDWT() {
        return buyCDWTList != null && buyCDWTList.size() > 0;
    }

    /**
     * True only when both the buy and the sell lists have entries.
     */
    public boolean isMultiDireciton() {
        return buyCDWTList != null && buyCDWTList.size() > 0 && sellCDWTList != null
                && sellCDWTList.size() > 0;
    }

    /**
     * True when the sell-side list has entries.
     */
    public boolean hasSellCDWT() {
        return sellCDWTList != null && sellCDWTList.size() > 0;
    }

    /**
     * Panel visibility check used by callers outside this class.
     */
    public boolean isShow() {
        return getVisibility() == VISIBLE;
    }


    /**
     * Lets the host report the outcome of a cancel batch started by cancelWTList, which clears
     * this flag when it begins.
     */
    public void setWTCDSuccessFlag(boolean flag) {
        cancelWTSuccess = flag;
        PbLog.d(TAG, " set cancel wt success return flg:" + flag);
    }

    /**
     * False when there is no quote record. Otherwise it asks PbTradeUtils whether that record's
     * account is logged in.
     */
    private boolean isTradeLoginOk() {
        if (tradeData.getStockRecord() == null) {
            return false;
        }
        return PbTradeUtils.isInLoginState(tradeData.getStockRecord());
    }

    /**
     * Text put in front of every price shown in confirm dialogs. It is currently empty, so prices
     * appear as entered.
     */
    private String getPricePrefix() {
        return "";
    }

    /**
     * Passes the latest quote record to the mini order book, if one is attached.
     */
    private void refreshPankouHQ() {
        if (miniPankou != null) {
            miniPankou.setHQData(tradeData.getStockRecord());
        }
    }

    /**
     * Asks PbTradeUtils whether the contract is flagged as tradable. validateOrderInput and
     * submitDirectWT both refuse orders when it is not.
     */
    private boolean isTradeSupported() {
        return PbTradeUtils.isInTradeListFlag(tradeData.getCodeInfoForTrade());
    }

    /**
     * Market-level flag. It decides whether closes take close-today quantity first
     * (submitZDWTRecords) and whether the no-position tip says close-today first.
     */
    private boolean supportsPingJin() {
        return PbTradeData.IsTradeMarketSupportPingJin(getTradeMarket());
    }

    /**
     * Returns an empty string when there is no contract; callers treat an empty market or code as
     * a reason to stop.
     */
    private String getTradeMarket() {
        if (tradeData.getCodeInfoForTrade() == null) {
            return "";
        }
        return PbTradeUtils.getTradeMarketCode(tradeData.getCodeInfoForTrade());
    }

    /**
     * Trade-side code for the contract, or an empty string without one. For TAS contracts, callers
     * strip the TAS suffix themselves where they need the base code.
     */
    private String getTradeCode() {
        if (tradeData.getCodeInfoForTrade() == null) {
            return "";
        }
        return PbTradeUtils.getTradeStockCode(tradeData.getCodeInfoForTrade());
    }

    /**
     * Null-tolerant accessor for the quote record, used where tradeData may be unset.
     */
    public PbStockRecord getStockRecord() {
        if (tradeData != null) {
            return tradeData.getStockRecord();
        }
        return null;
    }

    /**
     * Returns the host's dismiss listener, or null when no data source is set.
     */
    public DialogInterface.OnDismissListener getDismissListener() {
        if (tradeData != null) {
            return tradeData.getDismissListener();
        }
        return null;
    }

    /**
     * Recomputes the position totals and closeMode from the current account's holdings, and
     * updates the button labels to match. Without a contract, the labels go back to buy, sell and
     * close. Without current trade data, the method returns and leaves everything unchanged.
     */
    private void updateTradeButtons() {

        PbCodeInfo codeInfo = tradeData.getCodeInfoForTrade();
        if (codeInfo == null) {
            getBuyField().setText("买");
            getSellField().setText("卖");
            getCloseField().setText("平");
            return;
        }

        PbTradeData currentTradeData = PbJYDataManager.getInstance().getCurrentTradeData();
        if (currentTradeData == null) {
            return;
        }
        // 根据当前的持仓刷新页面显示，以及点击后的状态
        if (codeInfo != null && PbDataTools.isSPContract(codeInfo.ContractID)) {
            accumulateSPHoldings(currentTradeData);
        } else {
            accumulateHoldings(currentTradeData);
        }

        // Example: a single 2-lot short that is not close-today adds 2 to buyHoldAmount. Only the
        // buy-closable pair is then non-zero, so closeMode becomes 1 and the close label reads
        // close-short. When both pairs are non-zero, the lock-state tip is shown instead.
        if (isNoHolding()) {
            closeMode = 0;
            getBuyField().setText("买");
            getSellField().setText("卖");
            getCloseField().setText("平");
            // The no-position tip says whether closes would take close-today quantity first or
            // oldest first. In modes 1 and 2, updateCloseTip later replaces the tip with a price.
            if (supportsPingJin()) {
                getCloseTip().setText("优先平今");
            } else {
                getCloseTip().setText("先开先平");
            }
        } else if (isOnlyBuyHolding()) {
            closeMode = 1;
            getBuyField().setText("买");
            getSellField().setText("卖");
            getCloseField().setText("平空");
        } else if (isOnlySellHolding()) {
            closeMode = 2;
            getBuyField().setText("买");
            getSellField().setText("卖");
            getCloseField().setText("平多");
        } else {
            closeMode = 3;
            getBuyField().setText("买");
            getSellField().setText("卖");
            getCloseField().setText("平");
            getCloseTip().setText("锁仓状态");
        }
    }

    /**
     * Never returns null, so log builders can concatenate the result directly.
     */
    @Override
    public String getTradePriceString() {
        if (getPriceEditText() != null && getPriceEditText().getText() != null) {
            return getPriceEditText().getText().toString();
        }
        return ""; // 不要输出null
    }

    /**
     * Same null-free contract as getTradePriceString, for the count field.
     */
    @Override
    public String getTradeCountString() {
        if (getCountEditText() != null && getCountEditText().getText() != null) {
            return getCountEditText().getText().toString();
        }
        return ""; // 不要输出null
    }

    /**
     * Alias for the price field, used by validation and logging.
     */
    private EditText getTradePrice() {
        return getPriceEditText();
    }

    private EditText getTradeCount() {
        return getCountEditText();
    }

    /**
     * Flips each of the three views independently, so they only stay in step if they start with
     * the same visibility. initWindow and onStockChange hide all three for that reason.
     */
    private void toggleOffsetViews() {
        if (upLayout != null) {
            if (upLayout.getVisibility() == VISIBLE) {
                upLayout.setVisibility(GONE);
            } else {
                upLayout.setVisibility(VISIBLE);
            }
        }

        if (buyOffsetView.getVisibility() == VISIBLE) {
            buyOffsetView.setVisibility(GONE);
        } else {
            buyOffsetView.setVisibility(VISIBLE);
        }

        if (sellOffsetView.getVisibility() == VISIBLE) {
            sellOffsetView.setVisibility(GONE);
        } else {
            sellOffsetView.setVisibility(VISIBLE);
        }
    }

    /**
     * Hides the offset buttons and their container. Offset taps, init and contract changes all
     * call this.
     */
    private void hideOffsetViews() {
        buyOffsetView.setVisibility(GONE);
        sellOffsetView.setVisibility(GONE);

        if (upLayout != null) {
            upLayout.setVisibility(GONE);
        }
    }

    /**
     * isKongPing receives updatePriceBtn's pricePush flag. The lock-state tip is only rewritten on
     * non-push refreshes. In mode 1 the tip shows the buy price and in mode 2 the sell price,
     * because that is the side a close would use.
     */
    private void updateCloseTip(boolean isKongPing, String buyPrice, String sellPrice) {
        if (!isKongPing && closeMode == 3) {
            getCloseTip().setText("锁仓状态");
        }
        if (closeMode == 1) {
            getCloseTip().setText(buyPrice);
        } else if (closeMode == 2) {
            getCloseTip().setText(sellPrice);
        }
    }

    /**
     * Placeholder prices for quote pushes that arrive while no contract is set.
     */
    public void clearPrices() {
        getBuyPrice().setText("----");
        getSellPrice().setText("----");
        getCloseTip().setText("----");
    }

    // 套利合约的持仓，按两腿持仓中较小的数量统计
    private void accumulateSPHoldings(PbTradeData currentTradeData) {
        // Counts a spread position as the smaller of its two legs' matching sides. Example: leg A
        // has 3 short normal lots and leg B has 5 long normal lots, so buyHoldAmount = min(3, 5) =
        // 3. The totals are reset only after the holdings map and contract are confirmed present.
        // If either is missing, the previous totals stay.
        HashMap infos = currentTradeData.GetHoldStock();
        if (infos == null) {
            return;
        }

        PbCodeInfo codeInfo = tradeData.getCodeInfoForTrade();
        if (codeInfo == null) {
            return;
        }
        buyHoldAmount = 0;
        buyFrozenAmount = 0;
        sellHoldAmount = 0;
        sellFrozenAmount = 0;
        // A missing data array leaves all four totals at zero, as just reset.
        JSONArray items = (JSONArray) infos.get("data");
        if (items != null) {
            String marketCode = getTradeMarket();
            String stockCode = getTradeCode();
            if (TextUtils.isEmpty(marketCode) || TextUtils.isEmpty(stockCode)) {
                return;
            }

            // The TAS suffix is removed first, so the code splits into the same two leg codes as
            // the plain spread.
            boolean isTASStock = PbHQDefine.STOCK_ATTR.STOCK_TAS == PbDataTools.getStockAttr("",
                    tradeData.getCodeInfoForTrade().ContractID);
            if (isTASStock) {
                // TAS 的时候，忽略掉末尾的TAS，进行当成普通合约处理。
                stockCode = PbTradeData.getTradeCodeFromTAS(stockCode);
            }

            // Anything other than exactly two legs ends with all four totals at zero.
            ArrayList<String> codeList = PbDataTools.getTLSepareateCode(stockCode);
            if (codeList == null || codeList.size() != 2) {
                return;
            }

            // Slots per leg: 0 is short normal, 1 is long normal, 2 is short close-today, 3 is
            // long close-today. Field 112 equal to 0 is treated as the long side.
            int[] currentCountA = new int[]{0, 0, 0, 0};
            int[] currentCountB = new int[]{0, 0, 0, 0};
            String aCode = codeList.get(0);
            String bCode = codeList.get(1);

            for (int i = 0; i < items.size(); i++) {
                JSONObject item = (JSONObject) items.get(i);
                String marketcode = item.getAsString("54");
                String stockcode = item.getAsString("63");
                String bz = item.getAsString("119");

                // Only speculative rows for this market and one of the two leg codes are counted.
                if (PbDataTools.isSpeculation(bz)) { // 投机持仓

                    if (marketcode.equalsIgnoreCase(marketCode) && stockcode.equalsIgnoreCase(aCode)) {

                        float kpbz = PbSTD.StringToValue(item.getAsString("112"));
                        int count = PbSTD.StringToInt(item.getAsString("137"));

                        // Rows count as normal close unless the market supports close-today and
                        // field 742 starts with '2'.
                        char pingjin = '1'; // 默认为普通平仓
                        if (PbTradeData.IsTradeMarketSupportPingJin(marketcode)) {
                            String PJFlag = item.getAsString("742");
                            if (PJFlag != null && !PJFlag.isEmpty()) {
                                pingjin = PJFlag.charAt(0);
                            }
                        }

                        if (kpbz == 0) { // 买
                            if (pingjin == '2') { // 今平
                                currentCountA[3] += count;
                            } else { // 普通单
                                currentCountA[1] += count;
                            }
                        } else { // 卖
                            if (pingjin == '2') { // 今平
                                currentCountA[2] += count;
                            } else { // 普通单
                                currentCountA[0] += count;
                            }
                        }

                    } else if (marketcode.equalsIgnoreCase(marketCode) && stockcode.equalsIgnoreCase(bCode)) {

                        float kpbz = PbSTD.StringToValue(item.getAsString("112"));
                        int count = PbSTD.StringToInt(item.getAsString("137"));

                        char pingjin = '1'; // 默认为普通平仓
                        if (PbTradeData.IsTradeMarketSupportPingJin(marketcode)) {
                            String PJFlag = item.getAsString("742");
                            if (PJFlag != null && !PJFlag.isEmpty()) {
                                pingjin = PJFlag.charAt(0);
                            }
                        }

                        if (kpbz == 0) { // 买
                            if (pingjin == '2') { // 今平
                                currentCountB[3] += count;
                            } else { // 普通单
                                currentCountB[1] += count;
                            }
                        } else { // 卖
                            if (pingjin == '2') { // 今平
                                currentCountB[2] += count;
                            } else { // 普通单
                                currentCountB[0] += count;
                            }
                        }
                    }
                }
            }
            // Each total pairs opposite sides of the two legs. For example, buyHoldAmount matches
            // A short with B long, and sellFrozenAmount matches A long today with B short today.
            buyHoldAmount = currentCountA[0] < currentCountB[1] ? currentCountA[0] : currentCountB[1];
            buyFrozenAmount = currentCountA[1] < currentCountB[0] ? currentCountA[1] : currentCountB[0];
            sellHoldAmount = currentCountA[2] < currentCountB[3] ? currentCountA[2] : currentCountB[3];
            sellFrozenAmount = currentCountA[3] < currentCountB[2] ? currentCountA[3] : currentCountB[2];
        }
    }

    /**
     * Sums matching speculative rows for this contract into the four totals. Long rows (field 112
     * equal to 0) go into the frozen pair, because a sell would close them; short rows go into the
     * hold pair. Within each pair, close-today rows go to the sell* field. Example: long 2
     * close-today plus short 3 normal gives sellFrozenAmount 2 and buyHoldAmount 3.
     */
    private void accumulateHoldings(PbTradeData currentTradeData) {
        HashMap infos = currentTradeData.GetHoldStock();
        if (infos == null) {
            return;
        }

        PbCodeInfo codeInfo = tradeData.getCodeInfoForTrade();
        if (codeInfo == null) {
            return;
        }

        // The reset happens after the null checks, so an early return keeps the previous totals.
        buyHoldAmount = 0;
        buyFrozenAmount = 0;
        sellHoldAmount = 0;
        sellFrozenAmount = 0;
        JSONArray items = (JSONArray) infos.get("data");
        if (items != null) {
            String marketCode = getTradeMarket();
            String stockCode = getTradeCode();
            if (TextUtils.isEmpty(marketCode) || TextUtils.isEmpty(stockCode)) {
                return;
            }

            boolean isTASStock = PbHQDefine.STOCK_ATTR.STOCK_TAS == PbDataTools.getStockAttr("",
                    tradeData.getCodeInfoForTrade().ContractID);
            // A TAS contract's positions are held under the base code, so the suffix is stripped
            // before matching.
            if (isTASStock) {
                stockCode = PbTradeData.getTradeCodeFromTAS(stockCode);
            }

            for (int i = 0; i < items.size(); i++) {
                JSONObject item = (JSONObject) items.get(i);
                String marketcode = item.getAsString("54");
                String stockcode = item.getAsString("63");
                String bz = item.getAsString("119");

                if (PbDataTools.isSpeculation(bz)) { // 投机持仓
                    // Matching ignores case on both the market and the code.
                    if (marketcode.equalsIgnoreCase(marketCode) && stockcode.equalsIgnoreCase(stockCode)) {

                        float kpbz = PbSTD.StringToValue(item.getAsString("112"));
                        String holdSize = item.getAsString("137");
                        item.getAsString("7093");

                        char pingjin = '1'; // 默认为普通平仓
                        if (PbTradeData.IsTradeMarketSupportPingJin(marketcode)) {
                            String PJFlag = item.getAsString("742");
                            if (PJFlag != null && !PJFlag.isEmpty()) {
                                pingjin = PJFlag.charAt(0);
                            }
                        }

                        if (kpbz == 0) { // 买
                            if (pingjin == '2') { // 今平
                                sellFrozenAmount += (int) PbSTD.StringToValue(holdSize);
                            } else { // 普通平仓
                                buyFrozenAmount += (int) PbSTD.StringToValue(holdSize);
                            }
                        } else { // 卖
                            if (pingjin == '2') { // 今平
                                sellHoldAmount += (int) PbSTD.StringToValue(holdSize);
                            } else { // 普通平仓
                                buyHoldAmount += (int) PbSTD.StringToValue(holdSize);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * True when all four totals are zero, for example right after setInitPriceAndVolume or when no
     * rows match.
     */
    private boolean isNoHolding() {
        return buyHoldAmount == 0 && buyFrozenAmount == 0 && sellHoldAmount == 0 && sellFrozenAmount == 0;
    }

    /**
     * Only the buy-closable pair has quantity, so a close must be a buy. This gives closeMode 1.
     */
    private boolean isOnlyBuyHolding() {
        return (buyHoldAmount > 0 || sellHoldAmount > 0) && buyFrozenAmount == 0 && sellFrozenAmount == 0;
    }

    /**
     * Only the sell-closable pair has quantity, so a close must be a sell. This gives closeMode 2.
     */
    private boolean isOnlySellHolding() {
        return (buyFrozenAmount > 0 || sellFrozenAmount > 0) && buyHoldAmount == 0 && sellHoldAmount == 0;
    }

    /**
     * True when both pairs hold quantity, the same condition that updateTradeButtons reaches as
     * closeMode 3.
     */
    private boolean hasBothHoldings() {
        return (buyHoldAmount > 0 || sellHoldAmount > 0) && (buyFrozenAmount > 0 || sellFrozenAmount > 0);
    }

    /**
     * The buy-side close reached through the offset buttons. It sets the shared direction fields
     * before logging, so the log records this order's side.
     */
    private void submitBuyOffset() {
        direction = '0';
        openCloseFlag = '1';

        PbLogWriter.getInstance().addLog(
                buildOrderLogText(buyOffsetView)
                        + PbTradeViewLog.createWTLog(getContractName(), getTradePriceString(), direction,
                        openCloseFlag, getTradeCountString()));

        // Markets that support close-today take that quantity first when splitting the close.
        boolean isPingJin = supportsPingJin();

        submitOrderWithCheck(direction, isPingJin);
    }

    /**
     * The sell-side close through the offset buttons, with the same logging order.
     */
    private void submitSellOffset() {
        direction = '1';
        openCloseFlag = '1';

        PbLogWriter.getInstance().addLog(
                buildOrderLogText(sellOffsetView)
                        + PbTradeViewLog.createWTLog(getContractName(), getTradePriceString(), direction,
                        openCloseFlag, getTradeCountString()));

        submitOrderWithCheck(direction, supportsPingJin());
    }

    /**
     * With no position, it shows a notice and stops. Mode 1 closes by buying and mode 2 by
     * selling. Mode 3 holds both sides, so it shows the offset buttons and lets the user pick
     * rather than sending anything.
     */
    private void submitCloseOffset() {
        if (isNoHolding()) {
            new PbAlertDialog(context).builder().setTitle("提示").setCancelable(false)
                    .setMsg("没有该合约的持仓（投机）可平").setCanceledOnTouchOutside(false)
                    .setPositiveButton("确定", new OnClickListener() {
                        @Override
                        public void onClick(View v) {

                        }
                    }).show();
            return;
        } else if (closeMode == 1) {
            direction = '0';
        } else if (closeMode == 2) {
            direction = '1';
        } else if (closeMode == 3) {
            toggleOffsetViews();
            return;
        }

        // Every path that reaches here is a close, so the flag is '1' whatever the side.
        openCloseFlag = '1';


        PbLogWriter.getInstance().addLog(
                buildOrderLogText(getCloseField())
                        + PbTradeViewLog.createWTLog(getContractName(), getTradePriceString(), direction,
                        openCloseFlag, getTradeCountString()));

        submitOrderWithCheck(direction, supportsPingJin());
    }

    /**
     * Checks the price, then compares the entered count with the quantity closable on this side.
     * Example: the user enters 5 but only 3 can be closed. The dialog offers 3, and on confirm
     * submitZDWTRecords still receives 5. Because 5 is at least the closable total, it sends
     * exactly the 3 closable lots.
     */
    private void submitOrderWithCheck(char direction, boolean isPingJin) {
        String price = priceKeyBoard.getPriceEditContent(direction);

        if (checkPriceInvalid(price, direction)) {
            return;
        }

        // A count that does not parse becomes whatever StringToInt returns; validateOrderInput has
        // already required a positive count.
        int score = PbSTD.StringToInt(getTradeCount().getText().toString());

        int currentHoldSize; // 有效持仓

        // A buy close uses the hold pair and a sell close the frozen pair, the same split that
        // accumulateHoldings fills.
        if (direction == '0') {
            currentHoldSize = sellHoldAmount + buyHoldAmount;
        } else {
            currentHoldSize = sellFrozenAmount + buyFrozenAmount;
        }

        if (score > currentHoldSize) {// 实际可平仓手数有变化
            final String message = String.format("手机显示目前仅有%s手持仓可用，是否按照手机显示的手数发送委托",
                    currentHoldSize);
            final String logMsg = String.format("手机显示目前仅有%s手持仓可用，确认按照手机显示的手数发送委托",
                    currentHoldSize);
            new PbAlertDialog(context).builder().setTitle("提示").setMsg(message)
                    .setCancelable(false).setCanceledOnTouchOutside(false)
                    .setPositiveButton("确认", new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            PbLogWriter.getInstance().addLog(logMsg);
                            submitZDWTRecords(price, score, direction, isPingJin);
                        }
                    }).setNegativeButton("取消", new OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            }).show();
        } else {
            submitZDWTRecords(price, score, direction, isPingJin);
        }

    }

    /**
     * Splits one close order into a close-today record and a normal close record, sized from the
     * cached totals. It sends them directly or through a confirm dialog, depending on the confirm
     * setting. Both records share the price, account and seat looked up for the market.
     */
    private void submitZDWTRecords(String price, int score, char direction, boolean isPingJin) {
        String marketCode = getTradeMarket();
        String stockCode = getTradeCode();

        if (TextUtils.isEmpty(marketCode) || TextUtils.isEmpty(stockCode)) {
            return;
        }

        String gdzh = PbJYDataManager.getInstance().getCurrentTradeData()
                .GetGDZHFromMarket(marketCode, "");
        String xwh = PbJYDataManager.getInstance().getCurrentTradeData().GetXWHFromMarket(marketCode);

        // The records are reused between orders, so each one is cleared before being refilled.
        if (mTradeRecordZDWTPC == null) {
            mTradeRecordZDWTPC = new PbTradeLocalRecord();
        }
        mTradeRecordZDWTPC.clear();
        if (mTradeRecordZDWTPJ == null) {
            mTradeRecordZDWTPJ = new PbTradeLocalRecord();
        }
        mTradeRecordZDWTPJ.clear();
        if (mTradeRecordZDWT == null) {
            mTradeRecordZDWT = new PbTradeLocalRecord();
        }
        mTradeRecordZDWT.clear();

        mTradeRecordZDWTPC.mStockCode = stockCode;
        mTradeRecordZDWTPC.mMarketCode = marketCode;
        mTradeRecordZDWTPC.mWTPrice = price;
        // Record flag '1' is the normal close and '2' the close-today, matching the labels in
        // showCloseOrderConfirm. The quantity stays "0" until sizing below.
        mTradeRecordZDWTPC.mKPBZ = '1';
        mTradeRecordZDWTPC.mMMLB = direction;
        mTradeRecordZDWTPC.mGDZH = gdzh;
        mTradeRecordZDWTPC.mXWH = xwh;
        mTradeRecordZDWTPC.mSJType = '0';
        mTradeRecordZDWTPC.mWTSL = "0";

        mTradeRecordZDWTPJ.mStockCode = stockCode;
        mTradeRecordZDWTPJ.mMarketCode = marketCode;
        mTradeRecordZDWTPJ.mWTPrice = price;
        mTradeRecordZDWTPJ.mKPBZ = '2';
        mTradeRecordZDWTPJ.mMMLB = direction;
        mTradeRecordZDWTPJ.mGDZH = gdzh;
        mTradeRecordZDWTPJ.mXWH = xwh;
        mTradeRecordZDWTPJ.mSJType = '0';
        mTradeRecordZDWTPJ.mWTSL = "0";

        // The hold pair serves buy closes and the frozen pair sell closes, with the sell* field as
        // the close-today part.
        int currentPCSize = 0;
        int currentPJSize = 0;
        if (direction == '0') {
            currentPJSize = sellHoldAmount;
            currentPCSize = buyHoldAmount;
        } else {
            currentPJSize = sellFrozenAmount;
            currentPCSize = buyFrozenAmount;
        }

        int vPJ = 0, vPC = 0;
        // Example with 3 close-today and 4 normal lots. When close-today goes first, 5 lots split
        // as 3 today plus 2 normal. Otherwise they split as 4 normal plus 1 today. A count of 7 or
        // more sends exactly 3 and 4.
        if (isPingJin) {// 优先平今
            if (score < currentPJSize + currentPCSize) {
                if (score > currentPJSize) {
                    vPJ = currentPJSize;
                    vPC = score - vPJ;
                } else {
                    vPJ = score;
                    vPC = 0;
                }
            } else {// 按照持仓量处理
                vPJ = currentPJSize;
                vPC = currentPCSize;
            }
        } else {
            if (score < currentPJSize + currentPCSize) {
                if (score > currentPCSize) {
                    vPC = currentPCSize;
                    vPJ = score - vPC;
                } else {
                    vPC = score;
                    vPJ = 0;
                }
            } else {// 按照持仓量处理
                vPJ = currentPJSize;
                vPC = currentPCSize;
            }
        }

        mTradeRecordZDWTPJ.mWTSL = String.valueOf(vPJ);
        mTradeRecordZDWTPC.mWTSL = String.valueOf(vPC);

        // Without confirmation, the close-today record is sent before the normal one, and a record
        // with zero quantity is skipped.
        if (!getTradeConfirm()) {
            // 直接发送委托！
            if ((int) PbSTD.StringToValue(mTradeRecordZDWTPJ.mWTSL) > 0) {
                sendWT(mTradeRecordZDWTPJ);
            }
            if ((int) PbSTD.StringToValue(mTradeRecordZDWTPC.mWTSL) > 0) {
                sendWT(mTradeRecordZDWTPC);
            }
        } else {
            // Reuses the shared dialog: dismiss and clear it, or create it if it is missing, so no
            // earlier content is left behind.
            if (alertDialog != null) {
                alertDialog.dismiss();
            } else {
                alertDialog = new PbAlertDialog(context).builder();
            }
            alertDialog.clear();

            showCloseOrderConfirm();
        }
    }

    /**
     * Builds the confirm dialog for one or two close records. It copies the records first, so the
     * buttons send a snapshot that later orders cannot change. With neither record above zero it
     * returns without showing anything.
     */
    private void showCloseOrderConfirm() {
        PbCodeInfo codeInfo = tradeData.getCodeInfoForTrade();
        if (codeInfo == null) {
            return;
        }

        PbTradeLocalRecord pjRecord = null;
        if ((int) PbSTD.StringToValue(mTradeRecordZDWTPJ.mWTSL) > 0) {
            pjRecord = new PbTradeLocalRecord();
            pjRecord.copy(mTradeRecordZDWTPJ);
        }
        PbTradeLocalRecord pcRecord = null;
        if ((int) PbSTD.StringToValue(mTradeRecordZDWTPC.mWTSL) > 0) {
            pcRecord = new PbTradeLocalRecord();
            pcRecord.copy(mTradeRecordZDWTPC);
        }

        // Labels depend only on each record's side; the close-today record always reads as a
        // close-today.
        String direction_pj = "";
        if (mTradeRecordZDWTPJ.mMMLB == '0') {
            direction_pj = "买入平今";
        } else if (mTradeRecordZDWTPJ.mMMLB == '1') {
            direction_pj = "卖出平今";
        }

        String direction_pc = "";
        if (mTradeRecordZDWTPC.mMMLB == '0') {
            direction_pc = "买入平仓";
        } else if (mTradeRecordZDWTPC.mMMLB == '1') {
            direction_pc = "卖出平仓";
        }

        if (pjRecord == null && pcRecord == null) {
            return;
        }

        // Adds the auto-cancel time line to the dialog when that setting is above zero.
        showTimeReminder();
        final PbTradeLocalRecord finalPjRecord = pjRecord;
        final PbTradeLocalRecord finalPcRecord = pcRecord;
        // Three layouts: only close-today, only normal, or both, where the second record is added
        // as an extra row. In the two-record case the close-today record is sent first.
        if (pjRecord != null && pcRecord == null) {
            alertDialog.setTitle("委托确认")
                    .setOptionInfo(codeInfo.ContractName, codeInfo.ExchContractID,
                            getPricePrefix() + pjRecord.mWTPrice, pjRecord.mWTSL, null)
                    .setOptionJYLX(direction_pj).setCancelable(false)
                    .setCanceledOnTouchOutside(false)
                    .setPositiveButton("确认", new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            PbLogWriter.getInstance().addLog(PbTradeViewLog.createPopWindowClickLog(true));
                            if (finalPjRecord != null) {
                                sendWT(finalPjRecord);
                            }
                        }
                    }).setNegativeButton("取消", new OnClickListener() {
                @Override
                public void onClick(View v) {
                    PbLogWriter.getInstance().addLog(PbTradeViewLog.createPopWindowClickLog(false));
                }
            }).show();
            PbLogWriter.getInstance().addLog(PbTradeViewLog.createPopWindowLog(getContractName(), pjRecord));
        } else if (pjRecord == null && pcRecord != null) {
            alertDialog.setTitle("委托确认")
                    .setOptionInfo(codeInfo.ContractName, codeInfo.ExchContractID,
                            getPricePrefix() + pcRecord.mWTPrice, pcRecord.mWTSL, null)
                    .setOptionJYLX(direction_pc).setCancelable(false)
                    .setCanceledOnTouchOutside(false)
                    .setPositiveButton("确认", new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            PbLogWriter.getInstance().addLog(PbTradeViewLog.createPopWindowClickLog(true));
                            if (finalPcRecord != null) {
                                sendWT(finalPcRecord);
                            }
                        }
                    }).setNegativeButton("取消", new OnClickListener() {
                @Override
                public void onClick(View v) {
                    PbLogWriter.getInstance().addLog(PbTradeViewLog.createPopWindowClickLog(false));
                }
            }).show();
            PbLogWriter.getInstance().addLog(PbTradeViewLog.createPopWindowLog(getContractName(), pcRecord));
        } else {
            alertDialog.setCancelable(false)
                    .setOptionInfo(codeInfo.ContractName, codeInfo.ExchContractID,
                            getPricePrefix() + pjRecord.mWTPrice, pjRecord.mWTSL, null)
                    .setOptionJYLX(direction_pj).setKJFS()
                    .setOptionInfo_fs(codeInfo.ContractName, codeInfo.ExchContractID,
                            getPricePrefix() + pcRecord.mWTPrice, pcRecord.mWTSL)
                    .setOptionJYLX_fs(direction_pc)
                    .setCanceledOnTouchOutside(false)
                    .setPositiveButton("确认", new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            PbLogWriter.getInstance().addLog(PbTradeViewLog.createPopWindowClickLog(true));
                            if (finalPjRecord != null) {
                                sendWT(finalPjRecord);
                            }
                            if (finalPcRecord != null) {
                                sendWT(finalPcRecord);
                            }
                        }
                    }).setNegativeButton("取消", new OnClickListener() {
                @Override
                public void onClick(View v) {
                    PbLogWriter.getInstance().addLog(PbTradeViewLog.createPopWindowClickLog(false));
                }
            }).show();
            PbLogWriter.getInstance().addLog(
                    PbTradeViewLog.createPopWindowLog(getContractName(), pjRecord, pcRecord));
        }
    }

    // 卖出开仓
    private void submitSellOpen() {
        // The open flag '0' is set before logging, so the log line reflects this open order.
        direction = '1';
        openCloseFlag = '0';
        PbLogWriter.getInstance().addLog(
                buildTradeLogText(isTwoKeyStyle, getSellButText()));
        // Two-key style nets against opposite positions through submitQuickOrder. Three-key style
        // sends a plain open after a dialog.
        if (isTwoKeyStyle) {
            submitQuickOrder('1', '0');
        } else {
            submitWithDialog('1', '0', "卖出开仓", "确认卖出开仓");
        }
    }

    /**
     * Returns the buy button's current label for logging, or an empty string when the view is
     * missing.
     */
    private CharSequence getBuyButText() {
        return getBuyField() != null ? getBuyField().getText() : "";
    }

    /**
     * Returns the sell button's current label for logging, or an empty string when the view is
     * missing.
     */
    private CharSequence getSellButText() {
        return getSellField() != null ? getSellField().getText() : "";
    }

    // 买入开仓
    private void submitBuyOpen() {
        // The buy counterpart of submitSellOpen, with the same order of setting fields, logging
        // and routing.
        direction = '0';
        openCloseFlag = '0';
        PbLogWriter.getInstance().addLog(
                buildTradeLogText(isTwoKeyStyle, getBuyButText()));
        if (isTwoKeyStyle) {
            submitQuickOrder('0', '0');
        } else {
            submitWithDialog('0', '0', "买入开仓", "确认买入开仓");
        }
    }

    /**
     * In two-key style a blank is logged in place of the open/close flag, because the final split
     * into close and open parts is only decided later.
     */
    private String buildTradeLogText(boolean isTwoKey, CharSequence info) {
        StringBuilder stringBuilder = new StringBuilder();
        if (isTwoKey) {
            stringBuilder.append("闪电下单两键下单(净仓)：");
        } else {
            stringBuilder.append("闪电下单三键下单：");
        }
        stringBuilder
                .append("点击")
                .append("「" + info + "」")
                .append(", ")
                .append(PbTradeViewLog.createWTLog(getContractName(), getTradePriceString(), direction,
                        isTwoKey ? ' ' : openCloseFlag, getTradeCountString()));
        return stringBuilder.toString();
    }

    /**
     * 即时委托撤单点击事件
     *
     * @param isAll 是否是全撤
     */
    private void showCancelDialog(boolean isAll, boolean isBuy, String tag) {
        // Picks a side and turns that side's working orders into cancel records, then asks for
        // confirmation before cancelling them. With no working orders at all it shows a toast and
        // stops. For the plain cancel button, the buy side wins whenever it has entries.
        boolean isMulti;

        if ((buyCDWTList != null && buyCDWTList.size() > 0)) {
            isMulti = true;
        } else if (sellCDWTList != null && sellCDWTList.size() > 0) {
            isMulti = false;
        } else {
            // 当前可撤委托为零，进行一个提示，并返回
            Toast.makeText(this.context, " 当前合约没有可撤挂单。", Toast.LENGTH_SHORT).show();
            return;
        }

        // For the cancel-all buttons, the requested side overrides the default. An empty requested
        // side shows an error toast instead.
        boolean direction = isMulti;
        if (isAll) {
            direction = isBuy;
            if (isBuy && (buyCDWTList == null || buyCDWTList.size() == 0)) {
                Toast.makeText(this.context, "错误！当前合约没有多单可撤。", Toast.LENGTH_SHORT).show();
                return;
            }
            if (!isBuy && (sellCDWTList == null || sellCDWTList.size() == 0)) {
                Toast.makeText(this.context, "错误！当前合约没有空单可撤。", Toast.LENGTH_SHORT).show();
                return;
            }
        }

        // Copies the chosen list, so a reload of the shared lists while the dialog is open does
        // not change what gets cancelled.
        JSONArray list = new JSONArray();
        final ArrayList<PbTradeLocalRecord> cdList = new ArrayList<PbTradeLocalRecord>();

        if (direction) {
            list.addAll(buyCDWTList);
        } else {
            list.addAll(sellCDWTList);
        }

        for (Object obj : list) {
            JSONObject wt = (JSONObject) obj;

            // Each working order becomes one cancel record holding its code, name, order number,
            // market, seat and status fields.
            PbTradeLocalRecord info = new PbTradeLocalRecord();
            info.mStockCode = wt.getAsString("63");
            info.mStockMC = wt.getAsString("64");
            info.mWTBH = wt.getAsString("65");
            info.mWTSHJ = wt.getAsString("160");

            info.mMarketCode = wt.getAsString("54");

            String strXWH = wt.getAsString("161");
            info.mXWH = PbTradeData.getXWH(info.mMarketCode, strXWH);

            info.mXDXW = wt.getAsString("162");

            info.mWTZT = wt.getAsString("156");
            info.mWTZTMC = wt.getAsString("157");

            // 为确保委托的合约名称正确，需要再次进行单独查询
            StringBuffer sbCode = new StringBuffer();
            StringBuffer sbMarket = new StringBuffer();
            // The displayed name is looked up again in the quote name table. Non-option contracts
            // get their code appended in brackets; options keep the bare name.
            short market = (short) PbTradeData.GetHQMarketAndCodeFromTradeMarketAndCode(
                    info.mMarketCode, info.mStockCode, sbCode, sbMarket);
            String code = sbCode.toString();
            PbNameTableItem item = PbHQDataManager.getInstance().getNameTableItem(market, code);
            if (item != null) {
                boolean isQiQuan = PbDataTools.isStockQHQiQuan(item.MarketID, item.GroupFlag);
                boolean isBondQiQuan = PbDataTools.isStockGZQiQuan(item.MarketID, item.GroupFlag);
                info.mStockMC = item.ContractName;
                if (!isQiQuan && !isBondQiQuan) {
                    info.mStockMC = info.mStockMC + " (" + info.mStockCode + ")";
                }
            }

            // 可撤数量 = 委托数量 - 冻结数量
            info.mWTPrice = wt.getAsString("129");
            // An empty quantity or frozen value counts as 0.
            info.mWTSL = wt.getAsString("130");
            String frozen = wt.getAsString("113");

            int wtsl = 0;
            int fzsl = 0;
            if (null != info.mWTSL) {
                if (info.mWTSL.length() == 0) {
                    info.mWTSL = "0";
                }
                wtsl = (int) PbSTD.StringToValue(info.mWTSL);
            }

            if (null != frozen) {
                if (frozen.length() == 0) {
                    frozen = "0";
                }
                fzsl = (int) PbSTD.StringToValue(frozen);
            }
            // Cancellable quantity is ordered minus frozen, for example 10 - 3 = 7. It is only
            // used for logging here.
            info.mKCSL = PbSTD.IntToString(wtsl - fzsl);
            info.mKZZD = wt.getAsString("44");

            // An empty account field is filled from the market and the order's field 52.
            if (TextUtils.isEmpty(info.mGDZH)) {
                info.mGDZH = PbTradeData.getGDZH(info.mMarketCode, "",
                        wt.getAsString("52"));
            }

            cdList.add(info);
        }

        // The log is written before the dialog, so it records the attempt even if the user then
        // cancels.
        PbLogWriter.getInstance().addLog(
                PbTradeViewLog.createQuickCheDanLog(tag, getContractName(),
                        cdList));

        // The earlier checks make this list non-empty in normal use; the toast covers an empty
        // copy anyway.
        if (cdList.size() == 0) {
            if (direction) {
                Toast.makeText(this.context, "当前合约没有多单可撤。", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(this.context, "当前合约没有空单可撤。", Toast.LENGTH_SHORT).show();
            }
        } else {
            PbLog.d(TAG, " cancel wt direction is" + (direction ? "buy" : " sell"));
            String string = "";
            if (direction) {
                string = "确认对当前合约挂单进行多单全撤操作吗？";
            } else {
                string = "确认对当前合约挂单进行空单全撤操作吗？";
            }

            // The dialog cannot be dismissed by touching outside, so the user must choose confirm
            // or cancel.
            new PbAlertDialog(this.context).builder().setTitle("撤单")
                    .setCancelable(false).setCanceledOnTouchOutside(false).setMsg(string)
                    .setPositiveButton("确认", new OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            PbLogWriter
                                    .getInstance()
                                    .addLog(PbTradeViewLog.createPopWindowClickLog("撤单"));

                            cancelWTList(cdList);
                        }
                    }).setNegativeButton("取消", new OnClickListener() {
                @Override
                public void onClick(View v) {
                    PbLogWriter.getInstance().addLog(
                            PbTradeViewLog.createPopWindowClickLog(false));
                }
            }).show();

            PbLogWriter.getInstance().addLog(PbTradeViewLog.createQCPopWindowLog(true, string, cdList));
        }
    }

    /**
     * Stops when the reconnect manager reports no trade connection. Otherwise the cancel requests
     * are sent on the shared background pool, one per record, each logged under its request id.
     */
    private void cancelWTList(ArrayList<PbTradeLocalRecord> cdList) {
        if (!wtPrehandleTradeConnected()) {
            return;
        }

        // Cleared before any request is sent; the host reports the result through
        // setWTCDSuccessFlag.
        cancelWTSuccess = false;
        PbPublicExecutorServices.getPubService().execute(() -> {
        for (PbTradeLocalRecord info : cdList) {
            // Each cancel gets its own request id, which saveWTLogInfo uses to attach the send log
            // to later replies.
            int requestId = PbJYDataManager.getInstance().Request_WTCD(-1, getOwner(), getReceiver(), info.mWTBH,
                    info.mWTSHJ, info.mGDZH, info.mMarketCode, info.mStockCode, info.mXWH, info.mXDXW,
                    info.mKZZD);

            String name = info.mStockMC;

            // Falls back to the code when the name is empty.
            if (TextUtils.isEmpty(name)) {
                name = info.mStockCode;
            }

            PbTradeViewLog.saveWTLogInfo(requestId,
                    PbTradeViewLog.createCDWTSendLog(name, info.mWTBH));
            try {
                // Spaces requests 100 ms apart on a pooled worker thread, so the UI is not held.
                // Example: 10 orders take about 1 s.
                Thread.sleep(100);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            PbLog.d(TAG, " cancel wt:" + info.contractName + " price:"
                    + info.mWTPrice + " code:" + info.mStockCode + " market:"
                    + info.mMarketCode + " number:" + info.mKCSL);
        }
        });

    }

    /**
     * Reloads the working orders and then redraws the cancel buttons; the views depend on the
     * lists being reloaded first.
     */
    public void updateKC() {
        loadCdWTLists();
        updateKCViews();
    }

    /**
     * Defaults to true, so orders are confirmed unless the user turned this setting off.
     */
    private boolean getTradeConfirm() {
        return PbPreferenceEngine.getInstance().getBoolean("MySettingConfig", "ISQHQuickTradeConfirm", true);
    }

    /**
     * cdView is cast to PbRoundTextView, so the bound view must be of that type. Pressed and
     * normal use the c_6_3 and c_5_31 theme colours.
     */
    private void setCDButtonPressState(boolean isPressed) {
        if (isPressed) {
            ((PbRoundTextView) cdView).setBackgroungColor(PbThemeManager.getInstance().getColorById("c_6_3"));
        } else {
            ((PbRoundTextView) cdView).setBackgroungColor(PbThemeManager.getInstance().getColorById("c_5_31"));
        }

    }

    /**
     * Splits today's cancellable orders for this contract by side. Without trade data or an order
     * list it returns and keeps the old lists.
     */
    private void loadCdWTLists() {
        PbTradeData currentTradeData = PbJYDataManager.getInstance().getCurrentTradeData();
        if (currentTradeData == null) {
            return;
        }
        ArrayList list = currentTradeData.GetDRWT_CD();
        if (list == null) {
            return;
        }

        // The lists are cleared before the code check, so a missing market or code leaves both
        // empty.
        buyCDWTList.clear();
        sellCDWTList.clear();

        String marketCode = getTradeMarket();
        String stockCode = getTradeCode();
        if (TextUtils.isEmpty(marketCode) || TextUtils.isEmpty(stockCode)) {
            return;
        }

        for (int i = 0; i < list.size(); i++) {
            JSONObject item = (JSONObject) list.get(i);
            String marketcode = item.getAsString("54");
            String stockcode = item.getAsString("63");
            String bz = item.getAsString("119");

            if (PbDataTools.isSpeculation(bz) && marketcode.equalsIgnoreCase(marketCode)
                    && stockcode.equalsIgnoreCase(stockCode)) {
                float buyOrSell = PbSTD.StringToValue(item.getAsString("112"));

                // Field 112 equal to 0 goes to the buy list; any other value goes to the sell
                // list.
                if (buyOrSell == 0.0) { // 买
                    buyCDWTList.add(item);
                } else { // 卖
                    sellCDWTList.add(item);
                }
            }
        }
    }

    /**
     * Rebinds the cancel views if they are still missing. Each side's cancel-all button is shown
     * only when that side has orders. The plain cancel button is kept hidden in both branches.
     */
    public void updateKCViews() {
        if (cdView == null) {
            bindCdViews(cdParentView);
        }
        if (cdView == null) {
            return;
        }
        if (!hasCDWT()) {
            cdView.setVisibility(View.GONE);

            buyAllCdViewView.setVisibility(View.GONE);
            sellAllCdViewView.setVisibility(View.GONE);


            setCDButtonPressState(false);
        } else {
            // rl_cd is only made visible here; the no-order branch hides the buttons inside it
            // instead.
            rl_cd.setVisibility(View.VISIBLE);
            cdView.setVisibility(View.GONE);

            if (hasBuyCDWT()) {
                buyAllCdViewView.setVisibility(View.VISIBLE);
            } else {
                buyAllCdViewView.setVisibility(View.GONE);
            }

            if (hasSellCDWT()) {
                sellAllCdViewView.setVisibility(View.VISIBLE);
            } else {
                sellAllCdViewView.setVisibility(View.GONE);
            }

            setCDButtonPressState(true);
        }
    }

    /**
     * Three-key open: it checks the price and then sends one plain open order, either at once or
     * after a confirm dialog. The dialog also lists the preset stop-loss and take-profit spread.
     */
    private void submitWithDialog(char direction, char openClose, String signUp, String tipsTxt) {

        String price = this.priceKeyBoard.getPriceEditContent(direction);

        if (checkPriceInvalid(price, direction)) {
            return;
        }

        PbCodeInfo codeInfo = tradeData.getCodeInfoForTrade();
        if (codeInfo == null) {
            return;
        }

        // isKPFlag is true for opens, which is the only case this method is called for.
        boolean isKPFlag = openClose == '0';
        boolean isBuyFlag = direction == '0';

        // The spread is read once, before the branch, so the dialog text and the flag passed when
        // sending come from the same settings.
        PbPresetZSZYSpreadManager.ZSZYSpread preZSZYSpread = getZSZYSpread(isKPFlag, getTradeCode(), getMinPriceStep());
        // The direct path passes false, so no stop-loss or take-profit follow-up is registered
        // when confirmation is off.
        if (!getTradeConfirm()) {

            // 直接发送委托！
            submitDirectWT(direction, openClose, price, getTradeCount().getText().toString(), false);

        } else {

            // 普通委托确认框
            if (alertDialog != null) {
                // Reuses or creates the shared dialog and clears it, so rows left over from a
                // previous confirm do not appear.
                alertDialog.dismiss();
            } else {
                alertDialog = new PbAlertDialog(context).builder();
            }
            alertDialog.clear();
            showTimeReminder();
            String[] zszyStrings = PbOpenZSHelper.getInstance()
                    .getZSZYDialogString(preZSZYSpread, isBuyFlag);

            // The count is read from the field again on tap rather than captured here, so an edit
            // made while the dialog is open is what gets sent.
            alertDialog.setTitle("委托确认")
                    .setOptionInfo(codeInfo.ContractName, codeInfo.ExchContractID,
                            getPricePrefix() + price, getTradeCount().getText().toString(), null)
                    .setOptionJYLX(signUp).setOptionZS(zszyStrings).setCancelable(false)
                    .setCanceledOnTouchOutside(false).setPositiveButton(tipsTxt, v -> {
                        PbLogWriter.getInstance().addLog(
                                PbTradeViewLog.createPopWindowClickLog(true));

                        submitDirectWT(direction, openClose, price,
                                getTradeCount().getText().toString(), preZSZYSpread != null);
                    }).setNegativeButton("取消", new OnClickListener() {
                @Override
                public void onClick(View v) {
                    PbLogWriter.getInstance().addLog(
                            PbTradeViewLog.createPopWindowClickLog(false));
                }
            }).show();
            PbLogWriter.getInstance().addLog(
                    PbTradeViewLog.createPopWindowLog(getContractName(), zszyStrings,
                            price, String.valueOf('1'), direction, openClose,
                            getTradeCount().getText().toString()));
        }

    }

    /**
     * Refreshes the KMSL amounts in the mini order book. It needs a contract, current trade data
     * and the connection state 1709. It resets the book's display and then queries both sides in
     * the background once usable prices exist.
     */
    public void refreshKMSLAmount() {
        if (tradeData.getCodeInfoForTrade() == null) {
            return;
        }

        PbTradeData currentTradeData = PbJYDataManager.getInstance().getCurrentTradeData();
        if (currentTradeData == null) {
            return;
        }

        if (currentTradeData.mCurrentConnectState != 1709) {
            return;
        }

        PbLog.d("refreshKMSLAmount", " refresh kmsl. contract:");

        if (miniPankou != null) {
            miniPankou.initKMSL();
        }

        // When isDoorOpen() is false the request is dropped. Calls that proceed call setStart(200)
        // before posting work, which limits how often the background query runs.
        if (delayDoor == null) {
            delayDoor = new PbDelayDoor();
        }
        if (!delayDoor.isDoorOpen()) {
            return;
        }


        delayDoor.setStart(200);
        // Polls both keyboard prices every 500 ms while both are "0" or "----", up to 10 times,
        // which is about 5 seconds. Only when both stay unusable (or the contract has gone) does
        // it give up.
        PbPublicExecutorServices.getPubService().execute(() -> {

            // 等待买卖价格有效，最多重试10次
            String priceBuyString = priceKeyBoard.getPriceEditContent('0');
            String priceSellString = priceKeyBoard.getPriceEditContent('1');
            int countTry = 0;
            while ((priceBuyString.equalsIgnoreCase("0") || priceBuyString.equalsIgnoreCase(
                    "----")) &&
                    (priceSellString.equalsIgnoreCase("0") || priceSellString.equalsIgnoreCase(
                            "----")) && countTry < 10) {
                try {
                    Thread.sleep(500);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                priceBuyString = priceKeyBoard.getPriceEditContent('0');
                priceSellString = priceKeyBoard.getPriceEditContent('1');
                countTry++;
            }

            if (countTry >= 10 || tradeData.getCodeInfoForTrade() == null) {
                return;
            }

            // Passing flag '0' makes requestKMSL skip whichever side still has no usable price.
            requestKMSL(priceBuyString, priceSellString, '0');

        });

    }

    // 获得合约的最小跳
    public void refreshMinPriceStep() {
        // Starts at 0.01 so the keyboard has a step even when the market lookup fails. Untradable
        // contracts and missing codes keep that default.
        minPriceStep = 0.01f;
        if (tradeData.getCodeInfoForTrade() == null) {
            return;
        }

        if (!isTradeSupported()) {
            return;
        }

        PbTradeData currentTradeData = PbJYDataManager.getInstance().getCurrentTradeData();
        if (currentTradeData == null) {
            return;
        }

        String marketCode = getTradeMarket();
        String stockcode = getTradeCode();
        if (TextUtils.isEmpty(marketCode) || TextUtils.isEmpty(stockcode)) {
            return;
        }

        // An empty reply keeps 0.01; otherwise the string is parsed as the step.
        String minPrice = currentTradeData.getMiniPrice(marketCode, stockcode);

        if (!TextUtils.isEmpty(minPrice)) {
            minPriceStep = PbSTD.StringToValue(minPrice);
        }

    }

    /**
     * Unlike the minPriceStep field, this comes from the quote record, as a string for the spread
     * settings lookup.
     */
    private String getMinPriceStep() {
        return String.valueOf(PbTradeUtils.getMinPriceStep(tradeData.getStockRecord()));
    }

    /**
     * Delegates to the margin helper, which reads the current contract through the adapter built
     * in initBZJUtil.
     */
    public void requestBZJ() {
        pbBZJLUtil.requestBZJ();
    }

    /**
     * Asks for positions of the current trade connection; results come back to this page through
     * the owner and receiver ids.
     */
    public void requestHoldStock() {
        PbTradeData currentTradeData = PbJYDataManager.getInstance().getCurrentTradeData();
        if (currentTradeData != null) {
            PbJYDataManager.getInstance().Request_HoldStock(currentTradeData.cid, getOwner(), getReceiver(), null, null);
            PbLog.d(TAG, " request hold stock.");
        }
    }

    /**
     * Sends up to two KMSL queries, one per side, and stores their ids at indices 6 and 8 for
     * updatePanKouKMSLView. It needs trade data, a logged-in flag and a contract.
     */
    public void requestKMSL(String buyPrice, String sellPrice, char priceFlag) {
        PbTradeData currentTradeData = PbJYDataManager.getInstance().getCurrentTradeData();
        if (currentTradeData == null) {
            return;
        }
        if (!currentTradeData.mTradeLoginFlag) {
            return;
        }
        if (tradeData.getCodeInfoForTrade() == null) {
            return;
        }

        String marketCode = getTradeMarket();
        String stockCode = getTradeCode();
        String gdzh = currentTradeData.GetGDZHFromMarket(marketCode, "");
        String xwh = currentTradeData.GetXWHFromMarket(marketCode);
        char priceType = PbJYDefine.POBO_TRADE_TC_GFD;
        char saveFlag = PbJYDefine.POBO_TRADE_VC_AV;

        // && binds tighter than ||, so a side is queried when its price is usable, or whenever
        // priceFlag is '1'. Example: buy "----" with flag '0' is skipped; with flag '1' it is
        // sent.
        if (!buyPrice.equalsIgnoreCase("0") && !buyPrice.equalsIgnoreCase("----") || priceFlag == '1') {
            kmslRequestIds[6] = PbJYDataManager.getInstance().Request_KMSL(-1, getOwner(), getReceiver(),
                    marketCode, stockCode, '0', '0', buyPrice, gdzh, xwh, 0, priceFlag, '2', priceType,
                    saveFlag, null, null);
        }
        if (!sellPrice.equalsIgnoreCase("0") && !sellPrice.equalsIgnoreCase("----") || priceFlag == '1') {
            kmslRequestIds[8] = PbJYDataManager.getInstance().Request_KMSL(-1, getOwner(), getReceiver(),
                    marketCode, stockCode, '1', '0', sellPrice, gdzh, xwh, 0, priceFlag, '2', priceType,
                    saveFlag, null, null);
        }
    }

    /**
     * Returns 0, which hides the margin view, when the helper or keyboard is missing or the latest
     * price is the empty placeholder.
     */
    private int getBZJ() {
        if (pbBZJLUtil == null || priceKeyBoard == null) {
            return 0;
        }

        // 最新价没有值的话，返回0.
        String price = PbViewTools.getStrNowPriceWithBasePrice(5, getStockRecord());
        if (price.equals(PbViewTools.VIEW_DEFAULT_EMPTY_PRICE))
            return 0;

        return pbBZJLUtil.getBZJ(price, null);
    }

    /**
     * Passes the reply to the margin helper. The view is redrawn only while the panel is visible;
     * onStockChange and showWindow redraw it later otherwise.
     */
    public void updateBZJData(JSONObject data, int requestCode) {
        if (pbBZJLUtil != null) {
            pbBZJLUtil.updateBZJData(data, requestCode);

            if (getVisibility() == View.VISIBLE) {
                updateBZJView();
            }
        }

    }

    /**
     * A non-zero margin is shown in the mini order book in portrait, or in the landscape margin
     * row. Zero hides the portrait view and makes the landscape row INVISIBLE, so it keeps its
     * space.
     */
    private void updateBZJView() {
        if (contentView == null)
            return;

        int bzj = getBZJ();
        if (bzj != 0) {
            if (isPortrait) {
                if (miniPankou != null) {
                    miniPankou.setDWBZJView(String.valueOf(bzj));
                }
            } else {
                if (contentView.findViewById(R.id.pb_baozhengjin_rl_land) != null) {
                    contentView.findViewById(R.id.pb_baozhengjin_rl_land).setVisibility(VISIBLE); // show
                    if (contentView.findViewById(R.id.baozhengjin_tv) != null) {
                        ((TextView) contentView.findViewById(R.id.baozhengjin_tv))
                                .setText(String.valueOf(bzj));
                    }
                }
            }
        } else {
            if (isPortrait) {
                if (miniPankou != null) {
                    miniPankou.hideDWBZJView();
                }
            } else {
                if (contentView.findViewById(R.id.pb_baozhengjin_rl_land) != null) {
                    contentView.findViewById(R.id.pb_baozhengjin_rl_land).setVisibility(INVISIBLE);
                }
            }
        }

    }

    /**
     * In landscape, the next button is hidden along with the keyboard.
     */
    private void hideCountKeyboard() {
        if (null != countKeyBoard) {
            countKeyBoard.hideKeyboard();
        }
        if (!isPortrait && getNextButtonView() != null) {
            getNextButtonView().setVisibility(View.GONE);
        }
    }

    /**
     * Same as hideCountKeyboard, for the price keyboard.
     */
    private void hidePriceKeyboard() {
        if (null != priceKeyBoard) {
            priceKeyBoard.hideKeyBoard();
        }
        if (!isPortrait && getNextButtonView() != null) {
            getNextButtonView().setVisibility(View.GONE);
        }
    }

    /**
     * Hides the price keyboard first, so at most one custom keyboard is open at a time.
     */
    private void showCountKeyboard() {
        if (priceKeyBoard != null) {
            priceKeyBoard.hideKeyBoard();
        }
        if (null != countKeyBoard) {
            countKeyBoard.showKeyboard();
        }
        if (!isPortrait && getNextButtonView() != null) {
            getNextButtonView().setVisibility(View.VISIBLE);
        }
    }

    /**
     * Mirror of showCountKeyboard: the count keyboard closes before the price keyboard opens.
     */
    private void showPriceKeyboard() {
        if (countKeyBoard != null) {
            countKeyBoard.hideKeyboard();
        }

        if (null != priceKeyBoard) {
            priceKeyBoard.showKeyBoard();
        }
        if (!isPortrait && getNextButtonView() != null) {
            getNextButtonView().setVisibility(View.VISIBLE);
        }

    }

    private boolean isWindowVisible() {
        return getVisibility() == View.VISIBLE;
    }

    /**
     * Lazy lookups that cache the view on first use. They need contentView, so they only work
     * after initWindow.
     */
    private TextView getBuyPrice() {
        if (buyPriceView == null) {
            buyPriceView = (PbTextView) contentView.findViewById(R.id.tv_buy_price);
        }
        return buyPriceView;
    }

    private TextView getSellPrice() {
        if (sellPriceView == null) {
            sellPriceView = (PbTextView) contentView.findViewById(R.id.tv_sell_price);
        }

        return sellPriceView;
    }

    private TextView getBuyField() {
        if (buyFieldView == null) {
            buyFieldView = (PbTextView) contentView.findViewById(R.id.tv_buy_field);
        }
        return buyFieldView;
    }

    private TextView getSellField() {
        if (sellFieldView == null) {
            sellFieldView = (PbTextView) contentView.findViewById(R.id.tv_sell_field);
        }
        return sellFieldView;
    }

    private TextView getCloseTip() {
        if (closeTipView == null) {
            closeTipView = (PbTextView) contentView.findViewById(R.id.tv_offset_tip);
        }
        return closeTipView;
    }

    private TextView getCloseField() {
        if (closeFieldView == null) {
            closeFieldView = (PbTextView) contentView.findViewById(R.id.tv_offset_field);
        }

        return closeFieldView;
    }

    /**
     * Lazy lookups for the three order buttons, cached like the text views above.
     */
    private View getBuyWTBtn() {
        if (buyLayout == null) {
            buyLayout = (PbLinearlayout) contentView.findViewById(R.id.buy_layout);
        }
        return buyLayout;
    }

    private View getSellWTBtn() {
        if (sellLayout == null) {
            sellLayout = (PbLinearlayout) contentView.findViewById(R.id.sell_layout);
        }
        return sellLayout;
    }

    private View getCloseWTBtn() {
        if (closeLayout == null) {
            closeLayout = (PbLinearlayout) contentView.findViewById(R.id.offset_layout);
        }
        return closeLayout;
    }

    /**
     * Uses alertDialog without a null check; callers create it first.
     */
    private void showTimeReminder() {

        int time = getZDCDTime();
        if (time > 0) {
            alertDialog.setTimeReminder(PbSTD.IntToString(time));
        }
    }

    /**
     * Landscape variant that skips the reminder when the landscape dialog does not exist.
     */
    private void showLandTimeReminder() {
        int time = getZDCDTime();
        if (time > 0 && alertDialogLand != null) {
            alertDialogLand.setTimeReminder(PbSTD.IntToString(time));
        }
    }

    /**
     * Seconds for the auto-cancel reminder; the default 0 means no reminder is shown.
     */
    private int getZDCDTime() {
        return PbPreferenceEngine.getInstance().getInt("MySettingConfig", "KJFS_ZDCD_TIME_QH_NEW", 0);
    }

    /**
     * Short toast helper.
     */
    private void showToast(String info) {
        Toast.makeText(context, info, Toast.LENGTH_SHORT).show();
    }

    /**
     * Keeps the cursor after the last character on every change, so the keyboard appends rather
     * than inserting mid-text. The inputWarn argument is not stored.
     */
    public class TradeTextWatcher implements TextWatcher {

        public final EditText editText;

        public TradeTextWatcher(EditText editText, TextView inputWarn) {
            this.editText = editText;
        }

        @Override
        public void afterTextChanged(Editable editable) {
            // For example, after the text becomes "3512", the selection is set to 4.
            int selectionStart = editText.getText().length();
            editText.setSelection(selectionStart);
        }

        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }
    }

    /**
     * Count-field twin of TradeTextWatcher with the same cursor-at-end behaviour.
     */
    public class TradeCountTextWatcher implements TextWatcher {

        public final EditText editText;

        public TradeCountTextWatcher(EditText editText, TextView inputWarn) {
            this.editText = editText;
        }

        @Override
        public void afterTextChanged(Editable editable) {
            int selectionStart = editText.getText().length();
            editText.setSelection(selectionStart);
        }

        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        private void checkCountLimit(Editable s) {
            if (!TextUtils.isEmpty(s)) {
                int selectionStart = this.editText.getText().length();
                try {
                    int input = Integer.parseInt(s.toString());
                    if (input > 100000) {
                        showToast("请输入范围在0-100000之间的整数");
                        this.editText.setText(this.editText.getText().subSequence(0,
                                selectionStart - 1));
                        this.editText.setSelection(selectionStart - 1);
                    } else {
                        this.editText.setSelection(selectionStart);
                    }
                } catch (Exception e) {
                    this.editText.setText("1");
                }
            }
        }
    }

    /**
     * Checks shared by every order button, in order: trade login, tradability, a non-empty price,
     * and a count above zero. Each failure shows its own dialog and returns false. Only after all
     * checks pass are the online time reset and the missing-statement check triggered.
     */
    private boolean validateOrderInput() {
        if (!isTradeLoginOk()) {
            new PbAlertDialog(context).builder().setTitle("提示").setMsg("该户已退出交易登录")
                    .setCancelable(false).setCanceledOnTouchOutside(false)
                    .setPositiveButton("确认", view -> {
                    }).show();
            return false;
        }

        if (!isTradeSupported()) {
            new PbAlertDialog(context).builder().setTitle("提示").setMsg("该合约暂不支持交易")
                    .setCancelable(false).setCanceledOnTouchOutside(false)
                    .setPositiveButton("确认", view -> {
                    }).show();
            return false;
        }

        PbJYDataManager.getInstance().resetOnlineTime();

        String price = getTradePrice().getText().toString();
        PbLog.d(TAG, " price type string:" + price);

        // Records price statistics before the empty check, so empty submissions are counted too.
        PbTradeViewLog.addPriceStatics(context, price);

        if (price.isEmpty()) {
            new PbAlertDialog(context).builder().setTitle("提示")
                    .setMsg("请输入委托价格").setCancelable(false)
                    .setCanceledOnTouchOutside(false)
                    .setPositiveButton("确认", view -> {

                    }).show();
            return false;
        }

        String count = getTradeCount().getText().toString();
        // "0", a negative number or text that does not parse as a positive int all fail here.
        if (TextUtils.isEmpty(count) || PbSTD.StringToInt(count) <= 0) {

            new PbAlertDialog(context).builder().setTitle("提示")
                    .setMsg("请输入有效委托数量").setCancelable(false)
                    .setCanceledOnTouchOutside(false)
                    .setPositiveButton("确认", view -> {

                    }).show();
            return false;

        }

        PbTradeJSDManager.getInstance().checkMissingJSD(null);

        return true;
    }


    /**
     * Only price modes 0, 1 and 2 are checked; other modes, including -1 and the TAS mode 33,
     * always pass. Within those modes, an empty price, one containing "--" or the string of
     * -999999999 shows a mode-specific error and returns true.
     */
    private boolean checkPriceInvalid(String price, char direction) {

        int priceMode = priceKeyBoard.getPriceMode();

        if (priceMode == 0 || priceMode == 2 || priceMode == 1) {

            // 价格错误的判断
            if ((TextUtils.isEmpty(price) || price.contains("--") || price.equalsIgnoreCase(
                    PbSTD.IntToString(-999999999)))) {
                String msg = PbTradeDetailUtils.getTradePriceErrorMsg(priceMode, direction);
                new PbAlertDialog(context).builder().setTitle("提示").setMsg(msg)
                        .setCancelable(false).setCanceledOnTouchOutside(false).setPositiveButton(
                                "确认", new OnClickListener() {
                                    @Override
                                    public void onClick(View v) {

                                    }
                                }).show();
                return true;
            }
        }

        return false;
    }

    /**
     * Builds one plain order record and sends it without netting or splitting into close parts.
     * Oversized counts are still split by submitWTRequests.
     */
    private void submitDirectWT(char direction, char openClose, String price, String count, boolean useZSZY) {
        if (tradeData.getCodeInfoForTrade() == null) {
            return;
        }

        if (!isTradeSupported()) {
            return;
        }

        String marketCode = getTradeMarket();
        String stockCode = getTradeCode();
        String gdzh = PbJYDataManager.getInstance().getCurrentTradeData()
                .GetGDZHFromMarket(marketCode, "");
        String xwh = PbJYDataManager.getInstance().getCurrentTradeData().GetXWHFromMarket(marketCode);

        PbTradeLocalRecord info = new PbTradeLocalRecord();
        info.mMarketCode = marketCode;
        info.mStockCode = stockCode;
        info.mGDZH = gdzh;
        info.mXWH = xwh;
        info.mMMLB = direction;
        info.mKPBZ = openClose;
        info.mWTSL = count;
        info.mWTPrice = price;
        info.mSJType = '0';
        info.mBDFlag = 0;
        submitWTRequests(info, false, useZSZY);
    }

    /**
     * Shows the keyboard's current buy and sell prices on the buttons, with "--" for empty prices
     * and "TAS" for TAS contracts. Then it updates the close tip.
     */
    public void updatePriceBtn(boolean pricePush) {
        PbCodeInfo codeInfo = tradeData.getCodeInfoForTrade();

        if (codeInfo == null) {
            getBuyPrice().setText("--");
            getSellPrice().setText("--");
            getCloseTip().setText("--");
            return;
        }

        String buyPrice = priceKeyBoard.getPriceEditContent('0');
        if (buyPrice.isEmpty()) {
            buyPrice = "--";
        }

        String sellPrice = priceKeyBoard.getPriceEditContent('1');
        if (sellPrice.isEmpty()) {
            sellPrice = "--";
        }

        // tas 则都显示TAS
        if (PbHQDefine.STOCK_ATTR.STOCK_TAS == PbDataTools.getStockAttr("",
                tradeData.getCodeInfoForTrade().ContractID)) {
            buyPrice = "TAS";
            sellPrice = "TAS";
        }

        setTextIfChanged(getBuyPrice(), buyPrice);
        setTextIfChanged(getSellPrice(), sellPrice);

        // Quote pushes pass true, so the lock-state tip is not rewritten on every tick.
        updateCloseTip(pricePush, buyPrice, sellPrice);
    }

    /**
     * Without a contract the count shows "--"; otherwise the per-contract default count is used.
     */
    private void refreshTradeCount() {
        if (null != getTradeCount()) {
            if (tradeData.getCodeInfoForTrade() == null) {
                getTradeCount().setText("--");
            } else {
                int count = getDefaultOrderCount(tradeData.getCodeInfoForTrade());
                getTradeCount().setText(String.valueOf(count));
            }
        }
    }

    /**
     * 获取该合约默认下单张数
     */
    private int getDefaultOrderCount(PbCodeInfo stockRecord) {
        // Options and plain futures get separate defaults from PbTradeOrderDefaultCountUtil, keyed
        // by the trade code.
        boolean isQiQUAN = PbDataTools.isStockQHQiQuan(stockRecord.MarketID, stockRecord.GroupFlag);
        return PbTradeOrderDefaultCountUtil.getQihuoDefaultOrderCount(getTradeCode(), isQiQUAN);
    }

    /**
     * Comparison ignores case, so a value differing only in case leaves the view as is.
     */
    private void setTextIfChanged(TextView tv, String value) {
        if (!tv.getText().toString().equalsIgnoreCase(value)) {
            tv.setText(value);
        }
    }

    /**
     * Plain send with no reverse-trade flag and no stop-loss or take-profit registration.
     */
    private ArrayList<PbRequestItem> sendWT(PbTradeLocalRecord info) {
        return submitWTRequests(info, false, false);
    }

    /**
     * Used by the reverse-trade flow, which needs the returned request items.
     */
    private ArrayList<PbRequestItem> sendWTWithFlag(PbTradeLocalRecord info, boolean isKJFS) {
        return submitWTRequests(info, isKJFS, false);
    }

    /**
     * Sends one order record after checking the connection and the code. When the market's maximum
     * order size is smaller than the quantity, the order is split into chunks. The returned list
     * holds the request items created on this thread; chunk items are added later by the batch
     * worker.
     */
    private ArrayList<PbRequestItem> submitWTRequests(PbTradeLocalRecord info, boolean isKJFS,
                                                      boolean useZSZY) {
        ArrayList<PbRequestItem> ret = new ArrayList<>();

        // Without a usable trade connection nothing is sent and the list is empty.
        if (!wtPrehandleTradeConnected()) {
            return ret;
        }

        // This dialog uses the top activity from PbActivityStack, not the panel's context.
        if (TextUtils.isEmpty(info.mStockCode)) {
            new PbAlertDialog(PbActivityStack.getInstance().currentActivity()).builder().setMsg(
                            "该合约暂不支持交易")
                    .setCancelable(false).setCanceledOnTouchOutside(false).setNegativeButton(
                            "确认", view -> {
                            }).show();
            return ret;
        }

        PbTradeData tradeData = PbJYDataManager.getInstance().getCurrentTradeData();

        // 超过单笔最大委托数量时进行拆单
        int splitSize = 0;
        // A split size of 0 (no trade data, or no limit) disables splitting.
        if (tradeData != null) {
            splitSize = tradeData.getMaxOrderNum(info.mMarketCode, info.mStockCode, true);
        }

        // The batch number ties all chunks of one order together for the stop-loss and take-profit
        // helper.
        String batchNo = getWTID();

        char otBZ = '2';
        char priceType = PbJYDefine.POBO_TRADE_TC_GFD;
        char saveFlag = PbJYDefine.POBO_TRADE_VC_AV;
        char sellingEntry = '1';

        String fixValue = "0";

        int totalSize = PbSTD.StringToInt(info.mWTSL);

        // The code passed to FormatXDYY is "7" for reverse-trade orders and "4" otherwise,
        // combined with the keyboard's price mode.
        String keyboardFixMode = PbTradeConstants.FormatXDYY(isKJFS ? "7" : "4", getPriceModeForStatics());

        // Example: a limit of 10 with 25 lots goes to the batch worker; 10 lots with the same
        // limit go out as one request.
        if (splitSize > 0 && splitSize < totalSize) {

            // useZSZY is passed in the isLastHandler position, so it decides whether each chunk is
            // registered with PbOpenZSHelper.
            submitBatchWorker(batchNo, ret, isKJFS, useZSZY, totalSize, splitSize, info, otBZ,
                    priceType, saveFlag, sellingEntry, fixValue, keyboardFixMode);

        } else {

            int requestId = PbJYDataManager.getInstance().Request_WT(-1, getOwner(), getReceiver(),
                    info.mMarketCode, info.mStockCode, info.mMMLB, info.mKPBZ, info.mWTSL,
                    info.mWTPrice, info.mGDZH, info.mXWH, info.mBDFlag, info.mSJType, otBZ,
                    priceType, saveFlag, sellingEntry, fixValue,
                    keyboardFixMode);

            String loginType = getLoginType();
            PbRequestItem item = new PbRequestItem(requestId, loginType);
            item.isKJFS = isKJFS;
            PbQuickTradeManager.getInstance().addReqItem(item);
            PbLog.d(TAG, "submit a wt request:" + item.toString());
            ret.add(item);
            PbTradeViewLog.saveWTLogInfo(requestId, PbTradeViewLog.createWTSendLog(info,
                    getContractName()));

            // Registers the single request with its batch number, so the helper can follow it with
            // stop-loss and take-profit orders.
            if (useZSZY) {
                PbOpenZSHelper.getInstance().addWTRequest(batchNo, requestId, info.mStockCode,
                        info.mMarketCode, info.mWTSL, info.mMMLB, PbSTD.StringToInt(info.mWTSL));
            }
        }


        // Saves the full entered quantity as the next default, whether or not the order was split.
        PbTradeOrderDefaultCountUtil.saveDefaultQuickTradeAmount(totalSize);
        return ret;
    }


    /**
     * Login type from the quote record's market and group, or null without a record.
     */
    private String getLoginType() {
        PbStockRecord record = getStockRecord();

        if (record != null) {
            String loginType = PbDataTools.getTradeLoginType(record.MarketID,
                    record.GroupFlag);
            return loginType;
        }

        return null;
    }

    // 按最大委托数量拆分，逐笔发送委托
    public void submitBatchWT(int totalSize, int splitSize, PbTradeLocalRecord info, char otBZ,
                              char priceType, char saveFlag, char sellingEntry, String fixValue,
                              String keyboardFixMode, int chaidanNo, boolean isKjfs,
                              ArrayList<PbRequestItem> handler,
                              boolean isLastHandler, String batchNo) {

        // Runs on the batch worker thread. It sends chunks of at most splitSize lots, pausing the
        // account's configured interval after each one. Example: 25 lots with a limit of 10 go out
        // as 10, 10 and 5. Unlike the single path, this request also passes the record's mTBBZ.
        int wtSize = totalSize;
        while (wtSize > 0) {
            int csize;
            if (wtSize > splitSize) {
                csize = splitSize;
            } else {
                csize = wtSize;
            }

            wtSize -= csize;

            String number = PbSTD.IntToString(csize);
            int requestCode = PbJYDataManager.getInstance().Request_WT(-1, getOwner(),
                    getReceiver(), info.mMarketCode, info.mStockCode, info.mMMLB, info.mKPBZ,
                    number, info.mWTPrice, info.mGDZH, info.mXWH, info.mBDFlag, info.mSJType, otBZ,
                    priceType, saveFlag, sellingEntry, fixValue, info.mTBBZ, keyboardFixMode);

            String loginType = getLoginType();
            PbRequestItem item = new PbRequestItem(requestCode, loginType);
            // All chunks of one order share the chaidanNo drawn in submitBatchWorker.
            item.isChaidan = true;
            item.chaidanNo = chaidanNo;
            item.isKJFS = isKjfs;

            PbQuickTradeManager.getInstance().addReqItem(item);
            if (handler != null) {
                handler.add(item);
            }

            // When registration is requested, every chunk is recorded under the same batch number
            // with the original total.
            if (isLastHandler) {
                PbOpenZSHelper.getInstance().addWTRequest(batchNo, requestCode, info.mStockCode,
                        info.mMarketCode, number, info.mMMLB, totalSize);
            }

            PbTradeViewLog.saveWTLogInfo(requestCode, PbTradeViewLog.createBatchWTSendLog(info,
                    info.mStockCode, number));
            PbLog.d(TAG, "batchCD  ---  submit a wt request:" + item.toString());
            // The pause applies after each chunk, the last one included; reading the interval
            // needs current trade data.
            try {
                Thread.sleep(PbJYDataManager.getInstance().getCurrentTradeData().m_wtIntervalTime);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }


        }
    }

    /**
     * Falls back to the stored price mode before the keyboard exists.
     */
    private int getPriceModeForStatics() {
        if (priceKeyBoard != null) {
            return priceKeyBoard.getPriceModeForStatics();
        }

        return PbQuickTradePriceKeyBoard.getPrefPriceMode();
    }

    /**
     * A 10-character random string serves as the batch number.
     */
    private String getWTID() {
        String baseBatchNo = PbRandomTools.getRandomString(10);
        return baseBatchNo;
    }

    private void submitBatchWorker(final String batchNo, ArrayList<PbRequestItem> handler,
                                   boolean isKJFS, boolean isLastHandler, int totalSize, int splitSize,
                                   PbTradeLocalRecord info, char otBZ, char priceType, char saveFlag,
                                   char sellingEntry, String fixValue, String keyboardFixMode) {
        if (workerThreadForBatch == null) {
            workerThreadForBatch = Executors.newSingleThreadExecutor();
        }
        //同一批次处理的拆单号
        int chaidanNo = PbTradeUtils.getGeneratorNO();

        // The chaidanNo is drawn on the calling thread before the work is queued.
        workerThreadForBatch.execute(() -> submitBatchWT(totalSize,
                splitSize, info, otBZ, priceType, saveFlag, sellingEntry, fixValue,
                keyboardFixMode, chaidanNo, isKJFS, handler, isLastHandler, batchNo));
    }

    /**
     * Builds the auto-net confirm dialog from the three shared records. Bit 4 marks close-today,
     * bit 2 normal close and bit 1 open, and the number of non-zero records selects a one-, two-
     * or three-row layout. Portrait uses alertDialog and landscape alertDialogLand, both prepared
     * by processZDWT.
     */
    private void showMultiOrderConfirm() {

        PbCodeInfo codeInfo = tradeData.getCodeInfoForTrade();
        if (codeInfo == null) {
            return;
        }

        PbTradeLocalRecord info_fs = new PbTradeLocalRecord();
        PbTradeLocalRecord info_zd = new PbTradeLocalRecord();
        int count = 0;
        int msg_jy_flag = 0;

        // Example: close-today 3 and open 2 give count 2 and flags 4|1 = 5.
        if ((int) PbSTD.StringToValue(mTradeRecordZDWTPJ.mWTSL) > 0) {
            count++;
            msg_jy_flag = msg_jy_flag | 4;
        }

        if ((int) PbSTD.StringToValue(mTradeRecordZDWTPC.mWTSL) > 0) {
            count++;
            msg_jy_flag = msg_jy_flag | 2;
        }

        if ((int) PbSTD.StringToValue(mTradeRecordZDWT.mWTSL) > 0) {
            count++;
            msg_jy_flag = msg_jy_flag | 1;
        }

        // Every row shows the open record's price; processZDWT gives all three records the same
        // price.
        String zhidingprice = getPricePrefix() + mTradeRecordZDWT.mWTPrice;

        String direction_pj = "";
        String direction_pc = "";
        String direction_zd = "";

        // Three-row case. The stop-loss and take-profit spread comes from the open record, and on
        // confirm the records go out in close-today, normal, open order. Only the open one may
        // register a follow-up.
        if (count == 3) {
            if (mTradeRecordZDWTPJ.mMMLB == '0') {
                direction_pj = "买入平今(净仓)";
            } else if (mTradeRecordZDWTPJ.mMMLB == '1') {
                direction_pj = "卖出平今(净仓)";
            }

            if (mTradeRecordZDWTPC.mMMLB == '0') {
                direction_pc = "买入平仓(净仓)";
            } else if (mTradeRecordZDWTPC.mMMLB == '1') {
                direction_pc = "卖出平仓(净仓)";
            }

            if (mTradeRecordZDWT.mMMLB == '0') {
                direction_zd = "买入开仓";
            } else if (mTradeRecordZDWT.mMMLB == '1') {
                direction_zd = "卖出开仓";
            }

            PbPresetZSZYSpreadManager.ZSZYSpread zszySpread = getZSZYSpread(
                    mTradeRecordZDWT.mKPBZ == '0',
                    getTradeCode(), getMinPriceStep());
            String[] zszyStrings = PbOpenZSHelper.getInstance()
                    .getZSZYDialogString(zszySpread, mTradeRecordZDWT.mMMLB == '0');

            if (isPortrait) {
                alertDialog.clear();
                showTimeReminder();
                alertDialog
                        .setTitle("委托确认")
                        .setOptionInfo(codeInfo.ContractName, codeInfo.ExchContractID,
                                zhidingprice, mTradeRecordZDWTPJ.mWTSL, null)
                        .setOptionJYLX(direction_pj).setKJFS()
                        .setOptionInfo_fs(codeInfo.ContractName, codeInfo.ExchContractID,
                                zhidingprice, mTradeRecordZDWTPC.mWTSL).setOptionJYLX_fs(direction_pc).setKJZD()
                        .setOptionInfo_zd(codeInfo.ContractName, codeInfo.ExchContractID,
                                zhidingprice, mTradeRecordZDWT.mWTSL).setOptionJYLX_zd(direction_zd)
                        .setOptionZS_zd(zszyStrings)
                        .setCancelable(false)
                        .setCanceledOnTouchOutside(false)
                        .setPositiveButton(
                                "确认",
                                new OnClickListener() {
                                    @Override
                                    public void onClick(View v) {

                                        PbLogWriter.getInstance().addLog(
                                                PbTradeViewLog.createPopWindowClickLog(true, true));

                                        // These send the shared fields as they are at tap time,
                                        // not a copy.
                                        sendWT(mTradeRecordZDWTPJ);
                                        sendWT(mTradeRecordZDWTPC);
                                        submitWTRequests(mTradeRecordZDWT, false, zszySpread != null);
                                    }
                                })
                        .setNegativeButton("取消", new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                PbLogWriter.getInstance().addLog(
                                        PbTradeViewLog.createPopWindowClickLog(false, true));
                            }
                        }).show();
                PbLogWriter.getInstance().addLog(
                        PbTradeViewLog.createPopWindowLogAuto(getContractName(), zszyStrings,
                                mTradeRecordZDWTPJ, mTradeRecordZDWTPC, mTradeRecordZDWT));
            } else {
                alertDialogLand.clear();
                showLandTimeReminder();
                alertDialogLand
                        .setTitle("委托确认(自动净仓)")
                        .setOptionInfo(codeInfo.ContractName, codeInfo.ExchContractID,
                                zhidingprice, mTradeRecordZDWTPJ.mWTSL, direction_pj)
                        .setOptionJYLX1(direction_pc, mTradeRecordZDWTPC.mWTSL)
                        .setOptionJYLX2(direction_zd, mTradeRecordZDWT.mWTSL)
                        .setOptionZSZY(zszyStrings).setCancelable(false)
                        .setCanceledOnTouchOutside(false)
                        .setPositiveButton(
                                "确认",
                                new OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        PbLogWriter.getInstance().addLog(
                                                PbTradeViewLog.createPopWindowClickLog(true, true));

                                        sendWT(mTradeRecordZDWTPJ);
                                        sendWT(mTradeRecordZDWTPC);

                                        submitWTRequests(mTradeRecordZDWT, false, zszySpread != null);
                                    }
                                })
                        .setNegativeButton("取消", new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                PbLogWriter.getInstance().addLog(
                                        PbTradeViewLog.createPopWindowClickLog(false, true));
                            }
                        }).show();
                PbLogWriter.getInstance().addLog(
                        PbTradeViewLog.createPopWindowLogAuto(getContractName(), zszyStrings,
                                mTradeRecordZDWTPJ, mTradeRecordZDWTPC, mTradeRecordZDWT));
            }
        } else if (count == 2) {
            // Two-row case. info_fs and info_zd are copies for the two non-zero records.
            // openRecord is set only when the second copy is the open order, and only then is a
            // stop-loss and take-profit spread looked up.
            info_fs.clear();
            info_zd.clear();
            // 第二笔为开仓委托时指向 info_zd，否则为 null
            PbTradeLocalRecord openRecord = null;
            // Flag 6 is close-today plus normal close, so there is no open part.
            if (msg_jy_flag == 6) {
                info_fs.copy(mTradeRecordZDWTPJ);
                info_zd.copy(mTradeRecordZDWTPC);

                if (mTradeRecordZDWTPJ.mMMLB == '0') {
                    direction_pj = "买入平今(净仓)";
                } else if (mTradeRecordZDWTPJ.mMMLB == '1') {
                    direction_pj = "卖出平今(净仓)";
                }

                if (mTradeRecordZDWTPC.mMMLB == '0') {
                    direction_pc = "买入平仓(净仓)";
                } else if (mTradeRecordZDWTPC.mMMLB == '1') {
                    direction_pc = "卖出平仓(净仓)";
                }
            } else if (msg_jy_flag == 5) {
                info_fs.copy(mTradeRecordZDWTPJ);
                info_zd.copy(mTradeRecordZDWT);
                openRecord = info_zd;

                if (mTradeRecordZDWTPJ.mMMLB == '0') {
                    direction_pj = "买入平今(净仓)";
                } else if (mTradeRecordZDWTPJ.mMMLB == '1') {
                    direction_pj = "卖出平今(净仓)";
                }

                if (mTradeRecordZDWT.mMMLB == '0') {
                    direction_pc = "买入开仓";
                } else if (mTradeRecordZDWT.mMMLB == '1') {
                    direction_pc = "卖出开仓";
                }
            } else if (msg_jy_flag == 3) {
                info_fs.copy(mTradeRecordZDWTPC);
                info_zd.copy(mTradeRecordZDWT);
                openRecord = info_zd;

                if (mTradeRecordZDWTPC.mMMLB == '0') {
                    direction_pj = "买入平仓(净仓)";
                } else if (mTradeRecordZDWTPC.mMMLB == '1') {
                    direction_pj = "卖出平仓(净仓)";
                }

                if (mTradeRecordZDWT.mMMLB == '0') {
                    direction_pc = "买入开仓";
                } else if (mTradeRecordZDWT.mMMLB == '1') {
                    direction_pc = "卖出开仓";
                }
            }

            PbPresetZSZYSpreadManager.ZSZYSpread zszySpread = null;
            if (openRecord != null) {
                zszySpread = getZSZYSpread(openRecord.mKPBZ == '0',
                        getTradeCode(), getMinPriceStep());
            }

            // Without an open record the spread is null and the side is passed as false.
            String[] zszyStrings = PbOpenZSHelper.getInstance()
                    .getZSZYDialogString(zszySpread, openRecord != null && openRecord.mMMLB == '0');

            if (isPortrait) {
                alertDialog.clear();
                showTimeReminder();
                PbTradeLocalRecord finalOpenRecord = openRecord;
                PbPresetZSZYSpreadManager.ZSZYSpread finalZszySpread = zszySpread;
                alertDialog
                        .setTitle("委托确认")
                        .setOptionInfo(codeInfo.ContractName, codeInfo.ExchContractID,
                                zhidingprice, info_fs.mWTSL, null)
                        .setOptionJYLX(direction_pj).setKJFS()
                        .setOptionInfo_fs(codeInfo.ContractName, codeInfo.ExchContractID,
                                zhidingprice, info_zd.mWTSL).setOptionJYLX_fs(direction_pc)
                        .setCancelable(false).setOptionZS_fs(zszyStrings)
                        .setCanceledOnTouchOutside(false)
                        .setPositiveButton(
                                "确认",
                                new OnClickListener() {
                                    @Override
                                    public void onClick(View v) {

                                        PbLogWriter.getInstance().addLog(
                                                PbTradeViewLog.createPopWindowClickLog(true, true));

                                        // The close copy goes first. The second goes through
                                        // submitWTRequests with registration when it is the open
                                        // order, and through a plain send otherwise.
                                        sendWT(info_fs);

                                        if (finalOpenRecord != null) {
                                            submitWTRequests(info_zd, false, finalZszySpread != null);
                                        } else {
                                            sendWT(info_zd);

                                        }

                                    }
                                })
                        .setNegativeButton("取消", new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                PbLogWriter.getInstance().addLog(
                                        PbTradeViewLog.createPopWindowClickLog(false, true));
                            }
                        }).show();
                PbLogWriter.getInstance().addLog(
                        PbTradeViewLog.createPopWindowLogAuto(getContractName(), zszyStrings,
                                info_fs, info_zd));
            } else {

                alertDialogLand.clear();
                showLandTimeReminder();
                PbTradeLocalRecord finalOpenRecord1 = openRecord;
                PbPresetZSZYSpreadManager.ZSZYSpread finalZszySpread1 = zszySpread;
                alertDialogLand
                        .setTitle("委托确认(自动净仓)")
                        .setOptionInfo(codeInfo.ContractName, codeInfo.ExchContractID,
                                zhidingprice, info_fs.mWTSL, direction_pj)
                        .setOptionJYLX1(direction_pc, info_zd.mWTSL)
                        .setOptionZSZY(zszyStrings).setCancelable(false)
                        .setCanceledOnTouchOutside(false)
                        .setPositiveButton(
                                "确认",
                                new OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        PbLogWriter.getInstance().addLog(
                                                PbTradeViewLog.createPopWindowClickLog(true, true));

                                        sendWT(info_fs);

                                        if (finalOpenRecord1 != null) {
                                            submitWTRequests(info_zd, false, finalZszySpread1 != null);
                                        } else {
                                            sendWT(info_zd);

                                        }
                                    }
                                })
                        .setNegativeButton("取消", new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                PbLogWriter.getInstance().addLog(
                                        PbTradeViewLog.createPopWindowClickLog(false, true));
                            }
                        }).show();
                PbLogWriter.getInstance().addLog(
                        PbTradeViewLog.createPopWindowLogAuto(getContractName(), zszyStrings,
                                info_fs, info_zd));
            }
        } else if (count == 1) {
            // One-row case. isClose records whether the single order is a close, for the click
            // logs.
            info_fs.clear();
            boolean isClose;
            if (msg_jy_flag == 4) {
                info_fs.copy(mTradeRecordZDWTPJ);

                if (mTradeRecordZDWTPJ.mMMLB == '0') {
                    direction_pj = "买入平今(净仓)";
                } else if (mTradeRecordZDWTPJ.mMMLB == '1') {
                    direction_pj = "卖出平今(净仓)";
                }
                isClose = true;
            } else if (msg_jy_flag == 2) {
                info_fs.copy(mTradeRecordZDWTPC);
                if (mTradeRecordZDWTPC.mMMLB == '0') {
                    direction_pj = "买入平仓(净仓)";
                } else if (mTradeRecordZDWTPC.mMMLB == '1') {
                    direction_pj = "卖出平仓(净仓)";
                }
                isClose = true;
            } else {
                if (msg_jy_flag == 1) {
                    info_fs.copy(mTradeRecordZDWT);

                    if (mTradeRecordZDWT.mMMLB == '0') {
                        direction_pj = "买入开仓";
                    } else if (mTradeRecordZDWT.mMMLB == '1') {
                        direction_pj = "卖出开仓";
                    }
                }
                isClose = false;
            }
            // The spread lookup uses the record's open flag, so a single close looks it up with
            // isZhiDing false.
            PbPresetZSZYSpreadManager.ZSZYSpread zszySpread = getZSZYSpread(info_fs.mKPBZ == '0',
                    getTradeCode(), getMinPriceStep());

            String[] zszyStrings = PbOpenZSHelper.getInstance()
                    .getZSZYDialogString(zszySpread, info_fs.mMMLB == '0');
            if (isPortrait) {
                alertDialog.clear();
                showTimeReminder();
                alertDialog
                        .setTitle("委托确认")
                        .setOptionInfo(codeInfo.ContractName, codeInfo.ExchContractID,
                                zhidingprice, info_fs.mWTSL, null).setOptionJYLX(direction_pj)
                        .setCancelable(false).setOptionZS(zszyStrings)
                        .setCanceledOnTouchOutside(false)
                        .setPositiveButton(
                                "确认",
                                new OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        PbLogWriter.getInstance().addLog(
                                                PbTradeViewLog.createPopWindowClickLog(true, isClose));

                                        // Open records may register stop-loss and take-profit
                                        // follow-ups; closes are sent plainly.
                                        if (info_fs.mKPBZ == '0')
                                            submitWTRequests(info_fs, false,
                                                    zszySpread != null);
                                        else
                                            sendWT(info_fs);
                                    }
                                })
                        .setNegativeButton("取消", new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                PbLogWriter.getInstance().addLog(
                                        PbTradeViewLog.createPopWindowClickLog(false, isClose));
                            }
                        }).show();
                PbLogWriter.getInstance().addLog(
                        PbTradeViewLog.createPopWindowLog(isClose, getContractName(),
                                zszyStrings, info_fs));
            } else {
                alertDialogLand.clear();
                showLandTimeReminder();
                alertDialogLand
                        .setTitle("委托确认")
                        .setOptionInfo(codeInfo.ContractName, codeInfo.ExchContractID,
                                zhidingprice, info_fs.mWTSL, direction_pj)
                        .setOptionZSZY(zszyStrings).setCancelable(false)
                        .setCanceledOnTouchOutside(false)
                        .setPositiveButton(
                                "确认",
                                new OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        PbLogWriter.getInstance().addLog(
                                                PbTradeViewLog.createPopWindowClickLog(true, isClose));

                                        if (info_fs.mKPBZ == '0')
                                            submitWTRequests(info_fs, false, zszySpread != null);
                                        else
                                            sendWT(info_fs);
                                    }
                                })
                        .setNegativeButton("取消", new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                PbLogWriter.getInstance().addLog(
                                        PbTradeViewLog.createPopWindowClickLog(false, isClose));
                            }
                        }).show();
                PbLogWriter.getInstance().addLog(
                        PbTradeViewLog.createPopWindowLog(isClose, getContractName(),
                                zszyStrings, info_fs));
            }
        }
    }

    /**
     * Two-key buy or sell. It builds a record from the current inputs and hands it to processZDWT
     * with close-today first.
     */
    private void submitQuickOrder(char direction, char openClose) {
        // The price is fetched for the shared direction field. The buy and sell handlers set that
        // field to the same value just before calling here.
        String price = this.priceKeyBoard.getPriceEditContent(this.direction);

        if (checkPriceInvalid(price, direction)) {
            return;
        }

        // This local shadows the tradeData field and holds the current account data.
        PbTradeData tradeData = PbJYDataManager.getInstance().getCurrentTradeData();

        PbTradeLocalRecord info = new PbTradeLocalRecord();
        String marketCode = getTradeMarket();
        String stockCode = getTradeCode();
        String gdzh = tradeData.GetGDZHFromMarket(marketCode, "");
        String xwh = tradeData.GetXWHFromMarket(marketCode);
        info.mMarketCode = marketCode;
        info.mStockCode = stockCode;
        info.mMMLB = direction;
        info.mKPBZ = openClose;
        info.mWTSL = getTradeCount().getText().toString();
        info.mWTPrice = price;
        info.mGDZH = gdzh;
        info.mXWH = xwh;
        info.mSJType = '0';
        processZDWT(info, true);
    }

    /**
     * Nets a two-key order against opposite positions. It splits the quantity into close-today,
     * normal close and leftover open parts, then sends them or shows showMultiOrderConfirm. The
     * three shared records are cleared and their quantities zeroed first, so any record not filled
     * below is skipped.
     */
    public void processZDWT(PbTradeLocalRecord zdRecord, boolean isKjfs) {
        if (mTradeRecordZDWTPC == null)
            mTradeRecordZDWTPC = new PbTradeLocalRecord();
        mTradeRecordZDWTPC.clear();
        if (mTradeRecordZDWTPJ == null)
            mTradeRecordZDWTPJ = new PbTradeLocalRecord();
        mTradeRecordZDWTPJ.clear();
        if (mTradeRecordZDWT == null)
            mTradeRecordZDWT = new PbTradeLocalRecord();
        mTradeRecordZDWT.clear();
        mTradeRecordZDWTPC.mWTSL = "0";
        mTradeRecordZDWTPJ.mWTSL = "0";
        mTradeRecordZDWT.mWTSL = "0";

        PbTradeData currentTradeData = PbJYDataManager.getInstance().getCurrentTradeData();
        if (currentTradeData == null)
            return;

        // Without a holdings map, pjSize and pcSize stay 0 and the whole count is treated as open.
        HashMap infos = currentTradeData.GetHoldStock();
        int pcSize = 0; // 普通可平持仓
        int pjSize = 0; // 今日可平持仓
        if (infos != null) {
            JSONArray list = (JSONArray) infos.get("data");

            // With no position list at all, the whole order becomes the open record and an empty
            // list is used, so sizing finds nothing to close and the order is still sent.
            if (list == null) {
                mTradeRecordZDWT.mStockCode = zdRecord.mStockCode;
                mTradeRecordZDWT.mMarketCode = zdRecord.mMarketCode;
                mTradeRecordZDWT.mWTPrice = zdRecord.mWTPrice;
                mTradeRecordZDWT.mKPBZ = zdRecord.mKPBZ;
                mTradeRecordZDWT.mMMLB = zdRecord.mMMLB;
                mTradeRecordZDWT.mGDZH = zdRecord.mGDZH;
                mTradeRecordZDWT.mXWH = zdRecord.mXWH;
                mTradeRecordZDWT.mSJType = zdRecord.mSJType;
                mTradeRecordZDWT.mWTSL = zdRecord.mWTSL;
                list = new JSONArray();
            }

            // TAS is tested on the order's code, and the suffix is removed before matching
            // positions.
            boolean isTASStock = PbHQDefine.STOCK_ATTR.STOCK_TAS == PbDataTools.getStockAttr("",
                    zdRecord.mStockCode);
            String stockCode = zdRecord.mStockCode;

            // 如果是TAS的时候，忽略掉末尾的TAS，进行当成普通合约处理。
            if (isTASStock) {
                stockCode = PbTradeData.getTradeCodeFromTAS(stockCode);
            }

            int hasSPPosition;
            if (PbDataTools.isSPContract(stockCode)) {
                // Spread contracts reuse the leg-matched totals, which also updates the shared
                // totals for the button labels.
                accumulateSPHoldings(currentTradeData);

                if (buyHoldAmount > 0 || buyFrozenAmount > 0 || sellHoldAmount > 0 || sellFrozenAmount > 0) {

                    hasSPPosition = 1;

                    mTradeRecordZDWTPJ.mStockCode = zdRecord.mStockCode;
                    mTradeRecordZDWTPJ.mMarketCode = zdRecord.mMarketCode;
                    mTradeRecordZDWTPJ.mWTPrice = zdRecord.mWTPrice;
                    mTradeRecordZDWTPJ.mKPBZ = '2';
                    mTradeRecordZDWTPJ.mMMLB = zdRecord.mMMLB;
                    mTradeRecordZDWTPJ.mGDZH = zdRecord.mGDZH;
                    mTradeRecordZDWTPJ.mXWH = zdRecord.mXWH;
                    mTradeRecordZDWTPJ.mSJType = zdRecord.mSJType;

                    mTradeRecordZDWTPC.mStockCode = zdRecord.mStockCode;
                    mTradeRecordZDWTPC.mMarketCode = zdRecord.mMarketCode;
                    mTradeRecordZDWTPC.mWTPrice = zdRecord.mWTPrice;
                    mTradeRecordZDWTPC.mKPBZ = '1';
                    mTradeRecordZDWTPC.mMMLB = zdRecord.mMMLB;
                    mTradeRecordZDWTPC.mGDZH = zdRecord.mGDZH;
                    mTradeRecordZDWTPC.mXWH = zdRecord.mXWH;
                    mTradeRecordZDWTPC.mSJType = zdRecord.mSJType;

                    mTradeRecordZDWT.mStockCode = zdRecord.mStockCode;
                    mTradeRecordZDWT.mMarketCode = zdRecord.mMarketCode;
                    mTradeRecordZDWT.mWTPrice = zdRecord.mWTPrice;
                    mTradeRecordZDWT.mKPBZ = zdRecord.mKPBZ;
                    mTradeRecordZDWT.mMMLB = zdRecord.mMMLB;
                    mTradeRecordZDWT.mGDZH = zdRecord.mGDZH;
                    mTradeRecordZDWT.mXWH = zdRecord.mXWH;
                    mTradeRecordZDWT.mSJType = zdRecord.mSJType;

                    // A sell nets against the sell-closable pair, and a buy against the
                    // buy-closable pair.
                    if (zdRecord.mMMLB == '1') {
                        pjSize = sellFrozenAmount;
                        pcSize = buyFrozenAmount;
                    } else {
                        pjSize = sellHoldAmount;
                        pcSize = buyHoldAmount;
                    }

                } else {
                    hasSPPosition = 0;
                }

                // With no spread position, the whole order is copied into the open record.
                if (hasSPPosition == 0) {

                    mTradeRecordZDWT.mStockCode = zdRecord.mStockCode;
                    mTradeRecordZDWT.mMarketCode = zdRecord.mMarketCode;
                    mTradeRecordZDWT.mWTSL = zdRecord.mWTSL;
                    mTradeRecordZDWT.mWTPrice = zdRecord.mWTPrice;
                    mTradeRecordZDWT.mKPBZ = zdRecord.mKPBZ;
                    mTradeRecordZDWT.mMMLB = zdRecord.mMMLB;
                    mTradeRecordZDWT.mGDZH = zdRecord.mGDZH;
                    mTradeRecordZDWT.mXWH = zdRecord.mXWH;
                    mTradeRecordZDWT.mSJType = zdRecord.mSJType;
                }
            } else { // 非SP合约

                hasSPPosition = 0;
                // Scans every position row for the same code and market on the opposite side. Each
                // match overwrites pjSize or pcSize with that row's quantity rather than adding
                // it, so with several rows of one kind the last one read is used.
                for (int i = 0; i < list.size(); i++) {
                    JSONObject data = (JSONObject) list.get(i);

                    String code = data.getAsString("63");
                    String market = data.getAsString("54");
                    String kpbz = data.getAsString("112");

                    // The opposite side is derived from the order's side and compared with the
                    // first character of field 112.
                    char mmflag = zdRecord.mMMLB == '1' ? '0' : '1';
                    char ckbz = kpbz.charAt(0);

                    // 找到相同合约的反向持仓
                    if (!stockCode.equalsIgnoreCase(code) || !zdRecord.mMarketCode.equalsIgnoreCase(
                            market) || mmflag != ckbz) {
                        continue;
                    }

                    mTradeRecordZDWTPJ.mStockCode = zdRecord.mStockCode;
                    mTradeRecordZDWTPJ.mMarketCode = market;

                    mTradeRecordZDWTPC.mStockCode = zdRecord.mStockCode;
                    mTradeRecordZDWTPC.mMarketCode = market;

                    mTradeRecordZDWT.mStockCode = zdRecord.mStockCode;
                    mTradeRecordZDWT.mMarketCode = market;

                    // Rows split into close-today and normal only when the market supports
                    // close-today; otherwise every match counts as normal close.
                    if (PbTradeData.IsTradeMarketSupportPingJin(zdRecord.mMarketCode)) {
                        String PJFlag = data.getAsString("742");
                        char pingjin = '1';
                        if (PJFlag != null && !PJFlag.isEmpty()) {
                            pingjin = PJFlag.charAt(0);
                        }

                        // Field 742 starting with '2' marks close-today quantity, which goes to
                        // the close-today record with flag '2'.
                        if (pingjin == '2') {

                            float kpbzValue = PbSTD.StringToValue(data.getAsString("112"));
                            mTradeRecordZDWTPJ.mWTPrice = zdRecord.mWTPrice;
                            mTradeRecordZDWT.mWTPrice = zdRecord.mWTPrice;
                            pjSize = (int) PbSTD.StringToValue(data.getAsString("137"));

                            // 今平需要按照开平标志
                            mTradeRecordZDWTPJ.mKPBZ = '2';

                            mTradeRecordZDWTPJ.mMMLB = zdRecord.mMMLB;
                            mTradeRecordZDWT.mKPBZ = zdRecord.mKPBZ;
                            mTradeRecordZDWT.mMMLB = zdRecord.mMMLB;

                            // 其它字段按照普通委托规则处理
                            mTradeRecordZDWTPJ.mGDZH = zdRecord.mGDZH;
                            mTradeRecordZDWTPJ.mXWH = zdRecord.mXWH;
                            mTradeRecordZDWTPJ.mSJType = zdRecord.mSJType;

                            mTradeRecordZDWT.mGDZH = zdRecord.mGDZH;
                            mTradeRecordZDWT.mXWH = zdRecord.mXWH;
                            mTradeRecordZDWT.mSJType = zdRecord.mSJType;
                        } else {

                            float kpbzValue = PbSTD.StringToValue(data.getAsString("112"));
                            mTradeRecordZDWTPC.mWTPrice = zdRecord.mWTPrice;
                            mTradeRecordZDWT.mWTPrice = zdRecord.mWTPrice;
                            pcSize = (int) PbSTD.StringToValue(data.getAsString("137"));

                            mTradeRecordZDWTPC.mKPBZ = '1';
                            mTradeRecordZDWTPC.mMMLB = zdRecord.mMMLB;
                            mTradeRecordZDWT.mKPBZ = zdRecord.mKPBZ;
                            mTradeRecordZDWT.mMMLB = zdRecord.mMMLB;

                            // 其它字段按照普通委托规则处理
                            mTradeRecordZDWTPC.mGDZH = zdRecord.mGDZH;
                            mTradeRecordZDWTPC.mXWH = zdRecord.mXWH;
                            mTradeRecordZDWTPC.mSJType = zdRecord.mSJType;

                            mTradeRecordZDWT.mGDZH = zdRecord.mGDZH;
                            mTradeRecordZDWT.mXWH = zdRecord.mXWH;
                            mTradeRecordZDWT.mSJType = zdRecord.mSJType;
                        }
                    } else {

                        // Markets without close-today treat every matched row as a normal close
                        // with flag '1'.
                        float kpbzValue = PbSTD.StringToValue(data.getAsString("112"));
                        mTradeRecordZDWTPC.mWTPrice = zdRecord.mWTPrice;
                        mTradeRecordZDWT.mWTPrice = zdRecord.mWTPrice;
                        pcSize = (int) PbSTD.StringToValue(data.getAsString("137"));

                        mTradeRecordZDWTPC.mKPBZ = '1';

                        mTradeRecordZDWTPC.mMMLB = zdRecord.mMMLB;
                        mTradeRecordZDWT.mKPBZ = zdRecord.mKPBZ;
                        mTradeRecordZDWT.mMMLB = zdRecord.mMMLB;

                        // 其它字段按照普通委托规则处理
                        mTradeRecordZDWTPC.mGDZH = zdRecord.mGDZH;
                        mTradeRecordZDWTPC.mXWH = zdRecord.mXWH;
                        mTradeRecordZDWTPC.mSJType = zdRecord.mSJType;

                        mTradeRecordZDWT.mGDZH = zdRecord.mGDZH;
                        mTradeRecordZDWT.mXWH = zdRecord.mXWH;
                        mTradeRecordZDWT.mSJType = zdRecord.mSJType;
                    }
                    // Reuses hasSPPosition as a found-a-match flag for plain contracts.
                    hasSPPosition = 1;
                }

                // With no matching opposite position, the whole order goes into the open record.
                if (hasSPPosition == 0) {

                    // 最后处理开仓合约
                    mTradeRecordZDWT.mStockCode = zdRecord.mStockCode;
                    mTradeRecordZDWT.mMarketCode = zdRecord.mMarketCode;
                    mTradeRecordZDWT.mWTSL = zdRecord.mWTSL;
                    mTradeRecordZDWT.mWTPrice = zdRecord.mWTPrice;
                    mTradeRecordZDWT.mKPBZ = zdRecord.mKPBZ;
                    mTradeRecordZDWT.mMMLB = zdRecord.mMMLB;
                    mTradeRecordZDWT.mGDZH = zdRecord.mGDZH;
                    mTradeRecordZDWT.mXWH = zdRecord.mXWH;
                    mTradeRecordZDWT.mSJType = zdRecord.mSJType;
                }
            }
        }

        // The ordered quantity, parsed as a float and truncated to an int.
        int zdSize = (int) PbSTD.StringToValue(zdRecord.mWTSL);

        // Both close parts start at full size, so a count at or above the total closes all
        // positions and opens the rest.
        int vPJ = pjSize, vPC = pcSize;

        // Example with close-today first, 3 today and 4 normal: 10 lots close 3 and 4 and open 3;
        // 5 lots close 3 today and 2 normal and open 0.
        if (isKjfs) {// 优先平今
            if (zdSize < pjSize + pcSize) {
                if (zdSize > pjSize) {
                    vPJ = pjSize;
                    vPC = zdSize - vPJ;
                } else {
                    vPJ = zdSize;
                    vPC = 0;
                }
            }
        } else {
            if (zdSize < pjSize + pcSize) {
                if (zdSize > pcSize) {
                    vPC = pcSize;
                    vPJ = zdSize - vPC;
                } else {
                    vPC = zdSize;
                    vPJ = 0;
                }
            }
        }

        // What is left after closing becomes the open quantity; it is 0 when the count fits within
        // the positions.
        int vPlain = zdSize - vPJ - vPC;

        mTradeRecordZDWTPJ.mWTSL = String.valueOf(vPJ);
        mTradeRecordZDWTPC.mWTSL = String.valueOf(vPC);
        mTradeRecordZDWT.mWTSL = String.valueOf(vPlain);

        getZSZYSpread(mTradeRecordZDWT.mKPBZ == '0', getTradeCode(), getMinPriceStep());

        if (!getTradeConfirm()) {
            // 直接拆单发送委托！
            PbLogWriter.getInstance().addLog(
                    PbTradeViewLog.createAutoChaiDan(getContractName(), mTradeRecordZDWTPJ, mTradeRecordZDWTPC,
                            mTradeRecordZDWT));
            // Without confirmation the parts go out in close-today, normal, open order, and
            // zero-size parts are skipped.
            if ((int) PbSTD.StringToValue(mTradeRecordZDWTPJ.mWTSL) > 0) {
                sendWT(mTradeRecordZDWTPJ);
            }

            if ((int) PbSTD.StringToValue(mTradeRecordZDWTPC.mWTSL) > 0) {
                sendWT(mTradeRecordZDWTPC);
            }

            if ((int) PbSTD.StringToValue(mTradeRecordZDWT.mWTSL) > 0) {
                sendWT(mTradeRecordZDWT);
            }

            // When all three parts are zero, the original record is sent as it is.
            if ((int) PbSTD.StringToValue(mTradeRecordZDWTPJ.mWTSL) <= 0
                    && (int) PbSTD.StringToValue(mTradeRecordZDWTPC.mWTSL) <= 0
                    && (int) PbSTD.StringToValue(mTradeRecordZDWT.mWTSL) <= 0) {
                // 如果不需要拆单，直接发送原委托
                sendWT(zdRecord);
            }
        } else { // 弹框信息
            // Both dialogs are reset before showMultiOrderConfirm, which picks one of them by
            // orientation.
            if (alertDialog != null) {
                alertDialog.dismiss();
            } else {
                alertDialog = new PbAlertDialog(context).builder();
            }
            alertDialog.clear();

            if (!isPortrait) {
                if (alertDialogLand != null) {
                    alertDialogLand.dismiss();
                } else {
                    alertDialogLand = new PbAlertDialogLand(context).builder();
                }
                alertDialogLand.clear();
            }
            showMultiOrderConfirm();
        }
    }

    /**
     * Prefers the trade contract's name, falls back to the quote record's name, and returns an
     * empty string otherwise.
     */
    public String getContractName() {
        PbCodeInfo codeInfo = tradeData.getCodeInfoForTrade();

        if (codeInfo != null && !TextUtils.isEmpty(codeInfo.ContractName)) {
            return codeInfo.ContractName;
        }

        if (getStockRecord() != null) {
            return getStockRecord().ContractName;
        }

        return "";
    }

    /**
     * Looks up the preset stop-loss and take-profit spread for the contract; isZhiDing is true for
     * opens at each call site.
     */
    private PbPresetZSZYSpreadManager.ZSZYSpread getZSZYSpread(boolean isZhiDing, String stockCode, String minPriceStr) {
        return PbOpenZSHelper.getInstance().getSettingOpenZSZY(isZhiDing, getStockRecord(),
                stockCode, minPriceStr);
    }

    /**
     * Log prefix naming the tapped button's label, always tagged as three-key input.
     */
    private String buildOrderLogText(TextView currentdirection) {
        String info = "「" + currentdirection.getText() + "」";
        String tag = "闪电下单三键下单：";
        String logText = tag + "点击" + info + ", ";
        return logText;
    }

    /**
     * Lets the reverse-trade flow read keyboard prices for a given mode and side without holding
     * the keyboard.
     */
    public interface PriceGetter {
        String getPrice(int priceMode, boolean isSubOrder, char bs);
    }

    /**
     * Created once and reused; it reads the keyboard at call time.
     */
    public PriceGetter getPriceGetter() {
        if (priceGetter == null) {
            priceGetter = new PriceGetter() {
                @Override
                public String getPrice(int priceMode, boolean isSubOrder, char bs) {
                    String str = priceKeyBoard.getPriceEditContent(priceMode, isSubOrder, bs);
                    return str;
                }
            };
        }
        return priceGetter;
    }


    /**
     * Starts a reverse trade for the chosen holding. Its close order is sent with the
     * reverse-trade flag, and the resulting request items are passed back so the flow can follow
     * them.
     */
    private void showFanShouTrade(PbFutureOption option) {
        if (fanShouTrade == null) {
            fanShouTrade = new PbFanShouTrade();
        }
        fanShouTrade.processFanshou(getContext(), option, getPriceGetter(), info -> {
            ArrayList<PbRequestItem> requestItems = sendWTWithFlag(info, true);
            fanShouTrade.setPCRequestCode(requestItems);
        });
    }

    /**
     * Without a contract the popup is only closed. When showing, a second tap closes an open
     * popup, and a closed one opens with this contract's holdings, anchored to the panel.
     */
    private void toggleChiCangPop(boolean show) {
        if (tradeData.getCodeInfoForTrade() == null) {
            show = false;
        }

        if (show) {
            if (chiCangPop == null) {
                chiCangPop = new PbQuickTradeChicangPop(getContext(), option -> showFanShouTrade(option));
            }
            if (chiCangPop.isShowing()) {
                chiCangPop.dismiss();
            } else {
                chiCangPop.showWindow(
                        PbTradeUtils.getChiCangOfStock(tradeData.getCodeInfoForTrade()), contentView);
            }
        } else {
            if (chiCangPop != null && chiCangPop.isShowing()) {
                chiCangPop.dismiss();
            }
        }
    }

    /**
     * Lets the reverse-trade flow react to a push and send its next order plainly.
     */
    public void checkFanshouOnDataPush() {
        if (fanShouTrade != null) {
            fanShouTrade.checkDataPush(info -> sendWT(info));
        }
    }

    /**
     * Forwards request replies to the reverse-trade flow, when one exists.
     */
    public void checkFanShouOnDataReturn(boolean succuss, int dataId, String content,
                                         boolean isCache) {

        if (fanShouTrade != null) {
            fanShouTrade.checkDataReturn(succuss, dataId, content, isCache);
        }

    }

    /**
     * A contract change resets the reverse-trade flow first. The reverse-trade entry then stays
     * visible only while the contract has holdings, and an open popup is refreshed or closed to
     * match.
     */
    public void updateFanshouView(boolean isStockChange) {
        if (isStockChange && fanShouTrade != null) {
            fanShouTrade.onStockChange();
        }

        PbCodeInfo codeInfo = tradeData.getCodeInfoForTrade();
        ArrayList<PbFutureOption> options = PbTradeUtils.getChiCangOfStock(codeInfo);

        if (options != null && options.size() > 0) {
            if (miniPankou != null) {
                miniPankou.showFanShou();
            }
            if (chiCangPop != null && chiCangPop.isShowing()) {
                chiCangPop.updateOptions(PbTradeUtils.getChiCangOfStock(codeInfo));
            }
        } else {
            if (miniPankou != null) {
                miniPankou.hideFanShou();
            }
            if (chiCangPop != null && chiCangPop.isShowing()) {
                chiCangPop.dismiss();
            }
        }

    }

    /**
     * Nothing is done on dialog dismissal.
     */
    @Override
    public void onDismiss(DialogInterface dialog) {
    }

    /**
     * Writes straight to the field, so the view must already be bound by initWindow.
     */
    @Override
    public void setBuyPrice(String price) {
        buyPriceView.setText(price);
    }

    /**
     * Same as setBuyPrice, for the sell price view.
     */
    @Override
    public void setSellPrice(String price) {
        sellPriceView.setText(price);
    }

    /**
     * Asks the reconnect manager about the current connection id; every send and cancel path
     * checks this first.
     */
    public boolean wtPrehandleTradeConnected() {
        return PbTradeReconnectManager.getInstance().wtPrehandleTradeConnected(
                PbJYDataManager.getInstance().getCurrentCid());
    }

    /**
     * tradeData is assigned before initWindow because init reads it through the spread and margin
     * refresh. onStockChange then loads the contract state.
     */
    public void setIPData(IPQuickTradeData ipData) {
        tradeData = ipData;
        if (contentView == null) {
            initWindow(getContext());
        }
        onStockChange();
    }

    /**
     * Positions changed: recompute closeMode and labels, redraw prices, reload cancellable orders
     * and refresh the reverse-trade entry, in that order.
     */
    @Override
    public void onChiCangUpdate(PbStockRecord recordData) {
        if (PbJYDataManager.getInstance().getCurrentTradeData() == null) {
            return;
        }
        PbLog.d(TAG, " on ChiCang Update ");
        updateTradeButtons();
        updatePriceBtn(false);
        updateKC();
        updatePankouPingView();
        updateFanshouView(false);
    }

    /**
     * Quote updates only redraw while the panel is visible; with no contract the prices are
     * cleared even when hidden.
     */
    @Override
    public void onHQPush(PbStockRecord recordData) {
        if (tradeData.getCodeInfoForTrade() == null) {
            // 直接清空行情数据
            clearPrices();
        } else {
            if (isWindowVisible()) {
                updatePriceBtn(true);
                refreshPankouHQ();
                updateBZJView();
                updateFanshouPush();
            }
        }
    }


    /**
     * Refreshes the open holdings popup with the latest contract and quote.
     */
    public void updateFanshouPush() {
        if (chiCangPop != null && chiCangPop.isShowing()) {
            chiCangPop.updatePush(tradeData.getCodeInfoForTrade(), tradeData.getStockRecord());
        }
    }


    /**
     * Full reset for a new contract. Inputs and totals are reset first, then the buttons are
     * recomputed from holdings, and the price step, KMSL amounts and margin are requested.
     * Keyboards and offset buttons close, and orders and reverse-trade state reload.
     */
    @Override
    public void onStockChange() {
        if (tradeData == null){
            return;
        }
        PbCodeInfo codeInfo = tradeData.getCodeInfoForTrade();
        PbLog.d(TAG,"stock change. code info is "+((codeInfo == null)?" null":(codeInfo.ContractID+"  name:"+codeInfo.ContractName)));
        setInitPriceAndVolume(); // 更新价格和默认数量
        refreshPankouHQ();
        // Runs after setInitPriceAndVolume has zeroed the totals, so closeMode is rebuilt from the
        // holdings.
        updateOrderPriceBtn();
        refreshMinPriceStep();
        refreshKMSLAmount();

        // 合约切换，更新一次保证金率
        requestBZJ();

        // Margin and spread hints are drawn only when visible; showWindow draws them when the
        // panel opens.
        if (getVisibility() == VISIBLE) {
            updateBZJView();
            updateSpreadView();
        }

        hideCountKeyboard();
        hidePriceKeyboard();
        hideOffsetViews();
        updateKC();
        updateFanshouView(true);
    }

    /**
     * Key under which getSwitchState's object is stored and onSwitchOver reads it back.
     */
    @Override
    public String getBundleKey() {
        return "PbQuickTrade";
    }

    /**
     * State carried across an orientation switch; inputPrice is filled only for manual entry
     * (price mode -1).
     */
    public static class QuickTradeState implements Serializable {
        public int priceMode;
        public boolean chaoYiUsed;
        public String inputPrice;
        public String inputCount;
    }

    /**
     * Returns null before the layout exists, so nothing is carried over.
     */
    @Override
    public Serializable getSwitchState() {
        if (contentView == null) {
            return null;
        }

        QuickTradeState state = new QuickTradeState();

        state.priceMode = this.priceKeyBoard.getPriceMode();
        state.chaoYiUsed = this.priceKeyBoard.isChaoYiUsed();

        // -1 为手动输入价格
        if (state.priceMode == -1) {
            // A typed price is kept only in manual mode; other modes recompute their price from
            // the quote.
            state.inputPrice = getTradePrice().getText().toString();
        }
        state.inputCount = getTradeCount().getText().toString();

        PbLog.d(KEYBOARD_TAG," getSwitchState. priceMode:"+state.priceMode+" chaoYiUsed:"+state.chaoYiUsed+" inputPrice:"+state.inputPrice+" inputCount:"+state.inputCount);

        return state;
    }

    /**
     * Restores the count, then either the typed price or the saved mode plus its chaoYi state.
     */
    @Override
    public Serializable onSwitchOver(Bundle bundle) {
        QuickTradeState myState = null;

        if (bundle != null) {
            myState = (QuickTradeState) bundle.getSerializable(getBundleKey());
            if (myState != null) {

                if (getTradeCount() != null) {
                    getTradeCount().setText(myState.inputCount);
                }

                int priceMode = myState.priceMode;
                if(priceMode == -1){
                    priceKeyBoard.setInputPrice(myState.inputPrice);
                }else {
                    priceKeyBoard.setPriceMode(priceMode);
                    if(myState.chaoYiUsed){
                        priceKeyBoard.restoreChaoYIState(true);
                    }
                }

                PbLog.d(KEYBOARD_TAG," onSwitchOver. priceMode:"+priceMode+" chaoYiUsed:"+myState.chaoYiUsed+" inputPrice:"+myState.inputPrice+" inputCount:"+myState.inputCount);
            }
        }

        return myState;
    }

    /**
     * Resets the keyboards and count to the contract's defaults. TAS contracts get price mode 33.
     * It also clears closeMode and the four totals, so they must be rebuilt through
     * updateTradeButtons afterwards.
     */
    public void setInitPriceAndVolume(){
        PbHQDefine.STOCK_ATTR attr = PbHQDefine.STOCK_ATTR.STOCK_NORMAL;
        if (tradeData.getCodeInfoForTrade() != null) {
            attr = PbDataTools.getStockAttr("",
                    tradeData.getCodeInfoForTrade().ContractID);
        }
        // 切换价格
        priceKeyBoard.initPriceMode();

        if(PbHQDefine.STOCK_ATTR.STOCK_TAS == attr){
            // TAS 价格模式
            priceKeyBoard.setPriceMode(33);
        }

        // 更新超一
        if(priceKeyBoard.getChaoYIFromPref()){
            // The chaoYi state is restored from preferences.
            priceKeyBoard.restoreChaoYIState(true);
        }

        // 数量的默认值
        countKeyBoard.setDefaultAmountChange();
        // Applies the count default after the count keyboard has been told the default changed.
        refreshTradeCount();
        closeMode = 0;

        buyFrozenAmount = 0;
        sellFrozenAmount = 0;
        buyHoldAmount = 0;
        sellHoldAmount = 0;
        PbLog.d(TAG," set init price and volume. price:"+getTradePriceString()+" volume:"+getTradeCountString());
    }

    /**
     * Passes the go-to-trade handler to the mini order book.
     */
    public void setGoTrade(View.OnClickListener listener) {
        if (miniPankou != null) {
            miniPankou.setGoToTrade(listener);
        }
    }

    /**
     * Only toggles the FOK mark on the given keyboard; a null keyboard is ignored.
     */
    @Override
    public void showFOK(boolean isSelected, PbTradeOrderCodePriceKeyBoard keyBoard) {
        if (keyBoard != null) {
            keyBoard.setFokSelected(isSelected);
        }
    }

    /**
     * Only toggles the FAK mark on the given keyboard; a null keyboard is ignored.
     */
    @Override
    public void showFAK(boolean isSelected, PbTradeOrderCodePriceKeyBoard keyBoard) {

        if (keyBoard != null) {
            keyBoard.setFakSelected(isSelected);
        }
    }

    /**
     * Passes the open state to the mini order book's go-to-trade entry.
     */
    public void showGoTrade(boolean doorIsOpen) {
        if (miniPankou != null) {
            miniPankou.showGotoTrade(doorIsOpen);
        }
    }

    /**
     * Stores a KMSL reply in the slot whose saved request id matches, then shows slots 0 and 2 as
     * the buy and sell amounts when they are not negative. Replies with other ids change nothing
     * but still redraw.
     */
    public void updatePanKouKMSLView(JSONObject result, int requestCode) {
        if (tradeData.getCodeInfoForTrade() == null) {
            return;
        }

        if (kmslRequestIds[6] == requestCode) {
            mKMSL[0] = (int) PbSTD.StringToValue(result.getAsString("250"));
        } else if (kmslRequestIds[7] == requestCode) {
            mKMSL[1] = (int) PbSTD.StringToValue(result.getAsString("250"));
        } else if (kmslRequestIds[8] == requestCode) {
            mKMSL[2] = (int) PbSTD.StringToValue(result.getAsString("250"));
        } else if (kmslRequestIds[9] == requestCode) {
            mKMSL[3] = (int) PbSTD.StringToValue(result.getAsString("250"));
        }

        // 更新界面
        if (mKMSL[0] >= 0 && miniPankou != null) {
            miniPankou.setBuyOpenAmount(PbSTD.IntToString(mKMSL[0]));
        }

        if (mKMSL[2] >= 0 && miniPankou != null) {
            miniPankou.setSellOpenAmount(PbSTD.IntToString(mKMSL[2]));
        }
    }

    /**
     * Shows the preset stop-loss and take-profit spread. Portrait delegates to the mini order
     * book; landscape writes the text itself.
     */
    private void updateSpreadView() {

        PbStockRecord stockRecord = getStockRecord();
        String stockCode = getTradeCode();
        PbPresetZSZYSpreadManager.ZSZYSpread openZSZYSpread = PbOpenZSHelper.getInstance().getSettingOpenZSZY(stockRecord,
                stockCode);

        if (isPortrait) {

            if (miniPankou != null) {
                miniPankou.setSpreadView(openZSZYSpread);
            }
        } else {

            RelativeLayout textView = (RelativeLayout) findViewById(R.id.pb_spread_rr);
            TextView textView_tv = (TextView) findViewById(R.id.pb_contact_spread_tv);
            ImageView imageView = (ImageView) findViewById(R.id.pb_contract_spread_iv);
            if (textView == null || textView_tv == null) {
                return;
            }

            // With no spread, or both values zero, the landscape hint is hidden. Example: stop 5
            // and profit 0 show only the stop-loss line.
            if (openZSZYSpread == null || (PbSTD.StringToValue(openZSZYSpread.zsSpread) == 0
                    && PbSTD.StringToValue(openZSZYSpread.zySpread) == 0)) {
                imageView.setVisibility(GONE);
                textView_tv.setVisibility(GONE);
                textView_tv.setText("");
                return;
            }

            StringBuilder builder = new StringBuilder();
            if (PbSTD.StringToValue(openZSZYSpread.zsSpread) != 0) {
                builder.append("止损价差: " + openZSZYSpread.zsSpread);
            }
            if (PbSTD.StringToValue(openZSZYSpread.zySpread) != 0) {
                if (PbSTD.StringToValue(openZSZYSpread.zsSpread) != 0) {
                    builder.append("\n");
                }
                builder.append("止盈价差: " + openZSZYSpread.zySpread);
            }
            imageView.setVisibility(VISIBLE);
            textView_tv.setVisibility(VISIBLE);
            textView_tv.setText(builder.toString());
        }
    }


    /**
     * Recomputes holdings and labels, then prices, then the order book's offset view.
     */
    public void updateOrderPriceBtn() {
        updateTradeButtons();
        updatePriceBtn(false);
        updatePankouPingView();
    }

    /**
     * Hides the mini order book's offset view.
     */
    public void updatePankouPingView() {
        if (miniPankou != null) {
            miniPankou.goneOffsetView();
        }
    }

    /**
     * Shown once in two-key style; tapping the button clears the preference, so it does not appear
     * again.
     */
    private void showFirstUseTip() {
        if (isTwoKeyStyle) {
            boolean isShow = PbPreferenceEngine
                    .getInstance()
                    .getBoolean("MySettingConfig", "show_tip_when_first_use_two_key", true);
            if (isShow) {
                new PbAlertDialog(getContext()).builder().setTitle("提示")
                        .setMsg("闪电下单（传统）采用自动净仓模式。净仓是指该合约自动保持单向持仓。如有反向开仓，则自动平仓，若反向开仓数大于持仓数，则先平仓多余部分再反向自动开仓。")
                        .setCancelable(false).setCanceledOnTouchOutside(false)
                        .setPositiveButton("我知道了", v -> {
                            PbPreferenceEngine.getInstance().saveBoolean("MySettingConfig",
                                    "show_tip_when_first_use_two_key", false);
                        }).show();
            }
        }
    }

    /**
     * Needs the layout. It rethemes both keyboards, every view in the tree and both dialogs, and
     * closes the holdings popup before retheming it.
     */
    @Override
    public void onThemeChanged() {
        if (contentView == null) {
            return;
        }

        countKeyBoard.onThemeChanged();
        priceKeyBoard.onThemeChanged();

        PbViewTools.traversalViewTheme((ViewGroup) contentView);

        if (alertDialog != null) {
            alertDialog.onThemeChanged();
        }
        if (alertDialogLand != null) {
            alertDialogLand.onThemeChanged();
        }

        if (chiCangPop != null){
            if(chiCangPop.isShowing()){
                chiCangPop.dismiss();
            }
            chiCangPop.onThemeChanged();
        }
    }

    /**
     * Re-reads the style preference and updates the close button; showWindow calls this on every
     * open.
     */
    public void onUIStyleChanged() {
        loadTradeStyle();
        updateCloseWTBtnVisibility();
    }

    /**
     * Opening builds the layout on first use and reapplies the style. Then it resets inputs,
     * requests margin and amounts, redraws buttons, orders, theme and hints, and toggles the
     * simulated-trade watermark. Closing removes the watermark, hides the price keyboard and
     * popup, and hides the panel.
     */
    public void showWindow(boolean isVisible) {

        if (isVisible) {
            if (contentView == null) {
                // 第一次打开
                initWindow(getContext());
            }

            // The style is reloaded before the panel becomes visible, so the close button matches
            // the current setting.
            onUIStyleChanged();
            setVisibility(VISIBLE);
            setInitPriceAndVolume();
            refreshPankouHQ();
            // Focuses the count field so it is the active input.
            getTradeCount().requestFocus(); // 进行一个焦点的获得
            refreshKMSLAmount();

            // 进行一次保证金率的请求。
            requestBZJ();
            updateOrderPriceBtn();
            updateKC();

            onThemeChanged();
            updateBZJView();
            updateSpreadView();
            showFirstUseTip();

            // The simulated-trade watermark is shown only when the logged-in user's config equals
            // "1".
            PbUser loginUser = PbJYDataManager.getInstance().getCurrentUser();

            if (loginUser == null) {
                PbWaterMark.getInstance().hide((Activity) context);
            } else {
                if (!TextUtils.isEmpty(loginUser.getLoadMNConfig()) && loginUser
                        .getLoadMNConfig().equalsIgnoreCase("1")) {
                    PbWaterMark.getInstance().show((Activity) context, "模拟交易");
                } else {
                    PbWaterMark.getInstance().hide((Activity) context);
                }
            }

        } else {
            PbWaterMark.getInstance().hide((Activity) context);
            hidePriceKeyboard();
            toggleChiCangPop(false);
            setVisibility(GONE);
        }
    }

    /**
     * Empty because the actual handlers are attached as lambdas in initWindow and bindCdClicks.
     */
    @Override
    public void onClick(View v) {

    }
}
