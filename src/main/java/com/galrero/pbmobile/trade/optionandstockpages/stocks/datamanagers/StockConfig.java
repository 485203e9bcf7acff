/*
 * Singleton that gives the base config loader a file name and a fallback JSON for the stock
 * position, entrust and dealings lists. In the fallback, position and entrust each also carry one
 * special entry: header fund items for position, expanded-row items for entrust. The
 * getPositionJson, getEntrustJson and getDealingsJson getters called by the adapters and holders
 * are inherited from BaseConfig.
 */
package com.galrero.pbmobile.trade.optionandstockpages.stocks.datamanagers;

import com.galrero.pbmobile.trade.optionandstockpages.BaseConfig;

/**
 * 股票持仓、委托、成交列表的列配置：读 conf 下的 stock_trade_list.json，没有时用默认配置。
 * 每列 cellName 标题、cellWidth 权重、subscriptionInfo 字段号(逗号分隔)、divider 连接符；
 * isExtra 的一项给出展开后的 extraInfo，isMoneyInfo 的一项给出持仓页头部的资金项
 */
public class StockConfig extends BaseConfig {

    private static StockConfig instance;

    /**
     * Synchronized, so concurrent first calls still create only one instance.
     */
    public static synchronized StockConfig getInstance() {
        if (instance == null) {
            instance = new StockConfig();
        }
        return instance;
    }

    @Override
    public String getConfFileName() {
        return "stock_trade_list.json";
    }

    @Override
    public String getDefaultConfJson() {
        // The doubled backslash keeps \r\n as a JSON escape, so the parsed divider is a real line
        // break. For example, "135,139" shows quantity and cost on two lines of one cell.
        // cellWidth is a relative weight, so the 0.6 buy/sell column is narrower than the width-1
        // columns. The pos values left and right are the ones OptionStockUtils.getGravity
        // recognises, and a column without pos gets Gravity.CENTER from it. The field name
        // floatingGain is not a record field; StockPositionHeaderAdapter fills it from its own
        // value.
        return "{"
                + "\"position\":["
                + "{\"cellName\":\"名称/可用\",\"cellWidth\":\"1\",\"subscriptionInfo\":\"64\",\"pos\":\"left\"},"
                + "{\"cellName\":\"持仓/成本\",\"cellWidth\":\"1\",\"subscriptionInfo\":\"135,139\",\"divider\":\"\\r\\n\",\"pos\":\"right\"},"
                + "{\"cellName\":\"现价\",\"cellWidth\":\"1\",\"subscriptionInfo\":\"138\",\"pos\":\"right\"},"
                + "{\"cellName\":\"盈亏/比例\",\"cellWidth\":\"1\",\"subscriptionInfo\":\"141\",\"pos\":\"right\"},"
                + "{\"isMoneyInfo\":\"true\",\"moneyInfo\":[{\"name\":\"总资产\",\"field\":\"95\"},{\"name\":\"可用资金\",\"field\":\"93\"},"
                + "{\"name\":\"可取资金\",\"field\":\"94\"},{\"name\":\"浮动盈亏\",\"field\":\"floatingGain\"}]}"
                + "],"
                + "\"entrust\":["
                + "{\"cellName\":\"名称/时间\",\"cellWidth\":\"1\",\"subscriptionInfo\":\"64,160\",\"divider\":\"\\r\\n\",\"pos\":\"left\"},"
                + "{\"cellName\":\"买卖\",\"cellWidth\":\"0.6\",\"subscriptionInfo\":\"112\"},"
                + "{\"cellName\":\"委托价/量\",\"cellWidth\":\"1\",\"subscriptionInfo\":\"129,130\",\"divider\":\"\\r\\n\",\"pos\":\"right\"},"
                + "{\"cellName\":\"状态\",\"cellWidth\":\"1\",\"subscriptionInfo\":\"156\",\"pos\":\"right\"},"
                + "{\"isExtra\":\"true\",\"extraInfo\":[{\"name\":\"委托编号\",\"field\":\"65\"},{\"name\":\"代码\",\"field\":\"63\"},"
                + "{\"name\":\"委托日期\",\"field\":\"159\"},{\"name\":\"状态说明\",\"field\":\"157\"}]}"
                + "],"
                + "\"dealings\":["
                + "{\"cellName\":\"名称/时间\",\"cellWidth\":\"1\",\"subscriptionInfo\":\"64,160\",\"divider\":\"\\r\\n\",\"pos\":\"left\"},"
                + "{\"cellName\":\"买卖\",\"cellWidth\":\"0.6\",\"subscriptionInfo\":\"112\"},"
                + "{\"cellName\":\"成交价\",\"cellWidth\":\"1\",\"subscriptionInfo\":\"133\",\"pos\":\"right\"},"
                + "{\"cellName\":\"成交量\",\"cellWidth\":\"1\",\"subscriptionInfo\":\"131\",\"pos\":\"right\"}"
                + "]}";
    }
}
