/*
 * Hosts one H5 page with a PbEngine bridge named "pbE" and a chrome client for file uploads, and
 * acts on bridge messages. onPreCreated runs in a fixed order: find the web view, build the engine
 * and attach it, then load the page, since loadPage needs mPbEngine for parseUrl. Uploads and
 * started activities share one path back: FileChooserChromeClient keeps the page's callback in
 * mFilePathCallback and starts the camera or picker, onActivityResult answers and clears it, and
 * video and gesture-lock results go back to the page as JSON through dataReturn. setCallback with
 * null always answers a pending callback with null, so the page is not left waiting.
 */
package com.galrero.pbmobile.home;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.webkit.ValueCallback;
import android.webkit.WebView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.h5browser.engine.impl.PbEngine;
import com.galrero.h5browser.view.PbWebView;
import com.galrero.pbmobile.PbHybridBaseActivity;
import com.galrero.pbmobile.PbMobileApplication;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.PbFileChooseWindow;
import com.galrero.pbmobile.customui.PbWebChromeClient;
import com.galrero.pbmobile.gesturelock.PbLockActivity;
import com.galrero.pbmobile.gesturelock.PbLockSetupActivity;
import com.galrero.pbmobile.home.singlevideo.PbSingleVideoActivity;
import com.galrero.pbmobile.sharemanager.PbShareDataInterface;
import com.galrero.pbmobile.sharemanager.PbShareManager;
import com.galrero.pbmobile.utils.PbActivityUtils;
import com.galrero.uimanager.data.PbGlobalData;

import net.minidev.json.JSONObject;
import net.minidev.json.JSONValue;

import java.io.File;

/**
 * 承载单个H5页面的Activity：地址取自Intent的url(或jumpUrl)，页面可选文件上传；
 * 子类决定是否显示原生标题栏
 */
public abstract class PbWebViewBaseActivity extends PbHybridBaseActivity {
    /**
     * Each request code selects one branch in onActivityResult, so the values must stay distinct.
     */
    public static final int REQUEST_CODE_FILE_CHOOSER = 1101;
    public static final int REQUEST_CODE_SINGLE_VIDEO = 1102;
    public static final int REQUEST_CODE_CAPTURE = 1103;
    public static final int REQUEST_CODE_GESTURE_SETUP = 1104;
    public static final int REQUEST_CODE_GESTURE_LOCK = 1105;
    /**
     * 没有指定地址时打开的认证(注册)页面
     */
    public static final String DEFAULT_REG_URL = "web1/modules/reg/index.html";

    public String mUrl;
    /**
     * At most one upload request is pending; null when none is.
     */
    public ValueCallback<Uri[]> mFilePathCallback;
    /**
     * 拍照、录像时相机写入的文件
     */
    public Uri mCaptureUri;
    /**
     * The link-share panel's manager is kept in a field; the direct share in handleMessage uses a
     * local one.
     */
    public PbShareManager mShareManager;

    /**
     * 设置页面等待的文件选择回调；置空时先以null结束上一个回调
     */
    public static void setCallback(PbWebViewBaseActivity activity, ValueCallback<Uri[]> callback) {
        // A null activity is a no-op.
        if (activity == null) {
            return;
        }
        // Only clearing answers the old callback; passing a non-null callback overwrites without
        // answering, which is why onShowFileChooser clears first.
        if (callback == null && activity.mFilePathCallback != null) {
            activity.mFilePathCallback.onReceiveValue(null);
        }
        activity.mFilePathCallback = callback;
    }

    @Override
    public void onPreCreated() {
        super.onPreCreated();
        setContentView(R.layout.pb_webview_activity);
        // Order matters: initWebView needs the view found here and loadPage needs the engine built
        // in initWebView.
        initViewCtrl();
        initWebView();
        loadPage();
    }

    public void initViewCtrl() {
        mPbWebView = (PbWebView) findViewById(R.id.pbwv_webview_activity);
    }

    public void initWebView() {
        mOwner = mPagerId;
        mReceiver = mPagerId;
        mPbEngine = new PbEngine(mOwner, mReceiver, mHandler, this);
        mPbWebView.addJsBridge(mPbEngine, "pbE");
        mPbWebView.setHQListener(mHQlistenerH5);
        // Routes the page's file-input requests to onShowFileChooser below.
        mPbWebView.setWebChromeClient(new FileChooserChromeClient());
    }

    public void loadPage() {
        Intent intent = getIntent();
        String url = intent.getStringExtra("url");
        if (TextUtils.isEmpty(url)) {
            String jumpUrl = intent.getStringExtra("jumpUrl");
            // Without "url": a jumpUrl like "pages/a.html" is loaded as given, while an empty
            // jumpUrl or one starting with "pobo:" gives DEFAULT_REG_URL.
            url = (TextUtils.isEmpty(jumpUrl) || jumpUrl.startsWith("pobo:")) ? DEFAULT_REG_URL : jumpUrl;
        }
        // mUrl keeps the address after parseUrl, which is what is actually loaded.
        mUrl = mPbEngine.parseUrl(url);
        mPbWebView.loadUrl(mUrl);
    }

    public boolean canGoBack() {
        return mPbWebView != null && mPbWebView.canGoBack();
    }

    public void goBack() {
        if (mPbWebView != null) {
            mPbWebView.goBack();
        }
    }

    /**
     * 页面经pbE桥发来的消息5000：SYS.startSingleVideo要求单向视频录制(参数为{"url":上传地址,"desc":朗读内容,
     * "maxTime":最长毫秒})；分享(Pbkey_H5_SHARE_NEW直接分享，pobo分享链接的Pbkey_H5_SHARE弹出分享面板)；
     * 重启应用(PbKey_H5_APP_RESTART)；模拟开户结果(PbKey_H5_Moni_Trade，以结果码52交回打开本页的交易登录页)；
     * 认证页登录云认证后的用户信息(PbKey_H5_Cloud_Certify，同认证结果消息200保存令牌并登录)；
     * 手势密码(Pbkey_H5_Guestturelock_Setup：800008设置，800009验证)
     */
    @Override
    public void handleMessage(Message msg) {
        Bundle data = msg.getData();
        // Only message 5000 with a bundle is handled; the keys below are checked one after another
        // with no early return, so a single message can trigger several actions.
        if (msg.what != 5000 || data == null) {
            return;
        }
        String singleVideo = data.getString("Pbkey_Single_Video");
        // Missing text, or text that does not parse to a JSON object, skips the video step;
        // maxTime is sent as a string and converted with PbSTD.StringToLong.
        Object param = TextUtils.isEmpty(singleVideo) ? null : JSONValue.parse(singleVideo);
        if (param instanceof JSONObject) {
            Intent intent = new Intent(this, PbSingleVideoActivity.class);
            intent.putExtra("url", ((JSONObject) param).getAsString("url"));
            intent.putExtra("desc", ((JSONObject) param).getAsString("desc"));
            intent.putExtra("maxTime", PbSTD.StringToLong(((JSONObject) param).getAsString("maxTime")));
            startActivityForResult(intent, REQUEST_CODE_SINGLE_VIDEO);
        }
        String share = data.getString("Pbkey_H5_SHARE_NEW");
        Object shareParam = TextUtils.isEmpty(share) ? null : JSONValue.parse(share);
        if (shareParam instanceof JSONObject) {
            PbShareManager manager = new PbShareManager().setDatas(shareBean((JSONObject) shareParam));
            // The direct share runs only when setDatas produced at least one share module.
            if (!manager.mShareModules.isEmpty()) {
                manager.shareImmediately();
            }
        }
        String linkShareText = data.getString("Pbkey_H5_SHARE");
        Object linkShare = TextUtils.isEmpty(linkShareText) ? null : JSONValue.parse(linkShareText);
        if (linkShare instanceof JSONObject) {
            // Builds one bean for each desType 0-3 from the same title, "des" and url, so the
            // panel offers every target; note that "des" is stored as the bean's content.
            PbShareDataInterface.BaseShareDataBean[] beans = new PbShareDataInterface.BaseShareDataBean[4];
            for (int i = 0; i < beans.length; i++) {
                JSONObject target = new JSONObject();
                target.put("desType", String.valueOf(i));
                target.put("contentType", PbShareDataInterface.TYPE_CONTENT_URL);
                target.put("title", ((JSONObject) linkShare).getAsString("title"));
                target.put("content", ((JSONObject) linkShare).getAsString("des"));
                target.put("shareUrl", ((JSONObject) linkShare).getAsString("url"));
                beans[i] = shareBean(target);
            }
            mShareManager = new PbShareManager().setDatas(beans);
            mShareManager.show(getWindow().getDecorView(), this);
        }
        if (data.containsKey("PbKey_H5_APP_RESTART")) {
            PbMobileApplication.reInitApp();
        }
        if (data.containsKey("PbKey_H5_Moni_Trade")) {
            // finish only schedules closing; the keys after this are still handled in the same
            // call.
            setResult(52, new Intent().putExtra("PbKey_H5_Moni_Trade", data.getString("PbKey_H5_Moni_Trade")));
            finish();
        }
        String gestureLock = data.getString("Pbkey_H5_Guestturelock_Setup");
        // Any other value under this key is ignored.
        if ("800008".equals(gestureLock) || "800009".equals(gestureLock)) {
            startActivityForResult(gestureLockIntent(this, gestureLock), gestureLockRequestCode(gestureLock));
        }
        String certify = data.getString("PbKey_H5_Cloud_Certify");
        if (!TextUtils.isEmpty(certify)) {
            // Reposted to this activity's own handler as message 200 with arg1 11 and the text as
            // obj.
            mHandler.obtainMessage(200, 11, 0, certify).sendToTarget();
        }
    }

    /**
     * SYS.callShareFunction的参数：desType选目标(0微信好友、1朋友圈、2QQ、3微博)，
     * contentType选内容(0网页、1截屏、2图片、3文字)，其余字段同名
     */
    private PbShareDataInterface.BaseShareDataBean shareBean(JSONObject param) {
        // "2" and "3" pick QQ and Weibo; any other value, including null, gets a WeChat bean, and
        // among those only TYPE_DES_WX_CONNECTION picks the timeline name and icon.
        String desType = param.getAsString("desType");
        PbShareDataInterface.BaseShareDataBean bean;
        if ("2".equals(desType)) {
            bean = new PbShareDataInterface.QQDataBean();
            bean.appid = PbGlobalData.getInstance().getQQAppID();
            bean.typeName = PbShareDataInterface.QQ;
            bean.iconRes = R.drawable.pb_share_icon_qq;
        } else if ("3".equals(desType)) {
            bean = new PbShareDataInterface.WeiboDataBean();
            bean.appid = PbGlobalData.getInstance().getWBAppKey();
            bean.typeName = PbShareDataInterface.WEIBO;
            bean.iconRes = R.drawable.pb_share_icon_wb;
        } else {
            bean = new PbShareDataInterface.WxDataBean();
            bean.appid = PbGlobalData.getInstance().getWXAppID();
            boolean timeline = PbShareDataInterface.TYPE_DES_WX_CONNECTION.equals(desType);
            bean.typeName = timeline ? PbShareDataInterface.WX_FRIEND : PbShareDataInterface.WX;
            bean.iconRes = timeline ? R.drawable.pb_share_icon_wx_friends : R.drawable.pb_share_icon_wx_tofriend;
        }
        // The raw desType is copied even when it fell through to the WeChat default, so an unknown
        // value stays on the bean.
        bean.desType = desType;
        bean.contentType = param.getAsString("contentType");
        bean.title = param.getAsString("title");
        bean.content = param.getAsString("content");
        bean.shareUrl = param.getAsString("shareUrl");
        bean.iconImageString = param.getAsString("iconImageString");
        bean.bigImageString = param.getAsString("bigImageString");
        bean.activity = this;
        return bean;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mPbWebView != null) {
            mPbWebView.onPageShow();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mPbWebView != null) {
            mPbWebView.onPageHide();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back steps through web history only when there is history and the "goback" extra is not
        // false; the extra defaults to true when absent.
        if (keyCode == KeyEvent.KEYCODE_BACK && canGoBack() && getIntent().getBooleanExtra("goback", true)) {
            goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results arriving with no pending callback are ignored.
        if ((requestCode == REQUEST_CODE_FILE_CHOOSER || requestCode == REQUEST_CODE_CAPTURE) && mFilePathCallback != null) {
            // A cancelled request or one without result data gives null here.
            Uri uri = (resultCode == RESULT_OK && data != null) ? data.getData() : null;
            // 拍照、录像的结果在相机写入的文件里(有的相机另在结果中给出地址)
            if (uri == null && resultCode == RESULT_OK && requestCode == REQUEST_CODE_CAPTURE) {
                uri = mCaptureUri;
            }
            // The callback is answered exactly once and then cleared, with null on cancel, so the
            // page can open the chooser again.
            mFilePathCallback.onReceiveValue(uri == null ? null : new Uri[]{uri});
            mFilePathCallback = null;
        }
        // 录制上传成功：视频的文件编号经桥的callback交回要求录制的页面
        if (requestCode == REQUEST_CODE_SINGLE_VIDEO && resultCode == RESULT_OK && data != null && mPbWebView != null) {
            JSONObject video = new JSONObject();
            video.put("fileCode", data.getStringExtra("fileCode"));
            mPbWebView.dataReturn(video.toJSONString());
        }
        // 手势密码设置或验证的结果码(验证为PbLockActivity的RESULT_LOCK_RIGHT/OTHER/FORGET)经桥的callback交回页面
        if ((requestCode == REQUEST_CODE_GESTURE_SETUP || requestCode == REQUEST_CODE_GESTURE_LOCK) && mPbWebView != null) {
            // The result code is forwarded even on cancel; a successful setup sends
            // {"pageId":"800008","resultCode":-1}, since RESULT_OK is -1.
            mPbWebView.dataReturn(gestureLockResult(requestCode, resultCode));
        }
    }

    /** 手势密码页：800008设置(PbLockSetupActivity)，800009验证(PbLockActivity)；网页宿主页与网页碎片共用 */
    public static Intent gestureLockIntent(Context context, String pageId) {
        // Any id other than "800008", including null, opens PbLockActivity; handleMessage only
        // calls this with "800008" or "800009".
        return new Intent(context, "800008".equals(pageId) ? PbLockSetupActivity.class : PbLockActivity.class);
    }

    public static int gestureLockRequestCode(String pageId) {
        return "800008".equals(pageId) ? REQUEST_CODE_GESTURE_SETUP : REQUEST_CODE_GESTURE_LOCK;
    }

    /** 交回页面的结果：{"pageId":"800008"或"800009","resultCode":结果码} */
    public static String gestureLockResult(int requestCode, int resultCode) {
        JSONObject lock = new JSONObject();
        // Any request code other than the setup one is reported as "800009".
        lock.put("pageId", requestCode == REQUEST_CODE_GESTURE_SETUP ? "800008" : "800009");
        lock.put("resultCode", resultCode);
        return lock.toJSONString();
    }

    @Override
    public void onDestroy() {
        // A pending upload callback is answered with null before the web view is destroyed; super
        // runs last.
        setCallback(this, null);
        if (mPbWebView != null) {
            mPbWebView.removeAllViews();
            mPbWebView.destroy();
        }
        super.onDestroy();
    }

    /**
     * 页面选择文件：底部菜单选文件、拍照或录像；文件在有存储权限时打开系统文件选择，否则提示去设置中开启
     */
    public class FileChooserChromeClient extends PbWebChromeClient {
        public FileChooserChromeClient() {
            super(PbWebViewBaseActivity.this);
        }

        @Override
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams params) {
            // Ends any earlier pending request before keeping the new one; returning true tells
            // the WebView the app will answer the callback.
            setCallback(PbWebViewBaseActivity.this, null);
            mFilePathCallback = filePathCallback;
            PbFileChooseWindow window = new PbFileChooseWindow(PbWebViewBaseActivity.this, null, true);
            window.setSelectCallBack(this::onChoose);
            window.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
            return true;
        }

        public void onChoose(int fileId) {
            // Cancelling the menu answers the page with null.
            if (fileId == PbFileChooseWindow.BTN_MENU_CANCEL) {
                setCallback(PbWebViewBaseActivity.this, null);
                return;
            }
            // Every choice other than the file picker is a capture: video only for BTN_MENU_VIDEO,
            // a photo otherwise.
            if (fileId != PbFileChooseWindow.BTN_MENU_FILE) {
                boolean video = fileId == PbFileChooseWindow.BTN_MENU_VIDEO;
                // The file is named with the current time in milliseconds in the cache directory;
                // mCaptureUri is kept for onActivityResult, where it stands in when the camera
                // returns no address.
                File file = new File(getCacheDir(), System.currentTimeMillis() + (video ? ".mp4" : ".jpg"));
                mCaptureUri = PbActivityUtils.getUriFromFile(PbWebViewBaseActivity.this, file);
                Intent intent = new Intent(video ? MediaStore.ACTION_VIDEO_CAPTURE : MediaStore.ACTION_IMAGE_CAPTURE);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, mCaptureUri);
                // Lets the camera app write to the content URI given in EXTRA_OUTPUT.
                intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                startActivityForResult(intent, REQUEST_CODE_CAPTURE);
                return;
            }
            // Storage permission is checked only for the file picker. The dialog cannot be
            // cancelled, so the user must press a button, and both buttons end the pending
            // callback: "cancel" directly, "settings" through PbOpenAppSettingsListener.
            if (ContextCompat.checkSelfPermission(PbWebViewBaseActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED) {
                new AlertDialog.Builder(PbWebViewBaseActivity.this)
                        .setTitle("提示")
                        .setMessage("选择文件需要存储权限，请在设置中开启")
                        .setPositiveButton("去设置", new PbOpenAppSettingsListener(PbWebViewBaseActivity.this))
                        .setNegativeButton("取消", (dialog, which) -> setCallback(PbWebViewBaseActivity.this, null))
                        .setCancelable(false)
                        .show();
                return;
            }
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            // Any MIME type is offered.
            intent.setType("*/*");
            startActivityForResult(Intent.createChooser(intent, "选择文件"), REQUEST_CODE_FILE_CHOOSER);
        }
    }
}
