package com.galrero.pbmobile.customui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AutoCompleteTextView;
import android.widget.ListAdapter;

/**
 * Contract input with a drop-down of matches: at most maxShowCount rows of itemHeight are shown.
 */
public class PbAutoCompleteTextView extends AutoCompleteTextView {

    public int maxShowCount = 0;
    public int itemHeight = 0;
    // false while the input is still being typed on the letter keyboard
    public boolean completeFlag = true;
    // once typing is complete the drop-down ends above the navigation bar of this height
    public boolean complete = false;
    public int virtualBarHeight = 0;

    public PbAutoCompleteTextView(Context context) {
        super(context);
    }

    public PbAutoCompleteTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PbAutoCompleteTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setMaxShowCount(int count) {
        maxShowCount = count;
    }

    public void setItemHeight(int height) {
        itemHeight = height;
    }

    /**
     * The drop-down opens right under its anchor.
     */
    public void setPopOffsetTo0() {
        setDropDownHorizontalOffset(0);
        setDropDownVerticalOffset(0);
    }

    /**
     * True when the input is complete and has matches to show.
     */
    public boolean getCompleteBooleanFlag() {
        ListAdapter adapter = getAdapter();
        return completeFlag && adapter != null && adapter.getCount() > 0;
    }

    public void setCompleteBooleanFlag(boolean flag) {
        completeFlag = flag;
    }

    public void setCompleteBoolean(boolean complete, int virtualBarHeight) {
        this.complete = complete;
        this.virtualBarHeight = virtualBarHeight;
    }

    @Override
    public void showDropDown() {
        ListAdapter adapter = getAdapter();
        if (maxShowCount > 0 && itemHeight > 0 && adapter != null) {
            setDropDownHeight(adapter.getCount() > maxShowCount ? maxShowCount * itemHeight : android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        if (complete && adapter != null && itemHeight > 0) {
            int[] location = new int[2];
            getLocationOnScreen(location);
            int below = getResources().getDisplayMetrics().heightPixels - location[1] - getHeight() - virtualBarHeight;
            int wanted = getDropDownHeight() > 0 ? getDropDownHeight() : adapter.getCount() * itemHeight;
            if (below > 0 && wanted > below) {
                setDropDownHeight(below);
            }
        }
        super.showDropDown();
    }
}
