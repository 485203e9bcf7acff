/*
 * Removes the cancel button after base construction, leaving only the confirm button.
 */
package com.galrero.pbmobile.trade.eligibility;

import android.app.Activity;
import android.view.View;

/**
 * 不适当提示弹框(20010 应答):只有确定按钮,确定后记录提示(20011)并继续适当性流程
 */
public class PbInadequecyDialog extends NormalPromptDialog {

    public PbInadequecyDialog(Activity activity) {
        super(activity);
        tv_cancle.setVisibility(View.GONE);
    }
}
