/*
 * An ImageView whose background color, background resource and image come as string keys and are
 * applied through PbThemeManager. It has an optional checkable mode that swaps between two image
 * keys. initAttributes reads the keys at construction and applies them, and onThemeChanged applies
 * them again in the same order. In checkable mode, both a click and setChecked update the checked
 * state and show the matching image. They also notify the optional listener and tell it whether
 * the change came from a click.
 */
package com.galrero.pbmobile.customui;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;

import com.galrero.commutils.fileutils.PbLog;
import com.galrero.pbmobile.R;
import com.galrero.uimanager.data.theme.PbOnThemeChangedListener;
import com.galrero.uimanager.data.theme.PbThemeManager;

/**
 * 通用的ImageView，该控件实现结合系统自带ImageView控制
 * 1、支持背景，背景颜色，图片背景设置
 * 2、支持图片颜色设置，图片资源切换
 */
public class PbThemeImageView extends AppCompatImageView implements PbOnThemeChangedListener {

    public static final String LOG_TAG = "PbThemeView";

    /**
     * Keys stay strings so onThemeChanged can apply them again; null means the attribute was not
     * given.
     */
    public String bgColor;
    public String bgResource;
    public String imgResource;
    public boolean checked;//标识当前是选中还是未选中状态
    public boolean checkable;//标识是否带有选中标识
    public String checkedResource;//选中状态显示的图片资源
    public String uncheckedResource;//未选中状态显示的图片资源
    public OnCheckedChangeListener checkedChangeListener;

    public PbThemeImageView(Context context) {
        this(context, null);
    }

    public PbThemeImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PbThemeImageView(Context context, AttributeSet attrs, int defStyleAttr) {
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
        TypedArray attributes = context.obtainStyledAttributes(attrs, R.styleable.PbThemeImageView);

        if (attributes != null) {
            bgColor = attributes.getString(R.styleable.PbThemeImageView_pbBgColor);
            bgResource = attributes.getString(R.styleable.PbThemeImageView_pbBgResource);
            imgResource = attributes.getString(R.styleable.PbThemeImageView_pbImgResource);

            // The color is applied first and the background resource second; the theme change
            // repeats this order.
            if (bgColor != null) {
                PbThemeManager.getInstance().setBackgroundColor(this, bgColor);
            }
            if (bgResource != null) {
                PbThemeManager.getInstance().setBackgroundResource(this, bgResource);
            }
            if (imgResource != null) {
                PbThemeManager.getInstance().setImageResource(this, imgResource);
            }

            // In checkable mode, the image chosen below replaces the one from pbImgResource,
            // because it is set afterwards.
            checkable = attributes.getBoolean(R.styleable.PbThemeImageView_pbCheckable, false);//是否包含选中标志位
            if (checkable) {
                checked = attributes.getBoolean(R.styleable.PbThemeImageView_pbChecked, false);//当前标志位是否选中
                // The tag holds the initial checked value as a Boolean; clicks and setChecked do
                // not update it.
                setTag(checked);
                checkedResource = attributes.getString(R.styleable.PbThemeImageView_pbCheckedResource);
                uncheckedResource = attributes.getString(R.styleable.PbThemeImageView_pbUnCheckedResource);
                // A missing checked or unchecked key falls back to bgResource, which may itself be
                // null.
                if (checkedResource == null)
                    checkedResource = bgResource;
                if (uncheckedResource == null)
                    uncheckedResource = bgResource;
                PbLog.d(LOG_TAG, " mCheckedRes=" + checkedResource + ",mUnCheckedRes=" + uncheckedResource);
                PbThemeManager.getInstance().setImageResource(this, checked ? checkedResource : uncheckedResource);
                // This takes the view's single click listener, so a later setOnClickListener call
                // replaces the toggle.
                setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The order is: flip the state, show the matching image, then notify the
                        // listener with fromUserClick set to true.
                        checked = !checked;
                        PbThemeManager.getInstance().setImageResource(PbThemeImageView.this, checked ? checkedResource : uncheckedResource);
                        if (checkedChangeListener != null) {
                            checkedChangeListener.onCheckedChange(checked, true);
                        }
                    }
                });
            }
            attributes.recycle();
        }
    }

    /**
     * 获取当前选中状态
     *
     * @return
     */
    public boolean isChecked() {
        return checked;
    }

    /**
     * 设置当前选中状态,会引起checkedChangeListener监听的onChecked事件
     *
     * @param checked
     */
    public void setChecked(boolean checked) {
        // Views that are not checkable ignore the call. Otherwise the listener is notified even
        // when the value does not change, with fromUserClick set to false.
        if (checkable) {//选中状态方可生效
            this.checked = checked;
            PbThemeManager.getInstance().setImageResource(this, this.checked ? checkedResource : uncheckedResource);
            if (checkedChangeListener != null) {
                checkedChangeListener.onCheckedChange(this.checked, false);
            }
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

        if (imgResource != null) {
            PbThemeManager.getInstance().setImageResource(this, imgResource);
        }

        // Applied after imgResource so that the checked or unchecked image stays on top after a
        // theme switch.
        if (checkable) {
            PbThemeManager.getInstance().setImageResource(this, checked ? checkedResource : uncheckedResource);
        }

    }

    /**
     * 选中状态变化时的临时用户自定义监听
     */
    public interface OnCheckedChangeListener {
        /**
         * fromUserClick is true when a click caused the change and false when setChecked did.
         */
        void onCheckedChange(boolean checked, boolean fromUserClick);
    }

    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        this.checkedChangeListener = listener;
    }

}
