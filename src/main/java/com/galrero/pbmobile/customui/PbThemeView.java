/*
 * A plain View whose background color and background resource are string keys applied through
 * PbThemeManager, once at construction and again in onThemeChanged. When both keys are given, the
 * color is applied first and the resource second in both places. setBgColor stores a new color key
 * and applies it at once.
 */
package com.galrero.pbmobile.customui;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.galrero.commutils.fileutils.PbLog;
import com.galrero.pbmobile.R;
import com.galrero.uimanager.data.theme.PbOnThemeChangedListener;
import com.galrero.uimanager.data.theme.PbThemeManager;

/**
 * 通用的View，该控件实现结合系统自带View控制
 * 1、支持背景，背景颜色，背景资源设置
 * 2、支持主题切换时刷新
 */

public class PbThemeView extends View implements PbOnThemeChangedListener {


    /**
     * Null when the attribute is absent. The keys are kept so the background can be applied again
     * on a theme change.
     */
    public String bgColor;
    public String bgResource;

    public PbThemeView(Context context) {
        this(context, null);
    }

    public PbThemeView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PbThemeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(context, attrs);
    }

    /**
     * 初始化background属性信息
     *
     * @param context
     * @param attrs
     */
    private void initAttributes(Context context, AttributeSet attrs) {
        TypedArray attributes = context.obtainStyledAttributes(attrs, R.styleable.PbThemeView);

        if (attributes != null) {
            bgColor = attributes.getString(R.styleable.PbThemeView_pbBgColor);
            bgResource = attributes.getString(R.styleable.PbThemeView_pbBgResource);

            if (bgColor != null) {
                PbThemeManager.getInstance().setBackgroundColor(this, bgColor);
            }
            if (bgResource != null) {
                PbThemeManager.getInstance().setBackgroundResource(this, bgResource);
            }
            attributes.recycle();
        }

    }


    @Override
    public void onThemeChanged() {
        // Same order as in initAttributes, so the resource call comes after the color call here
        // too.
        if (bgColor != null) {
            PbThemeManager.getInstance().setBackgroundColor(this, bgColor);
        }

        if (bgResource != null) {
            PbThemeManager.getInstance().setBackgroundResource(this, bgResource);
        }

        PbLog.d("PbThemeChange", "view:" + this);
    }

    /**
     * 设置背景色
     *
     * @param color
     */
    public void setBgColor(String color) {
        // A null or empty color is ignored, and the previous key is kept.
        if (!TextUtils.isEmpty(color)) {
            this.bgColor = color;
            PbThemeManager.getInstance().setBackgroundColor(this, bgColor);
        }
    }
}
