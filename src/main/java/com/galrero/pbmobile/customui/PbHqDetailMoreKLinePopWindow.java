/*
 * Popup that shows an adapter's choices as a grid under an anchor view: four columns in portrait
 * and one column otherwise, with an optional setting row below. Callers give the adapter with
 * setContent, size the grid with setListSize and then call show. show opens the popup below the
 * anchor, or above it with showTop, and then notifies the OnShowListener. A cell tap reports its
 * position before dismissing, while the setting row dismisses first and then reports. Theme
 * colours are set in the constructor and again on each theme change.
 */
package com.galrero.pbmobile.customui;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.galrero.uimanager.data.theme.PbOnThemeChangedListener;
import com.galrero.uimanager.data.theme.PbThemeManager;

/**
 * The "more" popup of a cycle or time selector: the choices of an adapter in a grid under (or,
 * with showTop, above) the anchor, and a setting row when asked for. A tap reports the index and
 * closes it.
 */
public class PbHqDetailMoreKLinePopWindow extends PopupWindow implements PbOnThemeChangedListener {

    public interface PopWindowCallback {
        void onItemClick(int index);
    }

    public interface OnShowListener {
        void onShow();
    }

    public interface OnSettingClickListener {
        void onSettingClick();
    }

    /**
     * Both the grid rows and the setting row use ROW_HEIGHT_DP, so heights computed from
     * rowHeight() match what is drawn.
     */
    public static final int COLUMNS = 4;
    public static final int ROW_HEIGHT_DP = 40;

    public Context mContext;
    public View mAnchor;
    public View mArrow;
    public boolean mShowTop;
    public boolean mPortrait;
    public int mListSize;
    public LinearLayout mContentView;
    public GridView mGridView;
    public TextView mSettingView;
    public PopWindowCallback mCallback;
    public OnShowListener mOnShowListener;
    public OnSettingClickListener mOnSettingClickListener;

    public PbHqDetailMoreKLinePopWindow(Context context, View anchor, View arrow, boolean showTop, boolean portrait) {
        super(context);
        mContext = context;
        mAnchor = anchor;
        mArrow = arrow;
        mShowTop = showTop;
        mPortrait = portrait;
        mContentView = new LinearLayout(context);
        mContentView.setOrientation(LinearLayout.VERTICAL);
        mGridView = new GridView(context);
        mGridView.setNumColumns(portrait ? COLUMNS : 1);
        mGridView.setOnItemClickListener((parent, view, position, id) -> {
            if (mCallback != null) {
                mCallback.onItemClick(position);
            }
            dismiss();
        });
        mContentView.addView(mGridView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        mSettingView = new TextView(context);
        mSettingView.setText("设置");
        mSettingView.setGravity(Gravity.CENTER);
        mSettingView.setVisibility(View.GONE);
        mSettingView.setOnClickListener(v -> {
            dismiss();
            if (mOnSettingClickListener != null) {
                mOnSettingClickListener.onSettingClick();
            }
        });
        // The setting row is built hidden; setShowPopSetting shows it.
        mContentView.addView(mSettingView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, rowHeight()));
        setContentView(mContentView);
        setWidth(portrait ? ViewGroup.LayoutParams.MATCH_PARENT : ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(0));
        // Called last because it colours both the content view and the setting row, which must
        // already exist.
        onThemeChanged();
    }

    /**
     * Converts the row height from dp to pixels; at density 2 this gives 80 px.
     */
    public int rowHeight() {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, ROW_HEIGHT_DP, mContext.getResources().getDisplayMetrics());
    }

    public void setContent(BaseAdapter adapter) {
        mGridView.setAdapter(adapter);
    }

    /**
     * The grid gets the height of its rows.
     */
    public void setListSize(int size) {
        mListSize = size;
        int columns = mPortrait ? COLUMNS : 1;
        // Rounds the row count up and keeps at least one row. For example, 9 items in 4 columns
        // give (9 + 3) / 4 = 3 rows, and 0 items still give 1 row. The grid's layout params exist
        // because it was added with params in the constructor.
        int rows = Math.max(1, (size + columns - 1) / columns);
        mGridView.getLayoutParams().height = rows * rowHeight();
        mGridView.requestLayout();
    }

    public void setShowPopSetting(boolean show) {
        mSettingView.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    public void setPopWindowCallback(PopWindowCallback callback) {
        mCallback = callback;
    }

    public void setOnShowListener(OnShowListener listener) {
        mOnShowListener = listener;
    }

    public void setOnSettingClickListener(OnSettingClickListener listener) {
        mOnSettingClickListener = listener;
    }

    public void show() {
        // Does nothing while the anchor is missing or not attached to a window.
        if (mAnchor == null || mAnchor.getWindowToken() == null) {
            return;
        }
        if (mShowTop) {
            // The content is measured before showing because the popup's height is needed for the
            // offset. The width is capped at the root view's width and the height is unbounded.
            mContentView.measure(View.MeasureSpec.makeMeasureSpec(mAnchor.getRootView().getWidth(), View.MeasureSpec.AT_MOST),
                    View.MeasureSpec.UNSPECIFIED);
            // The y offset moves the popup from under the anchor's bottom edge to just above its
            // top edge. For an anchor 48 px high and content 200 px high, the offset is -248.
            showAsDropDown(mAnchor, 0, -mAnchor.getHeight() - mContentView.getMeasuredHeight());
        } else {
            showAsDropDown(mAnchor);
        }
        if (mOnShowListener != null) {
            mOnShowListener.onShow();
        }
    }

    @Override
    public void onThemeChanged() {
        mContentView.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_24_1"));
        mSettingView.setTextColor(PbThemeManager.getInstance().getColorById("c_21_1"));
    }
}
