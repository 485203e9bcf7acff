/*
 * Entry point for the host. init wraps the host Application, startApp launches the startup
 * activity flagged as modular, and openPage routes a page id through PbUIManager the same way the
 * app's own pages are opened.
 */
package com.galrero.pbmobile.sdk;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.galrero.pbmobile.PbMobileApplication;
import com.galrero.pbmobile.startup.PbStartupActivity;
import com.galrero.pbmobile.startup.pbsdkmodularmanager.PbSDKConst;
import com.galrero.uimanager.uicontroll.PbUICommand;
import com.galrero.uimanager.uicontroll.PbUIManager;

/**
 * 嵌入SDK的入口：宿主应用以此初始化并打开页面
 */
public class PbMobileController {

    /**
     * 在宿主Application中调用
     */
    public void init(Application application) {
        new PbMobileApplication(application).initForBrowser();
    }

    /**
     * 以模块化方式从启动页进入
     */
    public void startApp(Activity activity) {
        Intent intent = new Intent(activity, PbStartupActivity.class);
        intent.putExtra(PbSDKConst.KEY_MODULAR, PbSDKConst.VALUE_TRUE);
        activity.startActivity(intent);
    }

    /**
     * 按页面id打开页面
     */
    public void openPage(Activity activity, int pageId, Intent intent) {
        // A null intent is replaced with an empty one, so callers may pass none.
        PbUIManager.getInstance().execUICommand(new PbUICommand(pageId, activity, intent == null ? new Intent() : intent, false));
    }
}
