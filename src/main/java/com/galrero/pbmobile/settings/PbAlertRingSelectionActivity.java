/*
 * Lets the user pick the alert ring for one setting, either from the device's system ringtones or
 * from a ring list bundled in the app's assets. It plays a preview of the pick, saves it in the
 * "MySettingConfig" preferences, and for some setting types sends it to the server. onPreCreated
 * reads the preference keys from the intent. A background thread then loads both lists and posts
 * back through the handler, which builds the adapters and their click handlers on the main thread.
 * The clicks, the on/off toggle and the final restore all share selectedRing, the saved
 * preferences and one reused MediaPlayer, which the back arrow, the back key and onDestroy
 * release.
 */
package com.galrero.pbmobile.settings;

import android.app.Dialog;
import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.Ringtone;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galrero.commutils.fileutils.PbLog;
import com.galrero.commutils.fileutils.PbPreferenceEngine;
import com.galrero.pbmobile.PbBaseActivity;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.Pb_alert_mode_layout;
import com.galrero.pbmobile.hq.ReferenceHandlerInterface;
import com.galrero.pbmobile.hq.ReferencePbHandler;
import com.galrero.pbmobile.settings.adapter.PbLocalRingAdapter;
import com.galrero.pbmobile.settings.adapter.PbSysRingAdapter;
import com.galrero.pbmobile.utils.PackagePbSound;
import com.galrero.pbmobile.utils.PbRingUtils;
import com.galrero.pbmobile.ytz.PbYTZDataPushManager;
import com.galrero.uimanager.data.theme.PbThemeManager;

import java.io.IOException;
import java.util.List;

import net.minidev.json.JSONObject;

public class PbAlertRingSelectionActivity
	extends PbBaseActivity
	implements ReferenceHandlerInterface
{
	public ImageView   backImage;
	public TextView    titleText;
	public TextView    systemLabel;
	public RecyclerView systemRingList;
	public RecyclerView localRingList;
	public ReferencePbHandler handler;
	public Dialog progressDialog3;
	public TextView		localLabel;
	public Pb_alert_mode_layout alertModeLayout;
	public String			ringFrom;
	public String			settingKey;
	public int				settingType;
	public RelativeLayout localRingLayout;
	public View			localRingLine;
	public String			selectedRing;
	public MediaPlayer mediaPlayer;
	public PbSysRingAdapter sysRingAdapter;
	public PbLocalRingAdapter localRingAdapter;

	@Override
	public void onPreCreated()
	{
		super.onPreCreated();
		setContentView(R.layout.pb_alert_ring_selection_activity);
		mPagerId = 804001;
		// This handler is the one loadRingLists posts its results through, so it must exist before
		// initRingLists runs.
		handler = new ReferencePbHandler(this);
		mBaseHandler = handler;

		// The order matters: initView reads ringFrom and settingKey from the intent, and
		// isRingEnabled and showSelectedRing need both keys once the lists load.
		initView();
		initViewColors();
		initRingLists();
	}

	/**
	 * Releases the player after stopping it and clears the field, so the next preview lazily
	 * builds a fresh MediaPlayer.
	 */
	private void releasePlayer()
	{
		stopPlaying();
		if (mediaPlayer != null)
		{
			mediaPlayer.release();
			mediaPlayer = null;
		}
	}

	/**
	 * The preference holds the value from getSavedRingName, while selectedRing holds enFileName,
	 * which is what sendRingToServer sends; for a system ring both arguments are the ringtone
	 * title.
	 */
	private void saveRingName(boolean isLocal, String name, String enFileName)
	{
		String ringName = PbRingUtils.getInstance().getSavedRingName(isLocal, name);
		PbPreferenceEngine.getInstance().saveString("MySettingConfig", settingKey, ringName);
		selectedRing = enFileName;
	}

	/**
	 * Only setting types 1208 and 1210 reach the server, with type codes 5 and 4; any other type
	 * is saved locally only.
	 */
	private void sendRingTypeForSetting()
	{
		if (settingType == 1208)
		{
			sendRingToServer(selectedRing, 5);
		}
		else if (settingType == 1210)
		{
			sendRingToServer(selectedRing, 4);
		}
	}

	/**
	 * A disabled ring is sent as an empty name, and the extension is cut at the first dot, so
	 * "bell.mp3" becomes "bell", "a.b.mp3" becomes "a", and a name without a dot goes unchanged.
	 */
	private void sendRingToServer(String ringName, int type)
	{
		if (!isRingEnabled())
		{
			ringName = "";
		}
		int extIndex = ringName.indexOf(".");
		if (extIndex != -1)
		{
			ringName = ringName.substring(0, extIndex);
		}
		PbYTZDataPushManager.getInstance().sendRingTypeToServer(mOwner, mReceiver, type, ringName);
		PbLog.d("PbRing", " send ring to server:" + ringName + " type:" + type);
	}

	@Override
	public void onDataCurStatus(int moduleId, int reqNo, int functionNo, long errorCode, int status, JSONObject jData)
	{

	}

	@Override
	public void onDataAllReturn(int moduleId, int reqNo, int functionNo, long errorCode, int reservId, JSONObject jData)
	{
		// The push reply is only logged; nothing on this screen depends on it.
		PbLog.d("PbRing", " on data all return:" + jData);
	}

	@Override
	public void onDataPush(int moduleId, int reqNo, int functionNo, long errorCode, int reservId, JSONObject jData)
	{

	}

	@Override
	public void onOtherMessage(int what, Bundle bundle)
	{

	}

	/**
	 * Restores the highlight from the stored preference. For a local ring, selectedRing becomes
	 * the file name the local adapter reports after matching the display name; for a system ring,
	 * the display name itself is what gets sent.
	 */
	private void showSelectedRing()
	{
		String ringName = PbPreferenceEngine.getInstance().getString("MySettingConfig", settingKey, "");
		String displayName = PbRingUtils.getInstance().getShowName(ringName);
		if (PbRingUtils.getInstance().isRingFromLocal(ringName))
		{
			if (localRingAdapter != null)
			{
				localRingAdapter.setSelectionRingName(displayName);
				selectedRing = localRingAdapter.getSelectedENFileName();
			}
		}
		else
		{
			if (sysRingAdapter != null)
			{
				sysRingAdapter.setSelectionRingName(displayName);
				selectedRing = displayName;
			}
		}
	}

	private void stopPlaying()
	{
		// Stops only a preview that is playing; the player is kept so the next click can reset and
		// reuse it.
		if (mediaPlayer != null && mediaPlayer.isPlaying())
		{
			mediaPlayer.stop();
		}
	}

	private void initView()
	{
		backImage = (ImageView) findViewById(R.id.img_public_head_left_back);
		backImage.setImageResource(R.drawable.pb_my_setting_back_selector);
		backImage.setVisibility(View.VISIBLE);
		backImage.setOnClickListener(v -> {
			{
				// The back arrow returns RESULT_OK, and the calling settings screen then refreshes
				// its shown ring name.
				releasePlayer();
				setResult(RESULT_OK);
				finish();
			}
		});

		titleText = (TextView) findViewById(R.id.tv_public_head_middle_name);
		titleText.setText(R.string.IDS_Alert_ring_selection);
		titleText.setVisibility(View.VISIBLE);

		systemLabel = findViewByIdAutoCast(R.id.alert_ring_system_field);
		localLabel = findViewByIdAutoCast(R.id.alert_ring_local_field);

        alertModeLayout = findViewByIdAutoCast(R.id.pb_alert_ring_toggle);
        alertModeLayout.setTb2CheckListener((button, boolChecked) -> {
            // Toggles are ignored until the posted load block has created sysRingAdapter, because
            // the steps below need its items.
            if (sysRingAdapter == null)
            {
                return;
            }
            // The flag is stored under the ringFrom key, which isRingEnabled and every item click
            // read.
            PbPreferenceEngine.getInstance().saveBoolean("MySettingConfig", ringFrom, boolChecked);
            if (sysRingAdapter != null)
            {
                sysRingAdapter.setListSelectable(boolChecked);
            }
            if (localRingAdapter != null)
            {
                localRingAdapter.setListSelectable(boolChecked);
            }
            if (boolChecked)
            {
                // When switched on, the screen restores the saved ring if there is one; otherwise
                // it highlights the first system ringtone and saves it as the default.
                if (!TextUtils.isEmpty(getSavedShowName()))
                {
                    showSelectedRing();
                }
                else
                {
                    if (sysRingAdapter != null)
                    {
                        Ringtone ringtone = sysRingAdapter.getItem(0);
                        String title = ringtone.getTitle(PbAlertRingSelectionActivity.this);
                        sysRingAdapter.setSelectionRingName(title);
                        saveRingName(false, title, title);
                    }
                }
            }
            // This runs for both states, so switching off sends an empty ring name for the types
            // that reach the server.
            sendRingTypeForSetting();
        });

		ringFrom = getIntent().getStringExtra(PbAlertSettingActivity.PB_ALERT_RING_FROM);
		// When the intent has no setting type, it falls back to 1205, and settingKey, the
		// preference key for the chosen ring, is derived from it.
		settingType = getIntent().getIntExtra(PbAlertSettingActivity.PB_ALERT_SETTING_TYPE, 1205);
		settingKey = PbRingUtils.getPrefRingSettingType(settingType);

		localRingList = findViewByIdAutoCast(R.id.alert_local_ring_recycleview);
		localRingLayout = findViewByIdAutoCast(R.id.alert_ring_local_rl);
		localRingLine = findViewByIdAutoCast(R.id.alert_local_ring_line);

		systemRingList = findViewByIdAutoCast(R.id.alert_system_ring_recycleview);
	}

	private void initViewColors()
	{
		PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this, R.id.ind_alert_ring_selection_ll, "c_4_2");
		PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this, R.id.ind_alert_selection_head, "c_2_1");

		PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this, R.id.ind_alert_ring_ll, "c_4_15");
		PbThemeManager.getInstance().setTextColor(systemLabel, "c_1_7");
		PbThemeManager.getInstance().setTextColor(localLabel, "c_1_7");
	}

	/**
	 * Previews a bundled ring by opening the asset at the ring directory plus the file name. The
	 * player is reset before a new data source is set, and the descriptor is closed once the
	 * source is set. prepare runs synchronously; on an IOException the trace is printed and
	 * nothing plays.
	 */
	private void playAssetRing(Context context, String filename)
	{
		AudioManager am = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		int volume = am.getStreamVolume(AudioManager.STREAM_MUSIC);
		am.setStreamVolume(AudioManager.STREAM_MUSIC, volume, 0);
		AssetManager assetManager = context.getAssets();
		try
		{
			String path = PbRingUtils.getRingDir() + filename;
			AssetFileDescriptor afd = assetManager.openFd(path);
			if (mediaPlayer == null)
			{
				mediaPlayer = new MediaPlayer();
			}
			mediaPlayer.reset();
			mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			mediaPlayer.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
			afd.close();
			mediaPlayer.prepare();
			mediaPlayer.start();
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Previews the system ringtone at this list position on the alarm stream. When the alarm
	 * volume is zero, the source is set but the ringtone is neither prepared nor started.
	 */
	private void playRingtoneUri(Context context, int position)
	{
		if (mediaPlayer == null)
		{
			mediaPlayer = new MediaPlayer();
		}
		try
		{
			mediaPlayer.reset();
			mediaPlayer.setDataSource(context, PbRingUtils.getRingToneUri(context, position));
			AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
			if (audioManager.getStreamVolume(AudioManager.STREAM_ALARM) != 0)
			{
				mediaPlayer.setAudioStreamType(AudioManager.STREAM_ALARM);
				mediaPlayer.setLooping(false);

				mediaPlayer.prepare();
				mediaPlayer.start();
			}
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * The toggle listener uses this name's emptiness to choose between restoring the saved ring
	 * and falling back to the first system ringtone.
	 */
	private String getSavedShowName()
	{
		String ringName = PbPreferenceEngine.getInstance().getString("MySettingConfig", settingKey, "");
		String showName = PbRingUtils.getInstance().getShowName(ringName);
		return showName;
	}

	private void initRingLists()
	{
		loadRingLists();
	}

	/**
	 * Builds the local list synchronously, the same way the posted block in loadRingLists does.
	 */
	private void setupLocalRingList()
	{
		PackagePbSound packagePbSound = PbRingUtils.getLocalRingList(this);
		if (packagePbSound == null || packagePbSound.getArr() == null || packagePbSound.getArr().size() == 0)
		{
			localRingList.setVisibility(View.GONE);
			localRingLayout.setVisibility(View.GONE);
			localRingLine.setVisibility(View.GONE);
		}
		if (!TextUtils.isEmpty(packagePbSound.getTitle()))
		{
			localLabel.setText(packagePbSound.getTitle());
		}
		localRingAdapter = new PbLocalRingAdapter(this, packagePbSound.getArr());
		localRingAdapter.setItemClickListern((ring, pos) -> {
			if (!isRingEnabled())
			{
				return;
			}
			stopPlaying();
			if (ring == null)
			{
				return;
			}
			if (sysRingAdapter == null)
			{
				return;
			}
			playAssetRing(PbAlertRingSelectionActivity.this, ring.getIphoneFileEName());
			saveRingName(true, ring.getIphoneFileName(), ring.getIphoneFileEName());
			sysRingAdapter.setSelectionRingName("");
			sendRingTypeForSetting();
		});
		LinearLayoutManager manager = new LinearLayoutManager(this);
		manager.setOrientation(LinearLayoutManager.VERTICAL);
		localRingList.setLayoutManager(manager);
		localRingList.setAdapter(localRingAdapter);
	}

	private void loadRingLists()
	{
		// Both lists are queried off the main thread; the views and adapters are then touched only
		// inside handler.post.
		showProgress();
		new Thread(() -> {
			List<Ringtone> ringtoneList = PbRingUtils.getRingtoneList(PbAlertRingSelectionActivity.this);
			PackagePbSound packagePbSound = PbRingUtils.getLocalRingList(PbAlertRingSelectionActivity.this);
			handler.post(() -> {
				/**
				 * 加载 assets 中的铃声列表
				 */
				if (packagePbSound == null || packagePbSound.getArr() == null || packagePbSound.getArr().size() == 0)
				{
					localRingList.setVisibility(View.GONE);
					localRingLayout.setVisibility(View.GONE);
					localRingLine.setVisibility(View.GONE);
				}
				if (packagePbSound != null)
				{
					if (!TextUtils.isEmpty(packagePbSound.getTitle()))
					{
						localLabel.setText(packagePbSound.getTitle());
					}
					localRingAdapter = new PbLocalRingAdapter(PbAlertRingSelectionActivity.this, packagePbSound.getArr());
					localRingAdapter.setItemClickListern((ring, pos) -> {
						// A click is ignored while the ring is off, and any running preview stops
						// before the new one. A local pick clears the system highlight, and a
						// system pick clears the local one, so only one list shows a selection.
						if (!isRingEnabled())
						{
							return;
						}
						stopPlaying();
						if (ring == null)
						{
							return;
						}
						// The local click is ignored until the system adapter exists, because it
						// clears that adapter's highlight.
						if (sysRingAdapter == null)
						{
							return;
						}
						playAssetRing(PbAlertRingSelectionActivity.this, ring.getIphoneFileEName());
						saveRingName(true, ring.getIphoneFileName(), ring.getIphoneFileEName());
						sysRingAdapter.setSelectionRingName("");
						sendRingTypeForSetting();
					});
					LinearLayoutManager manager = new LinearLayoutManager(PbAlertRingSelectionActivity.this);
					manager.setOrientation(LinearLayoutManager.VERTICAL);
					localRingList.setLayoutManager(manager);
					localRingList.setAdapter(localRingAdapter);
				}

				/**
				 * 加载系统预设列表
				 */
				sysRingAdapter = new PbSysRingAdapter(PbAlertRingSelectionActivity.this, ringtoneList);
				sysRingAdapter.setItemClickListern((ring, position) -> {
					if (!isRingEnabled())
					{
						return;
					}
					stopPlaying();
					if (ring == null)
					{
						return;
					}
					playRingtoneUri(PbAlertRingSelectionActivity.this, position);
					String title = ring.getTitle(PbAlertRingSelectionActivity.this);
					saveRingName(false, title, title);
					if (localRingAdapter != null)
					{
						localRingAdapter.setSelectionRingName("");
					}
					sendRingTypeForSetting();
				});
				LinearLayoutManager sysManager = new LinearLayoutManager(PbAlertRingSelectionActivity.this);
				sysManager.setOrientation(LinearLayoutManager.VERTICAL);
				systemRingList.setLayoutManager(sysManager);
				systemRingList.setAdapter(sysRingAdapter);
				// The toggle and the highlight are restored only after both adapters are attached,
				// and the progress dialog closes last.
				boolean isEnabled = isRingEnabled();
				alertModeLayout.setTB2Checked(isEnabled);
				if (isEnabled)
				{
					showSelectedRing();
				}
				closeProgress();
			});
		}).start();

	}

	private boolean isRingEnabled()
	{
		// A ring that has never been set counts as off.
		boolean ringEnabled = PbPreferenceEngine.getInstance().getBoolean("MySettingConfig", ringFrom, false);
		return ringEnabled;
	}

	public void showProgress()
	{
		// The dialog is created lazily and reused until closeProgress clears it.
		if (progressDialog3 == null)
		{
			progressDialog3 = new Dialog(this, R.style.AlertDialogStyle);
			progressDialog3.setContentView(R.layout.pb_list_loading);
		}
		progressDialog3.show();
	}

	public void closeProgress()
	{
		// The dialog is closed only while the activity is alive; the field is then cleared, so the
		// next showProgress builds a new dialog.
		if ((!isDestroyed() && !isFinishing()) && progressDialog3 != null && progressDialog3.isShowing())
		{
			progressDialog3.cancel();
			progressDialog3.dismiss();
			progressDialog3 = null;
		}
	}

	@Override
	public void onBackPressed()
	{
		// Releases the preview player before the screen closes, so the player does not outlive it.
		releasePlayer();
		super.onBackPressed();
	}

	@Override
	public void onDestroy()
	{
		releasePlayer();
		super.onDestroy();
	}
}
