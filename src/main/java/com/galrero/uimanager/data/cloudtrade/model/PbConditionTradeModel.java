/*
 * Holds one cloud condition order: account and identity fields, the monitored and target
 * contracts, the trigger condition, the order to send, and nested settings for retrace, stop
 * loss/profit, presets, re-placement and automatic cancel. The constructor reads account values
 * from PbGlobalData and sets most string fields to empty strings, which the equals-based
 * predicates rely on. Small predicates decode the status, type and condition codes, and the
 * display helpers and price getters build on them. The contract lookups resolve a PbCodeInfo,
 * preferring the stored quote code, and fill a PbStockRecord through PbHQDataManager.
 */
package com.galrero.uimanager.data.cloudtrade.model;

import android.annotation.SuppressLint;
import android.text.TextUtils;

import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.hqunit.data.PbCodeInfo;
import com.galrero.hqunit.data.PbStockRecord;
import com.galrero.pbkit.hq.PbHQDataManager;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.PbTradeData;
import com.galrero.uimanager.data.tools.PbViewTools;

import java.io.Serializable;
import java.util.ArrayList;

import net.minidev.json.JSONObject;

public class PbConditionTradeModel implements Cloneable,Serializable {
	public String version;            //版本号
    public String customerId;         //经纪公司ID
    public String bindId;
    public String userId;      //用户帐号
    public String groupFlag;
    public String tjdType;            //条件单类型 1-跟价单 2-止损止盈
    public String subType;            //子类型 a-画线委托
    public String status;             //状态 22-运行中，23-暂停中，24-已触发，25-委托中，27-已过期，29-已失败
    public String source;             //编辑来源
    public String createUser;         //创建人
    public String contractName;       //合约名称
    public String tradeDate;          //交易日期
    public String id;                 //条件单唯一标示
    public int CustomFlag;
    public ArrayList<PbCodeInfo> contracts;       //条件合约完整代码
    public ArrayList<PbCodeInfo> targets;         //目标合约完整代码
    public String name;               //目标合约名称
    public String exchangeCode;       //目标合约交易所代码
    public String contractCode;       //目标合约代码
    public int hqMarket;           //行情市场ID
    public String hqCode;             //行情代码
    public int timeCondition;      //委托有效期 1:当日有效，其他:永久有效
    public long createTime;            //创建时间
    public long updateTime;         //更新时间
    public String expireDate;
    public int conditionChoiced;   //条件单类型 1-价格条件 2-指定时间 3-开盘自动下单 5-本地指定时间 6-回落委托
    public String triggerType;        //触发类型
    public String operator;           //判断类型 >= <=
    public String value;              //触发条件值
    public int counter;
    public float limitRange;
    public String benchmark;          //基准时间
    public String time;               //执行时分秒
    public int sectionType;
    public String direction;              //买卖方向 0-买 1-卖
    public String OffsetFlag;         //开平标志
    public int volume;             //手数
    public String limitPriceType;     //限价方式
    public String limitPrice;         //限价价格
    public int limitPriceOffset;   //限价偏移
    public float miniPriceTick;      //最小变动价位，默认1
	public boolean cancelOrderEnable;//是否启用自动撤单
	public boolean reorderEnable;//是否启用补单
    public boolean presetStopPosition;
	public boolean splitOrderEnable;//是否启用拆单
	/**
	 * getSplitOrderJson uses this value as both the split threshold and the volume of each split
	 * order.
	 */
	public int splitThreshold;//拆单临界值
	public Retrace retrace;//回落委托
    public PbPositionStop positionStop;//止损止盈
    public PbPresetStop presetStop;//预埋单
    public PbConReorder reorder;//补单
	public String orderId;
	public PbUpdateInfo updateInfo;
	public PbCancelOrder cancelOrder;//自动撤单
	public PbAttachObject attachObject;
    public int presetBasePriceType;

	/**
	 * Version, customer ID and user ID come from the PbGlobalData singleton, so they reflect the
	 * global state at the moment the object is built.
	 */
	public PbConditionTradeModel() {
        miniPriceTick = 1;
        limitPriceOffset = 0;
        version = PbGlobalData.getInstance().getDefaultConditionVersion();
		customerId = PbGlobalData.getInstance().getSimpleJGID();
        userId = PbGlobalData.getInstance().getCloudCertifyUserId();
		source = "android";
        long currentTime = System.currentTimeMillis();
        createTime = currentTime;
        updateTime = currentTime;
        bindId = "";
        tjdType = "";
		subType = "";
		status ="";
        createUser = "";
        expireDate = "";
        // createDate and updateDate share one formatted timestamp, and createTime and updateTime
        // share the same epoch millis, so a new model starts with equal create and update values.
        createDate = currentDateTime();
		updateDate = createDate;
        timeCondition = 1;
        conditionChoiced = 1;
        contracts = new ArrayList<PbCodeInfo>();
		targets = new ArrayList<PbCodeInfo>();
	    id = "";
        name = "";
        exchangeCode = "";
        contractCode = "";
        hqMarket = 0;
		hqCode = "";
        OffsetFlag = "";
        direction = "";
        volume = 0;
        operator = "";
        value = "";
		counter = 1;    //默认值
        triggerType = "最新价";
        benchmark = "";
        time = "";
        effect = 0;
        sectionType = 0;
        limitPriceType = "";
        limitPrice = "";
        // This constructor creates only reorder and cancelOrder; retrace, positionStop,
        // presetStop, attachObject and updateInfo start null, which is why the helpers null-check
        // them.
        reorder = new PbConReorder();
        cancelOrder = new PbCancelOrder();
    }
    public int effect;

    public String createDate;
	public String updateDate;

    private String currentDateTime() {
        String currentTime = PbViewTools.getCurrentDateTime();
        return currentTime;
    }

    /**
     * super.clone makes a shallow copy, so the contract lists, reorder, cancelOrder and the other
     * nested objects are shared between the copy and the original. The null return is reached only
     * if cloning is refused, and it cannot be here because the class implements Cloneable.
     */
    @Override
    public Object clone() {
        Object oTemp = null;
        try {
            oTemp = super.clone();
        } catch (CloneNotSupportedException e) {
            return null;
        }
        return oTemp;
    }

    public String getValidTimeShowStr() {
        String showStr = "";
        // Any value other than 1, including 0, is shown as permanently valid.
        if (timeCondition == 1) {
            showStr = "当日有效";
        } else{
            showStr = "永久有效";
        }
        return showStr;
    }

    public String getConditionChoiseStr() {
        String showStr = "";
        // Codes 2 and 5 both show as a custom time; the price condition 1 and any other code give
        // an empty string.
        if (conditionChoiced == 3) {
            showStr = "开盘";
        } else if ((conditionChoiced == 2) || (conditionChoiced == 5)) {
            showStr = "自定义";
        }
        return showStr;
    }

    public boolean isPriceConditionType() {
        return conditionChoiced == 1;
    }

    public String getOperatorShowStr() {
        // Operators other than >= and <= are returned as stored; operator must be non-null.
        String showStr = operator;
        if (operator.equals(">=")) {
            showStr = "大于等于";
        } else if (operator.equals("<=")) {
            showStr = "小于等于";
        }
        return showStr;
    }

    public boolean isBuy() {
        // The constructor sets direction to an empty string, which is neither buy nor sell until
        // setBuy or setSell runs.
        return direction.equals("0");
    }

    public void setBuy(boolean buy) {
        if (buy) {
            direction = "0";
        } else {
            direction = "1";
        }
    }

    public void setBuy() {
        setBuy(true);
    }

    public boolean isSell() {
        return direction.equals("1");
    }

    public void setSell() {
        direction = "1";
    }

    public boolean isOpen() {
        // Stop-loss/profit orders (tjdType 2) never count as openings, whatever OffsetFlag holds.
        if (isZSZY()) {
            return false;
        }
        else {
            return OffsetFlag.equals("0");
        }
    }

    public void setOpen() {
        OffsetFlag = "0";
    }

    public boolean isOffset() {
        if (isZSZY()) {
            return true;
        }
        // For other types, flags 1, 2, 3 and 6 all count as closing, and setOffset writes 6.
        return OffsetFlag.equals("6") || OffsetFlag.equals("1")
                || OffsetFlag.equals("3") || OffsetFlag.equals("2");
    }

    public void setOffset() {
        OffsetFlag = "6";
    }

    /**
     * An opening keeps the order direction and a closing flips it: a closing sell (direction 1,
     * OffsetFlag 6) gives '0', which islongPosition accepts.
     */
    public String getChicangDirection() {
        String chicangdirection;
        if (isZSZY()) {
            // A stop order with an attachObject takes its direction. Without one it falls through,
            // and because isOpen is false for it, it is handled as a closing.
            if (attachObject != null) {
                return attachObject.direction;
            }
        }
        if (isOpen()) {
            if (isBuy()) {
                chicangdirection = String.valueOf('0');
            } else {
                chicangdirection = String.valueOf('1');
            }
        } else {
            if (isBuy()) {
                chicangdirection = String.valueOf('1');
            } else {
                chicangdirection = String.valueOf('0');
            }
        }
        return chicangdirection;
    }

    public boolean islongPosition() {
        String chicang = getChicangDirection();
        return chicang.equals(String.valueOf('0'));
    }

    public boolean isShortPosition() {
        String chicang = getChicangDirection();
        return chicang.equals(String.valueOf('1'));
    }

    public String getPriceTypeShowName() {
        String showStr = "";
        showStr = getLimitPriceTypeWithOffset();
        if(showStr!=null && showStr.equalsIgnoreCase("CustomPrice")){
            return "自定义";
        }
        return showStr;
    }

    public String getLimitPriceTypeWithOffset() {
        // A null type yields an empty string; only 对手价 with an offset of exactly 1 becomes 对手价超一.
        if (limitPriceType != null) {
            if(limitPriceType.equalsIgnoreCase("对手价") && limitPriceOffset ==1){
                return "对手价超一";
            }
            return limitPriceType;
        }
        return "";
    }

    public String getReorderPriceTypeShowName() {
        // reorder is a public field and may be replaced after construction, so each delegate
        // checks it and returns an empty string when it is null.
        if (reorder != null) {
            return reorder.getPriceTypeShowName();
        }
        return "";
    }

    public String getReorderPriceHint() {
        if (reorder != null) {
            return reorder.getPriceHint();
        }
        return "";
    }

    public String getReorderLimitPriceTypeWithOffset() {
        if (reorder != null) {
            return reorder.getReorderLimitPriceTypeWithOffset();
        }
        return "";
    }

    public boolean isCustomPrice() {
        if (limitPriceType != null) {
            // This match is case-sensitive, unlike getPriceTypeShowName, which matches CustomPrice
            // ignoring case.
            return limitPriceType.equals("CustomPrice");
        }
        return false;
    }

    public void setLimitPriceTypeWithOffset(String limitPriceType) {
        // Same mapping as PbConReorder.setLimitPriceTypeWithOffset, applied to the main order; the
        // argument must be non-null.
        if(limitPriceType.equalsIgnoreCase("对手价超一")){
            this.limitPriceType = "对手价";
            this.limitPriceOffset = 1;
        }else {
            this.limitPriceType = limitPriceType;
            this.limitPriceOffset = 0;
        }
    }

    public void setReorderLimitTypeWithOffset(String limitPriceType) {
        if (reorder != null) {
            reorder.setLimitPriceTypeWithOffset(limitPriceType);
        }
    }

    public boolean isInvalid() {
        // Expired and failed both count as invalid; status must be non-null.
        return status.equals("27") ||
                status.equals("29");
    }

    public boolean isMonitoring() {
        // Running and paused count as monitoring, and triggered or entrusted count as completed,
        // so the two groups never overlap and an empty status belongs to neither.
        return status.equals("22") ||
                status.equals("23");
    }

    public boolean isKaiPan() {
        return conditionChoiced == 3;
    }

    public boolean isLineTrade() {
        // Needs tjdType 1 and subtype a; subType is null-checked because it is a public field.
        return isTJD() && subType!=null && subType.equals("a");
    }

    public boolean isCompleted() {
        return status.equals("24") ||
                status.equals("25");
    }

    public boolean isTrigger() {
        return status.equals("24");
    }

    public boolean isPaused() {
        return status.equals("23");
    }

    public boolean isRunning() {
        return status.equals("22");
    }

    public boolean isEntrusted() {
        return status.equals("25");
    }

    public void setRunning() {
        status = "22";
    }

    public void setPaused() {
        status = "23";
    }

    public PbStockRecord getSelfStock() {
        // Always returns a record; when no code info is found, the record is returned as newly
        // constructed with no quote data filled in.
        PbCodeInfo monitorCodeInfo = getSelfCodeInfo();
        PbStockRecord record = new PbStockRecord();
        if (monitorCodeInfo != null) {
            PbHQDataManager.getInstance().getHQData(record, monitorCodeInfo.MarketID, monitorCodeInfo.ContractID,monitorCodeInfo.GroupFlag);
        }
        return record;
    }

    public boolean hasTargetStock() {
        if (targets == null || targets.isEmpty()) {
            return false;
        }
        // A null first entry counts as having no target, even when later entries exist.
        if (targets.get(0) == null) {
            return false;
        }
        return true;
    }

    public PbStockRecord getTargetStock() {
        // Returns null when there is no target, unlike getSelfStock and getMonitorStock, which
        // always return a record.
        PbStockRecord record = null;
        if (hasTargetStock()) {
            PbCodeInfo targetInfo = targets.get(0);
            record = new PbStockRecord();
            PbHQDataManager.getInstance().getHQData(record, targetInfo.MarketID, targetInfo.ContractID,targetInfo.GroupFlag);
        }
        return record;
    }

    public PbCodeInfo getSelfCodeInfo() {
        //有行情代码时直接使用，否则通过当前交易数据换算
        PbCodeInfo monitorCodeInfo = new PbCodeInfo();
        // Needs both a non-empty hqCode and a non-zero hqMarket. Otherwise it maps exchangeCode
        // and contractCode through the current trade data, and it returns an empty PbCodeInfo when
        // no trade data exists.
        if (!TextUtils.isEmpty(hqCode) && hqMarket != 0) {
            monitorCodeInfo =  new PbCodeInfo((short)hqMarket,hqCode);
        }
        else {
            PbTradeData tradeData = PbJYDataManager.getInstance().getCurrentTradeData();
            if (tradeData != null) {
                monitorCodeInfo = tradeData.getHQCodeInfoFromTrade(exchangeCode,contractCode);
            }
        }
        return monitorCodeInfo;
    }

    @SuppressLint("DefaultLocale")
    public String getTriggerZDFString() {
        String zdfRatioStr = "";
        // Only price conditions triggered on 涨跌幅 qualify; the value is formatted to two decimals,
        // so "1.5" becomes "1.50".
        if (conditionChoiced == 1 && triggerType != null && triggerType.equals("涨跌幅") && !TextUtils.isEmpty(value)) {
            float stringToValue = PbSTD.StringToValue(value);
            zdfRatioStr =   String.format("%.2f", stringToValue);
        }
        return zdfRatioStr;
    }

    public float getOffsetTriggerPrice() {
        float price = 0;
        // Returns 0 unless this is a closing condition order with tjdType 1. For a price condition
        // the trigger value is the price, except for 涨跌幅 triggers, which are skipped.
        if (isTJD() && isOffset()) {
            if (conditionChoiced == 1) {
                if (triggerType != null && !triggerType.equals("涨跌幅") && !TextUtils.isEmpty(value)) {
                    price = PbSTD.StringToValue(value);
                }
            } else if (conditionChoiced == 6 && retrace != null) {
                if (retrace.lockSpread != 0) {
                    price = retrace.crossPrice;
                }
                // Checked after lockSpread so it overrides it: with lockSpread 1, crossPrice 100,
                // fallback 1 and stopPrice 98, the result is 98.
                if (retrace.fallback != 0 && retrace.stopPrice != 0) {
                    price = retrace.stopPrice;
                }
            }
        }
        return price;
    }

    public boolean isFJYS() {
        // Needs tjdType 1 and at least one absolute stop flag set on positionStop.
        return isTJD() && positionStop != null && ((positionStop.AbsoluteStopLoss) || (positionStop.AbsoluteStopProfit));
    }

    public boolean isYSD() {
        // Same test as isZSKC: a stop-type order (tjdType 2) whose condition code is 2.
        return isZSKC();
    }
    public boolean isZSKC() {
        return isZSZY() && conditionChoiced == 2;
    }
    public boolean isNormalZSZY() {
        return isZSZY() && conditionChoiced == 1;
    }

    public boolean isZSZY() {
        return (tjdType!=null && tjdType.equals("2"));
    }

    public boolean isAbsoluteStopLoss() {
        if (positionStop != null) {
            return positionStop.AbsoluteStopLoss;
        }
        return false;
    }

    public boolean isAbsoluteStopProfit() {
        if (positionStop != null) {
            return positionStop.AbsoluteStopProfit;
        }
        return false;
    }
    public boolean isTJD() {
        return (tjdType!=null && tjdType.equals("1"));
    }

    /**
     * Only condition orders with tjdType 1 qualify; codes 2 and 5 both mean a set time.
     */
    public boolean isTimeConditionType() {
        boolean typeCheck = isTJD();
        if (typeCheck) {
            if (conditionChoiced == 2 || conditionChoiced == 5) {
                return true;
            }
        }
        return false;
    }

    /**
     * Compares the order fields with model and counts the trigger value, which isButtonChanged
     * below ignores. A null model counts as unchanged, and each compared string on model must be
     * non-null.
     */
    public boolean isChanged(PbLineTradeModel model) {
        if (model == null) {
            return false;
        }
        else {
            if (!model.direction.equals(direction) ||
                    model.volume != volume ||
                    !model.OffsetFlag.equals(OffsetFlag) ||
                    !model.value.equals(value) || !model.limitPriceType.equals(limitPriceType) || model.limitPriceOffset != limitPriceOffset ||
                    model.timeCondition != timeCondition) {
                return true;
            }
            else {
                return false;
            }
        }
    }

    public boolean isButtonChanged(PbLineTradeModel model) {
        if (model == null) {
            return false;
        }
        else {
            if (!model.direction.equals(direction) ||
                    model.volume != volume ||
                    !model.OffsetFlag.equals(OffsetFlag) ||
                    !model.limitPriceType.equals(limitPriceType) || model.limitPriceOffset != limitPriceOffset ||
                    model.timeCondition != timeCondition){
                return true;
            }
            else {
                return false;
            }
        }
    }

    public boolean isFallback() {
        // Retrace mode 6 splits into two flags, fallback here and lockSpread in isLockSpread; both
        // can be set together.
        return conditionChoiced == 6 && retrace != null && retrace.fallback != 0;
    }

    public boolean isAbsoluteStopLossFlow() {
        boolean returnValue = false;
        if (positionStop != null) {
            returnValue = positionStop.isAbsoluteStopLossFlow();
        }
        return returnValue;
    }

    public boolean isLockSpread() {
        return conditionChoiced == 6 && retrace != null && retrace.lockSpread != 0;
    }

    public boolean isBBD() {
        // Needs tjdType 2 and AbsoluteBreakEven set on positionStop.
        return isZSZY() && positionStop != null && positionStop.AbsoluteBreakEven;
    }

    /**
     * Gives 0 for orders that are not stop orders, or when attachObject is null.
     */
    public float getOpenPrice() {
        float price = 0f;
        if (isZSZY()) {
            if (attachObject!=null) {
                price = attachObject.OpenPrice;
            }
        }
        return price;
    }

    public PbStockRecord getMonitorStock() {
        PbCodeInfo monitorCodeInfo = null;
        // The first target with a non-empty ContractID and a non-zero MarketID wins. The new
        // PbCodeInfo is built from those two values only, so GroupFlag takes that constructor's
        // default.
        if(targets != null && targets.size()>0){
            for (PbCodeInfo codeInfo: targets) {
                if(!TextUtils.isEmpty(codeInfo.ContractID) && codeInfo.MarketID != 0){
                    monitorCodeInfo = new PbCodeInfo(codeInfo.MarketID,codeInfo.ContractID);
                    break;
                }
            }
        }
        //如果没找到，使用自身合约信息
        if(monitorCodeInfo == null || monitorCodeInfo.MarketID ==0){
            monitorCodeInfo = getSelfCodeInfo();
        }
        PbStockRecord record = new PbStockRecord();
        if(monitorCodeInfo!=null){
            PbHQDataManager.getInstance().getHQData(record, monitorCodeInfo.MarketID, monitorCodeInfo.ContractID,monitorCodeInfo.GroupFlag);
        }
        return record;
    }

    public String getPresetOrderID() {
        String orderId = "";
        // Gives an empty string when presetStop is null.
        if (presetStop != null) {
            orderId = presetStop.AttachPresetOrderID;
        }
        return orderId;
    }

    /**
     * Mode, Parallelism, TimeSpan and MiniTradeUnitVol are fixed; only FixSplit depends on
     * splitThreshold. With a value of 5, FixSplit is {Threshold:5, Volume:5}; with 0 or less, it
     * is an empty object that is still included.
     */
    public JSONObject getSplitOrderJson(){
        JSONObject splitOrder = new JSONObject();
        splitOrder.put("Mode",1);
        splitOrder.put("Parallelism",2);
        splitOrder.put("TimeSpan",10);
        splitOrder.put("MiniTradeUnitVol",1);
        JSONObject fixSplit = new JSONObject();
        if(splitThreshold>0){
            fixSplit.put("Threshold",splitThreshold);
            fixSplit.put("Volume",splitThreshold);
        }
        splitOrder.put("FixSplit",fixSplit);

        return splitOrder;
    }


    /**
     * The output omits several fields, among them reorder, cancelOrder, attachObject, updateInfo,
     * the split settings, orderId and the date strings.
     */
    @Override
    public String toString() {
        return "PbConditionTradeModel{" +
            "version='" + version + '\'' +
            ", customerId='" + customerId + '\'' +
            ", bindId='" + bindId + '\'' +
            ", userId='" + userId + '\'' +
            ", tjdType='" + tjdType + '\'' +
            ", subType='" + subType + '\'' +
            ", status='" + status + '\'' +
                ", source='" + source + '\'' +
                ", createUser='" + createUser + '\'' +
                ", contractName='" + contractName + '\'' +
                ", tradeDate='" + tradeDate + '\'' +
                ", id='" + id + '\'' +
                ", CustomFlag=" +CustomFlag +
                ", contracts=" + contracts +
                ", targets=" + targets +
                ", name='" + name + '\'' +
                ", exchangeCode='" + exchangeCode + '\'' +
                ", contractCode='" + contractCode + '\'' +
            ", hqMarket='" + hqMarket + '\'' +
            ", hqCode='" + hqCode + '\'' +
            ", groupFlag='" + groupFlag + '\'' +
                ", timeCondition=" + timeCondition +
            ", createTime='" + createTime + '\'' +
            ", updateTime='" + updateTime + '\'' +
            ", expireDate='" + expireDate + '\'' +
                ", conditionChoiced=" + conditionChoiced +
                ", triggerType='" + triggerType + '\'' +
                ", operator='" + operator + '\'' +
                ", value='" + value + '\'' +
                ", counter=" + counter +
                ", limitRange=" + limitRange +
                ", benchmark='" + benchmark + '\'' +
                ", time='" + time + '\'' +
                ", sectionType=" + sectionType +
                ", direction='" + direction + '\'' +
                ", OffsetFlag='" + OffsetFlag + '\'' +
                ", volume=" + volume +
                ", limitPriceType='" + limitPriceType + '\'' +
                ", limitPrice='" + limitPrice + '\'' +
                ", limitPriceOffset=" + limitPriceOffset +
                ", miniPriceTick=" + miniPriceTick +
                ", cancelOrderEnable=" + cancelOrderEnable +
                ", retrace=" + retrace +
                ", positionStop=" + positionStop +
                ", presetStop=" + presetStop +
                '}';
    }
}
