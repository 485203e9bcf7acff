/*
 * At app start, loads the messages that came while offline from the cloud notification module,
 * parses them with the forced-popup manager's parseMsgs and passes each bean to
 * PbYTZUtils.whenMsgArrive with needPopup cleared.
 */
package com.galrero.pbmobile.ytz.pbytzui;

import android.app.Activity;

import com.galrero.h5browser.engine.impl.PbH5Utils;
import com.galrero.yuntzmodule.PbYunTZRequestService;

import java.util.ArrayList;

/**
 * 应用启动后取回离线期间的云通知：逐条按到达处理(不弹窗)，未读数随之更新
 */
public class PbYTZQueryMsgOnAppLaunchManager {
    private static PbYTZQueryMsgOnAppLaunchManager instance;

    public static synchronized PbYTZQueryMsgOnAppLaunchManager getInstance() {
        if (instance == null) {
            instance = new PbYTZQueryMsgOnAppLaunchManager();
        }
        return instance;
    }

    public void queryMsgOnAppStart(Activity activity, int owner, int receiver) {
        Object module = PbH5Utils.queryModule("PbModuleYunTZ");
        // Returns without doing anything when there is no activity or the module is missing or of
        // another type.
        if (activity == null || !(module instanceof PbYunTZRequestService)) {
            return;
        }
        PbYunTZRequestService service = (PbYunTZRequestService) module;
        byte[] buffer = new byte[3000];
        int ret = service.LoadOffLineMsg(buffer, buffer.length);
        // A return above 3000 is taken as the size needed, so the load is repeated once with a
        // buffer one byte larger than that.
        if (ret > buffer.length) {
            buffer = new byte[ret + 1];
            service.LoadOffLineMsg(buffer, buffer.length);
        }
        ArrayList<PbNotificationBean> beans = PbYTZQueryMsgForceOnAppLaunchManager.parseMsgs(PbH5Utils.getValidStr(buffer));
        for (PbNotificationBean bean : beans) {
            // Set on each bean before the call, since parseMsgs creates beans with needPopup true.
            bean.needPopup = false;
            PbYTZUtils.whenMsgArrive(activity, bean);
        }
    }
}
