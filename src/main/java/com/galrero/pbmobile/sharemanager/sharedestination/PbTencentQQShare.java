/*
 * Shares the QQDataBean's content to QQ through the Tencent SDK as a link, a stored big image or a
 * fresh screenshot, chosen by contentType. doShare builds the SDK instance and shows a toast and
 * stops when the QQ app is missing. Link shares then call QQShare at once; other shares call it
 * only after storage permission is granted. Every SDK call gets the one lazily built listener,
 * which only logs. The optional callback hears 0 when QQ is absent and 1 once the share or
 * permission request has started.
 */
package com.galrero.pbmobile.sharemanager.sharedestination;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.galrero.commutils.fileutils.PbLog;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.sharemanager.PbScreenUtils;
import com.galrero.pbmobile.sharemanager.PbShareCallBackInterface;
import com.galrero.pbmobile.sharemanager.PbShareDataInterface;
import com.galrero.pbmobile.sharemanager.PbShareInterface;
import com.galrero.pbmobile.utils.PermissionApplyHelper;
import com.galrero.uimanager.data.PbGlobalData;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

/**
 * QQ 分享
 */
public class PbTencentQQShare implements PbShareInterface<PbShareDataInterface.QQDataBean> {

    public static final String TAG = "PbTencentQQShare";
    /**
     * Optional; when null, doShare skips the 0 and 1 notifications.
     */
    public PbShareCallBackInterface mListener;

    public PbShareDataInterface.QQDataBean mData;
    /**
     * Recreated on every doShare call and read by QQShare, so QQShare must not run before doShare.
     */
    public Tencent mTencent;

    public PbTencentQQShare(PbShareDataInterface.QQDataBean data)
    {
        mData = data;
    }

    @Override
    public void doShare() {

        String packageName = PbGlobalData.getInstance().getContext().getPackageName();
        String authorityName = packageName+".fileprovider";
        // The file-provider authority is the package name plus ".fileprovider", so package "a.b"
        // gives "a.b.fileprovider".
        mTencent = Tencent.createInstance(mData.appid, mData.activity, authorityName);

        Tencent.setIsPermissionGranted(true);
        if (!isQQClientAvailable(mData.activity)) {
            Toast.makeText(mData.activity, "请先安装QQ软件!", Toast.LENGTH_SHORT).show();
            if (mListener != null) {
                mListener.onItemClick(this, mData.getDesType(), 0);
            }
            return;
        }

        // A link share (contentType "0" with a URL) needs no local file, so it skips the storage
        // request; every other case goes through applySDPermission.
        if (!TextUtils.isEmpty(mData.shareUrl) && "0".equalsIgnoreCase(mData.contentType)) {
            QQShare();
        } else {
            applySDPermission(mData.activity);
        }
        // This 1 is sent as soon as the share or the permission prompt starts, before any SDK
        // result or user grant is known.
        if (mListener != null) {
            mListener.onItemClick(this, mData.getDesType(), 1);
        }
    }

    public void setCallBack(PbShareCallBackInterface listener)
    {
        this.mListener = listener;
    }

    @Override
    public PbShareDataInterface.QQDataBean getDataBean() {
        return mData;
    }

    /**
     * The branch test repeats doShare's check because QQShare is also reached from the permission
     * callback. Any contentType other than "0" or "2", or "2" with an empty bigImageString, falls
     * to the screenshot branch.
     */
    private void QQShare() {
        Bundle bundle = new Bundle();
        if (!TextUtils.isEmpty(mData.shareUrl) && "0".equalsIgnoreCase(mData.contentType)) {
            bundle.putInt("req_type", 1);
            bundle.putString("targetUrl", mData.shareUrl);
            bundle.putString("title", mData.title);
            // When createImg yields an empty path the link is still shared, just without imageUrl.
            String filePath = mData.createImg(mData.iconImageString, "_icon");
            if (!TextUtils.isEmpty(filePath)) {
                bundle.putString("imageUrl", filePath);
            }
            bundle.putString("summary", mData.content);
            bundle.putString("appName", mData.activity.getResources().getString(R.string.IDS_APP_NAME));
            mTencent.shareToQQ(mData.activity, bundle, generateShareListener());
        } else if (!TextUtils.isEmpty(mData.bigImageString) && "2".equalsIgnoreCase(mData.contentType)) {
            bundle.putInt("req_type", 5);
            bundle.putString("title", mData.title);
            String bigImagePath = mData.createImg(mData.bigImageString, "bigImageString");
            // Unlike the icon case, an empty path here ends the share silently, with no screenshot
            // fallback and no SDK call.
            if (!TextUtils.isEmpty(bigImagePath)) {
                bundle.putString("imageLocalUrl", bigImagePath);
                bundle.putString("targetUrl", mData.shareUrl);
                bundle.putString("summary", mData.content);
                mTencent.shareToQQ(mData.activity, bundle, generateShareListener());
            }
        } else {
            bundle.putInt("req_type", 5);
            bundle.putString("title", mData.title);
            bundle.putString("imageLocalUrl", PbScreenUtils.screenshot(false));
            bundle.putString("targetUrl", mData.shareUrl);
            bundle.putString("summary", mData.content);
            mTencent.shareToQQ(mData.activity, bundle, generateShareListener());
        }
    }

    private void QQZone()
    {
        Bundle bundle = new Bundle();
        bundle.putInt("req_type", 1);
        bundle.putString("title", mData.title);
        bundle.putString("summary", mData.content);
        bundle.putString("targetUrl", mData.shareUrl);
        bundle.putStringArrayList("imageUrl", mData.imageLocalPath);
        mTencent.shareToQzone(mData.activity, bundle, generateShareListener());
    }

    private void applySDPermission(final Activity aty) {

        String[] permissions = new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        PermissionApplyHelper.AfterPermission afterPermission = new PermissionApplyHelper.AfterPermission(){

            @Override
            public void onGranted() {
                // Runs on grant only; onNoGranted and onCancel do nothing, so a refusal ends the
                // share with no message from this class.
                QQShare();
            }

            @Override
            public void onNoGranted() {
            }

            @Override
            public void onCancel() {
            }

        };
        // The app's display name is spliced three times into the second explanatory text given to
        // the helper.
        String strNice = aty.getResources().getString(R.string.IDS_APP_NAME);
        PermissionApplyHelper.applyPermissionWithDescribe(
                aty,
                "为了保证您的分享功能正常使用，需要访问您设备的照片、媒体内容和文件，需要您对【存储】权限进行授权",
                "",
                permissions,
                strNice + "访问您设备的照片、媒体内容和文件，用于QQ分享功能。为保证" + strNice + "正常使用，请在设置-应用-" + strNice + "-权限中开启【存储】",
                true,
                afterPermission);

    }

    public IUiListener shareListener;

    /**
     * Built on first use and cached in shareListener, so every share from this instance reports to
     * the same object.
     */
    private IUiListener generateShareListener() {
        if (shareListener == null) {
            shareListener = new IUiListener() {
                @Override
                public void onCancel() {
                    PbLog.d(TAG, "onCancel: ");
                }

                @Override
                public void onError(UiError e) {
                    PbLog.d(TAG, "onError: " + e.toString());
                }

                @Override
                public void onComplete(Object o) {
                    PbLog.d(TAG, "onComplete: " + o.toString());
                }

                @Override
                public void onWarning(int i) {
                    // Only warning code -19 is logged, with a hint that QQ needs read access to
                    // the shared file; other warning codes are dropped.
                    if (-19 == i) {
                        PbLog.d(TAG, "i=" + i + ", 请授权手Q访问分享的文件的读取权限!");
                    }
                }
            };
        }
        return shareListener;
    }

    /**
     * getPackageInfo throws NameNotFoundException when the package is absent; the catch leaves
     * packageInfo null, so the result is false exactly then.
     */
    public static boolean isQQClientAvailable(Context context) {
        final PackageManager packageManager = context.getPackageManager();
        PackageInfo packageInfo = null;
        try {
            packageInfo = packageManager.getPackageInfo("com.tencent.mobileqq", 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return packageInfo != null;
    }
}
