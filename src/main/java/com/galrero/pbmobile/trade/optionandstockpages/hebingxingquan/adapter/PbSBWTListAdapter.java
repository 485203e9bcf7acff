/*
 * Renders the rows of a combined-strategy order list from a JSONArray, showing the fields read
 * through getStep for each row. Only the row at selectedPosition can show a cancel button, and
 * only when its "156" status passes PbDataTools.isCDStatusEnabled. setItemSelected toggles that
 * index and rebinds every row. A tap on the button hands the row's JSON to mCallBack when it is an
 * OptionStrategyCreateCallback.
 */
package com.galrero.pbmobile.trade.optionandstockpages.hebingxingquan.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.trade.optionandstockpages.combinedstrategy.adapter.PbCallBack;
import com.galrero.pbmobile.trade.optionandstockpages.combinedstrategy.adapter.PbCombineStrategyBaseAdapter;
import com.galrero.pbmobile.trade.optionandstockpages.combinedstrategy.views.PbOptionNameCustomView;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbDataTools;

import java.util.ArrayList;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

public class PbSBWTListAdapter extends PbCombineStrategyBaseAdapter
{
    public static class ViewHolder
    {
        public TextView timeText;
        public PbOptionNameCustomView nameView;
        public TextView countText;
        public TextView statusText;
        public TextView cancelButton;
    }
    /**
     * Starts empty, so the base class sees zero rows rather than null before data arrives.
     */
    public JSONArray datas = new JSONArray();
    /**
     * -1 means no row is selected, so every row hides its cancel button.
     */
    public int selectedPosition = -1;

    /**
     * Handed unchanged to each row's name view; it is empty unless outside code fills it.
     */
    public ArrayList<String> fieldNames = new ArrayList<>();

    @Override
    public JSONArray getDatasInChildren()
    {
        return datas;
    }

    @Override
    public View getViewInChildren(int position, View convertView, ViewGroup parent)
    {
        ViewHolder holder;

        if (convertView == null)
        {
            convertView = View
                    .inflate(parent.getContext(), R.layout.pb_option_strategy_hbxqwt_list_item, null);
            // Colours are set only when the row is inflated; recycled rows keep them.
            convertView.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_1"));

            holder = new ViewHolder();
            convertView.setTag(holder);

            holder.timeText = convertView.findViewById(
                    R.id.pb_option_combine_wt_item_time);
            holder.timeText.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));

            holder.nameView = convertView.findViewById(R.id.pb_option_combine_wt_item_name);

            holder.countText = convertView.findViewById(R.id.pb_option_combine_wt_item_count);
            holder.countText.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));

            holder.statusText = convertView.findViewById(
                    R.id.pb_option_combine_wt_item_status);
            holder.statusText.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));

            holder.cancelButton = convertView.findViewById(R.id.btn_chexiao);
        }
        else
        {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.timeText.setText(getStep(position, "159"));
        JSONObject strategy = getItem(position);
        // The "766" and "770" keys are written into the row object itself, so the change stays in
        // datas after binding.
        strategy.put("766", "0");
        strategy.put("770", "0");
        holder.nameView.setView(strategy, fieldNames);

        // Shows the int that PbSTD.StringToInt returns for the "130" string, not the raw text.
        holder.countText.setText(String.valueOf(PbSTD.StringToInt(getStep(position, "130"))));
        holder.statusText.setText(getStep(position, "157"));

        String status = getStep(position, "156");
        // Rows are recycled, so every branch sets the button's visibility explicitly; otherwise a
        // reused row could keep a button shown for another position.
        if(position == selectedPosition)
        {
            if(!PbDataTools.isCDStatusEnabled(status))
            {
                holder.cancelButton.setVisibility(View.GONE);
            }
            else
            {
                holder.cancelButton.setVisibility(View.VISIBLE);
                // The lambda captures this position and calls getItem again on click, so it reads
                // whatever datas holds at that index at the time of the tap.
                holder.cancelButton.setOnClickListener(v -> {
                    if(mCallBack != null)
                    {
                        if(mCallBack instanceof PbCallBack.OptionStrategyCreateCallback)
                        {
                            ((PbCallBack.OptionStrategyCreateCallback)mCallBack).onStrategyChoosed(getItem(position));
                        }
                    }
                });
            }
        }
        else
        {
            holder.cancelButton.setVisibility(View.GONE);
        }

        return convertView;
    }

    @Override
    public void setItemSelected(int position)
    {
        // Tapping the selected row again clears the selection: selected 3, tap 3, result -1.
        // Tapping another row moves the selection there.
        if(position == selectedPosition)
        {
            selectedPosition = -1;
        }
        else
        {
            selectedPosition = position;
        }

        // Rebinds all visible rows, so the old row hides its button and the new one can show it.
        notifyDataSetChanged();
    }
}
