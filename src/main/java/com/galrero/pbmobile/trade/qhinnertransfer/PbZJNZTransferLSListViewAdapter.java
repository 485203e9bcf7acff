/*
 * Renders PbTradeZJNZLSItem records as rows of the transfer records list, reading from the list
 * given to its constructor. The owner refills that list and calls notifyDataSetChanged. Rows are
 * recycled through a ViewHolder kept in the view tag, and every empty field shows as "----".
 */
package com.galrero.pbmobile.trade.qhinnertransfer;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.galrero.pbkit.trade.PbTradeZJNZLSItem;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.PbTextView;
import com.galrero.pbmobile.customui.PbThemeView;
import com.galrero.uimanager.data.tools.PbViewTools;

import java.util.ArrayList;

public class PbZJNZTransferLSListViewAdapter extends BaseAdapter {

    public Context mContext;

    /**
     * Kept by reference, so changes the owner makes to the list appear after notifyDataSetChanged.
     * A null list gives a count of zero.
     */
    public ArrayList<PbTradeZJNZLSItem> items;

    public PbZJNZTransferLSListViewAdapter(final Context mContext, ArrayList<PbTradeZJNZLSItem> items) {
        this.mContext = mContext;
        this.items = items;
    }

    @Override
    public int getCount() {
        if (items != null) {
            return items.size();
        }
        return 0;
    }

    @Override
    public Object getItem(int position) {
        // Out-of-range positions return null, which getView renders as a row of "----".
        if (position < 0 || position >= getCount()) {
            return null;
        }
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Null and empty strings both become "----".
     */
    private String textOrDefault(String text) {
        if (TextUtils.isEmpty(text)) {
            return "----";
        }
        return text;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // A recycled row already carries its ViewHolder in the tag, so the view lookups happen
        // once per inflated row.
        if (convertView == null) {
            holder = new ViewHolder();
            LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.pb_trade_qh_zjnz_liushui_item, null);

            holder.lshText = convertView.findViewById(R.id.tv_lsh_value);
            holder.directionText = convertView.findViewById(R.id.tv_hzfx_value);
            holder.amountText = convertView.findViewById(R.id.tv_hzje_value);
            holder.timeText = convertView.findViewById(R.id.tv_hzsj_value);
            holder.statusText = convertView.findViewById(R.id.tv_qhzt_value);
            holder.remarkText = convertView.findViewById(R.id.tv_qhbeizhu_value);
            holder.lineView = convertView.findViewById(R.id.line_item);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        PbTradeZJNZLSItem item = (PbTradeZJNZLSItem) getItem(position);
        if (item != null) {
            holder.lshText.setText(textOrDefault(item.mLSH));
            // Direction "1" and "0" map to the two transfer labels; an empty or other value shows
            // "----".
            if (!TextUtils.isEmpty(item.mHZFX) && item.mHZFX.equalsIgnoreCase("1")) {
                holder.directionText.setText("期货转期权");
            } else if (!TextUtils.isEmpty(item.mHZFX) && item.mHZFX.equalsIgnoreCase("0")) {
                holder.directionText.setText("期权转期货");
            } else {
                holder.directionText.setText("----");
            }
            holder.amountText.setText(textOrDefault(item.mHZJE));
            // Date and time are defaulted separately, so a row with neither shows "---- ----".
            holder.timeText.setText(textOrDefault(item.mHZRQ) + " " + textOrDefault(item.mHZSJ));

            // The status code goes through PbViewTools.getNTZTName, and the result is then
            // defaulted, so an empty name shows "----".
            String statusStrQH = PbViewTools.getNTZTName(item.mQHZT);
            holder.statusText.setText(textOrDefault(statusStrQH));
            holder.remarkText.setText(textOrDefault(item.mQHBZ));
        } else {
            holder.lshText.setText("----");
            holder.directionText.setText("----");
            holder.amountText.setText("----");
            holder.timeText.setText("----");
            holder.statusText.setText("----");
            holder.remarkText.setText("----");
        }
        return convertView;
    }

    public class ViewHolder {
        public PbTextView lshText;
        public PbTextView directionText;
        public PbTextView amountText;
        public PbTextView timeText;
        public PbTextView statusText;
        public PbTextView remarkText;
        public PbThemeView lineView;
    }

}
