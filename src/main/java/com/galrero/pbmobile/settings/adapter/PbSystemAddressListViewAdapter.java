/*
 * Shows system addresses as one flat list in which each entry takes three rows in a row: its name,
 * its IP address and its IPv6 address. getItem maps a position to the entry index position / 3 and
 * the row kind position % 3. Unless isForTest is set, it drops everything from the first ':' of
 * the IP text or the last ':' of the IPv6 text. getView draws all three rows of the entry at
 * currentIndex in the highlight color.
 */
package com.galrero.pbmobile.settings.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galrero.pbmobile.R;
import com.galrero.uimanager.data.theme.PbThemeManager;

import java.util.ArrayList;

/**
 * @Description: 我的系统地址adapter(IP、IPv6)
 */
public class PbSystemAddressListViewAdapter extends BaseAdapter
{
    public ArrayList<String> nameList;
    public ArrayList<String> ipList;
    public ArrayList<String> ipv6List;
    public int currentIndex =  -1;
    public Context context;
    public boolean isForTest = false;

    public PbSystemAddressListViewAdapter(Context context, ArrayList<String> nameList, ArrayList<String> ipList, ArrayList<String> ipv6List) {
        this.context = context;
        this.nameList = nameList;
        this.ipList = ipList;
        this.ipv6List = ipv6List;
    }

    @Override
    public int getCount() {
        // The three lists are expected to be the same length n, giving 3n rows; for example, 2
        // entries give 6 rows.
        return nameList.size() + ipList.size() + ipv6List.size();
    }

    @Override
    public String getItem(int position) {
        // For example, position 4 gives 4 % 3 = 1 and 4 / 3 = 1, so it shows the IP of the second
        // entry.
        int namePos = position % 3;
        String address = "";

        if(namePos == 0){
            address = nameList.get(position / 3);
        } else if(namePos == 1){
            address = ipList.get(position / 3);
            if(isForTest){
                return address;
            }
            address = address.subSequence(0, address.indexOf(":")).toString();
        } else {
            address = ipv6List.get(position / 3);
            if(isForTest){
                return address;
            }
            // lastIndexOf is used because IPv6 text contains colons of its own; for example,
            // "fe80::1:8080" becomes "fe80::1".
            address = address.subSequence(0, address.lastIndexOf(":")).toString();
        }
        return address;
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

        holder.addressText.setText(getItem(position));

        // currentIndex counts entries, not rows, so all three rows of that entry are highlighted;
        // -1 highlights none.
        if(currentIndex == position / 3) {
            PbThemeManager.getInstance().setTextColor(holder.addressText, "c_1_1");
        } else {
            PbThemeManager.getInstance().setTextColor(holder.addressText, "c_1_6");
        }

        return convertView;
    }

    /**
     * These setters do not refresh the list; changes show after notifyDataSetChanged or the next
     * redraw.
     */
    public void setAddrIPList(ArrayList<String> ipList) {
        this.ipList = ipList;
    }

    public void setAddrIPV6List(ArrayList<String> ipv6List) {
        this.ipv6List = ipv6List;
    }

    public void setAddrNameList(ArrayList<String> nameList) {
        this.nameList = nameList;
    }

    public void setCurrentIndex(int currentIndex) {
        this.currentIndex = currentIndex;
    }

    public class ViewHolder {
        public TextView addressText;
    }
}
