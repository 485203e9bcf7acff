package com.galrero.stubs.modules;

import com.galrero.commutils.platModule.PbModuleCallbackInterface;
import com.galrero.stubs.hq.PbStubMarket;
import com.galrero.yuntzmodule.PbYunTZRequestService;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Stand-in for the native cloud-notice (YunTZ) service and its push server: notices, settings and
 * subscriptions are accepted, and there are no messages: every list comes back empty ("[]"),
 * every record "{}", every count 0; a request (owner, receiver, ...) gets a number and an empty
 * reply through the module callback.
 */
@Implements(PbYunTZRequestService.class)
public class ShadowPbYunTZRequestService {
    static final AtomicInteger requestNo = new AtomicInteger(1);

    /** Writes text, 0-terminated, when it fits; returns its length. */
    static int write(byte[] buffer, String text) {
        byte[] b = text.getBytes(StandardCharsets.UTF_8);
        if (buffer != null && b.length < buffer.length) {
            System.arraycopy(b, 0, buffer, 0, b.length);
            buffer[b.length] = 0;
        }
        return b.length;
    }

    static int reply(int owner, int receiver) {
        int reqNo = requestNo.getAndIncrement();
        PbStubMarket.get().post(() -> {
            PbModuleCallbackInterface cb = ShadowPbYunTZModule.callback;
            if (cb != null) {
                cb.DataAllReturn(ShadowPbYunTZModule.moduleId, 0, owner, receiver, reqNo, 0, 0, 1, 2, "{}");
            }
        });
        return reqNo;
    }

    @Implementation
    protected int StartPushService(String params) {
        return 0;
    }

    @Implementation
    protected int StopPushService() {
        return 0;
    }

    @Implementation
    protected int IsServiceReady() {
        return 1;
    }

    @Implementation
    protected int CheckActive() {
        return 0;
    }

    @Implementation
    protected int ReloadConfig() {
        return 0;
    }

    @Implementation
    protected int ModifyParam(String params) {
        return 0;
    }

    @Implementation
    protected int GetRunStatus() {
        return 0;
    }

    @Implementation
    protected int GetVersion() {
        return 0;
    }

    @Implementation
    protected String GetModulName() {
        return "PbModuleYunTZ";
    }

    @Implementation
    protected int GetUnReadMsgCount() {
        return 0;
    }

    @Implementation
    protected int GetUnReadMsgCountByType(int type) {
        return 0;
    }

    @Implementation
    protected int CheckTodayMsgTypes() {
        return 0;
    }

    @Implementation
    protected int AddProfileMsg(String json) {
        return 0;
    }

    @Implementation
    protected int DeleteProfileMsg(String json) {
        return 0;
    }

    @Implementation
    protected int UpdateProfileMsg(String type, String json) {
        return 0;
    }

    @Implementation
    protected int UpdateLatestMsg(String json, int type) {
        return 0;
    }

    @Implementation
    protected int UpdateReaded(String json) {
        return 0;
    }

    @Implementation
    protected int UpdateRing(int versionCategory, int warnLevel, int newRing, String newRingName) {
        return 0;
    }

    @Implementation
    protected int PrivateSubscribeOrUnSubscribe(int owner, int receiver, int type, String json) {
        return reply(owner, receiver);
    }

    @Implementation
    protected int GetMsgDetailById(int owner, int receiver, String id) {
        return reply(owner, receiver);
    }

    @Implementation
    protected int GetLatestMsg(byte[] buffer, int bufferLen, int type) {
        return write(buffer, "{}");
    }

    @Implementation
    protected int GetMsgTypeById(byte[] buffer, int bufferLen, int id) {
        return write(buffer, "{}");
    }

    @Implementation
    protected int GetProFileMsg(byte[] buffer, int bufferLen, String json) {
        return write(buffer, "{}");
    }

    @Implementation
    protected int GetReceivedMsgIdsByType(byte[] buffer, int bufferLen, int type, String json) {
        return write(buffer, "{}");
    }

    @Implementation
    protected int LoadHDMsgDivdTypes(byte[] buffer, int bufferLen) {
        return write(buffer, "[]");
    }

    @Implementation
    protected int LoadHDMsgTypes(byte[] buffer, int bufferLen, int type) {
        return write(buffer, "[]");
    }

    @Implementation
    protected int LoadMsgTypes(byte[] buffer, int bufferLen) {
        return write(buffer, "[]");
    }

    @Implementation
    protected int LoadMsgsByType(byte[] buffer, int bufferLen, int type, int count) {
        return write(buffer, "[]");
    }

    @Implementation
    protected int LoadOffLineMsg(byte[] buffer, int bufferLen) {
        return write(buffer, "[]");
    }

    @Implementation
    protected int LoadProFileMsg(byte[] buffer, int bufferLen, int type, String json) {
        return write(buffer, "[]");
    }

    @Implementation
    protected int LoadProfileTypeMsg(byte[] buffer, int bufferLen, int type, int count, String json) {
        return write(buffer, "[]");
    }

    @Implementation
    protected int LoadProfileTypesMsg(byte[] buffer, int bufferLen, String json) {
        return write(buffer, "[]");
    }

    @Implementation
    protected int LoadUnReadPopMsgs(byte[] buffer, int bufferLen, int count, int size) {
        return write(buffer, "[]");
    }

    @Implementation
    protected int CloudReportOnMsgReadedStatus(int owner, int receiver, String msg, String status) {
        return reply(owner, receiver);
    }

    @Implementation
    protected int CloudRequestBindOtherAccount(int owner, int receiver, String accountId, int accountType, String alias, int code, String verifyCode) {
        return reply(owner, receiver);
    }

    @Implementation
    protected int CloudRequestBindingEquipment(int owner, int receiver, int equipmentType) {
        return reply(owner, receiver);
    }

    @Implementation
    protected int CloudRequestMsgTypeQuery(int owner, int receiver) {
        return reply(owner, receiver);
    }

    @Implementation
    protected int CloudRequestInquire(int owner, int receiver) {
        return reply(owner, receiver);
    }

    @Implementation
    protected int CloudRequestOffLineMsg(int owner, int receiver, int typeCode, boolean isOpen) {
        return reply(owner, receiver);
    }

    @Implementation
    protected int CloudRequestOtherAccountBindRelateQuery(int owner, int receiver, String accountId, String alias) {
        return reply(owner, receiver);
    }

    @Implementation
    protected int GetMsgInfoById(int owner, int receiver, String id) {
        return reply(owner, receiver);
    }

    @Implementation
    protected int HandleMsgHistoryQuery(int owner, int receiver, int type, String id) {
        return reply(owner, receiver);
    }

    @Implementation
    protected int OffLineMsgTypeOpenClose(int owner, int receiver, int type, boolean open) {
        return reply(owner, receiver);
    }

    @Implementation
    protected int OffLineMsgTypeStatus(int owner, int receiver) {
        return reply(owner, receiver);
    }
}
