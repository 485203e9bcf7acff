/*
 * Shows a bitmap wired to picListener and a close button wired to okListener. getTotalHeight and
 * reLayout both keep the image's aspect ratio at a width equal to the screen width minus a margin
 * on each side. getTotalHeight adds the close button's layout height, and reLayout applies the
 * computed size to the image view.
 */
package com.galrero.pbmobile.ytz.pbytzui;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.galrero.pbmobile.R;
import com.galrero.uimanager.data.tools.PbViewTools;

/**
 * 必读图片消息：图片(点击打开详情)和关闭按钮；图片按对话框宽度等比缩放
 */
public class PbMustReadMsgPicDialogViewHolder {
    public Context context;
    public View mRootView;
    public ImageView imageView;
    public Bitmap bitmap;
    public int leftMargin;
    public PbOnWindowChangeCallback callback;

    public interface PbOnWindowChangeCallback {
        void adjustWindowHeight(int height);
    }

    public PbMustReadMsgPicDialogViewHolder(Context context, Bitmap bitmap, View.OnClickListener okListener,
                                            View.OnClickListener picListener, PbOnWindowChangeCallback callback) {
        this.context = context;
        this.bitmap = bitmap;
        this.callback = callback;
        mRootView = View.inflate(context, R.layout.pb_ytz_must_read_pic_dialog, null);
        imageView = mRootView.findViewById(R.id.iv_must_read_pic);
        imageView.setImageBitmap(bitmap);
        imageView.setOnClickListener(picListener);
        mRootView.findViewById(R.id.btn_must_read_close).setOnClickListener(okListener);
    }

    public int getTotalHeight(int marginDp, int dialogMarginDp) {
        // dialogMarginDp is converted to pixels and kept in leftMargin.
        leftMargin = PbViewTools.dip2px(context, dialogMarginDp);
        int width = context.getResources().getDisplayMetrics().widthPixels - 2 * leftMargin;
        // Example: a 1080px screen with a 30px margin gives width 1020, and a 600x400 bitmap gives
        // 1020*400/600 = 680. Integer division truncates, and a missing or zero-width bitmap gives
        // 0.
        int picHeight = bitmap == null || bitmap.getWidth() == 0 ? 0 : width * bitmap.getHeight() / bitmap.getWidth();
        // Uses the close button's layout-param height as declared, not a measured height.
        return picHeight + mRootView.findViewById(R.id.btn_must_read_close).getLayoutParams().height;
    }

    /**
     * 图片宽度取对话框宽度(屏宽减两侧留白)，高度按图片比例
     */
    public void reLayout(int margin) {
        // Unlike getTotalHeight, this margin is already in pixels.
        int width = context.getResources().getDisplayMetrics().widthPixels - 2 * margin;
        ViewGroup.LayoutParams lp = imageView.getLayoutParams();
        lp.width = width;
        // Uses the same ratio as getTotalHeight, so the applied height matches the height the host
        // was given.
        lp.height = bitmap == null || bitmap.getWidth() == 0 ? 0 : width * bitmap.getHeight() / bitmap.getWidth();
        imageView.setLayoutParams(lp);
    }
}
