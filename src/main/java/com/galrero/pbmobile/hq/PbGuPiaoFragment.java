package com.galrero.pbmobile.hq;

import android.graphics.Color;
import android.view.View;

import com.galrero.hqunit.data.PbGroupInfoRecord;
import com.galrero.hqunit.data.PbNameTableItem;
import com.galrero.pbkit.config.system.PbBaseMarketConfigBean;
import com.galrero.pbkit.config.system.PbStockConfigBean;
import com.galrero.pbkit.hq.PbHQDataManager;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.hq.adapter.PbBkHQListAdapter;
import com.galrero.pbmobile.hq.pager.PbZhiShuPager;
import com.galrero.uimanager.data.PbStockMenuPlateData;
import com.galrero.uimanager.data.PbStockMenuSettingData;
import com.galrero.uimanager.data.tools.PbDataTools;
import com.galrero.uimanager.uidefine.PbUIPageDef;

import java.util.ArrayList;

/**
 * The stock market page (hq id 10, page 801100): the market page over the markets and titles of PbStockConfigBean,
 * and after the market tabs one for each plate of the stock menus (行业板块, 概念板块), listing its boards.
 */
public class PbGuPiaoFragment extends PbQiHuoFragment {

    // the index tile pager shown (611: domestic indexes)
    public int mCurrentPager = 0;
    public PbZhiShuPager mZhiShuPager;

    // the plates of the stock menus and the market of each; the plate shown (-1: a market) and its
    // boards, by change rate highest first (a tap on a board opens its stocks, 801107)
    public ArrayList<PbStockMenuPlateData> mPlates = new ArrayList<>();
    public ArrayList<Integer> mPlateMarkets = new ArrayList<>();
    public int mCurrentPlate = -1;
    public ArrayList<PbNameTableItem> mBkItems = new ArrayList<>();
    public PbBkHQListAdapter mBkAdapter;

    /**
     * The stock page shows the index tiles (上证/深证/股指期货/全球) above the stock rows.
     */
    @Override
    public void addChildView() {
        super.addChildView();
        mZhiShuPager = new PbZhiShuPager(mActivity, this);
        mZhiShuPager.initData();
        topLayout.addView(mZhiShuPager.mflContent);

        mBkAdapter = new PbBkHQListAdapter(mActivity.getApplication(), mActivity, this, mBkItems, false, 0, 0, mActivity);
        mPlates.clear();
        mPlateMarkets.clear();
        ArrayList<PbStockMenuSettingData> menus = PbStockConfigBean.getInstance().getStockMenus();
        for (int i = 0; menus != null && i < menus.size(); i++) {
            for (int j = 0; menus.get(i).list != null && j < menus.get(i).list.size(); j++) {
                addPlateTab(menus.get(i).id, menus.get(i).list.get(j));
            }
        }
    }

    private void addPlateTab(int market, PbStockMenuPlateData plate) {
        final int index = mPlates.size();
        mPlates.add(plate);
        mPlateMarkets.add(market);
        addMarketTab(plate.plateName, v -> showPlate(index)).setTextColor(Color.parseColor("#FF555555"));
    }

    /**
     * Lists the boards of a plate: the contracts of its market's board-index groups (GroupFlag 4)
     * named as the plate, in place of the market's rows.
     */
    public void showPlate(int index) {
        mCurrentPlate = index;
        mCurrentMarketIndex = mMarkets.size() + index;
        updateTabColors();
        mBkItems.clear();
        short market = (short) (int) mPlateMarkets.get(index);
        ArrayList<PbGroupInfoRecord> groups = PbHQDataManager.getInstance().getMarketGroupList(market);
        for (int i = 0; groups != null && i < groups.size(); i++) {
            if (groups.get(i).Flag == PbDataTools.GROUP_BK_INDEX && groups.get(i).Name.equals(mPlates.get(index).plateName)) {
                ArrayList<PbNameTableItem> boards = PbHQDataManager.getInstance().getNameTableArrayByGroup(market, groups.get(i).Code);
                if (boards != null) {
                    mBkItems.addAll(boards);
                }
            }
        }
        sortItems(mBkItems, PbHQPaiXuActivity.FIELD_ZDF, true);
        mflContent.findViewById(R.id.pb_hq_market_head).setVisibility(View.GONE);
        topLayout.setVisibility(View.GONE);
        listView.setAdapter(mBkAdapter);
        emptyView.setVisibility(mBkItems.isEmpty() ? View.VISIBLE : View.GONE);
        subscribeShownRows();
    }

    @Override
    public void switchMarket(int index) {
        if (mCurrentPlate >= 0) {
            mCurrentPlate = -1;
            mflContent.findViewById(R.id.pb_hq_market_head).setVisibility(View.VISIBLE);
            topLayout.setVisibility(View.VISIBLE);
            listView.setAdapter(mAdapter);
        }
        super.switchMarket(index);
    }

    @Override
    public void subscribeShownRows() {
        if (mCurrentPlate < 0) {
            super.subscribeShownRows();
        } else if (!mBkItems.isEmpty() && !isHidden()) {
            ArrayList<String> fields = new ArrayList<>();
            fields.add(String.valueOf(PbHQPaiXuActivity.FIELD_ZDF));
            subscribeRows(mOwner, mReceiver, mBkItems, listView, fields, null);
        }
    }

    @Override
    public java.util.ArrayList<com.galrero.hqunit.data.PbCodeInfo> getExtraSubscribeCodes() {
        return mZhiShuPager == null ? null : mZhiShuPager.allCodes;
    }

    @Override
    public void onHQQuotationPushResult(java.util.ArrayList<com.galrero.hqunit.data.PbCodeInfo> dataList, int count, int index, int total, net.minidev.json.JSONObject json) {
        if (mCurrentPlate >= 0) {
            sortItems(mBkItems, PbHQPaiXuActivity.FIELD_ZDF, true);
            mBkAdapter.notifyDataSetChanged();
            return;
        }
        super.onHQQuotationPushResult(dataList, count, index, total, json);
        if (mZhiShuPager != null) {
            mZhiShuPager.updateView(dataList, false);
        }
    }

    @Override
    public int getTableType() {
        return 10;
    }

    @Override
    public int getListPageId() {
        return PbUIPageDef.PBPAGE_ID_HQ_STOCK;
    }

    @Override
    public PbBaseMarketConfigBean getConfigBean() {
        return PbStockConfigBean.getInstance();
    }
}
