/*
 * Holds the stock-market configuration as a lazily created shared instance. The constructor passes
 * market type "0", its file names and a preference key to the base builder, and allocates five
 * empty index lists. initSettings runs the base setup, then fills each index list from its own
 * family of sections in PbHQZhiShu.ini and rebuilds the menu list from PbStockMenuSetting.xml
 * under the app's files directory. The getters hand out these same list objects, so callers see
 * whatever the last initSettings loaded. The supported quote markets are read once from the global
 * login types and cached.
 */
package com.galrero.pbkit.config.system;

import android.util.Xml;

import com.galrero.commutils.fileutils.PbIniFile;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.hqunit.data.PbCodeInfo;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.PbLogintMarkets;
import com.galrero.uimanager.data.PbStockMenuPlateData;
import com.galrero.uimanager.data.PbStockMenuSettingData;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;

public class PbStockConfigBean extends PbBaseMarketConfigBean
{
    /**
     * Set by the first getInstance call and returned from then on; the public constructor can
     * still build separate instances that share none of this state.
     */
    public static PbStockConfigBean instance;

    /**
     * Each of these five lists is filled by its own loader from one family of ini sections, and
     * each stays empty until initSettings runs.
     */
    public ArrayList<PbCodeInfo> mHSZhiShuArray;
    public ArrayList<PbCodeInfo> mGNZhiSZArray;
    public ArrayList<PbCodeInfo> mGNZhiShengZArray;
    public ArrayList<PbCodeInfo> mGNZhiGZQHArray;
    public ArrayList<PbCodeInfo> mGuZhiQQArray;

    /**
     * Stays null until the first getGPHQMarketFromMainCfg call, which fills it once; later calls
     * reuse it.
     */
    public ArrayList<String> hqMarkets = null;//行情支持市场

    /**
     * Null until loadStockMenus reaches the start of the XML document, so getStockMenus returns
     * null before initSettings and stays null if parsing fails before that point.
     */
    public ArrayList<PbStockMenuSettingData> stockMenus = null;

    public static PbStockConfigBean getInstance() {
        if (instance == null) {
            instance = new PbStockConfigBean();
        }
        return instance;
    }

    public PbStockConfigBean() {
        super.build(new Builder()
                .marketType("0")
                .hqMarketFilename("PbStockAloneMarket.xml")
                .titleSettingFilename("PbStockAloneTitleSetting.xml")
                .userTitleSettingFilename("PbStockAloneTitleSetting.dat")
                .titleConfigPrefKey("gpconfigpref"));
        // Capacity 4 is only an initial size; the loaders add up to ten entries each and the lists
        // grow as needed.
        mHSZhiShuArray = new ArrayList<>(4);
        mGNZhiSZArray = new ArrayList<>(4);
        mGNZhiShengZArray = new ArrayList<>(4);
        mGNZhiGZQHArray = new ArrayList<>(4);
        mGuZhiQQArray = new ArrayList<>(4);
    }

    /**
     * Reads sections "证券指数0" through "证券指数9" and stops at the first one that lacks a name, market
     * or code, so a gap ends the list. For example, with sections 0, 1 and 3 present, only 0 and 1
     * are loaded. The other four loaders follow the same steps with their own section prefix and
     * target list.
     */
    private void loadHSZhiShuIndexes() {
        PbIniFile ini = new PbIniFile();
        String zhishua = PbGlobalData.getInstance().getPbresConfPathWithFileName("PbHQZhiShu.ini");
        ini.setFilePathAndName(PbGlobalData.getInstance().getContext(), zhishua);

        // Clearing first makes a repeated initSettings replace the entries instead of appending
        // duplicates.
        mHSZhiShuArray.clear();
        for (int i = 0; i < 10; i++) {
            String zhishuSection = String.format("证券指数%d", i);
            String name = ini.ReadString(zhishuSection, "指数名称", "");
            String market = ini.ReadString(zhishuSection, "market", "");
            String code = ini.ReadString(zhishuSection, "code", "");

            // Each key is read with an empty default, so an absent key and a blank value both end
            // the loop here.
            if (name.isEmpty() || market.isEmpty() || code.isEmpty()) {
                break;
            }

            PbCodeInfo codeInfo = new PbCodeInfo();
            // The market text is parsed to an int and then narrowed to short, so values outside
            // the short range wrap.
            codeInfo.MarketID = (short)PbSTD.StringToInt(market);
            codeInfo.ContractID = code;
            codeInfo.ContractName = name;
            mHSZhiShuArray.add(codeInfo);
        }
    }

    /**
     * Same scheme as loadHSZhiShuIndexes, reading sections prefixed "上证指数" into mGNZhiSZArray.
     */
    private void loadSZIndexes() {
        PbIniFile ini = new PbIniFile();
        String zhishua = PbGlobalData.getInstance().getPbresConfPathWithFileName("PbHQZhiShu.ini");
        ini.setFilePathAndName(PbGlobalData.getInstance().getContext(), zhishua);

        mGNZhiSZArray.clear();
        for (int i = 0; i < 10; i++) {
            String zhishuSection = String.format("上证指数%d", i);
            String name = ini.ReadString(zhishuSection, "指数名称", "");
            String market = ini.ReadString(zhishuSection, "market", "");
            String code = ini.ReadString(zhishuSection, "code", "");

            if (name.isEmpty() || market.isEmpty() || code.isEmpty()) {
                break;
            }

            PbCodeInfo codeInfo = new PbCodeInfo();
            codeInfo.MarketID = (short)PbSTD.StringToInt(market);
            codeInfo.ContractID = code;
            codeInfo.ContractName = name;
            mGNZhiSZArray.add(codeInfo);
        }
    }

    /**
     * Same scheme, reading sections prefixed "深证指数" into mGNZhiShengZArray.
     */
    private void loadShengZIndexes() {
        PbIniFile ini = new PbIniFile();
        String zhishua = PbGlobalData.getInstance().getPbresConfPathWithFileName("PbHQZhiShu.ini");
        ini.setFilePathAndName(PbGlobalData.getInstance().getContext(), zhishua);

        mGNZhiShengZArray.clear();
        for (int i = 0; i < 10; i++) {
            String zhishuSection = String.format("深证指数%d", i);
            String name = ini.ReadString(zhishuSection, "指数名称", "");
            String market = ini.ReadString(zhishuSection, "market", "");
            String code = ini.ReadString(zhishuSection, "code", "");

            if (name.isEmpty() || market.isEmpty() || code.isEmpty()) {
                break;
            }

            PbCodeInfo codeInfo = new PbCodeInfo();
            codeInfo.MarketID = (short)PbSTD.StringToInt(market);
            codeInfo.ContractID = code;
            codeInfo.ContractName = name;
            mGNZhiShengZArray.add(codeInfo);
        }
    }

    /**
     * Same scheme, reading sections prefixed "股指期货" into mGNZhiGZQHArray.
     */
    private void loadGZQHIndexes() {
        PbIniFile ini = new PbIniFile();
        String zhishua = PbGlobalData.getInstance().getPbresConfPathWithFileName("PbHQZhiShu.ini");
        ini.setFilePathAndName(PbGlobalData.getInstance().getContext(), zhishua);

        mGNZhiGZQHArray.clear();
        for (int i = 0; i < 10; i++) {
            String zhishuSection = String.format("股指期货%d", i);
            String name = ini.ReadString(zhishuSection, "指数名称", "");
            String market = ini.ReadString(zhishuSection, "market", "");
            String code = ini.ReadString(zhishuSection, "code", "");

            if (name.isEmpty() || market.isEmpty() || code.isEmpty()) {
                break;
            }

            PbCodeInfo codeInfo = new PbCodeInfo();
            codeInfo.MarketID = (short)PbSTD.StringToInt(market);
            codeInfo.ContractID = code;
            codeInfo.ContractName = name;
            mGNZhiGZQHArray.add(codeInfo);
        }
    }

    /**
     * Same scheme, reading sections prefixed "全球指数" into mGuZhiQQArray.
     */
    private void loadGuZhiQQIndexes() {
        PbIniFile ini = new PbIniFile();
        String zhishua = PbGlobalData.getInstance().getPbresConfPathWithFileName("PbHQZhiShu.ini");
        ini.setFilePathAndName(PbGlobalData.getInstance().getContext(), zhishua);

        mGuZhiQQArray.clear();
        for (int i = 0; i < 10; i++) {
            String zhishuSection = String.format("全球指数%d", i);
            String name = ini.ReadString(zhishuSection, "指数名称", "");
            String market = ini.ReadString(zhishuSection, "market", "");
            String code = ini.ReadString(zhishuSection, "code", "");

            if (name.isEmpty() || market.isEmpty() || code.isEmpty()) {
                break;
            }

            PbCodeInfo codeInfo = new PbCodeInfo();
            codeInfo.MarketID = (short)PbSTD.StringToInt(market);
            codeInfo.ContractID = code;
            codeInfo.ContractName = name;
            mGuZhiQQArray.add(codeInfo);
        }
    }

    //获取行情支持的市场列表
    public ArrayList<String> getGPHQMarketFromMainCfg() {

        // Only the first login type whose HQ type is "0" contributes markets; that is the same
        // code this bean passes as its market type, and any later match is ignored. If nothing
        // matches, an empty list is cached and the global login types are not read again.
        if (hqMarkets == null) {
            hqMarkets = new ArrayList<>();
            ArrayList<PbLogintMarkets> loginMarkets = PbGlobalData.getInstance().getSupportLoginType();
            for (int i = 0; i < loginMarkets.size(); i++) {
                PbLogintMarkets logintMarkets = loginMarkets.get(i);
                String hqType = logintMarkets.getSupportHQType();
                if (hqType.equalsIgnoreCase("0")) {
                    hqMarkets.addAll(logintMarkets.getMarkets());
                    break;
                }
            }
        }
        // The cached list itself is returned, so any change a caller makes to it persists for
        // every later caller.
        return hqMarkets;
    }

    /**
     * This getter and the four below return the live list, whose contents change whenever
     * initSettings reloads it.
     */
    public ArrayList<PbCodeInfo> getHSZhiShuArray() {
        return mHSZhiShuArray;
    }

    public ArrayList<PbCodeInfo> getGZZhiSZArray() {
        return mGNZhiSZArray;
    }

    public ArrayList<PbCodeInfo> getGNZhiShengZArray() {
        return mGNZhiShengZArray;
    }

    public ArrayList<PbCodeInfo> getGNZhiGZQHArray() {
        return mGNZhiGZQHArray;
    }

    public ArrayList<PbCodeInfo> getGuZhiQQArray() {
        return mGuZhiQQArray;
    }


    /** 加载股票菜单配置 **/
    private void loadStockMenus() {
        // Stays null if the file cannot be opened; that exception is only printed, and parsing is
        // still attempted.
        InputStream is = null;
        try {

            // The path joins the app's files directory with the configured resource path, so the
            // XML is read from internal storage.
            String sortLogoXmlPath = PbGlobalData.getInstance().getContext().getFilesDir()
                    .getAbsolutePath() + "/" + PbGlobalData.getInstance().getPbresConfPathWithFileName("PbStockMenuSetting.xml");

            File file = new File(sortLogoXmlPath);
            is = new FileInputStream(file);
        } catch (Exception e) {
            e.printStackTrace();
        }

        XmlPullParser parser = Xml.newPullParser();
        try {
            parser.setInput(is, "UTF-8");
            int eventType = parser.getEventType();
            PbStockMenuSettingData currentMenuData = null;
            PbStockMenuPlateData plateData = null;
            // Walks the events in order. Each pbmarket start tag opens a new menu, and each plate
            // start tag inside it opens a plate. Matching end tags attach the plate to its menu
            // and the menu to stockMenus. A second pbmarket start tag that arrives before the
            // first is closed replaces the open menu, which is then lost.
            while (eventType != XmlPullParser.END_DOCUMENT) {
                // getName is null for text events, but those events match no case in the switch,
                // so nodeName is never used for them.
                String nodeName = parser.getName();
                switch (eventType) {
                    case XmlPullParser.START_DOCUMENT:
                        if (stockMenus == null) {
                            stockMenus = new ArrayList<>();
                        }
                        // Cleared on every load, so a reload replaces the menus instead of
                        // appending to them.
                        stockMenus.clear();
                        break;
                    case XmlPullParser.START_TAG:
                        if (nodeName.equalsIgnoreCase("pbmarket")) {
                            String name = parser.getAttributeValue(null, "name");
                            String id = parser.getAttributeValue(null, "id");
                            String pageId = parser.getAttributeValue(null, "pageId");
                            String hqTitleType = parser.getAttributeValue(null, "hqTitleType");
                            String checked = parser.getAttributeValue(null, "default");
                            currentMenuData = new PbStockMenuSettingData();
                            currentMenuData.name = name;
                            currentMenuData.id = PbSTD.StringToInt(id);
                            currentMenuData.pageId = PbSTD.StringToInt(pageId);
                            currentMenuData.hqType = PbSTD.StringToInt(hqTitleType);
                            // checked is true only for the value "1" in any letter case; an absent
                            // attribute yields false because the literal is the receiver.
                            currentMenuData.checked = "1".equalsIgnoreCase(checked);
                        } else if (currentMenuData != null && nodeName.equalsIgnoreCase("plate")) {
                            // The list is created at the first plate, so a menu with no plates
                            // keeps a null list.
                            if (currentMenuData.list == null) {
                                currentMenuData.list = new ArrayList<>();
                            }
                            String plateName = parser.getAttributeValue(null, "plateName");
                            String plateId = parser.getAttributeValue(null, "palteId");
                            String plateChecked = parser.getAttributeValue(null, "checked");
                            plateData = new PbStockMenuPlateData();
                            plateData.plateName = plateName;
                            plateData.plateId = PbSTD.StringToInt(plateId);
                            plateData.plateChecked = "1".equalsIgnoreCase(plateChecked);
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        if (nodeName.equalsIgnoreCase("plate")) {
                            // The null checks drop a plate whose menu is gone, and resetting
                            // plateData stops a stray end tag from adding the same plate twice.
                            if (currentMenuData != null && plateData != null) {
                                currentMenuData.list.add(plateData);
                                plateData = null;
                            }
                        } else if (nodeName.equalsIgnoreCase("pbmarket")) {
                            // Resetting currentMenuData makes any plate tag that follows, before
                            // the next pbmarket, be ignored.
                            if (currentMenuData != null) {
                                stockMenus.add(currentMenuData);
                                currentMenuData = null;
                            }
                        }
                        break;
                }
                eventType = parser.next();
            }
        } catch (Exception e) {
            // Any parse error ends the loop; menus closed before the error stay in stockMenus and
            // the open one is dropped.
            e.printStackTrace();
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * The value comes from PbHQConfigJson, not from the XML loaded by this class.
     */
    public String getStockSortMenu() {
        String strSortMenu = PbHQConfigJson.getInstance().getStockSortMenu();
        return strSortMenu;
    }

    public ArrayList<PbStockMenuSettingData> getStockMenus() {
        return stockMenus;
    }

    @Override
    public void initSettings()
    {
        super.initSettings();

        loadHSZhiShuIndexes();
        loadSZIndexes();
        loadShengZIndexes();
        loadGZQHIndexes();
        loadGuZhiQQIndexes();

        loadStockMenus();//加载股票菜单
    }
}
