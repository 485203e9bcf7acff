/*
 * Reads pbBgColor, pbBgResource, pbElderHeight and pbHeight from the layout once in the
 * constructor, keeping the two background values as theme key strings rather than resolved colors
 * or drawables. applyBackground hands each non-null key to PbThemeManager, color first and
 * resource second, so when both are set the resource call comes last. onThemeChanged reapplies the
 * background and then picks a height to write into the layout params.
 */
package com.galrero.pbmobile.customui;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.galrero.pbmobile.R;
import com.galrero.uimanager.data.theme.PbOnThemeChangedListener;
import com.galrero.uimanager.data.theme.PbThemeManager;

/**
 * LinearLayout whose background and height follow the current theme; the pb attributes are kept
 * as theme keys and resolved again on every theme change.
 */
public class PbLinearlayout extends LinearLayout implements PbOnThemeChangedListener {

    public String bgColor;
    public String bgResource;
    public float mElderHeightPx;
    public float mHeightPx;

    public PbLinearlayout(Context context) {
        this(context, null);
    }

    public PbLinearlayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PbLinearlayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray t = context.obtainStyledAttributes(attrs, R.styleable.PbLinearlayout);
        bgColor = t.getString(R.styleable.PbLinearlayout_pbBgColor);
        bgResource = t.getString(R.styleable.PbLinearlayout_pbBgResource);
        mElderHeightPx = t.getDimension(R.styleable.PbLinearlayout_pbElderHeight, 0);
        mHeightPx = t.getDimension(R.styleable.PbLinearlayout_pbHeight, 0);
        // The TypedArray has to be recycled once read; every value needed later is already in a
        // field.
        t.recycle();
        applyBackground();
    }

    public void setPbBgColor(String colorId) {
        bgColor = colorId;
        applyBackground();
    }

    public void applyBackground() {
        if (bgColor != null) {
            PbThemeManager.getInstance().setBackgroundColor(this, bgColor);
        }
        if (bgResource != null) {
            PbThemeManager.getInstance().setBackgroundResource(this, bgResource);
        }
    }

    @Override
    public void onThemeChanged() {
        applyBackground();
        // The elder height wins only when it was given and elder style is on. For example, elder
        // 60px, normal 44px and elder style on gives 60; an elder height of 0 gives 44 whatever
        // the style.
        float height = mElderHeightPx != 0 && PbThemeManager.getInstance().isElderStyle() ? mElderHeightPx : mHeightPx;
        ViewGroup.LayoutParams layoutParams = getLayoutParams();
        // A height of 0 keeps whatever the layout set. Null layout params, as before the view is
        // added to a parent, skip the change.
        if (height != 0 && layoutParams != null) {
            layoutParams.height = (int) height;
            setLayoutParams(layoutParams);
        }
    }
}
