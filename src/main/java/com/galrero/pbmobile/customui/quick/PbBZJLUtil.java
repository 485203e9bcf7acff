/*
 * Reads and requests margin figures for the instrument described by an IPPBZJData source, using
 * the current PbTradeData. requestBZJ sends a request only when the trade data has no cached entry
 * for the market code, trade code and hedge flag. It remembers the returned request number in
 * requestCode, and updateBZJData accepts only a reply carrying that number, then stores it in the
 * cache. getBZJ asks the trade data for a margin at a given price. Both paths return early for
 * bond and futures options, empty codes or no trade data.
 */
package com.galrero.pbmobile.customui.quick;

import android.text.TextUtils;

import com.galrero.commutils.fileutils.PbLog;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.hqunit.data.PbCodeInfo;
import com.galrero.pbmobile.stockdetail.util.PbTradeUtils;
import com.galrero.uimanager.data.PbBZJLBean;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.PbTradeData;
import com.galrero.uimanager.data.tools.PbDataTools;

import net.minidev.json.JSONObject;

/**
 * 保证金逻辑
 */
public class PbBZJLUtil {

    /**
     * Last request number from Request_BZJL. A newer request overwrites it, so replies to earlier
     * requests are ignored.
     */
    public int requestCode;
    public IPPBZJData dataSource;
    public interface IPPBZJData{
        PbCodeInfo getStockRecord();
        String getMarketCode();
        String getTradeCode();
        int getOwner();
        int getReceiver();
    }

    public PbBZJLUtil(IPPBZJData bzjData){
        this.dataSource = bzjData;
    }

    /**
     * 获取保证金
     * @param priceText 价格
     * @param tbbz
     * @return
     */
    public int getBZJ(String priceText, String tbbz){
        // A negative parsed price short-circuits to 0 before any lookup.
        float fPrice = PbSTD.StringToValue(priceText);
        if (fPrice < 0) {
            return 0;
        }
        float bzj = getBZJ(fPrice, tbbz);
        // The cast truncates toward zero, so a float margin of 1234.9 comes back as 1234.
        return (int) bzj;
    }

    /**
     * 获取保证金
     * @param fPrice 价格
     * @param tbbz
     * @return
     */
    public float getBZJ(float fPrice, String tbbz) {
        // 是国债期权或期货期权，不需要控制
        if(dataSource.getStockRecord() != null) {
            PbCodeInfo code = dataSource.getStockRecord();
            // The option check runs before the code checks, so these instruments get 0 even when
            // their codes are filled.
            if (PbDataTools.isStockGZQiQuan(code.MarketID, code.GroupFlag) || PbDataTools.isStockQHQiQuan(code.MarketID, code.GroupFlag)) {
                return 0.0f;
            }
        }
        String marketCode = dataSource.getMarketCode();
        String tradeCode = dataSource.getTradeCode();

        if (TextUtils.isEmpty(marketCode) || TextUtils.isEmpty(tradeCode)) {
            return 0.0f;
        }

        PbTradeData tradeData = PbTradeUtils.getTradeData();
        if (tradeData == null) {
            return 0.0f;
        }
        //若未传入投保标志，默认为 '1'
        if (TextUtils.isEmpty(tbbz)) {
            // An empty or null hedge flag becomes "1", the same value the no-argument requestBZJ
            // passes.
            tbbz = String.valueOf('1');
        }
        float fBZJ = tradeData.getBZJ(fPrice, marketCode, tradeCode, tbbz);

        return fBZJ;
    }

    /**
     * 请求保证金，默认投机
     */
    public void requestBZJ(){
        requestBZJ(String.valueOf('1'));
    }

    /**
     * 请求保证金
     */
    public void requestBZJ(String tbbz) {
        PbTradeData tradeData = PbTradeUtils.getTradeData();
        if (tradeData == null) {
            return;
        }

        //当前股票为国债期权或期货期权，不需要控制
        if(dataSource.getStockRecord() != null) {
            PbCodeInfo code = dataSource.getStockRecord();
            if (PbDataTools.isStockGZQiQuan(code.MarketID, code.GroupFlag) || PbDataTools.isStockQHQiQuan(code.MarketID, code.GroupFlag)) {
                return;
            }
        }

        int cid = dataSource.getOwner();
        int dwno = dataSource.getReceiver();
        String szMarketCode = dataSource.getMarketCode();
        String szTradeCode = dataSource.getTradeCode();

        if (TextUtils.isEmpty(szMarketCode) || TextUtils.isEmpty(szTradeCode)) {
            return;
        }

        //查看是否有保证金缓存
        PbBZJLBean bzjlBean = tradeData.getPBBZJL(szMarketCode, szTradeCode, tbbz);
        // A cached entry for this market, trade code and flag means no network request, and
        // requestCode keeps its previous value.
        if (bzjlBean != null) {
            return;
        }

        // tradeData.cid comes from the trade data, while cid and dwno come from the data source;
        // they are separate arguments.
        requestCode = PbJYDataManager.getInstance().Request_BZJL(tradeData.cid, cid, dwno, szMarketCode, szTradeCode, tbbz);
        PbLog.d("PbBZJLBean", " request bzjl:" + szMarketCode + "  " + szTradeCode + " tbbz:" + tbbz);
    }

    public void updateBZJData(JSONObject data, int reqNO){
        PbLog.d("PbBZJLBean", " update zj data. local requestCode"+requestCode+" reqNO:" + reqNO);
        //判断是否为当前请求的返回结果
        if (requestCode == reqNO) {
            PbTradeData tradeData = PbTradeUtils.getTradeData();
            if(tradeData == null){
                return;
            }
            // Fields are read by numeric keys; any of them may be null, and the margin and ratio
            // strings are parsed with PbSTD.StringToValue below.
            String mc = data.getAsString("54");
            String tc = data.getAsString("63");
            String bzj = data.getAsString("747");
            String bzbl = data.getAsString("750");
            String tbbz = data.getAsString("119");

            // A reply without a market code is still accepted when its trade code equals the
            // source's current one; the market code is then taken from the source.
            if (TextUtils.isEmpty(mc) && tc != null && dataSource.getTradeCode() != null && tc.equals(dataSource.getTradeCode())) {
                mc = dataSource.getMarketCode();
            }

            if (TextUtils.isEmpty(mc) || TextUtils.isEmpty(tc)) {
                return;
            }

            //保存保证金缓存
            PbBZJLBean bzjReturn = new PbBZJLBean(mc, tc, tbbz, PbSTD.StringToValue(bzj), PbSTD.StringToValue(bzbl));
            // The cache is keyed by the reply's own codes and flag, which is what a later
            // requestBZJ looks up before sending again.
            tradeData.saveBZJLDataToCache(mc, tc, tbbz, bzjReturn);
            PbLog.d("PbBZJLBean", " save bzj data to cache. " + bzjReturn.toString());
        }
    }
}
