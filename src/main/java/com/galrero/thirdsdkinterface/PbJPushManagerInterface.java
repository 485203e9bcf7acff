/*
 * Contract for a push SDK: init with a context, a debug switch, the registration id, and handling
 * an opened notification in an activity, which returns text.
 */
package com.galrero.thirdsdkinterface;

import android.app.Activity;
import android.content.Context;

/**
 * 类描述：极光推送的接口
 */

public interface PbJPushManagerInterface {
    String getRegistrationID(Context context);

    void init(Context context);

    void setDebugMode(boolean debugMode);

    String handleOpenClick(Activity activity);
}
