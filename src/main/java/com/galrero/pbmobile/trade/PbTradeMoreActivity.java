/*
 * Hosts a web page in the trading module and bridges it to native trade data. The start URL comes
 * from the launching Intent, is rewritten by PbEngine and loaded 50 ms later; the page reaches
 * native code through the "pbE" JS bridge. While the activity is in front, it is PbJYDataManager's
 * handler, so selected trade replies reach handleMessage and are passed to the page's "callback"
 * function. A 504 message shows a non-cancelable alert whose confirm button runs
 * PbTradeLogoutUtils.procLogout.
 */
package com.galrero.pbmobile.trade;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;

import com.galrero.h5browser.engine.impl.PbEngine;
import com.galrero.h5browser.view.PbWebView;
import com.galrero.pbmobile.PbHybridBaseActivity;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.PbAlertDialog;
import com.galrero.pbmobile.customui.PbWebChromeClient;
import com.galrero.pbmobile.utils.PbJSUtils;
import com.galrero.pbmobile.utils.PbTradeLogoutUtils;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.theme.PbThemeManager;

import net.minidev.json.JSONObject;

public class PbTradeMoreActivity extends PbHybridBaseActivity {
    /**
     * Set to false after the first onResume, so every later resume reloads the page.
     */
    public boolean firstResume = true;
    public String currentUrl;

    /**
     * initView must run first, because it finds mPbWebView, which initData then configures.
     */
    @Override
    public void onPreCreated() {
        super.onPreCreated();
        setContentView(R.layout.pb_public_webview_activity);
        initView();
        initData();
    }

    private void initData() {
        // The same id 902105 is used as owner and receiver here and as mPagerId in initView;
        // onResume hands owner and receiver back to the engine each time.
        mOwner = 902105;
        mReceiver = 902105;
        mPbEngine = new PbEngine(mOwner, mReceiver, mHandler, this);
        mPbWebView.addJsBridge(mPbEngine, "pbE");
        mPbWebView.setHQListener(mHQlistenerH5);
        mPbWebView.setWebChromeClient(new PbWebChromeClient(this));
        loadStartUrl();
    }

    private void initView() {
        mPbWebView = (PbWebView) findViewById(R.id.pbwv);
        mPbWebView.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_1"));
        mPagerId = 902105;
        mBaseHandler = mHandler;
    }
    private void loadStartUrl() {
        Intent gIntent = getIntent();
        String urlStart = gIntent.getStringExtra("url");
        currentUrl = urlStart;
        String newUrlStart = mPbEngine.parseUrl(urlStart);
        mPbWebView.postDelayed(new Runnable() {
            @Override
            public void run() {
                mPbWebView.loadUrl(newUrlStart);
            }
        }, 50);
    }

    public boolean canGoBack(){
        if (mPbWebView != null && mPbWebView.canGoBack()) {
            return true;
        }
        return  false;
    }
    public void goBack(){
        if (mPbWebView != null) {
            mPbWebView.goBack();
        }
    }

    /**
     * Back first steps through the page's own history; only when none is left does the activity
     * handle the key as usual.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (canGoBack()) {
                goBack();
            } else {
                return super.onKeyDown(keyCode, event);
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Clearing the handler while paused stops trade replies from reaching handleMessage until
     * onResume registers it again.
     */
    @Override
    public void onPause() {
        super.onPause();
        mPbWebView.onPageHide();
        PbJYDataManager.getInstance().setHandler(null);
    }

    /**
     * Rebinds owner and receiver on the engine before the page is shown. The first resume skips
     * the reload because loadStartUrl has already posted the initial load.
     */
    @Override
    public void onResume() {
        super.onResume();
        mPbEngine.setOwnerAndReceiver(mOwner, mReceiver);
        mPbWebView.onPageShow();
        if (!firstResume) {
            mPbWebView.doReload();
        }
        firstResume = false;
        PbJYDataManager.getInstance().setHandler(mHandler);
    }

    @Override
    public void handleMessage(Message msg) {
        Bundle bundle = msg.getData();
        int moduleID = bundle.getInt("moduleId");
        int reservID = bundle.getInt("reservId");
        int nFuncNo = bundle.getInt("functionNO");
        int nSize = bundle.getInt("size");
        JSONObject jsData = (JSONObject) bundle.getSerializable("jData");
        switch (msg.what) {
            case 1002: {
                // Only module 90002 replies with these four function numbers are forwarded; the
                // bundle values are repacked into one JSON string for the page's "callback" on the
                // UI thread.
                if (moduleID == 90002 && (nFuncNo == 56004 ||
                        nFuncNo == 56005 ||
                        nFuncNo == 56006 ||
                        nFuncNo == 56014)) {
                    JSONObject moduleObject = new JSONObject();
                    moduleObject.put("moduleId", moduleID);
                    moduleObject.put("reservId", reservID);
                    moduleObject.put("functionNO", nFuncNo);
                    moduleObject.put("size", nSize);
                    moduleObject.put("jData", jsData);
                    String value = moduleObject.toJSONString();
                    PbJSUtils.callJsOnUiThread(mPbWebView, "callback", value);
                }
            }
            break;
            case 504:
                new PbAlertDialog(this).builder()
                        .setTitle("\u63d0\u793a")
                        .setMsg("\u5728\u7ebf\u65f6\u95f4\u8d85\u65f6\uff0c\u8bf7\u91cd\u65b0\u767b\u5f55")
                        .setCancelable(false)
                        .setCanceledOnTouchOutside(false)
                        .setPositiveButton("\u786e\u8ba4", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                PbTradeLogoutUtils.procLogout(false, true);
                            }
                        }).show();
                break;
            default:
                break;
        }
    }
    /**
     * Child views are removed from the WebView before it is destroyed.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mPbWebView != null) {
            mPbWebView.removeAllViews();
            mPbWebView.destroy();
        }
    }

}
