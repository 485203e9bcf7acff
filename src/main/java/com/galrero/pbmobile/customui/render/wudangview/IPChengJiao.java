/*
 * Adds getDeals to IPDetail; PbFFWuDangView draws the tail of this list and expects the newest
 * deal to be last.
 */
package com.galrero.pbmobile.customui.render.wudangview;

import com.galrero.pbmobile.customui.render.IPDetail;
import com.galrero.uimanager.data.PbCJListData;

import java.util.ArrayList;

/**
 * 五档面板的数据来源：合约（含五档买卖）与逐笔成交
 */
public interface IPChengJiao extends IPDetail {

    /**
     * The view reads only price, volume, time and direct from each deal.
     */
    ArrayList<PbCJListData> getDeals();
}
