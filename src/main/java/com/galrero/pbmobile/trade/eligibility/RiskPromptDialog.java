/*
 * Dialog for the cross-level trading risk confirmation; it adds nothing to NormalPromptDialog
 * beyond its own type.
 */
package com.galrero.pbmobile.trade.eligibility;

import android.app.Activity;

/**
 * 越级交易风险确认书弹框:确定签署(20008),取消则不签署
 */
public class RiskPromptDialog extends NormalPromptDialog {

    public RiskPromptDialog(Activity activity) {
        super(activity);
    }
}
