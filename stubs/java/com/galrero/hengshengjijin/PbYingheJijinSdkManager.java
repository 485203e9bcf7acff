package com.galrero.hengshengjijin;

import android.app.Activity;
import android.content.Context;
import com.galrero.stubs.PbUnavailableSdk;
import com.galrero.thirdsdkinterface.PbYingheJijinSdkInterface;

/*
 * Stand-in for the Yinghe fund GMU SDK adapter, which can't be had here: it implements PbYingheJijinSdkInterface and answers as
 * an unavailable service would (nothing starts, results say unavailable).
 */
public class PbYingheJijinSdkManager implements PbYingheJijinSdkInterface {
    public static final String NAME = "Yinghe fund GMU";

    public static PbYingheJijinSdkManager instance;

    public static synchronized PbYingheJijinSdkManager getInstance() {
        if (instance == null) {
            instance = new PbYingheJijinSdkManager();
        }
        return instance;
    }

    @Override
    public void initGMUInAPP(Context context) {
    }

    @Override
    public void goToJijinPage(Activity activity, String jsonString) {
        PbUnavailableSdk.tell(activity, NAME);
    }

    @Override
    public void pushPage(Activity activity) {
    }

    @Override
    public void removePage() {
    }
}
