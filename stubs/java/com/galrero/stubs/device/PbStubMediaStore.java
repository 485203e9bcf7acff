package com.galrero.stubs.device;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for a device's media store (authority "media"): the system sounds a phone ships,
 * under content://media/internal/audio/media, with the columns RingtoneManager and Ringtone
 * ask for (_id, title, title_key, is_ringtone/is_notification/is_alarm). A "where" of flags
 * (is_notification=1 or ...) picks the sounds that have one of them; the store is read-only.
 * The host (start command, tests) registers it, as a device has it.
 */
public class PbStubMediaStore extends ContentProvider {
    /** title, is_ringtone, is_notification, is_alarm */
    static final Object[][] SOUNDS = {
            {"清脆", 0, 1, 0},
            {"叮咚", 0, 1, 0},
            {"水滴", 0, 1, 0},
            {"晨曦", 1, 0, 0},
            {"闹铃", 0, 0, 1},
    };
    static final String[] FLAGS = {"is_ringtone", "is_notification", "is_alarm"};
    static final Pattern FLAG = Pattern.compile("(is_\\w+)\\s*=\\s*1");

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        if (!"internal".equals(uri.getPathSegments().get(0)) || !uri.getPath().contains("/audio/media")) {
            return new MatrixCursor(projection == null ? new String[]{"_id"} : projection);
        }
        long only = "media".equals(uri.getLastPathSegment()) ? -1 : ContentUris.parseId(uri);
        List<String> wanted = new ArrayList<>();
        Matcher m = FLAG.matcher(selection == null ? "" : selection);
        while (m.find()) {
            wanted.add(m.group(1));
        }
        String[] columns = projection == null ? new String[]{"_id", "title", "title_key"} : projection;
        MatrixCursor cursor = new MatrixCursor(columns);
        for (int i = 0; i < SOUNDS.length; i++) {
            if ((only >= 0 && only != i + 1) || !has(SOUNDS[i], wanted)) {
                continue;
            }
            Object[] row = new Object[columns.length];
            for (int c = 0; c < columns.length; c++) {
                row[c] = value(i, columns[c]);
            }
            cursor.addRow(row);
        }
        return cursor;
    }

    static boolean has(Object[] sound, List<String> wanted) {
        if (wanted.isEmpty()) {
            return true;
        }
        for (int f = 0; f < FLAGS.length; f++) {
            if (wanted.contains(FLAGS[f]) && (Integer) sound[f + 1] == 1) {
                return true;
            }
        }
        return false;
    }

    static Object value(int i, String column) {
        switch (column) {
            case "_id":
                return i + 1;
            case "title":
            case "title_key":
                return SOUNDS[i][0];
            default:
                for (int f = 0; f < FLAGS.length; f++) {
                    if (FLAGS[f].equals(column)) {
                        return SOUNDS[i][f + 1];
                    }
                }
                // a quoted literal in the projection is answered as itself
                return column.startsWith("\"") ? column.substring(1, column.length() - 1) : null;
        }
    }

    @Override
    public String getType(Uri uri) {
        return "audio/ogg";
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
