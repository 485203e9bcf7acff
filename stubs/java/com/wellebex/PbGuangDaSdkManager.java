package com.wellebex;

import android.app.Activity;
import com.galrero.stubs.PbUnavailableSdk;
import com.galrero.thirdsdkinterface.PbGuangDaSdkInterface;

/*
 * Stand-in for the GuangDa GMU SDK adapter, which can't be had here: it implements PbGuangDaSdkInterface and answers as
 * an unavailable service would (nothing starts, results say unavailable).
 */
public class PbGuangDaSdkManager implements PbGuangDaSdkInterface {
    public static final String NAME = "GuangDa GMU";


    @Override
    public void initGMUAndMXDoubleRecord() {
    }

    @Override
    public void openGUMRemoteH5(Activity activity, String url) {
        PbUnavailableSdk.tell(activity, NAME);
    }
}
