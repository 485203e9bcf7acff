/*
 * Shows the discovery H5 page in a web view under a native title bar. initView inflates the layout
 * and sets the page id and base handler; initData, which needs the web view from initView, builds
 * a PbEngine, registers it as the "pbE" JS bridge and loads the configured URL, or a built-in
 * relative path when none is configured. Hide/show and destroy are passed on to the web view.
 */
package com.galrero.pbmobile.home;

import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.galrero.h5browser.engine.impl.PbEngine;
import com.galrero.h5browser.view.PbWebView;
import com.galrero.pbmobile.PbBaseWebViewFragment;
import com.galrero.pbmobile.R;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.uidefine.PbUIPageDef;

/**
 * 发现页(907000)：带原生标题的H5页面，地址按页面id取自配置，默认为资讯首页
 */
public class PbFaxianFragment extends PbBaseWebViewFragment {
    public View rootView;

    @Override
    public View initView() {
        rootView = LayoutInflater.from(mActivity).inflate(R.layout.pb_home_fragment, null);
        mPbWebView = (PbWebView) rootView.findViewById(R.id.pbwv_home_fragment);
        TextView title = (TextView) rootView.findViewById(R.id.tv_public_head_middle_name);
        title.setText("发现");
        mPagerId = PbUIPageDef.PBPAGE_ID_FAXIAN;
        // Points the base class's handler field at mHandler, the same handler later given to
        // PbEngine.
        mBaseHandler = mHandler;
        return rootView;
    }

    @Override
    public void initData() {
        super.initData();
        // Owner and receiver must be set before the PbEngine below is built from them.
        mOwner = PbUIPageDef.PBPAGE_ID_FAXIAN;
        mReceiver = PbUIPageDef.PBPAGE_ID_FAXIAN;
        mPbEngine = new PbEngine(mOwner, mReceiver, mHandler, getActivity());
        mPbWebView.addJsBridge(mPbEngine, "pbE");
        mPbWebView.setHQListener(mHQlistenerH5);
        String url = PbGlobalData.getInstance().getUrlByPagerID(PbUIPageDef.PBPAGE_ID_FAXIAN);
        // A null or empty configured address falls back to the built-in path, which goes through
        // parseUrl like a configured one.
        if (TextUtils.isEmpty(url)) {
            url = "web1/modules/info/index.html";
        }
        mPbWebView.loadUrl(mPbEngine.parseUrl(url));
    }

    /**
     * Messages for this page need no native handling here.
     */
    @Override
    public void handleMessage(Message msg) {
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
            // The page is refreshed every time the fragment becomes visible again, not only on
            // first show.
            mPbWebView.doRefresh();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mPbWebView != null) {
            // Child views are removed before destroy is called on the web view.
            mPbWebView.removeAllViews();
            mPbWebView.destroy();
        }
    }
}
