/*
 * Plain record whose five string fields start empty, so readers need no null checks before the
 * fields are filled.
 */
package com.galrero.pbkit.pbjg;

/**
 * 机构(期货公司)列表的一项：编号、名称、是否可选("1")，以及该机构支持的行情与交易登录类型("|" 分隔)。
 */
public class PbJgBean {
	public String jgID = "";
	public String jgName = "";
	public String jgSupport = "";
	public String jgHQSupport = "";
	public String jgTradeSupport = "";
}
