/*
 * Requests Android runtime permissions and reports the result through the AfterPermission
 * callbacks. applyPermissionWithDescribe first checks which permissions are already granted. If
 * any is missing, it may show an explanation dialog, once per preference key, before handing over
 * to applyPermission. applyPermission runs the request through RxPermissions and, on denial, can
 * show a dialog pointing to the app settings.
 */
package com.galrero.pbmobile.utils;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import com.galrero.commutils.fileutils.PbPreferenceEngine;
import com.galrero.pbmobile.customui.PbAlertDialog;
import com.galrero.pbmobile.utils.rxpermissions2.PbPerimissionsDialogHelper;
import com.galrero.pbmobile.utils.rxpermissions2.Permission;
import com.galrero.pbmobile.utils.rxpermissions2.RxPermissions;

import io.reactivex.functions.Consumer;

public class PermissionApplyHelper {

    /**
     * onGranted and onNoGranted follow a permission check or request. onCancel covers a null
     * activity, an empty permission list or the dialog's cancel button.
     */
    public interface AfterPermission {
        void onGranted();
        void onNoGranted();
        void onCancel();
    }

    /**
     * 申请运行权限
     *
     * @param context
     * @param permissions 权限列表
     * @param permissionTips 指定相关权限的描述语，如果为空, 则进行默认文案的匹配
     * @param bNeedAlert  是否需要在拒绝后弹出说明app提示
     * @param afterPermission 成功或失败后的回调
     */
    public static void applyPermission(final Activity context, final String[] permissions,
                                       final String permissionTips, final boolean bNeedAlert,
                                       final AfterPermission afterPermission) {
        // The cast requires the activity passed in to be a FragmentActivity, otherwise a
        // ClassCastException is thrown.
        RxPermissions rxPermission = new RxPermissions((FragmentActivity) context);
        rxPermission.requestEachCombined(permissions).subscribe(new Consumer<Permission>() {
            @Override
            public void accept(Permission permission) throws Exception {
                // Each Permission emitted by requestEachCombined leads to one grant or denial
                // callback.
                if (permission.granted) {
                    if(null != afterPermission){
                        afterPermission.onGranted();
                    }
                } else {
                    if (bNeedAlert) {
                        if(null != permissions && permissions.length > 0){
                            // A non-empty permissionTips is shown as given. Otherwise the dialog
                            // receives the permission names to build its own text.
                            if(!TextUtils.isEmpty(permissionTips)){
                                PbPerimissionsDialogHelper.showOpenAppSettingDialog(context, true, permissionTips);
                            }else {
                                PbPerimissionsDialogHelper.showOpenAppSettingDialog(context, false, permissions);
                            }
                        }
                    }
                    // onNoGranted runs whether or not the settings dialog was shown.
                    if(null != afterPermission){
                        afterPermission.onNoGranted();
                    }
                }
            }
        });
    }

    public static void applyPermissionWithDescribe(final Activity context,final String title ,final String describeSharePrefKey, final String[] permissions,
                                                   final String permissionTips, final boolean bNeedAlert, final AfterPermission afterPermission) {

        if(null == context){
            if(null != afterPermission) afterPermission.onCancel();
            return;
        }

        // The stored flag records that the explanation dialog was already shown for this key. With
        // no key, the dialog is treated as never shown, so it can appear every time.
        boolean isShow = false;
        if(TextUtils.isEmpty(describeSharePrefKey)){
            isShow = false;
        }else {
            isShow = PbPreferenceEngine.getInstance().getBoolean("com.galrero.preference.application", describeSharePrefKey, false);
        }

        // Like the null-context check, an empty or null list ends in onCancel without any request.
        if(null == permissions || permissions.length == 0){
            if(null != afterPermission) afterPermission.onCancel();
            return;
        }



        boolean isGraned = true;
        // Stops at the first permission not yet granted. If all are granted, no request is made
        // and onGranted is called directly.
        for(String permission:permissions){
            if(ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED){
                isGraned = false;
                break;
            }
        }

        // The explanation dialog appears only when it has not been marked as shown and a title is
        // given. Otherwise the request starts at once.
        if(!isGraned){       // 有未允许的权限
            //需要弹窗
            if(isShow == false && !TextUtils.isEmpty(title)){
                //弹窗
                new PbAlertDialog(context).builder().setCancelable(false).setCanceledOnTouchOutside(false)
                    .setPositiveButton("去允许", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Only the positive button starts the real request, so the flow waits
                            // on the user's choice.
                            applyPermission(context,permissions,permissionTips,bNeedAlert,afterPermission);
                        }
                    }).setNegativeButton("取消", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if(null != afterPermission) afterPermission.onCancel();
                        }
                    }).setMsg(title).setTitle("提示").show();

                // Saves the flag right after the dialog is shown and before the user answers, so
                // even a cancel suppresses the dialog the next time.
                if(!TextUtils.isEmpty(describeSharePrefKey)){
                    PbPreferenceEngine.getInstance().saveBoolean("com.galrero.preference.application", describeSharePrefKey, true);
                }
            }else {
                applyPermission(context,permissions,permissionTips,bNeedAlert,afterPermission);
            }
        }else {           // 允许所有权限
            if(null != afterPermission) afterPermission.onGranted();
        }
    }

}
