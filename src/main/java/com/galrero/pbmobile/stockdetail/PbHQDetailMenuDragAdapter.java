/*
 * Adapts bottom-menu entries for a drag-sortable grid, showing each entry's label and a
 * theme-aware icon. The drag state comes from PbDragBaseAdapter (held, removed and hidden-last
 * positions, and the empty-list flag). It blanks or hides a cell so the grid can show a gap where
 * an item is lifted, removed or not yet placed.
 */
package com.galrero.pbmobile.stockdetail;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.galrero.commutils.fileutils.PbLog;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.draggridview.adapter.PbDragBaseAdapter;
import com.galrero.pbmobile.customui.hqdetail.PbHqBottomBtnData;
import com.galrero.uimanager.data.theme.PbThemeManager;

import java.util.ArrayList;

public class PbHQDetailMenuDragAdapter extends PbDragBaseAdapter<PbHqBottomBtnData> {

    public static final String TAG = "PbDrawLineShapeDragAdap";
    public Context mContext;

    public PbHQDetailMenuDragAdapter(Context context, ArrayList<PbHqBottomBtnData> channelList) {
        super(context, channelList);
        mContext = context;
    }

    @Override
    public View getView2(int position, View convertView, ViewGroup parent) {
        // Inflates a fresh view on every call and never reuses convertView.
        convertView = LayoutInflater.from(context).inflate(R.layout.pb_adapter_hq_detail_setting_menu_item, null);
        TextView textView = (TextView) convertView.findViewById(R.id.text_item);
        ImageView imgView = (ImageView) convertView.findViewById(R.id.img_item);

        PbHqBottomBtnData item = getItem(position);
        PbLog.d(TAG, "item="+item);
        if(item==null){
            return convertView;
        }

        textView.setText(item.textStr);

        // Gets the icon through the theme manager so it follows the current theme.
        imgView.setImageDrawable(PbThemeManager.getInstance().getHQDetailMenusDrawable(mContext, item.imageRes));

        // Blanks the held cell once and then clears isChanged, so only the next render after a
        // change shows the gap.
        if (isChanged && (position == holdPosition) && !isItemShow) {
            textView.setText("");
            imgView.setImageDrawable(null);
            isChanged = false;
        }
        // The last cell stays blank while isVisible is false.
        if (!isVisible && (position == -1 + channelList.size())) {
            textView.setText("");
            imgView.setImageDrawable(null);
        }
        if (remove_position == position) {
            textView.setText("");
            imgView.setImageDrawable(null);
        }
        // The else branch also restores visibility, which matters because each cell is rebuilt on
        // every call.
        if (mListEmpty && TextUtils.isEmpty(item.textStr)) {
            textView.setVisibility(View.GONE);
            imgView.setVisibility(View.GONE);
        } else {
            textView.setVisibility(View.VISIBLE);
            imgView.setVisibility(View.VISIBLE);
        }
        return convertView;
    }

}
