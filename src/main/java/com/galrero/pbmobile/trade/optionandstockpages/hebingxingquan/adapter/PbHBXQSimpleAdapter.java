/*
 * Binds a list of PbOption entries to single-line list rows, each showing the entry's getMname()
 * text. A row is inflated once from pb_3v_dialog_list_item, themed, and then reused through the
 * ViewHolder stored in its tag. setDatas only replaces the list reference, so the caller must call
 * notifyDataSetChanged for the view to refresh.
 */
package com.galrero.pbmobile.trade.optionandstockpages.hebingxingquan.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galrero.pbmobile.R;
import com.galrero.uimanager.data.PbOption;
import com.galrero.uimanager.data.theme.PbThemeManager;

import java.util.List;

public class PbHBXQSimpleAdapter extends BaseAdapter
{
    public Context context;
    public List<PbOption> datas;

    public PbHBXQSimpleAdapter(Context context, List<PbOption> datas)
    {
        this.context = context;
        this.datas = datas;
    }

    @Override
    public int getCount()
    {
        // datas must not be null, or this throws as soon as the list view asks for the count.
        return datas.size();
    }

    @Override
    public Object getItem(int position)
    {
        return datas.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        // The position doubles as the id, so ids are not stable when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        ViewHolder holder;
        if (convertView == null)
        {
            holder = new ViewHolder();
            convertView = View.inflate(parent.getContext(), R.layout.pb_3v_dialog_list_item, null);
            holder.text = convertView.findViewById(R.id.tv_sheetdialog);
            // Theming happens only when a row is created; recycled rows keep this drawable and
            // colour.
            holder.text.setBackground(PbThemeManager.getInstance().createStateListDrawable());
            holder.text.setTextColor(PbThemeManager.getInstance().getColorById("c_1_15"));
            convertView.setTag(holder);
        }

        PbOption data = this.datas.get(position);
        // Read back from the tag on both paths, so a new row gets the holder stored just above.
        holder = (ViewHolder) convertView.getTag();
        holder.text.setText(data.getMname());
        return convertView;
    }


    public static class ViewHolder
    {
        public TextView text;
    }
    public void setDatas(List<PbOption> datas)
    {
        this.datas = datas;
    }
    public List<PbOption> getDatas()
    {
        return datas;
    }

}
