/*
 * Builds three columns in code. Each side is a HorizontalScrollView around a title row above a
 * list (createSide), and the middle is a fixed title above middleListView. The two weight-1 sides
 * split the width the middle leaves. PbSingleColScrollTableView.syncVertical ties vertical
 * scrolling across all three lists. mirrorScroll links the sides sideways: the right side at x
 * puts the left side at maxScroll(left) - x. Whenever the layout changes, scrollToOrigin puts the
 * left side at its right end and the right side at 0, showing the columns next to the middle. Cell
 * widths come from the static fields of PbTScrollTableAdapter.
 */
package com.galrero.pbmobile.customui.scrolltable;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.PbAutoScaleTextView;
import com.galrero.pbmobile.hq.qiquan.PbTScrollTableAdapter;

/**
 * T 型报价表：中间为固定的行权价列（带可排序的列头），左右两边为可左右滑动的数据列（左边
 * 各列由右向左排开，靠中间的先显示）。三列的行上下同步，左右两边镜像同步滑动。
 */
public class PbTScrollTableView extends LinearLayout {

    public RecyclerView leftListView;
    public RecyclerView middleListView;
    public RecyclerView rightListView;
    public LinearLayout leftTitleLayout;
    public LinearLayout rightTitleLayout;
    public PbAutoScaleTextView middleTitleView;
    public HorizontalScrollView leftScrollView;
    public HorizontalScrollView rightScrollView;
    public String middleTitle;
    public boolean middleTitleAscend = true;
    /**
     * Set while mirrorScroll moves the other side, so that side's own scroll callback does not
     * mirror back.
     */
    public boolean syncingScroll;

    public PbTScrollTableView(Context context) {
        this(context, null);
    }

    public PbTScrollTableView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        middleTitle = context.getString(R.string.IDS_ScrollTable_StrikePrice);

        leftTitleLayout = new LinearLayout(context);
        leftListView = PbSingleColScrollTableView.createList(context);
        // The left title row and list go into their own scroll container, separate from the right
        // side's.
        leftScrollView = createSide(context, leftTitleLayout, leftListView);

        LinearLayout middleColumn = new LinearLayout(context);
        middleColumn.setOrientation(VERTICAL);
        middleTitleView = PbSingleColScrollTableView.createTitleView(context);
        middleColumn.addView(middleTitleView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        middleListView = PbSingleColScrollTableView.createList(context);
        middleColumn.addView(middleListView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        rightTitleLayout = new LinearLayout(context);
        rightListView = PbSingleColScrollTableView.createList(context);
        rightScrollView = createSide(context, rightTitleLayout, rightListView);

        leftListView.setId(R.id.listview_left);
        rightListView.setId(R.id.listview_right);
        // Equal weights on zero widths split the remaining width evenly between the two sides.
        addView(leftScrollView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        addView(middleColumn, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        addView(rightScrollView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));

        // All three lists share one listener, so a vertical scroll of any of them moves the other
        // two by the same pixels.
        PbSingleColScrollTableView.syncVertical(leftListView, middleListView, rightListView);
        // 右边滑出 x，左边从最右端往回滑 x
        leftScrollView.setOnScrollChangeListener((v, x, y, oldX, oldY) -> mirrorScroll(leftScrollView, rightScrollView, x));
        rightScrollView.setOnScrollChangeListener((v, x, y, oldX, oldY) -> mirrorScroll(rightScrollView, leftScrollView, x));
        setMiddleTitle(null, middleTitleAscend);
    }

    private static HorizontalScrollView createSide(Context context, LinearLayout titleLayout, RecyclerView list) {
        HorizontalScrollView scrollView = new HorizontalScrollView(context);
        scrollView.setHorizontalScrollBarEnabled(false);
        LinearLayout column = new LinearLayout(context);
        column.setOrientation(VERTICAL);
        titleLayout.setOrientation(HORIZONTAL);
        column.addView(titleLayout, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        column.addView(list, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        scrollView.addView(column);
        return scrollView;
    }

    /**
     * Furthest horizontal offset: content width minus viewport width, floored at 0. Example:
     * content 900 and viewport 400 give 500. No child, or content narrower than the viewport,
     * gives 0.
     */
    private static int maxScroll(HorizontalScrollView scrollView) {
        if (scrollView.getChildCount() == 0) {
            return 0;
        }
        return Math.max(0, scrollView.getChildAt(0).getWidth() - scrollView.getWidth());
    }

    /**
     * Both directions use the left side's range. Example with a left max of 500: right at 120
     * moves left to 380, and left at 380 moves right to 120. HorizontalScrollView.scrollTo clamps
     * out-of-range values.
     */
    private void mirrorScroll(HorizontalScrollView source, HorizontalScrollView target, int x) {
        if (syncingScroll) {
            return;
        }
        // The flag has to be set before scrollTo, because scrollTo runs the target's
        // OnScrollChangeListener right away, and that would call back into mirrorScroll for the
        // source.
        syncingScroll = true;
        target.scrollTo(maxScroll(leftScrollView) - x, 0);
        syncingScroll = false;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // Runs only when the size or position has changed. Any such change resets both sides to
        // the middle columns and drops the user's horizontal position.
        if (changed) {
            scrollToOrigin();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // As in PbSingleColScrollTableView, the titles take the adapter's static cell widths
        // before every measure, so headers and cells stay the same width.
        middleTitleView.getLayoutParams().width = PbTScrollTableAdapter.mMiddleViewWidth;
        for (int i = 0; i < leftTitleLayout.getChildCount(); i++) {
            leftTitleLayout.getChildAt(i).getLayoutParams().width = PbTScrollTableAdapter.mLeftItemWidth;
        }
        for (int i = 0; i < rightTitleLayout.getChildCount(); i++) {
            rightTitleLayout.getChildAt(i).getLayoutParams().width = PbTScrollTableAdapter.mRightItemWidth;
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public RecyclerView getLeftListView() {
        return leftListView;
    }

    public RecyclerView getMiddleListView() {
        return middleListView;
    }

    public RecyclerView getRightListView() {
        return rightListView;
    }

    /**
     * The arguments are in the order left, right, middle, not screen order.
     */
    public void setAdapter(RecyclerView.Adapter leftAdapter, RecyclerView.Adapter rightAdapter, RecyclerView.Adapter middleAdapter) {
        leftListView.setAdapter(leftAdapter);
        rightListView.setAdapter(rightAdapter);
        middleListView.setAdapter(middleAdapter);
    }

    public void addLeftTitleView(View titleView) {
        // New titles start at the current static width; onMeasure applies it again on every later
        // pass.
        leftTitleLayout.addView(titleView, new LayoutParams(PbTScrollTableAdapter.mLeftItemWidth, LayoutParams.MATCH_PARENT));
    }

    public void addRightTitleView(View titleView) {
        rightTitleLayout.addView(titleView, new LayoutParams(PbTScrollTableAdapter.mRightItemWidth, LayoutParams.MATCH_PARENT));
    }

    public void clearLeftTitleView() {
        leftTitleLayout.removeAllViews();
    }

    public void clearRightTitleView() {
        rightTitleLayout.removeAllViews();
    }

    /**
     * title 为 null 时保留原列头文字，只换排序箭头
     */
    public void setMiddleTitle(String title, boolean ascend) {
        if (title != null) {
            middleTitle = title;
        }
        middleTitleAscend = ascend;
        middleTitleView.setText(PbSingleColScrollTableView.sortTitle(middleTitle, ascend));
    }

    public boolean getMiddleTitleAscendOrder() {
        return middleTitleAscend;
    }

    public void setMiddleTitleClickListener(OnClickListener listener) {
        middleTitleView.setOnClickListener(listener);
    }

    /**
     * 回到初始位置：两边都显示靠中间的列
     */
    public void scrollToOrigin() {
        // Both positions follow mirrorScroll's rule (left = maxScroll(left) - right), so the
        // mirror callbacks these calls trigger set the same values again.
        rightScrollView.scrollTo(0, 0);
        leftScrollView.scrollTo(maxScroll(leftScrollView), 0);
    }

    public void scrollListToCenter(int position) {
        // Negative positions clamp to 0. All three lists are moved by position, since syncVertical
        // relays only pixel scrolls with a nonzero dy.
        if (position < 0) {
            position = 0;
        }
        leftListView.scrollToPosition(position);
        middleListView.scrollToPosition(position);
        rightListView.scrollToPosition(position);
    }

    public void setTopList() {
        leftListView.scrollToPosition(0);
        middleListView.scrollToPosition(0);
        rightListView.scrollToPosition(0);
    }
}
