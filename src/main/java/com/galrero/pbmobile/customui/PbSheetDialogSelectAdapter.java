/*
 * Backs a pick dialog's list of plain strings, building each row as a centered, padded TextView.
 * Each row is colored by whether its text matches the stored selection. getView reuses a recycled
 * view only when it is already a TextView. Changing mNames or mSelected shows nothing until the
 * caller calls notifyDataSetChanged.
 */
package com.galrero.pbmobile.customui;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galrero.uimanager.data.theme.PbThemeManager;

import java.util.ArrayList;

/**
 * Rows of names for a bottom pick list; the one equal to the current choice stands out.
 */
public class PbSheetDialogSelectAdapter extends BaseAdapter {

    public Context mContext;
    public ArrayList<String> mNames;
    public CharSequence mSelected;

    public PbSheetDialogSelectAdapter(Context context, ArrayList<String> names, CharSequence selected) {
        mContext = context;
        // A null list becomes an empty one, so getCount returns 0 and the dialog shows no rows
        // instead of throwing.
        mNames = names != null ? names : new ArrayList<String>();
        mSelected = selected;
    }

    @Override
    public int getCount() {
        return mNames.size();
    }

    @Override
    public Object getItem(int position) {
        return mNames.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView row = convertView instanceof TextView ? (TextView) convertView : new TextView(mContext);
        // Converts 12dp to pixels on every bind; at a display density of 2.0 this gives 24 px on
        // each side.
        int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, mContext.getResources().getDisplayMetrics());
        row.setPadding(pad, pad, pad, pad);
        row.setGravity(Gravity.CENTER);
        String name = mNames.get(position);
        row.setText(name);
        // contentEquals compares characters, so a String name matches a selection held as any
        // CharSequence with the same text. A null selection or null name leaves the row in the
        // normal color.
        boolean selected = mSelected != null && name != null && name.contentEquals(mSelected);
        row.setTextColor(PbThemeManager.getInstance().getColorById(selected ? "c_23_1" : "c_21_1"));
        return row;
    }
}
