package com.galrero.stubs.modules;

import com.galrero.commutils.platModule.PbModuleCallbackInterface;
import com.galrero.stubs.hq.PbStubMarket;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.updatemodule.PbUpdateService;

import android.content.Context;
import android.content.pm.PackageManager;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;
import net.minidev.json.JSONValue;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Stand-in for the native upgrade service and its server. The app's version is the one BeginUpdate
 * gave, else the installed package's; the version check lists the app (Type 0, upgrade method
 * serverAppMethod: optional by default) when the server's serverAppVersion is newer (Info: its download address), and
 * nothing else (no resources). Each request gets a number and its reply through the module callback;
 * the other requests get an empty one.
 */
@Implements(PbUpdateService.class)
public class ShadowPbUpdateService {
    static final AtomicInteger requestNo = new AtomicInteger(1);
    /** The app version the upgrade server offers; null offers none. */
    public static volatile String serverAppVersion;
    /** How the server offers it: "0" normal, "1" optional, "2" forced. */
    public static volatile String serverAppMethod = "1";
    static volatile String appVersion = "";

    static int reply(int owner, int receiver) {
        return reply(owner, receiver, "{}");
    }

    static int reply(int owner, int receiver, String json) {
        int reqNo = requestNo.getAndIncrement();
        PbStubMarket.get().post(() -> {
            PbModuleCallbackInterface cb = ShadowPbUpdateModule.callback;
            if (cb != null) {
                cb.DataAllReturn(ShadowPbUpdateModule.moduleId, 0, owner, receiver, reqNo, 0, 0, 1, json.getBytes(java.nio.charset.StandardCharsets.UTF_8).length, json);
            }
        });
        return reqNo;
    }

    @Implementation
    protected int BeginUpdate(int type, String params) {
        JSONObject p = (JSONObject) JSONValue.parse(params);
        appVersion = p == null || p.getAsString("AppVersion") == null ? "" : p.getAsString("AppVersion");
        return 0;
    }

    @Implementation
    protected int EndUpdate(String params) {
        return 0;
    }

    @Implementation
    protected int ResetUpdateStep(String params) {
        return 0;
    }

    @Implementation
    protected int GetUpdateAppInfo(byte[] buffer, int bufferLen, String params) {
        buffer[0] = '{';
        buffer[1] = '}';
        buffer[2] = 0;
        return 2;
    }

    @Implementation
    protected int RequestVersionCheck(int owner, int receiver, String params) {
        JSONObject reply = new JSONObject();
        JSONArray verList = new JSONArray();
        String offered = serverAppVersion;
        String current = appVersion;
        if (current.isEmpty()) {
            try {
                Context app = PbGlobalData.getInstance().getContext();
                current = app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionName;
            } catch (PackageManager.NameNotFoundException e) {
                current = "";
            }
        }
        if (offered != null && compareVersions(offered, current) > 0) {
            JSONObject app = new JSONObject();
            app.put("Type", "0");
            app.put("Method", serverAppMethod);
            // the app's four parts (as the app pads its own) and the build
            String[] parts = (offered + ".0.0.0").split("\\.");
            app.put("RemoteVer", parts[0] + "." + parts[1] + "." + parts[2] + "." + parts[3] + ".0");
            app.put("VersionNote", "新版本 " + offered);
            app.put("Info", com.galrero.stubs.http.PbStubHttpServer.baseUrl() + "/app/pbmobile-" + offered + ".apk");
            verList.add(app);
        }
        reply.put("LocalVer", current);
        reply.put("VerList", verList);
        return reply(owner, receiver, reply.toJSONString());
    }

    /** Dotted versions compared part by part as numbers ("5.6.40.0" < "5.6.41.0"). */
    static int compareVersions(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int d = Integer.compare(i < x.length ? Integer.parseInt(x[i]) : 0, i < y.length && !y[i].isEmpty() ? Integer.parseInt(y[i]) : 0);
            if (d != 0) {
                return d;
            }
        }
        return 0;
    }

    @Implementation
    protected int RequestDownloadResource(int owner, int receiver, String params) {
        return reply(owner, receiver);
    }

    @Implementation
    protected int RequestUpdateResource(int owner, int receiver, String params) {
        return reply(owner, receiver);
    }

    @Implementation
    protected int RequestUpdateFeedback(int owner, int receiver, String params) {
        return reply(owner, receiver);
    }
}
