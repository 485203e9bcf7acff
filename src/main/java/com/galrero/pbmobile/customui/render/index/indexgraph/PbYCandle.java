package com.galrero.pbmobile.customui.render.index.indexgraph;

/**
 * A candle's open, high, low and close as Y positions on screen.
 */
public class PbYCandle {

    public float open;
    public float high;
    public float low;
    public float close;
}
