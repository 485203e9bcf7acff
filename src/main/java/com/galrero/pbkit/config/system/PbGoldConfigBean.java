/*
 * Holds the gold market's configuration. The constructor passes a market type and file names to
 * the base bean's builder and starts with an empty tradable list. initSettings first runs the base
 * setup and then fills goldCanTradeList from the trade config's "market,contract" strings. Callers
 * share one object through getInstance, which creates it on first use without any locking.
 */
package com.galrero.pbkit.config.system;

import android.text.TextUtils;

import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.hqunit.data.PbCodeInfo;

import java.util.ArrayList;

/**
 * 黄金市场配置文件
 */
public class PbGoldConfigBean extends PbBaseMarketConfigBean {

    public static PbGoldConfigBean instance;

    /**
     * 可交易商品列表
     */
    public ArrayList<PbCodeInfo> goldCanTradeList;

    public PbGoldConfigBean() {
        Builder builder = new Builder()
                .marketType("7")
                .hqMarketFilename("PbGoldMarketV2.xml")
                .titleSettingFilename("PbGoldTitleSetting.xml")
                .userTitleSettingFilename("PbGoldTitleSetting.dat")
                .titleConfigPrefKey("gjsconfigpref");
        build(builder);
        goldCanTradeList = new ArrayList<>();
    }

    /**
     * Appends one PbCodeInfo for each valid entry to the existing list without clearing it first.
     * It returns early, leaving the list unchanged, when the trade config gives null or no codes.
     */
    private void loadGoldCanTradeList() {
        ArrayList<String> data = PbTradeConfigJson.getInstance().getGoldCanTradeCodes();
        if (data == null ||data.isEmpty()) {
            return;
        }
        for (int i = 0; i < data.size(); i++)
        {
            String strCode = data.get(i);
            if (TextUtils.isEmpty(strCode))
                continue;
            // 格式: 市场ID,合约代码
            String[] strArray = strCode.split(",");
            // Only entries that split into exactly two parts are used. For example, "12,ABC" gives
            // MarketID 12 and ContractID "ABC", while "12" or "12,A,B" are ignored.
            if (strArray.length == 2)
            {
                // The cast to short keeps only the low 16 bits, so a parsed value above 32767
                // wraps to a different ID.
                short iMarketID = (short) PbSTD.StringToInt(strArray[0]);
                String strContractID = strArray[1];
                if ((iMarketID == 0) || TextUtils.isEmpty(strContractID)) {
                    continue;
                }
                PbCodeInfo codeInfo = new PbCodeInfo();
                codeInfo.MarketID = iMarketID;
                codeInfo.ContractID = strContractID;
                goldCanTradeList.add(codeInfo);
            }
        }
    }

    public static PbGoldConfigBean getInstance() {
        if (instance == null) {
            instance = new PbGoldConfigBean();
        }
        return instance;
    }

    public ArrayList<PbCodeInfo> getGoldCanTradeList() {
        return goldCanTradeList;
    }

    @Override
    public void initSettings() {
        super.initSettings();
        loadGoldCanTradeList();
    }
}
