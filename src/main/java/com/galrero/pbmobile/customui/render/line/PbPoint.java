package com.galrero.pbmobile.customui.render.line;

import android.graphics.PointF;

/**
 * A point on a chart and, once located on a K-line, that bar's date and time and the price at it.
 */
public class PbPoint extends PointF {

    public int date;
    public int time;
    public int price;
    public int cycle;

    public PbPoint() {
    }

    public PbPoint(float x, float y) {
        super(x, y);
    }

    @Override
    public String toString() {
        return "PbPoint(" + x + ", " + y + ", date=" + date + ", time=" + time + ", price=" + price + ")";
    }
}
