/*
 * Contract for a coordinator that registers horizontal scroll views, remembers which one is being
 * touched, relays scroll offsets to the others and can clear or reset them.
 */
package com.galrero.pbmobile.home;

import com.galrero.pbmobile.customui.PbCHScrollView;

/**
 * 同步多个横向滚动视图：一个滚动时其余跟随(除正在被触摸的那个)
 */
public interface PbOnHScrollListener {
    void onHScrollChanged(int l, int t, int oldl, int oldt);

    void addHScrollView(PbCHScrollView hScrollView);

    void addHViews(PbCHScrollView hScrollView);

    void clearHScrollView();

    void setTouchedView(PbCHScrollView hScrollView);

    PbCHScrollView getTouchView();

    void resetToPos();
}
