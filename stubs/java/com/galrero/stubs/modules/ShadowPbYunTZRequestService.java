package com.galrero.stubs.modules;

import com.galrero.commutils.platModule.PbModuleCallbackInterface;
import com.galrero.stubs.hq.PbStubMarket;
import com.galrero.stubs.http.PbStubHttpServer;
import com.galrero.yuntzmodule.PbYunTZRequestService;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;
import net.minidev.json.JSONValue;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Predicate;

/**
 * Stand-in for the native cloud-notice (YunTZ) service and its push server: settings and
 * subscriptions are accepted; the server's notices are those of stubs/data/notices.json, unread
 * until UpdateReaded names them: the unread must-read ones ("mustRead" "1") are the pop-up list,
 * the other unread ones the off-line list, and they are counted as unread; the list by type (0 every
 * type) holds them read or not; a picture notice's
 * "pic" names its picture on the stand-in HTTP server ("${base}" its address). Every other list comes
 * back empty ("[]"), every record "{}"; a request (owner, receiver, ...) gets a number and an
 * empty reply through the module callback.
 */
@Implements(PbYunTZRequestService.class)
public class ShadowPbYunTZRequestService {
    static final AtomicInteger requestNo = new AtomicInteger(1);
    /** Ids of the notices read so far. */
    public static final Set<String> read = new HashSet<>();

    /** The notices of stubs/data/notices.json that match, at most count of them ("${base}" the server's address). */
    static synchronized String notices(Predicate<JSONObject> match, int count) {
        JSONArray list = new JSONArray();
        try {
            File file = PbStubHttpServer.findData("stubs/data/notices.json");
            for (Object o : (JSONArray) JSONValue.parse(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8))) {
                if (match.test((JSONObject) o) && list.size() < count) {
                    list.add(o);
                }
            }
        } catch (IOException e) {
            throw new IllegalStateException("notices: " + e, e);
        }
        return list.toJSONString().replace("${base}", PbStubHttpServer.baseUrl());
    }

    /** The unread notices: the must-read ones, or the others. */
    static String unread(boolean mustRead) {
        return notices(n -> !read.contains(n.getAsString("msg_id")) && mustRead == "1".equals(n.getAsString("mustRead")), Integer.MAX_VALUE);
    }

    /** The notices of a type (0 every type), at most count of them, read or not. */
    static String byType(int type, int count) {
        return notices(n -> type == 0 || String.valueOf(type).equals(n.getAsString("msg_type")), count);
    }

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
        return ((JSONArray) JSONValue.parse(unread(true))).size() + ((JSONArray) JSONValue.parse(unread(false))).size();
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
        Object ids = json == null ? null : ((JSONObject) JSONValue.parse(json)).get("msg_ids");
        synchronized (ShadowPbYunTZRequestService.class) {
            for (Object id : ids instanceof JSONArray ? (JSONArray) ids : new JSONArray()) {
                read.add(String.valueOf(id));
            }
        }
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
        return write(buffer, byType(type, count));
    }

    @Implementation
    protected int LoadOffLineMsg(byte[] buffer, int bufferLen) {
        return write(buffer, unread(false));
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
        return write(buffer, unread(true));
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
