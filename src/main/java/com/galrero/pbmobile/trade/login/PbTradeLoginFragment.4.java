package com.galrero.pbmobile.trade.login;

import android.app.Activity;
import android.graphics.drawable.ShapeDrawable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.galrero.commutils.fileutils.PbFileService;
import com.galrero.commutils.fileutils.PbLog;
import com.galrero.commutils.fileutils.PbPreferenceEngine;
import com.galrero.commutils.platModule.PbModuleObject;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.h5browser.engine.impl.PbH5Utils;
import com.galrero.h5browser.view.PbWebViewTool;
import com.galrero.pbkit.config.system.PbTradeConfigJson;
import com.galrero.pbkit.trade.PbTradeController;
import com.galrero.pbmobile.PbBaseFragment;
import com.galrero.pbmobile.PbStartupDataQuery;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.NoRefCopySpan;
import com.galrero.pbmobile.customui.PbEditDialog;
import com.galrero.pbmobile.customui.PbRoundTextView;
import com.galrero.pbmobile.customui.PbToastUtils;
import com.galrero.pbmobile.systembartint.PbSystemBarTintManager;
import com.galrero.pbmobile.trade.adapter.PbAlreadyLoginAccountAdapter;
import com.galrero.pbmobile.ytz.pbytzui.PbRiskBookDialog;
import com.galrero.thirdsdkinterface.PbInfoCollectionInterface;
import com.galrero.thirdsdkproxy.PbThirdSDKProxyFactory;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.PbLocalDataAccess;
import com.galrero.uimanager.data.PbUser;
import com.galrero.uimanager.data.theme.PbOnThemeChangedListener;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbViewTools;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;
import net.minidev.json.JSONValue;

public class PbTradeLoginFragment extends PbBaseFragment implements
        PbOnThemeChangedListener,
        PbStartupDataQuery.AllHQQueryReturnInterface,
        View.OnClickListener,
        CompoundButton.OnCheckedChangeListener,
        RadioGroup.OnCheckedChangeListener
{

    public String currentPassword;
    public String currentServerId;
    public ImageView accountDropdownIcon;
    public String currentAccountType;
    public String currentBrokerId;
    public TextView questionText;
    public String openAccountUrl;
    public RelativeLayout accountInputRow;
    public String openAccountTitle;
    public CheckBox elderCheckBox;
    public PbWebViewTool webViewTool;
    public PbOnTradeFragmentListener tradeListener;
    public LinearLayout containerLayout;
    public JSONObject loginConfig;
    public RadioGroup loginTypeGroup;
    public View rootView;
    public LinearLayout alreadyLoginContainer;
    public JSONObject tradeConfig;
    public RadioButton loginRadio;
    public PbModuleObject moduleObject;
    public ListView accountListView;
    public JSONObject brokerConfig;
    public RadioButton alreadyLoginRadio;
    public RelativeLayout contentLayout;
    public CheckBox riskCheckBox;
    public JSONArray loginTypeArray;
    public ShapeDrawable loginRadioDrawable;
    public ImageView menuIcon;
    public TextView emptyHintView;
    public JSONArray accountTypeArray;
    public ShapeDrawable alreadyLoginDrawable;
    public ImageView applyIconRight;
    public String riskBookTitle;
    public JSONArray accountTypeNames;
    public String ppfType;
    public LinearLayout loginItemsLayout;
    public TextView riskBookTitleView;
    public JSONArray serverArray;
    public String ppfEnv;
    public TextView titleText;
    public JSONArray serverNameArray;
    public String noticeText;
    public RelativeLayout titleBarLayout;
    public PbRiskBookDialog riskBookDialog;
    /**
     * Null until saveAccountFlag first stores a flag; readers must allow for null.
     */
    public Map<String, Integer> accountFlags;
    public String serviceUrl;
    public String riskBookText;
    public String loginQuestionTitle;
    public TextView accountLabel;
    public PbRoundTextView loginButton;
    public List<PbUser> alreadyLoginUsers;
    public PbAlreadyLoginAccountAdapter accountAdapter;
    public RelativeLayout hintLayout;
    public PbHistoryAccountPopWindow historyPopWindow;
    public ImageView arrowImage;
    public boolean autoLoginPending;
    public boolean securityModeEnabled;
    public String currentAccount;
    public int scrollDistance;
    public EditText focusedInput;
    public boolean riskBookRead = false;
    public boolean permissionAsked = false;
    public boolean phoneAsked = false;
    public boolean passwordEdited = false;
    public int selectedIndex = -1;
    public String loginSubMode = "";
    public String loginMode = "";
    public boolean loginInProgress = false;
    public boolean loginRequested = false;
    public ArrayList<PbUser> accountList = new ArrayList<>();
    public int pendingRequestId = -1;
    public PbEditDialog editDialog = null;

    public interface PbChuanTouPermissionCallback {
        void onPermissionResult(int requestCode, int resultCode);
    }

    // Runs the trade login on a worker thread and reports the result back through the handler
    private void doTradeLogin(int moduleId, int loginType, String account, String password, String accountType,
                              String serverId, String userName, String nickName, int loginFlag, String loginExtra) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The buffer size and the length passed to WTUserLogin must stay equal, or the
                // call can be told it has more room than the array holds.
                byte[] resultBuf = new byte[4096];
                // Extra JSON is sent only when the penetration flag equals "1", ignoring case, and
                // the info object exists; in every other case null is passed.
                String extraJson = !TextUtils.isEmpty(PbTradeLoginFragment.penetrationFlagOf(PbTradeLoginFragment.this))
                        && PbTradeLoginFragment.penetrationFlagOf(PbTradeLoginFragment.this).equalsIgnoreCase("1")
                        && PbTradeLoginFragment.penetrationInfoOf(PbTradeLoginFragment.this) != null
                        ? PbTradeLoginFragment.penetrationInfoOf(PbTradeLoginFragment.this).toJSONString() : null;
                int ret = PbTradeController.getInstance()
                        .WTUserLogin(moduleId, loginType, account.getBytes(), password.getBytes(), accountType.getBytes(),
                                serverId.getBytes(), loginFlag, loginExtra, resultBuf, 4096, extraJson);
                if (ret >= 0) {
                    // The user is built as soon as ret is non-negative, before field "1" is
                    // checked, so a reply that later fails on its code still replaces the stored
                    // login user.
                    PbTradeLoginFragment.setLoginUser(PbTradeLoginFragment.this, new PbUser(account, password, accountType, userName, nickName));
                    PbTradeLoginFragment.loginUserOf(PbTradeLoginFragment.this).mAccountGroup = PbTradeLoginFragment.accountGroupOf(PbTradeLoginFragment.this);
                    PbTradeLoginFragment.loginUserOf(PbTradeLoginFragment.this).mCertType = PbTradeLoginFragment.certTypeOf(PbTradeLoginFragment.this);
                }
                if (ret < 0) {
                    JSONObject errorObject = (JSONObject) JSONValue.parse(PbH5Utils.getValidStr(resultBuf));
                    String message = errorObject != null ? errorObject.getAsString("2") : null;
                    String errorText = TextUtils.isEmpty(message)
                            ? "\u8fde\u63a5\u5931\u8d25\uff0c\u8bf7\u68c0\u67e5\u7f51\u7edc!" : message;
                    // The failure UI is posted through the handler because this code runs on the
                    // background thread started above.
                    PbTradeLoginFragment.this.handler.post(() -> {
                        PbTradeLoginFragment.hideLoadingOf(PbTradeLoginFragment.this);
                        PbTradeLoginFragment.showLoginFailed(PbTradeLoginFragment.this, errorText);
                    });
                    return;
                }
                int errorCode = 0;
                // A reply that does not parse leaves errorCode at 0 and counts as success, so only
                // a negative code in field "1" turns a non-negative ret into a failure.
                JSONObject object = (JSONObject) JSONValue.parse(PbH5Utils.getValidStr(resultBuf));
                String message;
                if (object != null) {
                    String codeText = object.getAsString("1");
                    message = object.getAsString("2");
                    errorCode = PbSTD.StringToInt(codeText);
                } else {
                    message = "";
                }
                if (errorCode >= 0) {
                    PbTradeLoginFragment.handleLoginSuccess(PbTradeLoginFragment.this, ret);
                    return;
                }
                // With no message the fallback text carries the code in brackets, for example
                // "[-3]" for errorCode -3.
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
     * Falls back to index 0 when the array is null, empty or has no match, so an unknown type
     * selects the first entry. Elements must be Strings, compared ignoring case.
     */
    private int indexOfAccountType(JSONArray array, PbUser user) {
        int index = 0;
        if (array != null && !array.isEmpty()) {
            for (int i = 0; i < array.size(); i++) {
                // A null user throws here once the array has entries.
                if (((String) array.get(i)).equalsIgnoreCase(user.getAccountType())) {
                    return i;
                }
            }
            return index;
        }
        return index;
    }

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

    private List<PbUser> loadAlreadyLoginUsers() {
        if (alreadyLoginUsers == null) {
            alreadyLoginUsers = new ArrayList<>();
        }
        // The same list object is cleared and refilled instead of replaced, so anyone holding this
        // reference sees the new contents.
        alreadyLoginUsers.clear();
        ArrayList<PbUser> alreadyLoginUserArray = PbJYDataManager.getInstance().getAlreadyLoginUserArray();
        alreadyLoginUsers.addAll(alreadyLoginUserArray);
        return alreadyLoginUsers;
    }

    private void refreshTabColors() {
        loginRadio.setBackground(loginRadioDrawable);
        alreadyLoginRadio.setBackground(alreadyLoginDrawable);
        // rb_login and rb_already_login get different color ids; these are applied after the
        // backgrounds.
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
        // The protocol part is added only when both the name and the trade url are present,
        // matching bindProtocolLink.
        if (!TextUtils.isEmpty(protocolName) && !TextUtils.isEmpty(tradeUrl)) {
            // Example: riskBookName "AB" gives "《AB》", span 0..4; protocolName "CD" then gives
            // span 4..8. With no risk book the protocol span starts at 0.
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
            // 17 is Spanned.SPAN_INCLUSIVE_EXCLUSIVE. The guards skip an absent part; with both
            // absent the text is empty and has no spans.
            spannable.setSpan(riskBookSpan, riskBookStart, riskBookEnd, 17);
        }
        if (protocolEnd > 0) {
            spannable.setSpan(protocolSpan, protocolStart, protocolEnd, 17);
        }
        return spannable;
    }

    private void refreshTitleText() {
        // The global check wins over loginMode; mode "1" shows the configured title or nothing,
        // never the default string.
        if (PbGlobalData.getInstance().isZSCFMNJY()) {
            questionText.setText("\u8ffd\u52a0\u5165\u91d1");
        } else if ("1".equalsIgnoreCase(loginMode)) {
            if (!TextUtils.isEmpty(loginQuestionTitle)) {
                questionText.setText(loginQuestionTitle);
            } else {
                questionText.setText("");
            }
        } else {
            questionText.setText(getString(R.string.IDS_DengLuWenTi));
        }
    }

    // Distance the content has to scroll so that the popup does not cover the edited field
    private int calculateScrollDis(PopupWindow window, EditText editText) {
        EditText current = this.focusedInput;
        if (current != editText && editText != null) {
            if (editText != current) {
                this.focusedInput = editText;
            }
            int height = contentLayout.getHeight();
            View contentView = window.getContentView();
            // MeasureSpec 0 is UNSPECIFIED with size 0, so this yields the popup's natural height
            // before it is shown.
            contentView.measure(0, 0);
            int measuredHeight = contentView.getMeasuredHeight();
            int[] location = new int[2];
            editText.getLocationOnScreen(location);
            int top = location[1] + scrollDistance;
            int editHeight = editText.getHeight();
            // Free space under the field once the popup is shown: content height plus header and
            // status bar, minus popup height, minus the field's bottom. Adding scrollDistance to
            // the screen top undoes the scroll already applied.
            int space = height + getResources().getDimensionPixelSize(R.dimen.pb_public_head_height) - measuredHeight
                    + new PbSystemBarTintManager.SystemBarConfig(getActivity(), false, false).getStatusBarHeight()
                    - (top + editHeight);
            int itemHeight = getResources().getDimensionPixelSize(R.dimen.pb_trade_login_item_height);
            // Example with itemHeight 100: space 40 scrolls 100, space -50 scrolls 150, space 200
            // scrolls 0. The result is not stored in scrollDistance; the caller has to keep it.
            if (space > 0 && space <= itemHeight) {
                return itemHeight;
            }
            if (space <= 0) {
                return itemHeight - space;
            }
            return 0;
        }
        // Same field as last time, or no field: the previous distance is reused without measuring
        // again.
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
     * Returns -1 when no user is current or none of alreadyLoginUsers matches; alreadyLoginUsers
     * must already be non-null.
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

    private void confirmAgreement() {
        riskCheckBox.setChecked(true);
        if (!riskBookRead) {
            riskBookRead = true;
        }
        // A missing config value counts as "1", the same default getRiskBookVersion returns.
        String version = PbGlobalData.getInstance().readFromConfigCenter("futureTrade", "tradeRiskBookVersion");
        if (TextUtils.isEmpty(version)) {
            version = "1";
        }
        String savedVersion = getRiskBookVersion();
        int savedVersionNumber = PbSTD.StringToInt(savedVersion);
        // The saved version only moves up: saved "2" with config "3" stores "3", config "1" keeps
        // "2". An empty saved value is always overwritten.
        if (PbSTD.StringToInt(version) > savedVersionNumber || TextUtils.isEmpty(savedVersion)) {
            saveRiskBookVersion(version);
        }
        // The read flag is stored as true even when the version above is left unchanged.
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
        int pendingId = this.pendingRequestId;
        int flag = -1;
        // Replies whose id differs from pendingRequestId give -1, and saveAccountFlag drops
        // negative flags, so they never reach accountFlags.
        if (pendingId == requestId && object != null) {
            JSONArray dataArray = (JSONArray) object.get("data");
            if (dataArray != null && !dataArray.isEmpty()) {
                // Only the first row of "data" is read; a non-JSONObject row throws
                // ClassCastException.
                String value = ((JSONObject) dataArray.get(0)).getAsString("358");
                if (value != null && !value.isEmpty()) {
                    flag = PbSTD.StringToInt(value);
                }
            }
        }
        return flag;
    }

    private void cancelAgreement() {
        riskCheckBox.setChecked(false);
        if (riskBookRead) {
            riskBookRead = false;
        }
        PbPreferenceEngine.getInstance().saveBoolean("tradeLoginConfig", "IsRiskBookRead", false);
        // Going back to "1" lets the next confirmAgreement store whatever version the config
        // holds.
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
            // Only non-empty values go into the request map, but the cache gets the whole
            // deviceInfo map. postLoginRequest runs even when deviceInfo is empty.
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
            // Without the collection proxy only a toast is shown and no login request is sent.
            PbToastUtils.showToast("\u7f3a\u5c11\u7a7f\u900f\u5f0f\u5e93\u5f02\u5e38! PPF_TYPE:" + ppfType + " ENV:" + env);
        }
    }

    private void saveAccountFlag(String key, int flag) {
        // Null or empty keys and negative flags are ignored; a repeated key overwrites the earlier
        // flag.
        if (key != null && !key.isEmpty() && flag >= 0) {
            if (accountFlags == null) {
                accountFlags = new HashMap<>();
            }
            accountFlags.put(key, flag);
        }
    }

    public static ImageView arrowImageOf(PbTradeLoginFragment fragment) {
        return fragment.arrowImage;
    }

    public static String currentPasswordOf(PbTradeLoginFragment fragment) {
        return fragment.currentPassword;
    }

    public static PbAlreadyLoginAccountAdapter accountAdapterOf(PbTradeLoginFragment fragment) {
        return fragment.accountAdapter;
    }

    private String readRiskBookText() {
        // Also keeps the file contents in riskBookText as a side effect.
        return riskBookText = new PbFileService(mActivity)
                .readFileWithPath(PbGlobalData.getInstance().getPbresConfPathWithFileName("PbTradeRiskBook.txt"));
    }

    private void bindProtocolLink(TextView view, String protocolName) {
        // A null view is left alone; otherwise the link is hidden unless both the name and the
        // trade url are present.
        if (view == null) {
            return;
        }
        String tradeUrl2 = PbTradeConfigJson.getInstance().getTradeUrl2();
        if (!TextUtils.isEmpty(protocolName) && !TextUtils.isEmpty(tradeUrl2)) {
            view.setText(String.format("\u300a%s\u300b", protocolName));
            // The url is read once here, so the listener opens the value current at bind time.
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

    private void applyElderStyleLayout() {
        TextView tv_jiaoyifuwuqi = (TextView) rootView.findViewById(R.id.tv_jiaoyifuwuqi);
        RelativeLayout layout_asling_setting = (RelativeLayout) rootView.findViewById(R.id.rlayout_settimeout);
        LinearLayout ll_read_file = (LinearLayout) rootView.findViewById(R.id.ll_read_file);
        // Both branches set the same margins, widths and scales, so switching back from elder
        // style restores every value changed here.
        if (PbThemeManager.getInstance().isElderStyle()) {
            PbLog.d("onElderStyleChanged", "older");

            tv_jiaoyifuwuqi.getLayoutParams().width = (int) getContext().getResources().getDimension(R.dimen.pb_t_item_width_mid_100dp);
            // 调整登录账号的标题的位置
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) accountLabel.getLayoutParams();
            // These LayoutParams are changed in place rather than replaced.
            layoutParams.setMargins(PbViewTools.dip2px(getContext(), 22.0F), 0, 0, 0);
            elderCheckBox.setScaleX(1.2f);
            elderCheckBox.setScaleY(1.2f);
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
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) accountLabel.getLayoutParams();
            layoutParams.setMargins(PbViewTools.dip2px(getContext(), 39.0F), 0, 0, 0);
            elderCheckBox.setScaleX(1f);
            elderCheckBox.setScaleY(1f);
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

    private int getMaxAccountLength() {
        return PbSTD.StringToInt(PbGlobalData.getInstance().readFromConfigCenter("appSetting", "tradeAccMaxLength"));
    }
}
