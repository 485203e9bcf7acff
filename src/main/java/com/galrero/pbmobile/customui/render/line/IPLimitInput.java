/*
 * Lets the line-drawing layer query the chart it sits on without depending on the chart class. It
 * covers the drawing geometry, the contract and cycle, price text for a value or a Y position,
 * conversion between points and K-lines, the magnifier source, and volume-key nudging.
 */
package com.galrero.pbmobile.customui.render.line;

import com.galrero.hqunit.data.PbStockRecord;
import com.galrero.pbmobile.customui.render.PbFFView;
import com.galrero.pbmobile.customui.render.PbRenderView.PbDrawLimit;

/**
 * 画线层从图表取得的输入：绘图区域、合约与周期、坐标与价格、K 线定位
 */
public interface IPLimitInput {

    String getFormattedShowPrice(int price);

    String getFormattedShowPriceFromY(float yCord);

    PbStockRecord getStockRecord();

    PbDrawLimit getLimit();

    int getCycle();

    /**
     * 按点的 x 定位到 K 线，填入日期、时间与价格
     */
    boolean locationPointByKLine(PbPoint kPoint);

    /**
     * 放大镜取像的图表
     */
    PbFFView getMagnifierSourceKline();

    /**
     * 音量键微调点的位置
     */
    void onTuneVolume(PbPoint pbPoint, boolean isAdd);

    /**
     * 按点的日期时间取 K 线信息（坐标）
     */
    boolean getKLineInfo(PbPoint info);

    boolean isPointOutOfDataBoundary(float xCord, float yCord);
}
