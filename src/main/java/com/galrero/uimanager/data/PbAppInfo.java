/*
 * Plain holder for app info settings; every text field starts empty, so readers get "" rather than
 * null, while appLoadArr stays null until setAppLoadArr is called.
 */
package com.galrero.uimanager.data;

/**
 * PbMain.cfg [appinfo] 节：偏好文件名、公司名、首页标题、发布日期、版权、帮助页地址与启动图。
 */
public class PbAppInfo {
	public String appPreferenceName = "";
	public String appCompanyName = "";
	public String appHomeTitle = "";
	public String appReleaseDate = "";
	public String appCopyRight = "";
	public String myHelpViewURL = "";
	public String appLoadVersion = "";
	/** 启动图列表(appLoadArr 以 "|" 分隔) */
	public String[] appLoadArr;

	public String getAppPreferenceName() {
		return appPreferenceName;
	}

	public void setAppLoadArr(String[] appLoadArr) {
		this.appLoadArr = appLoadArr;
	}
}
