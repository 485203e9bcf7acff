/*
 * The five methods match the engine callback signatures parameter for parameter, so
 * PbModuleCallbackImpl forwards them without conversion, and each boolean result goes back to the
 * engine.
 */
package com.galrero.pbkit.dataloop;

/**
 * 界面侧的数据回调(由 PbMsgController 实现)，PbModuleCallbackImpl 把引擎的回调原样转到这里。
 */
public interface PbUICallbackInterface {
	boolean DataAllReturn(int moduleId, int reservId, int owner, int recver, int requestNo, int functionNo, long errcode, int isLastpack, int jsonDataSize, String jsonData);

	boolean DataPush(int moduleId, int reservId, int functionNo, int jsonDataSize, String jsonData);

	boolean DataRepReturn(int moduleId, int reservId, int owner, int recver, int requestNo, int functionNo, int zbSize, int pkgSize, int jsonDataSize, String jsonData);

	boolean DataTimeOut(int moduleId, int reservId, int owner, int recver, int requestNo, int functionNo);

	boolean ModulCurStatus(int moduleId, int reservId, int status, int jsonDataSize, String jsonData);
}
