/*
 * Feeds the middle column of the T-quote screen with one label per string in items. The row at
 * selectedPosition is highlighted with 2 px padding and theme colour c_4_16, and other rows use
 * c_4_11. setDatas replaces the list and redraws it, while setPosition only stores the index.
 */
package com.galrero.pbmobile.hq.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galrero.pbmobile.R;
import com.galrero.uimanager.data.theme.PbThemeManager;

import java.util.ArrayList;

public class PbTOfferMiddleListAdapter extends BaseAdapter {
    public ArrayList<String> items;
    public LayoutInflater inflater;// 视图容器
    /**
     * Index of the highlighted row. It defaults to 0, so the first row is highlighted until
     * setPosition is called.
     */
    public int selectedPosition;            // 选中的位置

    // 列表中一行的控件
    public class ViewHolder {
        public TextView label;

    }

    public PbTOfferMiddleListAdapter(Context context, ArrayList<String> items) {
        this.inflater = LayoutInflater.from(context);
        this.items = items;
    }

    @Override
    public int getCount() {
        // 返回items的条数
        if(null == items) {
            return 0;
        } else {
            return items.size();
        }
    }

    @Override
    public Object getItem(int position) {
        // 返回items的对象
        if(null == items) {
            return null;
        } else {
            return items.get(position);
        }
    }

    @Override
    public long getItemId(int position) {
        // 获取items的编号
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // Each row is inflated and its label looked up only once; recycled rows take the holder
        // back from the view tag.
        if(convertView == null) {
            synchronized (this) {
                holder = new ViewHolder();
                convertView = inflater.inflate(R.layout.pb_hq_qq_t_our_listview_middle, null);
                holder.label = (TextView) convertView.findViewById(R.id.leftTv1);
                convertView.setTag(holder);
            }
        } else {
            // 取出holder
            holder = (ViewHolder) convertView.getTag();
        }
        // Out-of-range positions return the view unchanged. Padding and background are set in both
        // branches, so a recycled, previously selected row loses its highlight.
        if(position < 0 || position >= items.size()) {
        } else {
            // 根据不同的条目固定相应的样式
            if (position == selectedPosition) {
                convertView.setPadding(2, 2, 2, 2);
                convertView.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_16"));
            } else {
                convertView.setPadding(0, 0, 0, 0);
                convertView.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_11"));
            }
            holder.label.setText(items.get(position));
            holder.label.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
            // The label keeps background c_4_11 even on the selected row, so c_4_16 shows around
            // it, in the 2 px padding.
            holder.label.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_11"));
        }
        return convertView;
    }

    /**
     * Does not refresh the list; follow it with notifyDataSetChanged to move the highlight.
     */
    public void setPosition(int position) {
        this.selectedPosition = position;
    }

    public int getPosition() {
        return this.selectedPosition;
    }

    public void setDatas(ArrayList<String> list) {
        items = list;
        notifyDataSetChanged();
    }
}
