/*
 * Drives the precious-metal order screen. It binds the order form, a ViewFlipper of lower panels
 * and the app's own keyboards, sends trade and quote requests, and routes the replies through
 * messageHandler. The number of each request is kept in a requestNos slot, and the handler accepts
 * a reply only when its number and function match that slot. The price type is held in
 * chaoYiState, with autoRefresh as the over-one-tick flag, and getOrderPrice turns these and
 * stockRecord into the price that is sent. updateChiCang copies the hold data into holdStockCopy,
 * which the count labels, close-all, quick-reverse and auto-split paths all read.
 */
package com.galrero.pbmobile.trade;
import android.app.Dialog;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.ViewFlipper;
import com.galrero.commutils.platModule.PbModuleObject;
import com.galrero.hqunit.data.PbCodeInfo;
import com.galrero.hqunit.data.PbDealRecord;
import com.galrero.hqunit.data.PbStockRecord;
import com.galrero.hqunit.data.PbTrendRecord;
import com.galrero.pbmobile.PbBaseFragment;
import com.galrero.pbmobile.customui.PbAlertDialog;
import com.galrero.pbmobile.customui.PbAutoScaleTextView;
import com.galrero.pbmobile.customui.PbGJSTrendFiveView;
import com.galrero.pbmobile.customui.PbGjsKCView;
import com.galrero.pbmobile.customui.PbGjsSelfView;
import com.galrero.pbmobile.customui.PbGoldHYPopWindow;
import com.galrero.pbmobile.customui.PbQqSJPopWindow;
import com.galrero.pbmobile.customui.keyboard.PbQHOrderCountKeyBoard;
import com.galrero.pbmobile.customui.keyboard.PbQQCodePriceKeyBoard;
import com.galrero.pbmobile.customui.keyboard.PbStockDigitKeyBoard;
import com.galrero.pbmobile.customui.keyboard.PbStockZMKeyBoard;
import com.galrero.pbmobile.customui.render.trendview.PbFFTrendFrameForTrade;
import com.galrero.pbmobile.trade.tradedetailpages.tradedetailviews.tradedetailviews.PbQhCCView;
import com.galrero.pbmobile.trade.tradedetailpages.tradedetailviews.tradedetailviews.PbQhMxView;
import com.galrero.pbmobile.utils.PbLocalHandleMsg;
import com.galrero.uimanager.data.PbCJListData;
import com.galrero.uimanager.data.PbStockSearchDataItem;
import com.galrero.uimanager.data.PbTradeLocalRecord;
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
import android.app.Activity;
import android.widget.Button;
import com.galrero.pbmobile.R;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.pbkit.config.system.PbGoldConfigBean;
import com.galrero.pbkit.config.system.PbTradeConfigJson;
import com.galrero.uimanager.data.PbTradeData;
import com.galrero.uimanager.data.tools.PbViewTools;
import com.galrero.commutils.fileutils.PbJSONArray;
import com.galrero.commutils.fileutils.PbJSONObject;
import com.galrero.pbkit.hq.PbHQController;
import com.galrero.pbkit.selfstock.PbNewSelfDataManager;
import com.galrero.uimanager.data.PbTradeDataItem;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.MotionEvent;
import com.galrero.commutils.fileutils.PbLog;
import com.galrero.hqunit.data.PbGroupInfoRecord;
import com.galrero.hqunit.data.PbMarketInfoRecord;
import com.galrero.hqunit.data.PbNameTableItem;
import com.galrero.uimanager.data.tools.PbDataTools;
import java.util.TimerTask;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import com.galrero.pbkit.PbKitMain;
import com.galrero.pbmobile.customui.render.trendview.IPTrendData;
import com.galrero.pbmobile.register.PbRegisterManager;
import com.galrero.pbmobile.trade.adapter.PbFastSearchAdapter;
import com.galrero.uimanager.uicontroll.PbUICommand;
import com.galrero.uimanager.uicontroll.PbUIManager;
import com.galrero.tradeModule.PbTradeRequestService;
import com.galrero.uimanager.data.tools.PbJYDefine;
import android.content.Context;
import android.os.Build;
import android.os.ResultReceiver;
import com.galrero.pbmobile.PbActivityStack;
import com.galrero.uimanager.uidefine.PbUIPageDef;



//贵金属委托Fragment
public class PbGJSTradeOrderFragment extends PbBaseFragment implements View.OnClickListener,RadioGroup.OnCheckedChangeListener,AdapterView.OnItemClickListener,View.OnTouchListener{

    public static final int ALL_IN_CC = 3;
    public static final int BUY_IN_CC = 1;
    /**
     * Button codes that onClick hands to requestWTClick. 100 takes the buy branch (keyChar '0')
     * and 101 the sell branch (keyChar '1'). Any other value falls to the default case, which
     * leaves autoOrder at 0 and the dialog texts empty.
     */
    public static final int Btn_WT_BuyOpen = 100;
    public static final int Btn_WT_SellOpen = 101;
    /**
     * Spot-contract radio codes kept in buyRequestCode. onCheckedChanged stores 201 or 202 and
     * enables only the matching order button, and 200 for the third radio. updateBuySellButtons
     * restores the radios only from 201 or 202.
     */
    public static final int Check_XHBuy = 201;
    public static final int Check_XHSell = 202;
    public static final int Check_XHZd = 200;
    /**
     * Deferred-contract modes kept in defaultSellCheckId: 203 auto (the default), 204 open, 205
     * close. requestWTClick copies the value into openCloseMode to choose keyChar/keyCharB, and
     * updateHoldCountViews uses it to choose which quantity labels to show.
     */
    public static final int Check_YQKC = 204;
    public static final int Check_YQPC = 205;
    public static final int Check_YQZD = 203;
    public static final int KP_KC = 0;
    public static final int KP_PC = 0;
    public static final int KP_PJ = 0;
    public static final int NO_IN_CC = 0;
    public static final int PC_BUY = 1;
    public static final int PC_SELL = 2;
    public static final int PC_SUOCANG = 3;
    public static final int PC_WUCANGWEI = 0;
    /**
     * Mode numbers 0-2 match the chaoYiState cases that getOrderPrice and updateOrderPriceBtn fill
     * from quote fields. In chaoYiState, -1 stands for a typed limit price instead.
     */
    public static final int PRICE_MODE_DSJ = 0;
    public static final int PRICE_MODE_GDJ = 2;
    public static final int PRICE_MODE_ZXJ = 1;
    public static final int SEARCH_POP_SCREEN_ITEM_COUNT = 5;
    public static final int SELL_IN_CC = 2;
    public static final String TAG = "PbGJSTradeOrderFragment";
    public static final int TodayPast_IN_CC = 12;
    /**
     * Panel indexes used by onChangeView and currentPage: 0 trendFiveView, 1 ccView, 2 kcView, 3
     * trendFrame, 4 selfView. They match the five panel radios handled in onCheckedChanged.
     */
    public static final int VIEW_CC = 1;
    public static final int VIEW_KC = 2;
    public static final int VIEW_WD = 0;
    public static final int VIEW_ZS = 3;
    public static final int VIEW_ZX = 4;
    public static final String LABEL_TEXT = "超一";
    public static final int OPTION_ONE = 1;
    public static final int OPTION_TWO = 2;
    public static final int OPTION_FOUR = 4;
    public static final int OPTION_SEVEN = 7;
    public static final int OPTION_TEN = 10;
    public static final int OPTION_ELEVEN = 11;
//开卖文本
    public RadioGroup spotChooseGroup;

    /**
     * Account argument of every trade and quote request, paired with branchIndex. initData sets
     * both to 802201, the same value it gives mPagerId.
     */
    public int accountIndex;
    public RadioButton wuDangRadio;
    public int branchIndex;
    public RadioButton holdRadio;
    public PbModuleObject m_head;
 // 委托类别
	public View reducePriceView;
 // 开平标志
	public View reduceAmountView;
    public TextView hintText;

    /**
     * Tick size shown by the plus price button. updateMinPrice writes the matching item's
     * strMinPrice with trailing zeros removed, and clearOptionViews resets it to 0.0001.
     */
    public TextView upTickSizeText;
    /**
     * Radio group for non-spot contracts (auto/open/close). updateOrderModeViews shows it and
     * hides spotChooseGroup when the contract is not SH gold spot.
     */
    public RadioGroup expiryChooseGroup;
    public int[] viewIds;
    public RadioGroup orderTypeGroup;

    /**
     * Trend points that trendFrame reads through getIPTrendData. A trend reply matched to slot 0
     * replaces the list, and quote updates add or merge points through setOptionDataForTLine.
     * Allocated in initData and emptied by clearTrendView.
     */
    public ArrayList<PbTrendRecord> trendRecords;
    public RadioButton spotBuyRadio;
    /**
     * Tick records. A tick reply matched to slot 3 replaces them, quote updates append through
     * setOptionDataForDeal, and clearDetailView empties them.
     */
    public ArrayList<PbDealRecord> dealRecords;
    public RadioButton spotSellRadio;
    public ArrayList<PbCJListData> mCjListData;
    public RadioButton expiryDefaultRadio;
    /**
     * One icon serves both FOK and FAK. setFokKeyState and setFakKeyState swap its image and hide
     * it when their flag is switched off.
     */
    public ImageView fokIcon;
 // 成交记录
	public PbAlertDialog alertDialog = null;
    /**
     * Sell order button. For spot contracts it is enabled only while the spot sell radio is
     * chosen; for other contracts updateOrderModeViews enables it.
     */
    public View sellOrderButton;
    /**
     * Result list handed to PbFastSearchAdapter in initView. searchItems holds the candidate codes
     * after they are filtered to tradable contracts.
     */
    public ArrayList<PbStockSearchDataItem> searchResults;
    public ViewFlipper mVFAllView;
    public ArrayList<PbStockSearchDataItem> mSearchItems;
    public ArrayList<PbCodeInfo> mCodeInfoArray;
    public PbQqSJPopWindow makePopWindow;
    public int mSelectItem;
    public PbGoldHYPopWindow popHY;
    public PbCodeInfo mCurCodeInfo;
 // 委托类型选择
	public PbQhCCView ccView;
    /**
     * Tick list panel. clearDetailView pushes the emptied cjListData to it when it exists.
     */
    public PbQhMxView mxView;
    /**
     * Panel 2 view, built on the first switch to it. updateKC redraws it, and it is reached from
     * the orders reply while page 2 is shown and from the hold reply.
     */
    public PbGjsKCView kcView;

    /**
     * Panel 0 view, built on the first switch to it. updateTrendView passes it stockRecord on
     * every quote update.
     */
    public PbGJSTrendFiveView trendFiveView;

    /**
     * Panel 3 view, built with getIPTrendData so that it reads trendRecords, currentCodeInfo and
     * stockRecord live.
     */
    public PbFFTrendFrameForTrade trendFrame;
    public int[] selectedIndexes;
    /**
     * Panel 4 view. Quote updates redraw it while page 4 is shown.
     */
    public PbGjsSelfView selfView;
    public ImageView switchImage;
    public TextView codeNameText;
    public JSONObject mCCData;
    public PbAutoScaleTextView contractNameText;
    public JSONObject mWTData;
    public ImageView codeArrowImage;
    public JSONObject mCJData;
    public TextView sellLabel;
    public JSONObject mZJData;
    public View searchAnchorView;
    public TextView totalAssetsLabel;
    public JSONArray mCCArray;
    public TextView totalAssetsText;
    /**
     * setCurrentTradeData writes here, and the session-timeout path sets it to null.
     */
    public JSONObject mUserData;
    public TextView buyOpenCountView;
    /**
     * Title and field-id pairs for the funds rows, built by loadZjRecords. updateZjRecords indexes
     * labelViews and valueViews by the same position, and those two arrays hold two views each.
     */
    public ArrayList<PbTradeZJRecord> zjRecords;
    public TextView maxSellCloseAmountText;
//拆单委托请求号
    public TextView buyCloseLabel;
    public TextView dieTingText;
    public TextView holdValueText;
    public TextView zuLiText;
    public TextView profitValueText;
    public TextView zhangTingText;
    /**
     * Second funds value view. It shows "--" together with totalAssetsText when the funds reply
     * has no data array.
     */
    public TextView availableAmountText;
    public TextView zhiChengText;
    /**
     * Funds value views, paired with labelViews by index. initView fills both arrays with two
     * views each.
     */
    public TextView[] valueViews;
    public TextView rjText;
    public TextView[] labelViews;
    public Dialog mProgressDialog;

    /**
     * Open leg of the quick-reverse order. proc_MSG_ADAPTER_KJFS_BUTTON_CLICK fills it together
     * with mTradeRecordQBPC and hands both to PbGjsKJFSManager.
     */
    public PbTradeLocalRecord mTradeRecordKJFS;
    /**
     * Close leg. It is used by close-all on its own and by quick-reverse together with
     * mTradeRecordKJFS.
     */
    public PbTradeLocalRecord mTradeRecordQBPC;
    //自动委托
    public PbTradeLocalRecord mTradeRecordZDWT;
//平今
    public PbTradeLocalRecord mTradeRecordZDWTPC;
//开仓
    public PbTradeLocalRecord mTradeRecordZDWTPJ;
    public ArrayList<String> mTradeWTBHArray;
    public View mView;

    /**
     * Request numbers of the pieces of a split order. The FUNC_WT handler removes the number of
     * each reply and re-enables submit only when the list is empty. Every new split clears it
     * first.
     */
    public ArrayList<Integer> mWTRequestCodeArray;
    public TextView cjText;
    public double lastPrice;
//上一笔价格
    public TextView priceTypeChooseText;
    /**
     * Price text resolved by requestWTClick. submitOrders sends it as the order price and the
     * confirm dialog shows it.
     */
    public String codeText;
    public TextView contractChooseText;
    public PbAlertDialog alertDialog2;
    public View zmkeyboardBottomLayout;
    public PbQHOrderCountKeyBoard mCountKeyBoard;
    public EditText editPrice;
    public PbQQCodePriceKeyBoard mPriceKeyBoard;
 //自定义字母键盘
	public EditText stopLossEdit;
    public PbStockDigitKeyBoard mDigitKeyBoard;
 //自定义数字键盘
	public EditText takeProfitEdit;
    public PbStockZMKeyBoard mZMKeyBoard;
//字母键盘
    public EditText editCode;
    /**
     * Buy/sell flag of the next order, '0' buy and '1' sell as requestWTClick sets it.
     * updateOrderPriceBtn also passes it to getOrderPrice as the direction.
     */
    public char keyChar;
    public View addPriceView;
    /**
     * Open/close flag of the next order, '0' open and '1' close as requestWTClick sets it for the
     * deferred modes.
     */
    public char keyCharB;
    public View addAmountView;
    public View subPriceView;
    public String mQCode;
    public View subAmountView;
    public View orderPanel;
    /**
     * Index of the panel the flipper shows. It starts at 1 because initView adds ccView first, and
     * ChangeView updates it. Quote updates, onHiddenChanged and updateAllData branch on it.
     */
    public int currentPage = 1;
 // 超一变动单位状态
    public boolean autoRefresh = false;

    public PbCodeInfo mCodeInfo = null;
    public PbStockRecord mStockRecord = null;
    /**
     * FOK flag, toggled from the price keyboard. setPriceEditContent clears it for market-style
     * types, and updateHQView clears it when the contract changes.
     */
    public boolean mbFok = false;
//fok标志位
    public boolean mbFak = false;
    public int mRetryCount = 0;
    public int xhCheckId = Check_XHBuy;
    public int yqCheckId = Check_YQZD;
    /**
     * Minimum price step. updateMinPrice resets it to 0.0001 and then takes strMinPrice of the
     * matching tradable item. Every one-tick step uses it.
     */
    public float priceTick = 0.0001f;
 // 最小变动价
    public int priceDecimals = 4;
    /**
     * Quantity change per plus or minus press, loaded in initData from the
     * DefaultOrderCount_AddNum_GJS preference (default 1).
     */
    public int amountStep = 1;
 //小数位
    public int holdIndex = -1;
    public int priceMode = 2;
    public int mViewSwitcherIndex = 1;
    public boolean priceSelected = false;
    public Timer kmslTimer = null;
 // 当前持仓下标
	public Timer countdownTimer = null;
    /**
     * Timer behind the send timeout of showProgress. Each showProgress call replaces it.
     */
    public Timer loadingTimer = null;
    public int refreshCount = 0;

    /**
     * Repeating hold refresh started by startHoldTimer, with holdIntervalMs as both delay and
     * period.
     */
    public Timer refreshTimer = null;
    public long lastRefreshTime = 0L;
    public int mTickIndex = 0;
    public int mTickCount = 25;
    public int mTickThreshold = 25 - 5;
    public int lastSelectedIndex = -1;
    public boolean setHead = false;
    public int orderDirection = 1;
    public int orderOffset = 1;
    public int kpType = 0;
    public int pcType = 0;
    public int refreshInterval = 15;
    public int quoteMode = 1;
    public boolean firstLoad = true;
    public TextView mTitleText;
    public ImageView mBackIcon;
    public TextView mNameText;
    public TextView mPriceText;
    public TextView mChangeText;
    public TextView mChangeRateText;
    public TextView mBuyPriceText;
    public TextView mSellPriceText;
    public TextView mBuyVolumeText;
    public TextView mSellVolumeText;
    public TextView mAvailableText;
    public TextView mHoldText;
    public TextView mCodeText;
    public TextView mMarketText;
    public EditText mCodeEdit;
    public EditText mPriceEdit;
    public EditText mCountEdit;
    public EditText mStopPriceEdit;
    public View mPriceMinusView;
    public View mPricePlusView;
    public View mCountMinusView;
    public View mCountPlusView;
    public View mOrderView;

    public RadioButton mLeftRadioBtn;
    public RadioButton mRightRadioBtn;
    public View mLeftTabView;
    public View mRightTabView;
    public TextView mLeftTabText;
    public TextView mRightTabText;
    public RadioGroup mDirectionGroup;
    public RadioGroup mOffsetGroup;
    public RadioButton mOpenRadioBtn;
    public RadioButton mCloseRadioBtn;
    public RadioButton mCloseTodayRadioBtn;
    public ImageView mSearchIcon;
    public LinearLayout mContentLayout;

    public ViewFlipper mViewFlipper;
    public PbQqSJPopWindow mSJPopWindow;
    public PbQhCCView mCCView;
    public PbGjsKCView mKCView;
    public PbFFTrendFrameForTrade mTrendFrame;
    public ImageView mArrowImage;
    public boolean mOrderEnabled = false;

    public JSONObject mHoldInfoJson;
    public JSONObject mAccountInfoJson;
    public JSONObject mOptionInfoJson;
    public JSONArray mHoldStockArray;
    public JSONObject mFundInfoJson;

    public ArrayList<PbTradeZJRecord> mZJRecords;
    public int mOrderType = 203;
    public int mOrderVolume = 1;
    public int mSelectedIndex = -1;
    public ArrayList<PbStockSearchDataItem> mSearchResultList;

    public int mPriceType = 0;

    /**
     * Receives trade replies, quote updates and UI messages. The bundle keys moduleId, reservId,
     * requestNO, functionNO and jData identify a reply. Module 90000 is quotes and 90002 is trade.
     * The request numbers are compared with requestNos slots: 0 trend, 2 hold, 3 tick, 5/10/11
     * single orders, 6-9 KMSL.
     */
    public PbHandler messageHandler = new PbHandler() {
        @Override
        public void handleMessage(Message msg) {
            Bundle data = msg.getData();
            if (data == null)
                return;
            // preHandleMessage from the base class decides whether to go on; false ends handling
            // of this message here.
            if (!preHandleMessage(msg)) {
                return;
            }

            int nModuleID = data.getInt("moduleId");
            int nReservID = data.getInt("reservId");
            int nRequestNo = data.getInt("requestNO");
            int nFunctionNo = data.getInt("functionNO");
            JSONObject jData = (JSONObject) data.getSerializable("jData");

            // Trade replies carry the connection id in reservId. A reply for a connection other
            // than the current cid is dropped before any branch runs.
            if (nModuleID == 90002) {
                if (nReservID != PbJYDataManager.getInstance().getCurrentCid()) {
                    return;
                }
            }

            switch (msg.what) {
                // Case 10 resets holdCount and reloads positions, then falls into the case 1000
                // handling of the same message, since there is no break.
                case 10:
                    setHoldState(PbGJSTradeOrderFragment.this, 0);
                    updateChiCang(true);
                    // falls through
                case 1000:
                    if (jData == null) {
                        return;
                    }
                    // Field "1" of the reply is its status. A negative value is treated as failure
                    // in the order branches.
                    int nNetStatus = PbSTD.StringToInt(jData.getAsString("1"));

                    if (nModuleID == 90000) {
                        // A trend reply is taken only if it answers the number queryTrend stored
                        // in slot 0 and is function 11, so replies to earlier contracts are
                        // ignored.
                        if (getRequestNoArray(PbGJSTradeOrderFragment.this)[0] == nRequestNo && nFunctionNo == 11) {//走势数据
                            ArrayList<PbTrendRecord> trendRecords = PbHQDataManager.getInstance().parseHQTrendData(jData, getTrendCodeInfo(PbGJSTradeOrderFragment.this));
                            if (trendRecords != null) {
                                getTrendRecords(PbGJSTradeOrderFragment.this).clear();
                                getTrendRecords(PbGJSTradeOrderFragment.this).addAll(trendRecords);
                            }
                            // Page 3 is the trend panel. On other pages the records are still
                            // replaced, but no redraw happens.
                            if (getPageType(PbGJSTradeOrderFragment.this) == 3) {
                                getTrendFrame(PbGJSTradeOrderFragment.this).updateAllView();
                            }
                        } else if (getRequestNoArray(PbGJSTradeOrderFragment.this)[3] == nRequestNo && nFunctionNo == 12) {//成交明细
                            ArrayList<PbDealRecord> currentStockDealRecord = PbHQDataManager.getInstance().parseHQDetailData(jData);
                            if (currentStockDealRecord != null) {
                                getDealRecords(PbGJSTradeOrderFragment.this).clear();
                                getDealRecords(PbGJSTradeOrderFragment.this).addAll(currentStockDealRecord);
                            }
                        }
                    } else if (nModuleID == 90002) {
                        // A funds reply of any number reloads accountJson from the trade data and
                        // repaints the funds rows.
                        if (nFunctionNo == PbJYDataManager.FUNC_MONEY) {
                            updateZJData();
                            updateFundView(PbGJSTradeOrderFragment.this);
                        } else if (getRequestNoArray(PbGJSTradeOrderFragment.this)[2] == nRequestNo && nFunctionNo == PbJYDataManager.FUNC_HOLDSTOCK) {//持仓数据
                            setHoldStockData(PbGJSTradeOrderFragment.this, PbJYDataManager.getInstance().getCurrentTradeData().GetHoldStock());
                            refreshOptionData(PbGJSTradeOrderFragment.this, null, null);
                            updateChiCang(true);

                            refreshKC(PbGJSTradeOrderFragment.this);
                        } else if (nFunctionNo == PbJYDataManager.FUNC_KMSL) {
                            JSONArray accountInfo = (JSONArray) jData.get("data");
                            if (accountInfo != null && accountInfo.size() > 0) {
                                JSONObject rzInfo = (JSONObject) accountInfo.get(0);
                                if (getRequestNoArray(PbGJSTradeOrderFragment.this)[6] == nRequestNo) {
                                    getKMSLArray(PbGJSTradeOrderFragment.this)[0] = Integer.valueOf(rzInfo.getAsString("250"));
                                } else if (getRequestNoArray(PbGJSTradeOrderFragment.this)[7] == nRequestNo) {
                                    getKMSLArray(PbGJSTradeOrderFragment.this)[1] = Integer.valueOf(rzInfo.getAsString("250"));
                                } else if (getRequestNoArray(PbGJSTradeOrderFragment.this)[8] == nRequestNo) {
                                    getKMSLArray(PbGJSTradeOrderFragment.this)[2] = Integer.valueOf(rzInfo.getAsString("250"));
                                } else if (getRequestNoArray(PbGJSTradeOrderFragment.this)[9] == nRequestNo) {
                                    getKMSLArray(PbGJSTradeOrderFragment.this)[3] = Integer.valueOf(rzInfo.getAsString("250"));
                                }
                                // updateKMSLView writes only the positive counts, then
                                // setDefaultValue redraws which labels are visible.
                                updateKMSLView(getKMSLArray(PbGJSTradeOrderFragment.this));
                                setDefaultValue(PbGJSTradeOrderFragment.this);
                            }
                        } else if (nFunctionNo == PbJYDataManager.FUNC_WT
                                && (nRequestNo == getRequestNoArray(PbGJSTradeOrderFragment.this)[5]
                                || nRequestNo == getRequestNoArray(PbGJSTradeOrderFragment.this)[10]
                                || nRequestNo == getRequestNoArray(PbGJSTradeOrderFragment.this)[11])) {
                            setButtonClicked(PbGJSTradeOrderFragment.this, true);
                            dissmissProgress();
                            if (nNetStatus < 0) {
                                String errorMsg = getErrorMsg(PbGJSTradeOrderFragment.this, jData);
                                showTip(PbGJSTradeOrderFragment.this, "委托", errorMsg);
                            } else {
                                // 返回委托单中的一个委托单ID
                                requestDRCJ();
                                requestDRWT();
                                // Stays empty when the reply carries no rows, so the toast then
                                // shows only the prefix.
                                String strUserToken = "";
                                JSONArray scDataArray = (JSONArray) jData.get("data");
                                if (scDataArray != null && scDataArray.size() > 0) {
                                    JSONObject scData = (JSONObject) scDataArray.get(0);
                                    if (scData != null) {
                                        strUserToken = scData.getAsString("65");
                                    }
                                }
                                String urr = String.format("委托编号：%s", strUserToken);
                                Toast.makeText(getOrderToastContext(PbGJSTradeOrderFragment.this), urr, Toast.LENGTH_SHORT).show();
                            }
                        } else if (nFunctionNo == PbJYDataManager.FUNC_WT) {
                            if (mWTRequestCodeArray.size() > 0 && mWTRequestCodeArray.contains(nRequestNo)) {
                                mWTRequestCodeArray.remove(Integer.valueOf(nRequestNo));
                                if (mWTRequestCodeArray.size() == 0) {
                                    setButtonClicked(PbGJSTradeOrderFragment.this, true);
                                }
                                dissmissProgress();
                                if (nNetStatus < 0) {
                                    String errorMsg = getErrorMsg(PbGJSTradeOrderFragment.this, jData);
                                    showTip(PbGJSTradeOrderFragment.this, "委托", errorMsg);
                                } else {
                                    // 返回委托单中的一个委托单ID
                                    requestDRWT();
                                    JSONArray scDataArray = (JSONArray) jData.get("data");
                                    if (scDataArray != null && scDataArray.size() > 0) {
                                        JSONObject scData = (JSONObject) scDataArray.get(0);
                                        String strUserToken = scData.getAsString("65");
                                        String urr = String.format("委托编号：%s", strUserToken);
                                        Toast.makeText(getBatchOrderToastContext(PbGJSTradeOrderFragment.this), urr, Toast.LENGTH_SHORT).show();
                                    }
                                }
                            }
                        } else if (nFunctionNo == PbJYDataManager.FUNC_DRWT) {//当日委托
                            setButtonClicked(PbGJSTradeOrderFragment.this, true);
                            dissmissProgress();
                            setWTTableArray(PbGJSTradeOrderFragment.this, PbJYDataManager.getInstance().getCurrentTradeData().GetDRWT_CD());
                            setCommonWTJsonData(PbGJSTradeOrderFragment.this, PbJYDataManager.getInstance().getCurrentTradeData().GetDRWT());
                            // A new hold request follows each orders reply, so fills show up in
                            // the positions list.
                            requestHoldStock(null, null);
                            updateWTView(PbGJSTradeOrderFragment.this);
                            if (getPageType(PbGJSTradeOrderFragment.this) == 2) {
                                updateQHWT(PbGJSTradeOrderFragment.this);
                            }
                        } else if (nFunctionNo == PbJYDataManager.FUNC_WTCD) {//撤单
                            setButtonClicked(PbGJSTradeOrderFragment.this, true);
                            dissmissProgress();
                            String errorMsg = getErrorMsg(PbGJSTradeOrderFragment.this, jData);
                            if (nNetStatus < 0) {
                                Toast.makeText(getCancelFailContext(PbGJSTradeOrderFragment.this), errorMsg, Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(getCancelSuccessContext(PbGJSTradeOrderFragment.this), "撤单请求已发送成功", Toast.LENGTH_SHORT).show();
                            }

                            try {
                                Thread.sleep(1500);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }

                            requestDRWT();
                        }
                    }
                    break;
                // Case 1002 is a quote update. It is ignored while no trade session exists.
                case 1002:
                    if (PbJYDataManager.getInstance().getCurrentTradeData() == null) {
                        return;
                    }

                    if (nModuleID == 90000) {
                        // The self-selected panel redraws on every quote update while it is shown.
                        if (getPageType(PbGJSTradeOrderFragment.this) == 4 && getSelfView(PbGJSTradeOrderFragment.this) != null) {
                            getSelfView(PbGJSTradeOrderFragment.this).updateData();
                        }

                        PbStockRecord stockInfo = new PbStockRecord();

                        if (getCodeInfo(PbGJSTradeOrderFragment.this) != null) {
                            // When the quote cache has the current contract, the fresh record
                            // replaces stockRecord, the trend and tick series get a pushed point,
                            // and the views refresh. Without a record only the positions list is
                            // refreshed.
                            if (PbHQDataManager.getInstance().getHQData(stockInfo, getCodeInfo(PbGJSTradeOrderFragment.this).MarketID,
                                    getCodeInfo(PbGJSTradeOrderFragment.this).ContractID, getCodeInfo(PbGJSTradeOrderFragment.this).GroupFlag)) {
                                setCurrentStockRecord(PbGJSTradeOrderFragment.this, stockInfo);
                                updateStockInfo(PbGJSTradeOrderFragment.this);
                                // These two append the update to trendRecords and dealRecords;
                                // their own checks drop points that are older than the last one.
                                setOptionDataForTLine(stockInfo, true);//分时
                                setOptionDataForDeal(stockInfo, true);
                                if (getPageType(PbGJSTradeOrderFragment.this) == 3 && getTrendFrame(PbGJSTradeOrderFragment.this) != null) {
                                    getTrendFrame(PbGJSTradeOrderFragment.this).updateData();
                                }

                                // isUserClick true keeps the contract text, and dataChanged false
                                // only refreshes the buy and sell price labels.
                                updateHQView("", false, true);
                                resetPriceView(PbGJSTradeOrderFragment.this);

                                updateChiCang(false);
                            }
                        } else {
                            updateChiCang(false);
                        }
                    }
                    break;
                // Session timeout. A non-cancellable dialog is shown, and confirming drops the
                // fragment's trade, quote and funds references and logs out.
                case PbJYDataManager.MSG_ONLINE_TIMEOUT:
                    new PbAlertDialog(getDialogActivity(PbGJSTradeOrderFragment.this)).builder()
                            .setTitle("提示")
                            .setMsg("在线时间超时，请重新登录")
                            .setCancelable(false).setCanceledOnTouchOutside(false)
                            .setPositiveButton("确认", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    setCurrentTradeData(PbGJSTradeOrderFragment.this, null);
                                    setStockRecord(PbGJSTradeOrderFragment.this, null);
                                    setDetailJson(PbGJSTradeOrderFragment.this, null);
                                    setTrendDetailRecord(PbGJSTradeOrderFragment.this, null);
                                    setZJJsonObject(PbGJSTradeOrderFragment.this, null);

                                    PbTradeLogoutUtils.procLogout(true, true);
                                }
                            }).show();
                    break;
                // Case 1003 is a send timeout. The tip shows a fixed text, replaced by field "2"
                // of the reply when that field is present and not empty.
                case 1003: {
                    Bundle extras = msg.getData();
                    String s = "发送数据超时";
                    if (extras == null && nModuleID == 90002) {
                        showTip(PbGJSTradeOrderFragment.this, "提示", s);
                        return;
                    }

                    JSONObject jRetData = (JSONObject) extras.getSerializable("jData");
                    String strResult = null;
                    if (jRetData != null) {
                        strResult = jRetData.getAsString("2");
                    }

                    if (strResult != null && !strResult.isEmpty()) {
                        s = strResult;
                    }

                    showTip(PbGJSTradeOrderFragment.this, "提示", s);
                }
                break;
                // Case 1004 is a connection status message. For quotes, status 20 re-subscribes
                // and re-queries the trend and ticks of the current contract.
                case 1004: {
                    Bundle extras = msg.getData();
                    if (extras == null) {
                        return;
                    }

                    int status = data.getInt("status");
                    if (nModuleID == 90000) {
                        if (status == 20) {
                            refreshOptionData(PbGJSTradeOrderFragment.this, getCodeInfo(PbGJSTradeOrderFragment.this), null);
                            requestTrendData(PbGJSTradeOrderFragment.this);
                            requestDealData(PbGJSTradeOrderFragment.this);
                        }
                    } else {
                        // For trade messages that have no jData, handling returns here unless the
                        // module is 90002, the status is -1 or -2, and no tip dialog exists yet.
                        jData = (JSONObject) extras.getSerializable("jData");
                        if (jData == null) {
                            extras.getInt("reservId", 0);
                            status = extras.getInt("status", 0);
                            nModuleID = extras.getInt("moduleId", 0);
                            if (nModuleID != 90002) {
                                return;
                            }
                            if (status != -1 && status != -2) {
                                return;
                            }

                            if (getTipDialog(PbGJSTradeOrderFragment.this) != null) {
                                return;
                            }
                        }
                        String strTip = jData.getAsString("2");
                        showTip(PbGJSTradeOrderFragment.this, "提示", strTip);
                    }
                }
                break;
                // Case 11 carries a quantity text in msg.obj. It fills the quantity field, sets
                // the price type to -1 and schedules a KMSL query in 100 ms. It is ignored while
                // no contract is set.
                case 11: {
                    String Content = (String) msg.obj;
                    if (getTrendCodeInfo(PbGJSTradeOrderFragment.this) == null || TextUtils.isEmpty(Content)) {
                        return;
                    }
                    getCountEdit(PbGJSTradeOrderFragment.this).setText(Content);
                    setOrderMode(PbGJSTradeOrderFragment.this, -1);
                    setPriceTypeIndex(PbGJSTradeOrderFragment.this, -1);
                    refreshOrderInfo(PbGJSTradeOrderFragment.this);
                    scheduleRefresh(PbGJSTradeOrderFragment.this, 100L);
                }
                break;
                // Price type chosen in the popup. An empty choice restores the preference default
                // type and over-one flag; otherwise the given text is applied and shown as the
                // type label.
                case PbLocalHandleMsg.MSG_TRADE_ORDER_SJCHOOSE: {
                    setPriceTypeIndex(PbGJSTradeOrderFragment.this, -1);
                    String strSjlx = msg.getData().getString("sjlx");
                    if (strSjlx.isEmpty()) {
                        // 未指定价格类型时取设置中的默认下单方式
                        setOrderMode(PbGJSTradeOrderFragment.this,
                                PbPreferenceEngine.getInstance().getInt("MySettingConfig", "DefaultOrderMode_GJS", 0));
                        // getOrderMode returns the chaoYiState just loaded, so the stored
                        // preference must be a valid index into sKjbjTypesSH.
                        setChaoYiEnabled(PbGJSTradeOrderFragment.this,
                                PbPreferenceEngine.getInstance().getBoolean("MySettingConfig", "DefaultOrderMode_CHAOYI_GJS", false));
                        setPriceEditContent(PbQqSJPopWindow.sKjbjTypesSH[getOrderMode(PbGJSTradeOrderFragment.this)]);
                    } else {
                        setPriceEditContent(strSjlx);
                        setPriceTypeText(PbGJSTradeOrderFragment.this, strSjlx);
                    }
                    updateOrderPriceBtn();
                    refreshOrderInfo(PbGJSTradeOrderFragment.this);
                    scheduleRefresh(PbGJSTradeOrderFragment.this, 100L);
                }
                break;
                // Row and button messages from the panels and popup are forwarded to the matching
                // proc_ method by index in arg1, or by the "pos" key for the contract popup.
                case PbLocalHandleMsg.MSG_ADAPTER_CC_CHOOSE_BUTTON_CLICK: {
                    int selectIndex = msg.arg1;
                    onPopItemSelected(PbGJSTradeOrderFragment.this, selectIndex);
                }
                break;
                case PbLocalHandleMsg.MSG_ADAPTER_CC_QUANPING_BUTTON_CLICK:
                    handlePriceMessage(PbGJSTradeOrderFragment.this, msg);
                    break;
                case PbLocalHandleMsg.MSG_ADAPTER_CC_FANSHOU_BUTTON_CLICK:
                    handleCountMessage(PbGJSTradeOrderFragment.this, msg);
                    break;
                case PbLocalHandleMsg.MSG_ADAPTER_KC_CD_BUTTON_CLICK: {
                    int btnIndex = msg.arg1;
                    onKCButtonChosen(PbGJSTradeOrderFragment.this, btnIndex);
                }
                break;
                case PbLocalHandleMsg.MSG_ADAPTER_SELF_CHOOSE_BUTTON_CLICK: {
                    int items = msg.arg1;
                    onOptionSelected(PbGJSTradeOrderFragment.this, items);
                }
                break;
                case PbLocalHandleMsg.MSG_ADAPTER_GOLDHY_BUTTON_CLICK: {
                    int pos = data.getInt("pos");
                    onListItemSelected(PbGJSTradeOrderFragment.this, pos);
                }
                break;
                case PbLocalHandleMsg.MSG_SEARCH_STOCK_ONLY_ONE:
                    // 输入内容与唯一的搜索结果一致时自动选中
                    if (mSearchResultList.size() == 1) {
                        // The single search result is applied only when the typed text equals its
                        // name, extcode, code or jianpin, ignoring case.
                        PbStockSearchDataItem item = mSearchResultList.get(0);
                        String searchKey = getSearchEdit(PbGJSTradeOrderFragment.this).getText().toString();
                        if (!searchKey.equalsIgnoreCase(item.name) && !searchKey.equalsIgnoreCase(item.extcode)
                                && !searchKey.equalsIgnoreCase(item.code) && !searchKey.equalsIgnoreCase(item.jianpin)) {
                            break;
                        }
                        procAutoSetSearchResult(item);
                    }
                    break;
                default:
                    break;
            }
        }
    };

    public RadioGroup directionGroup;

    public PbModuleObject moduleObject;
    public View buyOrderButton;
    public ViewFlipper viewFlipper;

    public JSONObject dataSearchJson;
    public JSONObject configJson;

    public RadioGroup viewChooseGroup;
    public JSONObject orderJson;
    public TextView priceTypeText;
    public View separatorLine;
    public JSONArray arrayParams;
// 自定义价格键盘
	public EditText quantityEdit;
    public View addPriceButton;
    // 证券代码
    public PbCodeInfo currentCodeInfo = null;
    public int buyRequestCode = Check_XHBuy;
    public int sellRequestCode = 203;
    public int chaoYiState = -1;
    public int holdCount = 0;

    /**
     * Click handler shared by the price and count keyboards. Price digits and the point append
     * only while the price is a typed limit price (chaoYiState -1, no over-one); otherwise the key
     * replaces the type name shown in the field. Price edits set the type to -1 and schedule a
     * KMSL query in 100 ms, while quantity keys only edit the text.
     */
    public View.OnClickListener priceKeyListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            int id = v.getId();

            if (id == R.id.btn_price_1 || id == R.id.btn_price_2 ||
                    id == R.id.btn_price_3 || id == R.id.btn_price_4 ||
                    id == R.id.btn_price_5 || id == R.id.btn_price_6 ||
                    id == R.id.btn_price_7 || id == R.id.btn_price_8 ||
                    id == R.id.btn_price_9 || id == R.id.btn_price_0) {

                Button btn = (Button) v;
                String btnStr = btn.getText().toString();
                // Example: the field shows 5.2 with type -1, and key 3 gives 5.23. With a quoted
                // type, the field holds the type name, so key 3 replaces it with 3.
                if (getPriceEdit(PbGJSTradeOrderFragment.this).getText().length() != 0 && getPriceType(PbGJSTradeOrderFragment.this) == -1 && !isPriceTypeFixed(PbGJSTradeOrderFragment.this)) {
                    if (btnStr != null) {
                        String price = getPriceEdit(PbGJSTradeOrderFragment.this).getText().toString() + btnStr;
                        getPriceEdit(PbGJSTradeOrderFragment.this).setText(price);
                    }
                } else {
                    getPriceEdit(PbGJSTradeOrderFragment.this).setText(btnStr);
                }
                // Typing makes the price a limit price: setChaoYiBtn stores -1, turns off the
                // keyboard's over-one key and clears autoRefresh.
                applyChaoYiBtn(PbGJSTradeOrderFragment.this, -1);
                setSelectedIndex(PbGJSTradeOrderFragment.this, -1);
                // a typed price switches the order back to a limit order
                getPriceTypeText(PbGJSTradeOrderFragment.this).setText(getContextActivity(PbGJSTradeOrderFragment.this).getResources().getString(R.string.IDS_QHXianJiaWeitTuo));
                if (getSjPopWindow(PbGJSTradeOrderFragment.this) != null) {
                    getSjPopWindow(PbGJSTradeOrderFragment.this).setCurrentSelected(0);
                    if (getSjPopWindow(PbGJSTradeOrderFragment.this).isShowing()) {
                        getSjPopWindow(PbGJSTradeOrderFragment.this).dismiss();
                    }
                }
                // Both price step buttons (- and +) are re-enabled: a typed price is a limit price,
                // which they can step.
                getReducePriceView(PbGJSTradeOrderFragment.this).setEnabled(true);
                // updateOrderPriceBtn relabels the buy and sell prices with the typed text, and
                // refreshOrderInfo redraws the count labels.
                getAddPriceButton(PbGJSTradeOrderFragment.this).setEnabled(true);
                updateOrderPriceBtn();
                refreshOrderInfo(PbGJSTradeOrderFragment.this);
                forwardStartKmslTimer(PbGJSTradeOrderFragment.this, 100L);

            } else if (id == R.id.btn_count_1 || id == R.id.btn_count_2 ||
                    id == R.id.btn_count_3 || id == R.id.btn_count_4 ||
                    id == R.id.btn_count_5 || id == R.id.btn_count_6 ||
                    id == R.id.btn_count_7 || id == R.id.btn_count_8 ||
                    id == R.id.btn_count_9 || id == R.id.btn_count_0 ||
                    id == R.id.btn_count_00) {

                // Quantity digits, including the 00 key, are appended to the text with no check
                // and no KMSL query.
                Button btn = (Button) v;
                String btnStr = btn.getText().toString();
                if (btnStr != null) {
                    String price = getCountEditText(PbGJSTradeOrderFragment.this).getText().toString() + btnStr;
                    getCountEditText(PbGJSTradeOrderFragment.this).setText(price);
                }

            } else if (id == R.id.btn_price_del) {
                // For a quoted type the whole text is cleared instead of one character, because
                // the field holds the type name.
                if (getPriceType(PbGJSTradeOrderFragment.this) == -1 && !isPriceTypeFixed(PbGJSTradeOrderFragment.this)) {
                    String str = "";
                    if (getPriceEdit(PbGJSTradeOrderFragment.this).getText().length() > 0) {
                        str = getPriceEdit(PbGJSTradeOrderFragment.this).getText().toString();
                        str = str.substring(0, str.length() - 1);
                        getPriceEdit(PbGJSTradeOrderFragment.this).setText(str);
                    }
                } else {
                    getPriceEdit(PbGJSTradeOrderFragment.this).setText("");
                }
                applyChaoYiBtn(PbGJSTradeOrderFragment.this, -1);
                setSelectedIndex(PbGJSTradeOrderFragment.this, -1);
                updateOrderPriceBtn();
                refreshOrderInfo(PbGJSTradeOrderFragment.this);
                forwardStartKmslTimer(PbGJSTradeOrderFragment.this, 100L);

            } else if (id == R.id.btn_count_del) {
                // Deleting on an empty quantity does nothing.
                if (getCountEditText(PbGJSTradeOrderFragment.this).getText().length() > 0) {
                    String str = getCountEditText(PbGJSTradeOrderFragment.this).getText().toString();
                    str = str.substring(0, str.length() - 1);
                    getCountEditText(PbGJSTradeOrderFragment.this).setText(str);
                }

            } else if (id == R.id.btn_price_clear) {
                // Clearing the price resets the type to -1 like typing does, but leaves the price
                // step buttons as they are.
                getPriceEdit(PbGJSTradeOrderFragment.this).setText("");
                setSelectedIndex(PbGJSTradeOrderFragment.this, -1);
                applyChaoYiBtn(PbGJSTradeOrderFragment.this, -1);
                updateOrderPriceBtn();
                refreshOrderInfo(PbGJSTradeOrderFragment.this);
                forwardStartKmslTimer(PbGJSTradeOrderFragment.this, 100L);

            } else if (id == R.id.btn_price_point) {
                Button btn = (Button) v;
                String btnStr = btn.getText().toString();
                if (getPriceEdit(PbGJSTradeOrderFragment.this).getText().length() != 0 && getPriceType(PbGJSTradeOrderFragment.this) == -1 && !isPriceTypeFixed(PbGJSTradeOrderFragment.this)) {
                    if (btnStr != null) {
                        String price = getPriceEdit(PbGJSTradeOrderFragment.this).getText().toString() + btnStr;
                        getPriceEdit(PbGJSTradeOrderFragment.this).setText(price);
                    }
                } else {
                    getPriceEdit(PbGJSTradeOrderFragment.this).setText(btnStr);
                }
                applyChaoYiBtn(PbGJSTradeOrderFragment.this, -1);
                setSelectedIndex(PbGJSTradeOrderFragment.this, -1);
                updateOrderPriceBtn();
                refreshOrderInfo(PbGJSTradeOrderFragment.this);
                forwardStartKmslTimer(PbGJSTradeOrderFragment.this, 100L);

            } else if (id == R.id.btn_price_wc) {
                getPriceKeyBoard(PbGJSTradeOrderFragment.this).dismiss();

            } else if (id == R.id.btn_count_wc) {
                getCountKeyBoard(PbGJSTradeOrderFragment.this).dismiss();

            } else if (id == R.id.btn_count_clear) {
                getCountEditText(PbGJSTradeOrderFragment.this).setText("");

            } else if (id == R.id.btn_count_first) {
                // The four quick-count keys write preference values from the app preference file,
                // with defaults 5, 10, 15 and 20.
                int countFirst = PbPreferenceEngine.getInstance().getInt(PbGlobalData.getInstance().getAppPreferenceName(), "set_count1_gjs", 5);
                String btnStr = String.valueOf(countFirst);
                if (btnStr != null) {
                    getCountEditText(PbGJSTradeOrderFragment.this).setText(btnStr);
                }

            } else if (id == R.id.btn_count_second) {
                int countSecond = PbPreferenceEngine.getInstance().getInt(PbGlobalData.getInstance().getAppPreferenceName(), "set_count2_gjs", 10);
                String btnStr = String.valueOf(countSecond);
                if (btnStr != null) {
                    getCountEditText(PbGJSTradeOrderFragment.this).setText(btnStr);
                }

            } else if (id == R.id.btn_count_third) {
                int countThird = PbPreferenceEngine.getInstance().getInt(PbGlobalData.getInstance().getAppPreferenceName(), "set_count3_gjs", 15);
                String btnStr = String.valueOf(countThird);
                if (btnStr != null) {
                    getCountEditText(PbGJSTradeOrderFragment.this).setText(btnStr);
                }
            } else if (id == R.id.btn_count_fourth) {
                int countFourth = PbPreferenceEngine.getInstance().getInt(PbGlobalData.getInstance().getAppPreferenceName(), "set_count4_gjs", 20);
                String btnStr = String.valueOf(countFourth);
                if (btnStr != null) {
                    getCountEditText(PbGJSTradeOrderFragment.this).setText(btnStr);
                }

            } else if (id == R.id.btn_price_duishoujia) {
                // Quote type keys for indexes 0, 1 and 2 of sKjbjTypesSH. setChaoYiBtn enables the
                // over-one key, and setPriceEditContent maps the text back into chaoYiState
                // through the table of the current market.
                applyChaoYiBtn(PbGJSTradeOrderFragment.this, 0);
                setPriceEditContent(PbQqSJPopWindow.sKjbjTypesSH[0]);
                updateOrderPriceBtn();
                refreshOrderInfo(PbGJSTradeOrderFragment.this);
                forwardStartKmslTimer(PbGJSTradeOrderFragment.this, 100L);

            } else if (id == R.id.btn_price_zuixinjia) {
                applyChaoYiBtn(PbGJSTradeOrderFragment.this, 1);
                setPriceEditContent(PbQqSJPopWindow.sKjbjTypesSH[1]);
                updateOrderPriceBtn();
                refreshOrderInfo(PbGJSTradeOrderFragment.this);
                forwardStartKmslTimer(PbGJSTradeOrderFragment.this, 100L);

            } else if (id == R.id.btn_price_guadanjia) {
                applyChaoYiBtn(PbGJSTradeOrderFragment.this, 2);
                setPriceEditContent(PbQqSJPopWindow.sKjbjTypesSH[2]);
                updateOrderPriceBtn();
                refreshOrderInfo(PbGJSTradeOrderFragment.this);
                forwardStartKmslTimer(PbGJSTradeOrderFragment.this, 100L);

            } else if (id == R.id.btn_price_chaojia) {
                // The over-one key works only while the keyboard allows it (types 0-2). It turns
                // autoRefresh on if it is off and never turns it off, then reapplies the current
                // type text so the over-one label shows.
                if (getPriceKeyBoard(PbGJSTradeOrderFragment.this).getChaoYiEnable()) {
                    if (!isPriceTypeFixed(PbGJSTradeOrderFragment.this)) {
                        setPriceFlag(PbGJSTradeOrderFragment.this, true);
                    }
                    String[] strs = PbQqSJPopWindow.sKjbjTypesSH;
                    String str = strs[getPriceType(PbGJSTradeOrderFragment.this)];
                    setPriceEditContent(str);
                    updateOrderPriceBtn();
                    refreshOrderInfo(PbGJSTradeOrderFragment.this);
                    forwardStartKmslTimer(PbGJSTradeOrderFragment.this, 100L);
                }
            } else if (id == R.id.pb_key_fok) {
                // FOK and FAK exclude each other. Turning one on turns the other off and resets
                // its key; turning one off leaves the other as it is.
                if (mbFok) {
                    mbFok = false;
                } else {
                    mbFok = true;
                    mbFak = false;
                    refreshFakKey(PbGJSTradeOrderFragment.this, false);
                }
                refreshFokKey(PbGJSTradeOrderFragment.this, mbFok);

            } else if (id == R.id.pb_key_fak) {
                if (mbFak) {
                    mbFak = false;
                } else {
                    mbFak = true;
                    mbFok = false;
                    refreshFokKey(PbGJSTradeOrderFragment.this, false);
                }
                refreshFakKey(PbGJSTradeOrderFragment.this, mbFak);
            }
        }
    };

    /**
     * Handler for the letter and digit code keyboards. Character keys put their label into
     * titleView when it is empty and append it otherwise; the confirm, 123 and ABC keys only
     * dismiss their keyboard.
     */
    public View.OnClickListener digitKeyListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            int id = v.getId();

            if (id == R.id.btn_zm_a || id == R.id.btn_zm_b || id == R.id.btn_zm_c || id == R.id.btn_zm_d ||
                    id == R.id.btn_zm_e || id == R.id.btn_zm_f || id == R.id.btn_zm_g || id == R.id.btn_zm_h ||
                    id == R.id.btn_zm_i || id == R.id.btn_zm_j || id == R.id.btn_zm_k || id == R.id.btn_zm_l ||
                    id == R.id.btn_zm_m || id == R.id.btn_zm_n || id == R.id.btn_zm_o || id == R.id.btn_zm_p ||
                    id == R.id.btn_zm_q || id == R.id.btn_zm_r || id == R.id.btn_zm_s || id == R.id.btn_zm_t ||
                    id == R.id.btn_zm_u || id == R.id.btn_zm_v || id == R.id.btn_zm_w || id == R.id.btn_zm_x ||
                    id == R.id.btn_zm_y || id == R.id.btn_zm_z) {

                Button btn = (Button) v;
                String btnStr = btn.getText().toString();
                if (getTitleView(PbGJSTradeOrderFragment.this).getText().length() == 0) {
                    getTitleView(PbGJSTradeOrderFragment.this).setText(btnStr);
                } else {
                    if (btnStr != null) {
                        String price = getTitleView(PbGJSTradeOrderFragment.this).getText().toString() + btnStr;
                        getTitleView(PbGJSTradeOrderFragment.this).setText(price);
                    }
                }
            } else if (id == R.id.btn_zm_123) {
                getZMKeyBoard(PbGJSTradeOrderFragment.this).dismiss();

            } else if (id == R.id.btn_zm_confirm) {
                getZMKeyBoard(PbGJSTradeOrderFragment.this).dismiss();

            } else if (id == R.id.btn_zm_space) {
                Button btn = (Button) v;
                String btnStr = btn.getText().toString();
                if (getTitleView(PbGJSTradeOrderFragment.this).getText().length() == 0) {
                    getTitleView(PbGJSTradeOrderFragment.this).setText(btnStr);
                } else {
                    if (btnStr != null) {
                        String price = getTitleView(PbGJSTradeOrderFragment.this).getText().toString() + btnStr;
                        getTitleView(PbGJSTradeOrderFragment.this).setText(price);
                    }
                }

            } else if (id == R.id.btn_digit_600 || id == R.id.btn_digit_601 ||
                    id == R.id.btn_digit_000 || id == R.id.btn_digit_002 ||
                    id == R.id.btn_digit_300) {

                Button btn = (Button) v;
                String btnStr = btn.getText().toString();
                if (getTitleView(PbGJSTradeOrderFragment.this).getText().length() == 0) {
                    getTitleView(PbGJSTradeOrderFragment.this).setText(btnStr);
                } else {
                    if (btnStr != null) {
                        String price = getTitleView(PbGJSTradeOrderFragment.this).getText().toString() + btnStr;
                        getTitleView(PbGJSTradeOrderFragment.this).setText(price);
                    }
                }

            } else if (id == R.id.btn_digit_0 || id == R.id.btn_digit_1 ||
                    id == R.id.btn_digit_2 || id == R.id.btn_digit_3 ||
                    id == R.id.btn_digit_4 || id == R.id.btn_digit_5 ||
                    id == R.id.btn_digit_6 || id == R.id.btn_digit_7 ||
                    id == R.id.btn_digit_8 || id == R.id.btn_digit_9) {

                TextView btn = (TextView) v;
                String btnStr = btn.getText().toString();
                if (getTitleView(PbGJSTradeOrderFragment.this).getText().length() == 0) {
                    getTitleView(PbGJSTradeOrderFragment.this).setText(btnStr);
                } else {
                    if (btnStr != null) {
                        String price = getTitleView(PbGJSTradeOrderFragment.this).getText().toString() + btnStr;
                        getTitleView(PbGJSTradeOrderFragment.this).setText(price);
                    }
                }

            } else if (id == R.id.btn_digit_confirm) {
                getDigitKeyBoard(PbGJSTradeOrderFragment.this).dismiss();

            } else if (id == R.id.btn_digit_back) {
                // the back key has no action here

            } else if (id == R.id.btn_digit_ABC) {
                getDigitKeyBoard(PbGJSTradeOrderFragment.this).dismiss();

            } else if (id == R.id.btn_digit_clear) {
                // Clear empties titleView; the back key has no branch that acts.
                if (getTitleView(PbGJSTradeOrderFragment.this).getText().length() > 0) {
                    getTitleView(PbGJSTradeOrderFragment.this).setText("");
                }
            }
        }
    };

    /**
     * Static accessors that let the anonymous handler and listeners reach fields. Several return
     * the same field under different names: mActivity, currentCodeInfo and quantityEdit each have
     * more than one getter.
     */
    public static RadioGroup getViewChooseGroup(PbGJSTradeOrderFragment fragment) {
        return fragment.viewChooseGroup;
    }

    public static TextView getPriceTypeText(PbGJSTradeOrderFragment fragment) {
        return fragment.priceTypeText;
    }

    public static Activity getOwnerActivity(PbGJSTradeOrderFragment fragment) {
        return fragment.mActivity;
    }

    public static View getReducePriceView(PbGJSTradeOrderFragment fragment) {
        return fragment.reducePriceView;
    }

    public static Activity getParentActivity(PbGJSTradeOrderFragment fragment) {
        return fragment.mActivity;
    }

    public static View getAddPriceButton(PbGJSTradeOrderFragment fragment) {
        return fragment.addPriceButton;
    }

    /**
     * Swaps the lower panel by adding the new view, flipping to it and removing the old first
     * child. Example: the flipper holds [ccView]; ChangeView(3, trendFrame) gives [ccView,
     * trendFrame], showNext shows the trend, and removeViewAt(0) leaves [trendFrame]. A call with
     * the current page index does nothing.
     */
    private void ChangeView(int viewIndex, View view) {
        if (viewIndex == currentPage) {
            return;
        }
        this.viewFlipper.addView(view);
        currentPage = viewIndex;
        this.viewFlipper.showNext();
        this.viewFlipper.removeViewAt(0);
    }

    public static PbGjsSelfView getSelfView(PbGJSTradeOrderFragment fragment) {
        return fragment.selfView;
    }

    /**
     * Static bridges to the private FOK/FAK and price reset methods, so the inner listeners can
     * call them.
     */
    public static void refreshFakKey(PbGJSTradeOrderFragment fragment, boolean status) {
        fragment.setFakKeyState(status);
    }

    public static void invokeResetPriceInputs(PbGJSTradeOrderFragment fragment) {
        fragment.resetPriceInputs();
    }

    public static void refreshFokKey(PbGJSTradeOrderFragment fragment, boolean status) {
        fragment.setFokKeyState(status);
    }

    public TextView redBtnText;

    public TextView greenBtnText;

    /**
     * Request-number slots read by the handler: 0 trend, 1 subscribe, 2 hold, 3 tick, 5 unsplit
     * form order, 6 and 8 buy and sell KMSL, 10 close-all or auto order, 12 cancel. initData sizes
     * it to 20.
     */
    public int[] requestNos;
    public RadioButton radioOption3;
    // 成交回报
    public ArrayList<PbCJListData> cjListData;
    public LinearLayout containerLayout;
// 翻转组件
    public ArrayList<PbStockSearchDataItem> searchItems;
//定义一个弹窗
	public ArrayList<PbCodeInfo> codeInfoList;
    // 价格类型下拉
    public PbQqSJPopWindow popPriceType;
    /**
     * Index in codeInfoList of the current contract. findCodeIndex sets it, onListItemSelected
     * sets it from the popup, and showChooseOptionPopupWindow passes it to the popup as its
     * selection.
     */
    public int selectedIndex;
    public PbGjsKCView kLineView;
    /**
     * Four KMSL counts. updateKMSLView shows entry 0 in buyOpenCountView, 1 in
     * maxBuyCloseAmountText, 2 in maxSellAmountText and 3 in maxSellCloseAmountText.
     * resetPriceTexts zeroes them.
     */
    public int kmslArray[];
    public TextView priceHint;
    public TextView maxSellAmountText;
    public TextView maxBuyCloseAmountText;
    // 快捷输入
    public PbQHOrderCountKeyBoard countKeyBoard;
    //价格，数量编辑框
    public EditText priceEdit;
// 委托价格编辑框
    public PbQQCodePriceKeyBoard priceKeyBoard;
    // 数量输入
    public EditText countEdit;
 // 当前选中的codeinfo
	public PbStockRecord stockRecord = null;
    public int tradeCount = 1;
    public int priceTypeNum = 2;
    public boolean isRequesting = false;
    public Timer drwtTimer = null;
    public int requestCount = 0;
    public int flipperIndex = 1;
    public int optionIndex = 0;
    public boolean isFirstLoad = true;

    //价格选择控内的价格小数点处理
    private String truncateDecimals(String price){
        // Keeps at most two digits after the first dot by cutting, not rounding: 12.3456 becomes
        // 12.34, and 12.3 stays as it is. Null, empty and dot-free strings come back unchanged.
        if(price != null && !price.isEmpty()) {
            int length = price.length();
            int index = price.indexOf(".");
            if(index != -1) {
                // length - index counts the dot plus the digits after it. For 12.345 that is 6 - 2
                // = 4 > 2, so substring(0, 5) keeps 12.34; for 12.34 it is 3, and the cut leaves
                // the text as it was.
                if(length - index > 2) {
                    price = price.substring(0, index + 3);
                }
            }

        }
        return price;
    }

    //根据价格类型获取快捷/全平委托价格
    private String getKjfsPrice(int type, PbStockRecord record, char direction, boolean isCloseAll) {
        // Price for the close-all and quick-reverse legs, picked by the preference mode. Mode 1
        // uses field 5, mode 2 field 73 for direction '1' and 72 otherwise, modes 3 and 4 fields
        // 70 and 71. Any other mode gives an empty string.
        String price;
        switch (type) {
            case 0: {
                boolean overPrice;
                // The over-one preference is read per caller: close-all reads
                // DefaultQuanPingMode_CHAOYI_GJS, quick-reverse reads DefaultKJFSMode_CHAOYI_GJS.
                // Both default to off.
                if (isCloseAll) {
                    overPrice = PbPreferenceEngine.getInstance()
                            .getBoolean("MySettingConfig", "DefaultQuanPingMode_CHAOYI_GJS", false);
                } else {
                    overPrice = PbPreferenceEngine.getInstance()
                            .getBoolean("MySettingConfig", "DefaultKJFSMode_CHAOYI_GJS", false);
                }
                // Direction '1' starts from field 72 and steps with false, the flag the minus
                // price button uses. Other directions start from field 73 and step with true, the
                // flag of the plus button.
                if (direction == '1') {
                    price = PbViewTools.getStringByFieldID(record, 72);
                    if (overPrice) {
                        price = PbViewTools.getPriceByStep(price, priceTick, false, priceDecimals);
                    }
                } else {
                    price = PbViewTools.getStringByFieldID(record, 73);
                    if (overPrice) {
                        price = PbViewTools.getPriceByStep(price, priceTick, true, priceDecimals);
                    }
                }
                break;
            }
            case 1:
                price = PbViewTools.getStringByFieldID(record, 5);
                break;
            case 2:
                price = direction == '1' ? PbViewTools.getStringByFieldID(record, 73)
                        : PbViewTools.getStringByFieldID(record, 72);
                break;
            case 3:
                price = PbViewTools.getStringByFieldID(record, 70);
                break;
            case 4:
                price = PbViewTools.getStringByFieldID(record, 71);
                break;
            default:
                // The callers check for a zero price only in modes 0, 1 and 2.
                price = "";
                break;
        }
        return price;
    }

    //获取委托价格
    private String getOrderPrice(char direction) {
        // Price sent with an order for direction '0' or '1'. A typed limit price (-1 without
        // over-one) returns the edit text. A quoted type without over-one reads stockRecord: 0
        // takes field 72 for '1' and 73 for '0', 1 field 5, 2 the reverse of 0, and 3/4 fields
        // 70/71. Without a record the result is empty.
        String price = "";
        if (stockRecord == null) {
            return "";
        }
        if (chaoYiState != -1 && !autoRefresh) {
            switch (chaoYiState) {
                case 0:
                    priceEdit.getText().toString();
                    price = direction == '1' ? PbViewTools.getStringByFieldID(stockRecord, 72)
                            : PbViewTools.getStringByFieldID(stockRecord, 73);
                    break;
                case 1:
                    price = PbViewTools.getStringByFieldID(stockRecord, 5);
                    break;
                case 2:
                    price = direction == '1' ? PbViewTools.getStringByFieldID(stockRecord, 73)
                            : PbViewTools.getStringByFieldID(stockRecord, 72);
                    break;
                case 3:
                    price = PbViewTools.getStringByFieldID(stockRecord, 70);
                    break;
                case 4:
                    price = PbViewTools.getStringByFieldID(stockRecord, 71);
                    break;
                default:
                    // Types outside -1 to 4 return a fixed resource text. requestWTClick sends it
                    // as the price text unless marketPriceValue replaces it.
                    price = getResources().getString(R.string.IDS_QHShiJiaWeitTuo);
                    break;
            }
        } else if (autoRefresh) {
            // With over-one set, only types 0-2 give a price. The base quote field is chosen as in
            // the plain case and moved one tick: '0' steps with true (plus-button direction) and
            // '1' with false.
            int fieldId;
            if (chaoYiState == 0) {
                fieldId = direction == '1' ? 72 : 73;
            } else if (chaoYiState == 1) {
                fieldId = 5;
            } else if (chaoYiState == 2) {
                fieldId = direction == '1' ? 73 : 72;
            } else {
                // Over-one with a type outside 0-2 returns the empty string.
                return price;
            }
            String basePrice = PbViewTools.getStringByFieldID(stockRecord, fieldId);
            // An empty or "----" quote gives "0", which requestWTClick rejects for types 0-2 and
            // which keeps startRequestKMSLTimer waiting.
            if (basePrice == null || basePrice.isEmpty() || basePrice.equalsIgnoreCase("----")) {
                return "0";
            }
            // 买入时向下、卖出时向上按步长调整
            price = PbViewTools.getPriceByStep(basePrice, priceTick, direction != '1', priceDecimals);
        } else {
            // A typed limit price is sent exactly as typed; no format or range check happens here.
            price = priceEdit.getText().toString();
        }
        return price;
    }

    //获取参考价格，取不到时用对手价替代
    private String getReferencePrice(char direction, Boolean isBuy) {
        // Base price for the plus and minus buttons when a quoted type is active. The result
        // follows isBuy and chaoYiState, and an empty result makes onClick show a no-price toast.
        // Without a record the result is empty.
        String price = "";
        if (stockRecord == null) {
            return "";
        }
        if (chaoYiState != -1 && !autoRefresh) {
            // Type 1 uses field 5 and falls back to 73; types 3 and 4 use 70 and 71; types 0 and 2
            // use 73 for a buy and 72 for a sell, each falling back to the other when it is empty.
            if (chaoYiState == 1) {
                price = PbViewTools.getStringByFieldID(stockRecord, 5);
                if (price.isEmpty()) {
                    price = PbViewTools.getStringByFieldID(stockRecord, 73);
                }
                return price;
            }
            if (chaoYiState == 3) {
                return PbViewTools.getStringByFieldID(stockRecord, 70);
            }
            if (chaoYiState == 4) {
                return PbViewTools.getStringByFieldID(stockRecord, 71);
            }
            // Any other type without over-one gives the empty string.
            if (chaoYiState != 0 && chaoYiState != 2) {
                return price;
            }
            priceEdit.getText().toString();
            if (isBuy) {
                price = PbViewTools.getStringByFieldID(stockRecord, 73);
                if (price.isEmpty()) {
                    price = PbViewTools.getStringByFieldID(stockRecord, 72);
                }
            } else {
                price = PbViewTools.getStringByFieldID(stockRecord, 72);
                if (price.isEmpty()) {
                    price = PbViewTools.getStringByFieldID(stockRecord, 73);
                }
            }
        } else if (autoRefresh) {
            // With over-one, types 0 and 2 share the same base field and step a buy with true and
            // a sell with false. Type 1 starts from field 5 (falling back to 73) and steps the
            // same way; other types give empty.
            if (chaoYiState == 0 || chaoYiState == 2) {
                if (isBuy) {
                    String basePrice = PbViewTools.getStringByFieldID(stockRecord, 73);
                    price = PbViewTools.getPriceByStep(basePrice.isEmpty()
                            ? PbViewTools.getStringByFieldID(stockRecord, 72) : basePrice, priceTick, true, priceDecimals);
                } else {
                    String basePrice = PbViewTools.getStringByFieldID(stockRecord, 72);
                    price = PbViewTools.getPriceByStep(basePrice.isEmpty()
                            ? PbViewTools.getStringByFieldID(stockRecord, 73) : basePrice, priceTick, false, priceDecimals);
                }
            } else if (chaoYiState == 1) {
                String basePrice = PbViewTools.getStringByFieldID(stockRecord, 5);
                if (basePrice.isEmpty()) {
                    basePrice = PbViewTools.getStringByFieldID(stockRecord, 73);
                }
                if (isBuy) {
                    price = PbViewTools.getPriceByStep(basePrice, priceTick, true, priceDecimals);
                } else {
                    price = PbViewTools.getPriceByStep(basePrice, priceTick, false, priceDecimals);
                }
            }
        } else {
            // A typed limit price is returned as typed, so the step buttons move from what the
            // user entered.
            price = priceEdit.getText().toString();
        }
        return price;
    }

    //价格类型为9时返回'1'，否则返回'0'
    private char getPriceTypeFlag() {
        // Only chaoYiState 9 yields '1'.
        return chaoYiState == 9 ? '1' : '0';
    }

    //取委托返回的错误信息
    private String getErrorMessage(JSONObject json) {
        // Field "2" of the reply is the message. A null reply or an empty message gives the fixed
        // fallback text.
        String defaultMsg = "委托失败";
        String msg;
        if (json != null) {
            msg = json.getAsString("2");
        } else {
            msg = "委托失败";
        }
        return msg != null && !msg.isEmpty() ? msg : defaultMsg;
    }

    //装载期权列表
    private void loadGoldTradeOptions() {
        // Fills codeInfoList from the gold config's tradable list. selectOption, findCodeIndex and
        // the self-selected filter all index into it, so it must be loaded before them; initData
        // calls this.
        codeInfoList = new ArrayList<>();
        ArrayList<PbCodeInfo> buffer = PbGoldConfigBean.getInstance().getGoldCanTradeList();
        codeInfoList.addAll(buffer);
    }

    //重置价格文本
    private void resetPriceTexts() {
        // kmslArray must hold at least four entries here. If it is null, only the labels are reset.
        if(kmslArray != null) {
            // Zeroes all four counts, so kmslArray needs at least four entries (initData gives it
            // exactly four).
            kmslArray[0] = 0;
            kmslArray[1] = 0;
            kmslArray[2] = 0;
            kmslArray[3] = 0;
        }

        // The four count labels show the IDS_QH_NULL placeholder until the next KMSL reply fills
        // them.
        buyOpenCountView.setText(getResources().getString(R.string.IDS_QH_NULL));
        maxSellAmountText.setText(getResources().getString(R.string.IDS_QH_NULL));
        maxBuyCloseAmountText.setText(getResources().getString(R.string.IDS_QH_NULL));
        maxSellCloseAmountText.setText(getResources().getString(R.string.IDS_QH_NULL));
    }

    //装载资金记录
    private void loadZjRecords(){
        // Builds the funds-row descriptions. It reuses m_ZJDataList when that list has entries;
        // otherwise it parses the gold money config; if that yields nothing, it adds two built-in
        // rows. The result is stored in m_ZJDataList so the next call reuses it. Without trade
        // data zjRecords stays empty.
        zjRecords = new ArrayList<>();
        PbTradeData tradeData = PbJYDataManager.getInstance().getCurrentTradeData();
        if(null==tradeData){
            return;
        }
        if(null!=tradeData.m_ZJDataList&&tradeData.m_ZJDataList.size()>0){
            zjRecords.addAll(tradeData.m_ZJDataList);
            return;
        }
        // Config entries are "item1" to "itemN", with N read from "icount". Each is a comma list:
        // title, first step value, second step value. Example: an entry with title, 93, 0 gives
        // step values 93 and 0.
        JSONObject data=PbTradeConfigJson.getInstance().getGoldMoneyWt();
        if(null!=data) {
            int counts = PbSTD.StringToInt(data.getAsString("icount"));
            for (int i = 0; i < counts; i++) {
                String strKey = "item" + (i + 1);
                String item = data.getAsString(strKey);
                if(TextUtils.isEmpty(item)){
                    continue;
                }
                // Items with an empty title are skipped. A title with missing numbers still
                // becomes a row, keeping the record's default step values.
                String title = PbSTD.GetValue(item,1,',');
                if(title.isEmpty()){
                    continue;
                }
                PbTradeZJRecord record = new PbTradeZJRecord();
                record.mTitle = title;
                String num1Str = PbSTD.GetValue(item, 2, ',');
                if(num1Str.isEmpty()){
                    tradeData.m_ZJDataList.add(record);
                    continue;
                }
                record.mStepVaules[0] = PbSTD.StringToInt(num1Str);

                String num2Str = PbSTD.GetValue(item, 3, ',');
                if(num2Str.isEmpty()){
                    tradeData.m_ZJDataList.add(record);
                    continue;
                }
                record.mStepVaules[1] = PbSTD.StringToInt(num2Str);

                tradeData.m_ZJDataList.add(record);
            }
        }
        // When nothing was loaded, two rows are added with field ids 97 and 93 and step index 0.
        if(tradeData.m_ZJDataList.size()>0){
            //do nothing
        }else{
            String titles[] = new String[]{
                "总资产",
                "可用资金"
            };
            int nFieldIDs[] = new int[]{
                97,
                93
            };
            int nStepIndexs[] = new int[]{
                0,
                0
            };
            for(int i=0; i<2; i++){
                PbTradeZJRecord record = new PbTradeZJRecord();
                record.mTitle = titles[i];
                record.mStepVaules[0] = nFieldIDs[i];
                record.mStepVaules[1] = nStepIndexs[i];
                tradeData.m_ZJDataList.add(record);
            }
        }
        // zjRecords receives the same record objects as m_ZJDataList, so changes to one list's
        // records are seen through the other.
        zjRecords.addAll(tradeData.m_ZJDataList);
    }

    //根据委托返回的json和行情记录延时时间
    private long getKmslDelay(JSONObject json, PbStockRecord record){
        // Delay before the hold refresh after a quote update for one of today's orders, given as
        // the order row and the contract's quote. It returns 2000 ms when field 127 starts with
        // anything other than '0', 1000 ms when the quote reaches the order price as checked
        // below, and 0 otherwise, meaning no refresh.
        String strValue = json.getAsString("127");
        char orderType = '0';
        if(null!=strValue && strValue.length()>0) {
            orderType = strValue.charAt(0);
        }
        // A missing or empty field 127 counts as '0' and goes on to the price check.
        if('0' != orderType && orderType != '\0'){
            //委托类型不为'0'时延时2秒
            return 2000;
        }
        //买入卖出标志
        int buySellFlag = PbSTD.StringToValue(json.getAsString("117"))==0 ? 1 : 0;//1-买  0-卖
        // Field 117 equal to 0 marks the order as a buy; any other value is treated as a sell.
        float orderPrice = PbSTD.StringToValue(json.getAsString("129"));//委托价格
        float stockLastPrice = PbViewTools.getPriceByFieldNo(5, record);//最新价
        // The average trade price is compared too, but only while it is not 0.
        float currentPrice = (float)record.HQRecord.currentCJAveragePrice;//成交均价

        // A buy qualifies when the order price is above the last price, or above the average, by
        // more than 9e-05. Example: order 350.10, last 350.00 gives a difference of 0.10, so 1000
        // ms. Prices equal within 9e-05 qualify only while the current trade volume is positive.
        if(buySellFlag != 0){//买入
            // With the first sell price below 1 there is no usable quote, so a buy gets no
            // refresh.
            if(record.HQRecord.sellPrice[0]<1){
                return 0;
            }
            float minusPrice = orderPrice - stockLastPrice;
            float minusPrice2 = orderPrice - currentPrice;
            if(minusPrice > 9e-05F || (minusPrice2>9e-05F&&currentPrice!=0)){
                return 1000;
            }else if((minusPrice<=9e-05F && minusPrice>-9e-05F)
                        || ((minusPrice2<=9e-05F&&minusPrice2>-9e-05F)&&currentPrice!=0)){
                if(record.HQRecord.currentCJ > 0){//价格相等时,最新成交量>0才刷新
                    return 1000;
                }

            }
        }else{//卖出
            // The sell side mirrors the buy: the last or average price must exceed the order
            // price, and it needs a first buy price of at least 1.
            if(record.HQRecord.buyPrice[0]<1){
                return 0;
            }
            float minusPrice = stockLastPrice - orderPrice;
            float minusPrice2 = currentPrice - orderPrice;
            if(minusPrice > 9e-05F || (minusPrice2>9e-05F&&currentPrice!=0)){
                return 1000;
            }else if((minusPrice<=9e-05F && minusPrice>-9e-05F)
                    || ((minusPrice2<=9e-05F&&minusPrice2>-9e-05F)&&currentPrice!=0)){
                if(record.HQRecord.currentCJ > 0){//价格相等时,最新成交量>0才刷新
                    return 1000;
                }

            }
        }

        // 0 tells onHQQuotationPushResult to go on to the next order and to drop this contract
        // from the pushed list.
        return 0;
    }

    //刷新行情，并获取委托合约的最新行情
    private void refreshAndRequest() {
        // Stops the repeating hold refresh and asks for today's orders once.
        cancelHoldTimer();
        requestDRWT();
    }

    //切换期权，并订阅
    private void selectOption(int selectedIndex) {
        // Out-of-range indexes are ignored. Otherwise the chosen contract becomes the global
        // current option, and the form reloads with an empty quantity text, so updateHQView fills
        // in the default count. Then the trend is queried and quotes are subscribed.
        if(selectedIndex < 0 || selectedIndex >= codeInfoList.size()){
            return;
        }

        PbCodeInfo codeInfo = codeInfoList.get(selectedIndex);

        PbGlobalData.getInstance().setCurrentOption(codeInfo);
        updateTradeOrderOptionData("");
        queryTrend();

        //订阅
        subscribeHoldStocks(codeInfo, null);
    }
    public TextView mTickSizeText;
    public View priceTypeLayout;
    //持仓
    public JSONObject holdStockCopy;
    public boolean chaoYiEnabled = false;
// 委托数量编辑框
    public PbStockDigitKeyBoard digitKeyBoard;
    public PbStockZMKeyBoard zmKeyBoard;
    public int defaultOrderType = 2;
    public Timer queryTimer = null;
    public Timer delayTimer = null;
    public long lastTime = 0L;
    public int timerCount = 0;
    public int currentIndex = 0;

    /**
     * Splits one auto order into up to three parts using the matching hold rows in holdStockCopy:
     * a close-today part (mKPBZ '2'), a close part ('1'), and a remainder sent with the order's
     * own flags. requestWTClick then sends or confirms the nonempty parts.
     */
    private void splitWTRecords(PbTradeLocalRecord tmpRecord) {
        int sOrderCount = 0;//平仓委托数量
        int mWTSLShouldPJ = 0;//可平今数量
        int mWTSLShouldPC = 0;//可平仓数量
        // All three parts start from quantity "0", so a part that gets no hold row stays empty and
        // is skipped later.
        mTradeRecordZDWTPC.clear();
        mTradeRecordZDWTPJ.clear();
        mTradeRecordZDWT.clear();
        mTradeRecordZDWTPC.mWTSL = "0";
        mTradeRecordZDWTPJ.mWTSL = "0";
        mTradeRecordZDWT.mWTSL = "0";
        boolean isSaved = false;
        // Without holdStockCopy nothing is matched, so all of the quantity goes to the remainder
        // part without its code or market being set.
        if (holdStockCopy != null) {
            JSONArray array = (JSONArray) holdStockCopy.get("data");
            // With no data array, the remainder part gets the whole order and the method returns
            // before the quantity split.
            if (array == null) {
                mTradeRecordZDWT.mStockCode = tmpRecord.mStockCode;
                mTradeRecordZDWT.mMarketCode = tmpRecord.mMarketCode;
                mTradeRecordZDWT.mWTPrice = tmpRecord.mWTPrice;
                mTradeRecordZDWT.mKPBZ = tmpRecord.mKPBZ;//开平标志
                mTradeRecordZDWT.mMMLB = tmpRecord.mMMLB;//买卖类别
                mTradeRecordZDWT.mGDZH = tmpRecord.mGDZH;
                mTradeRecordZDWT.mXWH = tmpRecord.mXWH;
                mTradeRecordZDWT.mSJType = tmpRecord.mSJType;
                mTradeRecordZDWT.mWTSL = tmpRecord.mWTSL;
                return;
            }
            for (int i = 0; i < array.size(); i++) {
                JSONObject json = (JSONObject) array.get(i);
                String code = json.getAsString("63");
                String market = json.getAsString("54");
                String holdDir = json.getAsString("112");

                // A hold row matches when its code and market equal the order's and its direction
                // field 112 starts with the opposite of the order's side: a sell ('1') matches '0'
                // rows, a buy ('0') matches '1' rows.
                char tempMMLB = 0;
                if (tmpRecord.mMMLB == '1') {
                    tempMMLB = '0';
                } else {
                    tempMMLB = '1';
                }

                //判断是否同一合约，同一方向
                if (tmpRecord.mStockCode.equalsIgnoreCase(code) && tmpRecord.mMarketCode.equalsIgnoreCase(market) && tempMMLB == holdDir.charAt(0)) {
                    mTradeRecordZDWTPJ.mStockCode = code;
                    mTradeRecordZDWTPJ.mMarketCode = market;
                    mTradeRecordZDWTPC.mStockCode = code;
                    mTradeRecordZDWTPC.mMarketCode = market;
                    mTradeRecordZDWT.mStockCode = code;
                    mTradeRecordZDWT.mMarketCode = market;
                    // Close-today markets split by field 742: rows starting with '2' feed the
                    // close-today part, other rows the close part. Other markets always use the
                    // close part.
                    if (PbTradeData.IsTradeMarketSupportPingJin(tmpRecord.mMarketCode)) {
                        String holdDirS = json.getAsString("742");
                        char dirCharS = '1';
                        if (holdDirS != null && !holdDirS.isEmpty()) {
                            dirCharS = holdDirS.charAt(0);
                        }
                        boolean isSpecial = dirCharS == '2';
                        if (isSpecial == true) {
                            boolean isPositive = (PbSTD.StringToValue(json.getAsString("112")) == 0.0f) ? true : false;
                            mTradeRecordZDWTPJ.mWTPrice = tmpRecord.mWTPrice;
                            mTradeRecordZDWT.mWTPrice = tmpRecord.mWTPrice;
                            String strXXYKPCAvailableAmount = json.getAsString("137");//可平数量，"-99999999"时需特殊处理
                            // A sentinel "-99999999" is replaced by field 135 minus the frozen
                            // amount from GetDJSL, floored at 0. Example: 10 held, 3 frozen gives
                            // 7; 10 held, 12 frozen gives 0.
                            if (strXXYKPCAvailableAmount.equalsIgnoreCase("-99999999")) {
                                // 用持仓数量减冻结数量计算
                                PbTradeData tradeData = PbJYDataManager.getInstance().getCurrentTradeData();
                                int djsl = tradeData.GetDJSL(code, market, isPositive, 0);
                                int redData;
                                int holdVolume = Integer.valueOf(json.getAsString("135"));
                                redData = holdVolume - djsl;
                                if (redData < 0) {
                                    redData = 0;
                                }
                                strXXYKPCAvailableAmount = PbSTD.IntToString(redData);
                            }
                            // A later matching row of the same kind overwrites this count instead
                            // of adding to it.
                            mWTSLShouldPJ = Integer.valueOf(strXXYKPCAvailableAmount);
                            mTradeRecordZDWTPJ.mKPBZ = '2';//开平标志
                            mTradeRecordZDWTPJ.mMMLB = tmpRecord.mMMLB;//买卖类别
                            mTradeRecordZDWT.mKPBZ = tmpRecord.mKPBZ;//开平标志
                            mTradeRecordZDWT.mMMLB = tmpRecord.mMMLB;//买卖类别
                            mTradeRecordZDWTPJ.mGDZH = tmpRecord.mGDZH;
                            mTradeRecordZDWTPJ.mXWH = tmpRecord.mXWH;
                            mTradeRecordZDWTPJ.mSJType = tmpRecord.mSJType;
                            mTradeRecordZDWT.mGDZH = tmpRecord.mGDZH;
                            mTradeRecordZDWT.mXWH = tmpRecord.mXWH;
                            mTradeRecordZDWT.mSJType = tmpRecord.mSJType;
                        } else {
                            boolean isPositive = (PbSTD.StringToValue(json.getAsString("112")) == 0.0f) ? true : false;
                            mTradeRecordZDWTPC.mWTPrice = tmpRecord.mWTPrice;
                            mTradeRecordZDWT.mWTPrice = tmpRecord.mWTPrice;
                            String strXXYKPCAvailableAmount = json.getAsString("137");//可平数量，"-99999999"时需特殊处理
                            if (strXXYKPCAvailableAmount.equalsIgnoreCase("-99999999")) {
                                // 用持仓数量减冻结数量计算
                                PbTradeData tradeData = PbJYDataManager.getInstance().getCurrentTradeData();
                                int djsl = tradeData.GetDJSL(code, market, isPositive, 0);
                                int redData;
                                int holdVolume = Integer.valueOf(json.getAsString("135"));
                                redData = holdVolume - djsl;
                                if (redData < 0) {
                                    redData = 0;
                                }
                                strXXYKPCAvailableAmount = PbSTD.IntToString(redData);
                            }
                            mWTSLShouldPC = Integer.valueOf(strXXYKPCAvailableAmount);
                            mTradeRecordZDWTPC.mKPBZ = '1';//开平标志
                            mTradeRecordZDWTPC.mMMLB = tmpRecord.mMMLB;//买卖类别
                            mTradeRecordZDWT.mKPBZ = tmpRecord.mKPBZ;//开平标志
                            mTradeRecordZDWT.mMMLB = tmpRecord.mMMLB;//买卖类别
                            mTradeRecordZDWTPC.mGDZH = tmpRecord.mGDZH;
                            mTradeRecordZDWTPC.mXWH = tmpRecord.mXWH;
                            mTradeRecordZDWTPC.mSJType = tmpRecord.mSJType;
                            mTradeRecordZDWT.mGDZH = tmpRecord.mGDZH;
                            mTradeRecordZDWT.mXWH = tmpRecord.mXWH;
                            mTradeRecordZDWT.mSJType = tmpRecord.mSJType;

                        }
                    } else {
                        // Markets without close-today always put the closable amount into the
                        // close part with flag '1'.
                        boolean isPositive = (PbSTD.StringToValue(json.getAsString("112")) == 0.0f) ? true : false;
                        mTradeRecordZDWTPC.mWTPrice = tmpRecord.mWTPrice;
                        mTradeRecordZDWT.mWTPrice = tmpRecord.mWTPrice;
                        String strXXYKPCAvailableAmount = json.getAsString("137");//可平数量，"-99999999"时需特殊处理
                        if (strXXYKPCAvailableAmount.equalsIgnoreCase("-99999999")) {
                            // 用持仓数量减冻结数量计算
                            PbTradeData tradeData = PbJYDataManager.getInstance().getCurrentTradeData();
                            int djsl = tradeData.GetDJSL(code, market, isPositive, 0);
                            int redData;
                            int holdVolume = Integer.valueOf(json.getAsString("135"));
                            redData = holdVolume - djsl;
                            if (redData < 0) {
                                redData = 0;
                            }
                            strXXYKPCAvailableAmount = PbSTD.IntToString(redData);
                        }
                        mWTSLShouldPC = Integer.valueOf(strXXYKPCAvailableAmount);
                        mTradeRecordZDWTPC.mKPBZ = '1';//开平标志
                        mTradeRecordZDWTPC.mMMLB = tmpRecord.mMMLB;//买卖类别
                        mTradeRecordZDWT.mKPBZ = tmpRecord.mKPBZ;//开平标志
                        mTradeRecordZDWT.mMMLB = tmpRecord.mMMLB;//买卖类别
                        mTradeRecordZDWTPC.mGDZH = tmpRecord.mGDZH;
                        mTradeRecordZDWTPC.mXWH = tmpRecord.mXWH;
                        mTradeRecordZDWTPC.mSJType = tmpRecord.mSJType;
                        mTradeRecordZDWT.mGDZH = tmpRecord.mGDZH;
                        mTradeRecordZDWT.mXWH = tmpRecord.mXWH;
                        mTradeRecordZDWT.mSJType = tmpRecord.mSJType;
                    }
                    // Marks that some row matched, so the remainder part keeps the matched code
                    // and market instead of taking the order's.
                    isSaved = true;
                }
            }
            // If no row matched, the remainder part gets the whole order with its original fields.
            if (!isSaved) {
                mTradeRecordZDWT.mStockCode = tmpRecord.mStockCode;
                mTradeRecordZDWT.mMarketCode = tmpRecord.mMarketCode;
                mTradeRecordZDWT.mWTSL = tmpRecord.mWTSL;
                mTradeRecordZDWT.mWTPrice = tmpRecord.mWTPrice;
                mTradeRecordZDWT.mKPBZ = tmpRecord.mKPBZ;//开平标志
                mTradeRecordZDWT.mMMLB = tmpRecord.mMMLB;//买卖类别
                mTradeRecordZDWT.mGDZH = tmpRecord.mGDZH;
                mTradeRecordZDWT.mXWH = tmpRecord.mXWH;
                mTradeRecordZDWT.mSJType = tmpRecord.mSJType;
            }
        }

        // The quantity is given to close-today first, then close, then the remainder. Example:
        // order 10 with close-today 3 and close 4 gives 3, 4, 3; order 5 gives 3, 2, 0; order 2
        // gives 2, 0, 0.
        int recordLen = Integer.valueOf(tmpRecord.mWTSL);
        int havePJCount = 0;
        if (recordLen >= mWTSLShouldPJ + mWTSLShouldPC) {
            havePJCount = mWTSLShouldPJ;
            sOrderCount = mWTSLShouldPC;
        } else {
            if (recordLen > mWTSLShouldPJ) {
                havePJCount = mWTSLShouldPJ;
                sOrderCount = recordLen - mWTSLShouldPJ;
            } else {
                havePJCount = recordLen;
                sOrderCount = 0;
            }
        }
        mTradeRecordZDWTPJ.mWTSL = String.valueOf(havePJCount);
        mTradeRecordZDWTPC.mWTSL = String.valueOf(sOrderCount);
        mTradeRecordZDWT.mWTSL = String.valueOf(recordLen - havePJCount - sOrderCount);
    }

    private void queryTick() {
        //请求明细数据
        PbJSONObject tick = (new PbJSONObject());
        // Keys 4, 5 and 6 carry -1, mTickCount (25) and 1.
        tick.put("4", "-1", false);
        tick.put("5", String.valueOf(mTickCount), false);
        tick.put("6", "1", false);
        String strReqTick = tick.getString();
        // No request goes out without a record. The number is stored in slot 3, which the handler
        // compares before it takes a tick reply.
        if (stockRecord != null) {
            requestNos[3] = PbHQController.getInstance().HQQueryTick(accountIndex, branchIndex, stockRecord.MarketID, stockRecord.ContractID, strReqTick);
        }
    }

    private void updateMinPrice() {

        // Resets the tick before any lookup, so with no record, no trade data or no match the step
        // stays 0.0001 while the tick labels keep their old text.
        priceTick = 0.0001f;

        if (stockRecord == null) {
            return;
        }
        String strMarket = PbTradeData.GetTradeMarketFromHQMarket(stockRecord.MarketID, stockRecord.GroupOffset);

        PbTradeData tradeData = PbJYDataManager.getInstance().getCurrentTradeData();
        if (tradeData == null) {
            return;
        }
        ArrayList<PbTradeDataItem> can_trade_list = tradeData.getCanTradeOptionList();
        if (can_trade_list != null && can_trade_list.size() > 0) {
            for (PbTradeDataItem info : can_trade_list) {
                // An item matches by quote code or by exchange code, and always by trade market;
                // the first match wins.
                if (((!TextUtils.isEmpty(info.hqCode) && info.hqCode.equalsIgnoreCase(stockRecord.ContractID)) ||
                        (!TextUtils.isEmpty(info.tradeCode) && info.tradeCode.equalsIgnoreCase(stockRecord.ExchContractID)))
                        && info.tradeMarket.equalsIgnoreCase(strMarket)) {
                    priceTick = PbSTD.StringToValue(info.strMinPrice);
                    String strMinPrice = PbSTD.subZeroAndDot(info.strMinPrice);
                    mTickSizeText.setText(strMinPrice);
                    upTickSizeText.setText(strMinPrice);
                    break;
                }
            }
        }
    }

    /**
     * Subscribes quotes for the given contract, every held contract and every self-selected
     * contract in one request, and stores the number in slot 1. A non-null info also becomes
     * currentCodeInfo. A list passed by the caller is extended in place, and duplicates are not
     * removed.
     */
    private void subscribeHoldStocks(PbCodeInfo info, ArrayList<PbCodeInfo> codeInfoList) {
        String strMarket = "";
        String strCode = "";
        if (codeInfoList == null) {
            codeInfoList = new ArrayList<PbCodeInfo>();
        }
        if (info != null) {
            currentCodeInfo = info;
            codeInfoList.add(info);
        }
        // Hold rows carry the trade market and code in fields 54 and 63, which are converted here
        // to the quote market and code.
        dataSearchJson = PbJYDataManager.getInstance().getCurrentTradeData().GetHoldStock();
        if (dataSearchJson != null) {
            JSONArray array = (JSONArray) dataSearchJson.get("data");
            if (array != null) {
                for (int i = 0; i < array.size(); i++) {
                    JSONObject json = (JSONObject) array.get(i);
                    strMarket = json.getAsString("54");
                    strCode = json.getAsString("63");
                    StringBuffer outBuf = new StringBuffer();
                    int iMarketID = PbTradeData.GetHQMarketAndCodeFromTradeMarketAndCode(strMarket, strCode, outBuf, null);
                    PbCodeInfo codeInfo = new PbCodeInfo((short) iMarketID, outBuf.toString());
                    codeInfoList.add(codeInfo);
                }
            }
        }
        //加上自选股列表
        codeInfoList.addAll(PbNewSelfDataManager.getInstance().getAllSelfStockList());
        PbJSONArray codeArray = new PbJSONArray();
        for (int j = 0; j < codeInfoList.size(); j++) {
            PbCodeInfo codeInfo = codeInfoList.get(j);
            PbJSONObject stockInfo = new PbJSONObject();
            // Each entry is an object with key 2 for the market id and key 3 for the code; the
            // whole list goes under key 1.
            stockInfo.put("2", PbSTD.IntToString(codeInfo.MarketID), false);
            stockInfo.put("3", codeInfo.ContractID, false);
            codeArray.add(stockInfo.getString());
        }
        PbJSONObject reqJson = new PbJSONObject();
        reqJson.put("1", codeArray.getString(), true);
        String strReqSubs = reqJson.toJSONString();
        requestNos[1] = PbHQController.getInstance().HQSubscribe(accountIndex, branchIndex, 0, strReqSubs);
    }

    private void queryTrend() {
        JSONObject trendInfo = new JSONObject();
        // Keys 4 to 7 are all sent as 0. The number is kept in slot 0, so the handler accepts only
        // this trend reply.
        trendInfo.put("4", 0);
        trendInfo.put("5", 0);
        trendInfo.put("6", 0);
        trendInfo.put("7", 0);
        String req = trendInfo.toJSONString();
        if (stockRecord != null) {
            requestNos[0] = PbHQController.getInstance().HQQueryTrend(accountIndex, branchIndex, stockRecord.MarketID, stockRecord.ContractID, req);
        }
    }

    private void submitOrderWithSplit(PbTradeLocalRecord wtRecord) {
        // Sends a prepared record. It is cut into pieces of the DEFAULT_CHAIDAN_NUM_GJS size when
        // that preference is positive and below the quantity. Example: size 3 and quantity 10 give
        // pieces 3, 3, 3, 1, with each number kept in mWTRequestCodeArray.
        int chaiDanValue2 = PbPreferenceEngine.getInstance().getInt("MySettingConfig", "DEFAULT_CHAIDAN_NUM_GJS", 0);
        int iSubWTSL = PbSTD.StringToInt(wtRecord.mWTSL);
        if (chaiDanValue2 > 0 && chaiDanValue2 < iSubWTSL) {
            if (mWTRequestCodeArray == null) {
                mWTRequestCodeArray = new ArrayList<Integer>();
            }
            // Clearing drops the numbers of any earlier split, so only this split's replies count
            // toward re-enabling submit.
            mWTRequestCodeArray.clear();
            while (iSubWTSL > 0) {
                int curSubWTSL = 0;
                if (iSubWTSL > chaiDanValue2) {
                    curSubWTSL = chaiDanValue2;
                } else {
                    curSubWTSL = iSubWTSL;
                }
                iSubWTSL -= curSubWTSL;
                String strChaiDanSL = PbSTD.IntToString(curSubWTSL);
                int ret2 = PbJYDataManager.getInstance()
                        .Request_WT(-1, accountIndex, branchIndex, wtRecord.mMarketCode,
                                wtRecord.mStockCode, wtRecord.mMMLB, wtRecord.mKPBZ,
                                strChaiDanSL, wtRecord.mWTPrice, wtRecord.mGDZH, wtRecord.mXWH, wtRecord.mBDFlag, wtRecord.mSJType, "1");
                mWTRequestCodeArray.add(ret2);
                try {
                    // This thread sleeps m_wtIntervalTime between pieces, so the pieces go out
                    // spaced apart.
                    Thread.sleep(PbJYDataManager.getInstance().getCurrentTradeData().m_wtIntervalTime);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            showProgress();
        } else {
            // Unsplit orders store their request code in requestNos[5] instead of
            // mWTRequestCodeArray.
            requestNos[5] = PbJYDataManager.getInstance()
                    .Request_WT(-1, accountIndex, branchIndex, wtRecord.mMarketCode,
                            wtRecord.mStockCode, wtRecord.mMMLB, wtRecord.mKPBZ,
                            wtRecord.mWTSL, wtRecord.mWTPrice, wtRecord.mGDZH, wtRecord.mXWH, wtRecord.mBDFlag, wtRecord.mSJType, "1");
            // showProgress blocks submit until the reply handler or the timeout re-enables it.
            showProgress();
        }
    }

    private void submitOrders() {

        // Sends the order from the form. Market, seat and trade code come from stockRecord, the
        // side and open/close flags from keyChar and keyCharB set by requestWTClick, and the price
        // from codeText. The price type flag comes from getPriceTypeFlag.
        if (stockRecord == null) {
            return;
        }

        String strMarket = PbTradeData.GetTradeMarketFromHQMarket(stockRecord.MarketID, stockRecord.GroupOffset);
        String strGDZH = PbJYDataManager.getInstance().getCurrentTradeData().GetGDZHFromMarket(strMarket, "");
        String strXWH = PbJYDataManager.getInstance().getCurrentTradeData().GetXWHFromMarket(strMarket);
        String strTradeCode = PbJYDataManager.getInstance().getCurrentTradeData().GetTradeCodeFromHQCode(stockRecord.ContractID, stockRecord.ExchContractID, stockRecord.MarketID);

        // Same split rule as submitOrderWithSplit, except that the quantity is read from the field
        // text at send time.
        int chaiDanValue = PbPreferenceEngine.getInstance().getInt("MySettingConfig", "DEFAULT_CHAIDAN_NUM_GJS", 0);
        int iSubWTSL = PbSTD.StringToInt(quantityEdit.getText().toString());
        if (chaiDanValue > 0 && chaiDanValue < iSubWTSL) {
            if (mWTRequestCodeArray == null) {
                mWTRequestCodeArray = new ArrayList<Integer>();
            }
            mWTRequestCodeArray.clear();
            while (iSubWTSL > 0) {
                int curSubWTSL = 0;
                if (iSubWTSL > chaiDanValue) {
                    curSubWTSL = chaiDanValue;
                } else {
                    curSubWTSL = iSubWTSL;
                }
                iSubWTSL -= curSubWTSL;
                String strChaiDanSL = PbSTD.IntToString(curSubWTSL);

                int ret2 = PbJYDataManager.getInstance()
                        .Request_WT(-1, accountIndex, branchIndex, strMarket,
                                strTradeCode, keyChar, keyCharB, strChaiDanSL, codeText, strGDZH, strXWH, 0, getPriceTypeFlag(), "1");
                mWTRequestCodeArray.add(ret2);
                try {
                    Thread.sleep(PbJYDataManager.getInstance().getCurrentTradeData().m_wtIntervalTime);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            showProgress();
        } else {
            // The unsplit form order is kept in slot 5, which the handler checks for single-order
            // replies.
            requestNos[5] = PbJYDataManager.getInstance()
                    .Request_WT(-1, accountIndex, branchIndex, strMarket,
                            strTradeCode, keyChar, keyCharB, quantityEdit.getText().toString(), codeText, strGDZH, strXWH, 0, getPriceTypeFlag(), "1");
            showProgress();
        }
    }
    public PbCodeInfo selectedCodeInfo;
    public TextView titleView;
    public JSONObject accountInfo;
    public View orderButtonLayout;
    public JSONObject accountJson;
    public TextView buyLabel;
    public TextView closeLabel;
    public TextView sellCloseLabel;
    public TextView buyButton;
    public TextView closeButton;
    public String selectedCode;
    public int defaultSellCheckId = Check_YQZD;
    public int kmslCount = 0;
    public long holdIntervalMs = 0L;
    public int kmslRetryLimit = 25 - 5;
    public int lotStep = 1;
    public int minLot = 1;
    public int kmslRetryCount = 0;
    public int kmslTimeout = 15;

    private void loadStockRecord(PbCodeInfo codeInfo) {
        // Fills stockRecord for a contract. The quote cache is tried first; otherwise the static
        // fields are copied from the market's name table. Then the market code and the group data
        // are added.
        if (codeInfo == null) {
            return;
        }

        PbStockRecord record = new PbStockRecord();
        // When the quote cache already has the contract, the cached record is stored and the
        // method returns here.
        if (PbHQDataManager.getInstance().getHQData(record, codeInfo.MarketID, codeInfo.ContractID, -1)) {
            // A cached quote gives a full record, so none of the name table or group steps below
            // are needed.
            stockRecord = record;
            return;
        }

        // Not in the quote cache: fill the record from the market's name table
        ArrayList<PbNameTableItem> arrayList = PbHQDataManager.getInstance().getNameTableArray(codeInfo.MarketID);
        // Fallback: the name table item with the same market and code (code case-insensitive)
        // supplies the static fields only; the quote values stay at their defaults.
        if (arrayList != null) {
            PbNameTableItem nameTableItem;
            int i = 0, size = arrayList.size();
            for (; i < size; i++) {
                nameTableItem = arrayList.get(i);
                if (nameTableItem != null) {
                    if (nameTableItem.MarketID == codeInfo.MarketID && codeInfo.ContractID.equalsIgnoreCase(nameTableItem.ContractID)) {
                        stockRecord = record;
                        stockRecord.PriceDecimal = nameTableItem.PriceDecimal;
                        stockRecord.PriceRate = nameTableItem.PriceRate;
                        stockRecord.VolUnit = nameTableItem.VolUnit;
                        stockRecord.ContractName = nameTableItem.ContractName;
                        stockRecord.ContractID = nameTableItem.ContractID;
                        stockRecord.MarketID = nameTableItem.MarketID;
                        stockRecord.GroupCode = nameTableItem.GroupCode;
                        stockRecord.GroupOffset = nameTableItem.GroupOffset;
                        stockRecord.ExchContractID = nameTableItem.ExchContractID;
                        stockRecord.GroupOffset = nameTableItem.GroupOffset;
                        stockRecord.GroupFlag = nameTableItem.GroupFlag;
                        break;
                    }
                }
            }
        }
        // When neither source has the contract, stockRecord keeps its earlier value, and the steps
        // below apply to that record if there is one.
        if (stockRecord == null) {
            return;
        }

        // Group info supplies the trade fields, four elements each of Start and End, and the group
        // flag. If it is missing only an error is logged.
        PbGroupInfoRecord marketInfoRecord = PbHQDataManager.getInstance().searchMarketGroupInfo(stockRecord.MarketID, stockRecord.ContractID);
        PbMarketInfoRecord marketRecord = PbHQDataManager.getInstance().getMarketInfoByMarket(stockRecord.MarketID);
        if (marketRecord != null) {
            stockRecord.MarketCode = marketRecord.Code;
        }
        if (marketInfoRecord != null) {
            stockRecord.TradeFields = marketInfoRecord.TradeFields;
            PbSTD.memcpy(stockRecord.Start, marketInfoRecord.Start, 4);
            PbSTD.memcpy(stockRecord.End, marketInfoRecord.End, 4);
            stockRecord.GroupFlag = marketInfoRecord.Flag;
        } else {
            PbLog.e("MyApp", "ERROR: MarketInfo.search failed,marketId=" + stockRecord.HQRecord.MarketID + ",code=" + stockRecord.HQRecord.ContractID);
        }
    }

    private void setFakKeyState(boolean open) {
        // Unlike setFokKeyState, this has no null check on fokIcon, so initView must have run
        // first.
        if (open) {
            fokIcon.setImageResource(R.drawable.pb_order_fak);
            fokIcon.setVisibility(View.VISIBLE);
        } else {
            fokIcon.setVisibility(View.GONE);
        }

        if (priceKeyBoard != null) {
            priceKeyBoard.setFakSelected(open);
        }
    }

    private void setFokKeyState(boolean open) {
        if (fokIcon != null) {
            if (open) {
                fokIcon.setImageResource(R.drawable.pb_order_fok);
                fokIcon.setVisibility(View.VISIBLE);
            } else {
                fokIcon.setVisibility(View.GONE);
            }
        }

        if (priceKeyBoard != null) {
            priceKeyBoard.setFokSelected(open);
        }
    }

    private void dismissKeyboards() {
        // Closes the letter and digit code keyboards if they are shown; the price and quantity
        // keyboards stay as they are.
        if (zmKeyBoard != null && zmKeyBoard.isShowing()) {
            zmKeyBoard.dismiss();
        }
        if (digitKeyBoard != null && digitKeyBoard.isShowing()) {
            digitKeyBoard.dismiss();
        }
    }

    private void showTips(String saveMsg, String showMsg) {
        // Reuses one tip dialog. If it is already showing, only its title and message change.
        // Otherwise it is shown with a fixed title, so saveMsg is used only while the dialog is
        // already open.
        if (alertDialog2 == null) {
            alertDialog2 = new PbAlertDialog(mActivity).builder().setCancelable(false).setCanceledOnTouchOutside(false).setPositiveButton("确认", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
        }
        if (alertDialog2.isShowing()) {
            alertDialog2.setTitle(saveMsg).setMsg(showMsg);
        } else {
            alertDialog2.setTitle("委托").setMsg(showMsg).setCancelable(false).setCanceledOnTouchOutside(false).setPositiveButton("确认", new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            }).show();
        }
    }

    private void clearTrendView() {
        trendRecords.clear();
        if (null != trendFrame) {
            trendFrame.updateAllView();
        }
    }

    private void clearDetailView() {
        dealRecords.clear();
        cjListData.clear();
        if (mxView != null) {
            // 更新成交明细
            mxView.updateData(cjListData);
        }
    }

    private void findCodeIndex(PbCodeInfo codeInfo) {
        // Sets selectedIndex to the first codeInfoList entry with the same market and code
        // (case-insensitive). With no match selectedIndex keeps its last value.
        int i = 0;
        int size = codeInfoList.size();
        for (; i < size; i++) {
            PbCodeInfo code = codeInfoList .get(i);
            if (code.MarketID == codeInfo.MarketID && code.ContractID.equalsIgnoreCase(codeInfo.ContractID)) {
                selectedIndex = i;
                return;
            }

        }
    }

    private void cancelTrendTimer() {
        if (kmslTimer != null) {
            kmslTimer.cancel();
        }
        kmslTimer = null;
    }

    // Sums the hold volume of the current contract from the hold list and shows the
    // labels and counts that fit the market and the order mode
    private void updateHoldCountViews() {
        // Sums field 137 over the hold rows of the current contract into two totals by direction
        // field 112: a nonzero direction adds to rz_Count, zero to rq_Count. Then it shows the
        // labels and counts that fit the contract kind and the deferred mode. Without a record all
        // eight views are hidden.
        if (stockRecord == null) {
            buyLabel.setVisibility(View.INVISIBLE);
            sellLabel.setVisibility(View.INVISIBLE);
            buyCloseLabel.setVisibility(View.INVISIBLE);
            sellCloseLabel.setVisibility(View.INVISIBLE);

            buyOpenCountView.setVisibility(View.INVISIBLE);
            maxSellAmountText.setVisibility(View.INVISIBLE);
            maxBuyCloseAmountText.setVisibility(View.INVISIBLE);
            maxSellCloseAmountText.setVisibility(View.INVISIBLE);
            return;
        }

        // holdStockCopy must be non-null here. initData gives it an empty object, whose missing
        // data array makes this return.
        JSONArray data = (JSONArray) holdStockCopy.get("data");
        if (data == null) {
            return;
        }

        // The loop runs over a shallow copy of the row list, so changes to the list's size during
        // the loop do not disturb it.
        JSONArray datasTemp = (JSONArray) data.clone();

        int index = 0;
        int rz_Count = 0;
        int rq_Count = 0;
        while (index < datasTemp.size()) {
            JSONObject jObject = (JSONObject) datasTemp.get(index);

            String tradeCode = jObject.getAsString("63");
            String tradeMarket = jObject.getAsString("54");
            jObject.getAsString("112");

            StringBuffer cachedCodeBuffer = new StringBuffer();
            int dataMarket = PbTradeData.GetHQMarketAndCodeFromTradeMarketAndCode(tradeMarket, tradeCode, cachedCodeBuffer, null);
            String cachedCode = cachedCodeBuffer.toString();

            // Trade code and market are converted to quote code and market before they are
            // compared with the record.
            if (stockRecord.ContractID.equalsIgnoreCase(cachedCode) && stockRecord.MarketID == dataMarket) {
                boolean zeroDirection = PbSTD.StringToValue(jObject.getAsString("112")) == 0.0F;

                String curCount = jObject.getAsString("137");
                String yesterday = "";
                if (PbTradeData.IsTradeMarketSupportPingJin(tradeMarket)) {
                    yesterday = jObject.getAsString("742");
                    if (yesterday != null && !yesterday.isEmpty()) {
                        Integer.valueOf(yesterday).intValue();
                    }
                }

                if (!zeroDirection) {
                    rz_Count += Integer.valueOf(curCount);
                } else {
                    rq_Count += Integer.valueOf(curCount);
                }
            }

            index++;
        }

        // SH gold spot contracts show only the buy and sell counts, whatever the deferred mode is.
        if (PbDataTools.isStockSHGoldXH(stockRecord.MarketID, stockRecord.GroupFlag)) {
            buyLabel.setVisibility(View.VISIBLE);
            sellLabel.setVisibility(View.VISIBLE);
            buyCloseLabel.setVisibility(View.INVISIBLE);
            sellCloseLabel.setVisibility(View.INVISIBLE);

            buyOpenCountView.setVisibility(View.VISIBLE);
            maxSellAmountText.setVisibility(View.VISIBLE);
            maxBuyCloseAmountText.setVisibility(View.INVISIBLE);
            maxSellCloseAmountText.setVisibility(View.INVISIBLE);

            // The totals are written into the close-count texts in every branch, even where those
            // views are hidden. KMSL replies write the same two views through updateKMSLView.
            maxBuyCloseAmountText.setText("" + rz_Count);
            maxSellCloseAmountText.setText("" + rq_Count);
        } else {
            // Deferred close mode shows the two close counts, and open mode the two open counts.
            if (defaultSellCheckId == Check_YQPC) {
                buyLabel.setVisibility(View.INVISIBLE);
                sellLabel.setVisibility(View.INVISIBLE);
                buyCloseLabel.setVisibility(View.VISIBLE);
                sellCloseLabel.setVisibility(View.VISIBLE);

                buyOpenCountView.setVisibility(View.INVISIBLE);
                maxSellAmountText.setVisibility(View.INVISIBLE);
                maxBuyCloseAmountText.setVisibility(View.VISIBLE);
                maxSellCloseAmountText.setVisibility(View.VISIBLE);

                maxBuyCloseAmountText.setText("" + rz_Count);
                maxSellCloseAmountText.setText("" + rq_Count);
            } else if (defaultSellCheckId == Check_YQKC) {
                buyLabel.setVisibility(View.VISIBLE);
                sellLabel.setVisibility(View.VISIBLE);
                buyCloseLabel.setVisibility(View.INVISIBLE);
                sellCloseLabel.setVisibility(View.INVISIBLE);

                buyOpenCountView.setVisibility(View.VISIBLE);
                maxSellAmountText.setVisibility(View.VISIBLE);
                maxBuyCloseAmountText.setVisibility(View.INVISIBLE);
                maxSellCloseAmountText.setVisibility(View.INVISIBLE);
                maxBuyCloseAmountText.setText("" + rz_Count);
                maxSellCloseAmountText.setText("" + rq_Count);

            } else if (defaultSellCheckId == Check_YQZD) {
                // Auto mode follows kmslCount from updateOrderPriceBtn: 0 shows the open counts, 3
                // the close counts, 1 buy-open with sell-close, and 2 sell-open with buy-close.
                // Values such as 13 or 14 match no branch and leave the views as they were.
                if (kmslCount == 0) {
                    buyLabel.setVisibility(View.VISIBLE);
                    sellLabel.setVisibility(View.VISIBLE);
                    buyCloseLabel.setVisibility(View.INVISIBLE);
                    sellCloseLabel.setVisibility(View.INVISIBLE);

                    buyOpenCountView.setVisibility(View.VISIBLE);
                    maxSellAmountText.setVisibility(View.VISIBLE);
                    maxBuyCloseAmountText.setVisibility(View.INVISIBLE);
                    maxSellCloseAmountText.setVisibility(View.INVISIBLE);

                    maxBuyCloseAmountText.setText("" + rz_Count);
                    maxSellCloseAmountText.setText("" + rq_Count);
                } else if (kmslCount == 3) {
                    buyLabel.setVisibility(View.INVISIBLE);
                    sellLabel.setVisibility(View.INVISIBLE);
                    buyCloseLabel.setVisibility(View.VISIBLE);
                    sellCloseLabel.setVisibility(View.VISIBLE);

                    buyOpenCountView.setVisibility(View.INVISIBLE);
                    maxSellAmountText.setVisibility(View.INVISIBLE);
                    maxBuyCloseAmountText.setVisibility(View.VISIBLE);
                    maxSellCloseAmountText.setVisibility(View.VISIBLE);

                    maxBuyCloseAmountText.setText("" + rz_Count);
                    maxSellCloseAmountText.setText("" + rq_Count);
                } else if (kmslCount == 1) {
                    buyLabel.setVisibility(View.VISIBLE);
                    sellLabel.setVisibility(View.INVISIBLE);
                    buyCloseLabel.setVisibility(View.INVISIBLE);
                    sellCloseLabel.setVisibility(View.VISIBLE);

                    buyOpenCountView.setVisibility(View.VISIBLE);
                    maxSellAmountText.setVisibility(View.INVISIBLE);
                    maxBuyCloseAmountText.setVisibility(View.INVISIBLE);
                    maxSellCloseAmountText.setVisibility(View.VISIBLE);

                    maxBuyCloseAmountText.setText("" + rz_Count);
                    maxSellCloseAmountText.setText("" + rq_Count);
                } else if (kmslCount == 2) {
                    buyLabel.setVisibility(View.INVISIBLE);
                    sellLabel.setVisibility(View.VISIBLE);
                    buyCloseLabel.setVisibility(View.VISIBLE);
                    sellCloseLabel.setVisibility(View.INVISIBLE);

                    buyOpenCountView.setVisibility(View.INVISIBLE);
                    maxSellAmountText.setVisibility(View.VISIBLE);
                    maxBuyCloseAmountText.setVisibility(View.VISIBLE);
                    maxSellCloseAmountText.setVisibility(View.INVISIBLE);

                    maxBuyCloseAmountText.setText("" + rz_Count);
                    maxSellCloseAmountText.setText("" + rq_Count);
                }
            }
        }
    }

    private void startHoldTimer() {
        // Starts a repeating timer, with holdIntervalMs as delay and period, that requests holds
        // and today's orders from the timer thread. A non-positive interval starts nothing, and
        // any earlier timer is cancelled first. It runs until refreshAndRequest, onDestroy or the
        // next start cancels it.
        if (holdIntervalMs <= 0) {
            return;
        }
        cancelHoldTimer();
        refreshTimer = new Timer();
        refreshTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                requestHoldStock(null, null);
                refreshFragment(PbGJSTradeOrderFragment.this);
            }
        }, holdIntervalMs, holdIntervalMs);
    }

    private void cancelHoldTimer() {
        if (refreshTimer != null) {
            refreshTimer.cancel();
        }
        refreshTimer = null;
    }

    /**
     * Keeps the cursor at the end of the text after every change, so appended digits stay visible.
     */
    public class TradeTextWatcher implements TextWatcher {
        public EditText editText;
        public TextView hintView;

        public TradeTextWatcher(EditText editText, TextView hintView) {
            this.editText = editText;
            this.hintView = hintView;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            int start = editText.getText().length();
            editText.setSelection(start);
        }
    }

    private void initCodeKeyBoard() {
        // Replaces the system keyboard on the price and quantity fields. On touch-up the input
        // type is cleared, the soft keyboard is hidden, and the app keyboard is built once or
        // reset to the field, then shown at the bottom of qq_jy_frame.
        priceEdit.addTextChangedListener(new TradeTextWatcher(priceEdit, null));
        priceEdit.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    getPriceEdit(PbGJSTradeOrderFragment.this).setInputType(InputType.TYPE_NULL);
                    getPriceEdit(PbGJSTradeOrderFragment.this).setHorizontallyScrolling(false);
                    getPriceEdit(PbGJSTradeOrderFragment.this).setMaxLines(5);

                    hideSoftInputMethod(getPriceEdit((PbGJSTradeOrderFragment.this)));

                    if (getPriceKeyBoard(PbGJSTradeOrderFragment.this) == null) {
                        setPriceKeyBoard(PbGJSTradeOrderFragment.this,new PbQQCodePriceKeyBoard(getHostActivity3(PbGJSTradeOrderFragment.this), true, getPriceKeyListener(PbGJSTradeOrderFragment.this), getPriceEdit(PbGJSTradeOrderFragment.this)));
                        getPriceKeyBoard(PbGJSTradeOrderFragment.this).hideToolBar();
                    } else {
                        getPriceKeyBoard(PbGJSTradeOrderFragment.this).ResetKeyboard(getPriceEdit(PbGJSTradeOrderFragment.this));
                    }
                    // For quoted types 0-2 the over-one key is enabled through applyChaoYiBtn.
                    // Because setChaoYiBtn clears autoRefresh, the saved flag is put back right
                    // after.
                    if (getPriceType(PbGJSTradeOrderFragment.this) >= 0 && getPriceType(PbGJSTradeOrderFragment.this) <= 2)
                    {
                        boolean realPrice = isPriceTypeFixed(PbGJSTradeOrderFragment.this);
                        applyChaoYiBtn(PbGJSTradeOrderFragment.this, getPriceType(PbGJSTradeOrderFragment.this));
                        setPriceFlag(PbGJSTradeOrderFragment.this, realPrice);
                    }

                    getPriceKeyBoard(PbGJSTradeOrderFragment.this).setOutsideTouchable(true);
                    getPriceKeyBoard(PbGJSTradeOrderFragment.this).setFocusable(false);
                    getPriceKeyBoard(PbGJSTradeOrderFragment.this).showAtLocation((View) mView.findViewById(R.id.qq_jy_frame), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                }
                // Returning false lets the EditText handle the touch as well.
                return false;
            }
        });

        quantityEdit.addTextChangedListener(new TradeTextWatcher(quantityEdit, null));
        quantityEdit.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    getCountEditText(PbGJSTradeOrderFragment.this).setInputType(InputType.TYPE_NULL);
                    hideSoftInputMethod(getCountEditText(PbGJSTradeOrderFragment.this));
                    if (getCountKeyBoard(PbGJSTradeOrderFragment.this) == null) {
                        setCountKeyBoard(PbGJSTradeOrderFragment.this,new PbQHOrderCountKeyBoard("7", getHostActivity4(PbGJSTradeOrderFragment.this), getPriceKeyListener(PbGJSTradeOrderFragment.this),
                                getCountEditText(PbGJSTradeOrderFragment.this)));
                    } else {
                        getCountKeyBoard(PbGJSTradeOrderFragment.this).ResetKeyboard(getCountEditText(PbGJSTradeOrderFragment.this));
                    }

                    getCountKeyBoard(PbGJSTradeOrderFragment.this).setOutsideTouchable(true);
                    getCountKeyBoard(PbGJSTradeOrderFragment.this).setFocusable(false);
                    getCountKeyBoard(PbGJSTradeOrderFragment.this).showAtLocation((View) mView.findViewById(R.id.qq_jy_frame), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                }
                return false;
            }
        });
    }

    private void resetPriceInputs() {
        if (null != stockRecord) {
            PbViewTools.getStringByFieldID(stockRecord, 5);
            PbViewTools.getStringByFieldID(stockRecord, 32);
        }
    }

    public static Activity getHostActivity3(PbGJSTradeOrderFragment fragment)
    {
        return fragment.mActivity;
    }

    public static String setSelectedCode(PbGJSTradeOrderFragment fragment,String selectedCode)
    {
        fragment.selectedCode = selectedCode;
        return selectedCode;
    }

    public static ArrayList getTrendRecords(PbGJSTradeOrderFragment fragment)
    {
        return fragment.trendRecords;
    }

    public static ArrayList getDealRecords(PbGJSTradeOrderFragment fragment)
    {
        return fragment.dealRecords;
    }
    public static PbStockRecord setStockRecord(PbGJSTradeOrderFragment fragment,PbStockRecord stockRecord)
    {
        fragment.stockRecord = stockRecord;
        return stockRecord;
    }

    public static PbStockRecord getStockRecord3(PbGJSTradeOrderFragment fragment)
    {
        return fragment.stockRecord;
    }

    public static int getCurrentPage(PbGJSTradeOrderFragment fragment)
    {
        return fragment.currentPage;
    }

    public static long setHoldInterval(PbGJSTradeOrderFragment fragment,long holdIntervalMs)
    {
        fragment.holdIntervalMs = holdIntervalMs;
        return holdIntervalMs;
    }

    public static int getPriceType(PbGJSTradeOrderFragment fragment)
    {
        return fragment.chaoYiState;
    }

    public static int setPriceType(PbGJSTradeOrderFragment fragment,int chaoYiState)
    {
        fragment.chaoYiState = chaoYiState;
        return chaoYiState;
    }

    public static void onKcCdClick(PbGJSTradeOrderFragment fragment, int index)
    {
        fragment.proc_MSG_ADAPTER_KC_CD_CLICK(index);
    }

    public static void doUpdateZjRecords(PbGJSTradeOrderFragment fragment)
    {
        fragment.updateZjRecords();
    }

    public static void startHoldTimerFor(PbGJSTradeOrderFragment fragment)
    {
        fragment.startHoldTimer();
    }

    public static void subscribeHoldStocksFor(PbGJSTradeOrderFragment fragment, PbCodeInfo codeInfo, ArrayList list)
    {
        fragment.subscribeHoldStocks(codeInfo, list);
    }

    public static long getRecordLong(PbGJSTradeOrderFragment fragment,JSONObject object,PbStockRecord record)
    {
        return fragment.getKmslDelay(object,record);
    }

    public static JSONObject setDetailJson(PbGJSTradeOrderFragment fragment,JSONObject jsonObject)
    {
        fragment.dataSearchJson = jsonObject;
        return jsonObject;
    }

    public static int[] getRequestNos(PbGJSTradeOrderFragment fragment)
    {
        return fragment.requestNos;
    }

    public static PbFFTrendFrameForTrade getTrendFrame(PbGJSTradeOrderFragment fragment)
    {
        return fragment.trendFrame;
    }

    public static TextView getTitleView(PbGJSTradeOrderFragment fragment)
    {
        return fragment.titleView;
    }
    public PbCodeInfo codeInfo;
    public int[] extraValues;
    public View operateView;
    public TextView addVolumeText;
    public TextView addCountText;
    public Dialog loadingDialog = null;
    public TextView operateText;
    public TextView sellPriceText;
    public TextView priceHintText;
    public boolean isSubmitting = false;

    public int orderType = 0;
    public int refreshPeriod = 15;
    public int currentStep = 1;
//提示
    public boolean canSubmit = true;

    private void onChangeView(int index, boolean forceUpdate) {
        // Switches the lower panel. Each case builds its view on first use, refreshes its data
        // and, with forceUpdate, moves it into the flipper through ChangeView. mViewSwitcherIndex
        // starts at 1, so choosing the positions radio first does nothing.
        switch (index) {
            case 0:
                if (mViewSwitcherIndex != index) {
                    mViewSwitcherIndex = index;
                    if (trendFiveView == null) {
                        trendFiveView = new PbGJSTrendFiveView(mActivity, messageHandler);
                    }

                    // When the framelayout is at least 200 dp tall, the quote view's height is set
                    // to 200 dp and the flipper measures all its children.
                    View view = mView.findViewById(R.id.pb_hq_detail_qhxh_news_framelayout);
                    view.getLayoutParams();
                    int oldHeight = view.getHeight();
                    int showHeight = PbViewTools.px2dip(mActivity, oldHeight);
                    if (showHeight >= 200){
                        showHeight =PbViewTools.dip2px(mActivity, 200);
                        viewFlipper.setMeasureAllChildren(true);
                        trendFiveView.getLayoutParams().height = showHeight;
                    }
                    updateTrendView();
                    if (forceUpdate) {
                        ChangeView(index, trendFiveView);
                    }
                }
                break;
            case 1:
                if (mViewSwitcherIndex != index) {
                    mViewSwitcherIndex = index;
                    if (ccView == null) {
                        ccView = new PbQhCCView(mActivity, messageHandler);
                    }
                    // The positions case asks for holds; the reply handler then refreshes ccView.
                    requestHoldStock(null, null);

                    if (forceUpdate) {
                        ChangeView(index, ccView);
                    }
                }
                break;
            case 2:
                if (mViewSwitcherIndex != index) {
                    mViewSwitcherIndex = index;
                    if (kcView == null) {
                        kcView = new PbGjsKCView(mActivity, messageHandler);
                    }
                    kcView.updateData();

                    if (forceUpdate) {
                        ChangeView(index, kcView);
                    }
                }
                break;
            case 3:
                if (mViewSwitcherIndex != index) {
                    mViewSwitcherIndex = index;
                    if (trendFrame == null) {
                        trendFrame = new PbFFTrendFrameForTrade(mActivity, getIPTrendData());
                    }

                    trendFrame.updateData();
                    if (forceUpdate) {
                        ChangeView(index, trendFrame);
                    }
                    // The trend is queried after the switch, so the reply finds page 3 shown and
                    // redraws it.
                    queryTrend();
                }
                break;
            case 4:
                if (mViewSwitcherIndex != index) {
                    mViewSwitcherIndex = index;
                    if (selfView == null) {
                        selfView = new PbGjsSelfView(mActivity, messageHandler);
                    }
                    selfView.updateData();
                    if (forceUpdate) {
                        ChangeView(index, selfView);
                    }
                }
                break;
            default:
                break;
        }
    }

    public static Activity getHostActivity4(PbGJSTradeOrderFragment fragment) {
        return fragment.mActivity;
    }

    public static PbCodeInfo setFragmentCodeInfo(PbGJSTradeOrderFragment pbGJSTradeOrderFragment, PbCodeInfo codeInfo) {
        pbGJSTradeOrderFragment.codeInfo = codeInfo;
        return codeInfo;
    }

    public static void refreshHoldList(PbGJSTradeOrderFragment fragment) {
        fragment.updateHoldCountViews();
    }

    public static void applyChaoYiBtn(PbGJSTradeOrderFragment pbGJSTradeOrderFragment, int status) {
        pbGJSTradeOrderFragment.setChaoYiBtn(status);
    }

    public static void refreshFloatProfit(PbGJSTradeOrderFragment fragment) {
        fragment.computeFloatProfit();
    }

    public static EditText getQuantityEdit(PbGJSTradeOrderFragment fragment) {
        return fragment.quantityEdit;
    }

    public static int[] getExtraValues(PbGJSTradeOrderFragment fragment) {
        return fragment.extraValues;
    }

    public static void triggerRefresh(PbGJSTradeOrderFragment fragment) {
        fragment.refreshAndRequest();
    }

    /**
     * Binds the views initView leaves to the pieces: the price type label and the second price
     * step button, and checks the default view and expiry radios.
     */
    private void initLayout() {
        // Both field pairs here point at the same views, so priceTypeText and priceTypeChooseText,
        // and addPriceButton and addPriceView, are interchangeable.
        priceTypeText = priceTypeChooseText;
        addPriceButton = addPriceView;
        // setChecked on these radios fires onCheckedChanged. The first calls onChangeView(1),
        // which does nothing while mViewSwitcherIndex is 1; the second sets the mode to auto and
        // redraws the counts.
        holdRadio.setChecked(true);
        expiryDefaultRadio.setChecked(true);
    }

    public static EditText getPriceEdit(PbGJSTradeOrderFragment fragment) {
        return fragment.priceEdit;
    }

    public static EditText getCountEditText(PbGJSTradeOrderFragment fragment) {
        return fragment.quantityEdit;
    }

    public static EditText getCountEdit(PbGJSTradeOrderFragment fragment) {
        return fragment.quantityEdit;
    }

    public static EditText getSearchEdit(PbGJSTradeOrderFragment fragment) {
        return fragment.editCode;
    }

    public static PbQQCodePriceKeyBoard getPriceKeyBoard(PbGJSTradeOrderFragment fragment) {
        return fragment.priceKeyBoard;
    }

    public static void setPriceKeyBoard(PbGJSTradeOrderFragment fragment, PbQQCodePriceKeyBoard keyBoard) {
        fragment.priceKeyBoard = keyBoard;
    }

    public static PbQHOrderCountKeyBoard getCountKeyBoard(PbGJSTradeOrderFragment fragment) {
        return fragment.countKeyBoard;
    }

    public static void setCountKeyBoard(PbGJSTradeOrderFragment fragment, PbQHOrderCountKeyBoard keyBoard) {
        fragment.countKeyBoard = keyBoard;
    }

    public static PbStockZMKeyBoard getZMKeyBoard(PbGJSTradeOrderFragment fragment) {
        return fragment.zmKeyBoard;
    }

    public static PbStockDigitKeyBoard getDigitKeyBoard(PbGJSTradeOrderFragment fragment) {
        return fragment.digitKeyBoard;
    }

    public static PbQqSJPopWindow getSjPopWindow(PbGJSTradeOrderFragment fragment) {
        return fragment.popPriceType;
    }

    public static ImageView getClearIcon(PbGJSTradeOrderFragment fragment) {
        return fragment.clearIcon;
    }

    public static PbAlertDialog getConfirmDialog(PbGJSTradeOrderFragment fragment) {
        return fragment.alertDialog;
    }

    public static PbAlertDialog getTipDialog(PbGJSTradeOrderFragment fragment) {
        return fragment.alertDialog2;
    }

    /**
     * These all hand out the fragment's activity, for dialogs and toasts.
     */
    public static Activity getHostActivity(PbGJSTradeOrderFragment fragment) {
        return fragment.mActivity;
    }

    public static Activity getDialogActivity(PbGJSTradeOrderFragment fragment) {
        return fragment.mActivity;
    }

    public static Activity getContextActivity(PbGJSTradeOrderFragment fragment) {
        return fragment.mActivity;
    }

    public static Activity getOrderToastContext(PbGJSTradeOrderFragment fragment) {
        return fragment.mActivity;
    }

    public static Activity getBatchOrderToastContext(PbGJSTradeOrderFragment fragment) {
        return fragment.mActivity;
    }

    public static Activity getCancelSuccessContext(PbGJSTradeOrderFragment fragment) {
        return fragment.mActivity;
    }

    public static Activity getCancelFailContext(PbGJSTradeOrderFragment fragment) {
        return fragment.mActivity;
    }

    public static int getAccountIndex(PbGJSTradeOrderFragment fragment) {
        return fragment.accountIndex;
    }

    public static int getSubAccountIndex(PbGJSTradeOrderFragment fragment) {
        return fragment.branchIndex;
    }

    /**
     * Request numbers by slot (see requestNos) and the four KMSL counts (see kmslArray).
     */
    public static int[] getRequestNoArray(PbGJSTradeOrderFragment fragment) {
        return fragment.requestNos;
    }

    public static int[] getKMSLArray(PbGJSTradeOrderFragment fragment) {
        return fragment.kmslArray;
    }

    public static int getPageType(PbGJSTradeOrderFragment fragment) {
        return fragment.currentPage;
    }

    /**
     * The current contract serves the quote, trend and push paths alike.
     */
    public static PbCodeInfo getCodeInfo(PbGJSTradeOrderFragment fragment) {
        return fragment.currentCodeInfo;
    }

    public static PbCodeInfo getCurrentCodeInfo(PbGJSTradeOrderFragment fragment) {
        return fragment.currentCodeInfo;
    }

    public static PbCodeInfo getTrendCodeInfo(PbGJSTradeOrderFragment fragment) {
        return fragment.currentCodeInfo;
    }

    public static PbCodeInfo getSearchCodeInfo(PbGJSTradeOrderFragment fragment) {
        return fragment.codeInfo;
    }

    public static void setSelectedCodeInfo(PbGJSTradeOrderFragment fragment, PbCodeInfo codeInfo) {
        fragment.selectedCodeInfo = codeInfo;
    }

    public static void setPendingCodeInfo(PbGJSTradeOrderFragment fragment, PbCodeInfo codeInfo) {
        fragment.mCurCodeInfo = codeInfo;
    }

    public static PbStockRecord getSearchRecord(PbGJSTradeOrderFragment fragment) {
        return fragment.mStockRecord;
    }

    public static void setSearchRecord(PbGJSTradeOrderFragment fragment, PbStockRecord record) {
        fragment.mStockRecord = record;
    }

    public static PbStockRecord getStockRecord(PbGJSTradeOrderFragment fragment) {
        return fragment.stockRecord;
    }

    public static void setCurrentStockRecord(PbGJSTradeOrderFragment fragment, PbStockRecord record) {
        fragment.stockRecord = record;
    }

    /**
     * The order mode is the price type index held in chaoYiState; the over-price flag is
     * autoRefresh, which setChaoYiBtn clears on every new price type.
     */
    public static int getOrderMode(PbGJSTradeOrderFragment fragment) {
        return fragment.chaoYiState;
    }

    public static void setOrderMode(PbGJSTradeOrderFragment fragment, int mode) {
        fragment.chaoYiState = mode;
    }

    public static boolean isPriceTypeFixed(PbGJSTradeOrderFragment fragment) {
        return fragment.autoRefresh;
    }

    public static void setPriceFlag(PbGJSTradeOrderFragment fragment, boolean flag) {
        fragment.autoRefresh = flag;
    }

    public static void setChaoYiEnabled(PbGJSTradeOrderFragment fragment, boolean enabled) {
        fragment.autoRefresh = enabled;
    }

    public static void setPriceTypeIndex(PbGJSTradeOrderFragment fragment, int index) {
        fragment.mPriceType = index;
    }

    public static void setSelectedIndex(PbGJSTradeOrderFragment fragment, int index) {
        fragment.mSelectedIndex = index;
    }

    public static void setPriceTypeText(PbGJSTradeOrderFragment fragment, String text) {
        fragment.priceTypeText.setText(text);
    }

    public static void setButtonClicked(PbGJSTradeOrderFragment fragment, boolean clicked) {
        fragment.canSubmit = clicked;
    }

    public static void setHoldState(PbGJSTradeOrderFragment fragment, int state) {
        fragment.holdCount = state;
    }

    public static void setHoldStockData(PbGJSTradeOrderFragment fragment, JSONObject holdStock) {
        fragment.dataSearchJson = holdStock;
    }

    public static void setWTTableArray(PbGJSTradeOrderFragment fragment, JSONArray array) {
        fragment.responseArray = array;
    }

    public static void setCommonWTJsonData(PbGJSTradeOrderFragment fragment, JSONObject object) {
        fragment.responseJson = object;
    }

    /**
     * Used when the session expires: trade, trend detail and funds data are dropped.
     */
    public static void setCurrentTradeData(PbGJSTradeOrderFragment fragment, JSONObject tradeData) {
        fragment.mUserData = tradeData;
    }

    public static void setTrendDetailRecord(PbGJSTradeOrderFragment fragment, JSONObject record) {
        fragment.mCJData = record;
    }

    public static void setZJJsonObject(PbGJSTradeOrderFragment fragment, JSONObject object) {
        fragment.accountJson = object;
    }

    public static String getErrorMsg(PbGJSTradeOrderFragment fragment, JSONObject json) {
        return fragment.getErrorMessage(json);
    }

    public static void showTip(PbGJSTradeOrderFragment fragment, String title, String msg) {
        fragment.showTips(title, msg);
    }

    public static void refreshOrderInfo(PbGJSTradeOrderFragment fragment) {
        fragment.updateHoldCountViews();
    }

    public static void setDefaultValue(PbGJSTradeOrderFragment fragment) {
        fragment.updateHoldCountViews();
    }

    public static void updateWTView(PbGJSTradeOrderFragment fragment) {
        fragment.updateHoldCountViews();
    }

    public static void updateQHWT(PbGJSTradeOrderFragment fragment) {
        fragment.updateKC();
    }

    public static void refreshKC(PbGJSTradeOrderFragment fragment) {
        fragment.updateKC();
    }

    public static void updateStockInfo(PbGJSTradeOrderFragment fragment) {
        fragment.updateTrendView();
    }

    public static void updateFundView(PbGJSTradeOrderFragment fragment) {
        fragment.updateZjRecords();
    }

    public static void resetPriceView(PbGJSTradeOrderFragment fragment) {
        fragment.resetPriceInputs();
    }

    public static void callComputeFloatProfit(PbGJSTradeOrderFragment fragment) {
        fragment.computeFloatProfit();
    }

    public static void forwardStartKmslTimer(PbGJSTradeOrderFragment fragment, long delayMs) {
        fragment.startRequestKMSLTimer(delayMs);
    }

    public static void scheduleRefresh(PbGJSTradeOrderFragment fragment, long delayMs) {
        fragment.startRequestKMSLTimer(delayMs);
    }

    /**
     * A quoted price type moves with the quotes, so its quantities are asked again on a push.
     */
    public static void forwardRefreshAuto(PbGJSTradeOrderFragment fragment) {
        if (fragment.chaoYiState != -1) {
            fragment.startRequestKMSLTimer(100);
        }
    }

    public static void refreshFragment(PbGJSTradeOrderFragment fragment) {
        fragment.requestDRWT();
    }

    public static void refreshOptionData(PbGJSTradeOrderFragment fragment, PbCodeInfo info, ArrayList<PbCodeInfo> list) {
        fragment.subscribeHoldStocks(info, list);
    }

    public static void requestTrendData(PbGJSTradeOrderFragment fragment) {
        fragment.queryTrend();
    }

    public static void requestDealData(PbGJSTradeOrderFragment fragment) {
        fragment.queryTick();
    }

    public static void submitZDWTRecord(PbGJSTradeOrderFragment fragment, PbTradeLocalRecord record) {
        fragment.requestWTWithFlag(record, true);
    }

    /**
     * Handler messages: 100000 a position row, 100020 a self-selected row, 100032 a contract of
     * the popup, 100011 a cancellable order, 100001/100002 the close-all and reverse buttons.
     */
    public static void onPopItemSelected(PbGJSTradeOrderFragment fragment, int index) {
        fragment.proc_MSG_OPTION_CC_CHOOSE(index);
    }

    public static void onOptionSelected(PbGJSTradeOrderFragment fragment, int index) {
        fragment.proc_MSG_OPTION_SELF_CHOOSE(index);
    }

    public static void onListItemSelected(PbGJSTradeOrderFragment fragment, int index) {
        fragment.selectedIndex = index;
        fragment.selectOption(index);
    }

    public static void onKCButtonChosen(PbGJSTradeOrderFragment fragment, int index) {
        fragment.proc_MSG_ADAPTER_KC_CD_CLICK(index);
    }

    public static void handlePriceMessage(PbGJSTradeOrderFragment fragment, Message msg) {
        fragment.proc_MSG_ADAPTER_QBPC_BUTTON_CLICK(msg);
    }

    public static void handleCountMessage(PbGJSTradeOrderFragment fragment, Message msg) {
        fragment.proc_MSG_ADAPTER_KJFS_BUTTON_CLICK(msg);
    }

    // Shows the buy/sell group for SH gold spot contracts, the open-position group otherwise
    private void updateOrderModeViews(PbStockRecord record) {
        // Does nothing without a record. For non-spot contracts the mode goes back to auto each
        // time, and both order buttons are enabled with the open labels.
        if (record != null) {
            if (PbDataTools.isStockSHGoldXH(record.MarketID, record.GroupFlag)) {
                spotChooseGroup.setVisibility(View.VISIBLE);
                expiryChooseGroup.setVisibility(View.GONE);
                updateBuySellButtons();
            } else {
                spotChooseGroup.setVisibility(View.GONE);
                expiryChooseGroup.setVisibility(View.VISIBLE);
                sellOrderButton.setEnabled(true);
                buyOrderButton.setEnabled(true);
                buyLabel.setText(getActivity().getResources().getString(R.string.IDS_GJS_BuyOpen));
                sellLabel.setText(getActivity().getResources().getString(R.string.IDS_GJS_SellOpen));
                // Checking expiryDefaultRadio also fires onCheckedChanged, which stores the same
                // mode and redraws the counts.
                defaultSellCheckId = Check_YQZD;
                expiryDefaultRadio.setChecked(true);
            }
        }
    }

    private void updateTrendView() {
        if (trendFiveView != null) {
            trendFiveView.updateData(stockRecord);
        }
    }

    /**
     * For 201 the buy radio is checked with the buy button enabled and the sell button disabled,
     * as onCheckedChanged sets them; 202 does the reverse. Any other code leaves radios and enabled
     * states untouched and only resets the labels.
     */
    private void updateBuySellButtons() {
        if (buyRequestCode == Check_XHBuy) {
            spotBuyRadio.setChecked(true);
            sellOrderButton.setEnabled(false);
            buyOrderButton.setEnabled(true);
        } else if (buyRequestCode == Check_XHSell) {
            spotSellRadio.setChecked(true);
            sellOrderButton.setEnabled(true);
            buyOrderButton.setEnabled(false);
        }
        buyLabel.setText(getActivity().getResources().getString(R.string.IDS_GJS_Buy));
        sellLabel.setText(getActivity().getResources().getString(R.string.IDS_GJS_Sell));
    }

    public static View.OnClickListener getPriceKeyListener(PbGJSTradeOrderFragment pbGJSTradeOrderFragment) {
        return pbGJSTradeOrderFragment.priceKeyListener;
    }

    private void updateZjRecords() {
        // Runs only while an account reply is held.
        if (accountJson == null) {
            // Fills the funds labels and values from the funds reply. Each data row rewrites the
            // same views, so with several rows the last row's values stay on screen.
            return;
        }

        ArrayList itemInfos = (JSONArray) accountJson.get("data");
        if (itemInfos == null) {
            availableAmountText.setText("--");
            totalAssetsText.setText("--");
            return;
        }

        int dataCnt = itemInfos.size();
        for (int j = 0; j < dataCnt; j++) {
            JSONObject JSONObject = (JSONObject) itemInfos.get(j);
            for (int i = 0; i < zjRecords.size(); i++) {
                PbTradeZJRecord recordItem = zjRecords.get(i);
                labelViews[i].setText(recordItem.mTitle + ":");
                int[] vStepValues = recordItem.mStepVaules;
                // GetFieldValueStringWithBackup reads the row using the record's two step values;
                // an empty result shows "--".
                String sResult = PbTradeData.GetFieldValueStringWithBackup(vStepValues[0], vStepValues[1], JSONObject);
                if (sResult == null || sResult.isEmpty()) {
                    valueViews[i].setText("--");
                } else {
                    valueViews[i].setText(sResult);
                }
            }
        }
    }

    /*
    每张合约的盈亏=(最新价-开仓均价)*持仓量*合约单位

    相加
     */
    private void computeFloatProfit() {
        // Shows total assets as a base from the funds reply plus the floating profit of every hold
        // row. The base is field 98 of the first funds row, or fields 93 + 94 + 152 when 98 is
        // empty. It needs both accountJson and dataSearchJson.
        if (accountJson == null || dataSearchJson == null) {
            return;
        }

        double floatProfit = 0.0;
        double profit2 = 0.0;

        ArrayList itemInfos = (JSONArray) accountJson.get("data");

        if (itemInfos != null) {
            // The first funds row is read directly, so an empty data array stops here.
            JSONObject itemInfo = (JSONObject) itemInfos.get(0);
            String sResult = itemInfo.getAsString("98");
            double d93 = PbSTD.StringToValue(itemInfo.getAsString("93"));
            double d94 = PbSTD.StringToValue(itemInfo.getAsString("94"));
            double d152 = PbSTD.StringToValue(itemInfo.getAsString("152"));

            if (sResult == null || sResult.isEmpty()) {
                profit2 = d93 + d94 + d152;
            } else {
                profit2 = PbSTD.StringToDouble(sResult);
            }
        }
        // Writes field 244 (from getHYCS) into the hold rows before they are read below.
        detailHoldListJustMSSL();
        itemInfos = (JSONArray) dataSearchJson.get("data");
        if (itemInfos != null) {
            ArrayList tempData = (JSONArray) itemInfos.clone();
                for (int i = 0; i < tempData.size(); i++) {
                    JSONObject ItemInfo = (JSONObject) tempData.get(i);
                    String stockCode = ItemInfo.getAsString("63");
                    String marketCode = ItemInfo.getAsString("54");
                    double profit = 0;

                    // Direction 0 uses (last − price) × unit × volume; other directions use (price
                    // − last) × unit × volume. Example: direction 0, last 400, field 136 at 390,
                    // unit 1000 and volume 2 give 10 × 1000 × 2 = 20000.
                    boolean isSale = (PbSTD.StringToValue(ItemInfo.getAsString("112")) == 0) ? true : false;

                    PbStockRecord stockRecord11 = new PbStockRecord();
                    // A row whose trade code is missing from the name table adds no profit.
                    PbNameTableItem itemData = PbTradeData.GetNameTableItemFromTradeMarketAndCode(marketCode, stockCode);
                    if (itemData != null) {
                        PbHQDataManager.getInstance().getHQData(stockRecord11,
                                itemData.MarketID, itemData.ContractID, itemData.GroupFlag);
                    }

                    int shouquan = 0;
                    if (PbTradeData.IsTradeMarketSupportPingJin(marketCode)) {
                        String shouquanStr = ItemInfo.getAsString("742");
                        if (shouquanStr != null) {
                            shouquan = (int) PbSTD.StringToValue(shouquanStr);
                        } else {
                            shouquan = 1;
                        }
                    }

                    String qiquanchicang = "";
                    if (shouquan == 2) {
                        qiquanchicang = ItemInfo.getAsString("135");
                    } else {
                        qiquanchicang = ItemInfo.getAsString("135");
                    }

                    String fudongyinkuiProfit = "0";

                    short digitNum = 0;
                    if (itemData != null) {
                        digitNum = stockRecord11.PriceDecimal;
                    }
                    try {
                        if (shouquan == 2) {
                            fudongyinkuiProfit = ItemInfo.getAsString("136");
                        } else {
                            fudongyinkuiProfit = ItemInfo.getAsString("136");
                        }
                        String.format("%." + (digitNum + 1) + "f", Float.valueOf(Float.valueOf(fudongyinkuiProfit).floatValue()));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    String tmpKaiCangJunJia = "0";
                    if (shouquan == 2) {
                        tmpKaiCangJunJia = ItemInfo.getAsString("137");
                    } else {
                        tmpKaiCangJunJia = ItemInfo.getAsString("137");
                    }

                    // 每张合约的盈亏=(最新价-开仓均价)*持仓量*合约单位
                    if (itemData != null) {

                        double dPrice = 0.0;

                        if (shouquan == 2) {
                            dPrice = PbSTD.StringToDouble(ItemInfo.getAsString("136"));
                        } else {
                            dPrice = PbSTD.StringToDouble(ItemInfo.getAsString("136"));
                        }

                        // The volume comes from field 135, the unit from field 244, and the last
                        // price from field 5 of the row's quote.
                        int iPosition = (int)PbSTD.StringToValue(qiquanchicang);
                        int iUnit = (int) PbSTD.StringToValue(ItemInfo.getAsString("244"));
                        double dPreNewPrice = PbViewTools.getPriceByFieldNo(5,stockRecord11);

                        if (isSale) {
                            profit = (dPreNewPrice - dPrice) * iUnit * iPosition;
                        } else {
                            profit = iPosition * ((dPrice - dPreNewPrice) * iUnit);
                        }

                        floatProfit += profit;
                    }
                }
                // Formatted with two decimals: a base of 100000 with 20000 floating shows
                // "120000.00". It is written only when the hold rows exist.
                totalAssetsText.setText(String.format("%.2f", (profit2 + floatProfit)));
        }
    }

    private void proc_MSG_ADAPTER_KC_CD_CLICK(int position) {
        // Cancels one of today's cancellable orders, chosen by its position in GetDRWT_CD. The row
        // is copied into a local record, and the cancel quantity is field 130 minus field 113 (for
        // example 10 − 4 = 6). The cancel is then sent at once or after a confirm dialog,
        // depending on Is_XDCDFS_Set_GJS (default true, which confirms).
        PbJYDataManager.getInstance().resetOnlineTime();
        PbTradeLocalRecord itemRecord = new PbTradeLocalRecord();
        ArrayList itemInfos = PbJYDataManager.getInstance().getCurrentTradeData().GetDRWT_CD();
        if (itemInfos == null)
            return;
        int dataSize = itemInfos.size();
        // Positions past the end are ignored.
        if (position > dataSize - 1)
            return;
        JSONObject JSONObject = (JSONObject) itemInfos.get(position);
        if (JSONObject == null)
            return;
        final String holderID = JSONObject.getAsString("65");
        final String WTLB = JSONObject.getAsString("64");
        itemRecord.mStockCode = JSONObject.getAsString("63");
        itemRecord.mWTBH = JSONObject.getAsString("65");
        itemRecord.mWTSHJ = JSONObject.getAsString("159");
        itemRecord.mGDZH = itemRecord.mGDZH;
        itemRecord.mMarketCode = JSONObject.getAsString("54");
        itemRecord.mXWH = PbJYDataManager.getInstance().getCurrentTradeData().GetXWHFromMarket(itemRecord.mMarketCode);
        itemRecord.mXDXW = JSONObject.getAsString("162");
        itemRecord.mWTZT = JSONObject.getAsString("156");
        itemRecord.mWTZTMC = JSONObject.getAsString("157");
        itemRecord.mBiaodiCode = JSONObject.getAsString("121");
        itemRecord.mBiaodiMC = JSONObject.getAsString("122");
        itemRecord.mWTPrice = JSONObject.getAsString("129");
        String tmpStr = JSONObject.getAsString("130");
        int iWTNum = (tmpStr != null ? (int) PbSTD.StringToValue(tmpStr) : 0);
        String tmpStr2 = JSONObject.getAsString("113");
        int iWTed = (tmpStr2 != null ? (int) PbSTD.StringToValue(tmpStr2) : 0);
        itemRecord.mWTSL = String.valueOf(iWTNum - iWTed);
        String prePW = JSONObject.getAsString("44");

        // When mGDZH is null it is looked up from the market.
        if (itemRecord.mGDZH == null) {
            itemRecord.mGDZH = PbJYDataManager.getInstance().getCurrentTradeData().GetGDZHFromMarket(itemRecord.mMarketCode, "");
        }
                /*
                 * 消息框提示撤单
                 */
        if (alertDialog != null) {
            alertDialog.dismiss();
        } else {
            alertDialog = new PbAlertDialog(getActivity()).builder();
        }
        alertDialog.clear();

        // 设置交易撤单方式
        boolean confirm_XDCDFS = PbPreferenceEngine.getInstance().getBoolean(
                "MySettingConfig", "Is_XDCDFS_Set_GJS",
                true);
        // The preference defaults to true, which shows a confirmation dialog. When it is false the
        // cancel request is sent at once. The returned request id goes into requestNos[12], so
        // requestNos needs at least 13 entries.
        if(!confirm_XDCDFS){
            /*
             * 撤单请求
             */

            this.requestNos[12] = PbJYDataManager.getInstance().Request_WTCD(
                    -1 ,
                accountIndex,
                branchIndex,
                itemRecord.mWTBH,
                itemRecord.mWTSHJ,
                itemRecord.mGDZH,
                itemRecord.mMarketCode,
                itemRecord.mStockCode,
                itemRecord.mXWH,
                itemRecord.mXDXW,
                prePW);
            // The immediate path stores the cancel number in slot 12 and blocks submit until the
            // FUNC_WTCD reply or the timeout.
            showProgress();
        }else{

            ArrayList<String> itemInfos1 = new ArrayList<String>();
            // The dialog lists six label and value pairs in this order; the labels are fixed
            // strings.
            itemInfos1.add("\u59d4\u6258\u7f16\u53f7:");
            itemInfos1.add(itemRecord.mWTBH);
            itemInfos1.add("\u59d4\u6258\u65f6\u95f4:");
            itemInfos1.add(itemRecord.mWTSHJ);
            itemInfos1.add("\u59d4\u6258\u72b6\u6001:");
            itemInfos1.add(itemRecord.mWTZTMC);
            itemInfos1.add("\u5408\u7ea6\u540d\u79f0:");
            itemInfos1.add(WTLB);
            itemInfos1.add("\u59d4\u6258\u4ef7\u683c:");
            itemInfos1.add(itemRecord.mWTPrice);
            itemInfos1.add("\u64a4\u5355\u6570\u91cf:");
            itemInfos1.add(itemRecord.mWTSL);

            alertDialog
                    .setTitle("\u64a4\u5355\u786e\u8ba4")
                    .setCancelable(false)
                    .setCanceledOnTouchOutside(false)
                    .setSelfDefinedTenTxt(itemInfos1)
                    .setPositiveButton("\u786e\u8ba4", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            getRequestNos(PbGJSTradeOrderFragment.this)[12] = PbJYDataManager.getInstance().Request_WTCD(-1 ,
                                    getAccountIndex(PbGJSTradeOrderFragment.this),
                                    getSubAccountIndex(PbGJSTradeOrderFragment.this),
                                    itemRecord.mWTBH,
                                    itemRecord.mWTSHJ,
                                    itemRecord.mGDZH,
                                    itemRecord.mMarketCode,
                                    itemRecord.mStockCode,
                                    itemRecord.mXWH,
                                    itemRecord.mXDXW,
                                    prePW);
                            // Both buttons reset the dialog's custom rows so the next use starts
                            // empty.
                            getConfirmDialog(PbGJSTradeOrderFragment.this).reSetSelfDefinedTenTxt();
                            showProgress();
                        }
                    })
                    .setNegativeButton("\u53d6\u6d88", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            getConfirmDialog(PbGJSTradeOrderFragment.this).reSetSelfDefinedTenTxt();
                        }
                    }).show();
        }

    }

    private void proc_MSG_ADAPTER_KJFS_BUTTON_CLICK(Message msg) {
        // Quick reverse for the hold row at msg.arg1. It builds a close order for the row's whole
        // closable amount (mTradeRecordQBPC) and an open order on the same side with the same
        // quantity (mTradeRecordKJFS), both priced by DefaultKJFSMode_GJS. Both go to
        // PbGjsKJFSManager, directly or after confirmation.
        PbJYDataManager.getInstance().resetOnlineTime();
        int index = msg.arg1;
        if (holdStockCopy == null) {
            return;
        }
        JSONArray arr = (JSONArray) holdStockCopy.get("data");
        if (arr == null) {
            return;
        }

        // Row indexes past the end of holdStockCopy are ignored.
        if (index > arr.size() - 1) {
            return;
        }
        JSONObject data = (JSONObject) arr.get(index);

        int nNum = arr.size();


        if (index < nNum) {
            boolean bIsOpenPos = (PbSTD.StringToValue(data.getAsString("112")) == 0.0F);

            // The name shown is field 64, or the code when field 64 is empty.
            String sCodeName = data.getAsString("64");
            if (sCodeName == null || sCodeName.isEmpty()) {
                sCodeName = data.getAsString("63");
            }

            data.getAsString("136");
            String sStockCode = data.getAsString("63");
            String sMarketCode = data.getAsString("54");
            char kpbz = '1';
            // On close-today markets field 742 '2' marks the row as today's; this picks GetJCDJSL
            // for the frozen amount and close flag '2'.
            if (PbTradeData.IsTradeMarketSupportPingJin(data.getAsString("54"))) {
                String sKPBZ = data.getAsString("742");
                if (sKPBZ != null && !sKPBZ.isEmpty()) {
                    kpbz = sKPBZ.charAt(0);
                }
            }
            boolean bJinCang = (kpbz == '2');
            String sGuaDanShangXian = data.getAsString("137");
            // The sentinel is recomputed as field 135 minus the frozen amount, floored at 0.
            // Example: 8 held and 2 frozen give 6.
            if (sGuaDanShangXian.equalsIgnoreCase("-99999999")) {
                int djsl = bJinCang ? PbJYDataManager.getInstance().getCurrentTradeData().GetJCDJSL(sStockCode, sMarketCode, bIsOpenPos, 0)
                        : PbJYDataManager.getInstance().getCurrentTradeData().GetDJSL(sStockCode, sMarketCode, bIsOpenPos, 0);
                int gdshsl = Integer.valueOf(data.getAsString("135")).intValue();

                if (gdshsl - djsl < 0) {
                    sGuaDanShangXian = PbSTD.IntToString(0);
                } else {
                    sGuaDanShangXian = PbSTD.IntToString(gdshsl - djsl);
                }
            }

            mTradeRecordQBPC.clear();
            mTradeRecordKJFS.clear();

            String sJYLX = "";
            JSONArray array_Data = (JSONArray) holdStockCopy.get("data");
            JSONObject data2Proc = (JSONObject) array_Data.get(index);
            String sCode = data2Proc.getAsString("63");
            String sMarket = data2Proc.getAsString("54");
            mTradeRecordKJFS.mMarketCode = mTradeRecordQBPC.mMarketCode = sMarketCode;
            mTradeRecordKJFS.mStockCode = mTradeRecordQBPC.mStockCode = sStockCode;

            // A row whose field 112 starts with '0' is closed by a sell ('1'), any other by a buy
            // ('0'). The open leg takes the same side as the close leg.
            if (data2Proc.getAsString("112").charAt(0) == '0') {
                mTradeRecordQBPC.mMMLB = '1';//平仓委托，卖出是1
                sJYLX = "卖出平仓";
            } else {
                mTradeRecordQBPC.mMMLB = '0';
                sJYLX = "买入平仓";
            }

            String sJYLXKJFS = "";
            if (mTradeRecordQBPC.mMMLB == '0') {
                mTradeRecordKJFS.mMMLB = '0';//快捷反手里的开仓委托，买入是0
                sJYLXKJFS = "买入开仓";
            } else if (mTradeRecordQBPC.mMMLB == '1') {
                mTradeRecordKJFS.mMMLB = '1';//快捷反手里的开仓委托，卖出是1
                sJYLXKJFS = "卖出开仓";
            } else {
                sJYLXKJFS = "";
            }

            StringBuffer transcode = new StringBuffer();
            // Prices come from the row's own contract quote, not from stockRecord, so a reverse
            // works for a row other than the form's contract.
            int marketNo = PbTradeData.GetHQMarketAndCodeFromTradeMarketAndCode(sMarket, sCode, transcode, null);
            PbStockRecord stockRecord = new PbStockRecord();
            PbHQDataManager.getInstance().getHQData(stockRecord, (short) marketNo, transcode.toString(), -1);

            int mode = PbPreferenceEngine.getInstance().getInt("MySettingConfig", "DefaultKJFSMode_GJS", 0);
            String sPriceQBPC = getKjfsPrice(mode, stockRecord, mTradeRecordQBPC.mMMLB, false);
            String sPriceKJFS = getKjfsPrice(mode, stockRecord, mTradeRecordKJFS.mMMLB, false);

            // Modes 0-2 need a nonzero price on both legs; a missing quote stops here with a tip
            // dialog.
            if (mode == 0 || mode == 2 || mode == 1) {
                float pricedouble = PbSTD.StringToValue(sPriceQBPC);
                float kjfsPricedouble = PbSTD.StringToValue(sPriceKJFS);
                if (pricedouble == 0.0F || kjfsPricedouble == 0.0F) {
                    PbAlertDialog alertDialog = new PbAlertDialog(mActivity).builder()
                            .setTitle("提示")
                            .setMsg("无法获取正确的价格")
                            .setCancelable(false)
                            .setCanceledOnTouchOutside(false)
                            .setPositiveButton("确认", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                }
                            });
                    alertDialog.show();
                    return;
                }
            }

            mTradeRecordQBPC.mWTPrice = sPriceQBPC;
            mTradeRecordKJFS.mWTPrice = sPriceKJFS;
            mTradeRecordQBPC.mWTSL = sGuaDanShangXian;
            mTradeRecordKJFS.mWTSL = sGuaDanShangXian;

            if(bJinCang){
                mTradeRecordQBPC.mKPBZ = '2';
            }else{
                mTradeRecordQBPC.mKPBZ = '1';
            }
            // The open leg always uses flag '0', and both legs use price type '0'.
            mTradeRecordKJFS.mKPBZ = '0';
            // 获取座号
            String gdzh = PbJYDataManager.getInstance().getCurrentTradeData().GetGDZHFromMarket(sMarket, "");
            String xwh = PbJYDataManager.getInstance().getCurrentTradeData().GetXWHFromMarket(sMarket);
            mTradeRecordQBPC.mGDZH = gdzh;
            mTradeRecordQBPC.mXWH = xwh;
            mTradeRecordQBPC.mSJType = '0';
            mTradeRecordKJFS.mGDZH = gdzh;
            mTradeRecordKJFS.mXWH = xwh;
            mTradeRecordKJFS.mSJType = '0';

            if (alertDialog != null) {
                alertDialog.dismiss();
            } else {
                alertDialog = new PbAlertDialog(getActivity())
                        .builder();
            }
            alertDialog.clear();

            // The current trade connection id is passed to the manager along with messageHandler.
            int sendFlag = PbJYDataManager.getInstance().getCurrentCid();
            boolean bShowTip = PbPreferenceEngine.getInstance().getBoolean("MySettingConfig",
                   "Is_XDCDFS_Set_GJS", true);
            if (bShowTip == false) {
                PbGjsKJFSManager.getInstance().setQBFS(mTradeRecordQBPC,
                        mTradeRecordKJFS);
                PbGjsKJFSManager.getInstance().processKJFS(accountIndex,branchIndex,
                       sendFlag, messageHandler);
            } else {
                alertDialog.setTitle("委托确认")
                        .setOptionInfo(sCodeName, mTradeRecordQBPC.mStockCode, mTradeRecordQBPC.mWTPrice, mTradeRecordQBPC.mWTSL, null)
                        .setOptionJYLX(sJYLX)
                        .setKJFS()
                        .setOptionInfo_fs(sCodeName, mTradeRecordKJFS.mStockCode, mTradeRecordKJFS.mWTPrice, mTradeRecordKJFS.mWTSL)
                        .setOptionJYLX_fs(sJYLXKJFS)
                        .setCancelable(false)
                        .setCanceledOnTouchOutside(false)
                        .setPositiveButton("确认快捷反手", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                PbGjsKJFSManager.getInstance().setQBFS(mTradeRecordQBPC,
                                        mTradeRecordKJFS);
                                PbGjsKJFSManager.getInstance().processKJFS(getAccountIndex(PbGJSTradeOrderFragment.this),
                                        getSubAccountIndex(PbGJSTradeOrderFragment.this), sendFlag, messageHandler);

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
    }

    private void proc_MSG_ADAPTER_QBPC_BUTTON_CLICK(Message msg) {
        // Close-all for the hold row at msg.arg1: one close order for the whole closable amount,
        // priced by DefaultQuanPingMode_GJS. It is sent through requestWTWithFlag with split on,
        // directly or after confirmation.
        PbJYDataManager.getInstance().resetOnlineTime();

        int index = msg.arg1;
        if (holdStockCopy == null) {
            return;
        }
        JSONArray arr = (JSONArray) holdStockCopy.get("data");
        if (arr == null) {
            return;
        }
        if (index > arr.size() - 1) {
            return;
        }
        JSONObject data = (JSONObject) arr.get(index);

        int nNum = arr.size();
        if (index < nNum) {
            boolean bOpenPos = (PbSTD.StringToValue(data.getAsString("112")) == 0.0F);
            char kpbz = '1';
            if (PbTradeData.IsTradeMarketSupportPingJin(data.getAsString("54"))) {
                String sKPBZ = data.getAsString("742");
                if (sKPBZ != null && !sKPBZ.isEmpty()) {
                    kpbz = sKPBZ.charAt(0);
                }
            }
            boolean bJinCang = (kpbz == '2');

            String sOptionName = data.getAsString("64");
            if (sOptionName == null || sOptionName.isEmpty()) {
                sOptionName = data.getAsString("63");
            }
            data.getAsString("136");
            String sStockCode = data.getAsString("63");
            String sMarketCode = data.getAsString("54");
            String sGuaDanShangXian = data.getAsString("137");

            // Same sentinel rule as quick reverse: field 135 minus the frozen amount (GetJCDJSL
            // for today's rows, GetDJSL otherwise), floored at 0.
            if (sGuaDanShangXian.equalsIgnoreCase("-99999999")) {
                int djsl = bJinCang ? PbJYDataManager.getInstance().getCurrentTradeData().GetJCDJSL(sStockCode, sMarketCode, bOpenPos, 0)
                        : PbJYDataManager.getInstance().getCurrentTradeData().GetDJSL(sStockCode, sMarketCode, bOpenPos, 0);
                int gdshsl = Integer.valueOf(data.getAsString("135")).intValue();

                if (gdshsl - djsl < 0) {
                    sGuaDanShangXian = PbSTD.IntToString(0);
                } else {
                    sGuaDanShangXian = PbSTD.IntToString(gdshsl - djsl);
                }
            }

            mTradeRecordQBPC.clear();

            String sJYLX = "";
            JSONArray array_Data = (JSONArray) holdStockCopy.get("data");
            JSONObject data2Proc = (JSONObject) array_Data.get(index);
            String sCode = data2Proc.getAsString("63");
            String sMarket = data2Proc.getAsString("54");
            mTradeRecordQBPC.mMarketCode = sMarket;
            mTradeRecordQBPC.mStockCode = sCode;

            if (data2Proc.getAsString("112").charAt(0) == '0') {
                mTradeRecordQBPC.mMMLB = '1';//平仓委托，卖出是1
                sJYLX = "卖出平仓";
            } else {
                mTradeRecordQBPC.mMMLB = '0';
                sJYLX = "买入平仓";
            }

            StringBuffer transcode = new StringBuffer();
            int marketNo = PbTradeData.GetHQMarketAndCodeFromTradeMarketAndCode(sMarket, sCode, transcode, null);
            PbStockRecord stockRecord = new PbStockRecord();
            PbHQDataManager.getInstance().getHQData(stockRecord, (short) marketNo, transcode.toString(), -1);

            // getKjfsPrice with true reads the close-all over-one preference.
            int mode = PbPreferenceEngine.getInstance().getInt("MySettingConfig", "DefaultQuanPingMode_GJS", 0);
            String sPrice = getKjfsPrice(mode, stockRecord, mTradeRecordQBPC.mMMLB, true);


            // Modes 0-2 with a price that reads as 0 stop here with a tip dialog.
            if (mode == 0 || mode == 2 || mode == 1) {
                float dPrice = PbSTD.StringToValue(sPrice);
                if (dPrice == 0.0F) {
                    PbAlertDialog alertDialog = new PbAlertDialog(mActivity).builder()
                            .setTitle("提示")
                            .setMsg("无法获取正确的价格")
                            .setCancelable(false)
                            .setCanceledOnTouchOutside(false)
                            .setPositiveButton("确认", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                }
                            });
                    alertDialog.show();

                    return;
                }
            }

            mTradeRecordQBPC.mWTPrice = sPrice;
            mTradeRecordQBPC.mWTSL = sGuaDanShangXian;

            if (bJinCang) {
                mTradeRecordQBPC.mKPBZ = '2';
            } else {
                mTradeRecordQBPC.mKPBZ = '1';
            }

            String sShowPrice = sPrice;
            // The dialog price text gets a fixed suffix when mBDFlag is 1; the price that is sent
            // stays as it is.
            if (mTradeRecordQBPC.mBDFlag == 1) {
                sShowPrice += " 备兑";
            }

            // 获取座号
            String gdzh = PbJYDataManager.getInstance().getCurrentTradeData().GetGDZHFromMarket(sMarket, "");
            String xwh = PbJYDataManager.getInstance().getCurrentTradeData().GetXWHFromMarket(sMarket);
            mTradeRecordQBPC.mGDZH = gdzh;
            mTradeRecordQBPC.mXWH = xwh;
            mTradeRecordQBPC.mSJType = '0';

            boolean bShowTip = PbPreferenceEngine.getInstance().getBoolean("MySettingConfig",
                   "Is_XDCDFS_Set_GJS", true);
            if (bShowTip == false) {
                // requestWTWithFlag with true keeps the reply numbers, in slot 10 or
                // mWTRequestCodeArray, so the handler can match them.
                requestWTWithFlag(mTradeRecordQBPC, true);
            } else {
                if (alertDialog != null) {
                    alertDialog.dismiss();
                } else {
                    alertDialog = new PbAlertDialog(getActivity())
                            .builder();
                }
                alertDialog.clear();

                alertDialog.setTitle("委托确认")
                        .setOptionInfo(sOptionName, mTradeRecordQBPC.mStockCode, sShowPrice, mTradeRecordQBPC.mWTSL, null)
                        .setOptionJYLX(sJYLX)
                        .setCancelable(false)
                        .setCanceledOnTouchOutside(false)
                        .setPositiveButton("确认全部平仓", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                requestWTWithFlag(mTradeRecordQBPC, true);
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
    }

    private void proc_MSG_OPTION_CC_CHOOSE(int index) {
        // A tap on a position row makes its contract current. It clears the trend and tick views,
        // toggles holdIndex, converts the row's trade code to a quote code, and reloads the form
        // with the DefaultOrderCount_GJS quantity before resubscribing.
        clearDetailView();
        clearTrendView();

        PbStockRecord stockRecord = new PbStockRecord();
        // holdStockCopy must be non-null here; rows past the end are ignored.
        JSONArray array_Data = (JSONArray) holdStockCopy.get("data");
        if (array_Data == null) {
            return;
        }
        if (index > array_Data.size() - 1) {
            return;
        }
        // Tapping the same row twice clears the selection (-1); updateOrderPriceBtn then stops
        // overriding orderType.
        if (holdIndex == index) {
            holdIndex = -1;
        } else {
            holdIndex = index;
        }
        JSONObject data = (JSONObject) array_Data.get(index);

        String sStockCode = data.getAsString("63");
        String sMarketCode = data.getAsString("54");

        String sGuaDanShangXian = data.getAsString("137");
        boolean bOpenPos = (PbSTD.StringToValue(data.getAsString("112")) == 0.0F);

        char pingJinType = '1';
        if (PbTradeData.IsTradeMarketSupportPingJin(sMarketCode)) {
            String strPingJinType = data.getAsString("742");
            if (strPingJinType != null && !strPingJinType.isEmpty()) {
                pingJinType = strPingJinType.charAt(0);
            }
        }

        boolean bJinCang = pingJinType == '2' ? true : false;

        if (sGuaDanShangXian.equalsIgnoreCase("-99999999")) {
            int djsl = bJinCang ? PbJYDataManager.getInstance().getCurrentTradeData().GetJCDJSL(sStockCode, sMarketCode, bOpenPos, 0)
                    : PbJYDataManager.getInstance().getCurrentTradeData().GetDJSL(sStockCode, sMarketCode, bOpenPos, 0);
            int gdshsl = Integer.valueOf(data.getAsString("135")).intValue();
            if (gdshsl - djsl < 0) {
                sGuaDanShangXian = PbSTD.IntToString(0);
            } else {
                sGuaDanShangXian = PbSTD.IntToString(gdshsl - djsl);
            }
        }

        StringBuffer transcode = new StringBuffer();
        int marketNo = PbTradeData.GetHQMarketAndCodeFromTradeMarketAndCode(sMarketCode, sStockCode, transcode, null);
        PbCodeInfo mainContractCode = new PbCodeInfo();


        // If the quote cache has the contract, its record's ids are used; otherwise the converted
        // market and code are. Either way the global current option is set, and updateOptionData
        // reads it back.
        if (PbHQDataManager.getInstance().getHQData(stockRecord, (short) marketNo, transcode.toString(), -1)) {
            mainContractCode.ContractID = stockRecord.ContractID;
            mainContractCode.MarketID = stockRecord.MarketID;

            PbGlobalData.getInstance().setCurrentOption(mainContractCode);
        } else {
            mainContractCode.ContractID = transcode.toString();
            mainContractCode.MarketID = (short) marketNo;

            PbGlobalData.getInstance().setCurrentOption(mainContractCode);
        }

        int oCount = PbPreferenceEngine.getInstance().getInt("MySettingConfig", "DefaultOrderCount_GJS", 1);
        updateTradeOrderOptionData(String.valueOf(oCount));
        subscribeHoldStocks(mainContractCode, null);
    }
    public View priceTypeView;
    public ImageView clearIcon;

    private void proc_MSG_OPTION_SELF_CHOOSE(int pos) {
        {
            // Maps a tap on the self-selected panel to a contract. The list is the self-selected
            // codes that are also in codeInfoList, in self-selected order, and pos indexes that
            // filtered list. Positions past its end do nothing.
            clearDetailView();
            clearTrendView();
        }
        ArrayList<PbCodeInfo> codeInfoList = PbNewSelfDataManager.getInstance().getAllSelfStockList();
        ArrayList<PbCodeInfo> displayList = new ArrayList<>();
        for (int i = 0; i < codeInfoList.size(); i++) {
            PbCodeInfo codeInfo = codeInfoList.get(i);

            // 只保留在期权列表中的自选合约
            PbNameTableItem nameTableItem = PbHQDataManager.getInstance().getNameTableItem(codeInfo.MarketID, codeInfo.ContractID);
            // Codes missing from the name table cannot be matched against codeInfoList, so they
            // are left out of the list.
            if (nameTableItem == null) {
                // A self-chosen code missing from the name table is skipped, and the remaining
                // codes are still checked.
                continue;
            }

            for (PbCodeInfo c : this.codeInfoList) {
                if (nameTableItem.MarketID != c.MarketID
                        || !nameTableItem.ContractID.equalsIgnoreCase(c.ContractID)) {
                    continue;
                }
                displayList.add(codeInfo);
            }
        }
        if (pos < displayList.size()) {
            PbCodeInfo optionCodeInfo = displayList.get(pos);
            //更新全局当前合约
            PbGlobalData.getInstance().setCurrentOption(optionCodeInfo);
            String availablePosition = "0";
            // Without hold rows the method returns after setting the current option but before
            // reloading the form.
            JSONArray dataArray = (JSONArray) holdStockCopy.get("data");
            if (dataArray == null) {
                return;
            }
            for (int j = 0; j < dataArray.size(); j++) {
                JSONObject dataObject = (JSONObject) dataArray.get(j);
                String contractID = dataObject.getAsString("63");
                String marketID = dataObject.getAsString("54");
                // Hold field 54 is compared with the contract's MarketID written as a decimal
                // string.
                if (contractID.equalsIgnoreCase(optionCodeInfo.ContractID) && marketID.equalsIgnoreCase(String.valueOf(optionCodeInfo.MarketID))) {
                    availablePosition = dataObject.getAsString("137");
                    float holdCount = PbSTD.StringToValue(dataObject.getAsString("112"));
                    boolean isToday = false;
                    if (holdCount == 0) {
                        isToday = true;
                    }
                    char Dir = '1';
                    if (PbTradeData.IsTradeMarketSupportPingJin(marketID)) {
                        String kplxTemp = dataObject.getAsString("742");
                        if (kplxTemp != null && !kplxTemp.isEmpty()) {
                            Dir = kplxTemp.charAt(0);
                        }
                    }
                    boolean isJC = false;
                    if (Dir == '2') {
                        isJC = true;
                    }
                    // -99999999 时按总持仓减去冻结数量计算可用数量
                    if (availablePosition.equalsIgnoreCase("-99999999")) {
                        // The sentinel is recomputed as in the other row handlers: total hold
                        // minus frozen amount, floored at 0.
                        int djsl ;
                        if (!isJC) {
                            djsl = PbJYDataManager.getInstance().getCurrentTradeData().GetDJSL(contractID, marketID, isToday, 0);
                        } else {
                            djsl = PbJYDataManager.getInstance().getCurrentTradeData().GetJCDJSL(contractID, marketID, isToday, 0);
                        }
                        int holdCountInt = Integer.valueOf(dataObject.getAsString("135")).intValue();
                        holdCountInt = holdCountInt - djsl;
                        if (holdCountInt < 0) {
                            holdCountInt = 0;
                        }
                        availablePosition = PbSTD.IntToString(holdCountInt);
                    }
                    PbSTD.StringToValue(availablePosition);
                }
            }
            // A zero quantity becomes empty, so updateHQView falls back to the default order
            // count.
            if (availablePosition.equalsIgnoreCase("0")) {
                availablePosition = "";
            }
            updateTradeOrderOptionData(availablePosition);
            subscribeHoldStocks(optionCodeInfo, null);
        }
    }

    private void processZDWTDialog(PbTradeLocalRecord recorZDWT) {
        // Builds the confirm dialog for an auto order that splitWTRecords has already split. A bit
        // is set for each nonempty part (0x04 close-today, 0x02 close, 0x01 remainder), and their
        // count picks a three-, two- or one-row dialog. Confirming sends each shown part through
        // submitZDWTRecord. With every part empty no dialog is shown.
        int jylxSum = 0;
        int jylxFlag = 0;
        PbTradeLocalRecord rePJ = new PbTradeLocalRecord();
        PbTradeLocalRecord rePC = new PbTradeLocalRecord();
        String zjzzStr = "";
        String pjStr = "";
        String pcStr = "";
        if (Integer.valueOf(mTradeRecordZDWTPJ.mWTSL).intValue() > 0) {
            jylxFlag = jylxFlag | 0x04;
            jylxSum += 1;
        }
        if (Integer.valueOf(mTradeRecordZDWTPC.mWTSL).intValue() > 0) {
            jylxFlag = jylxFlag | 0x02;
            jylxSum += 1;
        }
        if (Integer.valueOf(mTradeRecordZDWT.mWTSL).intValue() > 0) {
            jylxFlag = jylxFlag | 0x01;
            jylxSum += 1;
        }
        if (jylxSum == 3) {
            if (mTradeRecordZDWTPJ.mMMLB == '0') {
                pjStr = "\u4e70\u5165\u5e73\u4eca";
            } else if (mTradeRecordZDWTPJ.mMMLB == '1') {
                pjStr = "\u5356\u51fa\u5e73\u4eca";
            }
            if (mTradeRecordZDWTPC.mMMLB == '0') {
                pcStr = "\u4e70\u5165\u5e73\u4ed3";
            } else if (mTradeRecordZDWTPC.mMMLB == '1') {
                pcStr = "\u5356\u51fa\u5e73\u4ed3";
            }
            zjzzStr = "";
            if (mTradeRecordZDWT.mMMLB == '0') {
                zjzzStr = "\u4e70\u5165\u5f00\u4ed3";
            } else if (mTradeRecordZDWT.mMMLB == '1') {
                zjzzStr = "\u5356\u51fa\u5f00\u4ed3";
            }
            // The three-part dialog uses the shared alertDialog, which requestWTClick has
            // dismissed and cleared just before.
            alertDialog.
                    setTitle("\u59d4\u6258\u786e\u8ba4")
                    .setOptionInfo(stockRecord.ContractName, stockRecord.ExchContractID, mTradeRecordZDWTPJ.mWTPrice, mTradeRecordZDWTPJ.mWTSL, null).setOptionJYLX(pjStr)
                    .setKJFS()
                    .setOptionInfo_fs(stockRecord.ContractName, stockRecord.ExchContractID, mTradeRecordZDWTPC.mWTPrice, mTradeRecordZDWTPC.mWTSL).setOptionJYLX_fs(pcStr)
                    .setKJZD()
                    .setOptionInfo_zd(stockRecord.ContractName, stockRecord.ExchContractID, mTradeRecordZDWT.mWTPrice, mTradeRecordZDWT.mWTSL).setOptionJYLX_zd(zjzzStr)
                    .setCancelable(false).setCanceledOnTouchOutside(false)
                    .setPositiveButton("\u786e\u8ba4\u81ea\u52a8\u51c0\u4ed3", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Parts are sent in order: close-today, close, remainder.
                            PbGJSTradeOrderFragment.submitZDWTRecord(PbGJSTradeOrderFragment.this, mTradeRecordZDWTPJ);
                            PbGJSTradeOrderFragment.submitZDWTRecord(PbGJSTradeOrderFragment.this, mTradeRecordZDWTPC);
                            PbGJSTradeOrderFragment.submitZDWTRecord(PbGJSTradeOrderFragment.this, mTradeRecordZDWT);
                        }
                    })
                    .setNegativeButton("\u53d6\u6d88", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                        }
                    })
                    .show();
        }
        // Two parts are copied into rePJ (first row) and rePC (second row) in the order
        // close-today, close, remainder. Example: flag 0x05 puts close-today first and the
        // remainder second.
        if (jylxSum == 2) {
            rePJ.clear();
            rePC.clear();
            if (jylxFlag == 0x06) {
                rePJ.copy(mTradeRecordZDWTPJ);
                rePC.copy(mTradeRecordZDWTPC);
                if (mTradeRecordZDWTPJ.mMMLB == '0') {
                    pjStr = "\u4e70\u5165\u5e73\u4eca";
                } else if (mTradeRecordZDWTPJ.mMMLB == '1') {
                    pjStr = "\u5356\u51fa\u5e73\u4eca";
                }
                if (mTradeRecordZDWTPC.mMMLB == '0') {
                    pcStr = "\u4e70\u5165\u5e73\u4ed3";
                } else if (mTradeRecordZDWTPC.mMMLB == '1') {
                    pcStr = "\u5356\u51fa\u5e73\u4ed3";
                }
            } else if (jylxFlag == 0x05) {
                rePJ.copy(mTradeRecordZDWTPJ);
                rePC.copy(mTradeRecordZDWT);
                if (mTradeRecordZDWTPJ.mMMLB == '0') {
                    pjStr = "\u4e70\u5165\u5e73\u4eca";
                } else if (mTradeRecordZDWTPJ.mMMLB == '1') {
                    pjStr = "\u5356\u51fa\u5e73\u4eca";
                }
                if (mTradeRecordZDWT.mMMLB == '0') {
                    pcStr = "\u4e70\u5165\u5f00\u4ed3";
                } else if (mTradeRecordZDWT.mMMLB == '1') {
                    pcStr = "\u5356\u51fa\u5f00\u4ed3";
                }
            } else if (jylxFlag == 0x03) {
                rePJ.copy(mTradeRecordZDWTPC);
                rePC.copy(mTradeRecordZDWT);
                if (mTradeRecordZDWTPC.mMMLB == '0') {
                    pjStr = "\u4e70\u5165\u5e73\u4ed3";
                } else if (mTradeRecordZDWTPC.mMMLB == '1') {
                    pjStr = "\u5356\u51fa\u5e73\u4ed3";
                }
                if (mTradeRecordZDWT.mMMLB == '0') {
                    pcStr = "\u4e70\u5165\u5f00\u4ed3";
                } else if (mTradeRecordZDWT.mMMLB == '1') {
                    pcStr = "\u5356\u51fa\u5f00\u4ed3";
                }
            }
            alertDialog.
                    setTitle("\u59d4\u6258\u786e\u8ba4")
                    .setOptionInfo(stockRecord.ContractName, stockRecord.ExchContractID, rePJ.mWTPrice, rePJ.mWTSL, null).setOptionJYLX(pjStr)
                    .setKJFS()
                    .setOptionInfo_fs(stockRecord.ContractName, stockRecord.ExchContractID, rePC.mWTPrice, rePC.mWTSL).setOptionJYLX_fs(pcStr)
                    .setCancelable(false).setCanceledOnTouchOutside(false)
                    .setPositiveButton("\u786e\u8ba4\u81ea\u52a8\u51c0\u4ed3", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            PbGJSTradeOrderFragment.submitZDWTRecord(PbGJSTradeOrderFragment.this, rePJ);
                            PbGJSTradeOrderFragment.submitZDWTRecord(PbGJSTradeOrderFragment.this, rePC);
                        }
                    })
                    .setNegativeButton("\u53d6\u6d88", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                        }
                    })
                    .show();
        }
        // A single part always goes into rePJ and fills the first row only.
        if (jylxSum == 1) {
            rePJ.clear();
            if (jylxFlag == 0x04) {
                rePJ.copy(mTradeRecordZDWTPJ);
                if (mTradeRecordZDWTPJ.mMMLB == '0') {
                    pjStr = "\u4e70\u5165\u5e73\u4eca";
                } else if (mTradeRecordZDWTPJ.mMMLB == '1') {
                    pjStr = "\u5356\u51fa\u5e73\u4eca";
                }
            } else if (jylxFlag == 0x02) {
                rePJ.copy(mTradeRecordZDWTPC);
                if (mTradeRecordZDWTPC.mMMLB == '0') {
                    pjStr = "\u4e70\u5165\u5e73\u4ed3";
                } else if (mTradeRecordZDWTPC.mMMLB == '1') {
                    pjStr = "\u5356\u51fa\u5e73\u4ed3";
                }
            } else if (jylxFlag == 0x01) {
                rePJ.copy(mTradeRecordZDWT);
                if (mTradeRecordZDWT.mMMLB == '0') {
                    pjStr = "\u4e70\u5165\u5f00\u4ed3";
                } else if (mTradeRecordZDWT.mMMLB == '1') {
                    pjStr = "\u5356\u51fa\u5f00\u4ed3";
                }
            }
            alertDialog.
                    setTitle("\u59d4\u6258\u786e\u8ba4")
                    .setOptionInfo(stockRecord.ContractName, stockRecord.ExchContractID, rePJ.mWTPrice, rePJ.mWTSL, null).setOptionJYLX(pjStr)
                    .setCancelable(false).setCanceledOnTouchOutside(false)
                    .setPositiveButton("\u786e\u8ba4\u81ea\u52a8\u51c0\u4ed3", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            PbGJSTradeOrderFragment.submitZDWTRecord(PbGJSTradeOrderFragment.this, rePJ);
                        }
                    })
                    .setNegativeButton("\u53d6\u6d88", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                        }
                    })
                    .show();
        }
    }
    /**
     * The submit permission is held in canSubmit.
     */
    public static boolean isCanSubmit(PbGJSTradeOrderFragment frag) {
        // The submit flag is false from showProgress until a reply handler calls
        // setButtonClicked(true).
        return frag.canSubmit;
    }
    public static char accessPriceTypeFlag(PbGJSTradeOrderFragment frag) {
        return frag.getPriceTypeFlag();
    }
    public static boolean setCanSubmit(PbGJSTradeOrderFragment frag,boolean bCanSubmit) {
        frag.canSubmit = bCanSubmit;
        return bCanSubmit;
    }
    public static String accessOrderPrice(PbGJSTradeOrderFragment frag,char dir) {
        return frag.getOrderPrice(dir);
    }
	public JSONObject responseJson;
    public JSONArray responseArray;
	public TextView statusText;
    public TextView descText;
    public String marketPriceValue;
	public int entrustMode = 201;
	public int openCloseMode = Check_YQZD;
    public int maxRetryCount = 25 - 5;

    private void requestWTClick(int entrustWay) {

        // Handles the buy and sell buttons. It checks that price and quantity are entered, sets
        // keyChar/keyCharB and the dialog texts from the contract kind and openCloseMode, and
        // resolves the price. Then it sends a plain order or, in auto mode for non-spot contracts,
        // splits it against the holds.
        if (stockRecord == null) {
            return;
        }
        PbJYDataManager.getInstance().resetOnlineTime();
        if (priceEdit.getText().toString().isEmpty()) {
            new PbAlertDialog(mActivity).builder().setTitle("\u63d0\u793a")
                    .setMsg("\u8bf7\u8f93\u5165\u59d4\u6258\u4ef7\u683c")
                    .setCancelable(false)
                    .setCanceledOnTouchOutside(false)
                    .setPositiveButton("\u786e\u8ba4", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                        }
                    })
                    .show();
            return;
        }
        String quantity = quantityEdit.getText().toString();
        if (quantity.isEmpty()) {
            new PbAlertDialog(mActivity).builder().setTitle("\u63d0\u793a")
                    .setMsg("\u8bf7\u8f93\u5165\u59d4\u6258\u6570\u91cf")
                    .setCancelable(false)
                    .setCanceledOnTouchOutside(false)
                    .setPositiveButton("\u786e\u8ba4", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                        }
                    })
                    .show();
            return;
        }

        String strDirect = "\u5356\u51fa\u5f00\u4ed3";
        String confirmBtn;
        // 1 means the order is placed as an automatic open order
        int autoOrder;
        // openCloseMode follows the current deferred radio on every press.
        openCloseMode = defaultSellCheckId;
        switch (entrustWay) {
            case Btn_WT_BuyOpen: {
                // Spot contracts ignore the deferred mode: a buy is '0'/'0', a sell '1'/'0', and
                // neither is auto.
                if (PbDataTools.isStockSHGoldXH(stockRecord.MarketID, stockRecord.GroupFlag)) {
                    keyChar = '0'; // 买入
                    keyCharB = '0';
                    confirmBtn = "\u786e\u8ba4\u4e70\u5165";
                    strDirect = "\u4e70\u5165";
                    autoOrder = 0;
                } else {
                    // Auto mode sends open flag '0' in the record; splitWTRecords turns the
                    // matching holds into close parts.
                    if (openCloseMode == Check_YQZD) {
                        keyChar = '0'; // 买入
                        keyCharB = '0';
                        confirmBtn = "\u786e\u8ba4\u81ea\u52a8\u4e70\u5165\u5f00\u4ed3";
                        strDirect = "\u4e70\u5165\u5f00\u4ed3";
                        autoOrder = 1;
                    } else if (openCloseMode == Check_YQKC) {
                        keyChar = '0'; // 买入
                        keyCharB = '0';
                        confirmBtn = "\u786e\u8ba4\u4e70\u5165\u5f00\u4ed3";
                        autoOrder = 0;
                        strDirect = "\u4e70\u5165\u5f00\u4ed3";
                    } else if (openCloseMode == Check_YQPC) {
                        keyChar = '0'; // 买入
                        keyCharB = '1';
                        confirmBtn = "\u786e\u8ba4\u4e70\u5165\u5e73\u4ed3";
                        strDirect = "\u4e70\u5165\u5e73\u4ed3";
                        autoOrder = 0;
                    } else {
                        autoOrder = 0;
                        confirmBtn = "";
                        strDirect = "";
                    }
                }
            }
            break;
            case Btn_WT_SellOpen: {
                if (PbDataTools.isStockSHGoldXH(stockRecord.MarketID, stockRecord.GroupFlag)) {
                    keyChar = '1'; // 卖出
                    keyCharB = '0';
                    confirmBtn = "\u786e\u8ba4\u5356\u51fa";
                    strDirect = "\u5356\u51fa";
                    autoOrder = 0;
                } else {
                    if (openCloseMode == Check_YQZD) {
                        keyChar = '1'; // 卖出
                        keyCharB = '0';
                        confirmBtn = "\u786e\u8ba4\u81ea\u52a8\u5356\u51fa\u5f00\u4ed3";
                        strDirect = "\u5356\u51fa\u5f00\u4ed3";
                        autoOrder = 1;
                    } else if (openCloseMode == Check_YQKC) {
                        keyChar = '1'; // 卖出
                        keyCharB = '0';
                        confirmBtn = "\u786e\u8ba4\u5356\u51fa\u5f00\u4ed3";
                        autoOrder = 0;
                    } else if (openCloseMode == Check_YQPC) {
                        keyChar = '1'; // 卖出
                        keyCharB = '1';
                        confirmBtn = "\u786e\u8ba4\u5356\u51fa\u5e73\u4ed3";
                        strDirect = "\u5356\u51fa\u5e73\u4ed3";
                        autoOrder = 0;
                    } else {
                        autoOrder = 0;
                        confirmBtn = "";
                        strDirect = "";
                    }
                }
            }
            break;
            default:
                autoOrder = 0;
                confirmBtn = "";
                strDirect = "";
                break;
        }

        if (autoOrder == 0) {
            String price = getOrderPrice(keyChar);
            // For types 0-2, a price that StringToValue reads as 0 stops the order. A typed limit
            // price is not checked here.
            if ((chaoYiState == 0 || chaoYiState == 2 || chaoYiState == 1) && PbSTD.StringToValue(price) == 0.0F) {
                new PbAlertDialog(mActivity).builder().setTitle("\u63d0\u793a")
                        .setMsg("\u65e0\u6cd5\u83b7\u53d6\u6b63\u786e\u7684\u4ef7\u683c")
                        .setCancelable(false)
                        .setCanceledOnTouchOutside(false)
                        .setPositiveButton("\u786e\u8ba4", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                            }
                        })
                        .show();
                return;
            }
            codeText = price;
            // When marketPriceValue is set, a price text equal to a fixed text is replaced by it
            // before sending.
            if (marketPriceValue != null && !marketPriceValue.isEmpty() && codeText.equalsIgnoreCase("\u5e02\u4ef7")) {
                codeText = marketPriceValue;
            }
            // With the confirm preference off (the default is on) the order goes out at once
            // through submitOrders.
            if (!PbPreferenceEngine.getInstance().getBoolean("MySettingConfig", "Is_XDCDFS_Set_GJS", true)) {
                submitOrders();
            } else {
                if (alertDialog != null) {
                    alertDialog.dismiss();
                } else
                    alertDialog = new PbAlertDialog(getActivity()).builder();
                alertDialog.clear();
                alertDialog
                        .setTitle("\u59d4\u6258\u786e\u8ba4")
                        .setOptionInfo(stockRecord.ContractName, stockRecord.ExchContractID, codeText, quantity, null)
                        .setOptionJYLX(strDirect)
                        .setCancelable(false)
                        .setCanceledOnTouchOutside(false)
                        .setPositiveButton(confirmBtn,
                                new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        PbGJSTradeOrderFragment.accessPlaceOrder(PbGJSTradeOrderFragment.this);
                                    }
                                })
                        .setNegativeButton("\u53d6\u6d88",
                                new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                    }
                                }).show();
            }
        } else {
            String price = getOrderPrice(keyChar);
            if ((chaoYiState == 0 || chaoYiState == 2 || chaoYiState == 1) && PbSTD.StringToValue(price) == 0.0F) {
                new PbAlertDialog(mActivity).builder().setTitle("\u63d0\u793a")
                        .setMsg("\u65e0\u6cd5\u83b7\u53d6\u6b63\u786e\u7684\u4ef7\u683c")
                        .setCancelable(false)
                        .setCanceledOnTouchOutside(false)
                        .setPositiveButton("\u786e\u8ba4", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                            }
                        })
                        .show();
                return;
            }
            codeText = price;
            if (marketPriceValue != null && !marketPriceValue.isEmpty() && codeText.equalsIgnoreCase("\u5e02\u4ef7")) {
                codeText = marketPriceValue;
            }
            // Auto path: the record carries the trade market, trade code, seat, side and
            // open/close flags, the field quantity and the resolved price before splitWTRecords
            // divides it.
            PbTradeLocalRecord record = new PbTradeLocalRecord();
            String market = PbTradeData.GetTradeMarketFromHQMarket(stockRecord.MarketID, stockRecord.GroupOffset);
            String gdzh = PbJYDataManager.getInstance().getCurrentTradeData().GetGDZHFromMarket(market, "");
            String xwh = PbJYDataManager.getInstance().getCurrentTradeData().GetXWHFromMarket(market);
            PbTradeData currentTradeData = PbJYDataManager.getInstance().getCurrentTradeData();
            String tradeCode = currentTradeData.GetTradeCodeFromHQCode(stockRecord.ContractID,
                    stockRecord.ExchContractID, stockRecord.MarketID);
            record.mMarketCode = market;
            record.mStockCode = tradeCode;
            record.mMMLB = keyChar;
            record.mKPBZ = keyCharB;
            record.mWTSL = quantityEdit.getText().toString();
            record.mWTPrice = codeText;
            record.mGDZH = gdzh;
            record.mXWH = xwh;
            splitWTRecords(record);
            if (!PbPreferenceEngine.getInstance().getBoolean("MySettingConfig", "Is_XDCDFS_Set_GJS", true)) {
                // The nonempty parts go out in order close-today, close, remainder.
                // mWTRequestCodeArray ends up holding only the pieces of the last part that was
                // split, and unsplit parts share slot 5.
                if (Integer.valueOf(mTradeRecordZDWTPJ.mWTSL).intValue() > 0) {
                    submitOrderWithSplit(mTradeRecordZDWTPJ);
                }
                if (Integer.valueOf(mTradeRecordZDWTPC.mWTSL).intValue() > 0) {
                    submitOrderWithSplit(mTradeRecordZDWTPC);
                }
                if (Integer.valueOf(mTradeRecordZDWT.mWTSL).intValue() > 0) {
                    submitOrderWithSplit(mTradeRecordZDWT);
                }
                // When every part is empty the original record is sent whole.
                if (Integer.valueOf(mTradeRecordZDWTPJ.mWTSL).intValue() <= 0
                        && Integer.valueOf(mTradeRecordZDWTPC.mWTSL).intValue() <= 0
                        && Integer.valueOf(mTradeRecordZDWT.mWTSL).intValue() <= 0) {
                    submitOrderWithSplit(record);
                }
            } else {
                if (alertDialog != null) {
                    alertDialog.dismiss();
                } else
                    alertDialog = new PbAlertDialog(getActivity()).builder();
                alertDialog.clear();
                // The confirm path hands the split parts to processZDWTDialog; nothing is sent
                // until the user confirms.
                processZDWTDialog(record);
            }
        }
    }

    private void requestZJ() {
        // The funds reply comes back as FUNC_MONEY, which the handler takes without checking a
        // slot.
        PbJYDataManager.getInstance().Request_Money(-1, accountIndex,
                branchIndex, "", "");
    }

    private void resetKeyBoard() {
        if (countKeyBoard != null) {
            countKeyBoard.ResetKeyboard(quantityEdit);
        }
    }

    public static String accessMessageFromJson(PbGJSTradeOrderFragment fragment, JSONObject object) {
        return fragment.getErrorMessage(object);
    }

    public static Activity accessActivity(PbGJSTradeOrderFragment fragment) {
        return fragment.mActivity;
    }

    /**
     * Stores the type and enables the keyboard's over-one key only for 0, 1 and 2. It always
     * clears autoRefresh, so a caller that wants to keep the flag must set it again afterwards, as
     * initCodeKeyBoard does.
     */
    private void setChaoYiBtn(int state) {

        chaoYiState = state;

        if (chaoYiState > -1 && chaoYiState < 3) {
            if (priceKeyBoard != null)
                priceKeyBoard.setChaoYiEnable(true);
        } else {
            if (priceKeyBoard != null)
                priceKeyBoard.setChaoYiEnable(false);
        }
        autoRefresh = false;
    }

    private void startRequestKMSLTimer(long intervalMs) {
        // Schedules one KMSL query intervalMs later on a timer thread, cancelling any pending one
        // first. Nothing is scheduled while the price field is empty or no contract is loaded.
        stopRequestKMSLTimer();
        String price = priceEdit.getText().toString();
        if (price.length() > 0) {
            if (stockRecord == null || stockRecord.ContractID.isEmpty())
                return;
            countdownTimer = new Timer();
            TimerTask task = new TimerTask() {
                @Override
                public void run() {
                    char priceTypeFlag = '0';
                    String priceB = null; // 买入价格
                    String priceS = null; // 卖出价格
                    // Flag '1' (type 9) skips the wait for a quote below.
                    priceTypeFlag = PbGJSTradeOrderFragment.accessPriceTypeFlag(PbGJSTradeOrderFragment.this);

                    // Both sides are priced through getOrderPrice: '0' for the buy query and '1'
                    // for the sell query.
                    priceB = PbGJSTradeOrderFragment.accessOrderPrice(PbGJSTradeOrderFragment.this, '0');
                    priceS = PbGJSTradeOrderFragment.accessOrderPrice(PbGJSTradeOrderFragment.this, '1');
                    int priceNum = 0;
                    // wait up to 10 times for a usable quote before requesting
                    while (priceTypeFlag != '1'
                            && (priceB.equalsIgnoreCase("0") || priceB.equalsIgnoreCase("----"))
                            && (priceS.equalsIgnoreCase("0") || priceS.equalsIgnoreCase("----"))
                            && (priceNum < 10)) {
                        try
                        {
                            Thread.sleep(500L);
                        }
                        catch (InterruptedException e)
                        {
                            e.printStackTrace();
                        }
                        priceB = PbGJSTradeOrderFragment.accessOrderPrice(PbGJSTradeOrderFragment.this, '0');
                        priceS = PbGJSTradeOrderFragment.accessOrderPrice(PbGJSTradeOrderFragment.this, '1');
                        // While the flag is not '1' and both prices read "0" or "----", the task
                        // sleeps 500 ms and tries again, up to 10 times (about 5 s).
                        priceNum++;
                    }
                    // After 10 polls without a quote, no request is sent. A price type flag of '1' skips
                    // the wait and requests whenever the stock record is still set.
                    if (priceNum < 10) {
                        // After 10 polls with no quote no request is sent. Otherwise the query
                        // goes out if a record is still set.
                        if (PbGJSTradeOrderFragment.getStockRecord(PbGJSTradeOrderFragment.this) != null) {
                            PbGJSTradeOrderFragment fragment = PbGJSTradeOrderFragment.this;
                            fragment.requestKMSL(priceB, priceS, PbGJSTradeOrderFragment.getStockRecord(fragment), priceTypeFlag);
                        }
                    }
                }
            };
            countdownTimer.schedule(task, intervalMs);
        }
    }

    private void stopRequestKMSLTimer() {
        if (countdownTimer != null) {
            countdownTimer.cancel();
        }
        countdownTimer = null;
    }

    public static void accessShowResultText(PbGJSTradeOrderFragment fragment, String first, String second) {
        fragment.showTips(first, second);
    }

    /**
     * Lets the confirm-button listener reach the private submitOrders.
     */
    public static void accessPlaceOrder(PbGJSTradeOrderFragment fragment) {
        fragment.submitOrders();
    }

    public static Activity accessActivityForAlert(PbGJSTradeOrderFragment fragment) {
        return fragment.mActivity;
    }

    public static void accessSendRecordOrder(PbGJSTradeOrderFragment fragment, PbTradeLocalRecord record) {
        fragment.submitOrderWithSplit(record);
    }

    private void updateKC() {
        // Redraws the cancellable panel only after it has been built by the first switch to page
        // 2.
        if (kcView != null) {
            kcView.updateData();
        }
    }

    public static Activity accessActivityForTip(PbGJSTradeOrderFragment fragment) {
        return fragment.mActivity;
    }

    public static int accessAccountIndex(PbGJSTradeOrderFragment fragment) {
        return fragment.accountIndex;
    }

    public static JSONArray accessSetResponseArray(PbGJSTradeOrderFragment fragment, JSONArray array) {
        fragment.responseArray = array;
        return array;
    }

    public static int accessBranchIndex(PbGJSTradeOrderFragment fragment) {
        return fragment.branchIndex;
    }

    public static JSONObject accessSetResponseJson(PbGJSTradeOrderFragment fragment, JSONObject object) {
        fragment.responseJson = object;
        return object;
    }

    public static PbAlertDialog accessAlertDialog(PbGJSTradeOrderFragment fragment) {
        return fragment.alertDialog;
    }

    public static void accessRequestZJ(PbGJSTradeOrderFragment fragment) {
        fragment.requestZJ();
    }

    public static Activity accessActivityForOrder(PbGJSTradeOrderFragment fragment) {
        return fragment.mActivity;
    }

    public static void accessUpdateKC(PbGJSTradeOrderFragment fragment) {
        fragment.updateKC();
    }

    public static void accessResetPriceTexts(PbGJSTradeOrderFragment fragment) {
        fragment.resetPriceTexts();
    }

    public void clearOptionViews() {
        // Resets the form when the contract is dropped. It stops the KMSL timer, clears the
        // counts, drops the price type popup, resets the tick to 0.0001 and decimals to 4, reloads
        // the default type and quantity, clears the hold selection and empties the trend and tick
        // views.
        stopRequestKMSLTimer();
        resetPriceTexts();
        updateHoldCountViews();
        // With popPriceType null, getSjPopWindow returns null, and the listeners that reset the
        // popup skip that step.
        popPriceType = null;
        priceTick = 0.0001f;
        priceDecimals = 4;
        mTickSizeText.setText("0.0001");
        upTickSizeText.setText("0.0001");
        setInitPriceAndVolume();
        holdIndex = -1;
        if (ccView != null)
            ccView.resetCurrentIndex();
        clearDetailView();
        clearTrendView();

    }

    public void detailHoldListJustMSSL() {
        // Writes field 244, the getHYCS value for each row's market and code, into the rows of
        // dataSearchJson in place. Nothing changes without trade data, without a tradable list, or
        // with an empty list. dataSearchJson must be non-null.
        PbTradeData tradeData = PbJYDataManager.getInstance()
                .getCurrentTradeData();
        if (tradeData == null)
            return;

        ArrayList<PbTradeDataItem> dataItems = tradeData.getCanTradeOptionList();
        if (dataItems == null) {
            return;
        }

        ArrayList<Object> items = (JSONArray) dataSearchJson.get("data");
        if (items != null && items.size() > 0) {
            JSONObject item;
            String code, market;
            for (int i = 0; i < items.size(); i++) {
                item = (JSONObject) items.get(i);
                code = item.getAsString("63");
                market = item.getAsString("54");
                if(dataItems.size() > 0) {
                    item.put("244",
                            String.valueOf(tradeData.getHYCS(market, code)));

                }
            }
        }
    }

    public void detailHoldListWithZJSL() {
        // Reloads the holds, makes holdStockCopy a deep copy and edits only the copy. Field 244 is
        // added to each row, and on close-today markets rows are split by fields 1101 and 1104.
        // The deep copy keeps these edits out of the trade data's own JSON.
        PbTradeData tradeData = PbJYDataManager.getInstance()
                .getCurrentTradeData();
        dataSearchJson = tradeData.GetHoldStock();
        tradeData = PbJYDataManager.getInstance()
                .getCurrentTradeData();
        holdStockCopy = PbTradeData.deepCopy(dataSearchJson);
        tradeData = PbJYDataManager.getInstance().getCurrentTradeData();
        if (tradeData == null)
            return;
        ArrayList<PbTradeDataItem> dataItemList = tradeData.getCanTradeOptionList();
        if (dataItemList == null) {
            return;
        }
        ArrayList<Object> items = (JSONArray) dataSearchJson.get("data");

        if (items != null && items.size() > 0) {
            // the entries are edited on the copy of the hold stock data
            ArrayList<Object> copyItems = (JSONArray) holdStockCopy.get("data");
            // The loop runs over the copy's rows, so a row inserted below is part of the list
            // being walked.
            JSONObject item;
            String code, market;
            for (int i = 0; i < copyItems.size(); i++) {
                item = (JSONObject) copyItems.get(i);
                code = item.getAsString("63");
                market = item.getAsString("54");

                if(dataItemList.size() > 0) {
                    item.put("244",
                            String.valueOf(tradeData.getHYCS(market, code)));
                }
                // A row gets kepingjin 1 when field 1101 is positive and below field 135, for
                // example 6 of 10.
                if (PbTradeData.IsTradeMarketSupportPingJin(market)) {
                    String ableLots = item.getAsString("1101");
                    String holdLots = item.getAsString("135");
                    int kepingjin = 2;
                    if (ableLots != null && Integer.valueOf(ableLots).intValue() > 0
                            && Integer.valueOf(ableLots).intValue() < Integer.valueOf(holdLots).intValue()) {
                        kepingjin = 1;
                    }
                    // For such a row with field 1104 present, a copy is made with field 137 set to
                    // 1101 minus 1104 and field 1007 set to '2'. Example: 1101 = 6 and 1104 = 2
                    // give 137 = 4.
                    if (kepingjin == 1) {
                        item.getAsString("64");
                        item.getAsString("112");
                        JSONObject lasrItem = new JSONObject();
                        for (Object key : item.keySet()) {
                            lasrItem.put((String) key, item.get(key));
                        }
                        String zhUsablePingJin = item.getAsString("1104");
                        if (zhUsablePingJin == null) {
                            lasrItem.put("1007", '1');
                        } else {
                            int zh = Integer.valueOf(zhUsablePingJin);
                            lasrItem.put("137",
                                    String.valueOf(Integer.valueOf(ableLots).intValue() - zh));
                            lasrItem.put("1007", '2');
                            // insert the split entry after the current one and skip over it
                            i++;
                            // The copy is inserted right after its source, and i has already moved
                            // past it, so it is not processed again.
                            copyItems.add(i, lasrItem);
                        }
                    } else {
                        // Other rows are edited in place: a missing 1104 sets 1007 to '1', and a
                        // positive 1104 sets 137 to 1101 minus 1104 and 1007 to '2'.
                        String zhUsablePingJin = item.getAsString("1104");
                        if (zhUsablePingJin == null) {
                            item.put("1007", '1');
                        } else if (Integer.valueOf(zhUsablePingJin).intValue() > 0){
                            int zh = Integer.valueOf(zhUsablePingJin);
                            item.put("137",
                                    String.valueOf(Integer.valueOf(ableLots).intValue() - zh));
                            item.put("1007", '2');
                        }
                    }
                }
            }
        }
    }

    public void dissmissProgress() {
        // Closes the loading dialog and drops it, so the next showProgress builds a new one.
        // canSubmit is not changed here; the reply handlers restore it through setButtonClicked.
        if (loadingDialog != null
                && loadingDialog.isShowing()) {
            loadingDialog.cancel();
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }
//开卖
    public TextView buyOpenText;
//开买文本
    public TextView sellOpenText;
    public ImageView hqDetailIcon;
    public LinearLayout upLayout;
    public TextView availableFundLabel;

    public IPTrendData getIPTrendData() {
        // Adapter for trendFrame that reads the live fields on each call, so later changes to
        // trendRecords, currentCodeInfo and stockRecord show without rebuilding it. It gives no
        // multi-day data and no description.
        return new IPTrendData() {
            @Override
            public Activity getActivityContext() {
                return PbGJSTradeOrderFragment.getHostActivity(PbGJSTradeOrderFragment.this);
            }

            @Override
            public ArrayList<ArrayList<PbTrendRecord>> getMultiTrendData() {
                return null;
            }

            @Override
            public ArrayList<PbTrendRecord> getTrendData() {
                return PbGJSTradeOrderFragment.getTrendRecords(PbGJSTradeOrderFragment.this);
            }

            @Override
            public PbCodeInfo getCodeInfo() {
                return PbGJSTradeOrderFragment.getCurrentCodeInfo(PbGJSTradeOrderFragment.this);

            }

            @Override
            public boolean isDrawDays() {
                return false;
            }

            @Override
            public String getDescription() {
                return null;
            }

            @Override
            public PbStockRecord getStockRecord() {
                return PbGJSTradeOrderFragment.getStockRecord3(PbGJSTradeOrderFragment.this);
            }
        };
    }

    public void hideSoftInputMethod(EditText editText) {
        InputMethodManager imm = (InputMethodManager) mActivity.getSystemService(Activity.INPUT_METHOD_SERVICE);
        boolean isOpen = imm.isActive();
        if (isOpen) {
            imm.hideSoftInputFromWindow(editText.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    @Override
    public void initData() {
        // Reads the optional STOCK_MARKET and STOCK_CODE arguments. A nonzero market with a code
        // becomes the global current option. For SH gold spot contracts the mmlb flag (default
        // buy) picks the spot buy or sell mode.
        Bundle bundle = getArguments();
        if (null != bundle) {
            PbCodeInfo codeInfo = new PbCodeInfo();
            codeInfo.MarketID = bundle.getShort("STOCK_MARKET");
            codeInfo.ContractID = bundle.getString("STOCK_CODE");
            if (codeInfo.MarketID != 0 && null != codeInfo.ContractID) {
                PbGlobalData.getInstance().setCurrentOption(codeInfo);
                boolean isBuy = bundle.getBoolean("mmlb", true);
                PbNameTableItem nameItem = PbHQDataManager.getInstance().getNameTableItem(codeInfo.MarketID, codeInfo.ContractID);
                if (null != nameItem) {
                    if (PbDataTools.isStockSHGoldXH(nameItem.MarketID, nameItem.GroupFlag)) {
                        buyRequestCode = isBuy ? Check_XHBuy : Check_XHSell;
                    }
                }
            }
        }
        // Sizes: 20 request slots and four KMSL counts. The JSON maps start empty, so methods like
        // updateHoldCountViews and updateOrderPriceBtn find no data array instead of a null map.
        requestNos = new int[20];
        mWTRequestCodeArray = new ArrayList<Integer>();
        kmslArray = new int[4];
        dataSearchJson = new JSONObject();
        holdStockCopy = new JSONObject();
        accountJson = new JSONObject();
        arrayParams = new JSONArray();
        // Account and branch share the same value, as does mPagerId below.
        accountIndex = branchIndex = 802201;
        moduleObject = new PbModuleObject();
        PbKitMain.getInstance().queryModule("PbModuleTrade", 0, moduleObject);
        trendRecords = new ArrayList<PbTrendRecord>();
        dealRecords = new ArrayList<PbDealRecord>();
        mPagerId = 802201;
        // The local order records are created once and reused; each path calls clear() before
        // filling them.
        if (mTradeRecordQBPC == null) {
            mTradeRecordQBPC = new PbTradeLocalRecord();
        }
        if (mTradeRecordKJFS == null) {
            mTradeRecordKJFS = new PbTradeLocalRecord();
        }
        if (mTradeRecordZDWTPC == null) {
            mTradeRecordZDWTPC = new PbTradeLocalRecord();
        }
        if (mTradeRecordZDWTPJ == null) {
            mTradeRecordZDWTPJ = new PbTradeLocalRecord();
        }
        if (mTradeRecordZDWT == null) {
            mTradeRecordZDWT = new PbTradeLocalRecord();
        }
        mTradeWTBHArray = new ArrayList<String>();
        cjListData = new ArrayList<PbCJListData>();
        // The step preference is read here, while the step labels are written in
        // setInitPriceAndVolume.
        amountStep = PbPreferenceEngine.getInstance().getInt("MySettingConfig", "DefaultOrderCount_AddNum_GJS", 1);
        loadZjRecords();
        loadGoldTradeOptions();
        super.initData();
    }

    @Override
    public View initView() {
        // Inflates the layout and binds the views. The positions panel (ccView) is added as the
        // flipper's only child, which matches currentPage 1.
        mView = mActivity.getLayoutInflater().inflate(R.layout.pb_jy_gjs_order_frag, null);
        //初始化控件
        contractChooseText = (TextView) mView.findViewById(R.id.gjs_jy_option_choose);
        contractChooseText.setOnClickListener(this);
        contractNameText = (PbAutoScaleTextView) mView.findViewById(R.id.gjs_jy_tv_stock_name);
        viewChooseGroup = (RadioGroup) mView.findViewById(R.id.pb_gjs_xd_viewchoose);
        viewChooseGroup.setOnCheckedChangeListener(this);

        hqDetailIcon = (ImageView) mView.findViewById(R.id.zq_jy_iv_hq_detail);
        hqDetailIcon.setOnClickListener(this);
        upLayout = (LinearLayout) mView.findViewById(R.id.qq_jy_up);

        searchResults = new ArrayList<PbStockSearchDataItem>();
        searchItems = new ArrayList<PbStockSearchDataItem>();

        // Search candidates are the login-type "8" search codes that are also in the trade data's
        // tradable list. They are matched after converting the quote code and market to trade code
        // and market, and stay empty without trade data.
        ArrayList<PbStockSearchDataItem> searchOptionItems2 = PbGlobalData.getInstance().getSearchCodeArrayByLoginType("8");
        PbTradeData tradeData = PbJYDataManager.getInstance().getCurrentTradeData();
        if (null != tradeData) {
            ArrayList<PbTradeDataItem> optionItems = tradeData.getCanTradeOptionList();
            if (null != optionItems && !optionItems.isEmpty()) {
                for (int i = 0; i < searchOptionItems2.size(); i++) {
                    PbStockSearchDataItem item = searchOptionItems2.get(i);

                    String strCodeHq = item.code;
                    String strExtcodeHq = item.extcode;
                    int marketHq = item.market;
                    // 转成交易的CODE
                    String strCodeTd = PbJYDataManager.getInstance().getCurrentTradeData()
                            .GetTradeCodeFromHQCode(strCodeHq, strExtcodeHq, marketHq);
                    String strMarketTd = PbJYDataManager.getInstance().getCurrentTradeData()
                            .GetTradeMarketFromHQMarket(marketHq, 0);

                    for (int j = 0; j < optionItems.size(); j++) {
                        PbTradeDataItem item1 = optionItems.get(j);
                        String nameTd = item1.tradeCode;//交易CODE
                        String market = item1.tradeMarket;//交易MARKET
                        if (strCodeTd.equalsIgnoreCase(nameTd) && strMarketTd.equalsIgnoreCase(market)) {
                            searchItems.add(item);
                            break;
                        }
                    }
                }
            }
        }
        new PbFastSearchAdapter(mActivity, searchResults, searchItems, messageHandler);

        getResources().getDimensionPixelSize(R.dimen.pb_trade_search_result_item_height);
        clearIcon = (ImageView) mView.findViewById(R.id.gjs_option_clear);
        clearIcon.setOnClickListener(this);
        reducePriceView = mView.findViewById(R.id.qq_reduceprice);
        reducePriceView.setOnClickListener(this);
        addPriceView = mView.findViewById(R.id.qq_addprice);
        addPriceView.setOnClickListener(this);
        addAmountView = mView.findViewById(R.id.qq_addamount);
        addAmountView.setOnClickListener(this);
        reduceAmountView = mView.findViewById(R.id.qq_reduceamount);
        reduceAmountView.setOnClickListener(this);
        mTickSizeText = (TextView) mView.findViewById(R.id.zqdownmin);
        upTickSizeText = (TextView) mView.findViewById(R.id.zqupmin);
        priceTypeChooseText = (TextView) mView.findViewById(R.id.tv_pb_jy_type_choose);
        priceEdit = (EditText) mView.findViewById(R.id.pb_qq_price);
        quantityEdit = (EditText) mView.findViewById(R.id.pb_qq_amount);
        buyLabel = (TextView) mView.findViewById(R.id.pb_kbuy_tv);
        sellLabel = (TextView) mView.findViewById(R.id.pb_ksell_tv);
        buyCloseLabel = (TextView) mView.findViewById(R.id.pb_kbuyp_tv);
        sellCloseLabel = (TextView) mView.findViewById(R.id.pb_ksellp_tv);
        buyOpenCountView = (TextView) mView.findViewById(R.id.qh_jy_max_buy_amount);
        maxSellAmountText = (TextView) mView.findViewById(R.id.qh_jy_max_sell_amount);
        maxBuyCloseAmountText = (TextView) mView.findViewById(R.id.qh_jy_max_buyping_amount);
        maxSellCloseAmountText = (TextView) mView.findViewById(R.id.qh_jy_max_sellping_amount);

        takeProfitEdit = (EditText) mView.findViewById(R.id.pb_zy);
        stopLossEdit = (EditText) mView.findViewById(R.id.pb_zs);

        buyOrderButton = mView.findViewById(R.id.order_buy_in_open);
        buyOrderButton.setOnClickListener(this);

        sellOrderButton = mView.findViewById(R.id.order_sell_in_open);
        sellOrderButton.setOnClickListener(this);
        buyOpenText = (TextView) mView.findViewById(R.id.tv_order_buy_open);
        sellOpenText = (TextView) mView.findViewById(R.id.tv_order_sell_open);

        addCountText = (TextView) mView.findViewById(R.id.zqupmin2);
        addVolumeText = (TextView) mView.findViewById(R.id.zqdownmin2);

        orderButtonLayout = mView.findViewById(R.id.jy_laybtn2);

        spotChooseGroup = (RadioGroup) mView.findViewById(R.id.pb_gjs_xd_xh_viewchoose);
        spotChooseGroup.setOnCheckedChangeListener(this);
        spotBuyRadio = (RadioButton) mView.findViewById(R.id.pb_gjs_xhmr_radio);
        spotSellRadio = (RadioButton) mView.findViewById(R.id.pb_gjs_xhmc_radio);
        expiryChooseGroup = (RadioGroup) mView.findViewById(R.id.pb_gjs_xd_yq_viewchoose);
        expiryChooseGroup.setOnCheckedChangeListener(this);
        expiryDefaultRadio = (RadioButton) mView.findViewById(R.id.pb_gjs_yqzd_radio);
        wuDangRadio = (RadioButton) mView.findViewById(R.id.pb_gjs_wd_radio);
        holdRadio = (RadioButton) mView.findViewById(R.id.pb_gjs_cc_radio);

        priceTypeLayout = mView.findViewById(R.id.pb_jy_qq_price_type);
        priceTypeLayout.setOnClickListener(this);
        fokIcon = (ImageView) mView.findViewById(R.id.pb_order_fok);

        priceTypeView = mView.findViewById(R.id.pb_jy_qq_price_type);

        View chooseImageView = mView.findViewById(R.id.img_choose_option);
        chooseImageView.setVisibility(View.GONE);

        viewFlipper = (ViewFlipper) mView.findViewById(R.id.pb_qq_xd_flipper);
        viewFlipper.setOnTouchListener(this);
        viewFlipper.setLongClickable(true);
        if (ccView == null) {
            ccView = new PbQhCCView(mActivity, messageHandler);
        }
        // ccView is added only here, so ChangeView later removes it as child 0 when another panel
        // is chosen.
        viewFlipper.addView(ccView);
        totalAssetsLabel = (TextView) mView.findViewById(R.id.pb_jy_zq_zzc);
        totalAssetsText = (TextView) mView.findViewById(R.id.pb_jy_zq_zzc_amount);
        availableFundLabel = (TextView) mView.findViewById(R.id.pb_jy_zq_ky);
        availableAmountText = (TextView) mView.findViewById(R.id.pb_jy_zq_ky_amount);
        // Two label and value pairs; updateZjRecords indexes them by zjRecords position.
        labelViews = new TextView[]{totalAssetsLabel, availableFundLabel};
        valueViews = new TextView[]{totalAssetsText, availableAmountText};

        // The base class's handler field is pointed at this fragment's handler.
        mBaseHandler = messageHandler;
        // The default radios are checked and the keyboards hooked before the counts are reset and
        // the default price type and quantity are loaded.
        initLayout();
        initCodeKeyBoard();
        resetPriceTexts();
        updateHoldCountViews();
        setInitPriceAndVolume();
        // chaoYiEnabled lets updateKMSLView write counts; it stays false until here.
        chaoYiEnabled = true;
        return mView;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // One listener serves the spot, deferred and panel radio groups, told apart by the checked
        // id. Spot ids set buyRequestCode and which order button is enabled; deferred ids set the
        // mode and redraw the counts; panel ids switch the flipper.
        if (checkedId == R.id.pb_gjs_xhzd_radio) {
            // 修改的金属购买方式
            buyRequestCode = Check_XHZd;
        } else if (checkedId == R.id.pb_gjs_xhmr_radio) {
            // 修改的金属购买方式
            buyRequestCode = Check_XHBuy;
            buyOrderButton.setEnabled(true);
            sellOrderButton.setEnabled(false);
        } else if (checkedId == R.id.pb_gjs_xhmc_radio) {
            // 修改的金属购买方式
            buyRequestCode = Check_XHSell;
            buyOrderButton.setEnabled(false);
            sellOrderButton.setEnabled(true);
        } else if (checkedId == R.id.pb_gjs_yqzd_radio) {
            defaultSellCheckId = Check_YQZD;
            updateHoldCountViews();
        } else if (checkedId == R.id.pb_gjs_yqkc_radio) {
            defaultSellCheckId = Check_YQKC;
            updateHoldCountViews();
        } else if (checkedId == R.id.pb_gjs_yqpc_radio) {
            defaultSellCheckId = Check_YQPC;
            updateHoldCountViews();
        } else  if (checkedId == R.id.pb_gjs_wd_radio) {
            onChangeView(0, true);
        } else if (checkedId == R.id.pb_gjs_cc_radio) {
            onChangeView(1, true);
        } else if (checkedId == R.id.pb_gjs_kc_radio) {
            onChangeView(2, true);
        } else if (checkedId == R.id.pb_gjs_zs_radio) {
            onChangeView(3, true);
        } else if (checkedId == R.id.pb_gjs_zx_radio) {
            onChangeView(4, true);
        }
    }

    @Override
    public void onClick(View v) {

        int id = v.getId();
        if (id == R.id.gjs_jy_option_choose) {// 选择合约
            showChooseOptionPopupWindow();

        } else if (id == R.id.pb_jy_qq_price_type) { // 选择委托类型

        } else if (id == R.id.qq_reduceprice) {
            //减一价位
            if (null == stockRecord) {
                return;
            }

            String sPrice = "";
            // The minus step starts from the typed price for a limit order, otherwise from
            // getReferencePrice for a sell. An empty base gives a toast and nothing changes.
            if (chaoYiState == -1 && !autoRefresh) {
                sPrice = priceEdit.getText().toString();
            } else {
                sPrice = getReferencePrice('0', false);
                if (sPrice.isEmpty()) {
                    Toast.makeText(mActivity, "无法获取正确的价格", Toast.LENGTH_SHORT).show();
                    return;
                }
            }

            // Steps with false, the direction the minus button uses, at priceTick and
            // priceDecimals.
            priceEdit.setText(PbViewTools.getPriceByStep(sPrice, priceTick, false, priceDecimals));
            // After a step the price is a typed limit price: the type is -1, over-one is cleared,
            // the counts are reset and a KMSL query follows in 100 ms.
            chaoYiState = -1;
            setChaoYiBtn(-1);
            updateOrderPriceBtn();
            resetPriceTexts();
            startRequestKMSLTimer(100);

        } else if (id == R.id.qq_addprice) {
            //加一价位
            if (null == stockRecord) {
                return;
            }

            String sPrice = "";
            if (chaoYiState == -1 && !autoRefresh) {
                sPrice = priceEdit.getText().toString();
            } else {
                // The plus step uses the buy side of getReferencePrice and steps with true.
                sPrice = getReferencePrice('1', true);
                if (sPrice.isEmpty()) {
                    Toast.makeText(mActivity, "无法获取正确的价格", Toast.LENGTH_SHORT).show();
                    return;
                }
            }

            priceEdit.setText(PbViewTools.getPriceByStep(sPrice, priceTick, true, priceDecimals));
            chaoYiState = -1;
            setChaoYiBtn(-1);
            updateOrderPriceBtn();
            resetPriceTexts();
            startRequestKMSLTimer(100);

        } else if (id == R.id.qq_reduceamount) {
            //减一手
            if (null == stockRecord) {
                return;
            }

            // The quantity parses as an int, falling back to a double truncated toward zero, and
            // negatives become 0. Example: "5" with step 2 gives 3; "1" with step 2 gives 0. An
            // empty field is left as it is.
            String sQty = quantityEdit.getText().toString();
            if (sQty.length() > 0) {
                int qty = 0;
                try {
                    qty = Integer.parseInt(sQty);
                } catch (Exception ex) {
                    qty = (int) Double.parseDouble(sQty);
                }

                if (qty < 0) {
                    quantityEdit.setText("0");
                    return;
                }
                qty = qty - amountStep; // 减下单数量步长
                if (qty < 0) {
                    qty = 0;
                }
                quantityEdit.setText(String.valueOf(qty));
            }

        } else if (id == R.id.qq_addamount) {//加一手

            if (null == stockRecord) {
                return;
            }

            // Plus uses the same parsing; "2.7" reads as 2 and then becomes 2 + amountStep. An
            // empty field is left as it is.
            String sQty = quantityEdit.getText().toString();
            if (sQty.length() > 0) {
                int qty = 0;
                try {
                    qty = Integer.parseInt(sQty);
                } catch (Exception ex) {
                    qty = (int) Double.parseDouble(sQty);
                }

                qty = qty + amountStep;
                quantityEdit.setText(String.valueOf(qty));
            }

        } else if (id == R.id.order_buy_in_open) {//买入委托
            requestWTClick(Btn_WT_BuyOpen);

        } else if (id == R.id.order_sell_in_open) {//卖出委托
            requestWTClick(Btn_WT_SellOpen);

        } else if (id == R.id.zq_jy_iv_hq_detail) {//进入行情详情
            // 判断是否需要显示注册页面，若需要显示则返回
            if (PbRegisterManager.getInstance().needShowRegisterPage(PbUIPageDef.PBPAGE_ID_STOCK_DETAIL)) {
                return;
            }

            // The detail page opens only for a contract with a nonzero market, a code, and an
            // entry in the name table.
            if (null == currentCodeInfo) {
                return;
            }

            if (null == currentCodeInfo.ContractID || null == currentCodeInfo || currentCodeInfo.ContractID.isEmpty() || currentCodeInfo.MarketID == 0) {
                return;
            }
            PbHQDataManager hqDM = PbHQDataManager.getInstance();
            PbNameTableItem item = hqDM.getNameTableItem(currentCodeInfo.MarketID, currentCodeInfo.ContractID);
            if (null != item) {
                Intent intent = new Intent();
                intent.putExtra("market", item.MarketID);
                intent.putExtra("code", item.ContractID);
                intent.putExtra("groupflag", item.GroupFlag);
                // The detail page gets the market, code and group flag of the name table item,
                // plus fixed hide and language flags.
                intent.putExtra("hideflag", "1");
                intent.putExtra("langflag", "1");

                PbUICommand cmd = new PbUICommand(PbUIPageDef.PBPAGE_ID_STOCK_DETAIL, mActivity, intent, false);
                PbUIManager.getInstance().execUICommand(cmd);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onDestroy() {
        // The loading dialog and the hold refresh timer are stopped before the fragment goes.
        dissmissProgress();
        cancelHoldTimer();
        super.onDestroy();
    }

    @Override
    public void onHQDataAllReturn(int moduleId, int reservId, int owner, int recver, final int requestNo, int functionNo, long errorCode, int isLastPack,
                                  int size, JSONObject jData) {
        if (messageHandler != null) {
            messageHandler.post(new Runnable() {
                public void run() {
                }
            });
        }

    }

    @Override
    public void onHQDataPush(int moduleId, int reservId, int offset, final int size, JSONObject jData) {
        if (messageHandler != null) {
            messageHandler.post(new Runnable() {
                public void run() {
                }
            });
        }
    }

    @Override
    public void onHQDetailDataResult(ArrayList<PbCodeInfo> codeList, final int requestNo) {
        if (messageHandler != null) {
            messageHandler.post(new Runnable() {
                public void run() {
                }
            });
        }
    }
	public TextView countValueText;
	public TextView sellButtonText;

	@Override
	public void onHQQuotationPushResult(ArrayList<PbCodeInfo> codeInfos, int functionNo, int requestNo, int count, JSONObject jData) {
		// Quote update handler, run through the handler. It refreshes the current contract's
		// record, views and hold list, recomputes total assets, then checks today's cancellable
		// orders against the pushed contracts. The first order with a positive getKmslDelay starts
		// the hold refresh timer with that interval and ends the scan.
		if (null == codeInfos) {
			return;
		}
		if (messageHandler != null)
		messageHandler.post(new Runnable() {
			@Override
			public void run() {
				if (PbJYDataManager.getInstance().getCurrentTradeData() == null)
					return;

				int currentPager = getCurrentPage(PbGJSTradeOrderFragment.this);
				if (currentPager == 4 && getSelfView(PbGJSTradeOrderFragment.this) != null)
				{
					getSelfView(PbGJSTradeOrderFragment.this).updateData();
				}
				PbStockRecord hq = new PbStockRecord();
				if (getCurrentCodeInfo(PbGJSTradeOrderFragment.this) != null )
				{
					if (PbHQDataManager.getInstance().getHQData(hq, getCurrentCodeInfo(PbGJSTradeOrderFragment.this).MarketID,
							getCurrentCodeInfo(PbGJSTradeOrderFragment.this).ContractID, getCurrentCodeInfo(PbGJSTradeOrderFragment.this).GroupFlag))
					{
						setStockRecord(PbGJSTradeOrderFragment.this,hq);
						resetPriceView(PbGJSTradeOrderFragment.this);
						updateHQView("",false,true);
						// Quoted price types query the KMSL counts again on each update, since
						// their price follows the quote.
						forwardRefreshAuto(PbGJSTradeOrderFragment.this);
						updateChiCang(false);
					}
				}
				else {
					updateChiCang(false);
				}

				callComputeFloatProfit(PbGJSTradeOrderFragment.this);

				ArrayList codeArray = PbJYDataManager.getInstance().getCurrentTradeData().GetDRWT_CD();
				if (null == codeArray){
					return;
				}
				for (int i = 0; i < codeArray.size(); i++)
				{
					JSONObject item = (JSONObject)codeArray.get(i);
					String tradeMarket = item.getAsString("54");
					String tradeCode = item.getAsString("63");
					StringBuffer hqCode = new StringBuffer();
					int hqMarket = PbTradeData.GetHQMarketAndCodeFromTradeMarketAndCode(tradeMarket, tradeCode, hqCode, null);

					boolean     isFind = false;
					// The pushed list is scanned from the end. A matched contract that yields no
					// positive delay is removed from codeInfos, the caller's list, so later orders
					// on the same contract skip it.
					for (int j = codeInfos.size() - 1; j >= 0; j--) //倒序查找推送的合约
					{
						PbCodeInfo codeInfo = codeInfos.get(j);
						if (null == codeInfo)
						{
							continue;
						}
						if (codeInfo.MarketID == hqMarket && codeInfo.ContractID.equalsIgnoreCase(hqCode.toString()))
						{
							PbStockRecord record = new PbStockRecord();
							// The quote is looked up with group flag 0.
							if (PbHQDataManager.getInstance().getHQData(record, (short)hqMarket, hqCode.toString(), 0))
							{
								long    result = getRecordLong(PbGJSTradeOrderFragment.this,item, record);
								if (result > 0)
								{
									isFind = true;
									setHoldInterval(PbGJSTradeOrderFragment.this,result);
									startHoldTimerFor(PbGJSTradeOrderFragment.this);
									break;
								}
							}
							// 匹配的合约没有得到有效结果时移除该合约，并停止查找
							codeInfos.remove(j);
							break;
						}
					}

					if (isFind)
					{
						break;
					}
				}
			}
		});
	}

	@Override
	public void onHQTrendDataResult(ArrayList<PbCodeInfo> codeList, int requestNo) {
		 if (messageHandler != null)
		 messageHandler.post(new Runnable() {
			 @Override
			 public void run() {
			 }
		 });
	}
	
	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// When the fragment is shown again it reloads the contract and funds, the tick size and
		// the views. It redraws the cancellable panel on page 2, requests holds and funds,
		// resubscribes, and makes messageHandler the trade manager's handler again.
		if (!hidden) {
			updateAllData();
			updateMinPrice();

			updateAllView();
			if (currentPage == 2)
				updateKC();
			requestHoldStock(null, null);
			requestZJ();
			subscribeHoldStocks(currentCodeInfo, null);
			PbJYDataManager.getInstance().setHandler(messageHandler);
		}
	}
	
	@Override
	public void onResume() {
		// The same reload as onHiddenChanged, plus the order mode views and a keyboard reset. The
		// handler is registered even while the fragment is hidden.
		if (!isHidden()) {
			updateAllData();
			updateMinPrice();

			updateAllView();
			updateOrderModeViews(stockRecord);
			requestHoldStock(null, null);
			requestZJ();
			subscribeHoldStocks(currentCodeInfo, null);
			resetKeyBoard();

		}
		PbJYDataManager.getInstance().setHandler(messageHandler);
		hideSoftInputMethod(priceEdit);
		super.onResume();
	}
	
	public void procAutoSetSearchResult(PbStockSearchDataItem item) {

		// Applies a search result as the current contract. It clears the hold selection, reloads
		// the form, restores the preference price type, then resubscribes and queries ticks and
		// trend before closing the code keyboards.
		PbCodeInfo codeinfo = new PbCodeInfo();
		codeinfo.ContractID = item.code;
		codeinfo.MarketID = item.market;
		codeinfo.GroupOffset = item.groupOffset;
		codeinfo.ContractName = item.name;
		holdIndex = -1;
		PbGlobalData.getInstance().setCurrentOption(codeinfo);
		updateOptionData(false);
		
		// updateOptionData(false) already applied the preference type before the record was
		// reloaded. It is applied again here because setPriceEditContent picks its type table by
		// the market of stockRecord.
		chaoYiState = PbPreferenceEngine.getInstance().getInt("MySettingConfig", "DefaultOrderMode_GJS", 0);
		autoRefresh = PbPreferenceEngine.getInstance().getBoolean("MySettingConfig", "DefaultOrderMode_CHAOYI_GJS", false);
		setPriceEditContent(PbQqSJPopWindow.sKjbjTypesSH[chaoYiState]);
		updateHQView("",false,false);
		subscribeHoldStocks(currentCodeInfo, null);
		queryTick();
		queryTrend();
		dismissKeyboards();
	}

	/**
	 * 请求可撤单数据
	 */
	public void requestDRWT() {
		// The orders reply (FUNC_DRWT) is taken by function number alone; no slot is stored for
		// it.
		PbJYDataManager.getInstance().Request_DRWT(-1,
				accountIndex, branchIndex);
	}

	// 请求可用持仓数据
	public void requestHoldStock(String resthr, String restmix) {
		// null is sent for both filter arguments, and the number goes to slot 2, the only hold
		// reply the handler accepts.
		requestNos[2] = PbJYDataManager.getInstance().Request_HoldStock(-1,
				accountIndex, branchIndex,null, null);
	}

	public void requestKMSL(String restBuyPrice, String restSellPrice,
			PbStockRecord stock, char thrControl) {
		// Asks for the quantity limits of a buy ('0') and a sell ('1') open at the given prices. A
		// side whose price is "0" or "----" is skipped unless the flag is '1'. Nothing is sent
		// without a logged-in session or a record.
		PbTradeData trade = PbJYDataManager.getInstance().getCurrentTradeData();
		if (trade == null)
			return;
		if (trade.mTradeLoginFlag == false)
			return;

		if (stock == null) {
			return;
		}
		String market = PbTradeData
				.GetTradeMarketFromHQMarket(stock.MarketID,stock.GroupOffset);
		String gdzh = trade.GetGDZHFromMarket(market, "");
		String xwh = trade.GetXWHFromMarket(market);
		String contractID = PbJYDataManager.getInstance().getCurrentTradeData().GetTradeCodeFromHQCode(stock.ContractID,stockRecord.ExchContractID,stock.MarketID);
		// The buy query's number goes to slot 6 and the sell query's to slot 8, which map to
		// kmslArray entries 0 and 2.
		if ((restBuyPrice.equalsIgnoreCase("0") == false && restBuyPrice.equalsIgnoreCase("----") == false) || thrControl == '1') {
			// The request code is kept in requestNos[6], and the sell side's in requestNos[8].
			requestNos[6] = PbJYDataManager.getInstance().Request_KMSL(-1,accountIndex, branchIndex, market,contractID, '0', '0',
							restBuyPrice, gdzh, // 股东账号
							xwh, 0, thrControl);

		}
		if ((restSellPrice.equalsIgnoreCase("0") == false && restSellPrice
				.equalsIgnoreCase("----") == false) || thrControl == '1') {
			requestNos[8] = PbJYDataManager.getInstance().Request_KMSL(-1,accountIndex, branchIndex, market,contractID, '1', '0',
							restSellPrice, gdzh, // 股东账号
							xwh, 0, thrControl);
		}

	}

	public void requestWTCD(PbTradeLocalRecord wtNotifyRecord, String wtbh)
	{
		// Cancels the order whose field 65 equals wtbh, provided its status field 156 allows a
		// cancel; the number goes to slot 12. Each visited row writes its code into
		// wtNotifyRecord, so the record changes even when no row matches.
		ArrayList drwtArray = PbJYDataManager.getInstance().getCurrentTradeData().GetDRWT_CD();
		if (drwtArray != null)
		{
			PbLog.d("WTCD", "drwt"+drwtArray.size());
			for (int i = 0; i < drwtArray.size(); i++)
			{
				JSONObject drwt = (JSONObject)drwtArray.get(i);
				String wtbhKey = drwt.getAsString("65");
				wtNotifyRecord.mStockCode = drwt.getAsString("63");
				String xwh = PbJYDataManager.getInstance().getCurrentTradeData().GetXWHFromMarket(wtNotifyRecord.mMarketCode);

				if (wtbhKey.equalsIgnoreCase(wtbh))
				{
					// A match whose status does not allow a cancel is passed over, and the scan
					// goes on through the later rows.
					if ((PbDataTools.isCDStatusEnabled(drwt.getAsString("156")))) {
						wtNotifyRecord.mWTBH = drwt.getAsString("65");
						wtNotifyRecord.mWTSHJ = drwt.getAsString("160");
						wtNotifyRecord.mGDZH = wtNotifyRecord.mGDZH;
						wtNotifyRecord.mMarketCode = drwt.getAsString("54");
						wtNotifyRecord.mXWH = xwh;
						wtNotifyRecord.mXDXW = drwt.getAsString("162");
						wtNotifyRecord.mWTZT = drwt.getAsString("156");
						wtNotifyRecord.mWTZTMC = drwt.getAsString("157");
						wtNotifyRecord.mBiaodiCode = drwt.getAsString("121");
						wtNotifyRecord.mBiaodiMC = drwt.getAsString("122");
						wtNotifyRecord.mWTPrice = drwt.getAsString("129");
						wtNotifyRecord.mWTSL = drwt.getAsString("130");
						String source = drwt.getAsString("44");
						PbLog.d("WTCD",wtNotifyRecord.mWTBH);
						requestNos[12] = PbJYDataManager.getInstance().Request_WTCD(-1,
										accountIndex,branchIndex,wtNotifyRecord.mWTBH,
										wtNotifyRecord.mWTSHJ,wtNotifyRecord.mGDZH,
										wtNotifyRecord.mMarketCode,wtNotifyRecord.mStockCode,
										wtNotifyRecord.mXWH,wtNotifyRecord.mXDXW ,source);
                        break;
					} else {
						PbLog.d("WTCD","drwtcontinuetempWTBH");
                        continue;
					}
				}
			}
		}
	}

	public void requestWTWithFlag(PbTradeLocalRecord wtNotifyRecord, boolean isSplit) {
		// Sends a record with the fixed GFD time condition and AV volume condition from
		// PbJYDefine, split by DEFAULT_CHAIDAN_NUM_GJS like submitOrderWithSplit. With isSplit
		// true the piece numbers go into mWTRequestCodeArray, or the single number into slot 10.
		int zdztsl = PbPreferenceEngine.getInstance().getInt("MySettingConfig", "DEFAULT_CHAIDAN_NUM_GJS", 0);
		int perNum = zdztsl;
		int restNum = PbSTD.StringToInt(wtNotifyRecord.mWTSL);
		String sh = wtNotifyRecord.mMarketCode;
		String sc = wtNotifyRecord.mStockCode;

		if (perNum > 0 && perNum < restNum) {//需要拆单
			if (isSplit) {
				if (mWTRequestCodeArray == null) {
					mWTRequestCodeArray = new ArrayList<Integer>();
				}
				// A new split clears the numbers of the previous one, so the handler waits only
				// for this split's pieces.
				mWTRequestCodeArray.clear();
			}
			while (restNum > 0) {
				int wsl =  perNum;
				if (restNum > perNum) {
					wsl = perNum;
				} else {
					wsl = restNum;
				}
				restNum = restNum - wsl;
				String wtSL = PbSTD.IntToString(wsl);
				int result;
				 char WTTCLX = PbJYDefine.POBO_TRADE_TC_GFD;
				 char WTLX = PbJYDefine.POBO_TRADE_VC_AV;

				result = PbJYDataManager.getInstance().Request_WT(-1,accountIndex,branchIndex, sh,
								sc, wtNotifyRecord.mMMLB,
								wtNotifyRecord.mKPBZ, wtSL,
								wtNotifyRecord.mWTPrice,
								wtNotifyRecord.mGDZH,
								wtNotifyRecord.mXWH,
								wtNotifyRecord.mBDFlag,
								wtNotifyRecord.mSJType,'2' , WTTCLX, WTLX, '1', "0", "2");
				if (isSplit) {
					mWTRequestCodeArray.add(result);
				}

				try {
					// Sleeps m_wtIntervalTime on this thread between pieces.
					long waitTime = PbJYDataManager.getInstance().getCurrentTradeData().m_wtIntervalTime;
					Thread.sleep(waitTime);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}



			}
			showProgress();
		} else {
			 char WTTCLX = PbJYDefine.POBO_TRADE_TC_GFD;
			 char WTLX = PbJYDefine.POBO_TRADE_VC_AV;

			if (isSplit) {
				requestNos[10] = PbJYDataManager.getInstance().Request_WT(-1,accountIndex, branchIndex,sh,
						 sc, wtNotifyRecord.mMMLB,
						 wtNotifyRecord.mKPBZ, wtNotifyRecord.mWTSL,
						 wtNotifyRecord.mWTPrice, wtNotifyRecord.mGDZH,
						 wtNotifyRecord.mXWH, wtNotifyRecord.mBDFlag,
					 wtNotifyRecord.mSJType, '2' , WTTCLX,
					 WTLX, '1', "0",   "2");

			}
			showProgress();
		}
	}

    public void selfUpdate() {

	    // Asks the trade module to resync its orders when the module object is present, then
	    // requests today's orders and blocks submit with the progress dialog.
	    if (moduleObject != null) {
            if (moduleObject.mModuleObj != null) {
                ((PbTradeRequestService) moduleObject.mModuleObj).WTSynFlash(
                        PbJYDataManager.getInstance().getCurrentTradeData().cid,0, "");
            }
        }
		requestDRWT();
		showProgress();
    }

	public void setInitPriceAndVolume() {
		// Restores the preference defaults: price type and over-one flag, the step labels
		// (DefaultOrderCount_AddNum_GJS) and the quantity (DefaultOrderCount_GJS). priceEdit is
		// cleared first; setPriceEditContent then writes the type text and sets chaoYiState to -1
		// when the text is not in the market's table.
		priceEdit.setText("");
		chaoYiState = PbPreferenceEngine.getInstance().getInt("MySettingConfig", "DefaultOrderMode_GJS", 0);
		autoRefresh = PbPreferenceEngine.getInstance().getBoolean("MySettingConfig", "DefaultOrderMode_CHAOYI_GJS", false);
		addCountText.setText(String.valueOf(PbPreferenceEngine.getInstance().getInt("MySettingConfig",
				"DefaultOrderCount_AddNum_GJS", 1)));
		addVolumeText.setText(String.valueOf(PbPreferenceEngine.getInstance().getInt("MySettingConfig",
				"DefaultOrderCount_AddNum_GJS", 1)));
		setPriceEditContent(PbQqSJPopWindow.sKjbjTypesSH[chaoYiState]);
		updateOrderPriceBtn();
		int luckCount = PbPreferenceEngine.getInstance().getInt("MySettingConfig",
				"DefaultOrderCount_GJS", 1);
		quantityEdit.setText(String.valueOf(luckCount));

	}


	public   void setOptionDataForDeal(PbStockRecord record, boolean pushFlag)
	{
		// Turns a quote update into a tick record. The first tick needs a nonzero total volume and
		// takes currentCJ as its volume. Later ticks must not be older than the last one; a tick
		// with no new volume at the same price is dropped.
		if (!pushFlag)
			return;
		PbDealRecord dealData = new PbDealRecord();
		dealData.time = record.HQRecord.nUpdateTime / 1000;
		dealData.now = record.HQRecord.nLastPrice;
		dealData.totalVolume = record.HQRecord.volume;
		dealData.ccl = record.HQRecord.dOpenInterest;
		dealData.inoutflag = (byte )record.HQRecord.nTradeDirect;
		if (0 == dealRecords.size())
		{
			if (0 != record.HQRecord.volume)
			{
				dealData.volume = record.HQRecord.currentCJ;
				dealRecords.add(dealData);
			}
		}
		else
		{
			if (dealData.time < dealRecords.get(dealRecords.size() - 1).time)
			{
				return;
			}
			if (!(dealData.totalVolume > dealRecords.get(dealRecords.size()
					- 1).totalVolume)
					&& (dealData.now == dealRecords
					.get(dealRecords.size() - 1).now))
			{
				return;
			}
			// The volume is the rise in total volume. Example: a last total of 1000 and a new
			// total of 1012 give 12. A price change with no new volume is kept with volume 0.
			dealData.volume = dealData.totalVolume - dealRecords
					.get(dealRecords.size() - 1).totalVolume;
			dealRecords.add(dealData);
		}
		return;
	}

	public   void setOptionDataForTLine(PbStockRecord record, boolean pushFlag)
	{
		if (!pushFlag)
			return;
		PbTrendRecord lineData = new PbTrendRecord();
		// Points are keyed by nUpdateTime / 100000, so updates whose time gives the same quotient
		// merge into one point. Example: 93012000 and 93045000 both give 930.
		lineData.time = record.HQRecord.nUpdateTime / 100000;
		lineData.volume = record.HQRecord.currentCJ;
		lineData.now = record.HQRecord.nLastPrice;

		int count = trendRecords.size();
		// Points older than the last are dropped.
		if ((count != 0) && (lineData.time < trendRecords.get(trendRecords.size() - 1).time))
		{
			return;
		}
		// After the check above, <= means equal keys: the update's volume is added to the last
		// point, which takes the new price.
		if ((count != 0) && (lineData.time <= trendRecords.get(trendRecords.size() - 1).time))
		{
			PbTrendRecord ld = trendRecords.get(trendRecords.size() - 1);
			ld.volume += lineData.volume;
			ld.time = lineData.time;
			ld.now = lineData.now;
			return;
		}
		// Appending stops once the list holds more than 1500 points, so it tops out at 1501.
		if (count > 1500)
		{
			return;
		}

		trendRecords.add(lineData);
	}
	

	public void setPriceEditContent(String string) {
		// Maps a type text to chaoYiState through the table for the contract's market (SZ options,
		// SH options, and four futures exchanges). An empty or unknown text gives -1, a typed
		// limit price. defaultOrderType keeps its last value for other markets and starts at 2,
		// the SH table.
		if(stockRecord!=null)
		{
			if (PbDataTools.isMarketIdSZGPQQ(stockRecord.MarketID)) {
				defaultOrderType = 3;
			} else if (PbDataTools.isMarketIdSHGPQQ(stockRecord.MarketID)) {
				defaultOrderType = 2;
			} else if (PbDataTools.isMarketIdSHFE(stockRecord.MarketID)) {
				defaultOrderType =  4;
			} else if (PbDataTools.isMarketIdDCE(stockRecord.MarketID)) {
				defaultOrderType =  5;
			} else if (PbDataTools.isMarketIdCZCE(stockRecord.MarketID)) {
				defaultOrderType =  6;
			} else if (PbDataTools.isMarketIdCFFEX(stockRecord.MarketID)) {
				defaultOrderType =  7;
			}
		}

		if (defaultOrderType == 3) {
			int index=-1;
			index = PbSTD.IsHave(PbQqSJPopWindow.sKjbjTypesSZ,string);
			if (string.isEmpty() || index < 0) {
				chaoYiState = -1;
			} else {
				chaoYiState = PbQqSJPopWindow.sKjbjModeSZ[index];
			}
		} else if (defaultOrderType == 2) {
			int index=-1;
			index = PbSTD.IsHave(PbQqSJPopWindow.sKjbjTypesSH,string);
			if (string.isEmpty() || index < 0) {
				chaoYiState = -1;
			} else {
				chaoYiState = PbQqSJPopWindow.sKjbjModeSH[index];
			}
		} else if (defaultOrderType == 4) {
			int index=-1;
			index = PbSTD.IsHave(PbQqSJPopWindow.sKjbjTypesSHQH,string);
			if (string.isEmpty() || index < 0) {
				chaoYiState = -1;
			} else {
				chaoYiState = PbQqSJPopWindow.sKjbjModeSHQH[index];
			}
		} else if (defaultOrderType == 5) {
			int index=-1;
			index = PbSTD.IsHave(PbQqSJPopWindow.sKjbjTypesDLQH,string);
			if (string.isEmpty() || index < 0) {
				chaoYiState = -1;
			} else {
				chaoYiState = PbQqSJPopWindow.sKjbjModeDLQH[index];
			}
		} else if (defaultOrderType == 6) {
			int index=-1;
			index = PbSTD.IsHave(PbQqSJPopWindow.sKjbjTypesZZQH,string);
			if (string.isEmpty() || index < 0) {
				chaoYiState = -1;
			} else {
				chaoYiState = PbQqSJPopWindow.sKjbjModeZZQH[index];
			}
		} else if (defaultOrderType == 7) {
			int index=-1;
			index = PbSTD.IsHave(PbQqSJPopWindow.sKjbjTypesZJQH,string);
			if (string.isEmpty() || index < 0) {
				chaoYiState = -1;
			} else {
				chaoYiState = PbQqSJPopWindow.sKjbjModeZJQH[index];
			}
		}

		// With over-one set, the shown text is the SH type name with its last character replaced
		// by a fixed suffix, so chaoYiState must be a valid SH index here.
		if (autoRefresh)
		{
			// 去掉最后一个字，换成“超一”
			string = PbQqSJPopWindow.sKjbjTypesSH[chaoYiState].substring(0,PbQqSJPopWindow.sKjbjTypesSH[chaoYiState].length() - 1) + "\u8d85\u4e00";
		}


		priceEdit.setText(string);
		// Types other than -1, 0, 1 and 2 without over-one are market-style: the label switches,
		// FOK and FAK are cleared and disabled, and both price step buttons are disabled.
		// Everything else is limit-style and enables them again.
		if(chaoYiState!=-1 && chaoYiState!=0 && chaoYiState!=1 && chaoYiState!=2 && autoRefresh==false)
		{
			priceTypeChooseText.setText(mActivity.getResources().getString(R.string.IDS_QHShiJiaWeitTuo));
			mbFok = false;
			mbFak = false;
			setFokKeyState(false);
			setFakKeyState(mbFak);
			if(priceKeyBoard!=null)
			{
				priceKeyBoard.setFoKEnabled(false);
				priceKeyBoard.setFaKEnabled(false);
			}
			reducePriceView.setEnabled(false);
			addPriceView.setEnabled(false);
		}
		else
		{
			priceTypeChooseText.setText(mActivity.getResources().getString(R.string.IDS_QHXianJiaWeitTuo));

			// Limit-style types also reset the price type popup to its first entry and close it if
			// it is open.
			if(popPriceType!=null)
			{
				popPriceType.setCurrentSelected(0);
				if(popPriceType.isShowing())
					popPriceType.dismiss();
			}

			if(priceKeyBoard!=null)
			{
				priceKeyBoard.setFoKEnabled(true);
				priceKeyBoard.setFaKEnabled(true);
			}

			reducePriceView.setEnabled(true);
			addPriceView.setEnabled(true);
		}
	}
	public RadioGroup orderRadioGroup;
	public PbGoldHYPopWindow hyPopWindow;
	public ImageView arrowImageView;
	public TextView codeTextView;
	public TextView nameTextView;
	public TextView unitTextView;
	public int pageSize = 25;
	public int kmslRequestCount = 0;
	public int pageIndex = 1;

	/**
	 * The popup is created once and reused. Its selection is restored on every show, anchored
	 * under contractChooseText.
	 */
	public void showChooseOptionPopupWindow() {
		if (hyPopWindow == null) {
			hyPopWindow = new PbGoldHYPopWindow(mActivity, this, messageHandler);
		}

		hyPopWindow.setSelection(selectedIndex);
		hyPopWindow.changeBackground(true).showAsDropDown(contractChooseText, 0, 0);
	}

	public void showProgress() {
		// Blocks submit and shows a non-cancellable loading dialog, then starts a timeout of
		// getWtTimeout() seconds. When the timeout fires, 500 ms later the dialog closes and, if
		// submit is still blocked, a request-timeout message goes to the handler. Example: a 15 s
		// setting gives 15000 ms plus 500 ms.
		dissmissProgress();
		canSubmit = false;
		if (loadingDialog == null) {
			loadingDialog = new Dialog(PbActivityStack.getInstance().currentActivity(), R.style.AlertDialogStyle);
			loadingDialog.setContentView(R.layout.pb_send_loading);
			loadingDialog.setCancelable(false);
		}

		loadingDialog.show();

		if (loadingTimer != null) {
			loadingTimer.cancel();
		}
		loadingTimer = null;
		loadingTimer = new Timer();
		TimerTask task = new TimerTask() {
			@Override
			public void run() {
				if (messageHandler != null) {
					messageHandler.postDelayed(new Runnable() {
						@Override
						public void run() {
							// On API 17 and later the timeout step is skipped when the activity is
							// gone, finishing or destroyed.
							if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
								if (getActivity() == null || getActivity().isFinishing() ||
										getActivity().isDestroyed()) {
									return;
								}
							}
							dissmissProgress();
							// A reply that has already called setButtonClicked(true) prevents the
							// timeout message.
							if (!isCanSubmit(PbGJSTradeOrderFragment.this)) {
								messageHandler.dispatchNetMsg(PbLocalHandleMsg.MSG_REQ_TIMEOUT_ERRORCODE, getAccountIndex(PbGJSTradeOrderFragment.this),getSubAccountIndex(PbGJSTradeOrderFragment.this),PbJYDataManager.getInstance().getCurrentTradeData().cid);
							}
						}
					}, 500);
				}
			}
		};
		loadingTimer.schedule(task, PbTradeConfigJson.getInstance().getWtTimeout() * 1000);
	}

	public void showSoftInputMethod(final EditText editText) {
		// The cursor is moved to the end and the input type set to text before the system keyboard
		// is forced open.
		editText.setSelection(editText.getText().length());
		editText.setInputType(InputType.TYPE_CLASS_TEXT);
		InputMethodManager inputManagers = (InputMethodManager) mActivity
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		editText.requestFocus();
		inputManagers.showSoftInput(editText, InputMethodManager.SHOW_FORCED,
				new ResultReceiver(messageHandler));
	}

	public void updateAllData() {
		// Reloads the contract and funds, then refreshes positions on page 1 or the trend on page
		// 3.
		updateOptionDataForResume();
		//资金更新
		updateZJData();
		//持仓刷新
		if (currentPage == 1) {
			updateChiCang(true);
		}
		if (currentPage == 3) {
			//分时图刷新
			if (trendFrame != null) {
				trendFrame.updateData();
				queryTrend();
			}
		}
	}

	public void updateAllView() {
		// Redraws the contract labels, the KMSL counts and the funds rows from the state already
		// loaded.
		updateHQView("", false, false);
		updateKMSLView(kmslArray);
		updateZjRecords();
	}

	public void updateChiCang(boolean isUserClick) {
		// Reloads the holds from the trade data and makes holdStockCopy a shallow clone of them. A
		// user-driven refresh also writes field 244, redraws ccView with the first flag true and
		// resubscribes quotes; other refreshes only redraw.
		PbTradeData tradeData = PbJYDataManager.getInstance().getCurrentTradeData();
		if (tradeData == null) {
			return;
		}
		dataSearchJson = tradeData.GetHoldStock();
		if (dataSearchJson == null) {
			return;
		}
		holdStockCopy = (JSONObject) dataSearchJson.clone();
		// Because the clone shares its row objects with dataSearchJson, the field 244 written into
		// those rows shows up in the copy too.
		if (isUserClick) {
			detailHoldListJustMSSL();
		}
		if (ccView != null) {
			if (isUserClick) {
				ccView.updateData(holdStockCopy,true,false);
				subscribeHoldStocks(null, null);
			} else {
				ccView.updateData(holdStockCopy,false,false);
			}
		}
	}

	public void updateHQView(String amount, boolean dataChanged, boolean isUserClick) {
		// isUserClick false rewrites the contract code and name, or clears the code without a
		// record. dataChanged true marks a new contract: quantity from amount or the default
		// count, FOK cleared, selectedIndex located, spot mode reset to buy, and the mode radios
		// rebuilt.
		if (stockRecord != null) {
			PbTradeData.GetTradeMarketFromHQMarket(stockRecord.MarketID, 0);
			if (!isUserClick) {
				contractChooseText.setText(stockRecord.ExchContractID);
				contractNameText.setText(stockRecord.ContractName);
			}
		} else {
			if (!isUserClick) {
				contractChooseText.setText("");
			}
		}

		if (stockRecord != null && dataChanged) {
			updateOrderPriceBtn();
			if (!amount.isEmpty()) {
				quantityEdit.setText(amount);
			} else {
				int defaultAmount = PbPreferenceEngine.getInstance()
						.getInt("MySettingConfig", "DefaultOrderCount_GJS", 1);
				quantityEdit.setText(String.valueOf(defaultAmount));
			}
			mbFok = false;
			setFokKeyState(mbFok);
			findCodeIndex(new PbCodeInfo(stockRecord.MarketID, stockRecord.ContractID));
			buyRequestCode = Check_XHBuy;
			updateOrderModeViews(stockRecord);
		} else {
			updateOrderPriceBtn();
		}

		if (stockRecord != null) {
			// priceDecimals follows the record on every call.
			priceDecimals = stockRecord.PriceDecimal;
		}
	}

	public void updateKMSLView(int[] num) {
		// Writes only counts above zero, so a zero reply leaves the earlier text or placeholder.
		// Nothing is written until initView sets chaoYiEnabled.
		if (!chaoYiEnabled) return;

		String result = "";
		if (num[0] > 0) {
			result += String.format("买开：%d", num[0]);
			buyOpenCountView.setText(String.valueOf(num[0]));
		}
		if (num[1] > 0) {
			result += String.format(" 卖平：%d", num[1]);
			maxBuyCloseAmountText.setText(String.valueOf(num[1]));
		}
		if (num[2] > 0) {
			result += String.format(" 卖开：%d", num[2]);
			maxSellAmountText.setText(String.valueOf(num[2]));

		}
		if (num[3] > 0) {
			result += String.format(" 买平：%d", num[3]);
			maxSellCloseAmountText.setText(String.valueOf(num[3]));
		}
	}

	public void updateOptionData(boolean isUserClick) {
		// Loads the global current option as currentCodeInfo, and its record from the quote cache
		// (then subscribing) or the name table. With isUserClick false the default price type is
		// restored first and a KMSL query is scheduled.
		if (PbGlobalData.getInstance().getCurrentOption() != null) {
			currentCodeInfo = PbGlobalData.getInstance().getCurrentOption();
		}
		if (!isUserClick) {
			// 订单类型恢复默认
			chaoYiState = PbPreferenceEngine.getInstance().getInt(
					"MySettingConfig", "DefaultOrderMode_GJS", 0);
			autoRefresh = PbPreferenceEngine.getInstance().getBoolean(
					"MySettingConfig", "DefaultOrderMode_CHAOYI_GJS", false);
			// This runs before stockRecord is reloaded, so the type table follows the previous
			// record's market.
			setPriceEditContent(PbQqSJPopWindow.sKjbjTypesSH[chaoYiState]);
		}

		if (currentCodeInfo != null) {
			PbStockRecord tempData = new PbStockRecord();
			PbHQDataManager hqMgr = PbHQDataManager.getInstance();
			if (hqMgr.getHQData(tempData, currentCodeInfo.MarketID, currentCodeInfo.ContractID, currentCodeInfo.GroupFlag)) {
				stockRecord = tempData;
				subscribeHoldStocks(currentCodeInfo, null);
				updateMinPrice();
			} else {
				loadStockRecord(currentCodeInfo);
				updateMinPrice();
			}
			resetPriceTexts();
		}

		if (!isUserClick) {
			startRequestKMSLTimer(100);
		}
	}

	public void updateOptionDataForResume() {
		// The same loading as updateOptionData, without touching the price type; a KMSL query is
		// always scheduled.
		if (PbGlobalData.getInstance().getCurrentOption() != null) {
			currentCodeInfo = PbGlobalData.getInstance().getCurrentOption();
		}
		if (currentCodeInfo != null) {
			PbStockRecord tempData = new PbStockRecord();
			PbHQDataManager hqMgr = PbHQDataManager.getInstance();
			if (hqMgr.getHQData(tempData, currentCodeInfo.MarketID, currentCodeInfo.ContractID, currentCodeInfo.GroupFlag)) {
				stockRecord = tempData;
				subscribeHoldStocks(currentCodeInfo, null);
				updateMinPrice();
			} else {
				loadStockRecord(currentCodeInfo);
				updateMinPrice();
			}
			resetPriceTexts();
		}
		startRequestKMSLTimer(100);
	}

	public void updateOrderPriceBtn() {
		// Sorts the current contract's holds into kmslCount: 1 when the first matching row has
		// direction 0, 2 otherwise, and 3 once both directions are seen. Then it sets orderType
		// and the buy and sell price labels. Without a record both labels show "----".
		if (stockRecord == null) {
			buyOpenText.setText("----");
			sellOpenText.setText("----");
			return;
		}
		kmslCount = 0;
		// -1: 无匹配持仓, 0/1: 首条持仓的可用标志, 2: 两种标志都有
		int hadHedgedFlag = -1;
		// holdStockCopy must be non-null here. hadHedgedFlag records which field 742 kinds were
		// seen among rows of the first direction: 0 only '1', 1 only '2', 2 both.
		JSONArray array = (JSONArray) holdStockCopy.get("data");
		char ableUseFlag = '1';
		if (array != null) {
			for (int i = 0; i < array.size(); i++) {
				JSONObject jsonObject = (JSONObject) array.get(i);
				String sTradeCode = jsonObject.getAsString("63");
				String sTradeMarket = jsonObject.getAsString("54");

				StringBuffer hqCode = new StringBuffer();
				int hqMarket = PbTradeData.GetHQMarketAndCodeFromTradeMarketAndCode(sTradeMarket, sTradeCode,
						hqCode, null);
				if (hqMarket == stockRecord.MarketID && hqCode.toString().equalsIgnoreCase(stockRecord.ContractID)) {
					float sxcrr = PbSTD.StringToValue(jsonObject.getAsString("112"));
					String canUseFlag;
					char upperDownperStr;
					if (PbTradeData.IsTradeMarketSupportPingJin(sTradeMarket)
							&& (canUseFlag = jsonObject.getAsString("742")) != null && !canUseFlag.isEmpty()) {
						upperDownperStr = canUseFlag.charAt(0);
					} else {
						upperDownperStr = '1';
					}
					boolean bFlatPosition = sxcrr == 0;
					if (kmslCount == 0) {
						//+1 平 +2 开
						if (bFlatPosition) {
							kmslCount += 1;
						} else {
							kmslCount += 2;
						}

						if (upperDownperStr == '2') {
							hadHedgedFlag = 1;
						} else {
							hadHedgedFlag = 0;
						}
					} else {
						if (kmslCount == 2) {
							if (bFlatPosition) {
								kmslCount++;
							} else if (hadHedgedFlag == 0) {
								if (upperDownperStr == '1') {
									hadHedgedFlag = 0;
								} else if (upperDownperStr == '2') {
									hadHedgedFlag = 2;
								}
							} else if (hadHedgedFlag == 1) {
								if (upperDownperStr == '1') {
									hadHedgedFlag = 2;
								} else if (upperDownperStr == '2') {
									hadHedgedFlag = 1;
								}
							}
						} else if (kmslCount == 1) {
							// 已有可平 继续看有没有可开
							if (!bFlatPosition) {
								kmslCount += 2;
							} else if (hadHedgedFlag == 0) {
								if (upperDownperStr == '1') {
									hadHedgedFlag = 0;
								} else if (upperDownperStr == '2') {
									hadHedgedFlag = 2;
								}
							} else if (hadHedgedFlag == 1) {
								if (upperDownperStr == '1') {
									hadHedgedFlag = 2;
								} else if (upperDownperStr == '2') {
									hadHedgedFlag = 1;
								}
							}
						}
						if (kmslCount == 3) {
							break;
						}
					}
				}
			}
		}

		// Both kinds with one direction adds 12. Example: two direction-0 rows marked '1' and '2'
		// give 1 + 12 = 13, which leaves orderType and the count labels as they were.
		if (hadHedgedFlag == 2) {
			if (kmslCount == 1 || kmslCount == 2) {
				kmslCount += 12;
			}
		}

		if (kmslCount == 0) {
			orderType = 0;
		} else if (kmslCount == 1) {
			orderType = 2;
		} else if (kmslCount == 2) {
			orderType = 1;
		} else if (kmslCount == 3) {
			orderType = 3;
		}

		// A selected row in range overrides orderType: direction 0 gives 2, any other direction 1.
		// Its field 742 '2' sets isSubmitting.
		int selectRow = holdIndex;
		if (selectRow >= 0 && array != null && selectRow < array.size() && (kmslCount != 0)) {
			JSONObject jsonObject = (JSONObject) array.get(holdIndex);
			float sxcrr = PbSTD.StringToValue(jsonObject.getAsString("112"));
			boolean bCanOpenPosition = false;
			if (sxcrr == 0) {
				bCanOpenPosition = true;
			}
			if (PbTradeData.IsTradeMarketSupportPingJin(jsonObject.getAsString("54"))) {
				String canUseFlag = jsonObject.getAsString("742");
				if (canUseFlag != null && !canUseFlag.isEmpty()) {
					ableUseFlag = canUseFlag.charAt(0);
				}
			}
			if (ableUseFlag == '2') {
				isSubmitting = true;
			} else {
				isSubmitting = false;
			}
			if (bCanOpenPosition) {
				orderType = 2;
			} else {
				orderType = 1;
			}
		}

		if(kmslCount == 0){
			isSubmitting = false;
		}

		// priceStr is used only for the label fallback of a typed limit price.
		String priceStr = getOrderPrice(keyChar);
		// Type 0 shows field 73 on the buy label and 72 on the sell label, type 2 the reverse, and
		// type 1 field 5 on both. With over-one the same fields are shown without a step, and
		// empty values as "--".
		if(chaoYiState == 0 && !autoRefresh){
			String buyOpenPrice = PbViewTools.getStringByFieldID(stockRecord, 73);
			String sellCoverPrice = PbViewTools.getStringByFieldID(stockRecord, 72);
			buyOpenText.setText(buyOpenPrice);
			sellOpenText.setText(sellCoverPrice);
		}else if(chaoYiState == 1 && !autoRefresh){
			String newPrice = PbViewTools.getStringByFieldID(stockRecord, 5);
			String newPriceH = PbViewTools.getStringByFieldID(stockRecord, 5);
			buyOpenText.setText(newPrice);
			sellOpenText.setText(newPriceH);
		}else if(chaoYiState == 2 && !autoRefresh){
			String buyOpenPrice = PbViewTools.getStringByFieldID(stockRecord, 72);
			String sellCoverPrice = PbViewTools.getStringByFieldID(stockRecord, 73);
			buyOpenText.setText(buyOpenPrice);
			sellOpenText.setText(sellCoverPrice);
		}else if(autoRefresh){//自动刷新
			String newPrice="";
			String newPriceH ="";
			if(chaoYiState==0){
				newPrice = PbViewTools.getStringByFieldID(stockRecord, 73);
				newPriceH = PbViewTools.getStringByFieldID(stockRecord, 72);
			}else if(chaoYiState ==1){
				newPrice = PbViewTools.getStringByFieldID(stockRecord, 5);
				newPriceH = PbViewTools.getStringByFieldID(stockRecord, 5);
			}else if(chaoYiState ==2){
				newPrice = PbViewTools.getStringByFieldID(stockRecord, 72);
				newPriceH = PbViewTools.getStringByFieldID(stockRecord, 73);
			}
			if(newPrice.isEmpty()){
				newPrice="--";
			}
			if(newPriceH.isEmpty()){
				newPriceH="--";
			}
			buyOpenText.setText(newPrice);
			sellOpenText.setText(newPriceH);
		}else{
			if(priceStr.isEmpty()){
				priceStr="--";
			}
			buyOpenText.setText(priceStr);
			sellOpenText.setText(priceStr);
		}

		//刷新持仓按钮显示
		updateHoldCountViews();
	}

	public void updateTradeOrderOptionData(String count) {
		// Reloads the contract with the default price type, then treats it as a new contract with
		// the given quantity text.
		updateOptionData(false);

		updateHQView(count, true, false);
	}

	public void updateZJData() {
		if (accountJson == null) {
			accountJson = new JSONObject();
		}
		// Takes the funds JSON from the trade data; updateZjRecords and computeFloatProfit return
		// early when it is null.
		accountJson = PbJYDataManager.getInstance().getCurrentTradeData().GetMoney();
	}

	@Override
	public void onHQKLineDataResult(ArrayList<PbCodeInfo> codeList, int requestNo) {

	}

	@Override
	public void onHQReChaoDataResult(ArrayList<PbCodeInfo> codeList, int requestNo) {

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return false;
	}

	/**
	 * 请求当日成交
	 */
	public void requestDRCJ() {
		PbJYDataManager.getInstance().Request_DRCJ(-1, accountIndex, branchIndex);
	}

	/**
	 * Watcher for a code field. It shows the clear icon while the field has text. When an edit
	 * changes a text equal to the looked-up record's name, it makes codeInfo the current option
	 * again and clears the form.
	 */
	public class OptionTextWatcher implements TextWatcher {
		public String lastText;
		public EditText editText;
		public TextView textView;

		public OptionTextWatcher(EditText editText, TextView textView) {
			this.editText = editText;
			this.textView = textView;
		}

		@Override
		public void afterTextChanged(Editable editable) {
			int length = editText.getText().length();
			editText.setSelection(length);
			String lastText = this.lastText;
			// The fallback needs all of these: the text before the edit was the record's
			// ContractName, its length changed, and both codeInfo and mStockRecord are set.
			if (lastText != null && !lastText.isEmpty() && this.lastText.length() != editText.length()
					&& PbGJSTradeOrderFragment.getSearchCodeInfo(PbGJSTradeOrderFragment.this) != null
					&& PbGJSTradeOrderFragment.getSearchRecord(PbGJSTradeOrderFragment.this) != null
					&& PbGJSTradeOrderFragment.getSearchRecord(PbGJSTradeOrderFragment.this).ContractName.equals(this.lastText)) {
				// The pending code and looked-up record are dropped before the reset, so the next
				// edit does not trigger the fallback again.
				PbGJSTradeOrderFragment fragment = PbGJSTradeOrderFragment.this;
				PbGJSTradeOrderFragment.setSelectedCodeInfo(fragment, PbGJSTradeOrderFragment.getSearchCodeInfo(fragment));
				PbGJSTradeOrderFragment.setPendingCodeInfo(PbGJSTradeOrderFragment.this, null);
				PbGJSTradeOrderFragment.setSearchRecord(PbGJSTradeOrderFragment.this, null);
				PbGlobalData.getInstance().setCurrentOption(PbGJSTradeOrderFragment.getSearchCodeInfo(PbGJSTradeOrderFragment.this));
				PbGJSTradeOrderFragment.this.clearOptionViews();
			}
		}

		@Override
		public void beforeTextChanged(CharSequence sequence, int start, int count, int after) {
			lastText = String.valueOf(sequence);
		}

		@Override
		public void onTextChanged(CharSequence sequence, int start, int before, int count) {
			if (sequence.length() > 0) {
				PbGJSTradeOrderFragment.getClearIcon(PbGJSTradeOrderFragment.this).setVisibility(View.VISIBLE);
			} else {
				PbGJSTradeOrderFragment.getClearIcon(PbGJSTradeOrderFragment.this).setVisibility(View.INVISIBLE);
			}
		}
	}
}
