/*
 * Rebuilds the gold order page's watch list from the user's self-selected codes. A code is kept
 * only when it resolves to a name-table entry and that entry's market and contract appear in the
 * gold tradable list.
 */
package com.galrero.pbmobile.customui;

import android.content.Context;
import android.os.Handler;

import com.galrero.hqunit.data.PbCodeInfo;
import com.galrero.hqunit.data.PbNameTableItem;
import com.galrero.pbkit.config.system.PbGoldConfigBean;
import com.galrero.pbkit.hq.PbHQDataManager;
import com.galrero.pbkit.selfstock.PbNewSelfDataManager;

import java.util.ArrayList;

/**
 * 黄金下单页的自选列表：同期权自选列表(点击一行发 100020，arg1 为行号)，只列可交易黄金合约中的自选
 */
public class PbGjsSelfView extends PbQqSelfView {

    public PbGjsSelfView(Context context, Handler handler) {
        super(context, handler);
    }

    @Override
    public void updateData() {
        nameItems.clear();
        ArrayList<PbCodeInfo> list = PbNewSelfDataManager.getInstance().getAllSelfStockList();
        codeInfos = list == null ? new ArrayList<PbCodeInfo>() : new ArrayList<>(list);
        // count is the size of the whole copied self list, taken before any code is filtered out,
        // so it can exceed nameItems.size().
        count = codeInfos.size();
        ArrayList<PbCodeInfo> tradeList = PbGoldConfigBean.getInstance().getGoldCanTradeList();
        for (PbCodeInfo codeInfo : codeInfos) {
            PbNameTableItem item = PbHQDataManager.getInstance().getNameTableItem(codeInfo.MarketID, codeInfo.ContractID);
            // A code with no name-table entry is skipped, and so is every code when there is no
            // tradable list.
            if (item == null || tradeList == null) {
                continue;
            }
            for (PbCodeInfo c : tradeList) {
                // The market id must be equal and the contract id is compared ignoring case. The
                // break adds an item once even when the tradable list repeats the contract.
                if (c.MarketID == item.MarketID && item.ContractID.equalsIgnoreCase(c.ContractID)) {
                    nameItems.add(item);
                    break;
                }
            }
        }
        adapter.notifyDataSetChanged();
    }
}
