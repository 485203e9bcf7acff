package com.galrero.pbmobile.stockdetail.util;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.view.animation.DecelerateInterpolator;

/**
 * The inertial scroll after a fling on a chart: it runs from the fling's distance down to rest and
 * hands each frame's step to the listener.
 */
public class PbScrollAnimation {

    public interface OnScrollListener {
        /**
         * @param y         the y the fling started at
         * @param distanceX the x step of this frame (negative: towards the left)
         * @param scrollX   the x scrolled so far
         */
        void onScroll(int y, int distanceX, int scrollX);
    }

    // px travelled per px/s of fling velocity
    private static final float DISTANCE_PER_VELOCITY = 0.25f;
    private static final long DURATION_PER_PX = 2;
    private static final long MAX_DURATION = 1200;

    private final OnScrollListener listener;
    private ValueAnimator animator;
    private int minDistance = 0;
    private int lastValue;

    public PbScrollAnimation(OnScrollListener listener) {
        this.listener = listener;
    }

    public static float velocityToDistance(float velocity) {
        return velocity * DISTANCE_PER_VELOCITY;
    }

    public void setMinDistance(int minDistance) {
        this.minDistance = minDistance;
    }

    public boolean isAnimRunning() {
        return animator != null && animator.isRunning();
    }

    public void startScrollAnimation(final int y, int distance, int start, Animator.AnimatorListener animatorListener) {
        stopScrollAnimation();
        if (Math.abs(distance) < minDistance) {
            return;
        }
        lastValue = start;
        animator = ValueAnimator.ofInt(start, start + distance);
        animator.setDuration(Math.min(MAX_DURATION, Math.abs(distance) * DURATION_PER_PX));
        animator.setInterpolator(new DecelerateInterpolator());
        animator.addUpdateListener(animation -> {
            int value = (Integer) animation.getAnimatedValue();
            int step = value - lastValue;
            lastValue = value;
            if (step != 0 && listener != null) {
                listener.onScroll(y, step, value);
            }
        });
        if (animatorListener != null) {
            animator.addListener(animatorListener);
        }
        animator.start();
    }

    public void stopScrollAnimation() {
        if (animator != null && animator.isRunning()) {
            animator.cancel();
        }
    }
}
