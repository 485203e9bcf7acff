/*
 * Runs HTTP GET, POST, PUT and DELETE requests off the caller's thread and reports each outcome to
 * a response handler. Each public verb method builds a BaseHttpBuilder through PbHttpUtils, sets
 * Content-Type and any caller headers, then calls sendRequest. sendRequest wraps the request in an
 * AsyncHttpRequest and submits it to one executor that every instance shares. On the pool thread,
 * run sends the start message and performs the call through makeRequest or makeStreamRequest. It
 * turns each callback into a success, failure or response message and finally sends the finish
 * message. The timeout must be set before a request is sent to affect it.
 */
package com.galrero.pbkit.network.httputils;

import android.content.Context;
import android.text.TextUtils;

import com.galrero.commutils.fileutils.PbLog;
import com.galrero.uimanager.data.cloudtrade.httputils.BaseHttpBuilder;
import com.galrero.uimanager.data.cloudtrade.httputils.BytesHttpResponse;
import com.galrero.uimanager.data.cloudtrade.httputils.IOnHttpRespond;
import com.galrero.uimanager.data.cloudtrade.httputils.PbHttpUtils;

import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map.Entry;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class PbAsyncHttpConnection {
    /**
     * With these sizes the pool keeps up to 3 threads while the 20-slot queue has room, and adds
     * threads up to 5 only once the queue is full; a task arriving with 5 busy threads and 20
     * queued runs on the submitting thread under CallerRunsPolicy.
     */
    public static final int CORE_POOL_SIZE = 3;
    public static final int MAX_POOL_SIZE = 5;
    /**
     * Zero keep-alive lets threads above the core 3 exit as soon as they go idle.
     */
    public static final int KEEP_ALIVE_SECONDS = 0;
    /**
     * Static, so all instances share one pool; a constructor builds it only when it is still null,
     * and it is never replaced afterwards.
     */
    public static ThreadPoolExecutor executor = null;

    /**
     * Connect timeout copied onto each connection in sendRequest; 0 or a negative value leaves the
     * connection's own setting untouched.
     */
    public int timeout = 0;

    public PbAsyncHttpConnection() {
        if (executor == null) {
            executor = new ThreadPoolExecutor(CORE_POOL_SIZE, MAX_POOL_SIZE, KEEP_ALIVE_SECONDS, TimeUnit.SECONDS,
                    new ArrayBlockingQueue<Runnable>(20), new ThreadPoolExecutor.CallerRunsPolicy());
        }
    }

    /**
     * Affects only requests sent after this call, because sendRequest reads the field at
     * submission time.
     */
    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }

    /**
     * Returns null when params is null or getEntity throws IOException. In that case the
     * exception's cause, which may be null, goes to the handler with an empty body, or the stack
     * trace is printed when there is no handler.
     */
    private PbSimpleHttpEntry createEntity(PbRequestParams params, PbAsyncHttpResponseHandler handler) {
        PbSimpleHttpEntry entry = null;

        if (params != null) {
            try {
                entry = params.getEntity(handler);

            } catch (IOException e) {
                if (handler != null) {
                    handler.sendFailureMessage(e.getCause(), "");
                } else {
                    e.printStackTrace();
                }
            }
        }

        return entry;
    }

    public void get(String urlString, PbAsyncHttpResponseHandler responseHandler) {
        get(null, urlString, null, null, responseHandler);
    }

    public void get(String urlString, HashMap<String, String> header, PbAsyncHttpResponseHandler responseHandler) {
        get(null, urlString, header, null, responseHandler);
    }

    public void get(String urlString, PbRequestParams params, PbAsyncHttpResponseHandler responseHandler) {
        get(null, urlString, params, responseHandler);
    }

    public void get(Context context, String urlString, PbRequestParams params,
            PbAsyncHttpResponseHandler responseHandler) {
        get(context, urlString, null, params, responseHandler);
    }

    /**
     * Same as the five-argument GET except that useAuth is passed on to getAuthHttpConn; query
     * params go into the URL because GET sends no body.
     */
    public void get(Context context, String urlString, HashMap<String, String> header, PbRequestParams params,
                    PbAsyncHttpResponseHandler responseHandler, boolean useAuth) {
        BaseHttpBuilder connection = PbHttpUtils.getAuthHttpConn(getUrlWithQueryString(urlString, params), useAuth);

        connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        // Caller headers are applied after the default Content-Type, so an entry with the same key
        // is set last.
        if (header != null) {
            Iterator<Entry<String, String>> iterator = header.entrySet().iterator();
            while (iterator.hasNext()) {
                Entry<String, String> entry = iterator.next();
                connection.setRequestProperty(entry.getKey(), entry.getValue());
            }
        }
        sendRequest(connection, null, "get", null, responseHandler);
    }

    public void get(Context context, String urlString, HashMap<String, String> header, PbRequestParams params,
                    PbAsyncHttpResponseHandler responseHandler) {
        BaseHttpBuilder connection = PbHttpUtils
                .getAuthHttpConn(getUrlWithQueryString(urlString, params));

        connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        if (header != null) {
            Iterator<Entry<String, String>> iterator = header.entrySet().iterator();
            while (iterator.hasNext()) {
                Entry<String, String> entry = iterator.next();
                connection.setRequestProperty(entry.getKey(), entry.getValue());
            }
        }
        sendRequest(connection, null, "get", null, responseHandler);
    }
    
    /**
     * params must be non-null, since hasFileParam is called before any check; file params go out
     * as a multipart entry, others as a form-encoded params.toString() body.
     */
    public void post(String urlString, PbRequestParams params, PbAsyncHttpResponseHandler responseHandler) {
        if (params.hasFileParam()) {// 存在文件
            PbSimpleHttpEntry entry = createEntity(params, responseHandler);
            // If the entity could not be built, nothing is sent, so the handler gets no start or
            // finish message.
            if (entry != null) {
                post(urlString, entry, responseHandler);
            }
        } else {
            String paramString = params.toString();
            post(urlString, paramString, responseHandler);
        }
    }
    
    public void post(Context context, String urlString, String json, String contentType,
            PbAsyncHttpResponseHandler responseHandler) {
        post(context, urlString, null, json, contentType, responseHandler);
    }

    public void post(Context context, String urlString, HashMap<String, String> header, String json,
            String contentType, PbAsyncHttpResponseHandler responseHandler) {
        BaseHttpBuilder connection = PbHttpUtils.getAuthHttpConn(urlString);
        // Content-Type is set only for a non-empty contentType, and the header map applied next
        // can replace it.
        if (!TextUtils.isEmpty(contentType)) {
            connection.setRequestProperty("Content-Type", contentType);
        }
        if (header != null) {
            Iterator<Entry<String, String>> iterator = header.entrySet().iterator();
            while (iterator.hasNext()) {
                Entry<String, String> entry = iterator.next();
                connection.setRequestProperty(entry.getKey(), entry.getValue());
            }
        }

        sendRequest(connection, json, "post", null, responseHandler);
    }

    public void post(String urlString, String params, PbAsyncHttpResponseHandler responseHandler) {
        BaseHttpBuilder connection = PbHttpUtils.getAuthHttpConn(urlString);
        connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");

        sendRequest(connection, params, "post", null, responseHandler);
    }

    /**
     * entry must be non-null because its boundary is read here; since entry is set, makeRequest
     * picks connection.post(entry) over the empty body string.
     */
    public void post(String urlString, PbSimpleHttpEntry entry, PbAsyncHttpResponseHandler responseHandler) {
        BaseHttpBuilder connection = PbHttpUtils.getAuthHttpConn(urlString);
        connection.setRequestProperty("Content-Type", "multipart/form-data;boundary=" + entry.boundary);
        sendRequest(connection, "", "post", entry, responseHandler);
    }

    public void put(String urlString, PbRequestParams params, PbAsyncHttpResponseHandler responseHandler) {
        put(null, urlString, params, responseHandler);
    }

    public void put(Context context, String urlString, PbRequestParams params,
            PbAsyncHttpResponseHandler responseHandler) {
        BaseHttpBuilder connection = PbHttpUtils.getAuthHttpConn(urlString);
        connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        String paramString = params.toString();
        sendRequest(connection, paramString, "put", null, responseHandler);
    }

    public void put(Context context, String url, HashMap<String, String> headers, String params, String contentType,
            PbAsyncHttpResponseHandler responseHandler) {
        BaseHttpBuilder connection = PbHttpUtils.getAuthHttpConn(url);
        if (headers != null) {
            Iterator<Entry<String, String>> iterator = headers.entrySet().iterator();
            while (iterator.hasNext()) {
                Entry<String, String> entry = iterator.next();
                connection.setRequestProperty(entry.getKey(), entry.getValue());
            }
        }
        // Unlike the header-taking POST, headers go first, so a non-empty contentType wins over a
        // Content-Type in the map.
        if (!TextUtils.isEmpty(contentType)) {
            connection.setRequestProperty("Content-Type", contentType);
        }
        sendRequest(connection, params, "put", null, responseHandler);
    }

    public void delete(Context context, String urlString, PbAsyncHttpResponseHandler responseHandler) {
        delete(context, urlString, null, responseHandler);
    }

    public void delete(Context context, String urlString, HashMap<String, String> headers,
            PbAsyncHttpResponseHandler responseHandler) {
        BaseHttpBuilder connection = PbHttpUtils.getAuthHttpConn(urlString);
        if (headers != null) {
            Iterator<Entry<String, String>> iterator = headers.entrySet().iterator();
            while (iterator.hasNext()) {
                Entry<String, String> entry = iterator.next();
                connection.setRequestProperty(entry.getKey(), entry.getValue());
            }
        }

        sendRequest(connection, null, "delete", null, responseHandler);
    }

    public void download(String urlString, PbAsyncHttpResponseHandler responseHandler) {
        download(null, urlString, null, responseHandler);
    }

    public void download(Context context, String urlString, PbAsyncHttpResponseHandler responseHandler) {
        download(context, urlString, null, responseHandler);
    }

    /**
     * Sends the same request as a GET without headers; a PbBinaryHttpResponseHandler such as
     * PbFileAsyncHttpResponseHandler is what switches it to the byte-stream path.
     */
    public void download(Context context, String urlString, PbRequestParams params,
            PbAsyncHttpResponseHandler responseHandler) {
        BaseHttpBuilder connection = PbHttpUtils.getAuthHttpConn(getUrlWithQueryString(urlString, params));
        connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");

        sendRequest(connection, null, "get", null, responseHandler);
    }

    public void sendRequest(BaseHttpBuilder connection, String paramString, String method,
            PbSimpleHttpEntry entry, PbAsyncHttpResponseHandler responseHandler) {
        if (timeout > 0) {
            connection.setConnectTimeout(timeout);
        }
        Runnable request = new AsyncHttpRequest(connection, paramString, method, entry,responseHandler);
        // submit keeps any exception escaping run inside a Future that is not kept here. When the
        // pool is saturated, the task runs on this calling thread before sendRequest returns.
        executor.submit(request);
    }

    /**
     * Runs the call synchronously; AsyncHttpRequest ignores the returned string and relies on the
     * callbacks. A null connection or a method outside the four lowercase names returns null
     * without any callback.
     */
    public String makeRequest(BaseHttpBuilder connection, String paramString, String method, PbSimpleHttpEntry entry,
                               IOnHttpRespond onHttpRespond) {
        String response = null;
        if (connection == null) {
            return null;
        }

        PbLog.d("PbAsyncHttpConnection", " makeRequest:" + connection.getUrl() + " \n params:" + paramString + " method:" + method);
        if (method.equals("get")) {
            response = connection.get(onHttpRespond);
        } else if (method.equals("put")) {
            response = connection.put(paramString, onHttpRespond);
        } else if (method.equals("delete")) {
            response = connection.delete(paramString, onHttpRespond);
        } else if (method.equals("post")) {
            // A non-null entry means a multipart upload and takes precedence over paramString.
            if (entry != null) {// 文件上传
                response = connection.post(entry, onHttpRespond);
            } else {
                response = connection.post(paramString, onHttpRespond);
            }
        }
        return response;
    }

    /**
     * Byte-array counterpart used for binary handlers, covering only get and post; a put or delete
     * with such a handler returns null untouched, so the handler sees only start and finish.
     */
    public byte[] makeStreamRequest(BaseHttpBuilder connection, String paramString, String method,
                                     PbSimpleHttpEntry entry, BytesHttpResponse bytesResponse) {
        byte[] response = null;
        if (connection == null) {
            return null;
        }
        PbLog.d("PbAsyncHttpConnection", " makeStreamRequest:" + connection.getUrl() + " \n params:" + paramString + " method:" + method);
        if (method.equals("get")) {
            response = connection.getStream(bytesResponse);
        } else if (method.equals("post")) {
            if (entry != null) {// 文件上传
                response = connection.postStream(entry, bytesResponse);
            } else {
                response = connection.postStream(paramString, bytesResponse);
            }
        }
        return response;
    }

    /**
     * Joins with '?' when the URL has none, otherwise with '&': "/list" plus "page=1" gives
     * "/list?page=1", and "/list?sort=a" gives "/list?sort=a&page=1". Null params returns url
     * unchanged.
     */
    public static String getUrlWithQueryString(String url, PbRequestParams params) {
        String urlWithQueryString = url;
        if (params != null) {
            String paramString = params.getParamString();
            if (url.indexOf("?") == -1) {
                urlWithQueryString += "?" + paramString;
            } else {
                urlWithQueryString += "&" + paramString;
            }
        }

        return urlWithQueryString;
    }

    /**
     * Inner class, so run can call the outer instance's makeRequest and makeStreamRequest; each
     * object carries one request.
     */
    public class AsyncHttpRequest implements Runnable {
        public final PbAsyncHttpResponseHandler responseHandler;
        public BaseHttpBuilder connection;
        public PbSimpleHttpEntry entry;
        public String paramString;
        public String method;
         /**
          * Set only in the constructor; instanceof is false for null, so a binary request always
          * has a non-null handler, which is why the binary callbacks cast without checking.
          */
         public boolean binary;

        public AsyncHttpRequest(BaseHttpBuilder connection, String paramString, String method,
                PbSimpleHttpEntry entry, PbAsyncHttpResponseHandler responseHandler) {
            this.connection = connection;
            this.paramString = paramString;
            this.method = method;
            this.entry = entry;
            this.responseHandler = responseHandler;

            if (responseHandler instanceof PbBinaryHttpResponseHandler){
                binary = true;
            }
        }

        @Override
        public void run() {
            // A null handler is allowed; start and finish are then skipped, and the text-path
            // callbacks each check for null.
            if (responseHandler != null) {
                responseHandler.sendStartMessage();
            }

            if (binary){
                makeStreamRequest(connection, paramString, method, entry, new BytesHttpResponse() {
                    @Override
                    public void onBytesReceived(byte[] bytes, int resCode, String msg) {
                        PbLog.d("PbAsyncHttpConnection", " onBytesReceived. resCode" + resCode);
                        // Only exactly 200 counts as success: a 204 or 404 goes to
                        // sendFailureMessage as a PbHttpResponseException with that code and msg,
                        // along with any bytes received.
                        if(resCode == 200) {
                            ((PbBinaryHttpResponseHandler) getHandler(AsyncHttpRequest.this)).sendSuccessMessage(resCode, bytes);
                        } else {
                            ((PbBinaryHttpResponseHandler) getHandler(AsyncHttpRequest.this)).sendFailureMessage(new PbHttpResponseException(resCode, msg), bytes);
                        }
                    }

                    @Override
                    public void onError(Exception ex) {
                        if (getHandler(AsyncHttpRequest.this) != null) {
                            PbLog.d("PbAsyncHttpConnection", "onError:" + (ex == null ? "null exception" : ex.getMessage()));
                            // The null cast selects the byte[] overload of sendFailureMessage.
                            getHandler(AsyncHttpRequest.this).sendFailureMessage(ex, (byte[]) null);
                        }
                    }
                    @Override
                    public void onResponse(int currentLength, String totalLength, String msg) {
                        if (getHandler(AsyncHttpRequest.this) != null) {
                            // Only msg is forwarded and the length arguments are dropped;
                            // PbFileAsyncHttpResponseHandler overrides sendResponseMessage to do
                            // nothing.
                            getHandler(AsyncHttpRequest.this).sendResponseMessage(msg);
                        }
                    }
                });
            } else{
                makeRequest(connection, paramString, method, entry, new IOnHttpRespond() {
                    @Override
                    public void onResponse(int currentLength, String totalLength, String msg) {
                        if (getHandler(AsyncHttpRequest.this) != null) {
                            getHandler(AsyncHttpRequest.this).sendResponseMessage(msg);
                        }
                    }

                    @Override
                    public void onError(Exception ex) {
                        if (getHandler(AsyncHttpRequest.this) != null) {
                            PbLog.d("PbAsyncHttpConnection", "onError:" + (ex == null ? "null exception" : ex.getMessage()));
                            getHandler(AsyncHttpRequest.this).sendFailureMessage(ex, (String) null);
                        }
                    }

                    @Override
                    public void onMsgReceived(String msg, int resCode, String errorMsg) {
                        if (getHandler(AsyncHttpRequest.this) != null) {
                            PbLog.d("PbAsyncHttpConnection", " onMsgReceived. resCode" + resCode + "  onMsgReceived:" +msg);
                            // Uses the same 200-only rule as the binary path; on failure errorMsg
                            // goes into the exception while msg is still passed as the body.
                            if(resCode == 200){
                                getHandler(AsyncHttpRequest.this).sendSuccessMessage(resCode, msg);
                            } else {
                                getHandler(AsyncHttpRequest.this).sendFailureMessage(new PbHttpResponseException(resCode, errorMsg), msg);
                            }
                        }
                    }
                });
            }

            // Sent after the request call returns, so callbacks made during the call come first;
            // an exception thrown from the call skips this.
            if (responseHandler != null) {
                responseHandler.sendFinishMessage();
            }
        }

        /**
         * Every call site passes AsyncHttpRequest.this, so this returns the current request's own
         * handler.
         */
        public PbAsyncHttpResponseHandler getHandler(AsyncHttpRequest asynchttpRequest) {
            return asynchttpRequest.responseHandler;
        }

    }
}
