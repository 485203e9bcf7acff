/*
 * Contract for a wealth-management GMU SDK: init with a context, GmuManagerInit reporting through
 * PbHengShengLiCaiCallback, then pages pushed or opened from an activity.
 */
package com.galrero.thirdsdkinterface;

import android.app.Activity;
import android.content.Context;

/**
 * 类描述：恒生理财GMU的接口
 */

public interface PbHengShengLiCaiManagerInterface {
    void init(Context context);

    void GmuManagerInit(PbHengShengLiCaiCallback callback);

    void pushPager(Activity activity, boolean animated);

    void GMUOpen(Activity activity, String url, String token, String param, String extra);
}
