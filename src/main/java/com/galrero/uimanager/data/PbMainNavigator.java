/*
 * Plain data holder with public fields and only Java defaults, so mNavigatorArray is null until
 * assigned.
 */
package com.galrero.uimanager.data;

import java.util.ArrayList;

/**
 * 一级主导航(PbAppNavConfig 的 navigators 之一)：层级、默认项与各导航项。
 */
public class PbMainNavigator {
	public int mLevel;
	public int mDefaultItem;
	/** "1" 时隐藏交易 */
	public String hideTrade;
	public ArrayList<PbMainNavigatorItem> mNavigatorArray;
}
