/*
 * Declares the message-service calls open to a page. Inputs are mostly JSON strings and int type
 * codes. The load and get-latest methods return Strings, while counts, queries, updates and cloud
 * requests mostly return ints. getYTZRunStatus and ytzGetRunStatus have the same signature, so an
 * implementation must supply both.
 */
package com.galrero.h5browser.engine.interfaces.ytz;

/**
 * H5页面可调用的YTZ模块接口(由PbYTZImpl实现，以"pbEYTZ"注入页面)
 */
public interface YTZInterface {
    int getYTZRunStatus();
    int ytzAddProfileMsg(String json);
    int ytzCheckTodayMsgTypes();
    int ytzCloudReportOnMsgReadedStatus(String jsMsg, String jsStatus);
    int ytzCloudRequestBindOtherAccount(String AccountID, int accountType, String accountAlias, int code, String verifyCode);
    /**
     * This is the only cloud request that returns nothing, so a page gets no status code back from
     * it.
     */
    void ytzCloudRequestBindingEquipment(int equipmentType);
    int ytzCloudRequestBindingEquipmentMsgQuery();
    int ytzCloudRequestInquire();
    int ytzCloudRequestMsgTypeQuery();
    /**
     * Like ytzOffLineMsgTypeOpenClose, this takes a type code with a boolean switch and returns an
     * int.
     */
    int ytzCloudRequestOffLineMsg(int TypeCode, boolean IsOpen);
    int ytzCloudRequestOtherAccountBindRelateQuery(String accountId, String alias);
    int ytzDeleteProfileMsg(String json);
    String ytzGetLatestMsg(int type);
    String ytzGetModulName();
    int ytzGetMsgDetailById(String id);
    int ytzGetMsgInfo(String id);
    String ytzGetMsgType(int id);
    String ytzGetProFileMsg(String json);
    String ytzGetReceivedMsgIds(int type, String json);
    int ytzGetRunStatus();
    int ytzGetUnReadMsgCount();
    int ytzGetUnReadMsgCountByType(int type);
    int ytzGetVersion();
    int ytzHandleMsgHistoryQuery(int type, String id);
    int ytzIsServiceReady();
    String ytzLoadHDMsgDivdTypes();
    String ytzLoadHDMsgTypes(int type);
    String ytzLoadMsgTypes();
    String ytzLoadMsgsByType(int type, int count);
    String ytzLoadOffLineMsg();
    String ytzLoadProFileMsg(int type, String json);
    String ytzLoadProfileTypeMsg(int type, int count, String json);
    String ytzLoadProfileTypesMsg(String json);
    String ytzLoadUnReadPopMsgs(int count, int size);
    int ytzModifyParam(String json);
    int ytzOffLineMsgTypeOpenClose(int type, boolean b);
    int ytzOffLineMsgTypeStatus();
    int ytzPrivateSubscribeOrUnSubscribe(int type, String json);
    int ytzReloadConfig();
    int ytzUpdateLatestMsg(String json, int type);
    /**
     * Takes its type as a String, unlike the int types used elsewhere, and returns nothing.
     */
    void ytzUpdateProfileMsg(String type, String json);
    void ytzUpdateReaded(String json);
    int ytzUpdateRing(int type, String json);
}
