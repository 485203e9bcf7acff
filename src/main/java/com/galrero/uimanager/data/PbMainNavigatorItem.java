/*
 * Public-field holder for one navigation entry; the ints start at 0 and the strings at null until
 * set.
 */
package com.galrero.uimanager.data;

/**
 * 导航的一项：页面号、标题、跳转方式、常态与选中图标名、层级、页面类名、H5 地址、是否支持资讯。
 */
public class PbMainNavigatorItem {
	public int mPageId;
	public String mItemName;
	public int mJumpType;
	public String mImgNormal;
	public String mImgSelected;
	public int mLevel;
	public String mClassName;
	public String mURL;
	public String mSupportZX;
}
