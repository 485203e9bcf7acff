/*
 * Builds and manages a grid of round color swatches for picking a line color, with a check mark on
 * the selected one. buildView creates one cell per entry of PbLineConstants.LINE_COLOR, laid out 4
 * per row (7 when wideLayout is set), stores the cells in holders and their circles in drawables,
 * then applies the current selection. A click on a cell, or a call to setSelectedColor, updates
 * selectedIndex and redraws every cell through refreshItems. A click also reports the chosen color
 * string to the listener. refreshColors re-resolves the theme colors after a theme switch.
 */
package com.galrero.pbmobile.customui.render.line.view;

import android.content.Context;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.render.line.PbLineConstants;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbViewTools;

import java.util.ArrayList;
import java.util.List;

/**
 * 封装画笔颜色选择界面
 */
public class PbLineColorSelectionView extends LinearLayout {
    public static final String TAG = PbLineColorSelectionView.class.getSimpleName();
    /**
     * Position in LINE_COLOR, holders and drawables at once: all three lists are built in the same
     * order, so one index addresses the color string, its circle and its cell.
     */
    public int selectedIndex = 0;
    /**
     * Stays null until buildView runs; refreshColors checks this before touching the cells.
     */
    public ArrayList<PbLineParamsHolder> holders;    // 用于记录下列表项，便于切换主题后刷新界面
    public List<ShapeDrawable> drawables;              // 用于记录下列表项背景
    public OnItemSelectedListener listener;
    /**
     * Fixed at the LINE_COLOR length; buildView creates exactly this many cells, which
     * refreshColors relies on when indexing holders.
     */
    public int colorCount = PbLineConstants.LINE_COLOR.length;
    public boolean wideLayout;     // 是否为加宽布局
    public Context context;

    public PbLineColorSelectionView(Context context, boolean wideLayout){
        super(context);
        this.context = context;
        this.wideLayout = wideLayout;
    }

    /**
     * @see #buildView()
     */
    public static class PbLineParamsHolder{
        public View container;
        public ImageView imageView;

        /**
         * Each cell is a RelativeLayout with weight 1 and zero width, so every cell in a row gets
         * an equal share of the row width. The swatch ImageView is centered inside it.
         */
        public PbLineParamsHolder(Context ctx){
            imageView = new ImageView(ctx);
            RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            rlp.addRule(RelativeLayout.CENTER_IN_PARENT);
            imageView.setLayoutParams(rlp);
            View layout = new RelativeLayout(ctx);
            layout.setLayoutParams(new LayoutParams(0, PbViewTools.dip2px(36), 1));
            ((RelativeLayout) layout).addView(imageView);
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

        drawables = createColorDrawables();
        holders = new ArrayList<>();

        // Number of cells per full row: 4 normally, 7 in the wide layout.
        int singleLineColorCount = 4;
        if (wideLayout) {
            singleLineColorCount = 7;
        }
        // Integer division counts only completely filled rows. For example, 10 colors at 4 per row
        // gives 2 full rows of 8 cells, and the remaining 2 go to the final row built below.
        int lineCount = drawables.size() / singleLineColorCount;
        int colorIndex = 0;

        LayoutParams rootLlp = new LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        );

        for (int i = 0; i < lineCount; i++) {
            LinearLayout lineContainer = new LinearLayout(context);
            lineContainer.setOrientation(LinearLayout.HORIZONTAL);
            lineContainer.setLayoutParams(rootLlp);

            for (int j = 0; j < singleLineColorCount; j++) {
                PbLineParamsHolder holder = createHolder(colorIndex++);
                lineContainer.addView(holder.container);
                holders.add(holder);
            }

            this.addView(lineContainer);
        }

        // The final row holds the remainder left over after the full rows.
        LinearLayout lineContainer = new LinearLayout(context);
        lineContainer.setOrientation(LinearLayout.HORIZONTAL);
        lineContainer.setLayoutParams(rootLlp);

        // Colors not yet placed. In the 10-color, 4-per-row case this is 10 - 2 * 4 = 2.
        int drawableCount = colorCount - lineCount * singleLineColorCount;
        for (int i = 0; i < drawableCount; i++) {
            PbLineParamsHolder holder = createHolder(colorIndex++);
            lineContainer.addView(holder.container);
            holders.add(holder);
        }

        // 动态加 View, 使本行颜色项有序排列在最左侧
        int itemCount = lineContainer.getChildCount();
        // The spacer takes the weight of the missing cells. With 2 cells in a 4-wide row it gets
        // weight 2, so the 2 cells keep the same width as the cells in full rows and sit at the
        // left.
        if (itemCount > 0) {
            View view = new View(context);
            int weight = singleLineColorCount - itemCount;
            // Guards against a negative weight if the row somehow holds more cells than the row
            // width.
            if (weight < 0) {
                weight = 0;
            }
            view.setLayoutParams(new LayoutParams(0, 1, weight));
            lineContainer.addView(view);
        }

        this.addView(lineContainer);

        // Paints every circle and the selection mark. This must come after holders and drawables
        // are both filled, because it indexes them in parallel.
        refreshItems();
        return this;
    }

    /**
     * 刷新颜色背景
     */
    public void refreshColors(){
        // Skipped before buildView, when no cells exist yet. Otherwise the circles are rebuilt so
        // getColorById resolves each color against the current theme.
        if(holders != null) {
            this.drawables = createColorDrawables();
            for(int i = 0; i < colorCount; i ++){
                holders.get(i).imageView.setBackground(drawables.get(i));
            }
        }
    }

    /**
     * 直接选择一个颜色
     */
    public void setSelectedColor(String color){
        // A null or empty color leaves the selection and the display untouched.
        if (TextUtils.isEmpty(color)) {
            return;
        }
        // If no entry matches, selectedIndex keeps its old value, but the cells are still redrawn.
        for (int i = 0; i < PbLineConstants.LINE_COLOR.length; i++) {
            if (color.equals(PbLineConstants.LINE_COLOR[i])) {
                this.selectedIndex = i;
                break;
            }
        }
        refreshItems();
    }

    /**
     * 颜色被选择的监听器
     */
    public void setOnItemSelectedListener(OnItemSelectedListener listener){
        this.listener = listener;
    }

    /**
     * 创建一个{@link PbLineParamsHolder}用于显示该项
     */
    private PbLineParamsHolder createHolder(final int index) {
        PbLineParamsHolder holder = new PbLineParamsHolder(context);
        holder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // index is the cell's fixed position, captured when the cell is created. Tapping
                // the already selected cell does nothing and sends no callback.
                if (index != PbLineColorSelectionView.this.selectedIndex) {
                    PbLineColorSelectionView.this.selectedIndex = index;
                    PbLineColorSelectionView.this.refreshItems();

                    if (PbLineColorSelectionView.this.listener != null) {
                        PbLineColorSelectionView.this.listener.itemSelected(PbLineConstants.LINE_COLOR[PbLineColorSelectionView.this.selectedIndex]);
                    }
                }
            }
        });
        return holder;
    }

    /**
     * 刷新界面
     */
    private void refreshItems() {
        // Needs holders and drawables from buildView. Each cell gets back its circle, and only the
        // cell at selectedIndex also gets the check image on top of it.
        for (int i = 0; i < holders.size(); i++) {
            PbLineParamsHolder holder = holders.get(i);
            ShapeDrawable sd = drawables.get(i);
            holder.imageView.setBackground(sd);
            if (selectedIndex == i) {
                holder.imageView.setImageResource(R.drawable.pb_line_color_selected);
            } else {
                holder.imageView.setImageDrawable(null);
            }
        }
    }

    /**
     * 回调接口
     */
    public interface OnItemSelectedListener{
        /**
         * 找到选中颜色时，调用该方法返回该颜色
         *
         * @param color 选中的颜色
         */
        void itemSelected(String color);
    }

    /**
     * 生成一个{@link ShapeDrawable}
     */
    private ShapeDrawable createColorDrawable(String color) {
        // Each LINE_COLOR entry is used as a theme color id. The result is a 20dp-by-20dp oval
        // filled with that color, which serves as the swatch background.
        ShapeDrawable sd = new ShapeDrawable(new OvalShape());
        sd.getPaint().setColor(PbThemeManager.getInstance().getColorById(color));
        sd.setIntrinsicHeight(PbViewTools.dip2px(20));
        sd.setIntrinsicWidth(PbViewTools.dip2px(20));
        return sd;
    }

    /**
     * 生成所有颜色对应的{@link ShapeDrawable}
     */
    private List<ShapeDrawable> createColorDrawables() {
        List<ShapeDrawable> rect = new ArrayList<ShapeDrawable>();
        // One drawable per color, in LINE_COLOR order, so drawables.get(i) matches holders.get(i).
        for (int i = 0; i < PbLineConstants.LINE_COLOR.length; i++) {
            rect.add(createColorDrawable(PbLineConstants.LINE_COLOR[i]));
        }
        return rect;
    }
}
