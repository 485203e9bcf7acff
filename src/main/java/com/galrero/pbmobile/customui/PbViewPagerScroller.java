package com.galrero.pbmobile.customui;

import android.content.Context;
import android.view.animation.Interpolator;
import android.widget.Scroller;

import androidx.viewpager.widget.ViewPager;

import java.lang.reflect.Field;

/**
 * 控制viewPager切换时的滚动时间
 */
public class PbViewPagerScroller extends Scroller {
    /**
     * 设置Viewpager滑动的时间为1.5s
     */
    public int scrollDuration=1500;
    /**
     * This replaces the pager's private field mScroller by reflection, so page changes run through this
     * scroller. If the lookup or set fails, the exception is printed and the pager keeps its own
     * scroller.
     */
    public void initViewPagerScroll(ViewPager viewPager) {
        try {
            // 通过反射替换ViewPager内部的Scroller
            Field mScroller = ViewPager.class.getDeclaredField("mScroller");
            mScroller.setAccessible(true);
            mScroller.set(viewPager, this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setScrollDuration(int duration){
        this.scrollDuration=duration;
    }

    /**
     * The caller's duration is ignored. Every scroll lasts scrollDuration, which is 1500 ms unless
     * setScrollDuration changed it.
     */
    @Override
    public void startScroll(int startX, int startY, int dx, int dy, int duration) {
        super.startScroll(startX, startY, dx, dy, scrollDuration);
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy) {
        super.startScroll(startX, startY, dx, dy, scrollDuration);
    }

    public PbViewPagerScroller(Context context) {
        super(context);
    }

    public PbViewPagerScroller(Context context, Interpolator interpolator) {
        super(context, interpolator);
    }

    public PbViewPagerScroller(Context context, Interpolator interpolator, boolean flywheel) {
        super(context, interpolator, flywheel);
    }

}
