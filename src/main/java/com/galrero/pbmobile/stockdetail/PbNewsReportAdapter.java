/*
 * Feeds a list view with news rows, each showing a PbNews title and publish time in theme colours.
 * getView inflates the row layout only when no recycled view is offered. It keeps the title, date
 * and bottom-line views in a ViewHolder stored as the row's tag, then fills them from the item at
 * that position.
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

import java.util.List;

public class PbNewsReportAdapter extends BaseAdapter {

    /**
     * Read directly by getCount and getView, so the list must be non-null whenever the view asks
     * for rows.
     */
    public List<PbNews> datas;
    public Context context;

    public PbNewsReportAdapter(Context context, List<PbNews> datas) {
        this.datas = datas;
        this.context = context;
    }

    /**
     * {@inheritDoc}
     */
    public int getCount() {
        return datas.size();
    }
    
    public List<PbNews> getData(){
    	return this.datas;
    }

    /**
     * {@inheritDoc}
     */
    public Object getItem(int position) {
        return datas.get(position);
    }

    /**
     * {@inheritDoc}
     */
    public long getItemId(int position) {
        // The position doubles as the id, so ids follow list order rather than the news item
        // itself.
        return position;
    }

    /**
     * {@inheritDoc}
     */
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // Only a fresh row is inflated and searched for its children; a recycled row reuses the
        // holder in its tag, which relies on every row coming from this same layout.
        if (convertView == null) {
            holder = new ViewHolder();
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.pb_hq_detail_news_report_item, null);
            holder.headView = (TextView) convertView.findViewById(R.id.news_report_head);
            holder.dateView = (TextView) convertView.findViewById(R.id.news_report_date);
            holder.bottomLine = convertView.findViewById(R.id.line_bottom);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        PbNews item = datas.get(position);
        // A null entry leaves the row as it was inflated or last filled.
        if (item == null)
            return convertView;
        String head = item.Title;
        int length = head.length();
        // Drops everything up to and including the first closing bracket, trying 〗 before 】; e.g.
        // "【Notice】Rates cut" is shown as "Rates cut". A title with neither bracket is shown
        // unchanged.
        if (head.contains("〗")) {
            int startPos = head.indexOf("〗") + 1;
            if (startPos <= length)
                head = head.substring(startPos, length);
        } else if (head.contains("】")) {
            int startPos = head.indexOf("】") + 1;
            if (startPos <= length)
                head = head.substring(startPos, length);
        }
        holder.headView.setText(head);
        holder.dateView.setText(item.getPubTime());

        //Theme
        holder.headView.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
        holder.dateView.setTextColor(PbThemeManager.getInstance().getColorById("c_1_7"));
        holder.bottomLine.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_12"));
        convertView.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_1"));

        return convertView;
    }

    public static class ViewHolder {
        public TextView headView, dateView;
        public View bottomLine;
    };

    /**
     * Only swaps the list reference; it does not notify the attached view.
     */
    public void setData(List<PbNews> data) {
        datas = data;
    }
}
