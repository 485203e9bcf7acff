package com.galrero.pbmobile.customui;

import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.hqunit.data.PbCodeInfo;
import com.galrero.hqunit.data.PbStockRecord;
import com.galrero.pbmobile.customui.quick.PbBZJLUtil;
import com.galrero.pbmobile.stockdetail.util.PbTradeUtils;
import com.galrero.uimanager.data.PbTradeData;
import com.galrero.uimanager.data.tools.PbViewTools;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

/**
 * Trade data an order editor needs about its contract: the margin per lot (asked for once, then
 * cached), the price tick and a preset order by its number; it tells the page when margin,
 * position, money or openable amount change.
 */
public class PbJYDataHelper {

    public interface JYInfoUpdate {
        void onBZJUpdate();

        void onPositionUpdate();

        void onZJUpdate();

        void onKMSLUpdate();
    }

    public interface JYInput {
        PbStockRecord getStock();

        int getOwner();

        int getReceiver();
    }

    /**
     * A preset order: its price and whether it buys.
     */
    public static class WTObject {
        public float wtPrice;
        public boolean isbuy;
    }

    public JYInfoUpdate infoUpdate;
    public JYInput input;
    public PbBZJLUtil bzjlUtil;

    public PbJYDataHelper(JYInfoUpdate infoUpdate, JYInput jyInput) {
        this.infoUpdate = infoUpdate;
        this.input = jyInput;
        bzjlUtil = new PbBZJLUtil(new PbBZJLUtil.IPPBZJData() {
            @Override
            public PbCodeInfo getStockRecord() {
                PbStockRecord stock = input.getStock();
                return stock != null ? stock.getCodeInfo() : null;
            }

            @Override
            public String getMarketCode() {
                PbCodeInfo code = getStockRecord();
                return code != null ? PbTradeUtils.getTradeMarketCode(code) : "";
            }

            @Override
            public String getTradeCode() {
                PbCodeInfo code = getStockRecord();
                return code != null ? PbTradeUtils.getTradeStockCode(code) : "";
            }

            @Override
            public int getOwner() {
                return input.getOwner();
            }

            @Override
            public int getReceiver() {
                return input.getReceiver();
            }
        });
    }

    public void requestBZJ() {
        bzjlUtil.requestBZJ();
    }

    /**
     * Margin of one lot at the last price; 0 until the rate is known.
     */
    public int getBZJ() {
        PbStockRecord stock = input.getStock();
        if (stock == null) {
            return 0;
        }
        return bzjlUtil.getBZJ(PbViewTools.getStringByFieldID(stock, 5), null);
    }

    /**
     * Contract multiplier of the logged-in account's contract; 0 when not logged in.
     */
    public int getHYCS(String exchangeCode, String contractCode) {
        return PbTradeUtils.getHYCS(exchangeCode, contractCode);
    }

    public float getMinPriceStep(PbStockRecord record) {
        return PbTradeUtils.getMinPriceStep(record);
    }

    public void onJYDataReturn(int reqNo, int errNo, JSONObject content) {
        if (reqNo == bzjlUtil.requestCode) {
            bzjlUtil.updateBZJData(content, reqNo);
            if (infoUpdate != null) {
                infoUpdate.onBZJUpdate();
            }
        }
    }

    /**
     * A trade push (order, fill, position or money) changes what the editor shows.
     */
    public void onJYDataPush(int reqNo, int errNo, JSONObject content) {
        if (infoUpdate != null) {
            infoUpdate.onPositionUpdate();
            infoUpdate.onZJUpdate();
            infoUpdate.onKMSLUpdate();
        }
    }

    /**
     * Today's order with number wtbh (field 65): price (129) and side (112 '0' buys); null when
     * there is none.
     */
    public WTObject getWTPriceByWTNum(String wtbh) {
        PbTradeData tradeData = PbTradeUtils.getTradeData();
        if (tradeData == null || wtbh == null) {
            return null;
        }
        JSONObject drwt = tradeData.GetDRWT();
        JSONArray list = drwt != null ? (JSONArray) drwt.get("data") : null;
        if (list == null) {
            return null;
        }
        for (Object o : list) {
            if (o instanceof JSONObject && wtbh.equals(((JSONObject) o).getAsString("65"))) {
                JSONObject record = (JSONObject) o;
                WTObject wt = new WTObject();
                wt.wtPrice = PbSTD.StringToValue(record.getAsString("129"));
                wt.isbuy = "0".equals(record.getAsString("112"));
                return wt;
            }
        }
        return null;
    }
}
