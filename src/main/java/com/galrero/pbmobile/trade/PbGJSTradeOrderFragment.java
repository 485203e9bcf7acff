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
import com.galrero.uimanager.data.PbCJListData;
import com.galrero.uimanager.data.PbStockSearchDataItem;
import com.galrero.uimanager.data.PbTradeLocalRecord;
import com.galrero.uimanager.data.PbTradeZJRecord;

import java.util.ArrayList;
import java.util.Timer;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

//贵金属委托Fragment
public class PbGJSTradeOrderFragment extends PbBaseFragment implements View.OnClickListener,RadioGroup.OnCheckedChangeListener,AdapterView.OnItemClickListener,View.OnTouchListener{

    /**
     * One instance is the click, radio-check, list-item and touch listener for its views, so each
     * handler gets events from several sources. ALL_IN_CC equals BUY_IN_CC | SELL_IN_CC (1 | 2 =
     * 3).
     */
    public static final int ALL_IN_CC = 3;
    public static final int BUY_IN_CC = 1;
    public static final int Btn_WT_BuyOpen = 100;
    public static final int Btn_WT_SellOpen = 101;
    /**
     * The XH check ids take 200 to 202 and the YQ check ids take 203 to 205, so the two sets never
     * overlap.
     */
    public static final int Check_XHBuy = 201;
    public static final int Check_XHSell = 202;
    public static final int Check_XHZd = 200;
    public static final int Check_YQKC = 204;
    public static final int Check_YQPC = 205;
    public static final int Check_YQZD = 203;
    /**
     * All three are 0, so a comparison cannot tell them apart, and they cannot sit together as
     * case labels in one switch.
     */
    public static final int KP_KC = 0;
    public static final int KP_PC = 0;
    public static final int KP_PJ = 0;
    public static final int NO_IN_CC = 0;
    public static final int PC_BUY = 1;
    public static final int PC_SELL = 2;
    public static final int PC_SUOCANG = 3;
    public static final int PC_WUCANGWEI = 0;
    public static final int PRICE_MODE_DSJ = 0;
    public static final int PRICE_MODE_GDJ = 2;
    public static final int PRICE_MODE_ZXJ = 1;
    public static final int SEARCH_POP_SCREEN_ITEM_COUNT = 5;
    public static final int SELL_IN_CC = 2;
    public static final String TAG = "PbGJSTradeOrderFragment";
    public static final int TodayPast_IN_CC = 12;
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

    public RadioGroup goldGroup;
    public int accountIndex;
    public RadioButton buyRadio;
    public int branchIndex;
    public RadioButton sellRadio;
    public PbModuleObject m_head;
    public View buyPanel;
    public View holdPanel;
    public TextView hintText;
    public TextView hintView;
    public RadioGroup expiryChooseGroup;
    public int[] viewIds;
    public RadioGroup orderTypeGroup;
    public ArrayList<PbTrendRecord> trendRecords;
    public RadioButton buyRadio2;
    public ArrayList<PbDealRecord> dealRecords;
    public RadioButton radioOption2;
    public ArrayList<PbCJListData> mCjListData;
    public RadioButton expiryDefaultRadio;
    public ImageView fokIcon;
    public PbAlertDialog alertDialog;
    public LinearLayout bottomBarView;
    public ArrayList<PbStockSearchDataItem> searchResults;
    public ViewFlipper mVFAllView;
    public ArrayList<PbStockSearchDataItem> mSearchItems;
    public ArrayList<PbCodeInfo> mCodeInfoArray;
    public PbQqSJPopWindow makePopWindow;
    public int mSelectItem;
    public PbGoldHYPopWindow popHY;
    public PbCodeInfo mCurCodeInfo;
    public PbQhCCView ccView;
    public PbQhMxView mxView;
    public PbGjsKCView kcView;
    public PbGJSTrendFiveView trendFiveView;
    public PbFFTrendFrameForTrade trendFrame;
    public int[] selectedIndexes;
    public PbGjsSelfView selfView;
    public ImageView switchImage;
    public TextView codeNameText;
    public JSONObject mCCData;
    public PbAutoScaleTextView mPriceScaleText;
    public JSONObject mWTData;
    public ImageView codeArrowImage;
    public JSONObject mCJData;
    public TextView availableText;
    public JSONObject mZJData;
    public View searchAnchorView;
    public TextView balanceText;
    public JSONArray mCCArray;
    public TextView floatProfitView;
    public JSONObject mUserData;
    public TextView buyOpenCountView;
    public ArrayList<PbTradeZJRecord> zjRecords;
    public TextView buyCloseCountView;
    public TextView availableText2;
    public TextView dieTingText;
    public TextView holdValueText;
    public TextView zuLiText;
    public TextView profitValueText;
    public TextView zhangTingText;
    public TextView availableAmountText;
    public TextView zhiChengText;
    public TextView[] valueViews;
    public TextView rjText;
    public TextView[] labelViews;
    public Dialog mProgressDialog;
    public PbTradeLocalRecord mTradeRecordKJFS;
    public PbTradeLocalRecord mTradeRecordQBPC;
    public PbTradeLocalRecord mTradeRecordZDWT;
    public PbTradeLocalRecord mTradeRecordZDWTPC;
    public PbTradeLocalRecord mTradeRecordZDWTPJ;
    public ArrayList<String> mTradeWTBHArray;
    public View mView;
    public ArrayList<Integer> mWTRequestCodeArray;
    public TextView cjText;
    public double lastPrice;//上一笔价格
    public TextView buyPriceText;
    public String codeText;
    public TextView bottomLabel;
    public PbAlertDialog alertDialog2;
    public View zmkeyboardBottomLayout;
    public PbQHOrderCountKeyBoard mCountKeyBoard;
    public EditText editPrice;
    public PbQQCodePriceKeyBoard mPriceKeyBoard;
    public EditText editAmount;
    public PbStockDigitKeyBoard mDigitKeyBoard;//数字键盘
    public EditText editStopPrice;
    public PbStockZMKeyBoard mZMKeyBoard;//字母键盘
    public EditText editCode;
    public char keyChar;
    public View addPriceView;
    public char keyCharB;
    public View addAmountView;
    public View subPriceView;
    public String mQCode;
    public View subAmountView;
    public View orderPanel;
    public int currentPage = 1;
    public boolean autoRefresh = false;
    public PbCodeInfo mCodeInfo = null;
    public PbStockRecord mStockRecord = null;
    public boolean mbFok = false;//fok标志位
    public boolean mbFak = false;
    public int mRetryCount = 0;
    /**
     * Starts at the value of Check_XHBuy, and yqCheckId starts at the value of Check_YQZD. Both
     * are literals, so they will not follow a change to those constants.
     */
    public int xhCheckId = 201;
    public int yqCheckId = 203;
    /**
     * Keep this in step with priceDecimals: 4 decimals gives a step of 10^-4 = 0.0001. A float
     * cannot hold 0.0001 exactly, so repeated adds can drift in the last digits.
     */
    public float priceTick = 0.0001f;
    public int priceDecimals = 4;
    public int amountStep = 1;
    /**
     * Starts at -1, below any valid list index, as lastSelectedIndex does.
     */
    public int holdIndex = -1;
    /**
     * The literal 2 equals PRICE_MODE_GDJ, but it will not follow a change to that constant.
     */
    public int priceMode = 2;
    public int mViewSwitcherIndex = 1;
    public boolean priceSelected = false;
    public Timer kmslTimer = null;
    public Timer countdownTimer = null;
    public Timer loadingTimer = null;
    public int refreshCount = 0;
    public Timer refreshTimer = null;
    public long lastRefreshTime = 0L;
    public int mTickIndex = 0;
    public int mTickCount = 25;
    /**
     * Worked out once at construction as 25 - 5 = 20. It does not follow later changes to
     * mTickCount.
     */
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
}
