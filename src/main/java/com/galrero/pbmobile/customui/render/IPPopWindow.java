package com.galrero.pbmobile.customui.render;

import android.graphics.Point;

import com.galrero.hqunit.data.PbStockRecord;

/**
 * The info box a chart shows at its crossline.
 */
public interface IPPopWindow {

    void popWindow(Point point, PbStockRecord stockRecord, Object... object);

    void dismiss();

    boolean isPopped();

    int getX();

    int getPopInfoWidth();
}
