package com.galrero.haizhengsdk;

import android.app.Activity;
import android.content.Context;
import com.galrero.stubs.PbUnavailableSdk;
import com.galrero.thirdsdkinterface.PbHaiZhengSDKInterface;

/*
 * Stand-in for the HaiZheng double-record SDK adapter, which can't be had here: it implements PbHaiZhengSDKInterface and answers as
 * an unavailable service would (nothing starts, results say unavailable).
 */
public class PbHaiZhengSDKManager implements PbHaiZhengSDKInterface {
    public static final String NAME = "HaiZheng double-record";


    @Override
    public void initDoubleRecordBase(Context context) {
    }

    @Override
    public void startMeiXWebViewActivity(Activity activity, String url, int requestCode) {
        PbUnavailableSdk.tell(activity, NAME);
    }
}
