package com.galrero.pbmobile.trade.login;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.ShapeDrawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import com.galrero.h5browser.engine.impl.confmanager.PbConfManager;
import com.galrero.h5browser.view.PbWebViewTool;
import com.galrero.pbkit.config.system.PbTradeConfigJson;
import com.galrero.pbmobile.PbBaseFragment;
import com.galrero.pbmobile.PbStartupDataQuery;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.PbAlertDialog;
import com.galrero.pbmobile.customui.PbEditDialog;
import com.galrero.pbmobile.customui.PbRoundTextView;
import com.galrero.pbmobile.customui.keyboard.PbSecurityKeyboard;
import com.galrero.pbmobile.fingerprint.PbFingerPrintManager;
import com.galrero.pbmobile.trade.PbTradeLeiXingActivity;
import com.galrero.pbmobile.trade.PbTradeServerChooseActivity;
import com.galrero.pbmobile.utils.PbActivityUtils;
import com.galrero.pbmobile.utils.rxpermissions2.PbPerimissionsDialogHelper;
import com.galrero.pbmobile.ytz.pbytzui.PbRiskBookDialog;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.PbUser;
import com.galrero.uimanager.data.theme.PbOnThemeChangedListener;
import com.galrero.uimanager.data.theme.PbThemeChangeReceiver;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbCheckCode;
import com.galrero.uimanager.data.tools.PbViewTools;
import com.galrero.uimanager.uicontroll.PbUICommand;
import com.galrero.uimanager.uicontroll.PbUIManager;
import java.util.ArrayList;
import java.util.Map;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

public class PbTradeLoginFragment extends PbBaseFragment implements PbOnThemeChangedListener, PbStartupDataQuery.AllHQQueryReturnInterface, View.OnClickListener, CompoundButton.OnCheckedChangeListener, RadioGroup.OnCheckedChangeListener
{

	public boolean cacheEnabled = false;
	public boolean isCacheLogin = false;
	public boolean isProcessing = false;
	public int loginFlag = -1;
	public String loginType = "";
	public String loginMessage = "";

	public int selectedLoginTypeIndex = 0;	// 当前登录类型索引
	public int nodeIndex = 0;	// 当前登录节点索引
	public int errorCode = -1;

	public boolean pinCleared = false;
	public String[] locationPermissions;

	public ArrayList<PbUser> accountListCopy = new ArrayList<>();

	public boolean isLocationRequested;
	public boolean isPhoneStateRequested;
	public final int phoneStateRequestCode;

	public static boolean isSessionActive = false;
	public int pendingRequestId = -1;
	public boolean loginSucceeded;
	public boolean accountChecked;
	public boolean isWaitingResult;
	public boolean verifyLoaded;
	public int confirmJsdFlag = 0;

	public boolean fingerprintRequested = false;
	public boolean advancedExpanded = false;
	public boolean isAutoLogin = true;

	public String defaultAccountType = "1";
	public String defaultLoginMode = "1";

	public TextView codeLabelText;
	public EditText accountEdit;
	public ImageView accountClearIcon;
	public EditText passwordEdit;
	public ImageView clearPasswordIconView;
	public TextView accTypeText;
	public View applyLayout;
	public EditText checkCodeEdit;
	public ImageView codeClearIcon;
	public ImageView checkCodeImage;
	public TextView questionText;
	public RadioButton alreadyLoginRadio;
	public RadioButton alreadyLoginTabRadio;
	public TextView keepOnlineText;
	public PbWebViewTool webViewTool;
	public TextView accountNoText;
	public TextView bottomLinkText;
	public TextView phoneText;
	public TextView accountLabel;
	public EditText accountNameInput;
	public ImageView accountDropdownIcon;
	public EditText pinEdit;
	public ImageView clearAccountIconView;
	public ImageView arrowImage;
	public ImageView biometricIcon;
	public RelativeLayout contentLayout;
	public RelativeLayout accountLayout;
	public RelativeLayout accountLayout2;
	public RelativeLayout codeLayout;
	public RelativeLayout accountLayout3;
	public RelativeLayout accountLayout4;
	public PbRoundTextView loginButton;

	public PopupWindow checkCodePopup;
	public PopupWindow accountTypePopup;
	public PbSecurityKeyboard securityKeyboard;
	public PbAlertDialog alertDialog;
	public PbEditDialog editDialog = null;
	public PbRiskBookDialog riskBookDialog;
	public Dialog onlineTimeDialog;
	public PbHistoryAccountPopWindow historyPopWindow;
	public PbHistoryAccountPopWindowAdapter historyAdapter;

	public String account;
	public String accountPassword;
	public String pinCode;
	public String accountLoginTypeCode;
	public String loginType2;
	public JSONArray supportedLoginTypes;
	public ShapeDrawable loginRadioDrawable;
	public ShapeDrawable alreadyLoginDrawable;

	public JSONObject loginConfig2;
	public String mnLeftUrl;
	public String loginHint;
	public String bottomUrl;

	public Map<String, Integer> loginTypeCodes;
	public PbThemeChangeReceiver themeChangeReceiver;

	/**
	 * permissionCode is 1000 for location and 1001 for phone state in this fragment.
	 */
	public interface PbChuanTouPermissionCallback
	{
		void onPermissionResult(int permissionCode, int result);//(-1: 不使用功能,0:拒绝,1:同意)
	}

	@Override
    public void onClick(View v)
	{
		// Button taps clear fingerprintRequested, then begin with the phone permission check.
		if (v.getId() == loginButton.getId()) {
			fingerprintRequested = false;
			startPhonePermissionCheck();
		} else if (v.getId() == accountLayout3.getId()) {
			// For login flags 1000 to 1002 the type chooser opens only when loginType2 is "0" or
			// "5" and the supported list holds both "0" and "5". Otherwise the tap is ignored.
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
			// InputNull is true when phoneText is empty.
			boolean isInputNull = phoneText.getText().length() > 0 ? false : true;
			Intent intent = new Intent(mActivity, PbTradeLeiXingActivity.class);
			// With no supported list the chooser starts without any extras, including the current
			// index.
			if (supportedLoginTypes != null) {
				intent.putExtra("LoginTypeList", supportedLoginTypes);
				intent.putExtra("CurrentLoginTypeIndex", selectedLoginTypeIndex);	// 当前登录类型索引
				intent.putExtra("InputNull", isInputNull);
			}
			PbJYDataManager.getInstance().mIsNeedLoginRefresh = false;
			// Request code 10 marks a login type choice and 11 marks a server node choice.
			startActivityForResult(intent, 10);
		} else if (v.getId() == accountLayout.getId()) {
			boolean isInputNull = accountNoText.getText().length() > 0 ? false : true;
			Intent intent = new Intent(mActivity, PbTradeServerChooseActivity.class);
			if (loginConfig2 != null) {
				intent.putExtra("NodeList", loginConfig2);
				intent.putExtra("CurrentLoginServerIndex", nodeIndex);
				intent.putExtra("InputNull", isInputNull);
			}
			PbJYDataManager.getInstance().mIsNeedLoginRefresh = false;
			startActivityForResult(intent, 11);
		} else if (v.getId() == accTypeText.getId()) {
			// A second tap while the popup is showing is ignored. showAccountTypePopup must leave
			// accountTypePopup non-null, because the next line dereferences it.
			if(accountTypePopup!=null&&accountTypePopup.isShowing()) {
				return;
			}
			showAccountTypePopup();
			accountTypePopup.showAsDropDown(accountLayout2);
		} else if (v.getId() == codeLabelText.getId()) {
			// Same guard for the check code popup. showCheckCodePopup must create checkCodePopup.
			if(checkCodePopup!=null&&checkCodePopup.isShowing()) {
				return;
			}
			showCheckCodePopup();
			checkCodePopup.showAsDropDown(codeLayout);
		} else if (v.getId() == checkCodeImage.getId()) {
			// A new check code bitmap is drawn on each tap.
			checkCodeImage.setImageBitmap(PbCheckCode.getInstance().createBitmap());
		} else if (v.getId() == questionText.getId()) {
			if (PbGlobalData.getInstance().isZSCFMNJY()) {
				String url = "pobo:pageId=900005&url=web1/modules/mine/index.html#/applyaccount?type=1";
				webViewTool.jumpToNative(mActivity, url);
			} else {
				if ("1".equalsIgnoreCase(loginType)) {
					if (!TextUtils.isEmpty(loginHint)) {
						webViewTool.jumpToNative(mActivity, loginHint);
					}
				} else {
					String url = "pobo:uncheck=1&pageId=900005&url=web1/modules/cmMineExpand/index.html#/loginProblem";
					webViewTool.jumpToNative(mActivity, url);
				}

			}
		} else if (v.getId() == keepOnlineText.getId()) {
			// The online time dialog is offered only when isZSCFMNJY is false and loginType is not
			// "1". It is never stacked.
			if (!PbGlobalData.getInstance().isZSCFMNJY() && !"1".equalsIgnoreCase(loginType)) {
				if (onlineTimeDialog != null && onlineTimeDialog.isShowing()) {
					return;
				}
				showOnlineTimeDialog();
			}
		} else if (v.getId() == bottomLinkText.getId()) {
			if (!TextUtils.isEmpty(bottomUrl)) {
				webViewTool.jumpToNative(mActivity, bottomUrl);
			}
		} else if (v.getId() == accountClearIcon.getId()) {
			accountEdit.setText("");
			account = "";
			accountEdit.requestFocus();
		} else if (v.getId() == clearAccountIconView.getId()) {
			// Clears the password field, not the account, and turns cacheEnabled on.
			passwordEdit.setText("");
			accountPassword = "";
			passwordEdit.requestFocus();
			cacheEnabled = true;
		} else if (v.getId() == clearPasswordIconView.getId()) {
			// Clears accountNameInput.
			accountNameInput.setText("");
			accountNameInput.requestFocus();
		} else if (v.getId() == accountLabel.getId()) {
			goToGuomiCertification(-1, 0);
		} else if (v.getId() == accountDropdownIcon.getId()) {
			// Clears the PIN field and its cached value and records the clear in pinCleared.
			pinEdit.setText("");
			pinCode = "";
			pinEdit.requestFocus();
			pinCleared = true;
		} else if (v.getId() == codeClearIcon.getId()) {
			checkCodeEdit.setText("");
			checkCodeEdit.requestFocus();
		} else if (v.getId() == arrowImage.getId()) {
			mActivity.finish();
		} else if (v.getId() == biometricIcon.getId()) {
			// Fingerprint login runs only once advancedExpanded is set. Otherwise the risk book
			// confirmation is shown first.
			if (advancedExpanded) {
				startFingerprintLogin();
			} else {
				showConfirmDlg("请确认已读电子交易风险书");
			}
		} else if (v.getId() == applyLayout.getId()) {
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
					// Overwrites account with the trimmed field text. For example, account "123"
					// gives "...index.html#?userId=123", and an empty account leaves userId empty.
					account = this.accountEdit.getText().toString().trim();
					if (!TextUtils.isEmpty(account)) {
						url = "web1/modules/futureQuery/index.html#?userId=" + account;
					}
					String result = PbConfManager.getInstance().getValidUrl(url);
					Intent intent = new Intent();
					intent.putExtra("pageId", 900005);
					intent.putExtra("url", result);
					PbUIManager.getInstance().execUICommand(new PbUICommand(900005, mActivity, intent, false));
				}
			}
		}
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
		// Drops pending handler messages and stops the risk book counter so neither fires after
		// destroy.
		uiHandler.removeCallbacksAndMessages(null);
		if (riskBookDialog != null) {
			riskBookDialog.stopCounter();
		}
	}

	//退出的时候清除广播监听
	@Override
	public void onDetach(){
		super.onDetach();
		// Unregisters the theme receiver from the application context's local broadcast manager
		// and drops the reference.
		LocalBroadcastManager.getInstance(this.getActivity().getApplicationContext())
				.unregisterReceiver(themeChangeReceiver);
		themeChangeReceiver = null;
	}

	@Override
	public void onHiddenChanged(boolean hidden)
	{
		super.onHiddenChanged(hidden);
		// Shown again: fields and state are reset before the fingerprint check and the HQ warning.
		// Hidden: if a history popup was ever created, only it is dismissed. Progress, the login
		// timer and the prefetch are stopped only when no popup exists.
		if (!hidden) {
			clearLoginFields();
			resetLoginState2();

			resetLoginForm();
			checkFingerprintLogin();
			showHQWarningDialog();
		} else {
			if (historyPopWindow != null) {
				historyPopWindow.dismiss();
			} else {
				closeProgress();
				stopLoginTimer();
				stopCtpPrefetch();
			}
		}
	}

	@Override
	public void onPause()
	{
		super.onPause();
		// Clears the fingerprint UI handler while paused. onResume installs it again.
		PbFingerPrintManager.getInstance().setUIHandler(null, null);
	}

	@Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		// Location result. An empty grantResults, as from a cancelled request, leaves allGranted
		// true. Result codes sent to the callback are 1 granted, 0 declined and -1 not used.
		if (requestCode == 1000) {	//定位权限请求回调
			boolean allGranted = true;
			for (int i = 0; i < grantResults.length; i++) {
				if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
					allGranted = false;
					break;
				}
			}

			// 任一权限不再显示申请说明时为 true
			boolean rationaleBlocked = false;
			for (int j = 0; j < locationPermissions.length; j++) {
				if (!shouldShowRequestPermissionRationale(locationPermissions[j])) {
					rationaleBlocked = true;
					break;
				}
			}
			if (allGranted) {
				if (permissionCallback != null) {
					permissionCallback.onPermissionResult(1000, 1);
				}
			} else {
				// Mode "2" shows a guided dialog, mode "1" opens app settings directly, and any
				// other value reports -1. In mode "2", a refusal that is not yet blocked sends no
				// callback at all.
				if ("2".equalsIgnoreCase(defaultLoginMode)) {	//引导式的权限申请
					if (isLocationRequested && rationaleBlocked) {	// 申请弹窗已被禁止时
						// Reset so the settings prompt appears at most once per request.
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
									getPermissionCallback(PbTradeLoginFragment.this).onPermissionResult(1000, 0);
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
							permissionCallback.onPermissionResult(1000, -1);
						}
					}
				}else{	//不使用权限申请
					if (permissionCallback != null) {
						permissionCallback.onPermissionResult(1000, -1);
					}
				}
			}
		} else if (requestCode == 1001) {	//电话权限请求回调
			boolean first = true;
			for (int i = 0; i < grantResults.length; i++) {
				if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
					first = false;
					break;
				}
			}
			// True when no rationale is due for READ_PHONE_STATE, both before the first request
			// and after the user blocked the prompt.
			boolean shoot = !shouldShowRequestPermissionRationale(android.Manifest.permission.READ_PHONE_STATE);
			if (first) {
				if (permissionCallback != null) {
					permissionCallback.onPermissionResult(1001, 1);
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
									getPermissionCallback(PbTradeLoginFragment.this).onPermissionResult(1001, 0);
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
							permissionCallback.onPermissionResult(1001, -1);
						}
					}
				}else{
					if (permissionCallback != null) {
						permissionCallback.onPermissionResult(1001, -1);
					}
				}
			}

		}
		// The parent handler runs after this fragment's own handling, for every request code.
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
	}

	@Override
	public void onResume()
	{
		super.onResume();
		PbFingerPrintManager.getInstance().setUIHandler(uiHandler, mActivity);
		// An open edit dialog stops the form reset, so its input survives a resume.
		if (!isHidden()) {
			if (editDialog != null && editDialog.isShowing()) {
				return;
			}
			resetLoginForm();
			hideSoftInputMethod(accountEdit);
			// The fingerprint check runs on the first visible resume only. Later resumes skip it
			// because isAutoLogin stays false.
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
		// Secrets are wiped only when needClearPwd is "1" and isForeground(null) reports false.
		// The account field is kept.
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
		// Both tab drawables are rebuilt on every theme change. Only the refresh for the checked
		// tab runs.
		loginRadioDrawable = PbThemeManager.getInstance().createBackgroundRoundRectShape(0, 3, "c_3_6", "c_3_6");
		alreadyLoginDrawable = PbThemeManager.getInstance().createBackgroundRoundRectShape(0, 3, "", "c_3_6");
		if (alreadyLoginRadio != null && alreadyLoginRadio.isChecked()) {
			refreshTabColors();
		} else if (alreadyLoginTabRadio != null && alreadyLoginTabRadio.isChecked()) {
			updateRadioTheme();
		}
		applyElderStyleLayout();

		PbViewTools.traversalViewTheme(contentLayout);
		if(securityKeyboard!=null){
			securityKeyboard.onThemeChanged();
		}
	}

	/**
	 * 重置登录标志
	 */
	public void resetFlags()
	{
		// Puts the login flags back to their field defaults.
		pendingRequestId = -1;
		loginSucceeded = false;
		accountChecked = false;
		isWaitingResult = false;
		verifyLoaded = false;
		confirmJsdFlag = 0;
	}

    public void setLoginJumpUrl(String loginMessage)
	{
		this.loginMessage = loginMessage;
	}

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
		// Stores the type, caches index 0 for it and sets errorCode to 0.
		this.loginType2 = loginType;
		cacheAccountIndex(loginType, 0);
		this.errorCode = 0;
	}

	/**
	 * 显示历史账户弹窗
	 */
	public void showAccountPop(View view, ArrayList<PbUser> dataList)
	{
		// The first call builds the window and later calls reuse it at the new anchor. A null
		// dataList throws here.
		if (historyPopWindow == null) {
			historyPopWindow = new PbHistoryAccountPopWindow(view, dataList.size());
		} else {
			historyPopWindow.showAtAnchor(view, dataList.size());
		}
		if(accountListCopy == null)
			accountListCopy = new ArrayList<>();
		// The adapter is built on accountListCopy itself, so the list is refilled in place rather
		// than replaced, then the adapter is notified.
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
		showProgress("登录中，请稍候......");
	}
}
