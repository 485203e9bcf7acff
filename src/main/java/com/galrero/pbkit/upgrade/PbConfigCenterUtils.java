/*
 * Fetches H5 settings from a remote config center and batch-downloads native resource archives,
 * keeping the settings in a JSON file under the app's files directory and in the PbGlobalData
 * holder. requestConfigCenter posts the org, version and a phone number passed through
 * PbEncryptionForAuth.encrypt. Its response handler goes through checkConfigCenterFromServer and
 * onConfigCenterReady to writeConfigCenterFile when the server copy is newer or public.
 * checkConfigInPbresAndFiles compares the conf-directory copy with the files-directory copy,
 * caches the one with the larger opVersion and records the baseline version that later replies are
 * measured against. batDownloadNativeData fetches a zip and unpacks it into two directories, and
 * processBatchDownloadFiles later copies one of them into the conf directory. Each of the three
 * callbacks is cleared once it fires, and a static flag keeps the ready signal to one call per
 * request.
 */
package com.galrero.pbkit.upgrade;

import android.content.Context;
import android.os.Message;
import android.text.TextUtils;

import com.galrero.commutils.fileutils.PbLog;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.pbkit.network.httputils.PbAsyncHttpConnection;
import com.galrero.pbkit.network.httputils.PbBinaryHttpResponseHandler;
import com.galrero.pbkit.network.httputils.PbFileAsyncHttpResponseHandler;
import com.galrero.pbkit.pbjg.PbJgManager;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.encryption.PbEncryptionForAuth;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipFile;

import net.minidev.json.JSONObject;
import net.minidev.json.JSONValue;

/**
 * Holds the context and the pending callbacks; because callers share the getInstance object, each
 * new request replaces the callbacks registered by the previous one.
 */
public class PbConfigCenterUtils {
    public static final String TAG = "PbConfigCenterUtils";

    /**
     * Lazily created by getInstance and kept afterwards, so the context given on the first call is
     * the one used for every later file path.
     */
    public static PbConfigCenterUtils instance;

    public static final int CONFIG_CENTER_DOWNLOAD_TIMEOUT_MS = 2000;
    public static final int CONFIG_CENTER_DOWNLOAD_TIMEOUT_MS_PUBLIC = 30000;

    public static final int NATIVE_DOWNLOAD_TIMEOUT_MS = 5000;
    public static final int NATIVE_DOWNLOAD_TIMEOUT_MS_ZSCF = 2000;

    /**
     * Used to locate getFilesDir for every path; processBatchDownloadFiles refills it from
     * PbGlobalData when null, while the read and write helpers return an empty object or false
     * instead.
     */
    public Context context;

    // 配置中心请求监听接口
    public interface OnConfigCenterCallback {
        public void onConfigCenterReady();
    }

    // 配置中心更新监听接口
    public interface OnConfigCenterUpdateCallback {
        public void onConfigUpdateSuccess();

        public void onConfigUpdateFail();
    }

    /**
     * Set by requestConfigCenter and set to null right after firing, so a later notify call finds
     * null and does nothing.
     */
    public OnConfigCenterCallback configCenterCallback;
    public OnConfigCenterUpdateCallback updateCallback;

    // 批量下载资源监听接口
    public interface OnBatNativeCallback {
        public void onBatNativeReady();
    }
    public OnBatNativeCallback batNativeCallback;

    public PbConfigCenterUtils(Context ctx) {
        context = ctx;
    }

    /**
     * Synchronized so concurrent first calls create a single instance; the ctx of later calls is
     * ignored.
     */
    public static final synchronized PbConfigCenterUtils getInstance(Context ctx) {
        if (instance == null) {
            instance = new PbConfigCenterUtils(ctx);
        }

        return instance;
    }

    /**
     * Static, so shared by all instances; requestConfigCenter resets it and notifyWorkDone sets
     * it, which lets onSuccess, onFailure and onFinish all call postWorkDone while the ready
     * callback runs at most once per request.
     */
    public static boolean isWorkDone;

    /**
     * These static relays let the anonymous HTTP handlers reach the private notify methods of the
     * owning instance.
     */
    private static void postWorkDone(final PbConfigCenterUtils ctx) {
        ctx.notifyWorkDone();
    }

    private static void postUpdateFail(final PbConfigCenterUtils ctx) {
        ctx.notifyUpdateFail();
    }

    /**
     * Set on every end of the batch flow, whether success, download failure or empty URL; nothing
     * in this class resets it.
     */
    public static boolean isNativeDone;

    private static void postNativeDone(final PbConfigCenterUtils ctx) {
        ctx.notifyBatNativeReady();
    }

    private void notifyUpdateFail() {
        if (updateCallback != null) {
            updateCallback.onConfigUpdateFail();
            clearUpdateCallback();
        }
    }

    private void notifyUpdateSuccess() {
        if (updateCallback != null) {
            updateCallback.onConfigUpdateSuccess();
            clearUpdateCallback();
        }

    }

    /**
     * The flag is set before the callback runs, so the first completion path wins and any
     * re-entrant or later call returns early.
     */
    private void notifyWorkDone() {
        PbLog.d(TAG, " onConfigCenterWorkDone:");
        if (isWorkDone) {
            return;
        }
        isWorkDone = true;

        if (configCenterCallback != null) {
            configCenterCallback.onConfigCenterReady();
            clearConfigCenterCallback();
        }
    }

    /**
     * 批量下载native文件流程结束，通知回调
     */
    private void notifyBatNativeReady() {
        // Set before the callback so code inside onBatNativeReady already sees the flow as
        // finished.
        isNativeDone = true;
        if (batNativeCallback != null) {
            batNativeCallback.onBatNativeReady();
            clearBatNativeCallback();
        }
    }

    public void clearBatNativeCallback() {
        batNativeCallback = null;
    }

    public void clearConfigCenterCallback() {
        configCenterCallback = null;
    }

    public void clearUpdateCallback() {
        updateCallback = null;
    }

    /**
     * @param updateCallback 配置中心请求并且更新,成功或失败回调
     * @param orgCode        机构号,为空时使用当前机构
     * @return 当前实例
     */
    public PbConfigCenterUtils requestConfigCenter(
            OnConfigCenterUpdateCallback updateCallback, String orgCode) {
        // No ready callback; a non-empty orgCode makes the request public, which skips the version
        // check when writing.
        return requestConfigCenter(null, updateCallback, orgCode);
    }

    public PbConfigCenterUtils requestConfigCenter(OnConfigCenterCallback ConfigCenterCallback) {
        // An empty orgCode selects the current organization and version-based updating.
        return requestConfigCenter(ConfigCenterCallback, null, "");
    }

    public PbConfigCenterUtils requestConfigCenter(OnConfigCenterCallback ConfigCenterCallback,
                                                   OnConfigCenterUpdateCallback updateCallback, String orgCode) {
        // Replaces callbacks from an earlier request and re-arms the one-shot ready signal.
        configCenterCallback = ConfigCenterCallback;
        this.updateCallback = updateCallback;
        isWorkDone = false;

        // With the feature off only the ready callback fires; the update callback stays registered
        // and hears neither success nor failure.
        if (!PbGlobalData.getInstance().getConfigCenterEnabled()) {
            notifyWorkDone();
            return this;
        }

        String requestUrl = PbGlobalData.getInstance().getConfigCenterUrl();

        String htmlContent[] = {"application/json;charset=UTF-8"}; //跟服务器约定返回的格式
        if (!TextUtils.isEmpty(requestUrl)) {
            PbAsyncHttpConnection ashc = new PbAsyncHttpConnection();

            net.minidev.json.JSONObject msgObject = new net.minidev.json.JSONObject();
            msgObject.put("envType", PbGlobalData.getInstance().getConcfigCenterEnvType());
            msgObject.put("nativeVerNo", PbGlobalData.getInstance().getInnerVersion());
            boolean isPublicMark = false;
            // Current organization: the opVersion comes from the body of the cached config, and if
            // that config or its body is absent the NullPointerException is caught and "0" is
            // sent.
            if (TextUtils.isEmpty(orgCode)) {
                msgObject.put("mobile", "-1");
                msgObject.put("loginNameAes", PbEncryptionForAuth.encrypt(PbGlobalData.getInstance().getPhoneNum()));
                msgObject.put("orgId", PbGlobalData.getInstance().getJGID());
                String opVersion = "0";
                try {
                    JSONObject bodyJson = (JSONObject) PbGlobalData.getInstance().getConfigCenterJson().get("body");
                    opVersion = bodyJson.getAsString("opVersion");
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }
                msgObject.put("opVersion", opVersion);
            } else {
                msgObject.put("mobile", "-1");
                msgObject.put("loginNameAes", PbEncryptionForAuth.encrypt(PbGlobalData.getInstance().getPhoneNum()));
                msgObject.put("orgId", orgCode);
                msgObject.put("opVersion", "0");
                isPublicMark = true;
            }

            try {
                // Copied to a final local so the anonymous handler can capture it.
                final boolean publicMark = isPublicMark;
                ashc.post(context, requestUrl, msgObject.toJSONString(), "application/json", new PbBinaryHttpResponseHandler(htmlContent) {
                            @Override
                            public void handleMessage(final Message msg) {
                                // Exceptions raised while the base handler dispatches the message
                                // are logged and swallowed here.
                                try {
                                    super.handleMessage(msg);
                                } catch (final Exception e) {
                                    PbLog.d("==>配置中心请求响应失败");
                                    e.printStackTrace();
                                }
                            }

                            @Override
                            public void onFailure(final Throwable error, String content) {
                                // On this path work-done is signalled before the update failure.
                                super.onFailure(error, content);
                                PbConfigCenterUtils.postWorkDone(PbConfigCenterUtils.this);
                                PbConfigCenterUtils.postUpdateFail(PbConfigCenterUtils.this);
                            }

                            @Override
                            public void onFinish() {
                                super.onFinish();

                                // onSuccess also calls postWorkDone; because of isWorkDone only
                                // the first call reaches the ready callback.
                                PbConfigCenterUtils.postWorkDone(PbConfigCenterUtils.this);
                            }

                            @Override
                            public void onSuccess(final int statusCode, final byte[] binaryData) {
                                super.onSuccess(statusCode, binaryData);

                                // Decoded with the platform default charset.
                                String response = new String(binaryData);

                                JSONObject jsonObject = (JSONObject) JSONValue.parse(response);
                                // A body that does not parse is reported as both work-done and
                                // update failure.
                                if (jsonObject == null) {
                                    PbConfigCenterUtils.postWorkDone(PbConfigCenterUtils.this);
                                    PbConfigCenterUtils.postUpdateFail(PbConfigCenterUtils.this);
                                    return;
                                }
                                // Only errorCode "0" is accepted; checkConfigCenterFromServer then
                                // reports success or failure itself, and work-done is signalled
                                // afterwards, so the global config is already stored when the
                                // ready callback runs.
                                if ("0".equals(jsonObject.getAsString("errorCode"))) {
                                    checkConfigCenterFromServer(jsonObject, publicMark);

                                } else {
                                    //请求失败
                                    PbLog.d("==>配置中心请求失败:" + new String(binaryData));
                                    PbConfigCenterUtils.postUpdateFail(PbConfigCenterUtils.this);
                                }
                                PbConfigCenterUtils.postWorkDone(PbConfigCenterUtils.this);
                            }

                        });
            } catch (Exception e) {
                e.printStackTrace();
                // If posting throws, both callbacks are notified on the calling thread before
                // returning.
                notifyWorkDone();
                notifyUpdateFail();
            }
        } else {
            // No URL configured: finish at once as a failed update.
            notifyWorkDone();
            notifyUpdateFail();
        }

        return this;
    }

    /**
     * Downloads a zip of native resources and unpacks it; the callback fires through
     * notifyBatNativeReady when no URL is set, on download failure and after unpacking.
     */
    public void batDownloadNativeData(OnBatNativeCallback batNativeCallback) {
        this.batNativeCallback = batNativeCallback;

        String String_real_url = PbGlobalData.getInstance().getNativeBatDownloadUrl();

        if (TextUtils.isEmpty(String_real_url)) {
            notifyBatNativeReady();
            return;
        }

        StringBuilder batRequestUrl = new StringBuilder();
        batRequestUrl.append(String_real_url);

        String pbNativeConfigPath = this.context.getFilesDir().getAbsolutePath()
                .concat(File.separator)
                .concat(PbGlobalData.getInstance().getPbresConfPathWithFileName("pbNativeVer.cfg"));

        JSONObject pbResJson_native = new JSONObject();

        // Defaults to 1 and is replaced by opVersion from pbNativeVer.cfg when that file exists,
        // is non-empty and parses; a read error or a missing opVersion (NullPointerException)
        // leaves 1.
        String opVersion = "1";
        File cfgFileNative = new File(pbNativeConfigPath);
        if (cfgFileNative.exists() && cfgFileNative.length() > 0) {
            try {
                pbResJson_native = parseJsonFile(pbNativeConfigPath);
                opVersion = PbSTD.IntToString(pbResJson_native.getAsNumber("opVersion").intValue());
            } catch (IOException e) {
                e.printStackTrace();
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
        }

        // Example: with org code X and version 3 the URL becomes
        // base?orgCode=X&opVersion=3&mobile=-1&loginNameAes= followed by the encrypted phone
        // number.
        String requestParams = String.format("?orgCode=%s&opVersion=%s",
                PbGlobalData.getInstance().getJGID_Pub(),
                opVersion);

        batRequestUrl.append(requestParams).append("&mobile=-1")
                .append(String.format("&loginNameAes=%s", PbEncryptionForAuth.encrypt(
                        PbGlobalData.getInstance().getPhoneNum()
                )));

        PbLog.d(TAG, "requestUrl: " + batRequestUrl.toString());

        final String nativePath = this.context.getFilesDir().getAbsolutePath() + "/pbres/native";
        final String batchPath = this.context.getFilesDir().getAbsolutePath() + "/pbres_batch";
        // Timestamped so each download writes its own temp zip in the files directory.
        final String fileName = String.format("pbnative_%s.zip", System.currentTimeMillis());
        final String filePath = this.context.getFilesDir().getAbsolutePath() + "/" + fileName;
        final File tempFile = new File(filePath);

        PbAsyncHttpConnection httpConnection = new PbAsyncHttpConnection();
        httpConnection.get(this.context, batRequestUrl.toString(), null,
                new PbFileAsyncHttpResponseHandler(tempFile) {

                    @Override
                    public void onFailure(final Throwable error, File file) {
                        PbLog.e(TAG, "native 文件批量下载失败");

                        PbConfigCenterUtils.postNativeDone(PbConfigCenterUtils.this);
                    }

                    @Override
                    public void onSuccess(final int statusCode, File file) {
                        // Both target directories are created on demand before extraction.
                        final File nativeDir = new File(nativePath);
                        final File batchDir = new File(batchPath);
                        if (!nativeDir.exists()) {
                            nativeDir.mkdirs();
                        }
                        if (!batchDir.exists()) {
                            batchDir.mkdirs();
                        }

                        // 解压文件
                        long extractedSize = unzip(file, nativeDir);

                        // A result of 0 means an error or nothing written; it is only logged and
                        // the flow continues.
                        if (extractedSize == 0) {
                            PbLog.e(TAG, "native batch extractedSize 0");
                        } else {
                            PbLog.i(TAG, "native batch success");
                        }

                        // The same archive is unpacked again into pbres_batch, whose top-level
                        // files processBatchDownloadFiles later copies into the conf directory.
                        long extractedSize_back = unzip(file, batchDir);
                        if (extractedSize_back == 0) {
                            PbLog.e(TAG, "native batch back extractedSize_back 0");
                        } else {
                            PbLog.i(TAG, "native batch back success");
                        }

                        // 删除临时文件
                        if (file.exists() && file.isFile()) {
                            PbLog.i(TAG, "native batch delete temp zip file:" + file.getName());
                            file.delete();
                        }

                        // Done is signalled whether or not extraction wrote anything.
                        PbConfigCenterUtils.postNativeDone(PbConfigCenterUtils.this);
                    }
                });
    }

    /**
     * 处理服务器返回的配置中心内容
     *
     * @param jsonObject 服务器响应
     * @param isPublic   业务终端为公版时为true
     */
    public void checkConfigCenterFromServer(JSONObject jsonObject, boolean isPublic) {
        // A null response is handled like one without a body, which reports an update failure.
        if (jsonObject == null) {
            jsonObject = new JSONObject();
        }

        JSONObject body_new = (JSONObject) jsonObject.get("body"); // 配置中心不为空
        if (body_new == null) {
            notifyUpdateFail();
            return;
        }
        // The whole response, not just its body, becomes the global config message; it stays set
        // even when the file write below fails.
        PbGlobalData.getInstance().setConfigCenterMsg(jsonObject);
        if (onConfigCenterReady(body_new, isPublic)) {
            notifyUpdateSuccess();
        } else {
            notifyUpdateFail();
        }
    }

    /**
     * 检查pbress和/data/data/files下的配置中心文件,并对两者进行比较
     */
    public void checkConfigInPbresAndFiles(boolean isPublic) {
        // For a public terminal the global config is cleared first, so it stays null if the early
        // return below is taken.
        if (isPublic) {
            PbGlobalData.getInstance().setConfigCenterMsg(null);
        }
        // The ZSCF app variant skips loading until an organization has been chosen.
        if (PbGlobalData.getInstance().isAPPPoboZSCF() && TextUtils.isEmpty(PbJgManager.getInstance().getChosenJGID())) {
            return;
        }

        JSONObject pbResJson = readConfigCenterInPbRes();
        JSONObject filesJson = readLocalConfigCenter();

        // The files-directory copy's opVersion becomes the baseline that onConfigCenterReady
        // compares against; without that file or its body the baseline is left unchanged.
        if (filesJson != null) {
            JSONObject body_file = (JSONObject) filesJson.get("body");
            if (body_file != null) {
                PbGlobalData.getInstance().setInitConfigCenterVersion(PbSTD.StringToInt(body_file.getAsString("opVersion")));
            }
        }
        // 根据version，记录并缓存最新配置
        compareAndCacheInGlobalData(pbResJson, filesJson);
    }

    /**
     * 对比pbress和/data/data/files下的version值,记录并缓存version较大的配置文件
     *
     * @param pbResJson
     * @param filesJson
     */
    public void compareAndCacheInGlobalData(JSONObject pbResJson, JSONObject filesJson) {
        // Null inputs and missing bodies become empty objects so the version reads below never
        // dereference null.
        if (filesJson == null) {
            filesJson = new JSONObject();
        }
        if (pbResJson == null) {
            pbResJson = new JSONObject();
        }
        // 获取version
        JSONObject body_p = (JSONObject) filesJson.get("body");
        JSONObject body_r = (JSONObject) pbResJson.get("body");

        if (body_p == null) {
            body_p = new JSONObject();
        }
        if (body_r == null) {
            body_r = new JSONObject();
        }

        String clientVersion = body_p.getAsString("opVersion");
        String assetsVersion = body_r.getAsString("opVersion");

        // 取较大的version
        int gapN = PbSTD.StringToInt(clientVersion) - PbSTD.StringToInt(assetsVersion);
        PbGlobalData.getInstance().setConfigCenterMsg(gapN >= 0 ? filesJson : pbResJson);
    }

    /**
     * 收到配置中心服务器响应时调用,版本较新或为公版时写入本地文件
     *
     * @param body_new
     * @param isPublic 业务终端为公版时,需要重置
     * @return 是否写入成功
     */
    public boolean onConfigCenterReady(JSONObject body_new, boolean isPublic) {
        // Writes the current global config JSON rather than body_new; body_new only supplies the
        // version. Example: baseline 4 and server opVersion 5 writes the file, while server 4
        // returns false and is reported as a failure. The public branch writes regardless of
        // version.
        if (body_new != null) {
            if (isPublic) {
                return writeConfigCenterFile(PbGlobalData.getInstance().getConfigCenterJson());
            } else if (PbSTD.StringToInt(body_new.getAsString("opVersion")) > PbGlobalData.getInstance()
                    .getInitConfigCenterVersion()) {
                return writeConfigCenterFile(PbGlobalData.getInstance().getConfigCenterJson());
            }
        }
        return false;
    }

    /**
     * Copies each regular file at the top level of pbres_batch into the conf directory,
     * overwriting files of the same name; subdirectories are not descended into.
     */
    public boolean processBatchDownloadFiles() {
        try {
            if (context == null) {
                // Falls back to the global context when this instance has none.
                context = PbGlobalData.getInstance().getContext();
                if (context == null)
                    return false;
            }
            String confPath = this.context.getFilesDir().getAbsolutePath() + "/" + PbGlobalData.CONF_PATH;
            File fConfPath = new File(confPath);
            if (!fConfPath.exists()) {
                // mkdir creates only the last path level.
                fConfPath.mkdir();// 如果不存在该目录，则创建
            }

            final String batchPath = this.context.getFilesDir().getAbsolutePath() + "/pbres_batch";
            String[] tempList = new File(batchPath).list(); // 取得源路径下的所有文件及目录

            // 下载文件为空
            if (tempList == null) {
                // list() returns null when pbres_batch is missing or unreadable, which is reported
                // as false.
                return false;
            }

            for (int i = 0; i < tempList.length; i++) {
                File temp = null;
                //批量下载的文件全部拷贝到配置目录下
                if (batchPath.endsWith(File.separator)) {
                    temp = new File(batchPath + tempList[i]);
                } else {
                    temp = new File(batchPath + File.separator + tempList[i]);
                }
                if (temp.isFile()) {
                    FileInputStream input = new FileInputStream(temp);
                    try {
                        FileOutputStream output = new FileOutputStream(confPath + "/"
                                + (temp.getName()).toString());
                        try {
                            byte[] b = new byte[1024 * 5];
                            int len;
                            while ((len = input.read(b)) != -1) {
                                output.write(b, 0, len);
                            }
                            output.flush();
                        } finally {
                            output.close();
                        }
                    } finally {
                        input.close();
                    }
                }
            }
        } catch (Exception e) {
            // Any exception aborts with false; files already copied stay in place.
            return false;
        }


        return true;
    }

    /**
     * 从/pbress目录读取配置中心文件
     *
     * @return 返回json
     */
    public JSONObject readConfigCenterInPbRes() {
        // The ZSCF variant and a missing context both yield an empty object without touching disk.
        if (context == null || PbGlobalData.getInstance().isAPPPoboZSCF()) {
            return new JSONObject();
        }
        String pbResConfigPath = this.context.getFilesDir().getAbsolutePath()
                .concat(File.separator)
                .concat(PbGlobalData.CONF_PATH)
                .concat(File.separator)
                .concat("PbSettingForH5.json");

        try {
            return parseJsonFile(pbResConfigPath);
        } catch (Exception e) {
            e.printStackTrace();
            JSONObject defaultReturnValue = new JSONObject();
            return defaultReturnValue;
        }
    }

    /**
     * 从/data/data/files目录读取配置中心文件
     *
     * @return 返回json
     */
    private JSONObject readLocalConfigCenter() {
        // Reads the path writeConfigCenterFile writes; a missing or empty file gives an empty
        // object.
        if (context == null) {
            return new JSONObject();
        }
        String fileConfigPath = this.context.getFilesDir().getAbsolutePath()
                .concat(File.separator)
                .concat("PbSettingForH5.json");

        File cfgFile = new File(fileConfigPath);
        if (cfgFile.exists() && cfgFile.length() > 0) {
            try {
                return parseJsonFile(fileConfigPath);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return new JSONObject();
    }

    /**
     * 缓存配置中心到files中
     *
     * @param jsonObject
     * @return 是否写入成功
     */
    public boolean writeConfigCenterFile(JSONObject jsonObject) {
        // Overwrites PbSettingForH5.json in the files directory, encoding with the default
        // charset; returns false when there is nothing to write, no context, or the write throws.
        if (jsonObject != null && this.context != null) {
            String filePath = this.context.getFilesDir().getAbsolutePath()
                    .concat(File.separator)
                    .concat("PbSettingForH5.json");

            try {
                FileOutputStream os = new FileOutputStream(filePath);
                try {
                    os.write(jsonObject.toJSONString().getBytes());
                } finally {
                    os.close();
                }
                return true;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    /**
     * Copies through 8 KB buffers and returns the bytes copied; both streams are closed before
     * returning, and an IOException midway is logged and the partial count returned.
     */
    private int copyStream(InputStream is, OutputStream os) {
        int count = 0;
        byte[] bytes = new byte[8 * 1024];
        BufferedInputStream bis = new BufferedInputStream(is, 8 * 1024);
        BufferedOutputStream bos = new BufferedOutputStream(os, 8 * 1024);
        int c = -1;
        try {
            while ((c = bis.read(bytes, 0, bytes.length)) != -1) {
                bos.write(bytes, 0, c);
                count += c;
            }
            bos.flush();
        } catch (IOException e) {
            e.printStackTrace();

        } finally {
            try {
                bos.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            try {
                bis.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return count;
    }

    /**
     * Sizes the buffer from available() and fills it with a single read, then parses the text with
     * the default charset; the cast expects a JSON object at the top level.
     */
    private JSONObject parseJsonFile(String path) throws IOException {
        BufferedInputStream bis = new BufferedInputStream(new FileInputStream(path));

        int len = bis.available();
        byte[] b = new byte[len];
        bis.read(b);
        bis.close();
        return (JSONObject) JSONValue.parse(new String(b));
    }

    /**
     * Writes each file entry under decompressDir and returns the total bytes written, or 0 if
     * opening or extracting throws, since extractedSize is assigned only after the loop completes.
     * Directory entries are skipped; folders come from each file's parent.
     */
    public long unzip(File archive, File decompressDir) {
        long extractedSize = 0;
        ZipFile zipfile = null;
        try {
            zipfile = new ZipFile(archive);
            // Canonical path with a trailing separator, so a sibling such as native2 cannot pass
            // the prefix test for native.
            String baseDirPath = decompressDir.getCanonicalPath();
            if (!baseDirPath.endsWith(File.separator)) {
                baseDirPath = baseDirPath + File.separator;
            }
            // 出错时返回0,只在全部解压完成后记录大小
            long count = 0;
            for (Enumeration<? extends ZipEntry> e = zipfile.entries(); e.hasMoreElements(); ) {
                ZipEntry entry = e.nextElement();
                if (!entry.isDirectory()) {
                    String zipEntryName = entry.getName();
                    File zipFile = new File(decompressDir, zipEntryName);
                    // Entries that resolve outside the target are skipped; for example ../x under
                    // .../pbres/native resolves to .../pbres/x, which lacks the .../native/
                    // prefix.
                    if (!zipFile.getCanonicalPath().startsWith(baseDirPath)) {
                        PbLog.e(TAG, "unzip skip entry outside target dir: " + zipEntryName);
                        continue;
                    }
                    if (!zipFile.getParentFile().exists()) {
                        zipFile.getParentFile().mkdirs();
                    }
                    FileOutputStream fos = new FileOutputStream(zipFile);
                    // copyStream closes both fos and the entry stream itself.
                    count += copyStream(zipfile.getInputStream(entry), fos);
                    fos.close();
                }
            }
            extractedSize = count;
        } catch (ZipException e) {
            PbLog.e(TAG, "unzip ZipException");
        } catch (IOException e) {
            PbLog.e(TAG, "unzip IOException");
        } finally {
            if (zipfile != null) {
                try {
                    zipfile.close();
                } catch (IOException e) {
                    PbLog.e(TAG, "unzip IOException");
                }
            }
        }

        return extractedSize;
    }
}
