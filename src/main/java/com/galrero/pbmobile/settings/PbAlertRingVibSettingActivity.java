/*
 * Shows the detail settings for one alert: a vibration toggle and the name of the current ring,
 * with a row that opens PbAlertRingSelectionActivity. The intent supplies the preference keys for
 * vibration and ring and the setting type; the ring key and setting type are forwarded to the
 * selection screen. When that screen returns, refreshSettings re-reads the preferences so the
 * toggle and the ring name match what was saved.
 */
package com.galrero.pbmobile.settings;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galrero.commutils.fileutils.PbPreferenceEngine;
import com.galrero.pbmobile.PbBaseActivity;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.OneTimeClickListener;
import com.galrero.pbmobile.customui.Pb_alert_mode_layout;
import com.galrero.pbmobile.utils.PbRingUtils;
import com.galrero.uimanager.data.theme.PbThemeManager;

public class PbAlertRingVibSettingActivity
	extends PbBaseActivity
{
	/**
	 * The request code for the ring selection screen; onActivityResult refreshes whatever code or
	 * result comes back.
	 */
	public static int RING_SELECTION = 1526;
	public ImageView			backImage;
	public TextView			titleText;
	public Pb_alert_mode_layout vibToggle;
	public RelativeLayout		vibRingLayout;
	public TextView			ringTypeLabel;
	public TextView			ringNameText;
	public String				vibFrom;
	public int					settingType;
	public String				ringFrom;

	@Override
	public void onPreCreated()
	{
		super.onPreCreated();
		setContentView(R.layout.pb_alert_ring_vib_activity);
		initView();
		initViewColors();
		refreshSettings();
	}

	private void initView()
	{
		backImage = (ImageView) findViewById(R.id.img_public_head_left_back);
		backImage.setImageResource(R.drawable.pb_my_setting_back_selector);
		backImage.setVisibility(View.VISIBLE);
		backImage.setOnClickListener(v -> {
			{
				setResult(RESULT_OK);
				finish();
			}
		});

		titleText = (TextView) findViewById(R.id.tv_public_head_middle_name);
		titleText.setText(R.string.IDS_Alert_setting_detail);
		titleText.setVisibility(View.VISIBLE);

		vibToggle = findViewByIdAutoCast(R.id.pb_alert_vib_setting);

		ringTypeLabel = findViewByIdAutoCast(R.id.alert_ring_type_field);
		ringNameText = findViewByIdAutoCast(R.id.alert_ring_type_name);

		// An optional title from the intent replaces the default title string.
		String titleText = getIntent().getStringExtra(PbAlertSettingActivity.PB_ALERT_VIB_TITLE);
		if (titleText != null)
		{
			this.titleText.setText(titleText);
		}

		ringFrom = getIntent().getStringExtra(PbAlertSettingActivity.PB_ALERT_RING_FROM);
		vibFrom = getIntent().getStringExtra(PbAlertSettingActivity.PB_ALERT_VIB_FROM);
		settingType = getIntent().getIntExtra(PbAlertSettingActivity.PB_ALERT_SETTING_TYPE, 1205);

		// The toggle is saved only when a vibration key was passed; without one, switching it has
		// no lasting effect.
		if (vibFrom != null)
		{
			vibToggle.setTb2CheckListener((buttonView, isChecked) -> {
				PbPreferenceEngine.getInstance().saveBoolean("MySettingConfig", vibFrom, isChecked);
			});
		}

		vibRingLayout = findViewByIdAutoCast(R.id.alert_ring_vib_rl);
		// The ring key and setting type are forwarded so the selection screen reads and writes the
		// same preferences this screen shows.
		vibRingLayout.setOnClickListener(new OneTimeClickListener(v -> {
			Intent intent = new Intent(PbAlertRingVibSettingActivity.this, PbAlertRingSelectionActivity.class);
			intent.putExtra(PbAlertSettingActivity.PB_ALERT_RING_FROM,ringFrom);
			intent.putExtra(PbAlertSettingActivity.PB_ALERT_SETTING_TYPE,settingType);
			startActivityForResult(intent, RING_SELECTION);
		}));
	}

	private void initViewColors()
	{
		PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this, R.id.ind_alert_ring_vib_ll, "c_4_2");
		PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this, R.id.ind_alert_ring_vib_head, "c_2_1");
		PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this, R.id.alert_ring_vib_rl, "c_4_15");
		PbThemeManager.getInstance().setTextColor(ringTypeLabel, "c_1_6");
		PbThemeManager.getInstance().setTextColor(ringNameText, "c_1_7");
		PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this, R.id.alert_ring_item_line, "c_4_14");
	}

	private void refreshSettings()
	{
		// Vibration counts as on when never set, while the ring counts as off, the same default
		// the selection screen uses.
		boolean vibEnabled = PbPreferenceEngine.getInstance().getBoolean("MySettingConfig", vibFrom, true);
		vibToggle.setTB2Checked(vibEnabled);

		boolean isRingEnabled = PbPreferenceEngine.getInstance().getBoolean("MySettingConfig", ringFrom, false);
		// An enabled ring shows the display name derived from the stored value; otherwise the row
		// shows the ring-off text.
		if (isRingEnabled)
		{
			String settingKey = PbRingUtils.getPrefRingSettingType(settingType);

			String fileName = PbPreferenceEngine.getInstance().getString("MySettingConfig", settingKey, "");
			String showName = PbRingUtils.getInstance().getShowName(fileName);
			ringNameText.setText(showName);
		}
		else
		{
			ringNameText.setText(
				getText(R.string.IDS_Alert_ring_off)
			);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// Refreshes on every return, including a cancel, since the selection screen saves each
		// pick as soon as it is clicked.
		super.onActivityResult(requestCode, resultCode, data);
		refreshSettings();
	}
}
