/*
 * Draws one month on a 7 x 7 grid: a Sunday-first weekday header row and up to six rows of days,
 * laid out from the weekday of the 1st. setDate pins month to day 1 and moveMonth keeps it there.
 * Dates are compared as yyyy-MM-dd strings, which sort like the dates they name. Taps map back to
 * a day through dayAt and are accepted only when isEnabled passes; an accepted tap sets checkTime
 * and passes the parsed date to the select listener. Moving months notifies the change listener.
 */
package com.galrero.pbmobile.customui.CalendarView;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Month calendar: a row of week days and six rows of dates. Days outside [min, max] or not among
 * the enabled dates are greyed and cannot be chosen; a tap on an enabled day checks it and tells
 * the listener. Dates as text are "yyyy-MM-dd".
 */
public class PbCalendarView extends View {

    public interface OnCalendarChangeListener {
        void onCalendarChange(PbCalendarView view, Calendar month);
    }

    public interface OnItemSelectListener {
        void onItemSelect(PbCalendarView view, Date date);
    }

    public static final String[] WEEK = {"日", "一", "二", "三", "四", "五", "六"};

    /**
     * Locale.US keeps the digits ASCII, so formatted text can be matched against caller strings.
     */
    public SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
    public Calendar month = Calendar.getInstance();
    /**
     * Checked day as yyyy-MM-dd; null means no day is drawn as checked.
     */
    public String checkTime;
    /**
     * Inclusive bounds as yyyy-MM-dd; null leaves that side open.
     */
    public String minTime;
    public String maxTime;
    /**
     * When non-null, only dates in this list can be chosen; null allows every date within the
     * bounds.
     */
    public ArrayList<String> enableDates;
    public boolean interval;
    public boolean monthScrollable = true;
    public int disableTextColor = 0xFFAAAAAA;
    public int checkDayCircleColor = 0xFF3B7BD5;
    public int nowMonthDayTextColor = 0xFF333333;
    public int checkDayTextColor = 0xFFFFFFFF;
    public int weekTextColor = 0xFF333333;
    public OnCalendarChangeListener changeListener;
    public OnItemSelectListener selectListener;
    /**
     * Shared by the header, circle and numbers; its colour is reset before each draw call.
     */
    public Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public PbCalendarView(Context context) {
        this(context, null);
    }

    public PbCalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14, getResources().getDisplayMetrics()));
        // Starts on the current month with nothing checked.
        setDate(new Date());
    }

    public void setDate(Date date) {
        month.setTime(date);
        // Day 1 makes DAY_OF_WEEK the weekday of the 1st, which onDraw and dayAt read as the grid
        // offset.
        month.set(Calendar.DAY_OF_MONTH, 1);
        invalidate();
    }

    public int getYear() {
        return month.get(Calendar.YEAR);
    }

    /**
     * 1 to 12.
     */
    public int getMonth() {
        return month.get(Calendar.MONTH) + 1;
    }

    public void lastMonth() {
        moveMonth(-1);
    }

    public void nextMonth() {
        moveMonth(1);
    }

    public void moveMonth(int delta) {
        month.add(Calendar.MONTH, delta);
        if (changeListener != null) {
            // The listener gets a clone, so changes it makes do not move the shown month.
            changeListener.onCalendarChange(this, (Calendar) month.clone());
        }
        invalidate();
    }

    public void setInterval(boolean interval) {
        this.interval = interval;
    }

    public void setMonthScrollable(boolean scrollable) {
        monthScrollable = scrollable;
    }

    public void setDisableTextColor(int color) {
        disableTextColor = color;
    }

    public void setCheckDayCircleColor(int color) {
        checkDayCircleColor = color;
    }

    public void setNowMonthDayTextColor(int color) {
        nowMonthDayTextColor = color;
    }

    public void setCheckDayTextColor(int color) {
        checkDayTextColor = color;
    }

    public void setWeekTextColor(int color) {
        weekTextColor = color;
    }

    public void setCheckTime(String day) {
        checkTime = day;
        invalidate();
    }

    /**
     * Unlike setCheckTime, this does not redraw; the new bound shows on the next draw.
     */
    public void setMinTime(String day) {
        minTime = day;
    }

    public void setMaxTime(String day) {
        maxTime = day;
    }

    public void setEnableDates(ArrayList<String> days) {
        enableDates = days;
        invalidate();
    }

    public void setOnCalendarChangeListener(OnCalendarChangeListener listener) {
        changeListener = listener;
    }

    public void setOnItemSelectListener(OnItemSelectListener listener) {
        selectListener = listener;
    }

    /**
     * "yyyy-MM-dd" of day (1-based) of the shown month.
     */
    public String dayText(int day) {
        // Works on a clone so month stays on day 1.
        Calendar c = (Calendar) month.clone();
        c.set(Calendar.DAY_OF_MONTH, day);
        return format.format(c.getTime());
    }

    public boolean isEnabled(String day) {
        // String comparison gives date order only because both sides are zero-padded yyyy-MM-dd;
        // month 03 sorts before month 10 for that reason.
        if (minTime != null && day.compareTo(minTime) < 0) {
            return false;
        }
        if (maxTime != null && day.compareTo(maxTime) > 0) {
            return false;
        }
        return enableDates == null || enableDates.contains(day);
    }

    public float cellWidth() {
        return getWidth() / 7f;
    }

    public float cellHeight() {
        // Seven rows: one header row plus six date rows, enough for any month.
        return getHeight() / 7f;
    }

    /**
     * The day (1-based) drawn at x, y; 0 outside the month.
     */
    public int dayAt(float x, float y) {
        // Subtracting 1 skips the header row. Example: with the 1st on a Wednesday (DAY_OF_WEEK
        // 4), a tap in the first date row and fourth column gives 0*7 + 3 - 3 + 1 = 1. Cells
        // before the 1st or after the last day give 0.
        int row = (int) (y / cellHeight()) - 1;
        int col = (int) (x / cellWidth());
        if (row < 0 || col < 0 || col > 6) {
            return 0;
        }
        int day = row * 7 + col - (month.get(Calendar.DAY_OF_WEEK) - 1) + 1;
        return day >= 1 && day <= month.getActualMaximum(Calendar.DAY_OF_MONTH) ? day : 0;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float w = cellWidth();
        float h = cellHeight();
        // ascent is negative, so subtracting this average from a cell centre puts the text's
        // vertical middle on that centre.
        float textOffset = (paint.descent() + paint.ascent()) / 2;
        paint.setColor(weekTextColor);
        for (int i = 0; i < 7; i++) {
            canvas.drawText(WEEK[i], w * i + w / 2, h / 2 - textOffset, paint);
        }
        // Calendar counts Sunday as 1, so first is the number of blank cells before the 1st,
        // matching the WEEK header.
        int first = month.get(Calendar.DAY_OF_WEEK) - 1;
        int days = month.getActualMaximum(Calendar.DAY_OF_MONTH);
        for (int day = 1; day <= days; day++) {
            int index = first + day - 1;
            float cx = w * (index % 7) + w / 2;
            // The row index plus 1 skips the header. Example: with first 3, day 5 has index 7 and
            // lands in column 0 of the second date row.
            float cy = h * (index / 7 + 1) + h / 2;
            String text = dayText(day);
            // The checked day is drawn highlighted even when it is disabled or outside the bounds.
            if (text.equals(checkTime)) {
                paint.setColor(checkDayCircleColor);
                canvas.drawCircle(cx, cy, Math.min(w, h) * 0.4f, paint);
                paint.setColor(checkDayTextColor);
            } else {
                paint.setColor(isEnabled(text) ? nowMonthDayTextColor : disableTextColor);
            }
            canvas.drawText(String.valueOf(day), cx, cy - textOffset, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // Claiming ACTION_DOWN lets this view receive the matching ACTION_UP.
            return true;
        }
        if (event.getAction() == MotionEvent.ACTION_UP) {
            int day = dayAt(event.getX(), event.getY());
            // Only a release on an enabled day of the shown month selects it; releases elsewhere
            // are consumed without effect.
            if (day > 0 && isEnabled(dayText(day))) {
                checkTime = dayText(day);
                invalidate();
                if (selectListener != null) {
                    try {
                        // The text comes from the same format, so parsing it back normally
                        // succeeds; on failure the listener is not called, though checkTime has
                        // already changed.
                        selectListener.onItemSelect(this, format.parse(checkTime));
                    } catch (ParseException e) {
                        return true;
                    }
                }
            }
            return true;
        }
        // Other actions, such as ACTION_MOVE, fall through to the default View handling.
        return super.onTouchEvent(event);
    }
}
