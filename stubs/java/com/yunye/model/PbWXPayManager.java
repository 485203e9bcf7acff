package com.yunye.model;

import android.app.Activity;
import android.os.Handler;
import com.galrero.stubs.PbUnavailableSdk;
import com.galrero.thirdsdkinterface.PbWXPayManagerInterface;

/*
 * Stand-in for the WeChat Pay SDK adapter, which can't be had here: it implements PbWXPayManagerInterface and answers as
 * an unavailable service would (nothing starts, results say unavailable).
 */
public class PbWXPayManager implements PbWXPayManagerInterface {
    public static final String NAME = "WeChat Pay";

    public static PbWXPayManager instance;

    public static synchronized PbWXPayManager getInstance() {
        if (instance == null) {
            instance = new PbWXPayManager();
        }
        return instance;
    }

    @Override
    public void openWXPay(Activity activity, Handler handler, String orderInfo) {
        PbUnavailableSdk.tell(activity, NAME);
    }
}
