/*
 * Holds one underlying's codes and names, plus its expiry entries in the order they were added.
 */
package com.galrero.pbmobile.hq.qiquan;

import java.util.ArrayList;

/**
 * One underlying of the option board with the expiries it has (PbBiaoDiCodeInfo each).
 */
public class PbBiaoDiData {
    public String code;
    public int marketId;
    public int optionmarketId;
    public String optionBDName;
    public String targetSymbol;
    public ArrayList<PbBiaoDiCodeInfo> mBiaoDiCodeInfoList = new ArrayList<PbBiaoDiCodeInfo>();

    public void addBiaoDiCodeInfo(PbBiaoDiCodeInfo info) {
        mBiaoDiCodeInfoList.add(info);
    }

    /**
     * An index out of range yields null rather than throwing: with two expiries, index 2 or -1
     * returns null.
     */
    public PbBiaoDiCodeInfo getBiaoDiCodeInfo(int index) {
        if (index < 0 || index >= mBiaoDiCodeInfoList.size()) {
            return null;
        }
        return mBiaoDiCodeInfoList.get(index);
    }
}
