/*
 * Slides a view in from a screen edge to its resting place. The type picks translationX or
 * translationY and a start one full screen width or height away on the positive or negative side,
 * always ending at 0 over 300 ms. A null view or activity, TYPE_NO_ANIMAL or any unlisted type
 * leaves the view untouched.
 */
package com.galrero.pbmobile.trade.conditionalorder;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.view.View;

import com.galrero.uimanager.data.tools.PbViewTools;

public class PbViewAnimal {
    public static final int TYPE_NO_ANIMAL = 0;
    public static final int TYPE_BOTTOM_TO_TOP = 1;
    public static final int TYPE_TOP_TO_BOTTOM = 2;
    public static final int TYPE_LEFT_TO_RIGHT = 3;
    public static final int TYPE_RIGHT_TO_LEFT = 4;

    public static void startSwitchAnimal(View view, Activity activity, int type) {
        if (view != null && activity != null && type != TYPE_NO_ANIMAL) {
            ObjectAnimator animator = null;
            if (type == TYPE_BOTTOM_TO_TOP) {
                // Starts one screen height below, e.g. 1920 px on a 1920-px-tall screen, and moves
                // up to 0.
                float height = PbViewTools.getScreenSize(activity).heightPixels;
                animator = ObjectAnimator.ofFloat(view, "translationY", height, 0);
            } else if (type == TYPE_TOP_TO_BOTTOM) {
                float heightNegative = -PbViewTools.getScreenSize(activity).heightPixels;
                animator = ObjectAnimator.ofFloat(view, "translationY", heightNegative, 0);
            } else if (type == TYPE_LEFT_TO_RIGHT) {
                float widthNegative = -PbViewTools.getScreenSize(activity).widthPixels;
                animator = ObjectAnimator.ofFloat(view, "translationX", widthNegative, 0);
            } else if (type == TYPE_RIGHT_TO_LEFT) {
                float width = PbViewTools.getScreenSize(activity).widthPixels;
                animator = ObjectAnimator.ofFloat(view, "translationX", width, 0);
            }
            if (animator != null) {
                animator.setDuration(300);
                animator.start();
            }
        }
    }
}
