package com.galrero.thirdsdkinterface;

import android.app.Activity;

/**
 * 类描述：智能客服的接口
 */

public interface PbZhiNengKeFuSdkInterface {
    void open(Activity activity, String account, OnResultListener listener);

    /**
     * Gets the SDK's reply as JSON text (key picLink may hold a pobo: link).
     */
    interface OnResultListener {
        void onResult(String result);
    }
}
