/*
 * A RelativeLayout that takes background colour and resource keys from XML attributes and applies
 * them through PbThemeManager, then reapplies them on every theme change. Its height switches
 * between an elder-style and a normal pixel value. All constructors end in the three-argument one,
 * which reads the attributes once. onThemeChanged reapplies the background and then the height.
 * The height setters store the new value but only resize the view when the current style matches.
 */
package com.galrero.pbmobile.customui;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.galrero.commutils.fileutils.PbLog;
import com.galrero.pbmobile.R;
import com.galrero.uimanager.data.theme.PbOnThemeChangedListener;
import com.galrero.uimanager.data.theme.PbThemeManager;

public class PbRelativeLayout extends RelativeLayout implements PbOnThemeChangedListener {

    /**
     * Colour key passed to PbThemeManager. Null means none. It is kept so onThemeChanged can apply
     * it again.
     */
    public String bgColor;
    public String bgResource;
    /**
     * Heights in pixels. The value 0 means unset, and the height logic then skips it.
     */
    public float mElderHeightPx;
    public float mHeightPx;

    public PbRelativeLayout(Context context) {
        this(context, null);
    }

    public PbRelativeLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PbRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initParam(context, attrs);
    }

    /**
     * The colour is applied before the resource. When both attributes are set, the resource call
     * runs last.
     */
    private void initParam(Context context, AttributeSet attrs) {
        TypedArray t = context.obtainStyledAttributes(attrs, R.styleable.PbRelativeLayout);
        if (t != null) {
            bgColor = t.getString(R.styleable.PbRelativeLayout_pbBgColor);
            bgResource = 	t.getString(R.styleable.PbRelativeLayout_pbBgResource);
            mElderHeightPx = t.getDimension(R.styleable.PbRelativeLayout_pbElderHeight, 0);
            mHeightPx = t.getDimension(R.styleable.PbRelativeLayout_pbHeight, 0);

            if (bgColor != null) {
                PbThemeManager.getInstance().setBackgroundColor(this, bgColor);
            }
            if (bgResource != null) {
                PbThemeManager.getInstance().setBackgroundResource(this, bgResource);
            }
            // The TypedArray is recycled only after every value it supplies has been read.
            t.recycle();
        }
    }

    @Override
    public void onThemeChanged() {
        if (bgColor != null) {
            PbThemeManager.getInstance().setBackgroundColor(this, bgColor);
        }
        if (bgResource != null) {
            PbThemeManager.getInstance().setBackgroundResource(this, bgResource);
        }
        PbLog.d("PbThemeChange", "view:" + this);
        applyHeight();
    }

    private void applyHeight() {
        // The elder height is used only when it is non-zero and elder style is on. Otherwise the
        // normal height is used if it is non-zero. For example, with elder 0 and normal 48 in
        // elder style, the else branch sets 48.
        if (mElderHeightPx != 0 && PbThemeManager.getInstance().isElderStyle()) {
            ViewGroup.LayoutParams layoutParams = this.getLayoutParams();
            // Layout params are null until the view has a parent. Nothing is resized then, and the
            // height waits for the next theme change or setter call.
            if (layoutParams != null) {
                // The cast truncates, so 47.8 px becomes 47.
                layoutParams.height = (int)(mElderHeightPx);
                this.setLayoutParams(layoutParams);
            }
        } else {
            if (mHeightPx != 0) {
                ViewGroup.LayoutParams layoutParams = this.getLayoutParams();
                if (layoutParams != null) {
                    layoutParams.height = (int) (mHeightPx);
                    this.setLayoutParams(layoutParams);
                }
            }
        }
    }

    /**
     * 设置Elder模式下的高度
     * @param height 高度（px）
     * */
    public void setElderHeightPx(float height) {
        this.mElderHeightPx = height;
        // Unlike applyHeight, this setter never falls back to the normal height. It writes only
        // while elder style is active.
        if (mElderHeightPx != 0 && PbThemeManager.getInstance().isElderStyle()) {
            ViewGroup.LayoutParams layoutParams = this.getLayoutParams();
            if (layoutParams != null) {
                layoutParams.height = (int)(mElderHeightPx);
                this.setLayoutParams(layoutParams);
            }
        }
    }

    /**
     * 设置普通模式下的高度
     * @param height 高度（px）
     * */
    public void setHeightPx(float height) {
        this.mHeightPx = height;
        // In elder style the value is only stored. If the elder height is 0, the next
        // onThemeChanged still applies it through applyHeight's fallback.
        if (mHeightPx != 0 && !PbThemeManager.getInstance().isElderStyle()) {
            ViewGroup.LayoutParams layoutParams = this.getLayoutParams();
            if (layoutParams != null) {
                layoutParams.height = (int)(mHeightPx);
                this.setLayoutParams(layoutParams);
            }
        }
    }

    public void setPbBgColor(String pbBgColor) {
        // A null or empty key is ignored, and the previous bgColor is kept.
        if (!TextUtils.isEmpty(pbBgColor)) {
            bgColor = pbBgColor;
            PbThemeManager.getInstance().setBackgroundColor(this, bgColor);
        }
    }
}
