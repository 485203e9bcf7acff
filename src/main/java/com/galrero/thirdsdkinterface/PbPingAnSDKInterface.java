/*
 * Contract for a device-info SDK: initSparta with a context, then getSpartaInfo with an activity
 * and handler.
 */
package com.galrero.thirdsdkinterface;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;

/**
 * 类描述：平安Sparta的接口
 */

public interface PbPingAnSDKInterface {
    void initSparta(Context context);

    void getSpartaInfo(Activity activity, Handler handler);
}
