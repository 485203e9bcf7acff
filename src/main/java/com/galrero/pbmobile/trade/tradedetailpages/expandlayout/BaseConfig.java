/*
 * Groups the view ids, drawables and animation settings an expanding list layout reads; subclasses
 * fill in the ids. heightCounting defaults to an empty array, while ViewsNeedToBeDisabled stays
 * null unless set.
 */
package com.galrero.pbmobile.trade.tradedetailpages.expandlayout;

import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;

/**
 * 上滑展开区域的配置：展开的内容、展开按钮、展开前后内容所在的锚点、计入高度的 view、展开时禁用的 view
 */
public abstract class BaseConfig {

    public int[] ViewsNeedToBeDisabled;
    public int expandingContentId;
    public int btnExpanding;
    public int[] heightCounting = new int[0];
    public int beforeExpandBelow;
    public int afterExpandBelow;
    public int btnBackgroundBeforeExpanding;
    public int btnBackgroundAfterExpanding;

    public long ANIMATION_DURATION = 300;
    public Interpolator ANIMATION_INTERPOLATOR = new DecelerateInterpolator();
}
