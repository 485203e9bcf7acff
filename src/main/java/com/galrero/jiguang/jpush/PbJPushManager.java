/*
 * Wraps the JPush SDK behind PbJPushManagerInterface and gates both the registration-ID lookup and
 * SDK startup on the privacy consent read from PbGlobalData. Callers get the shared object through
 * getInstance and call init once consent is known. They may then turn SDK logging on or off.
 * Notification-click parsing is delegated to PbJPushThirdNotifyUtils.
 */
package com.galrero.jiguang.jpush;

import android.app.Activity;
import android.content.Context;

import cn.jiguang.api.JCoreInterface;
import cn.jiguang.api.utils.JCollectionAuth;
import cn.jpush.android.api.JPushInterface;

import com.galrero.thirdsdkinterface.PbJPushManagerInterface;
import com.galrero.uimanager.data.PbGlobalData;

/**
 * 推送消息管理类
 */

public class PbJPushManager implements PbJPushManagerInterface {
    /**
     * Public and typed as the interface, so other code can read or replace it; getInstance creates
     * a PbJPushManager only while this is null.
     */
    public static PbJPushManagerInterface instance;

    public PbJPushManager() {
    }

    public static PbJPushManagerInterface getInstance() {
        if (null == instance) {
            instance = new PbJPushManager();
        }
        return instance;
    }

    @Override
    public String getRegistrationID(Context context) {
        // Without consent the SDK is not queried and "" is returned, so callers must treat an
        // empty string as no ID.
        if (PbGlobalData.getInstance().bUserAgreePrivacy()) {
            String ID = JPushInterface.getRegistrationID(context);
            System.out.println("JIGUANG getRegistrationID: agree privacy，can getRegistrationID" + ID);
            return ID;
        } else {
            System.out.println("JIGUANG getRegistrationID: not agree privacy，can not getRegistrationID");
        }
        return "";
    }

    @Override
    public void init(Context context) {
        boolean userAgrEEPrivacy = PbGlobalData.getInstance().bUserAgreePrivacy();
        // Logging is switched off on every init, so setDebugMode(true) has to come after init to
        // stay in effect.
        JPushInterface.setDebugMode(false);   // 设置开启日志,发布时请关闭日志
        if (userAgrEEPrivacy) {
            System.out.println("JIGUANG  init：agree privacy，can init");
            // 关闭地理位置采集
            JPushInterface.setLbsEnable(context, false);
            // 关闭唤醒
            JCoreInterface.setWakeEnable(context, false);
            // 同意隐私协议后授权 SDK 工作，需在 init 之前调用
            JCollectionAuth.setAuth(context, true);
            // 初始化sdk
            JPushInterface.init(context);
        } else {
            // Declining consent explicitly revokes SDK authorisation, and JPushInterface.init is
            // not called.
            JCollectionAuth.setAuth(context, false);
            System.out.println("JIGUANG  init：not agree privacy，can not init");
        }
    }

    @Override
    public void setDebugMode(boolean debugMode) {
        // 设置开启日志,发布时请关闭日志
        JPushInterface.setDebugMode(debugMode);
    }

    @Override
    public String handleOpenClick(Activity activity) {
        return PbJPushThirdNotifyUtils.handleOpenClick(activity);
    }
}
