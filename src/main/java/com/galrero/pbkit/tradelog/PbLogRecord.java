/*
 * Represents one log line: a time stamped as HH:mm:ss when the object is created, plus free text.
 * It is serialized as the time, the two-character separator, then the content, and parseContents
 * reverses that form.
 */
package com.galrero.pbkit.tradelog;

import android.text.TextUtils;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Locale;

public class PbLogRecord implements Serializable {
    public static SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm:ss", Locale.CHINA);
    public String date = "";
    public String time = timeFormat.format(System.currentTimeMillis());
    public String content = "";
    public static String separator = "||";

    public PbLogRecord() {

    }

    public PbLogRecord(String record) {
        this();
        if (!TextUtils.isEmpty(record)) {
            this.content = record;
        }
    }

    public String getRecordString() {
        // An empty time or empty content yields an empty string, which PbLogWriter treats as
        // nothing to write.
        if (TextUtils.isEmpty(this.time) || TextUtils.isEmpty(this.content)) {
            return "";
        }
        StringBuilder builder = new StringBuilder();
        if (!TextUtils.isEmpty(this.time)) {
            builder.append(this.time);
            builder.append(separator);
        }
        if (!TextUtils.isEmpty(this.content)) {
            builder.append(this.content);
        }
        return builder.toString();
    }

    public void parseContents(String contents) {
        if (TextUtils.isEmpty(contents)) {
            return;
        }
        // Only the first separator splits, so content may itself contain it; index + 2 skips the
        // separator's two characters. Without a separator, both fields keep their current values,
        // so time stays the creation time.
        int index = contents.indexOf(separator);
        if (index >= 0) {
            this.time = contents.substring(0, index);
            this.content = contents.substring(index + 2);
        }
    }

    @Override
    public String toString() {
        return "PbLogRecord{" +
                "time=" + time +
                ", content='" + content + '\'' +
                '}';
    }
}
