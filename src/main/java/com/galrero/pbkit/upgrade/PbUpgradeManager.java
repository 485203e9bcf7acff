/*
 * Drives an app-and-resource upgrade against a PbUpdateService through a chain of asynchronous
 * requests: begin, version check, resource download, resource update and feedback, then end. Each
 * request stores the request number it gets back in requestCodes, and processModuleData matches
 * each later reply against those numbers to choose the next step. A main-thread Handler and a
 * restartable ten-second Timer turn timeouts and posted messages into calls on notifyUpgradeState
 * and runUpgradeStep. Progress, prompts and results reach the UI through stateListener, and user
 * answers come back through handleAction. initialize must run before anything that reads context.
 */
package com.galrero.pbkit.upgrade;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.galrero.commutils.fileutils.PbFileService;
import com.galrero.commutils.fileutils.PbLog;
import com.galrero.commutils.fileutils.PbPreferenceEngine;
import com.galrero.commutils.platModule.PbModuleObject;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.pbkit.PbKitMain;
import com.galrero.pbkit.startup.PbStartupController;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.updatemodule.PbUpdateService;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;
import net.minidev.json.JSONValue;

/**
 * A lazily created singleton whose state sits in mutable fields shared by the request methods, the
 * reply handler and mHandler. The timeout path reaches that state only by posting to mHandler on
 * the main thread.
 */
public class PbUpgradeManager {
    /**
     * Sent as AppID and PlatID in the parameters passed to BeginUpdate.
     */
    public final static String APP_ID = "10001";
    public final static String PLAT_ID = "2";
    /**
     * Used both as the first delay and as the period of the timeout timer, but the task cancels
     * its own timer on its first run.
     */
    public final static int TIMEOUT_MILLIS = 10 * 1000; //超时时间，单位ms
    /**
     * Resource and app entries carry Method as a string, so these constants are compared through
     * String.valueOf or PbSTD.StringToInt. pickNextResource hands out optional entries first, then
     * normal ones, then forced ones.
     */
    public final static int METHOD_NORMAL = 0; //普通升级
    public final static int METHOD_OPTIONAL = 1; //可选升级
    public final static int METHOD_FORCED = 2; //强制升级
    public static final String TAG = "PbUpgradeManager";
    /**
     * Assigned only by getInstance.
     */
    public static PbUpgradeManager instance;
    public Context context;
    public PbIUpgradeStateListener stateListener; //升级状态回调listener
    public PbUpdateService updateService = null; //升级接口
    public String resOwner, priCompanyId;
    /**
     * beforeVersion, resVersion and versionDate come from the service's resume info or the version
     * config file. localVer comes from the version check and feedback replies and is also saved to
     * preferences under "appresver".
     */
    public String appVersion = "", beforeVersion = "", resVersion = "", versionDate = "", localVer = ""; //版本信息
    public String resType; //待升级资源类型
    /**
     * Set when BeginUpdate in resume mode returns a step from 1 to 5. While it is set, a success
     * notice (0), a reset or begin failure (-2, -3) and a timeout whose end succeeds all call
     * beginUpdate again, and that call clears the flag and starts over from step 0.
     */
    public boolean resumePending = false; //续升标志
    //升级参数
    public String companyId, user, rootPath;
    //最终更新结果状态值
    public int resultCode;
    //最后一次获取的升级步骤
    public int updateStep;
    /**
     * Index 0 holds the version check request number, 1 the resource download, 2 the resource
     * update and 3 the feedback. processModuleData compares a reply's requestNO against them in
     * that order and sets the matched slot to -1 once it has handled the reply.
     */
    public int[] requestCodes = new int[4]; //各请求返回的requestcode
    //主线程消息handler
    public Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            int nResult;
            nResult = msg.arg1;
            // A message with what 101 carries an upgrade step in arg1 and runs it. Messages 100
            // and 104 carry a state code, and the timeout task sends 104 with -9. The Handler is
            // bound to the main looper, so these calls run on the main thread.
            switch (msg.what) {
                case 101:
                    dispatchStep(PbUpgradeManager.this, nResult);
                    break;
                case 100:
                case 104:
                    dispatchState(PbUpgradeManager.this, nResult);
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    };
    /**
     * A new Timer is made on every start after the old one is cancelled, so each new request
     * replaces any pending timeout.
     */
    public Timer timeoutTimer = null; //单次连接超时的定时器
    /**
     * Read only by checkWhetherClickUpdate, which resets and ends the update once the user has
     * confirmed an optional app upgrade.
     */
    public boolean unforceConfirmed = false; //用户是否确认了非强制App升级
    /**
     * The choice persists: after the first answer, later normal-method resources follow it without
     * another prompt.
     */
    public int userChoice = 0; /// 0表示未选择,1表示选择忽略,2表示选择升级
    /**
     * Set by pickNextResource or, when resuming, by findUpdateInfoByType. handleResource and the
     * download reply read its Method, so it must be non-null before either of them runs.
     */
    public PbUpdateInfo currentInfo; //当前正在升级的升级项描述信息
    public PbUpdateInfo appUpdateInfo = new PbUpdateInfo(); //App升级信息
    /**
     * Filled from VerList entries of Type 1, 2 or 3. Each entry's bNeedUpdate marks it pending and
     * is cleared when the entry is picked.
     */
    public ArrayList<PbUpdateInfo> resourceInfos = new ArrayList<>(); //资源升级信息

    /**
     * 启动单次连接超时定时器
     */
    private void startTimeoutTimer() {
        // Cancelling first stops an older timer from firing after this newer request has started.
        cancelTimeoutTimer();
        final Timer timer = new Timer();
        timeoutTimer = timer;
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                // The task cancels the timer it was scheduled on, so the repeating schedule delivers
                // one timeout per start. The -9 goes through mHandler so the state change runs on
                // the main thread, not the timer thread.
                timer.cancel();

                Message msg = new Message();
                msg.what = 104;
                msg.arg1 = -9;
                mHandler.sendMessage(msg);
                PbLog.e("upgrade", " TIME_OUT");
            }
        }, TIMEOUT_MILLIS, TIMEOUT_MILLIS);
    }

    /**
     * 获取一个需要升级的资源的description
     */
    private void startResourceUpgrade() {
        // Runs after the version check when no app upgrade is pending, or after the app upgrade is
        // skipped. Unlike continueOrFinishUpgrade, it ends without sending feedback when nothing
        // is pending.
        if (pickNextResourceAvailable()) { //有可以升级的则开始升级
            PbLog.d(TAG, " start upgrade resource.");
            currentInfo = pickNextResource();
            handleResource(currentInfo.Type);
        } else { //无可升级资源则升级完毕
            PbLog.d(TAG, " find no resource to update");
            endUpdate(true);
        }
    }

    /**
     * 取消单次连接超时时间
     */
    private void cancelTimeoutTimer() {
        // Clearing the field lets getTimeoutTimer return null whenever no timeout is armed.
        if (null != timeoutTimer) {
            timeoutTimer.cancel();
        }
        timeoutTimer = null;
    }

    /**
     * 开始读版本配置
     */
    private void readVersionConfig() {
        // Loads beforeVersion, resVersion and versionDate from the VersionConfig.cfg JSON. A
        // missing or empty file returns early and leaves the fields as they were.
        String path = PbGlobalData.getInstance().getPbresConfPathWithFileName("VersionConfig.cfg");
        PbFileService fs = new PbFileService(context);
        String strJson = fs.readFileWithPath(path);
        if (strJson == null || strJson.isEmpty()) {
            return;
        }
        JSONObject jo;
        // Text that does not parse to an object leaves the fields unchanged, and a cast failure is
        // swallowed. Keys absent from a parsed object set the matching field to null.
        try {
            jo = (JSONObject) JSONValue.parse(strJson);
            if (jo != null) {
                String strKey = "AppVersion";
                beforeVersion = jo.getAsString(strKey);
                strKey = "ResVersion";
                resVersion = jo.getAsString(strKey);
                strKey = "VersionDate";
                versionDate = jo.getAsString(strKey);

                PbLog.e("upgrade", "read version fig:" + jo.toJSONString());
            }
        } catch (Exception e) {
        }
    }

    /**
     * 开始写版本配置
     */
    private void writeVersionConfig() {
        // Stores AppVersion, ResOwner and PriCompanyID in the file that readVersionConfig reads.
        // fetchUpdateAppInfo calls this when the running app version differs from the recorded
        // one.
        String path = PbGlobalData.getInstance().getPbresConfPathWithFileName("VersionConfig.cfg");
        JSONObject jo = new JSONObject();
        String strValue;
        String strKey;

        strKey = "AppVersion";
        // A null app version is written as an empty string and also normalised in the field.
        if (appVersion == null) {
            appVersion = "";
        }
        strValue = appVersion;
        jo.put(strKey, strValue);

        strKey = "ResOwner";
        strValue = resOwner;
        jo.put(strKey, strValue);

        strKey = "PriCompanyID";
        strValue = priCompanyId;
        jo.put(strKey, strValue);

        String strJson = jo.toJSONString();
        if (strJson == null || strJson.isEmpty()) {
            return;
        }
        PbFileService fs = new PbFileService(context);
        fs.saveFileWithPath(path, strJson);

        PbLog.e("upgrade", "write version fig:" + jo.toJSONString());
    }

    /**
     * 分发状态
     */
    public static void dispatchState(PbUpgradeManager manager, int msg) {
        // A static entry point that mHandler uses to reach the private state handler.
        manager.notifyUpgradeState(msg);
    }

    /**
     * 分发升级步骤
     */
    public static void dispatchStep(PbUpgradeManager manager, int step) {
        // A static entry point that mHandler uses to reach the private step runner.
        manager.runUpgradeStep(step);
    }

    /**
     * 获取单次连接超时的定时器
     */
    public static Timer getTimeoutTimer(PbUpgradeManager manager) {
        return manager.timeoutTimer;
    }

    /**
     * 开始升级
     */
    private void beginUpdate() {
        // If the resume flag is set on entry, the previous resumed pass has finished or failed.
        // This call then begins afresh in mode 0 and clears the flag, so the notices below do not
        // re-enter beginUpdate unless a new resume is found.
        if (resumePending) {
            updateStep = 0;
            resumePending = false;
        }
        // resumePending is false at this point in every case, so -3 goes to the listener as 1001
        // instead of retrying.
        if (updateService == null) {
            resultCode = -3;
            notifyUpgradeState(resultCode);
            return;
        }

        // The parameters name the app, platform, channel, company, user, device MAC and UUID, the
        // storage root and the resource path filter. Only a null ChannelID is replaced by an empty
        // string; the other values are put in as they are.
        JSONObject jsonStrParams = new JSONObject();
        String strKey;
        String strValue;

        strKey = "AppVersion";
        strValue = appVersion;
        jsonStrParams.put(strKey, strValue);

        strKey = "AppID";
        strValue = APP_ID;
        jsonStrParams.put(strKey, strValue);

        strKey = "PlatID";
        strValue = PLAT_ID;
        jsonStrParams.put(strKey, strValue);

        strKey = "ChannelID";
        strValue = PbGlobalData.getInstance().getUpgradeChannel();
        if (strValue == null) {
            strValue = "";
        }
        jsonStrParams.put(strKey, strValue);

        strKey = "CompanyID";
        strValue = companyId;

        jsonStrParams.put(strKey, strValue);

        strKey = "RootPath";
        strValue = rootPath;

        jsonStrParams.put(strKey, strValue);

        strKey = "User";
        strValue = user;

        jsonStrParams.put(strKey, strValue);

        strKey = "MacAddress";
        strValue = PbGlobalData.getInstance().getLocalMacAddress();

        jsonStrParams.put(strKey, strValue);

        strKey = "ResOwner";
        jsonStrParams.put(strKey, resOwner);

        strKey = "PriCompanyID";
        jsonStrParams.put(strKey, priCompanyId);

        strKey = "PathFilter";
        jsonStrParams.put(strKey, buildPathFilter());
        strKey = "UUID";
        jsonStrParams.put(strKey, PbGlobalData.getInstance().getIMEI(true));
        String strParams = jsonStrParams.toJSONString();
        // Mode 0 starts a fresh upgrade and always continues at step 0, which runUpgradeStep turns
        // into a version check. A negative return reports -3.
        if (updateStep == 0) {
            int ret = updateService.BeginUpdate(0, strParams);
            PbLog.d(TAG, "begin update 0 .strParams:" + strParams);
            updateStep = 0;
            PbLog.d(TAG, "current update step:" + updateStep);
            if (ret < 0) {
                resultCode = -3;
                notifyUpgradeState(resultCode);
            } else {
                resultCode = 3;
                notifyUpgradeState(resultCode);
                runUpgradeStep(updateStep);
            }

        } else {
            // Mode 1 asks the service to resume and uses its return value as the step. For
            // example, a return of 3 sets resumePending and loads the saved VerList through
            // fetchUpdateAppInfo. If the entry for resType is still pending, it becomes
            // currentInfo and the update-resource request runs. A return of 0 or 6 skips the
            // resume info and runs a version check.
            int ret = updateService.BeginUpdate(1, strParams);
            PbLog.d(TAG, "begin update 1. strParams:" + strParams);
            updateStep = ret;
            PbLog.d(TAG, "current update step:" + updateStep);
            if (ret < 0) {
                updateStep = 0;
                resultCode = -3;
                notifyUpgradeState(resultCode);
            } else {
                resultCode = 3;
                notifyUpgradeState(resultCode);
                // Steps 1 to 5 set the resume flag, so the end of this resumed pass starts a fresh
                // begin through notifyUpgradeState or the feedback reply.
                if (ret > 0 && ret < 6) {
                    resumePending = true;
                    int result = fetchUpdateAppInfo();
                    // If the resume info could not be read, the step still runs with whatever
                    // currentInfo held before. Steps 1 and 2 do nothing when currentInfo is null.
                    if (0 > result) {
                        // updateStep may already have been replaced by the saved UpdateStep inside
                        // fetchUpdateAppInfo, so the step run here is not always the BeginUpdate
                        // return value.
                        runUpgradeStep(updateStep);
                    } else {
                        PbUpdateInfo info = findUpdateInfoByType(PbSTD.StringToInt(resType));
                        if (null != info) {
                            PbLog.d(TAG, "proceed to upgrade last  update. info:" + info.toString());
                        }

                        if (info != null && info.bNeedUpdate) {
                            currentInfo = info;
                            info.bNeedUpdate = false;
                            // Clearing the list limits the resumed pass to this one resource, so
                            // after its update reply continueOrFinishUpgrade goes straight to
                            // feedback.
                            resourceInfos.clear();
                            runUpgradeStep(updateStep);
                        } else {
                            // If the saved resource is not pending, the step is reset and the
                            // update ended. The success notice (0) then re-enters beginUpdate
                            // because resumePending is still set, which starts over in mode 0.
                            resetUpdateStep(true);
                            endUpdate(true);
                        }
                    }
                } else {
                    runUpgradeStep(updateStep);
                }
            }
        }
    }

    /**
     * 构建升级资源的路径过滤参数
     *
     * @return 返回 JSONArray 类型的 String 格式的json字符串
     */
    private String buildPathFilter() {
        // Builds [["pbres/native/","pbres/web0/"],["pbres/web1/"],["customWeb/"]] and returns it
        // serialized, keeping the paths grouped in three inner arrays.
        JSONArray jsonlibArray = new JSONArray();

        JSONArray array = new JSONArray();
        array.add("pbres/native/");
        array.add("pbres/web0/");
        jsonlibArray.add(array);

        array = new JSONArray();
        array.add("pbres/web1/");
        jsonlibArray.add(array);

        array = new JSONArray();
        array.add("customWeb/");
        jsonlibArray.add(array);
        return jsonlibArray.toJSONString();
    }

    /**
     * 获取续升信息
     *
     * @return 返回信息
     */
    private int fetchUpdateAppInfo() {
        // Returns 0 only when the service gives a non-negative code and its reply parses into a
        // JSON object. It returns -1 otherwise, including when no service can be obtained.
        int ret = -1;
        PbUpdateService service = this.getUpdateService();
        if (service != null) {
            String strFilter;
            JSONObject jo = new JSONObject();
            String strKey;

            strKey = "ResOwner";
            // A null owner or company ID becomes an empty string both in the filter and in the
            // field itself.
            if (resOwner == null) {
                resOwner = "";
            }
            jo.put(strKey, resOwner);

            strKey = "PriCompanyID";
            if (priCompanyId == null) {
                priCompanyId = "";
            }
            jo.put(strKey, priCompanyId);

            strFilter = jo.toJSONString();
            // The service writes its JSON reply into this buffer of 10 * 1024 = 10240 bytes, and
            // nOutMax passes the same size.
            byte pOut[] = new byte[10 * 1024];
            int nOutMax = 10 * 1024;
            int retUpdate = service.GetUpdateAppInfo(pOut, nOutMax, strFilter);
            if (retUpdate >= 0) {
                try {
                    // A reply that parses to something other than an object throws
                    // ClassCastException here and yields -1. A null parse result makes
                    // readUpdateConfig return false, which also yields -1.
                    Object object = JSONValue.parse(pOut);
                    jo = (JSONObject) object;
                    if (readUpdateConfig(jo)) {
                        ret = 0;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    ret = -1;
                }

            } else {
                // A failed fetch resets the service's step without sending a state notice.
                resetUpdateStep(false);
                ret = -1;
            }

            // After a successful read, beforeVersion holds the AppVersion recorded with the resume
            // info, or an empty string if it was absent. A running version that differs from it
            // causes the version config to be rewritten.
            if (appVersion.compareToIgnoreCase(beforeVersion) != 0) {
                //app版本有变
                writeVersionConfig();
            }
        }

        return ret;
    }

    /**
     * get update service if not exist will fetch it.
     *
     * @return PbUpdateService
     */
    private PbUpdateService getUpdateService() {
        // Only fetchUpdateAppInfo gets the service through this module lookup and caches it. The
        // request methods read the field directly and report their failure code when it is null.
        if (updateService != null) {
            return updateService;
        }
        PbModuleObject object = new PbModuleObject();
        PbKitMain.getInstance().queryModule("PbModuleUpgrade", 0, object);
        updateService = (PbUpdateService) object.mModuleObj;
        return updateService;
    }

    /**
     * 获取所有普通升级资源的说明信息.
     *
     * @return 返回所有普通升级资源的说明信息
     */
    public String getAllNormalInfo() {
        // Joins the VersionNote of every normal-method resource, following each note with a
        // newline. For example, notes "A" and "B" give "A\nB\n", and the result is an empty string
        // when no such note exists. The text goes with the 1010 prompt in handleResource.
        String info = "";
        if (null != resourceInfos && !resourceInfos.isEmpty()) {
            StringBuffer sb = new StringBuffer();
            for (PbUpdateInfo iff : resourceInfos) {
                if (null == iff) {
                    continue;
                }
                if (iff.Method.equals(String.valueOf(0)) && !TextUtils.isEmpty(iff.VersionNote)) {
                    sb.append(iff.VersionNote);
                    sb.append("\n");
                }
            }

            if (sb.length() > 0) {
                info = sb.toString();
                PbLog.d(TAG, " get all resource normal upgrades info:" + info);
            }
        }
        return info;
    }

    /**
     * 获取App升级信息.
     *
     * @return 返回App升级信息
     */
    public PbUpdateInfo getAppUpdateInfo() {
        return appUpdateInfo;
    }

    /**
     * 获取App升级前版本.
     *
     * @return 返回App升级前版本
     */
    public String getBeforeVersion() {
        return beforeVersion;
    }

    /**
     * 获取当前资源版本.
     *
     * @return 返回当前资源版本
     */
    public String getCurrentResVer() {
        return localVer;
    }

    /**
     * 获取当前App版本.
     *
     * @return 返回当前App版本
     */
    public String getCurrentVersion() {
        return appVersion;
    }

    /**
     * 处理升级相关动作(处理升级界面/升级提示弹出框确认、取消等)
     */
    public void handleAction(PbStartupController.STARTUP_ACTION action, int type, boolean forceUpdate) {
        switch (action) {
            case PB_APK_UPGRADE_UNFORCE_CANCEL:
                // forceUpdate chooses between moving on to resources and rerunning the stored
                // step, the same split that shouldDlg makes in updateAppByURL.
                if (forceUpdate) {
                    startResourceUpgrade();
                } else {
                    runUpgradeStep(updateStep);
                }
                break;
            case PB_APK_UPGRADE_UNFORCE_CONFIRM:
                unforceConfirmed = true;
                break;
            case PB_UPGRADE_RES_CONFIRM:
                // The timeout is restarted because handleResource cancelled it while the prompt
                // was shown. The choice is then stored and the given type downloaded.
                startTimeoutTimer();
                userChoice = 2;
                PbLog.d(TAG, " user click /upgrade/ button **************");
                requestDownloadResource(type);
                break;
            case PB_UPGRADE_RES_IGNORE:
                // Ignoring moves on to the next pending resource. If none remain, the update is
                // reset and ended without feedback.
                startTimeoutTimer();
                userChoice = 1;
                PbLog.d(TAG, " user click /ignore/ button **************");
                continueToNextResource();
                break;
            default:
                break;
        }
    }

    /**
     * 获取类的单例模式
     *
     * @return 返回一个 PbUpgradeManager 类对象
     */
    public synchronized static PbUpgradeManager getInstance() {
        // The method is synchronized so that concurrent first calls create only one instance.
        if (instance == null) {
            instance = new PbUpgradeManager();
        }
        return instance;
    }

    /**
     * 重置升级步骤
     */
    private void resetUpdateStep(boolean notify) {
        // Asks the service to clear its saved step. A result of 0 maps to state 2 and any other
        // result to -2. With notify set, -2 restarts beginUpdate while a resume is pending.
        if (updateService == null) {
            resultCode = -2;
            notifyUpgradeState(resultCode);
            return;
        }
        int ret = updateService.ResetUpdateStep("");

        PbLog.d(TAG, "ResetUpdateStep. ret:" + ret);
        if (ret == 0) {
            resultCode = 2;
        } else {
            resultCode = -2;
        }

        if (notify) {
            notifyUpgradeState(resultCode);
        }
    }

    /**
     * 读取升级配置
     *
     * @param jsonObject 参数
     * @return 是否成功
     */
    private boolean readUpdateConfig(JSONObject jsonObject) {
        // Loads the resume info: the version fields (null becomes an empty string), UpdateStep,
        // ResType and, when VerList is present, a rebuilt appUpdateInfo and resourceInfos. A null
        // object returns false and touches no field.
        if (null != jsonObject) {
            String strKey;
            strKey = "AppVersion";
            beforeVersion = jsonObject.getAsString(strKey);
            if (beforeVersion == null) {
                beforeVersion = "";
            }
            strKey = "ResOwner";
            resOwner = jsonObject.getAsString(strKey);
            if (resOwner == null) {
                resOwner = "";
            }
            strKey = "PriCompanyID";
            priCompanyId = jsonObject.getAsString(strKey);
            if (priCompanyId == null) {
                priCompanyId = "";
            }
            strKey = "ResVersion";
            resVersion = jsonObject.getAsString(strKey);
            if (resVersion == null) {
                resVersion = "";
            }

            strKey = "VersionDate";
            versionDate = jsonObject.getAsString(strKey);
            if (versionDate == null) {
                versionDate = "";
            }


            strKey = "UpdateStep";
            String strValue = jsonObject.getAsString(strKey);
            // Overwriting updateStep here makes beginUpdate run the saved UpdateStep instead of
            // the value BeginUpdate returned.
            updateStep = PbSTD.StringToInt(strValue);

            strKey = "ResType";
            // resType stays null when the key is absent. beginUpdate converts it with
            // PbSTD.StringToInt to look up the entry.
            resType = jsonObject.getAsString(strKey);

            strKey = "VerList";
            JSONArray jsonVerList = (JSONArray) jsonObject.get(strKey);
            if (jsonVerList != null) {
                // clear() resets the old app object, but a Type 0 entry replaces it with a new
                // object. References taken earlier from getAppUpdateInfo therefore see the cleared
                // values, not the new ones.
                appUpdateInfo.clear();
                resourceInfos.clear();
                for (int i = 0; i < jsonVerList.size(); i++) {
                    JSONObject jsIterator;
                    jsIterator = (JSONObject) jsonVerList.get(i);
                    if (jsIterator != null) {
                        strKey = "Type";
                        int verType = PbSTD.StringToInt(jsIterator.getAsString(strKey));
                        // Only Type 0 (the app) and Types 1 to 3 (resources) are kept; every other
                        // entry is skipped.
                        if (verType == 0) {
                            appUpdateInfo = buildUpdateInfo(jsIterator);
                        } else if (verType == 1
                                || verType == 2
                                || verType == 3) {
                            PbUpdateInfo info = buildUpdateInfo(jsIterator);
                            resourceInfos.add(info);
                        }
                    }
                }
            }
            return true;
        } else {
            return false;
        }
    }

    /**
     * 继续或完成升级
     */
    private void continueOrFinishUpgrade() {
        // Runs after each resource update reply. The next pending resource is started, and once
        // none remain the feedback request sends the result to the service.
        if (pickNextResourceAvailable()) {
            PbLog.d(TAG, " continue to next");
            currentInfo = pickNextResource();
            handleResource(currentInfo.Type);
        } else {
            PbLog.d(TAG, " no resource to upgrade");
            requestUpdateFeedback();
        }
    }

    /**
     * 非强制升级时继续检查资源升级
     */
    private void continueToNextResource() {
        // Used after an ignore choice, and also by handleResource when the stored choice is
        // ignore. When nothing is pending it ends without feedback.
        if (pickNextResourceAvailable()) {
            PbLog.d(TAG, "continue to next");
            currentInfo = pickNextResource();
            handleResource(currentInfo.Type);
        } else {
            PbLog.d(TAG, " no resource to upgrade");
            resetUpdateStep(true);
            endUpdate(true);
        }
    }

    /**
     * 结束升级
     */
    private int endUpdate(boolean notify) {
        // The pending timeout is stopped before the update ends.
        cancelTimeoutTimer();
        if (updateService == null) {
            resultCode = -8;
            notifyUpgradeState(resultCode);
            return -1;
        }
        // The return value is the service's result, or -1 without a service. It lets the -9
        // timeout path decide whether to restart.
        int ret = updateService.EndUpdate("");

        PbLog.d(TAG, "end update. ret:" + ret);
        if (notify) {
            if (ret == 0) {
                notifyUpgradeState(0);
            } else {
                notifyUpgradeState(-8);
            }
        }
        return ret;
    }

    /**
     * 根据状态值通知升级进度状态
     */
    private void notifyUpgradeState(int msg) {
        // Translates internal codes into listener codes: 1 to 8 map to 1002 to 1009, and the
        // failure codes and a final 0 map to 1001. Codes 0, -2 and -3 restart beginUpdate while a
        // resume is pending, and -8 drops the resume. Code -9 ends the update and restarts only if
        // the end returned 0 and a resume is pending. Codes without a case are ignored.
        switch (msg) {
            case -1:
                stateListener.onUpgradeStateChanged(1001, "", null, false, -1);
                break;
            case 0:
                if (resumePending) {
                    beginUpdate();
                } else {
                    stateListener.onUpgradeStateChanged(1001, "", null, false, -1);
                }
                break;
            case 1:
                stateListener.onUpgradeStateChanged(1002, "", null, false, -1);
                break;
            case 2:
                stateListener.onUpgradeStateChanged(1003, "", null, false, -1);
                break;
            case 3:
                stateListener.onUpgradeStateChanged(1004, "", null, false, -1);
                break;
            case 4:
                stateListener.onUpgradeStateChanged(1005, "", null, false, -1);
                break;
            case 5:
                stateListener.onUpgradeStateChanged(1006, "", null, false, -1);
                break;
            case 6:
                stateListener.onUpgradeStateChanged(1007, "", null, false, -1);
                break;
            case 7:
                stateListener.onUpgradeStateChanged(1008, "", null, false, -1);
                break;
            case 8:
                stateListener.onUpgradeStateChanged(1009, "", null, false, -1);
                break;
            case -2:
            case -3:
                if (resumePending) {
                    beginUpdate();
                } else {
                    stateListener.onUpgradeStateChanged(1001, "", null, false, -1);
                }
                break;
            case -4:
            case -5:
            case -6:
            case -7:
                stateListener.onUpgradeStateChanged(1001, "", null, false, -1);
                break;
            case -8:
                resumePending = false;
                stateListener.onUpgradeStateChanged(1001, "", null, false, -1);
                break;
            case -9:
                int ret = endUpdate(false);
                if (ret == 0 && resumePending) {
                    beginUpdate();
                } else {
                    stateListener.onUpgradeStateChanged(1001, "", null, false, -1);
                }
                break;
            default:
                break;
        }
    }

    /**
     * 执行步骤
     */
    private void runUpgradeStep(int step) {
        // Steps from the service: 0 and 6 start a version check, 1 and 2 re-enter handleResource
        // for currentInfo, 3 and 4 request the resource update, and 5 requests feedback. Any other
        // value does nothing.
        switch (step) {
            case 0:
            case 6:
                requestVersionCheck();
                break;
            case 1:
            case 2:
                if (null != currentInfo) {
                    handleResource(currentInfo.Type);
                }
                break;
            case 3:
                requestUpdateResource();
                break;
            case 4:
                requestUpdateResource();
                break;
            case 5:
                requestUpdateFeedback();
                break;

        }
    }

    /**
     * 请求更新反馈
     */
    private void requestUpdateFeedback() {
        // The timeout is armed before the service check, as in the other request methods.
        startTimeoutTimer();
        if (updateService == null) {
            resultCode = -7;
            notifyUpgradeState(resultCode);
            return;
        }
        String strParams = "";
        requestCodes[3] = updateService.RequestUpdateFeedback(0, 0, strParams);

        PbLog.d(TAG, "request update feedback." + requestCodes[3]);
        // When the user chose to ignore and the service returns 1 or 2, the update is reset and
        // ended without waiting for a feedback reply.
        if (userChoice == 1 && (requestCodes[3] == 1 || requestCodes[3] == 2)) {//用户选择忽略升级
            resetUpdateStep(true);
            endUpdate(true);
            return;
        }
        // A negative result reports -7 and then ends. resumePending is left as it is, so the
        // success notice from endUpdate can restart beginUpdate.
        if (requestCodes[3] < 0) {
            resultCode = -7;
            notifyUpgradeState(resultCode);
            endUpdate(true);
        }
    }

    /**
     * 请求下载类型为type的资源
     */
    private void requestDownloadResource(int type) {
        startTimeoutTimer();
        if (updateService == null) {
            resultCode = -5;
            notifyUpgradeState(resultCode);
            return;
        }
        // The parameters carry the type as a string value; for example, type 2 gives
        // {"ResType":"2"}.
        JSONObject jo = new JSONObject();
        String strKey;
        String strValue;

        strKey = "ResType";
        strValue = String.valueOf(type);
        jo.put(strKey, strValue);


        String strParams = jo.toJSONString();
        requestCodes[1] = updateService.RequestDownloadResource(0, 0, strParams);
        PbLog.d(TAG, "request download resource. strParams:" + strParams + " requestcode:" + requestCodes[1]);
        // A negative request number reports -5, and the timeout armed above stays pending.
        if (requestCodes[1] < 0) {
            resultCode = -5;
            notifyUpgradeState(resultCode);
        }
    }

    /**
     * 请求更新资源
     */
    private void requestUpdateResource() {
        startTimeoutTimer();

        if (updateService == null) {
            resultCode = -6;
            notifyUpgradeState(resultCode);
            return;
        }
        String strParams = "";
        // Sent with empty parameters; the service works on the resource whose download it has just
        // reported.
        requestCodes[2] = updateService.RequestUpdateResource(0, 0, strParams);
        PbLog.d(TAG, "request update resource. requestcode:" + requestCodes[2]);
        if (requestCodes[2] < 0) {
            resultCode = -6;
            notifyUpgradeState(resultCode);
        }
    }

    /**
     * 请求版本检查
     */
    private void requestVersionCheck() {
        startTimeoutTimer();
        if (updateService == null) {
            resultCode = -4;
            notifyUpgradeState(resultCode);
            return;
        }
        String strParams = "";
        // The reply to this request is handled in processModuleData, which rebuilds the app and
        // resource entries from it.
        requestCodes[0] = updateService.RequestVersionCheck(0, 0, strParams);
        PbLog.d(TAG, "request version check. requestcode:" + requestCodes[0]);
        if (requestCodes[0] < 0) {
            resultCode = -4;
            notifyUpgradeState(resultCode);
        }
    }

    /**
     * 检查用户是否点击升级
     */
    public void checkWhetherClickUpdate() {
        // Does nothing unless the user confirmed an optional app upgrade; in that case it resets
        // the step and ends.
        if (unforceConfirmed) {
            resetUpdateStep(true);
            endUpdate(true);
        }
    }

    /**
     * 根据资源类型找到升级资源信息描述对象
     *
     * @param type 升级资源类型
     * @return 升级资源信息描述对象
     */
    private PbUpdateInfo findUpdateInfoByType(int type) {
        // Returns the first entry whose Type matches, or null when none does or the list is empty.
        PbUpdateInfo info = null;
        if (null == resourceInfos || resourceInfos.isEmpty()) {
            return info;
        }
        for (PbUpdateInfo infoIt : resourceInfos) {
            if (infoIt.Type == type) {
                info = infoIt;
                break;
            }
        }
        return info;
    }

    /**
     * app from URL
     *
     * @param shouldDlg 传给升级状态回调的标志
     * @param activity  引用Activity 对象
     */
    public void updateAppByURL(boolean shouldDlg, Activity activity) {
        // The timeout is stopped while the app-upgrade decision waits on the listener.
        cancelTimeoutTimer();
        boolean sameVersion = false;
        int appMethod = 0;

        String updateAvoidVersion = PbPreferenceEngine.getInstance().getString(
                PbGlobalData.getInstance().getAppPreferenceName(), "UpdateAvoidVersion", "");

        if (null != appUpdateInfo) {
            if (null != updateAvoidVersion && !updateAvoidVersion.isEmpty() &&
                    null != appUpdateInfo.RemoteAppVer &&
                    0 == updateAvoidVersion.compareToIgnoreCase(appUpdateInfo.RemoteAppVer)) {
                sameVersion = true;
            }
            appMethod = PbSTD.StringToInt(appUpdateInfo.Method);
        }
        // A skipped app upgrade goes on to resources on the dialog path, or reruns the stored step
        // otherwise. Any non-optional method that is not skipped is reported as 1011.
        if (sameVersion && appMethod != METHOD_OPTIONAL) {
            if (shouldDlg) {
                startResourceUpgrade();
            } else {
                runUpgradeStep(updateStep);
            }
        } else {
            if (appMethod == METHOD_OPTIONAL) {//升级方式如果是可选升级，直接提示
                stateListener.onUpgradeStateChanged(1012, "", appUpdateInfo, shouldDlg, -1);
                resetUpdateStep(false);
            } else {
                stateListener.onUpgradeStateChanged(1011, "", appUpdateInfo, shouldDlg, -1);
            }
        }
    }

    /**
     * 初始化方法
     *
     * @param context 上下文参数
     */
    public void initialize(Context context) {
        // Must run before any other call. It records the context, a default owner of "0", the app
        // files directory as root path, the company ID and the user.
        this.context = context;
        resOwner = "0";
        priCompanyId = "";

        rootPath = context.getFilesDir().getAbsolutePath();
        companyId = PbGlobalData.getInstance().getJGID_Pub();
        resultCode = -1;
        updateStep = 0;
        //初始化user，根据登录得到user
        String username = PbGlobalData.getInstance().getLoginName();
        // With a login name L and company ID C the user is LC; without a login name the public
        // account is used.
        if (username == null || username.isEmpty()) {
            user = PbGlobalData.getInstance().getJGAccount_Pub();
        } else {
            user = username + companyId;
        }
        appVersion = getAppVersionName(); /*读取版本号*/
    }

    /**
     * 升级状态获取
     *
     * @param bundle   上下文返回数据
     * @param activity 引用Activity 对象
     */
    public void processModuleData(Bundle bundle, Activity activity) {
        // Every reply restarts the timeout, so a stream of replies keeps the update alive.
        startTimeoutTimer();
        int nRequestNO = bundle.getInt("requestNO");
        int nFunctionNO = bundle.getInt("functionNO");
        long errorCode = bundle.getLong("errorCode");
        JSONObject jData = (JSONObject) bundle.getSerializable("jData");
        PbLog.e("upgrade", " on data return reqNO:" + nRequestNO + " FunctionNO:" + nFunctionNO + " \n  errorcode:" + errorCode + " jdata:" + (jData == null ? "null" : jData.toJSONString()));
        // For an error reply, functionNO 1 to 4 select -4 to -7, and any other value selects -4.
        // The reply is not matched against requestCodes, so the slot keeps its number.
        if (errorCode < 0) {
            switch (nFunctionNO) {
                case 1:
                    resultCode = -4;
                    break;
                case 2:
                    resultCode = -5;
                    break;
                case 3:
                    resultCode = -6;
                    break;
                case 4:
                    resultCode = -7;
                    break;
                default:
                    resultCode = -4;
                    break;
            }
            notifyUpgradeState(resultCode);
            return;
        } else {
            if (nRequestNO == requestCodes[0]) {
                //version check reply disposal
                resultCode = 4;
                notifyUpgradeState(resultCode);
                handleVersionCheckResult(jData, activity);
                requestCodes[0] = -1;
            } else if (nRequestNO == requestCodes[1]) {
                //download resource
                resultCode = 5;
                onModuleDataReceived(jData);
                notifyUpgradeState(resultCode);
                // A forced-method resource ends the update right after its download reply, without
                // requesting the resource update.
                if (currentInfo.Method.equals(String.valueOf(METHOD_FORCED))) {//forced update
                    endUpdate(true);
                } else {
                    requestUpdateResource();
                }
                requestCodes[1] = -1;
            } else if (nRequestNO == requestCodes[2]) {
                //update resource
                resultCode = 6;
                onModuleResourceReceived(jData);
                notifyUpgradeState(resultCode);
                continueOrFinishUpgrade();
                requestCodes[2] = -1;
            } else if (nRequestNO == requestCodes[3]) {
                //update feedback
                resultCode = 7;
                saveLocalVersion(jData);
                notifyUpgradeState(resultCode);
                // After a resumed pass the update ends quietly and begins afresh. beginUpdate
                // clears resumePending and starts at step 0.
                if (resumePending) {
                    endUpdate(false);
                    beginUpdate();
                } else {
                    endUpdate(true);
                }
                requestCodes[3] = -1;
            }
        }
    }

    /**
     * 收到推送数据时重启超时定时器
     *
     * @param bundle 上下文返回数据
     */
    public void processModuleRepData(Bundle bundle) {
        // Pushed data only restarts the timeout; the bundle is not read.
        startTimeoutTimer();
    }

    /**
     * 判断是否存在可升级的资源
     *
     * @return 是否存在可升级的资源
     */
    private boolean pickNextResourceAvailable() {
        // Returns true when any non-null entry is pending, whatever its Method.
        boolean available = false;
        if (null == resourceInfos || resourceInfos.isEmpty()) {
            return available;
        }
        for (PbUpdateInfo iff : resourceInfos) {
            if (null == iff) {
                continue;
            }
            if (iff.bNeedUpdate) {
                available = true;
                break;
            }
        }

        return available;
    }

    /**
     * 获取下一个升级资源
     *
     * @return 返回资源升级描述对象
     */
    private PbUpdateInfo pickNextResource() {
        // Three passes pick by Method priority (optional, then normal, then forced), taking the
        // first pending entry in list order within each pass and clearing its bNeedUpdate. For
        // example, [forced T1, normal T2, optional T3] are handed out as T3, T2, T1. Returns null
        // when no pending entry has Method "0", "1" or "2".
        PbUpdateInfo info = null;
        if (null == resourceInfos || resourceInfos.isEmpty()) {
            return info;
        }
        for (PbUpdateInfo infoIt : resourceInfos) {
            if (null == infoIt) {
                continue;
            }
            if (infoIt.bNeedUpdate) {
                if (infoIt.Method.equals(String.valueOf(METHOD_OPTIONAL))) {
                    info = infoIt;
                    info.bNeedUpdate = false;
                    break;
                }
            }
        }
        if (null == info) {
            for (PbUpdateInfo infoIt : resourceInfos) {
                if (null == infoIt) {
                    continue;
                }
                if (infoIt.bNeedUpdate) {
                    if (infoIt.Method.equals(String.valueOf(METHOD_NORMAL))) {
                        info = infoIt;
                        info.bNeedUpdate = false;
                        break;
                    }
                }
            }
        }

        if (null == info) {
            for (PbUpdateInfo infoIt : resourceInfos) {
                if (null == infoIt) {
                    continue;
                }
                if (infoIt.bNeedUpdate) {
                    if (infoIt.Method.equals(String.valueOf(METHOD_FORCED))) {
                        info = infoIt;
                        info.bNeedUpdate = false;
                        break;
                    }
                }
            }
        }
        return info;
    }

    /**
     * 获取app的版本名，补齐为四段
     */
    private String getAppVersionName() {
        String versionName = "";
        try {
            PackageManager manager = context.getPackageManager();
            PackageInfo info = manager.getPackageInfo(context.getPackageName(), 0);
            versionName = info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        //append .x.x
        if (!TextUtils.isEmpty(versionName)) {
            PbLog.i(TAG, "getAppVersionNameForUpgrade-" + "versionName=" + versionName);
            try {
                String[] version = versionName.split("\\.");
                if (version != null) {
                    StringBuilder sb = new StringBuilder();
                    int len = version.length;
                    int digitNum = 4;
                    for (int i = 0; i < digitNum - 1; i++) {
                        if (i < len) {
                            // Each of the first three segments goes through PbSTD.StringToInt
                            // before it is appended.
                            sb.append(PbSTD.StringToInt(version[i]));
                        } else {
                            sb.append("0");
                        }
                        sb.append(".");
                    }
                    sb.append("0");
                    versionName = sb.toString();
                    PbLog.i(TAG, "getAppVersionNameForUpgrade-" + "deal ret=" + versionName);
                }
            } catch (Exception e) {

            }
        }
        return versionName;
    }

    /**
     * 处理升级资源
     *
     * @param type 请求处理的type类型
     */
    private void handleResource(int type) {
        // Normal-method resources depend on userChoice; optional and forced ones are downloaded at
        // once.
        int method = PbSTD.StringToInt(currentInfo.Method);
        PbLog.e(TAG, " ready to handle resource: type:" + type + " method:" + method);
        if (method == METHOD_NORMAL) {//普通升级
            if (userChoice == 0) {//用户尚未选择，提示用户
                // The timeout is cancelled because the prompt waits on the user; handleAction
                // restarts it when the user answers.
                cancelTimeoutTimer();
                String strAllInfo = getAllNormalInfo();
                stateListener.onUpgradeStateChanged(1010, strAllInfo, null, false, type);
            } else if (userChoice == 1) {//手动选择忽略升级
                PbLog.d(TAG, "********** user default selection --/ignore/ --");
                continueToNextResource();
            } else if (userChoice == 2) {//手动选择升级
                PbLog.d(TAG, "********** user default selection --/confirm/ --");
                requestDownloadResource(type);
            }
        } else {
            requestDownloadResource(type);
        }
    }

    /**
     * 处理版本检查结果
     *
     * @param jsonObject 参数
     * @param activity   上下文对象
     */
    private void handleVersionCheckResult(JSONObject jsonObject, Activity activity) {
        String strKey;
        // Both are cleared before parsing. A null reply therefore leaves no entries and goes
        // straight to startResourceUpgrade, which ends the update.
        appUpdateInfo.clear();
        resourceInfos.clear();
        if (jsonObject != null) {
            strKey = "ResOwner";
            resOwner = jsonObject.getAsString(strKey);
            strKey = "PriCompanyID";
            priCompanyId = jsonObject.getAsString(strKey);

            strKey = "LocalVer";
            localVer = jsonObject.getAsString(strKey);
            // localVer is set before the entries are built, so each entry's LocalVer carries this
            // value.
            PbPreferenceEngine.getInstance().saveString(
                    PbGlobalData.getInstance().getAppPreferenceName(),
                    "appresver", localVer);
            strKey = "VerList";
            JSONArray jsonVerList = (JSONArray) jsonObject.get(strKey);
            if (jsonVerList != null) {
                PbLog.d(TAG, "version check:" + jsonVerList.toJSONString());
                for (int i = 0; i < jsonVerList.size(); i++) {
                    JSONObject jsIterator;
                    jsIterator = (JSONObject) jsonVerList.get(i);
                    if (jsIterator != null) {
                        strKey = "Type";
                        int verType = PbSTD.StringToInt(jsIterator.getAsString(strKey));
                        if (verType == 0) {
                            appUpdateInfo = buildUpdateInfo(jsIterator);
                        } else if (verType == 1
                                || verType == 2
                                || verType == 3) {
                            resourceInfos.add(buildUpdateInfo(jsIterator));
                        }
                    }
                }
            }
        }
        // The app comes first: resources start here only when no app upgrade is pending. Otherwise
        // updateAppByURL prompts or skips.
        if (appUpdateInfo.bNeedUpdate) {
            updateAppByURL(true, activity); /*先升级app*/
        } else {
            startResourceUpgrade();
        }
    }

    /**
     * 保存本地版本
     *
     * @param jsonObject 参数
     */
    private void saveLocalVersion(JSONObject jsonObject) {
        // A null reply leaves localVer and the saved preference unchanged.
        if (null != jsonObject) {
            String strKey;
            strKey = "LocalVer";
            localVer = jsonObject.getAsString(strKey);
            PbPreferenceEngine.getInstance().saveString(
                    PbGlobalData.getInstance().getAppPreferenceName(),
                    "appresver", localVer);
        }
    }

    /**
     * 根据json构建升级信息
     *
     * @param jo json 参数
     * @return 返回一个PbUpdateInfo 对象
     */
    private PbUpdateInfo buildUpdateInfo(JSONObject jo) {
        // Only Types 0 to 3 are filled in and marked pending; any other type returns a blank entry
        // with bNeedUpdate false.
        String strKey;
        PbUpdateInfo info = new PbUpdateInfo();
        String strValue;
        strKey = "Type";
        strValue = jo.getAsString(strKey);
        int type = PbSTD.StringToInt(strValue);
        if (type == 0
                || type == 1
                || type == 2
                || type == 3) {
            info.bNeedUpdate = true;
            info.Type = type;

            info.LocalVer = localVer;

            strKey = "Method";
            info.Method = jo.getAsString(strKey);


            strKey = "RemoteVer";
            info.RemoteVer = jo.getAsString(strKey);
            String remoteAppVer = "";
            if (info.RemoteVer != null && !info.RemoteVer.isEmpty()) {
                String[] temp = info.RemoteVer.split("\\.");
                if (temp != null && temp.length > 4) {
                    remoteAppVer = temp[0] + "." + temp[1] + "." + temp[2] + "." + temp[3];
                }
            }
            if (!TextUtils.isEmpty(remoteAppVer)) {
                info.RemoteAppVer = remoteAppVer;
            }
            strKey = "VerDate";
            info.VerDate = jo.getAsString(strKey);


            strKey = "VersionNote";
            info.VersionNote = jo.getAsString(strKey);

            strKey = "Info";
            info.Info = jo.getAsString(strKey);

            // When OldVer or NewVer is absent, the field keeps the empty string set by the
            // constructor.
            strValue = jo.getAsString("OldVer");
            if (strValue != null) {
                info.OldVer = jo.getAsString("OldVer");
            }

            strValue = jo.getAsString("NewVer");
            if (strValue != null) {
                info.NewVer = jo.getAsString("NewVer");
            }
        }
        return info;
    }

    private void onModuleDataReceived(JSONObject jsonObject) {
    }

    private void onModuleResourceReceived(JSONObject jsonObject) {
    }

    public void onDestroy() {
    }

    /**
     * A non-static inner class with a private constructor, so only PbUpgradeManager creates
     * entries. The manager compares Method as a string against "0", "1" and "2".
     */
    public class PbUpdateInfo {
        public String LocalVer, RemoteVer, RemoteAppVer, VerDate; //版本信息;
        public int Type; //升级类型
        public String Method; //升级方式
        public String Info; //升级描述
        public String VersionNote; //版本说明
        public boolean bNeedUpdate; //是否需要升级
        public String OldVer;
        public String NewVer;

        private PbUpdateInfo() {
            resetFields();
        }

        /**
         * The defaults are empty strings, Type 0 and not pending. clear() reuses them, so a
         * cleared appUpdateInfo reads as not needing an update.
         */
        private void resetFields() {
            LocalVer = "";
            RemoteVer = "";
            RemoteAppVer = "";
            VerDate = "";
            Type = 0;
            Method = "";
            Info = "";
            VersionNote = "";
            bNeedUpdate = false;
            OldVer = "";
            NewVer = "";
        }

        public void clear() {
            resetFields();
        }

        @Override
        public String toString() {
            String str;
            str = " localVer:" + LocalVer
                    + " remoteVer:" + RemoteVer
                    + " RemoteAppVer:" + RemoteAppVer
                    + " Verdate:" + VerDate
                    + "type:" + String.valueOf(Type)
                    + " method:" + Method
                    + " info:" + Info
                    + " versionNote:" + VersionNote;
            return str;
        }
    }

}
