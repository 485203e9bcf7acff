package com.galrero.pbmobile.customui;

/**
 * Gestures a chart hands back to its page.
 */
public interface PbOnCallBackListener {

    void callbackDoubleClick();

    void callbackSwitchClick();

    int getNightMode();

    /**
     * init true at the start of a pinch; zoomIn null until its direction is known.
     */
    void pinchGestureCallBack(boolean init, Boolean zoomIn);
}
