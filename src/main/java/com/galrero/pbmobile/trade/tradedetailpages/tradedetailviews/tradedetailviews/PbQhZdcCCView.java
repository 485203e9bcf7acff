/*
 * Position list on the futures-option auto-hedge page that limits quote-push redraws to pushes
 * touching a held contract; reloads, and pushes without a code list, go to the inherited
 * updateData.
 */
package com.galrero.pbmobile.trade.tradedetailpages.tradedetailviews.tradedetailviews;

import android.app.Activity;
import android.os.Handler;

import com.galrero.hqunit.data.PbCodeInfo;

import net.minidev.json.JSONObject;

import java.util.ArrayList;

/**
 * 期货期权自动对冲设置页的持仓列表：同 PbQhCCView，行情推送时只在推送的合约里有持仓合约时重绘
 */
public class PbQhZdcCCView extends PbQhCCView {

    public PbQhZdcCCView(Activity activity, Handler handler) {
        super(activity, handler);
    }

    /**
     * reload 为 true 时换成 holdData 的记录；否则 codes 是有行情推送的合约
     */
    public void updateDataZDC(JSONObject holdData, boolean reload, ArrayList<PbCodeInfo> codes) {
        if (reload || codes == null) {
            updateData(holdData, reload, false);
            return;
        }
        // Rows whose code info cannot be resolved are skipped; the first row that matches any
        // pushed contract triggers one redraw and ends the scan.
        for (int i = 0; i < mHoldArray.size(); i++) {
            PbCodeInfo rowInfo = getRowCodeInfo(i);
            if (rowInfo == null) {
                continue;
            }
            for (PbCodeInfo pushed : codes) {
                if (pushed.MarketID == rowInfo.MarketID && rowInfo.ContractID.equals(pushed.ContractID)) {
                    mAdapter.notifyDataSetChanged();
                    return;
                }
            }
        }
    }
}
