/*
 * Runs the WeChat authorization login. authorLogin registers the app and then sends a SendAuth
 * request. The SDK's reply comes back through PbWXEntryHandleActivity into onResp, which reports
 * the outcome as a Bundle to the Handler that senReq stored. The lazily created singleton keeps
 * wxApi, mContext and mHandler between the request and the reply. regToWx must run before senReq,
 * because senReq uses wxApi without creating it.
 */
package com.galrero.pbmobile.thirdLogin;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.widget.Toast;

import com.galrero.commutils.fileutils.PbLog;
import com.galrero.pbmobile.R;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.ocrsdk.Utils;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.HashMap;

import net.minidev.json.JSONObject;

public class PbWXLoginManager {
    public static final String logTag = "WXPbLogin";

    public static PbWXLoginManager instance;
    public static PbWXLoginManager getInstance() {
        if (instance == null) {
            instance = new PbWXLoginManager();
        }
        return instance;
    }

    public IWXAPI wxApi;

    public Context mContext;
    public Handler mHandler;

    /**
     * Calling third login.
     */
    public void authorLogin(Context context, Handler handler) {
        regToWx(context);
        senReq(context, handler);
    }

    /**
     * 微信回调处理
     *
     * @param resp
     */
    public void onResp(BaseResp resp) {
        // Maps errCode to a string resource, which is used for the log text and for errorMsg on
        // failure. For example, ERR_USER_CANCEL gives errcode_cancel, and any code not listed
        // gives errcode_unknown.
        int strId = 0;
        switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_OK:
                strId = R.string.errcode_success;
                break;

            case BaseResp.ErrCode.ERR_UNSUPPORT:
                strId = R.string.errcode_unsupported;
                break;

            case BaseResp.ErrCode.ERR_USER_CANCEL:
                strId = R.string.errcode_cancel;
                break;

            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                strId = R.string.errcode_deny;
                break;

            default:
                strId = R.string.errcode_unknown;
                break;
        }

        // senReq stores mContext and mHandler, and both are used below. Without them there is no
        // pending request, so the response is only logged.
        if (mContext == null) {
            PbLog.d(logTag, "onResp: no pending request, errCode=" + resp.errCode + ", type=" + resp.getType());
            return;
        }
        PbLog.d(logTag, "onResp: " + mContext.getString(strId) + ", type=" + resp.getType());


        // Only auth responses produce a handler message. Responses of any other type are only
        // logged.
        if (resp.getType() == ConstantsAPI.COMMAND_SENDAUTH) {

            if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
                // The cast depends on the type check above, and the code is read only on success.
                SendAuth.Resp aresp = (SendAuth.Resp) resp;

                String loginCode = aresp.code;

                Bundle data = new Bundle();
                data.putInt("functionNO", 203002);
                data.putString("errorCode", "0");

                // net.minidev's JSONObject extends HashMap<String, Object>, so the cast holds and
                // the map can be stored as a Serializable.
                final JSONObject jsonObject = new net.minidev.json.JSONObject();
                jsonObject.put("loginCode", loginCode);

                //赋值给内部
                data.putSerializable("data", (HashMap<String, Object>) jsonObject);

                Utils.sendMsg(mHandler, 1000, data);
            } else {
                Bundle data = new Bundle();
                data.putInt("functionNO", 203002);
                data.putString("errorCode", "-100001");
                // On failure the caller gets the localized text instead of a code. For example, a
                // denied authorization carries the errcode_deny string.
                data.putString("errorMsg", mContext.getString(strId));
                Utils.sendMsg(mHandler, 1000, data);
            }
        }
    }

    /**
     * Register login.
     */
     public void regToWx(Context context) {

         // The first context creates wxApi and later calls reuse it. registerApp still runs on
         // every call.
         String wxAppID = PbGlobalData.getInstance().getWXAppID();

         if (wxApi == null) {
             wxApi = WXAPIFactory.createWXAPI(context, wxAppID, true);
         }

        wxApi.registerApp(wxAppID);

        PbLog.d(logTag, "regToWx: complete");

    }

    /**
     * Send login request.
     *
     */
    public void senReq(Context context, Handler handler) {


        // A null context or handler ends the call without storing anything or posting any message.
        if ((context == null) || (handler == null)) {
            return;
        }

        // These are kept so onResp can later post the auth outcome to the same handler.
        mContext = context;
        mHandler = handler;

        // A successful login produces two messages. The first, with functionNO 203001, says
        // whether the request could be sent. The second, posted by onResp with 203002, carries the
        // login code or an error.
        if (!wxApi.isWXAppInstalled()) {
            Toast.makeText(context, "请先安装微信!", Toast.LENGTH_SHORT).show();

            PbLog.d(logTag, "未安装");

            Bundle data = new Bundle();
            data.putInt("functionNO", 203001);
            data.putString("errorCode", "-100001");
            Utils.sendMsg(mHandler, 1000, data);

        } else {
            Bundle data = new Bundle();
            data.putInt("functionNO", 203001);
            data.putString("errorCode", "0");
            Utils.sendMsg(mHandler, 1000, data);

            SendAuth.Req req = new SendAuth.Req();
            req.scope = "snsapi_userinfo";
            // The state value is fixed and is not compared in onResp.
            req.state = "none";
            wxApi.sendReq(req);

            PbLog.d(logTag, "sendReq: complete");

        }
    }
}
