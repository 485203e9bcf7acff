package com.galrero.pingansdk;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import com.galrero.stubs.PbUnavailableSdk;
import com.galrero.thirdsdkinterface.PbPingAnSDKInterface;

/*
 * Stand-in for the PingAn Sparta SDK adapter, which can't be had here: it implements PbPingAnSDKInterface and answers as
 * an unavailable service would (nothing starts, results say unavailable).
 */
public class PbPingAnSDKManager implements PbPingAnSDKInterface {
    public static final String NAME = "PingAn Sparta";


    @Override
    public void initSparta(Context context) {
    }

    @Override
    public void getSpartaInfo(Activity activity, Handler handler) {
        PbUnavailableSdk.tell(activity, NAME);
    }
}
