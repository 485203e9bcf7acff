/*
 * Fetches the H5 home page configuration from a server and caches it as JSON files under the app's
 * files directory. requestH5HomepageConfig first checks the switch in PbThirdSDKConfig.cfg. It
 * then calls loadCachedVersions to read the opVersion of the cached main and old files, so the
 * request can report them. The POST response goes through storeConfig, which writes a file and
 * updates mainOpVersion or oldOpVersion only for a positive version. The one shared instance holds
 * these versions, the lazily opened ini file and the isWorkDone flag, which callers can poll to
 * learn that the request has ended.
 */
package com.galrero.pbkit.upgrade;

import android.content.Context;
import android.os.Message;
import android.text.TextUtils;

import com.galrero.commutils.fileutils.PbIniFile;
import com.galrero.commutils.fileutils.PbLog;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.pbkit.network.httputils.PbAsyncHttpConnection;
import com.galrero.pbkit.network.httputils.PbBinaryHttpResponseHandler;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.encryption.PbEncryptionForAuth;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

import net.minidev.json.JSONObject;
import net.minidev.json.JSONValue;

/**
 * 向服务器请求H5首页配置文件
 */
public class PbHomePageConfigUtils
{
    /**
     * Singleton slot filled by getInstance; all the state below lives on this one object.
     */
    public static PbHomePageConfigUtils instance = null;

    /**
     * Starts false and is set to true on each way out of requestH5HomepageConfig: unsupported,
     * empty URL, a post that throws, and the failure, finish and success callbacks. Nothing here
     * sets it back to false.
     */
    public boolean isWorkDone = false;          // 请求的配置是否已经处理完毕

    /**
     * Opened from PbThirdSDKConfig.cfg by whichever of the three ini helpers runs first.
     */
    public PbIniFile iniFile;
    /**
     * Context captured on the first getInstance call; used for the files directory and as the HTTP
     * request context.
     */
    public Context    context;

    /**
     * Relative to Context.getFilesDir(), and ends with a slash so that main_new.json and
     * main_new_old.json can be appended directly.
     */
    public static final String h5ConfigDir = "pbres/web1/modules/conf/h5/";

    /**
     * Last known opVersion of the main config, taken from the cached file or from a successful
     * save; sent as opVersion, with empty sent as "0".
     */
    public String	mainOpVersion = "";	// H5版本
    /**
     * Same as mainOpVersion, for the old config kept in main_new_old.json and sent as
     * oldOpVersion.
     */
    public String	oldOpVersion = "";	// 老的H5版本

    /**
     * Synchronized so that concurrent first calls create only one instance; the context passed on
     * later calls is ignored.
     */
    public static final synchronized PbHomePageConfigUtils getInstance(Context context)
    {
        if (PbHomePageConfigUtils.instance == null)
        {
            PbHomePageConfigUtils.instance = new PbHomePageConfigUtils();
            PbHomePageConfigUtils.instance.context = context;
        }
        return PbHomePageConfigUtils.instance;
    }

    /**
     * 向服务器发起请求以更新H5首页配置文件
     */
    public void requestH5HomepageConfig() {

        // Unless isSupportUpdate is 1 in the ini file, no request is made and the work is marked
        // done at once.
        if (!isUpdateSupported()) {
            isWorkDone = true;
            return;
        }

        // Must run before the params are built, because it fills the two version fields that are
        // sent to the server.
        loadCachedVersions();

        // Empty when updates are off or no url key is set, which leads to the else branch at the
        // end.
        String url = getUpdateUrl();
        // Handed to the binary response handler as the content types it accepts.
        final String[] allowedContentTypes = new String[] { "application/json;charset=UTF-8" };
        if (!TextUtils.isEmpty(url)) {
            PbAsyncHttpConnection httpConnection = new PbAsyncHttpConnection();
            httpConnection.setTimeout(2000);
            JSONObject params = new JSONObject();
            params.put("pageType", 0);
            // mobile is always the literal "-1"; the phone number is sent only after
            // PbEncryptionForAuth.encrypt, as loginNameAes.
            params.put("mobile", "-1");
            params.put("loginNameAes", PbEncryptionForAuth.encrypt(PbGlobalData.getInstance().getPhoneNum()));
            params.put("nativeVerNo",PbGlobalData.getInstance().getInnerVersion());
            params.put("orgId", PbGlobalData.getInstance().getJGID());

            // Empty versions, as on a first run with no cached files, are sent as "0". For
            // example, a cached main file with opVersion "15" and no old file sends opVersion "15"
            // and oldOpVersion "0".
            String opVer = mainOpVersion;
            String oldOpVer = oldOpVersion;
            if (TextUtils.isEmpty(opVer)) {
                opVer = "0";
            }
            if (TextUtils.isEmpty(oldOpVer)) {
                oldOpVer = "0";
            }
            params.put("opVersion", opVer);
            params.put("oldOpVersion", oldOpVer);

            String jsonStr = params.toJSONString();

            try
            {
                // The post is asynchronous, so the method returns right after it; isWorkDone tells
                // callers when the response has been handled.
                httpConnection.post(context, url, jsonStr, "application/json", new PbBinaryHttpResponseHandler(allowedContentTypes) {

                    // Wraps the base dispatch, so an exception thrown while handling a response
                    // message is logged and swallowed instead of leaving the handler.
                    @Override
                    public void handleMessage(Message msg) {
                        try{
                            super.handleMessage(msg);
                        }
                        catch (Exception e){
                            PbLog.d("==>H5首页配置文件请求响应失败");
                            e.printStackTrace();
                        }
                    }

                    // A transport failure only marks the work done; no cached file or version
                    // field changes.
                    @Override
                    public void onFailure(Throwable error, String content) {
                        super.onFailure(error, content);
                        isWorkDone = true;
                    }

                    // Also marks the work done here, independently of the success and failure
                    // callbacks.
                    @Override
                    public void onFinish() {
                        super.onFinish();
                        isWorkDone = true;
                    }

                    @Override
                    public void onSuccess(int statusCode, byte[] binaryData) {
                        super.onSuccess(statusCode, binaryData);

                        // The body is decoded with the platform default charset; text that is not
                        // valid JSON parses to null and ends the work with nothing stored.
                        JSONObject reponseData = (JSONObject) JSONValue.parse(new String(binaryData));
                        if (reponseData == null)
                        {
                            isWorkDone = true;
                            return;
                        }

                        String errorCode = reponseData.getAsString("errorCode");

                        // Only errorCode "0" counts as success; any other code, or a missing one,
                        // just logs the raw body.
                        if ("0".equals(errorCode))
                        {
                            JSONObject body = (JSONObject) reponseData.get("body");
                            if (body == null)
                            {
                                isWorkDone = true;
                                return;
                            }

                            // Two body shapes are accepted: one with "normal" and an optional
                            // "old" sub-object, each holding its own data and opVersion, and a
                            // flat one with data directly in body.
                            JSONObject dataNormal = (JSONObject) body.get("normal");
                            if (dataNormal != null)
                            {
                                JSONObject data = (JSONObject) dataNormal.get("data");
                                // The whole normal object is saved, not just its data, so the
                                // cached file keeps the opVersion that loadCachedVersions reads
                                // later.
                                if (data != null)
                                {
                                    // 更新首页配置文件
                                    storeConfig(false, dataNormal);
                                }

                                // The old config is examined only when normal is present; in the
                                // flat shape any old key is ignored.
                                JSONObject dataOld = (JSONObject) body.get("old");
                                if (dataOld != null)
                                {
                                    data = (JSONObject) dataOld.get("data");
                                    if (data != null)
                                    {
                                        // 保存老的H5首页文件
                                        storeConfig(true, dataOld);
                                    }
                                }
                            }
                            else
                            {
                                // Flat shape: without data nothing is saved; otherwise the entire
                                // body is stored as the main config.
                                JSONObject data = (JSONObject) body.get("data");
                                if (data == null)
                                {
                                    isWorkDone = true;
                                    return;
                                }
                                // 更新首页配置文件
                                storeConfig(false, body);
                            }
                        }
                        else
                        {
                            PbLog.d("==>H5首页配置文件请求失败:" + new String(binaryData));
                        }
                        // Reached after both success branches and after a non-zero errorCode.
                        isWorkDone = true;
                    }
                });
            }
            catch (Exception e)
            {
                // A post that throws before any callback is only printed; marking the work done
                // still records that the attempt is over.
                e.printStackTrace();
                isWorkDone = true;
            }
        }
        else
        {
            isWorkDone = true;
        }
    }

    /**
     * 存储服务器返回的配置
     *
     * @param isOld	是否为老版本
     * @param obj	服务器返回数据
     */
    private void storeConfig(boolean isOld, JSONObject obj)
    {
        // A null object is replaced by an empty one, so the opVersion lookup runs on a real
        // object.
        if(obj == null)
        {
            obj = new JSONObject();
        }

        String version = obj.getAsString("opVersion");
        // Only a version that converts to a positive int is stored. For example, "12" writes the
        // file and sets the matching field, while "0" leaves both the file and the field as they
        // were.
        boolean bUpdate = PbSTD.StringToInt(version) > 0;
        if(bUpdate)
        {
            // isOld selects oldOpVersion and main_new_old.json; otherwise mainOpVersion and
            // main_new.json are used.
            if (isOld)
            {
                oldOpVersion = version;
                saveOldConfig(obj);
            }
            else
            {
                mainOpVersion = version;
                saveMainConfig(obj);
            }
        }
    }

    /**
     * 老的h5文件另起名字，不要搞混了
     */
    private void saveOldConfig(JSONObject object) {

        if (object == null) {
            return;
        }

        // Builds the cache directory path under getFilesDir and creates any missing directories
        // before the file itself.
        String filePath = context.getFilesDir().getAbsolutePath()
                .concat(File.separator)
                .concat(h5ConfigDir);

        File file = new File(filePath);
        if (!file.exists()) {
            file.mkdirs();
        }
        filePath = filePath.concat("main_new_old.json");
        file = new File(filePath);

        FileOutputStream fos = null;
        try {
            if (!file.exists()) {
                file.createNewFile();
            }

            // FileOutputStream opens in truncate mode, so each save fully replaces the cached
            // JSON. The bytes use the platform default charset, the same one loadCachedVersions
            // decodes with.
            fos = new FileOutputStream(file);
            fos.write(object.toJSONString().getBytes());
            fos.flush();
            fos.close();

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Closes the stream when a write step threw before the close inside the try block.
            if(fos != null){
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Same steps as saveOldConfig, but writes main_new.json, the file loadCachedVersions reads for
     * mainOpVersion.
     */
    private void saveMainConfig(JSONObject object) {

        if (object == null) {
            return;
        }

        String filePath = context.getFilesDir().getAbsolutePath()
                .concat(File.separator)
                .concat(h5ConfigDir);

        File file = new File(filePath);
        if (!file.exists()) {
            file.mkdirs();
        }
        filePath = filePath.concat("main_new.json");
        file = new File(filePath);

        FileOutputStream fos = null;
        try {
            if (!file.exists()) {
                file.createNewFile();
            }

            fos = new FileOutputStream(file);
            fos.write(object.toJSONString().getBytes());
            fos.flush();
            fos.close();

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if(fos != null){
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Reads opVersion from each cached file into the matching field; a missing or empty file
     * leaves that field as it was, which on a fresh instance is the empty string.
     */
    private void loadCachedVersions() {

        String filePath = context.getFilesDir().getAbsolutePath()
                .concat(File.separator)
                .concat(h5ConfigDir);
        String confFilePath = filePath.concat("main_new.json");
        File file = new File(confFilePath);
        if (file.exists() && file.length() > 0) {
            BufferedInputStream bis;
            try {
                bis = new BufferedInputStream(new FileInputStream(file));
                byte[] buffer = new byte[bis.available()];
                bis.read(buffer);
                bis.close();
                // Content that does not parse gives null, which leaves mainOpVersion unchanged.
                JSONObject object = (JSONObject) JSONValue.parse(new String(buffer));
                if (object != null)
                {
                    mainOpVersion = object.getAsString("opVersion");
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        // Same read for the old config file, filling oldOpVersion.
        String oldConfFilePath = filePath.concat("main_new_old.json");
        file = new File(oldConfFilePath);
        if (file.exists() && file.length() > 0) {
            BufferedInputStream bis;
            try {
                bis = new BufferedInputStream(new FileInputStream(file));
                byte[] buffer = new byte[bis.available()];
                bis.read(buffer);
                bis.close();
                JSONObject object = (JSONObject) JSONValue.parse(new String(buffer));
                if (object != null) {
                    oldOpVersion = object.getAsString("opVersion");
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 判断第三方SDK是否支持H5首页配置文件更新功能
     * true: 支持
     * false：不支持
     */
    private boolean isUpdateSupported() {
        if (iniFile == null) {
            iniFile = new PbIniFile(context, "PbThirdSDKConfig.cfg");
        }

        // Any value other than 1, including the -1 passed as ReadInt's last argument, means
        // updates are not supported.
        int iSupport = iniFile.ReadInt("SettingForH5HomePage", "isSupportUpdate", -1);
        return 1 == iSupport;
    }

    /**
     * 获取请求H5配置文件需要传递的手机号字段
     */
    private String getMobileNum() {
        // Uses the global phone number when it is non-empty, and otherwise the mobile key of the
        // SettingForH5HomePage section.
        if (iniFile == null) {
            iniFile = new PbIniFile(context, "PbThirdSDKConfig.cfg");
        }
        // 手机号非空
        String mobileNum = PbGlobalData.getInstance().getPhoneNum();
        if (!TextUtils.isEmpty(mobileNum)) {
            return mobileNum;
        }

        return iniFile.ReadString("SettingForH5HomePage", "mobile", "-1");
    }

    /**
     * 从第三方SDK配置文件中读取H5首页更新请求的url地址
     */
    private String getUpdateUrl() {
        if (iniFile == null) {
            iniFile = new PbIniFile(context, "PbThirdSDKConfig.cfg");
        }

        // Repeats the support check, so an empty result means either that updates are off or that
        // the url key is empty.
        int iSupport = iniFile.ReadInt("SettingForH5HomePage", "isSupportUpdate", -1);
        if (1 == iSupport) {
            return iniFile.ReadString("SettingForH5HomePage", "url", "");
        } else {
            return "";
        }
    }
}
