/*
 * Declares OCR scanning entry points: a plain start, and a camera start configured by a
 * JSONObject. It also declares an activity-result hook that takes a Handler and a Context.
 */
package com.galrero.thirdsdkinterface;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import net.minidev.json.JSONObject;

/**
 * 类描述：泰闻的ocr扫描接口
 */


public interface PbTWManagerInterface {

    /**
     * 启动ocr扫描
     */
    public void startOcr(Activity activity, Handler mHandler);
    public void startOcrCamera(Activity activity, Handler mHandler, JSONObject paramJson);
    public void onActivityResult(int requestCode, int resultCode, Intent intent, Handler mHandler, Context Context);
}
