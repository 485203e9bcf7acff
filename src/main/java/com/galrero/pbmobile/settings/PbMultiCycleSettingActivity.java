/*
 * Starts from a copy of the stored cycles and adds one CheckBox for each entry of
 * PbCycleBean.typeMap. Each click toggles that cycle's membership in selectedCycles. Removing a
 * cycle keeps the order of the others, and adding one appends it. The list is saved, and RESULT_OK
 * set, only when the count reaches exactly CYCLE_NUM; leaving the page with fewer checked keeps
 * the earlier stored cycles.
 */
package com.galrero.pbmobile.settings;

import android.app.Activity;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import com.galrero.pbmobile.PbBaseActivity;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.selfstock.multicolumn.PbMultiColumnSettings;
import com.galrero.pbmobile.stockdetail.PbCycleBean;
import com.galrero.pbmobile.customui.PbToastUtils;

import java.util.ArrayList;
import java.util.Map;

/**
 * 多列自选周期设置: the five cycles of the multi-column watchlist buttons. Checking and unchecking
 * cycles keeps their order; the choice is saved whenever exactly five are checked.
 */
public class PbMultiCycleSettingActivity extends PbBaseActivity {

    public static final int CYCLE_NUM = 5;
    public static final String INTENT_KEY_TYPE = "cycle_type";

    public ArrayList<PbCycleBean> selectedCycles;

    public static void startActForResult(Activity activity, String type, int requestCode) {
        Intent intent = new Intent(activity, PbMultiCycleSettingActivity.class);
        intent.putExtra(INTENT_KEY_TYPE, type);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    public void onPreCreated() {
        super.onPreCreated();
        setContentView(R.layout.pb_setting_list_activity);
        processTitle(v -> finish(), "周期设置");
        LinearLayout listLayout = findViewById(R.id.ll_setting_list);
        // The copy keeps edits away from the list getCycles returned until saveCycles is called.
        selectedCycles = new ArrayList<>(PbMultiColumnSettings.getCycles());
        for (Map.Entry<Integer, String> entry : PbCycleBean.typeMap.entrySet()) {
            final int viewType = entry.getKey();
            final CheckBox box = new CheckBox(this);
            box.setText(entry.getValue());
            // A box starts checked when its viewType is already in the selection.
            box.setChecked(indexOf(viewType) >= 0);
            // A CheckBox toggles its own checked state before the click listener runs, so the
            // listener must undo that state when it refuses an addition.
            box.setOnClickListener(v -> {
                int index = indexOf(viewType);
                if (index >= 0) {
                    selectedCycles.remove(index);
                } else if (selectedCycles.size() >= CYCLE_NUM) {
                    box.setChecked(false);
                    PbToastUtils.showToast("最多选择" + CYCLE_NUM + "个周期");
                    return;
                } else {
                    selectedCycles.add(new PbCycleBean(viewType));
                }
                // With four checked, checking a fifth saves. Unchecking one afterwards does not
                // save, so the stored five stay until five are checked again.
                if (selectedCycles.size() == CYCLE_NUM) {
                    PbMultiColumnSettings.saveCycles(selectedCycles);
                    setResult(RESULT_OK);
                }
            });
            listLayout.addView(box);
        }
    }

    /**
     * Linear search by viewType; returns -1 when the cycle is not selected.
     */
    private int indexOf(int viewType) {
        for (int i = 0; i < selectedCycles.size(); i++) {
            if (selectedCycles.get(i).viewType == viewType) {
                return i;
            }
        }
        return -1;
    }
}
