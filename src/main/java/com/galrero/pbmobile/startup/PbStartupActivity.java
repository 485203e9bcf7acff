/*
 * Runs the app's launch screen: it shows a startup image and a progress bar, asks for privacy
 * consent when a new policy version is present, checks the network, and optionally refreshes or
 * re-chooses the futures-company list before handing control to the shared PbStartupUIController.
 * The controller reports back through onStartupProcess, which moves the progress bar and, on
 * PB_STARTUP_FINISH, calls showMainPage. That path goes through an optional intro panel and
 * onCompleteStartFinish to processIntent, which sends a UI command that opens the home screen. The
 * flags firstSplash, inBackground, pendingShowMain and relaunched are shared between the lifecycle
 * callbacks and this flow. They make the network check run once and let a finish that arrives in
 * the background be replayed on the next resume.
 */
package com.galrero.pbmobile.startup;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.FragmentActivity;

import com.galrero.commutils.fileutils.PbLog;
import com.galrero.commutils.fileutils.PbPreferenceEngine;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.pbkit.pbjg.PbJgManager;
import com.galrero.pbkit.startup.PbStartupController;
import com.galrero.pbkit.upgrade.PbUpgradeManager;
import com.galrero.pbmobile.PbActivityStack;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.PbAlertDialog;
import com.galrero.pbmobile.customui.PbLinearlayout;
import com.galrero.pbmobile.customui.PbTextView;
import com.galrero.pbmobile.home.PbReadOnlyMainActivity;
import com.galrero.pbmobile.jgchoose.PbJgChooseActivity;
import com.galrero.pbmobile.startup.newfutures.NewFutresManager;
import com.galrero.pbmobile.startup.pbsdkmodularmanager.PbSDKModular;
import com.galrero.pbmobile.startup.startupadv.StartupImgLoader;
import com.galrero.pbmobile.utils.PbExcuteAsRoot;
import com.galrero.pbmobile.utils.PbSchemeUtils;
import com.galrero.pbmobile.utils.rxpermissions2.RxPermissions;
import com.galrero.pbmobile.ytz.PbYTZNotificationManager;
import com.galrero.thirdsdkinterface.PbHengShengLiCaiCallback;
import com.galrero.thirdsdkinterface.PbHengShengLiCaiManagerInterface;
import com.galrero.thirdsdkinterface.PbJPushManagerInterface;
import com.galrero.thirdsdkproxy.PbThirdSDKProxyFactory;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbViewTools;
import com.galrero.uimanager.uicontroll.PbUICommand;
import com.galrero.uimanager.uicontroll.PbUIManager;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;

import io.reactivex.disposables.Disposable;

/**
 * Startup screen that drives the launch sequence from its lifecycle callbacks and also acts as the
 * PbStartTaskCallback for startup progress.
 */
public class PbStartupActivity extends FragmentActivity implements PbStartTaskCallback {

    public static final String TAG = "PbStartupActivity 启动页";

    /**
     * Matched in onActivityResult; only a RESULT_OK reply from the chooser resumes startup.
     */
    public static final int REQUEST_CODE_JG_CHOOSE = 10001; //期货公司列表选择器

    /**
     * Highest progress value shown so far; updateProgress only ever raises it, so the bar never
     * moves backwards.
     */
    public int progress = 0;

    /**
     * Set at the top of onCreate and cleared in onDestroy.
     */
    public Context activityContext;
    /**
     * Created in initView on the main looper and set to null in onDestroy, so async callbacks test
     * it before posting.
     */
    public Handler handler;
    public int startupTimeout;
    public ImageView startupImage;
    public RxPermissions rxPermissions;
    /**
     * Disposed in onDestroy if it is still live.
     */
    public Disposable disposable;
    public ProgressBar progressBar;

    /**
     * The privacy panel's views and text fields are filled by showPrivacy; the message, URL and
     * title strings are loaded first by needShowPrivacy.
     */
    public View privacyLayout;
    public View nextPageView;
    public PbLinearlayout confirmLayout;
    public PbTextView agreeButton;
    public String privacyPolicyMsg;
    public String privacyPolicyUrl;
    public String privacyPolicyUrlTitle;
    public String userAgreementMsg;
    public String userAgreementUrl;
    public String userAgreementUrlTitle;
    /**
     * Counts taps on the next-page view; it is only incremented.
     */
    public int nextPageClicks = 0;
    /**
     * Seconds the agree button stays disabled, read from the privacy config's countdownTime field;
     * zero or less means no countdown.
     */
    public int countdownSeconds = 0;
    /**
     * The agree button is enabled only when both this and scrolledToBottom are true.
     */
    public boolean countdownFinished = false;
    public boolean scrolledToBottom = false;
    public boolean agreeEnabled = false;
    /**
     * Last measured height of the scroll viewport; it is 0 until the first layout pass.
     */
    public int contentHeight = 0;
    /**
     * Height that the whole privacy text needs. Once the viewport's scroll offset plus its height
     * reaches this value, the bottom has been seen.
     */
    public int scrollThreshold = 0;
    /**
     * True when onCreate bypassed startup because of a relaunch; onResume then does nothing
     * further.
     */
    public boolean relaunched = false;
    /**
     * Set by onTrimMemory when the UI is hidden and cleared in onResume; showMainPage reads it to
     * decide whether to defer.
     */
    public boolean inBackground = false;
    /**
     * Lets the network check and analytics init run once, although onResume calls splash on every
     * resume.
     */
    public boolean firstSplash = true;
    public boolean pendingShowMain = false; //在后台时推迟显示首页
    public AlertDialog alertDialog;
    public PbJPushManagerInterface jPushManager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        activityContext = this;
        super.onCreate(savedInstanceState);
        // Registered before the relaunch check, so the stack tracks this activity even on the
        // early-return path, where onDestroy still removes it.
        PbActivityStack.getInstance().addActivity(this);
        // On a relaunch no layout is set and the startup controller is not initialised; the
        // activity only routes on through onCompleteStartFinish.
        if (checkIfRelaunch()) {
            relaunched = true;
            PbLog.d(TAG, "onCreate checkIfRelaunch return true");
            return;
        }
        // Hands this activity, as both leading arguments, to the shared startup UI controller;
        // onDestroy releases it with destroyContext.
        PbStartupUIController.getInstance().initContext(this, this, true, false);
        PbGlobalData.getInstance().setTradeLoginProduct(-9999);
        // Must come before setContentView, because Android only accepts requestWindowFeature
        // before content is added.
        initWindow();
        setContentView(R.layout.pb_startup_activity);
        // Must run before showPrivacy, which posts through the handler created in initView.
        initView();
        // needShowPrivacy also loads the privacy strings and the countdown that showPrivacy reads.
        if (needShowPrivacy()) {
            showPrivacy();
        }

        // Root detection only shows a toast; startup continues.
        if (PbExcuteAsRoot.isRootSystem()) {
            Toast.makeText(this, activityContext.getString(R.string.IDS_APP_NAME) + "软件运行在Root设备上", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        PbActivityStack.getInstance().activityOnResume(this);
        inBackground = false;
        // Startup was bypassed on a relaunch, so there is nothing to resume.
        if (relaunched) {
            return;
        }
        // A startup finish that arrived while the app was in the background is replayed here, and
        // the normal path is skipped.
        if (pendingShowMain) {
            showMainPage();
            return;
        }
        PbUpgradeManager.getInstance().checkWhetherClickUpdate();
        // While consent is pending, startup waits; agreePrivacy calls splash itself once the user
        // agrees.
        if (needShowPrivacy()) {
            return;
        }
        PbLog.d(TAG, "onResume " + " splash start ");
        // Runs the network check only on the first resume that gets past the privacy gate.
        splash();
    }

    @Override
    public void onDestroy() {
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
        if (handler != null) {
            // Drops pending countdown ticks, button refreshes and posted showMainPage calls so
            // they cannot run on a destroyed activity. The null value also stops the third-party
            // init callback from posting.
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        PbActivityStack.getInstance().removeActivity(this);
        PbStartupUIController.getInstance().destroyContext();
        activityContext = null;
        PbLog.d(TAG, "onDestroy");
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    //界面不可见时标记为在后台
    @Override
    public void onTrimMemory(int level) {
        PbLog.i(TAG, "onTrimMemory-->> " + level);
        // TRIM_MEMORY_UI_HIDDEN arrives when the app's UI stops being visible, so it is used as
        // the background signal.
        if (level == TRIM_MEMORY_UI_HIDDEN) {
            inBackground = true;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or failed choice leaves startup halted on this screen.
        if (requestCode == REQUEST_CODE_JG_CHOOSE && resultCode == RESULT_OK) {
            //期货公司选择成功->进行原来的启动流程
            PbLog.d(TAG, "期货公司选择： 选择完成->进行原来的启动流程");
            // Passes false here, while checkOS passes true for the same call.
            begionToStartUp(false);
        }
    }

    /**
     * 返回键直接退出应用
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back exits the whole app through the activity stack instead of only finishing this
        // screen, and the key is consumed.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            PbActivityStack.getInstance().AppExit(false);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 初始化窗口，无标题
     */
    private void initWindow() {
        //无标题全屏
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Hides the status bar for the splash and lets the transparent window background show
        // through.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
    }

    /**
     * 检查是否是Relaunch导致的新建
     */
    private boolean checkIfRelaunch() {
        //保存模块化启动的Intent
        PbSDKModular.getInstance().saveModularIntent(getIntent());
        //如果模块化数据已存在，则直接启动到首页。
        if (PbSDKModular.getInstance().isModularBoolean()
                && PbSDKModular.getInstance().isStartLoadingFinish) {
            PbLog.d("onTextMessage", " pb modular has finished loading last time.");
            onCompleteStartFinish(true);
            return true;
        }
        // An existing main activity means the app is already running. false is passed so
        // processIntent can finish this screen when it has nothing to forward.
        if (PbActivityStack.getInstance().getMainActivity() != null) {
            PbLog.d(TAG, "PbMainActiviy already exists in the stack, it means this is a relaunch.");
            onCompleteStartFinish(false);
            return true;
        }
        return false;
    }

    /**
     * 初始化视图
     */
    private void initView() {
        startupImage = this.findViewById(R.id.img_startup);
        // Modular launches use a different bar and show the hint text. updateProgress writes state
        // names into that hint view.
        if (PbSDKModular.getInstance().isModularBoolean()) {
            TextView progressHint = this.findViewById(R.id.pb_modular_progress_hint);
            progressHint.setVisibility(View.VISIBLE);
            progressBar = this.findViewById(R.id.pb_modular_progressbar);
        } else {
            progressBar = this.findViewById(R.id.pbprogressbar);
        }
        progressBar.setVisibility(View.VISIBLE);
        // The range is 0 to 100, so callers pass percentages such as 5 and 95.
        progressBar.setMax(100);
        progressBar.setProgress(0);

        startupTimeout = 800000;
        // Bound to the main looper, so runnables posted from other threads update views on the UI
        // thread.
        handler = new Handler(getMainLooper());
        boolean bIsModular = PbSDKModular.getInstance().isModularBoolean();
        // The loader is given the image view and modular flag; its instance is not kept.
        new StartupImgLoader((PbStartupActivity) activityContext, startupImage, bIsModular);
        rxPermissions = new RxPermissions(PbStartupActivity.this);

    }

    /**
     * 检查网络状态
     */
    private void checkNetStatusBeforeStartup() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = cm.getActiveNetworkInfo();
        // A network that is still connecting counts as online.
        boolean isOnline = networkInfo != null && networkInfo.isConnectedOrConnecting();
        if (!isOnline) {
            // The dialog cannot be dismissed, so the user must either retry or exit.
            new PbAlertDialog(activityContext).builder().setCancelable(false)
                    .setCanceledOnTouchOutside(false).setTitle("提示")
                    .setPositiveButton("确定", view -> {
                        // The confirm button checks again. If the device is still offline it calls
                        // this method again to show a fresh dialog, so the loop lasts until a
                        // network appears or the user exits.
                        NetworkInfo networkInfo1 = cm.getActiveNetworkInfo();
                        boolean isOnline1 = networkInfo1 != null && networkInfo1.isConnectedOrConnecting();
                        if (isOnline1) {
                            checkOS();
                        } else {
                            checkNetStatusBeforeStartup();
                        }
                    })
                    .setNegativeButton("退出", view -> {
                        //用户选择退出，则退出程序
                        PbActivityStack.getInstance().AppExit(false);
                    })
                    .setMsg(getNoNetString())
                    .show();
        }else {
            checkOS();
        }
    }

    private void checkOS() {
        // true means the company-list callback or the chooser result will restart startup later,
        // so nothing is started now.
        if (checkUpdateJGList()) {
            PbLog.d(TAG, "checkUpdateJGList return true");
            return;
        }
        begionToStartUp(true);
    }


    /**
     * @return true:需要停止启动流程，处理完期货公司选择流程后，再进行启动流程。
     * false: 不用停止启动流程
     */
    private boolean checkUpdateJGList() {
        //判断期货增值发行类型版本
        if (PbGlobalData.getInstance().isAPPPoboZSCF()) {
            updateProgress(5, PbStartupController.STARTUP_STATE.START_PRECHECK_JGLIST.getName());
            boolean needRechooseJGID = PbJgManager.getInstance().needRechooseJGID();
            if (needRechooseJGID) {

                // The callback ignores errno and errorMsg, so a failed download still leads on to
                // the decision below.
                PbJgManager.getInstance().requestJGList((errno, errorMsg) -> {

                    //无论期货列表下载成功还是失败，需要重新进行各个包的判断
                    PbJgManager.getInstance().setStorePackVersions(getResources()
                            .getString(R.string.APP_STORE_VERSION_HUAWEI),
                            getResources().getString(R.string.APP_STORE_VERSION_XIAOMI),
                            getResources().getString(R.string.APP_STORE_VERSION_QQ));
                    //判断需不需要启动公司选择
                    boolean needChoose = PbJgManager.getInstance().needRechooseJGID()
                            && !PbJgManager.getInstance().isStoreOnReview();
                    if (needChoose) {
                        //启动期货选择器
                        PbJgManager.getInstance().deleteOldChosenJGID();
                        Intent intent = new Intent(PbStartupActivity.this, PbJgChooseActivity.class);
                        startActivityForResult(intent, REQUEST_CODE_JG_CHOOSE);
                    } else {
                        //已经选择好，处理期货公司选中信息
                        String jgid = PbJgManager.getInstance().getChosenJGID();
                        // An empty chosen id skips base-info processing, but startup still
                        // proceeds.
                        if (!TextUtils.isEmpty(jgid)) {
                            PbJgManager.getInstance().processJGBaseInfo(jgid);
                        }
                        begionToStartUp(true);
                    }
                });
                // Tells checkOS to stop; startup resumes from the asynchronous callback.
                return true;
            } else {
                String jgid = PbJgManager.getInstance().getChosenJGID();
                if (!TextUtils.isEmpty(jgid)) {
                    PbJgManager.getInstance().processJGBaseInfo(jgid);
                }
                // The list is refreshed with no callback, so startup does not wait for it.
                PbJgManager.getInstance().requestJGList(null);
            }
        }
        return false;
    }

    /**
     * 启动流程开始。
     */
    private void begionToStartUp(boolean readyStateFirst) {
        // Lifts the bar to at least 5 before the controller takes over.
        updateProgress(5, PbStartupController.STARTUP_STATE.START_INIT.getName());
        PbStartupUIController.getInstance().start(readyStateFirst);
    }

    /**
     * 首次执行时检查网络并初始化友盟统计
     */
    private void splash() {
        PbLog.d(TAG, "splash");
        if (firstSplash) {
            PbLog.d(TAG, "splash execute checkNetStatusBeforeStartup");
            checkNetStatusBeforeStartup();
            // Analytics uses the global application context rather than this activity.
            initUmeng(PbGlobalData.getInstance().getContext());
            // Cleared only after both steps, so later resumes, such as the return from the
            // chooser, do not repeat the network check.
            firstSplash = false;
        }
    }

    /**
     * 启动引导页面结束
     */
    private void onCompleteStartFinish(boolean readyStateFirst) {
        //处理启动请求信息
        updateProgress(95, PbStartupController.STARTUP_STATE.START_HQS_COM_SRVREADY.getName());
        // Advances the bar to 95, then routes on.
        processIntent(readyStateFirst);
    }

    /**
     * 处理启动信息
     */
    private void processIntent(boolean readyStateFirst) {
        //如果有消息推送，则进行消息推送
        Intent notificationIntent = PbYTZNotificationManager.getNotificationIntent(this);
        // The routing order is a pending notification intent, then a share intent, then the plain
        // home screen.
        if (notificationIntent != null) {
            doStartActiviy(notificationIntent);
            return;
        }
        Intent sharePayintent = PbSchemeUtils.getShareIntent(this);
        if (sharePayintent != null) {
            doStartActiviy(sharePayintent);
            return;
        }
        //只要不属于上述的情况，都进入行情页
        Intent homeIntent;
        // Whenever the activity has an intent, readyStateFirst is forced to true and that intent
        // is forwarded to the home command.
        if (getIntent() != null) {
            homeIntent = getIntent();
            readyStateFirst = true;
        } else {
            homeIntent = new Intent();
        }
        if (readyStateFirst) {
            //直接进入行情页
            PbUICommand tabCommand = new PbUICommand(600001, PbStartupActivity.this, homeIntent, true);
            PbUIManager.getInstance().execUICommand(tabCommand);
        } else {
            // Reached only when there is no intent and false was passed; this screen then closes
            // without routing.
            finish();
        }
    }

    /**
     * 启动对应Activity
     */
    private void doStartActiviy(Intent intent) {
        //直接进入行情页
        PbUICommand tabCommand = new PbUICommand(600001, PbStartupActivity.this, intent, true);
        PbUIManager.getInstance().execUICommand(tabCommand);
    }

    @Override
    public void onStartupProcess(PbStartupController.STARTUP_ACTION startupAction, PbStartupController.STARTUP_STATE state, int progress) {
        // Progress-reporting actions forward their percentage and the state's name. A null state
        // gives an empty string, which leaves the hint text unchanged.
        switch (startupAction) {
            case PB_CONFIG_CENTER:
            case PB_BATCH_DOWNLOAD:
            case PB_UPGRADE_START:
            case PB_REGISTER:
            case PB_HQ_LOGIN:
                String desc;
                if (state != null) {
                    desc = state.getName();
                } else {
                    desc = "";
                }
                updateProgress(progress, desc);
                break;
            case PB_STARTUP_FINISH:
                //判断是否支持恒生理财
                if (PbGlobalData.getInstance().isSupportHengshengLicai()) {
                    PbHengShengLiCaiManagerInterface hengShengLiCaiProxy = PbThirdSDKProxyFactory.getInstance().getProxyInstance(PbHengShengLiCaiManagerInterface.class);
                    if (hengShengLiCaiProxy != null) {
                        //恒生理财初始化
                        hengShengLiCaiProxy.GmuManagerInit(new PbHengShengLiCaiCallback() {
                            @Override
                            public void initResult(boolean success) {
                                //进入主界面流程
                                if (handler != null) {
                                    // Posted through the handler so showMainPage runs on the main
                                    // thread; it is skipped if the activity was already destroyed.
                                    handler.post(PbStartupActivity.this::showMainPage);
                                }
                            }
                        });
                    } else {
                        // The proxy is absent, so the user gets a toast and startup continues
                        // without it.
                        Toast.makeText(this, "GMU Not Include", Toast.LENGTH_SHORT).show();
                        showMainPage();
                    }
                } else {
                    //进入主界面流程
                    showMainPage();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onStartupError(PbStartupController.STARTUP_ACTION startupAction, int errNo, String errMsg) {
        return false;
    }

    //////////////////////////////////////// 登录进度条Start ///////////////////////////////////////
    private void updateProgress(int value, String state) {
        if (progressBar != null) {
            // Example: with progress at 30, a call with 5 keeps 30, and a call with 95 raises it
            // to 95.
            if (progress < value) {
                this.progress = value;
            }
            progressBar.setProgress(progress);
        }

        // Looked up on each call; it is null when no layout was set, and then no text is written.
        TextView progresshint = this.findViewById(R.id.pb_modular_progress_hint);
        if (progresshint == null) {
            return;
        }

        // A global switch can hide state names while the bar still moves.
        if (!PbGlobalData.getInstance().isLoadProgressMsgShow()) {
            return;
        }

        // An empty state keeps the previous text.
        if (!TextUtils.isEmpty(state)) {
            progresshint.setText(state);
        }
    }
    //////////////////////////////////////// 登录进度条End ///////////////////////////////////////

    public void showMainPage() {
        if (pendingShowMain) {
            // Clears the replay flag so onResume replays the call only once; it is set again below
            // if the app is still hidden.
            pendingShowMain = false;
        }

        boolean isModular = PbSDKModular.getInstance().isModularBoolean();
        boolean isLoadimg = PbGlobalData.getInstance().isStartupImgExist();
        boolean isImgVersionUpdate = PbGlobalData.getInstance().isLoadImgVersionUpdate();
        // The intro panel is shown only when a startup image exists and its version has changed.
        boolean isShowAd = isLoadimg && isImgVersionUpdate;

        if (inBackground) {
            //在后台，不显示首页
            PbLog.d(TAG, "APP in backgroud and cannot show main page");
            // Deferred; onResume calls this method again when the user returns.
            pendingShowMain = true;
            return;
        }
        boolean isHide = PbGlobalData.getInstance().isNeedHideTrade();
        // The intro is skipped in modular mode and when trading is hidden.
        if (!isModular && isShowAd && !isHide) {
            //显示期货新人见面会
            new NewFutresManager(this, (ViewGroup) findViewById(R.id.fl_intro_container),
                    v -> {
                        //进入显示
                        onCompleteStartFinish(true);
                        PbGlobalData.getInstance().saveLoadImgVersion();
                    },
                    v -> {
                        //进入显示
                        onCompleteStartFinish(true);
                        PbGlobalData.getInstance().saveLoadImgVersion();
                    });
            PbGlobalData.getInstance().setIgnoringBatteryOptimizations(false);
        } else {
            PbLog.d(TAG, "execute show main page");
            onCompleteStartFinish(true);
        }
    }

    public void showPrivacy() {
        // Agreement is marked false while the panel is showing; agreePrivacy sets it back to true.
        PbGlobalData.getInstance().setUserAgreePrivacy(false);
        privacyLayout = this.findViewById(R.id.rlayout_privacy);
        privacyLayout.setVisibility(View.VISIBLE);
        String title = PbGlobalData.getInstance().readFieldFromPrivacy("title");
        PbTextView titleView = this.findViewById(R.id.ptv_privacy_title);
        titleView.setText(title);

        SpannableStringBuilder style = new SpannableStringBuilder();
        // Paragraphs are indented with two full-width spaces, and each newline in the messages is
        // rewritten the same way, so every line keeps the indent.
        style.append("\n　　");
        // A section is added only when both its message and its URL are non-empty, even though
        // needShowPrivacy only needs a message.
        if (!TextUtils.isEmpty(privacyPolicyMsg) && !TextUtils.isEmpty(privacyPolicyUrl)) {
            style.append(privacyPolicyMsg.replace("\n", "\n　　"));
            style.append("\n　　");

            // The span covers only the link title. Example: if the builder is 120 chars long and
            // the title has 6 chars, the spans cover 120 to 126.
            int start = style.length();
            style.append(privacyPolicyUrlTitle);
            int end = style.length();

            style.setSpan(new ForegroundColorSpan(PbThemeManager.getInstance().getColorById("c_1_1")), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            // Tapping the title opens the policy page through openUrl.
            style.setSpan(new ClickableSpan() {
                @Override
                public void onClick(@NonNull View widget) {
                    openUrl(privacyPolicyUrl);
                }
            }, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            style.append("\n　　");
        }

        if (!TextUtils.isEmpty(userAgreementMsg) && !TextUtils.isEmpty(userAgreementUrl)) {
            style.append(userAgreementMsg.replace("\n", "\n　　"));
            style.append("\n　　");
            int start = style.length();
            style.append(userAgreementUrlTitle);
            int end = style.length();
            style.setSpan(new ForegroundColorSpan(PbThemeManager.getInstance().getColorById("c_1_1")), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            style.setSpan(new ClickableSpan() {
                @Override
                public void onClick(@NonNull View widget) {
                    openUrl(userAgreementUrl);
                }
            }, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            style.append("\n");
        }
        PbTextView content = this.findViewById(R.id.ptv_privacy_content);
        // Without LinkMovementMethod the ClickableSpans would get no taps.
        content.setMovementMethod(LinkMovementMethod.getInstance());
        content.setText(style);

        nextPageView = this.findViewById(R.id.next_page);

        confirmLayout = this.findViewById(R.id.layout_confirm);
        View refuseButton = this.findViewById(R.id.btn_refuse);
        String H5HomepageFormalUrl = PbGlobalData.getInstance().getH5HomepageReadOnlyUrl();
        // The refuse label matches what refusePrivacy does: it exits when there is no read-only
        // homepage URL and opens browsing-only mode when there is one.
        if (TextUtils.isEmpty(H5HomepageFormalUrl)) {
            ((TextView) refuseButton).setText("拒绝并退出");
        } else {
            ((TextView) refuseButton).setText("拒绝（仅浏览）");
        }

        agreeButton = this.findViewById(R.id.btn_agree);

        refuseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //拒绝所有协议
                refusePrivacy();
            }
        });

        agreeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //同意所有协议
                agreePrivacy();
            }
        });

        final NestedScrollView scrollView = findViewById(R.id.nsv_content);
        // Measured once, from the full text's height at screen width.
        scrollThreshold = measureTextHeight(content);

        //刷新同意按钮状态
        refreshAgreeButton();

        scrollView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop,
                                       int oldRight, int oldBottom) {
                // An unchanged viewport height is ignored, so repeated layouts do not post
                // refreshes.
                int refresh = scrollView.getMeasuredHeight();
                if (contentHeight > 0 && contentHeight == refresh) {
                    return;
                }
                contentHeight = scrollView.getMeasuredHeight();
                // A viewport tall enough for the whole text needs no scrolling. Example: with a
                // viewport of 900 and text of 800, the bottom counts as reached at layout.
                if (contentHeight >= scrollThreshold) {
                    //已到达底部
                    scrolledToBottom = true;
                    refreshAgreeButton();
                }
            }
        });
        scrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // Example: with a threshold of 2000 and a viewport of 800, scrollY 1200 gives
                // 2000, so the bottom is reached.
                if (scrollY + contentHeight >= scrollThreshold) {
                    scrolledToBottom = true;
                    refreshAgreeButton();
                }
            }
        });

        nextPageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pages down by one viewport while a full page stays short of the end, otherwise
                // jumps to the end. Example: with a threshold of 2000 and a viewport of 800, the
                // steps are 0 to 800, 800 to 1600, then to 2000.
                int scrollYBefore = scrollView.getScrollY();
                if (scrollYBefore + contentHeight < scrollThreshold) {
                    scrollView.scrollBy(0, contentHeight);
                } else {
                    scrollView.scrollTo(0, scrollThreshold);
                }
                ++nextPageClicks;
                return;
            }
        });

        //倒计时
        if (countdownSeconds > 0) {
            agreeButton.setText("全阅并同意(" + countdownSeconds + "s)");
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    --countdownSeconds;
                    if (countdownSeconds > 0) {
                        countdownFinished = false;
                        agreeButton.setText("全阅并同意(" + countdownSeconds + "s)");
                        // The same runnable reposts itself until the count reaches zero.
                        handler.postDelayed(this, 1000);
                    } else {
                        agreeButton.setText("全阅并同意");
                        countdownFinished = true;
                        refreshAgreeButton();
                    }
                }
            }, 1000);
        } else {
            // No countdown was configured, so that condition is met at once.
            agreeButton.setText("全阅并同意");
            countdownFinished = true;
        }
    }

    public void hidePrivacy() {
        if (privacyLayout != null) {
            privacyLayout.setVisibility(View.GONE);
        }
    }

    private void refreshAgreeButton() {
        // Posted so the view changes run on the main thread after the current work; it relies on
        // the handler from initView.
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Both conditions must hold before the button enables.
                agreeEnabled = scrolledToBottom & countdownFinished;
                if (agreeEnabled) {
                    if (nextPageView != null) {
                        // The page-down helper is hidden once agreeing is possible.
                        nextPageView.setVisibility(View.GONE);
                    }
                    if (confirmLayout != null) {
                        // The confirm row stays visible in both states; only the button's enabled
                        // state and colour change.
                        confirmLayout.setVisibility(View.VISIBLE);
                        agreeButton.setEnabled(true);
                        agreeButton.setPbTextColor("c_21_6");
                    }
                } else {
                    if (nextPageView != null) {
                        nextPageView.setVisibility(View.VISIBLE);
                    }
                    if (confirmLayout != null) {
                        confirmLayout.setVisibility(View.VISIBLE);
                        agreeButton.setEnabled(false);
                        agreeButton.setPbTextColor("c_22_18");
                    }
                }
            }
        });
        return;
    }

    // 组件的全阅并同意
    private void agreePrivacy() {
        //同意隐私政策
        savePrivacyVersion(PbGlobalData.getInstance().readFieldFromPrivacy("version"));
        PbGlobalData.getInstance().setUserAgreePrivacy(true);
        hidePrivacy();

        // Called directly because onResume returned early while consent was pending.
        splash();
    }

    //记录某个版本号
    private void savePrivacyVersion(String version) {
        PbPreferenceEngine.getInstance().saveString("MySettingConfig", "PrivacyPolicyVersion", version);
    }

    //组件的拒绝并退出
    private void refusePrivacy() {
        //不同意协议
        PbGlobalData.getInstance().setUserAgreePrivacy(false);
        hidePrivacy();
        String h5Url = PbGlobalData.getInstance().getH5HomepageReadOnlyUrl();
        // With no read-only homepage URL the only choice is to exit the app.
        if (TextUtils.isEmpty(h5Url)) {
            PbActivityStack.getInstance().AppExit(false);
        } else {
            //启动h5首页（只读态）
            gotoH5Page();
        }
    }

    //启动h5首页
    private void gotoH5Page() {
        Intent changeIntent = new Intent(this, PbReadOnlyMainActivity.class);
        startActivity(changeIntent);
        // Finished so that Back does not return to the consent screen.
        finish();
    }

    private void openUrl(String url) {
        Intent intent = new Intent();
        intent.putExtra("url", url);
        //是否启用h5 缩放功能，是（1），否（0）
        intent.putExtra("scale", "1");
        // Sent as a UI command with the URL and the zoom flag in the intent extras.
        PbUICommand command = new PbUICommand(900004, this, intent, false);
        PbUIManager.getInstance().execUICommand(command);
    }

    private int measureTextHeight(TextView pUILableContent) {
        // A null view gives 0, so any layout reaches the threshold.
        if (pUILableContent == null) {
            return 0;
        }
        // The width is the screen width minus zero dp.
        int width = getResources().getDisplayMetrics().
                widthPixels - PbViewTools.dip2px(this, 0.0f);
        // Width is capped at the screen width; a height spec of 0 means UNSPECIFIED, so the
        // measured height is what the text needs in full.
        pUILableContent.measure(View.MeasureSpec.makeMeasureSpec(
                width, View.MeasureSpec.AT_MOST), 0);
        int height = 0;
        height += pUILableContent.getMeasuredHeight();
        return height;
    }

    private boolean needShowPrivacy() {
        //是否需要显示隐私政策对话框：
        //1、隐私政策内容需要非空；
        //2、隐私政策版本不一致
        privacyPolicyMsg = PbGlobalData.getInstance().readFieldFromPrivacy("privacyPolicyMsg");
        privacyPolicyUrl = PbGlobalData.getInstance().readFieldFromPrivacy("privacyPolicyUrl");
        privacyPolicyUrlTitle = PbGlobalData.getInstance().readFieldFromPrivacy("privacyPolicyUrlTitle");
        userAgreementMsg = PbGlobalData.getInstance().readFieldFromPrivacy("userAgreementMsg");
        userAgreementUrl = PbGlobalData.getInstance().readFieldFromPrivacy("userAgreementUrl");
        userAgreementUrlTitle = PbGlobalData.getInstance().readFieldFromPrivacy("userAgreementUrlTitle");
        // The countdown is read here, before showPrivacy uses it.
        countdownSeconds = PbSTD.StringToInt(PbGlobalData.getInstance().readFieldFromPrivacy("countdownTime"));

        // No message means there is nothing to show, whatever the version.
        boolean foundMsgOrUrl = !TextUtils.isEmpty(privacyPolicyMsg) || !TextUtils.isEmpty(userAgreementMsg);
        if (!foundMsgOrUrl) {
            return false;
        }

        // Defaults to "0" when nothing is saved. Example: on a first launch with remote version
        // "3", "3" differs from "0", so the panel is shown.
        String localVersion = getLocalPrivacyVersion();
        String remoteVersion = PbGlobalData.getInstance().readFieldFromPrivacy("version");
        // A missing remote version never shows the panel.
        if (remoteVersion != null) {
            return !remoteVersion.equals(localVersion);
        }
        return false;
    }

    //获取本地已存的隐私政策版本
    private String getLocalPrivacyVersion() {
        return PbPreferenceEngine.getInstance().getString("MySettingConfig", "PrivacyPolicyVersion", "0");
    }

    ///////////////////////////////////// 友盟分析Start //////////////////////////////////////

    public void initUmeng(Context context) {
        try {
            // Initialises only when the statistics type is "umeng" and an app key is set. The
            // channel falls back to "Umeng" when it is empty.
            if ("umeng".equals(PbGlobalData.getInstance().getStatisticsType())) {
                String appkey = PbGlobalData.getInstance().getUMengAppKey();
                if (!TextUtils.isEmpty(appkey)) {
                    PbLog.d("友盟统计", "init umeng");
                    String channel = PbGlobalData.getInstance().getUMengChannel();
                    UMConfigure.init(context, appkey, TextUtils.isEmpty(channel)?"Umeng":channel, UMConfigure.DEVICE_TYPE_PHONE, "");
                    // Page views are counted only when the app reports them itself.
                    MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.MANUAL);
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    ////////////////////////////////////// 友盟分析End //////////////////////////////////////

    //获取无网提示文字
    private String getNoNetString() {
        return "无可用网络,请检查网络";
    }

}
