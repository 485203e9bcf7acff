/*
 * Abstract facade over the kit's native modules, reached through a process-wide singleton. Callers
 * use it to start and stop modules by numeric code, query them, and read the work and trade log
 * paths.
 */
package com.galrero.pbkit.module;

import android.content.Context;

import com.galrero.commutils.platModule.PbAPIManagerInterface;
import com.galrero.commutils.platModule.PbModuleCallbackInterface;
import com.galrero.pbkit.dataloop.PbUICallbackInterface;
import com.galrero.pbkit.module.internal.PbModuleControllerImpl;

import java.util.HashMap;

public abstract class PbModuleController {
    public static PbModuleController instance;

    /**
     * Synchronized lazy creation builds a PbModuleControllerImpl on first use; because instance is
     * public and not final, anything assigned to it earlier is returned instead.
     */
    public static final synchronized PbModuleController getInstance() {
        if (instance == null) {
            instance = new PbModuleControllerImpl();
        }
        return instance;
    }

    public abstract void initialize(Context context, String workPath);

    public abstract void destroy();

    public abstract void registerDataCallBack(PbUICallbackInterface callback);

    public abstract PbUICallbackInterface getPoboDataCallBack();

    public abstract void startModule(int moudleCode, PbAPIManagerInterface apiImp, PbModuleCallbackInterface moduleCallback, String settings);

    public abstract void stopModule(int moudleCode);

    /**
     * 模块对象存储map
     */
    public abstract HashMap<String, Object> getMapPbModuleObject();

    /**
     * 获取模块工作路径
     */
    public abstract String getModuleWorkPath();

    /**
     * 获取交易日志路径
     */
    public abstract String getTradeLogPath();

    /**
     * 查询模块内容
     */
    public abstract int queryModule(String queryString, int contentLen, Object content);


}
