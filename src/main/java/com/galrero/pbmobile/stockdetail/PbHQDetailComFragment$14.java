/*
 * Supplies K-line data with the fragment's BiaoDi record as the contract, reading it from
 * mDataManager on every call. getCodeInfo returns null while no such record exists.
 */
package com.galrero.pbmobile.stockdetail;

import com.galrero.hqunit.data.PbCodeInfo;
import com.galrero.hqunit.data.PbStockRecord;

public class PbHQDetailComFragment$14 extends PbHQDetailComFragment.IPKLineDataImpl {
    public final PbHQDetailComFragment fragment;

    public PbHQDetailComFragment$14(PbHQDetailComFragment fragment) {
        // IPKLineDataImpl is an inner class of PbHQDetailComFragment, so its constructor needs the
        // enclosing fragment given as the qualifier.
        fragment.super();
        this.fragment = fragment;
    }

    @Override
    public PbCodeInfo getCodeInfo() {
        if (fragment.mDataManager.getBiaoDiStockRecord() != null) {
            return fragment.mDataManager.getBiaoDiStockRecord().getCodeInfo();
        } else {
            return null;
        }
    }

    /**
     * 返回K线对应的合约信息
     *
     * @return
     */
    @Override
    public PbStockRecord getStockRecord() {
        return fragment.mDataManager.getBiaoDiStockRecord();
    }
}
