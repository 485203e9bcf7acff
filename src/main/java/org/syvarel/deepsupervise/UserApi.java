/*
 * Gathers a device snapshot (SIM, subscriber and hardware identifiers, IP and MAC address, build
 * details and an optional position) and passes it to a native routine that encrypts it and reports
 * through a caller-supplied listener. A request starts at cffexit_getSystemInfo, which stores the
 * listener and either collects at once or starts GPS or network location updates plus a two-second
 * fallback timer. Whichever of the location callback, the GPS status callback or the timer reaches
 * collectInfo first does the work. The isCollect flag makes later calls for the same request
 * return early, and isLocated stops the timer once another path has collected. One shared instance
 * is kept per process, and the native library is loaded when the class is first used.
 */
package org.syvarel.deepsupervise;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.GpsSatellite;
import android.location.GpsStatus;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

public class UserApi implements GpsStatus.Listener{
    public final static String TAG = UserApi.class.getSimpleName();

    /**
     * Scheme selectors passed as the encryptType argument of the native certificate methods; they
     * are public and not final, so any caller can reassign them.
     */
    public static byte ENCRYPT_TYPE_RSA_PKCS1_PADDING                 = 0x31;
    public static byte ENCRYPT_TYPE_RSA_PKCS1_OAEP_PADDING            = 0x32;
    public static byte ENCRYPT_TYPE_RSA_SSLV23_PADDING                = 0x33;
    public static byte ENCRYPT_TYPE_RSA_NO_PADDING                    = 0x34;
    public static byte ENCRYPT_TYPE_SM2                               = 0x35;
    public static byte ENCRYPT_TYPE_MD5                               = 0x36;
    public static byte ENCRYPT_TYPE_SM3                               = 0x37;


    /**
     * Minimum time in milliseconds and distance in metres between updates; only getLocation reads
     * them, while the other request paths pass the literals 1000 and 1000.
     */
    public static long               MIN_TIME_BW_UPDATES   = 1000;
    public static float              MIN_DISTANCE_CHANGE_FOR_UPDATES = 1000;
    /**
     * Callback handed to the native methods. Within this class it is only stored and forwarded,
     * never invoked, so when each method runs and with which result codes is decided by the native
     * code.
     */
    public interface Listener {
        void onPrepared(int result, String errMsg);
        void onCompleted(int result, String errMsg);
    }

    /**
     * Handler bound to the timer thread's looper; each startTimer call replaces it with a new one.
     */
    public Handler myhandler;
    /**
     * Listener from the latest request; collectInfo forwards it to encryptLocalSysInfo, so a
     * second request made before collection finishes receives the first request's result.
     */
    public Listener mApiListener = null;
    /**
     * Set false by startTimer and true at the start of every collectInfo call; the timer reads it
     * to decide whether its fallback collection is still needed.
     */
    public boolean isLocated = false;
    /**
     * Cleared by each request and set after encryptLocalSysInfo returns; while it is true,
     * collectInfo exits early, so only one of the competing callbacks produces a result.
     */
    public boolean isCollect = false;

    public static UserApi sInstance = null;
    public Context mContext;
    /**
     * Lets onGpsStatusChanged run its satellite check once per request; it is reset before the
     * status listener is registered.
     */
    public boolean mIsGpsStatusChanged;

    static {
        // Runs in a static block so the native methods below are bound before any instance exists.
        System.loadLibrary("deepsupervise");
    }

    public UserApi(Context context) {
        if (context == null) {
            throw new IllegalArgumentException("Parameter context cannot be null");
        }
        // Keeps the application context rather than the caller's, so the shared instance does not
        // hold on to an Activity.
        mContext = context.getApplicationContext();
    }

    /**
     * Lazy double-checked creation; only the first call's context is used, and contexts passed
     * later are ignored.
     */
    public static UserApi getInstance(Context context) {
        if (sInstance == null) {
            synchronized (UserApi.class) {
                if (sInstance == null) {
                    sInstance = new UserApi(context);
                }
            }
        }
        return sInstance;
    }

    public  void cffexit_getSystemInfo(Listener listener) {
        mApiListener = listener;
        isCollect = false;
        // On Android 6.0 and later, lacking either location permission skips positioning; gpsInfo
        // then stays empty, which forces the exception flag in collectInfo.
        if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) && (mContext.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                || mContext.checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED)) {
            collectInfo(null);
        }else {

            LocationManager locationManager = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
            if (locationManager == null) {
                collectInfo(null);
            }else{
                // GPS is preferred over network. The GPS path also adds a status listener, so a
                // weak satellite fix can be switched to network. Both listener paths start the
                // timer, so a result still comes if no fix arrives within two seconds.
                if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)){
                    mIsGpsStatusChanged = false;
                    locationManager.addGpsStatusListener(this);
                    locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 1000, 1000, mlocationLisener);
                    startTimer();
                }else if(locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)){
                    locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 1000, 1000, mlocationLisener);
                    startTimer();
                }else {
                    // With no provider enabled, it collects with the most accurate cached fix,
                    // which may be null.
                    Location location = getLastKnownLocation();
                    collectInfo(location);
                }
            }
        }
    }

    /**
     * Runs the native registration step before the normal request, in that order.
     */
    public void cffexit_staticGetSystemInfo(Listener listener) {
        cffexit_registerUserCertificate();
        cffexit_getSystemInfo(listener);
    }

    /**
     * Unregisters itself on the first fix, so exactly one update feeds collectInfo, then collects
     * with that fix.
     */
    public LocationListener mlocationLisener = new LocationListener() {
        @Override
        public void onLocationChanged(Location changedLocation) {
            if (mContext != null) {
                LocationManager locationManager = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
                if (locationManager != null) {
                    locationManager.removeUpdates(this);
                }
            }
            Location location = changedLocation;
            if (location == null) {
                collectInfo(null);
            } else {
                collectInfo(location);
            }
        }

        @Override
        public void onProviderDisabled(String provider) {

        }

        @Override
        public void onProviderEnabled(String provider) {

        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {

        }
    };


    /**
     * A fresh thread with its own Looper lets the delayed task run without needing a looper on the
     * caller's thread. Two seconds after the request, the task collects with the best cached fix
     * unless a collection has already happened.
     */
    private void startTimer() {
        isLocated = false;
        new Thread(new Runnable() {
            @Override
            public void run() {
                // 将Looper初始化
                Looper.prepare();
                // Looper.prepare() above must come first; a Handler created on a thread with no
                // looper throws.
                myhandler = new Handler();
                myhandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        String str = "startTimer isLocated =" + isLocated;
                        // True here if any collectInfo call ran since startTimer reset it.
                        if (!isLocated) {
                            Location location = getLastKnownLocation();
                            collectInfo(location);
                        }
                        myhandler.removeCallbacks(this);
                    }
                }, 2000);
                // 创建并初始化好Handler后调用Looper.loop()让消息循环跑起来。
                Looper.loop();
            }
        }).start();
    }

    /**
     * Registers for updates on the enabled providers, then collects at once with the cached GPS
     * fix, or with the cached network fix if GPS gave none. Each collectInfo call is subject to
     * the isCollect early exit. Exceptions are swallowed, so the returned location may be null.
     */
    @SuppressLint("MissingPermission")
    public Location getLocation() {
        Location location = null;
        boolean isGPSEnabled = false;
        boolean isNetworkEnabled = false;

        try {

            LocationManager locationManager = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
            isGPSEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);

            isNetworkEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
            if (!isGPSEnabled && !isNetworkEnabled) {
                collectInfo(null);
            } else {

                //第一次定义是从GPS中取数据，去取最后一次的位置定义
                if (isGPSEnabled) {
                    locationManager.requestLocationUpdates(
                            LocationManager.GPS_PROVIDER,
                            MIN_TIME_BW_UPDATES,
                            MIN_DISTANCE_CHANGE_FOR_UPDATES, mlocationLisener);
                    if (locationManager != null) {
                        location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
                        collectInfo(location);
                    }
                }
                if (isNetworkEnabled) {
                    // The network provider is used only when GPS is off or gave no cached fix.
                    if (location == null) {
                        //定义开启定位更新，为了效果更好，可以定义是否开启Gps定位等等操作辅助获取
                        locationManager.requestLocationUpdates(
                                LocationManager.NETWORK_PROVIDER,
                                MIN_TIME_BW_UPDATES,
                                MIN_DISTANCE_CHANGE_FOR_UPDATES, mlocationLisener);
                        if (locationManager != null) {
                            location = locationManager.getLastKnownLocation(
                                    LocationManager.NETWORK_PROVIDER);
                            collectInfo(location);
                        }
                    }
                }
            }
        } catch (Exception e) {

        }
        String str = "location =" + location;
        return location;
    }

    @SuppressLint("MissingPermission")
    private Location getLastKnownLocation() {
        LocationManager locationManager = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
        List<String> providers = locationManager.getProviders(true);
        Location bestLocation = null;
        for (String provider : providers) {
            Location l = locationManager.getLastKnownLocation(provider);
            if (l == null) {
                continue;
            }
            if (bestLocation == null || l.getAccuracy() < bestLocation.getAccuracy()) {
                bestLocation = l;
            }
        }
        return bestLocation;
    }


    @Override
    public void onGpsStatusChanged(int i) {
        // The value 4 is GpsStatus.GPS_EVENT_SATELLITE_STATUS; other events are ignored.
        if (4 == i) {
            if (mIsGpsStatusChanged) {
                return;
            } else {
                mIsGpsStatusChanged = true;
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M &&
                    (mContext.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) !=
                            PackageManager.PERMISSION_GRANTED || mContext.
                            checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION)
                            != PackageManager.PERMISSION_GRANTED)) {
                collectInfo(null);
            } else {

                LocationManager locationManager = (LocationManager) mContext.
                        getSystemService(Context.LOCATION_SERVICE);
                if (locationManager == null) {
                    collectInfo(null);
                } else {
                    GpsStatus gpsstatus = locationManager.getGpsStatus(null);

                    // 卫星的最大个数
                    int maxSatellites = gpsstatus.getMaxSatellites();

                    Iterator<GpsSatellite> iters = gpsstatus.getSatellites().iterator();

                    int count = 0;

                    // Counts satellites with a nonzero signal-to-noise ratio; the loop ends once
                    // the count exceeds the reported maximum.
                    while (iters.hasNext() && count <= maxSatellites) {
                        GpsSatellite s = iters.next();
                        float snr = s.getSnr();
                        if (snr != 0) {
                            count++;
                        }
                    }
                    // Fewer than four satellites with signal (four is the usual minimum for a
                    // position fix) drops the GPS updates and switches to the network provider, or
                    // collects without a position if network is off.
                    if (count < 4) {
                        locationManager.removeUpdates(mlocationLisener);
                        boolean isNetworkEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
                        if (isNetworkEnabled) {
                            locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 1000, 1000, mlocationLisener);
                        } else {
                            collectInfo(null);
                        }
                    }
                    // The status listener is removed after the first satellite event, whether or
                    // not the fix was switched.
                    locationManager.removeGpsStatusListener(this);
                }
            }
        }
    }

    private void collectInfo(Location location) {
        // Set before the isCollect check, so the timer is suppressed even when this call exits
        // early.
        isLocated = true;
        boolean havePermission = false;
        // havePermission stays false below Android 6.0, so on those versions every telephony field
        // and the serial stay empty.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            //Android 6.0
            if ((mContext.
                    checkSelfPermission(Manifest.permission.READ_PHONE_STATE)
                    == PackageManager.PERMISSION_GRANTED) &&
                    (mContext.
                            checkSelfPermission(Manifest.permission.ACCESS_NETWORK_STATE)
                            == PackageManager.PERMISSION_GRANTED) &&
                    (mContext.
                            checkSelfPermission(Manifest.permission.ACCESS_WIFI_STATE)
                            == PackageManager.PERMISSION_GRANTED)) {
                havePermission = true;
            }
        }

        // A collection already finished for this request, so the result is not sent twice.
        if (isCollect) {
            return;
        }
        String simSerialNumber = "";
        String imei1 = "";
        String imei2 = "";
        String subscriberId = "";
        String meid = "";
        String num = "";
        String sn = "";

        TelephonyManager telephonyManager = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
        if (telephonyManager != null && havePermission) {
            simSerialNumber = telephonyManager.getSimSerialNumber(); //ICCID
            if(simSerialNumber==null){
                simSerialNumber = "";
            }
            // Each identifier is turned from null into an empty string and cut to a fixed width:
            // ICCID 20, IMEI 15, IMSI 15, MEID 14, serial 12.
            if (simSerialNumber.length() > 20) {
                simSerialNumber = simSerialNumber.substring(0, 20);
            }
            if (Build.VERSION.SDK_INT >= 26){
                imei1 = telephonyManager.getImei(0); //IMEI1
                imei2 = telephonyManager.getImei(1); //IMEI2
            }else if(Build.VERSION.SDK_INT >= 23){
                imei1 = telephonyManager.getDeviceId(0); //IMEI1
                imei2 = telephonyManager.getDeviceId(1); //IMEI2
            }else {
                imei1 = telephonyManager.getDeviceId(); //IMEI1
                imei2 = telephonyManager.getDeviceId(); //IMEI2
            }
            if(imei1==null){
                imei1 = "";
            }
            if (imei1.length() > 15) {
                imei1 = imei1.substring(0, 15);
            }
            if(imei2==null){
                imei2 = "";
            }
            if (imei2.length() > 15) {
                imei2 = imei2.substring(0, 15);
            }
            subscriberId = telephonyManager.getSubscriberId(); // IMSI
            if (subscriberId == null) {
                subscriberId = "";
            }
            if (subscriberId.length() > 15) {
                subscriberId = subscriberId.substring(0, 15);
            }
            if (Build.VERSION.SDK_INT >= 26) {
                meid = telephonyManager.getMeid(0);
            } else {
                // Below API 26 the MEID comes from the same getDeviceId call, so it can equal the
                // IMEI.
                meid = telephonyManager.getDeviceId();
            }
            if (meid == null) {
                meid = "";
            }
            if (meid.length()>14) {
                    meid = meid.substring(0, 14);
            }

            num = telephonyManager.getLine1Number(); // MSIDN
            if(num==null){
                num = "";
            }

            // Keeps the last 11 characters, dropping any prefix: "+4412345678901" (14 characters)
            // becomes "12345678901".
            if (num.length() > 11) {
                num = num.substring(num.length() - 11);
            }

            if (Build.VERSION.SDK_INT >= 26) {
                sn = Build.getSerial();
            } else {
                sn = Build.SERIAL;
            }
            if (sn == null){
                sn = "";
            }
            if (sn.length() > 12) {
                sn = sn.substring(0, 12);
            }
        }

        // Local-time timestamp; Locale.US keeps the digits ASCII whatever the device locale.
        String acquireTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());

        String deviceName = Build.DEVICE; // 设备名称
        if(deviceName == null){
            deviceName = "";
        }
        // Device name and type are cut to 9 and 12 characters.
        if (deviceName.length() > 9) {
            deviceName = deviceName.substring(0, 9);
        }

        String deviceType = Build.TYPE; //设备类型
        if(deviceType == null) {
            deviceType = "";
        }
        if (deviceType.length() > 12) {
            deviceType = deviceType.substring(0, 12);
        }

        // The API level as text, for example "33", not the release name.
        String osVersion = Build.VERSION.SDK_INT + ""; //手机OS版本
        if(osVersion == null) {
            osVersion = "";
        }
        if (osVersion.length() > 5) {
            osVersion = osVersion.substring(0, 5);
        }

        // IP is cut to 39 characters; the MAC lookup receives the cut IP and its result is cut to
        // 12.
        String ipAddress = IPUtil.getIPAddress(mContext);
        if(ipAddress == null){
            ipAddress  = "";
        }
        if (ipAddress.length() > 39) {
            ipAddress = ipAddress.substring(0, 39);
        }
        String macAddress = MacUtil.gerMacAddress(mContext,ipAddress);
        if(macAddress == null){
            macAddress = "";
        }
        if (macAddress.length() > 12) {
            macAddress = macAddress.substring(0, 12);

        }
        String gpsInfo = "";
        if (location != null) {
            double latitude = location.getLatitude();
            double longitude = location.getLongitude();
            // Hemisphere letter plus three decimals: latitude -33.8688 and longitude 151.2093 give
            // "S33.869,E151.209". A value of exactly 0 takes the S or W branch because the test is
            // strictly greater than zero.
            if (latitude>0)
                gpsInfo += String.format(Locale.US,"N%.3f", latitude);
            else
                gpsInfo += String.format(Locale.US,"S%.3f", Math.abs(latitude));
            gpsInfo += ",";
            if (longitude>0)
                gpsInfo += String.format(Locale.US,"E%.3f", longitude);
            else
                gpsInfo += String.format(Locale.US,"W%.3f", Math.abs(longitude));
        }

        // 设置私有数据
        LocalSysInfo info = new LocalSysInfo();
        info.setAcquireTime(acquireTime);
        info.setICCID(simSerialNumber);
        info.setMobileTerminalIP(ipAddress);
        info.setDeviceMacAddress(macAddress);
        info.setGpsInfo(gpsInfo);
        info.setDeviceName(deviceName);
        info.setDeviceType(deviceType);
        info.setOsVersion(osVersion);
        info.setIMSI(subscriberId);
        info.setMEID(meid);
        info.setIMEI1(imei1);
        info.setIMEI2(imei2);
        info.setDeviceSerialNumber(sn);
        info.setMobilePhoneNumber(num);

        // The returned string is discarded.
        info.toString();

        // Any empty field sets flag '3', otherwise '0'; a missing position or any missing phone
        // permission therefore always yields '3'.
        if(TextUtils.isEmpty(acquireTime)||TextUtils.isEmpty(macAddress)||
            TextUtils.isEmpty(deviceName)||TextUtils.isEmpty(sn)||TextUtils.isEmpty(deviceType)||
            TextUtils.isEmpty(gpsInfo)||TextUtils.isEmpty(simSerialNumber)||TextUtils.isEmpty(imei1)||TextUtils.isEmpty(imei2)||
            TextUtils.isEmpty(subscriberId)||TextUtils.isEmpty(meid)||TextUtils.isEmpty(num)||TextUtils.isEmpty(ipAddress)||
            TextUtils.isEmpty(osVersion)){
                info.setExceptionFlag((byte)'3');
        }else{
            info.setExceptionFlag((byte)'0');
        }
        // The native call receives the snapshot and listener; isCollect is set only after it
        // returns.
        encryptLocalSysInfo(info, mApiListener);
        isCollect = true;
    }

    private native void encryptLocalSysInfo(LocalSysInfo info, Listener listener);
    private native void cffexit_registerUserCertificate();

    /**
     * Certificate operations used by callers of this class; nothing in this class calls them.
     */
    public native void cffexit_prepareCertificate(String clientId, String flowNo, byte encryptType, Listener listener);
    public native int  cffexit_registerCertificate(String certificate);
    public native String checkCertificate(String userId, String ruleVersion, byte encryptType, String encryptKey, String certificate);
}
