/*
 * Hosts H5 pages in a WebView with JavaScript, DOM storage and file access enabled, and exposes a
 * PbEngine and its modules to page scripts. mPageShow tracks visibility. onPageShow and onPageHide
 * forward it to the engine and add or remove mHQListener with PbHQController. setHQListener swaps
 * the listener under the same rule, so a listener is registered only while the page is shown. The
 * inner client clears mPageInitialed when a load starts and sets it when the load finishes, and
 * doRefresh sends refresh only while that flag is set.
 */
package com.galrero.h5browser.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.AttributeSet;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.galrero.h5browser.engine.impl.PbBaseModule;
import com.galrero.h5browser.engine.impl.PbEngine;
import com.galrero.pbkit.hq.PbHQController;
import com.galrero.pbkit.hq.PbHQListener;
import com.galrero.pbmobile.utils.PbJSUtils;

/**
 * 承载H5页面的WebView：注入pbE引擎的各模块，页面显示时接收行情推送，
 * pobo:链接交给PbWebViewTool跳转原生页面，数据以JS的callback(...)返回给页面
 */
public class PbWebView extends WebView {
    /**
     * doReload and onPageStarted set this false and onPageFinished sets it true; doRefresh checks
     * it so refresh is not sent to a page that is still loading.
     */
    public boolean mPageInitialed = false;
    public PbEngine mEngine;
    public PbHQListener mHQListener;
    /**
     * Mirrors the last onPageShow or onPageHide call; setHQListener reads it to decide whether the
     * listener must be registered at once.
     */
    public boolean mPageShow = false;
    public PbWebViewClient mWebViewClient;

    public PbWebView(Context context) {
        super(context);
        init();
    }

    public PbWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void init() {
        // Shared by both constructors; the client is kept in mWebViewClient so getPbWebViewClient
        // returns the same instance that handles page loads.
        WebSettings settings = getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setAllowFileAccess(true);
        mWebViewClient = new PbWebViewClient();
        setWebViewClient(mWebViewClient);
    }

    /**
     * 注入JS桥。引擎以name注入，其各模块以name+模块名(如pbEHQ、pbESYS)注入
     */
    @SuppressLint({"JavascriptInterface", "AddJavascriptInterface"})
    public void addJsBridge(Object bridge, String name) {
        // The bridge is always registered under name. Only a PbEngine also has each of its modules
        // registered and is stored in mEngine, which show/hide and pobo: handling use.
        addJavascriptInterface(bridge, name);
        if (bridge instanceof PbEngine) {
            mEngine = (PbEngine) bridge;
            for (PbBaseModule module : mEngine.modules) {
                addJavascriptInterface(module, name + module.getCurrentModuleEnum().getName());
            }
        }
    }

    public boolean isPageInitialed() {
        return mPageInitialed;
    }

    public void setHQListener(PbHQListener listener) {
        // Unregisters the old listener before the field is overwritten; skipping this would leave
        // a shown page's previous listener attached to PbHQController.
        if (mPageShow && mHQListener != null) {
            PbHQController.getInstance().removeHQListener(mHQListener);
        }
        mHQListener = listener;
        // While the page is hidden, only the field changes; onPageShow registers the listener
        // later.
        if (mPageShow && mHQListener != null) {
            PbHQController.getInstance().addHQListener(mHQListener);
        }
    }

    public void onPageShow() {
        mPageShow = true;
        // mEngine stays null until addJsBridge receives a PbEngine, so visibility is still tracked
        // without one.
        if (mEngine != null) {
            mEngine.setPageShow(true);
        }
        if (mHQListener != null) {
            PbHQController.getInstance().addHQListener(mHQListener);
        }
    }

    public void onPageHide() {
        mPageShow = false;
        if (mEngine != null) {
            mEngine.setPageShow(false);
        }
        if (mHQListener != null) {
            PbHQController.getInstance().removeHQListener(mHQListener);
        }
    }

    public void doReload() {
        // Cleared before reloading so doRefresh stays silent until onPageFinished of the new load
        // sets it again.
        mPageInitialed = false;
        reload();
    }

    /**
     * 页面重新可见时通知页面刷新数据
     */
    public void doRefresh() {
        if (mPageInitialed) {
            PbJSUtils.callJsOnUiThread(this, "refresh", "", false);
        }
    }

    /**
     * 把原生数据以callback(json)返回给页面
     */
    public void dataReturn(String json) {
        // Unlike doRefresh, this does not check mPageInitialed, so the call is made even while a
        // page is loading.
        PbJSUtils.callJsOnUiThread(this, "callback", json);
    }

    public WebViewClient getPbWebViewClient() {
        return mWebViewClient;
    }

    public class PbWebViewClient extends WebViewClient {
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            mPageInitialed = false;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            mPageInitialed = true;
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Returning false lets the WebView load the URL itself; a null URL is passed on this
            // way.
            if (url == null) {
                return false;
            }
            // pobo: URLs are always consumed by returning true, even when the context is not an
            // Activity and no navigation happens.
            if (url.startsWith("pobo:")) {
                Context context = getContext();
                if (context instanceof Activity) {
                    // PbWebViewTool receives whatever mEngine holds, which is null if no engine
                    // bridge was added.
                    new PbWebViewTool(mEngine).jumpToNative((Activity) context, url);
                }
                return true;
            }
            // tel: and mailto: go to the system through ACTION_VIEW. A failure, such as no app
            // being able to handle the URL, is only printed, and the URL is still consumed.
            if (url.startsWith("tel:") || url.startsWith("mailto:")) {
                try {
                    getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return true;
            }
            // Every other scheme, such as http or https, loads inside this WebView.
            return false;
        }
    }
}
