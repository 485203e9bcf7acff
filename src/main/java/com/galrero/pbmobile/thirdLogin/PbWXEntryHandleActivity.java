/*
 * Receives the intents that the WeChat SDK sends back to the app and turns them into callbacks.
 * Each instance builds its own IWXAPI from the app ID in PbGlobalData and passes every incoming
 * intent, first or later, to handleIntent along with wxEventHandler. Each response is handed to
 * the PbWXLoginManager singleton. The activity closes itself after any request or response, or as
 * soon as an intent is not handled.
 */
package com.galrero.pbmobile.thirdLogin;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.galrero.commutils.fileutils.PbLog;
import com.galrero.uimanager.data.PbGlobalData;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class PbWXEntryHandleActivity extends Activity {

    public static String logTag = "WXPbLogin";
    public IWXAPI wxApi;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        wxApi = WXAPIFactory.createWXAPI(this, PbGlobalData.getInstance().getWXAppID(), true);
        Intent intent = getIntent();
        // A false result finishes the activity at once. Otherwise the handler callbacks below call
        // finish.
        boolean b = wxApi.handleIntent(intent, wxEventHandler);
        PbLog.d(logTag, "onCreate: handleIntent b=" + b);
        if (!b) {
            finish();
        }
    }

    @Override
    public void onDestroy() {
        PbLog.d(logTag, "onDestroy: ");
        super.onDestroy();
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // This replaces the stored intent, so later getIntent calls see the newest one. The new
        // intent is then handled exactly as in onCreate.
        setIntent(intent);
        boolean b = wxApi.handleIntent(intent, wxEventHandler);
        PbLog.d(logTag, "onNewIntent: handleIntent b=" + b);
        if (!b) {
            finish();
        }
    }

    @Override
    public void onPause() {
        PbLog.d(logTag, "onPause: ");
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        PbLog.d(logTag, "onResume: ");
    }

    @Override
    public void onStop() {
        PbLog.d(logTag, "onStop: ");
        super.onStop();
    }

    /**
     * Requests are only logged. Every response, of any type, goes to PbWXLoginManager.onResp,
     * which acts only on auth responses, before the activity finishes.
     */
    public IWXAPIEventHandler wxEventHandler = new IWXAPIEventHandler() {

        @Override
        public void onReq(BaseReq baseReq) {
            PbLog.d(getLogTag(), "onReq: ");
            finish();
        }

        @Override
        public void onResp(BaseResp baseResp) {
            PbLog.d(getLogTag(), "onResp: ");
            PbWXLoginManager.getInstance().onResp(baseResp);
            finish();
        }
    };

    public static String getLogTag() {
        return logTag;
    }

}
