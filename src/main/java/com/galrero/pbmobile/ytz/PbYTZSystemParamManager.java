/*
 * Singleton that configures the cloud-notification module and the push SDK registration. The
 * constructor reads the push config map once to set xgEnabled and fetches the push proxy. Several
 * methods share one PbModuleObject: they query "PbModuleYunTZ" into it when it is empty and then
 * forward a call, returning -1 or nothing when the module is missing. modifyYuntzParams builds the
 * device, user and organisation parameters as JSON and hands them to the module. registerXg starts
 * push initialisation and sends those parameters once after login. onRegisterSuc marks push init
 * as successful and sends the parameters again so the registration id is included.
 */
package com.galrero.pbmobile.ytz;

import android.content.Context;
import android.text.TextUtils;

import com.galrero.commutils.fileutils.PbLog;
import com.galrero.commutils.platModule.PbModuleObject;
import com.galrero.pbkit.PbKitMain;
import com.galrero.pbmobile.PbActivityStack;
import com.galrero.pbmobile.PbMobileApplication;
import com.galrero.pbmobile.startup.pbsdkmodularmanager.PbSDKModular;
import com.galrero.thirdsdkinterface.PbJPushManagerInterface;
import com.galrero.thirdsdkproxy.PbThirdSDKProxyFactory;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.yuntzmodule.PbYunTZRequestService;

import java.util.HashMap;
import java.util.Map;

import net.minidev.json.JSONObject;

public class PbYTZSystemParamManager {
    public final static String LOG_TAG = "JIGUANG_PbYTZSystemParamManager";
    /**
     * Volatile makes the double-checked locking in getInstance safe; without it, another thread
     * could see a partly built instance.
     */
    public static volatile PbYTZSystemParamManager instance;
    /**
     * Filled by queryModule; once mModuleObj is set it is reused without another query.
     */
    public PbModuleObject moduleObject;
    /**
     * Set only by registerXg after its first send, which stops that path from sending again;
     * onRegisterSuc ignores it.
     */
    public boolean hasModified = false;//本地参数是否更新

    /**
     * Set true only by onRegisterSuc; once true, registerXg stops calling jpushManager.init.
     */
    public boolean bInitJpushSuc = false; //极光推送初始化是否成功
    public Map<String, String> xgConfigInfo;
    /**
     * True only when the config map exists and its "enable" entry equals "true" ignoring case;
     * otherwise it keeps the default false.
     */
    public boolean xgEnabled;
    public PbJPushManagerInterface jpushManager;

    public static PbYTZSystemParamManager getInstance() {
        if (instance == null) {
            synchronized (PbYTZSystemParamManager.class) {
                if (instance == null) {
                    instance = new PbYTZSystemParamManager();
                }
            }
        }
        return instance;
    }

    public PbYTZSystemParamManager() {
        xgConfigInfo = PbGlobalData.getInstance().getXgConfigInfo();
        if (xgConfigInfo != null) {
            xgEnabled = "true".equalsIgnoreCase(xgConfigInfo.get("enable"));
        }

        // A new instance always has a null jpushManager here, so the lookup always runs; the proxy
        // it returns may still be null.
        if (jpushManager == null) {
            jpushManager = PbThirdSDKProxyFactory.getInstance().getProxyInstance(PbJPushManagerInterface.class);
        }
    }

    /**
     * Returns -1 when the module cannot be found, else the module's own count.
     */
    public int GetUnReadMsgCount() {
        if (moduleObject == null) {
            moduleObject = new PbModuleObject();
        }
        if (moduleObject.mModuleObj == null) {
            PbKitMain.getInstance().queryModule("PbModuleYunTZ", 0, moduleObject);
        }
        if (moduleObject.mModuleObj == null) return -1;
        return ((PbYunTZRequestService) moduleObject.mModuleObj).GetUnReadMsgCount();
    }
    /**
     * Same lookup as GetUnReadMsgCount; -1 means the module is unavailable.
     */
    public int IsServiceReady()
    {
        if(moduleObject == null)
        {
            moduleObject = new PbModuleObject();
        }
        if(moduleObject.mModuleObj == null)
        {
            PbKitMain.getInstance().queryModule("PbModuleYunTZ", 0, moduleObject);
        }
        if(moduleObject.mModuleObj == null)
            return -1;
        return ((PbYunTZRequestService)moduleObject.mModuleObj).IsServiceReady();
    }
    /**
     * Does nothing when the module cannot be found.
     */
    public void reloadConfig() {
        if (moduleObject == null) {
            moduleObject = new PbModuleObject();
        }
        if (moduleObject.mModuleObj == null) {
            PbKitMain.getInstance().queryModule("PbModuleYunTZ", 0, moduleObject);
        }
        if (moduleObject.mModuleObj == null) return;
        ((PbYunTZRequestService) moduleObject.mModuleObj).ReloadConfig();
    }

    /**
     * Does nothing when the module cannot be found.
     */
    public void checkActive() {
        if (moduleObject == null) {
            moduleObject = new PbModuleObject();
        }
        if (moduleObject.mModuleObj == null) {
            PbKitMain.getInstance().queryModule("PbModuleYunTZ", 0, moduleObject);
        }
        if (moduleObject.mModuleObj == null) return;
        ((PbYunTZRequestService) moduleObject.mModuleObj).CheckActive();
    }

    /**
     * Sends {"public":{…},"private":{…},"extend":{…}} through ModifyParam. The return code is only
     * logged.
     */
    public void modifyYuntzParams() {
        if (moduleObject == null) {
            moduleObject = new PbModuleObject();
        }
        if (moduleObject.mModuleObj == null) {
            PbKitMain.getInstance().queryModule("PbModuleYunTZ", 0, moduleObject);
        }
        if (moduleObject.mModuleObj == null) return;
        JSONObject params = new JSONObject();
        HashMap<String, Object> map_params = new JSONObject();
        String IMEI = PbGlobalData.getInstance().getIMEI(true);
        // Keeps at most the first 32 characters; for example, a 40-character id is cut to 32, and
        // a shorter id is kept whole. getIMEI must not return null here.
        String uuid = IMEI.length() > 32 ? IMEI.substring(0, 32) : IMEI;
        map_params.put("uuid", uuid);
        map_params.put("device_type", "2");
        map_params.put("orgcode", PbGlobalData.getInstance().getJGID_Pub());
        map_params.put("client_code", "5090002");
        String version = PbGlobalData.getInstance().getAppAndInnerVer();
        PbLog.d("Yuntz", "version=" + version);
        map_params.put("client_ver", version);
        //极光推送的regid
        String jpushId = null;

        if (jpushManager != null) {
            jpushId = jpushManager.getRegistrationID(PbGlobalData.getInstance().getContext());
        }

        PbLog.d("YTZ", "[modifyYuntzParams] JIGUANG_regId= " + jpushId);
        // device_token is left out until the push SDK has a registration id, which is why
        // onRegisterSuc sends the parameters again.
        if (!TextUtils.isEmpty(jpushId))
            map_params.put("device_token", jpushId);//设备推送令牌

        HashMap<String, Object> privateMap_params = new JSONObject();
        String userId = PbGlobalData.getInstance().getCloudCertifyUserId();
        // Empty user id, token or organisation code are left out, so "private" or "extend" can be
        // sent as an empty object.
        if (!TextUtils.isEmpty(userId))
            privateMap_params.put("user_id", userId);
        String token = PbGlobalData.getInstance().getCloudCertifyToken();
        if (!TextUtils.isEmpty(token))
            privateMap_params.put("auth_token", token);

        HashMap<String, Object> extend_params = new JSONObject();
        String priOrgCode = PbGlobalData.getInstance().getJGID();
        if (!TextUtils.isEmpty(priOrgCode))
            extend_params.put("priorgcode", priOrgCode);//用户所属机构代码

        params.put("public", map_params);
        params.put("private", privateMap_params);
        params.put("extend", extend_params);

        String strParams = params.toJSONString();
        int ret = ((PbYunTZRequestService) moduleObject.mModuleObj).ModifyParam(strParams);
        PbLog.d("YTZ", "ret=" + ret);
    }

    /**
     * Sends the parameters again after push registration succeeds, whatever the value of
     * hasModified.
     */
    public void onRegisterSuc() {
        bInitJpushSuc = true;
        modifyYuntzParams();
    }

    public void registerXg() {
        //云通知
        if (PbSDKModular.getInstance().isModularBoolean() ? (PbMobileApplication.APP_STATUS == 1) : (PbActivityStack.getInstance().getMainActivity() != null)) {
            // Reached only when, in modular mode, APP_STATUS equals 1, or otherwise when a main
            // activity exists. init is retried on each call until onRegisterSuc sets
            // bInitJpushSuc.
            if (!bInitJpushSuc && xgEnabled && !PbMobileApplication.mIsForBrowser) {
                PbLog.d("JIGUANG", "init start");
                Context context = PbGlobalData.getInstance().getContext();

                if (jpushManager != null) {
                    jpushManager.init(context);
                }

            }
        }


        // Sends the parameters at most once through this path, and only after a login name exists.
        if (!hasModified && !TextUtils.isEmpty(PbGlobalData.getInstance().getLoginName()) && !PbMobileApplication.mIsForBrowser) {
            modifyYuntzParams();
            hasModified = true;
        }
    }
}
