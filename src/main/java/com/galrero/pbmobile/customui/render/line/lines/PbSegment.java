/*
 * One straight edge between two screen points. PbLineItem builds these from control points and
 * strokes each into its path.
 */
package com.galrero.pbmobile.customui.render.line.lines;

import java.io.Serializable;

/**
 * 线段：画线图形的一条边
 */
public class PbSegment implements Serializable {
    public float startX;
    public float startY;
    public float endX;
    public float endY;

    public PbSegment(float startX, float startY, float endX, float endY) {
        this.startX = startX;
        this.startY = startY;
        this.endX = endX;
        this.endY = endY;
    }
}
