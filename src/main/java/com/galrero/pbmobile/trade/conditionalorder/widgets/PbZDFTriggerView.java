/*
 * A trigger row for a price-change percentage condition. initWindow inflates its own layout, hides
 * the inherited operator selector and binds an increase selector in its place, plus a basis tip
 * line and a tracking-target row. setOperatorTitle colours the selector by rise or fall, setZDFTip
 * names the basis with a link text, and the show methods toggle the percent sign and target row.
 */
package com.galrero.pbmobile.trade.conditionalorder.widgets;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.PbTextView;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbViewTools;

/**
 * 针对涨跌幅提供触发条件的控件
 */
public class PbZDFTriggerView extends PbTriggerView {

    /**
     * 触发条件的选择是百分比还是固定价格
     */
    public PbOperatorSelector pb_con_trigger_increase_selector;
    /**
     * 追踪条件的已经切换为输入框还是选择项
     */
    public PbConditionChoiceView trackingChoice;

    public PbTextView pb_con_trigger_tip_zdf;
    public ViewGroup pb_con_trigger_targetll;

    /**
     * Assigned only after the base constructor finishes, so initWindow and anything else called
     * during construction sees it as null.
     */
    public String changeLinkText = "前往更改 >";

    public PbZDFTriggerView(Context context) {
        super(context);
    }

    public PbZDFTriggerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    /**
     * For a basis "X" this gives "当前涨跌幅根据X计算，前往更改 >".
     */
    private String buildZdfTip(String basis) {
        return "当前涨跌幅根据" + basis + "计算，" + changeLinkText;
    }

    @Override
    public void initWindow() {
        LayoutInflater.from(getContext()).inflate(R.layout.pb_con_trigger_view_increase, this, true);
        initBaseWidgets();
        // Requires the increase layout to contain the base selector id; without it this call
        // throws during construction.
        selfPriceSelector.setVisibility(GONE);
        pb_con_trigger_increase_selector = findViewById(R.id.pb_con_trigger_increase_selector);
        pb_con_trigger_increase_selector.showExchangeView(true);
        pb_con_trigger_tip_zdf = findViewById(R.id.pb_con_trigger_tip_zdf);
        trackingChoice = findViewById(R.id.pb_con_trigger_target_choice);
        pb_con_trigger_targetll = findViewById(R.id.pb_con_trigger_targetll);
    }

    @Override
    public void resetTarget() {
        super.resetTarget();
        pb_con_trigger_increase_selector.reset();
    }

    /**
     * 修改触发条件的标题
     */
    public void setOperatorTitle(String operator) {
        // Only ">=" and "<=" change the title; any other value leaves it as it was, and null
        // throws. The span covering indices 1 to 3 colours the two middle characters, "涨幅" or
        // "跌幅".
        if (operator.equals(">=")) {
            SpannableString ss = new SpannableString("日涨幅达到");
            ForegroundColorSpan span = new ForegroundColorSpan(PbThemeManager.getInstance().getColorById("c_21_4"));
            ss.setSpan(span, 1, 3, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            pb_con_trigger_increase_selector.mTitle.setText(ss);
            pb_con_trigger_increase_selector.setSelectorTextColor("c_21_4");
        } else if (operator.equals("<=")) {
            SpannableString ss = new SpannableString("日跌幅达到");
            ForegroundColorSpan span = new ForegroundColorSpan(PbThemeManager.getInstance().getColorById("c_21_5"));
            ss.setSpan(span, 1, 3, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            pb_con_trigger_increase_selector.mTitle.setText(ss);
            pb_con_trigger_increase_selector.setSelectorTextColor("c_21_5");
        }
    }

    /**
     * 设置涨跌幅的样式
     */
    public void setZDFTip(String source) {
        SpannableString ss = new SpannableString(buildZdfTip(source));
        // Both the basis text and the link text are coloured c_21_6 within the full tip.
        PbViewTools.addColorSpan(ss, source, "c_21_6");
        PbViewTools.addColorSpan(ss, changeLinkText, "c_21_6");
        pb_con_trigger_tip_zdf.setText(ss);
    }

    public void showPercentSign(boolean show){
        pb_con_trigger_increase_selector.showPercentView(show);
    }


    public void showTrackingTarget(boolean isShow) {
        if (isShow) {
            pb_con_trigger_targetll.setVisibility(View.VISIBLE);
        } else {
            pb_con_trigger_targetll.setVisibility(View.GONE);
        }
    }
}
