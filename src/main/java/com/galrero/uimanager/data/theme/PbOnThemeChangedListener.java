/*
 * Callback for a theme switch, invoked by PbThemeChangeReceiver and by
 * PbViewTools.traversalViewTheme on each view that implements it.
 */
package com.galrero.uimanager.data.theme;

/**
 * 主题切换后收到通知的页面与控件。
 */
public interface PbOnThemeChangedListener {
	void onThemeChanged();
}
