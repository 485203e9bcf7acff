/*
 * Adapter for a drag-and-drop grid of line shapes. Each cell shows the shape's name, a tinted icon
 * and a remove icon on a shared rounded background. getView2 inflates a new cell on every call and
 * then blanks its content according to drag state kept in the base adapter. That state is a held
 * cell during a move, a hidden last cell, and a cell being removed. When the list is flagged
 * empty, a cell with no name shows only its remove icon.
 */
package com.galrero.pbmobile.stockdetail;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.draggridview.adapter.PbDragBaseAdapter;
import com.galrero.pbmobile.customui.render.line.view.PbLineShapeEntity;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbViewTools;

import java.util.ArrayList;

public class PbDrawLineShapeDragAdapter extends PbDragBaseAdapter<PbLineShapeEntity> {

    public static final String TAG = "PbDrawLineShapeDragAdap";
    public ShapeDrawable mBgDrawable;

    public PbDrawLineShapeDragAdapter(Context context, ArrayList<PbLineShapeEntity> channelList) {
        super(context, channelList);

        // Built once and set as the background of every cell this adapter creates.
        mBgDrawable = PbThemeManager.getInstance().createBackgroundRoundRectShape(0, PbViewTools.dip2px(1), "c_22_3", "c_22_15");
    }

    /**
     * Returns null for an empty name or an unknown resource; otherwise returns a mutated copy
     * tinted with "c_21_1", so the shared resource keeps its own colour.
     */
    private Drawable getDrawable(String imgStr) {
        if (TextUtils.isEmpty(imgStr)) return null;
        Drawable drawable = PbThemeManager.getInstance().getDrawableByResourceIdNoTheme(imgStr);
        if (drawable == null) {
            return null;
        }
        drawable = drawable.mutate();
        drawable.setColorFilter(PbThemeManager.getInstance().getColorById("c_21_1"), PorterDuff.Mode.SRC_ATOP);
        return drawable;
    }


    @Override
    public View getView2(int position, View convertView, ViewGroup parent) {
        // convertView is not reused; each call inflates a fresh cell.
        View view = LayoutInflater.from(context).inflate(R.layout.pb_adapter_shape_user_item, null);
        TextView tv = view.findViewById(R.id.text_item);

        ImageView remove_icon = view.findViewById(R.id.remove_icon);
        ImageView img_item = view.findViewById(R.id.img_item);

        PbLineShapeEntity item = getItem(position);
        tv.setText(item.name);
        img_item.setImageDrawable(getDrawable(item.resName));
        view.setBackground(mBgDrawable);

        remove_icon.setImageResource(R.drawable.pb_draw_line_setting_remove);

        // The cell being dragged is drawn blank once; resetting isChanged means the next bind
        // shows it normally.
        if (isChanged && (position == holdPosition) && !isItemShow) {
            tv.setText("");
            img_item.setImageDrawable(null);
            remove_icon.setImageDrawable(null);
            isChanged = false;
        }
        // While isVisible is false, the last cell is drawn blank.
        if (!isVisible && (position == -1 + channelList.size())) {
            tv.setText("");
            img_item.setImageDrawable(null);
            remove_icon.setImageDrawable(null);
        }
        // The cell at remove_position is drawn blank.
        if (remove_position == position) {
            tv.setText("");
            img_item.setImageDrawable(null);
            remove_icon.setImageDrawable(null);
        }
        // Only in the empty-list state does a nameless cell hide its text and image; in every case
        // the remove icon stays visible.
        if (mListEmpty && TextUtils.isEmpty(item.name)) {
            tv.setVisibility(View.GONE);
            img_item.setVisibility(View.GONE);
            remove_icon.setVisibility(View.VISIBLE);
        } else {
            tv.setVisibility(View.VISIBLE);
            img_item.setVisibility(View.VISIBLE);
            remove_icon.setVisibility(View.VISIBLE);
        }
        return view;

    }


}
