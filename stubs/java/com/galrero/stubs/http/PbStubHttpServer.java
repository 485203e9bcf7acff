package com.galrero.stubs.http;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;
import net.minidev.json.JSONValue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Executors;

/**
 * Stand-in for the app's HTTP servers, on loopback (127.0.0.1), state in memory, data from
 * stubs/data/servers.json: the config center (POST /configcenter), the futures-company list
 * (GET /pbjg/list), simulated-account opening (POST /mn/open, in the stand-in broker),
 * cloud-certify login (/reg/login, /reg/tokenSignIn, /reg/v1.0.0/app/...), the video witness
 * upload (POST /video/upload),
 * the news lists (/HdNews2/Web/Hd_LatestNewsList.aspx, Hd_NewsDetail.aspx) and, under /cloud/,
 * the cloud conditional-order server (PbCloudConditionStub). "${base}" in the data file stands for
 * this server's own address.
 */
public class PbStubHttpServer {
    /** The port the shipped config names; start() falls back to a free one when it is taken. */
    public static final int DEFAULT_PORT = 18931;
    public static final String DATA_FILE = "stubs/data/servers.json";
    static final String PORT_PROPERTY = "pb.stub.http.port";

    public static HttpServer server;
    public static int port;
    public static JSONObject data;
    /** Issued cloud-certify tokens: token → userId. */
    public static final Map<String, String> tokens = new HashMap<>();
    /** Uploaded videos: file code → content. */
    public static final Map<String, String> uploads = new HashMap<>();

    /** Starts the server once (later calls return the same port) and returns its port. */
    public static synchronized int start() {
        if (server != null || port != 0) {
            return port;
        }
        try {
            data = (JSONObject) JSONValue.parse(new String(Files.readAllBytes(findData(DATA_FILE).toPath()), StandardCharsets.UTF_8));
            // A copy in another class loader of this JVM already serves; another process's copy
            // keeps its own broker, so this JVM then serves on a free port of its own.
            String shared = System.getProperty(PORT_PROPERTY);
            if (shared != null && answers(Integer.parseInt(shared))) {
                port = Integer.parseInt(shared);
                return port;
            }
            InetAddress loopback = InetAddress.getByName("127.0.0.1");
            try {
                server = HttpServer.create(new InetSocketAddress(loopback, DEFAULT_PORT), 0);
            } catch (IOException busy) {
                server = HttpServer.create(new InetSocketAddress(loopback, 0), 0);
            }
            port = server.getAddress().getPort();
            System.setProperty(PORT_PROPERTY, String.valueOf(port));
            server.createContext("/", PbStubHttpServer::handle);
            server.setExecutor(Executors.newFixedThreadPool(4, r -> {
                Thread t = new Thread(r, "stub-http");
                t.setDaemon(true);
                return t;
            }));
            server.start();
            return port;
        } catch (IOException e) {
            throw new IllegalStateException("stub HTTP server: " + e, e);
        }
    }

    static boolean answers(int p) {
        try {
            java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL(
                    "http://127.0.0.1:" + p + "/pbjg/list").openConnection();
            c.setConnectTimeout(3000);
            c.setReadTimeout(3000);
            return c.getResponseCode() == 200;
        } catch (IOException e) {
            return false;
        }
    }

    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
            System.clearProperty(PORT_PROPERTY);
        }
        port = 0;
        // its state lived in memory only
        synchronized (tokens) {
            tokens.clear();
        }
        synchronized (uploads) {
            uploads.clear();
        }
        PbCloudConditionStub.clear();
    }

    public static String baseUrl() {
        return "http://127.0.0.1:" + port;
    }

    /** Finds a stubs/ data file from the project root or a folder below it. */
    public static File findData(String path) {
        File dir = new File("").getAbsoluteFile();
        while (dir != null && !new File(dir, path).exists()) {
            dir = dir.getParentFile();
        }
        return new File(dir == null ? new File("") : dir, path);
    }

    static void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        String body = readBody(ex.getRequestBody());
        try {
            if (path.startsWith("/cloud/")) {
                PbCloudConditionStub.handle(ex, path.substring("/cloud/".length()), body);
            } else if (path.equals("/configcenter")) {
                JSONObject reply = new JSONObject();
                reply.put("errorCode", "0");
                reply.put("body", withBase(data.get("configCenter")));
                send(ex, 200, reply.toJSONString());
            } else if (path.equals("/pbjg/list")) {
                JSONObject reply = new JSONObject();
                reply.put("code", "0");
                reply.put("data", data.get("jgList"));
                reply.put("reviewVersions", new JSONArray());
                send(ex, 200, reply.toJSONString());
            } else if (path.equals("/mn/open")) {
                String auth = ex.getRequestHeaders().getFirst("Authorization");
                JSONObject in = (JSONObject) JSONValue.parse(body);
                String refusal = auth == null || auth.trim().equals("token") ? "未登录云认证"
                        : com.galrero.stubs.trade.PbStubBroker.get().openSimulated(in.getAsString("phone"),
                        in.getAsString("password"), in.getAsString("loginCategory"),
                        ((Number) in.get("initBalance")).doubleValue());
                JSONObject reply = new JSONObject();
                reply.put("errorID", refusal == null ? 0 : 1);
                reply.put("errorMsg", refusal == null ? "" : refusal);
                send(ex, 200, reply.toJSONString());
            } else if (path.startsWith("/reg/")) {
                handleCertify(ex, path.substring("/reg/".length()), parseForm(body));
            } else if (path.equals("/gd/android/strategy/list")) {
                JSONObject reply = new JSONObject();
                reply.put("code", "0");
                reply.put("value", data.get("strategies"));
                send(ex, 200, reply.toJSONString());
            } else if (path.equals("/gd/android/strategy/sign")) {
                send(ex, 200, strategySigns(query(ex)).toJSONString());
            } else if (path.equals("/video/upload")) {
                // the video witness upload: keeps the multipart "file" part under a new file code
                String file = multipartFile(body, "file");
                JSONObject reply = new JSONObject();
                if (file == null || file.isEmpty()) {
                    reply.put("errcode", -1);
                    reply.put("errmsg", "没有视频文件");
                } else {
                    String code = UUID.randomUUID().toString().replace("-", "");
                    synchronized (uploads) {
                        uploads.put(code, file);
                    }
                    JSONObject fileCode = new JSONObject();
                    fileCode.put("fileCode", code);
                    reply.put("errcode", 0);
                    reply.put("body", fileCode);
                }
                send(ex, 200, reply.toJSONString());
            } else if (path.endsWith("/Hd_LatestNewsList.aspx")) {
                JSONObject reply = new JSONObject();
                reply.put("Indexes", news(query(ex).get("key")));
                send(ex, 200, reply.toJSONString());
            } else if (path.endsWith("/Hd_NewsDetail.aspx")) {
                String id = query(ex).get("id");
                for (Object o : (JSONArray) data.get("news")) {
                    JSONObject item = (JSONObject) o;
                    if (item.getAsString("ID").equals(id)) {
                        send(ex, 200, "<html><body><h3>" + item.getAsString("Title") + "</h3><p>"
                                + item.getAsString("Content") + "</p></body></html>");
                        return;
                    }
                }
                send(ex, 404, "");
            } else {
                send(ex, 404, "");
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, "{\"code\":\"500\",\"msg\":\"" + e + "\"}");
        }
    }

    /**
     * The strategy server's signs: those of the asked strategy and period for each asked
     * instrument (comma separated) whose order time lies in orderTimeStart..orderTimeEnd, as
     * {"code":"0","value":{strategyId:[...]}}.
     */
    static JSONObject strategySigns(Map<String, String> q) {
        String id = q.get("strategyId");
        java.util.List<String> instruments = java.util.Arrays.asList(String.valueOf(q.get("instrument")).split(","));
        JSONArray signs = new JSONArray();
        for (Object o : (JSONArray) data.get("strategySigns")) {
            JSONObject sign = (JSONObject) o;
            String time = sign.getAsString("orderTime");
            if (sign.getAsString("strategyId").equals(id) && sign.getAsString("period").equals(q.get("period"))
                    && instruments.contains(sign.getAsString("instrument"))
                    && time.compareTo(String.valueOf(q.get("orderTimeStart"))) >= 0
                    && time.compareTo(String.valueOf(q.get("orderTimeEnd"))) <= 0) {
                signs.add(sign);
            }
        }
        JSONObject value = new JSONObject();
        value.put(id, signs);
        JSONObject reply = new JSONObject();
        reply.put("code", "0");
        reply.put("value", value);
        return reply;
    }

    /** Cloud-certify login: a user of the data file with the right password gets a token. */
    static void handleCertify(HttpExchange ex, String what, Map<String, String> form) throws IOException {
        JSONObject reply = new JSONObject();
        if (what.equals("login")) {
            JSONObject loginUser = new JSONObject();
            String name = form.get("loginName");
            String pwd = form.containsKey("securePwd") ? form.get("securePwd") : form.get("pwd");
            loginUser.put("loginName", name);
            loginUser.put("returnFlag", 1);
            for (Object o : (JSONArray) data.get("cloudUsers")) {
                JSONObject user = (JSONObject) o;
                if (user.getAsString("loginName").equals(name) && user.getAsString("pwd").equals(pwd)) {
                    String token = UUID.randomUUID().toString().replace("-", "");
                    synchronized (tokens) {
                        tokens.put(token, user.getAsString("userId"));
                    }
                    loginUser.put("returnFlag", 0);
                    loginUser.put("token", token);
                    loginUser.put("userId", user.getAsString("userId"));
                    loginUser.put("loginType", form.get("loginType"));
                    loginUser.put("tokenBeginTime", System.currentTimeMillis());
                    loginUser.put("tokenActiveTime", 7L * 24 * 3600 * 1000);
                }
            }
            reply.put("code", "0");
            reply.put("loginUser", loginUser);
        } else if (what.equals("tokenSignIn")) {
            boolean known;
            synchronized (tokens) {
                known = tokens.containsKey(form.get("token"));
            }
            reply.put("code", known ? "0" : "-1");
            reply.put("msg", known ? "" : "token无效");
        } else {
            // v1.0.0/app/idfa/saveIdfa/<jgid> and the other reg-side notices: accepted
            reply.put("code", "0");
        }
        send(ex, 200, reply.toJSONString());
    }

    /** The news items whose key (the first characters of a contract id) matches. */
    static JSONArray news(String key) {
        JSONArray list = new JSONArray();
        for (Object o : (JSONArray) data.get("news")) {
            JSONObject item = (JSONObject) o;
            String k = item.getAsString("key");
            if (key != null && (key.toLowerCase().startsWith(k) || k.isEmpty())) {
                list.add(item);
            }
        }
        return list;
    }

    static Object withBase(Object json) {
        return JSONValue.parse(JSONValue.toJSONString(json).replace("${base}", baseUrl()));
    }

    public static String readBody(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toString("UTF-8");
    }

    /** The content of the multipart part named name, or null. */
    static String multipartFile(String body, String name) {
        int at = body.indexOf("name=\"" + name + "\"");
        int start = at < 0 ? -1 : body.indexOf("\r\n\r\n", at);
        int end = start < 0 ? -1 : body.indexOf("\r\n--", start + 4);
        return end < 0 ? null : body.substring(start + 4, end);
    }

    public static Map<String, String> parseForm(String s) {
        Map<String, String> map = new HashMap<>();
        if (s == null || s.isEmpty()) {
            return map;
        }
        for (String pair : s.split("&")) {
            int eq = pair.indexOf('=');
            try {
                String k = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
                map.put(k, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            } catch (IOException | IllegalArgumentException ignored) {
            }
        }
        return map;
    }

    public static Map<String, String> query(HttpExchange ex) {
        return parseForm(ex.getRequestURI().getRawQuery());
    }

    public static void send(HttpExchange ex, int status, String text) throws IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", text.startsWith("<") ? "text/html; charset=utf-8" : "application/json; charset=utf-8");
        ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }
}
