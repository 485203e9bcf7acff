package com.galrero.pbmobile.trade;

import android.app.Activity;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import com.galrero.commutils.fileutils.PbLog;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.hqunit.data.PbCodeInfo;
import com.galrero.hqunit.data.PbDealRecord;
import com.galrero.hqunit.data.PbGroupInfoRecord;
import com.galrero.hqunit.data.PbMarketInfoRecord;
import com.galrero.hqunit.data.PbNameTableItem;
import com.galrero.hqunit.data.PbStockRecord;
import com.galrero.hqunit.data.PbTrendRecord;
import com.galrero.pbkit.hq.PbHQDataManager;
import com.galrero.pbmobile.PbBaseFragment;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.PbAlertDialog;
import com.galrero.pbmobile.customui.PbGjsKCView;
import com.galrero.pbmobile.customui.keyboard.PbQHOrderCountKeyBoard;
import com.galrero.pbmobile.customui.keyboard.PbQQCodePriceKeyBoard;
import com.galrero.pbmobile.customui.keyboard.PbStockDigitKeyBoard;
import com.galrero.pbmobile.customui.keyboard.PbStockZMKeyBoard;
import com.galrero.pbmobile.customui.render.trendview.PbFFTrendFrameForTrade;
import com.galrero.pbmobile.trade.tradedetailpages.tradedetailviews.tradedetailviews.PbQhCCView;
import com.galrero.pbmobile.trade.tradedetailpages.tradedetailviews.tradedetailviews.PbQhMxView;
import com.galrero.uimanager.data.PbCJListData;
import com.galrero.uimanager.data.PbTradeData;
import com.galrero.uimanager.data.PbTradeZJRecord;
import com.galrero.uimanager.data.tools.PbDataTools;
import com.galrero.uimanager.data.tools.PbViewTools;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

public class PbGJSTradeOrderFragment extends PbBaseFragment  implements View.OnClickListener, RadioGroup.OnCheckedChangeListener, AdapterView.OnItemClickListener, View.OnTouchListener {

    public int[] holdCounts;
    public ArrayList<PbTrendRecord> trendRecords;
    public ArrayList<PbDealRecord> dealRecords;
    public ArrayList<PbCJListData> cjListData;
    public RadioButton expiryDefaultRadio;
    public ArrayList<PbCodeInfo> codeInfoList;
    public int selectedIndex;
    public PbCodeInfo selectedCodeInfo;
    public PbQhCCView ccView;
    public PbQhMxView mxView;
    public PbGjsKCView kcView;
    public PbFFTrendFrameForTrade trendFrame;
    public ImageView fokIcon;
    public TextView titleView;
    public JSONObject holdStockCopy;
    public JSONObject dataSearchJson;
    public ImageView arrowImage;
    public JSONObject configJson;
    public TextView balanceText;
    public JSONObject accountInfo;
    public View keyboardView;
    public TextView availableAmountText;
    public JSONArray arrayParams;
    public TextView buyPriceText;
    public JSONObject accountJson;
    public TextView buyButtonText;
    public ArrayList<PbTradeZJRecord> zjRecords;
    public TextView availableText;
    public TextView floatProfitView;
    public TextView availableText2;
    public TextView closeLabel;
    public TextView holdValue2;
    public TextView buyButton;
    public TextView buyOpenCountView;
    public TextView closeButton;
    public TextView closeLabel2;
    public TextView[] valueViews;
    public TextView countValue1;
    public TextView[] labelViews;
    public View mView;
    public TextView buyCloseCountView;
    public double lastPrice;
    public String selectedCode;
    public PbAlertDialog alertDialog2;
    public EditText priceEdit;
    public PbQQCodePriceKeyBoard priceKeyBoard;
    public EditText quantityEdit;
    public PbStockDigitKeyBoard digitKeyBoard;
    public PbStockZMKeyBoard zmKeyBoard;
    public int currentPage = 1;
    // 证券代码
    public PbCodeInfo currentCodeInfo = null;
    public PbStockRecord stockRecord = null;
    /**
     * Selects which branch of updateHoldCountViews sets the hold labels. Only 203, 204 and 205 are
     * handled there.
     */
    public int defaultSellCheckId = 203;
    public Timer kmslTimer = null;
    /**
     * In mode 203, values 0 to 3 pick the hold-count layout. Other values change nothing.
     */
    public int kmslCount = 0;
    public Timer refreshTimer = null;
    public long holdIntervalMs = 0L;
    public int mTickCount = 25;
    /**
     * Works out to 20, five below the starting tick count of 25.
     */
    public int kmslRetryLimit = 25 - 5;
    /**
     * -1 lies outside the 0 to 2 range checked when the price keyboard opens, so no price type is
     * applied.
     */
    public int chaoYiState = -1;
    public boolean autoRefresh = false;
    public int lotStep = 1;
    public int minLot = 1;
    public int holdCount = 0;
    public int kmslRetryCount = 0;
    public int kmslTimeout = 15;

    private void loadStockRecord(PbCodeInfo codeInfo) {
        if (codeInfo == null) {
            return;
        }

        PbStockRecord record = new PbStockRecord();
        // When the quote cache already has the contract, the method returns here, and stockRecord
        // is left as it was before the call.
        if (PbHQDataManager.getInstance().getHQData(record, codeInfo.MarketID, codeInfo.ContractID, -1)) {
            return;
        }

        // Not in the quote cache: fill the record from the market's name table
        ArrayList<PbNameTableItem> arrayList = PbHQDataManager.getInstance().getNameTableArray(codeInfo.MarketID);
        if (arrayList != null) {
            PbNameTableItem nameTableItem;
            int i = 0, size = arrayList.size();
            for (; i < size; i++) {
                nameTableItem = arrayList.get(i);
                if (nameTableItem != null) {
                    // Matches on market id and a case-insensitive contract id. The first matching
                    // row wins.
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
        // stockRecord is a field and is not reset above. When no name-table row matches, a record
        // set by an earlier call stays in place, and the lookups below run against it.
        if (stockRecord == null) {
            return;
        }

        PbGroupInfoRecord marketInfoRecord = PbHQDataManager.getInstance().searchMarketGroupInfo(stockRecord.MarketID, stockRecord.ContractID);
        PbMarketInfoRecord marketRecord = PbHQDataManager.getInstance().getMarketInfoByMarket(stockRecord.MarketID);
        if (marketRecord != null) {
            stockRecord.MarketCode = marketRecord.Code;
        }
        if (marketInfoRecord != null) {
            stockRecord.TradeFields = marketInfoRecord.TradeFields;
            // Start and End are copied four elements each from the group record.
            PbSTD.memcpy(stockRecord.Start, marketInfoRecord.Start, 4);
            PbSTD.memcpy(stockRecord.End, marketInfoRecord.End, 4);
            // The group info flag replaces the GroupFlag copied from the name table a few lines
            // earlier.
            stockRecord.GroupFlag = marketInfoRecord.Flag;
        } else {
            PbLog.e("MyApp", "ERROR: MarketInfo.search failed,marketId=" + stockRecord.HQRecord.MarketID + ",code=" + stockRecord.HQRecord.ContractID);
        }
    }

    /**
     * fokIcon is shared by FAK and FOK and must be bound before this call. The last call decides
     * the image, and turning either mode off hides the icon whatever the other mode is.
     */
    private void setFakKeyState(boolean open) {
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
        if (zmKeyBoard != null && zmKeyBoard.isShowing()) {
            zmKeyBoard.dismiss();
        }
        if (digitKeyBoard != null && digitKeyBoard.isShowing()) {
            digitKeyBoard.dismiss();
        }
    }

    private void showTips(String saveMsg, String showMsg) {
        if (alertDialog2 == null) {
            alertDialog2 = new PbAlertDialog(mActivity).builder().setCancelable(false).setCanceledOnTouchOutside(false).setPositiveButton("确认", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
        }
        // The dialog is built once and reused. While it is showing, a new call only replaces its
        // title and message, with saveMsg as the title. Otherwise the title is always "委托" and
        // saveMsg is not used.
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

    /**
     * Requires trendRecords to be set. The list is emptied before the frame is redrawn.
     */
    private void clearTrendView() {
        trendRecords.clear();
        if (null != trendFrame) {
            trendFrame.updateAllView();
        }
    }

    /**
     * Requires dealRecords and cjListData to be set. cjListData is emptied before it is passed to
     * mxView.
     */
    private void clearDetailView() {
        dealRecords.clear();
        cjListData.clear();
        if (mxView != null) {
            // 更新成交明细
            mxView.updateData(cjListData);
        }
    }

    /**
     * selectedIndex keeps its previous value when no entry matches. Requires codeInfoList to be
     * set.
     */
    private void findCodeIndex(PbCodeInfo codeInfo) {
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

    /**
     * A cancelled java.util.Timer cannot schedule again. The field is nulled so the next start
     * builds a fresh Timer instead of reusing a dead one.
     */
    private void cancelTrendTimer() {
        if (kmslTimer != null) {
            kmslTimer.cancel();
        }
        kmslTimer = null;
    }

    // Sums the hold volume of the current contract from the hold list and shows the
    // labels and counts that fit the market and the order mode
    private void updateHoldCountViews() {
        if (stockRecord == null) {
            buyButtonText.setVisibility(View.INVISIBLE);
            availableText.setVisibility(View.INVISIBLE);
            availableText2.setVisibility(View.INVISIBLE);
            holdValue2.setVisibility(View.INVISIBLE);

            buyOpenCountView.setVisibility(View.INVISIBLE);
            closeLabel2.setVisibility(View.INVISIBLE);
            countValue1.setVisibility(View.INVISIBLE);
            buyCloseCountView.setVisibility(View.INVISIBLE);
            return;
        }

        // Requires holdStockCopy to be set. When it has no "data" array, the method returns and
        // the counts and visibility from the previous call stay on screen.
        JSONArray data = (JSONArray) holdStockCopy.get("data");
        if (data == null) {
            return;
        }

        // The loop walks a shallow copy of the array, so entries added to or removed from the
        // shared list while it runs do not shift the indexes here. The row objects themselves are
        // still shared.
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
            // Maps the trade-side market and code to the quote market id. The quote contract id
            // comes back through cachedCodeBuffer, so only rows for the contract in stockRecord
            // are counted.
            int dataMarket = PbTradeData.GetHQMarketAndCodeFromTradeMarketAndCode(tradeMarket, tradeCode, cachedCodeBuffer, null);
            String cachedCode = cachedCodeBuffer.toString();

            if (stockRecord.ContractID.equalsIgnoreCase(cachedCode) && stockRecord.MarketID == dataMarket) {
                // Rows whose field "112" parses to zero add to rq_Count, and all other rows add to
                // rz_Count. For example, a row with "112" = "1" and count 5 and a row with "112" =
                // "0" and count 3 give rz_Count 5 and rq_Count 3.
                boolean zeroDirection = PbSTD.StringToValue(jObject.getAsString("112")) == 0.0F;

                String curCount = jObject.getAsString("137");
                String yesterday = "";
                if (PbTradeData.IsTradeMarketSupportPingJin(tradeMarket)) {
                    yesterday = jObject.getAsString("742");
                    if (yesterday != null) {
                        Integer.valueOf(yesterday).intValue();
                    }
                }

                if (!zeroDirection) {
                    // Field "137" must be integer text. Null, empty or decimal text throws
                    // NumberFormatException, and the method stops before any view is updated.
                    rz_Count += Integer.valueOf(curCount);
                } else {
                    rq_Count += Integer.valueOf(curCount);
                }
            }

            index++;
        }

        if (PbDataTools.isStockSHGoldXH(stockRecord.MarketID, stockRecord.GroupFlag)) {
            buyButtonText.setVisibility(View.VISIBLE);
            availableText.setVisibility(View.VISIBLE);
            availableText2.setVisibility(View.INVISIBLE);
            holdValue2.setVisibility(View.INVISIBLE);

            buyOpenCountView.setVisibility(View.VISIBLE);
            closeLabel2.setVisibility(View.VISIBLE);
            countValue1.setVisibility(View.INVISIBLE);
            buyCloseCountView.setVisibility(View.INVISIBLE);

            // The counts are written even into views that are hidden, so switching modes later can
            // show them without a new pass over the hold list.
            countValue1.setText("" + rz_Count);
            buyCloseCountView.setText("" + rq_Count);
        } else {
            // Outside the gold spot case, defaultSellCheckId picks the layout. Any value other
            // than 203, 204 or 205 leaves visibility as it was, though the counts are still not
            // written in that case.
            if (defaultSellCheckId == 205) {
                buyButtonText.setVisibility(View.INVISIBLE);
                availableText.setVisibility(View.INVISIBLE);
                availableText2.setVisibility(View.VISIBLE);
                holdValue2.setVisibility(View.VISIBLE);

                buyOpenCountView.setVisibility(View.INVISIBLE);
                closeLabel2.setVisibility(View.INVISIBLE);
                countValue1.setVisibility(View.VISIBLE);
                buyCloseCountView.setVisibility(View.VISIBLE);

                countValue1.setText("" + rz_Count);
                buyCloseCountView.setText("" + rq_Count);
            } else if (defaultSellCheckId == 204) {
                buyButtonText.setVisibility(View.VISIBLE);
                availableText.setVisibility(View.VISIBLE);
                availableText2.setVisibility(View.INVISIBLE);
                holdValue2.setVisibility(View.INVISIBLE);

                buyOpenCountView.setVisibility(View.VISIBLE);
                closeLabel2.setVisibility(View.VISIBLE);
                countValue1.setVisibility(View.INVISIBLE);
                buyCloseCountView.setVisibility(View.INVISIBLE);
                countValue1.setText("" + rz_Count);
                buyCloseCountView.setText("" + rq_Count);

            } else if (defaultSellCheckId == 203) {
                // Only kmslCount values 0 to 3 change the views. Value 0 shows the same set as
                // mode 204 and value 3 the same as mode 205, while 1 and 2 show mixed sets. Any
                // other value leaves the views untouched.
                if (kmslCount == 0) {
                    buyButtonText.setVisibility(View.VISIBLE);
                    availableText.setVisibility(View.VISIBLE);
                    availableText2.setVisibility(View.INVISIBLE);
                    holdValue2.setVisibility(View.INVISIBLE);

                    buyOpenCountView.setVisibility(View.VISIBLE);
                    closeLabel2.setVisibility(View.VISIBLE);
                    countValue1.setVisibility(View.INVISIBLE);
                    buyCloseCountView.setVisibility(View.INVISIBLE);

                    countValue1.setText("" + rz_Count);
                    buyCloseCountView.setText("" + rq_Count);
                } else if (kmslCount == 3) {
                    buyButtonText.setVisibility(View.INVISIBLE);
                    availableText.setVisibility(View.INVISIBLE);
                    availableText2.setVisibility(View.VISIBLE);
                    holdValue2.setVisibility(View.VISIBLE);

                    buyOpenCountView.setVisibility(View.INVISIBLE);
                    closeLabel2.setVisibility(View.INVISIBLE);
                    countValue1.setVisibility(View.VISIBLE);
                    buyCloseCountView.setVisibility(View.VISIBLE);

                    countValue1.setText("" + rz_Count);
                    buyCloseCountView.setText("" + rq_Count);
                } else if (kmslCount == 1) {
                    buyButtonText.setVisibility(View.VISIBLE);
                    availableText.setVisibility(View.INVISIBLE);
                    availableText2.setVisibility(View.INVISIBLE);
                    holdValue2.setVisibility(View.VISIBLE);

                    buyOpenCountView.setVisibility(View.VISIBLE);
                    closeLabel2.setVisibility(View.INVISIBLE);
                    countValue1.setVisibility(View.INVISIBLE);
                    buyCloseCountView.setVisibility(View.VISIBLE);

                    countValue1.setText("" + rz_Count);
                    buyCloseCountView.setText("" + rq_Count);
                } else if (kmslCount == 2) {
                    buyButtonText.setVisibility(View.INVISIBLE);
                    availableText.setVisibility(View.VISIBLE);
                    availableText2.setVisibility(View.VISIBLE);
                    holdValue2.setVisibility(View.INVISIBLE);

                    buyOpenCountView.setVisibility(View.INVISIBLE);
                    closeLabel2.setVisibility(View.VISIBLE);
                    countValue1.setVisibility(View.VISIBLE);
                    buyCloseCountView.setVisibility(View.INVISIBLE);

                    countValue1.setText("" + rz_Count);
                    buyCloseCountView.setText("" + rq_Count);
                }
            }
        }
    }

    private void startHoldTimer() {
        // A zero or negative interval turns polling off. holdIntervalMs starts at 0, so nothing is
        // scheduled until setHoldInterval stores a positive value.
        if (holdIntervalMs <= 0) {
            return;
        }
        // Cancels any running timer first, so at most one refresh timer polls holdings at a time.
        cancelHoldTimer();
        refreshTimer = new Timer();
        // Runs with fixed delay: the first run comes one interval after start and then once per
        // interval. The task runs on the Timer's background thread, not on the UI thread.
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
        priceEdit.addTextChangedListener(new TradeTextWatcher(priceEdit, null));
        priceEdit.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    // TYPE_NULL stops the system keyboard from opening, so only the custom price
                    // keyboard takes input.
                    getPriceEdit(PbGJSTradeOrderFragment.this).setInputType(InputType.TYPE_NULL);
                    getPriceEdit(PbGJSTradeOrderFragment.this).setHorizontallyScrolling(false);
                    getPriceEdit(PbGJSTradeOrderFragment.this).setMaxLines(5);

                    hideSoftInputMethod(getPriceEdit((PbGJSTradeOrderFragment.this)));

                    // The keyboard is created on the first touch and then reused, with
                    // ResetKeyboard binding it to the edit again.
                    if (getPriceKeyBoard(PbGJSTradeOrderFragment.this) == null) {
                        setPriceKeyBoard(PbGJSTradeOrderFragment.this,new PbQQCodePriceKeyBoard(getHostActivity3(PbGJSTradeOrderFragment.this), true, getRowClickListener(PbGJSTradeOrderFragment.this), getPriceEdit(PbGJSTradeOrderFragment.this)));
                        getPriceKeyBoard(PbGJSTradeOrderFragment.this).hideToolBar();
                    } else {
                        getPriceKeyBoard(PbGJSTradeOrderFragment.this).ResetKeyboard(getPriceEdit(PbGJSTradeOrderFragment.this));
                    }
                    // chaoYiState starts at -1. The price-type button and flag are applied only
                    // for types 0 to 2, so before any type is chosen the keyboard opens without
                    // them.
                    if (getPriceType(PbGJSTradeOrderFragment.this) >= 0 && getPriceType(PbGJSTradeOrderFragment.this) <= 2)
                    {
                        boolean realPrice = isPriceTypeFixed(PbGJSTradeOrderFragment.this);
                        applyChaoYiBtn(PbGJSTradeOrderFragment.this, getPriceType(PbGJSTradeOrderFragment.this));
                        setPriceFlag(PbGJSTradeOrderFragment.this, realPrice);
                    }

                    // A non-focusable popup leaves focus and the caret in the EditText.
                    getPriceKeyBoard(PbGJSTradeOrderFragment.this).setOutsideTouchable(true);
                    getPriceKeyBoard(PbGJSTradeOrderFragment.this).setFocusable(false);
                    // Anchored to qq_jy_frame at the bottom centre, so mView must already be
                    // inflated when the user touches the field.
                    getPriceKeyBoard(PbGJSTradeOrderFragment.this).showAtLocation(mView.findViewById(R.id.qq_jy_frame), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                }
                // Returning false lets the EditText still handle the touch itself, so it gains
                // focus and places the caret.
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
                        setCountKeyBoard(PbGJSTradeOrderFragment.this,new PbQHOrderCountKeyBoard("7", getHostActivity4(PbGJSTradeOrderFragment.this), getRowClickListener(PbGJSTradeOrderFragment.this),
                                getCountEditText(PbGJSTradeOrderFragment.this)));
                    } else {
                        getCountKeyBoard(PbGJSTradeOrderFragment.this).ResetKeyboard(getCountEditText(PbGJSTradeOrderFragment.this));
                    }

                    getCountKeyBoard(PbGJSTradeOrderFragment.this).setOutsideTouchable(true);
                    getCountKeyBoard(PbGJSTradeOrderFragment.this).setFocusable(false);
                    getCountKeyBoard(PbGJSTradeOrderFragment.this).showAtLocation(mView.findViewById(R.id.qq_jy_frame), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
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

    /**
     * These static accessors let code outside the fragment reach its fields. The setters return
     * the value they store so they can be used inside expressions.
     */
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

    /**
     * The price type and chaoYiState are one and the same field.
     */
    public static int getPriceType(PbGJSTradeOrderFragment fragment)
    {
        return fragment.chaoYiState;
    }

    /**
     * Writes chaoYiState, the same field read by getPriceType and checked when the price keyboard
     * opens.
     */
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

    public static int[] getHoldCounts(PbGJSTradeOrderFragment fragment)
    {
        return fragment.holdCounts;
    }

    public static PbFFTrendFrameForTrade getTrendFrame(PbGJSTradeOrderFragment fragment)
    {
        return fragment.trendFrame;
    }

    public static TextView getTitleView(PbGJSTradeOrderFragment fragment)
    {
        return fragment.titleView;
    }

}
