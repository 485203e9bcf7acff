/*
 * ImageView whose picture and background colour are theme names. They come from the pbImgResource
 * and pbBgColor attributes or from setImageResource(String). onThemeChanged applies both names
 * through PbThemeManager. The constructor calls it for the first look, and later theme changes
 * call it again.
 */
package com.galrero.pbmobile.customui;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.galrero.pbmobile.R;
import com.galrero.uimanager.data.theme.PbOnThemeChangedListener;
import com.galrero.uimanager.data.theme.PbThemeManager;

/**
 * ImageView whose picture is a theme resource name, looked up again when the theme changes.
 */
public class PbImageView extends ImageView implements PbOnThemeChangedListener {

    public String imgResource;
    public String bgColor;

    public PbImageView(Context context) {
        this(context, null);
    }

    public PbImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PbImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray t = context.obtainStyledAttributes(attrs, R.styleable.PbImageView);
        imgResource = t.getString(R.styleable.PbImageView_pbImgResource);
        bgColor = t.getString(R.styleable.PbImageView_pbBgColor);
        // The styled attributes are recycled as soon as both names are read.
        t.recycle();
        onThemeChanged();
    }

    /**
     * Theme resource name, e.g. "pb_detail_switch_land".
     */
    public void setImageResource(String resourceName) {
        imgResource = resourceName;
        PbThemeManager.getInstance().setImageResource(this, resourceName);
    }

    @Override
    public void setImageResource(int resId) {
        // Clearing the theme name stops the next theme change from replacing an image that was set
        // by resource id.
        imgResource = null;
        super.setImageResource(resId);
    }

    @Override
    public void onThemeChanged() {
        if (imgResource != null) {
            PbThemeManager.getInstance().setImageResource(this, imgResource);
        }
        if (bgColor != null) {
            PbThemeManager.getInstance().setBackgroundColor(this, bgColor);
        }
    }
}
