/*
 * Watchlist panel. updateData walks the self-stock list, looks up each code's name-table item and
 * keeps only the items isStockZQ accepts, in list order. The kept items become the rows. getCells
 * fetches the live quote for a row on every bind, so a plain redraw shows current prices without
 * rebuilding the rows.
 */
package com.galrero.pbmobile.customui;

import android.content.Context;
import android.os.Handler;

import com.galrero.hqunit.data.PbCodeInfo;
import com.galrero.hqunit.data.PbNameTableItem;
import com.galrero.hqunit.data.PbStockRecord;
import com.galrero.pbkit.hq.PbHQDataManager;
import com.galrero.pbkit.selfstock.PbNewSelfDataManager;
import com.galrero.pbmobile.utils.PbLocalHandleMsg;
import com.galrero.uimanager.data.tools.PbDataTools;
import com.galrero.uimanager.data.tools.PbViewTools;

import java.util.ArrayList;

/**
 * 证券下单页的自选列表：自选中的证券(与下单页的自选列表同序)，点一行以 100020 选中
 */
public class PbZqSelfView extends PbZqBaseListView {

    public PbZqSelfView(Context context, Handler handler) {
        super(context, handler, new String[]{"名称", "最新", "涨幅"});
    }

    @Override
    public CharSequence[] getCells(Object row, int position) {
        // Rows come only from updateData, so each one is a PbNameTableItem.
        PbNameTableItem item = (PbNameTableItem) row;
        // A fresh record is filled on each bind. When getHQData returns false, the name still
        // shows and both quote columns show "----".
        PbStockRecord record = new PbStockRecord();
        if (!PbHQDataManager.getInstance().getHQData(record, item.MarketID, item.ContractID, item.GroupFlag)) {
            return new CharSequence[]{item.ContractName, "----", "----"};
        }
        return new CharSequence[]{item.ContractName, PbViewTools.getStringByFieldID(record, 5), PbViewTools.getStringByFieldID(record, 23)};
    }

    @Override
    public int getItemMessage() {
        return PbLocalHandleMsg.MSG_ADAPTER_SELF_CHOOSE_BUTTON_CLICK;
    }

    public void updateData() {
        ArrayList<PbNameTableItem> items = new ArrayList<>();
        ArrayList<PbCodeInfo> list = PbNewSelfDataManager.getInstance().getAllSelfStockList();
        if (list != null) {
            for (PbCodeInfo codeInfo : list) {
                // A code missing from the name table returns null and is skipped along with codes
                // isStockZQ rejects, so an empty self list or none that qualify leaves the panel
                // empty.
                PbNameTableItem item = PbHQDataManager.getInstance().getNameTableItem(codeInfo.MarketID, codeInfo.ContractID);
                if (item != null && PbDataTools.isStockZQ(item.MarketID, item.GroupFlag)) {
                    items.add(item);
                }
            }
        }
        setRows(items);
    }
}
