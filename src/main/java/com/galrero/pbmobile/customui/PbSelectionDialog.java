/*
 * builder() must run before show(), because it creates the ListView, its adapter and the Dialog
 * that show() and the tap handler use. setListData, setSelection and setOnItemClickListener work
 * before or after builder(), since the adapter reads mItems and mSelection every time it draws a
 * row. The dialog is themed with ActionSheetDialogStyle and sits full width at the bottom on a
 * transparent window background.
 */
package com.galrero.pbmobile.customui;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.galrero.pbmobile.R;
import com.galrero.uimanager.data.theme.PbThemeManager;

import java.util.ArrayList;

/**
 * A list of named choices at the bottom of the screen with the current one marked; a tap reports
 * the choice and closes it.
 */
public class PbSelectionDialog {

    public static class SelectionItem {
        public String name;
        public String id;

        public SelectionItem(String name, String id) {
            this.name = name;
            this.id = id;
        }
    }

    public interface OnItemClickListener {
        void onItemClick(SelectionItem item, int position);
    }

    public Context mContext;
    public Dialog mDialog;
    public ListView mListView;
    public ArrayList<SelectionItem> mItems = new ArrayList<>();
    public SelectionItem mSelection;
    public OnItemClickListener mListener;

    public PbSelectionDialog(Context context) {
        mContext = context;
    }

    public PbSelectionDialog builder() {
        mListView = new ListView(mContext);
        mListView.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_24_1"));
        mListView.setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                return mItems.size();
            }

            @Override
            public Object getItem(int position) {
                return mItems.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // Rows are reused when the old view is a TextView, so every property below is set
                // again on each call. This keeps a reused row from carrying over stale padding or
                // a stale selection color.
                TextView row = convertView instanceof TextView ? (TextView) convertView : new TextView(mContext);
                // Converts 12dp to pixels with the screen density; at density 3 this is 36px.
                int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, mContext.getResources().getDisplayMetrics());
                row.setPadding(pad, pad, pad, pad);
                row.setGravity(Gravity.CENTER);
                SelectionItem item = mItems.get(position);
                row.setText(item.name);
                // Matching is by id, not by object identity, so a separate SelectionItem with the
                // same id is marked. A null id on either side never matches.
                boolean selected = mSelection != null && mSelection.id != null && mSelection.id.equals(item.id);
                row.setTextColor(PbThemeManager.getInstance().getColorById(selected ? "c_23_1" : "c_21_1"));
                return row;
            }
        });
        mListView.setOnItemClickListener((parent, view, position, id) -> {
            mDialog.dismiss();
            if (mListener != null) {
                // mItems is read at tap time, so the item matches the list that show() last
                // refreshed.
                mListener.onItemClick(mItems.get(position), position);
            }
        });
        mDialog = new Dialog(mContext, R.style.ActionSheetDialogStyle);
        mDialog.setContentView(mListView);
        mDialog.setCanceledOnTouchOutside(true);
        Window window = mDialog.getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setBackgroundDrawable(new ColorDrawable(0));
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        return this;
    }

    public PbSelectionDialog setListData(ArrayList<SelectionItem> items) {
        // A null list becomes an empty one, so getCount and the tap handler never see null.
        mItems = items != null ? items : new ArrayList<SelectionItem>();
        return this;
    }

    public PbSelectionDialog setSelection(SelectionItem item) {
        mSelection = item;
        return this;
    }

    public PbSelectionDialog setOnItemClickListener(OnItemClickListener listener) {
        mListener = listener;
        return this;
    }

    public void show() {
        ((BaseAdapter) mListView.getAdapter()).notifyDataSetChanged();
        mDialog.show();
    }
}
