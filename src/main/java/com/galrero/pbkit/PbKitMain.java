/*
 * Abstract entry point of the kit, exposing one shared instance that callers obtain through
 * getInstance, which creates the PbKitMainImpl implementation on first use; the remaining abstract
 * methods cover startup, module queries, startup UI listener registration, shutdown and path
 * lookup.
 */
package com.galrero.pbkit;

import android.content.Context;

import com.galrero.pbkit.internal.PbKitMainImpl;
import com.galrero.pbkit.startup.PbStartupUIListener;

public abstract class PbKitMain {
	/**
	 * 应用原始软件包ID
	 */
	public static final String APP_ORIGINAL_PACKAGENAME = "com.galrero.pbmobile";
	
	/*
	 * PbKit内部版本号、版本发布日期
	 */
	public static final String POBO_INNER_VERSION = "5.6.40.7";
	public static final String POBO_INNER_VERSION_DATE = "2023-08-31";

	/**
	 * Public and non-final, so any code can replace or null it; getInstance then builds a fresh
	 * implementation on its next call.
	 */
	public static PbKitMain instance;

	/**
	 * Synchronized on the class so concurrent first calls create only one implementation.
	 */
	public static final synchronized PbKitMain getInstance() {
		if (instance == null) {
			instance = new PbKitMainImpl();
		}
		return instance;
	}

	public abstract void destroy();

	/**
	 * 获取工作目录
	 *
	 * @return 工作目录路径
	 */
	public abstract String getModuleWorkPath();

    /**
     * 获取交易日志目录
     *
     * @return 交易日志目录路径
     */
    public abstract String getTradeLogPath();

	/**
	 * PbKit中搭载的业务模块查询窗口,第一个参数为模块名称PbModuleName
	 * 第二个参数为操作类型
	 * 第三个参数为UI接口实现类
	 */
	public abstract int queryModule(String strModuleName, int nActionType, Object pInterface);

	/**
	 * 停止显示启动后的开屏UI
	 */
	public abstract void unregisterStartup();
	/**
	 * 上层通过注册此接口，来显示启动后的开屏UI
	 * 调用unregisterStartup此接口停止显示
	 */
	public abstract void registerStartup(PbStartupUIListener startupUIListener);

    /**
     * 启动点掌业务
     *
     * @param context         context上下文
     * @param bsubThreadStart 是否需要子线程启动
     * @param isFullStart     是否是冷启动过程
     */
	public abstract void launchAppCommon(Context context, boolean bsubThreadStart, boolean isFullStart);
}
