/*
 * Template for single-choice setting pages. The subclass supplies the title, group count, each
 * group's title, items, selected id and save action, and onPreCreated builds one block per group
 * under ll_setting_list. A click marks only the clicked item, rebinds every row in its group
 * through PbChoiceSettingAdapter, saves the choice and sets RESULT_OK.
 */
package com.galrero.pbmobile.settings;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galrero.pbmobile.PbBaseActivity;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.settings.adapter.PbChoiceSettingAdapter;
import com.galrero.pbmobile.settings.bean.PbChoiceItem;

import java.util.ArrayList;

/**
 * 单选设置页: one or more groups of choices, the selected item of each group is kept by the
 * subclass (PbPreferenceEngine, PbSettingDataManager, ...). Choosing an item saves it at once and
 * sets RESULT_OK.
 */
public abstract class PbChoiceListSettingActivity extends PbBaseActivity {

    public LinearLayout listLayout;

    public abstract String getSettingTitle();

    public abstract int getGroupCount();

    public abstract String getGroupTitle(int group);

    public abstract ArrayList<PbChoiceItem> getGroupItems(int group);

    public abstract String getSelectedId(int group);

    public abstract void saveChoice(int group, PbChoiceItem item);

    @Override
    public void onPreCreated() {
        super.onPreCreated();
        setContentView(R.layout.pb_setting_list_activity);
        processTitle(v -> finish(), getSettingTitle());
        listLayout = findViewById(R.id.ll_setting_list);
        for (int g = 0; g < getGroupCount(); g++) {
            addGroup(g);
        }
    }

    private void addGroup(final int group) {
        String title = getGroupTitle(group);
        // A null title adds no header, which is how the single-group subclasses avoid one.
        if (title != null) {
            TextView titleView = new TextView(this);
            titleView.setText(title);
            titleView.setPadding(32, 24, 32, 8);
            listLayout.addView(titleView);
        }
        final ArrayList<PbChoiceItem> items = getGroupItems(group);
        String selectedId = getSelectedId(group);
        for (PbChoiceItem item : items) {
            // Selection uses exact string equality and needs a non-null itemId. If selectedId
            // matches no id, for example "", no row starts selected.
            item.isSelected = item.itemId.equals(selectedId);
        }
        final PbChoiceSettingAdapter adapter = new PbChoiceSettingAdapter(this, items);
        final LinearLayout groupLayout = new LinearLayout(this);
        groupLayout.setOrientation(LinearLayout.VERTICAL);
        listLayout.addView(groupLayout);
        for (int i = 0; i < items.size(); i++) {
            final int position = i;
            View row = adapter.getView(i, null, groupLayout);
            row.setOnClickListener(v -> {
                for (int k = 0; k < items.size(); k++) {
                    items.get(k).isSelected = k == position;
                    // The existing child is passed as convertView, so each row is rebound in
                    // place. This relies on groupLayout's children being in items order, which
                    // holds because only these rows are added to it.
                    adapter.getView(k, groupLayout.getChildAt(k), groupLayout);
                }
                saveChoice(group, items.get(position));
                // RESULT_OK is set on every click, even one that re-selects the current item.
                setResult(RESULT_OK);
            });
            groupLayout.addView(row);
        }
    }

    public static PbChoiceItem choiceItem(String name, String id) {
        PbChoiceItem item = new PbChoiceItem();
        item.itemName = name;
        item.itemId = id;
        return item;
    }

    /**
     * Each id is the item's position, so {"A","B"} gives ids "0" and "1".
     */
    public static ArrayList<PbChoiceItem> indexedItems(String[] names) {
        ArrayList<PbChoiceItem> items = new ArrayList<>();
        for (int i = 0; i < names.length; i++) {
            items.add(choiceItem(names[i], String.valueOf(i)));
        }
        return items;
    }
}
