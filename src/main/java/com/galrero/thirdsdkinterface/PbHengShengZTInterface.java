/*
 * Contract for a mobile business hall SDK: init with a context, then its activity started,
 * optionally with a url and type.
 */
package com.galrero.thirdsdkinterface;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;

/**
 * 类描述：恒生掌厅的接口
 */

public interface PbHengShengZTInterface {
    void init(Context context);

    void startHSActivity(Activity activity, Handler handler);

    void startHSActivity(Activity activity, Handler handler, String url, String ctsType);
}
