/*
 * Extends the price selector with an operator label, a direction button and an extra percent
 * label, using the layout from getResourceId. The operator label holds display text; getOperator
 * maps it back to an operator through PbConditionOrderUtils, and tapping the direction button
 * swaps ">=" and "<=" and then reports the new operator to OperatorInterface. The views are looked
 * up in initView, so the methods that use them need it to have run first; the show methods and
 * setClickOptionListener skip a view that is still null.
 */
package com.galrero.pbmobile.trade.conditionalorder.widgets;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;

import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.PbImageView;
import com.galrero.pbmobile.customui.PbTextView;
import com.galrero.pbmobile.trade.conditionalorder.model.PbConditionOrderUtils;
import com.galrero.uimanager.data.theme.PbThemeManager;

public class PbOperatorSelector extends PbPriceSelector {

    public PbTextView operatorView;
    public PbImageView directionView;
    public OperatorInterface operatorListener;
    public PbTextView percentView;

    public PbOperatorSelector(Context context) {
        super(context);
    }

    public PbOperatorSelector(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Does nothing for empty text or a null view; otherwise it makes the view visible with c_21_6
     * text and tint, 14 dp text, a rounded c_22_3 background, and the small down arrow only when
     * usageExchangeIcon is set.
     */
    private void styleTextView(String text, PbTextView view, boolean usageExchangeIcon) {
        if (!TextUtils.isEmpty(text) && null != view) {
            view.setVisibility(VISIBLE);
            view.setPbTextColor("c_21_6");
            view.setDrawableFilterColor("c_21_6");
            view.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14.0F);
            view.setText(text);
            view.setBackground(PbThemeManager.getInstance().createBackgroundRoundRectShape("c_22_3", "c_22_3"));
            if(usageExchangeIcon) {
                view.setDrawableRightResource("pb_con_click_down_little", 4.0F);
            } else {
                view.setCompoundDrawables(null,null,null,null);
            }
        }
    }

    public interface OperatorInterface {
        void onChanged(String operator);
    }

    @Override
    public String getDefaultHint() {
        return "请输入";
    }

    @Override
    public int getResourceId() {
        return R.layout.pb_condition_operator_selector;
    }

    @Override
    public void initView() {
        super.initView();
        directionView = findViewById(R.id.pb_direction_change_iv);
        operatorView = findViewById(R.id.pb_con_operator_tv);
        // The swap happens before the callback, so the listener receives the operator that is now
        // shown.
        directionView.setOnClickListener(v -> {
            changeDirection();
            if (null != operatorListener) {
                operatorListener.onChanged(getOperator());
            }
        });
        percentView = findViewById(R.id.tv_selector_extra_tv);
    }

    private String getOperator() {
        return PbConditionOrderUtils.getOperatorFromShowString(operatorView.getText().toString());
    }


    /**
     * Only ">=" and "<=" swap; any other operator text stays as it is.
     */
    public void changeDirection() {
        String operator = getOperator();
        if (operator.equals("<=")) {
            operatorView.setText(PbConditionOrderUtils.getShowStringFromOperator(">="));
        } else if (operator.equals(">=")) {
            operatorView.setText(PbConditionOrderUtils.getShowStringFromOperator("<="));
        }
    }

    public void setOperatorChangeListener(OperatorInterface listener) {
        this.operatorListener = listener;
    }
    /**
     * The option listener becomes the label's click listener, so tapping the operator text
     * triggers it; this has no effect before initView has found the label.
     */
    public void setClickOptionListener(PbConditionOptionText.OptionClickListener listener) {
        if (null != operatorView){
            operatorView.setOnClickListener(listener);
        }
    }

    /**
     * operator must be non-null; values other than ">=" and "<=" are ignored and the label keeps
     * its text.
     */
    public void setInitOperator(String operator) {
        if(operator.equals(">=") || operator.equals("<=")){
            operatorView.setText(PbConditionOrderUtils.getShowStringFromOperator(operator));
        }
    }

    public void setClickOptionText(String text) {
        updateOperatorText(text, true);
    }

    private void updateOperatorText(String text, boolean usageExchangeIcon) {
        // Empty text hides the label and drops its drawables; because styleTextView makes the
        // label visible again, a later non-empty text brings it back.
        if (TextUtils.isEmpty(text)) {
            operatorView.setVisibility(GONE);
            operatorView.setCompoundDrawables(null,null,null,null);
        } else {
            styleTextView(text, operatorView, usageExchangeIcon);
        }
    }

    public void showPercentView(boolean select){
        if (null != percentView){
            percentView.setVisibility(select?VISIBLE:GONE);
        }
    }

    public void showOperatorView(boolean select){
        if (null != operatorView){
            operatorView.setVisibility(select?VISIBLE:GONE);
        }
    }

    public void showExchangeView(boolean select){
        if (null != directionView){
            directionView.setVisibility(select?VISIBLE:GONE);
        }
    }

    /**
     * The inherited selector color is applied first, then the same theme color id is applied to
     * the percent label.
     */
    public void setSelectorTextColor(String color) {
        this.setSelectorColorString(color);
        if (null != percentView) {
            percentView.setTextColor(PbThemeManager.getInstance().getColorById(color));
        }
    }
}
