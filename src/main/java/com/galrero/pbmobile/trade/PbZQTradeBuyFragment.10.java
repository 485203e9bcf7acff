package com.galrero.pbmobile.trade;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.GestureDetector;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.galrero.commutils.platModule.PbModuleObject;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.hqunit.data.PbCodeInfo;
import com.galrero.hqunit.data.PbStockRecord;
import com.galrero.hqunit.data.PbTrendRecord;
import com.galrero.pbkit.PbKitMain;
import com.galrero.pbmobile.PbBaseFragment;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.PbAutoScaleTextView;
import com.galrero.pbmobile.customui.PbViewFlipper;
import com.galrero.pbmobile.customui.PbZqCCView;
import com.galrero.pbmobile.customui.PbZqFZView;
import com.galrero.pbmobile.customui.PbZqGdPopWindow;
import com.galrero.pbmobile.customui.PbZqKCView;
import com.galrero.pbmobile.customui.PbZqTrendFiveView;
import com.galrero.pbmobile.customui.keyboard.PbQQCodePriceKeyBoard;
import com.galrero.pbmobile.customui.render.trendview.IPTrendData;
import com.galrero.pbmobile.utils.PbAutoRefreshHqWithNetworkInter;
import com.galrero.uimanager.data.PbGdzhData;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.PbStockSearchDataItem;
import com.galrero.uimanager.data.PbTradeData;
import com.galrero.uimanager.data.PbUser;
import java.util.ArrayList;
import java.util.Timer;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

/**
 * 证券股票下单 具体买卖页面.
 */

public class PbZQTradeBuyFragment extends PbBaseFragment implements View.OnClickListener,
        RadioGroup.OnCheckedChangeListener, View.OnTouchListener, PbAutoRefreshHqWithNetworkInter {

    public int mOwner;  //本Fragment的所有者,区别不同功能的引用
    public int mReceiver;  //本Fragment的对应接收者
    public Button mBtnBuySell; //买入，卖出
    public boolean mIsBuyOrSellView = true;
    public char mMMLB;

    public PbModuleObject tradeModule;
    public int mViewSwitcherIndex = 0;
    public Timer hqRefreshTimer = null;

    public Dialog progressDialog;

    public PbViewFlipper viewFlipper;
    public int[] fieldPositions;

    public int currentViewIndex = 0;
    public boolean keyboardVisible = false;
    public GestureDetector gestureDetector;
    public PbAutoScaleTextView changeRateView;

    public PbAutoScaleTextView amountLabel2, scaleTextView;
    public TextView balanceText;
    public PbAutoScaleTextView highLabel;
    public TextView availableFundsText, closeLabel;
    public PbAutoScaleTextView estimateText;
    public EditText priceEdit, quantityInput;
    public View addPriceView, bottomView, addAmountView;
    public TextView downMinView;

    public Button cancelButton;
    public Button confirmButton;

    public LinearLayout containerLayout, contentLayout;
    public EditText etOrderPrice;      //委托价格
    public View addPriceXjView, mDeliveryRowView;
    public TextView downMinXjView;
    public TextView mTickSizeViewC;
    public TextView amountLabel, askPriceText;
    public TextView changeLabel;
    public TextView nameLabel;
    public TextView mMessageView;

    public RadioButton mRadioRzmr, mRadioRzmc, amountRadio, mRadioPtmc, mRadioRqmc, mRadioMqhk;
    public RadioGroup tradeTypeGroup, mRzRqBuyChoose, mRzRqSellChoose;
    public RadioButton buyRadio, sellRadio, kcRadio, indexRadio, buyRadio2;
    public TextView availableFundsView, availableFundsAmountView, availableLabel;
    public TextView buyPriceLabelView, accountLabel;    //买入价格的文字部分

    public ArrayList<Integer> mWTRequestCodeArray;
    public ArrayList<String> mTradeWTBHArray;

    public TextView fundLabel, limitDownText, availableFundsView2;    //总资产、可用资金的文字部分
    public TextView[] assetLabelViews, assetValueViews;
    public ArrayList<PbGdzhData> gdzhList;
    public int[] volumeSteps;
    public View mView, anchorView, priceRow;

    public RelativeLayout rootLayout, bottomLayout;
    public LinearLayout entrustLayout;
    public PbStockRecord currentStockRecord = null;
    public JSONObject holdStockData;
    public JSONObject accountInfoJson;
    public JSONObject holdStockCopy;
    public JSONArray jsonArrayCache;
    public ArrayList<PbTrendRecord> trendRecords;
    public PbZqTrendFiveView trendFiveView;
    public boolean autoRefreshEnabled = true;
    public TextView mContractNameView;
    public ImageView iconView;
    public ImageView arrowIcon;
    public View mViewX;
    public PbZqCCView ccView;
    public PbZqKCView kcView;
    public PbZqFZView fzView;
    public boolean pendingRefresh = false;
    public boolean fromDetailPage;
    public ArrayList<PbStockSearchDataItem> historyItems, mSearchCandidateItems, filteredSearchItems;
    public PbQQCodePriceKeyBoard priceKeyBoard2;

    public PbZqGdPopWindow mPopMenu;

    /**
     * Inflates the order page, finds and wires every control, and picks the initial lower view
     * from mViewSwitcherIndex.
     */
    @Override
    public View initView() {
        mView = mActivity.getLayoutInflater().inflate(R.layout.pb_jy_zq_buy_frag, null);
        accountLabel = mView.findViewById(R.id.tv_zq_chose_gudong);
        rootLayout = mView.findViewById(R.id.zq_zh_choose_lay);
        rootLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new popup is built on every click from the current account list. Choosing a
                // row selects that account and then closes the popup.
                setPopMenu(PbZQTradeBuyFragment.this, new PbZqGdPopWindow((getActivityForX(PbZQTradeBuyFragment.this)), accessGdzhList(PbZQTradeBuyFragment.this),getNameInputView(PbZQTradeBuyFragment.this),(parent, view, position, id) -> {
                    selectAccount(PbZQTradeBuyFragment.this,position);
                    if (getPopMenu(PbZQTradeBuyFragment.this) != null) {
                        getPopMenu(PbZQTradeBuyFragment.this).dismiss();
                    }
                }));

                getPopMenu(PbZQTradeBuyFragment.this).showAsDropDown((getNameInputView(PbZQTradeBuyFragment.this)), 0, 0);
            }
        });
        // 主控件
        containerLayout = mView.findViewById(R.id.llayout_zq_jy_stock_info);
        entrustLayout = mView.findViewById(R.id.llayout_zq_jy_order_serach_view_down);
        bottomLayout = mView.findViewById(R.id.llayout_zq_jy_order_view);
        cancelButton = mView.findViewById(R.id.zq_search_cancel);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Leaves the search panel mode and hides the digit keyboard if one exists.
                setPanelMode(PbZQTradeBuyFragment.this,false);
                if (getDigitKeyboard(PbZQTradeBuyFragment.this) != null) {
                    getDigitKeyboard(PbZQTradeBuyFragment.this).dismiss();
                }
            }
        });

        // Runs before initViews and before the stock name is loaded.
        setOrderMode(false);
        initViews();

        // 显示证券名称
        mContractNameView = mView.findViewById(R.id.zq_jy_tv_stock_name);
        arrowIcon = mView.findViewById(R.id.zq_jy_iv_hq_detail);
        arrowIcon.setOnClickListener(this);

        loadContractName();

        highLabel = mView.findViewById(R.id.zq_jy_tv_nowprice);
        nameLabel = mView.findViewById(R.id.zq_jy_tv_nowzd);

        changeLabel = mView.findViewById(R.id.zq_jy_tv_sellpricetext);
        changeRateView = mView.findViewById(R.id.zq_jy_tv_sellprice);
        // 买入
        buyPriceLabelView = mView.findViewById(R.id.zq_jy_tv_buypricetext);
        scaleTextView = mView.findViewById(R.id.zq_jy_tv_buyprice);
        // 涨停
        availableFundsText = mView.findViewById(R.id.zq_jy_tv_ztpricetext);
        amountLabel2 = mView.findViewById(R.id.zq_jy_tv_ztprice);
        // 跌停
        closeLabel = mView.findViewById(R.id.zq_jy_tv_dtpricetext);
        estimateText = mView.findViewById(R.id.zq_jy_tv_dtprice);
        anchorView = mView.findViewById(R.id.pb_jy_zq_price_type);
        anchorView.setOnClickListener(this);
        //购买价格上下
        mMessageView = mView.findViewById(R.id.tv_pb_jy_type_choose);
        mViewX = mView.findViewById(R.id.zq_reduceprice);
        mViewX.setOnClickListener(this);
        addPriceView = mView.findViewById(R.id.zq_addprice);
        addPriceView.setOnClickListener(this);
        //购买数量上下
        bottomView = mView.findViewById(R.id.zq_reduceamount);
        bottomView.setOnClickListener(this);
        addAmountView = mView.findViewById(R.id.zq_addamount);
        addAmountView.setOnClickListener(this);

        downMinView = mView.findViewById(R.id.zqdownmin);
        balanceText = mView.findViewById(R.id.zqupmin);
        availableFundsView = mView.findViewById(R.id.zqdownmin2);
        availableLabel = mView.findViewById(R.id.zqupmin2);

        priceEdit = mView.findViewById(R.id.pb_zq_price);
        quantityInput = mView.findViewById(R.id.pb_zq_amount);
        // The price watcher also receives the quantity field, so a price edit recalculates with
        // the current amount.
        priceEdit.addTextChangedListener(new ZQPriceTextWatcher(priceEdit, quantityInput));
        quantityInput.addTextChangedListener(new ZQAmountTextWatcher(quantityInput));

        /*无特殊功能需求的价格上下ui布局*/
        contentLayout = mView.findViewById(R.id.rlayout_order_xj);
        etOrderPrice = mView.findViewById(R.id.pb_zq_price_xj);

        mDeliveryRowView = mView.findViewById(R.id.zq_reduceprice_xj);
        mDeliveryRowView.setOnClickListener(this);
        addPriceXjView = mView.findViewById(R.id.zq_addprice_xj);
        addPriceXjView.setOnClickListener(this);
        downMinXjView = mView.findViewById(R.id.zqdownmin_xj);
        mTickSizeViewC = mView.findViewById(R.id.zqupmin_xj);

        priceRow = mView.findViewById(R.id.pb_jy_zq_price_type_xj);
        priceRow.setOnClickListener(this);
        updateDeliveryVisibility();

        amountLabel = mView.findViewById(R.id.jy_max_buy_amount);
        askPriceText = mView.findViewById(R.id.jy_max_sell_amount);

        mBtnBuySell = mView.findViewById(R.id.btn_jy_zq_buy_sell);
        mBtnBuySell.setOnClickListener(this);

        mRadioRzmr = mView.findViewById(R.id.pb_zq_rzrq_ptmr_radio);
        mRadioRzmc= mView.findViewById(R.id.pb_zq_rzrq_rzmr_radio);
        amountRadio= mView.findViewById(R.id.pb_zq_rzrq_mqhq_radio);
        mRadioPtmc = mView.findViewById(R.id.pb_zq_rzrq_ptmc_radio);
        mRadioRqmc = mView.findViewById(R.id.pb_zq_rzrq_rqmc_radio);
        mRadioMqhk = mView.findViewById(R.id.pb_zq_rzrq_mqhk_radio);

        // Needs mView to be assigned, since it looks up the margin choosers from it.
        initBuySellBtnView();

        confirmButton = mView.findViewById(R.id.btn_jy_zq_reset);
        confirmButton.setOnClickListener(this);

        tradeTypeGroup = mView.findViewById(R.id.pb_zq_xd_viewchoose);
        tradeTypeGroup.setOnCheckedChangeListener(this);

        buyRadio = mView.findViewById(R.id.pb_zq_wd_radio);
        sellRadio = mView.findViewById(R.id.pb_zq_cc_radio);
        kcRadio = mView.findViewById(R.id.pb_zq_kc_radio);
        indexRadio = mView.findViewById(R.id.pb_zq_zs_radio);
        buyRadio2 = mView.findViewById(R.id.pb_zq_zx_radio);


        viewFlipper = mView.findViewById(R.id.pb_zq_xd_flipper);
        // Touches on the flipper go to onTouch, which works together with the gestureDetector
        // created below.
        viewFlipper.setOnTouchListener(this);
        viewFlipper.setLongClickable(true);

        fundLabel = mView.findViewById(R.id.pb_jy_zq_zzc);
        limitDownText = mView.findViewById(R.id.pb_jy_zq_zzc_amount);
        availableFundsView2 = mView.findViewById(R.id.pb_jy_zq_ky);
        availableFundsAmountView = mView.findViewById(R.id.pb_jy_zq_ky_amount);

        assetLabelViews = new TextView[]{fundLabel, availableFundsView2};
        assetValueViews = new TextView[]{limitDownText, availableFundsAmountView};

        // Set before the default lower view is built, because those views are given
        // messageHandler.
        mBaseHandler = messageHandler;

        // 默认显示的View
        if (mViewSwitcherIndex == 0) {
            buyRadio.setChecked(true);
            if (trendFiveView == null)
                trendFiveView = new PbZqTrendFiveView(mActivity, messageHandler);
            currentViewIndex = 0;
            viewFlipper.addView(trendFiveView);
        } else {
            // 持仓
            sellRadio.setChecked(true);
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

    /**
     * Treats login type "5" (case-insensitive) as a margin account, and a null login type as not
     * one. There must be a current user, since it is dereferenced without a check.
     */
    public boolean isRZRQAccount(){
        PbUser user = PbJYDataManager.getInstance().getCurrentUser();
        if(user.getLoginType() != null && user.getLoginType().equalsIgnoreCase("5")){
            return true;
        }
        return false;
    }

    /**
     * Keeps the cursor at the end of the price field and recalculates the order figures only when
     * the price text actually changes.
     */
    public class ZQPriceTextWatcher implements TextWatcher {

        public EditText priceEdit, amountEdit;
        public String lastText;

        public ZQPriceTextWatcher(EditText e1, EditText e2) {
            this.priceEdit = e1;
            this.amountEdit = e2;
        }

        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            // Snapshot of the text before the edit. afterTextChanged compares against it to skip
            // refreshes when the text ends up the same.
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

            // Empty text or a missing stock record skips the refresh.
            if (length > 0 && getStockRecord5(PbZQTradeBuyFragment.this) != null) {
                // The comparison is case-insensitive and uses the trimmed current text against the
                // untrimmed snapshot.
                if (!priceEdit.getText().toString().trim().equalsIgnoreCase(lastText)) {
                    int amount = PbSTD.StringToInt(amountEdit.getText().toString().trim());
                    // 价格变了,刷新数据
                    onTradeInputChanged(PbZQTradeBuyFragment.this,amount);
                }
            }

        }
    }

    /**
     * Unlike the price watcher, this one refreshes on every non-empty edit without comparing with
     * the previous text, and it leaves the price field untouched.
     */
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

    public static EditText getOrderPriceEdit(PbZQTradeBuyFragment fragment) {
        return fragment.etOrderPrice;
    }

    /**
     * The null check allows this to run before initData has allocated volumeSteps. Both max-amount
     * labels fall back to the IDS_Null string.
     */
    private void resetMaxAmountViews(){
        if (volumeSteps != null) {
            volumeSteps[0] = 0;
            volumeSteps[1] = 0;
        }
        amountLabel.setText(getResources().getString(R.string.IDS_Null));
        askPriceText.setText(getResources().getString(R.string.IDS_Null));
    }

    public static PbZqFZView getFzView(PbZQTradeBuyFragment fragment) {
        return fragment.fzView;
    }

    public static PbQQCodePriceKeyBoard getPriceKeyBoard(PbZQTradeBuyFragment fragment) {
        return fragment.priceKeyBoard2;
    }

    private void loadSearchCodeData() {
        // Candidates come from the global search list for login type "0". The filtered list starts
        // empty, and history is loaded afterwards.
        mSearchCandidateItems = new ArrayList<PbStockSearchDataItem>();
        mSearchCandidateItems = PbGlobalData.getInstance().getSearchCodeArrayByLoginType("0");
        filteredSearchItems = new ArrayList<PbStockSearchDataItem>();
        loadSearchHistory();
    }

    /**
     * Keeps historyItems ending in a null entry. The first item is added together with a trailing
     * null, and later items are inserted just before that last slot, so [A, null] becomes [A, B,
     * null] after B is added.
     */
    public void addToHistory(PbStockSearchDataItem item) {
        if (historyItems == null) {
            historyItems = new ArrayList<PbStockSearchDataItem>();
        }
        boolean addItem = true;
        // Stops before the last index because that slot holds the trailing null. An item whose
        // code matches an existing one (case-insensitive) in the same market is not added again.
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
        // Saves on every call, including when the item was a duplicate and the list did not
        // change.
        saveSearchHistory();
    }

    public void dissmissProgress() {

        // 取消定时器
        if (hqRefreshTimer != null) {
            // A cancelled java.util.Timer cannot schedule new tasks, so a new Timer must be
            // created before the next refresh. The field still points at the cancelled one
            // afterwards.
            hqRefreshTimer.cancel();
        }

        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.cancel();
            progressDialog.dismiss();
            // Cleared so that a later call does not act on the dismissed dialog.
            progressDialog = null;
        }

    }

    @Override
    public void initData() {
        Bundle bundle = getArguments();
        int pageIndex = -1;
        if (bundle != null) {
            // Bundle.getShort returns 0 when the key is missing, so the MarketID != 0 check below
            // also rejects arguments without a market.
            Short nHangQingQuanShiID = bundle.getShort("STOCK_MARKET");
            String STOCK_CODE = bundle.getString("STOCK_CODE");
            PbCodeInfo codeInfo = new PbCodeInfo();
            codeInfo.MarketID = nHangQingQuanShiID;
            codeInfo.ContractID = STOCK_CODE;
            // Only a nonzero market with a nonempty code replaces the global current option and
            // marks the page as opened from a detail page.
            if (codeInfo.MarketID != 0 && STOCK_CODE != null && !STOCK_CODE.isEmpty()) {
                PbGlobalData.getInstance().setCurrentOption(codeInfo);
                fromDetailPage = true;
            }
            // Bundle.getInt yields 0 when "PageId" is absent. pageIndex stays -1 only when there
            // are no arguments at all.
            pageIndex = bundle.getInt("PageId");
        }
        if(isRZRQAccount()) {
            updateRzrqCheckedState(pageIndex);
        }
        initPageInfo();

        // 从模块管理器获取交易模块
        tradeModule = new PbModuleObject();
        PbKitMain.getInstance().queryModule("PbModuleTrade", 0, tradeModule);
        // These allocations happen before loadSelfStocks, getGdzhList and loadZjRecords run, and
        // before super.initData().
        fieldPositions = new int[20];
        mWTRequestCodeArray = new ArrayList<>();
        mTradeWTBHArray = new ArrayList<>();
        // Two slots, matching the two entries cleared in resetMaxAmountViews.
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
        mOwner = 802101;
        mReceiver = 802101;
        mPagerId = 802101;
    }

    public void initBuySellBtnView() {
        // The default order category is 'g' for margin accounts and '0' otherwise.
        mMMLB = isRZRQAccount() ? 'g' : '0';
        mIsBuyOrSellView = true;
        mRzRqBuyChoose = mView.findViewById(R.id.pb_zq_xd_rzrq_buy_viewchoose);
        mRzRqSellChoose = mView.findViewById(R.id.pb_zq_xd_rzrq_sell_viewchoose);
        // Only the margin buy chooser is shown and wired to onCheckedChanged. The sell chooser
        // starts hidden for every account type.
        if (isRZRQAccount()){
            mRzRqBuyChoose.setVisibility(View.VISIBLE);
            mRzRqSellChoose.setVisibility(View.GONE);
            mRzRqBuyChoose.setOnCheckedChangeListener(this);
        } else{
            mRzRqBuyChoose.setVisibility(View.GONE);
            mRzRqSellChoose.setVisibility(View.GONE);
        }
    }
    /**
     * Adapter that gives the trend view the current option, stock record and trend records. It
     * offers no multi-day data and no description, and isDrawDays is always false.
     */
    public IPTrendData getIPTrendData() {
        return new IPTrendData() {
            @Override
            public Activity getActivityContext() {
                return getParentActivity(PbZQTradeBuyFragment.this);
            }

            @Override
            public PbCodeInfo getCodeInfo() {
                return getCurrentOption2(PbZQTradeBuyFragment.this);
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

    /**
     * Maps the quote market and group offset of the loaded record to a trade market code. Returns
     * null when no stock record is loaded.
     */
    public String getTradeMarketCode() {
        if (currentStockRecord != null) {
            return PbTradeData.GetTradeMarketFromHQMarket(currentStockRecord.MarketID,
                    currentStockRecord.GroupOffset);
        }

        return null;
    }
}
