package com.galrero.commutils.platModule;

/**
 * 引擎模块回送数据的接口，参数与 PbUICallbackInterface 相同，jsonData 为 JSON 文本。
 */
public interface PbModuleCallbackInterface {
	boolean DataAllReturn(int moduleId, int reservId, int owner, int recver, int requestNo, int functionNo, long errcode, int isLastpack, int jsonDataSize, String jsonData);

	boolean DataPush(int moduleId, int reservId, int functionNo, int jsonDataSize, String jsonData);

	boolean DataRepReturn(int moduleId, int reservId, int owner, int recver, int requestNo, int functionNo, int zbSize, int pkgSize, int jsonDataSize, String jsonData);

	boolean DataTimeOut(int moduleId, int reservId, int owner, int recver, int requestNo, int functionNo);

	boolean ModulCurStatus(int moduleId, int reservId, int status, int jsonDataSize, String jsonData);
}
