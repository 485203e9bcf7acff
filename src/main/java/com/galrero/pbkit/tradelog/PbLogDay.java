/*
 * Holds one calendar day of trade-log records: a yyyy-MM-dd date string plus the ordered list of
 * PbLogRecord entries parsed from that day's file. The constructor normalizes the date, and addLog
 * appends records in file order. The getters derive year, month, a sortable integer and display
 * strings from the date text.
 */
package com.galrero.pbkit.tradelog;

import android.text.TextUtils;

import com.galrero.commutils.fileutils.PbLog;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.uimanager.data.tools.PbViewTools;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class PbLogDay implements Serializable, Cloneable {
    public String date;
    public List<PbLogRecord> recordList;
    /**
     * Uses the same pattern as PbLogWriter.dayFormat, so a day's date string equals its file name
     * without the extension.
     */
    public static SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);

    public PbLogDay(String date) {
        // An empty date, or one that fails to parse, falls back to today's date, so date is never
        // empty after construction.
        if (TextUtils.isEmpty(date)) {
            this.date = dateFormat.format(System.currentTimeMillis());
        } else {
            try {
                dateFormat.parse(date);
                this.date = date;
            } catch (ParseException e) {
                this.date = dateFormat.format(System.currentTimeMillis());
            }
        }
        this.recordList = new ArrayList<>();
        PbLog.d(PbLogWriter.TAG, " --- new PbLogDay ---:" + this.date);
    }

    public void addLog(PbLogRecord record) {
        recordList.add(record);
    }

    @Override
    public Object clone() {
        PbLogDay o;
        try {
            // Object.clone copies fields one by one, so the copy shares the same recordList
            // instance with this day.
            o = (PbLogDay) super.clone();
        } catch (CloneNotSupportedException e) {
            o = null;
        }
        return o;
    }

    public String getChineseDate() {
        return PbViewTools.getChineseDate(date);
    }

    public int getDateInt() {
        if (!TextUtils.isEmpty(date)) {
            // Dropping the hyphens turns yyyy-MM-dd into yyyyMMdd digits, whose numeric order is
            // chronological order; PbLogWriter.sortDays relies on this.
            return PbSTD.StringToInt(date.replace("-", ""));
        }
        return 0;
    }

    public String getDay() {
        return date;
    }

    public String getLastRecordTime() {
        // Records are kept in file order, so the last one is the most recently appended.
        if (recordList != null && recordList.size() > 0) {
            int recordsCount = recordList.size();
            PbLogRecord r = recordList.get(recordsCount - 1);
            return r.time;
        }
        return "";
    }

    public int getMonth() {
        if (!TextUtils.isEmpty(date)) {
            String[] dates = date.split("-");
            // Only a string with exactly three hyphen-separated parts is read; anything else
            // yields 0, as an empty date does.
            if (dates != null && dates.length == 3 && dates[1] != null) {
                return PbSTD.StringToInt(dates[1]);
            }
        }
        return 0;
    }

    public String getWeek() {
        return PbViewTools.getWeek(date);
    }

    public int getYear() {
        if (!TextUtils.isEmpty(date)) {
            String[] dates = date.split("-");
            if (dates != null && dates.length == 3 && dates[0] != null) {
                return PbSTD.StringToInt(dates[0]);
            }
        }
        return 0;
    }

    public boolean hasRecords() {
        return recordList != null && recordList.size() > 0;
    }

    public boolean isToday() {
        return dateFormat.format(System.currentTimeMillis()).equals(date);
    }

    public static String getTodayChinese() {
        return PbViewTools.getChineseDate(dateFormat.format(System.currentTimeMillis()));
    }

    public Date parseDate() {
        // Unlike dateFormat, this format uses the default locale; a parse failure returns the
        // current time instead of throwing.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        try {
            return simpleDateFormat.parse(this.date);
        } catch (ParseException e) {
            e.printStackTrace();
            return new Date();
        }
    }

    @Override
    public String toString() {
        return "PbLogDay{" +
                "date='" + date + '\'' +
                ", update time=" + getLastRecordTime() +
                '}';
    }
}
