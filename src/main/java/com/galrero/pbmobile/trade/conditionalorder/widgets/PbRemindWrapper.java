/*
 * Shows a "new" icon to the right of a text view until the user has seen it, and remembers that in
 * a stored boolean preference. setGuidePrefAttrs must come first: it records where the flag lives
 * and shows the icon when the stored value, or prefDefault if nothing is stored, is false.
 * setGuideShowed then hides the icon and saves true, but only while the text view is visible.
 */
package com.galrero.pbmobile.trade.conditionalorder.widgets;

import android.view.View;

import com.galrero.commutils.fileutils.PbPreferenceEngine;
import com.galrero.pbmobile.customui.PbTextView;

/**
 * 提醒关闭包装类
 * 用于提供对文本右侧显示图标如New 操作功能
 */
public class PbRemindWrapper {
    public String prefFile, prefKey;
    /**
     * Used when nothing is stored yet; true means the icon starts hidden.
     */
    public boolean prefDefault;
    public PbTextView textView;

    public PbRemindWrapper(PbTextView textView) {
        this.textView = textView;
    }

    private void updateRightIcon(boolean needGuide) {
        if (textView != null) {
            if (needGuide) {
                // 未关闭过，提示展示
                textView.setDrawableRightResource("pb_guide_new_icon", 2);
            } else {
                // 关闭过
                textView.setDrawableRightResource(null, 0);
            }
        }
    }

    /**
     * 设置提示相关属性，偏好效应指的是某段文案用不用展示提示内容的属性，说白了就是存不存第一次看过的属性
     *
     * @param prefFile    偏好文件
     * @param prefKey     偏好key
     * @param prefDefault 偏好默认值
     */
    public void setGuidePrefAttrs(String prefFile, String prefKey, boolean prefDefault) {
        this.prefFile = prefFile;
        this.prefKey = prefKey;
        this.prefDefault = prefDefault;
        boolean showed = PbPreferenceEngine.getInstance().getBoolean(this.prefFile, this.prefKey, this.prefDefault);
        // A stored true means already seen, so the icon shows only when the value is false.
        updateRightIcon(!showed);
    }

    /**
     * 设置提示已经看过
     */
    public void setGuideShowed() {
        if (textView != null && textView.getVisibility() == View.VISIBLE) {
            updateRightIcon(false);
            // If setGuidePrefAttrs was never called, the icon is hidden but nothing is saved.
            if (prefFile != null && prefKey != null) {
                PbPreferenceEngine.getInstance().saveBoolean(prefFile, prefKey, true);
            }

        }
    }
}
