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
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Stand-in for the app's HTTP servers, on loopback (127.0.0.1), state in memory, data from
 * stubs/data/servers.json: the config center (POST /configcenter), the futures-company list
 * (GET /pbjg/list), the H5 home page config (POST /h5homepage), simulated-account opening (POST /mn/open, in the stand-in broker),
 * cloud-certify login (/reg/login, /reg/tradeToken with a trade login's token, /reg/tokenSignIn, /reg/v1.0.0/app/...; the DZH live room's
 * address /reg/v1.0.0/app/dzh/getDzhUrl/<jgid> for a signed-in user, its page /dzh/live; the token's
 * user's watchlist, /reg/selfStock/upload and /reg/selfStock/download, kept in selfStocks), the video witness
 * upload (POST /video/upload), the futures settlement statement page (GET /jsd/, from the stand-in broker),
 * the futures account-opening SDK's server (/kaihu/?brokerId=: the
 * opening address and screen flag of a broker in kaihuBrokers),
 * the news lists (/HdNews2/Web/Hd_LatestNewsList.aspx, Hd_NewsDetail.aspx?newsid=; the run's proxy
 * setting brings the news hosts the app names here, https through PbStubTlsProxy), the crash-log server
 * (POST /crashlog/<brokerId>, multipart, kept in crashLogs), the trade-log server (POST
 * /tradelog/<jgid>, multipart, kept in tradeLogs), the cloud notices' picture
 * (GET /notice/pic.png, stubs/data/notice-pic.png), the native resource batch
 * (GET /pbnative: a zip of stubs/data/pbnative when the asked opVersion is older), the paid
 * indicators' rights (/huawen/index/rights) and, under /cloud/,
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
    /** Received crash logs: the form fields, "brokerId" from the path and "file" (the zip's bytes). */
    public static final List<Map<String, Object>> crashLogs = new ArrayList<>();
    /** Received trade logs: the form fields, "jgid" from the path and "file" (the zip's bytes). */
    public static final List<Map<String, Object>> tradeLogs = new ArrayList<>();
    /** Cloud watchlists: userId → the groups' JSON text the app uploaded. */
    public static final Map<String, String> selfStocks = new HashMap<>();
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
            PbStubTlsProxy.start();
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
        synchronized (crashLogs) {
            crashLogs.clear();
        }
        synchronized (tradeLogs) {
            tradeLogs.clear();
        }
        synchronized (uploads) {
            uploads.clear();
        }
        synchronized (selfStocks) {
            selfStocks.clear();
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
        byte[] raw = readBytes(ex.getRequestBody());
        String body = new String(raw, StandardCharsets.UTF_8);
        try {
            if (path.startsWith("/cloud/")) {
                PbCloudConditionStub.handle(ex, path.substring("/cloud/".length()), body);
            } else if (path.equals("/configcenter")) {
                JSONObject reply = new JSONObject();
                reply.put("errorCode", "0");
                reply.put("body", withBase(data.get("configCenter")));
                send(ex, 200, reply.toJSONString());
            } else if (path.equals("/h5homepage")) {
                // the H5 home page config, sent (as body.normal) to a client whose opVersion is older
                JSONObject in = (JSONObject) JSONValue.parse(body);
                JSONObject config = (JSONObject) data.get("h5HomePage");
                String clientVersion = in == null ? null : in.getAsString("opVersion");
                JSONObject reply = new JSONObject();
                JSONObject replyBody = new JSONObject();
                if (older(clientVersion, Integer.parseInt(config.getAsString("opVersion")))) {
                    replyBody.put("normal", config);
                }
                reply.put("errorCode", "0");
                reply.put("body", replyBody);
                send(ex, 200, reply.toJSONString());
            } else if (path.startsWith("/crashlog/")) {
                Map<String, Object> upload = parseMultipart(raw, ex.getRequestHeaders().getFirst("Content-Type"));
                upload.put("brokerId", path.substring("/crashlog/".length()));
                synchronized (crashLogs) {
                    crashLogs.add(upload);
                }
                send(ex, 200, "{\"code\":\"0\"}");
            } else if (path.startsWith("/tradelog/")) {
                // the trade-log server: keeps the multipart upload (the account's zipped logs)
                Map<String, Object> upload = parseMultipart(raw, ex.getRequestHeaders().getFirst("Content-Type"));
                upload.put("jgid", path.substring("/tradelog/".length()));
                synchronized (tradeLogs) {
                    tradeLogs.add(upload);
                }
                send(ex, 200, upload.get("file") instanceof byte[] ? "{\"retHead\":\"0\"}" : "{\"retHead\":\"-1\",\"desc\":\"没有日志文件\"}");
            } else if (path.equals("/notice/pic.png")) {
                // the picture of the cloud notices' picture notice (stubs/data/notices.json)
                byte[] pic = Files.readAllBytes(findData("stubs/data/notice-pic.png").toPath());
                ex.getResponseHeaders().set("Content-Type", "image/png");
                ex.sendResponseHeaders(200, pic.length);
                try (OutputStream out = ex.getResponseBody()) {
                    out.write(pic);
                }
            } else if (path.equals("/pbnative")) {
                sendNativeBatch(ex, query(ex).get("opVersion"));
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
            } else if (path.startsWith("/kaihu/")) {
                // the futures account-opening SDK's server: the opening address of a broker it serves
                String brokerId = query(ex).get("brokerId");
                JSONObject brokers = (JSONObject) data.get("kaihuBrokers");
                JSONObject reply = new JSONObject();
                if (brokerId != null && brokers.containsKey(brokerId)) {
                    reply.put("sysStatus", "0");
                    reply.put("flag", brokers.getAsString(brokerId));
                    reply.put("isIPV6", "false");
                    reply.put("url", baseUrl() + path + "h5?brokerId=" + brokerId);
                } else {
                    reply.put("sysStatus", "1");
                    reply.put("sysInfo", "期货公司" + (brokerId == null ? "" : brokerId) + "未开通网上开户");
                }
                send(ex, 200, reply.toJSONString());
            } else if (path.equals("/dzh/live")) {
                send(ex, 200, "<html><head><meta charset=\"utf-8\"><title>大智慧直播</title></head><body><h3>大智慧直播</h3><p>直播间 "
                        + query(ex).get("uid") + "</p></body></html>");
            } else if (path.equals("/gd/android/strategy/list")) {
                JSONObject reply = new JSONObject();
                reply.put("code", "0");
                reply.put("value", data.get("strategies"));
                send(ex, 200, reply.toJSONString());
            } else if (path.equals("/gd/android/strategy/sign")) {
                send(ex, 200, strategySigns(query(ex)).toJSONString());
            } else if (path.equals("/huawen/index/rights")) {
                send(ex, 200, indexRights(ex.getRequestHeaders().getFirst("Token")).toJSONString());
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
            } else if (path.startsWith("/jsd/")) {
                // the futures settlement statement page (802309): the stand-in broker's statement of its futures accounts
                StringBuilder page = new StringBuilder("<html><body>");
                com.galrero.stubs.trade.PbStubBroker broker = com.galrero.stubs.trade.PbStubBroker.get();
                for (com.galrero.stubs.trade.PbStubBroker.Account acc : broker.accounts.values()) {
                    if ("8".equals(acc.loginType)) {
                        page.append("<pre>").append(broker.settlement(acc)).append("</pre>");
                    }
                }
                send(ex, 200, page.append("</body></html>").toString());
            } else if (path.endsWith("/Hd_LatestNewsList.aspx")) {
                // the H5 news page (web1/modules/nativeIndNews) reads it from the app's local files
                ex.getResponseHeaders().set("Access-Control-Allow-Origin", "*");
                JSONObject reply = new JSONObject();
                reply.put("Indexes", news(query(ex).get("key")));
                send(ex, 200, reply.toJSONString());
            } else if (path.endsWith("/Hd_NewsDetail.aspx")) {
                String id = query(ex).get("newsid");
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
     * The strategy server's signs of the asked strategy and period (minutes: "5" for 5-minute
     * bars) on each asked instrument (comma separated), worked out on the stand-in market's bars
     * by its trend rule: a buy ("red") where the close crosses above its 10-bar average, a sell
     * ("green") where it crosses below. orderTimeStart and orderTimeEnd name the first and last bar
     * the app has loaded, "yyyyMMdd HH:mm:ss"; the signs are those from the one to the other in
     * the bars' order (a night bar carries its trading date, so its stamp may sort after the
     * day's). Reply: {"code":"0","value":{strategyId:[...]}}.
     */
    static JSONObject strategySigns(Map<String, String> q) {
        String id = q.get("strategyId");
        JSONArray signs = new JSONArray();
        boolean known = false;
        for (Object o : (JSONArray) data.get("strategies")) {
            known |= ((JSONObject) o).getAsString("strategyId").equals(id);
        }
        int minutes;
        try {
            minutes = Integer.parseInt(String.valueOf(q.get("period")));
        } catch (NumberFormatException e) {
            minutes = 0;
        }
        com.galrero.stubs.hq.PbStubMarket market = com.galrero.stubs.hq.PbStubMarket.get();
        for (String code : String.valueOf(q.get("instrument")).split(",")) {
            com.galrero.stubs.hq.PbStubMarket.Contract c = null;
            for (com.galrero.stubs.hq.PbStubMarket.Contract each : market.contracts.values()) {
                if (each.code.equals(code)) {
                    c = each.main != null ? market.find(each.market.id, each.main) : each;
                    break;
                }
            }
            if (!known || c == null || minutes <= 0) {
                continue;
            }
            List<com.galrero.hqunit.data.PbKLineRecord> bars = com.galrero.stubs.hq.ShadowNativeHQService.minuteBars(c, minutes);
            int from = 0;
            int to = bars.size() - 1;
            for (int i = 0; i < bars.size(); i++) {
                String stamp = stamp(bars.get(i));
                if (stamp.equals(q.get("orderTimeStart"))) {
                    from = i;
                }
                if (stamp.equals(q.get("orderTimeEnd"))) {
                    to = i;
                }
            }
            double prevDiff = 0;
            double sum = 0;
            for (int i = 0; i < bars.size(); i++) {
                sum += bars.get(i).close;
                if (i >= 10) {
                    sum -= bars.get(i - 10).close;
                }
                double diff = bars.get(i).close - sum / Math.min(i + 1, 10);
                boolean crossUp = prevDiff <= 0 && diff > 0;
                boolean crossDown = prevDiff >= 0 && diff < 0;
                if (i > 0 && i >= from && i <= to && (crossUp || crossDown)) {
                    JSONObject detail = new JSONObject();
                    detail.put("color", crossUp ? "red" : "green");
                    detail.put("price", java.math.BigDecimal.valueOf(bars.get(i).close).movePointLeft(c.decimal).toPlainString());
                    JSONObject sign = new JSONObject();
                    sign.put("strategyId", id);
                    sign.put("instrument", code);
                    sign.put("period", q.get("period"));
                    sign.put("orderTime", stamp(bars.get(i)));
                    sign.put("tradingday", String.valueOf(bars.get(i).tradeDate));
                    sign.put("sign", detail);
                    signs.add(sign);
                }
                prevDiff = diff;
            }
        }
        JSONObject value = new JSONObject();
        value.put(id, signs);
        JSONObject reply = new JSONObject();
        reply.put("code", "0");
        reply.put("value", value);
        return reply;
    }

    /** A bar's date and time as the app names a bar: "yyyyMMdd HH:mm:ss". */
    static String stamp(com.galrero.hqunit.data.PbKLineRecord k) {
        return String.format(java.util.Locale.US, "%d %02d:%02d:%02d", k.date, k.time / 10000, k.time / 100 % 100, k.time % 100);
    }

    /**
     * The indicator server's rights of the cloud-certify token's user: each paid indicator with
     * hasright "1" when the user is among its holders, else "0", as {"code":"0","data":[...]}; an
     * unknown token gets no data.
     */
    static JSONObject indexRights(String token) {
        String userId;
        synchronized (tokens) {
            userId = token == null ? null : tokens.get(token);
        }
        JSONObject reply = new JSONObject();
        if (userId == null) {
            reply.put("code", "-1");
            reply.put("msg", "token无效");
            return reply;
        }
        JSONArray rights = new JSONArray();
        for (Object o : (JSONArray) data.get("indexRights")) {
            JSONObject index = (JSONObject) o;
            JSONObject right = new JSONObject();
            right.put("icode", index.getAsString("icode"));
            right.put("iname", index.getAsString("iname"));
            right.put("hasright", ((JSONArray) index.get("users")).contains(userId) ? "1" : "0");
            rights.add(right);
        }
        reply.put("code", "0");
        reply.put("data", rights);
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
        } else if (what.equals("tradeToken")) {
            // a trade token the stand-in broker gave at a login ("token-<account>") signs in its
            // account's cloud user
            JSONObject loginUser = new JSONObject();
            String tradeToken = String.valueOf(form.get("tradeToken"));
            String account = tradeToken.substring(tradeToken.indexOf('-') + 1);
            loginUser.put("returnFlag", 1);
            if (tradeToken.startsWith("token-") && com.galrero.stubs.trade.PbStubBroker.get().accounts.containsKey(account)) {
                String token = UUID.randomUUID().toString().replace("-", "");
                synchronized (tokens) {
                    tokens.put(token, "T" + account);
                }
                loginUser.put("returnFlag", 0);
                loginUser.put("token", token);
                loginUser.put("userId", "T" + account);
                loginUser.put("loginName", account);
                loginUser.put("tokenBeginTime", System.currentTimeMillis());
                loginUser.put("tokenActiveTime", 7L * 24 * 3600 * 1000);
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
        } else if (what.contains("dzh/getDzhUrl/")) {
            // the DZH live room's address, for a signed-in user (headers uid and sid, the token)
            boolean known;
            synchronized (tokens) {
                known = tokens.containsKey(ex.getRequestHeaders().getFirst("sid"));
            }
            reply.put("code", known ? "0" : "-1");
            if (known) {
                JSONObject obj = new JSONObject();
                obj.put("resultUrl", baseUrl() + "/dzh/live?uid=" + ex.getRequestHeaders().getFirst("uid"));
                reply.put("obj", obj);
            } else {
                reply.put("msg", "未登录云认证");
            }
        } else if (what.startsWith("selfStock/")) {
            // the token's user's watchlist: upload keeps the groups sent, download gives them back
            String userId;
            synchronized (tokens) {
                userId = tokens.get(form.get("token"));
            }
            String groups;
            synchronized (selfStocks) {
                if (userId != null && what.endsWith("/upload") && form.get("groups") != null) {
                    selfStocks.put(userId, form.get("groups"));
                }
                groups = userId == null ? null : selfStocks.get(userId);
            }
            reply.put("code", groups == null ? "-1" : "0");
            reply.put("msg", userId == null ? "未登录云认证" : groups == null ? "云端没有自选" : "");
            reply.put("groups", groups);
        } else {
            // v1.0.0/app/idfa/saveIdfa/<jgid> and the other reg-side notices: accepted
            reply.put("code", "0");
        }
        send(ex, 200, reply.toJSONString());
    }

    /** Whether a client's opVersion (digits; anything else counts as none) is older than the server's. */
    static boolean older(String clientVersion, int version) {
        return clientVersion == null || !clientVersion.matches("\\d+") || Integer.parseInt(clientVersion) < version;
    }

    /** The files of stubs/data/pbnative and a pbNativeVer.cfg as one zip, or 304 for a client already at that version. */
    static void sendNativeBatch(HttpExchange ex, String clientVersion) throws IOException {
        int version = ((Number) data.get("nativeBatchVersion")).intValue();
        if (!older(clientVersion, version)) {
            ex.sendResponseHeaders(304, -1);
            ex.close();
            return;
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            zip.putNextEntry(new ZipEntry("pbNativeVer.cfg"));
            zip.write(("{\"opVersion\":" + version + "}").getBytes(StandardCharsets.UTF_8));
            File[] files = findData("stubs/data/pbnative").listFiles();
            for (File f : files == null ? new File[0] : files) {
                zip.putNextEntry(new ZipEntry(f.getName()));
                zip.write(Files.readAllBytes(f.toPath()));
            }
        }
        ex.getResponseHeaders().set("Content-Type", "application/octet-stream");
        ex.sendResponseHeaders(200, bytes.size());
        try (OutputStream out = ex.getResponseBody()) {
            bytes.writeTo(out);
        }
    }

    /** A multipart/form-data body: each text part by its name, the file part's bytes under its name. */
    static Map<String, Object> parseMultipart(byte[] raw, String contentType) {
        Map<String, Object> parts = new HashMap<>();
        String text = new String(raw, StandardCharsets.ISO_8859_1);
        String boundary = "--" + contentType.substring(contentType.indexOf("boundary=") + "boundary=".length()).trim();
        for (String part : text.split(java.util.regex.Pattern.quote(boundary))) {
            int headEnd = part.indexOf("\r\n\r\n");
            int nameAt = part.indexOf("name=\"");
            if (headEnd < 0 || nameAt < 0 || nameAt > headEnd) {
                continue;
            }
            String name = part.substring(nameAt + 6, part.indexOf('"', nameAt + 6));
            byte[] content = part.substring(headEnd + 4, part.length() - 2).getBytes(StandardCharsets.ISO_8859_1);
            boolean file = part.substring(0, headEnd).contains("filename=");
            parts.put(name, file ? content : new String(content, StandardCharsets.UTF_8));
        }
        return parts;
    }

    /** The news items whose key (the first characters of a contract id) matches; an empty key, the latest of every kind. */
    static JSONArray news(String key) {
        JSONArray list = new JSONArray();
        for (Object o : (JSONArray) data.get("news")) {
            JSONObject item = (JSONObject) o;
            String k = item.getAsString("key");
            if (key != null && (key.isEmpty() || key.toLowerCase().startsWith(k) || k.isEmpty())) {
                list.add(item);
            }
        }
        return list;
    }

    static Object withBase(Object json) {
        return JSONValue.parse(JSONValue.toJSONString(json).replace("${base}", baseUrl()));
    }

    public static String readBody(InputStream in) throws IOException {
        return new String(readBytes(in), StandardCharsets.UTF_8);
    }

    public static byte[] readBytes(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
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
