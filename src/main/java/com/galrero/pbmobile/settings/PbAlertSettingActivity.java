/*
 * Builds the 提醒设置 list at runtime inside ll_setting_list. There are six alert rows, each opening
 * PbAlertRingVibSettingActivity with its title, current ring and vibration settings and type under
 * the four extra keys, followed by a last row that opens the ring mode page.
 */
package com.galrero.pbmobile.settings;

import android.content.Intent;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galrero.pbmobile.PbBaseActivity;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.utils.PbRingUtils;

/**
 * 提醒设置: one row per alert type, each opening the ring and vibration page of that type, and a
 * row for the ring mode.
 */
public class PbAlertSettingActivity extends PbBaseActivity {

    public static final String PB_ALERT_VIB_TITLE = "pb_alert_vib_title";
    public static final String PB_ALERT_RING_FROM = "pb_alert_ring_from";
    public static final String PB_ALERT_VIB_FROM = "pb_alert_vib_from";
    public static final String PB_ALERT_SETTING_TYPE = "pb_alert_setting_type";

    /**
     * ALERT_TYPES and ALERT_NAMES are parallel arrays read by the same index, so they must keep
     * the same length and order. A type added without a name throws
     * ArrayIndexOutOfBoundsException.
     */
    public static final int[] ALERT_TYPES = new int[]{PbRingUtils.ALERT.ENTRUST_BACK, PbRingUtils.ALERT.DEAL_BACK,
            PbRingUtils.ALERT.CANCEL_BACK, PbRingUtils.ALERT.PRICE_WARNING, PbRingUtils.ALERT.NETWORK,
            PbRingUtils.ALERT.CONDITION};
    public static final String[] ALERT_NAMES = new String[]{"委托回报", "成交回报", "撤单回报", "价格预警", "网络断开", "条件单回报"};

    @Override
    public void onPreCreated() {
        super.onPreCreated();
        setContentView(R.layout.pb_setting_list_activity);
        processTitle(v -> finish(), getString(R.string.IDS_Alert_setting_detail));
        LinearLayout listLayout = findViewById(R.id.ll_setting_list);
        for (int i = 0; i < ALERT_TYPES.length; i++) {
            final int type = ALERT_TYPES[i];
            final String name = ALERT_NAMES[i];
            TextView row = new TextView(this);
            row.setText(name);
            row.setPadding(48, 32, 48, 32);
            row.setOnClickListener(v -> {
                Intent intent = new Intent(this, PbAlertRingVibSettingActivity.class);
                intent.putExtra(PB_ALERT_VIB_TITLE, name);
                // The ring and vibration flags are read at click time, so they reflect changes
                // made after the list was built.
                intent.putExtra(PB_ALERT_RING_FROM, PbRingUtils.getPrefRingSettingOn(type));
                intent.putExtra(PB_ALERT_VIB_FROM, PbRingUtils.getPrefVibSettingOn(type));
                intent.putExtra(PB_ALERT_SETTING_TYPE, type);
                startActivity(intent);
            });
            listLayout.addView(row);
        }
        // The mode row is added after every alert row, so it always comes last.
        TextView modeRow = new TextView(this);
        modeRow.setText(R.string.IDS_Alert_Setting_mode);
        modeRow.setPadding(48, 32, 48, 32);
        modeRow.setOnClickListener(v -> startActivity(new Intent(this, PbAlertRingModeSettingActivity.class)));
        listLayout.addView(modeRow);
    }
}
