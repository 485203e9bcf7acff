/*
 * Activity base for the multi-column watchlist. Its handler is assigned before super.onCreate,
 * drops messages that preHandleMessage rejects or whose what is not 1002, and forwards the rest to
 * onDataPush. It also registers a theme receiver for the change-theme action with
 * LocalBroadcastManager and unregisters it in onDestroy. Subclasses override onDataPush and
 * onThemeChanged, both of which are empty here.
 */
package com.galrero.pbmobile.selfstock.multicolumn.widgets;

import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Message;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.galrero.pbmobile.PbBaseActivity;
import com.galrero.pbmobile.customui.PbHandler;
import com.galrero.uimanager.data.theme.PbOnThemeChangedListener;
import com.galrero.uimanager.data.theme.PbThemeChangeReceiver;

import net.minidev.json.JSONObject;

/**
 * Base of the multi-column watchlist page: hands the pushes of the UI listener (trade position
 * and order pushes among them) to onDataPush and follows theme changes.
 */
public class BaseActivity extends PbBaseActivity implements PbOnThemeChangedListener {

    public PbThemeChangeReceiver mThemeChangeReceiver;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        mBaseHandler = new PbHandler() {
            @Override
            public void handleMessage(Message msg) {
                if (!preHandleMessage(msg) || msg.what != 1002) {
                    return;
                }
                Bundle data = msg.getData();
                // The Bundle keys map to parameters as follows: moduleId becomes marketId,
                // reservId becomes groupflag, functionNO becomes msgId and size becomes rows.
                // contractId and time are always passed as 0.
                onDataPush((JSONObject) data.getSerializable("jData"), data.getInt("moduleId"), data.getInt("reservId"),
                        data.getInt("functionNO"), data.getInt("size"), 0, 0);
            }
        };
        super.onCreate(savedInstanceState);
        mThemeChangeReceiver = new PbThemeChangeReceiver(this);
        LocalBroadcastManager.getInstance(getApplicationContext())
                .registerReceiver(mThemeChangeReceiver, new IntentFilter("com.galrero.pbmobile.action.CHANGE_THEME"));
    }

    /**
     * A push of the UI listener: msgId is its function number (56005, 56006 ...).
     */
    public void onDataPush(JSONObject jsonObject, int marketId, int groupflag, int msgId, int rows, int contractId, int time) {
    }

    @Override
    public void onThemeChanged() {
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The field is cleared after unregistering, so the receiver is released only once.
        if (mThemeChangeReceiver != null) {
            LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(mThemeChangeReceiver);
            mThemeChangeReceiver = null;
        }
    }
}
