/*
 * Hosts the panel where the user picks how long a line-drawn order stays valid and sees its price
 * and add-line text views. initWindow inflates the layout once and wires the radio group to this
 * class; every later call only re-applies the stored choice. Each check change records the choice
 * in timeId, recolours both radios, and re-applies the validity time to the line model currently
 * open in PbLineTradeEditWindow. The choice is refused, with a short auto-dismissing prompt, when
 * that window has confirmNoClick set but no line model. Theme changes re-tint the inflated views
 * and then restore the highlight for the current choice.
 */
package com.galrero.pbmobile.customui.quick;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.PbAutoDismissDialog;
import com.galrero.pbmobile.stockdetail.util.PbLineTradeUtil;
import com.galrero.uimanager.data.cloudtrade.model.PbLineTradeModel;
import com.galrero.uimanager.data.theme.PbOnThemeChangedListener;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbViewTools;

public class PbAddLineTradeLayout extends LinearLayout implements PbOnThemeChangedListener, RadioGroup.OnCheckedChangeListener {

    public TextView priceTextView, addLineTextView;
    public RadioButton nowDayRadio, foreverDayRadio;
    public RadioGroup timeRadioGroup;

    /**
     * Static, so every instance shares one choice and a new panel opens with whatever was last
     * picked; it starts from PbLineTradeUtil's default.
     */
    public static String timeId = PbLineTradeUtil.getDefaultValidTime();
    public View layoutView;

    public boolean timeMenuReady;
    public Context context;

    public PbAddLineTradeLayout(Context context) {
        super(context);

    }

    public PbAddLineTradeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The stored context is what the colour setters later pass to ContextCompat, so this must run
     * before any of them. A second call skips inflation because layoutView is already set, and
     * only re-selects the radio for timeId.
     */
    public void initWindow(Context context) {
        this.context = context;
        if (layoutView != null) {
            setTimeMenu(timeId, true);
        } else {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            layoutView = inflater.inflate(R.layout.pb_detail_draw_line_trade_add_line, this);
            priceTextView = (TextView) findViewById(R.id.wt_price_tv);
            addLineTextView = (TextView) findViewById(R.id.pb_add_line);

            // 有效期
            timeRadioGroup = findViewById(R.id.rg_all_bt);
            // Registered before setTimeMenu runs, so the initial selection already goes through
            // onCheckedChanged and its colouring.
            timeRadioGroup.setOnCheckedChangeListener(this);
            nowDayRadio = findViewById(R.id.rb_now_day);
            foreverDayRadio = findViewById(R.id.rb_forever_day);
            timeRadioGroup.setBackground(PbThemeManager.getInstance().createBackgroundRoundRectShape(28, 0, "c_22_25", "c_22_25"));
            setTimeMenu(timeId, true);
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        if (checkedId == R.id.rb_now_day) {
            // The prompt only appears while timeMenuReady is true. setTimeMenu clears it during
            // programmatic selection, so restoring a choice with canClick false never shows the
            // dialog.
            if (PbLineTradeEditWindow.confirmNoClick && PbLineTradeEditWindow.mLineTradeModel == null && timeMenuReady) {
                PbAutoDismissDialog.autoDismiss(getContext(), "请选择或添加一根画线", new Handler());
                nowDayRadio.setChecked(false);
            } else {
                setNowMenuColor();
                timeId = "当日有效";
            }
        } else if (checkedId == R.id.rb_forever_day) {
            if (PbLineTradeEditWindow.confirmNoClick && PbLineTradeEditWindow.mLineTradeModel == null && timeMenuReady) {
                PbAutoDismissDialog.autoDismiss(getContext(), "请选择或添加一根画线", new Handler());
                foreverDayRadio.setChecked(false);
            } else {
                setForeverMenuColor();
                timeId = "永久有效";
            }
        }
        // Runs whether the choice was accepted or refused, and on any checkedId, but only when the
        // edit window currently has a line model.
        PbLineTradeModel lineTradeModel = PbLineTradeEditWindow.mLineTradeModel;
        if (null != lineTradeModel) {
            PbLineTradeUtil.reviseLiveTime(lineTradeModel);
        }
    }

    @Override
    public void onThemeChanged() {
        //当日有效、永久有效
        if (null != layoutView) {
            // Traversal re-themes the generic views first; the calls below then override the two
            // radios so the selected one stays highlighted.
            PbViewTools.traversalViewTheme((ViewGroup) layoutView);
        }
        // A timeId that matches neither label leaves the radio colours exactly as the traversal
        // set them.
        if (timeId.equals("当日有效")) {
            setNowMenuColor();
        } else if (timeId.equals("永久有效")) {
            setForeverMenuColor();
        }
    }

    /**
     * Gives the forever radio the filled rounded background and the highlight text colour, and
     * makes the now-day radio transparent; the group background is rebuilt as well. Each part is
     * skipped while its views are still null, that is, before inflation.
     */
    public void setForeverMenuColor() {
        if (timeRadioGroup != null) {
            timeRadioGroup.setBackground(PbThemeManager.getInstance().createBackgroundRoundRectShape(28, 0, "c_22_25", "c_22_25"));
        }
        if (nowDayRadio != null && foreverDayRadio != null) {
            foreverDayRadio.setBackground(PbThemeManager.getInstance().createBackgroundRoundRectShape(25, 0, "c_22_4", "c_22_4"));
            nowDayRadio.setBackgroundColor(ContextCompat.getColor(context, R.color.transparent));
            foreverDayRadio.setTextColor(PbThemeManager.getInstance().getColorById("c_21_6"));
            nowDayRadio.setTextColor(PbThemeManager.getInstance().getColorById("c_21_1"));
        }
    }

    //设置条件单有效期之当日有效选项的文字颜色
    public void setNowMenuColor() {
        // Same steps as setForeverMenuColor with the two radios swapped, so the now-day option
        // becomes the highlighted one.
        if (timeRadioGroup != null) {
            timeRadioGroup.setBackground(PbThemeManager.getInstance().createBackgroundRoundRectShape(28, 0, "c_22_25", "c_22_25"));
        }
        if (nowDayRadio != null && foreverDayRadio != null) {
            nowDayRadio.setBackground(PbThemeManager.getInstance().createBackgroundRoundRectShape(25, 0, "c_22_4", "c_22_4"));
            foreverDayRadio.setBackgroundColor(ContextCompat.getColor(context, R.color.transparent));
            nowDayRadio.setTextColor(PbThemeManager.getInstance().getColorById("c_21_6"));
            foreverDayRadio.setTextColor(PbThemeManager.getInstance().getColorById("c_21_1"));
        }
    }

    /**
     * 设置有效期
     */
    public void setTimeMenu(String id, boolean canClick) {
        //选中期间是否提示需要画线，设置完成后恢复为 true
        timeMenuReady = canClick;
        // nowDayRadio is dereferenced without a null check, so initWindow must have inflated the
        // layout first. An empty id and any unknown id both fall back to the now-day option. Only
        // a forever label, matched ignoring case, selects the other radio.
        if (TextUtils.isEmpty(id)) {
            nowDayRadio.setChecked(true);
        } else if (id.equalsIgnoreCase("当日有效")) {
            nowDayRadio.setChecked(true);
        } else if (id.equalsIgnoreCase("永久有效")) {
            foreverDayRadio.setChecked(true);
        } else {
            nowDayRadio.setChecked(true);
        }
        // Restored unconditionally, so the prompt suppression lasts only for the setChecked calls
        // above.
        timeMenuReady = true;
    }

}
