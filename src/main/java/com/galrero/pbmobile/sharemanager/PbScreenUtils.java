/*
 * Draws the current activity's whole decor view into an ARGB_8888 bitmap and, when asked, cuts off
 * the status-bar height from the top. It then writes the bitmap as a PNG to a fixed file under the
 * cache directory's share folder. Each failure it checks (no current activity, a view of zero
 * size, a folder that cannot be made, a failed write) returns the empty string rather than a path.
 */
package com.galrero.pbmobile.sharemanager;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.galrero.pbmobile.PbActivityStack;

import java.io.File;
import java.io.FileOutputStream;

/**
 * 分享用的当前页面截图，保存在应用缓存目录的share下，返回文件路径(失败时为"")
 */
public class PbScreenUtils {
    public static final String SHARE_DIR = "share";

    public static String screenshot() {
        return screenshot(true);
    }

    /**
     * @param withStatusBar false时截去状态栏区域
     */
    public static String screenshot(boolean withStatusBar) {
        Activity activity = PbActivityStack.getInstance().currentActivity();
        if (activity == null) {
            return "";
        }
        View view = activity.getWindow().getDecorView();
        // A view that has not been laid out has zero width or height, and Bitmap.createBitmap
        // rejects such sizes, so the capture stops here.
        if (view.getWidth() <= 0 || view.getHeight() <= 0) {
            return "";
        }
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        if (!withStatusBar) {
            int top = 0;
            int id = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
            if (id > 0) {
                // Clamping to height minus one always keeps at least one row, so the crop never
                // gets a zero height; for example, a 1920px view with a 72px status bar keeps its
                // 1848 rows below it.
                top = Math.min(activity.getResources().getDimensionPixelSize(id), bitmap.getHeight() - 1);
            }
            bitmap = Bitmap.createBitmap(bitmap, 0, top, bitmap.getWidth(), bitmap.getHeight() - top);
        }
        File dir = new File(activity.getCacheDir(), SHARE_DIR);
        if (!dir.exists() && !dir.mkdirs()) {
            return "";
        }
        // The file name is fixed, so each capture overwrites the last one; a returned path stays
        // valid only until the next screenshot.
        File file = new File(dir, "screenshot.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (Exception e) {
            return "";
        }
        return file.getAbsolutePath();
    }
}
