package com.galrero.pbmobile.stockdetail.util;

import com.galrero.uimanager.data.cloudtrade.model.PbLineTradeModel;

import java.util.ArrayList;

/**
 * The line order being edited on a chart: its edit mode, the line and the saved lines.
 */
public interface PbLineTradeDataInjector {
    int getEditMode();

    void setEditMode(int mode);

    PbLineTradeModel getLineTradeData();

    void setLineTradeData(PbLineTradeModel data);

    ArrayList<PbLineTradeModel> getLineTradeList();

    void setLineTradePrice(float price);

    void saveLine(PbLineTradeModel send);

    void resetLineTradeData();
}
