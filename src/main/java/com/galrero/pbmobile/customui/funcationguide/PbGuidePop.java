/*
 * Builds a popup whose only content is a text view carrying the guide picture on top and a label
 * below, and places it beside an anchor view or a given rectangle. Each showAtView… method works
 * out the popup's top-left corner from the anchor's global visible rect and the content's measured
 * size, then hands it to showAt. The temporary mode strips the label and the tap handling.
 */
package com.galrero.pbmobile.customui.funcationguide;

import android.app.Activity;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.galrero.uimanager.data.theme.PbThemeManager;

/**
 * A one-time guide: its picture (a theme image) next to the control it explains; a tap closes it.
 */
public class PbGuidePop extends PopupWindow {

    public Activity mActivity;
    public String mImageName;
    public TextView mContent;

    public PbGuidePop(Activity activity, String imageName) {
        super(activity);
        mActivity = activity;
        mImageName = imageName;
        mContent = new TextView(activity);
        Drawable image = PbThemeManager.getInstance().getDrawableByResourceId(imageName);
        if (image != null) {
            mContent.setCompoundDrawablesWithIntrinsicBounds(null, image, null, null);
        }
        mContent.setText("知道了");
        mContent.setGravity(Gravity.CENTER);
        mContent.setTextColor(0xFFFFFFFF);
        mContent.setBackgroundColor(0xCC333333);
        // 8dp of padding converted to pixels by screen density, e.g. 16px at density 2.0.
        int pad = (int) (8 * activity.getResources().getDisplayMetrics().density);
        mContent.setPadding(pad, pad, pad, pad);
        mContent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        setContentView(mContent);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // A transparent background together with outside touchability lets a tap outside the popup
        // close it, besides a tap on the content.
        setBackgroundDrawable(new ColorDrawable(0));
        setOutsideTouchable(true);
    }

    /**
     * mode "temporary": a bare tip without the "知道了" button; its caller takes it away.
     */
    public PbGuidePop(Activity activity, String imageName, String mode) {
        this(activity, imageName);
        if ("temporary".equals(mode)) {
            // With the listener cleared a tap on the content does nothing, so only an outside tap
            // or the caller's dismiss closes it.
            mContent.setText("");
            mContent.setOnClickListener(null);
        }
    }

    public boolean isShowed() {
        return isShowing();
    }

    public int getContentMeasureWidth() {
        // measure(0, 0) passes UNSPECIFIED for both dimensions, so this is the content's natural
        // size even before the popup is shown; it is measured again on every call.
        mContent.measure(0, 0);
        return mContent.getMeasuredWidth();
    }

    public int getContentMeasureHeight() {
        mContent.measure(0, 0);
        return mContent.getMeasuredHeight();
    }

    public static Rect globalRect(View view) {
        Rect rect = new Rect();
        view.getGlobalVisibleRect(rect);
        return rect;
    }

    public void showAt(View parent, int x, int y) {
        // showAtLocation needs the parent's window token, so nothing is shown while the anchor is
        // not attached to a window.
        if (parent == null || parent.getWindowToken() == null) {
            return;
        }
        showAtLocation(parent, Gravity.NO_GRAVITY, x, y);
    }

    public void showAtViewDownMiddle(View view, int xOff, int yOff) {
        Rect r = globalRect(view);
        // E.g. anchor spanning x 100–300 and content 120 wide: x = 200 − 60 + xOff = 140 + xOff,
        // with the top at the anchor's bottom plus yOff.
        showAt(view, r.centerX() - getContentMeasureWidth() / 2 + xOff, r.bottom + yOff);
    }

    public void showAtViewDownAlineRight(View view) {
        showAtViewDownAlineRight(view, 0, 0);
    }

    public void showAtViewDownAlineRight(View view, int xOff, int yOff) {
        Rect r = globalRect(view);
        // Right edges line up: anchor right 300 and content 120 wide give x = 180 + xOff.
        showAt(view, r.right - getContentMeasureWidth() + xOff, r.bottom + yOff);
    }

    public void showAtViewDownAlineRight(View parent, Rect rect, int xOff, int yOff) {
        showAt(parent, rect.right - getContentMeasureWidth() + xOff, rect.bottom + yOff);
    }

    public void showAtViewDownAlignLeft(View view, int xOff, int yOff) {
        Rect r = globalRect(view);
        showAt(view, r.left + xOff, r.bottom + yOff);
    }

    /**
     * Under rect (screen coordinates), its left edges in line.
     */
    public void showAtViewDownAlignLeft(View parent, Rect rect, int xOff, int yOff) {
        showAt(parent, rect.left + xOff, rect.bottom + yOff);
    }

    public void showAtViewUpAlignLeft(View view, int xOff, int yOff) {
        Rect r = globalRect(view);
        // Above the anchor: y is its top minus the content height, so with yOff 0 the popup's
        // bottom touches the anchor's top.
        showAt(view, r.left + xOff, r.top - getContentMeasureHeight() + yOff);
    }

    public void showAtViewUpAlignRight(View view, int xOff, int yOff) {
        Rect r = globalRect(view);
        showAt(view, r.right - getContentMeasureWidth() + xOff, r.top - getContentMeasureHeight() + yOff);
    }

    public void showAtViewRight(View parent, Rect rect) {
        // Starts at rect's right edge and is centred on it vertically.
        showAt(parent, rect.right, rect.centerY() - getContentMeasureHeight() / 2);
    }

    public void showAtViewLeft(View view) {
        Rect r = globalRect(view);
        showAt(view, r.left - getContentMeasureWidth(), r.centerY() - getContentMeasureHeight() / 2);
    }

    public void showAtViewCenter(View parent, Rect rect, int xOff, int yOff) {
        // Content centred on the rect's centre, then moved by the offsets.
        showAt(parent, rect.centerX() - getContentMeasureWidth() / 2 + xOff, rect.centerY() - getContentMeasureHeight() / 2 + yOff);
    }
}
