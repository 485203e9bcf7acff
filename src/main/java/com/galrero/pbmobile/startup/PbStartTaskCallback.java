/*
 * Interface the startup page implements so PbStartupUIController can pass it each step's progress
 * and any errors.
 */
package com.galrero.pbmobile.startup;

import com.galrero.pbkit.startup.PbStartupController;

/**
 * 启动页接收启动流程进度的回调，由PbStartupUIController在UI线程调用
 */
public interface PbStartTaskCallback {
    /**
     * progress is a percentage; the controller sends 90 after registration and 100 with
     * PB_STARTUP_FINISH, for which state is null.
     */
    void onStartupProcess(PbStartupController.STARTUP_ACTION startupAction, PbStartupController.STARTUP_STATE state, int progress);

    /**
     * @return true表示启动页已处理该错误
     */
    boolean onStartupError(PbStartupController.STARTUP_ACTION startupAction, int errNo, String errMsg);
}
