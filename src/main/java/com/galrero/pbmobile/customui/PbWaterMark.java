/*
 * Draws a faint, rotated text repeated over an activity's whole window by adding a WaterMarkView
 * as a direct child of the window's decor view. The singleton keeps no per-window state. find
 * locates the view by scanning the decor view's direct children, so show, hide and onThemeChanged
 * all act on whatever view is already attached to that activity. show adds at most one view per
 * window, and later calls only change its text. hide removes the view, and onThemeChanged
 * reapplies the theme color.
 */
package com.galrero.pbmobile.customui;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.galrero.uimanager.data.theme.PbThemeManager;

/**
 * A faint text (e.g. "模拟交易", simulated trading) repeated across an activity's window, so a
 * simulated account is never taken for a real one.
 */
public class PbWaterMark {

    public static PbWaterMark instance;

    public static synchronized PbWaterMark getInstance() {
        if (instance == null) {
            instance = new PbWaterMark();
        }
        return instance;
    }

    public static class WaterMarkView extends View {
        public String text;
        public Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

        public WaterMarkView(Context context, String text) {
            super(context);
            this.text = text;
            // The text size is 16sp converted to pixels, so the spacing in onDraw also scales with
            // the user's font setting.
            paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16, context.getResources().getDisplayMetrics()));
            updateColor();
        }

        public void updateColor() {
            paint.setColor(PbThemeManager.getInstance().getColorById("c_21_3"));
            // The alpha is set after setColor because setColor replaces it; 40 of 255 leaves the
            // text about 16% opaque.
            paint.setAlpha(40);
            invalidate();
        }

        @Override
        protected void onDraw(Canvas canvas) {
            // Copies are spaced six text heights apart: 16sp at density 2.0 is 32 px, giving a 192
            // px step both ways.
            float step = paint.getTextSize() * 6;
            canvas.save();
            // Rotation is about the view's center, so the tiling tilts without shifting.
            canvas.rotate(-30, getWidth() / 2f, getHeight() / 2f);
            // The loops start one full width and height before the view and run to twice its size.
            // This covers three times each dimension, so the corners stay filled after the 30
            // degree rotation.
            for (float y = -getHeight(); y < getHeight() * 2; y += step) {
                for (float x = -getWidth(); x < getWidth() * 2; x += step) {
                    canvas.drawText(text, x, y, paint);
                }
            }
            canvas.restore();
        }
    }

    public WaterMarkView find(Activity activity) {
        if (activity == null) {
            return null;
        }
        ViewGroup root = (ViewGroup) activity.getWindow().getDecorView();
        for (int i = 0; i < root.getChildCount(); i++) {
            // Only direct children are checked, which matches where show adds the view.
            if (root.getChildAt(i) instanceof WaterMarkView) {
                return (WaterMarkView) root.getChildAt(i);
            }
        }
        return null;
    }

    public void show(Activity activity, String text) {
        if (activity == null) {
            return;
        }
        WaterMarkView view = find(activity);
        if (view == null) {
            view = new WaterMarkView(activity, text);
            // Keeping the overlay non-clickable makes its touch handling return false, so touches
            // reach the content beneath it.
            view.setClickable(false);
            ((ViewGroup) activity.getWindow().getDecorView()).addView(view,
                    new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        } else {
            // An existing overlay is reused; only its text changes, while its color and size stay
            // as they were.
            view.text = text;
            view.invalidate();
        }
    }

    public void hide(Activity activity) {
        WaterMarkView view = find(activity);
        if (view != null) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }

    public void onThemeChanged(Activity activity) {
        WaterMarkView view = find(activity);
        if (view != null) {
            view.updateColor();
        }
    }
}
