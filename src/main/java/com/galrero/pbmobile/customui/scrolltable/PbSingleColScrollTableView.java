/*
 * Builds its layout in code with two parts. One is a vertical fixed column, a title view above
 * leftListView; the other is a PbSyncHorizontalScrollView holding a title row above rightListView,
 * so the right-hand titles and rows slide sideways together. fixRight decides which side each part
 * sits on. syncVertical ties the two lists' vertical scrolling, and onMeasure copies the cell
 * widths from PbSingleScrollTableAdapter's static fields onto the titles. Callers then call
 * setAdapter and addRightTitleView. PbTScrollTableView reuses createList, createTitleView,
 * syncVertical and sortTitle.
 */
package com.galrero.pbmobile.customui.scrolltable;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.PbAutoScaleTextView;
import com.galrero.pbmobile.hq.qiquan.PbSingleScrollTableAdapter;

/**
 * 一列固定的滑动表格：固定列（带可排序的列头）与可左右滑动的数据列，两列的行上下同步滚动。
 * 属性 pbFixRight 为 true 时固定列在右边。
 */
public class PbSingleColScrollTableView extends LinearLayout {

    public RecyclerView leftListView;
    public RecyclerView rightListView;
    public PbAutoScaleTextView leftTitleView;
    public LinearLayout rightTitleLayout;
    public PbSyncHorizontalScrollView scrollView;
    public String leftTitle;
    public boolean leftTitleAscend = true;
    public boolean fixRight;

    public PbSingleColScrollTableView(Context context) {
        this(context, null);
    }

    public PbSingleColScrollTableView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Views created without attributes keep fixRight false, so the fixed column goes on the
        // left.
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.PbSingleColScrollTableView);
            fixRight = a.getBoolean(R.styleable.PbSingleColScrollTableView_pbFixRight, false);
            a.recycle();
        }
        setOrientation(HORIZONTAL);
        // Default column title; the setLeftTitle(null, ...) call at the end of the constructor
        // shows it with the ascending arrow.
        leftTitle = context.getString(R.string.IDS_ScrollTable_StrikePrice);

        LinearLayout fixedColumn = new LinearLayout(context);
        fixedColumn.setOrientation(VERTICAL);
        leftTitleView = createTitleView(context);
        fixedColumn.addView(leftTitleView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        leftListView = createList(context);
        fixedColumn.addView(leftListView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        scrollView = new PbSyncHorizontalScrollView(context);
        scrollView.setHorizontalScrollBarEnabled(false);
        LinearLayout scrollColumn = new LinearLayout(context);
        scrollColumn.setOrientation(VERTICAL);
        rightTitleLayout = new LinearLayout(context);
        rightTitleLayout.setOrientation(HORIZONTAL);
        scrollColumn.addView(rightTitleLayout, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        rightListView = createList(context);
        scrollColumn.addView(rightListView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        scrollView.addView(scrollColumn);

        // Android saves and restores view state only for views that have an id, so these ids let
        // both lists keep their state.
        leftListView.setId(R.id.listview_left);
        rightListView.setId(R.id.listview_right);
        // With width 0 and weight 1, the scroll area takes whatever width the fixed column leaves.
        LayoutParams scrollParams = new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1);
        if (fixRight) {
            addView(scrollView, scrollParams);
            addView(fixedColumn, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        } else {
            addView(fixedColumn, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
            addView(scrollView, scrollParams);
        }
        // Runs after both lists exist and have their layout managers, because the listener scrolls
        // them by pixel distance.
        syncVertical(leftListView, rightListView);
        setLeftTitle(null, leftTitleAscend);
    }

    /**
     * Vertical list (the LinearLayoutManager default) with the over-scroll glow turned off.
     */
    static RecyclerView createList(Context context) {
        RecyclerView list = new RecyclerView(context);
        list.setLayoutManager(new LinearLayoutManager(context));
        list.setOverScrollMode(View.OVER_SCROLL_NEVER);
        return list;
    }

    static PbAutoScaleTextView createTitleView(Context context) {
        PbAutoScaleTextView title = new PbAutoScaleTextView(context);
        title.setPbTextColor("c_21_2");
        title.setGravity(Gravity.CENTER);
        title.setLines(1);
        // Example: 6dp at density 3 gives 18px top and bottom; the side padding stays at a raw
        // 2px.
        int padding = (int) (context.getResources().getDisplayMetrics().density * 6);
        title.setPadding(2, padding, 2, padding);
        return title;
    }

    /**
     * 各列表的行上下同步：一个滚动时其余按同样的距离滚动
     */
    static void syncVertical(RecyclerView... lists) {
        // One listener is shared by all lists, so they share the syncing flag. When list A moves
        // list B, B's own onScrolled callback sees syncing set and returns instead of moving A
        // back. A dy of 0 means no vertical move and is ignored.
        RecyclerView.OnScrollListener listener = new RecyclerView.OnScrollListener() {
            boolean syncing;

            @Override
            public void onScrolled(@NonNull RecyclerView view, int dx, int dy) {
                if (syncing || dy == 0) {
                    return;
                }
                syncing = true;
                // Example: the left list scrolls down 40px, so every other list gets scrollBy(0,
                // 40). The match is by pixels, not positions, so rows stay lined up only while the
                // row heights agree.
                for (RecyclerView other : lists) {
                    if (other != view) {
                        other.scrollBy(0, dy);
                    }
                }
                syncing = false;
            }
        };
        for (RecyclerView list : lists) {
            list.addOnScrollListener(listener);
        }
    }

    static String sortTitle(String title, boolean ascend) {
        // Example: ("Price", false) becomes "Price↓".
        return title + (ascend ? "↑" : "↓");
    }

    public RecyclerView getLeftListView() {
        return leftListView;
    }

    public RecyclerView getRightListView() {
        return rightListView;
    }

    public void setAdapter(RecyclerView.Adapter leftAdapter, RecyclerView.Adapter rightAdapter) {
        leftListView.setAdapter(leftAdapter);
        rightListView.setAdapter(rightAdapter);
    }

    /**
     * title 为 null 时保留原列头文字，只换排序箭头
     */
    public void setLeftTitle(String title, boolean ascend) {
        // The view only shows the arrow; reordering the rows is left to whoever handles the title
        // click and the adapters.
        if (title != null) {
            leftTitle = title;
        }
        leftTitleAscend = ascend;
        leftTitleView.setText(sortTitle(leftTitle, ascend));
    }

    public boolean getLeftTitleAscendOrder() {
        return leftTitleAscend;
    }

    public void setLeftTitleClickListener(OnClickListener listener) {
        leftTitleView.setOnClickListener(listener);
    }

    /**
     * 列头宽度与数据格一致
     */
    public void addRightTitleView(View titleView) {
        rightTitleLayout.addView(titleView, new LayoutParams(PbSingleScrollTableAdapter.mRightItemWidth, LayoutParams.MATCH_PARENT));
    }

    public void clearRightTitleView() {
        rightTitleLayout.removeAllViews();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // These widths are copied from the adapter's static fields before every measure, so the
        // titles follow the cell sizes. A change to those fields shows only after the next layout
        // pass.
        leftTitleView.getLayoutParams().width = PbSingleScrollTableAdapter.mLeftViewWidth;
        for (int i = 0; i < rightTitleLayout.getChildCount(); i++) {
            rightTitleLayout.getChildAt(i).getLayoutParams().width = PbSingleScrollTableAdapter.mRightItemWidth;
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public void scrollListToCenter(int position) {
        // Negative positions clamp to 0. Both lists are moved here by position, since syncVertical
        // only passes on pixel scrolls with a nonzero dy.
        if (position < 0) {
            position = 0;
        }
        leftListView.scrollToPosition(position);
        rightListView.scrollToPosition(position);
    }

    public void setTopList() {
        leftListView.scrollToPosition(0);
        rightListView.scrollToPosition(0);
    }
}
