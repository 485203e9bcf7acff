/*
 * Contract for starting a customised OCR from an activity with a handler and a parameter string.
 */
package com.galrero.thirdsdkinterface;

import android.app.Activity;
import android.os.Handler;

/**
 * 类描述：腾讯云OCR的接口
 */

public interface PbTXOcrManagerInterface {
    void startCustomerOcr(Activity activity, Handler handler, String param);
}
