/*
 * Sends the WxDataBean's content to WeChat through the open SDK, as a web page, plain text, a
 * stored big image or a fresh screenshot. doShare registers the process-wide API once, stops with
 * a toast if WeChat is missing, maps desType to the chat or timeline scene, then calls
 * shareAccordingToType, which builds the message and sends it. The static API is shared by all
 * instances and by setCallBack, which feeds WeChat's reply intents to a handler. Images become
 * 150x150 JPEG thumbnails.
 */
package com.galrero.pbmobile.sharemanager.sharedestination;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.widget.Toast;

import com.galrero.pbmobile.R;
import com.galrero.pbmobile.sharemanager.PbScreenUtils;
import com.galrero.pbmobile.sharemanager.PbShareCallBackInterface;
import com.galrero.pbmobile.sharemanager.PbShareDataInterface;
import com.galrero.pbmobile.sharemanager.PbShareInterface;
import com.galrero.uimanager.data.PbGlobalData;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXTextObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.ByteArrayOutputStream;

public class PbTencentWXShare implements PbShareInterface<PbShareDataInterface.WxDataBean> {

    /**
     * Static so the static setCallBack can reach it; built with the appid of the first bean that
     * reaches regToWx and reused afterwards.
     */
    public static IWXAPI mWxapi;
    public static final int THUMB_SIZE = 150;
    /**
     * Starts at 0 and keeps its last value when doShare meets an unknown desType.
     */
    public int mTargetScene = 0;

    public PbShareCallBackInterface mListener;

    public PbShareDataInterface.WxDataBean mData;

    public PbTencentWXShare(PbShareDataInterface.WxDataBean data)
    {
        mData = data;
    }

    private void   regToWx(Activity activity) {
        if (mWxapi == null) {
            // Created from the global application context and registered only once; appids of
            // later beans are not applied.
            mWxapi = WXAPIFactory.createWXAPI(PbGlobalData.getInstance().getContext(), mData.appid, true);
            mWxapi.registerApp(mData.appid);
        }
    }

    /**
     * Needs a prior doShare on some instance, since mWxapi stays null until regToWx runs.
     */
    public static void setCallBack(IWXAPIEventHandler callBack, Intent data)
    {
        mWxapi.handleIntent(data, callBack);
    }

    /**
     * After this the instance holds no bean, so doShare must not be called again and getDataBean
     * returns null.
     */
    public void clearData()
    {
        mData.activity = null;
        mData = null;
    }

    private void shareAccordingToType() {
        WXMediaMessage msg = new WXMediaMessage();

        // A switch on a String needs contentType to be non-null; a null value throws
        // NullPointerException before any case is tried.
        String strType = mData.contentType;
        boolean error = false;
        switch (strType)
        {
            case "0":
            {   //微信网页分享
                // An empty URL ends the share here with a toast, before any send.
                if (TextUtils.isEmpty(mData.shareUrl))
                {
                    Toast.makeText(mData.activity, "网页连接不能为空", Toast.LENGTH_SHORT).show();
                    return;
                }
                WXWebpageObject webPage = new WXWebpageObject();
                webPage.webpageUrl = mData.shareUrl;
                msg.mediaObject = webPage;
                // A missing title falls back to the URL, and missing content to a fixed default
                // text.
                msg.title = TextUtils.isEmpty(mData.title) ? mData.shareUrl : mData.title;
                msg.description = TextUtils.isEmpty(mData.content) ? "点击查看" : mData.content;

                Bitmap bmp = null;
                if (TextUtils.isEmpty(mData.iconImageString))
                {
                    //默认图标
                    bmp = BitmapFactory.decodeResource(mData.activity.getResources(), R.drawable.pb_icon);
                }
                else
                {
                    bmp = mData.getBitmap(mData.iconImageString);
                }
                if (null != bmp) {
                    // The thumbnail is always 150x150, whatever the source aspect ratio. The
                    // source is recycled after scaling unless scaling returned it as the
                    // thumbnail, and bmpToByteArray recycles the thumbnail.
                    Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, THUMB_SIZE, THUMB_SIZE, true);
                    if (thumbBmp != bmp) {
                        bmp.recycle();
                    }
                    msg.thumbData = bmpToByteArray(thumbBmp, true);
                }
                break;
            }
            case "3":
            {   /*the content is text*/
                WXTextObject wxTxtObj = new WXTextObject();
                msg.mediaObject = wxTxtObj;
                // The same content fills both the text object and the description; no thumbnail is
                // attached.
                msg.description = mData.content;
                wxTxtObj.text = mData.content;
                break;
            }
            case "2":
            {   /*the big image string*/
                String bigImagePath = mData.createImg(mData.bigImageString, "bigImageString");
                // An empty path or an undecodable file ends the share silently, with no fallback
                // to a screenshot.
                if (TextUtils.isEmpty(bigImagePath))
                {
                    return;
                }
                Bitmap bmp = BitmapFactory.decodeFile(bigImagePath);
                if (bmp == null)
                {
                    return;
                }
                WXImageObject imgObj = new WXImageObject(bmp);
                msg.mediaObject = imgObj;
                Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, THUMB_SIZE, THUMB_SIZE, true);
                bmp.recycle();
                msg.thumbData = bmpToByteArray(thumbBmp, true);
                break;
            }
            case "1":
            default:
            {   // screen-shot is the default type.
                // Here error only means "use a screenshot"; it sends content type "1" and every
                // unlisted value to the block below.
                error = true;
            }
        }

        if (error)
        {
            // screen-shot is the default type.
            Bitmap bmp = BitmapFactory.decodeFile(PbScreenUtils.screenshot());
            if (bmp == null)
            {
                return;
            }

            WXImageObject imgObj = new WXImageObject(bmp);
            msg.mediaObject = imgObj;
            Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, THUMB_SIZE, THUMB_SIZE, true);
            bmp.recycle();
            msg.thumbData = bmpToByteArray(thumbBmp, true);
        }

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The current time in milliseconds gives each send a transaction tag, distinct for sends
        // in different milliseconds.
        req.transaction = String.valueOf(System.currentTimeMillis());

        req.message = msg;
        req.scene = mTargetScene;

        // A false result only shows a toast; doShare has already notified the listener.
        if (!mWxapi.sendReq(req)) {
            Toast.makeText(mData.activity, "分享失败，请稍后再试!", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * The bytes are copied out before the stream is closed, so a close failure, which is only
     * printed, cannot lose them; recycling happens in finally, only when asked and only if not yet
     * recycled.
     */
    public static byte[] bmpToByteArray(final Bitmap bitmap, final boolean needRecycle) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        // Quality 50 of 100 keeps thumbData small.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 50, output);
        byte[] result = output.toByteArray();
        try {
            output.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        finally {
            if (needRecycle && !bitmap.isRecycled()) {
                bitmap.recycle();
            }
        }
        return result;
    }

    @Override
    public void doShare() {

        regToWx(mData.activity);
        // The missing-app case reports 0 to the listener and sends nothing.
        if (!mWxapi.isWXAppInstalled()) {
            Toast.makeText(mData.activity, "请先安装微信!", Toast.LENGTH_SHORT).show();
            if (mListener != null) {
                mListener.onItemClick(this, mData.desType, 0);
            }
            return;
        }

        // 0 mean the share type is friends chat.
        // 1 mean the share type is friends moments.
        String desType = mData.desType;
        int typeValue = -1;
        int typeAvailable = -1;
        // For example, desType "1" selects WXSceneTimeline and reports ("1", 1); "7" matches no
        // case, leaves typeAvailable at -1, skips the listener and still shares to the previous
        // mTargetScene.
        switch (desType){
            case "0":
                typeValue = SendMessageToWX.Req.WXSceneSession;
                typeAvailable = 1;
                break;
            case "1":
                typeValue = SendMessageToWX.Req.WXSceneTimeline;
                typeAvailable = 1;
                break;
            default:
                break;
        }

        if (typeAvailable == 1)
        {
            mTargetScene = typeValue;
            if (mListener != null) {
                mListener.onItemClick(this, desType, 1);
            }
        }
        shareAccordingToType();
    }

    @Override
    public PbShareDataInterface.WxDataBean getDataBean() {
        return mData;
    }
}
