/*
 * A ViewPager that reports any HorizontalListView under a drag as able to scroll. As a result,
 * horizontal drags that start on such a list go to the list rather than turning the page.
 */
package com.galrero.pbmobile.customui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

public class PbViewPager extends ViewPager {

    public PbViewPager(@NonNull Context context) {
        super(context);
    }

    public PbViewPager(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean canScroll(View v, boolean checkV, int dx, int x, int y) {
        // True is returned for every direction and position. Other views fall back to the
        // ViewPager check.
        if (v instanceof HorizontalListView){
            return true;
        }
        return super.canScroll(v, checkV, dx, x, y);
    }
}
