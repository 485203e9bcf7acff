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

import com.galrero.commutils.fileutils.PbFileService;
import com.galrero.commutils.fileutils.PbJSONArray;
import com.galrero.commutils.fileutils.PbJSONObject;
import com.galrero.commutils.fileutils.PbLog;
import com.galrero.commutils.platModule.PbModuleObject;
import com.galrero.commutils.strbuf.PbByteBuffer;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.hqunit.data.PbCodeInfo;
import com.galrero.hqunit.data.PbNameTableItem;
import com.galrero.hqunit.data.PbStockRecord;
import com.galrero.hqunit.data.PbTrendRecord;
import com.galrero.pbkit.hq.PbHQController;
import com.galrero.pbkit.hq.PbHQDataManager;
import com.galrero.pbmobile.PbBaseFragment;
import com.galrero.pbmobile.customui.PbAlertDialog;
import com.galrero.pbmobile.customui.PbAutoCompleteTextView;
import com.galrero.pbmobile.customui.PbAutoScaleTextView;
import com.galrero.pbmobile.customui.PbQqSJPopWindow;
import com.galrero.pbmobile.customui.PbZqGdPopWindow;
import com.galrero.pbmobile.customui.keyboard.PbQQCodePriceKeyBoard;
import com.galrero.pbmobile.customui.keyboard.PbStockDigitKeyBoard;
import com.galrero.pbmobile.customui.keyboard.PbStockZMKeyBoard;
import com.galrero.pbmobile.customui.keyboard.PbZqOrderCountKeyBoard;
import com.galrero.pbmobile.trade.adapter.PbZQTradeSearchAdapter;
import com.galrero.pbmobile.utils.PbAutoRefreshHqWithNetworkInter;
import com.galrero.uimanager.data.PbGdzhData;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.PbStockSearchDataItem;
import com.galrero.uimanager.data.PbTradeData;
import com.galrero.uimanager.data.tools.PbDataTools;
import java.util.ArrayList;
import java.util.Timer;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

public class PbZQTradeBuyFragment extends PbBaseFragment implements View.OnClickListener,
        RadioGroup.OnCheckedChangeListener, View.OnTouchListener, PbAutoRefreshHqWithNetworkInter {
    public TextView balanceText;
    public boolean busy;// 是否是债券逆回购
    public JSONObject holdStockData;
    public JSONObject holdStockCopy;
    public EditText priceEdit;
    public EditText quantityInput;
    public JSONObject accountData;
    public PopupWindow historyPopup;
    public ArrayList<PbGdzhData> gdzhList;
    public ArrayList<PbCodeInfo> codeInfoList;
    public PbQQCodePriceKeyBoard priceKeyBoard;
    public TextView nameLabel;
    public PbZqOrderCountKeyBoard orderCountKeyBoard;
    public TextView limitDownText;
    public PbStockDigitKeyBoard digitKeyboard;
    public PbStockZMKeyBoard zmKeyboard;
    public TextView fundLabel;
    public ListView historyListView;
    public TextView[] titleTextViews;
    public ListView fastSearchListView;
    public TextView[] valueTextViews;
    public TextView mTvTransData;
    public Button submitButton;
    public PbZQTradeSearchAdapter searchAdapter;
    public Button clearButton;
    public PbZQTradeSearchAdapter historyAdapter;
    public GestureDetector gestureDetector;
    public ArrayList<PbStockSearchDataItem> historyItems;
    public LinearLayout contentLayout;
    public ArrayList<PbStockSearchDataItem> mSearchCandidateItems;
    public View mDeliveryRowView;
    public ArrayList<PbStockSearchDataItem> filteredSearchItems;
    public RelativeLayout rootLayout;
    public View mMainView;
    public PbAlertDialog alertDialog;
    public TextView accountLabel;
    public TextView downMinXjView;
    public char buyOrSellCode;

    /**
     * 股东设置弹框
     */
    public PbZqGdPopWindow gdPopWindow;
    public TextView mTickSizeViewC;
    public int currentTabType;
    public String contractCode;
    public RadioButton buyRadio;

    /**
     * 当前正在操作的模块
     */
    public PbModuleObject tradeModule;
    public PbAutoCompleteTextView codeInput;
    public ImageView codeClearImage;
    public TextView mContractNameView;
    public RadioButton mRadioRzmr;
    /**
     * Holds request ids returned by the quote and trade calls, by slot: 0 trend query, 1
     * subscribe, 5 order, 18 pre-order check.
     */
    public int[] fieldPositions;
    public RadioButton mRadioRzmc;
    public ArrayList<PbTrendRecord> trendRecords;
    public char mMMLB;
    public int mOwner;
    public int mReceiver;
    public RadioButton amountRadio;
    public RadioButton mRadioPtmc;
    public RadioButton mRadioRqmc;
    public RadioButton mRadioMqhk;
    public PbAutoScaleTextView scaleTextView;
    public PbQqSJPopWindow mQqPopWindow;
    public Dialog progressDialog;
    public TextView availableFundsAmountView;
    public View addPriceView;
    public View addPriceXjView;
    public TextView downMinView;
    public boolean mIsBuyOrSellView = true;

    /**
     * 当前选中的期权合约
     */
    public PbCodeInfo currentCodeInfo = null;
    public PbStockRecord currentStockRecord = null;
    public boolean isMarketPriceOrder = false;
    // 价格的最小变动单位
    public float priceStep = 0.01F;
    /**
     * Kept paired with priceStep: a step of 0.01 needs 2 digits.
     */
    public int decimalDigits = 2;
    public int currentOptionIndex = -1;
    public Timer refreshTimer = null;
    public long lastRefreshTime = 0L;
    public int chaoYiIndex = -1;
    public boolean hasPresetPrice = false;
    /**
     * Index values for the six choices: 0-2 are buy types and 3-5 are sell types, matching the
     * defaults of mCurrentRZRQBuyType and mCurrentRZRQSellType.
     */
    public int ZQRQ_PTMR = 0;
    public int ZQRQ_RZMR = 1;
    public int ZQRQ_MQHQ = 2;
    public int ZQRQ_PTMC = 3;
    public int ZQRQ_RQMC = 4;
    public int ZQRQ_MQHK = 5;
    public int mCurrentRZRQBuyType = 0;
    public int mCurrentRZRQSellType = 3;
    public boolean pendingRefresh = false;

    /**
     * 选中查询结果中的一条记录，切换到该合约
     */
    private void selectCodeFromQueryData(int index) {
        resetMaxAmountViews();
        // index must lie within the "data" array of accountData. The trade-side market and code
        // are converted to the quote-side pair before switching.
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

    private void switchOption(PbCodeInfo codeInfo) {
        // The old contract and record are cleared before the views reset, so none of them shows
        // the previous contract's data.
        currentCodeInfo = null;
        currentStockRecord = null;
        resetMaxAmountViews();
        currentOptionIndex = -1;
        clearTrendFiveView();
        clearTrendView();
        PbGlobalData.getInstance().setCurrentOption(codeInfo);
        currentCodeInfo = PbGlobalData.getInstance().getCurrentOption();
        int defaultNumber = getDefaultOrderCount();
        // The sell view pre-fills the held volume, and the buy view uses the default order count.
        updateTradeOrderOptionData(PbSTD.IntToString(!mIsBuyOrSellView ? getHoldVolume() : defaultNumber));
        subscribeHq(codeInfo, null);
    }

    private void stopRefreshAndDismissPopups() {
        setRefreshEnabled(false);
        cancelQueryTimer();
        cancelTrendTimer();
        stopRequestKMSLTimer();
        // Each keyboard and popup is null-checked, since it may never have been created.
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
        // The caller's list is appended to in place. A null list starts a fresh one.
        if (stockList == null) {
            stockList = new ArrayList<>();
        }

        if (optionData != null) {
            currentCodeInfo = optionData;
        }
        // The current contract is added first, unless already present, so it is subscribed even
        // with no holdings.
        if (currentCodeInfo != null) {
            if (stockList.contains(currentCodeInfo) == false) {
                stockList.add(currentCodeInfo);
            }
        }

        // count grows with every append, so each later duplicate check also sees the contracts
        // added from holdings.
        int count = stockList.size();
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

                    // Holdings carry a trade-side market and code. They are converted to the
                    // quote-side pair before comparing, and codes match ignoring case.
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

        // Entries of codeInfoList go through the same market-and-code check, so a pair already in
        // the list is not added again.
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

        // Each entry holds the market under key "2" and the code under key "3". The whole array
        // goes under key "1" as the subscribe parameter.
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
        PbTradeData tradeData = PbJYDataManager.getInstance().getCurrentTradeData();
        // Nothing is sent without a trade session or before login.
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
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("4", 0);
        jsonObject.put("5", 0);
        jsonObject.put("6", 0);
        jsonObject.put("7", 0);
        String sReqJson = jsonObject.toJSONString();

        // Without a current contract no trend query is sent, and slot 0 keeps its previous id.
        if (currentCodeInfo != null) {
            fieldPositions[0] = PbHQController.getInstance().HQQueryTrend(mOwner, mReceiver, currentCodeInfo.MarketID, currentCodeInfo.ContractID, sReqJson);
        }
    }

    private void submitOrder() {
        // currentStockRecord must be set before submitting, because it is dereferenced here
        // without a check.
        String marketId = PbTradeData.GetTradeMarketFromHQMarket(currentStockRecord.MarketID, currentStockRecord.GroupFlag);
        // The shareholder account follows the selected tab. An empty string is sent when the list
        // is missing or shorter than the tab index.
        String gdzh = gdzhList != null && currentTabType < gdzhList.size() ? gdzhList.get(currentTabType).mGdzh : "";

        String xwh = PbJYDataManager.getInstance().getCurrentTradeData().GetXWHFromMarket(marketId);

        int marketPriceFlag = isMarketPriceOrder ? 1 : 0;

        // 债券逆回购
        if (busy) {
            // The state goes out as a char code: 67 on page 802101, 68 on any other page. The
            // quantity here comes from getInputCount(), while the normal order sends the raw text
            // of the quantity field.
            int state = mPagerId == 802101 ? 67 : 68;
            fieldPositions[5] = PbJYDataManager.getInstance().Request_GZWT(-1, mOwner, mReceiver, marketId, currentStockRecord.ContractID, (char) state, getInputCount(), contractCode, gdzh, xwh, '0');
        } else {
            fieldPositions[5] = PbJYDataManager.getInstance().Request_WT(-1, mOwner, mReceiver,
                    marketId, currentStockRecord.ContractID, mMMLB, buyOrSellCode,
                    quantityInput.getText().toString(), contractCode, gdzh, xwh,
                    marketPriceFlag, getChaoYiSuffix(), "1");
        }
        // The progress dialog shows once either request has been issued.
        showProgress();
    }

    private void resetTradeView() {
        currentCodeInfo = null;

        currentStockRecord = null;
        // busy is cleared before updateBondsReverseRepoView, so the repo layout is switched off.
        busy = false;
        updateBondsReverseRepoView();
        PbGlobalData.getInstance().setCurrentOption(currentCodeInfo);

        accountLabel.setText("");
        codeInput.setText("");
        mContractNameView.setText("----");
        // The step goes back to 0.01 with 2 decimals, and the four labels below show the same
        // step.
        priceStep = (float) 0.01;
        decimalDigits = 2;
        downMinView.setText("0.01");

        balanceText.setText("0.01");
        downMinXjView.setText("0.01");
        mTickSizeViewC.setText("0.01");
        mQqPopWindow = null;

        setInitPriceAndVolume();
        stopRequestKMSLTimer();

        resetMaxAmountViews();
        clearTrendFiveView();
        clearTrendView();

        // performClick also runs the click listener, so the buy side is set up again after the
        // reset.
        buyRadio.performClick();
    }

    /**
     * 将搜索历史写入文件：条数，然后每条依次为市场、代码、扩展代码、名称、系统标记
     */
    private void saveSearchHistoryToFile() {
        // The last history entry is left out, and the stored count matches the entries written.
        // The list must hold at least one item, since an empty list gives a count of -1 and a
        // negative buffer size below.
        int count = historyItems.size() - 1;
        // Each entry gets 100 bytes. Its short fields (market, three lengths and group flag) take
        // 10 bytes, so code, extension code and name together must stay within 90 bytes. For
        // example, a 6-byte code, an empty extension code and a 12-byte name use 10 + 6 + 0 + 12 =
        // 28 bytes.
        byte[] buffer = new byte[count * 100 + 2];
        PbByteBuffer.putShort(buffer, 0, (short) count);
        int offset = 2;
        for (int i = 0; i < count; i++) {
            PbStockSearchDataItem item = historyItems.get(i);
            if (item != null) {
                PbByteBuffer.putShort(buffer, offset, item.market);
                offset += 2;
                // These strings are encoded with the platform default charset, so the file must be
                // read back with the same charset.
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
            // Only the first offset bytes are saved, not the unused tail of the buffer. A write
            // failure is logged and otherwise ignored.
            fileService.saveToFile("pb_zq_searchhistory.dat", buffer, offset);
            PbLog.i("SearchActivity", "saveHistorySearchResultToFile Success!");
        } catch (Exception e) {
            PbLog.e("SearchActivity", "saveHistorySearchResultToFile Error!");
        }
    }

    private void refreshBondsViews(boolean recalculate) {
        updateBondsReverseRepoView();
        refreshDisplayedPrices();
        showDefaultVolume();
    }

    private void updateDeliveryVisibility() {
        // The delivery row appears only for market 1000 with a chaoYiIndex outside -1..4, e.g. 5.
        // pendingRefresh always matches whether the row is shown.
        if (currentStockRecord != null
                && currentStockRecord.MarketID == 1000
                && chaoYiIndex != -1 && chaoYiIndex != 0
                && chaoYiIndex != 1 && chaoYiIndex != 2
                && chaoYiIndex != 3 && chaoYiIndex != 4) {
            contentLayout.setVisibility(View.VISIBLE);
            pendingRefresh = true;
        } else {
            contentLayout.setVisibility(View.GONE);
            pendingRefresh = false;
        }
    }

    private void updateRzrqCheckedState(int type) {
        // Buy codes 802501, 802503 and 802504 are handled only in the buy view, and sell codes
        // 802502, 802505 and 802506 only in the sell view. Any other code changes nothing. Each
        // branch leaves exactly one of the six radios checked.
        if (mIsBuyOrSellView) {
            if (type == 802501) {
                // Buy and sell choices live in separate fields, so switching sides keeps each
                // side's last choice.
                mCurrentRZRQBuyType = ZQRQ_PTMR;
                mRadioRzmr.setChecked(true);
                mRadioRzmc.setChecked(false);
                amountRadio.setChecked(false);
                mRadioPtmc.setChecked(false);
                mRadioRqmc.setChecked(false);
                mRadioMqhk.setChecked(false);
            } else if (type == 802503) {
                mCurrentRZRQBuyType = ZQRQ_RZMR;
                mRadioRzmr.setChecked(false);
                mRadioRzmc.setChecked(true);
                amountRadio.setChecked(false);
                mRadioPtmc.setChecked(false);
                mRadioRqmc.setChecked(false);
                mRadioMqhk.setChecked(false);
            } else if (type == 802504) {
                mCurrentRZRQBuyType = ZQRQ_MQHQ;
                mRadioRzmr.setChecked(false);
                mRadioRzmc.setChecked(false);
                amountRadio.setChecked(true);
                mRadioPtmc.setChecked(false);
                mRadioRqmc.setChecked(false);
                mRadioMqhk.setChecked(false);
            }
        } else {
            if (type == 802502) {
                mCurrentRZRQSellType = ZQRQ_PTMC;
                mRadioRzmr.setChecked(false);
                mRadioRzmc.setChecked(false);
                amountRadio.setChecked(false);
                mRadioPtmc.setChecked(true);
                mRadioRqmc.setChecked(false);
                mRadioMqhk.setChecked(false);
            } else if (type == 802505) {
                mCurrentRZRQSellType = ZQRQ_RQMC;
                mRadioRzmr.setChecked(false);
                mRadioRzmc.setChecked(false);
                amountRadio.setChecked(false);
                mRadioPtmc.setChecked(false);
                mRadioRqmc.setChecked(true);
                mRadioMqhk.setChecked(false);
            } else if (type == 802506) {
                mCurrentRZRQSellType = ZQRQ_MQHK;
                mRadioRzmr.setChecked(false);
                mRadioRzmc.setChecked(false);
                amountRadio.setChecked(false);
                mRadioPtmc.setChecked(false);
                mRadioRqmc.setChecked(false);
                mRadioMqhk.setChecked(true);
            }
        }
    }

    private void loadContractName() {
        // busy is cleared first, so a contract that is not a repo never keeps repo mode from the
        // previous one.
        busy = false;
        // A null or empty code, or market 0, shows the placeholder name.
        if (currentCodeInfo == null || currentCodeInfo.ContractID == null
                || currentCodeInfo.ContractID.isEmpty() || currentCodeInfo.MarketID == 0) {
            mContractNameView.setText("----");
        } else {
            PbNameTableItem item = PbHQDataManager.getInstance().getNameTableItem(currentCodeInfo.MarketID, currentCodeInfo.ContractID);
            if (item != null) {
                mContractNameView.setText(item.ContractName);
                // The group flag and offset come from the name table. requestPreOrderCheck reads
                // GroupFlag to pick the trade market.
                currentCodeInfo.GroupFlag = item.GroupFlag;
                currentCodeInfo.GroupOffset = item.GroupOffset;
                // For a repo, the repo views are refreshed here and updateBondsReverseRepoView
                // runs once more below. A code missing from the name table leaves the name label
                // unchanged.
                if (PbDataTools.isBondsBackReverse(item)) {
                    busy = true;
                    refreshBondsViews(true);
                }
                updateBondsReverseRepoView();
            }
        }
    }
}
