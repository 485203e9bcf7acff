/*
 * Static, stateless helpers shared by the option and stock list pages. getGravity maps the config
 * pos values to Gravity, and the price helpers turn entrust rows and quote records into display
 * text or decimal values. The position helpers read each holding's market and code from its trade
 * row, then either sum the floating gain from quotes cached in PbHQDataManager or build one
 * subscription request covering every holding.
 */
package com.galrero.pbmobile.trade.optionandstockpages.utils;

import android.text.TextUtils;
import android.view.Gravity;

import com.galrero.commutils.fileutils.PbJSONArray;
import com.galrero.commutils.fileutils.PbJSONObject;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.hqunit.data.PbStockRecord;
import com.galrero.pbkit.hq.PbHQController;
import com.galrero.pbkit.hq.PbHQDataManager;
import com.galrero.pbmobile.trade.tradedetailpages.utils.PbTradeDetailUtils;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.PbTradeData;
import com.galrero.uimanager.data.tools.PbViewTools;

import java.math.BigDecimal;
import java.util.Collection;
import java.util.Map;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

/**
 * 期权、股票列表页共用的工具：配置对齐方式、价格显示、持仓浮动盈亏与持仓行情订阅
 */
public class OptionStockUtils {

    /**
     * 配置中的位置("left"/"right"/其它为居中)转为 Gravity
     */
    public static int getGravity(String pos) {
        if ("left".equalsIgnoreCase(pos)) {
            return Gravity.LEFT | Gravity.CENTER_VERTICAL;
        }
        if ("right".equalsIgnoreCase(pos)) {
            return Gravity.RIGHT | Gravity.CENTER_VERTICAL;
        }
        // Anything else, including null or an empty string, centers the text both ways.
        return Gravity.CENTER;
    }

    /**
     * Null counts as empty, so callers need no separate null check.
     */
    public static boolean isEmpty(Map map) {
        return map == null || map.isEmpty();
    }

    public static boolean isEmpty(Collection list) {
        return list == null || list.isEmpty();
    }

    /**
     * 委托价格：127 首字节非 0 为市价，否则按合约小数位显示 129
     */
    public static CharSequence getStockPrice(JSONObject rowData) {
        String priceType = rowData.getAsString("127");
        // Only the first character is checked: "1" gives 市价, while "0", "01", an empty string or a
        // missing 127 all fall through to the formatted limit price.
        if (!TextUtils.isEmpty(priceType) && priceType.charAt(0) != '0') {
            return "市价";
        }
        String price = rowData.getAsString("129");
        if (TextUtils.isEmpty(price)) {
            return "----";
        }
        StringBuffer code = new StringBuffer();
        // The market id is the return value and the code is written into the buffer; the third
        // buffer's contents are not read here.
        int market = PbTradeDetailUtils.getMarketInfoFromTradeInfo(rowData, code, new StringBuffer());
        // Decimal places depend on both market and code, so prices of different contracts are
        // formatted with different precision.
        int decimal = PbTradeDetailUtils.getMarketReservedDecimal(market, code.toString());
        return PbTradeDetailUtils.formatWithDigits(price, decimal);
    }

    /**
     * 最新价(无成交时用昨收)，用于计算
     */
    public static BigDecimal getStockNowPrice(PbStockRecord record) {
        if (record == null || record.HQRecord == null) {
            return BigDecimal.ZERO;
        }
        int price = record.HQRecord.nLastPrice;
        if (price == 0) {
            // If the previous close is also 0, the result is 0.
            price = record.HQRecord.nLastClose;
        }
        // Raw prices are integers scaled by 10^PriceDecimal times PriceRate; a negative decimal
        // count is treated as 0 and a rate of 0 or less as 1. Example: price 12345 with
        // PriceDecimal 2 and PriceRate 1 gives scale 100 and a result of 123.450000.
        BigDecimal scale = BigDecimal.TEN.pow(Math.max(record.PriceDecimal, 0))
                .multiply(BigDecimal.valueOf(record.PriceRate <= 0 ? 1 : record.PriceRate));
        // Four digits beyond the price precision keep rounding error small before the result is
        // multiplied by a quantity.
        return BigDecimal.valueOf(price).divide(scale, Math.max(record.PriceDecimal, 0) + 4, BigDecimal.ROUND_HALF_UP);
    }

    /**
     * 最新价的显示串，无数据为 "----"
     */
    public static String getShownStockNowPrice(PbStockRecord record) {
        return PbViewTools.getStringByFieldID(record, 5);
    }

    /**
     * 持仓总浮动盈亏：各持仓 (最新价 - 成本价 139) * 持仓数量 135 之和，保留两位
     */
    public static String calStockFloatingGainTotal(JSONArray holdStock) {
        // A null array gives "----", while an empty one runs the loop zero times and gives "0.00".
        if (holdStock == null) {
            return "----";
        }
        BigDecimal total = BigDecimal.ZERO;
        for (Object o : holdStock) {
            JSONObject row = (JSONObject) o;
            PbStockRecord record = new PbStockRecord();
            StringBuffer code = new StringBuffer();
            int market = PbTradeDetailUtils.getMarketInfoFromTradeInfo(row, code, new StringBuffer());
            // Holdings with no cached quote are skipped, so the total covers only quoted holdings
            // and can be 0.00 even when holdings exist.
            if (!PbHQDataManager.getInstance().getHQData(record, market, code.toString(), 0)) {
                continue;
            }
            // new BigDecimal(double) keeps the double's exact binary value; the final setScale
            // rounds that noise away.
            BigDecimal cost = new BigDecimal(PbSTD.StringToDouble(row.getAsString("139")));
            BigDecimal quantity = new BigDecimal(PbSTD.StringToDouble(row.getAsString("135")));
            // Example: last price 10.5, cost 10 and quantity 200 add 100 to the total; a price
            // below cost adds a negative amount.
            total = total.add(getStockNowPrice(record).subtract(cost).multiply(quantity));
        }
        // Half-up rounding to two places, so 100.125 becomes 100.13.
        return total.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString();
    }

    /**
     * 订阅当前账户全部持仓的行情推送，返回请求号；无持仓为 -1
     */
    public static int requestPositionHQPushData(int owner, int receiver) {
        PbTradeData tradeData = PbJYDataManager.getInstance().getCurrentTradeData();
        JSONObject holdStock = tradeData == null ? null : tradeData.GetHoldStock();
        JSONArray rows = holdStock == null ? null : (JSONArray) holdStock.get("data");
        // Returns -1 before any request is sent when there is no trade data, no hold-stock object,
        // or a missing or empty data array.
        if (isEmpty(rows)) {
            return -1;
        }
        PbJSONArray jsonArray = new PbJSONArray();
        // Holdings are not de-duplicated, so a contract held in two rows appears twice in the
        // request.
        for (Object o : rows) {
            JSONObject row = (JSONObject) o;
            StringBuffer code = new StringBuffer();
            int market = PbTradeDetailUtils.getMarketInfoFromTradeInfo(row, code, new StringBuffer());
            PbJSONObject item = new PbJSONObject();
            // Each item carries the market under key 2 and the code under key 3; the list of items
            // goes under key 1 of the request body.
            item.put("2", PbSTD.IntToString(market), false);
            item.put("3", code.toString(), false);
            jsonArray.add(item.getString());
        }
        PbJSONObject dataJson = new PbJSONObject();
        dataJson.put("1", jsonArray.getString(), true);
        return PbHQController.getInstance().HQSubscribe(owner, receiver, 0, dataJson.toJSONString());
    }
}
