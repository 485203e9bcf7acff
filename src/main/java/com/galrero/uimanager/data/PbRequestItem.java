/*
 * Records one trade request by number and login type; the flags and chaidanNo start at false and 0
 * and are set directly after construction.
 */
package com.galrero.uimanager.data;

/**
 * 快捷交易发出的一笔请求：请求号与登录类型，是否为快捷反手、是否为拆单及拆单号。
 */
public class PbRequestItem {
	public int mReqNo;
	public String mLoginType;
	public boolean isKJFS;
	public boolean isChaidan;
	public int chaidanNo;

	public PbRequestItem(int reqNo, String loginType) {
		this.mReqNo = reqNo;
		this.mLoginType = loginType;
	}

	@Override
	public String toString() {
		// Log form that prints the split state as flag:number, for example chaidan=true:2.
		return "PbRequestItem{reqNo=" + mReqNo + ", loginType=" + mLoginType + ", kjfs=" + isKJFS + ", chaidan=" + isChaidan + ":" + chaidanNo + "}";
	}
}
