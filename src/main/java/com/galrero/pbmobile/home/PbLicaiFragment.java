/*
 * Shows a page in a PbWebView under the fixed page id 906000, with a PbEngine exposed to scripts
 * as pbE. initView inflates the layout, sets mPagerId and hides the header and settings image;
 * initData, which needs the web view that initView found, creates the engine and loads the URL
 * configured for 906000 or a default module path resolved by the engine. The web view is torn down
 * in onDestroy.
 */
package com.galrero.pbmobile.home;

import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galrero.h5browser.engine.impl.PbEngine;
import com.galrero.h5browser.view.PbWebView;
import com.galrero.pbmobile.PbBaseWebViewFragment;
import com.galrero.pbmobile.R;
import com.galrero.uimanager.data.PbGlobalData;

/**
 *   理财模块
 */
public class PbLicaiFragment extends PbBaseWebViewFragment{
    public TextView titleView;
    public View rootView;

    /**
     * Left empty, so messages reaching this handler have no effect.
     */
    @Override
    public void handleMessage(Message msg) {

    }

    @Override
    public void initData() {
        super.initData();
        // Same id as mPagerId; super.initData has already run before these are set.
        mOwner = 906000;
        mReceiver = 906000;
        mPbEngine = new PbEngine(906000, 906000, mHandler, getActivity());
        mPbWebView.addJsBridge(mPbEngine, "pbE");

        String url = PbGlobalData.getInstance().getUrlByPagerID(906000);
        // A null or empty configured URL falls back to the default module path, also resolved
        // through parseUrl.
        if (!TextUtils.isEmpty(url)) {
            url = mPbEngine.parseUrl(url);
            //加载页面
            mPbWebView.loadUrl(url);
        } else {
            url = mPbEngine.parseUrl("web1/modules/info/index.html");
            //加载页面
            mPbWebView.loadUrl(url);
        }
    }

    @Override
    public View initView() {
        // Reuses the pb_my_user_fragment layout, whose header and settings image are hidden in
        // initViews.
        rootView = LayoutInflater.from(mActivity).inflate(R.layout.pb_my_user_fragment, null);
        mPagerId = 906000;
        mBaseHandler = mHandler;

        initViews();
        return rootView;
    }

    private void initViews() {
        mPbWebView = (PbWebView) rootView.findViewById(R.id.pbwv_setting);

        // If either view is missing, findViewById returns null and the exception from
        // setVisibility is swallowed, skipping the remaining hide.
        try {
            View headView = rootView.findViewById(R.id.ind_my_fragment_head);
            headView.setVisibility(View.GONE);

            ImageView imageView = rootView.findViewById(R.id.im_setting);
            imageView.setVisibility(View.GONE);

        } catch (Exception e) {

        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mPbWebView != null) {
            mPbWebView.removeAllViews();
            mPbWebView.destroy();
        }
    }
}
