/*
 * Inflates a panel of four advanced order options (bias, delay, automatic cancel and reorder),
 * each with a toggle, an inner row and an outer container, under a header text that expands or
 * collapses the panel. Tapping the header flips the expanded flag, swaps the header icon and
 * notifies the optional listener. When the panel is expanded all four outer containers are shown;
 * when collapsed, only those whose toggle is open stay visible. In both states each inner row
 * follows its own toggle. The constructor runs initWindow, so every view is looked up before
 * setExpand(true) is first applied.
 */
package com.galrero.pbmobile.trade.conditionalorder.widgets;

import android.content.Context;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.PbEditText;
import com.galrero.pbmobile.customui.PbLinearlayout;
import com.galrero.pbmobile.customui.PbTextView;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbViewTools;


public class PbAdvSettingView extends PbLinearlayout {

    /**
     * Told the new expanded state after the user taps the header; calling setExpand directly does
     * not fire it.
     */
    public interface AdvSettingInterface {
        void onExpand(boolean isExpand);
    }

    public LinearLayout pb_con_adv_setting_ll;

    public PbLinearlayout pb_adv_bias_setting_inner_ll;
    public PbLinearlayout pb_adv_delay_setting_inner_ll;
    public PbLinearlayout pb_adv_auto_cancel_inner_ll;
    public PbLinearlayout pb_adv_reorder_inner_ll;


    public PbTextView pb_con_bias_tip;

    public PbLinearlayout pb_con_adv_bias_outer_ll;
    public PbLinearlayout pb_con_delay_outer_ll;
    public PbLinearlayout pb_con_auto_cancel_outer_ll;
    public PbLinearlayout pb_con_reorder_outer_ll;

    public PbEditText pb_con_bias_setting_editor;
    public PbEditText pb_con_delay_setting_editor;
    public PbEditText pb_con_cancel_timeout_editor;

    public PbCombinedSelector pb_con_entrust_reorder_price;

    public PbTextView adv_setting_tv;
    /**
     * Mirrors the last state passed to setExpand; it is true after construction because initWindow
     * ends by expanding.
     */
    public boolean expanded;
    public AdvSettingInterface expandListener;

    public PbConditionToggle pc_con_entrust_bias_setting;
    public PbConditionToggle pc_con_entrust_delay_setting;
    public PbConditionToggle pc_con_entrust_auto_cancel;
    public PbConditionToggle pc_con_entrust_reorder;

    public PbAdvSettingView(Context context) {
        this(context, null);
    }

    public PbAdvSettingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initSelfParams(context, attrs);
        initWindow();
    }

    /**
     * Empty hook called by the constructor before inflation, with the same context and attributes.
     */
    public void initSelfParams(Context context, AttributeSet attrs) {

    }



    /**
     * With true, the editor becomes focusable and asks for focus at once. With false, the editor
     * is left as it is and its parent group is made focusable, so the parent can hold focus; the
     * parent must be a ViewGroup or the cast fails.
     */
    private void setFocusableEditor(EditText mEditor, boolean isEditable) {
        if (isEditable) {
            mEditor.setFocusable(true);
            mEditor.setFocusableInTouchMode(true);
            mEditor.requestFocus();

        } else {
            ((ViewGroup) mEditor.getParent()).setFocusable(true);
            ((ViewGroup) mEditor.getParent()).setFocusableInTouchMode(true);
        }
    }

    private boolean isExpanded() {
        return expanded;
    }

    public void initWindow() {
        LayoutInflater.from(getContext()).inflate(R.layout.pb_con_adv_view, this, true);
        adv_setting_tv = (PbTextView) findViewById(R.id.pb_con_adv_setting_tv);
        adv_setting_tv.setDrawableRightResource("pb_con_adv_setting", 0.0F);
        adv_setting_tv.setOnClickListener((v) -> {
            // The new state is computed from the flag before setExpand changes it, and the
            // listener receives that same value.
            boolean zspzShow = !isExpanded();
            setExpand(zspzShow);
            if (expandListener != null) {
                expandListener.onExpand(zspzShow);
            }
        });
        pb_con_adv_setting_ll = findViewById(R.id.pb_con_adv_setting_ll);

        pb_adv_bias_setting_inner_ll = findViewById(R.id.pb_adv_biao_setting_ll);
        pb_adv_delay_setting_inner_ll = findViewById(R.id.pb_adv_delay_setting_ll);
        pb_adv_auto_cancel_inner_ll = findViewById(R.id.pb_con_adv_auto_cancel_ll);
        pb_adv_reorder_inner_ll = findViewById(R.id.pb_con_reorder_inner_ll);

        pc_con_entrust_bias_setting = findViewById(R.id.pc_con_entrust_bias_setting);
        pc_con_entrust_delay_setting = findViewById(R.id.pc_con_entrust_delay_setting);
        pc_con_entrust_auto_cancel = findViewById(R.id.pc_con_entrust_auto_cancel);
        pc_con_entrust_reorder = findViewById(R.id.pc_con_entrust_reorder);
        pb_con_entrust_reorder_price = findViewById(R.id.pb_con_entrust_reorder_price);

        pb_con_bias_setting_editor = findViewById(R.id.pb_con_biao_setting_editor);
        pb_con_delay_setting_editor = findViewById(R.id.pb_con_delay_setting_editor);
        pb_con_cancel_timeout_editor = findViewById(R.id.pb_con_cancel_timeout_editor);

        // Each editor gets a 1dp rectangle background built from the theme's colour keys.
        pb_con_bias_setting_editor.setBackground(PbThemeManager.getInstance().createBackgroundRectShape(PbViewTools
                .dip2px(1f), "c_22_4", "c_21_3"));
        pb_con_delay_setting_editor.setBackground(PbThemeManager.getInstance().createBackgroundRectShape(PbViewTools
                .dip2px(1f), "c_22_4", "c_21_3"));
        pb_con_cancel_timeout_editor.setBackground(PbThemeManager.getInstance().createBackgroundRectShape(PbViewTools
                .dip2px(1f), "c_22_4", "c_21_3"));
        // Called with false, so none of the editors grabs focus when the panel is built.
        setFocusableEditor(pb_con_bias_setting_editor, false);
        setFocusableEditor(pb_con_delay_setting_editor, false);
        setFocusableEditor(pb_con_cancel_timeout_editor, false);

        // TYPE_CLASS_NUMBER with no flags limits these fields to digits, with no sign or decimal
        // point.
        pb_con_bias_setting_editor.setInputType(InputType.TYPE_CLASS_NUMBER);
        pb_con_delay_setting_editor.setInputType(InputType.TYPE_CLASS_NUMBER);
        pb_con_cancel_timeout_editor.setInputType(InputType.TYPE_CLASS_NUMBER);


        pb_con_bias_tip = findViewById(R.id.pb_con_bias_tip);

        pb_con_adv_bias_outer_ll = findViewById(R.id.pb_con_adv_bias_outer_ll);
        pb_con_delay_outer_ll = findViewById(R.id.pb_con_delay_outer_ll);
        pb_con_auto_cancel_outer_ll = findViewById(R.id.pb_con_auto_cancel_outer_ll);
        pb_con_reorder_outer_ll = findViewById(R.id.pb_con_reorder_outer_ll);

        // Must come after every lookup above, because setExpand reads the toggles and sets the
        // inner rows and outer containers; the panel therefore starts expanded.
        setExpand(true);

    }

    public boolean isAllClose() {
        // True only when none of the four toggles is open; any single open toggle makes it false.
        return !(pc_con_entrust_bias_setting.isToggleOpen() || pc_con_entrust_delay_setting.isToggleOpen()
                || pc_con_entrust_auto_cancel.isToggleOpen() || pc_con_entrust_reorder.isToggleOpen());
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
    }

    public void setExpand(boolean expand) {
        // The flag is set before the views change, so isExpanded matches what is shown; the header
        // icon switches between the up resource and the default one.
        expanded = expand;
        if (expand) {
            adv_setting_tv.setDrawableRightResource("pb_con_adv_setting_up", 0.0F);
            showExpandedItems();
        } else {
            adv_setting_tv.setDrawableRightResource("pb_con_adv_setting", 0.0F);
            showCollapsedItems();
        }
    }

    public void setExpandListener(AdvSettingInterface expandListener) {
        this.expandListener = expandListener;
    }

    public void showAutoCancel(boolean isShow) {
        // Each show method skips a null container, as findViewById returns null for an id the
        // layout lacks. Otherwise it switches between VISIBLE and GONE, so hidden rows take no
        // space.
        if (pb_con_auto_cancel_outer_ll != null) {
            pb_con_auto_cancel_outer_ll.setVisibility(isShow ? VISIBLE : GONE);
        }
    }

    public void showBiasView(boolean isShow) {
        if (pb_con_adv_bias_outer_ll != null) {
            pb_con_adv_bias_outer_ll.setVisibility(isShow ? VISIBLE : GONE);
        }
    }

    public void showDelayView(boolean isShow) {
        if (pb_con_delay_outer_ll != null) {
            pb_con_delay_outer_ll.setVisibility(isShow ? VISIBLE : GONE);
        }
    }

    public void showReorder(boolean isShow) {
        if (pb_con_reorder_outer_ll != null) {
            pb_con_reorder_outer_ll.setVisibility(isShow ? VISIBLE : GONE);
        }
    }

    private void showCollapsedItems() {
        // Collapsed: an option's outer container and inner row are shown only if its toggle is
        // open. E.g. with only delay on, just the delay block remains.
        boolean zspzVisibility = pc_con_entrust_bias_setting.isToggleOpen();
        pb_adv_bias_setting_inner_ll.setVisibility(zspzVisibility ? VISIBLE : GONE);
        showBiasView(zspzVisibility);
        boolean zsFudongVisibility = pc_con_entrust_delay_setting.isToggleOpen();
        pb_adv_delay_setting_inner_ll.setVisibility(zsFudongVisibility ? VISIBLE : GONE);
        showDelayView(zsFudongVisibility);
        boolean zdccVisibility = pc_con_entrust_auto_cancel.isToggleOpen();
        pb_adv_auto_cancel_inner_ll.setVisibility(zdccVisibility ? VISIBLE : GONE);
        showAutoCancel(zdccVisibility);
        boolean cxxdVisibility = pc_con_entrust_reorder.isToggleOpen();
        pb_adv_reorder_inner_ll.setVisibility(cxxdVisibility ? VISIBLE : GONE);
        showReorder(cxxdVisibility);
    }

    private void showExpandedItems() {
        // Expanded: all four outer containers are shown whatever the toggles say, while each inner
        // row still appears only when its toggle is open.
        boolean zspzVisibility = pc_con_entrust_bias_setting.isToggleOpen();
        pb_adv_bias_setting_inner_ll.setVisibility(zspzVisibility ? VISIBLE : GONE);
        showBiasView(true);
        boolean zsFudongVisibility = pc_con_entrust_delay_setting.isToggleOpen();
        pb_adv_delay_setting_inner_ll.setVisibility(zsFudongVisibility ? VISIBLE : GONE);
        showDelayView(true);
        boolean zdccVisibility = pc_con_entrust_auto_cancel.isToggleOpen();
        pb_adv_auto_cancel_inner_ll.setVisibility(zdccVisibility ? VISIBLE : GONE);
        showAutoCancel(true);
        boolean cxxdVisibility = pc_con_entrust_reorder.isToggleOpen();
        pb_adv_reorder_inner_ll.setVisibility(cxxdVisibility ? VISIBLE : GONE);
        showReorder(true);
    }

}
