/*
 * Runs a phone-number verification screen for trade registration, in one of two modes chosen by an
 * intent extra: the user either receives a code by SMS and types it in, or sends a locally
 * generated code from their own phone. Requests go out on background threads through
 * PbJYDataManager, and replies come back through MyHandler, which matches them by function number
 * and request number. A Timer guards each request: in the receive mode a first verify attempt that
 * times out is re-sent once, and later timeouts just show a message. An optional risk-disclosure
 * notice must be opened, counted down and ticked before verification goes ahead.
 */
package com.galrero.pbmobile.trade;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.galrero.commutils.fileutils.PbFileService;
import com.galrero.commutils.fileutils.PbPreferenceEngine;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.pbmobile.PbBaseActivity;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.NolineClickSpan;
import com.galrero.pbmobile.customui.PbAlertDialog;
import com.galrero.pbmobile.customui.PbHandler;
import com.galrero.pbmobile.customui.PbTimeButton;
import com.galrero.pbmobile.utils.PbActivityUtils;
import com.galrero.pbmobile.ytz.pbytzui.PbRiskBookDialog;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.theme.PbThemeManager;

import java.lang.ref.WeakReference;
import java.security.SecureRandom;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

public class PbTradeSmsVerificationActivity extends PbBaseActivity implements View.OnClickListener {

	public final static int TIMEOUT_SECONDS = 10;
	public final static int RISK_COUNTDOWN_SECONDS = 3;

	/**
	 * Dispatches by view id; only the views that the active layout registered with this listener
	 * can reach here, so each mode's branches use only the fields its own layout bound.
	 */
	@Override
	public void onClick(View v) {
		int vId = v.getId();
		if (vId == R.id.img_public_head_left_back) {
			finish();
		} else if (vId == R.id.btn_register_hqyzm) {
			requestSmsCode();
		} else if (vId == R.id.btn_sms_verify_down) {
			verifySmsCode(false);
		} else if (vId == R.id.btn_sms_register_up) {
			openSmsComposer();
		} else if (vId == R.id.btn_sms_verify_up) {
			verifyUploadedCode();
		}
	}

	/**
	 * Resets requestId first, so verification is refused until a new request id has been stored.
	 * The id returned on the background thread is later passed to Request_CheckSMSVerifyCode, and
	 * MyHandler sets it back to -1 if the reply reports failure.
	 */
	private void requestSmsCode() {
		requestId = -1;
		phoneNumber = phoneInput.getText().toString();
		if (TextUtils.isEmpty(phoneNumber)) {
			codeButton.setWorkFlag(false);
			showMessageDialog("手机号码不能为空，请重新输入！");
			return;
		}
		codeButton.setWorkFlag(true);
		// Passing false means a timeout only shows the timeout message; the code request itself is
		// never re-sent.
		startVerifyTimer(false);
		new Thread(() -> requestId = PbJYDataManager.getInstance().Request_GetSMSVerifyCode(mPagerId, mPagerId, phoneNumber, loginType)).start();
	}

	/**
	 * Opens the phone's SMS app addressed to the number shown in phoneView, with the generated
	 * code as the body, so the user sends the code themselves.
	 */
	private void openSmsComposer() {
		Uri smsTo = Uri.parse("smsto:" + phoneView.getText().toString());
		Intent smsIntent = new Intent(Intent.ACTION_SENDTO, smsTo);
		smsIntent.putExtra("sms_body", verifyCode);
		startActivity(smsIntent);
	}

	/**
	 * Sends the locally generated verifyCode. A negative return means the request was not sent, so
	 * the timer is stopped at once and the error dialog is posted to the UI thread, because this
	 * runs on a worker thread. A reply with function number 6405 ends up in handleCheckResponse.
	 */
	private void verifyUploadedCode() {
		startVerifyTimer(false);
		new Thread(() -> {
			requestId = PbJYDataManager.getInstance().Request_CheckSMSVerifyCodeUp(mPagerId, mPagerId, verifyCode, loginType);
			if (requestId < 0) {
				stopVerifyTimer();
				runOnUiThread(() -> showMessageDialog("交易连接失败"));
			}
		}).start();
	}

	/**
	 * Checks run in this order: empty input, then the risk notice (it must have been opened and
	 * the box ticked), then the test-account bypass, then a stored request id. For example, a user
	 * who fills both fields but never tapped the get-code button still gets the missing-code
	 * message, unless the bypass matches.
	 */
	private void verifySmsCode(boolean retry) {
		phoneNumber = phoneInput.getText().toString();
		verifyCode = codeInput.getText().toString();
		if (TextUtils.isEmpty(phoneNumber) || TextUtils.isEmpty(verifyCode)) {
			showMessageDialog("手机号码或验证码不能为空，请重新输入！");
			return;
		}
		if (isShowRiskBook()) {
			if (!riskBookAgreed) {
				showRiskBookAlert("请先阅读\n");
				return;
			}
			if (!riskBookCheckBox.isChecked()) {
				showRiskBookAlert("请选勾选 我已阅读并同意 \n");
				return;
			}
		}
		if (isTestAccount()) {
			onVerifySuccess();
			return;
		}
		if (requestId < 0) {
			showMessageDialog("未获取验证码，请重新点击获取验证码！");
			return;
		}
		// The first attempt stores its request number in slot 0 and arms a retrying timer. If no
		// reply arrives within 10 s, the timer calls back with retry=true, which sends the same
		// check with final argument 1, stores the number in slot 1 and arms a plain timer. A
		// second timeout then ends in processTimeout.
		if (!retry) {
			startVerifyTimer(true);
			new Thread(() -> mRequestCode[0] = PbJYDataManager.getInstance().Request_CheckSMSVerifyCode(requestId, mPagerId, mPagerId, phoneNumber, verifyCode, 0)).start();
		} else {
			startVerifyTimer(false);
			new Thread(() -> mRequestCode[1] = PbJYDataManager.getInstance().Request_CheckSMSVerifyCode(requestId, mPagerId, mPagerId, phoneNumber, verifyCode, 1)).start();
		}
	}

	/**
	 * The phone number is saved only when the user confirms the dialog, and the screen closes at
	 * the same moment.
	 */
	private void onVerifySuccess() {
		new PbAlertDialog(this).builder()
				.setTitle("提示").setMsg("手机号验证完成").setCancelable(false).setCanceledOnTouchOutside(false)
				.setPositiveButton("确认", new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						saveLoginPhone();
						finish();
					}
				})
				.show();
	}

	// Fixed test account that skips server verification unless disabled by the caller
	private boolean isTestAccount() {
		return !disableTestVerify && "19912345678".equalsIgnoreCase(phoneNumber) && "123456".equalsIgnoreCase(verifyCode);
	}

	/**
	 * Uses only the first entry of the "data" array. Its "281" field overwrites phoneNumber, which
	 * is the value saveLoginPhone later stores, and its "357" field is compared case-insensitively
	 * with the code this screen generated. When the array is missing or empty, the text under key
	 * "2" is shown instead.
	 */
	private void handleCheckResponse(JSONObject jData) {
		JSONArray jQSArray = (JSONArray) jData.get("data");
		if (jQSArray != null && !jQSArray.isEmpty()) {
			JSONObject jItem = (JSONObject) jQSArray.get(0);
			phoneNumber = jItem.getAsString("281");
			String code = jItem.getAsString("357");
			if (verifyCode.equalsIgnoreCase(code)) {
				onVerifySuccess();
				return;
			}
			showMessageDialog("验证请求失败,请重新验证");
			return;
		}
		String msg = (String) jData.get("2");
		showMessageDialog(msg);
	}

	public void processTimeout() {
		showMessageDialog("请求超时");
	}

	/**
	 * Binds the receive-mode views. The code button's countdown length is 60 * 1000 = 60000 ms.
	 */
	private void showDownLayout() {
		findViewById(R.id.ll_smsverify_down_type).setVisibility(View.VISIBLE);
		phoneInput = findViewById(R.id.edit_register_phonenum);
		codeInput = findViewById(R.id.edit_register_yzm);
		codeButton = findViewById(R.id.btn_register_hqyzm);
		codeButton.setTextAfter("秒后重新获取").setTextBefore("点击获取验证码").setLenght(60 * 1000L);
		codeButton.setOnClickListener(this);
		verifyDownButton = findViewById(R.id.btn_sms_verify_down);
		verifyDownButton.setOnClickListener(this);
		setupRiskBookView();
	}

	private void showUpLayout() {
		findViewById(R.id.ll_smsverify_up_type).setVisibility(View.VISIBLE);
		registerUpButton = findViewById(R.id.btn_sms_register_up);
		registerUpButton.setOnClickListener(this);
		verifyUpButton = findViewById(R.id.btn_sms_verify_up);
		verifyUpButton.setOnClickListener(this);
		messageView = findViewById(R.id.yhmsg);
		phoneView = findViewById(R.id.yhphone);
		fillUpViews();
	}

	/**
	 * A new code is generated each time the upload layout is filled, and the same value is shown
	 * on screen, used as the SMS body and sent for checking.
	 */
	private void fillUpViews() {
		phoneView.setText(smsNumber);
		verifyCode = generateVerifyCode();
		messageView.setText(verifyCode);
	}

	/**
	 * Clearing the handler drops pending replies and any timeout Runnable already posted by the
	 * timer, so none runs against a destroyed activity.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		handler.removeCallbacksAndMessages(null);
		if (riskBookDialog != null) {
			riskBookDialog.stopCounter();
		}
	}

	/**
	 * Builds six SecureRandom digits and appends the last two characters of the identity hash of
	 * that string. If the hash text has fewer than two characters, it appends two more random
	 * digits instead. Either way the result is 8 characters long: for example "384920" with hash
	 * 12345678 becomes "38492078".
	 */
	private String generateVerifyCode() {
		Random random = new SecureRandom();
		String code = new String();
		for (int i = 0; i < 6; i++) {
			code += random.nextInt(10);
		}
		//取随机产生的验证码(6位数字)的哈希码倒数两位做为最后2个随机数
		String hashCodeStr = String.valueOf(System.identityHashCode(code));
		if (hashCodeStr.length() < 2) {
			code = code + random.nextInt(10) + random.nextInt(10);
		} else {
			code += hashCodeStr.substring(hashCodeStr.length() - 2, hashCodeStr.length());
		}
		return code;
	}

	private boolean isShowRiskBook() {
		return showRiskBook;
	}

	/**
	 * When the notice is hidden, riskBookAgreed is set true so verifySmsCode's agreement check
	 * passes. When it is shown, agreement starts false and is set only from the disclosure
	 * dialog's confirm button.
	 */
	private void setupRiskBookView() {
		riskBookCheckBox = findViewById(R.id.checkbox_risk_book);
		riskNoticeView = findViewById(R.id.tv_notice_risk_book);
		if (isShowRiskBook()) {
			riskBookCheckBox.setVisibility(View.VISIBLE);
			riskNoticeView.setVisibility(View.VISIBLE);
			riskBookAgreed = false;
			riskBookCheckBox.setOnCheckedChangeListener(riskBookListener);
			applyRiskBookLinkStyle(getString(R.string.IDS_sms_verify_risk_book_text1),
					getString(R.string.IDS_sms_verify_risk_book_text3));
		} else {
			riskBookCheckBox.setVisibility(View.GONE);
			riskNoticeView.setVisibility(View.GONE);
			riskBookAgreed = true;
		}
	}

	/**
	 * Both spans cover the link text only: with a 10-character prefix and a 6-character link they
	 * span indices 10 to 16. LinkMovementMethod is required for the click span to receive taps,
	 * and the transparent highlight removes the tap background.
	 */
	private void applyRiskBookLinkStyle(String prefix, String linkText) {
		SpannableStringBuilder style = new SpannableStringBuilder();
		style.append(prefix);
		style.append(linkText);
		style.setSpan(new ForegroundColorSpan(PbThemeManager.getInstance().getColorById("c_1_1")),
				prefix.length(), prefix.length() + linkText.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
		style.setSpan(new NolineClickSpan() {
			@Override
			public void onClick(View widget) {
				showRiskBookDialog();
			}
		}, prefix.length(), prefix.length() + linkText.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
		riskNoticeView.setText(style);
		riskNoticeView.setMovementMethod(LinkMovementMethod.getInstance());
		riskNoticeView.setHighlightColor(getResources().getColor(android.R.color.transparent));
	}

	private void showMessageDialog(String message) {
		new PbAlertDialog(this).builder()
				.setTitle("提示").setMsg(message).setCancelable(false).setCanceledOnTouchOutside(false)
				.setPositiveButton("确认", new View.OnClickListener() {
					@Override
					public void onClick(View v) {
					}
				})
				.show();
	}

	/**
	 * Dismisses any alert that is still showing before building a new one, so repeated taps leave
	 * a single alert whose link text is bold.
	 */
	private void showRiskBookAlert(String prefix) {
		SpannableStringBuilder style = new SpannableStringBuilder();
		style.append(prefix);
		String suffix = getResources().getString(R.string.IDS_sms_verify_risk_book_text3);
		style.append(suffix);
		style.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), prefix.length(), prefix.length() + suffix.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
		if (alertDialog != null && alertDialog.isShowing()) {
			alertDialog.dismiss();
			alertDialog = null;
		}
		alertDialog = new PbAlertDialog(this).builder()
				.setMsg(style)
				.setCancelable(false)
				.setCanceledOnTouchOutside(false)
				.setPositiveButton("确认", new View.OnClickListener() {
					@Override
					public void onClick(View v) {
					}
				});
		alertDialog.show();
	}

	/**
	 * Closes both kinds of dialog before opening a new one. The disclosure text is read from file
	 * once and then reused from riskBookText. Until the user agrees, the confirm label carries the
	 * countdown, for example "确认(3)", and startCountDown runs for RISK_COUNTDOWN_SECONDS; after
	 * agreement the button is enabled at once.
	 */
	private void showRiskBookDialog() {
		if (alertDialog != null && alertDialog.isShowing()) {
			alertDialog.dismiss();
			alertDialog = null;
		}
		if (null != riskBookDialog && riskBookDialog.isShowing()) {
			riskBookDialog.dismiss();
			riskBookDialog = null;
		}
		String text = TextUtils.isEmpty(riskBookText) ? loadRiskBookText() : riskBookText;
		String positiveText = riskBookAgreed ? "确认" : String.format("确认(%d)", RISK_COUNTDOWN_SECONDS);
		riskBookDialog = new PbRiskBookDialog(this).builder()
				.setTitle(getRiskBookTitle())
				.setMsg(text)
				.setCancelable(false)
				.setCanceledOnTouchOutside(false)
				.setPositiveButton(positiveText, v -> {
					// Must be set before setChecked, because the checkbox listener unticks the box
					// while riskBookAgreed is still false.
					riskBookAgreed = true;
					riskBookCheckBox.setChecked(true);
				});
		riskBookDialog.show();
		if (!riskBookAgreed) {
			riskBookDialog.startCountDown(RISK_COUNTDOWN_SECONDS);
		} else {
			riskBookDialog.setPosBtnEnable(true);
		}
	}

	private String loadRiskBookText() {
		String path = PbGlobalData.getInstance().getPbresConfPathWithFileName("PbOptionRiskDisclosure.txt");
		riskBookText = new PbFileService(this).readFileWithPath(path);
		return riskBookText;
	}

	private String getRiskBookTitle() {
		return getResources().getString(R.string.IDS_sms_verify_risk_book_text2);
	}

	/**
	 * The layout must be set before initView runs findViewById. The handler is handed to the base
	 * class as mBaseHandler before the views are built.
	 */
	@Override
	public void onPreCreated() {
		super.onPreCreated();
		setContentView(R.layout.pb_jy_sms_verify_activity);
		loginType = getIntent().getStringExtra("LoginType");
		isUploadType = getIntent().getBooleanExtra("IsUploadType", false);
		disableTestVerify = getIntent().getBooleanExtra("disabletestverify", false);
		showRiskBook = getIntent().getBooleanExtra("showriskbook", false);
		smsNumber = getIntent().getStringExtra("smsnumber");
		if (TextUtils.isEmpty(smsNumber)) {
			smsNumber = "12300000000";
		}
		mPagerId = 802006;
		this.mBaseHandler = handler;
		initView();
	}

	private void initView() {
		titleView = findViewById(R.id.tv_public_head_middle_name);
		titleView.setVisibility(View.VISIBLE);
		titleView.setText("交易注册");
		backButton = findViewById(R.id.img_public_head_left_back);
		backButton.setVisibility(View.VISIBLE);
		backButton.setOnClickListener(this);
		// Only one mode's views are bound, so the other mode's view fields stay null for the life
		// of the screen.
		if (isUploadType) {
			showUpLayout();
		} else {
			showDownLayout();
		}
		PbActivityUtils.screenSecureForActivity(this, true);
		initViewColors();
	}

	private void initViewColors() {
		PbThemeManager themeManager = PbThemeManager.getInstance();
		themeManager.setBackgroundColorByResIdWithPbColorId(this, R.id.ll_jy_sms, "c_4_2");
		themeManager.setBackgroundColorByResIdWithPbColorId(this, R.id.ind_jy_sms_verity_title, "c_2_1");
		themeManager.setTextColorByResIdWithPbColorId(this, R.id.tv_public_head_middle_name, "c_1_4");
		themeManager.setTextColorByResIdWithPbColorId(this, R.id.tv_down_notice, "c_1_6");
		themeManager.setBackgroundColorByResIdWithPbColorId(this, R.id.line_phonenumber_top, "c_4_12");
		themeManager.setBackgroundColorByResIdWithPbColorId(this, R.id.ll_smsverify_down_phonenumber, "c_4_15");
		themeManager.setTextColorByResIdWithPbColorId(this, R.id.tv_smsverify_down_phonenumber, "c_1_7");
		themeManager.setTextColorByResIdWithPbColorId(this, R.id.edit_register_phonenum, "c_1_6");
		themeManager.setBackgroundColorByResIdWithPbColorId(this, R.id.line_phonenumber_bottom, "c_4_12");
		themeManager.setBackgroundColorByResIdWithPbColorId(this, R.id.ll_smsverify_checkcode_down_type, "c_4_15");
		themeManager.setTextColorByResIdWithPbColorId(this, R.id.tv_smsverify_down_checkcode, "c_1_7");
		themeManager.setTextColorByResIdWithPbColorId(this, R.id.edit_register_yzm, "c_1_6");
		themeManager.setTextColorByResIdWithPbColorId(this, R.id.btn_register_hqyzm, "c_1_5");
		themeManager.setBackgroundColorByResIdWithPbColorId(this, R.id.btn_register_hqyzm, "c_4_7");
		themeManager.setBackgroundColorByResIdWithPbColorId(this, R.id.line_smsverity_checkcode_bottom, "c_4_12");
		themeManager.setTextColorByResIdWithPbColorId(this, R.id.btn_sms_verify_down, "c_1_5");
		themeManager.setBackgroundColorByResIdWithPbColorId(this, R.id.btn_sms_verify_down, "c_6_3");
		themeManager.setTextColorByResIdWithPbColorId(this, R.id.tv_smsverify_up_type_1, "c_1_6");
		themeManager.setTextColorByResIdWithPbColorId(this, R.id.yhmsg, "c_1_6");
		themeManager.setTextColorByResIdWithPbColorId(this, R.id.tv_smsverify_up_type_2, "c_1_6");
		themeManager.setTextColorByResIdWithPbColorId(this, R.id.yhphone, "c_1_6");
		themeManager.setTextColorByResIdWithPbColorId(this, R.id.tv_smsverify_up_type_3, "c_1_6");
		themeManager.setTextColorByResIdWithPbColorId(this, R.id.tv_smsverify_up_type_4, "c_1_6");
		themeManager.setTextColorByResIdWithPbColorId(this, R.id.btn_sms_register_up, "c_1_5");
		themeManager.setBackgroundColorByResIdWithPbColorId(this, R.id.btn_sms_register_up, "c_6_3");
		themeManager.setTextColorByResIdWithPbColorId(this, R.id.btn_sms_verify_up, "c_1_5");
		themeManager.setBackgroundColorByResIdWithPbColorId(this, R.id.btn_sms_verify_up, "c_6_1");
	}

	/**
	 * Cancels a pending timeout while the screen is not visible; a reply that arrives later is
	 * still handled by MyHandler.
	 */
	@Override
	public void onStop() {
		super.onStop();
		stopVerifyTimer();
	}

	private void saveLoginPhone() {
		PbPreferenceEngine engine = PbPreferenceEngine.getInstance();
		engine.saveString("tradeLoginConfig", "SmsVerifyPhoneNum", phoneNumber);
	}

	/**
	 * Holds the activity only through a WeakReference, so queued messages do not keep a finished
	 * activity alive.
	 */
	public static class MyHandler extends PbHandler {
		public final WeakReference<PbTradeSmsVerificationActivity> activityRef;

		public MyHandler(PbTradeSmsVerificationActivity activity) {
			activityRef = new WeakReference<>(activity);
		}

		/**
		 * A message is dropped if the activity is gone, the bundle is missing, the module id is
		 * not 90002, what is not 1000, or there is no JSON. A negative value under key "1" counts
		 * as failure.
		 */
		@Override
		public void handleMessage(Message msg) {
			PbTradeSmsVerificationActivity activity = activityRef.get();
			if (activity == null) {
				return;
			}
			Bundle bundle = msg.getData();
			if (bundle == null) {
				return;
			}
			int moduleID = bundle.getInt("moduleId");
			bundle.getInt("reservId");
			int requestNo = bundle.getInt("requestNO");
			int functionNO = bundle.getInt("functionNO");
			JSONObject jData = (JSONObject) bundle.getSerializable("jData");
			if (moduleID != 90002) {
				return;
			}
			if (msg.what != 1000 || jData == null) {
				return;
			}
			int retCode = PbSTD.StringToInt(jData.getAsString("1"));
			if (functionNO == 6403) {
				activity.stopVerifyTimer();
				if (retCode < 0) {
					activity.requestId = -1;
					activity.showMessageDialog("验证码请求失败");
					return;
				}
				activity.showToast("验证码已发出，请注意查收");
			} else if (functionNO == 6404 && activity.mRequestCode[0] == requestNo) {
				activity.mRequestCode[0] = -1;
				activity.mRequestCode[1] = -1;
				activity.stopVerifyTimer();
				if (retCode < 0) {
					activity.showMessageDialog("验证失败,请重新获取验证码");
					return;
				}
				activity.onVerifySuccess();
			} else if (functionNO == 6404 && activity.mRequestCode[1] == requestNo) {
				activity.mRequestCode[0] = -1;
				activity.mRequestCode[1] = -1;
				activity.stopVerifyTimer();
				if (retCode < 0) {
					activity.showMessageDialog("验证失败,请重新获取验证码");
					return;
				}
				activity.onVerifySuccess();
			} else if (functionNO == 6405) {
				activity.stopVerifyTimer();
				activity.handleCheckResponse(jData);
			}
		}
	}

	/**
	 * Rejects a tick while the notice has not been agreed to. The forced untick fires this
	 * listener again, and that second alert replaces the first.
	 */
	public class RiskBookClickListener implements CompoundButton.OnCheckedChangeListener {
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			if (buttonView.getId() == riskBookCheckBox.getId()) {
				if (!riskBookAgreed) {
					showRiskBookAlert("请先阅读\n");
					riskBookCheckBox.setChecked(false);
				}
			}
		}
	}

	/**
	 * Any earlier timer is cancelled first, so only one timeout is ever pending. The task runs on
	 * the Timer thread and posts to the handler, so verifySmsCode and the dialogs run on the main
	 * thread after TIMEOUT_SECONDS * 1000 = 10000 ms.
	 */
	public void startVerifyTimer(boolean autoRetryOnTimeout) {
		stopVerifyTimer();
		verifyTimer = new Timer();
		verifyTimer.schedule(new TimerTask() {
			@Override
			public void run() {
				handler.post(() -> {
					if (autoRetryOnTimeout) {
						verifySmsCode(true);
					} else {
						processTimeout();
					}
				});
			}
		}, TIMEOUT_SECONDS * 1000L);
	}

	public void stopVerifyTimer() {
		if (verifyTimer != null) {
			verifyTimer.cancel();
		}
		verifyTimer = null;
	}

	public void showToast(String msg) {
		Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
	}

	public final MyHandler handler = new MyHandler(this);
	public String loginType;
	public boolean isUploadType;
	public boolean disableTestVerify;
	public boolean showRiskBook;
	public String smsNumber;
	public TextView messageView;
	public TextView phoneView;
	public TextView titleView;
	public ImageView backButton;
	public EditText phoneInput;
	public EditText codeInput;
	public PbTimeButton codeButton;
	public Button verifyDownButton;
	public Button registerUpButton;
	public Button verifyUpButton;
	public String phoneNumber = "";
	public String verifyCode = "";
	public CheckBox riskBookCheckBox;
	public TextView riskNoticeView;
	public RiskBookClickListener riskBookListener = new RiskBookClickListener();
	public boolean riskBookAgreed = false;
	public String riskBookText;
	public PbRiskBookDialog riskBookDialog;
	public PbAlertDialog alertDialog;
	public Timer verifyTimer;
	/**
	 * -1 means no usable code request; verifySmsCode refuses to check a code while it is negative.
	 */
	public int requestId = -1;
	/**
	 * Request numbers of the first verify attempt (slot 0) and its retry (slot 1); both are reset
	 * to -1 once either reply is handled.
	 */
	public int[] mRequestCode = new int[2];
}
