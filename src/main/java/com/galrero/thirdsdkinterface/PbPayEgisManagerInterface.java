/*
 * Contract for an OCR and liveness-check SDK: each start call takes a handler and an activity, and
 * the host activity's results go in through onActivityResult.
 */
package com.galrero.thirdsdkinterface;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;

/**
 * 类描述：通付盾OCR及活体检测的接口
 */

public interface PbPayEgisManagerInterface {
    /**
     * Takes the host activity's result arguments together with a handler and activity.
     */
    void onActivityResult(int requestCode, int resultCode, Intent data, Handler handler, Activity activity);

    void startLivenessTest(Handler handler, Activity activity, String param);

    void startLivenessTestQY(Handler handler, Activity activity);

    void startBankCard(Handler handler, Activity activity);

    void startIdAuth(Handler handler, Activity activity);

    void startIdAuthAndLiveCheck(Handler handler, Activity activity);

    void getIdCardData(Handler handler, Activity activity, String param);
}
