/*
 * Shows one news article in a WebView and lets the user share its link. onPreCreated reads the
 * intent extras before initView, because initView builds the detail URL from newsId and picks the
 * header title from newsType. Three flags, set from whether PbGlobalData holds non-empty share app
 * IDs or keys, decide whether the share button is visible and which share entries showShareDialog
 * builds. The back key first steps back through the WebView history and closes the page only when
 * there is none.
 */
package com.galrero.pbmobile.stockdetail;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.galrero.pbmobile.PbBaseActivity;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.PbHandler;
import com.galrero.pbmobile.sharemanager.PbShareDataInterface;
import com.galrero.pbmobile.sharemanager.PbShareManager;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.theme.PbThemeManager;


public class PbNewsDetailActivity extends PbBaseActivity {
    /**
     * Base of the detail page address; "newsid=<id>" is appended to it for both the loaded page
     * and the shared link.
     */
    public static final String NEWS_DETAIL_URL =
            "https://news1.example/HdNews2/Web/Hd_NewsDetail.aspx?";
    public String newsId = "";
    public String newsCode = "";
    public short newsMarket = 0;
    public int newsType = 0;//给详情赋值标题文本
    public String newsTitle;
    public TextView titleView;
    public View backView;
    public WebView webView;
    public PbShareManager shareManager;
    /**
     * The three flags are set in initView from non-empty IDs or keys in PbGlobalData, not from any
     * check of the device.
     */
    public boolean wxInstalled;
    public boolean qqInstalled;
    public boolean wbInstalled;

    /**
     * Messages without a data bundle, or rejected by preHandleMessage, are dropped before any
     * field is read.
     */
    public PbHandler messageHandler = new PbHandler() {
        @Override
        public void handleMessage(Message msg) {
            Bundle bundle = msg.getData();
            if (bundle == null) {
                return;
            }
            if (false == preHandleMessage(msg)) {
                return;
            }

            int reservId = bundle.getInt("reservId");
            int functionNO = bundle.getInt("functionNO");

            switch (msg.what) {
                default:
                    break;
            }
        }
    };

    @Override
    public void onPreCreated() {
        super.onPreCreated();
        // The layout has to be in place before initView looks up its views.
        setContentView(R.layout.pb_hq_detail_news_webview);
        Intent intent = getIntent();
        newsId = intent.getStringExtra("news_id");
        newsCode = intent.getStringExtra("news_code");
        newsMarket = intent.getShortExtra("news_market", (short) 0);
        // A missing typeid gives 0, which falls into the default header title 新闻公告.
        newsType = intent.getIntExtra("typeid", 0);
        newsTitle = intent.getStringExtra("news_title");
        initView();
        initViewColors();
    }

    private void initViewColors() {
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this, R.id.ll_detail_news, "c_4_1");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this, R.id.incl_news, "c_2_1");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(this, R.id.tv_public_head_middle_name, "c_1_4");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this, R.id.pb_detail_news_webView, "c_4_1");
    }

    private void initView() {
        titleView = (TextView) findViewById(R.id.tv_public_head_middle_name);
        backView = findViewById(R.id.img_public_head_left_back);
        titleView.setVisibility(View.VISIBLE);
        backView.setVisibility(View.VISIBLE);


        webView = (WebView) findViewById(R.id.pb_detail_news_webView);
        webView.getSettings().setJavaScriptEnabled(true);//打开JavaSript运行
        // If the intent had no news_id, newsId is null and format writes the text "null" into the
        // query.
        String params = String.format("newsid=%s", newsId);

        webView.loadUrl(NEWS_DETAIL_URL + params);

        MyWebViewClient client = new MyWebViewClient();
        webView.setWebViewClient(client);
        webView.removeJavascriptInterface("searchBoxJavaBredge_");

        //share btn
        ImageView shareImg = (ImageView) findViewById(R.id.img_public_head_right_share);
        wxInstalled = !TextUtils.isEmpty(PbGlobalData.getInstance().getWXAppID());
        qqInstalled = !TextUtils.isEmpty(PbGlobalData.getInstance().getQQAppID());
        wbInstalled = !TextUtils.isEmpty(PbGlobalData.getInstance().getWBAppKey());
        // One non-empty ID is enough: with only the QQ ID set, the button shows and the share
        // sheet gets a QQ entry while the WeChat beans stay null.
        if (wxInstalled || qqInstalled || wbInstalled) {
            shareImg.setVisibility(View.VISIBLE);
        } else {
            shareImg.setVisibility(View.GONE);
        }
        // Final copy of the same URL so the click listener can capture it.
        final String shareUrl = NEWS_DETAIL_URL + params;
        shareImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                share(PbNewsDetailActivity.this, shareUrl);
            }
        });

        // Only type 2 gives 研究报告; type 1 and every other value show 新闻公告.
        if (newsType == 1) {
            titleView.setText("新闻公告");
        } else if (newsType == 2) {
            titleView.setText("研究报告");
        } else {
            titleView.setText("新闻公告");
        }

        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Each link is loaded into this activity's WebView, and returning false also lets the WebView
     * handle the navigation itself, so clicked pages stay in the app.
     */
    public class MyWebViewClient extends WebViewClient {
        private MyWebViewClient() {
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            webView.loadUrl(url);
            return false;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed while there is WebView history; otherwise default handling
        // closes the page.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    public static void share(final PbNewsDetailActivity activity, final String shareUrl) {
        activity.showShareDialog(shareUrl);
    }

    private void showShareDialog(String shareUrl) {
        // The default 资讯 is written back into newsTitle, so later share taps use it too.
        if (TextUtils.isEmpty(newsTitle)) {
            newsTitle = "资讯";
        }
        String title = newsTitle;
        PbShareDataInterface.BaseShareDataBean wxData = null;
        PbShareDataInterface.BaseShareDataBean wxTlData = null;
        PbShareDataInterface.BaseShareDataBean qqData = null;
        PbShareDataInterface.BaseShareDataBean wbData = null;
        if (wxInstalled) {
            wxData = new PbShareDataInterface.WxDataBean();
            wxData.contentType = "0";
            if (shareUrl != null && !shareUrl.startsWith("http")) {
                shareUrl = "http://" + shareUrl;
            }
            wxData.shareUrl = shareUrl;
            // Each bean gets its own desType: "0" for the 微信 entry, "1" for 朋友圈, "2" for QQ and
            // "3" for 微博.
            wxData.desType = "0";
            wxData.appid = PbGlobalData.getInstance().getWXAppID();
            wxData.typeName = "微信";
            wxData.iconRes = R.drawable.pb_share_icon_wx_tofriend;
            wxData.activity = this;
            wxData.title = title;

            wxTlData = new PbShareDataInterface.WxDataBean();
            wxTlData.contentType = "0";
            wxTlData.shareUrl = shareUrl;
            wxTlData.desType = "1";
            wxTlData.appid = PbGlobalData.getInstance().getWXAppID();
            wxTlData.typeName = "朋友圈";
            wxTlData.iconRes = R.drawable.pb_share_icon_wx_friends;
            wxTlData.activity = this;
            wxTlData.title = title;
        }

        if (qqInstalled) {
            qqData = new PbShareDataInterface.QQDataBean();
            qqData.contentType = "0";
            qqData.shareUrl = shareUrl;
            qqData.desType = "2";
            qqData.appid = PbGlobalData.getInstance().getQQAppID();
            qqData.typeName = "QQ";
            qqData.activity = this;
            qqData.iconRes = R.drawable.pb_share_icon_qq;
            qqData.title = title;
        }

        if (wbInstalled) {
            wbData = new PbShareDataInterface.WeiboDataBean();
            wbData.contentType = "0";
            wbData.shareUrl = shareUrl;
            wbData.desType = "3";
            wbData.appid = PbGlobalData.getInstance().getWBAppKey();
            wbData.typeName = "微博";
            wbData.activity = this;
            wbData.iconRes = R.drawable.pb_share_icon_wb;
            wbData.title = title;
        }

        // Created on the first share tap and reused afterwards, so onDestroy may find it null.
        if (shareManager == null) {
            shareManager = new PbShareManager();
        }
        // Beans left null stand for targets whose ID or key is empty.
        shareManager.setDatas(wxData, wxTlData, qqData)
                .show(getWindow().getDecorView(), this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Only runs when the share dialog was opened at least once.
        if (null != shareManager) {
            shareManager.clearShareModels();
        }
    }
}
