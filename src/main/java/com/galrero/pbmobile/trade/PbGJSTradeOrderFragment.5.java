package com.galrero.pbmobile.trade;

import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.galrero.commutils.fileutils.PbJSONArray;
import com.galrero.commutils.fileutils.PbJSONObject;
import com.galrero.commutils.fileutils.PbPreferenceEngine;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.hqunit.data.PbCodeInfo;
import com.galrero.hqunit.data.PbStockRecord;
import com.galrero.pbkit.hq.PbHQController;
import com.galrero.pbkit.selfstock.PbNewSelfDataManager;
import com.galrero.pbmobile.PbBaseFragment;
import com.galrero.pbmobile.customui.PbAutoScaleTextView;
import com.galrero.pbmobile.customui.PbGJSTrendFiveView;
import com.galrero.pbmobile.customui.PbGjsSelfView;
import com.galrero.pbmobile.customui.keyboard.PbStockDigitKeyBoard;
import com.galrero.pbmobile.customui.keyboard.PbStockZMKeyBoard;
import com.galrero.pbmobile.customui.render.trendview.PbFFTrendFrameForTrade;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.PbTradeData;
import com.galrero.uimanager.data.PbTradeDataItem;
import com.galrero.uimanager.data.PbTradeLocalRecord;

import java.util.ArrayList;
import java.util.Timer;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

/**
 * Order-entry fragment for GJS trading. It splits an order across close-today, close and remainder
 * records, and sends orders, optionally in chunks. It also requests trend, tick and subscription
 * data for the current contract.
 */
public class PbGJSTradeOrderFragment extends PbBaseFragment implements
        View.OnClickListener, RadioGroup.OnCheckedChangeListener,
        AdapterView.OnItemClickListener , View.OnTouchListener {
    public PbCodeInfo currentCodeInfo = null;
    public PbStockRecord stockRecord = null;
    public String codeText;
    public TextView mTickSizeText;
    /**
     * Default price tick. updateMinPrice resets to this value whenever no tradable item matches
     * the current contract.
     */
    public float priceTick = 0.0001f;
    public PbAutoScaleTextView mPriceScaleText;
    public boolean autoRefresh = false;

    public TextView hintView;
    public ImageView fokIcon;
    public View bottomView;
    public TextView bottomLabel;

    /**
     * Holds the values returned by the request calls: slot 0 is trend, 1 is subscribe, 3 is tick
     * and 5 is an unsplit order. The array must have at least six entries.
     */
    public int[] holdCounts;
    public int holdCount = 0;
    public int[] holdData;
    public JSONObject holdStockCopy;
    public PbGjsSelfView selfView;

    public PbFFTrendFrameForTrade trendFrame;
    public EditText  quantityEdit;
    public char keyCharB;
    public char keyChar;
    public boolean chaoYiEnabled = false;
    public int mTickCount = 25;
    public int accountIndex;
    public int branchIndex;
    public ArrayList<Integer> mWTRequestCodeArray;//拆单委托请求号
    public TextView availableText2;

    public JSONObject dataSearchJson;
    public PbTradeLocalRecord mTradeRecordZDWT;
    public PbTradeLocalRecord mTradeRecordZDWTPJ;
    public PbTradeLocalRecord mTradeRecordZDWTPC;

    public PbGJSTrendFiveView trendFiveView;
    public PbStockDigitKeyBoard digitKeyBoard;
    public PbStockZMKeyBoard zmKeyBoard;
    public int defaultOrderType = 2;

    public Timer refreshTimer = null;
    public Timer queryTimer = null;
    public Timer delayTimer = null;
    public long lastTime = 0L;
    public int timerCount = 0;
    public int currentIndex = 0;

    /**
     * Splits one order into three records. mTradeRecordZDWTPJ gets the close-today part and
     * mTradeRecordZDWTPC the close part. mTradeRecordZDWT gets what is left, with the order's own
     * mKPBZ. Close-today is filled first, then close, then the remainder.
     */
    private void splitWTRecords(PbTradeLocalRecord tmpRecord) {
        int sOrderCount = 0;//平仓委托数量
        int mWTSLShouldPJ = 0;//可平今数量
        int mWTSLShouldPC = 0;//可平仓数量
        // All three records are cleared and set to quantity "0" first, so a record with no
        // matching hold is sent as zero rather than keeping a previous order's values.
        mTradeRecordZDWTPC.clear();
        mTradeRecordZDWTPJ.clear();
        mTradeRecordZDWT.clear();
        mTradeRecordZDWTPC.mWTSL = "0";
        mTradeRecordZDWTPJ.mWTSL = "0";
        mTradeRecordZDWT.mWTSL = "0";
        boolean isSaved = false;
        if (holdStockCopy != null) {
            JSONArray array = (JSONArray) holdStockCopy.get("data");
            // With no hold list, the whole order is copied to mTradeRecordZDWT and the method
            // returns early. The close-today and close records keep quantity "0".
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

                // A hold matches only if its direction char is opposite to the order's mMMLB.
                // Order '1' matches hold '0', and any other mMMLB matches hold '1'.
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
                    if (PbTradeData.IsTradeMarketSupportPingJin(tmpRecord.mMarketCode)) {
                        // On markets that support close-today, a "742" value of '2' feeds the
                        // close-today record with mKPBZ '2'. Any other value, or a missing field,
                        // feeds the close record with mKPBZ '1'.
                        String holdDirS = json.getAsString("742");
                        char dirCharS = '1';
                        if (holdDirS != null) {
                            dirCharS = holdDirS.charAt(0);
                        }
                        boolean isSpecial = dirCharS == '2';
                        if (isSpecial == true) {
                            // isPositive is true only when "112" parses to zero. It selects which
                            // frozen quantity GetDJSL returns.
                            boolean isPositive = (PbSTD.StringToValue(json.getAsString("112")) == 0.0f) ? true : false;
                            mTradeRecordZDWTPJ.mWTPrice = tmpRecord.mWTPrice;
                            mTradeRecordZDWT.mWTPrice = tmpRecord.mWTPrice;
                            String strXXYKPCAvailableAmount = json.getAsString("137");//可平数量，"-99999999"时需特殊处理
                            // "-99999999" means the closable amount is not given, so it is derived
                            // as hold volume ("135") minus frozen quantity. The result is floored
                            // at zero: 10 held and 12 frozen gives 0.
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
                        // Markets without close-today always feed the close record, with mKPBZ
                        // '1'.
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
                    // The loop does not stop at the first match. A later matching hold overwrites
                    // the amounts set by an earlier one, so amounts are not summed.
                    isSaved = true;
                }
            }
            // No matching hold: the whole order keeps its own mKPBZ and goes to mTradeRecordZDWT.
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

        // Order 10, close-today 3, close 4 gives 3/4/3. Order 5 gives 3/2/0. Order 2 gives 2/0/0.
        // A non-numeric mWTSL throws NumberFormatException here.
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
        // With non-negative closable amounts, the three quantities always add up to the order
        // quantity.
        mTradeRecordZDWT.mWTSL = String.valueOf(recordLen - havePJCount - sOrderCount);
    }

    /**
     * Requests tick detail for the current contract. mTickCount is sent as field "5". Nothing is
     * sent while stockRecord is null.
     */
    private void queryTick() {
        //请求明细数据
        PbJSONObject tick = (new PbJSONObject());
        tick.put("4", "-1", false);
        tick.put("5", String.valueOf(mTickCount), false);
        tick.put("6", "1", false);
        String strReqTick = tick.getString();
        if (stockRecord != null) {
            holdCounts[3] = PbHQController.getInstance().HQQueryTick(accountIndex, branchIndex, stockRecord.MarketID, stockRecord.ContractID, strReqTick);
        }
    }

    private void updateMinPrice() {

        // Reset before any early return, so a tick from the previously shown contract never
        // survives. The two labels are not reset.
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
                // Matches on hq code against ContractID, or trade code against ExchContractID, and
                // the trade market must also agree. The first match wins. The stored tick is the
                // raw value; the labels show the subZeroAndDot text.
                if (((!TextUtils.isEmpty(info.hqCode) && info.hqCode.equalsIgnoreCase(stockRecord.ContractID)) ||
                        (!TextUtils.isEmpty(info.tradeCode) && info.tradeCode.equalsIgnoreCase(stockRecord.ExchContractID)))
                        && info.tradeMarket.equalsIgnoreCase(strMarket)) {
                    priceTick = PbSTD.StringToValue(info.strMinPrice);
                    String strMinPrice = PbSTD.subZeroAndDot(info.strMinPrice);
                    mTickSizeText.setText(strMinPrice);
                    hintView.setText(strMinPrice);
                    break;
                }
            }
        }
    }

    /**
     * Subscribes to the given contract, every held contract and every self-selected stock. A
     * non-null codeInfoList passed in is appended to in place. Duplicates are not removed.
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
        dataSearchJson = PbJYDataManager.getInstance().getCurrentTradeData().GetHoldStock();
        if (dataSearchJson != null) {
            JSONArray array = (JSONArray) dataSearchJson.get("data");
            if (array != null) {
                for (int i = 0; i < array.size(); i++) {
                    JSONObject json = (JSONObject) array.get(i);
                    strMarket = json.getAsString("54");
                    strCode = json.getAsString("63");
                    StringBuffer outBuf = new StringBuffer();
                    // Hold entries carry trade market and code, so they are converted to HQ market
                    // and code before subscribing.
                    int iMarketID = PbTradeData.GetHQMarketAndCodeFromTradeMarketAndCode(strMarket, strCode, outBuf, null);
                    PbCodeInfo codeInfo = new PbCodeInfo((short) iMarketID, outBuf.toString());
                    codeInfoList.add(codeInfo);
                }
            }
        }
        //加上自选股列表
        codeInfoList.addAll(PbNewSelfDataManager.getInstance().getAllSelfStockList());
        // Each entry is a JSON string with market under "2" and contract under "3". The array goes
        // under "1" of the request.
        PbJSONArray codeArray = new PbJSONArray();
        for (int j = 0; j < codeInfoList.size(); j++) {
            PbCodeInfo codeInfo = codeInfoList.get(j);
            PbJSONObject stockInfo = new PbJSONObject();
            stockInfo.put("2", PbSTD.IntToString(codeInfo.MarketID), false);
            stockInfo.put("3", codeInfo.ContractID, false);
            codeArray.add(stockInfo.getString());
        }
        PbJSONObject reqJson = new PbJSONObject();
        reqJson.put("1", codeArray.getString(), true);
        String strReqSubs = reqJson.toJSONString();
        holdCounts[1] = PbHQController.getInstance().HQSubscribe(accountIndex, branchIndex, 0, strReqSubs);
    }

    /**
     * Requests trend data with all four parameters set to 0. Nothing is sent while stockRecord is
     * null.
     */
    private void queryTrend() {
        JSONObject trendInfo = new JSONObject();
        trendInfo.put("4", 0);
        trendInfo.put("5", 0);
        trendInfo.put("6", 0);
        trendInfo.put("7", 0);
        String req = trendInfo.toJSONString();
        if (stockRecord != null) {
            holdCounts[0] = PbHQController.getInstance().HQQueryTrend(accountIndex, branchIndex, stockRecord.MarketID, stockRecord.ContractID, req);
        }
    }

    /**
     * Sends one prepared record, split into chunks when the split size setting applies. The price,
     * flags and account fields are taken from the record unchanged.
     */
    private void submitOrderWithSplit(PbTradeLocalRecord wtRecord) {
        // A split size of 0, which is the default, disables splitting.
        int chaiDanValue2 = PbPreferenceEngine.getInstance().getInt("MySettingConfig", "DEFAULT_CHAIDAN_NUM_GJS", 0);
        int iSubWTSL = PbSTD.StringToInt(wtRecord.mWTSL);
        // Splitting happens only when the size is positive and below the quantity. Quantity 25
        // with size 10 sends 10, 10, 5. Quantity 10 with size 10 is sent as one order.
        if (chaiDanValue2 > 0 && chaiDanValue2 < iSubWTSL) {
            if (mWTRequestCodeArray == null) {
                mWTRequestCodeArray = new ArrayList<Integer>();
            }
            // Cleared so the list holds only the request codes of this batch.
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
                    // Waits m_wtIntervalTime between chunks, including after the last one. This
                    // blocks the calling thread for the whole batch.
                    Thread.sleep(PbJYDataManager.getInstance().getCurrentTradeData().m_wtIntervalTime);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            showProgress();
        } else {
            // Unsplit orders store their request code in holdCounts[5] instead of
            // mWTRequestCodeArray.
            holdCounts[5] = PbJYDataManager.getInstance()
                    .Request_WT(-1, accountIndex, branchIndex, wtRecord.mMarketCode,
                            wtRecord.mStockCode, wtRecord.mMMLB, wtRecord.mKPBZ,
                            wtRecord.mWTSL, wtRecord.mWTPrice, wtRecord.mGDZH, wtRecord.mXWH, wtRecord.mBDFlag, wtRecord.mSJType, "1");
            showProgress();
        }
    }

    /**
     * Sends an order built from the input fields for the current contract. It returns without
     * sending while stockRecord is null.
     */
    private void submitOrders() {

        if (stockRecord == null) {
            return;
        }

        String strMarket = PbTradeData.GetTradeMarketFromHQMarket(stockRecord.MarketID, stockRecord.GroupOffset);
        // Shareholder account, seat and trade code are looked up from the trade market derived
        // from the HQ market.
        String strGDZH = PbJYDataManager.getInstance().getCurrentTradeData().GetGDZHFromMarket(strMarket, "");
        String strXWH = PbJYDataManager.getInstance().getCurrentTradeData().GetXWHFromMarket(strMarket);
        String strTradeCode = PbJYDataManager.getInstance().getCurrentTradeData().GetTradeCodeFromHQCode(stockRecord.ContractID, stockRecord.ExchContractID, stockRecord.MarketID);

        // Same split rule as submitOrderWithSplit, using the same setting key.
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

                // keyChar fills the mMMLB position and keyCharB the mKPBZ position. codeText is
                // the price and 0 is the mBDFlag position.
                int ret2 = PbJYDataManager.getInstance()
                        .Request_WT(-1, accountIndex, branchIndex, strMarket,
                                strTradeCode, keyChar, keyCharB, strChaiDanSL, codeText, strGDZH, strXWH, 0, getSideCode(), "1");
                mWTRequestCodeArray.add(ret2);
                try {
                    Thread.sleep(PbJYDataManager.getInstance().getCurrentTradeData().m_wtIntervalTime);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            showProgress();
        } else {
            // The unsplit path sends the quantity field's raw text, not the parsed value used for
            // the split check.
            holdCounts[5] = PbJYDataManager.getInstance()
                    .Request_WT(-1, accountIndex, branchIndex, strMarket,
                            strTradeCode, keyChar, keyCharB, quantityEdit.getText().toString(), codeText, strGDZH, strXWH, 0, getSideCode(), "1");
            showProgress();
        }
    }
}
