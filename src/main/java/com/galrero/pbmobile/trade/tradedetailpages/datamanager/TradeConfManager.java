/*
 * Keeps the column titles of the futures entrust and deal tables in one lazily created shared
 * instance. The getters return the live mutable lists, so a change made through one caller is seen
 * by all others.
 */
package com.galrero.pbmobile.trade.tradedetailpages.datamanager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 期货委托、成交列表的列标题
 */
public class TradeConfManager {

    public static TradeConfManager instance;

    public List<String> entrustTitles = new ArrayList<>(Arrays.asList("合约", "买卖", "委托价", "成交/委托", "状态"));
    public List<String> dealingTitles = new ArrayList<>(Arrays.asList("合约", "买卖", "成交价", "成交量", "成交时间"));

    public static synchronized TradeConfManager getInstance() {
        if (instance == null) {
            instance = new TradeConfManager();
        }
        return instance;
    }

    public List<String> getEntrustTitles() {
        return entrustTitles;
    }

    public List<String> getdealingTitles() {
        return dealingTitles;
    }
}
