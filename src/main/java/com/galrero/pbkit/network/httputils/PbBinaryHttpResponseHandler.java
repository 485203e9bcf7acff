/*
 * Delivers success and failure bodies to the callbacks as raw bytes and can reject a success whose
 * content type is not allowed. The request thread must report the content type through
 * sendResponseMessage before sending the body; handleMessage routes success and failure to the
 * byte callbacks and everything else to the parent.
 */
package com.galrero.pbkit.network.httputils;

import android.os.Message;

/**
 * A response handler that receives the body as bytes. allowedContentTypes lists the content types
 * the caller expects; a response whose content type is in none of them fails.
 */
public class PbBinaryHttpResponseHandler extends PbAsyncHttpResponseHandler {
	public String[] mAllowedContentTypes = new String[]{"image/jpeg", "image/png", "application/octet-stream"};
	private String mContentType;
	/**
	 * True only when the array constructor got a non-null array; the no-argument constructor keeps
	 * the default list but checks nothing.
	 */
	private boolean mTypeChecked;

	public PbBinaryHttpResponseHandler() {
		super();
	}

	public PbBinaryHttpResponseHandler(String[] allowedContentTypes) {
		this();
		this.mAllowedContentTypes = allowedContentTypes;
		this.mTypeChecked = allowedContentTypes != null;
	}

	public String[] getAllowedContentTypes() {
		return mAllowedContentTypes;
	}

	public void onSuccess(byte[] binaryData) {
	}

	public void onSuccess(int statusCode, byte[] binaryData) {
		onSuccess(binaryData);
	}

	public void onFailure(Throwable error, byte[] binaryData) {
		onFailure(error);
	}

	@Override
	public void sendResponseMessage(String response) {
		// Remembered because the check runs later in sendSuccessMessage; if the body comes first
		// the type is still null and passes.
		mContentType = response;
		super.sendResponseMessage(response);
	}

	public void sendSuccessMessage(int statusCode, byte[] responseBody) {
		if (mTypeChecked && !isAllowed(mContentType)) {
			sendFailureMessage(new PbHttpResponseException(statusCode, "Content-Type not allowed: " + mContentType), responseBody);
			return;
		}
		sendMessage(obtainMessage(SUCCESS_MESSAGE, new Object[]{statusCode, responseBody}));
	}

	@Override
	public void sendFailureMessage(Throwable e, byte[] responseBody) {
		sendMessage(obtainMessage(FAILURE_MESSAGE, new Object[]{e, responseBody}));
	}

	private boolean isAllowed(String contentType) {
		// A type never reported counts as allowed. Otherwise a listed type matches exactly
		// ignoring case, as a prefix of the received type ("image/png; charset=x" matches
		// "image/png"), or when it starts with the received part before ';'.
		if (contentType == null) {
			return true;
		}
		for (String type : mAllowedContentTypes) {
			if (type != null && (contentType.equalsIgnoreCase(type)
					|| contentType.replace(" ", "").toLowerCase().startsWith(type.replace(" ", "").toLowerCase())
					|| type.toLowerCase().startsWith(contentType.split(";")[0].trim().toLowerCase()))) {
				return true;
			}
		}
		return false;
	}

	public void handleSuccessMessage(int statusCode, byte[] responseBody) {
		onSuccess(statusCode, responseBody);
	}

	public void handleFailureMessage(Throwable e, byte[] responseBody) {
		onFailure(e, responseBody);
	}

	@Override
	public void handleMessage(Message msg) {
		Object[] response;
		switch (msg.what) {
			case SUCCESS_MESSAGE:
				response = (Object[]) msg.obj;
				handleSuccessMessage((Integer) response[0], (byte[]) response[1]);
				break;
			case FAILURE_MESSAGE:
				response = (Object[]) msg.obj;
				// A failure sent through the parent's String overload carries a String, not bytes,
				// so the callback gets null instead of a ClassCastException.
				handleFailureMessage((Throwable) response[0], response[1] instanceof byte[] ? (byte[]) response[1] : null);
				break;
			default:
				super.handleMessage(msg);
				break;
		}
	}
}
