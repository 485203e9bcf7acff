/*
 * Builds and drives the multi-column self-stock screen: it binds the header, the list, the refresh
 * spinner, the empty hint, the zoom and sub-index icons and five cycle radio buttons, and colors
 * those buttons from the current theme. Because init and setonTapClickListener use the bound
 * fields, assignViews must have run before them. init creates the adapter but waits for the first
 * layout to set up the list, because only then is the list's height known. Taps on the list become
 * adapter positions through a GestureDetector, and a scroll listener keeps isListIdle current.
 * onThemeChanged repaints the container and rebinds every item.
 */
package com.galrero.pbmobile.selfstock.multicolumn.view;

import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SnapHelper;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.galrero.pbmobile.R;
import com.galrero.pbmobile.selfstock.multicolumn.widgets.MultiColumnAdapter;
import com.galrero.pbmobile.selfstock.multicolumn.widgets.MultiColumnSnapper;
import com.galrero.pbmobile.stockdetail.PbCycleBean;
import com.galrero.pbmobile.trade.tradedetailpages.tradedetailviews.BaseViewHolder;
import com.galrero.uimanager.data.theme.PbOnThemeChangedListener;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbViewTools;

import java.util.ArrayList;
import java.util.Arrays;

public class MultiColumnActivityViewHolder extends BaseViewHolder<Context> implements PbOnThemeChangedListener {
    public RecyclerView rvMultiColumn;
    public TextView tvMiddleName;
    public SwipeRefreshLayout swipeRefreshLayout;
    public TextView tvNoSelfStock;
    public ImageView closeIndex;
    public ImageView showIndex;
    public ImageView iv_multi_kline_shrink;
    public ImageView iv_multi_kline_scale;


    public RadioGroup mRgTrendKline;
    public RadioButton mul_rb_zero_rb;

    public RadioButton mul_rb_first_rb;
    public RadioButton mul_rb_second_rb;
    public RadioButton mul_rb_third_rb;
    public RadioButton mul_rb_fourth_rb;
    public ImageView multi_cycle_setting;



    public ImageView ivBack;


    /**
     * Null until init runs; getDefaultItemHeight returns 0 in that case instead of calling it.
     */
    public MultiColumnAdapter multiColumnAdapter;

    /**
     * Stays 0 until the first layout after init, when the list's measured height is stored here
     * and handed to the adapter.
     */
    public int rvContainerHeight = 0;


    public MultiColumnActivityViewHolder(Context context) {
        super(context);
    }

    public int getDefaultItemHeight() {
        if (multiColumnAdapter == null) return 0;
        return multiColumnAdapter.getDefaultItemHeight();
    }

    @Override
    public void assignViews(View view) {
        ivBack = (ImageView) findViewById(R.id.img_public_head_left_back);
        rvMultiColumn = (RecyclerView) findViewById(R.id.rv_multicolumn);
        tvMiddleName = (TextView) findViewById(R.id.tv_public_head_middle_name);
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.refreshing_container);
        tvNoSelfStock = (TextView) findViewById(R.id.tv_no_selfstock);

        closeIndex = (ImageView) findViewById(R.id.iv_multi_close_subindex);
        showIndex = (ImageView) findViewById(R.id.iv_multi_show_subindex);

        mRgTrendKline = (RadioGroup) findViewById(R.id.mul_rg_trend_kline);
        mul_rb_zero_rb = (RadioButton) findViewById(R.id.mul_rb_fenshi);
        mul_rb_first_rb = (RadioButton) findViewById(R.id.mul_rb_ri_kline);
        mul_rb_second_rb = (RadioButton) findViewById(R.id.mul_rb_minute_kline);
        mul_rb_third_rb = (RadioButton) findViewById(R.id.mul_rb_five_minute_kline);
        mul_rb_fourth_rb = (RadioButton) findViewById(R.id.mul_rb_fifteen_minute_kline);

        multi_cycle_setting = (ImageView) findViewById(R.id.multi_cycle_setting);
        iv_multi_kline_scale = (ImageView) findViewById(R.id.iv_multi_kline_scale);
        iv_multi_kline_shrink = (ImageView) findViewById(R.id.iv_multi_kline_shrink);


        initViewColors();

    }

    /**
     * One theme-built ColorStateList is shared by all five buttons. onThemeChanged calls this
     * again so the text colors follow the newly chosen theme.
     */
    private void initViewColors() {
        ColorStateList createColorStateList = PbThemeManager.getInstance().createColorStateList();
        mul_rb_zero_rb.setTextColor(createColorStateList);
        mul_rb_first_rb.setTextColor(createColorStateList);
        mul_rb_second_rb.setTextColor(createColorStateList);
        mul_rb_third_rb.setTextColor(createColorStateList);
        mul_rb_fourth_rb.setTextColor(createColorStateList);
    }

    @Override
    public int getViewResId() {
        return R.layout.pb_selfstock_multicolumn_view;
    }

    @Override
    public void onFinishInstantiate() {
        // The base setup runs first, then the header shows the back arrow and the screen title,
        // and the spinner takes its color from the theme.
        super.onFinishInstantiate();
        ivBack.setVisibility(View.VISIBLE);

        tvMiddleName.setText(R.string.IDS_MULTI_COLUMN);
        tvMiddleName.setVisibility(View.VISIBLE);

        swipeRefreshLayout.setColorSchemeColors(PbThemeManager.getInstance().getColorById("c_1_1"));
    }

    /**
     * The back arrow finishes the screen only when the context is an Activity; for any other
     * context it gets no listener. The layout listener below removes itself on its first call, so
     * the adapter, the layout manager and the item animator are set once per init.
     */
    public void init(Context context, int spanCount) {
        if (context instanceof Activity) {
            ivBack.setOnClickListener(v -> ((Activity) context).finish());
        }
        multiColumnAdapter = new MultiColumnAdapter();

        rootView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                // Read here rather than in init because a view has no height before it has been
                // laid out.
                rvContainerHeight = rvMultiColumn.getHeight();
                // The height is set before setAdapter so the adapter already has it when it first
                // binds items.
                multiColumnAdapter.setTotalHeight(rvContainerHeight);
                rvMultiColumn.setAdapter(multiColumnAdapter);
                // spanCount columns, stacked vertically; getVisibleItemsPositions casts to this
                // type, so it only works once this line has run.
                StaggeredGridLayoutManager staggeredGridLayoutManager = new StaggeredGridLayoutManager(spanCount, StaggeredGridLayoutManager.VERTICAL);
                rvMultiColumn.setLayoutManager(staggeredGridLayoutManager);
                attachToScreen(false);
                // The cast holds while the list keeps its default animator; turning off change
                // animations stops rebinding items from cross-fading.
                DefaultItemAnimator animator = (DefaultItemAnimator) rvMultiColumn.getItemAnimator();
                animator.setSupportsChangeAnimations(false); //屏蔽掉闪烁效果
                // Without this removal, every later layout pass would reset the adapter and
                // replace the layout manager.
                rootView.removeOnLayoutChangeListener(this);
            }
        });
    }

    // Snaps the list to item boundaries when enabled
    private void attachToScreen(boolean scrollToGoodPoint) {
        // With false, which init passes, nothing is attached. With true, the snapper also becomes
        // the fling listener, so flings end on a boundary.
        if (scrollToGoodPoint) {
            SnapHelper snapHelper = new MultiColumnSnapper();
            snapHelper.attachToRecyclerView(rvMultiColumn);
            rvMultiColumn.setOnFlingListener(snapHelper);
        }
    }

    /**
     * Returns [start, end) around the visible items, padded by one on each side. Needs the layout
     * manager set by init(), so it is only valid after the first layout. Example: first visible 3
     * and last visible per span [7, 9] give start 2 and end 10. If the adapter holds only 8 items,
     * end is capped to 8.
     */
    public int[] getVisibleItemsPositions() {
        // Index 0 holds the start and index 1 holds the end, which is exclusive.
        int[] toIntArray = new int[2];
        //返回值最小为0
        toIntArray[0] = Math.max(0, ((StaggeredGridLayoutManager) rvMultiColumn.getLayoutManager()).findFirstVisibleItemPositions(null)[0] - 1);

        int[] lastVisibleItemPositions = ((StaggeredGridLayoutManager) rvMultiColumn.getLayoutManager()).findLastVisibleItemPositions(null);
        // The array is sorted in place so the largest last-visible position of any span ends up
        // last; for example [9, 7] becomes [7, 9] and 9 is used.
        Arrays.sort(lastVisibleItemPositions);//排序获取最大位置值
        int rightPosition = lastVisibleItemPositions[lastVisibleItemPositions.length - 1];
        //返回值最大为Adapter.getItemCount()
        toIntArray[1] = Math.min(rightPosition + 1, rvMultiColumn.getAdapter().getItemCount());
        return toIntArray;
    }

    /**
     * Defaults to false and changes only after setonTapClickListener has added the scroll
     * listener. After that it is true just while the last reported scroll state is idle.
     */
    public boolean isListIdle;

    /**
     * Every touch reaching the list passes through the detector in both callbacks. The intercept
     * result decides whether the list takes the gesture away from its children.
     */
    public void setonTapClickListener(Context context, OnSingleTapListener onSingleTapListener) {
        rvMultiColumn.addOnItemTouchListener(new RecyclerView.SimpleOnItemTouchListener() {
            public final GestureDetector gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {

                // Returns -1 when the touch misses every child, such as in a gap;
                // getChildAdapterPosition can also give -1 for a child with no adapter position.
                private int findTappedPosition(MotionEvent motionEvent) {
                    View childView = rvMultiColumn.findChildViewUnder(motionEvent.getX(), motionEvent.getY());
                    if (childView == null) {
                        return -1;
                    }
                    return rvMultiColumn.getChildAdapterPosition(childView);
                }

                @Override
                public boolean onSingleTapConfirmed(MotionEvent event) {
                    try {
                        int tappedPosition = findTappedPosition(event);
                        if (tappedPosition < 0) {
                            return false;
                        }
                        return onSingleTapListener.onTapped(tappedPosition);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return false;

                }
            });

            @Override
            public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
                return gestureDetector.onTouchEvent(e);
            }

            @Override
            public void onTouchEvent(RecyclerView rv, MotionEvent e) {
                gestureDetector.onTouchEvent(e);
            }
        });

        rvMultiColumn.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Dragging and settling both set it to false.
                isListIdle = newState == RecyclerView.SCROLL_STATE_IDLE;
            }
        });
    }


    /**
     * Receives the tapped adapter position, and its result is returned as the detector's handled
     * value.
     */
    public interface OnSingleTapListener {
        boolean onTapped(int position);
    }

    public void hasSelfStock(boolean visible) {
        // GONE rather than INVISIBLE, so the hidden hint takes up no layout space.
        tvNoSelfStock.setVisibility(visible ? View.VISIBLE : View.GONE);

    }

    /**
     *
     * @param isHide 隐藏显示按钮
     */
    public void setScaleIconVisibility(boolean isHide) {

      // true hides both zoom icons and false shows them.
      if (isHide){
          iv_multi_kline_shrink.setVisibility(View.GONE);
          iv_multi_kline_scale.setVisibility(View.GONE);
      }else{
          iv_multi_kline_shrink.setVisibility(View.VISIBLE);
          iv_multi_kline_scale.setVisibility(View.VISIBLE);
      }

    }

    /**
     * 刷新
     *
     * @param refreshing 是否显示刷新动画
     */
    public void setRefreshing(boolean refreshing) {
        swipeRefreshLayout.setRefreshing(refreshing);
    }

    @Override
    public void onThemeChanged() {
        View view = findViewById(R.id.ll_background_self_multi);
        PbThemeManager.getInstance().setBackgroundColor(view, "c_24_4");
        PbViewTools.traversalViewTheme((ViewGroup) view);
        initViewColors();
        multiColumnAdapter.notifyDataSetChanged();
    }


    public void resetCycleButtonName(ArrayList<PbCycleBean> cycleList) {
        // A null list or fewer than five entries leaves all labels as they are. Entries past the
        // fifth are ignored, and entry i labels the i-th button in the order zero to fourth.
        if (cycleList == null || cycleList.size() < 5) return;
        mul_rb_zero_rb.setText(cycleList.get(0).viewTypeString);
        mul_rb_first_rb.setText(cycleList.get(1).viewTypeString);
        mul_rb_second_rb.setText(cycleList.get(2).viewTypeString);
        mul_rb_third_rb.setText(cycleList.get(3).viewTypeString);
        mul_rb_fourth_rb.setText(cycleList.get(4).viewTypeString);
    }
}
