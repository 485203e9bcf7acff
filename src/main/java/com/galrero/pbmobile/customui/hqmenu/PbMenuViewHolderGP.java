package com.galrero.pbmobile.customui.hqmenu;

import android.app.Activity;
import android.content.Context;

import com.galrero.hqunit.data.PbStockRecord;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.settings.PbQhCycleSettingActivity;
import com.galrero.pbmobile.stockdetail.PbMarketDetailActivity;
import com.galrero.uimanager.data.tools.PbDataTools;

/**
 * Menu holder of the stock and index detail pages (gp layout).
 */
public class PbMenuViewHolderGP extends PbDefaultMenuViewHolder {

    public PbMenuViewHolderGP(Context context, PbStockRecord stockRecord) {
        super(context, stockRecord);
    }

    @Override
    public void commonCycleSettingClick() {
        super.commonCycleSettingClick();
        // Index pages keep their own cycle list ("ZS"), stocks use "GP", as their detail pages do.
        String type = mStockRecord != null && PbDataTools.isStockIndex(mStockRecord.MarketID, mStockRecord.GroupFlag) ? "ZS" : "GP";
        PbQhCycleSettingActivity.startActForResult((Activity) mContext, type, PbMarketDetailActivity.GO_CYCLE_SETTING);
    }

    @Override
    public int getMenuInflaterId() {
        return R.layout.pb_detail_drawer_menu_gp;
    }
}
