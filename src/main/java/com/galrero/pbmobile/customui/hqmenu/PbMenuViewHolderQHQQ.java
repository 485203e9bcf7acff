package com.galrero.pbmobile.customui.hqmenu;

import android.content.Context;

import com.galrero.hqunit.data.PbStockRecord;

/**
 * Menu holder of the futures option detail page: the futures menu with the option cycle list.
 */
public class PbMenuViewHolderQHQQ extends PbMenuViewHolderQH {

    public PbMenuViewHolderQHQQ(Context context, PbStockRecord stockRecord) {
        super(context, stockRecord);
    }

    @Override
    public String getCycleType() {
        return "QQ";
    }
}
