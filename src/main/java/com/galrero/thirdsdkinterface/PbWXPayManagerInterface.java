/*
 * Contract for starting a payment from an activity with a handler and the order info text.
 */
package com.galrero.thirdsdkinterface;

import android.app.Activity;
import android.os.Handler;

/**
 * 类描述：微信支付的接口
 */

public interface PbWXPayManagerInterface {
    void openWXPay(Activity activity, Handler handler, String orderInfo);
}
