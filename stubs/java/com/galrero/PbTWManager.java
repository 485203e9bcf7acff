package com.galrero;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import com.galrero.stubs.PbUnavailableSdk;
import com.galrero.thirdsdkinterface.PbTWManagerInterface;
import net.minidev.json.JSONObject;

/*
 * Stand-in for the TaiWen OCR SDK adapter, which can't be had here: it implements PbTWManagerInterface and answers as
 * an unavailable service would (nothing starts, results say unavailable).
 */
public class PbTWManager implements PbTWManagerInterface {
    public static final String NAME = "TaiWen OCR";


    @Override
    public void startOcr(Activity activity, Handler mHandler) {
        PbUnavailableSdk.tell(activity, NAME);
    }

    @Override
    public void startOcrCamera(Activity activity, Handler mHandler, JSONObject paramJson) {
        PbUnavailableSdk.tell(activity, NAME);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent, Handler mHandler, Context Context) {
    }
}
