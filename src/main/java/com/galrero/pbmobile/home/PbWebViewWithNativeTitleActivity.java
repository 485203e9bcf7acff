/*
 * Puts a native title bar over the base H5 page. The back icon steps back through the WebView
 * history and closes the screen only when no history is left, and the close icon always finishes.
 * The bar shows the intent extra "title" when it is non-empty, and otherwise each title the page
 * reports. gotoVisitorLogin starts the visitor quote login and then finishes the screen, clearing
 * the cloud certify token first when asked.
 */
package com.galrero.pbmobile.home;

import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.galrero.pbmobile.R;
import com.galrero.pbmobile.register.PbRegisterManager;
import com.galrero.uimanager.data.PbGlobalData;

/**
 * 带原生标题栏的H5页面(900004)：返回键在页面内后退，关闭键直接关闭，标题跟随页面标题
 */
public class PbWebViewWithNativeTitleActivity extends PbWebViewBaseActivity {
    public ImageView mIvBack;
    public ImageView mIvClose;
    public TextView mTvTitle;

    @Override
    public void initViewCtrl() {
        super.initViewCtrl();
        mIvBack = (ImageView) findViewById(R.id.img_public_head_left_back);
        mIvBack.setImageResource(R.drawable.pb_my_setting_back_selector);
        mIvBack.setVisibility(View.VISIBLE);
        mIvBack.setOnClickListener(v -> {
            if (canGoBack()) {
                goBack();
            } else {
                finish();
            }
        });
        // The right-hand head icon is reused as the close button.
        mIvClose = (ImageView) findViewById(R.id.img_public_head_right_search);
        mIvClose.setImageResource(R.drawable.pb_webview_close);
        mIvClose.setVisibility(View.VISIBLE);
        mIvClose.setOnClickListener(v -> finish());
        mTvTitle = (TextView) findViewById(R.id.tv_public_head_middle_name);
        String title = getIntent().getStringExtra("title");
        if (!TextUtils.isEmpty(title)) {
            mTvTitle.setText(title);
        }
    }

    @Override
    public void initWebView() {
        super.initWebView();
        // The super call keeps FileChooserChromeClient's own handling, and the override only adds
        // title tracking.
        mPbWebView.setWebChromeClient(new FileChooserChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                // A title from the intent always wins over page titles, and an empty page title
                // never blanks the bar.
                if (TextUtils.isEmpty(getIntent().getStringExtra("title")) && !TextUtils.isEmpty(title)) {
                    mTvTitle.setText(title);
                }
            }
        });
    }

    /**
     * 以游客身份登录行情后关闭页面；flag为"1"时清除本地认证信息
     */
    public void gotoVisitorLogin(String flag) {
        if ("1".equals(flag)) {
            PbGlobalData.getInstance().clearCloudCertifyTokenInfo();
        }
        PbRegisterManager.getInstance().doVisitorHQLogin();
        finish();
    }
}
