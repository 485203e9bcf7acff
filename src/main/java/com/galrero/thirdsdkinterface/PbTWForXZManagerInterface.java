/*
 * Declares two entry points, OCR scanning and contract signing, each taking an Activity and a
 * Handler.
 */
package com.galrero.thirdsdkinterface;

import android.app.Activity;
import android.os.Handler;

/**
 * 类描述：泰闻接口，用于ocr扫描识别和合同签订
 */


public interface PbTWForXZManagerInterface {
    /**
     * 启动ocr扫描
     */
    public void startOcr(Activity activity, Handler mHandler);
    public void startSign(Activity activity, Handler mHandler, String signParams);
}
