package com.galrero.ocrpayegis.business;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import com.galrero.stubs.PbUnavailableSdk;
import com.galrero.thirdsdkinterface.PbPayEgisManagerInterface;

/*
 * Stand-in for the PayEgis OCR and liveness SDK adapter, which can't be had here: it implements PbPayEgisManagerInterface and answers as
 * an unavailable service would (nothing starts, results say unavailable).
 */
public class PbPayEgisManager implements PbPayEgisManagerInterface {
    public static final String NAME = "PayEgis OCR and liveness";


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data, Handler handler, Activity activity) {
    }

    @Override
    public void startLivenessTest(Handler handler, Activity activity, String param) {
        PbUnavailableSdk.tell(activity, NAME);
    }

    @Override
    public void startLivenessTestQY(Handler handler, Activity activity) {
        PbUnavailableSdk.tell(activity, NAME);
    }

    @Override
    public void startBankCard(Handler handler, Activity activity) {
        PbUnavailableSdk.tell(activity, NAME);
    }

    @Override
    public void startIdAuth(Handler handler, Activity activity) {
        PbUnavailableSdk.tell(activity, NAME);
    }

    @Override
    public void startIdAuthAndLiveCheck(Handler handler, Activity activity) {
        PbUnavailableSdk.tell(activity, NAME);
    }

    @Override
    public void getIdCardData(Handler handler, Activity activity, String param) {
        PbUnavailableSdk.tell(activity, NAME);
    }
}
