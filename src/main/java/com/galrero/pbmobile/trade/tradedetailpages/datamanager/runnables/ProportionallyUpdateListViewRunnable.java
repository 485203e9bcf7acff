/*
 * Refreshes a single ListView row in place by passing the row's current on-screen view back to the
 * adapter's getView, so only that row is rebound.
 */
package com.galrero.pbmobile.trade.tradedetailpages.datamanager.runnables;

import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ListView;

public class ProportionallyUpdateListViewRunnable implements Runnable
{
    public ListView listView;
    public BaseAdapter adapter;
    public int position;

    public ProportionallyUpdateListViewRunnable(ListView listView, BaseAdapter adapter, int position)
    {
        this.listView = listView;
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void run()
    {
        if (null == listView || null == adapter)

        {
            return;
        }
        /*
         * getChildAt 的索引相对于第一个可见项 listView.getFirstVisiblePosition()，
         * 不在屏幕上的项返回 null，无需刷新。
         */
        View view = listView.getChildAt(position - listView.getFirstVisiblePosition());
        if (null == view)
        {
            return;
        }

        // The returned view is not attached, so the row changes only if the adapter rebinds the
        // passed view; e.g. first visible 10 and position 13 use child 3.
        adapter.getView(position, view, listView);
    }
}
