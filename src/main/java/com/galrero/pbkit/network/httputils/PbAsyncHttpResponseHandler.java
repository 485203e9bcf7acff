package com.galrero.pbkit.network.httputils;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Receives the result of one PbAsyncHttpConnection request. The request runs on a worker thread and
 * calls the send* methods; each builds a message that is handled on the thread that created this
 * handler when it has a Looper, or at once on the worker thread when it has none. Override the
 * on* callbacks.
 */
public class PbAsyncHttpResponseHandler {
	public static final int FAILURE_MESSAGE = 1;
	public static final int START_MESSAGE = 2;
	public static final int FINISH_MESSAGE = 3;
	public static final int SUCCESS_MESSAGE = 4;
	public static final int RESPONSE_MESSAGE = 5;
	public static final int PROGRESS_MESSAGE = 6;

	private Handler handler;

	public PbAsyncHttpResponseHandler() {
		Looper looper = Looper.myLooper();
		if (looper != null) {
			handler = new Handler(looper) {
				@Override
				public void handleMessage(Message msg) {
					PbAsyncHttpResponseHandler.this.handleMessage(msg);
				}
			};
		}
	}

	// ---- callbacks ----

	public void onStart() {
	}

	public void onFinish() {
	}

	public void onSuccess(String content) {
	}

	public void onSuccess(int statusCode, String content) {
		onSuccess(content);
	}

	public void onFailure(Throwable error) {
	}

	public void onFailure(Throwable error, String content) {
		onFailure(error);
	}

	/** Upload progress of a multipart body: total size, bytes written so far, bytes per second. */
	public void onProgress(long totalSize, long bytesWritten, long dlByteRate) {
	}

	// ---- called from the request thread ----

	public void sendStartMessage() {
		sendMessage(obtainMessage(START_MESSAGE, null));
	}

	public void sendFinishMessage() {
		sendMessage(obtainMessage(FINISH_MESSAGE, null));
	}

	public void sendSuccessMessage(int statusCode, String responseBody) {
		sendMessage(obtainMessage(SUCCESS_MESSAGE, new Object[]{statusCode, responseBody}));
	}

	public void sendFailureMessage(Throwable e, String responseBody) {
		sendMessage(obtainMessage(FAILURE_MESSAGE, new Object[]{e, responseBody}));
	}

	public void sendFailureMessage(Throwable e, byte[] responseBody) {
		sendMessage(obtainMessage(FAILURE_MESSAGE, new Object[]{e, responseBody == null ? null : new String(responseBody)}));
	}

	/** The response's content type, sent before the body. */
	public void sendResponseMessage(String response) {
		sendMessage(obtainMessage(RESPONSE_MESSAGE, new Object[]{response}));
	}

	public void sendProgressMessage(long totalSize, long bytesWritten, long byteRate) {
		sendMessage(obtainMessage(PROGRESS_MESSAGE, new Object[]{totalSize, bytesWritten, byteRate}));
	}

	// ---- dispatch ----

	public void handleSuccessMessage(int statusCode, String responseBody) {
		onSuccess(statusCode, responseBody);
	}

	public void handleFailureMessage(Throwable e, String responseBody) {
		onFailure(e, responseBody);
	}

	public void handleMessage(Message msg) {
		Object[] response;
		switch (msg.what) {
			case SUCCESS_MESSAGE:
				response = (Object[]) msg.obj;
				handleSuccessMessage((Integer) response[0], (String) response[1]);
				break;
			case FAILURE_MESSAGE:
				response = (Object[]) msg.obj;
				handleFailureMessage((Throwable) response[0], (String) response[1]);
				break;
			case START_MESSAGE:
				onStart();
				break;
			case FINISH_MESSAGE:
				onFinish();
				break;
			case PROGRESS_MESSAGE:
				response = (Object[]) msg.obj;
				onProgress((Long) response[0], (Long) response[1], (Long) response[2]);
				break;
			default:
				break;
		}
	}

	public void sendMessage(Message msg) {
		if (handler != null) {
			handler.sendMessage(msg);
		} else {
			handleMessage(msg);
		}
	}

	public Message obtainMessage(int responseMessage, Object response) {
		Message msg;
		if (handler != null) {
			msg = handler.obtainMessage(responseMessage, response);
		} else {
			msg = Message.obtain();
			msg.what = responseMessage;
			msg.obj = response;
		}
		return msg;
	}
}
