package com.galrero.pbmobile.customui;

import android.app.Dialog;
import android.content.Context;
import android.widget.BaseAdapter;
import android.widget.ListView;

/**
 * Dialog listing the stop-loss / take-profit (ZSZY) orders of a position; the order page tells it
 * when the orders change.
 */
public class PbZSZYAlertDialog extends Dialog {

    public ListView mListView;
    public BaseAdapter mAdapter;

    public PbZSZYAlertDialog(Context context, BaseAdapter adapter) {
        super(context);
        mAdapter = adapter;
        mListView = new ListView(context);
        mListView.setAdapter(adapter);
        setContentView(mListView);
    }

    public void NotifyDataChangedOfZSZYDialog() {
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }
}
