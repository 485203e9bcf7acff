/*
 * Bridges a WebView page to a PbYunTZRequestService. Each @JavascriptInterface method first calls
 * hasPermission() and, if it is granted, passes its arguments to mYtzModule and returns that
 * call's result unchanged. When permission is refused, int methods return -1, String methods
 * return an empty string, and void methods do nothing. Calls that also take engine.mOwner and
 * engine.mReceiver pass the engine's pair along with the JavaScript arguments. String results are
 * read into a byte buffer in up to two passes and turned into text by PbH5Utils.getValidStr.
 */
package com.galrero.h5browser.engine.impl;

import android.app.NotificationManager;
import android.content.Context;
import android.webkit.JavascriptInterface;

import com.galrero.h5browser.engine.interfaces.ytz.YTZInterface;
import com.galrero.pbmobile.PbMobileApplication;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.yuntzmodule.PbYunTZRequestService;

public class PbYTZImpl extends PbBaseModule<PbYunTZRequestService> implements YTZInterface {

    /**
     * Assigned exactly once, on whichever constructor branch runs, so every bridge method works on
     * the same service instance for the life of this object.
     */
    public final PbYunTZRequestService mYtzModule;
    //yunTZ 模块
    public PbYTZImpl(PbEngine engine) {
        super(engine);
        // When PbMobileApplication.mIsForBrowser is false, the service is looked up under the key
        // "PbModuleYunTZ" through PbH5Utils.queryModule and cast, so this bridge uses whatever
        // instance that lookup returns. When it is true, a new instance owned by this object is
        // created instead.
        if(!PbMobileApplication.mIsForBrowser){
            mYtzModule = (PbYunTZRequestService) PbH5Utils.queryModule("PbModuleYunTZ");
        }else{
            mYtzModule = new PbYunTZRequestService();
        }
    }

    /**
     * Reports PbMODULE_NAME.YTZ as the identity of this bridge module.
     */
    @Override
    public PbMODULE_NAME getCurrentModuleEnum() {
        return PbMODULE_NAME.YTZ;
    }

    /**
     * Makes the same GetRunStatus call as ytzGetRunStatus, so both names give the same value. A
     * refused call also yields -1, so a caller cannot tell refusal apart from a service result of
     * -1.
     */
    @JavascriptInterface
    @Override
    public int getYTZRunStatus() {
        return hasPermission() ? mYtzModule.GetRunStatus():-1;
    }

    /**
     * The JSON text is passed through as is, with no parsing or checking on the Java side.
     */
    @JavascriptInterface
    @Override
    public int ytzAddProfileMsg(String json) {
        return hasPermission() ? mYtzModule.AddProfileMsg(json):-1;
    }

    @JavascriptInterface
    @Override
    public int ytzCheckTodayMsgTypes() {
        return hasPermission() ? mYtzModule.CheckTodayMsgTypes():-1;
    }

    /**
     * Sends the engine's mOwner and mReceiver together with the two strings, and returns whatever
     * int the service call gives back.
     */
    @JavascriptInterface
    @Override
    public int ytzCloudReportOnMsgReadedStatus(String jsMsg, String jsStatus) {
        return hasPermission() ? mYtzModule.CloudReportOnMsgReadedStatus(engine.mOwner, engine.mReceiver, jsMsg, jsStatus):-1;
    }

    @JavascriptInterface
    @Override
    public int ytzCloudRequestBindOtherAccount(String AccountID, int accountType, String accountAlias, int code, String verifyCode) {
        return hasPermission() ? mYtzModule.CloudRequestBindOtherAccount(engine.mOwner, engine.mReceiver, AccountID, accountType, accountAlias, code, verifyCode):-1;
    }

    /**
     * Void bridge call: JavaScript gets no result, and the request is silently skipped when
     * permission is refused.
     */
    @JavascriptInterface
    @Override
    public void ytzCloudRequestBindingEquipment(int equipmentType) {
        if (hasPermission()) {
            mYtzModule.CloudRequestBindingEquipment(engine.mOwner, engine.mReceiver, equipmentType);
        }
    }

    /**
     * Forwards to CloudRequestMsgTypeQuery, the same service call that ytzCloudRequestMsgTypeQuery
     * makes, so both bridge names send the same request.
     */
    @JavascriptInterface
    @Override
    public int ytzCloudRequestBindingEquipmentMsgQuery() {
        return hasPermission() ? mYtzModule.CloudRequestMsgTypeQuery(engine.mOwner, engine.mReceiver):-1;
    }

    @JavascriptInterface
    @Override
    public int ytzCloudRequestInquire() {
        return hasPermission() ? mYtzModule.CloudRequestInquire(engine.mOwner, engine.mReceiver):-1;
    }

    @JavascriptInterface
    @Override
    public int ytzCloudRequestMsgTypeQuery() {
        return hasPermission() ? mYtzModule.CloudRequestMsgTypeQuery(engine.mOwner, engine.mReceiver):-1;
    }

    @JavascriptInterface
    @Override
    public int ytzCloudRequestOffLineMsg(int TypeCode, boolean IsOpen) {
        return hasPermission() ? mYtzModule.CloudRequestOffLineMsg(engine.mOwner, engine.mReceiver, TypeCode, IsOpen):-1;
    }

    @JavascriptInterface
    @Override
    public int ytzCloudRequestOtherAccountBindRelateQuery(String accountId, String alias) {
        return hasPermission() ? mYtzModule.CloudRequestOtherAccountBindRelateQuery(engine.mOwner, engine.mReceiver, accountId, alias):-1;
    }

    @JavascriptInterface
    @Override
    public int ytzDeleteProfileMsg(String json) {
        return hasPermission() ? mYtzModule.DeleteProfileMsg(json):-1;
    }

    /**
     * Reads the latest message of the given type as text, using the two-pass buffer pattern shared
     * by every String method below.
     */
    @JavascriptInterface
    @Override
    public String ytzGetLatestMsg(int type) {
        if(!hasPermission())
            return "";

        // The service fills a 3000-byte buffer first, and the code treats a positive return as the
        // byte count to allocate. For example, a return of 4200 makes a 4201-byte buffer that a
        // second, identical call fills. A positive return below 3000, say 120, still triggers the
        // second call into a 121-byte buffer. A zero or negative return keeps the first buffer as
        // it is.
        int sLen = 3000;
        byte[] sStrDatas = new byte[sLen];

        int iRet = mYtzModule.GetLatestMsg(sStrDatas, sLen, type);
        if(iRet > 0){
            sStrDatas = new byte[iRet+1];
            mYtzModule.GetLatestMsg(sStrDatas, iRet + 1, type);
        }
        // After a non-positive return, the text comes from the first 3000-byte buffer; otherwise
        // it comes from the resized one.
        return PbH5Utils.getValidStr(sStrDatas);
    }

    @JavascriptInterface
    @Override
    public String ytzGetModulName() {
        return hasPermission() ? mYtzModule.GetModulName() : "";
    }

    @JavascriptInterface
    @Override
    public int ytzGetMsgDetailById(String id) {
        return hasPermission() ? mYtzModule.GetMsgDetailById(engine.mOwner, engine.mReceiver, id):-1;
    }

    @JavascriptInterface
    @Override
    public int ytzGetMsgInfo(String id) {
        return hasPermission() ? mYtzModule.GetMsgInfoById(engine.mOwner, engine.mReceiver, id):-1;
    }

    /**
     * Both passes must get the same id, so that the second pass fills exactly what the first one
     * sized.
     */
    @JavascriptInterface
    @Override
    public String ytzGetMsgType(int id) {
        if(!hasPermission())
            return "";

        int sLen = 3000;
        byte[] sStrDatas = new byte[sLen];

        int iRet = mYtzModule.GetMsgTypeById(sStrDatas, sLen, id);
        if(iRet > 0){
            sStrDatas = new byte[iRet+1];
            mYtzModule.GetMsgTypeById(sStrDatas, iRet + 1, id);
        }
        return PbH5Utils.getValidStr(sStrDatas);
    }

    /**
     * Unlike the other buffer readers, this one also dismisses a system notification. After the
     * read, it cancels the notification id that PbYTZNotificationQueue maps to the same json,
     * whether or not the read returned any data.
     */
    @JavascriptInterface
    @Override
    public String ytzGetProFileMsg(String json) {
        if(!hasPermission())
            return "";
        int sLen = 3000;
        byte[] sStrDatas = new byte[sLen];

        int iRet = mYtzModule.GetProFileMsg(sStrDatas, sLen, json);
        if(iRet > 0){
            sStrDatas = new byte[iRet+1];
            mYtzModule.GetProFileMsg(sStrDatas, iRet + 1, json);
        }

        // The Context comes from the PbGlobalData holder rather than from the engine, so this step
        // depends on that holder having a context set.
        Context currentContext = PbGlobalData.getInstance().getContext();

        NotificationManager notificationManager = (NotificationManager) currentContext.getSystemService(Context.NOTIFICATION_SERVICE);
        // 清空对应json的通知
        notificationManager.cancel(PbYTZNotificationQueue.getInstance().getNotificationId(json));

        return PbH5Utils.getValidStr(sStrDatas);
    }

    /**
     * The type and json filter go unchanged to both passes, so the buffer sized by the first pass
     * matches the data the second one writes.
     */
    @JavascriptInterface
    @Override
    public String ytzGetReceivedMsgIds(int type, String json) {
        if(!hasPermission())
            return "";

        int sLen = 3000;
        byte[] sStrDatas = new byte[sLen];

        int iRet = mYtzModule.GetReceivedMsgIdsByType(sStrDatas, sLen, type, json);
        if(iRet > 0){
            sStrDatas = new byte[iRet+1];
            mYtzModule.GetReceivedMsgIdsByType(sStrDatas, iRet + 1, type, json);
        }
        return PbH5Utils.getValidStr(sStrDatas);
    }

    /**
     * Same GetRunStatus forward as getYTZRunStatus.
     */
    @JavascriptInterface
    @Override
    public int ytzGetRunStatus() {
        return hasPermission() ? mYtzModule.GetRunStatus():-1;
    }

    /**
     * Counts unread messages of every type in one service call; the by-type variant below narrows
     * this to one type.
     */
    @JavascriptInterface
    @Override
    public int ytzGetUnReadMsgCount() {
        return hasPermission() ? mYtzModule.GetUnReadMsgCount():-1;
    }

    @JavascriptInterface
    @Override
    public int ytzGetUnReadMsgCountByType(int type) {
        return hasPermission() ? mYtzModule.GetUnReadMsgCountByType(type):-1;
    }

    @JavascriptInterface
    @Override
    public int ytzGetVersion() {
        return hasPermission() ? mYtzModule.GetVersion():-1;
    }

    @JavascriptInterface
    @Override
    public int ytzHandleMsgHistoryQuery(int type, String id) {
        return hasPermission() ? mYtzModule.HandleMsgHistoryQuery(engine.mOwner, engine.mReceiver, type, id):-1;
    }

    /**
     * Returns the service's readiness as an int; -1 also stands for refused permission here.
     */
    @JavascriptInterface
    @Override
    public int ytzIsServiceReady() {
        return hasPermission() ? mYtzModule.IsServiceReady():-1;
    }

    /**
     * Apart from the buffer and its length this call has no arguments, so the two passes differ
     * only in buffer size: 3000 bytes first, then the returned count plus one.
     */
    @JavascriptInterface
    @Override
    public String ytzLoadHDMsgDivdTypes() {
        if(!hasPermission())
            return "";
        int sLen = 3000;
        byte[] sStrDatas = new byte[sLen];

        int iRet = mYtzModule.LoadHDMsgDivdTypes(sStrDatas, sLen);
        if(iRet > 0){
            sStrDatas = new byte[iRet+1];
            mYtzModule.LoadHDMsgDivdTypes(sStrDatas, iRet + 1);
        }
        return PbH5Utils.getValidStr(sStrDatas);
    }

    @JavascriptInterface
    @Override
    public String ytzLoadHDMsgTypes(int type) {
        if(!hasPermission())
            return "";
        int sLen = 3000;
        byte[] sStrDatas = new byte[sLen];

        int iRet = mYtzModule.LoadHDMsgTypes(sStrDatas, sLen, type);
        if(iRet > 0){
            sStrDatas = new byte[iRet+1];
            mYtzModule.LoadHDMsgTypes(sStrDatas, iRet + 1, type);
        }
        return PbH5Utils.getValidStr(sStrDatas);
    }

    @JavascriptInterface
    @Override
    public String ytzLoadMsgTypes() {
        if(!hasPermission())
            return "";
        int sLen = 3000;
        byte[] sStrDatas = new byte[sLen];

        int iRet = mYtzModule.LoadMsgTypes(sStrDatas, sLen);
        if(iRet > 0){
            sStrDatas = new byte[iRet+1];
            mYtzModule.LoadMsgTypes(sStrDatas, iRet + 1);
        }
        return PbH5Utils.getValidStr(sStrDatas);
    }

    /**
     * count goes unchanged to both passes. The Java side sets no limit on it, and the buffer grows
     * to whatever size the first pass reports.
     */
    @JavascriptInterface
    @Override
    public String ytzLoadMsgsByType(int type, int count) {
        if(!hasPermission())
            return "";

        int sLen = 3000;
        byte[] sStrDatas = new byte[sLen];

        int iRet = mYtzModule.LoadMsgsByType(sStrDatas, sLen, type, count);
        if(iRet > 0){
            sStrDatas = new byte[iRet+1];
            mYtzModule.LoadMsgsByType(sStrDatas, iRet + 1, type, count);
        }
        return PbH5Utils.getValidStr(sStrDatas);
    }

    @JavascriptInterface
    @Override
    public String ytzLoadOffLineMsg() {
        if(!hasPermission())
            return "";
        int sLen = 3000;
        byte[] sStrDatas = new byte[sLen];

        int iRet = mYtzModule.LoadOffLineMsg(sStrDatas, sLen);
        if(iRet > 0){
            sStrDatas = new byte[iRet+1];
            mYtzModule.LoadOffLineMsg(sStrDatas, iRet + 1);
        }
        return PbH5Utils.getValidStr(sStrDatas);
    }

    @JavascriptInterface
    @Override
    public String ytzLoadProFileMsg(int type, String json) {
        if(!hasPermission())
            return "";
        int sLen = 3000;
        byte[] sStrDatas = new byte[sLen];

        int iRet = mYtzModule.LoadProFileMsg(sStrDatas, sLen, type, json);
        if(iRet > 0){
            sStrDatas = new byte[iRet+1];
            mYtzModule.LoadProFileMsg(sStrDatas, iRet + 1, type, json);
        }
        return PbH5Utils.getValidStr(sStrDatas);
    }

    @JavascriptInterface
    @Override
    public String ytzLoadProfileTypeMsg(int type, int count, String json) {
        if(!hasPermission())
            return "";
        int sLen = 3000;
        byte[] sStrDatas = new byte[sLen];

        int iRet = mYtzModule.LoadProfileTypeMsg(sStrDatas, sLen, type, count, json);
        if(iRet > 0){
            sStrDatas = new byte[iRet+1];
            mYtzModule.LoadProfileTypeMsg(sStrDatas, iRet + 1, type, count, json);
        }
        return PbH5Utils.getValidStr(sStrDatas);
    }

    @JavascriptInterface
    @Override
    public String ytzLoadProfileTypesMsg(String json) {
        if(!hasPermission())
            return "";
        int sLen = 3000;
        byte[] sStrDatas = new byte[sLen];

        int iRet = mYtzModule.LoadProfileTypesMsg(sStrDatas, sLen, json);
        if(iRet > 0){
            sStrDatas = new byte[iRet+1];
            mYtzModule.LoadProfileTypesMsg(sStrDatas, iRet + 1, json);
        }
        return PbH5Utils.getValidStr(sStrDatas);
    }

    /**
     * count and size are both handed to the service. size does not set the Java buffer, which
     * still starts at 3000 bytes and is resized only from the returned count.
     */
    @JavascriptInterface
    @Override
    public String ytzLoadUnReadPopMsgs(int count, int size) {
        if(!hasPermission())
            return "";
        int sLen = 3000;
        byte[] sStrDatas = new byte[sLen];

        int iRet = mYtzModule.LoadUnReadPopMsgs(sStrDatas, sLen, count, size);
        if(iRet > 0){
            sStrDatas = new byte[iRet+1];
            mYtzModule.LoadUnReadPopMsgs(sStrDatas, iRet + 1, count, size);
        }
        return PbH5Utils.getValidStr(sStrDatas);
    }

    /**
     * Hands the JSON text to ModifyParam unchanged and returns its int result.
     */
    @JavascriptInterface
    @Override
    public int ytzModifyParam(String json) {
        return hasPermission() ? mYtzModule.ModifyParam(json):-1;
    }

    /**
     * The boolean b is passed as given, together with the engine's mOwner and mReceiver.
     */
    @JavascriptInterface
    @Override
    public int ytzOffLineMsgTypeOpenClose(int type, boolean b) {
        return hasPermission() ? mYtzModule.OffLineMsgTypeOpenClose(engine.mOwner, engine.mReceiver, type, b):-1;
    }

    @JavascriptInterface
    @Override
    public int ytzOffLineMsgTypeStatus() {
        return hasPermission() ? mYtzModule.OffLineMsgTypeStatus(engine.mOwner, engine.mReceiver):-1;
    }

    @JavascriptInterface
    @Override
    public int ytzPrivateSubscribeOrUnSubscribe(int type, String json) {
        return hasPermission() ? mYtzModule.PrivateSubscribeOrUnSubscribe(engine.mOwner, engine.mReceiver, type, json):-1;
    }

    @JavascriptInterface
    @Override
    public int ytzReloadConfig() {
        return hasPermission() ? mYtzModule.ReloadConfig():-1;
    }

    @JavascriptInterface
    @Override
    public int ytzUpdateLatestMsg(String json, int type) {
        return hasPermission() ? mYtzModule.UpdateLatestMsg(json, type):-1;
    }

    /**
     * type arrives as a String here, unlike the int types elsewhere, and is passed on as is; no
     * result reaches JavaScript.
     */
    @JavascriptInterface
    @Override
    public void ytzUpdateProfileMsg(String type, String json) {
        if (hasPermission()) {
            mYtzModule.UpdateProfileMsg(type, json);
        }
    }

    /**
     * The update is sent only when permission is granted, and the caller gets no result either
     * way.
     */
    @JavascriptInterface
    @Override
    public void ytzUpdateReaded(String json) {
        if (hasPermission()) {
            mYtzModule.UpdateReaded(json);
        }
    }

    /**
     * Needs the engine's mOwner and mReceiver as well as type and json, like the other calls that
     * go through the engine pair.
     */
    @JavascriptInterface
    @Override
    public int ytzUpdateRing(int type, String json) {
        return hasPermission() ? mYtzModule.UpdateRing(engine.mOwner, engine.mReceiver, type, json):-1;
    }


}
