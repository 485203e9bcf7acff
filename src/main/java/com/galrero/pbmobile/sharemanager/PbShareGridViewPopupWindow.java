/*
 * Full-screen focusable popup that shows share destinations in a grid of at most four columns. The
 * constructor builds and themes the view and wires two dismissal paths, a tap on the outer frame
 * and a tap on a grid cell. Both play the 250 ms shrink animation on the panel and dismiss after
 * 200 ms, and a cell tap then starts that item's share. showAtLocation plays the grow animation
 * before showing. The adapter reads each cell's icon and label from that item's data bean.
 */
package com.galrero.pbmobile.sharemanager;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.galrero.pbmobile.R;
import com.galrero.uimanager.data.theme.PbThemeManager;

import java.util.List;

public class PbShareGridViewPopupWindow extends PopupWindow {

    public final ObjectAnimator enterScaleX;
    public final ObjectAnimator enterScaleY;
    public final ObjectAnimator exitScaleX;
    public final ObjectAnimator exitScaleY;
    public GridViewAdapter adapter;

    public PbShareGridViewPopupWindow(List<PbShareInterface> shareItems, Context context) {
        super();
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View rootView;
        rootView = inflater.inflate(R.layout.pbshare_popupwindow, null);
        View panel = rootView.findViewById(R.id.rl_share_panel);
        panel.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_7_1"));
        TextView tv_title = rootView.findViewById(R.id.tv_title);
        tv_title.setTextColor(PbThemeManager.getInstance().getColorById("c_1_7"));
        GridView mGvShareMenuStyle = rootView.findViewById(R.id.gridview);
        Handler mHandler = new Handler();
        // The outer frame works as the backdrop: tapping it shrinks the panel and dismisses
        // without sharing.
        rootView.findViewById(R.id.pb_fl_share_pop).setOnClickListener(v -> {
            startExitAnimation();
            // The 200 ms delay is shorter than the 250 ms animation, so the window closes before
            // the shrink fully ends.
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    dismiss();
                }
            }, 200);
        });
        adapter = new GridViewAdapter(shareItems);
        mGvShareMenuStyle.setAdapter(adapter);
        // Caps the grid at four columns: 3 items give 3 columns, and 6 items give 4 columns over
        // two rows.
        mGvShareMenuStyle.setNumColumns(shareItems.size() <=4?shareItems.size():4);
        mGvShareMenuStyle.setVerticalScrollBarEnabled(false);
        mGvShareMenuStyle.setOverScrollMode(View.OVER_SCROLL_NEVER);//去掉顶部阴影
        mGvShareMenuStyle.setOnItemClickListener((parent, view, position, id) -> {
            startExitAnimation();
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    dismiss();
                    // position indexes shareItems, the same list the adapter shows, so the list
                    // must not change between the tap and this call.
                    shareItems.get(position).doShare();
                }
            }, 200);
        });
        // All four animators scale the panel on one axis each, growing from 0 to 1 on enter and
        // shrinking from 1 to 0 on exit.
        enterScaleX = ObjectAnimator.ofFloat(panel, "scaleX", 0.f, 1.f).setDuration(250);
        enterScaleY = ObjectAnimator.ofFloat(panel, "scaleY", 0.f, 1.f).setDuration(250);
        exitScaleX = ObjectAnimator.ofFloat(panel, "scaleX", 1.f, 0.f).setDuration(250);
        exitScaleY = ObjectAnimator.ofFloat(panel, "scaleY", 1.f, 0.f).setDuration(250);
        setContentView(rootView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setFocusable(true);
    }

    private void startExitAnimation() {
        if (exitScaleX != null) {
            exitScaleX.start();
        }
        if (exitScaleY != null) {
            exitScaleY.start();
        }
    }

    private void startEnterAnimation() {
        if (enterScaleX != null) {
            enterScaleX.start();
        }
        if (enterScaleY != null) {
            enterScaleY.start();
        }
    }

    /**
     * The adapter holds the list passed to the constructor, not a copy, so edits to that list show
     * after this call; the column count set in the constructor is not recomputed.
     */
    public void notifyDatasetChanged() {
        adapter.notifyDataSetChanged();
    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        startEnterAnimation();
        super.showAtLocation(parent, gravity, x, y);
    }

    public static class GridViewAdapter extends BaseAdapter {

        public List<PbShareInterface> items;

        public GridViewAdapter(List<PbShareInterface> items) {
            this.items = items;
        }

        @Override
        public PbShareDataInterface getItem(int position) {
            // Casts each item's data bean to PbShareDataInterface; a bean of any other type throws
            // ClassCastException here.
            return (PbShareDataInterface) items.get(position).getDataBean();
        }

        @Override
        public long getItemId(int position) {
            return position;
        }


        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            PbShareDataInterface data = getItem(position);
            // Inflates a cell only when no recycled view is offered; every call then sets icon,
            // text and color, so recycled cells keep no stale data.
            if (convertView == null) {
                convertView = View.inflate(parent.getContext(), R.layout.pbshare_grid_item, null);
            }
            convertView.findViewById(R.id.iv_image).setBackgroundResource(data.getTypeIconResId());
            ((TextView) convertView.findViewById(R.id.tv_text)).setText(data.getTypeName());
            ((TextView) convertView.findViewById(R.id.tv_text)).setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
            return convertView;
        }
    }
}
