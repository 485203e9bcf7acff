package com.cfmmc.app.cfmmckh.common;

import net.minidev.json.JSONObject;
import net.minidev.json.JSONValue;

import com.galrero.stubs.http.PbStubHttpServer;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/*
 * Stand-in for the futures account-opening SDK's entry, which no registry here serves: only the
 * members the app calls. getCfmmcUrl asks the SDK's server at the given address (the stand-in
 * HTTP server's /kaihu/) for the broker's opening address, on a thread of its own as the SDK does,
 * and hands its answer (sysStatus, sysInfo, flag, url, isIPV6) to success, or the failure to fail.
 */
public class ManagerUtil {

    public void getCfmmcUrl(String url, String brokerId, HttpCallback callback) {
        getCfmmcUrl(url, brokerId, "", callback);
    }

    public void getCfmmcUrl(String url, String brokerId, String ip, HttpCallback callback) {
        Thread worker = new Thread(() -> {
            JSONObject info;
            try {
                HttpURLConnection connection = (HttpURLConnection) new URL(url + "?brokerId="
                        + URLEncoder.encode(brokerId == null ? "" : brokerId, "UTF-8")
                        + "&ip=" + URLEncoder.encode(ip == null ? "" : ip, "UTF-8")).openConnection();
                connection.setConnectTimeout(5000);
                connection.setReadTimeout(5000);
                try (InputStream in = connection.getInputStream()) {
                    info = (JSONObject) JSONValue.parse(PbStubHttpServer.readBody(in));
                }
            } catch (Exception e) {
                callback.fail(String.valueOf(e.getMessage()));
                return;
            }
            callback.success(info);
        }, "cfmmc-sdk");
        worker.setDaemon(true);
        worker.start();
    }
}
