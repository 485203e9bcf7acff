/*
 * Holds a line's adjustable settings: split ratios with show flags, tag locations, and tag
 * visibility and title. clone makes a deep copy, so editing the copy leaves the original
 * unchanged.
 */
package com.galrero.pbmobile.customui.render.line.data;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 一条画线的可调设置：分割比例和标签位置
 */
public class Setting implements Serializable, Cloneable {

    /**
     * 一条分割线：是否显示及比例值
     */
    public static class Ratio implements Serializable, Cloneable {
        public boolean show;
        public float value;

        public Ratio(boolean show, float value) {
            this.show = show;
            this.value = value;
        }

        @Override
        public Ratio clone() {
            return new Ratio(show, value);
        }
    }

    public ArrayList<Ratio> ratio;
    public int[] tagLocations;
    public int tagShow;
    public String tagTitle;

    @Override
    public Setting clone() {
        // Each Ratio and the tagLocations array are copied, so the clone shares no mutable object.
        // A null ratio list stays null rather than becoming empty.
        Setting copy = new Setting();
        if (ratio != null) {
            copy.ratio = new ArrayList<>();
            for (Ratio r : ratio) {
                copy.ratio.add(r.clone());
            }
        }
        copy.tagLocations = tagLocations == null ? null : tagLocations.clone();
        copy.tagShow = tagShow;
        copy.tagTitle = tagTitle;
        return copy;
    }
}
