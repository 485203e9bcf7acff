/*
 * Adds a content view to the base dialog and chainable setters for title and content, bound
 * through setupBinding.
 */
package com.galrero.pbmobile.trade.eligibility;

import android.app.Activity;
import android.widget.TextView;

import com.galrero.pbmobile.R;

/**
 * 适当性提示弹框:标题、正文和取消/确定两个按钮
 */
public class NormalPromptDialog extends BaseEligibilityDialog {
    // 由基类构造中的 setupBinding 赋值,不能带初始值
    public TextView tv_content;

    public NormalPromptDialog(Activity activity) {
        super(activity);
    }

    @Override
    public void setupBinding() {
        tv_content = dialog.findViewById(R.id.tv_content);
    }

    /**
     * Works only after setupBinding has run, because tv_content is assigned there.
     */
    public NormalPromptDialog setContent(String content) {
        tv_content.setText(content);
        return this;
    }

    public NormalPromptDialog setTitle(String title) {
        tv_title.setText(title);
        return this;
    }
}
