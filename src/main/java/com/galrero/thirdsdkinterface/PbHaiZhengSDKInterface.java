/*
 * Contract for a dual-recording SDK: a base setup with a context, then a web activity started for
 * a result under requestCode.
 */
package com.galrero.thirdsdkinterface;

import android.app.Activity;
import android.content.Context;

/**
 * 类描述：海正双录的接口
 */

public interface PbHaiZhengSDKInterface {
    void initDoubleRecordBase(Context context);

    void startMeiXWebViewActivity(Activity activity, String url, int requestCode);
}
