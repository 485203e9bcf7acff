/*
 * Position and numeric value of a label beside a line. For horizontal lines it holds the first
 * point's price.
 */
package com.galrero.pbmobile.customui.render.line.lines;

import java.io.Serializable;

/**
 * 画线旁的参考文字：位置和值（价格、比例或计数，按线型解释）
 */
public class PbLineRefText implements Serializable {
    public float x;
    public float y;
    public float value;

    public PbLineRefText(float x, float y, float value) {
        this.x = x;
        this.y = y;
        this.value = value;
    }
}
