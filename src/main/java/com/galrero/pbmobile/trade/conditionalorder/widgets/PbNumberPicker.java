/*
 * Subclass of NumberPicker that gives its text field the theme color c_21_1. NumberPicker adds its
 * own child views while it is being constructed, so each addView overload first attaches the child
 * and then, if the child is an EditText, sets its text color; other children are left as they are.
 * The color is read only when the child is added, so a later theme change is not picked up.
 */
package com.galrero.pbmobile.trade.conditionalorder.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.NumberPicker;

import com.galrero.uimanager.data.theme.PbThemeManager;

public class PbNumberPicker extends NumberPicker {
    public PbNumberPicker(Context context) {
        super(context);
    }

    public PbNumberPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PbNumberPicker(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public PbNumberPicker(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    private void tintEditText(View child) {
        if (child instanceof EditText) {
            EditText et = (EditText) child;
            et.setTextColor(PbThemeManager.getInstance().getColorById("c_21_1"));
        }
    }

    @Override
    public void addView(View child) {
        super.addView(child);
        tintEditText(child);
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        super.addView(child, index, params);
        tintEditText(child);
    }

    @Override
    public void addView(View child, ViewGroup.LayoutParams params) {
        super.addView(child, params);
        tintEditText(child);
    }
}
