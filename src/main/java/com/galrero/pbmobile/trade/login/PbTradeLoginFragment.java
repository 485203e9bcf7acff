/*
 * Trade login screen. It loads the trade server configuration into the form: login types, server
 * nodes, account types and verify types. Account, password, PIN and codes are entered only through
 * the in-app security keyboard. The login button runs the phone and then the location permission
 * step, then submitLogin, which collects device information first when the node names a PPF type
 * and sends the login from a worker thread. WTUserLogin's return becomes pendingRequestId, and
 * handler messages for that id set loginSucceeded, tradeListReady and positionReady.
 * checkLoginReady finishes once all three are set; a failed answer or the login timer ends the
 * attempt, and resetFlags clears the shared state.
 */
package com.galrero.pbmobile.trade.login;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Paint;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.galrero.commutils.fileutils.PbLog;
import com.galrero.commutils.fileutils.PbPreferenceEngine;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.h5browser.engine.impl.confmanager.PbConfManager;
import com.galrero.h5browser.view.PbWebViewTool;
import com.galrero.pbkit.config.system.PbTradeConfigJson;
import com.galrero.pbkit.trade.PbTradeController;
import com.galrero.pbmobile.PbBaseFragment;
import com.galrero.pbmobile.PbStartupDataQuery;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.PbAlertDialog;
import com.galrero.pbmobile.customui.keyboard.PbSecurityKeyboard;
import com.galrero.pbmobile.home.PbWebViewNoNativeTitleActivity;
import com.galrero.pbmobile.utils.PbPopNoRecordUtil;
import com.galrero.pbmobile.utils.PbStampUtil;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.PbTradeData;
import com.galrero.uimanager.data.PbUser;
import com.galrero.uimanager.data.theme.PbOnThemeChangedListener;
import com.galrero.uimanager.data.theme.PbThemeChangeReceiver;
import java.util.ArrayList;
import java.util.Map;
import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;
import net.minidev.json.JSONValue;
import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.Drawable;
import android.text.InputType;
import android.widget.Toast;
import com.galrero.commutils.platModule.PbModuleObject;
import com.galrero.pbkit.tradelog.PbLogWriter;
import com.galrero.pbkit.utils.PbSecurityUtils;
import com.galrero.pbmobile.customui.PbEditDialog;
import com.galrero.pbmobile.customui.PbWpQuestionDialog;
import com.galrero.pbmobile.trade.eligibility.PbEligibilityManager;
import com.galrero.pbmobile.ytz.pbytzui.PbLinkAccountsDialogs;
import com.galrero.tradespeedunit.PbTradeSpeedService;
import com.galrero.uimanager.data.tools.PbCheckCode;
import com.galrero.uimanager.data.tools.PbDataTools;
import android.Manifest;
import android.content.pm.PackageManager;
import android.graphics.drawable.ShapeDrawable;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.RadioButton;
import androidx.core.content.ContextCompat;
import com.galrero.pbmobile.fingerprint.PbFingerPrintManager;
import com.galrero.pbmobile.trade.PbTradeSmsVerificationActivity;
import com.galrero.pbmobile.trade.PbUiFingerPrintController;
import com.galrero.uimanager.data.PbJYAccountDataManager;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.uicontroll.PbUICommand;
import com.galrero.uimanager.uicontroll.PbUIManager;
import android.text.SpannableString;
import android.text.TextPaint;
import androidx.annotation.NonNull;
import com.galrero.commutils.fileutils.PbFileService;
import com.galrero.h5browser.engine.impl.PbH5Utils;
import com.galrero.pbmobile.customui.NoRefCopySpan;
import com.galrero.pbmobile.customui.PbRoundTextView;
import com.galrero.pbmobile.customui.PbToastUtils;
import com.galrero.pbmobile.systembartint.PbSystemBarTintManager;
import com.galrero.pbmobile.trade.adapter.PbAlreadyLoginAccountAdapter;
import com.galrero.pbmobile.ytz.pbytzui.PbRiskBookDialog;
import com.galrero.thirdsdkinterface.PbInfoCollectionInterface;
import com.galrero.thirdsdkproxy.PbThirdSDKProxyFactory;
import com.galrero.uimanager.data.PbLocalDataAccess;
import com.galrero.uimanager.data.tools.PbViewTools;
import java.util.HashMap;
import java.util.List;
import android.widget.AdapterView;
import com.galrero.pbmobile.trade.PbTradePwdChangeActivity;
import com.galrero.pbmobile.trade.reconnect.PbTradeReconnectManager;
import com.galrero.uimanager.data.PbTradeJSDManager;
import com.galrero.uimanager.data.cloudtrade.PbBindAccountManager;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.widget.GridView;
import androidx.appcompat.widget.AppCompatTextView;
import com.galrero.pbkit.network.httputils.PbAsyncHttpConnection;
import com.galrero.pbkit.network.httputils.PbBinaryHttpResponseHandler;
import com.galrero.pbmobile.customui.PbRelativeLayout;
import com.galrero.pbmobile.customui.PbTextView;
import java.util.Timer;
import com.galrero.pbkit.PbKitMain;
import com.galrero.pbkit.pbjg.PbJgManager;
import com.galrero.pbmobile.register.PbRegisterManager;
import com.galrero.pbmobile.utils.PbBaiduMonitor;
import android.content.Context;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import com.galrero.pbmobile.customui.PbHandler;
import android.text.method.PasswordTransformationMethod;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import com.galrero.pbmobile.utils.PbActivityUtils;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import androidx.appcompat.app.AlertDialog;
import com.galrero.pbmobile.trade.PbTradeLeiXingActivity;
import com.galrero.pbmobile.trade.PbTradeServerChooseActivity;
import com.galrero.pbmobile.utils.rxpermissions2.PbPerimissionsDialogHelper;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import com.galrero.pbmobile.PbActivityStack;
import com.galrero.pbmobile.customui.PbMoreKLinePopWindow;
import com.galrero.pbmobile.home.PbFirstMainActivity;
import com.galrero.pbmobile.trade.tradedetailpages.utils.PbTradeDetailUtils;
import com.galrero.uimanager.uidefine.PbUIPageDef;
import java.util.TimerTask;


/**
 * One object serves as the theme listener, the quote-query callback, the click listener for every
 * form view and the listener for both the check boxes and the tab group. onClick and the two
 * onCheckedChanged overloads dispatch on the view id, so a new clickable view must be matched by
 * id there.
 */
public class PbTradeLoginFragment extends PbBaseFragment implements PbOnThemeChangedListener,
        PbStartupDataQuery.AllHQQueryReturnInterface, View.OnClickListener,
        CompoundButton.OnCheckedChangeListener, RadioGroup.OnCheckedChangeListener{

    /**
     * Entries pair by index with TRADE_ONLINE_TIME_STRING_ARRAY. Index 3 (60) is the default that
     * loadTradeTimeout uses when no "Timeout" value is saved. The online-time dialog stores one of
     * these values back under "Timeout".
     */
    public static final int[] TRADE_ONLINE_TIME_ARRAY = new int[]{10, 15, 30, 60, 120, 240};
    /**
     * -1 means no login is in flight. It is set from WTUserLogin's return by the static
     * handleLoginSuccess, and every answer handler compares the message's connection id with it,
     * so answers for an older attempt are dropped. resetFlags sets it back to -1.
     */
    public int pendingRequestId = -1;
    /**
     * Taken from the node's "PPFType" in applyNodeInfo, or "" when absent. It is copied into the
     * trade data as mJYGT, used as the CTP prefetch key, and compared with "1" in doTradeLogin to
     * decide whether the node JSON goes along with the login.
     */
    public String jygtCode;
    /**
     * Set only through setLoginParam. The value "1" switches the screen to the MN mode: it changes
     * the titles, the apply link, the bottom links and the history list lookup. It is also copied
     * onto users with setLoadMNConfig.
     */
    public String loginType = "";
    /**
     * Read from the node's "XWLB" in parseAccountTypes and copied onto the logged-in user.
     */
    public String xwlbType;
    /**
     * Read from the node's "PPFType" in submitLogin. A non-empty value sends the login through
     * device collection, and it is copied onto the logged-in user and the saved account.
     */
    public String ppfType;
    /**
     * Set from the node's "NodeId" in applyNodeInfo and by hasUpdateNodeInfo. findNodeIndex also
     * overwrites it while scanning nodes. It is sent with the cert page bean and saved with the
     * account.
     */
    public String nodeId;
    /**
     * Read from the node's "AccountGroup", with "0" used when it is empty. It is stored on users
     * so that the fingerprint and PIN keys are built from it.
     */
    public String accountGroup;
    /**
     * The initial password for a simulated account, from "MNInitialPWD". It appears in the
     * password hint and in the open-account request, which does nothing while it is empty.
     */
    public String mnInitialPwd;
    /**
     * The initial funds from "MNInitialFunds". They are sent as an integer, and the success
     * message divides them by 10000.
     */
    public String mnInitialFunds;
    /**
     * Index of the chosen verify type, into both verifyTypeArray and verifyTypeNames.
     * updateVerifyTypeView resets it to 0 and a pop-up row click changes it. onLoginResponse skips
     * the login notice when it is 1.
     */
    public int optionIndex = 0;
    /**
     * The online time passed to startTradeOnlineTimer after a normal login. It is loaded from
     * preferences and changed through the online-time dialog.
     */
    public int loginTimeout;
 //当前选中的登录类型索引
    public int retryCount = 0;
    /**
     * Read from field "86" of the login answer. Status 2 is handled before any trade data is
     * stored. Status 1 shows a dialog after the login completes. Any other value goes straight on
     * to onLoginResult.
     */
    public int linkAccountStatus = 0;
    /**
     * True when the node's "CommunicationPassword" is 1 while verify types are configured.
     * submitLogin then adds fields "349" and "350" with the communication password.
     */
    public boolean needDynamicPassword;
    /**
     * Built as "ip:port" from the login list entry whose CID matches this attempt, for example
     * ServiceIP "a" and Port "7000" give "a:7000". It is stored on the user and with the saved
     * account.
     */
    public String serverAddress;
    /**
     * The configured login types that this build supports, in the order of the global support
     * array. Many checks use contains on it, and the type page receives it as its list.
     */
    public JSONArray supportedLoginTypes;
//资金账号类型名称
    public ArrayList<PbUser> accountList = new ArrayList<>();
    public String secondPasswordInput;
// 登录超时定时器

    public String hallId;
    /**
     * First readiness flag, set at the end of onLoginResponse and cleared by resetFlags.
     * handlePositionReady and onAccountQueryReturn ignore their messages until it is true.
     */
    public boolean loginSucceeded = false;
    /**
     * Second readiness flag, set by the contract list answer, by the account query answer, or
     * directly in onLoginResponse for login types "0", "5" and "7".
     */
    public boolean tradeListReady;
    public String mnOpenUrl;
    public String mnOpenH5Url;
    public String applyText;
    public String mnLeftUrl;
    public String mnRightTitle;
    public String mnRightUrl;
    /**
     * Title of the bottom open-account link, from the "loginPageBottomTitle" setting. The link
     * stays hidden when it is empty.
     */
    public String bottomTitle;
    public String accountLoginTypeCode;
    /**
     * The user built by doTradeLogin once WTUserLogin succeeds. onLoginResponse fills it, stores
     * it and clears it, so it is non-null only between the request and its answer.
     */
    public PbUser lastUser;
    public Map<String, Integer> typeIndexMap;

    /**
     * Created at the end of initData with this fragment's handler. The menu icon and several
     * onClick branches use it.
     */
    public PbWebViewTool webViewTool;
    /**
     * Rebuilt by showAccountTypePopup each time the account type label is tapped. The static
     * accessor lets the adapter close it after a choice.
     */
    public PopupWindow accountTypePopup;
//登录账户tab
    public View rootView;
    public RadioGroup loginTypeGroup;

    public LinearLayout containerLayout;
    public RelativeLayout loginTypeLayout;

    /**
     * The parsed trade server configuration. It holds "LoginType" and one "LoginType_<type>"
     * object per type. It stays null when the file cannot be read or parsed, and resetLoginForm
     * checks it first.
     */
    public JSONObject loginConfig;
    /**
     * JSON of the selected server node ("Node<n>" under the type object). Most per-node settings
     * are read from it. findNodeIndex overwrites it while scanning, and applyNodeInfo then assigns
     * the chosen node.
     */
    public JSONObject clientInfoJson;
    public RelativeLayout accountLayout;
    public RelativeLayout serverLayout;

    public View applyLayout;
    public TextView applyTextView;
    public ImageView applyIconLeft;
    public ImageView applyIconRight;

    public ImageView nodeArrowIcon;
    public ImageView arrowIconView;
    public ImageView serverArrowIcon;
    public TextView headTitleText;
    public TextView loginTypeText;
    public TextView accTypeText;
    public TextView serverText;
    public EditText accountEdit;
    public EditText passwordEdit;
    public EditText pinEdit;
// 交易登录回调监听器

    public PbThemeChangeReceiver themeChangeReceiver;

    /**
     * Whether the risk book counts as agreed. bindViews sets it from the stored read flag and
     * version, or to true when the risk book row is off. submitLogin and fingerprint login refuse
     * to run while it is false.
     */
    public boolean riskBookAgreed = false;
    /**
     * Read from field "7027" of the login answer. A value of 1 triggers the JSD confirmation
     * request for most login types, and handleLoginSuccess passes it to PbTradeJSDManager.
     * resetFlags puts it back to 0.
     */
    public int confirmJsdFlag = 0;
    //记录是否显示了登录账号列表
    public boolean accountListShown = false;
    /**
     * True for a fingerprint-started login and false for the login button. continuePostLogin then
     * takes the stored password token instead of the typed password, and checkFingerPrintBinding
     * chooses its branch from it.
     */
    public boolean fingerprintRequested = false;
    public boolean dismissed = false;
    /**
     * A dialog using this listener ends the current attempt when it closes, unless dismissHandled
     * was set first. Any password edit clears dismissHandled again.
     */
    public DialogInterface.OnDismissListener dismissListener = new DialogInterface.OnDismissListener() {
        @Override
        public void onDismiss(DialogInterface dialog) {
            if (!PbTradeLoginFragment.isDismissHandled(PbTradeLoginFragment.this)) {
                PbTradeLoginFragment.isLoginReady(PbTradeLoginFragment.this);
            }
        }
    };
    public int permissionRequestCode;

    /**
     * The static helpers take the fragment as an argument and read, write or call one member for
     * the anonymous listeners and inner adapters. Setters return the value they stored so that a
     * call can be used inside an expression.
     */
    public static void showConfirmDialog(PbTradeLoginFragment fragment, String message) {
        fragment.showConfirmDlg(message);
    }

    public static boolean isDismissed(PbTradeLoginFragment fragment) {
        return fragment.dismissed;
    }

    public static int getRetryCount(PbTradeLoginFragment fragment) {
        return fragment.retryCount;
    }

    public static void callPendingAction(PbTradeLoginFragment fragment) {
        fragment.handlePendingAction();
    }

    public static PopupWindow getAccountTypePopup(PbTradeLoginFragment fragment) {
        return fragment.accountTypePopup;
    }

    public static int setRetryCount(PbTradeLoginFragment fragment, int retryCount) {
        fragment.retryCount = retryCount;
        return retryCount;
    }

    public static EditText getAccountEdit(PbTradeLoginFragment fragment) {
        return fragment.accountEdit;
    }

    public static boolean setDismissed(PbTradeLoginFragment fragment, boolean dismissed) {
        fragment.dismissed = dismissed;
        return dismissed;
    }

    public static int setPendingRequestId(PbTradeLoginFragment fragment, int requestId) {
        fragment.pendingRequestId = requestId;
        return requestId;
    }

    public static ArrayList<PbUser> getAccountList(PbTradeLoginFragment fragment) {
        return fragment.accountList;
    }

    public static int getLinkAccountStatus(PbTradeLoginFragment fragment) {
        return fragment.linkAccountStatus;
    }

    /**
     * The saved online time defaults to 60, the fourth entry of the array. refreshTitleText writes
     * to questionText, so bindViews must have run before this through initView.
     */
    private void loadTradeTimeout() {
        loginTimeout = PbPreferenceEngine.getInstance().getInt("tradeLoginConfig", "Timeout", TRADE_ONLINE_TIME_ARRAY[3]);
        this.refreshTitleText();
    }

    /**
     * Handles a successful login answer. It drops answers for other connections, builds a
     * PbTradeData from the first data row, and stores it with lastUser in PbJYDataManager under
     * the connection id. It then sets loginSucceeded and sends the follow-up requests for the
     * login type, whose answers set the other two readiness flags. It ends by clearing lastUser
     * and calling checkLoginReady.
     */
    private void onLoginResponse(JSONObject jsonObject, int altFlag) {
        // altFlag is the connection id from the handler message. An answer from an abandoned
        // attempt carries a different id and stops here.
        if (this.pendingRequestId != altFlag) {
            return;
        }
        // lastUser exists only after WTUserLogin returned a connection id. A null value means no
        // attempt is waiting for this answer, including a repeat of an answer already handled.
        if (jsonObject == null || this.lastUser == null) {
            return;
        }
        PbStampUtil.getInstance().stampTime("process Login");
        // With no data rows loginSucceeded stays false, so the attempt later ends through the
        // login timer.
        JSONArray dataArray = (JSONArray) jsonObject.get("data");
        if (dataArray == null || dataArray.isEmpty()) {
            return;
        }
        // Only the first row is read; any further rows are ignored.
        JSONObject item = (JSONObject) dataArray.get(0);
        // Link status 2 shows its own dialog and stops here, so nothing is stored for this
        // connection until the user chooses an option.
        if (this.handleLinkAccountResponse(altFlag, item)) {
            return;
        }

        // mReconnected is false because this is a fresh login. cid links the trade data to the
        // same id it is stored under.
        PbTradeData tradeData = new PbTradeData();
        tradeData.mReconnected = false;
        tradeData.zjzh = item.getAsString("51");
        tradeData.mTradeAccount = this.lastUser.getAccount();
        tradeData.session = item.getAsString("4");
        tradeData.last_trade_date = item.getAsString("76");
        tradeData.trade_date = item.getAsString("75");
        this.confirmJsdFlag = PbSTD.StringToInt(item.getAsString("7027"));
        tradeData.cid = altFlag;

        // Only the first character of this field counts, for example "12" reads as "1" (supported).
        // A missing or empty value means not supported.
        String subbrokerId = item.getAsString("7154");
        if (TextUtils.isEmpty(subbrokerId)) {
            tradeData.mSupportTJD = false;
        } else if (subbrokerId.length() > 1) {
            tradeData.mSupportTJD = "1".equals(subbrokerId.substring(0, 1));
        } else {
            tradeData.mSupportTJD = "1".equals(subbrokerId);
        }

        tradeData.setKhmc(item.getAsString("74"));
        tradeData.setZjzh(item.getAsString("51"));
        tradeData.setZTMS(PbSTD.StringToInt(item.getAsString("688")));
        tradeData.mJYGT = this.jygtCode;

        // The user is completed before addUserAndTradeData receives it, so the stored user already
        // carries the cid, the XWLB type, the mode and the fingerprint flag.
        this.lastUser.setCid(altFlag);
        this.lastUser.setXwlb(this.xwlbType);
        this.lastUser.setLoadMNConfig(this.loginType);
        // Node fingerprint support needs both the node's BiomAuthLogin value of "1" and a status
        // of 1 from canFingerprintAuthentication.
        this.lastUser.bNodeSupportFingerPrint = this.isBiomAuthLogin() && this.canUseFingerprint();

        item.getAsString("58");
        // Field "7043" is decrypted with WTDecrypt for this connection into a 2048-byte buffer and
        // turned back into a string. The result becomes hallId and the user's regToken. An empty
        // field leaves hallId as it was from any earlier login.
        String tokenEnc = item.getAsString("7043");
        if (!TextUtils.isEmpty(tokenEnc)) {
            byte[] cryptedToken = new byte[2048];
            PbTradeController.getInstance().WTDecrypt(altFlag, tokenEnc.getBytes(),
                    tokenEnc.length(), cryptedToken, cryptedToken.length);
            this.hallId = PbSTD.getStringFromBytes(cryptedToken, 0, cryptedToken.length);
            this.lastUser.regToken = this.hallId;
        }
        // Field "2062" goes through the same decryption and becomes the user's password token.
        // checkFingerPrintBinding later saves it for fingerprint login.
        String passwordTokenEnc = item.getAsString("2062");
        if (!TextUtils.isEmpty(passwordTokenEnc)) {
            byte[] cryptedPasswordToken = new byte[2048];
            PbTradeController.getInstance().WTDecrypt(altFlag, passwordTokenEnc.getBytes(),
                    passwordTokenEnc.length(), cryptedPasswordToken,
                    cryptedPasswordToken.length);
            String decodedPasswordToken = PbSTD.getStringFromBytes(cryptedPasswordToken, 0,
                    cryptedPasswordToken.length);
            this.lastUser.passwordToken = decodedPasswordToken;
        }

        PbLog.d("PbTradeLogin"," set login data. loginUser:" + this.lastUser);

        // The login list is a JSON string with "Count" and an "Accinfo" array. Only the entry
        // whose "CID" equals this attempt supplies the server address.
        String loginList = PbJYDataManager.getInstance().getLoginList();
        if (!loginList.isEmpty()) {
            try {
                JSONObject ac = (JSONObject) JSONValue.parse(loginList);
                if (ac != null) {
                    int cnt = ac.getAsNumber("Count").intValue();
                    // A Count of zero or less returns from the whole method, not just from this
                    // block. The trade data is then never stored and loginSucceeded stays false.
                    if (cnt <= 0) {
                        return;
                    }
                    JSONArray infos = (JSONArray) ac.get("Accinfo");
                    if (infos != null && !infos.isEmpty()) {
                        for (int i = 0; i < infos.size(); ++i) {
                            JSONObject accInfo = (JSONObject) infos.get(i);
                            int acCid = accInfo.getAsNumber("CID").intValue();
                            // pendingRequestId equals altFlag here because of the guard at the
                            // top, so entries for other connections are skipped.
                            if (acCid != this.pendingRequestId) {
                                continue;
                            }
                            String ip = accInfo.getAsString("ServiceIP");
                            String port = accInfo.getAsString("Port");
                            this.serverAddress = ip + ":" + port;
                            this.lastUser.setTradeServerIP(this.serverAddress);
                            this.nodeId.equals("70e");
                            break;
                        }
                    }
                }
            } catch (Exception e) {
                // A parse or cast failure is only printed, and the login continues without a
                // server address from the list.
                e.printStackTrace();
            }
        }

        // The trade data takes its login type from the user, and both objects are stored together
        // under altFlag before the readiness flag is set.
        this.lastUser.setPPFType(this.ppfType);
        this.lastUser.mAccountGroup = this.accountGroup;
        tradeData.mLoginType = this.lastUser.getLoginType();
        PbJYDataManager.getInstance().addUserAndTradeData(this.lastUser, tradeData, altFlag);

        // The notice in field "81" appears in a dialog that cannot be cancelled, and its button
        // only closes it. The notice is skipped when optionIndex is 1.
        if (item != null && item.size() > 0) {
            if (1 != this.optionIndex) {
                String noticeMsg = item.getAsString("81");
                if (noticeMsg != null && !noticeMsg.isEmpty()) {
                    PbAlertDialog dialog = new PbAlertDialog(mActivity).builder();
                    dialog.setTitle("提示").setMsg(noticeMsg)
                            .setCancelable(false)
                            .setCanceledOnTouchOutside(false)
                            .setPositiveButton("确认", new View.OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                }
                            }).show();
                }
            }
        }
        // This is one of the three flags that checkLoginReady waits for.
        this.loginSucceeded = true;

        PbStampUtil.getInstance().stampTime(" login success.");
        // The risk book is only confirmed when it was agreed to.
        if (this.riskBookAgreed) {
            this.confirmRiskBookRead();
        }


        // Follow-ups by login type. "8" sends the contract request and WTProceedLogin. "6" asks
        // for the contract list, holdings and FXTZ status. "0", "5" and "7" mark the list ready
        // and ask for the list query, contract list and holdings. "9" proceeds like "8", adds BC
        // money when calculate fields are configured, and asks for the risk book content. "10" and
        // other types only stamp the time.
        String userLoginType = this.lastUser.getLoginType();
        if (userLoginType.equalsIgnoreCase("8")) {
            this.onAccountLoggedIn(this.lastUser, altFlag);
            PbStampUtil.getInstance().stampTime(" request login over batch.");
            PbTradeController.getInstance().WTRequestContract(altFlag, 0, "");
            PbTradeController.getInstance().WTProceedLogin(altFlag, 0, "");
        } else if (userLoginType.equalsIgnoreCase("6")) {
            PbJYDataManager.getInstance().Request_HYLB(this.mPagerId, this.mPagerId, altFlag);
            PbStampUtil.getInstance().stampTime(" request hold stock.");
            PbJYDataManager.getInstance().Request_HoldStock(altFlag, this.mPagerId, this.mPagerId, null, null);
            requestFxtzStatus(altFlag);
        } else if (!userLoginType.equalsIgnoreCase("0")
                && !userLoginType.equalsIgnoreCase("5")
                && !userLoginType.equalsIgnoreCase("7")) {
            if (userLoginType.equalsIgnoreCase("10")) {
                PbStampUtil.getInstance().stampTime(" request login over batch.");
            } else if (userLoginType.equalsIgnoreCase("9")) {
                PbStampUtil.getInstance().stampTime(" request login over batch.");
                PbTradeController.getInstance().WTRequestContract(altFlag, 0, "");
                PbTradeController.getInstance().WTProceedLogin(altFlag, 0, "");
                PbStampUtil.getInstance().stampTime(" request BCMoney.");
                String bc = PbTradeConfigJson.getInstance().getWPCalculateFields();
                if (!TextUtils.isEmpty(bc)) {
                    PbJYDataManager.getInstance().Request_BCMoney(this.mPagerId, -1, altFlag);
                }
                PbJYDataManager.getInstance().Request_ComfirmRiskBookContent(altFlag, mOwner, mReceiver,"");
            }
        } else {
            // For these types the trade list flag is set here, so only the position push is still
            // needed; the later contract list answer sets the flag again.
            this.tradeListReady = true;
            PbStampUtil.getInstance().stampTime(" request list query.");
            PbJYDataManager.getInstance().Request_ListQuery(6040, this.mPagerId, this.mPagerId, altFlag, "");
            PbJYDataManager.getInstance().Request_HYLB(this.mPagerId, this.mPagerId, altFlag);
            PbStampUtil.getInstance().stampTime(" request hold stock.");
            PbJYDataManager.getInstance().Request_HoldStock(altFlag, this.mPagerId, this.mPagerId, null, null);
        }

        // JSD confirmation is requested only when field "7027" parsed as 1 and the login type is
        // neither "8" nor "9".
        if (this.confirmJsdFlag == 1 && !userLoginType.equalsIgnoreCase("8") && !userLoginType.equalsIgnoreCase("9")) {
            PbStampUtil.getInstance().stampTime(" request confirm JSD.");
            PbJYDataManager.getInstance().Request_Confirm_JSD(this.mPagerId, this.mPagerId, this.pendingRequestId);
        }

        // Clearing lastUser makes a repeated answer for the same id stop at the null check above.
        this.lastUser = null;
        // If the trade list and position answers already arrived, this call completes the login.
        this.checkLoginReady();
    }

    /**
     * Keeps the types that appear in both the global support array and the config's "LoginType"
     * array, ignoring case and following the global array's order. A type listed twice in the
     * config is added twice. Without a loaded config the previous list is kept.
     */
    private void filterLoginTypes() {
        if (this.loginConfig == null) {
            return;
        }
        JSONArray configTypes = (JSONArray) this.loginConfig.get("LoginType");
        JSONArray filtered = new JSONArray();
        for (String type : PbGlobalData.getInstance().getJYSupportTypeArray()) {
            int size = configTypes.size();
            for (int i = 0; i < size; ++i) {
                if (type.equalsIgnoreCase((String) configTypes.get(i))) {
                    filtered.add(type);
                }
            }
        }
        this.supportedLoginTypes = filtered;
        // With exactly one type, the radio group is hidden and the title shown. Nothing here
        // restores them for other counts.
        if (this.supportedLoginTypes != null && this.supportedLoginTypes.size() == 1
                && this.headTitleText != null && this.loginTypeGroup != null) {
            this.loginTypeGroup.setVisibility(View.GONE);
            this.headTitleText.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Answer to the contract list request. It sets the second readiness flag, but only for the
     * pending connection.
     */
    private void onTradeListOk(int altFlag) {
        if (this.pendingRequestId != altFlag) {
            return;
        }
        this.tradeListReady = true;
        PbStampUtil.getInstance().stampTime("KJYHY(trade list) ok");
        this.checkLoginReady();
    }

    /**
     * Looks up the PIN field if needed and binds it to the shared security keyboard. The touch
     * handler consumes every event so the system keyboard stays closed, and on finger lift it
     * opens the in-app keyboard in password mode, seeded with pinCode.
     */
    private void bindPinField() {
        if (pinEdit == null) {
            pinEdit = rootView.findViewById(R.id.edit_pin);
        }
        pinEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Both branches clear the auto-login flag, so any edit to the pin cancels a
                // pending auto login. Only the clear icon's visibility depends on whether text is
                // present.
                if (s.length() > 0) {
                    getPinClearIcon(PbTradeLoginFragment.this).setVisibility(View.VISIBLE);
                    setAutoLoginPending(PbTradeLoginFragment.this, false);
                } else {
                    getPinClearIcon(PbTradeLoginFragment.this).setVisibility(View.INVISIBLE);
                    setAutoLoginPending(PbTradeLoginFragment.this, false);
                }
            }
        });
        pinEdit.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {// 抬起
                    getPinInput(PbTradeLoginFragment.this).requestFocus();
                    hideSoftInputMethod(getPinInput(PbTradeLoginFragment.this));
                    // pinVisible is refreshed from the display check box before the keyboard is
                    // told whether to show the PIN in clear text.
                    setPinVisible(PbTradeLoginFragment.this, getPinDisplayCheck(PbTradeLoginFragment.this).isChecked());
                    // The keyboard is built on first use and shared with every input field.
                    // noScreenRecord is applied once, when it is built.
                    if (getSecurityKeyboard(PbTradeLoginFragment.this) == null) {
                        setSecurityKeyboard(PbTradeLoginFragment.this, new PbSecurityKeyboard(getHostActivity(PbTradeLoginFragment.this)).build());
                        PbPopNoRecordUtil.instance().noScreenRecord(getSecurityKeyboard(PbTradeLoginFragment.this));
                    }
                    getSecurityKeyboard(PbTradeLoginFragment.this).resetKeyboard();
                    // This registers the keyboard state listener, so the form scrolls up while the
                    // keyboard would cover the PIN field.
                    setKeyboardPopup(PbTradeLoginFragment.this, getSecurityKeyboard(PbTradeLoginFragment.this));
                    getSecurityKeyboard(PbTradeLoginFragment.this).setEditText(getPinInput(PbTradeLoginFragment.this))
                            .setIsPasswordType(true)
                            .setPasswordVisibility(isPinVisible(PbTradeLoginFragment.this))
                            .setVariableInitValue(getPinCode(PbTradeLoginFragment.this))
                            .setOnKeyDownListener(new PbSecurityKeyboard.IOnKeyDownListener() {
                                @Override
                                public void onKeyDown(String value) {
                                    // The keyboard reports the current value on each key press,
                                    // and that value is kept in pinCode. submitLogin reads pinCode
                                    // rather than the field's text.
                                    setPinCode(PbTradeLoginFragment.this, value);
                                }
                            });
                    getSecurityKeyboard(PbTradeLoginFragment.this).showAtLocation(
                            (View) getRootView(PbTradeLoginFragment.this).findViewById(R.id.llayout_trade_login),
                            Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                }
                // Returning true consumes the touch, so the EditText never handles it itself.
                return true;
            }
        });
    }

    /**
     * Opens the H5 page for opening a simulated account, using a built-in relative path when
     * MNOpenH5Url is empty. The answer comes back under request code 12, and onActivityResult then
     * calls requestOpenAccount when "PbKey_H5_Moni_Trade" is "1".
     */
    private void openMnOpenPage() {
        String linkVal = this.mnOpenH5Url;
        if (TextUtils.isEmpty(linkVal)) {
            linkVal = "web0/modules/option/app/index.html#/apply/baseinfo";
        }

        String validUrl = PbConfManager.getInstance().getValidUrl(linkVal);
        Intent intent = new Intent(mActivity, PbWebViewNoNativeTitleActivity.class);
        intent.putExtra("pageId", 900005);
        intent.putExtra("url", validUrl);
        this.startActivityForResult(intent, 12);
    }

    /**
     * Copies the node's MN settings into fields and adjusts the form. In mode "1" the apply link
     * appears only when a left title is set. When the node's MNJY is 1 or 2, the account row is
     * labelled for a simulated account and the password hint shows the initial password. With MNJY
     * 1 the sign-up link is shown as well.
     */
    private void bindMnConfig() {
        String type = this.clientInfoJson.getAsString("MNJY");

        this.mnInitialPwd = this.clientInfoJson.getAsString("MNInitialPWD");
        this.mnInitialFunds = this.clientInfoJson.getAsString("MNInitialFunds");
        this.mnOpenUrl = this.clientInfoJson.getAsString("MNOpenUrl");
        this.mnOpenH5Url = this.clientInfoJson.getAsString("MNOpenH5Url");
        this.applyText = this.clientInfoJson.getAsString("MNLeftTitle");
        this.mnLeftUrl = this.clientInfoJson.getAsString("MNLeftUrl");
        this.mnRightTitle = this.clientInfoJson.getAsString("MNRightTitle");
        this.mnRightUrl = this.clientInfoJson.getAsString("MNRightUrl");
        // The question text is refreshed after mnRightTitle is read, so in mode "1" it shows this
        // node's title.
        this.refreshTitleText();

        boolean loadMnConfig = "1".equalsIgnoreCase(this.loginType);
        if (loadMnConfig) {
            if (!TextUtils.isEmpty(this.applyText)) {
                this.applyLayout.setVisibility(View.VISIBLE);
                this.applyIconLeft.setVisibility(View.GONE);
                this.applyIconRight.setVisibility(View.GONE);
                this.applyTextView.setText(this.applyText);
            } else {
                this.applyLayout.setVisibility(View.GONE);
                this.applyIconLeft.setVisibility(View.GONE);
                this.applyIconRight.setVisibility(View.GONE);
                this.applyTextView.setText("");
            }
        }

        // A value that parses to neither 1 nor 2 stops here and leaves the account labels and
        // hints as they were.
        int in = PbSTD.StringToInt(type);
        if (in != 1 && in != 2) {
            return;
        }
        // Each view is looked up again only while its field is still null.
        if (this.accTypeText == null) {
            this.accTypeText = rootView.findViewById(R.id.tv_zhanghu);
        }
        this.accTypeText.setText("模拟账号");
        if (this.accountEdit == null) {
            this.accountEdit = rootView.findViewById(R.id.edit_zhanghu);
        }
        this.accountEdit.setHint("请输入登录手机号");
        if (this.passwordEdit == null) {
            this.passwordEdit = rootView.findViewById(R.id.edit_mima);
        }
        // A null initial password shows as "null".
        this.passwordEdit.setHint(String.format("初始密码 %s", this.mnInitialPwd));
        TextView signUpText = rootView.findViewById(R.id.tv_sign_up);
        if (in == 1) {
            signUpText.setVisibility(View.VISIBLE);
            signUpText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
            signUpText.getPaint().setAntiAlias(true);
            signUpText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The link acts only when getLoginType2 returns "8" or "6". Any other value
                    // makes the click do nothing.
                    if ("8".equalsIgnoreCase(getLoginType2(PbTradeLoginFragment.this))) {
                        callRequestOpenAccount(PbTradeLoginFragment.this);
                    } else if ("6".equalsIgnoreCase(getLoginType2(PbTradeLoginFragment.this))) {
                        startMnOpenPage(PbTradeLoginFragment.this);
                    }
                }
            });
        } else {
            signUpText.setVisibility(View.GONE);
        }
    }
    public static final int MAX_RETRY_COUNT = 3;
    public View queryFutureView;
    public String accountType;
    public TextView confirmView;
    public String accountPassword;
    public String pinCode;
    public TextView questionText;
    public String account;
    public TextView keepOnlineText;
    public String loginBrokerName;
    public TextView lineSeparator;
    public RelativeLayout accountInputRow;
    public String jyUrl;
    public String loginTypeDefault;
    public String loginMessage = "";
    public TextView codeLabelText;
    public String linkAccountContent;
    public PopupWindow checkCodePopup;
    public String[] optionNames;
    public ImageView checkCodeImage;
    public RelativeLayout codeLayout;
    public RelativeLayout messagePasswordLayout;

    public PbOnTradeFragmentListener tradeListener;
    public JSONObject loginTypeConfig;
    public PbModuleObject moduleObject;
    public JSONArray verifyTypeArray;
    public JSONArray verifyTypeNameArray;
    public RelativeLayout tradeTypeLayout;
    public Map<String, Integer> loginTypeCodes;
    public String loginNodeName;
    public TextView tradeTypeText;
    public RelativeLayout nodeLayout;
    public String accountName;

    public Dialog baseDataDialog;
    public RelativeLayout pinLayout;
    //历史已经登录账户弹出框
    public PbHistoryAccountPopWindow historyPopWindow;
    public PbUser currentUser;
    public boolean positionReady;
    //加密私有键盘
    public PbSecurityKeyboard securityKeyboard;
    public EditText checkCodeEdit;
    public int keyboardTopOffset;
    public String loginType2;
    public String loginTypeTradeName;
    public EditText focusedInput;
    public boolean cacheEnabled = false;
    public String tradeType = "";
    public boolean saveAccountChecked = false;
    public boolean pinVisible = false;
    public boolean passwordVisible = false;
    public int requestCount = 0;
    public boolean dismissHandled = false;
    public String defaultLoginMode = "1";
    public ArrayList<String> verifyTypeNames = new ArrayList<>();
    public PbEditDialog editDialog = null;
    public boolean autoLoginPending = false;
    public PbWpQuestionDialog questionDialog = null;
    public boolean inTradeRequest = false;
    public View.OnClickListener itemClickListener;

    /**
     * Last step, reached once all three readiness flags are set. It closes progress and the timer,
     * saves or removes the account according to the save box, clears the form and marks the trade
     * data for this id as logged in and connected. It then starts the online timer and either
     * shows the link dialog for status 1 or calls onLoginResult for any status other than 2.
     */
    private void onTradeLoginSuccess() {
        inTradeRequest = true;
        PbStampUtil.getInstance().stampTime("procPageJump");
        closeProgress();
        stopLoginTimer();
        isTradeAllowed(loginType2);
        // saveTradeAccount always receives the inverse of saveAccountChecked.
        if(saveAccountChecked){
            saveTradeAccount(false);
        }else {
            saveTradeAccount(true);
        }
        // currentUser is cleared so that the next resetLoginForm takes the first history account
        // again.
        currentUser = null;
        clearLoginFields();
        PbStampUtil.getInstance().stampTime("saveLoginInfo");
        // onLoginResponse stored this trade data under the same connection id. Without it, only
        // the trade log line and the stamp dump below run.
        PbTradeData tradeClient = PbJYDataManager.getInstance().mTradeDataMap.get(pendingRequestId);
        if (tradeClient != null) {
            tradeClient.mTradeLoginFlag = true;
            tradeClient.mCurrentConnectState = PbJYDataManager.CONNECT_STATE_CONNECTED;
            PbJYDataManager.getInstance().setCurrentCid(pendingRequestId);
            PbJYDataManager.getInstance().resetNeedClearConnData();
            PbJYDataManager.getInstance().checkLoginTypeAccounts(mPagerId, mPagerId, loginType2, pendingRequestId);
            PbJYDataManager.getInstance().clearHistoryConnData(mPagerId, mPagerId);
            PbJYDataManager.getInstance().onJyConnectSuccess(pendingRequestId);
            // Simulated trading, through either isZSCFMNJY or tradeType "1", uses a fixed 480
            // instead of the chosen loginTimeout.
            if (PbGlobalData.getInstance().isZSCFMNJY() || "1".equalsIgnoreCase(tradeType)) {
                PbJYDataManager.getInstance().startTradeOnlineTimer(PbUIPageDef.PBPAGE_ID_TRADE_LOGIN, PbUIPageDef.PBPAGE_ID_TRADE_LOGIN, 480);
            } else {
                PbJYDataManager.getInstance().startTradeOnlineTimer(PbUIPageDef.PBPAGE_ID_TRADE_LOGIN, PbUIPageDef.PBPAGE_ID_TRADE_LOGIN, loginTimeout);
            }
            dismissAlertDialog();
            closeProgress();
            // For status 1 the left button ends the attempt through checkAccountIndex, which logs
            // this connection out. The right button opens the password change page for this id.
            // Neither button calls onLoginResult.
            if (1 == linkAccountStatus) {
                PbLinkAccountsDialogs dialog = new PbLinkAccountsDialogs(getActivity());
                dialog.setLeftButtonAppearance("取消", false);

                dialog.setRightButtonAppearance("去修改", false);
                dialog.setContent(linkAccountContent);
                dialog.setOnButtonClickedListener(new PbLinkAccountsDialogs.OnButtonClickedListener() {
                    @Override
                    public void onLeftButtonClicked(View button, PbLinkAccountsDialogs dialogs) {
                        onLinkAccountCanceled(PbTradeLoginFragment.this);
                        dialog.dismiss();
                    }

                    @Override
                    public void onRightButtonClicked(View button, PbLinkAccountsDialogs dialogs) {
                        callOpenPwdChange(PbTradeLoginFragment.this, getPendingRequestId(PbTradeLoginFragment.this));
                        dialog.dismiss();
                    }
                });
                dialog.show();
            } else if (2 != linkAccountStatus) {
                onLoginResult();
            }
        }

        // The account is masked by secrityAccount before it is written to the trade log.
        PbLogWriter.getInstance().addLog("账号" + PbSecurityUtils.secrityAccount(account) + "登录");
        PbStampUtil.getInstance().dumpStampFile(getActivity(), account, false);
    }

    public static LinearLayout getContentLayout(PbTradeLoginFragment fragment) {
        return fragment.containerLayout;
    }

    public static RelativeLayout getAccountInputRow(PbTradeLoginFragment fragment) {
        return fragment.accountInputRow;
    }

    public static int setOptionIndex(PbTradeLoginFragment fragment, int index) {
        fragment.optionIndex = index;
        return index;
    }

    /**
     * Binds the account row. The watcher refreshes the history pop-up and the clear icon, and
     * stops progress and the login timer on any edit. The touch handler shows history accounts and
     * opens the security keyboard, limited to the configured maximum account length.
     */
    private void initAccountViews() {
        accountInputRow = (RelativeLayout) rootView.findViewById(R.id.rlayout_zhanghu_edit);
        accountEdit = (EditText) rootView.findViewById(R.id.edit_zhanghu);
        if (PbGlobalData.getInstance().isZSCFMNJY()) {
            accountEdit.setHint("请输入手机号码");
        }

        accountEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() > 0) {
                    // refreshAccountPop filters the history list by the typed prefix, closing the
                    // pop-up on an exact match.
                    callRefreshAccountPop(PbTradeLoginFragment.this, false);
                    getClearAccountIcon(PbTradeLoginFragment.this).setVisibility(View.VISIBLE);
                } else {
                    callRefreshAccountPop(PbTradeLoginFragment.this, true);
                    getClearAccountIcon(PbTradeLoginFragment.this).setVisibility(View.INVISIBLE);
                }
                // Editing the account during a login closes the progress dialog and the timer, and
                // the form returns from the logged-in list view.
                resetLoginState(PbTradeLoginFragment.this);
            }
        });

        accountEdit.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    getAccountEdit(PbTradeLoginFragment.this).requestFocus();
                    // History accounts are offered only when the list for the current login type
                    // is not empty.
                    if (getLoginUsers(PbTradeLoginFragment.this) != null && !getLoginUsers(PbTradeLoginFragment.this).isEmpty()) {
                        showAccountPop(getAccountInputRow(PbTradeLoginFragment.this), getLoginUsers(PbTradeLoginFragment.this));
                    }
                    hideSoftInputMethod(getAccountEdit(PbTradeLoginFragment.this));
                    if (getSecurityKeyboard(PbTradeLoginFragment.this) == null) {
                        setSecurityKeyboard(PbTradeLoginFragment.this, new PbSecurityKeyboard(getLoginActivity(PbTradeLoginFragment.this)).build());
                        PbPopNoRecordUtil.instance().noScreenRecord(getSecurityKeyboard(PbTradeLoginFragment.this));
                    }
                    getSecurityKeyboard(PbTradeLoginFragment.this).resetKeyboard();
                    bindKeyboardTo(PbTradeLoginFragment.this, getSecurityKeyboard(PbTradeLoginFragment.this));
                    getSecurityKeyboard(PbTradeLoginFragment.this).setEditText(getAccountEdit(PbTradeLoginFragment.this));
                    // The length limit is read from the "tradeAccMaxLength" setting on each touch.
                    getSecurityKeyboard(PbTradeLoginFragment.this).setMaxLength(getMaxAccountLength(PbTradeLoginFragment.this), null);
                    getSecurityKeyboard(PbTradeLoginFragment.this).showAtLocation((View) getRootView(PbTradeLoginFragment.this).findViewById(R.id.llayout_trade_login), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                }
                return true;
            }
        });
    }

    /**
     * Third readiness flag, driven by a data-updated push whose field "223" is 5. A push is
     * counted only once the login answer has been handled.
     */
    private void handlePositionReady(int cid) {
        // Position data for any other connection, or while loginSucceeded is false, is ignored.
        if (pendingRequestId != cid || !loginSucceeded)
            return;

        positionReady = true;
        PbStampUtil.getInstance().stampTime("Position OK");
        checkLoginReady();
    }

    public static EditText setFocusedInput(PbTradeLoginFragment fragment, EditText input) {
        fragment.focusedInput = input;
        return input;
    }

    public static PbSecurityKeyboard getSecurityKeyboard(PbTradeLoginFragment fragment) {
        return fragment.securityKeyboard;
    }

    public static JSONArray getVerifyTypeArray(PbTradeLoginFragment fragment) {
        return fragment.verifyTypeArray;
    }

    /**
     * With one supported type, the type row cannot be tapped and loginType2 is forced to that
     * type. The shown type name is then refreshed. An empty or missing list changes nothing.
     */
    private void updateLoginTypeView() {
        if (supportedLoginTypes == null || supportedLoginTypes.isEmpty()) {
            return;
        }
        // 只有一种账户类型可选则设置箭头不可见
        if (supportedLoginTypes.size() == 1) {
            tradeTypeLayout.setClickable(false);
            arrowIconView.setVisibility(View.INVISIBLE);
            // This overrides whatever loginType2 held before, so a single-type configuration
            // cannot stay on another type.
            loginType2 = (String) supportedLoginTypes.get(0);
        } else {
            tradeTypeLayout.setClickable(true);
            arrowIconView.setVisibility(View.VISIBLE);
        }
        updateLoginTypeName();
    }

    /**
     * Only status 5 in field "223" of a data-updated push is acted on; other statuses are ignored.
     */
    private void handleLoginResponse(JSONObject response, int cid) {
        String status = response.getAsString("223");
        int stat = PbSTD.StringToInt(status);
        switch (stat) {
            case 5://持仓已回
                handlePositionReady(cid);
                break;
            default:
                break;
        }
    }

    public static int getKeyboardTopOffset(PbTradeLoginFragment fragment) {
        return fragment.keyboardTopOffset;
    }

    public static PbSecurityKeyboard setSecurityKeyboard(PbTradeLoginFragment fragment, PbSecurityKeyboard keyboard) {
        fragment.securityKeyboard = keyboard;
        return keyboard;
    }

    public static JSONArray getVerifyTypeNameArray(PbTradeLoginFragment fragment) {
        return fragment.verifyTypeNameArray;
    }

    /**
     * Same keyboard binding as the account field, but the keyboard runs in password mode. It is
     * seeded with accountPassword and reports each change back into accountPassword.
     */
    private void initPasswordView() {
        passwordEdit = (EditText) rootView.findViewById(R.id.edit_mima);
        if (PbGlobalData.getInstance().isZSCFMNJY()) {
            passwordEdit.setHint("初始为手机号后六位");
        }
        passwordEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Both branches reset dismissHandled. Only the visibility of the icon from
                // getPasswordClearIcon depends on whether text is present.
                if (s.length() > 0) {
                    getPasswordClearIcon(PbTradeLoginFragment.this).setVisibility(View.VISIBLE);
                    setDismissHandled(PbTradeLoginFragment.this, false);
                } else {
                    getPasswordClearIcon(PbTradeLoginFragment.this).setVisibility(View.INVISIBLE);
                    setDismissHandled(PbTradeLoginFragment.this, false);
                }
            }
        });

        passwordEdit.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    getPasswordEdit(PbTradeLoginFragment.this).requestFocus();
                    hideSoftInputMethod(getPasswordEdit(PbTradeLoginFragment.this));
                    // The password display box state is copied with setPasswordVisible. Through
                    // isPasswordVisible, it then decides whether the password shows in clear text.
                    setPasswordVisible(PbTradeLoginFragment.this,getPasswordDisplayCheck(PbTradeLoginFragment.this).isChecked());
                    if (getSecurityKeyboard(PbTradeLoginFragment.this) == null) {
                        setSecurityKeyboard(PbTradeLoginFragment.this, new PbSecurityKeyboard(getFragmentActivity(PbTradeLoginFragment.this)).build());
                        PbPopNoRecordUtil.instance().noScreenRecord(getSecurityKeyboard(PbTradeLoginFragment.this));
                    }
                    getSecurityKeyboard(PbTradeLoginFragment.this).resetKeyboard();
                    bindKeyboardTo(PbTradeLoginFragment.this, getSecurityKeyboard(PbTradeLoginFragment.this));

                    getSecurityKeyboard(PbTradeLoginFragment.this).setEditText(getPasswordEdit(PbTradeLoginFragment.this))
                            .setIsPasswordType(true)
                            .setPasswordVisibility(isPasswordVisible(PbTradeLoginFragment.this))
                            .setVariableInitValue(getAccountPassword(PbTradeLoginFragment.this))
                            .setOnKeyDownListener(new PbSecurityKeyboard.IOnKeyDownListener() {
                                @Override
                                public void onKeyDown(String value) {
                                    setAccountPassword(PbTradeLoginFragment.this, value);
                                }
                            });

                    getSecurityKeyboard(PbTradeLoginFragment.this).showAtLocation((View) getRootView(PbTradeLoginFragment.this).findViewById(R.id.llayout_trade_login), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                }
                return true;
            }
        });
    }

    /**
     * With close set, the pop-up is dismissed. Otherwise an empty field shows the whole history
     * and typed text shows the accounts that start with it. An exact match or no match closes the
     * pop-up. For example, with "1234" and "1299" saved, "12" shows both, "123" shows one and
     * "1234" closes it.
     */
    private void refreshAccountPop(boolean close) {
        if (close) {
            if (historyPopWindow != null)
                historyPopWindow.dismiss();
        } else {
            String input = accountEdit.getText().toString().trim();
            if (input.isEmpty()) {
                if (accountList != null && !accountList.isEmpty()) {
                    showAccountPop(accountInputRow, accountList);
                }
            } else {
                ArrayList<PbUser> showList = new ArrayList<PbUser>();
                if (accountList != null && !accountList.isEmpty()) {
                    for (PbUser user : accountList) {
                        String account = user.getAccount();
                        if (account.startsWith(input)) {
                            showList.add(user);
                        }
                        // The exact-match return happens inside the loop, so the partial list
                        // built so far is never shown.
                        if (account.equals(input)) {
                            if (historyPopWindow != null)
                                historyPopWindow.dismiss();
                            return;
                        }
                    }
                }
                //查询到相关账号
                if (!showList.isEmpty()) {
                    showAccountPop(accountInputRow, showList);
                } else {
                    if (historyPopWindow != null) {
                        historyPopWindow.dismiss();
                    }
                }
            }
        }
    }

    public static Dialog getBaseDataDialog(PbTradeLoginFragment fragment) {
        return fragment.baseDataDialog;
    }

    public static Activity getLoginActivity(PbTradeLoginFragment fragment) {
        return fragment.mActivity;
    }

    public static ArrayList getVerifyTypeNames(PbTradeLoginFragment fragment) {
        return fragment.verifyTypeNames;
    }

    /**
     * Takes the "LoginType_" object for loginType2 and lets the server row open the server page
     * only when NodeCount is more than one. Then it applies the current node. resetLoginForm
     * checks that the type object exists before calling this.
     */
    private void initLoginNodes() {
        loginTypeConfig = (JSONObject) loginConfig.get("LoginType_" + loginType2);
        int countNodes = ((Integer) loginTypeConfig.getAsNumber("NodeCount")).intValue();
        if (countNodes == 1) {
            nodeArrowIcon.setVisibility(View.INVISIBLE);
            nodeLayout.setClickable(false);
        } else {
            nodeLayout.setOnClickListener(this);
            nodeArrowIcon.setVisibility(View.VISIBLE);
        }
        applyNodeInfo();
    }

    /**
     * Only a supported type gets a display name; any other type leaves the row empty.
     */
    private void setLoginTypeTradeName(String loginType) {
        loginTypeTradeName = "";
        if(supportedLoginTypes.contains(loginType))
        {
            loginTypeTradeName = PbDataTools.getLoginTypeTradeName(loginType);
        }
        tradeTypeText.setText(loginTypeTradeName);
    }

    public static void clearAccountFields(PbTradeLoginFragment fragment) {
        fragment.clearAccountInput();
    }

    public static void bindKeyboardTo(PbTradeLoginFragment fragment, PopupWindow keyboard) {
        fragment.bindSecurityKeyboard(keyboard);
    }

    public static TextView getCodeLabel(PbTradeLoginFragment fragment) {
        return fragment.codeLabelText;
    }

    /**
     * Loads the server configuration text and parses it into loginConfig. Normal trading asks the
     * speed module for its server file, while tradeType "1" reads tradeserver_mn.cfg from the
     * resource config path. Read errors are logged and leave loginConfig unchanged, and unparsable
     * text shows a toast.
     */
    private void loadTradeServerConfig() {
        if (TextUtils.isEmpty(tradeType) || !tradeType.equalsIgnoreCase("1")) {
            byte[] bytes = new byte[1024];
            // The first call uses a 1024-byte buffer. A positive result sizes a second buffer of
            // that length plus one, for example 3000 gives 3001 bytes, and the call is repeated.
            int length = ((PbTradeSpeedService) moduleObject.mModuleObj).TSP_GetServerFromFile(bytes.length, bytes);
            if (length > 0) {
                bytes = new byte[length + 1];
                length = ((PbTradeSpeedService) moduleObject.mModuleObj).TSP_GetServerFromFile(bytes.length, bytes);
            }
            // -1 and -3 are the failures handled here; any other result continues to the trimming
            // loop.
            if (length == -1) {
                PbLog.e("PbTradeLoginFragment", "tradespeed file error!");
                return;
            } else if (length == -3) {
                PbLog.e("PbTradeLoginFragment", "tradespeed file parse error!");
                return;
            }
            if (bytes.length == 0)return;
            // 去掉缓冲区末尾的 0 字节，至少保留第一个字节
            for (int i = bytes.length - 1; i >= 0; i--) {
                if (bytes[i] != 0) {
                    this.accountName = new String(bytes, 0, i + 1);
                    break;
                } else if (i == 0) {
                    this.accountName = new String(bytes, 0, i + 1);
                    break;
                }
            }
        } else {
            this.accountName = readConfigFile("tradeserver_mn.cfg");
        }
        if (accountName == null || accountName.isEmpty()) {
            PbLog.e("PbTradeLoginFragment", "tradespeed test error!");
            return;
        }

        // The text is held in accountName before parsing. A null parse result means the
        // configuration could not be read, and the toast is the only message shown.
        loginConfig = (JSONObject) JSONValue.parse(this.accountName);
        if (null == loginConfig)
            Toast.makeText(mActivity, "配置文件有误", Toast.LENGTH_SHORT).show();
    }

    /**
     * Eligibility processing starts only for login types "0", "5" and "6", keyed by the connection
     * id.
     */
    private void startEligibilityCheck(int cid) {
        if ("0".equalsIgnoreCase(loginType2) || "5".equalsIgnoreCase(loginType2) || "6".equalsIgnoreCase(loginType2)) {
            PbEligibilityManager.getInstance().startProcessEligibility(cid);
        }
    }

    public static void updateNodeInfo(PbTradeLoginFragment fragment, String newNode) {
        fragment.hasUpdateNodeInfo(newNode);
    }

    public static int getMaxAccountLength(PbTradeLoginFragment fragment) {
        return fragment.readMaxAccountLength();
    }

    public static PopupWindow getCheckCodePopup(PbTradeLoginFragment fragment) {
        return fragment.checkCodePopup;
    }

    /**
     * Reads the node's verify settings. With a positive count and both arrays, the code row is
     * shown with the first type selected, and "CommunicationPassword" decides whether the
     * communication password row is shown. The name array must hold at least as many entries as
     * the count.
     */
    private void updateVerifyTypeView() {
        int countVerifyType = (int) PbSTD.StringToValue(clientInfoJson.getAsString("VerifyTypeCount"));
        verifyTypeNameArray = (JSONArray) clientInfoJson.get("VerifyTypeName");
        verifyTypeArray = (JSONArray) clientInfoJson.get("VerifyType");
        if (countVerifyType > 0 && verifyTypeNameArray != null && verifyTypeArray != null) {
            codeLayout.setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.line_login_checkcode_bottom).setVisibility(View.VISIBLE);
            Drawable drawable = getResources().getDrawable(R.drawable.pb_trade_login_more);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            // With more than one type, the label gets the drop-down icon and opens the type pop-up
            // through onClick.
            if (countVerifyType > 1) {
                codeLabelText.setCompoundDrawables(null, null, drawable, null);
                codeLabelText.setOnClickListener(this);
            } else {
                codeLabelText.setCompoundDrawables(null, null, null, null);
                codeLabelText.setClickable(false);
            }

            // The name list and the selection are rebuilt together, so optionIndex 0 always points
            // at the first name.
            verifyTypeNames.clear();
            optionIndex = 0;
            for (int i = 0; i < countVerifyType; i++) {
                verifyTypeNames.add((String) verifyTypeNameArray.get(i));
            }
            codeLabelText.setText(verifyTypeNames.get(optionIndex));

            checkCodeEdit.setVisibility(View.VISIBLE);
            // Type 1 is an image code drawn by PbCheckCode and typed as a number. Type 2 is a
            // dynamic code typed as a password with a hint. Other types only hide the image.
            int type = Integer.parseInt((String) verifyTypeArray.get(optionIndex));
            if (type == 1) {
                checkCodeImage.setVisibility(View.VISIBLE);
                checkCodeImage.setImageBitmap(PbCheckCode.getInstance().createBitmap());
                checkCodeEdit.setHint("");
                checkCodeEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
            } else {
                checkCodeImage.setVisibility(View.GONE);
                if (type == 2) {
                    checkCodeEdit.setHint(mActivity.getResources().getString(R.string.IDS_DongTaiKouLing_hint));
                    checkCodeEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                }
            }
            // The listeners are added again each time a node is applied, so the code field
            // collects one more TextWatcher per node change.
            bindInputListeners();
            // A value of 1 turns on needDynamicPassword and shows the row; any other value hides
            // it.
            int countCommuType = (int) PbSTD.StringToValue(clientInfoJson.getAsString("CommunicationPassword"));
            if(countCommuType == 1){
                needDynamicPassword = true;
                messagePasswordLayout.setVisibility(View.VISIBLE);
                rootView.findViewById(R.id.line_login_txmm_bottom).setVisibility(View.VISIBLE);
                initCommPasswordView();
            }else {
                needDynamicPassword = false;
                messagePasswordLayout.setVisibility(View.GONE);
                rootView.findViewById(R.id.line_login_txmm_bottom).setVisibility(View.GONE);
            }
        } else {
            // Without verify types, needDynamicPassword and the communication row keep their state
            // from the previous node.
            codeLayout.setVisibility(View.GONE);
            rootView.findViewById(R.id.line_login_checkcode_bottom).setVisibility(View.GONE);
        }
    }
    /**
     * Request codes for the two permission steps; permissionCallback uses them to tell which step
     * reported.
     */
    private static final int CHUANTOU_PERMISSION_LOCATION = 1000;
    private static final int CHUANTOU_PERMISSION_PHONE = 1001;
    /**
     * Static, so it is shared by every instance. handleLoginSuccess sets it, and
     * checkFingerprintLogin returns at once while it is true.
     */
    public static boolean isSessionActive = false;
    /**
     * The node's "NodeName". It is shown in the server row, saved with the account and included in
     * the stamp key.
     */
    public String tradeServerName;
    public ImageView passwordClearIcon;
    public TextView messagePasswordText;
    /**
     * Filled by requestLocationPermission and read again in onRequestPermissionsResult, so the
     * location request must start from there.
     */
    public String[] locationPermissions;
    public Dialog onlineTimeDialog;
    public RelativeLayout vipLoginLayout;
    public ListView checkCodeListView;
    public ListView nodeListView;
    public JSONObject nodeInfoJson;
    public RadioButton loginAccountRadio;
    public RadioButton loginRadio;
//支持的登录类型
    public ShapeDrawable loginRadioDrawable;
    //同loginType 相同类型的所有accountType 列表
    public JSONArray accountArray;
    public ShapeDrawable alreadyLoginDrawable;
    public PbAlertDialog alertDialog;
    /**
     * From needSelectServByAcc. It picks the three-argument TSP_SetCurrentNode in the cert and SMS
     * paths, while submitLogin uses forceSetNode instead.
     */
    public boolean isSpeedAsync;
    public CheckBox passwordDisplayCheck;
    public boolean loginStarted;
    public EditText messagePasswordEdit;
    /**
     * Distance the form is scrolled while the keyboard is up; scrollBackTask returns it to 0.
     */
    public int scrollDistance;
    public String loadMNConfig = "";
	// 当前登录类型索引
	public int nodeIndex = 0;
    /**
     * Index into accountArray and accTypeNames for the selected account type.
     */
    public int accountIndex = 0;
    /**
     * The node's "CertType", or -1 when absent. A positive value makes the PIN row depend on a
     * locally stored PIN.
     */
    public int certType = 0;
    /**
     * The selected index into TRADE_ONLINE_TIME_ARRAY. The default of 4 selects the 120-minute
     * entry.
     */
    public int onlineTimeIndex = 4;
    /**
     * Lets the first visible onResume try fingerprint login once; later resumes skip it.
     */
    public boolean isAutoLogin = true;
    public int phoneStateRequestCode;
    public int locationRequestCode;
    /**
     * Set when the user went to the system prompt through the location dialog. A denial then opens
     * the settings path.
     */
    public boolean isLocationRequested;
//是否请求了位置权限
    public boolean isPhoneStateRequested;
//是否请求了电话权限
    public final Runnable scrollUpTask = new Runnable() {
        // Posted by scheduleKeyboardScroll after scrollDistance has been computed for the field
        // the keyboard serves.
        @Override
        public void run() {
            // 键盘弹出时上移内容，避免遮挡输入框
            containerLayout.scrollTo(0, scrollDistance);
        }
    };
    /**
     * Posted 100 ms after the keyboard closes and removed if it opens again first, so moving
     * between fields does not scroll the form back and forth.
     */
    public final Runnable scrollBackTask = new Runnable() {
        @Override
        public void run() {
            scrollDistance = 0;
            focusedInput = null;
            containerLayout.scrollTo(0, 0);
        }
    };

    /**
     * resultCode is 1 when granted and -1 when login should continue without the permission. 0
     * means the user chose to log out, and permissionCallback stops on 0.
     */
    public interface PbChuanTouPermissionCallback {
        void onPermissionResult(int requestCode, int resultCode);
    }

    /**
     * Second permission step. isHKWaiPan builds report -1 without asking, and already granted
     * permissions report 1. Otherwise defaultLoginMode decides: "1" shows a dialog that can
     * continue, "2" a dialog that can log out, and other values ask the system directly.
     */
    private void requestLocationPermission() {
        if (PbGlobalData.getInstance().isHKWaiPan()) {
            if (permissionCallback != null) {
                permissionCallback.onPermissionResult(CHUANTOU_PERMISSION_LOCATION, -1);
            }
            return;
        }
        locationPermissions = new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};
        boolean isAllGranted = true;
        for (int i = 0; i < locationPermissions.length; i++) {
            if (ContextCompat.checkSelfPermission(mActivity,
                    locationPermissions[i]) != PackageManager.PERMISSION_GRANTED) {
                isAllGranted = false;
                break;
            }
        }
        if (!isAllGranted) {
            if ("1".equalsIgnoreCase(defaultLoginMode)) {
                PbTradeConfigJson json = PbTradeConfigJson.getInstance();
                String locationMsg = json.getLocationAlertMsg();
                new PbAlertDialog(mActivity).builder()
                        .setCancelable(false).setCanceledOnTouchOutside(false)
                        .setPositiveButton("去允许", btn -> {
                            // isLocationRequested lets onRequestPermissionsResult tell that the
                            // user came through this dialog before it sends them to settings.
                            isLocationRequested = true;
                            requestPermissions(locationPermissions, CHUANTOU_PERMISSION_LOCATION);
                        }).setNegativeButton("继续登录", btn -> {
                            if (permissionCallback != null) {
                                permissionCallback.onPermissionResult(CHUANTOU_PERMISSION_LOCATION, -1);
                            }
                        }).setMsg(locationMsg).setTitle("提示").show();
            } else if ("2".equalsIgnoreCase(defaultLoginMode)) {
                PbTradeConfigJson json = PbTradeConfigJson.getInstance();
                String locationMsg = json.getLocationAlertMsg();
                new PbAlertDialog(mActivity).builder()
                        .setCancelable(false).setCanceledOnTouchOutside(false)
                        .setPositiveButton("去允许", btn -> {
                            isLocationRequested = true;
                            requestPermissions(locationPermissions, CHUANTOU_PERMISSION_LOCATION);
                        }).setNegativeButton("退出登录", btn -> {
                            if (permissionCallback != null) {
                                permissionCallback.onPermissionResult(CHUANTOU_PERMISSION_LOCATION, 0);
                            }
                        }).setMsg(locationMsg).setTitle("提示").show();
            } else {
                requestPermissions(locationPermissions, CHUANTOU_PERMISSION_LOCATION);
            }
        } else {
            if (permissionCallback != null) {
                permissionCallback.onPermissionResult(CHUANTOU_PERMISSION_LOCATION, 1);
            }
        }
    }

    public static void callProcessLoginResult(PbTradeLoginFragment fragment, int cid) {
        fragment.processLoginResult(cid);
    }

    public static void callUpdateLoginView(PbTradeLoginFragment fragment) {
        fragment.updateLoginView();
    }

    /**
     * 开启设备电话权限检查
     */
    private void startPhonePermissionCheck() {
        // First step of the chain started by the login button; a non-zero result moves on to the
        // location step.
        requestPhoneStatePermission();
    }

    /**
     * 敲定为国密交易登录，开始进行证书认证
     */
    private void goToGuomiCertification(int cid, int type) {
        // Opens the cert page with a bean built from the current login details. A negative cid
        // means the call came from the form, so account and account type are read from it and the
        // speed module is pointed at the current node. With a connection id, the values from the
        // last attempt are used.
        if (cid < 0) {
            if (accountArray != null) {
                accountType = (String) accountArray.get(accountIndex);
            } else {
                accountType = "";
            }
            account = accountEdit.getText().toString();

            if (isSpeedAsync) {
                ((PbTradeSpeedService) moduleObject.mModuleObj).TSP_SetCurrentNode(loginType2, nodeIndex + 1, true);
            } else {
                ((PbTradeSpeedService) moduleObject.mModuleObj).TSP_SetCurrentNode(loginType2, nodeIndex + 1);
            }
        }
        // An empty account only shows a notice, and the cert page is not opened.
        if (TextUtils.isEmpty(account)) {
            new PbAlertDialog(mActivity).builder().setTitle("提示").setMsg(
                    "请输入账号！").setCancelable(false)
                    .setCanceledOnTouchOutside(false).setPositiveButton("确定", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                        }
                    }).show();
        } else {
            Intent mIntent = new Intent(mActivity, PbTradeGuoMiActivity.class);
            PbTradeGuomiBean guomiBean = new PbTradeGuomiBean();
            guomiBean.setmAccountGroup(accountGroup);
            guomiBean.setmAccType(accountType);
            guomiBean.setmCertType(certType);
            guomiBean.setCertPageType(type);
            guomiBean.setmLoginAccount(account);
            guomiBean.setmTradeCID(cid);
            guomiBean.setmLoginType(loginType2);
            guomiBean.setmNodeId(nodeId);
            guomiBean.setmServName(tradeServerName);
            guomiBean.setmPushflag(1);
            mIntent.putExtra("guomibean", guomiBean);
            startActivity(mIntent);
        }
    }

    /**
     * Same flow and callback values as the location request, but for READ_PHONE_STATE and driven
     * by defaultAccountType.
     */
    private void requestPhoneStatePermission() {
        // The result values are the same as in the location step, and a non-zero result makes
        // permissionCallback continue with location.
        if (PbGlobalData.getInstance().isHKWaiPan()) {
            if (permissionCallback != null) {
                permissionCallback.onPermissionResult(CHUANTOU_PERMISSION_PHONE, -1);
            }
            return;
        }
        String[] phonesPermission = {Manifest.permission.READ_PHONE_STATE};
        boolean isAllGranted = true;
        for (int i = 0; i < phonesPermission.length; i++) {
            if (ContextCompat.checkSelfPermission(mActivity,
                    phonesPermission[i]) != PackageManager.PERMISSION_GRANTED) {
                isAllGranted = false;
                break;
            }
        }
        if (!isAllGranted) {
            if ("1".equalsIgnoreCase(defaultAccountType)) {
                PbTradeConfigJson json = PbTradeConfigJson.getInstance();
                String phoneMsg = json.getPhoneStateAlertMsg();
                new PbAlertDialog(mActivity).builder()
                        .setCancelable(false).setCanceledOnTouchOutside(false)
                        .setPositiveButton("去允许", btn -> {
                            isPhoneStateRequested = true;
                            requestPermissions(phonesPermission, CHUANTOU_PERMISSION_PHONE);
                        }).setNegativeButton("继续登录", btn -> {
                            if (permissionCallback != null) {
                                permissionCallback.onPermissionResult(CHUANTOU_PERMISSION_PHONE, -1);
                            }
                        }).setMsg(phoneMsg).setTitle("提示").show();
            } else if ("2".equalsIgnoreCase(defaultAccountType)) {
                PbTradeConfigJson json = PbTradeConfigJson.getInstance();
                String phoneMsg = json.getPhoneStateAlertMsg();
                new PbAlertDialog(mActivity).builder()
                        .setCancelable(false).setCanceledOnTouchOutside(false)
                        .setPositiveButton("去允许", btn -> {
                            isPhoneStateRequested = true;
                            requestPermissions(phonesPermission, CHUANTOU_PERMISSION_PHONE);
                        }).setNegativeButton("退出登录", btn -> {
                            if (permissionCallback != null) {
                                permissionCallback.onPermissionResult(CHUANTOU_PERMISSION_PHONE, 0);
                            }
                        }).setMsg(phoneMsg).setTitle("提示").show();
            } else {
                requestPermissions(phonesPermission, CHUANTOU_PERMISSION_PHONE);
            }
        } else {
            if (permissionCallback != null) {
                permissionCallback.onPermissionResult(CHUANTOU_PERMISSION_PHONE, 1);
            }
        }
    }

    public static void callProcessCertResult(PbTradeLoginFragment fragment, int cid) {
        fragment.processCertResult(cid);
    }

    public static ImageView getClearAccountIconView(PbTradeLoginFragment fragment) {
        return fragment.passwordClearIcon;
    }

    /**
     * Reads status "86" and text "87" into fields for later use by onTradeLoginSuccess. Only
     * status 2 is handled here. Its dialog either ends the attempt and logs the connection out, or
     * opens password change, and it returns true so that onLoginResponse stops.
     */
    private boolean handleLinkAccountResponse(int varietyIndex, JSONObject response) {
        linkAccountStatus = PbSTD.StringToInt(response.getAsString("86"));
        linkAccountContent = response.getAsString("87");

        if (TextUtils.isEmpty(linkAccountContent)) {
            linkAccountContent = "";
        }

        if (2 == linkAccountStatus) {
            PbLinkAccountsDialogs linkAccountsDialogs = new PbLinkAccountsDialogs(getActivity());
            linkAccountsDialogs.setLeftButtonAppearance("取消", false);
            linkAccountsDialogs.setRightButtonAppearance("去修改", false);
            linkAccountsDialogs.setContent(linkAccountContent);
            linkAccountsDialogs.setOnButtonClickedListener(new PbLinkAccountsDialogs.OnButtonClickedListener() {
                @Override
                public void onLeftButtonClicked(View v, PbLinkAccountsDialogs dialog) {
                    closeProgress();
                    stopLoginTimer();
                    PbJYDataManager.getInstance().logoutAccount(varietyIndex);
                    linkAccountsDialogs.dismiss();
                }

                @Override
                public void onRightButtonClicked(View v, PbLinkAccountsDialogs dialog) {
                    PbTradeLoginFragment.callOpenPwdChange(PbTradeLoginFragment.this, varietyIndex);
                    linkAccountsDialogs.dismiss();
                }
            });
            linkAccountsDialogs.show();
            return true;
        }
        return false;
    }

    /**
     * Opens an H5 page through the UI manager with scale "1"; protocol links use this.
     */
    private void openUrlPage(String url) {
        Intent intent = new Intent();
        intent.putExtra("url", url);
        intent.putExtra("scale", "1");
        PbUICommand cmd = new PbUICommand(PbUIPageDef.PBPAGE_ID_H5_NATIVE, mActivity, intent, false);
        PbUIManager.getInstance().execUICommand(cmd);
    }

    /**
     * Asks for the FXTZ status of the given connection, with this page as the owner.
     */
    private void requestFxtzStatus(int cid) {
        PbJYDataManager.getInstance().Request_FXTZ(cid, mPagerId, -1);
    }

    public static void callProcessLoginError(PbTradeLoginFragment fragment, int cid) {
        fragment.processLoginError(cid);
    }

    public static boolean setDismissHandled(PbTradeLoginFragment fragment, boolean handled) {
        fragment.dismissHandled = handled;
        return handled;
    }

    /**
     * Empties every input along with the stored password and PIN, resets the account type index to
     * 0 and draws a new image code. Login success and a type change both call this.
     */
    private void clearLoginFields() {
        accountIndex = 0;
        accountEdit.setText("");
        passwordEdit.setText("");
        accountPassword = "";
        pinEdit.setText("");
        pinCode = "";
        checkCodeEdit.setText("");
        if (checkCodeImage != null) {
            checkCodeImage.setImageBitmap(PbCheckCode.getInstance().createBitmap());
        }
        messagePasswordEdit.setText("");
    }

    /**
     * Opens the configured risk book URL as an H5 page.
     */
    private void checkTradeRiskBook() {
        String url = PbTradeConfigJson.getInstance().getTradeRiskBookUrl();
        Intent intent = new Intent();
        intent.putExtra("url", url);
        intent.putExtra("scale", "1");
        PbUICommand cmd = new PbUICommand(PbUIPageDef.PBPAGE_ID_H5_NATIVE, mActivity, intent, false);
        PbUIManager.getInstance().execUICommand(cmd);
    }

    /**
     * Called from the confirm dialog's button. It clears the stored account, password and PIN and
     * the code fields, but leaves the account field's text in place.
     */
    private void clearAccountFields() {
        account = "";
        accountPassword = "";
        pinCode = "";
        pinEdit.setText("");
        passwordEdit.setText("");
        checkCodeEdit.setText("");
        if (checkCodeImage != null) {
            checkCodeImage.setImageBitmap(PbCheckCode.getInstance().createBitmap());
        }
        messagePasswordEdit.setText("");
    }

    public static void callProcessRiskResult(PbTradeLoginFragment fragment, int cid) {
        fragment.processRiskResult(cid);
    }

    public static EditText getPasswordEdit(PbTradeLoginFragment fragment) {
        return fragment.passwordEdit;
    }

    /**
     * Only a dialog that is still showing is closed and released; the question text is refreshed
     * afterwards.
     */
    private void dismissOnlineTimeDialog() {
        if (onlineTimeDialog != null && onlineTimeDialog.isShowing()) {
            onlineTimeDialog.cancel();
            onlineTimeDialog.dismiss();
            onlineTimeDialog = null;
            refreshTitleText();
        }
    }

    /**
     * On show, this computes the distance, cancels a pending scroll back and scrolls up. On hide,
     * it scrolls back after 100 ms.
     */
    private void scheduleKeyboardScroll(boolean isShowing, EditText editText, PopupWindow keyboard) {
        if (isShowing) {
            scrollDistance = calculateScrollDis(keyboard, editText);
            handler.removeCallbacks(scrollBackTask);
            handler.post(scrollUpTask);
        } else {
            handler.postDelayed(scrollBackTask, 100);
        }
    }

    /**
     * Clears only the PIN and its field; the static clearAccountFields calls this.
     */
    private void clearAccountInput() {
        pinCode = "";
        pinEdit.setText("");
    }

    public static PbWpQuestionDialog getQuestionDialog(PbTradeLoginFragment fragment) {
        return fragment.questionDialog;
    }

    public static boolean getQueryingAccount(PbTradeLoginFragment fragment) {
        return fragment.passwordVisible;
    }

    /**
     * The dialog is dropped only while the activity is alive, so showConfirmDlg builds a new one
     * next time.
     */
    private void dismissAlertDialog() {
        if (mActivity != null && !mActivity.isDestroyed() && !mActivity.isFinishing()
                && alertDialog != null && alertDialog.isShowing()) {
            alertDialog.dismiss();
            alertDialog = null;
        }
    }

    /**
     * false adds the account built from the current selection to the saved accounts and sets
     * IsSaveAccount. true removes the same account and clears the flag.
     */
    private void saveTradeAccount(boolean isRemove) {
        PbUser mAddUser = new PbUser(loginType2, accountType, account, tradeServerName,
                serverAddress, nodeId, ppfType);
        mAddUser.setLoadMNConfig(loginType);
        if (!isRemove) {
            //加入账户
            PbJYAccountDataManager.getInstance().AddToMyTradeAccount(mAddUser, 0);
            PbPreferenceEngine.getInstance().saveBoolean("tradeLoginConfig", "IsSaveAccount", true);
        } else {
            //移除账户
            PbJYAccountDataManager.getInstance().RemoveFromMyTradeAccount(mAddUser);
            PbPreferenceEngine.getInstance().saveBoolean("tradeLoginConfig", "IsSaveAccount", false);
        }
    }

    public static PbWpQuestionDialog setQuestionDialog(PbTradeLoginFragment fragment, PbWpQuestionDialog dialog) {
        fragment.questionDialog = dialog;
        return dialog;
    }

    public static boolean setQueryingAccount(PbTradeLoginFragment fragment, boolean querying) {
        fragment.passwordVisible = querying;
        return querying;
    }

    private void dismissEditDialog() {
        if (editDialog != null && editDialog.isShowing()) {
            editDialog.dismiss();
            editDialog = null;
        }
    }

    /**
     * The read-status confirmation is sent only for a positive connection id.
     */
    private void confirmRiskBookRead() {
        if (pendingRequestId > 0) {
            PbJYDataManager.getInstance().Request_ComfirmRiskBookReadStatus(pendingRequestId, mPagerId, mPagerId, "");
        }
    }

    public static Activity getHostActivity(PbTradeLoginFragment fragment) {
        return fragment.mActivity;
    }

    public static CheckBox getAgreeCheckBox(PbTradeLoginFragment fragment) {
        return fragment.passwordDisplayCheck;
    }

    /**
     * Only status 1 from the fingerprint manager counts as usable.
     */
    private boolean canUseFingerprint() {
        int fingerStatus = PbFingerPrintManager.getInstance().canFingerprintAuthentication();
        return 1 == fingerStatus;
    }

    /**
     * Colours for the already-logged-in tab being selected; the drawables are swapped compared
     * with refreshTabColors.
     */
    private void updateRadioTheme() {
        loginAccountRadio.setBackground(alreadyLoginDrawable);
        alreadyLoginTabRadio.setBackground(loginRadioDrawable);
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.rb_already_login, "c_3_5");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.rb_login, "c_1_4");
    }

    public static int getPagerId(PbTradeLoginFragment fragment) {
        return fragment.mPagerId;
    }

    public static Activity getAttachedActivity(PbTradeLoginFragment fragment) {
        return fragment.mActivity;
    }

    /**
     * Starts fingerprint authentication without a tap when the field holds an account that has a
     * binding and the node allows biometric login. Nothing happens once a session is active.
     * accountArray must be set whenever an account is present.
     */
    private void checkFingerprintLogin() {
        if (isSessionActive) {
            return;
        }
        fingerprintRequested = true;
        account = accountEdit.getText().toString();
        if (!TextUtils.isEmpty(account)) {
            accountType = (String) accountArray.get(accountIndex);
            PbUser fpUser = new PbUser(loginType2, accountType, account);
            fpUser.mAccountGroup = accountGroup;
            if (PbUiFingerPrintController.getInstance().hasBind(fpUser.getAccountKey()) && isBiomAuthLogin()) {
                String id = getString(R.string.IDS_APP_NAME);
                PbFingerPrintManager.getInstance().startFingerprintAuthentication(String.format("“%s”的触控ID", id), "输入当前手机已有指纹");
            }
        }
    }

    /**
     * The title is wrapped in 《》 only when it is not empty, but the click is bound either way and
     * goes to handleTradeRiskBook.
     */
    private void bindLinkText(TextView textView, String text) {
        if (textView == null) {
            return;
        }
        if (!TextUtils.isEmpty(text)) {
            textView.setText(String.format("《%s》", text));
        }
        textView.setOnClickListener(v -> onRiskBookLinkClicked());
    }

    public static int getRequestPagerId(PbTradeLoginFragment fragment) {
        return fragment.mPagerId;
    }

    public static String getAccountPassword(PbTradeLoginFragment fragment) {
        return fragment.accountPassword;
    }

    /**
     * Returns the form from the logged-in list and stops progress and the timer without clearing
     * the readiness flags.
     */
    private void resetLoginState() {
        setLoadingVisible(false);
        accountListShown = false;
        finishLoginAttempt();
    }

    /**
     * Sets plain text and sends the click to the risk book, like bindLinkText but without
     * brackets.
     */
    private void bindClickableText(TextView textView, String text) {
        if (textView == null) {
            return;
        }
        textView.setText(text);
        textView.setOnClickListener(v -> onRiskBookLinkClicked());
    }

    public static Activity getOwnerActivity(PbTradeLoginFragment fragment) {
        return fragment.mActivity;
    }

    public static String setAccountPassword(PbTradeLoginFragment fragment, String password) {
        fragment.accountPassword = password;
        return password;
    }

    /**
     * Points the speed module at the current node, then opens SMS verification with the login type
     * and the node's flags. smsverify "2" switches the page to upload mode and passes the node's
     * smsnumber.
     */
    private void goToSmsVerification() {
        if (isSpeedAsync) {
            ((PbTradeSpeedService) moduleObject.mModuleObj).TSP_SetCurrentNode(loginType2, nodeIndex + 1, true);
        } else {
            ((PbTradeSpeedService) moduleObject.mModuleObj).TSP_SetCurrentNode(loginType2, nodeIndex + 1);
        }
        boolean disableTestVerify;
        boolean showRiskBook;
        if (clientInfoJson != null) {
            disableTestVerify = "true".equalsIgnoreCase(clientInfoJson.getAsString("disabletestverify"));
            showRiskBook = "1".equalsIgnoreCase(clientInfoJson.getAsString("showRiskDisclosure"));
        } else {
            disableTestVerify = false;
            showRiskBook = false;
        }
        Intent intent = new Intent(mActivity, PbTradeSmsVerificationActivity.class);
        intent.putExtra("LoginType", loginType2);
        intent.putExtra("IsUploadType", false);
        intent.putExtra("disabletestverify", disableTestVerify);
        intent.putExtra("showriskbook", showRiskBook);
        if (clientInfoJson != null) {
            // 短信校验方式为"2"时由用户上行发送短信
            if ("2".equalsIgnoreCase(clientInfoJson.getAsString("smsverify"))) {
                intent.putExtra("IsUploadType", true);
                intent.putExtra("smsnumber", clientInfoJson.getAsString("smsnumber"));
            }
        }
        startActivity(intent);
    }

    /**
     * Only a PbSecurityKeyboard gets the state listener, and each call replaces it, so scrolling
     * follows the field the keyboard serves now.
     */
    private void bindSecurityKeyboard(PopupWindow keyboard) {
        if (keyboard != null && handler != null && keyboard instanceof PbSecurityKeyboard) {
            final PbSecurityKeyboard customKeyboard = (PbSecurityKeyboard) keyboard;
            customKeyboard.setOnStateChangedListener(new PbSecurityKeyboard.StateChangedListener() {
                @Override
                public void onStateChanged(boolean isShowing, EditText editText) {
                    PbTradeLoginFragment.onKeyboardStateChanged(PbTradeLoginFragment.this, isShowing, editText, customKeyboard);
                }
            });
        }
    }

    public String currentPassword;
    public String currentServerId;
    public ImageView pinClearIcon;
    public String currentAccountType;
    public String currentBrokerId;
    public String openAccountUrl;
    public String openAccountTitle;
    public CheckBox saveAccountCheck;
    public LinearLayout alreadyLoginContainer;
    public JSONObject tradeConfig;
    public ListView accountListView;
    public JSONObject brokerConfig;
    public ImageView menuIcon;
    public String riskBookTitle;
    public JSONArray accountTypeNames;
    public LinearLayout loginItemsLayout;
    public TextView riskBookTitleView;
    public JSONArray serverArray;
    public String ppfEnv;
    public TextView titleText;
    public JSONArray serverNameArray;
    public String noticeText;
    public RelativeLayout titleBarLayout;
    public PbRiskBookDialog riskBookDialog;
    public Map<String, Integer> accountFlags;
    public String serviceUrl;
    public String riskBookText;
    public TextView nodeNameText;
    public PbRoundTextView loginButton;
    public List<PbUser> alreadyLoginUsers;
    public PbAlreadyLoginAccountAdapter accountAdapter;
    public RelativeLayout hintLayout;
    public boolean securityModeEnabled;
    public String currentAccount;
    public boolean permissionAsked = false;
    public boolean phoneAsked = false;
    public boolean passwordEdited = false;
    public int selectedIndex = -1;
    public String loginSubMode = "";
    public boolean loginInProgress = false;
    public boolean loginRequested = false;

    // Runs the trade login on a worker thread and reports the result back through the handler
    private void doTradeLogin(int moduleId, int loginType, String account, String password, String accountType,
                              String serverId, String userName, String nickName, int loginFlag, String loginExtra) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The native call writes a JSON answer into this 4096-byte buffer, and getValidStr
                // turns it into a string before it is parsed.
                byte[] resultBuf = new byte[4096];
                // The node JSON is sent along only when the node's PPF type is "1", ignoring case,
                // and a node object is present; otherwise null is passed.
                String extraJson = !TextUtils.isEmpty(PbTradeLoginFragment.penetrationFlagOf(PbTradeLoginFragment.this))
                        && PbTradeLoginFragment.penetrationFlagOf(PbTradeLoginFragment.this).equalsIgnoreCase("1")
                        && PbTradeLoginFragment.penetrationInfoOf(PbTradeLoginFragment.this) != null
                        ? PbTradeLoginFragment.penetrationInfoOf(PbTradeLoginFragment.this).toJSONString() : null;
                int ret = PbTradeController.getInstance()
                        .WTUserLogin(moduleId, loginType, account.getBytes(), password.getBytes(), accountType.getBytes(),
                                serverId.getBytes(), loginFlag, loginExtra, resultBuf, 4096, extraJson);
                // A non-negative return is the new connection id. The user created here is what
                // onLoginResponse later completes.
                if (ret >= 0) {
                    PbTradeLoginFragment.setLoginUser(PbTradeLoginFragment.this, new PbUser(account, password, accountType, userName, nickName));
                    PbTradeLoginFragment.loginUserOf(PbTradeLoginFragment.this).mAccountGroup = PbTradeLoginFragment.accountGroupOf(PbTradeLoginFragment.this);
                    PbTradeLoginFragment.loginUserOf(PbTradeLoginFragment.this).mCertType = PbTradeLoginFragment.certTypeOf(PbTradeLoginFragment.this);
                }
                // A negative return shows field "2" of the answer, or a fixed network message when
                // it is missing. The dialog work is posted to the handler because this runs on the
                // worker thread.
                if (ret < 0) {
                    JSONObject errorObject = (JSONObject) JSONValue.parse(PbH5Utils.getValidStr(resultBuf));
                    String message = errorObject != null ? errorObject.getAsString("2") : null;
                    String errorText = TextUtils.isEmpty(message)
                            ? "\u8fde\u63a5\u5931\u8d25\uff0c\u8bf7\u68c0\u67e5\u7f51\u7edc!" : message;
                    PbTradeLoginFragment.this.handler.post(() -> {
                        PbTradeLoginFragment.hideLoadingOf(PbTradeLoginFragment.this);
                        PbTradeLoginFragment.showLoginFailed(PbTradeLoginFragment.this, errorText);
                    });
                    return;
                }
                int errorCode = 0;
                JSONObject object = (JSONObject) JSONValue.parse(PbH5Utils.getValidStr(resultBuf));
                String message;
                if (object != null) {
                    String codeText = object.getAsString("1");
                    message = object.getAsString("2");
                    errorCode = PbSTD.StringToInt(codeText);
                } else {
                    message = "";
                }
                // A non-negative code in field "1", or an answer that cannot be parsed, makes the
                // return value the pending id. The rest of the login then arrives as handler
                // messages matched against it.
                if (errorCode >= 0) {
                    PbTradeLoginFragment.handleLoginSuccess(PbTradeLoginFragment.this, ret);
                    return;
                }
                // Otherwise the failure shows field "2", or a fixed prefix with the code in
                // brackets such as "[-5]" for code -5. handleLoginResult sends codes -201 to -204
                // to the cert dialog.
                String errorText = TextUtils.isEmpty(message) ? "\u767b\u5f55\u5931\u8d25[" + errorCode + "]" : message;
                PbTradeLoginFragment.onLoginFailedOf(PbTradeLoginFragment.this, ret, errorCode, errorText);
            }
        }).start();
    }

    public static int pagerIdOf(PbTradeLoginFragment fragment) {
        return fragment.mPagerId;
    }

    public static String currentAccountOf(PbTradeLoginFragment fragment) {
        return fragment.currentAccount;
    }

    /**
     * Returns the first position whose entry matches the user's account type, ignoring case, or 0
     * when nothing matches or the array is empty.
     */
    private int indexOfAccountType(JSONArray array, PbUser user) {
        int index = 0;
        if (array != null && !array.isEmpty()) {
            for (int i = 0; i < array.size(); i++) {
                if (((String) array.get(i)).equalsIgnoreCase(user.getAccountType())) {
                    return i;
                }
            }
            return index;
        }
        return index;
    }

    /**
     * The saved version is compared with the config center version to decide whether the risk book
     * must be read again.
     */
    private void saveRiskBookVersion(String version) {
        PbPreferenceEngine.getInstance().saveString("tradeLoginConfig", "RiskBookVersion", version);
    }

    public static void invokeRefreshLoginView(PbTradeLoginFragment fragment) {
        fragment.refreshLoginView();
    }

    public static int pagerIdFor(PbTradeLoginFragment fragment) {
        return fragment.mPagerId;
    }

    public static void invokeAdjustForPopup(PbTradeLoginFragment fragment, boolean show, EditText text, PopupWindow window) {
        fragment.adjustForPopup(show, text, window);
    }

    /**
     * The shared list is refilled in place, so an adapter built over it shows the new contents
     * after notifyDataSetChanged.
     */
    private List<PbUser> loadAlreadyLoginUsers() {
        if (alreadyLoginUsers == null) {
            alreadyLoginUsers = new ArrayList<>();
        }
        alreadyLoginUsers.clear();
        ArrayList<PbUser> alreadyLoginUserArray = PbJYDataManager.getInstance().getAlreadyLoginUserArray();
        alreadyLoginUsers.addAll(alreadyLoginUserArray);
        return alreadyLoginUsers;
    }

    /**
     * Colours for the login tab being selected; onCheckedChanged applies the same pair.
     */
    private void refreshTabColors() {
        loginAccountRadio.setBackground(loginRadioDrawable);
        alreadyLoginTabRadio.setBackground(alreadyLoginDrawable);
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.rb_login, "c_3_5");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.rb_already_login, "c_1_4");
    }

    public static void invokeUpdateAccountViews(PbTradeLoginFragment fragment) {
        fragment.updateAccountViews();
    }

    public static String currentAccountTypeOf(PbTradeLoginFragment fragment) {
        return fragment.currentAccountType;
    }

    public static String setCurrentAccount(PbTradeLoginFragment fragment, String account) {
        fragment.currentAccount = account;
        return account;
    }

    // Builds the clickable "《risk book》《protocol》" text; the protocol part needs a trade url
    private SpannableString buildProtocolText(String riskBookName, String protocolName) {
        // Span offsets follow the final string: names "A" and "B" give "《A》《B》" with the risk book
        // span on 0–3 and the protocol span on 3–6. With no risk book name, the protocol span
        // starts at 0.
        boolean empty = TextUtils.isEmpty(riskBookName);
        int protocolEnd = -1;
        String text;
        int riskBookEnd;
        int riskBookStart;
        if (!empty) {
            text = String.format("\u300a%s\u300b", riskBookName);
            riskBookEnd = text.length();
            riskBookStart = 0;
        } else {
            text = "";
            riskBookEnd = -1;
            riskBookStart = -1;
        }
        String tradeUrl = PbTradeConfigJson.getInstance().getTradeUrl2();
        int protocolStart;
        if (!TextUtils.isEmpty(protocolName) && !TextUtils.isEmpty(tradeUrl)) {
            protocolStart = riskBookEnd > 0 ? riskBookEnd : 0;
            text = text + String.format("\u300a%s\u300b", protocolName);
            protocolEnd = text.length();
        } else {
            protocolStart = -1;
        }
        SpannableString spannable = new SpannableString(text);
        NoRefCopySpan riskBookSpan = new NoRefCopySpan() {
            @Override
            public void onClick(@NonNull View view) {
                PbTradeLoginFragment.showRiskBookOf(PbTradeLoginFragment.this);
            }

            @Override
            public void updateDrawState(@NonNull TextPaint paint) {
                paint.setUnderlineText(false);
            }
        };
        NoRefCopySpan protocolSpan = new NoRefCopySpan() {
            @Override
            public void onClick(@NonNull View view) {
                PbTradeLoginFragment.openProtocolUrlOf(PbTradeLoginFragment.this, tradeUrl);
            }

            @Override
            public void updateDrawState(@NonNull TextPaint paint) {
                paint.setUnderlineText(false);
            }
        };
        if (riskBookEnd > 0) {
            // Flag 17 is Spanned.SPAN_INCLUSIVE_EXCLUSIVE, so text inserted at the start joins the
            // span but text at the end does not.
            spannable.setSpan(riskBookSpan, riskBookStart, riskBookEnd, 17);
        }
        if (protocolEnd > 0) {
            spannable.setSpan(protocolSpan, protocolStart, protocolEnd, 17);
        }
        return spannable;
    }

    private void refreshTitleText() {
        // The global check wins over loginType; mode "1" shows the configured title or nothing,
        // never the default string.
        if (PbGlobalData.getInstance().isZSCFMNJY()) {
            questionText.setText("\u8ffd\u52a0\u5165\u91d1");
        } else if ("1".equalsIgnoreCase(loginType)) {
            if (!TextUtils.isEmpty(mnRightTitle)) {
                questionText.setText(mnRightTitle);
            } else {
                questionText.setText("");
            }
        } else {
            questionText.setText(getString(R.string.IDS_DengLuWenTi));
        }
    }

    // Distance the content has to scroll so that the popup does not cover the edited field
    private int calculateScrollDis(PopupWindow window, EditText editText) {
        // A second call for the same field returns the stored distance, so reopening the keyboard
        // there does not add to the scroll.
        EditText current = this.focusedInput;
        if (current != editText && editText != null) {
            if (editText != current) {
                this.focusedInput = editText;
            }
            int height = containerLayout.getHeight();
            View contentView = window.getContentView();
            contentView.measure(0, 0);
            int measuredHeight = contentView.getMeasuredHeight();
            int[] location = new int[2];
            editText.getLocationOnScreen(location);
            // Adding the current scroll measures the field as if the form were not scrolled.
            int top = location[1] + scrollDistance;
            int editHeight = editText.getHeight();
            // space is the room left between the bottom of the field and the top of the keyboard,
            // measured in screen coordinates that include the header and status bar.
            int space = height + getResources().getDimensionPixelSize(R.dimen.pb_public_head_height) - measuredHeight
                    + new PbSystemBarTintManager.SystemBarConfig(getActivity(), false, false).getStatusBarHeight()
                    - (top + editHeight);
            int itemHeight = getResources().getDimensionPixelSize(R.dimen.pb_trade_login_item_height);
            // Room of up to one item height scrolls by one item, no room scrolls by one item plus
            // the overlap, and more room does not scroll. For example, with a 50 px item, space 20
            // gives 50, space -30 gives 80 and space 120 gives 0.
            if (space > 0 && space <= itemHeight) {
                return itemHeight;
            }
            if (space <= 0) {
                return itemHeight - space;
            }
            return 0;
        }
        return scrollDistance;
    }

    public static PbEditDialog editDialogOf(PbTradeLoginFragment fragment) {
        return fragment.editDialog;
    }

    public static boolean invokeIsLoginRequest(PbTradeLoginFragment fragment, int requestId) {
        return fragment.isLoginRequest(requestId);
    }

    public static PbChuanTouPermissionCallback permissionCallbackOf(PbTradeLoginFragment fragment) {
        return fragment.permissionCallback;
    }

    /**
     * Finds the current user among the logged-in users by cid, returning -1 when there is no
     * current user or no match.
     */
    private int indexOfCurrentUser() {
        PbUser currentUser = PbJYDataManager.getInstance().getCurrentUser();
        if (currentUser == null) {
            return -1;
        }
        Integer cid = currentUser.getCid();
        for (int i = 0; i < alreadyLoginUsers.size(); i++) {
            if (cid == alreadyLoginUsers.get(i).getCid()) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Marks the risk book as read by ticking the box and storing IsRiskBookRead. The config
     * version is stored only when it is newer: remote "3" with saved "2" stores "3", while remote
     * "1" with saved "2" keeps "2". An empty config version counts as "1".
     */
    private void confirmAgreement() {
        riskBookCheckBox.setChecked(true);
        if (!riskBookAgreed) {
            riskBookAgreed = true;
        }
        String version = PbGlobalData.getInstance().readFromConfigCenter("futureTrade", "tradeRiskBookVersion");
        if (TextUtils.isEmpty(version)) {
            version = "1";
        }
        String savedVersion = getRiskBookVersion();
        int savedVersionNumber = PbSTD.StringToInt(savedVersion);
        if (PbSTD.StringToInt(version) > savedVersionNumber || TextUtils.isEmpty(savedVersion)) {
            saveRiskBookVersion(version);
        }
        PbPreferenceEngine.getInstance().saveBoolean("tradeLoginConfig", "IsRiskBookRead", true);
    }

    public static Activity activityOf(PbTradeLoginFragment fragment) {
        return fragment.mActivity;
    }

    public static String currentBrokerIdOf(PbTradeLoginFragment fragment) {
        return fragment.currentBrokerId;
    }

    public static Activity hostActivityOf(PbTradeLoginFragment fragment) {
        return fragment.mActivity;
    }

    // Reads field "358" of the first data row when the answer belongs to the pending request
    private int parseAccountFlag(JSONObject object, int requestId) {
        // Returns -1 when the id does not match, the answer has no data rows or the field is
        // blank.
        int pendingId = this.pendingRequestId;
        int flag = -1;
        if (pendingId == requestId && object != null) {
            JSONArray dataArray = (JSONArray) object.get("data");
            if (dataArray != null && !dataArray.isEmpty()) {
                String value = ((JSONObject) dataArray.get(0)).getAsString("358");
                if (value != null && !value.isEmpty()) {
                    flag = PbSTD.StringToInt(value);
                }
            }
        }
        return flag;
    }

    /**
     * Reverses confirmAgreement. The saved version goes back to "1", the same default
     * getRiskBookVersion returns when nothing is stored.
     */
    private void cancelAgreement() {
        riskBookCheckBox.setChecked(false);
        if (riskBookAgreed) {
            riskBookAgreed = false;
        }
        PbPreferenceEngine.getInstance().saveBoolean("tradeLoginConfig", "IsRiskBookRead", false);
        saveRiskBookVersion("1");
    }

    public static PbEditDialog setEditDialog(PbTradeLoginFragment fragment, PbEditDialog dialog) {
        fragment.editDialog = dialog;
        return dialog;
    }

    public static String openAccountUrlOf(PbTradeLoginFragment fragment) {
        return fragment.openAccountUrl;
    }

    public static PbWebViewTool webViewToolOf(PbTradeLoginFragment fragment) {
        return fragment.webViewTool;
    }

    // Collects device info for penetration-type login, then sends the login request
    private void requestDeviceInfo(String ppfType, String env, HashMap<String, String> map) {
        PbInfoCollectionInterface proxyInstance = PbThirdSDKProxyFactory.getInstance()
                .getProxyInstance(PbInfoCollectionInterface.class);
        if (proxyInstance != null) {
            // The collector answers on the handler. Non-empty values go into the login map, the
            // full result is cached for this PPF type, and the login is sent even when nothing was
            // collected.
            proxyInstance.asyncGetDeviceInfo(handler, deviceInfo -> {
                if (!deviceInfo.isEmpty()) {
                    for (String key : deviceInfo.keySet()) {
                        String value = deviceInfo.get(key);
                        if (!TextUtils.isEmpty(value)) {
                            map.put(key, value);
                            PbLog.d("PbDeviceMonitor", " trade login request.  " + key + ":" + value);
                        }
                    }
                    PbLocalDataAccess.getInstance().savePenetrationInfoCache(ppfType, deviceInfo);
                }
                PbLog.d("PbDeviceMonitor", " postLoginRequest");
                postLoginRequest(map);
            }, ppfType, env);
        } else {
            // Without the collector module only a toast is shown and no login is sent. The
            // progress and the timer started in submitLogin remain until the timer ends the
            // attempt.
            PbToastUtils.showToast("\u7f3a\u5c11\u7a7f\u900f\u5f0f\u5e93\u5f02\u5e38! PPF_TYPE:" + ppfType + " ENV:" + env);
        }
    }

    /**
     * Keeps the flag from field "358" per account; empty keys and negative flags are ignored.
     */
    private void saveAccountFlag(String key, int flag) {
        if (key != null && !key.isEmpty() && flag >= 0) {
            if (accountFlags == null) {
                accountFlags = new HashMap<>();
            }
            accountFlags.put(key, flag);
        }
    }

    public static ImageView arrowImageOf(PbTradeLoginFragment fragment) {
        return fragment.backButton;
    }

    public static String currentPasswordOf(PbTradeLoginFragment fragment) {
        return fragment.currentPassword;
    }

    public static PbAlreadyLoginAccountAdapter accountAdapterOf(PbTradeLoginFragment fragment) {
        return fragment.accountAdapter;
    }

    /**
     * The text is read once and cached in riskBookText; showRiskBookDialog uses the cache whenever
     * it is not empty.
     */
    private String readRiskBookText() {
        return riskBookText = new PbFileService(mActivity)
                .readFileWithPath(PbGlobalData.getInstance().getPbresConfPathWithFileName("PbTradeRiskBook.txt"));
    }

    /**
     * The link is shown only when both the title and getTradeUrl2 are set, and a click opens that
     * URL.
     */
    private void bindProtocolLink(TextView view, String protocolName) {
        if (view == null) {
            return;
        }
        String tradeUrl2 = PbTradeConfigJson.getInstance().getTradeUrl2();
        if (!TextUtils.isEmpty(protocolName) && !TextUtils.isEmpty(tradeUrl2)) {
            view.setText(String.format("\u300a%s\u300b", protocolName));
            view.setOnClickListener(clicked -> openProtocolUrl(tradeUrl2));
            view.setVisibility(View.VISIBLE);
        } else {
            view.setVisibility(View.GONE);
        }
    }

    public static boolean setLoginRequested(PbTradeLoginFragment fragment, boolean requested) {
        fragment.loginRequested = requested;
        return requested;
    }

    public static String currentServerIdOf(PbTradeLoginFragment fragment) {
        return fragment.currentServerId;
    }

    public static PbOnTradeFragmentListener tradeListenerOf(PbTradeLoginFragment fragment) {
        return fragment.tradeListener;
    }

    private String getRiskBookVersion() {
        return PbPreferenceEngine.getInstance().getString("tradeLoginConfig", "RiskBookVersion", "1");
    }

    /**
     * Switches the server label width, the account title margin, the save box scale and several
     * top margins between elder and normal sizes. Both branches set the same views, so switching
     * back restores the normal layout.
     */
    private void applyElderStyleLayout() {
        TextView tv_jiaoyifuwuqi = (TextView) rootView.findViewById(R.id.tv_jiaoyifuwuqi);
        RelativeLayout layout_asling_setting = (RelativeLayout) rootView.findViewById(R.id.rlayout_settimeout);
        LinearLayout ll_read_file = (LinearLayout) rootView.findViewById(R.id.ll_read_file);
        if (PbThemeManager.getInstance().isElderStyle()) {
            PbLog.d("onElderStyleChanged", "older");

            tv_jiaoyifuwuqi.getLayoutParams().width = (int) getContext().getResources().getDimension(R.dimen.pb_t_item_width_mid_100dp);
            // 调整登录账号的标题的位置
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) nodeNameText.getLayoutParams();
            layoutParams.setMargins(PbViewTools.dip2px(getContext(), 22.0F), 0, 0, 0);
            saveAccountCheck.setScaleX(1.2f);
            saveAccountCheck.setScaleY(1.2f);
            LinearLayout.LayoutParams LayoutParams = (LinearLayout.LayoutParams) layout_asling_setting.getLayoutParams();
            LayoutParams.setMargins(0, PbViewTools.dip2px(getContext(), 20.0F), 0, 0);
            LinearLayout.LayoutParams LayoutParams1 = (LinearLayout.LayoutParams) loginButton.getLayoutParams();
            LayoutParams1.setMargins(PbViewTools.dip2px(getContext(), 10.0F), PbViewTools.dip2px(getContext(), 20.0F), PbViewTools.dip2px(getContext(), 10.0F), 0);
            LinearLayout.LayoutParams LayoutParams2 = (LinearLayout.LayoutParams) ll_read_file.getLayoutParams();
            LayoutParams2.setMargins(PbViewTools.dip2px(getContext(), 10.0F), PbViewTools.dip2px(getContext(), 20.0F), 0, 0);

        } else {
            PbLog.d("onElderStyleChanged", "normal");
            tv_jiaoyifuwuqi.getLayoutParams().width = (int) getContext().getResources().getDimension(R.dimen.pb_trade_login_item_field_width);
            // 调整登录账号的标题的位置
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) nodeNameText.getLayoutParams();
            layoutParams.setMargins(PbViewTools.dip2px(getContext(), 39.0F), 0, 0, 0);
            saveAccountCheck.setScaleX(1f);
            saveAccountCheck.setScaleY(1f);
            LinearLayout.LayoutParams LayoutParams = (LinearLayout.LayoutParams) layout_asling_setting.getLayoutParams();
            LayoutParams.setMargins(0, PbViewTools.dip2px(getContext(), 10.0F), 0, 0);
            LinearLayout.LayoutParams LayoutParams1 = (LinearLayout.LayoutParams) loginButton.getLayoutParams();
            LayoutParams1.setMargins(PbViewTools.dip2px(getContext(), 10.0F), PbViewTools.dip2px(getContext(), 10.0F), PbViewTools.dip2px(getContext(), 10.0F), 0);
            LinearLayout.LayoutParams LayoutParams2 = (LinearLayout.LayoutParams) ll_read_file.getLayoutParams();
            LayoutParams2.setMargins(PbViewTools.dip2px(getContext(), 10.0F), PbViewTools.dip2px(getContext(), 10.0F), 0, 0);
        }
    }

    public static boolean isLoginInProgress(PbTradeLoginFragment fragment) {
        return fragment.loginInProgress;
    }

    public static String openAccountTitleOf(PbTradeLoginFragment fragment) {
        return fragment.openAccountTitle;
    }

    public static Activity ownerActivityOf(PbTradeLoginFragment fragment) {
        return fragment.mActivity;
    }

    /**
     * Reads the "tradeAccMaxLength" setting and parses it to an int on each call.
     */
    private int getMaxAccountLength() {
        return PbSTD.StringToInt(PbGlobalData.getInstance().readFromConfigCenter("appSetting", "tradeAccMaxLength"));
    }
    public ListView alreadyLoginListView;
    public String riskBookType;
//已登录账户的点击项
    public RelativeLayout tradeLoginLayout;
    public String deviceInfo;
// 数据初始化超时定时器

    public Dialog loadingDialog;
    public String authCode;
    public String pwdvk;
    public ImageView messagePasswordClearIcon;
    public boolean forceSetNode;
    public List<PbUser> accountList2;
    public ImageView biometricIcon;
    public PbAlertDialog certAlertDialog;
    public CheckBox pinDisplayCheck;
    public int loginFlag = -1;
    public boolean hasLocalPin = false;
    public ArrayList<String> accTypeNameList = new ArrayList<>();
    public ArrayList<PbUser> accountListCopyList = new ArrayList<>();
    public boolean useGuomiPin = false;
    public Runnable loginTimeoutTask;
    public Runnable countdownTask;
    public View.OnClickListener clickListener;

    /**
     * Shows the logged-in accounts and selects the current one. Tapping a row makes that account
     * current, switches the reconnect manager to its cid and reports success for its login type to
     * the listener.
     */
    private void showAlreadyLoginList() {
        setLoadingVisible(true);
        accountListShown = true;
        alreadyLoginListView = (ListView) rootView.findViewById(R.id.lv_already_login_accounts);

        loadAlreadyLoginUsers();

        if (alreadyLoginUsers != null && !alreadyLoginUsers.isEmpty()) {
            accountAdapter = new PbAlreadyLoginAccountAdapter(alreadyLoginUsers, mActivity, handler);
            int selectIndex = findCurrentUserIndex();
            accountAdapter.setSelection(selectIndex);
            alreadyLoginListView.setAdapter(accountAdapter);
            alreadyLoginListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    getAlreadyLoginAdapter(PbTradeLoginFragment.this).setSelection(position);
                    getAlreadyLoginAdapter(PbTradeLoginFragment.this).notifyDataSetChanged();

                    PbUser user = getAlreadyLoginAdapter(PbTradeLoginFragment.this).getItem(position);
                    String account = user.getAccount();
                    String type = user.getAccountType();
                    // The value named cid holds the user's login type, and it is what becomes
                    // loginType2 and is reported to the listener.
                    String cid = user.getLoginType();

                    PbJYDataManager.getInstance().resetCurrentCid(account, type, cid);
                    PbTradeReconnectManager.getInstance().jyChangeAccount(user.getCid());

                    setLoginType2(PbTradeLoginFragment.this, cid);
                    if (getTradeListener(PbTradeLoginFragment.this) != null) {
                        getTradeListener(PbTradeLoginFragment.this).onLoginSuccess(cid,
                                getAttachedActivity(PbTradeLoginFragment.this),
                                getLoginFlag(PbTradeLoginFragment.this),
                                getLoginMessage(PbTradeLoginFragment.this));
                    }
                }
            });
        }
    }

    public static boolean setInSecurityMode(PbTradeLoginFragment fragment, boolean inSecurityMode) {
        fragment.pinVisible = inSecurityMode;
        return inSecurityMode;
    }

    public static void callPerformLogin(PbTradeLoginFragment fragment, int certType, int certStatus, String accountId,
            String pinCode, String account, String nodeId, String hallId, String loginType, int loginFlag,
            String accountType) {
        fragment.performLogin(certType, certStatus, accountId, pinCode, account, nodeId, hallId, loginType, loginFlag,
                accountType);
    }

    public static int getLoginFlag(PbTradeLoginFragment fragment) {
        return fragment.loginFlag;
    }

    /**
     * Returns the one-based number of the node whose NodeId matches the user's and whose type is
     * loginType2. It returns 1 without a config, with fewer than two nodes, or when nothing
     * matches.
     */
    private int findNodeIndex(PbUser user) {
        if (loginTypeConfig == null) {
            return 1;
        }
        int nodeCount = loginTypeConfig.getAsNumber("NodeCount").intValue();
        if (nodeCount < 2)
            return 1;
        for (int i = 0; i < nodeCount; i++) {
            JSONObject nodeJson = (JSONObject) loginTypeConfig.get("Node" + (i + 1));
            // The scan overwrites clientInfoJson and nodeId on each node. applyNodeInfo assigns
            // both again from the node that is chosen.
            clientInfoJson = nodeJson;
            if (nodeJson == null) {
                continue;
            }
            nodeId = nodeJson.getAsString("NodeId");
            if (nodeId.equalsIgnoreCase(user.getNodeId()) && (user.getLoginType().equalsIgnoreCase(loginType2))) {
                return i + 1;
            }
        }
        return 1;
    }

    /**
     * Shows the risk book text in a new dialog. Before agreement the confirm button counts down
     * from 3; after agreement it is enabled at once. The click handler given here is empty.
     */
    private void showRiskBookDialog() {
        if (riskBookDialog != null && riskBookDialog.isShowing()) {
            riskBookDialog.dismiss();
            riskBookDialog = null;
        }
        String msg;
        if (TextUtils.isEmpty(riskBookText)) {
            msg = readRiskBookText();
        } else {
            msg = riskBookText;
        }
        String text;
        if (riskBookAgreed) {
            text = "确认";
        } else {
            text = String.format("确认(%d)", Integer.valueOf(3));
        }

        riskBookDialog = new PbRiskBookDialog(mActivity).builder()
                .setMsg(msg)
                .setCancelable(false)
                .setCanceledOnTouchOutside(false)
                .setPositiveButton(text,
                        new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                            }
                        });
        // The countdown starts only after show, because the dialog's button exists by then.
        riskBookDialog.show();
        // 未读过风险揭示书时，确认按钮需倒计时后才可点击
        if (!riskBookAgreed) {
            riskBookDialog.startCountDown(3);
        } else {
            riskBookDialog.setPosBtnEnable(true);
        }

    }

    public static CheckBox getRememberCheckBox(PbTradeLoginFragment fragment) {
        return fragment.pinDisplayCheck;
    }

    public static void callRefreshLoginView(PbTradeLoginFragment fragment) {
        fragment.refreshLoginView();
    }

    public static String getLoginMessage(PbTradeLoginFragment fragment) {
        return fragment.loginMessage;
    }

    /**
     * Returns field "281" of the first row for the pending id, or null; handleResponseBody stores
     * it as riskContent.
     */
    private String extractField281(int requestId, JSONObject json) {
        if (pendingRequestId == requestId && json != null) {
            JSONArray data = (JSONArray) json.get("data");
            if (data != null && !data.isEmpty()) {
                JSONObject item = (JSONObject) data.get(0);
                return item.getAsString("281");
            }
        }
        return null;
    }

    /**
     * Replaces any open alert with a fixed message about failed device collection; the button only
     * closes it.
     */
    private void showStreamError() {
        if (mActivity == null || mActivity.isDestroyed() || mActivity.isFinishing()) {
            return;
        }
        dismissAlertDialog();
        new PbAlertDialog(mActivity).builder().setTitle("提示")
                .setMsg("采集穿透式信息异常，请重新登录")
                .setCancelable(false)
                .setCanceledOnTouchOutside(false)
                .setPositiveButton("确认", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                })
                .show();
    }

    public static void handleResponse(PbTradeLoginFragment fragment, JSONObject json, int requestId) {
        fragment.handleResponseBody(json, requestId);
    }

    public static void runRiskBookCheck(PbTradeLoginFragment fragment) {
        fragment.checkTradeRiskBook();
    }

    /**
     * Returns the index cached for the type in loginTypeCodes, or 0 for an empty type or a type
     * with nothing cached.
     */
    private int getRetryCount(String type) {
        if (type == null || type.isEmpty()) {
            return 0;
        }
        if (loginTypeCodes == null) {
            loginTypeCodes = new HashMap<>();
        }
        Integer count = loginTypeCodes.get(type);
        if (count == null) {
            return 0;
        }
        return count.intValue();
    }

    /**
     * true swaps the login items for the logged-in list; false restores the form.
     */
    private void setLoadingVisible(boolean visible) {
        if (visible) {
            loginItemsLayout.setVisibility(View.GONE);
            alreadyLoginContainer.setVisibility(View.VISIBLE);
        } else {
            loginItemsLayout.setVisibility(View.VISIBLE);
            alreadyLoginContainer.setVisibility(View.GONE);
        }
    }

    public static String getPinCode(PbTradeLoginFragment fragment) {
        return fragment.pinCode;
    }

    public static int parseAccountId(PbTradeLoginFragment fragment, JSONObject json, int requestId) {
        return fragment.parseAccountIdFromResult(json, requestId);
    }

    /**
     *  开始跳转修改密码
     */
    private void openPwdChange(int cid) {
        // Stops progress and the timer, then opens password change with the connection id and the
        // current link status as extras.
        closeProgress();
        stopLoginTimer();
        Intent intent = new Intent(getActivity(), PbTradePwdChangeActivity.class);
        intent.putExtra("com.boyitest.pbmobile.TRADE_LOGIN_CID", cid);
        intent.putExtra("com.boyitest.pbmobile.TRADE_LOGIN_FLAG", linkAccountStatus);
        startActivity(intent);
    }

    private void hideAccountList() {
        setLoadingVisible(false);
        accountListShown = false;
    }

    public static String setPinCode(PbTradeLoginFragment fragment, String pinCode) {
        fragment.pinCode = pinCode;
        return pinCode;
    }

    public static boolean isLoginReady(PbTradeLoginFragment fragment) {
        return fragment.checkLoginResult();
    }

    public static EditText getPinEdit(PbTradeLoginFragment fragment) {
        return fragment.pinEdit;
    }

    /**
     * Clears mIsNeedLoginRefresh after a login so the data manager does not refresh the login
     * page.
     */
    private void disableLoginRefresh(String userCid) {
        PbJYDataManager.getInstance().mIsNeedLoginRefresh = false;
    }

    /**
     * One reused dialog for cert errors -201 to -204. -204 and -201 offer a new certificate (page
     * types 2 and 1), -202 offers a PIN reset (type 0), and -203 offers reset or confirm. Every
     * button refreshes the PIN row afterwards, and clear removes the buttons of the previous error
     * first.
     */
    private void showErrorDialog(int certType, int errorCode) {
        if (mActivity == null || mActivity.isDestroyed() || mActivity.isFinishing()) {
            return;
        }
        if (certAlertDialog == null) {
            certAlertDialog = new PbAlertDialog(mActivity).builder();
        }
        if (certAlertDialog.isShowing()) {
            certAlertDialog.dismiss();
        }
        certAlertDialog.clear();
        String msg;
        if (errorCode == -204) {
            // 国密证书过期，重新获取
            certAlertDialog.setPositiveButton("\u83b7\u53d6", new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    handlePinResult(PbTradeLoginFragment.this, certType, 2);
                    refreshPinState(PbTradeLoginFragment.this);
                }
            });
            // The -201 message depends on hasLocalPin, which refreshPinLayout sets from the
            // locally stored PIN.
            msg = "\u56fd\u5bc6\u8bc1\u4e66\u5df2\u8fc7\u671f\uff0c\u8bf7\u91cd\u65b0\u83b7\u53d6";
        } else if (errorCode == -201) {
            // 国密证书无效或未申请，去获取
            msg = hasLocalPin ? "\u56fd\u5bc6\u8bc1\u4e66\u5df2\u5931\u6548\uff0c\u8bf7\u91cd\u65b0\u83b7\u53d6"
                    : "\u4f9d\u636e\u56fd\u5bb6\u76f8\u5173\u6cd5\u5f8b\u3001\u6cd5\u89c4\u53ca\u6280\u672f\u6807\u51c6\uff0c\u63d0\u5347\u5b89\u5168\u9632\u62a4\u7b49\u7ea7\uff0c\u73b0\u9700\u83b7\u53d6\u56fd\u5bb6\u5bc6\u7801\u8bc1\u4e66\uff0c\u5e76\u81ea\u5b9a\u4e49 PIN \u7801\u3002";
            certAlertDialog.setPositiveButton("\u83b7\u53d6", new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    handlePinResult(PbTradeLoginFragment.this, certType, 1);
                    refreshPinState(PbTradeLoginFragment.this);
                }
            });
        } else if (errorCode == -202) {
            // PIN输错次数过多，去重置
            certAlertDialog.setPositiveButton("\u91cd\u7f6e", new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    handlePinResult(PbTradeLoginFragment.this, certType, 0);
                    refreshPinState(PbTradeLoginFragment.this);
                }
            });
            msg = "\u8f93\u9519\u6b21\u6570\u8fc7\u591a\uff0c\u9700\u91cd\u7f6ePIN\u7801";
        } else if (errorCode == -203) {
            // PIN错误，请重新输入
            certAlertDialog.setNegativeButton("\u91cd\u7f6e", new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    handlePinResult(PbTradeLoginFragment.this, certType, 0);
                    refreshPinState(PbTradeLoginFragment.this);
                }
            }).setPositiveButton("\u786e\u8ba4", new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    refreshPinState(PbTradeLoginFragment.this);
                }
            });
            msg = "PIN\u7801\u9519\u8bef\uff0c\u8bf7\u91cd\u65b0\u8f93\u5165";
        } else {
            msg = "";
        }
        certAlertDialog.setTitle("\u63d0\u793a").setMsg(msg).setCancelable(false).setCanceledOnTouchOutside(false)
                .show();
    }

    public static ImageView getNodeArrowIcon(PbTradeLoginFragment fragment) {
        return fragment.nodeArrowIcon;
    }

    public static boolean isUsingGuomiPin(PbTradeLoginFragment fragment) {
        return fragment.useGuomiPin;
    }

    /**
     * certType is not passed on. The cert page opens from the form with operation as the page
     * type.
     */
    public static void handlePinResult(PbTradeLoginFragment fragment, int certType, int operation) {
        fragment.goToGuomiCertification(-1, operation);
    }

    /**
     * Opens the order page for the login type. "8", "6", "0"/"5", "7", "10" and "9" each have
     * their own page, and other types open nothing. The refresh flag is cleared in every case.
     */
    private void navigateByNodeType(String userCid) {
        PbTradeConfigJson.getInstance().isShowTradeHome(userCid);
        if (userCid.equalsIgnoreCase("8")) {
            Intent intent = new Intent();
            intent.putExtra("pageId", PbUIPageDef.PBPAGE_ID_TRADE_FUTURE_XD);
            PbUICommand cmd1 = new PbUICommand(PbUIPageDef.PBPAGE_ID_TRADE_FUTURE_XD, mActivity, intent, false);
            PbUIManager.getInstance().execUICommand(cmd1);
        } else if (userCid.equalsIgnoreCase("6")) {
            Intent intent = new Intent();
            intent.putExtra("pageId", PbUIPageDef.PBPAGE_ID_TRADE_OPTION_XD);
            PbUICommand cmd1 = new PbUICommand(PbUIPageDef.PBPAGE_ID_TRADE_OPTION_XD, mActivity, intent, false);
            PbUIManager.getInstance().execUICommand(cmd1);
        } else if (userCid.equalsIgnoreCase("0") || userCid.equalsIgnoreCase("5")) {
            Intent intent = new Intent();
            intent.putExtra("pageId", PbUIPageDef.PBPAGE_ID_TRADE_STOCK_BUY);
            PbUICommand cmd1 = new PbUICommand(PbUIPageDef.PBPAGE_ID_TRADE_STOCK_BUY, mActivity, intent, false);
            PbUIManager.getInstance().execUICommand(cmd1);
        } else if (userCid.equalsIgnoreCase("7")) {
            Intent intent = new Intent();
            intent.putExtra("pageId", PbUIPageDef.PBPAGE_ID_TRADE_GOLD_XD);
            PbUICommand cmd1 = new PbUICommand(PbUIPageDef.PBPAGE_ID_TRADE_GOLD_XD, mActivity, intent, false);
            PbUIManager.getInstance().execUICommand(cmd1);
        }else if (userCid.equalsIgnoreCase("10")) {
            Intent intent = new Intent();
            intent.putExtra("pageId", PbUIPageDef.PBPAGE_ID_TRADE_CASH_XD);
            PbUICommand cmd1 = new PbUICommand(PbUIPageDef.PBPAGE_ID_TRADE_CASH_XD, mActivity, intent, false);
            PbUIManager.getInstance().execUICommand(cmd1);
        }else if (userCid.equalsIgnoreCase("9")) {
            Intent intent = new Intent();
            intent.putExtra("pageId", PbUIPageDef.PBPAGE_ID_TRADE_WAIPAN_XD);
            PbUICommand cmd1 = new PbUICommand(PbUIPageDef.PBPAGE_ID_TRADE_WAIPAN_XD, mActivity, intent, false);
            PbUIManager.getInstance().execUICommand(cmd1);
        }


        PbJYDataManager.getInstance().mIsNeedLoginRefresh = false;
    }

    /**
     * Runs once both permission steps allow it. It checks, in order: risk book agreed, SMS
     * verification set up, account types loaded, input filled and account not already logged in.
     * Then it starts progress and a new timer, points the speed module at the node, gathers the
     * extra login fields and hands over to device collection.
     */
    private void submitLogin() {
        loginRequested = false;
        // 未阅读风险揭示书时先展示
        if (!riskBookAgreed) {
            showRiskBookReminder();
            return;
        }
        if (isSmsVerifyRequired() && !hasSmsVerifyPhone()) {
            goToSmsVerification();
            return;
        }
        // accountArray is null when the node has no account types, and the method returns without
        // any message.
        if (accountArray == null) {
            return;
        }
        accountType = (String) accountArray.get(accountIndex);
        account = accountEdit.getText().toString();
        if (!validateLoginInput()) {
            return;
        }
        if (isAccountAlreadyLoggedIn()) {
            showConfirmDlg("\u8d26\u53f7\u5df2\u767b\u5f55!");
            return;
        }
        // The existing timer is stopped before the new one starts, so only one timer runs per
        // attempt.
        showProgress();
        stopLoginTimer();
        startLoginTimer();
        if (forceSetNode) {
            ((PbTradeSpeedService) moduleObject.mModuleObj).TSP_SetCurrentNode(loginType2, nodeIndex + 1, true);
        } else {
            ((PbTradeSpeedService) moduleObject.mModuleObj).TSP_SetCurrentNode(loginType2, nodeIndex + 1);
        }
        HashMap<String, String> loginOptions = new HashMap<>();
        // A verify type other than the image code sends its type in "68" and the typed code in
        // "69"; type 1 sends neither.
        if (verifyTypeArray != null && !verifyTypeArray.isEmpty()) {
            int verifyType = Integer.parseInt((String) verifyTypeArray.get(optionIndex));
            if (verifyType != 1) {
                loginOptions.put("68", String.valueOf(verifyType));
                loginOptions.put("69", checkCodeEdit.getText().toString());
            }
        }
        if (needDynamicPassword) {
            String dynamicPwd = messagePasswordEdit.getText().toString();
            loginOptions.put("349", "10");
            loginOptions.put("350", dynamicPwd);
        }
        String tradePIN = pinCode;
        // 国密证书登录时使用本地保存的PIN
        if (useGuomiPin) {
            PbUser user = new PbUser(loginType2, accountType, account);
            user.mAccountGroup = accountGroup;
            user.mCertType = certType;
            String key = user.getGuomiPinKey();
            tradePIN = PbJYDataManager.getInstance().getTradePINFromLocal(key);
        }
        // An empty PIN leaves "7161" out of the request.
        if (!TextUtils.isEmpty(tradePIN)) {
            loginOptions.put("7161", tradePIN);
        }
        // PPFType is read from the node again here. A non-empty value routes the login through
        // device collection.
        ppfType = clientInfoJson.getAsString("PPFType");
        fetchDeviceInfoAndLogin(ppfType, PbGlobalData.getInstance().getContext().getString(R.string.CTS_ENVIR_DEFINE),
                loginOptions);
    }

    /**
     * Reads CertType from the node, or -1 when absent. With a positive type, account and account
     * type are refreshed from the form because the stored PIN key is built from them.
     */
    private void refreshPinLayout() {
        Number certTypeNumber = null;
        if (clientInfoJson != null) {
            certTypeNumber = clientInfoJson.getAsNumber("CertType");
        }
        certType = certTypeNumber != null ? certTypeNumber.intValue() : -1;
        // 有证书且本地已保存PIN时才显示PIN输入区域
        if (certType > 0) {
            if (accountArray != null) {
                accountType = (String) accountArray.get(accountIndex);
            }
            String currentAccount = account = accountEdit.getText().toString();
            PbUser user = new PbUser(loginType2, accountType, currentAccount);
            user.mAccountGroup = accountGroup;
            user.mCertType = certType;
            String key = user.getGuomiPinKey();
            if (TextUtils.isEmpty(PbJYDataManager.getInstance().getTradePINFromLocal(key))) {
                hasLocalPin = false;
                pinLayout.setVisibility(View.GONE);
                rootView.findViewById(R.id.line_login_pin_bottom).setVisibility(View.GONE);
            } else {
                hasLocalPin = true;
                pinLayout.setVisibility(View.VISIBLE);
                rootView.findViewById(R.id.line_login_pin_bottom).setVisibility(View.VISIBLE);
            }
        } else {
            hasLocalPin = false;
            pinLayout.setVisibility(View.GONE);
            rootView.findViewById(R.id.line_login_pin_bottom).setVisibility(View.GONE);
        }
    }

    public static EditText getAccountNameInput(PbTradeLoginFragment fragment) {
        return fragment.messagePasswordEdit;
    }

    public static String getLoginType(PbTradeLoginFragment fragment) {
        return fragment.loginType;
    }

    public static EditText getCheckCodeEdit(PbTradeLoginFragment fragment) {
        return fragment.checkCodeEdit;
    }

    /**
     * Reports the finished login. For type "9" with the WP risk book flag, the confirm page opens
     * first (request 13) and onActivityResult reports on result 53; otherwise the listener is told
     * now. Then it marks the session, passes confirmJsdFlag on, returns the form and starts
     * account binding and FXTZ for "8". It ends with hall adequacy and resetFlags.
     */
    private void handleLoginSuccess() {
        PbUser currentUser = PbJYDataManager.getInstance().getCurrentUser();
        if (currentUser != null) {
            loginType2 = currentUser.getLoginType();
        }
        if ("9".equalsIgnoreCase(loginType2) && PbTradeConfigJson.getInstance().isWpShowTradeRiskBook()) {
            startActivityForResult(new Intent(mActivity, PbTradeLoginRiskConfirmActivity.class), 13);
        } else if (tradeListener != null) {
            tradeListener.onLoginSuccess(loginType2, mActivity, loginFlag, loginMessage);
        }
        // Once set, checkFingerprintLogin stops starting automatic fingerprint login on this
        // screen.
        isSessionActive = true;
        PbTradeJSDManager.getInstance().processSeperateJYSJD(confirmJsdFlag);
        refreshAfterLogin();
        if (loginType2.equals("8")) {
            startBindAccount(hallId);
        }
        if (loginType2.equals("8") && currentUser != null) {
            String queryNotification = PbGlobalData.getInstance().readFromConfigCenter("futureTrade", "queryNotification");
            if (!TextUtils.isEmpty(queryNotification) && "1".equalsIgnoreCase(queryNotification)) {
                requestFxtzStatus(currentUser.getCid());
            }
        }
        PbBindAccountManager.getInstance().getMHallAdequacy(hallId);
        // resetFlags clears pendingRequestId, so callers that still need the id must read it
        // before calling this method.
        resetFlags();
    }
    /**
     * Labels shown in the online-time dialog, matched by index with TRADE_ONLINE_TIME_ARRAY.
     */
    public static final String[] TRADE_ONLINE_TIME_STRING_ARRAY = new String[]{"10分钟", "15分钟", "30分钟", "60分钟", "120分钟", "240分钟"};
    public RadioButton loginTabRadio;
//登录账户点击项
    public RadioButton alreadyLoginTabRadio;
    public RelativeLayout layoutRoot;
    public JSONArray accTypeNames;

    /**
     * Timer for the base-data dialog; showProgressForQQBaseData replaces it on each call.
     */
    public Timer baseDataTimer;

    /**
     * Periodic login timeout timer; stopLoginTimer cancels it and sets the field to null.
     */
    public Timer loginTimer;
    public PbAlertDialog alertDialog2;
    public PbHistoryAccountPopWindowAdapter historyAdapter;
    /**
     * Set by setLoginParam; bindViews shows the back button only when it is true.
     */
    public boolean isProcessing = false;
	// 当前登录节点索引
	public int errorCode = -1;

    public static Activity getHostActivity4(PbTradeLoginFragment fragment) {
        return fragment.mActivity;
    }

    public static Activity getFragmentActivity2(PbTradeLoginFragment fragment) {
        return fragment.mActivity;
    }

    // 按配置的风险书类型选择展示方式
    private void handleTradeRiskBook() {
        String tradeRiskBookType = PbTradeConfigJson.getInstance().getTradeRiskBookType();
        if (!TextUtils.isEmpty(tradeRiskBookType)) {
            if (tradeRiskBookType.equals("1")) {
                showRiskBookView();
            } else if (tradeRiskBookType.equals("2")) {
                openRiskBookPage();
            }
        }
    }

    public static JSONObject getCurrentNodeJson(PbTradeLoginFragment fragment) {
        return fragment.clientInfoJson;
    }

    public static ImageView getArrowImage(PbTradeLoginFragment fragment) {
        return fragment.backButton;
    }

    /**
     * True only when the node's "BiomAuthLogin" is "1", ignoring case.
     */
    private boolean isBiomAuthLogin() {
        boolean isBiomAuthLogin = false;
        if (clientInfoJson != null) {
            String tmp = clientInfoJson.getAsString("BiomAuthLogin");
            if (tmp != null) {
                isBiomAuthLogin = "1".equalsIgnoreCase(tmp) ? true : false;
            }
        }
        return isBiomAuthLogin;
    }

    /**
     * SMS verification counts as set up once a phone number is saved under "SmsVerifyPhoneNum".
     */
    private boolean hasSmsVerifyPhone() {
        String phoneNum = PbPreferenceEngine.getInstance().getString("tradeLoginConfig", "SmsVerifyPhoneNum", "");
        if (TextUtils.isEmpty(phoneNum)) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * "1" and "2" both require SMS verification; "2" also makes the SMS page upload-type.
     */
    private boolean isSmsVerifyRequired() {
        boolean smsVerify = false;
        if (clientInfoJson != null) {
            //配置smsverify
            String tmp = clientInfoJson.getAsString("smsverify");
            if (tmp != null) {
                smsVerify = ("1".equalsIgnoreCase(tmp) || "2".equalsIgnoreCase(tmp)) ? true : false;
            }
        }
        return smsVerify;
    }

    private void initHistoryAccounts() {
        PbJYAccountDataManager.getInstance().initHistoryAccountData(mActivity.getApplicationContext());
    }

    public static PbUser getSelectedUser2(PbTradeLoginFragment fragment) {
        return fragment.lastUser;
    }

    public static PbUser setSelectedUser2(PbTradeLoginFragment fragment, PbUser user) {
        fragment.lastUser = user;
        return user;
    }

    public static String getAccountGroup(PbTradeLoginFragment fragment) {
        return fragment.accountGroup;
    }

    public static int getOnlineTimeIndex(PbTradeLoginFragment fragment) {
        return fragment.onlineTimeIndex;
    }

    public static int setOnlineTimeIndex(PbTradeLoginFragment fragment, int value) {
        fragment.onlineTimeIndex = value;
        return value;
    }

    public static int getOnlineTimeout(PbTradeLoginFragment fragment) {
        return fragment.loginTimeout;
    }

    public static void callResetAccountFields(PbTradeLoginFragment fragment) {
        fragment.resetAccountFields();
    }

    public static boolean isLoginSucceeded(PbTradeLoginFragment fragment) {
        return fragment.loginSucceeded;
    }

    /**
     * Chooses the node and fills the form from it. The history user's node wins, and a node picked
     * on the server page (errorCode) overrides it. The name, id, PPF type ("" when missing) and
     * account group ("0" when empty) are read, then the account, verify, PIN and MN sections. A
     * missing node leaves those fields unchanged but still updates the fingerprint icon.
     */
    private void applyNodeInfo() {
        if (loginTypeConfig == null) {
            return;
        }
        if (currentUser != null) {
            nodeIndex = findNodeIndex(currentUser) - 1;
        }
        // A node chosen on the server page is also cached for the login type; choosing the third
        // server sets nodeIndex to 2 and caches 2 for loginType2.
        if (errorCode >= 0 && nodeIndex != errorCode) {
            nodeIndex = errorCode;
            cacheAccountIndex(loginType2, errorCode);
        }

        // Node keys are one-based, so index 0 reads "Node1".
        clientInfoJson = (JSONObject) loginTypeConfig.get("Node" + (nodeIndex + 1));
        if (clientInfoJson != null) {
            tradeServerName = clientInfoJson.getAsString("NodeName");
            nodeNameText.setText(tradeServerName);
            nodeId = clientInfoJson.getAsString("NodeId");

            jygtCode = clientInfoJson.getAsString("PPFType");
            if (jygtCode == null) {
                jygtCode = "";
            }

            accountGroup = clientInfoJson.getAsString("AccountGroup");
            if (TextUtils.isEmpty(accountGroup)) {
                accountGroup = "0";
            }

            // 解析帐号类型
            parseAccountTypes();

            updateVerifyTypeView();

            updateAccountLayoutStyle();

            refreshPinVisibility();

            bindMnConfig();

            prefetchCtpInfo();
        }

        // The fingerprint icon needs both the node setting and a usable fingerprint on the device.
        if (isBiomAuthLogin() && canUseFingerprint()) {
            biometricIcon.setVisibility(View.VISIBLE);
        } else {
            biometricIcon.setVisibility(View.GONE);
        }
    }

    /**
     * With a positive count and both arrays, this selects the history user's type or the first
     * one, labels the row, enables the type pop-up for more than one type and rebuilds the name
     * list. Both arrays need at least AccTypeCount entries.
     */
    private void parseAccountTypes() {
        int AccTypeCount = PbSTD.StringToInt(clientInfoJson.getAsString("AccTypeCount"));
        // A count of zero or less returns before accountArray is replaced, so the previous node's
        // types stay in place.
        if (AccTypeCount <= 0) {
            return;
        }

        xwlbType = clientInfoJson.getAsString("XWLB");

        accTypeNames = (JSONArray) clientInfoJson.get("AccTypeName");
        accountArray = (JSONArray) clientInfoJson.get("AccType");

        if (accountArray != null && accTypeNames != null) {
            accountIndex = 0;
            if (currentUser != null) {
                accountIndex = findAccountTypeIndex(accountArray, currentUser);
            }

            if (accTypeNames != null && accTypeNames.size() > 0) {
                accTypeText.setText((String) accTypeNames.get(accountIndex));
            }

            Drawable drawable = getResources().getDrawable(R.drawable.pb_trade_login_more);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            if (AccTypeCount > 1) {
                accTypeText.setCompoundDrawables(null, null, drawable, null);

                accTypeText.setOnClickListener(this);
            } else {
                accTypeText.setCompoundDrawables(null, null, null, null);

                accTypeText.setClickable(false);
            }

            accTypeNameList.clear();
            for (int i = 0; i < AccTypeCount; i++) {
                accTypeNameList.add((String) accTypeNames.get(i));
            }
        }
    }

    /**
     * Clears the node state, then picks loginType2 from the goto type. A supported goto type is
     * used as it is. With exactly one supported type and a goto type other than "-3", that type is
     * used and saved. Otherwise the goto type is used as it is, and autoLogin runs.
     */
    private void resetLoginState2() {
        //Clear objects.
        tradeTypeText.setText("");
        loginTypeConfig = null;
        nodeIndex = 0;
        nodeNameText.setText("");
        clientInfoJson = null;
        nodeLayout.setClickable(false);

        String loginTypeTmp = PbJYDataManager.getInstance().getGotoLoginType();
        if (supportedLoginTypes != null) {
            if (supportedLoginTypes.contains(loginTypeTmp)) {
                loginType2 = loginTypeTmp;
            } else if (supportedLoginTypes.size() == 1 && !"-3".equalsIgnoreCase(loginTypeTmp)) {
                loginType2 = (String) supportedLoginTypes.get(0);
                PbJYDataManager.getInstance().setGotoLoginType((String) supportedLoginTypes.get(0));
            } else {
                loginType2 = loginTypeTmp;
            }
        } else {
            loginType2 = loginTypeTmp;
        }

        autoLogin();
    }

    /**
     * Decides whether an existing session can be reused. "-1" looks at every logged-in account:
     * none resets the form, one is made current and reported, and more open the logged-in tab.
     * "-2" resets. Other types use that type's accounts, adding type "5" for "0", and reuse the
     * last one unless loginFlag is 1001.
     */
    private void autoLogin() {
        if ("-1".equalsIgnoreCase(loginType2)) {
            loadAlreadyLoginUsers();
            if (alreadyLoginUsers == null) {
                alreadyLoginUsers = new ArrayList<>();
            }
            int usercount = alreadyLoginUsers.size();
            if (usercount == 0) {
                resetLoginState();
            } else if (usercount == 1) {
                PbUser user = alreadyLoginUsers.get(0);
                PbJYDataManager.getInstance().resetCurrentCid(user.getAccount(), user.getAccountType(), user.getLoginType());

                PbTradeReconnectManager.getInstance().jyChangeAccount(user.getCid());

                PbTradeData tradeData = PbJYDataManager.getInstance().getCurrentTradeData();
                if (tradeData != null) {
                    // Success is reported only when trade data exists for the new current account.
                    tradeData.mTradeLoginFlag = true;
                    loginType2 = user.getLoginType();
                    if (tradeListener != null) {
                        tradeListener.onLoginSuccess(user.getLoginType(), mActivity, loginFlag, loginMessage);
                    }
                }
            } else {
                //Show logined tab.
                alreadyLoginTabRadio.setChecked(true);
            }
        } else if ("-2".equalsIgnoreCase(loginType2)) {
            resetLoginState();
        } else {
            ArrayList<PbUser> users = PbJYDataManager.getInstance().getAlreadyLoginUserArrayFromLoginType(loginType2);
            if (loginType2.equalsIgnoreCase("0")) {
                ArrayList<PbUser> lhusr = PbJYDataManager.getInstance().getAlreadyLoginUserArrayFromLoginType("5");
                if (lhusr != null) {
                    users.addAll(lhusr);
                }
            }
            int usercount = users.size();
            if (usercount == 0) {
                resetLoginState();
            } else if (loginFlag != 1001) {
                PbUser user = users.get(usercount - 1);
                PbJYDataManager.getInstance().resetCurrentCid(user.getAccount(), user.getAccountType(), user.getLoginType());

                PbTradeReconnectManager.getInstance().jyChangeAccount(user.getCid());

                PbTradeData tradeData = PbJYDataManager.getInstance().getCurrentTradeData();
                if (tradeData != null) {
                    tradeData.mTradeLoginFlag = true;
                    if (tradeListener != null) {
                        tradeListener.onLoginSuccess(user.getLoginType(), mActivity, loginFlag, loginMessage);
                    }
                }
            } else {
                resetLoginState();
            }
        }
    }

    /**
     * Registers a simulated account by posting the phone, initial password and funds to MNOpenUrl
     * with the cloud token. A 30-second handler task reports failure if no answer arrives, and
     * both answer paths remove it.
     */
    private void requestOpenAccount() {
        // Returns silently when the URL, mnInitialPwd or mnInitialFunds is empty, with no progress
        // or dialog shown.
        if (TextUtils.isEmpty(mnOpenUrl) || TextUtils.isEmpty(mnInitialPwd) || TextUtils.isEmpty(mnInitialFunds)) {
            return;
        }
        HashMap<String, String> headers = new HashMap<>(2);
        headers.put("Authorization", String.format("token %s", PbGlobalData.getInstance().getCloudCertifyToken()));
        headers.put("Content-Type", "application/json;charset=UTF-8");

        PbAsyncHttpConnection connection = new PbAsyncHttpConnection();
        connection.setTimeout(30 * 1000);

        JSONObject jo = new JSONObject();
        jo.put("loginCategory", PbSTD.StringToInt(loginType2));
        jo.put("phone", PbGlobalData.getInstance().getPhoneNum());
        jo.put("password", mnInitialPwd);
        // initBalance is sent as the raw integer from mnInitialFunds.
        jo.put("initBalance", PbSTD.StringToInt(mnInitialFunds));
        jo.put("requestID", 1);
        String json = jo.toJSONString();
        try {

            String[] allowedTypes = new String[]{"application/json;charset=UTF-8"};
            // 请求超时未返回时提示开通失败
            final Runnable timeoutTask = new Runnable() {
                @Override
                public void run() {
                    closeProgress();
                    showConfirmDlgFor(PbTradeLoginFragment.this, "开通失败");
                }
            };
            // The timeout task is posted before the request, so an early answer can find and
            // remove it.
            handler.postDelayed(timeoutTask, 30 * 1000);
            showProgress("开通中，请稍候......");
            connection.post(PbGlobalData.getInstance().getContext(), mnOpenUrl, headers, json, "application/json",
                    new PbBinaryHttpResponseHandler(allowedTypes) {
                        @Override
                        public void onFailure(Throwable error, String content) {
                            super.onFailure(error, content);
                            PbTradeLoginFragment.this.handler.removeCallbacks(timeoutTask);
                            closeProgress();
                            showConfirmDlgFor(PbTradeLoginFragment.this, "开通失败");
                        }

                        @Override
                        public void onSuccess(int i, byte[] res) {
                            super.onSuccess(i, res);
                            PbTradeLoginFragment.this.handler.removeCallbacks(timeoutTask);
                            closeProgress();
                            // An empty or unparsable body returns after closing progress, without
                            // any message.
                            String json = new String(res);
                            if (TextUtils.isEmpty(json)) {
                                return;
                            }
                            JSONObject jo = (JSONObject) JSONValue.parse(json);
                            if (jo == null) {
                                return;
                            }
                            int errorId = jo.getAsNumber("errorID").intValue();
                            String errorMsg = jo.getAsString("errorMsg");
                            if (errorId == 0) {
                                // The result is posted to handler so the dialog and the account
                                // field are updated from the handler's thread.
                                PbTradeLoginFragment.this.handler.post(new Runnable() {
                                    @Override
                                    public void run() {

                                        String phone = PbGlobalData.getInstance().getPhoneNum();
                                        String password = mnInitialPwd;
                                        // Funds are shown in units of ten thousand, so "500000"
                                        // appears as 50.
                                        int initBalance = PbSTD.StringToInt(mnInitialFunds) / 10000;
                                        String confirmTxt = "";
                                        // Only login types "8" and "6" get a message. Any
                                        // other value leaves confirmTxt empty.
                                        if ("8".equals(getLoginType2(PbTradeLoginFragment.this))) {
                                            confirmTxt = String.format("开通成功！账号：%s，密码：%s，初始资金：%s万。注意：非交易时间注册的账号资金暂时为0，我们会在下个交易时间内打入模拟资金！", phone, password, initBalance);
                                        } else if ("6".equals(getLoginType2(PbTradeLoginFragment.this))) {
                                            confirmTxt = String.format("开通成功！账号：%s，密码：%s，初始资金：%s万。", phone, password, initBalance);
                                        }
                                        PbTradeLoginFragment.showConfirmDlgFor(PbTradeLoginFragment.this, confirmTxt);

                                        if (getAccountEdit(PbTradeLoginFragment.this) != null) {
                                            getAccountEdit(PbTradeLoginFragment.this).setText(phone);
                                            getAccountEdit(PbTradeLoginFragment.this).setSelection(phone.length());
                                        }
                                    }
                                });
                            } else {
                                PbTradeLoginFragment.this.handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (TextUtils.isEmpty(errorMsg)) {
                                            showConfirmDlgFor(PbTradeLoginFragment.this, "开通失败");
                                        } else {
                                            showConfirmDlgFor(PbTradeLoginFragment.this, errorMsg);
                                        }
                                    }
                                });
                            }
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
            closeProgress();
        }
    }


    /**
     * Reuses one alert dialog. While it is showing, only the message is replaced, so two quick
     * errors leave the second text. Nothing is shown once the activity is going away.
     */
    private void showConfirmDlg(String msg) {

        if (mActivity == null || mActivity.isDestroyed() || mActivity.isFinishing()) {
            return;
        }
        if (alertDialog == null) {
            alertDialog = new PbAlertDialog(mActivity)
                    .builder();
        }
        if (alertDialog != null && alertDialog.isShowing()) {
            alertDialog.setMsg(msg);
        } else {
            alertDialog.setTitle("提示")
                    .setMsg(msg)
                    .setCancelable(false)
                    .setCanceledOnTouchOutside(false)
                    .setPositiveButton("确认", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Confirming resets the account fields through callResetAccountFields.
                            callResetAccountFields(PbTradeLoginFragment.this);
                        }
                    }).show();
        }
    }


    /**
     * Builds the online-time picker. The entry whose value equals loginTimeout is preselected, and
     * tapping a row only moves the selection. Confirm stores the chosen value in loginTimeout and
     * under "Timeout", then closes the dialog. If loginTimeout matches no entry, onlineTimeIndex
     * keeps its previous value, 4 at first.
     */
    private void showOnlineTimeDialog() {
        View contentView = LayoutInflater.from(mActivity).inflate(R.layout.pb_trade_set_online_time, null);
        PbRelativeLayout onlineLayout = (PbRelativeLayout) contentView.findViewById(R.id.rl_online);
        onlineLayout.setBackground(PbThemeManager.getInstance().createBackgroundRoundRectShape(20f, 0, "c_22_4", "c_22_4"));
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(contentView, R.id.gv_online_time_list, "c_22_4");
        // Any online-time dialog still showing is dismissed before this one opens.
        dismissOnlineTimeDialog();

        if (onlineTimeDialog == null) {
            onlineTimeDialog = new Dialog(mActivity, R.style.AlertDialogStyle);
        }
        onlineTimeDialog.setContentView(contentView);

        GridView gridView = (GridView) contentView.findViewById(R.id.gv_online_time_list);
        ArrayList<String> strings = new ArrayList<>();
        for (int i = 0; i < TRADE_ONLINE_TIME_STRING_ARRAY.length; ++i) {
            strings.add(TRADE_ONLINE_TIME_STRING_ARRAY[i]);

            // For example, a saved 30 selects index 2.
            if (getOnlineTimeout(PbTradeLoginFragment.this) == TRADE_ONLINE_TIME_ARRAY[i]) {
                setOnlineTimeIndex(PbTradeLoginFragment.this, i);
            }
        }
        final BaoChiTimeAdapter adapter = new BaoChiTimeAdapter(mActivity, strings);

        adapter.setSelectedPosition(onlineTimeIndex);
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                adapter.setSelectedPosition(position);
                adapter.notifyDataSetChanged();
            }
        });

        confirmView = (TextView) contentView.findViewById(R.id.tv_check);
        confirmView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setOnlineTimeIndex(PbTradeLoginFragment.this, adapter.getSelectedPosition());
                setOnlineTimeout(PbTradeLoginFragment.this, TRADE_ONLINE_TIME_ARRAY[getOnlineTimeIndex(PbTradeLoginFragment.this)]);
                PbPreferenceEngine.getInstance().saveInt("tradeLoginConfig", "Timeout", getOnlineTimeout(PbTradeLoginFragment.this));
                callDismissOnlineTimeDialog(PbTradeLoginFragment.this);
            }
        });

        // Both variables refer to the same header view, typed differently for the height and text
        // size calls.
        TextView onlineTimeHead = (PbTextView) contentView.findViewById(R.id.setonlinetime_head);
        AppCompatTextView onlineTimeText = (PbTextView) contentView.findViewById(R.id.setonlinetime_head);
        if (PbThemeManager.getInstance().isElderStyle()) {

            onlineTimeHead.getLayoutParams().height = (int) getContext().getResources().getDimension(R.dimen.pb_hq_list_normal_height);
            onlineTimeText.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) getContext().getResources().getDimension(R.dimen.pb_hq_list_left_name_big_font));

            confirmView.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) getContext().getResources().getDimension(R.dimen.pb_hq_list_left_name_big_font));
        } else {

            onlineTimeHead.getLayoutParams().height = (int) getContext().getResources().getDimension(R.dimen.pb_trade_login_item_height);
            onlineTimeText.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) getContext().getResources().getDimension(R.dimen.pb_font_6));
            confirmView.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) getContext().getResources().getDimension(R.dimen.pb_font_6));
        }

        onlineTimeDialog.setCancelable(false);
        onlineTimeDialog.setCanceledOnTouchOutside(false);
        onlineTimeDialog.show();
    }
    public String ctpPrefetchKey;
    public String deviceInfoJson;
// 已登录账户列表
    public ImageView accountClearIcon;
    public String noticeUrl;
    public ImageView codeClearIcon;
    public CheckBox riskBookCheckBox;
    public ImageView backButton;
    public TextView bottomTipText;
    public String accountTypeCode;
    public TextView openAccountText;
    public String mpayPwdChangeUrl;
    public PbAlreadyLoginAccountAdapter dataSetChangeAdapter;
    public boolean keepPassword;
    public PbUser previousUser;
    public TextView pinResetText;
    public int containerTop;
    public EditText dataEdit;
    public String defaultAccountType = "1";

    /**
     * 生物特征认证
     */
    private void startFingerprintLogin()
    {
        // Started by the fingerprint icon. It needs an account and a binding under the current or
        // the compat key before authentication starts; otherwise a message explains why it
        // stopped.
        fingerprintRequested = true;
        account = accountEdit.getText().toString();
        if (TextUtils.isEmpty(account))
        {
            showConfirmDlg("账户不能为空!");
            return;
        }
        // The account type is refreshed only when accountIndex is inside accountArray.
        if (accountArray != null && accountIndex >= 0 && accountIndex < accountArray.size())
        {
            accountType = (String) accountArray.get(accountIndex);
        }
        PbUser user = new PbUser(loginType2, accountType, account);
        user.mAccountGroup = accountGroup;
        boolean existBind = PbUiFingerPrintController.getInstance().hasBind(user.getAccountKey()) || PbUiFingerPrintController.getInstance().hasBind(user.getAccountKeyCompat());
        if (!existBind)
        {
            showConfirmDlg("该账号还未开启指纹登录!");
            return;
        }
        // 启动指纹认证
        PbFingerPrintManager
                .getInstance()
                .startFingerprintAuthentication(String.format("“%s”的触控ID", getString(R.string.IDS_APP_NAME)), "输入当前手机已有指纹");
    }

    /**
     * Prefetch only runs when the collector module is present; prefetchCtpInfo sets the key.
     */
    private void startCtpPrefetch() {
        PbInfoCollectionInterface infoCollectionInterface = PbThirdSDKProxyFactory.getInstance().getProxyInstance(PbInfoCollectionInterface.class);
        if (infoCollectionInterface != null) {
            infoCollectionInterface.startCtpPrefetch(ctpPrefetchKey);
        }
    }

    public static boolean isTradeListReady(PbTradeLoginFragment fragment) {
        return fragment.tradeListReady;
    }

    public static int getCertType(PbTradeLoginFragment fragment) {
        return fragment.certType;
    }

    public static int setLoginTimeout(PbTradeLoginFragment fragment, int value) {
        fragment.loginTimeout = value;
        return value;
    }

    /*
     * 绑定输入框监听事件
     */
    private void bindInputListeners()
    {
        // The watcher only toggles the clear icon; the code value is read from the field when the
        // login is submitted.
        checkCodeEdit.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {
            }

            @Override
            public void afterTextChanged(Editable s)
            {
                // INVISIBLE rather than GONE keeps the clear icon's space in the layout, so the row
                // does not shift as text is typed or cleared.
                if (s.length() > 0)
                {
                    getCodeClearIcon(PbTradeLoginFragment.this).setVisibility(View.VISIBLE);
                }
                else
                {
                    getCodeClearIcon(PbTradeLoginFragment.this).setVisibility(View.INVISIBLE);
                }
            }
        });
        checkCodeEdit.setOnTouchListener(new View.OnTouchListener()
        {
            @Override
            public boolean onTouch(View v, MotionEvent event)
            {
                // Same keyboard binding as the account field, without a length limit or password
                // mode, and the value stays in the field.
                if (event.getAction() == MotionEvent.ACTION_UP)
                {
                    getOptionInput(PbTradeLoginFragment.this).requestFocus();
                    hideSoftInputMethod(getOptionInput(PbTradeLoginFragment.this));
                    if (getSecurityKeyboard(PbTradeLoginFragment.this) == null)
                    {
                        setSecurityKeyboard(PbTradeLoginFragment.this, new PbSecurityKeyboard(getHostActivity2(PbTradeLoginFragment.this)).build());
                        //禁止录屏
                        PbPopNoRecordUtil.instance().noScreenRecord(getSecurityKeyboard(PbTradeLoginFragment.this));
                    }
                    getSecurityKeyboard(PbTradeLoginFragment.this).resetKeyboard();
                    bindKeyboardTo(PbTradeLoginFragment.this, getSecurityKeyboard(PbTradeLoginFragment.this));
                    getSecurityKeyboard(PbTradeLoginFragment.this).setEditText(getOptionInput(PbTradeLoginFragment.this));
                    getSecurityKeyboard(PbTradeLoginFragment.this).showAtLocation((View) getRootView(PbTradeLoginFragment.this).findViewById(R.id.llayout_trade_login), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                }
                return true;
            }
        });
    }

    /**
     * Runs on the handler after device collection. It builds the device JSON, using the saved SMS
     * phone in place of the global phone when one exists. It picks the password, sends the login,
     * starts stamp timing under a key built from the login details and stops the CTP prefetch.
     */
    private void continuePostLogin(HashMap<String, String> rights) {
        String phone = PbGlobalData.getInstance().getPhoneNum();
        String savePhoneNumber = PbPreferenceEngine.getInstance().getString("tradeLoginConfig", "SmsVerifyPhoneNum", "");
        if (!TextUtils.isEmpty(savePhoneNumber)) {
            phone = savePhoneNumber;
        }
        String deviceId = PbGlobalData.getInstance().getDeviceJsonInfo(loginType2, phone, rights, false, true);
        String password = accountPassword;
        // Fingerprint login needs no typed password, so the stored token takes its place.
        if (fingerprintRequested) {
            PbUser user = new PbUser(loginType2, accountType, account);
            user.mAccountGroup = accountGroup;
            // The password is looked up in order: the stored token under the current key, then
            // under the compat key, then the typed accountPassword as a last resort.
            String raw = PbUiFingerPrintController.getInstance().getPasswordTokenFromLocal(user.getAccountKey());
            if (TextUtils.isEmpty(raw)) {
                raw = PbUiFingerPrintController.getInstance().getPasswordTokenFromLocal(user.getAccountKeyCompat());
                if (TextUtils.isEmpty(raw)) {
                    raw = accountPassword;
                }
            }
            password = raw;
        }
        // A statistics event is recorded for each login request.
        PbBaiduMonitor.onEvent(mActivity, R.string.statis_id_trade, R.string.statis_label_login);
        int pagerId = mPagerId;
        // The password chosen for the request is also kept in loginBrokerName, and the device JSON
        // in deviceInfoJson.
        this.loginBrokerName = password;
        this.deviceInfoJson = deviceId;
        performLogin(pagerId, pagerId, loginType2, accountType, account, password, tradeServerName, nodeId, 1, deviceId);
        // The stamp key joins the account, login type, tradeServerName and nodeId with "_". For
        // example, "123_A_B_C" is produced from "123", "A", "B" and "C".
        PbStampUtil.getInstance().resetFirstStamp(getActivity(), account + "_" + loginType2 + "_" + tradeServerName + "_" + nodeId);
        PbStampUtil.getInstance().stampTime("send login request");
        stopCtpPrefetch();
    }

    /**
     * 启动账户绑定流程
     * @param accTypeName
     */
    private void startBindAccount(String accTypeName)
    {
        PbBindAccountManager.getInstance().startBindProcess(accTypeName, new PbBindAccountManager.LoginWithTrade()
        {
            @Override
            public void successLogin(JSONObject object)
            {
                // A successful bind stores the cloud token info and signs in to the cloud account
                // with it.
                PbGlobalData.getInstance().setCloudCertifyTokenInfo(object, true);
                PbRegisterManager.getInstance().doLogin(true);
            }

            @Override
            public void followUp()
            {
                PbBindAccountManager.getInstance().startBindingAccount();
            }
        });
    }

    public static boolean isPositionReady(PbTradeLoginFragment fragment) {
        return fragment.positionReady;
    }

    public static void showLoginError(PbTradeLoginFragment fragment, int request, int code, String message) {
        fragment.handleLoginResult(request, code, message);
    }

    public static void callDismissOnlineTimeDialog(PbTradeLoginFragment fragment) {
        fragment.dismissOnlineTimeDialog();
    }

    /**
     * Runs from initData after bindViews. It clears stale connection data if asked, finds the
     * speed module and loads the config, timeout and history. Then it filters the types, resets
     * the per-type cache and the node state, and finally reads the phone and location alert modes.
     */
    private void initLoginData()
    {
        if (PbJYDataManager.getInstance().IsNeedClearConnData())
        {
            PbJYDataManager.getInstance().clearTradeConnectData();
            PbJYDataManager.getInstance().resetNeedClearConnData();
        }
        moduleObject = new PbModuleObject();
        PbKitMain.getInstance().queryModule("PbModuleTradeSpeed", 0, moduleObject);
        // isSpeedAsync must be set before any TSP_SetCurrentNode call that reads it.
        isSpeedAsync = PbTradeConfigJson.getInstance().needSelectServByAcc();

        initLoginViews();
        filterLoginTypes();

        // The per-type cache starts empty each time the data is initialised.
        loginTypeCodes = new HashMap<>();
        resetLoginState2();

        defaultAccountType = PbTradeConfigJson.getInstance().needPhoneStateAlert();

        defaultLoginMode = PbTradeConfigJson.getInstance().needLocationAlert();
    }

    /**
     * 结束当前登录请求
     */
    private boolean checkLoginResult()
    {
        // It passes pendingRequestId itself, so the id always matches and the current attempt is
        // always ended.
        return checkAccountIndex(pendingRequestId);
    }

    /**
     * Stops the CTP prefetch when the collector module is present; it is called after a login is
     * sent, when the screen is hidden and on stop.
     */
    private void stopCtpPrefetch() {
        PbInfoCollectionInterface infoCollectionInterface = PbThirdSDKProxyFactory.getInstance().getProxyInstance(PbInfoCollectionInterface.class);
        if (infoCollectionInterface != null) {
            infoCollectionInterface.stopCtpPrefetch();
        }
    }

    public static Activity getHostActivity5(PbTradeLoginFragment fragment) {
        return fragment.mActivity;
    }

    public static void callOpenPwdChange(PbTradeLoginFragment fragment, int requestCode) {
        fragment.openPwdChange(requestCode);
    }

    public static int getSelectedAccountIndex(PbTradeLoginFragment fragment) {
        return fragment.accountIndex;
    }

    /**
     * Called from initView. It finds every form view and binds it to this fragment's listeners,
     * builds the title tabs, sets up the question and keep-online links and bottom texts, labels
     * the login button and sets up the risk book row. It reads loginType, isProcessing and
     * loginFlag, so setLoginParam must run before the view is created.
     */
    private void bindViews() {
        this.containerLayout = this.rootView.findViewById(R.id.ll_login_container_except_title);
        this.containerTop = containerLayout.getTop();
        // 标题栏
        (this.backButton = this.rootView.findViewById(R.id.img_public_head_left_back)).setOnClickListener(this);
        // The back button is shown only when setLoginParam passed isProcessing true.
        if(this.isProcessing) {
            this.backButton.setVisibility(View.VISIBLE);
        } else {
            this.backButton.setVisibility(View.GONE);
        }
        (this.menuIcon = this.rootView.findViewById(R.id.img_public_head_right_menu)).setImageResource(R.drawable.pb_ics_icon);
        // The right menu opens the pbICSurl page and is hidden when that setting is empty.
        final String pbICSUrl = PbGlobalData.getInstance().readFromConfigCenter("appSetting", "pbICSurl");
        if (!TextUtils.isEmpty(pbICSUrl)) {
            this.menuIcon.setVisibility(View.VISIBLE);
        } else {
            this.menuIcon.setVisibility(View.GONE);
        }
        this.menuIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getWebViewTool(PbTradeLoginFragment.this).jumpToNative(getLoginActivity(PbTradeLoginFragment.this), pbICSUrl);
            }
        });
        // setupTitleBar creates loginTypeGroup and headTitleText through initLoginTabs before the
        // login button code below reads them.
        this.setupTitleBar();
        this.tradeLoginLayout = this.rootView.findViewById(R.id.llayout_trade_login);
        this.loginItemsLayout = this.rootView.findViewById(R.id.llayout_trade_login_items);
        this.loginItemsLayout.setVisibility(View.VISIBLE);
        this.alreadyLoginContainer = this.rootView.findViewById(R.id.llayout_already_login_acc);
        this.alreadyLoginContainer.setVisibility(View.GONE);

        // 交易类型
        this.tradeTypeLayout = this.rootView.findViewById(R.id.rlayout_jiaoyileixing);
        this.tradeTypeLayout.setOnClickListener(this);
        this.tradeTypeText = this.rootView.findViewById(R.id.tv_jiaoyileixing_input);
        this.arrowIconView = this.rootView.findViewById(R.id.img_jiaoyileixing_btn);
        this.arrowIconView.setVisibility(View.VISIBLE);

        // 交易服务器
        this.nodeLayout = this.rootView.findViewById(R.id.rlayout_jiaoyifuwuqi);
        this.nodeNameText = this.rootView.findViewById(R.id.tv_jiaoyifuwuqi_input);
        this.nodeArrowIcon = this.rootView.findViewById(R.id.img_jiaoyifuwuqi_btn);

        // 账号输入框
        this.accountLayout = this.rootView.findViewById(R.id.rlayout_zhanghu);
        this.accTypeText = this.rootView.findViewById(R.id.tv_zhanghu);
        // bindAccountField runs initAccountViews, which looks up the account row and field again.
        this.bindAccountField();
        (this.accountClearIcon = this.rootView.findViewById(R.id.iv_zhanghu_clear)).setOnClickListener(this);
        (this.saveAccountCheck = this.rootView.findViewById(R.id.cb_save_zhanghu)).setOnCheckedChangeListener(this);

        // 密码输入框
        (this.passwordClearIcon = this.rootView.findViewById(R.id.iv_mima_clear)).setOnClickListener(this);
        (this.passwordDisplayCheck = this.rootView.findViewById(R.id.cb_mima_display)).setOnCheckedChangeListener(this);
        // passwordVisible and pinVisible start from the layout state of their display check boxes.
        this.passwordVisible = this.passwordDisplayCheck.isChecked();
        bindPasswordField();

        // 交易PIN码
        this.pinLayout = this.rootView.findViewById(R.id.rlayout_pin);
        this.pinEdit = this.rootView.findViewById(R.id.edit_pin);
        (this.pinClearIcon = this.rootView.findViewById(R.id.iv_pin_clear)).setOnClickListener(this);
        (this.pinDisplayCheck = this.rootView.findViewById(R.id.cb_pin_display)).setOnCheckedChangeListener(this);
        this.pinVisible = this.pinDisplayCheck.isChecked();
        (this.pinResetText = this.rootView.findViewById(R.id.tv_pin_reset)).setOnClickListener(this);
        bindPinField();

        // 验证码输入框
        this.codeLayout = this.rootView.findViewById(R.id.rlayout_yanzhengma);
        this.codeLabelText = this.rootView.findViewById(R.id.tv_yanzhengma);
        (this.codeClearIcon = this.rootView.findViewById(R.id.iv_yzm_clear)).setOnClickListener(this);
        (this.checkCodeEdit = this.rootView.findViewById(R.id.edit_yanzhengma)).setVisibility(View.GONE);
        (this.checkCodeImage = this.rootView.findViewById(R.id.iv_showCode)).setImageBitmap(PbCheckCode.getInstance().createBitmap());
        this.checkCodeImage.setOnClickListener(this);
        this.checkCodeImage.setVisibility(View.GONE);

        // 通讯密码输入框
        this.messagePasswordText = this.rootView.findViewById(R.id.tv_tongxunmima);
        this.messagePasswordLayout = this.rootView.findViewById(R.id.rlayout_tongxunmima);
        this.messagePasswordEdit = this.rootView.findViewById(R.id.edit_tongxunmima);
        this.messagePasswordLayout.setVisibility(View.GONE);
        (this.messagePasswordClearIcon = this.rootView.findViewById(R.id.iv_txmm_clear)).setOnClickListener(this);

        // 盘后查询
        (this.applyLayout = this.rootView.findViewById(R.id.ll_panhou_query)).setOnClickListener(this);
        this.applyTextView = this.rootView.findViewById(R.id.tv_panhou_query);
        this.applyIconLeft = this.rootView.findViewById(R.id.img_panhou1);
        this.applyIconRight = this.rootView.findViewById(R.id.img_panhou2);
        this.questionText = this.rootView.findViewById(R.id.tv_question);
        this.lineSeparator = this.rootView.findViewById(R.id.line_sep);
        this.keepOnlineText = this.rootView.findViewById(R.id.tv_baochizaixian);

        // 登录遇到问题/保持在线
        boolean isVirtualTrade = PbGlobalData.getInstance().isZSCFMNJY() || "1".equalsIgnoreCase(this.loginType);
        // Simulated trading hides keep-online. Otherwise the question link shows only when
        // "loginProblem" is "1", isAPPPoboZSCF is false and loginType is not "1".
        if (isVirtualTrade) {
            this.keepOnlineText.setVisibility(View.GONE);
            this.lineSeparator.setVisibility(View.GONE);
        } else {
            this.keepOnlineText.setVisibility(View.VISIBLE);
            String loginProblemVal = PbGlobalData.getInstance().readFromConfigCenter("mhall", "loginProblem");
            if (TextUtils.isEmpty(loginProblemVal) || !loginProblemVal.equalsIgnoreCase("1") || PbGlobalData.getInstance().isAPPPoboZSCF() || "1".equalsIgnoreCase(this.loginType)) {
                this.questionText.setVisibility(View.GONE);
                this.lineSeparator.setVisibility(View.GONE);
            } else {
                this.questionText.setVisibility(View.VISIBLE);
                this.lineSeparator.setVisibility(View.VISIBLE);
            }
        }
        this.keepOnlineText.setOnClickListener(this);
        this.questionText.setOnClickListener(this);
        // bindChatLink only refreshes the question text for the current mode.
        bindChatLink();

        // 底部提示文字
        this.bottomTipText = this.rootView.findViewById(R.id.tv_bottom_tip);
        accountTypeCode = PbTradeConfigJson.getInstance().getLoginBottomAlertMsg();
        if (TextUtils.isEmpty(accountTypeCode)) {
            this.bottomTipText.setVisibility(View.GONE);
        } else {
            this.bottomTipText.setText(accountTypeCode);
            this.bottomTipText.setVisibility(View.VISIBLE);
        }
        this.bottomTitle = PbGlobalData.getInstance().readFromConfigCenter("futureTrade", "loginPageBottomTitle");
        this.noticeUrl = PbGlobalData.getInstance().readFromConfigCenter("futureTrade", "loginPageBottomUrl");
        this.openAccountText = this.rootView.findViewById(R.id.tv_click_kaihu);
        // The bottom link shows the configured title and opens noticeUrl. It is hidden for
        // isAPPPoboZSCF, an empty title or mode "1".
        if (PbGlobalData.getInstance().isAPPPoboZSCF() || TextUtils.isEmpty(this.bottomTitle) || "1".equalsIgnoreCase(this.loginType)) {
            this.openAccountText.setVisibility(View.GONE);
        } else {
            this.openAccountText.setText(this.bottomTitle);
            this.openAccountText.setVisibility(View.VISIBLE);
        }
        this.openAccountText.setOnClickListener(this);

        // 登录按钮
        (this.loginButton = this.rootView.findViewById(R.id.btn_trade_login)).setOnClickListener(this);
        // In that app the button names the chosen institution only while the tabs are showing and
        // the plain title is not.
        if (PbGlobalData.getInstance().isAPPPoboZSCF()) {
            String btnText = this.mActivity.getResources().getString(R.string.IDS_DengLu);
            // loginTypeGroup and headTitleText are not assigned in this method, so they must be
            // set before bindViews runs in the ZSCF app.
            if (this.loginTypeGroup.getVisibility() != View.VISIBLE || this.headTitleText.getVisibility() == View.VISIBLE) {
                this.loginButton.setText(btnText);
            } else {
                String loginTypeName = PbJgManager.getInstance().getChosenJGName();
                if (!TextUtils.isEmpty(loginTypeName)) {
                    btnText = String.format("%s(%s)", btnText, loginTypeName);
                    this.loginButton.setText(btnText);
                } else {
                    this.loginButton.setText(btnText);
                }
            }
        }

        // 生物识别按钮
        (this.biometricIcon = this.rootView.findViewById(R.id.iv_finger_print)).setOnClickListener(this);

        this.rootView.findViewById(R.id.llayout_trade_login).setOnClickListener(this.clickListener);

        // 风险书勾选
        this.riskBookCheckBox = this.rootView.findViewById(R.id.ckb_read_file);
        TextView riskText1 = this.rootView.findViewById(R.id.tv_read_file_word1);
        TextView riskText2 = this.rootView.findViewById(R.id.tv_read_file_word2);
        TextView riskText3 = this.rootView.findViewById(R.id.tv_read_file_word3);
        String tradeRiskBookType = PbTradeConfigJson.getInstance().getTradeRiskBookType();
        boolean isConfigOn = !TextUtils.isEmpty(tradeRiskBookType);
        // The risk book row is active when the type is set and is not "0". Otherwise
        // riskBookAgreed is true and the row is hidden, so submitLogin never asks for it.
        if (!tradeRiskBookType.equals("0") & isConfigOn) {
            String remoteVersion = PbGlobalData.getInstance().readFromConfigCenter("futureTrade", "tradeRiskBookVersion");
            if (TextUtils.isEmpty(remoteVersion)) {
                remoteVersion = "1";
            }
            String localVersion = this.readRiskBookVersion();
            int localVersionNum = PbSTD.StringToInt(localVersion);
            int remoteVersionNum = PbSTD.StringToInt(remoteVersion);
            boolean isVersionCurrent = this.isRiskBookRead();
            String prefixText = "我已阅读并同意 ";
            // A saved version at or above the remote one keeps the stored read flag. A newer
            // remote version clears agreement, and when the book had been read the prefix asks for
            // a new reading. For example, saved "2" and remote "3" after reading give that prefix
            // and an unticked box.
            if (!TextUtils.isEmpty(localVersion) && remoteVersionNum <= localVersionNum) {
                this.riskBookAgreed = isVersionCurrent;
            } else {
                if (isVersionCurrent) {
                    prefixText = "内容有变更，请重新阅读 ";
                }
                this.riskBookAgreed = false;
            }
            this.riskBookCheckBox.setChecked(this.riskBookAgreed);
            // The listener is attached after setChecked, so restoring the state does not count as
            // an agreement change.
            this.riskBookCheckBox.setOnCheckedChangeListener(this);
            bindClickableText(riskText1, prefixText);
            String pn_url = PbTradeConfigJson.getInstance().getTradeRiskBookTitle();
            String url = PbTradeConfigJson.getInstance().getTradeTitle2();
            bindLinkText(riskText2, pn_url);
            bindAgreementLink(riskText3, url);
        } else {
            this.riskBookAgreed = true;
            this.riskBookCheckBox.setVisibility(View.GONE);
            riskText1.setVisibility(View.GONE);
            riskText2.setVisibility(View.GONE);
            if (riskText3 != null) {
                riskText3.setVisibility(View.GONE);
            }
        }


    }

    /**
     * 校验登录的消息序号是否为当前请求，是就结束登录逻辑
     *
     * @param requestId 请求序号
     * @return 序号相符并已结束登录逻辑返回 true，否则 false
     */
    private boolean checkAccountIndex(int requestId)
    {
        if(!(requestId == pendingRequestId)) {
            return false;
        } else{
            // Only positive ids are logged out and clear the flags; progress and the timer close
            // for any matching id, including -1.
            if(requestId > 0){
                PbJYDataManager.getInstance().logoutAccount(requestId);
                resetFlags();
            }
            closeProgress();
            stopLoginTimer();
            return true;
        }
    }
    public String[] menuItems;
    public ImageView logoImage;
    public PbRoundTextView roundButton;
    public EditText codeEdit;
    public boolean accountQueryDone;
 //当前选中的登录类型
    public int screenHeight;
    public String loginTypeName;
    public EditText pinCodeEdit;
    public int selectedLoginTypeIndex = 0;

    @Override
    public void initData() {

        // The base class runs first, then login data, theme and elder layout. With one supported
        // type or none, the type row is hidden.
        super.initData();
        initLoginData();

        applyThemeColors();

        if( null != tradeLoginLayout )
        {
            PbViewTools.traversalViewTheme(tradeLoginLayout);
        }

        applyElderStyleLayout();

        // webViewTool is created only after this check, so it exists only when supportedLoginTypes
        // was built.
        if (supportedLoginTypes == null) {
            return;
        }
        if (supportedLoginTypes.size() <= 1) {
            if (tradeTypeLayout != null) {
                tradeTypeLayout.setVisibility(View.GONE);
            }
        }

        webViewTool = new PbWebViewTool(handler);
    }

    @Override
    public View initView() {
        // Sets the page id and base handler, empties the stored secrets, secures the screen, and
        // binds the views last because bindViews needs rootView.
        rootView = LayoutInflater.from(mActivity).inflate(R.layout.pb_trade_login_fragment, null);
        mPagerId = PbUIPageDef.PBPAGE_ID_TRADE_LOGIN;
        mBaseHandler = handler;
        account = "";
        accountPassword = "";
        pinCode = "";
        PbActivityUtils.screenSecureForFragment(this);
        bindViews();
        return rootView;
    }

    /**
     * Sets up the two tabs and the title. For loginFlag 1000, 1001, 1002, 1003 and 1005, and for
     * 1004 with no logged-in accounts, the tabs are hidden and the title is shown instead.
     */
    private void initLoginTabs() {
        loginTypeGroup = (RadioGroup) rootView.findViewById(R.id.rgroup_public_head_trade_login);
        loginTypeGroup.setOnCheckedChangeListener(this);
        loginTypeGroup.setVisibility(View.VISIBLE);
        loginAccountRadio = (RadioButton) rootView.findViewById(R.id.rb_login);//登录账户
        loginAccountRadio.setText(getResources().getString(R.string.IDS_dlzh));

        alreadyLoginTabRadio = (RadioButton) rootView.findViewById(R.id.rb_already_login);//已登录账户
        alreadyLoginTabRadio.setText(getResources().getString(R.string.IDS_ydlzh));

        loginRadioDrawable = PbThemeManager.getInstance().createBackgroundRoundRectShape(0.0F, 3, "c_3_6", "c_3_6");
        alreadyLoginDrawable = PbThemeManager.getInstance().createBackgroundRoundRectShape(0.0F, 3, "", "c_3_6");
        headTitleText = (TextView) rootView.findViewById(R.id.tv_public_head_middle_name);
        headTitleText.setVisibility(View.GONE);
        // In that app the title names the chosen institution in brackets when one is set.
        if (PbGlobalData.getInstance().isAPPPoboZSCF()) {
            String chosenName = PbJgManager.getInstance().getChosenJGName();
            String text = mActivity.getResources().getString(R.string.IDS_jydl);
            if (!TextUtils.isEmpty(chosenName)) {
                text = String.format("%s(%s)", text, chosenName);
                headTitleText.setText(text);
            } else {
                headTitleText.setText(text);
            }
        } else {
            headTitleText.setText(R.string.IDS_jydl);
        }

        boolean isShowEmptyHintView = false;
        if (loginFlag != 1005
                && loginFlag != 1003
                && loginFlag != 1000
                && loginFlag != 1002
                && loginFlag != 1001) {

            // 没有已登录账户时不显示登录账户tab
            if (loginFlag == 1004) {
                ArrayList<PbUser> usersArray = PbJYDataManager.getInstance().getAlreadyLoginUserArray();
                if (usersArray == null || usersArray.size() <= 0) {
                    isShowEmptyHintView = true;
                }
            }
        } else {
            isShowEmptyHintView = true;
        }

        if (isShowEmptyHintView) {
            loginTypeGroup.setVisibility(View.GONE);
            headTitleText.setVisibility(View.VISIBLE);
        } else {
            loginTypeGroup.setVisibility(View.VISIBLE);
            headTitleText.setVisibility(View.GONE);
        }

        refreshTabColors();
    }

    /**
     * True only for login type "8" with "isOnFutureQuery" set to 1.
     */
    private boolean isFutureQueryEnabled() {
        return "8".equalsIgnoreCase(loginType2) && 1
                == PbSTD.StringToInt(PbGlobalData.getInstance().readFromConfigCenter("appSetting", "isOnFutureQuery"));
    }

    public void getHistoryAccListByLoginType()//按登录类型获取历史账户列表
    {
        // A null loginType2 keeps the old list; otherwise the list is replaced with the saved
        // accounts for the type and mode.
        if (loginType2 != null) {
            accountList = PbJYAccountDataManager.getInstance().getAccountListByLoginType(loginType2, loginType);
        }
    }

    private void addInputListeners() {
        messagePasswordEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() > 0) {
                    getMessagePasswordClearIcon(PbTradeLoginFragment.this).setVisibility(View.VISIBLE);
                } else {
                    getMessagePasswordClearIcon(PbTradeLoginFragment.this).setVisibility(View.INVISIBLE);
                }
            }
        });

        // The handler returns true for every event, so the 通讯密码 field itself never takes touch
        // input. A finger lift moves focus to this same field and opens the in-app security
        // keyboard there.
        messagePasswordEdit.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    getMessagePasswordEdit(PbTradeLoginFragment.this).requestFocus();
                    getMessagePasswordEdit(PbTradeLoginFragment.this).setTransformationMethod(new AsteriskPasswordTransformationMethod());
                    hideSoftInputMethod(getMessagePasswordEdit(PbTradeLoginFragment.this));
                    if (getSecurityKeyboard(PbTradeLoginFragment.this) == null) {
                        setSecurityKeyboard(PbTradeLoginFragment.this,
                                new PbSecurityKeyboard(getParentActivity(PbTradeLoginFragment.this)).build());
                        PbPopNoRecordUtil.instance().noScreenRecord(getSecurityKeyboard(PbTradeLoginFragment.this));
                    }

                    getSecurityKeyboard(PbTradeLoginFragment.this).resetKeyboard();
                    bindKeyboardTo(PbTradeLoginFragment.this, getSecurityKeyboard(PbTradeLoginFragment.this));
                    getSecurityKeyboard(PbTradeLoginFragment.this).setEditText(getMessagePasswordEdit(PbTradeLoginFragment.this));
                    getSecurityKeyboard(PbTradeLoginFragment.this).showAtLocation(
                            (View) getRootViewOf(PbTradeLoginFragment.this).findViewById(R.id.llayout_trade_login),
                            Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                }
                return true;
            }
        });
    }

    /**
     * Status 2 from message 1004 clears the flags, progress and timer.
     */
    private void onLoginStatusChanged(int status) {
        if (2 == status) {
            clearLoginState();
        }
    }

    /**
     * Runs only for an account with a fingerprint binding under either key. After a fingerprint
     * login the new password token is saved under the current key and both bindings are removed.
     * After a password login, request 6408 is sent on the connection.
     */
    private void checkFingerPrintBinding(PbUser user, int requestId) {
        if (user == null) {
            return;
        }
        if (PbUiFingerPrintController.getInstance().hasBind(user.getAccountKey())
                || PbUiFingerPrintController.getInstance().hasBind(user.getAccountKeyCompat())) {
            if (fingerprintRequested) {
                PbUiFingerPrintController.getInstance().savePasswordTokenToLocal(user.getAccountKey(), user.passwordToken);
                PbUiFingerPrintController.getInstance().unBindFingerPrint(user.getAccount());
                PbUiFingerPrintController.getInstance().unBindFingerPrint(user.getAccountKeyCompat());
            } else {
                PbTradeController.getInstance().WTRequest(mOwner, mReceiver, requestId, 6408, "");
            }
        }
    }

    private void openAccount() {
        requestOpenAccount();
    }

    private void initInputViews() {
        initAccountInput();
        initPasswordInput();
    }

    /**
     * An account query answer for the pending id, arriving after the login answer, counts as the
     * trade list being ready.
     */
    private void onAccountQueryReturn(int requestId) {
        if (pendingRequestId == requestId && loginSucceeded) {
            accountQueryDone = true;
            PbStampUtil.getInstance().stampTime("GDZH ok");
            onAccountQueryFinished();
        }
    }

    /**
     * Shows every character as the mask character while keeping the length, so a six-character
     * value shows six marks. subSequence still returns the source text.
     */
    public class AsteriskPasswordTransformationMethod extends PasswordTransformationMethod {
        @Override
        public CharSequence getTransformation(CharSequence source, View view) {
            return new PasswordCharSequence(source);
        }

        public class PasswordCharSequence implements CharSequence {
            public CharSequence mSource;

            public PasswordCharSequence(CharSequence source) {
                mSource = source; // Store char sequence
            }

            @Override
            public char charAt(int index) {
                return PASSWORD_HIDE_OCCUPY.charAt(0);
            }

            @Override
            public int length() {
                return mSource.length();
            }

            @Override
            public CharSequence subSequence(int start, int end) {
                return mSource.subSequence(start, end);
            }
        }
    }

    /**
     * The listener comes from PbTradeLoginUIController, not from the activity. The theme receiver
     * is registered on the local broadcast manager and removed in onDetach.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            tradeListener = PbTradeLoginUIController.getInstance();
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnFragmentInteractionListener");
        }

        themeChangeReceiver = new PbThemeChangeReceiver(this);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.galrero.pbmobile.action.CHANGE_THEME");
        LocalBroadcastManager.getInstance(getActivity().getApplicationContext()).registerReceiver(themeChangeReceiver, intentFilter);

    }

    /**
     * A null intent is ignored for every request code. Codes 10/50 handle the type page, 11/51 the
     * server page, 12/52 the open-account page and 13/53 the risk confirm page.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        if (intent == null) {
            return;
        }
        Bundle data = intent.getExtras();
        if (requestCode == 10 && resultCode == 50) { //交易登录类型选择页面的回调

            //用户选择的登录类型
            selectedLoginTypeIndex = data.getInt("LoginTypeIndex");
            // LoginTypeIndex indexes supportedLoginTypes, the same list sent to the type page.
            loginType2 = (String) supportedLoginTypes.get(selectedLoginTypeIndex);
            // The goto type is replaced only while it is a normal type of zero or more, so the
            // marker values below zero stay.
            if (PbSTD.StringToInt(PbJYDataManager.getInstance().getGotoLoginType()) >= 0) {
                PbJYDataManager.getInstance().setGotoLoginType(loginType2);
            }

            // A type seen for the first time caches index 0.
            if (!loginTypeCodes.containsKey(loginType2)) {
                cacheAccountIndex(loginType2, 0);
            }
            retryCount = getRetryCount(loginType2);

            // -1 drops any server chosen for the previous type before the nodes are rebuilt.
            errorCode = -1;
            clearLoginFields();
            updateLoginTypeView();
            initLoginNodes();
            showHQWarningDialog();

        } else if (requestCode == 11 && resultCode == 51) { //服务器选择页面的回调
            //用户选择的服务器节点
            errorCode = data.getInt("LoginServerIndex");
            // LoginServerIndex is zero-based and reaches applyNodeInfo through errorCode.
            applyNodeInfo();
        } else if (requestCode == 12 && resultCode == 52) {
            // Only the value "1" from the H5 page starts the account registration.
            String curTType = data.getString("PbKey_H5_Moni_Trade");
            if ("1".equals(curTType)) {
                requestOpenAccount();
            }
        } else if (requestCode == 13 && resultCode == 53) {
            if( tradeListener != null ) {
                tradeListener.onLoginSuccess(loginType2, mActivity, loginFlag, loginMessage);
            }
        }
    }

    public static int setAccountIndex(PbTradeLoginFragment fragment, int index) {
        fragment.accountIndex = index;
        return index;
    }

    /**
     * Does nothing unless a loading dialog is showing and the activity is alive. Otherwise the
     * dialog is dropped, so showProgress builds a new one carrying its new title.
     */
    public void closeProgress() {
        if (mActivity != null && mActivity.isDestroyed() == false && mActivity.isFinishing() == false && loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.cancel();
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    /**
     * Cancels the base-data timer before closing the dialog, so the timeout alert cannot follow a
     * normal close.
     */
    public void closeProgressForQQBaseData() {
        if (baseDataTimer != null) {
            try {
                baseDataTimer.cancel();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (baseDataDialog != null && baseDataDialog.isShowing()) {
            baseDataDialog.cancel();
            baseDataDialog.dismiss();
            baseDataDialog = null;
        }
    }

    @Override
    public String getStatisticsTitle() {
        return getString(R.string.IDS_STATISTICS_TRAD_LOGIN);
    }

    public int getVirtualBarHeigh() {
        WindowManager windowManager = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        DisplayMetrics metrics = new DisplayMetrics();
        int height = 0;
        try {
            // 真实屏幕高度与可用高度之差即为虚拟按键栏高度
            Class.forName("android.view.Display").getMethod("getRealMetrics", DisplayMetrics.class)
                    .invoke(display, metrics);
            // Returns 0 when the reflective call fails.
            height = metrics.heightPixels - windowManager.getDefaultDisplay().getHeight();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return height;
    }

    /**
     * Hides the system keyboard, keeps the window from showing it, and turns off showing it on
     * focus through reflection, leaving the security keyboard as the only input. When the method
     * is missing, the input type is set to none instead.
     */
    public void hideSoftInputMethod(EditText editText) {
        hideSysSoftInputMethod(editText);
        mActivity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        int sdkInt = Build.VERSION.SDK_INT;
        String methodName;
        if (sdkInt >= Build.VERSION_CODES.JELLY_BEAN) {
            methodName = "setShowSoftInputOnFocus";
        } else if (sdkInt >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            methodName = "setSoftInputShownOnFocus";
        } else {
            methodName = null;
        }
        if (methodName == null) {
            editText.setInputType(InputType.TYPE_NULL);
        } else {
            try {
                Method method = EditText.class.getMethod(methodName, boolean.class);
                method.setAccessible(true);
                method.invoke(editText, Boolean.FALSE);
            } catch (NoSuchMethodException e) {
                editText.setInputType(InputType.TYPE_NULL);
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }
        }
    }

    public void hideSysSoftInputMethod(EditText editText) {
        InputMethodManager inputMethodManager = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // The system keyboard is hidden only while the input method is active.
        if (inputMethodManager.isActive()) {
            inputMethodManager.hideSoftInputFromWindow(editText.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    public void logoutAccount(int index) {
        // The index must point into alreadyLoginUsers. After logout the list view is rebuilt.
        if (alreadyLoginUsers != null && index < alreadyLoginUsers.size()) {
            Integer cid = alreadyLoginUsers.get(index).getCid();
            PbJYDataManager.getInstance().logoutAccount(cid);
            updateAccountListView();
        }
    }

    public static Activity getActivityOf(PbTradeLoginFragment fragment) {
        return fragment.mActivity;
    }

    public static Activity getActivityFrom(PbTradeLoginFragment fragment) {
        return fragment.mActivity;
    }

    public static void callStartLogin(PbTradeLoginFragment fragment) {
        fragment.startLogin();
    }

    public static void callUpdateLoginState(PbTradeLoginFragment fragment, boolean enabled) {
        fragment.updateLoginState(enabled);
    }

    public static ArrayList getAccTypeNameList(PbTradeLoginFragment fragment) {
        return fragment.accTypeNameList;
    }

    public static TextView getAccTypeText(PbTradeLoginFragment fragment) {
        return fragment.accTypeText;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        if(checkedId == loginAccountRadio.getId()) {
            loginAccountRadio.setBackground(loginRadioDrawable);
            alreadyLoginTabRadio.setBackground(alreadyLoginDrawable);
            PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.rb_login, "c_3_5");
            PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.rb_already_login, "c_1_4");
            hideAccountList();
        } else if(checkedId == alreadyLoginTabRadio.getId()) {
            loginAccountRadio.setBackground(alreadyLoginDrawable);
            alreadyLoginTabRadio.setBackground(loginRadioDrawable);
            PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.rb_already_login, "c_3_5");
            PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.rb_login, "c_1_4");
            showAccountList();
        }
    }
	public boolean isCacheLogin = false;

	public boolean pinCleared = false;

	public ArrayList<PbUser> accountListCopy = new ArrayList<>();

	/**
	 * Single click handler for the whole form, dispatching on the view id.
	 */
	@Override
    public void onClick(View v)
	{
		if (v.getId() == loginButton.getId()) {
			fingerprintRequested = false;
			// The login button starts the permission chain, and submitLogin runs from
			// permissionCallback once both steps report.
			startPhonePermissionCheck();
		} else if (v.getId() == tradeTypeLayout.getId()) {
			// For loginFlag 1000, 1001 and 1002, the type can be changed only between "0" and "5",
			// and only when both are supported.
			if (loginFlag == 1000 || loginFlag == 1002 || loginFlag == 1001) {
				if (loginType2 == null || !(loginType2.equalsIgnoreCase("0")
						|| loginType2.equalsIgnoreCase("5"))) {
					return;
				}

				if (supportedLoginTypes == null || supportedLoginTypes.isEmpty()
						|| !supportedLoginTypes.contains("0")
						|| !supportedLoginTypes.contains("5")) {
					return;
				}
			}
			// InputNull is true when tradeTypeText is empty.
			boolean isInputNull = tradeTypeText.getText().length() > 0 ? false : true;
			Intent intent = new Intent(mActivity, PbTradeLeiXingActivity.class);
			if (supportedLoginTypes != null) {
				intent.putExtra("LoginTypeList", supportedLoginTypes);
				intent.putExtra("CurrentLoginTypeIndex", selectedLoginTypeIndex);	// 当前登录类型索引
				intent.putExtra("InputNull", isInputNull);
			}
			PbJYDataManager.getInstance().mIsNeedLoginRefresh = false;
			// The choice comes back in onActivityResult under code 10.
			startActivityForResult(intent, 10);
		} else if (v.getId() == nodeLayout.getId()) {
			boolean isInputNull = openAccountText.getText().length() > 0 ? false : true;
			Intent intent = new Intent(mActivity, PbTradeServerChooseActivity.class);
			if (loginTypeConfig != null) {
				intent.putExtra("NodeList", loginTypeConfig);
				intent.putExtra("CurrentLoginServerIndex", nodeIndex);
				intent.putExtra("InputNull", isInputNull);
			}
			PbJYDataManager.getInstance().mIsNeedLoginRefresh = false;
			startActivityForResult(intent, 11);
		} else if (v.getId() == accTypeText.getId()) {
			// A pop-up that is already showing is not opened again; otherwise a new one is built
			// and shown below the login layout.
			if(accountTypePopup!=null&&accountTypePopup.isShowing()) {
				return;
			}
			showAccountTypePopup();
			accountTypePopup.showAsDropDown(tradeLoginLayout);
		} else if (v.getId() == codeLabelText.getId()) {
			if(checkCodePopup!=null&&checkCodePopup.isShowing()) {
				return;
			}
			showCheckCodePopup();
			checkCodePopup.showAsDropDown(codeLayout);
		} else if (v.getId() == checkCodeImage.getId()) {
			checkCodeImage.setImageBitmap(PbCheckCode.getInstance().createBitmap());
		} else if (v.getId() == questionText.getId()) {
			// The question link opens the apply page for isZSCFMNJY, MNRightUrl in mode "1" when
			// it is set, and the login-problem page otherwise.
			if (PbGlobalData.getInstance().isZSCFMNJY()) {
				String url = "pobo:pageId=900005&url=web1/modules/mine/index.html#/applyaccount?type=1";
				webViewTool.jumpToNative(mActivity, url);
			} else {
				if ("1".equalsIgnoreCase(loginType)) {
					if (!TextUtils.isEmpty(mnRightUrl)) {
						webViewTool.jumpToNative(mActivity, mnRightUrl);
					}
				} else {
					String url = "pobo:uncheck=1&pageId=900005&url=web1/modules/cmMineExpand/index.html#/loginProblem";
					webViewTool.jumpToNative(mActivity, url);
				}

			}
		} else if (v.getId() == keepOnlineText.getId()) {
			// Keep-online is ignored in simulated trading, and a dialog that is already open is
			// not built again.
			if (!PbGlobalData.getInstance().isZSCFMNJY() && !"1".equalsIgnoreCase(loginType)) {
				if (onlineTimeDialog != null && onlineTimeDialog.isShowing()) {
					return;
				}
				showOnlineTimeDialog();
			}
		} else if (v.getId() == openAccountText.getId()) {
			if (!TextUtils.isEmpty(noticeUrl)) {
				webViewTool.jumpToNative(mActivity, noticeUrl);
			}
		} else if (v.getId() == accountClearIcon.getId()) {
			accountEdit.setText("");
			account = "";
			accountEdit.requestFocus();
		} else if (v.getId() == passwordClearIcon.getId()) {
			// Clears the password field and turns cacheEnabled on.
			passwordEdit.setText("");
			accountPassword = "";
			passwordEdit.requestFocus();
			cacheEnabled = true;
		} else if (v.getId() == messagePasswordClearIcon.getId()) {
			// Clears messagePasswordEdit.
			messagePasswordEdit.setText("");
			messagePasswordEdit.requestFocus();
		} else if (v.getId() == pinResetText.getId()) {
			// The PIN reset opens the cert page from the form with page type 0.
			goToGuomiCertification(-1, 0);
		} else if (v.getId() == pinClearIcon.getId()) {
			pinEdit.setText("");
			pinCode = "";
			pinEdit.requestFocus();
			pinCleared = true;
		} else if (v.getId() == codeClearIcon.getId()) {
			checkCodeEdit.setText("");
			checkCodeEdit.requestFocus();
		} else if (v.getId() == backButton.getId()) {
			// Back finishes the host activity.
			mActivity.finish();
		} else if (v.getId() == biometricIcon.getId()) {
			// Fingerprint login runs only once riskBookAgreed is set. Otherwise the risk book
			// confirmation is shown first.
			if (riskBookAgreed) {
				startFingerprintLogin();
			} else {
				showConfirmDlg("请确认已读电子交易风险书");
			}
		} else if (v.getId() == applyLayout.getId()) {
			// In normal mode the apply link opens the future query page with the typed account
			// appended, or with an empty id.
			if (PbGlobalData.getInstance().isZSCFMNJY()) {
				String url = "pobo:pageId=900005&url=web1/modules/mine/index.html#/applyaccount";
				webViewTool.jumpToNative(mActivity, url);
			} else {
				if ("1".equalsIgnoreCase(loginType)) {
					if (!TextUtils.isEmpty(mnLeftUrl)) {
						webViewTool.jumpToNative(mActivity, mnLeftUrl);
					}
				} else {
					String url = "web1/modules/futureQuery/index.html#?userId=";
					account = this.accountEdit.getText().toString().trim();
					if (!TextUtils.isEmpty(account)) {
						url = "web1/modules/futureQuery/index.html#?userId=" + account;
					}
					String result = PbConfManager.getInstance().getValidUrl(url);
					Intent intent = new Intent();
					intent.putExtra("pageId", PbUIPageDef.PBPAGE_ID_H5);
					intent.putExtra("url", result);
					PbUIManager.getInstance().execUICommand(new PbUICommand(PbUIPageDef.PBPAGE_ID_H5, mActivity, intent, false));
				}
			}
		}
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
		// Removes every pending handler task, including the scroll tasks and the open-account
		// timeout, so none runs after the view is gone.
		handler.removeCallbacksAndMessages(null);
		if (riskBookDialog != null) {
			riskBookDialog.stopCounter();
		}
	}

	//退出的时候清除广播监听
	@Override
	public void onDetach(){
		// The receiver registered in onAttach is removed here.
		super.onDetach();
		LocalBroadcastManager.getInstance(this.getActivity().getApplicationContext())
				.unregisterReceiver(themeChangeReceiver);
		themeChangeReceiver = null;
	}

	@Override
	public void onHiddenChanged(boolean hidden)
	{
		super.onHiddenChanged(hidden);
		// Shown again: fields and state are reset before the fingerprint check and the HQ warning.
		// Hidden: any history popup is dismissed, and progress, the login timer and the prefetch
		// are stopped.
		if (!hidden) {
			// The form is rebuilt before the fingerprint check so that the check sees the restored
			// account.
			clearLoginFields();
			resetLoginState2();

			resetLoginForm();
			checkFingerprintLogin();
			showHQWarningDialog();
		} else {
			if (historyPopWindow != null) {
				historyPopWindow.dismiss();
			}
			closeProgress();
			stopLoginTimer();
			stopCtpPrefetch();
		}
	}

	@Override
	public void onPause()
	{
		super.onPause();
		// The fingerprint manager holds this handler only while resumed.
		PbFingerPrintManager.getInstance().setUIHandler(null, null);
	}

	/**
	 * Finishes a permission step. Granted reports 1. In mode "2", a denial after the dialog, with
	 * the system prompt blocked, opens a settings dialog, and other denials report nothing, so the
	 * chain stops. Mode "1" opens settings in that case and otherwise continues with -1; other
	 * modes continue with -1.
	 */
	@Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		if (requestCode == CHUANTOU_PERMISSION_LOCATION) {	//定位权限请求回调
			boolean allGranted = true;
			for (int i = 0; i < grantResults.length; i++) {
				if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
					allGranted = false;
					break;
				}
			}

			// 任一权限不再显示申请说明时为 true
			boolean rationaleBlocked = false;
			// shouldShowRequestPermissionRationale is false both before the first request and
			// after the user blocked the prompt, so isLocationRequested is also needed to tell the
			// cases apart.
			for (int j = 0; j < locationPermissions.length; j++) {
				if (!shouldShowRequestPermissionRationale(locationPermissions[j])) {
					rationaleBlocked = true;
					break;
				}
			}
			if (allGranted) {
				if (permissionCallback != null) {
					permissionCallback.onPermissionResult(CHUANTOU_PERMISSION_LOCATION, 1);
				}
			} else {
				if ("2".equalsIgnoreCase(defaultLoginMode)) {	//引导式的权限申请
					if (isLocationRequested && rationaleBlocked) {	// 申请弹窗已被禁止时
						isLocationRequested = false;
						// 弹窗引导用户手动赋权
						String locationAlertMsg = PbTradeConfigJson.getInstance().getLocationAlertMsg();
						if (TextUtils.isEmpty(locationAlertMsg)) {
							locationAlertMsg = "为了保证您的正常使用，根据证监会加强期货市场监管的要求，需要在接入交易时采集您的位置信息。";
						}
						String hint = String.format("%s，请在设置-应用-%s-权限中开启【定位】权限。",locationAlertMsg, mActivity.getString(R.string.IDS_APP_NAME));
						AlertDialog.Builder builder  = new AlertDialog.Builder(mActivity);
						builder.setTitle("提示")
								.setMessage(hint)
								.setPositiveButton("现在打开", new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										PbPerimissionsDialogHelper.launchAppDetailsSettings();
									}
								}).setNegativeButton("退出登录", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								if (getPermissionCallback(PbTradeLoginFragment.this) != null) {
									getPermissionCallback(PbTradeLoginFragment.this).onPermissionResult(CHUANTOU_PERMISSION_LOCATION, 0);
								}
							}
						}).setCancelable(false).create().show();
					}
				}else if ("1".equalsIgnoreCase(defaultLoginMode)){	//直接调用权限申请
					if (isLocationRequested && rationaleBlocked) {
						isLocationRequested = false;
						PbPerimissionsDialogHelper.launchAppDetailsSettings();
					}else{
						if (permissionCallback != null) {
							permissionCallback.onPermissionResult(CHUANTOU_PERMISSION_LOCATION, -1);
						}
					}
				}else{	//不使用权限申请
					if (permissionCallback != null) {
						permissionCallback.onPermissionResult(CHUANTOU_PERMISSION_LOCATION, -1);
					}
				}
			}
		} else if (requestCode == CHUANTOU_PERMISSION_PHONE) {	//电话权限请求回调
			// The same handling for the phone permission, with defaultAccountType choosing the
			// mode.
			boolean first = true;
			for (int i = 0; i < grantResults.length; i++) {
				if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
					first = false;
					break;
				}
			}
			boolean shoot = !shouldShowRequestPermissionRationale(android.Manifest.permission.READ_PHONE_STATE);
			if (first) {
				if (permissionCallback != null) {
					permissionCallback.onPermissionResult(CHUANTOU_PERMISSION_PHONE, 1);
				}
			} else {
				if ("2".equalsIgnoreCase(defaultAccountType)) {	//引导式的权限申请
					if (isPhoneStateRequested && shoot){	//申请弹窗已被禁止时
						isPhoneStateRequested = false;
						String updateContent = PbTradeConfigJson.getInstance().getPhoneStateAlertMsg();
						if (TextUtils.isEmpty(updateContent)) {
							updateContent = "为了保证您的正常使用，根据证监会加强期货市场监管的要求，需要在接入交易时使用手机电话权限来采集手机设备信息。";
						}
						String hint = String.format("%s，请在设置-应用-%s-权限中开启【电话】权限。",updateContent, mActivity.getString(R.string.IDS_APP_NAME));
						AlertDialog.Builder builder  = new AlertDialog.Builder(mActivity);
						builder.setTitle("提示")
								.setMessage(hint)
								.setPositiveButton("现在打开", new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										PbPerimissionsDialogHelper.launchAppDetailsSettings();
									}
								}).setNegativeButton("退出登录", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								if (getPermissionCallback(PbTradeLoginFragment.this) != null) {
									getPermissionCallback(PbTradeLoginFragment.this).onPermissionResult(CHUANTOU_PERMISSION_PHONE, 0);
								}
							}
						}).setCancelable(false).create().show();
					}
				}else if ("1".equalsIgnoreCase(defaultAccountType)){
					if (isPhoneStateRequested && shoot) {
						isPhoneStateRequested = false;
						PbPerimissionsDialogHelper.launchAppDetailsSettings();
					} else {
						if (permissionCallback != null) {
							permissionCallback.onPermissionResult(CHUANTOU_PERMISSION_PHONE, -1);
						}
					}
				}else{
					if (permissionCallback != null) {
						permissionCallback.onPermissionResult(CHUANTOU_PERMISSION_PHONE, -1);
					}
				}
			}

		}
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
	}

	@Override
	public void onResume()
	{
		super.onResume();
		// The fingerprint manager gets this handler while resumed; onPause clears it.
		PbFingerPrintManager.getInstance().setUIHandler(handler, mActivity);
		if (!isHidden()) {
			// A showing edit dialog skips the form reset so its input is kept.
			if (editDialog != null && editDialog.isShowing()) {
				return;
			}
			resetLoginForm();
			hideSoftInputMethod(accountEdit);
			// Automatic fingerprint login is tried only on the first visible resume.
			if (isAutoLogin) {
				checkFingerprintLogin();
				isAutoLogin = false;
			}
		} else {
			if (historyPopWindow != null) {
				historyPopWindow.dismiss();
			}
		}
	}

	@Override
	public void onStop()
	{
		super.onStop();
		stopCtpPrefetch();
		// 清除密码
		String needClear = PbGlobalData.getInstance().getNeedClearPwd();
		// When getNeedClearPwd is "1" and the app has left the foreground, the password, code and
		// PIN are wiped and the keyboard closes; the account stays.
		if (!TextUtils.isEmpty(needClear) && needClear.equalsIgnoreCase("1") && !PbActivityUtils.isForeground(null)) {
			if(passwordEdit!=null){
				passwordEdit.setText("");
			}
			if(checkCodeEdit!=null){
				checkCodeEdit.setText("");
			}
			if(pinEdit!=null){
				pinEdit.setText("");
			}
			pinCode = "";
			accountPassword = "";
			if(securityKeyboard!=null){
				securityKeyboard.dismiss();
			}
		}
	}

    @Override
	public void onThemeChanged()
	{
		applyThemeColors();
		if (alertDialog != null) {
			alertDialog.initViewColors();
		}
		// Both tab drawables are rebuilt for the new theme before the checked tab is recoloured.
		loginRadioDrawable = PbThemeManager.getInstance().createBackgroundRoundRectShape(0, 3, "c_3_6", "c_3_6");
		alreadyLoginDrawable = PbThemeManager.getInstance().createBackgroundRoundRectShape(0, 3, "", "c_3_6");
		if (loginAccountRadio != null && loginAccountRadio.isChecked()) {
			refreshTabColors();
		} else if (alreadyLoginTabRadio != null && alreadyLoginTabRadio.isChecked()) {
			updateRadioTheme();
		}
		applyElderStyleLayout();

		PbViewTools.traversalViewTheme(containerLayout);
		if(securityKeyboard!=null){
			securityKeyboard.onThemeChanged();
		}
	}

	/**
	 * 重置登录标志
	 */
	public void resetFlags()
	{
		// After this, answers for the old id are ignored and a new login waits for all three flags
		// again.
		pendingRequestId = -1;
		loginSucceeded = false;
		tradeListReady = false;
		positionReady = false;
		accountQueryDone = false;
		confirmJsdFlag = 0;
	}

    /**
     * The message is passed to the listener's onLoginSuccess with every success report.
     */
    public void setLoginJumpUrl(String loginMessage)
	{
		this.loginMessage = loginMessage;
	}

	/**
	 * bindViews and initLoginTabs read these values when the view is created, so calls made later
	 * reach only code that reads them afterwards.
	 */
	public void setLoginParam(boolean isCacheLogin, boolean isProcessing, int loginFlag, String loginType)
	{
		this.isCacheLogin = isCacheLogin;
		this.isProcessing = isProcessing;
		this.loginFlag = loginFlag;
		this.loginType = loginType;
	}

	/**
	 * 设置默认登录类型
	 */
	public void setLoginTypeFromHome(String loginType, boolean isNeedUpdateUI)
	{
		// Caching index 0 and setting errorCode to 0 make the next applyNodeInfo select the first
		// node for this type.
		this.loginType2 = loginType;
		cacheAccountIndex(loginType, 0);
		this.errorCode = 0;
	}

	/**
	 * 显示历史账户弹窗
	 */
	public void showAccountPop(View view, ArrayList<PbUser> dataList)
	{
		// The first call creates the pop-up, and later calls only move and resize it.
		// accountListCopy is refilled in place so that the adapter and popWindowCallBack both read
		// the shown list.
		if (historyPopWindow == null) {
			historyPopWindow = new PbHistoryAccountPopWindow(view, dataList.size());
		} else {
			historyPopWindow.showAtAnchor(view, dataList.size());
		}
		if(accountListCopy == null)
			accountListCopy = new ArrayList<>();
		accountListCopy.clear();
		accountListCopy.addAll(dataList);
		if (historyAdapter == null) {
			historyAdapter = new PbHistoryAccountPopWindowAdapter(mActivity, accountListCopy);
		} else {
			historyAdapter.notifyDataSetChanged();
		}
		historyPopWindow.setListAdapter(historyAdapter);
		historyPopWindow.setCallBack(popWindowCallBack);
	}

	/**
	 * 显示进度
	 */
	public void showProgress()
	{
		// Shows the loading dialog with the default login text.
		showProgress("登录中，请稍候......");
	}

    /**
     * Mask character used by the asterisk transformation and by both display check boxes.
     */
    private static final String PASSWORD_HIDE_OCCUPY = "\u25cf";

    public PbOnTradeFragmentListener mTradeFragmentListener;
    public PbModuleObject mModuleObject;

    public View mContentView;

    public EditText mCodeET;
    public EditText mCurrentEditText;
    public EditText mExtraET;
    public EditText mOptionET;

    public TextView mTVBrokerServer;
    public TextView mLabelTV;

    /**
     * While true, the password display box leaves the password field unchanged.
     */
    public boolean isPasswordModify = false;

    public int mLoginRetryCnt;
    public int mUserGroup;

    public RelativeLayout mAccountLayout2;
    public RelativeLayout mAccountLayout3;
    public RelativeLayout mAccountLayout4;





    public ImageView mSelectedImg;

    /**
     * While true, the PIN display box leaves the PIN field unchanged.
     */
    public boolean autoFlag = false;

    public PbAlreadyLoginAccountAdapter mUserCardAdapter;

    public JSONObject mJSONLoginInfo;

    public JSONArray mLoginUserTypeList;
    public ImageView mArrowImg;
    public Map<String, Integer> mTradeCodeList;
    public PbSecurityKeyboard mSecurityKeyboard;
    public boolean isShowInput = false;
    public boolean fCheckRemember = false;
    public PbEditDialog mFieldEditer = null;
    public boolean isReceiveAgreement = false;
    public int loginFailCount = -1;
    public PbWpQuestionDialog mQusestionDialog = null;


    /**
     * Rows of the verify type pop-up. Choosing one sets optionIndex, the input type, hint and
     * label, clears the code and closes the pop-up.
     */
    public class YanZhengAdapter extends BaseAdapter {
        public TextView tv_login_pop_item_name;
        public ImageView iv_login_pop_item_check;
        public Context context;
        public ArrayList<String> listData;

        public YanZhengAdapter(Context context, ArrayList<String> data) {
            this.context = context;
            this.listData = data;
        }

        @Override
        public int getCount() {
            if (listData == null) {
                return 0;
            }
            return listData.size();
        }

        @Override
        public Object getItem(int pos) {
            if (listData == null) {
                return null;
            }
            return listData.get(pos);
        }

        @Override
        public long getItemId(int pos) {
            return pos;
        }

        @Override
        public View getView(final int pos, View convertView, ViewGroup parent) {
            View item_view = View.inflate(context,
                    R.layout.pb_trade_login_popwindow_lv_item, null);
            RelativeLayout rl_login_pop_item = (RelativeLayout) item_view.findViewById(R.id.rl_login_pop_item);
            tv_login_pop_item_name = (TextView) item_view.findViewById(R.id.tv_login_pop_item_name);
            iv_login_pop_item_check = (ImageView) item_view.findViewById(R.id.iv_login_pop_item_check);
            tv_login_pop_item_name.setText(listData.get(pos));
            tv_login_pop_item_name.setTextColor(PbThemeManager.getInstance().getColorById("c_1_7"));
            // Only the row matching getOptionIndex gets the c_1_1 color and a visible check mark.
            // Other rows keep c_1_7 and the layout's own check visibility.
            if (pos == PbTradeLoginFragment.getOptionIndex(PbTradeLoginFragment.this)) {
                // Only the row at optionIndex is highlighted and shows the check mark.
                tv_login_pop_item_name.setTextColor(PbThemeManager.getInstance().getColorById("c_1_1"));
                iv_login_pop_item_check.setVisibility(View.VISIBLE);
            }
            rl_login_pop_item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    PbTradeLoginFragment.setOptionIndex(PbTradeLoginFragment.this, pos);
                    int type = Integer.parseInt((String) PbTradeLoginFragment.getOptionList(PbTradeLoginFragment.this)
                            .get(PbTradeLoginFragment.getOptionIndex(PbTradeLoginFragment.this)));
                    if (type == 1) {
                        PbTradeLoginFragment.getCheckCodeImage(PbTradeLoginFragment.this).setVisibility(View.VISIBLE);
                        PbTradeLoginFragment.getCheckCodeImage(PbTradeLoginFragment.this).setImageBitmap(PbCheckCode.getInstance().createBitmap());
                        PbTradeLoginFragment.getOptionInput(PbTradeLoginFragment.this).setHint("");
                        PbTradeLoginFragment.getOptionInput(PbTradeLoginFragment.this).setInputType(InputType.TYPE_CLASS_NUMBER);
                    } else {
                        PbTradeLoginFragment.getCheckCodeImage(PbTradeLoginFragment.this).setVisibility(View.GONE);
                        // For type 2 the hint is "请输入" followed by the type's name, and the field
                        // masks its input.
                        if (type == 2) {
                            String hint = "请输入" + PbTradeLoginFragment.getOptionHints(PbTradeLoginFragment.this)
                                    .get(PbTradeLoginFragment.getOptionIndex(PbTradeLoginFragment.this));
                            PbTradeLoginFragment.getOptionInput(PbTradeLoginFragment.this).setHint(hint);
                            int type2 = InputType.TYPE_CLASS_TEXT
                                    | InputType.TYPE_TEXT_VARIATION_PASSWORD;
                            PbTradeLoginFragment.getOptionInput(PbTradeLoginFragment.this).setInputType(type2);
                            PbTradeLoginFragment.getOptionInput(PbTradeLoginFragment.this).setTransformationMethod(new AsteriskPasswordTransformationMethod());
                        }
                    }

                    PbTradeLoginFragment.getSelectedLabelView(PbTradeLoginFragment.this)
                            .setText((CharSequence) PbTradeLoginFragment.getOptionLabels(PbTradeLoginFragment.this)
                            .get(PbTradeLoginFragment.getOptionIndex(PbTradeLoginFragment.this)));
                    PbTradeLoginFragment.getOptionInput(PbTradeLoginFragment.this).setText("");
                    if (PbTradeLoginFragment.getOptionPopup(PbTradeLoginFragment.this) != null) {
                        PbTradeLoginFragment.getOptionPopup(PbTradeLoginFragment.this).dismiss();
                    }
                }
            });
            item_view.findViewById(R.id.line_pop_bottom).setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_14"));
            item_view.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_3"));
            return item_view;
        }
    }

    /**
     * Dispatches on the check box that changed: PIN display, risk book, save account or password
     * display.
     */
    @Override
    public void onCheckedChanged(CompoundButton btn, boolean isChecked) {
        if (btn.getId() == pinDisplayCheck.getId()) {
            if (pinCode == null) {
                return;
            }
            if (autoFlag) {
                return;
            }
            StringBuilder sb = new StringBuilder();
            if (isChecked) {
                sb.append(pinCode);
            } else {
                for (int i = 0; i < pinCode.length(); i++) {
                    sb.append(PASSWORD_HIDE_OCCUPY);
                }
            }
            // Rewriting the field does not change pinCode, which holds the real value apart from
            // what the field shows.
            pinEdit.setText(sb.toString());
            pinEdit.setSelection(pinEdit.getText().length());
        } else if (btn.getId() == riskBookCheckBox.getId()) {
            // Only a change the user pressed counts; setChecked calls from code are ignored here.
            if (!btn.isPressed()) {
                return;
            }
            // The branch follows riskBookAgreed, not isChecked.
            if (!riskBookAgreed) {
                // Agreeing also opens the risk book page.
                acceptRiskBook();
                checkTradeRiskBook();
            } else {
                rejectRiskBook();
            }
        } else if (btn.getId() == saveAccountCheck.getId()) {
            if (isChecked) {
                saveAccountChecked = true;
            } else {
                saveAccountChecked = false;
            }
        } else if (btn.getId() == passwordDisplayCheck.getId()) {
            if (accountPassword == null) {
                return;
            }
            // 锁定条件判断
            if (isPasswordModify) {
                return;
            }
            StringBuilder sb = new StringBuilder();
            // This uses the same masking rule as the PIN display box, applied to accountPassword in
            // passwordEdit; for example, "abc123" becomes six mask characters.
            if (isChecked) {
                sb.append(accountPassword);
            } else {
                for (int i = 0; i < accountPassword.length(); i++) {
                    sb.append(PASSWORD_HIDE_OCCUPY);
                }
            }
            // The field shows the stored password or one mask character per character;
            // accountPassword itself is not changed.
            passwordEdit.setText(sb.toString());
            passwordEdit.setSelection(passwordEdit.getText().length());
        }
    }

    public void showProgress(String title) {
        // An empty title shows nothing. closeProgress runs first, so a showing dialog is replaced
        // by one with this title, while one that exists but is hidden keeps its old text.
        if (TextUtils.isEmpty(title)) {
            return;
        }
        closeProgress();

        if (loadingDialog == null) {
            loadingDialog = new Dialog(mActivity, R.style.AlertDialogStyle);
            loadingDialog.setContentView(R.layout.pb_list_loading);
            ((TextView) loadingDialog.findViewById(R.id.loading_text)).setText(title);
            loadingDialog.setCancelable(false);
            loadingDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode,
                                     KeyEvent event) {
                    // Back is consumed. When the main activity hosts the page, the key is passed
                    // to its onKeyDown.
                    if ((keyCode == KeyEvent.KEYCODE_BACK)
                            && (event.getAction() == KeyEvent.ACTION_DOWN)) {
                        Activity activity = getActivity();
                        if (activity instanceof PbFirstMainActivity) {
                            activity.onKeyDown(keyCode, event);
                        }
                        return true;
                    } else {
                        return false;
                    }
                }
            });
        }

        loadingDialog.show();
    }

    /**
     * Rows of the online-time picker; selectedPosition marks the chosen row and is read back on
     * confirm.
     */
    public class BaoChiTimeAdapter extends BaseAdapter {
        public ImageView iv_online_item_choose;
        public int selectedPosition = -1;
        public Context context;
        public List<String> items;

        public BaoChiTimeAdapter(Context context, ArrayList<String> items) {
            this.context = context;
            this.items = items;
        }

        public List<String> getItems() {
            return items;
        }

        public int getSelectedPosition() {
            return selectedPosition;
        }

        public void setItems(List<String> items) {
            this.items = items;
        }

        public void setSelectedPosition(int selectedPosition) {
            this.selectedPosition = selectedPosition;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            View item_view = View.inflate(context,
                    R.layout.pb_trade_set_online_list_item, null);
            TextView tv_online_item = (TextView) item_view
                    .findViewById(R.id.tv_online_item);
            tv_online_item.setText(items.get(position));
            iv_online_item_choose = (ImageView) item_view
                    .findViewById(R.id.img_online_item_choose);
            if (selectedPosition == position) {
                tv_online_item.setTextColor(PbThemeManager.getInstance()
                        .getColorById("c_21_6"));
                iv_online_item_choose.setVisibility(View.VISIBLE);
            } else {
                tv_online_item.setTextColor(PbThemeManager.getInstance()
                        .getColorById("c_21_2"));
                iv_online_item_choose.setVisibility(View.GONE);
            }
            // The last row hides its divider.
            if (position == getCount() - 1) {
                item_view.findViewById(R.id.line_online_bottom).setVisibility(
                        View.INVISIBLE);
            }
            item_view.setBackgroundColor(PbThemeManager.getInstance()
                    .getColorById("c_22_4"));
            if (PbThemeManager.getInstance().isElderStyle()) {
                tv_online_item.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) getContext().getResources().getDimension(
                        R.dimen.pb_hq_list_left_name_big_font));
                this.iv_online_item_choose.getLayoutParams().height = (int) getContext().getResources().getDimension(
                        R.dimen.pb_hq_list_left_name_big_font);
                this.iv_online_item_choose.getLayoutParams().width = (int) getContext().getResources().getDimension(
                        R.dimen.pb_hq_list_left_name_big_font);
            } else {
                tv_online_item.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) getContext().getResources().getDimension(R.dimen.pb_font_10));
                this.iv_online_item_choose.getLayoutParams().height = (int) getContext().getResources().getDimension(R.dimen.pb_font_9);
                this.iv_online_item_choose.getLayoutParams().width = (int) getContext().getResources().getDimension(R.dimen.pb_font_9);
            }
            return item_view;
        }
    }


    /**
     * Rows of the account type pop-up. Choosing one sets accountIndex and the label, then closes
     * the pop-up.
     */
    public class AccountTypeAdapter extends BaseAdapter {
        public TextView tv_login_pop_item_name;
        public ImageView iv_login_pop_item_check;
        public Context context;
        public ArrayList<String> listData;

        public AccountTypeAdapter(Context context, ArrayList<String> data) {
            this.context = context;
            this.listData = data;
        }

        @Override
        public int getCount() {
            if (listData == null) {
                return 0;
            }
            return listData.size();
        }

        @Override
        public Object getItem(int position) {
            if (listData == null) {
                return null;
            }
            return listData.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            View item_view = View.inflate(context,
                    R.layout.pb_trade_login_popwindow_lv_item, null);
            RelativeLayout rl_login_pop_item = (RelativeLayout) item_view.findViewById(R.id.rl_login_pop_item);
            tv_login_pop_item_name = (TextView) item_view.findViewById(R.id.tv_login_pop_item_name);
            iv_login_pop_item_check = (ImageView) item_view.findViewById(R.id.iv_login_pop_item_check);
            tv_login_pop_item_name.setText(listData.get(position));
            tv_login_pop_item_name.setTextColor(PbThemeManager.getInstance().getColorById("c_1_7"));
            // Only the row at accountIndex is highlighted and shows the check mark.
            if (position == PbTradeLoginFragment.getSelectedAccountIndex(PbTradeLoginFragment.this)) {
                tv_login_pop_item_name.setTextColor(PbThemeManager.getInstance().getColorById("c_1_1"));
                iv_login_pop_item_check.setVisibility(View.VISIBLE);
            }
            rl_login_pop_item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    PbTradeLoginFragment.setAccountIndex(PbTradeLoginFragment.this, position);
                    PbTradeLoginFragment.getAccountTypeView(PbTradeLoginFragment.this)
                            .setText((CharSequence) PbTradeLoginFragment.getAccountTypeNames(PbTradeLoginFragment.this).get(position));
                    if (PbTradeLoginFragment.getAccountTypePopup(PbTradeLoginFragment.this) != null) {
                        PbTradeLoginFragment.getAccountTypePopup(PbTradeLoginFragment.this).dismiss();
                    }
                }
            });
            item_view.findViewById(R.id.line_pop_bottom).setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_14"));
            item_view.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_3"));
            return item_view;
        }

    }

    @Override
    public void onAllDataReturned() {
    }

    /**
     * Shows the base-data loading dialog, whose back key exits the app, and restarts a 15-second
     * timer. When it fires, the timer dismisses the dialog and shows a timeout alert on the UI
     * thread.
     */
    public void showProgressForQQBaseData(String reason) {
        closeProgress();
        if (baseDataDialog == null) {
            baseDataDialog = new Dialog(mActivity, R.style.AlertDialogStyle);
            baseDataDialog.setContentView(R.layout.pb_list_loading);
            ((TextView) baseDataDialog.findViewById(R.id.loading_text)).setText(reason);
            baseDataDialog.setCancelable(false);
            baseDataDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getAction() == KeyEvent.ACTION_DOWN)) {
                        PbActivityStack.getInstance().AppExit(true);
                        return true;
                    }
                    return false;
                }
            });
        }

        if (baseDataTimer != null) {
            baseDataTimer.cancel();
        }
        baseDataTimer = new Timer();
        baseDataTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                // dismiss runs on the timer thread before the alert is moved to the UI thread.
                PbTradeLoginFragment.getBaseDataDialog(PbTradeLoginFragment.this).dismiss();
                if (getActivity() != null) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            new PbAlertDialog(getActivity()).builder().setMsg("基础数据获取超时!").setNegativeButton("确定", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                }
                            }).show();
                        }
                    });
                }
            }
        }, 15000);

        baseDataDialog.show();

    }

    public void startLoginTimer() {
        // The first check runs after 30 seconds and then every 30 seconds while the timer lives.
        loginTimer = new Timer();
        loginTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                // 网络请求超时
                if (!PbTradeLoginFragment.isLoginSucceeded(PbTradeLoginFragment.this)
                        || !PbTradeLoginFragment.isTradeListReady(PbTradeLoginFragment.this)
                        || !PbTradeLoginFragment.isPositionReady(PbTradeLoginFragment.this)) {
                    // The TimerTask runs on the Timer's own thread, so the dialog work is posted
                    // to handler.
                    PbTradeLoginFragment.this.handler.post(new Runnable() {
                        @Override
                        public void run() {
                            // isLoginReady ends the attempt and stops this timer, and it returns
                            // true, so the first incomplete check shows the timeout and no later
                            // check runs.
                            if (PbTradeLoginFragment.isLoginReady(PbTradeLoginFragment.this)) {
                                PbTradeLoginFragment.showConfirmDlgFor(PbTradeLoginFragment.this, "网络请求超时!");
                            }
                        }
                    });
                }
            }
        }, 30000, 30000);
    }

    public void stopLoginTimer() {

        // The field is set to null either way, so a second call does nothing.
        if (loginTimer != null) {
            loginTimer.cancel();
        }

        loginTimer = null;
    }

    /**
     * Shows history accounts masked through secrityAccount.
     */
    public class PbHistoryAccountPopWindowAdapter extends BaseAdapter {
        public Context context;
        public ArrayList<PbUser> accounts;

        public PbHistoryAccountPopWindowAdapter(Context context, ArrayList<PbUser> items) {
            this.context = context;
            this.accounts = items;
        }


        @Override
        public int getCount() {
            return accounts.size();
        }

        @Override
        public Object getItem(int position) {
            return accounts.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = mInflater.inflate(R.layout.pb_trade_login_history_acc_pop_list_item, null);
            TextView tvitem = (TextView) convertView.findViewById(R.id.tv_history_account_item);
            View tvitemLine = convertView.findViewById(R.id.line_bottom);
            tvitem.setText(PbTradeDetailUtils.secrityAccount(accounts.get(position).getAccount()));
            tvitem.setTextColor(PbThemeManager.getInstance().getColorById("c_1_7"));
            tvitemLine.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_14"));
            convertView.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_3"));
            return convertView;
        }

    }

    /**
     * Wraps an inner PopupWindow that holds the list. This code never shows the outer window, and
     * dismiss closes both.
     */
    public class PbHistoryAccountPopWindow extends PopupWindow {
        public PbMoreKLinePopWindow.PopWindowCallBack callBack;
        public View anchorView;
        public int itemCount;
        public PopupWindow listPopup;
        public ListView listView;

        public PbHistoryAccountPopWindow(View anchor, int listSize) {
            this.anchorView = anchor;
            itemCount = listSize;

            //创建下拉框布局
            listPopup = new PopupWindow(PbTradeLoginFragment.getActivityForPopup(PbTradeLoginFragment.this));
            //给弹出框设置布局
            View listPopupView = LayoutInflater.from(PbTradeLoginFragment.getActivityForInflater(PbTradeLoginFragment.this)).inflate(R.layout.pb_trade_login_history_acc_pop_listview, null);
            listPopupView.setBackground(PbThemeManager.getInstance().createBackgroundRectShape());
            listPopup.setContentView(listPopupView);
            // 设置弹出框宽度
            int width = anchor.getWidth();
            listPopup.setWidth(width);
            // More than three accounts make the list three rows high (93 dp) and scrollable.
            if (itemCount <= 3) {
                listPopup.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
            } else {
                listPopup.setHeight(PbViewTools.dip2px(PbTradeLoginFragment.getActivityForHeight(PbTradeLoginFragment.this), 93));//3*31
            }
            listPopup.setFocusable(false);
            listPopup.setOutsideTouchable(true);
            final int[] location = {0, 0};
            anchorView.getLocationOnScreen(location);
            final int location_x = location[0];
            final int location_y = location[1];
            // Placed right below the anchor at its screen position.
            listPopup.showAtLocation(anchorView, Gravity.TOP | Gravity.LEFT, location_x, location_y + anchor.getHeight());
            listView = (ListView) listPopupView.findViewById(R.id.lv_pb_detail_pop_kline);
            // callBack must be set before a row is tapped; showAccountPop sets it right after
            // creating the window.
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    //listView的点击事件
                    callBack.popwindowdo(position);
                    listPopup.dismiss();
                }
            });
        }

        public void showAtAnchor(View anchor, int listSize) {
            // Before the inner window exists there is nothing to move.
            if (listPopup == null) {
                return;
            }
            this.anchorView = anchor;
            itemCount = listSize;
            if (listSize <= 3) {
                listPopup.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
            } else {
                listPopup.setHeight(PbViewTools.dip2px(PbTradeLoginFragment.getActivityForResize(PbTradeLoginFragment.this), 93));
            }
            final int[] location = {0, 0};
            anchorView.getLocationOnScreen(location);
            final int location_x = location[0];
            final int location_y = location[1];
            listPopup.showAtLocation(anchorView, Gravity.TOP | Gravity.LEFT, location_x, location_y + anchor.getHeight());
        }

        public void setListAdapter(PbHistoryAccountPopWindowAdapter adapter) {
            listView.setAdapter(adapter);
        }

        @Override
        public void dismiss() {
            super.dismiss();
            listPopup.dismiss();
        }

        public void setCallBack(PbMoreKLinePopWindow.PopWindowCallBack callBack) {
            this.callBack = callBack;
        }
    }

    /**
     * 交易登录应答处理：登录应答(6011)、股东/列表查询(6040)、合约列表(6015)、持仓已回推送(56004, "223"=5)
     */
    public PbHandler handler = new PbHandler() {
        @Override
        public void handleMessage(Message msg) {
            // preHandleMessage can stop a message before any of its data is read.
            if (!preHandleMessage(msg)) {
                return;
            }
            Bundle bundle = msg.getData();
            int moduleId = bundle.getInt("moduleId");
            int functionNo = bundle.getInt("functionNO");
            int cid = bundle.getInt("reservId");
            JSONObject jData = (JSONObject) bundle.getSerializable("jData");
            // Only messages from module 90002 are handled.
            if (moduleId != 90002) {
                return;
            }
            switch (msg.what) {
                case 1000:
                    if (functionNo == PbJYDataManager.FUNC_LOGIN) {
                        // A missing answer counts as code 0 and goes to onLoginResponse, which
                        // returns on null.
                        int code = jData == null ? 0 : PbSTD.StringToInt(jData.getAsString("1"));
                        if (code < 0) {
                            if (isLoginRequest(cid)) {
                                // jData is non-null here, because a null answer gives code 0.
                                handleLoginResult(cid, code, jData.getAsString("2"));
                            }
                        } else {
                            onLoginResponse(jData, cid);
                        }
                    } else if (functionNo == PbJYDataManager.FUNC_GDZH) {
                        onAccountQueryReturn(cid);
                    } else if (functionNo == PbJYDataManager.FUNC_HYLB) {
                        onTradeListOk(cid);
                    } else {
                        // Any other function's answer is checked for risk content and the account
                        // flag for the pending id.
                        handleResponseBody(jData, cid);
                    }
                    break;
                case 1002:
                    if (functionNo == PbJYDataManager.PUSH_DATA_UPDATED && jData != null) {
                        handleLoginResponse(jData, cid);
                    }
                    break;
                case 1003:
                    // Message 1003 reports a request timeout; it ends the attempt only for the
                    // pending id.
                    if (isLoginRequest(cid)) {
                        handleLoginResult(cid, -1, "网络请求超时!");
                    }
                    break;
                case 1004:
                    // Message 1004 carries a login status in "status".
                    onLoginStatusChanged(bundle.getInt("status"));
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * 穿透式权限检查的结果：电话权限之后检查定位权限，定位权限之后提交登录；0 表示用户选择退出登录
     */
    public PbChuanTouPermissionCallback permissionCallback = new PbChuanTouPermissionCallback() {
        @Override
        public void onPermissionResult(int requestCode, int resultCode) {
            // Result 0 means the user chose to log out, so no login is sent.
            if (resultCode == 0) {
                return;
            }
            // Phone is checked first, then location, and submitLogin runs only after the location
            // step reports.
            if (requestCode == CHUANTOU_PERMISSION_PHONE) {
                requestLocationPermission();
            } else if (requestCode == CHUANTOU_PERMISSION_LOCATION) {
                submitLogin();
            }
        }
    };

    /**
     * 历史账户选择
     */
    public PbMoreKLinePopWindow.PopWindowCallBack popWindowCallBack = new PbMoreKLinePopWindow.PopWindowCallBack() {
        @Override
        public void popwindowdo(int position) {
            // Positions outside the copied list are ignored.
            if (accountListCopy == null || position < 0 || position >= accountListCopy.size()) {
                return;
            }
            currentUser = accountListCopy.get(position);
            account = currentUser.getAccount();
            accountEdit.setText(account);
            accountEdit.setSelection(account.length());
            // Reapplying the node selects the node and account type saved with the chosen account.
            applyNodeInfo();
        }
    };

    /**
     * 登录所需的三项都已返回（登录应答、交易列表、持仓）时完成登录
     */
    private void checkLoginReady() {
        // Each readiness handler calls this, so whichever of the three answers arrives last
        // completes the login.
        if (loginSucceeded && tradeListReady && positionReady) {
            onTradeLoginSuccess();
        }
    }

    private void onAccountQueryFinished() {
        // The account query answer stands in for the trade list answer.
        tradeListReady = true;
        checkLoginReady();
    }

    /**
     * 登录流程结束后通知监听者，再做指纹绑定提示和适当性检查
     */
    private void onLoginResult() {
        PbUser user = PbJYDataManager.getInstance().getCurrentUser();
        // The id is read before handleLoginSuccess, because its resetFlags sets pendingRequestId
        // back to -1.
        int cid = pendingRequestId;
        handleLoginSuccess();
        // The user is also read before the call, so the fingerprint check gets the account that
        // just logged in.
        checkFingerPrintBinding(user, cid);
        startEligibilityCheck(cid);
    }

    private void onAccountLoggedIn(PbUser user, int cid) {
        PbStampUtil.getInstance().stampTime(" account logged in. cid:" + cid);
        PbLogWriter.getInstance().addLog("账号" + PbSecurityUtils.secrityAccount(user.getAccount()) + "登录应答");
    }

    /**
     * Forwards its arguments in the same order to doTradeLogin.
     */
    private void performLogin(int owner, int receiver, String loginType, String accType, String account, String password,
                              String serverName, String nodeId, int loginFlag, String deviceJson) {
        doTradeLogin(owner, receiver, loginType, accType, account, password, serverName, nodeId, loginFlag, deviceJson);
    }

    /**
     * 需要穿透式信息时先采集设备信息再登录
     */
    private void fetchDeviceInfoAndLogin(String ppfType, String env, HashMap<String, String> map) {
        if (!TextUtils.isEmpty(ppfType)) {
            requestDeviceInfo(ppfType, env, map);
        } else {
            // Without a PPF type the login is posted to the handler at once.
            postLoginRequest(map);
        }
    }

    private void postLoginRequest(HashMap<String, String> map) {
        // Posting keeps continuePostLogin on the handler's thread, whether it is reached directly
        // or from the collector's callback.
        handler.post(() -> continuePostLogin(map));
    }

    private void prefetchCtpInfo() {
        // The prefetch key is the node's PPF type, and an empty type starts nothing.
        ctpPrefetchKey = jygtCode;
        if (!TextUtils.isEmpty(ctpPrefetchKey)) {
            startCtpPrefetch();
        }
    }

    private boolean validateLoginInput() {
        // Messages are shown in order, and only the first missing value is reported.
        if (TextUtils.isEmpty(account)) {
            showConfirmDlg("账户不能为空!");
            return false;
        }
        if (TextUtils.isEmpty(accountPassword)) {
            showConfirmDlg("密码不能为空!");
            return false;
        }
        // A code is required only while the code row is visible.
        if (codeLayout != null && codeLayout.getVisibility() == View.VISIBLE && TextUtils.isEmpty(checkCodeEdit.getText())) {
            showConfirmDlg("验证码不能为空!");
            return false;
        }
        return true;
    }

    private boolean isAccountAlreadyLoggedIn() {
        ArrayList<PbUser> users = PbJYDataManager.getInstance().getAlreadyLoginUserArrayFromLoginType(loginType2);
        if (users == null) {
            return false;
        }
        for (PbUser user : users) {
            // Both account and account type must match; for example, account "1001" logged in as
            // type "A" blocks a new login as "A" but not as "B".
            if (account.equals(user.getAccount()) && accountType != null && accountType.equals(user.getAccountType())) {
                return true;
            }
        }
        return false;
    }

    private boolean isTradeAllowed(String type) {
        return supportedLoginTypes != null && supportedLoginTypes.contains(type);
    }

    private boolean isLoginRequest(int requestId) {
        return requestId == pendingRequestId;
    }

    /**
     * 登录失败：关闭进度，国密证书错误走证书提示，其余显示服务器错误信息
     */
    private void handleLoginResult(int requestId, int code, String message) {
        // Progress, the timer and all flags are cleared before any message is shown.
        closeProgress();
        stopLoginTimer();
        resetFlags();
        // Codes -201 to -204 go to the cert dialog; any other code shows the message or
        // "登录失败[code]", for example "登录失败[-3]".
        if (code <= -201 && code >= -204) {
            showErrorDialog(certType, code);
        } else {
            showConfirmDlg(TextUtils.isEmpty(message) ? "登录失败[" + code + "]" : message);
        }
    }

    /**
     * Generic answer handler. For the pending id, it stores field "281" as the connection's
     * riskContent and keeps field "358" as the flag for the typed account.
     */
    private void handleResponseBody(JSONObject json, int requestId) {
        String riskContent = extractField281(requestId, json);
        if (!TextUtils.isEmpty(riskContent)) {
            PbTradeData tradeData = PbJYDataManager.getInstance().getCurrentTradeData(requestId);
            if (tradeData != null) {
                tradeData.riskContent = riskContent;
            }
        }
        int flag = parseAccountIdFromResult(json, requestId);
        if (flag >= 0) {
            saveAccountFlag(account, flag);
        }
    }

    private int parseAccountIdFromResult(JSONObject json, int requestId) {
        return parseAccountFlag(json, requestId);
    }

    /**
     * Completes the login only for the pending id and only once all three flags are set.
     */
    private void processLoginResult(int cid) {
        if (isLoginRequest(cid)) {
            checkLoginReady();
        }
    }

    private void processLoginError(int cid) {
        checkAccountIndex(cid);
    }

    /**
     * Opens the cert page for an existing connection with page type 1.
     */
    private void processCertResult(int cid) {
        goToGuomiCertification(cid, 1);
    }

    private void processRiskResult(int cid) {
        confirmRiskBookRead();
    }

    private void handlePendingAction() {
        submitLogin();
    }

    private void startLogin() {
        startPhonePermissionCheck();
    }

    private void hasUpdateNodeInfo(String newNode) {
        nodeId = newNode;
        applyNodeInfo();
    }

    private void finishLoginAttempt() {
        closeProgress();
        stopLoginTimer();
    }

    private void clearLoginState() {
        resetFlags();
        finishLoginAttempt();
    }

    /**
     * getRetryCount reads the same map, so a type's cached index survives switching to another
     * type and back.
     */
    private void cacheAccountIndex(String type, int index) {
        if (loginTypeCodes == null) {
            loginTypeCodes = new HashMap<>();
        }
        loginTypeCodes.put(type, index);
    }

    private String readConfigFile(String fileName) {
        return new PbFileService(mActivity)
                .readFileWithPath(PbGlobalData.getInstance().getPbresConfPathWithFileName(fileName));
    }

    private boolean isRiskBookRead() {
        return PbPreferenceEngine.getInstance().getBoolean("tradeLoginConfig", "IsRiskBookRead", false);
    }

    private String readRiskBookVersion() {
        return getRiskBookVersion();
    }

    private int readMaxAccountLength() {
        return getMaxAccountLength();
    }

    private void acceptRiskBook() {
        riskBookAgreed = true;
        confirmAgreement();
    }

    private void rejectRiskBook() {
        riskBookAgreed = false;
        cancelAgreement();
    }

    private void onRiskBookLinkClicked() {
        handleTradeRiskBook();
    }

    private void showRiskBookView() {
        showRiskBookDialog();
    }

    private void openRiskBookPage() {
        checkTradeRiskBook();
    }

    private void showRiskBookReminder() {
        showConfirmDlg("请确认已读电子交易风险书");
    }

    private void openProtocolUrl(String url) {
        openUrlPage(url);
    }

    private void bindAgreementLink(TextView view, String protocolName) {
        bindProtocolLink(view, protocolName);
    }

    private void bindChatLink() {
        refreshTitleText();
    }

    private void setupTitleBar() {
        initLoginTabs();
    }

    private void bindAccountField() {
        initAccountViews();
    }

    private void bindPasswordField() {
        initPasswordView();
    }

    private void initAccountInput() {
        initAccountViews();
    }

    private void initPasswordInput() {
        initPasswordView();
    }

    private void initCommPasswordView() {
        addInputListeners();
    }

    /**
     * 读取交易服务器配置、在线时长和历史账户
     */
    private void initLoginViews() {
        loadTradeServerConfig();
        loadTradeTimeout();
        initHistoryAccounts();
    }

    /**
     * 按当前登录类型刷新表单：历史账户、类型名称、节点
     */
    private void resetLoginForm() {
        // Without a config, a chosen type or a config object for that type, nothing is rebuilt,
        // because initLoginNodes needs that object.
        if (loginConfig == null || TextUtils.isEmpty(loginType2) || loginConfig.get("LoginType_" + loginType2) == null) {
            return;
        }
        getHistoryAccListByLoginType();
        // The first history account is taken only when none is selected yet.
        if (currentUser == null && accountList != null && !accountList.isEmpty()) {
            currentUser = accountList.get(0);
            accountEdit.setText(currentUser.getAccount());
        }
        updateLoginTypeView();
        initLoginNodes();
    }

    private void refreshLoginView() {
        resetLoginForm();
    }

    private void updateLoginView() {
        resetLoginForm();
    }

    private void refreshAfterLogin() {
        disableLoginRefresh(loginType2);
        hideAccountList();
    }

    private void refreshPinVisibility() {
        refreshPinLayout();
    }

    private void updateLoginTypeName() {
        setLoginTypeTradeName(loginType2);
    }

    private void updateAccountViews() {
        parseAccountTypes();
    }

    private void updateLoginState(boolean enabled) {
        loginButton.setEnabled(enabled);
    }

    private void updateAccountLayoutStyle() {
        // The hint names the selected account type, so a type name "资金账号" gives "请输入资金账号".
        if (accTypeNames != null && accountIndex < accTypeNames.size()) {
            accountEdit.setHint("请输入" + accTypeNames.get(accountIndex));
        }
    }

    private void updateAccountListView() {
        // The list is reloaded in place, so the existing adapter only needs a refresh.
        loadAlreadyLoginUsers();
        if (accountAdapter != null) {
            accountAdapter.notifyDataSetChanged();
        }
    }

    private void showAccountList() {
        showAlreadyLoginList();
    }

    private int findCurrentUserIndex() {
        return indexOfCurrentUser();
    }

    private int findAccountTypeIndex(JSONArray array, PbUser user) {
        return indexOfAccountType(array, user);
    }

    private void resetAccountFields() {
        clearAccountFields();
    }

    private void adjustForPopup(boolean show, EditText editText, PopupWindow window) {
        scheduleKeyboardScroll(show, editText, window);
    }

    /**
     * 账户类型选择弹窗
     */
    private void showAccountTypePopup() {
        // A focusable pop-up as wide as the login layout, built fresh each time; onClick shows it.
        ListView listView = new ListView(mActivity);
        listView.setAdapter(new AccountTypeAdapter(mActivity, accTypeNameList));
        accountTypePopup = new PopupWindow(listView, tradeLoginLayout.getWidth(), ViewGroup.LayoutParams.WRAP_CONTENT, true);
        accountTypePopup.setOutsideTouchable(true);
    }

    /**
     * 验证方式选择弹窗
     */
    private void showCheckCodePopup() {
        // Built the same way for verify types and as wide as the code row.
        ListView listView = new ListView(mActivity);
        listView.setAdapter(new YanZhengAdapter(mActivity, verifyTypeNames));
        checkCodePopup = new PopupWindow(listView, codeLayout.getWidth(), ViewGroup.LayoutParams.WRAP_CONTENT, true);
        checkCodePopup.setOutsideTouchable(true);
    }

    /**
     * 外盘交易需要先登录外盘行情
     */
    private void showHQWarningDialog() {
        // Only login type "9" with isHKWaiPan asks for the market login, and only when the market
        // is not logged in yet.
        if ("9".equalsIgnoreCase(loginType2) && PbGlobalData.getInstance().isHKWaiPan()
                && !PbGlobalData.getInstance().isHQLogin()) {
            showConfirmDlg("请先登录外盘行情");
        }
    }

    private void applyThemeColors() {
        if (rootView != null) {
            // Applies the theme to the whole view tree and then recolours the tabs once both
            // exist.
            PbViewTools.traversalViewTheme((ViewGroup) rootView);
        }
        if (loginAccountRadio != null && alreadyLoginTabRadio != null) {
            refreshTabColors();
        }
    }

    public static boolean handleLoginSuccess(PbTradeLoginFragment fragment, int cid) {
        // Called on the login worker thread with WTUserLogin's return. It only records the id that
        // the following answers are matched against, and it always returns true.
        fragment.pendingRequestId = cid;
        return true;
    }

    public static void resetLoginState(PbTradeLoginFragment fragment) {
        fragment.resetLoginState();
    }

    public static PbUser setLoginUser(PbTradeLoginFragment fragment, PbUser user) {
        fragment.lastUser = user;
        return user;
    }

    public static PbUser loginUserOf(PbTradeLoginFragment fragment) {
        return fragment.lastUser;
    }

    public static String accountGroupOf(PbTradeLoginFragment fragment) {
        return fragment.accountGroup;
    }

    public static int certTypeOf(PbTradeLoginFragment fragment) {
        return fragment.certType;
    }

    public static String penetrationFlagOf(PbTradeLoginFragment fragment) {
        return fragment.jygtCode;
    }

    public static JSONObject penetrationInfoOf(PbTradeLoginFragment fragment) {
        return fragment.clientInfoJson;
    }

    public static void hideLoadingOf(PbTradeLoginFragment fragment) {
        fragment.finishLoginAttempt();
    }

    /**
     * Runs on the handler and clears the flags before showing the message.
     */
    public static void showLoginFailed(PbTradeLoginFragment fragment, String message) {
        fragment.resetFlags();
        fragment.showConfirmDlg(message);
    }

    public static void onLoginFailedOf(PbTradeLoginFragment fragment, int requestId, int code, String message) {
        // Posted because it is called from the login worker thread.
        fragment.handler.post(() -> fragment.handleLoginResult(requestId, code, message));
    }

    public static void onLinkAccountCanceled(PbTradeLoginFragment fragment) {
        // Ends the current attempt and logs its connection out when the id is positive.
        fragment.checkAccountIndex(fragment.pendingRequestId);
    }

    public static void onKeyboardStateChanged(PbTradeLoginFragment fragment, boolean isShowing, EditText editText, PopupWindow keyboard) {
        // The keyboard's state listener lands here, so opening or closing it scrolls the form.
        fragment.scheduleKeyboardScroll(isShowing, editText, keyboard);
    }

    public static void setKeyboardPopup(PbTradeLoginFragment fragment, PopupWindow keyboard) {
        fragment.bindSecurityKeyboard(keyboard);
    }

    public static void showKeyboardWindow(PbTradeLoginFragment fragment, PopupWindow keyboard) {
        fragment.bindSecurityKeyboard(keyboard);
    }

    public static void showPopupWindow(PbTradeLoginFragment fragment, PopupWindow keyboard) {
        fragment.bindSecurityKeyboard(keyboard);
    }

    public static void showConfirmDlgFor(PbTradeLoginFragment fragment, String message) {
        fragment.showConfirmDlg(message);
    }

    public static void showRiskBookOf(PbTradeLoginFragment fragment) {
        fragment.showRiskBookDialog();
    }

    public static void openProtocolUrlOf(PbTradeLoginFragment fragment, String url) {
        fragment.openProtocolUrl(url);
    }

    public static void callRequestOpenAccount(PbTradeLoginFragment fragment) {
        fragment.requestOpenAccount();
    }

    public static void startMnOpenPage(PbTradeLoginFragment fragment) {
        fragment.openMnOpenPage();
    }

    public static void refreshPinState(PbTradeLoginFragment fragment) {
        fragment.refreshPinLayout();
    }

    public static boolean isDismissHandled(PbTradeLoginFragment fragment) {
        return fragment.dismissHandled;
    }

    public static PbChuanTouPermissionCallback getPermissionCallback(PbTradeLoginFragment fragment) {
        return fragment.permissionCallback;
    }

    public static String getLoginType2(PbTradeLoginFragment fragment) {
        return fragment.loginType2;
    }

    public static String setLoginType2(PbTradeLoginFragment fragment, String loginType) {
        fragment.loginType2 = loginType;
        return loginType;
    }

    public static int getPendingRequestId(PbTradeLoginFragment fragment) {
        return fragment.pendingRequestId;
    }

    public static ArrayList<PbUser> getLoginUsers(PbTradeLoginFragment fragment) {
        return fragment.accountList;
    }

    public static boolean callRefreshAccountPop(PbTradeLoginFragment fragment, boolean empty) {
        fragment.refreshAccountPop(false);
        return empty;
    }

    public static boolean setAutoLoginPending(PbTradeLoginFragment fragment, boolean pending) {
        fragment.autoLoginPending = pending;
        return pending;
    }

    public static boolean setPinVisible(PbTradeLoginFragment fragment, boolean visible) {
        fragment.pinVisible = visible;
        return visible;
    }

    public static boolean isPinVisible(PbTradeLoginFragment fragment) {
        return fragment.pinVisible;
    }

    public static boolean setPasswordVisible(PbTradeLoginFragment fragment, boolean visible) {
        fragment.passwordVisible = visible;
        return visible;
    }

    public static boolean isPasswordVisible(PbTradeLoginFragment fragment) {
        return fragment.passwordVisible;
    }

    public static int setOnlineTimeout(PbTradeLoginFragment fragment, int minutes) {
        fragment.loginTimeout = minutes;
        return minutes;
    }

    public static int getOptionIndex(PbTradeLoginFragment fragment) {
        return fragment.optionIndex;
    }

    public static int setLoginTypeIndex(PbTradeLoginFragment fragment, int index) {
        fragment.optionIndex = index;
        return index;
    }

    public static JSONArray getOptionList(PbTradeLoginFragment fragment) {
        return fragment.verifyTypeArray;
    }

    public static ArrayList<String> getOptionLabels(PbTradeLoginFragment fragment) {
        return fragment.verifyTypeNames;
    }

    public static ArrayList<String> getOptionHints(PbTradeLoginFragment fragment) {
        return fragment.verifyTypeNames;
    }

    public static EditText getOptionInput(PbTradeLoginFragment fragment) {
        return fragment.checkCodeEdit;
    }

    public static PopupWindow getOptionPopup(PbTradeLoginFragment fragment) {
        return fragment.checkCodePopup;
    }

    public static TextView getSelectedLabelView(PbTradeLoginFragment fragment) {
        return fragment.codeLabelText;
    }

    public static ImageView getCheckCodeImage(PbTradeLoginFragment fragment) {
        return fragment.checkCodeImage;
    }

    public static TextView getAccountTypeView(PbTradeLoginFragment fragment) {
        return fragment.accTypeText;
    }

    public static ArrayList<String> getAccountTypeNames(PbTradeLoginFragment fragment) {
        return fragment.accTypeNameList;
    }

    public static PbAlreadyLoginAccountAdapter getAlreadyLoginAdapter(PbTradeLoginFragment fragment) {
        return fragment.accountAdapter;
    }

    public static PbOnTradeFragmentListener getTradeListener(PbTradeLoginFragment fragment) {
        return fragment.tradeListener;
    }

    public static PbWebViewTool getWebViewTool(PbTradeLoginFragment fragment) {
        return fragment.webViewTool;
    }

    public static ImageView getClearAccountIcon(PbTradeLoginFragment fragment) {
        return fragment.accountClearIcon;
    }

    public static ImageView getMessagePasswordClearIcon(PbTradeLoginFragment fragment) {
        return fragment.messagePasswordClearIcon;
    }

    public static ImageView getPinClearIcon(PbTradeLoginFragment fragment) {
        return fragment.pinClearIcon;
    }

    public static ImageView getPasswordClearIcon(PbTradeLoginFragment fragment) {
        return fragment.passwordClearIcon;
    }

    public static ImageView getCodeClearIcon(PbTradeLoginFragment fragment) {
        return fragment.codeClearIcon;
    }

    public static EditText getMessagePasswordEdit(PbTradeLoginFragment fragment) {
        return fragment.messagePasswordEdit;
    }

    public static EditText getPinInput(PbTradeLoginFragment fragment) {
        return fragment.pinEdit;
    }

    public static CheckBox getPinDisplayCheck(PbTradeLoginFragment fragment) {
        return fragment.pinDisplayCheck;
    }

    public static CheckBox getPasswordDisplayCheck(PbTradeLoginFragment fragment) {
        return fragment.passwordDisplayCheck;
    }

    public static View getRootView(PbTradeLoginFragment fragment) {
        return fragment.rootView;
    }

    public static View getRootViewOf(PbTradeLoginFragment fragment) {
        return fragment.rootView;
    }

    public static Activity getFragmentActivity(PbTradeLoginFragment fragment) {
        return fragment.mActivity;
    }

    public static Activity getHostActivity2(PbTradeLoginFragment fragment) {
        return fragment.mActivity;
    }

    public static Activity getParentActivity(PbTradeLoginFragment fragment) {
        return fragment.mActivity;
    }

    public static Activity getActivityForPopup(PbTradeLoginFragment fragment) {
        return fragment.mActivity;
    }

    public static Activity getActivityForInflater(PbTradeLoginFragment fragment) {
        return fragment.mActivity;
    }

    public static Activity getActivityForHeight(PbTradeLoginFragment fragment) {
        return fragment.mActivity;
    }

    public static Activity getActivityForResize(PbTradeLoginFragment fragment) {
        return fragment.mActivity;
    }
}
