/*
 * Launches a WeChat mini program from a JSON description and tells the caller, through a Handler,
 * whether the launch request was sent. senReq checks its inputs, stores the context and handler in
 * this lazily created singleton, and creates wxApi on first use without calling registerApp. It
 * then parses the id and path into a WXLaunchMiniProgram request. onResp maps a response error
 * code to a string resource and depends on mContext having been set by an earlier senReq.
 */
package com.galrero.pbmobile.thirdLogin;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.widget.Toast;

import com.galrero.commutils.fileutils.PbLog;
import com.galrero.pbmobile.R;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.ocrsdk.Utils;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import net.minidev.json.JSONObject;
import net.minidev.json.JSONValue;

public class PbWXMiniProgramManager {
    public static final String logTag = "PbWXMiniProgramManager";

    public static PbWXMiniProgramManager instance;
    public static PbWXMiniProgramManager getInstance() {
        if (instance == null) {
            instance = new PbWXMiniProgramManager();
        }
        return instance;
    }

    public IWXAPI wxApi;

    public Context mContext;
    public Handler mHandler;



    /**
     * 微信回调处理
     *
     * @param resp
     */
    public void onResp(BaseResp resp) {
        // The mapping matches PbWXLoginManager. Here the mapped text is used only in the log line
        // below.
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

        PbLog.d(logTag, "onResp: " + mContext.getString(strId) + ", type=" + resp.getType());


        if (resp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {

            if (resp.errCode == BaseResp.ErrCode.ERR_OK) {

            } else {

            }
        }
    }


    public void senReq(Context context, Handler handler, String jsonContent) {

        // A null context or handler, or empty JSON text, ends the call without posting any
        // message. The stored fields are left unchanged.
        if ((context == null) || (handler == null)) {
            return;
        }

        if (TextUtils.isEmpty(jsonContent)) {
            return;
        }

        mContext = context;
        mHandler = handler;


        String wxAppID = PbGlobalData.getInstance().getWXAppID();
        // This IWXAPI is separate from the one in PbWXLoginManager and is created from whichever
        // context arrives first.
        if (wxApi == null) {
            wxApi = WXAPIFactory.createWXAPI(context, wxAppID, true);
        }

        if (!wxApi.isWXAppInstalled()) {

            // When WeChat is not installed, the user sees a short toast and the handler gets
            // functionNO 204001 with errorCode "-100001".
            Toast.makeText(context, "请先安装微信!", Toast.LENGTH_SHORT).show();

            PbLog.d(logTag, "未安装");

            Bundle data = new Bundle();
            data.putInt("functionNO", 204001);
            data.putString("errorCode", "-100001");
            Utils.sendMsg(mHandler, 1000, data);

        } else {

            // The top-level JSON value must be an object for this cast to work. A null parse
            // result returns without notifying the handler.
            JSONObject jsonObject = (JSONObject) JSONValue.parse(jsonContent);
            if (jsonObject == null) {
                return;
            }

            WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();

            // getAsString returns null for a missing key. For example, {"id":"x","path":"pages/a"}
            // sets userName to "x" and path to "pages/a".
            req.userName = jsonObject.getAsString("id"); // 填小程序原始id
            req.path = jsonObject.getAsString("path");                  ////拉起小程序页面的可带参路径，不填默认拉起小程序首页

            // The release type is always requested. No JSON field changes it.
            req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 可选打开 开发版，体验版和正式版
            wxApi.sendReq(req);

            PbLog.d(logTag, "sendReq: complete");


            // This message is posted after sendReq and reports only that the request was sent, not
            // whether the mini program opened.
            Bundle data = new Bundle();
            data.putInt("functionNO", 204001);
            data.putString("errorCode", "0");
            Utils.sendMsg(mHandler, 1000, data);

        }
    }
}
