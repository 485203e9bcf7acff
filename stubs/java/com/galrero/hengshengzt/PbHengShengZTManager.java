package com.galrero.hengshengzt;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import com.galrero.stubs.PbUnavailableSdk;
import com.galrero.thirdsdkinterface.PbHengShengZTInterface;

/*
 * Stand-in for the HengSheng business hall SDK adapter, which can't be had here: it implements PbHengShengZTInterface and answers as
 * an unavailable service would (nothing starts, results say unavailable).
 */
public class PbHengShengZTManager implements PbHengShengZTInterface {
    public static final String NAME = "HengSheng business hall";


    @Override
    public void init(Context context) {
    }

    @Override
    public void startHSActivity(Activity activity, Handler handler) {
        PbUnavailableSdk.tell(activity, NAME);
    }

    @Override
    public void startHSActivity(Activity activity, Handler handler, String url, String ctsType) {
        PbUnavailableSdk.tell(activity, NAME);
    }
}
