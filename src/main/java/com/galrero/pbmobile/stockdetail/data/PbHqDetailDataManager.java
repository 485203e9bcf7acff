/*
 * Caches the market data behind a contract detail screen: today's and up to five days of intraday
 * trend for the contract (mPbOptionRecord) and for its biaodi record, K-line series per view type,
 * tick deals and their display list, base info and rank lists. Most request methods build a JSON
 * parameter string, send an asynchronous query through PbHQController with the inherited mOwner
 * and mReceiver, and store a request object in viewRequestSparseArray under a fixed key. The
 * five-day, history and K-line handlers read those stored parameters back and fetch the result
 * synchronously with an HQGet call. Three isMore flags mark a paging request in flight; a
 * 10-second timer clears each flag. clearData and resetData drop every cache together.
 */
package com.galrero.pbmobile.stockdetail.data;

import android.os.Handler;
import android.util.SparseArray;
import android.util.SparseIntArray;

import com.galrero.commutils.fileutils.PbJSONArray;
import com.galrero.commutils.fileutils.PbJSONObject;
import com.galrero.commutils.fileutils.PbLog;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.hqunit.data.PbCodeInfo;
import com.galrero.hqunit.data.PbDealRecord;
import com.galrero.hqunit.data.PbHQArrayRetData;
import com.galrero.hqunit.data.PbHQRecord;
import com.galrero.hqunit.data.PbKLineRecord;
import com.galrero.hqunit.data.PbStockBaseInfoRecord;
import com.galrero.hqunit.data.PbStockRecord;
import com.galrero.hqunit.data.PbTrendRecord;
import com.galrero.pbkit.hq.PbHQController;
import com.galrero.pbkit.hq.PbHQDataManager;
import com.galrero.pbmobile.customui.render.PbFFConstants;
import com.galrero.pbmobile.stockdetail.util.PbContractDetailUtil;
import com.galrero.uimanager.data.PbCJListData;
import com.galrero.uimanager.data.PbTopRankData;
import com.galrero.uimanager.data.tools.PbDataTools;
import com.galrero.uimanager.data.tools.PbViewTools;

import java.util.ArrayList;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

public class PbHqDetailDataManager extends PbSimpleHQDataManager
{
    public static final String LOG_TAG = "PbHqDetailDataManager";
    /**
     * Row count sent with each tick query (key "5" in getDetailParams). It is also the row limit
     * when the deal list for display is built in updateCJDataArray.
     */
    public static final int DETAIL_REQUEST_NUM = 40;//分笔+成交，数量
    /**
     * Smallest number of K-line bars added per load. getKLineLoadCount raises it when the screen's
     * default bar count is larger.
     */
    public static final int DETAIL_REQUEST_KLINE_INCREMENT = 300;
    public static int MULTI_REQUEST_KLINE_INCREMENT = 100;
    /**
     * Each mReqCode field holds the last id returned by the matching PbHQController query. The
     * code treats a value below zero as a query that was not sent.
     */
    public int mReqCodeTrendLine;
    public int mReqCodeTrendFive;
    public int mReqCodeDetail;
    public int mReqCodeKline;
    public int mReqCodeStockTrendLine;         //标的指数
    public int mReqCodeStockTrendFive;         //标的指数多日分时
    public int mReqCodeStockKLine;             //标的指数K线
    public int mReqCodeTrendHistory;
    public int mReqCodeMoreKline;
    public int mReqCodeZQStockInfo;
    public int mReqCodeLinZhang;
    public int mReqCodeLinDie;

    /**
     * Paging-in-flight flags. Each is set when a paging query is sent and cleared after 10 seconds
     * by runDelayed or by clearRequestFlags. The two trend flags are also cleared when the
     * five-day handlers run.
     */
    public boolean isMoreTrendRequest = false;
    public boolean isMoreBiaodiTrendRequest = false;
    public boolean isMoreKlineRequest = false;

    /**
     * Today's trend records for the contract. The list is refilled in place by onTrendReturn, so
     * views holding this reference see the new contents.
     */
    public ArrayList<PbTrendRecord> trendData;
    public ArrayList<PbTrendRecord> biaodiTrendData;       //标的指数
    /**
     * Multi-day trend caches, ordered newest trade day first. Slot 0 is always overwritten with a
     * copy of today's trend, and onTrendDaysReturn and onBiaoDiTrendDaysReturn stop adding once
     * five days are held.
     */
    public ArrayList<ArrayList<PbTrendRecord>> trendDays;
    public ArrayList<ArrayList<PbTrendRecord>> biaodiTrendDays;
    public ArrayList<PbDealRecord> dealData;

    /**
     * Request-map key under which requestTrendLine files today's trend query. It is also the view
     * id that onViewFirstGet and requestDataForRefresh treat as the trend view.
     */
    public static final int RCodeTrendLine = 1000;

    /**
     * One PbViewKLine per key of kLineDefineMap, built in initData. A view type not in the map has
     * no entry here, and getCurrentKLineNum then reports 0.
     */
    public SparseArray<PbViewKLine> kLineViews;
    /**
     * Shared by all instances and built once, by the first constructor call. The static helpers
     * that read it depend on an instance having been created first.
     */
    public static SparseIntArray kLineDefineMap;

    /**
     * Deal rows prepared for display from dealData by updateCJDataArray.
     */
    public ArrayList<PbCJListData> cjData;

    public PbStockBaseInfoRecord stockBaseInfo;

    /**
     * Null until the first rank reply that parses. After that it is cleared and refilled, never
     * replaced.
     */
    public ArrayList<PbTopRankData> topRankList;

    /**
     * 按交易日把单日分时插入多日分时缓存
     *
     * @return 插入成功与否
     */
    private boolean insertTrendByDate(ArrayList<ArrayList<PbTrendRecord>> dayTrend, ArrayList<PbTrendRecord> newTrendArray, int newDate) {
        // Keeps dayTrend ordered by trade date, newest first, comparing against the last record of
        // each stored day. Example with days 5, 4, 2 and newDate 3: at i=0, 3<5; at i=1, 3<4; at
        // i=2, 3>2, so it inserts at index 2, giving 5,4,3,2. With newDate 1, the loop reaches the
        // last index and appends. With newDate 4, it replaces index 1. An empty cache accepts the
        // array before the zero-date check runs.
        if (dayTrend.size() == 0) {
            dayTrend.add(newTrendArray);

            return true;
        }

        if (newDate == 0) {
            PbLog.e("error! newDate is not right!");
            return false;
        }

        for (int i = 0; i < dayTrend.size() ; i++) {
            ArrayList<PbTrendRecord> curArrayTrend = dayTrend.get(i);
            PbTrendRecord lastTrendInArray;
            // An empty stored day has no record to read, so the contract's current trade date
            // stands in for it. If that date is also 0, the insert fails.
            if (curArrayTrend == null || curArrayTrend.size() == 0) {
                lastTrendInArray = new PbTrendRecord();
                int date = getTradeDate(mPbOptionRecord);
                if (date == 0) {
                    return false;
                }

                lastTrendInArray.tradeDate = date;
            } else
            {
                lastTrendInArray = curArrayTrend.get(curArrayTrend.size() - 1);
            }

            int lastArrayDate = lastTrendInArray.tradeDate;
            if (newDate == lastArrayDate) {
                PbLog.e("相同的趋势，替换!");
                dayTrend.remove(i);
                dayTrend.add(i, newTrendArray);

                return true;
            } else if (newDate > lastArrayDate) {
                PbLog.e("早一些时候的趋势，插入在位置" + i);
                dayTrend.add(i, newTrendArray);

                return true;
            } else if (i == dayTrend.size() - 1) {
                dayTrend.add(newTrendArray);

                return true;
            }
        }

        return false;
    }

    /**
     * initData must run here because every cache and the static K-line map it builds are used
     * without null checks elsewhere.
     */
    public PbHqDetailDataManager() {
        super();
        initData();
    }

    /**
     * Returns the HQRecord trade date. A null record, a null HQRecord and a zero date all give 0,
     * which callers treat as "unknown".
     */
    private int getTradeDate(PbStockRecord record) {
        if (record != null) {
            PbHQRecord hqRecord = record.HQRecord;
            if (hqRecord != null) {
                int tradeDate = hqRecord.nTradeDate;
                if (tradeDate != 0) {
                    return tradeDate;
                }
            }
        }
        return 0;
    }

    /**
     * Clears every cache this class holds, plus the pending request map and the flags, so no stale
     * data or reply from the previous contract remains.
     */
    private void clearAllCaches() {
        setStockBaseInfo(null);
        clearTrendCaches();
        clearKLineData();
        clearMingxiData();
        clearRequestFlags();
        clearRequestCache();
        clearTopRankList();
    }

    /**
     * Reads tick deals for the record synchronously through HQGetTick with a null parameter
     * string. Returns null when the controller filled no data. The record must be non-null.
     */
    public static ArrayList<PbDealRecord> getDealArray(PbStockRecord record) {
        PbHQArrayRetData<PbDealRecord> tickArray = new PbHQArrayRetData<>();
        PbHQController.getInstance().HQGetTick(tickArray, record.MarketID, record.ContractID, null);
        if(tickArray.getDatas() != null){
            return tickArray.getDatas();
        }else{
            return null;
        }
    }

    /**
     * Synchronous K-line read. The view type is translated through kLineDefineMap, and
     * SparseIntArray.get returns 0 for a type that is not mapped.
     */
    public static ArrayList<PbKLineRecord> getKLineArray(int viewType, String jParam, PbStockRecord record) {
        if(record == null){
            return null;
        }

        PbHQArrayRetData<PbKLineRecord> kLineArray = new PbHQArrayRetData<>();
        int kLineDefine = kLineDefineMap.get(viewType);

        PbHQController.getInstance().HQGetKLine(kLineArray,record.MarketID,record.ContractID,kLineDefine,jParam);
        if(kLineArray.getDatas() != null){
            return kLineArray.getDatas();
        }else{
            return null;
        }
    }

    /**
     * Synchronous trend read; jParam is passed through unchanged. loadTrendArray passes null for
     * today's trend and passes a query's stored parameter string for other days.
     */
    public static ArrayList<PbTrendRecord> getTrendArray(String jParam, PbStockRecord record) {
        if(record == null){
            return null;
        }

        PbHQArrayRetData<PbTrendRecord> trendArray = new PbHQArrayRetData<>();
        PbHQController.getInstance().HQGetTrend(trendArray,record.MarketID, record.ContractID,jParam);
        ArrayList<PbTrendRecord> subArray = null;
        if(trendArray.getDatas() != null){
            subArray = trendArray.getDatas();
        }

        return subArray;
    }

    private void clearTopRankList(){
        if (topRankList != null) {
            topRankList.clear();
        }
    }

    /**
     * clearData and resetData differ only in the superclass call; both then drop all local caches.
     */
    @Override
    public void clearData() {
        super.clearData();
        clearAllCaches();
    }

    @Override
    public void resetData() {
        super.resetData();
        clearAllCaches();
    }

    /**
     * Fills a newly shown view from data already held by the controller, without sending a query.
     * The trend view loads both the contract and the biaodi trend; 1003 loads the biaodi K-line.
     * Any other id loads the contract K-line, and loadKLine returns false for ids that are not
     * K-line types.
     */
    public void onViewFirstGet(int nID) {
        PbLog.d(LOG_TAG, "onViewFirstGet: viewType="+nID);
        switch (nID){
            case RCodeTrendLine:
            {
                getInitTrend();
                getInitBiaodiTrend();
                break;
            }
            case 1003:
            {
                getInitBiaodiKLine(nID);
                break;
            }
            default:
                getInitKLine(nID);
                break;
        }
    }

    public void onDataCurStatus(int nID) {
        requestDataForRefresh(nID);
    }

    /**
     * Sends fresh queries for the view. K-line refreshes keep the current bar count instead of
     * growing it. The tick query is added only when isQueryDetail is true, and the one-argument
     * overload always asks for it.
     */
    public void requestDataForRefresh(int nID, boolean isQueryDetail) {
        PbLog.d(LOG_TAG, "requestDataForRefresh: viewType="+nID);
        switch (nID){
            case RCodeTrendLine:
            {
                requestTrendLine(nID);
                requestBiaodiTrendLine(nID);
                if (isQueryDetail) {
                    requestDetail(nID);
                }
                break;
            }
            case 1003:
            {
                requestKLineJustForFresh(nID);
                if (isQueryDetail) {
                    requestDetail(nID);
                }
                break;
            }
            default:
            {
                // Guards the default branch so that non-K-line ids send only the optional tick
                // query.
                if (PbViewTools.isKLineViewType(nID)) {
                    requestKLineJustForFresh(nID);
                }
                if (isQueryDetail) {
                    requestDetail(nID);
                }
                break;
            }
        }
    }

    public void requestDataForRefresh(int nID) {
        requestDataForRefresh(nID, true);
    }

    /**
     * Loads an older page of bars unless one is already in flight. The flag is cleared only by the
     * 10-second timer or clearRequestFlags, so further calls within that window are ignored.
     */
    public void requestMoreKLineData(int nID) {
        if (isMoreKlineRequest) {
            return;
        }

        isMoreKlineRequest = true;

        runDelayed(new Runnable() {
            @Override
            public void run() {
                isMoreKlineRequest = false;
            }
        });

        requestKLine(nID);
    }

    /**
     * The biaodi check comes first, so a view type that is both biaodi and K-line queries the
     * biaodi record. Types that are neither send nothing.
     */
    public void requestKLine(int nID) {
        if (PbViewTools.isBiaodiViewType(nID)) {
            requestKLine(nID, mPbBiaodiRecord, true);
        } else if (PbViewTools.isKLineViewType(nID)) {
            requestKLine(nID, mPbOptionRecord, true);
        }
    }

    public void requestKLineJustForFresh(int nID) {
        if (PbViewTools.isBiaodiViewType(nID)) {
            requestKLine(nID, mPbBiaodiRecord, false);
        } else if (PbViewTools.isKLineViewType(nID)) {
            requestKLine(nID, mPbOptionRecord, false);
        }
    }

    /**
     * Example: if the screen holds 120 bars by default, the result is max(300, 120) = 300; if it
     * holds 400, the result is 400.
     */
    private int getKLineLoadCount() {
        return Math.max(DETAIL_REQUEST_KLINE_INCREMENT, PbFFConstants.getDefaultKNumInAScreen());
    }

    /**
     * Reports how many bars the view already holds. This is the base from which requestKLine sizes
     * its next query.
     */
    public int getCurrentKLineNum(int nID) {
        if (kLineViews.get(nID) != null) {
            return kLineViews.get(nID).getRecordCount();
        }

        return 0;
    }

    /**
     * Queries one contract's K-lines for a view and records the request under the view id,
     * replacing any earlier request for that view.
     */
    public void requestKLine(int nID, PbStockRecord stockRecord, boolean isLoadMore) {
        if (stockRecord == null) {
            return;
        }

        int count = getCurrentKLineNum(nID);

        // Example with a load count of 300: a load-more call with 300 bars held asks for 600, a
        // refresh with 300 held asks for 300, and an empty view asks for 300 either way.
        if (isLoadMore || count == 0) {
            count = count + getKLineLoadCount();
        }

        String jParam = getKLineParams(count);
        int kLineDefine = getHQKLineDefineOfViewType(nID);
        int reqId = PbHQController.getInstance().HQQueryHistory(mOwner, mReceiver,
                stockRecord.MarketID, stockRecord.ContractID, kLineDefine, jParam);
        // The stored request keeps the parameters and the bar count, because loadKLine later reads
        // with the same parameters and compares the returned size with that count.
        if (reqId >= 0) {
            PbLog.d(LOG_TAG, "HQQueryHistory : " + jParam + " market id:" + stockRecord.MarketID + " contract id:" + stockRecord.ContractID);
            PbKLineRequest request = new PbKLineRequest(nID, reqId, jParam, count);
            request.setContract(stockRecord.MarketID, stockRecord.ContractID);
            viewRequestSparseArray.put(nID, request);
        }
    }

    /**
     * Queries today's trend for the contract and files the request under RCodeTrendLine, whatever
     * nID was passed.
     */
    public void requestTrendLine(int nID) {
        if(mPbOptionRecord == null){
            return;
        }
        String jParam = getTodayTrendParam();
        mReqCodeTrendLine = PbHQController.getInstance().HQQueryTrend(mOwner, mReceiver,
                mPbOptionRecord.MarketID, mPbOptionRecord.ContractID, jParam);
        if (mReqCodeTrendLine >= 0) {
            PbLog.d(LOG_TAG, "HQQueryTrend : " + jParam);
            PbTrendRequest request = new PbTrendRequest(nID, mReqCodeTrendLine, jParam);
            request.setContract(mPbOptionRecord.MarketID, mPbOptionRecord.ContractID);
            // The nID passed in is kept inside the request, but the map key is always
            // RCodeTrendLine.
            viewRequestSparseArray.put(RCodeTrendLine, request);
        }
    }

    /**
     * Queries today's trend for the stock named in the contract's OptionRecord. It needs both the
     * record and its OptionRecord, and files the request under key 107.
     */
    public void requestBiaodiTrendLine(int nID) {
        if (mPbOptionRecord == null || mPbOptionRecord.OptionRecord == null) {
            return;
        }

        String jParam = getTodayTrendParam();
        mReqCodeStockTrendLine = PbHQController.getInstance().HQQueryTrend(mOwner, mReceiver, mPbOptionRecord.OptionRecord.StockMarket,
                mPbOptionRecord.OptionRecord.StockCode, jParam);
        if (mReqCodeStockTrendLine >= 0) {
            PbLog.d(LOG_TAG, "requestBiaodiTrendLine HQQueryTrend : " + jParam);
            PbTrendRequest request = new PbTrendRequest(nID, mReqCodeStockTrendLine, jParam);
            request.setContract(mPbOptionRecord.OptionRecord.StockMarket, mPbOptionRecord.OptionRecord.StockCode);
            viewRequestSparseArray.put(107, request);
        }
    }

    /**
     * 五日分时图，每次请求一天的分时
     *
     * @param desireDays       请求的天数
     * @param nID              视图类型
     */
    public void requestTrendLineFive(final int desireDays, int nID) {
        // The query starts from the first record of the oldest cached day; with an empty cache it
        // starts from the contract's trade date. If the date is still unknown (null or "0"),
        // nothing is sent and the flag stays unchanged.
        String tradeDate = null;
        int dayTrend = trendDays.size();
        if (dayTrend == 0) {
            tradeDate = String.valueOf(getTradeDate(mPbOptionRecord));
        } else {
            ArrayList<PbTrendRecord> lastArray = trendDays.get(dayTrend - 1);
            if (lastArray != null && lastArray.size() > 0) {
                // A non-empty oldest day whose first record is null leaves tradeDate null, and the
                // early return below then skips the query.
                if (lastArray.get(0) != null) {
                    tradeDate = String.valueOf(lastArray.get(0).tradeDate);
                }
            } else {
                tradeDate = String.valueOf(getTradeDate(mPbOptionRecord));
            }
        }

        if (tradeDate == null || tradeDate.equals("0")) {
            return;
        }

        // Passes false for today, so the start date and desireDays go into the parameters,
        // together with the contract's compare-price type.
        String jParam = getTrendParams(false,tradeDate,desireDays);

        mReqCodeTrendFive = PbHQController.getInstance().HQQueryTrend(
                mOwner
                ,mReceiver
                ,mPbOptionRecord.MarketID
                ,mPbOptionRecord.ContractID
                ,jParam);

        PbLog.d(LOG_TAG, "requestTrendLineFive HQQueryTrend: desire days：" + desireDays + " marketId:" + mPbOptionRecord.MarketID + " ContractID:" + mPbOptionRecord.ContractID + " jParam:" + jParam);
        PbLog.d(LOG_TAG, "requestTrendLineFive HQQueryTrend: actual request days: 1");

        // The request is stored under 104, where onTrendDaysReturn reads its parameters back.
        if (mReqCodeTrendFive >= 0) {
            PbTrendRequest request = new PbTrendRequest(nID, mReqCodeTrendFive, jParam);
            request.setContract(mPbOptionRecord.MarketID, mPbOptionRecord.ContractID);
            viewRequestSparseArray.put(104, request);

            // Set only after a successful send, and cleared by the timer or by onTrendDaysReturn.
            // A failed send clears it at once.
            isMoreTrendRequest = true;
            runDelayed(new Runnable() {
                @Override
                public void run() {
                    isMoreTrendRequest = false;
                }
            });
        } else {
            isMoreTrendRequest = false;
        }
    }

    /**
     * Counterpart of requestTrendLineFive for mPbBiaodiRecord. It needs at least one cached biaodi
     * day with a non-null first record and never falls back to a trade date.
     */
    public void requestBidaodiTrendLineFive(final int desireDays, int viewType) {
        final int dayTrend = biaodiTrendDays.size();
        if (dayTrend <= 0)
            return;
        ArrayList<PbTrendRecord> lastArray = biaodiTrendDays.get(dayTrend - 1);
        if(lastArray == null || lastArray.size() ==0 || lastArray.get(0) == null){
            return;
        }

        String tradeDate= String.valueOf(lastArray.get(0).tradeDate);
        // getTrendParams always takes the compare-price type from mPbOptionRecord, even for this
        // biaodi query.
        final String jParam = getTrendParams(false,tradeDate,desireDays);

        mReqCodeStockTrendFive = PbHQController.getInstance().HQQueryTrend(mOwner, mReceiver, mPbBiaodiRecord.MarketID, mPbBiaodiRecord.ContractID, jParam);
        PbLog.d(LOG_TAG, "requestTrendLineFive HQQueryTrend: desire days：" + desireDays + " marketId:" + mPbBiaodiRecord.MarketID + " ContractID:" + mPbBiaodiRecord.ContractID + " jParam:" + jParam);
        PbLog.d(LOG_TAG, "requestTrendLineFive HQQueryTrend: actual request days: 1");

        if (mReqCodeStockTrendFive >= 0) {
            PbTrendRequest request = new PbTrendRequest(viewType, mReqCodeStockTrendFive, jParam);
            request.setContract(mPbBiaodiRecord.MarketID, mPbBiaodiRecord.ContractID);
            // Stored under 109 for onBiaoDiTrendDaysReturn.
            viewRequestSparseArray.put(109, request);

            isMoreBiaodiTrendRequest = true;
            runDelayed(new Runnable() {
                @Override
                public void run() {
                    isMoreBiaodiTrendRequest = false;
                }
            });
        } else {
            isMoreBiaodiTrendRequest = false;
        }
    }

    /**
     * Queries one given trade day for the contract. With days set to 0, getTrendParams writes "5"
     * as "0". The request is stored under 106 for onTrendHistoryReturn.
     */
    public void requestTrendLineHistory(int someDay, int nID) {
        String jParam = getTrendParams(false, PbSTD.IntToString(someDay), 0);
        mReqCodeTrendHistory = PbHQController.getInstance().HQQueryTrend(mOwner, mReceiver, mPbOptionRecord.MarketID, mPbOptionRecord.ContractID, jParam);
        if (mReqCodeTrendHistory >= 0) {
            PbLog.d(LOG_TAG, "requestTrendLineHistory  HQQueryTrend： someday:" + someDay + " marketId:" + mPbOptionRecord.MarketID + " ContractID:" + mPbOptionRecord.ContractID + " jParam:" + jParam);
            PbTrendRequest request = new PbTrendRequest(nID, mReqCodeTrendHistory, jParam);
            request.setContract(mPbOptionRecord.MarketID, mPbOptionRecord.ContractID);
            viewRequestSparseArray.put(106, request);
        }
    }

    /**
     * Queries the latest ticks with getDetailParams and stores the request under 105.
     */
    public void requestDetail(int nID) {
        if (mPbOptionRecord == null) {
            return;
        }

        String jParam = getDetailParams();
        mReqCodeDetail = PbHQController.getInstance().HQQueryTick(mOwner, mReceiver, mPbOptionRecord.MarketID, mPbOptionRecord.ContractID, jParam);
        if (mReqCodeDetail >= 0) {
            PbLog.d(LOG_TAG, "HQQueryTick : " + jParam + "  marketid:" + mPbOptionRecord.MarketID + " contractid:" + mPbOptionRecord.ContractID);
            PbDetailRequest request = new PbDetailRequest(nID, mReqCodeDetail, jParam);
            request.setContract(mPbOptionRecord.MarketID, mPbOptionRecord.ContractID);
            viewRequestSparseArray.put(105, request);
        }
    }

    /**
     * Replaces the rank list only when parsing yields a list, so a bad reply keeps the previous
     * ranks.
     */
    public void onTopRankDataReturn(JSONObject json) {
        ArrayList<PbTopRankData> dataArray = parseTopRankData(json);
        if (dataArray != null) {
            if (topRankList == null) {
                topRankList = new ArrayList<>();
            } else {
                topRankList.clear();
            }

            topRankList.addAll(dataArray);
        }
    }

    public ArrayList<PbTopRankData> getTopRankDatas() {
        return topRankList;
    }

    /**
     * 解析排行返回的json数据
     */
    private ArrayList<PbTopRankData> parseTopRankData(JSONObject json) {
        // Only the first element of "Data" is read. Its sort field and range are copied onto every
        // row of its RankSize array. Returns null for a null json, a missing or empty "Data", or a
        // missing RankSize.
        PbLog.i(LOG_TAG, "Start parseHQDetailData");
        if (json == null) {
            PbLog.e(LOG_TAG, "Start parseHQDetailData no data recieved");
            return null;
        }
        JSONArray jsonArray = (JSONArray) json.get("Data");
        if (jsonArray != null) {
            if (jsonArray.size() > 0) {
                JSONObject subJson = (JSONObject) jsonArray.get(0);
                JSONArray rSizeJson = (JSONArray) subJson.get("RankSize");
                if (rSizeJson != null) {
                    ArrayList<PbTopRankData> dRankDataList = new ArrayList<>(rSizeJson.size());
                    // PbSTD converts the string values, and the results are narrowed to short, as
                    // the PbTopRankData fields take them.
                    short sortField = (short) PbSTD.StringToInt(subJson.getAsString("801")); //801: 排序字段ID
                    short range = (short) PbSTD.StringToInt(subJson.getAsString("800"));
                    for (int i = 0; i < rSizeJson.size(); i++) {
                        PbTopRankData topRankRecord = new PbTopRankData();
                        JSONObject object = (JSONObject) rSizeJson.get(i);
                        topRankRecord.sortField = sortField;
                        topRankRecord.range = range;
                        topRankRecord.code = object.getAsString("10");  // 10: 合约代码
                        topRankRecord.market = (short) PbSTD.StringToInt(object.getAsString("11"));  // 11: 市场ID
                        topRankRecord.fSortValue = PbSTD.StringToValue(object.getAsString("802"));  // 802: 排序字段排序值
                        topRankRecord.nLastClear = PbSTD.StringToInt(object.getAsString("24"));  // 24: 昨结算
                        topRankRecord.nLastClose = PbSTD.StringToInt(object.getAsString("23"));  // 23: 昨收盘
                        topRankRecord.nLastPrice = PbSTD.StringToInt(object.getAsString("29"));  // 29: 最新价
                        dRankDataList.add(topRankRecord);
                    }
                    return dRankDataList;
                }
            }
        } else {
            PbLog.e(LOG_TAG, "end parseHQDetailData no data recieved");
            return null;
        }
        return null;
    }

    /**
     * Subscribes to live quotes for the contracts now in topRankList. With no ranks, it subscribes
     * to an empty list.
     */
    public void hqListLZLDSubscribe() {
        hqListSubscribe(getTopRankCodes());
    }

    /**
     * Builds a fresh list on each call, in rank order. It returns an empty list, not null, when no
     * ranks are held.
     */
    public ArrayList<PbCodeInfo> getTopRankCodes() {
        ArrayList<PbCodeInfo> list = new ArrayList<>();
        if (topRankList != null) {
            for (PbTopRankData exciData : topRankList) {
                list.add(new PbCodeInfo(exciData.market, exciData.code));
            }
        }

        return list;
    }

    /**
     * Parameter string for tick queries; the count under "5" is DETAIL_REQUEST_NUM, 40.
     */
    public String getDetailParams(){
        PbJSONObject jDetailParam = new PbJSONObject();
        jDetailParam.put("4", "-1", false);
        jDetailParam.put("5", PbSTD.IntToString(DETAIL_REQUEST_NUM), false);
        jDetailParam.put("6", "1", false);
        return jDetailParam.getString();
    }

    /**
     * Example: count 600 gives a JSON object with key "9" set to "600".
     */
    public String getKLineParams(int count){
        PbJSONObject jKLineParam = new PbJSONObject();
        jKLineParam.put("9", PbSTD.IntToString(count), false);
        return jKLineParam.toJSONString();
    }

    private String getCompareTypeString(PbStockRecord PBHQStock){
        return PbViewTools.getCustomZDComparePriceTypeString(PBHQStock);
    }

    /**
     * When today is true, tradeDate and days are ignored and "4" and "5" are both "0". Otherwise
     * "4" carries tradeDate. With days 0, "5" is "0"; with days above 0, "5" is "1" and "8"
     * carries days. Example: ("…", 5) sets "5" to "1" and "8" to "5".
     */
    public String getTrendParams(boolean today, String tradeDate,int days){
        PbJSONObject jTrendParam = new PbJSONObject();
        if(today){
            jTrendParam.put("4", "0", false);//开始交易日
            jTrendParam.put("5", "0", false);
        }else{
            jTrendParam.put("4", tradeDate, false);//开始交易日
            if(days == 0){
                jTrendParam.put("5", "0", false);
            }else{
                jTrendParam.put("5", "1", false);
                jTrendParam.put("8", PbSTD.IntToString(days), false);
            }
        }
        // Every trend query carries the option record's compare-price type under key "20".
        jTrendParam.put("20", getCompareTypeString(mPbOptionRecord), false);
        return jTrendParam.toJSONString();
    }

    public String getTodayTrendParam(){
        return getTrendParams(true,"0",0);
    }

    /**
     * Posts the action 10 seconds later on a Handler created lazily. The no-argument Handler
     * constructor binds to the calling thread's Looper, so the first call must come from a thread
     * that has one.
     */
    private void runDelayed(Runnable action) {
        if (delayHandler == null) {
            delayHandler = new Handler();
        }

        delayHandler.postDelayed(action, 10000);
    }

    /**
     * Refreshes slot 0 of the contract's multi-day cache from today's trend.
     */
    public void addTodayTrendToMultiTrend() {
        addTodayTrendToCache(trendData, trendDays);
    }

    public void addTodayTrendToBiaodiMultiTrend() {
        addTodayTrendToCache(biaodiTrendData, biaodiTrendDays);
    }

    /**
     * 保存当日分时作为多日分时的第一天
     */
    public void addTodayTrendToCache(ArrayList<PbTrendRecord> todayTrend, ArrayList<ArrayList<PbTrendRecord>> oTrendDays) {
        // A copy is stored, so the later clear-and-refill of todayTrend in onTrendReturn does not
        // alter the day held in the cache.
        ArrayList<PbTrendRecord> arrayDay0 = new ArrayList<>(todayTrend.size());

        arrayDay0.addAll(todayTrend);

        // Slot 0 is taken to be today and is overwritten. Example: days (today, d1, d2) become
        // (new today, d1, d2); an empty cache becomes (new today).
        if (oTrendDays.size() > 0) {
            oTrendDays.remove(0);
        }

        oTrendDays.add(0, arrayDay0);
    }

    /**
     * 处理当日分时
     */
    public boolean onTrendReturn() {
        // Runs after today's trend reply and when the trend view is first shown. A null read
        // empties trendData, and the empty list is still copied into slot 0 of trendDays.
        ArrayList<PbTrendRecord> arrayNow = loadTrendArray(null, false);//当天分时时间为空

        if (arrayNow != null) {
            //根据手机当前时区设置时区
            PbContractDetailUtil.changeTrendTimeZone(mPbOptionRecord, arrayNow);
            trendData.clear();
            trendData.addAll(arrayNow);
        } else {
            trendData.clear();
        }

        addTodayTrendToMultiTrend();

        // Always returns true, even when no data was read.
        return true;
    }

    /**
     * 标的指数分时返回
     */
    public boolean onStockTrendReturn() {
        // Same steps as onTrendReturn, applied to the biaodi record and its caches.
        ArrayList<PbTrendRecord> arrayNow = loadTrendArray(null, true);//取出当天分时

        if (arrayNow != null) {
            //根据手机当前时区设置时区
            PbContractDetailUtil.changeTrendTimeZone(mPbBiaodiRecord, arrayNow);
            biaodiTrendData.clear();
            biaodiTrendData.addAll(arrayNow);
        } else {
            biaodiTrendData.clear();
        }
        addTodayTrendToBiaodiMultiTrend();

        return true;
    }

    /**
     * The boolean selects the biaodi record or the option record, read through the inherited
     * getters; tradeDate is passed on as the trend parameter string.
     */
    private ArrayList<PbTrendRecord> loadTrendArray(String tradeDate, boolean biaodi)
    {
        PbStockRecord stockRecord = biaodi? getBiaoDiStockRecord() : getPbOptionRecord();
        return getTrendArray(tradeDate, stockRecord);
    }

    /**
     * Copies the controller's bars for the view into its PbViewKLine and sets hasMoreData. Returns
     * false for non-K-line ids, a null record or no data.
     */
    private boolean loadKLine(int nID, PbStockRecord mPbStockRecord) {
        if (!PbViewTools.isKLineViewType(nID)) {
            return false;
        }

        PbRequest request = viewRequestSparseArray.get(nID);

        // The stored parameters are reused only when the request's m_id matches nID. Otherwise it
        // reads with a default load-count parameter.
        String jParam = request != null && request.m_id == nID ? request.m_cParams : getKLineParams(getKLineLoadCount());
        // The entry under a K-line view id is expected to be a PbKLineRequest. Any other subtype
        // stored there would throw on this cast.
        int count = request != null ? ((PbKLineRequest) request).kLineCount : getKLineLoadCount();

        PbHQArrayRetData<PbKLineRecord> kLineArray = new PbHQArrayRetData<>();
        int kLineDefine = kLineDefineMap.get(nID);

        if(mPbStockRecord != null){
            PbHQController.getInstance().HQGetKLine(kLineArray, mPbStockRecord.MarketID,
                    mPbStockRecord.ContractID, kLineDefine, jParam);
            if(kLineArray.getDatas() != null){
                ArrayList<PbKLineRecord> array = kLineArray.getDatas();
                if(array != null){
                    PbContractDetailUtil.changeKLineTimeZone(mPbStockRecord,array);
                    PbViewKLine viewKLine = kLineViews.get(nID);
                    viewKLine.setRecords(array);
                    // Example: a query for 600 bars that returns 450 with m_result 0 sets
                    // hasMoreData to true; a return of 600 bars sets it to false.
                    viewKLine.hasMoreData = kLineArray.m_result == 0 && array.size() < count;
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * 标的指数日K处理返回
     */
    public boolean onBiaoDiKLineReturn(int nID) {
        // Handles a biaodi K-line reply by reading from the controller with the biaodi record.
        return loadKLine(nID, mPbBiaodiRecord);
    }

    /**
     * 标的指数5日分时图数据返回
     */
    public boolean onBiaoDiTrendDaysReturn() {
        // The flag is cleared first, so even a reply that cannot be used allows a new biaodi
        // paging request.
        PbRequest request = viewRequestSparseArray.get(109);
        isMoreBiaodiTrendRequest = false;

        if (request == null) {
            return false;
        }

        // The stored query parameters are used as the read parameters, so the read matches the
        // query that was sent.
        String jMarketTime = request.m_cParams;

        ArrayList<PbTrendRecord> subArray = loadTrendArray(jMarketTime, true);

        if (subArray == null || subArray.size() == 0) {
            return false;
        }

        //根据手机当前时区设置时区
        PbContractDetailUtil.changeTrendTimeZone(mPbBiaodiRecord, subArray);

        int newDate = subArray.get(0).tradeDate;

        // This size check runs after the time zone change, while onTrendDaysReturn runs it before;
        // either way, no day is added once five are held.
        if (biaodiTrendDays.size() >= 5) {
            return false;
        }

        return insertTrendByDate(biaodiTrendDays, subArray, newDate);
    }

    public ArrayList<PbTrendRecord> getBiaodiTrendArray() {
        return biaodiTrendData;
    }

    public ArrayList<ArrayList<PbTrendRecord>> getBiaodiTrendDaysArray() {
        return biaodiTrendDays;
    }

    /**
     * Returns at least 1, so an empty or null cache still counts as one day for callers.
     */
    public int getBiaodiTrendDays() {
        int trendDays = 1;

        if (biaodiTrendDays != null) {
            trendDays = biaodiTrendDays.size();
        }

        if (trendDays == 0) {
            return 1;
        }

        return trendDays;
    }

    /**
     * Load cached data for first display by reusing the reply handlers.
     */
    public boolean getInitTrend() {
        return onTrendReturn();
    }

    public boolean getInitBiaodiTrend() {
        return onStockTrendReturn();
    }

    public boolean getInitKLine(int nID) {
        return loadKLine(nID, mPbOptionRecord);
    }

    public boolean getInitBiaodiKLine(int nID) {
        return loadKLine(nID, mPbBiaodiRecord);
    }

    public boolean onKLineReturn(int nID) {
        return loadKLine(nID, mPbOptionRecord);
    }

    /**
     * Returns the view's live record list. For an unknown view type it returns a new empty list,
     * never null.
     */
    public ArrayList<PbKLineRecord> getKLineDataArray(int viewType) {
        if (kLineViews.get(viewType) != null) {
            return PbViewKLine.getRecords(kLineViews.get(viewType));
        }

        return new ArrayList<>();
    }

    /**
     * An unmapped view type returns 0, since SparseIntArray.get defaults to 0.
     */
    public int getHQKLineDefineOfViewType(int nID) {
        return kLineDefineMap.get(nID);
    }

    /**
     * Each K-line view type maps to the same define value, except 1003, which maps to 0. The null
     * check makes this run once per process.
     */
    private void initKLineDefineMap() {
        if (kLineDefineMap == null) {
            kLineDefineMap = new SparseIntArray();
            kLineDefineMap.put(0, 0);
            kLineDefineMap.put(5, 5);
            kLineDefineMap.put(6, 6);
            kLineDefineMap.put(14, 14);
            kLineDefineMap.put(15, 15);
            kLineDefineMap.put(1, 1);
            kLineDefineMap.put(7, 7);
            kLineDefineMap.put(2, 2);
            kLineDefineMap.put(8, 8);
            kLineDefineMap.put(9, 9);
            kLineDefineMap.put(10, 10);
            kLineDefineMap.put(3, 3);
            kLineDefineMap.put(11, 11);
            kLineDefineMap.put(13, 13);
            kLineDefineMap.put(12, 12);
            kLineDefineMap.put(1003, 0);
        }
    }

    /**
     * Builds one PbViewKLine per map key. Example: key 1003 gets a view created with define 0.
     */
    private void initData() {
        trendData = new ArrayList<>();
        biaodiTrendData = new ArrayList<>();

        initKLineDefineMap();

        //创建多周期数据PbViewKLine
        kLineViews = new SparseArray<>();
        for (int ind = 0; ind < kLineDefineMap.size(); ind++) {
            int nID = kLineDefineMap.keyAt(ind);
            int KLineDefine = kLineDefineMap.valueAt(ind);
            PbViewKLine view = new PbViewKLine(KLineDefine);
            kLineViews.put(nID, view);
        }

        trendDays = new ArrayList<>();
        biaodiTrendDays = new ArrayList<>();

        dealData = new ArrayList<>();
        cjData = new ArrayList<>();
    }

    public ArrayList<PbTrendRecord> getTrendDataArray() {
        return trendData;
    }

    public ArrayList<ArrayList<PbTrendRecord>> getTrendDaysDataArray() {
        return trendDays;
    }

    public ArrayList<PbDealRecord> getDealDataArray() {
        return dealData;
    }

    public ArrayList<PbCJListData> getCJDataArray() {
        return cjData;
    }

    /**
     * Returns the number of cached contract days, with a minimum of 1.
     */
    public int getTrendDays() {
        int trendDays = 1;

        if (this.trendDays != null) {
            trendDays = this.trendDays.size();
        }

        if (trendDays == 0) {
            return 1;
        }

        return trendDays;
    }

    /**
     * Handles the five-day reply: it reads the day with the parameters stored under 104, converts
     * its times, and inserts it by trade date. Returns false for a missing request, an empty
     * result, a full cache, or a failed insert.
     */
    public boolean onTrendDaysReturn() {
        PbRequest request = viewRequestSparseArray.get(104);
        isMoreTrendRequest = false;

        if (request == null) {
            return false;
        }

        String jMarketTime = request.m_cParams;

        ArrayList<PbTrendRecord> subArray = loadTrendArray(jMarketTime,false);

        if (subArray == null || subArray.size() == 0) {
            return false;
        }

        if (trendDays.size() >= 5) {
            return false;
        }

        //根据手机当前时区设置时区
        PbContractDetailUtil.changeTrendTimeZone(mPbOptionRecord, subArray);

        // The first record's trade date places the whole day in the newest-first order.
        int newDate = subArray.get(0).tradeDate;

        return insertTrendByDate(trendDays, subArray, newDate);
    }

    /**
     * Returns the requested day after time zone conversion without caching it. Returns null when
     * no request is stored under 106 or no data came back.
     */
    public ArrayList<PbTrendRecord> onTrendHistoryReturn() {
        PbRequest request = viewRequestSparseArray.get(106);
        if (request != null) {
            ArrayList<PbTrendRecord> subArray = loadTrendArray(request.m_cParams, false);
            if (subArray != null) {
                //根据手机当前时区设置时区
                PbContractDetailUtil.changeTrendTimeZone(mPbOptionRecord, subArray);
                return subArray;
            }
        }
        return null;
    }

    /**
     * Replaces dealData with the latest ticks, converted to the device time zone. Returns false
     * and keeps the old ticks when nothing was read.
     */
    public boolean onDealDataReturn() {
        //解析
        ArrayList<PbDealRecord> tickArray = getDealArray(mPbOptionRecord);

        if (tickArray != null) {
            //根据手机当前时区设置时区
            PbContractDetailUtil.changeDetailTimeZone(getPbOptionRecord(), tickArray);
            if (tickArray != null) {

                dealData.clear();
                dealData.addAll(tickArray);
                PbLog.d(LOG_TAG, "on deal data return");

                return true;
            }
        }

        return false;
    }

    /**
     * Builds display rows from dealData, limited to DETAIL_REQUEST_NUM. cjData is changed only
     * when the builder returns a list.
     */
    public void updateCJDataArray() {
        if (dealData == null || dealData.size() < 0) {
            return;
        }
        ArrayList<PbCJListData> tickArray;
        // The gegu list builder is used for gegu-mingxi markets and for the markets isWPMarket
        // accepts; the filtered builder is used for all others.
        if(PbDataTools.isGeGuMingXiType(mPbOptionRecord.MarketID,mPbOptionRecord.GroupFlag) || PbDataTools.isWPMarket(mPbOptionRecord.MarketID))
            tickArray = PbHQDataManager.getInstance().getGeguDealList(mPbOptionRecord,dealData, DETAIL_REQUEST_NUM);
        else
            tickArray = PbHQDataManager.getInstance().getFilterDealList(getPbOptionRecord(), dealData, DETAIL_REQUEST_NUM);
        if (tickArray != null) {
            if (cjData == null) {
                cjData = new ArrayList<>();
            } else {
                cjData.clear();
            }
            cjData.addAll(tickArray);
            PbLog.d(LOG_TAG, "update cj data array. deal show num:" + DETAIL_REQUEST_NUM);
        }
    }

    /**
     * Returns the view's hasMoreData flag as set by loadKLine, or false for an unknown view.
     */
    public boolean isKLineDataEnd(int nID) {
        if (kLineViews.get(nID) != null) {
            return kLineViews.get(nID).hasMoreData;
        }

        return false;
    }

    /**
     * Formats the first bar as its date, a space, and its time as hhmmss. It returns an empty
     * string when no bars are held.
     */
    public String getOrderStart(int nID) {
        ArrayList<PbKLineRecord> arrayKLine = getKLineDataArray(nID);
        if (arrayKLine != null && !arrayKLine.isEmpty()) {
            PbKLineRecord firstKLine = arrayKLine.get(0);
            String time = PbSTD.getTimeSringhhmmss(firstKLine.time);

            return firstKLine.date + " " + time;
        } else {
            return "";
        }
    }

    /**
     * Same format as getOrderStart, taken from the last bar.
     */
    public String getOrderEnd(int nID) {
        ArrayList<PbKLineRecord> arrayKLine = getKLineDataArray(nID);
        if (arrayKLine != null && !arrayKLine.isEmpty()) {
            PbKLineRecord endKLine = arrayKLine.get(arrayKLine.size() - 1);
            String time = PbSTD.getTimeSringhhmmss(endKLine.time);

            return endKLine.date + " " + time;
        } else {
            return "";
        }
    }

    /**
     * 请求合约基础数据
     */
    public void requestZQStockInfo() {
        // Queries base data for the current contract. The contract's market and code go into one
        // object that is wrapped in an array under key "2".
        if (mPbOptionRecord == null) {
            return;
        }

        PbJSONArray jArray = new PbJSONArray();
        PbJSONObject jContract = new PbJSONObject();
        jContract.put("3", String.valueOf(mPbOptionRecord.MarketID), false);
        jContract.put("4", String.valueOf(mPbOptionRecord.ContractID), false);
        jArray.add(jContract.getString());
        PbJSONObject jParam = new PbJSONObject();
        // The boolean differs from the other puts, which pass false for values that are plain
        // strings; here the value is the serialized array.
        jParam.put("2", jArray.getString(), true);
        String json = jParam.toJSONString();
        // Only the request id is kept; the reply is read later by getStockBaseInfo.
        mReqCodeZQStockInfo = PbHQController.getInstance().HQQueryBaseData(mOwner, mReceiver, 2, json);
    }

    /**
     * Holds one view type's bars along with the hasMoreData flag that loadKLine sets after each
     * read.
     */
    public static class PbViewKLine {
        public int kLineDefine;
        public final ArrayList<PbKLineRecord> kLineRecords;
        public boolean hasMoreData;

        public PbViewKLine(int kLineDefine) {
            kLineRecords = new ArrayList<>();
            this.kLineDefine = kLineDefine;
        }

        /**
         * Returns the live list, not a copy. It is typed raw, so callers get no element type
         * check.
         */
        public static ArrayList getRecords(PbViewKLine obj) {
            return obj.kLineRecords;
        }

        public void clearData() {
            kLineRecords.clear();
            kLineDefine = 0;
            hasMoreData = false;
        }

        public int getRecordCount() {
            if (kLineRecords != null) {
                return kLineRecords.size();
            }
            return 0;
        }

        /**
         * Clears and refills in place, so references obtained from getRecords stay valid.
         */
        public void setRecords(ArrayList<PbKLineRecord> array) {
            kLineRecords.clear();
            kLineRecords.addAll(array);
        }
    }

    /**
     * Adds the requested bar count so that loadKLine can tell whether the reply fell short.
     */
    public class PbKLineRequest extends PbRequest {
        public int kLineCount;

        public PbKLineRequest(int nID, int reqId, String param, int kLineCount) {
            super(nID, reqId, param);
            // Trend and detail requests set m_type to 11 and 12, so each request subtype carries
            // its own value.
            this.m_type = 13;
            this.kLineCount = kLineCount;
        }
    }

    public class PbTrendRequest extends PbRequest {
        public PbTrendRequest(int nID, int reqId, String param) {
            super(nID, reqId, param);
            this.m_type = 11;
        }
    }

    public class PbDetailRequest extends PbRequest {
        public PbDetailRequest(int nID, int reqId, String param) {
            super(nID, reqId, param);
            this.m_type = 12;
        }
    }

    /**
     * Returns the contract's exchange code, or null when no contract is set.
     */
    public String getExtCode(){
        String extCode = null;
        if( mPbOptionRecord != null){
            extCode = mPbOptionRecord.ExchContractID;
        }
        return extCode;
    }

    /**
     * Returns 0 when no contract is set.
     */
    public int getHqMarket(){
        int hqMarket = 0;
        if( mPbOptionRecord != null){
            hqMarket = mPbOptionRecord.MarketID;
        }
        return hqMarket;
    }

    public String getPbCode(){
        String pbCode = null;
        if( mPbOptionRecord != null){
            pbCode = mPbOptionRecord.ContractID;
        }
        return pbCode;
    }

    /**
     * Looks up base info on first use and caches it only on success. Until then, each call retries
     * the lookup, and it returns null while no contract is set.
     */
    public PbStockBaseInfoRecord getStockBaseInfo() {
        if (stockBaseInfo == null && mPbOptionRecord != null) {
            PbStockBaseInfoRecord record =
                    new PbStockBaseInfoRecord();

            boolean gotData = PbHQDataManager.getInstance().getStockBaseInfo(record,
                    mPbOptionRecord.MarketID,
                    mPbOptionRecord.ContractID);
            if (gotData) {
                stockBaseInfo = record;
            }
        }
        return stockBaseInfo;
    }

    public void setStockBaseInfo(PbStockBaseInfoRecord stockBaseInfo) {
        this.stockBaseInfo = stockBaseInfo;
    }

    //领涨排行
    public void requestLingZhang() {
        // Sends a rank query only for contract codes that getIndexMarketId knows. Any other code
        // maps to 0 and nothing is sent.
        if (mPbOptionRecord == null) {
            return;
        }
        int nMarketID = getIndexMarketId(mPbOptionRecord.ContractID);
        if (nMarketID == 0) {
            return;
        }

        PbJSONObject dParam = new PbJSONObject();
        dParam.put("5", String.valueOf(10), false);//5: 请求条数
        String jParam = dParam.toJSONString();
        // This query and requestLingDie differ only in the fourth argument, 0 here and 101 there;
        // each asks for 10 rows.
        mReqCodeLinZhang = PbHQController.getInstance().HQQueryContractRank(mOwner, mReceiver, nMarketID, 0, jParam);
        PbLog.d(LOG_TAG, "requestLingZhang:" + jParam);
    }

    //领跌排行
    public void requestLingDie() {
        if (mPbOptionRecord == null) {
            return;
        }
        int nMarketID = getIndexMarketId(mPbOptionRecord.ContractID);
        if (nMarketID == 0) {
            return;
        }

        PbJSONObject dParam = new PbJSONObject();
        dParam.put("5", String.valueOf(10), false);//5: 请求条数
        String jParam = dParam.toJSONString();
        mReqCodeLinDie = PbHQController.getInstance().HQQueryContractRank(mOwner, mReceiver, nMarketID, 101, jParam);
        PbLog.d(LOG_TAG, "requestLingDie:" + jParam);
    }

    /**
     * Maps four fixed codes to market ids and returns 0 for all others. The code must be non-null,
     * because equals is called on it.
     */
    private int getIndexMarketId(String pbCode) {
        int nMarketId = 0;
        if (pbCode.equals("000001"))
            nMarketId = 81;
        else if (pbCode.equals("399001"))
            nMarketId = 83;
        else if (pbCode.equals("399006"))
            nMarketId = 90;
        else if (pbCode.equals("399007"))
            nMarketId = 87;
        return nMarketId;
    }

    /**
     * Allows new paging requests at once. Timers already posted will still run and clear the flags
     * again.
     */
    public void clearRequestFlags() {
        isMoreTrendRequest = false;
        isMoreBiaodiTrendRequest = false;
        isMoreKlineRequest = false;
    }

    /**
     * Drops the multi-day caches for both the contract and biaodi. Slot 0 is rebuilt on the next
     * today-trend reply.
     */
    public void clearTrendDaysData() {
        if (trendDays != null) {
            trendDays.clear();
        }

        if(biaodiTrendDays != null){
            biaodiTrendDays.clear();
        }
    }

    /**
     * Empties every view's bars and resets its flags. The views stay in kLineViews.
     */
    public void clearKLineData() {
        for (int i = 0; i < kLineViews.size(); i++) {
            kLineViews.valueAt(i)
                    .clearData();
        }
    }

    private void clearTodayTrend(){
        if (trendData != null) {
            trendData.clear();
        }
    }

    private void clearTrendCaches() {
        clearTodayTrend();
        clearTrendDaysData();
        clearBiaodiTrendCaches();
    }

    private void clearBiaodiTrendCaches() {
        if (biaodiTrendData != null) {
            biaodiTrendData.clear();
        }

        if (biaodiTrendDays != null) {
            biaodiTrendDays.clear();
        }
    }

    /**
     * Clears the raw ticks and the display rows together, so the two lists stay in step.
     */
    public void clearMingxiData() {
        if (dealData != null) {
            dealData.clear();
        }
        if (cjData != null) {
            cjData.clear();
        }
    }

    /**
     * Converts a period id to a numeric string. Example: 7 gives "3" and 13 gives "240". Ids not
     * listed give an empty string.
     */
    public String getPeriod(int period) {
        String type = "";
        switch (period){
            case 1:
                type = "1";
                break;
            case 7:
                type = "3";
                break;
            case 2:
                type = "5";
                break;
            case 8:
                type = "10";
                break;
            case 9:
                type = "15";
                break;
            case 10:
                type = "30";
                break;
            case 3:
                type = "60";
                break;
            case 11:
                type = "120";
                break;
            case 12:
                type = "180";
                break;
            case 13:
                type = "240";
                break;
        }
        return type;
    }
}
