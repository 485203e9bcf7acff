/*
 * Static Android helpers for five jobs: reading the activity names declared by this package,
 * building a device-description string, turning a File into a shareable Uri, blocking screenshots
 * and recording with FLAG_SECURE, and sizing a dialog window as a fraction of the display. The
 * secure-screen helpers do not set the flag themselves. They register lifecycle listeners, so the
 * flag is added when the activity or fragment resumes and cleared when it stops or loses its
 * resumed state. This keeps the flag limited to the page being protected.
 */
package com.galrero.pbmobile.utils;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.view.Display;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.core.content.FileProvider;

import com.galrero.pbmobile.PbBaseActivity;
import com.galrero.pbmobile.PbBaseFragment;
import com.galrero.pbmobile.customui.PbNetReconnectManager;

import java.io.File;
import java.util.HashSet;

public class PbActivityUtils {
    /**
     * 获取应用中所有的activity名字
     */
    public static HashSet<String> getActivityNames(Context context) {
        // Stays empty when the package lookup fails or no activities are declared, so callers get
        // an empty set rather than null.
        HashSet<String> activityNames = new HashSet<>();
        PackageInfo pi = null;
        try {
            PackageManager pm = context.getPackageManager();
            // GET_ACTIVITIES is required here; without it pi.activities is left null.
            pi = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_ACTIVITIES);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        if (pi != null && pi.activities != null) {
            for (ActivityInfo ai : pi.activities) {
                activityNames.add(ai.name);
            }
        }

        return activityNames;
    }

    /**
     * 获取手机配置信息
     */
    public static String getPhoneInfo() {
        // Builds comma-separated "Key: value" pairs in a fixed order, from Product through USER,
        // with no trailing separator.
        String message = "";
        String keyStr = "";

        keyStr = "Product: ";
        message += keyStr + Build.PRODUCT;

        keyStr = ", CPU_ABI: ";
        message += keyStr + Build.CPU_ABI;

        keyStr = ", TAGS: ";
        message += keyStr + Build.TAGS;

        keyStr = ", VERSION_CODES.BASE: ";
        message += keyStr + Build.VERSION_CODES.BASE;

        keyStr = ", MODEL: ";
        message += keyStr + Build.MODEL;

        keyStr = ", SDK: ";
        message += keyStr + Build.VERSION.SDK;

        keyStr = ", VERSION.RELEASE: ";
        message += keyStr + Build.VERSION.RELEASE;

        keyStr = ", DEVICE: ";
        message += keyStr + Build.DEVICE;

        keyStr = ", DISPLAY: ";
        message += keyStr + Build.DISPLAY;

        keyStr = ", BRAND: ";
        message += keyStr + Build.BRAND;

        keyStr = ", BOARD: ";
        message += keyStr + Build.BOARD;

        keyStr = ", FINGERPRINT: ";
        message += keyStr + Build.FINGERPRINT;

        keyStr = ", ID: ";
        message += keyStr + Build.ID;

        keyStr = ", MANUFACTURER: ";
        message += keyStr + Build.MANUFACTURER;

        keyStr = ", USER: ";
        message += keyStr + Build.USER;

        return message;
    }

    /**
     * 根据文件获取Uri  兼容从Android7.0 开始file类型的Uri被禁止
     */
    public static Uri getUriFromFile(Context context, File file) {
        if (null == context || null == file) {
            return null;
        }
        Uri uri;
        if (Build.VERSION.SDK_INT >= 24) {
            String packageName = context.getPackageName();
            if (!TextUtils.isEmpty(packageName)) {
                // The authority is the package name plus ".fileprovider", e.g. a.b becomes
                // a.b.fileprovider, and it has to match a provider declared in the manifest.
                packageName = packageName + ".fileprovider";
            }
            try {
                uri = FileProvider.getUriForFile(context, packageName, file);
            } catch (Exception e) {
                // FileProvider throws when the authority is unknown or the file lies outside its
                // configured paths; the plain file Uri is returned in that case.
                uri = Uri.fromFile(file);
            }
        } else {
            uri = Uri.fromFile(file);
        }
        return uri;
    }

    /**
     * 判断APP是否在前台
     */
    public static boolean isForeground(Context context) {
        // Delegates to the application-started flag held by the PbNetReconnectManager singleton.
        return PbNetReconnectManager.getInstance().isApplicationStarted();
    }

    /**
     * 指定界面禁用截屏、裁屏、录屏 功能
     *
     * @param enable true：禁用 false ：不禁用
     */
    public static void screenSecureForActivity(@NonNull final PbBaseActivity activity, boolean enable) {
        // Disabling clears FLAG_SECURE at once and removes any lifecycle fragment attached earlier.
        if (!enable) {
            FragmentManager fm = activity.getFragmentManager();
            // Runs pending transactions first, so a fragment committed by an earlier enable call
            // but not yet attached can still be found by its tag.
            fm.executePendingTransactions();
            Fragment old;
            // Each enable call adds another fragment under the same tag, so removal loops until
            // none is left. Executing after every remove lets the next lookup see the change
            // instead of finding the same fragment again and again.
            while ((old = fm.findFragmentByTag("empty")) instanceof PbLifecycleFragment) {
                fm.beginTransaction().remove(old).commit();
                fm.executePendingTransactions();
            }
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SECURE);
            return;
        }
        // Enabling only registers a headless fragment tagged "empty". The listener then applies
        // the flag when the activity resumes and removes it when the activity stops, so the flag
        // follows the activity in and out of the foreground.
        final PbLifecycleFragment fragment = new PbLifecycleFragment();
        FragmentTransaction transaction = activity.getFragmentManager().beginTransaction();
        transaction.add(fragment, "empty");
        transaction.commit();
        // The listener is attached after commit but still before the fragment's callbacks, because
        // commit only schedules the transaction.
        fragment.setActivityLifeChangedListener(new PbInterfaceActivityLifeChanged() {
            @Override
            public void onActivityResume(Activity activity) {
                activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
            }

            @Override
            public void onActivityStop(Activity activity) {
                activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SECURE);
            }
        });
    }

    /**
     * 指定Fragment禁用截屏、裁屏、录屏 功能
     */
    public static void screenSecureForFragment(@NonNull final PbBaseFragment fragment) {
        // The flag follows the fragment's resumed state but is applied to its host activity's
        // window, so getActivity() must be non-null whenever the callback fires.
        fragment.setLifeChangedListenner(new PbInterfaceFragmentLifeChanged() {
            @Override
            public void onFragmentResumeChanged(boolean isResumed) {
                if (isResumed) {
                    fragment.getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
                } else {
                    fragment.getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SECURE);
                }
            }
        });
    }

    /**
     * 设置Dialog的宽高为屏幕的百分比
     */
    public static void setupWindowSize(Context cxt, Window window,
                                       float widthPercent, float heightPercent) {

        // The display is looked up even when window is null; only the sizing step is skipped then.
        Display display =
                ((WindowManager) cxt
                        .getSystemService(Context.WINDOW_SERVICE))
                        .getDefaultDisplay();
        if (null != window) {
            WindowManager.LayoutParams lp = window.getAttributes();

            Point point = new Point();
            display.getSize(point);
            int width = point.x;
            int height = point.y;
            // A negative percent keeps the current layout value. For example, on a 1080x1920
            // display, 0.8 and -1 give width 864 and leave the height as it was. The cast
            // truncates, so 0.333 of 1080 gives 359.
            lp.width = widthPercent < 0 ? lp.width : (int) (width * widthPercent);
            lp.height = heightPercent < 0 ? lp.height : (int) (height * heightPercent);

            window.setAttributes(lp);
        }
    }
}
