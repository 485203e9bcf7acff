package com.galrero.pbmobile.trade;

import android.app.Activity;
import android.app.Dialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.TextView;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.hqunit.data.PbCodeInfo;
import com.galrero.hqunit.data.PbStockRecord;
import com.galrero.pbkit.config.system.PbTradeConfigJson;
import com.galrero.pbmobile.PbBaseFragment;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.PbAlertDialog;
import com.galrero.pbmobile.customui.PbAutoScaleTextView;
import com.galrero.pbmobile.customui.PbZqSelfView;
import com.galrero.pbmobile.customui.keyboard.PbQQCodePriceKeyBoard;
import com.galrero.pbmobile.customui.keyboard.PbStockZMKeyBoard;
import com.galrero.pbmobile.customui.keyboard.PbZqOrderCountKeyBoard;
import com.galrero.pbmobile.utils.PbAutoRefreshHqWithNetworkInter;
import com.galrero.uimanager.data.PbGdzhData;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.PbTradeData;
import com.galrero.uimanager.data.PbTradeZJRecord;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbViewTools;
import java.util.ArrayList;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

/**
 * 证券买卖下单页面
 */

public class PbZQTradeBuyFragment extends PbBaseFragment implements
        View.OnClickListener, RadioGroup.OnCheckedChangeListener,
        View.OnTouchListener, PbAutoRefreshHqWithNetworkInter {

    public EditText priceEdit;
    public EditText quantityInput;

    public TextView maxBuyView;
    public TextView bondsExpendableFundView;
    public TextView bondsOccupancyDaysView;
    public TextView extraInfoView;

    public PbZqSelfView selfView;
    public LinearLayout orderModeLayout;
    public PbStockZMKeyBoard zmKeyboard;

    public PbQQCodePriceKeyBoard priceKeyBoard2;
    public PbZqOrderCountKeyBoard orderCountKeyBoard;
    public PbQQCodePriceKeyBoard priceKeyBoard;

    public JSONObject infoJson;
    public JSONObject queryJson;
    public JSONObject detailJson;
    public JSONArray dataArray;

    // 当前选中的合约、行情
    public PbCodeInfo currentCodeInfo = null;
    public PbStockRecord currentStockRecord = null;
    public char mMMLB;
    // 保存资金信息
    public ArrayList<PbTradeZJRecord> zjRecords;

    public Dialog progressDialog;

    public PbAutoScaleTextView scaleTextView;

    public boolean busy;

    public ImageView iconView;
    public TextView amountLabel;

    public PopupWindow historyPopup;
    public ArrayList<PbCodeInfo> codeInfoList;

    public ArrayList<PbGdzhData> gdzhList;

    public PbAlertDialog alertDialog2;

    public int decimalDigits = 2;

    public long lastRefreshTime = 0L;

    public boolean hasPresetPrice = false;
    public boolean pendingRefresh = false;

    public View mView;

    //主题颜色初始化
    private void initThemeColor(){
        //搜索选项框
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(mView,R.id.zq_jy_frame,"c_6_4");
        //股东编号
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(mView,R.id.tv_gudong,"c_1_7");

        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(mView,R.id.tv_zq_chose_gudong,"c_1_7");

        View rlZqSearchBoard = mView.findViewById(R.id.rl_zq_search_board);
        // The rounded search board takes a fill and an edge colour, while the plain rect shapes
        // below also take a corner value of 3.
        rlZqSearchBoard.setBackground(PbThemeManager.getInstance().createBackgroundRoundRectShape("c_6_4","c_1_7"));

        //搜索编辑框
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(mView,R.id.zq_jy_option_choose,"c_1_15");
        PbThemeManager.getInstance().setEditTextHintColorByResIdWithPbColorId(mView,R.id.zq_jy_option_choose,"c_1_7");

        //搜索名称
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(mView,R.id.zq_jy_tv_stock_name,"c_1_6");

        //搜索取消按钮
        Button zqSearchCancel = (Button) mView.findViewById(R.id.zq_search_cancel);
        zqSearchCancel.setBackground(PbThemeManager.getInstance().createBackgroundRoundRectShape("c_6_4","c_1_1"));
        zqSearchCancel.setTextColor(PbThemeManager.getInstance().getColorById("c_1_1"));

        //统一的背景
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(mView,R.id.llayout_zq_jy_order_serach_view_down,"c_4_1");

        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(mView,R.id.line_top,"c_3_2");

        //历史记录
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(mView,R.id.tv_history,"c_1_7");

        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(mView,R.id.line_bottom,"c_3_2");


        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(mView,R.id.jy_max_buy,"c_1_2");
        //可买金额
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(mView,R.id.jy_max_buy_amount,"c_1_2");
        //最大卖
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(mView,R.id.jy_max_sell,"c_1_3");
        //最大卖金
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(mView,R.id.jy_max_sell_amount,"c_1_3");

        //委托方式边框背景1
        View price_type = mView.findViewById(R.id.pb_jy_zq_price_type);
        price_type.setBackground(PbThemeManager.getInstance().createBackgroundRectShape(3,"c_4_13","c_4_13"));
        //限价字体颜色
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(mView,R.id.tv_pb_jy_type_choose,"c_1_6");

        //委托方式边框背景1
        View price_type_xj = mView.findViewById(R.id.pb_jy_zq_price_type_xj);
        price_type_xj.setBackground(PbThemeManager.getInstance().createBackgroundRectShape(3,"c_4_13","c_4_13"));
        //限价字体颜色1
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(mView,R.id.tv_pb_jy_type_choose_xj,"c_1_6");

        //股东编号选择
        TextView zq_chose_gudong2 = (TextView)mView.findViewById(R.id.zq_chose_gudong2);
        zq_chose_gudong2.setBackground(PbThemeManager.getInstance().createBackgroundRectShape(3,"c_4_13","c_4_13"));

        zq_chose_gudong2.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));

        //价格输入区边框背景
        View ll_zq_price_operate_scope = mView.findViewById(R.id.ll_zq_price_operate_scope);
        ll_zq_price_operate_scope.setBackground(PbThemeManager.getInstance().createBackgroundRectShape(3,"c_6_4","c_4_13"));

        //数量输入区边框背景
        View ll_zq_amount_operate_scope = mView.findViewById(R.id.ll_zq_amount_operate_scope);
        ll_zq_amount_operate_scope.setBackground(PbThemeManager.getInstance().createBackgroundRectShape(3,"c_6_4","c_4_13"));

        View ll_zq_price_operate_scope1 = mView.findViewById(R.id.ll_zq_price_operate_scope_xj);
        ll_zq_price_operate_scope1.setBackground(PbThemeManager.getInstance().createBackgroundRectShape(3,"c_6_4","c_4_13"));

        //限价输入框
        PbThemeManager.getInstance().setEditTextHintColorByResIdWithPbColorId(mView,R.id.pb_zq_price_xj,"c_1_7");

        View zq_reduceprice = mView.findViewById(R.id.zq_reduceprice);
        zq_reduceprice.setBackground(PbThemeManager.getInstance().createBackgroundRectShape(3,"c_4_13","c_4_13"));
        View zq_addprice = mView.findViewById(R.id.zq_addprice);
        zq_addprice.setBackground(PbThemeManager.getInstance().createBackgroundRectShape(3,"c_4_13","c_4_13"));

        View zq_reduceprice_xj = mView.findViewById(R.id.zq_reduceprice_xj);
        zq_reduceprice_xj.setBackground(PbThemeManager.getInstance().createBackgroundRectShape(3,"c_4_13","c_4_13"));
        View zq_addprice_xj = mView.findViewById(R.id.zq_addprice_xj);
        zq_addprice_xj.setBackground(PbThemeManager.getInstance().createBackgroundRectShape(3,"c_4_13","c_4_13"));


        View zq_reduceamount = mView.findViewById(R.id.zq_reduceamount);
        zq_reduceamount.setBackground(PbThemeManager.getInstance().createBackgroundRectShape(3,"c_4_13","c_4_13"));
        View zq_addamount = mView.findViewById(R.id.zq_addamount);
        zq_addamount.setBackground(PbThemeManager.getInstance().createBackgroundRectShape(3,"c_4_13","c_4_13"));

        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(mView,R.id.zqdownmin,"c_1_7");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(mView,R.id.zqupmin,"c_1_7");

        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(mView,R.id.zqdownmin_xj,"c_1_7");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(mView,R.id.zqupmin_xj,"c_1_7");

        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(mView,R.id.zqupmin2,"c_1_7");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(mView,R.id.zqdownmin2,"c_1_7");

        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(mView,R.id.pb_zq_price,"c_1_6");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(mView,R.id.pb_zq_price_xj,"c_1_6");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(mView,R.id.pb_zq_amount,"c_1_6");

        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(mView,R.id.btn_jy_zq_buy_sell,"c_1_5");

        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(mView,R.id.bonds_expendable_fund,"c_1_6");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(mView,R.id.bonds_expendable_fund_value,"c_1_6");

        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(mView,R.id.bonds_occupancy_days,"c_1_6");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(mView,R.id.bonds_occupancy_days_value,"c_1_6");

        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(mView,R.id.ll_zq_money,"c_6_5");

        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(mView,R.id.pb_jy_zq_zzc,"c_1_1");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(mView,R.id.pb_jy_zq_zzc_amount,"c_1_1");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(mView,R.id.pb_jy_zq_ky,"c_1_1");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(mView,R.id.pb_jy_zq_ky_amount,"c_1_1");
    }

    /**
     * These static bridges let other classes reach the fragment's private methods and fields, such
     * as mActivity and the keyboards.
     */
    public static void callHandlePopupItem(PbZQTradeBuyFragment fragment, int i) {
        fragment.handlePopupItem(i);
    }

    public static Activity activityOf(PbZQTradeBuyFragment fragment) {
        return fragment.mActivity;
    }

    /**
     * 加载资金信息
     */
    private void loadZjRecords() {
        int i, count = 0;
        int[] stepVaules = {97, 93};
        int[] stepVaules2 = {0, 0};
        String[] titles = {"总资产", "可用资金"};
        // A fresh list is made on every call, so zjRecords is empty, never null, when there is no
        // current trade data.
        zjRecords = new ArrayList<>();
        PbTradeData tradeData = PbJYDataManager.getInstance()
                .getCurrentTradeData();
        if (tradeData == null) {
            return;
        }
        // The list cached on the trade data is reused as is. Config parsing runs only while that
        // list is empty. Its records are stored back on the trade data, so later calls take this
        // early return.
        if (tradeData.m_ZJDataList != null && tradeData.m_ZJDataList.size() > 0) {
            zjRecords.addAll(tradeData.m_ZJDataList);
            return;
        }
        JSONObject appconfigjson = PbTradeConfigJson.getInstance().getStockMoneyWt();
        if (appconfigjson != null) {
            // "icount" gives the number of entries. Keys are 1-based, item1..itemN, and a missing
            // or empty key is skipped.
            count = PbSTD.StringToInt(appconfigjson.getAsString("icount"));
            for (i = 0; i < count; i++) {
                String itemStr = appconfigjson.getAsString(String.format("item%d", i + 1));
                if (TextUtils.isEmpty(itemStr)) {
                    continue;
                }
                // Each entry is comma separated: field 1 is the title, and fields 2 and 3 are the
                // two step values. An entry without a title is dropped. A missing step value
                // leaves the record's default and still adds the record.
                String title = PbSTD.GetValue(itemStr, 1, ',');
                if (title.isEmpty()) {
                    continue;
                }
                PbTradeZJRecord record = new PbTradeZJRecord();
                record.mTitle = title;
                String vauleStr1 = PbSTD.GetValue(itemStr, 2, ',');
                if (vauleStr1.isEmpty()) {
                    tradeData.m_ZJDataList.add(record);
                    continue;
                }
                record.mStepVaules[0] = PbSTD.StringToInt(vauleStr1);

                String vauleStr2 = PbSTD.GetValue(itemStr, 3, ',');
                if (vauleStr2.isEmpty()) {
                    tradeData.m_ZJDataList.add(record);
                    continue;
                }
                record.mStepVaules[1] = PbSTD.StringToInt(vauleStr2);
                tradeData.m_ZJDataList.add(record);
            }
        }

        // Falls back to two default entries when the config is absent or yields no records, so the
        // money area is never left empty.
        if (tradeData.m_ZJDataList.size() <= 0) {

            for (i = 0; i < 2; i++) {
                PbTradeZJRecord record = new PbTradeZJRecord();
                record.mTitle = titles[i];
                record.mStepVaules[0] = stepVaules[i];
                record.mStepVaules[1] = stepVaules2[i];
                tradeData.m_ZJDataList.add(record);
            }
        }

        zjRecords.addAll(tradeData.m_ZJDataList);
    }

    public static PbZqSelfView getSelfView(PbZQTradeBuyFragment fragment) {
        return fragment.selfView;
    }

    public static char callGetCurrentOrderType(PbZQTradeBuyFragment fragment) {
        return fragment.getCurrentOrderType();
    }

    /**
     * isSubmitPending, isOrderPending and isQuoteLocked all read the same busy flag, so setting it
     * changes all three at once.
     */
    private boolean isSubmitPending() {
        return busy;
    }

    public static void callRefreshOrderData(PbZQTradeBuyFragment fragment) {
        fragment.refreshOrderData();
    }

    public static PbAlertDialog getAlertDialog(PbZQTradeBuyFragment fragment) {
        return fragment.alertDialog2;
    }

    private boolean isOrderPending() {
        return busy;
    }

    public static void callProcOptionCcChoose(PbZQTradeBuyFragment fragment, int i) {
        fragment.proc_MSG_OPTION_CC_CHOOSE(i);
    }

    public static void callUpdateViews(PbZQTradeBuyFragment fragment) {
        fragment.updateViews();
    }

    private boolean isQuoteLocked() {
        return busy;
    }

    public static void callSelectOption(PbZQTradeBuyFragment fragment, int i) {
        fragment.selectOption(i);
    }

    public static Activity hostActivityOf(PbZQTradeBuyFragment fragment) {
        return fragment.mActivity;
    }

    public static void callHandleListItem(PbZQTradeBuyFragment fragment, int i) {
        fragment.handleListItem(i);
    }

    public static void callResetMaxAmountViews(PbZQTradeBuyFragment fragment) {
        fragment.resetMaxAmountViews();
    }

    /**
     * 根据委托价格与行情计算委托的限制值
     */
    private long computeOrderLimit(JSONObject jsonObject, PbStockRecord pbStockRecord) {

        long sellStatus = 0;
        String fieldValue = jsonObject.getAsString("127");
        char marketID = '0';
        if (fieldValue != null && fieldValue.length() > 0) {
            marketID = fieldValue.charAt(0);
        }
        // Returns 2000 at once when field "127" starts with anything other than '0' or the NUL
        // char. A missing or empty field leaves marketID at '0', so the price checks below still
        // run. This method returns only 0, 1000 or 2000.
        if (('0' != marketID) && (marketID != 0)) {
            return 2000;
        }

        // Only a field-"117" value of exactly 0 is a buy. Any other value, including an unparsable
        // one, follows the sell path.
        boolean buySelect = (PbSTD.StringToValue(jsonObject.getAsString("117")) == 0);//买：true，卖：false
        float orderPrice = (float) PbSTD.StringToValue(jsonObject.getAsString("129"));
        float refPrice = PbViewTools.getPriceByFieldNo(5, pbStockRecord);
        //成交均价
        float price = (float) pbStockRecord.HQRecord.currentCJAveragePrice;
        if (buySelect)                                        //买入委托
        {
            // With the first sell price below 1, a buy returns 0 before any price comparison.
            if (pbStockRecord.HQRecord.sellPrice[0] < 1)
                return 0;
            // Prices within 0.00009 of each other count as equal. A buy is above the market when
            // it exceeds the field-5 price, or exceeds the average trade price while that average
            // is nonzero. For example, 10.01 against 10.00 differs by 0.01, so the result is 1000.
            if (((orderPrice - refPrice) > (float) 0.00009F)
                    || (((orderPrice - price) > (float) 0.00009F) && price != 0)) {
                sellStatus = 1000;
            } else if (((orderPrice - refPrice) <= (float) 0.00009F && ((orderPrice - refPrice) > -(float) 0.00009F))
                    || (((orderPrice - price) <= (float) 0.00009F && ((orderPrice - price) > -(float) 0.00009F)) && price != 0)) {
                if (pbStockRecord.HQRecord.currentCJ > 0)
                    sellStatus = 1000;
                else
                    sellStatus = 0;
            }
        } else {                                                //卖出委托
            // With the first buy price below 1, a sell returns 0 before any price comparison.
            if (pbStockRecord.HQRecord.buyPrice[0] < 1)
                return 0;
            // Mirror of the buy rule: a sell priced below the field-5 price, or below a nonzero
            // average trade price, gives 1000.
            if (((refPrice - orderPrice) > (float) 0.00009F)
                    || (((price - orderPrice) > (float) 0.00009F) && price != 0)) {
                sellStatus = 1000;
            } else if (((refPrice - orderPrice) <= (float) 0.00009F && ((refPrice - orderPrice) > -(float) 0.00009F))
                    || (((price - orderPrice) <= (float) 0.00009F && ((price - orderPrice) > -(float) 0.00009F)) && price != 0)) {
                if (pbStockRecord.HQRecord.currentCJ > 0)
                    sellStatus = 1000;
                else
                    sellStatus = 0;
            }
        }
        return sellStatus;
    }

    public static void callHandleKeyboardItem(PbZQTradeBuyFragment fragment, int i) {
        fragment.handleKeyboardItem(i);
    }

    public static void callResetOrderInput(PbZQTradeBuyFragment fragment) {
        fragment.resetOrderInput();
    }

    /**
     * 按固定数量设置委托数量
     */

    private void applyFixCountAmount(int index) {
        int multiplier = 1;
        // Only the unit "万股" scales by 10000. For example, a list value of 2 becomes 20000. Any
        // other unit uses the value as is.
        if (orderCountKeyBoard.getFixCountUnit().equalsIgnoreCase("万股")) {
            multiplier = 10000;
        }
        int[] fixCountList = orderCountKeyBoard.getFixCountList();
        int amount = 0;
        // An index outside 0..3 matches no case, so the quantity box is set to "0".
        switch (index) {
            case 0:
                amount = fixCountList[0] * multiplier;
                break;
            case 1:
                amount = fixCountList[1] * multiplier;
                break;
            case 2:
                amount = fixCountList[2] * multiplier;
                break;
            case 3:
                amount = fixCountList[3] * multiplier;
                break;
        }
        quantityInput.setText(PbSTD.IntToString(amount));
    }

    public static void callProcOptionSelfChoose(PbZQTradeBuyFragment fragment, int i) {
        fragment.proc_MSG_OPTION_SELF_CHOOSE(i);
    }

    public static PbStockZMKeyBoard getZmKeyboard(PbZQTradeBuyFragment fragment) {
        return fragment.zmKeyboard;
    }

    /**
     * 计算固定金额对应的可买数量
     */

    private void applyFixMoneyAmount(int index) {
        float currentMarketPrice = 0.0f;
        String priceText = getOrderPriceText(mMMLB);
        // The text "市价" means no typed price, so the field-5 quote price is used in its place.
        if ("市价".equalsIgnoreCase(priceText)) {
            currentMarketPrice = PbViewTools.getFloatPriceByFieldID(currentStockRecord, 5);
        } else {
            currentMarketPrice = PbSTD.StringToValue(priceText);
        }
        String fixMoneyUnit = orderCountKeyBoard.getFixMoneyUnit();
        int[] fixMoneyList = orderCountKeyBoard.getFixMoneyList();
        float fixMoneyMultiplier = 1.0f;
        // Only the unit "万元" scales by 10000. Any other unit leaves amounts as listed.
        if ("万元".equalsIgnoreCase(fixMoneyUnit)) {
            fixMoneyMultiplier = 10000.0f;
        }
        int amount = 0;
        // An index outside 0..3 leaves amount at 0, so the quantity box is set to "0".
        switch (index) {
            case 0:
                // The money is divided by the price, truncated to an int, then rounded down to a
                // multiple of 100. For example, 1 万元 at 12.5 gives 800, while at 13 it gives 769,
                // which becomes 700.
                amount = (int) (fixMoneyList[0] * fixMoneyMultiplier / currentMarketPrice) / 100 * 100;
                break;
            case 1:
                amount = (int) (fixMoneyList[1] * fixMoneyMultiplier / currentMarketPrice) / 100 * 100;
                break;
            case 2:
                amount = (int) (fixMoneyList[2] * fixMoneyMultiplier / currentMarketPrice) / 100 * 100;
                break;
            case 3:
                amount = (int) (fixMoneyList[3] * fixMoneyMultiplier / currentMarketPrice) / 100 * 100;
                break;
        }
        quantityInput.setText(PbSTD.IntToString(amount));
    }

    public static Activity ownerActivityOf(PbZQTradeBuyFragment fragment) {
        return fragment.mActivity;
    }

    /**
     * Replaces the fragment's letter keyboard and returns the same board, so the call can be used
     * inline.
     */
    public static PbStockZMKeyBoard setZmKeyboard(PbZQTradeBuyFragment fragment, PbStockZMKeyBoard board) {
        fragment.zmKeyboard = board;
        return board;
    }

    /**
     * 选中列表中的合约
     */
    private void selectOption(int position) {
        // The max-amount figures are cleared first so the old contract's limits are not shown for
        // the new one.
        resetMaxAmountViews();
        // position indexes the "data" array of infoJson. A position outside that array throws.
        JSONArray data = (JSONArray) infoJson.get("data");
        JSONObject data_Item = (JSONObject) data.get(position);

        String szCode = data_Item.getAsString("512");
        String szMarket = data_Item.getAsString("54");
        StringBuffer contractId = new StringBuffer();
        // Converts the trade market and code (fields "54" and "512") into the quote market and
        // code. The return value becomes the market ID, and the code is written into contractId.
        int ret = PbTradeData.GetHQMarketAndCodeFromTradeMarketAndCode(szMarket, szCode, contractId, new StringBuffer());
        PbCodeInfo codeInfo = new PbCodeInfo();
        codeInfo.MarketID = (short) ret;
        codeInfo.ContractID = contractId.toString();
        PbGlobalData.getInstance().setCurrentOption(codeInfo);

        // The order data is refreshed with the default order count as the starting quantity. After
        // that, the quote for the chosen contract is subscribed.
        updateTradeOrderOptionData(PbSTD.IntToString(getDefaultOrderCount()));

        subscribeHq(codeInfo, null);
    }

    public static boolean getHasPresetPrice(PbZQTradeBuyFragment fragment) {
        return fragment.hasPresetPrice;
    }

    public static Activity contextActivityOf(PbZQTradeBuyFragment fragment) {
        return fragment.mActivity;
    }

}
