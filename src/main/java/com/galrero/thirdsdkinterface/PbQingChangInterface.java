/*
 * Contract for a security SDK: set up with an application and license key, then asked for root
 * status.
 */
package com.galrero.thirdsdkinterface;

import android.app.Application;

/**
 * 类描述：青畅安全的接口
 */

public interface PbQingChangInterface {
    void init(Application application, String licenseKey);

    boolean checkRootStatus();
}
