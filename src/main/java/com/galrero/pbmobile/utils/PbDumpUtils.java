/*
 * Copies the app's private data directory to a timestamped folder on external storage.
 * copyFileToSdcard asks for storage permission through PermissionApplyHelper. Only when permission
 * is granted does it run copyDataToSdcard, which builds the destination path and hands off to the
 * recursive copyFolder. exportClickListener is an instance field, so each PbDumpUtils object keeps
 * its own click history for its three-tap prompt.
 */
package com.galrero.pbmobile.utils;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.os.SystemClock;
import android.view.View;

import com.galrero.pbmobile.PbActivityStack;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.PbAlertDialog;
import com.galrero.uimanager.data.PbGlobalData;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public class PbDumpUtils {

    public static boolean copyDataToSdcard(Context context) {
        return copyAppDataToSdcard(context);
    }


    public static void requestStoragePermissionAndCopy(final Activity activity) {
        String[] pers = new String[2];
        pers[0] = "android.permission.READ_EXTERNAL_STORAGE";
        pers[1] = "android.permission.WRITE_EXTERNAL_STORAGE";
        // Only a grant starts the copy; cancelling or refusing does nothing.
        final PermissionApplyHelper.AfterPermission afterPermission = new PermissionApplyHelper.AfterPermission() {
            @Override
            public void onGranted() {
                copyDataToSdcard(activity);
            }

            @Override
            public void onCancel() {
            }

            @Override
            public void onNoGranted() {
            }
        };
        String strName = activity.getResources().getString(R.string.IDS_APP_NAME);
        String msg = "为了保证您的功能正常使用，需要访问您设备的照片、媒体内容和文件，需要您对【存储】权限进行授权";
        String msgAlert = PbGlobalData.getInstance().getPermissionAlertMsgStorage(strName);
        PermissionApplyHelper.applyPermissionWithDescribe(activity, msg, "dumputil", pers, msgAlert, true, afterPermission);
    }


    /**
     * 将应用数据目录复制到SD卡根目录下以当前时间命名的文件夹
     */
    public static boolean copyAppDataToSdcard(Context context) {
        // Returns false without copying when external storage is not mounted.
        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss");//设置日期格式
            // The timestamp uses a fixed GMT+08 zone rather than the device zone, giving a folder
            // named pbfile followed by yyyy-MM-dd-HH-mm-ss at the storage root. Two dumps within
            // the same second share one folder.
            df.setTimeZone(TimeZone.getTimeZone("GMT+08"));
            String cTime = df.format(new Date());
            File desFile = new File(Environment
                    .getExternalStorageDirectory().getAbsolutePath(),
                    File.separator+"pbfile"+cTime);

            String endstate = "";
            boolean result = false;
            // From API 24 the whole app data directory is copied, which contains the files
            // directory among others; older devices copy only the files directory.
            if (Build.VERSION.SDK_INT >= 24) {
                endstate = context.getDataDir().getAbsolutePath();
            } else {
                endstate = context.getFilesDir().getAbsolutePath();
            }
            result = copyFolder(endstate, desFile.getAbsolutePath());
            endstate = "end-state=" + result;
            return result;
        }
        return false;
    }
    public static void copyFileToSdcard(final Activity activity) {
       requestStoragePermissionAndCopy(activity);
    }

    public static boolean copyFolder(String oldPath, String newPath){
        boolean result = false;
        try {
            File a = new File(newPath);
            // File.delete removes an existing destination only when it is a file or an empty
            // directory. Otherwise the copy writes into the existing folder and overwrites files
            // with the same names.
            if (a.exists()) {
                a.delete();
            }
            // mkdir creates a single level, so the parent of newPath must already exist; the
            // top-level call depends on the storage root being there.
            a.mkdir();
            // list() returns null when the source is not a readable directory; the loop then
            // throws, and the catch returns false.
            String[] file = (new File(oldPath)).list();
            File temp = null;
            for (int i = 0; i < file.length; i++) {
                // list() gives bare names, so each one is joined to oldPath with a separator
                // unless oldPath already ends with one.
                if (oldPath.endsWith(File.separator)) {
                    temp = new File(oldPath + file[i]);
                } else {
                    temp = new File(oldPath + File.separator + file[i]);
                }
                if (temp.isFile()) {
                    // Streams each file in 5 KB chunks. The nested finally blocks close the output
                    // before the input even when a read or write throws.
                    byte[] TEMP_BUFFER = new byte[5 * 1024];
                    FileInputStream input = new FileInputStream(temp);
                    try {
                        FileOutputStream output = new FileOutputStream(newPath
                                + "/" + (temp.getName()).toString());
                        try {
                            int len;
                            while ((len = input.read(TEMP_BUFFER)) != -1) {
                                output.write(TEMP_BUFFER, 0, len);
                            }
                            output.flush();
                        } finally {
                            output.close();
                        }
                    } finally {
                        input.close();
                    }
                }
                if (temp.isDirectory()) { // 如果是子文件夹
                    // The nested call's result is ignored. A subfolder that fails partway does not
                    // change this call's result, because only an exception at this level turns it
                    // false.
                    copyFolder(oldPath + "/" + file[i], newPath + "/" + file[i]);
                }
            }
            result = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }
    // 600ms内连续点击三次时弹出导出提示
    public View.OnClickListener exportClickListener = new View.OnClickListener() {
        // Sliding window of the last three click times, oldest first. It starts as zeros, so
        // nothing triggers until three real clicks have happened.
        long[] clickTimes = new long[3];
        // Set while the prompt is showing, so further rapid clicks don't stack dialogs; either
        // button clears it.
        private boolean tip = false;
        @Override
        public void onClick(View v) {
            // Shifts left and appends now. For example, taps at 1000, 1300 and 1550 ms leave
            // {1000,1300,1550}, and 1550-1000=550 is within 600, so the prompt opens.
            System.arraycopy(clickTimes, 1, clickTimes, 0, clickTimes.length - 1);
            clickTimes[clickTimes.length - 1] = SystemClock.uptimeMillis();
            if (SystemClock.uptimeMillis() - clickTimes[0] <= 600) {
                if(tip) {
                    return;
                }
                final Activity activity = PbActivityStack.getInstance().currentActivity();
                // Needs a live current activity from PbActivityStack to host the dialog.
                if(activity == null  || activity.isFinishing()) return;
                new PbAlertDialog(activity).builder()
                        .setTitle("提示")
                        .setMsg("导出所有指标数据？（路径:SD卡根目录/PbMobile/IndexLog)")
                        .setCancelable(false)
                        .setCanceledOnTouchOutside(false)
                        .setPositiveButton("确定", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Both buttons only clear tip, which lets the next triple tap
                                // prompt again.
                                tip = false;
                            }
                        })
                        .setNegativeButton("取消", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                tip = false;
                            }
                        })

                        .show();
                tip = true;
            }
        }
    };
}
