/*
 * Builds a grid of dash-pattern samples for picking a line style, 5 per row, one sample per entry
 * of PbLineConstants.lineDashArray. Each cell draws its pattern with a PbDashLineView.
 * refreshSelection gives the selected sample the highlight color and a rounded background, and
 * gives every other sample the normal color with no background. A tap on a sample, or
 * setSelectedStyle, changes selectedIndex. A tap also reports the style key taken from
 * lineDashArray to the listener. The two colors are static, so they are shared by every instance
 * of this view.
 */
package com.galrero.pbmobile.customui.render.line.view;

import android.content.Context;
import android.graphics.drawable.ShapeDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.galrero.pbmobile.customui.render.line.PbLineConstants;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbViewTools;

import java.util.ArrayList;

/**
 * 封装线型选择界面
 */
public class PbLineDashSelectionView extends LinearLayout {
    public static final String TAG = PbLineDashSelectionView.class.getSimpleName();

    public static final int itemWidth = PbViewTools.dip2px(44);
    public static final int itemHeight = PbViewTools.dip2px(36);

    public static final int selectorRadius = PbViewTools.dip2px(4);
    public static final int dashSlotSize = PbViewTools.dip2px(28);
    /**
     * Number of dash styles; buildView creates exactly this many cells.
     */
    public static final int dashStyleCount = PbLineConstants.lineDashArray.size();
    public static final int dashPadding = PbViewTools.dip2px(8);
    /**
     * Resolved from the theme when the class is loaded. Being static, it changes for all instances
     * whenever reloadColors runs.
     */
    public static int selectedColor = PbThemeManager.getInstance().getColorById("c_21_9");
    public static int normalColor = PbThemeManager.getInstance().getColorById("c_21_1");
    public static int dashIndex;

    public Context context;

    /**
     * A position in lineDashArray, not a style key; keyAt and indexOfKey convert between the two.
     */
    public int selectedIndex = 0;

    public OnItemSelectedListener listener;
    public ArrayList<PbLineParamsHolder> holders;
    /**
     * A single drawable, built in buildView, that is set only on the currently selected sample.
     */
    public ShapeDrawable selectedBackground; // 用于记录选中项背景
    public boolean wideLayout;     // 是否为加宽布局

    public PbLineDashSelectionView(Context context, boolean wideLayout) {
        super(context);
        this.context = context;
        this.wideLayout = wideLayout;
    }

    /**
     * 重新加载颜色
     */
    public void reloadColors() {
        // Re-reads both theme colors, then repaints this view's samples with them.
        selectedColor = PbThemeManager.getInstance().getColorById("c_21_9");
        normalColor = PbThemeManager.getInstance().getColorById("c_21_1");

        refreshSelection();
    }

    /**
     * 封装了一个画线
     */
    public static class PbLineParamsHolder {
        public PbDashLineView dashLine;
        public View container;

        /**
         * The sample starts in the normal color and is fixed at 44dp by 36dp, centered in a cell
         * with weight 1. The 8dp side padding insets the dashes from the sample's edges.
         */
        public PbLineParamsHolder(Context ctx, float[] dashes) {
            RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(getItemWidth(), getItemHeight());
            rlp.addRule(RelativeLayout.CENTER_IN_PARENT);
            dashLine = new PbDashLineView(ctx, getNormalColor(), dashes);
            dashLine.setLayoutParams(rlp);
            dashLine.setPadding(getDashPadding(), 0, getDashPadding(), 0);
            View layout = new RelativeLayout(ctx);
            layout.setLayoutParams(new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
            ((RelativeLayout) layout).addView(dashLine);
            container = layout;
        }
    }

    /**
     * 构造竖向显示{@link LinearLayout}
     */
    public LinearLayout buildView() {
        this.setOrientation(VERTICAL);
        this.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        int pad = PbViewTools.dip2px(10);
        this.setPadding(pad, pad, pad, pad);
        // Sized to match a sample exactly, with corners rounded by selectorRadius.
        this.selectedBackground = PbThemeManager.getInstance().getLineSelecItemBgDrawable(itemWidth, itemHeight, selectorRadius);
        holders = new ArrayList<>();

        int singleLineColorCount = 5;
        // Counts only full rows of 5. For example, 7 styles gives one full row, and the remaining
        // 2 go to the final row.
        int lineCount = dashStyleCount / singleLineColorCount;
        int colorIndex = 0;

        LayoutParams rootLlp = new LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        );

        for (int i = 0; i < lineCount; i++) {
            LinearLayout ll = new LinearLayout(this.context);
            ll.setLayoutParams(rootLlp);

            for (int j = 0; j < singleLineColorCount; j++) {
                PbLineParamsHolder holder = createHolder(colorIndex++);
                ll.addView(holder.container);
                holders.add(holder);
            }
            this.addView(ll);
        }

        LinearLayout ll = new LinearLayout(this.context);
        ll.setLayoutParams(rootLlp);
        // Leftover styles for the final row. This row has no spacer, so with 2 leftovers each cell
        // takes half of the row width.
        int leftStyle = dashStyleCount - lineCount * singleLineColorCount;
        for (int i = 0; i < leftStyle; i++) {
            PbLineParamsHolder holder = createHolder(colorIndex++);
            ll.addView(holder.container);
            holders.add(holder);
        }
        this.addView(ll);

        // Applies the initial highlight, which is position 0 unless a selection was set before.
        refreshSelection();
        return this;
    }

    /**
     * 设置被选择时的监听器
     */
    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        this.listener = listener;
    }

    /**
     * 选择某一线型
     */
    public void setSelectedStyle(int style) {
        // Maps the style key to its position in lineDashArray and then repaints; position and cell
        // order match because cells are created in index order.
        this.selectedIndex = PbLineConstants.lineDashArray.indexOfKey(style);
        refreshSelection();
    }

    /**
     * 创建单个 item
     */
    private PbLineParamsHolder createHolder(final int index) {
        PbLineParamsHolder holder = new PbLineParamsHolder(this.context, PbLineConstants.lineDashArray.valueAt(index));
        // The click is attached to the sample itself, not to its surrounding cell, so only taps
        // inside the 44dp-by-36dp sample select it. Tapping the already selected sample is
        // ignored.
        holder.dashLine.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (index != PbLineDashSelectionView.this.selectedIndex) {
                    PbLineDashSelectionView.this.selectedIndex = index;
                    refreshSelection();
                    if (PbLineDashSelectionView.this.listener != null) {
                        // Reports the style key, not the position.
                        PbLineDashSelectionView.this.listener.itemSelected(PbLineConstants.lineDashArray.keyAt(index));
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
        // Needs holders from buildView. Exactly the sample at selectedIndex gets the highlight
        // color and background; every other sample is reset.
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

    public static int getDashPadding() {
        return dashPadding;
    }

    /**
     * 回调接口
     */
    public interface OnItemSelectedListener {
        /**
         * @param dashStyle  选择的线型
         */
        void itemSelected(int dashStyle);
    }
}
