/*
 * Dialog button handler that opens the app's system settings page through the permissions helper,
 * then hands the held activity and null to PbWebViewBaseActivity.setCallback; which button was
 * pressed is ignored.
 */
package com.galrero.pbmobile.home;

import android.content.DialogInterface;

import com.galrero.pbmobile.utils.rxpermissions2.PbPerimissionsDialogHelper;

/**
 * 对话框按钮回调：打开应用设置页面
 */
public class PbOpenAppSettingsListener implements DialogInterface.OnClickListener {
    public final PbWebViewBaseActivity activity;

    public PbOpenAppSettingsListener(PbWebViewBaseActivity activity) {
        this.activity = activity;
    }


    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        PbPerimissionsDialogHelper.launchAppDetailsSettings();
        PbWebViewBaseActivity.setCallback(activity, null);
    }
}
