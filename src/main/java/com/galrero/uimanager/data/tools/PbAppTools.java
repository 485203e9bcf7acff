/*
 * Restarts the app after a delay by handing its launch intent to AlarmManager as a one-shot
 * PendingIntent.
 */
package com.galrero.uimanager.data.tools;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

/**
 * 应用级工具：setRestartAppAlarm 在 delayMillis 后用闹钟重新拉起本应用的启动页(切换机构、行情设置后重启)。
 */
public class PbAppTools {
	public static void setRestartAppAlarm(Context context, int delayMillis) {
		Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		if (intent == null) {
			return;
		}
		// CLEAR_TASK, which only works together with NEW_TASK, discards the existing task so the
		// relaunch starts at the launch page rather than on top of old screens.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent,
				PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);
		AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		if (alarmManager != null) {
			// RTC is wall-clock time and does not wake a sleeping device, so the restart can fire
			// late; without a launch intent or an AlarmManager nothing is scheduled.
			alarmManager.set(AlarmManager.RTC, System.currentTimeMillis() + delayMillis, pendingIntent);
		}
	}
}
