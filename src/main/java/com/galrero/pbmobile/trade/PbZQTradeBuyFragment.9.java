package com.galrero.pbmobile.trade;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.galrero.commutils.fileutils.PbFileService;
import com.galrero.commutils.fileutils.PbPreferenceEngine;
import com.galrero.commutils.strbuf.PbByteBuffer;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.hqunit.data.PbCodeInfo;
import com.galrero.hqunit.data.PbNameTableItem;
import com.galrero.hqunit.data.PbStockRecord;
import com.galrero.pbkit.config.system.PbTradeConfigJson;
import com.galrero.pbkit.hq.PbHQDataManager;
import com.galrero.pbkit.utils.PbEncodingUtils;
import com.galrero.pbmobile.PbBaseFragment;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.PbAlertDialog;
import com.galrero.pbmobile.customui.PbAutoScaleTextView;
import com.galrero.pbmobile.customui.PbQqSJPopWindow;
import com.galrero.pbmobile.customui.PbViewFlipper;
import com.galrero.pbmobile.customui.PbZqCCView;
import com.galrero.pbmobile.customui.PbZqGdPopWindow;
import com.galrero.pbmobile.customui.PbZqKCView;
import com.galrero.pbmobile.customui.PbZqTrendFiveView;
import com.galrero.pbmobile.customui.keyboard.PbQQCodePriceKeyBoard;
import com.galrero.pbmobile.customui.keyboard.PbZqOrderCountKeyBoard;
import com.galrero.pbmobile.customui.render.trendview.PbFFTrendFrameForTrade;
import com.galrero.pbmobile.utils.PbAutoRefreshHqWithNetworkInter;
import com.galrero.uimanager.data.PbGdzhData;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.PbStockSearchDataItem;
import com.galrero.uimanager.data.PbTradeData;
import com.galrero.uimanager.data.PbTradeZJRecord;
import com.galrero.uimanager.data.tools.PbDataTools;
import com.galrero.uimanager.data.tools.PbViewTools;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

public class PbZQTradeBuyFragment extends PbBaseFragment implements View.OnClickListener,
            RadioGroup.OnCheckedChangeListener, View.OnTouchListener, PbAutoRefreshHqWithNetworkInter {

    public JSONObject holdStockData;
    public JSONObject holdStockCopy;
    public EditText priceEdit;
    public EditText quantityInput;
    public JSONObject dataJson;
    public JSONObject accountInfoJson;
    public JSONArray jsonArrayCache;
    public ArrayList<PbGdzhData> gdzhList;
    public PbQQCodePriceKeyBoard priceKeyBoard;
    public ArrayList<PbTradeZJRecord> zjRecords;
    public PbZqOrderCountKeyBoard orderCountKeyBoard;
    public TextView availableFundsLabelView;
    public TextView availableFundsAmountView;
    public TextView[] assetLabelViews;
    public TextView[] assetValueViews;
    public ArrayList<PbStockSearchDataItem> historyItems;
    public PbAlertDialog alertDialog;
    public PbZqGdPopWindow gdPopWindow;
    public ImageView iconView;
    public TextView statusTextView;
    public int mOwner;
    public int mReceiver;
    public int[] volumeSteps;
    public PbAutoScaleTextView firstScaleTextView;
    public PbViewFlipper viewFlipper;
    public PbAutoScaleTextView secondScaleTextView;
    public PbAutoScaleTextView thirdScaleTextView;
    public boolean stateFlag;
    public PbAutoScaleTextView fourthScaleTextView;
    public PbQqSJPopWindow mQqPopWindow;
    public View anchorView;
    //分时走势图
    public PbFFTrendFrameForTrade trendFrame;
    public Dialog progressDialog;
    public TextView mMessageView;
    //五档行情
    public PbZqTrendFiveView trendFiveView;
    public View minusPriceView;
    public PbZqCCView ccView;
    public View addPriceView;
    public PbZqKCView kcView;
    /**
     * currentOptionIndex -1 means no hold row matched yet; chaoYiIndex -1 means a typed limit
     * price.
     */
    public int currentViewIndex = 0;
    public boolean keyboardVisible = false;
    public PbCodeInfo currentCodeInfo = null;
    public PbStockRecord currentStockRecord = null;
    /**
     * priceStep 0.01 matches decimalDigits 2.
     */
    public float priceStep = 0.01F;
    public int decimalDigits = 2;
    public int amountStep = 100;
    public int currentOptionIndex = -1;
    /**
     * 9 or 8 selects the SZZQ or SHZQ price-type tables.
     */
    public int defaultOrderCount = 2;
    public Timer delayTimer = null;
    public Timer refreshTimer = null;
    public long lastRefreshTime = 0L;
    public int chaoYiIndex = -1;
    public boolean hasPresetPrice = false;
    public boolean autoRefreshEnabled = true;
    public Timer hqRefreshTimer = null;

    // Volume of the current contract in the hold-stock list, looked up by market and code
    private int getHoldVolume() {
        // Refetches and deep-copies only when the copy exists but is empty. A null copy stays null
        // and the volume is 0.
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
            // The matching row is searched only while the index is -1. After a match the index is
            // reused on later calls without comparing market or code again.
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
            // The cached index is rechecked against the list size, since a refreshed list may be
            // shorter than when the index was found.
            if (currentOptionIndex != -1 && currentOptionIndex <= list.size()-1) {
                JSONObject holdData = (JSONObject) (list.get(currentOptionIndex));
                String zqsl = holdData.getAsString("137");
                // The quantity is parsed as a double and truncated toward zero, so "300.9" gives
                // 300.
                holdVolume = (int) (PbSTD.StringToDouble(zqsl));
            }
        }
        return holdVolume;
    }

    private void fillRecordRows() {
        // Nothing is written while account data is missing or the keyboard is hidden.
        if (accountInfoJson == null || !keyboardVisible) {
            return;
        }
        JSONArray array = (JSONArray) accountInfoJson.get("data");
        if (array != null) {
            int length = array.size();
            // Every data entry writes the same label and value views, so the last entry's values
            // remain. assetLabelViews and assetValueViews need at least zjRecords.size() slots.
            for (int j = 0; j < length; j++) {
                JSONObject info = (JSONObject) (array.get(j));
                for (int i = 0; i < zjRecords.size(); i++) {
                    PbTradeZJRecord zjRecord = zjRecords.get(i);
                    assetLabelViews[i].setText(zjRecord.mTitle + ":");

                    String statusName = PbTradeData.GetFieldValueStringWithBackup(zjRecord.mStepVaules[0], zjRecord.mStepVaules[1], info);
                    if (statusName != null) {
                        assetValueViews[i].setText(statusName);
                    } else {
                        // A missing field shows "--".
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

    /**
     * Any pending request is cancelled first, so only the latest price edit triggers a request.
     * Nothing is scheduled while the price field is empty or no contract is loaded.
     */
    private void startRequestKMSLTimer(long delyed) {
        stopRequestKMSLTimer();
        if (priceEdit.getText().length() > 0) {
            if (currentStockRecord != null && !currentStockRecord.ContractID.isEmpty()) {
                delayTimer = new Timer();
                TimerTask task = new TimerTask() {
                    @Override
                    public void run() {
                        char priceType = PbZQTradeBuyFragment.getPriceTypeChar(PbZQTradeBuyFragment.this);
                        requestKMSL(PbZQTradeBuyFragment.getCurrentStockRecord(PbZQTradeBuyFragment.this), priceType);
                    }
                };
                delayTimer.schedule(task, delyed);
            }
        }
    }

    /**
     * Nulling after cancel is needed because a cancelled Timer cannot schedule again.
     */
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
        if (accountInfoJson == null) {
            accountInfoJson = new JSONObject();
        }
        accountInfoJson = PbJYDataManager.getInstance().getCurrentTradeData().GetMoney();
    }

    /**
     * Only indices 15–21 map to a letter (18 and 20 both to 'a'); any other index gives '0'.
     */
    private char getChaoYiSuffix() {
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

    /**
     * Cuts rather than rounds: "12.3456" becomes "12.34", while "12.3" and "12" come back
     * unchanged.
     */
    private String truncateToTwoDecimals(String str) {
        if (str == null || str.isEmpty()) {
            return str;
        }
        int length = str.length();
        int dotGuin = str.indexOf(".");
        if(dotGuin != -1 &&length - dotGuin > 2) {
            dotGuin += 3;
            String decDot = str.substring(0, dotGuin);
            return decDot;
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
        int nFileSize = fileService.getFileSize("pb_zq_searchhistory.dat");
        // One byte larger than the file. On a read failure the list holds only a null and -1 is
        // returned.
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
            // Filtered-out records are still fully read, so the offset stays aligned for the next
            // record.
            if (PbDataTools.isStockZQ(nMarket, groupFlag)) {
                historyItems.add(item);
            }
        }
        // A trailing null always ends the list, even when no record passed the filter.
        historyItems.add(null);
        return 0;
    }

    /**
     * One-shot timeout: any pending timer is cancelled first, so only the latest call can fire. A
     * cancelled Timer cannot be rescheduled, hence the new instance.
     */
    private void resetWTTimer() {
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
                            // Skips the dialog and the -2000 message once the host activity is
                            // finishing or gone. The -2000 message is dispatched only while
                            // isSubmitEnabled reports false.
                            if (getActivity() != null && !getActivity().isFinishing() && !getActivity().isDestroyed()) {
                                dissmissProgress();
                                if (!isSubmitEnabled(PbZQTradeBuyFragment.this)) {
                                    messageHandler.dispatchNetMsg(-2000,
                                            mOwner, mReceiver, PbJYDataManager.getInstance().getCurrentTradeData().cid);
                                }
                            }
                        }
                    }, 500);
                }
            }
        };
        // The timeout setting is in seconds, so 30 gives a 30000 ms delay, and the handler adds
        // another 500 ms before the check runs. The work is posted to messageHandler rather than
        // done on the Timer thread.
        hqRefreshTimer.schedule(task, (PbTradeConfigJson.getInstance().getWtTimeout() * 1000));
    }

    /**
     * A single dialog is reused: if it is already showing, only the message is replaced. It cannot
     * be dismissed by back or an outside touch.
     */
    private void showConfirmDlg(String msg) {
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
        // While isSubmitPending() is true, VolUnit replaces the price, and currentCodeInfo must be
        // set for the name-table lookup.
        double result = quantity * (isSubmitPending() ? getStockNameItem().VolUnit*1.0f : price);
        String ret = "0.00";
        // "#,###.00" gives 1234.5 as "1,234.50" but 0.5 as ".50", hence the leading "0" for
        // results below 1. Zero stays "0.00".
        DecimalFormat df = new DecimalFormat("#,###.00");
        if (result != 0) {
            ret = df.format(result);
            ret = result < 1 ? ("0" + ret) : ret;
        }
        return "预估：" + ret + "元";
    }

    private String getOrderPrice(char direction) {
        String price = "";
        if (currentStockRecord == null) {
            return "";
        }
        // Mode 0 uses field 72 for buys and 73 for sells, mode 2 the reverse, mode 1 field 5;
        // other modes return the market-price label.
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
        gdzhList = new ArrayList<>();
        PbTradeData currentTradeData = PbJYDataManager.getInstance().getCurrentTradeData();
        if (currentTradeData == null) {
            return;
        }
        // Shanghai accounts are added before Shenzhen, which fixes each account's position in
        // gdzhList.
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

    private void setInitPriceAndVolume() {
        //默认设置
        hasPresetPrice = PbPreferenceEngine.getInstance().getBoolean("MySettingConfig", "DefaultOrderMode_CHAOYI_ZQ", false);
        chaoYiIndex = PbPreferenceEngine.getInstance().getInt("MySettingConfig", "DefaultOrderMode_ZQ", 0);
        setPriceEditContent(PbQqSJPopWindow.sKjbjTypesSH[chaoYiIndex]);
        refreshDisplayedPrices();
        showDefaultVolume();
    }

    private void setPriceEditContent(String edit) {
        if (currentStockRecord != null) {
            // Market 1001 selects the SZZQ lookup tables (9); every other market selects SHZQ (8).
            // With no record loaded, the previous choice is kept.
            if (currentStockRecord.MarketID == 1001) {
                defaultOrderCount = 9;
            } else {
                defaultOrderCount = 8;
            }
        }
        if (defaultOrderCount == 9) {
            int index = PbSTD.IsHave(PbQqSJPopWindow.sKjbjTypesSZZQ, edit);
            // Empty or unknown text maps to -1, meaning a typed limit price taken from priceEdit.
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
        // A preset over-limit price requires chaoYiIndex >= 0, because it indexes sKjbjTypesSH.
        // The label drops its last character and appends the ChaoYi text.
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
            mMessageView.setText(mActivity.getResources().getString(R.string.IDS_ZQ_ShiJia));
            addPriceView.setEnabled(false);
            minusPriceView.setEnabled(false);
        } else {
            mMessageView.setText(mActivity.getResources().getString(R.string.IDS_ZQ_XianJia));
            // Returning to a limit mode resets the popup selection to 0 and closes it if open.
            if (mQqPopWindow != null) {
                mQqPopWindow.setCurrentSelected(0);
                if (mQqPopWindow.isShowing()) {
                    mQqPopWindow.dismiss();
                }
            }
            addPriceView.setEnabled(true);
            minusPriceView.setEnabled(true);
        }
        updateDeliveryVisibility();
    }

    /**
     * Static bridges give code holding a fragment reference access to private members.
     */
    public static void applyChaoYiBtn(PbZQTradeBuyFragment fragment, int num) {
        fragment.setChaoYiBtn(num);
    }

    private void setChaoYiBtn(int num) {
        chaoYiIndex = num;
        if (priceKeyBoard != null) {
            // Only modes 0–2 allow the over-limit key. Choosing any mode clears hasPresetPrice.
            if (chaoYiIndex >= 0 && chaoYiIndex <=2) {
                priceKeyBoard.setChaoYiEnable(true);
            } else {
                priceKeyBoard.setChaoYiEnable(false);
            }
        }
        hasPresetPrice = false;
    }

    /**
     * Returns the array it stores, so the call can be used inline.
     */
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

    public static void callUpdateTradeViews(PbZQTradeBuyFragment fragment) {
        fragment.updateTradeViews();
    }

    public static void callResetTradeViews(PbZQTradeBuyFragment fragment) {
        fragment.resetTradeViews();
    }

    public static void callUpdateKC(PbZQTradeBuyFragment fragment) {
        fragment.updateKC();
    }

    public static PbQQCodePriceKeyBoard getPriceKeyBoard(PbZQTradeBuyFragment fragment) {
        return fragment.priceKeyBoard;
    }

    public static void callRequestZJ(PbZQTradeBuyFragment fragment) {
        fragment.requestZJ();
    }

    public static PbQQCodePriceKeyBoard setPriceKeyBoard(PbZQTradeBuyFragment fragment, PbQQCodePriceKeyBoard board) {
        fragment.priceKeyBoard = board;
        return board;
    }

    public static Activity getOwnerActivity(PbZQTradeBuyFragment fragment) {
        return fragment.mActivity;
    }

    public static Activity getParentActivity(PbZQTradeBuyFragment fragment) {
        return fragment.mActivity;
    }

    public static Activity getContextActivity(PbZQTradeBuyFragment fragment) {
        return fragment.mActivity;
    }
}
