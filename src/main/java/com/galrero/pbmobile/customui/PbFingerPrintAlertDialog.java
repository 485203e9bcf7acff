/*
 * Wraps a Dialog built from a fingerprint prompt layout with three text lines, a checkbox, and
 * negative and positive buttons. The constructor only caches the default display. builder must be
 * called next to inflate the layout, apply theme colours and create the dialog, and every setter
 * and show dereferences what it sets up. Setters return this, so they can be chained before show.
 */
package com.galrero.pbmobile.customui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galrero.pbmobile.R;
import com.galrero.uimanager.data.theme.PbThemeManager;

public class PbFingerPrintAlertDialog {
    public Dialog dialog;
    public LinearLayout bgLayout;
    public TextView titleView1, titleView2, titleView3;
    public CheckBox notifyCheckBox;
    public Button btnNeg, btnPos;
    public Display display;
    public View line, imgLine;
    public View buttonContainer;

    public PbFingerPrintAlertDialog(Context context) {
        WindowManager windowManager = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        // Kept so builder can size the dialog to 90% of this display's width.
        display = windowManager.getDefaultDisplay();
    }

    public PbFingerPrintAlertDialog builder(Context context) {
        // 获取Dialog布局
        View view = LayoutInflater.from(context).inflate(
                R.layout.pb_fingerprint_alert_dialog, null);

        // 获取自定义Dialog布局中的控件
        bgLayout = (LinearLayout) view.findViewById(R.id.lLayout_bg);
        titleView1 = (TextView) view.findViewById(R.id.tv_finger_title1);
        titleView2 = (TextView) view.findViewById(R.id.tv_finger_title2);
        titleView3 = (TextView) view.findViewById(R.id.tv_finger_title3);
        notifyCheckBox = (CheckBox) view.findViewById(R.id.check_notify);

        line = view.findViewById(R.id.line_center);
        buttonContainer = view.findViewById(R.id.button_container_horizontal);
        btnNeg = (Button) view.findViewById(R.id.btn_neg);
        btnPos = (Button) view.findViewById(R.id.btn_pos);
        imgLine = view.findViewById(R.id.img_line);
        // Colours come from the theme active at build time; the class has no theme-change callback
        // to refresh them later.
        initViewColors();

        // 定义Dialog布局和参数
        dialog = new Dialog(context, R.style.AlertDialogStyle);

        // 调整dialog背景大小
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                (int) (display.getWidth() * 0.9),
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // On a 1080px-wide display the content is (int)(1080 * 0.9) = 972px wide, and its height
        // wraps the content.
        dialog.setContentView(view, params);

        return this;
    }

    public void dismiss() {
        // Does nothing if builder has not run or the dialog is already hidden.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    public boolean getCheckBoxChecked() {
        // Reads the live checkbox state; requires builder to have run.
        return notifyCheckBox.isChecked();
    }

    public void initViewColors() {
        bgLayout.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_7_1"));
        titleView1.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
        titleView2.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
        titleView3.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
        notifyCheckBox.setTextColor(PbThemeManager.getInstance().getColorById("c_1_7"));
        line.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_7_2"));
        btnNeg.setTextColor(PbThemeManager.getInstance().getColorById("c_1_1"));
        btnPos.setTextColor(PbThemeManager.getInstance().getColorById("c_1_1"));
        imgLine.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_7_2"));
    }

    public boolean isShowing() {
        return dialog != null && dialog.isShowing();
    }

    public PbFingerPrintAlertDialog setCancelable(boolean cancel) {
        // Passes straight to the dialog, so builder must have been called first.
        dialog.setCancelable(cancel);
        return this;
    }

    public PbFingerPrintAlertDialog setCanceledOnTouchOutside(boolean cancel) {
        dialog.setCanceledOnTouchOutside(cancel);
        return this;
    }

    public PbFingerPrintAlertDialog setCheckBox(boolean checked, String text) {
        notifyCheckBox.setChecked(checked);
        // Empty text keeps the layout's label, while the checked state is still applied.
        if (!TextUtils.isEmpty(text)) {
            notifyCheckBox.setText(text);
        }
        return this;
    }

    /**
     * 设置按钮及响应
     */
    public PbFingerPrintAlertDialog setNegativeButton(String text, final View.OnClickListener listener) {
        // Only the exact empty string gets the default label; any other value, null included, goes
        // to setText unchanged.
        if ("".equals(text)) {
            btnNeg.setText("取消");
        } else {
            btnNeg.setText(text);
        }
        // The caller's listener runs before the dialog closes, so it can still read the checkbox;
        // a null listener would fail on click.
        btnNeg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClick(v);
                dialog.dismiss();
            }
        });
        return this;
    }

    public PbFingerPrintAlertDialog setPositiveButton(String text, final View.OnClickListener listener) {
        if ("".equals(text)) {
            btnPos.setText("好的");
        } else {
            btnPos.setText(text);
        }
        btnPos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClick(v);
                dialog.dismiss();
            }
        });
        return this;
    }

    public void show(Context context) {
        // For an Activity, the dialog is not shown once it is finishing; other contexts show at
        // once.
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            if (!activity.isFinishing()) {
                dialog.show();
            }
            return;
        }
        dialog.show();
    }

}
