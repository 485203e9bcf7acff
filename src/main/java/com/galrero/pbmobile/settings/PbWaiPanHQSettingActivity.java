/*
 * Lets the user manage the HQ account login: switch account, remember credentials, turn auto login
 * on or off, and open an optional buy-account link. onPreCreated sets the layout, initView reads
 * the login state from PbGlobalData and shows the save and auto-login rows only when logged in,
 * and initViewColors themes the header. The two toggles write straight to PbGlobalData through
 * onCheckedChanged, and each change drives the other so auto login is never left on with saving
 * off. Switching accounts asks for confirmation, clears saved login settings if logged in, then
 * restarts the app.
 */
package com.galrero.pbmobile.settings;

import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.galrero.h5browser.view.PbWebViewTool;
import com.galrero.pbkit.config.system.PbHQConfigJson;
import com.galrero.pbmobile.PbActivityStack;
import com.galrero.pbmobile.PbBaseActivity;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.PbAlertDialog;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbAppTools;

public class PbWaiPanHQSettingActivity extends PbBaseActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

	public ToggleButton autoLoginToggle;
	public ToggleButton saveAccountToggle;
	/**
	 * Read once in initView; the switch-account confirmation also uses it, so settings are cleared
	 * only if the account was logged in when the screen opened.
	 */
	public boolean hqAccountLogin;
	public View switchAccountView;
	public View autoLoginLayout;
	public View saveAccountLayout;
	public View saveAccountSeparator;
	public View autoLoginSeparator;
	public View buyAccountLayout;
	public TextView buyAccountText;
	public View buyAccountSeparator;

	@Override
	public void onPreCreated() {
		super.onPreCreated();
		setContentView(R.layout.pb_wp_hq_account_setting_activity);
		initView();
		initViewColors();
	}

	private void initView() {
		switchAccountView = findViewById(R.id.rlayout_switch_hq_account);
		switchAccountView.setOnClickListener(this);
		autoLoginToggle = (ToggleButton)findViewById(R.id.tb_auto_login);
		saveAccountToggle = (ToggleButton)findViewById(R.id.tb_save_account);
		saveAccountLayout = findViewById(R.id.rlayout_save_account);
		saveAccountSeparator = findViewById(R.id.sep_line_save_account);
		autoLoginLayout = findViewById(R.id.rlayout_auto_login);
		autoLoginSeparator = findViewById(R.id.sep_line_auto_login);
		buyAccountLayout = findViewById(R.id.rlayout_buy_hq_account);
		buyAccountText = (TextView) findViewById(R.id.tv_buy_hq_account);
		buyAccountSeparator = findViewById(R.id.sep_line_buy_hq_account);

		TextView titleTx = (TextView) findViewById(R.id.tv_public_head_middle_name);
		titleTx.setVisibility(View.VISIBLE);

        View leftBackImg = findViewById(R.id.img_public_head_left_back);
        leftBackImg.setVisibility(View.VISIBLE);
        leftBackImg.setOnClickListener(this);

		//获取当前行情账户登录状态
		hqAccountLogin = PbGlobalData.getInstance().isHQAccLogin();
		
		//行情账户已登录情况
		if(hqAccountLogin) {

			// The title shows the JG account in parentheses, only in the logged-in case.
			titleTx.setText("行情账户（" + PbGlobalData.getInstance().getJGAccount() + "）");

			autoLoginToggle.setOnCheckedChangeListener(this);
			saveAccountToggle.setOnCheckedChangeListener(this);
			saveAccountLayout.setVisibility(View.VISIBLE);
			saveAccountSeparator.setVisibility(View.VISIBLE);
			autoLoginLayout.setVisibility(View.VISIBLE);
			autoLoginSeparator.setVisibility(View.VISIBLE);
			// Hidden here, but the config check below shows the row again when both the URL and
			// the title are set.
			buyAccountLayout.setVisibility(View.GONE);
			buyAccountSeparator.setVisibility(View.GONE);
			// The listeners are attached first, so restoring a stored state that differs from the
			// toggle's current one runs onCheckedChanged and writes the store again.
			saveAccountToggle.setChecked(PbGlobalData.getInstance().isSaveLoginHQInfo());
			autoLoginToggle.setChecked(PbGlobalData.getInstance().isAutoLoginHQ());
		}

		String buyHQButtonName = PbHQConfigJson.getInstance().getWaiPanBuyHQBtnTitle();
		String buyHQUrl=PbHQConfigJson.getInstance().getWaiPanBuyHQUrl();
		//判断是否隐藏开户入口
		if(!TextUtils.isEmpty(buyHQUrl) && !TextUtils.isEmpty(buyHQButtonName))
	    {
			// Shown only when both the configured URL and the title are non-empty.
			buyAccountLayout.setVisibility(View.VISIBLE);
			buyAccountSeparator.setVisibility(View.VISIBLE);
			buyAccountText.setText(buyHQButtonName);
			buyAccountLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
                    // The URL is read from config again at click time, and the tool gets the
                    // base-class handler.
                    PbWebViewTool webViewTool = new PbWebViewTool(PbWaiPanHQSettingActivity.this.mBaseHandler);
                    webViewTool.jumpToNative(PbWaiPanHQSettingActivity.this, PbHQConfigJson.getInstance().getWaiPanBuyHQUrl());
				}
			});
		}
	    else
	    {
			buyAccountLayout.setVisibility(View.GONE);
			buyAccountSeparator.setVisibility(View.GONE);
	    }
	}

	private void initViewColors() {
		PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this, R.id.ind_my_hq_account_setting, "c_2_1");
		PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(this, R.id.tv_public_head_middle_name, "c_1_4");
	}
	
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		int id = buttonView.getId();
		if (id == R.id.tb_save_account) {
			//取消记住密码，则同时关闭自动登陆
			if(!isChecked){
				// setChecked runs the listener only when the state changes, so unchecking save
				// runs the tb_auto_login branch below and stores auto login as false.
				autoLoginToggle.setChecked(isChecked);
			}
			if(isChecked){
				//保存账号密码
				PbGlobalData.getInstance().saveJGAccInfoToFile(PbGlobalData.getInstance().getJGAccount(), PbGlobalData.getInstance().getJGPwd());
			}
			else {
				//清空账号密码
				PbGlobalData.getInstance().clearJGAccInfoInFile();
			}
			// The flag is stored after the credentials file is written or cleared.
			PbGlobalData.getInstance().setIsSaveLoginHQInfo(isChecked);
		} else if (id == R.id.tb_auto_login) {
			//开起自动登陆，则直接设置记住密码按钮
			if(isChecked){
				// Checking auto login checks save as well, which runs the save branch and writes
				// the JG account and password to file.
				saveAccountToggle.setChecked(isChecked);
			}
			PbGlobalData.getInstance().setIsAutoLoginHQ(isChecked);
		}
	}
	
	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.img_public_head_left_back) {
				// The back arrow only closes this screen.
				finish();
		} else if (id == R.id.rlayout_switch_hq_account) {
				//弹出重启对话框
				new PbAlertDialog(this).builder()
						.setCancelable(false)
						.setMsg("选择切换账户后需要重启应用，是否确定切换？")
						.setTitle("提示")
						.setNegativeButton("取消", new View.OnClickListener() {
							
							@Override
							public void onClick(View v) {
							}
						}).setPositiveButton("确定", new View.OnClickListener() {
							
							@Override
							public void onClick(View v) {
                                // Both flags are turned off and the saved credentials cleared
                                // before the restart, so the next launch does not log in to the
                                // old account.
                                if (hqAccountLogin) {
                                    //关闭自动登陆
                                    PbGlobalData.getInstance().setIsAutoLoginHQ(false);
                                    //清空记住密码
                                    PbGlobalData.getInstance().setIsSaveLoginHQInfo(false);
                                    PbGlobalData.getInstance().clearJGAccInfoInFile();
                                }

								// The restart is scheduled with 500 before AppExit ends the
								// activities.
								PbAppTools.setRestartAppAlarm(PbWaiPanHQSettingActivity.this, 500);
								PbActivityStack.getInstance().AppExit(false);
							}
						}).show();
		}
	}
}
