/*
 * A detail-drawer menu variant that opens the cycle settings for "GJS" and adds an external-market
 * time-zone toggle stored in a preference, which defaults to true.
 */
package com.galrero.pbmobile.customui.hqmenu;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.galrero.hqunit.data.PbStockRecord;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.settings.PbQhCycleSettingActivity;

public class PbMenuViewHolderGJS extends PbDefaultMenuViewHolder {

    public PbHqDrawerMenuItemToggle zoneTimeToggle;
    public OnWPZoneTimeToggleChangedListener zoneTimeListener;

    public PbMenuViewHolderGJS(Context context, PbStockRecord stockRecord) {
        super(context, stockRecord);
    }

    @Override
    public void commonCycleSettingClick() {
        super.commonCycleSettingClick();
        // This runs after the base handling and starts the cycle settings screen with request code
        // 1221.
        PbQhCycleSettingActivity.startActForResult((Activity) mContext, "GJS", 1221);
    }

    @Override
    public int getMenuInflaterId() {
        return R.layout.pb_detail_drawer_menu_gp;
    }

    @Override
    public void setCompleteMenu() {
        super.setCompleteMenu();

        //外盘时区
        zoneTimeToggle = mRootView.findViewById(R.id.menu_wp_time_zone);
        // The row is made visible explicitly, because this variant uses the gp layout.
        zoneTimeToggle.setVisibility(View.VISIBLE);
        zoneTimeToggle.setPrefAttrs(
                "com.galrero.preference.uimanager",
                "PbKey_WaiPan_Time_Zone",
                true);
        // The listener is attached after the preference is loaded, so only later changes close the
        // drawer and reach zoneTimeListener.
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

    public interface OnWPZoneTimeToggleChangedListener {
        void isChecked(boolean isChecked);
    }
}
