package com.galrero.pbmobile.trade;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.ViewFlipper;
import com.galrero.commutils.fileutils.PbPreferenceEngine;
import com.galrero.commutils.platModule.PbModuleObject;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.hqunit.data.PbCodeInfo;
import com.galrero.hqunit.data.PbDealRecord;
import com.galrero.hqunit.data.PbStockRecord;
import com.galrero.hqunit.data.PbTrendRecord;
import com.galrero.pbkit.config.system.PbGoldConfigBean;
import com.galrero.pbkit.config.system.PbTradeConfigJson;
import com.galrero.pbmobile.PbBaseFragment;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.PbAlertDialog;
import com.galrero.pbmobile.customui.PbGjsKCView;
import com.galrero.pbmobile.customui.PbQqSJPopWindow;
import com.galrero.pbmobile.customui.keyboard.PbQHOrderCountKeyBoard;
import com.galrero.pbmobile.customui.keyboard.PbQQCodePriceKeyBoard;
import com.galrero.pbmobile.trade.tradedetailpages.tradedetailviews.tradedetailviews.PbQhCCView;
import com.galrero.pbmobile.trade.tradedetailpages.tradedetailviews.tradedetailviews.PbQhMxView;
import com.galrero.uimanager.data.PbCJListData;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.PbStockSearchDataItem;
import com.galrero.uimanager.data.PbTradeData;
import com.galrero.uimanager.data.PbTradeZJRecord;
import com.galrero.uimanager.data.tools.PbViewTools;

import java.util.ArrayList;
import java.util.Timer;
import net.minidev.json.JSONObject;

/**
 * 黄金委托fragment
 */

public class PbGJSTradeOrderFragment extends PbBaseFragment implements
    View.OnClickListener, RadioGroup.OnCheckedChangeListener, AdapterView.OnItemClickListener, View.OnTouchListener {
    public final static int OPTION_ELEVEN=11;

    public PbModuleObject moduleObject;

    public TextView redBtnText, greenBtnText;
    public RadioGroup expiryChooseGroup;
    public int[] holdCounts;
    public RadioGroup goldGroup;
    public ArrayList<PbTrendRecord> trendRecords;
    public RadioButton expiryDefaultRadio, radioOption2, radioOption3;
    public ArrayList<PbDealRecord> dealRecords;
    public ArrayList<PbCJListData> cjListData;
    public ImageView arrowImage;
    public PbAlertDialog alertDialog;
    public LinearLayout containerLayout;
    public ViewFlipper viewFlipper;// 翻转组件
    public ArrayList<PbStockSearchDataItem> searchItems;
    public ArrayList<PbCodeInfo> codeInfoList;
    // 价格类型下拉
    public PbQqSJPopWindow popPriceType;
    public int selectedIndex;
    public PbCodeInfo currentCodeInfo;
    public PbQhCCView ccView;
    public PbQhMxView mxView;
    public PbGjsKCView kLineView;
    /**
     * Four entries, zeroed together by resetPriceTexts.
     */
    public int holdData[];
    public ArrayList<PbTradeZJRecord> zjRecords;
    public TextView priceHint;
    public TextView buyOpenCountView, closeLabel2, countValue1, buyCloseCountView;
    // 快捷输入
    public PbQHOrderCountKeyBoard countKeyBoard;
    // 价格输入
    public EditText priceEdit;
    public PbQQCodePriceKeyBoard priceKeyBoard;
    // 数量输入
    public EditText countEdit;
    public int currentPage = 1;
    public PbStockRecord stockRecord = null;
    /**
     * Step and decimal count passed to every getPriceByStep call. They default to 0.0001 with four
     * decimals.
     */
    public float priceStep = 0.0001F;
    public int priceDecimals = 4;
    public int tradeCount = 1;
    public int holdIndex = -1;
    public int priceTypeNum = 2;
    public boolean isRequesting = false;
    public Timer kmslTimer = null;
    public int holdCount = 0;
    public Timer drwtTimer = null;
    public int requestCount = 0;
    // 价格类型
    public int priceType = -1;
    // 是否启用超价
    public boolean overPriceEnabled = false;
    public int flipperIndex = 1;
    public int optionIndex = 0;
    public boolean isFirstLoad = true;

    //价格选择控内的价格小数点处理
    private String truncateDecimals(String price){
        if(price != null && !price.isEmpty()) {
            int length = price.length();
            int index = price.indexOf(".");
            if(index != -1) {
                if(length - index > 2) {
                    price = price.substring(0, index + 3);
                }
            }

        }
        return price;
    }

    //根据价格类型获取快捷/全平委托价格
    private String getKjfsPrice(int type, PbStockRecord record, char direction, boolean isCloseAll) {
        String price;
        switch (type) {
            case 0: {
                boolean overPrice;
                if (isCloseAll) {
                    overPrice = PbPreferenceEngine.getInstance()
                            .getBoolean("MySettingConfig", "DefaultQuanPingMode_CHAOYI_GJS", false);
                } else {
                    overPrice = PbPreferenceEngine.getInstance()
                            .getBoolean("MySettingConfig", "DefaultKJFSMode_CHAOYI_GJS", false);
                }
                // Direction '1' steps with false and every other direction steps with true.
                if (direction == '1') {
                    price = PbViewTools.getStringByFieldID(record, 72);
                    if (overPrice) {
                        price = PbViewTools.getPriceByStep(price, priceStep, false, priceDecimals);
                    }
                } else {
                    price = PbViewTools.getStringByFieldID(record, 73);
                    if (overPrice) {
                        price = PbViewTools.getPriceByStep(price, priceStep, true, priceDecimals);
                    }
                }
                break;
            }
            case 1:
                price = PbViewTools.getStringByFieldID(record, 5);
                break;
            case 2:
                price = direction == '1' ? PbViewTools.getStringByFieldID(record, 73)
                        : PbViewTools.getStringByFieldID(record, 72);
                break;
            case 3:
                price = PbViewTools.getStringByFieldID(record, 70);
                break;
            case 4:
                price = PbViewTools.getStringByFieldID(record, 71);
                break;
            default:
                price = "";
                break;
        }
        return price;
    }

    //获取委托价格
    private String getOrderPrice(char direction) {
        String price = "";
        if (stockRecord == null) {
            return "";
        }
        if (priceType != -1 && !overPriceEnabled) {
            switch (priceType) {
                case 0:
                    priceEdit.getText().toString();
                    price = direction == '1' ? PbViewTools.getStringByFieldID(stockRecord, 72)
                            : PbViewTools.getStringByFieldID(stockRecord, 73);
                    break;
                case 1:
                    price = PbViewTools.getStringByFieldID(stockRecord, 5);
                    break;
                case 2:
                    price = direction == '1' ? PbViewTools.getStringByFieldID(stockRecord, 73)
                            : PbViewTools.getStringByFieldID(stockRecord, 72);
                    break;
                case 3:
                    price = PbViewTools.getStringByFieldID(stockRecord, 70);
                    break;
                case 4:
                    price = PbViewTools.getStringByFieldID(stockRecord, 71);
                    break;
                default:
                    price = getResources().getString(R.string.IDS_QHShiJiaWeitTuo);
                    break;
            }
        } else if (overPriceEnabled) {
            int fieldId;
            // In over-price mode only types 0 to 2 are priced. Other types return an empty string.
            if (priceType == 0) {
                fieldId = direction == '1' ? 72 : 73;
            } else if (priceType == 1) {
                fieldId = 5;
            } else if (priceType == 2) {
                fieldId = direction == '1' ? 73 : 72;
            } else {
                return price;
            }
            String basePrice = PbViewTools.getStringByFieldID(stockRecord, fieldId);
            // A missing quote or "----" gives "0" instead of stepping an empty value.
            if (basePrice == null || basePrice.isEmpty() || basePrice.equalsIgnoreCase("----")) {
                return "0";
            }
            // 买入时向下、卖出时向上按步长调整
            price = PbViewTools.getPriceByStep(basePrice, priceStep, direction != '1', priceDecimals);
        } else {
            price = priceEdit.getText().toString();
        }
        return price;
    }

    //获取参考价格，取不到时用对手价替代
    private String getReferencePrice(char direction, Boolean isBuy) {
        String price = "";
        if (stockRecord == null) {
            return "";
        }
        if (priceType != -1 && !overPriceEnabled) {
            if (priceType == 1) {
                price = PbViewTools.getStringByFieldID(stockRecord, 5);
                if (price.isEmpty()) {
                    price = PbViewTools.getStringByFieldID(stockRecord, 73);
                }
                return price;
            }
            if (priceType == 3) {
                return PbViewTools.getStringByFieldID(stockRecord, 70);
            }
            if (priceType == 4) {
                return PbViewTools.getStringByFieldID(stockRecord, 71);
            }
            if (priceType != 0 && priceType != 2) {
                return price;
            }
            priceEdit.getText().toString();
            if (isBuy) {
                price = PbViewTools.getStringByFieldID(stockRecord, 73);
                if (price.isEmpty()) {
                    price = PbViewTools.getStringByFieldID(stockRecord, 72);
                }
            } else {
                price = PbViewTools.getStringByFieldID(stockRecord, 72);
                if (price.isEmpty()) {
                    price = PbViewTools.getStringByFieldID(stockRecord, 73);
                }
            }
        } else if (overPriceEnabled) {
            if (priceType == 0 || priceType == 2) {
                if (isBuy) {
                    String basePrice = PbViewTools.getStringByFieldID(stockRecord, 73);
                    price = PbViewTools.getPriceByStep(basePrice.isEmpty()
                            ? PbViewTools.getStringByFieldID(stockRecord, 72) : basePrice, priceStep, true, priceDecimals);
                } else {
                    String basePrice = PbViewTools.getStringByFieldID(stockRecord, 72);
                    price = PbViewTools.getPriceByStep(basePrice.isEmpty()
                            ? PbViewTools.getStringByFieldID(stockRecord, 73) : basePrice, priceStep, false, priceDecimals);
                }
            } else if (priceType == 1) {
                String basePrice = PbViewTools.getStringByFieldID(stockRecord, 5);
                if (basePrice.isEmpty()) {
                    basePrice = PbViewTools.getStringByFieldID(stockRecord, 73);
                }
                if (isBuy) {
                    price = PbViewTools.getPriceByStep(basePrice, priceStep, true, priceDecimals);
                } else {
                    price = PbViewTools.getPriceByStep(basePrice, priceStep, false, priceDecimals);
                }
            }
        } else {
            price = priceEdit.getText().toString();
        }
        return price;
    }

    //价格类型为9时返回'1'，否则返回'0'
    private char getPriceTypeFlag() {
        // Only priceType 9 yields '1'.
        return priceType == 9 ? '1' : '0';
    }

    //取委托返回的错误信息
    private String getErrorMessage(JSONObject json) {
        String defaultMsg = "委托失败";
        String msg;
        if (json != null) {
            msg = json.getAsString("2");
        } else {
            msg = "委托失败";
        }
        return msg != null && !msg.isEmpty() ? msg : defaultMsg;
    }

    //装载期权列表
    private void loadGoldTradeOptions() {
        // A new list is built on each call, so codeInfoList is a separate list from the config's.
        codeInfoList = new ArrayList<>();
        ArrayList<PbCodeInfo> buffer = PbGoldConfigBean.getInstance().getGoldCanTradeList();
        codeInfoList.addAll(buffer);
    }

    //重置价格文本
    private void resetPriceTexts() {
        // holdData must hold at least four entries here. If it is null, only the labels are reset.
        if(holdData != null) {
            holdData[0] = 0;
            holdData[1] = 0;
            holdData[2] = 0;
            holdData[3] = 0;
        }

        buyOpenCountView.setText(getResources().getString(R.string.IDS_QH_NULL));
        closeLabel2.setText(getResources().getString(R.string.IDS_QH_NULL));
        countValue1.setText(getResources().getString(R.string.IDS_QH_NULL));
        buyCloseCountView.setText(getResources().getString(R.string.IDS_QH_NULL));
    }

    //装载资金记录
    private void loadZjRecords(){
        zjRecords = new ArrayList<>();
        PbTradeData tradeData = PbJYDataManager.getInstance().getCurrentTradeData();
        if(null==tradeData){
            return;
        }
        if(null!=tradeData.m_ZJDataList&&tradeData.m_ZJDataList.size()>0){
            zjRecords.addAll(tradeData.m_ZJDataList);
            return;
        }
        JSONObject data=PbTradeConfigJson.getInstance().getGoldMoneyWt();
        if(null!=data) {
            // The config holds "icount" plus keys "item1" to "itemN". Each item is
            // "title,value1,value2". For example "总资产,97,0" gives the title 总资产 and mStepVaules
            // {97, 0}.
            int counts = PbSTD.StringToInt(data.getAsString("icount"));
            for (int i = 0; i < counts; i++) {
                String strKey = String.format("item%d", i + 1);
                String item = data.getAsString(strKey);
                if(TextUtils.isEmpty(item)){
                    continue;
                }
                String title = PbSTD.GetValue(item,1,',');
                // Items without a title are dropped. Missing numbers leave the record's default
                // step values.
                if(title.isEmpty()){
                    continue;
                }
                PbTradeZJRecord record = new PbTradeZJRecord();
                record.mTitle = title;
                String num1Str = PbSTD.GetValue(item, 2, ',');
                if(num1Str.isEmpty()){
                    tradeData.m_ZJDataList.add(record);
                    continue;
                }
                record.mStepVaules[0] = PbSTD.StringToInt(num1Str);

                String num2Str = PbSTD.GetValue(item, 3, ',');
                if(num2Str.isEmpty()){
                    tradeData.m_ZJDataList.add(record);
                    continue;
                }
                record.mStepVaules[1] = PbSTD.StringToInt(num2Str);

                tradeData.m_ZJDataList.add(record);
            }
        }
        // If the config yields nothing, two built-in records are used, so the list is never empty
        // afterwards.
        if(tradeData.m_ZJDataList.size()>0){
            //do nothing
        }else{
            String titles[] = new String[]{
                "总资产",
                "可用资金"
            };
            int nFieldIDs[] = new int[]{
                97,
                93
            };
            int nStepIndexs[] = new int[]{
                0,
                0
            };
            for(int i=0; i<2; i++){
                PbTradeZJRecord record = new PbTradeZJRecord();
                record.mTitle = titles[i];
                record.mStepVaules[0] = nFieldIDs[i];
                record.mStepVaules[1] = nStepIndexs[i];
                tradeData.m_ZJDataList.add(record);
            }
        }
        zjRecords.addAll(tradeData.m_ZJDataList);
    }

    //根据委托返回的json和行情记录延时时间
    private long getKmslDelay(JSONObject json, PbStockRecord record){
        String strValue = json.getAsString("127");
        char orderType = '0';
        if(null!=strValue && strValue.length()>0) {
            orderType = strValue.charAt(0);
        }
        // An empty or missing "127" leaves orderType at '0', so it takes the price comparison path
        // below.
        if('0' != orderType && orderType != '\0'){
            //委托类型不为'0'时延时2秒
            return 2000;
        }
        //买入卖出标志
        int buySellFlag = PbSTD.StringToValue(json.getAsString("117"))==0 ? 1 : 0;//1-买  0-卖
        float orderPrice = PbSTD.StringToValue(json.getAsString("129"));//委托价格
        float stockLastPrice = PbViewTools.getPriceByFieldNo(5, record);//最新价
        float currentPrice = (float)record.HQRecord.currentCJAveragePrice;//成交均价

        if(buySellFlag != 0){//买入
            // With the first level below 1 there is no usable opposite quote, so no delayed
            // refresh is scheduled.
            if(record.HQRecord.sellPrice[0]<1){
                return 0;
            }
            float minusPrice = orderPrice - stockLastPrice;
            float minusPrice2 = orderPrice - currentPrice;
            // Prices within 9e-05 of each other count as equal. Example: buy at 400.50 with last
            // 400.40 gives a difference of 0.10, so the wait is 1000. A zero average price is
            // ignored.
            if(minusPrice > 9e-05F || (minusPrice2>9e-05F&&currentPrice!=0)){
                return 1000;
            }else if((minusPrice<=9e-05F && minusPrice>-9e-05F)
                        || ((minusPrice2<=9e-05F&&minusPrice2>-9e-05F)&&currentPrice!=0)){
                // At an equal price, the refresh is only worth it once trades have printed.
                if(record.HQRecord.currentCJ > 0){//价格相等时,最新成交量>0才刷新
                    return 1000;
                }

            }
        }else{//卖出
            if(record.HQRecord.buyPrice[0]<1){
                return 0;
            }
            // For a sell the differences are reversed, so a price under the market is the case
            // that waits 1000.
            float minusPrice = stockLastPrice - orderPrice;
            float minusPrice2 = currentPrice - orderPrice;
            if(minusPrice > 9e-05F || (minusPrice2>9e-05F&&currentPrice!=0)){
                return 1000;
            }else if((minusPrice<=9e-05F && minusPrice>-9e-05F)
                    || ((minusPrice2<=9e-05F&&minusPrice2>-9e-05F)&&currentPrice!=0)){
                if(record.HQRecord.currentCJ > 0){//价格相等时,最新成交量>0才刷新
                    return 1000;
                }

            }
        }

        return 0;
    }

    //刷新行情，并获取委托合约的最新行情
    private void refreshAndRequest() {
        cancelHoldTimer();
        requestDRWT();
    }

    //切换期权，并订阅
    private void selectOption(int selectedIndex) {
        if(selectedIndex < 0 || selectedIndex >= codeInfoList.size()){
            return;
        }

        PbCodeInfo codeInfo = codeInfoList.get(selectedIndex);

        // The global current option is set before the order data and trend are refreshed and the
        // contract is subscribed.
        PbGlobalData.getInstance().setCurrentOption(codeInfo);
        updateTradeOrderOptionData("");
        queryTrend();

        //订阅
        subscribeHoldStocks(codeInfo, null);
    }
}
