/*
 * Gives each trade detail list page a reference to the trade module's request service, looked up
 * by the module name when the fragment is created.
 */
package com.galrero.pbmobile.trade.tradedetailpages;

import android.os.Bundle;

import com.galrero.pbkit.PbKitMain;
import com.galrero.commutils.platModule.PbModuleObject;
import com.galrero.pbmobile.trade.tradedetailpages.tradedetailviews.BaseViewHolder;
import com.galrero.tradeModule.PbTradeRequestService;

/**
 * 交易详情中列表页的基类：持有交易模块服务，用于刷新等直接请求
 */
public abstract class PbTradeDetailBaseFragment<VH extends BaseViewHolder> extends PbTradeBaseFragment<VH> {

    public PbTradeRequestService mTrade;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PbModuleObject moduleObject = new PbModuleObject();
        PbKitMain.getInstance().queryModule("PbModuleTrade", 0, moduleObject);
        // mTrade stays null when the module lookup returns no PbTradeRequestService, so subclasses
        // need to check it before using it.
        if (moduleObject.mModuleObj instanceof PbTradeRequestService) {
            mTrade = (PbTradeRequestService) moduleObject.mModuleObj;
        }
    }
}
