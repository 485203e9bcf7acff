/*
 * Prompt callbacks: onBindDialog passes the account being bound along with the dialog texts, and
 * the others pass a message or a prompt with a link.
 */
package com.galrero.uimanager.data.cloudtrade;

/**
 * 绑定过程中要用户确认或提示的对话框。
 */
public interface BindingPropDialog {
	void onBindDialog(boolean isSjyd, String titleText, String confirmText, String defaultText, BindUserInfo user);

	void onErrorProp(String prop);

	void onAuthErrorProp(String prop);

	void onAuthRegisterProp(String prop);

	void onMHallAdequacy(String promptText, String linkUrl);
}
