package com.galrero.pbmobile.trade;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import com.galrero.commutils.fileutils.PbLog;
import com.galrero.commutils.fileutils.PbPreferenceEngine;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.hqunit.data.PbCodeInfo;
import com.galrero.hqunit.data.PbHQRecord;
import com.galrero.hqunit.data.PbStockRecord;
import com.galrero.hqunit.data.PbTrendRecord;
import com.galrero.pbkit.config.system.PbTradeConfigJson;
import com.galrero.pbkit.hq.PbHQController;
import com.galrero.pbmobile.PbBaseFragment;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.PbAlertDialog;
import com.galrero.pbmobile.customui.PbAutoScaleTextView;
import com.galrero.pbmobile.utils.PbAutoRefreshHqWithNetworkInter;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.PbTradeData;
import com.galrero.uimanager.data.PbTradeDataItem;
import com.galrero.uimanager.data.PbTradeLocalRecord;
import com.galrero.uimanager.data.PbTradeZJRecord;
import com.galrero.uimanager.data.tools.PbViewTools;

import java.util.ArrayList;
import java.util.Timer;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

public class PbQQTradeOrderFragment extends PbBaseFragment
        implements View.OnClickListener,
        RadioGroup.OnCheckedChangeListener,
        AdapterView.OnItemClickListener,
        View.OnTouchListener,
        ProfitCheckManager.AfterCheck,
        PbAutoRefreshHqWithNetworkInter
{
    public View mView;

    //委托类别
    public int currentViewType = 0;
    public int checkedIndex = -1;

    //报价
    public PbAutoScaleTextView sellPriceText;
    public PbAutoScaleTextView bidPriceText;
    public PbAutoScaleTextView lastPriceText;
    public TextView change_percent;
    public TextView change_rate;

    public TextView askText;
    public TextView openText;
    public TextView holdLabel;
    public TextView priceLabel4;
    //最小变动价位
    public TextView priceStepText;
    public TextView priceStepText2;
    public TextView code_name;

    public TextView lossLabel;
    public TextView holdingLabel;
    public TextView nhgMatchMsg;
    public TextView availableLabel;
    public TextView buyOpenCaption;
    public TextView buyPriceValue;

    //买卖方向
    public RadioButton dirRadioLeft;
    public RadioButton dirRadioRight;
    public RadioGroup directionGroup;

    //数量
    public EditText amountEdit;

    //标的信息
    public PbCodeInfo currentCodeInfo = null;
    public PbStockRecord currentStockRecord = null;

    public View btnBuyOpen;
    public View btnBuyOpenPlaceholder;
    public View btnSellClose;
    public View btnBuyOpenAndClose;
    public View btnSellOpen;
    public View btnModify;

    //资金信息
    public TextView[] labelViews;
    public TextView[] amountViews;
    public TextView availableFundLabel;
    public TextView availableFundAmount;
    public TextView lossLabel2;
    public TextView avgLabel;
    public ArrayList<PbTradeZJRecord> zjRecords;

    public int decimalDigits = 4;
    //单位保证金
    public float unitMargin;
    //最小变动价位
    public float priceStep2 = 0.0001F;

    public int requestOwnerId;
    public int requestReceiverId;
    public PbAlertDialog alertDialog;

    //买卖类别、开平标志
    public char buySellFlag;
    public char openCloseFlag;

    public Dialog progressDialog;
    public ArrayList<Integer> mWTRequestCodeArray;
    public JSONObject holdStockJson;
    public JSONArray cachedArray;

    public int defaultFieldId = 106;
    public ArrayList<PbCodeInfo> codeInfoList;

    //委托价格
    public String cachedPriceText;

    public ArrayList<PbTrendRecord> trendRecords;
    public ArrayList<PbTrendRecord> optionTrendList;

    public boolean autoSwitch = false;

    //请求序号，下标0、4为走势查询，下标5为委托
    public int[] requestCodes;

    public int orderModeType = -1;
    public int[] requestSeqCodes = {1, 2, 3, 4};

    public boolean bdActive = false;

    //撤单
    public ArrayList<Integer> cdRequestIds = new ArrayList<>();

    public Timer countdownTimer = null;
    public Timer drwtTimer = null;
    public Timer cdTimer = null;
    public Timer countdownTimer2 = null;

    public int[] kmslCountArray;
    public long lastRefreshTime = 0L;
    public int refreshCounter = 0;
    public PbStockRecord lastStockRecord = null;

    private void initZjViews() {
        availableFundLabel = (TextView) mView.findViewById(R.id.pb_jy_qq_kyzj);
        availableFundAmount = (TextView) mView.findViewById(R.id.pb_jy_qq_kyzj_amount);

        lossLabel2 = (TextView) mView.findViewById(R.id.pb_jy_qq_fxd);
        avgLabel = (TextView) mView.findViewById(R.id.pb_jy_qq_fxd_amount);

        // labelViews and amountViews are parallel, so each index pairs a caption with its value
        // view.
        labelViews = new TextView[] { availableFundLabel, lossLabel2 };
        amountViews = new TextView[] { availableFundAmount, avgLabel };

        zjRecords = new ArrayList<PbTradeZJRecord>();

        PbJYDataManager jyDataManager = PbJYDataManager.getInstance();
        PbTradeData tradeData = jyDataManager.getCurrentTradeData();
        // Without current trade data, this returns with zjRecords empty.
        if (tradeData == null) return;

        //使用券商配置覆盖默认值
        if(tradeData.m_ZJDataList == null || tradeData.m_ZJDataList.size() <= 0) {
            PbTradeConfigJson configJson = PbTradeConfigJson.getInstance();
            JSONObject zjDataObject = configJson.getStockOptionMoneyWt();
            if(zjDataObject != null) {
                int itemCount = PbSTD.StringToInt(zjDataObject.getAsString("icount"));
                for (int i = 0; i < itemCount; i++) {
                    String itemKey = String.format("item%d", i+1);
                    String itemValue = zjDataObject.getAsString(itemKey);

                    if(TextUtils.isEmpty(itemValue)) {
                        continue;
                    }
                    String title = PbSTD.GetValue(itemValue, 1,',');
                    // An item without a title is dropped. A missing later value keeps the record,
                    // with only the earlier fields filled.
                    if(title.isEmpty()) {
                        continue;
                    }
                    PbTradeZJRecord data = new PbTradeZJRecord();
                    data.mTitle = title;

                    String xh_value = PbSTD.GetValue(itemValue, 2,',');
                    if(xh_value.isEmpty()) {
                        tradeData.m_ZJDataList.add(data);
                        continue;
                    }

                    data.mStepVaules[0] = PbSTD.StringToInt(xh_value);
                    String kyzj_value = PbSTD.GetValue(itemValue, 3,',');
                    if(kyzj_value.isEmpty()) {
                        tradeData.m_ZJDataList.add(data);
                        continue;
                    }

                    data.mStepVaules[1] = PbSTD.StringToInt(kyzj_value);
                    tradeData.m_ZJDataList.add(data);
                }
            }   // end of if(zjDataObject != null)
        }   // end of if(tradeData.m_ZJDataList

        // If neither the existing data nor the configuration gave any rows, two built-in rows are
        // used.
        if(tradeData.m_ZJDataList.size() <= 0){
            String[] titles = { "可用资金", "风险度" };
            int[] fieldXHs = { 93, 345 };
            int[] fieldLens = { 0, 107 };

            for (int i = 0; i < titles.length; i++) {
                PbTradeZJRecord data = new PbTradeZJRecord();
                data.mTitle = titles[i];
                data.mStepVaules[0] = fieldXHs[i];
                data.mStepVaules[1] = fieldLens[i];
                tradeData.m_ZJDataList.add(data);
            }
        }
        zjRecords.addAll(tradeData.m_ZJDataList);
    }

    //撤单应答返回后移除对应请求号，全部返回时为true
    private boolean isBatchCDFinished(int reqNo) {
        for (int i = cdRequestIds.size() - 1; i >= 0; i--) {
            if (reqNo == cdRequestIds.get(i).intValue()) {
                cdRequestIds.remove(i);
                PbLog.d("CDALL", "cd is back. reqNo:" + reqNo);
                break;
            }
        }
        return cdRequestIds.size() == 0;
    }

    //当前合约在持仓数据中字段125是否为'1'
    private boolean isCurrentContractFlagSet() {
        JSONObject json = holdStockJson;
        if (json != null && currentStockRecord != null) {
            JSONArray list = (JSONArray) json.get("data");
            for (int i = 0; i < list.size(); i++) {
                JSONObject object = (JSONObject) list.get(i);
                String stockCode = object.getAsString("63");
                int market = PbTradeData.GetHQMarketFromTradeMarket(object.getAsString("54"), stockCode);
                // A row matches when the contract code is equal ignoring case and its trade market
                // maps to the same quote market.
                if (currentStockRecord.ContractID.equalsIgnoreCase(stockCode)
                        && currentStockRecord.HQRecord.MarketID == market) {
                    String flagValue = object.getAsString("125");
                    // An empty flag counts as '0'. The first matching row with '1' returns true.
                    char flag = TextUtils.isEmpty(flagValue) ? '0' : flagValue.charAt(0);
                    if (flag == '1') {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    private boolean isDefaultOrderMode() {
        int mode = this.orderModeType;
        // Modes -1 through 2 are the default modes. autoSwitch forces true regardless of mode.
        return mode == -1 || mode == 0 || mode == 1 || mode == 2 || autoSwitch;
    }

    //根据委托与行情计算等待时间（毫秒）
    private long calcWaitTime(JSONObject object, PbStockRecord record) {
        String status = object.getAsString("127");
        char statusFlag;
        if (status != null && status.length() > 0) {
            statusFlag = status.charAt(0);
        } else {
            statusFlag = '0';
        }
        if ('0' != statusFlag && statusFlag != '\0') {
            return 2000L;
        }
        boolean isBuy = PbSTD.StringToValue(object.getAsString("117")) == 0.0F;
        float wtPrice = PbSTD.StringToValue(object.getAsString("129"));
        float fieldPrice = PbViewTools.getPriceByFieldNo(5, record);
        PbHQRecord hqRecord = record.HQRecord;
        float avgPrice = (float) hqRecord.currentCJAveragePrice;
        if (isBuy) {
            // With no ask price of at least 1 on the quote, no wait is returned.
            if (hqRecord.sellPrice[0] < 1) {
                return 0L;
            }
            float diff = wtPrice - fieldPrice;
            float avgDiff = wtPrice - avgPrice;
            // Prices within 9e-05 of each other count as equal. Because && binds tighter than ||,
            // the avgPrice != 0 guard applies only to the average-price clause. Example: a buy at
            // 0.1235 against a field price of 0.1234 gives a diff of about 0.0001, so the wait is
            // 1000 ms.
            if (diff > 9e-05F || avgDiff > 9e-05F && avgPrice != 0.0F) {
                return 1000L;
            }
            // An order at the market price waits only if something has already traded (currentCJ >
            // 0). Otherwise the wait is 0.
            if (diff <= 9e-05F && diff > -9e-05F || avgDiff <= 9e-05F && avgDiff > -9e-05F && avgPrice != 0.0F) {
                if (record.HQRecord.currentCJ > 0.0) {
                    return 1000L;
                }
                return 0L;
            }
        } else {
            // The sell side mirrors the buy side, with the differences reversed and checked
            // against the bid price.
            if (hqRecord.buyPrice[0] < 1) {
                return 0L;
            }
            float diff = fieldPrice - wtPrice;
            float avgDiff = avgPrice - wtPrice;
            if (diff > 9e-05F || avgDiff > 9e-05F && avgPrice != 0.0F) {
                return 1000L;
            }
            if ((diff <= 9e-05F && diff > -9e-05F || avgDiff <= 9e-05F && avgDiff > -9e-05F && avgPrice != 0.0F)
                    && record.HQRecord.currentCJ > 0.0) {
                return 1000L;
            }
        }
        return 0L;
    }

    private void refreshDRWT() {
        // The request is prepared first, then sent.
        prepareDRWTRequest();
        requestDRWT();
    }

    private void showCDConfirmDialog(final int cdType, int count) {
        // With nothing to cancel, no dialog is shown.
        if (count == 0) {
            return;
        }
        // A single dialog is reused: it is dismissed and cleared before being rebuilt.
        PbAlertDialog dialog = alertDialog;
        if (dialog != null) {
            dialog.dismiss();
        } else {
            alertDialog = new PbAlertDialog(getActivity()).builder();
        }
        alertDialog.clear();
        String msg = String.format("您确认撤销这%s笔委托吗？\n", Integer.valueOf(count));
        alertDialog.setTitle("撤单确认").setMsg(msg).setCancelable(false).setCanceledOnTouchOutside(false)
                .setPositiveButton("确认", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The trade connection is checked when confirming, not when the dialog opens.
                if (!wtPrehandleTradeConnected()) {
                    return;
                }
                sendBatchCD(cdType);
            }
        }).setNegativeButton("取消", new View.OnClickListener() {
            @Override
            public void onClick(View view) {}
        }).show();
    }

    //批量撤单：100015全部，100013买入，100014卖出
    private void sendBatchCD(int cdType) {
        ArrayList list = PbJYDataManager.getInstance().getCurrentTradeData().GetDRWT_CD();
        if (cdRequestIds == null) {
            cdRequestIds = new ArrayList<>();
        }
        cdRequestIds.clear();
        // The delay between cancel requests comes from settings and is never below 10 ms.
        long interval = PbPreferenceEngine.getInstance().getInt("MySettingConfig", "KJFS_ZDCD_TIME_QQ", 10);
        if (interval <= 10L) {
            interval = 10L;
        }
        for (int i = 0; i < list.size(); i++) {
            JSONObject object = (JSONObject) list.get(i);
            if (object != null) {
                PbTradeLocalRecord record = createLocalRecord(object);
                // Field "112" is read as 0 for buy and 1 for sell. It filters the 100013 and
                // 100014 modes.
                int mmlb = object.getAsNumber("112").intValue();
                if (cdType == 100015) {
                    int reqNo = PbJYDataManager.getInstance()
                            .Request_WTCD(-1, requestOwnerId, requestReceiverId, record.mWTBH, record.mWTSHJ,
                            record.mGDZH, record.mMarketCode, record.mStockCode, record.mXWH, record.mXDXW,
                            record.mKZZD);
                    cdRequestIds.add(Integer.valueOf(reqNo));
                    PbLog.d("CDALL", "send all batch cd request:" + reqNo);
                } else if (cdType == 100013) {
                    if (mmlb == 0) {
                        int reqNo = PbJYDataManager.getInstance()
                                .Request_WTCD(-1, requestOwnerId, requestReceiverId, record.mWTBH, record.mWTSHJ,
                                record.mGDZH, record.mMarketCode, record.mStockCode, record.mXWH, record.mXDXW,
                                record.mKZZD);
                        cdRequestIds.add(Integer.valueOf(reqNo));
                        PbLog.d("CDALL", "send buy batch cd request:" + reqNo);
                    }
                } else if (cdType == 100014 && mmlb == 1) {
                    int reqNo = PbJYDataManager.getInstance()
                            .Request_WTCD(-1, requestOwnerId, requestReceiverId, record.mWTBH, record.mWTSHJ,
                            record.mGDZH, record.mMarketCode, record.mStockCode, record.mXWH, record.mXDXW,
                            record.mKZZD);
                    cdRequestIds.add(Integer.valueOf(reqNo));
                    PbLog.d("CDALL", "send sell batch cd request:" + reqNo);
                }
                // The delay runs after every non-null entry, including ones this mode skips. The
                // total time therefore grows with the whole list, not with the number of requests
                // sent.
                try {
                    Thread.sleep(interval);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
        // Progress is shown only after every request has been queued. cdRequestIds is then emptied
        // by isBatchCDFinished as responses arrive.
        showBatchCDProgress();
    }

    //更新当前合约的单位保证金和最小变动价位
    private void updateContractTradeInfo() {
        // Reset to the defaults first, so a contract missing from the tradable list ends with a
        // margin of 0 and a step of 0.0001. The step labels are only rewritten on a match.
        unitMargin = 0.0F;
        priceStep2 = 0.0001F;
        PbStockRecord record = this.currentStockRecord;
        if (record == null) {
            return;
        }
        String market = PbTradeData.GetTradeMarketFromHQMarket(record.MarketID, record.GroupOffset);
        PbTradeData tradeData = PbJYDataManager.getInstance().getCurrentTradeData();
        if (tradeData == null) {
            return;
        }
        ArrayList<PbTradeDataItem> canTradeOptionList = tradeData.getCanTradeOptionList();
        if (canTradeOptionList != null && canTradeOptionList.size() > 0) {
            for (PbTradeDataItem item : canTradeOptionList) {
                // The code is compared case-insensitively, and the market is converted from the
                // quote market before comparison.
                if (item.hqCode.equalsIgnoreCase(this.currentStockRecord.ContractID)
                        && item.tradeMarket.equalsIgnoreCase(market)) {
                    unitMargin = PbSTD.StringToValue(item.strDWBZJ);
                    priceStep2 = PbSTD.StringToValue(item.strMinPrice);
                    // This builds a format from decimalDigits. For example, 4 gives "%.4f", and a
                    // step of 0.0001 displays as "0.0001".
                    String format = String.format("%%.%df", Integer.valueOf(decimalDigits));
                    priceStepText.setText(String.format(format, Float.valueOf(priceStep2)));
                    priceStepText2.setText(String.format(format, Float.valueOf(priceStep2)));
                    break;
                }
            }
        }
    }

    /**
     * This uses the same query as requestTrend, but stores its number in slot 4 so the two
     * responses can be told apart.
     */
    private void requestTrendRefresh() {
        JSONObject object = new JSONObject();
        Integer zero = 0;
        object.put("4", zero);
        object.put("5", zero);
        object.put("6", zero);
        object.put("7", zero);
        String param = object.toJSONString();
        if (this.currentCodeInfo != null) {
            requestCodes[4] = PbHQController.getInstance().HQQueryTrend(requestOwnerId, requestReceiverId,
                    currentCodeInfo.MarketID, currentCodeInfo.ContractID, param);
        }
    }

    public static int dip2px(Context context, float dpValue) {
        // Adding 0.5 before truncating rounds to the nearest pixel. Example: 3 dp at a density of
        // 1.5 gives 4.5 + 0.5, so 5 px.
        return (int) (dpValue * context.getResources().getDisplayMetrics().density + 0.5F);
    }

    private void requestTrend() {
        JSONObject object = new JSONObject();
        Integer zero = 0;
        object.put("4", zero);
        object.put("5", zero);
        object.put("6", zero);
        object.put("7", zero);
        String param = object.toJSONString();
        if (this.currentCodeInfo != null) {
            // A trend request is sent only when a contract is selected.
            requestCodes[0] = PbHQController.getInstance().HQQueryTrend(requestOwnerId, requestReceiverId,
                    currentCodeInfo.MarketID, currentCodeInfo.ContractID, param);
        }
    }

    //按当前输入下单，超过拆单数量时拆分委托
    private void sendOrder() {
        PbStockRecord record = this.currentStockRecord;
        String market = PbTradeData.GetTradeMarketFromHQMarket(record.MarketID, record.GroupFlag);
        String gdzh = PbJYDataManager.getInstance().getCurrentTradeData().GetGDZHFromMarket(market, "");
        String xwh = PbJYDataManager.getInstance().getCurrentTradeData().GetXWHFromMarket(market);
        int bdFlag = bdActive ? 1 : 0;
        int splitNum = PbPreferenceEngine.getInstance().getInt("MySettingConfig", "DEFAULT_CHAIDAN_NUM_QQ", 0);
        int amount = PbSTD.StringToInt(amountEdit.getText().toString());
        // The order is split only when a positive split size is below the amount. Example: a split
        // size of 10 with an amount of 25 goes to sendSplitOrders. A split size of 0 or 30 sends a
        // single order.
        if (splitNum > 0 && splitNum < amount) {
            if (mWTRequestCodeArray == null) {
                mWTRequestCodeArray = new ArrayList<>();
            }
            mWTRequestCodeArray.clear();
            PbTradeLocalRecord localRecord = new PbTradeLocalRecord();
            localRecord.mMarketCode = market;
            localRecord.mStockCode = this.currentStockRecord.ContractID;
            localRecord.mMMLB = buySellFlag;
            localRecord.mKPBZ = openCloseFlag;
            localRecord.mWTPrice = cachedPriceText;
            localRecord.mGDZH = gdzh;
            localRecord.mXWH = xwh;
            localRecord.mBDFlag = bdFlag;
            localRecord.mSJType = getSJType();
            sendSplitOrders(mWTRequestCodeArray, amount, splitNum, localRecord, "1");
            showProgress();
        } else {
            // A single order's request number is kept in slot 5 so its response can be matched.
            requestCodes[5] = PbJYDataManager.getInstance()
                    .Request_WT(-1, requestOwnerId, requestReceiverId, market, this.currentStockRecord.ContractID,
                    buySellFlag, openCloseFlag, amountEdit.getText().toString(), cachedPriceText, gdzh, xwh,
                    bdFlag, getSJType(), "1");
            showProgress();
        }
    }

    private void sendOrder(PbTradeLocalRecord record) {
        int splitNum = PbPreferenceEngine.getInstance().getInt("MySettingConfig", "DEFAULT_CHAIDAN_NUM_QQ", 0);
        int amount = PbSTD.StringToInt(amountEdit.getText().toString());
        // This uses the same split rule as sendOrder(), but takes every field from the given
        // record except the amount, which is read from amountEdit.
        if (splitNum > 0 && splitNum < amount) {
            if (mWTRequestCodeArray == null) {
                mWTRequestCodeArray = new ArrayList<>();
            }
            mWTRequestCodeArray.clear();
            sendSplitOrders(mWTRequestCodeArray, amount, splitNum, record, "1");
            showProgress();
        } else {
            requestCodes[5] = PbJYDataManager.getInstance()
                    .Request_WT(-1, requestOwnerId, requestReceiverId, record.mMarketCode, record.mStockCode,
                    record.mMMLB, record.mKPBZ, record.mWTSL, record.mWTPrice, record.mGDZH, record.mXWH,
                    record.mBDFlag, record.mSJType, "1");
            showProgress();
        }
    }
}
