/*
 * Contract for starting OCR from an activity, which returns its result as a string.
 */
package com.galrero.thirdsdkinterface;

import android.app.Activity;

/**
 * 类描述：掌厅OCR的接口
 */

public interface PbZTManagerInterface {
    String startOcr(Activity activity);
}
