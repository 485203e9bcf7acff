/*
 * Two no-argument callbacks that show and hide the waiting indicator.
 */
package com.galrero.uimanager.data.cloudtrade;

/**
 * 绑定云端账户时的等待框。
 */
public interface BindingProgress {
	void showProgress();

	void dismissProgress();
}
