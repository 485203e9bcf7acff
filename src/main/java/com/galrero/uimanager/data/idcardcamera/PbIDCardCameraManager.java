/*
 * Launches the device camera through an implicit capture intent and reports the outcome as a
 * string code.
 */
package com.galrero.uimanager.data.idcardcamera;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.provider.MediaStore;

import net.minidev.json.JSONObject;

/**
 * 网页调起的证件拍照：打开系统相机拍照(照片经 onActivityResult 以 REQUEST_CODE 回到页面)。
 * 返回 "0" 表示已打开相机，"-1" 表示本机没有可用的相机应用。
 */
public class PbIDCardCameraManager {
	public static final int REQUEST_CODE = 9100;

	public static String startOcrCamera(Activity activity, Handler handler, JSONObject param) {
		if (activity == null) {
			return "-1";
		}
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// Checking for a handling app first avoids an ActivityNotFoundException from
		// startActivityForResult when no camera app exists.
		if (intent.resolveActivity(activity.getPackageManager()) == null) {
			return "-1";
		}
		activity.startActivityForResult(intent, REQUEST_CODE);
		return "0";
	}
}
