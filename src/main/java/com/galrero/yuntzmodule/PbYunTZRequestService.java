/*
 * Declares the cloud-notice calls as native methods with no Java logic. They fall into service
 * control, unread counts, local message edits passed as JSON text, reads that fill a buffer, and
 * calls that carry an owner number and a receiver number.
 */
package com.galrero.yuntzmodule;

/**
 * 云通知服务("PbModuleYunTZ")：消息的查询、已读与订阅。Get/Load 方法把 JSON 文本(以 0 结尾)写入
 * buffer 并返回所需长度；其余返回结果码或请求号。本地方法由引擎实现。
 */
public class PbYunTZRequestService {
	/**
	 * These are the service-control calls. Start takes a parameter string and the rest take no
	 * arguments. All of them return an int except GetModulName, which returns the name as a
	 * String.
	 */
	public native int StartPushService(String params);

	public native int StopPushService();

	public native int IsServiceReady();

	public native int CheckActive();

	public native int ReloadConfig();

	public native int ModifyParam(String params);

	public native int GetRunStatus();

	public native int GetVersion();

	public native String GetModulName();

	public native int GetUnReadMsgCount();

	public native int GetUnReadMsgCountByType(int type);

	public native int CheckTodayMsgTypes();

	/**
	 * These edits pass message data as JSON text. UpdateProfileMsg takes its type as a String,
	 * while UpdateLatestMsg takes it as an int.
	 */
	public native int AddProfileMsg(String json);

	public native int DeleteProfileMsg(String json);

	public native int UpdateProfileMsg(String type, String json);

	public native int UpdateLatestMsg(String json, int type);

	public native int UpdateReaded(String json);

	public native int UpdateRing(int versionCategory, int warnLevel, int newRing, String newRingName);

	/**
	 * This call, GetMsgDetailById and every call from CloudReportOnMsgReadedStatus to the end take
	 * the owner and receiver numbers ahead of their own arguments.
	 */
	public native int PrivateSubscribeOrUnSubscribe(int owner, int receiver, int type, String json);

	public native int GetMsgDetailById(int owner, int receiver, String id);

	/**
	 * In the buffer reads, bufferLen tells the engine how much room buffer has. The return value
	 * is the length needed, so a result above bufferLen means the text did not fit and the call
	 * has to be repeated with a larger array.
	 */
	public native int GetLatestMsg(byte[] buffer, int bufferLen, int type);

	public native int GetMsgTypeById(byte[] buffer, int bufferLen, int id);

	public native int GetProFileMsg(byte[] buffer, int bufferLen, String json);

	public native int GetReceivedMsgIdsByType(byte[] buffer, int bufferLen, int type, String json);

	public native int LoadHDMsgDivdTypes(byte[] buffer, int bufferLen);

	public native int LoadHDMsgTypes(byte[] buffer, int bufferLen, int type);

	public native int LoadMsgTypes(byte[] buffer, int bufferLen);

	public native int LoadMsgsByType(byte[] buffer, int bufferLen, int type, int count);

	public native int LoadOffLineMsg(byte[] buffer, int bufferLen);

	public native int LoadProFileMsg(byte[] buffer, int bufferLen, int type, String json);

	public native int LoadProfileTypeMsg(byte[] buffer, int bufferLen, int type, int count, String json);

	public native int LoadProfileTypesMsg(byte[] buffer, int bufferLen, String json);

	public native int LoadUnReadPopMsgs(byte[] buffer, int bufferLen, int count, int size);

	public native int CloudReportOnMsgReadedStatus(int owner, int receiver, String msg, String status);

	public native int CloudRequestBindOtherAccount(int owner, int receiver, String accountId, int accountType, String alias, int code, String verifyCode);

	public native int CloudRequestBindingEquipment(int owner, int receiver, int equipmentType);

	public native int CloudRequestMsgTypeQuery(int owner, int receiver);

	public native int CloudRequestInquire(int owner, int receiver);

	public native int CloudRequestOffLineMsg(int owner, int receiver, int typeCode, boolean isOpen);

	public native int CloudRequestOtherAccountBindRelateQuery(int owner, int receiver, String accountId, String alias);

	public native int GetMsgInfoById(int owner, int receiver, String id);

	public native int HandleMsgHistoryQuery(int owner, int receiver, int type, String id);

	public native int OffLineMsgTypeOpenClose(int owner, int receiver, int type, boolean open);

	public native int OffLineMsgTypeStatus(int owner, int receiver);
}
