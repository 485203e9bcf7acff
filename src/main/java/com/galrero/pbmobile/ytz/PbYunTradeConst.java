/*
 * Shared constants for cloud notifications: numeric message-type codes, platform codes that select
 * mobile or PC list pages, relative H5 page paths and string status codes. The message-type ints
 * are compared as strings, through String.valueOf, against the yunMsgType bundle extra. The
 * platform values are compared with the notification's platform field to pick the list page.
 */
package com.galrero.pbmobile.ytz;

public interface PbYunTradeConst
{
	/**
	 * Matches placeholders such as "{0}" or "{12}": one or more digits inside braces.
	 */
	public static final String paceHolderRegex = "\\{\\d+\\}";
	public static final String TRIGGER_BEAN = "trigger_bean";
	/**
	 * Type codes 1 to 6 are compared as "1" to "6" against yunMsgType.
	 */
	public static final int PB_YTZ_SYSTEM_INFO = 1;
	public static final int PB_YTZ_IMPORTANT_NOTICE = 2;
	public static final int PB_YTZ_PRODUCT_INFO = 3;
	public static final int PB_YTZ_CONDITION_TRANSACTION = 4;
	public static final int PB_YTZ_EARLY_WARNING = 5;
	public static final int PB_YTZ_SUSPEND_GAINS_LOSSES = 6;

	/**
	 * Codes 7 to 10 are not declared in numeric order; buildMessageIntent has branches for 8 and
	 * 10 only.
	 */
	public static final int PB_YTZ_COMM_URL = 10;
	public static final int PB_YTZ_KF = 8;
	public static final int PB_YTZ_YLH = 7;
	public static final int PB_YTZ_TRADE = 9;

	/**
	 * Paths ending in "?" or "=" expect a query string or id to be appended; list paths are used
	 * as they are.
	 */
	public static final String PB_YTZ_URL_CONDITION_ADD = "web0/modules/condition/index.html#/setCon/3?";
	public static final String PB_YTZ_URL_CONDITION_REVISE = "web0/modules/condition/index.html#/editCon/4?conditionID=";
	public static final String PB_YTZ_URL_CONDITION_MOBILE_LIST = "web0/modules/condition/index.html#/mobileList/1";
	public static final String PB_YTZ_URL_CONDITION_PC_LIST = "web0/modules/condition/index.html#/pcList/2";
	public static final String PB_YTZ_URL_CONDITION_EDIT = "web0/modules/condition/index.html#/editCon/4?";

	public static final String PB_YTZ_URL_ZSZY_ADD = "web0/modules/stopProfit/index.html#/slAdd?";
	public static final String PB_YTZ_URL_ZSZY_EDIT = "web0/modules/stopProfit/index.html#/slmodify?";
	public static final String PB_YTZ_URL_ZSZY_MOBILE_LIST = "web0/modules/stopProfit/index.html#/mobileList/1";
	public static final String PB_YTZ_URL_ZSZY_PC_LIST = "web0/modules/stopProfit/index.html#/pcList/2";

	public static final String PB_YTZ_URL_ALERT = "web0/modules/alerted/index.html#/alert/3?";
	public static final String PB_YTZ_URL_ALERT_LIST = "web0/modules/alerted/index.html#/mobileList/1";

	public static final String PB_YTZ_MSG_TITLE_FAILED = "系统错误提示";
	/**
	 * Status codes are strings "22" to "29", so they are compared as text, not as numbers.
	 */
	public static final String PB_YTZ_MSG_STATUS_RUNNING = "22";
	public static final String PB_YTZ_MSG_STATUS_PAUSED = "23";
	public static final String PB_YTZ_MSG_STATUS_SUCCESS = "24";
	public static final String PB_YTZ_MSG_STATUS_FINISH = "25";
	public static final String PB_YTZ_MSG_STATUS_DELETED = "26";
	public static final String PB_YTZ_MSG_STATUS_ERROR = "27";
	public static final String PB_YTZ_MSG_STATUS_ERROR2 = "28";
	public static final String PB_YTZ_MSG_STATUS_EXPIRED = "29";

	/**
	 * Compared with PbNotificationBean.platform; any other value selects no list page.
	 */
	public static final int YTZ_PLATFORM_PC = 2;
	public static final int YTZ_PLATFORM_MOBILE = 1;

	/**
	 * Alias for PB_YTZ_MSG_STATUS_SUCCESS, "24".
	 */
	public static final String status_ok = PB_YTZ_MSG_STATUS_SUCCESS;
}
