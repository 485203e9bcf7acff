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
import com.galrero.uimanager.data.PbGdzhData;
import com.galrero.uimanager.data.PbStockSearchDataItem;
import com.galrero.uimanager.data.PbTradeZJRecord;
import java.util.ArrayList;
import java.util.Timer;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

/**
 * Trading fragment for buying and selling. It handles its own clicks, radio-group changes and
 * touches, and takes quote refreshes through the auto-refresh interface.
 */
public class PbZQTradeBuyFragment extends PbBaseFragment implements View.OnClickListener,
        RadioGroup.OnCheckedChangeListener, View.OnTouchListener, PbAutoRefreshHqWithNetworkInter {
    public static final int Btn_WT_All = 104;
    /**
     * Plain buy and sell use 0 and 1. The open and close variants sit in the 100 to 105 range, so
     * the two groups never overlap.
     */
    public static final int Btn_WT_Buy = 0;
    public static final int Btn_WT_Buy2Open = 104;
    public static final int Btn_WT_BuyClose = 103;
    public static final int Btn_WT_BuyOpen = 100;
    public static final int Btn_WT_Sell = 1;
    public static final int Btn_WT_Sell2Ping = 105;
    public static final int Btn_WT_SellClose = 101;
    public static final int Btn_WT_SellOpen = 102;
    public static final int ESTIMATE_MONEY_POP_SHOW_TIME = 3;
    public static final String FILENAME_ZQ_SEARCH_HISTORY = "pb_zq_searchhistory.dat";
    public static final int MAX_COUNT_SEARCH_RESULT = 100;
    /**
     * The price-mode codes are 0, 1 and 2, and priceMode holds one of them.
     */
    public static final int PRICE_MODE_DSJ = 0;
    public static final int PRICE_MODE_GDJ = 2;
    public static final int PRICE_MODE_ZXJ = 1;
    public static final String TAG = "PbGPTradeBuyFragment";
    /**
     * Page indexes for the lower panel run from 0 to 6. currentViewIndex and lastViewIndex are
     * compared against these values.
     */
    public static final int VIEW_CC = 1;
    public static final int VIEW_FZ = 5;
    public static final int VIEW_KC = 2;
    public static final int VIEW_KR = 6;
    public static final int VIEW_WD = 0;
    public static final int VIEW_ZS = 3;
    public static final int VIEW_ZX = 4;
    public TextView downMinXjView;
    public PbZqSelfView selfView;
    public View addAmountView;
    public PbZqKYView kyView;
    public View priceRow;
    public boolean pendingRefresh;
    public TextView buyPriceLabelView;
    public JSONObject infoJson;
    public TextView askPriceText;
    public JSONObject holdStockData;
    public EditText priceEdit;
    public JSONObject holdStockCopy;
    public EditText quantityInput;
    public JSONObject fundData;
    public LinearLayout orderModeLayout;
    public JSONObject entrustData;
    public TextView orderModeText;
    public JSONArray jsonArrayCache;
    public PopupWindow historyPopup;
    public ArrayList<PbGdzhData> gdzhList;
    public TextView availableFundsText;
    public ArrayList<PbCodeInfo> codeInfoList;
    public TextView availableFundsView;
    public TextView availableFundsAmountView;
    public TextView maxBuyView;
    public PbQQCodePriceKeyBoard priceKeyBoard;
    public ArrayList<PbTradeZJRecord> zjRecords;
    public PbQQCodePriceKeyBoard priceKeyBoard2;
    public TextView balanceText;
    public PbZqOrderCountKeyBoard orderCountKeyBoard;
    public TextView fundLabel;
    public PbStockDigitKeyBoard digitKeyboard;
    public TextView amountLabel;
    public PbStockZMKeyBoard letterKeyboard;
    public TextView availableLabel;
    public ListView fastSearchListView;
    public TextView[] assetLabelViews;
    public ListView historyListView;
    public TextView[] assetValueViews;
    public TextView mMessageView;
    public Button confirmButton;
    public PbZQTradeSearchAdapter searchAdapter;
    public Button cancelButton;
    public PbZQTradeSearchAdapter historyAdapter;
    public GestureDetector gestureDetector;
    public ArrayList<PbStockSearchDataItem> filteredSearchItems;
    public LinearLayout mRzrqLayout;
    public ArrayList<PbStockSearchDataItem> historySearchItems;
    public View anchorView;
    public ArrayList<PbStockSearchDataItem> allSearchItems;
    public RelativeLayout rootLayout;
    public View mDeliveryRowView;
    public PbAlertDialog alertDialog;
    public TextView accountLabel;
    public TextView bondsOccupancyDaysView;
    public char marketFlag;
    public PbZqGdPopWindow gdPopWindow;
    public TextView bondsExpendableFundView;
    public int currentTabType;
    public EditText amountEdit;
    public String contractCode;
    public LinearLayout entrustLayout;
    public View dividerView;
    public float orderPrice;
    public LinearLayout contentLayout;
    public RadioGroup tradeTypeGroup;
    public double amountStep;
    public RelativeLayout bottomLayout;
    public RadioButton buyRadio;
    public PbModuleObject moduleObject;
    public PbAutoCompleteTextView etCode;
    public RadioButton sellRadio;
    public ImageView leftArrow;
    public RadioButton wdRadio;
    public TextView nameLabel;
    public RadioButton ccRadio;
    public ImageView arrowIcon;
    public RadioButton kcRadio;
    public TextView closeLabel;
    public RadioButton zsRadio;
    public int[] volumeSteps;
    public TextView highLabel;
    public RadioButton zxRadio;
    public ArrayList<PbTrendRecord> trendRecords;
    public Button mBtnBuySell;
    public char mMMLB;
    public int mOwner;
    public int mReceiver;
    public RadioGroup mRzRqBuyChoose;
    public RadioGroup mRzRqSellChoose;
    public ArrayList<String> mTradeWTBHArray;
    public View mView;
    public ArrayList<Integer> mWTRequestCodeArray;
    public TextView changeLabel;
    public RadioButton fzRadio;
    public TextView changeRateView;
    public RadioButton krRadio;
    public PbAlertDialog alertDialog2;
    public TextView limitDownText;
    public RadioButton optionRadio;
    public PbAutoScaleTextView lastPriceText;
    public RadioButton extraRadio;
    public int[] fieldPositions;
    public PbAutoScaleTextView changeText;
    public PbViewFlipper viewFlipper;
    public PbAutoScaleTextView changeRateText;
    public PbAutoScaleTextView estimateText;
    public boolean keyboardVisible;
    public PbAutoScaleTextView openText;
    public PbQqSJPopWindow mQqPopWindow;
    public View bottomView;
    public PbFFTrendFrameForTrade trendFrame;
    public Dialog progressDialog;
    public TextView priceLabel;
    public PbZqTrendFiveView trendFiveView;
    public View addPriceView;
    public PbZqCCView ccView;
    public View addPriceXjView;
    public PbZqFZView fzView;
    public TextView downMinView;
    public PbZqKCView kcView;
    public boolean mIsBuyOrSellView = true;
    /**
     * Starts at 0, which is VIEW_WD, so the first page shown is the one at index 0.
     */
    public int currentViewIndex = 0;
    public boolean hasPresetPrice = false;
    public PbCodeInfo currentCodeInfo = null;
    public PbStockRecord currentStockRecord = null;
    public boolean isMarketPriceOrder = false;
    /**
     * The default tick of 0.01 goes with priceDecimals of 2. Change both together so that prices
     * snap to the shown precision; for example, one tick above 10.00 is 10.01.
     */
    public float priceTick = 0.01F;
    public int priceDecimals = 2;
    /**
     * Default quantity unit of 100. Order amounts are normally counted in multiples of this value.
     */
    public int volumeUnit = 100;
    public int selectedOptionIndex = -1;
    /**
     * The default of 2 equals PRICE_MODE_GDJ, not the numerically first mode.
     */
    public int priceMode = 2;
    public int mViewSwitcherIndex = 0;
    /**
     * Each timer stays null until it is created, so check for null before any cancel call.
     */
    public Timer searchHistoryTimer = null;
    public Timer estimateMoneyTimer = null;
    public long lastRefreshTime = 0L;
    /**
     * -1 matches none of the VIEW_* indexes, so the first page shown always differs from the
     * recorded one.
     */
    public int lastViewIndex = -1;
    public boolean justSwitchedIn = false;
    // Margin trading order types: buy side 0..2, sell side 3..5
    public int ZQRQ_PTMR = 0;
    public int ZQRQ_RZMR = 1;
    public int ZQRQ_MQHQ = 2;
    public int ZQRQ_PTMC = 3;
    public int ZQRQ_RQMC = 4;
    public int ZQRQ_MQHK = 5;
    /**
     * The starting selections are ZQRQ_PTMR (0) on the buy side and ZQRQ_PTMC (3) on the sell
     * side. Each default must stay inside its own side's range.
     */
    public int mCurrentRZRQBuyType = 0;
    public int mCurrentRZRQSellType = 3;
    public boolean clickEnabled = true;
    public Timer delayTimer = null;
    public boolean hqRequested = false;
}
