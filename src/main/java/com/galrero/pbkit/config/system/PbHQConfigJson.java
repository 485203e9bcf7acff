/*
 * Reads quote settings from the PbHQConfig.json asset through the base class's section and field
 * readers. It also reads and writes several five-price display switches in the preference store
 * "com.galrero.preference.uimanager". The market-list getters re-read their section on every call.
 * The five-gear market set and the optionTradeStatus object are instead cached in fields on first
 * use. getInstance lazily creates the shared instance using the global context.
 */
package com.galrero.pbkit.config.system;

import android.content.Context;
import android.text.TextUtils;

import com.galrero.commutils.fileutils.PbPreferenceEngine;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.uimanager.data.PbGlobalData;

import java.util.ArrayList;
import java.util.HashSet;

import net.minidev.json.JSONObject;

/**
 * 行情配置文件读取类
 */
public class PbHQConfigJson extends PbConfigBaseJson {

    public HashSet<String> fiveGearMarkets;

    public JSONObject tradeStatusJson;

    public PbHQConfigJson(Context context, String assetsFileName) {
        super(context, assetsFileName);
    }

    /**
     * Collects the section array's items as strings and drops null and empty ones. When the
     * section array is absent it returns an empty list, never null. Each item is cast to String,
     * so a non-string item throws ClassCastException.
     */
    private ArrayList<String> readSectionStringList(String sectionName) {
        ArrayList<String> list = new ArrayList<>();
        ArrayList array = readSectionJSONArray(sectionName);
        if (array != null) {
            for (int i = 0; i < array.size(); i++) {
                String market = (String) array.get(i);
                if (!TextUtils.isEmpty(market)) {
                    list.add(market);
                }
            }
        }
        return list;
    }

    public static PbHQConfigJson instance;
    public static PbHQConfigJson getInstance() {
        if (instance == null) {
            instance = new PbHQConfigJson(PbGlobalData.getInstance().getContext(), "PbHQConfig.json");
        }
        return instance;
    }

    /**
     * 获取行情接口配置值
     */
    public int getFlowPriceRequestIntervals() {
        // "5" is the fallback text when the key is missing, and it then goes through the same
        // integer parse as a configured value.
        String intervalStr = readSectionString("FlowPriceRequestInterval", "5");
        int interval = PbSTD.StringToInt(intervalStr);
        return interval;
    }

    /**
     * 期货期权市场列表
     */
    public ArrayList<String> getFuturesOptionMarkets() {
        return readSectionStringList("futureOptionMarket");
    }

    /**
     * 股指期权市场列表
     */
    public ArrayList<String> getIndexOptionMarkets() {
        return readSectionStringList("indexOptionMarket");
    }

    public ArrayList<String> getOptionMarkets() {
        return readSectionStringList("optionMarket");
    }

    /**
     * 读取optionPriceChangeOverFusing配置值，默认为10
     */
    public int getOptionPriceChangeOverFusing() {
        String fusingStr = readSectionString("optionPriceChangeOverFusing", "10");
        return PbSTD.StringToInt(fusingStr);
    }

    public boolean getShowWudangPricePrefSetting() {
        // Returns true until a value has been saved under this key by
        // setShowWudangPricePrefSetting.
        return PbPreferenceEngine.getInstance().getBoolean("com.galrero.preference.uimanager", "PbKey_ShowFivePrice_IfHave",true);
    }

    public ArrayList<String> getStockMarkets() {
        return readSectionStringList("stockMarket");
    }

    public String getStockSortMenu() {
        return readSectionString("sortmenu");
    }

    public String getTradeStatus(String marketID) {
        // The section is read only on the first call, and later calls reuse the cached object.
        if (tradeStatusJson == null) {
            tradeStatusJson = readSectionJSONObject("optionTradeStatus");
        }
        String ret = tradeStatusJson.getAsString(marketID);
        // A market ID with no entry yields an empty string instead of null.
        if (ret == null) {
            ret = "";
        }
        return ret;
    }

    /**
     * 外盘购买行情提示文案
     */
    public String getWaiPanBuyHQBtnTitle(){
        return readSectionString("waipanBuyHQBtnTitle", "");
    }

    public String getWaiPanBuyHQUrl(){
        return readSectionString("waipanBuyHQURL", "");
    }

    public String getWaiPanRegisterBtnTitle(){
        return readSectionString("waipanRegistHQBtnTitle", "");
    }

    public String getWaiPanRegisterHqUrl(){
        return readSectionString("waipanRegistHQURL", "");
    }

    @Deprecated
    public boolean isShowWuDangFromPrefSetting() {
        return isShowWuDangFromPrefSetting(true);
    }

    public void reloadConfig() {
        super.reloadConfig("PbHQConfig.json");
    }

    public void setShowWudangPricePrefSetting(boolean show) {
        PbPreferenceEngine.getInstance().saveBoolean("com.galrero.preference.uimanager","PbKey_ShowFivePrice_IfHave",show);
    }

    /**
     * 获取商品是否支持五档行情
     *
     * @param marketId 商品市场ID
     */
    public boolean isInFiveGearMarketList(short marketId) {
        // Builds the set once from fiveGear.supportMarket. Entries are kept as strings, so the
        // short ID is converted with String.valueOf before lookup; for example, marketId 5 matches
        // the entry "5".
        if (fiveGearMarkets == null) {
            fiveGearMarkets = new HashSet<>();
            ArrayList array = readFieldJSONArray("fiveGear", "supportMarket");
            if (array != null) {
                for (int i = 0; i < array.size(); i++) {
                    String market = (String) array.get(i);
                    if (market != null) {
                        fiveGearMarkets.add(market);
                    }
                }
            }
        }
        return fiveGearMarkets.contains(String.valueOf(marketId));
    }

    @Deprecated
    public void setWudangOpenToPrefSetting(boolean show) {
        // Delegates to the two-argument form with trendView true, so only the trend-view key is
        // written.
        setWudangOpenToPrefSetting(show, true);
    }

    /**
     * trendView selects between the trend-view key and the kline-view key. Either key falls back
     * to the configured five-gear default when nothing has been saved.
     */
    public boolean isShowWuDangFromPrefSetting(boolean trendView) {
        if (trendView) {
            return PbPreferenceEngine.getInstance().getBoolean("com.galrero.preference.uimanager","PbKey_OpenWudang_trendview",isFiveGearShownByDefault());
        } else {
            return PbPreferenceEngine.getInstance().getBoolean("com.galrero.preference.uimanager","PbKey_OpenWudang_klineview",isFiveGearShownByDefault());
        }
    }

    public void setWudangOpenToPrefSetting(boolean open,boolean trendView) {
        if (trendView) {
            PbPreferenceEngine.getInstance().saveBoolean("com.galrero.preference.uimanager","PbKey_OpenWudang_trendview",open);
        } else {
            PbPreferenceEngine.getInstance().saveBoolean("com.galrero.preference.uimanager","PbKey_OpenWudang_klineview",open);
        }
    }

    private boolean isFiveGearShownByDefault() {
        // Only the exact value "1" hides five-gear data by default, and any other value shows it.
        String defaultNotShow = readFieldString("fiveGear", "defaultNotShow");
        if (defaultNotShow.equals("1")) {
            return false;
        }
        return true;
    }
}
