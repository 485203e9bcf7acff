package com.galrero.pbmobile.customui.render;

/**
 * What a K-line view asks its frame while it handles a touch.
 */
public interface IPTouchEvent {

    boolean isPopWindowShown();

    boolean isScrollingLeft();

    int getNightMode();
}
