package com.galrero.pbmobile.customui.render.index.indexgraph;

/**
 * The chart's mapping handed to an indicator that draws by itself: the visible bars and where a
 * bar or a value lies on screen.
 */
public abstract class DrawStep {

    public abstract int getStartIndex();

    public abstract int getEndIndex();

    public abstract String formatString(int value);

    public abstract int getXFromIndex(int index);

    public abstract int getYFromValue(double value);
}
