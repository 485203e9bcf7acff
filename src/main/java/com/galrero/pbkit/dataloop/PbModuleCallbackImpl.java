/*
 * Forwards the five engine callbacks to the UI callback that PbModuleController holds. That
 * callback is fetched anew on every call, so registering or replacing it takes effect for the very
 * next message. Each method returns the UI callback's own result, or false when none is
 * registered, and the engine's arguments are passed on unchanged.
 */
package com.galrero.pbkit.dataloop;

import com.galrero.commutils.platModule.PbModuleCallbackInterface;
import com.galrero.pbkit.module.PbModuleController;

/**
 * 交给各引擎模块的回调，把数据转给 PbModuleController 登记的界面回调(PbMsgController)。
 * 尚未登记界面回调时数据被丢弃并返回 false。
 */
public class PbModuleCallbackImpl implements PbModuleCallbackInterface {
	private static PbModuleCallbackImpl instance;

	public static synchronized PbModuleCallbackImpl getInstance() {
		if (instance == null) {
			instance = new PbModuleCallbackImpl();
		}
		return instance;
	}

	/**
	 * Not cached, so a callback registered after this singleton was created is still reached.
	 */
	private PbUICallbackInterface ui() {
		return PbModuleController.getInstance().getPoboDataCallBack();
	}

	@Override
	public boolean DataAllReturn(int moduleId, int reservId, int owner, int recver, int requestNo, int functionNo, long errcode, int isLastpack, int jsonDataSize, String jsonData) {
		// The callback is read once into a local, so the null check and the call use the same
		// object even if the registration changes between them.
		PbUICallbackInterface cb = ui();
		return cb != null && cb.DataAllReturn(moduleId, reservId, owner, recver, requestNo, functionNo, errcode, isLastpack, jsonDataSize, jsonData);
	}

	@Override
	public boolean DataPush(int moduleId, int reservId, int functionNo, int jsonDataSize, String jsonData) {
		PbUICallbackInterface cb = ui();
		return cb != null && cb.DataPush(moduleId, reservId, functionNo, jsonDataSize, jsonData);
	}

	@Override
	public boolean DataRepReturn(int moduleId, int reservId, int owner, int recver, int requestNo, int functionNo, int zbSize, int pkgSize, int jsonDataSize, String jsonData) {
		PbUICallbackInterface cb = ui();
		return cb != null && cb.DataRepReturn(moduleId, reservId, owner, recver, requestNo, functionNo, zbSize, pkgSize, jsonDataSize, jsonData);
	}

	@Override
	public boolean DataTimeOut(int moduleId, int reservId, int owner, int recver, int requestNo, int functionNo) {
		PbUICallbackInterface cb = ui();
		return cb != null && cb.DataTimeOut(moduleId, reservId, owner, recver, requestNo, functionNo);
	}

	@Override
	public boolean ModulCurStatus(int moduleId, int reservId, int status, int jsonDataSize, String jsonData) {
		PbUICallbackInterface cb = ui();
		return cb != null && cb.ModulCurStatus(moduleId, reservId, status, jsonDataSize, jsonData);
	}
}
