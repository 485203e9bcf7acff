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
     * True when the input has matches to show.
     */
    public boolean getCompleteBooleanFlag() {
        ListAdapter adapter = getAdapter();
        return adapter != null && adapter.getCount() > 0;
    }

    @Override
    public void showDropDown() {
        ListAdapter adapter = getAdapter();
        if (maxShowCount > 0 && itemHeight > 0 && adapter != null) {
            setDropDownHeight(adapter.getCount() > maxShowCount ? maxShowCount * itemHeight : android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        super.showDropDown();
    }
}
