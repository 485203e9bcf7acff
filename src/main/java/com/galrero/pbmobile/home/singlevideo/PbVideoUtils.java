/*
 * File helpers for recording. A lazily created singleton empties a directory tree. A static method
 * registers a finished video or image with the MediaStore external tables and returns the new
 * row's Uri, or null.
 */
package com.galrero.pbmobile.home.singlevideo;

import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;

/**
 * 视频录制的文件工具：清理旧的录像文件，把录好的视频登记到媒体库
 */
public class PbVideoUtils {
    private static PbVideoUtils instance;

    /**
     * synchronized stops two first callers from each creating an instance.
     */
    public static synchronized PbVideoUtils getInstance() {
        if (instance == null) {
            instance = new PbVideoUtils();
        }
        return instance;
    }

    /**
     * 删除目录下的所有文件(目录本身保留)
     */
    public void deleteResFiles(File dir) {
        // A null dir, or a path that cannot be listed (listFiles gives null), leaves nothing to
        // do.
        File[] files = dir == null ? null : dir.listFiles();
        if (files == null) {
            return;
        }
        for (File f : files) {
            if (f.isDirectory()) {
                // Subdirectories are emptied first because File.delete fails on a non-empty
                // directory; each is then deleted itself, and only the top dir stays.
                deleteResFiles(f);
            }
            f.delete();
        }
    }

    /**
     * @param isVideo  true为视频，false为图片
     * @param duration 视频时长(毫秒)，0表示未知
     */
    public static Uri insertIntoMediaStore(Context context, boolean isVideo, File file, long duration) {
        if (context == null || file == null || !file.exists()) {
            return null;
        }
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.TITLE, file.getName());
        values.put(MediaStore.MediaColumns.DISPLAY_NAME, file.getName());
        // DATE_ADDED is in seconds, hence the division of the millisecond clock.
        values.put(MediaStore.MediaColumns.DATE_ADDED, System.currentTimeMillis() / 1000);
        values.put(MediaStore.MediaColumns.MIME_TYPE, isVideo ? "video/mp4" : "image/jpeg");
        values.put(MediaStore.MediaColumns.DATA, file.getAbsolutePath());
        values.put(MediaStore.MediaColumns.SIZE, file.length());
        // A duration of zero or less leaves the column unset rather than storing it.
        if (isVideo && duration > 0) {
            values.put(MediaStore.Video.VideoColumns.DURATION, duration);
        }
        Uri table = isVideo ? MediaStore.Video.Media.EXTERNAL_CONTENT_URI : MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        // An insert that throws gives null, the same as bad input.
        try {
            return context.getContentResolver().insert(table, values);
        } catch (Exception e) {
            return null;
        }
    }
}
