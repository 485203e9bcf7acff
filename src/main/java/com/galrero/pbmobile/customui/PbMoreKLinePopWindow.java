/*
 * A ListView filled by the PbKLinePopWindowAdapter passed to setContent is the popup's whole
 * content. A tap forwards the row position to the callback, if one is set, and then dismisses.
 * showPop(false) dismisses. showPop(true) drops the popup below the anchor only when the anchor is
 * attached to a window and the popup is not already showing.
 */
package com.galrero.pbmobile.customui;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.galrero.pbmobile.stockdetail.PbKLinePopWindowAdapter;
import com.galrero.uimanager.data.theme.PbThemeManager;

/**
 * A list of choices under its anchor (a setting's current value); a tap reports the index and
 * closes it.
 */
public class PbMoreKLinePopWindow extends PopupWindow {

    public interface PopWindowCallBack {
        void popwindowdo(int index);
    }

    public Activity mActivity;
    public View mAnchor;
    public boolean mIsLandscape;
    public ListView mListView;
    public PopWindowCallBack mCallback;

    public PbMoreKLinePopWindow(Activity activity, View anchor, boolean isLandscape) {
        super(activity);
        mActivity = activity;
        mAnchor = anchor;
        mIsLandscape = isLandscape;
        mListView = new ListView(activity);
        mListView.setOnItemClickListener((parent, view, position, id) -> {
            if (mCallback != null) {
                mCallback.popwindowdo(position);
            }
            dismiss();
        });
        mListView.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_24_1"));
        setContentView(mListView);
        // getWidth() is 0 until the anchor has been laid out, so WRAP_CONTENT is used then instead
        // of matching the anchor.
        setWidth(anchor != null && anchor.getWidth() > 0 ? anchor.getWidth() : ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setOutsideTouchable(true);
        // Color 0 is fully transparent, so only the list's own themed color shows.
        setBackgroundDrawable(new ColorDrawable(0));
    }

    public void setContent(PbKLinePopWindowAdapter adapter) {
        mListView.setAdapter(adapter);
    }

    public void setPopWindowCallback(PopWindowCallBack callback) {
        mCallback = callback;
    }

    public void showPop(boolean show) {
        if (!show) {
            dismiss();
            return;
        }
        // A null window token means the anchor is not attached to a window, and showing against it
        // could fail; the isShowing check stops a second show call.
        if (mAnchor != null && mAnchor.getWindowToken() != null && !isShowing()) {
            showAsDropDown(mAnchor);
        }
    }
}
