/*
 * Futures drawer menu. After the parent's handling, a cycle click opens the cycle settings for a
 * result, using the list type from getCycleType, which subclasses override.
 */
package com.galrero.pbmobile.customui.hqmenu;

import android.app.Activity;
import android.content.Context;

import com.galrero.hqunit.data.PbStockRecord;
import com.galrero.pbmobile.settings.PbQhCycleSettingActivity;
import com.galrero.pbmobile.stockdetail.PbMarketDetailActivity;

/**
 * Menu holder of the futures detail page (qh layout).
 */
public class PbMenuViewHolderQH extends PbDefaultMenuViewHolder {

    public PbMenuViewHolderQH(Context context, PbStockRecord stockRecord) {
        super(context, stockRecord);
    }

    @Override
    public void commonCycleSettingClick() {
        super.commonCycleSettingClick();
        // mContext must be an Activity, or the cast throws ClassCastException.
        PbQhCycleSettingActivity.startActForResult((Activity) mContext, getCycleType(), PbMarketDetailActivity.GO_CYCLE_SETTING);
    }

    public String getCycleType() {
        return "QH";
    }
}
