/*
 * Slides a content view up over the layout and back down with a ValueAnimator, driven by a toggle
 * button. init finds the views through the static FutureConfig, records the content's first
 * laid-out bounds and computes heightOffset from layout listeners; switchExpanding then picks
 * animateExpand or animateCollapse from isContentExpand. During an animation the expanding flag is
 * true and the button is disabled; at the end the content's RelativeLayout anchor and the button
 * background are swapped, and an OnExpandingListener, if set, hears start and end. heightOffset
 * and isContentExpand are static, so every instance shares them.
 */
package com.galrero.pbmobile.trade.tradedetailpages.expandlayout;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;

public class FutureExpandingLayoutManager implements IExpandingListLayout
{

    // 这个 ViewGroup 是要收起、扩张出来的东西
    public ViewGroup contentView;
    public View expandButton;
    /**
     * Left, top, right and bottom of contentView from its first layout change; both animations lay
     * the content out against these values.
     */
    public final int[]                  contentBounds = new int[4];
    /**
     * True only between an animation's start and end; read through isContentExpanding, which
     * ExpandingUtils uses to skip list refreshes.
     */
    public       boolean                expanding     = false;
    public       OnExpandingListener    listener;
    /**
     * Views from config.ViewsNeedToBeDisabled; they are disabled when expanding starts and enabled
     * again only when collapsing ends, so they stay off while the content is expanded.
     */
    public       View[]                 disabledViews;

    //扩张的高度
    public static int heightOffset = 0;

    public FutureExpandingLayoutManager()
    {
    }

    private void setViewsEnabled(boolean enabled)
    {
        if (null == disabledViews || disabledViews.length < 1)
        {
            return;
        }
        for (View view : disabledViews)
        {
            view.setEnabled(enabled);
            view.setClickable(enabled);
        }
    }

    public void init(View rootView)
    {
        // Assumes every configured content, button and heightCounting id resolves under rootView;
        // a missing one throws NullPointerException below.
        if (rootView == null) return;
        if(config.ViewsNeedToBeDisabled != null && config.ViewsNeedToBeDisabled.length > 0)
        {
            disabledViews = new View[config.ViewsNeedToBeDisabled.length];
            for (int i = 0; i < disabledViews.length; i++) {
                disabledViews[i] = rootView.findViewById(config.ViewsNeedToBeDisabled[i]);
            }
        }
        contentView = rootView.findViewById(config.expandingContentId);
        expandButton = rootView.findViewById(config.btnExpanding);
        expandButton.setOnClickListener((v) -> switchExpanding());
        contentView.addOnLayoutChangeListener(new View.OnLayoutChangeListener()
        {
            @Override
            public void onLayoutChange(View view, int i, int i1, int i2, int i3, int i4, int i5, int i6,
                                       int i7)
            {
                contentBounds[0] = contentView.getLeft();
                contentBounds[1] = contentView.getTop();
                contentBounds[2] = contentView.getRight();
                contentBounds[3] = contentView.getBottom();
                // Removed after the first call so the bounds keep the pre-animation position and
                // are not overwritten by the layout() calls the animations make.
                contentView.removeOnLayoutChangeListener(this);
            }
        });
        // 先累加 heightCounting 中各 view 的高度，根布局完成布局后，扩张高度 = 根布局高度 - 累加高度 - 内容高度
        heightOffset = 0;
        for(int h : config.heightCounting)
        {
            View v =  rootView.findViewById(h);
            v.addOnLayoutChangeListener(new View.OnLayoutChangeListener()
            {
                @Override
                public void onLayoutChange(View view, int i, int i1, int i2, int i3, int i4, int i5, int i6,
                                           int i7)
                {
                    heightOffset += view.getHeight();
                    v.removeOnLayoutChangeListener(this);
                }
            });
            // Each counted view adds its measured height now and, through the listener above, its
            // laid-out height on its first layout change; the root listener uses whatever total
            // has built up when it fires.
            heightOffset += v.getMeasuredHeight();
        }
        rootView.addOnLayoutChangeListener(new View.OnLayoutChangeListener()
        {
            @Override
            public void onLayoutChange(View view, int i1, int i2, int i3, int i4, int i5, int i6, int i7,
                                       int i8)
            {
                // Turns the running total into the offset: e.g. root 1000, total 200 and content
                // 300 give heightOffset 500. The listener is removed, so later root layouts leave
                // the value unchanged.
                heightOffset = rootView.getHeight() - heightOffset - contentView.getHeight();
                rootView.removeOnLayoutChangeListener(this);
            }
        });
    }

    @Override
    public void expandContent()
    {
        animateExpand();
    }

    @Override
    public void collapseContent()
    {
        animateCollapse();
    }


    public static boolean isContentExpand = false;

    @Override
    public boolean isContentExpanding()
    {
        return expanding;
    }

    @Override
    public boolean isContentExpanded()
    {
        return isContentExpand;
    }

    public static final BaseConfig config = new FutureConfig();

    @Override
    public void setOnExpandingFinishedListener(OnExpandingListener listener)
    {
        this.listener = listener;
    }

    @Override
    public void switchExpanding()
    {
        // Chooses by the finished state in isContentExpand; each animate method also returns early
        // if that state already matches.
        if (isContentExpand)
        {
            collapseContent();
        }
        else
        {
            expandContent();
        }
    }

    /**
     * 以动画方式收起内容
     */
    private void animateCollapse()
    {
        if(!isContentExpand) return;

        // Top is taken from the current expanded position, so each frame moves the top edge down
        // by v while left, right and bottom stay at the recorded bounds; e.g. top 100 and offset
        // 500 end at 600.
        final int top = contentView.getTop();
        final int[] bounds = contentBounds;
        ValueAnimator va = getValueAnimator();
        va.addUpdateListener((valueAnimator) -> {
            Integer v = (Integer) valueAnimator.getAnimatedValue();
            contentView.layout(bounds[0], top + v,
                    bounds[2], bounds[3]);
            contentView.invalidate();
        });
        va.addListener(new AnimatorListenerAdapter()
        {
            @Override
            public void onAnimationEnd(Animator animation)
            {
                isContentExpand = false;
                // Restores the collapsed anchor so later layout passes place the content by that
                // rule instead of by the animated position.
                setContentBelow(config.beforeExpandBelow);
                getExpandButton().setBackground(getContentView().getResources().getDrawable(config.btnBackgroundAfterExpanding));
                getExpandButton().setEnabled(true);
                getExpandButton().setClickable(true);
                setViewsEnabledState(true);
                setContentExpanding(false);
                notifyCollapseState(false);
            }

            @Override
            public void onAnimationStart(Animator animation)
            {
                setContentExpanding(true);
                getExpandButton().setClickable(false);
                getExpandButton().setEnabled(false);
                notifyCollapseState(true);
            }
        });
        va.start();
    }

    private void animateExpand()
    {
        if(isContentExpand) return;
        final int[] bounds = contentBounds;
        ValueAnimator va = getValueAnimator();
        va.addUpdateListener((valueAnimator) -> {
            Integer v = (Integer) valueAnimator.getAnimatedValue();
            // Each frame raises only the top edge by v from the recorded top while the bottom
            // stays put; e.g. recorded top 600 and offset 500 end at top 100.
            contentView.layout(bounds[0], bounds[1] - v,
                    bounds[2], bounds[3]);
            contentView.invalidate();
        });

        va.addListener(new AnimatorListenerAdapter()
        {
            @Override
            public void onAnimationEnd(Animator animation)
            {
                isContentExpand = true;
                setContentBelow(config.afterExpandBelow);
                getExpandButton().setBackground(getContentView().getResources().getDrawable(config.btnBackgroundBeforeExpanding));
                getExpandButton().setEnabled(true);
                getExpandButton().setClickable(true);
                setContentExpanding(false);
                notifyExpandingState(false);

            }

            @Override
            public void onAnimationStart(Animator animation)
            {
                // Measures the content to its current height plus heightOffset before the first
                // frame, so it has the extra height to draw as its top rises.
                setContentHeight(getHeightOffset());
                setContentExpanding(true);
                getExpandButton().setClickable(false);
                getExpandButton().setEnabled(false);
                setViewsEnabledState(false);
                notifyExpandingState(true);
            }
        });
        va.start();
    }

    /**
     * 修改指定View的高度
     *  @param addOn 要添加的高度
     */
    private void remeasureContent(int addOn)
    {
        int mHeight = contentView.getHeight() + addOn;
        int mWidth = contentView.getWidth();
        // EXACTLY fixes the new height, while AT_MOST only caps the width at the current width;
        // this changes the measured size only, and the animator's layout() calls set the position.
        int heightSpec = View.MeasureSpec.makeMeasureSpec(mHeight, View.MeasureSpec.EXACTLY);
        int widthSpec = View.MeasureSpec.makeMeasureSpec(mWidth, View.MeasureSpec.AT_MOST);
        contentView.measure(widthSpec, heightSpec);
    }

    /**
     * 通知外部张开的状态，需要在收起和张开时获得告知的类，
     * 可以实现 OnExpandingListener 接口并设置给这个类
     * @param isExpanding 代表是不是正在张开
     */
    private void dispatchExpandingState(boolean isExpanding)
    {
        if (null == this.listener)
        {
            return;
        }
        if (isExpanding)
        {
            this.listener.onExpandingStart();
        }
        else
        {
            this.listener.onExpandingEnd();
        }
    }

    private static int getHeightOffset()
    {
        return heightOffset;
    }

    private void dispatchCollapseState(boolean isCollapse)
    {
        if (null == this.listener)
        {
            return;
        }
        if (isCollapse)
        {
            this.listener.onCollapseStart();
        }
        else
        {
            this.listener.onCollapseEnd();
        }
    }

    /**
     * 设置内容位于哪个控件的下方，要求内容的父布局为 RelativeLayout。
     *
     * @param belowView 锚点控件 id
     */
    private void setContentBelowAnchor(int belowView)
    {
        View view = contentView;
        // The cast requires the content's parent to be a RelativeLayout; addRule replaces any
        // earlier BELOW anchor, and requestLayout applies it on the next pass.
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) view.getLayoutParams();
        lp.addRule(RelativeLayout.BELOW, belowView);
        view.setLayoutParams(lp);
        view.requestLayout();
    }

    @NonNull
    public static ValueAnimator getValueAnimator()
    {
        // Reads heightOffset at creation, so each toggle uses the offset current at that moment;
        // duration and interpolator come from config.
        final ValueAnimator va = ValueAnimator.ofInt(0, heightOffset);
        va.setDuration(config.ANIMATION_DURATION);
        va.setInterpolator(config.ANIMATION_INTERPOLATOR);
        return va;
    }

    private View getExpandButton()
    {
        return expandButton;
    }

    private boolean setContentExpanding(boolean contentExpanding)
    {
        expanding = contentExpanding;
        return expanding;
    }

    private void notifyExpandingState(boolean isExpanding)
    {
        dispatchExpandingState(isExpanding);
    }

    private void setContentHeight(int addOn)
    {
        remeasureContent(addOn);
    }

    private void setViewsEnabledState(boolean enabled)
    {
        setViewsEnabled(enabled);
    }

    private ViewGroup getContentView()
    {
        return contentView;
    }

    private void notifyCollapseState(boolean isCollapse)
    {
        dispatchCollapseState(isCollapse);
    }

    private void setContentBelow(int beforeExpandBelow)
    {
        setContentBelowAnchor(beforeExpandBelow);
    }
}
