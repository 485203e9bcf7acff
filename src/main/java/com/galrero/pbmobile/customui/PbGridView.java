package com.galrero.pbmobile.customui;

/**
 * One cell of a two-line grid: upper and lower text.
 */
public class PbGridView {

    public String uptext;
    public String downtext;

    public PbGridView(String uptext, String downtext) {
        this.uptext = uptext;
        this.downtext = downtext;
    }

    public String getUptext() {
        return uptext;
    }

    public String getDowntext() {
        return downtext;
    }
}
