/*
 * Builds a Weibo share message from a WeiboDataBean, hands it to the Weibo SDK, and reports auth
 * and share outcomes as toasts. The constructor creates the IWBAPI and registers the SDK through
 * initSDK. When the bean's activity is a PbBaseActivity, the constructor also routes that
 * activity's results into doAuthorizeIntent and doResultIntent. doShare picks one payload by the
 * bean's contentType: text, a screenshot image, an image decoded from bigImageString, or a web
 * page card with a thumbnail. startAuth and startClientAuth run the SDK's two authorization calls
 * and show a toast for each result.
 */
package com.galrero.pbmobile.sharemanager.sharedestination;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.galrero.pbmobile.PbBaseActivity;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.PbToastUtils;
import com.galrero.pbmobile.sharemanager.PbScreenUtils;
import com.galrero.pbmobile.sharemanager.PbShareDataInterface;
import com.galrero.pbmobile.sharemanager.PbShareInterface;
import com.galrero.uimanager.data.PbGlobalData;
import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WebpageObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WbAuthListener;
import com.sina.weibo.sdk.common.UiError;
import com.sina.weibo.sdk.openapi.IWBAPI;
import com.sina.weibo.sdk.openapi.SdkListener;
import com.sina.weibo.sdk.openapi.WBAPIFactory;
import com.sina.weibo.sdk.share.WbShareCallback;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.UUID;

public class PbWeiBoShare implements PbShareInterface<PbShareDataInterface.WeiboDataBean> {

    /**
     * 授权结果回调，转交给微博 SDK 处理
     */
    public void doAuthorizeIntent(Activity context, int requestCode, int resultCode, @Nullable Intent data) {
        // Forwards the raw activity result unchanged; mWBAPI must already exist, which the
        // constructor guarantees before any result can be routed here.
        mWBAPI.authorizeCallback(context, requestCode, resultCode, data);
    }

    /**
     * 处理微博分享结果
     * @param intent
     */
    public void doResultIntent(Activity activity, Intent intent) {
        // Each of the three SDK outcomes shows one short toast on the given activity; on error the
        // SDK's errorMessage is appended to the text.
        mWBAPI.doResultIntent(intent, new WbShareCallback() {
            @Override
            public void onComplete() {
                Toast.makeText(activity, "分享成功", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onError(UiError uiError) {
                Toast.makeText(activity, "分享失败:" + uiError.errorMessage, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onCancel() {
                Toast.makeText(activity, "分享取消", Toast.LENGTH_SHORT).show();
            }
        });
    }

    public static final int THUMB_SIZE = 150;
    /**
     * The bean passed to the constructor; the share and init paths read its activity, contentType,
     * texts and image strings.
     */
    public PbShareDataInterface.WeiboDataBean mData;
    public IWBAPI mWBAPI;//微博API实现类
    /**
     * Static, so the SDK is registered once per process. It stays false when Weibo is not
     * installed or registration fails, so a later instance retries.
     */
    public static boolean initialed = false;

    /** 授权范围 */
    public static final String SCOPE = "email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog,invitation_write";
    public static final String REDIRECT_URL = "";

    /**
     * @param data
     */
    public PbWeiBoShare(PbShareDataInterface.WeiboDataBean data)
    {
        mData = data;
        Activity activity = data.activity;
        // Only a PbBaseActivity exposes setActivityResultCall; for any other activity the
        // constructor routes no results into this object.
        if(activity instanceof PbBaseActivity)
        {
            ((PbBaseActivity)activity).setActivityResultCall(new PbBaseActivity.ActivityResultCallback() {
                @Override
                public void onResult(PbBaseActivity activity, int requestCode, int resultCode, Intent intent) {
                    // Every result goes to both handlers in this order, whatever its requestCode.
                    doAuthorizeIntent(activity, requestCode, resultCode, intent);
                    doResultIntent(activity, intent);
                }
            });
        }
        // Created before initSDK because initSDK calls isWBAppInstalled and registerApp on it.
        mWBAPI = WBAPIFactory.createWBAPI(activity);
        initSDK(activity);
    }

    private void doWeiboShare()
    {
        // Checked before the bean, so a missing Weibo app stops the share with a toast.
        if(!mWBAPI.isWBAppInstalled()){
            Toast.makeText(mData.activity,"请先安装微博!",Toast.LENGTH_SHORT).show();
            return;
        }
        // An empty contentType could match no branch below, so nothing is sent.
        if(mData == null || TextUtils.isEmpty(mData.contentType))
        {
            PbToastUtils.showDebugToast("doWeiboShare. null content type");
            return;
        }

        // The contentType values checked below are distinct, so at most one branch fills this
        // message.
        WeiboMultiMessage weiboMessage = new WeiboMultiMessage();

        TextObject textObject = new TextObject();
        // Type "3" sends plain text built from the bean's title and content.
        if("3".equalsIgnoreCase(mData.contentType))
        {
            textObject.title = mData.title;
            textObject.text = mData.content;
            weiboMessage.textObject = textObject;
        }

        // Type "1" shares a fresh screen capture: the path from PbScreenUtils.screenshot is
        // decoded here, and a null bitmap abandons the share without a toast.
        if("1".equalsIgnoreCase(mData.contentType)){
            Bitmap bitmap = null;

                bitmap = BitmapFactory.decodeFile(PbScreenUtils.screenshot());
                if (null == bitmap) {
                    return;
                }
            ImageObject imageObject = new ImageObject();
            imageObject.setImageData(bitmap);
            imageObject.title = mData.title;
            imageObject.description = mData.content;
                weiboMessage.imageObject = imageObject;
        }

        // Type "2" decodes bigImageString through the bean; when the string is empty or decodes to
        // null, no image object is set and the message is still sent.
        if("2".equalsIgnoreCase(mData.contentType))
        {
            Bitmap bitmapBig = null;
            if(!TextUtils.isEmpty(mData.bigImageString))
                bitmapBig = mData.getBitmap(mData.bigImageString);
            if(null != bitmapBig)
            {
                ImageObject imageObject = new ImageObject();
                imageObject.setImageData(bitmapBig);
                imageObject.title = mData.title;
                imageObject.description = mData.content;
                weiboMessage.imageObject = imageObject;
            }
        }

        // Type "0" builds a web page card. identify gets a new random UUID on every share; an
        // empty title falls back to the share URL and an empty content to a fixed prompt.
        if("0".equalsIgnoreCase(mData.contentType)) {
            WebpageObject mediaObject = new WebpageObject();
            mediaObject.identify = UUID.randomUUID().toString();
            mediaObject.title = TextUtils.isEmpty(mData.title)? mData.shareUrl:mData.title;
            mediaObject.description = TextUtils.isEmpty(mData.content)? "点击查看":mData.content;
            // 网页缩略图
            Bitmap bitmapTmp = null;
            // With no iconImageString the app's pb_icon drawable becomes the thumbnail; otherwise
            // the bean decodes the string.
            if(TextUtils.isEmpty(mData.iconImageString)) {
                bitmapTmp = BitmapFactory.decodeResource(mData.activity.getResources(), R.drawable.pb_icon);
            }
            else{
                bitmapTmp = mData.getBitmap(mData.iconImageString);
            }
            ByteArrayOutputStream baos = null;
            // The thumbnail is written as JPEG at quality 85; any exception here is only printed,
            // leaving thumbData unset while the share goes on.
            try {
                 baos = new ByteArrayOutputStream();
                 bitmapTmp.compress(Bitmap.CompressFormat.JPEG, 85, baos);
                 mediaObject.thumbData = baos.toByteArray();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                try {
                    if (baos != null)
                        baos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            mediaObject.actionUrl = mData.shareUrl;
            mediaObject.defaultText = "分享网页";
            weiboMessage.mediaObject = mediaObject;
        }
        // Reached for every contentType other than a failed screenshot decode, including a value
        // no branch matched.
        mWBAPI.shareMessage(mData.activity, weiboMessage, true);
    }

    @Override
    public PbShareDataInterface.WeiboDataBean getDataBean() {
        // Returns the same bean given to the constructor.
        return mData;
    }

    @Override
    public void doShare() {
        doWeiboShare();
    }

    public void initSDK(Activity activity)
    {
        // A later instance skips registration once the static flag is set.
        if(initialed)
            return;

        // Without the Weibo app the flag stays false, so the next instance checks again and toasts
        // again.
        if(!mWBAPI.isWBAppInstalled()){
            Toast.makeText(mData.activity,"请先安装微博!",Toast.LENGTH_SHORT).show();
            return;
        }
        // The app key comes from the PbGlobalData singleton; AuthInfo pairs it with REDIRECT_URL
        // and the comma-separated SCOPE list.
        String appKey = PbGlobalData.getInstance().getWBAppKey();
        AuthInfo authInfo = new AuthInfo(activity, appKey, REDIRECT_URL, SCOPE);
        // Set as soon as registration is requested, before either SDK callback reports success or
        // failure. A failure clears it so a later instance retries.
        initialed = true;
        mWBAPI.registerApp(activity, authInfo, new SdkListener() {
            @Override
            public void onInitSuccess() {
                PbToastUtils.showDebugToast("weibo sdk onInitSuccess");
            }

            @Override
            public void onInitFailure(Exception e) {
                initialed = false;
                PbToastUtils.showDebugToast("weibo sdk onInitFailure");
            }
        });
    }

    /**
     * 微博授权
     * @param activity
     */
    public void startAuth(Activity activity)
    {
        PbToastUtils.showDebugToast("startAuth");
        // Uses the SDK's authorize call; each outcome only shows a toast on the given activity.
        mWBAPI.authorize(activity, new WbAuthListener() {
            @Override
            public void onComplete(final Oauth2AccessToken token) {
                Toast.makeText(activity, "微博授权成功", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onError(UiError error) {
                Toast.makeText(activity, "微博授权出错", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onCancel() {
                Toast.makeText(activity, "微博授权取消", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * 微博客户端授权
     * @param activity
     */
    public void startClientAuth(Activity activity)
    {
        PbToastUtils.showDebugToast("startClientAuth");
        // Same as startAuth but through authorizeClient, with identical toasts.
        mWBAPI.authorizeClient(activity, new WbAuthListener() {
            @Override
            public void onComplete(final Oauth2AccessToken token) {
                Toast.makeText(activity, "微博授权成功", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onError(UiError error) {
                Toast.makeText(activity, "微博授权出错", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onCancel() {
                Toast.makeText(activity, "微博授权取消", Toast.LENGTH_SHORT).show();
            }
        });
    }
}
