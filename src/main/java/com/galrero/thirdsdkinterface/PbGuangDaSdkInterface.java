/*
 * Contract for a GMU and dual-recording SDK: one setup call, then remote H5 pages opened in an
 * activity.
 */
package com.galrero.thirdsdkinterface;

import android.app.Activity;

/**
 * 类描述：光大GMU及双录的接口
 */

public interface PbGuangDaSdkInterface {
    void initGMUAndMXDoubleRecord();

    void openGUMRemoteH5(Activity activity, String url);
}
