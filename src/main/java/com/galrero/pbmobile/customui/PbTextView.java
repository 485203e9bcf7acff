/*
 * A TextView whose background color, text color, hint color, compound drawables and text size come
 * from XML as string keys or dimensions, and are applied through PbThemeManager. initParam reads
 * the PbTextView styleable attributes once at construction. It applies the colors and text size,
 * then builds the four compound drawables through initCompoundDrawables. The values are kept in
 * fields so that onThemeChanged can apply them all again when the theme switches; that method also
 * writes the stored width and height into the layout params. Some setters apply their value at
 * once, while others only store it until the next rebuild or theme change, as noted on each.
 */
package com.galrero.pbmobile.customui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

import com.galrero.commutils.fileutils.PbLog;
import com.galrero.pbmobile.R;
import com.galrero.uimanager.data.theme.PbOnThemeChangedListener;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbViewTools;

/**
 * 通用的textView，该控件实现结合系统自带TextView、ImageView控制
 * 1、支持背景颜色
 * 2、支持文本字体颜色和大小
 * 3、支持图片以及图片颜色设置
 */

@SuppressLint("AppCompatCustomView")
public class PbTextView extends AppCompatTextView implements PbOnThemeChangedListener {

    /**
     * Color keys are kept as raw strings so each theme change can apply them again. Null means the
     * attribute was absent, and that color is left untouched.
     */
    public String bgColor;
    public String textColor;
    /**
     * Text sizes in pixels from getDimension. A value of 0 means unset, and the elder size is used
     * only while the theme manager reports elder style.
     */
    public float mPbTextElderSize;
    public float mPbTextSize;

    /**
     * Resource keys for the four compound drawables. A null or empty key clears that side whenever
     * the drawables are rebuilt.
     */
    public String mDrawableTopStr;
    public String mDrawableBottomStr;
    public String mDrawableLeftStr;
    public String mDrawableRightStr;

    /**
     * Built drawables. Every setCompoundDrawables call also overwrites them, so they match what
     * the view last received.
     */
    public Drawable mDrawableLeft;
    public Drawable mDrawableTop;
    public Drawable mDrawableRight;
    public Drawable mDrawableBottom;

    /**
     * When non-empty, every side is built with getColorFilterDrawable using this color, instead of
     * getDrawableByResourceId.
     */
    public String mDrawableFilterColor;
    public String textHintColor;
    /**
     * Pixel gap between the text and the drawables. It is applied in setCompoundDrawables only
     * when non-zero, so 0 keeps the compound padding the view already has.
     */
    public int drawablePadding = 0;
    /**
     * Layout sizes in pixels for elder and normal style. A value of 0 leaves that dimension of the
     * layout params as it is.
     */
    public float mElderWidthPx;
    public float mElderHeightPx;
    public float mWidthPx;
    public float mHeightPx;
    /**
     * When set, onDraw shifts the canvas so that the left or right drawable and the text are
     * centered together as one block.
     */
    public boolean mDrawableLeftCenter;
    public boolean mDrawableRightCenter;

    public PbTextView(Context context) {
        this(context, null);
    }

    public PbTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PbTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initParam(context, attrs);
    }

    private void initParam(Context context, AttributeSet attrs) {
        // A null attrs is accepted here, so the one-argument constructor arrives with every
        // attribute at its default.
        TypedArray attributes = context.obtainStyledAttributes(attrs, R.styleable.PbTextView);

        if (attributes != null) {
            textColor = attributes.getString(R.styleable.PbTextView_pbTextColor);
            bgColor = attributes.getString(R.styleable.PbTextView_pbBgColor);

            mDrawableTopStr = attributes.getString(R.styleable.PbTextView_pbDrawableTop);
            mDrawableBottomStr = attributes.getString(R.styleable.PbTextView_pbDrawableBottom);
            mDrawableLeftStr = attributes.getString(R.styleable.PbTextView_pbDrawableLeft);
            mDrawableRightStr = attributes.getString(R.styleable.PbTextView_pbDrawableRight);
            mDrawableFilterColor = attributes.getString(R.styleable.PbTextView_pbDrawableFilterColor);
            textHintColor = attributes.getString(R.styleable.PbTextView_pbTextHintColor);

            mPbTextSize = attributes.getDimension(R.styleable.PbTextView_pbTextSize, 0);
            mPbTextElderSize = attributes.getDimension(R.styleable.PbTextView_pbTextElderSize, 0);

            // The elder size applies only if it is given and elder style is on; otherwise the
            // normal pb size applies if given. If neither applies, the size from android:textSize
            // or the style is kept. Example: elder 20px, normal 16px and elder style off gives
            // 16px.
            if (mPbTextElderSize != 0 && PbThemeManager.getInstance().isElderStyle()) {
                setTextSize(TypedValue.COMPLEX_UNIT_PX, mPbTextElderSize);
            } else if (mPbTextSize != 0) {
                setTextSize(TypedValue.COMPLEX_UNIT_PX, mPbTextSize);
            }

            // These sizes are read here but reach the layout params only when onThemeChanged runs.
            mElderHeightPx = attributes.getDimension(R.styleable.PbTextView_pbElderHeight, 0);
            mHeightPx = attributes.getDimension(R.styleable.PbTextView_pbHeight, 0);
            mElderWidthPx = attributes.getDimension(R.styleable.PbTextView_pbElderWidth, 0);
            mWidthPx = attributes.getDimension(R.styleable.PbTextView_pbWidth, 0);

            mDrawableLeftCenter = attributes.getBoolean(R.styleable.PbTextView_pbDrawableLeftCenter, false);
            mDrawableRightCenter = attributes.getBoolean(R.styleable.PbTextView_pbDrawableRightCenter, false);

            if (bgColor != null) {
                PbThemeManager.getInstance().setBackgroundColor(this, bgColor);
            }
            if (textColor != null) {
                PbThemeManager.getInstance().setTextColor(this, textColor);
            }
            if (textHintColor != null) {
                PbThemeManager.getInstance().setEditTextHintColor(this, textHintColor);
            }

            //初始化drawable
            initCompoundDrawables();

            // This is skipped when no pb drawable was resolved, so drawables set through the
            // standard android:drawable attributes are not replaced by four nulls.
            if (mDrawableLeft != null || mDrawableTop != null || mDrawableRight != null || mDrawableBottom != null) {
                setCompoundDrawables(mDrawableLeft, mDrawableTop, mDrawableRight, mDrawableBottom);
            }
            // Recycling must come after the last attribute read, since a recycled TypedArray may
            // be handed out again.
            attributes.recycle();
        }

    }

    /**
     * Returns the color key as given in XML or to setPbTextColor, not a resolved color value.
     */
    public String getTextThemeColor() {
        return textColor;
    }

    /**
     * 继承自TextView
     * 重写onDraw事件，修改drawableleft,drawableright居中
     *
     * @param canvas
     */
    @Override
    public void onDraw(Canvas canvas) {
        if (mDrawableLeftCenter) {
            // Index 0 of the left, top, right, bottom array is the left drawable.
            Drawable drawableLeft = getCompoundDrawables()[0];
            if (drawableLeft != null) {
                float imgWidth = drawableLeft.getIntrinsicWidth();
                // The block width is the image width plus the compound padding plus the width of
                // the trimmed text. Example: a 300px view, 24px image, 8px padding and 100px text
                // give a body of 132, so the canvas moves right by (300 - 132) / 2 = 84. Integer
                // division drops an odd remainder.
                float textWidth = (int) getPaint().measureText(getText().toString().trim());
                int bodyWidth = (int) (imgWidth + getCompoundDrawablePadding() + textWidth);
                canvas.save();
                // The shift stays in effect for super.onDraw below, which draws the drawable and
                // the text at the moved origin.
                canvas.translate((getWidth() - bodyWidth) / 2, 0);
            }
        }

        if (mDrawableRightCenter) {
            // Index 2 is the right drawable. The shift is computed the same way but goes left, so
            // with the numbers above the canvas moves 84px left.
            Drawable drawableRight = getCompoundDrawables()[2];
            if (drawableRight != null) {
                float imgWidth = drawableRight.getIntrinsicWidth();
                float textWidth = (int) getPaint().measureText(getText().toString().trim());
                int bodyWidth = (int) (imgWidth + getCompoundDrawablePadding() + textWidth);
                canvas.save();
                canvas.translate(-(getWidth() - bodyWidth) / 2, 0);
            }
        }
        // The base drawing runs on the translated canvas, so the drawable and the text move
        // together.
        super.onDraw(canvas);
    }


    /**
     * 初始化drawable，包括对颜色设置
     */
    private void initCompoundDrawables() {

        // There are two parallel branches. Without a filter color each side is built through
        // getDrawableByResourceId; with one, each side goes through getColorFilterDrawable with
        // the same color.
        if (TextUtils.isEmpty(mDrawableFilterColor)) {
            if (!TextUtils.isEmpty(mDrawableTopStr)) {
                mDrawableTop = PbThemeManager.getInstance().getDrawableByResourceId(mDrawableTopStr);
                if (mDrawableTop != null) {
                    // setCompoundDrawables uses the bounds a drawable already has, so the bounds
                    // are set to its intrinsic size here. Without this the drawable would have no
                    // area to draw in.
                    mDrawableTop.setBounds(0, 0, mDrawableTop.getIntrinsicWidth(),
                            mDrawableTop.getIntrinsicHeight());
                }
            } else {
                // An empty key clears this side, so removing a key makes the drawable disappear on
                // the next rebuild.
                mDrawableTop = null;
            }

            if (!TextUtils.isEmpty(mDrawableBottomStr)) {
                mDrawableBottom = PbThemeManager.getInstance().getDrawableByResourceId(mDrawableBottomStr);
                if (mDrawableBottom != null) {
                    mDrawableBottom.setBounds(0, 0, mDrawableBottom.getIntrinsicWidth(),
                            mDrawableBottom.getIntrinsicHeight());
                }
            } else {
                mDrawableBottom = null;
            }

            if (!TextUtils.isEmpty(mDrawableLeftStr)) {
                mDrawableLeft = PbThemeManager.getInstance().getDrawableByResourceId(mDrawableLeftStr);
                if (mDrawableLeft != null) {
                    mDrawableLeft.setBounds(0, 0, mDrawableLeft.getIntrinsicWidth(),
                            mDrawableLeft.getIntrinsicHeight());
                }
            } else {
                mDrawableLeft = null;
            }

            if (!TextUtils.isEmpty(mDrawableRightStr)) {
                mDrawableRight = PbThemeManager.getInstance().getDrawableByResourceId(mDrawableRightStr);
                if (mDrawableRight != null) {
                    mDrawableRight.setBounds(0, 0, mDrawableRight.getIntrinsicWidth(),
                            mDrawableRight.getIntrinsicHeight());
                }
            } else {
                mDrawableRight = null;
            }
        } else {

            if (!TextUtils.isEmpty(mDrawableTopStr)) {
                // Same order, null handling and bounds setting as the unfiltered branch; only the
                // drawables carry the filter color.
                mDrawableTop = PbThemeManager.getInstance().getColorFilterDrawable(mDrawableTopStr, mDrawableFilterColor);
                if (mDrawableTop != null) {
                    mDrawableTop.setBounds(0, 0, mDrawableTop.getIntrinsicWidth(),
                            mDrawableTop.getIntrinsicHeight());
                }
            } else {
                mDrawableTop = null;
            }

            if (!TextUtils.isEmpty(mDrawableBottomStr)) {
                mDrawableBottom = PbThemeManager.getInstance().getColorFilterDrawable(mDrawableBottomStr, mDrawableFilterColor);
                if (mDrawableBottom != null) {
                    mDrawableBottom.setBounds(0, 0, mDrawableBottom.getIntrinsicWidth(),
                            mDrawableBottom.getIntrinsicHeight());
                }
            } else {
                mDrawableBottom = null;
            }

            if (!TextUtils.isEmpty(mDrawableLeftStr)) {
                mDrawableLeft = PbThemeManager.getInstance().getColorFilterDrawable(mDrawableLeftStr, mDrawableFilterColor);
                if (mDrawableLeft != null) {
                    mDrawableLeft.setBounds(0, 0, mDrawableLeft.getIntrinsicWidth(),
                            mDrawableLeft.getIntrinsicHeight());
                }
            } else {
                mDrawableLeft = null;
            }

            if (!TextUtils.isEmpty(mDrawableRightStr)) {
                mDrawableRight = PbThemeManager.getInstance().getColorFilterDrawable(mDrawableRightStr, mDrawableFilterColor);
                if (mDrawableRight != null) {
                    mDrawableRight.setBounds(0, 0, mDrawableRight.getIntrinsicWidth(),
                            mDrawableRight.getIntrinsicHeight());
                }
            } else {
                mDrawableRight = null;
            }

        }

    }

    /**
     * 设置背景颜色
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


    /**
     * 覆盖系统方法，记录当前图片并应用drawablePadding
     *
     * @param left
     * @param top
     * @param right
     * @param bottom
     */
    @Override
    public void setCompoundDrawables(@Nullable Drawable left, @Nullable Drawable top, @Nullable Drawable right, @Nullable Drawable bottom) {

        // Recording the drawables here keeps the fields equal to what the view shows, even when
        // outside callers pass drawables directly.
        this.mDrawableTop = top;
        this.mDrawableLeft = left;
        this.mDrawableRight = right;
        this.mDrawableBottom = bottom;

        // The value is 0 unless one of the setDrawable resource methods stored a converted
        // padding.
        if (drawablePadding != 0) {
            setCompoundDrawablePadding(drawablePadding);
        }

        super.setCompoundDrawables(left, top, right, bottom);

    }


    @Override
    public void onThemeChanged() {

        // Colors are applied again from the stored keys so that they follow the new theme.
        if (bgColor != null) {
            PbThemeManager.getInstance().setBackgroundColor(this, bgColor);
        }
        if (textColor != null) {
            PbThemeManager.getInstance().setTextColor(this, textColor);
        }

        if (textHintColor != null) {
            PbThemeManager.getInstance().setEditTextHintColor(this, textHintColor);
        }

        // Drawables are rebuilt from their keys. This also picks up a filter color set through
        // setDrawableFilterColor since the last build.
        initCompoundDrawables();
        if (mDrawableLeft != null || mDrawableTop != null || mDrawableRight != null || mDrawableBottom != null) {
            setCompoundDrawables(mDrawableLeft, mDrawableTop, mDrawableRight, mDrawableBottom);
        }

        PbLog.d("PbThemeChange", "view:" + this);
        // Same size choice as in initParam, now also using values passed to setPbTextSize or
        // setPbTextElderSize.
        if (mPbTextElderSize != 0 && PbThemeManager.getInstance().isElderStyle()) {
            setTextSize(TypedValue.COMPLEX_UNIT_PX, mPbTextElderSize);
        } else if (mPbTextSize != 0) {
            setTextSize(TypedValue.COMPLEX_UNIT_PX, mPbTextSize);
        }

        // Null when no layout params have been set, for example before the view is added to a
        // parent; the size update is then skipped.
        ViewGroup.LayoutParams lp = getLayoutParams();
        if (lp != null) {
            // Example: with elder style on, an elder height of 120px and an elder width of 0 set
            // lp.height to 120 and keep lp.width. The int cast truncates fractions.
            if (PbThemeManager.getInstance().isElderStyle()) {
                if (mElderHeightPx != 0) {
                    lp.height = (int) mElderHeightPx;
                }

                if (mElderWidthPx != 0) {
                    lp.width = (int) mElderWidthPx;
                }
            } else {
                if (mHeightPx != 0) {
                    lp.height = (int) mHeightPx;
                }
                if (mWidthPx != 0) {
                    lp.width = (int) mWidthPx;
                }
            }
            // Setting the params again makes the parent lay the view out with the new size.
            setLayoutParams(lp);
        }
    }


    /**
     * 设置左侧图片
     *
     * @param leftImgResource
     */
    public void setDrawableLeftResource(String leftImgResource, float padding) {
        // Stores the key and converts the padding with PbViewTools.dip2px, then rebuilds all four
        // drawables, so the other sides are reloaded from their keys too. A padding of 0 keeps the
        // current compound padding.
        this.mDrawableLeftStr = leftImgResource;
        this.drawablePadding = PbViewTools.dip2px(padding);
        initCompoundDrawables();
        setCompoundDrawables(mDrawableLeft, mDrawableTop, mDrawableRight, mDrawableBottom);
    }

    /**
     * 设置右侧图片
     *
     * @param rightImgResource
     */
    public void setDrawableRightResource(String rightImgResource, float padding) {
        // Same flow as setDrawableLeftResource, for the right side.
        this.mDrawableRightStr = rightImgResource;
        this.drawablePadding = PbViewTools.dip2px(padding);
        initCompoundDrawables();
        setCompoundDrawables(mDrawableLeft, mDrawableTop, mDrawableRight, mDrawableBottom);
    }

    /**
     * 设置上侧图片
     *
     * @param topImgResource
     */
    public void setDrawableTopResource(String topImgResource, float padding) {
        // Same flow, for the top side. The bottom drawable can only be set through its XML
        // attribute.
        this.mDrawableTopStr = topImgResource;
        this.drawablePadding = PbViewTools.dip2px(padding);
        initCompoundDrawables();
        setCompoundDrawables(mDrawableLeft, mDrawableTop, mDrawableRight, mDrawableBottom);
    }

    /**
     * 设置图片颜色，最终调用后生效
     *
     * @param color
     */
    public void setDrawableFilterColor(String color) {
        // The color is only stored. It takes effect at the next initCompoundDrawables, reached
        // through a setDrawable resource method or onThemeChanged.
        mDrawableFilterColor = color;
    }

    public void setPbTextColor(String color) {
        // A null or empty color is ignored; otherwise the key is stored and applied at once.
        if (!TextUtils.isEmpty(color)) {
            this.textColor = color;
            PbThemeManager.getInstance().setTextColor(this, this.textColor);
        }
    }

    public void setPbTextSize(float size) {
        // Only stored; the size is applied at the next onThemeChanged.
        this.mPbTextSize = size;
    }

    public void setPbTextElderSize(float size) {
        this.mPbTextElderSize = size;
    }

    /**
     * These pixel sizes are only stored and are written into the layout params at the next
     * onThemeChanged.
     */
    public void setPbWidthPx(float width) {
        this.mWidthPx = width;
    }

    public void setPbHeightPx(float height) {
        this.mHeightPx = height;
    }

    public void setPbElderWidthPx(float width) {
        this.mElderWidthPx = width;
    }

    public void setPbElderHeightPx(float height) {
        this.mElderHeightPx = height;
    }

}
