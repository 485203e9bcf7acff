/*
 * Static helpers for building, pricing and submitting line-drawn conditional orders
 * (PbLineTradeModel) and for querying a contract's untriggered orders. Preference getters and
 * setters in the "MySettingConfig" group supply the defaults that createEmptyLineTradeModel reads
 * when it builds a fresh model. setDefaultValidTime also copies its value into the static
 * PbAddLineTradeLayout.timeId, which reviseLiveTime reads. A typical path is
 * createEmptyLineTradeModel, then setTradePrice and setOperator as the model is edited, then
 * commitLineTradeRequest, which fills in login-derived fields and posts or revises the order
 * through PbBindAccountManager. The query methods pass their asynchronous results to the two
 * callback interfaces at the end.
 */
package com.galrero.pbmobile.stockdetail.util;

import android.text.TextUtils;

import com.galrero.commutils.fileutils.PbLog;
import com.galrero.commutils.fileutils.PbPreferenceEngine;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.hqunit.data.PbCodeInfo;
import com.galrero.hqunit.data.PbStockRecord;
import com.galrero.pbmobile.customui.quick.PbAddLineTradeLayout;
import com.galrero.pbmobile.settings.bean.PbChoiceItem;
import com.galrero.pbmobile.trade.conditionalorder.model.PbConditionOrderUtils;
import com.galrero.pbmobile.ytz.pbytzui.PbNotificationBean;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.PbTradeData;
import com.galrero.uimanager.data.cloudtrade.OnQueryInterface;
import com.galrero.uimanager.data.cloudtrade.PbBindAccountManager;
import com.galrero.uimanager.data.cloudtrade.interfaces.TJDRequestCallback;
import com.galrero.uimanager.data.cloudtrade.model.PbConditionTradeProtocol;
import com.galrero.uimanager.data.cloudtrade.model.PbEmptyLineTradeModel;
import com.galrero.uimanager.data.cloudtrade.model.PbLineTradeModel;
import com.galrero.uimanager.data.tools.PbViewTools;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds no state of its own; every member is static, and the shared state lives in the preference
 * store and in PbAddLineTradeLayout.timeId.
 */
public class PbLineTradeUtil {

    /**
     * Both getExchangeCode overloads and both getContractCode overloads delegate to same-named
     * PbTradeUtils methods; isCurrentContract compares their results with equals.
     */
    public static String getExchangeCode(PbStockRecord stockRecord) {
        return PbTradeUtils.getTradeMarketCode(stockRecord);
    }

    public static String getContractCode(PbCodeInfo stockRecord) {
        return PbTradeUtils.getTradeStockCode(stockRecord);
    }

    public static String getContractCode(PbStockRecord stockRecord) {
        return PbTradeUtils.getTradeStockCode(stockRecord);
    }

    public static String getExchangeCode(PbCodeInfo stockRecord) {
        return PbTradeUtils.getTradeMarketCode(stockRecord);
    }

    /**
     * A null record yields an empty name, so createEmptyLineTradeModel can still build its name
     * string; a non-null record passes its ContractName through unchanged, even if that is null.
     */
    public static String getContractName(PbCodeInfo stockRecord) {
        if (stockRecord == null) {
            return "";
        } else {
            return stockRecord.ContractName;
        }
    }

    /**
     * 获取规则默认是 <= 还是 >=
     */
    public static String getEmptyOperator() {
        // Empty, so a fresh model carries no comparison operator until setOperator assigns one.
        return "";
    }

    /**
     * 获取默认买卖
     */
    public static String getEmptyDirection() {
        // Empty like the operator, so a new model has no direction until a caller sets one.
        return "";
    }

    /**
     * Empty default for the model's OffsetFlag, assigned in createEmptyLineTradeModel.
     */
    public static String getEmptyKPBZ() {
        return "";
    }

    /**
     * 获取默认手数
     */
    public static int getDefaultVolume() {
        return 1;
    }

    public static String getDefaultValidTime() {
        // Falls back to "当日有效" when nothing was saved; createEmptyLineTradeModel maps exactly that
        // string to timeCondition 1 and any other stored value to 2.
        String time = PbPreferenceEngine.getInstance().getString("MySettingConfig",
                "PREF_KEY_HXJ_VALID_TIME", "当日有效");
        return time;
    }

    /**
     * 设置偏好参数：默认有效时间
     * @param timeId
     */
    public static void setDefaultValidTime(String timeId){
        // Besides saving the preference, this updates the static PbAddLineTradeLayout.timeId that
        // reviseLiveTime reads, so the two stay in step only when changes go through this method.
        PbPreferenceEngine.getInstance().saveString("MySettingConfig",
                "PREF_KEY_HXJ_VALID_TIME", timeId);
        PbAddLineTradeLayout.timeId = timeId;
    }

    public static String getWTPrice() {
        // Reads the "WTPrice" key, which is separate from the "PREF_KEY_HXJ_MODE" key read by
        // getDefaultWTPrice; setDefaultWTPrice writes both keys, setWTPrice only this one.
        String time = PbPreferenceEngine.getInstance().getString("MySettingConfig",
                "WTPrice", "触发价");
        return time;
    }

    /**
     * 设置默认委托价格
     * @param timeId
     */
    public static void setWTPrice(String timeId){
        PbPreferenceEngine.getInstance().saveString("MySettingConfig",
                "WTPrice", timeId);
    }

    /**
     * 按最新价与画线价设置操作符
     * @param pbLineTradeModel
     * @param pbStockRecord
     */
    public static void setOperator(PbLineTradeModel pbLineTradeModel, PbStockRecord pbStockRecord) {
        if (pbLineTradeModel == null || pbStockRecord == null) {
            return;
        }
        // The latest price is the text of field 5 of the record, parsed to a float.
        float latestPrd = PbSTD.StringToValue(PbViewTools.getStringByFieldID(pbStockRecord, 5));
        // A parsed 0 counts as no latest price. When quote data exists, the price falls back to
        // getCustomZDPrice, converted from its integer form with PriceDecimal and PriceRate.
        // Without HQRecord the 0 stays, so any positive line price then yields ">=".
        if (latestPrd == 0 && pbStockRecord.HQRecord != null) {
            latestPrd = PbViewTools.getFloatPriceByInt(PbViewTools.getCustomZDPrice(pbStockRecord),
                    pbStockRecord.PriceDecimal, pbStockRecord.PriceRate);
        }
        // The drawn line price comes from the model's value string; getOperator compares the two
        // prices.
        float price = PbSTD.StringToValue(pbLineTradeModel.value);
        pbLineTradeModel.operator = getOperator(latestPrd, price);
    }

    /**
     * 判断是当前合约与否
     */
    public static boolean isCurrentContract(String contractCode, String exchangeCode, PbStockRecord curRecord) {
        if (curRecord == null) {
            return false;
        }
        if (contractCode == null || exchangeCode == null) {
            return false;
        }

        // Both the contract code and the market code must match; a null record or a null argument
        // returns false instead of throwing.
        boolean isCurrentContract = false;

        String currentCode = getContractCode(curRecord);
        String currentMarket = getExchangeCode(curRecord);
        isCurrentContract = contractCode.equals(currentCode) && exchangeCode.equals(currentMarket);
        return isCurrentContract;
    }

    /**
     * 通知中取出的consid与本地consid一致
     * @param social
     * @param pbLineTradeModel
     */
    public static boolean isLineTradeSameId(PbNotificationBean social, PbLineTradeModel pbLineTradeModel) {
        // msgStatus, contractCode and marketCode must all be non-null even though only msgNumber
        // is compared; any null gives false.
        if (social == null || pbLineTradeModel == null || social.msgStatus == null || social.msgNumber
                == null || social.contractCode == null || social.marketCode == null) {
            return false;
        }
        PbLog.d("PbLineTrade", " compare notification. from notification id:"+ social.msgNumber +" local line trade id:"+ pbLineTradeModel.id);
        // Matching is by id alone, the notification's msgNumber against the model id; a null model
        // id gives false.
        return social.msgNumber.equals(pbLineTradeModel.id);
    }

    /**
     * 仅能对象是画线单，返回是否当前合约的画线单
     * @param pbLineTradeModel
     * @param curRecord
     */
    public static boolean isCurrentContract(PbLineTradeModel pbLineTradeModel, PbStockRecord curRecord) {
        // A null model is treated as not belonging to the current contract.
        boolean isCurrentContract = false;
        if (pbLineTradeModel != null) {
            isCurrentContract = isCurrentContract(pbLineTradeModel.contractCode, pbLineTradeModel.exchangeCode, curRecord);
        }
        return isCurrentContract;
    }

    public static String getCurrentPriceText(PbStockRecord pbStockRecord) {
        // The same field 5 text that setOperator parses, returned unparsed for display.
        return PbViewTools.getStringByFieldID(pbStockRecord, 5);
    }

    /**
     * 得到操作符
     * @param latestPrice
     * @param triggerPrice
     */
    public static String getOperator(float latestPrice, float triggerPrice) {
        PbLog.d("PbLineTrade", " getOperator trigger price:"+ triggerPrice + " now price:" + latestPrice);
        // Ties go to ">=". With a latest price of 3500, a trigger of 3520 or 3500 gives ">=", and
        // a trigger of 3480 gives "<=".
        if (triggerPrice >= latestPrice) {
            PbLog.d("PbLineTrade", " get >= operator");
            return ">=";
        } else {
            PbLog.d("PbLineTrade", " get <= operator");
            return "<=";
        }
    }

    public static void setTradePrice(PbLineTradeModel pbLineTradeModel, String priceType, String value) {
        // value is always overwritten, and limitPrice is cleared in both branches; priceType must
        // be non-null. For "对手价超一" the stored type becomes "对手价" with offset 1; any other id, such
        // as "停板价", is stored as given with offset 0.
        pbLineTradeModel.value = value;
        if (priceType.equals("对手价超一")) {
            pbLineTradeModel.limitPriceType = "对手价";
            pbLineTradeModel.limitPriceOffset = 1;
            pbLineTradeModel.limitPrice = "";
        } else {
            pbLineTradeModel.limitPriceType = priceType;
            pbLineTradeModel.limitPrice = "";
            pbLineTradeModel.limitPriceOffset = 0;
        }
    }

    public static PbLineTradeModel createEmptyLineTradeModel(PbCodeInfo pbCodeInfo, PbStockRecord pbStockRecord) {
        PbEmptyLineTradeModel tradeModel = new PbEmptyLineTradeModel();
        // tjdType "1" and subType "a" are fixed for every model built here.
        tradeModel.tjdType = "1";
        tradeModel.subType = "a";

        // Same trigger default that commitLineTradeRequest fills in when triggerType is empty.
        tradeModel.triggerType = "最新价";

        tradeModel.contractName = getContractName(pbCodeInfo);
        // With a null pbCodeInfo the name is just the suffix, because getContractName returns an
        // empty string.
        tradeModel.name = tradeModel.contractName +"的画线下单";
        tradeModel.exchangeCode = getExchangeCode(pbCodeInfo);
        tradeModel.contractCode = getContractCode(pbCodeInfo);

        // For example, a stored "永久有效" gives timeCondition 2.
        if (getDefaultValidTime().equals("当日有效")) {
            tradeModel.timeCondition = 1;
        } else {
            tradeModel.timeCondition = 2;
        }

        tradeModel.volume = getDefaultVolume();
        tradeModel.direction = getEmptyDirection();
        tradeModel.OffsetFlag = getEmptyKPBZ();
        tradeModel.operator = getEmptyOperator();

        // "22" is one of the two statuses commitLineTradeRequest keeps; it clears any other status
        // before posting.
        tradeModel.status = "22";
        // isChecked is copied from the model's own getIsChecked result.
        tradeModel.isChecked = tradeModel.getIsChecked();

        // Initial tick from the quote record; commitLineTradeRequest replaces it with the trade
        // side's minimum price when that is nonzero.
        tradeModel.miniPriceTick = PbTradeUtils.getMinPriceStep(pbStockRecord);

        // The price type comes from the "PREF_KEY_HXJ_MODE" key and the value starts empty, so a
        // caller must supply the line price later.
        setTradePrice(tradeModel, getDefaultWTPrice(), "");

        PbLog.d("PbLineTrade", " create empty line trade:" +tradeModel.toString());

        return tradeModel;
    }

    public static String getDefaultWTPrice(){
        // The default "触发价" matches the itemId of the first option in getPriceItems.
        return PbPreferenceEngine.getInstance().getString("MySettingConfig", "PREF_KEY_HXJ_MODE", "触发价");
    }

    /**
     * 设置默认委托价格模式
     * @param defaultWTPrice
     */
    public static void setDefaultWTPrice(String defaultWTPrice) {
        // Writes both price-mode keys, so getDefaultWTPrice and getWTPrice return the same id
        // afterwards.
        PbPreferenceEngine.getInstance().saveString("MySettingConfig", "PREF_KEY_HXJ_MODE", defaultWTPrice);
        setWTPrice(defaultWTPrice);
    }

    /**
     * 委托价格类型的选项
     */
    public static ArrayList<PbChoiceItem> getPriceItems() {
        // Four options in a fixed order. Each itemId is a price type that setTradePrice accepts,
        // and only "对手价超一" is turned into a type plus an offset there.
        ArrayList<PbChoiceItem> list = new ArrayList<>();
        PbChoiceItem choiceItem = new PbChoiceItem();
        choiceItem.itemName = "画线价(触发价)";
        choiceItem.shortName = "画线价";
        choiceItem.itemId = "触发价";

        PbChoiceItem chuFaItem = new PbChoiceItem();
        chuFaItem.itemName = "对手价";
        chuFaItem.shortName = "对手价";
        chuFaItem.itemId = "对手价";

        PbChoiceItem cjItem = new PbChoiceItem();
        cjItem.itemName = "对手价超一";
        cjItem.shortName = "超一";
        cjItem.itemId = "对手价超一";

        PbChoiceItem tfItem = new PbChoiceItem();
        tfItem.itemName = "停板价";
        tfItem.shortName = "停板价";
        tfItem.itemId = "停板价";

        list.add(choiceItem);
        list.add(chuFaItem);
        list.add(cjItem);
        list.add(tfItem);
        return list;
    }

    public static void reviseLiveTime(PbLineTradeModel pbLineTradeModel) {
        // Reads the static layout field, not the preference, so the result follows the last
        // setDefaultValidTime call or any direct write to timeId; "当日有效" gives 1, anything else
        // gives 2.
        if (PbAddLineTradeLayout.timeId.equals("当日有效")){
            pbLineTradeModel.timeCondition = 1;
        } else {
            pbLineTradeModel.timeCondition = 2;
        }
    }

    public static ArrayList<PbChoiceItem> getValidItems() {
        // The itemIds are the strings that setDefaultValidTime stores and that
        // createEmptyLineTradeModel and reviseLiveTime compare against.
        ArrayList<PbChoiceItem> list = new ArrayList<>();
        PbChoiceItem choiceItem = new PbChoiceItem();
        choiceItem.itemName = "当日有效";
        choiceItem.shortName = "当日有效";
        choiceItem.itemId = "当日有效";

        PbChoiceItem longItem = new PbChoiceItem();
        longItem.itemName = "永久有效";
        longItem.shortName = "永久有效";
        longItem.itemId = "永久有效";
        // Only the long-lived option carries a guide preference flag, kept under
        // "hq_detail_guide".
        longItem.setGuidePref("hq_detail_guide", "pb_line_trade_valid_long_guide", false);

        list.add(choiceItem);
        list.add(longItem);
        return list;
    }

    public static void commitLineTradeRequest(PbLineTradeModel pbLineTradeModel, TJDRequestCallback tjdRequestCallback) {
        // Each early exit reports failure through the callback, when one is given, and sends
        // nothing.
        if (pbLineTradeModel == null) {
            if (tjdRequestCallback != null) tjdRequestCallback.onRequestBack(false, "没有可用条件单提交");
            return;
        }

        // Looks up online trade connections for login type "8"; only the first cid is used, both
        // for the trade data and for the bind id.
        ArrayList<Integer> cids = PbJYDataManager.getInstance().getOnlineCidArrayFromLoginType
                ("8");

        if (cids == null || cids.size() == 0) {
            if (tjdRequestCallback != null) tjdRequestCallback.onRequestBack(false, "交易未登录");
            return;
        }

        PbTradeData firstTradeData = PbJYDataManager.getInstance().getCurrentTradeData(cids.get(0));
        if (firstTradeData == null || !firstTradeData.mTradeLoginFlag) {
            if (tjdRequestCallback != null) tjdRequestCallback.onRequestBack(false, "交易未登录");
            return;
        }

        // If that first cid has no bind id, nothing is submitted.
        String bindId = PbBindAccountManager.getInstance().getBindIdByCID(cids.get(0));
        if (TextUtils.isEmpty(bindId)) {
            if (tjdRequestCallback != null) tjdRequestCallback.onRequestBack(false, "当前用户未绑定条件单");
            return;
        }

        // The model's status must be non-null. It is kept only when it is "23" or "22"; any other
        // value, such as "1", becomes an empty string before posting.
        String subType = pbLineTradeModel.status;
        if (!subType.equals("23") && !subType.equals("22")) {
            subType = "";
        }
        pbLineTradeModel.status = subType;

        // A bindId already on the model is kept; only an empty one takes the account's bind id.
        if (TextUtils.isEmpty(pbLineTradeModel.bindId)) {
            pbLineTradeModel.bindId = bindId;
        }
        // version and tradeDate are overwritten on every submit.
        pbLineTradeModel.version = PbConditionOrderUtils.getDefaultVersion();
        pbLineTradeModel.tradeDate = firstTradeData.trade_date;
        if (TextUtils.isEmpty(pbLineTradeModel.expireDate)) {
            // An empty expiry is filled from the trade data's STEP value "754" for this market and
            // contract; if that value is empty too, the field stays empty.
            String tradeDay = firstTradeData.getTradeSTEPValue("754", pbLineTradeModel.exchangeCode, pbLineTradeModel.contractCode);
            if (!TextUtils.isEmpty(tradeDay)) {
                pbLineTradeModel.expireDate = tradeDay;
            }
        }
        if (TextUtils.isEmpty(pbLineTradeModel.triggerType)) {
            pbLineTradeModel.triggerType = "最新价";
        }

        float minPrice = firstTradeData.getMinPrice(pbLineTradeModel.exchangeCode, pbLineTradeModel.contractCode);
        // A zero minimum price keeps the tick that was set at creation.
        if (minPrice != 0) {
            pbLineTradeModel.miniPriceTick = minPrice;
        }

        // The JSON is built only after every field above is settled, so the normalizing steps must
        // stay before this call.
        String conditionJson = PbConditionTradeProtocol.createConditionValueObject(pbLineTradeModel, firstTradeData, PbJYDataManager
                .getInstance().getCurrentUser());

        // An empty id means a new order, which is posted; otherwise the order with that id is
        // revised. Both calls pass the bind id from the account lookup, not the model's bindId.
        if (TextUtils.isEmpty(pbLineTradeModel.id)) {
            PbBindAccountManager.getInstance().postNewLineTrade(conditionJson, pbLineTradeModel
                    .contractName, bindId, pbLineTradeModel.name, pbLineTradeModel.status,
                    tjdRequestCallback);
        } else {
            PbBindAccountManager.getInstance().putReviseLineTrade(conditionJson, pbLineTradeModel
                            .contractName, bindId, pbLineTradeModel.name, pbLineTradeModel.status,
                    pbLineTradeModel.id, tjdRequestCallback);
        }

    }
    public static void deleteLineTrade(String conditionId, TJDRequestCallback callback) {
        // The id is passed straight through; unlike commitLineTradeRequest, no login or bind
        // checks are made here.
        PbBindAccountManager.getInstance().postDeleteTJD(conditionId, callback);
    }

    public static void getUntriggerLineTrades(PbCodeInfo stockRecord, final QueryLineTradeInterface queryInterface) {
        String contractCode = getContractCode(stockRecord);
        String exchangeCode = getExchangeCode(stockRecord);

        PbLog.d("PbLineTrade", " query un triggered line trade. contractCode:"+ contractCode + " market:" + exchangeCode);

        // Both codes must be non-empty, though only contractCode is sent. Otherwise no query runs
        // and queryInterface is never called.
        if (!TextUtils.isEmpty(contractCode) && !TextUtils.isEmpty(exchangeCode)) {

            PbBindAccountManager.getInstance().queryUnTriggeredLine(new OnQueryInterface() {
                @Override
                public void onQueryOver(List<Object> respDatas) {
                    // Each response entry is cast to PbLineTradeModel; a null or empty response
                    // still reports success, with an empty list.
                    ArrayList<PbLineTradeModel> lineTradeModels = new ArrayList<>();
                    if (respDatas != null && respDatas.size() > 0) {
                        for(int i=0; i < respDatas.size(); i++) {
                            PbLineTradeModel data = (PbLineTradeModel) respDatas.get(i);
                            lineTradeModels.add(data);
                        }
                    }

                    if (queryInterface != null){
                        queryInterface.onGetLineTrade(true, lineTradeModels);
                    }
                }

                @Override
                public void onQueryError(Throwable e) {
                    // A failure passes null, not an empty list.
                    PbLog.d("PbLineTrade", " query error:"+ e.getMessage());
                    if (queryInterface != null){
                        queryInterface.onGetLineTrade(false, null);
                    }
                }
            }, contractCode);
        }
    }

    public static void getUntriggerTJD(PbCodeInfo stockRecord, final QueryTJDInterface queryInterface) {
        String contractCode = getContractCode(stockRecord);
        String exchangeCode = getExchangeCode(stockRecord);

        PbLog.d("PbLineTrade", " query un triggered tjd. contractCode:"+ contractCode + " market:" + exchangeCode);

        // Same guard as getUntriggerLineTrades; here the results are forwarded as raw objects,
        // without casting.
        if (!TextUtils.isEmpty(contractCode) && !TextUtils.isEmpty(exchangeCode)) {

            PbBindAccountManager.getInstance().queryUnTriggeredTJD(new OnQueryInterface() {
                @Override
                public void onQueryOver(List<Object> respDatas) {
                    // A success may forward a null list, which the log counts as 0; nothing is
                    // logged when queryInterface is null.
                    if (queryInterface != null){
                        queryInterface.onGetTJD(true, respDatas);
                        PbLog.d("PbLineTrade", " get untrigger tjd. size: "+ (respDatas == null? 0 : respDatas.size()));
                    }
                }

                @Override
                public void onQueryError(Throwable e) {
                    PbLog.d("PbLineTrade", " query error:"+ e.getMessage());
                    if (queryInterface != null){
                        queryInterface.onGetTJD(false, null);
                    }
                }
            }, contractCode);
        }
    }

    public static void getUntriggerZSZYLine(PbCodeInfo stockRecord, final QueryTJDInterface queryInterface) {
        String contractCode = getContractCode(stockRecord);
        String exchangeCode = getExchangeCode(stockRecord);

        PbLog.d("PbLineTrade", " query un triggered zszy. contractCode:"+ contractCode + " market:" + exchangeCode);

        // Same guard and callback handling as getUntriggerTJD, but the query goes to
        // queryUnTriggeredZSZYLine.
        if (!TextUtils.isEmpty(contractCode) && !TextUtils.isEmpty(exchangeCode)) {

            PbBindAccountManager.getInstance().queryUnTriggeredZSZYLine(new OnQueryInterface() {
                @Override
                public void onQueryOver(List<Object> respDatas) {
                    if (queryInterface != null){
                        queryInterface.onGetTJD(true, respDatas);
                        PbLog.d("PbLineTrade", " get untrigger zszy. size: "+ (respDatas == null? 0 : respDatas.size()));
                    }
                }

                @Override
                public void onQueryError(Throwable e) {
                    PbLog.d("PbLineTrade", " query error:"+ e.getMessage());
                    if (queryInterface != null){
                        queryInterface.onGetTJD(false, null);
                    }
                }
            }, contractCode);
        }
    }

    public static void getSimpleCache(PbCodeInfo stockRecord, String conditionId, final QueryTJDInterface queryInterface,
                                      String listType) {
        String contractCode = getContractCode(stockRecord);
        String exchangeCode = getExchangeCode(stockRecord);

        PbLog.d("PbLineTrade", " query un triggered simple zszy. condition id:"+ conditionId + "  contractCode:"+ contractCode + " market:" + exchangeCode);

        // A non-empty conditionId is also required. The contract codes only gate the query,
        // because the request sends just conditionId and listType.
        if (!TextUtils.isEmpty(conditionId) && !TextUtils.isEmpty(contractCode) && !TextUtils.isEmpty(exchangeCode)) {
            PbBindAccountManager.getInstance().querySimpleTJDCache(new OnQueryInterface() {
                @Override
                public void onQueryOver(List<Object> respDatas) {
                    if (queryInterface != null){
                        queryInterface.onGetTJD(true, respDatas);
                    }
                }

                @Override
                public void onQueryError(Throwable e) {
                    PbLog.d("PbLineTrade", " query error:"+ e.getMessage());
                    if (queryInterface != null){
                        queryInterface.onGetTJD(false, null);
                    }
                }
            }, conditionId, listType);
        }
    }

    // 辅助接口
    public interface QueryTJDInterface {
        /**
         * data is null on failure and may also be null on success.
         */
        void onGetTJD(boolean success, List<Object> data);
    }

    public interface QueryLineTradeInterface {
        /**
         * On success data is a non-null list, possibly empty; on failure it is null.
         */
        void onGetLineTrade(boolean success, ArrayList<PbLineTradeModel> data);
    }

}
