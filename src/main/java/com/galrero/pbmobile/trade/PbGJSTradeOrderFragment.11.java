package com.galrero.pbmobile.trade;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;
import com.galrero.commutils.fileutils.PbPreferenceEngine;
import com.galrero.commutils.platModule.PbModuleObject;
import com.galrero.hqunit.data.PbCodeInfo;
import com.galrero.hqunit.data.PbDealRecord;
import com.galrero.hqunit.data.PbNameTableItem;
import com.galrero.hqunit.data.PbStockRecord;
import com.galrero.hqunit.data.PbTrendRecord;
import com.galrero.pbkit.PbKitMain;
import com.galrero.pbkit.hq.PbHQDataManager;
import com.galrero.pbmobile.PbBaseFragment;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.PbAutoScaleTextView;
import com.galrero.pbmobile.customui.keyboard.PbStockDigitKeyBoard;
import com.galrero.pbmobile.customui.render.trendview.IPTrendData;
import com.galrero.pbmobile.register.PbRegisterManager;
import com.galrero.pbmobile.trade.adapter.PbFastSearchAdapter;
import com.galrero.pbmobile.trade.tradedetailpages.tradedetailviews.tradedetailviews.PbQhCCView;
import com.galrero.uimanager.data.PbCJListData;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.PbStockSearchDataItem;
import com.galrero.uimanager.data.PbTradeData;
import com.galrero.uimanager.data.PbTradeDataItem;
import com.galrero.uimanager.data.PbTradeLocalRecord;
import com.galrero.uimanager.data.tools.PbDataTools;
import com.galrero.uimanager.data.tools.PbViewTools;
import com.galrero.uimanager.uicontroll.PbUICommand;
import com.galrero.uimanager.uicontroll.PbUIManager;

import java.util.ArrayList;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

/**
 * 贵金属委托窗口
 */
public class PbGJSTradeOrderFragment extends PbBaseFragment implements View.OnClickListener, RadioGroup.OnCheckedChangeListener, AdapterView.OnItemClickListener, View.OnTouchListener {

    public RadioGroup arrowImage;
    public int accountIndex;
    public RadioButton buyRadio;
    public int branchIndex;
    public RadioButton sellRadio;
    public PbModuleObject moduleObject;
    public View contentView;//开买
    public View bottomBarView;//开卖
    public TextView buyOpenText;//开买文本
    public TextView hintTextG;//开卖文本
    public RadioGroup goldGroup;
    public int[] holdCounts;
    public RadioGroup expiryChooseGroup;
    public ArrayList<PbTrendRecord> trendRecords;
    public RadioButton buyRadio2;
    public ArrayList<PbDealRecord> dealRecords;
    public RadioButton radioOption2;
    // 成交回报
    public ArrayList<PbCJListData> cjListData;
    public RadioButton expiryDefaultRadio;
    public ImageView arrowImage2;
    public LinearLayout upLayout;
    public ArrayList<PbStockSearchDataItem> searchResults;
    public ViewFlipper viewFlipper;
    public ArrayList<PbStockSearchDataItem> searchItems;
    public ArrayList<PbCodeInfo> codeInfoList;
    public int selectedIndex;
    public PbQhCCView ccView;
    public int[] holdData;
    public ImageView fokIcon;
    public TextView bottomLabel;
    public JSONObject holdStockCopy;
    public PbAutoScaleTextView mPriceScaleText;
    public JSONObject dataSearchJson;
    public ImageView arrowImage3;
    public TextView buyPriceText;
    public View keyboardView;
    public TextView mTickSizeText;
    public JSONArray arrayParams;
    public TextView hintView;
    public JSONObject accountJson;
    public TextView buyButtonText;
    public TextView availableText;
    public TextView balanceText;
    public TextView availableText2;
    public TextView floatProfitView;
    public TextView holdValue2;
    public TextView availableText3;
    public TextView buyOpenCountView;
    public TextView availableAmountText;
    public TextView closeLabel2;
    public TextView[] labelViews;
    public TextView countValue1;
    public TextView[] valueViews;
    public PbTradeLocalRecord mTradeRecordKJFS;
    public PbTradeLocalRecord mTradeRecordQBPC;
    public PbTradeLocalRecord mTradeRecordZDWT;
    public PbTradeLocalRecord mTradeRecordZDWTPC;
    public PbTradeLocalRecord mTradeRecordZDWTPJ;
    public ArrayList<String> mTradeWTBHArray;
    public View mView;    // 整个fragment 所见到的view
    // 委托请求代码记录
    public ArrayList<Integer> mWTRequestCodeArray;
    public TextView buyCloseCountView;
    public TextView addCountText;
    public TextView addVolumeText;
    public View contentView2;
    public EditText priceEdit;
    public EditText quantityEdit;
    public PbStockDigitKeyBoard digitKeyBoard;
    public EditText editStopPrice;
    public EditText editAmount;
    public View buyPanel;
    public View addPriceView;
    public View addAmountView;
    public View holdPanel;
    public View bottomView;
    public boolean chaoYiEnabled = false;
    public PbCodeInfo currentCodeInfo = null;
    public PbStockRecord stockRecord = null;
    public int buyRequestCode = 201;//商品买卖类型
    public int defaultSellCheckId = 203;
    public float priceTick = 0.0001f;
    public int priceDecimals = 4;
    public int amountStep = 1;//步长
    public int chaoYiState = -1;//超一档状态
    public boolean autoRefresh = false;
    public int holdCount = 0;
    public int kmslTimeout = 15;

    /**
     * Adapter that lets the trend renderer read this fragment's state. Each getter reads the
     * fields at call time, so a contract or record change is picked up on the next draw.
     */
    public IPTrendData getIPTrendData() {
        return new IPTrendData() {
            @Override
            public Activity getActivityContext() {
                return PbGJSTradeOrderFragment.getHostActivity(PbGJSTradeOrderFragment.this);
            }

            @Override
            public ArrayList<ArrayList<PbTrendRecord>> getMultiTrendData() {
                // Only the single-contract trend is supplied; the multi-day list and the
                // description are always null.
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

    /**
     * Hides the keyboard only while the input method is active. HIDE_NOT_ALWAYS leaves a keyboard
     * that was forced open by the user on screen.
     */
    public void hideSoftInputMethod(EditText editText) {
        InputMethodManager imm = (InputMethodManager) mActivity.getSystemService(Activity.INPUT_METHOD_SERVICE);
        boolean isOpen = imm.isActive();
        if (isOpen) {
            imm.hideSoftInputFromWindow(editText.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    @Override
    public void initData() {
        // Without arguments, or with a zero market or a missing code, the current option is not
        // changed and buyRequestCode keeps its default of 201.
        Bundle bundle = getArguments();
        if (null != bundle) {
            PbCodeInfo codeInfo = new PbCodeInfo();
            codeInfo.MarketID = bundle.getShort("STOCK_MARKET");
            codeInfo.ContractID = bundle.getString("STOCK_CODE");
            // Bundle.getShort returns 0 when the key is absent, so a zero market is treated as "no
            // contract passed".
            if (codeInfo.MarketID != 0 && null != codeInfo.ContractID) {
                PbGlobalData.getInstance().setCurrentOption(codeInfo);
                boolean isBuy = bundle.getBoolean("mmlb", true);
                PbNameTableItem nameItem = PbHQDataManager.getInstance().getNameTableItem(codeInfo.MarketID, codeInfo.ContractID);
                if (null != nameItem) {
                    // The "mmlb" flag only selects 201 (buy) or 202 (sell) for Shanghai gold spot
                    // contracts; for other contracts it is ignored.
                    if (PbDataTools.isStockSHGoldXH(nameItem.MarketID, nameItem.GroupFlag)) {
                        buyRequestCode = isBuy ? 201 : 202;
                    }
                }
            }
        }
        holdCounts = new int[20];
        mWTRequestCodeArray = new ArrayList<Integer>();
        holdData = new int[4];
        dataSearchJson = new JSONObject();
        holdStockCopy = new JSONObject();
        accountJson = new JSONObject();
        arrayParams = new JSONArray();
        // Both indexes and mPagerId are given the same value.
        accountIndex = branchIndex = 802201;
        moduleObject = new PbModuleObject();
        PbKitMain.getInstance().queryModule("PbModuleTrade", 0, moduleObject);
        trendRecords = new ArrayList<PbTrendRecord>();
        dealRecords = new ArrayList<PbDealRecord>();
        mPagerId = 802201;
        // Local records are created only when absent, so a repeated initData keeps entries that
        // already exist.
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
        // Step used by the add and reduce quantity buttons, read from settings; it falls back to
        // 1.
        amountStep = PbPreferenceEngine.getInstance().getInt("MySettingConfig", "DefaultOrderCount_AddNum_GJS", 1);
        loadZjRecords();
        loadGoldTradeOptions();
        // The base initData runs last, after every field above has been set.
        super.initData();
    }

    @Override
    public View initView() {
        mView = mActivity.getLayoutInflater().inflate(R.layout.pb_jy_gjs_order_frag, null);
        //初始化控件
        bottomLabel = (TextView) mView.findViewById(R.id.gjs_jy_option_choose);
        bottomLabel.setOnClickListener(this);
        mPriceScaleText = (PbAutoScaleTextView) mView.findViewById(R.id.gjs_jy_tv_stock_name);
        arrowImage = (RadioGroup) mView.findViewById(R.id.pb_gjs_xd_viewchoose);
        arrowImage.setOnCheckedChangeListener(this);

        arrowImage2 = (ImageView) mView.findViewById(R.id.zq_jy_iv_hq_detail);
        arrowImage2.setOnClickListener(this);
        upLayout = (LinearLayout) mView.findViewById(R.id.qq_jy_up);

        searchResults = new ArrayList<PbStockSearchDataItem>();
        searchItems = new ArrayList<PbStockSearchDataItem>();

        // The quick-search list is narrowed to contracts the current trade account can trade. If
        // there is no trade data, or its tradable list is empty, searchItems stays empty.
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
                        // The match ignores case and needs both code and market. The break adds
                        // each quote item at most once.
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
        arrowImage3 = (ImageView) mView.findViewById(R.id.gjs_option_clear);
        arrowImage3.setOnClickListener(this);
        buyPanel = mView.findViewById(R.id.qq_reduceprice);
        buyPanel.setOnClickListener(this);
        addPriceView = mView.findViewById(R.id.qq_addprice);
        addPriceView.setOnClickListener(this);
        addAmountView = mView.findViewById(R.id.qq_addamount);
        addAmountView.setOnClickListener(this);
        holdPanel = mView.findViewById(R.id.qq_reduceamount);
        holdPanel.setOnClickListener(this);
        mTickSizeText = (TextView) mView.findViewById(R.id.zqdownmin);
        hintView = (TextView) mView.findViewById(R.id.zqupmin);
        buyPriceText = (TextView) mView.findViewById(R.id.tv_pb_jy_type_choose);
        priceEdit = (EditText) mView.findViewById(R.id.pb_qq_price);
        quantityEdit = (EditText) mView.findViewById(R.id.pb_qq_amount);
        buyButtonText = (TextView) mView.findViewById(R.id.pb_kbuy_tv);
        availableText = (TextView) mView.findViewById(R.id.pb_ksell_tv);
        availableText2 = (TextView) mView.findViewById(R.id.pb_kbuyp_tv);
        holdValue2 = (TextView) mView.findViewById(R.id.pb_ksellp_tv);
        buyOpenCountView = (TextView) mView.findViewById(R.id.qh_jy_max_buy_amount);
        closeLabel2 = (TextView) mView.findViewById(R.id.qh_jy_max_sell_amount);
        countValue1 = (TextView) mView.findViewById(R.id.qh_jy_max_buyping_amount);
        buyCloseCountView = (TextView) mView.findViewById(R.id.qh_jy_max_sellping_amount);

        editStopPrice = (EditText) mView.findViewById(R.id.pb_zy);
        editAmount = (EditText) mView.findViewById(R.id.pb_zs);

        contentView = mView.findViewById(R.id.order_buy_in_open);
        contentView.setOnClickListener(this);

        bottomBarView = mView.findViewById(R.id.order_sell_in_open);
        bottomBarView.setOnClickListener(this);
        buyOpenText = (TextView) mView.findViewById(R.id.tv_order_buy_open);
        hintTextG = (TextView) mView.findViewById(R.id.tv_order_sell_open);

        addCountText = (TextView) mView.findViewById(R.id.zqupmin2);
        addVolumeText = (TextView) mView.findViewById(R.id.zqdownmin2);

        keyboardView = mView.findViewById(R.id.jy_laybtn2);

        goldGroup = (RadioGroup) mView.findViewById(R.id.pb_gjs_xd_xh_viewchoose);
        goldGroup.setOnCheckedChangeListener(this);
        buyRadio2 = (RadioButton) mView.findViewById(R.id.pb_gjs_xhmr_radio);
        radioOption2 = (RadioButton) mView.findViewById(R.id.pb_gjs_xhmc_radio);
        expiryChooseGroup = (RadioGroup) mView.findViewById(R.id.pb_gjs_xd_yq_viewchoose);
        expiryChooseGroup.setOnCheckedChangeListener(this);
        expiryDefaultRadio = (RadioButton) mView.findViewById(R.id.pb_gjs_yqzd_radio);
        buyRadio = (RadioButton) mView.findViewById(R.id.pb_gjs_wd_radio);
        sellRadio = (RadioButton) mView.findViewById(R.id.pb_gjs_cc_radio);

        bottomView = mView.findViewById(R.id.pb_jy_qq_price_type);
        bottomView.setOnClickListener(this);
        fokIcon = (ImageView) mView.findViewById(R.id.pb_order_fok);

        contentView2 = mView.findViewById(R.id.pb_jy_qq_price_type);

        View chooseImageView = mView.findViewById(R.id.img_choose_option);
        chooseImageView.setVisibility(View.GONE);

        viewFlipper = (ViewFlipper) mView.findViewById(R.id.pb_qq_xd_flipper);
        viewFlipper.setOnTouchListener(this);
        viewFlipper.setLongClickable(true);
        // The position view is created once and reused when initView runs again.
        if (ccView == null) {
            ccView = new PbQhCCView(mActivity, messageHandler);
        }
        viewFlipper.addView(ccView);
        balanceText = (TextView) mView.findViewById(R.id.pb_jy_zq_zzc);
        floatProfitView = (TextView) mView.findViewById(R.id.pb_jy_zq_zzc_amount);
        availableText3 = (TextView) mView.findViewById(R.id.pb_jy_zq_ky);
        availableAmountText = (TextView) mView.findViewById(R.id.pb_jy_zq_ky_amount);
        // Parallel arrays: labelViews[i] is the caption for valueViews[i].
        labelViews = new TextView[]{balanceText, availableText3};
        valueViews = new TextView[]{floatProfitView, availableAmountText};

        // The handler must be assigned before the layout and keyboard setup below, which may post
        // through it.
        mBaseHandler = messageHandler;
        initLayout();
        initCodeKeyBoard();
        resetPriceTexts();
        updateHoldCountViews();
        setInitPriceAndVolume();
        // 超一档 is switched on only after the initial price and volume have been filled in.
        chaoYiEnabled = true;
        return mView;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // 200, 201 and 202 are the order modes. Only buy (201) and sell (202) toggle which order
        // button is enabled; 200 leaves both buttons as they were.
        if (checkedId == R.id.pb_gjs_xhzd_radio) {
            // 修改的金属购买方式
            buyRequestCode = 200;
        } else if (checkedId == R.id.pb_gjs_xhmr_radio) {
            // 修改的金属购买方式
            buyRequestCode = 201;
            contentView.setEnabled(true);
            bottomBarView.setEnabled(false);
        } else if (checkedId == R.id.pb_gjs_xhmc_radio) {
            // 修改的金属购买方式
            buyRequestCode = 202;
            contentView.setEnabled(false);
            bottomBarView.setEnabled(true);
        } else if (checkedId == R.id.pb_gjs_yqzd_radio) {
            // 203, 204 and 205 select the 递延 sub-mode. The hold-count labels depend on it and are
            // refreshed each time.
            defaultSellCheckId = 203;
            updateHoldCountViews();
        } else if (checkedId == R.id.pb_gjs_yqkc_radio) {
            defaultSellCheckId = 204;
            updateHoldCountViews();
        } else if (checkedId == R.id.pb_gjs_yqpc_radio) {
            defaultSellCheckId = 205;
            updateHoldCountViews();
        } else  if (checkedId == R.id.pb_gjs_wd_radio) {
            // Page indexes 0 to 4 follow the order of the view-choose radios.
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
            // With 超一档 off and no auto refresh, the step starts from the typed price. Otherwise it
            // starts from the quoted price for side '0'. If no quoted price can be obtained, a
            // toast is shown and the field is left unchanged.
            if (chaoYiState == -1 && !autoRefresh) {
                sPrice = priceEdit.getText().toString();
            } else {
                sPrice = getOrderPriceBySide('0', false);
                if (sPrice.isEmpty()) {
                    Toast.makeText(mActivity, "无法获取正确的价格", Toast.LENGTH_SHORT).show();
                    return;
                }
            }

            priceEdit.setText(PbViewTools.getPriceByStep(sPrice, priceTick, false, priceDecimals));
            // A manual step always leaves 超一档 mode, so the next step starts from the edited text.
            chaoYiState = -1;
            setChaoYiBtn(-1);
            updateOrderPriceBtn();
            resetPriceTexts();
            // The price changed, so the 100 request timer is restarted.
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
                // Raising the price starts from the quoted price for side '1', the opposite side
                // from the reduce button.
                sPrice = getOrderPriceBySide('1', true);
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

            String sQty = quantityEdit.getText().toString();
            // An empty quantity field is left as it is.
            if (sQty.length() > 0) {
                int qty = 0;
                // Integer.parseInt rejects decimal text, so the fallback truncates it. For
                // example, "2.7" becomes 2.
                try {
                    qty = Integer.parseInt(sQty);
                } catch (Exception ex) {
                    qty = (int) Double.parseDouble(sQty);
                }

                // A negative value is reset to 0 and not stepped.
                if (qty < 0) {
                    quantityEdit.setText("0");
                    return;
                }
                // The result is clamped at 0. For example, 3 with a step of 5 gives 0, not -2.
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

            String sQty = quantityEdit.getText().toString();
            if (sQty.length() > 0) {
                int qty = 0;
                try {
                    qty = Integer.parseInt(sQty);
                } catch (Exception ex) {
                    qty = (int) Double.parseDouble(sQty);
                }

                // Adding has no upper limit; it only adds amountStep. For example, 3 with a step
                // of 5 gives 8.
                qty = qty + amountStep;
                quantityEdit.setText(String.valueOf(qty));
            }

        } else if (id == R.id.order_buy_in_open) {//买入委托
            // 100 requests a buy order and 101 a sell order.
            requestWTClick(100);

        } else if (id == R.id.order_sell_in_open) {//卖出委托
            requestWTClick(101);

        } else if (id == R.id.zq_jy_iv_hq_detail) {//进入行情详情
            // 判断是否需要显示注册页面，若需要显示则返回
            if (PbRegisterManager.getInstance().needShowRegisterPage(801001)) {
                return;
            }

            if (null == currentCodeInfo) {
                return;
            }

            // Needs a non-empty contract code and a non-zero market before the name table is
            // looked up.
            if (null == currentCodeInfo.ContractID || null == currentCodeInfo || currentCodeInfo.ContractID.isEmpty() || currentCodeInfo.MarketID == 0) {
                return;
            }
            PbHQDataManager hqDM = PbHQDataManager.getInstance();
            PbNameTableItem item = hqDM.getNameTableItem(currentCodeInfo.MarketID, currentCodeInfo.ContractID);
            // Contracts missing from the name table are ignored without any message.
            if (null != item) {
                Intent intent = new Intent();
                // The quote page receives the market, code and group flag from the name-table
                // item, not from currentCodeInfo.
                intent.putExtra("market", item.MarketID);
                intent.putExtra("code", item.ContractID);
                intent.putExtra("groupflag", item.GroupFlag);
                intent.putExtra("hideflag", "1");
                intent.putExtra("langflag", "1");

                PbUICommand cmd = new PbUICommand(801001, mActivity, intent, false);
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
        // Any progress dialog is dismissed before the base class tears down.
        dissmissProgress();
        super.onDestroy();
    }

    @Override
    public void onHQDataAllReturn(int requestID, int time, int total, int offset, final int fixed, int ret, long ID, int marketID,
                                  int requestType, JSONObject obj) {
        if (messageHandler != null) {
            messageHandler.post(new Runnable() {
                public void run() {
                }
            });
        }

    }

    @Override
    public void onHQDataPush(int time, int total, int offset, final int fixed, JSONObject obj) {
        if (messageHandler != null) {
            messageHandler.post(new Runnable() {
                public void run() {
                }
            });
        }
    }

    @Override
    public void onHQDetailDataResult(ArrayList<PbCodeInfo> listHQ, final int errorno) {
        if (messageHandler != null) {
            messageHandler.post(new Runnable() {
                public void run() {
                }
            });
        }
    }

}
