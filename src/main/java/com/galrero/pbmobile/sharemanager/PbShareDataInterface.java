/*
 * Describes share payloads. String constants code the content type and the destination.
 * BaseShareDataBean holds the shared fields that the getters return. Its four subclasses add
 * little or nothing, so PbShareManager can pick a share module by runtime type. The base also
 * decodes a comma-prefixed base64 image string into a Bitmap and can write it as a PNG into the
 * app cache directory.
 */
package com.galrero.pbmobile.sharemanager;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.Base64;

import com.galrero.pbkit.config.local.PbCacheManager;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public interface PbShareDataInterface {
    String TYPE_CONTENT_URL = "0";
    String TYPE_CONTENT_SCREENSHOT = "1";
    String TYPE_CONTENT_IMAGE = "2";
    String TYPE_CONTENT_WORD = "3";
    /**
     * Destination codes reuse the same string values as content codes, so a value like "0" only
     * means something with the field it is stored in.
     */
    String TYPE_DES_WX_TOFRIEND = "0";
    String TYPE_DES_WX_CONNECTION = "1";
    String TYPE_DES_QQ_TOFRIEND = "2";
    String TYPE_DES_WEIBO = "3";
    String WX_FRIEND = "朋友圈";
    String WX = "微信";
    String QQ = "QQ";
    String WEIBO = "微博";

    String getAppId();

    String getDesType();

    int getTypeIconResId();

    String getTypeName();

    abstract class BaseShareDataBean implements PbShareDataInterface {
        public static final String TAG = "BaseShareDataBean";
        public String title;// 网页分享参数
        public String content;// 网页分享参数
        public String shareUrl;// 网页分享参数
        public String thumbImageString;
        public String bigImageString;
        public String iconImageString;
        public String contentType;
        public String desType;
        public String typeName;
        public int iconRes;
        public ArrayList<String> imageLocalPath;
        public String appid;
        public Activity activity;

        @Override
        public String getAppId() {
            return appid;
        }

        @Override
        public String getDesType() {
            return desType;
        }

        @Override
        public int getTypeIconResId() {
            return iconRes;
        }

        @Override
        public String getTypeName() {
            return typeName;
        }

        /**
         * Treats split[1], the text after the first comma and before any second comma, as base64;
         * empty input, input without a comma or an empty payload yields null.
         */
        public Bitmap getBitmap(String waterCodeImage) {
            if (TextUtils.isEmpty(waterCodeImage)) {
                return null;
            }
            String[] split = waterCodeImage.split(",");
            if (split.length < 2) {
                return null;
            }
            byte[] baseData = Base64.decode(split[1], Base64.NO_WRAP);

            if (baseData == null || baseData.length == 0) {
                return null;
            }
            // decodeByteArray returns null when the bytes are not a decodable image, so callers
            // still have to check the result.
            Bitmap bitmap = BitmapFactory.decodeByteArray(baseData, 0, baseData.length);
            return bitmap;
        }

        /**
         * Returns the path of the written PNG, or "" when the image cannot be decoded or writing
         * fails. The name is the timestamp, then info, then "_share.png", e.g. info "qq" gives a
         * name shaped like yyyyMMddHH_mm_ss followed by "qq_share.png".
         */
        public String createImg(String waterCodeImage, String info) {
            Bitmap bitmap = null;
            String path = "";
            bitmap = getBitmap(waterCodeImage);
            if (bitmap == null) {
                return "";
            }
            // The timestamp has second precision, so two calls in the same second with the same
            // info produce the same path, and the second write replaces the first.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHH_mm_ss");
            Date curDate = new Date(System.currentTimeMillis());// 获取当前时间
            String str = sdf.format(curDate);
            path = PbCacheManager.getInstance().getPbMobileCacheDir() + File.separator + str + info + "_share.png";
            FileOutputStream out = null;
            try {
                File file = new File(path);
                out = new FileOutputStream(file);
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                // The bitmap is recycled right after compressing, so it cannot be drawn again.
                bitmap.recycle();
                out.close();
            } catch (Exception e) {
                return "";
            }
            return path;
        }
    }

    public static class WxDataBean extends PbShareDataInterface.BaseShareDataBean {
    }

    public static class QQDataBean extends PbShareDataInterface.BaseShareDataBean {

    }

    public static class WeiboDataBean extends PbShareDataInterface.BaseShareDataBean {
        public int type;//分享内容类型
    }

    public static class SystemDataBean extends PbShareDataInterface.BaseShareDataBean {
        public int type;//系统分享类型
        /**
         * Always reports an empty app id, whatever appid holds.
         */
        @Override
        public String getAppId() {
            return "";
        }
    }
}
