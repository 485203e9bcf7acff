/*
 * Plain holder of three public strings; it has no behaviour.
 */
package com.galrero.pbkit.hq;

/**
 * 行情首页的一个列表类别：标题、配置键与统计事件号。
 */
public class PbHQListTypeItem {
	public String title;
	public String key;
	public String eventId;
}
