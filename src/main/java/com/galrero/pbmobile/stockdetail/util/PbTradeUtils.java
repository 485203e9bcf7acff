/*
 * Builds position rows (PbFutureOption) for futures and options from the current trade account's
 * hold records and from PbHQDataManager quotes. It also answers small questions about trade login,
 * mapping between HQ and trade market/code, and held or available lot counts. Position lists come
 * from getFutureOptionsFromCCJson (every speculation holding plus a summary row) or
 * getChiCangOfStock (the holdings of one contract). Both map trade codes to HQ codes, load a quote
 * and compute floating gain with PbTradeDetailUtils. Both also store the raw average and cost
 * prices, which updateContractChicangPush later reuses to recompute gains when a new quote is
 * pushed. The only mutable state owned here is the counter behind getGeneratorNO.
 */
package com.galrero.pbmobile.stockdetail.util;

import android.text.TextUtils;

import com.galrero.commutils.fileutils.PbLog;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.hqunit.data.PbCodeInfo;
import com.galrero.hqunit.data.PbNameTableItem;
import com.galrero.hqunit.data.PbStockRecord;
import com.galrero.pbkit.hq.PbHQDataManager;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.trade.tradedetailpages.utils.PbTradeDetailUtils;
import com.galrero.uimanager.data.PbFutureOption;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.PbTradeData;
import com.galrero.uimanager.data.PbTradeDataItem;
import com.galrero.uimanager.data.cloudtrade.model.PbConditionTradeModel;
import com.galrero.uimanager.data.tools.PbDataTools;
import com.galrero.uimanager.data.tools.PbHQDefine;
import com.galrero.uimanager.data.tools.PbViewTools;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.atomic.AtomicInteger;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

/**
 * All members are static and nothing is cached, so each call reads PbJYDataManager and
 * PbHQDataManager again. Answers can therefore change as the current account, its login flag or
 * the quotes change.
 */
public class PbTradeUtils {

    /**
     * Picks the position icon. qq selects the quanli/yiwu set and otherwise the duo/kong _qh set;
     * mmbz picks the first icon of each pair. In markets that support PingJin, field 742 of
     * oneRecord picks the zuo variant (1) or the jin variant (2). Example: qq false, mmbz true,
     * 742 = "2" gives pb_duojin_qh. oneRecord is read only on the PingJin path.
     */
    public static int getPositionIconResId(boolean qq,boolean mmbz,String tradeMarket,JSONObject oneRecord)
    {
        // Markets without PingJin ignore the record and can only yield the four plain icons.
        if (!PbTradeData.IsTradeMarketSupportPingJin(tradeMarket))
        {
            if (!qq)
            {
                if (mmbz)
                {
                    return R.drawable.pb_duocang_qh;
                }
                return R.drawable.pb_kongcang_qh;
            }

            return mmbz?R.drawable.pb_position_quanli:R.drawable.pb_position_yiwu;
        }
        String strJYPingJin = oneRecord.getAsString("742");
        // The default of 1 means a record without field 742 in a PingJin market gets the zuo
        // variant. getPingJinType returns 0 in that same case.
        int iPingJinFlag = 1;
        if(strJYPingJin != null){
            iPingJinFlag = PbSTD.StringToInt(strJYPingJin);
        }

        // Any parsed value other than 1 or 2 leaves both flags false, which selects the plain icon
        // of the chosen set.
        boolean isZuo = false, isJin = false;

        if(iPingJinFlag == 1) {
            isZuo = true;
        } else if(iPingJinFlag == 2) {
            isJin = true;
        }
        if (!qq){
            if(mmbz){
                if (isZuo)
                    return R.drawable.pb_duozuo_qh;
                else if (isJin)
                    return R.drawable.pb_duojin_qh;
                else
                    return R.drawable.pb_duocang_qh;
            }else{
                if (isZuo)
                    return R.drawable.pb_kongzuo_qh;
                else if (isJin)
                    return R.drawable.pb_kongjin_qh;
                else
                    return R.drawable.pb_kongcang_qh;
            }
        }else {
            if(mmbz){
                if (isZuo)
                    return R.drawable.pb_position_quanli_zuo;
                else if (isJin)
                    return R.drawable.pb_position_quanli_jin;
                else
                    return R.drawable.pb_position_quanli;

            }else{
                if (isZuo)
                    return R.drawable.pb_position_yiwu_zuo;
                else if (isJin)
                    return R.drawable.pb_position_yiwu_jin;
                else
                    return R.drawable.pb_position_yiwu;
            }
        }
    }

    /**
     * Same icon table as getPositionIconResId, but the zuo/jin choice comes from an already parsed
     * jzbz (1 zuo, 2 jin, anything else plain). It pairs with getPingJinType, as getChiCangOfStock
     * uses them together.
     */
    public static int getPositionIconResIdByType(boolean qq,boolean mmbz,int jzbz)
    {
        if (!qq){
            if(mmbz){
                if (jzbz == 1)
                    return R.drawable.pb_duozuo_qh;
                else if (jzbz == 2)
                    return R.drawable.pb_duojin_qh;
                else
                    return R.drawable.pb_duocang_qh;
            }else{
                if (jzbz == 1)
                    return R.drawable.pb_kongzuo_qh;
                else if (jzbz == 2)
                    return R.drawable.pb_kongjin_qh;
                else
                    return R.drawable.pb_kongcang_qh;
            }
        }else {
            if(mmbz){
                if (jzbz == 1)
                    return R.drawable.pb_position_quanli_zuo;
                else if (jzbz == 2)
                    return R.drawable.pb_position_quanli_jin;
                else
                    return R.drawable.pb_position_quanli;

            }else{
                if (jzbz == 1)
                    return R.drawable.pb_position_yiwu_zuo;
                else if (jzbz == 2)
                    return R.drawable.pb_position_yiwu_jin;
                else
                    return R.drawable.pb_position_yiwu;
            }
        }
    }

    /**
     * Returns field 742 parsed as an int for PingJin markets. It returns 0 for other markets or
     * when the field is absent, and getPositionIconResIdByType maps 0 to the plain icon.
     */
    public static int getPingJinType(String tradeMarket,JSONObject oneRecord)
    {
        if (!PbTradeData.IsTradeMarketSupportPingJin(tradeMarket))
        {
            return 0;
        }
        String strJYPingJin = oneRecord.getAsString("742");
        if(strJYPingJin != null){
            return PbSTD.StringToInt(strJYPingJin);
        }
        return 0;
    }

    /**
     * Reads field 22 of the record through PbViewTools' field-ID lookup, the same lookup used with
     * 308 and 31 further down.
     */
    public static String getContractName(PbStockRecord stockRecord)
    {
        return PbViewTools.getStringByFieldID(stockRecord, 22);
    }

    /**
     * False for null codeInfo. Otherwise the trade code comes from the current trade data (null
     * when none is current), and PbDataTools decides.
     */
    public static boolean isSPCode(PbCodeInfo codeInfo) {
        if(codeInfo == null){
            return false;
        }
        String tradeStockCode = getTradeStockCode(codeInfo);
        return PbDataTools.isSPContract(tradeStockCode);
    }

    /**
     * Needs a logged-in session from getTradeData. True when the pair maps to HQ codes that
     * isStockQHQiQuan or isStockGZQiQuan accepts. False when not logged in or when the pair has no
     * HQ mapping.
     */
    public static boolean isQHQQ(String tradeMarket, String tradeCode) {
        PbTradeData trade = getTradeData();
        if(trade != null){
            PbCodeInfo codeInfo = trade.getHQCodeInfoFromTrade(tradeMarket, tradeCode);
            if(codeInfo!=null){
                return (PbDataTools.isStockQHQiQuan(codeInfo.MarketID, codeInfo.GroupFlag) || PbDataTools
                        .isStockGZQiQuan(codeInfo.MarketID, codeInfo.GroupFlag));
            }
        }
        return false;
    }

    /**
     * HYCS of the pair from the logged-in session, or 0 without one. getChiCangOfStock uses it as
     * the MSSL fallback when a hold record reports 0.
     */
    public static int getHYCS(String tradeMarket, String tradeCode) {
        PbTradeData trade = getTradeData();
        if(trade != null){
            return trade.getHYCS(tradeMarket, tradeCode);
        }
        return 0;
    }

    /**
     * Maps the trade market and code to an HQ market and code, then fills stockRecord from
     * PbHQDataManager. False for empty inputs, and, through getQHStockHQData, when the mapped
     * market is 0 or the mapped code is empty.
     */
    public static boolean getHQStockFromTrade(String tradeMarket, String tradeCode, PbStockRecord stockRecord) {
        if (TextUtils.isEmpty(tradeMarket) || TextUtils.isEmpty(tradeCode)) {
            return false;
        }
        StringBuffer sbHQMarket = new StringBuffer();
        StringBuffer sbHQCode = new StringBuffer();
        // The HQ market comes back as the return value and the HQ code is written into sbHQCode.
        // Only those two are used afterwards.
        int iHQMarket = PbTradeData.GetHQMarketAndCodeFromTradeMarketAndCode(tradeMarket, tradeCode, sbHQMarket, sbHQCode);
        String sHQCode = sbHQCode.toString();

        return getQHStockHQData(stockRecord, new PbCodeInfo((short) iHQMarket, sHQCode));
    }

    /**
     * Login gate used by isQHQQ and getHYCS. It returns the current trade data only when
     * mTradeLoginFlag is set, so an account that is loaded but logged out counts as no session.
     */
    public static PbTradeData getTradeData()
    {
        PbTradeData tradeData = PbJYDataManager.getInstance().getCurrentTradeData();
        if(tradeData == null){
            return null;
        }
        if(!tradeData.mTradeLoginFlag){
            return null;
        }
        return tradeData;
    }

    /**
     * Unlike getTradeData, this ignores the login flag. It returns an empty string only when no
     * trade data is current.
     */
    public static String getTradeXWH(String tradeMarket)
    {
        PbTradeData tradeData = PbJYDataManager.getInstance().getCurrentTradeData();
        if(tradeData == null){
            return "";
        }
        return tradeData.GetXWHFromMarket(tradeMarket);
    }

    /**
     * Same pattern as getTradeXWH, passing an empty string as the second argument to
     * GetGDZHFromMarket.
     */
    public static String getTradeGDZH(String tradeMarket)
    {
        PbTradeData tradeData = PbJYDataManager.getInstance().getCurrentTradeData();
        if(tradeData == null){
            return "";
        }
        return tradeData.GetGDZHFromMarket(tradeMarket, "");
    }

    /**
     * Decides whether a hold-record response belongs to stockRecord by looking at its first record
     * only. A null response counts as a match. A null stockRecord, no trade data for cid, a
     * missing data array or an empty one all give false.
     */
    public static boolean isSameContract(int cid,JSONObject ccRecords, PbStockRecord stockRecord)
    {
        if(stockRecord == null){
            return false;
        }
        if (ccRecords == null){
            return true;
        }
        PbTradeData tradeData = PbJYDataManager.getInstance().getCurrentTradeData(cid);
        if(tradeData == null){
            return false;
        }

        JSONArray data;
        // Only element 0 is compared, so a response whose later records belong to other contracts
        // still matches if its first one does.
        data = (JSONArray) ccRecords.get("data");
        if (data != null)
        {
            if (data.size() > 0) {
                JSONObject firstRecord = (JSONObject) data.get(0);
                if(firstRecord != null) {
                    String currTradeMarket = PbTradeData.GetTradeMarketFromHQMarket(stockRecord.MarketID, stockRecord.GroupFlag);
                    String currTradeCode = tradeData.GetTradeCodeFromHQCode(stockRecord.ContractID, stockRecord.MarketID);
                    String tradeCode = firstRecord.getAsString("63");
                    String tradeMarket = firstRecord.getAsString("54");
                    // The market must match ignoring case, but the code test is a substring test.
                    // A current code "ABC123" accepts a record code "ABC123" and also "C12".
                    if (!currTradeMarket.equalsIgnoreCase(tradeMarket)) {
                        return false;
                    }
                    if (!currTradeCode.contains(tradeCode)) {
                        return false;
                    }
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * codeInfo must be non-null because its fields are read before any check. Market 0 or an empty
     * contract ID returns false without calling PbHQDataManager. Otherwise getHQData fills
     * stockRecord using codeInfo's group flag and its result is returned.
     */
    public static boolean getQHStockHQData(PbStockRecord stockRecord, PbCodeInfo codeInfo) {
        short marketID = codeInfo.MarketID;

        String contractID = codeInfo.ContractID;
        if (stockRecord == null) {
            return false;
        }
        if(marketID == 0){
            return false;
        }
        if(contractID == null || contractID.isEmpty()){
            return false;
        }
        return PbHQDataManager.getInstance().getHQData(stockRecord,codeInfo.MarketID,
                codeInfo.ContractID,codeInfo.GroupFlag);
    }

    /**
     * Turns a hold-record response into display rows: one PbFutureOption per speculation record,
     * then a summary row when at least one row was kept. jsonFDYK, if present, supplies field 97
     * of its first record, which is the denominator of each row's Cangweibl ratio. A null jsonCC
     * or a missing data array gives an empty list.
     */
    public static ArrayList<PbFutureOption> getFutureOptionsFromCCJson(JSONObject jsonCC, JSONObject jsonFDYK) {
        ArrayList<PbFutureOption> futureOptionList = new ArrayList<PbFutureOption>();
        if (jsonCC == null){
            return futureOptionList;
        }
        JSONArray data = (JSONArray) jsonCC.get("data");
        if (data != null) {
            // Running totals for the summary row: held, available and TAS counts as ints, and the
            // sums of the two-digit gain strings as floats.
            int iRecordSize = 0;
            int recordCount = 0;
            String fdkyStr = "";
            String strFDYKZSZ = "";
            int zchyccs = 0;
            int zckykys = 0;
            int zchytas = 0;
            float fcc_zfdyk = 0;
            float fcc_dingshi = 0;
            if (jsonFDYK != null){
                // Any exception while reading jsonFDYK, such as an unexpected type, is swallowed
                // and leaves strFDYKZSZ empty. Each row's Cangweibl then shows "----".
                try{
                    JSONArray jsonArray = (JSONArray) jsonFDYK.get("data");
                    if(jsonArray != null && jsonArray.size()>0){
                        JSONObject object = (jsonArray.get(0) != null ? (JSONObject) jsonArray.get(0) : null);
                        if(object != null){
                            strFDYKZSZ = object.getAsString("97");
                        }
                    }
                }catch (Exception e){
                }
            }
            // The loop works on a copy of the data array, so structural changes to that array
            // during the loop do not change which records are visited.
            JSONArray records = new JSONArray();
            records.addAll(data);
            iRecordSize = records.size();
            for (int i = 0; i < iRecordSize; i++) {
                JSONObject oneRecord = (JSONObject) records.get(i);
                String tradeCode = oneRecord.getAsString("63");
                String tradeMarket = oneRecord.getAsString("54");
                String qxlx = oneRecord.getAsString("119");
                // Records that PbDataTools does not class as speculation by field 119 are skipped
                // before they affect recordCount or any total.
                if(!PbDataTools.isSpeculation(qxlx)){
                    continue;
                }
                recordCount++;
                PbFutureOption fotureOneRecord = new PbFutureOption();
                fotureOneRecord.setTradeCode(tradeCode);
                fotureOneRecord.setTradeMarket(tradeMarket);
                // Market -1 and an empty code remain when no trade data is current or the pair has
                // no HQ mapping. The name-table and HQ lookups still run with these values.
                short iHQMarket = -1;
                String sContractID = "";
                // The current trade data is fetched again for every record; the login flag is not
                // checked.
                PbTradeData tradeData = PbJYDataManager.getInstance().getCurrentTradeData();
                PbCodeInfo codeInfo = null;
                if(tradeData != null){
                    codeInfo = tradeData.getHQCodeInfoFromTrade(tradeMarket, tradeCode);
                }
                if(codeInfo != null){
                    iHQMarket = codeInfo.MarketID;
                    sContractID = codeInfo.ContractID;
                }
                fotureOneRecord.setHqMarket(iHQMarket);
                fotureOneRecord.setHqCode(sContractID);
                PbNameTableItem nameItem = PbHQDataManager.getInstance().getNameTableItem(iHQMarket, sContractID);
                String hyName = "";
                short GroupFlag = 0;
                // GroupFlag stays 0 when the name table has no item, and that 0 feeds the option
                // classification below.
                if(nameItem!=null){
                    hyName = nameItem.ContractName;
                    GroupFlag = nameItem.GroupFlag;
                    fotureOneRecord.setGroupFlag(GroupFlag);
                }

                String mssl = oneRecord.getAsString("244");
                fotureOneRecord.setMSSL(PbSTD.StringToInt(mssl));

                boolean isQHQQ = PbDataTools.isStockQHQiQuan(iHQMarket, GroupFlag);
                fotureOneRecord.setQHQQ(isQHQQ);

                boolean isGZQQ = PbDataTools.isStockGZQiQuan(iHQMarket, GroupFlag);
                fotureOneRecord.setGZQQ(isGZQQ);

                String tbbz = oneRecord.getAsString("119");
                if(tbbz != null && !tbbz.isEmpty()){
                    fotureOneRecord.setTBBZ(tbbz);
                }
                // Name fallback order is name table, then field 64, then field 63. The first test
                // only turns null into an empty string so the later tests can run.
                if(hyName == null || hyName.isEmpty()){
                    hyName = "";
                }
                if(hyName == null || hyName.isEmpty()){
                    hyName = oneRecord.getAsString("64");
                }
                if(hyName == null || hyName.isEmpty()){
                    hyName = oneRecord.getAsString("63");
                }
                // Option names are shown on two lines
                if(isQHQQ || isGZQQ){
                    ArrayList<String> outputStrs = new ArrayList<String>();
                    // The name goes on two lines only when separateStringByGouGuorCP reports
                    // success; its first two outputs are then joined with a newline. Otherwise the
                    // name stays on one line.
                    if(PbDataTools.separateStringByGouGuorCP(hyName,outputStrs))
                    {
                        hyName = outputStrs.get(0)+"\n"+outputStrs.get(1);
                    }
                }
                fotureOneRecord.setHyName(hyName);
                // MMBZ is true only when field 112 parses to 0.
                float dljg = PbSTD.StringToValue(oneRecord.getAsString("112"));
                boolean isMM = false;
                if(dljg == 0){
                    isMM = true;
                }
                fotureOneRecord.setMMBZ(isMM);
                String strCC = oneRecord.getAsString("135");
                // The held count is displayed truncated to an int, for example 12.0 shows as "12".
                // The total is summed from StringToInt on the raw text.
                fotureOneRecord.setCcNum(PbSTD.IntToString((int)PbSTD.StringToValue(strCC)));
                zchyccs += PbSTD.StringToInt(strCC);

                String strKY = oneRecord.getAsString("137");
                fotureOneRecord.setKyNum(PbSTD.IntToString((int)PbSTD.StringToValue(strKY)));
                zckykys += PbSTD.StringToInt(strKY);

                String strTAS = oneRecord.getAsString("7093");
                // The TAS text is passed through subZeroAndDot before it is stored and added to
                // the TAS total.
                strTAS = PbSTD.subZeroAndDot(strTAS);
                fotureOneRecord.setTASNum(strTAS);
                zchytas+=PbSTD.StringToInt(strTAS);

                PbStockRecord oneStock = new PbStockRecord();
                String baozhengjin = oneRecord.getAsString("152");
                boolean updateOK = false;
                // Option rows get extra decoration. The bao icon is set when MMBZ is false. Only
                // when the quote loads are the qi icon, due date (field 308), remaining days and
                // formatted BaoZJ set. The quote lookup here passes group flag 0.
                if(isQHQQ || isGZQQ){
                    if(!isMM){
                        int resId = PbContractDetailUtil.getBaoIconResId();
                        fotureOneRecord.setImage_three(resId);
                    }
                    updateOK = PbHQDataManager.getInstance().getHQData(oneStock,iHQMarket,sContractID,0);
                    if(updateOK )
                    {
                        int resId = PbContractDetailUtil.getQiIconResId();
                        fotureOneRecord.setImage_two(resId);
                        String qx = "";
                        if(oneStock.OptionRecord!=null){
                            qx = PbViewTools.getStringByFieldID(oneStock,308);
                        }
                        fotureOneRecord.setDueDate(qx);
                        int days = 0;
                        if(oneStock.OptionRecord!=null){
                            // Days run from the market's trade date to the option's StrikeDate.
                            // Without an OptionRecord they stay 0.
                            int marketDate = PbHQDataManager.getInstance().getMarketTradeDate(iHQMarket);
                            days = PbViewTools.getDaysDruationFromToday(marketDate,oneStock.OptionRecord.StrikeDate);
                        }
                        fotureOneRecord.setDays(days);
                        // Positive days show a countdown. 0 shows the zero countdown when MMBZ is
                        // true and the waiting text otherwise. Negative days show an empty string.
                        if(days>0){
                            fotureOneRecord.setDueDays(String.format("剩余%d天",days));
                        }else if(days == 0){
                            if(isMM){
                                fotureOneRecord.setDueDays("剩余0天");
                            }else{
                                fotureOneRecord.setDueDays("等待权利方行权");
                            }
                        }else{
                            fotureOneRecord.setDueDays("");
                        }
                        // BaoZJ is field 152 with two decimals, for example "1234.5" becomes
                        // "1234.50".
                        fotureOneRecord.setBaoZJ(String.format("%.2f",PbSTD.StringToValue(baozhengjin)));
                    }
                }else{
                    updateOK = PbHQDataManager.getInstance().getHQData(oneStock,iHQMarket,sContractID,0);
                }
                // The icon reads the record's own field 742 through getPositionIconResId, so in a
                // PingJin market a record without 742 shows the zuo variant here.
                int imageId = getPositionIconResId(isQHQQ||isGZQQ,isMM,tradeMarket,oneRecord);
                fotureOneRecord.setImage_one(imageId);
                String avgPrice = oneRecord.getAsString("136");
                String oavgPrice = oneRecord.getAsString("139");
                short precision = 0;
                String formatString = "";
                // With a quote, the average price gets one more decimal than the contract's
                // PriceDecimal: precision 2 and "3456.5" give "3456.500". Without a quote, the raw
                // text is shown after subZeroAndDot, or "----" when it is empty.
                if (updateOK)
                {
                    precision = oneStock.PriceDecimal;
                    try{
                        float fvalue = PbSTD.StringToValue(avgPrice);
                        // The first format builds the pattern itself: with precision+1 = 3,
                        // "%%.%df" yields "%.3f".
                        formatString = String.format("%%.%df", precision+1);
                        formatString = String.format(formatString,fvalue);
                    } catch (Exception e) {
                        e.printStackTrace();
                        formatString = "";
                    }
                }else{
                    formatString = avgPrice;
                    if(TextUtils.isEmpty(formatString)){
                        formatString = "----";
                    }else{
                        formatString = PbSTD.subZeroAndDot(formatString);
                    }
                }

                fotureOneRecord.setAveragePrice(formatString);
                // The unformatted average price (136) and cost price (139) are kept so that
                // updateContractChicangPush can recompute gains from later quotes.
                fotureOneRecord.setOriginalAveragePrice(avgPrice);
                fotureOneRecord.setOriginalCBJ(oavgPrice);
                String dqrq = "";
                if(tradeData!=null){
                    // Dashes are removed from the trade date so it can be compared with the
                    // quote's nTradeDate written as digits. It stays empty when no trade data is
                    // current.
                    dqrq = tradeData.trade_date.replaceAll("-", "");
                }
                String firstPk_date = "";
                if (updateOK && oneStock.HQRecord != null)
                {
                    firstPk_date = PbSTD.IntToString(oneStock.HQRecord.nTradeDate);
                }

                // isCurrentDay stays false when there is no quote, no HQRecord, or isDateOneBigger
                // throws. When true, the field-31 price replaces the
                // getStrNowPriceWithBasePrice(5, ...) price in both gain calculations.
                boolean isCurrentDay = false;
                try {
                    isCurrentDay = PbViewTools.isDateOneBigger(dqrq,firstPk_date);
                } catch (Exception e) {
                }
                String riyinlijiacha = "";
                String fyblStr = "";
                String stringByStockAndField = "";
                String dingShiFuYinStr = "";
                if(updateOK){
                    String currentAvgUpWithNouionFee = PbViewTools.getStrNowPriceWithBasePrice(5,
                            oneStock);
                    if(isCurrentDay){
                        stringByStockAndField = PbViewTools.getStringByFieldID(oneStock,
                                31);
                    }
                    // Gains use the held count minus TAS when TAS is positive: 10 held with TAS 3
                    // computes on 7 lots. zchyccs was already summed from the unreduced count.
                    int tas = PbSTD.StringToInt(strTAS);
                    if(tas>0){
                        strCC = PbSTD.IntToString(PbSTD.StringToInt(strCC)-tas);
                    }
                    if(isCurrentDay){
                        fdkyStr = PbTradeDetailUtils.calFloatingGain(isMM,stringByStockAndField,avgPrice,mssl,
                                strCC);
                    }else{
                        fdkyStr = PbTradeDetailUtils.calFloatingGain(isMM, currentAvgUpWithNouionFee, avgPrice,
                                mssl, strCC);
                    }
                    // Each gain is formatted to two digits before it is added to fcc_zfdyk, so the
                    // summary sums the displayed values.
                    fdkyStr = PbTradeDetailUtils.formatWithDigits(fdkyStr, 2);
                    fcc_zfdyk += PbSTD.StringToValue(fdkyStr);
                    // The price difference and its ratio always use the base-5 price, even on the
                    // current-day path. The difference is then reformatted to precision+1
                    // decimals.
                    riyinlijiacha = PbTradeDetailUtils.calYingLiJiaCha(isMM,currentAvgUpWithNouionFee,avgPrice);
                    fyblStr = PbTradeDetailUtils.calFYBL(riyinlijiacha,avgPrice);
                    riyinlijiacha = String.format(String.format("%%.%df", precision+1),
                            PbSTD.StringToValue(riyinlijiacha));
                    if(isCurrentDay){
                        // Dingshifuyin repeats the gain calculation with the cost price (139) in
                        // place of the average price.
                        dingShiFuYinStr = PbTradeDetailUtils.calFloatingGain(isMM,stringByStockAndField,oavgPrice,mssl,
                                strCC);
                    }else{
                        dingShiFuYinStr = PbTradeDetailUtils
                                .calFloatingGain(isMM, currentAvgUpWithNouionFee, oavgPrice, mssl, strCC);
                    }
                    dingShiFuYinStr = PbTradeDetailUtils.formatWithDigits(dingShiFuYinStr, 2);
                    fcc_dingshi += PbSTD.StringToValue(dingShiFuYinStr);
                }else{
                    // Without a quote, all four computed fields show "----" and nothing is added
                    // to the gain totals.
                    fdkyStr = "----";
                    riyinlijiacha = "----";
                    fyblStr = "----";
                    dingShiFuYinStr = "----";
                }
                fotureOneRecord.setFDYK(fdkyStr);
                fotureOneRecord.setYinlijiacha(riyinlijiacha);
                fotureOneRecord.setFuyinbili(fyblStr);

                // Cangweibl is margin (152) divided by jsonFDYK's field 97, as a percentage with
                // one decimal: 2000 over 50000 gives "4.0%". It is "----" when field 97 is missing
                // or either value is 0, so the division never has a zero denominator.
                if(TextUtils.isEmpty(strFDYKZSZ)){
                    fotureOneRecord.setCangweibl("----");
                }else{
                    float bzj = PbSTD.StringToValue(baozhengjin);
                    float fdykzsz = PbSTD.StringToValue(strFDYKZSZ);
                    if(bzj == 0 || fdykzsz == 0){
                        fotureOneRecord.setCangweibl("----");
                    }else{
                        fotureOneRecord.setCangweibl(String.format("%.1f%s",bzj/fdykzsz*100,"%"));
                    }
                }

                // Margin is rounded for display only after it has been used in the ratio above.
                baozhengjin = PbTradeDetailUtils.roundDecimal(baozhengjin);
                fotureOneRecord.setBaozhengjin(baozhengjin);
                fotureOneRecord.setDingshifuyin(dingShiFuYinStr);
                futureOptionList.add(fotureOneRecord);
            }
            // Summary row over all listed positions
            if(recordCount > 0){
                // The summary row carries only the name with the row count (3 rows give "合计(3)"),
                // the held, available and TAS totals, and the two gain sums. Every other field
                // keeps the PbFutureOption default.
                PbFutureOption  merged = new PbFutureOption();
                merged.setHyName(String.format("合计(%d)", recordCount));
                merged.setCcNum(PbSTD.IntToString(zchyccs));
                merged.setKyNum(PbSTD.IntToString(zckykys));
                merged.setFDYK(String.format("%.2f",fcc_zfdyk));

                merged.setDingshifuyin(String.format("%.2f", fcc_dingshi));

                merged.setTASNum(""+PbSTD.IntToString(zchytas));

                futureOptionList.add(merged);
            }
        }
        return futureOptionList;
    }

    /**
     * Convenience overload that first gathers codeInfo's speculation holdings with
     * getChiCangOfStock.
     */
    public static PbFutureOption getMergedFutureOptionOfStock(PbCodeInfo codeInfo, boolean mm){
        ArrayList<PbFutureOption> cclists = getChiCangOfStock(codeInfo);
        return getMergedFutureOptionOfStock(codeInfo,cclists,mm);
    }

    /**
     * Combines the entries of cclists whose MMBZ equals mm into one. Average prices are weighted
     * by held count and available counts are summed. The first matching element itself becomes the
     * result and is modified in place, so the caller's list sees the combined values. Null when
     * the list is null, empty or has no match.
     */
    public static PbFutureOption getMergedFutureOptionOfStock(PbCodeInfo codeInfo,
                                                 ArrayList<PbFutureOption> cclists,
                                                 boolean mm)
    {
        short precision = 0;
        // Price precision comes from a live quote for codeInfo. With no codeInfo or no quote it
        // stays 0, which gives one decimal.
        if (codeInfo != null)
        {
            PbStockRecord oneStock = new PbStockRecord();
            if (PbHQDataManager.getInstance().getHQData(oneStock,codeInfo.MarketID,codeInfo.ContractID,codeInfo.GroupFlag))
            {
                precision = oneStock.PriceDecimal;
            }
        }

        PbFutureOption merged = null;
        if (cclists == null || cclists.size() <= 0){
            return merged;
        }

        for( PbFutureOption cc:cclists)
        {
            if (cc.getMMBZ() != mm){
                continue;
            }
            if (merged == null)
            {
                merged = cc;
            }
            else{

                // The running values are read back from the strings stored on merged, so each
                // later entry is combined with the already formatted average.
                String oavg_price = merged.getAveragePrice().toString();
                String ccNum = merged.getCcNum().toString();
                String kyNum = merged.getKyNum().toString();
                float oavg_price_val = PbSTD.StringToValue(oavg_price);
                int ccField = PbSTD.StringToInt(ccNum);
                int kyField = PbSTD.StringToInt(kyNum);
                String oneoavg_price = cc.getAveragePrice().toString();
                String oneccNum = cc.getCcNum().toString();
                String onekyNum = cc.getKyNum().toString();
                float oneoavg_price_val = PbSTD.StringToValue(oneoavg_price);
                int oneccField = PbSTD.StringToInt(oneccNum);
                int onekyField = PbSTD.StringToInt(onekyNum);

                // Weighted average: 10.0 on 2 lots merged with 13.0 on 1 lot gives (20 + 13) / 3 =
                // 11.0, shown as "11.00" when precision is 1. If both counts are 0, the float
                // division yields NaN rather than throwing.
                float totaloavg = (oavg_price_val*ccField+oneoavg_price_val*oneccField)/(ccField+oneccField) ;
                String formatString = String.format("%%.%df", precision+1);
                formatString = String.format(formatString,totaloavg);
                merged.setAveragePrice(formatString);
                merged.setOriginalAveragePrice(String.valueOf(totaloavg));

                // The summed available count is stored as float text, for example 2 + 1 becomes
                // "3.0".
                merged.setKyNum(String.valueOf((float)(kyField+onekyField)));
            }
        }

        return merged;
    }

    /**
     * Sums the available counts over the contract's speculation holdings whose MMBZ equals isMM. 0
     * when there are none or codeInfo cannot be resolved.
     */
    public static int getKeYong(PbCodeInfo codeInfo, boolean isMM){
        int keyong = 0;
        ArrayList<PbFutureOption> cclists = getChiCangOfStock(codeInfo);
        if (cclists != null){
            for( PbFutureOption cc:cclists)
            {
                boolean isMM1 = cc.getMMBZ();
                int ccField = PbSTD.StringToInt(cc.getKyNum().toString());
                if (isMM1 == isMM){
                    keyong += ccField;
                }
            }
        }
        return keyong;
    }

    /**
     * Process-wide counter. incrementAndGet gives concurrent callers distinct numbers; the first
     * call returns 1, and the value wraps to negative after Integer.MAX_VALUE.
     */
    public static final AtomicInteger generatorCounter = new AtomicInteger(0);
    public static int getGeneratorNO() {
        return generatorCounter.incrementAndGet();
    }

    /**
     * Takes the array from updatePositionStatus, which needs at least six elements. True when both
     * held totals, indices 4 and 5, are 0.
     */
    public static boolean isNOCC(int[] ccStatus){
        int ccBuyZhang = ccStatus[4];
        int ccSellZhang = ccStatus[5];
        if(ccBuyZhang == 0 && ccSellZhang == 0){
            return true;
        }
        return false;
    }

    /**
     * True when only the index-4 held total is positive, for example a status ending in 3, 0.
     */
    public static boolean isTotalBuyPing(int[] ccStatus){
        int ccBuyZhang = ccStatus[4];
        int ccSellZhang = ccStatus[5];
        if (ccBuyZhang > 0 && ccSellZhang == 0)
        {
            return true;

        }
        return false;
    }

    /**
     * Mirror of isTotalBuyPing: true when only the index-5 held total is positive.
     */
    public static boolean isTotalSellPing(int[] ccStatus){
        int ccBuyZhang = ccStatus[4];
        int ccSellZhang = ccStatus[5];
        if (ccSellZhang > 0 && ccBuyZhang == 0){
            return true;
        }
        return false;
    }

    /**
     * Sums available counts separately for MMBZ false and MMBZ true over the contract's
     * speculation holdings. True only when both sums are positive.
     */
    public static boolean isSuoChange(PbCodeInfo codeInfo)
    {
        ArrayList<PbFutureOption> cclists = getChiCangOfStock(codeInfo);
        int ky_buy = 0;
        int ky_sell = 0;
        if (cclists != null){
            for( PbFutureOption cc:cclists)
            {
                boolean isBuyZhang = cc.getMMBZ();
                int ccField = PbSTD.StringToInt(cc.getKyNum().toString());
                if (!isBuyZhang){
                    ky_buy += ccField;
                }else{
                    ky_sell += ccField;
                }
            }
        }
        if(ky_buy > 0 && ky_sell > 0){
            return true;
        }
        return false;
    }

    // Indices 0-3: available lots per side (ordinary and close-today), 4-5: held lots per side
    public static int[] updatePositionStatus(PbTradeData pbTradeData, PbCodeInfo codeInfo)
    {
        // Totals per side over the speculation hold records whose trade market and code equal
        // codeInfo's mapped pair, ignoring case. pbTradeData must be non-null; a missing data
        // array returns all zeros.
        HashMap hashMap = pbTradeData.GetHoldStock();
        JSONArray data;
        int ccSellZhang = 0;
        int ccBuyZhang = 0;
        int kySellHand = 0;
        int kyBuyHand = 0;
        int kySellHandJin = 0;
        int kyBuyHandJin = 0;
        data = (JSONArray) hashMap.get("data");
        if (data != null){
            // If either half of the mapping is empty, the method returns all zeros without
            // scanning the records.
            String hxStr = getTradeMarketCode(codeInfo);
            String optHxStr = getTradeStockCode(codeInfo);
            if(TextUtils.isEmpty(hxStr) || TextUtils.isEmpty(optHxStr)){
                return new int[]{kyBuyHand, kySellHand, kyBuyHandJin, kySellHandJin, ccBuyZhang, ccSellZhang};
            }
            for (int i = 0, iRecordSize = data.size(); i < iRecordSize; i++) {
                JSONObject record = (JSONObject) data.get(i);
                String tradeMarket = record.getAsString("54");
                String tradeCode = record.getAsString("63");
                String qxlx = record.getAsString("119");
                if(!PbDataTools.isSpeculation(qxlx)){
                    continue;
                }
                if (!tradeMarket.equalsIgnoreCase(hxStr)){
                    continue;
                }
                if (!tradeCode.equalsIgnoreCase(optHxStr)){
                    continue;
                }

                float dlstr2 = PbSTD.StringToValue(record.getAsString("112"));
                int ccShouNum = (int) PbSTD.StringToValue(record.getAsString("135"));
                String strKY = record.getAsString("137");
                // The default '1' treats a record as non-jin unless the market supports PingJin
                // and field 742 starts with '2'. Only the first character is read, so "2" and "21"
                // both count as jin.
                char jz_buy = '1';
                if(PbTradeData.IsTradeMarketSupportPingJin(tradeMarket)){
                    String strJYPingJin = record.getAsString("742");
                    if(strJYPingJin != null && !strJYPingJin.isEmpty()){
                        jz_buy = strJYPingJin.charAt(0);
                    }
                }
                // A nonzero field 112 adds to the buy slots (0, 2, 4) and a zero value adds to the
                // sell slots (1, 3, 5). Counts are truncated after parsing, so "5.0" adds 5.
                boolean isMMBuy = dlstr2 != 0;
                if (isMMBuy)
                {
                    if (jz_buy == '2')
                    {
                        kyBuyHandJin += (int) PbSTD.StringToValue(strKY);
                    }
                    else
                    {
                        kyBuyHand += (int) PbSTD.StringToValue(strKY);
                    }
                    ccBuyZhang += ccShouNum;
                }
                else
                {
                    if (jz_buy == '2')
                    {
                        kySellHandJin += (int) PbSTD.StringToValue(strKY);
                    }
                    else
                    {
                        kySellHand += (int) PbSTD.StringToValue(strKY);
                    }
                    ccSellZhang += ccShouNum;
                }
            }
        }
        return new int[]{kyBuyHand, kySellHand, kyBuyHandJin, kySellHandJin, ccBuyZhang, ccSellZhang};
    }

    /**
     * Default form: speculation records only, and a TAS code yields an empty list.
     */
    public static ArrayList<PbFutureOption> getChiCangOfStock(PbCodeInfo codeInfo)
    {
        return getChiCangOfStock(codeInfo, false, false);
    }

    /**
     * Builds one row per hold record of the current trade data whose trade market and code equal
     * codeInfo's mapped pair, ignoring case. Prices, gains and icons are filled much as in
     * getFutureOptionsFromCCJson, but there is no summary row. includeAll keeps non-speculation
     * records. Any missing input, data or mapping returns an empty list, never null.
     */
    public static ArrayList<PbFutureOption> getChiCangOfStock(PbCodeInfo codeInfo,boolean includeAll, boolean includeTas)
    {
        ArrayList<PbFutureOption> futureOptionList = new ArrayList<PbFutureOption>();
        if(codeInfo == null){
            return futureOptionList;
        }
        PbTradeData pbTradeData = PbJYDataManager.getInstance().getCurrentTradeData();
        if(pbTradeData == null){
            return futureOptionList;
        }
        HashMap hashMap = pbTradeData.GetHoldStock();
        if(hashMap == null){
            return futureOptionList;
        }
        JSONArray data;
        data = (JSONArray) hashMap.get("data");
        if (data == null || data.size() == 0){
            return futureOptionList;
        }

        String hxStr = "";
        String optHxStr = null;
        if(codeInfo != null && !TextUtils.isEmpty(codeInfo.ContractID)){
            hxStr = PbTradeData.GetTradeMarketFromHQMarket(codeInfo.MarketID, codeInfo.GroupFlag);
            optHxStr = pbTradeData.GetTradeCodeFromHQCode(codeInfo.ContractID, codeInfo.MarketID);
        }
        // Both halves of the mapping must be non-empty; a contract with no trade mapping yields no
        // rows.
        if(TextUtils.isEmpty(optHxStr) || TextUtils.isEmpty(hxStr)){
            return futureOptionList;
        }
        boolean isTas = false;
        // A TAS trade code is replaced by the code from getTradeCodeFromTAS before matching. With
        // includeTas, the rows are those of that mapped code.
        PbHQDefine.STOCK_ATTR attr = PbDataTools.getStockAttr("", optHxStr);
        if(PbHQDefine.STOCK_ATTR.STOCK_TAS == attr){
            optHxStr = PbTradeData.getTradeCodeFromTAS(optHxStr);
            isTas = true;
        }
        if(isTas && !includeTas){
            return futureOptionList;
        }

        for (int i = 0, iRecordSize = data.size(); i < iRecordSize; i++) {
            PbFutureOption fotureOneRecord = new PbFutureOption();
            JSONObject oneRecord = (JSONObject) data.get(i);
            String tradeCode = oneRecord.getAsString("63");
            String tradeMarket = oneRecord.getAsString("54");
            String qxlx = oneRecord.getAsString("119");

            if(PbDataTools.isSpeculation(qxlx)==false&&includeAll == false){
                continue;
            }
            boolean isSameContract = false;
            if(hxStr.equalsIgnoreCase(tradeMarket) && optHxStr.equalsIgnoreCase(tradeCode)){
                isSameContract = true;
            }
            if(!isSameContract){
                continue;
            }
            fotureOneRecord.setTradeCode(tradeCode);
            fotureOneRecord.setTradeMarket(tradeMarket);
            short iHQMarket = codeInfo.MarketID;
            String sContractID = codeInfo.ContractID;
            String hyName = codeInfo.ContractName;

            short GroupFlag = 0;
            fotureOneRecord.setHqMarket(iHQMarket);
            fotureOneRecord.setHqCode(sContractID);
            String mssl = oneRecord.getAsString("244");
            int imssl = PbSTD.StringToInt(mssl);
            // When field 244 parses to 0, HYCS from the logged-in session is used instead; it
            // stays 0 without a session. The same value is passed as MSSL to the gain calculations
            // below.
            if (imssl == 0) {
                imssl = PbTradeUtils.getHYCS(tradeMarket, tradeCode);
                mssl = String.valueOf(imssl);
            }
            fotureOneRecord.setMSSL(imssl);

            // GroupFlag is fixed at 0 for both option tests and for the quote lookup in this
            // method.
            boolean isQHQQ = PbDataTools.isStockQHQiQuan(iHQMarket, GroupFlag);
            fotureOneRecord.setQHQQ(isQHQQ);

            boolean isGZQQ = PbDataTools.isStockGZQiQuan(iHQMarket, GroupFlag);
            fotureOneRecord.setGZQQ(isGZQQ);

            String tbbz = oneRecord.getAsString("119");
            if(tbbz != null && !tbbz.isEmpty()){
                fotureOneRecord.setTBBZ(tbbz);
            }
            // Name fallback order here is codeInfo.ContractName, then field 64, then field 63.
            if(hyName == null || hyName.isEmpty()){
                hyName = "";
            }
            if(hyName == null || hyName.isEmpty()){
                hyName = oneRecord.getAsString("64");
            }
            if(hyName == null || hyName.isEmpty()){
                hyName = oneRecord.getAsString("63");
            }
            // Option names are shown on two lines
            if(isQHQQ || isGZQQ){
                ArrayList<String> outputStrs = new ArrayList<String>();
                if(PbDataTools.separateStringByGouGuorCP(hyName,outputStrs))
                {
                    hyName = outputStrs.get(0)+"\n"+outputStrs.get(1);
                }
            }
            fotureOneRecord.setHyName(hyName);
            String strJYPingBi = oneRecord.getAsString("112");
            float dljg = PbSTD.StringToValue(strJYPingBi);
            boolean isMM = false;
            if(dljg == 0){
                isMM = true;
            }
            fotureOneRecord.setMMBZ(isMM);
            String strCC = oneRecord.getAsString("135");
            // Held and available counts are stored as raw text, unlike getFutureOptionsFromCCJson,
            // which truncates them to ints.
            fotureOneRecord.setCcNum(strCC);
            String strKY = oneRecord.getAsString("137");
            fotureOneRecord.setKyNum(strKY);

            String strTAS = oneRecord.getAsString("7093");
            strTAS = PbSTD.subZeroAndDot(strTAS);
            fotureOneRecord.setTASNum(strTAS);
            PbStockRecord oneStock = new PbStockRecord();
            boolean updateOK = PbHQDataManager.getInstance().getHQData(oneStock,iHQMarket,sContractID,
                    GroupFlag);
            String baozhengjin = oneRecord.getAsString("152");
            if(isQHQQ || isGZQQ){
                if(!isMM){
                    int resId = PbContractDetailUtil.getBaoIconResId();
                    fotureOneRecord.setImage_three(resId);
                }
                if(updateOK)
                {
                    int resId = PbContractDetailUtil.getQiIconResId();
                    fotureOneRecord.setImage_two(resId);

                    String qx = "";
                    if(oneStock.OptionRecord!=null){
                        qx = PbViewTools.getStringByFieldID(oneStock,308);
                    }
                    fotureOneRecord.setDueDate(qx);
                    int days = 0;
                    if(oneStock.OptionRecord!=null){
                        int marketDate = PbHQDataManager.getInstance().getMarketTradeDate(iHQMarket);
                        days = PbViewTools.getDaysDruationFromToday(marketDate,oneStock.OptionRecord.StrikeDate);
                    }
                    fotureOneRecord.setDays(days);
                    if(days>0){
                        fotureOneRecord.setDueDays(String.format("剩余%d天",days));
                    }else if(days == 0){
                        // A zero day count with no OptionRecord or a non-positive StrikeDate shows
                        // the unknown-days text instead of a zero countdown.
                        if(oneStock.OptionRecord == null || oneStock.OptionRecord.StrikeDate <= 0){
                            fotureOneRecord.setDueDays("剩余--天");
                        }else{
                            if(isMM){
                                fotureOneRecord.setDueDays("剩余0天");
                            }else{
                                fotureOneRecord.setDueDays("等待权利方行权");
                            }
                        }
                    }else{
                        fotureOneRecord.setDueDays("");
                    }
                    fotureOneRecord.setBaoZJ(String.format("%.2f",PbSTD.StringToValue(baozhengjin)));
                }
            }

            // jzbz comes from getPingJinType, so in a PingJin market a record without field 742
            // gets type 0 and the plain icon, unlike in getPositionIconResId.
            fotureOneRecord.jzStr = PbContractDetailUtil.getJzFlagStr(isMM, isQHQQ
                    || isGZQQ, tradeMarket, oneRecord);
            fotureOneRecord.jzbz = PbTradeUtils.getPingJinType(tradeMarket,oneRecord);
            int imageId = PbTradeUtils.getPositionIconResIdByType(isQHQQ||isGZQQ,isMM,fotureOneRecord.jzbz);
            fotureOneRecord.setImage_one(imageId);

            String avgPrice = oneRecord.getAsString("136");
            String oavgPrice = oneRecord.getAsString("139");
            short precision = 0;
            String formatString = "";
            if (updateOK){
                precision = oneStock.PriceDecimal;
                try{
                    float fvalue = PbSTD.StringToValue(avgPrice);
                    formatString = String.format("%%.%df", precision+1);
                    formatString = String.format(formatString,fvalue);
                } catch (Exception e) {
                    e.printStackTrace();
                    formatString = "";
                }
            }else{
                formatString = avgPrice;
                if(TextUtils.isEmpty(formatString)){
                    formatString = "----";
                }else{
                    formatString = PbSTD.subZeroAndDot(formatString);
                }
            }
            fotureOneRecord.setAveragePrice(formatString);
            fotureOneRecord.setOriginalAveragePrice(avgPrice);
            fotureOneRecord.setOriginalCBJ(oavgPrice);

            String fdkyStr = "";
            String riyinlijiacha = "";
            String fyblStr = "";
            String dingShiFuYinStr = "";
            // Gains always use the getStrNowPriceWithBasePrice(5, ...) price here; there is no
            // switch to field 31. As in the list builder, the held count minus positive TAS is
            // used.
            if(updateOK){
                String currentAvgUpWithNouionFee = PbViewTools.getStrNowPriceWithBasePrice(5,
                        oneStock);

                int tas = PbSTD.StringToInt(strTAS);
                if(tas>0){
                    strCC = PbSTD.IntToString(PbSTD.StringToInt(strCC)-tas);
                }
                fdkyStr = PbTradeDetailUtils.calFloatingGain(isMM, currentAvgUpWithNouionFee, avgPrice,
                        mssl, strCC);
                fdkyStr = PbTradeDetailUtils.formatWithDigits(fdkyStr, 2);
                riyinlijiacha = PbTradeDetailUtils.calYingLiJiaCha(isMM, currentAvgUpWithNouionFee, avgPrice);
                fyblStr = PbTradeDetailUtils.calFYBL(riyinlijiacha,avgPrice);
                riyinlijiacha = String.format(String.format("%%.%df", precision+1),
                        PbSTD.StringToValue(riyinlijiacha));

                dingShiFuYinStr = PbTradeDetailUtils.calFloatingGain(isMM,currentAvgUpWithNouionFee,oavgPrice,mssl,
                        strCC);
                dingShiFuYinStr = PbTradeDetailUtils.formatWithDigits(dingShiFuYinStr, 2);
            }else{
                dingShiFuYinStr = "----";
                riyinlijiacha = "----";
                fyblStr = "----";
                fdkyStr = "----";
            }

            fotureOneRecord.setFDYK(fdkyStr);
            fotureOneRecord.setYinlijiacha(riyinlijiacha);
            fotureOneRecord.setFuyinbili(fyblStr);
            baozhengjin = PbTradeDetailUtils.roundDecimal(baozhengjin);
            fotureOneRecord.setBaozhengjin(baozhengjin);
            fotureOneRecord.setDingshifuyin(dingShiFuYinStr);
            futureOptionList.add(fotureOneRecord);
        }
        return futureOptionList;
    }

    /**
     * Finds the login type for the record's market and group flag and takes the first online cid
     * of that type. True only when that cid's trade data has mTradeLoginFlag set; false for null
     * input or when no cid is online.
     */
    public static boolean isInLoginState(PbStockRecord stockRecord){
        if(stockRecord == null){
            return false;
        }
        String loginType = PbDataTools.getTradeLoginType(stockRecord.MarketID, stockRecord.GroupFlag);
        ArrayList<Integer> arrayList = PbJYDataManager.getInstance().getOnlineCidArrayFromLoginType(loginType);
        if(arrayList == null || arrayList.size() == 0){
            return false;
        }
        // Only the first online cid is consulted, even when several are online.
        PbTradeData tradeData = PbJYDataManager.getInstance().getCurrentTradeData(arrayList.get(0));
        if(tradeData != null && tradeData.mTradeLoginFlag == true){
            return true;
        }
        return false;
    }

    /**
     * Same check as the PbStockRecord overload, keyed by a PbCodeInfo.
     */
    public static boolean isInLoginState(PbCodeInfo codeInfo){
        if(codeInfo == null){
            return false;
        }
        String loginType = PbDataTools.getTradeLoginType(codeInfo.MarketID, codeInfo.GroupFlag);
        ArrayList<Integer> arrayList = PbJYDataManager.getInstance().getOnlineCidArrayFromLoginType(loginType);
        if(arrayList == null || arrayList.size() == 0){
            return false;
        }
        PbTradeData tradeData = PbJYDataManager.getInstance().getCurrentTradeData(arrayList.get(0));
        if(tradeData != null && tradeData.mTradeLoginFlag == true){
            return true;
        }
        return false;
    }

    /**
     * True when the record maps to both a non-empty trade market and a non-empty trade code. The
     * code half needs current trade data, so this is false when none is current.
     */
    public static boolean isInTradeListFlag(PbStockRecord stockRecord) {
        if(stockRecord == null){
            return false;
        }
        String tradeMarketCode = PbTradeUtils.getTradeMarketCode(stockRecord);
        String tradeStockCode = PbTradeUtils.getTradeStockCode(stockRecord);
        if(TextUtils.isEmpty(tradeStockCode) || TextUtils.isEmpty(tradeMarketCode)){
            return false;
        }
        return true;
    }

    /**
     * Maps the HQ market to a trade market, passing GroupOffset as the second argument. Null for
     * null input.
     */
    public static String getTradeMarketCode(PbStockRecord stockRecord) {
        if(stockRecord == null){
            return null;
        }
        String tradeMarket = PbTradeData.GetTradeMarketFromHQMarket(stockRecord.MarketID,
                stockRecord.GroupOffset);
        return tradeMarket;
    }

    /**
     * Null when no trade data is current or stockRecord is null. Otherwise it uses the
     * three-argument mapping that also takes ExchContractID.
     */
    public static String getTradeStockCode(PbStockRecord stockRecord) {
        String tradeStockCode = null;
        if(PbJYDataManager.getInstance().getCurrentTradeData() != null && stockRecord != null){
            tradeStockCode = PbJYDataManager.getInstance().getCurrentTradeData().GetTradeCodeFromHQCode(stockRecord.ContractID,
                    stockRecord.ExchContractID, stockRecord.MarketID);
        }
        return tradeStockCode;
    }


    /**
     * PbCodeInfo form of getTradeMarketCode, also passing GroupOffset.
     */
    public static String getTradeMarketCode(PbCodeInfo codeInfo) {
        if(codeInfo == null){
            return null;
        }
        String tradeMarket = PbTradeData.GetTradeMarketFromHQMarket(codeInfo.MarketID,
                codeInfo.GroupOffset);
        return tradeMarket;
    }

    /**
     * Null when no trade data is current or codeInfo is null. Otherwise it uses the three-argument
     * mapping with ExchContractID.
     */
    public static String getTradeStockCode(PbCodeInfo codeInfo) {
        String tradeStockCode = null;
        if(PbJYDataManager.getInstance().getCurrentTradeData() != null && codeInfo != null){
            tradeStockCode = PbJYDataManager.getInstance().getCurrentTradeData().GetTradeCodeFromHQCode(codeInfo.ContractID,
                    codeInfo.ExchContractID, codeInfo.MarketID);
        }
        return tradeStockCode;
    }

    /**
     * Same test as the PbStockRecord overload: both mapped halves must be non-empty.
     */
    public static boolean isInTradeListFlag(PbCodeInfo codeInfo) {
        if(codeInfo == null){
            return false;
        }
        String tradeMarketCode = PbTradeUtils.getTradeMarketCode(codeInfo);
        String tradeStockCode = PbTradeUtils.getTradeStockCode(codeInfo);
        if(TextUtils.isEmpty(tradeStockCode) || TextUtils.isEmpty(tradeMarketCode)){
            return false;
        }
        return true;
    }

    /**
     * Takes an updatePositionStatus array and returns true when both held totals, indices 4 and 5,
     * are positive. isSuoChange(PbCodeInfo) looks at available counts instead.
     */
    public static boolean isSuoChange(int[] ccStatus)
    {
        int ccBuyZhang = ccStatus[4];
        int ccSellZhang = ccStatus[5];
        if(ccSellZhang > 0 && ccBuyZhang > 0){
            return true;
        }
        return false;
    }
    /**
     * Minimum price step of the record's contract, parsed from the current trade data item's
     * strMinPrice. 0 is returned when no trade data is current, the record is null or there is no
     * item, so those cases cannot be told apart from a parsed 0.
     */
    public static float getMinPriceStep(PbStockRecord stockRecord){
        PbTradeData tradeData = PbJYDataManager.getInstance().getCurrentTradeData();
        if(tradeData == null){
            return 0;
        }
        if (stockRecord != null){
            PbTradeDataItem tradeDataItem = tradeData.getTradeDataItem(stockRecord.MarketID, stockRecord.ContractID);
            if (tradeDataItem != null){
                PbLog.d("PbLineTrade", " get min price step:"+ tradeDataItem.strMinPrice);
                return PbSTD.StringToValue(tradeDataItem.strMinPrice);
            }
        }
        return 0;
    }

    /**
     * Resolves a condition-order model to a quote record. A non-empty hqCode with a non-zero
     * hqMarket is used directly; otherwise exchangeCode and contractCode are mapped through the
     * current trade data. The getHQData result is not checked. Null when model is null, no trade
     * data is current, or the mapping fails.
     */
    public static PbStockRecord getStockFromConditionModel(PbConditionTradeModel model)
    {
        if(model != null){
            String hqCode = model.hqCode;
            int hqMarket = model.hqMarket;
            if(!TextUtils.isEmpty(hqCode) && hqMarket != 0){
                PbStockRecord pbStockRecord = new PbStockRecord();
                PbCodeInfo codeInfo = new PbCodeInfo((short)hqMarket,hqCode);
                PbHQDataManager.getInstance().getHQData(pbStockRecord, codeInfo.MarketID, codeInfo.ContractID, 0);
                return pbStockRecord;
            }else{
                PbTradeData tradeData = PbJYDataManager.getInstance().getCurrentTradeData();
                String tradeHQMarket = model.exchangeCode;
                String tradeHQCode = model.contractCode;
                if(tradeData != null){
                    PbStockRecord pbStockRecord = new PbStockRecord();
                    PbCodeInfo codeInfo = tradeData.getHQCodeInfoFromTrade(tradeHQMarket, tradeHQCode);
                    if(codeInfo != null){
                        PbHQDataManager.getInstance().getHQData(pbStockRecord, codeInfo.MarketID, codeInfo.ContractID, 0);
                        return pbStockRecord;
                    }
                }
            }
        }
        return null;
    }

    /**
     * Same trade-to-HQ path for a position row's stored trade market and code, always with group
     * flag 0. Null when option is null, no trade data is current, or the mapping fails.
     */
    public static PbStockRecord getStockFromFutureOption(PbFutureOption option)
    {
        if(option != null){
            PbTradeData tradeData = PbJYDataManager.getInstance().getCurrentTradeData();
            String tradeMarket = option.getTradeMarket();
            String tradeCode = option.getTradeCode();
            if(tradeData != null){
                PbStockRecord pbStockRecord = new PbStockRecord();
                PbCodeInfo codeInfo = tradeData.getHQCodeInfoFromTrade(tradeMarket, tradeCode);
                if(codeInfo != null){
                    PbHQDataManager.getInstance().getHQData(pbStockRecord, codeInfo.MarketID, codeInfo.ContractID, 0);
                    return pbStockRecord;
                }
            }
        }
        return null;
    }

    /**
     * Same first-record check as the PbStockRecord overload, with the same null and substring
     * rules, keyed by codeInfo.
     */
    public static boolean isSameContract(int cid, JSONObject ccRecords, PbCodeInfo codeInfo) {
        if(codeInfo == null){
            return false;
        }
        if (ccRecords == null) {
            return true;
        }
        PbTradeData tradeData = PbJYDataManager.getInstance().getCurrentTradeData(cid);
        if(tradeData == null){
            return false;
        }

        JSONArray data;
        data = (JSONArray) ccRecords.get("data");
        if (data != null) {
            if (data.size() > 0) {
                JSONObject firstRecord = (JSONObject) data.get(0);
                if (firstRecord != null) {
                    String currTradeMarket = PbTradeData.GetTradeMarketFromHQMarket(codeInfo.MarketID, codeInfo.GroupFlag);
                    String currTradeCode = tradeData.GetTradeCodeFromHQCode(codeInfo.ContractID, codeInfo.MarketID);
                    String tradeCode = firstRecord.getAsString("63");
                    String tradeMarket = firstRecord.getAsString("54");
                    if (!currTradeMarket.equalsIgnoreCase(tradeMarket)) {
                        return false;
                    }
                    if (!currTradeCode.contains(tradeCode)) {
                        return false;
                    }
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Refreshes the gain fields of rows for codeInfo's contract from a pushed quote in
     * stockRecord. It reuses the raw prices, MSSL, counts and TAS the list builders stored. Rows
     * match on equal HQ market and case-insensitive contract ID; all other rows and fields are
     * left untouched.
     */
    public static void updateContractChicangPush(ArrayList<PbFutureOption> pbFutureOptionArrayList,PbCodeInfo codeInfo,PbStockRecord stockRecord){
        if(pbFutureOptionArrayList == null || stockRecord == null){
            return;
        }
        if(codeInfo == null){
            return;
        }
        for(int i = 0; i < pbFutureOptionArrayList.size();i++){
            PbFutureOption option = pbFutureOptionArrayList.get(i);
            short iHQMarket = option.getHqMarket();
            String sContractID = option.getHqCode();
            boolean isSameContract = false;
            if(codeInfo.MarketID == iHQMarket && !TextUtils.isEmpty(codeInfo.ContractID)
                    && codeInfo.ContractID.equalsIgnoreCase(sContractID)){
                isSameContract = true;
            }
            if(!isSameContract){
                continue;
            }
            boolean isMM = option.getMMBZ();
            int imssl = option.getMSSL();
            String oavgPrice = "";
            // Defaults when a row lacks stored values: average price "0", an empty cost price, and
            // "0" for held and TAS counts.
            String avgPrice = "0";
            if(option.getOriginalAveragePrice()!=null){
                avgPrice = option.getOriginalAveragePrice().toString();
            }
            if(option.getOriginalCBJ()!=null){
                oavgPrice = option.getOriginalCBJ().toString();
            }
            String ccNum = "0",strTAS = "0";

            if(option.getCcNum()!=null){
                ccNum = option.getCcNum().toString();
            }
            if(option.getTASNum()!=null){
                strTAS = option.getTASNum().toString();
            }

            String currentAvgUpWithNouionFee = PbViewTools.getStrNowPriceWithBasePrice(5,
                    stockRecord);

            // A positive TAS is subtracted from the held count before the gains are computed, as
            // in the list builders.
            int tas = PbSTD.StringToInt(strTAS);
            if(tas>0){
                ccNum = PbSTD.IntToString(PbSTD.StringToInt(ccNum)-tas);
            }

            String fdkyStr = PbTradeDetailUtils.calFloatingGain(isMM, currentAvgUpWithNouionFee, avgPrice,
                    String.valueOf(imssl), ccNum);
            fdkyStr = PbTradeDetailUtils.formatWithDigits(fdkyStr, 2);

            String riyinlijiacha = PbTradeDetailUtils
                    .calYingLiJiaCha(isMM, currentAvgUpWithNouionFee, avgPrice);
            String fyblStr = PbTradeDetailUtils.calFYBL(riyinlijiacha,avgPrice);
            float value = PbSTD.StringToValue(riyinlijiacha);
            short precision = stockRecord.PriceDecimal;
            // A negative PriceDecimal is clamped to 0, so the difference shows at least one
            // decimal; precision 2 gives "%.3f".
            precision = (precision < 0)?0:precision;
            riyinlijiacha = String.format(String.format("%%.%df", precision+1),value);

            String dingShiFuYinStr = PbTradeDetailUtils.calFloatingGain(isMM,currentAvgUpWithNouionFee,oavgPrice,
                    String.valueOf(imssl),ccNum);
            dingShiFuYinStr = PbTradeDetailUtils.formatWithDigits(dingShiFuYinStr, 2);

            option.setFDYK(fdkyStr);
            option.setYinlijiacha(riyinlijiacha);
            option.setFuyinbili(fyblStr);
            option.setDingshifuyin(dingShiFuYinStr);

        }
    }
}
