/*
 * A detail-drawer menu variant that opens the cycle settings for "WP" and binds a time-zone toggle
 * to a stored preference, which defaults to true.
 */
package com.galrero.pbmobile.customui.hqmenu;

import android.app.Activity;
import android.content.Context;

import com.galrero.hqunit.data.PbStockRecord;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.settings.PbQhCycleSettingActivity;

public class PbMenuViewHolderWP extends PbDefaultMenuViewHolder {

    public PbHqDrawerMenuItemToggle zoneTimeToggle;
    public OnWPZoneTimeToggleChangedListener zoneTimeListener;

    public PbMenuViewHolderWP(Context context, PbStockRecord stockRecord) {
        super(context, stockRecord);
    }

    @Override
    public void commonCycleSettingClick() {
        super.commonCycleSettingClick();
        // This runs after the base handling and starts the cycle settings screen with request code
        // 1221.
        PbQhCycleSettingActivity.startActForResult((Activity) mContext, "WP", 1221);
    }

    @Override
    public int getMenuInflaterId() {
        return R.layout.pb_detail_drawer_menu_wp;
    }

    @Override
    public void setCompleteMenu() {
        super.setCompleteMenu();

        //外盘时区
        zoneTimeToggle = mRootView.findViewById(R.id.menu_wp_time_zone);
        // The visibility is not changed here, so the WP layout's own visibility for this row
        // applies.
        zoneTimeToggle.setPrefAttrs(
                "com.galrero.preference.uimanager",
                "PbKey_WaiPan_Time_Zone",
                true);
        // The listener is attached after loading, so the initial value never closes the drawer. A
        // null zoneTimeListener just skips the callback.
        zoneTimeToggle.setOnCheckedListener(isChecked -> {
            closeDrawer();
            if (null != zoneTimeListener) {
                 zoneTimeListener.isChecked(isChecked);
            }
        });
    }

    public void setZoneTimeToggleChangedListener(OnWPZoneTimeToggleChangedListener listener){
        this.zoneTimeListener = listener;
    }

    public interface OnWPZoneTimeToggleChangedListener{
        void isChecked(boolean isChecked);
    }
}
