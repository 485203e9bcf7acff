/*
 * Manages the module lifecycle. initialize fixes the work path under the app's files directory,
 * startModule initialises and starts modules with that path, and destroy or stopModule halts them.
 * The trade, speed, update and yun modules are singletons fetched at construction and started
 * together by any code other than 90000, 90001 or 90009, always wired to the shared API manager
 * and callback implementations. The two HQ modules are created on demand and get whatever manager,
 * callback and settings the caller passes.
 */
package com.galrero.pbkit.module.internal;

import android.content.Context;
import android.text.TextUtils;

import com.galrero.commutils.fileutils.PbLog;
import com.galrero.commutils.platModule.PbAPIManagerInterface;
import com.galrero.commutils.platModule.PbModuleCallbackInterface;
import com.galrero.hqunit.PbHQModule;
import com.galrero.pbkit.dataloop.PbAPIManagerImpl;
import com.galrero.pbkit.dataloop.PbModuleCallbackImpl;
import com.galrero.pbkit.dataloop.PbUICallbackInterface;
import com.galrero.pbkit.module.PbModuleController;
import com.galrero.tradeModule.PbTradeModule;
import com.galrero.tradespeedunit.PbTradeSpeedModule;
import com.galrero.updatemodule.PbUpdateModule;
import com.galrero.yuntzmodule.PbYunTZModule;

import java.io.File;
import java.util.HashMap;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

public class PbModuleControllerImpl extends PbModuleController {

    /**
     * Static, so one context is shared by all instances; startModule's default branch dereferences
     * it, so initialize must be called first.
     */
    public static Context appContext;
    public final String className = "PbModuleControllerImpl";
    /**
     * Returned as is by getMapPbModuleObject, so callers share and modify this same map; nothing
     * in this class fills it.
     */
    public HashMap<String, Object> moduleObjectMap = new HashMap<String, Object>();
    public String moduleWorkPath = "";                //模块路径
    /**
     * Stays empty until the default branch of startModule sets it, and getTradeLogPath covers that
     * by falling back to moduleWorkPath.
     */
    public String tradeLogPath = "";                //交易日志路径
    public PbHQModule hqModule;
    public PbHQModule hqSubModule;
    public PbTradeSpeedModule tradeSpeedModule;
    public PbTradeModule tradeModule;
    public PbUpdateModule updateModule;
    public PbYunTZModule yunTZModule;
    public PbUICallbackInterface dataCallback;

    public PbModuleControllerImpl() {
        hqModule = null;
        hqSubModule = null;
        tradeSpeedModule = PbTradeSpeedModule.getInstance();
        tradeModule = PbTradeModule.getInstance();
        updateModule = PbUpdateModule.getInstance();
        yunTZModule = PbYunTZModule.getInstance();
    }

    /**
     * Stops each non-null module but keeps the references, unlike stopModule, so a later start of
     * 90000 or 90009 reuses the stopped HQ instance.
     */
    @Override
    public void destroy() {
        if (hqModule != null) {
            hqModule.stop();
        }
        if (hqSubModule != null) {
            hqSubModule.stop();
        }
        if (tradeSpeedModule != null) {
             tradeSpeedModule.stop();
        }
        if (tradeModule != null) {
             tradeModule.stop();
        }
        if (updateModule != null) {
            updateModule.stop();
        }
        if (yunTZModule != null) {
            yunTZModule.stop();
        }
    }

    @Override
    public HashMap<String, Object> getMapPbModuleObject() {
        return moduleObjectMap;
    }

    @Override
    public String getModuleWorkPath() {
        return moduleWorkPath;
    }

    @Override
    public PbUICallbackInterface getPoboDataCallBack() {
        return dataCallback;
    }

    @Override
    public String getTradeLogPath() {
        if (TextUtils.isEmpty(tradeLogPath)) {
            return moduleWorkPath;
        }
        return tradeLogPath;
    }

    /**
     * A relative workPath is resolved under the files directory, so pbres/native becomes
     * <filesDir>/pbres/native; a null or empty value uses the files directory itself.
     */
    @Override
    public void initialize(Context context, String workPath) {
        this.appContext = context;
        moduleWorkPath = workPath;
        if (moduleWorkPath != null && !moduleWorkPath.isEmpty()) {
            moduleWorkPath = this.appContext.getFilesDir().getPath() + "/" + moduleWorkPath;
        } else
            moduleWorkPath = this.appContext.getFilesDir().getPath();
    }

    @Override
    public int queryModule(String queryString, int contentLen, Object content) {
        return PbAPIManagerImpl.getInstance().QueryModule(queryString, contentLen, content);
    }

    @Override
    public void registerDataCallBack(PbUICallbackInterface callback) {
        dataCallback = callback;
    }

    @Override
    public void startModule(int moduleCode, PbAPIManagerInterface apiManager, PbModuleCallbackInterface moduleCallback, String settings) {
        // Any code without its own case, such as the -1 sent at launch, runs this branch and
        // ignores apiManager, moduleCallback and settings; calling it again re-initialises the
        // same singleton modules.
        switch (moduleCode) {
            default: {
                //实时刷新模块
                if (tradeSpeedModule != null) {
                    tradeSpeedModule.init(moduleWorkPath, 90003, PbAPIManagerImpl.getInstance(), PbModuleCallbackImpl.getInstance(), "");
                    tradeSpeedModule.start();
                }

                //交易模块
                if (tradeModule != null) {
                    String configString = "";
                    // The trade module receives {"LogPath":"<filesDir>/tradelog"} as its config;
                    // the directory is created first, and a failure to create it is silently
                    // ignored.
                    tradeLogPath = appContext.getFilesDir().getPath();
                    if(!TextUtils.isEmpty(tradeLogPath)){
                        JSONObject jsonObject = new JSONObject();
                        tradeLogPath = tradeLogPath + "/tradelog";
                        jsonObject.put("LogPath", tradeLogPath);
                        configString = jsonObject.toJSONString();
                        try{
                            File dir = new File(tradeLogPath);
                            if(!dir.exists()){
                                dir.mkdirs();
                            }
                        } catch (Exception e) {

                        }
                    }
                    tradeModule.init(moduleWorkPath, 90002, PbAPIManagerImpl.getInstance(), PbModuleCallbackImpl.getInstance(), configString);
                    tradeModule.start();
                }

                if (updateModule != null) {
                    updateModule.init(moduleWorkPath, 90006, PbAPIManagerImpl.getInstance(), PbModuleCallbackImpl.getInstance(), "");
                    updateModule.start();
                }

                PbLog.d(className, "Start Yun Init");

                if (yunTZModule != null) {
                    String configString = "";
                    JSONObject jsonObject = new JSONObject();
                    JSONArray jsonSettings = new JSONArray();
                    JSONObject jsonDataPath = new JSONObject();
                    // The yun module receives {"setting":[{"datapath":"<filesDir>"}]}, and start
                    // is attempted only when init returns zero or more; both results are only
                    // logged.
                    String dataPath = appContext.getFilesDir().getPath();
                    if (dataPath == null) {
                        dataPath = "";
                    }
                    jsonDataPath.put("datapath", dataPath);
                    jsonSettings.add(jsonDataPath);

                    jsonObject.put("setting", jsonSettings);
                    configString = jsonObject.toJSONString();

                    int yunTzInitError = yunTZModule.init(moduleWorkPath, 90007, PbAPIManagerImpl.getInstance(), PbModuleCallbackImpl.getInstance(), configString);
                    if (yunTzInitError >= 0) {
                        PbLog.d(className, "" + yunTzInitError);
                        int yunTZStartError = yunTZModule.start();
                        PbLog.d(className, "" + yunTZStartError);
                    } else {
                        PbLog.d(className, "" + yunTzInitError);
                    }
                }

                break;
            }
            case 90000: {
                //行情主模块
                if (hqModule == null) {
                    hqModule = new PbHQModule();
                }
                hqModule.init(moduleWorkPath, 90000, apiManager, moduleCallback, settings);
                hqModule.start();
                break;
            }
            // Code 90001 is accepted but does nothing, so it never reaches the default branch.
            case 90001: {
                break;
            }
            case 90009: {
                // A second, independent HQ instance, handled the same way as 90000.
                if (hqSubModule == null) {
                    hqSubModule = new PbHQModule();
                }
                hqSubModule.init(moduleWorkPath, 90009, apiManager, moduleCallback, settings);
                hqSubModule.start();
                break;
            }
        }
    }

    @Override
    public void stopModule(int moudleCode) {
        // Only the two HQ modules can be stopped one at a time, and stopping nulls them so the
        // next start creates a fresh instance; every other code, including those of the
        // default-branch modules, is ignored.
        switch (moudleCode) {
            case 90000: {
                if (hqModule != null) {
                    hqModule.stop();
                    hqModule = null;
                }

                break;
            }
            case 90009: {
                if (hqSubModule != null) {
                    hqSubModule.stop();
                    hqSubModule = null;
                }

                break;
            }
            default:
                break;
        }

    }

}
