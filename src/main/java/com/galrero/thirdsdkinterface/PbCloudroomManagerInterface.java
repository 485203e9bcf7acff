package com.galrero.thirdsdkinterface;

import android.app.Activity;
import android.os.Handler;

/**
 * 类描述：云屋视频的接口
 */

public interface PbCloudroomManagerInterface {
    void setUIHandler(Handler handler, Activity activity);

    void cloudroomLogin(String loginData);

    /**
     * True while a login started by cloudroomLogin has not finished.
     */
    boolean unLogined();

    int getLoginReturn();

    void cloudroomLogout();

    void stopQueuing(String category);
}
