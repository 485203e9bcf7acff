/*
 * Shows a popup calendar that lets the user pick one day from a list supplied by a DaySelection
 * callback. The constructor inflates the layout, finds the calendar, the label and the two month
 * arrows, then initCalendar seeds the view: it sets the preselected day, limits the range and the
 * enabled dates to the supplied list, and turns the list's first and last months into integer
 * bounds for the arrows. Browsing a month updates the label. Tapping a day returns the
 * "yyyy-MM-dd" string to the callback and dismisses the popup. Showing the popup dims the host
 * Activity window and dismissing it restores full opacity.
 */
package com.galrero.pbmobile.customui.CalendarView;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.trade.conditionalorder.PbOrderEditPopWindowManager;
import com.galrero.uimanager.data.theme.PbThemeManager;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class PbCalendarWindow extends PopupWindow {
    public PbCalendarView calendarView;
    public TextView checkDayText;
    public ImageView preMonthView;
    public ImageView nextMonthView;
    /**
     * Shared pattern for turning the calendar's selected dates into the "yyyy-MM-dd" strings used
     * by the callback and by the label formatter.
     */
    public SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
    public Context mContext;
    public View mView;
    public DaySelection selection;
    /**
     * Month bounds as year*100+month, for example "yyyy-05-dd" strings give yyyy05. They stay 0
     * when the day list is empty.
     */
    public int minYearMonth;
    public int maxYearMonth;

    public PbCalendarWindow(Context context,
                            DaySelection selection) {
        super(context);
        this.mContext = context;
        this.selection = selection;
        LayoutInflater inflater;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mView = inflater.inflate(R.layout.pb_calenar_popwindow, null);
        // The popup style is applied before the child views are looked up. The dimming itself is
        // handled by showAtLocation and dismiss.
        PbOrderEditPopWindowManager.setWindowStyle(this, mView);

        calendarView = (PbCalendarView) mView.findViewById(R.id.pb_log_calendar_view);
        checkDayText = (TextView) mView.findViewById(R.id.pb_log_checkday_tv);
        preMonthView = (ImageView)mView. findViewById(R.id.pb_log_calendar_pre_month_tv);
        nextMonthView = (ImageView) mView.findViewById(R.id.pb_log_calendar_next_month_tv);




        // Each arrow moves the calendar first and then recomputes both arrow states, so the
        // enabled state matches the month now on screen.
        preMonthView.setOnClickListener(v-> {
            calendarView.lastMonth();
            updateNavigation();
        });

        nextMonthView.setOnClickListener(v -> {
            calendarView.nextMonth();
            updateNavigation();
        });

        initCalendar();

    }

    private void updateNavigation() {
        // Builds a key of the same shape as toYearMonthKey, so year Y and month 3 give Y*100+3.
        // When the current month equals minYearMonth the back arrow is disabled. When it equals
        // maxYearMonth the forward arrow is disabled.
        int currentYearMonth = calendarView.getYear() * 100 + calendarView.getMonth();
        updatePreMonthButton(currentYearMonth > minYearMonth);
        updateNextMonthButton(currentYearMonth < maxYearMonth);
    }


    private void updatePreMonthButton(boolean enable) {
        preMonthView.setEnabled(enable);
        // The theme colour "c_21_1" marks an enabled arrow and "c_21_3" a disabled one, which is
        // the same colour initCalendar uses for disabled days.
        Drawable drawable = enable ? PbThemeManager.getInstance().getColorFilterDrawable("pb_calendar_pre", "c_21_1") : PbThemeManager.getInstance().getColorFilterDrawable("pb_calendar_pre", "c_21_3");
        preMonthView.setImageDrawable(drawable);
    }

    private void updateNextMonthButton(boolean enable) {
        nextMonthView.setEnabled(enable);
        Drawable drawable = enable ? PbThemeManager.getInstance().getColorFilterDrawable("pb_calendar_next", "c_21_1") : PbThemeManager.getInstance().getColorFilterDrawable("pb_calendar_next", "c_21_3");
        nextMonthView.setImageDrawable(drawable);
    }

    /**
     * Turns "yyyy-MM-dd" into "yyyy年M月". The leading zero is dropped from the month and the day is
     * discarded, so "yyyy-03-15" becomes "yyyy年3月". A null or empty input gives "". Any other
     * input that does not split into three parts is returned unchanged.
     */
    private String formatDisplayDate(String date) {
        if (!TextUtils.isEmpty(date)) {
            String[] splits = date.split("-");
            if (splits != null && splits.length == 3) {
                StringBuilder sb = new StringBuilder();
                String newDay = splits[1];
                if (newDay.startsWith("0")) {
                    newDay = newDay.substring(1);
                }
                sb.append(splits[0]).append("年")
                        .append(newDay)
                        .append("月");
                date = sb.toString();
            }
        } else {
            date = "";
        }
        return date;
    }

    /**
     * Joins the year and the two-digit month, so "yyyy-03-15" becomes "yyyy03". Anything that does
     * not split into three parts gives "".
     */
    private String toYearMonthKey(String date) {
        if (!TextUtils.isEmpty(date)) {
            String[] splits = date.split("-");
            if (splits != null && splits.length == 3) {
                return splits[0] + splits[1];
            }
        }
        return "";
    }


    private void initCalendar() {

        // Without a callback, no listener is attached and the arrow states are left as they are.
        if (selection == null || calendarView == null) {
            return;
        }

        // Today is the fallback month. It is replaced below when a preselected day exists.
        calendarView.setDate(new Date());
        calendarView.setInterval(false);
        calendarView.setMonthScrollable(false);
        calendarView.setDisableTextColor(PbThemeManager.getInstance().getColorById("c_21_3"));
        calendarView.setCheckDayCircleColor(PbThemeManager.getInstance().getColorById("c_brand_1"));
        calendarView.setNowMonthDayTextColor(PbThemeManager.getInstance().getColorById("c_21_1"));
        calendarView.setCheckDayTextColor(PbThemeManager.getInstance().getColorById("c_21_9"));
        calendarView.setWeekTextColor(PbThemeManager.getInstance().getColorById("c_21_1"));

        if (!TextUtils.isEmpty(selection.getCheckDay())) {
            calendarView.setCheckTime(selection.getCheckDay());
            checkDayText.setText(formatDisplayDate(selection.getCheckDay()));
            // An unparsable check day falls back to today through parseDate.
            calendarView.setDate(parseDate(selection.getCheckDay()));
        }

        calendarView.setOnCalendarChangeListener((v, date) -> {
            String checkday = dateFormat.format(date.getTime());
            String showTxt = formatDisplayDate(checkday);
            checkDayText.setText(showTxt);
        });

        ArrayList<String> allDays = selection.getAllDays();
        if (allDays != null && allDays.size() > 0) {

            // The list is taken as sorted ascending, because its first entry is used as the
            // minimum and its last as the maximum.
            calendarView.setMinTime(allDays.get(0));
            calendarView.setMaxTime(allDays.get(allDays.size() - 1));

            calendarView.setEnableDates(allDays);

            minYearMonth = PbSTD.StringToInt(toYearMonthKey(allDays.get(0)));
            maxYearMonth = PbSTD.StringToInt(toYearMonthKey(allDays.get(allDays.size() - 1)));

            updateNavigation();
        } else {
            // With no selectable days, both arrows stay disabled.
            updatePreMonthButton(false);
            updateNextMonthButton(false);
        }
        calendarView.setOnItemSelectListener((v, date) -> {
            String checkday = dateFormat.format(date);
            selection.onDaySelected(checkday);
            // Dismissing here also restores the Activity's window alpha through the overridden
            // dismiss.
            dismiss();
        });
    }

    @Override
    public void dismiss() {
        // The window alpha is restored before the popup closes, which undoes the 0.5 set in
        // showAtLocation.
        setBackgroundAlpha(1f);
        super.dismiss();
    }


    /**
     * Uses its own formatter instead of the shared field. A parse failure is logged and the
     * current date is returned, so this never returns null.
     */
    public Date parseDate(String date) {
        Date mDate = null;
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        try {
            mDate = dateFormat.parse(date);
        } catch (ParseException e) {
            e.printStackTrace();
            mDate = new Date();
        }
        return mDate;
    }


    /**
     * 设置弹出窗背景透明度
     * @param bgAlpha
     */
    public void setBackgroundAlpha(float bgAlpha) {
        if (mContext == null) {
            return;
        }
        // The context must be an Activity, otherwise this cast throws ClassCastException. The
        // alpha is applied to the whole host window.
        WindowManager.LayoutParams lp = ((Activity) mContext).getWindow().getAttributes();
        lp.alpha = bgAlpha;
        ((Activity) mContext).getWindow().setAttributes(lp);
    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {

        // A second call while the popup is open is ignored, so the window is not shown or dimmed
        // twice.
        if (isShowing()) {
            return;
        }
        super.showAtLocation(parent, gravity, x, y);

        setBackgroundAlpha(0.5f);

    }

    /**
     * Supplies the initial "yyyy-MM-dd" day, the ordered list of selectable days, and receives the
     * chosen day in the same format.
     */
    public interface DaySelection {

        String getCheckDay();

        ArrayList<String> getAllDays();

        void onDaySelected(String day);

    }

}
