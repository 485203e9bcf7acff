package com.galrero.pbmobile.hq;

import com.galrero.pbkit.config.system.PbBaseMarketConfigBean;
import com.galrero.pbkit.config.system.PbStockConfigBean;
import com.galrero.pbmobile.hq.pager.PbZhiShuPager;

/**
 * The stock market page (hq id 10, page 801100): the market page over the markets and titles of PbStockConfigBean.
 */
public class PbGuPiaoFragment extends PbQiHuoFragment {

    // the index tile pager shown (611: domestic indexes)
    public int mCurrentPager = 0;
    public PbZhiShuPager mZhiShuPager;

    /**
     * The stock page shows the index tiles (上证/深证/股指期货/全球) above the stock rows.
     */
    @Override
    public void addChildView() {
        super.addChildView();
        mZhiShuPager = new PbZhiShuPager(mActivity, this);
        mZhiShuPager.initData();
        topLayout.addView(mZhiShuPager.mflContent);
    }

    @Override
    public java.util.ArrayList<com.galrero.hqunit.data.PbCodeInfo> getExtraSubscribeCodes() {
        return mZhiShuPager == null ? null : mZhiShuPager.allCodes;
    }

    @Override
    public void onHQQuotationPushResult(java.util.ArrayList<com.galrero.hqunit.data.PbCodeInfo> dataList, int count, int index, int total, net.minidev.json.JSONObject json) {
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
        return 801100;
    }

    @Override
    public PbBaseMarketConfigBean getConfigBean() {
        return PbStockConfigBean.getInstance();
    }
}
