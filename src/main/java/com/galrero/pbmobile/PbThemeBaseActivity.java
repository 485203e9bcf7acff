/*
 * Base activity that listens for the change-theme action over LocalBroadcastManager and resets the
 * status bar tint when it arrives. The receiver is registered in onPreCreated and unregistered in
 * onDestroy, so its lifetime matches the activity's.
 */
package com.galrero.pbmobile;

import android.content.IntentFilter;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.galrero.uimanager.data.theme.PbOnThemeChangedListener;
import com.galrero.uimanager.data.theme.PbThemeChangeReceiver;

public class PbThemeBaseActivity extends PbBaseActivity implements PbOnThemeChangedListener {

    public PbThemeChangeReceiver themeReceiver;

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregister since the activity is about to be closed.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(themeReceiver);
        // Cleared after unregistering so the destroyed activity no longer holds the receiver.
        themeReceiver = null;
    }

    @Override
    public void onPreCreated() {
        super.onPreCreated();

        //		setup notifications
        themeReceiver = new PbThemeChangeReceiver(this);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.galrero.pbmobile.action.CHANGE_THEME");
        // Registration uses the local broadcast manager, so only broadcasts sent within this app
        // through LocalBroadcastManager reach the receiver.
        LocalBroadcastManager.getInstance(this).registerReceiver(themeReceiver, intentFilter);
    }

    @Override
    public void onThemeChanged() {
        mSystemBarEngine.setDefaultStatusBarTint();
    }
}
