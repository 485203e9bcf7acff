/*
 * A single untitled choice group whose ids "true" and "false" round-trip. getSelectedId returns
 * String.valueOf of the stored flag, which equals one of the ids, and saveChoice parses the chosen
 * id back into the flag.
 */
package com.galrero.pbmobile.settings;

import com.galrero.pbmobile.settings.bean.PbChoiceItem;
import com.galrero.pbmobile.stockdetail.util.PbContractDetailUtil;

import java.util.ArrayList;

/**
 * 波段高低点: whether the K-line chart marks the band high and low prices.
 */
public class PbBandHighLowPriceSettingActivity extends PbChoiceListSettingActivity {

    @Override
    public String getSettingTitle() {
        return "波段高低点";
    }

    @Override
    public int getGroupCount() {
        return 1;
    }

    @Override
    public String getGroupTitle(int group) {
        return null;
    }

    @Override
    public ArrayList<PbChoiceItem> getGroupItems(int group) {
        ArrayList<PbChoiceItem> items = new ArrayList<>();
        items.add(choiceItem("显示", "true"));
        items.add(choiceItem("不显示", "false"));
        return items;
    }

    @Override
    public String getSelectedId(int group) {
        return String.valueOf(PbContractDetailUtil.isBandHighLowPriceOpen());
    }

    @Override
    public void saveChoice(int group, PbChoiceItem item) {
        // parseBoolean yields true only for "true" in any case, so the "false" item stores false.
        PbContractDetailUtil.setBandHighLowPriceOpen(Boolean.parseBoolean(item.itemId));
    }
}
