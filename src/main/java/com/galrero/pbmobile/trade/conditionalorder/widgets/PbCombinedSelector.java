/*
 * Extends the price selector with an option text and a hint text, using its own layout. initView
 * first runs the parent setup, then finds the option text, the hint and a selector container; the
 * setters below rely on these having been found. setSelectorMode swaps visibility between the
 * selector container and the hint. setOption writes the option text with a rounded background and
 * a down-arrow drawable, and when the hint is shown it also makes the hint open the help page.
 */
package com.galrero.pbmobile.trade.conditionalorder.widgets;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.PbRelativeLayout;
import com.galrero.pbmobile.customui.PbTextView;
import com.galrero.pbmobile.trade.conditionalorder.PbConditionHelpPageActivity;
import com.galrero.uimanager.data.theme.PbThemeManager;

public class PbCombinedSelector extends PbPriceSelector {
    public PbRelativeLayout pb_con_selector_rl;
    /**
     * Starts false and is only changed by setSelectorMode, which also applies it to visibility.
     */
    public boolean selectorMode = false;

    public PbCombinedSelector(Context context) {
        super(context);
    }

    public PbCombinedSelector(Context context, AttributeSet attrs) {
        super(context, attrs);

    }

    public PbTextView tv_option_result;
    public PbTextView tv_option_result_hint;

    public void setSelectorMode(boolean selector) {
        // In selector mode the container shows and the hint hides; false does the reverse, hiding
        // the container and showing the hint.
        this.selectorMode = selector;
        pb_con_selector_rl.setVisibility(selectorMode ? View.VISIBLE : View.GONE);
        tv_option_result_hint.setVisibility(selectorMode ? View.GONE : View.VISIBLE);

    }

    public String getOption() {
        return tv_option_result.getText().toString();
    }

    @Override
    public int getResourceId() {
        return R.layout.pb_condition_item_combined;
    }

    @Override
    public String getDefaultHint() {
        return "请输入";
    }

    @Override
    public void initView() {
        // The parent setup must run first; the three lookups after it assume the combined layout
        // has been inflated.
        super.initView();
        tv_option_result = findViewById(R.id.tv_option_result);
        tv_option_result_hint = findViewById(R.id.tv_option_result_hint);
        pb_con_selector_rl = findViewById(R.id.pb_con_selector_rl);
    }

    public void setOption(String option, String hint) {
        tv_option_result.setText(option);
        tv_option_result.setBackground(PbThemeManager.getInstance().createBackgroundRoundRectShape("c_22_2","c_22_2"));
        // The hint's help link and icon appear only when the hint text is non-empty; the
        // three-argument overload lets the caller decide instead.
        showOptionText(option, true);
        showHint(hint, !TextUtils.isEmpty(hint));
    }

    public void setOption(String option, String hint, boolean showHint) {
        tv_option_result.setText(option);
        tv_option_result.setBackground(PbThemeManager.getInstance().createBackgroundRoundRectShape("c_22_2","c_22_2"));
        showOptionText(option, true);
        showHint(hint, showHint);
    }

    private void showOptionText(String option, boolean hasArrow) {
        tv_option_result.setText(option);
        // Both callers pass true, so the down icon is added on every setOption.
        if(hasArrow){
            tv_option_result.setDrawableRightResource("pb_con_click_down_little", 0.0F);
        }
    }

    private void showHint(String hint, boolean showHint) {
        tv_option_result_hint.setText(hint);
        // Only the shown case attaches a click listener; the hidden case removes the drawables,
        // while a listener attached by an earlier call stays in place.
        if (showHint) {
            tv_option_result_hint.setOnClickListener(view -> {
                PbConditionHelpPageActivity.startActivity(getContext(), 1001);
            });
            tv_option_result_hint.setDrawableRightResource("pb_con_help_little_icon", 0.0F);
        } else {
            tv_option_result_hint.setCompoundDrawables(null, null, null, null);
        }
    }

    /**
     * The listener is passed straight to setOnClickListener, so the OptionClickListener type must
     * be a View.OnClickListener.
     */
    public void setOptionClickListener(PbConditionOptionText.OptionClickListener optionClickListener) {
        tv_option_result.setOnClickListener(optionClickListener);
    }
}
