/*
 * Row widget with a title and an optional result text that can carry a drop-down icon. The
 * constructor inflates pb_con_item_text before reading the PbConditionItemStyle attributes,
 * because applyAttributes writes into the mTitle and tv_option_result views that initView finds.
 * Callers then set the result through setOptionText and attach a click handler to the result text
 * alone.
 */
package com.galrero.pbmobile.trade.conditionalorder.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.PbTextView;

public class PbConditionOptionText extends RelativeLayout {
    public PbTextView mTitle;
    public PbTextView tv_option_result;

    public void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.pb_con_item_text, this);
        mTitle = findViewById(R.id.tv_title);
        tv_option_result = findViewById(R.id.tv_option_result);
    }

    public interface OptionClickListener extends View.OnClickListener {
    }

    /**
     * The listener goes on the result text, not on the whole row, so while the result is hidden
     * for empty text it cannot be clicked.
     */
    public void setOptionClickListener(OptionClickListener clickListener) {
        tv_option_result.setOnClickListener(clickListener);
    }

    public void setOptionText(String optionString) {
        setOptionText(optionString, true);
    }

    /**
     * Empty or null text hides the result and strips its drawables. Otherwise the text is shown,
     * and clickEnable decides whether a pb_con_click_down icon, tinted with the text's theme
     * colour, is drawn on the right. The one-argument form always passes true.
     */
    public void setOptionText(String optionString, boolean clickEnable) {
        if (TextUtils.isEmpty(optionString)) {
            tv_option_result.setVisibility(GONE);
            tv_option_result.setCompoundDrawables(null, null, null, null);
        } else {
            tv_option_result.setVisibility(VISIBLE);
            tv_option_result.setText(optionString);
            if (clickEnable) {
                tv_option_result.setDrawableFilterColor(tv_option_result.getTextThemeColor());
                tv_option_result.setDrawableRightResource("pb_con_click_down", 6f);
            } else {
                tv_option_result.setDrawableFilterColor(null);
                tv_option_result.setCompoundDrawables(null, null, null, null);
            }
        }

    }

    public PbConditionOptionText(Context context) {
        this(context, null);
    }

    public PbConditionOptionText(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
        applyAttributes(context, attrs);
    }

    private void applyAttributes(Context context, AttributeSet attributeSet) {
        TypedArray typedArray = context.obtainStyledAttributes(attributeSet, R.styleable.PbConditionItemStyle);
        if (typedArray != null) {
            String title = typedArray.getString(R.styleable.PbConditionItemStyle_pbTitle);
            String iconRes = typedArray.getString(R.styleable.PbConditionItemStyle_pbThumbResource);
            boolean optionEnabled = typedArray.getBoolean(R.styleable.PbConditionItemStyle_pbMenuOptionShow, false);
            // The title size is in dip, defaults to 16, and is applied only when a title is given;
            // the result text starts hidden unless pbMenuOptionShow is true.
            float optionSize = typedArray.getFloat(R.styleable.PbConditionItemStyle_pbMenuTitleSize, 16);

            if (!TextUtils.isEmpty(title)) {
                mTitle.setText(title);
                mTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, optionSize);
            }
            if (!TextUtils.isEmpty(iconRes)) {
                mTitle.setDrawableLeftResource(iconRes, 6f);
            }
            if (optionEnabled) {
                tv_option_result.setVisibility(VISIBLE);
            } else {
                tv_option_result.setVisibility(GONE);
            }
            typedArray.recycle();
        }
    }
}
