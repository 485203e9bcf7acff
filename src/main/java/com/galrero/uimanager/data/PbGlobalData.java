/*
 * Holds process-wide application state for a trading client in one lazily created singleton,
 * obtained through getInstance. Startup runs in a fixed order. initAppComm sets the context and
 * version, reads PbMain.cfg and PbThirdSDKConfig.cfg, then restores the saved account and the
 * encrypted certification token. setAppComm reloads the JSON configs and builds the per-market
 * settings, and initSettingsFromConfigCenter reads center values once setConfigCenterMsg has
 * supplied them. Getters draw on the two ini files, the configuration-center JSON or shared
 * preferences, many caching the first non-empty result, while a supported-type list parsed once
 * from '|' lists gates quote and trade checks.
 */
package com.galrero.uimanager.data;

import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;

import com.baidu.mobstat.SendStrategyEnum;
import com.baidu.mobstat.StatService;
import com.galrero.commutils.fileutils.PbFileService;
import com.galrero.commutils.fileutils.PbIniFile;
import com.galrero.commutils.fileutils.PbLog;
import com.galrero.commutils.fileutils.PbPreferenceEngine;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.hqunit.data.PbCodeInfo;
import com.galrero.hqunit.data.PbNameTableItem;
import com.galrero.hqunit.data.PbStockRecord;
import com.galrero.pbkit.config.system.PbBankConfigBean;
import com.galrero.pbkit.config.system.PbCommonConfigJson;
import com.galrero.pbkit.config.system.PbFuturesConfigBean;
import com.galrero.pbkit.config.system.PbFuturesOptionConfigBean;
import com.galrero.pbkit.config.system.PbGoldConfigBean;
import com.galrero.pbkit.config.system.PbHQConfigJson;
import com.galrero.pbkit.config.system.PbIndexOptionConfigBean;
import com.galrero.pbkit.config.system.PbOutsideConfigBean;
import com.galrero.pbkit.config.system.PbOutsideDelayConfigBean;
import com.galrero.pbkit.config.system.PbPublicConfigJson;
import com.galrero.pbkit.config.system.PbSpotConfigBean;
import com.galrero.pbkit.config.system.PbStockConfigBean;
import com.galrero.pbkit.config.system.PbStockIndexConfigBean;
import com.galrero.pbkit.config.system.PbStockOptionConfigBean;
import com.galrero.pbkit.config.system.PbTradeConfigJson;
import com.galrero.pbkit.hq.PbHQController;
import com.galrero.pbkit.hq.PbHQListTypeItem;
import com.galrero.pbkit.pbjg.PbJgBean;
import com.galrero.pbkit.pbjg.PbJgManager;
import com.galrero.pbkit.pbsdk.IWebViewThirdCallback;
import com.galrero.pbkit.selfstock.PbNewSelfDataManager;
import com.galrero.pbkit.trade.PbTradeController;
import com.galrero.pbkit.upgrade.PbUpgradeManager;
import com.galrero.pbkit.utils.PbDeviceIDUtil;
import com.galrero.pbkit.utils.PbEncodingUtils;
import com.galrero.uimanager.data.encryption.PbEncryption;
import com.galrero.uimanager.data.encryption.PbEncryptionForAuth;
import com.galrero.uimanager.data.tools.PbDataTools;
import com.galrero.uimanager.data.tools.PbNewSearchManager;
import com.galrero.uimanager.uicontroll.PbUIListener;
import com.galrero.uimanager.uicontroll.PbUIManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.Inet4Address;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;
import net.minidev.json.JSONValue;

public class PbGlobalData {
    /**
     * Single shared instance; getInstance creates it on first use, and members that call
     * getInstance() reach this same object once it exists.
     */
    public static PbGlobalData instance;
    /**
     * Password-kind codes kept in mLoginPwdType and as the fourth field of the saved account
     * string: 2 for a refresh token, 1 for a secure password, 0 for plain, as chosen in
     * setHQUserInfo.
     */
    public static final int LOGIN_PWD_RTOKEN = 2;
    public static final int LOGIN_PWD_SECURE = 1;
    //配置文件存放路径
    public static String CONF_PATH = "pbres/native";
    public static final int LOGIN_PWD_PLAIN = 0;
    public static final long DEFAULT_SESSION_ACTIVE_MINUTES = 30L;
    public static final String WAIPAN_TITLE = "\u5916\u76d8";
    /**
     * Token-info keys; setCloudCertifyTokenInfo reads the password from these same literal keys in
     * the order rtoken, securePwd, pwd, and removes all three before the token file is written.
     */
    public static final String PWD = "pwd";
    public static final String RTOKEN = "rtoken";
    public static final String SPWD = "securePwd";
    public static final int TRADE_ORDER_UI_STYLE_THREE_BUTTON = 1;
    public static final int TRADE_ORDER_UI_STYLE_TRADITIONAL = 0;
    public static boolean mIsCalledHQConnect;
    public static Map<String, Long> map;
    public static final String TAG = "PbGlobalData";
    //最近浏览合约的最大个数
    public static int MAX_RECENT_CONTRACTS = 9;
    /**
     * Parsed PbMain.cfg; initMainCfg replaces it on every call, while getPbMainCfg creates it only
     * when it is still null.
     */
    public PbIniFile mMainCfg;
    /**
     * Parsed PbThirdSDKConfig.cfg, created lazily by whichever getter first needs it; every later
     * reader shares this one instance.
     */
    public PbIniFile mThirdSDKCfg;
    /**
     * Ini files under pbres/native opened by getProperty, keyed by file name so each file is
     * opened once.
     */
    public Map<String, PbIniFile> mPropertyFiles;
    //搜索数据
    public ArrayList<PbStockSearchDataItem> mSearchCodeArray;
    // 首页配置
    public ArrayList<PbMainNavigator> mAppNavigators;
    /**
     * Filled by initSettingsFromConfigCenter from the qudao section; they are turned into empty
     * strings when the center has no value, so they are non-null after that call.
     */
    public String mKaiHuBrokerId;
    public String mKaiHuQudao;
    public String mKaiHuYYB;
    /**
     * Configuration-center response; readFromConfigCenter looks up body, then section, then key in
     * it, so nothing from the center is readable until setConfigCenterMsg stores it.
     */
    public JSONObject mConfigCenterJson;
    /**
     * Set from isHK in the waipan section of PbMain.cfg; when true, initAppComm restores the JG
     * account instead of the HQ user account, and checkCloudTradeSupport refuses every contract.
     */
    public boolean mIsHKWaiPan;
    public JSONObject mRelatedVariety;
    public JSONArray mSpecialVariety;
    public String mWXAppID;
    public String mWBAppKey;
    public String mQQAppID;
    public String mPenetratingEnvironment;
    public ArrayList<PbHQListTypeItem> mHQListTypes;
    public Context mContext;
    //app版本信息
    public String mAppVersion;
    //SDK外部自定义版本信息
    public String mInnerVersion;
    public String mJGAccount;
    public String mJGPwd;
    /**
     * Per-category price-type choices keyed QH, WP, XH, ZQ, QQ and OTHERS, loaded from the app
     * preference file by initZDPriceTypes.
     */
    public HashMap<String, Integer> mZDPriceTypes;
    public String mYunTradeJSON;
    /**
     * Copies of the values as read from PbMain.cfg; unlike mJGAccount, mJGPwd and mJGID, no setter
     * here changes them, so they keep the file values after those working fields are overridden.
     */
    public String mJGAccountPub;
    public String mJGPwdPub;
    public String mJGIDPub;
    public String mWPAccountPub;
    public String mWPPwdPub;
    /**H5相关参数*/
    public String mH5HomepageUrl;
    public String mH5MyHomeUrl;
    /**
     * Cached conditionVer from the configuration center; isVersion2Condition refetches it while it
     * is empty.
     */
    public String mConditionVer;
    public String mYunTradeServerUrl;
    public String mAlertMsgPhone;
    public String mH5HomepageReadOnlyUrl;
    public String mAlertMsgStorage;
    public String mAlertMsgCamera;
    public PbIniFile mDaylightIni;//夏令时
    public String mAlertMsgMic;
    public JSONObject mPrivacyJson;
    //客户号
    public String mLoginName;
    public String riskUrl;
    //登录密码
    public String mLoginPwd;
    public String mHQTitle8;
    public String mHQTitle9Default;
    /**
     * Login type saved with the account; initHQUserAccount restores it from the third field of the
     * stored account string and resets it to 0 first.
     */
    public int mLoginType;
    public String mHQTitle9Alt;
    public String mCloudCertifyToken;
    /**
     * WebView第三方回调
     */
    public IWebViewThirdCallback mWebViewCallback;
    public String mCloudCertifyUserId;
    public String mOneKeyId;
    /**
     * Token start time as a packed date-time number and its lifetime in minutes;
     * isCloudCertifyTokenExpired combines the two.
     */
    public long mTokenBeginTime;
    public String mOneKeySecret;
    public long mTokenActiveTime;
    /**
     * Starts as an empty string because getSimpleJGID calls length() on it with no null check.
     */
    public String mJGID = "";
    /**
     * Flags read from the permission section; isPermissionNeedAlert and
     * isNeedOpenAccountPermission compare them with 1 directly, so they start as empty strings.
     */
    public String mPermissionNeedAlert = "";
    public String mOpenAccountPermission = "";
    //登录密码类型
    public int mLoginPwdType = 0;
    /**
     * Null means not yet read; getPoboChannelMgrURL caches whatever it reads here, including an
     * empty value.
     */
    public String mPoboChannelMgrUrl = null;
    public String mLocationFlag = null;
    /**
     * Supported market types, built once by getSupportLoginType and read by every support check.
     */
    public ArrayList<PbLogintMarkets> mSupportLoginTypes = null;
    public ArrayList<PbLogintMarkets> mLoginMarkets = null;
    public String mBaiduSdkAppKey = "";
    public int mInitConfigCenterVersion = -1;
    /**
     * Statistics settings filled by initBaiduConfig; these defaults stay in force when no app key
     * is configured.
     */
    public boolean logSentWifiOnly = true;
    public int sessionResumeInterval = 30;
    public String mBaiduMobAdChannel = "";
    /**
     * Server certificates from pbres/native/param1 and the client key store from param2/clienta,
     * loaded by initServerCert; each becomes null when its load fails.
     */
    public ArrayList<X509Certificate> mServerCertList = null;
    public KeyStore mClientKeyStore = null;
    /**
     * Empty means not yet fetched; the matching getters cache the configuration-center value only
     * once it is non-empty.
     */
    public String mIsAes = "";
    public String mIsCertificate = "";
    public String mNeedClearPwd = "";
    public String mUpgradeChannel = "";
    public String mStrJumpUrlAfterCloudCertify = "";
    /**
     * -1 means not yet read; getDefaultQhTradeMode replaces it with the configured value on first
     * use.
     */
    public int mDefaultQhTradeMode = -1;
    /**
     * Product number sent in device info; getProduct returns it unless it equals -9999, and only
     * then derives a product from the login type.
     */
    public int mTradeLoginProduct = -1;
    public boolean mIsHQAccLogin = false;
    public boolean userAgreePrivacy = true;
    public ArrayList<PbNameTableItem> mCurrentStockArray = new ArrayList<>();
    /**
     * Recently browsed contracts, newest first; it is replaced by each successful read of
     * PbHomeThreeContracts.json and by each save.
     */
    public JSONArray mHomeScanArray = new JSONArray();
    /**
     * Block code to stock list cache, filled per block by getZQBKStocks.
     */
    public HashMap<String, ArrayList<PbCodeInfo>> mPbCodeStockMap = new HashMap<>();
    /**
     * App info from the appinfo section of PbThirdSDKConfig.cfg, filled by initAppInfo.
     */
    public PbAppInfo mAppInfo = new PbAppInfo();
    /**
     * Package name, download path and notice text for up to three companion apps, read by
     * initThirdApps from the ThirdApp section.
     */
    public PbThirdAppInfo mStockApp = new PbThirdAppInfo();
    public PbThirdAppInfo mThirdApp1 = new PbThirdAppInfo();
    public PbThirdAppInfo mThirdApp2 = new PbThirdAppInfo();

    //没有登录名但存在token时，清除token信息
    private void clearTokenIfNoLogin() {
        // Runs last in initAppComm, after the account and the token file are both restored: a
        // token left without a login name is dropped from memory, from the stored account
        // preference and from disk.
        if (TextUtils.isEmpty(mLoginName) && !TextUtils.isEmpty(mCloudCertifyToken)) {
            clearCloudCertifyTokenInfo();
            deleteTokenFile();
        }
    }

    /**
     * True for futures, futures options and the option kind isStockGZQiQuan tests;
     * checkCloudTradeSupport applies it only after its global checks pass.
     */
    public static boolean isCloudTradeStock(int market, int groupFlag) {
        return PbDataTools.isStockQHQiQuan(market, groupFlag) || PbDataTools.isStockGZQiQuan(market, groupFlag)
                || PbDataTools.isStockQH(market, groupFlag);
    }

    /**
     * Reads the hardware address of the interface named wlan0 as two uppercase hex digits per byte
     * with no separators, so bytes 0A 1B 2C 3D 4E 5F give 0A1B2C3D4E5F. No wlan0, a null address,
     * a rejected address or any exception all give an empty string.
     */
    private String getWlanMacAddress() {
        String result = "";
        try {
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                if (!ni.getName().equalsIgnoreCase("wlan0")) {
                    continue;
                }
                byte[] hardwareAddress = ni.getHardwareAddress();
                if (hardwareAddress == null) {
                    return result;
                }
                StringBuilder builder = new StringBuilder();
                int length = hardwareAddress.length;
                for (int i = 0; i < length; i++) {
                    builder.append(String.format("%02X", hardwareAddress[i]));
                }
                String mac = builder.toString();
                // An address whose last five bytes are zero is treated as no real address; for
                // example 020000000000 is rejected.
                if (mac.endsWith("0000000000")) {
                    return result;
                }
                return mac;
            }
        } catch (Exception e) {}
        return result;
    }

    /**
     * The upgrade channel defaults to empty and the statistics channel to poboDefault when the
     * file lacks them.
     */
    private void initChannelInfo(PbIniFile file) {
        mUpgradeChannel = file.ReadString("upgrade", "channel", "");
        mBaiduMobAdChannel = file.ReadString("baidu", "channel", "poboDefault");
    }

    /**
     * Opens PbThirdSDKConfig.cfg on first use and keeps it in mThirdSDKCfg; the many getters that
     * repeat this null check share the same instance.
     */
    private PbIniFile getThirdSDKCfg() {
        if (mThirdSDKCfg == null) {
            mThirdSDKCfg = new PbIniFile(mContext, "PbThirdSDKConfig.cfg");
        }
        return mThirdSDKCfg;
    }

    /**
     * Missing keys give empty strings, which the H5 getters return unchanged.
     */
    private void initH5Urls(PbIniFile file) {
        mH5HomepageUrl = file.ReadString("H5URL", "homePageURL", "");
        mH5MyHomeUrl = file.ReadString("H5URL", "myHomeURL", "");
        mH5HomepageReadOnlyUrl = file.ReadString("H5URL", "homePageReadOnlyURL", "");
    }

    private void initKaiHuBrokerId() {
        // readFromConfigCenter returns null when the qudao section exists but lacks brokerId, so
        // null is turned into an empty string here.
        if ((mKaiHuBrokerId = getInstance().readFromConfigCenter("qudao", "brokerId")) == null) {
            mKaiHuBrokerId = "";
        }
    }

    /**
     * Synchronized so concurrent first calls cannot create two instances; the context and
     * configuration are only filled by the later init calls.
     */
    public static final synchronized PbGlobalData getInstance() {
        if (instance == null) {
            instance = new PbGlobalData();
        }
        return instance;
    }

    private void initThirdApps(PbIniFile file) {
        mStockApp.packageName = file.ReadString("ThirdApp", "ZQ_THIRD_APP_PACKAGE", "");
        mStockApp.downloadUrl = file.ReadString("ThirdApp", "ZQ_THIRD_APP_DOWNLOAD_PATH", "");
        mThirdApp1.packageName = file.ReadString("ThirdApp", "THIRD_APP_PACKAGE_OTHER1", "");
        mThirdApp1.downloadUrl = file.ReadString("ThirdApp", "THIRD_APP_DOWNLOAD_PATH_OTHER1", "");
        mThirdApp1.noticeInfo = file.ReadString("ThirdApp", "THIRD_APP_NOTICE_OTHER1", "");
        mThirdApp2.packageName = file.ReadString("ThirdApp", "THIRD_APP_PACKAGE_OTHER2", "");
        mThirdApp2.downloadUrl = file.ReadString("ThirdApp", "THIRD_APP_DOWNLOAD_PATH_OTHER2", "");
        mThirdApp2.noticeInfo = file.ReadString("ThirdApp", "THIRD_APP_NOTICE_OTHER2", "");
    }

    private void initKaiHuQudao() {
        // Prefers qudao_Android; only when that is empty does it fall back to the shared qudao
        // key, with null again turned into an empty string.
        String qudao = getInstance().readFromConfigCenter("qudao", "qudao_Android");
        if (TextUtils.isEmpty(qudao)) {
            if ((mKaiHuQudao = getInstance().readFromConfigCenter("qudao", "qudao")) == null) {
                mKaiHuQudao = "";
            }
        } else {
            mKaiHuQudao = qudao;
        }
    }

    private void initKaiHuYYB() {
        if ((mKaiHuYYB = getInstance().readFromConfigCenter("qudao", "yingyebu")) == null) {
            mKaiHuYYB = "";
        }
    }

    /**
     * Title settings load first, then each category's settings. Every category check goes through
     * isHQSupport, so the supported-type list is built here on first use from the configs
     * setAppComm has just reloaded.
     */
    private void initHqSettings() {
        PbNewSelfDataManager.getInstance().initTitleSetting();
        initQhHqSetting();
        initWpHqSetting();
        initXhHqSetting();
        initOptionHqSetting();
        initStockHqSetting();
        initGjsHqSetting();
        initBankHqSetting();
    }

    /**
     * Configures the statistics service only when a key was found; with no key it returns before
     * touching StatService. Channel, session timeout and the wifi-only upload flag come from the
     * fields initBaiduConfig has just set, and logs are sent at app start.
     */
    private void initBaiduStat() {
        initBaiduConfig();
        String baiduSdkAppKey = getBaiduSdkAppKey();
        if (TextUtils.isEmpty(baiduSdkAppKey)) {
            return;
        }
        String baiduMobAdChannel = getBaiduMobAdChannel();
        int sessionResumeInterval = this.sessionResumeInterval;
        boolean logSentWifiOnly = this.logSentWifiOnly;
        StatService.setDebugOn(false);
        StatService.setAppKey(baiduSdkAppKey);
        StatService.setAppChannel(mContext, baiduMobAdChannel, true);
        StatService.setSessionTimeOut(sessionResumeInterval);
        StatService.setSendLogStrategy(mContext, SendStrategyEnum.APP_START, 1, logSentWifiOnly);
    }

    /**
     * Looks up the key in the configuration center first, then, for apps where isAPPPoboZSCF
     * holds, in PbThirdSDKConfig.cfg. It returns true when no key exists, leaving every field
     * unchanged, and false after storing the key and its options; its result is not used by
     * initBaiduStat.
     */
    private boolean initBaiduConfig() {
        String appKey = getInstance().readFromConfigCenter("baidu", "appkey_Android");
        if (TextUtils.isEmpty(appKey) && isAPPPoboZSCF()) {
            if (mThirdSDKCfg == null) {
                mThirdSDKCfg = new PbIniFile(mContext, "PbThirdSDKConfig.cfg");
            }
            appKey = mThirdSDKCfg.ReadString("baidu", "pb_appkey_Android", "");
        }
        if (TextUtils.isEmpty(appKey)) {
            return true;
        }
        mBaiduSdkAppKey = appKey;
        // Only the value YES, in any case, turns wifi-only sending off; an absent or different
        // value keeps it on.
        logSentWifiOnly = !"YES".equalsIgnoreCase(getInstance().readFromConfigCenter("baidu", "logSendWifiOnly"));
        String interval = getInstance().readFromConfigCenter("baidu", "sessionResumeInterval");
        // If StringToInt throws NumberFormatException for the configured text, the interval falls
        // back to 30.
        try {
            sessionResumeInterval = PbSTD.StringToInt(interval);
        } catch (NumberFormatException e) {
            sessionResumeInterval = 30;
            e.printStackTrace();
        }
        return false;
    }

    private void initBankHqSetting() {
        if (getInstance().isHQSupport("X")) {
            PbBankConfigBean.getInstance().initSettings();
        }
    }

    /**
     * Created once. When no daylight.ini exists among the app's files (size below zero), the ini
     * is pointed at pbres/native/daylight.ini; otherwise it uses the file of that name in the
     * files directory.
     */
    private void initDaylightIni() {
        if (mDaylightIni == null) {
            if (new PbFileService(getInstance().getContext()).getFileSize("daylight.ini") < 0) {
                mDaylightIni = new PbIniFile();
                String pbresConfPathWithFileName = getPbresConfPathWithFileName("daylight.ini");
                mDaylightIni.setFilePathAndName(mContext, pbresConfPathWithFileName);
            } else {
                (mDaylightIni = new PbIniFile()).setFilePath(getInstance().getContext(), "daylight.ini");
            }
        }
    }

    private void initStockHqSetting() {
        if (isHQSupport("0")) {
            PbStockConfigBean.getInstance().initSettings();
            PbStockIndexConfigBean.getInstance().initTitleSetting();
        }
    }

    /**
     * Option settings need type 6, but the option title setting also loads when only type 8 is
     * supported.
     */
    private void initOptionHqSetting() {
        if (isHQSupport("6")) {
            PbStockOptionConfigBean.getInstance().initSettings();
        }
        if (isHQSupport("6") || isHQSupport("8")) {
            PbStockOptionConfigBean.getInstance().initTitleSetting();
        }
    }

    /**
     * Restores the JG account and password from the preference written by saveJGAccInfoToFile, two
     * encrypted fields joined by a comma. With no stored value or fewer than two fields, the
     * values initMainCfg read from PbMain.cfg stay in place.
     */
    private synchronized void initJGAccInfo() {
        String accountInfo = PbPreferenceEngine.getInstance()
                .getString("com.galrero.preference.uimanager", "PbKey_UserDfaults_hq_Certify_Account", "");
        if (accountInfo != null && !accountInfo.isEmpty()) {
            String[] parts = accountInfo.split(",");
            if (parts != null && parts.length > 1) {
                PbEncryption encryption = new PbEncryption(getInstance().getContext());
                mJGAccount = encryption.decrypted(parts[0]);
                mJGPwd = encryption.decrypted(parts[1]);
                PbLog.d("\u5916\u76d8", "initJGAccInfo account=" + mJGAccount);
            }
            return;
        }
    }

    private void initMainCfg() {
        // Each JG value goes both to its working field and to its Pub copy. This must run before
        // anything calls isAPPPoboZSCF, which depends on mJGIDPub; it ends by loading the
        // navigators from the bundled asset.
        mJGAccountPub = mJGAccount = (mMainCfg = new PbIniFile(mContext, "PbMain.cfg")).ReadString("hq", "param1", "");
        mJGPwdPub = mJGPwd = mMainCfg.ReadString("hq", "param2", "");
        mJGIDPub = mJGID = mMainCfg.ReadString("hq", "jgid", "");
        mWPAccountPub = mMainCfg.ReadString("hq", "wpParam1", "");
        mWPPwdPub = mMainCfg.ReadString("hq", "wpParam2", "");
        mIsHKWaiPan = mMainCfg.ReadInt("waipan", "isHK", 0) == 1;
        initNavigatorFromAppCfg(false);
    }

    /**
     * Loads app info, H5 URLs, companion apps, channels and permission texts from
     * PbThirdSDKConfig.cfg, then passes the same file to PbXingYeManager.
     */
    private void initThirdSDKConfig() {
        PbIniFile file = getThirdSDKCfg();
        initAppInfo(file);
        initH5Urls(file);
        initThirdApps(file);
        initChannelInfo(file);
        if (file != null) {
            mPermissionNeedAlert = file.ReadString("permission", "needAlert", "");
            mOpenAccountPermission = file.ReadString("permission", "openAccountPermission", "");
            mAlertMsgPhone = file.ReadString("permission", "alertMsgPhone", "");
            mAlertMsgStorage = file.ReadString("permission", "alertMsgStorage", "");
            mAlertMsgCamera = file.ReadString("permission", "alertMsgCamera", "");
            mAlertMsgMic = file.ReadString("permission", "alertMsgMic", "");
        }
        PbXingYeManager.getInstance().initXingYeConfig(file);
    }

    /**
     * Rebuilds the map from the app preference file on every call; the defaults are 1 for QH, XH,
     * QQ and OTHERS and 0 for WP and ZQ.
     */
    private void initZDPriceTypes() {
        (mZDPriceTypes = new HashMap<>())
                .put("QH", PbPreferenceEngine.getInstance().getInt(getInstance().getAppPreferenceName(), "QH", 1));
        mZDPriceTypes.put("WP", PbPreferenceEngine.getInstance().getInt(getInstance().getAppPreferenceName(), "WP", 0));
        mZDPriceTypes.put("XH", PbPreferenceEngine.getInstance().getInt(getInstance().getAppPreferenceName(), "XH", 1));
        mZDPriceTypes.put("ZQ", PbPreferenceEngine.getInstance().getInt(getInstance().getAppPreferenceName(), "ZQ", 0));
        mZDPriceTypes.put("QQ", PbPreferenceEngine.getInstance().getInt(getInstance().getAppPreferenceName(), "QQ", 1));
        mZDPriceTypes.put("OTHERS",
                PbPreferenceEngine.getInstance().getInt(getInstance().getAppPreferenceName(), "OTHERS", 1));
    }

    /**
     * Returns -1 when the file is missing, cannot be read, or does not parse as a JSON array, and
     * 0 otherwise. A null parse result keeps the current mHomeScanArray and still returns 0.
     */
    public synchronized int Read_Home_Browse_The_Lastly() {
        PbLog.d("PbGlobalData", "Start readFile");
        PbFileService service = new PbFileService(mContext);
        int fileSize = service.getFileSize("PbHomeThreeContracts.json");
        if (fileSize < 0) {
            return -1;
        }
        fileSize++;
        byte[] buffer = new byte[fileSize];
        if (service.readFile("PbHomeThreeContracts.json", buffer) == -1) {
            return -1;
        }
        String content = PbEncodingUtils.getString(buffer, "UTF-8");
        try {
            JSONArray array = (JSONArray) JSONValue.parse(content);
            if (array != null) {
                mHomeScanArray = array;
            }
            return 0;
        } catch (Exception e) {
            return -1;
        }
    }

    /**
     * Replaces mHomeScanArray with the given array before writing, so memory holds the new list
     * even when the write fails; a write error is only logged.
     */
    public void Save_Home_Browse_The_Lastly(JSONArray array) {
        PbLog.d("PbGlobalData", "Start writeToFile");
        String content = array.toString();
        mHomeScanArray = array;
        byte[] bytes = content.getBytes();
        PbFileService service = new PbFileService(mContext);
        try {
            service.saveToFile("PbHomeThreeContracts.json", bytes, bytes.length);
            PbLog.i("MyHd_________", "SaveMyStockData_Zj Success!");
        } catch (Exception e) {
            PbLog.e("MyHd_________", "SaveMyStockData_Zj Error!");
        }
    }

    public boolean bUserAgreePrivacy() {
        return userAgreePrivacy;
    }

    /**
     * Without a server URL nothing is supported. Passing -1 for both market and groupFlag asks
     * only whether the service exists; otherwise the contract must pass isAlertTradeStock.
     */
    public boolean checkAlertTradeSupport(int market, int groupFlag) {
        if (TextUtils.isEmpty(getCloudTradeUrl())) {
            return false;
        }
        if (market == -1 && groupFlag == -1) {
            return true;
        }
        return isAlertTradeStock(market, groupFlag);
    }

    /**
     * Refuses, in this order, when trading is hidden for store review, for the HK waipan build,
     * when no server URL is configured, or when the current user's getLoadMNConfig is 1. After
     * that, -1 for both arguments means any contract, and otherwise isCloudTradeStock decides.
     */
    public boolean checkCloudTradeSupport(int market, int groupFlag) {
        if (getInstance().isNeedHideTrade()) {
            return false;
        }
        if (getInstance().isHKWaiPan()) {
            return false;
        }
        if (TextUtils.isEmpty(getCloudTradeUrl())) {
            return false;
        }
        PbUser currentUser = PbJYDataManager.getInstance().getCurrentUser();
        if (currentUser != null && "1".equalsIgnoreCase(currentUser.getLoadMNConfig())) {
            return false;
        }
        if (market == -1 && groupFlag == -1) {
            return true;
        }
        return isCloudTradeStock(market, groupFlag);
    }

    /**
     * Clears the in-memory token and login data and the stored account preference; the token file
     * stays on disk until deleteTokenFile is called.
     */
    public void clearCloudCertifyTokenInfo() {
        mLoginName = "";
        mLoginPwd = "";
        mLoginPwdType = 0;
        mLoginType = 0;
        mCloudCertifyToken = "";
        mCloudCertifyUserId = "";
        mTokenBeginTime = 0L;
        mTokenActiveTime = 0L;
        PbPreferenceEngine.getInstance()
                .saveString("com.galrero.preference.uimanager", "PbKey_UserDfaults_Cloud_Certify_Account", "");
    }

    /**
     * Empties only the in-memory list; the file keeps its entries until the next save.
     */
    public synchronized void clearHomeScanLists() {
        mHomeScanArray.clear();
    }

    /**
     * Writes an empty account and password in the same encrypted two-field format instead of
     * removing the preference.
     */
    public void clearJGAccInfoInFile() {
        saveJGAccInfoToFile("", "");
    }

    /**
     * Clears the cached list object itself and then drops the reference, so the next
     * getSearchCodeArray fetches the list from PbNewSearchManager again.
     */
    public void clearSearchCodeArray() {
        ArrayList<PbStockSearchDataItem> list = mSearchCodeArray;
        if (list != null) {
            list.clear();
            mSearchCodeArray = null;
        }
    }

    /**
     * Packs a dotted version into one digit string: major as is, minor padded to 3, patch and
     * build padded to 2. Missing parts count as zero, parts after the fourth are ignored, and null
     * is treated as an empty string. For example 3.1.5 gives 3, 001, 05, 00, that is 30010500; a
     * value wider than its field is printed in full, lengthening the result.
     */
    public String convertVersionInfo(String version) {
        String[] parts = (version == null ? "" : version).split("\\.");
        int length = parts.length;
        int major;
        int minor;
        int patch;
        int build;
        if (length > 3) {
            major = PbSTD.StringToInt(parts[0]);
            minor = PbSTD.StringToInt(parts[1]);
            patch = PbSTD.StringToInt(parts[2]);
            build = PbSTD.StringToInt(parts[3]);
        } else if (length == 3) {
            major = PbSTD.StringToInt(parts[0]);
            minor = PbSTD.StringToInt(parts[1]);
            patch = PbSTD.StringToInt(parts[2]);
            build = 0;
        } else if (length == 2) {
            major = PbSTD.StringToInt(parts[0]);
            minor = PbSTD.StringToInt(parts[1]);
            build = 0;
            patch = 0;
        } else {
            if (length == 1) {
                major = PbSTD.StringToInt(parts[0]);
                build = 0;
                minor = 0;
            } else {
                build = 0;
                major = 0;
                minor = 0;
            }
            patch = 0;
        }
        return String.format("%d%03d%02d%02d", major, minor, patch, build);
    }

    public void deleteTokenFile() {
        PbFileService service = new PbFileService(mContext);
        // A negative size means the token file is absent, so there is nothing to delete.
        if (service.getFileSize("PbHQCertifyTokenInfo.json") < 0) {
            return;
        }
        service.deleteFile("PbHQCertifyTokenInfo.json");
    }

    public boolean existHQLoginName() {
        String loginName = this.mLoginName;
        return loginName != null && !loginName.isEmpty();
    }

    public String getAndroidInfo() {
        // Brand, model and release are joined and every space then becomes an underscore; brand B,
        // model M 2 and release 13 give B_M_2(Android13).
        String info = Build.BRAND + " " + Build.MODEL + "(Android" + Build.VERSION.RELEASE + ")";
        return (info.isEmpty() ? "Android" : info).replace(" ", "_");
    }

    public String getAppAndInnerVer() {
        // Appends a fixed inner version suffix to the app version, not mInnerVersion.
        return getAppVersion() + "_5.6.40.7";
    }

    public ArrayList<PbMainNavigator> getAppNavigator() {
        return mAppNavigators;
    }

    /**
     * A level is the navigator's index in the config's navigators array; navigators without items
     * were skipped at load, so a level can be absent and null comes back.
     */
    public PbMainNavigator getAppNavigatorByLevel(int level) {
        ArrayList<PbMainNavigator> list = mAppNavigators;
        if (list != null && !list.isEmpty()) {
            for (int i = 0; i < mAppNavigators.size(); i++) {
                if (level == mAppNavigators.get(i).mLevel) {
                    return mAppNavigators.get(i);
                }
            }
        }
        return null;
    }

    /**
     * Falls back to the shared application preference name when the app info has none.
     */
    public String getAppPreferenceName() {
        PbAppInfo appInfo = this.mAppInfo;
        if (appInfo != null) {
            String appPreferenceName = appInfo.appPreferenceName;
            if (appPreferenceName != null && !appPreferenceName.isEmpty()) {
                return this.mAppInfo.getAppPreferenceName();
            }
        }
        return "com.galrero.preference.application";
    }

    public String getAppResAndInnerVer() {
        String appResVer = getAppResVer();
        // Uses the resource version, or the app version when none is known, followed by the same
        // fixed suffix as getAppAndInnerVer.
        return (TextUtils.isEmpty(appResVer) ? getInstance().getAppVersion() : appResVer) + "_5.6.40.7";
    }

    public String getAppResVer() {
        // Takes the upgrade manager's current resource version; only when that is empty does the
        // saved appresver preference stand in.
        String currentResVer = PbUpgradeManager.getInstance().getCurrentResVer();
        if (TextUtils.isEmpty(currentResVer)) {
            String savedResVer = PbPreferenceEngine.getInstance()
                    .getString(getInstance().getAppPreferenceName(), "appresver", "");
            if (!TextUtils.isEmpty(savedResVer)) {
                currentResVer = savedResVer;
            }
        }
        return currentResVer;
    }

    public String getAppUIHiddenTip() {
        if (mThirdSDKCfg == null) {
            mThirdSDKCfg = new PbIniFile(mContext, "PbThirdSDKConfig.cfg");
        }
        return mThirdSDKCfg.ReadString("AppUIHiddenTip", "content", "");
    }

    public String getAppVersion() {
        return mAppVersion;
    }

    public String getAuthCode() {
        return readFromConfigCenter("reg", "authCode");
    }

    public String getBaiduMobAdChannel() {
        return mBaiduMobAdChannel;
    }

    public String getBaiduSdkAppKey() {
        return mBaiduSdkAppKey;
    }

    public KeyStore getClientKeyStore() {
        return mClientKeyStore;
    }

    public String getCloudCertifyToken() {
        return mCloudCertifyToken;
    }

    public String getCloudCertifyUserId() {
        return mCloudCertifyUserId;
    }

    /**
     * Caches the configuration-center URL once it is non-empty; while empty, each call reads the
     * center again, so a URL that arrives later is picked up.
     */
    public synchronized String getCloudTradeUrl() {
        if (TextUtils.isEmpty(mYunTradeServerUrl)) {
            mYunTradeServerUrl = readFromConfigCenter("condition", "serverUrl");
        }
        return mYunTradeServerUrl;
    }

    /**
     * The primary URL comes first, then serverUrl1 upward to serverUrl9, stopping at the first
     * missing one: with serverUrl, serverUrl1 and serverUrl3 configured, only the first two are
     * returned.
     */
    public ArrayList<String> getCloudTradeUrlBackList() {
        ArrayList<String> list = new ArrayList<>();
        String cloudTradeUrl = getCloudTradeUrl();
        if (!TextUtils.isEmpty(cloudTradeUrl)) {
            list.add(cloudTradeUrl);
        }
        for (int i = 1; i <= 9; i++) {
            String url = readFromConfigCenter("condition", "serverUrl" + i);
            if (TextUtils.isEmpty(url)) {
                break;
            }
            list.add(url);
        }
        return list;
    }

    /**
     * The environment type here, and the URL and enabled flag below, only count when
     * isSupportUpdate is 1 in the SettingForH5 section; otherwise -1, false or an empty string.
     */
    public int getConcfigCenterEnvType() {
        if (mThirdSDKCfg == null) {
            mThirdSDKCfg = new PbIniFile(mContext, "PbThirdSDKConfig.cfg");
        }
        if (1 == mThirdSDKCfg.ReadInt("SettingForH5", "isSupportUpdate", -1)) {
            return mThirdSDKCfg.ReadInt("SettingForH5", "envType", -1);
        }
        return -1;
    }

    /**
     * Uses the login name as the phone number unless it is empty or the caller asks for the
     * configured value, whose default is -1.
     */
    public String getConcfigCenterMobile(boolean useConfigMobile) {
        if (mThirdSDKCfg == null) {
            mThirdSDKCfg = new PbIniFile(mContext, "PbThirdSDKConfig.cfg");
        }
        String phoneNum = getPhoneNum();
        if (!TextUtils.isEmpty(phoneNum) && !useConfigMobile) {
            return phoneNum;
        }
        return mThirdSDKCfg.ReadString("SettingForH5", "mobile", "-1");
    }

    public boolean getConfigCenterEnabled() {
        if (mThirdSDKCfg == null) {
            mThirdSDKCfg = new PbIniFile(mContext, "PbThirdSDKConfig.cfg");
        }
        return 1 == mThirdSDKCfg.ReadInt("SettingForH5", "isSupportUpdate", -1);
    }

    public JSONObject getConfigCenterJson() {
        return mConfigCenterJson;
    }

    public String getConfigCenterUrl() {
        if (mThirdSDKCfg == null) {
            mThirdSDKCfg = new PbIniFile(mContext, "PbThirdSDKConfig.cfg");
        }
        if (1 == mThirdSDKCfg.ReadInt("SettingForH5", "isSupportUpdate", -1)) {
            return mThirdSDKCfg.ReadString("SettingForH5", "url", "");
        }
        return "";
    }

    public Context getContext() {
        return mContext;
    }

    public String getCrashLogServer() {
        return readFromConfigCenter("logSetting", "logServer");
    }

    public PbCodeInfo getCurrentOption() {
        PbTradeData currentTradeData = PbJYDataManager.getInstance().getCurrentTradeData();
        if (currentTradeData != null) {
            return currentTradeData.getCurrentOption();
        }
        return null;
    }

    public PbTradeDataItem getCurrentTradeOption() {
        PbTradeData currentTradeData = PbJYDataManager.getInstance().getCurrentTradeData();
        if (currentTradeData != null) {
            return currentTradeData.getCurrentTradeOption();
        }
        return null;
    }

    /**
     * -1 means not yet read; the first call parses defaultTradeMode and keeps the result. The
     * default 1 applies only when the futureTrade section itself is missing, because
     * readFromConfigCenter returns the key's own value once the section exists.
     */
    public int getDefaultQhTradeMode() {
        int mode = this.mDefaultQhTradeMode;
        if (mode != -1) {
            return mode;
        }
        return this.mDefaultQhTradeMode = PbSTD.StringToInt(
                getInstance().readFromConfigCenter("futureTrade", "defaultTradeMode", "1"));
    }

    /**
     * Builds the device description as JSON under numeric keys: client info, app and inner
     * versions, product, local IP and MAC, a configured unique identifier and the Android
     * description. With useImei the stored device id from getIMEI, created if needed, and the IMSI
     * fill keys 70 and 1000; otherwise getUUID fills 70. Entries of extraInfo are put last, so
     * they replace any built-in key they share.
     */
    public String getDeviceJsonInfo(String loginType, String clientInfo, HashMap<String, String> extraInfo,
            boolean fromTradeConnection, boolean useImei) {
        JSONObject object = new JSONObject();
        object.put("281", clientInfo);
        String appVersion = getInstance().getAppVersion();
        if (appVersion != null) {
            object.put("73", appVersion);
        }
        object.put("7055", mInnerVersion);
        object.put("254", getProduct(loginType));
        object.put("255", "3");
        // The IPv6 address is preferred; with fromTradeConnection the trade link's own local
        // address is tried first.
        String localIpAddress = getLocalIpAddress(true, fromTradeConnection);
        if (localIpAddress != null) {
            object.put("71", localIpAddress);
        }
        String localMacAddress = getLocalMacAddress();
        if (localMacAddress != null) {
            object.put("72", localMacAddress);
        }
        String uniqueIdentifier = PbTradeConfigJson.getInstance().getUniqueIdentifier();
        if (!TextUtils.isEmpty(uniqueIdentifier)) {
            object.put("445", uniqueIdentifier);
        }
        if (useImei) {
            String imei = getIMEI(true);
            if (imei != null) {
                object.put("70", imei);
            }
            String imsi = getIMSI();
            if (imsi != null) {
                object.put("1000", imsi);
            }
        } else {
            String uuid = getUUID();
            if (uuid != null) {
                object.put("70", uuid);
            }
        }
        String androidInfo = getAndroidInfo();
        if (androidInfo != null) {
            object.put("7010", androidInfo);
        }
        if (extraInfo != null && extraInfo.size() > 0) {
            for (Map.Entry<String, String> entry : extraInfo.entrySet()) {
                object.put(entry.getKey(), entry.getValue());
            }
        }
        return object.toJSONString();
    }

    public String getFilesDirPath() {
        return mContext.getFilesDir().getAbsolutePath();
    }

    /**
     * Scans the search list for the first stock-type item whose code equals the argument ignoring
     * case and converts its quote market and group flag into a trade market. No match, an empty
     * list or an interrupted load gives an empty string.
     */
    public String getGPTradeMarketFromHQCode(String code) {
        String result = "";
        try {
            ArrayList<PbStockSearchDataItem> searchList = PbNewSearchManager.getInstance().getSearchList();
            if (searchList != null && !searchList.isEmpty()) {
                Iterator<PbStockSearchDataItem> iterator = searchList.iterator();
                PbStockSearchDataItem item;
                do {
                    if (!iterator.hasNext()) {
                        return result;
                    }
                    item = iterator.next();
                } while (!PbDataTools.isStockZQ(item.market, item.groupFlag) || !item.code.equalsIgnoreCase(code));
                return PbTradeData.GetTradeMarketFromHQMarket(item.market, item.groupFlag);
            }
            return "";
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        return result;
    }

    public String getH5HomepageReadOnlyUrl() {
        return mH5HomepageReadOnlyUrl;
    }

    public String getH5HomepageUrl() {
        return mH5HomepageUrl;
    }

    public String getH5MyHomeUrl() {
        return mH5MyHomeUrl;
    }

    public JSONArray getHOMEScanArray() {
        return mHomeScanArray;
    }

    public ArrayList<PbHQListTypeItem> getHQListType() {
        return mHQListTypes;
    }

    /**
     * Returns the first supported-type entry whose type matches ignoring case, or null.
     */
    public PbLogintMarkets getHQSupport(String type) {
        ArrayList<PbLogintMarkets> supportLoginType = getSupportLoginType();
        for (int i = 0; i < supportLoginType.size(); i++) {
            if (supportLoginType.get(i).type.equalsIgnoreCase(type)) {
                return supportLoginType.get(i);
            }
        }
        return null;
    }

    /**
     * Only types 8 and 9 have titles; type 9 keeps a default and an alternate title chosen by alt,
     * and any other type gives null.
     */
    public String getHQTitle(String type, boolean alt) {
        if ("8".equalsIgnoreCase(type)) {
            return mHQTitle8;
        }
        if ("9".equalsIgnoreCase(type)) {
            if (alt) {
                return mHQTitle9Alt;
            }
            return mHQTitle9Default;
        }
        return null;
    }

    /**
     * A negative configured step means unset and becomes 10.
     */
    public String getHQTradeFusePriceStep() {
        int optionPriceChangeOverFusing = PbHQConfigJson.getInstance().getOptionPriceChangeOverFusing();
        return String.valueOf(optionPriceChangeOverFusing < 0 ? 10 : optionPriceChangeOverFusing);
    }

    public String getHSESignKey() {
        if (mThirdSDKCfg == null) {
            mThirdSDKCfg = new PbIniFile(mContext, "PbThirdSDKConfig.cfg");
        }
        return mThirdSDKCfg.ReadString("HengShengJiJin", "eSignKey", "");
    }

    public String getHSESignLicense() {
        if (mThirdSDKCfg == null) {
            mThirdSDKCfg = new PbIniFile(mContext, "PbThirdSDKConfig.cfg");
        }
        return mThirdSDKCfg.ReadString("HengShengJiJin", "eSignLicense", "");
    }

    public String getHWServerUrl() {
        if (mThirdSDKCfg == null) {
            mThirdSDKCfg = new PbIniFile(mContext, "PbThirdSDKConfig.cfg");
        }
        return mThirdSDKCfg.ReadString("huawen", "indexURL", "");
    }

    /**
     * Returns the device id saved under deviceimei. When none is saved and createIfEmpty is set,
     * it takes getUUID, saves it if non-empty and returns it; without createIfEmpty an empty
     * string comes back.
     */
    public String getIMEI(boolean createIfEmpty) {
        String imei = PbPreferenceEngine.getInstance()
                .getString("com.galrero.preference.application", "deviceimei", "");
        if (!TextUtils.isEmpty(imei)) {
            return imei;
        }
        if (createIfEmpty && TextUtils.isEmpty(imei)) {
            imei = getUUID();
            if (!TextUtils.isEmpty(imei)) {
                PbPreferenceEngine.getInstance().saveString("com.galrero.preference.application", "deviceimei", imei);
            }
        }
        return imei;
    }

    /**
     * A saved value wins. Otherwise the subscriber id is read only when READ_PHONE_STATE is
     * granted, any exception leaves the result empty, and only a non-empty result is saved, so a
     * failed read is retried on the next call.
     */
    public String getIMSI() {
        TelephonyManager telephonyManager = (TelephonyManager) mContext.getSystemService("phone");
        PbPreferenceEngine engine = PbPreferenceEngine.getInstance();
        String result = "";
        String imsi = engine.getString("com.galrero.preference.application", "deviceimsi", "");
        if (!TextUtils.isEmpty(imsi)) {
            return imsi;
        }
        try {
            if (ContextCompat.checkSelfPermission(mContext, "android.permission.READ_PHONE_STATE") == 0) {
                imsi = telephonyManager.getSubscriberId();
            }
            if (imsi != null) {
                result = imsi;
            }
        } catch (Exception e) {}
        if (!TextUtils.isEmpty(result)) {
            PbPreferenceEngine.getInstance().saveString("com.galrero.preference.application", "deviceimsi", result);
        }
        return result;
    }

    public String getIgnoringBattery() {
        if (mThirdSDKCfg == null) {
            mThirdSDKCfg = new PbIniFile(mContext, "PbThirdSDKConfig.cfg");
        }
        return mThirdSDKCfg.ReadString("SDK", "noIgnoringBattery", "");
    }

    public int getInitConfigCenterVersion() {
        return mInitConfigCenterVersion;
    }

    public String getInnerVersion() {
        return mInnerVersion;
    }

    /**
     * Like getNeedClearPwd and the one-key getters, this caches the configuration-center value
     * only when it is non-empty, so an absent key is looked up again on every call.
     */
    public String getIsAes() {
        if (!TextUtils.isEmpty(mIsAes)) {
            return mIsAes;
        }
        return mIsAes = getInstance().readFromConfigCenter("appSetting", "isAes");
    }

    public String getIsCertificate() {
        if (!TextUtils.isEmpty(mIsCertificate)) {
            return mIsCertificate;
        }
        return mIsCertificate = getInstance().readFromConfigCenter("appSetting", "isCertificate");
    }

    public String getJGAccount() {
        return mJGAccount;
    }

    public String getJGAccount_Pub() {
        return mJGAccountPub;
    }

    public String getJGID() {
        return mJGID;
    }

    public String getJGID_Pub() {
        return mJGIDPub;
    }

    public String getJGListDownloadUrl() {
        if (mThirdSDKCfg == null) {
            mThirdSDKCfg = new PbIniFile(mContext, "PbThirdSDKConfig.cfg");
        }
        return mThirdSDKCfg.ReadString("PublicJG", "supportJGListUrl", "");
    }

    public String getJGPwd() {
        return mJGPwd;
    }

    public String getJGPwd_Pub() {
        return mJGPwdPub;
    }

    /**
     * Types marked tradable, in the order of the supported-type list.
     */
    public ArrayList<String> getJYSupportTypeArray() {
        ArrayList<String> list = new ArrayList<>();
        ArrayList<PbLogintMarkets> supportLoginType = getSupportLoginType();
        for (int i = 0; i < supportLoginType.size(); i++) {
            if (supportLoginType.get(i).tradeSupport) {
                list.add(supportLoginType.get(i).type);
            }
        }
        return list;
    }

    public String getKaiHuBrokerId() {
        return mKaiHuBrokerId;
    }

    public String getKaiHuQudao() {
        return mKaiHuQudao;
    }

    public String getKaiHuYYB() {
        return mKaiHuYYB;
    }

    /**
     * With fromTradeConnection the trade controller writes the current connection's local IP into
     * a 1024-byte buffer, and a non-empty result wins. Otherwise interfaces are scanned, skipping
     * loopback addresses: the first IPv4 address returns at once unless preferIpv6, and the first
     * IPv6 address returns at once when preferIpv6. The other family is kept only as a fallback,
     * and an exception ends the scan with whatever was found.
     */
    public String getLocalIpAddress(boolean preferIpv6, boolean fromTradeConnection) {
        String ipv6 = "";
        if (fromTradeConnection) {
            byte[] buffer = new byte[1024];
            PbTradeController.getInstance().WTGetLocalIp(PbJYDataManager.getInstance().getCurrentCid(), buffer, 1024);
            String stringFromBytes = PbSTD.getStringFromBytes(buffer, 0, 1024);
            if (!TextUtils.isEmpty(stringFromBytes)) {
                return stringFromBytes;
            }
        }
        String ipv4 = "";
        try {
            Iterator<NetworkInterface> iterator = Collections.list(NetworkInterface.getNetworkInterfaces()).iterator();
            ipv4 = "";
            while (iterator.hasNext()) {
                for (InetAddress address : Collections.list(iterator.next().getInetAddresses())) {
                    if (address.isLoopbackAddress()) {
                        continue;
                    }
                    // Upper-casing happens before the zone is cut off below, so fe80::1%wlan0 ends
                    // as FE80::1.
                    String hostAddress = address.getHostAddress().toUpperCase();
                    if (TextUtils.isEmpty(hostAddress)) {
                        continue;
                    }
                    boolean isIpv4 = address instanceof Inet4Address;
                    boolean isIpv6 = address instanceof Inet6Address;
                    if (isIpv4) {
                        if (!preferIpv6) {
                            return hostAddress;
                        }
                        ipv4 = hostAddress;
                    }
                    if (isIpv6) {
                        // 去掉IPv6地址中%后的网卡标识
                        int indexOf = hostAddress.indexOf('%');
                        if (indexOf < 0) {
                            ipv6 = hostAddress;
                        } else {
                            ipv6 = hostAddress.substring(0, indexOf);
                        }
                        if (preferIpv6) {
                            return ipv6;
                        }
                    }
                    if (!TextUtils.isEmpty(ipv4) && !TextUtils.isEmpty(ipv6)) {
                        break;
                    }
                }
                if (!TextUtils.isEmpty(ipv4) && !TextUtils.isEmpty(ipv6)) {
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (preferIpv6 && !TextUtils.isEmpty(ipv6)) {
            return ipv6;
        }
        return ipv4;
    }

    /**
     * Tries three sources in order: the saved macaddress preference with colons removed, the Wi-Fi
     * MAC through MacIDProgram when the active network is Wi-Fi, and finally the wlan0 interface.
     * A value ending in ten zero digits counts as missing, and a saved one like that is wiped.
     * Each newly found non-empty value is saved, so later calls return it directly.
     */
    public String getLocalMacAddress() {
        PbPreferenceEngine engine = PbPreferenceEngine.getInstance();
        String result = "";
        String mac = engine.getString("com.galrero.preference.application", "macaddress", "");
        if (!TextUtils.isEmpty(mac)) {
            mac = mac.replaceAll(":", "");
            if (mac.endsWith("0000000000")) {
                PbPreferenceEngine.getInstance().saveString("com.galrero.preference.application", "macaddress", "");
                mac = "";
            }
        }
        if (TextUtils.isEmpty(mac)) {
            NetworkInfo activeNetworkInfo = ((ConnectivityManager) mContext.getSystemService("connectivity"))
                    .getActiveNetworkInfo();
            // Type 1 is ConnectivityManager.TYPE_WIFI; on any other network, or with no
            // connection, this step is skipped and only the interface scan below remains.
            if (activeNetworkInfo != null && activeNetworkInfo.isConnected() && 1 == activeNetworkInfo.getType()) {
                new MacIDProgram();
                int sdkInt = Build.VERSION.SDK_INT;
                // The lookup depends on the API level: below 23 from Wi-Fi info, exactly 23 with
                // the context, 24 and later without it.
                if (sdkInt < 23) {
                    mac = MacIDProgram.getLocalMacAddressFromWifiInfo(mContext);
                } else if (sdkInt < 24 && sdkInt >= 23) {
                    mac = MacIDProgram.getMacAddress(mContext);
                } else if (Build.VERSION.SDK_INT >= 24) {
                    mac = MacIDProgram.getMacAddress();
                }
                if (mac == null) {
                    mac = "";
                }
                String stripped = mac.replaceAll(":", "");
                if (!stripped.endsWith("0000000000")) {
                    result = stripped;
                }
                if (!TextUtils.isEmpty(result)) {
                    PbPreferenceEngine.getInstance().saveString("com.galrero.preference.application", "macaddress", result);
                }
                mac = result;
            }
        }
        if (TextUtils.isEmpty(mac)) {
            mac = getWlanMacAddress();
            if (!TextUtils.isEmpty(mac)) {
                PbPreferenceEngine.getInstance().saveString("com.galrero.preference.application", "macaddress", mac);
            }
        }
        return mac;
    }

    /**
     * Requires both fine and coarse location permission, otherwise null. A last GPS fix is
     * returned first when GPS is enabled; failing that, the network provider's last fix is tried.
     */
    public Location getLocation(Context context) {
        LocationManager locationManager = (LocationManager) getContext().getSystemService("location");
        if (ContextCompat.checkSelfPermission(context, "android.permission.ACCESS_FINE_LOCATION") == 0
                && ContextCompat.checkSelfPermission(context, "android.permission.ACCESS_COARSE_LOCATION") == 0) {
            if (locationManager.isProviderEnabled("gps")) {
                Location lastKnownLocation = locationManager.getLastKnownLocation("gps");
                if (lastKnownLocation != null) {
                    PbLog.d("PBGET_LOCATION_TIME_TEST", "inner funcation get location gps");
                    return lastKnownLocation;
                }
            }
            try {
                // The listener only keeps the network provider updating until its first fix, then
                // removes itself; only getLastKnownLocation supplies the result.
                // requestLocationUpdates throws on a thread without a Looper, and the catch turns
                // that into null.
                LocationListener listener = new LocationListener() {
                    @Override
                    public void onLocationChanged(Location location) {
                        locationManager.removeUpdates(this);
                    }

                    @Override
                    public void onProviderDisabled(String provider) {}

                    @Override
                    public void onProviderEnabled(String provider) {}

                    @Override
                    public void onStatusChanged(String provider, int status, Bundle extras) {}
                };
                locationManager.requestLocationUpdates("network", 1000L, 0.0F, listener);
                Location lastKnownLocation = locationManager.getLastKnownLocation("network");
                if (lastKnownLocation != null) {
                    PbLog.d("PBGET_LOCATION_TIME_TEST", "inner funcation get location network");
                    return lastKnownLocation;
                }
            } catch (Exception e) {}
        }
        return null;
    }

    /**
     * Caches any non-null value, an empty one included; only null triggers another lookup.
     */
    public String getLocationFlag() {
        String flag = mLocationFlag;
        if (flag != null) {
            return flag;
        }
        return mLocationFlag = getInstance().readFromConfigCenter("qudao", "qdh_type");
    }

    public String getLoginName() {
        return mLoginName;
    }

    public String getLoginPwd() {
        return mLoginPwd;
    }

    /**
     * True when the stored password is a refresh token (kind 2); getLoginPwdSecure below tests for
     * a secure password (kind 1).
     */
    public boolean getLoginPwdRtoken() {
        return mLoginPwdType == 2;
    }

    public boolean getLoginPwdSecure() {
        return mLoginPwdType == 1;
    }

    public int getLoginType() {
        return mLoginType;
    }

    public String getNativeBatDownloadUrl() {
        if (mThirdSDKCfg == null) {
            mThirdSDKCfg = new PbIniFile(mContext, "PbThirdSDKConfig.cfg");
        }
        return mThirdSDKCfg.ReadString("PublicNative", "url", "");
    }

    public String getNeedClearPwd() {
        if (!TextUtils.isEmpty(mNeedClearPwd)) {
            return mNeedClearPwd;
        }
        return mNeedClearPwd = getInstance().readFromConfigCenter("appSetting", "needClearPwd");
    }

    public String getOneKeyId() {
        if (!TextUtils.isEmpty(mOneKeyId)) {
            return mOneKeyId;
        }
        return mOneKeyId = getInstance().readFromConfigCenter("oneKeyLogin", "appid");
    }

    public String getOneKeySecret() {
        if (!TextUtils.isEmpty(mOneKeySecret)) {
            return mOneKeySecret;
        }
        return mOneKeySecret = getInstance().readFromConfigCenter("oneKeyLogin", "secret");
    }

    public PbAppInfo getPbAppInfo() {
        return mAppInfo;
    }

    public PbIniFile getPbMainCfg() {
        if (mMainCfg == null) {
            mMainCfg = new PbIniFile(mContext, "PbMain.cfg");
        }
        return mMainCfg;
    }

    public String getPbresConfPathWithFileName(String fileName) {
        return CONF_PATH + "/" + fileName;
    }

    public String getPenetratingEnvironment() {
        return mPenetratingEnvironment;
    }

    /**
     * The built-in fallback text embeds appName and is cached in the field, so later calls keep
     * the first app name even when another is passed; the microphone, phone and storage messages
     * below follow the same rule.
     */
    public String getPermissionAlertMsgCamera(String appName) {
        if (TextUtils.isEmpty(mAlertMsgCamera)) {
            mAlertMsgCamera = appName + "\u4f7f\u7528\u60a8\u7684\u62cd\u6444\u7167\u7247\u548c\u5f55\u5236\u89c6\u9891\u529f\u80fd\uff0c\u7528\u4e8e\u60a8\u529e\u7406\u671f\u8d27\u4e1a\u52a1\u65f6\u7684\u8eab\u4efd\u4fe1\u606f\u786e\u8ba4\uff0c\u4fdd\u969c\u60a8\u5e10\u6237\u5b89\u5168\u3002\u4e3a\u4fdd\u8bc1"
                    + appName + "\u6b63\u5e38\u4f7f\u7528\uff0c\u8bf7\u5728\u8bbe\u7f6e-\u5e94\u7528-" + appName
                    + "-\u6743\u9650\u4e2d\u5f00\u542f\u3010\u76f8\u673a\u3011";
        }
        return mAlertMsgCamera;
    }

    public String getPermissionAlertMsgMic(String appName) {
        if (TextUtils.isEmpty(mAlertMsgMic)) {
            mAlertMsgMic = appName + "\u4f7f\u7528\u60a8\u7684\u5f55\u5236\u97f3\u9891\u529f\u80fd\uff0c\u7528\u4e8e\u60a8\u529e\u7406\u671f\u8d27\u4e1a\u52a1\u65f6\u7684\u8eab\u4efd\u4fe1\u606f\u786e\u8ba4\uff0c\u4fdd\u969c\u60a8\u5e10\u6237\u5b89\u5168\u3002\u8bf7\u5728\u8bbe\u7f6e-\u5e94\u7528-"
                    + appName + "-\u6743\u9650\u4e2d\u5f00\u542f\u3010\u9ea6\u514b\u98ce\u3011";
        }
        return mAlertMsgMic;
    }

    public String getPermissionAlertMsgPhone(String appName) {
        if (TextUtils.isEmpty(mAlertMsgPhone)) {
            mAlertMsgPhone = appName + "\u4f7f\u7528\u7535\u8bdd\u6743\u9650\u548c\u8bbe\u5907\u4fe1\u606f\uff0c\u4ee5\u4fdd\u969c\u60a8\u671f\u8d27\u4ea4\u6613\u548c\u529e\u7406\u671f\u8d27\u4e1a\u52a1\u65f6\u7684\u5e10\u6237\u5b89\u5168\u3002\u4e3a\u4fdd\u8bc1"
                    + appName + "\u6b63\u5e38\u4f7f\u7528\uff0c\u8bf7\u5728\u8bbe\u7f6e-\u5e94\u7528-" + appName
                    + "-\u6743\u9650\u4e2d\u5f00\u542f\u3010\u7535\u8bdd\u3011";
        }
        return mAlertMsgPhone;
    }

    public String getPermissionAlertMsgStorage(String appName) {
        if (TextUtils.isEmpty(mAlertMsgStorage)) {
            mAlertMsgStorage = appName + "\u8bbf\u95ee\u60a8\u8bbe\u5907\u7684\u7167\u7247\u3001\u5a92\u4f53\u5185\u5bb9\u548c\u6587\u4ef6\uff0c\u7528\u4e8e\u8bb0\u5f55\u4fdd\u5b58"
                    + appName
                    + "\u7684\u8fd0\u884c\u65e5\u5fd7\uff0c\u4fdd\u969c\u8f6f\u4ef6\u6b63\u5e38\u8fd0\u884c\u3002\u4e3a\u4fdd\u8bc1"
                    + appName + "\u6b63\u5e38\u4f7f\u7528\uff0c\u8bf7\u5728\u8bbe\u7f6e-\u5e94\u7528-" + appName
                    + "-\u6743\u9650\u4e2d\u5f00\u542f\u3010\u5b58\u50a8\u3011";
        }
        return mAlertMsgStorage;
    }

    public String getPhoneNum() {
        // The login name doubles as the phone number; null becomes an empty string.
        String loginName = getLoginName();
        return TextUtils.isEmpty(loginName) ? "" : loginName;
    }

    /**
     * The first call fixes the URL: type 3 reads qdh_url2 and any other type qdh_url. Every later
     * call returns that cached value whatever type it passes, unless the value read was null.
     */
    public String getPoboChannelMgrURL(String type) {
        String url = this.mPoboChannelMgrUrl;
        if (url != null) {
            return url;
        }
        if ("3".equalsIgnoreCase(type)) {
            this.mPoboChannelMgrUrl = getInstance().readFromConfigCenter("qudao", "qdh_url2");
        } else {
            this.mPoboChannelMgrUrl = getInstance().readFromConfigCenter("qudao", "qdh_url");
        }
        return this.mPoboChannelMgrUrl;
    }

    /**
     * Returns the stored product number unless it equals -9999. Only then does it map the login
     * type: 8 to 4, 6 to 7, 0 to 5, 10 to 8, 5 to 15, and empty or any other type to 0.
     */
    public String getProduct(String loginType) {
        int product = this.mTradeLoginProduct;
        if (product != -9999) {
            return String.valueOf(product);
        }
        boolean empty = TextUtils.isEmpty(loginType);
        String result = "0";
        if (empty) {
            return "0";
        }
        if (loginType.equalsIgnoreCase("8")) {
            result = "4";
        } else if (loginType.equalsIgnoreCase("6")) {
            result = "7";
        } else if (loginType.equalsIgnoreCase("0")) {
            result = "5";
        } else if (loginType.equalsIgnoreCase("10")) {
            result = "8";
        } else if (loginType.equalsIgnoreCase("5")) {
            result = "15";
        }
        return result;
    }

    /**
     * Opens each file under pbres/native once and keeps it in mPropertyFiles; later lookups for
     * the same file name read the cached ini.
     */
    public String getProperty(String fileName, String section, String key, String defaultValue) {
        if (mPropertyFiles == null) {
            mPropertyFiles = new HashMap<>();
        }
        PbIniFile file = mPropertyFiles.get(fileName);
        if (file == null) {
            file = new PbIniFile();
            String path = "pbres/native/" + fileName;
            file.setFilePathAndName(mContext, path);
            mPropertyFiles.put(fileName, file);
        }
        return file.ReadString(section, key, defaultValue);
    }

    public boolean getQHTJDTraditionStyle() {
        return PbPreferenceEngine.getInstance().getBoolean("MySettingConfig", "QH_TJD_ORDER_Style", false);
    }

    /**
     * For apps where isAPPPoboZSCF holds, the id comes from the publicShareId section of
     * PbThirdSDKConfig.cfg, for others from the configuration center; it is cached only once
     * non-empty. The other two share-id getters below follow the same rule.
     */
    public String getQQAppID() {
        if (!TextUtils.isEmpty(mQQAppID)) {
            return mQQAppID;
        }
        if (isAPPPoboZSCF()) {
            if (mThirdSDKCfg == null) {
                mThirdSDKCfg = new PbIniFile(mContext, "PbThirdSDKConfig.cfg");
            }
            mQQAppID = mThirdSDKCfg.ReadString("publicShareId", "qq_appid_Android", "");
        } else {
            mQQAppID = getInstance().readFromConfigCenter("shareManagerId", "qq_appid_Android");
        }
        return mQQAppID;
    }

    /**
     * Parsed once from pbres/native/PbRelatedContract.json; while the file is missing or empty it
     * stays null and is read again on the next call, and getSpecialVariety works the same way.
     */
    public JSONObject getRelatedVariety() {
        if (mRelatedVariety == null) {
            String content = new PbFileService(mContext)
                    .readFileWithPath(getPbresConfPathWithFileName("PbRelatedContract.json"));
            if (!TextUtils.isEmpty(content)) {
                mRelatedVariety = (JSONObject) JSONValue.parse(content);
            }
        }
        return mRelatedVariety;
    }

    public String getRiskUrl() {
        if (TextUtils.isEmpty(riskUrl)) {
            riskUrl = readFromConfigCenter("condition", "riskUrl");
        }
        return riskUrl;
    }

    /**
     * 0 when isCustomLogin is not set.
     */
    public int getSDKCustomLoginType() {
        return getThirdSDKCfg().ReadInt("SDK", "isCustomLogin", 0);
    }

    public String getScoreStoreAppId() {
        if (mThirdSDKCfg == null) {
            mThirdSDKCfg = new PbIniFile(mContext, "PbThirdSDKConfig.cfg");
        }
        return mThirdSDKCfg.ReadString("scoreStore", "appId", "");
    }

    public String getScoreStoreAppSecret() {
        if (mThirdSDKCfg == null) {
            mThirdSDKCfg = new PbIniFile(mContext, "PbThirdSDKConfig.cfg");
        }
        return mThirdSDKCfg.ReadString("scoreStore", "appSecret", "");
    }

    public String getScoreStorePubKey() {
        if (mThirdSDKCfg == null) {
            mThirdSDKCfg = new PbIniFile(mContext, "PbThirdSDKConfig.cfg");
        }
        return mThirdSDKCfg.ReadString("scoreStore", "pubKey", "");
    }

    public String getScoreStoreUrl() {
        if (mThirdSDKCfg == null) {
            mThirdSDKCfg = new PbIniFile(mContext, "PbThirdSDKConfig.cfg");
        }
        return mThirdSDKCfg.ReadString("scoreStore", "url", "");
    }

    /**
     * Fetches the search list once and caches it; the fetch can block and throw
     * InterruptedException.
     */
    public ArrayList<PbStockSearchDataItem> getSearchCodeArray() throws InterruptedException {
        if (mSearchCodeArray == null) {
            mSearchCodeArray = PbNewSearchManager.getInstance().getSearchList();
        }
        return mSearchCodeArray;
    }

    /**
     * An interrupted load yields an empty list instead of an exception.
     */
    public ArrayList<PbStockSearchDataItem> getSearchCodeArrayByLoginType(String loginType) {
        ArrayList<PbStockSearchDataItem> searchCodeArrayByLoginType;
        try {
            searchCodeArrayByLoginType = PbNewSearchManager.getInstance().getSearchCodeArrayByLoginType(loginType);
        } catch (InterruptedException e) {
            searchCodeArrayByLoginType = new ArrayList<>();
        }
        return searchCodeArrayByLoginType;
    }

    public ArrayList<X509Certificate> getServerCertList() {
        return mServerCertList;
    }

    /**
     * When the id is longer than four characters and the part after the fourth parses to 10
     * through 19, only the first four characters are returned; 123415 gives 1234, while 123420
     * stays whole.
     */
    public String getSimpleJGID() {
        if (mJGID.length() > 4) {
            int suffix = PbSTD.StringToInt(mJGID.substring(4));
            if (suffix >= 10 && suffix < 20) {
                return mJGID.substring(0, 4);
            }
        }
        return mJGID;
    }

    /**
     * The package versionName packed by convertVersionInfo; an unknown package is treated as an
     * empty version.
     */
    public String getSoftVersionInfo() {
        String versionName;
        try {
            versionName = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            versionName = "";
        }
        return convertVersionInfo(versionName);
    }

    public JSONArray getSpecialVariety() {
        if (mSpecialVariety == null) {
            String content = new PbFileService(mContext)
                    .readFileWithPath(getPbresConfPathWithFileName("PbSpecialContract.json"));
            if (!TextUtils.isEmpty(content)) {
                mSpecialVariety = (JSONArray) JSONValue.parse(content);
            }
        }
        return mSpecialVariety;
    }

    public String getStatisticsType() {
        if (mThirdSDKCfg == null) {
            mThirdSDKCfg = new PbIniFile(mContext, "PbThirdSDKConfig.cfg");
        }
        // Defaults to baidu when not configured.
        String type = mThirdSDKCfg.ReadString("statisticsSetting", "channelId", "baidu");
        PbLog.d("\u53cb\u76df\u7edf\u8ba1", "s=" + type);
        return type;
    }

    public PbThirdAppInfo getStockApp() {
        return mStockApp;
    }

    /**
     * Built on the first call and cached. For apps where isAPPPoboZSCF holds, quote and trade
     * types come from the chosen JG entry, otherwise or when empty from the common config. Each
     * '|' list is read field by field from index 1 until an empty field or 100 fields. A quote
     * type gets tradeSupport when it is also a trade type; type 0 carries stock markets, 6 option
     * markets, 9 the waipan setting. For quote types 8|0|9 and trade types 0|5 the result is 8, 0,
     * 5, 9, with only 0 and 5 tradable.
     */
    public ArrayList<PbLogintMarkets> getSupportLoginType() {
        if (mSupportLoginTypes == null) {
            mSupportLoginTypes = new ArrayList<>();
            ArrayList<String> tradeTypes = new ArrayList<>();
            boolean appPoboZSCF = getInstance().isAPPPoboZSCF();
            String hqSupport = "";
            String jgTradeSupport;
            if (appPoboZSCF) {
                String chosenJGID = PbJgManager.getInstance().getChosenJGID();
                PbJgBean jgItem = PbJgManager.getInstance().getJGItem(chosenJGID);
                if (jgItem != null) {
                    hqSupport = jgItem.jgHQSupport;
                    jgTradeSupport = jgItem.jgTradeSupport;
                } else {
                    jgTradeSupport = "";
                }
            } else {
                jgTradeSupport = "";
            }
            if (TextUtils.isEmpty(hqSupport)) {
                hqSupport = PbCommonConfigJson.getInstance().gethqSupport();
            }
            if (TextUtils.isEmpty(jgTradeSupport)) {
                jgTradeSupport = PbCommonConfigJson.getInstance().gettradeSupport();
            }
            String waiPanSupport = PbCommonConfigJson.getInstance().gethqWaiPanSupport();
            int i = 0;
            while (i < 100) {
                i++;
                String value = PbSTD.GetValue(jgTradeSupport, i, '|');
                if (value.isEmpty()) {
                    break;
                }
                tradeTypes.add(value);
            }
            int index = 0;
            while (index < 100) {
                index++;
                String value = PbSTD.GetValue(hqSupport, index, '|');
                if (value.isEmpty()) {
                    break;
                }
                PbLogintMarkets markets = new PbLogintMarkets();
                markets.type = value;
                for (int k = 0; k < tradeTypes.size(); k++) {
                    if (tradeTypes.get(k).equalsIgnoreCase(markets.type)) {
                        markets.tradeSupport = true;
                        break;
                    }
                }
                if (markets.type.equalsIgnoreCase("0")) {
                    markets.markets.addAll(PbHQConfigJson.getInstance().getStockMarkets());
                } else if (markets.type.equalsIgnoreCase("6")) {
                    markets.markets.addAll(PbHQConfigJson.getInstance().getOptionMarkets());
                } else if (markets.type.equalsIgnoreCase("9")) {
                    markets.waiPanSupport = waiPanSupport;
                }
                // Type 0 is placed by the trade list's order: each trade entry 5 adds a trade-only
                // type 5 item and each trade entry 0 adds the stock item, so trade types 5|0 put 5
                // before 0. When neither added it, the stock item is appended afterwards.
                if (markets.type.equalsIgnoreCase("0")) {
                    for (int k = 0; k < tradeTypes.size(); k++) {
                        String tradeType = tradeTypes.get(k);
                        if (tradeType.equalsIgnoreCase("5")) {
                            PbLogintMarkets tradeOnlyMarkets = new PbLogintMarkets();
                            tradeOnlyMarkets.tradeSupport = true;
                            tradeOnlyMarkets.type = "5";
                            mSupportLoginTypes.add(tradeOnlyMarkets);
                        } else if (tradeType.equalsIgnoreCase("0")) {
                            mSupportLoginTypes.add(markets);
                        }
                    }
                    boolean hasStock = false;
                    for (int k = 0; k < mSupportLoginTypes.size(); k++) {
                        hasStock |= mSupportLoginTypes.get(k).type.equalsIgnoreCase("0");
                    }
                    if (!hasStock) {
                        mSupportLoginTypes.add(markets);
                    }
                } else {
                    mSupportLoginTypes.add(markets);
                }
            }
        }
        return mSupportLoginTypes;
    }

    /**
     * Maps the contract to a type code, testing options first, then isStockZQ for 0, isStockXH for
     * 10, isStockGJSXH for 7, futures and their options for 8, and waipan markets for 9 (only for
     * the HK waipan build or when isSupportKMKMWP holds). An unmatched contract gets an empty
     * type, which no supported entry has, so the result is false.
     */
    public boolean getSupportTrade(int market, int groupFlag) {
        if (getInstance().isNeedHideTrade()) {
            return false;
        }
        String type;
        if (PbDataTools.isStockQiQuan(market)) {
            type = "6";
        } else if (PbDataTools.isStockZQ(market, groupFlag)) {
            type = "0";
        } else if (PbDataTools.isStockXH(market, groupFlag)) {
            type = "10";
        } else if (PbDataTools.isStockGJSXH(market, groupFlag)) {
            type = "7";
        } else if (PbDataTools.isStockQH(market, groupFlag) || PbDataTools.isStockQHQiQuan(market, groupFlag)
                || PbDataTools.isStockGZQiQuan(market, groupFlag)) {
            type = "8";
        } else if (PbDataTools.isWPMarket(market)
                && (getInstance().isHKWaiPan() || PbDataTools.isSupportKMKMWP(market, groupFlag))) {
            type = "9";
        } else {
            type = "";
        }
        return getInstance().isTradeSupport(type);
    }

    public PbThirdAppInfo getThirdApp1() {
        return mThirdApp1;
    }

    public PbThirdAppInfo getThirdApp2() {
        return mThirdApp2;
    }

    public String getTradeLogServer() {
        return readFromConfigCenter("logSetting", "tradeLogServer");
    }

    public String getUMengAppKey() {
        if (mThirdSDKCfg == null) {
            mThirdSDKCfg = new PbIniFile(mContext, "PbThirdSDKConfig.cfg");
        }
        return mThirdSDKCfg.ReadString("umeng", "pb_appkey_Android", "");
    }

    public String getUMengChannel() {
        if (mThirdSDKCfg == null) {
            mThirdSDKCfg = new PbIniFile(mContext, "PbThirdSDKConfig.cfg");
        }
        return mThirdSDKCfg.ReadString("umeng", "channel", "");
    }

    public String getUUID() {
        return PbDeviceIDUtil.getDeviceId(mContext);
    }

    public String getUpgradeChannel() {
        return mUpgradeChannel;
    }

    /**
     * Searches every navigator's items for the first one with this page id and returns its URL; a
     * page id of zero or less, or no match, gives an empty string.
     */
    public String getUrlByPagerID(int pageId) {
        ArrayList<PbMainNavigator> list = mAppNavigators;
        if (list != null && !list.isEmpty() && pageId > 0) {
            for (int i = 0; i < mAppNavigators.size(); i++) {
                ArrayList<PbMainNavigatorItem> mNavigatorArray = mAppNavigators.get(i).mNavigatorArray;
                for (int j = 0; mNavigatorArray != null && j < mNavigatorArray.size(); j++) {
                    if (pageId == mNavigatorArray.get(j).mPageId) {
                        return mNavigatorArray.get(j).mURL;
                    }
                }
            }
        }
        return "";
    }

    public String getUserAgent() {
        if (mThirdSDKCfg == null) {
            mThirdSDKCfg = new PbIniFile(mContext, "PbThirdSDKConfig.cfg");
        }
        return mThirdSDKCfg.ReadString("webView", "userAgent", "");
    }

    public int getVersionCode() {
        try {
            return mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return -1;
        }
    }

    public String getWBAppKey() {
        if (!TextUtils.isEmpty(mWBAppKey)) {
            return mWBAppKey;
        }
        if (isAPPPoboZSCF()) {
            if (mThirdSDKCfg == null) {
                mThirdSDKCfg = new PbIniFile(mContext, "PbThirdSDKConfig.cfg");
            }
            mWBAppKey = mThirdSDKCfg.ReadString("publicShareId", "wb_appid_Android", "");
        } else {
            mWBAppKey = getInstance().readFromConfigCenter("shareManagerId", "wb_appid_Android");
        }
        return mWBAppKey;
    }

    public String getWPAccount_Pub() {
        return mWPAccountPub;
    }

    public String getWPPwd_Pub() {
        return mWPPwdPub;
    }

    public String getWXAppID() {
        if (!TextUtils.isEmpty(mWXAppID)) {
            return mWXAppID;
        }
        if (isAPPPoboZSCF()) {
            if (mThirdSDKCfg == null) {
                mThirdSDKCfg = new PbIniFile(mContext, "PbThirdSDKConfig.cfg");
            }
            mWXAppID = mThirdSDKCfg.ReadString("publicShareId", "wx_appid_Android", "");
        } else {
            mWXAppID = getInstance().readFromConfigCenter("shareManagerId", "wx_appid_Android");
        }
        return mWXAppID;
    }

    /**
     * Push settings come from PbThirdSDKConfig.cfg for apps where isAPPPoboZSCF holds, otherwise
     * from the configuration center. enable and otherPushEnable default to false on both paths,
     * while the other values may be null from the center; the map keeps insertion order for its
     * seven keys.
     */
    public Map<String, String> getXgConfigInfo() {
        Map<String, String> configInfo = new LinkedHashMap<>(4);
        boolean appPoboZSCF = isAPPPoboZSCF();
        String otherPushEnable = "false";
        String accessId;
        String accessKey;
        String xiaomiPushAppId;
        String huaweiPushAppId;
        String enable;
        String xiaomiPushAppKey;
        if (appPoboZSCF) {
            if (mThirdSDKCfg == null) {
                mThirdSDKCfg = new PbIniFile(mContext, "PbThirdSDKConfig.cfg");
            }
            enable = mThirdSDKCfg.ReadString("tecentXG", "enable", "false");
            accessId = mThirdSDKCfg.ReadString("tecentXG", "accessid", "");
            accessKey = mThirdSDKCfg.ReadString("tecentXG", "accesskey", "");
            otherPushEnable = mThirdSDKCfg.ReadString("tecentXG", "otherPushEnable", "false");
            xiaomiPushAppId = mThirdSDKCfg.ReadString("tecentXG", "xiaomiPushAppId", "");
            xiaomiPushAppKey = mThirdSDKCfg.ReadString("tecentXG", "xiaomiPushAppKey", "");
            huaweiPushAppId = mThirdSDKCfg.ReadString("tecentXG", "huaweiPushAppId", "");
        } else {
            enable = getInstance().readFromConfigCenter("tecentXG", "enable");
            if (TextUtils.isEmpty(enable)) {
                enable = "false";
            }
            accessId = getInstance().readFromConfigCenter("tecentXG", "accessid");
            accessKey = getInstance().readFromConfigCenter("tecentXG", "accesskey");
            String configOtherPushEnable = getInstance().readFromConfigCenter("tecentXG", "otherPushEnable");
            if (!TextUtils.isEmpty(configOtherPushEnable)) {
                otherPushEnable = configOtherPushEnable;
            }
            xiaomiPushAppId = getInstance().readFromConfigCenter("tecentXG", "xiaomiPushAppId");
            xiaomiPushAppKey = getInstance().readFromConfigCenter("tecentXG", "xiaomiPushAppKey");
            huaweiPushAppId = getInstance().readFromConfigCenter("tecentXG", "huaweiPushAppId");
        }
        configInfo.put("enable", enable);
        configInfo.put("accessid", accessId);
        configInfo.put("accesskey", accessKey);
        configInfo.put("otherPushEnable", otherPushEnable);
        configInfo.put("xiaomiPushAppId", xiaomiPushAppId);
        configInfo.put("xiaomiPushAppKey", xiaomiPushAppKey);
        configInfo.put("huaweiPushAppId", huaweiPushAppId);
        PbLog.d("TPush",
                "\u6ce8\u518c\u63a8\u9001\u914d\u7f6e\u6570\u636e;enable=" + enable + ",accessid=" + accessId
                + ",otherPushEnable=" + otherPushEnable + ",xiaomiPushAppId=" + xiaomiPushAppId
                + ",huaweiPushAppId=" + huaweiPushAppId);
        return configInfo;
    }

    /**
     * Read once from pbres/native/PbYunConditionTrade.json and kept once the result is non-null.
     */
    public String getYunTradeJSONString() {
        if (mYunTradeJSON == null) {
            mYunTradeJSON = new PbFileService(mContext)
                    .readFileWithPath(getInstance().getPbresConfPathWithFileName("PbYunConditionTrade.json"));
        }
        return mYunTradeJSON;
    }

    /**
     * Builds the map on first use; the key must be one of the six loaded by initZDPriceTypes.
     */
    public int getZDPriceType(String key) {
        if (mZDPriceTypes == null) {
            initZDPriceTypes();
        }
        return mZDPriceTypes.get(key).intValue();
    }

    /**
     * When the code contains ZS, its first two characters are dropped, so ZS123 becomes 123. Each
     * block is read once from its .ini file, one market,code pair per numbered key starting at 1,
     * until a value with fewer than two comma-separated parts, and the list is kept in
     * mPbCodeStockMap.
     */
    public ArrayList<PbCodeInfo> getZQBKStocks(String blockCode) {
        if (blockCode.contains("ZS")) {
            blockCode = blockCode.substring(2);
        }
        ArrayList<PbCodeInfo> stocks = mPbCodeStockMap.get(blockCode);
        if (stocks == null) {
            PbIniFile file = new PbIniFile();
            file.setFilePath(mContext, blockCode + ".ini");
            ArrayList<PbCodeInfo> list = new ArrayList<>();
            int i = 0;
            while (true) {
                i++;
                String[] parts = file.ReadString(String.valueOf(i), "").split(",");
                if (parts.length < 2) {
                    break;
                }
                String market = parts[0].trim();
                String code = parts[1].trim();
                PbCodeInfo info = new PbCodeInfo();
                info.MarketID = (short) (int) PbSTD.StringToValue(market);
                info.ContractID = code;
                list.add(info);
            }
            mPbCodeStockMap.put(blockCode, list);
            return list;
        }
        return stocks;
    }

    public PbIniFile getm_fileDayLightIni() {
        // Creates the daylight ini on first use.
        initDaylightIni();
        return mDaylightIni;
    }

    /**
     * Only the exact value 1 counts.
     */
    public boolean hasLocationInSettingCenter() {
        String hasLocation = getInstance().readFromConfigCenter("appSetting", "hasLocation");
        return !TextUtils.isEmpty(hasLocation) && hasLocation.equals("1");
    }

    /**
     * Order matters: the package versionName wins over the appVersion argument, PbMain.cfg is read
     * before PbThirdSDKConfig.cfg, the HK waipan flag it sets then chooses between the JG account
     * and the HQ user account, and the token file is read last so clearTokenIfNoLogin can check it
     * against the restored login name.
     */
    public void initAppComm(Context context, String appVersion, String innerVersion) {
        setAppContext(context);
        String packageName = mContext.getPackageName();
        String versionName;
        try {
            versionName = mContext.getPackageManager().getPackageInfo(packageName, 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            versionName = "";
        }
        if (versionName != null && !versionName.isEmpty()) {
            this.mAppVersion = versionName;
        } else {
            this.mAppVersion = appVersion;
        }
        this.mInnerVersion = innerVersion;
        initMainCfg();
        initThirdSDKConfig();
        if (getInstance().isHKWaiPan()) {
            initJGAccInfo();
        } else {
            initHQUserAccount();
        }
        initTokenInfoFromFile();
        clearTokenIfNoLogin();
    }

    /**
     * Same context and version setup as initAppComm, without loading any configuration, account or
     * token.
     */
    public void initAppCommForBrowser(Context context, String appVersion, String innerVersion) {
        setAppContext(context);
        String packageName = mContext.getPackageName();
        String versionName;
        try {
            versionName = mContext.getPackageManager().getPackageInfo(packageName, 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            versionName = "";
        }
        if (versionName != null && !versionName.isEmpty()) {
            this.mAppVersion = versionName;
        } else {
            this.mAppVersion = appVersion;
        }
        this.mInnerVersion = innerVersion;
    }

    /**
     * Keeps an existing context, setting the given one only when none is set, then reloads the
     * configs through setAppComm.
     */
    public void initAppPrivate(Context context) {
        if (mContext == null) {
            setAppContext(context);
        }
        setAppComm();
    }

    public void initGjsHqSetting() {
        if (isHQSupport("7")) {
            PbGoldConfigBean.getInstance().initSettings();
        }
    }

    /**
     * Restores the login from a preference of comma-separated fields: encrypted name, encrypted
     * password, login type and, optionally, password kind, as written by setHQUserInfo. With fewer
     * than three fields only mLoginType changes, having been reset to 0 first.
     */
    public synchronized void initHQUserAccount() {
        mLoginType = 0;
        String accountInfo = PbPreferenceEngine.getInstance()
                .getString("com.galrero.preference.uimanager", "PbKey_UserDfaults_Cloud_Certify_Account", "");
        if (accountInfo != null && !accountInfo.isEmpty()) {
            String[] parts = accountInfo.split(",");
            if (parts != null && parts.length > 2) {
                PbEncryption encryption = new PbEncryption(getInstance().getContext());
                mLoginName = encryption.decrypted(parts[0]);
                mLoginPwd = encryption.decrypted(parts[1]);
                mLoginType = PbSTD.StringToInt(parts[2]);
                if (parts.length > 3) {
                    mLoginPwdType = PbSTD.StringToInt(parts[3]);
                }
            }
            return;
        }
    }

    /**
     * Rebuilds mAppNavigators in place. From the config directory, PbAppNavConfig.cfg is replaced
     * by the bundled asset when it is empty, fails to parse, or has hideTrade 999 while store
     * review is off. A navigator's level is its array index, and it is kept only when it has at
     * least one item. A parse error stops loading and keeps the navigators added so far.
     */
    public void initNavigatorFromAppCfg(boolean fromConfigDir) {
        ArrayList<PbMainNavigator> navigators = mAppNavigators;
        if (navigators == null) {
            mAppNavigators = new ArrayList<>();
        } else {
            navigators.clear();
        }
        String content;
        if (fromConfigDir) {
            content = new PbFileService(mContext)
                    .readFileWithPath(getInstance().getPbresConfPathWithFileName("PbAppNavConfig.cfg"));
            if (!PbJgManager.getInstance().isStoreOnReview()) {
                try {
                    JSONObject object = (JSONObject) JSONValue.parse(content);
                    if ("999".equalsIgnoreCase(object != null ? object.getAsString("hideTrade") : "")) {
                        content = PbFileService.getFromAssets(mContext, "PbAppNavConfig.cfg");
                    }
                } catch (Exception e) {
                    content = "";
                }
            }
            if (TextUtils.isEmpty(content)) {
                content = PbFileService.getFromAssets(mContext, "PbAppNavConfig.cfg");
            }
        } else {
            content = PbFileService.getFromAssets(mContext, "PbAppNavConfig.cfg");
        }
        if (content != null && !content.isEmpty()) {
            try {
                JSONObject object = (JSONObject) JSONValue.parse(content);
                if (object != null) {
                    JSONArray navigatorArray = (JSONArray) object.get("navigators");
                    String hideTrade = object.getAsString("hideTrade");
                    for (int i = 0; i < navigatorArray.size(); i++) {
                        JSONObject navigatorJson = (JSONObject) navigatorArray.get(i);
                        if (navigatorJson != null) {
                            PbMainNavigator navigator = new PbMainNavigator();
                            navigator.mLevel = i;
                            navigator.hideTrade = hideTrade;
                            if (navigator.mNavigatorArray == null) {
                                navigator.mNavigatorArray = new ArrayList<>();
                            }
                            navigator.mDefaultItem = PbSTD.StringToInt(navigatorJson.getAsString("defaultItem"));
                            JSONArray items = (JSONArray) navigatorJson.get("items");
                            for (int j = 0; j < items.size(); j++) {
                                JSONObject itemJson = (JSONObject) items.get(j);
                                if (itemJson != null) {
                                    PbMainNavigatorItem item = new PbMainNavigatorItem();
                                    String pageId = itemJson.getAsString("pageId");
                                    String jump = itemJson.getAsString("jump");
                                    item.mPageId = PbSTD.StringToInt(pageId);
                                    item.mItemName = itemJson.getAsString("itemTitle");
                                    item.mJumpType = PbSTD.StringToInt(jump);
                                    item.mImgNormal = itemJson.getAsString("normalimage");
                                    item.mImgSelected = itemJson.getAsString("focusimage");
                                    item.mLevel = navigator.mLevel;
                                    item.mClassName = itemJson.getAsString("classname");
                                    item.mURL = itemJson.getAsString("url");
                                    item.mSupportZX = itemJson.getAsString("supportZX");
                                    navigator.mNavigatorArray.add(item);
                                }
                            }
                            if (navigator.mNavigatorArray.size() > 0) {
                                mAppNavigators.add(navigator);
                            }
                        }
                    }
                }
            } catch (Exception e) {}
        }
    }

    public void initQhHqSetting() {
        // The type 8 title and the futures, futures-option and index-option settings load only
        // when type 8 is supported.
        if (isHQSupport("8")) {
            setHQTitle("8", PbCommonConfigJson.getInstance().getHQTitle("8", false), false);
            PbFuturesConfigBean.getInstance().initSettings();
            PbFuturesOptionConfigBean.getInstance().initSettings();
            PbIndexOptionConfigBean.getInstance().initSettings();
        }
    }

    /**
     * Clears mHQListTypes, then fills it from hq.hqListExtendType in PbSDKExtend.json. Returns the
     * filled list, or null when the file, the hq object or the array is missing or empty, in which
     * case the field stays an empty list.
     */
    public ArrayList<PbHQListTypeItem> initSDKExtendConfigJson() {
        ArrayList<PbHQListTypeItem> list = mHQListTypes;
        if (list == null) {
            mHQListTypes = new ArrayList<>();
        } else {
            list.clear();
        }
        String content = new PbFileService(mContext)
                .readFileWithPath(getInstance().getPbresConfPathWithFileName("PbSDKExtend.json"));
        if (TextUtils.isEmpty(content)) {
            return null;
        }
        JSONObject root = (JSONObject) JSONValue.parse(content);
        if (root == null) {
            return null;
        }
        JSONObject hq = (JSONObject) root.get("hq");
        if (hq == null) {
            return null;
        }
        JSONArray extendTypes = (JSONArray) hq.get("hqListExtendType");
        if (extendTypes != null && !extendTypes.isEmpty()) {
            for (int i = 0; i < extendTypes.size(); i++) {
                JSONObject object = (JSONObject) extendTypes.get(i);
                if (object != null) {
                    PbHQListTypeItem item = new PbHQListTypeItem();
                    item.title = object.getAsString("title");
                    item.key = object.getAsString("key");
                    item.eventId = object.getAsString("eventId");
                    mHQListTypes.add(item);
                }
            }
            return mHQListTypes;
        }
        return null;
    }

    /**
     * Loads every regular file in pbres/native/param1 under the files directory as an X.509
     * certificate, skipping files that cannot be opened or parsed; an unexpected exception sets
     * the list to null. It then loads the BKS key store from param2/clienta with the password
     * given in the call, leaving mClientKeyStore null when the file is missing or loading fails.
     */
    public void initServerCert() {
        try {
            if (mServerCertList == null) {
                mServerCertList = new ArrayList<>();
            } else {
                mServerCertList.clear();
            }
            String certDir = mContext.getFilesDir().getAbsolutePath() + "/" + CONF_PATH + "/param1";
            File[] files = new File(certDir).listFiles();
            if (files != null) {
                for (int i = 0; i < files.length; i++) {
                    if (files[i].isFile()) {
                        FileInputStream stream;
                        try {
                            stream = new FileInputStream(files[i]);
                        } catch (FileNotFoundException e) {
                            stream = null;
                        }
                        if (stream != null) {
                            CertificateFactory factory;
                            try {
                                factory = CertificateFactory.getInstance("X.509");
                            } catch (CertificateException e) {
                                e.printStackTrace();
                                factory = null;
                            }
                            if (factory != null) {
                                X509Certificate certificate;
                                try {
                                    certificate = (X509Certificate) factory.generateCertificate(stream);
                                } catch (CertificateException e) {
                                    e.printStackTrace();
                                    certificate = null;
                                }
                                if (certificate != null) {
                                    mServerCertList.add(certificate);
                                }
                            }
                            // Each stream is closed after its certificate attempt, whether or not
                            // parsing succeeded.
                            try {
                                stream.close();
                            } catch (IOException e) {}
                        }
                    }
                }
            }
        } catch (Exception e) {
            mServerCertList = null;
        }
        try {
            mClientKeyStore = null;
            String keyStorePath = mContext.getFilesDir().getAbsolutePath() + "/" + CONF_PATH + "/param2/clienta";
            File file = new File(keyStorePath);
            FileInputStream stream;
            try {
                stream = new FileInputStream(file);
            } catch (FileNotFoundException e) {
                stream = null;
            }
            if (stream != null) {
                try {
                    mClientKeyStore = KeyStore.getInstance("BKS");
                } catch (KeyStoreException e) {
                    mClientKeyStore = null;
                }
                if (mClientKeyStore != null) {
                    try {
                        mClientKeyStore.load(stream, "<client-keystore-password>".toCharArray());
                    } catch (CertificateException | IOException | NoSuchAlgorithmException e) {
                        mClientKeyStore = null;
                    }
                }
                try {
                    stream.close();
                } catch (IOException e) {}
            }
        } catch (Exception e) {
            mClientKeyStore = null;
        }
    }

    /**
     * Needs setConfigCenterMsg to have stored the configuration-center JSON first; without it
     * every center value is empty and statistics start only from a key in PbThirdSDKConfig.cfg.
     */
    public void initSettingsFromConfigCenter() {
        initKaiHuBrokerId();
        initKaiHuYYB();
        initKaiHuQudao();
        initBaiduStat();
        PbXingYeManager.getInstance().initXingYeSdk();
    }

    /**
     * The file holds AES-encrypted JSON whose userId is encrypted once more. Returns -1 when the
     * file is missing or unreadable, when token or userId is empty, or on any parse error, and the
     * error path also resets the four token fields. A missing time field throws inside the try and
     * takes that reset path, while content that parses to no object returns 0 and changes nothing.
     */
    public synchronized int initTokenInfoFromFile() {
        PbLog.d("PbGlobalData", "Start readTokenFile");
        PbFileService service = new PbFileService(mContext);
        int fileSize = service.getFileSize("PbHQCertifyTokenInfo.json");
        if (fileSize < 0) {
            return -1;
        }
        fileSize++;
        byte[] buffer = new byte[fileSize];
        if (service.readFile("PbHQCertifyTokenInfo.json", buffer) == -1) {
            return -1;
        }
        String content = PbEncodingUtils.getString(buffer, "UTF-8");
        Context context = getInstance().getContext();
        PbEncryption encryption = new PbEncryption(context);
        String decrypted = encryption.decryptedAES(content);
        try {
            JSONObject object = (JSONObject) JSONValue.parse(decrypted);
            if (object != null) {
                String token = object.getAsString("token");
                String userId = encryption.decrypted(object.getAsString("userId"));
                if (TextUtils.isEmpty(token) || TextUtils.isEmpty(userId)) {
                    return -1;
                }
                mCloudCertifyToken = token;
                mCloudCertifyUserId = userId;
                mTokenBeginTime = object.getAsNumber("tokenBeginTime").longValue();
                mTokenActiveTime = object.getAsNumber("tokenActiveTime").longValue();
            }
            return 0;
        } catch (Exception e) {
            mCloudCertifyToken = "";
            mCloudCertifyUserId = "";
            mTokenBeginTime = 0L;
            mTokenActiveTime = 0L;
            PbLog.e("PbGlobalData", "Read tokenFile Error!");
            return -1;
        }
    }

    public void initWpHqSetting() {
        // Type 9 has both a default and an alternate title, loaded together with its two waipan
        // settings.
        if (isHQSupport("9")) {
            setHQTitle("9", PbCommonConfigJson.getInstance().getHQTitle("9", false), false);
            setHQTitle("9", PbCommonConfigJson.getInstance().getHQTitle("9", true), true);
            PbOutsideConfigBean.getInstance().initSettings();
            PbOutsideDelayConfigBean.getInstance().initSettings();
        }
    }

    public void initXhHqSetting() {
        if (isHQSupport("10")) {
            PbSpotConfigBean.getInstance().initSettings();
        }
    }

    /**
     * Depends on mJGIDPub from PbMain.cfg being 1000 or 1699, so it is false until initMainCfg has
     * run.
     */
    public boolean isAPPPoboZSCF() {
        return !TextUtils.isEmpty(mJGIDPub) && (mJGIDPub.equalsIgnoreCase("1000") || mJGIDPub.equalsIgnoreCase("1699"));
    }

    /**
     * Unlike isAPPPoboZSCF, this needs mJGIDPub to be non-null.
     */
    public boolean isAppHKWaiPanPublic() {
        return mJGIDPub.equalsIgnoreCase("1699");
    }

    public boolean isAutoLoginHQ() {
        return PbPreferenceEngine.getInstance().getBoolean("hqLoginConfig", "isAutoLoginHQ", false);
    }

    /**
     * A null or empty token counts as expired. Expiry is the begin time plus the active minutes
     * less 30, so a token active for 120 minutes counts as expired 90 minutes after it began.
     */
    public boolean isCloudCertifyTokenExpired() {
        String cloudCertifyToken = getCloudCertifyToken();
        boolean expired = true;
        if (cloudCertifyToken != null && !cloudCertifyToken.isEmpty()) {
            Calendar calendar = Calendar.getInstance();
            // 起始时间格式为yyyyMMddHHmmssSSS
            long beginTime = this.mTokenBeginTime;
            long datePart = beginTime / 1000000L;
            // The begin time's digits are peeled off by integer division: dividing by 10^6 and
            // then 10^7 leaves the year, the next two digits give the month (minus one for
            // Calendar), then day, hour, minute and second follow.
            calendar.set((int) (datePart / 10000000L), (int) (datePart / 100000L % 100L) - 1,
                    (int) (beginTime / 1000000000L % 100L), (int) (beginTime / 10000000L % 100L),
                    (int) (beginTime / 100000L % 100L), (int) (beginTime / 1000L % 100L));
            long expireTime = calendar.getTimeInMillis() + (mTokenActiveTime - 30L) * 60L * 1000L;
            if (System.currentTimeMillis() <= expireTime) {
                expired = false;
            }
        }
        return expired;
    }

    public boolean isCrashLogSettingOn() {
        return "1".equalsIgnoreCase(readFromConfigCenter("logSetting", "isOn"));
    }

    /**
     * True once per new version code: the code is saved as soon as it exceeds the stored one, so a
     * second call for the same version returns false. A failed version lookup gives -1, which
     * never exceeds the initial -1.
     */
    public boolean isFirstInstalled() {
        int versionCode = getVersionCode();
        if (versionCode
                > PbPreferenceEngine.getInstance().getInt("com.galrero.preference.application", "VersionCode", -1)) {
            PbPreferenceEngine.getInstance().saveInt("com.galrero.preference.application", "VersionCode", versionCode);
            return true;
        }
        return false;
    }

    /**
     * True until setFirstTJDSelectionPopped stores false.
     */
    public boolean isFirstSetupTJDSelectionPopped() {
        return PbPreferenceEngine.getInstance().getBoolean("MySettingConfig", "setup_selection_tjd_order_style", true);
    }

    /**
     * True when no login name is stored, the opposite of existHQLoginName.
     */
    public boolean isGuestLogin() {
        String loginName = this.mLoginName;
        return loginName == null || loginName.isEmpty();
    }

    public boolean isHKWaiPan() {
        return mIsHKWaiPan;
    }

    public boolean isHQAccLogin() {
        return mIsHQAccLogin;
    }

    /**
     * Reads the same flag as isHQAccLogin.
     */
    public boolean isHQLogin() {
        return mIsHQAccLogin;
    }

    public boolean isHQSupport(String type) {
        ArrayList<PbLogintMarkets> supportLoginType = getSupportLoginType();
        boolean supported = false;
        for (int i = 0; i < supportLoginType.size(); i++) {
            if (supportLoginType.get(i).type.equalsIgnoreCase(type)) {
                supported = true;
                break;
            }
        }
        return supported;
    }

    /**
     * True only when the prompt has not been marked shown and noIgnoringBattery is not 1.
     */
    public boolean isIgnoringBatteryOptimizations() {
        PbPreferenceEngine engine = PbPreferenceEngine.getInstance();
        boolean result = false;
        if (!engine.getBoolean("com.galrero.preference.application", "ignoring_shown", false)) {
            String ignoringBattery = getIgnoringBattery();
            if (TextUtils.isEmpty(ignoringBattery) || !"1".equalsIgnoreCase(ignoringBattery)) {
                result = true;
            }
        }
        return result;
    }

    public boolean isKaihu5Test() {
        if (mThirdSDKCfg == null) {
            mThirdSDKCfg = new PbIniFile(mContext, "PbThirdSDKConfig.cfg");
        }
        return mThirdSDKCfg.ReadInt("KaiHu5", "isTest", 0) == 1;
    }

    /**
     * True whenever the saved load version differs from appLoadVersion; saveLoadImgVersion stores
     * the current one to end that.
     */
    public boolean isLoadImgVersionUpdate() {
        return !PbPreferenceEngine.getInstance().getString("com.galrero.preference.application", "appLoadVersion", "")
                .equalsIgnoreCase(mAppInfo.appLoadVersion);
    }

    /**
     * A missing or empty setting counts as show.
     */
    public boolean isLoadProgressMsgShow() {
        String show = getInstance().readFromConfigCenter("appLoad", "loadProgressMsgShow");
        return TextUtils.isEmpty(show) || show.equalsIgnoreCase("1");
    }

    public boolean isNeedHideTrade() {
        return PbJgManager.getInstance().isStoreOnReview();
    }

    public boolean isNeedOpenAccountPermission() {
        return mOpenAccountPermission.equalsIgnoreCase("1");
    }

    public boolean isPermissionNeedAlert() {
        return mPermissionNeedAlert.equalsIgnoreCase("1");
    }

    /**
     * True when the configured noSupportDemolitionOrder parses to 0.
     */
    public boolean isQhSupportDemolitionOrder() {
        return PbSTD.StringToInt(getInstance().readFromConfigCenter("futureTrade", "noSupportDemolitionOrder")) == 0;
    }

    public boolean isSaveLoginHQInfo() {
        return PbPreferenceEngine.getInstance().getBoolean("hqLoginConfig", "IsSaveAccount", false);
    }

    public boolean isStartupImgExist() {
        String[] appLoadArr = mAppInfo.appLoadArr;
        return appLoadArr != null && appLoadArr.length > 0;
    }

    public boolean isSupportHengshengLicai() {
        if (mThirdSDKCfg == null) {
            mThirdSDKCfg = new PbIniFile(mContext, "PbThirdSDKConfig.cfg");
        }
        String support = mThirdSDKCfg.ReadString("hengshenglicai", "support", "");
        return !TextUtils.isEmpty(support) && support.equalsIgnoreCase("1");
    }

    /**
     * The H5 page is used when the condition version is below 2 or when the user chose the
     * traditional style.
     */
    public boolean isTJDJumpH5Page() {
        return !isVersion2Condition() || isTJDTraditionMode();
    }

    public boolean isTJDTraditionMode() {
        return getQHTJDTraditionStyle();
    }

    /**
     * Defaults to true when never saved.
     */
    public boolean isTimeZoneSupport() {
        return PbPreferenceEngine.getInstance()
                .getBoolean("com.galrero.preference.uimanager", "PbKey_WaiPan_Time_Zone", true);
    }

    /**
     * False while trading is hidden for store review. Otherwise only the first entry of the
     * matching type decides, through its tradeSupport flag, and an unknown type gives false.
     */
    public boolean isTradeSupport(String type) {
        boolean needHideTrade = getInstance().isNeedHideTrade();
        boolean supported = false;
        if (needHideTrade) {
            return false;
        }
        ArrayList<PbLogintMarkets> supportLoginType = getSupportLoginType();
        for (int i = 0; i < supportLoginType.size(); i++) {
            if (supportLoginType.get(i).type.equalsIgnoreCase(type)) {
                if (supportLoginType.get(i).tradeSupport) {
                    supported = true;
                }
                break;
            }
        }
        return supported;
    }

    /**
     * Caches the configuration-center value once non-empty and compares it numerically, so 2 and
     * 2.1 qualify and 1.9 does not.
     */
    public synchronized boolean isVersion2Condition() {
        if (TextUtils.isEmpty(mConditionVer)) {
            mConditionVer = readFromConfigCenter("condition", "conditionVer");
        }
        return PbSTD.StringToValue(mConditionVer) >= 2.0F;
    }

    /**
     * True only when the current trade user logged in with type 9.
     */
    public boolean isWPLogin() {
        PbUser currentUser = PbJYDataManager.getInstance().getCurrentUser();
        if (currentUser == null) {
            return false;
        }
        return "9".equals(currentUser.getLoginType());
    }

    /**
     * Unlike isAPPPoboZSCF, this tests the working mJGID, which setJGID can change, against 1000
     * and 1996.
     */
    public boolean isZSCFMNJY() {
        return !TextUtils.isEmpty(mJGID) && (mJGID.equalsIgnoreCase("1000") || mJGID.equalsIgnoreCase("1996"));
    }

    /**
     * This and the three methods below forward to the registered WebView callback; with none set
     * they do nothing or return false.
     */
    public void onLoadAPPCertifyView() {
        IWebViewThirdCallback callback = this.mWebViewCallback;
        if (callback != null) {
            callback.onLoadAPPCertifyView();
        }
    }

    public boolean onPbSDKItemClick(String url) {
        IWebViewThirdCallback callback = this.mWebViewCallback;
        if (callback != null) {
            return callback.onItemClick(url);
        }
        return false;
    }

    public boolean onPbSDKItemClickWithEvent(String url, String event) {
        IWebViewThirdCallback callback = this.mWebViewCallback;
        if (callback != null) {
            return callback.onItemClickWithEvent(url, event);
        }
        return false;
    }

    public void onWebViewThirdCallback(Context context, String content) {
        IWebViewThirdCallback callback = this.mWebViewCallback;
        if (callback != null) {
            callback.webViewCallback(context, content);
        }
    }

    /**
     * PbPrivacy.json is parsed once and kept. A missing file or a parse failure gives an empty
     * string and leaves the cache null, so the file is read again next time; a missing field gives
     * whatever getAsString returns for it.
     */
    public String readFieldFromPrivacy(String field) {
        if (this.mPrivacyJson == null) {
            String content = new PbFileService(mContext)
                    .readFileWithPath(getInstance().getPbresConfPathWithFileName("PbPrivacy.json"));
            if (TextUtils.isEmpty(content)) {
                return "";
            }
            try {
                this.mPrivacyJson = (JSONObject) JSONValue.parse(content);
            } catch (Exception e) {
                return "";
            }
        }
        JSONObject privacyJson = this.mPrivacyJson;
        if (privacyJson == null) {
            return "";
        }
        return privacyJson.getAsString(field);
    }

    /**
     * Passes an empty default, which applies only when the JSON, its body or the section is
     * absent; a missing key inside an existing section gives null.
     */
    public String readFromConfigCenter(String section, String key) {
        return readFromConfigCenter(section, key, "");
    }

    /**
     * Registers the class under UI id 999001 with a listener that overrides nothing.
     */
    public void registerCustomCertifyPage(Class<?> pageClass) {
        PbUIManager.getInstance().regUIListener(999001, pageClass, new PbUIListener() {});
    }

    /**
     * Stores the encrypted account and password joined by a comma, the format initJGAccInfo
     * splits.
     */
    public void saveJGAccInfoToFile(String account, String pwd) {
        PbEncryption encryption = new PbEncryption(getInstance().getContext());
        String accountInfo = String.format("%s,%s", encryption.encrypt(account), encryption.encrypt(pwd));
        PbPreferenceEngine.getInstance()
                .saveString("com.galrero.preference.uimanager", "PbKey_UserDfaults_hq_Certify_Account", accountInfo);
    }

    public void saveLoadImgVersion() {
        PbPreferenceEngine.getInstance()
                .saveString("com.galrero.preference.application", "appLoadVersion", mAppInfo.appLoadVersion);
    }

    /**
     * Saving a style also marks the first-time style prompt as shown.
     */
    public void saveQHTJDTraditionStyle(boolean traditionStyle) {
        PbPreferenceEngine.getInstance().saveBoolean("MySettingConfig", "QH_TJD_ORDER_Style", traditionStyle);
        setFirstTJDSelectionPopped();
    }

    /**
     * Only futures and the two option kinds tested below are recorded. The list is reloaded from
     * file, an equal existing entry is removed, the contract goes to the front, and the entry at
     * MAX_RECENT_CONTRACTS is dropped: with 9 stored and a new contract, index 9 goes. The result
     * is saved to file and to mHomeScanArray.
     */
    public void saveRecentBrowerContract(PbStockRecord record) {
        if (record == null) {
            return;
        }
        if (PbDataTools.isStockQH(record.MarketID, record.GroupFlag)
                || PbDataTools.isStockQHQiQuan(record.MarketID, record.GroupFlag)
                || PbDataTools.isStockGZQiQuan(record.MarketID, record.GroupFlag)) {
            JSONArray array = new JSONArray();
            // A failed read starts from an empty list; a successful one edits mHomeScanArray in
            // place.
            if (Read_Home_Browse_The_Lastly() < 0) {
                array.clear();
            } else {
                array = getInstance().getHOMEScanArray();
            }
            JSONObject contract = new JSONObject();
            contract.put("code", record.ContractID);
            contract.put("market", PbSTD.IntToString(record.MarketID));
            contract.put("name", record.ContractName);
            PbLog.d("RecentContract",
                    "code=" + record.ContractID + ",market=" + PbSTD.IntToString(record.MarketID) + ",name="
                    + record.ContractName);
            PbLog.d("RecentContract", "list size=" + array.size());
            // JSONObject compares by its key/value map, so a contract with the same code, market
            // and name counts as present and only moves to the front.
            if (array.contains(contract)) {
                array.remove(contract);
            }
            array.add(0, contract);
            int size = array.size();
            int maxCount = PbGlobalData.MAX_RECENT_CONTRACTS;
            if (size > maxCount) {
                array.remove(maxCount);
            }
            Save_Home_Browse_The_Lastly(array);
        }
    }

    /**
     * Encrypts the whole JSON with AES before writing, which initTokenInfoFromFile reverses; a
     * write error is only logged.
     */
    public void saveTokenInfoToFile(JSONObject tokenInfo) {
        PbLog.d("PbGlobalData", "Start writeTokenToFile");
        String content = tokenInfo.toString();
        Context context = getInstance().getContext();
        byte[] bytes = new PbEncryption(context).encryptAES(content).getBytes();
        PbFileService service = new PbFileService(mContext);
        try {
            service.saveToFile("PbHQCertifyTokenInfo.json", bytes, bytes.length);
            PbLog.i("MyHd_________", "SaveTokenInfo Success!");
        } catch (Exception e) {
            PbLog.e("MyHd_________", "SaveTokenInfo Error!");
        }
    }

    /**
     * Reloads the four JSON configs before initHqSettings, whose support checks read them, then
     * reloads the price types from preferences.
     */
    public void setAppComm() {
        PbCommonConfigJson.getInstance().reloadConfig();
        PbHQConfigJson.getInstance().reloadConfig();
        PbPublicConfigJson.getInstance().reloadConfig();
        PbTradeConfigJson.getInstance().reloadConfig();
        initHqSettings();
        initZDPriceTypes();
    }

    public void setAppContext(Context context) {
        this.mContext = context;
    }

    public void setBaiduMobAdChannel(String channel) {
        mBaiduMobAdChannel = channel;
    }

    /**
     * Works on a parsed copy so the caller's object is not edited, and needs a non-empty token and
     * userId, else returns false with nothing changed. The password comes from rtoken, else
     * securePwd, else pwd, else the current one; the name falls back to decrypting loginNameAes
     * and the type to the current one. The login is saved through setHQUserInfo, and the copy,
     * with name and userId encrypted and every password key removed, goes to the token file.
     */
    public boolean setCloudCertifyTokenInfo(JSONObject tokenInfo, boolean jumpAfterCertify) {
        boolean isSecure = false;
        if (tokenInfo == null) {
            return false;
        }
        JSONObject tokenJson = (JSONObject) JSONValue.parse(tokenInfo.toJSONString());
        if (tokenJson == null) {
            return false;
        }
        String token = tokenJson.getAsString("token");
        String userId = tokenJson.getAsString("userId");
        if (!TextUtils.isEmpty(token) && !TextUtils.isEmpty(userId)) {
            mCloudCertifyToken = token;
            mCloudCertifyUserId = userId;
            mTokenBeginTime = tokenJson.getAsNumber("tokenBeginTime").longValue();
            mTokenActiveTime = tokenJson.getAsNumber("tokenActiveTime").longValue();
            Context context = getInstance().getContext();
            String loginName = tokenJson.getAsString("loginName");
            if (TextUtils.isEmpty(loginName)) {
                loginName = PbEncryptionForAuth.decrypted(tokenJson.getAsString("loginNameAes"));
            }
            String loginPwd = tokenJson.getAsString("rtoken");
            boolean isRtoken = !TextUtils.isEmpty(loginPwd);
            if (!isRtoken) {
                String password = tokenJson.getAsString("securePwd");
                isSecure = !TextUtils.isEmpty(password);
                if (!isSecure) {
                    password = tokenJson.getAsString("pwd");
                }
                loginPwd = TextUtils.isEmpty(password) ? this.mLoginPwd : password;
            }
            int currentLoginType = this.mLoginType;
            String loginTypeValue = tokenJson.getAsString("loginType");
            int loginType = !TextUtils.isEmpty(loginTypeValue) ? PbSTD.StringToInt(loginTypeValue) : currentLoginType;
            getInstance().setHQUserInfo(loginName, loginPwd, isSecure, isRtoken, loginType);
            PbEncryption encryption = new PbEncryption(context);
            String encryptedLoginName = encryption.encrypt(loginName);
            String encryptedUserId = encryption.encrypt(userId);
            tokenJson.put("loginName", encryptedLoginName);
            tokenJson.put("userId", encryptedUserId);
            tokenJson.remove("pwd");
            tokenJson.remove("securePwd");
            tokenJson.remove("rtoken");
            saveTokenInfoToFile(tokenJson);
            // A successful certification clears any pending jump URL; with jumpAfterCertify it
            // opens page 800001 through the WebView callback.
            mStrJumpUrlAfterCloudCertify = "";
            if (jumpAfterCertify) {
                getInstance().onPbSDKItemClick("pobo:uncheck=1&pageId=800001");
            }
            return true;
        }
        return false;
    }

    /**
     * Empty values are ignored, so a set URL can be replaced but not cleared.
     */
    public synchronized void setCloudTradeUrl(String mYunTradeServerUrl) {
        if (!TextUtils.isEmpty(mYunTradeServerUrl)) {
            this.mYunTradeServerUrl = mYunTradeServerUrl;
        }
    }

    public void setConfigCenterMsg(JSONObject configCenterJson) {
        mConfigCenterJson = configCenterJson;
    }

    public void setCurrentOption(PbCodeInfo info) {
        PbTradeData currentTradeData = PbJYDataManager.getInstance().getCurrentTradeData();
        if (currentTradeData != null) {
            currentTradeData.setCurrentOption(info);
        }
    }

    public void setCurrentTradeOption(PbTradeDataItem item) {
        PbTradeData currentTradeData = PbJYDataManager.getInstance().getCurrentTradeData();
        if (currentTradeData != null) {
            currentTradeData.setCurrentTradeOption(item);
        }
    }

    public void setFirstTJDSelectionPopped() {
        PbPreferenceEngine.getInstance().saveBoolean("MySettingConfig", "setup_selection_tjd_order_style", false);
    }

    public void setHQAccLogin(boolean isHQAccLogin) {
        this.mIsHQAccLogin = isHQAccLogin;
    }

    public void setHQTitle(String type, String title, boolean alt) {
        if ("8".equalsIgnoreCase(type)) {
            this.mHQTitle8 = title;
        } else if ("9".equalsIgnoreCase(type)) {
            if (alt) {
                mHQTitle9Alt = title;
            } else {
                mHQTitle9Default = title;
            }
        }
    }

    /**
     * Stores the login in memory and in the account preference as encrypted name, encrypted
     * password, login type and password kind; a refresh token outranks a secure password when both
     * flags are set. mLoginPwdType changes only after the preference is written.
     */
    public synchronized void setHQUserInfo(String loginName, String loginPwd, boolean isSecure, boolean isRtoken,
            int loginType) {
        this.mLoginName = loginName;
        this.mLoginPwd = loginPwd;
        this.mLoginType = loginType;
        PbEncryption encryption = new PbEncryption(getInstance().getContext());
        int pwdType;
        if (isRtoken) {
            pwdType = 2;
        } else if (isSecure) {
            pwdType = 1;
        } else {
            pwdType = 0;
        }
        String accountInfo = String.format("%s,%s,%d,%d", encryption.encrypt(this.mLoginName),
                encryption.encrypt(this.mLoginPwd), this.mLoginType, pwdType);
        PbPreferenceEngine.getInstance()
                .saveString("com.galrero.preference.uimanager", "PbKey_UserDfaults_Cloud_Certify_Account", accountInfo);
        mLoginPwdType = pwdType;
    }

    public void setIgnoringBatteryOptimizations(boolean shown) {
        PbPreferenceEngine.getInstance().saveBoolean("com.galrero.preference.application", "ignoring_shown", shown);
    }

    public void setInitConfigCenterVersion(int version) {
        mInitConfigCenterVersion = version;
    }

    public void setIsAutoLoginHQ(boolean autoLogin) {
        PbPreferenceEngine.getInstance().saveBoolean("hqLoginConfig", "isAutoLoginHQ", autoLogin);
    }

    public void setIsSaveLoginHQInfo(boolean save) {
        PbPreferenceEngine.getInstance().saveBoolean("hqLoginConfig", "IsSaveAccount", save);
    }

    public void setJGAccount(String account) {
        this.mJGAccount = account;
    }

    public void setJGID(String jgId) {
        this.mJGID = jgId;
    }

    public void setJGPwd(String pwd) {
        this.mJGPwd = pwd;
    }

    public void setPenetratingEnvironment(String environment) {
        mPenetratingEnvironment = environment;
    }

    public void setTradeLoginProduct(int product) {
        this.mTradeLoginProduct = product;
    }

    public void setUserAgreePrivacy(boolean userAgreePrivacy) {
        this.userAgreePrivacy = userAgreePrivacy;
    }

    public void setWebViewThirdCallback(IWebViewThirdCallback callback) {
        this.mWebViewCallback = callback;
    }

    /**
     * Persists first, then updates the map, which must already exist through initZDPriceTypes or
     * getZDPriceType.
     */
    public void setZDPriceType(String key, int priceType) {
        PbPreferenceEngine.getInstance().saveInt(getInstance().getAppPreferenceName(), key, priceType);
        mZDPriceTypes.put(key, priceType);
    }

    public boolean supportQQShare() {
        return !TextUtils.isEmpty(getQQAppID());
    }

    /**
     * Any one configured share id is enough.
     */
    public boolean supportShare() {
        return supportWXShare() || supportQQShare() || supportWBShare();
    }

    public boolean supportWBShare() {
        return !TextUtils.isEmpty(getWBAppKey());
    }

    public boolean supportWXShare() {
        return !TextUtils.isEmpty(getWXAppID());
    }

    /**
     * Reads body, then section, then key from the stored configuration-center JSON. The default is
     * returned only when the JSON, body or section is missing; once the section exists, the key's
     * value is returned as getAsString gives it, null when absent.
     */
    public String readFromConfigCenter(String section, String key, String defaultValue) {
        JSONObject configCenterJson = getConfigCenterJson();
        if (configCenterJson != null) {
            JSONObject body = (JSONObject) configCenterJson.get("body");
            if (body != null) {
                JSONObject object = (JSONObject) body.get(section);
                if (object != null) {
                    return object.getAsString(key);
                }
            }
        }
        return defaultValue;
    }

    /**
     * && binds tighter than ||, so a waipan market qualifies only when it is not served by the
     * waipan quote server, while the futures, option and isStockWH kinds qualify outright; the
     * final check then excludes anything isStockSHGoldTD matches.
     */
    public static boolean isAlertTradeStock(int market, int groupFlag) {
        return (PbDataTools.isStockQHQiQuan(market, groupFlag) || PbDataTools.isStockGZQiQuan(market, groupFlag)
                || PbDataTools.isStockQH(market, groupFlag)
                || PbDataTools.isStockWH(market, groupFlag)
                || PbDataTools.isWPMarket(market)
                && !PbHQController.getInstance().isMarketFromWPServer(PbSTD.IntToString(market)))
                && !PbDataTools.isStockSHGoldTD(market, groupFlag);
    }

    private void initAppInfo(PbIniFile file) {
        mAppInfo.appPreferenceName = file.ReadString("appinfo", "appPreference", "com.galrero.preference.application");
        mAppInfo.appCompanyName = file.ReadString("appinfo", "appCompanyName", "");
        mAppInfo.appHomeTitle = file.ReadString("appinfo", "appHomeTitle", "");
        mAppInfo.appReleaseDate = file.ReadString("appinfo", "appReleaseDate", "");
        mAppInfo.appCopyRight = file.ReadString("appinfo", "appCopyRight", "");
        mAppInfo.myHelpViewURL = file.ReadString("appinfo", "myHelpViewURL", "");
        mAppInfo.appLoadVersion = file.ReadString("appinfo", "appLoadVersion", "");
        // appLoadArr is a '|' list; when it is empty the app info's array is not set, which
        // isStartupImgExist reads as having no startup image.
        String appLoadArr = file.ReadString("appinfo", "appLoadArr", "");
        if (!TextUtils.isEmpty(appLoadArr)) {
            String[] parts = appLoadArr.split("\\|");
            if (parts != null) {
                mAppInfo.setAppLoadArr(parts);
            }
        }
    }

    /**
     * A fixed value that is not read from the configuration center.
     */
    public String getDefaultConditionVersion() {
        return "2021-11-19";
    }
}
