/*
 * Builds and caches the rows of a multi-column watch-list screen. It turns a watch-list group's
 * contract codes into name-table items, fills one BasicInfoBean per contract with quote strings
 * and a price colour, and keeps trend and K-line holder lists that share the row index of
 * selfList. Callers load rows through getSelfStock, or seed the name table with
 * setSelfListFromIntent, then size the holders with initTrendList or initKLineList before sending
 * requests. When the server answers, onTrendReturn and onKLineReturn copy the controller's data
 * into the holder at that index, and updateItemPush refreshes one row's quote in place. selfList,
 * selfStockNameTable, trendList and kLineLists are shared across these calls, and the row-building
 * and return handlers are synchronized on the instance.
 */
package com.galrero.pbmobile.selfstock.multicolumn.data;

import android.content.Context;
import android.text.TextUtils;
import android.util.SparseArray;

import com.galrero.commutils.fileutils.PbJSONArray;
import com.galrero.commutils.fileutils.PbJSONObject;
import com.galrero.commutils.fileutils.PbLog;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.hqunit.data.PbCodeInfo;
import com.galrero.hqunit.data.PbHQArrayRetData;
import com.galrero.hqunit.data.PbKLineRecord;
import com.galrero.hqunit.data.PbNameTableItem;
import com.galrero.hqunit.data.PbOptionRecord;
import com.galrero.hqunit.data.PbStockBaseInfoRecord;
import com.galrero.hqunit.data.PbStockRecord;
import com.galrero.hqunit.data.PbTrendRecord;
import com.galrero.pbkit.hq.PbHQController;
import com.galrero.pbkit.hq.PbHQDataManager;
import com.galrero.pbkit.selfstock.PbNewSelfDataManager;
import com.galrero.pbmobile.selfstock.multicolumn.Utils;
import com.galrero.pbmobile.stockdetail.data.PbHqDetailDataManager;
import com.galrero.pbmobile.stockdetail.util.PbContractDetailUtil;
import com.galrero.pbmobile.utils.PbDisplayUtils;
import com.galrero.uimanager.data.tools.PbDataTools;
import com.galrero.uimanager.data.tools.PbHQDefine;
import com.galrero.uimanager.data.tools.PbViewTools;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class SelfStockDataManager {
    public static final String tag = SelfStockDataManager.class.getName();

    /**
     * Used only to measure the screen when working out how many K-line bars to request.
     */
    public Context context;

    /**
     * Source rows for selfList, in the same order; requestHQPush subscribes from this list, and
     * clearing it together with selfList makes getSelfStock reload it from the group.
     */
    public List<PbNameTableItem> selfStockNameTable;
    /**
     * 用于填充表格和走势图
     */
    public List<BasicInfoBean> selfList;

    /**
     * One holder per row, created by initTrendList; entry idx belongs to selfList entry idx.
     */
    public List<TrendDataBean> trendList;
    /**
     * k线数据 , 键值对
     * 键为K线窗口类型
     */
    public SparseArray<List<KLineDataBean>> kLineLists = new SparseArray<>();
    /**
     * 请求K线根数的取整步长
     */
    public final int maxKLineCount = 100;

    public SelfStockDataManager(Context context) {
        this.context = context;
    }

    /**
     * Works out how many bars fit across the screen, then rounds up past the next multiple of
     * maxKLineCount and keeps at least the detail-screen increment. Example: width 1080 and bar
     * width 6 give num 180, so (180 / 100 + 1) * 100 = 200. An exact multiple still moves up: 200
     * gives 300.
     */
    private int calcRequestKLineNum(Context context) {
        float widthAfterAdjust = PbContractDetailUtil.getMultiKLineWidthAfterAdjust(context);
        // The int cast drops the fractional bar, so a partly visible bar is not counted.
        int num = (int) (PbDisplayUtils.getScreenWidth(context) / widthAfterAdjust);
        int requestKLineNum = Math.max(PbHqDetailDataManager.MULTI_REQUEST_KLINE_INCREMENT,
                (num / maxKLineCount + 1) * maxKLineCount);
        return requestKLineNum;
    }

    /**
     * Keeps the input order but skips null codes and codes the name table cannot resolve, so the
     * result may be shorter than the input. An empty or null input gives an empty list, not null.
     */
    private ArrayList<PbNameTableItem> toNameTableItems(List<PbCodeInfo> selfList) {
        ArrayList<PbNameTableItem> dstList = new ArrayList<>();
        if (Utils.isEmpty(selfList)) {
            return dstList;
        }

        for (PbCodeInfo codeInfo : selfList) {
            if (codeInfo == null) {
                continue;
            }
            PbNameTableItem item =
                    PbHQDataManager.getInstance().getNameTableItem(codeInfo.MarketID, codeInfo.ContractID);
            if (item == null) {
                continue;
            }
            dstList.add(item);
        }
        return dstList;
    }

    /**
     * Asks the HQ controller to fill a result holder for the record's market and contract at this
     * view type's cycle, and returns its list. Returns null when no record is given or the holder
     * has no data, and onKLineReturn reports that as false.
     */
    private ArrayList<PbKLineRecord> getKLineRecords(int viewType, PbStockRecord contractInfo) {
        if (contractInfo == null) {
            return null;
        }

        PbHQArrayRetData<PbKLineRecord> result = new PbHQArrayRetData<>();
        int kLineCycle = mapKLineCycle(viewType);
        // Built on each call, so the bar count follows the current screen width.
        String requestParas = buildKLineRequestJson();
        PbHQController.getInstance().HQGetKLine(result, contractInfo.MarketID, contractInfo.ContractID,
                kLineCycle, requestParas);
        ArrayList<PbKLineRecord> records = result.getDatas();
        return records != null ? records : null;
    }

    /**
     * Wraps the computed bar count as a string under key "9" in a single-entry JSON object.
     */
    private String buildKLineRequestJson() {
        int requestNum = calcRequestKLineNum(context);
        PbLog.d(tag, " calculate request kline num :" + requestNum);
        PbJSONObject requestParams = new PbJSONObject();
        requestParams.put("9", PbSTD.IntToString(requestNum), false);
        String request = requestParams.toJSONString();
        return request;
    }

    /**
     * Splits a contract name into two lines joined by a newline, e.g. parts "A" and "B" become
     * "A\nB". Contracts whose attribute is STOCK_TL use tlStockSeparateString and need exactly two
     * parts. All others use separateStringByGouGuorCP and take its first two parts whenever it
     * reports success. If splitting fails, the name is returned unchanged.
     */
    private String formatContractName(String contractName, int marketid, String contractID) {

        PbHQDefine.STOCK_ATTR stockAttr = PbDataTools.getStockAttr(PbSTD.IntToString(marketid), contractID);
        boolean isSeparate = (PbHQDefine.STOCK_ATTR.STOCK_TL == stockAttr);

        StringBuilder name = new StringBuilder();
        ArrayList<String> strList = new ArrayList<>();
        if (isSeparate) {
            boolean status = PbDataTools.tlStockSeparateString(contractName, strList);
            if (status && strList.size() == 2) {
                name.append(strList.get(0)).append("\n").append(strList.get(1));
                contractName = name.toString();
            }
        } else {
            boolean status = PbDataTools.separateStringByGouGuorCP(contractName, strList);
            if (status) {
                name.append(strList.get(0)).append("\n").append(strList.get(1));
                contractName = name.toString();
            }
        }

        return contractName;
    }

    /**
     * 判断合约是否在指定自选分组中
     */
    @SuppressWarnings("unchecked")
    private boolean isInSelfGroup(BasicInfoBean bean, int curPosition) {
        if (bean == null) {
            return false;
        }
        // The group list comes back untyped and is cast to PbCodeInfo. A match needs both the
        // contract ID and the market ID to be equal.
        List selfGroupContractList = PbNewSelfDataManager.getInstance().getSelfGroupContractList(curPosition);
        if (selfGroupContractList != null) {
            for (PbCodeInfo codeInfo : (List<PbCodeInfo>) selfGroupContractList) {
                if (codeInfo != null && codeInfo.ContractID.equals(bean.contractId)
                        && codeInfo.MarketID == bean.marketId) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Empties the data inside every trend holder and every K-line holder for all view types but
     * keeps the holders, so list sizes and row indices stay valid for later returns.
     */
    public void clearTrendKLineData() {
        if (this.trendList != null) {
            for (TrendDataBean trendDataBean : trendList) {
                trendDataBean.clearData();
            }
        }

        // A SparseArray is walked by position with valueAt, which reaches every view type that has
        // been registered.
        for (int index = 0; index < kLineLists.size(); index++) {
            List<KLineDataBean> kLineList = kLineLists.valueAt(index);
            if (kLineList == null) {
                continue;
            }
            for (KLineDataBean beans : kLineList) {
                beans.clearData();
            }
        }
    }

    /**
     * 获取对应表格K线窗口类型的数据列表
     *
     * @param viewType
     * @return
     */
    public List<KLineDataBean> getKLineList(int viewType) {
        // Creates and stores an empty list on first use, so each view type gets one persistent,
        // non-null list that later calls and initKLineList fill in place.
        List<KLineDataBean> kLineLists = this.kLineLists.get(viewType);
        if (kLineLists == null) {
            kLineLists = new ArrayList<>();
            this.kLineLists.put(viewType, kLineLists);
        }
        return kLineLists;
    }

    /**
     * The K-line cycle is the view type value itself, with no translation.
     */
    public int getKLineCycle(int viewType) {
        return viewType;
    }

    /**
     * <pre>
     *     1、判断是否是期权
     *     2、如果是期权就去取其对应的标的的行情。依据： PbOptionRecord类，里面有
     *          int StockMarket;                   //标的市场ID
     *          String StockCode;                  //标的合约代码
     *     3、对表格进行填充
     * </pre>
     */
    public synchronized List<BasicInfoBean> getSelfStock(int curPosition) {

        // Acts as a cache: a non-empty selfList is returned as is. Rebuilding needs selfList
        // cleared first, as removeContractIfNotInSelf does.
        if (null != selfList && selfList.size() != 0) {
            return selfList;
        }

        // The group is read only when no name table is present, so a table set by
        // setSelfListFromIntent is kept and the curPosition argument is then ignored.
        if (selfStockNameTable == null || selfStockNameTable.isEmpty()) {
            selfStockNameTable = toNameTableItems(PbNewSelfDataManager.getInstance().getSelfGroupContractList(curPosition));
        }

        // If no contract resolves, selfList stays empty and the next call tries again rather than
        // returning the cache.
        int size = selfStockNameTable.size();
        selfList = new ArrayList<>(size);

        for (PbNameTableItem item : selfStockNameTable) {
            final BasicInfoBean bean = new BasicInfoBean();
            PbStockRecord contractInfo = new PbStockRecord();
            PbStockRecord labodiInfo = new PbStockRecord();
            PbStockBaseInfoRecord baseInfoRecord = new PbStockBaseInfoRecord();

            // A row counts as an option if any of the three option checks on its market, or market
            // plus group flag, matches.
            boolean isOption =
                    (PbDataTools.isStockQiQuan(item.MarketID)
                            || PbDataTools.isStockQHQiQuan(item.MarketID, item.GroupFlag) || PbDataTools
                            .isStockGZQiQuan(item.MarketID, item.GroupFlag));
            // For options, the underlying's quote is read into labodiInfo with group flag 0, and
            // baseInfoRecord stays an unfilled record. With no OptionRecord, biaodiInfo is set to
            // null.
            if (isOption) {
                // 如果是期权，需要把其标的去找到并进行填充
                PbHQDataManager.getInstance().getHQData(contractInfo, item.MarketID, item.ContractID,
                        item.GroupFlag);
                // 得到期权的标的
                if (contractInfo.OptionRecord == null) {
                    labodiInfo = null;
                } else {
                    PbOptionRecord rd = contractInfo.OptionRecord;
                    PbHQDataManager.getInstance().getHQData(labodiInfo, rd.StockMarket, rd.StockCode, 0);
                }
            } else {
                // Non-options keep labodiInfo as an empty record rather than null, and load the
                // base info record instead.
                PbHQDataManager.getInstance().getHQData(contractInfo, item.MarketID, item.ContractID,
                        item.GroupFlag);
                PbHQDataManager.getInstance().getStockBaseInfo(baseInfoRecord, item.MarketID,
                        item.ContractID);
            }

            bean.contractInfo = contractInfo;
            bean.biaodiInfo = labodiInfo;

            // 合约名称
            String contractName = item.ContractName;
            // Line two starts as the record's field-10 string. That string is also the contract ID
            // passed to formatContractName; bean.contractId is later set to item.ContractID.
            String contractNameLine02 = PbViewTools.getStringByFieldID(contractInfo, 10);
            bean.contractId = contractNameLine02;
            bean.contractName = contractName;
            bean.GroupFlag = item.GroupFlag;
            // 合约名称第一行
            String contractNameLine01 = formatContractName(contractName, item.MarketID, contractNameLine02);
            // A hyphenated name replaces line two with the text after the first hyphen, e.g.
            // "AB-2406" gives "2406".
            if (!TextUtils.isEmpty(contractName) && contractName.contains("-")) {
                // 合约第二行
                int index = contractName.indexOf("-");
                int length = contractName.length();
                contractNameLine02 = contractName.substring(index + 1, length);
            }

            bean.marketId = item.MarketID;
            bean.contractId = item.ContractID;
            bean.contractNameLine01 = contractNameLine01;
            bean.contractNameLine02 = contractNameLine02;

            // 涨跌
            bean.incrementNum =
                    PbViewTools.getStringByFieldIDAllMarket(contractInfo, 32, labodiInfo,
                            baseInfoRecord);
            // 涨跌幅
            bean.incrementPercentage =
                    PbViewTools.getStringByFieldIDAllMarket(contractInfo, 23, labodiInfo,
                            baseInfoRecord);
            // 最新价
            bean.currentPrice =
                    PbViewTools.getStringByFieldIDAllMarket(contractInfo, 5, labodiInfo,
                            baseInfoRecord);
            // 最新价颜色
            bean.currentPriceColor =
                    PbViewTools.getColor((contractInfo.HQRecord == null ? 0 : contractInfo.HQRecord.nLastPrice) - PbViewTools.getCustomZDPrice(contractInfo));

            selfList.add(bean);
        }

        return selfList;
    }

    public List<TrendDataBean> getTrendList() {
        return this.trendList;
    }

    /**
     * 初始化指定K线窗口类型的数据列表，大小为 count
     *
     * @param count
     */
    public void initKLineList(final int count, int viewType) {
        List<KLineDataBean> kLineList = getKLineList(viewType);
        // A size mismatch rebuilds the holders in place, dropping loaded data. If the size already
        // matches, the existing holders and their data are kept and only flagged to refresh.
        if (kLineList.isEmpty() || kLineList.size() != count) {
            kLineList.clear();
            for (int i = 0; i < count; i++) {
                KLineDataBean kLineDataBean = new KLineDataBean();
                kLineList.add(kLineDataBean);
            }
        } else {
            for (KLineDataBean bean : kLineList) {
                bean.refresh = true;
            }
        }
    }

    public void initTrendList(final int count) {
        // A null list or a size mismatch replaces the whole list with fresh holders, so references
        // to the old holders stop being updated. Otherwise the holders are only flagged.
        if (this.trendList == null || trendList.size() != count) {
            this.trendList = new ArrayList<>(count);
            for (int i = 0; i < count; i++) {
                TrendDataBean trendDataBean = new TrendDataBean();
                trendList.add(trendDataBean);
            }
        } else {
            for (TrendDataBean trendDataBean : trendList) {
                // 标记需要刷新
                trendDataBean.refresh = true;
            }
        }
    }

    /**
     * 合约K线从服务器返回
     *
     * @param idx
     * @return
     */
    public synchronized boolean onKLineReturn(int viewType, final int idx) {
        // Needs selfList built and the K-line list for viewType initialised past idx, or the
        // lookups throw. If there is no data it returns false and leaves the holder's previous
        // bars untouched.
        PbStockRecord contractInfo = getContractRecord(idx);

        ArrayList<PbKLineRecord> kLineRecords = getKLineRecords(viewType, contractInfo);
        if (kLineRecords == null) {
            return false;
        }

        // Times are converted in the fetched records before they are copied, so the holder only
        // ever sees adjusted times.
        PbContractDetailUtil.changeKLineTimeZone(contractInfo, kLineRecords);
        KLineDataBean bean = getKLineList(viewType).get(idx);
        if (null != kLineRecords) {
            bean.kLineRecords.clear();
            bean.kLineRecords.addAll(kLineRecords);
            PbLog.d(tag, " viewtype:" + viewType + " get base data. idx:" + idx
                    + " size:" + kLineRecords.size());
            return true;
        }
        return false;
    }

    /**
     * Prefers the row's own record and falls back to the underlying's record only when the row's
     * record is null.
     */
    private synchronized PbStockRecord getContractRecord(int position) {
        PbStockRecord contractInfo = this.selfList.get(position).contractInfo;
        if (contractInfo == null) {
            contractInfo = this.selfList.get(position).biaodiInfo;
        }
        return contractInfo;
    }

    /**
     * 获取分时走势
     *
     * @param idx
     * @return
     */
    public synchronized boolean onTrendReturn(int idx) {
        // The holder is looked up first, so an index past trendList throws before any data is
        // fetched.
        TrendDataBean bean = this.trendList.get(idx);
        PbStockRecord contractInfo = getContractRecord(idx);

        // A null start date is passed through to the controller unchanged.
        ArrayList<PbTrendRecord> result = getTrendRecords(null, contractInfo);
        if (result == null) {
            return false;
        }
        final String mContractName = this.selfList.get(idx).contractName;

        PbContractDetailUtil.changeTrendTimeZone(contractInfo, result);
        if (null != result) {
            bean.trend.clear();
            bean.trend.addAll(result);
            PbLog.d(tag, " trend data return. " + mContractName + " position:" + idx
                    + " trend size:" + bean.trend.size());
            return true;
        }
        return false;
    }

    private ArrayList<PbTrendRecord> getTrendRecords(String startDate, PbStockRecord contractInfo) {
        if (contractInfo == null) {
            return null;
        }
        PbHQArrayRetData<PbTrendRecord> result = new PbHQArrayRetData<>();
        PbHQController.getInstance().HQGetTrend(result, contractInfo.MarketID, contractInfo.ContractID, startDate);
        ArrayList<PbTrendRecord> records = result.getDatas();
        return records != null ? records : null;
    }

    /**
     * Identity mapping, matching getKLineCycle.
     */
    private int mapKLineCycle(int viewType) {
        int kLineCycle = viewType;
        return kLineCycle;
    }

    /*
     * 清空当前自选数据并强制重新加载
     */
    public void removeContractIfNotInSelf(BasicInfoBean bean, int curPosition) {
        // Only a null bean stops it. Otherwise both the rows and the name table are cleared, so
        // getSelfStock rebuilds everything from group curPosition, whether or not the bean is
        // still in that group.
        if (bean == null) {
            return;
        }

        if (this.selfList != null) {
            this.selfList.clear();
        }

        if (this.selfStockNameTable != null) {
            selfStockNameTable.clear();
        }
        getSelfStock(curPosition);
    }

    /**
     * Sends a history query for the bean's contract at this view type's cycle, then flags the
     * holder at idx as requested. The holder is looked up first, so a bad index throws before
     * anything is sent. bean.contractInfo must be non-null.
     */
    public void requestContractKLine(BasicInfoBean bean, int idx, int viewType) {
        if (bean == null) {
            return;
        }

        KLineDataBean lineDataBean = getKLineList(viewType).get(idx);

        String requestParas = buildKLineRequestJson();

        // The returned request number is only logged, and responses are matched back by row index
        // through onKLineReturn.
        int requestNO =
                PbHQController.getInstance().HQQueryHistory(803003, 803003,
                        bean.contractInfo.MarketID, bean.contractInfo.ContractID,
                        mapKLineCycle(viewType), requestParas);
        PbLog.d(tag, " request kline. " + bean.contractName + " requestNO:" + requestNO + " position:"
                + idx);
        lineDataBean.setRequest(true);
    }

    /**
     * Sends a trend query with keys "4" and "5" set to "0" and key "20" set to the compare-price
     * type string for the bean's record. The row index is used only for logging.
     */
    public void requestContractTrend(BasicInfoBean bean, int idx) {
        if (bean == null) {
            return;
        }

        PbJSONObject requestParas = new PbJSONObject();
        requestParas.put("4", "0", false);
        requestParas.put("5", "0", false);
        requestParas.put("20", PbViewTools
                .getCustomZDComparePriceTypeString(bean.contractInfo), false);

        int requestNO =
                PbHQController.getInstance().HQQueryTrend(803003, 803003,
                        bean.contractInfo.MarketID, bean.contractInfo.ContractID,
                        requestParas.toJSONString());
        PbLog.d(tag, " request trend. " + bean.contractName + " requestNO:" + requestNO + " position:"
                + idx);
    }

    /**
     * 发起自选合约行情批量订阅
     */
    public int requestHQPush() {
        // Returns -1 without sending when the name table is empty, and otherwise returns the
        // subscribe call's request number. Each entry carries the market ID string under "2" and
        // the contract ID under "3", and the whole array goes under "1".
        if (selfStockNameTable == null || selfStockNameTable.size() < 1) {
            return -1;
        }
        PbJSONArray jsonArray = new PbJSONArray();
        int iCount = selfStockNameTable.size();
        for (int i = 0; i < iCount; i++) {
            PbNameTableItem item = selfStockNameTable.get(i);
            if (item == null) {
                continue;
            }

            boolean isOption =
                    (PbDataTools.isStockQiQuan(item.MarketID)
                            || PbDataTools.isStockQHQiQuan(item.MarketID, item.GroupFlag) || PbDataTools
                            .isStockGZQiQuan(item.MarketID, item.GroupFlag));
            // For an option, the underlying is added before the option itself, and only when both
            // quote lookups succeed.
            if (isOption) {
                PbStockRecord rd = new PbStockRecord();
                if (PbHQDataManager.getInstance().getHQData(rd, item.MarketID, item.ContractID,
                        item.GroupFlag)) {
                    // 得到期权的标的
                    if (rd.OptionRecord != null) {
                        PbStockRecord stockMarket = new PbStockRecord();
                        if (PbHQDataManager.getInstance().getHQData(stockMarket,
                                rd.OptionRecord.StockMarket, rd.OptionRecord.StockCode, 0)) {
                            PbJSONObject contractItemJson = new PbJSONObject();
                            contractItemJson.put("2", PbSTD
                                    .IntToString(stockMarket.MarketID), false);
                            contractItemJson.put("3", stockMarket.ContractID, false);
                            jsonArray.add(contractItemJson.getString());
                        }
                    }
                }
            }

            // Every non-null item is added, even when the option lookups above failed.
            PbJSONObject contractItemJson = new PbJSONObject();
            contractItemJson.put("2", PbSTD.IntToString(item.MarketID), false);
            contractItemJson.put("3", item.ContractID, false);
            jsonArray.add(contractItemJson.getString());
        }

        PbJSONObject dataJson = new PbJSONObject();
        dataJson.put("1", jsonArray.getString(), true);
        String parastr = dataJson.toJSONString();

        int requestNO = PbHQController.getInstance().HQSubscribe(803003, 803003, 0, parastr);
        return requestNO;
    }

    /**
     * The unchecked cast fails at once for a non-list argument. A null or empty list is ignored,
     * keeping any previous table. Otherwise the items are copied into a new list, so later changes
     * to the passed list do not reach the table.
     */
    @SuppressWarnings("unchecked")
    public void setSelfListFromIntent(Serializable serializable) {
        List<PbNameTableItem> list = null;
        list = (List<PbNameTableItem>) serializable;

        if (list == null || list.size() == 0) {
            return;
        }
        selfStockNameTable = new ArrayList<>();
        selfStockNameTable.addAll(list);
    }

    /**
     * Re-reads the quote for a built row using the market, contract and group flag held in its
     * record. The bean changes only when a quote record came back, after converting its time zone.
     * biaodiInfo is not reloaded and keeps its value from when the row was built.
     */
    public void updateItemPush(int position) {

        BasicInfoBean bean = selfList.get(position);

        PbStockRecord contractInfo = new PbStockRecord();
        PbStockBaseInfoRecord baseInfoRecord = new PbStockBaseInfoRecord();
        PbHQDataManager.getInstance().getHQData(contractInfo, bean.contractInfo.MarketID,
                bean.contractInfo.ContractID, bean.contractInfo.GroupFlag);
        PbHQDataManager.getInstance().getStockBaseInfo(baseInfoRecord,
                bean.contractInfo.MarketID, bean.contractInfo.ContractID);
        if (contractInfo.HQRecord != null) {
            PbContractDetailUtil.changeStockTimeZone(contractInfo);
            fillBeanQuote(bean, contractInfo, baseInfoRecord);
        }
    }

    /**
     * Replaces the row's record and recomputes the same three strings and colour as getSelfStock,
     * using the row's stored underlying. The colour is picked from the last price, or 0 without a
     * quote record, minus the custom reference price.
     */
    private void fillBeanQuote(BasicInfoBean bean, PbStockRecord contractInfo,
                               PbStockBaseInfoRecord baseInfo) {
        bean.contractInfo = contractInfo;
        // 涨跌
        bean.incrementNum =
                PbViewTools.getStringByFieldIDAllMarket(contractInfo, 32,
                        bean.biaodiInfo, baseInfo);
        // 涨跌幅
        bean.incrementPercentage =
                PbViewTools.getStringByFieldIDAllMarket(contractInfo, 23,
                        bean.biaodiInfo, baseInfo);
        // 最新价
        bean.currentPrice =
                PbViewTools.getStringByFieldIDAllMarket(contractInfo, 5,
                        bean.biaodiInfo, baseInfo);
        // 最新价颜色
        bean.currentPriceColor =
                PbViewTools.getColor((contractInfo.HQRecord == null ? 0 : contractInfo.HQRecord.nLastPrice) - PbViewTools.getCustomZDPrice(contractInfo));
    }
}
