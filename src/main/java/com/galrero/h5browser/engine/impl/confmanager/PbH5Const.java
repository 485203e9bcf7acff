package com.galrero.h5browser.engine.impl.confmanager;

/**
 * H5引擎常量
 */
public class PbH5Const {
    /**
     * 同时显示的云通知弹窗上限
     */
    public static final int PB_MAX_NOTIFICATION_POPUP_WINDOW = 3;
}
