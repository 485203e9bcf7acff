/*
 * A LinearLayout base for the trigger-condition rows. The constructor calls initWindow, which
 * inflates the layout and binds the shared widgets through initBaseWidgets, then calls the
 * initAttrs hook. Subclasses override initWindow to inflate their own layouts. Because initWindow
 * runs inside this constructor, subclass overrides execute before the subclass's own field
 * initializers. The tip line is built from spans whose colours come from theme colour ids.
 */
package com.galrero.pbmobile.trade.conditionalorder.widgets;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;

import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.CustomImageSpan;
import com.galrero.pbmobile.customui.PbTextView;
import com.galrero.pbmobile.trade.conditionalorder.model.PbConditionOrderUtils;
import com.galrero.uimanager.data.theme.PbThemeManager;

import java.util.ArrayList;

public class PbTriggerView extends LinearLayout {


    //触发条件的开关按钮
    public PbConditionToggle trackingToggle;
    //触发条件的比较符号单元
    @Nullable
    public PbOperatorSelector selfPriceSelector;

    //提示信息的单元，直接设置好提示信息，文本颜色以及风格即可
    @Nullable
    public PbTextView pb_con_trigger_tip;
    @Nullable
    public RelativeLayout pb_con_trigger_tip_rl;

    public PbTriggerView(Context context) {
        this(context, null);
    }

    /**
     * Widgets are bound before initAttrs so that subclass styling can use them.
     */
    public PbTriggerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initWindow();
        initAttrs(context, attrs);
    }

    /**
     * 定制一段文字
     */
    public SpannableStringBuilder getDyedBuilder(SpannableStringBuilder sb, ArrayList<DyeString> delegates) {
        // Each segment gets a span from its own start to the new end. For "则触发", "买入开仓", "委托" on
        // an empty builder the spans are 0–3, 3–7 and 7–9. EXCLUSIVE_INCLUSIVE means text later
        // typed at a span's end takes that span's colour. A null or empty list returns sb
        // unchanged.
        if (delegates != null && delegates.size() > 0) {
            for (DyeString dyeString : delegates) {
                int lastLength = sb.length();
                sb.append(dyeString.dyeString);
                ForegroundColorSpan foregroundColorSpan =
                        new ForegroundColorSpan(PbThemeManager.getInstance().getColorById(dyeString.dyeColor));
                sb.setSpan(foregroundColorSpan,
                        lastLength, sb.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);

            }
        }
        return sb;
    }

    /**
     * 定制自己的风格
     */
    public void initAttrs(Context context, AttributeSet attrs) {

    }

    /**
     * 初始化本身的控件，完成控件与代码的关联
     */
    public void initBaseWidgets() {
        // findViewById returns null when the inflated layout lacks an id, which is why the
        // selector and tip fields are nullable.
        trackingToggle = findViewById(R.id.pb_con_tracking_toggle);
        selfPriceSelector = findViewById(R.id.pb_con_trigger_self_price);
        pb_con_trigger_tip_rl = findViewById(R.id.pb_con_trigger_price_tp_rl);
        pb_con_trigger_tip = findViewById(R.id.pb_con_trigger_tip_pre);
    }

    /**
     * 依据不同的风格加载不同的视图，以及初始化控件与代码的关联
     */
    public void initWindow() {
        LayoutInflater.from(getContext()).inflate(R.layout.pb_con_trigger_view, this, true);
        initBaseWidgets();
        if(selfPriceSelector != null){
            selfPriceSelector.setInitOperator(PbConditionOrderUtils.getInitOperator());
        }

    }

    /**
     * Runs only when this view is inflated from XML, not when it is built with new. It assumes the
     * layout contains the tracking toggle.
     */
    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        trackingToggle.setPbBgColor("c_22_3");
    }

    /**
     * 重置输入框中的内容,该方法将作为基准方法,其他按照不同风格去重写
     */
    public void resetTarget() {
        resetTriggerTip();
    }

    /**
     * Resets only when both the tip text and its container exist; otherwise it does nothing.
     */
    public void resetTriggerTip() {
        if (pb_con_trigger_tip_rl != null && pb_con_trigger_tip != null) {
            pb_con_trigger_tip.setText("");
            pb_con_trigger_tip_rl.setVisibility(View.GONE);
        }
    }

    /**
     * 设置警告信息
     */
    public void setAlertString(String alert) {
        // Colours the whole alert with c_21_4 but leaves the container's visibility as it is.
        if (pb_con_trigger_tip != null) {
            pb_con_trigger_tip.setText("");
            SpannableStringBuilder sb = new SpannableStringBuilder(alert);
            ForegroundColorSpan foregroundColorSpan =
                    new ForegroundColorSpan(PbThemeManager.getInstance().getColorById("c_21_4"));
            sb.setSpan(foregroundColorSpan,
                    0, sb.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);

            pb_con_trigger_tip.setText(sb);
        }
    }

    /**
     * 设置提示信息
     */
    public void setDirectionTip(String direction, String operator, String result) {
        if (pb_con_trigger_tip != null) {
            pb_con_trigger_tip.setText("");
            ArrayList<DyeString> delegates = new ArrayList<>();
            delegates.add(new DyeString(direction, "c_21_1"));
            delegates.add(new DyeString(operator, "c_21_6"));
            delegates.add(new DyeString(result, "c_21_1"));
            SpannableStringBuilder sb = getDyedBuilder(new SpannableStringBuilder(), delegates);

            pb_con_trigger_tip.setText(sb);
        }
    }

    /**
     * 交叉现价提示
     */
    public void setPriceTip(boolean gt, String direction, String operator, String result) {
        // The builder starts with two spaces. An image span covers index 0 so the icon replaces
        // the first space, and the second space separates the icon from the text. gt picks the
        // cross-over icon, otherwise cross-below.
        if (pb_con_trigger_tip != null) {
            pb_con_trigger_tip.setText("");
            ArrayList<DyeString> delegates = new ArrayList<>();
            delegates.add(new DyeString(direction, "c_21_6"));
            delegates.add(new DyeString(operator, "c_21_1"));
            delegates.add(new DyeString(result, "c_21_1"));
            SpannableStringBuilder sb = getDyedBuilder(new SpannableStringBuilder("  "), delegates);

            Drawable drawable = getContext().getDrawable(gt?R.drawable.pb_cross_over:R.drawable.pb_cross_below);
            drawable.setBounds( 0, 0, drawable.getIntrinsicWidth(),
                    drawable.getIntrinsicHeight() );
            CustomImageSpan customImageSpan = new CustomImageSpan(drawable,  2);
            sb.setSpan(customImageSpan, 0, 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

            pb_con_trigger_tip.setText(sb);
        }
    }

    /**
     * 触发条件的，触发方向提示
     */
    public void setTriggerDirectionTip(boolean isBuy, boolean closePosition) {
        // For example, isBuy true with closePosition false builds "买入开仓", giving the tip
        // "则触发买入开仓委托". The container is made visible first, but the text is set only if the tip
        // view exists.
        if (pb_con_trigger_tip_rl != null) {
            pb_con_trigger_tip_rl.setVisibility(View.VISIBLE);
            String s = isBuy ? "买入" : "卖出";
            s = closePosition ? s + "平仓" : s + "开仓";
            setDirectionTip("则触发", s, "委托");
        }
    }
}
