/*
 * Binds each search result or history entry to a recycled row that shows name, code and a
 * watchlist action. The action checks PbNewSelfDataManager when the row is bound and again on
 * click. It adds the contract to the default self plate and redraws the list on success, so the
 * label turns to 已添加. A null list given to the constructor or to setData becomes an empty one, so
 * datas is not null, and getItem returns null for a position outside the list.
 */
package com.galrero.pbmobile.search;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galrero.hqunit.data.PbCodeInfo;
import com.galrero.pbkit.selfstock.PbNewSelfDataManager;
import com.galrero.pbmobile.R;
import com.galrero.uimanager.data.PbStockSearchDataItem;
import com.galrero.uimanager.data.theme.PbThemeManager;

import java.util.ArrayList;

/**
 * Rows of the search page: a contract's name and code, with "+自选" (or "已添加") to put it into
 * the watchlist. In the history list the last row, a blank item (or null in trade mode), is the
 * row that clears the history.
 */
public class PbStockSearchAdapter extends BaseAdapter {

    public Context context;
    public ArrayList<PbStockSearchDataItem> datas;
    public boolean isHistory;

    public PbStockSearchAdapter(Context context, ArrayList<PbStockSearchDataItem> datas, boolean isHistory) {
        this.context = context;
        this.datas = datas == null ? new ArrayList<PbStockSearchDataItem>() : datas;
        this.isHistory = isHistory;
    }

    public void setData(ArrayList<PbStockSearchDataItem> datas) {
        this.datas = datas == null ? new ArrayList<PbStockSearchDataItem>() : datas;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return datas.size();
    }

    @Override
    public PbStockSearchDataItem getItem(int position) {
        if (position < 0 || position >= datas.size()) {
            return null;
        }
        return datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Only the last row of a history list can be the clear row, and only when its item is null or
     * blank per PbSearchHistoryTool; a blank item elsewhere, or any item of the result list, is
     * drawn as a contract.
     */
    private boolean isClearRow(int position) {
        if (!isHistory || position != datas.size() - 1) {
            return false;
        }
        PbStockSearchDataItem item = datas.get(position);
        return item == null || PbSearchHistoryTool.isBlank(item);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            view = View.inflate(context, R.layout.pb_stock_search_item, null);
        }
        TextView nameView = view.findViewById(R.id.pb_search_item_name);
        TextView codeView = view.findViewById(R.id.pb_search_item_code);
        TextView selfView = view.findViewById(R.id.pb_search_item_self);
        nameView.setTextColor(PbThemeManager.getInstance().getColorById("c_21_1"));
        if (isClearRow(position)) {
            // only history rows above it make the clear row worth showing
            nameView.setText(position > 0 ? context.getString(R.string.IDS_QingChuSouSuoJiLu) : "暂无搜索记录");
            // A recycled view may carry another row's code, label and click listener, so all three
            // are cleared before returning.
            codeView.setText("");
            selfView.setText("");
            selfView.setOnClickListener(null);
            return view;
        }
        final PbStockSearchDataItem item = datas.get(position);
        nameView.setText(item.name);
        codeView.setText(item.code);
        // The PbCodeInfo is built per bind and captured by this row's listener; a later bind of
        // the same view replaces the listener, so a click acts on the contract last bound.
        final PbCodeInfo codeInfo = new PbCodeInfo(item.market, item.code);
        codeInfo.ContractName = item.name;
        boolean inSelf = PbNewSelfDataManager.getInstance().isExistInSelf(codeInfo);
        selfView.setText(inSelf ? "已添加" : "+自选");
        selfView.setOnClickListener(v -> {
            // Checked again at click time because the watchlist may have changed since the row was
            // bound; a tap on an already added contract does nothing.
            if (PbNewSelfDataManager.getInstance().isExistInSelf(codeInfo)) {
                return;
            }
            ArrayList<PbCodeInfo> codes = new ArrayList<>();
            codes.add(codeInfo);
            // Only a non-negative result redraws the list, which binds the row again and shows 已添加
            // once isExistInSelf finds the contract.
            if (PbNewSelfDataManager.getInstance().addToSelf(-1, -1, String.valueOf(com.galrero.pbkit.selfstock.PbSelfGroup.PLATE_ID_DEFAULT_SELF), codes) >= 0) {
                notifyDataSetChanged();
            }
        });
        return view;
    }
}
