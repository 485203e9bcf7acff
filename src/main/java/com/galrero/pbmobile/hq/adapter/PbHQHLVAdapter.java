/*
 * Builds the tab cells of a horizontal list from a title list. Each cell reuses or inflates the
 * item layout, centers its text and sizes it to a fixed share of the screen width. The selected
 * position gets an underline drawable and its own theme color.
 */
package com.galrero.pbmobile.hq.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.PbHorizontalListView;
import com.galrero.uimanager.data.theme.PbThemeManager;

import java.util.ArrayList;

/**
 * Tabs of a horizontal list view: with count tabs or fewer in sight each takes an equal share of
 * the list's width; the selected one is underlined.
 */
public class PbHQHLVAdapter extends BaseAdapter {

    public Context context;
    public ArrayList<String> titles;
    public PbHorizontalListView listView;
    public int count;
    public int selection = 0;

    public PbHQHLVAdapter(Context context, ArrayList<String> titles, PbHorizontalListView listView, int count) {
        this.context = context;
        this.titles = titles;
        this.listView = listView;
        // Clamped to at least 1 so the divisor in getView is never zero; a count of 0 or less acts
        // as 1.
        this.count = Math.max(1, count);
    }

    @Override
    public int getCount() {
        return titles == null ? 0 : titles.size();
    }

    @Override
    public String getItem(int position) {
        return titles.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.pb_wdhq_hlv_item, null);
        }
        TextView textView = convertView.findViewById(R.id.hlv_tv);
        textView.setText(getItem(position));
        textView.setGravity(Gravity.CENTER);
        // The width comes from the display, not from the list, and is divided by count but by no
        // more than 4: 1080 pixels with count 6 gives 270-pixel cells, so the row scrolls.
        int width = context.getResources().getDisplayMetrics().widthPixels / Math.min(count, 4);
        ViewGroup.LayoutParams params = textView.getLayoutParams();
        // When the view has no layout params yet, the width is left as the layout sets it.
        if (params != null) {
            params.width = width;
        }
        boolean selected = position == selection;
        textView.setCompoundDrawablesWithIntrinsicBounds(null, null, null,
                selected ? context.getResources().getDrawable(R.drawable.pb_hq_blue_gdt_long) : null);
        textView.setTextColor(PbThemeManager.getInstance().getColorById(selected ? "c_1_1" : "c_1_6"));
        return convertView;
    }

    /**
     * Only stores the index; cells show the new selection once the list redraws them, e.g. after
     * notifyDataSetChanged.
     */
    public void setSeclection(int position) {
        selection = position;
    }
}
