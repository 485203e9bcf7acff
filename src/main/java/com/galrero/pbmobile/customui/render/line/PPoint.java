/*
 * Plain holder pairing a start and end point with an index.
 */
package com.galrero.pbmobile.customui.render.line;

import android.graphics.PointF;

public class PPoint{
    public PointF startPoint;
    public PointF endPoint;
    public int index;
}
