package com.galrero.h5browser.engine.impl;

import android.os.Handler;

/**
 * H5引擎模块的基类：持有所属的PbEngine，模块的方法以JavascriptInterface暴露给页面
 *
 * @param <T> 模块背后的服务类型
 */
public abstract class PbBaseModule<T> {
    public PbEngine engine;

    public PbBaseModule(PbEngine engine) {
        this.engine = engine;
    }

    public abstract PbMODULE_NAME getCurrentModuleEnum();

    /**
     * 模块只为挂在页面上的引擎服务：引擎及其页面仍在时才允许调用
     */
    public boolean hasPermission() {
        return engine != null && engine.activity != null && !engine.activity.isFinishing();
    }

    public Handler getHandler() {
        return engine == null ? null : engine.mHandler;
    }
}
