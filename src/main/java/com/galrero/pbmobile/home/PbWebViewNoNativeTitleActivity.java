/*
 * Shows the base H5 page with its native head bar hidden, so the web page draws its own title.
 */
package com.galrero.pbmobile.home;

import android.view.View;

import com.galrero.pbmobile.R;

/**
 * 无原生标题栏的H5页面(900005、800001)，标题由页面自己绘制
 */
public class PbWebViewNoNativeTitleActivity extends PbWebViewBaseActivity {

    @Override
    public void initViewCtrl() {
        super.initViewCtrl();
        findViewById(R.id.ind_webview_activity_head).setVisibility(View.GONE);
    }
}
