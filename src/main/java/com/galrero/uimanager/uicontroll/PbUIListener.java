/*
 * Turns data callbacks into Android Messages. Each notify method packs its arguments into a Bundle
 * under fixed keys and passes it to send, which posts it to whatever Handler is registered at that
 * moment. The what code tells the page which kind of event arrived and so which keys to read.
 * Registering replaces any earlier Handler, and unregistering turns later notifications into
 * no-ops.
 */
package com.galrero.uimanager.uicontroll;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import net.minidev.json.JSONObject;

/**
 * 页面的数据接收者：PbUIController 调用 notify*，这里把数据打包成 Message 发给页面登记的 Handler。
 * what：1000 应答，1001 分包应答，1002 推送，1003 超时，1004 模块状态，notifyLocalMsg 为其 type(如 2000)。
 * 未登记 Handler 时数据被丢弃。
 */
public class PbUIListener {
	private Handler mHandler;

	public void regHandler(Handler handler) {
		mHandler = handler;
	}

	public void unRegHandler() {
		mHandler = null;
	}

	public Handler getHandler() {
		return mHandler;
	}

	private void send(int what, Bundle bundle) {
		// Reads the field once into a local, so a concurrent unRegHandler cannot null it between
		// the check and the send.
		Handler handler = mHandler;
		if (handler == null) {
			return;
		}
		// obtainMessage takes a pooled Message that already targets this Handler.
		Message msg = handler.obtainMessage(what);
		msg.setData(bundle);
		handler.sendMessage(msg);
	}

	public void notifyDataAllReturn(int moduleId, int reservId, int owner, int recver,
			int reqNo, int functionNo, long errorCode, int isLastPack, int size, JSONObject jData) {
		Bundle bundle = requestBundle(moduleId, reservId, owner, recver, reqNo, functionNo);
		bundle.putLong("errorCode", errorCode);
		bundle.putInt("isLastPack", isLastPack);
		bundle.putInt("size", size);
		// The JSON object is stored as a Serializable, so the page reads it back with
		// getSerializable under the same key.
		bundle.putSerializable("jData", jData);
		send(1000, bundle);
	}

	public void notifyDataRepReturn(int moduleId, int reservId, int owner, int recver,
			int reqNo, int functionNo, int allFrame, int currentFrame, int size, JSONObject jData) {
		Bundle bundle = requestBundle(moduleId, reservId, owner, recver, reqNo, functionNo);
		bundle.putInt("allFrame", allFrame);
		bundle.putInt("currentFrame", currentFrame);
		bundle.putInt("size", size);
		bundle.putSerializable("jData", jData);
		send(1001, bundle);
	}

	public void notifyDataPush(int moduleId, int reservId, int functionNo, int size, JSONObject jData) {
		// Pushes carry no owner, receiver or request number, so they build a smaller Bundle than
		// requestBundle does.
		Bundle bundle = new Bundle();
		bundle.putInt("moduleId", moduleId);
		bundle.putInt("reservId", reservId);
		bundle.putInt("functionNO", functionNo);
		bundle.putInt("size", size);
		bundle.putSerializable("jData", jData);
		send(1002, bundle);
	}

	public void notifyDataTimeOut(int moduleId, int reservId, int owner, int recver, int reqNo, int functionNo) {
		Bundle bundle = requestBundle(moduleId, reservId, owner, recver, reqNo, functionNo);
		send(1003, bundle);
	}

	public void notifyModulCurStatus(int moduleId, int reservId, int status, int size, JSONObject jData) {
		// Module status reuses the local-message layout with what fixed at 1004.
		notifyLocalMsg(1004, moduleId, reservId, status, size, jData);
	}

	public void notifyLocalMsg(int type, int moduleId, int reservId, int status, int size, JSONObject jData) {
		Bundle bundle = new Bundle();
		bundle.putInt("moduleId", moduleId);
		bundle.putInt("reservId", reservId);
		bundle.putInt("status", status);
		bundle.putInt("size", size);
		bundle.putSerializable("jData", jData);
		send(type, bundle);
	}

	/**
	 * Shared header for answer, partial-answer and timeout messages; the request and function keys
	 * end in upper-case NO.
	 */
	private static Bundle requestBundle(int moduleId, int reservId, int owner, int recver, int reqNo, int functionNo) {
		Bundle bundle = new Bundle();
		bundle.putInt("moduleId", moduleId);
		bundle.putInt("reservId", reservId);
		bundle.putInt("owner", owner);
		bundle.putInt("recver", recver);
		bundle.putInt("requestNO", reqNo);
		bundle.putInt("functionNO", functionNo);
		return bundle;
	}
}
