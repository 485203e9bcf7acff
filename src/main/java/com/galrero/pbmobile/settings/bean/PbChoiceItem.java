/*
 * Holds one settings choice (display name, value and selection flag) plus an optional one-time
 * guide flag backed by a preference entry. setGuidePref arms the guide with a preference location
 * and default. getGuideShowed reads that entry, and setGuideShowed disarms the guide and writes
 * true to the same entry.
 */
package com.galrero.pbmobile.settings.bean;

import com.galrero.commutils.fileutils.PbPreferenceEngine;

/**
 * 设置选项
 */
public class PbChoiceItem {

    public String itemName;//描述名称
    public String itemId;//选项具体值
    public boolean isSelected;//品种设置中的选择行情设置里用的到，表示是否已选中
    public String shortName;//组合键的简介

    public String prefName;//保存设置的key值，主类型
    public String prefKey;//保存设置的key值，子类型
    public boolean defaultValue;//Pref默认值,用于获取最初值使用

    public boolean showGuide;//是否显示引导图

    public PbChoiceItem() {
        itemName = "";
        itemId = "";
        shortName = "";
        isSelected = false;
        showGuide = false;
    }

    /**
     * Two items match when their itemIds are equal ignoring case, e.g. "AB" and "ab"; a null
     * argument gives false.
     */
    public boolean equals(PbChoiceItem choiceitem) {
        if (choiceitem == null) {
            return false;
        } else {
            return itemId.equalsIgnoreCase(choiceitem.itemId);
        }
    }

    /**
     * 获取用户是否看过引导页
     * @return
     */
    public boolean getGuideShowed() {
        // When no guide is armed or either key is missing, the guide counts as already seen, so
        // callers never show it.
        if (showGuide == false || prefName == null || prefKey == null) {
            return true;
        }
        return PbPreferenceEngine.getInstance().getBoolean(prefName, prefKey, defaultValue);
    }

    /**
     * 设置引导信息数据
     * @param prefName
     * @param prefKey
     * @param value
     */
    public void setGuidePref(String prefName, String prefKey, boolean value) {
        this.prefName = prefName;
        this.prefKey = prefKey;
        this.defaultValue = value;
        showGuide = true;
    }

    /**
     * 显示完引导后将引导状态置空
     */
    public void setGuideShowed() {
        showGuide = false;
        if (this.prefName == null || this.prefKey == null) {
            return;
        }
        // Writes true whatever defaultValue was, so later getGuideShowed calls return true.
        PbPreferenceEngine.getInstance().saveBoolean(this.prefName, this.prefKey, true);
    }
}
