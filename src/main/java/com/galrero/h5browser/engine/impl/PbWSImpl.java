/*
 * Exposes HTTP/HTTPS requests and file downloads to JavaScript in a web view, and reports each
 * request's result back to native code as a handler Message. httpOrHttpsRequest picks a path: when
 * PbJYDataManager reports isSupportTJD, the request goes over a socket through
 * PbBindAccountManager with the cloud-trade base URL stripped; otherwise it goes through
 * PbAsyncHttpConnection. Both paths take a number from the shared static counter and return it at
 * once. The later callback sends a Message with what 3001 on success or 3002 on failure, carrying
 * that number as "requestNO" so the caller can match the reply. Downloads are written under the
 * app's files/cache directory, and canonical-path checks keep reads and writes inside it.
 */
package com.galrero.h5browser.engine.impl;

import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;
import android.widget.Toast;

import com.galrero.commutils.fileutils.PbLog;
import com.galrero.h5browser.engine.interfaces.ws.PbHostnameVerifierInterceptor;
import com.galrero.h5browser.engine.interfaces.ws.PbTrustManagerInterceptor;
import com.galrero.h5browser.engine.interfaces.ws.WSInterface;
import com.galrero.pbkit.network.httputils.PbAsyncHttpConnection;
import com.galrero.pbkit.network.httputils.PbAsyncHttpResponseHandler;
import com.galrero.pbkit.network.httputils.PbBinaryHttpResponseHandler;
import com.galrero.pbkit.network.httputils.PbRequestParams;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.cloudtrade.PbBindAccountManager;
import com.galrero.uimanager.data.cloudtrade.httputils.PbHttpUtils;
import com.galrero.uimanager.data.cloudtrade.interfaces.PbCloudRequestInterface;
import com.galrero.uimanager.data.tools.BaseUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import net.minidev.json.JSONObject;
import net.minidev.json.JSONValue;

public class PbWSImpl extends PbBaseModule implements WSInterface {

    public final String logTag = "PbWebService";
    /**
     * Being static, the counter is shared by every instance, so request numbers are unique across
     * modules; incrementAndGet makes the first request number 1.
     */
    public static AtomicInteger requestCounter = new AtomicInteger(0);//客户端每次请求递增的计数器，来统计这次请求的响应
    public static long start = 0;
    public PbHostnameVerifierInterceptor nameVerifierInterceptor;//域名验证拦截器
    public PbTrustManagerInterceptor trustManagerInterceptor;//证书验证拦截器

    public PbWSImpl(PbEngine engine) {
        super(engine);
    }

    @Override
    public PbMODULE_NAME getCurrentModuleEnum() {
        return PbMODULE_NAME.WS;
    }

    @Override
    @JavascriptInterface
    public int httpOrHttpsRequest(String url, String type, String postData, int dataType, String reqHead) {
        // The choice is re-evaluated on every call, so switching the TJD support flag changes the
        // route for later requests without re-creating this module.
        if (shouldUseSocket()) {
            return requestBySocket(url, type, postData, dataType, reqHead);
        } else {
            return requestByHttp(url, type, postData, dataType, reqHead);
        }
    }

    @Override
    @JavascriptInterface
    public int httpOrHttpsDownload(String url, String path) {

        // Returns 0 as soon as the download is queued; whether it later succeeds is only logged,
        // never reported back to the caller.
        if (!hasPermission()) {
            return -1;
        }

        downloadFile(url, path);
        return 0;
    }

    @Override
    @JavascriptInterface
    public boolean downloadFileExist(String path, String fileName) {

        if (hasPermission()) {
            if (!TextUtils.isEmpty(fileName)) {
                // Files live in <filesDir>/cache, e.g. path "a" and fileName "b.pdf" give
                // <filesDir>/cache/a/b.pdf, and an empty path gives <filesDir>/cache/b.pdf.
                String downloadPath = PbGlobalData.getInstance().getContext().getFilesDir().getAbsolutePath().concat(File.separator).concat("cache");
                String sPath = downloadPath.concat(File.separator).concat(fileName);
                if (!TextUtils.isEmpty(path)) {
                    sPath = downloadPath.concat(File.separator).concat(path).concat(File.separator).concat(fileName);
                } else {
                    sPath = downloadPath.concat(File.separator).concat(fileName);
                }
                File file = new File(sPath);
                // Rejects names that resolve outside the cache directory, e.g. path ".." points at
                // filesDir itself, so the check returns false instead of probing that file.
                if (!isInsideDir(new File(downloadPath), file)) {
                    return false;
                }
                return file.exists();
            }
            return false;
        } else {
            return false;
        }
    }

    /**
     * A null argument is ignored, so an interceptor already set stays in place.
     */
    @Override
    public void setNameVerifierIntercepter(PbHostnameVerifierInterceptor intercepter) {

        if (null == intercepter) {
            return;
        }

        nameVerifierInterceptor = intercepter;
    }

    @Override
    public void setTrustManagerIntercepter(PbTrustManagerInterceptor intercepter) {
        if (null == intercepter) {
            return;
        }


        trustManagerInterceptor = intercepter;
    }

    @Override
    @JavascriptInterface
    public int webServiceRequest(final String url, final String type, String postData, int dataType, String reqHead) {

        // JavascriptInterface methods are called off the UI thread, so the toast is posted to it;
        // any exception there is swallowed so the request is still sent.
        if (PbHttpUtils.bShowToastForSSLVerify) {
            try {
                engine.activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(PbGlobalData.getInstance().getContext(), "H5 call webServiceRequest, url=" + url, Toast.LENGTH_SHORT).show();
                    }
                });
            } catch (Exception e) {
            }
        }

        // Unlike httpOrHttpsRequest, this always uses HTTP and never takes the socket route.
        return requestByHttp(url, type, postData, dataType, reqHead);
    }

    /********************************************************************/
    private void downloadFile(String url, final String path) {
        final String fileName = url.substring(url.lastIndexOf("/") + 1);

        new PbAsyncHttpConnection().get(null, url, null, null, new PbBinaryHttpResponseHandler() {
            @Override
            public void onFailure(Throwable error) {
                PbLog.e("httpOrHttpsDownloadTask", "httpOrHttpsDownloadTask Failure!");
            }

            @Override
            public void onSuccess(byte[] response) {
                // The target paths are rebuilt inside the callback, and both the directory and the
                // file are checked, since either the path or the file name from the URL could
                // climb out with "..".
                String downloadPath = PbGlobalData.getInstance().getContext().getFilesDir().getAbsolutePath().concat(File.separator).concat("cache");
                String sPath = downloadPath.concat(File.separator);
                if (!TextUtils.isEmpty(path)) {
                    sPath = downloadPath.concat(File.separator).concat(path);
                } else {
                    sPath = downloadPath.concat(File.separator);
                }
                File baseDir = new File(downloadPath);
                File dir = new File(sPath);
                File file = new File(sPath.concat(File.separator).concat(fileName));
                if (!isInsideDir(baseDir, dir) || !isInsideDir(baseDir, file)) {
                    PbLog.e("httpOrHttpsDownloadTask", "httpOrHttpsDownloadTask Error! -- invalid path");
                    return;
                }
                // mkdirs creates every missing level, e.g. a path "a/b" makes both a and b.
                if (!dir.exists()) {
                    dir.mkdirs();
                }
                FileOutputStream outputStream = null;
                try {
                    if (!file.exists()) {
                        file.createNewFile();
                    }
                    // Opening the stream truncates an existing file, so a repeated download
                    // replaces the old content; an empty or null response leaves an empty file.
                    outputStream = new FileOutputStream(file);
                    if (response != null && response.length > 0) {
                        outputStream.write(response);
                        outputStream.flush();
                    }
                } catch (FileNotFoundException e) {
                    PbLog.e("httpOrHttpsDownloadTask", "httpOrHttpsDownloadTask Error! -- FileNotFoundException");
                } catch (IOException e) {
                    PbLog.e("httpOrHttpsDownloadTask", "httpOrHttpsDownloadTask Error! -- IOException");
                } finally {
                    // Closing in finally releases the file handle on both the success and the
                    // error branches.
                    if (outputStream != null) {
                        try {
                            outputStream.close();
                        } catch (IOException e) {
                            PbLog.e("httpOrHttpsDownloadTask", "httpOrHttpsDownloadTask Error! -- IOException");
                        }
                    }
                }
            }
        }, false);
    }

    /**
     * Canonical paths resolve ".." and symbolic links before comparing; the appended separator
     * stops a sibling such as "/x/cache2" from matching a base "/x/cache". Any IOException counts
     * as outside.
     */
    private static boolean isInsideDir(File baseDir, File target) {
        try {
            String basePath = baseDir.getCanonicalPath();
            String targetPath = target.getCanonicalPath();
            return targetPath.equals(basePath) || targetPath.startsWith(basePath + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Turns a JSON object text such as {"Token":"t","v":1} into a header map with values as
     * strings; empty input gives an empty map. A parse that yields something other than an object
     * throws here, which requestByHttp turns into a 3002 reply.
     */
    private HashMap<String, String> parseHeaders(String jJsonString) {
        HashMap<String, String> headers = new HashMap<String, String>();
        if (TextUtils.isEmpty(jJsonString)) {
            return headers;
        }
        JSONObject jJSON = (JSONObject) JSONValue.parse(jJsonString);
        if (null != jJSON) {
            for (Object obj : jJSON.keySet()) {
                if (obj instanceof String) {
                    Object value = jJSON.get(obj);
                    PbLog.d(logTag, " get basic header. key:" + obj + " value:" + value);
                    headers.put((String) obj, value.toString());
                }
            }
        }

        return headers;
    }

    /**
     * Each value is converted with string concatenation, so 5 becomes "5" and a JSON null becomes
     * "null"; any parse error is swallowed and an empty parameter set is returned.
     */
    private PbRequestParams buildRequestParams(String jJsonString) {
        PbRequestParams params = new PbRequestParams();
        try {
            JSONObject jJSON = (JSONObject) JSONValue.parse(jJsonString);
            if (null != jJSON) {
                for (Map.Entry<String, Object> entry : jJSON.entrySet()) {
                    params.put(entry.getKey(), "" + entry.getValue());
                }
            }
        } catch (Exception e) {

        }
        return params;
    }

    /**
     * The handler captures requestNo so the reply carries the same number that was returned to
     * JavaScript.
     */
    private PbAsyncHttpResponseHandler createResponseHandler(final int requestNo) {
        return new PbAsyncHttpResponseHandler() {
            @Override
            public void onFailure(Throwable error, String content) {
                super.onFailure(error, content);
                // Picks the error text in order: the response body, then the exception message,
                // then a fixed network-error text, so the failure message is never empty.
                if (TextUtils.isEmpty(content)) {
                    content = error.getMessage();
                    if (TextUtils.isEmpty(content)) {
                        content = "网络异常！";
                    }
                }
                PbLog.d(logTag, "on onFailure:" + content);
                sendFailMessageToNative(String.valueOf(requestNo), 3002, content);

            }

            @Override
            public void onSuccess(String content) {
                super.onSuccess(content);
                PbLog.d(logTag, "on Success:" + content);
                sendSuccMessageToNative(String.valueOf(requestNo), 3001, content);
            }
        };
    }

    private boolean shouldUseSocket(){
        return PbJYDataManager.getInstance().isSupportTJD();
    }
    private String removeBaseUrl(String org){
        PbLog.d(logTag, "removeBaseUrl. org:"+org);
        String baseUrl = PbGlobalData.getInstance().getCloudTradeUrl();
        if( TextUtils.isEmpty(baseUrl)){
            return baseUrl;
        }

        String result = org;
        if(org.startsWith(baseUrl)){
            result = org.substring(baseUrl.length());
        }

        PbLog.d(logTag, "removeBaseUrl. after removed:"+result);

        return result;
    }
    private int requestByHttp(String url, String type, String postData, int dataType, String reqHead) {
        // dataType 0 means a JSON body and 1 means a form body; anything else returns -1 before a
        // request number is taken.
        if(dataType!=0&&dataType!=1){
            return -1;
        }

        PbLog.d(PbBindAccountManager.TAG, "requestByHttp. url:"
                + url
                + " method:"
                + type
                + " postData:"
                + postData
                + " reqHead:"
                + reqHead);


        final String dataTypeStr = dataType == 1 ? "application/x-www-form-urlencoded" : "application/json";
        // The number is taken before sending so it can be returned now and matched against the
        // asynchronous reply later.
        final int requestNo = requestCounter.incrementAndGet();

        try {
            PbAsyncHttpConnection pbAsyncHttpConnection = new PbAsyncHttpConnection();
            // The method name is compared ignoring case, so "GET" and "get" both match.
            if ("get".equalsIgnoreCase(type)) {
                pbAsyncHttpConnection.get(url, parseHeaders(reqHead), createResponseHandler(requestNo));
            } else if ("post".equalsIgnoreCase(type)) {
                // Form bodies are sent as parameters without the reqHead headers; JSON bodies are
                // sent raw with those headers and the JSON content type.
                if (dataType == 1) {
                    pbAsyncHttpConnection.post(url, buildRequestParams(postData), createResponseHandler(requestNo));
                } else {
                    pbAsyncHttpConnection.post(PbGlobalData.getInstance().getContext(), url, parseHeaders(reqHead), postData, dataTypeStr, createResponseHandler(requestNo));
                }
            } else if ("put".equalsIgnoreCase(type)) {
                if (dataType == 1) {
                    pbAsyncHttpConnection.put(url, buildRequestParams(postData), createResponseHandler(requestNo));
                } else {
                    pbAsyncHttpConnection.put(PbGlobalData.getInstance().getContext(), url, parseHeaders(reqHead), postData, dataTypeStr, createResponseHandler(requestNo));
                }
            } else if ("delete".equalsIgnoreCase(type)) {
                pbAsyncHttpConnection.delete(PbGlobalData.getInstance().getContext(), url, parseHeaders(reqHead), createResponseHandler(requestNo));
            }
        } catch (Exception e) {
            e.printStackTrace();
            sendFailMessageToNative(String.valueOf(requestNo), 3002, e.getMessage());
        }

        PbLog.d(logTag, " send request. url:" + url + " method:" + type + " post data:" + postData + " content type:" + dataType + " reqHead:" + reqHead);
        PbLog.d(logTag, " requestNO:" + requestNo);
        return requestNo;
    }

    private int requestBySocket(String url, String type, String postData, int dataType, String reqHead) {
        // The socket route checks permission first, then dataType; dataType is only validated here
        // and is not passed on to the socket request.
        if (!hasPermission()) {
            return -1;
        }

        if(dataType!=0&&dataType!=1){
            return -1;
        }

        final int requestId = requestCounter.incrementAndGet();
        String sendUrl = removeBaseUrl(url);
        // The method is upper-cased for the socket request, e.g. "post" becomes "POST".
        final String finalType = type.toUpperCase();

        PbLog.d(PbBindAccountManager.TAG, "requestBySocket. url:"
                + url
                +" \n after removed base server url:"
                + sendUrl
                + " method:"
                + type
                + " postData:"
                + postData
                + " reqHead:"
                + reqHead);

        // Each callback replies with the requestId captured here: onReturn as success, onStop as
        // failure (errCode -999), onDisconnect as a disconnect (errCode -998).
        PbCloudRequestInterface requestInterface = new PbCloudRequestInterface() {
            @Override
            public void onDisconnect() {
                PbLog.d(logTag, "onDisconnect.");
                sendDisConnectMessageToNative(String.valueOf(requestId),
                        3002,
                        "云服务器连接失败，请稍后重试");
            }

            @Override
            public void onReturn(JSONObject res) {
                // The result object is serialised back to JSON text before it is Base64-encoded in
                // sendSuccMessageToNative.
                String content = res.toJSONString();
                PbLog.d(logTag, "on Success:" + content);
                sendSuccMessageToNative(String.valueOf(requestId), 3001, content);
            }

            @Override
            public void onStop() {
                PbLog.d(logTag, "onStop.");
                sendFailMessageToNative(String.valueOf(requestId),
                        3002,
                        "云服务器连接失败，请稍后重试");
            }

            @Override
            public boolean isProcessServerError() {
                return false;
            }
        };

        PbBindAccountManager.getInstance().submitSocketRequest(sendUrl, finalType, postData, reqHead, requestInterface);

        return requestId;
    }

    //请求失败
    public void sendFailMessageToNative(String requestNo, int what, String errMsg) {

        // With no handler the reply is dropped without any log.
        if (getHandler() != null) {

            Message message = getHandler().obtainMessage();
            message.what = what;

            Bundle bundle = new Bundle();

            // Every reply bundle carries the same four keys, so the receiver can read them without
            // checking which kind of message it got; "-999" marks a failure.
            bundle.putString("requestNO", requestNo);
            bundle.putString("jData", "");
            bundle.putString("errCode", "-999");
            bundle.putString("errMsg", errMsg);

            message.setData(bundle);
            message.sendToTarget();
        }
    }

    //请求成功
    public void sendSuccMessageToNative(String requestNo, int what, String jsonData) {

        if (getHandler() != null) {

            Message message = getHandler().obtainMessage();
            message.what = what;
            Bundle bundle = new Bundle();

            bundle.putString("requestNO", requestNo);
            // jData is Base64-encoded, so the receiver must decode it; the empty errCode marks
            // success.
            bundle.putString("jData", BaseUtils.base64encode(jsonData));
            bundle.putString("errCode", "");
            bundle.putString("errMsg", "");

            message.setData(bundle);
            message.sendToTarget();
        }
    }

    /**
     * errCode "-998" separates a lost connection from other failures ("-999"), and errMsg is left
     * empty, so the errMsg argument is not put into the bundle.
     */
    public void sendDisConnectMessageToNative(String requestNo, int what, String errMsg) {

        if (getHandler() != null) {

            Message message = getHandler().obtainMessage();
            message.what = what;

            Bundle bundle = new Bundle();

            bundle.putString("requestNO", requestNo);
            bundle.putSerializable("jData", "");
            bundle.putString("errCode", "-998");
            bundle.putString("errMsg", "");


            message.setData(bundle);
            message.sendToTarget();
        }
    }
}
