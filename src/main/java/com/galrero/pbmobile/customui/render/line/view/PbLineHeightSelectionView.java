/*
 * Builds a grid of line samples, each drawn at one of the widths in
 * PbLineConstants.lineWidthPxArray, so the user can pick a line width. The samples are arranged 5
 * per row. It works like the dash-style picker: refreshSelection gives the selected sample the
 * highlight color and the shared rounded background, and gives the rest the normal color with no
 * background. A tap on a cell, or setSelectedWidth, updates selectedIndex. A tap also sends the
 * matching width key to the listener. The colors are static fields shared by every instance and
 * refreshed by reloadColorsFromTheme.
 */
package com.galrero.pbmobile.customui.render.line.view;

import android.content.Context;
import android.graphics.drawable.ShapeDrawable;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.galrero.pbmobile.customui.render.line.PbLineConstants;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbViewTools;

import java.util.ArrayList;

/**
 * 封装画线宽度选择界面
 */
public class PbLineHeightSelectionView extends LinearLayout {
    public static final String TAG = PbLineHeightSelectionView.class.getSimpleName();

    public static final int itemWidth = PbViewTools.dip2px(44);
    public static final int itemHeight = PbViewTools.dip2px(36);

    public static final int selectorRadius = PbViewTools.dip2px(4);
    public static final int dashSlotSize = PbViewTools.dip2px(28);
    /**
     * Number of width options; buildView creates exactly this many cells.
     */
    public static final int widthCount = PbLineConstants.lineWidthPxArray.size();
    /**
     * Read from the theme when the class is loaded and shared by all instances.
     * reloadColorsFromTheme updates it, but only repaints the instance it was called on.
     */
    public static int selectedColor = PbThemeManager.getInstance().getColorById("c_21_9");
    public static int normalColor = PbThemeManager.getInstance().getColorById("c_21_1");
    public static int dashIndex;

    public Context context;
    /**
     * A position in lineWidthPxArray, not a width key.
     */
    public int selectedIndex = 0;

    public OnItemSelectedListener listener;
    public ArrayList<PbLineParamsHolder> holders;
    public ShapeDrawable selectedBackground; // 用于记录选中项背景
    public boolean wideLayout;     // 是否为加宽布局

    public PbLineHeightSelectionView(Context context, boolean wideLayout) {
        super(context);
        this.context = context;
        this.wideLayout = wideLayout;
    }

    /**
     * 重新加载颜色
     */
    public void reloadColorsFromTheme() {
        selectedColor = PbThemeManager.getInstance().getColorById("c_21_9");
        normalColor = PbThemeManager.getInstance().getColorById("c_21_1");

        refreshSelection();
    }

    /**
     * 封装了一个线条
     */
    public static class PbLineParamsHolder {
        public PbDashLineView dashLine;
        public View container;

        /**
         * width is the stroke width given to the sample, which starts in the normal color. The
         * sample is 44dp by 36dp, centered in a cell with weight 1, with 8dp of padding on each
         * side.
         */
        public PbLineParamsHolder(Context ctx, float width) {
            RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(PbLineHeightSelectionView.getItemWidth(), PbLineHeightSelectionView.getItemHeight());
            rlp.addRule(RelativeLayout.CENTER_IN_PARENT);
            dashLine = new PbDashLineView(ctx, PbLineHeightSelectionView.getNormalColor(), width);
            dashLine.setLayoutParams(rlp);
            dashLine.setPadding(PbViewTools.dip2px(8), 0, PbViewTools.dip2px(8), 0);
            View layout = new RelativeLayout(ctx);
            layout.setLayoutParams(new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
            ((RelativeLayout) layout).addView(dashLine);
            container = layout;
        }
    }

    /**
     * 构造竖向显示{@link LinearLayout}
     */
    public void buildView() {
        this.setOrientation(LinearLayout.VERTICAL);
        this.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        int pad = PbViewTools.dip2px(10);
        this.setPadding(pad, pad, pad, pad);
        // Sized to match a sample exactly, so the highlight covers it precisely.
        this.selectedBackground = PbThemeManager.getInstance().getLineSelecItemBgDrawable(itemWidth, itemHeight, selectorRadius);
        holders = new ArrayList<>();

        int singleLineColorCount = 5;
        // Counts only full rows of 5. For example, 8 widths gives one full row, and the remaining
        // 3 go to the final row.
        int lineCount = widthCount / singleLineColorCount;
        int colorIndex = 0;

        for (int i = 0; i < lineCount; i++) {
            LinearLayout ll = new LinearLayout(this.context);
            ll.setOrientation(HORIZONTAL);
            ll.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            for (int j = 0; j < singleLineColorCount; j++) {
                PbLineParamsHolder holder = createHolder(colorIndex++);
                ll.addView(holder.container);
                holders.add(holder);
            }
            this.addView(ll);
        }
        LinearLayout ll = new LinearLayout(this.context);
        ll.setOrientation(HORIZONTAL);
        ll.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        // Leftover widths for the final row. This row has no spacer, so each of its cells
        // stretches; with 3 leftovers, each takes a third of the row width.
        int leftStyle = widthCount - lineCount * singleLineColorCount;
        for (int i = 0; i < leftStyle; i++) {
            PbLineParamsHolder holder = createHolder(colorIndex++);
            ll.addView(holder.container);
            holders.add(holder);
        }
        this.addView(ll);

        refreshSelection();
    }

    /**
     * 设置被选择时的监听器
     */
    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        this.listener = listener;
    }

    /**
     * 选择某一线宽
     */
    public void setSelectedWidth(int width) {
        // Maps the width key to its position in lineWidthPxArray and repaints. Cells were created
        // in index order, so the position is also the cell's index.
        this.selectedIndex = PbLineConstants.lineWidthPxArray.indexOfKey(width);
        refreshSelection();
    }

    /**
     * 创建单个 item
     */
    private PbLineParamsHolder createHolder(final int index) {
        PbLineParamsHolder holder = new PbLineParamsHolder(this.context, PbLineConstants.lineWidthPxArray.valueAt(index));
        // Unlike the dash picker, the click is attached to the whole cell, so a tap anywhere in
        // the cell counts. Tapping the already selected cell is ignored.
        holder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (index != PbLineHeightSelectionView.this.selectedIndex) {
                    PbLineHeightSelectionView.this.selectedIndex = index;
                    PbLineHeightSelectionView.this.refreshSelection();

                    if (PbLineHeightSelectionView.this.listener != null) {
                        // Reports the width key for the new position, not the position itself.
                        PbLineHeightSelectionView.this.listener.itemSelected(PbLineConstants.lineWidthPxArray.keyAt(PbLineHeightSelectionView.this.selectedIndex));
                    }
                }
            }
        });
        return holder;
    }

    /**
     * 刷新选择的界面
     */
    private void refreshSelection() {
        // Needs holders from buildView. Only the sample at selectedIndex gets the highlight; every
        // other sample is reset to the normal color with no background.
        for (int i = 0; i < holders.size(); i++) {
            PbLineParamsHolder holder = holders.get(i);
            if (selectedIndex == i) {
                holder.dashLine.setLineColor(selectedColor);
                holder.dashLine.setBackground(selectedBackground);
            } else {
                holder.dashLine.setLineColor(normalColor);
                holder.dashLine.setBackground(null);
            }

        }
    }

    public static int getNormalColor() {
        return normalColor;
    }

    public static int getItemWidth() {
        return itemWidth;
    }

    public static int getItemHeight() {
        return itemHeight;
    }

    /**
     * 回调接口
     */
    public interface OnItemSelectedListener {
        /**
         * @param width 选择的线宽
         */
        void itemSelected(int width);
    }
}
