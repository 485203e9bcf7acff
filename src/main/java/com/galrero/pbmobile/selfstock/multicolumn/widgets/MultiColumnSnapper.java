/*
 * Snaps a vertical RecyclerView so that an item's top edge, not its center, lines up with the
 * list's top. findSnapView picks the child whose decorated start is nearest the reference line.
 * calculateDistanceToFinalSnap returns how far to scroll to bring that child's start onto the
 * line. The reference line is the padded start with clipToPadding and 0 otherwise. Both methods
 * share one cached vertical OrientationHelper.
 */
package com.galrero.pbmobile.selfstock.multicolumn.widgets;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearSnapHelper;
import androidx.recyclerview.widget.OrientationHelper;
import androidx.recyclerview.widget.RecyclerView;

public class MultiColumnSnapper extends LinearSnapHelper {

    public OrientationHelper orientationHelper;

    /**
     * No horizontal movement is requested. Example: with top padding 20 and a child starting at
     * 140, out[1] is 120, a downward scroll of 120 px.
     */
    @Override
    public int[] calculateDistanceToFinalSnap(@NonNull RecyclerView.LayoutManager layoutManager, @NonNull View targetView) {
        int[] out = new int[2];
        out[0] = 0;
        orientationHelper = getOrientationHelper(layoutManager);
        int currentPositon = 0;
        // With clipToPadding, the reference is the first pixel after the top padding; otherwise it
        // is the top edge.
        if (layoutManager.getClipToPadding()) {
            currentPositon = orientationHelper.getStartAfterPadding();
        } else {
            currentPositon = 0;
        }
        int itemPosition = orientationHelper.getDecoratedStart(targetView);
        out[1] = itemPosition - currentPositon;
        return out;
    }

    /**
     * With no children there is nothing to snap to, so null is returned and no snap happens.
     */
    @Override
    public View findSnapView(RecyclerView.LayoutManager layoutManager) {

        if (layoutManager.getChildCount() == 0) {
            return null;
        }

        orientationHelper = getOrientationHelper(layoutManager);

        // Despite its name, center holds the reference start line, and childCenter below holds
        // each child's top edge.
        final int center;
        if (layoutManager.getClipToPadding()) {
            center = orientationHelper.getStartAfterPadding();
        } else {
            center = 0;
        }

        int minDistance = Integer.MAX_VALUE;
        View targetView = null;

        final int childCount = layoutManager.getChildCount();
        for (int i = 0; i < childCount; i++) {
            final View child = layoutManager.getChildAt(i);
            int childCenter = orientationHelper.getDecoratedStart(child);
            int distance = Math.abs(childCenter - center);
            // The strict comparison means that when two children are equally close, the earlier
            // child wins.
            if (distance < minDistance) {
                minDistance = distance;
                targetView = child;
            }
        }

        return targetView;
    }

    /**
     * The helper is created once, always vertical, from the first layout manager passed in; later
     * calls reuse it even if a different manager is given.
     */
    @NonNull
    private OrientationHelper getOrientationHelper(@NonNull RecyclerView.LayoutManager layoutManager) {
        if (orientationHelper == null) {
            orientationHelper = OrientationHelper.createVerticalHelper(layoutManager);
        }
        return orientationHelper;
    }
}
