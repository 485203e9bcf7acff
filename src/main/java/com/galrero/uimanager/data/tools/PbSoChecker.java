/*
 * Checks whether native .so libraries are present in the app's native library folders and, in
 * debuggable builds, shows a long Toast naming any library not found. checkSoExist looks in
 * ApplicationInfo.nativeLibraryDir first, then falls back to the class loader's own list of native
 * directories, read by reflection. The two static checkers look only in nativeLibraryDir and
 * return the result. Toasts are posted to the main looper, so the checks can run on any thread.
 */
package com.galrero.uimanager.data.tools;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import java.io.File;
import java.lang.reflect.Field;
import java.util.List;

public class PbSoChecker {

    public static final String TAG = "PbSoChecker";

    private boolean existsInLibraryPath(String soName) {
        try {
            // Reads the pathList field declared on the class loader's superclass, then the
            // nativeLibraryDirectories field of dalvik.system.DexPathList. Any missing field,
            // access error or bad cast lands in the catch, and the method reports false.
            ClassLoader parent = getClass().getClassLoader();
            Field pathListField = parent.getClass().getSuperclass().getDeclaredField("pathList");
            pathListField.setAccessible(true);
            Object pathListObj = pathListField.get(parent);
            Field pathField = Class.forName("dalvik.system.DexPathList").getDeclaredField("nativeLibraryDirectories");
            pathField.setAccessible(true);
            Object list = pathField.get(pathListObj);
            File libFile = null;
            // The directory field is read as a List<File> from API 23 and as a File[] before that,
            // so the cast depends on the running SDK level.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                List<File> nativeLibraryDirList = (List<File>)list;
                for (File file : nativeLibraryDirList) {
                    libFile = new File(file.getAbsolutePath() + "/" + soName);
                    if (libFile.exists()) {
                        return true;
                    }
                }
            } else {
                File[] nativeLibraryDirArray = (File[])list;
                for (File file : nativeLibraryDirArray) {
                    libFile = new File(file.getAbsolutePath() + "/" + soName);
                    if (libFile.exists()) {
                        return true;
                    }
                }
            }
        } catch (Throwable err) {
            err.printStackTrace();
        }
        return false;
    }

    public void checkSoExist(final Context context, final String soName) {
        // Returns at once in non-debuggable builds, so those builds skip the whole check and show
        // nothing.
        if (0 == (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE)) {
            return;
        }

        try {
            String libPath = context.getApplicationInfo().nativeLibraryDir;
            File file = new File(libPath, soName);
            boolean exist = file.exists();
            if (!exist) {
                exist = existsInLibraryPath(soName);
            }
            if (!exist) {
                // The message names the nativeLibraryDir path even when the reflected directories
                // were searched too.
                final String message = soName + " not found in path: " + file.getAbsolutePath();
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(context, message, Toast.LENGTH_LONG).show();
                    }
                });
            }
        } catch (Throwable err) {
            err.printStackTrace();
        }
    }

    //检测CloudRoomSDK是否存在
    public static boolean checkCloudRoomSoExist(final Context context) {
        final String SO_NAME = "libCloudroomVideoSDK_Android.so";
        File file = new File(context.getApplicationInfo().nativeLibraryDir, SO_NAME);
        boolean exist = file.exists();
        // Unlike checkSoExist, the file check runs in every build. Only the Toast depends on the
        // debuggable flag, and the boolean is returned either way.
        boolean isDebuggable = (0 != (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE));
        if (!exist && isDebuggable) {
            final String message = SO_NAME +" not found!";
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(context, message, Toast.LENGTH_LONG).show();
                }
            });
        }
        return exist;
    }

    //检测OCR是否存在
    public static boolean checkOCRSoExist(final Context context) {
        final String SO_NAME = "libocr-sdk.so";
        File file = new File(context.getApplicationInfo().nativeLibraryDir, SO_NAME);
        boolean exist = file.exists();
        // Same flow as checkCloudRoomSoExist, with a different library name.
        boolean isDebuggable = (0 != (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE));
        if (!exist && isDebuggable) {
            final String message = SO_NAME +" not found!";
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(context, message, Toast.LENGTH_LONG).show();
                }
            });
        }
        return exist;
    }
}
