/*
 * Builds one vertical icon-and-name button per navigator item in an evenly shared row. The checked
 * index is the single piece of state: checkIndex redraws every button from it, choosing the
 * selected or normal icon and one of two theme colours. Taps check the tapped button and then
 * report its item to the callback. A theme change reloads the background and repeats checkIndex,
 * so icons and colours follow the new theme.
 */
package com.galrero.pbmobile.customui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galrero.uimanager.data.PbMainNavigatorItem;
import com.galrero.uimanager.data.theme.PbOnThemeChangedListener;
import com.galrero.uimanager.data.theme.PbThemeManager;

import java.util.ArrayList;

/**
 * Bottom navigation bar of the main screen: one button (icon and name) per navigator item; the
 * checked one shows its selected icon and colour, a tap goes to the callback.
 */
public class PbBottomMenuPanel extends LinearLayout implements PbOnThemeChangedListener {

    public interface BottomPanelCallback {
        void onBottomPanelClick(PbMainNavigatorItem navigatorItem);
    }

    /**
     * A copy of the given list; later changes to the caller's list do not reach the panel.
     */
    public ArrayList<PbMainNavigatorItem> mNavMenuList = new ArrayList<>();
    /**
     * Parallel to mNavMenuList: button i belongs to item i.
     */
    public ArrayList<LinearLayout> mButtons = new ArrayList<>();
    public BottomPanelCallback mCallback;
    /**
     * -1 means no button is checked.
     */
    public int mCheckedIndex = -1;

    public PbBottomMenuPanel(Context context, AttributeSet attrs, ArrayList<PbMainNavigatorItem> navMenuList) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        if (navMenuList != null) {
            mNavMenuList.addAll(navMenuList);
        }
        for (int i = 0; i < mNavMenuList.size(); i++) {
            // createButton also adds the button to this panel, in item order.
            mButtons.add(createButton(i));
        }
        // Icons and name colours stay unset until checkIndex runs through one of the check
        // methods.
        updateBackgroundColor();
    }

    public LinearLayout createButton(final int index) {
        LinearLayout button = new LinearLayout(getContext());
        button.setOrientation(VERTICAL);
        button.setGravity(Gravity.CENTER);
        int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, getResources().getDisplayMetrics());
        button.setPadding(0, pad, 0, pad);
        ImageView icon = new ImageView(getContext());
        int size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24, getResources().getDisplayMetrics());
        // Icon is child 0 and name is child 1; checkIndex reads them back by that order.
        button.addView(icon, new LayoutParams(size, size));
        TextView name = new TextView(getContext());
        name.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
        name.setGravity(Gravity.CENTER);
        name.setText(mNavMenuList.get(index).mItemName);
        button.addView(name, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        button.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button is checked before the callback runs, so the callback sees the new
                // state.
                checkIndex(index);
                if (mCallback != null) {
                    mCallback.onBottomPanelClick(mNavMenuList.get(index));
                }
            }
        });
        // Width 0 with weight 1 splits the row evenly among all buttons.
        addView(button, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        return button;
    }

    public void setBottomCallback(BottomPanelCallback callback) {
        mCallback = callback;
    }

    public void defaultBtnChecked(int index) {
        checkIndex(index);
    }

    /**
     * Checks the button of pageId; nothing is checked when no item has it.
     */
    public void setBtnChecked(int pageId) {
        int found = -1;
        for (int i = 0; i < mNavMenuList.size(); i++) {
            // The first item with a matching page id wins.
            if (mNavMenuList.get(i).mPageId == pageId) {
                found = i;
                break;
            }
        }
        // With no match, -1 unchecks every button.
        checkIndex(found);
    }

    public void checkIndex(int index) {
        mCheckedIndex = index;
        for (int i = 0; i < mButtons.size(); i++) {
            boolean checked = i == index;
            PbMainNavigatorItem item = mNavMenuList.get(i);
            LinearLayout button = mButtons.get(i);
            ImageView icon = (ImageView) button.getChildAt(0);
            TextView name = (TextView) button.getChildAt(1);
            String image = checked ? item.mImgSelected : item.mImgNormal;
            // An item without an image name gets no icon.
            Drawable drawable = image == null ? null : PbThemeManager.getInstance().getDrawableByResourceId(image);
            icon.setImageDrawable(drawable);
            // Theme colour keys: one for the checked name, the other for the rest.
            name.setTextColor(PbThemeManager.getInstance().getColorById(checked ? "c_23_1" : "c_21_3"));
        }
    }

    public void updateBackgroundColor() {
        setBackgroundColor(PbThemeManager.getInstance().getColorById("c_24_1"));
    }

    @Override
    public void onThemeChanged() {
        updateBackgroundColor();
        checkIndex(mCheckedIndex);
    }
}
