/*
 * Holds the quote state of one displayed contract and its underlying record, and sends the quote
 * queries and push subscriptions for them. setOptionRecord copies a record into the held option
 * record and then recomputes the trade code; for a main contract that goes through futures base
 * info and may send a base-data query when the info is not cached yet. Sent queries are stored in
 * viewRequestSparseArray under a request code, so isRequestFromThisFragment can match a returned
 * request id. Push handlers refresh the records from the shared PbHQDataManager cache, and the
 * subscribe methods send the option record, the underlying and any list items as one JSON array.
 */
package com.galrero.pbmobile.stockdetail.data;

import android.os.Handler;
import android.text.TextUtils;
import android.util.SparseArray;

import com.galrero.commutils.fileutils.PbJSONArray;
import com.galrero.commutils.fileutils.PbJSONObject;
import com.galrero.commutils.fileutils.PbLog;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.hqunit.data.PbCodeInfo;
import com.galrero.hqunit.data.PbFutureBaseInfoRecord;
import com.galrero.hqunit.data.PbNameTableItem;
import com.galrero.hqunit.data.PbStockRecord;
import com.galrero.pbkit.hq.PbHQController;
import com.galrero.pbkit.hq.PbHQDataManager;
import com.galrero.pbmobile.stockdetail.util.PbContractDetailUtil;
import com.galrero.uimanager.data.tools.PbDataTools;
import com.galrero.uimanager.data.tools.PbViewTools;

import java.util.ArrayList;

public class PbSimpleHQDataManager {
    public final static String TAG = "PbSimpleHQDataManager";
    /**
     * These request codes serve as keys of viewRequestSparseArray; within this class only
     * RCodeMainContract is stored.
     */
    public final static int RCodeTrendMore = 104;//走势
    public final static int RCodeDetail = 105;//详情
    public final static int RCodeTrendHistory = 106;//走势-历史
    public static final int RCodeStockTrendLine = 107;
    public final static int RCodeMainContract = 108;// 请求主连合约
    public final static int RCodeStockTrendMore = 109;
    /**
     * Request id returned by HQQueryBaseData; the request is kept in viewRequestSparseArray only
     * when this is non-negative.
     */
    public int mReqCodeMainContract;

    public int mReqHQPushCode;
    public int mReqHQPushList;
    public PbStockRecord mPbOptionRecord;//传过里的期权合约或期权对应的标的指数(如果是股票，就是股票)
    /**
     * Filled by searchBiaoDi or the push and setter paths; it stays null while the option record
     * has no OptionRecord.
     */
    public PbStockRecord mPbBiaodiRecord;//期权对应的标的指数信息

    // 请求对象按请求码存储，通过requestId在该sparse中查找对应的request对象。
    public SparseArray<PbRequest> viewRequestSparseArray = new SparseArray<>();

    /**
     * Assigned from outside; removeHandlerMessage drops all of its pending work and sets it back
     * to null.
     */
    public Handler delayHandler;

    /**
     * Recomputed by updateCodeInfoForTrade on every setOptionRecord call, including when the
     * record is cleared.
     */
    public PbCodeInfo mHQCodeForTrade;//交易时使用的当前合约code信息

    /**
     * mOwner and mReceiver are set by initBeforeRequest and used only by hqSingleSubscribe; the
     * list subscriptions pass fixed ids instead.
     */
    public int mOwner;
    public int mReceiver;

    public void clearRequestCache() {
        viewRequestSparseArray.clear();
    }

    /**
     * Passing null to setOptionRecord also clears mHQCodeForTrade, because the trade code is
     * recomputed from an empty record.
     */
    private void clearRecords() {
        setOptionRecord(null);
        setBiaoDiStockRecord(null);
    }

    /**
     * Reads the cached quote straight into the held option record rather than into a temporary,
     * then reloads the underlying through searchBiaoDi.
     */
    private void refreshStockData() {
        if (mPbOptionRecord != null) {
            PbHQDataManager.getInstance().getHQData(mPbOptionRecord, mPbOptionRecord.MarketID, mPbOptionRecord.ContractID, mPbOptionRecord.GroupFlag);
        }
        searchBiaoDi();
    }

    /**
     * Turns the three field numbers into strings and lets PbViewTools format them as a
     * subscription field string.
     */
    private String getSubscribeFields() {
        ArrayList<String> list = new ArrayList<>();
        list.add(String.valueOf(5));
        list.add(String.valueOf(17));
        list.add(String.valueOf(23));
        return PbViewTools.getHQSubscribeFieldNoArray(list);
    }


    public PbStockRecord getBiaoDiStockRecord() {
        return mPbBiaodiRecord;
    }

    public PbStockRecord getPbOptionRecord() {
        return mPbOptionRecord;
    }

    public PbCodeInfo getCodeInfoForTrade() {
        return mHQCodeForTrade;
    }

    public void initBeforeRequest(int owner, int receiver) {
        mOwner = owner;
        mReceiver = receiver;
    }

    public boolean isMainContract() {
        return PbDataTools.isMainContract(getPbOptionRecord());
    }

    /**
     * Builds one market/contract entry, wraps it in an array under key "2" and sends it as a
     * base-data query; a null code sends nothing.
     */
    public void requestFutureBaseInfo(PbCodeInfo mHQCode) {
        if (mHQCode == null)
            return;
        PbJSONArray array = new PbJSONArray();
        PbJSONObject object = new PbJSONObject();
        object.put("3", PbSTD.IntToString(mHQCode.MarketID), false);
        object.put("4", mHQCode.ContractID, false);
        array.add(object.getString());

        PbJSONObject params = new PbJSONObject();
        params.put("2", array.getString(), true);
        String paramInfo = params.toJSONString();

        // A negative id means the query was not sent, so nothing is recorded; otherwise the new
        // request replaces any earlier entry under RCodeMainContract.
        mReqCodeMainContract = PbHQController.getInstance().HQQueryBaseData(-1, -1, 103, paramInfo);
        if (mReqCodeMainContract >= 0) {
            PbLog.d(TAG, "RequestFutureBaseInfo : " + paramInfo);
            PbRequest pbRequest = new PbRequest(0, mReqCodeMainContract, paramInfo);
            // The stored request takes its market and contract from the current option record, not
            // from the argument.
            pbRequest.setContract(mPbOptionRecord.MarketID, mPbOptionRecord.ContractID);
            viewRequestSparseArray.put(RCodeMainContract, pbRequest);
        }
    }

    /**
     * Reads into a fresh record, so a failed cache read leaves the held record untouched; it needs
     * a non-null option record.
     */
    public boolean updateStockWhenPush() {
        PbStockRecord record = new PbStockRecord();
        boolean isOk = PbHQDataManager.getInstance().getHQData(record, getPbOptionRecord().MarketID, getPbOptionRecord().ContractID, getPbOptionRecord().GroupFlag);
        if (isOk) {
            //更改时区  推送的时候也要判断是否需要更改时区
            PbContractDetailUtil.changeStockTimeZone(record);
            // Going through setOptionRecord, after the time-zone change, also recomputes the trade
            // code for the pushed data.
            setOptionRecord(record);
        }
        return isOk;
    }

    /**
     * Unlike the push path, this copies into the existing objects and does not recompute the trade
     * code; mPbOptionRecord must be non-null.
     */
    public void updateStockDataWhenAllDataReturn() {
        final PbStockRecord optionRecord = new PbStockRecord();
        boolean isOk = PbHQDataManager.getInstance().getHQData(optionRecord, mPbOptionRecord.MarketID, mPbOptionRecord.ContractID, mPbOptionRecord.GroupFlag);
        if (isOk) {
            mPbOptionRecord.copyData(optionRecord);
        }
        final PbStockRecord biaoDiRecord = new PbStockRecord();
        // The underlying is read only when the option record carries an OptionRecord, using its
        // StockMarket and StockCode with group flag 0.
        if (mPbOptionRecord.OptionRecord != null) {
            isOk = PbHQDataManager.getInstance().getHQData(biaoDiRecord, mPbOptionRecord.OptionRecord.StockMarket, mPbOptionRecord.OptionRecord.StockCode, 0);
            if (isOk) {
                mPbBiaodiRecord.copyData(biaoDiRecord);
            }
        }
    }

    /**************   setter **************/
    public void setOptionRecord(PbStockRecord record) {
        // The held instance is reused across calls and the argument object itself is never stored,
        // so later changes by the caller do not reach it.
        if (record != null) {
            if (mPbOptionRecord == null) {
                mPbOptionRecord = new PbStockRecord();
            }
            mPbOptionRecord.copyData(record);
        } else {
            mPbOptionRecord = null;
        }
        updateCodeInfoForTrade();
    }

    public void setBiaoDiStockRecord(PbStockRecord record) {
        if (record != null) {
            if (mPbBiaodiRecord == null) {
                mPbBiaodiRecord = new PbStockRecord();
            }
            mPbBiaodiRecord.copyData(record);
        } else {
            mPbBiaodiRecord = null;
        }
    }

    public boolean isCurrentContract(PbStockRecord record) {

        // Both ContractID and MarketID must match; a null record on either side gives false.
        if (record != null && mPbOptionRecord != null && record.ContractID.equals(mPbOptionRecord.ContractID) && record.MarketID == mPbOptionRecord.MarketID) {
            return true;
        }

        return false;
    }

    /**
     * Does the same list check as isCurrentContract, but against the underlying record.
     */
    public boolean isCurrentBiaodiContract(ArrayList<PbCodeInfo> codeInfoArrayList) {
        if (codeInfoArrayList != null && codeInfoArrayList.size() > 0) {
            for (PbCodeInfo codeInfo : codeInfoArrayList) {
                if (codeInfo != null && isCurrentContract(mPbBiaodiRecord, codeInfo)) {
                    return true;
                }
            }
        }
        return false;
    }


    /**
     * 判断是否是当前显示的合约
     *
     * @param codeInfoArrayList 推送的存有CodeInfo的数组
     * @return 是否是当前显示合约
     */
    public boolean isCurrentContract(ArrayList<PbCodeInfo> codeInfoArrayList) {
        return isCurrentContract(mPbOptionRecord, codeInfoArrayList);
    }

    /**
     * Returns true at the first non-null entry that matches; a null or empty list gives false.
     */
    public static boolean isCurrentContract(PbStockRecord record, ArrayList<PbCodeInfo> codeInfoArrayList) {
        if (codeInfoArrayList != null && codeInfoArrayList.size() > 0) {
            for (PbCodeInfo codeInfo : codeInfoArrayList) {
                if (codeInfo != null && isCurrentContract(record, codeInfo)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Example: a record with market 1 and contract "X" against a code with market 2 and contract
     * "X" gives false, because both fields must be equal.
     */
    public static boolean isCurrentContract(PbStockRecord record, PbCodeInfo codeInfo) {
        if (codeInfo != null && record != null) {
            if (record.ContractID.equals(codeInfo.ContractID) && record.MarketID == codeInfo.MarketID) {
                return true;
            } else {
                return false;
            }
        } else {
            return false;
        }
    }

    public void removeHandlerMessage() {
        if (delayHandler != null) {
            // Passing null removes every pending callback and message; once the field is cleared,
            // a new handler has to be assigned before it can be used again.
            delayHandler.removeCallbacksAndMessages(null);
            delayHandler = null;
        }
    }

    public PbStockRecord getMappedStockForTrade() {

        return getMappedStockForTrade(getPbOptionRecord());
    }

    /**
     * For a main contract, the tradable contract is looked up through the futures base info; for
     * any other contract, the held option record is returned.
     */
    public PbStockRecord getMappedStockForTrade(PbStockRecord stockRecord) {

        if (stockRecord == null) {
            return null;
        }
        PbStockRecord stockItem = null;
        // The main-contract check reads the held option record, not the stockRecord argument.
        if (isMainContract()) {
            PbFutureBaseInfoRecord pbFutureBaseInfoRecord = getFutureBaseInfo(stockRecord);
            // The mapping is used only when the base info names a positive market and a non-empty
            // code; otherwise the result stays null.
            if (pbFutureBaseInfoRecord != null && pbFutureBaseInfoRecord.StockMarket > 0 && !TextUtils.isEmpty(pbFutureBaseInfoRecord.StockCode)) {
                stockItem = PbDataTools.getStockRecordFromNameTable(pbFutureBaseInfoRecord.StockMarket, pbFutureBaseInfoRecord.StockCode);
            }
        } else {
            stockItem = getPbOptionRecord();
        }
        return stockItem;
    }


    /**
     * When the cache lacks the base info, this sends a query and returns null, so the trade code
     * stays empty until a later setOptionRecord finds the info cached.
     */
    private PbFutureBaseInfoRecord getFutureBaseInfo(PbStockRecord record) {
        if (record == null) {
            return null;
        }

        PbFutureBaseInfoRecord pbFutureBaseInfoRecord = new PbFutureBaseInfoRecord();
        boolean isEnough = PbHQDataManager.getInstance().getFutureBaseInfo(pbFutureBaseInfoRecord, record.MarketID, record.ContractID);
        if (!isEnough) {
            PbCodeInfo codeInfo = new PbCodeInfo(record.MarketID, record.ContractID);
            requestFutureBaseInfo(codeInfo);
            return null;
        }

        return pbFutureBaseInfoRecord;
    }

    private void updateCodeInfoForTrade() {
        // A null mapped stock, whether the record was cleared or the base info is still pending,
        // clears the trade code.
        PbStockRecord stockRecord = getMappedStockForTrade();
        if (stockRecord != null) {
            mHQCodeForTrade = stockRecord.getCodeInfo();
        } else {
            mHQCodeForTrade = null;
            PbLog.d(TAG, "updateCodeInfo: clear hq code for trade");
        }
    }

    /**
     * Keys are request codes, not request ids, so every stored request is scanned and its
     * requestId compared.
     */
    public boolean isRequestFromThisFragment(int requestId) {
        if (viewRequestSparseArray == null || viewRequestSparseArray.size() == 0) {
            return false;
        }

        for (int i = 0; i < viewRequestSparseArray.size(); i++) {
            int key = viewRequestSparseArray.keyAt(i); // get the object by the key.
            PbRequest request = viewRequestSparseArray.get(key);
            if (request != null) {
                if (request.requestId == requestId) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * The increment flag is passed to HQSubscribe as 1 or 0; nothing is sent without an option
     * record.
     */
    public void hqSingleSubscribe(boolean increment) {
        if (mPbOptionRecord == null) {
            return;
        }
        PbJSONArray array = new PbJSONArray();
        try {
            PbJSONObject object = new PbJSONObject();
            object.put("2", PbSTD.IntToString(mPbOptionRecord.MarketID), false);
            object.put("3", mPbOptionRecord.ContractID, false);
            array.add(object.getString());

            //添加标的指数订阅
            if (mPbBiaodiRecord != null && !TextUtils.isEmpty(mPbBiaodiRecord.ContractID)) {
                PbJSONObject objectBiao = new PbJSONObject();
                objectBiao.put("2", PbSTD.IntToString(mPbBiaodiRecord.MarketID), false);
                objectBiao.put("3", mPbBiaodiRecord.ContractID, false);
                array.add(objectBiao.getString());
            }

        } catch (NullPointerException e) {
            e.printStackTrace();
            return;
        }

        PbJSONObject jsonObject = new PbJSONObject();
        jsonObject.put("1", array.getString(), true);

        String requestInfo = jsonObject.toJSONString();
        mReqHQPushCode = PbHQController.getInstance().HQSubscribe(mOwner, mReceiver, increment ? 1 : 0, requestInfo);

        PbLog.d(TAG, "HQSubscribe : " + requestInfo + "\n increment=" + increment);
    }

    /**
     * 调用过设置mPbOptionRecord后，需要调用此方法去订阅。
     */
    public void hqListSubscribe(ArrayList<PbNameTableItem> recordArray, int startIndex, int endIndex) {
        PbJSONArray array = new PbJSONArray();
        if (mPbOptionRecord != null && !TextUtils.isEmpty(mPbOptionRecord.ContractID)) {
            PbJSONObject object = new PbJSONObject();
            object.put("2", PbSTD.IntToString(mPbOptionRecord.MarketID), false);
            object.put("3", mPbOptionRecord.ContractID, false);
            array.add(object.getString());
        }

        //添加标的指数订阅
        if (mPbBiaodiRecord != null && !TextUtils.isEmpty(mPbBiaodiRecord.ContractID)) {
            PbJSONObject object = new PbJSONObject();
            object.put("2", PbSTD.IntToString(mPbBiaodiRecord.MarketID), false);
            object.put("3", mPbBiaodiRecord.ContractID, false);
            array.add(object.getString());
        }

        if (recordArray != null && recordArray.size() > 0) {
            ArrayList<PbNameTableItem> recordList = new ArrayList<>();
            // Example: with 10 items, startIndex 3 and endIndex 6, items 3, 4 and 5 are added; a
            // startIndex of 10 or more adds none.
            for (int i = startIndex; i < recordArray.size(); i++) {
                if (i < endIndex) {
                    recordList.add(recordArray.get(i));
                } else {
                    break;
                }
            }
            for (int i = 0; i < recordList.size(); i++) {
                PbNameTableItem record = recordList.get(i);
                PbJSONObject object = new PbJSONObject();
                object.put("2", PbSTD.IntToString(record.MarketID), false);
                object.put("3", record.ContractID, false);
                array.add(object.getString());
            }
        }

        PbJSONObject jsonObject = new PbJSONObject();
        jsonObject.put("1", array.getString(), true);

        String requestInfo = jsonObject.toJSONString();
        // Unlike hqSingleSubscribe, this passes fixed owner and receiver ids and increment 0, not
        // mOwner and mReceiver.
        mReqHQPushList = PbHQController.getInstance().HQSubscribe(801300, 801300, 0, requestInfo);

        PbLog.d(TAG, "HQSubscribe List item size:" + (recordArray == null ? 0 : recordArray.size()) + "," + "startIndex:" + startIndex + "," + "endIndex:" + endIndex);
        PbLog.d(TAG, "HQSubscribe List " + requestInfo);
    }

    /**
     * 调用过设置mPbOptionRecord后，需要调用此方法去订阅。
     */
    public void hqListSubscribe(ArrayList<PbCodeInfo> recordArray) {
        PbJSONArray array = new PbJSONArray();
        if (mPbOptionRecord != null && !TextUtils.isEmpty(mPbOptionRecord.ContractID)) {
            PbJSONObject object = new PbJSONObject();
            object.put("2", PbSTD.IntToString(mPbOptionRecord.MarketID), false);
            object.put("3", mPbOptionRecord.ContractID, false);
            array.add(object.getString());
        }

        //添加标的指数订阅
        if (mPbBiaodiRecord != null && !TextUtils.isEmpty(mPbBiaodiRecord.ContractID)) {
            PbJSONObject object = new PbJSONObject();
            object.put("2", PbSTD.IntToString(mPbBiaodiRecord.MarketID), false);
            object.put("3", mPbBiaodiRecord.ContractID, false);
            array.add(object.getString());
        }

        // Entries are first copied into a new list and then appended in the same order.
        if (recordArray != null && recordArray.size() > 0) {
            ArrayList<PbCodeInfo> recordList = new ArrayList<>();
            for (int i = 0; i < recordArray.size(); i++) {
                recordList.add(recordArray.get(i));
            }
            for (int i = 0; i < recordList.size(); i++) {
                PbCodeInfo record = recordList.get(i);
                PbJSONObject object = new PbJSONObject();
                object.put("2", PbSTD.IntToString(record.MarketID), false);
                object.put("3", record.ContractID, false);
                array.add(object.getString());
            }
        }

        PbJSONObject jsonObject = new PbJSONObject();
        jsonObject.put("1", array.getString(), true);

        String requestInfo = jsonObject.toJSONString();
        mReqHQPushList = PbHQController.getInstance().HQSubscribe(801300, 801300, 0, requestInfo);

        PbLog.d(TAG, "HQSubscribe List item size:" + (recordArray == null ? 0 : recordArray.size()));
        PbLog.d(TAG, "HQSubscribe List " + requestInfo);
    }

    /**
     * An empty or null contractId gives false before any comparison.
     */
    public boolean isCurrentContract(short marketId, String contractId) {
        if (mPbOptionRecord != null && !TextUtils.isEmpty(contractId) && mPbOptionRecord.ContractID.equals(contractId) && mPbOptionRecord.MarketID == marketId) {
            return true;
        }
        return false;
    }

    /**
     * Clears both records and, through setOptionRecord, the trade code.
     */
    public void clearData() {
        clearRecords();
    }

    /**
     * Re-reads both records from the quote cache without sending any subscription.
     */
    public void resetData() {
        refreshStockData();
    }

    /**
     * Creates the underlying holder when needed and reads the cache straight into it; the read
     * result is ignored, so on a miss the holder may keep old or empty data.
     */
    public void searchBiaoDi() {
        if (mPbOptionRecord != null) {
            if (mPbOptionRecord.OptionRecord != null) {
                if (mPbBiaodiRecord == null) {
                    mPbBiaodiRecord = new PbStockRecord();
                }
                PbHQDataManager.getInstance().getHQData(mPbBiaodiRecord, mPbOptionRecord.OptionRecord.StockMarket, mPbOptionRecord.OptionRecord.StockCode, 0);
            }
        }
    }

    /**
     * Sends a non-incremental subscription for the option record and the underlying.
     */
    public void queryPushData() {
        hqSingleSubscribe(false);
    }

    /**
     * Returns false when there is no option record, no OptionRecord, or the cache read fails; in
     * each case the underlying record is left as it was.
     */
    public boolean updateBiaoDiStockWhenPush() {
        PbStockRecord record = new PbStockRecord();
        if (getPbOptionRecord() != null && getPbOptionRecord().OptionRecord != null) {
            boolean isOk = PbHQDataManager.getInstance().getHQData(record, getPbOptionRecord().OptionRecord.StockMarket, getPbOptionRecord().OptionRecord.StockCode, 0);
            if (isOk) {
                setBiaoDiStockRecord(record);
                return true;
            }
        }
        return false;
    }
}
