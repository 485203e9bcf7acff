/*
 * Draws a fixed-aspect diagram for a conditional order: a slope bitmap stretched over the whole
 * view, then on top of it two rounded price labels with pointer triangles, an identifier caption
 * and an auto-monitor caption. onMeasure sets the height from the width. onLayout derives
 * widthRatio and heightRatio against a 375×130 dp design size, and the position getters multiply
 * their dp anchors by those ratios, so the labels follow the laid-out size. The fallback flag
 * picks the bitmap, the label offsets, the arrow directions and the texts. demoMode and
 * startMonitorWhenCreated decide which labels appear and what placeholder text they carry, while
 * the setters store text and call invalidate.
 */
package com.galrero.pbmobile.trade.conditionalorder.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import com.galrero.pbmobile.R;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbViewTools;

public class PbSlopePathView extends View {
    public static final String TAG = "PbSlopePathView";

    //测量结果值
    public int mTop;
    /**
     * mBottom and mRight keep the parent-relative bottom and right edges from onLayout, while mTop
     * and mLeft are reset to 0; only mLeft and mTop feed the bitmap's destination rect.
     */
    public int mBottom;
    public int mLeft;
    public int mRight;

    /**
     * Empty by default, so shouldDrawMonitorPrice is false until a value is set, unless demoMode
     * or startMonitorWhenCreated is on.
     */
    public String monitorPrice = "";
    public String grandTotalPrice = "";
    public String identifierText;

    public Paint mPaint;
    public Paint mRectPaint;

    /**
     * Label text size in dp; adjustFontSize resets it to maxFontDp at the start of each draw and
     * may lower it.
     */
    public int fontSize = maxFontDp;
    public static int maxFontDp = 11;
    public static int minFontDp = 8;
    /**
     * Placeholder that updateDisplayTexts writes into grandTotalPrice in demo mode.
     */
    public static String separator = "_";

    /**
     * Reset with set() on every draw rather than reallocated.
     */
    public RectF monitorRect;
    public RectF grandRect;
    
    public int viewWidth;
    public int viewHeight;

    //属性
    public boolean fallback = true; // true - 最高点识别 false - 最低点识别
    public boolean demoMode = false; //是否是展示模式
    public boolean startMonitorWhenCreated = false;//是否不需要显示监控中XX
    public Bitmap slopeBitmap;
    /**
     * Also reused per draw: srcRect covers the whole bitmap, dstRect the view area.
     */
    public final Rect srcRect = new Rect();
    public final RectF dstRect = new RectF();

    /**
     * Triangle size in pixels: arrowWidth is the base length, arrowHeight the distance from base
     * to tip.
     */
    public float arrowWidth = PbViewTools.dip2px(6);
    public float arrowHeight = PbViewTools.dip2px(4);

    public Path trianglePath = new Path();

    /**
     * Reference size the label anchors are placed against; measureScale is its width-to-height
     * ratio, about 2.88 (375/130, up to dp rounding).
     */
    public float designWidth = PbViewTools.dip2px(375);
    public float designHeight = PbViewTools.dip2px(130);
    public float measureScale = designWidth / designHeight;

    /**
     * Stay 1 until onLayout runs, so anything computed in the constructor, such as the initial
     * paint text size, uses the unscaled values.
     */
    public float widthRatio = 1f;
    public float heightRatio  = 1f;
    public PbSlopePathView(Context context) {
        this(context, null);
    }

    public PbSlopePathView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setParams(attrs);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Width is kept as offered and height is forced to width / measureScale with EXACTLY, so
        // the view keeps the design aspect ratio; e.g. on density 3 a 1080 px width gives 1080 /
        // (1125/390) ≈ 374 px.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec((int) (MeasureSpec.getSize(widthMeasureSpec) / measureScale), MeasureSpec.EXACTLY));
    }


    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Recomputes only when the bounds changed and bottom is positive, so a zero-height pass
        // keeps the previous ratios; e.g. viewWidth 1080 on density 3 gives widthRatio 1080/1125 =
        // 0.96.
        if(changed && bottom > 0){
            mTop = 0;
            mBottom = bottom;
            mLeft = 0;
            mRight = right;
            viewWidth = right - left;
            viewHeight = bottom-top;
            widthRatio = viewWidth/designWidth;
            heightRatio = viewHeight/designHeight;
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Nothing is drawn until a bitmap exists; setFallbackType decodes one during construction.
        if(slopeBitmap != null)
        {
            srcRect.set(0, 0, slopeBitmap.getWidth(), slopeBitmap.getHeight());
            // viewWidth and viewHeight serve as right and bottom because mLeft and mTop are 0, so
            // the bitmap is stretched to the full view.
            dstRect.set(mLeft, mTop, viewWidth, viewHeight);
            canvas.drawBitmap(slopeBitmap, srcRect, dstRect, mRectPaint);

            // Must run before the labels are drawn, because every width and font getter reads
            // fontSize through getFont.
            adjustFontSize();

            if(shouldDrawMonitorPrice())
            {
                drawMonitorPrice(canvas);
            }

            // The identifier caption appears only together with the cumulative label, while the
            // auto-monitor caption and both arrows are drawn whenever the bitmap exists.
            if(shouldDrawGrandPrice())
            {
                drawGrandPrice(canvas);
                drawIdentifierText(canvas);
            }

            drawAutoMonitor(canvas);
            drawArrows(canvas);
        }
    }

    /**
     * 标签超出视图边界时缩小字号
     */
    private void adjustFontSize() {
        // Restarts from the maximum each frame so the size can grow back when text gets shorter;
        // each failing check lowers it by 1 dp, and getFont still floors the pixel size at
        // minFontDp. Example at ratio 1: R2 starts at 292 dp, so a label (text plus padding) wider
        // than 83 dp passes 375 dp and fontSize becomes 10.
        fontSize = maxFontDp;
        if (((int) getR1Left()) < 0) {
            fontSize--;
        }
        if (((int) getR2Right()) > designWidth * widthRatio) {
            fontSize--;
        }
    }

    /**
     * 初始化内部成员变量
     */
    private void initMembers() {
        mPaint = new Paint();
        mRectPaint = new Paint();
        monitorRect = new RectF();
        grandRect = new RectF();

        initTextPaint();
        initRectPaint();
    }

    private void initRectPaint() {
        mRectPaint.setAntiAlias(true);
        mRectPaint.setStyle(Paint.Style.FILL);
    }

    /**
     * Caption anchors are design dp positions multiplied by the ratio current at call time.
     */
    private int getAutoStartTextLeft(){
        return (int) (PbViewTools.dip2px(168) * getWidthRatio());
    }

    private int getAutoStartTextTop(){
        return (int) (PbViewTools.dip2px(110) * getWidthRatio());
    }
    public int getIdentifierTextLeft(){
        return (int) (PbViewTools.dip2px(190) * getWidthRatio());
    }

    public int getIdentifierTextTop(){
        return (int) (PbViewTools.dip2px(fallback ? 0 : 88) * getHeightRatio());
    }

    public int getR1BGColor(){
        return PbThemeManager.getInstance().getColorById("c_21_6");
    }

    public int getR2BGColor(){
        return  fallback ? PbThemeManager.getInstance().getColorById("c_21_5") : PbThemeManager.getInstance().getColorById("c_21_4");
    }

    public int getTextColor(){
        return  PbThemeManager.getInstance().getColorById("c_21_9");
    }

    public int getIdentifierColor(){
        return PbThemeManager.getInstance().getColorById("c_21_6");
    }

    public int getTextLeftRightPadding(){
        return PbViewTools.dip2px(4);
    }

    private int getFontHeight(){
        return PbViewTools.getFontHeight(getFont());
    }

    public float getR1Width() {
        return measureTextWidth(getMonitorPrice()) + getTextLeftRightPadding() * 2;
    }

    public float getR1Height(){
        return PbViewTools.dip2px(18);
    }

    public float getR1Left(){
        // Places the label so about 8/11 of its width lies left of the 113 dp anchor, clamped at 0
        // so it never starts past the left edge; e.g. on density 3 at ratio 1, anchor 339 px and
        // width 110 px give 339 - 80 = 259 px.
        return Math.max(0, (PbViewTools.dip2px(113) * getWidthRatio()) - (getR1Width() * 8f/11f));
    }

    public float getR1Top(){
        return PbViewTools.dip2px(fallback ? 40 : 64) * getHeightRatio();
    }

    public float getR1Bottom(){
        return getR1Top() + getR1Height();
    }

    public float getR1Right(){
        return getR1Left() + getR1Width();
    }

    public float getR1TextLeft(){
        return getR1Left() + getTextLeftRightPadding();
    }

    public float getR1TextTop(){
        return  getR1Top();
    }

    private float getR1TriX(){
        // The arrow's x is a fixed 117 dp anchor and does not follow the label when its left edge
        // is clamped.
        return  PbViewTools.dip2px(117) * getWidthRatio();
    }

    private float getR1TriY(){
        // With fallback the down arrow hangs from the label's bottom edge; otherwise the up arrow
        // sits on its top edge.
        return fallback ? getR1Bottom() : getR1Top();
    }

    public float getR2Width() {
        // Measures getTotalPriceString, so a subclass that overrides the text also resizes the
        // label box.
        return  measureTextWidth(getTotalPriceString()) + getTextLeftRightPadding() * 2;
    }

    public float getR2Height(){
        return getR1Height();
    }

    public float getR2Left(){
        return  PbViewTools.dip2px(292) * getWidthRatio();
    }

    public float getR2Top(){
        return PbViewTools.dip2px(fallback ? 30 : 63) * getHeightRatio();
    }

    public float getR2Bottom(){
        return getR2Top() + getR2Height();
    }

    public float getR2Right(){
        return getR2Left() + getR2Width();
    }

    public float getR2TextLeft(){
        return  getR2Left() + getTextLeftRightPadding();
    }

    public float getR2TextTop(){
        return getR2Top();
    }

    private String getIdentifierString(){
        return identifierText;
    }

    private String getAutoStartString(){
        return "自动监控";
    }

    private float getIdentifierTriY(){
        return fallback ? getIdentifierTriTop()  + getFontHeight() + PbViewTools.dip2px(2) : getIdentifierTriTop() - PbViewTools.dip2px(2);
    }

    public float getIdentifierTriTop(){
        return fallback ? getIdentifierTextTop()  + PbViewTools.dip2px(15) + PbViewTools.dip2px(4) : getIdentifierTextTop() - PbViewTools.dip2px(4);
    }

    private float getIdentifierTriX(){
        return PbViewTools.dip2px(230);
    }

    private float getR2TriX(){
        // The left arrow's base lies on the label's left edge at mid-height, and its tip extends
        // arrowHeight further left.
        return getR2Left();
    }

    private float getR2TriY(){
        return getR2Top() + getR2Height() / 2;
    }

    private int getRectRoundX() {
        return PbViewTools.dip2px(1);
    }

    public float getFont(){
        // Scaled dp size in pixels, never below minFontDp in pixels; on density 3, fontSize 11 at
        // ratio 0.96 gives max(31.68, 24) = 31.68 px, and at ratio 0.5 gives max(16.5, 24) = 24
        // px.
        return Math.max(PbViewTools.dip2px(fontSize) * getWidthRatio(), PbViewTools.dip2px(minFontDp));
    }

    public float getWidthRatio(){
        return this.widthRatio;
    }

    public float getHeightRatio(){
        return this.heightRatio;
    }

    /**
     * 初始化Paint
     */
    private void initTextPaint() {
        // The colour and size set here are only initial: every draw method sets the colour, and
        // measureTextWidth resets the size.
        mPaint.setAntiAlias(true);
        mPaint.setColor(getTextColor());
        mPaint.setTextSize(getFont());
        mPaint.setTextAlign(Paint.Align.LEFT);
    }

    private boolean shouldDrawMonitorPrice() {
        // Checked first, and together with getMonitorPrice this draws the fixed text even while
        // monitorPrice is empty.
        if (startMonitorWhenCreated) {
            return true;
        }
        if (demoMode)
            return true;
        return isNotEmpty(monitorPrice);
    }

    private boolean shouldDrawGrandPrice() {
        // In demo mode updateDisplayTexts has already put the separator into grandTotalPrice, so
        // the label shows a placeholder.
        if (demoMode)
            return true;
        return isNotEmpty(grandTotalPrice);
    }

    //判断数据有识别中变为具体值
    private boolean isNotEmpty(String data) {
        return !TextUtils.isEmpty(data);
    }

    public int getAutoStartColor() {
        return PbThemeManager.getInstance().getColorById("c_21_2");
    }


    public void drawAutoMonitor(Canvas canvas) {
        int fontHeight = getFontHeight();
        mPaint.setColor(getAutoStartColor());
        int identifierTextLeft = getAutoStartTextLeft();
        // DrawText gets a box: left anchor, left plus measured text width, caption top, and top
        // plus the font height.
        int width = (int) (identifierTextLeft + measureTextWidth(getAutoStartString()));
        int identifierTextTop = getAutoStartTextTop();
        PbViewTools.DrawText(canvas, getAutoStartString(), identifierTextLeft, width, identifierTextTop, identifierTextTop + fontHeight, mPaint);
    }

    public void drawIdentifierText(Canvas canvas) {
        int fontHeight = getFontHeight();
        mPaint.setColor(getIdentifierColor());
        int identifierTextLeft = getIdentifierTextLeft();
        int width = (int) (identifierTextLeft + measureTextWidth(getIdentifierString()));
        int identifierTextTop = getIdentifierTextTop();
        PbViewTools.DrawText(canvas, getIdentifierString(), identifierTextLeft, width, identifierTextTop, identifierTextTop + fontHeight, mPaint);
    }

    private float measureTextWidth(String str)//字符串长度
    {
        // Sets the size before measuring because fontSize may have changed since the last call;
        // this also leaves mPaint at the current size for the DrawText call that follows.
        mPaint.setTextSize(getFont());
        float width = mPaint.measureText(str);
        return width;
    }

    public void drawGrandPrice(Canvas canvas) {
        int fontHeight = getFontHeight();
        mRectPaint.setColor(getR2BGColor());
        // The background is drawn first with mRectPaint and the text over it with mPaint, so
        // swapping the order would hide the text.
        grandRect.set(getR2Left(), getR2Top(), getR2Right(), getR2Bottom());
        canvas.drawRoundRect(grandRect,getRectRoundX(),getRectRoundX(),mRectPaint);
        mPaint.setColor(getTextColor());
        int identifierTextLeft = (int) getR2TextLeft();
        int width = (int) (identifierTextLeft + measureTextWidth(getTotalPriceString()));
        int identifierTextTop = (int) getR2TextTop();
        PbViewTools.DrawText(canvas, getTotalPriceString(), identifierTextLeft, width, identifierTextTop, identifierTextTop + fontHeight, mPaint);
    }

    public String getTotalPriceString(){
        return fallback ? "累计回撤 " + grandTotalPrice : "累计反弹 " + grandTotalPrice;
    }

    public void drawMonitorPrice(Canvas canvas) {
        int fontHeight = getFontHeight();
        mRectPaint.setColor(getR1BGColor());
        monitorRect.set(getR1Left(), getR1Top(), getR1Right(), getR1Bottom());
        canvas.drawRoundRect(monitorRect,getRectRoundX(),getRectRoundX(),mRectPaint);
        mPaint.setColor(getTextColor());
        int identifierTextLeft = (int) getR1TextLeft();
        int width = (int) (identifierTextLeft + measureTextWidth(getMonitorPrice()));
        int identifierTextTop = (int) getR1TextTop();
        PbViewTools.DrawText(canvas, getMonitorPrice(), identifierTextLeft, width, identifierTextTop, identifierTextTop + fontHeight, mPaint);
    }

    public String getMonitorPrice(){
        // While startMonitorWhenCreated is set, this fixed text replaces whatever setMonitorPrice
        // stored.
        return startMonitorWhenCreated ? "创建后开始监控" : monitorPrice;
    }

    //向左的三角
    private void drawLeftArrow(Canvas canvas, Paint paint, float x, float y) {
        // trianglePath is shared by all three arrow helpers and reset before each use; here the
        // base is vertical at x and the tip is at (x - arrowHeight, y).
        trianglePath.reset();
        trianglePath.moveTo(x, y - arrowWidth / 2);
        trianglePath.lineTo(x, y + arrowWidth / 2);
        trianglePath.lineTo(x - arrowHeight, y);
        trianglePath.close();
        canvas.drawPath(trianglePath, paint);
    }

    //向下的三角
    private void drawDownArrow(Canvas canvas, Paint paint, float x, float y) {
        trianglePath.reset();
        trianglePath.moveTo(x - arrowWidth / 2, y);
        trianglePath.lineTo(x + arrowWidth / 2, y);
        trianglePath.lineTo(x, y + arrowHeight);
        trianglePath.close();
        canvas.drawPath(trianglePath, paint);
    }

    //向上的三角
    private void drawUpArrow(Canvas canvas, Paint paint, float x, float y) {
        // Mirror of drawDownArrow: the base lies on y and the tip is arrowHeight above it.
        trianglePath.reset();
        trianglePath.moveTo(x - arrowWidth / 2, y);
        trianglePath.lineTo(x + arrowWidth / 2, y);
        trianglePath.lineTo(x, y - arrowHeight);
        trianglePath.close();
        canvas.drawPath(trianglePath, paint);
    }

    private void drawArrows(Canvas canvas) {
        // Each arrow takes its label's background colour; the R2 left arrow is the same in both
        // branches, and only the R1 arrow flips direction.
        if (fallback)
        {
            mRectPaint.setColor(getR1BGColor());
            drawDownArrow(canvas, mRectPaint, getR1TriX(), getR1TriY());
            mRectPaint.setColor(getR2BGColor());
            drawLeftArrow(canvas, mRectPaint, getR2TriX(), getR2TriY());
        } else {
            mRectPaint.setColor(getR1BGColor());
            drawUpArrow(canvas, mRectPaint, getR1TriX(), getR1TriY());
            mRectPaint.setColor(getR2BGColor());
            drawLeftArrow(canvas, mRectPaint, getR2TriX(), getR2TriY());
        }
    }

    public void setSlopeBitmap(){
        // Decodes a new bitmap on every call and replaces the previous reference.
        if (fallback) {
            slopeBitmap = BitmapFactory.decodeResource(this.getResources(), R.drawable.pb_con_slope_fb);
        } else {
            slopeBitmap = BitmapFactory.decodeResource(this.getResources(), R.drawable.pb_con_slope_bounce);
        }
    }

    public void setParams(@Nullable AttributeSet attrs)
    {
        // Defaults are restored first so that missing attributes keep them; the attribute defaults
        // read below match these values.
        fallback = true; //手动设置 true-最高识别 false-最低识别
        demoMode = false;//是否是展示模式
        startMonitorWhenCreated = false;//是否不需要显示监控中XX


        if(attrs != null)
        {
            TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.PbConditionItemStyle);
            if (typedArray != null) {
                demoMode = typedArray.getBoolean(R.styleable.PbConditionItemStyle_pbDemoMode, false);
                fallback = typedArray.getBoolean(R.styleable.PbConditionItemStyle_pbFallback, true);
                startMonitorWhenCreated =  typedArray.getBoolean(R.styleable.PbConditionItemStyle_pbStartMonitor, false);
                typedArray.recycle();
            }
        }

        // Paints and rects are created before the setters run. setFallbackType loads the bitmap
        // and identifier text, then setDemoMode fills the texts again with the final demoMode.
        initMembers();
        setFallbackType(fallback);
        setDemoMode(demoMode);
    }

    public void setDemoMode(boolean demoMode) {
        this.demoMode = demoMode;
        updateDisplayTexts();
    }

    private void updateDisplayTexts() {
        // startMonitorWhenCreated takes priority over demoMode; when neither is set, the existing
        // texts are left as they are, so turning demo mode off does not clear the placeholders.
        if (startMonitorWhenCreated) {
            monitorPrice = "创建后开始监控";
        } else if (demoMode) {
            if (fallback) {
                monitorPrice = "大于等于_ 后开始监控";
            } else {
                monitorPrice = "小于等于_ 后开始监控";
            }
            grandTotalPrice = separator;
        }
    }

    public void setStartMonitorWhenCreated(boolean startImmedately) {
        // Only stores the flag, with no text update and no invalidate, so the caller must set the
        // text or trigger a redraw.
        this.startMonitorWhenCreated = startImmedately;
    }

    public void setFallbackType(boolean fallback) {
        this.fallback = fallback;
        setSlopeBitmap();
        updateDisplayTexts();
        // invalidate schedules a redraw with the new bitmap, offsets, arrow directions and texts.
        identifierText = fallback ? "最高点识别" : "最低点识别";
        invalidate();
    }


    /**
     * Has no visible effect while startMonitorWhenCreated is true, because getMonitorPrice then
     * returns the fixed text.
     */
    public void setMonitorPrice(String monitorPrice) {
        this.monitorPrice = monitorPrice;
        invalidate();
    }

    public void setGrandTotalPrice(String grandTotalPrice) {
        this.grandTotalPrice = grandTotalPrice;
        invalidate();
    }

}
