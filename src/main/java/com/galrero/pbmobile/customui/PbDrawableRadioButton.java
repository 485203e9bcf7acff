/*
 * Radio button that paints up to four bitmaps, one per side (left, top, right, bottom), over its
 * normal rendering. The constructor reads each side's bitmap and margin from XML attributes into
 * mDrawables. layoutDrawables copies those entries into mDrawBeans with computed x/y, and onDraw
 * paints only mDrawBeans. layoutDrawables runs on size changes, text changes and each drawable
 * swap, but places nothing until onSizeChanged has stored a nonzero mWidth. Each bitmap's margin
 * is clamped so it stays within the space left beside the text, minus DEFAULT_PADDING on each
 * side.
 */
package com.galrero.pbmobile.customui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatRadioButton;

import com.galrero.pbmobile.R;

public class PbDrawableRadioButton extends AppCompatRadioButton {
    public Context mContext;

    /**
     * Pixel padding subtracted twice, once per side, from the free width and height around the
     * text before that space is halved in layoutDrawables.
     */
    public static final int DEFAULT_PADDING = 30;

    //Drawables
    public DrawBean[] mDrawables;
    public Paint mPaint;
    public Matrix mMatrix;
    /**
     * Advance width of the text from the last layoutDrawables; stays 0 until text has been
     * measured.
     */
    public float mTextWidth;
    public Rect mTextBounds;

    public int mWidth;
    public int mHeight;

    /**
     * Positioned copies of mDrawables, indexed by side the same way; onDraw paints only these, so
     * a side shows only after layoutDrawables has run with a nonzero width.
     */
    public DrawBean[] mDrawBeans;
    public TextPaint mTextPaint;

    public PbDrawableRadioButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;


        // Index is the side: 0 left, 1 top, 2 right, 3 bottom; a null slot means no bitmap on that
        // side.
        mDrawables = new DrawBean[4];

        TypedArray typedArray = context.obtainStyledAttributes(attrs,R.styleable.PbDrawableRadioButton);
        int left = typedArray.getResourceId(R.styleable.PbDrawableRadioButton_leftDrawable,0);
        if (left != 0){
            // The margin is read as a plain integer, defaulting to 0, and computePosition uses it
            // as pixels.
            int margin = typedArray.getInteger(R.styleable.PbDrawableRadioButton_drawableLeftMargin, 0);
            mDrawables[0] = new DrawBean(BitmapFactory.decodeResource(context.getResources(), left),margin,0);
        }

        int top = typedArray.getResourceId(R.styleable.PbDrawableRadioButton_topDrawable,0);
        if (top != 0){
            int margin = typedArray.getInteger(R.styleable.PbDrawableRadioButton_drawableTopMargin, 0);
            mDrawables[1] = new DrawBean(BitmapFactory.decodeResource(context.getResources(), top),margin,1);
        }

        int right = typedArray.getResourceId(R.styleable.PbDrawableRadioButton_rightDrawable,0);
        if (right != 0){
            int margin = typedArray.getInteger(R.styleable.PbDrawableRadioButton_drawableRightMargin, 0);
            mDrawables[2] = new DrawBean(BitmapFactory.decodeResource(context.getResources(), right),margin,2);
        }

        int bottom = typedArray.getResourceId(R.styleable.PbDrawableRadioButton_bottomDrawable,0);
        if (bottom != 0){
            int margin = typedArray.getInteger(R.styleable.PbDrawableRadioButton_drawableBottomMargin, 0);
            mDrawables[3] = new DrawBean(BitmapFactory.decodeResource(context.getResources(), bottom),margin,3);
        }
        typedArray.recycle();
        mPaint = new Paint();

        mMatrix = new Matrix();

        mTextBounds = new Rect();

        mDrawBeans = new DrawBean[4];

        // Used only for measuring; its size is synced to the button's text size before each
        // measurement.
        mTextPaint = new TextPaint();
    }

    public PbDrawableRadioButton(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    public PbDrawableRadioButton(Context context) {
        this(context, null);
    }

    @Override
    public void onDraw(Canvas canvas) {
        // Bitmaps are drawn after super.onDraw so they appear over the button's own text and
        // indicator.
        super.onDraw(canvas);

        for (DrawBean bean : mDrawBeans){
            if (bean != null){
                // setTranslate resets the matrix each time, so one shared matrix serves every
                // bitmap without offsets adding up.
                mMatrix.setTranslate(bean.x, bean.y);
                canvas.drawBitmap(bean.bitmap,mMatrix,mPaint);
            }
        }

    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        mWidth = w;
        mHeight = h;
        // Repositions every side now that the real size is known; before this mWidth is 0 and
        // layoutDrawables places nothing.
        layoutDrawables();
    }

    /**
     * Static accessors through which DrawBean reads the enclosing button's stored size.
     */
    public static int getButtonHeight(PbDrawableRadioButton button){
        return button.mHeight;
    }

    public static int getButtonWidth(PbDrawableRadioButton button){
        return button.mWidth;
    }

    /**
     * setText can run from the superclass constructor before mTextPaint and mTextBounds are
     * assigned. The null check on mTextPaint, and mWidth still being 0, keep that early call from
     * touching them.
     */
    private void layoutDrawables(){
        // get text width
        String text = getText() != null ? getText().toString() : null;
        if (text != null && mTextPaint != null) {
            mTextPaint.setTextSize(this.getTextSize());
            mTextWidth = mTextPaint.measureText(text, 0, text.length());
            mTextPaint.getTextBounds(text, 0, text.length(), mTextBounds);
        }

        if (mWidth != 0){
            // Free space on each side of the text: for width 300, text width 100 and padding 30,
            // (300 - 100 - 60) / 2 = 70. The vertical value uses the text bounds height the same
            // way. Either can go negative when the text is large, and computePosition floors its
            // limits at 0.
            int horizontalOffset = (int)((mWidth - mTextWidth - 2*DEFAULT_PADDING)/2);
            int verticalOffset = (mHeight - mTextBounds.height() - 2*DEFAULT_PADDING)/2;
            for (int i = 0; i < mDrawables.length; i++){
                if (mDrawables[i] != null){
                    // A fresh bean is built from the stored bitmap and margin, so mDrawables keeps
                    // the requested margin while mDrawBeans holds the clamped placement.
                    mDrawBeans[i] = new DrawBean(mDrawables[i].bitmap, mDrawables[i].margin, i);
                    mDrawBeans[i].computePosition(mDrawBeans[i].margin, horizontalOffset, verticalOffset);
                }
            }
        }
    }

    /**
     * @param type 0 left, 1 top, 2 right, 3 bottom
     */
    private void setDrawableResource(int type, int resourceId){
        // A new side starts with margin 0; an existing side keeps its margin and only its bitmap
        // changes. type must be 0..3, or the array access throws.
        Bitmap bitmap = BitmapFactory.decodeResource(mContext.getResources(), resourceId);
        if (mDrawables[type] == null) {
            mDrawables[type] = new PbDrawableRadioButton.DrawBean(bitmap, 0, type);
        } else {
            mDrawables[type].bitmap = bitmap;
        }
        layoutDrawables();
        // layoutDrawables only computes positions, so invalidate is needed for the new bitmap to
        // be drawn.
        invalidate();
    }

    public void changeDrawableLeft(int resourceId){
        setDrawableResource(0,resourceId);
    }

    public void changeDrawableTop(int resourceId){
        setDrawableResource(1,resourceId);
    }

    public void setRightDrawableMargin(int resourceId, int rightMargin){
        Bitmap bitmap = BitmapFactory.decodeResource(mContext.getResources(), resourceId);
        // The margin is used only when no right drawable exists yet; otherwise just the bitmap
        // is swapped.
        if (mDrawables[2] == null){
            mDrawables[2] = new DrawBean(BitmapFactory.decodeResource(mContext.getResources(), resourceId),rightMargin,2);
        }else{
            mDrawables[2].bitmap = bitmap;
        }
        layoutDrawables();
        invalidate();
    }

    public void changeDrawableRight(int resourceId){
        setDrawableResource(2,resourceId);
    }

    public void changeDrawableBottom(int resourceId){
        setDrawableResource(3,resourceId);
    }

    @Override
    public void setText(CharSequence text, TextView.BufferType type) {
        super.setText(text, type);
        // New text changes the free space beside it, so the bitmaps are repositioned; this also
        // runs during construction (see layoutDrawables).
        layoutDrawables();
    }

    /**
     * Inner, non-static class, so computePosition can read the enclosing button's size through
     * PbDrawableRadioButton.this.
     */
    public class DrawBean{
        public Bitmap bitmap;
        public int margin; // extra offset away from the Button
        /**
         * Side index 0..3 that picks the branch in computePosition; x and y are the top-left pixel
         * that onDraw translates the bitmap to.
         */
        public int position;
        public int x;
        public int y;

        public DrawBean(Bitmap bitmap, int margin, int position) {
            this.bitmap = bitmap;
            this.margin = margin;
            this.position = position;
        }

        /**
         * The margin is capped at the free offset minus the bitmap's own size, floored at 0, so x
         * plus the bitmap width stays within the offset. With offset 70 and bitmap width 40 the
         * cap is 30, so a left margin of 50 gives x = 30. On a 300-wide button the right bitmap
         * lands at 300 - 40 - 30 = 230. The other axis is centred: height 100 and bitmap height 40
         * give y = (100 - 40) >> 1 = 30. A position outside 0..3 leaves x and y unchanged.
         */
        public void computePosition(int margin, int availableHorizontalOffset, int availableVerticalOffset){
            int margins;
            int bitmapWidth = bitmap.getWidth();
            int bitmapHeight = bitmap.getHeight();
            int horizontalLongestOffset = availableHorizontalOffset - bitmapWidth;
            int verticalLongestOffset = availableVerticalOffset - bitmapHeight;

            horizontalLongestOffset = horizontalLongestOffset < 0 ?0 : horizontalLongestOffset;
            verticalLongestOffset = verticalLongestOffset < 0 ? 0 : verticalLongestOffset;
            switch (position){
                case 0: // left
                    margins = margin > horizontalLongestOffset ?horizontalLongestOffset : margin;
                    x = margins ;
                    y = (getButtonHeight(PbDrawableRadioButton.this) - bitmapHeight) >> 1;
                    break;
                case 1: // top
                    margins = margin > verticalLongestOffset ? verticalLongestOffset : margin;
                    x = (getButtonWidth(PbDrawableRadioButton.this) - bitmapWidth) >> 1;
                    y = margins;
                    break;
                case 2: //right
                    margins = margin > horizontalLongestOffset ? horizontalLongestOffset : margin;
                    x = getButtonWidth(PbDrawableRadioButton.this) - bitmapWidth - margins;
                    y = (getButtonHeight(PbDrawableRadioButton.this) - bitmapHeight) >> 1;
                    break;
                case 3: // bottom
                    margins = margin > verticalLongestOffset ? verticalLongestOffset : margin;
                    x = (getButtonWidth(PbDrawableRadioButton.this) - bitmapWidth) >> 1;
                    y = getButtonHeight(PbDrawableRadioButton.this) - bitmapHeight - margins;
                    break;
            }
        }
    }
}
