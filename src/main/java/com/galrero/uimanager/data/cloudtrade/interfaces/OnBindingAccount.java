/*
 * Three outcome callbacks; the error callback carries a message and an isAuth flag.
 */
package com.galrero.uimanager.data.cloudtrade.interfaces;

/**
 * 把交易账户绑定到云端的结果。
 */
public interface OnBindingAccount {
	void onBindingComplete();

	void onBindingError(String error, boolean isAuth);

	void onBindingCancel();
}
