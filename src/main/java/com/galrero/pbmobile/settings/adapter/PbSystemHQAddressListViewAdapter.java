/*
 * Lists addresses one per row. It highlights the row at currentIndex and, when suffix is not
 * empty, appends the suffix in parentheses to that row's text. setCurrentIndex sets both values
 * together. Neither it nor setAddrIPList refreshes the list itself.
 */
package com.galrero.pbmobile.settings.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galrero.pbmobile.R;
import com.galrero.uimanager.data.theme.PbThemeManager;

import java.util.ArrayList;

/**
 * @Description: 行情地址选择列表适配器
 */
public class PbSystemHQAddressListViewAdapter extends BaseAdapter
{
    public ArrayList<String> addressList;
    /**
     * Starts at 0, so the first row is highlighted until setCurrentIndex changes it.
     */
    public int currentIndex =  0;
    public Context context;
    public String suffix = "";

    public PbSystemHQAddressListViewAdapter(Context context, ArrayList<String> addressList) {
        this.context = context;
        this.addressList = addressList;
    }

    @Override
    public int getCount() {
        return addressList.size();
    }

    @Override
    public String getItem(int position) {
        return addressList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        if(convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.pb_my_system_address_lv_item, null);
            holder.addressText = (TextView) convertView.findViewById(R.id.tv_sys_addr_item);

            convertView.setTag(holder);

        } else{
            holder = (ViewHolder) convertView.getTag();
        }

        String item = getItem(position);
        if(currentIndex == position) {
            // A null or empty suffix adds nothing, and rows that are not current never get a
            // suffix.
            if(!TextUtils.isEmpty(suffix)){
                item += ("(" + suffix + ")");
            }
            PbThemeManager.getInstance().setTextColor(holder.addressText, "c_1_1");
        } else {
            PbThemeManager.getInstance().setTextColor(holder.addressText, "c_1_6");
        }
        holder.addressText.setText(item);

        return convertView;
    }

    public void setAddrIPList(ArrayList<String> addressList) {
        this.addressList = addressList;
    }

    /**
     * Does not redraw; the new highlight and suffix appear after notifyDataSetChanged or the next
     * redraw.
     */
    public void setCurrentIndex(int currentIndex, String suffix) {
        this.currentIndex = currentIndex;
        this.suffix = suffix;
    }

    public class ViewHolder {
        public TextView addressText;
    }
}
