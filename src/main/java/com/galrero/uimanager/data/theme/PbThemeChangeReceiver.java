/*
 * Passes the theme-change broadcast on to the one listener fixed at construction; a broadcast with
 * another action, a null intent or a null listener is dropped, so onThemeChanged runs only for
 * ACTION_CHANGE_THEME.
 */
package com.galrero.uimanager.data.theme;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * 收到主题切换广播(PbThemeManager 发出的 com.galrero.pbmobile.action.CHANGE_THEME)后通知监听者。
 */
public class PbThemeChangeReceiver extends BroadcastReceiver {
	public static final String ACTION_CHANGE_THEME = "com.galrero.pbmobile.action.CHANGE_THEME";

	private final PbOnThemeChangedListener mListener;

	public PbThemeChangeReceiver(PbOnThemeChangedListener listener) {
		mListener = listener;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if (mListener != null && intent != null && ACTION_CHANGE_THEME.equals(intent.getAction())) {
			mListener.onThemeChanged();
		}
	}
}
