/*
 * Holds the spot market configuration as a lazily created shared instance. The base class gets
 * market type 10 and its quote, title and user title files, and a second PbMarketTitleConfig
 * manages a separate pankou column list with its own XML, user file and preference key.
 * initSettings runs the base setup and then loads that pankou list. The other methods read the
 * spot section of PbTradeConfigJson: market ID lists, segment titles, the close day switch, and
 * the patterns that initSpotTradeHY matches against the quote name tables to fill spotHYCodes.
 */
package com.galrero.pbkit.config.system;

import android.text.TextUtils;

import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.hqunit.data.PbCodeInfo;
import com.galrero.hqunit.data.PbNameTableItem;
import com.galrero.pbkit.hq.PbHQDataManager;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.PbMyTitleSetting;

import java.util.ArrayList;

public class PbSpotConfigBean extends PbBaseMarketConfigBean {

    public static PbSpotConfigBean instance;
    /**
     * initSpotTradeHY appends to this list, and getSpotHY returns it live.
     */
    public ArrayList<PbCodeInfo> spotHYCodes;

    public PbMarketTitleConfig panKouTitleConfig;

    public PbSpotConfigBean() {
        super();

        super.build(new Builder()
                .marketType("10")
                .hqMarketFilename("PbCashMarket.xml")
                .titleSettingFilename("PbCashTitleSetting.xml")
                .userTitleSettingFilename("PbCashTitleSetting.dat")
                .titleConfigPrefKey("xhconfigpref")
        );

        this.spotHYCodes = new ArrayList<>();

        panKouTitleConfig = new PbMarketTitleConfig(PbGlobalData.getInstance().getContext(), "PbCashPankouSetting.xml", "PbCashPankouSetting.dat", "xhpankouconfigpref");
    }

    public static PbSpotConfigBean getInstance() {

        if (instance == null) {
            instance = new PbSpotConfigBean();
        }
        return instance;
    }

    private void initPanKouTitleSetting() {
        if (panKouTitleConfig != null) {
            panKouTitleConfig.initTitleSetting();
        }
    }

    /**
     * Returns null until initSettings has run, because the title list is only created by
     * initTitleSetting; after that it returns the live list.
     */
    public ArrayList<PbMyTitleSetting> getPanKouTitleSettingArray() {
        if (panKouTitleConfig != null) {
            return panKouTitleConfig.getTitleSettingArray();
        }
        return null;
    }

    public ArrayList<PbCodeInfo> getSpotHY() {
        return spotHYCodes;
    }

    /**
     * Reads the groupAttributeStock array, skips empty entries and converts each remaining entry
     * through PbSTD.StringToInt. Returns an empty list when the array is missing.
     */
    public ArrayList<Integer> getXHGPRuluesMarkets() {

        ArrayList<Integer> mXHRulueMarkets = new ArrayList<>();
        String mainPath = "groupAttributeStock";
        ArrayList mTitleEntries = PbTradeConfigJson.getInstance().getSpotConfig().readSectionJSONArray(mainPath);

        if (mTitleEntries != null && !mTitleEntries.isEmpty()) {
            for (int i = 0; i < mTitleEntries.size(); i++) {
                String item = (String) mTitleEntries.get(i);
                if (TextUtils.isEmpty(item)) {
                    continue;
                }

                mXHRulueMarkets.add(PbSTD.StringToInt(item));
            }
        }

        return mXHRulueMarkets;
    }

    public String getXHOrderKPSegmentTitiles() {
        String mainPath ="orderKPSegmentTitles";
        return PbTradeConfigJson.getInstance().getSpotConfig().readSectionString(mainPath);
    }

    public String getXHOrderMenuSegmentTitiles() {
        String mainPath = "orderMenuSegmentItems";
        return PbTradeConfigJson.getInstance().getSpotConfig().readSectionString(mainPath);
    }

    @Override
    public void initSettings() {
        super.initSettings();
        initPanKouTitleSetting();
    }

    /**
     * Each entry has the form markets,contracts. Every call appends to spotHYCodes without
     * clearing it, and a contract matched by two patterns is added twice.
     */
    public void initSpotTradeHY() {

        ArrayList mTitleEntries = PbTradeConfigJson.getInstance().getSpotTradeHY();

        if (mTitleEntries != null && !mTitleEntries.isEmpty()) {

            for (int i = 0; i < mTitleEntries.size(); i++) {
                String item = (String) mTitleEntries.get(i);
                if (TextUtils.isEmpty(item)) {
                    continue;
                }

                String[] mSubEntries = item.split(",");
                // Entries that do not split into exactly two parts on a comma are skipped.
                if (mSubEntries.length != 2) {
                    continue;
                }

                String typeName = mSubEntries[0];
                String contractID = mSubEntries[1];
                if (typeName == null || typeName.isEmpty() || contractID == null || contractID.isEmpty()) {
                    continue;
                }

                // Market IDs are taken by position from the |-separated first part, up to 50. The
                // loop stops at the first empty piece or at a market with no name table, so any
                // later markets in that entry are skipped as well.
                for (int j = 0; j < 50; j++) {
                    String strName = PbSTD.GetValue(typeName, j + 1, '|');
                    if (strName.isEmpty()) {
                        break;
                    }

                    short marketID = (short) PbSTD.StringToInt(strName);
                    ArrayList<PbNameTableItem> hqValueArray = PbHQDataManager.getInstance().getNameTableArray(marketID);
                    if (hqValueArray == null) {
                        break;
                    }

                    long count = hqValueArray.size();

                    // A lone * takes every contract of the market.
                    if (contractID.equals("*")) {
                        for (int k = 0; k < count; k++) {
                            PbNameTableItem item1 = hqValueArray.get(k);
                            PbCodeInfo codeInfo = new PbCodeInfo();
                            codeInfo.MarketID = item1.MarketID;
                            codeInfo.ContractID = item1.ContractID;
                            codeInfo.ContractName = item1.ContractName;
                            spotHYCodes.add(codeInfo);
                        }
                    } else {
                        for (int j1 = 0; j1 < 50; j1++) {
                            String strContractID = PbSTD.GetValue(contractID, j1 + 1, '|');
                            if (strContractID.isEmpty()) {
                                break;
                            }

                            boolean isAll = false;
                            // A trailing * turns the piece into a case-sensitive prefix match,
                            // while other pieces must equal the whole ID ignoring case. Example:
                            // 1|2,AG*|au adds, for markets 1 and 2, every contract whose ID starts
                            // with AG and any whose ID equals au in any case.
                            if (strContractID.endsWith("*")) {
                                strContractID = strContractID.substring(0, strContractID.length() - 1);
                                isAll = true;
                            }

                            for (int k = 0; k < count; k++) {
                                PbNameTableItem item1 = hqValueArray.get(k);
                                if (isAll) {
                                    if (item1.ContractID.startsWith(strContractID)) {
                                        PbCodeInfo codeInfo = new PbCodeInfo();
                                        codeInfo.MarketID = item1.MarketID;
                                        codeInfo.ContractID = item1.ContractID;
                                        codeInfo.ContractName = item1.ContractName;
                                        spotHYCodes.add(codeInfo);
                                    }
                                } else {
                                    if (item1.ContractID.equalsIgnoreCase(strContractID)) {
                                        PbCodeInfo codeInfo = new PbCodeInfo();
                                        codeInfo.MarketID = item1.MarketID;
                                        codeInfo.ContractID = item1.ContractID;
                                        codeInfo.ContractName = item1.ContractName;
                                        spotHYCodes.add(codeInfo);
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * 判断现货市场是否在配置的收盘日处理市场中
     *
     * @param marketID 市场ID
     * @return boolean
     */
    public boolean isXHMarketSuppportJZ(int marketID) {
        boolean ret = false;
        PbConfigBaseJson mPbConfig = PbTradeConfigJson.getInstance().getSpotConfig();

        // Returns false for every market unless processCloseDay is 1. With the switch on, an empty
        // closeDayMarket applies close day handling to all markets, and otherwise only to the IDs
        // in its |-separated list. Example: closeDayMarket 1|3 gives true for 3 and false for 2.
        if (mPbConfig.readSectionInt("processCloseDay", 0) == 1) {
            ret = true;
            String closeDayMarket = PbTradeConfigJson.getInstance().getSpotConfig().readSectionString("closeDayMarket", "");
            if (!closeDayMarket.isEmpty()) {
                ret = false;
                String[] mXHJZMarketIDs = closeDayMarket.split("\\|");
                for (int j = 0; j < mXHJZMarketIDs.length; j++) {
                    int iXHMarketID = PbSTD.StringToInt(mXHJZMarketIDs[j]);
                    if (marketID == iXHMarketID) {
                        ret = true;
                        break;
                    }
                }
            }
        }

        return ret;
    }
}
