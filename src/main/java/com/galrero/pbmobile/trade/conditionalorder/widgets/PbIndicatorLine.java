/*
 * Draws a text label followed, when enabled, by a small ladder of lineCount short horizontal rungs
 * rising from the text baseline, with the lowest floor+1 rungs recolored to mark a level. The
 * label starts at a left margin, or with setRightAlign at a spot derived from the text, padding
 * and ladder widths so the block ends at the view's right edge. onLayout stores the view's height
 * in mTop and mBottom, and computeBaseline uses them to center the text vertically. The setters
 * only store values, so a redraw is needed before a change shows.
 */
package com.galrero.pbmobile.trade.conditionalorder.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.galrero.commutils.fileutils.PbLog;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbViewTools;

public class PbIndicatorLine extends View {

    /**
     * Static, so changing it resizes the ladder of every instance at once.
     */
    public static int lineCount = 6;
    public int mTop;
    public int mBottom;
    public int mFontH;
    public Paint mPaint;
    public String name;
    public boolean rightAligned;
    public int mLineLeft;
    public Paint mLinePaint;
    /**
     * Defaults to 0, so a new view highlights one rung; a negative value hides the ladder.
     */
    public int floor;
    public boolean floorVisible;

    public PbIndicatorLine(Context context) {
        this(context, null);
    }

    public PbIndicatorLine(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PbIndicatorLine(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaints();
    }

    //计算文字baseline
    private int computeBaseline(int top, int bottom) {
        Paint.FontMetrics top_bottom_fm = mPaint.getFontMetrics();
        int textHeight = (int) Math.ceil(top_bottom_fm.descent - top_bottom_fm.top) + 2;
        // Centers the text: with top 0, bottom 40 and ascent -14 the baseline is (40 + 14) / 2 =
        // 27.
        int baseline = (int) (bottom - top - top_bottom_fm.ascent) / 2 + top;
        // Before layout mTop and mBottom are both 0, so the height of one text line stands in for
        // the view height.
        if (bottom <= top) {
            baseline = top + (int) (textHeight - top_bottom_fm.ascent) / 2;
        }
        return baseline;
    }

    private void setupLinePaint() {
        mLinePaint.setAntiAlias(true);
        mLinePaint.setStyle(Paint.Style.STROKE);
        mLinePaint.setStrokeWidth(getLineStrokeWidth());
    }

    private void initPaints() {
        mPaint =new Paint();
        setupTextPaint();
        mLinePaint = new Paint();
        setupLinePaint();
        mFontH = PbViewTools.getFontHeight(getFont());
        floorVisible=true;
    }

    private void setupTextPaint() {
        mPaint.setAntiAlias(true);
        // Color and size are read from the theme only here, so a later theme change does not reach
        // an existing view.
        mPaint.setColor(getTextColor());
        mPaint.setTextSize(getFont());
        mPaint.setTextAlign(Paint.Align.LEFT);
    }

    public int getBaseColor(){
        return PbThemeManager.getInstance().getColorById("c_25_35");
    }

    public int getFloorColor(){
        return PbThemeManager.getInstance().getColorById("c_25_34");
    }

    public float getFont(){
        return PbViewTools.dip2pxF(14.0F);
    }

    public float getFontStrokeWidth(){
        return PbViewTools.dip2pxF(0.5f);
    }

    private void applyBaseLineColor() {
        mLinePaint.setColor(getBaseColor());
    }

    private void applyFloorLineColor(){
        mLinePaint.setColor(this.getFloorColor());
    }

    private int getFloorHeight(){
        return (getPaddingBottom()+getPaddingTop())+lineCount* PbViewTools.dip2px(getContext(),18.0F);
    }

    private int getFloorWidth(){
        if(floorVisible) {
            // The ladder takes up width only when it will be drawn, which onDraw also ties to
            // floorVisible and floor >= 0.
            if (floor >= 0) {
                return PbViewTools.dip2px(getContext(), 6.0F);
            }
        }
        return 0;
    }

    public int getHorizontalMargin(){
        return PbViewTools.dip2px(4.0F);
    }

    private int getLinePadding(){
        return PbViewTools.dip2px(getContext(), 6.0F);
    }

    public float getLineStrokeWidth(){
        return PbViewTools.dip2pxF(1.0F);
    }

    private int getTextBase(){
        return computeBaseline(mTop, mBottom);
    }

    public int getTextColor(){
        return PbThemeManager.getInstance().getColorById("c_21_2");
    }

    /**
     * Counts both paddings and, when the ladder is on, the gap before it; onDraw subtracts this
     * and getFloorWidth from the measured width to place right-aligned text.
     */
    private int getTextWidth(){
        int width = (getPaddingLeft()+getPaddingRight());
        width += (int) mPaint.measureText(name);
        if(floorVisible) {
            width += getLinePadding();
        }
        return width;
    }

    public int getVerticalMargin(){
        return PbViewTools.dip2px(4.0F);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if(!TextUtils.isEmpty(name)) {
            int left = mLineLeft;
            if (rightAligned) {
                // Example at 3x density: width 300, text 100, no padding, 18 px line padding and
                // 18 px floor width give left = 300 - 118 - 18 = 164.
                left = getMeasuredWidth() - getTextWidth() - getFloorWidth();
            }
            int right = left + (int) mPaint.measureText(name) ;
            int base = getTextBase();
            PbViewTools.DrawText(canvas, name, left, right, mTop, mBottom, mPaint);
            // The ladder begins 6 dp after the label's right edge.
            int start = right + PbViewTools.dip2px(6.0F);
            if(floorVisible) {
                if (floor >= 0) {
                    applyBaseLineColor();
                    int startX = start;
                    int stopX = start + PbViewTools.dip2px(getContext(), 6.0F);
                    // The cast applies before the multiplication: a 1 dp stroke at 3x density
                    // gives 3 * 2 + 1 = 7 px between rungs.
                    int baseLineWidth = (int) getLineStrokeWidth() * 2 + 1;
                    int centerLineY = base;
                    // Rungs are drawn upward from the baseline, each one baseLineWidth above the
                    // previous.
                    for (int i = 0; i < lineCount; i++) {
                        canvas.drawLine(startX, centerLineY, stopX, centerLineY, mLinePaint);
                        centerLineY -= baseLineWidth;
                    }
                    applyFloorLineColor();
                    // Draws over the lowest floor+1 rungs in the floor color; floor 2 recolors
                    // three rungs.
                    for (int i = 0; i < (floor + 1); i++) {
                        canvas.drawLine(startX, base, stopX, base, mLinePaint);
                        base -= baseLineWidth;
                    }
                }
            }
        }
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Only a real layout change with a positive bottom updates the stored box; mTop is 0
        // because drawing uses the view's own coordinates.
        if(changed) {
            if(bottom>0) {
                PbLog.d("PbIndicatorLine", "onLayout:top=" + top + ",bottom=" + bottom + " right=" + right);
                mLineLeft = getHorizontalMargin();
                mBottom = bottom - top;
                mTop = 0;
            }
        }
    }

    public void setFloor(int floor){
        this.floor=floor;
    }

    public void setName(String name) {
        this.name =name;
    }

    public void setRightAlign(boolean rightAlign){
        rightAligned=rightAlign;
    }

    public void showFloor(boolean flag){
        floorVisible=flag;
    }

}
