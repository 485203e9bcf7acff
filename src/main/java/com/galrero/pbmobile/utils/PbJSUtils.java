/*
 * Delivers data from native code to JavaScript functions in a PbWebView. Bundle contents are
 * turned into a JSON string and passed to callJsOnUiThread. That method escapes the string for a
 * single-quoted JS literal and posts a "javascript:name('data')" call to the view. Optional HTML
 * substitution via replaceCharacterForH5 runs before escaping, so the escaping applies to its
 * output.
 */
package com.galrero.pbmobile.utils;

import android.os.Bundle;

import com.galrero.commutils.fileutils.PbApiVersionUtil;
import com.galrero.commutils.fileutils.PbLog;
import com.galrero.h5browser.view.PbWebView;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;
import net.minidev.json.JSONValue;

public class PbJSUtils
{
    public static final String LOG_TAG = "PbJSUtils";
    /**
     * Wait in milliseconds before calling JS when the page has not finished initializing. It is
     * applied once, and the page state is not checked again afterwards.
     */
    public static final int DELAY_MS = 300;

    /**
     * With isNeedReplace, a null jsData becomes "" and reaches JS as ''. Without it,
     * escapeForJsLiteral returns null and the concatenation produces 'null'.
     */
    public static void callJsOnUiThread(PbWebView webView, String jsName, String jsData, boolean isNeedReplace)
    {
        String data = escapeForJsLiteral(isNeedReplace ? replaceCharacterForH5(jsData) : jsData);
        PbLog.d(LOG_TAG, "isPageInitialed: " + webView.isPageInitialed());
        if (!webView.isPageInitialed())
        {
            PbLog.d(LOG_TAG, "delay:" + DELAY_MS);
            webView.postDelayed(()->
            {
                String loadUrl = "javascript:" + jsName + "('" + data + "')";
                // From KitKat on, evaluateJavascript is used with an empty result callback. Older
                // versions run the same string through loadUrl.
                if (PbApiVersionUtil.hasKitKat()) {
                    webView.evaluateJavascript(loadUrl, s -> {

                    });
                } else {
                    webView.loadUrl(loadUrl);
                }
            }, DELAY_MS);
        }
        else
        {
            PbLog.d(LOG_TAG, "delay:" + 0);
            webView.post(()->
            {
                String loadUrl = "javascript:" + jsName + "('" + data + "')";
                if (PbApiVersionUtil.hasKitKat()) {
                    webView.evaluateJavascript(loadUrl, s -> {

                    });
                } else {
                    webView.loadUrl(loadUrl);
                }
            });
        }

    }

    public static void callJsOnUiThread(PbWebView webView, String jsName, String jsData)
    {
        callJsOnUiThread(webView, jsName, jsData, true);
    }
    /**
     * A null bundle gives the text " bundle is null" rather than JSON. A non-null jData value must
     * be a net.minidev JSONObject, or the cast throws ClassCastException.
     */
    public static String getBundleString(Bundle bundle)
    {
        if (bundle == null)
        {
            return " bundle is null";
        }

        JSONObject object = new JSONObject();
        for (String key : bundle.keySet())
        {
            if (("jData".equals(key)))
            {
                if (bundle.get(key) != null)
                {
                    object.put(key, (net.minidev.json.JSONObject) bundle.get(key));
                }
            }
            else
            {
                object.put(key, bundle.get(key));
            }

        }
        return object.toJSONString();
    }

    private static String escapeForJsLiteral(String value)
    {
        if (value == null)
        {
            return null;
        }
        // Backslashes are doubled first so that the backslashes added by later steps are not
        // doubled again; for example it's becomes it\'s. The line and paragraph separators are
        // escaped because they would end a JS string literal.
        return value.replace("\\", "\\\\")
                .replace("'", "\\'")
                .replace("\n", "\\n")
                .replace("\r", "\\r")
                .replace("\u2028", "\\u2028")
                .replace("\u2029", "\\u2029");
    }

    /**
     * Works on escaped text, so it matches the two characters backslash and n, not a real newline.
     * Null or empty input returns "".
     */
    public static String replaceCharacterForH5(String value)
    {
        String result = "";
        if (value != null && !value.isEmpty())
        {
            // The longer backslash-backslash-backslash-quote sequence is replaced before
            // backslash-quote, so it becomes one &quot; and not a stray backslash followed by
            // &quot;.
            result = value.replace("\\\\\\\"", "&quot;");
            result = result.replace("\\\"", "&quot;");

            // The \r\n pair is replaced before \r and \n alone, so one line break gives one <br>;
            // for example a\r\nb becomes a<br>b.
            result = result.replace("\\r\\n", "<br>");
            result = result.replace("\\r", "<br>");

            result = result.replace("\\n", "<br>");
            result = result.replace("\\t", "&nbsp;&nbsp;&nbsp;&nbsp;");
        }

        return result;
    }

    /**
     * 回调,同步至H5页面
     *
     * @param bundle
     */
    public static void setCallbackDataToJs(Bundle bundle, PbWebView mWebView)
    {
        if (bundle == null || mWebView == null)
        {
            return;
        }
        else
        {
            JSONObject object = new JSONObject();
            for (String key : bundle.keySet())
            {
                // Null values are dropped instead of being written as JSON null.
                Object obj = bundle.get(key);
                if (obj == null)
                {
                    continue;
                }

                if ("jData".equals(key))
                {
                    // jData must hold a JSONObject and codeInfo a JSONArray; any other type makes
                    // the cast throw.
                    object.put(key, (net.minidev.json.JSONObject) obj);

                }
                else if ("codeInfo".equals(key))
                {
                    object.put(key, (net.minidev.json.JSONArray) obj);
                } else {
                    // The prefix "___jsonObject:" is 14 characters long, so
                    // "___jsonObject:{\"a\":1}" is parsed into the nested object {"a":1}. If the
                    // rest is not a JSON object, the cast throws.
                    if (obj.toString().startsWith("___jsonObject:")) {
                        object.put(key, (net.minidev.json.JSONObject) JSONValue.parse(obj.toString().substring(14, obj.toString().length())));
                    } else {
                        object.put(key, obj);
                    }
                }
            }
            String statusInfo = object.toJSONString();

            PbLog.d(LOG_TAG, "setCallbackDataToJs: " + statusInfo);
            // Calls the JS function "callback" with HTML substitution turned on.
            callJsOnUiThread(mWebView, "callback", statusInfo);
        }
    }

    /**
     * Copies every non-null value unchanged and calls "WSCallBack" without HTML substitution, so
     * only literal escaping is applied.
     */
    public static void setCallbackHttpDataToJS(Bundle bundle, PbWebView mWebView) {
        if (bundle == null || mWebView == null) {
            return;
        } else {
            JSONObject object = new JSONObject();
            for (String key : bundle.keySet()) {
                Object obj = bundle.get(key);
                if (obj == null) {
                    continue;
                }
                object.put(key, obj);
            }
            String statusInfo = object.toJSONString();

            PbLog.d(LOG_TAG, "setCallbackDataToJs: " + statusInfo);
            callJsOnUiThread(mWebView, "WSCallBack", statusInfo, false);
        }
    }
}
