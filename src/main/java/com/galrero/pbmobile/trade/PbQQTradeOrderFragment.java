/*
 * Drives an options order screen. It loads the quote of PbGlobalData's current option, its
 * underlying, and its neighbours in the same expiry and call/put list. It takes price and quantity
 * from custom keyboards and a price-type popup, and shows holdings, the cancel list, five-level
 * quotes, trend or self-selected options in a one-child ViewFlipper. An order button runs
 * requestWTClick, then checkPriceLimitAndOrder, then ProfitCheckManager, whose onCheckFinished
 * callback uses checkNextAction to pick a normal order, a full close or a quick reverse. Trade and
 * quote replies arrive on messageHandler and are matched against request numbers in one
 * twenty-slot array that initData aliases under three names.
 */
package com.galrero.pbmobile.trade;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;
import com.galrero.commutils.fileutils.PbLog;
import com.galrero.commutils.fileutils.PbPreferenceEngine;
import com.galrero.commutils.platModule.PbModuleObject;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.hqunit.data.PbCodeInfo;
import com.galrero.hqunit.data.PbStockRecord;
import com.galrero.hqunit.data.PbTrendRecord;
import com.galrero.pbmobile.PbActivityStack;
import com.galrero.pbmobile.PbBaseFragment;
import com.galrero.pbmobile.customui.PbAlertDialog;
import com.galrero.pbmobile.customui.PbAutoScaleTextView;
import com.galrero.pbmobile.customui.PbHandler;
import com.galrero.pbmobile.customui.PbQqCCView;
import com.galrero.pbmobile.customui.PbQqKCView;
import com.galrero.pbmobile.customui.PbQqSJPopWindow;
import com.galrero.pbmobile.customui.PbQqSelfView;
import com.galrero.pbmobile.customui.PbQqTrendFiveView;
import com.galrero.pbmobile.customui.PbToastUtils;
import com.galrero.pbmobile.customui.keyboard.PbQHOrderCountKeyBoard;
import com.galrero.pbmobile.customui.keyboard.PbQQCodePriceKeyBoard;
import com.galrero.pbmobile.customui.render.trendview.PbFFTrendFrameForQQTrade;
import com.galrero.pbmobile.utils.PbAutoRefreshHqWithNetworkInter;
import com.galrero.pbmobile.utils.PbLocalHandleMsg;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.PbTradeLocalRecord;
import com.galrero.uimanager.data.PbTradeZJRecord;
import com.galrero.uimanager.uicontroll.PbUICommand;
import com.galrero.uimanager.uicontroll.PbUIManager;
import java.util.ArrayList;
import java.util.Timer;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;
import android.app.Activity;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.StateListDrawable;
import android.widget.Button;
import android.widget.CompoundButton;
import com.galrero.pbkit.hq.PbHQDataManager;
import com.galrero.pbmobile.R;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.PbTradeData;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbViewTools;
import android.content.Context;
import android.text.TextUtils;
import com.galrero.hqunit.data.PbHQRecord;
import com.galrero.pbkit.config.system.PbTradeConfigJson;
import com.galrero.pbkit.hq.PbHQController;
import com.galrero.uimanager.data.PbTradeDataItem;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import java.util.TimerTask;
import com.galrero.hqunit.data.PbNameTableItem;
import com.galrero.pbkit.selfstock.PbNewSelfDataManager;
import com.galrero.uimanager.data.tools.PbDataTools;
import com.galrero.commutils.fileutils.PbJSONArray;
import com.galrero.commutils.fileutils.PbJSONObject;
import java.util.HashMap;
import android.view.inputmethod.InputMethodManager;
import com.galrero.pbkit.PbKitMain;
import com.galrero.pbmobile.customui.render.trendview.IPTrendData;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import com.galrero.pbmobile.stockdetail.data.PbHqDetailDataManager;
import com.galrero.pbmobile.stockdetail.util.PbContractDetailUtil;
import java.util.concurrent.TimeUnit;
import android.os.ResultReceiver;
import android.text.InputType;
import com.galrero.hqunit.data.PbOptionRecord;
import com.galrero.pbmobile.trade.reconnect.PbTradeReconnectManager;
import com.galrero.uimanager.uidefine.PbUIPageDef;



/**
 * Serves five callback roles at once. It handles view clicks and tab changes, and it is the
 * ProfitCheckManager.AfterCheck target whose onCheckFinished continues an order after the price
 * check. It is also the PbAutoRefreshHqWithNetworkInter target, whose requestHqPush re-subscribes
 * quotes.
 */
public class PbQQTradeOrderFragment extends PbBaseFragment implements View.OnClickListener,
        RadioGroup.OnCheckedChangeListener,
        AdapterView.OnItemClickListener,
        View.OnTouchListener,
        ProfitCheckManager.AfterCheck,
        PbAutoRefreshHqWithNetworkInter {
    /**
     * Action codes handed to requestWTClick and placeOrder, which turn each code into a buy/sell
     * flag and an open/close flag. buttonIds lists 100 to 103 in the order that orderSlots values
     * 1 to 4 index. Codes 104 and 105 come only from the two extra buttons of the two-button
     * panel.
     */
    public static final int Btn_WT_All = 106;
    public static final int Btn_WT_Buy2Open = 104;
    public static final int Btn_WT_BuyClose = 103;
    public static final int Btn_WT_BuyOpen = 100;
    public static final int Btn_WT_Sell2Ping = 105;
    public static final int Btn_WT_SellClose = 101;
    public static final int Btn_WT_SellOpen = 102;

    public static final int SCREEN_MODE_SINGLE = 1;
    public static final int SCREEN_MODE_DOUBLE = 2;
    public static final int SCREEN_MODE_TRIPLE = 3;
    public static final int SCREEN_MODE_QUAD = 4;

    public static final int PRICE_MODE_DSJ = 0;
    public static final int PRICE_MODE_GDJ = 2;
    public static final int PRICE_MODE_ZXJ = 1;

    public static final String TAG = "PbQQTradeOrderFragment";

    /**
     * Tab indices used by onChangeView and mViewSwitcherIndex: 0 holdings, 1 cancel list, 2
     * five-level quote, 3 trend, 4 self-selected. onCheckedChanged maps the five radio buttons in
     * this same order.
     */
    public static final int VIEW_CC = 0;
    public static final int VIEW_KC = 1;
    public static final int VIEW_WD = 2;
    public static final int VIEW_ZS = 3;
    public static final int VIEW_ZX = 4;

    public View priceTypeLayout;

    /**
     * Created lazily on the first touch of amountEdit in initCodeKeyBoard. Later touches only
     * reset it onto the field.
     */
    public PbQHOrderCountKeyBoard countKeyBoard;
    public View reducePriceView;
    public View twoButtonPanel;

    public View btnBuyOpen;

    public View fourButtonPanel;

    public View btnSellClose;
    public ImageView fokIcon;

    public View btnSellOpen;
    public ImageView prevOptionArrow;
    public CheckBox bdCheckBox;

    //买卖类别、开平标志
    public char buySellFlag;
    public CheckBox fokCheckBox;

    /**
     * currentMMLB is sent as the open/close flag: sendOrder stores it in mKPBZ, and requestWTClick
     * stores it in tradeInfo.KPBZ. The open codes set it to '0' and the close codes to '1'.
     * buySellFlag, just above, is the buy/sell field, '0' for the BuyOpen and BuyClose codes and
     * '1' for the sell codes; it also picks the quote side in getOrderPriceByType.
     */
    public char currentMMLB;

    public View sell2PingButton;

    public View addPriceView;
    public String pageType;

    public View addPriceButton;

    /**
     * Set only by updatePriceStep, which copies unitMargin into it. placeOrder multiplies it by
     * the quantity to show the margin line, so it holds a margin per unit rather than a price
     * tick.
     */
    public float priceStep;

    public View addAmountButton;
    public int currentSelectIndex;
    public View btnBuy2Open;
    public int lastSelectIndex;
    public View btnSell2Ping;
    public PbModuleObject moduleObject;
    public TextView addPriceText;
    public TextView limitDownPriceText;
    public TextView changeRateText;
//期权合约列表
    public TextView nowPriceText;
    /**
     * initData replaces this with the shared twenty-slot array, so indexes up to 12 used by the
     * reply handler are valid after that call.
     */
    public int[] requestCodeValues = new int[4];

    public TextView reduceAmountText;
    public TextView sellPriceLabel;
    public ArrayList<PbTrendRecord> optionTrendList;
    public TextView buyPriceLabel;

    public ArrayList<PbTrendRecord> trendRecords;
    public TextView addAmountText;

    public TextView buyCountText;
    public PbAlertDialog pbAlertDialog;
    public TextView buyPingPriceText;
    public PbAlertDialog confirmAlertDialog;
    public ArrayList<PbTradeZJRecord> zjRecords;
    public TextView sellOpenLabel;
    public TextView buyPingLabel;
    public PbAutoScaleTextView buyPriceText;

    public TextView sellOpenPriceText;
    public PbAutoScaleTextView optionChooseText;
    public TextView availableFundLabel;
    /**
     * Chosen in initView from orderSlots1 or orderSlots2. Entry k is the action number (1 to 4)
     * placed in button slot k+1. The same array both finds the views by resource name and picks
     * the buttonIds code on click, so the two always agree.
     */
    public int[] orderSlots = null;
    public PbAutoScaleTextView askPriceScaleText;

    //资金信息
    public TextView[] labelViews;
   //资金查询的标题和字段
    public TextView availableFundAmount;
    /**
     * labelViews and amountViews are filled pairwise by initZjViews with two views each, and
     * updateZJViews indexes both by zjRecords position.
     */
    public TextView[] amountViews;
    public TextView holdLabel;
    public RadioGroup viewChooseGroup;
    public ArrayList<PbCodeInfo> codeInfoList;
    public TextView buyOpenLabel;
    public RadioButton ccRadio;
    public TextView buy2OpenPriceText;
    public RadioButton wdRadio;

    public TextView maxBuyPingAmountText;

    //报价
    public PbAutoScaleTextView sellPriceText;
    public ViewFlipper viewFlipper;

    public TextView reducePriceText;
    public TextView riskAmount;
    /**
     * Built on the first click of the price-type layout and reused. Each later opening re-targets
     * it to the current market.
     */
    public PbQqSJPopWindow priceTypePopup;
    public PbFFTrendFrameForQQTrade trendFrame;
    public TextView priceTypeText;
    public TextView sellPingPriceText;
    public PbQqTrendFiveView trendFiveView;
    public ArrayList<Integer> mKJFSRequestCodeArray;
    public TextView mLeftOptionName;
//左边合约名称--控件
    public TextView mLeftOptionPrice;
//左边合约价格(最新价)--控件
    public TextView mRightOptionName;
//右边合约名称--控件
    public TextView mRightOptionPrice;
    /**
     * mTradeRecordKJFS holds the re-open leg of a quick reverse, and mTradeRecordQBPC the close
     * leg built from a holdings row. initData creates both once, and each row button clears and
     * refills them.
     */
    public PbTradeLocalRecord mTradeRecordKJFS;

    public PbTradeLocalRecord mTradeRecordQBPC;
    public ArrayList<String> mTradeWTBHArray;
//右边合约价格(最新价)--控件
    public View mView;
    /**
     * Request numbers of split-order legs still waiting for a 6021 reply. The reply handler
     * removes each one and reports completion only when the list is empty and wtBatchSending is
     * false.
     */
    public ArrayList<Integer> mWTRequestCodeArray;

    public TextView sell2PingPriceText;
    public PbQqCCView currentOption;
    public TextView riskLabel;
    public PbQqKCView kcView;
    public TextView limitUpPriceText;
    public PbQqSelfView selfView;
    public RelativeLayout maxBuyPingLayout;
    public ImageView nextOptionArrow;
    public RelativeLayout maxSellPingLayout;
 // 买入、卖出标示
    public TextView buyOpenPriceText;

    /**
     * The single waiting dialog shared by showProgress, showBatchCDProgress and
     * showProfitCheckProgress. dissmissProgress sets it to null, so each show builds it again
     * against the activity that is current at that moment.
     */
    public Dialog progressDialog;

    public TextView maxSellPingAmountText;

    /**
     * Last holdings result. Its "data" array is the row list that the holdings-row handlers index
     * by position.
     */
    public JSONObject holdStockJson;
    public View prevOptionLayout;
    /**
     * updateZJData fills this with tradeData.GetMoney(), and updateZJViews reads the money rows
     * from it.
     */
    public JSONObject drwtJson;
             //资金查询结果
    public EditText priceEdit;
    public JSONArray tradeData;

    //数量
    public EditText amountEdit;
    public EditText stopLossEdit;
    public EditText amountEdit3;
    public View nextOptionLayout;

    public PbQQCodePriceKeyBoard codePriceKeyBoard;
    /**
     * Row of holdStockJson chosen in the holdings view, or -1. findMatchingRecordQty searches only
     * while it is -1, and it sets the field to the row it finds.
     */
    public int checkedIndex = -1;

    //委托类别
    public int currentViewType = 0;
    // 行情变量
    public boolean hasQuoteData = false;

    public boolean holdLoaded = false;

    //标的信息
    public PbCodeInfo currentCodeInfo = null;
    /**
     * Quote of currentCodeInfo. updateOptionData replaces it only when getHQData succeeds.
     * behindStock is the underlying's quote, loaded from the option record's stock market and
     * code.
     */
    public PbStockRecord currentStockRecord = null;
    public PbStockRecord behindStock = null;
    // 是否是FOK
    public boolean mbFok = false;
  //fok开关
    public boolean bdActive = false;

	/**
	 * Minimum price step of the current contract. updateContractTradeInfo resets it to 0.0001 and
	 * then reads it from the tradable-option list. Every stepped price goes through getPriceByStep
	 * with this value.
	 */
	public float priceStep2 = 0.0001F;

    /**
     * Copied from currentStockRecord.PriceDecimal in updateHQView. It sets the number of decimals
     * of stepped prices and of the step labels.
     */
    public int decimalDigits = 4;
    /**
     * Quantity change applied by the plus and minus quantity buttons, read from preferences in
     * initData with default 1.
     */
    public int amountStep = 1;

    //撤单
    public ArrayList<Integer> cdRequestIds = new ArrayList<>();
    /**
     * 3 when PbDataTools.isMarketIdSZGPQQ accepts the current market, else 2. It decides which
     * price-type text table setPriceEditContent searches. Without a quote it keeps its last value.
     */
    public int marketType = 2;
    public int mViewSwitcherIndex = 0;

    /**
     * hqRefreshTimer is cancelled by cancelHqRefreshTimer, and countdownTimer by stopTimer through
     * cancelOrderRefreshTimer.
     */
    public Timer hqRefreshTimer = null;

    public Timer countdownTimer = null;

    /**
     * drwtTimer carries the delayed quantity query of startRequestKMSLTimer. cdTimer fires the
     * reply timeout after a waiting dialog is shown. countdownTimer2 repeats a data refresh every
     * lastRefreshTime ms, and a lastRefreshTime of 0 or less starts nothing.
     */
    public Timer drwtTimer = null;
    public Timer cdTimer = null;
    public Timer countdownTimer2 = null;
    public long lastRefreshTime = 0L;
    /**
     * Index of the current contract in codeInfoList. refreshOptionList sets it and switchOption
     * moves it. The neighbours shown left and right are the entries one below and one above it.
     */
    public int refreshCounter = 0;

    /**
     * Quote of the previous contract in codeInfoList, shown on the left. nextOptionRecord is the
     * next contract, shown on the right. Either becomes null when that neighbour's quote is
     * unavailable or the list is empty.
     */
    public PbStockRecord lastStockRecord = null;
//页面左边的stockRecord
    public PbStockRecord nextOptionRecord = null;
    /**
     * Function id: 106 normally and 102 while the covered box is checked. switchOption,
     * updateOptionData and setInitBDStatus put it back to 106. requestWTClick and the
     * quick-reverse path also reset it unless covered mode holds 102.
     */
    public int defaultFuncId = 106;

    /**
     * Set in initView from QQOrderUiStyle. true shows the four-button panel, false the two-button
     * panel.
     */
    public boolean fourButtonMode = true;
    public boolean holdingListMode = true;
    /**
     * Selected price mode. -1 is a typed limit price. 0 to 2 are the quote-based prices that
     * updateOrderPriceBtn shows per side. 3 and 4 read fields 70 and 71. Other values are
     * market-type orders that getOrderTypeChar maps to a letter.
     */
    public int orderModeType = -1;
    public boolean isChaoYiPrice = false;
    /**
     * In orderSlots2 the middle two slots swap. When GaoJiButtonUiMode is non-zero, the sell-close
     * action sits in qq_order_3 and the sell-open action in qq_order_2.
     */
    public int[] orderSlots1 = {1, 2, 3, 4};
    public int[] orderSlots2 = {1, 3, 2, 4};
	/**
	 * Indexed by an orderSlots value minus one: 1 gives 100, 2 gives 101, 3 gives 102 and 4 gives
	 * 103.
	 */
	public int[] buttonIds = {Btn_WT_BuyOpen, Btn_WT_SellClose, Btn_WT_SellOpen, Btn_WT_BuyClose};

    /**
     * initData aliases this with mKMSL. 6044 replies fill the slots in the order buy open, sell
     * close, sell open, buy close, which matches the loop in requestKMSL.
     */
    public int[] kmslCountArray = null;
    public int[] holdQtyBuffer = new int[4];

    /**
     * Cleared by showProgress and set again by trade replies. The timeout runnable reports a
     * timeout only if it is still false, so this field also serves as the "waiting for a reply"
     * flag.
     */
    public boolean isPriceEditable = true;
    /**
     * Values handed in through fragment arguments. setInitPriceAndVolume applies each one once and
     * then blanks it, so later reloads fall back to the defaults.
     */
    public String customerPrice = "";
    public String customerOrderNum = "";
    /**
     * Price text computed when the button was pressed. sendOrder sends this text instead of
     * rereading the edit field.
     */
    public String cachedPriceText = "";
    public boolean isTradeSuccess = false;

    // 处理交易回报及界面消息
    public PbHandler messageHandler = new PbHandler() {
        // Receives two kinds of message. Trade replies carry module, request and function numbers
        // plus a jData object in the bundle. Local messages come from the price popup and the list
        // views and use arg1, obj or the bundle.
        @Override
        public void handleMessage(Message msg) {

            // preHandleMessage is inherited; a false result drops the message before any bundle
            // field is read.
            if (!preHandleMessage(msg))
                return;

            Bundle bundle = msg.getData();
            if (bundle == null)
                return;

            int moduleID = bundle.getInt("moduleId");
            int cid = bundle.getInt("reservId");
            int nReqNO = bundle.getInt("requestNO");
            int functionNO = bundle.getInt("functionNO");
            int nLastIsPack = bundle.getInt("isLastPack");
            int nContentSize = bundle.getInt("size");

            // Replies from module 90002 that carry a connection id other than the current one are
            // ignored, so replies for another connection never touch this page.
            if (moduleID == 90002 && cid != PbJYDataManager.getInstance().getCurrentCid()) return;

            JSONObject jData = (JSONObject) bundle.getSerializable("jData");

            switch (msg.what) {
                // A price-type text arrives in msg.obj. The mode is cleared first so that
                // setPriceEditContent derives it again from the text alone.
                case 1: {
                    PbQQTradeOrderFragment.setOrderStatus(PbQQTradeOrderFragment.this, -1);
                    PbQQTradeOrderFragment.triggerChaoYiBtn(PbQQTradeOrderFragment.this, -1);

                    String item = (String) msg.obj;
                    setPriceEditContent(item);
                    updateOrderPriceBtn();

                    break;
                }
                // Session timeout. The dialog cannot be dismissed by touch or back, and its only
                // button opens page 802002.
                case 504: {
                    new PbAlertDialog(PbQQTradeOrderFragment.getParentActivity(PbQQTradeOrderFragment.this)).builder()
                            .setTitle("提示")
                            .setMsg("在线时间超时，请重新登录")
                            .setCancelable(false)
                            .setCanceledOnTouchOutside(false)
                            .setPositiveButton("确认", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Intent intent = new Intent();
                                    intent.putExtra("pageId", 802002);
                                    PbUICommand uiCommand = new PbUICommand(802002,
                                            PbQQTradeOrderFragment.getHostActivity3(PbQQTradeOrderFragment.this), intent, true);
                                    PbUIManager.getInstance().execUICommand(uiCommand);
                                }
                            }).show();
                    break;
                }
                // Trade replies. errorno comes from field 1 and is negative on failure. Every
                // function branch returns or falls to the break, so at most one branch runs for a
                // reply.
                case 1000: {
                    if (jData == null)
                        return;
                    int errorno = PbSTD.StringToInt(jData.getAsString("1"));
                    if (moduleID == 90002) {
                        // Holdings reply for the request kept in slot 2 by requestHoldStock. It
                        // reloads holdStockJson, redraws the holdings view and recomputes the
                        // close totals and sell buttons.
                        if (PbQQTradeOrderFragment.getRequestCodes(PbQQTradeOrderFragment.this)[2] == nReqNO && functionNO == 6014) {
                            PbQQTradeOrderFragment.setHoldStockJson(PbQQTradeOrderFragment.this,
                                    PbJYDataManager.getInstance().getCurrentTradeData().GetHoldStock());
                            updateChiCang(false);
                            PbQQTradeOrderFragment.refreshOrderViews(PbQQTradeOrderFragment.this);
                            return;
                        } else if (functionNO == 6012) {
                            PbQQTradeOrderFragment.refreshZjData(PbQQTradeOrderFragment.this);
                            PbQQTradeOrderFragment.clearOrderInputFor(PbQQTradeOrderFragment.this);
                            return;
                        } else if (functionNO == 6044) {
                            JSONArray tempArray = (JSONArray) jData.get("data");
                            if (tempArray != null) {
                                if (tempArray.size() > 0) {
                                    JSONObject tempObj = (JSONObject) tempArray.get(0);
                                    int[] reqCodes = PbQQTradeOrderFragment.getRequestCodes(PbQQTradeOrderFragment.this);
                                    if (reqCodes[6] == nReqNO) {
                                        PbQQTradeOrderFragment.getKMSL(PbQQTradeOrderFragment.this)[0] = PbSTD.StringToInt(tempObj.getAsString("250"));
                                    } else if (reqCodes[7] == nReqNO) {
                                        PbQQTradeOrderFragment.getKMSL(PbQQTradeOrderFragment.this)[1] = PbSTD.StringToInt(tempObj.getAsString("250"));
                                    } else if (reqCodes[8] == nReqNO) {
                                        PbQQTradeOrderFragment.getKMSL(PbQQTradeOrderFragment.this)[2] = PbSTD.StringToInt(tempObj.getAsString("250"));
                                    } else if (reqCodes[9] == nReqNO) {
                                        PbQQTradeOrderFragment.getKMSL(PbQQTradeOrderFragment.this)[3] = PbSTD.StringToInt(tempObj.getAsString("250"));
                                    }
                                    updateKMSLView(PbQQTradeOrderFragment.getKMSL(PbQQTradeOrderFragment.this));
                                }
                            }
                            return;
                        } else if (functionNO == 6021) {
                            int[] reqCodes = PbQQTradeOrderFragment.getRequestCodes(PbQQTradeOrderFragment.this);
                            if (reqCodes[5] == nReqNO || reqCodes[10] == nReqNO || reqCodes[11] == nReqNO) {
                                PbQQTradeOrderFragment.setPriceEditable(PbQQTradeOrderFragment.this, true);
                                dissmissProgress();
                                // A single order ends here. Editing is re-enabled and the waiting
                                // dialog closed, which also cancels its timeout, before the error
                                // or success is shown.
                                if (errorno < 0) {
                                    //发送委托失败
                                    String errDetail = jData.getAsString("2");
                                    PbQQTradeOrderFragment.showConfirmMessage(PbQQTradeOrderFragment.this, errDetail);
                                } else {


                                    // Waits one second before querying the day's orders, then
                                    // toasts the order number from field 65 of the first data row.
                                    // The number is empty if there are no rows.
                                    try {
                                        Thread.sleep(1000);
                                    } catch (InterruptedException e) {
                                        e.printStackTrace();
                                    }

                                    requestDRWT();//委托成功后，查询当日委托

                                    JSONArray array = (JSONArray) jData.get("data");
                                    String entrustID = "";
                                    if (array != null && array.size() > 0) {
                                        JSONObject obj = (JSONObject) array.get(0);
                                        if (obj != null) {
                                            entrustID = obj.getAsString("65");
                                        }
                                    }

                                    String tips = String.format("委托编号：%s", entrustID);
                                    Toast toast = Toast.makeText(PbQQTradeOrderFragment.getHostActivity2(PbQQTradeOrderFragment.this), tips, Toast.LENGTH_SHORT);
                                    toast.show();
                                }
                            } else {

                                // Split-order replies. The cast makes remove drop the value
                                // instead of the element at that index. Completion needs an empty
                                // list and wtBatchSending false, because the list can empty
                                // between two legs while the worker is still posting. Example:
                                // legs A and B, A replies before B is posted; the list is empty
                                // but wtBatchSending is still true, so nothing is reported until
                                // B's reply.
                                if (mWTRequestCodeArray.size() > 0) {
                                    if (mWTRequestCodeArray.contains(nReqNO)) {
                                        mWTRequestCodeArray.remove((Integer) nReqNO);
                                        PbLog.d("CDLOG", " cd request return. nReqNO:" + nReqNO);
                                        if (mWTRequestCodeArray.size() == 0 && !wtBatchSending) {
                                            PbQQTradeOrderFragment.setPriceEditable(PbQQTradeOrderFragment.this, true);
                                            PbToastUtils.showToast("委托已发送");
                                            dissmissProgress();

                                            try {
                                                Thread.sleep(1000);
                                            } catch (InterruptedException e) {
                                                e.printStackTrace();
                                            }

                                            requestDRWT();//委托成功后，查询当日委托
                                        }

                                    }
                                }

                                // Each failed leg shows its own message, with a default text when
                                // field 2 is empty. showConfirmDlg reuses one dialog, so later
                                // messages replace earlier ones.
                                if (errorno < 0) {
                                    //发送委托失败
                                    String errDetail = jData.getAsString("2");
                                    if (errDetail == null || errDetail.isEmpty()) {
                                        errDetail = "委托失败";
                                    }
                                    PbQQTradeOrderFragment.showConfirmMessage(PbQQTradeOrderFragment.this, errDetail);

                                }
                            }
                        } else if (functionNO == 6019) {

                            // Day-order reply. It stores the cancel list, asks for money and
                            // holdings again, and refreshes the cancel view when that tab (index
                            // 1) is selected.
                            PbQQTradeOrderFragment.setPriceEditable(PbQQTradeOrderFragment.this, true);
                            dissmissProgress();
                            PbQQTradeOrderFragment.setTradeDataArray(PbQQTradeOrderFragment.this,
                                    PbJYDataManager.getInstance().getCurrentTradeData().GetDRWT_CD());

                            PbQQTradeOrderFragment.triggerRequestZj(PbQQTradeOrderFragment.this);
                            requestHoldStock(null, null);

                            if (PbQQTradeOrderFragment.getViewSwitcherIndex(PbQQTradeOrderFragment.this) == 1) {
                                PbQQTradeOrderFragment.triggerUpdateKc(PbQQTradeOrderFragment.this);
                            }

                            PbLog.d("CDLOG", " drwt return. reqNo:" + nReqNO);

                        } else if (functionNO == 6022) {
                            // Cancel reply. While batch cancels are still outstanding,
                            // showBatchCDProgress restarts the timeout and nothing else happens.
                            // The last reply re-enables editing, toasts the result (field 2 on
                            // error), waits 1.5 s and reloads the day's orders.
                            if (!PbQQTradeOrderFragment.isTradeableAt(PbQQTradeOrderFragment.this, nReqNO)) {
                                showBatchCDProgress();
                                return;
                            }
                            PbLog.d("CDALL", "all cd is back");
                            PbQQTradeOrderFragment.setPriceEditable(PbQQTradeOrderFragment.this, true);
                            dissmissProgress();
                            String errDetail = jData.getAsString("2");
                            if (errorno < 0) {
                                //失败
                                Toast.makeText(PbQQTradeOrderFragment.getHostActivityOf(PbQQTradeOrderFragment.this), errDetail, Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(PbQQTradeOrderFragment.getDialogActivity(PbQQTradeOrderFragment.this), "撤单请求已发送成功", Toast.LENGTH_SHORT).show();
                            }

                            try {
                                Thread.sleep(1500);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }

                            requestDRWT();

                        } else if (functionNO == 9012) {
                            // Pre-order cost check reply. A warnLevel of 1 in field 480 of the
                            // first row asks the user before continuing, and cancel ends the flow
                            // with nothing sent. Any other level, or no rows, continues straight
                            // to onCheckFinished.
                            dissmissProgress();
                            JSONArray array = (JSONArray) jData.get("data");
                            if (array != null && array.size() > 0) {
                                JSONObject obj = (JSONObject) array.get(0);
                                int warnLevel = obj.getAsNumber("480").intValue();
                                if (warnLevel == 1) {
                                    new PbAlertDialog(PbActivityStack.getInstance().currentActivity())
                                            .builder()
                                            .setMsg("该笔交易将无法覆盖交易成本，确定下单吗？")
                                            .setCancelable(false)
                                            .setCanceledOnTouchOutside(false)
                                            .setPositiveButton("确定", new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    onCheckFinished();
                                                }
                                            }).setNegativeButton("取消", new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {

                                                }
                                            }).show();
                                    return;
                                }
                            }
                            onCheckFinished();
                        }
                    }
                    break;
                }
                // Row click in the holdings view; arg1 is the row position in holdStockJson's
                // data.
                case 100000: {
                    int selectedIndex = msg.arg1;
                    PbQQTradeOrderFragment.dispatchCcChoose(PbQQTradeOrderFragment.this, selectedIndex);

                    break;
                }
                // Full-close and quick-reverse buttons of a holdings row. Their handlers read
                // msg.arg1 as the row.
                case 100001: {
                    PbQQTradeOrderFragment.dispatchQbpcClick(PbQQTradeOrderFragment.this, msg);
                    break;
                }
                case 100002: {
                    PbQQTradeOrderFragment.dispatchKjfsClick(PbQQTradeOrderFragment.this, msg);
                    break;
                }
                // Price-type choice from the popup, under bundle key sjlx. An empty choice
                // restores the default mode and over-price flag from preferences. The static
                // showOrderConfirm called below only refreshes button prices and totals.
                // Quantities are then queried again after 100 ms.
                case 100010: {
                    PbQQTradeOrderFragment.triggerChaoYiBtn(PbQQTradeOrderFragment.this, -1);
                    String item = msg.getData().getString("sjlx");
                    if (item != null && !item.isEmpty()) {
                        setPriceEditContent(item);
                    } else {
                        PbQQTradeOrderFragment.setOrderStatus(PbQQTradeOrderFragment.this,
                                PbPreferenceEngine.getInstance().getInt("MySettingConfig", "DefaultOrderMode_QQ", 0));
                        PbQQTradeOrderFragment.setChaoYiEnabled(PbQQTradeOrderFragment.this,
                                PbPreferenceEngine.getInstance().getBoolean("MySettingConfig", "DefaultOrderMode_CHAOYI_QQ", false));
                        int index = PbQQTradeOrderFragment.getOrderModeType(PbQQTradeOrderFragment.this);
                        setPriceEditContent(PbQqSJPopWindow.sKjbjTypesSH[index]);
                    }
                    updateOrderPriceBtn();
                    PbQQTradeOrderFragment.showOrderConfirm(PbQQTradeOrderFragment.this);

                    PbQQTradeOrderFragment.startKmslTimer(PbQQTradeOrderFragment.this, 100L);
                    break;
                }
                // Cancel click on one row of the cancel list; arg1 is the row.
                case 100011: {

                    int row = msg.arg1;

                    PbQQTradeOrderFragment.handleKcCdClick(PbQQTradeOrderFragment.this, row);

                    break;
                }
                // Batch cancel: what selects all, buy or sell orders and arg1 is the order count.
                // A count of 0 shows no dialog.
                case 100013:
                case 100014:
                case 100015: {
                    PbQQTradeOrderFragment.applyDisplayState(PbQQTradeOrderFragment.this, msg.what, msg.arg1);
                    break;
                }
                // Row click in the self-selected view; arg1 indexes the option-only self-selected
                // list.
                case 100020: {
                    int selectedIndex = msg.arg1;
                    PbQQTradeOrderFragment.dispatchSelfChoose(PbQQTradeOrderFragment.this, selectedIndex);

                    break;
                }

                default:
                    break;
            }
        }
    };

    /**
     * Holds the action code of the last pressed order button. requestWTClick sets it, and
     * onCheckFinished reads it back to call placeOrder, so it is not a quantity limit.
     */
    public int maxCount = 100;

    /**
     * What onCheckFinished does after the price check: 0 places the normal order, 1 shows the
     * full-close confirmation, 2 shows the quick-reverse confirmation.
     */
    public int checkNextAction = 0;
    /**
     * True while submitBatchRequests still has legs to post. It is set when a batch is queued and
     * cleared by the posted runnable of that batch's last leg.
     */
    private boolean wtBatchSending = false;
    /**
     * A single thread, so split-order batches run one after another in submission order. onDestroy
     * shuts it down.
     */
    public ExecutorService workerThread = Executors.newSingleThreadExecutor();

    public View addAmountView;
    public ImageView leftIconView;
    public ImageView rightIconView;
//价格类型选择弹窗
    public PbQqCCView holdingView;
    public TextView lossValueText;
    public View reduceAmountView;
    public EditText extraInputEdit;
    public PbStockRecord optionStockRecord = null;
    public int orderFuncId = 106;
    public int[] slotValues = new int[4];

    /**
     * The handler body is the listener; its first comment covers the checked branch.
     */
    public CompoundButton.OnCheckedChangeListener bdCheckedListener = new CompoundButton.OnCheckedChangeListener() {

        @Override
        public void onCheckedChanged(CompoundButton buttonView,
                                     boolean isChecked) {
            // While checked, the function id becomes 102. The sell-close button is enabled only when
            // checkFlaggedPosition passes, and btnSellOpen stays enabled either way.
            if (isChecked) {
                setBdFlagEnabled(PbQQTradeOrderFragment.this, true);
                setFuncId(PbQQTradeOrderFragment.this, 102);

                if (checkFlaggedPosition(PbQQTradeOrderFragment.this)) {
                    getSell2PingButton(PbQQTradeOrderFragment.this).setEnabled(true);
                    getBtnSellOpen(PbQQTradeOrderFragment.this).setEnabled(true);
                } else {
                    getSell2PingButton(PbQQTradeOrderFragment.this).setEnabled(false);
                    getBtnSellOpen(PbQQTradeOrderFragment.this).setEnabled(true);
                }

                getBtnBuyOpen(PbQQTradeOrderFragment.this).setEnabled(false);
                getAddPriceButton(PbQQTradeOrderFragment.this).setEnabled(false);
                getBtnSellClose(PbQQTradeOrderFragment.this).setEnabled(false);
                getAddAmountButton(PbQQTradeOrderFragment.this).setEnabled(false);
            } else {
                // Unchecking restores function 106 and re-enables every button only when the
                // function is 106 or 102. Any other function leaves the buttons as they are.
                setBdFlagEnabled(PbQQTradeOrderFragment.this, false);
                if ((getFuncId(PbQQTradeOrderFragment.this) == 106)
                        || (getFuncId(PbQQTradeOrderFragment.this) == 102)) {
                    setFuncId(PbQQTradeOrderFragment.this, 106);

                    getBtnBuyOpen(PbQQTradeOrderFragment.this).setEnabled(true);
                    getSell2PingButton(PbQQTradeOrderFragment.this).setEnabled(true);
                    getBtnSellOpen(PbQQTradeOrderFragment.this).setEnabled(true);
                    getAddPriceButton(PbQQTradeOrderFragment.this).setEnabled(true);
                    getBtnSellClose(PbQQTradeOrderFragment.this).setEnabled(true);
                    getAddAmountButton(PbQQTradeOrderFragment.this).setEnabled(true);
                }
            }

            // Both branches end by clearing the four counts and their labels, re-querying
            // quantities after 100 ms and recomputing totals, because bdActive is part of every
            // quantity request.
            resetOrderInputs(PbQQTradeOrderFragment.this);
            startKmslTimer(PbQQTradeOrderFragment.this, 100L);
            refreshOrderViews(PbQQTradeOrderFragment.this);
        }
    };

    /**
     * Shared by the price keyboard and the quantity keyboard. Price keys switch the order back to
     * a typed limit price and re-query quantities. Quantity keys only edit amountEdit.
     */
    public View.OnClickListener keyClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            int id = v.getId();
            Button clickedButton;
            if ((id == R.id.btn_price_0) || (id == R.id.btn_price_1) || (id == R.id.btn_price_2)
                    || (id == R.id.btn_price_3) || (id == R.id.btn_price_4) || (id == R.id.btn_price_5)
                    || (id == R.id.btn_price_6) || (id == R.id.btn_price_7) || (id == R.id.btn_price_8)
                    || (id == R.id.btn_price_9)) {
                clickedButton = (Button) v;
                String value = clickedButton.getText().toString();
                // When the field is empty or shows a price-type label (orderModeType not -1), the
                // key replaces the text instead of appending, so a digit never joins a label.
                // Example: a mode-0 label followed by key 5 gives "5"; "0.12" followed by 5 gives
                // "0.125".
                if ((getPriceEdit(PbQQTradeOrderFragment.this).getText().length() == 0)
                        || (getOrderModeType(PbQQTradeOrderFragment.this) != -1)) {
                    getPriceEdit(PbQQTradeOrderFragment.this).setText(value);
                } else {
                    if (value != null) {
                        value = getPriceEdit(PbQQTradeOrderFragment.this).getText().toString() + value;
                        getPriceEdit(PbQQTradeOrderFragment.this).setText(value);
                    }
                }
                // setChaoYiBtn(-1) already sets orderModeType to -1 and clears autoSwitch;
                // setOrderStatus repeats that assignment.
                triggerChaoYiBtn(PbQQTradeOrderFragment.this, -1);
                setOrderStatus(PbQQTradeOrderFragment.this, -1);

                // 手动输入价格后切回限价
                getPriceTypeText(PbQQTradeOrderFragment.this).setText(getAttachedActivity(PbQQTradeOrderFragment.this)
                        .getResources().getString(R.string.IDS_QQ_XianzJia));
                // Popup selection 0 is restored so the popup agrees with the limit-price label set
                // just above.
                if (getPriceTypePopup(PbQQTradeOrderFragment.this) != null) {
                    getPriceTypePopup(PbQQTradeOrderFragment.this).setCurrentSelected(0);
                    if (getPriceTypePopup(PbQQTradeOrderFragment.this).isShowing()) {
                        getPriceTypePopup(PbQQTradeOrderFragment.this).dismiss();
                    }
                }
                getPriceUpView(PbQQTradeOrderFragment.this).setEnabled(true);
                getPriceDownView(PbQQTradeOrderFragment.this).setEnabled(true);

                updateOrderPriceBtn();
                startKmslTimer(PbQQTradeOrderFragment.this, 100L);
            } else if ((id == R.id.btn_count_1) || (id == R.id.btn_count_2) || (id == R.id.btn_count_3)
                    || (id == R.id.btn_count_4) || (id == R.id.btn_count_5) || (id == R.id.btn_count_6)
                    || (id == R.id.btn_count_7) || (id == R.id.btn_count_8) || (id == R.id.btn_count_9)
                    || (id == R.id.btn_count_0) || (id == R.id.btn_count_00)) {
                clickedButton = (Button) v;
                String value = clickedButton.getText().toString();
                if (value != null) {
                    // Quantity keys always append, "00" included. Example: "12" followed by 00
                    // gives "1200".
                    value = getAmountEdit(PbQQTradeOrderFragment.this).getText().toString() + value;
                    getAmountEdit(PbQQTradeOrderFragment.this).setText(value);
                }
            } else if (id == R.id.btn_price_point) {

                clickedButton = (Button) v;
                String value = clickedButton.getText().toString();
                if ((getPriceEdit(PbQQTradeOrderFragment.this).getText().length() == 0)
                        || (getOrderModeType(PbQQTradeOrderFragment.this) != -1)) {
                    getPriceEdit(PbQQTradeOrderFragment.this).setText(value);
                } else {
                    if (value != null) {
                        value = getPriceEdit(PbQQTradeOrderFragment.this).getText().toString() + value;
                        getPriceEdit(PbQQTradeOrderFragment.this).setText(value);
                    }
                }
                triggerChaoYiBtn(PbQQTradeOrderFragment.this, -1);
                setOrderStatus(PbQQTradeOrderFragment.this, -1);

                updateOrderPriceBtn();
                startKmslTimer(PbQQTradeOrderFragment.this, 100L);
            } else if (id == R.id.btn_price_clear) {
                getPriceEdit(PbQQTradeOrderFragment.this).setText("");
                triggerChaoYiBtn(PbQQTradeOrderFragment.this, -1);
                setOrderStatus(PbQQTradeOrderFragment.this, -1);

                updateOrderPriceBtn();
                startKmslTimer(PbQQTradeOrderFragment.this, 100L);
            } else if (id == R.id.btn_count_clear) {
                getAmountEdit(PbQQTradeOrderFragment.this).setText("");
            } else if (id == R.id.btn_price_del) {
                // A price-type label is deleted whole, because removing its last character would
                // leave a meaningless string. A typed price loses one character, and an empty
                // field stays empty.
                if (getOrderModeType(PbQQTradeOrderFragment.this) != -1) {
                    getPriceEdit(PbQQTradeOrderFragment.this).setText("");
                } else if (getPriceEdit(PbQQTradeOrderFragment.this).getText().length() > 0) {
                    String temp = getPriceEdit(PbQQTradeOrderFragment.this).getText().toString();
                    String substring = temp.substring(0, temp.length() - 1);
                    getPriceEdit(PbQQTradeOrderFragment.this).setText(substring);
                }
                triggerChaoYiBtn(PbQQTradeOrderFragment.this, -1);
                setOrderStatus(PbQQTradeOrderFragment.this, -1);

                updateOrderPriceBtn();
                startKmslTimer(PbQQTradeOrderFragment.this, 100L);
            } else if (id == R.id.btn_count_del) {
                if (getAmountEdit(PbQQTradeOrderFragment.this).getText().length() > 0) {
                    String temp = getAmountEdit(PbQQTradeOrderFragment.this).getText().toString();
                    String substring = temp.substring(0, temp.length() - 1);
                    getAmountEdit(PbQQTradeOrderFragment.this).setText(substring);
                }
            } else if (id == R.id.btn_price_wc) {
                getKeyBoard(PbQQTradeOrderFragment.this).dismiss();
            } else if (id == R.id.btn_count_wc) {
                getCountKeyBoard(PbQQTradeOrderFragment.this).dismiss();
            } else if (id == R.id.btn_count_first) {
                // The four shortcut keys fill preset quantities from app preferences, defaulting
                // to 5, 10, 15 and 20.
                String count_qq_key = "set_count1_qq";
                int default_count1 = 5;
                String defaultCount = String.valueOf(PbPreferenceEngine.getInstance().getInt(PbGlobalData.getInstance().getAppPreferenceName(), count_qq_key, default_count1));

                if (defaultCount != null) {
                    getAmountEdit(PbQQTradeOrderFragment.this).setText(defaultCount);
                }
            } else if (id == R.id.btn_count_second) {
                String count_qq_key = "set_count2_qq";
                int default_count1 = 10;
                String defaultCount = String.valueOf(PbPreferenceEngine.getInstance().getInt(PbGlobalData.getInstance().getAppPreferenceName(), count_qq_key, default_count1));

                if (defaultCount != null) {
                    getAmountEdit(PbQQTradeOrderFragment.this).setText(defaultCount);
                }
            } else if (id == R.id.btn_count_third) {
                String count_qq_key = "set_count3_qq";
                int default_count1 = 15;
                String defaultCount = String.valueOf(PbPreferenceEngine.getInstance().getInt(PbGlobalData.getInstance().getAppPreferenceName(), count_qq_key, default_count1));

                if (defaultCount != null) {
                    getAmountEdit(PbQQTradeOrderFragment.this).setText(defaultCount);
                }
            } else if (id == R.id.btn_count_fourth) {
                String count_qq_key = "set_count4_qq";
                int default_count1 = 20;
                String defaultCount = String.valueOf(PbPreferenceEngine.getInstance().getInt(PbGlobalData.getInstance().getAppPreferenceName(), count_qq_key, default_count1));

                if (defaultCount != null) {
                    getAmountEdit(PbQQTradeOrderFragment.this).setText(defaultCount);
                }
            } else if (id == R.id.btn_price_duishoujia) {
                // The three quick price-type keys pass entries 0, 1 and 2 of sKjbjTypesSH.
                // setPriceEditContent then derives the mode from that text using the current
                // market's table.
                triggerChaoYiBtn(PbQQTradeOrderFragment.this, 0);
                setPriceEditContent(PbQqSJPopWindow.sKjbjTypesSH[0]);
                updateOrderPriceBtn();
                startKmslTimer(PbQQTradeOrderFragment.this, 100L);
            } else if (id == R.id.btn_price_zuixinjia) {
                triggerChaoYiBtn(PbQQTradeOrderFragment.this, 1);
                setPriceEditContent(PbQqSJPopWindow.sKjbjTypesSH[1]);
                updateOrderPriceBtn();
                startKmslTimer(PbQQTradeOrderFragment.this, 100L);
            } else if (id == R.id.btn_price_guadanjia) {
                triggerChaoYiBtn(PbQQTradeOrderFragment.this, 2);
                setPriceEditContent(PbQqSJPopWindow.sKjbjTypesSH[2]);
                updateOrderPriceBtn();
                startKmslTimer(PbQQTradeOrderFragment.this, 100L);
            } else if (id == R.id.btn_price_chaojia) {
                // Works only while the keyboard's over-price key is enabled, which setChaoYiBtn
                // allows for modes 0 to 2. The current mode's label is then applied again.
                if (getKeyBoard(PbQQTradeOrderFragment.this).getChaoYiEnable() == true) {
                    if (!isChaoYiSet(PbQQTradeOrderFragment.this)) {
                        setChaoYiFlag(PbQQTradeOrderFragment.this, true);
                    }
                    String chaoyiPriceType = PbQqSJPopWindow.sKjbjTypesSH[getOrderModeType(PbQQTradeOrderFragment.this)];
                    setPriceEditContent(chaoyiPriceType);
                    updateOrderPriceBtn();
                    startKmslTimer(PbQQTradeOrderFragment.this, 100L);
                }
            } else if (id == R.id.pb_key_fok) {
                // Toggles mbFok and mirrors it on the FOK icon and the keyboard through
                // updateFokSelected. getOrderTypeChar sends 'q' for it only when no market-type
                // mode is selected.
                if (mbFok) {
                    mbFok = false;
                } else {
                    mbFok = true;
                }
                setFokVisibility(PbQQTradeOrderFragment.this, mbFok);
            }
        }
    };

    /**
     * Returns the value it assigned.
     */
    public static JSONObject setHoldStockJson(PbQQTradeOrderFragment fragment, JSONObject holdStockJson) {
        return (fragment.holdStockJson = holdStockJson);
    }

    /**
     * Returns field 137 unless that field holds the sentinel -99999999. In that case it computes
     * field 135 minus the close-frozen and exercise-frozen counts from the trade data, floored at
     * 0. Example: 135 = 10 with frozen 3 and 2 gives "5"; frozen 8 and 4 gives "0". A null row
     * gives "0".
     */
    private String computeRemainingQty(JSONObject JSONObjectTemp) {
        String availableQty = "0";
        if (JSONObjectTemp == null) {
            return availableQty;
        }
        availableQty = JSONObjectTemp.getAsString("137");
        // 可用数量未给出时，用持仓数量减去平仓冻结和行权冻结数量
        if (availableQty.equalsIgnoreCase("-99999999")) {
            String instNo = JSONObjectTemp.getAsString("63");
            String marketNo = JSONObjectTemp.getAsString("54");
            float price = PbSTD.StringToValue(JSONObjectTemp.getAsString("112"));
            boolean isMarketPrice = price == 0;
            int pingDjsl = PbJYDataManager.getInstance().
                    getCurrentTradeData().GetPingDJSL(instNo, marketNo, isMarketPrice);

            int rightDjsl = PbJYDataManager.getInstance().getCurrentTradeData().GetXQ_DJSL(instNo, marketNo);

            int realQty = (int) PbSTD.StringToValue(JSONObjectTemp.getAsString("135")) - pingDjsl - rightDjsl;
            availableQty = PbSTD.IntToString(realQty >= 0 ? realQty : 0);
        }
        return availableQty;
    }

    public static EditText getAmountEdit(PbQQTradeOrderFragment fragment) {
        return fragment.amountEdit;
    }

    /**
     * Searches only while no holdings row is chosen (checkedIndex -1). Every row matching
     * targetCode updates the result. The loop stops at the first row that is also the current
     * contract and stores its position in checkedIndex. With no match, or an empty array, it
     * returns "0".
     */
    private String findMatchingRecordQty(JSONArray holdStockArray, PbCodeInfo targetCode) {
        String remaining = "0";
        if (holdStockArray != null && targetCode != null && checkedIndex == -1
                && currentCodeInfo != null && holdStockArray.size() > 0) {
            for (int i = 0; i < holdStockArray.size(); i++) {
                JSONObject record = (JSONObject) holdStockArray.get(i);
                String instNo = record.getAsString("63");
                String marketNo = record.getAsString("54");
                StringBuffer instCode = new StringBuffer();
                int hqMarket = PbTradeData.GetHQMarketAndCodeFromTradeMarketAndCode(marketNo, instNo,
                        instCode, null);
                if (instCode.toString().equalsIgnoreCase(targetCode.ContractID)
                        && hqMarket == targetCode.MarketID) {
                    remaining = computeRemainingQty(record);
                    if (currentCodeInfo.MarketID == hqMarket
                            && currentCodeInfo.ContractID.equalsIgnoreCase(instCode.toString())) {
                        checkedIndex = i;
                        break;
                    }
                }
            }
        }
        return remaining;
    }

    public static PbQHOrderCountKeyBoard getCountKeyBoard(PbQQTradeOrderFragment fragment) {
        return fragment.countKeyBoard;
    }

    /**
     * Enabled and disabled backgrounds for the buy-colored buttons. The negated state id matches
     * views that are not enabled, so disabling a button switches its color.
     */
    private StateListDrawable buildFirstStateDrawable() {
        StateListDrawable drawable = new StateListDrawable();
        ShapeDrawable enableDraable = PbThemeManager.getInstance().createBackgroundRoundRectShape("c_4_6", "c_4_6");
        ShapeDrawable disableDraable = PbThemeManager.getInstance().createBackgroundRoundRectShape("c_1_9", "c_1_9");

        drawable.addState(new int[]{android.R.attr.state_enabled}, enableDraable);
        drawable.addState(new int[]{-android.R.attr.state_enabled}, disableDraable);
        return drawable;
    }

    /**
     * Keeps viewFlipper at one child: the new view is added after the old one, shown, and the old
     * one at index 0 removed. It relies on the flipper holding exactly one child beforehand.
     * Calling it with the current type does nothing.
     */
    private void ChangeView(int newType, View view) {
        if (newType == currentViewType) {
        } else {
            // 添加要显示的View
            viewFlipper.addView(view);
            currentViewType = newType;
            viewFlipper.showNext();
            // 删除旧的View对象
            viewFlipper.removeViewAt(0);
        }
    }

    public static PbQHOrderCountKeyBoard setCountKeyBoard(PbQQTradeOrderFragment fragment, PbQHOrderCountKeyBoard board) {
        return (fragment.countKeyBoard = board);
    }

    /**
     * Reloads codeInfoList with the options that share the current option's underlying, expiry
     * month and call/put type. It sets refreshCounter to the current contract's index, or to 0
     * without an option record, and then reloads the neighbours.
     */
    private void refreshOptionList() {
        codeInfoList.clear();
        if ((currentCodeInfo != null) && (currentStockRecord != null) && (currentStockRecord.OptionRecord != null)) {
            codeInfoList = PbHQDataManager.getInstance().getOptionList(currentStockRecord.OptionRecord.StockCode,
                    currentStockRecord.OptionRecord.StockMarket, currentStockRecord.OptionRecord.StrikeDateNoDay,
                    currentStockRecord.OptionRecord.OptionCP);
            for (int i = 0; i < codeInfoList.size(); i++) {
                if (currentCodeInfo.ContractID.equalsIgnoreCase(codeInfoList.get(i).ContractID)
                        && currentCodeInfo.MarketID == codeInfoList.get(i).MarketID) {
                    refreshCounter = i;
                }
            }
        } else {
            refreshCounter = 0;
        }
        refreshAdjacentRecords();
    }

    public static Activity getHostActivity(PbQQTradeOrderFragment fragment) {
        return fragment.mActivity;
    }

    private int getSlotValue(int index) {
        return slotValues[index];
    }

    public static View.OnClickListener getKeyClickListener(PbQQTradeOrderFragment fragment) {
        return fragment.keyClickListener;
    }

    private StateListDrawable buildSecondStateDrawable() {
        StateListDrawable drawable = new StateListDrawable();
        ShapeDrawable enableDraable = PbThemeManager.getInstance().createBackgroundRoundRectShape("c_6_3", "c_6_3");
        ShapeDrawable disableDraable = PbThemeManager.getInstance().createBackgroundRoundRectShape("c_4_18", "c_4_18");

        drawable.addState(new int[]{android.R.attr.state_enabled}, enableDraable);
        drawable.addState(new int[]{-android.R.attr.state_enabled}, disableDraable);
        return drawable;
    }
 // 备兑
    public CheckBox zyzxCheckBox;
    public float priceValue;

    public int accountId;
    public int accountId2;

    public TextView wtFFLabel;

    public TextView mTV_WTFFName;

    public TextView maxSellAmountText;

    public boolean autoSwitch = false;


    public static void callRefreshTradeView(PbQQTradeOrderFragment fragment) {
        fragment.refreshTradeView();
    }

    public static char accessOrderTypeChar(PbQQTradeOrderFragment fragment) {
        return fragment.getOrderTypeChar();
    }

    public static PbStockRecord accessCurrentStockRecord(PbQQTradeOrderFragment fragment) {
        return fragment.currentStockRecord;
    }

    public static Activity getActivityOf(PbQQTradeOrderFragment fragment) {
        return fragment.mActivity;
    }

    public static PbCodeInfo accessCurrentCodeInfo(PbQQTradeOrderFragment fragment) {
        return fragment.currentCodeInfo;
    }

    public static void callRefreshOrderPanel(PbQQTradeOrderFragment fragment) {
        fragment.refreshOrderPanel();
    }

    public static ArrayList accessTrendRecords(PbQQTradeOrderFragment fragment) {
        return fragment.trendRecords;
    }

    public static PbStockRecord accessBehindStock(PbQQTradeOrderFragment fragment) {
        return fragment.behindStock;
    }

    public static ArrayList accessOptionTrendList(PbQQTradeOrderFragment fragment) {
        return fragment.optionTrendList;
    }


    /**
     * Price text for a holdings-row action, by preference type. Type 0 takes field 72 for side '1'
     * and field 73 otherwise, stepped when the over-price preference is on; showNumber picks the
     * full-close preference, otherwise the quick-reverse one. Type 2 swaps those two fields. Types
     * 1, 3 and 4 read fields 5, 70 and 71. Other types give "". Example: type 2 with side '1'
     * gives field 73 unchanged.
     */
    private String getOrderPriceText(int priceType, PbStockRecord record, char indexInfo, boolean showNumber) {
        String returnValue = "";
        switch (priceType) {
            case 0: {
                boolean quic;
                if (showNumber) {
                    quic = PbPreferenceEngine.getInstance().getBoolean("MySettingConfig", "DefaultQuanPingMode_CHAOYI_QQ", false);
                } else {
                    quic = PbPreferenceEngine.getInstance().getBoolean("MySettingConfig", "DefaultKJFSMode_CHAOYI_QQ", false);
                }
                if (indexInfo == '1') {
                    returnValue = PbViewTools.getStringByFieldID(record, 72);
                    if (quic) {
                        returnValue = PbViewTools.getPriceByStep(returnValue, priceStep2, false, decimalDigits);
                    }
                } else {
                    returnValue = PbViewTools.getStringByFieldID(record, 73);
                    if (quic) {
                        returnValue = PbViewTools.getPriceByStep(returnValue, priceStep2, true, decimalDigits);
                    }
                }
                break;
            }
            case 1:
                returnValue = PbViewTools.getStringByFieldID(record, 5);
                break;
            case 2:
                if (indexInfo == '1') {
                    returnValue = PbViewTools.getStringByFieldID(record, 73);
                } else {
                    returnValue = PbViewTools.getStringByFieldID(record, 72);
                }
                break;
            case 3:
                returnValue = PbViewTools.getStringByFieldID(record, 70);
                break;
            case 4:
                returnValue = PbViewTools.getStringByFieldID(record, 71);
                break;
            default:
                break;
        }
        return returnValue;
    }

    // Maps the selected order mode (or the FOK flag) to the order type character
    private char getOrderTypeChar() {
        char orderTypeChar = '0';

        // Example: mode 16 sends 't'; mode 0 with FOK on sends 'q'; mode 0 with FOK off sends '0'.
        if (orderModeType == 5) {
            orderTypeChar = 'o';
        } else if (orderModeType == 6) {
            orderTypeChar = 'p';
        } else if (orderModeType == 7) {
            orderTypeChar = 'r';
        } else if (orderModeType == 15) {
            orderTypeChar = 's';
        } else if (orderModeType == 16) {
            orderTypeChar = 't';
        } else if (orderModeType == 17) {
            orderTypeChar = 'u';
        } else if (orderModeType == 18) {
            orderTypeChar = 'v';
        } else if (orderModeType == 19) {
            orderTypeChar = 'w';
        } else {
            if (mbFok) {
                orderTypeChar = 'q';
            }
        }
        return orderTypeChar;
    }

    /**
     * Starting price for the plus and minus price buttons. With autoSwitch, modes 0 and 2 take
     * field 73 when showAskPrice is set and field 72 otherwise, and mode 1 takes field 5; each
     * falls back to the other field and is then stepped by priceStep2. Without autoSwitch the same
     * fields come back unstepped, and modes 3 and 4 read fields 70 and 71. A typed price returns
     * the edit text, and no quote returns "".
     */
    private String getOrderPriceInput(char indexInfo, Boolean showAskPrice) {
        String returnValue = "";

        if (currentStockRecord == null) {
            return "";
        }
        if (orderModeType == -1 || autoSwitch) {
            if (autoSwitch) {
                if (orderModeType == 0 || orderModeType == 2) {
                    if (showAskPrice) {
                        returnValue = PbViewTools.getStringByFieldID(currentStockRecord, 73);
                        if (returnValue.isEmpty()) {
                            returnValue = PbViewTools.getStringByFieldID(currentStockRecord, 72);
                        }
                        returnValue = PbViewTools.getPriceByStep(returnValue, priceStep2, true, decimalDigits);
                    } else {
                        returnValue = PbViewTools.getStringByFieldID(currentStockRecord, 72);
                        if (returnValue.isEmpty()) {
                            returnValue = PbViewTools.getStringByFieldID(currentStockRecord, 73);
                        }
                        returnValue = PbViewTools.getPriceByStep(returnValue, priceStep2, false, decimalDigits);
                    }
                } else if (orderModeType == 1) {
                    returnValue = PbViewTools.getStringByFieldID(currentStockRecord, 5);
                    if (returnValue.isEmpty()) {
                        returnValue = PbViewTools.getStringByFieldID(currentStockRecord, 73);
                    }
                    if (showAskPrice) {
                        returnValue = PbViewTools.getPriceByStep(returnValue, priceStep2, true, decimalDigits);
                    } else {
                        returnValue = PbViewTools.getPriceByStep(returnValue, priceStep2, false, decimalDigits);
                    }
                }
            } else {
                returnValue = priceEdit.getText().toString();
            }
        } else {
            if (orderModeType == 0 || orderModeType == 2) {
                priceEdit.getText().toString();
                if (showAskPrice) {
                    returnValue = PbViewTools.getStringByFieldID(currentStockRecord, 73);
                    if (returnValue.isEmpty()) {
                        returnValue = PbViewTools.getStringByFieldID(currentStockRecord, 72);
                    }
                } else {
                    returnValue = PbViewTools.getStringByFieldID(currentStockRecord, 72);
                    if (returnValue.isEmpty()) {
                        returnValue = PbViewTools.getStringByFieldID(currentStockRecord, 73);
                    }
                }
            } else if (orderModeType == 1) {
                returnValue = PbViewTools.getStringByFieldID(currentStockRecord, 5);
                if (returnValue.isEmpty()) {
                    returnValue = PbViewTools.getStringByFieldID(currentStockRecord, 73);
                }
            } else if (orderModeType == 3) {
                returnValue = PbViewTools.getStringByFieldID(currentStockRecord, 70);
            } else if (orderModeType == 4) {
                returnValue = PbViewTools.getStringByFieldID(currentStockRecord, 71);
            }
        }

        return returnValue;
    }

    /**
     * Order price for side indexInfo, where '1' means the sell flag. Mode 0 uses field 72 for '1'
     * and 73 otherwise, mode 2 the reverse, mode 1 field 5, and modes 3 and 4 fields 70 and 71.
     * Mode -1 uses the typed text, and any other mode gives the market-price label. Example: mode
     * 0 with 72 = 0.1230 and 73 = 0.1240 prices a sell at 0.1230 and a buy at 0.1240.
     */
    private String getOrderPriceByType(char indexInfo) {
        String returnValue = "";

        if (currentStockRecord == null) {
            return "";
        }
        // With autoSwitch, modes 0 to 2 step the chosen field through getPriceByStep with its
        // direction flag true for side '0'. A missing, empty or "----" quote gives "0" instead of
        // a label.
        if (orderModeType == -1 || autoSwitch) {
            if (autoSwitch) {
                if (orderModeType == 0) {
                    if (indexInfo == '1') {
                        String     priceStr  = PbViewTools.getStringByFieldID(currentStockRecord, 72);
                        if(priceStr == null || priceStr.isEmpty() || priceStr.equalsIgnoreCase("----")){
                            return "0";
                        }
                        returnValue = PbViewTools.getPriceByStep(priceStr, priceStep2, false, decimalDigits);
                    } else {
                        String     priceStr  = PbViewTools.getStringByFieldID(currentStockRecord, 73);
                        if(priceStr == null || priceStr.isEmpty() || priceStr.equalsIgnoreCase("----")){
                            return "0";
                        }
                        returnValue = PbViewTools.getPriceByStep(priceStr, priceStep2, true, decimalDigits);
                    }
                } else if (orderModeType == 1) {
                    if (indexInfo == '1') {
                        String     priceStr  = PbViewTools.getStringByFieldID(currentStockRecord, 5);
                        if(priceStr == null || priceStr.isEmpty() || priceStr.equalsIgnoreCase("----")){
                            return "0";
                        }
                        returnValue = PbViewTools.getPriceByStep(priceStr, priceStep2, false, decimalDigits);
                    } else {
                        String     priceStr  = PbViewTools.getStringByFieldID(currentStockRecord, 5);
                        if(priceStr == null || priceStr.isEmpty() || priceStr.equalsIgnoreCase("----")){
                            return "0";
                        }
                        returnValue = PbViewTools.getPriceByStep(priceStr, priceStep2, true, decimalDigits);
                    }

                } else if (orderModeType == 2) {
                    if (indexInfo == '1') {
                        String     priceStr  = PbViewTools.getStringByFieldID(currentStockRecord, 73);
                        if(priceStr == null || priceStr.isEmpty() || priceStr.equalsIgnoreCase("----")){
                            return "0";
                        }
                        returnValue = PbViewTools.getPriceByStep(priceStr, priceStep2, false, decimalDigits);
                    } else {
                        String     priceStr  = PbViewTools.getStringByFieldID(currentStockRecord, 72);
                        if(priceStr == null || priceStr.isEmpty() || priceStr.equalsIgnoreCase("----")){
                            return "0";
                        }
                        returnValue = PbViewTools.getPriceByStep(priceStr, priceStep2, true, decimalDigits);
                    }
                }
            } else {
                returnValue = priceEdit.getText().toString();
            }
        } else {
            if (orderModeType == 0) {
                if (indexInfo == '1') {
                    returnValue = PbViewTools.getStringByFieldID(currentStockRecord, 72);
                } else {
                    returnValue = PbViewTools.getStringByFieldID(currentStockRecord, 73);
                }
            } else if (orderModeType == 1) {
                returnValue = PbViewTools.getStringByFieldID(currentStockRecord, 5);
            } else if (orderModeType == 2) {
                if (indexInfo == '1') {
                    returnValue = PbViewTools.getStringByFieldID(currentStockRecord, 73);
                } else {
                    returnValue = PbViewTools.getStringByFieldID(currentStockRecord, 72);
                }
            } else if (orderModeType == 3) {
                returnValue = PbViewTools.getStringByFieldID(currentStockRecord, 70);
            } else if (orderModeType == 4) {
                returnValue = PbViewTools.getStringByFieldID(currentStockRecord, 71);
            } else {
                returnValue = mActivity.getApplicationContext().getResources().getString(R.string.IDS_QQ_ShiJia);
            }
        }

        return returnValue;
    }

    // View name "tv_order_N" of the slot holding the given value; the first slot if none matches
    private String getOrderTextViewIdName(int value) {
        int index = 0;
        // Example: with orderSlots {1,3,2,4}, value 2 is found at index 2 and gives "tv_order_3".
        // A value not present gives "tv_order_1".
        while (index < orderSlots.length && orderSlots[index] != value) {
            index++;
        }
        if (index >= orderSlots.length) {
            index = 0;
        }
        return "tv_order_" + (index + 1);
    }

    // View name "tv_order_tx_N" of the slot holding the given value; the first slot if none matches
    private String getOrderTxTextViewIdName(int value) {
        int index = 0;
        while (index < orderSlots.length && orderSlots[index] != value) {
            index++;
        }
        if (index >= orderSlots.length) {
            index = 0;
        }
        return "tv_order_tx_" + (index + 1);
    }

    /**
     * isAdd moves to the previous contract (the left control), otherwise to the next; a move past
     * either end is refused. Example: with 5 contracts, index 3 moves to 2 or 4, and index 4
     * cannot move right because 4 >= 5 - 1.
     */
    private void switchOption(boolean isAdd) {

        boolean bRet = false;
        if (isAdd) {
            if (refreshCounter <= 0) {
                bRet = false;
            } else {
                bRet = true;
                refreshCounter = refreshCounter - 1;
            }
        } else {
            if (refreshCounter < 0 || refreshCounter >= codeInfoList.size() - 1) {
                bRet = false;
            } else {
                bRet = true;
                refreshCounter = refreshCounter + 1;
            }
        }
        // On a move the new contract becomes the global current option, the buttons are
        // re-enabled, quotes are re-subscribed and the page is reloaded. updateHQView then
        // recomputes refreshCounter from the refreshed list.
        if (bRet) {
            PbCodeInfo codeInfo = codeInfoList.get(refreshCounter);
            PbGlobalData.getInstance().setCurrentOption(codeInfo);
            // defaultFuncId is put back to its initial value on every switch.
            defaultFuncId = 106;
            btnBuyOpen.setEnabled(true);
            btnSellOpen.setEnabled(true);
            addPriceButton.setEnabled(true);
            btnSellClose.setEnabled(true);
            addAmountButton.setEnabled(true);
            sell2PingButton.setEnabled(true);
            requestHQPushData();
            updateOptionData(false);
            updateHQView("", true);
            // The trend tab needs a new trend request for the new contract.
            if (3 == mViewSwitcherIndex) {
                requestTrendSlot0();
            }
        }
    }

    /**
     * Zeroes the four quantity counts and shows the null placeholder in the four quantity labels
     * until new 6044 replies arrive.
     */
    private void resetPriceLabels() {
        if (kmslCountArray != null) {
            kmslCountArray[0] = 0;
            kmslCountArray[1] = 0;
            kmslCountArray[2] = 0;
            kmslCountArray[3] = 0;
        }
        buyCountText.setText(getResources().getString(R.string.IDS_QH_NULL));
        maxSellAmountText.setText(getResources().getString(R.string.IDS_QH_NULL));
        maxBuyPingAmountText.setText(getResources().getString(R.string.IDS_QH_NULL));
        maxSellPingAmountText.setText(getResources().getString(R.string.IDS_QH_NULL));
    }

    /**
     * Applies theme colors and backgrounds to the page. The tab loop gives each radio button a
     * state-dependent text color from the theme.
     */
    private void applyTheme() {
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(mView, R.id.qq_jy_frame, "c_6_4");
        String stroke_color = "c_1_7";
        String solid_color = "c_6_4";
        mView.findViewById(R.id.qq_jy_option_choose).setBackground(PbThemeManager.getInstance().createBackgroundRoundRectShape(solid_color, stroke_color));
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(mView, R.id.qq_jy_option_choose, "c_1_15");
        mView.findViewById(R.id.left_back_relativelayout).setBackground(PbThemeManager.getInstance().createBackgroundRoundRectShape(solid_color, stroke_color));
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(mView, R.id.front_option_name, "c_1_7");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(mView, R.id.front_option_price, "c_1_7");
        mView.findViewById(R.id.right_next_relativelayout).setBackground(PbThemeManager.getInstance().createBackgroundRoundRectShape(solid_color, stroke_color));
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(mView, R.id.behind_option_name, "c_1_7");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(mView, R.id.behind_option_price, "c_1_7");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(mView, R.id.qq_jy_tv_sellpricetext, "c_1_3");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(mView, R.id.qq_jy_tv_sellprice, "c_1_3");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(mView, R.id.front_option_name, "c_1_7");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(mView, R.id.front_option_price, "c_1_7");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(mView, R.id.behind_option_name, "c_1_7");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(mView, R.id.behind_option_price, "c_1_7");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(mView, R.id.qq_jy_tv_buypricetext, "c_1_2");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(mView, R.id.qq_jy_tv_buyprice, "c_1_2");
        mView.findViewById(R.id.pb_jy_qq_price_type).setBackground(PbThemeManager.getInstance().createBackgroundRectShape(3, "c_4_13", "c_4_13"));
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(mView, R.id.tv_pb_jy_type_choose, "c_1_6");

        TextView zq_chose_gudong2 = ((TextView) mView.findViewById(R.id.zq_chose_gudong2));
        zq_chose_gudong2.setBackground(PbThemeManager.getInstance().createBackgroundRectShape(3, "c_4_13", "c_4_13"));
        zq_chose_gudong2.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));

        mView.findViewById(R.id.ll_qq_price_operate_scope).setBackground(PbThemeManager.getInstance().createBackgroundRectShape(3, "c_6_4", "c_4_13"));
        mView.findViewById(R.id.ll_qq_amount_operate_scope).setBackground(PbThemeManager.getInstance().createBackgroundRectShape(3, "c_6_4", "c_4_13"));

        mView.findViewById(R.id.qq_reduceprice).setBackground(PbThemeManager.getInstance().createBackgroundRectShape(3, "c_4_13", "c_4_13"));
        mView.findViewById(R.id.qq_addprice).setBackground(PbThemeManager.getInstance().createBackgroundRectShape(3, "c_4_13", "c_4_13"));
        mView.findViewById(R.id.qq_reduceamount).setBackground(PbThemeManager.getInstance().createBackgroundRectShape(3, "c_4_13", "c_4_13"));
        mView.findViewById(R.id.qq_addamount).setBackground(PbThemeManager.getInstance().createBackgroundRectShape(3, "c_4_13", "c_4_13"));
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(mView, R.id.zqdownmin, "c_1_7");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(mView, R.id.zqupmin, "c_1_7");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(mView, R.id.zqupmin2, "c_1_7");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(mView, R.id.zqdownmin2, "c_1_7");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(mView, R.id.pb_qq_price, "c_1_6");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(mView, R.id.pb_qq_amount, "c_1_6");

        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(mView, R.id.jy_max_buy, "c_1_2");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(mView, R.id.jy_max_buy_amount, "c_1_2");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(mView, R.id.jy_max_buyping, "c_1_6");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(mView, R.id.jy_max_buyping_amount, "c_1_6");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(mView, R.id.jy_max_sell, "c_1_3");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(mView, R.id.jy_max_sell_amount, "c_1_3");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(mView, R.id.jy_max_sellping, "c_1_6");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(mView, R.id.jy_max_sellping_amount, "c_1_6");

        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(mView, R.id.qq_bd_check, "c_1_6");

        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(mView, R.id.tv_order_1, "c_1_5");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(mView, R.id.tv_order_tx_1, "c_1_5");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(mView, R.id.tv_order_2, "c_1_5");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(mView, R.id.tv_order_tx_2, "c_1_5");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(mView, R.id.tv_order_3, "c_1_5");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(mView, R.id.tv_order_tx_3, "c_1_5");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(mView, R.id.tv_order_4, "c_1_5");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(mView, R.id.tv_order_tx_4, "c_1_5");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(mView, R.id.tv_order_buy_2open, "c_1_5");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(mView, R.id.tv_buy_2open, "c_1_5");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(mView, R.id.tv_order_sell_2ping, "c_1_5");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(mView, R.id.tv_sell_2ping, "c_1_5");

        mView.findViewById(R.id.rl_qq_beidui_border).setBackground(PbThemeManager.getInstance().createBackgroundRoundRectShape(solid_color, "c_4_13"));
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(mView, R.id.ll_qq_money, "c_6_5");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(mView, R.id.pb_jy_qq_kyzj, "c_1_1");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(mView, R.id.pb_jy_qq_kyzj_amount, "c_1_1");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(mView, R.id.pb_jy_qq_fxd, "c_1_1");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(mView, R.id.pb_jy_qq_fxd_amount, "c_1_1");

        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(mView, R.id.qq_beidui_check, "c_1_6");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(mView, R.id.qq_zyzx_check, "c_1_6");
        //持仓/可撤/五档/走势/自选
        for (int tabId : new int[]{R.id.pb_qq_cc_radio, R.id.pb_qq_kc_radio, R.id.pb_qq_wd_radio, R.id.pb_qq_zs_radio, R.id.pb_qq_zx_radio}) {
            ((TextView) mView.findViewById(tabId)).setTextColor(PbThemeManager.getInstance().createColorStateList());
        }
    }
    public TextView change_percent;
    public TextView change_rate;
    //最小变动价位
    public TextView priceStepText;
    public TextView priceStepText2;
    public TextView code_name;
    public TextView nhgMatchMsg;
    public TextView sellPingLabel;

    //买卖方向
    public RadioButton dirRadioLeft;
    public RadioButton dirRadioRight;
    public View btnBuyOpenPlaceholder;
    public View btnBuyOpenAndClose;
    //单位保证金
    public float unitMargin;

    public int requestOwnerId;
    public int requestReceiverId;

    public PbAlertDialog alertDialog;
    public char openCloseFlag;
    public JSONArray cachedArray;

    //请求序号，下标0、4为走势查询，下标5为委托
    public int[] requestCodes;

    /**
     * Builds zjRecords, the money fields to display. The trade data's list is used if it is
     * filled. Otherwise the list is filled from PbTradeConfigJson's icount and itemN entries, each
     * "title,value,value" split on commas, and if still empty from two built-in entries. The list
     * is stored in the trade data, so later calls reuse it.
     */
    private void initZjViews() {
        availableFundLabel = (TextView) mView.findViewById(R.id.pb_jy_qq_kyzj);
        availableFundAmount = (TextView) mView.findViewById(R.id.pb_jy_qq_kyzj_amount);

        riskLabel = (TextView) mView.findViewById(R.id.pb_jy_qq_fxd);
        riskAmount = (TextView) mView.findViewById(R.id.pb_jy_qq_fxd_amount);

        labelViews = new TextView[] { availableFundLabel, riskLabel };
        amountViews = new TextView[] { availableFundAmount, riskAmount };

        zjRecords = new ArrayList<PbTradeZJRecord>();

        PbJYDataManager jyDataManager = PbJYDataManager.getInstance();
        PbTradeData tradeData = jyDataManager.getCurrentTradeData();
        if (tradeData == null) return;

        //使用券商配置覆盖默认值
        if(tradeData.m_ZJDataList == null || tradeData.m_ZJDataList.size() <= 0) {
            PbTradeConfigJson configJson = PbTradeConfigJson.getInstance();
            JSONObject zjDataObject = configJson.getStockOptionMoneyWt();
            if(zjDataObject != null) {
                // Example: icount 2 with item1 "Title,93" gives a record titled Title with first
                // value 93 and its second value left at the default. An item with an empty text or
                // an empty title is skipped.
                int itemCount = PbSTD.StringToInt(zjDataObject.getAsString("icount"));
                for (int i = 0; i < itemCount; i++) {
                    String itemKey = "item" + (i+1);
                    String itemValue = zjDataObject.getAsString(itemKey);

                    if(TextUtils.isEmpty(itemValue)) {
                        continue;
                    }
                    String title = PbSTD.GetValue(itemValue, 1,',');
                    if(title.isEmpty()) {
                        continue;
                    }
                    PbTradeZJRecord data = new PbTradeZJRecord();
                    data.mTitle = title;

                    String xh_value = PbSTD.GetValue(itemValue, 2,',');
                    if(xh_value.isEmpty()) {
                        tradeData.m_ZJDataList.add(data);
                        continue;
                    }

                    data.mStepVaules[0] = PbSTD.StringToInt(xh_value);
                    String kyzj_value = PbSTD.GetValue(itemValue, 3,',');
                    if(kyzj_value.isEmpty()) {
                        tradeData.m_ZJDataList.add(data);
                        continue;
                    }

                    data.mStepVaules[1] = PbSTD.StringToInt(kyzj_value);
                    tradeData.m_ZJDataList.add(data);
                }
            }   // end of if(zjDataObject != null)
        }   // end of if(tradeData.m_ZJDataList

        // Fallback: two records whose value pairs 93/0 and 345/107 are later passed to
        // GetFieldValueStringWithBackup.
        if(tradeData.m_ZJDataList.size() <= 0){
            String[] titles = { "可用资金", "风险度" };
            int[] fieldXHs = { 93, 345 };
            int[] fieldLens = { 0, 107 };

            for (int i = 0; i < titles.length; i++) {
                PbTradeZJRecord data = new PbTradeZJRecord();
                data.mTitle = titles[i];
                data.mStepVaules[0] = fieldXHs[i];
                data.mStepVaules[1] = fieldLens[i];
                tradeData.m_ZJDataList.add(data);
            }
        }
        zjRecords.addAll(tradeData.m_ZJDataList);
    }

    //撤单应答返回后移除对应请求号，全部返回时为true
    private boolean isBatchCDFinished(int reqNo) {
        // Example: while waiting for [7, 8], reply 8 returns false and reply 7 returns true. An
        // unknown number removes nothing and returns whether the list is already empty.
        for (int i = cdRequestIds.size() - 1; i >= 0; i--) {
            if (reqNo == cdRequestIds.get(i).intValue()) {
                cdRequestIds.remove(i);
                PbLog.d("CDALL", "cd is back. reqNo:" + reqNo);
                break;
            }
        }
        return cdRequestIds.size() == 0;
    }

    //当前合约在持仓数据中字段125是否为'1'
    private boolean isCurrentContractFlagSet() {
        // Only the holdings row of the current contract counts, matched by code and by market
        // converted to a quote market. An empty field 125 is read as '0'.
        JSONObject json = holdStockJson;
        if (json != null && currentStockRecord != null) {
            JSONArray list = (JSONArray) json.get("data");
            for (int i = 0; list != null && i < list.size(); i++) {
                JSONObject object = (JSONObject) list.get(i);
                String stockCode = object.getAsString("63");
                int market = PbTradeData.GetHQMarketFromTradeMarket(object.getAsString("54"), stockCode);
                if (currentStockRecord.ContractID.equalsIgnoreCase(stockCode)
                        && currentStockRecord.HQRecord.MarketID == market) {
                    String flagValue = object.getAsString("125");
                    char flag = TextUtils.isEmpty(flagValue) ? '0' : flagValue.charAt(0);
                    if (flag == '1') {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * True for a typed price, the three quote-based modes, or autoSwitch. canSubmitOrder uses it
     * to decide whether the limit-price warning applies.
     */
    private boolean isDefaultOrderMode() {
        int mode = this.orderModeType;
        return mode == -1 || mode == 0 || mode == 1 || mode == 2 || autoSwitch;
    }

    //根据委托与行情计算等待时间（毫秒）
    private long calcWaitTime(JSONObject object, PbStockRecord record) {
        // Returns 2000 when field 127 starts with a character other than '0'. Otherwise a row
        // whose field 117 is 0 is treated as a buy, and its price (field 129) is compared with the
        // field 5 price and the average price; 9e-05 is the tolerance for "equal".
        String status = object.getAsString("127");
        char statusFlag;
        if (status != null && status.length() > 0) {
            statusFlag = status.charAt(0);
        } else {
            statusFlag = '0';
        }
        if ('0' != statusFlag && statusFlag != '\0') {
            return 2000L;
        }
        // A buy priced above either comparison price waits 1000. An equal price waits 1000 only
        // after a trade (currentCJ > 0). The sell side mirrors this, and a missing counter-quote
        // (below 1) returns 0. Example: buy 0.2500 against 0.2490 gives a difference of 0.001,
        // above 9e-05, so 1000.
        boolean isBuy = PbSTD.StringToValue(object.getAsString("117")) == 0.0F;
        float wtPrice = PbSTD.StringToValue(object.getAsString("129"));
        float fieldPrice = PbViewTools.getPriceByFieldNo(5, record);
        PbHQRecord hqRecord = record.HQRecord;
        float avgPrice = (float) hqRecord.currentCJAveragePrice;
        if (isBuy) {
            if (hqRecord.sellPrice[0] < 1) {
                return 0L;
            }
            float diff = wtPrice - fieldPrice;
            float avgDiff = wtPrice - avgPrice;
            if (diff > 9e-05F || avgDiff > 9e-05F && avgPrice != 0.0F) {
                return 1000L;
            }
            if (diff <= 9e-05F && diff > -9e-05F || avgDiff <= 9e-05F && avgDiff > -9e-05F && avgPrice != 0.0F) {
                if (record.HQRecord.currentCJ > 0.0) {
                    return 1000L;
                }
                return 0L;
            }
        } else {
            if (hqRecord.buyPrice[0] < 1) {
                return 0L;
            }
            float diff = fieldPrice - wtPrice;
            float avgDiff = avgPrice - wtPrice;
            if (diff > 9e-05F || avgDiff > 9e-05F && avgPrice != 0.0F) {
                return 1000L;
            }
            if ((diff <= 9e-05F && diff > -9e-05F || avgDiff <= 9e-05F && avgDiff > -9e-05F && avgPrice != 0.0F)
                    && record.HQRecord.currentCJ > 0.0) {
                return 1000L;
            }
        }
        return 0L;
    }

    /**
     * Sets messageHandler on PbJYDataManager before asking for the day's orders, so the reply
     * reaches this page.
     */
    private void refreshDRWT() {
        prepareDRWTRequest();
        requestDRWT();
    }

    /**
     * A count of 0 shows nothing. The shared alertDialog is reused, and confirm checks the trade
     * connection before sending the batch.
     */
    private void showCDConfirmDialog(final int cdType, int count) {
        if (count == 0) {
            return;
        }
        PbAlertDialog dialog = alertDialog;
        if (dialog != null) {
            dialog.dismiss();
        } else {
            alertDialog = new PbAlertDialog(getActivity()).builder();
        }
        alertDialog.clear();
        String msg = String.format("您确认撤销这%s笔委托吗？\n", Integer.valueOf(count));
        alertDialog.setTitle("撤单确认").setMsg(msg).setCancelable(false).setCanceledOnTouchOutside(false)
                .setPositiveButton("确认", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!wtPrehandleTradeConnected()) {
                    return;
                }
                sendBatchCD(cdType);
            }
        }).setNegativeButton("取消", new View.OnClickListener() {
            @Override
            public void onClick(View view) {}
        }).show();
    }

    //批量撤单：100015全部，100013买入，100014卖出
    private void sendBatchCD(int cdType) {
        ArrayList list = PbJYDataManager.getInstance().getCurrentTradeData().GetDRWT_CD();
        if (cdRequestIds == null) {
            cdRequestIds = new ArrayList<>();
        }
        cdRequestIds.clear();
        // Pause between rows, read from preferences and never below 10 ms. It applies after every
        // non-null row, matched or not, so 5 rows take at least 50 ms.
        long interval = PbPreferenceEngine.getInstance().getInt("MySettingConfig", "KJFS_ZDCD_TIME_QQ", 10);
        if (interval <= 10L) {
            interval = 10L;
        }
        for (int i = 0; i < list.size(); i++) {
            JSONObject object = (JSONObject) list.get(i);
            if (object != null) {
                PbTradeLocalRecord record = createLocalRecord(object);
                // Field 112 selects a row for the buy (0) or sell (1) batch. Every request number
                // goes into cdRequestIds, which isBatchCDFinished drains as replies arrive.
                int mmlb = object.getAsNumber("112").intValue();
                if (cdType == 100015) {
                    int reqNo = PbJYDataManager.getInstance()
                            .Request_WTCD(-1, requestOwnerId, requestReceiverId, record.mWTBH, record.mWTSHJ,
                            record.mGDZH, record.mMarketCode, record.mStockCode, record.mXWH, record.mXDXW,
                            record.mKZZD);
                    cdRequestIds.add(Integer.valueOf(reqNo));
                    PbLog.d("CDALL", "send all batch cd request:" + reqNo);
                } else if (cdType == 100013) {
                    if (mmlb == 0) {
                        int reqNo = PbJYDataManager.getInstance()
                                .Request_WTCD(-1, requestOwnerId, requestReceiverId, record.mWTBH, record.mWTSHJ,
                                record.mGDZH, record.mMarketCode, record.mStockCode, record.mXWH, record.mXDXW,
                                record.mKZZD);
                        cdRequestIds.add(Integer.valueOf(reqNo));
                        PbLog.d("CDALL", "send buy batch cd request:" + reqNo);
                    }
                } else if (cdType == 100014 && mmlb == 1) {
                    int reqNo = PbJYDataManager.getInstance()
                            .Request_WTCD(-1, requestOwnerId, requestReceiverId, record.mWTBH, record.mWTSHJ,
                            record.mGDZH, record.mMarketCode, record.mStockCode, record.mXWH, record.mXDXW,
                            record.mKZZD);
                    cdRequestIds.add(Integer.valueOf(reqNo));
                    PbLog.d("CDALL", "send sell batch cd request:" + reqNo);
                }
                try {
                    Thread.sleep(interval);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
        // The waiting dialog starts the timeout that forgets any cancels still outstanding and
        // reports a timeout.
        showBatchCDProgress();
    }

    //更新当前合约的单位保证金和最小变动价位
    private void updateContractTradeInfo() {
        // unitMargin and priceStep2 are reset first, so a contract missing from the tradable list
        // does not keep the previous contract's values. Example: decimalDigits 4 builds "%.4f", so
        // a step of 0.0005 shows "0.0005".
        unitMargin = 0.0F;
        priceStep2 = 0.0001F;
        PbStockRecord record = this.currentStockRecord;
        if (record == null) {
            return;
        }
        String market = PbTradeData.GetTradeMarketFromHQMarket(record.MarketID, record.GroupOffset);
        PbTradeData tradeData = PbJYDataManager.getInstance().getCurrentTradeData();
        if (tradeData == null) {
            return;
        }
        ArrayList<PbTradeDataItem> canTradeOptionList = tradeData.getCanTradeOptionList();
        if (canTradeOptionList != null && canTradeOptionList.size() > 0) {
            for (PbTradeDataItem item : canTradeOptionList) {
                if (item.hqCode.equalsIgnoreCase(this.currentStockRecord.ContractID)
                        && item.tradeMarket.equalsIgnoreCase(market)) {
                    unitMargin = PbSTD.StringToValue(item.strDWBZJ);
                    priceStep2 = PbSTD.StringToValue(item.strMinPrice);
                    String format = String.format("%%.%df", Integer.valueOf(decimalDigits));
                    priceStepText.setText(String.format(format, Float.valueOf(priceStep2)));
                    priceStepText2.setText(String.format(format, Float.valueOf(priceStep2)));
                    break;
                }
            }
        }
    }

    /**
     * Same query as requestTrend, but its number goes to slot 4. onHQDataAllReturn sends it right
     * after the slot 0 reply and parses its reply against behindStock into optionTrendList.
     */
    private void requestTrendRefresh() {
        JSONObject object = new JSONObject();
        Integer zero = 0;
        object.put("4", zero);
        object.put("5", zero);
        object.put("6", zero);
        object.put("7", zero);
        String param = object.toJSONString();
        if (this.currentCodeInfo != null) {
            requestCodes[4] = PbHQController.getInstance().HQQueryTrend(requestOwnerId, requestReceiverId,
                    currentCodeInfo.MarketID, currentCodeInfo.ContractID, param);
        }
    }

    /**
     * Adding 0.5 before the int cast rounds to the nearest pixel. Example: 33 dp at density 1.5 is
     * 49.5, plus 0.5 gives 50.
     */
    public static int dip2px(Context context, float dpValue) {
        return (int) (dpValue * context.getResources().getDisplayMetrics().density + 0.5F);
    }

    /**
     * Asks for the current contract's trend with keys 4 to 7 set to zero. The request number in
     * slot 0 is matched in onHQDataAllReturn. Nothing is sent without currentCodeInfo.
     */
    private void requestTrend() {
        JSONObject object = new JSONObject();
        Integer zero = 0;
        object.put("4", zero);
        object.put("5", zero);
        object.put("6", zero);
        object.put("7", zero);
        String param = object.toJSONString();
        if (this.currentCodeInfo != null) {
            requestCodes[0] = PbHQController.getInstance().HQQueryTrend(requestOwnerId, requestReceiverId,
                    currentCodeInfo.MarketID, currentCodeInfo.ContractID, param);
        }
    }

    //按当前输入下单，超过拆单数量时拆分委托
    private void sendOrder() {
        // Sends the pressed order with cachedPriceText and bdActive. A split size from preferences
        // that is positive and smaller than the quantity routes the order through
        // submitBatchRequests, tracked in mWTRequestCodeArray. Otherwise one request is sent and
        // its number kept in slot 5. Example: quantity 25 with split 10 sends 10, 10 and 5; split
        // 0 or 30 sends one order of 25.
        PbStockRecord record = this.currentStockRecord;
        String market = PbTradeData.GetTradeMarketFromHQMarket(record.MarketID, record.GroupFlag);
        String gdzh = PbJYDataManager.getInstance().getCurrentTradeData().GetGDZHFromMarket(market, "");
        String xwh = PbJYDataManager.getInstance().getCurrentTradeData().GetXWHFromMarket(market);
        int bdFlag = bdActive ? 1 : 0;
        int splitNum = PbPreferenceEngine.getInstance().getInt("MySettingConfig", "DEFAULT_CHAIDAN_NUM_QQ", 0);
        int amount = PbSTD.StringToInt(amountEdit.getText().toString());
        if (splitNum > 0 && splitNum < amount) {
            if (mWTRequestCodeArray == null) {
                mWTRequestCodeArray = new ArrayList<>();
            }
            mWTRequestCodeArray.clear();
            PbTradeLocalRecord localRecord = new PbTradeLocalRecord();
            localRecord.mMarketCode = market;
            localRecord.mStockCode = this.currentStockRecord.ContractID;
            localRecord.mMMLB = buySellFlag;
            localRecord.mKPBZ = currentMMLB;
            localRecord.mWTPrice = cachedPriceText;
            localRecord.mGDZH = gdzh;
            localRecord.mXWH = xwh;
            localRecord.mBDFlag = bdFlag;
            localRecord.mSJType = getSJType();
            sendSplitOrders(mWTRequestCodeArray, amount, splitNum, localRecord, "1");
            showProgress();
        } else {
            requestCodes[5] = PbJYDataManager.getInstance()
                    .Request_WT(-1, requestOwnerId, requestReceiverId, market, this.currentStockRecord.ContractID,
                    buySellFlag, currentMMLB, amountEdit.getText().toString(), cachedPriceText, gdzh, xwh,
                    bdFlag, getSJType(), "1");
            showProgress();
        }
    }

    /**
     * Same split rule for a prepared record. The quantity compared with the split size is read
     * from amountEdit, while a single order sends record.mWTSL.
     */
    private void sendOrder(PbTradeLocalRecord record) {
        int splitNum = PbPreferenceEngine.getInstance().getInt("MySettingConfig", "DEFAULT_CHAIDAN_NUM_QQ", 0);
        int amount = PbSTD.StringToInt(amountEdit.getText().toString());
        if (splitNum > 0 && splitNum < amount) {
            if (mWTRequestCodeArray == null) {
                mWTRequestCodeArray = new ArrayList<>();
            }
            mWTRequestCodeArray.clear();
            sendSplitOrders(mWTRequestCodeArray, amount, splitNum, record, "1");
            showProgress();
        } else {
            requestCodes[5] = PbJYDataManager.getInstance()
                    .Request_WT(-1, requestOwnerId, requestReceiverId, record.mMarketCode, record.mStockCode,
                    record.mMMLB, record.mKPBZ, record.mWTSL, record.mWTPrice, record.mGDZH, record.mXWH,
                    record.mBDFlag, record.mSJType, "1");
            showProgress();
        }
    }
    public View leftOptionLayout;
    public View rightOptionLayout;
    public ImageView leftArrow;
    public View fiveMinBottom;
    public ImageView rightArrow;
    public View positionView;
    public PbAutoScaleTextView codeNameScaleText;
    public PbAutoScaleTextView priceScaleText;
    public PbAutoScaleTextView amountScaleText;
    public TextView buyButton;
    public PbQqSJPopWindow sjPopWindow;
    public TextView sellButton;
    //五档
    public PbQqTrendFiveView trendView;
    public TextView changePointText;
    public int currentTradeId = 0;
//页面右边的stockRecord
    public int priceTypeCode = 106;
    public boolean isHandleRefresh = true;
    public int selectedIndex = -1;
    public boolean mDoubleZJMode = false;
    public int[] buttonDisplayOrder = {1, 3, 2, 4};
    public String priceString = "";
    public String amountString = "";

    /**
     * Keeps the cursor at the end after each change, so keyboard input always appends. When the
     * text becomes empty the optional hint view is cleared; both fields here pass null for it.
     */
    public class TradeTextWatcher implements TextWatcher {
        public EditText editText;
        public TextView clearHintText;

        public TradeTextWatcher(EditText editText, TextView clearHintText) {
            this.editText = editText;
            this.clearHintText = clearHintText;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            int selectionPosition = editText.getText().length();
            editText.setSelection(selectionPosition);

            if (selectionPosition == 0) {
                if (clearHintText != null)
                    clearHintText.setText("");
            }
        }
    }

    /***
     * 刷新左右两边的合约的value
     */
    private void refreshAdjacentRecords() {
        // Loads the quotes one below and one above refreshCounter into reused records, and drops a
        // record whose quote is unavailable. At index 0 there is no left load and at the last
        // index no right load. An empty list clears both.
        int itemCount = codeInfoList.size();
        if (itemCount > 0) {
            if (refreshCounter < itemCount && refreshCounter >= 0) {
                if (refreshCounter > 0) {
                    if (lastStockRecord == null) {
                        lastStockRecord = new PbStockRecord();
                    }
                    boolean hasValue = PbHQDataManager.getInstance().getHQData(lastStockRecord, codeInfoList.get(refreshCounter - 1).MarketID, codeInfoList.get(refreshCounter - 1).ContractID,
                            codeInfoList.get(refreshCounter - 1).GroupFlag);
                    if (!hasValue)
                        lastStockRecord = null;
                }
                itemCount--;
                if (refreshCounter < itemCount) {
                    if (nextOptionRecord == null)
                        nextOptionRecord = new PbStockRecord();
                    boolean hasValue = PbHQDataManager.getInstance().getHQData(nextOptionRecord, codeInfoList.get(refreshCounter + 1).MarketID, codeInfoList.get(refreshCounter + 1).ContractID,
                            codeInfoList.get(refreshCounter + 1).GroupFlag);
                    if (!hasValue)
                        nextOptionRecord = null;
                }
            }
        } else {
            lastStockRecord = null;
            nextOptionRecord = null;
        }
    }

    public static boolean accessCdRequestBack(PbQQTradeOrderFragment fragment, int i) {
        return fragment.onCdRequestBack(i);
    }

    public static void accessUpdateZJViews(PbQQTradeOrderFragment fragment) {
        fragment.updateZJViews();
    }

    /**
     * Keeps the FOK icon and the price keyboard's FOK key in the same state.
     */
    private void updateFokSelected(boolean selected) {
        if (fokIcon != null) {
            if (selected) {
                fokIcon.setVisibility(View.VISIBLE);
            } else {
                fokIcon.setVisibility(View.GONE);
            }
        }
        if (codePriceKeyBoard != null) {
            codePriceKeyBoard.setFokSelected(selected);
        }
    }

    /**
     * 价格和数量输入框使用自定义键盘
     */
    private void initCodeKeyBoard() {
        // Both fields use the app's keyboards. On finger-up the input type is set to 0 and the
        // system keyboard is hidden, then the custom keyboard is shown at the bottom of the frame.
        // Returning false lets the field still handle the touch itself.
        priceEdit.addTextChangedListener(new TradeTextWatcher(priceEdit, null));
        if (codePriceKeyBoard == null) {
            codePriceKeyBoard = new PbQQCodePriceKeyBoard(mActivity, false, keyClickListener, priceEdit);
        }
        priceEdit.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    getPriceEdit(PbQQTradeOrderFragment.this).setInputType(0);
                    PbQQTradeOrderFragment fragment = PbQQTradeOrderFragment.this;
                    fragment.hideSoftInputMethod(getPriceEdit(fragment));
                    getKeyBoard(PbQQTradeOrderFragment.this).ResetKeyboard(getPriceEdit(PbQQTradeOrderFragment.this));
                    // For modes 0 to 2 setChaoYiBtn runs again so that the over-price key is
                    // enabled. This also clears autoSwitch, and mDoubleZJMode is saved and
                    // restored around the call.
                    if (getOrderModeType(PbQQTradeOrderFragment.this) >= 0
                            && getOrderModeType(PbQQTradeOrderFragment.this) <= 2) {
                        boolean doubleMode = isDoubleZJMode(PbQQTradeOrderFragment.this);
                        PbQQTradeOrderFragment current = PbQQTradeOrderFragment.this;
                        triggerChaoYiBtn(current, getOrderModeType(current));
                        setDoubleZJMode(PbQQTradeOrderFragment.this, doubleMode);
                    }
                    getKeyBoard(PbQQTradeOrderFragment.this).setOutsideTouchable(true);
                    getKeyBoard(PbQQTradeOrderFragment.this).setFocusable(false);
                    getKeyBoard(PbQQTradeOrderFragment.this)
                            .showAtLocation((View) PbQQTradeOrderFragment.this.mView.findViewById(R.id.qq_jy_frame), 81, 0, 0);
                }
                return false;
            }
        });
        amountEdit.addTextChangedListener(new TradeTextWatcher(amountEdit, null));
        amountEdit.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    getAmountEdit(PbQQTradeOrderFragment.this).setInputType(0);
                    PbQQTradeOrderFragment fragment = PbQQTradeOrderFragment.this;
                    fragment.hideSoftInputMethod(getAmountEdit(fragment));
                    // The quantity keyboard is created on the first touch and only reset onto the
                    // field afterwards.
                    if (getCountKeyBoard(PbQQTradeOrderFragment.this) == null) {
                        setCountKeyBoard(PbQQTradeOrderFragment.this,
                                new PbQHOrderCountKeyBoard("6", getOwnerActivity(PbQQTradeOrderFragment.this),
                                        getCountKeyboardListener(PbQQTradeOrderFragment.this),
                                        getAmountEdit(PbQQTradeOrderFragment.this)));
                    } else {
                        getCountKeyBoard(PbQQTradeOrderFragment.this).ResetKeyboard(getAmountEdit(PbQQTradeOrderFragment.this));
                    }
                    getCountKeyBoard(PbQQTradeOrderFragment.this).setOutsideTouchable(true);
                    getCountKeyBoard(PbQQTradeOrderFragment.this).setFocusable(false);
                    getCountKeyBoard(PbQQTradeOrderFragment.this)
                            .showAtLocation((View) PbQQTradeOrderFragment.this.mView.findViewById(R.id.qq_jy_frame), 81, 0, 0);
                }
                return false;
            }
        });
    }

    public static TextView getPriceTypeText(PbQQTradeOrderFragment fragment) {
        return fragment.priceTypeText;
    }

    /**
     * 检查是否超出涨跌停限制
     *
     * @param tradeInfo
     */
    private void checkPriceLimitAndOrder(ProfitCheckManager.PbTradeInfo tradeInfo) {

        // For limit-type modes with non-empty warning text from getLimitPriceDialogContent, the
        // user must confirm before the profit check starts, and cancel drops the order. In every
        // other case the check starts at once, and its result comes back through onCheckFinished.
        Activity activity = mActivity;
        String upDownPriceStr = PbViewTools.getLimitPriceDialogContent(currentStockRecord, tradeInfo.wtPrice, tradeInfo.MMLB);
        if (canSubmitOrder() && activity != null && !TextUtils.isEmpty(upDownPriceStr)) {
            new PbAlertDialog(mActivity).builder().
                    setCancelable(false).setCanceledOnTouchOutside(false).
                    setTitle("提示").setMsg(upDownPriceStr).setPositiveButton("确定", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ProfitCheckManager.getInstance().startPriceCheck(mPagerId, PbQQTradeOrderFragment.this, currentStockRecord, behindStock, tradeInfo);
                }
            }).setNegativeButton("取消", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            }).show();
        } else {
            ProfitCheckManager.getInstance().startPriceCheck(mPagerId, this, currentStockRecord, behindStock, tradeInfo);
        }
    }

    public static Activity getDialogActivity(PbQQTradeOrderFragment fragment) {
        return fragment.mActivity;
    }

    public static PbQqSJPopWindow getSjPopWindow(PbQQTradeOrderFragment fragment) {
        return fragment.sjPopWindow;
    }

    /**
     * Replaces any running repeat timer and calls refreshFromFragment every lastRefreshTime ms,
     * which posts updateAllData to messageHandler. A value of 0 or less starts nothing.
     */
    private void startCountdownTimer() {

        if (lastRefreshTime <= 0)
            return;

        cancelCountdownTimer();
        countdownTimer2 = new Timer();
        countdownTimer2.schedule(new TimerTask() {
            @Override
            public void run() {

                refreshFromFragment(PbQQTradeOrderFragment.this);
            }
        }, lastRefreshTime, lastRefreshTime);

    }

    public static void accessCcChoose(PbQQTradeOrderFragment fragment, int i) {
        fragment.proc_MSG_OPTION_CC_CHOOSE(i);
    }

    public static View getAddPriceView(PbQQTradeOrderFragment fragment) {
        return fragment.addPriceView;
    }

    private void stopTimer() {
        if (countdownTimer != null)
            countdownTimer.cancel();
        countdownTimer = null;
    }

    public static void accessSelfChoose(PbQQTradeOrderFragment fragment, int i) {
        fragment.proc_MSG_OPTION_SELF_CHOOSE(i);
    }

    public static View getAddAmountView(PbQQTradeOrderFragment fragment) {
        return fragment.addAmountView;
    }

    private void cancelHqRefreshTimer() {
        if (hqRefreshTimer != null) {
            hqRefreshTimer.cancel();
        }
        hqRefreshTimer = null;
    }

    public static int[] getKmslCountArray(PbQQTradeOrderFragment fragment) {
        return fragment.kmslCountArray;
    }

    public static void accessFokSelected(PbQQTradeOrderFragment fragment, boolean selected) {
        fragment.updateFokSelected(selected);
    }

    private void cancelCountdownTimer() {
        if (countdownTimer2 != null) {
            countdownTimer2.cancel();
        }
        countdownTimer2 = null;
    }

    public static void accessKjfsButtonClick(PbQQTradeOrderFragment fragment, Message message) {
        fragment.proc_MSG_ADAPTER_KJFS_BUTTON_CLICK(message);
    }

    public static int[] getRequestCodeValues(PbQQTradeOrderFragment fragment) {
        return fragment.requestCodeValues;
    }

    /**
     * Writes the last price, change rate and both limit prices of the current contract. It then
     * reloads each neighbour's quote into its record and shows that neighbour's last price.
     */
    private void refreshOptionPrices() {  //刷新当前合约等数据

        if (currentStockRecord != null) {

            String nowPrice = PbViewTools.getStringByFieldID(currentStockRecord, 5);
            String tvPriceSZFDBL = PbViewTools.getStringByFieldID(currentStockRecord, 24);
            nowPriceText.setText(nowPrice);
            changeRateText.setText(tvPriceSZFDBL);
            changeRateText.setTextColor(PbViewTools.getColorByFieldID(currentStockRecord, 5));

            limitUpPriceText.setText(PbViewTools.getStringByFieldID(currentStockRecord, 70, behindStock));
            limitUpPriceText.setTextColor(PbViewTools.getColorByFieldID(currentStockRecord, 70));
            limitDownPriceText.setText(PbViewTools.getStringByFieldID(currentStockRecord, 71, behindStock));
            limitDownPriceText.setTextColor(PbViewTools.getColorByFieldID(currentStockRecord, 71));
        }

        if (mLeftOptionPrice != null && lastStockRecord != null) {

            PbHQDataManager.getInstance().getHQData(lastStockRecord, lastStockRecord.MarketID, lastStockRecord.ContractID, lastStockRecord.GroupFlag);
            String lastPrice = PbViewTools.getStringByFieldID(lastStockRecord, 5);
            mLeftOptionPrice.setText(lastPrice);
        }

        if (mRightOptionPrice != null && nextOptionRecord != null) {

            PbHQDataManager.getInstance().getHQData(nextOptionRecord, nextOptionRecord.MarketID, nextOptionRecord.ContractID, nextOptionRecord.GroupFlag);
            String newPrice = PbViewTools.getStringByFieldID(nextOptionRecord, 5);
            mRightOptionPrice.setText(newPrice);
        }
    }

    /**
     * A tab is handled only when it differs from mViewSwitcherIndex, and isNeedSend decides
     * whether the flipper switches. Views are created on first use, except the self-selected view,
     * which is rebuilt every time. The cancel tab also redraws its list.
     */
    private void onChangeView(int mViewSwitcherIndex, boolean isNeedSend) {
        switch (mViewSwitcherIndex) {
            case 0:// 持仓
                if (this.mViewSwitcherIndex != mViewSwitcherIndex) {
                    this.mViewSwitcherIndex = mViewSwitcherIndex;

                    if (holdingView == null)
                        holdingView = new PbQqCCView(mActivity, messageHandler, holdingListMode);
                    if (isNeedSend)
                        ChangeView(mViewSwitcherIndex, holdingView);

                }
                break;
            case 1:
                if (this.mViewSwitcherIndex != mViewSwitcherIndex) {
                    this.mViewSwitcherIndex = mViewSwitcherIndex;
                    if (kcView == null) {
                        kcView = new PbQqKCView(mActivity, messageHandler);
                    }
                    if (isNeedSend)
                        ChangeView(mViewSwitcherIndex, kcView);
                    updateKC();

                }
                break;
            case 2:// 五档
                if (this.mViewSwitcherIndex != mViewSwitcherIndex) {
                    this.mViewSwitcherIndex = mViewSwitcherIndex;
                    if (trendView == null) {
                        trendView = new PbQqTrendFiveView(mActivity, messageHandler);
                    }
                    // If the frame is at least 200 dp tall, the five-level view is fixed at 200
                    // dp. Before layout getHeight returns 0, so the size is left alone. Example:
                    // 660 px at density 3 is 220 dp, so the view gets 600 px.
                    View mWaipanFrame = mView.findViewById(R.id.pb_hq_detail_qhxh_news_framelayout);
                    mWaipanFrame.getLayoutParams();
                    int frameHeight = mWaipanFrame.getHeight();
                    // 高度足够时五档固定为200dp
                    if (px2dip(mActivity, frameHeight) >= 200) {
                        int fivecgfenHeight = dip2px(mActivity, 200.0F);
                        viewFlipper.setMeasureAllChildren(true);
                        if (trendView.getLayoutParams() == null) {
                            trendView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, fivecgfenHeight));
                        } else {
                            trendView.getLayoutParams().height = fivecgfenHeight;
                        }
                    }
                    updateTrendView();
                    if (isNeedSend)
                        ChangeView(mViewSwitcherIndex, trendView);
                }
                break;
            case 3:// 分时
                if (this.mViewSwitcherIndex != mViewSwitcherIndex) {
                    this.mViewSwitcherIndex = mViewSwitcherIndex;
                    if (trendFrame == null) {
                        trendFrame = new PbFFTrendFrameForQQTrade(mActivity, getIPTrendData(), getBiaodiIPTrendData());
                    }
                    trendFrame.updateData();
                    if (isNeedSend) {
                        ChangeView(mViewSwitcherIndex, trendFrame);
                    }

                    // The trend tab also asks for fresh trend data.
                    requestTrendSlot0();
                }
                break;
            case 4:// 自选
                if (this.mViewSwitcherIndex != mViewSwitcherIndex) {
                    this.mViewSwitcherIndex = mViewSwitcherIndex;
                    selfView = new PbQqSelfView(mActivity, messageHandler);
                    selfView.updateData();
                    if (isNeedSend)
                        ChangeView(mViewSwitcherIndex, selfView);
                }
                break;
        }
    }

    public static void accessQbpcButtonClick(PbQQTradeOrderFragment fragment, Message message) {
        fragment.proc_MSG_ADAPTER_QBPC_BUTTON_CLICK(message);
    }

    public static boolean isFourButtonMode(PbQQTradeOrderFragment fragment) {
        return fragment.fourButtonMode;
    }

    /**
     * Each neighbour's name is shown from the character after the first 购 or 沽, chosen by OptionCP
     * 0 or 1. Without that character indexOf gives -1 and the whole name stays. The index checks,
     * not only the null checks, decide whether a neighbour is shown, so a record left from an
     * earlier position is hidden.
     */
    private void updateOptionLabels() {

        if (lastStockRecord != null && refreshCounter - 1 >= 0 && refreshCounter - 1 < codeInfoList.size()) {
            String title = lastStockRecord.ContractName;
            byte optionLr = lastStockRecord.OptionRecord.OptionCP;
            if (optionLr == 0) {

                title = title.substring(title.indexOf("购") + 1);
            } else if (optionLr == 1) {

                title = title.substring(title.indexOf("沽") + 1);
            }
            mLeftOptionName.setText(title);
            String price = PbViewTools.getStringByFieldID(lastStockRecord, 5);
            mLeftOptionPrice.setText(price);
        } else {
            mLeftOptionName.setText("--");
            mLeftOptionPrice.setText("--");
        }

        if (nextOptionRecord != null && refreshCounter + 1 > 0 && refreshCounter + 1 < codeInfoList.size()) {
            String title = nextOptionRecord.ContractName;
            byte optionLr = nextOptionRecord.OptionRecord.OptionCP;
            if (optionLr == 0) {
                title = title.substring(title.indexOf("购") + 1);
            } else if (optionLr == 1) {
                title = title.substring(title.indexOf("沽") + 1);
            }
            mRightOptionName.setText(title);
            String newPrice = PbViewTools.getStringByFieldID(nextOptionRecord, 5);
            mRightOptionPrice.setText(newPrice);
        } else {
            mRightOptionName.setText("--");
            mRightOptionPrice.setText("--");
        }

        // 按当前位置设置左右切换控件是否可用
        if (currentCodeInfo == null) {
            leftOptionLayout.setEnabled(false);
            leftOptionLayout.setClickable(false);
            rightOptionLayout.setEnabled(false);
            rightOptionLayout.setClickable(false);
            leftArrow.setEnabled(false);
            rightArrow.setEnabled(false);
        } else if (refreshCounter <= 0) {
            leftOptionLayout.setEnabled(false);
            leftOptionLayout.setClickable(false);
            rightOptionLayout.setEnabled(true);
            rightOptionLayout.setClickable(true);
            leftArrow.setEnabled(false);
            rightArrow.setEnabled(true);
        } else if (refreshCounter < codeInfoList.size() - 1) {
            leftOptionLayout.setEnabled(true);
            leftOptionLayout.setClickable(true);
            rightOptionLayout.setEnabled(true);
            rightOptionLayout.setClickable(true);
            leftArrow.setEnabled(true);
            rightArrow.setEnabled(true);
        } else {
            leftOptionLayout.setEnabled(true);
            leftOptionLayout.setClickable(true);
            rightOptionLayout.setEnabled(false);
            rightOptionLayout.setClickable(false);
            leftArrow.setEnabled(true);
            rightArrow.setEnabled(false);
        }

    }
    public RelativeLayout headerLayout;
    public boolean isFirstLoad = true;
    public int[] countValues = new int[4];


    /**
     * Cancels one row of the cancel list; positions past the end are ignored. With the confirm
     * preference off, the cancel goes out at once. Otherwise a dialog lists number, date, status,
     * name, price and remaining quantity from parseTradeRecord.
     */
    private void proc_MSG_ADAPTER_KC_CD_CLICK(int position) {
        PbTradeData tradeData = PbJYDataManager.getInstance().getCurrentTradeData();
        ArrayList records = tradeData.GetDRWT_CD();
        if (position >= records.size())
            return;
        JSONObject json = (JSONObject) records.get(position);
        if (json == null) {
            return;
        }
        final PbTradeLocalRecord record = parseTradeRecord(json);

        if (alertDialog != null) {
            alertDialog.dismiss();
        } else {
            alertDialog = new PbAlertDialog(getActivity()).builder();
        }
        alertDialog.clear();
        boolean cdXdcdfs_qh = PbPreferenceEngine.getInstance().getBoolean(
                "MySettingConfig", "Is_XDCDFS_Set_QQ", true);
        if (!cdXdcdfs_qh) {
            // The returned request id goes into slot 12 of requestCodeValues. The confirm path below
            // stores it in the same slot.
            requestCodeValues[12] = PbJYDataManager.getInstance().Request_WTCD(
                    -1, accountId, accountId2, record.mWTBH, record.mWTSHJ,
                    record.mGDZH, record.mMarketCode, record.mStockCode,
                    record.mXWH, record.mXDXW, record.mKZZD);
            showProgress();
        } else {
            ArrayList<String> list = new ArrayList<>();
            list.add("委托编号:");
            list.add(record.mWTBH);
            list.add("委托日期:");
            list.add(record.mWTSHJ);
            list.add("委托状态:");
            list.add(record.mWTZTMC);
            list.add("合约名称:");
            list.add(record.mStockMC);
            list.add("委托价格:");
            list.add(record.mWTPrice);
            list.add("撤单数量:");
            list.add(record.mWTSL);
            alertDialog.setTitle("撤单确认").setSelfDefinedTenTxt(list)
                    .setCancelable(false)
                    .setCanceledOnTouchOutside(false)
                    .setPositiveButton("确认", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            int[] requestIds = getRequestCodes(PbQQTradeOrderFragment.this);
                            requestIds[12] = PbJYDataManager.getInstance().Request_WTCD(
                                    -1, getAccountId(PbQQTradeOrderFragment.this),getBranchId(PbQQTradeOrderFragment.this), record.mWTBH, record.mWTSHJ,
                                    record.mGDZH, record.mMarketCode, record.mStockCode,
                                    record.mXWH, record.mXDXW, record.mKZZD);
                            getAlertDialog(PbQQTradeOrderFragment.this).reSetSelfDefinedTenTxt();
                            showProgress();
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

    /**
     * 快捷反手
     */
    private void proc_MSG_ADAPTER_KJFS_BUTTON_CLICK(Message msg) {
        // Quick reverse from a holdings row. Outside covered mode, function 106 is restored, the
        // buttons are re-enabled and the totals recomputed before the row is read.
        if (!bdActive || defaultFuncId != 102) {
            defaultFuncId = 106;
            this.btnBuyOpen.setEnabled(true);
            this.btnSellOpen.setEnabled(true);
            this.addPriceButton.setEnabled(true);
            this.btnSellClose.setEnabled(true);
            this.addAmountButton.setEnabled(true);
            this.sell2PingButton.setEnabled(true);
            updateVolumeTotals();
        }

        int position = msg.arg1;
        if (holdStockJson == null) {
            return;
        }
        JSONArray dataArray = (JSONArray) this.holdStockJson.get("data");
        //持仓某条数据
        if (position >= dataArray.size()) {
            return;
        }
        JSONObject holdData = (JSONObject) dataArray.get(position);

        mTradeRecordQBPC.clear();
        mTradeRecordKJFS.clear();
        String bdString = holdData.getAsString("125");
        char ch = 'Y';
        if (TextUtils.isEmpty(bdString) == false) {
            ch = bdString.charAt(0);
        } else {
            ch = '0';
        }

        // Only the close leg carries the covered flag, read from field 125 of the row. Example:
        // field 112 "0" gives both legs side '1', the close leg with flag '1' and the open leg
        // with '0'; any other field 112 gives side '0' to both legs.
        boolean isBD = (ch == '1');
        if (isBD) {
            mTradeRecordQBPC.mBDFlag = 1;
        } else {
            mTradeRecordQBPC.mBDFlag = 0;
        }
        float priceNumber = PbSTD.StringToValue(holdData.getAsString("112"));
        boolean iszero = (priceNumber > 0);

        String qcName = holdData.getAsString("64");
        String wtPrice = holdData.getAsString("136");
        String qcCode = holdData.getAsString("63");
        String marketCode = holdData.getAsString("54");
        String canUseVolume = getVolumeText(holdData);

        String numberText = String.format("%s        均价：%s    %s张", qcName, wtPrice, canUseVolume);

        JSONArray array1 = (JSONArray) this.holdStockJson.get("data");
        JSONObject object1 = (JSONObject) array1.get(position);
        String stockCode = object1.getAsString("63");
        String marketString = object1.getAsString("54");

        mTradeRecordQBPC.mMarketCode = mTradeRecordKJFS.mMarketCode = marketString;
        mTradeRecordQBPC.mStockCode = mTradeRecordKJFS.mStockCode = stockCode;

        String mmlbStr = object1.getAsString("112");
        if (mmlbStr.charAt(0) == '0') {
            mTradeRecordQBPC.mMMLB = '1';
        } else {
            mTradeRecordQBPC.mMMLB = '0';
        }

        //反手买卖方向的改变
        if (mTradeRecordQBPC.mMMLB == '0') {
            mTradeRecordKJFS.mMMLB = '0';
        } else if (mTradeRecordQBPC.mMMLB == '1') {
            mTradeRecordKJFS.mMMLB = '1';
        }
        int marketID = PbTradeData.GetHQMarketFromTradeMarket(marketString, stockCode);


        PbStockRecord hqRecord = new PbStockRecord();
        PbHQDataManager.getInstance().getHQData(hqRecord, (short) marketID, stockCode, 0);
        // Both prices use the quick-reverse preference type, each for its own side. Both legs use
        // the row's available quantity from computeRemainingQty.
        int KJFSType = PbPreferenceEngine.getInstance().getInt(
                "MySettingConfig", "DefaultKJFSMode_QQ", 0);


        String qbJgText = getOrderPriceText(KJFSType, hqRecord, mTradeRecordQBPC.mMMLB, false);
        String kjJgText = getOrderPriceText(KJFSType, hqRecord, mTradeRecordKJFS.mMMLB, false);
        mTradeRecordQBPC.mWTPrice = qbJgText;
        mTradeRecordKJFS.mWTPrice = kjJgText;
        mTradeRecordQBPC.mWTSL = canUseVolume;
        mTradeRecordKJFS.mWTSL = canUseVolume;
        mTradeRecordQBPC.mKPBZ = '1';
        mTradeRecordKJFS.mKPBZ = '0';

        String gdzh = PbJYDataManager.getInstance().getCurrentTradeData().GetGDZHFromMarket(marketString, object1.getAsString("119"));
        String xwh = PbJYDataManager.getInstance().getCurrentTradeData().GetXWHFromMarket(marketString);
        mTradeRecordQBPC.mGDZH = gdzh;
        mTradeRecordQBPC.mXWH = xwh;
        mTradeRecordQBPC.mSJType = '0';
        mTradeRecordQBPC.contractName = qcName;

        mTradeRecordKJFS.mGDZH = gdzh;
        mTradeRecordKJFS.mXWH = xwh;
        mTradeRecordKJFS.mSJType = '0';
        mTradeRecordKJFS.contractName = qcName;

        ProfitCheckManager profitCheckManager = ProfitCheckManager.getInstance();
        // Only the close leg goes through the price check. checkNextAction 2 makes onCheckFinished
        // open the quick-reverse confirmation.
        ProfitCheckManager.PbTradeInfo tradeInfo = profitCheckManager.createTradeInfo();


        tradeInfo.wtVolume =  mTradeRecordQBPC.mWTSL;
        tradeInfo.averagePrice = getMatchedPriceString();
        tradeInfo.wtPrice =  mTradeRecordQBPC.mWTPrice;
        tradeInfo.BDFlag =  mTradeRecordQBPC.mBDFlag;
        tradeInfo.KPBZ =  mTradeRecordQBPC.mKPBZ;
        tradeInfo.MMLB = mTradeRecordQBPC.mMMLB;
        tradeInfo.sjType =  mTradeRecordQBPC.mSJType;
        checkNextAction = 2;
        checkPriceLimitAndOrder(tradeInfo);
    }


    /*
     * 点击全零持仓中的-全仓平仓
     */
    private void proc_MSG_ADAPTER_QBPC_BUTTON_CLICK(Message msg) {
        // Full close of a holdings row at its available quantity. Field 112 "0" gives side '1'.
        // Any other value gives side '0' and copies the covered flag from field 125. The price
        // uses the full-close preference type, and checkNextAction 1 makes onCheckFinished show
        // the full-close confirmation.
        int position = msg.arg1;
        if (holdStockJson == null) {
            return;
        }
        JSONArray dataArray = (JSONArray) this.holdStockJson.get("data");
        //持仓某条数据
        if (position >= dataArray.size()) {
            return;
        }
        JSONObject holdData = (JSONObject) dataArray.get(position);

        String bdString = holdData.getAsString("125");

        char ch = 'Y';
        if (TextUtils.isEmpty(bdString) == false) {
            ch = bdString.charAt(0);
        } else {
            ch = '0';
        }

        boolean isBD = (ch == '1');
        float priceNumber = PbSTD.StringToValue(holdData.getAsString("112"));
        boolean iszero = (priceNumber == 0);

        String qcName = holdData.getAsString("64");
        String wtPrice = holdData.getAsString("136");
        String qcCode = holdData.getAsString("63");
        String marketCode = holdData.getAsString("54");
        String canUseVolume = getVolumeText(holdData);

        String numberText = String.format("%s        均价：%s    %s张", qcName, wtPrice, canUseVolume);

        mTradeRecordQBPC.clear();
        JSONArray array1 = (JSONArray) this.holdStockJson.get("data");
        JSONObject object1 = (JSONObject) array1.get(position);
        String stockCode = object1.getAsString("63");
        String marketString = object1.getAsString("54");
        mTradeRecordQBPC.mMarketCode = marketString;
        mTradeRecordQBPC.mStockCode = stockCode;


        String mmlbStr = object1.getAsString("112");
        if (mmlbStr.charAt(0) == '0') {
            mTradeRecordQBPC.mMMLB = '1';
        } else {
            mTradeRecordQBPC.mMMLB = '0';

            String bdString2 = object1.getAsString("125");
            char ch2 = 'Y';
            if (TextUtils.isEmpty(bdString2) == false) {
                ch2 = bdString2.charAt(0);
            } else {
                ch2 = '0';
            }

            boolean isBD2 = (ch2 == '1');
            if (isBD2) {
                mTradeRecordQBPC.mBDFlag = 1;
            } else {
                mTradeRecordQBPC.mBDFlag = 0;
            }

        }

        int marketID = PbTradeData.GetHQMarketFromTradeMarket(marketString, stockCode);


        PbStockRecord hqRecord = new PbStockRecord();
        PbHQDataManager.getInstance().getHQData(hqRecord, (short) marketID, qcCode, 0);

        int quanPingType = PbPreferenceEngine.getInstance().getInt(
                "MySettingConfig",  "DefaultQuanPingMode_QQ", 0);

        String jgText = getOrderPriceText(quanPingType, hqRecord, mTradeRecordQBPC.mMMLB, true);
        mTradeRecordQBPC.mWTPrice = jgText;
        mTradeRecordQBPC.mWTSL = canUseVolume;
        mTradeRecordQBPC.mKPBZ = '1';

        if (mTradeRecordQBPC.mBDFlag == 1) {
            jgText = jgText + " " + "备兑";
        }

        String gdzh = PbJYDataManager.getInstance().getCurrentTradeData().GetGDZHFromMarket(marketString, object1.getAsString("119"));
        String xwh = PbJYDataManager.getInstance().getCurrentTradeData().GetXWHFromMarket(marketString);
        mTradeRecordQBPC.mGDZH = gdzh;
        mTradeRecordQBPC.mXWH = xwh;
        mTradeRecordQBPC.mSJType = '0';
        mTradeRecordQBPC.contractName = qcName;

        ProfitCheckManager profitCheckManager = ProfitCheckManager.getInstance();
        ProfitCheckManager.PbTradeInfo tradeInfo = profitCheckManager.createTradeInfo();

        tradeInfo.wtVolume =  mTradeRecordQBPC.mWTSL;

        tradeInfo.averagePrice = getMatchedPriceString();
        tradeInfo.wtPrice =  mTradeRecordQBPC.mWTPrice;
        tradeInfo.BDFlag =  mTradeRecordQBPC.mBDFlag;
        tradeInfo.KPBZ =  mTradeRecordQBPC.mKPBZ;
        tradeInfo.MMLB = mTradeRecordQBPC.mMMLB;
        tradeInfo.sjType =  mTradeRecordQBPC.mSJType;

        checkNextAction = 1;

        checkPriceLimitAndOrder(tradeInfo);

    }


    /**
     * 选中的期权的按钮的点击的点击事件
     */
    private void proc_MSG_OPTION_CC_CHOOSE(int position) {
        // Makes the chosen holdings row the current option when its quote is found. It reloads the
        // page with the row's field 137 text, re-subscribes, and sets the covered box from field
        // 125. The reload has just unchecked the box, so setChecked(true) for a covered row runs
        // bdCheckedListener.
        JSONArray array = (JSONArray) this.holdStockJson.get("data");
        if (array == null) {
            return;
        }
        if (position > array.size() - 1) {
            return;
        }

        if (checkedIndex != position) {
            checkedIndex = position;
        }

        final JSONObject json = (JSONObject) array.get(position);

        //获取marketcode 和contactCode
        String marketcode = json.getAsString("54");
        String contractcode = json.getAsString("63");
        StringBuffer code = new StringBuffer();
        short marketid = (short) PbTradeData.GetHQMarketAndCodeFromTradeMarketAndCode(marketcode, contractcode, code, null);
        String contractCode = code.toString();
        PbStockRecord stockRecord = new PbStockRecord();
        boolean success = PbHQDataManager.getInstance().getHQData(stockRecord,
                marketid, contractCode, 0);

        if (success) {
            PbCodeInfo codeInfo = new PbCodeInfo();

            codeInfo.ContractID = stockRecord.ContractID;
            codeInfo.MarketID = stockRecord.MarketID;
            codeInfo.GroupFlag = stockRecord.GroupFlag;
            codeInfo.ContractName = stockRecord.ContractName;
            PbGlobalData.getInstance().setCurrentOption(codeInfo);
        }

        //修改当前合约的显示

        updateTradeOrderOptionData(json.getAsString("137"));
        //发起主推
        requestHQPushData();

        //根据持仓的备兑标识切换备兑状态
        String bdString = json.getAsString("125");
        float bdNumber = PbSTD.StringToValue(bdString);

        bdActive = (bdNumber == 1.0f) ? true : false;
        bdCheckBox.setChecked(bdActive);

    }

    /**
     * 选择自选期权合约
     */
    private void proc_MSG_OPTION_SELF_CHOOSE(int position) {
        // position indexes the self-selected list after entries without a name-table item and
        // non-option entries are dropped. checkedIndex is reset so findMatchingRecordQty can
        // search, and a result of "0" is passed on as an empty string.
        checkedIndex = -1;
        ArrayList<PbCodeInfo> list = PbNewSelfDataManager.getInstance()
                .getAllSelfStockList();
        ArrayList<PbCodeInfo> qqTemp = new ArrayList<PbCodeInfo>();
        checkedIndex = -1;
        for (int i = 0; i < list.size(); i++) {
            PbCodeInfo codeInfo = list.get(i);
            PbNameTableItem nameTable = PbHQDataManager.getInstance()
                    .getNameTableItem(codeInfo.MarketID, codeInfo.ContractID);
            if (nameTable == null) {
                continue;
            }

            boolean isQq = PbDataTools.isStockQiQuan(nameTable.MarketID);
            if (nameTable == null || !isQq) {
                continue;
            }
            qqTemp.add(codeInfo);
        }
        if (position < qqTemp.size()) {// 若点击项未超过自选期权列表长度
            PbCodeInfo codeInfo = qqTemp.get(position);
            PbGlobalData.getInstance().setCurrentOption(codeInfo);
            currentCodeInfo = PbGlobalData.getInstance().getCurrentOption();


            JSONArray array = (JSONArray) this.holdStockJson.get("data");
            if (array == null) {
                array = new JSONArray();
            }

            String optionValue = getOptionValue(array, codeInfo);

            if (optionValue.equalsIgnoreCase("0")) {
                optionValue = "";
            }
            updateTradeOrderOptionData(optionValue);
            requestHQPushData();
        }
    }

    /**
     * px转dp
     *
     * @param context
     * @param pxValue
     * @return
     */
    public static int px2dip(Context context, float pxValue) {
        // Example: 660 px at density 3 gives 220.5 before the cast, so 220.
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (pxValue / scale + 0.5f);
    }

    /**
     * Shows the buy-open count (slot 0) and the sell-open count (slot 2). A negative count leaves
     * its label unchanged, and a "----" price for that side shows 0.
     */
    private void showQuoteCounts(int[] counts) {
        if (!hasQuoteData) {
            return;
        }
        String priceBuy = getOrderPriceByType('0');
        String priceSell = getOrderPriceByType('1');

        if (counts[0] >= 0) {
            String number = String.valueOf(counts[0]);
            if (priceBuy.equalsIgnoreCase("----")) {
                buyCountText.setText("0");
            } else {
                buyCountText.setText(number);
            }
        }
        if (counts[2] >= 0) {
            String number = String.valueOf(counts[2]);
            if (priceSell.equalsIgnoreCase("----")) {
                maxSellAmountText.setText("0");
            } else {
                maxSellAmountText.setText(number);
            }
        }

    }

    public static boolean setPriceEditable(PbQQTradeOrderFragment fragment,
                                           boolean isPriceEditable) {
        fragment.isPriceEditable = isPriceEditable;
        return fragment.isPriceEditable;
    }

    public static Activity getParentActivity(PbQQTradeOrderFragment fragment) {
        return fragment.mActivity;
    }

    public static void showConfirmMessage(PbQQTradeOrderFragment fragment, String message) {
        fragment.showConfirmDlg(message);
    }

    /**
     * Only the rows matching the current quote record's market and contract are counted. With
     * bdActive, covered rows whose field 112 is non-zero go into buyPingTotal, and sellPingTotal stays 0.
     * Otherwise covered rows are skipped, rows whose field 112 is zero go into sellPingTotal, and the rest
     * go into buyPingTotal. Example: uncovered rows with 112=0 and volume 3, and 112=1 and volume 5, show
     * 5 and 3.
     */
    private void updateVolumeTotals() {
        if (holdStockJson == null || currentStockRecord == null)
            return;
        JSONArray array = (JSONArray) this.holdStockJson.get("data");
        if (array == null) {
            return;
        }
        int buyPingTotal = 0;
        int sellPingTotal = 0;
        for (int i = 0; i < array.size(); i++) {
            JSONObject json = (JSONObject) array.get(i);

            //获取marketcode 和contactCode
            String marketcode = json.getAsString("54");
            String contractcode = json.getAsString("63");
            StringBuffer code = new StringBuffer();
            short marketid = (short) PbTradeData.GetHQMarketAndCodeFromTradeMarketAndCode(marketcode, contractcode, code, null);
            String contractCode = code.toString();
            PbHQRecord hqRecord = currentStockRecord.HQRecord;

            if (hqRecord != null && hqRecord.MarketID == marketid && hqRecord.ContractID.equalsIgnoreCase(contractCode) == true) {
                float priceDirection = PbSTD.StringToValue(json.getAsString("112"));
                float bdNumber = PbSTD.StringToValue(json.getAsString("125"));

                boolean iszero = (priceDirection == 0);
                boolean isBD = (bdNumber == 1);
                String canUseVolume = getVolumeText(json);

                if (bdActive) {
                    if (!iszero && isBD) {
                        buyPingTotal += PbSTD.StringToInt(canUseVolume);
                    }
                } else {
                    if (isBD) {
                        continue;
                    }
                    if (iszero) {
                        sellPingTotal += PbSTD.StringToInt(canUseVolume);
                    } else {
                        buyPingTotal += PbSTD.StringToInt(canUseVolume);
                    }
                }
            }
        }
         maxBuyPingAmountText.setText("" + buyPingTotal);
         maxSellPingAmountText.setText("" + sellPingTotal);

        // The totals also decide which sell buttons are enabled, through updateButtonsEnabled.
        showVolumeTotals(buyPingTotal, sellPingTotal);
    }
    public PbAlertDialog confirmDialog;


    /**
     * Subscribes to quotes for the current contract, its neighbours, every held contract and every
     * self-selected option. Held and self-selected entries already in the list are skipped. The
     * request has the form {"1": [{"2": market, "3": code}, ...]}, and its number goes to slot 1.
     */
    private void requestHQPushData() {
        ArrayList<PbCodeInfo> codeList = new ArrayList<PbCodeInfo>();
        if (currentCodeInfo != null) {
            codeList.add(currentCodeInfo);
        }

        if (lastStockRecord != null) {
            PbCodeInfo info = new PbCodeInfo(lastStockRecord.MarketID, lastStockRecord.ContractID);
            codeList.add(info);
        }

        if (nextOptionRecord != null) {
            PbCodeInfo info = new PbCodeInfo(nextOptionRecord.MarketID, nextOptionRecord.ContractID);
            codeList.add(info);
        }

        HashMap data = PbJYDataManager.getInstance().getCurrentTradeData().GetHoldStock();
        if (null != data) {
            JSONArray holdData = (JSONArray) data.get("data");
            if (holdData != null) {
                int size = holdData.size();
                for (int i = 0; i < size; i++) {
                    JSONObject obj = (JSONObject) holdData.get(i);
                    String marketID = obj.getAsString("54");
                    String codeID = obj.getAsString("63");
                    StringBuffer hqInfo = new StringBuffer();
                    int hqMarketId = PbTradeData.GetHQMarketAndCodeFromTradeMarketAndCode(marketID, codeID, hqInfo, null);

                    boolean needAdd = true;
                    for (int codeIndex = 0; codeIndex < codeList.size(); codeIndex++) {
                        if (hqMarketId == codeList.get(codeIndex).MarketID && hqInfo.toString().equalsIgnoreCase(codeList.get(codeIndex).ContractID)) {
                            needAdd = false;
                            break;
                        }
                    }
                    if (needAdd) {
                        PbCodeInfo hqCode = new PbCodeInfo((short) hqMarketId, hqInfo.toString());
                        codeList.add(hqCode);
                    }
                }
            }
        }

        ArrayList<PbCodeInfo> selfcodeList = PbNewSelfDataManager.getInstance().getAllSelfStockList();
        if (selfcodeList != null) {
            for (int i = 0; i < selfcodeList.size(); ++i) {
                PbCodeInfo stock = selfcodeList.get(i);
                String contractID = stock.ContractID;
                short marketID = stock.MarketID;
                boolean isOption = PbDataTools.isStockQiQuan(marketID);
                if (isOption) {
                    boolean needAdd = true;
                    for (int codeIndex = 0; codeIndex < codeList.size(); codeIndex++) {
                        if (marketID == codeList.get(codeIndex).MarketID && contractID.equalsIgnoreCase(codeList.get(codeIndex).ContractID)) {
                            needAdd = false;
                            break;
                        }
                    }
                    if (needAdd) {
                        codeList.add(stock);
                    }
                }
            }
        }

        PbJSONArray codeArray = new PbJSONArray();
        for (int i = 0; i < codeList.size(); i++) {
            PbCodeInfo codeInfo = codeList.get(i);
            PbJSONObject itemJson = new PbJSONObject();
            itemJson.put("2", PbSTD.IntToString(codeInfo.MarketID), false);
            itemJson.put("3", codeInfo.ContractID, false);
            codeArray.add(itemJson.getString());
        }

        PbJSONObject subJson =new PbJSONObject();
        subJson.put("1", codeArray.getString(), true);
        String szSubJson = subJson.toJSONString();
        int ret = PbHQController.getInstance().HQSubscribe(accountId,accountId2,0, szSubJson);
        requestCodes[1] = ret;
    }

    /**
     * Entry point of every order button. The mode sets the two flags, the price for that side is
     * cached in cachedPriceText, and the mode is stored in maxCount so onCheckFinished can pass it
     * to placeOrder. Example: Btn_WT_SellOpen gives buy/sell '1' and open/close '0'.
     */
    private void requestWTClick(int mode) {
        if (currentStockRecord == null) {
            return;
        }

        // Outside covered mode, function 106 is restored, the buttons are re-enabled and the close
        // totals recomputed.
        if (!bdActive || defaultFuncId != 102) {
            defaultFuncId = 106;
            btnBuyOpen.setEnabled(true);
            btnSellOpen.setEnabled(true);

            addPriceButton.setEnabled(true);
            btnSellClose.setEnabled(true);
            addAmountButton.setEnabled(true);
            sell2PingButton.setEnabled(true);

            updateVolumeTotals();
        }

        priceEdit.getText().toString().isEmpty();
        String qty = amountEdit.getText().toString();

        switch (mode) {
            case Btn_WT_BuyOpen:
            case Btn_WT_Buy2Open:
                buySellFlag = '0';
                currentMMLB = '0';
                break;
            case Btn_WT_SellClose:
            case Btn_WT_Sell2Ping:
                buySellFlag = '1';
                currentMMLB = '1';
                break;
            case Btn_WT_SellOpen:
                buySellFlag = '1';
                currentMMLB = '0';
                break;
            case Btn_WT_BuyClose:
                buySellFlag = '0';
                currentMMLB = '1';
                break;
        }

        cachedPriceText = getOrderPriceByType(buySellFlag);
        maxCount = mode;
        ProfitCheckManager.PbTradeInfo tradeInfo = ProfitCheckManager.getInstance().createTradeInfo();
        tradeInfo.wtVolume = qty;
        tradeInfo.averagePrice = getMatchedPriceString();
        tradeInfo.wtPrice = cachedPriceText;
        tradeInfo.BDFlag = bdActive ? 1 : 0;
        tradeInfo.KPBZ = currentMMLB;
        tradeInfo.MMLB = buySellFlag;
        tradeInfo.sjType = getOrderTypeCode();

        checkNextAction = 0;
        checkPriceLimitAndOrder(tradeInfo);
    }

    /**
     * List query with function number 6103 for this page's ids.
     */
    private void requestXQWT() {
        PbJYDataManager.getInstance().Request_ListQuery(6103, accountId, accountId2, -1, null);
    }

    /**
     * Money query; its 6012 reply reloads the money labels.
     */
    private void requestZJ() {
        PbJYDataManager.getInstance().Request_Money(-1, accountId, accountId2, "", "");
    }

    private void resetKeyBoard() {
        if (countKeyBoard != null) {
            countKeyBoard.ResetKeyboard(amountEdit);
        }
    }

    public static boolean isAutoSwitch(PbQQTradeOrderFragment fragment) {
        return fragment.autoSwitch;
    }

    /**
     * Requires a price and a positive quantity, then recomputes the flags and price for the mode
     * and builds the confirmation text. Market-type modes show their mode name instead of a price,
     * and the covered flag adds a suffix.
     */
    private void placeOrder(int mode) {
        if (priceEdit.getText().toString().isEmpty()) {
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

        String qty = amountEdit.getText().toString();

        if (TextUtils.isEmpty(qty) || PbSTD.StringToInt(qty) <= 0) {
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

        String dialogTitle = "";
        String tradeLabel = "";
        switch (mode) {
            case Btn_WT_BuyOpen:
            case Btn_WT_Buy2Open:
                buySellFlag = '0';
                currentMMLB = '0';
                dialogTitle = "确认买入开仓";
                tradeLabel = "买入开仓";
                break;
            case Btn_WT_SellClose:
            case Btn_WT_Sell2Ping:
                buySellFlag = '1';
                currentMMLB = '1';
                dialogTitle = "确认卖出平仓";
                tradeLabel = "卖出平仓";
                break;
            case Btn_WT_SellOpen:
                buySellFlag = '1';
                currentMMLB = '0';
                dialogTitle = "确认卖出开仓";
                tradeLabel = "卖出开仓";
                break;
            case Btn_WT_BuyClose:
                buySellFlag = '0';
                currentMMLB = '1';
                dialogTitle = "确认买入平仓";
                tradeLabel = "买入平仓";
                break;
        }

        String priceText = getOrderPriceByType(buySellFlag);
        cachedPriceText = priceText;

        String orderTypeText = "";
        if (orderModeType == 5) {
            orderTypeText = "市价剩余转限价";
        } else if (orderModeType == 6) {
            orderTypeText = "市价剩余撤销";
        } else if (orderModeType == 7) {
            orderTypeText = "全额成交或撤销";
        } else if (orderModeType == 15) {
            orderTypeText = "对手方最优";
        } else if (orderModeType == 16) {
            orderTypeText = "本方最优";
        } else if (orderModeType == 17) {
            orderTypeText = "即时成交剩余撤销";
        } else if (orderModeType == 18) {
            orderTypeText = "最优五档即时成交";
        } else if (orderModeType == 19) {
            orderTypeText = "全额成交或撤销";
        } else {
            orderTypeText = mbFok ? String.format("限价%s FOK", priceText) : priceText;
        }

        if (bdActive) {
            orderTypeText = orderTypeText + " 备兑";
        }

        // Margin is only shown for opening a non-covered short position
        String collateral = null;
        // Example: a unit margin of 3000.5 and quantity 2 show "6001.00".
        if (mode == Btn_WT_SellOpen && !bdActive) {
            updatePriceStep();
            float value = priceStep * PbSTD.StringToValue(qty);
            collateral = String.format("%.2f", value);
        }

        // With the confirm preference off, the order goes out without a dialog.
        boolean showConfirm = PbPreferenceEngine.getInstance().getBoolean("MySettingConfig", "Is_XDCDFS_Set_QQ", true);
        if (!showConfirm) {
            submitOrder();
        } else {
            int daysToExpiry = PbViewTools.getDaysDruationFromToday(PbHQDataManager.getInstance()
                    .getMarketTradeDate(currentStockRecord.MarketID), currentStockRecord.OptionRecord.StrikeDate);
            if (alertDialog != null) {
                alertDialog.dismiss();
            } else {
                alertDialog = new PbAlertDialog(getActivity()).builder();
            }
            alertDialog.clear();
            // Opening orders with codes 100 and 102 within 0 to 7 days of the option's StrikeDate
            // also get a red warning line.
            if ((daysToExpiry >= 0) && (daysToExpiry <= 7) && (Btn_WT_BuyOpen == mode || Btn_WT_SellOpen == mode)) {
                alertDialog.setTitle("委托确认")
                        .setMsg1(String.format("该合约剩余%d天到期！", daysToExpiry), 0xffd42626)
                        .setOptionInfo(currentStockRecord.ContractName, currentStockRecord.OptionRecord.ContractID, orderTypeText, qty, tradeLabel)
                        .setOptionBZJ(collateral)
                        .setCancelable(false).setCanceledOnTouchOutside(false)
                        .setPositiveButton(dialogTitle, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                PbQQTradeOrderFragment.confirmOrder(PbQQTradeOrderFragment.this);
                            }
                        })
                        .setNegativeButton("取消", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                            }
                        }).show();
            } else {
                alertDialog.setTitle("委托确认").setOptionInfo(currentStockRecord.ContractName, currentStockRecord.OptionRecord.ContractID, orderTypeText, qty, tradeLabel)
                        .setOptionBZJ(collateral)
                        .setCancelable(false).setCanceledOnTouchOutside(false)
                        .setPositiveButton(dialogTitle, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                PbQQTradeOrderFragment.confirmOrder(PbQQTradeOrderFragment.this);
                            }
                        })
                        .setNegativeButton("取消", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                            }
                        }).show();
            }
        }
    }

    /**
     * In the four-button panel the sell buttons follow the two counts. In the two-button panel only
     * the sell-close button follows the second count.
     */
    private void updateButtonsEnabled(int buyPingTotal, int sellPingTotal) {
        int fourButtonPanelVisibility = fourButtonPanel.getVisibility();
        if (fourButtonPanelVisibility == View.VISIBLE) {
            btnSellOpen.setEnabled(buyPingTotal > 0);
            btnSellClose.setEnabled(sellPingTotal > 0);
        } else {
            if (twoButtonPanel.getVisibility() == View.VISIBLE) {
                sell2PingButton.setEnabled(sellPingTotal > 0);
            }
        }
    }

    /**
     * Sets the mode and always clears autoSwitch. The keyboard's over-price key is enabled only
     * for modes 0 to 2.
     */
    private void setChaoYiBtn(int val) {
        orderModeType = val;
        if (val > -1 && val < 3) {
            if (codePriceKeyBoard != null) {
                codePriceKeyBoard.setChaoYiEnable(true);
            }
        } else {
            if (codePriceKeyBoard != null) {
                codePriceKeyBoard.setChaoYiEnable(false);
            }
        }
        autoSwitch = false;
    }

    /**
     * One dialog is reused. If it is already showing, only its message changes, so repeated errors
     * do not stack windows.
     */
    private void showConfirmDlg(String msg) {
        if (confirmDialog == null) {
            confirmDialog = new PbAlertDialog(this.mActivity).builder();
        }
        if (confirmDialog.isShowing()) {
            confirmDialog.setMsg(msg);
        } else {
            confirmDialog.setMsg(msg)
                    .setCancelable(false).setCanceledOnTouchOutside(false)
                    .setPositiveButton("确认", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dissmissProgress();
                        }
                    }).show();
        }
    }

    /**
     * Debounces quantity queries: each call cancels the pending one and schedules a new query
     * after delay ms, so quick key presses send one query. Nothing is scheduled without a price or
     * a contract. The query runs on the timer's thread.
     */
    private void startRequestKMSLTimer(long delay) {
        stopRequestKMSLTimer();
        if (priceEdit.getText().length() > 0 && currentStockRecord != null && !currentStockRecord.ContractID.isEmpty()) {
            drwtTimer = new Timer();
            drwtTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    char orderType = getOrderTypeChar(PbQQTradeOrderFragment.this);
                    requestKMSL(getStockRecord4(PbQQTradeOrderFragment.this), orderType);
                }
            }, delay);
        }
    }

    private void stopRequestKMSLTimer() {
        if (drwtTimer != null) {
            drwtTimer.cancel();
        }
        drwtTimer = null;
    }

    public static boolean setAutoSwitch(PbQQTradeOrderFragment fragment, boolean autoSwitch) {
        fragment.autoSwitch = autoSwitch;
        return autoSwitch;
    }

    /**
     * The connection id is taken when the dialog is built and passed to PbKJFSManager with both
     * legs. With the confirm preference off, the two legs are handed over at once.
     */
    private void showKjfsConfirmDialog() {
        String stockName = mTradeRecordQBPC.contractName;
        if (null == stockName) {
            stockName = mTradeRecordQBPC.mStockCode;
        }
        String qbTradeLabel = "";
        if (mTradeRecordQBPC.mMMLB == '1') {
            qbTradeLabel = "卖出平仓";
        } else {
            qbTradeLabel = "买入平仓";
        }

        String kjfsTradeLabel = "";
        if (mTradeRecordKJFS.mMMLB == '0') {
            kjfsTradeLabel = "买入开仓";
        } else if (mTradeRecordKJFS.mMMLB == '1') {
            kjfsTradeLabel = "卖出开仓";
        } else {
            kjfsTradeLabel = "";
        }

        if (alertDialog != null) {
            alertDialog.dismiss();
        } else {
            alertDialog = new PbAlertDialog(getActivity()).builder();
        }
        alertDialog.clear();

        final int cid = PbJYDataManager.getInstance().getCurrentCid();

        boolean showConfirm = PbPreferenceEngine.getInstance().getBoolean("MySettingConfig", "Is_XDCDFS_Set_QQ", true);
        if (!showConfirm) {
            PbKJFSManager.getInstance().setQBFS(mTradeRecordQBPC, mTradeRecordKJFS);
            PbKJFSManager.getInstance().processKJFS(accountId, accountId2, cid, messageHandler);
        } else {
            alertDialog.setTitle("委托确认")
                    .setOptionInfo(stockName, mTradeRecordQBPC.mStockCode, mTradeRecordQBPC.mWTPrice, mTradeRecordQBPC.mWTSL, null).setOptionJYLX(qbTradeLabel).setKJFS()
                    .setOptionInfo_fs(stockName, mTradeRecordKJFS.mStockCode, mTradeRecordKJFS.mWTPrice, mTradeRecordKJFS.mWTSL).setOptionJYLX_fs(kjfsTradeLabel)
                    .setCancelable(false).setCanceledOnTouchOutside(false)
                    .setPositiveButton("确认快捷反手", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            PbKJFSManager.getInstance().setQBFS(mTradeRecordQBPC, mTradeRecordKJFS);
                            PbKJFSManager.getInstance().processKJFS(
                                    PbQQTradeOrderFragment.getAccountId(PbQQTradeOrderFragment.this),
                                    PbQQTradeOrderFragment.getAccountId2(PbQQTradeOrderFragment.this),
                                    cid, PbQQTradeOrderFragment.this.messageHandler);
                        }
                    })
                    .setNegativeButton("取消", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                        }
                    }).show();
        }
    }

    private void updatePriceLabels() {
        if (currentStockRecord != null) {
            sellPriceText.setText(PbViewTools.getStringByFieldID(currentStockRecord, 73));
            buyPriceText.setText(PbViewTools.getStringByFieldID(currentStockRecord, 72));
        }
    }
    public View maxButton;
    public int [] mRequestCodes = new int[20];
    public int [] mKMSL;
    public EditText takeProfitEdit;
    public int addToOptionIndex = 0;
    public int currentOrderType = 106;
    public String customerPriceType = "";

    /**
     * Full-close confirmation; the request goes out through requestWTWithFlag in slot 10. Only the
     * dialog's confirm path also clears covered mode.
     */
    private void showOrderConfirm()
    {
        PbTradeLocalRecord localTradeRecord = mTradeRecordQBPC;
        String wtPrice = localTradeRecord.mWTPrice;
        //备兑交易
        if(localTradeRecord.mBDFlag == 1){
            wtPrice = wtPrice + " 备兑";
        }
        String stockMC = localTradeRecord.contractName;
        String codeText = null;
        if(stockMC != null){
            codeText = stockMC;
        }else{
            codeText = localTradeRecord.mStockCode;
        }
        String optionJYLXString = null;
        if(localTradeRecord.mMMLB == '1'){
            optionJYLXString = "卖出平仓";
        }else{
            optionJYLXString = "买入平仓";
        }
        if(!PbPreferenceEngine.getInstance().getBoolean("MySettingConfig", "Is_XDCDFS_Set_QQ", true)){
            requestWTWithFlag(mTradeRecordQBPC, true);

        }else{
            if(alertDialog != null){
                alertDialog.dismiss();
            }else{
                alertDialog = new PbAlertDialog(getActivity()).builder();
            }
            alertDialog.clear();
            alertDialog.setTitle("委托确认").setOptionInfo(codeText, mTradeRecordQBPC.mStockCode, wtPrice, mTradeRecordQBPC.mWTSL, null)
                    .setOptionJYLX(optionJYLXString)
                    .setCancelable(false)
                    .setCanceledOnTouchOutside(false)
                    .setPositiveButton("确认全部平仓", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            requestWTWithFlag(mTradeRecordQBPC, true);
                            setInitBDStatus();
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

    private void updateTrendView()
    {
        if(trendFiveView != null){
            trendFiveView.updateData(currentStockRecord);
        }
        if(trendView != null){
            trendView.updateData(currentStockRecord);
        }
    }

    private void updateKC()
    {
        if(kcView != null){
            kcView.updateData();
        }
    }

    /**
     * drwtJson ends up holding tradeData.GetMoney(), which updateZJViews reads.
     */
    private void updateZJData()
    {
        if(drwtJson == null){
            drwtJson = new JSONObject();
        }

        PbTradeData tradeData = PbJYDataManager.getInstance().getCurrentTradeData();
        drwtJson = tradeData.GetMoney();
    }

    public static void accessStartRequestKMSLTimer(PbQQTradeOrderFragment fragment, long delayTime)
    {
        fragment.startRequestKMSLTimer(delayTime);
    }

    //把总数量拆分成每笔不超过unitAmount的委托，依次发出
    private void submitBatchRequests(final ArrayList<Integer> mRequestCodeArray, final int totalQuantity, final int unitAmount, final PbTradeLocalRecord localRecord, final String comboID)
    {
        // Runs on the single worker thread, so batches queue one after another in submission
        // order, and the pauses never block the UI thread. Each order is sent and its number
        // appended to mRequestCodeArray on messageHandler, the thread that also reads the replies.
        wtBatchSending = true;
        // Example: 25 in units of 10 posts legs of 10, 10 and 5. The 5 is the last leg, and its
        // runnable clears wtBatchSending.
        workerThread.execute(new Runnable() {
            @Override
            public void run() {
                int remainingQuantity = totalQuantity;
                while (remainingQuantity > 0){
                    int countPerOrder = unitAmount;
                    if(remainingQuantity <= unitAmount){    //最后一笔委托数量小于普通委托数量
                        countPerOrder = remainingQuantity;
                    }
                    remainingQuantity = remainingQuantity - countPerOrder;
                    final String countString = PbSTD.IntToString(countPerOrder);
                    final boolean isLastOrder = remainingQuantity <= 0;
                    messageHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            PbJYDataManager tradeDataManager = PbJYDataManager.getInstance();
                            int tradeAccountId = PbQQTradeOrderFragment.accessTradeAccountId(PbQQTradeOrderFragment.this);
                            int tradeBranchId = PbQQTradeOrderFragment.accessTradeBranchId(PbQQTradeOrderFragment.this);
                            int requestCode = tradeDataManager.Request_WT(-1, tradeAccountId, tradeBranchId, localRecord.mMarketCode, localRecord.mStockCode, localRecord.mMMLB, localRecord.mKPBZ, countString, localRecord.mWTPrice, localRecord.mGDZH, localRecord.mXWH, localRecord.mBDFlag, localRecord.mSJType, comboID);
                            mRequestCodeArray.add(requestCode);
                            if (isLastOrder) {
                                wtBatchSending = false;
                            }
                        }
                    });
                    // The pause between legs is the trade data's m_wtIntervalTime, read again for
                    // each leg.
                    try {
                        Thread.sleep(PbJYDataManager.getInstance().getCurrentTradeData().m_wtIntervalTime);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * Writes one label and one value per zjRecords entry for each row of the money data, so with
     * several rows the last row's values stay. A missing value shows "--", and a result without a
     * data array shows "--" in both value views.
     */
    private void updateZJViews()
    {
        if(drwtJson != null && hasQuoteData){
            JSONArray recArray = (JSONArray) drwtJson.get("data");
            if(recArray != null){
                int arraySize = recArray.size();
                for(int i = 0; i < arraySize;i++){
                    JSONObject recordObj = (JSONObject) recArray.get(i);
                    for(int j = 0; j < zjRecords.size();j++){
                        PbTradeZJRecord zjRecord = zjRecords.get(j);
                        labelViews[j].setText(zjRecord.mTitle + ":");

                        String fieldText = PbTradeData.GetFieldValueStringWithBackup(zjRecord.mStepVaules[0], zjRecord.mStepVaules[1], recordObj);
                        if (fieldText != null) {
                            amountViews[j].setText(fieldText);
                        } else {
                            amountViews[j].setText("--");
                        }
                    }
                }
            }else{
                availableFundAmount.setText("--");
                riskAmount.setText("--");
            }
        }
    }

    public static void accessProcKcCdClick(PbQQTradeOrderFragment fragment, int index)
    {
        fragment.proc_MSG_ADAPTER_KC_CD_CLICK(index);
    }

    /**
     * Builds a cancel record from a day-order row. The name is the code returned by the market
     * conversion, or field 64 when that is empty.
     */
    private PbTradeLocalRecord parseTradeRecord(JSONObject jsonObject)
    {
        PbTradeLocalRecord localTradeRecord     = new PbTradeLocalRecord();
        jsonObject.getAsString("65");
        localTradeRecord.mStockCode             = jsonObject.getAsString("63");
        localTradeRecord.mMarketCode            = jsonObject.getAsString("54");                 //市场代码

        StringBuffer pbMarketId                 = new StringBuffer();
        StringBuffer pbCodeId                   = new StringBuffer();
        PbTradeData.GetHQMarketAndCodeFromTradeMarketAndCode(localTradeRecord.mMarketCode,
                localTradeRecord.mStockCode, pbMarketId, pbCodeId);
        String nameOfCode                       = pbCodeId.toString();
        if(!nameOfCode.isEmpty()){
            localTradeRecord.mStockMC         = nameOfCode;
        }else{
            //从返回字段取
            String stockName                  = jsonObject.getAsString("64");
            localTradeRecord.mStockMC         = TextUtils.isEmpty(stockName) ? "" : stockName;
        }

        localTradeRecord.mWTBH  = jsonObject.getAsString("65");
        localTradeRecord.mWTSHJ = jsonObject.getAsString("160");
        localTradeRecord.mGDZH  = jsonObject.getAsString("52");
        localTradeRecord.mXWH   = jsonObject.getAsString("161");
        localTradeRecord.mXDXW  = jsonObject.getAsString("162");
        localTradeRecord.mWTZT  = jsonObject.getAsString("156");
        localTradeRecord.mWTZTMC  = jsonObject.getAsString("157");
        // 标的
        localTradeRecord.mBiaodiCode  = jsonObject.getAsString("121");
        // 标的名称
        localTradeRecord.mBiaodiMC  = jsonObject.getAsString("122");
        //委托价格
        localTradeRecord.mWTPrice               = jsonObject.getAsString("129");
        localTradeRecord.mKZZD                  = jsonObject.getAsString("44");
        //委托数量
        String wtslString = jsonObject.getAsString("130");
        String cjslString = jsonObject.getAsString("113");
        // Empty or missing quantities count as 0. Example: 10 entrusted and 3 done gives "7".
        int wtsl = wtslString != null ? (int)PbSTD.StringToValue(wtslString.length()==0?"0":wtslString) : 0;
        int cjsl = cjslString != null ? (int)PbSTD.StringToValue(cjslString.length()==0?"0":cjslString) : 0;
        localTradeRecord.mWTSL                = String.valueOf(wtsl - cjsl);           //剩余数量 = 委托数量 - 成交数量

        return localTradeRecord;
    }

    public static void accessApplyDisplayState(PbQQTradeOrderFragment fragment, int type, int amount)
    {
        fragment.applyDisplayState(type, amount);
    }

    /**
     * Field 136 of the first holdings row for the current contract whose field 112 is 0, formatted
     * with one more decimal than that contract's PriceDecimal. Example: PriceDecimal 4 formats
     * 0.12345 with "%.5f". PriceDecimal 0 keeps the text as it is, and no match gives "".
     */
    private String getMatchedPriceString()
    {
        String matchedPrice = "";

        if(holdStockJson != null && currentStockRecord != null){
            JSONArray jsonArray = (JSONArray) holdStockJson.get("data");
            if(jsonArray == null){
                return "";
            }
            for(int i = 0; i < jsonArray.size();i++){
                JSONObject jsonObject = (JSONObject) jsonArray.get(i);
                String tradeMarketCode = jsonObject.getAsString("54");
                String tradeCode    = jsonObject.getAsString("63");

                StringBuffer pbCodeID = new StringBuffer();
                short pbMarketID = (short)PbTradeData.GetHQMarketAndCodeFromTradeMarketAndCode(tradeMarketCode, tradeCode, pbCodeID, null);
                String pbCode = pbCodeID.toString();

                PbHQRecord hqRecord = currentStockRecord.HQRecord;
                if(hqRecord != null
                        && hqRecord.MarketID == pbMarketID
                        && hqRecord.ContractID.equalsIgnoreCase(pbCode)){
                    float unit = PbSTD.StringToValue(jsonObject.getAsString("112"));
                    if(unit == 0){
                        PbStockRecord record = new PbStockRecord();
                        short pbMarketId = (short)PbTradeData.GetHQMarketFromTradeMarket(tradeMarketCode, tradeCode);
                        PbHQDataManager.getInstance().getHQData(record, pbMarketId, tradeCode, 0);
                        matchedPrice = jsonObject.getAsString("136");
                        if(record.PriceDecimal != 0){
                            float priceValue = PbSTD.StringToValue(matchedPrice);
                            String formatString = "%." + (record.PriceDecimal + 1) + "f";
                            matchedPrice = String.format(formatString, priceValue);
                        }
                        return matchedPrice;
                    }
                }
            }
        }
        return matchedPrice;
    }

    public static EditText accessPriceEdit(PbQQTradeOrderFragment fragment)
    {
        return fragment.priceEdit;
    }

    //按id在数组中的位置生成键名，找不到时按第一个位置处理
    private String findOrderViewKey(int[] keyArray, int id)
    {
        String prefix = "qq_order_";
        int index = 0;
        // Example: keyArray {1,3,2,4} with id 3 gives "qq_order_2", and id 9 gives "qq_order_1".
        for(int i = 0; i < keyArray.length;i++){
            if(keyArray[i] == id){
                index = i;
                break;
            }
        }
        return String.format("%s%d", prefix, index + 1);
    }

    public static PbQQCodePriceKeyBoard accessCodePriceKeyBoard(PbQQTradeOrderFragment fragment)
    {
        return fragment.codePriceKeyBoard;
    }

    /**
     * Type 1 gives orderSlots1 and type 2 gives orderSlots2. Any other type gives null.
     * The field arrays themselves are returned, so a caller's writes change them.
     */
    private int[] getOrderSlots(int type)
    {
        switch (type){
            case 1:
                return orderSlots1;
            case 2:
                return  orderSlots2;
            default:
                break;
        }
        return null;
    }

    public void clearOptionViews()
    {
        resetOptionViews();
    }

    /**
     * Also cancels the timeout timer, so a reply that closes the dialog stops the timeout as well.
     * The dialog is dropped so the next show builds it for the current activity.
     */
    public void dissmissProgress()
    {
        if(cdTimer != null){
            cdTimer.cancel();
        }
        if(progressDialog != null && progressDialog.isShowing()){
            progressDialog.cancel();
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    /**
     * Trend source for the underlying: behindStock with optionTrendList, which the slot 4 reply
     * and onBiaodiTrendReturn fill.
     */
    public IPTrendData getBiaodiIPTrendData()
    {
        return new IPTrendData() {
            @Override
            public Activity getActivityContext() {
                return PbQQTradeOrderFragment.accessBiaodiActivity(PbQQTradeOrderFragment.this);
            }

            @Override
            public PbStockRecord getStockRecord() {
                return PbQQTradeOrderFragment.accessBiaodiStockRecord(PbQQTradeOrderFragment.this);
            }

            @Override
            public ArrayList<PbTrendRecord> getTrendData() {
                return PbQQTradeOrderFragment.accessBiaodiTrendData(PbQQTradeOrderFragment.this);
            }

            @Override
            public String getDescription() {
                return null;
            }

            @Override
            public ArrayList<ArrayList<PbTrendRecord>> getMultiTrendData() {
                return null;
            }

            @Override
            public boolean isDrawDays() {
                return false;
            }
        };
    }

    /**
     * Trend source for the option itself: currentCodeInfo, currentStockRecord and trendRecords,
     * which the slot 0 reply fills.
     */
    public IPTrendData getIPTrendData()
    {
        return new IPTrendData() {
            @Override
            public Activity getActivityContext() {
                return PbQQTradeOrderFragment.accessOptionActivity(PbQQTradeOrderFragment.this);
            }

            @Override
            public PbCodeInfo getCodeInfo() {
                return PbQQTradeOrderFragment.accessOptionCodeInfo(PbQQTradeOrderFragment.this);
            }

            @Override
            public PbStockRecord getStockRecord() {
                return PbQQTradeOrderFragment.accessOptionStockRecord(PbQQTradeOrderFragment.this);
            }

            @Override
            public ArrayList<PbTrendRecord> getTrendData() {
                return PbQQTradeOrderFragment.accessOptionTrendData(PbQQTradeOrderFragment.this);
            }

            @Override
            public String getDescription() {
                return null;
            }

            @Override
            public ArrayList<ArrayList<PbTrendRecord>> getMultiTrendData() {
                return null;
            }

            @Override
            public boolean isDrawDays() {
                return false;
            }
        };
    }

    /**
     * Trade market of the current contract, or null before a quote is loaded.
     */
    public String getTradeMarketCode()
    {
        if(currentStockRecord != null){
            return PbTradeData.GetTradeMarketFromHQMarket(currentStockRecord.MarketID, currentStockRecord.GroupOffset);
        }
        return null;
    }

    /**
     * Hides the system keyboard for the given field when the input method is active.
     */
    public void hideSoftInputMethod(EditText ed)
    {
        InputMethodManager imm = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm.isActive()) {
            imm.hideSoftInputFromWindow(ed.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    @Override
    public void initData()
    {
        // Reads the contract and the optional price type, price and quantity from the arguments.
        // setCurrentOption runs whenever arguments exist, even when the code or market is missing.
        Bundle arguments = getArguments();
        if(arguments != null){
            PbCodeInfo codeInfo = new PbCodeInfo();
            String contractID   = arguments.getString("STOCK_CODE");
            short marketID      = arguments.getShort("STOCK_MARKET");
            if (contractID != null && marketID > 0) {
                codeInfo.MarketID   = arguments.getShort("STOCK_MARKET");
                codeInfo.ContractID = arguments.getString("STOCK_CODE");
            }
            customerPriceType = arguments.getString("customerPriceType");
            customerOrderNum = arguments.getString("customerOrderNum");
            customerPrice = arguments.getString("customerPrice");
            isChaoYiPrice = arguments.getBoolean("customerPriceTypeChaoYi");
            PbGlobalData.getInstance().setCurrentOption(codeInfo);
        }

        // One twenty-slot array under three names, so a slot written through any name is seen
        // through the others. Slot use is listed at getRequestCodes.
        requestCodes = requestCodeValues = mRequestCodes = new int[20];
        mWTRequestCodeArray = new ArrayList<>();
        mKJFSRequestCodeArray = new ArrayList<>();
        // The four quantity counts also share one array under two names.
        kmslCountArray = mKMSL = new int[4];
        holdStockJson = new JSONObject();
        drwtJson = new JSONObject();
        cachedArray = new JSONArray();
        // Owner and receiver ids are both this page's id, each kept under two names.
        requestOwnerId = accountId       = PbUIPageDef.PBPAGE_ID_TRADE_OPTION_XD;
        requestReceiverId = accountId2      = PbUIPageDef.PBPAGE_ID_TRADE_OPTION_XD;
        moduleObject = new PbModuleObject();
        PbKitMain.getInstance().queryModule("PbModuleTrade", 0, moduleObject);
        trendRecords = new ArrayList<>();
        optionTrendList = new ArrayList<>();
        mPagerId = PbUIPageDef.PBPAGE_ID_TRADE_OPTION_XD;
        if(mTradeRecordQBPC == null){
            mTradeRecordQBPC = new PbTradeLocalRecord();
        }
        if(mTradeRecordKJFS == null){
            mTradeRecordKJFS = new PbTradeLocalRecord();
        }
        mTradeWTBHArray = new ArrayList<>();
        codeInfoList = new ArrayList<>();

        amountStep = PbPreferenceEngine.getInstance().getInt("MySettingConfig", "DefaultOrderCount_AddNum_QQ", 1);

        // The base class runs after the fields above exist.
        super.initData();
    }
	public View btnBuyClose;
	public int maxTradeQuantity;
	public int amountFractionDigits;

	@Override
	public View initView() {
		mView = mActivity.getLayoutInflater().inflate(R.layout.pb_jy_qq_order_frag, null);
		optionChooseText = (PbAutoScaleTextView)mView.findViewById(R.id.qq_jy_option_choose);
		optionChooseText.setOnClickListener(this);

		prevOptionLayout = mView.findViewById(R.id.left_back_relativelayout);
		prevOptionLayout.setOnClickListener(this);
		nextOptionLayout = mView.findViewById(R.id.right_next_relativelayout);
		nextOptionLayout.setOnClickListener(this);
		mLeftOptionName = (TextView)mView.findViewById(R.id.front_option_name);
		mLeftOptionPrice = (TextView)mView.findViewById(R.id.front_option_price);
		mRightOptionName = (TextView)mView.findViewById(R.id.behind_option_name);
		mRightOptionPrice = (TextView)mView.findViewById(R.id.behind_option_price);
		fourButtonPanel = mView.findViewById(R.id.jy_lay4);
		twoButtonPanel = mView.findViewById(R.id.jy_lay5);
		prevOptionArrow = (ImageView)mView.findViewById(R.id.left_back_front);
		nextOptionArrow = (ImageView)mView.findViewById(R.id.right_go_next);
		sellPriceLabel = (TextView) mView.findViewById(R.id.qq_jy_tv_sellpricetext);
		buyPriceLabel = (TextView) mView.findViewById(R.id.qq_jy_tv_buypricetext);
		sellPriceText = (PbAutoScaleTextView) mView.findViewById(R.id.qq_jy_tv_sellprice);
		buyPriceText = (PbAutoScaleTextView) mView.findViewById(R.id.qq_jy_tv_buyprice);
		nowPriceText = (TextView) mView.findViewById(R.id.pb_jy_qq_xj_amount);
		changeRateText = (TextView) mView.findViewById(R.id.pb_jy_qq_zdf_amount);
		limitUpPriceText = (TextView) mView.findViewById(R.id.pb_jy_qq_zt_amount);
		limitDownPriceText = (TextView) mView.findViewById(R.id.pb_jy_qq_dt_amount);
		reducePriceView = mView.findViewById(R.id.qq_reduceprice);
		reducePriceView.setOnClickListener(this);
		addPriceView = mView.findViewById(R.id.qq_addprice);
		addPriceView.setOnClickListener(this);
		addAmountView = mView.findViewById(R.id.qq_addamount);
		addAmountView.setOnClickListener(this);
		reduceAmountView = mView.findViewById(R.id.qq_reduceamount);
		reduceAmountView.setOnClickListener(this);
		addAmountText = (TextView) mView.findViewById(R.id.zqupmin2);
		reduceAmountText = (TextView) mView.findViewById(R.id.zqdownmin2);
		reducePriceText = (TextView) mView.findViewById(R.id.zqdownmin);
		addPriceText = (TextView) mView.findViewById(R.id.zqupmin);
		priceTypeText = (TextView) mView.findViewById(R.id.tv_pb_jy_type_choose);
		priceEdit = (EditText) mView.findViewById(R.id.pb_qq_price);
		amountEdit = (EditText) mView.findViewById(R.id.pb_qq_amount);
		buyCountText = (TextView) mView.findViewById(R.id.jy_max_buy_amount);
		maxSellAmountText = (TextView) mView.findViewById(R.id.jy_max_sell_amount);
		maxBuyPingAmountText = (TextView) mView.findViewById(R.id.jy_max_buyping_amount);
		maxSellPingAmountText = (TextView) mView.findViewById(R.id.jy_max_sellping_amount);
		maxBuyPingLayout = (RelativeLayout)mView.findViewById(R.id.jy_rlayout_max_buyping);
		maxSellPingLayout = (RelativeLayout)mView.findViewById(R.id.jy_rlayout_max_sell_open);
		takeProfitEdit = (EditText)mView.findViewById(R.id.pb_zy);
		stopLossEdit = (EditText)mView.findViewById(R.id.pb_zs);

		// GaoJiButtonUiMode 0 uses orderSlots1; any other value uses orderSlots2.
		int v = PbPreferenceEngine.getInstance().getInt(
				"MySettingConfig",
				"GaoJiButtonUiMode",
				0);

		if (v == 0){
			orderSlots = getOrderSlots(1);
		}
		else{
			orderSlots = getOrderSlots(2);
		}
		// the four order buttons are looked up by resource name according to the configured slot layout
		btnBuyOpen = mView.findViewById(mActivity.getResources().getIdentifier(findOrderViewKey(orderSlots, 1),"id",mActivity.getPackageName()));
		btnBuyOpen.setBackground(createBuyBackground());
		btnBuyOpen.setOnClickListener(this);
		// Example: with orderSlots2 {1,3,2,4}, the sell-close value 2 sits at index 2, so
		// btnSellClose is qq_order_3. A click on it reads orderSlots[2] = 2 and sends
		// buttonIds[1], which is 101.
		btnSellClose = mView.findViewById(mActivity.getResources().getIdentifier(findOrderViewKey(orderSlots, 2),"id",mActivity.getPackageName()));
		btnSellClose.setBackground(createSellBackground());
		btnSellClose.setOnClickListener(this);
		btnSellOpen = mView.findViewById(mActivity.getResources().getIdentifier(findOrderViewKey(orderSlots, 3),"id",mActivity.getPackageName()));
		btnSellOpen.setBackground(createBuyBackground());
		btnSellOpen.setOnClickListener(this);
		btnBuyClose = mView.findViewById(mActivity.getResources().getIdentifier(findOrderViewKey(orderSlots, 4),"id",mActivity.getPackageName()));
		btnBuyClose.setBackground(createSellBackground());
		btnBuyClose.setOnClickListener(this);

		btnBuy2Open = mView.findViewById(R.id.order_buy_2open);
		btnBuy2Open.setBackground(createBuyBackground());
		btnBuy2Open.setOnClickListener(this);

		btnSell2Ping = mView.findViewById(R.id.order_sell_2ping);
		btnSell2Ping.setBackground(createSellBackground());
		btnSell2Ping.setOnClickListener(this);

		// The price and label texts of each button follow the same slots through tv_order_N and
		// tv_order_tx_N.
		buyOpenPriceText = (TextView) mView.findViewById(mActivity.getResources().getIdentifier(getOrderViewId(1),"id",mActivity.getPackageName()));
		sellPingPriceText = (TextView) mView.findViewById(mActivity.getResources().getIdentifier(getOrderViewId(2),"id",mActivity.getPackageName()));
		sellOpenPriceText = (TextView) mView.findViewById(mActivity.getResources().getIdentifier(getOrderViewId(3),"id",mActivity.getPackageName()));
		buyPingPriceText = (TextView) mView.findViewById(mActivity.getResources().getIdentifier(getOrderViewId(4),"id",mActivity.getPackageName()));
		buyOpenLabel = (TextView) mView.findViewById(mActivity.getResources().getIdentifier(getOrderTxViewId(1),"id",mActivity.getPackageName()));
		sellPingLabel = (TextView) mView.findViewById(mActivity.getResources().getIdentifier(getOrderTxViewId(2),"id",mActivity.getPackageName()));
		sellOpenLabel = (TextView) mView.findViewById(mActivity.getResources().getIdentifier(getOrderTxViewId(3),"id",mActivity.getPackageName()));
		buyPingLabel = (TextView) mView.findViewById(mActivity.getResources().getIdentifier(getOrderTxViewId(4),"id",mActivity.getPackageName()));
		buyOpenLabel.setText(R.string.IDS_QQ_BuyOpen);
		sellPingLabel.setText(R.string.IDS_QQ_SellPing);
		sellOpenLabel.setText(R.string.IDS_QQ_SellOpen);
		buyPingLabel.setText(R.string.IDS_QQ_BuyPing);

		buy2OpenPriceText = (TextView) mView.findViewById(R.id.tv_order_buy_2open);
		sell2PingPriceText = (TextView) mView.findViewById(R.id.tv_order_sell_2ping);

		viewChooseGroup = (RadioGroup) mView.findViewById(R.id.pb_qq_xd_viewchoose);
		viewChooseGroup.setOnCheckedChangeListener(this);
		ccRadio = (RadioButton) mView.findViewById(R.id.pb_qq_cc_radio);
		wdRadio = (RadioButton) mView.findViewById(R.id.pb_qq_wd_radio);
		bdCheckBox = (CheckBox) mView.findViewById(R.id.qq_bd_check);
		bdCheckBox.setOnCheckedChangeListener(bdCheckedListener);
		zyzxCheckBox = (CheckBox) mView.findViewById(R.id.qq_zyzx_check);
		fokIcon = (ImageView) mView.findViewById(R.id.pb_order_fok);
		priceTypeLayout = mView.findViewById(R.id.pb_jy_qq_price_type);
		priceTypeLayout.setOnClickListener(this);
		// Style 3, the default, shows the four-button panel. Any other style shows the two-button
		// panel and hides both max-quantity rows. holdingListMode records the same choice for
		// PbQqCCView.
		int qq_order_mode = PbPreferenceEngine.getInstance().getInt("MySettingConfig","QQOrderUiStyle",3);
		if(qq_order_mode == 3) {//默认的下单方式
			fourButtonMode = true;
		}else{
			fourButtonMode = false;
		}
		if (fourButtonMode) {
			holdingListMode = true;
			twoButtonPanel.setVisibility(View.GONE);
			fourButtonPanel.setVisibility(View.VISIBLE);
		}else{
			holdingListMode = false;
			twoButtonPanel.setVisibility(View.VISIBLE);
			fourButtonPanel.setVisibility(View.GONE);
			maxBuyPingLayout.setVisibility(View.GONE);
			maxSellPingLayout.setVisibility(View.GONE);
		}

		viewFlipper = (ViewFlipper) mView.findViewById(R.id.pb_qq_xd_flipper);
		viewFlipper.setOnTouchListener(this);
		viewFlipper.setLongClickable(true);

		// initOrderViews must run before setInitPriceAndVolume, because setPriceEditContent
		// enables minusPriceView, which initOrderViews assigns.
		initOrderViews();
		// Quote callbacks post to mBaseHandler, so they run on messageHandler.
		mBaseHandler = messageHandler;
		initOrderState();
		initCodeKeyBoard();
		setInitPriceAndVolume();
		// onCreate sets the index to 0, so the holdings view is normally the first child.
		// currentViewType is set to match the child so that ChangeView later replaces it
		// correctly.
		if (mViewSwitcherIndex == 2) {
			wdRadio.setChecked(true);
			if(trendFiveView == null)
				trendFiveView = new PbQqTrendFiveView(mActivity, messageHandler);
			currentViewType = 2;
			viewFlipper.addView(trendFiveView);
		} else {
			ccRadio.setChecked(true);
			if(holdingView == null)
				holdingView = new PbQqCCView(mActivity, messageHandler,holdingListMode);
			currentViewType = 0;
			viewFlipper.addView(holdingView);
		}
		// From here on, showQuoteCounts and updateZJViews write their labels.
		hasQuoteData = true;
		applyTheme();
		holdLoaded = false;
		return mView;
	}

	/**
	 * Copies the underlying's trend, converted to its time zone, into optionTrendList. Returns
	 * false when no trend is available.
	 */
	public boolean onBiaodiTrendReturn() {
		ArrayList<PbTrendRecord> trendList = PbHqDetailDataManager.getTrendArray(null,behindStock);
		if (trendList != null) {
			PbContractDetailUtil.changeTrendTimeZone(behindStock, trendList);
			optionTrendList.clear();
			optionTrendList.addAll(trendList);
			return true;
		}
		return false;
	}
	/**
	 * Resets the online timer and stops if the trade connection is not ready. It then runs the
	 * step chosen by checkNextAction; for step 0, maxCount still holds the button mode.
	 */
	@Override
	public void onCheckFinished() {
		dissmissProgress();
		PbJYDataManager.getInstance().resetOnlineTime();
		if (!wtPrehandleTradeConnected())
			return;

		if (checkNextAction == 0) {
			sendOrderRequest(maxCount);
		}else if (checkNextAction == 1) {
			showOrderConfirm();
		} else if (checkNextAction == 2) {
			submitPendingOrder();
		}
	}

	/**
	 * Switching to the holdings tab also re-queries holdings, and switching to the cancel tab
	 * re-queries the day's orders.
	 */
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		if (checkedId == R.id.pb_qq_cc_radio) {
			onChangeView(0,true);
			requestHoldStock(null, null);
		} else if (checkedId == R.id.pb_qq_kc_radio) {
			onChangeView(1,true);
			requestDRWT();
		} else if (checkedId == R.id.pb_qq_wd_radio) {
			onChangeView(2,true);
		} else if (checkedId == R.id.pb_qq_zs_radio) {
			onChangeView(3,true);
		} else if (checkedId == R.id.pb_qq_zx_radio) {
			onChangeView(4,true);
		}
	}

	@Override
	public void onClick(View v) {
		int vid = v.getId();
		// Opens the option selection page.
		if (vid == R.id.qq_jy_option_choose) {
			Intent intent = new Intent();
			PbUICommand uiCommand = new PbUICommand(PbUIPageDef.PBPAGE_ID_TRADE_OPTION_SELECT, mActivity,
					intent, false);
			PbUIManager.getInstance().execUICommand(uiCommand);
		}else if (vid == R.id.left_back_relativelayout) {
			// At the first contract the left control is disabled and nothing moves.
			if (refreshCounter <= 0) {
				prevOptionLayout.setEnabled(false);
				prevOptionLayout.setClickable(false);
				prevOptionArrow.setEnabled(false);
                 return;
			}
				prevOptionLayout.setEnabled(true);
				prevOptionLayout.setClickable(true);
				nextOptionLayout.setEnabled(true);
				nextOptionLayout.setClickable(true);
				prevOptionArrow.setEnabled(true);
				nextOptionArrow.setEnabled(true);
				switchOption(true);
		} else if (vid == R.id.right_next_relativelayout){
			if(refreshCounter >= codeInfoList.size()-1){
				nextOptionLayout.setEnabled(false);
				nextOptionLayout.setClickable(false);
				nextOptionArrow.setEnabled(false);
				return;
			}
			prevOptionLayout.setEnabled(true);
			prevOptionLayout.setClickable(true);
			nextOptionLayout.setEnabled(true);
			nextOptionLayout.setClickable(true);
			prevOptionArrow.setEnabled(true);
			nextOptionArrow.setEnabled(true);
			switchOption(false);
		} else if (vid == R.id.pb_jy_qq_price_type) {
			// The popup is built once with the current market or, before a quote exists, the
			// default option market. Each opening re-targets it to the current market.
			String bourseId = getTradeMarketCode();

			if (priceTypePopup == null) {
				short marketId = (short) PbDataTools.MARKET_SH_OPTION;
				if (currentStockRecord != null) {
					marketId = currentStockRecord.MarketID;
				}
				priceTypePopup = new PbQqSJPopWindow(
						mActivity, this, marketId,
						bourseId,
						messageHandler);
			}
			priceTypePopup.setOutsideTouchable(true);
			priceTypePopup.setFocusable(false);

			priceEdit.getText().toString();
			if (currentStockRecord!=null) {
				priceTypePopup.resetMarket(currentStockRecord.MarketID, bourseId);
			}else{
				priceTypePopup.resetMarket(0, bourseId);
			}

			priceTypePopup.showAsDropDown(priceTypeLayout, 0, 0);
		} else if (vid == R.id.qq_reduceprice) {
			if (currentStockRecord == null) {
				return;
			}

			// A typed price is stepped from its own text. A quote-based price is first read from
			// the quote, and an empty quote stops with a toast. Either way the result becomes a
			// typed price (mode -1) and quantities are queried again.
			String sp = null;
			if ((orderModeType == -1) && (!autoSwitch)) {
				sp = priceEdit.getText().toString();
			} else {
				//如果沒有對應的盤口數據就阻止操作（獲取不到數据）
				sp = getOrderPriceInput('0', false);
				if (sp.isEmpty()) {
					Toast.makeText(mActivity, "无法获取正确的价格", Toast.LENGTH_SHORT).show();
					return;
				}

			}
			sp = PbViewTools.getPriceByStep(sp, priceStep2, false, decimalDigits);

			priceEdit.setText(sp);

			orderModeType = -1;
			setChaoYiBtn(-1);
			updateOrderPriceBtn();
			startRequestKMSLTimer(100);
		} else if (vid == R.id.qq_addprice) {
			if (currentStockRecord == null) {
				return;
			}

			String sp = null;
			if ((orderModeType == -1) && (!autoSwitch)) {
				sp = priceEdit.getText().toString();
			} else {
				//如果沒有對應的盤口數據就阻止操作（獲取不到數据）
				sp = getOrderPriceInput('1', true);
				if (sp.isEmpty()) {
					Toast.makeText(mActivity, "无法获取正确的价格", Toast.LENGTH_SHORT).show();
					return;
				}

			}
			sp = PbViewTools.getPriceByStep(sp, priceStep2, true, decimalDigits);

			priceEdit.setText(sp);
			orderModeType = -1;
			setChaoYiBtn(-1);
			updateOrderPriceBtn();
			startRequestKMSLTimer(100);
		} else if (vid == R.id.qq_reduceamount) {
			if (currentStockRecord == null) {
				return;
			}

			// The quantity is parsed as an int, with a fallback to a double cut to int, so "3.0"
			// works. Minus stops at 0 and turns a negative entry into 0; plus has no upper bound.
			// Example: "3" with step 1 gives 2 or 4.
			String amountText = amountEdit.getText().toString();
			if (amountText.length() > 0) {
				int quantityHolder  = 0;
				try {
					quantityHolder = Integer.parseInt(amountText);
				} catch (Exception e) {
					quantityHolder =(int) Double.parseDouble(amountText);
				}

				if (quantityHolder < 0) {
					amountEdit.setText("" + 0);
					return;
				}

				int next = quantityHolder-amountStep;
				if (next < 0) {
					next = 0;
				}
				amountEdit.setText("" + next);
			}

		} else if (vid == R.id.qq_addamount) {
			if (currentStockRecord == null) {
				return;
			}

			String amountText = amountEdit.getText().toString();
			if (amountText.length() > 0) {
				int quantityHolder  = 0;
				try {
					quantityHolder = Integer.parseInt(amountText);
				} catch (Exception e) {
					quantityHolder =(int) Double.parseDouble(amountText);
				}

				int next = quantityHolder + amountStep;

				amountEdit.setText("" + next);
			}
		} else if (vid == R.id.qq_order_1){
			// Each orderSlots entry is a 1-based action index into buttonIds, so it must lie in
			// 1..4; for example, a value of 3 sends action code 102. The two extra buttons below
			// send 104 and 105 directly.
			requestWTClick(buttonIds[orderSlots[0] - 1]);
		} else if (vid == R.id.qq_order_2){
			requestWTClick(buttonIds[orderSlots[1] - 1]);
		} else if (vid == R.id.qq_order_3){
			requestWTClick(buttonIds[orderSlots[2] - 1]);
		} else if (vid == R.id.qq_order_4){
			requestWTClick(buttonIds[orderSlots[3] - 1]);
		} else if (vid == R.id.order_buy_2open){
			requestWTClick(Btn_WT_Buy2Open);
		} else if (vid == R.id.order_sell_2ping){
			requestWTClick(Btn_WT_Sell2Ping);
		}
	}

	/**
	 * Registers for quote callbacks; onDestroy removes the listener.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		PbCodeInfo currentCodeInfo = PbGlobalData.getInstance().getCurrentOption();
		if (currentCodeInfo!=null&&
				currentCodeInfo.ContractID!=null&&
				!currentCodeInfo.ContractID.isEmpty()) {
			mViewSwitcherIndex = 0;
		}else{
			mViewSwitcherIndex = 0;
		}
		PbHQController.getInstance().addHQListener(this);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	// Shown again (resumed or unhidden): reload the option's quote (its name and prices), money and holdings, and subscribe.
	private void onPageShown() {
		updateAllData();
		updateHQView("", true);
		updateAllView();
		requestHoldStock(null, null);
		requestZJ();
		requestHQPushData();
		PbJYDataManager.getInstance().setHandler(messageHandler);
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		if (!hidden) {
			onPageShown();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		if (!isHidden()) {
			onPageShown();
		}
	}

	/**
	 * Stops every timer and the worker. shutdown accepts no new batches, and awaitTermination
	 * waits at most 500 ms for one in progress.
	 */
	@Override
	public void onDestroy() {
		dissmissProgress();
		super.onDestroy();
		PbHQController.getInstance().removeHQListener(this);
		stopRequestKMSLTimer();
		cancelCountdownTimer();
		cancelHqRefreshTimer();
		cancelOrderRefreshTimer();
		try {
			workerThread.shutdown();
			workerThread.awaitTermination(500, TimeUnit.MILLISECONDS);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Moves the reply onto messageHandler's thread before any field is touched.
	 */
	@Override
	public void onHQDataAllReturn(int moduleId, int reservId,
			int owner, int recver,
			int nType, int nPacketID,
			long errorCode, int isLastPack, int size, final JSONObject message) {
		if (mBaseHandler != null) {
			mBaseHandler.post(new Runnable() {
				@Override
				public void run() {
					// requestCodeValues[0] matches the trend reply for currentStockRecord and
					// requestCodeValues[4] matches the reply for behindStock, so the array needs at
					// least five entries. Packet id 11 selects trend replies.
					if (requestCodeValues[0] == nType && nPacketID == 11) {
						ArrayList<PbTrendRecord> trendList =
								PbHQDataManager.getInstance().parseHQTrendData(message,currentStockRecord);
						// The slot 0 reply immediately triggers the slot 4 request, so the two
						// trends load one after the other.
						requestTrendSlot4();
						if (trendList != null){
							trendRecords.clear();
							trendRecords.addAll(trendList);
						}
						if (currentViewType == 3){
							trendFrame.updateAllView();
						}
					}else if (requestCodeValues[4] == nType && nPacketID == 11) {
						ArrayList<PbTrendRecord> trendList =
								PbHQDataManager.getInstance().parseHQTrendData(message,behindStock);
						if (trendList != null){
							optionTrendList.clear();
							optionTrendList.addAll(trendList);
						}
						if (currentViewType == 3){
							trendFrame.updateAllView();
						}
					}
				}
			});
		}
	}


	/**
	 * The payload is not parsed here. The push only triggers refreshTradeView, which reloads
	 * quotes from PbHQDataManager.
	 */
	@Override
	public void onHQDataPush(int moduleId, int reservId, int nZipMsgID,
			int size,JSONObject jData) {
		if (mBaseHandler != null) {
			mBaseHandler.post(() -> handleHQPush(nZipMsgID));
		}
	}
    public View minusPriceView;
    public TextView leftInfoText;
    public TextView rightInfoText;
    public TextView infoText;

    /**
     * Turns a price-type text into orderModeType using the market's text table (sKjbjTypesSZ or
     * sKjbjTypesSH) and the matching mode table. Unknown or empty text gives -1, a typed price.
     * Example: the text at index 1 of sKjbjTypesSH sets sKjbjModeSH[1].
     */
    public void setPriceEditContent(String priceText) {
        if (currentStockRecord != null) {
            if (PbDataTools.isMarketIdSZGPQQ(currentStockRecord.MarketID)) {
                marketType = 3;
            } else {
                marketType = 2;
            }
        }
        // 根据市场取报价方式对应的委托模式
        if (marketType == 3) {
            int index = PbSTD.IsHave(PbQqSJPopWindow.sKjbjTypesSZ, priceText);
            if (!priceText.isEmpty() && index >= 0) {
                orderModeType = PbQqSJPopWindow.sKjbjModeSZ[index];
            } else {
                orderModeType = -1;
            }
        } else {
            int index = PbSTD.IsHave(PbQqSJPopWindow.sKjbjTypesSH, priceText);
            if (!priceText.isEmpty() && index >= 0) {
                orderModeType = PbQqSJPopWindow.sKjbjModeSH[index];
            } else {
                orderModeType = -1;
            }
        }
        // With autoSwitch, the shown text becomes the table entry without its last character plus
        // the over-price suffix.
        if (autoSwitch) {
            String typeText = PbQqSJPopWindow.sKjbjTypesSH[orderModeType];
            priceText = typeText.substring(0, typeText.length() - 1) + getResources().getString(R.string.IDS_ChaoYi);
        }
        priceEdit.setText(priceText);
        // Modes outside -1 to 2 without autoSwitch are market-type: FOK is cleared and disabled,
        // and both price step buttons are disabled.
        if (orderModeType != -1 && orderModeType != 0 && orderModeType != 1 && orderModeType != 2 && !autoSwitch) {
            // 市价
            priceTypeText.setText(mActivity.getResources().getString(R.string.IDS_QQ_ShiJia));
            mbFok = false;
            setFokState(false);
            if (codePriceKeyBoard != null) {
                codePriceKeyBoard.setFoKEnabled(false);
            }
            addPriceView.setEnabled(false);
            minusPriceView.setEnabled(false);
        } else {
            // 限价
            priceTypeText.setText(mActivity.getResources().getString(R.string.IDS_QQ_XianzJia));
            if (priceTypePopup != null) {
                priceTypePopup.setCurrentSelected(0);
                if (priceTypePopup.isShowing()) {
                    priceTypePopup.dismiss();
                }
            }
            if (codePriceKeyBoard != null) {
                codePriceKeyBoard.setFoKEnabled(true);
            }
            addPriceView.setEnabled(true);
            minusPriceView.setEnabled(true);
        }
    }

    /**
     * holdStockJson is reloaded from the trade data only when the holdings view exists.
     */
    public void updateChiCang(boolean z) {
        if (holdingView != null) {
            PbTradeData currentTradeData = PbJYDataManager.getInstance().getCurrentTradeData();
            if (currentTradeData == null) {
                return;
            }
            holdStockJson = currentTradeData.GetHoldStock();

            holdingView.updateData(holdStockJson);
        }
    }

    /**
     * Redraws counts, money and the cancel list from stored data, without new requests.
     */
    public void updateAllView() {
        updateKMSLView(kmslCountArray);
        updateZJViews();
        updateKC();
    }

    /**
     * Reloads the quote, money and holdings data, in that order.
     */
    public void updateAllData() {
        updateOptionData(false);
        updateZJData();
        updateChiCang(false);
    }

    public void updateKMSLView(int[] countArray) {
        if (!hasQuoteData) {
            return;
        }
        showQuoteCounts(countArray);
        updateVolumeTotals();
    }

    /**
     * 更新行情相关UI
     *
     * @param option
     * @param operateFlag
     */
    public void updateHQView(String option, boolean operateFlag) {

        //切换合约信息
        if (currentStockRecord == null || currentStockRecord.OptionRecord == null) {
            // Without an option record, covered mode is switched off and disabled. With one, the
            // box is offered only when OptionCP is 0.
            optionChooseText.setText("选择期权");
            bdCheckBox.setEnabled(false);
            bdCheckBox.setChecked(false);
            bdActive = false;
        } else {
            optionChooseText.setText(currentStockRecord.ContractName);
            if (priceTypePopup != null) {
                priceTypePopup.initSelected();
            }
            decimalDigits = currentStockRecord.PriceDecimal;
            if (currentStockRecord.OptionRecord.OptionCP == 0) {
                bdCheckBox.setEnabled(true);
                bdCheckBox.setChecked(bdActive);
            } else {
                bdCheckBox.setEnabled(false);
                bdCheckBox.setChecked(false);
                bdActive = false;
            }
        }
        // With operateFlag and a quote, price and quantity go back to their defaults
        // (DefaultOrderCount_QQ, default 1) and FOK is cleared. Otherwise only the button prices
        // refresh.
        if (currentStockRecord != null && operateFlag) {
            setInitPriceAndVolume();
            mbFok = false;
            setFokState(false);
            int defaultCount = PbPreferenceEngine.getInstance().getInt("MySettingConfig", "DefaultOrderCount_QQ", 1);
            amountEdit.setText(String.valueOf(defaultCount));//默认手数设置
        } else {
            updateOrderPriceBtn();
        }

        refreshOptionInfo();
        updateOptionLabels();
        updateTrendView();
    }

    /**
     * Mode 0 shows field 73 on the buy buttons and 72 on the sell buttons, mode 2 the reverse, and
     * mode 1 field 5 everywhere. Example: mode 0 with 72 = 0.1230 and 73 = 0.1240 shows 0.1240 on
     * buy open and 0.1230 on sell open.
     */
    public void updateOrderPriceBtn() {
        if (currentStockRecord == null) {
            buyOpenPriceText.setText("--");
            sellPingPriceText.setText("--");

            sellOpenPriceText.setText("--");
            buyPingPriceText.setText("--");
            buy2OpenPriceText.setText("--");
            sell2PingPriceText.setText("--");
            return;
        }

        String dealPrice = getOrderPriceByType(buySellFlag);
        if (orderModeType == 0 && !autoSwitch) {
            String bidPrice = PbViewTools.getStringByFieldID(currentStockRecord, 72);
            String askPrice = PbViewTools.getStringByFieldID(currentStockRecord, 73);
            buyOpenPriceText.setText(askPrice);
            sellPingPriceText.setText(bidPrice);

            sellOpenPriceText.setText(bidPrice);
            buyPingPriceText.setText(askPrice);
            buy2OpenPriceText.setText(askPrice);
            sell2PingPriceText.setText(bidPrice);

        } else if (orderModeType == 1 && !autoSwitch) {
            String bidPrice = PbViewTools.getStringByFieldID(currentStockRecord, 5);
            String askPrice = PbViewTools.getStringByFieldID(currentStockRecord, 5);
            buyOpenPriceText.setText(bidPrice);
            sellPingPriceText.setText(askPrice);

            sellOpenPriceText.setText(askPrice);
            buyPingPriceText.setText(bidPrice);
            buy2OpenPriceText.setText(bidPrice);
            sell2PingPriceText.setText(askPrice);

        } else if (orderModeType == 2 && !autoSwitch) {
            String bidPrice = PbViewTools.getStringByFieldID(currentStockRecord, 72);
            String askPrice = PbViewTools.getStringByFieldID(currentStockRecord, 73);
            buyOpenPriceText.setText(bidPrice);
            sellPingPriceText.setText(askPrice);

            sellOpenPriceText.setText(askPrice);
            buyPingPriceText.setText(bidPrice);
            buy2OpenPriceText.setText(bidPrice);
            sell2PingPriceText.setText(askPrice);

        } else if (autoSwitch) {
            // 超一价：在对手价基础上按最小变动价位调整
            String boughtPrice = "";
            String soldPrice;
            if (orderModeType == 0) {
                boughtPrice = PbViewTools.getStringByFieldID(currentStockRecord, 73);
                soldPrice = PbViewTools.getStringByFieldID(currentStockRecord, 72);
            } else if (orderModeType == 1) {
                boughtPrice = PbViewTools.getStringByFieldID(currentStockRecord, 5);
                soldPrice = PbViewTools.getStringByFieldID(currentStockRecord, 5);
            } else if (orderModeType == 2) {
                boughtPrice = PbViewTools.getStringByFieldID(currentStockRecord, 72);
                soldPrice = PbViewTools.getStringByFieldID(currentStockRecord, 73);
            } else {
                soldPrice = "";
            }
            // Empty quotes show "--", and the "----" placeholder is left unstepped.
            if (boughtPrice.isEmpty()) {
                boughtPrice = "--";
            } else {
                if (!boughtPrice.equalsIgnoreCase("----")) {
                    boughtPrice = PbViewTools.getPriceByStep(boughtPrice, priceStep2, true, decimalDigits);
                }
            }
            if (soldPrice.isEmpty()) {
                soldPrice = "--";
            } else {
                if (!soldPrice.equalsIgnoreCase("----")) {
                    soldPrice = PbViewTools.getPriceByStep(soldPrice, priceStep2, false, decimalDigits);
                }
            }
            buyOpenPriceText.setText(boughtPrice);
            sellPingPriceText.setText(soldPrice);
            sellOpenPriceText.setText(soldPrice);
            buyPingPriceText.setText(boughtPrice);
            buy2OpenPriceText.setText(boughtPrice);
            sell2PingPriceText.setText(soldPrice);

        } else {
            // All other modes show the same order price on all six buttons.
            if (dealPrice.isEmpty()) {
                dealPrice = "--";
            }
            buyOpenPriceText.setText(dealPrice);
            sellPingPriceText.setText(dealPrice);

            sellOpenPriceText.setText(dealPrice);
            buyPingPriceText.setText(dealPrice);
            buy2OpenPriceText.setText(dealPrice);
            sell2PingPriceText.setText(dealPrice);
        }
    }

    private void initOrderState() {
    }

    public void updateTradeOrderOptionData(String Market) {
        // 获取行情数据
        updateOptionData(false);
        // 更新行情界面
        updateHQView(Market, true);
    }

    //显示键盘
    public void showSoftInputMethod(final EditText editText) {
        // Gives the field back text input, which the touch handlers set to 0, and shows the system
        // keyboard.
        int cursorPosition = editText.getText().length();
        editText.setSelection(cursorPosition);

        editText.setInputType(InputType.TYPE_CLASS_TEXT);
        InputMethodManager imm = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
        editText.requestFocus();
        ResultReceiver receiver = new ResultReceiver(messageHandler);
        imm.showSoftInput(editText, InputMethodManager.SHOW_FORCED, receiver);
    }

    /**
     * On timeout, after a further 500 ms on messageHandler, the dialog closes. If cancels are
     * still outstanding they are forgotten and a timeout message is dispatched. Each call restarts
     * the timer, so every partial reply extends the wait by getWtTimeout seconds.
     */
    public void showBatchCDProgress() {
        dissmissProgress();
        if (progressDialog == null) {
            progressDialog = new Dialog(PbActivityStack.getInstance().currentActivity(), R.style.AlertDialogStyle);
            progressDialog.setContentView(R.layout.pb_send_loading);
            progressDialog.setCancelable(false);
        }

        progressDialog.show();

        if (cdTimer != null) cdTimer.cancel();
        cdTimer = null;
        cdTimer = new Timer();
        cdTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                if (messageHandler != null) {
                    messageHandler.postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            if (getActivity() == null || getActivity().isFinishing() || getActivity().isDestroyed())
                                return;
                            dissmissProgress();

                            if (cdRequestIds.size() > 0) {
                                cdRequestIds.clear();
                                messageHandler.dispatchNetMsg(PbLocalHandleMsg.MSG_REQ_TIMEOUT_ERRORCODE,
                                        getAccountId(PbQQTradeOrderFragment.this),
                                        getBranchId(PbQQTradeOrderFragment.this),
                                        PbJYDataManager.getInstance().getCurrentTradeData().cid);
                            }
                        }
                    }, 500);
                }
            }
        }, PbTradeConfigJson.getInstance().getWtTimeout() * 1000);
    }

    /**
     * Same waiting dialog for the pre-order cost check, but its timeout always dispatches the
     * timeout message.
     */
    public void showProfitCheckProgress() {
        dissmissProgress();
        if (progressDialog == null) {
            progressDialog = new Dialog(PbActivityStack.getInstance().currentActivity(), R.style.AlertDialogStyle);
            progressDialog.setContentView(R.layout.pb_send_cost_loading);
            progressDialog.setCancelable(false);
        }
        progressDialog.show();
        if (cdTimer != null) cdTimer.cancel();
        cdTimer = null;
        cdTimer = new Timer();
        cdTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                if (messageHandler != null) {
                    messageHandler.postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            if (getActivity() == null || getActivity().isFinishing() || getActivity().isDestroyed())
                                return;
                            dissmissProgress();
                            messageHandler.dispatchNetMsg(PbLocalHandleMsg.MSG_REQ_TIMEOUT_ERRORCODE,
                                    getAccountId(PbQQTradeOrderFragment.this),
                                    getBranchId(PbQQTradeOrderFragment.this),
                                    PbJYDataManager.getInstance().getCurrentTradeData().cid);
                        }
                    }, 500);
                }
            }
        }, PbTradeConfigJson.getInstance().getWtTimeout() * 1000);
    }

    /**
     * Marks the page as waiting (isPriceEditable false). The timeout reports an error only if no
     * reply has set that flag again.
     */
    public void showProgress() {
        dissmissProgress();
        isPriceEditable = false;
        if (progressDialog == null) {
            progressDialog = new Dialog(PbActivityStack.getInstance().currentActivity(), R.style.AlertDialogStyle);
            progressDialog.setContentView(R.layout.pb_send_loading);
            progressDialog.setCancelable(false);
        }

        progressDialog.show();

        if (cdTimer != null) cdTimer.cancel();
        cdTimer = null;
        cdTimer = new Timer();
        cdTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                if (messageHandler != null) {
                    messageHandler.postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            if (getActivity() == null || getActivity().isFinishing() || getActivity().isDestroyed())
                                return;
                            dissmissProgress();
                            if (!isPriceEditable(PbQQTradeOrderFragment.this)) {
                                messageHandler.dispatchNetMsg(PbLocalHandleMsg.MSG_REQ_TIMEOUT_ERRORCODE,
                                        getAccountId(PbQQTradeOrderFragment.this),
                                        getBranchId(PbQQTradeOrderFragment.this),
                                        PbJYDataManager.getInstance().getCurrentTradeData().cid);
                            }
                        }
                    }, 500);
                }
            }
        }, PbTradeConfigJson.getInstance().getWtTimeout() * 1000);
    }

    /**
     * Loads quotes for the selected option and its underlying. When isInnerChange is false, it
     * also resets the price labels, restarts the request timer, clears bdCheckBox and sets
     * defaultFuncId back to 106.
     */
    public void updateOptionData(boolean isInnerChange) {
        // 取当前选中的期权
        if (PbGlobalData.getInstance().getCurrentOption() != null) {
            currentCodeInfo = PbGlobalData.getInstance().getCurrentOption();
        }
        if (currentCodeInfo != null) {
            PbStockRecord stockRecord = new PbStockRecord();
            if (PbHQDataManager.getInstance().getHQData(stockRecord, currentCodeInfo.MarketID, currentCodeInfo.ContractID, currentCodeInfo.GroupFlag)) {
                this.currentStockRecord = stockRecord;

                // 标的行情
                PbStockRecord StockRecord = new PbStockRecord();
                if (currentStockRecord.OptionRecord != null) {
                    PbOptionRecord optionRecord = currentStockRecord.OptionRecord;
                    // The underlying is loaded with GroupFlag -1 from the option record's stock
                    // market and code.
                    if (PbHQDataManager.getInstance().getHQData(StockRecord, optionRecord.StockMarket, optionRecord.StockCode, -1)) {
                        this.behindStock = StockRecord;
                    }
                }
            }
        }

        if (!isInnerChange) {
            // A quote-based price label is applied again before the counts are cleared and
            // re-queried.
            PreHandleTransPrice();
            resetPriceLabels();

            //请求数据
            startRequestKMSLTimer(100);

            bdActive = false;
            bdCheckBox.setChecked(false);
            defaultFuncId = 106;
        }
    }

    /**
     * Asks the reconnect manager whether the current connection can take an order.
     */
    public boolean wtPrehandleTradeConnected() {
        return PbTradeReconnectManager.getInstance().wtPrehandleTradeConnected(PbJYDataManager.getInstance().getCurrentCid());
    }

    @Override
    public void onHQDetailDataResult(ArrayList<PbCodeInfo> codeList, int requestNo) {
    }

    @Override
    public void onHQKLineDataResult(ArrayList<PbCodeInfo> codeList, int requestNo) {
    }

    @Override
    public void onHQReChaoDataResult(ArrayList<PbCodeInfo> codeList, int requestNo) {
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
    }

    @Override
    public boolean onTouch(View v, MotionEvent motionEvent) {
        return false;
    }

    // ---- 各片段互相调用的访问方法与请求方法 ----

    public static int getOrderModeType(PbQQTradeOrderFragment fragment) {
        return fragment.orderModeType;
    }

    /**
     * Sets the mode only. triggerChaoYiBtn also updates the keyboard and clears autoSwitch.
     */
    public static void setOrderStatus(PbQQTradeOrderFragment fragment, int status) {
        fragment.orderModeType = status;
    }

    public static void triggerChaoYiBtn(PbQQTradeOrderFragment fragment, int val) {
        fragment.setChaoYiBtn(val);
    }

    public static boolean isChaoYiSet(PbQQTradeOrderFragment fragment) {
        return fragment.isChaoYiPrice;
    }

    public static void setChaoYiFlag(PbQQTradeOrderFragment fragment, boolean flag) {
        fragment.isChaoYiPrice = flag;
    }

    /**
     * Writes the same field as setChaoYiFlag.
     */
    public static void setChaoYiEnabled(PbQQTradeOrderFragment fragment, boolean enabled) {
        fragment.isChaoYiPrice = enabled;
    }

    public static boolean isDoubleZJMode(PbQQTradeOrderFragment fragment) {
        return fragment.mDoubleZJMode;
    }

    public static void setDoubleZJMode(PbQQTradeOrderFragment fragment, boolean mode) {
        fragment.mDoubleZJMode = mode;
    }

    public static void startKmslTimer(PbQQTradeOrderFragment fragment, long delay) {
        fragment.startRequestKMSLTimer(delay);
    }

    public static EditText getPriceEdit(PbQQTradeOrderFragment fragment) {
        return fragment.priceEdit;
    }

    public static PbQQCodePriceKeyBoard getKeyBoard(PbQQTradeOrderFragment fragment) {
        return fragment.codePriceKeyBoard;
    }

    public static View.OnClickListener getCountKeyboardListener(PbQQTradeOrderFragment fragment) {
        return fragment.keyClickListener;
    }

    public static PbQqSJPopWindow getPriceTypePopup(PbQQTradeOrderFragment fragment) {
        return fragment.priceTypePopup;
    }

    public static View getPriceUpView(PbQQTradeOrderFragment fragment) {
        return fragment.addPriceView;
    }

    public static View getPriceDownView(PbQQTradeOrderFragment fragment) {
        return fragment.reducePriceView;
    }

    public static PbAlertDialog getAlertDialog(PbQQTradeOrderFragment fragment) {
        return fragment.alertDialog;
    }

    public static Activity getAttachedActivity(PbQQTradeOrderFragment fragment) {
        return fragment.mActivity;
    }

    public static Activity getOwnerActivity(PbQQTradeOrderFragment fragment) {
        return fragment.mActivity;
    }

    public static Activity getHostActivity2(PbQQTradeOrderFragment fragment) {
        return fragment.mActivity;
    }

    public static Activity getHostActivity3(PbQQTradeOrderFragment fragment) {
        return fragment.mActivity;
    }

    public static Activity getHostActivityOf(PbQQTradeOrderFragment fragment) {
        return fragment.mActivity;
    }

    /**
     * 请求序号数组：0、4 走势，2 持仓，5、10、11 委托，6 至 9 可买卖数量，12 撤单
     */
    public static int[] getRequestCodes(PbQQTradeOrderFragment fragment) {
        return fragment.mRequestCodes;
    }

    /**
     * 四个可买卖数量：买开、卖平、卖开、买平
     */
    public static int[] getKMSL(PbQQTradeOrderFragment fragment) {
        return fragment.mKMSL;
    }

    public static int getAccountId(PbQQTradeOrderFragment fragment) {
        return fragment.accountId;
    }

    public static int getAccountId2(PbQQTradeOrderFragment fragment) {
        return fragment.accountId2;
    }

    /**
     * Returns accountId2, the same value as getAccountId2 and accessTradeBranchId.
     */
    public static int getBranchId(PbQQTradeOrderFragment fragment) {
        return fragment.accountId2;
    }

    public static int accessTradeAccountId(PbQQTradeOrderFragment fragment) {
        return fragment.accountId;
    }

    public static int accessTradeBranchId(PbQQTradeOrderFragment fragment) {
        return fragment.accountId2;
    }

    public static PbStockRecord getStockRecord4(PbQQTradeOrderFragment fragment) {
        return fragment.currentStockRecord;
    }

    public static char getOrderTypeChar(PbQQTradeOrderFragment fragment) {
        return fragment.getOrderTypeChar();
    }

    public static int getViewSwitcherIndex(PbQQTradeOrderFragment fragment) {
        return fragment.mViewSwitcherIndex;
    }

    public static void setTradeDataArray(PbQQTradeOrderFragment fragment, JSONArray array) {
        fragment.tradeData = array;
    }

    /**
     * Removes reqNo from the batch cancel list and reports whether none remain.
     */
    public static boolean isTradeableAt(PbQQTradeOrderFragment fragment, int reqNo) {
        return fragment.isBatchCDFinished(reqNo);
    }

    public static boolean isPriceEditable(PbQQTradeOrderFragment fragment) {
        return fragment.isPriceEditable;
    }

    // 备兑勾选时只允许备兑开仓（卖开）与备兑平仓，功能号 102；取消时恢复 106
    public static void setBdFlagEnabled(PbQQTradeOrderFragment fragment, boolean enabled) {
        fragment.bdActive = enabled;
    }

    public static int getFuncId(PbQQTradeOrderFragment fragment) {
        return fragment.defaultFuncId;
    }

    public static void setFuncId(PbQQTradeOrderFragment fragment, int funcId) {
        fragment.defaultFuncId = funcId;
    }

    public static boolean checkFlaggedPosition(PbQQTradeOrderFragment fragment) {
        return fragment.isCurrentContractFlagSet();
    }

    public static View getBtnBuyOpen(PbQQTradeOrderFragment fragment) {
        return fragment.btnBuyOpen;
    }

    public static View getBtnSellOpen(PbQQTradeOrderFragment fragment) {
        return fragment.btnSellOpen;
    }

    public static View getSell2PingButton(PbQQTradeOrderFragment fragment) {
        return fragment.sell2PingButton;
    }

    public static View getAddPriceButton(PbQQTradeOrderFragment fragment) {
        return fragment.addPriceButton;
    }

    public static View getBtnSellClose(PbQQTradeOrderFragment fragment) {
        return fragment.btnSellClose;
    }

    public static View getAddAmountButton(PbQQTradeOrderFragment fragment) {
        return fragment.addAmountButton;
    }

    /**
     * Clears the quantity counts and their labels.
     */
    public static void resetOrderInputs(PbQQTradeOrderFragment fragment) {
        fragment.resetPriceLabels();
    }

    /**
     * Recomputes the close totals and the sell button states.
     */
    public static void refreshOrderViews(PbQQTradeOrderFragment fragment) {
        fragment.updateVolumeTotals();
    }

    public static void refreshZjData(PbQQTradeOrderFragment fragment) {
        fragment.updateZJData();
    }

    /**
     * Redraws the money labels; no input is cleared.
     */
    public static void clearOrderInputFor(PbQQTradeOrderFragment fragment) {
        fragment.updateZJViews();
    }

    public static void triggerRequestZj(PbQQTradeOrderFragment fragment) {
        fragment.requestZJ();
    }

    public static void triggerUpdateKc(PbQQTradeOrderFragment fragment) {
        fragment.updateKC();
    }

    public static void setFokVisibility(PbQQTradeOrderFragment fragment, boolean visible) {
        fragment.updateFokSelected(visible);
    }

    /**
     * Refreshes the button prices and close totals. It does not open the full-close dialog of the
     * private showOrderConfirm.
     */
    public static void showOrderConfirm(PbQQTradeOrderFragment fragment) {
        fragment.refreshOrderPanel();
    }

    /**
     * Sends the current order through sendOrder.
     */
    public static void confirmOrder(PbQQTradeOrderFragment fragment) {
        fragment.submitOrder();
    }

    /**
     * Posts updateAllData to messageHandler, so a timer thread never touches views.
     */
    public static void refreshFromFragment(PbQQTradeOrderFragment fragment) {
        fragment.messageHandler.post(fragment::updateAllData);
    }

    public static void dispatchCcChoose(PbQQTradeOrderFragment fragment, int position) {
        fragment.proc_MSG_OPTION_CC_CHOOSE(position);
    }

    public static void dispatchSelfChoose(PbQQTradeOrderFragment fragment, int position) {
        fragment.proc_MSG_OPTION_SELF_CHOOSE(position);
    }

    public static void dispatchQbpcClick(PbQQTradeOrderFragment fragment, Message msg) {
        fragment.proc_MSG_ADAPTER_QBPC_BUTTON_CLICK(msg);
    }

    public static void dispatchKjfsClick(PbQQTradeOrderFragment fragment, Message msg) {
        fragment.proc_MSG_ADAPTER_KJFS_BUTTON_CLICK(msg);
    }

    public static void handleKcCdClick(PbQQTradeOrderFragment fragment, int position) {
        fragment.proc_MSG_ADAPTER_KC_CD_CLICK(position);
    }

    public static void applyDisplayState(PbQQTradeOrderFragment fragment, int cdType, int count) {
        fragment.applyDisplayState(cdType, count);
    }

    //批量撤单确认：100015全部，100013买入，100014卖出
    private void applyDisplayState(int cdType, int count) {
        showCDConfirmDialog(cdType, count);
    }

    private boolean onCdRequestBack(int reqNo) {
        return isBatchCDFinished(reqNo);
    }

    public static Activity accessBiaodiActivity(PbQQTradeOrderFragment fragment) {
        return fragment.mActivity;
    }

    public static PbStockRecord accessBiaodiStockRecord(PbQQTradeOrderFragment fragment) {
        return fragment.behindStock;
    }

    public static ArrayList<PbTrendRecord> accessBiaodiTrendData(PbQQTradeOrderFragment fragment) {
        return fragment.optionTrendList;
    }

    public static Activity accessOptionActivity(PbQQTradeOrderFragment fragment) {
        return fragment.mActivity;
    }

    public static PbCodeInfo accessOptionCodeInfo(PbQQTradeOrderFragment fragment) {
        return fragment.currentCodeInfo;
    }

    public static PbStockRecord accessOptionStockRecord(PbQQTradeOrderFragment fragment) {
        return fragment.currentStockRecord;
    }

    public static ArrayList<PbTrendRecord> accessOptionTrendData(PbQQTradeOrderFragment fragment) {
        return fragment.trendRecords;
    }

    private StateListDrawable createBuyBackground() {
        return buildFirstStateDrawable();
    }

    private StateListDrawable createSellBackground() {
        return buildSecondStateDrawable();
    }

    private String getOrderViewId(int value) {
        return getOrderTextViewIdName(value);
    }

    private String getOrderTxViewId(int value) {
        return getOrderTxTextViewIdName(value);
    }

    private String getVolumeText(JSONObject holdData) {
        return computeRemainingQty(holdData);
    }

    private String getOptionValue(JSONArray holdStockArray, PbCodeInfo codeInfo) {
        return findMatchingRecordQty(holdStockArray, codeInfo);
    }

    private PbTradeLocalRecord createLocalRecord(JSONObject jsonObject) {
        return parseTradeRecord(jsonObject);
    }

    private void showVolumeTotals(int buyPingTotal, int sellPingTotal) {
        updateButtonsEnabled(buyPingTotal, sellPingTotal);
    }

    private char getSJType() {
        return getOrderTypeChar();
    }

    private char getOrderTypeCode() {
        return getOrderTypeChar();
    }

    private void setFokState(boolean selected) {
        updateFokSelected(selected);
    }

    private void requestTrendSlot0() {
        requestTrend();
    }

    private void requestTrendSlot4() {
        requestTrendRefresh();
    }

    // 涨跌停提示只对限价类（限价、对手价、最新价、挂单价）委托
    private boolean canSubmitOrder() {
        return isDefaultOrderMode();
    }

    private void sendSplitOrders(ArrayList<Integer> requestCodeArray, int totalQuantity, int unitAmount, PbTradeLocalRecord record, String comboID) {
        submitBatchRequests(requestCodeArray, totalQuantity, unitAmount, record, comboID);
    }

    // 按价格限制检查通过后下单：先校验输入并确认
    private void sendOrderRequest(int mode) {
        placeOrder(mode);
    }

    private void submitOrder() {
        sendOrder();
    }

    // 快捷反手：确认后由 PbKJFSManager 先全平再反向开仓
    private void submitPendingOrder() {
        showKjfsConfirmDialog();
    }

    // 全部平仓等单笔委托，请求序号放在第 10 位，应答按单笔委托处理
    private void requestWTWithFlag(PbTradeLocalRecord record, boolean showWaiting) {
        mRequestCodes[10] = PbJYDataManager.getInstance().Request_WT(-1, accountId, accountId2, record.mMarketCode,
                record.mStockCode, record.mMMLB, record.mKPBZ, record.mWTSL, record.mWTPrice, record.mGDZH,
                record.mXWH, record.mBDFlag, record.mSJType, "1");
        if (showWaiting) {
            showProgress();
        }
    }

    // 全部平仓后取消备兑勾选
    private void setInitBDStatus() {
        bdActive = false;
        if (bdCheckBox != null) {
            bdCheckBox.setChecked(false);
        }
        defaultFuncId = 106;
    }

    // 四个方向的可买卖数量，请求序号放在第 6 至 9 位，应答写入 mKMSL
    private void requestKMSL(PbStockRecord record, char sjType) {
        PbTradeData tradeData = PbJYDataManager.getInstance().getCurrentTradeData();
        if (record == null || tradeData == null) {
            return;
        }
        String market = PbTradeData.GetTradeMarketFromHQMarket(record.MarketID, record.GroupFlag);
        String gdzh = tradeData.GetGDZHFromMarket(market, "");
        String xwh = tradeData.GetXWHFromMarket(market);
        int bdFlag = bdActive ? 1 : 0;
        // Flag pairs in the order buy open, sell close, sell open, buy close. Each is priced for
        // its own side, with sjType from getOrderTypeChar.
        char[] mmlbs = {'0', '1', '1', '0'};
        char[] kpbzs = {'0', '1', '0', '1'};
        for (int i = 0; i < 4; i++) {
            mRequestCodes[6 + i] = PbJYDataManager.getInstance().Request_KMSL(-1, accountId, accountId2, market,
                    record.ContractID, mmlbs[i], kpbzs[i], getOrderPriceByType(mmlbs[i]), gdzh, xwh, bdFlag, sjType);
        }
    }

    private void prepareDRWTRequest() {
        PbJYDataManager.getInstance().setHandler(messageHandler);
    }

    /**
     * Day-order query. Its 6019 reply refreshes the cancel list, money and holdings.
     */
    private void requestDRWT() {
        PbJYDataManager.getInstance().Request_DRWT(-1, accountId, accountId2);
    }

    /**
     * Holdings query for all contracts. The number kept in slot 2 marks the 6014 reply this page
     * reacts to.
     */
    private void requestHoldStock(String market, String code) {
        mRequestCodes[2] = PbJYDataManager.getInstance().Request_HoldStock(-1, accountId, accountId2, market, code);
    }

    private void cancelOrderRefreshTimer() {
        stopTimer();
    }

    // 卖出开仓（非备兑）时的单位保证金
    private void updatePriceStep() {
        updateContractTradeInfo();
        priceStep = unitMargin;
    }

    // 当前合约的同月同类期权列表、最小变动价位与单位保证金、价格信息
    private void refreshOptionInfo() {
        refreshOptionList();
        updateContractTradeInfo();
        refreshOptionPrices();
    }

    /**
     * Clears the contract, its underlying and the list, then redraws with no quote.
     */
    private void resetOptionViews() {
        currentStockRecord = null;
        behindStock = null;
        codeInfoList.clear();
        refreshAdjacentRecords();
        updateHQView("", false);
    }

    // 同一控件在各片段中的不同字段名，以及资金栏
    private void initOrderViews() {
        addPriceButton = addPriceView;
        addAmountButton = addAmountView;
        minusPriceView = reducePriceView;
        sell2PingButton = mView.findViewById(R.id.order_sell_2ping);
        leftOptionLayout = prevOptionLayout;
        rightOptionLayout = nextOptionLayout;
        leftArrow = prevOptionArrow;
        rightArrow = nextOptionArrow;
        priceStepText = mView.findViewById(R.id.tv_qq_price_step);
        priceStepText2 = mView.findViewById(R.id.tv_qq_price_step2);
        initZjViews();
    }

    // 默认委托价（设置中的默认报价方式，或调用方传入的价格类型、价格）与委托数量
    private void setInitPriceAndVolume() {
        // A passed price type wins over a passed price, which wins over the default mode. Each
        // passed value is used once.
        if (!TextUtils.isEmpty(customerPriceType)) {
            setChaoYiBtn(-1);
            setPriceEditContent(customerPriceType);
            customerPriceType = "";
        } else if (!TextUtils.isEmpty(customerPrice)) {
            setChaoYiBtn(-1);
            priceEdit.setText(customerPrice);
            customerPrice = "";
        } else {
            int mode = PbPreferenceEngine.getInstance().getInt("MySettingConfig", "DefaultOrderMode_QQ", 0);
            setChaoYiBtn(mode);
            isChaoYiPrice = PbPreferenceEngine.getInstance().getBoolean("MySettingConfig", "DefaultOrderMode_CHAOYI_QQ", false);
            setPriceEditContent(PbQqSJPopWindow.sKjbjTypesSH[mode]);
        }
        if (!TextUtils.isEmpty(customerOrderNum)) {
            amountEdit.setText(customerOrderNum);
            customerOrderNum = "";
        }
    }

    // 委托价为报价方式时按行情换算；手输价格保持不变
    private void PreHandleTransPrice() {
        if (orderModeType >= 0 && orderModeType <= 2 && !autoSwitch) {
            setPriceEditContent(PbQqSJPopWindow.sKjbjTypesSH[orderModeType]);
        }
    }

    /**
     * Push refresh: reloads quotes without resetting inputs (isInnerChange true), then redraws
     * prices, buttons, the five-level view and money.
     */
    private void refreshTradeView() {
        updateOptionData(true);
        refreshOptionPrices();
        updatePriceLabels();
        updateOrderPriceBtn();
        updateTrendView();
        updateZJViews();
    }

    private void refreshOrderPanel() {
        updateOrderPriceBtn();
        updateVolumeTotals();
    }

    /**
     * Re-subscribes quotes when the auto-refresh interface asks for it.
     */
    @Override
    public void requestHqPush() {
        requestHQPushData();
    }

    // 行情推送：刷新当前合约报价、五档与资金
    private void handleHQPush(int zipMsgId) {
        refreshTradeView();
    }
}
