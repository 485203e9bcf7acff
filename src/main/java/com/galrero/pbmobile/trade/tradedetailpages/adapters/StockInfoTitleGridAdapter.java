/*
 * Builds the name and value pairs for the fund grid from the futureMoneyWt config and the current
 * account's money record, and shows each pair in a StockTitleGridItem. dataSets is rebuilt in the
 * constructor and again in every notifyDataSetChanged before the parent's notify runs, so each
 * refresh reads the money data anew.
 */
package com.galrero.pbmobile.trade.tradedetailpages.adapters;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;

import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.pbkit.config.system.PbTradeConfigJson;
import com.galrero.pbmobile.trade.tradedetailpages.tradedetailviews.listitems.StockTitleGridItem;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.PbTradeData;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 期货持仓页顶部的资金栅格：项目取自配置 futureMoneyWt(itemN = "名称,字段号")，值取自当前账号的资金记录。
 * 每次 notifyDataSetChanged 时重读资金。
 */
public class StockInfoTitleGridAdapter extends BaseTradeAdapter<String[], StockTitleGridItem, FragmentActivity> {

    public StockInfoTitleGridAdapter(FragmentActivity context) {
        super(context);
        dataSets = loadMoneyItems();
    }

    @Override
    public void notifyDataSetChanged() {
        dataSets = loadMoneyItems();
        super.notifyDataSetChanged();
    }

    private List<String[]> loadMoneyItems() {
        List<String[]> items = new ArrayList<>();
        JSONObject config = PbTradeConfigJson.getInstance().getFutureMoneyWt();
        // Without the config the grid is empty.
        if (config == null) {
            return items;
        }
        JSONObject money = null;
        PbTradeData tradeData = PbJYDataManager.getInstance().getCurrentTradeData();
        JSONObject moneyJson = tradeData == null ? null : tradeData.GetMoney();
        if (moneyJson != null && moneyJson.get("data") instanceof JSONArray) {
            JSONArray data = (JSONArray) moneyJson.get("data");
            // Only the first money record is used; when there is no record, every value shows
            // "--".
            if (data.size() > 0) {
                money = (JSONObject) data.get(0);
            }
        }
        // icount gives how many item keys to read, starting at item1; for example, an icount of 3
        // reads item1, item2 and item3.
        int count = PbSTD.StringToInt(config.getAsString("icount"));
        for (int i = 0; i < count; i++) {
            String item = config.getAsString("item" + (i + 1));
            // Empty items are skipped, so the grid can have fewer cells than icount.
            if (TextUtils.isEmpty(item)) {
                continue;
            }
            String name = PbSTD.GetValue(item, 1, ',');
            String field = PbSTD.GetValue(item, 2, ',');
            String value = money == null ? null : money.getAsString(field);
            // A missing or empty field value is shown as "--".
            items.add(new String[]{name, TextUtils.isEmpty(value) ? "--" : value});
        }
        return items;
    }

    @Override
    public StockTitleGridItem getItemViewHolder(FragmentActivity context) {
        return new StockTitleGridItem(context);
    }

    @Override
    public void onGetViewFinishedConvertingView(StockTitleGridItem holder, @NonNull String[] item, int position, View convertView, ViewGroup parent) {
        // item[0] is the name and item[1] the value, as built in loadMoneyItems.
        holder.setName(item[0]);
        holder.setValue(item[1]);
    }
}
