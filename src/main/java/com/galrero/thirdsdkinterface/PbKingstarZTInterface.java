/*
 * Contract for opening a mobile business hall with its service, web and dual-video urls.
 */
package com.galrero.thirdsdkinterface;

import android.content.Context;

/**
 * 类描述：金仕达掌厅的接口
 */

public interface PbKingstarZTInterface {
    void openZT(Context context, String serviceUrl, String webUrl, String doubleVideoUrl);
}
