/*
 * Choice page with one group per market, each group offering the same three base prices. Group
 * index i pairs MARKET_KEYS[i] with MARKET_NAMES[i]. A chosen item's id is its position in
 * BASE_NAMES, and the current pick is read back through PbGlobalData.getZDPriceType for that key.
 */
package com.galrero.pbmobile.settings;

import com.galrero.commutils.fileutils.PbPreferenceEngine;
import com.galrero.pbmobile.settings.bean.PbChoiceItem;
import com.galrero.uimanager.data.PbGlobalData;

import java.util.ArrayList;

/**
 * 涨跌幅计算基准: per market group, the price that rise/fall is measured from (0 昨收价, 1 昨结价,
 * 2 开盘价). Kept under the app preference with the group's key, as PbGlobalData.getZDPriceType
 * reads it.
 */
public class PbZhangdieChangeSettingActivity extends PbChoiceListSettingActivity {

    /**
     * A group number indexes this array and MARKET_NAMES alike, so both must keep the same length
     * and order; getGroupCount takes its count from this one.
     */
    public static final String[] MARKET_KEYS = new String[]{"QH", "QQ", "ZQ", "WP", "XH", "OTHERS"};
    public static final String[] MARKET_NAMES = new String[]{"期货", "期权", "证券", "外盘", "现货", "其他"};
    /**
     * Position here is the value stored per market, so reordering changes what saved values mean;
     * for example, 昨结价 at index 1 is saved as 1.
     */
    public static final String[] BASE_NAMES = new String[]{"昨收价", "昨结价", "开盘价"};

    @Override
    public String getSettingTitle() {
        return "涨跌幅计算基准";
    }

    @Override
    public int getGroupCount() {
        return MARKET_KEYS.length;
    }

    @Override
    public String getGroupTitle(int group) {
        return MARKET_NAMES[group];
    }

    @Override
    public ArrayList<PbChoiceItem> getGroupItems(int group) {
        return indexedItems(BASE_NAMES);
    }

    @Override
    public String getSelectedId(int group) {
        return String.valueOf(PbGlobalData.getInstance().getZDPriceType(MARKET_KEYS[group]));
    }

    @Override
    public void saveChoice(int group, PbChoiceItem item) {
        // The item id is the base's index as a decimal string, for example "2" for 开盘价; a
        // non-numeric id would throw NumberFormatException.
        int type = Integer.parseInt(item.itemId);
        PbPreferenceEngine.getInstance().saveInt(PbGlobalData.getInstance().getAppPreferenceName(), MARKET_KEYS[group], type);
        PbGlobalData.getInstance().getZDPriceType(MARKET_KEYS[group]);
        // The new type is put into PbGlobalData's mZDPriceTypes under the same market key as the
        // preference just saved, so both hold the same value.
        PbGlobalData.getInstance().mZDPriceTypes.put(MARKET_KEYS[group], type);
    }
}
