/*
 * Boots the app side of the kit. launchAppCommon records the context and reads the installed
 * version name, then initialises preferences and global data. It re-extracts the bundled pbres.zip
 * into the files directory when that version differs from the one stored in preferences, and picks
 * a configuration path. For non-browser use it then starts the module controller and the HQ
 * module. The static appContext set there is later reused by registerStartup, and the other
 * overrides delegate to the PbModuleController singleton.
 */
package com.galrero.pbkit.internal;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.galrero.commutils.fileutils.PbFileService;
import com.galrero.commutils.fileutils.PbPreferenceEngine;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.pbkit.PbKitMain;
import com.galrero.pbkit.hq.PbHQController;
import com.galrero.pbkit.module.PbModuleController;
import com.galrero.pbkit.pbjg.PbJgManager;
import com.galrero.pbkit.startup.PbStartupController;
import com.galrero.pbkit.startup.PbStartupUIListener;
import com.galrero.pbkit.startup.internal.PbStartupControllerImpl;
import com.galrero.pbkit.utils.PbZipUtil;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.uicontroll.PbUIManager;

import java.io.File;

public class PbKitMainImpl extends PbKitMain {
    /**
     * Static and shared by every instance; set by launchAppCommon and read by initAppComm2,
     * unzipAssetPackage and registerStartup, so it is null until launchAppCommon has run.
     */
    public static Context appContext;
    public static boolean mForBrowser;
    public final String className = "PbKitMainImpl";
    public PbStartupController startupController;
    /**
     * Holds the installed versionName after launchAppCommon; it stays empty if the package lookup
     * fails.
     */
    public String appVersion;

    public PbKitMainImpl() {
        appVersion = "";
        startupController = new PbStartupControllerImpl();
    }

    /**
     * Works depth-first, removing children before their directory because a non-empty directory
     * cannot be deleted; a null listFiles result is treated like an empty directory, and delete
     * results are ignored.
     */
    private void deleteRecursive(File fileOrDir) {
        if (!fileOrDir.exists()) {
            return;
        }

        if (fileOrDir.isFile()) {
            fileOrDir.delete();
            return;
        }

        if (fileOrDir.isDirectory()) {
            File[] childFile = fileOrDir.listFiles();
            if (childFile == null || childFile.length == 0) {
                fileOrDir.delete();
                return;
            }

            for (File child : childFile) {
                deleteRecursive(child);
            }

            fileOrDir.delete();
        }
    }

    /**
     * 初始化公共数据并启动数据循环，区分浏览器版本
     */
    private void initAppComm2(boolean forBrowser){
        // Initialised first because launchAppCommon reads the stored versions from the preference
        // engine right after this returns.
        PbPreferenceEngine.getInstance().init(appContext);
        if(forBrowser){
            PbGlobalData.getInstance().initAppCommForBrowser(appContext, appVersion, "5.6.40.7");
            PbUIManager.getInstance().startUILoop();
        }else {
            PbGlobalData.getInstance().initAppComm(appContext, appVersion, "5.6.40.7");
            PbUIManager.getInstance().startLoop();
        }
        // Overwrites CONF_PATH on every call, but launchAppCommon captured the earlier value
        // beforehand, so its path selection in the same call does not see this one.
        PbGlobalData.CONF_PATH= "/pbres/native";
        mForBrowser=forBrowser;
    }

    private boolean unzipAssetPackage(String appRelease, String appoldVersion, String assetPackge, boolean bDelDir){
        boolean bret = false;
        try {
            //无旧版本或版本不同时重新解压资源包
            if(appoldVersion == null || appoldVersion.isEmpty() || appRelease == null || appRelease.compareToIgnoreCase(appoldVersion) != 0){
                PbFileService.copyAssetFileToFiles(appContext, assetPackge);
                String filesDir = appContext.getFilesDir().getAbsolutePath();
                File fileSource = new File(filesDir +"/" + assetPackge);
                File fileUnzipPath = new File(filesDir);
                if(!fileUnzipPath.exists()){
                    fileUnzipPath.mkdirs();
                }
                try {
                    // The folder cleared is the name before the first dot, so pbres.zip clears
                    // files/pbres; a failure here is only logged and extraction still goes ahead.
                    if (bDelDir && assetPackge != null && !assetPackge.isEmpty()) {
                        int posPoint = assetPackge.indexOf(".");
                        if (posPoint >= 0 && posPoint < assetPackge.length()) {
                            String subPath = assetPackge.substring(0, posPoint);
                            File unZipPath = new File(filesDir + "/" + subPath);
                            deleteRecursive(unZipPath);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                long lLen = PbZipUtil.unzip(fileSource, fileUnzipPath);
                // Success means the unzip reported more than zero; the copied archive is deleted
                // either way, and any exception leaves the result false.
                if(lLen > 0){
                    bret = true;
                }
                deleteRecursive(fileSource);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bret;
    }

    @Override
    public void destroy() {
        PbModuleController.getInstance().destroy();
    }

    @Override
    public String getModuleWorkPath() {
        return PbModuleController.getInstance().getModuleWorkPath();
    }

    @Override
    public String getTradeLogPath() {
        return PbModuleController.getInstance().getTradeLogPath();
    }

    @Override
    public void launchAppCommon(Context context, boolean bStartLoop, boolean forBrowser) {
        appContext = context;
        // Read before initAppComm2 overwrites CONF_PATH, so the path selection below runs only if
        // CONF_PATH was empty before this call.
        String confPath = PbGlobalData.CONF_PATH;
        String oldVersion;
        String pckgName;
        try {
            PackageManager manager = appContext.getPackageManager();
            PackageInfo info = manager.getPackageInfo(appContext.getPackageName(), 0);
            pckgName = info.versionName;
            appVersion = pckgName;
        }catch (PackageManager.NameNotFoundException e){
            e.printStackTrace();
            // With an empty version name the version check can never match a stored value, so the
            // package is re-extracted on every launch and appresver is saved empty.
            pckgName="";
        }
        initAppComm2(forBrowser);

        boolean bUnzipPackage = false;
        oldVersion = PbPreferenceEngine.getInstance().getString(PbGlobalData.getInstance().getAppPreferenceName(), "appoldver","");
        // A set testreset flag forces extraction with folder cleanup by passing a null old
        // version, and the flag is cleared so this happens once.
        if(PbPreferenceEngine.getInstance().getBoolean(PbGlobalData.getInstance().getAppPreferenceName(), "testreset",false)){
            bUnzipPackage = unzipAssetPackage(pckgName, null, "pbres.zip", true);
            PbPreferenceEngine.getInstance().saveBoolean(PbGlobalData.getInstance().getAppPreferenceName(), "testreset", false);
        }
        else {
            // Old files are cleared only when the version changed; for example, upgrading from 3.1
            // to 3.2 extracts with cleanup, then saves appresver 3.2.0 and appoldver 3.2.
            bUnzipPackage = unzipAssetPackage(pckgName, oldVersion, "pbres.zip", (pckgName.compareToIgnoreCase(oldVersion) != 0));
        }
        if (bUnzipPackage) {
            String appResVersion = "";
            if (pckgName != null && !pckgName.isEmpty()) {
                appResVersion = pckgName + ".0";
            }
            PbPreferenceEngine.getInstance().saveString(PbGlobalData.getInstance().getAppPreferenceName(), "appresver", appResVersion);
            PbPreferenceEngine.getInstance().saveString(PbGlobalData.getInstance().getAppPreferenceName(), "appoldver", pckgName);
        }
        //从assets 拷贝中证的资源文件到沙盒里
        if(!forBrowser && PbGlobalData.getInstance().isAPPPoboZSCF()){
            PbJgManager.getInstance().copyFromAsset(appContext);
        }
        //未指定配置路径时按资源情况确定
        if (!forBrowser && TextUtils.isEmpty(confPath)) {
            String sJgId = PbGlobalData.getInstance().getJGID();
            // When the JGID parses to 1000, the shared public folder is used; any other value
            // becomes its own folder name.
            if(PbSTD.StringToInt(sJgId) == 1000) { //机构号为1000时，资源放到public下
                sJgId = "public";
            }

            //判断是否有本地推送的资源
            String file_res_native = appContext.getFilesDir().getAbsolutePath() + "/" + "pbres/native";
            File file = new File(file_res_native);
            File[] childFile = file.listFiles();
            // A non-empty files/pbres/native takes precedence; otherwise JGID 2005, for example,
            // gives pbres/2005/conf.
            if(file.exists() && childFile != null && childFile.length > 0) {
                confPath = "pbres/native";
            } else {
                confPath = "pbres/" + sJgId + "/conf";
            }
            PbGlobalData.CONF_PATH = confPath;
        }

        if(!forBrowser) {
            // confPath is relative here, and the module controller prefixes it with the files
            // directory; code -1 falls into the default branch that starts the remaining modules.
            PbModuleController.getInstance().initialize(appContext, confPath);
            PbHQController.getInstance().startModule(90000, "");
            PbModuleController.getInstance().startModule(-1, null, null, "");
            PbGlobalData.getInstance().initServerCert();
        }
    }

    @Override
    public int queryModule(String queryString, int contentLen, Object content) {
        return PbModuleController.getInstance().queryModule(queryString, contentLen, content);
    }

    @Override
    public void registerStartup(PbStartupUIListener startUiListener) {
        // Recreates a controller dropped by unregisterStartup; it passes the static appContext, so
        // launchAppCommon must have run first.
        if(startupController==null)
            startupController = new PbStartupControllerImpl();
        startupController.init(startUiListener,appContext);
    }

    @Override
    public void unregisterStartup() {
        // Only drops the reference; nothing on the controller is stopped or released.
        startupController = null;
    }
}
