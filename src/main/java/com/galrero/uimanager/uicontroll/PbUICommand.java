/*
 * Stores one page-open request as a plain value holder: it keeps what the caller passed and does
 * not open anything itself.
 */
package com.galrero.uimanager.uicontroll;

import android.app.Activity;
import android.content.Intent;

/**
 * 打开页面的命令：目标页面号(PbUIPageDef)、源页面、携带的 Intent，以及打开后是否关闭源页面。
 */
public class PbUICommand {
	public int mDesActivityKey;
	public Activity mSrcActivity;
	public Intent mIntent;
	public boolean mIsNeedFinishSrcActivity;

	public PbUICommand(int desActivityKey, Activity srcActivity, Intent intent, boolean isNeedFinishSrcActivity) {
		mDesActivityKey = desActivityKey;
		mSrcActivity = srcActivity;
		mIntent = intent;
		mIsNeedFinishSrcActivity = isNeedFinishSrcActivity;
	}

	public Activity getSrcActivity() {
		return mSrcActivity;
	}

	/**
	 * Boxes the key on each call, so compare the results with equals rather than ==.
	 */
	public Integer getDesActivityKey() {
		return Integer.valueOf(mDesActivityKey);
	}

	public Intent getIntent() {
		return mIntent;
	}
}
