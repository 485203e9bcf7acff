/*
 * Contract for collecting device information under look-through supervision: prefetch can be
 * started and stopped, and the data is fetched either through a PbInfoCollectCallback with a
 * handler or synchronously as a returned map.
 */
package com.galrero.thirdsdkinterface;

import android.os.Handler;
import java.util.HashMap;

/**
 * 类描述：穿透式监管信息采集的接口
 */

public interface PbInfoCollectionInterface {
    void startCtpPrefetch(String type);

    void stopCtpPrefetch();

    void asyncGetDeviceInfo(Handler handler, PbInfoCollectCallback cb, String ppfType, String envi);

    void asyncGetDeviceInfoForH5(Handler handler, PbInfoCollectCallback callback, String ppfType);

    HashMap<String, String> syncGetDeviceInfo(String ppfType, String envi);

    /**
     * A PbInfoCollectCallback for callers that take the collected map as getDevice.
     */
    interface OnGetDeviceListener extends PbInfoCollectCallback {
        void getDevice(HashMap data);

        /**
         * Forwards the map unchanged, so an implementer writes only getDevice, which takes a raw
         * HashMap.
         */
        @Override
        default void onGetInfo(HashMap<String, String> infoMap) {
            getDevice(infoMap);
        }
    }
}
