/*
 * Lists the entries of a PbBiaoDiData list by their optionBDName and highlights one of them.
 * selectPosition decides the highlight. getView draws the selected row with theme colours and a
 * visible marker, and draws every other row with plain colours and no marker. setData and
 * setSelectPosition both change that position and then redraw the list.
 */
package com.galrero.pbmobile.hq.qiquan;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.PbTextView;
import com.galrero.pbmobile.customui.PbThemeView;
import com.galrero.uimanager.data.theme.PbThemeManager;

import java.util.ArrayList;

public class PbBiaoDiPZListAdapter extends BaseAdapter {
    /**
     * -1 matches no row, so nothing is highlighted until a position is set.
     */
    public int selectPosition = -1;
    public Context context;
    public ArrayList<PbBiaoDiData> mDatas;

    public PbBiaoDiPZListAdapter(Context context, ArrayList<PbBiaoDiData> arrayList) {
        this.context = context;
        this.mDatas = arrayList;
    }

    @Override // android.widget.Adapter
    public int getCount() {
        ArrayList<PbBiaoDiData> arrayList = this.mDatas;
        if (arrayList == null) {
            return 0;
        }
        return arrayList.size();
    }

    @Override // android.widget.Adapter
    public PbBiaoDiData getItem(int i) {
        ArrayList<PbBiaoDiData> arrayList = this.mDatas;
        if (arrayList == null || arrayList.size() <= 0) {
            return null;
        }
        return this.mDatas.get(i);
    }

    @Override // android.widget.Adapter
    public long getItemId(int i) {
        return i;
    }

    @Override // android.widget.Adapter
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder;
        // Views are recycled normally, and every call sets colours and visibility again, so a
        // reused row never keeps a stale highlight.
        if (view == null) {
            viewHolder = new ViewHolder();
            view = View.inflate(this.context, R.layout.pb_biaodi_select_pz_item, null);
            viewHolder.textItem = (PbTextView) view.findViewById(R.id.text_item);
            viewHolder.selectView = (PbThemeView) view.findViewById(R.id.view_select);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        viewHolder.textItem.setText(this.mDatas.get(i).optionBDName);
        if (i == this.selectPosition) {
            viewHolder.textItem.setTextColor(PbThemeManager.getInstance().getColorById("c_21_6"));
            view.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_22_3"));
            // Visibility 0 (VISIBLE) shows the selection marker; 8 (GONE) in the other branch
            // removes it from the layout.
            viewHolder.selectView.setVisibility(0);
        } else {
            viewHolder.textItem.setTextColor(PbThemeManager.getInstance().getColorById("c_21_1"));
            view.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_22_4"));
            viewHolder.selectView.setVisibility(8);
        }
        return view;
    }

    /**
     * The index is stored without a range check; a value outside the list simply highlights
     * nothing.
     */
    public void setData(int i, ArrayList<PbBiaoDiData> arrayList) {
        this.mDatas = arrayList;
        this.selectPosition = i;
        notifyDataSetChanged();
    }

    /**
     * Out-of-range indexes are ignored, so the current highlight and the list stay as they are.
     */
    public void setSelectPosition(int i) {
        if (i >= 0 && i < this.mDatas.size()) {
            this.selectPosition = i;
            notifyDataSetChanged();
        }
    }

    public class ViewHolder {
        public PbTextView textItem;
        public PbThemeView selectView;

        public ViewHolder() {
        }
    }
}
