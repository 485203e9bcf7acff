package com.galrero.pbmobile.stockdetail;

import java.util.HashMap;

/**
 * A chart cycle: the view type the charts and the quote service use, and its name.
 * 1000 is the minute trend; the K-line types are the K-line defines the quote service takes
 * (0, 5, 6, 14, 15 day or longer, as the charts' PbFFConstants.isDayCycle has them).
 */
public class PbCycleBean {

    public static final int TYPE_TREND = 1000;

    public static final HashMap<Integer, String> typeMap = new HashMap<>();

    static {
        typeMap.put(TYPE_TREND, "分时");
        typeMap.put(1, "1分");
        typeMap.put(7, "3分");
        typeMap.put(2, "5分");
        typeMap.put(8, "10分");
        typeMap.put(9, "15分");
        typeMap.put(10, "30分");
        typeMap.put(3, "60分");
        typeMap.put(11, "120分");
        typeMap.put(13, "240分");
        typeMap.put(0, "日K");
        typeMap.put(5, "周K");
        typeMap.put(6, "月K");
        typeMap.put(14, "季K");
        typeMap.put(15, "年K");
    }

    public int viewType;
    public String viewTypeString;

    public PbCycleBean(int viewType) {
        this(viewType, getCycleName(viewType));
    }

    public PbCycleBean(int viewType, String viewTypeString) {
        this.viewType = viewType;
        this.viewTypeString = viewTypeString;
    }

    public static String getCycleName(int viewType) {
        String name = typeMap.get(viewType);
        return name == null ? "" : name;
    }
}
