/*
 * Draws one timeline row: a ring with dashed vertical connectors on the left, a time line of text,
 * the content wrapped into at most ten lines, and, on the last row when not loading, a centred
 * footer about loading more. Owners call setStyle, setTimeContent, setHasMore and setLoading.
 * onMeasure estimates the height from contentText and textWidth, while onDraw recomputes textWidth
 * from the real bounds, so a later measure depends on an earlier draw. Both passes consult
 * hasMoreFooter, so footer space and footer text always appear together.
 */
package com.galrero.pbmobile.trade.conditionalorder.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;

import com.galrero.commutils.fileutils.PbLog;
import com.galrero.pbmobile.R;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbViewTools;

import java.util.ArrayList;

/**
 * 自定义单项走势操作View
 * 绘制带文字区域的时间走势图，可包含加载更多样式
 */
public class PbProgressLineViewWithText extends View {
    public static final String TAG = PbProgressLineViewWithText.class.getSimpleName();
    // 文字大小
    public float mFontSize;
    /**
     * Pixel height of one text line at mFontSize; every row height and text position is a multiple
     * of it plus getLinePadding().
     */
    public int mFontH = 0;
    // 线条宽度
    public final int lineWidth = PbViewTools.dip2px(1);
    // 点rect
    public RectF dotRect;
    // 时间 、内容文本
    public String timeText, contentText;
    /**
     * ringPaint strokes the node circle and dashPaint the connectors above and below it; textPaint
     * draws both text colours, with its colour switched before each draw.
     */
    public Paint textPaint, ringPaint, dashPaint;
    /**
     * Not a text measurement: onLayout stores the view's layout bounds here, and onDraw uses the
     * left edge as the x of the ring and lines and the right edge as the text limit.
     */
    public Rect textBounds;
    public int timeColor, contentColor;
    public boolean isFirstItem, isLastItem;
    /**
     * Width available for content lines; seeded from the screen width in setTimeContent,
     * overwritten by every onDraw, and read by onMeasure to estimate the line count.
     */
    public int textWidth;
    public boolean hasMore = false, isLoading = false;

    /**
     * Cap on the estimated line count in onMeasure; onDraw wraps to MAX_LINE_COUNT - 3 = 9 lines,
     * plus at most one truncated line.
     */
    public static final int MAX_LINE_COUNT = 12;


    public PbProgressLineViewWithText(Context context) {
        this(context, null);
    }

    public PbProgressLineViewWithText(Context context, AttributeSet attrs) {
        super(context, attrs);
        initRingPaint();
        initDashPaint();
        initTextPaint();
    }

    /**
     * 初始化虚线画笔
     */
    private void initDashPaint() {
        int lineColor = PbThemeManager.getInstance().getColorById("c_21_2");
        // 1dp dash and 3dp gap, with the pattern shifted by 2dp.
        float[] dashes = {PbViewTools.dip2px(1), PbViewTools.dip2px(3)};
        int phase = PbViewTools.dip2px(2);
        dashPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        dashPaint.setStrokeWidth(PbViewTools.dip2px(1));
        dashPaint.setColor(lineColor);
        dashPaint.setStyle(Paint.Style.STROKE);
        dashPaint.setPathEffect(new DashPathEffect(dashes, phase));
    }

    /**
     * 初始化文字画笔
     */
    private void initTextPaint() {
        mFontSize = getContext().getResources().getDimension(R.dimen.pb_font_9);
        mFontH = PbViewTools.getFontHeight(mFontSize);
        timeColor = PbThemeManager.getInstance().getColorById("c_21_2");
        contentColor = PbThemeManager.getInstance().getColorById("c_21_1");
        textBounds = new Rect();
        textPaint = new Paint();
        textPaint.setAntiAlias(true);
        textPaint.setTextSize(mFontSize);
        textPaint.setTextAlign(Paint.Align.LEFT);
        textPaint.setStyle(Paint.Style.FILL);
    }

    /**
     * 初始化操作圆环画笔
     */
    private void initRingPaint() {
        // 设置时间节点位置画笔
        ringPaint = new Paint();
        ringPaint.setAntiAlias(true);
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeWidth(lineWidth);
        ringPaint.setColor(PbThemeManager.getInstance().getColorById("c_21_2"));
    }

    /**
     * 最后一条，且不处于加载态
     *
     * @return 是否绘制底部提示
     */
    private boolean hasMoreFooter() {
        // Shared by onMeasure and onDraw, so extra height is reserved exactly when the footer text
        // is drawn.
        return isLastItem && !isLoading;
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (changed) {
            // Refreshed only when the bounds change; the values are in the parent's coordinates,
            // as passed to onLayout.
            textBounds.set(left, top, right, bottom);
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int measureWidth = MeasureSpec.getSize(widthMeasureSpec);
        int measureHeight = MeasureSpec.getSize(heightMeasureSpec);
        // 根据内容布局
        int loosenHeight = 0;
        if (!TextUtils.isEmpty(contentText) && textPaint != null && textWidth > 0) {
            // Total text width over textWidth, truncated, plus 2. Example: content measuring 500px
            // with textWidth 200 gives 2 + 2 = 4 lines and a height of 4 * mFontH + 6 paddings;
            // very long text stops at 12 lines.
            int lineSum = Math.min((int) (textPaint.measureText(contentText) / textWidth) + 2, MAX_LINE_COUNT);
            loosenHeight = lineSum * mFontH + (lineSum + 2) * getLinePadding();
            PbLog.d(TAG, "dynamic height: lines:" + lineSum + " content:" + contentText);
        } else {
            // 默认3行
            int lineSum = 3;
            // With no content or no width yet, reserves three lines and four paddings.
            loosenHeight = lineSum * mFontH + 4 * getLinePadding();
            PbLog.d(TAG, "fix height:" + loosenHeight);
        }
        // The height spec is ignored; only the width comes from the parent.
        measureHeight = loosenHeight;
        if (hasMoreFooter()) {
            int lineSum = 3;
            // The footer reserves the same block as the default three-line height.
            measureHeight += lineSum * mFontH + 4 * getLinePadding();
        }
        this.setMeasuredDimension(measureWidth, measureHeight);
    }

    @Override
    public void onDraw(Canvas canvas) {
        int circleR = PbViewTools.dip2px(3);
        float left = textBounds.left;
        // 画时间环
        int circleY = getLinePadding() + mFontH / 2;
        dotRect = new RectF(left - circleR, circleY,
                left + circleR, (int) (circleY + 2.0f * circleR));
        // A start angle of 360 with a sweep of 360 draws a full circle, stroked rather than
        // filled.
        canvas.drawArc(dotRect, 360, 360, false, ringPaint);
        // 上方竖线  ---如果不是第一条
        if (!isFirstItem) {
            canvas.drawLine(left, 0, left, circleY, dashPaint); // 上方竖线
        }
        // 下方竖线  --如果不是最后一条
        if (!isLastItem) {
            // Runs from the ring's bottom to the view's bottom, so consecutive rows join into one
            // line.
            canvas.drawLine(left, dotRect.bottom, left, getHeight(), dashPaint);
        }
        // The ring and connectors are drawn even without text; this return also keeps wrapText
        // from reading a null or empty contentText.
        if (TextUtils.isEmpty(timeText) || TextUtils.isEmpty(contentText)) {
            return;
        }
        // 文字处理

        int textLeft = textBounds.left + getPaddingLeft() + 2 * circleR + mFontH / 2;
        int textRight = textBounds.right - getPaddingRight();
        int textTop = getLinePadding() + mFontH;
        // 时间文字
        textPaint.setColor(timeColor);
        PbViewTools.DrawText(canvas, timeText, textLeft, textRight, getLinePadding(),
                textTop, textPaint);

        // 内容换行处理
        int start = textTop + getLinePadding(), end = start + mFontH;

        // Leaves two widths of a full-width character as slack; stored in the field, so the next
        // onMeasure estimates with this width.
        textWidth = textRight - textLeft - 2 * (int) textPaint.measureText("一");
        // Up to nine wrapped lines, plus possibly one ellipsis line.
        ArrayList<String> lineTextList = wrapText(textWidth, MAX_LINE_COUNT - 3);
        textPaint.setColor(contentColor);
        for (String s : lineTextList) {
            PbViewTools.DrawText(canvas, s, textLeft, textRight, start, end, textPaint);
            // Each content line is mFontH tall, with getLinePadding() between lines.
            start = end + getLinePadding();
            end = start + mFontH;
        }

        // 上拉加载
        if (hasMoreFooter()) {
            textPaint.setColor(timeColor);
            // Skips one empty line's height before the footer.
            start = end + mFontH + getLinePadding();
            end = start + mFontH;
            String toLoadStr = hasMore ? "- 上拉加载更多内容 -" : "- 没有更多内容了-";
            // Centres the footer within textWidth by shifting its left edge by half the leftover
            // space.
            textLeft += (int) ((textWidth - textPaint.measureText(toLoadStr)) / 2);
            PbLog.d(TAG, " --- draw has more text ---: " + toLoadStr);
            PbViewTools.DrawText(canvas, toLoadStr, textLeft, textRight, start, end, textPaint);
        }
    }


    /**
     * Greedy wrapping: each line grows one character at a time and is the shortest prefix of the
     * remaining text whose measured width reaches width, or all remaining text if none does. After
     * lineCount lines, any leftover text becomes one more line ending in "...", so up to lineCount
     * + 1 lines are returned.
     */
    private ArrayList<String> wrapText(float width, int lineCount) {
        ArrayList<String> mLines = new ArrayList<>();
        int start = 0, end = 0;
        for (int lineCounter = 0; start < contentText.length() && lineCounter < lineCount; lineCounter++) {
            end = start;
            while (end < contentText.length()) {
                String line = contentText.substring(start, end);
                float measure = textPaint.measureText(line);
                if (measure < width) {
                    end++;
                } else {
                    break;
                }
            }
            String string = contentText.substring(start, end);
            mLines.add(string);
            start = end;
        }
        if (start < contentText.length()) {
            // 截断处理,末行以省略号结尾
            if (mLines.size() > 0) {
                String lastLineText = mLines.get(mLines.size() - 1);
                // The truncated line keeps two characters fewer than the last full line, leaving
                // room for the dots.
                int keepCount = Math.max(0, lastLineText.length() - 2);
                // Example: a last line of 10 chars gives keepCount 8; with 20 chars left the extra
                // line is 8 chars plus "...", and with 5 left it is those 5 unchanged.
                if (start < contentText.length() - keepCount) {
                    String newText = contentText.substring(start, start + keepCount) + "...";
                    mLines.add(newText);
                } else {
                    // 剩余字数不足，不作截断处理
                    mLines.add(contentText.substring(start));
                }
            }
        }
        return mLines;
    }

    private int getLinePadding() {
        return PbViewTools.dip2px(6);
    }


    public void setRingColor(String colorResource) {
        if (ringPaint == null) {
            initRingPaint();
        }
        ringPaint.setColor(PbThemeManager.getInstance().getColorById(colorResource));
        invalidate();
    }

    /**
     * 设置时间细节显示样式
     *
     * @param isFirst 是否是第一项
     * @param isLast  是否是最后一项
     */
    public void setStyle(boolean isFirst, boolean isLast) {
        // The first item's ring gets c_21_6 and every other ring c_21_2; the flags are set after
        // setRingColor's invalidate, which is fine because the redraw only runs later.
        setRingColor(isFirst ? "c_21_6" : "c_21_2");
        setFirstItem(isFirst);
        setLastItem(isLast);
    }

    /**
     * @param timeText    时间节点描述内容，加载态默认为空
     * @param contentText 内容文本
     */
    public void setTimeContent(String timeText, String contentText) {
        this.timeText = timeText;
        this.contentText = contentText;
        // Until the first draw sets textWidth, uses the screen width less 70dp so onMeasure can
        // already estimate line counts.
        if (textWidth == 0) {
            DisplayMetrics dm = PbViewTools.getScreenSize(getContext());
            textWidth = dm.widthPixels - PbViewTools.dip2px(70);
        }
        // invalidate only redraws; the height from onMeasure changes only when a layout pass runs.
        invalidate();
    }

    public void setFirstItem(boolean isFirstItem) {
        this.isFirstItem = isFirstItem;
    }

    public void setLastItem(boolean isLastItem) {
        this.isLastItem = isLastItem;
    }

    public void setHasMore(boolean hasMore) {
        this.hasMore = hasMore;
    }

    /**
     * Neither this nor setHasMore redraws; they take effect at the next measure and draw.
     */
    public void setLoading(boolean loading) {
        isLoading = loading;
    }
}
