package com.galrero.cloudroom.data;

import android.app.Activity;
import android.os.Handler;
import com.galrero.thirdsdkinterface.PbCloudroomManagerInterface;

/*
 * Stand-in for the Cloudroom video SDK adapter, which can't be had here: it implements PbCloudroomManagerInterface and answers as
 * an unavailable service would (nothing starts, results say unavailable).
 */
public class PbCloudroomManager implements PbCloudroomManagerInterface {
    public static PbCloudroomManager instance;

    public static synchronized PbCloudroomManager getInstance() {
        if (instance == null) {
            instance = new PbCloudroomManager();
        }
        return instance;
    }

    /** What a login to a service that can't be reached returns. */
    public static final int LOGIN_UNAVAILABLE = -1;

    public int loginReturn = 0;

    @Override
    public void setUIHandler(Handler handler, Activity activity) {
    }

    @Override
    public void cloudroomLogin(String loginData) {
        loginReturn = LOGIN_UNAVAILABLE;
    }

    @Override
    public boolean unLogined() {
        return false;
    }

    @Override
    public int getLoginReturn() {
        return loginReturn;
    }

    @Override
    public void cloudroomLogout() {
        loginReturn = 0;
    }

    @Override
    public void stopQueuing(String category) {
    }
}
