package com.galrero.pbmobile.trade;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.ViewFlipper;
import com.galrero.commutils.fileutils.PbPreferenceEngine;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.hqunit.data.PbCodeInfo;
import com.galrero.hqunit.data.PbNameTableItem;
import com.galrero.hqunit.data.PbStockRecord;
import com.galrero.pbkit.hq.PbHQDataManager;
import com.galrero.pbmobile.PbBaseFragment;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.PbAlertDialog;
import com.galrero.pbmobile.customui.PbGJSTrendFiveView;
import com.galrero.pbmobile.customui.PbGjsKCView;
import com.galrero.pbmobile.customui.PbGjsSelfView;
import com.galrero.pbmobile.customui.render.trendview.PbFFTrendFrameForTrade;
import com.galrero.pbmobile.trade.tradedetailpages.tradedetailviews.tradedetailviews.PbQhCCView;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.PbTradeData;
import com.galrero.uimanager.data.PbTradeLocalRecord;
import com.galrero.uimanager.data.PbTradeZJRecord;
import com.galrero.uimanager.data.tools.PbDataTools;
import com.galrero.uimanager.data.tools.PbViewTools;

import java.util.ArrayList;
import java.util.Timer;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

public class PbGJSTradeOrderFragment extends PbBaseFragment implements View.OnClickListener, RadioGroup.OnCheckedChangeListener, AdapterView.OnItemClickListener, View.OnTouchListener {

    public int accountIndex;
    public int branchIndex;
    public View bottomBarView;
    public View contentView;
    public RadioGroup goldGroup;
    public int[] holdCounts;
    public RadioGroup expiryChooseGroup;
    public RadioButton buyRadio2;
    public RadioButton radioOption2;
    public RadioButton expiryDefaultRadio;
    public PbAlertDialog alertDialog;
    public ViewFlipper viewFlipper;
    public PbCodeInfo codeInfo;
    public PbQhCCView ccView;
    public PbGjsKCView kcView;
    public PbGJSTrendFiveView trendFiveView;
    public PbFFTrendFrameForTrade trendFrame;
    public int[] extraValues;
    public PbGjsSelfView selfView;
    public JSONObject dataSearchJson;
    public TextView buyPriceText;
    public View operateView;
    public TextView mTickSizeText;
    public JSONObject accountJson;
    public TextView buyButtonText;
    public ArrayList<PbTradeZJRecord> zjRecords;
    public TextView availableText;
    public TextView addVolumeText;
    public TextView floatProfitView;
    public TextView availableAmountText;
    public TextView[] labelViews;
    public TextView addCountText;
    public TextView[] valueViews;
    public Dialog loadingDialog;
    public View mView;
    public TextView operateText;
    public double lastPrice;
    public TextView sellPriceText;
    public String selectedCode;
    public TextView priceHintText;
    public PbAlertDialog alertDialog2;
    public EditText quantityEdit;
    public char keyCharB;
    public String codeText;
    public boolean isSubmitting = false;
    public PbCodeInfo currentCodeInfo = null;
    public PbStockRecord stockRecord = null;
    public int orderType = 0;
    public int buyRequestCode = 201;
    public int defaultSellCheckId = 203;
    public int mViewSwitcherIndex = 1;
    public boolean chaoYiEnabled = false;
    public Timer refreshTimer = null;
    public int holdCount = 0;
    public int refreshPeriod = 15;
    public int currentStep = 1;
    public boolean autoRefresh2 = true;

    /**
     * Switches the lower panel by index 0 to 4. Each case acts only when the index differs from
     * mViewSwitcherIndex, so asking for the current index does nothing, even with forceUpdate.
     * Since mViewSwitcherIndex starts at 1, a first call with 1 neither creates ccView nor
     * requests positions. Views are built on first use and reused afterwards. With forceUpdate
     * false the data is refreshed and the index recorded, but the flipper is not switched.
     */
    private void onChangeView(int index, boolean forceUpdate) {
        switch (index) {
            case 0:
                if (mViewSwitcherIndex != index) {
                    mViewSwitcherIndex = index;
                    if (trendFiveView == null) {
                        trendFiveView = new PbGJSTrendFiveView(mActivity, messageHandler);
                    }

                    View view = mView.findViewById(R.id.pb_hq_detail_qhxh_news_framelayout);
                    view.getLayoutParams();
                    // The height is converted from pixels to dip. If the frame is 200dip or
                    // taller, the five-level view is capped at 200dip back in pixels. Example: at
                    // density 3, a 900px frame is 300dip and the view gets 600px. A frame not yet
                    // laid out reports 0, so no cap is applied.
                    int oldHeight = view.getHeight();
                    int showHeight = PbViewTools.px2dip(mActivity, oldHeight);
                    if (showHeight >= 200){
                        showHeight =PbViewTools.dip2px(mActivity, 200);
                        // Makes the flipper measure hidden children as well, so the capped height
                        // counts while the view is not shown.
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
                    // The trend query is sent on every switch to this index, after the frame has
                    // been refreshed with current data.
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

    /**
     * These static helpers each forward to one field or method of the given fragment without
     * checks, so a null fragment throws NullPointerException.
     */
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

    // Shows the buy/sell group for SH gold spot contracts, the open-position group otherwise
    private void updateOrderModeViews(PbStockRecord record) {
        // A null record leaves both groups as they are.
        if (record != null) {
            if (PbDataTools.isStockSHGoldXH(record.MarketID, record.GroupFlag)) {
                goldGroup.setVisibility(View.VISIBLE);
                expiryChooseGroup.setVisibility(View.GONE);
                updateBuySellButtons();
            } else {
                goldGroup.setVisibility(View.GONE);
                expiryChooseGroup.setVisibility(View.VISIBLE);
                bottomBarView.setEnabled(true);
                contentView.setEnabled(true);
                buyButtonText.setText(getActivity().getResources().getString(R.string.IDS_GJS_BuyOpen));
                availableText.setText(getActivity().getResources().getString(R.string.IDS_GJS_SellOpen));
                // Every non-gold-spot record resets the sell check id to 203 and re-checks the
                // default expiry, discarding an earlier choice.
                defaultSellCheckId = 203;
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
     * For 201 the first radio is checked with the bottom bar enabled and the content disabled; 202
     * does the reverse. Any other code leaves radios and enabled states untouched and only resets
     * the labels.
     */
    private void updateBuySellButtons() {
        if (buyRequestCode == 201) {
            buyRadio2.setChecked(true);
            bottomBarView.setEnabled(true);
            contentView.setEnabled(false);
        } else if (buyRequestCode == 202) {
            radioOption2.setChecked(true);
            bottomBarView.setEnabled(false);
            contentView.setEnabled(true);
        }
        buyButtonText.setText(getActivity().getResources().getString(R.string.IDS_GJS_Buy));
        availableText.setText(getActivity().getResources().getString(R.string.IDS_GJS_Sell));
    }

    public static View.OnClickListener getRowClickListener(PbGJSTradeOrderFragment pbGJSTradeOrderFragment) {
        return pbGJSTradeOrderFragment.priceKeyListener;
    }

    private void updateZjRecords() {
        // Runs only while isSubmitting is true and an account reply is held.
        if (accountJson == null || !isSubmitting) {
            return;
        }

        // A non-array "data" value throws ClassCastException. A missing one shows dashes in both
        // amount fields.
        ArrayList itemInfos = (JSONArray) accountJson.get("data");
        if (itemInfos == null) {
            availableAmountText.setText("--");
            floatProfitView.setText("--");
            return;
        }

        int dataCnt = itemInfos.size();
        // Every row rewrites all labels and values, so with several rows only the last row stays
        // on screen. labelViews and valueViews need at least zjRecords.size() entries. Each
        // mStepVaules needs two entries, a field and its backup.
        for (int j = 0; j < dataCnt; j++) {
            JSONObject JSONObject = (JSONObject) itemInfos.get(j);
            for (int i = 0; i < zjRecords.size(); i++) {
                PbTradeZJRecord recordItem = zjRecords.get(i);
                labelViews[i].setText(recordItem.mTitle + ":");
                int[] vStepValues = recordItem.mStepVaules;
                String sResult = PbTradeData.GetFieldValueStringWithBackup(vStepValues[0], vStepValues[1], JSONObject);
                // A null or empty field value is shown as "--".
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
        // Both the account reply and the position reply are needed; otherwise the profit text
        // keeps its old value.
        if (accountJson == null || dataSearchJson == null) {
            return;
        }

        double floatProfit = 0.0;
        double profit2 = 0.0;

        ArrayList itemInfos = (JSONArray) accountJson.get("data");

        if (itemInfos != null) {
            // Only the first account row is read, so an empty "data" array throws
            // IndexOutOfBoundsException.
            JSONObject itemInfo = (JSONObject) itemInfos.get(0);
            String sResult = itemInfo.getAsString("98");
            double d93 = PbSTD.StringToValue(itemInfo.getAsString("93"));
            double d94 = PbSTD.StringToValue(itemInfo.getAsString("94"));
            double d152 = PbSTD.StringToValue(itemInfo.getAsString("152"));

            // When field "98" is missing or empty, the base amount is the sum of fields "93", "94"
            // and "152". Otherwise field "98" is used alone.
            if (sResult == null || sResult.isEmpty()) {
                profit2 = d93 + d94 + d152;
            } else {
                profit2 = PbSTD.StringToDouble(sResult);
            }
        }
        detailHoldListJustMSSL();
        itemInfos = (JSONArray) dataSearchJson.get("data");
        if (itemInfos != null) {
            // The loop walks a shallow copy of the list. The row objects themselves are shared
            // with dataSearchJson.
            ArrayList tempData = (JSONArray) itemInfos.clone();
                for (int i = 0; i < tempData.size(); i++) {
                    JSONObject ItemInfo = (JSONObject) tempData.get(i);
                    String stockCode = ItemInfo.getAsString("63");
                    String marketCode = ItemInfo.getAsString("54");
                    double profit = 0;

                    boolean isSale = (PbSTD.StringToValue(ItemInfo.getAsString("112")) == 0) ? true : false;

                    // A fresh quote record is made per row and filled only when the name table
                    // knows the contract. Rows without a name-table entry add nothing to the
                    // total.
                    PbStockRecord stockRecord11 = new PbStockRecord();
                    PbNameTableItem itemData = PbTradeData.GetNameTableItemFromTradeMarketAndCode(marketCode, stockCode);
                    if (itemData != null) {
                        PbHQDataManager.getInstance().getHQData(stockRecord11,
                                itemData.MarketID, itemData.ContractID, itemData.GroupFlag);
                    }

                    int shouquan = 0;
                    // shouquan is 0 for markets without PingJin support. Otherwise it comes from
                    // field "742", or is 1 when that field is absent.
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

                        int iPosition = (int)PbSTD.StringToValue(qiquanchicang);
                        int iUnit = (int) PbSTD.StringToValue(ItemInfo.getAsString("244"));
                        // The latest price is taken from field number 5 of the quote record.
                        double dPreNewPrice = PbViewTools.getPriceByFieldNo(5,stockRecord11);

                        // Sign depends on field "112": when it is 0 the latest price minus field
                        // "136" is used, otherwise the reverse. Example: latest 400.0, field 136
                        // 398.5, unit 1000, position 2 gives 3000 in the first case and -3000 in
                        // the second. Unit and position are truncated to int first.
                        if (isSale) {
                            profit = (dPreNewPrice - dPrice) * iUnit * iPosition;
                        } else {
                            profit = iPosition * ((dPrice - dPreNewPrice) * iUnit);
                        }

                        floatProfit += profit;
                    }
                }
                // The shown value is the account base plus the summed position profit, with two
                // decimals. When dataSearchJson has no "data", the text is left unchanged.
                floatProfitView.setText(String.format("%.2f", (profit2 + floatProfit)));
        }
    }

    /**
     * Handles a cancel click on row position of the cancellable order list. The online timer is
     * reset before any check. A missing list, an out-of-range position or a null row returns
     * without a dialog.
     */
    private void proc_MSG_ADAPTER_KC_CD_CLICK(int position) {
        PbJYDataManager.getInstance().resetOnlineTime();
        PbTradeLocalRecord itemRecord = new PbTradeLocalRecord();
        ArrayList itemInfos = PbJYDataManager.getInstance().getCurrentTradeData().GetDRWT_CD();
        if (itemInfos == null)
            return;
        int dataSize = itemInfos.size();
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
        // A missing field counts as 0. The quantity shown is field "130" minus field "113"; for
        // example 10 and 3 give "7".
        int iWTNum = (tmpStr != null ? (int) PbSTD.StringToValue(tmpStr) : 0);
        String tmpStr2 = JSONObject.getAsString("113");
        int iWTed = (tmpStr2 != null ? (int) PbSTD.StringToValue(tmpStr2) : 0);
        itemRecord.mWTSL = String.valueOf(iWTNum - iWTed);
        String prePW = JSONObject.getAsString("44");

        // When no holder account is set, it is looked up from the market code.
        if (itemRecord.mGDZH == null) {
            itemRecord.mGDZH = PbJYDataManager.getInstance().getCurrentTradeData().GetGDZHFromMarket(itemRecord.mMarketCode, "");
        }
                /*
                 * 消息框提示撤单
                 */
        if (alertDialog != null) {
            // One dialog is reused. An open one is dismissed, and in every case it is cleared
            // before being refilled.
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
        // cancel request is sent at once. The returned request id goes into holdCounts[12], so
        // holdCounts needs at least 13 entries.
        if(!confirm_XDCDFS){
            /*
             * 撤单请求
             */

            this.holdCounts[12] = PbJYDataManager.getInstance().Request_WTCD(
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
            showProgress();
        }else{

            // Entries alternate label and value, six pairs in total.
            ArrayList<String> itemInfos1 = new ArrayList<String>();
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

            // The dialog cannot be cancelled by back or outside touch, so only the two buttons
            // close it. Both reset the self-defined text.
            alertDialog
                    .setTitle("\u64a4\u5355\u786e\u8ba4")
                    .setCancelable(false)
                    .setCanceledOnTouchOutside(false)
                    .setSelfDefinedTenTxt(itemInfos1)
                    .setPositiveButton("\u786e\u8ba4", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            getHoldCounts(PbGJSTradeOrderFragment.this)[12] = PbJYDataManager.getInstance().Request_WTCD(-1 ,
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
}
