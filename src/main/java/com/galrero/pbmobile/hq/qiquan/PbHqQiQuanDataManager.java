/*
 * Keeps the option-chain state for one selected underlying. It restores the last chosen underlying
 * from preferences, builds the grouped underlying list from futures, index and stock sources, and
 * fills two row-aligned quote lists of calls and puts ordered by strike price. Construction runs
 * initState, which loads the saved selection and then calls initBiaoDiList and buildBiaoDiDataList
 * to match it against the groups or fall back to the first entry. loadListData needs a current
 * underlying; it fetches both code lists and calls ArrayList2SpecialLists, and the row that call
 * returns as nearest the underlying's price becomes pzPosition. requestHQPushData then subscribes
 * a window of those rows, and changeDataViaAscendOrder reverses the lists in place while mirroring
 * pzPosition.
 */
package com.galrero.pbmobile.hq.qiquan;

import android.text.TextUtils;

import com.galrero.commutils.fileutils.PbJSONArray;
import com.galrero.commutils.fileutils.PbJSONObject;
import com.galrero.commutils.fileutils.PbLog;
import com.galrero.commutils.fileutils.PbPreferenceEngine;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.hqunit.data.PbCodeInfo;
import com.galrero.hqunit.data.PbOptionBDGroupDetail;
import com.galrero.hqunit.data.PbStockRecord;
import com.galrero.pbkit.config.system.PbFuturesOptionConfigBean;
import com.galrero.pbkit.config.system.PbIndexOptionConfigBean;
import com.galrero.pbkit.config.system.PbStockOptionConfigBean;
import com.galrero.pbkit.hq.PbHQController;
import com.galrero.pbkit.hq.PbHQDataManager;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.PbLogintMarkets;
import com.galrero.uimanager.data.PbMyTitleSetting;
import com.galrero.uimanager.data.tools.PbDataTools;
import com.galrero.uimanager.data.tools.PbViewTools;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import net.minidev.json.JSONObject;
import net.minidev.json.JSONValue;

public class PbHqQiQuanDataManager
{
    public static final String LOG_TAG = "PbHqQiQuanDataManager";

    /**
     * Preference file and keys for the sort direction of each side; getQiQuanAscendOrder reads a
     * key that was never saved as true, i.e. ascending.
     */
    public static final String PREF_NAME_QIQUAN_AscendOrder = "pref_name_qiquan_ascendorder";
    public static final String PREF_KEY_QIQUAN_AscendOrder_T = "pref_key_qiquan_ascendorder_t";
    public static final String PREF_KEY_QIQUAN_AscendOrder_UP = "pref_key_qiquan_ascendorder_up";
    public static final String PREF_KEY_QIQUAN_AscendOrder_DOWN = "pref_key_qiquan_ascendorder_down";

    /**
     * Call (up) and put (down) quote rows. After ArrayList2SpecialLists, and whenever the minor
     * side had any codes, row i of the minor side is either the contract whose strike and
     * multiplier equal those of row i on the major side, or an empty placeholder record.
     */
    public ArrayList<PbStockRecord> upDataList;
    public ArrayList<PbStockRecord> downDataList;
    /**
     * Option codes for the current underlying; loadListData replaces these lists with
     * getOptionList results, using flag 0 for the call list and flag 1 for the put list.
     */
    public ArrayList<PbCodeInfo> upCodeList;
    public ArrayList<PbCodeInfo> downCodeList;
    //行权价
    public ArrayList<String> xqjDataList;
    /**
     * Quote record of the current underlying; its field-5 price is what strikes are compared
     * against, and every push subscription includes it.
     */
    public PbStockRecord currentBiaodiRecord = null;

    //把当前存储的标的信息对象返回，如果没存储的话，返回null
    private PbBiaoDiCodeInfo loadCurrentBiaoDiInfo()
    {
        // Reads the JSON that saveCurrentBiaoDiInfo wrote. Every field goes through getAsString,
        // so optionmarketId, which is stored as a number, still reaches StringToInt as text. An
        // empty stored string or any exception while parsing yields null, which initState treats
        // as no saved selection.
        String str = PbPreferenceEngine.getInstance().getString("pb_hq_qiquan", "pb_hq_qiquan_current_biaodi", "");
        PbBiaoDiCodeInfo info = new PbBiaoDiCodeInfo();
        try
        {
            if (TextUtils.isEmpty(str))
            {
                return null;
            }
            else
            {
                JSONObject obj1 = (JSONObject) JSONValue.parse(str);
                if (obj1 != null)
                {
                    info.date = PbSTD.StringToInt(obj1.getAsString("date"));
                    info.marketId = (short) PbSTD.StringToInt(obj1.getAsString("marketId"));
                    info.code = obj1.getAsString("code");
                    info.name = obj1.getAsString("name");
                    info.pbCode = obj1.getAsString("pbCode");
                    info.optionmarketId = PbSTD.StringToInt(obj1.getAsString("optionmarketId"));
                    info.showName = obj1.getAsString("showName");
                }
            }
        }
        catch (Exception e)
        {
            return null;
        }
        return info;
    }

    public PbBiaoDiCodeInfo currentBiaodiInfo = null;
    /**
     * Row in the major list whose strike is nearest the underlying price; -1 when that list was
     * empty. changeDataViaAscendOrder mirrors it whenever the list is reversed.
     */
    public int pzPosition = 0; //品种位置
    /**
     * Group counts from initBiaoDiList. Each is written only when its source returned entries.
     */
    public int stockBiaoDiCount = 0;
    public int indexBiaoDiCount = 0;
    public int futuresBiaoDiCount = 0;

    //当前选中的标的组项索引
    public int currentBiaoDiGroupIndex = 0;
    //当前选中的标的组中的子选项的索引
    public int currentBiaoDiCodeInfoIndex = 0;

    /**
     * Read from preferences while the instance is constructed, before the constructor body runs
     * initState. loadListData later overwrites both with its argument.
     */
    public boolean ascendOrderUp = getQiQuanAscendOrder(PREF_KEY_QIQUAN_AscendOrder_UP);
    public boolean ascendOrderDown = getQiQuanAscendOrder(PREF_KEY_QIQUAN_AscendOrder_DOWN);

    public static final int PAGE_SIZE = 15;//每次请求15个行情
    public ArrayList<PbMyTitleSetting> titleSetting;
    /**
     * Row window for requestHQPushData. setListStartAndEndIndex stores it unchecked, and the
     * request clamps it so it starts at 0 or later and spans at least PAGE_SIZE rows.
     */
    public int listStartIndex = 0;
    public int listEndIndex = 20;
    /**
     * Only element 0 is written in this class; it holds the HQSubscribe return code.
     */
    public int[] subscribeResult;

    public PbHqQiQuanDataManager()
    {
        initState();
    }

    /**
     * Allocates any list that is still null, then restores the saved underlying and rebuilds the
     * groups. Returns -1 when no current info is left after the build or when the underlying's
     * cached quote has no HQRecord, and 0 otherwise.
     */
    private int initState()
    {
        if (subscribeResult == null)
        {
            subscribeResult = new int[2];
        }
        if (upDataList == null)
        {
            upDataList = new ArrayList<PbStockRecord>();
        }
        if (downDataList == null)
        {
            downDataList = new ArrayList<PbStockRecord>();
        }
        if (upCodeList == null)
        {
            upCodeList = new ArrayList<PbCodeInfo>();
        }
        if (downCodeList == null)
        {
            downCodeList = new ArrayList<PbCodeInfo>();
        }
        if (xqjDataList == null)
        {
            xqjDataList = new ArrayList<>();
        }
        if (currentBiaodiRecord == null)
        {
            currentBiaodiRecord = new PbStockRecord();
        }
        if(mHotHeYueList == null){
            mHotHeYueList = new ArrayList<PbStockRecord>();
        }
        if (titleSetting == null)
        {
            titleSetting = PbStockOptionConfigBean.getInstance().getTitleSettingArray_DZ();
        }

        //获取本地存储的当前选中的标的对象
        currentBiaodiInfo = this.loadCurrentBiaoDiInfo();

        initBiaoDiList();

        if(currentBiaodiInfo == null){
            return -1;
        }

        //获取标的合约的行情对象
        PbHQDataManager.getInstance().getHQData(currentBiaodiRecord, currentBiaodiInfo.marketId, currentBiaodiInfo.pbCode, 0);

        if (null != currentBiaodiRecord && null != currentBiaodiRecord.HQRecord)
        {
            return 0;
        } else
        {
            return -1;
        }
    }

    /**
     * Raw groups from the quote layer, futures first, then index, then stock; initBiaoDiList
     * rebuilds this list.
     */
    public ArrayList<PbOptionBDGroupDetail> biaoDiOriginList;  //标的原始列表数据
    /**
     * Display groups built from biaoDiOriginList in the same order.
     */
    public ArrayList<PbBiaoDiData> biaoDiDataList; //标的列表数据

    //创建标的列表数据
    private void buildBiaoDiDataList()
    {
        // Converts each raw group into a PbBiaoDiData with one code entry per expiry and resolves
        // the selection in the same pass. It appends to biaoDiDataList without clearing it, so
        // initBiaoDiList clears that list first.
        if (null == biaoDiOriginList)
        {
            return;
        }
        // With no saved selection, the entry at the current group and code indices (0 and 0 on a
        // new instance) is copied into a fresh info object. Otherwise both indices start at -1 and
        // are set when a group matches on market and code and an expiry matches on date and
        // pbCode.
        boolean replaceSaveBiaodi = false;
        if (null == currentBiaodiInfo)
        {

            currentBiaodiInfo = new PbBiaoDiCodeInfo();
            replaceSaveBiaodi = true;
        } else
        {
            currentBiaoDiGroupIndex = -1;
            currentBiaoDiCodeInfoIndex = -1;
        }
        for (int i = 0; i < biaoDiOriginList.size(); i++)
        {
            PbOptionBDGroupDetail tmpOriginData = biaoDiOriginList.get(i);
            if (null == tmpOriginData)
            {
                continue;
            }
            //得到合约对应的元素的数量组
            int countInGroup = tmpOriginData.m_date_code_amount;
            PbBiaoDiData m_data = new PbBiaoDiData();
            m_data.code = tmpOriginData.m_item.code;
            m_data.optionBDName = tmpOriginData.m_item.optionBDName;
            m_data.targetSymbol = tmpOriginData.m_item.targetSymbol;
            m_data.marketId = tmpOriginData.m_item.marketId;
            m_data.optionmarketId = tmpOriginData.m_item.optionmarketId;
            if (replaceSaveBiaodi && i == currentBiaoDiGroupIndex)
            {
                currentBiaodiInfo.marketId = (short) m_data.marketId;
                currentBiaodiInfo.code = m_data.code;
                currentBiaodiInfo.name = m_data.optionBDName;
                currentBiaodiInfo.optionmarketId = m_data.optionmarketId;
            } else
            {
                if (m_data.marketId == currentBiaodiInfo.marketId && m_data.code.equals(currentBiaodiInfo.code))
                {
                    currentBiaoDiGroupIndex = i;
                }
            }

            for (int j = 0; j < countInGroup; j++)
            {
                PbBiaoDiCodeInfo m_baiodicode = new PbBiaoDiCodeInfo();
                m_baiodicode.marketId = (short) tmpOriginData.m_item.marketId;
                m_baiodicode.code = tmpOriginData.m_item.code;
                m_baiodicode.pbCode = tmpOriginData.m_optionDateItems.get(j).pbCode;
                m_baiodicode.date = tmpOriginData.m_optionDateItems.get(j).Date;
                m_baiodicode.name = tmpOriginData.m_item.optionBDName;
                m_baiodicode.optionmarketId = tmpOriginData.m_item.optionmarketId;
                
                // Futures-option groups show the name plus the whole date number. Other groups
                // keep only its last four digits, so an int 123456 under name N shows as N|3456.
                if (PbDataTools.isStockQHQiQuan(m_baiodicode.optionmarketId, 0)) {
                    m_baiodicode.showName = m_baiodicode.name + m_baiodicode.date;
                } else {
                    String tmp = PbSTD.IntToString(m_baiodicode.date);
                    if (!TextUtils.isEmpty(tmp) && tmp.length() > 4) {
                        tmp = tmp.substring(tmp.length() - 4);
                    }

                    m_baiodicode.showName = m_baiodicode.name + "|" + tmp;
                }

                m_data.addBiaoDiCodeInfo(m_baiodicode);

                // The default pick copies pbCode, date and showName from the expiry at the current
                // code index. Clearing the flag sends every later entry to the matching branch
                // instead.
                if (replaceSaveBiaodi && j == currentBiaoDiCodeInfoIndex && i == currentBiaoDiGroupIndex)
                {
                    currentBiaodiInfo.pbCode = tmpOriginData.m_optionDateItems.get(j).pbCode;
                    currentBiaodiInfo.date = tmpOriginData.m_optionDateItems.get(j).Date;
                    currentBiaodiInfo.showName = m_baiodicode.showName;
                    replaceSaveBiaodi = false;
                } else
                {
                    if (tmpOriginData.m_optionDateItems.get(j).Date == currentBiaodiInfo.date && tmpOriginData.m_optionDateItems.get(j).pbCode.equals(currentBiaodiInfo.pbCode))
                    {
                        currentBiaoDiCodeInfoIndex = j;
                    }
                }
            }
            biaoDiDataList.add(m_data);
        }

        // If the saved selection matched no group or no expiry, the first expiry of the first
        // group is taken. With an empty list the info object keeps what was filled above. A
        // default pick is not persisted here; setCurrentBiaodiInfo does that.
        if (currentBiaoDiGroupIndex < 0 || currentBiaoDiCodeInfoIndex < 0)
        {
            currentBiaoDiGroupIndex = 0;
            currentBiaoDiCodeInfoIndex = 0;

            if (biaoDiDataList != null && biaoDiDataList.size() > 0)
            {
                currentBiaodiInfo = biaoDiDataList.get(currentBiaoDiGroupIndex).getBiaoDiCodeInfo(currentBiaoDiCodeInfoIndex);
            }
        }
    }

    //永久保存当前选中的标的对象
    private void saveCurrentBiaoDiInfo(PbBiaoDiCodeInfo info)
    {
        // A null info leaves the stored value untouched. date and marketId are stored as strings
        // and optionmarketId as a number. biaodiType is not stored, so loadListData sets it again.
        if (info == null)
        {
            return;
        }
        JSONObject obj = new JSONObject();

        obj.put("date", PbSTD.IntToString(info.date));
        obj.put("marketId", PbSTD.IntToString(info.marketId));
        obj.put("code", info.code);
        obj.put("name", info.name);
        obj.put("pbCode", info.pbCode);
        obj.put("optionmarketId", info.optionmarketId);
        obj.put("showName", info.showName);

        String jsonStr = obj.toString();

        PbPreferenceEngine.getInstance().saveString("pb_hq_qiquan", "pb_hq_qiquan_current_biaodi", jsonStr);
    }

    /**
     * Hot contracts for the current underlying. initState allocates it and requestHQPushData type
     * 3 reads it; initHotOptionList only sends the query and does not fill it.
     */
    public ArrayList<PbStockRecord> mHotHeYueList;

    /*
    根据认购、认沽代码列表取得行情，整理成上下两个对齐的列表：
    数量多的一边为主表，按行权价排序；再以主表的行权价和乘数为准，在从表里查找对应的记录，
    找到就放在从列表中同位处，否则放一条空记录。
    返回主表中行权价最接近标的价格的位置
    */
    private int ArrayList2SpecialLists()
    {
        // Stays -1 when the major list is empty, and pzPosition then takes that value.
        int retPosition = -1;
        upDataList.clear();
        downDataList.clear();
        xqjDataList.clear();

        // Strike labels use the GZ formatting when loadListData classified the underlying as type
        // 2, or when the type is still -1 and the option market tests as GZ.
        boolean isGz = false;
        if (currentBiaodiInfo != null && (currentBiaodiInfo.biaodiType == 2 || (currentBiaodiInfo.biaodiType == -1 && PbDataTools.isStockGZQiQuan(currentBiaodiInfo.optionmarketId, 0)))) {
            isGz = true;
        }

        int up_count = upCodeList.size();
        int down_count = downCodeList.size();

        float price_minoffset = -1;

        //判断是认购多还是认沽多，少的按多的来取
        if (up_count >= down_count)
        {
            //先获取认购合约行情
            for(int i=0;i<upCodeList.size();i++)
            {
                PbCodeInfo info = upCodeList.get(i);
                PbStockRecord upRecord = new PbStockRecord();
                PbHQDataManager.getInstance().getHQData(upRecord,info.MarketID,info.ContractID,0);
                upDataList.add(upRecord);
            }
            //排序
            Collections.sort(upDataList, new PriceComparator(ascendOrderUp));
            //找出行权价最接近标的价格的位置
            float biaodiprice = PbViewTools.getPriceByFieldNo(5, currentBiaodiRecord);
            StringBuilder strbuilder = new StringBuilder();
            for (int i = 0; i < upDataList.size(); i++)
            {
                PbStockRecord upRecord = upDataList.get(i);
                float tmp = Math.abs(upRecord.OptionRecord.StrikePrice - biaodiprice);
                if (price_minoffset < 0)
                {
                    price_minoffset = tmp;
                    retPosition = i;
                }
                else
                {
                    if (tmp < price_minoffset)
                    {
                        price_minoffset = tmp;
                        retPosition = i;
                    }
                }
                // The builder is reset for each row. The label is the field-307 strike text,
                // formatted against the underlying record, followed by the distinguishStockName
                // result for field 22.
                strbuilder.delete(0,strbuilder.length());
                String XQR = PbViewTools.getStringByFieldID(upRecord, 22);
                strbuilder.append(PbViewTools.getStringByFieldID(upRecord, 307, currentBiaodiRecord, isGz));
                strbuilder.append(PbDataTools.distinguishStockName(XQR));

                xqjDataList.add(strbuilder.toString());
            }


            //保证下路期权与上路期权对其，再进行轧差
            ArrayList<PbStockRecord> downTempList = new ArrayList<PbStockRecord>();
            for(int i=0;i<downCodeList.size();i++){
                PbCodeInfo info = downCodeList.get(i);
                PbStockRecord downT = new PbStockRecord();
                PbHQDataManager.getInstance().getHQData(downT,info.MarketID,info.ContractID,0);
                downTempList.add(downT);
            }

            for(int i=0;i<upDataList.size();i++)
            {
                for (int j = 0; j < downTempList.size(); j++)
                {
                    PbStockRecord d = downTempList.get(j);
                    //行权价一样且乘数一样才能轧差
                    if (d.OptionRecord.StrikePrice == upDataList.get(i).OptionRecord.StrikePrice && d.Multiplier == upDataList.get(i).Multiplier)
                    {
                        downDataList.add(d);
                        break;
                    }
                    else
                    {//空数据
                        if(j == downTempList.size()-1)
                        {
                            PbStockRecord t = new PbStockRecord();
                            downDataList.add(t);
                        }
                    }
                }
            }
            downTempList.clear();
        }
        else
        {
            //先获取认沽合约行情
            for(int i=0;i<downCodeList.size();i++)
            {
                PbCodeInfo info = downCodeList.get(i);
                PbStockRecord downRecord = new PbStockRecord();
                PbHQDataManager.getInstance().getHQData(downRecord,info.MarketID,info.ContractID,0);
                downDataList.add(downRecord);
            }

            //排序
            Collections.sort(downDataList, new PriceComparator(ascendOrderDown));
            float biaodiprice = PbViewTools.getPriceByFieldNo(5, currentBiaodiRecord);
            for (int i = 0; i < downDataList.size(); i++)
            {
                PbStockRecord downRecord = downDataList.get(i);

                float tmp = Math.abs(downRecord.OptionRecord.StrikePrice - biaodiprice);
                if (price_minoffset < 0)
                {
                    price_minoffset = tmp;
                    retPosition = i;
                }
                else
                {
                    if (tmp < price_minoffset)
                    {
                        price_minoffset = tmp;
                        retPosition = i;
                    }
                }

                String XQR = PbDataTools.distinguishStockName(PbViewTools.getStringByFieldID(downRecord, 22));
                String XQJ = PbViewTools.getStringByFieldID(downRecord, 307,currentBiaodiRecord, isGz);
                xqjDataList.add(XQJ+XQR);
            }

            //保证下路期权与上路期权对其，再进行轧差
            ArrayList<PbStockRecord> upTempList = new ArrayList<PbStockRecord>();
            for(int i=0;i<upCodeList.size();i++){
                PbCodeInfo info = upCodeList.get(i);
                PbStockRecord downT = new PbStockRecord();
                PbHQDataManager.getInstance().getHQData(downT,info.MarketID,info.ContractID,0);
                upTempList.add(downT);
            }

            for(int i=0;i<downDataList.size();i++)
            {
                for (int j = 0; j < upTempList.size(); j++)
                {
                    PbStockRecord d = upTempList.get(j);
                    //行权价一样且乘数一样才能轧差
                    if (d.OptionRecord.StrikePrice == downDataList.get(i).OptionRecord.StrikePrice && d.Multiplier == downDataList.get(i).Multiplier)
                    {
                        upDataList.add(d);
                        break;
                    }
                    else
                    {//空数据
                        if(j == upTempList.size()-1)
                        {
                            PbStockRecord t = new PbStockRecord();
                            upDataList.add(t);
                        }
                    }
                }
            }
            upTempList.clear();
        }
        return retPosition;
    }

    /**
     * Orders quote records by OptionRecord.StrikePrice through Float.compareTo, so NaN sorts after
     * every number and -0.0 before 0.0. ascending=false swaps the operands instead of negating the
     * result.
     */
    public static class PriceComparator implements Comparator
    {
        public boolean ascending = true;

        public PriceComparator(boolean order)
        {
            ascending = order;
        }

        @Override
        public int compare(Object lhs, Object rhs)
        {
            PbStockRecord o1 = (PbStockRecord) lhs;
            PbStockRecord o2 = (PbStockRecord) rhs;

            //按行权价排序
            float flag = 0;
            if (ascending)
            {
                Float result1 = o1.OptionRecord.StrikePrice;
                Float result2 = o2.OptionRecord.StrikePrice;
                flag = result1.compareTo(result2);
            }
            else
            {
                Float result2 = o1.OptionRecord.StrikePrice;
                Float result1 = o2.OptionRecord.StrikePrice;
                flag = result1.compareTo(result2);
            }
            // The int from compareTo is held in a float here and folded back to -1, 0 or 1.
            if (flag > 0)
            {
                return 1;
            }
            else if(flag<0)
            {
                return -1;
            }
            else
            {
                return 0;
            }
        }

    }

    /**
     * Matches on both ContractID and MarketID; returns false when either argument is null.
     */
    public static boolean isCurrentContract(PbStockRecord stockRecord, PbCodeInfo codeInfo)
    {
        if (codeInfo != null && stockRecord != null
                && stockRecord.ContractID.equals(codeInfo.ContractID)
                && (stockRecord.MarketID == codeInfo.MarketID))
        {
            return true;
        }

        return false;
    }

    /**
     * True when any non-null entry matches; a null or empty list gives false.
     */
    public static boolean isCurrentContract(PbStockRecord stockRecord, ArrayList<PbCodeInfo> codelist)
    {
        if (codelist != null && codelist.size() > 0)
        {
            for (PbCodeInfo codeInfo : codelist)
            {
                if (codeInfo != null)
                {
                    if (isCurrentContract(stockRecord, codeInfo))
                    {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    public ArrayList<PbBiaoDiData> getBiaoDiDataList()
    {
        return biaoDiDataList;
    }

    public ArrayList<PbOptionBDGroupDetail> getBiaoDiOriginListData()
    {
        return biaoDiOriginList;
    }

    public int getCurrentBiaoDiCodeInfoIndex()
    {
        return currentBiaoDiCodeInfoIndex;
    }

    public int getCurrentBiaoDiGroupIndex()
    {
        return currentBiaoDiGroupIndex;
    }

    public PbStockRecord getCurrentBiaodiData()
    {
        return currentBiaodiRecord;
    }

    public PbBiaoDiCodeInfo getCurrentBiaodiInfo()
    {
        return currentBiaodiInfo;
    }

    public ArrayList<PbStockRecord> getCurrentHotOptionList()
    {
        return mHotHeYueList;
    }

    public int getPZPosition()
    {
        return pzPosition;
    }

    /**
     * A key that was never saved reads as true, i.e. ascending.
     */
    public boolean getQiQuanAscendOrder(String key)
    {
        return PbPreferenceEngine.getInstance().getBoolean(PREF_NAME_QIQUAN_AscendOrder, key, true);
    }

    /**
     * Returns a fresh quote record for the first code of the flag-0 option list of the current
     * underlying. Returns null when there is no current info or that list is empty.
     */
    public PbStockRecord getQiQuanDaoQRData()
    {
        if (currentBiaodiInfo == null)
        {
            return null;
        }
        int date = 0;
        // The date filter is the selected expiry for stock and GZ options. It is 0 for futures
        // options and for any other market.
        if (PbDataTools.isStockQiQuan(currentBiaodiInfo.optionmarketId) || PbDataTools.isStockGZQiQuan(currentBiaodiInfo.optionmarketId, 0))
        {
            date = currentBiaodiInfo.date;
        }
        else if (PbDataTools.isStockQHQiQuan(currentBiaodiInfo.optionmarketId, 0))
        {
            date = 0;
        }
        PbStockRecord daoqr = null;
        ArrayList<PbCodeInfo> codeList = PbHQDataManager.getInstance().getOptionList(currentBiaodiInfo.pbCode, currentBiaodiInfo.marketId, date, (byte) 0);
        if (codeList != null && codeList.size() > 0)
        {
            PbCodeInfo codeInfo = codeList.get(0);
            daoqr = new PbStockRecord();
            PbHQDataManager.getInstance().getHQData(daoqr, codeInfo.MarketID, codeInfo.ContractID, codeInfo.GroupFlag);
        }
        return daoqr;
    }

    public ArrayList<PbStockRecord> getQiQuanDownData()
    {
        return downDataList;
    }

    public ArrayList<PbStockRecord> getQiQuanUpData()
    {
        return upDataList;
    }

    public ArrayList<PbMyTitleSetting> getTitleSetting()
    {
        return titleSetting;
    }

    public ArrayList<String> getXQJDataList()
    {
        return xqjDataList;
    }

    public void initBiaoDiList()
    {
        // For each supported login type, HQ type "6" loads the stock groups and "8" loads the
        // index and futures groups. Each source is fetched only when its config lists markets, and
        // a repeated type fetches again, so the last result is kept.
        ArrayList<PbLogintMarkets> arrayList = PbGlobalData.getInstance().getSupportLoginType();

        ArrayList<PbOptionBDGroupDetail> stockBiaoDiList = null;
        ArrayList<PbOptionBDGroupDetail> indexBiaoDiList = null;
        ArrayList<PbOptionBDGroupDetail> futuresBiaoDiList = null;

        for (int i = 0; i < arrayList.size(); i++)
        {
            PbLogintMarkets info = arrayList.get(i);
            if (info.getSupportHQType().equalsIgnoreCase("6"))
            {
                stockBiaoDiList = PbHQDataManager.getInstance().getBiaoDiList(1);
            }
            else if(info.getSupportHQType().equalsIgnoreCase("8")){

                ArrayList<String> indexMarketList = PbIndexOptionConfigBean.getInstance().getMarketList();
                if(indexMarketList != null && indexMarketList.size() > 0){
                    indexBiaoDiList = PbHQDataManager.getInstance().getBiaoDiList(4);
                }

                ArrayList<String> futuresMarketList = PbFuturesOptionConfigBean.getInstance().getMarketList();
                if(futuresMarketList != null && futuresMarketList.size() > 0){
                    futuresBiaoDiList = PbHQDataManager.getInstance().getBiaoDiList(2);
                }
            }
        }

        // Both lists are cleared rather than replaced, so list references already returned by the
        // getters see the rebuild.
        if (biaoDiOriginList == null)
        {
            biaoDiOriginList = new ArrayList<PbOptionBDGroupDetail>();
        }
        biaoDiOriginList.clear();
        if (biaoDiDataList == null)
        {
            biaoDiDataList = new ArrayList<PbBiaoDiData>();
        }
        biaoDiDataList.clear();

        // This order sets the group indices: futures groups come first, then index, then stock.
        // buildBiaoDiDataList locates the selection by market and code, not by a stored index.
        if(futuresBiaoDiList != null && futuresBiaoDiList.size() > 0){
            futuresBiaoDiCount = futuresBiaoDiList.size();
            biaoDiOriginList.addAll(futuresBiaoDiList);
        }

        if(indexBiaoDiList != null && indexBiaoDiList.size() > 0){
            indexBiaoDiCount = indexBiaoDiList.size();
            biaoDiOriginList.addAll(indexBiaoDiList);
        }

        if (stockBiaoDiList != null && stockBiaoDiList.size() > 0)
        {
            stockBiaoDiCount = stockBiaoDiList.size();
            biaoDiOriginList.addAll(stockBiaoDiList);
        }

        buildBiaoDiDataList();
    }


    public void initHotOptionList(){
        // Sends the query using the current option market and underlying code; does nothing when
        // there is no current underlying.
        if(currentBiaodiInfo != null){
            PbHQController.getInstance().HQQueryReChaoData(801200,801200,currentBiaodiInfo.optionmarketId,currentBiaodiInfo.code,20);
        }

    }

    /**
     * Same test as the static isCurrentContract, applied to currentBiaodiRecord.
     */
    public boolean isCurrentBiaodiContract(ArrayList<PbCodeInfo> codelist)
    {
        if (codelist != null && codelist.size() > 0)
        {
            for (PbCodeInfo codeInfo : codelist)
            {
                if (codeInfo != null)
                {
                    if (isCurrentContract(currentBiaodiRecord, codeInfo))
                    {
                        return true;
                    }
                }
            }
        }

        return false;
    }

    public boolean isTitleSettingChanged()
    {
        // Compares the stored columns with a fresh read of the config. A null stored list or a
        // size difference counts as changed; otherwise the first pair that isEQuqla rejects does.
        // titleSetting is not updated here; reloadTitleSettings does that.
        ArrayList<PbMyTitleSetting> titleSettingNew = PbStockOptionConfigBean.getInstance().getTitleSettingArray_DZ();
        //先比较大小
        if (titleSetting == null || titleSetting.size() != titleSettingNew.size())
        {
            return true;
        }
        //再比较单个
        for (int i = 0; i < titleSettingNew.size(); i++)
        {
            if (!titleSettingNew.get(i).isEQuqla(titleSetting.get(i)))
            {
                return true;
            }
        }
        return false;
    }

    //加载当前标的的认购、认沽列表数据
    public void loadListData(boolean isAscending)
    {
        if (currentBiaodiInfo == null || currentBiaodiRecord == null)
        { //初始化获取标的失败的话 不进行行权价获取
            return;
        }

        //加载认购
        upCodeList.clear();
        // datCompare filters by the selected expiry for stock and GZ options and is 0 for futures
        // options. biaodiType is set to 0, 2 or 1 for ArrayList2SpecialLists. An option market
        // matching none of these keeps datCompare at 0 and leaves biaodiType as it was.
        int datCompare = 0;
        if (PbDataTools.isStockQiQuan(currentBiaodiInfo.optionmarketId))
        {
            datCompare = currentBiaodiInfo.date;
            currentBiaodiInfo.biaodiType = 0;
        } else if (PbDataTools.isStockGZQiQuan(currentBiaodiInfo.optionmarketId, 0))
        {
            datCompare = currentBiaodiInfo.date;
            currentBiaodiInfo.biaodiType = 2;
        } else if (PbDataTools.isStockQHQiQuan(currentBiaodiInfo.optionmarketId, 0))
        {
            datCompare = 0;
            currentBiaodiInfo.biaodiType = 1;
        }
        // The list is replaced by the returned one, so the clear above only touches the previous
        // list object.
        upCodeList = PbHQDataManager.getInstance().getOptionList(currentBiaodiInfo.pbCode, currentBiaodiInfo.marketId, datCompare, (byte) 0);
        //加载认沽
        downCodeList.clear();
        downCodeList = PbHQDataManager.getInstance().getOptionList(currentBiaodiInfo.pbCode, currentBiaodiInfo.marketId, datCompare, (byte) 1);

        // Both sides take the same direction before sorting. The preference values are not written
        // here; setQiQuanAscendOrder does that.
        ascendOrderDown = isAscending;
        ascendOrderUp = isAscending;
        pzPosition = ArrayList2SpecialLists();
    }

    /**
     * Re-reads each row of the chosen side (1 for puts, any other value for calls) from the quote
     * cache and recomputes the row nearest the underlying price, skipping rows without an
     * OptionRecord. Returns false at once if a row has no cached HQRecord. Returns true only when
     * the nearest row differs from pzPosition, which is then updated.
     */
    public boolean refreshListData(int listType)
    {
        if (currentBiaodiRecord == null || currentBiaodiRecord.HQRecord == null)
        {
            return false;
        }

        ArrayList<PbStockRecord> updataList = upDataList;
        if (listType == 1)
        {
            updataList = downDataList;
        }

        PbStockRecord stockRecord = null;
        float offset = -1;
        int position = -1;
        for (int i = 0; i < updataList.size(); i++)
        {
            stockRecord = updataList.get(i);
            PbStockRecord cacheRecord = new PbStockRecord();
            PbHQDataManager.getInstance().getHQData(cacheRecord, stockRecord.MarketID, stockRecord.ContractID, stockRecord.GroupFlag);
            if (cacheRecord.HQRecord == null)
            {
                return false;
            }
            if (cacheRecord.OptionRecord != null)
            {
                float tmp = Math.abs(cacheRecord.OptionRecord.StrikePrice - PbViewTools.getPriceByFieldNo(5, currentBiaodiRecord));
                if (offset < 0)
                {
                    offset = tmp;
                    position = i;
                }
                else
                {
                    if (tmp < offset)
                    {
                        offset = tmp;
                        position = i;
                    }
                }
            }
        } //end for

        if (pzPosition != position)
        {
            pzPosition = position;
            return true;
        }
        return false;
    }

    public void reloadTitleSettings()
    {
        titleSetting = PbStockOptionConfigBean.getInstance().getTitleSettingArray_DZ();
    }

    //请求推送数据
    public void requestHQPushData(int listType)
    {
        ArrayList<PbCodeInfo> pushCodeList = new ArrayList<PbCodeInfo>();

        // Clamp example: start -3 and end 4 become 0 and 15; start 30 and end 50 stay as given
        // because the span already covers PAGE_SIZE.
        if (listStartIndex < 0)
        {
            listStartIndex = 0;
        }
        if (listEndIndex < listStartIndex + PAGE_SIZE)
        {
            listEndIndex = listStartIndex + PAGE_SIZE;
        }
        PbLog.d("QiQuan", "requestHQPushData start=" + listStartIndex + ";end=" + listEndIndex);
        // Type 0 pushes calls, 1 pushes puts and 2 pushes both. Each loop stops at the list end or
        // at listEndIndex, whichever comes first.
        if (listType == 0)
        {
            if (upDataList != null)
            {
                for (int i = listStartIndex; i < upDataList.size() && i < listEndIndex; i++)
                {
                    PbStockRecord pbStockRecord = upDataList.get(i);
                    if (pbStockRecord != null)
                    {
                        pushCodeList.add(new PbCodeInfo(pbStockRecord.MarketID, pbStockRecord.ContractID));
                    }
                }
            }

        }
        else if (listType == 1)
        {
            if (downDataList != null)
            {
                for (int i = listStartIndex; i < downDataList.size() && i < listEndIndex; i++)
                {
                    PbStockRecord pbStockRecord = downDataList.get(i);
                    if (pbStockRecord != null)
                    {
                        pushCodeList.add(new PbCodeInfo(pbStockRecord.MarketID, pbStockRecord.ContractID));
                    }
                }
            }

        }
        else if (listType == 2)
        {
            if (upDataList != null)
            {
                for (int i = listStartIndex; i < upDataList.size() && i < listEndIndex; i++)
                {
                    PbStockRecord pbStockRecord = upDataList.get(i);
                    if (pbStockRecord != null)
                    {
                        pushCodeList.add(new PbCodeInfo(pbStockRecord.MarketID, pbStockRecord.ContractID));
                    }
                }
            }
            if (downDataList != null)
            {
                for (int i = listStartIndex; i < downDataList.size() && i < listEndIndex; i++)
                {
                    PbStockRecord pbStockRecord = downDataList.get(i);
                    if (pbStockRecord != null)
                    {
                        pushCodeList.add(new PbCodeInfo(pbStockRecord.MarketID, pbStockRecord.ContractID));
                    }
                }
            }
        }
        else if (listType == 3)
        {
            // Type 3 ignores the window. It pushes every hot contract that has an HQRecord, plus
            // the codes getStockListByOptionList returns for them.
            for(int i=0;i< mHotHeYueList.size();i++)
            {
                if(mHotHeYueList.get(i).HQRecord!=null){
                    pushCodeList.add(new PbCodeInfo(mHotHeYueList.get(i).HQRecord.MarketID,mHotHeYueList.get(i).HQRecord.ContractID,
                            mHotHeYueList.get(i).GroupFlag,mHotHeYueList.get(i).ContractName));
                }
            }
            ArrayList<PbCodeInfo> stockList = PbHQDataManager.getInstance().getStockListByOptionList(pushCodeList);
            pushCodeList.addAll(stockList);
        }

        //标的陪推
        if (currentBiaodiRecord != null)
        {
            // Added for every list type, even when no row fell inside the window.
            pushCodeList.add(new PbCodeInfo(currentBiaodiRecord.MarketID, currentBiaodiRecord.ContractID));
        }

        // Each code becomes a small JSON object holding its market id and contract id. The array
        // and the field list are then wrapped into one parameter string.
        PbJSONArray nQCodes = new PbJSONArray();
        for (int i = 0; i < pushCodeList.size(); i++)
        {
            PbCodeInfo code = pushCodeList.get(i);
            PbJSONObject header = new PbJSONObject();
            header.put("2", PbSTD.IntToString(code.MarketID), false);
            header.put("3", code.ContractID, false);
            nQCodes.add(header.getString());
        }
        PbJSONObject jsonObject = new PbJSONObject();
        jsonObject.put("1", nQCodes.getString(), true);//订阅数组
        if (listType == 3) {
            jsonObject.put("5", buildHotSubscribeFields(), true);//附加字段
        }else {
            jsonObject.put("5", buildSubscribeFields(), true);//附加字段
        }
        String param = jsonObject.toJSONString();
        // Only a negative result is logged; the request is not retried.
        subscribeResult[0] = PbHQController.getInstance().HQSubscribe(801200, 801200, 0, param);
        PbLog.d("QiQuanPush", " query push. sender:801200 \n param:" + param);
        if (subscribeResult[0] < 0)
        {
            PbLog.e(LOG_TAG, "HQSubscribe Errorcode=" + subscribeResult[0]);
        }
    }

    /**
     * Fixed field list for the hot-contract view, followed by the same four underlying fields that
     * buildSubscribeFields appends.
     */
    private String buildHotSubscribeFields() {
        ArrayList<String> filedArray = new ArrayList<String>();
        filedArray.add(String.valueOf(5));
        filedArray.add(String.valueOf(17));
        filedArray.add(String.valueOf(23));
        filedArray.add(String.valueOf(72));
        filedArray.add(String.valueOf(73));
        filedArray.add(String.valueOf(6));

        filedArray.add(String.valueOf(305));
        filedArray.add(String.valueOf(306));
        filedArray.add(String.valueOf(320));
        filedArray.add(String.valueOf(319));
        filedArray.add(String.valueOf(300));
        filedArray.add(String.valueOf(301));
        filedArray.add(String.valueOf(304));
        filedArray.add(String.valueOf(314));

        filedArray.add(String.valueOf(315));
        filedArray.add(String.valueOf(317));
        filedArray.add(String.valueOf(316));
        filedArray.add(String.valueOf(318));

        //标的追加字段
        filedArray.add(PbSTD.IntToString(3));
        filedArray.add(PbSTD.IntToString(4));
        filedArray.add(PbSTD.IntToString(6));
        filedArray.add(PbSTD.IntToString(305));

        return PbViewTools.getHQSubscribeFieldNoArray(filedArray);
    }

    private String buildSubscribeFields()
    {
        // Falls back to the config columns when titleSetting is null. Every column id in the
        // settings is requested, plus four underlying fields.
        if (titleSetting == null)
        {
            titleSetting = PbStockOptionConfigBean.getInstance().getTitleSettingArray_DZ();
        }
        ArrayList<String> filedArray = new ArrayList<String>();
        for (PbMyTitleSetting setting : titleSetting)
        {
            filedArray.add(setting.id);
        }
        //标的追加字段
        filedArray.add(PbSTD.IntToString(3));
        filedArray.add(PbSTD.IntToString(4));
        filedArray.add(PbSTD.IntToString(6));
        filedArray.add(PbSTD.IntToString(305));
        return PbViewTools.getHQSubscribeFieldNoArray(filedArray);
    }

    //设置标的行情记录
    public void setBiaoDiStockRecord(PbStockRecord stockRecord)
    {
        // A non-null record goes to copyData on the existing object, so the reference returned by
        // getCurrentBiaodiData stays the same. Null clears the record, after which loadListData
        // returns early and refreshListData returns false.
        if (stockRecord != null)
        {
            if (currentBiaodiRecord == null)
            {
                currentBiaodiRecord = new PbStockRecord();
            }
            currentBiaodiRecord.copyData(stockRecord);
        } else
        {
            currentBiaodiRecord = null;
        }
    }

    public void setCurrentBiaoDiCodeInfoIndex(int currentBiaoDiCodeInfoIndex)
    {
        this.currentBiaoDiCodeInfoIndex = currentBiaoDiCodeInfoIndex;
    }

    public void setCurrentBiaoDiGroupIndex(int currentBiaoDiGroupIndex)
    {
        this.currentBiaoDiGroupIndex = currentBiaoDiGroupIndex;
    }

    public void setCurrentBiaodiInfo(PbBiaoDiCodeInfo info)
    {
        // Persists the info for the next construction and updates the trade login type; info must
        // be non-null because setGotoLoginType reads its optionmarketId. The chain is not reloaded
        // here; loadListData does that.
        this.currentBiaodiInfo = info;
        //永久保存标的对象
        this.saveCurrentBiaoDiInfo(info);

        this.setGotoLoginType();
    }

    //根据标的的行情类型调整行情跳转时要显示的交易登录页面
    public void setGotoLoginType()
    {
        // Stock options select type "6", while futures and GZ options select "8". A market
        // matching none of these leaves the previous type in place. Needs a non-null
        // currentBiaodiInfo.
        if (PbDataTools.isStockQiQuan(currentBiaodiInfo.optionmarketId))
        {
            //标的为个股
            PbJYDataManager.getInstance().setGotoLoginType("6");
        }
        else if (PbDataTools.isStockQHQiQuan(currentBiaodiInfo.optionmarketId, 0))
        {
            //标的为期货
            PbJYDataManager.getInstance().setGotoLoginType("8");
        }
        else if (PbDataTools.isStockGZQiQuan(currentBiaodiInfo.optionmarketId, 0))
        {
            PbJYDataManager.getInstance().setGotoLoginType("8");
        }
    }

    public void setListStartAndEndIndex(int start, int end)
    {
        // Stored as given; requestHQPushData does the clamping.
        listStartIndex = start;
        listEndIndex = end;
    }

    public void setQiQuanAscendOrder(String key, boolean ascending)
    {
        // Writes only the preference. The in-memory flags change through loadListData or
        // changeDataViaAscendOrder.
        PbPreferenceEngine.getInstance().saveBoolean(PREF_NAME_QIQUAN_AscendOrder, key, ascending);
        return;
    }

    public void changeDataViaAscendOrder(boolean ascending, int forListType)
    {
        // Flips the order in place without sorting again. When the requested direction differs
        // from the side's flag, that list is reversed and pzPosition mirrored; for example, 10
        // rows with pzPosition 3 give 6. Types 0 and 1 leave xqjDataList as it is.
        if(forListType == 0)
        {
            if (ascendOrderUp != ascending)
            {
                ascendOrderUp = ascending;
                if(upDataList != null)
                {
                    Collections.reverse(upDataList);
                    pzPosition = upDataList.size()-1-pzPosition;
                }
            }
        }
        else if(forListType == 1)
        {
            if (ascendOrderDown != ascending)
            {
                ascendOrderDown = ascending;
                if (downDataList != null)
                {
                    Collections.reverse(downDataList);
                    pzPosition = downDataList.size()-1-pzPosition;
                }
            }
        }
        else if(forListType == 2) {
            // Both sides share row alignment, so pzPosition is mirrored only once even when both
            // lists are reversed. The strike labels are reversed along with the lists.
            boolean needReverseXqj = false;
            if (ascendOrderUp != ascending) {
                ascendOrderUp = ascending;
                if (upDataList != null) {
                    Collections.reverse(upDataList);
                    pzPosition = upDataList.size() - 1 - pzPosition;
                    needReverseXqj = true;
                }
            }
            if(ascendOrderDown != ascending){
                ascendOrderDown = ascending;
                if(downDataList != null){
                    Collections.reverse(downDataList);
                    if(!needReverseXqj){
                        pzPosition = downDataList.size()-1-pzPosition;
                    }
                    needReverseXqj = true;
                }
            }

            if (needReverseXqj) {
                if (xqjDataList != null) {
                    Collections.reverse(xqjDataList);
                }
            }
        }
    }


}
