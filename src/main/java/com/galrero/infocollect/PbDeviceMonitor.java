/*
 * Collects a device fingerprint through one of several SDKs chosen by ppfType and delivers it as a
 * string map. Requests for FM types go through UserApi with a listener; every other type runs on
 * the shared executor from PbPublicExecutorServices. When a Handler is supplied, results reach the
 * callback on that Handler's thread; otherwise they arrive on whichever thread produced them. The
 * reconnection and sync paths use numeric keys plus version strings from the PbDeviceLibVersion
 * subclasses, while the H5 path uses named keys. preMode lets CTP requests take a prefetched
 * snapshot from PbCTPPrefetch.
 */
package com.galrero.infocollect;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.apexsoft.deviceinfo.library.DeviceInfo;
import com.apexsoft.deviceinfo.library.DeviceResult;
import com.dfitc.ftpts.info.collect.DfitcInfoManger;
import com.wellebex.base.HsSysInfoUtils;
import com.kingstar.info.infomanager;
import com.galrero.commutils.fileutils.PbLog;
import com.galrero.thirdsdkinterface.PbInfoCollectCallback;
import com.galrero.thirdsdkinterface.PbInfoCollectionInterface;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.tools.BaseUtils;
import com.galrero.uimanager.data.tools.PbDataTools;
import com.galrero.uimanager.data.tools.PbPublicExecutorServices;
import com.alvoto.ctp.info.DeviceInfoManager;

import java.util.HashMap;

import org.syvarel.deepsupervise.UserApi;

public class PbDeviceMonitor implements PbInfoCollectionInterface {

    /**
     * Singleton, created lazily by getInstance.
     */
    public static PbDeviceMonitor deviceMonitor;
    /**
     * Set after the first HsSysInfoUtils init, so later requests skip the init.
     */
    public boolean isHengSDKInited = false;
    /**
     * True after startCtpPrefetch with a CTP type; false after a non-CTP type or after
     * stopCtpPrefetch. getCTPInfo checks it before trying the snapshot.
     */
    public boolean preMode = false;

    public static synchronized PbDeviceMonitor getInstance() {
        if (deviceMonitor == null) {
            deviceMonitor = new PbDeviceMonitor();
        }
        return deviceMonitor;
    }

    /**
     * A CTP node keeps a recent collection at hand, which getCTPInfo takes in preMode.
     */
    @Override
    public void startCtpPrefetch(String type) {
        // A non-CTP type sets preMode to false; the prefetcher's start ignores such a type and
        // leaves any existing schedule as it is.
        preMode = PbDataTools.isCTPType(type);
        PbCTPPrefetch.getInstance().start(type);
    }

    @Override
    public void stopCtpPrefetch() {
        // Clearing preMode first makes CTP requests collect directly while the schedule is being
        // cancelled.
        preMode = false;
        PbCTPPrefetch.getInstance().stop();
    }

    private String getThreadName() {
        // Used only in log lines, to show whether collection runs on the main thread.
        return (Thread.currentThread() == Looper.getMainLooper().getThread()) ?
                "main thread" : Thread.currentThread().getName();
    }

    @Override
    public void asyncGetDeviceInfo(final Handler handler, final PbInfoCollectCallback cb, final String ppfType, final String envi) {
        // Returns at once; the result arrives later through cb.
        getDeviceInfoInReconnection(handler, cb, ppfType, envi);
    }

    /**
     * 传头投H5  设备指纹
     */
    @Override
    public void asyncGetDeviceInfoForH5(final Handler handler, final PbInfoCollectCallback callback, final String ppfType) {
        // Returns at once; with an empty ppfType the callback is never called.
        getChuanTouForH5(handler, callback, ppfType);
    }

    private void initHengShengSDK(Context context) {
        // Init runs once per monitor. The flag is set only after init returns, so an init that
        // throws is tried again on the next request.
        if (!isHengSDKInited) {
            HsSysInfoUtils.getInstance().init(context);
            isHengSDKInited = true;
        }
    }

    @Override
    public HashMap<String, String> syncGetDeviceInfo(final String ppfType, final String envi) {
        PbGlobalData globalData = PbGlobalData.getInstance();
        Context context = globalData.getContext();
        // Runs on the caller's thread and blocks for the whole collection, including up to about 3
        // s of snapshot polling in preMode.
        return syncGetDeviceInfo(context, ppfType, envi);
    }

    /**
     * 传头投H5获取设备指纹
     *
     * @param handler
     * @param fmInfoListener
     * @param ppfType
     */
    private void getChuanTouForH5(final Handler handler, final PbInfoCollectCallback fmInfoListener, final String ppfType) {
        // With an empty type the listener is never called.
        if (TextUtils.isEmpty(ppfType)) {
            return;
        }
        Context context;
        if (PbDataTools.isFM(ppfType)) {
            try {
                context = PbGlobalData.getInstance().getContext();
                // Returns once the SDK call has started; the wrapped listener runs when the SDK
                // calls onCompleted.
                getFMInfoForH5(UserApi.getInstance(context), ppfType, new PbInfoCollectCallback() {
                    @Override
                    public void onGetInfo(final HashMap<String, String> infoMap) {
                        // Drops empty values before delivery, as the reconnection path does.
                        final HashMap<String, String> map = removeEmptyValue(infoMap);
                        if (handler != null) {
                            handler.post(new Runnable() {

                                @Override
                                public void run() {
                                    fmInfoListener.onGetInfo(map);
                                }
                            });
                        } else {
                            fmInfoListener.onGetInfo(map);
                        }
                    }
                });
            } catch (Throwable e) {
                // Only failures thrown before the SDK call returns are caught here, and in that
                // case the listener receives an empty map.
                PbLog.d("PbDeviceMonitor", "getDeviceInfoInReconnection Error! PPF TYPE: " + ppfType + " Message:" + e.toString());
                System.out.println("PbDeviceMonitor: getDeviceInfoInReconnection Error! PPF TYPE: " + ppfType + " Message:" + e.toString());
                postInfo(handler, fmInfoListener, new HashMap<String, String>());
            }
        } else {
            // Collection runs off the caller's thread. Each branch records the type under "type",
            // so the receiver knows which SDK produced the data.
            PbPublicExecutorServices.getPubService().execute(new Runnable() {
                @Override
                public void run() {
                    final HashMap<String, String> map = new HashMap<String, String>();
                    Context context = PbGlobalData.getInstance().getContext();
                    long starttime = System.currentTimeMillis();
                    PbLog.d("PbDeviceMonitor", " thread:" + getThreadName());
                    try {
                        // The first matching predicate wins; a type that matches none delivers an
                        // empty map.
                        if (PbDataTools.isCTPType(ppfType)) {
                            // Always collects directly here, bypassing preMode and the snapshot.
                            byte[] collectInfo = DeviceInfoManager.getCollectInfo(context);
                            map.put("encodeInfo", BaseUtils.base64encode(collectInfo));
                            // Byte count of the raw collection, taken before base64 encoding.
                            map.put("length", String.valueOf(collectInfo.length));
                            map.put("type", ppfType);
                            PbLog.d("PbDeviceMonitor", " get CTP info : cost(ms):" + (System.currentTimeMillis() - starttime));
                        } else if (PbDataTools.isHengShengType(ppfType)) {
                            initHengShengSDK(context);
                            map.put("systemInfo", BaseUtils.base64encode(HsSysInfoUtils.getInstance().getSysInfo()));
                            map.put("completeIndex", BaseUtils.base64encode(HsSysInfoUtils.getInstance().getSysInfoCompletion()));
                            map.put("abnormalType", HsSysInfoUtils.getInstance().getAbnormalType());
                            map.put("detailError", HsSysInfoUtils.getInstance().getDetailError());
                            map.put("type", ppfType);
                            PbLog.d("PbDeviceMonitor", " get HengSheng info: cost(ms):" + (System.currentTimeMillis() - starttime));
                        } else if (PbDataTools.isKingStar(ppfType)) {
                            map.put("systemInfo", BaseUtils.base64encode(infomanager.KingStar_GetSystemInfo(context)));
                            map.put("type", ppfType);
                            PbLog.d("PbDeviceMonitor", " get kingstar info: cost(ms):" + (System.currentTimeMillis() - starttime));
                        } else if (PbDataTools.isApesoftType(ppfType)) {
                            DeviceResult result = getApesoftDeviceResult(context);
                            map.put("systemInfo", BaseUtils.base64encode(result.getResult()));
                            map.put("code", String.valueOf(result.getCode()));
                            map.put("rsaVersion", result.getRsaVersion());
                            map.put("type", ppfType);
                            PbLog.d("PbDeviceMonitor", " get Dingdian info: cost(ms):" + (System.currentTimeMillis() - starttime));
                        } else if (PbDataTools.isFeiChuang(ppfType)) {
                            map.put("systemInfo", BaseUtils.base64encode(DfitcInfoManger.getSystemInfo(context)));
                            map.put("type", ppfType);
                            PbLog.d("PbDeviceMonitor", " get feichuang info: cost(ms):" + (System.currentTimeMillis() - starttime));
                        }
                        // Unlike the reconnection path, empty values are not removed here.
                        if (handler != null) {
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    fmInfoListener.onGetInfo(map);
                                }
                            });
                        } else {
                            fmInfoListener.onGetInfo(map);
                        }
                    } catch (Throwable e1) {
                        // After a failure the listener receives the entries collected so far.
                        PbLog.d("PbDeviceMonitor", "getChuanTouForH5 Error! PPF TYPE: " + ppfType + " Message:" + e1.toString());
                        System.out.println("PbDeviceMonitor: getChuanTouForH5 Error! PPF TYPE: " + ppfType + " Message:" + e1.toString());
                        // Example: if getSysInfoCompletion throws, the map already holds
                        // "systemInfo" and is delivered with only that key.
                        postInfo(handler, fmInfoListener, map);
                    }
                }
            });
        }
    }

    private void getDeviceInfoInReconnection(final Handler handler, final PbInfoCollectCallback cb, final String ppfType, final String envi) {
        PbGlobalData globalData = PbGlobalData.getInstance();
        final Context context;
        // The context is read on the calling thread and captured for the executor task.
        context = globalData.getContext();
        if (PbDataTools.isFM(ppfType)) {
            try {
                // envi is forwarded so that the version strings in the FM result match the
                // requested environment.
                getFMInfo(UserApi.getInstance(context), new PbInfoCollectCallback() {
                    @Override
                    public void onGetInfo(final HashMap<String, String> infoMap) {
                        final HashMap<String, String> map = removeEmptyValue(infoMap);
                        if (handler != null) {
                            handler.post(new Runnable() {

                                @Override
                                public void run() {
                                    cb.onGetInfo(map);
                                }
                            });
                        } else {
                            cb.onGetInfo(map);
                        }
                    }
                }, envi);
            } catch (Throwable e) {
                // If the SDK call throws, cb receives an empty map.
                PbLog.d("PbDeviceMonitor", "getDeviceInfoInReconnection Error! PPF TYPE: " + ppfType + " ENV:" + envi + " Message:" + e.toString());
                System.out.println("PbDeviceMonitor: getDeviceInfoInReconnection Error! PPF TYPE: " + ppfType + " ENV:" + envi + " Message:" + e.toString());
                postInfo(handler, cb, new HashMap<String, String>());
            }
        } else {
            PbPublicExecutorServices.getPubService().execute(new Runnable() {
                @Override
                public void run() {
                    // The private syncGetDeviceInfo catches its own failures, so this line gets a
                    // map even when an SDK call fails, possibly an empty one.
                    final HashMap<String, String> map = removeEmptyValue(syncGetDeviceInfo(context, ppfType, envi));
                    if (handler != null) {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                cb.onGetInfo(map);
                            }
                        });
                    } else {
                        cb.onGetInfo(map);
                    }
                }
            });
        }
    }

    /**
     * 去掉map的空值
     * @param map
     * @return
     */
    private HashMap<String, String> removeEmptyValue(HashMap<String, String> map){
        // Builds a new map rather than editing the input. Example: {"7040":"0","7042":""} becomes
        // {"7040":"0"}; null values are dropped too.
        HashMap<String, String> mp = new HashMap<>();
        if (!map.isEmpty()){
            for (String key : map.keySet()) {
                String value = map.get(key);
                if (!TextUtils.isEmpty(value)){
                    mp.put(key, value);
                    PbLog.d("PbDeviceMonitor","get device info.  "+key+":"+value);
                }
            }
        }
        return mp;
    }


    private void postInfo(final Handler handler, final PbInfoCollectCallback cb, final HashMap<String, String> map) {
        // With a Handler, the callback runs on that Handler's looper thread; without one, it runs
        // synchronously on the current thread.
        if (handler != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    cb.onGetInfo(map);
                }
            });
        } else {
            cb.onGetInfo(map);
        }
    }

    private HashMap<String, String> syncGetDeviceInfo(Context context, String ppfType, String envi) {
        HashMap<String, String> map = new HashMap<String, String>();
        long starttime = System.currentTimeMillis();
        PbLog.d("PbDeviceMonitor", " thread:" + getThreadName());
        // One try covers every branch, so a failing SDK call returns the entries added before it;
        // a type matching no branch returns an empty map.
        try {
            if (PbDataTools.isCTPType(ppfType)) {
                // In preMode this may use the snapshot, waiting up to about 3 s before collecting
                // directly.
                map.put("2067", BaseUtils.base64encode(getCTPInfo(context)));
                // Both the deprecated and the current version strings are sent, each from a new
                // PbCTPLibVersion for envi. Example with an empty envi: 7064 is
                // "CTP.SC.ANDROID.3." followed by the new publish day.
                map.put("7054",
                        (new PbCTPLibVersion(envi)).getVersionInfo());
                map.put("7064",
                        (new PbCTPLibVersion(envi)).getNewVersionInfo());
                long cost = System.currentTimeMillis() - starttime;
                // The cost covers collection and version building, measured from starttime.
                map.put("7041",
                        String.valueOf(cost));
                PbLog.d("PbDeviceMonitor", " get CTP info : cost(ms):" + cost);
            } else if (PbDataTools.isHengShengType(ppfType)) {
                initHengShengSDK(context);
                map.put("2067", BaseUtils.base64encode(HsSysInfoUtils.getInstance().getSysInfo()));
                // For this SDK, 7041 holds the completion value rather than a cost, and no cost is
                // stored.
                map.put("7041", HsSysInfoUtils.getInstance().getSysInfoCompletion());
                map.put("7040", HsSysInfoUtils.getInstance().getAbnormalType());
                map.put("7054",
                        (new PbHSLibVersion(envi)).getVersionInfo());
                map.put("7064",
                        (new PbHSLibVersion(envi)).getNewVersionInfo());
                long cost = System.currentTimeMillis() - starttime;
                PbLog.d("PbDeviceMonitor", " get HengSheng info: cost(ms):" + cost);
            } else if (PbDataTools.isApesoftType(ppfType)) {
                // Uses the same helper as the H5 path, so both paths read the same DeviceResult
                // fields.
                DeviceResult result = getApesoftDeviceResult(context);
                map.put("2067",
                        BaseUtils.base64encode(result.getResult()));
                map.put("7040",
                        String.valueOf(result.getCode()));
                map.put("7042",
                        result.getRsaVersion());
                map.put("7054",
                        (new PbDDLibVersion(envi)).getVersionInfo());
                map.put("7064",
                        (new PbDDLibVersion(envi)).getNewVersionInfo());
                long cost = System.currentTimeMillis() - starttime;
                PbLog.d("PbDeviceMonitor", " get Dingdian info: cost(ms):" + cost);
            } else if (PbDataTools.isKingStar(ppfType)) {
                map.put("2067",
                        BaseUtils.base64encode(infomanager.KingStar_GetSystemInfo(context)));
                map.put("7054",
                        (new PbJSDLibVersion(envi)).getVersionInfo());
                map.put("7064",
                        (new PbJSDLibVersion(envi)).getNewVersionInfo());
                long cost = System.currentTimeMillis() - starttime;
                PbLog.d("PbDeviceMonitor", " get kingstar info: cost(ms):" + cost);
            } else if (PbDataTools.isFeiChuang(ppfType)) {
                map.put("2067", BaseUtils.base64encode(DfitcInfoManger.getSystemInfo(context)));
                map.put("7054",
                        (new PbFCLibVersion(envi)).getVersionInfo());
                map.put("7064",
                        (new PbFCLibVersion(envi)).getNewVersionInfo());
                long cost = System.currentTimeMillis() - starttime;
                PbLog.d("PbDeviceMonitor", " get feichuang info: cost(ms):" + cost);
            }
        } catch (Throwable e) {
            PbLog.d("PbDeviceMonitor", "GetDeviceInfo Error! PPF TYPE: " + ppfType + " ENV:" + envi + " Message:" + e.toString());
            System.out.println("PbDeviceMonitor: GetDeviceInfo Error! PPF TYPE: " + ppfType + " ENV:" + envi + " Message:" + e.toString());
        }
        return map;
    }

    private byte[] getCTPInfo(Context context) {
        // preMode only chooses where to look first: a null or empty snapshot falls back to
        // collecting directly, so a missing snapshot costs only the wait.
        if (preMode) {
            PbLog.d("PbDeviceMonitor", " getCTPInfo. preMode: true");
            byte[] b = PbCTPPrefetch.getInstance().getPrefetchInfo();
            if (null != b && b.length > 0) {
                return b;
            }
        }
        return DeviceInfoManager.getCollectInfo(context);
    }

    private DeviceResult getApesoftDeviceResult(Context context) {
        DeviceResult result = DeviceInfo.getInstance(context).getInfo(0, 0);
        return result;
    }

    /**
     * 重联时需要实现的函数
     * @param api
     * @param fmInfoListener
     * @param envi
     */
    private void getFMInfo(final UserApi api, final PbInfoCollectCallback fmInfoListener, final String envi) {
        // The cost in the result spans from this call to onCompleted, so it includes any SDK
        // preparation time.
        final long starttime = System.currentTimeMillis();

        UserApi.Listener listener = new UserApi.Listener() {

            @Override
            public void onPrepared(int arg0, String arg1) {
                // Only logged; the result is built in onCompleted.
                PbLog.d("PbDeviceMonitor", " on Prepared. status:" + arg0 + " certificate:" + arg1);
            }

            @Override
            public void onCompleted(int status, String info) {
                long cost = System.currentTimeMillis() - starttime;
                HashMap<String, String> fminfo = new HashMap<String, String>();
                // The keys mirror the sync CTP branch, with the SDK status under 7040 and the cost
                // under 7041.
                fminfo.put("7040", String.valueOf(status));
                fminfo.put("2067", BaseUtils.base64encode(info));// 采集的指纹信息
                fminfo.put("7054",
                        (new PbFMLibVersion(envi)).getVersionInfo());
                fminfo.put("7064",
                        (new PbFMLibVersion(envi)).getNewVersionInfo());
                fminfo.put("7041", String.valueOf(cost));// 指纹采集时间
                PbLog.d("PbDeviceMonitor", " get fm info: cost(ms):" + cost + " status:"
                        + status + " sysInfo:" + info);
                // With a null listener the result is only logged.
                if (null != fmInfoListener) {
                    fmInfoListener.onGetInfo(fminfo);
                }
            }
        };

        // The call returns before collection finishes; the map is delivered only through the
        // listener.
        api.cffexit_staticGetSystemInfo(listener);
    }

    private void getFMInfoForH5(final UserApi api, final String type, final PbInfoCollectCallback fmInfoListener) {
        final long starttime = System.currentTimeMillis();

        UserApi.Listener listener = new UserApi.Listener() {

            @Override
            public void onPrepared(int arg0, String arg1) {
                PbLog.d("PbDeviceMonitor", " on Prepared. status:" + arg0 + " certificate:" + arg1);
            }

            @Override
            public void onCompleted(int status, String info) {
                long cost = System.currentTimeMillis() - starttime;
                HashMap<String, String> fminfo = new HashMap<String, String>();
                // Named keys for the H5 side, with the type echoed back; no version strings or
                // cost are included.
                fminfo.put("systemInfo", BaseUtils.base64encode(info));//base64编码
                fminfo.put("status", String.valueOf(status));
                fminfo.put("type", type);
                PbLog.d("PbDeviceMonitor", " get fm info: cost(ms):" + cost + " status:"
                        + status + " sysInfo:" + info);
                if (null != fmInfoListener) {
                    fmInfoListener.onGetInfo(fminfo);
                }
            }
        };

        api.cffexit_staticGetSystemInfo(listener);
    }
}
