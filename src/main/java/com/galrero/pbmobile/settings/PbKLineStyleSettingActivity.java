/*
 * Supplies the PbChoiceListSettingActivity base with three choice groups. Group 0 is the K-line
 * form, stored through PbSettingDataManager. Groups 1 and 2 choose hollow or solid for rising and
 * falling bars. Those two flags are booleans in the "MySettingConfig" preferences, keyed by a
 * prefix plus a theme suffix, so the white and black themes keep separate values. getSelectedId
 * and saveChoice both read the current theme when they are called, so a change only affects the
 * theme active at that moment. The static readers let drawing code query the same keys.
 */
package com.galrero.pbmobile.settings;

import com.galrero.commutils.fileutils.PbPreferenceEngine;
import com.galrero.pbmobile.settings.bean.PbChoiceItem;
import com.galrero.pbmobile.utils.PbSettingDataManager;
import com.galrero.uimanager.data.theme.PbThemeManager;

import java.util.ArrayList;

/**
 * K线样式: the K-line form, and whether rising (阳) and falling (阴) bars are drawn hollow. The
 * hollow choices are kept per theme, white and black.
 */
public class PbKLineStyleSettingActivity extends PbChoiceListSettingActivity {

    /**
     * These prefixes are not complete keys until themeSuffix is appended, e.g.
     * PREF_KEY_YANG_HOLLOW + "WHITE".
     */
    public static final String PREF_KEY_YANG_HOLLOW = "PREF_KEY_KLINE_YANG_HOLLOW_";
    public static final String PREF_KEY_YING_HOLLOW = "PREF_KEY_KLINE_YING_HOLLOW_";

    /**
     * FORM_NAMES and FORM_IDS are parallel by index, and getGroupItems loops over FORM_IDS.length,
     * so both arrays must stay the same length.
     */
    public static final String[] FORM_NAMES = new String[]{"蜡烛图", "美国线", "收盘线", "宝塔线"};
    public static final String[] FORM_IDS = new String[]{PbSettingDataManager.KlineFormId.KCANDLE,
            PbSettingDataManager.KlineFormId.KBAR, PbSettingDataManager.KlineFormId.KCLOSE,
            PbSettingDataManager.KlineFormId.KTOWER};

    private static String themeSuffix(boolean isWhiteTheme) {
        return isWhiteTheme ? "WHITE" : "BLACK";
    }

    public static boolean isYangKlineStyleHollow(boolean isWhiteTheme) {
        // Rising bars default to hollow (true) when nothing is saved for the theme.
        return PbPreferenceEngine.getInstance().getBoolean("MySettingConfig", PREF_KEY_YANG_HOLLOW + themeSuffix(isWhiteTheme), true);
    }

    public static boolean isYingKlienStyleHollow(boolean isWhiteTheme) {
        // Falling bars default to solid (false) when nothing is saved.
        return PbPreferenceEngine.getInstance().getBoolean("MySettingConfig", PREF_KEY_YING_HOLLOW + themeSuffix(isWhiteTheme), false);
    }

    @Override
    public String getSettingTitle() {
        return "K线样式";
    }

    @Override
    public int getGroupCount() {
        return 3;
    }

    @Override
    public String getGroupTitle(int group) {
        // Any group other than 0 and 1 gets the 阴线 title.
        return group == 0 ? "K线类型" : (group == 1 ? "阳线" : "阴线");
    }

    @Override
    public ArrayList<PbChoiceItem> getGroupItems(int group) {
        ArrayList<PbChoiceItem> items = new ArrayList<>();
        if (group == 0) {
            for (int i = 0; i < FORM_IDS.length; i++) {
                items.add(choiceItem(FORM_NAMES[i], FORM_IDS[i]));
            }
        } else {
            // The ids are the strings "true" and "false", so they match getSelectedId's
            // String.valueOf of the flag and saveChoice can turn them back with parseBoolean.
            items.add(choiceItem("空心", "true"));
            items.add(choiceItem("实心", "false"));
        }
        return items;
    }

    @Override
    public String getSelectedId(int group) {
        boolean white = PbThemeManager.getInstance().isWhiteTheme();
        if (group == 0) {
            return PbSettingDataManager.getKlineFormType();
        }
        // Group 1 reads the rising flag; every other group reads the falling flag.
        return String.valueOf(group == 1 ? isYangKlineStyleHollow(white) : isYingKlienStyleHollow(white));
    }

    @Override
    public void saveChoice(int group, PbChoiceItem item) {
        if (group == 0) {
            PbSettingDataManager.saveKlineFormType(item.itemId);
            return;
        }
        // For example, group 2 on the black theme writes "PREF_KEY_KLINE_YING_HOLLOW_BLACK".
        String key = (group == 1 ? PREF_KEY_YANG_HOLLOW : PREF_KEY_YING_HOLLOW) + themeSuffix(PbThemeManager.getInstance().isWhiteTheme());
        PbPreferenceEngine.getInstance().saveBoolean("MySettingConfig", key, Boolean.parseBoolean(item.itemId));
    }
}
