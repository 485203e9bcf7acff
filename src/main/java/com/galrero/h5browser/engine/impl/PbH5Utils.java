package com.galrero.h5browser.engine.impl;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.galrero.commutils.platModule.PbModuleObject;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.pbkit.PbKitMain;

import java.io.Closeable;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;

/**
 * H5引擎的工具方法：pobo:协议解析、模块查询、向宿主发消息、拨号/QQ
 */
public class PbH5Utils {

    /**
     * 按名称查询PbKit中的业务模块(如"PbModuleTrade"、"PbModuleYunTZ")，没有时返回null
     */
    public static Object queryModule(String moduleName) {
        PbModuleObject moduleObject = new PbModuleObject();
        PbKitMain.getInstance().queryModule(moduleName, 0, moduleObject);
        return moduleObject.mModuleObj;
    }

    /**
     * 把"pobo:xxx?pageId=801001&market=1&code=IF2409"(或无路径的"pobo:pageId=801001&...")的参数放入bundle：pageId为int
     * (不是数字时为-1)，market为short，其余为解码后的字符串
     */
    public static void putIntoBundle(String url, Bundle bundle) {
        if (TextUtils.isEmpty(url) || bundle == null) {
            return;
        }
        int pos = url.indexOf('?');
        // the app's own links also come with no path: "pobo:uncheck=1&pageId=805007"
        String query = pos >= 0 ? url.substring(pos + 1) : url.substring(url.indexOf(':') + 1);
        for (String pair : query.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : decode(pair.substring(eq + 1));
            if ("pageId".equals(key)) {
                bundle.putInt(key, TextUtils.isDigitsOnly(value) && !value.isEmpty() ? PbSTD.StringToInt(value) : -1);
            } else if ("market".equals(key)) {
                // 页面(如合约详情)按short读取市场号
                bundle.putShort(key, (short) PbSTD.StringToInt(value));
            } else {
                bundle.putString(key, value);
            }
        }
    }

    public static void parseUrl(String url, Bundle bundle) {
        putIntoBundle(url, bundle);
    }

    private static String decode(String value) {
        try {
            return URLDecoder.decode(value, "UTF-8");
        } catch (Exception e) {
            return value;
        }
    }

    /**
     * 向宿主Handler发送消息，数据为key=value的字符串
     */
    public static void sendH5Msg(String key, String value, int what, Handler handler) {
        if (handler == null || key == null) {
            return;
        }
        Message msg = handler.obtainMessage();
        msg.what = what;
        Bundle b = new Bundle();
        b.putString(key, value);
        msg.setData(b);
        handler.sendMessage(msg);
    }

    /**
     * "tel"+号码打开拨号，"qq"+号码打开QQ会话
     */
    public static void dailQQorPhone(String target, Context context) {
        if (TextUtils.isEmpty(target) || context == null) {
            return;
        }
        Intent intent;
        if (target.startsWith("tel")) {
            intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + target.substring(3)));
        } else if (target.startsWith("qq")) {
            intent = new Intent(Intent.ACTION_VIEW,
                    Uri.parse("mqqwpa://im/chat?chat_type=wpa&uin=" + target.substring(2)));
        } else {
            return;
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void closeStream(Closeable[] streams) {
        if (streams == null) {
            return;
        }
        for (Closeable c : streams) {
            if (c != null) {
                try {
                    c.close();
                } catch (Exception ignored) {
                }
            }
        }
    }

    /**
     * 以0结尾的UTF-8缓冲区转为字符串
     */
    public static String getValidStr(byte[] buffer) {
        if (buffer == null) {
            return "";
        }
        int len = 0;
        while (len < buffer.length && buffer[len] != 0) {
            len++;
        }
        return new String(buffer, 0, len, StandardCharsets.UTF_8);
    }

    public static String printBundle(Bundle bundle) {
        if (bundle == null) {
            return "null";
        }
        StringBuilder sb = new StringBuilder("{");
        for (String key : bundle.keySet()) {
            sb.append(key).append('=').append(bundle.get(key)).append(';');
        }
        return sb.append('}').toString();
    }
}
