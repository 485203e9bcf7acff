package com.galrero.pbmobile.trade.conditionalorder.widgets;

/**
 * A piece of text with its theme colour id (such as "c_21_1"), for PbTriggerView.getDyedBuilder.
 */
public class DyeString {
    public String dyeString;
    public String dyeColor;

    public DyeString(String dyeString, String dyeColor) {
        this.dyeString = dyeString;
        this.dyeColor = dyeColor;
    }
}
