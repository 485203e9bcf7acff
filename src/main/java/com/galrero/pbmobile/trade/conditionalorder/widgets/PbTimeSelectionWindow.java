/*
 * Shows a popup with three number pickers for hour, minute and second, and reports each change
 * through the TimeSelection callback. The constructor inflates and styles the layout, sets up the
 * pickers, then seeds them from the callback's "HH:mm:ss" string or, failing that, from the
 * current clock. The hour, minute and second fields mirror the picker values and feed
 * getFormattedTimeStr. Showing the popup dims the host window to half alpha and dismissing
 * restores it, which requires the context to be an Activity.
 */
package com.galrero.pbmobile.trade.conditionalorder.widgets;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.PbLinearlayout;
import com.galrero.pbmobile.customui.PbTextView;
import com.galrero.pbmobile.trade.conditionalorder.PbOrderEditPopWindowManager;
import com.galrero.uimanager.data.theme.PbThemeManager;

import java.util.Calendar;

/**
 * 时间选择popWindow
 */
public class PbTimeSelectionWindow extends PopupWindow {


    // 小时
    public PbNumberPicker hourPicker;
    // 分钟
    public PbNumberPicker minutePicker;
    // 秒
    public PbNumberPicker secondPicker;
    // 确定按钮
    public PbTextView confirmView;


    // 视图
    public View mView;
    public Context mContext;
    // 菜单容器布局
    public PbLinearlayout conditionMenuLayout;

    // 小时
    public int hour = 0;
    // 分钟
    public int minute = 0;
    // 秒
    public int second = 0;

    public TimeSelection timeSelection;

    /**
     * setupPickers must run before initPickerValues: NumberPicker clamps setValue to the current
     * min/max, so seeding before the ranges exist would pin every picker to 0.
     */
    public PbTimeSelectionWindow(Context context, TimeSelection timeSelection) {
        super(context);
        this.mContext = context;
        this.timeSelection = timeSelection;

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mView = inflater.inflate(R.layout.pb_time_selection_window, null);
        PbOrderEditPopWindowManager.setWindowStyle(this, mView);

        conditionMenuLayout = (PbLinearlayout) mView.findViewById(R.id.pll_condition_menu_ll);
        float r = 20;
        conditionMenuLayout.setBackground(PbThemeManager.getInstance().createBackgroundRoundRectShape(r, Color.TRANSPARENT, "c_22_4", "c_22_4"));

        hourPicker = (PbNumberPicker) mView.findViewById(R.id.hour_picker);
        minutePicker = (PbNumberPicker) mView.findViewById(R.id.minute_picker);
        secondPicker = (PbNumberPicker) mView.findViewById(R.id.second_picker);

        confirmView = (PbTextView) mView.findViewById(R.id.pb_time_selection_confirm_tv);
        // Confirm only closes the popup; the time has already been delivered by the change
        // listeners on each scroll.
        confirmView.setOnClickListener((view) -> {
            this.dismiss();
        });

        setupPickers();
        initPickerValues();
    }

    private void setupPickers() {
        hourPicker.setFormatter(( value) -> {
            return formatTwoDigits(value);
        });

        // Fires on user changes; the programmatic setValue calls in initPickerValues do not
        // notify, so seeding does not trigger the callback.
        hourPicker.setOnValueChangedListener((picker, oldVal, newVal) -> {
            hour = newVal;
            notifyTimeSelected();
        });
        hourPicker.setMaxValue(23);
        hourPicker.setMinValue(0);

        minutePicker.setFormatter((value) -> {
            return formatTwoDigits(value);
        });
        minutePicker.setOnValueChangedListener((picker, oldVal, newVal) -> {
            minute = newVal;
            notifyTimeSelected();
        });
        minutePicker.setMaxValue(59);
        minutePicker.setMinValue(0);

        secondPicker.setFormatter((value) -> {
            return formatTwoDigits(value);
        });
        secondPicker.setOnValueChangedListener((picker, oldVal, newVal) -> {
            second = newVal;
            notifyTimeSelected();
        });
        secondPicker.setMaxValue(59);
        secondPicker.setMinValue(0);
    }

    /**
     * Takes exactly three colon-separated parts, e.g. "09:30:05" gives 9, 30, 5; "09:30" or an
     * empty string falls back to the clock. Also called by updateTime to re-seed a reused window.
     */
    private void initPickerValues() {
        boolean initTime = false;

        if (timeSelection != null) {
            String initTimeStr = timeSelection.getInitTimeStr();
            if (!TextUtils.isEmpty(initTimeStr)) {
                String[] split = initTimeStr.split(":");
                if (split != null && split.length == 3) {
                    initTime = true;
                    hour = PbSTD.StringToInt(split[0]);
                    minute = PbSTD.StringToInt(split[1]);
                    second = PbSTD.StringToInt(split[2]);
                }
            }
        }


        // Local wall-clock time on a 24-hour scale, e.g. 14:07:03 gives hour 14.
        if (!initTime) {
            Calendar c = Calendar.getInstance();
            hour = c.get(Calendar.HOUR_OF_DAY);
            minute = c.get(Calendar.MINUTE);
            second = c.get(Calendar.SECOND);
        }

        hourPicker.setValue(hour);
        minutePicker.setValue(minute);
        secondPicker.setValue(second);
    }

    /**
     * Pads one leading zero below 10, so 7 gives "07" and 12 gives "12"; the pickers' ranges keep
     * values below 100.
     */
    private String formatTwoDigits(int value) {
        String strValue = String.valueOf(value);
        if (value < 10) {
            strValue = "0" + strValue;
        }
        return strValue;
    }

    /**
     * Sends the current fields together with their "HH:mm:ss" text, e.g. 9, 5, 0 with "09:05:00".
     */
    private void notifyTimeSelected() {
        if (timeSelection != null) {
            timeSelection.onTimeSelected(hour,minute,second,getFormattedTimeStr());
        }
    }

    @Override
    public void dismiss() {
        setBackgroundAlpha(1.0f);
        super.dismiss();
    }

    public String getFormattedTimeStr() {

        return formatTwoDigits(hour)
                + ":" + formatTwoDigits(minute) + ":" + formatTwoDigits(second);
    }

    public int getHour() {
        return hour;
    }

    public int getMinute() {
        return minute;
    }

    public int getSecond() {
        return second;
    }

    /**
     * Sets the alpha of the whole host Activity window, not of the popup; a non-Activity context
     * would fail the cast.
     */
    public void setBackgroundAlpha(float bgAlpha) {
        if (mContext == null) {
            return;
        }
        WindowManager.LayoutParams lp = ((Activity) mContext).getWindow().getAttributes();
        lp.alpha = bgAlpha;
        ((Activity) mContext).getWindow().setAttributes(lp);
    }

    /**
     * The early return stops a second call from re-showing the popup and re-applying the dim.
     */
    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        if (isShowing()) {
            return;
        }
        super.showAtLocation(parent, gravity, x, y);
        setBackgroundAlpha(0.5f);
    }

    public void updateTime() {
        initPickerValues();
    }

    /**
     * getInitTimeStr supplies the "HH:mm:ss" seed and may return empty; onTimeSelected is called
     * on every picker change, not only on confirm.
     */
    public interface TimeSelection {
        void onTimeSelected(int hour,int minute, int second, String timeStr);

        String getInitTimeStr();
    }
}
