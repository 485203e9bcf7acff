/*
 * Single shared holder for the option pages' request wiring and profit-and-loss math. A page first
 * sets the handler and the owner and receiver IDs. requestMoneyAndStock then sends the fund and
 * position queries, and requestPositionHQPushData subscribes quotes for the positions held by the
 * current trade data. refreshPositionData produces priced copies of those rows, and
 * calFloatingGain sums them into a gain string and a total-asset string. Column layouts for the
 * position and trade lists come from the inherited config.
 */
package com.galrero.pbmobile.trade.optionandstockpages.options.datamanagers;

import android.os.Handler;

import com.galrero.commutils.fileutils.PbJSONArray;
import com.galrero.commutils.fileutils.PbJSONObject;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.hqunit.data.PbStockRecord;
import com.galrero.pbkit.hq.PbHQController;
import com.galrero.pbkit.hq.PbHQDataManager;
import com.galrero.pbmobile.trade.optionandstockpages.BaseConfig;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.PbTradeData;
import com.galrero.uimanager.data.tools.PbViewTools;

import java.math.BigDecimal;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

/**
 * 期权持仓、成交页的数据：资金与持仓查询、持仓行情订阅、浮动盈亏与总资产计算，
 * 以及列表的列配置（conf 下的 option_trade_list.json，没有时用默认配置）。
 * 持仓行计算后带 "138" 最新价、"141" 浮动盈亏、"1108" 市值（权利方为正，义务方为负）。
 */
public class OptionDataManager extends BaseConfig {

    /**
     * Created lazily under the class lock. Handler, owner and receiver are shared by every page
     * that uses it, so the last page to set them wins.
     */
    private static OptionDataManager instance;

    public Handler handler;
    public int owner;
    public int receiver;
    /**
     * Request numbers of the latest fund and position queries; both are -1 before any request.
     */
    public int requestMoney = -1;
    public int requestPosition = -1;

    public static synchronized OptionDataManager getInstance() {
        if (instance == null) {
            instance = new OptionDataManager();
        }
        return instance;
    }

    public OptionDataManager setHandler(Handler handler) {
        this.handler = handler;
        return this;
    }

    public OptionDataManager setOwnerAndReceiver(int owner, int receiver) {
        this.owner = owner;
        this.receiver = receiver;
        return this;
    }

    @Override
    public String getConfFileName() {
        return "option_trade_list.json";
    }

    @Override
    public String getDefaultConfJson() {
        // Default config: "position" has four column cells plus one isMoneyInfo item, which the
        // position header reads, and "dealings" has four column cells.
        return "{"
                + "\"position\":["
                + "{\"cellName\":\"名称/代码\",\"cellWidth\":\"1.4\",\"subscriptionInfo\":\"64,63\",\"divider\":\"\\r\\n\",\"pos\":\"left\"},"
                + "{\"cellName\":\"持仓/可用\",\"cellWidth\":\"1\",\"subscriptionInfo\":\"135,137\",\"divider\":\"\\r\\n\",\"pos\":\"right\"},"
                + "{\"cellName\":\"成本/现价\",\"cellWidth\":\"1\",\"subscriptionInfo\":\"139,138\",\"divider\":\"\\r\\n\",\"pos\":\"right\"},"
                + "{\"cellName\":\"浮动盈亏\",\"cellWidth\":\"1\",\"subscriptionInfo\":\"141\",\"pos\":\"right\"},"
                + "{\"isMoneyInfo\":\"true\",\"moneyInfo\":[{\"name\":\"总资产\",\"field\":\"totalMoney\"},{\"name\":\"可用资金\",\"field\":\"93\"},"
                + "{\"name\":\"可取资金\",\"field\":\"94\"},{\"name\":\"浮动盈亏\",\"field\":\"floatingGain\"}]}"
                + "],"
                + "\"dealings\":["
                + "{\"cellName\":\"名称/时间\",\"cellWidth\":\"1.4\",\"subscriptionInfo\":\"64,160\",\"divider\":\"\\r\\n\",\"pos\":\"left\"},"
                + "{\"cellName\":\"买卖/开平\",\"cellWidth\":\"0.8\",\"subscriptionInfo\":\"112,117\"},"
                + "{\"cellName\":\"成交价\",\"cellWidth\":\"1\",\"subscriptionInfo\":\"133\",\"pos\":\"right\"},"
                + "{\"cellName\":\"成交量\",\"cellWidth\":\"1\",\"subscriptionInfo\":\"131\",\"pos\":\"right\"}"
                + "]}";
    }

    public void requestMoneyAndStock() {
        // The handler is passed to PbJYDataManager only when one has been set.
        if (handler != null) {
            PbJYDataManager.getInstance().setHandler(handler);
        }
        requestMoney = PbJYDataManager.getInstance().Request_Money(-1, owner, receiver, "", "");
        requestPosition = PbJYDataManager.getInstance().Request_HoldStock(-1, owner, receiver, "", "");
    }

    private JSONArray getHoldStockRows() {
        PbTradeData tradeData = PbJYDataManager.getInstance().getCurrentTradeData();
        JSONObject holdStock = tradeData == null ? null : tradeData.GetHoldStock();
        return holdStock == null ? null : (JSONArray) holdStock.get("data");
    }

    private static PbStockRecord getStockRecord(JSONObject row) {
        StringBuffer hqCode = new StringBuffer();
        int market = PbTradeData.GetHQMarketAndCodeFromTradeMarketAndCode(row.getAsString("54"), row.getAsString("63"), hqCode, null);
        PbStockRecord record = new PbStockRecord();
        // A negative quote market, or no cached quote, gives null, and that row stays unpriced.
        if (market < 0 || !PbHQDataManager.getInstance().getHQData(record, (short) market, hqCode.toString(), 0)) {
            return null;
        }
        return record;
    }

    /**
     * 订阅当前全部持仓合约的行情推送，返回请求号；无持仓为 -1
     */
    public int requestPositionHQPushData() {
        JSONArray rows = getHoldStockRows();
        if (rows == null || rows.isEmpty()) {
            // With no position held, returns -1 without subscribing.
            return -1;
        }
        PbJSONArray array = new PbJSONArray();
        for (Object o : rows) {
            JSONObject row = (JSONObject) o;
            StringBuffer hqCode = new StringBuffer();
            int market = PbTradeData.GetHQMarketAndCodeFromTradeMarketAndCode(row.getAsString("54"), row.getAsString("63"), hqCode, null);
            PbJSONObject item = new PbJSONObject();
            item.put("2", PbSTD.IntToString(market), false);
            item.put("3", hqCode.toString(), false);
            array.add(item.getString());
        }
        PbJSONObject data = new PbJSONObject();
        data.put("1", array.getString(), true);
        return PbHQController.getInstance().HQSubscribe(owner, receiver, 0, data.toJSONString());
    }

    /**
     * 复制当前持仓并按行情算出每行的 "138" 最新价、"141" 浮动盈亏与 "1108" 市值。
     * 权利方（"112" 为 0）价涨为盈，义务方价跌为盈：(现价 - 成本) * 合约乘数 * 持仓，义务方取反。
     */
    public JSONArray refreshPositionData() {
        JSONArray rows = getHoldStockRows();
        if (rows == null) {
            return null;
        }
        JSONArray result = new JSONArray();
        for (Object o : rows) {
            // Each row is copied into a new JSONObject, so writing the computed fields leaves the
            // trade data's own rows unchanged.
            JSONObject row = new JSONObject((JSONObject) o);
            PbStockRecord record = getStockRecord(row);
            if (record != null) {
                float lastPrice = PbViewTools.getPriceByFieldNo(5, record);
                BigDecimal last = new BigDecimal(String.valueOf(lastPrice));
                BigDecimal cost = new BigDecimal(PbSTD.StringToDouble(row.getAsString("139")));
                // Value is last price × multiplier × "135" quantity, and gain is value − cost ×
                // multiplier × quantity. With last 0.05, cost 0.04, multiplier 10000 and 2 lots,
                // value is 1000 and gain is 200.
                BigDecimal value = last.multiply(new BigDecimal(record.Multiplier))
                        .multiply(new BigDecimal(PbSTD.StringToDouble(row.getAsString("135"))));
                BigDecimal gain = value.subtract(cost.multiply(new BigDecimal(record.Multiplier))
                        .multiply(new BigDecimal(PbSTD.StringToDouble(row.getAsString("135")))));
                // Any "112" that parses to non-zero is treated as the obligation side and flips
                // both figures, so the example becomes −1000 and −200.
                if (PbSTD.StringToInt(row.getAsString("112")) != 0) {
                    gain = gain.negate();
                    value = value.negate();
                }
                row.put("138", PbViewTools.getStringByFieldID(record, 5));
                // Gain and value are rounded half-up to two decimals; "138" uses the quote's own
                // formatting.
                row.put("141", gain.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString());
                row.put("1108", value.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString());
            }
            // Rows without a quote are still returned, carrying only their original fields.
            result.add(row);
        }
        return result;
    }

    /**
     * 返回 {浮动盈亏合计, 总资产}；总资产为可用资金 "93" 加冻结保证金 "98" 再加持仓市值合计（义务方为负），
     * withTotalMoney 为 false 时只算浮动盈亏
     */
    public String[] calFloatingGain(JSONArray positions, boolean withTotalMoney) {
        BigDecimal gain = BigDecimal.ZERO;
        BigDecimal value = BigDecimal.ZERO;
        // Null positions give a gain of "0.00" and add nothing to the total.
        if (positions != null) {
            for (Object o : positions) {
                JSONObject row = (JSONObject) o;
                gain = gain.add(new BigDecimal(PbSTD.StringToDouble(row.getAsString("141"))));
                value = value.add(new BigDecimal(PbSTD.StringToDouble(row.getAsString("1108"))));
            }
        }
        // Stays "" when withTotalMoney is false or no account is loaded.
        String totalMoney = "";
        PbTradeData tradeData = PbJYDataManager.getInstance().getCurrentTradeData();
        // For example, "93" = 10000, "98" = 2000 and position values 1000 and −500 give a total of
        // "12500.00".
        if (withTotalMoney && tradeData != null) {
            BigDecimal cash = new BigDecimal(PbSTD.StringToDouble(tradeData.getZJWithFieldNo(93, 0)))
                    .add(new BigDecimal(PbSTD.StringToDouble(tradeData.getZJWithFieldNo(98, 0))));
            totalMoney = cash.add(value).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString();
        }
        return new String[]{gain.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString(), totalMoney};
    }
}
