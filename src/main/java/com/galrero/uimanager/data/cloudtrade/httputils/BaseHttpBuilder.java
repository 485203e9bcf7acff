/*
 * Wraps one HttpURLConnection per instance to send GET, POST, PUT or DELETE requests and read the
 * reply as text or as raw bytes. The constructor appends query parameters to the URL, has the
 * subclass open the connection through getHttpConn, and applies 20-second timeouts. Each request
 * method follows the same path: set the method, run setupSecurityMethods for HTTPS, connect, write
 * any body, read the status, report it through the callback, read the body, then pass the streams
 * and connection to PbHttpUtils.closeStream. The public fields hold the last status and text body.
 * Headers and timeouts must be set before a request method runs, because connect is called inside
 * it.
 */
package com.galrero.uimanager.data.cloudtrade.httputils;

import android.text.TextUtils;

import com.galrero.pbkit.network.httputils.PbHttpResponseException;
import com.galrero.pbkit.network.httputils.PbSimpleHttpEntry;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.util.Collection;
import java.util.Iterator;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;

import net.minidev.json.JSONObject;

/**
 * HTTPCONN lets a subclass fix the connection type it returns, such as HttpsURLConnection, so
 * setupSecurityMethods receives that type directly.
 */
public abstract class BaseHttpBuilder<HTTPCONN extends HttpURLConnection> {


    /**
     * Holds the full request URL including any query string built in the constructor.
     */
    public String url;
    public HTTPCONN httpConn;
    /**
     * Holds the last text body read by get, post, put or delete; the byte-returning methods do not
     * set it.
     */
    public String result;
    public String responseMsg;
    /**
     * Overwritten by every request that reaches getResponseCode, so it reflects only the most
     * recent call on this instance.
     */
    public int responseCode;
    public long connectTime;

    // 传一个完整的url进来
    public BaseHttpBuilder(String url) {
        this(url, null);
    }

    public BaseHttpBuilder(String url, Map<String, String> params) {
        this.url = url + concateGetParamFromMap(params);
        try {
            // The connection is opened here, once, so each builder serves the requests made on
            // that single connection.
            httpConn = getHttpConn(this.url);
        } catch (Exception e) {
            e.printStackTrace();
            // Rethrowing unchecked makes construction fail outright, so callers never get a
            // builder whose httpConn is null.
            throw new RuntimeException(e);
        }
        // Both timeouts are in milliseconds; setConnectTimeout can later replace the connect
        // timeout, but nothing here changes the read timeout again.
        httpConn.setReadTimeout(20000);
        httpConn.setConnectTimeout(20000);
        httpConn.setDoInput(isDoInput());
    }

    /**
     * Keys and values are appended exactly as given, with no encoding; a null value is appended as
     * the text "null" by StringBuilder.
     */
    private String concateGetParamFromMap(Map<String, String> params) {
        if (isEmpty(params)) {
            return "";
        }
        StringBuilder builder = new StringBuilder();
        builder.append("?");
        Iterator<Map.Entry<String, String>> iterator = params.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, String> entry = iterator.next();
            String key = entry.getKey();
            String value = entry.getValue();
            builder.append(key).append("=").append(value)
                    .append("&");
        }
        // Removes the trailing '&' left by the loop; with one entry {k=v} the builder holds
        // "?k=v&" and this leaves "?k=v".
        builder.deleteCharAt(builder.length() - 1);
        return builder.toString();
    }

    /**
     * Read once in the constructor to set doInput before any request is made.
     */
    public abstract boolean isDoInput();

    /**
     * Treats null, an empty Collection and an empty Map as empty; any other object, including an
     * empty String, counts as non-empty.
     */
    public static boolean isEmpty(Object obj) {
        if (obj == null) {
            return true;
        } else if (obj instanceof Collection) {
            return (((Collection<?>) obj).size() == 0);
        } else if (obj instanceof Map) {
            return (((Map<?, ?>) obj).isEmpty());
        } else {
            return false;
        }
    }

    /**
     * Called only from the constructor, before the timeouts and doInput are applied, so those
     * settings override any the subclass sets here.
     */
    public abstract HTTPCONN getHttpConn(String url) throws Exception;

    /**
     * Does nothing by default; each request method calls it only when the connection is an
     * HttpsURLConnection, after the method is set and before connect.
     */
    public void setupSecurityMethods(HTTPCONN httpConn) throws Exception {

    }

    public String get(IOnHttpRespond onHttpRespond) {
        // The URL is empty only if the constructor was given "" with no parameters or the public
        // field was changed later; in that case nothing is sent and the callback is not called.
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        BufferedReader bufferedReader = null;
        try {
            httpConn.setRequestMethod("GET");
            if (httpConn instanceof HttpsURLConnection) {
                setupSecurityMethods(httpConn);
            }
            httpConn.setDoOutput(false);
            // HttpURLConnection rejects a new request method once connected, so a second request
            // on the same builder fails with an exception that lands in the catch block and is
            // reported through onError.
            httpConn.connect();
            responseCode = httpConn.getResponseCode();
            responseMsg = httpConn.getResponseMessage();
            if (onHttpRespond != null) {
                // onResponse always runs before the status check, so a listener sees the code,
                // message and content type even for error replies.
                onHttpRespond.onResponse(responseCode, responseMsg, httpConn.getContentType());
                // Codes from 300 upward, such as 302 or 404, end the call with a
                // PbHttpResponseException; with a null callback this check is skipped and
                // getInputStream is left to succeed or throw.
                if (responseCode >= HttpURLConnection.HTTP_MULT_CHOICE) {
                    onHttpRespond.onError(new PbHttpResponseException(responseCode, responseMsg));
                    return null;
                }
            }
            bufferedReader = new BufferedReader(new InputStreamReader(httpConn.getInputStream()));
            StringBuilder stringBuilder = new StringBuilder();
            String temp = "";
            // readLine strips line terminators, so a body "a\nb" is returned as "ab".
            while ((temp = bufferedReader.readLine()) != null) {
                stringBuilder.append(temp);
            }
            result = stringBuilder.toString();
            // onMsgReceived is only reached after the whole body has been read, so it always gets
            // the same text that is returned.
            if (onHttpRespond != null) {
                onHttpRespond.onMsgReceived(result, responseCode, responseMsg);
            }
            return stringBuilder.toString();
        } catch (Exception e) {
            e.printStackTrace();
            if (onHttpRespond != null) {
                onHttpRespond.onError(e);
            }
        } finally {
            PbHttpUtils.closeStream(httpConn, bufferedReader);
        }
        return null;
    }

    /**
     * Same request flow as get, but the body is kept as raw bytes, so line breaks and binary
     * content survive unchanged.
     */
    public byte[] getStream(BytesHttpResponse response) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        InputStream inputStream = null;
        try {
            httpConn.setRequestMethod("GET");
            if (httpConn instanceof HttpsURLConnection) {
                setupSecurityMethods(httpConn);
            }
            httpConn.setDoOutput(false);
            httpConn.connect();
            responseCode = httpConn.getResponseCode();
            responseMsg = httpConn.getResponseMessage();
            if (response != null) {
                response.onResponse(responseCode, responseMsg, httpConn.getContentType());
                if (responseCode >= HttpURLConnection.HTTP_MULT_CHOICE) {
                    response.onError(new PbHttpResponseException(responseCode, responseMsg));
                    return null;
                }
            }
            inputStream = httpConn.getInputStream();
            int buffersize = 1024 * 4; // 缓冲（4k）
            byte[] buffer = new byte[buffersize];
            int len = 0;
            // read returns -1 only at end of stream; each pass copies exactly len bytes, so a
            // 10,000-byte body arrives as 4096, 4096 and 1808.
            while ((len = inputStream.read(buffer, 0, buffersize)) != -1) {
                outputStream.write(buffer, 0, len);
            }
            // The full body is buffered in memory before it is returned or passed to
            // onBytesReceived.
            byte[] buf = outputStream.toByteArray();
            if (response != null) {
                response.onBytesReceived(buf, responseCode, responseMsg);
            }
            return buf;
        } catch (Exception e) {
            e.printStackTrace();
            if (response != null) {
                response.onError(e);
            }
        } finally {
            PbHttpUtils.closeStream(httpConn, outputStream, inputStream);
        }
        return null;
    }

    /**
     * For POST, doOutput is enabled first so the output stream can be opened after connect.
     */
    public String post(String data, IOnHttpRespond onHttpRespond) {
        BufferedOutputStream bufferedOutputStream = null;
        BufferedReader bufferedReader = null;
        try {
            httpConn.setDoOutput(true);
            httpConn.setRequestMethod("POST");
            if (httpConn instanceof HttpsURLConnection) {
                setupSecurityMethods(httpConn);
            }
            httpConn.connect();
            // A null or empty string sends no body bytes at all.
            if (!TextUtils.isEmpty(data)) {
                bufferedOutputStream = new BufferedOutputStream(httpConn.getOutputStream());
                // getBytes with no argument encodes using the platform default charset.
                bufferedOutputStream.write(data.getBytes());
                bufferedOutputStream.flush();
            }
            responseCode = httpConn.getResponseCode();
            responseMsg = httpConn.getResponseMessage();
            if (onHttpRespond != null) {
                onHttpRespond.onResponse(responseCode, responseMsg, httpConn.getContentType());
                if (responseCode >= HttpURLConnection.HTTP_MULT_CHOICE) {
                    onHttpRespond.onError(new PbHttpResponseException(responseCode, responseMsg));
                    return null;
                }
            }
            InputStream inputStream = httpConn.getInputStream();
            bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
            StringBuilder stringBuilder = new StringBuilder();
            String temp = "";
            while ((temp = bufferedReader.readLine()) != null) {
                stringBuilder.append(temp);
            }
            result = stringBuilder.toString();
            if (onHttpRespond != null) {
                onHttpRespond.onMsgReceived(result, responseCode, responseMsg);
            }
            return stringBuilder.toString();
        } catch (Exception e) {
            e.printStackTrace();
            if (onHttpRespond != null) {
                onHttpRespond.onError(e);
            }
        } finally {
            PbHttpUtils.closeStream(bufferedReader, bufferedOutputStream, httpConn);
        }
        return null;
    }

    /**
     * Only positive values are applied; zero or negative input leaves the 20000 ms set in the
     * constructor. It has effect only before a request method connects.
     */
    public void setConnectTimeout(int connectTimeout) {
        if (httpConn != null && connectTimeout > 0) {
            httpConn.setConnectTimeout(connectTimeout);
        }
    }

    /**
     * Combines the POST body writing of post with the byte reading of getStream.
     */
    public byte[] postStream(String data, BytesHttpResponse response) {
        BufferedOutputStream bufferedOutputStream = null;
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        InputStream inputStream = null;
        try {
            httpConn.setDoOutput(true);
            httpConn.setRequestMethod("POST");
            if (httpConn instanceof HttpsURLConnection) {
                setupSecurityMethods(httpConn);
            }
            httpConn.connect();
            if (!TextUtils.isEmpty(data)) {
                bufferedOutputStream = new BufferedOutputStream(httpConn.getOutputStream());
                bufferedOutputStream.write(data.getBytes());
                bufferedOutputStream.flush();
            }
            responseCode = httpConn.getResponseCode();
            responseMsg = httpConn.getResponseMessage();
            if (response != null) {
                response.onResponse(responseCode, responseMsg, httpConn.getContentType());
                if (responseCode >= HttpURLConnection.HTTP_MULT_CHOICE) {
                    response.onError(new PbHttpResponseException(responseCode, responseMsg));
                    return null;
                }
            }
            inputStream = httpConn.getInputStream();
            int buffersize = 1024 * 4; // 缓冲（4k）
            byte[] buffer = new byte[buffersize];
            int len = 0;
            while ((len = inputStream.read(buffer, 0, buffersize)) != -1) {
                outputStream.write(buffer, 0, len);
            }
            byte[] buf = outputStream.toByteArray();
            if (response != null) {
                response.onBytesReceived(buf, responseCode, responseMsg);
            }
            return buf;
        } catch (Exception e) {
            e.printStackTrace();
            if (response != null) {
                response.onError(e);
            }
        } finally {
            PbHttpUtils.closeStream(inputStream, bufferedOutputStream, outputStream, httpConn);
        }
        return null;
    }

    /**
     * Identical to post apart from the PUT method name.
     */
    public String put(String data, IOnHttpRespond onHttpRespond) {
        BufferedOutputStream bufferedOutputStream = null;
        BufferedReader bufferedReader = null;
        try {
            httpConn.setDoOutput(true);
            httpConn.setRequestMethod("PUT");
            if (httpConn instanceof HttpsURLConnection) {
                setupSecurityMethods(httpConn);
            }
            httpConn.connect();
            if (!TextUtils.isEmpty(data)) {
                bufferedOutputStream = new BufferedOutputStream(httpConn.getOutputStream());
                bufferedOutputStream.write(data.getBytes());
                bufferedOutputStream.flush();
            }
            responseCode = httpConn.getResponseCode();
            responseMsg = httpConn.getResponseMessage();
            if (onHttpRespond != null) {
                onHttpRespond.onResponse(responseCode, responseMsg, httpConn.getContentType());
                if (responseCode >= HttpURLConnection.HTTP_MULT_CHOICE) {
                    onHttpRespond.onError(new PbHttpResponseException(responseCode, responseMsg));
                    return null;
                }
            }
            InputStream inputStream = httpConn.getInputStream();
            bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
            StringBuilder stringBuilder = new StringBuilder();
            String temp = "";
            while ((temp = bufferedReader.readLine()) != null) {
                stringBuilder.append(temp);
            }
            result = stringBuilder.toString();
            if (onHttpRespond != null) {
                onHttpRespond.onMsgReceived(result, responseCode, responseMsg);
            }
            return stringBuilder.toString();
        } catch (Exception e) {
            e.printStackTrace();
            if (onHttpRespond != null) {
                onHttpRespond.onError(e);
            }
        } finally {
            PbHttpUtils.closeStream(bufferedReader, bufferedOutputStream, httpConn);
        }
        return null;
    }

    public String delete(String data, IOnHttpRespond onHttpRespond) {
        BufferedOutputStream bufferedOutputStream = null;
        BufferedReader bufferedReader = null;
        try {
            // doOutput is enabled only when there is a body, so a DELETE with null or empty data
            // is sent without one.
            httpConn.setDoOutput(!TextUtils.isEmpty(data));
            httpConn.setRequestMethod("DELETE");
            if (httpConn instanceof HttpsURLConnection) {
                setupSecurityMethods(httpConn);
            }
            httpConn.connect();
            // Same empty check as for doOutput, so the output stream is opened only when doOutput
            // was set true.
            if (!TextUtils.isEmpty(data)) {
                bufferedOutputStream = new BufferedOutputStream(httpConn.getOutputStream());
                bufferedOutputStream.write(data.getBytes());
                bufferedOutputStream.flush();
            }
            responseCode = httpConn.getResponseCode();
            responseMsg = httpConn.getResponseMessage();
            if (onHttpRespond != null) {
                onHttpRespond.onResponse(responseCode, responseMsg, httpConn.getContentType());
                if (responseCode >= HttpURLConnection.HTTP_MULT_CHOICE) {
                    onHttpRespond.onError(new PbHttpResponseException(responseCode, responseMsg));
                    return null;
                }
            }
            bufferedReader = new BufferedReader(new InputStreamReader(httpConn.getInputStream()));
            StringBuilder stringBuilder = new StringBuilder();
            String temp = "";
            while ((temp = bufferedReader.readLine()) != null) {
                stringBuilder.append(temp);
            }
            result = stringBuilder.toString();
            if (onHttpRespond != null) {
                onHttpRespond.onMsgReceived(result, responseCode, responseMsg);
            }
            return stringBuilder.toString();
        } catch (Exception e) {
            e.printStackTrace();
            if (onHttpRespond != null) {
                onHttpRespond.onError(e);
            }
        } finally {
            PbHttpUtils.closeStream(bufferedReader, bufferedOutputStream, httpConn);
        }
        return null;
    }

    /**
     * Returns the last text body, or null if no text request has finished reading one.
     */
    public String getResponse() {
        return result;
    }

    public String getResponseMsg() {
        return responseMsg;
    }

    public int getResponseCode() {
        return responseCode;
    }

    /**
     * Returns a fixed placeholder instead of an empty value so the result is always printable.
     */
    public String getUrl() {
        if (TextUtils.isEmpty(url)) {
            return "url is empty";
        } else {
            return url;
        }
    }

    /**
     * Returns this so calls can be chained; it must run before a request method, since
     * HttpURLConnection refuses new request properties after connecting.
     */
    public BaseHttpBuilder setRequestProperty(String key, String value) {
        httpConn.setRequestProperty(key, value);
        return this;
    }

    ////POSTSTREAM

    public byte[] postStream(PbSimpleHttpEntry httpEntry, BytesHttpResponse response) {
        // Like postStream with a string, but the body comes from the entry's own writeTo; a null
        // entry sends nothing.
        BufferedOutputStream bufferedOutputStream = null;
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        InputStream inputStream = null;
        try {
            httpConn.setDoOutput(true);
            httpConn.setRequestMethod("POST");
            if (httpConn instanceof HttpsURLConnection) {
                setupSecurityMethods(httpConn);
            }
            httpConn.connect();
            if (httpEntry != null) {
                bufferedOutputStream = new BufferedOutputStream(httpConn.getOutputStream());
                // The entry writes into the buffered stream, and the flush that follows pushes any
                // buffered bytes to the connection before the status is read.
                httpEntry.writeTo(bufferedOutputStream);
                bufferedOutputStream.flush();
            }
            responseCode = httpConn.getResponseCode();
            responseMsg = httpConn.getResponseMessage();
            if (response != null) {
                response.onResponse(responseCode, responseMsg, httpConn.getContentType());
                if (responseCode >= HttpURLConnection.HTTP_MULT_CHOICE) {
                    response.onError(new PbHttpResponseException(responseCode, responseMsg));
                    return null;
                }
            }
            inputStream = httpConn.getInputStream();
            int buffersize = 1024 * 4; // 缓冲（4k）
            byte[] buffer = new byte[buffersize];
            int len = 0;
            while ((len = inputStream.read(buffer, 0, buffersize)) != -1) {
                outputStream.write(buffer, 0, len);
            }
            byte[] buf = outputStream.toByteArray();
            if (response != null) {
                response.onBytesReceived(buf, responseCode, responseMsg);
            }
            return buf;
        } catch (Exception e) {
            e.printStackTrace();
            if (response != null) {
                response.onError(e);
            }
        } finally {
            PbHttpUtils.closeStream(inputStream, bufferedOutputStream, outputStream, httpConn);
        }
        return null;
    }

    /**
     * Entry-based counterpart of post(String, ...), returning the reply as text.
     */
    public String post(PbSimpleHttpEntry httpEntry, IOnHttpRespond onHttpRespond) {
        BufferedOutputStream bufferedOutputStream = null;
        BufferedReader bufferedReader = null;
        try {
            httpConn.setDoOutput(true);
            httpConn.setRequestMethod("POST");
            if (httpConn instanceof HttpsURLConnection) {
                setupSecurityMethods(httpConn);
            }
            httpConn.connect();
            if (httpEntry != null) {
                bufferedOutputStream = new BufferedOutputStream(httpConn.getOutputStream());
                httpEntry.writeTo(bufferedOutputStream);
                bufferedOutputStream.flush();
            }
            responseCode = httpConn.getResponseCode();
            responseMsg = httpConn.getResponseMessage();
            if (onHttpRespond != null) {
                onHttpRespond.onResponse(responseCode, responseMsg, httpConn.getContentType());
                if (responseCode >= HttpURLConnection.HTTP_MULT_CHOICE) {
                    onHttpRespond.onError(new PbHttpResponseException(responseCode, responseMsg));
                    return null;
                }
            }
            InputStream inputStream = httpConn.getInputStream();
            bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
            StringBuilder stringBuilder = new StringBuilder();
            String temp = "";
            while ((temp = bufferedReader.readLine()) != null) {
                stringBuilder.append(temp);
            }
            result = stringBuilder.toString();
            if (onHttpRespond != null) {
                onHttpRespond.onMsgReceived(result, responseCode, responseMsg);
            }
            return stringBuilder.toString();
        } catch (Exception e) {
            e.printStackTrace();
            if (onHttpRespond != null) {
                onHttpRespond.onError(e);
            }
        } finally {
            PbHttpUtils.closeStream(bufferedReader, bufferedOutputStream, httpConn);
        }
        return null;
    }

    /**
     * Only a type equal to "string", ignoring case, uses the writer-based path; any other value,
     * including null, goes through post(JSONObject, ...). A null data object throws from
     * toJSONString outside any try block.
     */
    public String post(JSONObject data, String type, IOnHttpRespond onHttpRespond) {
        if (!"string".equalsIgnoreCase(type)) {
            return post(data, onHttpRespond);
        }
        return post(data.toJSONString(), type, onHttpRespond);
    }

    /**
     * When type is not "string", this simply delegates to post(String, ...); otherwise the body is
     * written as characters through an OutputStreamWriter.
     */
    public String post(String data, String type, IOnHttpRespond onHttpRespond) {
        if (!"string".equalsIgnoreCase(type)) {
            return post(data, onHttpRespond);
        }
        BufferedWriter bufferedWriter = null;
        BufferedReader bufferedReader = null;
        try {
            httpConn.setDoOutput(true);
            httpConn.setRequestMethod("POST");
            if (httpConn instanceof HttpsURLConnection) {
                setupSecurityMethods(httpConn);
            }
            httpConn.connect();
            if (!TextUtils.isEmpty(data)) {
                // OutputStreamWriter without a charset argument also uses the platform default
                // encoding.
                bufferedWriter = new BufferedWriter(new OutputStreamWriter(httpConn.getOutputStream()));
                bufferedWriter.write(data);
                bufferedWriter.flush();
            }
            responseCode = httpConn.getResponseCode();
            responseMsg = httpConn.getResponseMessage();
            if (onHttpRespond != null) {
                onHttpRespond.onResponse(responseCode, responseMsg, httpConn.getContentType());
                if (responseCode >= HttpURLConnection.HTTP_MULT_CHOICE) {
                    onHttpRespond.onError(new PbHttpResponseException(responseCode, responseMsg));
                    return null;
                }
            }
            bufferedReader = new BufferedReader(new InputStreamReader(httpConn.getInputStream()));
            StringBuilder stringBuilder = new StringBuilder();
            String temp = "";
            while ((temp = bufferedReader.readLine()) != null) {
                stringBuilder.append(temp);
            }
            result = stringBuilder.toString();
            if (onHttpRespond != null) {
                onHttpRespond.onMsgReceived(result, responseCode, responseMsg);
            }
            return stringBuilder.toString();
        } catch (Exception e) {
            e.printStackTrace();
            if (onHttpRespond != null) {
                onHttpRespond.onError(e);
            }
        } finally {
            // The writer is closed alongside the reader and the connection, whichever of them were
            // actually created.
            PbHttpUtils.closeStream(bufferedReader, bufferedWriter, httpConn);
        }
        return null;
    }

    public String post(JSONObject data, IOnHttpRespond onHttpRespond) {
        // Serializes the object to JSON text and sends it through the byte-based post.
        return post(data.toJSONString(), onHttpRespond);
    }
}
