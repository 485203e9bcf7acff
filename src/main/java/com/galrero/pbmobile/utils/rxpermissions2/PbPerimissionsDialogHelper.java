/*
 * Builds PbAlertDialog prompts around runtime permissions: an explanation shown before a request,
 * and a prompt that cannot be cancelled whose positive button opens this app's system details
 * page. Known permission constants are turned into short display names; any other string is shown
 * as given, and null becomes an empty name.
 */
package com.galrero.pbmobile.utils.rxpermissions2;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;

import com.galrero.pbmobile.PbActivityStack;
import com.galrero.pbmobile.customui.PbAlertDialog;
import com.galrero.uimanager.data.PbGlobalData;

/**
 * 权限相关的提示框：申请前的说明，被拒后引导去应用设置页
 */
public class PbPerimissionsDialogHelper {

    /**
     * @param isTip true时content为完整提示语，false时content为权限名
     */
    public static void showOpenAppSettingDialog(Activity activity, boolean isTip, String content) {
        // When isTip is false, content is a permission constant: CAMERA puts the camera label into
        // the sentence, while an unmapped string goes in as it is.
        String msg = isTip ? content : "请在设置-应用-权限中开启" + getPermissionName(content) + "权限";
        showSettingDialog(activity, msg);
    }

    public static void showOpenAppSettingDialog(Activity activity, boolean isTip, String[] permissions) {
        StringBuilder names = new StringBuilder();
        if (permissions != null) {
            // The duplicate check searches the text built so far, so READ_ and
            // WRITE_EXTERNAL_STORAGE both map to the storage label and it appears once; a null
            // array gives a sentence with no names.
            for (String p : permissions) {
                String name = getPermissionName(p);
                if (names.indexOf(name) < 0) {
                    names.append("【").append(name).append("】");
                }
            }
        }
        // Each name is wrapped in 【】 brackets, for example 【相机】【存储】.
        showSettingDialog(activity, "为保证功能的正常使用，请在设置-应用-权限中开启" + names + "权限");
    }

    /**
     * 申请权限前的说明框：确定后由okListener发起申请
     */
    public static void showDesBeforeRequest(Activity activity, View.OnClickListener okListener,
                                            View.OnClickListener cancelListener, String des, String[] names) {
        if (activity == null) {
            return;
        }
        String msg = des;
        // A non-empty des always wins. The name list is joined with 、 only when des is empty and
        // names is given; otherwise the empty or null des is shown.
        if (TextUtils.isEmpty(msg) && names != null) {
            msg = "需要申请以下权限：" + TextUtils.join("、", names);
        }
        new PbAlertDialog(activity).builder().setTitle("权限申请").setMsg(msg)
                .setCancelable(false).setCanceledOnTouchOutside(false)
                .setPositiveButton("确定", okListener)
                .setNegativeButton("取消", cancelListener)
                .show();
    }

    /**
     * 打开本应用的系统设置页
     */
    public static void launchAppDetailsSettings() {
        // Prefers the top activity and falls back to the global context. Starting from a
        // non-activity context needs FLAG_ACTIVITY_NEW_TASK, which is added below.
        Context context = PbActivityStack.getInstance().currentActivity();
        if (context == null) {
            context = PbGlobalData.getInstance().getContext();
        }
        if (context == null) {
            return;
        }
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(Uri.parse("package:" + context.getPackageName()));
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        // If no settings screen can be started, the exception is only printed and the call returns
        // normally.
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static void showSettingDialog(Activity activity, String msg) {
        // Skips the dialog for a null or finishing activity, since a dialog cannot be shown on a
        // window that is going away.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        new PbAlertDialog(activity).builder().setTitle("提示").setMsg(msg)
                .setCancelable(false).setCanceledOnTouchOutside(false)
                .setPositiveButton("去设置", v -> launchAppDetailsSettings())
                .setNegativeButton("取消", v -> {
                })
                .show();
    }

    private static String getPermissionName(String permission) {
        if (permission == null) {
            return "";
        }
        // Both location permissions share one label, as do the two storage permissions.
        switch (permission) {
            case Manifest.permission.CAMERA:
                return "相机";
            case Manifest.permission.RECORD_AUDIO:
                return "麦克风";
            case Manifest.permission.READ_PHONE_STATE:
                return "电话";
            case Manifest.permission.ACCESS_FINE_LOCATION:
            case Manifest.permission.ACCESS_COARSE_LOCATION:
                return "位置";
            case Manifest.permission.READ_EXTERNAL_STORAGE:
            case Manifest.permission.WRITE_EXTERNAL_STORAGE:
                return "存储";
            default:
                return permission;
        }
    }
}
