package com.galrero.pbmobile.settings;

import android.app.Activity;

import com.galrero.pbmobile.trade.conditionalorder.widgets.PbSelectionWindow;

/**
 * 预设止损止盈的选择弹窗: the condition-order selection window with its close button and without
 * the contract help icon.
 */
public class PbPresetSelectionWindow extends PbSelectionWindow {

    public PbPresetSelectionWindow(Activity activity, MenuInput input) {
        super(activity, input);
        showHelpIcon(false);
        showCloseBt(true);
    }
}
