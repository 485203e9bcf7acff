/*
 * Backs a settings list of choice rows, each showing an item's name, a check mark when the item is
 * selected, an optional reminder dot while its guide has not been shown, and theme colors. getView
 * reuses row views through a ViewHolder kept as the view's tag, so rebinding only sets data and
 * colors. The item list is held by reference rather than copied, so the caller's changes appear
 * when rows are next drawn.
 */
package com.galrero.pbmobile.settings.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.galrero.pbmobile.R;
import com.galrero.pbmobile.settings.bean.PbChoiceItem;
import com.galrero.uimanager.data.theme.PbThemeManager;

import java.util.List;

/**
 * @Description: 用户设置选择项adapter
 */
public class PbChoiceSettingAdapter  extends BaseAdapter
{
    public LayoutInflater inflater;

    public Context context;

    /**
     * The caller's list. getCount, getItem and getView all index into it, so it must not be null.
     */
    public List<PbChoiceItem> items;

    public PbChoiceSettingAdapter(Context context, List<PbChoiceItem> items) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public PbChoiceItem getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;

        if(convertView == null)
        {
            synchronized(this){
                // The holder caches the four child views once per inflated row, so rebinding a
                // recycled row needs no view lookups.
                holder = new ViewHolder();
                convertView =  inflater.inflate(R.layout.pb_choice_setting_listview_item, null);
                holder.titleText = (TextView) convertView.findViewById(R.id.tv_trade_type_name);
                holder.checkIcon = (ImageView) convertView.findViewById(R.id.iv_trade_select_gou);
                holder.bottomLine = convertView.findViewById(R.id.line_bottom);
                holder.remindDot = convertView.findViewById(R.id.iv_new_fun_remind);
                convertView.setTag(holder);
            }
        }
        else
        {
            holder = (ViewHolder) convertView.getTag() ;
        }

        PbChoiceItem item = items.get(position);
        // A null or empty name clears the title explicitly; otherwise a recycled row would keep
        // the previous row's text.
        if (!TextUtils.isEmpty(item.itemName)){
            holder.titleText.setText(item.itemName);
        } else {
            holder.titleText.setText("");
        }

        // Both branches set visibility because a recycled row still carries the check state of the
        // item it last showed.
        if(item.isSelected)
        {
            holder.checkIcon.setVisibility(View.VISIBLE);
        } else {
            holder.checkIcon.setVisibility(View.GONE);
        }

        // The dot may be absent from the layout, hence the null check. It shows only while
        // getGuideShowed() returns false.
        if(holder.remindDot != null){
            holder.remindDot.setVisibility((item.getGuideShowed()?View.GONE:View.VISIBLE));
        }

        // Colors are read from the theme on every bind, so a theme change takes effect as rows are
        // redrawn.
        int color;
        color = PbThemeManager.getInstance().getColorById("c_1_6");
        holder.titleText.setTextColor(color);
        color = PbThemeManager.getInstance().getColorById("c_4_14");
        holder.bottomLine.setBackgroundColor(color);
        color = PbThemeManager.getInstance().getColorById("c_4_15");
        convertView.setBackgroundColor(color);
        return convertView;
    }

    public class ViewHolder{
        public TextView titleText;
        public ImageView checkIcon;
        public View bottomLine;
        public View remindDot;
    }
}
