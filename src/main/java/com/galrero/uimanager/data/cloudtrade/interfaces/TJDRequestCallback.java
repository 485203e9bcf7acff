/*
 * A single callback carrying a success flag and a message string.
 */
package com.galrero.uimanager.data.cloudtrade.interfaces;

/**
 * 条件单请求的结果：成功与否及提示信息。
 */
public interface TJDRequestCallback {
	void onRequestBack(boolean success, String msg);
}
