/*
 * Frame layout whose background comes from a theme colour key or a resource key given in XML and
 * resolved by PbThemeManager. The keys stay in fields so onThemeChanged can apply them again after
 * a theme switch. A null key leaves that aspect untouched.
 */
package com.galrero.pbmobile.customui;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.galrero.pbmobile.R;
import com.galrero.uimanager.data.theme.PbOnThemeChangedListener;
import com.galrero.uimanager.data.theme.PbThemeManager;

public class PbFrameLayout extends FrameLayout implements PbOnThemeChangedListener {
    public String bgColor;
    public String bgResource;

    public PbFrameLayout(Context context) {
        // Both shorter constructors pass down to the three-argument one, so attributes are read on
        // every construction path.
        this(context, null);
    }

    public PbFrameLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PbFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttrs(context, attrs);
    }

    private void initAttrs(Context context, AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.PbFrameLayout);
        if (typedArray != null) {
            bgColor = typedArray.getString(R.styleable.PbFrameLayout_pbBgColor);
            bgResource = typedArray.getString(R.styleable.PbFrameLayout_pbBgResource);
            if (bgColor != null) {
                PbThemeManager.getInstance().setBackgroundColor(this, bgColor);
            }
            // When both keys are present, the resource is applied after the colour.
            if (bgResource != null) {
                PbThemeManager.getInstance().setBackgroundResource(this, bgResource);
            }
            typedArray.recycle();
        }
    }

    @Override
    public void onThemeChanged() {
        // Applies the keys in the same order as initAttrs, colour first and then resource.
        if (bgColor != null) {
            PbThemeManager.getInstance().setBackgroundColor(this, bgColor);
        }
        if (bgResource != null) {
            PbThemeManager.getInstance().setBackgroundResource(this, bgResource);
        }
    }
}
