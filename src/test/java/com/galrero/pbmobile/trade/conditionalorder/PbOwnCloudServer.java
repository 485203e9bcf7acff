package com.galrero.pbmobile.trade.conditionalorder;

import static org.junit.Assert.assertEquals;

import com.galrero.stubs.http.PbStubHttpServer;
import com.galrero.uimanager.data.PbGlobalData;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import net.minidev.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * The cloud stand-in's handler on a port of a test's own, so no other test run (another class
 * loader or process on the shared default port) sees or changes its orders; the app's cloud
 * address, institution 8888 and a certified user point at it.
 */
public class PbOwnCloudServer {
    private final HttpServer server;
    private final String baseUrl;
    private final String token;
    private final String user;

    public PbOwnCloudServer(String token, String user) throws Exception {
        Method handle = PbStubHttpServer.class.getDeclaredMethod("handle", HttpExchange.class);
        handle.setAccessible(true);
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
        server.createContext("/", ex -> {
            try {
                handle.invoke(null, ex);
            } catch (ReflectiveOperationException e) {
                throw new IOException(e);
            }
        });
        server.start();
        baseUrl = "http://127.0.0.1:" + server.getAddress().getPort();
        this.token = token;
        this.user = user;
        PbGlobalData.getInstance().mYunTradeServerUrl = baseUrl + "/cloud";
        PbGlobalData.getInstance().mJGID = "8888";
        PbGlobalData.getInstance().mCloudCertifyToken = token;
        PbGlobalData.getInstance().mCloudCertifyUserId = user;
    }

    /** The user binds a futures account on the cloud (C3), as the binding page sends it. */
    public void bind(String account, String pwd) throws Exception {
        HttpURLConnection conn = (HttpURLConnection) new URL(baseUrl + "/cloud/android/8888/binding/detail").openConnection();
        conn.setRequestMethod("POST");
        conn.setDoOutput(true);
        conn.setRequestProperty("uid", user);
        conn.setRequestProperty("sid", token);
        JSONObject body = new JSONObject();
        body.put("account", account);
        body.put("pwd", pwd);
        body.put("loginType", "8");
        body.put("accountType", "0");
        try (OutputStream out = conn.getOutputStream()) {
            out.write(body.toJSONString().getBytes(StandardCharsets.UTF_8));
        }
        assertEquals(200, conn.getResponseCode());
    }

    public void stop() {
        server.stop(0);
    }
}
