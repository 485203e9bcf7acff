package com.galrero.pbmobile.customui.render.klineview;

/**
 * Gestures of a K-line chart its page handles: loading older K-lines, a double tap, the switch to
 * landscape.
 */
public interface PbKLineGestureOperationListener {

    boolean isDataEnd();

    void requestMore();

    void doubleClick();

    void switchToLandScape();
}
