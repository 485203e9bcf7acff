/*
 * Installs itself as the process-wide uncaught exception handler. When a thread dies, it writes a
 * text report into a per-day folder under the crash log directory, then finishes all activities
 * and exits. saveCrashReport fills the four shared string fields (deviceInfo, systemInfo,
 * procStatus, memInfo) in turn, and writeReportFile then joins them with the stack trace, so every
 * collector must run before the write. init must be called first, because collectMemInfo and both
 * upload methods read the context it stores. Separately, uploadRequest and uploadTradeLogRequest
 * zip a log folder, post it as multipart form data, and delete the local files only from the
 * success path of the response handler.
 */
package com.galrero.pbmobile;

import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Debug;
import android.os.Process;
import android.text.TextUtils;

import com.galrero.commutils.fileutils.PbFileService;
import com.galrero.commutils.fileutils.PbLog;
import com.galrero.commutils.fileutils.PbPreferenceEngine;
import com.galrero.pbkit.config.local.PbCacheManager;
import com.galrero.pbkit.network.httputils.PbAsyncHttpConnection;
import com.galrero.pbkit.network.httputils.PbAsyncHttpResponseHandler;
import com.galrero.pbkit.network.httputils.PbRequestParams;
import com.galrero.pbkit.upgrade.PbUpgradeManager;
import com.galrero.pbkit.utils.PbZipUtil;
import com.galrero.pbmobile.customui.PbToastUtils;
import com.galrero.pbmobile.settings.bean.PbCrashLogBean;
import com.galrero.pbmobile.utils.PbDeleteFileUtil;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.encryption.PbEncryptionForAuth;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.RandomAccessFile;
import java.io.StringWriter;
import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import net.minidev.json.JSONValue;

public class PbCrashHandler implements Thread.UncaughtExceptionHandler {
    public static final String TAG = PbCrashHandler.class.toString();

    /**
     * Resolved once, when the class loads, from the cache manager; it ends with a slash, so the
     * day folder name and the zip name are appended straight after it.
     */
    public static final String CRASH_LOG_DIR = PbCacheManager.getInstance().getPbMobileCacheDir() + "/CrashLog/";
    /**
     * Gives both the report file name and the report's first line; it uses only digits and
     * hyphens, so the result is valid as a file name.
     */
    public static final String CRASH_LOG_DATE_PATTERN = "yyyy-MM-dd-HH-mm-ss";
    public static final String CRASH_LOG_DATE_DIR_PATTERN = "yyyyMMdd";
    public static final String CRASH_LOG_EXTENSION = ".txt";
    public static final String VERSION_PREFIX = "Version: ";

    /**
     * Lazily created by getInstance and shared by the crash path and both upload methods.
     */
    public static PbCrashHandler instance;
    public Context context;
    /**
     * Together with the three fields below, this holds one report section; writeReportFile
     * concatenates whatever these fields hold at that moment.
     */
    public String deviceInfo = "";
    /**
     * Appended to with += by collectSystemInfo, never reassigned.
     */
    public String systemInfo = "";
    public String procStatus = "";//进程空间信息
    public String memInfo = "";//java内存、native内存等使用信息

    /**
     * Resolves the resource version from the upgrade manager, or else from the saved "appresver"
     * preference. If both are empty, it keeps the original value, which StringBuilder writes as
     * "null" when it is null. The result is stored as a brace-delimited block of indented key =
     * value lines.
     */
    private void buildDeviceInfo(Context ctx) {
        String pbMobileResVer = PbUpgradeManager.getInstance().getCurrentResVer();
        if (pbMobileResVer == null || pbMobileResVer.isEmpty()) {
            String savedResVer = PbPreferenceEngine.getInstance().getString(PbGlobalData.getInstance().getAppPreferenceName(), "appresver", "");
            if (savedResVer != null && !savedResVer.isEmpty()) {
                pbMobileResVer = savedResVer;
            }
        }
        StringBuilder info = new StringBuilder();
        info.append("{")
                .append("\n")
                .append("    ").append("brokerId = ").append(PbGlobalData.getInstance().getJGID_Pub())
                .append("\n")
                .append("    ").append("appPackage = ").append(ctx.getApplicationInfo().processName)
                .append("\n")
                .append("    ").append("appVer = ").append(pbMobileResVer)
                .append("\n")
                .append("    ").append("appSdkVer = ").append("5.6.40.7")
                .append("\n")
                .append("    ").append("appSdkDate = ").append("2023-08-31")
                .append("\n")
                .append("    ").append("phone = ").append(PbGlobalData.getInstance().getPhoneNum())
                .append("\n")
                .append("    ").append("phoneModel = ").append(Build.BRAND + " " + Build.MODEL)
                .append("\n")
                .append("    ").append("phoneOs = ").append("Android " + Build.VERSION.RELEASE)
                .append("\n")
                .append("}")
                .append("\n")
                .append("\n");

        deviceInfo = info.toString();
        // Records in the MySettingConfig preferences that a crash log now exists; this happens
        // only on the crash path, since buildDeviceInfo is called only from saveCrashReport.
        PbPreferenceEngine.getInstance().saveBoolean("MySettingConfig", "PREF_KEY_HAS_CRASH_LOG",true);
    }

    /**
     * The version line is added only when the package lookup succeeds; the Build fields are added
     * in every case.
     */
    private void collectSystemInfo(Context ctx) {
        try {
            final PackageManager pm = ctx.getPackageManager();
            final PackageInfo info = pm.getPackageInfo(ctx.getPackageName(), PackageManager.GET_ACTIVITIES);
            if (info != null) {
                systemInfo += VERSION_PREFIX + PbGlobalData.getInstance().getAppVersion() + "\n";
            }
        } catch (PackageManager.NameNotFoundException e) {
            PbLog.e(TAG, "Error while collect package info NameNotFoundException");
        }
        // getDeclaredFields also returns private static fields, so setAccessible is needed, and
        // get(null) works because Build's fields are static. A field that fails is logged and
        // skipped, so one bad field does not stop the rest.
        Field[] fields = Build.class.getDeclaredFields();
        for (Field field : fields) {
            try {
                field.setAccessible(true);
                systemInfo += field.getName() + ": " + field.get(null) + "\n";
            } catch (Exception e) {
                PbLog.e(TAG, "Error while collect crash info Exception");
            }
        }
    }

    /**
     * Does nothing for an empty path. Otherwise it resets procStatus first, so a failed read
     * leaves it empty rather than holding an older read. The finally block closes the file even
     * when readLine throws.
     */
    private void readStatusFile(String filePath) {
        if (TextUtils.isEmpty(filePath))
            return;
        try {
            procStatus = "";
            RandomAccessFile file = new RandomAccessFile(filePath, "r");
            try {
                StringBuilder stringBuilder = new StringBuilder();
                String text = null;
                while ((text = file.readLine()) != null) {
                    // Lines are rejoined with CRLF, unlike the other sections, which use a bare
                    // newline.
                    stringBuilder.append(text).append("\r\n");
                }
                procStatus = stringBuilder.toString();
            } finally {
                file.close();
            }
        } catch (FileNotFoundException e) {
            procStatus = "";
            e.printStackTrace();
        } catch (IOException e) {
            procStatus = "";
            e.printStackTrace();
        }
    }

    /**
     * Collects the report sections in a fixed order and writes them; a null throwable produces no
     * report and no device info.
     */
    private void saveCrashReport(Throwable ex, Thread thread) {
        if (ex == null) {
            return;
        }
        PbFileService.makeDir(CRASH_LOG_DIR);
        SimpleDateFormat format = new SimpleDateFormat(CRASH_LOG_DATE_PATTERN);
        // Formatting in GMT+08 makes names independent of the device zone. For example, a crash at
        // 23:30 UTC is 07:30 the next day in GMT+08, so it lands in the next day's folder.
        format.setTimeZone(TimeZone.getTimeZone("GMT+08"));
        Date dt = new Date();
        String time = format.format(dt);
        String fileName = time + CRASH_LOG_EXTENSION;
        // Formats the same Date object dt, so the file name and its day folder always agree.
        format = new SimpleDateFormat(CRASH_LOG_DATE_DIR_PATTERN);
        format.setTimeZone(TimeZone.getTimeZone("GMT+08"));
        String dateDir = format.format(dt);
        buildDeviceInfo(context);
        collectSystemInfo(context);
        // The kernel's per-process status file for this process, read through its pid.
        readStatusFile("/proc/" + Process.myPid() + "/status");//读取进程状态
        collectMemInfo();
        writeReportFile(ex, dateDir, fileName, time);
        try {
            // Holds the crashing thread for two seconds after the write before control returns to
            // uncaughtException, which then ends the process.
            Thread.sleep(2 * 1000);
        } catch (InterruptedException ex2) {
            PbLog.e(TAG, "Error :InterruptedException");
        }
    }

    /**
     * Renders the throwable into a string, then writes one file at CRASH_LOG_DIR + dateDir + "/" +
     * fileName. Any exception is only logged, in which case no file is written.
     */
    private void writeReportFile(Throwable ex, String dateDir, String fileName, String time) {
        PrintWriter printWriter = null;
        try {
            StringWriter stringWriter = null;
            stringWriter = new StringWriter();
            printWriter = new PrintWriter(stringWriter);
            ex.printStackTrace(printWriter);
            Throwable cause = ex.getCause();
            // Each cause's trace is printed again after the top-level trace, which already
            // contains its "Caused by" sections.
            while (cause != null) {
                cause.printStackTrace(printWriter);
                cause = cause.getCause();
            }
            String result = stringWriter.toString();
            // Report layout: timestamp, device block, memory stats, system info, stack traces,
            // then process status.
            String report = time + "\n" + deviceInfo + "\n" + memInfo + "\n" + systemInfo + result + "\n" + procStatus;
            File file = new File(CRASH_LOG_DIR + dateDir);
            if (!file.exists()) {
                file.mkdirs();
            }
            // The day folder is created above, since makeDir in saveCrashReport creates only the
            // parent directory.
            PbFileService.saveDataToFile(new File(CRASH_LOG_DIR + dateDir + "/" + fileName), report);
        } catch (Exception ex2) {
            PbLog.e(TAG, "an error occured while writing report file...Exception");
        } finally {
            PbFileService.close(printWriter);
        }
    }

    /**
     * Reported from the HTTP response handlers of both upload methods; either method accepts a
     * null callback.
     */
    public interface OnCrashLogUploadCallback {
        void onSuccess();
        void onFailure();
    }

    public static PbCrashHandler getInstance() {
        if (instance == null) {
            instance = new PbCrashHandler();
        }
        return instance;
    }

    /**
     * Fills memInfo with the process's memory summary stats and returns it. If the lookup throws,
     * memInfo keeps its previous value, initially empty. getMemoryStat exists only from API 23
     * onward; the annotation silences the lint check but adds no runtime check.
     */
    @TargetApi(Build.VERSION_CODES.M)
    public String collectMemInfo() {
        try {
            ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            if (activityManager != null) {
                Debug.MemoryInfo[] processMemoryInfo = activityManager.getProcessMemoryInfo(new int[]{Process.myPid()});
                if (processMemoryInfo.length > 0) {
                    memInfo = "java_mem: " + processMemoryInfo[0].getMemoryStat("summary.java-heap") + "\n"
                            + "native_mem: " + processMemoryInfo[0].getMemoryStat("summary.native-heap") + "\n"
                            + "graphics_mem: " + processMemoryInfo[0].getMemoryStat("summary.graphics") + "\n"
                            + "stack_mem: " + processMemoryInfo[0].getMemoryStat("summary.stack") + "\n"
                            + "code_mem: " + processMemoryInfo[0].getMemoryStat("summary.code") + "\n"
                            + "private_other_mem: " + processMemoryInfo[0].getMemoryStat("summary.private-other") + "\n"
                            + "system_mem: " + processMemoryInfo[0].getMemoryStat("summary.system") + "\n"
                            + "total_pss_mem: " + processMemoryInfo[0].getMemoryStat("summary.total-pss") + "\n"
                            + "total_swap_mem: " + processMemoryInfo[0].getMemoryStat("summary.total-swap") + "\n";
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return memInfo;
    }

    /**
     * Replaces the default handler without keeping the previous one, so only this class handles
     * uncaught exceptions afterwards.
     */
    public void init(Context ctx) {
        context = ctx;
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        // The report, including the two-second pause, is written before activities are finished
        // and the process exits.
        saveCrashReport(ex, thread);
        ex.printStackTrace();
        PbActivityStack.getInstance().finishAllActivity();
        System.exit(0);
        Process.killProcess(Process.myPid());
    }

    /**
     * Zips the bean's day folder into CRASH_LOG_DIR as <id>.zip, for example id 7 gives
     * CRASH_LOG_DIR + "7.zip", and posts it to the crash log server URL suffixed with the public
     * JGID. Does nothing for a null bean.
     */
    public void uploadRequest(final PbCrashLogBean logBean, String rsaVal, final OnCrashLogUploadCallback uploadCallback) {
        if (logBean == null) {
            return;
        }
        String id = String.valueOf(logBean.id);
        final String dateDirPath = logBean.dateDirPath;
        final String zipPath = CRASH_LOG_DIR + id + ".zip";
        PbZipUtil.zip(dateDirPath, CRASH_LOG_DIR, id + ".zip");
        String jgidpub = PbGlobalData.getInstance().getJGID_Pub();
        String server = PbGlobalData.getInstance().getCrashLogServer() + jgidpub;
        File file = new File(zipPath);
        String pbMobileResVer = PbUpgradeManager.getInstance().getCurrentResVer();
        if (pbMobileResVer == null || pbMobileResVer.isEmpty()) {
            String savedResVer = PbPreferenceEngine.getInstance().getString(PbGlobalData.getInstance().getAppPreferenceName(), "appresver", "");
            if (savedResVer != null && !savedResVer.isEmpty()) {
                pbMobileResVer = savedResVer;
            }
        }
        PbRequestParams params = new PbRequestParams();
        try {
            params.put("brokerId", PbGlobalData.getInstance().getJGID_Pub());
            // The phone field is always sent as "-1" here.
            params.put("phone", "-1");
            // The caller's rsaVal is passed through PbEncryptionForAuth.encrypt before being sent.
            params.put("strAes", PbEncryptionForAuth.encrypt(rsaVal));
            params.put("phoneModel", Build.BRAND + " " + Build.MODEL);
            params.put("phoneOs", "Android " + Build.VERSION.RELEASE);
            params.put("appSdkVer", "5.6.40.7");
            params.put("appSdkDate", "2023-08-31");
            params.put("appPackage", context.getApplicationInfo().processName);
            params.put("appVer", pbMobileResVer);
            // If the zip is missing, put throws, the exception is only printed, and the request is
            // still posted without the file.
            params.put("file", file, "multipart/form-data");
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        PbAsyncHttpConnection httpClient = new PbAsyncHttpConnection();
        // Timeout of 10 000 ms.
        httpClient.setTimeout(10 * 1000);
        httpClient.post(server, params, new PbAsyncHttpResponseHandler() {
            @Override
            public void onSuccess(String response) {
                PbLog.i("upload", "upload success");
                PbToastUtils.showToast("日志上传成功");
                // Any HTTP success deletes both the source day folder and the zip; the response
                // body is not inspected.
                PbDeleteFileUtil.delete(dateDirPath);
                PbDeleteFileUtil.delete(zipPath);
                if (uploadCallback != null) {
                    uploadCallback.onSuccess();
                }
            }

            @Override
            public void onFailure(Throwable e) {
                PbLog.i("upload", "upload failure");
                PbToastUtils.showToast("日志上传失败");
                if (uploadCallback != null) {
                    uploadCallback.onFailure();
                }
            }
        });
    }

    /**
     * 上传交易日志。
     *
     * @param logDirPath 日志源文件路径
     * @param zipFileDir 日志压缩文件路径
     * @param phoneNum 手机号码
     * @param uploadCallback 交易日志上传回调
     */
    public void uploadTradeLogRequest(final String logDirPath, final String zipFileDir, String phoneNum, final PbCrashHandler.OnCrashLogUploadCallback uploadCallback) {
        // The zip name is phoneNum + "-" + a GMT+08 "yyyy-MM-dd HH:mm:ss" timestamp + ".zip", so
        // it contains a space and colons. Does nothing for a null source path.
        if (logDirPath == null) {
            return;
        }
        long l = System.currentTimeMillis();
        Date curDate = new Date(l);
        String tag = "yyyy-MM-dd HH:mm:ss";
        SimpleDateFormat sdf = new SimpleDateFormat(tag, Locale.getDefault());
        sdf.setTimeZone(TimeZone.getTimeZone("GMT+08"));
        String nowStr = sdf.format(curDate);
        String fileName = phoneNum + "-" + nowStr + ".zip";
        PbZipUtil.zip(logDirPath, zipFileDir, fileName);

        String jgid = PbGlobalData.getInstance().getJGID();
        // The server URL uses getJGID, while the brokerId field below uses getJGID_Pub.
        String server = PbGlobalData.getInstance().getTradeLogServer() + jgid;
        // Built from the same directory and name that PbZipUtil.zip received, so it points to the
        // archive just written.
        final String zipPath = zipFileDir + "/" + fileName;
        File file = new File(zipPath);
        String pbMobileResVer = PbUpgradeManager.getInstance().getCurrentResVer();
        if (pbMobileResVer == null || pbMobileResVer.isEmpty()) {
            String savedResVer = PbPreferenceEngine.getInstance().getString(PbGlobalData.getInstance().getAppPreferenceName(), "appresver", "");
            if (savedResVer != null && !savedResVer.isEmpty()) {
                pbMobileResVer = savedResVer;
            }
        }
        PbRequestParams params = new PbRequestParams();
        try {
            params.put("brokerId", PbGlobalData.getInstance().getJGID_Pub());
            params.put("phone", phoneNum);
            params.put("phoneModel", Build.BRAND + " " + Build.MODEL);
            params.put("phoneOs", "Android " + Build.VERSION.RELEASE);
            params.put("appSdkVer", "5.6.40.7");
            params.put("appSdkDate", "2023-08-31");
            params.put("appPackage", context.getApplicationInfo().processName);
            params.put("appVer", pbMobileResVer);
            params.put("file", file, "multipart/form-data");
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        PbAsyncHttpConnection httpClient = new PbAsyncHttpConnection();
        httpClient.setTimeout(10 * 1000);
        httpClient.post(server, params, new PbAsyncHttpResponseHandler() {
            @Override
            public void onSuccess(String response) {
                PbLog.i("upload", "upload success");
                boolean accepted = false;
                try {
                    net.minidev.json.JSONObject jsonObject = (net.minidev.json.JSONObject) JSONValue.parse(response);
                    String retHead = jsonObject.getAsString("retHead");
                    // A non-"0" retHead shows the server's desc. If the response does not parse,
                    // no toast is shown. Only an accepted upload deletes the files below and
                    // reports onSuccess; otherwise onFailure is reported.
                    if (retHead.equals("0")) {
                        accepted = true;
                        PbToastUtils.showToast("日志上传成功");
                    } else {
                        PbToastUtils.showToast(jsonObject.getAsString("desc"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (!accepted) {
                    if (uploadCallback != null) {
                        uploadCallback.onFailure();
                    }
                    return;
                }
                PbDeleteFileUtil.delete(logDirPath);
                // Removes the whole zipFileDir, not only this archive.
                PbDeleteFileUtil.delete(zipFileDir);
                if (uploadCallback != null) {
                    uploadCallback.onSuccess();
                }
            }

            @Override
            public void onFailure(Throwable e) {
                PbLog.i("upload", "upload failure");
                PbToastUtils.showToast("日志上传失败");
                if (uploadCallback != null) {
                    uploadCallback.onFailure();
                }
            }
        });
    }
}
