/*
 * Adapter that shows a fixed string array as rows of the K-line popup list. Each getView inflates
 * a new row, writes the string at that position and paints the text, the top and bottom divider
 * lines and the row background from theme colors. The position also serves as the item id.
 */
package com.galrero.pbmobile.stockdetail;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galrero.pbmobile.R;
import com.galrero.uimanager.data.theme.PbThemeManager;

/**
 * K线PopWindow适配器
 */

public class PbKLinePopWindowAdapter extends BaseAdapter {

    public Context context;
    public String[] items;

    public PbKLinePopWindowAdapter(Context context, String[] items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.length;
    }

    @Override
    public Object getItem(int position) {
        return items[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // convertView is not used, so every call builds and colors a fresh row.
        View httpView = inflater.inflate(R.layout.pb_hq_detail_pop_more_kline_list_item, null);

        TextView name = (TextView) httpView.findViewById(R.id.tv_pb_detail_pop_kline_item);
        View topLine = httpView.findViewById(R.id.line_top);
        View bottomLine = httpView.findViewById(R.id.line_bottom);

        name.setText(items[position]);
        name.setTextColor(PbThemeManager.getInstance().getGeneralTextColor());

        // Both divider lines take one theme color, and the row background takes another.
        topLine.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_14"));
        bottomLine.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_14"));
        httpView.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_3"));
        return httpView;
    }
}
