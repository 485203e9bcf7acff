/*
 * Abstract lifecycle contract for the trade module, with a lazily created singleton that
 * getInstance builds as a PbTradeModuleImpl.
 */
package com.galrero.tradeModule;

import com.galrero.commutils.platModule.PbAPIManagerInterface;
import com.galrero.commutils.platModule.PbModuleCallbackInterface;

public abstract class PbTradeModule {
    public static PbTradeModule instance;

    static {
        // Runs once when the class is initialized, for example on the first getInstance or the
        // first PbTradeModuleImpl construction. If a library cannot be loaded, initialization
        // fails with UnsatisfiedLinkError and the class cannot be used afterwards.
        System.loadLibrary("PoboTrade");
        System.loadLibrary("PoboTradeJNI");
    }

    /**
     * Synchronized so concurrent first calls share one PbTradeModuleImpl.
     */
    public static synchronized final PbTradeModule getInstance() {
        if (instance == null) {
            instance = new PbTradeModuleImpl();
        }
        return instance;
    }

    public PbTradeModule() {

    }

    /**
     * 获取当前模块运行状态
     */
    public abstract int getModuleState();

    /**
     * 模块初始化
     *
     * @param sz_cfgfile：配置文件内容
     * @param thread_cnt：线程数
     */
    public abstract int init(String sz_cfgfile, int thread_cnt, PbAPIManagerInterface apiManagerInterface, PbModuleCallbackInterface moduleCallbackInterface, String additionalInfo);

    /**
     * 模块启动
     */
    public abstract int start();

    /**
     * 模块重启
     */
    public abstract int restart();

    /**
     * 模块停止
     */
    public abstract int stop();

    /**
     * 修改模块配置
     */
    public abstract int modifyParam(String modifyInfo);

}
