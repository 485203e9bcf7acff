/*
 * Contract for an AnyChat video witness session, set up with an activity and a handler before
 * login and logout.
 */
package com.galrero.thirdsdkinterface;

import android.app.Activity;
import android.os.Handler;
import net.minidev.json.JSONObject;

/**
 * 类描述：AnyChat视频见证的接口
 */

public interface PbAnychatManagerInterface {
    void init(Activity activity, Handler handler);

    void anychatLogin(JSONObject loginData);

    void anychatLogout(Activity activity);
}
