/*
 * Shows the trade bottom tags as a drag-sortable list and saves their new order when the screen
 * closes. The adapter holds the list returned by PbTradeBottomTagUtils.getBottomStrings, and the
 * drop listener moves entries within that list and sets isSaved. finish hands the same list to
 * saveRelocated and sends the "pb_setting_qh_trade_bottom_drag_action" broadcast, but only when at
 * least one move has happened.
 */
package com.galrero.pbmobile.settings;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.galrero.pbmobile.PbBaseActivity;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.dslv.PbDragSortListView;
import com.galrero.pbmobile.settings.broadcast.PbBroadcast;
import com.galrero.uimanager.data.theme.PbThemeManager;

import java.util.ArrayList;
import java.util.List;

public class PbQHBottomTagSettingActivity extends PbBaseActivity implements View.OnClickListener {

    public ImageView backButton;

    public TextView titleView;

    public PbDragSortListView dragListView;

    public DragAdapter adapter;

    /**
     * True once a drop has moved an item; finish saves the order only in that case.
     */
    public boolean isSaved = false;

    @Override
    public void onPreCreated() {
        super.onPreCreated();
        setContentView(R.layout.pb_trade_qh_bottom_tag_activity);
        initView();
        initData();
        initViewColors();
    }

    private void initData() {
        isSaved = false;
        initList();
    }

    private void initView() {
        backButton = (ImageView) findViewById(R.id.img_public_head_left_back);
        backButton.setImageResource(R.drawable.pb_my_setting_back_selector);
        backButton.setVisibility(View.VISIBLE);
        backButton.setOnClickListener(this);

        titleView = (TextView) findViewById(R.id.tv_public_head_middle_name);
        titleView.setText(R.string.IDS_trade_bottom_line);
        titleView.setVisibility(View.VISIBLE);
    }

    private void initViewColors() {
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this, R.id.rl_qh_trade_bottom_tag_choose, "c_4_2");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this, R.id.ind_qh_bottom_tag_title, "c_2_1");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(this, R.id.tv_public_head_middle_name, "c_1_4");
    }

    public class DragAdapter extends BaseAdapter {

        public Context context;

        /**
         * This is the same list object that was passed in, so the moves made through remove and
         * insert are exactly what getAllItems later returns for saving.
         */
        public ArrayList<String> items;

        public DragAdapter(Context context, ArrayList<String> list) {
            this.context = context;
            this.items = list;
        }

        public List<String> getAllItems() {
            return items;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int i) {
            return items.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        @SuppressLint("NewApi")
        public View getView(int position, View convertView, ViewGroup parent) {
            final String item = (String) getItem(position);
            ViewHolder mHolder = null;
            View view;
            if (convertView == null) {
                mHolder = new ViewHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.pb_qh_trade_bottom_tag_drag, null);
                mHolder.textView = (TextView) convertView.findViewById(R.id.headEditActivity_text);
                mHolder.dragHandle = (ImageView) convertView.findViewById(R.id.drag_handle);
                mHolder.divider = convertView.findViewById(R.id.line_down);
                convertView.setTag(mHolder);
            } else {
                mHolder = (ViewHolder) convertView.getTag();
            }
            view = convertView;
            mHolder.textView.setText(item);
            return view;
        }

        public class ViewHolder {

            public TextView textView;

            public ImageView dragHandle;

            public View divider;
        }

        public void insert(String item, int position) {
            try {
                this.items.add(position, item);
                notifyDataSetChanged();
            } catch (Exception e) {

            }

        }

        public void remove(int position) {
            this.items.remove(position);
            notifyDataSetChanged();
        }
    }

    /**
     * Moves one item by removing it and reinserting it at the target index. For [A, B, C, D] with
     * from 0 and to 2, the removal gives [B, C, D] and the insertion gives [B, C, A, D]. A drop
     * onto its own position changes nothing and leaves isSaved as it was.
     */
    public PbDragSortListView.DropListener onDrop = new PbDragSortListView.DropListener() {

        @Override
        public void drop(int from, int to) {
            if (from != to) {
                String item = (String) adapter.getItem(from);
                adapter.remove(from);
                adapter.insert(item, to);
                isSaved = true;
            }
        }
    };

    public PbDragSortListView.RemoveListener onRemove = new PbDragSortListView.RemoveListener() {
        @Override
        public void remove(int which) {
            adapter.remove(which);
        }
    };

    private void initList() {
        dragListView = (PbDragSortListView) findViewById(R.id.dslvList);
        dragListView.setDropListener(onDrop);
        adapter = new DragAdapter(this, PbTradeBottomTagUtils.getBottomStrings());
        dragListView.setAdapter(adapter);
        dragListView.setDragEnabled(true);
        dragListView.setClickable(false);
    }

    private void saveItemOrder() {
        if (adapter != null) {
            PbTradeBottomTagUtils.saveRelocated(adapter.getAllItems());
            PbBroadcast.getInstance().send(this, "pb_setting_qh_trade_bottom_drag_action");
        }
    }

    /**
     * Saving here means every way of leaving the screen, including the header back button, stores
     * the order; the save runs before super.finish.
     */
    @Override
    public void finish() {
        if (isSaved){
            saveItemOrder();
        }
        super.finish();
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.img_public_head_left_back) {
            finish();
        }
    }
}
