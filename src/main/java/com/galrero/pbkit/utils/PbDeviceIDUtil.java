/*
 * Produces a device identifier that is computed once and then cached in preferences, and
 * separately reports the app's UUID to a server. getDeviceId joins the Android ID and a UUID from
 * buildDeviceUuid, hashes them with sha1Digest and bytesToHex, and falls back to a random UUID. It
 * then trims the result to 32 characters and saves it under the deviceid key, and later calls
 * return the saved value. postUUID is independent of this: it posts the UUID held by PbGlobalData
 * to an address read from the config center.
 */
package com.galrero.pbkit.utils;

import android.content.Context;
import android.os.Build;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;

import com.galrero.commutils.fileutils.PbLog;
import com.galrero.commutils.fileutils.PbPreferenceEngine;
import com.galrero.pbkit.network.httputils.PbAsyncHttpConnection;
import com.galrero.pbkit.network.httputils.PbBinaryHttpResponseHandler;
import com.galrero.uimanager.data.PbGlobalData;

import java.security.MessageDigest;
import java.util.UUID;

import net.minidev.json.JSONObject;
import net.minidev.json.JSONValue;

public class PbDeviceIDUtil {

    public static final String logTag = "PbDeviceIDUtil";

    /**
     * 取得主要唯一标识.
     *
     * @param context 环境
     * @return 返回主要唯一标识
     */
    public static String getDeviceId(Context context) {
        // A stored value skips everything below, so the identifier stays the same across calls
        // even though buildDeviceUuid includes the current time.
        String deviceId = PbPreferenceEngine.getInstance().getString("com.galrero.preference.application", "deviceid", "");
        if (TextUtils.isEmpty(deviceId)) {
            StringBuilder systemId = new StringBuilder();
            String androidId = getAndroidId(context);
            // Dashes are stripped from the dashed form; the random fallback in buildDeviceUuid
            // already has none.
            String uuid = buildDeviceUuid().replace("-", "");
            // The parts are joined as "<androidId>|<uuid>"; without an Android ID only the UUID is
            // hashed.
            if (androidId != null && androidId.length() > 0) {
                systemId.append(androidId);
                systemId.append("|");
            }
            if (uuid != null && uuid.length() > 0 ) {
                systemId.append(uuid);
            }

            if (systemId.length() > 0) {
                try {
                    // If hashing fails, sha1Digest returns an empty array and bytesToHex turns it
                    // into "", so deviceId stays empty and the random fallback below applies.
                    byte[] bytes = sha1Digest(systemId.toString());
                    String sha1 = bytesToHex(bytes);
                    if (sha1 != null && sha1.length() > 0) {
                        deviceId = sha1;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            if (TextUtils.isEmpty(deviceId)) {
                deviceId = UUID.randomUUID().toString().replace("-", "");
            }

            // A SHA-1 hex string is 40 characters and is cut to its first 32; a dash-free random
            // UUID is already 32.
            if (!TextUtils.isEmpty(deviceId) && deviceId.length() > 32) {
                deviceId = deviceId.substring(0, 32);
            }

            PbPreferenceEngine.getInstance().saveString("com.galrero.preference.application", "deviceid", deviceId);

        }

        return deviceId;
    }

    public static String getAndroidId(Context context) {
        try {
            // Any exception from the settings lookup yields an empty string; a null from the
            // lookup is returned as is, and getDeviceId checks for both.
            return Settings.Secure.getString(context.getContentResolver(),
                    Settings.Secure.ANDROID_ID);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return "";
    }

    /**
     * 计算指定字符串的SHA1摘要
     *
     * @param decript 需要计算摘要的字符串
     * @return 摘要字节，失败时返回空数组
     */
    public static byte[] sha1Digest(String decript) {
        // The UTF-8 bytes of the input are hashed into 20 bytes. Any failure, such as a null input
        // or an unavailable algorithm, returns an empty array instead.
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA1");
            digest.reset();
            digest.update(decript.getBytes("UTF-8"));
            return digest.digest();
        } catch (Exception e) {
            return "".getBytes();
        }
    }

    public static String bytesToHex(byte[] bytes) {
        StringBuilder md5str = new StringBuilder();
        int digital;
        for (int i = 0; i < bytes.length; i++) {
            // Bytes are signed, so negative values get 256 added. For example, byte -1 becomes 255
            // and prints as "ff", and byte 10 gets a leading zero as "0a", which keeps two
            // lowercase hex digits per byte.
            digital = bytes[i];

            if (digital < 0) {
                digital += 256;
            }
            if (digital < 16) {
                md5str.append("0");
            }
            md5str.append(Integer.toHexString(digital));
        }
        return md5str.toString();
    }

    /**
     * 生成uuid
     *
     * @return 返回uuid
     */
    public static String buildDeviceUuid() {
        // This literal is used only if reading the clock throws; otherwise the current
        // milliseconds start the string.
        String serial = "13579";
        try {
            serial = String.valueOf(System.currentTimeMillis());
        } catch (Exception e) {
        }

        try {
            // Appends one digit per Build field, its length modulo 10; for example, a 12-character
            // MODEL adds "2".
            String uuid = serial + Build.BOARD.length() % 10 + Build.BRAND.length() % 10
                    + Build.DEVICE.length() % 10 + Build.HARDWARE.length() % 10
                    + Build.ID.length() % 10
                    + Build.MODEL.length() % 10 + Build.PRODUCT.length() % 10;
            // From API level 26 the serial is taken as empty, so the appended digit is 0 and
            // serial.hashCode() is 0, which leaves the low half of the UUID zero.
            if (Build.VERSION.SDK_INT>= 26) {
                serial = "";
            }else{
                serial = Build.SERIAL;
            }
            uuid += serial.length() % 10;
            // Both halves are 32-bit String hash codes widened to long, and toString returns the
            // dashed 36-character form.
            return new UUID(uuid.hashCode(), serial.hashCode()).toString();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Reached only if building the UUID throws; this fallback has no dashes.
        return UUID.randomUUID().toString().replace("-", "");

    }

    /**
     * 上传UUID到服务器
     */
    public static void postUUID() {
        // Nothing is sent without an authUrl in the reg section of the config center.
        String swaUrl = PbGlobalData.getInstance().readFromConfigCenter("reg", "authUrl");
        if (TextUtils.isEmpty(swaUrl)) {
            return;
        }

        // The path is appended to authUrl as is, followed by the getJGID value, which is also sent
        // as brokerId.
        String path = "v1.0.0/app/idfa/saveIdfa/" + PbGlobalData.getInstance().getJGID();
        String url = swaUrl + path;
        PbAsyncHttpConnection ship = new PbAsyncHttpConnection();
        ship.setTimeout(60000);

        JSONObject param = new JSONObject();
        param.put("brokerId", PbGlobalData.getInstance().getJGID());
        // idfa and uuid carry the same value from PbGlobalData.getUUID().
        param.put("idfa", PbGlobalData.getInstance().getUUID());
        param.put("uuid", PbGlobalData.getInstance().getUUID());
        param.put("clientVer", PbGlobalData.getInstance().getAppResAndInnerVer());
        param.put("osType", "1");

        PbLog.d(logTag, "url--->\n" + url);
        PbLog.d(logTag, "params--->\n" + param.toJSONString());
        try {
            final String[] allowedContentTypes = new String[] { "application/json;charset=UTF-8" };
            ship.post(PbGlobalData.getInstance().getContext(), url, param.toJSONString(), "application/json",
                    new PbBinaryHttpResponseHandler(allowedContentTypes) {
                        public void onSuccess(int httpcode, byte[] data) {
                            super.onSuccess(httpcode, data);
                            String content = new String(data);
                            PbLog.d(logTag, content);

                            JSONObject respJson = (JSONObject) JSONValue.parse(content);
                            if (respJson == null) {
                                return;
                            }
                            // The reply's code field decides the outcome, and only "0" counts as
                            // success; either way the result is only logged.
                            String errorcode = respJson.getAsString("code");
                            respJson.getAsString("msg");

                            if ("0".equals(errorcode)) {
                                PbLog.d(logTag, "uuid upload success");
                            } else {
                                PbLog.d(logTag, "uuid upload fail");
                            }
                        }

                        public void onFailure(Throwable error, String content) {
                            super.onFailure(error, content);
                            PbLog.d(logTag, "uuid upload fail");
                        }

                        // Base message handling is wrapped, so its exceptions are printed rather
                        // than propagated.
                        public void handleMessage(Message msg) {
                            try {
                                super.handleMessage(msg);
                            }
                            catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
        }catch (Exception e){
            e.printStackTrace();
        }
    }

}
