/*
 * Declares the device and app services a page script can call natively. The calls group by the
 * parameters they share rather than by any common type: a key for the private and public data
 * stores, a path for the recording calls, and jgid_fid_type plus type for local files. Results are
 * Strings, ints, booleans or nothing. Several calls take a result or param String, and the five
 * show*Trade* checks take nothing and return a boolean.
 */
package com.galrero.h5browser.engine.interfaces.sys;

/**
 * H5页面可调用的SYS模块接口(由PbSYSImpl实现，以"pbESYS"注入页面)
 */
public interface SYSInterface {
    String readConfig(String filename);
    String readH5Log(String filename);
    void writeH5Log(String content);
    void startLocation();
    /**
     * The three recording controls return int; removeRecord and getRecordBase64String instead take
     * a recordPath String, which is the type getTheLastRecordPath returns.
     */
    int startRecord();
    int stopRecord();
    int cancelRecord();
    void removeRecord(String recordPath);
    String getRecordBase64String(String recordPath);
    String getTheLastRecordPath();
    void setOrientation(int orientation);
    void supportShareWayFunction();
    void callShareFunction(String param);
    void showCircleView(String owner, String url);
    void hideCircleView(String owner);
    void sendMessageToNative(String cmd, String extras);
    boolean isHasLocalFile(String fProductSetCodes, int fileType);
    String getDeviceJsonInfo();
    /**
     * storePrivateData and storePublicData return booleans, while their get counterparts take only
     * the key; privateClear and publicClear take no key at all.
     */
    boolean storePrivateData(String key, String jsonStr);
    String getPrivateData(String key);
    void privateClear();
    void publicClear();
    String getDeviceInfoByKey(String key);
    boolean storePublicData(String key, String keyValueJsonStr);
    void clearAuthData();
    String getProcessUUID(String uuidHash);
    String getCloudReqAuthInfo();
    String getPublicData(String key);
    String getSettingForH5(String appKey, String itemKey);
    String getAuthAESEncryptData(String JsonData);
    String getAppCertifyInfo(String result);
    void setThirdEvent(String eventString);
    void startLiveCheck(String jsonString);
    void buyWithWechatPay(String orderInfo);
    void startBankAuth();
    void startIdAuth();
    void startIdAuthAndLiveCheck();
    void startIdAuthOCRH5Check(String param);
    void startLiveH5Check(String param);
    String getStopConditionSetting(String itemKey);
    boolean openOtherApp(String packageName);
    void startSingleVideo(String param);
    String startInvocationNativeFunction(String resultJsStr);
    void startLoading();
    int getPermissionInfo(String resultJsStr);
    void stopLoading();
    int CloudroomLogin(String loginData);
    void CloudroomLogout();
    void CloudroomStopQueuing(String category);
    String getAppSetting(String result);
    boolean showSpotTradeConfrim();
    boolean showFutureTradeConfirm();
    boolean showMetalTradeConfrim();
    boolean showOutsideTradeConfirm();
    boolean showOptionTradeConfrim();
    int canFingerprintAuthentication();
    int startFingerprintAuthentication(String subTitle);
    /**
     * writeLocalFile and readLocalFile take the same jgid_fid_type and type pair.
     */
    int writeLocalFile(String jgid_fid_type, int type, String value);
    String readLocalFile(String jgid_fid_type, int type);
    int getStatusBarHeight();
    void setStatusBarStyle(String style);
}
