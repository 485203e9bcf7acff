/*
 * Passes a pobo link from the launch intent on to a page. getShareIntent copies the link into an
 * extra of a new Intent. processShare reads the link from that extra, or else from the intent's
 * own data, then clears it and hands it to PbWebViewTool.jumpToNative. Both scheme checks ignore
 * case.
 */
package com.galrero.pbmobile.utils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;

import com.galrero.h5browser.view.PbWebViewTool;

/**
 * 外部以pobo:链接打开应用(分享链接等)：启动页把链接转交首页，首页按链接的pageId打开页面
 */
public class PbSchemeUtils {
    public static final String SCHEME = "pobo";
    public static final String KEY_SHARE_URL = "PbKey_Share_Url";

    /**
     * 启动Intent带pobo:链接时，返回携带该链接的Intent；否则返回null
     */
    public static Intent getShareIntent(Activity activity) {
        if (activity == null || activity.getIntent() == null) {
            return null;
        }
        // Only the data URI of the launching intent is checked; extras on it are not read.
        Uri data = activity.getIntent().getData();
        if (data == null || !SCHEME.equalsIgnoreCase(data.getScheme())) {
            return null;
        }
        Intent intent = new Intent();
        // The whole URI string is stored, scheme included.
        intent.putExtra(KEY_SHARE_URL, data.toString());
        return intent;
    }

    /**
     * 处理Intent中的pobo:链接(只处理一次)
     */
    public static void processShare(Activity activity, Intent intent) {
        if (activity == null || intent == null) {
            return;
        }
        String url = intent.getStringExtra(KEY_SHARE_URL);
        if (TextUtils.isEmpty(url)) {
            Uri data = intent.getData();
            if (data == null || !SCHEME.equalsIgnoreCase(data.getScheme())) {
                return;
            }
            url = data.toString();
            // Clearing the data here, or removing the extra below, makes a second processShare on
            // the same intent return early, so each link opens only once.
            intent.setData(null);
        } else {
            intent.removeExtra(KEY_SHARE_URL);
        }
        new PbWebViewTool((Handler) null).jumpToNative(activity, url);
    }
}
