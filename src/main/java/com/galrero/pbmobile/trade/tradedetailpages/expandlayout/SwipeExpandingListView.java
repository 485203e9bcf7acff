/*
 * A ListView that toggles a parent expanding layout with vertical flings at its edges. An
 * OnScrollListener keeps atTop, atBottom and listIdle current and refreshes a BaseAdapter when
 * scrolling stops or reaches an edge. A GestureDetector fed from onTouchEvent reads those flags in
 * onFling and calls switchExpanding on the delegate that ExpandingUtils finds from the context.
 * The delegate is looked up again on every fling and on every isContentExpanding call.
 */
package com.galrero.pbmobile.trade.tradedetailpages.expandlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

public class SwipeExpandingListView extends ListView
{

    public SwipeExpandingListView(Context context)
    {
        this(context, null);
    }

    /**
     * Edge and idle flags are written only by the scroll listener; before its first callback the
     * list counts as idle and at the top, but not at the bottom.
     */
    public boolean            atTop       = true;
    public boolean            atBottom    = false;
    public boolean            debugFlag   = false;
    public boolean            listIdle    = true;
    public IExpandingListLayout expandingLayout;
    public GestureDetector gestureDetector;

    public boolean isListIdle()
    {
        return listIdle;
    }

    public boolean isContentExpanding()
    {
        // Looks the delegate up again on each call, so the result follows whichever visible
        // fragment currently implements the interface; with none, it returns false.
        expandingLayout = ExpandingUtils.getParentDelegate(getContext());
        if (null != expandingLayout)
        {
            return expandingLayout.isContentExpanding();
        }
        else
        {
            String test = "expanding? ".concat(String.valueOf(debugFlag));
            return false;
        }
    }

    public SwipeExpandingListView(Context context, AttributeSet attrs)
    {
        this(context, attrs, android.R.attr.listViewStyle);
    }

    public SwipeExpandingListView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener()
        {
            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY)
            {
                expandingLayout = ExpandingUtils.getParentDelegate(getContext());
                if (null == expandingLayout)
                {
                    // 没有可伸缩的父布局时不处理
                    return false;
                }
                // Flings are ignored while listIdle is false, that is, when the last scroll-state
                // change left the list scrolling away from an edge.
                if (!isIdle(SwipeExpandingListView.this))
                {
                    return false;
                }
                if (getAtTop(SwipeExpandingListView.this) && velocityY > 0 && expandingLayout.isContentExpanded())
                {
                    // 列表在最上方、向下滑动且内容已展开时，切换伸缩状态并拦截事件
                    expandingLayout.switchExpanding();
                    // Returning true consumes the fling, so onTouchEvent takes its second branch.
                    return true;
                }
                if (getAtBottom(SwipeExpandingListView.this) && velocityY < 0 && !expandingLayout.isContentExpanded())
                {
                    // 列表在最下方、向上滑动且内容未展开时，切换伸缩状态并拦截事件
                    expandingLayout.switchExpanding();
                    return true;
                }
                return false;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY)
            {
                String test = "onScroll: ".concat(String.valueOf(distanceY));
                return super.onScroll(e1, e2, distanceX, distanceY);
            }
        });

        setOnScrollListener(new OnScrollListener()
        {
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount)
            {
                // An empty list is both at the top and at the bottom, so a fling in either
                // direction can toggle the layout.
                if (totalItemCount == 0)
                {
                    setAtTop(SwipeExpandingListView.this,true);
                    setAtBottom(SwipeExpandingListView.this,true);
                    return;
                }
                if (firstVisibleItem == 0)
                {
                    View firstVisibleItemView = getChildAt(0);
                    // At the top only when the first row's top edge is exactly 0; a partly
                    // scrolled first row or a missing child counts as not at the top.
                    setAtTop(SwipeExpandingListView.this,firstVisibleItemView != null && firstVisibleItemView.getTop() == 0);

                }
                else
                {
                    setAtTop(SwipeExpandingListView.this,false);
                }

                // At the bottom when the visible range reaches the last item, e.g. first 5 plus 10
                // visible equals 15 total; a last row cut off at the bottom edge still counts.
                if ((firstVisibleItem + visibleItemCount) == totalItemCount)
                {
                    setAtBottom(SwipeExpandingListView.this,true);
                }
                else
                {
                    setAtBottom(SwipeExpandingListView.this,false);
                }
            }

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState)
            {
                // At an edge the list counts as idle whatever scrollState is, and the adapter is
                // refreshed on each state change there, including the start of a scroll.
                if (getAtTop(SwipeExpandingListView.this) || getAtBottom(SwipeExpandingListView.this))
                {
                    // 置顶或置底时视为空闲，并刷新一次 adapter
                    setIdle(SwipeExpandingListView.this,true);
                    notifyAdapterChanged();
                }
                else
                {
                    setIdle(SwipeExpandingListView.this,scrollState == SCROLL_STATE_IDLE);
                    if (isIdle(SwipeExpandingListView.this))
                    {
                        // 滚动停止后刷新
                        notifyAdapterChanged();
                    }
                }
            }
        });
    }

    /**
     * The static accessors below take the list explicitly; each setter returns the value it
     * stored.
     */
    private static boolean isIdle(SwipeExpandingListView swipeExpandingListView)
    {
        return swipeExpandingListView.listIdle;
    }

    private static boolean setIdle(SwipeExpandingListView swipeExpandingListView,
                                   boolean idle)
    {
        swipeExpandingListView.listIdle = idle;
        return idle;
    }

    private static boolean getAtTop(SwipeExpandingListView swipeExpandingListView)
    {
        return swipeExpandingListView.atTop;
    }

    private static boolean setAtTop(SwipeExpandingListView swipeExpandingListView,
                                    boolean atTop)
    {
        swipeExpandingListView.atTop = atTop;
        return atTop;
    }

    private static boolean getAtBottom(SwipeExpandingListView swipeExpandingListView)
    {
        return swipeExpandingListView.atBottom;
    }

    private static boolean setAtBottom(SwipeExpandingListView swipeExpandingListView,
                                       boolean atBottom)
    {
        swipeExpandingListView.atBottom = atBottom;
        return atBottom;
    }

    private void notifyAdapterChanged()
    {
        // Only BaseAdapter subclasses are refreshed; a null adapter or any other ListAdapter is
        // left alone.
        ListAdapter adapter = getAdapter();
        if (null != adapter && adapter instanceof BaseAdapter)
        {
            BaseAdapter ad = (BaseAdapter) adapter;
            ad.notifyDataSetChanged();
        }
    }

    /**
     * 手势被伸缩逻辑消费时仍交给列表处理，以结束列表的触摸状态
     */
    @Override
    public boolean onTouchEvent(MotionEvent ev)
    {
        // When the detector reports the event handled, for example an edge fling that switched the
        // layout, the ListView still sees it so its touch state ends, and false is returned.
        if (!gestureDetector.onTouchEvent(ev))
        {
            // Events the detector does not handle go to the ListView, and its result is returned
            // as usual.
            return super.onTouchEvent(ev);
        }
        super.onTouchEvent(ev);
        return false;
    }
}
