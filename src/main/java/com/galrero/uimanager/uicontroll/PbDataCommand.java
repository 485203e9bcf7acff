/*
 * Holds one data event as a mutable record; the constructor sets only the command type, and
 * callers fill whichever other public fields that type uses.
 */
package com.galrero.uimanager.uicontroll;

import net.minidev.json.JSONObject;

/**
 * 数据循环中的一条命令。mCommandType：0 应答，1 分包应答，2 推送，3 超时，4 模块状态。
 */
public class PbDataCommand {
	public int mCommandType;
	public int mModuleID;
	public int mReservid;
	public int mhOwner;
	public int mhRecv;
	public int mReqNo;
	public int mFunctionNo;
	public long mErrorcode;
	public int mIsLastPack;
	public int mJsonDataSize;
	public JSONObject mJsonData;
	public int mAllFrame;
	public int mCurFrame;
	public int mStatus;

	/**
	 * Every other field stays zero or null until a caller assigns it.
	 */
	public PbDataCommand(int commandType) {
		mCommandType = commandType;
	}
}
