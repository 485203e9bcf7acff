/*
 * Holds the fixed choices a drawn line can take, and builds the paints that draw it. The static
 * block fills three lookup tables when the class loads: dash patterns keyed by DASH_* style, pixel
 * widths keyed by width levels 1 to 5, and display names keyed by TAG_* position. The factory
 * methods return a new Paint on each call. setPaintAttr then restyles those paints from a line's
 * PaintAttrs, so the path, fill, guide and text all share one theme colour.
 */
package com.galrero.pbmobile.customui.render.line;

import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.util.SparseArray;

import com.galrero.pbmobile.customui.render.line.lines.PbLineItem;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbViewTools;

/**
 * 画线工具的常量：可选颜色、线型、线宽、标签位置和画笔初值
 */
public class PbLineConstants {

    /**
     * 可选线条颜色（主题颜色 id）
     */
    public static final String[] LINE_COLOR = {
            "c_26_1", "c_26_2", "c_26_3", "c_26_4", "c_26_5", "c_26_6", "c_26_7"
    };

    /**
     * These values are the keys of lineDashArray and the values accepted by getDashEffect.
     */
    public static final int DASH_SOLID = 0;
    public static final int DASH_LONG = 1;
    public static final int DASH_SHORT = 2;
    public static final int DASH_DOT = 3;

    /**
     * 线型：key 为线型编号，value 为虚线间隔（null 为实线）
     */
    public static final SparseArray<float[]> lineDashArray = new SparseArray<>();

    /**
     * 线宽：key 为线宽档位，value 为像素宽度
     */
    public static final SparseArray<Float> lineWidthPxArray = new SparseArray<>();

    public static final int TAG_LEFT = 1;
    public static final int TAG_RIGHT = 2;
    public static final int TAG_TOP = 3;
    public static final int TAG_BOTTOM = 4;
    /**
     * TAG_HIDE is 0. SparseArray keeps keys sorted, so it is still the first entry of
     * tagLocateName.
     */
    public static final int TAG_HIDE = 0;

    /**
     * 标签位置名称
     */
    public static final SparseArray<String> tagLocateName = new SparseArray<>();

    static {
        // The null entry means solid: getDashEffect returns null, and setPathEffect(null) clears
        // any earlier dash.
        lineDashArray.put(DASH_SOLID, null);
        // Intervals alternate on and off lengths in pixels: a 6 dp dash and a 3 dp gap. The dot
        // style is 6 on, 2 off, 1 on, 2 off.
        lineDashArray.put(DASH_LONG, new float[]{PbViewTools.dip2px(6), PbViewTools.dip2px(3)});
        lineDashArray.put(DASH_SHORT, new float[]{PbViewTools.dip2px(3), PbViewTools.dip2px(3)});
        lineDashArray.put(DASH_DOT, new float[]{PbViewTools.dip2px(6), PbViewTools.dip2px(2), PbViewTools.dip2px(1), PbViewTools.dip2px(2)});

        // Level w maps to w dp converted to pixels. Levels outside 1 to 5 are not stored.
        for (int w = 1; w <= 5; w++) {
            lineWidthPxArray.put(w, (float) PbViewTools.dip2px(w));
        }

        tagLocateName.put(TAG_HIDE, "不显示");
        tagLocateName.put(TAG_LEFT, "左侧");
        tagLocateName.put(TAG_RIGHT, "右侧");
        tagLocateName.put(TAG_TOP, "上方");
        tagLocateName.put(TAG_BOTTOM, "下方");
    }

    /**
     * 线宽档位对应的像素宽度，未知档位取 1 档
     */
    public static float getLineWidthPx(int width) {
        Float px = lineWidthPxArray.get(width);
        // valueAt(0) is the smallest key, level 1, because SparseArray sorts its keys. So
        // getLineWidthPx(9) returns the 1 dp width.
        return px != null ? px : lineWidthPxArray.valueAt(0);
    }

    /**
     * 线型对应的虚线效果，实线返回 null
     */
    public static DashPathEffect getDashEffect(int dashStyle) {
        float[] dashes = lineDashArray.get(dashStyle);
        // A new effect with phase 0 is built on each call. Unknown styles also get null and draw
        // solid.
        return dashes == null ? null : new DashPathEffect(dashes, 0);
    }

    public static Paint getInitTextPaint() {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.FILL);
        paint.setTextSize(PbViewTools.dip2px(11));
        return paint;
    }

    public static Paint getInitPathPaint() {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(getLineWidthPx(1));
        return paint;
    }

    public static Paint getInitFillPaint() {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.FILL);
        // An alpha of 51 out of 255 is about 20 percent opacity.
        paint.setAlpha(51);
        return paint;
    }

    public static Paint getInitGuildPathPaint() {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(getLineWidthPx(1));
        // Guide lines always use the short dash, whatever the line's own style.
        paint.setPathEffect(getDashEffect(DASH_SHORT));
        return paint;
    }

    public static Paint getInitControlDotsPaint() {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.FILL);
        return paint;
    }

    /**
     * 按一条画线的属性设置各画笔：颜色用于线条、填充、辅助线和文字，线型与线宽用于线条
     */
    public static void setPaintAttr(Paint pathPaint, Paint fillPaint, Paint guildPaint, Paint textPaint, PbLineItem.PaintAttrs attrs) {
        // A null attrs leaves all four paints as they were.
        if (attrs == null) {
            return;
        }
        // The colour is resolved through the theme manager, so the same id can give a different
        // colour under another theme.
        int color = PbThemeManager.getInstance().getColorById(attrs.color);
        pathPaint.setColor(color);
        pathPaint.setStrokeWidth(getLineWidthPx(attrs.width));
        pathPaint.setPathEffect(getDashEffect(attrs.dashStyle));
        fillPaint.setColor(color);
        // setColor also replaces the alpha with the colour's own, so the 51 must be set again
        // after it.
        fillPaint.setAlpha(51);
        guildPaint.setColor(color);
        textPaint.setColor(color);
    }

    /**
     * 选中控制点外圈半径
     */
    public static int getSelectedPointRadius() {
        // This radius and the two below are converted from dp on each call (12, 4 and 3 dp).
        return PbViewTools.dip2px(12);
    }

    /**
     * 控制点半径
     */
    public static int getDrawDotRadius() {
        return PbViewTools.dip2px(4);
    }

    /**
     * 锁定时控制点方块的半边长
     */
    public static int getLockedDotWidth() {
        return PbViewTools.dip2px(3);
    }
}
