/*
 * Reuses the ranking screen for treasury reverse repos. loadItems scans the name table of each
 * stock market in the main config and keeps the contracts that are recognised as Shanghai or
 * Shenzhen reverse repos. getTitles supplies the stock columns. Sorting, live subscription and
 * display come unchanged from PbHQPaiXuActivity.
 */
package com.galrero.pbmobile.hq;

import android.os.Bundle;

import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.hqunit.data.PbNameTableItem;
import com.galrero.pbkit.config.system.PbStockConfigBean;
import com.galrero.pbkit.hq.PbHQDataManager;
import com.galrero.uimanager.data.PbMyTitleSetting;
import com.galrero.uimanager.data.tools.PbDataTools;

import java.util.ArrayList;

/**
 * The treasury reverse repos (page 802152): the Shanghai and Shenzhen repo contracts of the name
 * table, live, ranked by a field as the ranking page does.
 */
public class PbBondsReverseRepoActivity extends PbHQPaiXuActivity {

    @Override
    public String loadItems(Bundle bundle) {
        // Setting KEY_BK makes the base screen size its adapter columns by the stock title
        // settings, which matches the titles getTitles returns.
        mKey = KEY_BK;
        ArrayList<String> markets = PbStockConfigBean.getInstance().getGPHQMarketFromMainCfg();
        if (markets != null) {
            for (String market : markets) {
                // Market codes are config strings; StringToInt turns them into the short market id
                // the name table is read by, and a market with no name table is skipped.
                ArrayList<PbNameTableItem> items = PbHQDataManager.getInstance().getNameTableArray((short) PbSTD.StringToInt(market));
                if (items == null) {
                    continue;
                }
                for (PbNameTableItem item : items) {
                    if (PbDataTools.isSHBondsReverseRepo(item.MarketID, item.GroupFlag, item.ContractID)
                            || PbDataTools.isSZBondsReverseRepo(item.MarketID, item.GroupFlag, item.ContractID)) {
                        mItems.add(item);
                    }
                }
            }
        }
        return "国债逆回购";
    }

    @Override
    public ArrayList<PbMyTitleSetting> getTitles() {
        return PbStockConfigBean.getInstance().getTitleSettingArray_DZ();
    }
}
