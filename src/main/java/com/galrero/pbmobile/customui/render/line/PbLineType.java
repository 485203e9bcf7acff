/*
 * Defines integer codes for each line kind and maps each code to the theme image name of its icon.
 * The codes are sparse, and STATISTIC has no icon entry.
 */
package com.galrero.pbmobile.customui.render.line;

import android.util.SparseArray;

/**
 * 画线类型及其图标名
 */
public class PbLineType {
    public static final int SEGMENT = 1;
    public static final int RAY = 2;
    public static final int STRAIGHT = 3;
    public static final int HORIZONTAL = 4;
    public static final int PARALLEL = 5;
    public static final int GOLDEN = 6;
    public static final int RECTANGLE = 7;
    /**
     * STATISTIC is never put into imageNameArray, so looking it up returns null.
     */
    public static final int STATISTIC = 100;

    /**
     * 类型对应的图标名（主题图片名）
     */
    public static final SparseArray<String> imageNameArray = new SparseArray<>();

    static {
        // Only the seven drawable kinds, SEGMENT through RECTANGLE, get an icon name here.
        imageNameArray.put(SEGMENT, "pb_line_segment");
        imageNameArray.put(RAY, "pb_line_ray");
        imageNameArray.put(STRAIGHT, "pb_line_straight");
        imageNameArray.put(HORIZONTAL, "pb_line_horizontal");
        imageNameArray.put(PARALLEL, "pb_line_parallel");
        imageNameArray.put(GOLDEN, "pb_line_golden");
        imageNameArray.put(RECTANGLE, "pb_line_rectangle");
    }
}
