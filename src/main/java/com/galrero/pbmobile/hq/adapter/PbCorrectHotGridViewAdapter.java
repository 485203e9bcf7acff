/*
 * Shows a list of PbGridView entries as grid cells, each with an upper and a lower text in theme
 * colors. At most one position is marked selected and drawn with a different background.
 */
package com.galrero.pbmobile.hq.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.PbGridView;
import com.galrero.uimanager.data.theme.PbThemeManager;

import java.util.List;

public class PbCorrectHotGridViewAdapter extends BaseAdapter {
    public List<PbGridView> mGrids;
    /**
     * -1 marks no selection, since no cell position equals it.
     */
    public int selectedPosition = -1;
    public Context context;

    public PbCorrectHotGridViewAdapter(List<PbGridView> grids, Context ctx) {
        this.mGrids = grids;
        this.context = ctx;
    }

    public int getCount() {
        // mGrids must be non-null; it is held by reference, so changes to the caller's list appear
        // here.
        return mGrids.size();
    }

    public Object getItem(int position) {
        return mGrids.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater service = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A new view is inflated on every call and convertView is never reused, so each cell is
        // built from scratch with the current selection.
        View view = service.inflate(R.layout.pb_qq_saixuan_correcthot_gridview, null);
        TextView uptextView = (TextView) view.findViewById(R.id.gv_textview_up);
        TextView downtetView = (TextView) view.findViewById(R.id.gv_textview_down);
        PbGridView pbGridView = mGrids.get(position);
        uptextView.setText(pbGridView.getUptext());
        uptextView.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
        downtetView.setText(pbGridView.getDowntext());
        downtetView.setTextColor(PbThemeManager.getInstance().getColorById("c_1_7"));


        // 根据选中状态设置背景
        if (selectedPosition == position) {
            view.setBackgroundResource(R.drawable.pb_qq_saixuan_gv_se);
        } else {
            view.setBackgroundResource(R.drawable.pb_qq_saixuan_gv_unse);
        }
        return view;
    }

    public void setSeclection(int position) {
        // Only stores the position; backgrounds change when getView runs again, e.g. after
        // notifyDataSetChanged.
        selectedPosition = position;
    }
}
