package com.galrero.uimanager.data.cloudtrade.httputils;

/**
 * 一次 http 请求的结果：onResponse 收到状态行与内容类型，onMsgReceived 收到应答体，出错时 onError。
 */
public interface IOnHttpRespond {
	void onResponse(int code, String msg, String contentType);

	void onError(Exception e);

	void onMsgReceived(String body, int code, String msg);
}
