package com.galrero.zhinengkefu;

import android.app.Activity;
import com.galrero.stubs.PbUnavailableSdk;
import com.galrero.thirdsdkinterface.PbZhiNengKeFuSdkInterface;

/*
 * Stand-in for the smart customer service SDK adapter, which can't be had here: it implements PbZhiNengKeFuSdkInterface and answers as
 * an unavailable service would (nothing starts, results say unavailable).
 */
public class PbZhiNengKeFuSdkManager implements PbZhiNengKeFuSdkInterface {
    public static final String NAME = "smart customer service";


    /** The service never opens, so the listener gets no reply. */
    @Override
    public void open(Activity activity, String account, OnResultListener listener) {
        PbUnavailableSdk.tell(activity, NAME);
    }
}
