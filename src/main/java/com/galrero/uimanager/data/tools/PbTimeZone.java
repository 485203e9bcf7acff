/*
 * Shifts integer clock times between whole-hour time-zone offsets and rolls yyyyMMdd dates when a
 * shift crosses midnight. convertLocalTime pulls the hour out of an HHMM, HHMMSS or HHMMSSSSS
 * value, then adds the zone difference and the daylight bias. When a reference Date is given, it
 * moves that date with addDaysToDate and wraps the hour with normalizeHour. getDaylightBias reads
 * a market's bias from an ini file, and all date parsing shares the static dateFormat.
 */
package com.galrero.uimanager.data.tools;

import com.galrero.commutils.fileutils.PbIniFile;

import java.text.SimpleDateFormat;
import java.util.Date;

public class PbTimeZone {

    public static enum ENUM_LOCAL_TIME_FORMAT {
        LOCAL_TIME_FORMAT_HHMMSS,    //24小时，精确到秒
        LOCAL_TIME_FORMAT_HHMM,    //24小时，精确到分，形如0715
        /**
         * An hour followed by seven more digits, as convertLocalTime divides it.
         */
        LOCAL_TIME_FORMAT_HHMMSSSSS
    };

    public static int normalizeHour(int hour) {
        // Java's % keeps the sign of the dividend, so negative results are wrapped up: -3 becomes
        // 21, and 27 becomes 3.
        int ret = hour % 24;
        if (ret < 0) {
            ret += 24;
        }
        return ret;
    }

    public static int addDaysToDate(int oldDate, int hour) {
        // Floor division by 24. For example, 27 gives +1 day, and -24 gives -1. For -3, the
        // division gives 0, then one less because the remainder is negative, so -1.
        int iAddDay = hour / 24;
        if (hour % 24 < 0) {
            iAddDay--;
        }
        if (iAddDay == 0) {
            return oldDate;
        }
        String date = String.valueOf(oldDate);
        String newDate = "";
        try {
            Date tempDate = dateFormat.parse(date);
            long milliseconds = tempDate.getTime();
            // Adds whole days as 86400-second steps from the parsed midnight of oldDate, then
            // formats the result back to yyyyMMdd.
            long seconds = milliseconds / 1000;
            seconds += iAddDay * 24 * 60 * 60;
            milliseconds = seconds * 1000;
            tempDate.setTime(milliseconds);
            newDate = dateFormat.format(tempDate);
        } catch (Exception e) {
             e.printStackTrace();
        }
        return Integer.parseInt(newDate);
    }

    public static SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd");
    public static int convertLocalTime(int lTime, ENUM_LOCAL_TIME_FORMAT format, int dstBias,
                                              int iTimeZoneOffset, int iLocalTimeZoneOffset, Date refer) {
        int iHour = 0;
        switch (format) {
            case LOCAL_TIME_FORMAT_HHMMSSSSS:
                iHour = lTime / 10000000;
                break;
            case LOCAL_TIME_FORMAT_HHMMSS:
                iHour = lTime / 10000;
                break;
            case LOCAL_TIME_FORMAT_HHMM:
                iHour = lTime / 100;
                break;
        }

        // Checked after the hour is extracted but before it is used. Any offset outside -12..12
        // returns -1 instead of a time.
        if (iTimeZoneOffset < -12 || iTimeZoneOffset > 12 || iLocalTimeZoneOffset < -12 || iLocalTimeZoneOffset > 12) {
            return -1;
        }
        // Example: 213000 in HHMMSS with market offset -5, local offset 8 and bias 1 gives hour 21
        // + 13 + 1 = 35.
        iHour = iHour + (iLocalTimeZoneOffset - iTimeZoneOffset + dstBias);
        // The hour is wrapped into 0..23 only when refer is given. In the example above, refer is
        // updated in place to the next day and the result is 113000. Without refer, the hour stays
        // 35 and the result is 353000.
        if (refer != null) {
            // Calculate refer date.
            int date = Integer.parseInt(dateFormat.format(refer));
            date = addDaysToDate(date, iHour);
            try {
                Date newDate = dateFormat.parse(String.valueOf(date));
                refer.setTime(newDate.getTime());
                // Calculate new hour.
                iHour = normalizeHour(iHour);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        int ret = 0;
        // The lower digits are copied unchanged because the offsets are whole hours.
        switch (format) {
            case LOCAL_TIME_FORMAT_HHMM:
                ret = iHour*100 + lTime%100;
                break;
            case LOCAL_TIME_FORMAT_HHMMSS:
                ret = iHour*10000 + lTime%10000;
                break;
            case LOCAL_TIME_FORMAT_HHMMSSSSS:
                ret = iHour*10000000 + lTime%10000000;
                break;
        }
        return ret;
    }

    public static int getDaylightBias(String marketCode,PbIniFile iniFile) {
        // All three keys come from the ini section named by the market code. A missing begin or
        // end means no bias.
        String begin = iniFile.ReadString(marketCode, "begin", "");
        String end = iniFile.ReadString(marketCode, "end", "");
        String bias = iniFile.ReadString(marketCode, "bias", "");

        SimpleDateFormat formate = dateFormat;

        Date beginDate = null;
        Date endDate = null;
        Date nowDate = null;
        if (begin.length() > 0 && end.length() > 0) {
            try {
                beginDate = formate.parse(begin);
                endDate = formate.parse(end);
                nowDate = new Date();
                // Both bounds are exclusive parsed midnights, so the bias applies from the begin
                // day through the day before end. bias is in minutes with the sign flipped: "-60"
                // gives 1 and "60" gives -1. Any value smaller than 60 in size gives 0, and a
                // non-numeric value is caught and gives 0.
                if (nowDate.after(beginDate) && nowDate.before(endDate)) {
                    return -Integer.parseInt(bias)/60;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return 0;
    }

}
