package com.galrero.pbmobile.hq.qiquan;

/**
 * One underlying with one expiry: an entry of the underlying picker of the option board.
 */
public class PbBiaoDiCodeInfo {
    public short marketId;
    public int optionmarketId;
    public String code;
    public String pbCode;
    public String name;
    public String showName;
    public int date;
    // 0 stock, 1 futures, 2 index option; -1 until loadListData sets it
    public int biaodiType = -1;
}
