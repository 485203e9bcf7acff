/*
 * Generic H5 page for bottom navigation where the page draws its own title. mPagerId must be set
 * before initData, which uses it as engine owner and receiver and to look up the configured
 * address. mCurrentUrl is shared between initCurrentUrl and initData: set before initData, it is
 * the address initData loads; set afterwards, initCurrentUrl loads it at once if it differs.
 * Visibility and lifecycle changes are forwarded to the web view.
 */
package com.galrero.pbmobile.home;

import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import com.galrero.h5browser.engine.impl.PbEngine;
import com.galrero.h5browser.view.PbWebView;
import com.galrero.pbmobile.PbBaseWebViewFragment;
import com.galrero.pbmobile.R;
import com.galrero.uimanager.data.PbGlobalData;

/**
 * 底部导航中由H5页面自带标题的通用页(如780001)：地址来自导航配置项的url
 */
public class PbH5ComNoNativeTitleFragment extends PbBaseWebViewFragment {
    public View rootView;
    public String mCurrentUrl;

    /**
     * Loads only when the URL is non-empty, the web view and engine exist and the URL differs from
     * the last one; otherwise it just stores it. Called with "a.html" before initData, the engine
     * is still null, so the value is stored and initData loads it; a second call with "a.html"
     * later does not reload.
     */
    public void initCurrentUrl(String url) {
        if (!TextUtils.isEmpty(url) && mPbWebView != null && mPbEngine != null && !url.equals(mCurrentUrl)) {
            mCurrentUrl = url;
            mPbWebView.loadUrl(mPbEngine.parseUrl(url));
        } else {
            // An empty value is stored too, which makes initData fall back to the configured
            // address.
            mCurrentUrl = url;
        }
    }

    @Override
    public View initView() {
        rootView = LayoutInflater.from(mActivity).inflate(R.layout.pb_h5_nonative_title_fragment, null);
        mPbWebView = (PbWebView) rootView.findViewById(R.id.pbwv_h5_fragment);
        mBaseHandler = mHandler;
        return rootView;
    }

    @Override
    public void initData() {
        super.initData();
        mOwner = mPagerId;
        mReceiver = mPagerId;
        mPbEngine = new PbEngine(mOwner, mReceiver, mHandler, getActivity());
        mPbWebView.addJsBridge(mPbEngine, "pbE");
        mPbWebView.setHQListener(mHQlistenerH5);
        // Address priority: the stored mCurrentUrl, then the configuration for mPagerId; when both
        // are empty nothing is loaded.
        String url = mCurrentUrl;
        if (TextUtils.isEmpty(url)) {
            url = PbGlobalData.getInstance().getUrlByPagerID(mPagerId);
        }
        if (!TextUtils.isEmpty(url)) {
            mCurrentUrl = url;
            mPbWebView.loadUrl(mPbEngine.parseUrl(url));
        }
    }

    @Override
    public void handleMessage(Message msg) {
    }

    @Override
    public void onResume() {
        super.onResume();
        // While the fragment is hidden, onPageShow waits for onHiddenChanged instead of firing on
        // resume.
        if (!isHidden() && mPbWebView != null) {
            mPbWebView.onPageShow();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pausing hides the page whether or not the fragment is currently hidden.
        if (mPbWebView != null) {
            mPbWebView.onPageHide();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (mPbWebView == null) {
            return;
        }
        if (hidden) {
            mPbWebView.onPageHide();
        } else {
            mPbWebView.onPageShow();
            // Becoming visible again always refreshes the page.
            mPbWebView.doRefresh();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mPbWebView != null) {
            // Child views are removed before the web view is destroyed.
            mPbWebView.removeAllViews();
            mPbWebView.destroy();
        }
    }
}
