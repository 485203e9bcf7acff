package com.galrero.pbmobile.settings;

import android.app.Activity;
import android.content.Intent;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galrero.pbmobile.PbBaseActivity;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.stockdetail.PbCycleBean;
import com.galrero.pbmobile.stockdetail.PbCycleManager;

import java.util.ArrayList;

/**
 * 周期设置: which K-line cycles of a market type ("QH", "WP", "GJS", ...) are shown as common
 * radios on the detail page, and which go to the "more" menu. A tap moves a cycle to the other
 * group and saves at once through PbCycleManager.
 */
public class PbQhCycleSettingActivity extends PbBaseActivity {

    public static final String INTENT_KEY_TYPE = "cycle_type";

    public PbCycleManager cycleManager;
    public ArrayList<Integer> commonCycles;
    public ArrayList<Integer> moreCycles;
    public LinearLayout listLayout;

    public static void startActForResult(Activity activity, String type, int requestCode) {
        Intent intent = new Intent(activity, PbQhCycleSettingActivity.class);
        intent.putExtra(INTENT_KEY_TYPE, type);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    public void onPreCreated() {
        super.onPreCreated();
        setContentView(R.layout.pb_setting_list_activity);
        processTitle(v -> finish(), "周期设置");
        listLayout = findViewById(R.id.ll_setting_list);
        cycleManager = new PbCycleManager(getIntent().getStringExtra(INTENT_KEY_TYPE));
        commonCycles = new ArrayList<>(cycleManager.getCommonCycleTypes());
        moreCycles = new ArrayList<>(cycleManager.getMoreCycleTypes());
        showCycles();
    }

    private void showCycles() {
        listLayout.removeAllViews();
        addGroup("常用周期(点击移入更多)", commonCycles, moreCycles);
        addGroup("更多周期(点击移入常用)", moreCycles, commonCycles);
    }

    private void addGroup(String title, ArrayList<Integer> from, ArrayList<Integer> to) {
        TextView titleView = new TextView(this);
        titleView.setText(title);
        titleView.setPadding(32, 24, 32, 8);
        listLayout.addView(titleView);
        for (Integer viewType : new ArrayList<>(from)) {
            TextView row = new TextView(this);
            row.setText(PbCycleBean.getCycleName(viewType));
            row.setPadding(48, 24, 48, 24);
            row.setOnClickListener(v -> {
                // At least one common cycle stays on the detail page.
                if (from == commonCycles && commonCycles.size() <= 1) {
                    return;
                }
                from.remove(viewType);
                to.add(viewType);
                cycleManager.saveCycles(commonCycles, moreCycles);
                setResult(RESULT_OK);
                showCycles();
            });
            listLayout.addView(row);
        }
    }
}
