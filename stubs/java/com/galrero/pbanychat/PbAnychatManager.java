package com.galrero.pbanychat;

import android.app.Activity;
import android.os.Handler;
import com.galrero.stubs.PbUnavailableSdk;
import com.galrero.thirdsdkinterface.PbAnychatManagerInterface;
import net.minidev.json.JSONObject;

/*
 * Stand-in for the AnyChat video witness SDK adapter, which can't be had here: it implements PbAnychatManagerInterface and answers as
 * an unavailable service would (nothing starts, results say unavailable).
 */
public class PbAnychatManager implements PbAnychatManagerInterface {
    public static final String NAME = "AnyChat video witness";

    public static PbAnychatManager instance;

    public static synchronized PbAnychatManager getInstance() {
        if (instance == null) {
            instance = new PbAnychatManager();
        }
        return instance;
    }

    @Override
    public void init(Activity activity, Handler handler) {
    }

    @Override
    public void anychatLogin(JSONObject loginData) {
        PbUnavailableSdk.tell(null, NAME);
    }

    @Override
    public void anychatLogout(Activity activity) {
    }

    public void aiSelfStart(Activity activity, String param, Handler handler) {
        PbUnavailableSdk.tell(activity, NAME);
    }
}
