/*
 * Tracks the sounds started for popups and stops them together on an orientation callback, on a
 * screen on/off change away from the state seen at registration, or on an explicit clear.
 * addPopWindowAlerts starts a sound through PbRingUtils, records its id and registers the
 * accelerometer and screen listeners once. clearAllPopWindowAlerts cancels every recorded id,
 * empties the list and unregisters both listeners, so the next alert registers them again.
 * sensorRegistered links the two halves.
 */
package com.galrero.pbmobile.utils;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.PowerManager;

import com.galrero.commutils.fileutils.PbLog;
import com.galrero.pbmobile.PbMobileApplication;
import com.galrero.pbmobile.broadcast.PbOrientationListener;
import com.galrero.pbmobile.broadcast.PbScreenListener;

import java.util.ArrayList;

public class PbRingAlertManager
{
	/**
	 * Lazily created in the synchronized getInstance; the field itself is public.
	 */
	public static PbRingAlertManager instance;

	public static synchronized PbRingAlertManager getInstance() {
		if (instance == null) {
			instance = new PbRingAlertManager();
		}
		return instance;
	}

	/**
	 * Read from the application at construction, so getInstance needs PbMobileApplication to
	 * exist.
	 */
	public SensorManager sensorManager = (SensorManager) PbMobileApplication.getInstance().getSystemService(Context.SENSOR_SERVICE);
	public PbOrientationListener orientationListener;
	public PbScreenListener screenListener;
	/**
	 * Ids of sounds started through PbRingUtils and not yet cancelled.
	 */
	public ArrayList<AlertIncome> alertIncomes = new ArrayList<>();

	/**
	 * Stops the listeners from being registered twice; it is reset only in unregisterSensors.
	 */
	public boolean sensorRegistered = false;

	/**
	 * 创建方向监听，方向变化时清除所有弹窗提示
	 *
	 * @return OrientationListener
	 */
	private PbOrientationListener createOrientationListener() {
		return new PbOrientationListener(orientation -> {
			PbLog.d("PbOrientation", " create default orientation listener");
			PbLog.d("NORMALALERT", " on orientation changed");
			clearAllPopWindowAlerts();
		});
	}

	public void addNormalAlert(Context context, int alertType) {
		addPopWindowAlerts(context, alertType);
	}

	/*
	 * 弹窗提示的消息也加入声音队列
	 *
	 * @param context
	 * @param alertType 委托消息类型
	 */
	public void addPopWindowAlerts(Context context, int alertType) {
		// PbRingUtils starts the sound and returns the id that clearAllPopWindowAlerts later
		// passes to cancelAlert.
		int alertId = PbRingUtils.getInstance().alert(context, alertType);
		this.addAlert(alertId, alertType);

		PbLog.d("PbOrientation", " add new pop window alert, type:" + alertType);
	}

	private void addAlert(int alertId, int alertType) {
		if (this.alertIncomes == null) {
			this.alertIncomes = new ArrayList<>();
		}

		this.alertIncomes.add(new AlertIncome(alertId, alertType));
		this.registerSensors();
	}

	private void registerSensors() {
		if (sensorRegistered) {
			PbLog.d("PbOrientation", " sensor is already added ");
			return;
		}

		if (this.orientationListener == null) {
			this.orientationListener = this.createOrientationListener();
		}
		this.sensorManager.registerListener(this.orientationListener, this.sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
				SensorManager.SENSOR_DELAY_NORMAL);
		PbLog.d("NORMALALERT", "add sensor register listener");

		if (this.screenListener == null) {
			this.screenListener = new PbScreenListener();
		}
		// 注册时的屏幕状态，屏幕状态发生变化时清除提示
		final boolean screenOn = this.isScreenOn();
		this.screenListener.begin(PbMobileApplication.getInstance(), new PbScreenListener.ScreenStateListener() {
			@Override
			public void onScreenOn() {
				PbLog.d("PbOrientation", " screen on");
				if (screenOn == true) {
					return;
				}
				clearAllPopWindowAlerts();
			}

			@Override
			public void onScreenOff() {
				PbLog.d("PbOrientation", " screen off ");
				if (screenOn == false) {
					return;
				}
				clearAllPopWindowAlerts();
			}

			@Override
			public void onUserPresent() {
				PbLog.d("PbOrientation", " use present");
			}
		});
		// Set only after both listeners are registered; later alerts skip straight to the early
		// return.
		sensorRegistered = true;
		PbLog.d("PbOrientation", " add sensor ");
		PbLog.d("PbOrientation", " add screen monitor ");
	}

	private boolean isScreenOn() {
		PowerManager pm = (PowerManager) PbMobileApplication.getInstance().getSystemService(Context.POWER_SERVICE);
		boolean isScreenOn = pm.isScreenOn();
		return isScreenOn;
	}

	public class AlertIncome {
		public int alertId;
		public int alertType;

		public AlertIncome(int alertId, int alertType) {
			this.alertId = alertId;
			this.alertType = alertType;
		}
	}

	/**
	 * Clears every recorded sound, not only the most recent one.
	 */
	public void cancelLastAlert() {
		clearAllPopWindowAlerts();
	}

	// 清除所有弹窗提示音，并移除方向及屏幕监听
	public void clearAllPopWindowAlerts() {
		// With no recorded sounds it returns before unregisterSensors; the listeners are only
		// removed while at least one sound is pending.
		if (this.alertIncomes == null || this.alertIncomes.size() <= 0) {
			return;
		}

		for(AlertIncome alertIncome : alertIncomes) {
			PbRingUtils.getInstance().cancelAlert(alertIncome.alertId);
		}

		this.alertIncomes.clear();
		PbLog.d("PbOrientation", " clear all alert window");

		unregisterSensors();
	}

	private void unregisterSensors() {
		if (this.sensorManager == null || this.orientationListener == null) {
			return;
		}

		this.sensorManager.unregisterListener(this.orientationListener);
		// Nulled so the next registerSensors builds a fresh orientation listener; the screen
		// listener object is kept and begun again.
		this.orientationListener = null;
		if (this.screenListener != null) {
			this.screenListener.unregisterListener(PbMobileApplication.getInstance());
			PbLog.d("PbOrientation", " remove screen monitor ");
		}
		sensorRegistered = false;
		PbLog.d("PbOrientation", " remove sensor");
	}
}
