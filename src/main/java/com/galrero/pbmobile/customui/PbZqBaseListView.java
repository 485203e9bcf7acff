/*
 * Base of the order page's list panels. It lays out a themed header with one equal-width cell per
 * title, and below it a ListView that fills the remaining height. Subclasses supply each row's
 * cell texts through getCells and the click message code through getItemMessage. The built-in
 * adapter draws from the shared rows list, which setRows replaces and then refreshes. bindRow runs
 * after the cells are filled, and onItemClick turns a tap into a Handler message carrying the row
 * index.
 */
package com.galrero.pbmobile.customui;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbViewTools;

import java.util.ArrayList;
import java.util.List;

import net.minidev.json.JSONObject;

/**
 * 证券下单页下方的列表页(可撤、负债、可融、自选)：一行列标题加列表。点一行把行号放在 arg1，
 * 以 getItemMessage() 发给下单页的 Handler
 */
public abstract class PbZqBaseListView extends LinearLayout implements AdapterView.OnItemClickListener {

    public Context mContext;
    public Handler handler;
    public ListView listView;
    /**
     * Filled only through setRows. The built-in adapter reads it on every count and bind.
     */
    public List<Object> rows = new ArrayList<>();
    public BaseAdapter adapter;

    public PbZqBaseListView(Context context, Handler handler, String[] titles) {
        super(context);
        mContext = context;
        this.handler = handler;
        setOrientation(VERTICAL);
        setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_1"));

        LinearLayout header = new LinearLayout(context);
        header.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_4"));
        for (String title : titles) {
            header.addView(newCell(title, PbThemeManager.getInstance().getColorById("c_1_7")));
        }
        // The header is 30dp tall and full width.
        addView(header, new LayoutParams(LayoutParams.MATCH_PARENT, PbViewTools.dip2px(context, 30)));

        listView = new ListView(context);
        listView.setOnItemClickListener(this);
        adapter = new BaseAdapter() {
            @Override
            public int getCount() {
                return rows.size();
            }

            @Override
            public Object getItem(int position) {
                return rows.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // The cast assumes any recycled view came from this adapter, which builds only
                // LinearLayout rows.
                LinearLayout row = (LinearLayout) convertView;
                // getCells runs on every bind, so a redraw alone picks up changed values such as
                // live quotes.
                CharSequence[] cells = getCells(rows.get(position), position);
                // A recycled row is kept only when its child count matches the cell count; a
                // 3-cell row is rebuilt rather than reused for 5 cells.
                if (row == null || row.getChildCount() != cells.length) {
                    row = new LinearLayout(mContext);
                    // Rows are at least 44dp tall, whatever the text size.
                    row.setMinimumHeight(PbViewTools.dip2px(mContext, 44));
                    for (int i = 0; i < cells.length; i++) {
                        row.addView(newCell("", PbThemeManager.getInstance().getColorById("c_1_6")));
                    }
                }
                for (int i = 0; i < cells.length; i++) {
                    ((TextView) row.getChildAt(i)).setText(cells[i]);
                }
                // bindRow runs after the texts are set, so a subclass's changes to the cells are
                // not overwritten.
                bindRow(row, rows.get(position), position);
                return row;
            }
        };
        listView.setAdapter(adapter);
        // Height 0 with weight 1 gives the list all the height left under the header.
        addView(listView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
    }

    private TextView newCell(String text, int color) {
        TextView tv = new TextView(mContext);
        tv.setText(text);
        tv.setTextColor(color);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        tv.setGravity(Gravity.CENTER);
        // Width 0 with weight 1 gives every cell an equal share of the row: with 4 titles, each
        // cell takes a quarter.
        tv.setLayoutParams(new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        return tv;
    }

    /**
     * 一行各列的显示内容
     */
    public abstract CharSequence[] getCells(Object row, int position);

    /**
     * 点行时发出的消息号
     */
    public abstract int getItemMessage();

    /**
     * 行视图的附加处理(如撤单按钮)
     */
    public void bindRow(LinearLayout row, Object data, int position) {
    }

    public void setRows(List<?> list) {
        // The items are copied in, so later changes to the caller's list show only after another
        // setRows. A null list leaves the panel empty.
        rows.clear();
        if (list != null) {
            rows.addAll(list);
        }
        adapter.notifyDataSetChanged();
    }

    public void postMessage(int what, int arg1) {
        // Without a handler a click is dropped silently.
        if (handler == null) {
            return;
        }
        Message msg = handler.obtainMessage();
        msg.what = what;
        msg.arg1 = arg1;
        handler.sendMessage(msg);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // No header views are added to the ListView, so position is also the index into rows.
        postMessage(getItemMessage(), position);
    }

    public static String valueOf(Object row, String field) {
        // Only JSONObject rows are read. Any other row type, or a missing or empty field, shows
        // "----": {"64":""} gives "----" for field "64".
        String value = row instanceof JSONObject ? ((JSONObject) row).getAsString(field) : null;
        return value == null || value.isEmpty() ? "----" : value;
    }
}
