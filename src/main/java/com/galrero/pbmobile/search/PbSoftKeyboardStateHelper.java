/*
 * Registers itself as a global-layout listener in the constructor and, on each layout pass,
 * compares the root view's height with the window's visible frame. Crossing the quarter-height
 * threshold flips keyboardOpened and notifies the listeners once per transition. Notification runs
 * over a copy of the list, so a listener may remove itself inside its callback.
 */
package com.galrero.pbmobile.search;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

import java.util.ArrayList;

/**
 * Tells when the soft keyboard opens or closes under a root view: the visible part of the root
 * shrinking by more than a quarter of its height counts as the keyboard.
 */
public class PbSoftKeyboardStateHelper implements ViewTreeObserver.OnGlobalLayoutListener {

    public interface SoftKeyboardStateListener {
        void onSoftKeyboardOpened(int keyboardHeightInPx);

        void onSoftKeyboardClosed();
    }

    private final View rootView;
    private final ArrayList<SoftKeyboardStateListener> listeners = new ArrayList<>();
    /**
     * Holds the last reported state, so a run of layouts with the keyboard up reports the opening
     * only once.
     */
    private boolean keyboardOpened = false;

    public PbSoftKeyboardStateHelper(View rootView) {
        this.rootView = rootView;
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(this);
    }

    public void addSoftKeyboardStateListener(SoftKeyboardStateListener listener) {
        listeners.add(listener);
    }

    public void removeSoftKeyboardStateListener(SoftKeyboardStateListener listener) {
        listeners.remove(listener);
    }

    @Override
    public void onGlobalLayout() {
        Rect visible = new Rect();
        rootView.getWindowVisibleDisplayFrame(visible);
        int rootHeight = rootView.getRootView().getHeight();
        // Example: root height 1920 and visible frame 0..1100 give a difference of 820, above
        // 1920/4 = 480, so listeners get onSoftKeyboardOpened(820); a difference of exactly 480
        // changes nothing, since neither comparison holds.
        int heightDiff = rootHeight - (visible.bottom - visible.top);
        if (!keyboardOpened && rootHeight > 0 && heightDiff > rootHeight / 4) {
            keyboardOpened = true;
            for (SoftKeyboardStateListener l : new ArrayList<>(listeners)) {
                l.onSoftKeyboardOpened(heightDiff);
            }
        } else if (keyboardOpened && heightDiff < rootHeight / 4) {
            keyboardOpened = false;
            for (SoftKeyboardStateListener l : new ArrayList<>(listeners)) {
                l.onSoftKeyboardClosed();
            }
        }
    }
}
