/*
 * Runs fingerprint login for the app through one shared instance. A caller first registers a
 * Handler and an Activity with setUIHandler, then calls startFingerprintAuthentication. That call
 * checks for a sensor, a secure lock screen and enrolled fingerprints, then shows a non-cancelable
 * dialog and starts a FingerprintManagerCompat scan on the UI thread. Scan callbacks and the
 * dialog's Cancel button update the dialog text, show toasts, stop the scan through the shared
 * CancellationSignal and post a result code to the registered Handler. The dialog, its view and
 * its text view are fields shared across these calls and are cleared when the dialog goes away.
 */
package com.galrero.pbmobile.fingerprint;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.hardware.fingerprint.FingerprintManagerCompat;
import androidx.core.os.CancellationSignal;

import com.galrero.pbmobile.R;
import com.galrero.uimanager.data.PbGlobalData;

public class PbFingerPrintManager {

    public static final String TAG = "PbFingerPrintManager";

    /**
     * Taken from the global data when the instance is built and used only for the fingerprint
     * manager and keyguard service, while all UI work goes through mActivity.
     */
    public Context appContext = PbGlobalData.getInstance().getContext();

    public Activity mActivity;

    public static final int FINGERPRINT_MSG_NONE = 0; /**< 无信息 */

    public static final int FINGERPRINT_FUNCTION_NO = 104001; /**< 指纹登录的功能号 */

    /**
     * Negative codes are failure reasons and positive ones are success states; the availability
     * codes are returned directly by startFingerprintAuthentication, while the auth codes reach
     * the Handler as authReply.
     */
    public static final int FINGERPRINT_NO_SUPPORT = -2; /**< 设备不支持指纹功能 */

    public static final int FINGERPRINT_SUPPORT = 1; /**< 设备支持指纹功能 */

    public static final int FINGERPRINT_ERROR_DEVICE_PASSWORD_CLOSE = -1; /**< 设备没有开启锁屏密码 */

    public static final int FINGERPRINT_ERROR_NO_ENROLL = -3; /**< 设备没有录入指纹 */

    public static final int FINGERPRINT_ERROR_LOCKED = -4; /**< 指纹被锁定 */

    public static final int FINGERPRINT_AUTH_FAIL = -5; /**< 指纹认证失败 */

    public static final int FINGERPRINT_AUTH_MANUAL_INPUT = -6; /**< 手动输入 */

    public static final int FINGERPRINT_AUTH_USER_CANCLE = -7; /**< 指纹认证用户取消 */

    public static final int FINGERPRINT_AUTH_SYSTEM_CANCLE = -8; /**< 指纹认证系统取消 */

    public static final int FINGERPRINT_ERROR_OTHER = -999; /**< 其他原因 */

    public static final int FINGERPRINT_AUTH_SUCCESS = 2; /**< 指纹认证成功 */

    /**
     * AUTH_ERROR_FIVE_TIMES and AUTH_ERROR_CANCLE are compared with the errMsgId passed to
     * onAuthenticationError and are never returned to callers.
     */
    public static final int AUTH_ERROR_FIVE_TIMES = 7; /**< 指纹认证失败五次 */

    public static final int AUTH_ERROR_CANCLE = 5; /**< 指纹认证被取消 */

    public FingerprintManagerCompat fingerprintManager;

    /**
     * Non-null only while a scan is running; cancelSignal cancels it and sets it to null, so a
     * second cancel does nothing.
     */
    public CancellationSignal cancellationSignal;

    public AlertDialog dialog;
    public View dialogView;
    public TextView contentTextView;

    public Handler mUIHandler;

    public static PbFingerPrintManager instance;

    public static synchronized PbFingerPrintManager getInstance() {

        if (instance == null) {
            instance = new PbFingerPrintManager();
        }

        return instance;
    }

    /**
     * 判断设备能否支持指纹认证
     * @return  FINGERPRINT_NO_SUPPORT: 设备不支持指纹功能
     *          FINGERPRINT_ERROR_DEVICE_PASSWORD_CLOSE: 设备没有开启锁屏密码
     *          FINGERPRINT_ERROR_NO_ENROLL: 设备没有录入指纹
     *          FINGERPRINT_SUPPORT: 设备支持指纹功能
     */
    public int canFingerprintAuthentication(){

        // Created lazily here; startAuthentication relies on this call having run first, otherwise
        // it returns without scanning.
        if (fingerprintManager == null) {
            fingerprintManager = FingerprintManagerCompat.from(appContext);
        }

        // The checks run in this order, so a device without a sensor reports
        // FINGERPRINT_NO_SUPPORT even if its lock screen is also unsecured.
        if(!fingerprintManager.isHardwareDetected()) {
            return FINGERPRINT_NO_SUPPORT ;
        }

        KeyguardManager km = (KeyguardManager) appContext.getSystemService(Context.KEYGUARD_SERVICE);
        if(!km.isDeviceSecure()){
            return FINGERPRINT_ERROR_DEVICE_PASSWORD_CLOSE ;
        }

        if(!fingerprintManager.hasEnrolledFingerprints()){
            return FINGERPRINT_ERROR_NO_ENROLL ;
        }

        return FINGERPRINT_SUPPORT ;
    }

    /**
     * Must be called before startFingerprintAuthentication: without an Activity that method
     * returns FINGERPRINT_ERROR_OTHER, and without a Handler sendAuthResult drops every result.
     */
    public void setUIHandler(Handler handler, Activity activity) {
        mUIHandler = handler;
        mActivity = activity;
    }

    /**
     * 启动指纹认证
     * @param title 弹框标题
     * @param message 弹框提示信息
     * @return  FINGERPRINT_SUPPORT: 设备支持指纹功能
     *          FINGERPRINT_NO_SUPPORT: 设备不支持指纹功能
     *          FINGERPRINT_ERROR_DEVICE_PASSWORD_CLOSE: 设备没有开启锁屏密码
     *          FINGERPRINT_ERROR_NO_ENROLL: 设备没有录入指纹
     *          FINGERPRINT_ERROR_OTHER: 未设置界面
     */
    public int startFingerprintAuthentication(final String title, final String message) {

        if (mActivity == null) {
            return FINGERPRINT_ERROR_OTHER;
        }


        // 检查设备能否支持指纹认证
        int fingerprintCondition = canFingerprintAuthentication();
        if (FINGERPRINT_SUPPORT != fingerprintCondition) {
            return fingerprintCondition;
        }

        // The dialog and scan are only queued on the UI thread here, so the FINGERPRINT_SUPPORT
        // returned below does not mean success; the real outcome arrives later through the
        // Handler.
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // 显示指纹认证弹框
                showDialog(title, message);
                // 启动指纹 认证
                startAuthentication();
            }
        });

        return FINGERPRINT_SUPPORT;
    }

    /**
     * 显示指纹认证弹框
     * @param title 弹框标题
     * @param message 弹框提示信息
     */
    private void showDialog(final String title, String message) {

        // Every call builds a new view and dialog from scratch, so a title or message from an
        // earlier call never carries over.
        this.dialogView = null;
        this.contentTextView = null;
        this.dialog = null;

        if (this.dialogView == null) {
            dialogView = LayoutInflater.from(mActivity).inflate(R.layout.pb_fingerprint_dialog, null);
            this.contentTextView = dialogView.findViewById(R.id.tx_finger_content);
            // The title view is changed only for a non-empty title; otherwise it keeps the
            // visibility set in the layout.
            if (!TextUtils.isEmpty(title)) {
                ((TextView) dialogView.findViewById(R.id.tx_finger_title)).setVisibility(View.VISIBLE);
                ((TextView) dialogView.findViewById(R.id.tx_finger_title)).setText(title);
            }
        }

        if (this.dialog == null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
            builder.setView(dialogView);
            // Not cancelable, so back or an outside touch cannot close it; the Cancel button is
            // the user's way out and reports FINGERPRINT_AUTH_USER_CANCLE.
            builder.setCancelable(false);
            builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    showToast("用户取消");
                    cancelSignal();
                    sendAuthResult(FINGERPRINT_AUTH_USER_CANCLE);
                    dialogView = null;
                    contentTextView = null;
                }
            });
            this.dialog = builder.create();
        }

        // Passing null or an empty message makes updateDialogMessage show the default in-progress
        // text.
        updateDialogMessage(message, false);

        this.dialog.show();
    }

    /**
     * 启动指纹认证
     */
    private void startAuthentication(){

        if (this.fingerprintManager == null) {
            return;
        }

        // A fresh signal for each scan; cancelSignal uses it to stop the sensor on success, on
        // error and on user cancel.
        cancellationSignal = new CancellationSignal();

        // No crypto object and flags 0; with a null Handler the library delivers these callbacks
        // on the main looper, so they may touch the dialog directly.
        this.fingerprintManager.authenticate(null, 0, cancellationSignal, new FingerprintManagerCompat.AuthenticationCallback() {
            @Override
            public void onAuthenticationError(int errMsgId, CharSequence errString) {

                if (!TextUtils.isEmpty(errString)) {
                    showToast(errString.toString());
                }
                cancelSignal();
                dismissDialog();
                // Only AUTH_ERROR_FIVE_TIMES becomes FINGERPRINT_ERROR_LOCKED, and
                // AUTH_ERROR_CANCLE sends nothing, so a cancel reported after the Cancel button or
                // a success adds no second result; every other code becomes
                // FINGERPRINT_ERROR_OTHER.
                if (AUTH_ERROR_FIVE_TIMES == errMsgId) {
                    sendAuthResult(FINGERPRINT_ERROR_LOCKED);
                } else if (AUTH_ERROR_CANCLE == errMsgId) {
                    // 系统取消指纹认证不做操作
                } else {
                    sendAuthResult(FINGERPRINT_ERROR_OTHER);
                }

            }

            @Override
            public void onAuthenticationHelp(int helpMsgId, CharSequence helpString) {
                // 指纹认证帮助提示
                if (!TextUtils.isEmpty(helpString)) {
                    showToast(helpString.toString());
                }
            }

            @Override
            public void onAuthenticationSucceeded(FingerprintManagerCompat.AuthenticationResult result) {
                showToast("指纹识别成功");
                cancelSignal();
                dismissDialog();
                sendAuthResult(FINGERPRINT_AUTH_SUCCESS);
            }

            @Override
            public void onAuthenticationFailed() {
                // 指纹认证失败，抖动提示文字
                showToast("指纹不匹配");
                // A mismatch keeps both the scan and the dialog running; only the text changes and
                // shakes, and no result is sent.
                updateDialogMessage("指纹不匹配", true);
            }
        }, null);
    }

    /**
     * 取消指纹识别
     */
    private void cancelSignal() {

        if (cancellationSignal != null) {
            cancellationSignal.cancel();
            cancellationSignal = null;
        }
    }

    private void showToast(String message) {
        if (mActivity != null) {
            Toast.makeText(mActivity, message, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 注销指纹认证的弹框
     */
    private void dismissDialog() {

        // Does nothing once the Activity is finishing or destroyed; the dialog fields then keep
        // their values until the next showDialog resets them.
        if (mActivity == null || mActivity.isDestroyed() || mActivity.isFinishing()) {
            return;
        }

        if (dialog != null && dialog.isShowing() ) {
            dialog.dismiss();
            dialog = null;
            dialogView = null;
            contentTextView = null;
        }
    }

    /**
     * 更新弹框提示信息
     * @param errorStr 提示信息，为空时显示默认提示
     * @param isAnimation 是否抖动提示文字
     */
    private void updateDialogMessage(String errorStr, boolean isAnimation){

        if (contentTextView != null) {
            StringBuilder builder = new StringBuilder();
            if (TextUtils.isEmpty(errorStr)) {
                builder.append("指纹识别进行中");
            } else {
                builder.append(errorStr);
            }
            contentTextView.setText(builder.toString());
        }

        // The shake runs only while the dialog is on screen.
        if (isAnimation && dialog != null && dialog.isShowing()) {
            if(contentTextView != null){
                // Slides the text horizontally from -80 to 80 pixels; 150 ms with a repeat count
                // of 2 plays three times, about 450 ms in all.
                TranslateAnimation translateAnimation = new TranslateAnimation(-80.0f, 80.0f, 0.0f,
                        0.0f);
                translateAnimation.setDuration(150);
                translateAnimation.setRepeatCount(2);
                contentTextView.setAnimation(translateAnimation);
                translateAnimation.start();
            }
        }
    }

    /**
     * 将认证结果发送到登录界面显示
     * @param authReply 认证结果
     */
    private void sendAuthResult(int authReply) {
        Handler handler = mUIHandler;
        if (null != handler) {
            Message msg = handler.obtainMessage();
            // Receivers identify a fingerprint result by what 1000 and functionNO 104001;
            // errorCode is always 0, and authReply carries the FINGERPRINT_ code.
            msg.what = 1000;

            Bundle data = new Bundle();
            data.putInt("functionNO", FINGERPRINT_FUNCTION_NO);
            data.putLong("errorCode", 0);
            data.putInt("authReply", authReply);
            msg.setData(data);
            msg.sendToTarget();
        }
    }

}
