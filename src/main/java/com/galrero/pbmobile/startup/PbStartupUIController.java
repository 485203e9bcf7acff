/*
 * Singleton that joins PbKit's startup sequence to the startup page: start registers it as PbKit's
 * startup listener, and each progress event is posted through mHandler to the main thread before
 * it reaches the callback. A PB_REGISTER step runs cloud certification through PbRegisterManager,
 * whose result returns as message 200 on the same handler. Any result, or a PB_STARTUP_FINISH
 * event, ends in finishStartup. initContext must come before start so the page and callback are
 * set, and destroyContext clears both and unregisters.
 */
package com.galrero.pbmobile.startup;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;

import com.galrero.commutils.fileutils.PbLog;
import com.galrero.pbkit.PbKitMain;
import com.galrero.pbkit.startup.PbStartupController;
import com.galrero.pbkit.startup.PbStartupUIListener;
import com.galrero.pbkit.upgrade.PbUpgradeManager;
import com.galrero.pbmobile.PbMobileApplication;
import com.galrero.pbmobile.customui.PbUpgradeAlertDialog;
import com.galrero.pbmobile.register.PbRegisterManager;

/**
 * 启动流程的界面侧：向PbKit注册启动监听，把各步骤进度转到启动页(UI线程)；
 * PbKit完成配置中心、资源和升级检查后进入注册认证步骤，由这里执行云认证与行情登录，
 * 然后通知启动页启动完成。启动开始时应用状态为LAUNCHING，完成时为NORMAL。
 */
public class PbStartupUIController implements PbStartupUIListener {
    public static final String TAG = "PbStartupUIController";
    private static PbStartupUIController instance;

    public Activity mActivity;
    public PbStartTaskCallback mCallback;
    /**
     * When false, doRegister skips certification and passes result -3, which takes the visitor
     * branch of onRegisterResult.
     */
    public boolean mNeedRegister = true;
    public boolean mReInit = false;
    /**
     * Set by finishStartup and reset only by start; once true, doRegister, onRegisterResult and
     * finishStartup do nothing, so a late result or a second finish event has no effect.
     */
    public boolean mFinished = false;
    /**
     * Main-looper handler that doRegister gives to PbRegisterManager: message 200 carries the
     * certification result (code in arg1, text in obj), and 201 carries register-step progress in
     * arg1.
     */
    public final Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 200:
                    onRegisterResult(msg.arg1, (String) msg.obj);
                    break;
                case 201:
                    notifyProcess(PbStartupController.STARTUP_ACTION.PB_REGISTER,
                            PbStartupController.STARTUP_STATE.START_REGISTER, msg.arg1);
                    break;
                default:
                    break;
            }
        }
    };

    public static synchronized PbStartupUIController getInstance() {
        if (instance == null) {
            instance = new PbStartupUIController();
        }
        return instance;
    }

    /**
     * @param activity     启动页
     * @param callback     进度回调
     * @param needRegister 启动时是否进行注册认证
     * @param reInit       是否为应用重新初始化后的启动
     */
    public void initContext(Activity activity, PbStartTaskCallback callback, boolean needRegister, boolean reInit) {
        mActivity = activity;
        mCallback = callback;
        mNeedRegister = needRegister;
        mReInit = reInit;
        // 启动页起即为启动中：启动前的期货公司选择等页面不被当作需要重新初始化
        PbMobileApplication.APP_STATUS = PbMobileApplication.APP_STATUS_LAUNCHING;
    }

    public void start(boolean readyStateFirst) {
        PbLog.d(TAG, "start readyStateFirst:" + readyStateFirst);
        // Resetting the flag and the status lets start run again after an earlier finish, which
        // had left them true and NORMAL.
        mFinished = false;
        PbMobileApplication.APP_STATUS = PbMobileApplication.APP_STATUS_LAUNCHING;
        PbKitMain.getInstance().registerStartup(this);
    }

    public void destroyContext() {
        mActivity = null;
        mCallback = null;
        PbRegisterManager.getInstance().setUIHandler(null);
        // Dropping queued messages keeps a pending certification result or progress update from
        // reaching a page that has been destroyed.
        mHandler.removeCallbacksAndMessages(null);
        PbKitMain.getInstance().unregisterStartup();
    }

    @Override
    public void onStartupProcess(final PbStartupController.STARTUP_ACTION action, final PbStartupController.STARTUP_STATE state, final int progress) {
        // Posting to the main-looper handler runs the callback and the register steps on the UI
        // thread, in the order the events arrive, whichever thread PbKit calls from.
        mHandler.post(() -> {
            if (action == PbStartupController.STARTUP_ACTION.PB_REGISTER) {
                notifyProcess(action, state, progress);
                // The register step's progress is shown first; certification then runs unless this
                // start has already finished.
                doRegister();
            } else if (action == PbStartupController.STARTUP_ACTION.PB_STARTUP_FINISH) {
                finishStartup();
            } else {
                notifyProcess(action, state, progress);
            }
        });
    }

    /**
     * 有应用新版本(1011普通或强制(升级方式Method 2)、1012可选)时弹出升级提示，其它由启动页决定是否处理；未处理时PbKit照常继续启动流程
     */
    @Override
    public boolean onStartupError(PbStartupController.STARTUP_ACTION action, int errNo, String errMsg) {
        PbLog.e(TAG, "startup error " + action + " " + errNo + " " + errMsg);
        // Only upgrade errors 1011 and 1012 are handled here, and only while a page is attached to
        // host the dialog. The prompt is forced only for 1011 whose update Method equals
        // METHOD_FORCED as a string, so 1012 is always optional.
        if (action == PbStartupController.STARTUP_ACTION.PB_UPGRADE_START && (errNo == 1011 || errNo == 1012) && mActivity != null) {
            showUpgradePrompt(errNo == 1011 && String.valueOf(PbUpgradeManager.METHOD_FORCED).equals(PbUpgradeManager.getInstance().getAppUpdateInfo().Method));
            return true;
        }
        // A local copy makes the null check and the call use the same callback; with no callback
        // attached, the error counts as unhandled.
        PbStartTaskCallback callback = mCallback;
        return callback != null && callback.onStartupError(action, errNo, errMsg);
    }

    /**
     * 升级提示：版本与版本说明；确认后去下载(地址在升级信息的Info中)，强制升级只能确认；
     * 可选升级的确认与取消交给PbUpgradeManager，取消后继续资源升级与启动
     */
    private void showUpgradePrompt(final boolean forced) {
        final PbUpgradeManager upgrade = PbUpgradeManager.getInstance();
        final PbUpgradeManager.PbUpdateInfo info = upgrade.getAppUpdateInfo();
        // keepDialogShowAfterClick(forced) leaves a forced prompt open after the positive click,
        // so the user can only go on to the download; an optional prompt closes and reports
        // confirm or cancel to PbUpgradeManager.
        PbUpgradeAlertDialog dialog = new PbUpgradeAlertDialog(mActivity).builder()
                .setCancelable(false)
                .setCanceledOnTouchOutside(false)
                .setVersion("V" + info.RemoteAppVer)
                .setContent(info.VersionNote)
                .setCheckBoxVisibale(View.GONE)
                .setCancelVisible(forced ? View.GONE : View.VISIBLE)
                .keepDialogShowAfterClick(forced)
                .setPositiveButton("立即升级", v -> {
                    if (!forced) {
                        upgrade.handleAction(PbStartupController.STARTUP_ACTION.PB_APK_UPGRADE_UNFORCE_CONFIRM, info.Type, false);
                    }
                    // Only an Info value starting with "http" is opened with a view intent;
                    // mActivity is checked again because the page may have been destroyed while
                    // the dialog was open.
                    if (info.Info != null && info.Info.startsWith("http") && mActivity != null) {
                        mActivity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(info.Info)));
                    }
                })
                .setCancelButton(v -> upgrade.handleAction(PbStartupController.STARTUP_ACTION.PB_APK_UPGRADE_UNFORCE_CANCEL, info.Type, true));
        dialog.show();
    }

    private void notifyProcess(PbStartupController.STARTUP_ACTION action, PbStartupController.STARTUP_STATE state, int progress) {
        if (mCallback != null) {
            mCallback.onStartupProcess(action, state, progress);
        }
    }

    /**
     * 注册认证：结果以消息200返回(arg1: 0认证成功，1/11已认证，-2需显示认证页面，其它为游客登录)
     */
    private void doRegister() {
        // Once this start has finished, a late register step is ignored.
        if (mFinished) {
            return;
        }
        if (!mNeedRegister) {
            // -3 is none of the success or register-page codes, so it takes the visitor branch and
            // startup still logs in to quotes as a visitor.
            onRegisterResult(-3, "");
            return;
        }
        PbRegisterManager.getInstance().setUIHandler(mHandler);
        PbRegisterManager.getInstance().doCloudCertify();
    }

    private void onRegisterResult(int result, String msg) {
        if (mFinished) {
            return;
        }
        PbLog.d(TAG, "register result:" + result + " " + msg);
        // The result has arrived, so the handler given in doRegister is cleared from
        // PbRegisterManager.
        PbRegisterManager.getInstance().setUIHandler(null);
        // For example, 11 (already certified) takes the success path, -2 shows the register page,
        // and -3 or any other code logs in as a visitor.
        if (result == 0 || result == 1 || result == 11) {
            PbRegisterManager.getInstance().doSuccessRegister();
        } else if (result == -2) {
            PbRegisterManager.getInstance().showRegisterPageForStartUp();
        } else {
            PbRegisterManager.getInstance().doVisitorHQLogin();
        }
        // The quote-login step is reported at 90 before the finish reports 100, whichever branch
        // ran above.
        notifyProcess(PbStartupController.STARTUP_ACTION.PB_HQ_LOGIN,
                PbStartupController.STARTUP_STATE.START_HQS_COM_SRVREADY, 90);
        finishStartup();
    }

    private void finishStartup() {
        if (mFinished) {
            return;
        }
        mFinished = true;
        PbMobileApplication.APP_STATUS = PbMobileApplication.APP_STATUS_NORMAL;
        // Unregistering ends PbKit events for this start; a new call to start registers again.
        PbKitMain.getInstance().unregisterStartup();
        notifyProcess(PbStartupController.STARTUP_ACTION.PB_STARTUP_FINISH, null, 100);
    }
}
