/*
 * Receives the collected device information as a map from names to values.
 */
package com.galrero.thirdsdkinterface;

import java.util.HashMap;

/**
 * 类描述：穿透式监管采集信息回调
 */

public interface PbInfoCollectCallback {
    void onGetInfo(HashMap<String, String> infoMap);
}
