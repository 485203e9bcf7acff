/*
 * Runs an order-entry page for one contract at a time. The user picks a code with custom digit and
 * letter keyboards and a filtered search list, sets a price mode or a typed price and a quantity,
 * confirms a dialog, and the order goes to PbJYDataManager. Quote pushes, holdings, money, today's
 * orders and list queries arrive on messageHandler, which matches each reply by function number
 * and by request numbers kept in fieldPositions. Shared fields such as currentCodeInfo,
 * currentStockRecord, chaoYiIndex and hasPresetPrice tie the quote panel, the input fields and the
 * lower tabs together, and static bridge methods give the handler, keyboards and inner classes
 * access to private members.
 */
package com.galrero.pbmobile.trade;
import android.app.Dialog;
import android.view.GestureDetector;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.galrero.commutils.platModule.PbModuleObject;
import com.galrero.hqunit.data.PbCodeInfo;
import com.galrero.hqunit.data.PbStockRecord;
import com.galrero.hqunit.data.PbTrendRecord;
import com.galrero.pbmobile.PbBaseFragment;
import com.galrero.pbmobile.customui.PbAlertDialog;
import com.galrero.pbmobile.customui.PbAutoCompleteTextView;
import com.galrero.pbmobile.customui.PbAutoScaleTextView;
import com.galrero.pbmobile.customui.PbQqSJPopWindow;
import com.galrero.pbmobile.customui.PbViewFlipper;
import com.galrero.pbmobile.customui.PbZqCCView;
import com.galrero.pbmobile.customui.PbZqFZView;
import com.galrero.pbmobile.customui.PbZqGdPopWindow;
import com.galrero.pbmobile.customui.PbZqKCView;
import com.galrero.pbmobile.customui.PbZqKYView;
import com.galrero.pbmobile.customui.PbZqSelfView;
import com.galrero.pbmobile.customui.PbZqTrendFiveView;
import com.galrero.pbmobile.customui.keyboard.PbQQCodePriceKeyBoard;
import com.galrero.pbmobile.customui.keyboard.PbStockDigitKeyBoard;
import com.galrero.pbmobile.customui.keyboard.PbStockZMKeyBoard;
import com.galrero.pbmobile.customui.keyboard.PbZqOrderCountKeyBoard;
import com.galrero.pbmobile.customui.render.trendview.PbFFTrendFrameForTrade;
import com.galrero.pbmobile.trade.adapter.PbZQTradeSearchAdapter;
import com.galrero.pbmobile.utils.PbAutoRefreshHqWithNetworkInter;
import com.galrero.pbmobile.utils.PbLocalHandleMsg;
import com.galrero.uimanager.data.PbGdzhData;
import com.galrero.uimanager.data.PbStockSearchDataItem;
import com.galrero.uimanager.data.PbTradeZJRecord;
import java.util.ArrayList;
import java.util.Timer;
import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;
import com.galrero.commutils.fileutils.PbPreferenceEngine;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.pbkit.hq.PbHQDataManager;
import com.galrero.pbmobile.customui.PbHandler;
import com.galrero.pbmobile.utils.PbTradeLogoutUtils;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.PbTradeData;
import com.galrero.tradeModule.PbTradeRequestService;
import android.view.Gravity;
import com.galrero.pbmobile.R;
import android.app.Activity;
import android.text.InputType;
import android.view.MotionEvent;
import android.widget.AdapterView;
import com.galrero.hqunit.data.PbNameTableItem;
import com.galrero.pbkit.selfstock.PbNewSelfDataManager;
import com.galrero.uimanager.data.tools.PbDataTools;
import com.galrero.pbkit.config.system.PbTradeConfigJson;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbViewTools;
import com.galrero.commutils.fileutils.PbFileService;
import com.galrero.commutils.fileutils.PbJSONArray;
import com.galrero.commutils.fileutils.PbJSONObject;
import com.galrero.commutils.fileutils.PbLog;
import com.galrero.commutils.strbuf.PbByteBuffer;
import com.galrero.pbkit.hq.PbHQController;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import com.galrero.pbmobile.customui.render.trendview.PbFFTrendFrame;
import java.util.TimerTask;
import androidx.annotation.NonNull;
import com.galrero.uimanager.data.PbTradeLocalRecord;
import java.math.BigDecimal;
import com.galrero.pbkit.utils.PbEncodingUtils;
import java.text.DecimalFormat;
import com.galrero.pbkit.PbKitMain;
import com.galrero.pbmobile.customui.render.trendview.IPTrendData;
import com.galrero.uimanager.data.PbUser;
import android.content.Intent;
import com.galrero.pbmobile.register.PbRegisterManager;
import com.galrero.pbmobile.stockdetail.data.PbHqDetailDataManager;
import com.galrero.pbmobile.stockdetail.util.PbContractDetailUtil;
import com.galrero.uimanager.data.tools.PbNewSearchManager;
import com.galrero.uimanager.uicontroll.PbUICommand;
import com.galrero.uimanager.uicontroll.PbUIManager;
import com.galrero.pbmobile.PbActivityStack;
import com.galrero.uimanager.uidefine.PbUIPageDef;


/**
 * The fragment is its own click, checked-change and touch listener, so onClick, onCheckedChanged
 * and onTouch below serve every view registered with this. The PbAutoRefreshHqWithNetworkInter
 * side supplies requestHqPush and the quote callbacks further down. Most state lives in public
 * fields that the static bridge methods near the end read and write for the handler, the keyboard
 * listeners and the inner watcher classes.
 */
public class PbZQTradeBuyFragment extends PbBaseFragment implements View.OnClickListener,
        RadioGroup.OnCheckedChangeListener, View.OnTouchListener, PbAutoRefreshHqWithNetworkInter {
    public static final int Btn_WT_All = 104;
    public static final int Btn_WT_Buy = 0;
    public static final int Btn_WT_Buy2Open = 104;
    public static final int Btn_WT_BuyClose = 103;
    public static final int Btn_WT_BuyOpen = 100;
    public static final int Btn_WT_Sell = 1;
    public static final int Btn_WT_Sell2Ping = 105;
    public static final int Btn_WT_SellClose = 101;
    public static final int Btn_WT_SellOpen = 102;
    public static final int ESTIMATE_MONEY_POP_SHOW_TIME = 3;
    /**
     * Name of the search history file. saveSearchHistoryToFile, loadSearchHistory and
     * clearSearchHistory spell the same name out as a literal instead of using this constant, so
     * renaming the file means changing all four places together.
     */
    public static final String FILENAME_ZQ_SEARCH_HISTORY = "pb_zq_searchhistory.dat";
    /**
     * Cap on the results of filterSearchItems: the scan over the candidates stops as soon as 100
     * matches are collected, even if later candidates would also match, so the result list never
     * grows past this size.
     */
    public static final int MAX_COUNT_SEARCH_RESULT = 100;
    public static final int PRICE_MODE_DSJ = 0;
    public static final int PRICE_MODE_GDJ = 2;
    public static final int PRICE_MODE_ZXJ = 1;
    public static final String TAG = "PbGPTradeBuyFragment";
    /**
     * The VIEW_ values are the page numbers that onChangeView switches on and that
     * mViewSwitcherIndex holds. onCheckedChanged and the gesture listener pass the same numbers as
     * plain literals rather than through these constants.
     */
    public static final int VIEW_CC = 1;
    public static final int VIEW_FZ = 5;
    public static final int VIEW_KC = 2;
    public static final int VIEW_KR = 6;
    public static final int VIEW_WD = 0;
    public static final int VIEW_ZS = 3;
    public static final int VIEW_ZX = 4;
    public TextView downMinXjView;
    // 自选股
    public PbZqSelfView selfView;
    public View addAmountView;
    public PbZqKYView kyView;

    public View priceTypeXjLayout;
    /**
     * Read by requestWTClick. While true, a protective price must be entered and be above zero,
     * the confirmation dialog lists it, and its text replaces the main price as the price sent
     * with the order.
     */
    public boolean orderXjShown = false;
    public TextView buyPriceLabelView;

    /**
     * Deep copy of the last successful 7006 list reply. The handler stores it only while fzView
     * exists, and selectOption reads its "data" rows by the position the liability page reported,
     * so both see the same rows.
     */
    public JSONObject infoJson;
    public TextView maxSellAmountText;
// 是否是债券逆回购
    public JSONObject holdStockData;
    /**
     * 价格编辑框
     */
    public EditText priceEdit;
    /**
     * Deep copy of holdStockData that the holdings page, getHoldVolume and subscribeHq read. It is
     * refreshed from the trade data in subscribeHq, in updateChiCang with reload true, and in
     * getHoldVolume when it is empty.
     */
    public JSONObject holdStockCopy;
    /**
     * 合约委托数量输入框
     */
    public EditText quantityInput;
    public JSONObject fundData;
    public LinearLayout orderModeLayout;
    public JSONObject entrustData;
    public TextView orderModeText;

    /**
     * The cancelable orders list taken from GetDRWT_CD, stored again on every today's-orders
     * reply.
     */
    public JSONArray jsonArrayCache;

    /**
     * Despite its name, this holds the estimate popup that showPricePopup builds once and shows
     * under quantityInput. dismissPopupRunnable closes it after a delay, and
     * stopRefreshAndDismissPopups closes it when the page goes away.
     */
    public PopupWindow historyPopup;

    /**
     * Shareholder accounts rebuilt by loadGdzhList, Shanghai entries first and Shenzhen entries
     * after. currentTabType indexes this list, showAccount labels the chosen entry, and
     * submitOrder sends the chosen entry's mGdzh with the order.
     */
    public ArrayList<PbGdzhData> gdzhList;
    public TextView limitUpLabel;
    /**
     * Self-selected contracts whose name-table entry passes isStockZQ, rebuilt by loadSelfStocks.
     * proc_MSG_OPTION_SELF_CHOOSE picks from it by row index, and subscribeHq adds every entry to
     * the quote subscription.
     */
    public ArrayList<PbCodeInfo> codeInfoList;
    public TextView downMin2View;
    public TextView availableFundsAmountView;

    /**
     * Text view inside orderModeLayout that shows the 预估 estimate. showPricePopup builds both
     * views once and then only rewrites this text.
     */
    public TextView maxBuyView;
    /**
     * Keyboard of etOrderPrice, the protective price field. getCodeKeyBoard returns it and
     * setPriceKeyBoard stores it; the keyboard of the main price field lives in priceKeyBoard2
     * instead.
     */
    public PbQQCodePriceKeyBoard priceKeyBoard;
    // 保存资金信息
    public ArrayList<PbTradeZJRecord> zjRecords;

    /**
     * Keyboard of priceEdit, created on the first touch of that field with itemsOnClick.
     * setChaoYiBtn turns its over-limit key on or off, and getPriceKeyBoard returns this keyboard.
     */
    public PbQQCodePriceKeyBoard priceKeyBoard2;
    public TextView upMinView;
    /**
     * Quantity keyboard for quantityInput. Its current input type decides what the four quick
     * buttons mean in setFixAmountContent: a fraction of the count, a money amount or a fixed
     * quantity.
     */
    public PbZqOrderCountKeyBoard orderCountKeyBoard;

    public TextView totalAssetsLabel;
    public PbStockDigitKeyBoard digitKeyboard;
//占款天数
    public TextView maxBuyAmountText;
    public PbStockZMKeyBoard letterKeyboard;
    public TextView upMin2View;

    public ListView fastSearchListView;
    /**
     * Label views of the two money rows, total assets first and available funds second;
     * fillRecordRows writes the titles of zjRecords into them by index.
     */
    public TextView[] assetLabelViews;
    public ListView historyListView;
    /**
     * Value views matching assetLabelViews one for one; fillRecordRows writes the looked-up values
     * into them, or "--" when a value is missing.
     */
    public TextView[] assetValueViews;
    public TextView priceTypeText;
    public Button resetButton;
    /**
     * Shows filteredSearchItems. That list and historyItems are changed in place and the adapters
     * are only notified, so the adapters keep pointing at the same list objects made before
     * initSearchLists.
     */
    public PbZQTradeSearchAdapter searchAdapter;

    public Button cancelButton;

    public PbZQTradeSearchAdapter historyAdapter;
    /**
     * 手势，用于viewFlipper中的手势监听
     */
    public GestureDetector gestureDetector;
    public ArrayList<PbStockSearchDataItem> filteredSearchItems;
    public LinearLayout mRzrqLayout;
    public ArrayList<PbStockSearchDataItem> historySearchItems;
    /**
     * 价格类型弹窗的锚点视图
     */
    public View priceTypeLayout;
    public ArrayList<PbStockSearchDataItem> allSearchItems;

    // 基础view
    public RelativeLayout accountChooseLayout;
      public View reducePriceXjView;
    /**
     * Dialog reused by showConfirmDlg for order reply messages. alertDialog2 is a separate dialog
     * reused for the order and cancel confirmations.
     */
    public PbAlertDialog alertDialog;
    public TextView accountLabel;
    public TextView bondsOccupancyDaysView;
    public char marketFlag;

    /**
     * 股东设置弹框
     */
    public PbZqGdPopWindow gdPopWindow;
    public TextView bondsExpendableFundView;

    /**
     * Index into gdzhList of the chosen shareholder account, set by showAccount. submitOrder sends
     * an empty account when the list is null or the index is out of range.
     */
    public int currentTabType;
    public EditText amountEdit;
    /**
     * Price text of the pending order, set by requestWTClick to a quoted price, the name of an
     * order type, or the protective price, and passed by submitOrder right after the quantity.
     */
    public String contractCode;

    public LinearLayout searchViewLayout;
    public View dividerView;
    public float orderPrice;

    public LinearLayout orderXjLayout;
    // 功能tab
    public RadioGroup viewChooseGroup;
    /**
     * 合约委托数量步长
     */
    public int amountStep = 100;

    public RelativeLayout orderLayout;
    public RadioButton fiveLevelRadio;
    public PbModuleObject moduleObject;
    public PbAutoCompleteTextView etCode;
    /**
     * 持仓页签按钮，文字随融资融券类别切换
     */
    public RadioButton holdingRadio;
    public ImageView leftArrow;
    public RadioButton wdRadio;
    public TextView nowChangeText;
    public RadioButton ccRadio;
    public ImageView arrowIcon;
    public RadioButton kcRadio;

    public TextView limitDownLabel;
    public RadioButton zsRadio;
    /**
     * Two counts filled from the KMSL replies, allocated in initData. resetMaxAmountViews zeroes
     * both whenever the contract or the price changes, until a new reply arrives.
     */
    public int[] volumeSteps;
    public PbAutoScaleTextView nowPriceText;
    public RadioButton zxRadio;
    /**
     * Trend points shared with trendFrame through getIPTrendData. The handler and onTrendReturn
     * replace its contents in place rather than the list itself, so the frame keeps reading the
     * same object.
     */
    public ArrayList<PbTrendRecord> trendRecords;
  //本Fragment的对应接收者
    public Button mBtnBuySell;
    /**
     * 买卖类别
     */
    public char mMMLB;

    //柜台通道
    public int mOwner;
  //本Fragment的所有者,区别不同功能的引用
    public int mReceiver;
    public RadioGroup mRzRqBuyChoose;
    public RadioGroup mRzRqSellChoose;
    public ArrayList<String> mTradeWTBHArray;

    public View mView;

    /**
     * 当前买入的委托请求编号数组
     */
    public ArrayList<Integer> mWTRequestCodeArray;

    public TextView sellPriceLabel;
    public RadioButton fzRadio;
    public PbAutoScaleTextView sellPriceText;
    public RadioButton krRadio;

    public PbAlertDialog alertDialog2;

    public TextView totalAssetsAmountView;
    public RadioButton optionRadio;
    public PbAutoScaleTextView lastPriceText;
    public RadioButton extraRadio;
    /**
     * Twenty request-number slots allocated in initData. Each request stores its returned number
     * in its slot so messageHandler can tell apart replies that share a function number; slot 1
     * holds the quote subscription.
     */
    public int[] fieldPositions;
    public PbAutoScaleTextView changeText;
    /**
     * 下单、持仓、委托等页面的切换容器
     */
    public PbViewFlipper viewFlipper;
    public PbAutoScaleTextView changeRateText;
    public PbAutoScaleTextView limitDownPriceText;
//交易键盘
    public boolean keyboardVisible = false;
    public PbAutoScaleTextView openText;
    /**
     * 价格类型选择弹窗
     */
    public PbQqSJPopWindow mQqPopWindow;
    public View reduceAmountView;
    //分时走势图
    public PbFFTrendFrameForTrade trendFrame;

    public Dialog progressDialog;
    public TextView priceLabel;
    //五档行情
    public PbZqTrendFiveView trendFiveView;
    public TextView addPriceView;

    public PbZqCCView ccView;
      public View addPriceXjView;
    public PbZqFZView fzView;

    public TextView downMinView;
    public PbZqKCView kcView;
    /**
     * 当前是否为买入界面，否则为卖出界面
     */
    public boolean mIsBuyOrSellView = true;
    /**
     * Page currently inside viewFlipper, changed only by ChangeView and read through getPageIndex.
     * mViewSwitcherIndex can differ from it after onChangeView runs with isChange false.
     */
    public int currentViewIndex = 0;
    /**
     * 是否有预设的价格
     */
    public boolean hasPresetPrice = false;

    /**
     * 当前选中的期权合约
     */
    public PbCodeInfo currentCodeInfo = null;
    /**
     * 当前合约的行情记录
     */
    public PbStockRecord currentStockRecord = null;
    /**
     * Sent by submitOrder as the market price flag: 1 when true and 0 when false.
     */
    public boolean isMarketPriceOrder = false;
    public float priceTick = 0.01F;
    public int priceDecimals = 2;
    public int volumeUnit = 100;
    public int selectedOptionIndex = -1;
    public int priceMode = 2;
    /**
     * 当前viewFlipper中显示的页：0 五档，1 持仓，2 当日委托，3 分时，4 自选，5 负债，6 可融券
     */
    public int mViewSwitcherIndex = 0;
    public Timer searchHistoryTimer = null;
    public Timer estimateMoneyTimer = null;
    /**
     * Auto refresh period in milliseconds, set from computeOrderLimit through setKmslTimeMillis
     * when a quote push finds an order near the market. startAutoRefresh does nothing while this
     * is zero or below.
     */
    public long lastRefreshTime = 0;
    public int lastViewIndex = -1;
    public boolean justSwitchedIn = false;

    /**
     * RZRQ order types: values 0 to 2 are buy types kept in mCurrentRZRQBuyType, values 3 to 5 are
     * sell types kept in mCurrentRZRQSellType.
     */
    public int ZQRQ_PTMR = 0;
    public int ZQRQ_RZMR = 1;
    public int ZQRQ_MQHQ = 2;
    public int ZQRQ_PTMC = 3;
    public int ZQRQ_RQMC = 4;
    public int ZQRQ_MQHK = 5;
    /**
     * Buy type of the buy page. Its default ZQRQ_PTMR is also what an account that is not RZRQ
     * keeps, so requestKMSL takes the plain branch for such accounts.
     */
    public int mCurrentRZRQBuyType = 0;
//ZQRQ_PTMR
    /**
     * 当前融资融券卖出的类别
     */
    public int mCurrentRZRQSellType = 3;
    /**
     * Submit state: confirmOrder clears it before sending, and the order replies set it back.
     * resetWTTimer reports a timeout only while it is still false when the timer fires.
     */
    public boolean clickEnabled = true;

    /**
     * One-shot timer of the pending quantity request. startRequestKMSLTimer cancels it before
     * scheduling a new one, so only the latest schedule runs.
     */
    public Timer delayTimer = null;
    public boolean hqRequested = false;
    public LinearLayout containerLayout2;
    public LinearLayout containerLayout3;

    public LinearLayout stockInfoLayout;
    /**
     * 合约输入框
     */
    public PbAutoCompleteTextView codeInput;

    public ImageView clearIcon;

    public RadioButton mRadioRzmr;
    public RadioButton selfSelectRadio;
//ZQRQ_PTMC
    public PbAutoScaleTextView buyPriceText;
    public PbAutoScaleTextView percentScaleView;
    public PbAutoScaleTextView amountScaleView;
    public View addAmountView2;
    public TextView mContractNameView;
    public View reducePriceView;
    public View tradePanelView;
    public int lastTabType = 2;

    /**
     * Handles every trade and quote message for this page on the handler's thread. msg.what picks
     * the kind of message; for replies, functionNO and requestNO matched against the slots in
     * fieldPositions pick the branch.
     */
    public PbHandler messageHandler = new PbHandler() {
        @Override
        public void handleMessage(Message msg) {
            if (preHandleMessage(msg) == false) {
                return;
            }
            Bundle bundle = msg.getData();
            if (bundle == null) {
                return;
            }

            // Bundle.getInt returns 0 for a missing key, so a message without these extras is
            // handled as module 0, request 0 and function 0.
            int moduleID = bundle.getInt("moduleId");
            int nReservID = bundle.getInt("reservId");
            int nRequestNO = bundle.getInt("requestNO");
            int nFunctionNO = bundle.getInt("functionNO");
            // 交易模块的消息只处理当前账户
            if (moduleID == 90002) {
                if (nReservID != PbJYDataManager.getInstance().getCurrentCid()) {
                    return;
                }
            }
            switch (msg.what) {
                case 1: {
                    String contractCode = (String) msg.obj;
                    if (getStockRecord5(PbZQTradeBuyFragment.this) == null) {
                        return;
                    }
                    if (TextUtils.isEmpty(contractCode)) {
                        return;
                    }
                    // The string in msg.obj is written into the field returned by
                    // getPriceEdit. Nothing happens when there is no stock record or the
                    // string is empty.
                    getPriceEdit(PbZQTradeBuyFragment.this).setText(contractCode);
                    // A price set by message drops any quick-price mode: -1 goes into chaoYiIndex
                    // and into the keyboard state, then the protective row is recomputed and the
                    // quantity request is rescheduled 100 ms later.
                    accessSetChaoYiIndex(PbZQTradeBuyFragment.this, -1);
                    applyChaoYiBtn(PbZQTradeBuyFragment.this, -1);
                    refreshInputState(PbZQTradeBuyFragment.this);
                    startKmslTimer(PbZQTradeBuyFragment.this, 100L);
                }
                break;
                case PbJYDataManager.MSG_ONLINE_TIMEOUT: // 在线超时，需重新登录
                    // The dialog cannot be cancelled or dismissed by touching outside, so the only
                    // way out is its button, which logs out of trading.
                    new PbAlertDialog(activityOf(PbZQTradeBuyFragment.this)).builder()
                            .setTitle("提示")
                            .setMsg("在线时间超时，请重新登录")
                            .setCancelable(false).setCanceledOnTouchOutside(false)
                            .setPositiveButton("确认", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    PbTradeLogoutUtils.procLogout(true, true);
                                }
                            }).show();
                    break;
                case 1000: { // 网络接收推送数据
                    JSONObject jData = (JSONObject) bundle.getSerializable("jData");
                    if (jData == null) {
                        return;
                    }
                    // Field "1" holds the return code. The branches below that check it treat a
                    // negative value as failure and show field "2" of the reply as the message
                    // text.
                    String strRet = jData.getAsString("1");
                    int nRetCode = PbSTD.StringToInt(strRet);

                    // Trend replies match slot 0 and function 11. The points are swapped in only
                    // when parsing returns a list, and the frame is redrawn only while the trend
                    // page is the one shown.
                    if (getFieldPositions(PbZQTradeBuyFragment.this)[0] == nRequestNO && nFunctionNO == 11) {
                        ArrayList<PbTrendRecord> recordArrayList = PbHQDataManager.getInstance().parseHQTrendData(jData, getStockRecord5(PbZQTradeBuyFragment.this));
                        if (recordArrayList != null) {
                            getTrendRecords(PbZQTradeBuyFragment.this).clear();
                            getTrendRecords(PbZQTradeBuyFragment.this).addAll(recordArrayList);
                        }
                        if (getPageIndex(PbZQTradeBuyFragment.this) == 3) {
                            getTrendFrame(PbZQTradeBuyFragment.this).updateAllView();
                        }
                    } else if (getFieldPositions(PbZQTradeBuyFragment.this)[2] == nRequestNO && nFunctionNO == PbJYDataManager.FUNC_HOLDSTOCK) { //查持仓
                        // Holdings replies match slot 2; updateChiCang with reload true copies the
                        // holdings again, refills the holdings page and resubscribes the quotes.
                        updateChiCang(true);
                    } else if (nFunctionNO == PbJYDataManager.FUNC_MONEY) {
                        // A money reply first re-reads the stored money JSON, then refreshQuote
                        // redraws the money rows from it.
                        refreshZJData(PbZQTradeBuyFragment.this);

                        refreshQuote(PbZQTradeBuyFragment.this);
                    } else if (nFunctionNO == PbJYDataManager.FUNC_KMSL) {
                        // Slot 6 writes field "250" into volumeSteps[0]; unless the shortable page
                        // is shown, [1] is then taken from the holdings. Slot 7 writes [1] from
                        // the same field, using 0 when the field is missing. The float is
                        // truncated, so "1500.0" gives 1500.
                        if (nRetCode >= 0) {
                            JSONArray jSubArray = (JSONArray) jData.get("data");
                            if (jSubArray != null && jSubArray.size() > 0) {
                                JSONObject object = (JSONObject) jSubArray.get(0);
                                if (getFieldPositions(PbZQTradeBuyFragment.this)[6] == nRequestNO) {
                                    float fvalue = PbSTD.StringToValue(object.getAsString("250"));
                                    getVolumeSteps(PbZQTradeBuyFragment.this)[0] = (int) fvalue;
                                    if (mViewSwitcherIndex != 6) {
                                        getVolumeSteps(PbZQTradeBuyFragment.this)[1] = accessGetHoldVolume(PbZQTradeBuyFragment.this);
                                    }
                                } else if (getFieldPositions(PbZQTradeBuyFragment.this)[7] == nRequestNO) {
                                    String S250 = object.getAsString("250") != null ? object.getAsString("250") : "0";
                                    float fvalue = PbSTD.StringToValue(S250);
                                    getVolumeSteps(PbZQTradeBuyFragment.this)[1] = (int) fvalue;

                                }
                                updateKMSLView(getVolumeSteps(PbZQTradeBuyFragment.this));
                            }
                        }
                    } else if (nFunctionNO == PbJYDataManager.FUNC_WT || (nFunctionNO == PbJYDataManager.FUNC_GZWT && (nRequestNO == getFieldPositions(PbZQTradeBuyFragment.this)[5] || nRequestNO == getFieldPositions(PbZQTradeBuyFragment.this)[10] || nRequestNO == getFieldPositions(PbZQTradeBuyFragment.this)[11]))) {
                        // Order replies and repo order replies whose request number is in slot 5,
                        // 10 or 11 land here: submit is re-enabled and the progress closed before
                        // the result is shown.
                        setSubmitEnabled(PbZQTradeBuyFragment.this, true);
                        dissmissProgress();
                        if (nRetCode < 0) {
                            String retData = jData.getAsString("2");
                            accessShowConfirmDlg(PbZQTradeBuyFragment.this, retData);
                        } else {
                            // On success today's orders are queried again, and the toast shows
                            // field "65" of the first data row, or an empty number when the reply
                            // has no rows.
                            requestDRWT();
                            String retID = "";
                            JSONArray jSubArray = (JSONArray) jData.get("data");
                            if (jSubArray != null && jSubArray.size() > 0) {
                                JSONObject object = (JSONObject) jSubArray.get(0);
                                if (object != null) {
                                    retID = object.getAsString("65");
                                }
                            }
                            String strToastMessage = String.format("委托编号：%s", retID);
                            Toast.makeText(getFragmentActivity(PbZQTradeBuyFragment.this), strToastMessage, Toast.LENGTH_SHORT).show();
                        }
                    } else if (nFunctionNO == PbJYDataManager.FUNC_WT && nRequestNO == getFieldPositions(PbZQTradeBuyFragment.this)[14]) {
                        setSubmitEnabled(PbZQTradeBuyFragment.this, true);
                        dissmissProgress();
                        if (nRetCode < 0) {
                            String retData = jData.getAsString("2");
                            accessShowConfirmDlg(PbZQTradeBuyFragment.this, retData);
                        } else {
                            requestHoldKR();
                        }
                    } else if (nFunctionNO == PbJYDataManager.FUNC_WT) {    //提交委托
                        if (mWTRequestCodeArray.size() > 0 && mWTRequestCodeArray.contains(Integer.valueOf(nRequestNO))) {
                            callResetWTTimer(PbZQTradeBuyFragment.this);
                            mWTRequestCodeArray.remove(Integer.valueOf(nRequestNO));
                            if (mWTRequestCodeArray.size() == 0) {
                                setSubmitEnabled(PbZQTradeBuyFragment.this, true);
                            }
                            dissmissProgress();
                        }

                        if (nRetCode < 0) {
                            setSubmitEnabled(PbZQTradeBuyFragment.this, true);
                            dissmissProgress();
                            String retData = jData.getAsString("2");
                            accessShowConfirmDlg(PbZQTradeBuyFragment.this, retData);
                        } else {
                            requestDRWT();
                            String retID = "";
                            JSONArray jSubArray = (JSONArray) jData.get("data");
                            if (jSubArray != null && jSubArray.size() > 0) {
                                JSONObject object = (JSONObject) jSubArray.get(0);
                                if (object != null) {
                                    retID = object.getAsString("65");
                                }
                            }
                            String strToastMessage = String.format("委托编号：%s", retID);
                            Toast.makeText(activityOf(PbZQTradeBuyFragment.this), strToastMessage, Toast.LENGTH_SHORT).show();
                        }
                    } else if (nFunctionNO == PbJYDataManager.FUNC_DRWT) {   //当日委托
                        // Each today's-orders reply caches the cancelable list and redraws the
                        // orders page when it is shown, then also asks for money and holdings, so
                        // both refresh after every order change.
                        setSubmitEnabled(PbZQTradeBuyFragment.this, true);
                        dissmissProgress();
                        if (PbJYDataManager.getInstance().getCurrentTradeData() != null) {
                            setStockArray(PbZQTradeBuyFragment.this, PbJYDataManager.getInstance().getCurrentTradeData().GetDRWT_CD());
                            if (getPageIndex(PbZQTradeBuyFragment.this) == 2) {
                                callUpdateKC(PbZQTradeBuyFragment.this);
                            }
                            callRequestZJ(PbZQTradeBuyFragment.this);
                            requestHoldStock(null, null);
                        }
                    } else if (nFunctionNO == PbJYDataManager.FUNC_WTCD) {   //撤单
                        setSubmitEnabled(PbZQTradeBuyFragment.this, true);
                        dissmissProgress();
                        // Failure toasts the text from field "2", success toasts a fixed message;
                        // in both cases today's orders are queried again after the delay below.
                        String retData = jData.getAsString("2");
                        if (nRetCode < 0) {
                            Toast.makeText(activityOf(PbZQTradeBuyFragment.this), retData, Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(activityOf(PbZQTradeBuyFragment.this), "撤单请求已发送成功", Toast.LENGTH_SHORT).show();
                        }
                        // Re-queries today's orders 1500 ms later, posted to this handler so its
                        // thread is not held during the pause.
                        messageHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                requestDRWT();
                            }
                        }, 1500);
                    } else if (nFunctionNO == 7006) {
                        // 7006 replies feed the liability page. The deep copy kept in infoJson
                        // lets selectOption later index exactly the rows the view received.
                        String retData = jData.getAsString("2");
                        if (nRetCode < 0) {
                            Toast.makeText(activityOf(PbZQTradeBuyFragment.this), retData, Toast.LENGTH_SHORT).show();
                            return;
                        }
                        if (getFzView(PbZQTradeBuyFragment.this) != null) {
                            JSONArray jSubArray = (JSONArray) jData.get("data");
                            setSearchJson(PbZQTradeBuyFragment.this, PbTradeData.deepCopy(jData));
                            getFzView(PbZQTradeBuyFragment.this).updateData(jSubArray);
                        }
                    } else if (nFunctionNO == 7106) {
                        // 7106 replies feed the shortable page, and the copy kept in accountData
                        // is what selectCodeFromQueryData indexes when a row is tapped.
                        String retData = jData.getAsString("2");
                        if (nRetCode < 0) {
                            Toast.makeText(getActivityOf(PbZQTradeBuyFragment.this), retData, Toast.LENGTH_SHORT).show();
                            return;
                        }
                        if (getKyView(PbZQTradeBuyFragment.this) != null) {
                            JSONArray jSubArray = (JSONArray) jData.get("data");
                            setTradeJson(PbZQTradeBuyFragment.this, PbTradeData.deepCopy(jData));
                            getKyView(PbZQTradeBuyFragment.this).updateData(jSubArray);
                        }
                    } else if (nFunctionNO == 9133) {
                        // Only the occupancy-days request in slot 18 is accepted. Field "915"
                        // becomes the days value, which setVolumeText shows only while that view
                        // is visible.
                        JSONArray jSubArray = (JSONArray) jData.get("data");
                        if (jSubArray != null && jSubArray.size() > 0) {
                            JSONObject object = (JSONObject) jSubArray.get(0);
                            if (getFieldPositions(PbZQTradeBuyFragment.this)[18] == nRequestNO) {
                                int nValue = PbSTD.StringToInt(object.getAsString("915"));
                                updateRatioValue(PbZQTradeBuyFragment.this, nValue);
                            }
                        }
                    } else if (nFunctionNO == PbJYDataManager.FUNC_GZWT && nRequestNO == getFieldPositions(PbZQTradeBuyFragment.this)[5]) {
                        setSubmitEnabled(PbZQTradeBuyFragment.this, true);
                        dissmissProgress();
                        if (nRetCode < 0) {
                            String retData = jData.getAsString("2");
                            accessShowConfirmDlg(PbZQTradeBuyFragment.this, retData);
                        } else {
                            requestDRWT();
                        }
                    }
                }
                break;
                case 1002: // 公共屏幕推送
                    // Quote pushes are ignored until a trade session exists.
                    if (PbJYDataManager.getInstance().getCurrentTradeData() == null) {
                        return;
                    }
                    // Only module 90000 pushes update the page: the self-selected and holdings
                    // pages redraw first, then the current contract's record is reloaded and the
                    // quote panel and five-level view refreshed.
                    if (moduleID == 90000) {
                        if (getPageIndex(PbZQTradeBuyFragment.this) == 4 && getSelfView(PbZQTradeBuyFragment.this) != null) {
                            getSelfView(PbZQTradeBuyFragment.this).updateData();
                        }
                        if (getPageIndex(PbZQTradeBuyFragment.this) == 1) {
                            updateChiCang(false);
                        }

                        // A fresh record is filled on every push and stored only when getHQData
                        // succeeds, so a failed lookup keeps the previous record on screen.
                        PbStockRecord record = new PbStockRecord();

                        if (getCurrentCodeInfo(PbZQTradeBuyFragment.this) == null) {
                            return;
                        }

                        if (false == PbHQDataManager.getInstance().getHQData(record, getCurrentCodeInfo(PbZQTradeBuyFragment.this).MarketID, getCurrentCodeInfo(PbZQTradeBuyFragment.this).ContractID, getCurrentCodeInfo(PbZQTradeBuyFragment.this).GroupFlag)) {
                            return;
                        }
                        setStockRecord(PbZQTradeBuyFragment.this, record);
                        if (getPageIndex(PbZQTradeBuyFragment.this) == 3 && getTrendFrame(PbZQTradeBuyFragment.this) != null) {
                            getTrendFrame(PbZQTradeBuyFragment.this).updateData();
                        }
                        // reserved true keeps the code field and contract name untouched and
                        // refreshInfo false leaves price and quantity alone, so only the quote
                        // views change on a push.
                        updateHQView("", false, true);
                        updateCodeListPrices(PbZQTradeBuyFragment.this);
                    }
                    break;
                case PbLocalHandleMsg.MSG_ADAPTER_CC_CHOOSE_BUTTON_CLICK: {
                    // arg1 carries the index of the tapped row in each of the adapter messages
                    // handled below.
                    int amount = msg.arg1;
                    callProcOptionCcChoose(PbZQTradeBuyFragment.this, amount);
                }
                break;
                case PbLocalHandleMsg.MSG_ADAPTER_FZ_CHOOSE_BUTTON_CLICK: {
                    int index = msg.arg1;
                    callSelectOption(PbZQTradeBuyFragment.this, index);
                }
                break;
                case PbLocalHandleMsg.MSG_ADAPTER_KR_CHOOSE_BUTTON_CLICK: {
                    int rowIndex = msg.arg1;
                    handleWheelSelection(PbZQTradeBuyFragment.this, rowIndex);
                }
                break;
                case PbLocalHandleMsg.MSG_TRADE_ORDER_SJCHOOSE: {
                    // applyChaoYiBtn(-1) also clears hasPresetPrice. An empty sjlx then restores
                    // both the mode and the preset flag from the saved default settings before the
                    // field is rewritten; any other text is applied as chosen.
                    applyChaoYiBtn(PbZQTradeBuyFragment.this, -1);
                    String newMode = msg.getData().getString("sjlx");
                    if (newMode.isEmpty()) {
                        accessSetChaoYiIndex(PbZQTradeBuyFragment.this, PbPreferenceEngine.getInstance().getInt("MySettingConfig", "DefaultOrderMode_ZQ", 0));
                        setInitiatedByUser(PbZQTradeBuyFragment.this, PbPreferenceEngine.getInstance().getBoolean("MySettingConfig", "DefaultOrderMode_CHAOYI_ZQ", false));
                        applyPriceEditContent(PbZQTradeBuyFragment.this, PbQqSJPopWindow.sKjbjTypesSH[getSelectedRowIndex(PbZQTradeBuyFragment.this)]);
                    } else {
                        applyPriceEditContent(PbZQTradeBuyFragment.this, newMode);
                    }
                    refreshInputState(PbZQTradeBuyFragment.this);
                    startKmslTimer(PbZQTradeBuyFragment.this, 100L);

                }
                break;
                case PbLocalHandleMsg.MSG_ADAPTER_KC_CD_BUTTON_CLICK: {
                    int index = msg.arg1;
                    handleOrderOptionSelected(PbZQTradeBuyFragment.this, index);
                }
                break;
                case PbLocalHandleMsg.MSG_ADAPTER_SELF_CHOOSE_BUTTON_CLICK: {
                    int index = msg.arg1;
                    callProcOptionSelfChoose(PbZQTradeBuyFragment.this, index);
                }
                break;
                default:
                    break;
            }
        }
    };
    public TextView historyTitleText;

    public TextView limitUpText;

    public PbAutoScaleTextView autoScaleTextView;

    public RadioGroup mRadioGroup;

    //keyboard
    public PbStockZMKeyBoard zmKeyboard;
    public RadioButton mRadioBuy;
    public RadioButton mRadioSell;
    public View mPanelView;

    /**
     * Shared by the digit and letter keyboards of codeInput. Every key that types writes through
     * setText, so OptionTextWatcher refilters the search list and updates the clear icon after
     * each key.
     */
    public View.OnClickListener keyboardClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            /*-----------数字键盘------------*/
            if (id == R.id.btn_digit_1 || id == R.id.btn_digit_2 || id == R.id.btn_digit_3
                    || id == R.id.btn_digit_4 || id == R.id.btn_digit_5 || id == R.id.btn_digit_6
                    || id == R.id.btn_digit_7 || id == R.id.btn_digit_8 || id == R.id.btn_digit_9
                    || id == R.id.btn_digit_0) {
                String txt = ((TextView) v).getText().toString();
                // An empty field takes the key text as it is, otherwise the key text is appended
                // to what is there.
                if (getCodeInput(PbZQTradeBuyFragment.this).getText().length() == 0)
                {
                    getCodeInput(PbZQTradeBuyFragment.this).setText(txt);
                } else {
                    if (txt == null) {
                    } else {
                        String fInput = getCodeInput(PbZQTradeBuyFragment.this).getText().toString() + txt;
                        getCodeInput(PbZQTradeBuyFragment.this).setText(fInput);
                    }
                }
            } else if (id == R.id.btn_digit_confirm) {
                // Confirm closes the keyboard and leaves search mode without choosing a contract;
                // a contract is chosen only by tapping a row of the result or history list.
                getDigitKeyboard(PbZQTradeBuyFragment.this).dismiss();
                setPanelMode(PbZQTradeBuyFragment.this, false);
            } else if (id == R.id.btn_digit_600 || id == R.id.btn_digit_601 || id == R.id.btn_digit_000
                    || id == R.id.btn_digit_002 || id == R.id.btn_digit_300) {
                /*-----------600开头------------*/
                String txt = ((Button) v).getText().toString();
                // Prefix keys follow the same rule but append their whole label, so a 600 key adds
                // three digits at once.
                if (getCodeInput(PbZQTradeBuyFragment.this).getText().length() == 0)
                {
                    getCodeInput(PbZQTradeBuyFragment.this).setText(txt);
                } else {
                    if (txt == null) {
                    } else {
                        String fInput = getCodeInput(PbZQTradeBuyFragment.this).getText().toString() + txt;
                        getCodeInput(PbZQTradeBuyFragment.this).setText(fInput);
                    }
                }
            } else if (id == R.id.btn_digit_ABC) {
				/*
				输入代码
				*/
                if (getZmKeyboard(PbZQTradeBuyFragment.this) == null) {
                    // The letter keyboard is built on first use and later re-bound to codeInput
                    // with ResetKeyboard. Either way the digit keyboard closes first and the
                    // letter one opens at the bottom of the search view, not focusable, so the
                    // field keeps its text.
                    getDigitKeyboard(PbZQTradeBuyFragment.this).dismiss();
                    setZmKeyboard(PbZQTradeBuyFragment.this, new PbStockZMKeyBoard(getContextActivity(PbZQTradeBuyFragment.this), getClickListener(PbZQTradeBuyFragment.this), getCodeInput(PbZQTradeBuyFragment.this), false));
                    getZmKeyboard(PbZQTradeBuyFragment.this).setOutsideTouchable(false);
                    getZmKeyboard(PbZQTradeBuyFragment.this).setFocusable(false);
                    getZmKeyboard(PbZQTradeBuyFragment.this).showAtLocation((View) mView.findViewById(R.id.llayout_zq_jy_order_serach_view_down), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                } else {
                    getDigitKeyboard(PbZQTradeBuyFragment.this).dismiss();
                    getZmKeyboard(PbZQTradeBuyFragment.this).ResetKeyboard(getCodeInput(PbZQTradeBuyFragment.this));
                    getZmKeyboard(PbZQTradeBuyFragment.this).setOutsideTouchable(false);
                    getZmKeyboard(PbZQTradeBuyFragment.this).setFocusable(false);
                    getZmKeyboard(PbZQTradeBuyFragment.this).showAtLocation((View) mView.findViewById(R.id.llayout_zq_jy_order_serach_view_down), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                }
            } else if (id == R.id.btn_digit_clear) {
                // Clear empties the code field only when it has text, which also avoids a needless
                // refilter.
                if (getCodeInput(PbZQTradeBuyFragment.this).getText().length() > 0) {
                    getCodeInput(PbZQTradeBuyFragment.this).setText("");
                }
            }
			/*-----------字母键盘--------------*/
            else if (id == R.id.btn_zm_a || id == R.id.btn_zm_b || id == R.id.btn_zm_c
                    || id == R.id.btn_zm_d || id == R.id.btn_zm_e || id == R.id.btn_zm_f
                    || id == R.id.btn_zm_g || id == R.id.btn_zm_h || id == R.id.btn_zm_i
                    || id == R.id.btn_zm_j || id == R.id.btn_zm_k || id == R.id.btn_zm_l
                    || id == R.id.btn_zm_m || id == R.id.btn_zm_n || id == R.id.btn_zm_o
                    || id == R.id.btn_zm_p || id == R.id.btn_zm_q || id == R.id.btn_zm_r
                    || id == R.id.btn_zm_s || id == R.id.btn_zm_t || id == R.id.btn_zm_u
                    || id == R.id.btn_zm_v || id == R.id.btn_zm_w || id == R.id.btn_zm_x
                    || id == R.id.btn_zm_y || id == R.id.btn_zm_z) {
                String txt = ((Button) v).getText().toString();
                if (getCodeInput(PbZQTradeBuyFragment.this).getText().length() == 0)
                {
                    getCodeInput(PbZQTradeBuyFragment.this).setText(txt);
                } else {
                    if (txt == null) {
                    } else {
                        String fInput = getCodeInput(PbZQTradeBuyFragment.this).getText().toString() + txt;
                        getCodeInput(PbZQTradeBuyFragment.this).setText(fInput);
                    }
                }
            } else if (id == R.id.btn_zm_space) {
                String txt = ((Button) v).getText().toString();
                if (getCodeInput(PbZQTradeBuyFragment.this).getText().length() == 0)
                {
                    getCodeInput(PbZQTradeBuyFragment.this).setText(txt);
                } else {
                    if (txt == null) {
                    } else {
                        String fInput = getCodeInput(PbZQTradeBuyFragment.this).getText().toString() + txt;
                        getCodeInput(PbZQTradeBuyFragment.this).setText(fInput);
                    }
                }
            } else if (id == R.id.btn_zm_123) {
				/*
				输入代码
				*/
                getZmKeyboard(PbZQTradeBuyFragment.this).dismiss();
                // 123 closes the letter keyboard and shows the digit one, creating it on first use
                // in the same way ABC creates the letter keyboard.
                if (getDigitKeyboard(PbZQTradeBuyFragment.this) == null) {
                    setDigitKeyboard(PbZQTradeBuyFragment.this, new PbStockDigitKeyBoard(activityOf(PbZQTradeBuyFragment.this), getClickListener(PbZQTradeBuyFragment.this), getCodeInput(PbZQTradeBuyFragment.this)));
                    getDigitKeyboard(PbZQTradeBuyFragment.this).setOutsideTouchable(false);
                    getDigitKeyboard(PbZQTradeBuyFragment.this).setFocusable(false);
                    getDigitKeyboard(PbZQTradeBuyFragment.this).showAtLocation((View) mView.findViewById(R.id.llayout_zq_jy_order_serach_view_down), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                } else {
                    getDigitKeyboard(PbZQTradeBuyFragment.this).ResetKeyboard(getCodeInput(PbZQTradeBuyFragment.this));
                    getDigitKeyboard(PbZQTradeBuyFragment.this).setOutsideTouchable(false);
                    getDigitKeyboard(PbZQTradeBuyFragment.this).setFocusable(false);
                    getDigitKeyboard(PbZQTradeBuyFragment.this).showAtLocation((View) mView.findViewById(R.id.llayout_zq_jy_order_serach_view_down), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                }
            } else if (id == R.id.btn_zm_confirm) {
                getZmKeyboard(PbZQTradeBuyFragment.this).dismiss();
                setPanelMode(PbZQTradeBuyFragment.this, false);
            }
        }
    };
    public TextView mMesageView;

    /**
     * 保护限价输入框
     */
    public EditText etOrderPrice;

    /**
     * Keys of priceKeyBoard2 and of the quantity keyboard. Price keys end by marking the price as
     * typed and rescheduling the quantity request; quantity keys only edit the text, and the
     * quantity watcher then shows the estimate.
     */
    public View.OnClickListener itemsOnClick = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            int id = v.getId();
            /*-----------数字键盘------------*/
            //price
            if (id == R.id.btn_price_1 || id == R.id.btn_price_2 || id == R.id.btn_price_3
                    || id == R.id.btn_price_4 || id == R.id.btn_price_5 || id == R.id.btn_price_6
                    || id == R.id.btn_price_7 || id == R.id.btn_price_8 || id == R.id.btn_price_9
                    || id == R.id.btn_price_0) {
                String txt = ((Button) v).getText().toString();
                // While a quick-price mode is selected the field holds mode text, so the first
                // digit replaces it instead of appending; a field showing a mode name becomes "5"
                // when 5 is pressed.
                if (getPriceEdit(PbZQTradeBuyFragment.this).getText().length() == 0  || getSelectedRowIndex(PbZQTradeBuyFragment.this) != -1)
                {
                    getPriceEdit(PbZQTradeBuyFragment.this).setText(txt);
                } else {
                    if (txt == null) {
                    } else {
                        String s1 = getPriceEdit(PbZQTradeBuyFragment.this).getText().toString() + txt;
                        getPriceEdit(PbZQTradeBuyFragment.this).setText(s1);
                    }
                }
                // A typed digit turns the order into a plain limit price: mode -1, the 限价 label,
                // the popup selection back to 0 and both step buttons enabled.
                applyChaoYiBtn(PbZQTradeBuyFragment.this, -1);
                accessSetChaoYiIndex(PbZQTradeBuyFragment.this, -1);
                getPriceTypeText(PbZQTradeBuyFragment.this).setText(activityOf(PbZQTradeBuyFragment.this).getResources().getString(R.string.IDS_QQ_XianzJia));
                if (getQqPopWindow(PbZQTradeBuyFragment.this) != null) {
                    getQqPopWindow(PbZQTradeBuyFragment.this).setCurrentSelected(0);
                    if (getQqPopWindow(PbZQTradeBuyFragment.this).isShowing()) {
                        getQqPopWindow(PbZQTradeBuyFragment.this).dismiss();
                    }
                }
                getAddPriceView(PbZQTradeBuyFragment.this).setEnabled(true);
                getReducePriceView(PbZQTradeBuyFragment.this).setEnabled(true);
                startKmslTimer(PbZQTradeBuyFragment.this, 100L);
                refreshInputState(PbZQTradeBuyFragment.this);
            }
            else if (id == R.id.btn_count_1 || id == R.id.btn_count_2 || id == R.id.btn_count_3
                    || id == R.id.btn_count_4 || id == R.id.btn_count_5 || id == R.id.btn_count_6
                    || id == R.id.btn_count_7 || id == R.id.btn_count_8 || id == R.id.btn_count_9
                    || id == R.id.btn_count_0 || id == R.id.btn_count_00)
            {
                // Quantity keys always append, so 00 adds two zeros: "5" followed by 00 gives
                // "500".
                String txt = ((Button) v).getText().toString();
                {
                    if (txt != null)
                    {

                        String s1 = getQuantityEdit(PbZQTradeBuyFragment.this).getText().toString() + txt;
                        getQuantityEdit(PbZQTradeBuyFragment.this).setText(s1);
                    }
                }
            }
            else if (id == R.id.btn_price_point) {
                // The point key uses the same replace-or-append rule as the digits but does not
                // relabel the price type.
                String txt = ((Button) v).getText().toString();
                if (getPriceEdit(PbZQTradeBuyFragment.this).getText().length() == 0  || getSelectedRowIndex(PbZQTradeBuyFragment.this) != -1)
                {
                    getPriceEdit(PbZQTradeBuyFragment.this).setText(txt);
                } else {
                    if (txt != null) {
                        String s1 = getPriceEdit(PbZQTradeBuyFragment.this).getText().toString() + txt;
                        getPriceEdit(PbZQTradeBuyFragment.this).setText(s1);
                    }
                }
                applyChaoYiBtn(PbZQTradeBuyFragment.this, -1);
                accessSetChaoYiIndex(PbZQTradeBuyFragment.this, -1);
                startKmslTimer(PbZQTradeBuyFragment.this, 100L);
            }
            else if (id == R.id.btn_price_clear)
            {
                getPriceEdit(PbZQTradeBuyFragment.this).setText("");
                applyChaoYiBtn(PbZQTradeBuyFragment.this, -1);
                accessSetChaoYiIndex(PbZQTradeBuyFragment.this, -1);
                startKmslTimer(PbZQTradeBuyFragment.this, 100L);
            }
            else if (id == R.id.btn_count_clear)
            {
                getQuantityEdit(PbZQTradeBuyFragment.this).setText("");
            }
            else if (id == R.id.btn_price_del)
            {
                // Delete clears the whole field while a mode is selected, because the text is mode
                // text, and otherwise removes only the last character.
                if(getSelectedRowIndex(PbZQTradeBuyFragment.this) != -1){
                    getPriceEdit(PbZQTradeBuyFragment.this).setText(""); //清除当前选中行信息
                }else{
                    if ( getPriceEdit(PbZQTradeBuyFragment.this).getText().length() > 0 ) {
                        String fInput = getPriceEdit(PbZQTradeBuyFragment.this).getText().toString();
                        String Input = fInput.substring(0, fInput.length() - 1);
                        getPriceEdit(PbZQTradeBuyFragment.this).setText(Input);
                    }
                }
                applyChaoYiBtn(PbZQTradeBuyFragment.this, -1);
                accessSetChaoYiIndex(PbZQTradeBuyFragment.this, -1);
                startKmslTimer(PbZQTradeBuyFragment.this, 100L);
            }
            else if (id == R.id.btn_count_del)
            {
                if(getQuantityEdit(PbZQTradeBuyFragment.this).getText().length() > 0)
                {
                    String fInput = getQuantityEdit(PbZQTradeBuyFragment.this).getText().toString();
                    String Input = fInput.substring(0, fInput.length() - 1);
                    getQuantityEdit(PbZQTradeBuyFragment.this).setText(Input);
                }
            }
            else if (id == R.id.btn_price_wc)
            {
                // Both done keys close their keyboard and show the estimate for the current
                // quantity, parsed from the quantity field with StringToInt.
                getPriceKeyBoard(PbZQTradeBuyFragment.this).dismiss();
                int zhongwei = PbSTD.StringToInt(getQuantityEdit(PbZQTradeBuyFragment.this).getText().toString());
                checkOrderCount(PbZQTradeBuyFragment.this, zhongwei);
            }
            else if (id == R.id.btn_count_wc)
            {
                getOrderCountKeyBoard(PbZQTradeBuyFragment.this).dismiss();
                int zhongwei = PbSTD.StringToInt(getQuantityEdit(PbZQTradeBuyFragment.this).getText().toString());
                checkOrderCount(PbZQTradeBuyFragment.this, zhongwei);
            }
            else if (id == R.id.btn_count_first)
            {
                // The four quick quantity keys pass positions 0 to 3 to setFixAmountContent, which
                // reads them according to the keyboard's input type.
                setFixAmountContent(0);
            }
            else if (id == R.id.btn_count_second)
            {
                setFixAmountContent(1);
            }
            else if (id == R.id.btn_count_third)
            {
                setFixAmountContent(2);
            }
            else if (id == R.id.btn_count_fourth)
            {
                setFixAmountContent(3);
            }
            else if (id == R.id.btn_price_duishoujia)
            {
                // The three quote keys store mode 0, 1 or 2, which also clears the preset flag,
                // and write the matching sKjbjTypesSH text; setPriceEditContent maps that text
                // back to a mode.
                applyChaoYiBtn(PbZQTradeBuyFragment.this, 0);
                applyPriceEditContent(PbZQTradeBuyFragment.this, PbQqSJPopWindow.sKjbjTypesSH[0]);
                startKmslTimer(PbZQTradeBuyFragment.this, 100L);
            }
            else if (id == R.id.btn_price_zuixinjia)
            {
                applyChaoYiBtn(PbZQTradeBuyFragment.this, 1);
                applyPriceEditContent(PbZQTradeBuyFragment.this, PbQqSJPopWindow.sKjbjTypesSH[1]);
                startKmslTimer(PbZQTradeBuyFragment.this, 100L);
            }
            else if (id == R.id.btn_price_guadanjia)
            {
                applyChaoYiBtn(PbZQTradeBuyFragment.this, 2);
                applyPriceEditContent(PbZQTradeBuyFragment.this, PbQqSJPopWindow.sKjbjTypesSH[2]);
                startKmslTimer(PbZQTradeBuyFragment.this, 100L);
            }
            else if (id == R.id.btn_price_chaojia)
            {
                // The over-limit key acts only while priceKeyBoard2 has it enabled. It sets the
                // preset flag when it is off and rewrites the field for the current mode, so
                // setPriceEditContent adds the IDS_ChaoYi label.
                if(getPriceKeyBoard(PbZQTradeBuyFragment.this).getChaoYiEnable()){
                    if (!getHasPresetPrice(PbZQTradeBuyFragment.this)){
                        setInitiatedByUser(PbZQTradeBuyFragment.this, true);
                    }
                    String shicaijiahu = PbQqSJPopWindow.sKjbjTypesSH[getSelectedRowIndex(PbZQTradeBuyFragment.this)];
                    applyPriceEditContent(PbZQTradeBuyFragment.this, shicaijiahu);
                    startKmslTimer(PbZQTradeBuyFragment.this, 100L);
                }
            }
        }
    };
    public TextView upMinXjView;
    public PbAutoScaleTextView autoScaleText;

    /**
     * 历史使用到的数据
     */
    public ArrayList<PbStockSearchDataItem> historyItems;
    public ArrayList<PbStockSearchDataItem> mSearchCandidateItems;

    public boolean busy;
    public JSONObject accountData;

    public RadioButton mRadioPtmr;

    public RadioButton mRadioRqmc;

    public RadioButton mRadioMqhk;

    public RadioButton mRadioPtmc;

    public RadioButton trendRadio;

    public RadioButton mRadioMqhq;

    /**
     * 限价键盘按键处理
     */
    public View.OnClickListener itemsOnClick_XJ = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.btn_price_0 || id == R.id.btn_price_1
                    || id == R.id.btn_price_2
                    || id == R.id.btn_price_3
                    || id == R.id.btn_price_4
                    || id == R.id.btn_price_5
                    || id == R.id.btn_price_6
                    || id == R.id.btn_price_7
                    || id == R.id.btn_price_8
                    || id == R.id.btn_price_9) {
                String str = ((Button) v).getText().toString();
                // Same rule as the main price keys but without a mode check: an empty field takes
                // the key, otherwise it is appended.
                if (getOrderPriceEdit(PbZQTradeBuyFragment.this).getText().length() == 0) {
                	getOrderPriceEdit(PbZQTradeBuyFragment.this).setText(str);
                } else {
                    if (str != null) {
                        String inputOldStr =
                        	getOrderPriceEdit(PbZQTradeBuyFragment.this).getText().toString()
                                        + str;
                        getOrderPriceEdit(PbZQTradeBuyFragment.this).setText(inputOldStr);
                    }
                }
                // Only digit keys re-enable the two step buttons below. The point, clear and delete keys
                // leave them unchanged.
                getAddPriceXjView(PbZQTradeBuyFragment.this).setEnabled(true);
                getReducePriceXjView(PbZQTradeBuyFragment.this).setEnabled(true);
            } else if (id == R.id.btn_price_point) {
                String str = ((Button) v).getText().toString();
                if (getOrderPriceEdit(PbZQTradeBuyFragment.this).getText().length() == 0) {
                	getOrderPriceEdit(PbZQTradeBuyFragment.this).setText(str);
                } else {
                    if (str != null) {
                        String inputOldStr =
                        	getOrderPriceEdit(PbZQTradeBuyFragment.this).getText().toString()
                                        + str;
                        getOrderPriceEdit(PbZQTradeBuyFragment.this).setText(inputOldStr);
                    }
                }
            } else if (id == R.id.btn_price_clear) {
            	getOrderPriceEdit(PbZQTradeBuyFragment.this).setText("");
            } else if (id == R.id.btn_price_del) {
                if (getOrderPriceEdit(PbZQTradeBuyFragment.this).getText().length() > 0) {
                    String oldStr = getOrderPriceEdit(PbZQTradeBuyFragment.this).getText().toString();
                    int len = oldStr.length();
                    String inputOldStr = oldStr.substring(0, len - 1);
                	getOrderPriceEdit(PbZQTradeBuyFragment.this).setText(inputOldStr);
                }
            } else if (id == R.id.btn_price_wc) {
            	// Done closes the protective price keyboard; unlike the main keyboard, no quantity
            	// request or estimate follows.
            	getCodeKeyBoard(PbZQTradeBuyFragment.this).dismiss();
            }
        }
    };

    // 页面仍存活时关闭弹出窗口
    public Runnable dismissPopupRunnable = new Runnable() {

        @Override
        public void run() {
            // Posted 3000 ms after each estimate popup is shown; removePricePopupCallback drops a
            // pending post first, so each new estimate stays up for the full time.
            if (getActivity() != null
                    && !getActivity().isFinishing()
                    && !getActivity().isDestroyed()
                    && getPopupWindow(PbZQTradeBuyFragment.this) != null
                    && getPopupWindow(PbZQTradeBuyFragment.this).isShowing()) {
                getPopupWindow(PbZQTradeBuyFragment.this).dismiss();
            }
        }
    };

    public static void callFilterSearchItems(PbZQTradeBuyFragment fragment, String str) {
        fragment.filterSearchItems(str);
    }

    /**
     * Stores the keyboard of etOrderPrice in priceKeyBoard; setPriceKeyBoard2 is the setter for
     * the keyboard of priceEdit.
     */
    public static PbQQCodePriceKeyBoard setPriceKeyBoard(PbZQTradeBuyFragment fragment, PbQQCodePriceKeyBoard board) {
        fragment.priceKeyBoard = board;
        return board;
    }

    /**
     * Search data and history must be loaded before initOptionChooser runs, because
     * initSearchLists hands those list objects to the adapters.
     */
    private void initViews() {
        initTradeViews();
        initOptionChooser();
    }

    public static JSONObject setHoldStockCopy(PbZQTradeBuyFragment fragment, JSONObject object) {
        fragment.holdStockCopy = object;
        return object;
    }

    public static Activity getActivityOf(PbZQTradeBuyFragment fragment) {
        return fragment.mActivity;
    }

    private void initSearchLists() {

        // The null checks make a second call harmless: each list view and its adapter are built
        // once and keep the same backing list.
        if (fastSearchListView == null) {
            fastSearchListView = (ListView) this.mView.findViewById(R.id.fast_search_lv);

            searchAdapter = new PbZQTradeSearchAdapter(mActivity.getApplicationContext(), filteredSearchItems, false);
            fastSearchListView.setAdapter(searchAdapter);
            fastSearchListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position,
                                        long id) {
                    // Picking a result saves it to history, leaves search mode, switches the page
                    // to that contract, closes the code keyboards, and fetches the trend when the
                    // trend page is shown.
                    PbStockSearchDataItem selectedData = (PbStockSearchDataItem) accessFilteredSearchItems(PbZQTradeBuyFragment.this).get(position);
                    addToHistory(selectedData);
                    setPanelMode(PbZQTradeBuyFragment.this, false);
                    PbCodeInfo codeInfo = new PbCodeInfo(selectedData.market, selectedData.code);
                    accessSwitchOption(PbZQTradeBuyFragment.this, codeInfo);
                    accessDismissPopups(PbZQTradeBuyFragment.this);
                    if (3 == mViewSwitcherIndex) {
                        accessRequestTrend(PbZQTradeBuyFragment.this);
                    }
                }

            });

            // Touching either list closes the code keyboards; returning false lets the list still
            // scroll and receive the tap.
            fastSearchListView.setOnTouchListener(new View.OnTouchListener() {
				
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					accessDismissPopups(PbZQTradeBuyFragment.this);
					return false;
				}

			});
        }

        if (historyListView == null) {
            historyListView = (ListView) this.mView.findViewById(R.id.lv_fast_search_history);

            historyAdapter = new PbZQTradeSearchAdapter(mActivity.getApplicationContext(), historyItems, true);
            historyListView.setAdapter(historyAdapter);

            historyListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view,
                                        int position, long id) {
                    // The last history row is the placeholder after the real items; tapping it
                    // asks to clear the history instead of choosing a contract.
                    if (position == getHistoryItems(PbZQTradeBuyFragment.this).size() - 1) {
                        onSelfStockEntryClicked(PbZQTradeBuyFragment.this);
                    } else {
                        PbStockSearchDataItem selectedData = getHistoryItems(PbZQTradeBuyFragment.this).get(position);
                        if (selectedData != null) {
                            setPanelMode(PbZQTradeBuyFragment.this, false);
                            PbCodeInfo codeInfo = new PbCodeInfo(selectedData.market, selectedData.code);
                            accessSwitchOption(PbZQTradeBuyFragment.this, codeInfo);
                        }
                    }
                    accessDismissPopups(PbZQTradeBuyFragment.this);
                    if (3 == mViewSwitcherIndex) {
                        accessRequestTrend(PbZQTradeBuyFragment.this);
                    }
                }

            });
            
            historyListView.setOnTouchListener(new View.OnTouchListener() {
				
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					accessDismissPopups(PbZQTradeBuyFragment.this);
					return false;
				}
			});
        }

        this.historyTitleText = (TextView) mView.findViewById(R.id.tv_history);
        this.historyTitleText.setVisibility(View.VISIBLE);
    }

    public static Activity getParentActivity(PbZQTradeBuyFragment fragment) {
        return fragment.mActivity;
    }

    public static EditText getOrderPriceEdit(PbZQTradeBuyFragment fragment) {
        return fragment.etOrderPrice;
    }

    private void initOptionChooser() {

        codeInput = (PbAutoCompleteTextView) mView
                .findViewById(R.id.zq_jy_option_choose);

        // On touch-up the code field is emptied and TYPE_NULL, with hideSoftInputMethod, keeps the
        // system keyboard closed; the digit keyboard then opens at the bottom of the search view
        // and search mode begins.
        codeInput.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    getCodeInput(PbZQTradeBuyFragment.this).setText("");
                    getCodeInput(PbZQTradeBuyFragment.this).setInputType(InputType.TYPE_NULL);
                    hideInputFor(PbZQTradeBuyFragment.this, getCodeInput(PbZQTradeBuyFragment.this));

                    if (getDigitKeyboard(PbZQTradeBuyFragment.this) == null) {
                    	setDigitKeyboard(PbZQTradeBuyFragment.this, new PbStockDigitKeyBoard(getHostActivity(PbZQTradeBuyFragment.this),
                    			getClickListener(PbZQTradeBuyFragment.this), getCodeInput(PbZQTradeBuyFragment.this)));
                    } else {
                        //切换代码请清空输入框
                        getDigitKeyboard(PbZQTradeBuyFragment.this).ResetKeyboard(getCodeInput(PbZQTradeBuyFragment.this));
                    }

                    getDigitKeyboard(PbZQTradeBuyFragment.this).setOutsideTouchable(false);
                    getDigitKeyboard(PbZQTradeBuyFragment.this).setFocusable(false);

                    getDigitKeyboard(PbZQTradeBuyFragment.this).showAtLocation((View) mView.findViewById(R.id.llayout_zq_jy_order_serach_view_down),
                            Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                    // 进入界面时，显示全部的数据列表
                    setPanelMode(PbZQTradeBuyFragment.this, true);
                    if (getCodeInput(PbZQTradeBuyFragment.this).getText().length() > 0) {
                        //键盘输入后返回，数据过滤了，应该通知一下刷新数据
                        if(getSearchAdapter(PbZQTradeBuyFragment.this) != null) {
                            getSearchAdapter(PbZQTradeBuyFragment.this).notifyDataSetChanged();
                        }
                        
                    } else {
                        if(accessHistoryAdapter(PbZQTradeBuyFragment.this) != null) {
                            accessHistoryAdapter(PbZQTradeBuyFragment.this).notifyDataSetChanged();
                        }
                    }
                }
                return false;
            }
        });
        codeInput.addTextChangedListener(new OptionTextWatcher(codeInput,
                codeInput));
        clearIcon = (ImageView) this.mView.findViewById(R.id.zq_option_clear);
        clearIcon.setOnClickListener(this);

        initSearchLists();

    }

    /**
     * Adds the new page after the shown one, flips to it and removes the old first child, so the
     * flipper only ever holds one page; asking for the page already shown does nothing.
     */
    private void ChangeView(int index, View newView) {
        if (index == currentViewIndex)
            return;
        viewFlipper.addView(newView);
        currentViewIndex = index;
        viewFlipper.showNext();
        viewFlipper.removeViewAt(0);
    }

    public static PbZqKYView getKyView(PbZQTradeBuyFragment fragment) {
        return fragment.kyView;
    }

    public static PbZqOrderCountKeyBoard getOrderCountKeyBoard(PbZQTradeBuyFragment fragment) {
        return fragment.orderCountKeyBoard;
    }

    /**
     * Contracts without a name-table entry are dropped along with those that fail isStockZQ, so
     * the list can be shorter than the self-selected list.
     */
    private void loadSelfStocks() {
    	if (this.codeInfoList == null) {
    		this.codeInfoList = new ArrayList<PbCodeInfo>();
        }
        codeInfoList.clear();
        ArrayList<PbCodeInfo> selfStockList = PbNewSelfDataManager.getInstance().getAllSelfStockList();
        PbNameTableItem nameItem;

        if (selfStockList != null && selfStockList.size() > 0) {
            for (int i = 0; i < selfStockList.size(); i++) {
            	PbCodeInfo codeInfo = selfStockList.get(i);
                nameItem = PbHQDataManager.getInstance().getNameTableItem(codeInfo.MarketID, codeInfo.ContractID);
                if (nameItem != null) {
                    if (PbDataTools.isStockZQ(nameItem.MarketID, nameItem.GroupFlag)) {
                        codeInfoList.add(codeInfo);
                    }
                }
            }
        }
    }

    public static JSONObject setHoldStockData(PbZQTradeBuyFragment fragment, JSONObject object) {
        fragment.holdStockData = object;
        return object;
    }

    public static PbZqOrderCountKeyBoard setOrderCountKeyBoard(PbZQTradeBuyFragment fragment, PbZqOrderCountKeyBoard board) {
        fragment.orderCountKeyBoard = board;
        return board;
    }
    public TextView extraInfoView;
    public JSONObject queryJson;
    public JSONObject detailJson;
    public JSONArray dataArray;
    public int decimalDigits = 2;

    //主题颜色初始化
    private void initThemeColor(){
        //搜索选项框
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(mView,R.id.zq_jy_frame,"c_6_4");
        //股东编号
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(mView,R.id.tv_gudong,"c_1_7");

        // Each call pairs a view id of the inflated layout with a theme colour id; the theme
        // manager looks the view up in mView and applies the colour or shape.
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(mView,R.id.tv_zq_chose_gudong,"c_1_7");

        View rlZqSearchBoard = mView.findViewById(R.id.rl_zq_search_board);
        rlZqSearchBoard.setBackground(PbThemeManager.getInstance().createBackgroundRoundRectShape("c_6_4","c_1_7"));

        //搜索编辑框
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(mView,R.id.zq_jy_option_choose,"c_1_15");
        PbThemeManager.getInstance().setEditTextHintColorByResIdWithPbColorId(mView,R.id.zq_jy_option_choose,"c_1_7");

        //搜索名称
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(mView,R.id.zq_jy_tv_stock_name,"c_1_6");

        //搜索取消按钮
        Button zqSearchCancel = (Button) mView.findViewById(R.id.zq_search_cancel);
        zqSearchCancel.setBackground(PbThemeManager.getInstance().createBackgroundRoundRectShape("c_6_4","c_1_1"));
        zqSearchCancel.setTextColor(PbThemeManager.getInstance().getColorById("c_1_1"));

        //统一的背景
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(mView,R.id.llayout_zq_jy_order_serach_view_down,"c_4_1");

        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(mView,R.id.line_top,"c_3_2");

        //历史记录
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(mView,R.id.tv_history,"c_1_7");

        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(mView,R.id.line_bottom,"c_3_2");


        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(mView,R.id.jy_max_buy,"c_1_2");
        //可买金额
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(mView,R.id.jy_max_buy_amount,"c_1_2");
        //最大卖
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(mView,R.id.jy_max_sell,"c_1_3");
        //最大卖金
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(mView,R.id.jy_max_sell_amount,"c_1_3");

        //委托方式边框背景1
        View price_type = mView.findViewById(R.id.pb_jy_zq_price_type);
        price_type.setBackground(PbThemeManager.getInstance().createBackgroundRectShape(3,"c_4_13","c_4_13"));
        //限价字体颜色
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(mView,R.id.tv_pb_jy_type_choose,"c_1_6");

        //委托方式边框背景1
        View price_type_xj = mView.findViewById(R.id.pb_jy_zq_price_type_xj);
        price_type_xj.setBackground(PbThemeManager.getInstance().createBackgroundRectShape(3,"c_4_13","c_4_13"));
        //限价字体颜色1
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(mView,R.id.tv_pb_jy_type_choose_xj,"c_1_6");

        //股东编号选择
        TextView zq_chose_gudong2 = (TextView)mView.findViewById(R.id.zq_chose_gudong2);
        zq_chose_gudong2.setBackground(PbThemeManager.getInstance().createBackgroundRectShape(3,"c_4_13","c_4_13"));

        zq_chose_gudong2.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));

        //价格输入区边框背景
        View ll_zq_price_operate_scope = mView.findViewById(R.id.ll_zq_price_operate_scope);
        ll_zq_price_operate_scope.setBackground(PbThemeManager.getInstance().createBackgroundRectShape(3,"c_6_4","c_4_13"));

        //数量输入区边框背景
        View ll_zq_amount_operate_scope = mView.findViewById(R.id.ll_zq_amount_operate_scope);
        ll_zq_amount_operate_scope.setBackground(PbThemeManager.getInstance().createBackgroundRectShape(3,"c_6_4","c_4_13"));

        View ll_zq_price_operate_scope1 = mView.findViewById(R.id.ll_zq_price_operate_scope_xj);
        ll_zq_price_operate_scope1.setBackground(PbThemeManager.getInstance().createBackgroundRectShape(3,"c_6_4","c_4_13"));

        //限价输入框
        PbThemeManager.getInstance().setEditTextHintColorByResIdWithPbColorId(mView,R.id.pb_zq_price_xj,"c_1_7");

        View zq_reduceprice = mView.findViewById(R.id.zq_reduceprice);
        zq_reduceprice.setBackground(PbThemeManager.getInstance().createBackgroundRectShape(3,"c_4_13","c_4_13"));
        View zq_addprice = mView.findViewById(R.id.zq_addprice);
        zq_addprice.setBackground(PbThemeManager.getInstance().createBackgroundRectShape(3,"c_4_13","c_4_13"));

        View zq_reduceprice_xj = mView.findViewById(R.id.zq_reduceprice_xj);
        zq_reduceprice_xj.setBackground(PbThemeManager.getInstance().createBackgroundRectShape(3,"c_4_13","c_4_13"));
        View zq_addprice_xj = mView.findViewById(R.id.zq_addprice_xj);
        zq_addprice_xj.setBackground(PbThemeManager.getInstance().createBackgroundRectShape(3,"c_4_13","c_4_13"));


        View zq_reduceamount = mView.findViewById(R.id.zq_reduceamount);
        zq_reduceamount.setBackground(PbThemeManager.getInstance().createBackgroundRectShape(3,"c_4_13","c_4_13"));
        View zq_addamount = mView.findViewById(R.id.zq_addamount);
        zq_addamount.setBackground(PbThemeManager.getInstance().createBackgroundRectShape(3,"c_4_13","c_4_13"));

        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(mView,R.id.zqdownmin,"c_1_7");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(mView,R.id.zqupmin,"c_1_7");

        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(mView,R.id.zqdownmin_xj,"c_1_7");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(mView,R.id.zqupmin_xj,"c_1_7");

        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(mView,R.id.zqupmin2,"c_1_7");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(mView,R.id.zqdownmin2,"c_1_7");

        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(mView,R.id.pb_zq_price,"c_1_6");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(mView,R.id.pb_zq_price_xj,"c_1_6");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(mView,R.id.pb_zq_amount,"c_1_6");

        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(mView,R.id.btn_jy_zq_buy_sell,"c_1_5");

        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(mView,R.id.bonds_expendable_fund,"c_1_6");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(mView,R.id.bonds_expendable_fund_value,"c_1_6");

        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(mView,R.id.bonds_occupancy_days,"c_1_6");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(mView,R.id.bonds_occupancy_days_value,"c_1_6");

        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(mView,R.id.ll_zq_money,"c_6_5");

        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(mView,R.id.pb_jy_zq_zzc,"c_1_1");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(mView,R.id.pb_jy_zq_zzc_amount,"c_1_1");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(mView,R.id.pb_jy_zq_ky,"c_1_1");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(mView,R.id.pb_jy_zq_ky_amount,"c_1_1");
        //五档/持仓/撤单/分时/自选
        for (int tabId : new int[]{R.id.pb_zq_wd_radio, R.id.pb_zq_cc_radio, R.id.pb_zq_kc_radio, R.id.pb_zq_zs_radio, R.id.pb_zq_zx_radio}) {
            ((TextView) mView.findViewById(tabId)).setTextColor(PbThemeManager.getInstance().createColorStateList());
        }
    }


    public static Activity activityOf(PbZQTradeBuyFragment fragment) {
        return fragment.mActivity;
    }

    /**
     * 加载资金信息
     */
    private void loadZjRecords() {
        // Money rows come from, in order: rows already cached on the trade data, the money config,
        // or two built-in defaults.
        int i, count = 0;
        int[] stepVaules = {97, 93};
        int[] stepVaules2 = {0, 0};
        String[] titles = {"总资产", "可用资金"};
        zjRecords = new ArrayList<>();
        PbTradeData tradeData = PbJYDataManager.getInstance()
                .getCurrentTradeData();
        if (tradeData == null) {
            return;
        }
        // A filled m_ZJDataList is copied straight away, so the config is read at most once per
        // trade session.
        if (tradeData.m_ZJDataList != null && tradeData.m_ZJDataList.size() > 0) {
            zjRecords.addAll(tradeData.m_ZJDataList);
            return;
        }
        // Config item i+1 is a comma list of title, first field number and second field number. A
        // missing title skips the item; missing numbers keep the record's defaults, so "A,10"
        // gives title A and first number 10.
        JSONObject appconfigjson = PbTradeConfigJson.getInstance().getStockMoneyWt();
        if (appconfigjson != null) {
            count = PbSTD.StringToInt(appconfigjson.getAsString("icount"));
            for (i = 0; i < count; i++) {
                String itemStr = appconfigjson.getAsString("item" + (i + 1));
                if (TextUtils.isEmpty(itemStr)) {
                    continue;
                }
                String title = PbSTD.GetValue(itemStr, 1, ',');
                if (title.isEmpty()) {
                    continue;
                }
                PbTradeZJRecord record = new PbTradeZJRecord();
                record.mTitle = title;
                String vauleStr1 = PbSTD.GetValue(itemStr, 2, ',');
                if (vauleStr1.isEmpty()) {
                    tradeData.m_ZJDataList.add(record);
                    continue;
                }
                record.mStepVaules[0] = PbSTD.StringToInt(vauleStr1);

                String vauleStr2 = PbSTD.GetValue(itemStr, 3, ',');
                if (vauleStr2.isEmpty()) {
                    tradeData.m_ZJDataList.add(record);
                    continue;
                }
                record.mStepVaules[1] = PbSTD.StringToInt(vauleStr2);
                tradeData.m_ZJDataList.add(record);
            }
        }

        // Without usable config, two rows are added: 总资产 with numbers 97 and 0, and 可用资金 with
        // numbers 93 and 0.
        if (tradeData.m_ZJDataList.size() <= 0) {

            for (i = 0; i < 2; i++) {
                PbTradeZJRecord record = new PbTradeZJRecord();
                record.mTitle = titles[i];
                record.mStepVaules[0] = stepVaules[i];
                record.mStepVaules[1] = stepVaules2[i];
                tradeData.m_ZJDataList.add(record);
            }
        }

        zjRecords.addAll(tradeData.m_ZJDataList);
    }

    public static PbZqSelfView getSelfView(PbZQTradeBuyFragment fragment) {
        return fragment.selfView;
    }


    /**
     * isSubmitPending, isOrderPending and isQuoteLocked all read the same isBondsReverseRepo flag,
     * so setting it changes all three at once.
     */
    private boolean isSubmitPending() {
        return isBondsReverseRepo;
    }


    public static PbAlertDialog getAlertDialog(PbZQTradeBuyFragment fragment) {
        return fragment.alertDialog2;
    }

    private boolean isOrderPending() {
        return isBondsReverseRepo;
    }

    public static void callProcOptionCcChoose(PbZQTradeBuyFragment fragment, int i) {
        fragment.proc_MSG_OPTION_CC_CHOOSE(i);
    }


    private boolean isQuoteLocked() {
        return isBondsReverseRepo;
    }

    public static void callSelectOption(PbZQTradeBuyFragment fragment, int i) {
        fragment.selectOption(i);
    }

    public static Activity hostActivityOf(PbZQTradeBuyFragment fragment) {
        return fragment.mActivity;
    }


    public static void callResetMaxAmountViews(PbZQTradeBuyFragment fragment) {
        fragment.resetMaxAmountViews();
    }

    /**
     * 根据委托价格与行情计算委托的限制值
     */
    private long computeOrderLimit(JSONObject jsonObject, PbStockRecord pbStockRecord) {

        // Returns the auto refresh period for one order: 0 means no refresh needed, 1000 or 2000 a
        // period in milliseconds.
        long sellStatus = 0;
        // A first character of field "127" other than '0' ends the check with 2000 straight away;
        // an empty field counts as '0' and goes on to the price checks.
        String fieldValue = jsonObject.getAsString("127");
        char marketID = '0';
        if (fieldValue != null && fieldValue.length() > 0) {
            marketID = fieldValue.charAt(0);
        }
        if (('0' != marketID) && (marketID != 0)) {
            return 2000;
        }

        boolean buySelect = (PbSTD.StringToValue(jsonObject.getAsString("117")) == 0);//买：true，卖：false
        float orderPrice = PbSTD.StringToValue(jsonObject.getAsString("129"));
        // refPrice is price field 5, the value nowPriceText shows, and price is the average deal
        // price; the 0.00009 margins absorb float rounding.
        float refPrice = PbViewTools.getPriceByFieldNo(5, pbStockRecord);
        //成交均价
        float price = (float) pbStockRecord.HQRecord.currentCJAveragePrice;
        if (buySelect)                                        //买入委托
        {
            // A buy with sellPrice[0] below 1 returns 0. Otherwise an order above refPrice, or
            // above a nonzero average price, gives 1000; one within 0.00009 of either gives 1000
            // only when currentCJ is positive; below both stays 0. Order 10.05 against refPrice
            // 10.00 gives 1000.
            if (pbStockRecord.HQRecord.sellPrice[0] < 1)
                return 0;
            if (((orderPrice - refPrice) > 0.00009F)
                    || (((orderPrice - price) > 0.00009F) && price != 0)) {
                sellStatus = 1000;
            } else if (((orderPrice - refPrice) <= 0.00009F && ((orderPrice - refPrice) > -0.00009F))
                    || (((orderPrice - price) <= 0.00009F && ((orderPrice - price) > -0.00009F)) && price != 0)) {
                if (pbStockRecord.HQRecord.currentCJ > 0)
                    sellStatus = 1000;
                else
                    sellStatus = 0;
            }
        } else {                                                //卖出委托
            // The sell side mirrors the buy case, using buyPrice[0] and counting orders below the
            // reference prices as 1000.
            if (pbStockRecord.HQRecord.buyPrice[0] < 1)
                return 0;
            if (((refPrice - orderPrice) > 0.00009F)
                    || (((price - orderPrice) > 0.00009F) && price != 0)) {
                sellStatus = 1000;
            } else if (((refPrice - orderPrice) <= 0.00009F && ((refPrice - orderPrice) > -0.00009F))
                    || (((price - orderPrice) <= 0.00009F && ((price - orderPrice) > -0.00009F)) && price != 0)) {
                if (pbStockRecord.HQRecord.currentCJ > 0)
                    sellStatus = 1000;
                else
                    sellStatus = 0;
            }
        }
        return sellStatus;
    }



    /**
     * 按固定数量设置委托数量
     */

    private void applyFixCountAmount(int index) {
        // Unit 万股 scales each list entry by 10000, so an entry of 5 fills 50000; an index outside
        // 0 to 3 fills 0.
        int multiplier = 1;
        if (orderCountKeyBoard.getFixCountUnit().equalsIgnoreCase("万股")) {
            multiplier = 10000;
        }
        int[] fixCountList = orderCountKeyBoard.getFixCountList();
        int amount = 0;
        switch (index) {
            case 0:
                amount = fixCountList[0] * multiplier;
                break;
            case 1:
                amount = fixCountList[1] * multiplier;
                break;
            case 2:
                amount = fixCountList[2] * multiplier;
                break;
            case 3:
                amount = fixCountList[3] * multiplier;
                break;
        }
        quantityInput.setText(PbSTD.IntToString(amount));
    }

    public static void callProcOptionSelfChoose(PbZQTradeBuyFragment fragment, int i) {
        fragment.proc_MSG_OPTION_SELF_CHOOSE(i);
    }

    public static PbStockZMKeyBoard getZmKeyboard(PbZQTradeBuyFragment fragment) {
        return fragment.zmKeyboard;
    }

    /**
     * 计算固定金额对应的可买数量
     */

    private void applyFixMoneyAmount(int index) {
        // The price comes from getOrderPrice, or from price field 5 when that reads 市价. The
        // quantity is money over price, cut to a multiple of 100: 1 万元 at 99.50 gives 100.50, then
        // 100.
        float currentMarketPrice = 0.0f;
        String priceText = getOrderPrice(mMMLB);
        if ("市价".equalsIgnoreCase(priceText)) {
            currentMarketPrice = PbViewTools.getFloatPriceByFieldID(currentStockRecord, 5);
        } else {
            currentMarketPrice = PbSTD.StringToValue(priceText);
        }
        String fixMoneyUnit = orderCountKeyBoard.getFixMoneyUnit();
        int[] fixMoneyList = orderCountKeyBoard.getFixMoneyList();
        float fixMoneyMultiplier = 1.0f;
        if ("万元".equalsIgnoreCase(fixMoneyUnit)) {
            fixMoneyMultiplier = 10000.0f;
        }
        int amount = 0;
        switch (index) {
            case 0:
                amount = (int) (fixMoneyList[0] * fixMoneyMultiplier / currentMarketPrice) / 100 * 100;
                break;
            case 1:
                amount = (int) (fixMoneyList[1] * fixMoneyMultiplier / currentMarketPrice) / 100 * 100;
                break;
            case 2:
                amount = (int) (fixMoneyList[2] * fixMoneyMultiplier / currentMarketPrice) / 100 * 100;
                break;
            case 3:
                amount = (int) (fixMoneyList[3] * fixMoneyMultiplier / currentMarketPrice) / 100 * 100;
                break;
        }
        quantityInput.setText(PbSTD.IntToString(amount));
    }

    public static Activity ownerActivityOf(PbZQTradeBuyFragment fragment) {
        return fragment.mActivity;
    }

    public static PbStockZMKeyBoard setZmKeyboard(PbZQTradeBuyFragment fragment, PbStockZMKeyBoard board) {
        fragment.zmKeyboard = board;
        return board;
    }

    /**
     * 选中列表中的合约
     */
    private void selectOption(int position) {
        // Reads the row from infoJson, the stored 7006 reply, so that reply must have arrived;
        // fields "512" and "54" are converted to a quote market and code before the option is
        // switched.
        resetMaxAmountViews();
        JSONArray data = (JSONArray) infoJson.get("data");
        JSONObject data_Item = (JSONObject) data.get(position);

        String szCode = data_Item.getAsString("512");
        String szMarket = data_Item.getAsString("54");
        StringBuffer contractId = new StringBuffer();
        int ret = PbTradeData.GetHQMarketAndCodeFromTradeMarketAndCode(szMarket, szCode, contractId, new StringBuffer());
        PbCodeInfo codeInfo = new PbCodeInfo();
        codeInfo.MarketID = (short) ret;
        codeInfo.ContractID = contractId.toString();
        PbGlobalData.getInstance().setCurrentOption(codeInfo);

        updateTradeOrderOptionData(PbSTD.IntToString(getDefaultOrderCount()));

        subscribeHq(codeInfo, null);
    }

    public static boolean getHasPresetPrice(PbZQTradeBuyFragment fragment) {
        return fragment.hasPresetPrice;
    }

    public static Activity contextActivityOf(PbZQTradeBuyFragment fragment) {
        return fragment.mActivity;
    }
    public TextView[] titleTextViews;
    public TextView[] valueTextViews;
    public TextView mTvTransData;
    public Button submitButton;
    public Button clearButton;
    public View mMainView;
    public char buyOrSellCode;

    /**
     * 当前正在操作的模块
     */
    public PbModuleObject tradeModule;
    public ImageView codeClearImage;
    public float priceStep = 0.01f;
    public int currentOptionIndex = -1;
    //定时器
    public Timer refreshTimer = null;
    public int chaoYiIndex = -1;

    /**
     * 选中查询结果中的一条记录，切换到该合约
     */
    private void selectCodeFromQueryData(int index) {
        // Same steps as selectOption but for a row of accountData, the 7106 reply; the empty
        // quantity lets updateHQView fill in the default count.
        resetMaxAmountViews();
        JSONObject dataJson = (JSONObject) ((JSONArray) accountData.get("data")).get(index);
        String tradeContract = dataJson.getAsString("512");
        String tradeMarket = dataJson.getAsString("54");
        StringBuffer codeBuffer = new StringBuffer();
        int hqMarket = PbTradeData.GetHQMarketAndCodeFromTradeMarketAndCode(tradeMarket, tradeContract, codeBuffer,
                new StringBuffer());
        PbCodeInfo codeInfo = new PbCodeInfo();
        codeInfo.MarketID = (short) hqMarket;
        codeInfo.ContractID = codeBuffer.toString();
        PbGlobalData.getInstance().setCurrentOption(codeInfo);
        updateTradeOrderOptionData("");
        subscribeHq(codeInfo, null);
    }

    /**
     * Current code, record, cached holding row and views are cleared first so nothing of the old
     * contract survives. The global option is then set and read back, and the sell page pre-fills
     * the holding volume instead of the default count.
     */
    private void switchOption(PbCodeInfo codeInfo) {
        currentCodeInfo = null;
        currentStockRecord = null;
        resetMaxAmountViews();
        currentOptionIndex = -1;
        clearTrendFiveView();
        clearTrendView();
        PbGlobalData.getInstance().setCurrentOption(codeInfo);
        currentCodeInfo = PbGlobalData.getInstance().getCurrentOption();
        int defaultNumber = getDefaultOrderCount();
        updateTradeOrderOptionData(PbSTD.IntToString(!mIsBuyOrSellView ? getHoldVolume() : defaultNumber));
        subscribeHq(codeInfo, null);
    }

    /**
     * Stops auto refresh, the order timeout, the estimate dismiss and the quantity timer, then
     * closes every keyboard and the estimate popup; used when the page is hidden or destroyed.
     */
    private void stopRefreshAndDismissPopups() {
        setRefreshEnabled(false);
        cancelQueryTimer();
        cancelTrendTimer();
        stopRequestKMSLTimer();
        if (digitKeyboard != null) {
            digitKeyboard.dismiss();
        }
        if (zmKeyboard != null) {
            zmKeyboard.dismiss();
        }
        if (priceKeyBoard != null) {
            priceKeyBoard.dismiss();
        }
        if (orderCountKeyBoard != null) {
            orderCountKeyBoard.dismiss();
        }
        if (historyPopup != null) {
            historyPopup.dismiss();
        }
    }

    /**
     * 订阅当前合约、持仓合约和交易合约列表的行情
     */
    private void subscribeHq(PbCodeInfo optionData, ArrayList<PbCodeInfo> stockList) {
        // The subscription list is the given list or a new one, plus the current contract, each
        // holding and each self-selected contract. count tracks the list size so each code is
        // added once, matched by market and case-insensitive code.
        if (stockList == null) {
            stockList = new ArrayList<>();
        }

        if (optionData != null) {
            currentCodeInfo = optionData;
        }
        if (currentCodeInfo != null) {
            if (stockList.contains(currentCodeInfo) == false) {
                stockList.add(currentCodeInfo);
            }
        }

        int count = stockList.size();
        // The holdings are read again from the current trade data, so a trade session must exist
        // when this runs.
        holdStockData = PbJYDataManager.getInstance().getCurrentTradeData().GetHoldStock();
        holdStockCopy = PbTradeData.deepCopy(holdStockData);

        if (holdStockCopy != null) {
            JSONArray tempArray = (JSONArray) holdStockCopy.get("data");
            if (tempArray != null) {
                for (int i = 0; i < tempArray.size(); i++) {
                    JSONObject holdStock = (JSONObject) tempArray.get(i);
                    String marketCode = holdStock.getAsString("54");
                    String contractID = holdStock.getAsString("63");

                    boolean existInList = false;

                    StringBuffer codeBuffer = new StringBuffer();

                    int marketID = PbTradeData.GetHQMarketAndCodeFromTradeMarketAndCode(marketCode, contractID,
                            codeBuffer, new StringBuffer());
                    for (int j = 0; j < count; j++) {
                        if (marketID == stockList.get(j).MarketID
                                && codeBuffer.toString().equalsIgnoreCase(stockList.get(j).ContractID)) {
                            existInList = true;
                            break;
                        }
                    }
                    if (!existInList) {
                        stockList.add(new PbCodeInfo((short) marketID, codeBuffer.toString()));
                        count++;
                    }
                }
            }
        }

        if (codeInfoList != null && codeInfoList.size() > 0) {
            for (int i = 0; i < codeInfoList.size(); i++) {
                PbCodeInfo codeInfo = codeInfoList.get(i);

                boolean existInList = false;
                for (int j = 0; j < count; j++) {
                    if (codeInfo.MarketID == stockList.get(j).MarketID && codeInfo.ContractID.equalsIgnoreCase(stockList.get(j).ContractID)) {
                        existInList = true;
                        break;
                    }
                }
                if (!existInList) {
                    stockList.add(codeInfo);
                    count++;
                }
            }
        }

        // Each code becomes an object with "2" as market and "3" as code; the array goes under key
        // "1" and the subscription's request number is kept in slot 1.
        PbJSONArray windCodes = new PbJSONArray();
        PbJSONObject tempJSONObject;
        for (int i = 0; i < stockList.size(); i++) {
            PbCodeInfo tempCodeInfo = stockList.get(i);
            tempJSONObject = new PbJSONObject();
            tempJSONObject.put("2", PbSTD.IntToString(tempCodeInfo.MarketID), false);
            tempJSONObject.put("3", tempCodeInfo.ContractID, false);
            windCodes.add(tempJSONObject.getString());
        }
        tempJSONObject = new PbJSONObject();
        tempJSONObject.put("1", windCodes.getString(), true);
        String windCodeParams = tempJSONObject.toJSONString();
        fieldPositions[1] = PbHQController.getInstance().HQSubscribe(mOwner, mReceiver, 0, windCodeParams);
    }

    /**
     * 发送检测下单的请求
     *
     * @param optionData
     * @param chaoYiSuffix
     */
    private void requestPreOrderCheck(PbCodeInfo optionData, char chaoYiSuffix) {
        if (optionData == null) {
            return;
        }
        // Needs a logged-in session; its 9133 reply is matched through slot 18 and fills the
        // occupancy-days view.
        PbTradeData tradeData = PbJYDataManager.getInstance().getCurrentTradeData();
        if (tradeData == null || !tradeData.mTradeLoginFlag) {
            return;
        }
        String strAccountID = PbTradeData.GetTradeMarketFromHQMarket(optionData.MarketID, optionData.GroupFlag);
        String strOptionID = optionData.ContractID;
        String strGDZH = tradeData.GetGDZHFromMarket(strAccountID, "");
        String strXWH = tradeData.GetXWHFromMarket(strAccountID);

        fieldPositions[18] = PbJYDataManager.getInstance().Request_SJZYTS(-1, mOwner, mReceiver, strAccountID, strOptionID, strGDZH, strXWH, chaoYiSuffix);
    }

    private void requestTrend() {
        // Keys "4" to "7" are all sent as 0. Without a current contract no request is made and
        // slot 0 keeps its old number.
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("4", 0);
        jsonObject.put("5", 0);
        jsonObject.put("6", 0);
        jsonObject.put("7", 0);
        String sReqJson = jsonObject.toJSONString();

        if (currentCodeInfo != null) {
            fieldPositions[0] = PbHQController.getInstance().HQQueryTrend(mOwner, mReceiver, currentCodeInfo.MarketID, currentCodeInfo.ContractID, sReqJson);
        }
    }

    private void submitOrder() {
        // Needs currentStockRecord, which requestWTClick checks before showing the dialog. Repo
        // orders go through Request_GZWT with state 67 on the buy page and 68 otherwise and a
        // whole-number quantity; all others through Request_WT with mMMLB, buyOrSellCode, the raw
        // quantity text, the price text and the chaoYi suffix.
        String marketId = PbTradeData.GetTradeMarketFromHQMarket(currentStockRecord.MarketID, currentStockRecord.GroupFlag);
        String gdzh = gdzhList != null && currentTabType < gdzhList.size() ? gdzhList.get(currentTabType).mGdzh : "";

        String xwh = PbJYDataManager.getInstance().getCurrentTradeData().GetXWHFromMarket(marketId);

        int marketPriceFlag = isMarketPriceOrder ? 1 : 0;

        // 债券逆回购
        if (isBondsReverseRepo) {
            int state = mPagerId == PbUIPageDef.PBPAGE_ID_TRADE_STOCK_BUY ? 67 : 68;
            fieldPositions[5] = PbJYDataManager.getInstance().Request_GZWT(-1, mOwner, mReceiver, marketId, currentStockRecord.ContractID, (char) state, getInputCount(), contractCode, gdzh, xwh, '0');
        } else {
            fieldPositions[5] = PbJYDataManager.getInstance().Request_WT(-1, mOwner, mReceiver,
                    marketId, currentStockRecord.ContractID, mMMLB, buyOrSellCode,
                    quantityInput.getText().toString(), contractCode, gdzh, xwh,
                    marketPriceFlag, getChaoYiSuffix(), "1");
        }
        // showProgress also starts the order timeout, so a missing reply still closes the progress
        // after the configured time.
        showProgress();
    }

    private void resetTradeView() {
        // Returns the page to an empty state: no contract, repo layout off, a step of 0.01 with
        // two decimals, a price popup rebuilt on next use, the default price mode and count, and
        // the five-level tab.
        currentCodeInfo = null;

        currentStockRecord = null;
        // isBondsReverseRepo is cleared before updateBondsReverseRepoView, so the repo layout is
        // switched off.
        isBondsReverseRepo = false;
        updateBondsReverseRepoView();
        PbGlobalData.getInstance().setCurrentOption(currentCodeInfo);

        accountLabel.setText("");
        codeInput.setText("");
        mContractNameView.setText("----");
        priceStep = (float) 0.01;
        decimalDigits = 2;
        downMinView.setText("0.01");

        upMinView.setText("0.01");
        downMinXjView.setText("0.01");
        upMinXjView.setText("0.01");
        mQqPopWindow = null;

        setInitPriceAndVolume();
        stopRequestKMSLTimer();

        resetMaxAmountViews();
        clearTrendFiveView();
        clearTrendView();

        // performClick checks the five-level radio, and the group listener then switches the
        // flipper to page 0.
        fiveLevelRadio.performClick();
    }

    /**
     * 将搜索历史写入文件：条数，然后每条依次为市场、代码、扩展代码、名称、系统标记
     */
    private void saveSearchHistoryToFile() {
        // count leaves out the last item, the null placeholder. The buffer gives each item 100
        // bytes after the two count bytes, so code, extcode and name together must fit in 90
        // bytes; a 6-byte code, empty extcode and 12-byte name use 28.
        int count = historyItems.size() - 1;
        byte[] buffer = new byte[count * 100 + 2];
        PbByteBuffer.putShort(buffer, 0, (short) count);
        int offset = 2;
        for (int i = 0; i < count; i++) {
            PbStockSearchDataItem item = historyItems.get(i);
            if (item != null) {
                PbByteBuffer.putShort(buffer, offset, item.market);
                offset += 2;
                // getBytes uses the platform charset, UTF-8 on Android, which matches the UTF-8
                // decoding in loadSearchHistory.
                byte[] codeBytes = item.code.getBytes();
                int codeLength = codeBytes.length;
                PbByteBuffer.putShort(buffer, offset, (short) codeLength);
                offset += 2;
                PbByteBuffer.putBytes(buffer, offset, codeBytes, 0, codeLength);
                offset += codeLength;
                byte[] extCodeBytes = item.extcode.getBytes();
                int extCodeLength = extCodeBytes.length;
                PbByteBuffer.putShort(buffer, offset, (short) extCodeLength);
                offset += 2;
                PbByteBuffer.putBytes(buffer, offset, extCodeBytes, 0, extCodeLength);
                offset += extCodeLength;
                byte[] nameBytes = item.name.getBytes();
                int nameLength = nameBytes.length;
                PbByteBuffer.putShort(buffer, offset, (short) nameLength);
                offset += 2;
                PbByteBuffer.putBytes(buffer, offset, nameBytes, 0, nameLength);
                offset += nameLength;
                PbByteBuffer.putShort(buffer, offset, item.groupFlag);
                offset += 2;
            }
        }
        PbFileService fileService = new PbFileService(mActivity.getApplicationContext());
        try {
            // Only offset bytes are written, so the unused tail of the buffer is not saved.
            fileService.saveToFile("pb_zq_searchhistory.dat", buffer, offset);
            PbLog.i("SearchActivity", "saveHistorySearchResultToFile Success!");
        } catch (Exception e) {
            PbLog.e("SearchActivity", "saveHistorySearchResultToFile Error!");
        }
    }

    private void refreshBondsViews(boolean recalculate) {
        // Switches the repo layout first, then sets the quantity step labels and the default
        // count, which for a repo contract come from its VolUnit.
        updateBondsReverseRepoView();
        refreshDisplayedPrices();
        showDefaultVolume();
    }

    private void updateOrderXjVisibility() {
        // The 保护限价 row appears only for market 1000 with a chaoYiIndex outside -1..4, e.g. 5.
        // orderXjShown always matches whether the row is shown.
        if (currentStockRecord != null
                && currentStockRecord.MarketID == 1000
                && chaoYiIndex != -1 && chaoYiIndex != 0
                && chaoYiIndex != 1 && chaoYiIndex != 2
                && chaoYiIndex != 3 && chaoYiIndex != 4) {
            orderXjLayout.setVisibility(View.VISIBLE);
            orderXjShown = true;
        } else {
            orderXjLayout.setVisibility(View.GONE);
            orderXjShown = false;
        }
    }

    private void updateRzrqCheckedState(int type) {
        // Only the radios of the page's side are set; a page id that matches none of the three
        // types on that side changes nothing.
        if (mIsBuyOrSellView) {
            if (type == PbUIPageDef.PBPAGE_ID_TRADE_STOCK_RZRQ_BUY) {
                mCurrentRZRQBuyType = ZQRQ_PTMR;
                mRadioPtmr.setChecked(true);
                mRadioRzmr.setChecked(false);
                mRadioMqhq.setChecked(false);
                mRadioPtmc.setChecked(false);
                mRadioRqmc.setChecked(false);
                mRadioMqhk.setChecked(false);
            } else if (type == PbUIPageDef.PBPAGE_ID_TRADE_STOCK_RZRQ_RZMR) {
                mCurrentRZRQBuyType = ZQRQ_RZMR;
                mRadioPtmr.setChecked(false);
                mRadioRzmr.setChecked(true);
                mRadioMqhq.setChecked(false);
                mRadioPtmc.setChecked(false);
                mRadioRqmc.setChecked(false);
                mRadioMqhk.setChecked(false);
            } else if (type == PbUIPageDef.PBPAGE_ID_TRADE_STOCK_RZRQ_MQHQ) {
                mCurrentRZRQBuyType = ZQRQ_MQHQ;
                mRadioPtmr.setChecked(false);
                mRadioRzmr.setChecked(false);
                mRadioPtmc.setChecked(false);
                mRadioRqmc.setChecked(false);
                mRadioMqhk.setChecked(false);
                mRadioMqhq.setChecked(true);
            }
        } else {
            if (type == PbUIPageDef.PBPAGE_ID_TRADE_STOCK_RZRQ_SELL) {
                mCurrentRZRQSellType = ZQRQ_PTMC;
                mRadioPtmr.setChecked(false);
                mRadioRzmr.setChecked(false);
                mRadioMqhq.setChecked(false);
                mRadioPtmc.setChecked(true);
                mRadioRqmc.setChecked(false);
                mRadioMqhk.setChecked(false);
            } else if (type == PbUIPageDef.PBPAGE_ID_TRADE_STOCK_RZRQ_RQMC) {
                mCurrentRZRQSellType = ZQRQ_RQMC;
                mRadioPtmr.setChecked(false);
                mRadioRzmr.setChecked(false);
                mRadioMqhq.setChecked(false);
                mRadioPtmc.setChecked(false);
                mRadioRqmc.setChecked(true);
                mRadioMqhk.setChecked(false);
            } else if (type == PbUIPageDef.PBPAGE_ID_TRADE_STOCK_RZRQ_MQHK) {
                mCurrentRZRQSellType = ZQRQ_MQHK;
                mRadioPtmr.setChecked(false);
                mRadioRzmr.setChecked(false);
                mRadioMqhq.setChecked(false);
                mRadioPtmc.setChecked(false);
                mRadioRqmc.setChecked(false);
                mRadioMqhk.setChecked(true);
            }
        }
    }

    private void loadContractName() {
        // isBondsReverseRepo is cleared first, so a contract that is not a repo never keeps repo
        // mode from the previous one.
        isBondsReverseRepo = false;
        if (currentCodeInfo == null || currentCodeInfo.ContractID == null
                || currentCodeInfo.ContractID.isEmpty() || currentCodeInfo.MarketID == 0) {
            mContractNameView.setText("----");
        } else {
            // The name table also supplies GroupFlag and GroupOffset, which later market
            // conversions of currentCodeInfo depend on.
            PbNameTableItem item = PbHQDataManager.getInstance().getNameTableItem(currentCodeInfo.MarketID, currentCodeInfo.ContractID);
            if (item != null) {
                mContractNameView.setText(item.ContractName);
                currentCodeInfo.GroupFlag = item.GroupFlag;
                currentCodeInfo.GroupOffset = item.GroupOffset;
                if (PbDataTools.isBondsBackReverse(item)) {
                    isBondsReverseRepo = true;
                    refreshBondsViews(true);
                }
                updateBondsReverseRepoView();
            }
        }
    }
    /**
     * Not a count: setPriceEditContent sets it to 9 for market 1001 and 8 otherwise, then uses it
     * to choose the SZZQ or SHZQ type and mode tables.
     */
    public int defaultOrderCount = 2;
    public boolean initiatedByUser = false;
    public char orderPriceType;
    public String orderPriceText;
    public float lastPrice;
    public int[] indexArray;
    public int[] valueArray;

    public JSONObject jsonData;
    public JSONObject jsonResult;
    public JSONObject jsonParams;
    // 信息格布局
    public LinearLayout infoLayout;
    public TextView maxSellView;
    public boolean fromDetailPage;
    public double amountValue;
    public ArrayList<PbTradeZJRecord> fundRecords;

    /**
     * Keeps the caret at the end of a field driven by the custom keyboards; the optional name view
     * is cleared when the field becomes empty.
     */
    public class TradeTextWatcher implements TextWatcher {
        public EditText ed;
        public TextView name;

        public TradeTextWatcher(EditText ed, TextView name) {
            this.ed = ed;
            this.name = name;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            int length = ed.getText().length();
            // The keyboards append to the text, so the caret is moved to the end after every
            // change.
            ed.setSelection(length);
            if (length == 0) {
                if (name != null) {
                    name.setText("");
                }
            }
        }
    }

    public static PbCodeInfo setCodeInfo(PbZQTradeBuyFragment pbZQTradeBuyFragment, PbCodeInfo codeInfo) {
        pbZQTradeBuyFragment.currentCodeInfo = codeInfo;
        return codeInfo;
    }

    // 切换账户
    public static void selectAccount(PbZQTradeBuyFragment pbZQTradeBuyFragment, int i) {
        pbZQTradeBuyFragment.showAccount(i);
    }

    public static RadioButton getRadioFirst(PbZQTradeBuyFragment fragment) {
        return fragment.fiveLevelRadio;
    }

    /**
     * Shows nothing unless the activity exists and has window focus. The content view and popup
     * are built once; the popup is not focusable, so the custom keyboards keep input, and it opens
     * under quantityInput only when not already showing.
     */
    private void showPricePopup(int volume, float price) {
        if (getActivity() == null || !getActivity().hasWindowFocus()) {
            return;
        }
        if (historyPopup != null && historyPopup.isShowing()) {
            historyPopup.dismiss();
        }
        if (orderModeLayout == null || maxBuyView == null) {

            orderModeLayout = new LinearLayout(mActivity);
            orderModeLayout.setBackground(getResources().getDrawable(R.drawable.pb_jy_zq_order_price_pop));
            orderModeLayout.setGravity(Gravity.CENTER);

            maxBuyView = new TextView(mActivity);
            maxBuyView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            maxBuyView.setTextColor(Color.WHITE);
            maxBuyView.setGravity(Gravity.CENTER);

            orderModeLayout.addView(maxBuyView);
        }
        maxBuyView.setText(formatEstimate(volume, price));
        if (historyPopup == null) {
            historyPopup = new PopupWindow(orderModeLayout, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            historyPopup.setFocusable(false);
            historyPopup.setOutsideTouchable(true);
            historyPopup.setBackgroundDrawable(new BitmapDrawable());
            historyPopup.showAsDropDown(quantityInput);
        } else {
            if (!historyPopup.isShowing()) {
                historyPopup.showAsDropDown(quantityInput);
            }
        }
    }

    public static PbStockRecord getStockRecord5(PbZQTradeBuyFragment pbZQTradeBuyFragment) {
        return pbZQTradeBuyFragment.currentStockRecord;
    }

    public static void setPanelMode(PbZQTradeBuyFragment pbZQTradeBuyFragment, boolean z) {
        pbZQTradeBuyFragment.setSearchMode(z);
    }

    public static RadioButton getRadioSecond(PbZQTradeBuyFragment fragment) {
        return fragment.holdingRadio;
    }

    // 市价委托不显示价格提示，其余情况显示后延时处理
    private void showOrderPricePopup(int volume) {
        // Nothing is shown without a contract or when the price reads 市价; removing the pending
        // dismiss first restarts the 3000 ms countdown on every edit.
        if (currentCodeInfo == null) {
            return;
        }
        removePricePopupCallback();
        String price = getOrderPrice(mMMLB);
        if ("市价".equalsIgnoreCase(price)) {
            return;
        }
        showPricePopup(volume, PbSTD.StringToValue(price));
        messageHandler.postDelayed(dismissPopupRunnable, 3000L);
    }

    private void clearTrendView() {
        // Empties the points in place and redraws the frame when it exists.
        trendRecords.clear();
        PbFFTrendFrame frame = trendFrame;
        if (frame != null) {
            frame.updateAllView();
        }
    }

    public static int[] getIndexArray(PbZQTradeBuyFragment fragment) {
        return fragment.indexArray;
    }

    public static PbStockDigitKeyBoard getDigitKeyboard(PbZQTradeBuyFragment fragment) {
        return fragment.digitKeyboard;
    }

    public static RadioButton getRadioThird(PbZQTradeBuyFragment fragment) {
        return fragment.kcRadio;
    }

    private void startAutoRefresh() {
        // Replaces any running timer with one that asks, every lastRefreshTime ms on the timer
        // thread, for an order sync and for today's orders.
        if (lastRefreshTime <= 0) {
            return;
        }
        stopAutoRefresh();
        refreshTimer = new Timer();
        refreshTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                requestWTSynFlash(PbZQTradeBuyFragment.this);
                requestDRWT();
            }
        }, lastRefreshTime, lastRefreshTime);
    }

    public static PbStockRecord setStockRecord(PbZQTradeBuyFragment fragment, PbStockRecord record) {
        fragment.currentStockRecord = record;
        return record;
    }

    public static PbStockDigitKeyBoard setDigitKeyboard(PbZQTradeBuyFragment fragment, PbStockDigitKeyBoard board) {
        fragment.digitKeyboard = board;
        return board;
    }

    public static RadioButton getRadioFourth(PbZQTradeBuyFragment fragment) {
        return fragment.trendRadio;
    }

    private void removePricePopupCallback() {
        messageHandler.removeCallbacks(dismissPopupRunnable);
    }

    public static ArrayList getTrendRecords(PbZQTradeBuyFragment fragment) {
        return fragment.trendRecords;
    }

    public static PbAutoCompleteTextView getCodeInput(PbZQTradeBuyFragment fragment) {
        return fragment.codeInput;
    }

    public static RadioButton getRadioFifth(PbZQTradeBuyFragment fragment) {
        return fragment.selfSelectRadio;
    }

    private void stopAutoRefresh() {
        if (refreshTimer != null) {
            refreshTimer.cancel();
        }
        refreshTimer = null;
    }

    /**
     * Returns currentViewIndex, the page actually in the flipper, not mViewSwitcherIndex.
     */
    public static int getPageIndex(PbZQTradeBuyFragment pbZQTradeBuyFragment) {
        return pbZQTradeBuyFragment.currentViewIndex;
    }

    public static void hideInputFor(PbZQTradeBuyFragment fragment, EditText text) {
        fragment.hideSoftInputMethod(text);
    }

    /**
     * The search panel and the normal trading panels are never visible at the same time. true
     * shows searchViewLayout and cancelButton and hides the rest.
     */
    private void setSearchMode(boolean searchMode) {
        if (!searchMode) {
            accountChooseLayout.setVisibility(View.VISIBLE);
            stockInfoLayout.setVisibility(View.VISIBLE);
            orderLayout.setVisibility(View.VISIBLE);
            searchViewLayout.setVisibility(View.GONE);
            cancelButton.setVisibility(View.GONE);
        } else {
            accountChooseLayout.setVisibility(View.GONE);
            stockInfoLayout.setVisibility(View.GONE);
            orderLayout.setVisibility(View.GONE);
            searchViewLayout.setVisibility(View.VISIBLE);
            cancelButton.setVisibility(View.VISIBLE);
        }
    }

    private void refreshPriceLabel() {
        // The repo funds view mirrors the available funds text, and only while it is visible.
        if (bondsExpendableFundView != null && bondsExpendableFundView.getVisibility() == View.VISIBLE) {
            bondsExpendableFundView.setText(availableFundsAmountView.getText());
        }
    }

    public static PbFFTrendFrameForTrade getTrendFrame(PbZQTradeBuyFragment fragment) {
        return fragment.trendFrame;
    }

    public static Activity getOwnerActivity(PbZQTradeBuyFragment fragment) {
        return fragment.mActivity;
    }

    private void clearTrendFiveView() {
        if (trendFiveView != null) {
            trendFiveView.clearView();
        }
    }

    private void setVolumeText(int i) {
        if (bondsOccupancyDaysView != null && bondsOccupancyDaysView.getVisibility() == View.VISIBLE) {
            bondsOccupancyDaysView.setText(String.valueOf(i));
        }
    }

    // 隐藏系统软键盘
    private void hideSoftInputMethod(EditText ed) {
        // HIDE_NOT_ALWAYS hides the system keyboard unless it was opened with SHOW_FORCED.
        InputMethodManager imm = (InputMethodManager) mActivity.getSystemService(mActivity.INPUT_METHOD_SERVICE);
        if (imm.isActive()) {
            imm.hideSoftInputFromWindow(ed.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    public static void refreshZJData(PbZQTradeBuyFragment fragment) {
        fragment.updateZJData();
    }


    private void showClearHistoryDialog() {
        new PbAlertDialog(mActivity).builder()
                .setMsg(mActivity.getResources().getString(R.string.IDS_QingChuSouSuoJiLu))
                .setCancelable(true)
                .setCanceledOnTouchOutside(false)
                .setPositiveButton(mActivity.getResources().getString(R.string.IDS_QueRenQingChu),
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // After clearing, one empty item is left so the list still ends
                                // with the clear-history row, and the file is deleted so the next
                                // load finds no history.
                                if (getHistoryItems(PbZQTradeBuyFragment.this) == null) {
                                    return;
                                }
                                getHistoryItems(PbZQTradeBuyFragment.this).clear();
                                // 清空后放入一个空条目
                                PbStockSearchDataItem item = new PbStockSearchDataItem();
                                item.market = 0;
                                item.code = "";
                                item.name = "";
                                getHistoryItems(PbZQTradeBuyFragment.this).add(item);
                                accessHistoryAdapter(PbZQTradeBuyFragment.this).notifyDataSetChanged();
                                removeSearchHistory(PbZQTradeBuyFragment.this);
                            }
                        })
                .setNegativeButton(mActivity.getResources().getString(R.string.IDS_QuXiao),
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                            }
                        })
                .show();
    }

    private void refreshDisplayedPrices() {
        // amountStep, used by the quantity plus and minus buttons, and both step labels take the
        // default add count.
        amountStep = getDefaultAddCount();
        String countStr = getDefaultCountString();

        upMin2View.setText(countStr);
        downMin2View.setText(countStr);
    }

    // 初始化代码键盘
    private void initCodeKeyBoard() {
        TextWatcher tw = new TradeTextWatcher(priceEdit, null);
        priceEdit.addTextChangedListener(tw);
        // On each touch-up the system keyboard is suppressed and priceKeyBoard2 is created or
        // re-bound. A mode of 0 to 2 is re-applied through applyChaoYiBtn, which clears the preset
        // flag, so the saved flag is put back right after.
        priceEdit.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_UP:
                        getPriceEdit(PbZQTradeBuyFragment.this).setInputType(InputType.TYPE_NULL);
                        hideInputFor(PbZQTradeBuyFragment.this, getPriceEdit(PbZQTradeBuyFragment.this));
                        if (getPriceKeyBoard(PbZQTradeBuyFragment.this) == null) {
                            setPriceKeyBoard2(PbZQTradeBuyFragment.this,
                                    new PbQQCodePriceKeyBoard(activityOf(PbZQTradeBuyFragment.this), false,
                                            itemsOnClick, getPriceEdit(PbZQTradeBuyFragment.this)));
                            getPriceKeyBoard(PbZQTradeBuyFragment.this).hideToolBar();
                        } else {
                            getPriceKeyBoard(PbZQTradeBuyFragment.this)
                                    .ResetKeyboard(getPriceEdit(PbZQTradeBuyFragment.this));
                        }
                        if (getSelectedRowIndex(PbZQTradeBuyFragment.this) >= 0
                                && getSelectedRowIndex(PbZQTradeBuyFragment.this) <= 2) {
                            boolean isReady = getHasPresetPrice(PbZQTradeBuyFragment.this);
                            applyChaoYiBtn(PbZQTradeBuyFragment.this, getSelectedRowIndex(PbZQTradeBuyFragment.this));
                            setInitiatedByUser(PbZQTradeBuyFragment.this, isReady);
                        }

                        getPriceKeyBoard(PbZQTradeBuyFragment.this).setOutsideTouchable(true);
                        getPriceKeyBoard(PbZQTradeBuyFragment.this).setFocusable(false);

                        getPriceKeyBoard(PbZQTradeBuyFragment.this).showAtLocation((View) mView.findViewById(R.id.zq_jy_frame),
                                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                        break;
                    default:
                        break;
                }
                return false;
            }
        });

        TradeTextWatcher tw1 = new TradeTextWatcher(etOrderPrice, null);
        etOrderPrice.addTextChangedListener(tw1);
        // The protective field gets its own keyboard with the quick-price and over-limit keys
        // turned off, since it takes only a typed number.
        etOrderPrice.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_UP:
                        getOrderPriceEdit(PbZQTradeBuyFragment.this).setInputType(InputType.TYPE_NULL);
                        hideInputFor(PbZQTradeBuyFragment.this, getOrderPriceEdit(PbZQTradeBuyFragment.this));
                        if (getCodeKeyBoard(PbZQTradeBuyFragment.this) == null) {
                            setPriceKeyBoard(PbZQTradeBuyFragment.this,
                                    new PbQQCodePriceKeyBoard(getHostActivity(PbZQTradeBuyFragment.this), false,
                                            itemsOnClick_XJ, getOrderPriceEdit(PbZQTradeBuyFragment.this)));
                            getCodeKeyBoard(PbZQTradeBuyFragment.this).hideToolBar();
                        } else {
                            getCodeKeyBoard(PbZQTradeBuyFragment.this)
                                    .ResetKeyboard(getOrderPriceEdit(PbZQTradeBuyFragment.this));
                        }

                        getCodeKeyBoard(PbZQTradeBuyFragment.this).setKJPriceEnable(false);
                        getCodeKeyBoard(PbZQTradeBuyFragment.this).setChaoYiEnable(false);

                        getCodeKeyBoard(PbZQTradeBuyFragment.this).setOutsideTouchable(true);
                        getCodeKeyBoard(PbZQTradeBuyFragment.this).setFocusable(false);
                        getCodeKeyBoard(PbZQTradeBuyFragment.this).showAtLocation((View) mView.findViewById(R.id.zq_jy_frame),
                                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                        break;
                    default:
                        break;
                }
                return false;
            }
        });

        TradeTextWatcher tw2 = new TradeTextWatcher(quantityInput, null);
        quantityInput.addTextChangedListener(tw2);
        // The quantity field opens orderCountKeyBoard with itemsOnClick, the same listener the
        // main price keyboard uses.
        quantityInput.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_UP:
                        getQuantityEdit(PbZQTradeBuyFragment.this).setInputType(InputType.TYPE_NULL);
                        hideInputFor(PbZQTradeBuyFragment.this, getQuantityEdit(PbZQTradeBuyFragment.this));
                        if (getOrderCountKeyBoard(PbZQTradeBuyFragment.this) == null) {
                            setOrderCountKeyBoard(PbZQTradeBuyFragment.this,
                                    new PbZqOrderCountKeyBoard(activityOf(PbZQTradeBuyFragment.this),
                                            itemsOnClick, getQuantityEdit(PbZQTradeBuyFragment.this)));
                        } else {
                            getOrderCountKeyBoard(PbZQTradeBuyFragment.this)
                                    .ResetKeyboard(getQuantityEdit(PbZQTradeBuyFragment.this));
                        }

                        getOrderCountKeyBoard(PbZQTradeBuyFragment.this).setOutsideTouchable(true);
                        getOrderCountKeyBoard(PbZQTradeBuyFragment.this).setFocusable(false);

                        getOrderCountKeyBoard(PbZQTradeBuyFragment.this).showAtLocation((View) mView.findViewById(R.id.zq_jy_frame),
                                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                        break;
                    default:
                        break;
                }
                return false;
            }
        });
    }


    public static PbZQTradeSearchAdapter getSearchAdapter(PbZQTradeBuyFragment fragment) {
        return fragment.searchAdapter;
    }

    private void clearSearchHistory() {
        PbFileService service = new PbFileService(mActivity.getApplicationContext());
        // A negative size means there is no file to delete.
        if (service.getFileSize("pb_zq_searchhistory.dat") < 0) {
            return;
        }
        service.deleteFile("pb_zq_searchhistory.dat");
    }

    private void refreshOrderCount() {
        int count = getDefaultOrderCount();
        quantityInput.setText(PbSTD.IntToString(count));
    }

    public static int[] getValueArray(PbZQTradeBuyFragment fragment) {
        return fragment.valueArray;
    }

    /**
     * Returns chaoYiIndex, the current price mode, not a list row.
     */
    public static int getSelectedRowIndex(PbZQTradeBuyFragment fragment) {
        return fragment.chaoYiIndex;
    }

    // 关闭键盘
    private void dismissPopups() {
        if (digitKeyboard != null) {
            digitKeyboard.dismiss();
        }
        if (zmKeyboard != null) {
            zmKeyboard.dismiss();
        }
    }

    private void showAccount(int n) {
        // Labels the account 沪A- or 深A- followed by its number; any other market leaves the label
        // empty, but the index is still stored for submitOrder.
        PbGdzhData gdzh = gdzhList.get(n);
        StringBuilder sb = new StringBuilder();
        if ("SHSE-A".equals(gdzh.mTradeMarket)) {
            sb.append("沪A-");
            sb.append(gdzh.mGdzh);
        } else if ("SZSE-A".equals(gdzh.mTradeMarket)) {
            sb.append("深A-");
            sb.append(gdzh.mGdzh);
        }
        accountLabel.setText(sb.toString());
        currentTabType = n;
    }
    public int type;
    public JSONObject accountInfoJson;

    public PbAutoScaleTextView limitUpPriceText;
    public TextView openLabel;
    public long lastUpdateTime = 0L;

    public static int accessGetHoldVolume(PbZQTradeBuyFragment fragment) {
        return fragment.getHoldVolume();
    }

    public static PbZQTradeSearchAdapter accessHistoryAdapter(PbZQTradeBuyFragment fragment) {
        return fragment.historyAdapter;
    }

    private void filterSearchItems(String prefixStr) {
        // An empty query shows history and leaves results empty. Otherwise the first character
        // picks the rule: a letter matches code or extcode by prefix or suffix ignoring case, or
        // jianpin anywhere; a digit matches code by prefix or suffix; anything else matches the
        // name. "600" finds "600000" by prefix.
        filteredSearchItems.clear();
        if (prefixStr.length() == 0) {
            if (historyItems.size() > 0) {
                historyListView.setVisibility(View.VISIBLE);
                historyTitleText.setVisibility(View.VISIBLE);
                searchAdapter.notifyDataSetChanged();
            }
            searchAdapter.notifyDataSetChanged();
            return;
        }

        historyListView.setVisibility(View.GONE);
        historyTitleText.setVisibility(View.GONE);
        if (mSearchCandidateItems == null)
        {
            return;
        }

        for (int i = 0; i < mSearchCandidateItems.size(); i++) {
            PbStockSearchDataItem dataItem = mSearchCandidateItems.get(i);
            char ch = prefixStr.charAt(0);

            if ((ch >= 'A' && ch <= 'Z') || (ch >= 'a' && ch <= 'z')) {
                if (dataItem.code.toUpperCase().startsWith(prefixStr.toUpperCase())
                        || dataItem.code.toUpperCase().endsWith(prefixStr.toUpperCase())) {
                    filteredSearchItems.add(dataItem);
                    continue;
                } else if (dataItem.extcode.toUpperCase().startsWith(prefixStr.toUpperCase())
                        || dataItem.extcode.toUpperCase().endsWith(prefixStr.toUpperCase())) {
                    filteredSearchItems.add(dataItem);
                    continue;
                } else if (dataItem.jianpin.toUpperCase().contains(prefixStr.toUpperCase()) ) {
                    filteredSearchItems.add(dataItem);
                }
            } else if (ch >= '0' && ch <= '9') {
                if(dataItem.code.startsWith(prefixStr)
                        || dataItem.code.endsWith(prefixStr)) {
                    filteredSearchItems.add(dataItem);
                }
            } else {
                if (dataItem.name.contains(prefixStr)) {
                    filteredSearchItems.add(dataItem);
                }
            }
            // The scan ends once MAX_COUNT_SEARCH_RESULT matches are collected.
            if (filteredSearchItems.size() >= MAX_COUNT_SEARCH_RESULT)
            {
                break;
            }
        }

        searchAdapter.notifyDataSetChanged();
    }
    public boolean autoRefreshEnabled = true;
    public boolean needRefresh = false;

    private void updatePriceStepViews() {
        if (currentCodeInfo != null) {
            PbHQDataManager hqDataManager = PbHQDataManager.getInstance();
            PbNameTableItem nameItem = hqDataManager.getNameTableItem(currentCodeInfo.MarketID, currentCodeInfo.ContractID);
            if (nameItem == null) {
                return;
            }

            // priceStep is 1 over 10 to the power PriceDecimal, rounded half up at that scale, and
            // all four step labels use that many decimals: PriceDecimal 3 gives 0.001 shown as
            // "0.001".
            decimalDigits = (int)nameItem.PriceDecimal;
            String templateStr = String.format("%%.%df", decimalDigits);
            float value = 1;
            priceStep = new BigDecimal(""+value).divide(new BigDecimal(""+Math.pow(10, decimalDigits)), decimalDigits, 4).floatValue();
            String unitStr = String.format(templateStr, priceStep);
            downMinView.setText(unitStr);
            upMinView.setText(String.format(templateStr, priceStep));
            downMinXjView.setText(String.format(templateStr, priceStep));
            upMinXjView.setText(String.format(templateStr, priceStep));
        }
    }

    public static boolean accessAutoRefreshEnabled(PbZQTradeBuyFragment fragment) {
        return fragment.autoRefreshEnabled;
    }

    /**
     * Sets the mode only; unlike applyChaoYiBtn it leaves the preset flag and the keyboard's
     * over-limit key alone.
     */
    public static int accessSetChaoYiIndex(PbZQTradeBuyFragment fragment, int index) {
        fragment.chaoYiIndex = index;
        return index;
    }

    @NonNull
    private String getInputCount() {
        return String.valueOf(PbSTD.StringToInt(quantityInput.getText().toString()));
    }

    private void updateQuoteViews() {
        if (currentStockRecord != null) {
            // Fields 5 and 24 feed the latest price and change, 73 the sell price views, 72 the
            // buy price views, and 70 and 71 the limit price views, each coloured by the same
            // field.
            nowPriceText.setText(PbViewTools.getStringByFieldID(currentStockRecord, 5));
            nowPriceText.setTextColor(PbViewTools.getColorByFieldID(currentStockRecord, 5));
            nowChangeText.setText(PbViewTools.getStringByFieldID(currentStockRecord, 24));
            nowChangeText.setTextColor(PbViewTools.getColorByFieldID(currentStockRecord, 24));
            sellPriceLabel.setTextColor(PbViewTools.getColorByFieldID(currentStockRecord, 73));
            sellPriceText.setTextColor(PbViewTools.getColorByFieldID(currentStockRecord, 73));
            sellPriceText.setText(PbViewTools.getStringByFieldID(currentStockRecord, 73));
            buyPriceLabelView.setTextColor(PbViewTools.getColorByFieldID(currentStockRecord, 72));
            buyPriceText.setTextColor(PbViewTools.getColorByFieldID(currentStockRecord, 72));
            buyPriceText.setText(PbViewTools.getStringByFieldID(currentStockRecord, 72));
            limitUpPriceText.setText(PbViewTools.getStringByFieldID(currentStockRecord, 70));
            limitDownPriceText.setText(PbViewTools.getStringByFieldID(currentStockRecord, 71));
        }
    }

    public static boolean accessSetAutoRefreshEnabled(PbZQTradeBuyFragment fragment, boolean enabled) {
        fragment.autoRefreshEnabled = enabled;
        return enabled;
    }

    public static ArrayList accessFilteredSearchItems(PbZQTradeBuyFragment fragment) {
        return fragment.filteredSearchItems;
    }

    private int getDefaultAddCount() {
        // Shanghai repo contracts step by 100000 / VolUnit and Shenzhen ones by 1000 / VolUnit, so
        // VolUnit 1000 gives 100 and 1; a zero VolUnit or any other contract uses the saved
        // setting, 100 by default.
        if (currentCodeInfo != null) {
            String optionTxt = currentCodeInfo.ContractID;
            if (optionTxt != null) {
                //是否 上海国债逆回购
                if (PbDataTools.isSHBondsReverseRepo(currentCodeInfo.MarketID, currentCodeInfo.GroupFlag, optionTxt)) {
                    PbNameTableItem codeNameTableItem = getStockNameItem();
                    if (codeNameTableItem.VolUnit != 0) {
                        return 100000 / codeNameTableItem.VolUnit;
                    }
                }
                else if (PbDataTools.isSZBondsReverseRepo(currentCodeInfo.MarketID, currentCodeInfo.GroupFlag, optionTxt))
                {
                    PbNameTableItem codeNameTableItem = getStockNameItem();
                    if (codeNameTableItem.VolUnit != 0) {
                        return 1000 / codeNameTableItem.VolUnit;
                    }
                }
            }
        }
        return PbPreferenceEngine.getInstance().getInt("MySettingConfig", "DefaultOrderCount_AddNum_ZQ", 100);
    }

    private void selectTradeMarket() {
        // Selects the first account whose market matches the option; with no match the selection
        // stays, and with no option at all the page resets.
        PbCodeInfo codeInfo = PbGlobalData.getInstance().getCurrentOption();
        if (codeInfo != null) {
            for (int i = 0; i < gdzhList.size(); i++) {
                PbGdzhData gdzhData = gdzhList.get(i);
                String market = PbTradeData.GetTradeMarketFromHQMarket(codeInfo.MarketID, codeInfo.GroupFlag);
                if (gdzhData.mTradeMarket.equalsIgnoreCase(market)) {
                    showAccount(i);
                    return;
                }
            }
        }
        else {
            resetTradeView();
        }
    }

    public static void accessShowConfirmDlg(PbZQTradeBuyFragment fragment, String text) {
        fragment.showConfirmDlg(text);
    }

    public static void accessSwitchOption(PbZQTradeBuyFragment fragment, PbCodeInfo info) {
        fragment.switchOption(info);
    }

    private int getDefaultOrderCount() {
        // Same repo rules as getDefaultAddCount, but the fallback is the DefaultOrderCount_ZQ
        // setting, 100 by default.
        if (currentCodeInfo != null) {
            String optionTxt = currentCodeInfo.ContractID;
            if (optionTxt != null) {
                //是否 上海国债逆回购
                if (PbDataTools.isSHBondsReverseRepo(currentCodeInfo.MarketID, currentCodeInfo.GroupFlag, optionTxt)) {
                    PbNameTableItem codeNameTableItem = getStockNameItem();
                    if (codeNameTableItem.VolUnit != 0) {
                        return 100000 / codeNameTableItem.VolUnit;
                    }
                }
                else if (PbDataTools.isSZBondsReverseRepo(currentCodeInfo.MarketID, currentCodeInfo.GroupFlag, optionTxt))
                {
                    PbNameTableItem codeNameTableItem = getStockNameItem();
                    if (codeNameTableItem.VolUnit != 0) {
                        return 1000 / codeNameTableItem.VolUnit;
                    }
                }
            }
        }
        return PbPreferenceEngine.getInstance().getInt("MySettingConfig", "DefaultOrderCount_ZQ", 100);
    }

    private void updateTrendFiveData() {
        if (trendFiveView != null) {
            trendFiveView.updateData(currentStockRecord);
        }
    }

    private void onChangeView(int index, boolean isChange) {
        // Each page is built on first use with messageHandler, so its row buttons post here. A
        // call for the page already in mViewSwitcherIndex does nothing, and with isChange false
        // only the index and data change, not the flipper.
        switch (index) {
            case 0: {
                if (mViewSwitcherIndex != index) {
                    mViewSwitcherIndex = index;
                    if (trendFiveView == null) {
                        trendFiveView = new PbZqTrendFiveView(mActivity, messageHandler);
                    }

                    // When the container is at least 200dp tall, the five-level view is fixed at
                    // 200dp and the flipper measures all children.
                    View containView = mView.findViewById(R.id.pb_hq_detail_qhxh_news_framelayout);
                    int h = containView.getHeight();
                    int vh = PbViewTools.px2dip(mActivity, h);
                    int minh = 200;
                    if (vh >= minh) {
                        int layoutH = PbViewTools.dip2px(mActivity, 200.0F);
                        viewFlipper.setMeasureAllChildren(true);
                        trendFiveView.getLayoutParams().height = layoutH;
                    }

                    updateTrendFiveData();
                    if (isChange) {
                        ChangeView(index, trendFiveView);
                    }
                }

                break;
            }
            case 1: {
                if (mViewSwitcherIndex != index) {
                    mViewSwitcherIndex = index;
                    if (ccView == null) {
                        ccView = new PbZqCCView(mActivity, messageHandler);
                    }
                    if (isChange) {
                        ChangeView(index, ccView);
                    }
                }

                break;
            }
            case 2: {
                if (mViewSwitcherIndex != index) {
                    mViewSwitcherIndex = index;
                    if (kcView == null) {
                        kcView = new PbZqKCView(mActivity, messageHandler);
                    }
                    if (isChange) {
                        ChangeView(index, kcView);
                    }
                }

                break;
            }
            case 3: {
                if (mViewSwitcherIndex != index) {
                    mViewSwitcherIndex = index;
                    if (trendFrame == null) {
                        trendFrame = new PbFFTrendFrameForTrade(getContext(), getIPTrendData());
                        trendFrame.setFromDetailPage(fromDetailPage);
                    }
                    trendFrame.updateData();
                    // The tip view shows only when the page was not opened from a detail page and
                    // a contract is set; the trend is requested on every switch to this page.
                    boolean showTipView = false;
                    if (!fromDetailPage) {
                        if (currentCodeInfo != null && !TextUtils.isEmpty(currentCodeInfo.ContractID)) {
                            showTipView = true;
                        }
                    }
                    trendFrame.setTipViewVisible(showTipView);
                    if (isChange)
                    {
                        ChangeView(index, trendFrame);
                    }

                    requestTrend();
                }

                break;
            }
            case 4: {
                if (mViewSwitcherIndex != index)
                {
                    mViewSwitcherIndex = index;
                    if (selfView == null) {
                        selfView = new PbZqSelfView(mActivity, messageHandler);
                    }
                    selfView.updateData();
                    if (isChange)
                    {
                        ChangeView(index, selfView);
                    }
                }

                break;
            }
            case 5: {
                if (mViewSwitcherIndex != index)
                {
                    mViewSwitcherIndex = index;
                    if (fzView == null) {
                        fzView = new PbZqFZView(mActivity, messageHandler);
                    }
                    fzView.updateData();
                    if (isChange)
                    {
                        ChangeView(index, fzView);
                    }
                }

                break;
            }
            case 6: {
                if (mViewSwitcherIndex != index)
                {
                    mViewSwitcherIndex = index;
                    if (kyView == null) {
                        kyView = new PbZqKYView(mActivity, messageHandler);
                    }
                    kyView.updateData();
                    if (isChange)
                    {
                        ChangeView(index, kyView);
                    }
                }

                break;
            }

            default: {
                break;
            }
        }
    }

    public static ImageView accessClearIcon(PbZQTradeBuyFragment fragment) {
        return fragment.clearIcon;
    }

    public static void accessDismissPopups(PbZQTradeBuyFragment fragment) {
        fragment.dismissPopups();
    }

    private String getDefaultCountString() {
        int count = getDefaultAddCount();
        return PbSTD.IntToString(count);
    }

    private void updateDefaultCountInput() {
        // Skipped for repo contracts; otherwise the buy page gets the default count and the sell
        // page the holding volume.
        if (PbGlobalData.getInstance().getCurrentOption() != null &&
                !isOrderPending()) {
            int amount = getDefaultOrderCount();
            if (!mIsBuyOrSellView) {
                amount = getHoldVolume();
            }
            String countStr = String.valueOf(amount);
            quantityInput.setText(countStr);
        }
    }

    private void proc_MSG_ADAPTER_KC_CD_CLICK(int index) {
        final PbTradeLocalRecord localRecord = new PbTradeLocalRecord();
        // The row comes from the cancelable list by the adapter's index. The cancel quantity
        // treats a null or empty count as 0, so 1000 entrusted with 300 dealt gives 700.
        JSONObject itemJson = (JSONObject) PbJYDataManager.getInstance().getCurrentTradeData().GetDRWT_CD().get(index);
        if (itemJson == null) {
            return;
        }

        String stockName = itemJson.getAsString("64");
        localRecord.mStockCode = itemJson.getAsString("63");
        localRecord.mWTBH = itemJson.getAsString("65");
        localRecord.mWTSHJ = itemJson.getAsString("160");
        localRecord.mGDZH = itemJson.getAsString("52");
        localRecord.mMarketCode = itemJson.getAsString("54");
        localRecord.mXWH = itemJson.getAsString("161");
        localRecord.mXDXW = itemJson.getAsString("162");
        localRecord.mWTZT = itemJson.getAsString("156");
        localRecord.mWTZTMC = itemJson.getAsString("157");
        localRecord.mBiaodiCode = itemJson.getAsString("121");
        localRecord.mBiaodiMC = itemJson.getAsString("122");
        localRecord.mWTPrice = itemJson.getAsString("129");
        String entrustVolume = itemJson.getAsString("130");
        String dealVolume = itemJson.getAsString("113");
        final String extraField = itemJson.getAsString("44");

        // 撤单数量 = 委托数量 - 成交数量
        localRecord.mWTSL = String.valueOf((entrustVolume != null
                ? (int) PbSTD.StringToValue(entrustVolume.length() == 0 ? "0" : entrustVolume) : 0)
                - (dealVolume != null ? (int) PbSTD.StringToValue(dealVolume.length() == 0 ? "0" : dealVolume) : 0));

        // One dialog is reused: an existing one is dismissed and cleared before it is filled
        // again.
        if (alertDialog2 != null) {
            alertDialog2.dismiss();
        } else {
            alertDialog2 = new PbAlertDialog(getActivity()).builder();
        }
        alertDialog2.clear();

        ArrayList<String> textList = new ArrayList<>();
        textList.add("委托编号:");
        textList.add(localRecord.mWTBH);
        textList.add("委托时间:");
        textList.add(localRecord.mWTSHJ);
        textList.add("委托状态:");
        textList.add(localRecord.mWTZTMC);
        textList.add("股票名称:");
        textList.add(stockName);
        textList.add("委托价格:");
        textList.add(localRecord.mWTPrice);
        textList.add("撤单数量:");
        textList.add(localRecord.mWTSL);

        alertDialog2.setTitle("撤单确认").setSelfDefinedTenTxt(textList).setCancelable(false)
                .setCanceledOnTouchOutside(false).setPositiveButton("确认", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The cancel request number goes into slot 12, and showProgress starts the order
                // timeout.
                int[] requestCodes = PbZQTradeBuyFragment.getFieldPositions(PbZQTradeBuyFragment.this);
                PbJYDataManager jyDataManager = PbJYDataManager.getInstance();
                requestCodes[12] = jyDataManager.Request_WTCD(-1, mOwner, mReceiver, localRecord.mWTBH, localRecord.mWTSHJ,
                        localRecord.mGDZH, localRecord.mMarketCode, localRecord.mStockCode, localRecord.mXWH,
                        localRecord.mXDXW, extraField);
                PbZQTradeBuyFragment.getAlertDialog(PbZQTradeBuyFragment.this).reSetSelfDefinedTenTxt();
                showProgress();
            }
        }).setNegativeButton("取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        }).show();
    }

    private void proc_MSG_OPTION_CC_CHOOSE(int position) {
        // The old selection is cleared before the bounds checks, so an index past the holdings
        // leaves the page with no contract.
        currentCodeInfo = null;
        currentStockRecord = null;
        resetMaxAmountViews();
        currentOptionIndex = -1;
        clearTrendFiveView();
        clearTrendView();

        JSONArray jsonArray = (JSONArray) holdStockCopy.get("data");
        if (jsonArray == null) {
            return;
        }

        if (position > jsonArray.size() - 1) {
            return;
        }

        // Storing the row index lets getHoldVolume read that row directly instead of searching the
        // holdings again.
        if (currentOptionIndex != position)
        {
            currentOptionIndex = position;
        }

        JSONObject itemJson = (JSONObject) jsonArray.get(position);
        String optionTxt = itemJson.getAsString("63");
        String marketCode = itemJson.getAsString("54");

        StringBuffer stringBufferCode = new StringBuffer();
        int market = PbTradeData.GetHQMarketAndCodeFromTradeMarketAndCode(marketCode, optionTxt, stringBufferCode, new StringBuffer());
        PbCodeInfo codeInfo = new PbCodeInfo();
        codeInfo.MarketID = (short) market;
        codeInfo.ContractID = stringBufferCode.toString();

        PbGlobalData.getInstance().setCurrentOption(codeInfo);
        int orderCount = getDefaultOrderCount();
        if (!mIsBuyOrSellView) {
            orderCount = getHoldVolume();
        }
        updateTradeOrderOptionData(PbSTD.IntToString(orderCount));

        subscribeHq(codeInfo, null);
    }

    private void proc_MSG_OPTION_SELF_CHOOSE(int position) {
        // Clears the old selection like the holdings path, then switches to the self-selected
        // contract at that row; an empty list or an out-of-range row leaves no contract.
        currentCodeInfo = null;
        currentStockRecord = null;
        resetMaxAmountViews();
        currentOptionIndex = -1;
        clearTrendFiveView();
        clearTrendView();

        if (codeInfoList != null && codeInfoList.size() > 0) {
            if (position > codeInfoList.size() - 1) {
                return;
            }

            PbCodeInfo codeInfo = codeInfoList.get(position);
            PbGlobalData.getInstance().setCurrentOption(codeInfo);
            currentCodeInfo = PbGlobalData.getInstance().getCurrentOption();

            int orderCount = getDefaultOrderCount();
            if (!mIsBuyOrSellView) {
                orderCount = getHoldVolume();
            }
            updateTradeOrderOptionData(PbSTD.IntToString(orderCount));
            subscribeHq(codeInfo, null);
        }
    }

    public static Activity accessActivity(PbZQTradeBuyFragment fragment) {
        return fragment.mActivity;
    }

    public static void accessRequestTrend(PbZQTradeBuyFragment fragment) {
        fragment.requestTrend();
    }
    public JSONObject dataJson;
    public TextView availableFundsLabelView;
    public TextView statusTextView;
    public PbAutoScaleTextView firstScaleTextView;
    public PbAutoScaleTextView secondScaleTextView;
    public PbAutoScaleTextView thirdScaleTextView;
    public boolean stateFlag;
    public PbAutoScaleTextView fourthScaleTextView;
    public View minusPriceView;
    public Timer hqRefreshTimer = null;

    // Volume of the current contract in the hold-stock list, looked up by market and code
    private int getHoldVolume() {
        // An empty copy is reloaded first. Without a cached row, the row is found by market and
        // case-insensitive code and cached in currentOptionIndex until a contract switch resets it
        // to -1. Field "137" is parsed and truncated, so "1500.00" gives 1500; no match gives 0.
        if (holdStockCopy != null && holdStockCopy.size() == 0) {
            holdStockData = PbJYDataManager.getInstance().getCurrentTradeData().GetHoldStock();
            holdStockCopy = PbTradeData.deepCopy(holdStockData);
        }
        int holdVolume = 0;
        if (holdStockCopy != null) {
            JSONArray list = (JSONArray) holdStockCopy.get("data");
            if (list == null) {
                return 0;
            }
            if (currentOptionIndex == -1) {
                if (currentCodeInfo != null && list.size() > 0) {
                    for (int i = 0; i < list.size(); i++) {
                        JSONObject holdData = (JSONObject) (list.get(i));
                        String jyCode = holdData.getAsString("63");
                        String gddm = holdData.getAsString("54");
                        StringBuffer hqCode = new StringBuffer();
                        int hqMarket = PbTradeData.GetHQMarketAndCodeFromTradeMarketAndCode(gddm, jyCode, hqCode, new StringBuffer());
                        if (currentCodeInfo.MarketID == hqMarket && currentCodeInfo.ContractID.equalsIgnoreCase(hqCode.toString())) {
                            currentOptionIndex = i;
                            break;
                        }
                    }
                }
            }
            if (currentOptionIndex != -1 && currentOptionIndex <= list.size()-1) {
                JSONObject holdData = (JSONObject) (list.get(currentOptionIndex));
                String zqsl = holdData.getAsString("137");
                holdVolume = (int) (PbSTD.StringToDouble(zqsl));
            }
        }
        return holdVolume;
    }

    private void fillRecordRows() {
        // Does nothing before initView finishes or without money data. Each data entry rewrites
        // all rows, so the last entry's values remain; row i goes into the two-entry view arrays,
        // so at most two money rows fit.
        if (accountInfoJson == null || !keyboardVisible) {
            return;
        }
        JSONArray array = (JSONArray) accountInfoJson.get("data");
        if (array != null) {
            int length = array.size();
            for (int j = 0; j < length; j++) {
                JSONObject info = (JSONObject) (array.get(j));
                for (int i = 0; i < zjRecords.size(); i++) {
                    PbTradeZJRecord zjRecord = zjRecords.get(i);
                    assetLabelViews[i].setText(zjRecord.mTitle + ":");

                    String statusName = PbTradeData.GetFieldValueStringWithBackup(zjRecord.mStepVaules[0], zjRecord.mStepVaules[1], info);
                    if (statusName != null) {
                        assetValueViews[i].setText(statusName);
                    } else {
                        assetValueViews[i].setText("--");
                    }
                    refreshPriceLabel();
                }
            }
        } else {
            availableFundsAmountView.setText("--");
            availableFundsLabelView.setTag("--");
        }
    }

    private void requestZJ() {
        PbJYDataManager.getInstance().Request_Money(-1, mOwner, mReceiver, "", "");
    }

    private void startRequestKMSLTimer(long delyed) {
        // Any pending request is cancelled first, so calls within the delay collapse into one.
        // Nothing is scheduled without price text or a record with a code; the request runs on the
        // timer thread with the current chaoYi suffix.
        stopRequestKMSLTimer();
        if (priceEdit.getText().length() > 0) {
            if (currentStockRecord != null && !currentStockRecord.ContractID.isEmpty()) {
                delayTimer = new Timer();
                TimerTask task = new TimerTask() {
                    @Override
                    public void run() {
                        char priceType = PbZQTradeBuyFragment.getPriceTypeChar(PbZQTradeBuyFragment.this);
                        requestKMSL(PbZQTradeBuyFragment.getStockRecord5(PbZQTradeBuyFragment.this), priceType);
                    }
                };
                delayTimer.schedule(task, delyed);
            }
        }
    }

    private void stopRequestKMSLTimer() {
        if (delayTimer != null) {
            delayTimer.cancel();
        }
        delayTimer = null;
    }

    //============================CustomKeyboard keyboard=========================================
    private void resetKeyBoard() {

        if (orderCountKeyBoard != null) {
            orderCountKeyBoard.ResetKeyboard(quantityInput);
        }
    }

    private void updateZJData() {
        // accountInfoJson is replaced by the stored money reply, which may be null; fillRecordRows
        // then returns early.
        if (accountInfoJson == null) {
            accountInfoJson = new JSONObject();
        }
        accountInfoJson = PbJYDataManager.getInstance().getCurrentTradeData().GetMoney();
    }

    private char getChaoYiSuffix() {
        // Modes 15 to 21 map to the letter codes sent with the order and with the quantity and
        // occupancy requests; 18 and 20 both give 'a', and every other mode gives '0'.
        char suffix = '0';
        if (chaoYiIndex == 20) {
            suffix = 'a';
        } else if (chaoYiIndex == 21) {
            suffix = 'b';
        } else if (chaoYiIndex == 15) {
            suffix = 'e';
        } else if (chaoYiIndex == 16) {
            suffix = 'f';
        } else if (chaoYiIndex == 17) {
            suffix = 'c';
        } else if (chaoYiIndex == 18) {
            suffix = 'a';
        } else if (chaoYiIndex == 19) {
            suffix = 'd';
        }
        return suffix;
    }

    private String truncateToTwoDecimals(String str) {
        // Cuts rather than rounds to two decimals: "12.3456" gives "12.34", while "12.3" and text
        // without a point come back unchanged.
        if (str == null || str.isEmpty()) {
            return str;
        }
        int length = str.length();
        int dotGuin = str.indexOf(".");
        if(dotGuin != -1 &&length - dotGuin > 2) {
            dotGuin += 3;
            return str.substring(0, dotGuin);
        }
        return str;
    }

    // Record layout: count, then per item market, code, extcode, name (length-prefixed UTF-8) and group flag
    private int loadSearchHistory() {
        if (historyItems == null) {
            historyItems = new ArrayList<>();
        } else {
            historyItems.clear();
        }
        PbFileService fileService = new PbFileService(mActivity.getApplicationContext());
        // A failed read leaves only the null placeholder and returns -1. Otherwise items that fail
        // isStockZQ are skipped, and a null is appended so the list ends with the placeholder that
        // addToHistory and the clear row rely on.
        int nFileSize = fileService.getFileSize("pb_zq_searchhistory.dat");
        byte szData[] = new byte[nFileSize + 1];
        int nRet = fileService.readFile("pb_zq_searchhistory.dat", szData);
        if (nRet == -1) {
            historyItems.add(null);
            return -1;
        }
        int offset = 0;
        short nHistoryCount = PbByteBuffer.getShort(szData, offset);
        offset += 2;
        for (int n = 0; n < nHistoryCount; n++) {
            short nMarket = PbByteBuffer.getShort(szData, offset);
            offset += 2;
            short nLen = PbByteBuffer.getShort(szData, offset);
            offset += 2;
            byte[] szCode = new byte[nLen];
            PbByteBuffer.getBytes(szData, offset, szCode, 0, nLen);
            String sCode = PbEncodingUtils.getString(szCode, "UTF-8");
            offset += nLen;
            nLen = PbByteBuffer.getShort(szData, offset);
            offset += 2;
            byte[] szExtCode = new byte[nLen];
            PbByteBuffer.getBytes(szData, offset, szExtCode, 0, nLen);
            String sExtCode = PbEncodingUtils.getString(szExtCode, "UTF-8");
            offset += nLen;
            nLen = PbByteBuffer.getShort(szData, offset);
            offset += 2;
            byte[] szName = new byte[nLen];
            PbByteBuffer.getBytes(szData, offset, szName, 0, nLen);
            String sName = PbEncodingUtils.getString(szName, "UTF-8");
            offset += nLen;
            short groupFlag = PbByteBuffer.getShort(szData, offset);
            offset += 2;
            PbStockSearchDataItem item = new PbStockSearchDataItem();
            item.market = nMarket;
            item.code = sCode;
            item.extcode = sExtCode;
            item.name = sName;
            item.groupFlag = groupFlag;
            if (PbDataTools.isStockZQ(nMarket, groupFlag)) {
                historyItems.add(item);
            }
        }
        historyItems.add(null);
        return 0;
    }

    private void resetWTTimer() {
        // Restarts the order timeout: after the configured seconds, 30 giving 30000 ms, a runnable
        // is posted 500 ms later on the handler; if the page is alive it closes the progress and,
        // while submit is still disabled, dispatches a timeout error for the current session.
        if (this.hqRefreshTimer != null) {
            hqRefreshTimer.cancel();
        }
        hqRefreshTimer = null;
        this.hqRefreshTimer = new Timer();
        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                if (messageHandler != null) {
                    messageHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (getActivity() != null && !getActivity().isFinishing() && !getActivity().isDestroyed()) {
                                dissmissProgress();
                                if (!isSubmitEnabled(PbZQTradeBuyFragment.this)) {
                                    messageHandler.dispatchNetMsg(PbLocalHandleMsg.MSG_REQ_TIMEOUT_ERRORCODE,
                                            mOwner, mReceiver, PbJYDataManager.getInstance().getCurrentTradeData().cid);
                                }
                            }
                        }
                    }, 500);
                }
            }
        };
        hqRefreshTimer.schedule(task, (PbTradeConfigJson.getInstance().getWtTimeout() * 1000));
    }

    private void showConfirmDlg(String msg) {
        // A dialog already showing only gets its text replaced, so several failing replies do not
        // stack dialogs.
        if (alertDialog == null) {
            alertDialog = new PbAlertDialog(mActivity).builder();
        }
        if (alertDialog.isShowing()) {
            alertDialog.setMsg(msg);
        } else {
            alertDialog.setTitle("委托").setMsg(msg).setCancelable(false)
                    .setCanceledOnTouchOutside(false)
                    .setPositiveButton("确认", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                        }
                    }).show();
        }
    }

    private void updateKC() {
        if (kcView != null) {
            kcView.updateData();
        }
    }

    private PbNameTableItem getStockNameItem() {
        if (currentCodeInfo == null) {
            return null;
        }
        return PbHQDataManager.getInstance().getNameTableItem(currentCodeInfo.MarketID, currentCodeInfo.ContractID);
    }

    private String formatEstimate(int quantity, float price) {
        // Repo contracts estimate quantity times VolUnit, others quantity times price. The pattern
        // drops the leading zero below 1, so it is put back: 1000 at 10.5 gives "预估：10,500.00元",
        // 0.5 gives "0.50", zero stays "0.00".
        double result = quantity * (isSubmitPending() ? getStockNameItem().VolUnit*1.0f : price);
        String ret = "0.00";
        DecimalFormat df = new DecimalFormat("#,###.00");
        if (result != 0) {
            ret = df.format(result);
            ret = result < 1 ? ("0" + ret) : ret;
        }
        return "预估：" + ret + "元";
    }

    private String getOrderPrice(char direction) {
        // Without a preset, mode 0 takes field 72 for a buy and 73 for a sell, mode 1 the latest
        // price, mode 2 the reverse of mode 0, and other modes the 市价 text. With a preset the same
        // quote moves one priceStep, a missing or "----" quote gives "0", and modes outside 0 to 2
        // give "". Otherwise the typed text is used.
        String price = "";
        if (currentStockRecord == null) {
            return "";
        }
        if (chaoYiIndex != -1 && !hasPresetPrice) {
            if (chaoYiIndex == 0) {
                price = isBuy(direction) ? PbViewTools.getStringByFieldID(currentStockRecord, 72)
                        : PbViewTools.getStringByFieldID(currentStockRecord, 73);
            } else if (chaoYiIndex == 1) {
                price = String.valueOf(PbViewTools.getPriceByFieldNo(5, currentStockRecord));
            } else if (chaoYiIndex == 2) {
                price = isBuy(direction) ? PbViewTools.getStringByFieldID(currentStockRecord, 73)
                        : PbViewTools.getStringByFieldID(currentStockRecord, 72);
            } else {
                price = getResources().getString(R.string.IDS_QQ_ShiJia);
            }
        } else if (hasPresetPrice) {
            // Over-limit price: one price step beyond the quoted price
            if (chaoYiIndex == 0) {
                if (isBuy(direction)) {
                    String quote = PbViewTools.getStringByFieldID(currentStockRecord, 72);
                    if (quote == null || quote.isEmpty() || quote.equalsIgnoreCase("----")) {
                        return "0";
                    }
                    price = PbViewTools.getPriceByStep(quote, priceStep, false, decimalDigits);
                } else {
                    String quote = PbViewTools.getStringByFieldID(currentStockRecord, 73);
                    if (quote == null || quote.isEmpty() || quote.equalsIgnoreCase("----")) {
                        return "0";
                    }
                    price = PbViewTools.getPriceByStep(quote, priceStep, true, decimalDigits);
                }
            } else if (chaoYiIndex == 1) {
                String quote = String.valueOf(PbViewTools.getPriceByFieldNo(5, currentStockRecord));
                if (quote == null || quote.isEmpty() || quote.equalsIgnoreCase("----")) {
                    return "0";
                }
                price = isBuy(direction) ? PbViewTools.getPriceByStep(quote, priceStep, false, decimalDigits)
                        : PbViewTools.getPriceByStep(quote, priceStep, true, decimalDigits);
            } else if (chaoYiIndex == 2) {
                if (isBuy(direction)) {
                    String quote = PbViewTools.getStringByFieldID(currentStockRecord, 73);
                    if (quote == null || quote.isEmpty() || quote.equalsIgnoreCase("----")) {
                        return "0";
                    }
                    price = PbViewTools.getPriceByStep(quote, priceStep, false, decimalDigits);
                } else {
                    String quote = PbViewTools.getStringByFieldID(currentStockRecord, 72);
                    if (quote == null || quote.isEmpty() || quote.equalsIgnoreCase("----")) {
                        return "0";
                    }
                    price = PbViewTools.getPriceByStep(quote, priceStep, true, decimalDigits);
                }
            }
        } else {
            price = priceEdit.getText().toString();
        }
        return price;
    }

    private void loadGdzhList() {
        // Rebuilt on every call, Shanghai accounts first and Shenzhen after, so indices into it
        // follow that order.
        gdzhList = new ArrayList<>();
        PbTradeData currentTradeData = PbJYDataManager.getInstance().getCurrentTradeData();
        if (currentTradeData == null) {
            return;
        }
        ArrayList<String> shanghaiList = currentTradeData.GetStockGDZHFromMarket("SHSE-A");
        ArrayList<String> shenzhenList = currentTradeData.GetStockGDZHFromMarket("SZSE-A");
        if (gdzhList.size() > 0) {
            return;
        }
        if (shanghaiList.size() > 0) {
            for (int i = 0; i < shanghaiList.size(); i++) {
                PbGdzhData data = new PbGdzhData("SHSE-A", shanghaiList.get(i));
                gdzhList.add(data);
            }
        }
        if (shenzhenList.size() > 0) {
            for (int i = 0; i < shenzhenList.size(); i++) {
                PbGdzhData data = new PbGdzhData("SZSE-A", shenzhenList.get(i));
                gdzhList.add(data);
            }
        }
    }

    /**
     * The preset flag and mode come from the saved settings, off and 0 by default, and the field
     * gets that mode's text; step labels and the default count follow.
     */
    private void setInitPriceAndVolume() {
        //默认设置
        hasPresetPrice = PbPreferenceEngine.getInstance().getBoolean("MySettingConfig", "DefaultOrderMode_CHAOYI_ZQ", false);
        chaoYiIndex = PbPreferenceEngine.getInstance().getInt("MySettingConfig", "DefaultOrderMode_ZQ", 0);
        setPriceEditContent(PbQqSJPopWindow.sKjbjTypesSH[chaoYiIndex]);
        refreshDisplayedPrices();
        showDefaultVolume();
    }

    private void setPriceEditContent(String edit) {
        // The text is looked up in the SZZQ type table when defaultOrderCount is 9 and the SHZQ
        // table otherwise, then mapped through the matching mode table; empty or unknown text
        // means mode -1, a typed limit price.
        if (currentStockRecord != null) {
            if (currentStockRecord.MarketID == 1001) {
                defaultOrderCount = 9;
            } else {
                defaultOrderCount = 8;
            }
        }
        if (defaultOrderCount == 9) {
            int index = PbSTD.IsHave(PbQqSJPopWindow.sKjbjTypesSZZQ, edit);
            if (edit.isEmpty() || index < 0) {
                chaoYiIndex = -1;
            } else {
                chaoYiIndex = PbQqSJPopWindow.sKjbjModeSZZQ[index];
            }
        } else {
            int index = PbSTD.IsHave(PbQqSJPopWindow.sKjbjTypesSHZQ, edit);
            if (edit.isEmpty() || index < 0) {
                chaoYiIndex = -1;
            } else {
                chaoYiIndex = PbQqSJPopWindow.sKjbjModeSHZQ[index];
            }
        }
        // With a preset, the label is the mode text without its last character, followed by
        // IDS_ChaoYi.
        if (hasPresetPrice) {
            String suffix = PbQqSJPopWindow.sKjbjTypesSH[chaoYiIndex];
            suffix = suffix.substring(0, suffix.length()-1) + getResources().getString(R.string.IDS_ChaoYi);
            priceEdit.setText(suffix);
        } else {
            priceEdit.setText(edit);
        }
        // Modes -1 to 4 are limit prices, the rest are market prices
        if (chaoYiIndex != -1 &&
                chaoYiIndex != 0 &&
                chaoYiIndex != 1 &&
                chaoYiIndex != 2 &&
                chaoYiIndex != 3 &&
                chaoYiIndex != 4) {
            priceTypeText.setText(mActivity.getResources().getString(R.string.IDS_ZQ_ShiJia));
            addPriceView.setEnabled(false);
            minusPriceView.setEnabled(false);
        } else {
            priceTypeText.setText(mActivity.getResources().getString(R.string.IDS_ZQ_XianJia));
            if (mQqPopWindow != null) {
                mQqPopWindow.setCurrentSelected(0);
                if (mQqPopWindow.isShowing()) {
                    mQqPopWindow.dismiss();
                }
            }
            addPriceView.setEnabled(true);
            minusPriceView.setEnabled(true);
        }
        updateOrderXjVisibility();
    }

    public static void applyChaoYiBtn(PbZQTradeBuyFragment fragment, int num) {
        fragment.setChaoYiBtn(num);
    }

    private void setChaoYiBtn(int num) {
        // Every caller clears the preset flag through here; code that must keep it, such as the
        // price field's touch handler, sets it again afterwards.
        chaoYiIndex = num;
        if (priceKeyBoard2 != null) {
            if (chaoYiIndex >= 0 && chaoYiIndex <=2) {
                priceKeyBoard2.setChaoYiEnable(true);
            } else {
                priceKeyBoard2.setChaoYiEnable(false);
            }
        }
        hasPresetPrice = false;
    }

    public static JSONArray setStockArray(PbZQTradeBuyFragment fragment, JSONArray array) {
        fragment.jsonArrayCache = array;
        return array;
    }

    public static void callResetWTTimer(PbZQTradeBuyFragment fragment) {
        fragment.resetWTTimer();
    }

    public static ArrayList<PbStockSearchDataItem> getHistoryItems(PbZQTradeBuyFragment fragment) {
        return fragment.historyItems;
    }

    public static Activity getHostActivity(PbZQTradeBuyFragment fragment) {
        return fragment.mActivity;
    }


    public static void callResetTradeViews(PbZQTradeBuyFragment fragment) {
        fragment.resetTradeView();
    }

    public static void callUpdateKC(PbZQTradeBuyFragment fragment) {
        fragment.updateKC();
    }

    public static PbQQCodePriceKeyBoard getPriceKeyBoard(PbZQTradeBuyFragment fragment) {
        return fragment.priceKeyBoard2;
    }

    public static void callRequestZJ(PbZQTradeBuyFragment fragment) {
        fragment.requestZJ();
    }

    public static Activity getContextActivity(PbZQTradeBuyFragment fragment) {
        return fragment.mActivity;
    }

    public TextView availableFundsLabel;

    public PbZqGdPopWindow mPopMenu;

    @Override
    public View initView() {
        // Views are looked up in dependency order: priceTypeText, the step views and priceEdit
        // must exist before setInitPriceAndVolume, and the buy/sell button before
        // initBuySellBtnView.
        mView = mActivity.getLayoutInflater().inflate(R.layout.pb_jy_zq_buy_frag, null);
        accountLabel = mView.findViewById(R.id.tv_zq_chose_gudong);
        accountChooseLayout = mView.findViewById(R.id.zq_zh_choose_lay);
        accountChooseLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The account popup is rebuilt on each tap with the current list; choosing a row
                // selects that account and closes the popup.
                setPopMenu(PbZQTradeBuyFragment.this, new PbZqGdPopWindow((activityOf(PbZQTradeBuyFragment.this)), accessGdzhList(PbZQTradeBuyFragment.this),getAccountLabel(PbZQTradeBuyFragment.this),(parent, view, position, id) -> {
                    selectAccount(PbZQTradeBuyFragment.this,position);
                    if (getPopMenu(PbZQTradeBuyFragment.this) != null) {
                        getPopMenu(PbZQTradeBuyFragment.this).dismiss();
                    }
                }));

                getPopMenu(PbZQTradeBuyFragment.this).showAsDropDown((getAccountLabel(PbZQTradeBuyFragment.this)), 0, 0);
            }
        });
        // 主控件
        stockInfoLayout = mView.findViewById(R.id.llayout_zq_jy_stock_info);
        searchViewLayout = mView.findViewById(R.id.llayout_zq_jy_order_serach_view_down);
        orderLayout = mView.findViewById(R.id.llayout_zq_jy_order_view);
        cancelButton = mView.findViewById(R.id.zq_search_cancel);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setPanelMode(PbZQTradeBuyFragment.this,false);
                if (getDigitKeyboard(PbZQTradeBuyFragment.this) != null) {
                    getDigitKeyboard(PbZQTradeBuyFragment.this).dismiss();
                }
            }
        });

        setSearchMode(false);
        initViews();

        // 显示证券名称
        mContractNameView = mView.findViewById(R.id.zq_jy_tv_stock_name);
        arrowIcon = mView.findViewById(R.id.zq_jy_iv_hq_detail);
        arrowIcon.setOnClickListener(this);

        loadContractName();

        nowPriceText = mView.findViewById(R.id.zq_jy_tv_nowprice);
        nowChangeText = mView.findViewById(R.id.zq_jy_tv_nowzd);

        sellPriceLabel = mView.findViewById(R.id.zq_jy_tv_sellpricetext);
        sellPriceText = mView.findViewById(R.id.zq_jy_tv_sellprice);
        // 买入
        buyPriceLabelView = mView.findViewById(R.id.zq_jy_tv_buypricetext);
        buyPriceText = mView.findViewById(R.id.zq_jy_tv_buyprice);
        // 涨停
        limitUpLabel = mView.findViewById(R.id.zq_jy_tv_ztpricetext);
        limitUpPriceText = mView.findViewById(R.id.zq_jy_tv_ztprice);
        // 跌停
        limitDownLabel = mView.findViewById(R.id.zq_jy_tv_dtpricetext);
        limitDownPriceText = mView.findViewById(R.id.zq_jy_tv_dtprice);
        priceTypeLayout = mView.findViewById(R.id.pb_jy_zq_price_type);
        priceTypeLayout.setOnClickListener(this);
        //购买价格上下
        priceTypeText = mView.findViewById(R.id.tv_pb_jy_type_choose);
        // minusPriceView and reducePriceView refer to the same view, so enabling one enables both.
        minusPriceView = reducePriceView = mView.findViewById(R.id.zq_reduceprice);
        reducePriceView.setOnClickListener(this);
        addPriceView = mView.findViewById(R.id.zq_addprice);
        addPriceView.setOnClickListener(this);
        //购买数量上下
        reduceAmountView = mView.findViewById(R.id.zq_reduceamount);
        reduceAmountView.setOnClickListener(this);
        addAmountView = mView.findViewById(R.id.zq_addamount);
        addAmountView.setOnClickListener(this);

        downMinView = mView.findViewById(R.id.zqdownmin);
        upMinView = mView.findViewById(R.id.zqupmin);
        downMin2View = mView.findViewById(R.id.zqdownmin2);
        upMin2View = mView.findViewById(R.id.zqupmin2);

        priceEdit = mView.findViewById(R.id.pb_zq_price);
        quantityInput = mView.findViewById(R.id.pb_zq_amount);
        // These watchers show the estimate; initCodeKeyBoard adds TradeTextWatcher to the same
        // fields, so each edit also moves the caret.
        priceEdit.addTextChangedListener(new ZQPriceTextWatcher(priceEdit, quantityInput));
        quantityInput.addTextChangedListener(new ZQAmountTextWatcher(quantityInput));

        /*无特殊功能需求的价格上下ui布局*/
        orderXjLayout = mView.findViewById(R.id.rlayout_order_xj);
        etOrderPrice = mView.findViewById(R.id.pb_zq_price_xj);

        reducePriceXjView = mView.findViewById(R.id.zq_reduceprice_xj);
        reducePriceXjView.setOnClickListener(this);
        addPriceXjView = mView.findViewById(R.id.zq_addprice_xj);
        addPriceXjView.setOnClickListener(this);
        downMinXjView = mView.findViewById(R.id.zqdownmin_xj);
        upMinXjView = mView.findViewById(R.id.zqupmin_xj);

        priceTypeXjLayout = mView.findViewById(R.id.pb_jy_zq_price_type_xj);
        priceTypeXjLayout.setOnClickListener(this);
        updateOrderXjVisibility();

        maxBuyAmountText = mView.findViewById(R.id.jy_max_buy_amount);
        maxSellAmountText = mView.findViewById(R.id.jy_max_sell_amount);

        mBtnBuySell = mView.findViewById(R.id.btn_jy_zq_buy_sell);
        mBtnBuySell.setOnClickListener(this);

        mRadioPtmr = mView.findViewById(R.id.pb_zq_rzrq_ptmr_radio);
        mRadioRzmr= mView.findViewById(R.id.pb_zq_rzrq_rzmr_radio);
        mRadioMqhq= mView.findViewById(R.id.pb_zq_rzrq_mqhq_radio);
        mRadioPtmc = mView.findViewById(R.id.pb_zq_rzrq_ptmc_radio);
        mRadioRqmc = mView.findViewById(R.id.pb_zq_rzrq_rqmc_radio);
        mRadioMqhk = mView.findViewById(R.id.pb_zq_rzrq_mqhk_radio);

        initBuySellBtnView();

        resetButton = mView.findViewById(R.id.btn_jy_zq_reset);
        resetButton.setOnClickListener(this);

        viewChooseGroup = mView.findViewById(R.id.pb_zq_xd_viewchoose);
        viewChooseGroup.setOnCheckedChangeListener(this);

        fiveLevelRadio = mView.findViewById(R.id.pb_zq_wd_radio);
        holdingRadio = mView.findViewById(R.id.pb_zq_cc_radio);
        kcRadio = mView.findViewById(R.id.pb_zq_kc_radio);
        trendRadio = mView.findViewById(R.id.pb_zq_zs_radio);
        selfSelectRadio = mView.findViewById(R.id.pb_zq_zx_radio);


        viewFlipper = mView.findViewById(R.id.pb_zq_xd_flipper);
        viewFlipper.setOnTouchListener(this);
        viewFlipper.setLongClickable(true);

        totalAssetsLabel = mView.findViewById(R.id.pb_jy_zq_zzc);
        totalAssetsAmountView = mView.findViewById(R.id.pb_jy_zq_zzc_amount);
        availableFundsLabel = mView.findViewById(R.id.pb_jy_zq_ky);
        availableFundsAmountView = mView.findViewById(R.id.pb_jy_zq_ky_amount);

        assetLabelViews = new TextView[]{totalAssetsLabel, availableFundsLabel};
        assetValueViews = new TextView[]{totalAssetsAmountView, availableFundsAmountView};

        // The base class uses this page's handler. The first page follows mViewSwitcherIndex: 0
        // gives five-level, any other value the holdings page.
        mBaseHandler = messageHandler;

        // 默认显示的View
        if (mViewSwitcherIndex == 0) {
            fiveLevelRadio.setChecked(true);
            if (trendFiveView == null)
                trendFiveView = new PbZqTrendFiveView(mActivity, messageHandler);
            currentViewIndex = 0;
            viewFlipper.addView(trendFiveView);
        } else {
            // 持仓
            holdingRadio.setChecked(true);
            if (ccView == null)
                ccView = new PbZqCCView(mActivity, messageHandler);
            currentViewIndex = 1;
            viewFlipper.addView(ccView);

        }
        initCodeKeyBoard();
        setInitPriceAndVolume();
        gestureDetector = new GestureDetector(mActivity, new PbZqGestureListener());
        keyboardVisible = true;

        applyViewColors();

        return mView;
    }

    public boolean isRZRQAccount(){
        // Login type "5" is what this page treats as an RZRQ account; it decides the RZRQ
        // choosers, the order type codes and the KMSL types.
        PbUser user = PbJYDataManager.getInstance().getCurrentUser();
        if(user.getLoginType() != null && user.getLoginType().equalsIgnoreCase("5")){
            return true;
        }
        return false;
    }

    public class ZQPriceTextWatcher implements TextWatcher {

        public EditText priceEdit, amountEdit;
        public String lastText;

        public ZQPriceTextWatcher(EditText e1, EditText e2) {
            this.priceEdit = e1;
            this.amountEdit = e2;
        }

        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            // The text before the edit is kept so the estimate is skipped when the trimmed result
            // equals it.
            lastText = String.valueOf(charSequence);

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void afterTextChanged(Editable editable) {

            int length = priceEdit.getText().length();
            // 设置光标在最后
            priceEdit.setSelection(length);

            // The estimate shows only for a non-empty price while a record exists, using the
            // current quantity.
            if (length > 0 && getStockRecord5(PbZQTradeBuyFragment.this) != null) {
                if (!priceEdit.getText().toString().trim().equalsIgnoreCase(lastText)) {
                    int amount = PbSTD.StringToInt(amountEdit.getText().toString().trim());
                    // 价格变了,刷新数据
                    onTradeInputChanged(PbZQTradeBuyFragment.this,amount);
                }
            }

        }
    }

    public class ZQAmountTextWatcher implements TextWatcher {

        public EditText amountEdit;
        public String lastText;

        public ZQAmountTextWatcher(EditText e1) {
            this.amountEdit = e1;
        }

        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            lastText =  String.valueOf(charSequence);

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void afterTextChanged(Editable editable) {

            // Every non-empty quantity edit shows the estimate for the new amount at the current
            // order price.
            int length = amountEdit.getText().length();
            // 设置光标在最后
            amountEdit.setSelection(length);

            if (length > 0 && getStockRecord5(PbZQTradeBuyFragment.this) != null) {
                // 数量改变时，不改变价格
                int amount = PbSTD.StringToInt(amountEdit.getText().toString().trim());
                // 刷新数据
                onTradeInputChanged(PbZQTradeBuyFragment.this,amount);
            }
        }
    }

    public static Activity getFragmentActivity(PbZQTradeBuyFragment fragment) {
        return fragment.mActivity;
    }

    private void resetMaxAmountViews(){
        // Zeroes the cached counts and shows the empty marker in both count views until a new KMSL
        // reply arrives.
        if (volumeSteps != null) {
            volumeSteps[0] = 0;
            volumeSteps[1] = 0;
        }
        maxBuyAmountText.setText(getResources().getString(R.string.IDS_Null));
        maxSellAmountText.setText(getResources().getString(R.string.IDS_Null));
    }

    public static PbZqFZView getFzView(PbZQTradeBuyFragment fragment) {
        return fragment.fzView;
    }

    private void loadSearchCodeData() {
        // Candidates are the search codes for login type "0"; the filtered list starts empty and
        // history is read from the file.
        mSearchCandidateItems = new ArrayList<PbStockSearchDataItem>();
        mSearchCandidateItems = PbGlobalData.getInstance().getSearchCodeArrayByLoginType("0");
        filteredSearchItems = new ArrayList<PbStockSearchDataItem>();
        loadSearchHistory();
    }

    public void addToHistory(PbStockSearchDataItem item) {
        // The duplicate check skips the last item, the placeholder. A new item goes just before
        // it, at the end of the real items; on an empty list it is added with a placeholder after
        // it. The file is rewritten on every call, even for a duplicate.
        if (historyItems == null) {
            historyItems = new ArrayList<PbStockSearchDataItem>();
        }
        boolean addItem = true;
        for (int i = 0; i < historyItems.size() - 1; i++) {
            if (item.code.equalsIgnoreCase(historyItems.get(i).code) &&
                    item.market == historyItems.get(i).market) {
                addItem = false;
                break;
            }
        }
        if (addItem) {
            int count = historyItems.size();
            if (count > 0) {
                historyItems.add(count - 1, item);
            } else {
                historyItems.add(item);
                historyItems.add(null);
            }
        }
        saveSearchHistory();
    }

    /**
     * Cancels the order timeout but keeps the Timer reference, which resetWTTimer replaces; a
     * showing dialog is dropped, so showProgress builds a new one.
     */
    public void dissmissProgress() {

        // 取消定时器
        if (hqRefreshTimer != null) {
            hqRefreshTimer.cancel();
        }

        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.cancel();
            progressDialog.dismiss();
            progressDialog = null;
        }

    }

    @Override
    public void initData() {
        // A nonzero STOCK_MARKET with a non-empty STOCK_CODE becomes the global option and marks
        // the page as opened from a detail page; getShort gives 0 when the key is missing.
        Bundle bundle = getArguments();
        int pageIndex = -1;
        if (bundle != null) {
            Short nHangQingQuanShiID = bundle.getShort("STOCK_MARKET");
            String STOCK_CODE = bundle.getString("STOCK_CODE");
            PbCodeInfo codeInfo = new PbCodeInfo();
            codeInfo.MarketID = nHangQingQuanShiID;
            codeInfo.ContractID = STOCK_CODE;
            if (codeInfo.MarketID != 0 && STOCK_CODE != null && !STOCK_CODE.isEmpty()) {
                PbGlobalData.getInstance().setCurrentOption(codeInfo);
                fromDetailPage = true;
            }
            pageIndex = bundle.getInt("PageId");
        }
        // The PageId picks the starting RZRQ radio only for RZRQ accounts.
        if(isRZRQAccount()) {
            updateRzrqCheckedState(pageIndex);
        }
        initPageInfo();

        // 从模块管理器获取交易模块
        tradeModule = new PbModuleObject();
        // The trade module is looked up here so requestWTSynFlash can reach its request service
        // later.
        PbKitMain.getInstance().queryModule("PbModuleTrade", 0, tradeModule);
        // Request slots, counts and JSON holders are allocated before the self stocks, accounts
        // and money rows are loaded.
        fieldPositions = new int[20];
        mWTRequestCodeArray = new ArrayList<>();
        mTradeWTBHArray = new ArrayList<>();
        volumeSteps = new int[2];
        holdStockData = new JSONObject();
        holdStockCopy = new JSONObject();
        accountInfoJson = new JSONObject();
        jsonArrayCache = new JSONArray();
        trendRecords = new ArrayList<>();
        loadSelfStocks();
        getGdzhList();
        loadZjRecords();
        super.initData();
    }

    public void initPageInfo() {
        // the sell side is its own page, 802102
        mOwner = mIsBuyOrSellView ? PbUIPageDef.PBPAGE_ID_TRADE_STOCK_BUY : PbUIPageDef.PBPAGE_ID_TRADE_STOCK_SELL;
        mReceiver = mOwner;
        mPagerId = mOwner;
    }

    public void initBuySellBtnView() {
        mMMLB = isRZRQAccount() ? 'g' : '0';
        // The stock sell page (802102) and the margin sell pages open on the sell side. This runs
        // in initView, before initData picks the page ids from it.
        int pageId = getArguments() == null ? 0 : getArguments().getInt("PageId");
        mIsBuyOrSellView = !(pageId == PbUIPageDef.PBPAGE_ID_TRADE_STOCK_SELL || pageId == PbUIPageDef.PBPAGE_ID_TRADE_STOCK_RZRQ_SELL
                || pageId == PbUIPageDef.PBPAGE_ID_TRADE_STOCK_RZRQ_RQMC || pageId == PbUIPageDef.PBPAGE_ID_TRADE_STOCK_RZRQ_MQHK);
        mBtnBuySell.setText(mIsBuyOrSellView ? "买入" : "卖出");
        mRzRqBuyChoose = mView.findViewById(R.id.pb_zq_xd_rzrq_buy_viewchoose);
        mRzRqSellChoose = mView.findViewById(R.id.pb_zq_xd_rzrq_sell_viewchoose);
        // A margin account sees the chooser of its page's side; other accounts see neither.
        if (isRZRQAccount()){
            mRzRqBuyChoose.setVisibility(mIsBuyOrSellView ? View.VISIBLE : View.GONE);
            mRzRqSellChoose.setVisibility(mIsBuyOrSellView ? View.GONE : View.VISIBLE);
            mRzRqBuyChoose.setOnCheckedChangeListener(this);
            mRzRqSellChoose.setOnCheckedChangeListener(this);
        } else{
            mRzRqBuyChoose.setVisibility(View.GONE);
            mRzRqSellChoose.setVisibility(View.GONE);
        }
    }
    public IPTrendData getIPTrendData() {
        // Each call reads the page's live fields, so the trend frame always draws the current
        // contract, record and points.
        return new IPTrendData() {
            @Override
            public Activity getActivityContext() {
                return getParentActivity(PbZQTradeBuyFragment.this);
            }

            @Override
            public PbCodeInfo getCodeInfo() {
                return getCurrentCodeInfo(PbZQTradeBuyFragment.this);
            }

            @Override
            public PbStockRecord getStockRecord() {
                return getStockRecord5(PbZQTradeBuyFragment.this);
            }

            @Override
            public ArrayList<PbTrendRecord> getTrendData() {
                return getTrendRecords(PbZQTradeBuyFragment.this);
            }

            @Override
            public ArrayList<ArrayList<PbTrendRecord>> getMultiTrendData() {
                return null;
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

    public String getTradeMarketCode() {
        // Converts with GroupOffset, where the other market conversions on this page pass
        // GroupFlag.
        if (currentStockRecord != null) {
            return PbTradeData.GetTradeMarketFromHQMarket(currentStockRecord.MarketID,
                    currentStockRecord.GroupOffset);
        }

        return null;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {


        // The holdings tab shows the liability page for a 买券还券 buy type, the shortable page for a
        // 融券卖出 sell type, and holdings otherwise, each with its own query.
        if (checkedId == R.id.pb_zq_cc_radio) {//单选 -- 持仓

            if ((ZQRQ_MQHQ == mCurrentRZRQBuyType)
                    || (ZQRQ_RQMC == mCurrentRZRQSellType)) {
                if (ZQRQ_MQHQ == mCurrentRZRQBuyType) {
                    onChangeView(5, true);
                    requestHoldFZ();
                } else {
                    onChangeView(6, true);
                    requestHoldKR();
                }
            } else {
                onChangeView(1, true);
                requestHoldStock(null, null);
            }


        } else if (checkedId == R.id.pb_zq_kc_radio) {
            onChangeView(2, true);
            requestDRWT();
        } else if (checkedId == R.id.pb_zq_wd_radio) {
            onChangeView(0, true);
        } else if (checkedId == R.id.pb_zq_zs_radio) {//直接显示分时
            onChangeView(3, true);
        } else if (checkedId == R.id.pb_zq_zx_radio) {// 自选
            onChangeView(4, true);
        } else if (checkedId == R.id.pb_zq_rzrq_ptmr_radio) {///<普通市场买入
            // RZRQ radios store the type, relabel the holdings tab, swap the lower page when the
            // shown one no longer fits the type, and reschedule the quantity request.
            mCurrentRZRQBuyType = ZQRQ_PTMR;
            holdingRadio.setText(mActivity.getResources().getString(R.string.IDS_GP_CC));
            if (5 == mViewSwitcherIndex) {
                onChangeView(1, true);
                requestHoldStock(null, null);
            }
            startRequestKMSLTimer(100);
        } else if (checkedId == R.id.pb_zq_rzrq_rzmr_radio) {///<融资买入
            mCurrentRZRQBuyType = ZQRQ_RZMR;
            holdingRadio.setText(mActivity.getResources().getString(R.string.IDS_GP_CC));
            if (5 == mViewSwitcherIndex) {
                onChangeView(1, true);
                requestHoldStock(null, null);
            }
            startRequestKMSLTimer(100);
        } else if (checkedId == R.id.pb_zq_rzrq_mqhq_radio) {///<买券还券
            mCurrentRZRQBuyType = ZQRQ_MQHQ;
            holdingRadio.setText(mActivity.getResources().getString(R.string.IDS_GP_FZ));
            if (1 == mViewSwitcherIndex) {
                onChangeView(5, true);
                requestHoldFZ();
            }
            startRequestKMSLTimer(100);
        } else if (checkedId == R.id.pb_zq_rzrq_ptmc_radio) {///<普通市场卖出
            mCurrentRZRQSellType = ZQRQ_PTMC;
            holdingRadio.setText(mActivity.getResources().getString(R.string.IDS_GP_CC));
            if (6 == mViewSwitcherIndex) {
                onChangeView(1, true);
                requestHoldStock(null, null);
            }
            startRequestKMSLTimer(100);
        } else if (checkedId == R.id.pb_zq_rzrq_rqmc_radio) {///<融券卖出
            mCurrentRZRQSellType = ZQRQ_RQMC;
            holdingRadio.setText(mActivity.getResources().getString(R.string.IDS_GP_KR));
            if (1 == mViewSwitcherIndex) {
                onChangeView(6, true);
                requestHoldKR();
            }
            startRequestKMSLTimer(100);
        } else if (checkedId == R.id.pb_zq_rzrq_mqhk_radio) {///<卖券还款
            mCurrentRZRQSellType = ZQRQ_MQHK;
            holdingRadio.setText(mActivity.getResources().getString(R.string.IDS_GP_CC));
            if (6 == mViewSwitcherIndex) {
                onChangeView(1, true);
                requestHoldStock(null, null);
            }
            startRequestKMSLTimer(100);
        }
    }


    @Override
    public void onClick(View v) {
        int nID = v.getId();
        Intent i;
        if (nID == R.id.zq_option_clear) {
            //清空编辑框中的内容
            codeInput.setText("");
        } else if (nID == R.id.zq_jy_iv_hq_detail) {
            //转至行情详情

            if (PbRegisterManager.getInstance().needShowRegisterPage(PbUIPageDef.PBPAGE_ID_STOCK_DETAIL))
                return;

            // The detail page opens only for a set contract with a nonzero market and a name-table
            // entry.
            if (currentCodeInfo != null && !currentCodeInfo.ContractID.isEmpty() && currentCodeInfo.MarketID != 0) {

                PbNameTableItem item = PbHQDataManager.getInstance().getNameTableItem(currentCodeInfo
                        .MarketID, currentCodeInfo.ContractID);

                if (null != item) {
                    i = new Intent();
                    i.putExtra("market", item.MarketID);
                    i.putExtra("code", item.ContractID);
                    i.putExtra("groupflag", item.GroupFlag);
                    i.putExtra("hideflag", "1");
                    i.putExtra("langflag", "1");

                    PbUICommand cmd = new PbUICommand(PbUIPageDef.PBPAGE_ID_STOCK_DETAIL, mActivity, i, false);
                    PbUIManager.getInstance().execUICommand(cmd);
                }
            }
        } else if (nID == R.id.pb_jy_zq_price_type) {
            String ktwtMarketCode = getTradeMarketCode();

            // The popup is built once, for the record's market or MARKET_SH_OPTION; each opening
            // resets it to the current market and trade market code.
            if (mQqPopWindow == null) {
                short marketCode = PbDataTools.MARKET_SH_OPTION;
                if (currentStockRecord != null) {
                    marketCode = currentStockRecord.MarketID;
                }
                mQqPopWindow = new PbQqSJPopWindow(mActivity, this, marketCode, ktwtMarketCode, messageHandler);
            }
            // 不自动弹出键盘
            mQqPopWindow.setOutsideTouchable(true);
            mQqPopWindow.setFocusable(false);
            priceEdit.getText().toString();
            if (currentStockRecord != null) {
                mQqPopWindow.resetMarket(currentStockRecord.MarketID, ktwtMarketCode);
            } else {
                mQqPopWindow.resetMarket((short) 0, ktwtMarketCode);
            }
            mQqPopWindow.showAsDropDown(priceTypeLayout, 0, 0);

        } else if (nID == R.id.pb_jy_zq_price_type_xj) {
            // Only explains the protective price; nothing on the page changes.
            PbAlertDialog alertDialog = new PbAlertDialog(getActivity()).builder()
                    .setTitle("提示")
                    .setMsg("保护限价取值必须大于\u00a00\u00a0且小于\u00a01\u00a0万元，表示投资者能够接受的最高买入价或最低卖出价，即买入申报的成交价格和转限价的价格不高于保护限价，卖出申报的成交价格和转限价的价格不低于保护限价。");
            alertDialog.setNegativeButton("确定", new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            }).show();
        } else if (nID == R.id.zq_reduceprice) {
            if (null == currentStockRecord) {
                return;
            }
            String price;
            // When a chaoYi position is selected or a preset price is set, the price box may not
            // hold a plain number. The step therefore starts from getOrderPrice(mMMLB). An
            // empty result shows a toast and leaves everything unchanged.
            if (chaoYiIndex != -1 || hasPresetPrice) {
                price = getOrderPrice(mMMLB);
                if (price.isEmpty()) {
                    Toast.makeText(mActivity, "无法获取正确的价格", Toast.LENGTH_SHORT).show();
                    return;
                }
            } else {
                price = priceEdit.getText().toString();
            }
            chaoYiIndex = -1; //减价清除超一位置信息
            priceEdit.setText(PbViewTools.getPriceByStep(price, priceStep, false, decimalDigits));
            // setChaoYiBtn(-1) also clears the preset, so the field now holds a plain limit price;
            // the old counts are cleared and requested again 100 ms later.
            setChaoYiBtn(chaoYiIndex);
            resetMaxAmountViews();
            startRequestKMSLTimer(100);
        } else if (nID == R.id.zq_addprice) {
            if (null == currentStockRecord) {
                return;
            }

            String price;
            if (chaoYiIndex != -1 || hasPresetPrice) {
                price = getOrderPrice(mMMLB);
                if (price.isEmpty()) {
                    Toast.makeText(mActivity, "无法获取正确的价格", Toast.LENGTH_SHORT).show();
                    return;
                }
            } else {
                price = priceEdit.getText().toString();
            }
            chaoYiIndex = -1; //加价清除超一位置信息
            priceEdit.setText(PbViewTools.getPriceByStep(price, priceStep, true, decimalDigits));
            setChaoYiBtn(chaoYiIndex);
            resetMaxAmountViews();
            startRequestKMSLTimer(100);
        } else if (nID == R.id.zq_reduceprice_xj) {
            if (null == currentStockRecord) {
                return;
            }
            // The protective price steps from its own text with the same priceStep and decimals;
            // no quantity request follows.
            String price = etOrderPrice.getText().toString();
            etOrderPrice.setText(PbViewTools.getPriceByStep(price, priceStep, false, decimalDigits));
        } else if (nID == R.id.zq_addprice_xj) {
            if (null == currentStockRecord) {
                return;
            }
            String price = etOrderPrice.getText().toString();
            etOrderPrice.setText(PbViewTools.getPriceByStep(price, priceStep, true, decimalDigits));
        } else if (nID == R.id.zq_reduceamount) {
            if (null == currentStockRecord) {
                return;
            }
            // A whole number is parsed directly and a decimal is cut down, so "150.7" gives 150. A
            // negative value resets to "0"; otherwise amountStep is taken off with a floor of 0:
            // 150 with step 100 gives 50, then 0.
            String quantity = quantityInput.getText().toString();
            if (quantity.length() > 0) {
                int quantityValue = 0;
                try {
                    quantityValue = Integer.parseInt(quantity);
                } catch (Exception e) {
                    double dmax = Double.parseDouble(quantity);
                    quantityValue = (int) dmax;
                }
                if (quantityValue < 0) {
                    quantityInput.setText("0");
                    return;
                }
                quantityValue -= amountStep;
                if (quantityValue < 0) {
                    quantityValue = 0;
                }
                quantityInput.setText("" + quantityValue);
            }
        } else if (nID == R.id.zq_addamount) {
            if (null == currentStockRecord) {
                return;
            }
            // Adds amountStep with no upper limit; an empty field stays empty.
            String quantity = quantityInput.getText().toString();
            if (quantity.length() > 0) {
                int quantityValue = 0;
                try {
                    quantityValue = Integer.parseInt(quantity);
                } catch (Exception e) {
                    double dmax = Double.parseDouble(quantity);
                    quantityValue = (int) dmax;
                }
                quantityValue += amountStep;
                quantityInput.setText("" + quantityValue);
            }
        }

        else if (nID == R.id.btn_jy_zq_buy_sell) {
            // Direction 0 on the buy page and 1 on the sell page; requestWTClick turns it into the
            // order codes.
            if (mIsBuyOrSellView) {
                requestWTClick(0);
            } else {
                requestWTClick(1);
            }
        }
        else if (nID == R.id.btn_jy_zq_reset) {
            resetTradeView();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Starts loading the search list in the background when the page is created.
        PbNewSearchManager.getInstance().initSearchListAsync();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        dismissPopupWindows();
    }

    @Override
    public void onHQDataAllReturn(int moduleId, int reservId, int owner,
                                  int recver, int requestNo, int functionNo, long errorCode,
                                  int isLastPack, int size, JSONObject jData) {

        if (null != messageHandler) {
            messageHandler.post(new Runnable() {
                public void run() {

                }
            });
        }
    }

    @Override
    public void onHQDataPush(int moduleId, int reservId, int categoryID,
                             int size, JSONObject jData) {

        if (null != messageHandler) {
            messageHandler.post(new Runnable() {
                public void run() {

                }
            });
        }

    }

    @Override
    public void onHQDetailDataResult(ArrayList<PbCodeInfo> codeList,
                                     int requestNo) {

        if (null != messageHandler) {
            messageHandler.post(new Runnable() {
                public void run() {

                }
            });
        }
    }

    @Override
    public void onHQQuotationPushResult(final ArrayList<PbCodeInfo> codeInfos,
                                        int functionNo, int requestNo, int count, JSONObject jData) {

        // Runs on the handler thread. After the pages and quote refresh, today's orders are
        // checked against the pushed codes: the first order whose contract is pushed and whose
        // computeOrderLimit is positive sets the refresh period and starts auto refresh.
        if (codeInfos == null)
            return;
        if (null != messageHandler) {
            messageHandler.post(new Runnable() {
                public void run() {

                    PbTradeData tradeData = PbJYDataManager.getInstance()
                            .getCurrentTradeData();
                    if (tradeData == null) {
                        return;
                    }
                    if (getPageIndex(PbZQTradeBuyFragment.this) == 4 && getSelfView(PbZQTradeBuyFragment.this)!=null) {
                        getSelfView(PbZQTradeBuyFragment.this).updateData();
                    }

                    if (getPageIndex(PbZQTradeBuyFragment.this) == 1){
                        updateChiCang(false);
                    }

                    PbStockRecord record = new PbStockRecord();
                    if (getCurrentCodeInfo(PbZQTradeBuyFragment.this)!=null && PbHQDataManager.getInstance().getHQData(record,
                            getCurrentCodeInfo(PbZQTradeBuyFragment.this).MarketID, getCurrentCodeInfo(PbZQTradeBuyFragment.this).ContractID,
                            getCurrentCodeInfo(PbZQTradeBuyFragment.this).GroupFlag)) {
                        setStockRecord(PbZQTradeBuyFragment.this, record);
                        updateHQView("", false, true);
                        refreshAfterHQUpdate(PbZQTradeBuyFragment.this);
                    }
                    ArrayList<JSONObject> buyAndSellList = (ArrayList) tradeData
                            .GetDRWT_CD();
                    if (buyAndSellList == null)
                        return;
                    boolean bNeedReSetKmsl = false;
                    for (int i = 0; i < buyAndSellList.size(); i++) {
                        JSONObject data = buyAndSellList.get(i);
                        String tradeMarket = data.getAsString("54");
                        String code = data.getAsString("63");
                        StringBuffer hqCode = new StringBuffer();
                        StringBuffer hqGroup = new StringBuffer();
                        int marketID = PbTradeData
                                .GetHQMarketAndCodeFromTradeMarketAndCode(
                                        tradeMarket, code, hqCode, hqGroup);
                        // The pushed list is walked backwards so remove(j) is safe; a code whose
                        // quote is missing or whose limit is 0 is removed, so later orders of the
                        // same contract skip it.
                        for(int j = codeInfos.size() - 1; j >= 0; j--){
                            PbCodeInfo codeInfo = codeInfos.get(j);
                            if (codeInfo == null)
                                continue;
                            if (codeInfo.MarketID == marketID
                                    && codeInfo.ContractID
                                    .equalsIgnoreCase(hqCode.toString())) {
                                PbStockRecord stockRecord = new PbStockRecord();
                                if (PbHQDataManager.getInstance().getHQData(
                                        stockRecord, (short) marketID,
                                        hqCode.toString(), 0)) {
                                    long kmslSize = computeHoldAmount(PbZQTradeBuyFragment.this, data, stockRecord);
                                    if (kmslSize > 0) {
                                        setKmslTimeMillis(PbZQTradeBuyFragment.this, kmslSize);
                                        bNeedReSetKmsl = true;
                                        break;
                                    }else {
                                        codeInfos.remove(j);
                                        break;
                                    }
                                }else {
                                    codeInfos.remove(j);
                                    break;
                                }
                            }
                        }
                        if (bNeedReSetKmsl) {
                            runPendingUpdate(PbZQTradeBuyFragment.this);
                            break;
                        }
                    }
                }
            });
        }
    }

    @Override
    public void onHQTrendDataResult(ArrayList<PbCodeInfo> codeInfos,
                                    int requestNo) {
        if (null != messageHandler) {
            messageHandler.post(new Runnable() {
                public void run() {
                    // Only the current contract's trend redraws, and only on the trend page after
                    // onTrendReturn has loaded points.
                    for(PbCodeInfo codeInfo : codeInfos){
                        if(getCurrentCodeInfo(PbZQTradeBuyFragment.this)!=null && codeInfo.MarketID == getCurrentCodeInfo(PbZQTradeBuyFragment.this).MarketID && codeInfo.ContractID.equals(getCurrentCodeInfo(PbZQTradeBuyFragment.this).ContractID)){
                            if (getPageIndex(PbZQTradeBuyFragment.this) == 3 && onTrendReturn() && getTrendFrame(PbZQTradeBuyFragment.this)!=null) {
                                getTrendFrame(PbZQTradeBuyFragment.this).updateData();
                            }
                            break;
                        }
                    }
                }
            });
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // On showing again, a changed global option drops the cached holding row; accounts, data
        // and views reload, money, holdings and orders are requested, quotes subscribed, and this
        // handler registered with the trade data manager.
        if (!hidden) {
            // 切换到本界面
            PbCodeInfo option = PbGlobalData.getInstance().
                    getCurrentOption();
            if (option != null && currentCodeInfo != null) {
                if ((!option.ContractID.equalsIgnoreCase(currentCodeInfo.ContractID))
                        || (option.MarketID != currentCodeInfo.MarketID)) {
                    currentOptionIndex = -1;
                }
            }
            loadGdzhList();
            // 更新买卖时的信息
            updateAllData();
            updateAllView();

            requestZJ();
            requestHoldStock(null, null);
            requestDRWT();
            subscribeHq(currentCodeInfo, null);

            PbJYDataManager.getInstance().setHandler(messageHandler);

            updateDefaultCountInput();
        } else {
            dismissPopupWindows();
        }
    }

    @Override
    public void onResume() {
        // 界面可见时，若合约已变化则重置选中位置，并刷新数据
        if(!isHidden()){
            // Same refresh as in onHiddenChanged while visible, plus re-binding the quantity
            // keyboard and a trend request on the trend page.
            PbCodeInfo option = PbGlobalData.getInstance().
                    getCurrentOption();
            if (option != null && currentCodeInfo != null) {
                if ((!option.ContractID.equalsIgnoreCase(currentCodeInfo.ContractID))
                        || (option.MarketID != currentCodeInfo.MarketID)) {
                    currentOptionIndex = -1;
                }
            }
            loadGdzhList();
            // 更新买卖时的信息
            updateAllData();
            updateAllView();

            requestZJ();
            requestHoldStock(null, null);
            requestDRWT();
            subscribeHq(currentCodeInfo, null);
            resetKeyBoard();
            PbJYDataManager.getInstance().setHandler(messageHandler);
            updateDefaultCountInput();
            if(3 == mViewSwitcherIndex) {
                requestTrend();
            }
        }
        super.onResume();
    }

    // 手势触摸处理viewFlipper上进行滑动操作
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // The gesture detector sees every event first, then the shown page gets it too; returning
        // false lets the flipper handle it as well.
        gestureDetector.onTouchEvent(event);
        View sub = viewFlipper.getChildAt(0);
        if (sub != null) {
            sub.dispatchTouchEvent(event);
        }
        return false;
    }

    // 走势图处理
    public boolean onTrendReturn() {
        // Loads the trend for the current record, shifts its time zone and replaces trendRecords
        // in place; false when no trend is available.
        ArrayList<PbTrendRecord> trendArray = PbHqDetailDataManager
                .getTrendArray(null, currentStockRecord);
        if (null != trendArray) {
            PbContractDetailUtil.changeTrendTimeZone(currentStockRecord,
                    trendArray);
            trendRecords.clear();
            trendRecords.addAll(trendArray);
            return true;
        }
        return false;
    }
    public ImageView codeImageView;
    public boolean isBondsReverseRepo;
    public float currentPrice;

    public void procTypeInput(int input) {
        // The buy side uses volumeSteps[0] and the sell side the holding volume. Positions 0 to 2
        // take a quarter, third or half cut to 100s: 1050 gives 200, 300, 500. Position 3 on the
        // buy side gives 1000; a zero count writes "0".
        if (mIsBuyOrSellView) {
            int nKMSL = volumeSteps[0];
            if (nKMSL == 0) {
                quantityInput.setText("0");
                return;
            }

            int nDivide = (1);
            switch (input) {
                case 0:
                    nDivide = 4;
                    break;
                case 1:
                    nDivide = 3;
                    break;
                case 2:
                    nDivide = 2;
                    break;
                case 3:
                    break;
                default:
                    break;
            }
            int initKMSL = (nKMSL / nDivide) / 100 * 100;
            quantityInput.setText(PbSTD.IntToString(initKMSL));
        } else {
            int nBottomKMSL = getHoldVolume();
            if (nBottomKMSL == 0) {
                quantityInput.setText("0");
                return;
            }
            int initKMSL = 0;
            switch (input) {
                case 0:
                    initKMSL = (nBottomKMSL / 4) / 100 * 100;
                    break;
                case 1:
                    initKMSL = (nBottomKMSL / 3) / 100 * 100;
                    break;
                case 2:
                    initKMSL = (nBottomKMSL / 2) / 100 * 100;
                    break;
                case 3:
                    // the whole holding, odd lots included
                    initKMSL = nBottomKMSL;
                    break;
                default:
                    break;
            }
            quantityInput.setText(PbSTD.IntToString(initKMSL));
        }
    }

    @Override
    public void requestHqPush() {
        // Resubscribes from the global option rather than from currentCodeInfo.
        subscribeHq(PbGlobalData.getInstance().getCurrentOption(), null);
    }

    public void requestKMSL(PbStockRecord record, char orderCode) {
        // Runs on the timer thread and needs a logged-in session. The type letter follows side and
        // RZRQ type: 'a' for 融资买入, 'c' for 买券还券, 'g' for RZRQ accounts in the other branches and
        // '0' otherwise. The price is always getOrderPrice('0'), the buy-side price; the reply
        // uses slot 6.
        if(record == null){
            return;
        }
        PbTradeData tradeData = PbJYDataManager.getInstance().getCurrentTradeData();
        if (tradeData != null && tradeData.mTradeLoginFlag) {
            String market = PbTradeData.GetTradeMarketFromHQMarket(record.MarketID, record.GroupFlag);
            String GDZH = tradeData.GetGDZHFromMarket(market, "");
            String XWH = tradeData.GetXWHFromMarket(market);
            String orderPriceText = getOrderPrice('0');

            if (mIsBuyOrSellView && mCurrentRZRQBuyType == ZQRQ_RZMR) {            //融资买入可买数量
                fieldPositions[6] = PbJYDataManager.getInstance().Request_KMSL(-1, mOwner, mReceiver,
                        market, record.ContractID,
                        'a', '0', orderPriceText,
                        GDZH, XWH, 0, orderCode);
            } else if (mIsBuyOrSellView && mCurrentRZRQBuyType == ZQRQ_MQHQ) {            //买券还券可买数量
                fieldPositions[6] = PbJYDataManager.getInstance().Request_KMSL(-1, mOwner, mReceiver,
                        market, record.ContractID,
                        'c', '0', orderPriceText,
                        GDZH, XWH, 0, orderCode);
            } else if (mIsBuyOrSellView && mCurrentRZRQBuyType == ZQRQ_PTMR) {            //普通买入
                char orderType = isRZRQAccount() ? 'g' : '0';

                fieldPositions[6] = PbJYDataManager.getInstance().Request_KMSL(-1, mOwner, mReceiver,
                        market, record.ContractID,
                        orderType, '0', orderPriceText,
                        GDZH, XWH, 0 , orderCode);
            } else if (!mIsBuyOrSellView && mCurrentRZRQSellType == ZQRQ_PTMC) {
                char orderType = isRZRQAccount() ? 'g' : '0';
                fieldPositions[6] = PbJYDataManager.getInstance().Request_KMSL(-1, mOwner, mReceiver,
                        market, record.ContractID,
                        orderType, '0', orderPriceText,
                        GDZH, XWH, 0 , orderCode);
            } else if (!mIsBuyOrSellView && (mCurrentRZRQSellType == ZQRQ_RQMC || mCurrentRZRQSellType == ZQRQ_MQHK)) {
                fieldPositions[6] = PbJYDataManager.getInstance().Request_KMSL(-1, mOwner, mReceiver,
                        market, record.ContractID,
                        'g', '0', orderPriceText,
                        GDZH, XWH, 0 , orderCode);
            }  else {
                char orderType = isRZRQAccount() ? 'g' : '0';
                fieldPositions[6] = PbJYDataManager.getInstance().Request_KMSL(-1, mOwner, mReceiver,
                        market, record.ContractID,
                        orderType, '0', orderPriceText,
                        GDZH, XWH, 0 , orderCode);
            }

            //融券卖出可卖数量
            if (!mIsBuyOrSellView && mCurrentRZRQSellType == ZQRQ_RQMC) {
                // Its reply, matched through slot 7, fills volumeSteps[1] instead of [0].
                fieldPositions[7] = PbJYDataManager.getInstance().Request_KMSL(-1, mOwner, mReceiver,
                        market, record.ContractID,
                        'b', '0', orderPriceText,
                        GDZH, XWH, 0 , orderCode);
            }

        }
    }

    public void requestWTClick(int dirType) {
        // Checks run in order: a record, a price, a quantity, then a positive protective price
        // when that row is shown; each failure shows a prompt and sends nothing.
        if(currentStockRecord == null){
            return;
        }
        if (TextUtils.isEmpty(priceEdit.getText().toString())) {
            new PbAlertDialog(getActivity()).builder()
                    .setTitle("提示")
                    .setMsg("请输入价格")
                    .setNegativeButton("确定", new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                        }
                    })
                    .show();
            return;
        }

        //数量
        String ownCount = quantityInput.getText().toString();
        if (TextUtils.isEmpty(ownCount)) {
            new PbAlertDialog(getActivity()).builder()
                    .setTitle("提示")
                    .setMsg("请输入数量")
                    .setNegativeButton("确定", new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                        }
                    })
                    .show();
            return;
        }

        String strJiaGe = etOrderPrice.getText().toString();

        //选中了保护限价
        if(orderXjShown) {
            if (TextUtils.isEmpty(strJiaGe))
            {
                new PbAlertDialog(getActivity()).builder()
                        .setTitle("提示")
                        .setMsg("请输入有效保护限价")
                        .setNegativeButton("确定", new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                            }
                        })
                        .show();
                return;
            } else
            {
                double dblPrice = PbSTD.StringToDouble(strJiaGe);
                if (dblPrice<=0)
                {
                    new PbAlertDialog(getActivity()).builder()
                            .setTitle("提示")
                            .setMsg("请输入有效保护限价")
                            .setNegativeButton("确定", new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                }
                            })
                            .show();
                    return;
                }
            }
        }

        // Direction and RZRQ type set buyOrSellCode, mMMLB and the confirm button text; an
        // unmatched pair leaves both codes as they were and the button text empty.
        String toastStr = "确认卖出";
        if (isRZRQAccount()) {
            if (dirType == 0 && mCurrentRZRQBuyType == ZQRQ_PTMR) {
                buyOrSellCode = '0';
                mMMLB = 'g';
                toastStr = "确认买入";
            } else if (dirType == 1 && mCurrentRZRQSellType == ZQRQ_PTMC) {
                buyOrSellCode = '1';
                mMMLB = 'h';
            } else if (dirType == 0 && mCurrentRZRQBuyType == ZQRQ_RZMR) {
                buyOrSellCode = '0';
                mMMLB = 'a';
                toastStr = "确认融资买入";
            } else if (dirType == 0 && mCurrentRZRQBuyType == ZQRQ_MQHQ) {
                buyOrSellCode = '0';
                mMMLB = 'c';
                toastStr = "确认买券还券";
            } else if (dirType == 1 && mCurrentRZRQSellType == ZQRQ_RQMC) {
                buyOrSellCode = '1';
                mMMLB = 'b';
                toastStr = "确认融券卖出";
            } else if (dirType == 1 && mCurrentRZRQSellType == ZQRQ_MQHK) {
                buyOrSellCode = '1';
                mMMLB = 'd';
                toastStr = "确认卖券还款";
            } else {
                toastStr = "";
            }
        } else {
            if (dirType == 0) {
                buyOrSellCode = '0';
                mMMLB = '0';
                toastStr = "确认买入";
            } else if (dirType == 1) {
                buyOrSellCode = '1';
                mMMLB = '1';
            } else {
                toastStr = "";
            }
        }

        //价格类别(委托属性)
        String chiCangCount = getOrderPrice(mMMLB);
        // The price is read after mMMLB is set so getOrderPrice picks the buy or sell quote for
        // this order; modes 15 to 21 then replace it with the name of the order type.
        contractCode = chiCangCount;

        //委托类型
        if(chaoYiIndex == 20)
        {
            chiCangCount = "五档即成剩撤";
            contractCode = "五档即成剩撤";
        }
        else if(chaoYiIndex == 21)
        {
            chiCangCount = "五档即成转限";
            contractCode = "五档即成转限";
        }
        else if(chaoYiIndex == 15)
        {
            chiCangCount = "对手方最优";
            contractCode = "对手方最优";
        }
        else if(chaoYiIndex == 16)
        {
            chiCangCount = "本方最优";
            contractCode = "本方最优";
        }
        else if(chaoYiIndex == 17)
        {
            chiCangCount = "即时成交剩撤";
            contractCode = "即时成交剩撤";
        }
        else if(chaoYiIndex == 18)
        {
            chiCangCount = "五档即成剩撤";
            contractCode = "五档即成剩撤";
        }
        else if(chaoYiIndex == 19)
        {
            chiCangCount = "全额成交或撤";
            contractCode = "全额成交或撤";
        }

        if (dirType == 102 && isMarketPriceOrder == false) {
            //市价成交额
            float svalue =  currentPrice * PbSTD.StringToValue(ownCount);
            String.format("%.2f",svalue);
        }

        String strJYFS;
        if(dirType == 0)
        {
            strJYFS = "买入";
        }
        else if(dirType == 1)
        {
            strJYFS = "卖出";
        }
        else
        {
            strJYFS = "";
        }

        if (alertDialog2 != null)
        {
            alertDialog2.dismiss();
        }
        else
        {
            alertDialog2 = new PbAlertDialog(getActivity()).builder();
        }
        alertDialog2.clear();
        // With the protective row shown, its price is the one sent and it is also listed in the
        // dialog.
        if(orderXjShown){
            contractCode = strJiaGe;
            alertDialog2.setTitle("委托确认")
                    .setOptionInfoWithXJ(
                            currentStockRecord.ContractName,
                            currentStockRecord.ContractID,
                            chiCangCount,
                            ownCount,
                            strJYFS,strJiaGe)
                    .setCancelable(false)
                    .setCanceledOnTouchOutside(false)
                    .setPositiveButton(toastStr, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            PbZQTradeBuyFragment.confirmOrder(PbZQTradeBuyFragment.this);
                        }
                    })
                    .setNegativeButton("取消", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                        }
                    })
                    .show();
        }
        else
        {
            alertDialog2.setTitle("委托确认")
                    .setOptionInfo(
                            currentStockRecord.ContractName,
                            currentStockRecord.ContractID,
                            chiCangCount,
                            ownCount,
                            strJYFS)
                    .setCancelable(false)
                    .setCanceledOnTouchOutside(false)
                    .setPositiveButton(toastStr, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            PbZQTradeBuyFragment.confirmOrder(PbZQTradeBuyFragment.this);
                        }
                    })
                    .setNegativeButton("取消", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                        }
                    })
                    .show();
        }
    }

    public void requestDRWT() {
        // Today's-orders replies are matched by function number only, so no slot is kept.
        PbJYDataManager.getInstance().Request_DRWT(-1, mOwner, mReceiver);
    }

    public void requestHoldFZ() {
        // The 7006 list query; its reply is matched by function number and fills the liability
        // page.
        fieldPositions[13] = PbJYDataManager.getInstance().Request_ListQuery(
            7006, mOwner, mReceiver, -1, null);
    }

    public void requestHoldKR() {
        // The 7106 list query; its reply fills the shortable page.
        fieldPositions[14] = PbJYDataManager.getInstance().Request_ListQuery(7106, mOwner,
            mReceiver, -1,
            null);
    }

    public void requestHoldStock(String serverCode, String type) {
        // Both filters go as null whatever the arguments; slot 2 is what the handler matches for
        // holdings replies.
        fieldPositions[2] =
            PbJYDataManager.getInstance().Request_HoldStock(-1, mOwner, mReceiver, null, null);
    }

    @Override
    public void onHQKLineDataResult(ArrayList<PbCodeInfo> codeList, int requestNo) {

    }

    @Override
    public void onHQReChaoDataResult(ArrayList<PbCodeInfo> codeList, int requestNo) {

    }

    public void selfUpdate() {
        requestDRWT();
        showProgress();
    }

    public void showProgress() {
        // Any shown dialog is closed first and auto refresh marked off; the dialog is built on the
        // current activity when needed, and the order timeout restarts.
        dissmissProgress();
        autoRefreshEnabled = false;

        if (progressDialog == null) {
            progressDialog = new Dialog(PbActivityStack.getInstance().currentActivity(), R.style.AlertDialogStyle);
            progressDialog.setContentView(R.layout.pb_send_loading);
            progressDialog.setCancelable(false);
        }

        progressDialog.show();
        resetWTTimer();
    }

    public void setFixAmountContent(int contentIndex){
        // The keyboard's input type decides what the quick buttons mean: 0 a fraction of the
        // count, 1 a money amount, 2 a fixed quantity; other types do nothing.
        if(orderCountKeyBoard == null){
            return;
        }
        int mode = orderCountKeyBoard.getCurrentInputType();
        switch (mode){
            case 0:
                procTypeInput(contentIndex);
                break;
            case 1:
                applyFixMoneyAmount(contentIndex);
                break;
            case 2:
                applyFixCountAmount(contentIndex);
                break;
            default:
                break;
        }
    }

    //更新数据
    public void updateAllData() {
        // The contract and record load first, before money, holdings and the account choice that
        // depends on the contract.
        updateOptionData(false);
        updateZJData();
        updateChiCang(false);
        selectTradeMarket();
    }

    public void updateAllView() {
        updateHQView("", false, false);
        fillRecordRows();
    }

    public void updateBondsReverseRepoView() {//国债逆回购
        // Repo contracts swap the normal layout for the repo one, mirror the available funds,
        // reset the days text and request it again.
        if (isBondsReverseRepo) {
            mView.findViewById(R.id.jy_lay1).setVisibility(View.GONE);
            mView.findViewById(R.id.bonds_reverse_repo_layout).setVisibility(View.VISIBLE);

            if (bondsExpendableFundView == null) {//可用资金
                bondsExpendableFundView = (TextView) mView.findViewById(R.id.bonds_expendable_fund_value);
            }
            refreshPriceLabel();
            if(bondsOccupancyDaysView == null){
                bondsOccupancyDaysView = (TextView) mView.findViewById(R.id.bonds_occupancy_days_value);
            }
            bondsOccupancyDaysView.setText(getResources().getString(R.string.IDS_Null));//占款天数
            requestPreOrderCheck(currentCodeInfo,getChaoYiSuffix());
        } else {
            mView.findViewById(R.id.jy_lay1).setVisibility(View.VISIBLE);
            mView.findViewById(R.id.bonds_reverse_repo_layout).setVisibility(View.GONE);
        }
    }

    public void updateChiCang(boolean reload) {
        // reload true re-reads the holdings, gives the page a fresh copy and resubscribes so
        // holdings join the quote list; false only redraws.
        if (reload) {
            if (PbJYDataManager.getInstance().getCurrentTradeData() == null) {
                return;
            }
            holdStockData = PbJYDataManager.getInstance().getCurrentTradeData().GetHoldStock();
            holdStockCopy = PbTradeData.deepCopy(holdStockData);
        }

        if (ccView != null) {
            if (reload) {
                ccView.updateData(holdStockCopy);
                subscribeHq(null, null);
            } else {
                ccView.notifyDataSet();
            }
        }
    }

    public void updateHQView(String preFilledQuantity, boolean refreshInfo, boolean reserved) {

        // reserved true skips rewriting the code field and name. refreshInfo true selects the
        // matching account, resets the price mode and sets the quantity: the given text unless it
        // is empty or the contract is a repo, else the default count.
        if (currentCodeInfo != null && !reserved) {//代码
            codeInput.setText(currentCodeInfo.ContractID);
            loadContractName();
        }

        if (currentCodeInfo != null && refreshInfo) {
            if(mQqPopWindow!=null){
                mQqPopWindow.initSelected();
            }

            for (int i = 0; i < gdzhList.size(); i++) {
                if (gdzhList.get(i).mTradeMarket
                                .equalsIgnoreCase(PbTradeData.GetTradeMarketFromHQMarket(currentCodeInfo.MarketID,currentCodeInfo.GroupFlag))) {
                    showAccount(i);
                    break;
                }
            }
            setInitPriceAndVolume();
            if(!preFilledQuantity.isEmpty() && !isSubmitPending()){
                quantityInput.setText(preFilledQuantity);
            }else{
                int volume = getDefaultOrderCount();
                quantityInput.setText(String.valueOf(volume));
            }
        }

        if (currentStockRecord != null) {
            updateQuoteViews();
        }
    }

    public void updateKMSLView(int[] volume) {
        // Shows volume[0] in the buy count view and volume[1] in the sell count view, once
        // initView has finished.
        if(!keyboardVisible){
            return;
        }
        String maxNum = String.valueOf(volume[0]);
        maxBuyAmountText.setText(maxNum);
        String fullLot = String.valueOf(volume[1]);
        maxSellAmountText.setText(fullLot);
    }

    public void updateOptionData(boolean reloadStatic) {
        // The global option wins when set; the record is replaced only when quote data exists, so
        // an older record may stay.
        if (PbGlobalData.getInstance().getCurrentOption() != null) {
            currentCodeInfo = PbGlobalData.getInstance().getCurrentOption();
        }

        if(currentCodeInfo != null){
            PbStockRecord record = new PbStockRecord();
            PbHQDataManager pbHQDataManager = PbHQDataManager.getInstance();
            if (pbHQDataManager.getHQData(record, currentCodeInfo.MarketID, currentCodeInfo.ContractID, currentCodeInfo.GroupFlag)) {
                currentStockRecord = record;
            }
            updatePriceStepViews();
        }

        // Only a non-static update restarts the quantity timer, with a delay of 100, and refreshes
        // the 保护限价 row.
        if (!reloadStatic) {
            startRequestKMSLTimer(100);
            updateOrderXjVisibility();
        }
    }

    public void updateTradeOrderOptionData(String preFilledQuantity) {
        // Used when the contract changes: option data loads first, then the quote panel with
        // refreshInfo true.
        updateOptionData(false);
        updateHQView(preFilledQuantity, true, false);
    }

    private boolean isSellOrderCode(char code){
        // '1', 'h', 'b', 'd' and 'D' count as sell codes; every other code, such as '0', 'g', 'a'
        // or 'c', counts as a buy in getOrderPrice.
        return code == '1' || code == 'h' || code == 'b' || code == 'd' || code == 'D';
    }
	public TextView statusLabel;
	public TextView titleLabel;
	public String pendingText;
	public LinearLayout detailLayout;
	public TextView hintLabel;



    /*
     * Static bridges to the members that the handler, the keyboards and the inner classes reach
     * under these names.
     */











    public static PbCodeInfo getCurrentCodeInfo(PbZQTradeBuyFragment fragment) {
        return fragment.currentCodeInfo;
    }





    /**
     * Slots of request numbers: 0 trend, 2 holdings, 5 order, 6 and 7 KMSL, 12 cancel, 13 and 14
     * the liability and shortable lists, 18 the occupancy-days check.
     */
    public static int[] getFieldPositions(PbZQTradeBuyFragment fragment) {
        return fragment.fieldPositions;
    }

    /**
     * [0] the quantity that can be bought, [1] the quantity that can be sold.
     */
    public static int[] getVolumeSteps(PbZQTradeBuyFragment fragment) {
        return fragment.volumeSteps;
    }


    // price field of the order, with the quick-price keyboard
    public static EditText getPriceEdit(PbZQTradeBuyFragment fragment) {
        return fragment.priceEdit;
    }


    /**
     * Stores the keyboard of priceEdit, the one getPriceKeyBoard returns.
     */
    public static PbQQCodePriceKeyBoard setPriceKeyBoard2(PbZQTradeBuyFragment fragment, PbQQCodePriceKeyBoard board) {
        fragment.priceKeyBoard2 = board;
        return board;
    }

    // protective limit price field, with its own plain price keyboard

    public static PbQQCodePriceKeyBoard getCodeKeyBoard(PbZQTradeBuyFragment fragment) {
        return fragment.priceKeyBoard;
    }

    public static View getAddPriceXjView(PbZQTradeBuyFragment fragment) {
        return fragment.addPriceXjView;
    }

    public static View getReducePriceXjView(PbZQTradeBuyFragment fragment) {
        return fragment.reducePriceXjView;
    }

    // quantity field
    public static EditText getQuantityEdit(PbZQTradeBuyFragment fragment) {
        return fragment.quantityInput;
    }


    // code input keyboards


    public static View.OnClickListener getClickListener(PbZQTradeBuyFragment fragment) {
        // The listener of the code keyboards, passed when they are created.
        return fragment.keyboardClickListener;
    }

    public static TextView getPriceTypeText(PbZQTradeBuyFragment fragment) {
        return fragment.priceTypeText;
    }

    public static View getReducePriceView(PbZQTradeBuyFragment fragment) {
        return fragment.reducePriceView;
    }

    public static View getAddPriceView(PbZQTradeBuyFragment fragment) {
        return fragment.addPriceView;
    }


    public static PbQqSJPopWindow getQqPopWindow(PbZQTradeBuyFragment fragment) {
        return fragment.mQqPopWindow;
    }

    /**
     * Returns historyPopup, which holds the estimate popup.
     */
    public static PopupWindow getPopupWindow(PbZQTradeBuyFragment fragment) {
        return fragment.historyPopup;
    }

    // shareholder account popup
    public static ArrayList<PbGdzhData> accessGdzhList(PbZQTradeBuyFragment fragment) {
        return fragment.gdzhList;
    }

    public static View getAccountLabel(PbZQTradeBuyFragment fragment) {
        return fragment.accountLabel;
    }

    public static PbZqGdPopWindow getPopMenu(PbZQTradeBuyFragment fragment) {
        return fragment.mPopMenu;
    }

    public static PbZqGdPopWindow setPopMenu(PbZQTradeBuyFragment fragment, PbZqGdPopWindow popWindow) {
        fragment.mPopMenu = popWindow;
        return popWindow;
    }

    // search lists: filtered results, and the history that ends with the clear-history row




    public static void onSelfStockEntryClicked(PbZQTradeBuyFragment fragment) {
        fragment.showClearHistoryDialog();
    }

    public static void removeSearchHistory(PbZQTradeBuyFragment fragment) {
        fragment.clearSearchHistory();
    }





    // rows picked in the lower views


    public static void handleWheelSelection(PbZQTradeBuyFragment fragment, int index) {
        // Row taps on the shortable page select that row's contract.
        fragment.selectCodeFromQueryData(index);
    }

    public static void handleOrderOptionSelected(PbZQTradeBuyFragment fragment, int index) {
        // Row taps on the orders page open the cancel confirmation.
        fragment.proc_MSG_ADAPTER_KC_CD_CLICK(index);
    }


    // the liability (7006) and shortable (7106) lists that selectOption and
    // selectCodeFromQueryData index
    public static JSONObject setSearchJson(PbZQTradeBuyFragment fragment, JSONObject object) {
        // infoJson feeds selectOption; accountData, set below, feeds selectCodeFromQueryData.
        fragment.infoJson = object;
        return object;
    }

    public static JSONObject setTradeJson(PbZQTradeBuyFragment fragment, JSONObject object) {
        fragment.accountData = object;
        return object;
    }

    // price modes: chaoYiIndex indexes sKjbjTypesSH, hasPresetPrice adds the over-limit step


    public static boolean setInitiatedByUser(PbZQTradeBuyFragment fragment, boolean preset) {
        // Only sets the flag; the field text changes the next time applyPriceEditContent runs.
        fragment.hasPresetPrice = preset;
        return preset;
    }

    public static void applyPriceEditContent(PbZQTradeBuyFragment fragment, String edit) {
        fragment.setPriceEditContent(edit);
    }

    public static char getPriceTypeChar(PbZQTradeBuyFragment fragment) {
        return fragment.getChaoYiSuffix();
    }

    private boolean isBuy(char direction) {
        return !isSellOrderCode(direction);
    }



    public static void refreshInputState(PbZQTradeBuyFragment fragment) {
        // Only recomputes the protective price row and orderXjShown.
        fragment.updateOrderXjVisibility();
    }


    public static void startKmslTimer(PbZQTradeBuyFragment fragment, long delay) {
        fragment.startRequestKMSLTimer(delay);
    }

    public static void onTradeInputChanged(PbZQTradeBuyFragment fragment, int amount) {
        // Both bridges show the estimate popup for the given amount.
        fragment.showOrderPricePopup(amount);
    }

    public static void checkOrderCount(PbZQTradeBuyFragment fragment, int amount) {
        fragment.showOrderPricePopup(amount);
    }

    private void showDefaultVolume() {
        // Writes the default count into the quantity field.
        refreshOrderCount();
    }

    // submit and its reply
    public static boolean isSubmitEnabled(PbZQTradeBuyFragment fragment) {
        return fragment.clickEnabled;
    }

    public static boolean setSubmitEnabled(PbZQTradeBuyFragment fragment, boolean enabled) {
        fragment.clickEnabled = enabled;
        return enabled;
    }

    /**
     * Sends the confirmed order; submit stays disabled until the reply, or the order timeout.
     */
    public static void confirmOrder(PbZQTradeBuyFragment fragment) {
        setSubmitEnabled(fragment, false);
        fragment.submitOrder();
    }





    /**
     * Redraws the money rows (and the repo funds row) from the money reply just stored.
     */
    public static void refreshQuote(PbZQTradeBuyFragment fragment) {
        fragment.fillRecordRows();
    }

    /**
     * Passes the days from the 9133 reply to the occupancy view.
     */
    public static void updateRatioValue(PbZQTradeBuyFragment fragment, int days) {
        fragment.setVolumeText(days);
    }

    // quote pushes
    public static void updateCodeListPrices(PbZQTradeBuyFragment fragment) {
        // Only redraws the five-level view with the current record.
        fragment.updateTrendFiveData();
    }

    public static void refreshAfterHQUpdate(PbZQTradeBuyFragment fragment) {
        // Redraws the five-level view and, on the trend page, the trend frame.
        fragment.updateTrendFiveData();
        if (getPageIndex(fragment) == 3 && fragment.trendFrame != null) {
            fragment.trendFrame.updateData();
        }
    }

    /**
     * An order near the market price (computeOrderLimit gives 1000 or 2000 ms) refreshes orders
     * at that period until the page stops it.
     */
    public static long computeHoldAmount(PbZQTradeBuyFragment fragment, JSONObject order, PbStockRecord record) {
        return fragment.computeOrderLimit(order, record);
    }

    public static long setKmslTimeMillis(PbZQTradeBuyFragment fragment, long time) {
        fragment.lastRefreshTime = time;
        return time;
    }

    public static void runPendingUpdate(PbZQTradeBuyFragment fragment) {
        fragment.startAutoRefresh();
    }

    /**
     * Asks the trade engine to synchronise orders and deals at once.
     */
    public static void requestWTSynFlash(PbZQTradeBuyFragment fragment) {
        PbTradeData tradeData = PbJYDataManager.getInstance().getCurrentTradeData();
        // Does nothing until initData found the trade module and a session exists; runs on the
        // auto refresh timer thread.
        if (fragment.tradeModule != null && fragment.tradeModule.mModuleObj != null && tradeData != null) {
            ((PbTradeRequestService) fragment.tradeModule.mModuleObj).WTSynFlash(tradeData.cid, 0, "");
        }
    }

    private void setRefreshEnabled(boolean enabled) {
        // false also cancels the auto refresh timer; true only sets the flag.
        autoRefreshEnabled = enabled;
        if (!enabled) {
            stopAutoRefresh();
        }
    }

    private void cancelQueryTimer() {
        // hqRefreshTimer is the order timeout timer that resetWTTimer starts.
        if (hqRefreshTimer != null) {
            hqRefreshTimer.cancel();
        }
        hqRefreshTimer = null;
    }

    private void cancelTrendTimer() {
        // Only drops the pending estimate dismiss.
        removePricePopupCallback();
    }

    private void dismissPopupWindows() {
        stopRefreshAndDismissPopups();
    }

    private void initTradeViews() {
        loadSearchCodeData();
    }

    private void getGdzhList() {
        loadGdzhList();
    }

    private void saveSearchHistory() {
        saveSearchHistoryToFile();
    }

    private void applyViewColors() {
        initThemeColor();
    }

	/**
	 * Swipes move between the five tabs with wrap-around, treating the liability and shortable
	 * pages as the holdings tab. A leftward swipe goes back, from five-level to self-selected; a
	 * rightward one goes forward.
	 */
	public class PbZqGestureListener extends GestureDetector.SimpleOnGestureListener {
		@Override
		public boolean onScroll(MotionEvent motionEvent, MotionEvent motionEvent2, float f, float f2) {
			// Claiming scroll events keeps the detector tracking the gesture until a fling.
			return true;
		}

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
			float dX = e1.getX() - e2.getX();
			float dY = e1.getY() - e2.getY();
			// The horizontal distance is converted to dp so the 100dp threshold is the same on
			// every screen density.
			int dx = PbViewTools.px2dip(activityOf(PbZQTradeBuyFragment.this), (int) Math.abs(dX));
			// A mostly horizontal swipe of more than 100dp switches to the neighbouring tab
			if (Math.abs(dY) < Math.abs(dX) && dx > 100) {
				PbLog.d("FILL:" , velocityY + ":" + velocityX);
				if (dX > 0){
					if(getPageIndex(PbZQTradeBuyFragment.this) == 0){
						getRadioFirst(PbZQTradeBuyFragment.this).setChecked(false);
						getRadioFifth(PbZQTradeBuyFragment.this).setChecked(true);
						// onCheckedChanged is called directly with the target radio id, so the
						// page switch and its query happen here.
						onCheckedChanged(null, R.id.pb_zq_zx_radio);
					}else if(getPageIndex(PbZQTradeBuyFragment.this) == 1 ||
							getPageIndex(PbZQTradeBuyFragment.this) == 5 || getPageIndex(PbZQTradeBuyFragment.this) == 6){
						getRadioSecond(PbZQTradeBuyFragment.this).setChecked(false);
						getRadioFirst(PbZQTradeBuyFragment.this).setChecked(true);
						onCheckedChanged(null, R.id.pb_zq_wd_radio);
					}else if(getPageIndex(PbZQTradeBuyFragment.this) == 2){
						getRadioThird(PbZQTradeBuyFragment.this).setChecked(false);
						getRadioSecond(PbZQTradeBuyFragment.this).setChecked(true);
						onCheckedChanged(null, R.id.pb_zq_cc_radio);
					}else if(getPageIndex(PbZQTradeBuyFragment.this) == 3){
						getRadioFourth(PbZQTradeBuyFragment.this).setChecked(false);
						getRadioThird(PbZQTradeBuyFragment.this).setChecked(true);
						onCheckedChanged(null, R.id.pb_zq_kc_radio);
					}else if(getPageIndex(PbZQTradeBuyFragment.this) == 4){
						getRadioFifth(PbZQTradeBuyFragment.this).setChecked(false);
						getRadioFourth(PbZQTradeBuyFragment.this).setChecked(true);
						onCheckedChanged(null, R.id.pb_zq_zs_radio);
					}
				} else{
					if(getPageIndex(PbZQTradeBuyFragment.this) == 0){
						getRadioFirst(PbZQTradeBuyFragment.this).setChecked(false);
						getRadioSecond(PbZQTradeBuyFragment.this).setChecked(true);
						onCheckedChanged(null, R.id.pb_zq_cc_radio);
					}else if(getPageIndex(PbZQTradeBuyFragment.this) == 1 ||
							getPageIndex(PbZQTradeBuyFragment.this) == 5 || getPageIndex(PbZQTradeBuyFragment.this) == 6){
						getRadioSecond(PbZQTradeBuyFragment.this).setChecked(false);
						getRadioThird(PbZQTradeBuyFragment.this).setChecked(true);
						onCheckedChanged(null, R.id.pb_zq_kc_radio);
					}else if(getPageIndex(PbZQTradeBuyFragment.this) == 2){
						getRadioThird(PbZQTradeBuyFragment.this).setChecked(false);
						getRadioFourth(PbZQTradeBuyFragment.this).setChecked(true);
						onCheckedChanged(null, R.id.pb_zq_zs_radio);
					}else if(getPageIndex(PbZQTradeBuyFragment.this) == 3){
						getRadioFourth(PbZQTradeBuyFragment.this).setChecked(false);
						getRadioFifth(PbZQTradeBuyFragment.this).setChecked(true);
						onCheckedChanged(null, R.id.pb_zq_zx_radio);
					}else if(getPageIndex(PbZQTradeBuyFragment.this) == 4){
						getRadioFifth(PbZQTradeBuyFragment.this).setChecked(false);
						getRadioFirst(PbZQTradeBuyFragment.this).setChecked(true);
						onCheckedChanged(null, R.id.pb_zq_wd_radio);
					}
				}

			}
			return true;
		}

	}


	/**
	 * Watches codeInput: shows the clear icon while there is text, refilters on each change, and
	 * drops the chosen contract once the text stops being its code.
	 */
	public class OptionTextWatcher implements TextWatcher {
		public EditText optionInput;
		public TextView optionLabel;
		public String previousCode;

		public OptionTextWatcher(EditText edit, TextView label) {
			optionInput = edit;
			optionLabel = label;
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			// The text from before the edit is kept so afterTextChanged can compare it with the
			// filled-in contract code.
			previousCode = String.valueOf(s);
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			// Runs on every change, so the results list always matches the current text.
			if (s.length() > 0) {
				accessClearIcon(PbZQTradeBuyFragment.this).setVisibility(View.VISIBLE);
			} else {
				accessClearIcon(PbZQTradeBuyFragment.this).setVisibility(View.GONE);
			}
			callFilterSearchItems(PbZQTradeBuyFragment.this, optionInput.getText().toString());
		}

		@Override
		public void afterTextChanged(Editable s) {
			int index = optionInput.getText().length();
			// The caret is kept at the end because the keyboards append.
			optionInput.setSelection(index);

			// Clear the selected contract once the input no longer matches its code
			if (previousCode == null || previousCode.isEmpty()) {
			} else if (previousCode.length() == optionInput.getText().length()) {
			} else if (getCurrentCodeInfo(PbZQTradeBuyFragment.this) == null) {
			} else if (getStockRecord5(PbZQTradeBuyFragment.this) == null) {
			} else if (getStockRecord5(PbZQTradeBuyFragment.this).ContractID.equals(previousCode)) {
				// The record is cleared only when the length changed, an option and a record
				// exist, and the pre-edit text was the record's contract code.
				setCodeInfo(PbZQTradeBuyFragment.this, null);
				setStockRecord(PbZQTradeBuyFragment.this, null);
				PbGlobalData.getInstance().setCurrentOption(getCurrentCodeInfo(PbZQTradeBuyFragment.this));
			}
		}
	}
}
