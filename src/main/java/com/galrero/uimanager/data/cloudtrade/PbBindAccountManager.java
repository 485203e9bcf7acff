/*
 * Binds the logged-in trade account to a cloud condition-order service and sends condition-order
 * requests. Each operation picks one of two transports from PbJYDataManager.isSupportTJD: direct
 * HTTP calls run through RxJava on background executors, or requests tunnelled through the trade
 * connection (the socket path). Per-account binding records live in bindUsers, keyed by login
 * type, account type and account, and each step of registration, list query, bind and unbind
 * writes a numeric bindStatus into them. HTTP replies pass through doHttpRequestFull, which turns
 * failures into ServerException or AuthTokenException on the emitter. Socket requests are parked
 * in callbacks by request number until processTJDMsg or a 25-second timer completes them, and
 * results reach the UI through propDialog, bindListener, progress objects and per-call callbacks.
 */
package com.galrero.uimanager.data.cloudtrade;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.galrero.commutils.fileutils.PbLog;
import com.galrero.commutils.platModule.PbModuleObject;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.hqunit.data.PbCodeInfo;
import com.galrero.pbkit.PbKitMain;
import com.galrero.pbkit.cloud.PbCloudCertifyManager;
import com.galrero.pbkit.config.local.PbCacheManager;
import com.galrero.pbkit.network.httputils.PbAsyncHttpConnection;
import com.galrero.pbkit.network.httputils.PbAsyncHttpResponseHandler;
import com.galrero.pbkit.network.httputils.PbRequestParams;
import com.galrero.pbkit.trade.PbTradeController;
import com.galrero.tradeModule.PbTradeRequestService;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.PbUser;
import com.galrero.uimanager.data.cloudtrade.httputils.BaseHttpBuilder;
import com.galrero.uimanager.data.cloudtrade.httputils.CloudTradeInterface;
import com.galrero.uimanager.data.cloudtrade.httputils.PbHttpUtils;
import com.galrero.uimanager.data.cloudtrade.interfaces.OnBindingAccount;
import com.galrero.uimanager.data.cloudtrade.interfaces.PbCloudRequestInterface;
import com.galrero.uimanager.data.cloudtrade.interfaces.TJDRequestCallback;
import com.galrero.uimanager.data.cloudtrade.model.PbConditionTradeModel;
import com.galrero.uimanager.data.cloudtrade.model.PbConditionTradeProtocol;
import com.galrero.uimanager.data.tools.PbPublicExecutorServices;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;
import net.minidev.json.JSONValue;

/**
 * Holds both transports side by side, so most public operations come in an HTTP variant, a socket
 * variant and a dispatcher that chooses between them with isSocketSupported.
 */
public class PbBindAccountManager {
    /**
     * Log tag used by most log lines here; a few methods log under literal tags instead.
     */
    public static final String TAG = PbBindAccountManager.class.getName();
    /**
     * Local broadcast action sent by sendBindCompleteBroadcast after every successful bind,
     * whichever path completed it.
     */
    public static final String BIND_COMPLETE_ACTION = "bind_complete";

    /**
     * Trade module service obtained in the constructor; refreshEncryptedPwd uses it to set the
     * server public key and read back the encrypted password.
     */
    public PbTradeRequestService tradeService;

    /**
     * Binding records keyed by buildBindKey(account, loginType, accountType); at most one record
     * per key, and initCurrentUserInfo overwrites the current user's entry with a fresh record.
     */
    public ConcurrentHashMap<String, BindUserInfo> bindUsers;
    /**
     * One-shot listener: every place that calls it (complete, error, cancel) sets it back to null,
     * so a listener hears about at most one outcome until it is set again.
     */
    public OnBindingAccount bindListener;
    /**
     * UI sink for prompts (errors, auth errors, bind dialog, adequacy notice); every call site
     * checks it for null, so with no dialog set the prompts are dropped.
     */
    public BindingPropDialog propDialog;
    /**
     * Executor for registration and binding-modification work in the HTTP binding flow, and for
     * clearing local state after an unbind.
     */
    public ExecutorService bindExecutor = PbPublicExecutorServices.getPubService();
    public ExecutorService queryExecutor = PbPublicExecutorServices.getPubService();
    /**
     * Condition-order writes (create, revise, status change) run here, a fixed pool of two
     * threads, so at most two such HTTP calls run at once.
     */
    public ExecutorService requestExecutor = Executors.newFixedThreadPool(2);

    /**
     * Fallback text for a socket reply that reports an error code but carries no message of its
     * own.
     */
    public static final String DEFAULT_ERROR_MSG = "云服务器连接失败，请稍后重试";
    public static final String BINDID = "bindID";
    public static final String OPERATION_KEY = "operation";
    public static final String USER_INFO_KEY = "userInfo";
    public static final String METHOD_POST = "POST";
    public static final String METHOD_GET = "GET";
    public static final String METHOD_DELETE = "DELETE";
    public static final String METHOD_PUT = "PUT";
    /**
     * Message what value that processTJDMsg treats as a normal reply; the value 1003 is handled as
     * a timeout there.
     */
    public static final int RESPONSE_OK_WHAT = 1000;
    /**
     * Waiting time before addCallback's timer gives up on a socket request: 25 * 1000 = 25000 ms.
     */
    public static final int REQUEST_TIMEOUT_MS = 25 * 1000;

    /**
     * FLAG_ONE and FLAG_TWO are passed as strategyType or status flags; FLAG_ONE together with
     * filterStrategy "a" switches parseConditions to its second parsing mode.
     */
    public static final String FLAG_ONE = "1";
    public static final String FLAG_TWO = "2";

    public Handler handler = new Handler();

    /**
     * Pending socket requests keyed "6601_" + requestNO. addCallback puts them, and either
     * processTJDMsg or the timeout task removes them, whichever gets there first.
     */
    public Map<String, PbCloudRequestInterface> callbacks = new ConcurrentHashMap<>();

    /**
     * Volatile so the double-checked locking in getInstance publishes a fully built instance to
     * other threads.
     */
    public volatile static PbBindAccountManager _instance = null;

    /**
     * Lazily creates the shared manager. The second null check inside the lock stops two threads
     * that both saw null from each creating one.
     */
    public static PbBindAccountManager getInstance() {
        if (_instance == null) {
            synchronized (PbBindAccountManager.class) {
                if (_instance == null) {
                    _instance = new PbBindAccountManager();
                }
            }
        }
        return _instance;
    }

    /**
     * Sets up the binding map and looks up the trade module. Any method that reaches tradeService
     * depends on this lookup having filled mModuleObj.
     */
    public PbBindAccountManager() {
        bindUsers = new ConcurrentHashMap<>();
        PbModuleObject tradeModuleObj = new PbModuleObject();
        // The trade module is found by name through PbKitMain; the object it returns is cast
        // straight to PbTradeRequestService.
        PbKitMain.getInstance().queryModule("PbModuleTrade", 0, tradeModuleObj);
        tradeService = (PbTradeRequestService) tradeModuleObj.mModuleObj;
    }

    /**
     * Asks the server named in the config center whether the given account needs an adequacy test,
     * and shows the prompt only when every check passes. Example: errcode 0, isRequire true and a
     * non-empty promptText lead to propDialog.onMHallAdequacy; any other reply is ignored.
     */
    public void getMHallAdequacy(String securityAccount) {
        String mhallUrl = PbGlobalData.getInstance().readFromConfigCenter("mhall", "serverUrl");
        if (TextUtils.isEmpty(mhallUrl)) {
            // No mhall server configured means the feature is off, so no request is sent.
            return;
        }

        // Plain concatenation, so the configured serverUrl must already end with a slash for the
        // path to join correctly.
        String url = mhallUrl + "Android/app/adequacy/test/require";
        PbAsyncHttpConnection httpConnection = new PbAsyncHttpConnection();

        PbRequestParams params = new PbRequestParams();
        params.put("tid", securityAccount);
        httpConnection.get(url, params, new PbAsyncHttpResponseHandler() {
            @Override
            public void onSuccess(String response) {
                super.onSuccess(response);
                try {
                    JSONObject dataJson = (JSONObject) JSONValue.parse(response);
                    // 解析失败
                    if (dataJson == null) {
                        return;
                    }
                    // A non-zero errcode is only logged, and the user sees nothing.
                    int code = dataJson.getAsNumber("errcode").intValue();

                    if (code != 0) {
                        PbLog.d(PbBindAccountManager.TAG, "errorCode=" + code);
                        return;
                    }
                    JSONObject body = (JSONObject) dataJson.get("body");
                    if (body == null) {
                        return;
                    }
                    // The unboxing cast throws if isRequire is missing or not a boolean; the catch
                    // below then ends the handler silently.
                    boolean isRequire = (Boolean) body.get("isRequire");
                    if (!isRequire) {
                        return;
                    }
                    String promptText = body.getAsString("promptText");
                    if (TextUtils.isEmpty(promptText)) {
                        return;
                    }
                    // The link URL comes from the config center, not the response, and may be
                    // empty; it is passed on as is.
                    String linkUrl = PbGlobalData.getInstance().readFromConfigCenter("mhall", "linkUrl");
                    if (propDialog != null) {
                        propDialog.onMHallAdequacy(promptText, linkUrl);
                    }
                } catch (Exception e) {

                }
            }

            @Override
            public void onFailure(Throwable error, String content) {
                super.onFailure(error, content);
            }
        });
    }

    /**
     * Collects cloud-certify credentials, device data and the current trade user into a new
     * BindUserInfo and stores it under the current user's key, replacing any existing record.
     * Empty strings stand in for account fields when there is no current user; in that case
     * putBindUserFromUser stores nothing.
     */
    public void initCurrentUserInfo() {
        String cloudUserID = PbGlobalData.getInstance().getCloudCertifyUserId();
        String cloudTradeToken = PbGlobalData.getInstance().getCloudCertifyToken();
        String jgid = PbGlobalData.getInstance().getJGID();
        String loginName = PbGlobalData.getInstance().getLoginName();
        String deviceInfo = PbGlobalData.getInstance().getAndroidInfo();
        String loginType = PbJYDataManager.getInstance().getCurrentUser().getLoginType();

        PbUser currentUser = PbJYDataManager.getInstance().getCurrentUser();

        String tradeAccount = currentUser == null ? "" : currentUser.getAccount();
        String type = currentUser == null ? "" : currentUser.getAccountType();
        int cid = PbJYDataManager.getInstance().getCurrentCid();
        String seatGroup = currentUser == null ? "" : currentUser.getXwlb();
        // Builds the record from the global login data and the current trade user's account, type,
        // cid and seat group (Xwlb).
        BindUserInfo user = new BindUserInfo(cloudTradeToken, jgid, cloudUserID, loginName,
                deviceInfo, loginType, tradeAccount, type, cid, "", seatGroup);

        // Storing under the user's own account, login type and account type makes
        // getCurrentBindUser return this record from now on.
        putBindUserFromUser(currentUser, user);
    }

    /**
     * 尝试链接所有条件单服务器，使用第一个可用的地址
     */
    private void tryCloudTradeUrls(ArrayList<String> urlList) {
        // Probes each backup URL in list order and stops at the first whose service-status reply
        // carries code "0". If none answers, the stored cloud trade URL is left unchanged.
        int size = urlList.size();
        for (int index = 0; index < size; index++) {
            String url = urlList.get(index);
            JSONObject result = null;
            try {
                BaseHttpBuilder builder = CloudTradeInterface.getServiceStatus(url);
                if (builder != null) {
                    // Each probe is capped at a 10-second connect timeout, so a dead host delays
                    // the next candidate by at most that long.
                    builder.setConnectTimeout(10000);
                }
                // Passing a null emitter means doHttpRequestFull reports failures only by
                // returning null, so a failed probe just moves on to the next URL.
                result = doHttpRequest(builder, null, "get", null, null);
                if (result != null && "0".equals(result.getAsString("code"))) {
                    PbGlobalData.getInstance().setCloudTradeUrl(url);
                    return;
                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * Tells the cloud-certify server that an account was bound or unbound, with bindFlag carrying
     * actionType; call sites here pass "1" after a bind and "2" after an unbind. The reply body is
     * only logged, and the listener is called on success, failure, empty reply or parse error
     * alike.
     */
    public void bindTradeAccountToCloud(String uid,
                                        String cloudCertifyToken,
                                        String account,
                                        String accountType, String actionType,
                                        AccountBindListener accountBindListener) {
        String url = PbCloudCertifyManager.getInstance().getCloudCertifyRootUrl();
        if (TextUtils.isEmpty(url)) {
            if (accountBindListener != null) {
                accountBindListener.onBindFinished();
            }
            return;
        }
        // Appends the accountBind path with exactly one slash, whether or not the root URL already
        // ends in "/".
        if (url.endsWith("/")) {
            url += "accountBind";
        } else {
            url += "/accountBind";
        }

        PbRequestParams requestParams = new PbRequestParams();
        requestParams.put("uid", uid);
        requestParams.put("token", cloudCertifyToken);
        requestParams.put("account", account);
        requestParams.put("accountType", accountType);
        requestParams.put("bindFlag", actionType);

        final String requestUrl = url;
        PbAsyncHttpConnection httpConnection = new PbAsyncHttpConnection();
        // Asynchronous POST; the handler decides nothing from the reply content, it only closes
        // the call through the listener.
        httpConnection.post(url, requestParams, new PbAsyncHttpResponseHandler() {
            @Override
            public void onSuccess(String response) {
                super.onSuccess(response);
                try {
                    if (response == null || response.isEmpty()) {
                        // 服务器返回值为空
                        if (accountBindListener != null) {
                            accountBindListener.onBindFinished();
                        }
                        return;
                    }
                    JSONObject jsonObject = (JSONObject) JSONValue.parse(response);
                    if (jsonObject == null) {
                        if (accountBindListener != null) {
                            accountBindListener.onBindFinished();
                        }
                        return;
                    }
                    PbLog.d("ACCOUNTBIND", " send request success return. url:" + requestUrl + " return code:" + jsonObject.toString());
                    if (accountBindListener != null) {
                        accountBindListener.onBindFinished();
                    }
                } catch (Exception e) {
                    if (accountBindListener != null) {
                        accountBindListener.onBindFinished();
                    }
                }
            }

            @Override
            public void onFailure(Throwable error) {
                if (accountBindListener != null) {
                    accountBindListener.onBindFinished();
                }
            }
        });
    }

    /**
     * Callback for bindTradeAccountToCloud; the call sites here pass null and do not wait for it.
     */
    public interface AccountBindListener {
        void onBindFinished();
    }

    /**
     * Looks up the record for the current trade user by account, login type and account type.
     * Returns null when no user is logged in or initCurrentUserInfo has not stored one for that
     * user.
     */
    @Nullable
    public BindUserInfo getCurrentBindUser() {
        PbUser user = PbJYDataManager.getInstance().getCurrentUser();
        if (user == null) {
            return null;
        }
        return getBindUserInfo(user.getAccount(), user.getLoginType(), user.getAccountType());

    }

    /**
     * Bound means a cloud trade URL and a certify token are both present and the current user's
     * record has a non-empty bindId; bindStatus is not consulted.
     */
    public boolean isCurrentUserBind() {
        if (TextUtils.isEmpty(PbGlobalData.getInstance().getCloudTradeUrl())) {
            return false;
        }
        if (TextUtils.isEmpty(PbGlobalData.getInstance().getCloudCertifyToken())) {
            return false;
        }
        BindUserInfo user = getCurrentBindUser();
        if (user == null) {
            return false;
        }
        return !TextUtils.isEmpty(user.bindId);
    }

    /**
     * 注册云交易账户，并绑定交易账号
     */
    public void startBindingAccountByHttp(BindingProgress progress) {
        if (TextUtils.isEmpty(PbGlobalData.getInstance().getCloudTradeUrl())) {
            if (progress != null) {
                showErrorProp("暂不支持该功能");
            }
            return;
        }

        // With no certify token the flow stops silently; onUserConfirmRegister is the path that
        // logs in to cloud certify.
        if (!hasCertifyToken()) {
            return;
        }

        // The trade-not-logged-in prompt is shown whether or not a progress object was given,
        // unlike the unsupported-feature prompts, which need one.
        if (!PbJYDataManager.getInstance().isFutureTradeLogin()) {
            showErrorProp("交易未登录");
            return;
        }
        PbUser user = PbJYDataManager.getInstance().getCurrentUser();

        if (user == null) {
            showErrorProp("交易未登录");
            return;
        }

        // An empty seat group (Xwlb) means the account cannot use the feature; the prompt appears
        // only for calls that supplied a progress indicator.
        if (TextUtils.isEmpty(user.getXwlb())) {
            if (progress != null) {
                showErrorProp("暂不支持该功能");
            }
            return;
        }

        // Accounts whose LoadMNConfig is "1" are skipped without any prompt.
        if (user != null && "1".equalsIgnoreCase(user.getLoadMNConfig())) {
            return;
        }

        // The stored entry, read before initCurrentUserInfo replaces it with a new, unbound one,
        // tells whether this account is already bound or still registering.
        BindUserInfo storedUser = getCurrentBindUser();
        // Leaves an existing binding alone; isBinded is decided inside BindUserInfo.
        if (storedUser != null && storedUser.isBinded()) {
            return;
        }

        // 如果状态为注册中，超过时间才能重新绑定，否则不需要重新绑定流程
        if (storedUser != null && storedUser.bindStatus == -3 && !storedUser.isBindingTimeout()) {
            return;
        }

        // 生成用户实例
        initCurrentUserInfo();

        // Reads back the record just stored so the asynchronous steps update the same object that
        // bindUsers holds.
        BindUserInfo bindUser = getCurrentBindUser();
        if (bindUser == null) {
            return;
        }
        // doRegisterAccount runs on bindExecutor and results come back on the main thread. An
        // onNext goes to onRegisterResult, an error to onStartBindingError, and completion only
        // dismisses progress.
        Observable.create((ObservableOnSubscribe<Map<String, Object>>) e -> {
            doRegisterAccount(bindUser, progress, e);
        }).subscribeOn(Schedulers.from(bindExecutor))
                .observeOn(AndroidSchedulers.mainThread(), false, 100).doOnSubscribe(disposable -> {
            showProgressForBind(progress, disposable);
        }).subscribe(map -> {
            onRegisterResult(progress, map);
        }, exception -> {
            onStartBindingError(progress, exception);
        }, () -> {
            dismissProgressOnBindComplete(progress);
        });

    }

    /**
     * 移除某次请求的回调
     *
     * @param requestNO
     */
    private void removeCallback(int requestNO) {
        PbLog.d(TAG, " remove call back:" + requestNO);
        callbacks.remove(buildCallbackKey(requestNO));
    }

    /**
     * Prefixes the request number with the socket function number, e.g. request 42 becomes
     * "6601_42"; the timer and processTJDMsg must build the same key to find the callback.
     */
    private String buildCallbackKey(int requestNO) {
        return "6601_" + requestNO;
    }

    /**
     * The error prompt is raised only when a progress object was passed, so silent background
     * binds skip the UI message; the bind listener is still notified inside handException.
     */
    private void onStartBindingError(BindingProgress progress, Throwable exception) throws Exception {
        dismissProgress(progress);
        if (progress != null) {
            handException(exception);
        }
    }

    private void dismissProgressOnBindComplete(BindingProgress progress) throws Exception {
        dismissProgress(progress);
    }

    private void showProgressForBind(BindingProgress progress, Disposable disposable) throws Exception {
        showProgress(progress);
    }

    /**
     * 注册结果处理
     *
     * @param map
     */
    private void onRegisterResult(BindingProgress progress, Map<String, Object> map) throws Exception {
        // Runs on the main thread with the map from doRegisterAccount. It re-checks the certify
        // token, because a logout during the request leaves the stored record at status -1.
        dismissProgress(progress);
        BindUserInfo user = (BindUserInfo) map.get(USER_INFO_KEY);

        // 云认证未登录
        if (!hasCertifyToken()) {
            updateBindStatus(user, -1);
            return;
        }

        // Guards against the trade user changing while registration ran; a record that no longer
        // matches the current user's account, login type or account type is marked -16 and
        // dropped.
        if (user != null
                && (!user.tradeAccount.equalsIgnoreCase(PbJYDataManager.getInstance().getCurrentUser().getAccount())
                || !user.loginType.equalsIgnoreCase(PbJYDataManager.getInstance().getCurrentUser().getLoginType())
                || !user.type.equalsIgnoreCase(PbJYDataManager.getInstance().getCurrentUser().getAccountType()))) {
            // 当前交易账户与绑定交易账户不一致
            updateBindStatus(user, -16);
            return;
        }

        // Only the two operation values set in doRegisterAccount are acted on; any other value
        // leaves the status as the background step set it.
        String operation = (String) map.get(OPERATION_KEY);
        if ("explicitJumpingToCloudTradePage".equalsIgnoreCase(operation)) {
            updateBindStatus(user, 0);
            // An existing binding was found and synced, so the account is reported to cloud
            // certify as bound ("1"), then the broadcast and listener follow.
            bindTradeAccountToCloud(user.id, user.token, user.tradeAccount, user.type, "1", null);
            sendBindCompleteBroadcast();
            if (bindListener != null) {
                bindListener.onBindingComplete();
                bindListener = null;
            }
        } else if ("bindCurrentAccount".equalsIgnoreCase(operation)) {
            // -20 marks the state where the user is being asked whether to bind the current
            // account; the dialog's answer comes back through onUserConfirmBind.
            updateBindStatus(user, -20);
            // 弹框询问是否绑定当前账号
            String title = "是否绑定当前交易账号";
            String confirm = "绑定";
            showBindDialog(false, null, title, confirm, user);
        }
    }

    /**
     * HTTP variant of creating a line condition order: the request runs on requestExecutor and the
     * callback gets (true, server msg) or (false, error message) on the main thread. ykbfb is
     * accepted but not sent.
     */
    public void postNewLineTradeByHttp(String lineYkz,
                                       String lineInstruction,
                                       String lineDir,
                                       String marketCode,
                                       String ykbfb, TJDRequestCallback callback) {
        Observable.create((ObservableOnSubscribe<String>) e -> {
            doPostNewLineTrade(lineYkz, lineInstruction, lineDir, marketCode, e);
        }).subscribeOn(Schedulers.from(requestExecutor))
                .observeOn(AndroidSchedulers.mainThread(), false, 100)
                .subscribe(tip -> {
                    if (callback != null) {
                        // 请求成功
                        callback.onRequestBack(true, tip);
                    }
                }, error -> onPostNewLineError(callback, error));
    }

    /**
     * Shows the prompt that fits the exception type (see handException), then reports failure with
     * the exception's message, or "" when it is null.
     */
    private void onPostNewLineError(TJDRequestCallback callback, Throwable error) throws Exception {
        handException(error);
        if (callback != null) {
            callback.onRequestBack(false, error == null ? "" : error.getMessage());
        }
    }

    /**
     * Sends the new condition as a POST. A null reply means doHttpRequestFull has already put an
     * error on the emitter, so this method just returns without completing.
     */
    private void doPostNewLineTrade(String lineYkz,
                                    String lineInstruction,
                                    String lineDir,
                                    String marketCode,
                                    ObservableEmitter<String> e) throws Exception {
        try {
            BaseHttpBuilder responseBuilder = CloudTradeInterface.postNewCondition();
            String param = CloudTradeInterface.getNewLineTradeParam(lineYkz, lineInstruction, lineDir, marketCode);
            // Passing no BindUserInfo means failures inside the request helper change no binding
            // status.
            JSONObject jsonObject = doHttpRequest(responseBuilder, param, "post", e, null);
            if (jsonObject == null) {
                return;
            }
            String msg = jsonObject.getAsString("msg");
            // The server's msg field becomes the success text shown to the caller; it may be null
            // if the reply lacks it.
            e.onNext(msg);
            e.onComplete();
        } catch (Exception exception) {
            exception.printStackTrace();
            e.onError(new Throwable("发生异常：" + exception.getMessage()));
        }
    }

    /**
     * HTTP variant of revising an existing line condition with id lineId; flow and callback rules
     * are the same as postNewLineTradeByHttp, but ykbfb is included in the parameters here.
     */
    public void putReviseLineTradeByHttp(String lineYkz,
                                         String lineInstruction,
                                         String lineDir,
                                         String marketCode,
                                         String ykbfb,
                                         String lineId,
                                         TJDRequestCallback callback) {
        Observable.create((ObservableOnSubscribe<String>) e -> {
            doPutReviseLine(lineId, lineYkz, lineInstruction, lineDir, marketCode, ykbfb, e);
        }).subscribeOn(Schedulers.from(requestExecutor))
                .observeOn(AndroidSchedulers.mainThread(), false, 100)
                .subscribe(tip -> {
                    if (callback != null) {
                        // 请求成功
                        callback.onRequestBack(true, tip);
                    }
                }, error -> onPutReviseLineError(callback, error));
    }

    private void onPutReviseLineError(TJDRequestCallback callback, Throwable error) throws Exception {
        handException(error);
        if (callback != null) {
            callback.onRequestBack(false, error == null ? "" : error.getMessage());
        }
    }

    /**
     * PUTs the revised parameters to the endpoint built from lineId; as with the other write
     * helpers, an error has already been emitted when the reply is null.
     */
    private void doPutReviseLine(String lineId,
                                 String lineYkz,
                                 String lineInstruction,
                                 String lineDir,
                                 String marketCode,
                                 String ykbfb,
                                 ObservableEmitter<String> e) throws Exception {
        try {
            BaseHttpBuilder responseBuilder = CloudTradeInterface.putReviseCondition(lineId);
            String param = CloudTradeInterface.getReviseLineParam(lineYkz, lineInstruction, lineDir, marketCode, ykbfb);
            JSONObject jsonObject = doHttpRequest(responseBuilder, param, "put", e, null);
            if (jsonObject == null) {
                return;
            }
            String msg = jsonObject.getAsString("msg");
            e.onNext(msg);
            e.onComplete();
        } catch (Exception exception) {
            exception.printStackTrace();
            e.onError(new Throwable("发生异常：" + exception.getMessage()));
        }
    }

    /**
     * 修改条件单状态
     *
     * @param uid 条件单id
     */
    private void postTJDStatusByHttp(String status, String flag, String uid, TJDRequestCallback callback) {
        // Changes a condition's status over HTTP, e.g. postDeleteTJD sends status "delete" with
        // flag "1" for the given uid.
        Observable.create((ObservableOnSubscribe<String>) e -> {
            doPostConditionStatus(uid, status, flag, e);
        }).subscribeOn(Schedulers.from(requestExecutor))
                .observeOn(AndroidSchedulers.mainThread(), false, 100)
                .subscribe(tip -> {
                    if (callback != null) {
                        // 请求成功
                        callback.onRequestBack(true, tip);
                    }
                }, error -> onPostTJDStatusError(callback, error));
    }

    private void onPostTJDStatusError(TJDRequestCallback callback, Throwable error) throws Exception {
        handException(error);
        if (callback != null) {
            callback.onRequestBack(false, error == null ? "" : error.getMessage());
        }
    }

    /**
     * 修改条件单状态
     *
     * @throws Exception
     */
    private void doPostConditionStatus(String uid, String status, String flag,
                                       ObservableEmitter<String> e) throws Exception {
        // The status change goes out as a PUT to the condition's start endpoint, with a body built
        // from status and flag.
        try {
            BaseHttpBuilder responseBuilder = CloudTradeInterface.startCondition(uid);
            String param = CloudTradeInterface.postConditionStatus(status, flag);
            JSONObject jsonObject = doHttpRequest(responseBuilder, param, "put", e, null);
            if (jsonObject == null) {
                return;
            }
            String msg = jsonObject.getAsString("msg");
            e.onNext(msg);
            e.onComplete();
        } catch (Exception exception) {
            exception.printStackTrace();
            e.onError(new Throwable("发生异常：" + exception.getMessage()));
        }
    }

    /**
     * Starts probing backup cloud trade URLs on the shared executor; tryCloudTradeUrls does
     * blocking HTTP calls, so it must stay off the caller's thread.
     */
    public void checkConditionServerUrl() {
        ArrayList<String> urlList = PbGlobalData.getInstance().getCloudTradeUrlBackList();
        if (urlList != null && urlList.size() > 0) {
            // The probe runs once; a later call is needed to pick up a URL that only recovers
            // afterwards.
            PbPublicExecutorServices.getPubService().execute(() -> tryCloudTradeUrls(urlList));
        }
    }

    /**
     * 将JSON转换为列表
     */
    public interface JsonParser {
        /**
         * Supplied by callers to turn a raw server reply into list items; the all-conditions and
         * update-record queries depend on it and call it without a null check.
         */
        List<Object> parseJson(JSONObject jsonObject);
    }

    /**
     * Queries the list for smbl "3" without a bind id and turns it into PbCodeInfo items,
     * delivered on the main thread. No readiness checks are made before the request.
     */
    public void queryUnTriggerAlert(OnQueryInterface callback) {
        Observable.create((ObservableOnSubscribe<List<Object>>) e -> {
            doQueryUnTriggerAlert(e);
        }).subscribeOn(Schedulers.from(queryExecutor))
                .observeOn(AndroidSchedulers.mainThread(), false, 100)
                .subscribe(list -> {
                    if (callback != null) {
                        callback.onQueryOver(list);
                    }
                }, error -> onUnTriggerAlertError(callback, error));
    }

    /**
     * Only auth errors get a prompt here; any other error goes to the callback's onQueryError.
     * handExceptionAuthOnly still notifies and clears bindListener for both kinds.
     */
    private void onUnTriggerAlertError(OnQueryInterface callback, Throwable error) throws Exception {
        if (!handExceptionAuthOnly(error)) {
            if (callback != null) {
                callback.onQueryError(error);
            }
        }
    }

    /**
     * Builds a PbCodeInfo list from the result.list array. A missing result or list completes
     * without emitting anything, while an empty list emits an empty list, so callers can tell
     * no-data from a bad reply.
     */
    private void doQueryUnTriggerAlert(ObservableEmitter<List<Object>> e) throws Exception {
        List<Object> list = new LinkedList<>();
        try {
            BaseHttpBuilder responseBuilder = CloudTradeInterface.getAllUnDoneList("3", null);
            JSONObject jsonObject = doHttpRequest(responseBuilder, null, "get", e, null);
            if (jsonObject == null) {
                return;
            }
            JSONObject resultObj = (JSONObject) jsonObject.get("result");
            if (resultObj == null) {
                e.onComplete();
                return;
            }
            JSONArray listItemVect = (JSONArray) resultObj.get("list");
            if (listItemVect == null) {
                e.onComplete();
                return;
            }
            if (listItemVect.size() < 1) {
                e.onNext(list);
                e.onComplete();
                return;
            }
            for (int i = 0; i < listItemVect.size(); i++) {
                JSONObject jsonItem = (JSONObject) listItemVect.get(i);
                if (jsonItem == null) {
                    continue;
                }
                // conditionValue is a JSON string whose Stock field is itself a JSON string, so
                // each item is parsed twice. Example:
                // {"Stock":"{\"MarketID\":\"1\",\"PBCode\":\"X\"}"} yields PbCodeInfo(1, "X").
                String conditionValue = (String) jsonItem.get("conditionValue");
                if (conditionValue != null) {
                    JSONObject conditionObj = (JSONObject) JSONValue.parse(conditionValue);
                    if (conditionObj == null) {
                        continue;
                    }
                    String stockString = conditionObj.getAsString("Stock");
                    if (stockString == null) {
                        continue;
                    }
                    JSONObject stockItem = (JSONObject) JSONValue.parse(stockString);
                    if (stockItem == null) {
                        continue;
                    }
                    String marketID = stockItem.getAsString("MarketID");
                    String pbCode = stockItem.getAsString("PBCode");
                    if (marketID != null && pbCode != null) {
                        // MarketID is converted with PbSTD.StringToInt and narrowed to short;
                        // items missing MarketID or PBCode are skipped.
                        list.add(new PbCodeInfo((short) PbSTD.StringToInt(marketID), pbCode));
                    }
                }
            }
            e.onNext(list);
            e.onComplete();
        } catch (Exception ex) {
            ex.printStackTrace();
            e.onError(new Throwable("on error：" + ex.getMessage()));
        }
    }

    private void onUndoneQueryError(OnQueryInterface callback, Throwable error) throws Exception {
        if (!handExceptionAuthOnly(error)) {
            if (callback != null) {
                callback.onQueryError(error);
            }
        }
    }

    /**
     * Fetches the undone list for smbl under the user's bindId and emits the raw list array, empty
     * or not; a missing result or list completes without emitting.
     */
    private void doQueryUndoneConditions(String smbl, BindUserInfo bindUser, ObservableEmitter<JSONArray> e) throws Exception {
        try {
            BaseHttpBuilder builder = CloudTradeInterface.getAllUnDoneList(smbl, bindUser.bindId);
            JSONObject jsonObject = doHttpRequest(builder, null, "get", e, bindUser);
            if (jsonObject == null) {
                e.onComplete();
                return;
            }
            JSONObject resultObj = (JSONObject) jsonObject.get("result");
            if (resultObj == null) {
                e.onComplete();
                return;
            }
            JSONArray listItemVect = (JSONArray) resultObj.get("list");

            if (listItemVect == null) {
                e.onComplete();
                return;
            }
            if (listItemVect.size() < 1) {
                e.onNext(listItemVect);
                e.onComplete();
                return;
            }
            e.onNext(listItemVect);
            e.onComplete();
        } catch (Exception ex) {
            e.onError(new Throwable("查询未触发止损止盈异常：" + ex.getMessage()));
        }
    }

    /**
     * HTTP query of all conditions for smbl. It returns without calling the callback when no cloud
     * URL, no bound record or no certify token is present, and the parser turns the reply into
     * items.
     */
    public void queryAllConditionsByHttp(OnQueryInterface callback, String smbl, JsonParser parser) {
        if (TextUtils.isEmpty(PbGlobalData.getInstance().getCloudTradeUrl())) {
            return;
        }

        BindUserInfo user = getCurrentBindUser();
        if (user == null || TextUtils.isEmpty(user.bindId)) {
            // 绑定信息错误
            return;
        }

        if (TextUtils.isEmpty(PbGlobalData.getInstance().getCloudCertifyToken())) {
            return;
        }

        // The bound user captured above is passed along, so status changes from failures land on
        // that record even if the current user changes meanwhile.
        Observable.create((ObservableOnSubscribe<List<Object>>) e -> {
            doQueryAllConditions(smbl, user, parser, e);
        }).subscribeOn(Schedulers.from(queryExecutor))
                .observeOn(AndroidSchedulers.mainThread(), false, 100)
                .subscribe(list -> {
                    if (callback != null) {
                        callback.onQueryOver(list);
                    }
                }, error -> onAllConditionsQueryError(callback, error));
    }

    private void onAllConditionsQueryError(OnQueryInterface callback, Throwable error) throws Exception {
        if (!handExceptionAuthOnly(error)) {
            if (callback != null) {
                callback.onQueryError(error);
            }
        }
    }

    /**
     * A null reply completes the stream; the emitter has already been given an error in that case,
     * so completing adds nothing for the subscriber.
     */
    private void doQueryAllConditions(String smbl, BindUserInfo bindUser, JsonParser parser, ObservableEmitter<List<Object>> e) throws Exception {
        try {
            BaseHttpBuilder builder = CloudTradeInterface.getAllList(smbl, bindUser.bindId);
            JSONObject jsonObject = doHttpRequest(builder, null, "get", e, bindUser);
            if (jsonObject == null) {
                e.onComplete();
                return;
            }
            // Parsing runs on the query executor thread; a parser exception turns into an onError
            // carrying the query-failure text.
            List<Object> list = parser.parseJson(jsonObject);
            e.onNext(list);
            e.onComplete();
        } catch (Exception ex) {
            e.onError(new Throwable("查询所有条件单异常：" + ex.getMessage()));
            PbLog.d(TAG, "查询所有条件单异常：" + ex.getMessage());
        }
    }

    /**
     * Update-record query over HTTP; bindID is passed by the caller rather than taken from the
     * current record, though the current record must still have a bindId for the request to be
     * sent.
     */
    private void getUpdateRecordByHttp(String smbl, String bindID, OnQueryInterface callback, JsonParser parser) {
        if (TextUtils.isEmpty(PbGlobalData.getInstance().getCloudTradeUrl())) {
            return;
        }
        BindUserInfo user = getCurrentBindUser();
        if (user == null || TextUtils.isEmpty(user.bindId)) {
            // 绑定信息错误
            return;
        }

        if (TextUtils.isEmpty(PbGlobalData.getInstance().getCloudCertifyToken())) {
            return;
        }

        Observable.create((ObservableOnSubscribe<List<Object>>) e -> {
            doQueryUpdateRecord(smbl, bindID, user, parser, e);
        }).subscribeOn(Schedulers.from(queryExecutor))
                .observeOn(AndroidSchedulers.mainThread(), false, 100)
                .subscribe(list -> {
                    if (callback != null) {
                        callback.onQueryOver(list);
                    }
                }, error -> onUpdateRecordError(callback, error));
    }

    private void onUpdateRecordError(OnQueryInterface callback, Throwable error) throws Exception {
        if (!handExceptionAuthOnly(error)) {
            if (callback != null) {
                callback.onQueryError(error);
            }
        }
    }

    /**
     * Same pattern as doQueryAllConditions, with the request built from smbl and the given bindID.
     */
    private void doQueryUpdateRecord(String smbl, String bindID, BindUserInfo user, JsonParser parser, ObservableEmitter<List<Object>> e) throws Exception {
        try {
            BaseHttpBuilder builder = CloudTradeInterface.getUpdateRecord(smbl, bindID);
            JSONObject jsonObject = doHttpRequest(builder, null, "get", e, user);
            if (jsonObject == null) {
                e.onComplete();
                return;
            }
            List<Object> list = parser.parseJson(jsonObject);
            e.onNext(list);
            e.onComplete();
        } catch (Exception ex) {
            e.onError(new Throwable("查询条件单更新记录异常：" + ex.getMessage()));
        }
    }

    /**
     * HTTP query of untriggered conditions filtered by strategyType and filterStrategy. The
     * certify token is checked first, and the callback is never called when a precondition fails.
     */
    public void queryUnTriggeredTJDByHttp(OnQueryInterface callback, String smbl, String strategyType, String filterStrategy) {

        if (TextUtils.isEmpty(PbGlobalData.getInstance().getCloudCertifyToken())) {
            return;
        }

        if (TextUtils.isEmpty(PbGlobalData.getInstance().getCloudTradeUrl())) {
            return;
        }

        BindUserInfo user = getCurrentBindUser();
        if (user == null || TextUtils.isEmpty(user.bindId)) {
            // 绑定信息错误
            return;
        }

        // Work runs on queryExecutor; errors other than auth errors are passed to the callback.
        Observable.create((ObservableOnSubscribe<List<Object>>) e -> {
            doQueryContractUnDone(strategyType, filterStrategy, user, smbl, e);
        }).subscribeOn(Schedulers.from(queryExecutor))
                .observeOn(AndroidSchedulers.mainThread(), false, 100)
                .subscribe(list -> {
                    if (callback != null) {
                        callback.onQueryOver(list);
                    }
                }, error -> onTJDQueryError(callback, error));
    }

    private void onSimpleTJDQueryError(OnQueryInterface callback, Throwable error) throws Exception {
        if (!handExceptionAuthOnly(error)) {
            if (callback != null) {
                callback.onQueryError(error);
            }
        }
    }

    private void onTJDQueryError(OnQueryInterface callback, Throwable error) throws Exception {
        if (!handExceptionAuthOnly(error)) {
            if (callback != null) {
                callback.onQueryError(error);
            }
        }
    }

    /**
     * Fetches untriggered conditions for the user's bindId and parses them with
     * PbConditionTradeProtocol.parseConditions.
     */
    private void doQueryContractUnDone(String strategyType,
                                       String filterStrategy,
                                       BindUserInfo user,
                                       String smbl,
                                       ObservableEmitter<List<Object>> e) throws Exception {
        try {
            BaseHttpBuilder builder = CloudTradeInterface.getContractUnDoneList(strategyType, filterStrategy, user.bindId, smbl);
            JSONObject jsonObject = doHttpRequest(builder, null, "get", e, user);
            if (jsonObject == null) {
                return;
            }
            // The second argument is true only for strategyType "1" with filterStrategy "a", which
            // is what queryUnTriggeredLine sends; the non-short-circuit & has no side effect here.
            List<Object> models = PbConditionTradeProtocol.parseConditions(jsonObject, FLAG_ONE.equals(strategyType) & "a".equals(filterStrategy));
            e.onNext(models);
            e.onComplete();
        } catch (Exception exception) {
            exception.printStackTrace();
            e.onError(new Throwable("发生异常：" + exception.getMessage()));
        }
    }

    /**
     * Fetches the simple undone list for strategyType and smbl and parses its tempInfo array; a
     * reply without tempInfo becomes an error rather than an empty list.
     */
    private void doQuerySimpleUnDone(String strategyType, String smbl, BindUserInfo bindUser, ObservableEmitter<List<Object>> e) throws Exception {
        try {
            BaseHttpBuilder responseBuilder = CloudTradeInterface.getSimpleUnDoneList(strategyType, smbl);
            JSONObject jsonObject = doHttpRequest(responseBuilder, null, "get", e, bindUser);
            if (jsonObject == null) {
                return;
            }
            JSONArray tempInfo = (JSONArray) jsonObject.get("tempInfo");
            if (tempInfo == null) {
                e.onError(new Throwable("json temp info is null"));
                return;
            }
            List<Object> models = PbConditionTradeProtocol.parseSimpleInfo(tempInfo);
            e.onNext(models);
            e.onComplete();
        } catch (Exception exception) {
            e.onError(new Throwable("发生异常：" + exception.getMessage()));
        }

    }

    /**
     * 修改条件单
     *
     * @param smbl         品种代码
     * @param model        条件单对象
     * @param lineHelpText
     * @param nextTradeDir
     * @param callback
     */
    public void putReviseConditionByHttp(String smbl, PbConditionTradeModel model, String lineHelpText, String nextTradeDir, TJDRequestCallback callback) {
        // HTTP revise of an existing condition identified by model.id; the model's contract name,
        // bindId, name and status go into the body.
        Observable.create((ObservableOnSubscribe<String>) e -> {
            doPutReviseCondition(model, smbl, lineHelpText, nextTradeDir, e);
        }).subscribeOn(Schedulers.from(requestExecutor))
                .observeOn(AndroidSchedulers.mainThread(), false, 100)
                .subscribe(tip -> {
                    if (callback != null) {
                        // 请求成功
                        callback.onRequestBack(true, tip);
                    }
                }, error -> onPutReviseConditionError(callback, error));
    }

    private void onPutReviseConditionError(TJDRequestCallback callback, Throwable error) throws Exception {
        handException(error);
        if (callback != null) {
            callback.onRequestBack(false, error == null ? "" : error.getMessage());
        }
    }

    /**
     * Reads model fields directly, so a null model throws here and surfaces through the catch as
     * an error on the emitter.
     */
    private void doPutReviseCondition(PbConditionTradeModel model, String smbl, String lineHelpText, String nextTradeDir, ObservableEmitter<String> e) throws Exception {
        try {
            BaseHttpBuilder responseBuilder = CloudTradeInterface.putReviseCondition(model.id);
            String param = CloudTradeInterface.getReviseConditionParam(smbl, model.contractName, model.bindId, model.name, model.status, lineHelpText, nextTradeDir);
            JSONObject jsonObject = doHttpRequest(responseBuilder, param, "put", e, null);
            if (jsonObject == null) {
                return;
            }
            String msg = jsonObject.getAsString("msg");
            e.onNext(msg);
            e.onComplete();
        } catch (Exception exception) {
            exception.printStackTrace();
            e.onError(new Throwable("发生异常：" + exception.getMessage()));
        }
    }

    /**
     * 提交条件单
     *
     * @param marketCodes
     * @param model
     * @param lineHelpText
     * @param nextTradeDir
     * @param callback
     */
    public void postNewConditionByHttp(String marketCodes, PbConditionTradeModel model, String lineHelpText, String nextTradeDir, TJDRequestCallback callback) {
        // HTTP creation of a new condition from the model; submitCondition sends models without an
        // id here.
        Observable.create((ObservableOnSubscribe<String>) e -> {
            doPostNewCondition(marketCodes, model, lineHelpText, nextTradeDir, e);
        }).subscribeOn(Schedulers.from(requestExecutor))
                .observeOn(AndroidSchedulers.mainThread(), false, 100)
                .subscribe(tip -> {
                    if (callback != null) {
                        // 请求成功
                        callback.onRequestBack(true, tip);
                    }
                }, error -> onPostNewConditionError(callback, error));
    }

    private void onPostNewConditionError(TJDRequestCallback callback, Throwable error) throws Exception {
        handException(error);
        if (callback != null) {
            callback.onRequestBack(false, error == null ? "" : error.getMessage());
        }
    }

    private void doPostNewCondition(String marketCodes, PbConditionTradeModel model,
                                    String lineHelpText, String nextTradeDir, ObservableEmitter<String> e) throws Exception {
        try {
            BaseHttpBuilder responseBuilder = CloudTradeInterface.postNewCondition();
            String param = CloudTradeInterface.getNewConditionParam(marketCodes, model.contractName, model.bindId, model.name, lineHelpText, nextTradeDir);
            JSONObject jsonObject = doHttpRequest(responseBuilder, param, "post", e, null);
            if (jsonObject == null) {
                return;
            }
            String msg = jsonObject.getAsString("msg");
            e.onNext(msg);
            e.onComplete();
        } catch (Exception exception) {
            exception.printStackTrace();
            e.onError(new Throwable("发生异常：" + exception.getMessage()));
        }
    }

    /**
     * HTTP creation of a ZSKC condition. Unlike the other write operations, its error path calls
     * no handException, so no prompt is shown and bindListener is left untouched.
     */
    public void postNewZSKCTradeByHttp(String lineInstruction, String lineHelpText,
                                       String lineDir, String marketCode,
                                       String ykbfb, TJDRequestCallback callback) {
        Observable.create((ObservableOnSubscribe<String>) e -> {
            doPostNewZSKCCondition(lineInstruction, lineHelpText, lineDir, marketCode, e);
        }).subscribeOn(Schedulers.from(requestExecutor))
                .observeOn(AndroidSchedulers.mainThread(), false, 100)
                .subscribe(tip -> {
                    if (callback != null) {
                        // 请求成功
                        callback.onRequestBack(true, tip);
                    }
                }, error -> {
                    // Only the caller hears about the failure, with the error's message or "".
                    if (callback != null) {
                        callback.onRequestBack(false, error != null ? error.getMessage() : "");
                    }
                });
    }

    private void doPostNewZSKCCondition(String lineInstruction,
                                        String lineHelpText,
                                        String lineDir,
                                        String marketCode,
                                        ObservableEmitter<String> e) throws Exception {
        try {
            BaseHttpBuilder responseBuilder = CloudTradeInterface.postNewCondition();
            String param = CloudTradeInterface.getNewZSKCConditionParam(lineInstruction, lineHelpText, lineDir, marketCode);
            JSONObject jsonObject = doHttpRequest(responseBuilder, param, "post", e, null);
            if (jsonObject == null) {
                return;
            }
            String msg = jsonObject.getAsString("msg");
            e.onNext(msg);
            e.onComplete();
        } catch (Exception exception) {
            exception.printStackTrace();
            e.onError(new Throwable("发生异常：" + exception.getMessage()));
        }
    }

    /**
     * Base of the manager's own error types; handException shows its message directly to the user.
     */
    public class PromptedException extends Throwable {
        public PromptedException(String msg) {
            super(msg);
        }
    }

    /**
     * A server-side failure that may be marked silent, in which case handException reports it to
     * the listener but shows no prompt.
     */
    public class ServerException extends PromptedException {
        /**
         * Set from the request's silentMsg flag or a socket callback's isServerErrorKeepSilent.
         */
        public boolean keepSilent;

        public ServerException(String msg, boolean silent) {
            super(msg);
            keepSilent = silent;
        }

        public ServerException(String msg) {
            super(msg);
            keepSilent = false;
        }
    }

    /**
     * Raised for server code "401"; handException routes it to the auth error prompt instead of
     * the general one.
     */
    public class AuthTokenException extends ServerException {
        public AuthTokenException(String msg) {
            super(msg);
        }
    }

    /**
     * 只处理认证错误，返回是否已处理
     *
     * @param exception
     */
    public boolean handExceptionAuthOnly(Throwable exception) {
        // Returns true only for AuthTokenException, after showing its message as an auth error.
        // bindListener hears about every error and is then cleared, and the callers pass other
        // errors on to their own callbacks.
        boolean isAuth = false;
        if (exception instanceof AuthTokenException) {
            isAuth = true;
            showAuthErrorProp(exception.getMessage());
        }

        if (bindListener != null) {
            bindListener.onBindingError(exception.getMessage(), isAuth);
            bindListener = null;
        }

        if (exception != null && exception.getMessage() != null) {
            PbLog.d("PbBindAccountManager", " handle exception:" + exception.getMessage());
        }
        return isAuth;
    }

    /**
     * 处理错误并提示，返回是否已提示
     *
     * @param exception
     */
    public boolean handException(Throwable exception) {
        // Checks the most specific type first: AuthTokenException extends ServerException, which
        // extends PromptedException. Swapping the branches would send auth errors down the general
        // path. Returns true for any of the three types, silent ones included.
        boolean canShow = false;
        if (exception instanceof AuthTokenException) {
            canShow = true;
            showAuthErrorProp(exception.getMessage());
        } else if (exception instanceof ServerException) {
            canShow = true;
            if (!((ServerException) exception).keepSilent) {
                showErrorProp(exception.getMessage());
            }
        } else if (exception instanceof PromptedException) {
            canShow = true;
            showErrorProp(exception.getMessage());
        }

        // The listener's second argument tells it whether the error was one of this class's own
        // types, not whether a prompt was shown.
        if (bindListener != null) {
            bindListener.onBindingError(exception.getMessage(), canShow);
            bindListener = null;
        }

        if (exception != null && exception.getMessage() != null) {
            PbLog.d("PbBindAccountManager", " handler exception:" + exception.getMessage());
        }
        return canShow;
    }

    /**
     * 清除用户绑定信息
     *
     * @param loginType
     * @param tradeType
     * @param tradeAccount
     */
    public void clearBasicUserInfo(String loginType, String tradeType, String tradeAccount) {
        // Resets the stored record's status through clearStatus; with no record for that key there
        // is nothing to clear.
        BindUserInfo user = getBindUserInfo(tradeAccount, loginType, tradeType);
        if (user == null) {
            return;
        }
        user.clearStatus();
    }

    /**
     * 异步，注册云交易并查询绑定列表
     *
     * @param user
     */
    private void doRegisterAccount(BindUserInfo user, BindingProgress progress, ObservableEmitter<Map<String, Object>> e) throws Exception {
        // Runs registration and the binding-list lookup in sequence on bindExecutor. The map it
        // emits carries the user plus an operation, "explicitJumpingToCloudTradePage" when the
        // account is already bound on the server and "bindCurrentAccount" otherwise.
        Map<String, Object> returnMap = new HashMap<>();
        returnMap.put(USER_INFO_KEY, user);

        // 云交易，提交注册信息
        updateBindStatus(user, -3);
        // Status -3 was set just above, which also stamps lastBindingTime for the timeout check in
        // the start methods.
        try {
            String param = CloudTradeInterface.getRegistrationParam();
            // silentMsg is true when no progress object was given, so background binds produce
            // ServerExceptions marked keepSilent.
            JSONObject response = doHttpRequestFull(CloudTradeInterface.postRegistration(), param, "post", e, user, progress == null);
            if (response == null) {
                updateBindStatus(user, -99);
                return;
            }

            // 查询绑定列表
            JSONObject queryResult = doHttpRequestFull(CloudTradeInterface.getBindingQuery(user), null, "get", e, user, progress == null);
            // Both requests must succeed; a failure in either leaves the record at -99, after the
            // request helper has already set its own code and emitted an error.
            if (queryResult == null) {
                updateBindStatus(user, -99);
                return;
            }

            // A public key in the registration reply is installed in the trade module before the
            // encrypted password is read again.
            String publicKey = response.getAsString("publicKey");
            if (!TextUtils.isEmpty(publicKey)) {
                refreshEncryptedPwd(user, publicKey);
            }

            // An empty binding list means this user has nothing bound yet, so the UI is asked to
            // offer binding the current account.
            JSONArray result = (JSONArray) queryResult.get("result");
            if (result.size() < 1) {
                // 返回列表为空，提示先绑定
                returnMap.put(OPERATION_KEY, "bindCurrentAccount");
                e.onNext(returnMap);
                e.onComplete();
                return;
            }

            // Matches the list entry to the local record on login type, account and type, all
            // compared case-insensitively; the first match wins.
            for (int i = 0; i < result.size(); i++) {
                JSONObject item = (JSONObject) result.get(i);
                String bindID = item.getAsString(BINDID);
                String loginType = item.getAsString("loginType");
                String account = item.getAsString("account");
                String type = item.getAsString("type");
                String seatGroup = item.getAsString("seatGroup");
                String seatGroupName = item.getAsString("seatGroupName");
                String agreementId = item.getAsString("agreementId");
                String agreementTplId = item.getAsString("agreementTplId");
                int unDoneCnt = PbSTD.StringToInt(item.getAsString("unDoneCnt"));

                // Seat group, seat group name and the other read fields are not stored; only
                // bindId, agreement ids and unDoneCnt are copied onto the record.
                if (user.loginType.equalsIgnoreCase(loginType) &&
                        user.tradeAccount.equalsIgnoreCase(account) &&
                        user.type.equalsIgnoreCase(type)) {
                    // 返回列表中获取与绑定账号一致的bindID
                    user.bindId = bindID;
                    user.agreementId = agreementId;
                    user.agreementTplId = agreementTplId;
                    user.unDoneCnt = unDoneCnt;
                    updateBindStatus(user, 0);
                    // 本地有密码时同步到云服务器
                    if (!TextUtils.isEmpty(user.pwd.trim())) {
                        // A locally held encrypted password is pushed to the server. The null
                        // emitter means a failed push neither aborts the bind nor raises an error.
                        String modificationParam = CloudTradeInterface.getBindingModificationParam(user);
                        doHttpRequestFull(CloudTradeInterface.putBindingModification(user.bindId), modificationParam, "put", null, user, true);
                    }

                    // Status is set to 0 again after the password sync; the sync passes the same
                    // user, so failures inside it could otherwise leave an error code behind.
                    updateBindStatus(user, 0);
                    returnMap.put(OPERATION_KEY, "explicitJumpingToCloudTradePage");
                    e.onNext(returnMap);
                    e.onComplete();
                    return;
                }
            }

            // 列表中没有当前账号，提示绑定
            returnMap.put(OPERATION_KEY, "bindCurrentAccount");
            // Reached when the server has bindings but none match this account, giving the same
            // result as an empty list.
            e.onNext(returnMap);
            e.onComplete();
        } catch (Exception exception) {
            // Any exception, including a missing result array, leaves the record at -99 and
            // becomes an error carrying the exception message, or the text "null" when it has
            // none.
            exception.printStackTrace();
            updateBindStatus(user, -99);
            e.onError(new Throwable("绑定错误: 发生异常:" + (exception.getMessage() == null ? "null" : exception.getMessage())));
        }
    }

    /**
     * 显示绑定界面选择框
     */
    private void showBindDialog(boolean isSjyd, String titleText, String confirmText, @Nullable String etDefaultStr, BindUserInfo user) {
        // Forwards to the dialog, which calls back into onUserConfirmBind or onUserCancel with the
        // same user object.
        if (propDialog != null) {
            propDialog.onBindDialog(isSjyd, titleText, confirmText, etDefaultStr, user);
        }
    }

    private boolean isCertifyTokenEmpty() {
        return TextUtils.isEmpty(PbGlobalData.getInstance().getCloudCertifyToken());
    }

    /**
     * Ready means a certify token, a cloud trade URL and a current record with a bindId are all
     * present; the socket query methods return silently when it fails.
     */
    private boolean isBindReady() {
        if (TextUtils.isEmpty(PbGlobalData.getInstance().getCloudCertifyToken())) {
            return false;
        }

        if (TextUtils.isEmpty(PbGlobalData.getInstance().getCloudTradeUrl())) {
            return false;
        }

        BindUserInfo bindUser = getCurrentBindUser();
        if (bindUser == null || TextUtils.isEmpty(bindUser.bindId)) {
            // 绑定信息错误
            return false;
        }
        return true;
    }

    /**
     * 将错误显示在绑定提示栏
     *
     * @param prop
     */
    private void showErrorProp(String prop) {
        // Empty messages are dropped, so an exception without a message produces no prompt.
        if (TextUtils.isEmpty(prop)) {
            return;
        }
        if (propDialog != null) {
            propDialog.onErrorProp(prop);
        }
    }

    /**
     * Socket requests can only go out while the trade connection for the current cid is up;
     * submitSocketRequest checks this first.
     */
    public boolean isTradeConnected() {
        return PbJYDataManager.getInstance().wtPrehandleTradeConnected(PbJYDataManager.getInstance().getCurrentCid());
    }

    /**
     * 将调试内容写入缓存目录下的文件
     */
    private void writeDebugFile(String fileName, String content) {
        // Writes under a CloudTradeDebug folder in the app cache directory, creating it if needed;
        // the file name gets a .txt suffix and any existing file is overwritten.
        String dirPath = PbCacheManager.getInstance().getPbMobileCacheDir() + "/CloudTradeDebug/";
        File dir = new File(dirPath);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        File file = new File(dir, fileName + ".txt");
        BufferedWriter writer = null;
        try {
            writer = new BufferedWriter(new FileWriter(file));
            // Characters are appended one by one into the buffered writer, which still writes in
            // blocks; errors are printed and the stream is closed in finally.
            for (char c : content.toCharArray()) {
                writer.append(c);
            }
            writer.flush();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            PbHttpUtils.closeStream(writer);
        }
    }

    /**
     * Default form of doHttpRequestFull, with silentMsg false so server errors are shown to the
     * user.
     */
    private JSONObject doHttpRequest(BaseHttpBuilder request, String param, String method, ObservableEmitter<?> e, BindUserInfo bindUser) {
        return doHttpRequestFull(request, param, method, e, bindUser, false);
    }

    /*
     * 以http的方式发送请求
     * */
    private JSONObject doHttpRequestFull(BaseHttpBuilder request, String param, String method,
                                         ObservableEmitter<?> e, BindUserInfo bindUser, boolean silentMsg) {
        // Runs one blocking HTTP call and checks it at three levels: a request builder is present,
        // the HTTP status is 200 with a non-empty body, and the JSON code is "0". Each failure
        // sets a distinct status on bindUser (-11, -12, -18 for code 401, -14 otherwise) and emits
        // an error only when an emitter is given; either way it returns null.
        if (request == null) {
            if ((e != null)) {
                updateBindStatus(bindUser, -11);
                e.onError(new ServerException("不支持云条件功能", silentMsg));
            }
            return null;
        }
        String response;

        // The method names are lower-case literals; any value other than get, put or delete falls
        // through to POST.
        if (method.equals("get")) {
            response = request.get(null);
        } else if (method.equals("put")) {
            response = request.put(param, null);
        } else if (method.equals("delete")) {
            response = request.delete(param, null);
        } else {
            response = request.post(param, null);
        }
        // Example: a 500 status, or a 200 with an empty body, both end at -12 with the text
        // "云服务请求失败: 500" or "...: 200".
        int responseCode = request.getResponseCode();
        if (TextUtils.isEmpty(response) || responseCode != 200) {
            if ((e != null)) {
                updateBindStatus(bindUser, -12);
                e.onError(new ServerException("云服务请求失败: " + responseCode, silentMsg));
            }
            return null;
        }
        // 解析返回值
        JSONObject result = (JSONObject) JSONValue.parse(response);
        // The body is expected to be a JSON object; a non-object body throws ClassCastException,
        // which the callers' catch blocks turn into errors.
        String code = result.getAsString("code");
        if (TextUtils.isEmpty(code) || !code.equals("0")) {
            String msg = result.getAsString("msg");
            // Code "401" raises AuthTokenException with the server's msg; any other non-"0" code
            // raises a ServerException whose text is msg + ": " + code.
            if ("401".equals(code)) {
                if ((e != null)) {
                    updateBindStatus(bindUser, -18);
                    e.onError(new AuthTokenException(msg));
                }
            } else {
                if ((e != null)) {
                    updateBindStatus(bindUser, -14);
                    e.onError(new ServerException(msg + ": " + code, silentMsg));
                }
            }
            return null;
        }
        // result is known to be non-null here, so only the first branch runs and logs the URL with
        // the full reply.
        if (result != null) {
            PbLog.d("PbBindAccountManager", " getResponse. url:" + request.getUrl() + "  \n" + result.toJSONString());
        } else {
            PbLog.d("PbBindAccountManager", " getResponse. url:" + request.getUrl() + "  response is null");
        }
        return result;
    }

    /**
     * 根据账号信息，获取本地保存的绑定信息
     *
     * @param tradeAccount
     * @param loginType
     * @param tradeType
     * @return
     */
    private BindUserInfo getBindUserInfo(String tradeAccount, String loginType, String tradeType) {
        // Exact key lookup, case-sensitive, unlike the case-insensitive matching used against
        // server lists.
        return bindUsers.get(buildBindKey(tradeAccount, loginType, tradeType));
    }

    /**
     * 按PbUser的账号信息保存BindUserInfo
     *
     * @param user
     * @param userInfo
     */
    private void putBindUserFromUser(PbUser user, BindUserInfo userInfo) {
        // A null user stores nothing, so after initCurrentUserInfo with no user getCurrentBindUser
        // also returns null.
        if (user == null) {
            return;
        }
        putBindUser(user.getAccount(), user.getLoginType(), user.getAccountType(), userInfo);
    }

    /**
     * 根据账号信息，保存绑定信息
     *
     * @param tradeAccount
     * @param loginType
     * @param tradeType
     * @param bindUser
     */
    private void putBindUser(String tradeAccount, String loginType, String tradeType, BindUserInfo bindUser) {
        // Replaces any earlier record under the same key, so two accounts that differ only in
        // letter case get separate entries.
        bindUsers.put(buildBindKey(tradeAccount, loginType, tradeType), bindUser);
    }

    /**
     * Key layout is loginType_tradeType_tradeAccount, e.g. ("123", "A", "B") as (account,
     * loginType, type) gives "A_B_123"; a null part is appended as the text "null".
     */
    private String buildBindKey(String tradeAccount, String loginType, String tradeType) {
        StringBuilder builder = new StringBuilder();
        builder.append(loginType).append("_");
        builder.append(tradeType).append("_");
        builder.append(tradeAccount);
        return builder.toString();
    }

    /**
     * 获取某登录类型下的所有绑定信息
     *
     * @return
     */
    @Nullable
    public LinkedHashSet<BindUserInfo> getUsersOfLoginType(String loginType) {
        // Collects records whose loginType equals the argument ignoring case; returns an empty set
        // rather than null when none match.
        LinkedHashSet<BindUserInfo> tradeList = new LinkedHashSet<>();
        if (bindUsers != null && bindUsers.size() > 0) {
            for (BindUserInfo bindUser : bindUsers.values()) {
                if (bindUser != null && !TextUtils.isEmpty(bindUser.loginType)
                        && bindUser.loginType.equalsIgnoreCase(loginType)) {
                    tradeList.add(bindUser);
                }
            }
        }
        return tradeList;
    }

    /**
     * 绑定成功后的业务处理
     */
    private void onBindSuccess(BindingProgress progress, BindUserInfo user) throws Exception {
        // Called on completion of the HTTP bind. It shows a short toast, reports the bind to cloud
        // certify with flag "1", notifies and clears the listener, then broadcasts.
        Toast.makeText(PbGlobalData.getInstance().getContext(), "绑定成功", 0).show();
        dismissProgress(progress);
        bindTradeAccountToCloud(user.id, user.token, user.tradeAccount, user.type, "1", null);
        if (bindListener != null) {
            bindListener.onBindingComplete();
            bindListener = null;
        }
        sendBindCompleteBroadcast();
    }

    /**
     * 用户取消绑定
     *
     * @param user
     */
    public void onUserCancel(BindUserInfo user) {
        // Progress is dismissed with null, which does nothing; only the status and listener are
        // updated.
        dismissProgress(null);
        if (user == null) {
            return;
        }
        // Marks the record as user-cancelled with status -6; BindUserInfo decides elsewhere how
        // that flag is used.
        user.isUserCanceled = true;
        updateBindStatus(user, -6);
        if (bindListener != null) {
            bindListener.onBindingCancel();
            bindListener = null;
        }
    }

    /**
     * 发送绑定成功的广播
     */
    private void sendBindCompleteBroadcast() {
        // Sends through LocalBroadcastManager, so only receivers registered in this app process
        // get BIND_COMPLETE_ACTION.
        LocalBroadcastManager bm = LocalBroadcastManager.getInstance(PbGlobalData.getInstance().getContext());
        Intent intent = new Intent();
        intent.setAction(BIND_COMPLETE_ACTION);
        bm.sendBroadcast(intent);
        PbLog.d("PbBroadcast", "send broadcast. action:" + BIND_COMPLETE_ACTION);
    }

    /**
     * Status for the current user's own login type, or for "" when nobody is logged in; the
     * overload then returns -2.
     */
    public synchronized int getBindStatus() {
        return getBindStatus(PbJYDataManager.getInstance().getCurrentUser() != null
                ? PbJYDataManager.getInstance().getCurrentUser().getLoginType() : "");
    }

    /**
     * 交易账户绑定状态
     **/
    public synchronized int getBindStatus(String loginType) {
        // Status order: -1 without certify token, -2 without a current user, -4 when no record of
        // that login type matches the current account; otherwise the matching record's
        // getBindStatus.
        if (!hasCertifyToken()) {
            return -1;
        }

        PbUser currentUser = PbJYDataManager.getInstance().getCurrentUser();
        if (currentUser == null) {
            return -2;
        }

        // Matches on account type, account and login type ignoring case; the login type argument
        // only narrows the candidates.
        LinkedHashSet<BindUserInfo> list = getUsersOfLoginType(loginType);
        if (list == null || list.isEmpty()) {
            return -4;
        }
        for (BindUserInfo user : list) {
            if (user == null) {
                continue;
            }
            if (currentUser.getAccountType().equalsIgnoreCase(user.type) &&
                    currentUser.getAccount().equalsIgnoreCase(user.tradeAccount) &&
                    currentUser.getLoginType().equalsIgnoreCase(user.loginType)) {
                return user.getBindStatus();
            }
        }

        return -4;
    }

    private boolean hasCertifyToken() {
        return !isCertifyTokenEmpty();
    }

    /**
     * 更新用户绑定状态，注册开始时记录时间用于超时判断
     *
     * @param user
     * @param status
     */
    private synchronized void updateBindStatus(BindUserInfo user, int status) {
        // Shares the instance lock with getBindStatus so a status read never interleaves with a
        // write.
        if (user == null) {
            return;
        }
        setBindStatus(user.tradeAccount, user.loginType, user.type, status);
        // Only -3 stamps lastBindingTime; the start methods use it through isBindingTimeout to
        // avoid re-registering while a registration is still running.
        if (status == -3) {
            user.lastBindingTime = System.currentTimeMillis();
        }
    }

    /**
     * 获取本地保存的绑定信息
     *
     * @param user
     * @return
     */
    public BindUserInfo getBindUser(BindUserInfo user) {
        // Returns the stored record for the same key, which may be a different object from the one
        // passed in.
        if (user == null) {
            return null;
        }
        return getBindUserInfo(user.tradeAccount, user.loginType, user.type);
    }

    /**
     * 根据账号信息更新状态
     *
     * @param tradeAccount
     * @param loginType
     * @param tradeType
     * @param status
     */
    private synchronized void setBindStatus(String tradeAccount, String loginType, String tradeType, int status) {
        // Writes the status to the record held in bindUsers, not to the object passed to
        // updateBindStatus; the two are the same object only while the map still holds it.
        BindUserInfo user = getBindUserInfo(tradeAccount, loginType, tradeType);
        if (user != null) {
            user.bindStatus = status;
        }
    }

    /**
     * Re-reads the encrypted password from the trade module and, when one is present, pushes it to
     * the cloud server over whichever transport is active.
     */
    public void changeTJDPwd() {
        if (!isBindReady()) {
            return;
        }
        BindUserInfo user = getCurrentBindUser();
        if (user == null) {
            return;
        }
        // A null key skips setting a public key and only reads the current encrypted password.
        refreshEncryptedPwd(user, null);
        if (TextUtils.isEmpty(user.pwd.trim())) {
            return;
        }

        // Both pushes are fire-and-forget; neither path reports success or failure to the caller.
        if (isSocketSupported()) {
            putBindingModificationBySocket(user);
        } else {
            submitBindingModification(user);
        }
    }

    /**
     * 用户确认注册，登录云认证
     */
    public void onUserConfirmRegister(BindingProgress progress) {
        // Starts a cloud-certify login with progress shown. Success only dismisses progress and
        // does not start binding; failures map to an auth-failed prompt, a server error or a
        // data-format error.
        showProgress(progress);
        PbCloudCertifyManager.getInstance().startLoginCloudCertify(new PbCloudCertifyManager.ICloudCertifyLogin() {
            @Override
            public void loginFail(String s) {
                dismissProgress(progress);
                showAuthFailedProp();
            }

            @Override
            public void loginSuccess() {
                dismissProgress(progress);
            }

            @Override
            public void requestFail(String s) {
                dismissProgress(progress);
                showErrorProp("服务器通讯失败！" + (s == null ? "" : s));
            }

            @Override
            public void serverDataErr() {
                dismissProgress(progress);
                showErrorProp("服务器返回数据格式错误！");
            }
        });
    }

    /**
     * 用户确认：解绑后重新绑定，或直接绑定
     */
    public void onUserConfirmBind(boolean isCurrentUser, BindUserInfo user, String userID, BindingProgress progress) {
        // true means the user chose to replace an existing binding, so it is unbound and then
        // bound again; false binds directly.
        if (isCurrentUser) {
            unbindConfirmed(user, userID);
        } else {
            bindAccountByMode(user, progress);
        }
    }

    /**
     * The unbind transport follows isSocketSupported, as the bind transport does.
     */
    private void unbindConfirmed(BindUserInfo user, String userID) {
        if (isSocketSupported()) {
            unbindAccountSocketFlow(user, userID);
        } else {
            unbindAccountByHttp(user, userID);
        }
    }

    private void onUnbindError(Throwable e) throws Exception {
        dismissProgress(null);
        handException(e);
    }

    /**
     * Rebinding after an unbind runs without progress UI.
     */
    private void registerAccountNoProgress(BindUserInfo user) throws Exception {
        bindAccountHttp(user, null);
    }

    /**
     * 异步，提交绑定
     *
     * @param user
     */
    private void bindAccountHttp(BindUserInfo user, BindingProgress progress) {
        // doPostBinding runs on queryExecutor; the stream emits no items, so success is signalled
        // only by completion, which runs onBindSuccess.
        Observable.create((ObservableOnSubscribe<String>) e -> {
            doPostBinding(user, e);
        }).subscribeOn(Schedulers.from(queryExecutor))
                .observeOn(AndroidSchedulers.mainThread(), false, 100).doOnSubscribe(disposable -> {
            showProgressForRegister(progress, disposable);
        }).subscribe(id -> {
        }, exception -> {
            // Errors dismiss progress and go through handException, which prompts the user and
            // notifies the listener.
            onBindAccountError(progress, exception);
        }, () -> {
            onBindSuccess(progress, user);
        });
    }

    /**
     * 解绑后重新绑定当前账号(http)
     */
    private void unbindAccountByHttp(BindUserInfo user, String userID) {
        // Deletes the binding whose id is userID, then binds the same user again over HTTP once
        // the delete succeeds.
        if (user == null) {
            return;
        }
        Observable.create((ObservableOnSubscribe<BindUserInfo>) e -> {
            doDeleteBindingById(userID, user, e);
        }).subscribeOn(Schedulers.from(queryExecutor))
                .observeOn(AndroidSchedulers.mainThread(), false, 100)
                .subscribe(info -> {
                    // The rebind starts from onNext, before the completion toast, so "解绑成功"
                    // appears while the new bind is already under way.
                    registerAccountNoProgress(info);
                }, error -> {
                    onUnbindError(error);
                }, () -> {
                    Toast.makeText(PbGlobalData.getInstance().getContext(), "解绑成功", 0).show();
                });
    }

    /**
     * 解绑后重新绑定当前账号(socket)
     */
    private void unbindAccountSocketFlow(BindUserInfo user, String userID) {
        // Socket counterpart: after the delete reply arrives, the account is bound again without
        // progress, and delete errors are ignored.
        if (user == null) {
            return;
        }
        unBindAccountBySocket(user, new OnQueryInterface() {
            @Override
            public void onQueryOver(List<Object> list) {
                bindAccountBySocket(user, null);
            }

            @Override
            public void onQueryError(Throwable e) {
            }
        }, null);
    }

    /**
     * Deletes by userID rather than user.bindId; a failed delete leaves status -19, set after the
     * helper's own failure code.
     */
    private void doDeleteBindingById(String userID, BindUserInfo user, ObservableEmitter<BindUserInfo> e) throws Exception {
        JSONObject response = doHttpRequest(CloudTradeInterface.deleteBinding(userID), null, "delete", e, user);
        if (response == null) {
            updateBindStatus(user, -19);
            return;
        }
        e.onNext(user);
        e.onComplete();
    }

    /**
     * Pushes the record's bindId-scoped modification over the socket; server errors are kept
     * silent and the reply is ignored.
     */
    private void putBindingModificationBySocket(BindUserInfo user) {
        String url = CloudTradeInterface.putSocketBindingModification(user.bindId);
        String param = CloudTradeInterface.getBindingModificationParam(user);

        submitSocketRequest(url, METHOD_PUT, param, new PbCloudRequestInterface() {
            @Override
            public void onReturn(JSONObject jsonObject) {

            }

            @Override
            public void onStop() {

            }

            @Override
            public boolean isServerErrorKeepSilent() {
                return true;
            }
        });
    }

    /**
     * Copies pwd, seatNumber and bindId before going async, so later edits to the record do not
     * change the request.
     */
    private void submitBindingModification(BindUserInfo user) {
        String pwd = user.pwd;
        String seatNumber = user.seatNumber;
        String bindID = user.bindId;
        // Only the onNext path is subscribed; the helper completes without emitting and swallows
        // its exceptions.
        Observable.create((ObservableOnSubscribe<String>) emitter -> {
            doPutBindingModification(pwd, seatNumber, bindID, user, emitter);
        }).subscribeOn(Schedulers.from(bindExecutor))
                .observeOn(AndroidSchedulers.mainThread(), false, 100)
                .doOnSubscribe(disposable -> {
                })
                .subscribe(
                        tip -> {
                        }
                );
    }

    /**
     * Passes a null emitter with silentMsg true, so a failed PUT leaves only the status code on
     * the record and reports nothing.
     */
    private void doPutBindingModification(String pwd, String seatNumber, String bindID, BindUserInfo user,
                                          ObservableEmitter<String> e) throws Exception {
        try {
            String param = CloudTradeInterface.getBindingModificationParam(pwd, seatNumber);
            doHttpRequestFull(CloudTradeInterface.putBindingModification(bindID), param, "put", null, user, true);
            e.onComplete();
        } catch (Exception exception) {
        }
    }

    /**
     * Clears the local record for that account off the calling thread, on bindExecutor.
     */
    public void onSuccessfulUnbound(String loginType, String tradeType, String tradeAccount) {
        bindExecutor.execute(() ->
                clearUserInfoAfterUnbind(loginType, tradeType, tradeAccount));
    }

    /**
     * 提交绑定(socket)
     */
    private void bindAccountBySocket(BindUserInfo user, BindingProgress progress) {

        // Socket binding: shows progress and sets -4 before sending, then handles the reply in
        // onReturn, where a missing bindId sets -15 and success copies the ids onto the stored
        // record.
        showProgress(progress);
        updateBindStatus(user, -4);
        String param = CloudTradeInterface.getBindingParam(user);
        submitSocketRequest(CloudTradeInterface.postSocketBindingUrl(), METHOD_POST, param, new PbCloudRequestInterface() {
            @Override
            public void onReturn(JSONObject jsonObject) {
                dismissProgress(progress);
                if (jsonObject == null) {
                    updateBindStatus(user, -99);
                    return;
                }

                // The reply fields are read before the bindId check so they can be copied together
                // on success.
                String bindID = jsonObject.getAsString(BINDID);
                String agreementId = jsonObject.getAsString("agreementId");
                String agreementTplId = jsonObject.getAsString("agreementTplId");
                int unDoneCnt = PbSTD.StringToInt(jsonObject.getAsString("unDoneCnt"));
                if (TextUtils.isEmpty(bindID)) {
                    updateBindStatus(user, -15);
                    return;
                }
                updateBindStatus(user, 0);
                // Updates the record held in bindUsers, which may differ from the user object the
                // dialog passed in.
                BindUserInfo userInfo = getBindUser(user);
                if (userInfo != null) {
                    userInfo.bindId = bindID;
                    userInfo.agreementId = agreementId;
                    userInfo.agreementTplId = agreementTplId;
                    userInfo.unDoneCnt = unDoneCnt;
                }
                Toast.makeText(PbGlobalData.getInstance().getContext(), "绑定成功", 0).show();
                dismissProgress(progress);
                // Same success steps as the HTTP onBindSuccess: toast, report flag "1" to cloud
                // certify, notify the listener once, broadcast.
                bindTradeAccountToCloud(user.id, user.token, user.tradeAccount, user.type, "1", null);
                if (bindListener != null) {
                    bindListener.onBindingComplete();
                    bindListener = null;
                }

                sendBindCompleteBroadcast();
            }

            @Override
            public void onStop() {
                // onStop covers transport, parse and server-code failures from processTJDMsg and
                // leaves the record at -99.
                updateBindStatus(user, -99);
                dismissProgress(progress);
            }
        });

    }

    /**
     * After a successful HTTP delete, tells cloud certify the account is unbound (flag "2"); the
     * local record is not cleared here.
     */
    private void onUnbindAccount(BindingProgress progress, BindUserInfo user, BindUserInfo result) throws Exception {
        dismissProgress(progress);
        bindTradeAccountToCloud(user.id, user.token, user.tradeAccount, user.type, "2", null);
    }

    private void dismissProgressAsync(BindingProgress progress) throws Exception {
        dismissProgress(progress);
    }

    /**
     * Completion of the HTTP unbind reports success to the caller as onQueryOver(null).
     */
    private void onUnbindFinished(BindingProgress progress, OnQueryInterface queryInterface) throws Exception {
        dismissProgress(progress);
        if (queryInterface != null) {
            queryInterface.onQueryOver(null);
        }
    }

    private void clearUserInfoAfterUnbind(String loginType, String tradeType, String tradeAccount) {
        clearBasicUserInfo(loginType, tradeType, tradeAccount);
    }

    /**
     * 解绑错误
     *
     * @param callback
     * @param error
     * @throws Exception
     */
    private void onUnbindAccountError(BindingProgress progress, OnQueryInterface callback, Throwable error) throws Exception {
        // Prompts through handException and also forwards the error to the caller's callback.
        dismissProgress(progress);
        handException(error);
        if (callback != null) {
            callback.onQueryError(error);
        }
    }

    /**
     * 关闭ProgressBar
     *
     * @param progress
     */
    private void dismissProgress(BindingProgress progress) {
        // All progress helpers accept null so flows started without a UI can share the same code.
        if (progress != null) {
            progress.dismissProgress();
        }
    }

    private void showProgressForQuery(BindingProgress progress, Disposable disposable) throws Exception {
        showProgress(progress);
    }

    private void showProgressForRegister(BindingProgress progress, Disposable disposable) throws Exception {
        showProgress(progress);
    }

    private void showProgressForUnbind(BindingProgress progress, Disposable disposable) throws Exception {
        showProgress(progress);
    }

    /**
     * 显示ProgressBar
     *
     * @param progress
     */
    private void showProgress(BindingProgress progress) {
        if (progress != null) {
            progress.showProgress();
        }
    }

    /**
     * 绑定错误
     *
     * @param progress
     * @param throwable
     */
    private void onBindAccountError(BindingProgress progress, final Throwable throwable) throws Exception {
        // The throwable goes through handException, which also clears bindListener.
        dismissProgress(progress);
        handException(throwable);
    }

    /**
     * Despite its name this runs a live query; there is no cache involved here.
     */
    public void querySimpleTJDCache(OnQueryInterface callback, String smbl, String strategyType) {
        queryUnTriggeredSimpleTJD(callback, smbl, strategyType);
    }

    public void queryUnTriggeredSimpleTJD(OnQueryInterface callback, String smbl, String strategyType) {

        if (isSocketSupported()) {
            queryUnTriggeredSimpleTJDBySocket(callback, smbl, strategyType);
        } else {
            queryUnTriggeredSimpleTJDByHttp(callback, smbl, strategyType);
        }
    }

    /**
     * HTTP variant of the simple untriggered query. isBindReady already checks the bindId, so the
     * second check only matters if the record changes between the two reads.
     */
    public void queryUnTriggeredSimpleTJDByHttp(OnQueryInterface callback, String smbl, String strategyType) {
        if (!isBindReady()) {
            return;
        }
        BindUserInfo user = getCurrentBindUser();
        if (user == null || TextUtils.isEmpty(user.bindId)) {
            return;
        }
        Observable.create((ObservableOnSubscribe<List<Object>>) e -> {
            doQuerySimpleUnDone(strategyType, smbl, user, e);
        }).subscribeOn(Schedulers.from(queryExecutor))
                .observeOn(AndroidSchedulers.mainThread(), false, 100)
                .subscribe(list -> {
                    if (callback != null) {
                        callback.onQueryOver(list);
                    }
                }, error -> onSimpleTJDQueryError(callback, error));
    }

    /**
     * Socket variant: the reply's tempInfo array is parsed into models, and missing data or a
     * failed request go to onQueryError.
     */
    public void queryUnTriggeredSimpleTJDBySocket(OnQueryInterface callback, String smbl, String strategyType) {

        if (!isBindReady()) {
            return;
        }

        String url = CloudTradeInterface.getSocketSimpleUnDoneList(strategyType, smbl);

        PbCloudRequestInterface request = new PbCloudRequestInterface() {
            @Override
            public void onReturn(JSONObject response) {
                if (response == null) {
                    if (callback != null) {
                        callback.onQueryError(new Throwable("返回数据错误"));
                    }
                    return;
                }

                // A reply without tempInfo is reported as an error rather than as an empty list.
                JSONArray tempInfo = (JSONArray) response.get("tempInfo");

                if (tempInfo == null) {
                    if (callback != null) {
                        callback.onQueryError(new Throwable("返回数据错误"));
                    }
                    return;
                }

                List<Object> models = PbConditionTradeProtocol.parseSimpleInfo(tempInfo);
                if (callback != null) {
                    callback.onQueryOver(models);
                }
            }

            @Override
            public void onStop() {
                if (callback != null) {
                    callback.onQueryError(new Throwable("请求失败"));
                }
            }

            @Override
            public boolean isServerErrorKeepSilent() {
                return true;
            }
        };

        submitSocketRequest(url, METHOD_GET, null, request);
    }

    /**
     * Shortcut for strategyType "1" with no filter.
     */
    public void queryUnTriggeredTJD(OnQueryInterface callback, String smbl) {
        queryUnTriggeredTJD(callback, smbl, FLAG_ONE, null);
    }


    /**
     * Transport is chosen on each call, so a change in isSupportTJD takes effect on the next
     * query.
     */
    public void queryAllConditions(OnQueryInterface callback, String smbl, JsonParser parser) {
        if (isSocketSupported()) {
            queryAllConditionsBySocket(callback, smbl, parser);
        } else {
            queryAllConditionsByHttp(callback, smbl, parser);
        }
    }

    public void getUpdateRecord(String smbl, String bindID, OnQueryInterface callback, JsonParser parser) {
        if (isSocketSupported()) {
            getUpdateRecordBySocket(smbl, bindID, callback, parser);
        } else {
            getUpdateRecordByHttp(smbl, bindID, callback, parser);
        }
    }

    /**
     * 获取修改记录(Socket)
     *
     * @param callback
     * @param smbl
     */
    public void getUpdateRecordBySocket(String smbl, String bindID, OnQueryInterface callback, JsonParser parser) {

        // Sends the update-record URL through submitSocketQuery, which checks isBindReady again
        // before sending.
        if (!isBindReady()) {
            return;
        }

        submitSocketQuery(CloudTradeInterface.getUpdateRecordUrl(smbl, bindID), METHOD_GET, null, callback, parser);
    }

    /**
     * 查询所有条件单(Socket)
     *
     * @param callback
     * @param smbl
     * @param parser
     */
    public void queryAllConditionsBySocket(OnQueryInterface callback, String smbl, JsonParser parser) {

        if (!isBindReady()) {
            return;
        }

        BindUserInfo user = getCurrentBindUser();
        if (user == null || TextUtils.isEmpty(user.bindId)) {
            // 绑定信息错误
            return;
        }

        // The URL embeds the current record's bindId; the parser then turns the reply into items,
        // and server errors stay silent.
        String url = CloudTradeInterface.getSocketAllList(smbl, user.bindId);
        PbCloudRequestInterface request = new PbCloudRequestInterface() {
            @Override
            public void onReturn(JSONObject jsonObject) {
                if (jsonObject == null) {
                    if (callback != null) {
                        callback.onQueryError(new Throwable("返回数据错误"));
                    }
                    return;
                }
                if (callback != null) {
                    callback.onQueryOver(parser.parseJson(jsonObject));
                }
            }

            @Override
            public boolean isServerErrorKeepSilent() {
                return true;
            }

            @Override
            public void onStop() {
                if (callback != null) {
                    callback.onQueryError(new Throwable("请求失败"));
                }
            }
        };
        submitSocketRequest(url, METHOD_GET, null, request);
    }

    /**
     * Socket query of undone conditions by tradeType; it delivers the raw result.list array and
     * treats a missing result or list as an error.
     */
    public void queryUnDoneConditionBySocket(OnQueryInterface callback, String tradeType) {
        if (!isBindReady()) {
            return;
        }

        BindUserInfo user = getCurrentBindUser();
        if (user == null || TextUtils.isEmpty(user.bindId)) {
            // 绑定信息错误
            return;
        }

        String url = CloudTradeInterface.getSocketAllUnDoneList(tradeType, user.bindId);
        PbCloudRequestInterface request = new PbCloudRequestInterface() {
            @Override
            public void onReturn(JSONObject jsonObject) {
                if (jsonObject == null) {
                    if (callback != null) {
                        callback.onQueryError(new Throwable("返回数据错误"));
                    }
                    return;
                }

                // Same checks as doQueryUndoneConditions on the HTTP side, except that a missing
                // part is reported as an error instead of an empty completion.
                JSONObject resultObj = (JSONObject) jsonObject.get("result");
                if (resultObj == null) {
                    if (callback != null) {
                        callback.onQueryError(new Throwable("返回数据错误"));
                    }
                    return;
                }
                JSONArray listItemVect = (JSONArray) resultObj.get("list");
                if (listItemVect == null) {
                    if (callback != null) {
                        callback.onQueryError(new Throwable("返回数据错误"));
                    }
                    return;
                }

                if (callback != null) {
                    callback.onQueryOver(listItemVect);
                }
            }

            @Override
            public boolean isServerErrorKeepSilent() {
                return true;
            }

            @Override
            public void onStop() {
                if (callback != null) {
                    callback.onQueryError(new Throwable("请求失败"));
                }
            }
        };
        submitSocketRequest(url, METHOD_GET, null, request);

    }

    /**
     * Socket step after registration: fetches the binding list, installs publicKey when given, and
     * either asks the user to bind (empty list, status -20) or adopts the matching server entry
     * and completes the bind.
     */
    public void getBindingQueryBySocket(BindUserInfo user, String publicKey, BindingProgress progress) {

        String url = CloudTradeInterface.getSocketBindingUrl(user);
        PbCloudRequestInterface request = new PbCloudRequestInterface() {
            @Override
            public void onReturn(JSONObject response) {
                // Progress is dismissed first because every branch below ends the flow.
                dismissProgress(progress);
                if (response == null) {
                    // 获取绑定列表失败
                    updateBindStatus(user, -99);
                    return;
                }
                if (!TextUtils.isEmpty(publicKey)) {
                    refreshEncryptedPwd(user, publicKey);
                }

                JSONArray resultList = (JSONArray) response.get("result");
                if (resultList == null || resultList.size() < 1) {
                    // 当前列表中没有绑定账号
                    updateBindStatus(user, -20);
                    // 弹框询问是否绑定当前账号
                    String title = "是否绑定当前交易账号";
                    String confirm = "绑定";
                    showBindDialog(false, null, title, confirm, user);
                    return;
                }
                // Matches on login type, account and type ignoring case; the first match becomes
                // the local bindId and agreement data.
                for (int i = 0; i < resultList.size(); i++) {
                    JSONObject obj = (JSONObject) resultList.get(i);
                    // 绑定ID
                    String bindID = obj.getAsString(BINDID);
                    String loginType = obj.getAsString("loginType");
                    String account = obj.getAsString("account");
                    String type = obj.getAsString("type");
                    String seatGroup = obj.getAsString("seatGroup");
                    String seatGroupName = obj.getAsString("seatGroupName");
                    String agreementId = obj.getAsString("agreementId");
                    String agreementTplId = obj.getAsString("agreementTplId");
                    int unDoneCnt = PbSTD.StringToInt(obj.getAsString("unDoneCnt"));

                    if (user.loginType.equalsIgnoreCase(loginType) &&
                            user.tradeAccount.equalsIgnoreCase(account) &&
                            user.type.equalsIgnoreCase(type)) {
                        // 当前列表中获取与绑定账号一致的bindID
                        user.bindId = bindID;
                        user.agreementId = agreementId;
                        user.agreementTplId = agreementTplId;
                        user.unDoneCnt = unDoneCnt;
                        updateBindStatus(user, 0);
                        // 本地有密码时同步到云服务器
                        if (!TextUtils.isEmpty(user.pwd.trim())) {
                            // The password sync goes out as a separate socket request whose
                            // outcome is not awaited.
                            putBindingModificationBySocket(user);
                        }
                        updateBindStatus(user, 0);
                        // Completion steps mirror onRegisterResult's already-bound branch: report
                        // flag "1", broadcast, notify the listener once.
                        bindTradeAccountToCloud(user.id, user.token, user.tradeAccount, user.type, "1", null);
                        sendBindCompleteBroadcast();
                        if (bindListener != null) {
                            bindListener.onBindingComplete();
                            bindListener = null;
                        }
                        return;
                    }
                }
            }

            @Override
            public void onStop() {
                updateBindStatus(user, -99);
                dismissProgress(progress);
            }
        };
        submitSocketRequest(url, METHOD_GET, null, request);
    }

    /**
     * Lists the accounts bound under a given user and type over HTTP; the items are built from the
     * reply and are not stored in bindUsers.
     */
    public void getBindAccountsByHttps(String user, String type, OnQueryInterface callback, BindingProgress progress) {
        if (TextUtils.isEmpty(user) || TextUtils.isEmpty(type)) {
            return;
        }
        if (TextUtils.isEmpty(PbGlobalData.getInstance().getCloudTradeUrl())) {
            return;
        }
        // Progress is shown on subscribe and dismissed on result, error or completion, so it
        // closes whichever way the query ends.
        Observable.create((ObservableOnSubscribe<List<Object>>) e -> {
            doQueryBindingList(user, type, e);
        }).subscribeOn(Schedulers.from(queryExecutor))
                .observeOn(AndroidSchedulers.mainThread(), false, 100)
                .doOnSubscribe(disposable -> {
                    showProgressForQuery(progress, disposable);
                })
                .subscribe(list -> {
                    onQueryResult(progress, callback, list);
                }, error -> {
                    onQueryErrorWithProgress(progress, callback, error);
                }, () -> {
                    dismissProgressAsync(progress);
                });
    }

    /**
     * Builds one BindUserInfo per server entry, filled with the global certify id and token and
     * status 0.
     */
    private void doQueryBindingList(String user, String type, ObservableEmitter<List<Object>> e) throws Exception {
        JSONObject response = doHttpRequest(CloudTradeInterface.getBindingQuery(user, type), null, "get", e, null);
        if (response == null) {
            return;
        }
        JSONArray result = (JSONArray) response.get("result");
        List<Object> userList = new ArrayList<>();
        for (int i = 0; i < result.size(); i++) {
            JSONObject item = (JSONObject) result.get(i);
            BindUserInfo info = new BindUserInfo();
            // Each item takes its id and token from global state at query time, not from the
            // reply.
            info.id = PbGlobalData.getInstance().getCloudCertifyUserId();
            info.token = PbGlobalData.getInstance().getCloudCertifyToken();
            info.bindId = item.getAsString(BINDID);
            info.loginType = item.getAsString("loginType");
            info.tradeAccount = item.getAsString("account");
            info.type = item.getAsString("type");
            info.seatGroup = item.getAsString("seatGroup");
            info.seatGroupName = item.getAsString("seatGroupName");
            info.bindStatus = 0;
            info.agreementId = item.getAsString("agreementId");
            info.agreementTplId = item.getAsString("agreementTplId");
            info.unDoneCnt = PbSTD.StringToInt(item.getAsString("unDoneCnt"));
            userList.add(info);
        }
        e.onNext(userList);
        e.onComplete();
    }

    /**
     * Errors are not prompted here; only the caller's callback hears about them.
     */
    private void onQueryErrorWithProgress(BindingProgress progress, OnQueryInterface callback, Throwable error) throws Exception {
        dismissProgress(progress);
        if (callback != null) {
            callback.onQueryError(error);
        }
    }

    private void onQueryResult(BindingProgress progress, OnQueryInterface callback, List<Object> list) throws Exception {
        dismissProgress(progress);
        if (callback != null) {
            callback.onQueryOver(list);
        }
    }

    /**
     * HTTP unbind by user.bindId. onNext reports the unbind to cloud certify, completion reports
     * success to the caller, and errors are prompted and forwarded.
     */
    private void unbindAccountHttp(BindUserInfo user, OnQueryInterface queryInterface, BindingProgress progress) {
        Observable.create((ObservableOnSubscribe<BindUserInfo>) e -> {
            doDeleteBinding(user, e);
        }).subscribeOn(Schedulers.from(queryExecutor))
                .observeOn(AndroidSchedulers.mainThread(), false, 100)
                .doOnSubscribe(disposable -> {
                    showProgressForUnbind(progress, disposable);
                })
                .subscribe(userInfo -> {
                    onUnbindAccount(progress, user, userInfo);
                }, throwable -> {
                    onUnbindAccountError(progress, queryInterface, throwable);
                }, () -> {
                    onUnbindFinished(progress, queryInterface);
                });
    }

    private void doDeleteBinding(BindUserInfo user, ObservableEmitter<BindUserInfo> e) throws Exception {
        // No BindUserInfo is passed, so failures inside the request helper leave the status
        // unchanged; -19 is set here instead.
        JSONObject response = doHttpRequest(CloudTradeInterface.deleteBinding(user.bindId), null, "delete", e, null);
        if (response == null) {
            updateBindStatus(user, -19);
            return;
        }
        e.onNext(user);
        e.onComplete();
    }

    /**
     * 将认证错误显示在Dialog上
     *
     * @param prop
     */
    private void showAuthErrorProp(String prop) {
        // Empty messages are dropped, e.g. an AuthTokenException built from a reply without msg
        // shows nothing.
        if (TextUtils.isEmpty(prop)) {
            return;
        }
        if (propDialog != null) {
            propDialog.onAuthErrorProp(prop);
        }
    }

    /**
     * 云认证登录失败提示
     */
    private void showAuthFailedProp() {
        if (propDialog != null) {
            propDialog.onAuthRegisterProp("认证失败");
        }
    }

    /**
     * 设置绑定的弹框
     */
    public void setBindPropDialog(BindingPropDialog propDialog) {
        // Replaces the prompt sink; pass null to stop all prompts.
        this.propDialog = propDialog;
    }

    /**
     * The listener is cleared after its first notification, so callers must set it again for each
     * flow they want to follow.
     */
    public void setOnBindListener(OnBindingAccount listener) {
        this.bindListener = listener;
    }

    /**
     * 解绑账号
     *
     * @param queryInterface 查询回调
     */
    public void unbindAccount(BindUserInfo user, OnQueryInterface queryInterface, BindingProgress progress) {
        // Always uses HTTP, whatever isSocketSupported returns.
        unbindAccountHttp(user, queryInterface, progress);
    }

    /**
     * Callback for loginWithTradeToken: followUp runs at the end of every path, and successLogin
     * runs before it only on a good login.
     */
    public interface LoginWithTrade {
        void followUp();

        void successLogin(JSONObject loginUser);
    }

    /**
     * With no token the bind starts directly, without progress; otherwise a cloud-certify login by
     * trade token runs first and the caller continues from followUp.
     */
    public void startBindProcess(String token, LoginWithTrade resultCall) {
        if (TextUtils.isEmpty(token)) {
            startBindingAccount();
        } else {
            loginWithTradeToken(token, resultCall);
        }
    }

    /**
     * Posts orgCode, an optional loginName, the trade token and the app version to the tradeToken
     * endpoint.
     */
    private void loginWithTradeToken(String token, LoginWithTrade resultCall) {
        // 使用交易token登录云认证，无论结果如何都会调用followUp
        String url = PbCloudCertifyManager.getInstance().getCloudCertifyRootUrl();
        if (TextUtils.isEmpty(url)) {
            resultCall.followUp();
            return;
        }
        // Appends tradeToken with exactly one slash between root and path.
        if (url.endsWith("/")) {
            url += "tradeToken";
        } else {
            url += "/tradeToken";
        }
        PbRequestParams requestParams = new PbRequestParams();
        requestParams.put("orgCode", PbGlobalData.getInstance().getJGID());
        String loginName = PbGlobalData.getInstance().getLoginName();
        if (!TextUtils.isEmpty(loginName)) {
            requestParams.put("loginName", loginName);
        }
        requestParams.put("tradeToken", token);
        requestParams.put("version", PbGlobalData.getInstance().getAppVersion());

        PbAsyncHttpConnection httpConnection = new PbAsyncHttpConnection();
        httpConnection.post(url, requestParams, new PbAsyncHttpResponseHandler() {
            @Override
            public void onSuccess(String response) {
                super.onSuccess(response);
                try {
                    if (response == null || response.isEmpty()) {
                        // 服务器返回值为空
                        resultCall.followUp();
                        return;
                    }
                    JSONObject jsonObject = (JSONObject) JSONValue.parse(response);
                    if (jsonObject == null) {
                        resultCall.followUp();
                        return;
                    }
                    PbLog.d("ACCOUNTBIND", " request success return:" + jsonObject.toString());
                    JSONObject loginUser = (JSONObject) jsonObject.get("loginUser");
                    if (loginUser == null) {
                        resultCall.followUp();
                        return;
                    }

                    // returnFlag is required; without it getAsNumber returns null, the unboxing
                    // throws, and the catch still calls followUp.
                    int returnFlag = loginUser.getAsNumber("returnFlag").intValue();
                    String loginToken = loginUser.getAsString("token");

                    // Example: returnFlag 0 with a non-empty token calls successLogin(loginUser)
                    // then followUp; returnFlag 1 calls only followUp.
                    if(returnFlag == 0 && loginToken != null && !loginToken.isEmpty()){
                        if(resultCall != null){
                            resultCall.successLogin(loginUser);
                        }
                        resultCall.followUp();
                    }else{
                        resultCall.followUp();
                    }
                } catch (Exception e) {
                    resultCall.followUp();
                }
            }

            @Override
            public void onFailure(Throwable error) {
                PbLog.d("ACCOUNTBIND", " request failure");
                resultCall.followUp();
            }
        });
    }

    /**
     * Starts binding without progress UI, which also keeps the unsupported-feature prompts and
     * server error prompts silent.
     */
    public void startBindingAccount() {
        startBindingAccount(null);
    }

    /**
     * 注册云交易账户，并绑定交易账号
     */
    public void startBindingAccount(BindingProgress progress) {
        // Socket binding when isSupportTJD is true, otherwise the HTTP flow; both run the same
        // precondition checks first.
        if (isSocketSupported()) {
            startBindingAccountBySocket(progress);
        } else {
            startBindingAccountByHttp(progress);
        }

    }

    /**
     * The socket transport is used exactly when PbJYDataManager.isSupportTJD returns true; the
     * result is logged on every call.
     */
    private boolean isSocketSupported() {
        boolean isSocketOpen = PbJYDataManager.getInstance().isSupportTJD();
        PbLog.d(TAG, "isSocketOpen:" + isSocketOpen);
        return isSocketOpen;
    }

    /**
     * Status -4 marks the bind request as sent. A failed request ends at -99, a reply without
     * bindId at -15 with a PromptedException, and success at 0 with the ids copied.
     */
    private void doPostBinding(BindUserInfo user, ObservableEmitter<String> e) throws Exception {
        updateBindStatus(user, -4);
        JSONObject response = doHttpRequest(CloudTradeInterface.postBinding(), CloudTradeInterface.getBindingParam(user), "post", e, user);
        if (response == null) {
            updateBindStatus(user, -99);
            return;
        }

        String bindID = response.getAsString(BINDID);
        String agreementId = response.getAsString("agreementId");
        String agreementTplId = response.getAsString("agreementTplId");
        int unDoneCnt = PbSTD.StringToInt(response.getAsString("unDoneCnt"));
        // An empty bindId counts as failure even though the server returned code "0".
        if (TextUtils.isEmpty(bindID)) {
            updateBindStatus(user, -15);
            e.onError(new PromptedException("返回空用户ID"));
            return;
        }
        updateBindStatus(user, 0);
        // 更新绑定记录
        BindUserInfo userInfo = getBindUser(user);
        // The ids are written to the stored record for the same key, so getCurrentBindUser sees
        // them.
        if (userInfo != null) {
            userInfo.bindId = bindID;
            userInfo.agreementId = agreementId;
            userInfo.agreementTplId = agreementTplId;
            userInfo.unDoneCnt = unDoneCnt;
        }
        e.onComplete();
    }

    /**
     * Installs the server public key when given, then asks the trade module for the encrypted
     * password on the user's tradeCid and stores it in user.pwd.
     */
    private void refreshEncryptedPwd(BindUserInfo user, String publicKey) {
        // 设置公钥后重新获取加密密码
        if (!TextUtils.isEmpty(publicKey)) {
            byte[] encryptPwd = publicKey.getBytes();
            tradeService.WTSetPubKey(user.tradeCid, encryptPwd, encryptPwd.length);
            PbLog.d("CHANGEPWD", " update public key:" + publicKey);
        }

        PbLog.d("CHANGEPWD", " old pwd:" + (TextUtils.isEmpty(user.pwd) ? "empty" : "***"));
        // The first read uses a 255-byte buffer. A positive result is taken as the needed length,
        // and the read is repeated with result + 1 bytes, e.g. 40 gives a 41-byte buffer.
        byte[] pwdBytes = new byte[255];
        int result = tradeService.WTGetEncryptPwd(user.tradeCid, pwdBytes, pwdBytes.length);
        if (result > 0) {
            pwdBytes = new byte[result + 1];
            result = tradeService.WTGetEncryptPwd(user.tradeCid, pwdBytes, pwdBytes.length);
        }
        // The whole buffer becomes the string, including bytes past the returned length.
        user.pwd = new String(pwdBytes);
        PbLog.d("CHANGEPWD", " change pwd to:" + (TextUtils.isEmpty(user.pwd) ? "empty" : "***"));
    }

    /**
     * The transport follows isSocketSupported: socket binding with progress, or the HTTP bind.
     */
    private void bindAccountByMode(BindUserInfo user, BindingProgress progress) {
        if (isSocketSupported()) {
            bindAccountBySocket(user, progress);
        } else {
            bindAccountHttp(user, progress);
        }
    }

    /**
     * Returns "" when no record exists; a record without a bindId returns its bindId as stored,
     * possibly null.
     */
    public String getBindId(String tradeAccount, String loginType, String tradeType) {
        BindUserInfo user = getBindUserInfo(tradeAccount, loginType, tradeType);
        if (user == null) {
            return "";
        }
        return user.bindId;
    }

    /**
     * Resolves the user for a connection id first; an unknown cid yields "".
     */
    public String getBindIdByCID(int cid) {
        PbUser user = PbJYDataManager.getInstance().getUserByCid(cid);
        if (user != null) {
            return getBindId(user.getAccount(), user.getLoginType(), user.getAccountType());
        }
        return "";
    }

    public String getCurrentBindId() {
        PbUser currentUser = PbJYDataManager.getInstance().getCurrentUser();
        if (currentUser != null) {
            return getBindId(currentUser.getAccount(), currentUser.getLoginType(), currentUser.getAccountType());
        }
        return "";
    }

    /**
     * Stores the agreement id on the first record whose bindId equals the given one; with no match
     * nothing changes.
     */
    public void setAgreementId(String agreementId, String bindId) {
        PbLog.d("PbBindAccountManager", " setAgreementId. agreement id:" + agreementId + " user id:" + bindId);
        if (bindUsers != null && !bindUsers.isEmpty()) {
            for (BindUserInfo info : bindUsers.values()) {
                if (info != null && info.bindId != null && info.bindId.equals(bindId)) {
                    PbLog.d("PbBindAccountManager",
                            " setAgreementId. find user and set bindId id:" + bindId + " agreement id:" + agreementId);
                    info.agreementId = agreementId;
                    return;
                }
            }
        }
    }

    /*
     * socket请求
     * */
    public int submitSocketRequest(String url, String method, String param, PbCloudRequestInterface callback) {
        // Sends without an extra header; CloudTradeInterface.appendHead still builds the header
        // field from null.
        return submitSocketRequest(url, method, param, null, callback);
    }

    /*
     * socket请求
     * */
    public int submitSocketRequest(String url, String method, String param, String header,
                                   PbCloudRequestInterface callback) {

        // Returns the request number, or -1 when the connection is down or the send fails. In both
        // failure cases callback.onDisconnect runs at once, and no callback is registered.
        if (!isTradeConnected()) {
            PbLog.d(TAG, "submit socket request failed. *Socket Disconnect* :" + url);
            callback.onDisconnect();
            return -1;
        }
        int requestNO = submitTradeRequest(url, method, param, header);
        // Only a non-negative request number is registered, which starts its 25-second timer.
        if (requestNO >= 0) {
            addCallback(requestNO, callback);
            PbLog.d(TAG, "submit socket request: url:" + url +
                    " method:" + method + " param:" + param + " \n reqCode:" + requestNO);
        } else {
            PbLog.d(TAG, "submit socket request failed. *Socket Close* :" + url);
            callback.onDisconnect();
        }

        return requestNO;
    }

    /**
     * Socket query that hands the reply to the parser; readiness is checked here, so some callers
     * check isBindReady twice.
     */
    public void submitSocketQuery(String url, String method, String param,
                                  OnQueryInterface callback, JsonParser parser) {
        if (!isBindReady()) {
            return;
        }

        submitSocketRequest(url, method, param, new PbCloudRequestInterface() {
            @Override
            public void onReturn(JSONObject jsonObject) {
                if (jsonObject == null) {
                    if (callback != null) {
                        callback.onQueryError(new Throwable("返回数据错误"));
                    }
                    return;
                }
                if (callback != null) {
                    callback.onQueryOver(parser.parseJson(jsonObject));
                }
            }

            @Override
            public void onStop() {
                if (callback != null) {
                    callback.onQueryError(new Throwable("请求失败"));
                }
            }
        });
    }

    /**
     * 保存请求回调，超时未返回时通知超时并移除
     */
    private void addCallback(int requestNO, PbCloudRequestInterface callback) {
        // Registers the callback and schedules a timer. When it fires, the timer removes the entry
        // and calls onTimeOut only if processTJDMsg has not already taken it.
        PbLog.d(TAG, " add call back:" + requestNO);
        callbacks.put(buildCallbackKey(requestNO), callback);
        PbPublicExecutorServices.delayTimerTask(new Runnable() {
            @Override
            public void run() {
                // remove is atomic on the concurrent map, so only one of the timer and
                // processTJDMsg gets a non-null callback and delivers the outcome.
                PbCloudRequestInterface pending = callbacks.remove(buildCallbackKey(requestNO));
                if (pending != null) {
                    pending.onTimeOut();
                    removeCallback(requestNO);
                    PbLog.d(TAG, " timer task run: task is not done yet. remove it.");
                } else {
                    PbLog.d(TAG, " timer task run:" + requestNO + " task is already done!");
                }
            }
        }, REQUEST_TIMEOUT_MS);
    }

    /**
     * 通过交易通道转发云服务请求，返回请求号，失败返回-1
     */
    private int submitTradeRequest(String url, String method, String param, String header) {
        // Wraps method, URL, optional body and header into a JSON object under numeric string keys
        // and sends it as function 6601 on the current cid; a cid of 0 or less returns -1 without
        // sending.
        int requestNO;
        int cid = PbJYDataManager.getInstance().getCurrentCid();
        if (cid > 0) {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("7149", method);
            jsonObject.put("7150", url);
            // The body key is left out when param is empty, as for GET and DELETE calls that pass
            // null.
            if (!TextUtils.isEmpty(param)) {
                jsonObject.put("7151", param);
            }
            jsonObject.put("7152", CloudTradeInterface.appendHead(header));
            String sendJsonData = jsonObject.toJSONString();
            requestNO = PbTradeController.getInstance().WTRequest(1000, 1000, cid, 6601, sendJsonData);
        } else {
            requestNO = -1;
        }

        return requestNO;
    }

    /**
     * 绑定账号(socket)
     *
     * @param progress
     */
    public void startBindingAccountBySocket(BindingProgress progress) {
        // Same precondition checks and duplicate-bind guards as the HTTP start method, then
        // registration is sent over the socket.
        if (TextUtils.isEmpty(PbGlobalData.getInstance().getCloudTradeUrl())) {
            if (progress != null) {
                showErrorProp("暂不支持该功能");
            }
            return;
        }
        if (!hasCertifyToken()) {
            return;
        }

        if (!PbJYDataManager.getInstance().isFutureTradeLogin()) {
            showErrorProp("交易未登录");
            return;
        }

        PbUser user = PbJYDataManager.getInstance().getCurrentUser();
        if (user == null) {
            showErrorProp("交易未登录");
            return;
        }
        if (TextUtils.isEmpty(user.getXwlb())) {
            if (progress != null) {
                showErrorProp("暂不支持该功能");
            }
            return;
        }

        if (user != null && "1".equalsIgnoreCase(user.getLoadMNConfig())) {
            return;
        }

        // The stored entry, read before initCurrentUserInfo replaces it with a new, unbound one,
        // tells whether this account is already bound or still registering.
        BindUserInfo storedUser = getCurrentBindUser();
        if (storedUser != null && storedUser.isBinded()) {
            return;
        }

        // 如果状态为注册中，超过时间才能重新绑定，否则不需要重新绑定流程
        if (storedUser != null && storedUser.bindStatus == -3 && !storedUser.isBindingTimeout()) {
            return;
        }

        // 生成用户实例
        initCurrentUserInfo();

        BindUserInfo bindUser = getCurrentBindUser();
        if (bindUser == null) {
            return;
        }

        showProgress(progress);
        // -3 here also stamps lastBindingTime, which the guard above uses to stop a second
        // registration during this one.
        updateBindStatus(bindUser, -3);

        String param = CloudTradeInterface.getRegistrationParam();

        PbCloudRequestInterface request = new PbCloudRequestInterface() {
            @Override
            public void onReturn(JSONObject response) {
                if (response == null) {
                    updateBindStatus(bindUser, -99);
                    return;
                }
                // Success hands over to getBindingQueryBySocket, which dismisses progress and
                // finishes the flow.
                String publicKey = response.getAsString("publicKey");
                // 注册成功后查询绑定列表
                getBindingQueryBySocket(bindUser, publicKey, progress);
            }

            @Override
            public boolean isServerErrorKeepSilent() {
                // Server errors stay silent when there is no progress UI, matching the HTTP path's
                // silentMsg = progress == null.
                return progress == null;
            }

            @Override
            public void onStop() {
                updateBindStatus(bindUser, -99);
                dismissProgress(progress);
            }
        };
        submitSocketRequest(CloudTradeInterface.postSocketRegistrationUrl(), METHOD_POST, param, request);
    }

    public void getBindAccounts(String user, String type, OnQueryInterface callback, BindingProgress progress) {
        getBindAccountsByHttps(user, type, callback, progress);
    }

    /**
     * 清除所有绑定信息
     */
    public void clearBindUserInfo() {
        // Pending socket callbacks are told of the disconnect before the maps are emptied, so
        // their callers are not left waiting.
        clearCallbacks();
        bindUsers.clear();
    }

    /**
     * 取消所有的回调
     */
    private void clearCallbacks() {
        // A callback whose timer fires after this clear finds nothing in the map and is not
        // notified twice.
        for (Map.Entry<String, PbCloudRequestInterface> entry : callbacks.entrySet()) {
            if (entry.getValue() != null) {
                PbLog.d(TAG, "clear existed callback:" + entry.getKey());
                entry.getValue().onDisconnect();
            }
        }
        callbacks.clear();
        PbLog.d(TAG, " clear all callback done. ");
    }

    /**
     * 处理交易通道返回的云条件单应答
     *
     * @param msg
     */
    public boolean processTJDMsg(Message msg) {
        // Handles a trade-channel message. It returns false unless the message is a function 6601
        // reply for a registered request; otherwise it delivers one outcome to that callback and
        // returns true.
        Bundle bundle = msg.getData();
        if (bundle == null) return false;

        // 云条件单请求
        if (bundle.getInt("functionNO") != 6601) {
            return false;
        }

        int reqCode = bundle.getInt("requestNO");
        PbCloudRequestInterface callback = getCallback(reqCode);
        PbLog.d(TAG, " processTJDMsg: " + bundle.toString());
        if (callback == null) {
            return false;
        }
        // For what 1003 or 1000 the callback is removed atomically first; a null result means the
        // timeout already handled it, so the message is ignored.
        if ((msg.what == 1003 || msg.what == 1000) && callbacks.remove(buildCallbackKey(reqCode)) == null) {
            return false;
        }

        String errString;
        // Other what values fall through to return false and leave the callback registered until
        // its timer fires.
        switch (msg.what) {
            case 1003:
                callback.onTimeOut();
                removeCallback(reqCode);
                return true;
            case 1000:
                try {
                    // jData is the channel's reply object; a missing one ends the request with
                    // onStop.
                    JSONObject jData = (JSONObject) bundle.getSerializable("jData");
                    if (jData == null) {
                        callback.onStop();
                        removeCallback(reqCode);
                        return true;
                    }
                    errString = jData.getAsString("2");
                    // A negative value under key "1" is a channel-level error, and key "2" carries
                    // its text, e.g. -1 with an empty text shows DEFAULT_ERROR_MSG.
                    int error = PbSTD.StringToInt(jData.getAsString("1"));
                    if (error < 0) {
                        if (TextUtils.isEmpty(errString)) {
                            errString = DEFAULT_ERROR_MSG;
                        }
                        handException(new ServerException(errString, callback.isServerErrorKeepSilent()));
                        callback.onStop();
                        removeCallback(reqCode);
                        return true;
                    }

                    // The HTTP reply is the first element of data; an empty or missing array ends
                    // the request with onStop.
                    JSONArray httpResponseArr = (JSONArray) jData.get("data");
                    if (httpResponseArr == null || httpResponseArr.size() <= 0) {
                        callback.onStop();
                        removeCallback(reqCode);
                        return true;
                    }
                    JSONObject httpResponseJson = (JSONObject) httpResponseArr.get(0);
                    if (httpResponseJson == null) {
                        callback.onStop();
                        removeCallback(reqCode);
                        return true;
                    }
                    // The string under key "7153" is the cloud server's JSON body, parsed before
                    // the callback sees it.
                    JSONObject httpResponse = (JSONObject) JSONValue.parse(httpResponseJson.getAsString("7153"));
                    // When the callback asks for it, server codes are checked as in
                    // doHttpRequestFull: "401" sets -18 and prompts an auth error, any other
                    // non-"0" code sets -14, and both end with onStop.
                    if (callback.isProcessServerError()) {
                        // 处理云服务器返回数据
                        String code = httpResponse.getAsString("code");
                        // The status update goes to the current user's record, not to a record
                        // tied to the request.
                        BindUserInfo user = getCurrentBindUser();
                        if (TextUtils.isEmpty(code) || !code.equals("0")) {
                            String msgString = httpResponse.getAsString("msg");
                            if ("401".equals(code)) {
                                if (user != null) {
                                    updateBindStatus(user, -18);
                                }
                                handException(new AuthTokenException(msgString));
                            } else {

                                if (user != null) {
                                    updateBindStatus(user, -14);
                                }
                                handException(new ServerException(msgString + ": " + code, callback.isServerErrorKeepSilent()));
                            }
                            callback.onStop();
                            removeCallback(reqCode);
                            return true;
                        }
                    }
                    // A successful or unchecked reply goes to onReturn, which may still receive a
                    // body with a non-"0" code when isProcessServerError is false.
                    callback.onReturn(httpResponse);
                    removeCallback(reqCode);
                    return true;
                } catch (Exception e) {
                    // Any parse or cast failure ends the request with onStop, so callers always
                    // get a terminal callback.
                    PbLog.d(TAG, " exception parse: " + e.getMessage());
                    callback.onStop();
                    removeCallback(reqCode);
                    return true;
                }
        }
        return false;
    }

    /**
     * Reads without removing, so the callback stays registered until an outcome is delivered.
     */
    private PbCloudRequestInterface getCallback(int requestNO) {
        PbLog.d(TAG, " get call back:" + requestNO);
        return callbacks.get(buildCallbackKey(requestNO));
    }

    private boolean isRiskTestEnabled() {
        String status = PbGlobalData.getInstance().readFromConfigCenter("condition", "riskTest");
        if (TextUtils.isEmpty(status)) {
            return false;
        }
        // Only config values "1" and "2" enable the risk test; empty or any other value disables
        // it.
        return status.equals("1") || status.equals("2");
    }

    /**
     * The agreement is shown only when a current record exists, that record says so, and the risk
     * test is enabled in config.
     */
    public boolean isNeedShowAgreement() {
        BindUserInfo user = getCurrentBindUser();
        return user != null && user.isNeedShowAgreement() && isRiskTestEnabled();
    }

    /**
     * Deleting is a status change with status "delete" and flag "1".
     */
    public void postDeleteTJD(String uid, TJDRequestCallback callback) {
        postTJDStatus("delete", FLAG_ONE, uid, callback);
    }

    public void postTJDStatus(String status, String flag, String uid, TJDRequestCallback callback) {
        if (isSocketSupported()) {
            postTJDStatusBySocket(status, flag, uid, callback);
        } else {
            postTJDStatusByHttp(status, flag, uid, callback);
        }
    }

    /**
     * Socket status change as a PUT to the condition URL for uid; buildCallback turns the reply
     * into an onRequestBack call.
     */
    private void postTJDStatusBySocket(String status, String flag, String uid, TJDRequestCallback callback) {
        String url = CloudTradeInterface.startSocketConditionUrl(uid);
        String param = CloudTradeInterface.postConditionStatus(status, flag);
        submitSocketRequest(url, METHOD_PUT, param, buildCallback(callback));
    }

    /**
     * 提交条件单，无id时新建，否则修改
     */
    public void submitCondition(String ykbfb, PbConditionTradeModel model, String lineHelpText, String nextTradeDir, TJDRequestCallback callback) {
        // An empty model.id means a new condition (POST), otherwise the existing one is revised
        // (PUT), on the transport isSocketSupported chooses.
        if (isSocketSupported()) {
            if (TextUtils.isEmpty(model.id)) {
                postNewConditionBySocket(ykbfb, model, lineHelpText, nextTradeDir, callback);
            } else {
                putReviseConditionBySocket(ykbfb, model, lineHelpText, nextTradeDir, callback);
            }
        } else {
            if (TextUtils.isEmpty(model.id)) {
                postNewConditionByHttp(ykbfb, model, lineHelpText, nextTradeDir, callback);
            } else {
                putReviseConditionByHttp(ykbfb, model, lineHelpText, nextTradeDir, callback);
            }
        }
    }

    /**
     * 修改条件单
     *
     * @param smbl         品种代码
     * @param model        条件单对象
     * @param lineHelpText
     * @param nextTradeDir
     * @param callback
     */
    public void putReviseConditionBySocket(String smbl, PbConditionTradeModel model, String lineHelpText, String nextTradeDir, TJDRequestCallback callback) {
        // Socket revise sends the same parameters as putReviseConditionByHttp, but to the socket
        // URL for model.id.
        String url = CloudTradeInterface.putSocketReviseTJDUrl(model.id);
        String param = CloudTradeInterface.getReviseConditionParam(smbl, model.contractName, model.bindId, model.name, model.status, lineHelpText, nextTradeDir);
        submitSocketRequest(url, METHOD_PUT, param, buildCallback(callback));
    }

    /**
     * Adapts a socket request to TJDRequestCallback: a reply with msg gives (true, msg), a null
     * reply or onStop gives (false, fixed text). Server errors are not marked silent here.
     */
    private PbCloudRequestInterface buildCallback(TJDRequestCallback callback) {
        PbCloudRequestInterface request = new PbCloudRequestInterface() {
            @Override
            public void onReturn(JSONObject jsonObject) {
                if (jsonObject == null) {
                    if (callback != null) {
                        callback.onRequestBack(false, "返回数据错误");
                    }
                    return;
                }
                String msg = jsonObject.getAsString("msg");
                if (callback != null) {
                    // 请求成功
                    callback.onRequestBack(true, msg);
                }
            }

            @Override
            public void onStop() {
                if (callback != null) {
                    callback.onRequestBack(false, "条件单请求失败");
                }
            }
        };
        return request;
    }

    /**
     * 提交条件单
     *
     * @param smbl
     * @param model
     * @param lineHelpText
     * @param nextTradeDir
     * @param callback
     */
    public void postNewConditionBySocket(String smbl, PbConditionTradeModel model, String lineHelpText, String nextTradeDir, TJDRequestCallback callback) {
        // Socket creation with the same parameter builder as the HTTP postNewConditionByHttp.
        String url = CloudTradeInterface.postSocketNewTJDUrl();
        String param = CloudTradeInterface.getNewConditionParam(smbl, model.contractName, model.bindId, model.name, lineHelpText, nextTradeDir);
        submitSocketRequest(url, METHOD_POST, param, buildCallback(callback));
    }

    /**
     * Socket counterpart of postNewLineTradeByHttp; its first argument goes to the parameter
     * builder where the HTTP variant passes lineYkz.
     */
    public void postNewLineTradeBySocket(String smbl, String lineInstruction, String lineDir, String marketCode, String ykbfb, TJDRequestCallback callback) {
        String url = CloudTradeInterface.postSocketNewTJDUrl();
        String param = CloudTradeInterface.getNewLineTradeParam(smbl, lineInstruction, lineDir, marketCode);
        submitSocketRequest(url, METHOD_POST, param, buildCallback(callback));
    }

    /**
     * Chooses the transport for a ZSKC condition and forwards all arguments in the same order.
     */
    public void postNewZSKCTrade(String lineInstruction, String lineHelpText, String lineDir, String marketCode,
                                 String ykbfb, TJDRequestCallback callback) {
        if (isSocketSupported()) {
            postNewZSKCTradeBySocket(lineInstruction, lineHelpText, lineDir, marketCode, ykbfb, callback);
        } else {
            postNewZSKCTradeByHttp(lineInstruction, lineHelpText, lineDir, marketCode, ykbfb, callback);
        }
    }

    /**
     * Socket ZSKC creation; the parameters are built from the first four arguments, and ykbfb is
     * not sent.
     */
    public void postNewZSKCTradeBySocket(String smbl, String lineInstruction, String lineDir, String marketCode, String ykbfb, TJDRequestCallback callback) {
        String url = CloudTradeInterface.postSocketNewTJDUrl();
        String param = CloudTradeInterface.getNewZSKCConditionParam(smbl, lineInstruction, lineDir, marketCode);
        submitSocketRequest(url, METHOD_POST, param, buildCallback(callback));
    }

    /**
     * 修改画线条件单
     */
    public void putReviseLineTradeBySocket(String smbl, String lineInstruction, String lineDir, String marketCode, String ykbfb, String lineId, TJDRequestCallback callback) {
        // Socket revise of a line condition; unlike the creation variants, ykbfb is included in
        // the parameters.
        String url = CloudTradeInterface.putSocketReviseTJDUrl(lineId);
        String param = CloudTradeInterface.getReviseLineParam(smbl, lineInstruction, lineDir, marketCode, ykbfb);
        submitSocketRequest(url, METHOD_PUT, param, buildCallback(callback));
    }

    /**
     * The logicType argument becomes tradeType on the socket path and smbl on the HTTP path.
     */
    public void queryUnDoneConditions(OnQueryInterface callback, String logicType) {
        if (isSocketSupported()) {
            queryUnDoneConditionBySocket(callback, logicType);
        } else {
            queryUndoneConditionsByHttp(callback, logicType);
        }
    }

    /**
     * HTTP query of undone conditions; it returns without calling the callback when the URL, bound
     * record or certify token is missing, and delivers the raw JSONArray.
     */
    public void queryUndoneConditionsByHttp(OnQueryInterface callback, String smbl) {
        if (TextUtils.isEmpty(PbGlobalData.getInstance().getCloudTradeUrl())) {
            return;
        }

        BindUserInfo user = getCurrentBindUser();
        if (user == null || TextUtils.isEmpty(user.bindId)) {
            // 绑定信息错误
            return;
        }

        if (TextUtils.isEmpty(PbGlobalData.getInstance().getCloudCertifyToken())) {
            return;
        }

        Observable.create((ObservableOnSubscribe<JSONArray>) e -> {
            doQueryUndoneConditions(smbl, user, e);
        }).subscribeOn(Schedulers.from(queryExecutor))
                .observeOn(AndroidSchedulers.mainThread(), false, 100)
                .subscribe(array -> {
                    if (callback != null) {
                        callback.onQueryOver(array);
                    }
                }, error -> onUndoneQueryError(callback, error));
    }

    /**
     * Line conditions are strategyType "1" with filter "a", which also makes parseConditions use
     * its second mode.
     */
    public void queryUnTriggeredLine(OnQueryInterface callback, String logicType) {
        queryUnTriggeredTJD(callback, logicType, FLAG_ONE, "a");
    }

    /**
     * Queries strategyType "2" with no filter.
     */
    public void queryUnTriggeredZSZYLine(OnQueryInterface callback, String logicType) {
        queryUnTriggeredTJD(callback, logicType, FLAG_TWO, null);
    }

    /**
     * Transport dispatcher for untriggered condition queries, with strategyType and filterStrategy
     * passed through unchanged.
     */
    public void queryUnTriggeredTJD(OnQueryInterface callback, String logicType,
                                    String strategyType, String filterStrategy) {
        if (isSocketSupported()) {
            queryUnTriggeredTJDBySocket(callback, logicType, strategyType, filterStrategy);
        } else {
            queryUnTriggeredTJDByHttp(callback, logicType, strategyType, filterStrategy);
        }
    }

    public void queryUnTriggeredTJDBySocket(OnQueryInterface callback, String logicType, String strategyType, String filterStrategy) {
        if (!isBindReady()) {
            return;
        }

        // The bindId comes from getCurrentBindId at call time, after isBindReady has confirmed one
        // exists.
        String url = CloudTradeInterface.getSocketContractUnDoneList(strategyType, filterStrategy, getCurrentBindId(), logicType);
        submitSocketRequest(url, METHOD_GET, null, new PbCloudRequestInterface() {
            @Override
            public void onReturn(JSONObject jsonObject) {
                if (jsonObject == null) {
                    if (callback != null) {
                        callback.onQueryError(new Throwable("返回数据错误"));
                    }
                    return;
                }
                // Parses with the same flag rule as the HTTP variant, so both transports return
                // the same kind of models.
                List<Object> models = PbConditionTradeProtocol.parseConditions(jsonObject, FLAG_ONE.equals(strategyType) & "a".equals(filterStrategy));
                if (callback != null) {
                    callback.onQueryOver(models);
                }
            }

            @Override
            public void onStop() {
                if (callback != null) {
                    callback.onQueryError(new Throwable("请求失败"));
                }
            }

            @Override
            public boolean isServerErrorKeepSilent() {
                return true;
            }
        });
    }

    /**
     * Kept for callers that still use it; it forwards lineYkz as the first argument of the chosen
     * transport.
     */
    @Deprecated
    public void postNewLineTrade(String lineYkz,
                                 String lineInstruction,
                                 String lineDir,
                                 String marketCode,
                                 String ykbfb,
                                 TJDRequestCallback callback) {
        if (isSocketSupported()) {
            postNewLineTradeBySocket(lineYkz, lineInstruction, lineDir, marketCode, ykbfb, callback);
        } else {
            postNewLineTradeByHttp(lineYkz, lineInstruction, lineDir, marketCode, ykbfb, callback);
        }
    }

    /**
     * 修改画线条件单
     */
    @Deprecated
    public void putReviseLineTrade(String lineYkz,
                                   String lineInstruction,
                                   String lineDir,
                                   String marketCode,
                                   String ykbfb,
                                   String lineId,
                                   TJDRequestCallback callback) {
        // Deprecated dispatcher for revising line conditions; the arguments go through unchanged.
        if (isSocketSupported()) {
            putReviseLineTradeBySocket(lineYkz, lineInstruction, lineDir, marketCode, ykbfb, lineId, callback);
        } else {
            putReviseLineTradeByHttp(lineYkz, lineInstruction, lineDir, marketCode, ykbfb, lineId, callback);
        }
    }

    /**
     * Socket unbind by user.bindId. A null reply sets -19; success reports flag "2" to cloud
     * certify, calls onQueryOver(null) and shows a toast.
     */
    public void unBindAccountBySocket(BindUserInfo user, OnQueryInterface callback, BindingProgress progress) {
        showProgress(progress);
        submitSocketRequest(CloudTradeInterface.deleteSocketBindingUrl(user.bindId), METHOD_DELETE, null,
                new PbCloudRequestInterface() {
            @Override
            public void onReturn(JSONObject jsonObject) {
                dismissProgress(progress);
                if (jsonObject == null) {
                    updateBindStatus(user, -19);
                    return;
                }
                // The local record is not cleared here; onSuccessfulUnbound is the method that
                // clears it.
                bindTradeAccountToCloud(user.id, user.token, user.tradeAccount, user.type, "2", null);
                if (callback != null) {
                    callback.onQueryOver(null);
                }
                Toast.makeText(PbGlobalData.getInstance().getContext(), "解绑成功", 0).show();
            }

            @Override
            public void onStop() {
                dismissProgress(progress);
                if (callback != null) {
                    callback.onQueryError(new Throwable("请求失败"));
                }
            }
        });
    }
}
