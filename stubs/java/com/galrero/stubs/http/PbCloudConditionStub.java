package com.galrero.stubs.http;

import com.galrero.stubs.hq.PbStubMarket;
import com.galrero.stubs.trade.PbStubBroker;
import com.sun.net.httpserver.HttpExchange;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;
import net.minidev.json.JSONValue;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the cloud conditional-order server, served by PbStubHttpServer under
 * /cloud/android/<jgid>/: registration (with the RSA public key the trade engine encrypts the
 * password with), account binding (the password decrypted and checked by the stand-in broker),
 * conditional orders (create, edit, start/stop/delete, list,
 * event timeline). State lives in memory. Every reply is a JSON object with "code" ("0" = done).
 * While running, a price condition (ConditionList[0].Price, Operator ">=" or "<=", Value: the last
 * price for Type 最新价, the day's change in percent from its Benchmark for Type 涨跌幅) is
 * watched on the stand-in market; when met, its order (OrderAction.SmartOrder.Order) goes to the
 * stand-in broker for the bound account: status 25 with the order number, or 29 with the refusal.
 * A stop attached to an open order (ConditionList PositionStop and PresetStopOrder, as the order
 * page's automatic stop sends it) is watched from the fill price of that order's deals at the
 * broker (their average, or the first for PresetBasePriceType 1): when the last price has moved
 * StopLossSpread against the position or StopProfitSpread for it, the filled lots are closed at
 * the opponent price (plus the offset in ticks; 停板价 at the limit price) in the same way.
 */
public class PbCloudConditionStub {
    static final Map<String, JSONObject> bindings = new LinkedHashMap<>();
    static final Map<String, JSONObject> conditions = new LinkedHashMap<>();
    static final Map<String, List<JSONObject>> events = new LinkedHashMap<>();
    static int nextId = 1000;

    static synchronized void handle(HttpExchange ex, String path, String body) throws IOException {
        // path: android/<jgid>/<resource>[/<id>]
        String[] parts = path.split("/");
        String userId = ex.getRequestHeaders().getFirst("uid");
        String sid = ex.getRequestHeaders().getFirst("sid");
        JSONObject reply = new JSONObject();
        reply.put("code", "0");
        if (parts.length < 3) {
            PbStubHttpServer.send(ex, 404, "");
            return;
        }
        String resource = parts[2] + (parts.length > 3 ? "/" + parts[3] : "");
        String id = parts.length > 4 ? parts[4] : null;
        String method = ex.getRequestMethod();
        Map<String, String> query = PbStubHttpServer.query(ex);
        JSONObject in = body.isEmpty() ? new JSONObject() : (JSONObject) JSONValue.parse(body);
        if (sid == null || sid.isEmpty()) {
            reply.put("code", "401");
            reply.put("msg", "未认证");
        } else if (resource.equals("probe/status")) {
            // the server answers
        } else if (resource.equals("registration/detail")) {
            // registered: the key the trade engine encrypts the account's password with for binding
            reply.put("publicKey", java.util.Base64.getEncoder().encodeToString(KEYS.getPublic().getEncoded()));
        } else if (resource.equals("binding/list")) {
            JSONArray result = new JSONArray();
            for (JSONObject b : bindings.values()) {
                if (b.getAsString("userId").equals(String.valueOf(userId))
                        && matches(query.get("account"), b.getAsString("account"))
                        && matches(query.get("loginType"), b.getAsString("loginType"))
                        && matches(query.get("accountType"), b.getAsString("type"))) {
                    result.add(b);
                }
            }
            reply.put("result", result);
        } else if (resource.equals("binding/detail") && method.equals("POST")) {
            String refusal = checkAccount(in.getAsString("account"), decrypt(in.getAsString("pwd")));
            if (refusal != null) {
                reply.put("code", "1");
                reply.put("msg", refusal);
            } else {
                JSONObject b = new JSONObject();
                b.put("bindID", "B" + (nextId++));
                b.put("userId", String.valueOf(userId));
                b.put("account", in.getAsString("account"));
                b.put("loginType", in.getAsString("loginType"));
                b.put("type", in.getAsString("accountType"));
                b.put("seatGroup", in.getAsString("seatNum") == null ? "" : in.getAsString("seatNum"));
                b.put("seatGroupName", "");
                b.put("agreementId", "");
                b.put("agreementTplId", "");
                b.put("unDoneCnt", 0);
                bindings.put(b.getAsString("bindID"), b);
                reply.putAll(b);
            }
        } else if (resource.equals("binding/detail")) {
            JSONObject b = bindings.get(id);
            if (b == null) {
                reply.put("code", "1");
                reply.put("msg", "绑定不存在");
            } else if (method.equals("DELETE")) {
                bindings.remove(id);
            }
        } else if (resource.equals("condition/detail") && method.equals("POST")) {
            JSONObject c = new JSONObject();
            c.put("id", String.valueOf(nextId++));
            c.put("userId", String.valueOf(userId));
            c.put("createUser", String.valueOf(userId));
            c.put("source", parts[0]);
            c.put("orderId", "");
            c.put("createTime", System.currentTimeMillis());
            fill(c, in);
            c.put("status", "22");
            conditions.put(c.getAsString("id"), c);
            addEvent(c, "create", "条件单已创建并启动");
            watch();
            // a condition the market meets already is run at once, as the app warns on submitting it
            trigger();
            reply.put("id", c.getAsString("id"));
            reply.put("msg", "条件单创建成功");
        } else if (resource.equals("condition/detail") && method.equals("PUT")) {
            JSONObject c = conditions.get(id);
            if (c == null) {
                reply.put("code", "1");
                reply.put("msg", "条件单不存在");
            } else {
                fill(c, in);
                if (in.getAsString("status") != null) {
                    c.put("status", in.getAsString("status"));
                }
                addEvent(c, "修改", "条件单已修改");
                reply.put("msg", "条件单修改成功");
            }
        } else if (resource.equals("condition/status")) {
            JSONObject c = conditions.get(id);
            String command = in.getAsString("command");
            if (c == null) {
                reply.put("code", "1");
                reply.put("msg", "条件单不存在");
            } else if ("delete".equals(command)) {
                conditions.remove(id);
                events.remove(id);
                reply.put("msg", "条件单已删除");
            } else if ("start".equals(command) || "stop".equals(command)) {
                boolean start = "start".equals(command);
                c.put("status", start ? "22" : "23");
                c.put("updateTime", System.currentTimeMillis());
                addEvent(c, start ? "启动" : "暂停", start ? "条件单已启动" : "条件单已暂停");
                reply.put("msg", start ? "条件单已启动" : "条件单已暂停");
            } else {
                reply.put("code", "1");
                reply.put("msg", "未知命令: " + command);
            }
        } else if (resource.equals("condition/list")) {
            JSONArray list = new JSONArray();
            String status = query.get("status");
            for (JSONObject c : conditions.values()) {
                if (c.getAsString("userId").equals(String.valueOf(userId))
                        && matches(query.get("type"), c.getAsString("type"))
                        && matches(query.get("subType"), c.getAsString("subType"))
                        && matches(query.get("bindId"), c.getAsString("bindId"))
                        && (!"running".equals(status) || "22".equals(c.getAsString("status")))
                        && (query.get("contractCode") == null || query.get("contractCode").isEmpty()
                            || c.getAsString("conditionValue").contains("\"" + query.get("contractCode") + "\""))) {
                    list.add(c);
                }
            }
            int start = parseInt(query.get("start"), 0);
            int size = parseInt(query.get("size"), list.size());
            JSONArray page = new JSONArray();
            page.addAll(list.subList(Math.min(start, list.size()), Math.min(list.size(), start + size)));
            JSONObject result = new JSONObject();
            result.put("list", page);
            result.put("total", list.size());
            reply.put("result", result);
        } else if (resource.equals("condition/eventList")) {
            List<JSONObject> list = events.get(query.get("conditionID"));
            JSONArray eventList = new JSONArray();
            if (list != null) {
                for (int i = list.size() - 1; i >= 0; i--) {
                    eventList.add(list.get(i));
                }
            }
            reply.put("eventList", eventList);
        } else if (resource.equals("condition/tempinfo")) {
            reply.put("tempInfo", new JSONArray());
        } else {
            PbStubHttpServer.send(ex, 404, "");
            return;
        }
        PbStubHttpServer.send(ex, 200, reply.toJSONString());
    }

    /** Copies the posted order fields; conditionValue stays the posted JSON text. */
    static void fill(JSONObject c, JSONObject in) {
        c.put("type", in.getAsString("type"));
        c.put("subType", in.getAsString("subType") == null ? "" : in.getAsString("subType"));
        c.put("contractname", in.getAsString("contractName"));
        c.put("name", in.getAsString("name"));
        c.put("bindId", in.getAsString("bindID"));
        c.put("conditionValue", in.getAsString("conditionValue"));
        c.put("updateTime", System.currentTimeMillis());
    }

    static synchronized void clear() {
        bindings.clear();
        conditions.clear();
        events.clear();
    }

    static boolean watching;

    static synchronized void watch() {
        if (!watching) {
            watching = true;
            PbStubMarket.get().listeners.add(changed -> trigger());
            PbStubMarket.get().start();
        }
    }

    /** Runs the running price conditions that the market has met. */
    static synchronized void trigger() {
        for (JSONObject c : new ArrayList<>(conditions.values())) {
            if (!"22".equals(c.getAsString("status"))) {
                continue;
            }
            try {
                JSONObject cv = (JSONObject) JSONValue.parse(c.getAsString("conditionValue"));
                JSONObject first = (JSONObject) ((JSONArray) cv.get("ConditionList")).get(0);
                if (first.get("PositionStop") != null) {
                    stop(c, cv, (JSONObject) first.get("PositionStop"));
                    continue;
                }
                JSONObject price = (JSONObject) first.get("Price");
                JSONObject target = (JSONObject) ((JSONArray) cv.get("Contracts")).get(0);
                PbStubMarket.Contract contract = PbStubMarket.get().find(
                        Integer.parseInt(target.getAsString("MarketID")), target.getAsString("ContractCode"));
                String op = price == null ? null : price.getAsString("Operator");
                double value = Double.parseDouble(price.getAsString("Value"));
                double last = contract.last / Math.pow(10, contract.decimal);
                double watched = last;
                if ("涨跌幅".equals(price.getAsString("Type"))) {
                    // the day's change in percent from the condition's benchmark (昨结价 and 昨收价 are the previous close here)
                    int base = "开盘价".equals(price.getAsString("Benchmark")) ? contract.open : contract.preClose;
                    watched = (contract.last - base) * 100.0 / base;
                }
                if (!(">=".equals(op) && watched >= value || "<=".equals(op) && watched <= value)) {
                    continue;
                }
                JSONObject order = (JSONObject) ((JSONObject) ((JSONObject) cv.get("OrderAction")).get("SmartOrder")).get("Order");
                String limit = order.getAsString("LimitPrice");
                String lastText = text(contract, contract.last);
                String orderPrice = limit == null || limit.isEmpty() || Double.parseDouble(limit) <= 0 ? lastText : limit;
                send(c, order, lastText, orderPrice, order.getAsString("Volume"), "条件满足");
            } catch (RuntimeException notAPriceCondition) {
                // other condition kinds are kept but not watched here
            }
        }
    }

    /** Watches a stop attached to an open order from the fill of that order; closes the filled lots when crossed. */
    static void stop(JSONObject c, JSONObject cv, JSONObject stop) {
        JSONObject preset = (JSONObject) ((JSONObject) ((JSONArray) cv.get("ConditionList")).get(1)).get("PresetStopOrder");
        PbStubBroker broker = PbStubBroker.get();
        PbStubBroker.Account acc = account(c);
        double amount = 0;
        double firstPrice = 0;
        long lots = 0;
        String bs = "";
        for (Object o : acc == null ? new JSONArray() : broker.deals(acc)) {
            JSONObject deal = (JSONObject) o;
            if (deal.getAsString("65").equals(preset.getAsString("AttachPresetOrderID"))) {
                long n = Long.parseLong(deal.getAsString("131"));
                firstPrice = lots == 0 ? Double.parseDouble(deal.getAsString("133")) : firstPrice;
                amount += Double.parseDouble(deal.getAsString("133")) * n;
                lots += n;
                bs = deal.getAsString("112");
            }
        }
        if (lots == 0) {
            return; // the order it is attached to has not filled yet
        }
        JSONObject oc = (JSONObject) ((JSONArray) cv.get("Contracts")).get(0);
        PbStubMarket.Contract contract = broker.find(oc.getAsString("ExchangeCode"), oc.getAsString("ContractCode"));
        double base = "1".equals(preset.getAsString("PresetBasePriceType")) ? firstPrice : amount / lots;
        boolean isLong = "0".equals(bs);
        double gain = (contract.last / Math.pow(10, contract.decimal) - base) * (isLong ? 1 : -1);
        boolean loss = Boolean.TRUE.equals(stop.get("AbsoluteStopLoss")) && gain <= -((Number) stop.get("StopLossSpread")).doubleValue();
        if (!loss && !(Boolean.TRUE.equals(stop.get("AbsoluteStopProfit")) && gain >= ((Number) stop.get("StopProfitSpread")).doubleValue())) {
            return;
        }
        String kind = loss ? "StopLoss" : "StopProfit";
        int offset = ((Number) stop.get(kind + "OrderPriceOffset")).intValue() * contract.tick;
        // the stand-in book: bid at the last price, ask a tick above; a long is closed by a sell
        int units = "停板价".equals(stop.getAsString(kind + "OrderPriceType"))
                ? (isLong ? contract.downPrice() : contract.upPrice())
                : isLong ? contract.last - offset : contract.last + contract.tick + offset;
        JSONObject order = (JSONObject) ((JSONObject) ((JSONObject) cv.get("OrderAction")).get("SmartOrder")).get("Order");
        send(c, order, text(contract, contract.last), text(contract, units), String.valueOf(lots), loss ? "止损条件满足" : "止盈条件满足");
    }

    /** The broker account that the condition's binding names, or null. */
    static PbStubBroker.Account account(JSONObject c) {
        JSONObject binding = bindings.get(c.getAsString("bindId"));
        return binding == null ? null : PbStubBroker.get().accounts.get(binding.getAsString("account"));
    }

    static String text(PbStubMarket.Contract contract, int units) {
        return new java.math.BigDecimal(units).movePointLeft(contract.decimal).toPlainString();
    }

    /** Sends a met condition's order to the broker for the bound account; the condition shows it in its status and events. */
    static void send(JSONObject c, JSONObject order, String lastText, String orderPrice, String volume, String met) {
        JSONObject oc = (JSONObject) order.get("Contract");
        JSONObject req = new JSONObject();
        req.put("54", oc.getAsString("ExchangeCode"));
        req.put("63", oc.getAsString("ContractCode"));
        req.put("112", order.getAsString("Direction"));
        req.put("117", "0".equals(order.getAsString("OffsetFlag")) ? "0" : "1");
        req.put("130", volume);
        req.put("129", orderPrice);
        PbStubBroker broker = PbStubBroker.get();
        PbStubBroker.Account acc = account(c);
        JSONObject param = new JSONObject();
        param.put("TriggerPrice", lastText);
        param.put("TriggerTime", String.format("%06d", PbStubMarket.nowTime()));
        param.put("OrderPrice", orderPrice);
        param.put("OffsetFlag", order.getAsString("OffsetFlag"));
        param.put("Volume", volume);
        param.put("Direction", order.getAsString("Direction"));
        try {
            if (acc == null) {
                throw new IllegalArgumentException("未绑定交易账号");
            }
            JSONObject row = broker.order(acc, req);
            c.put("orderId", row.getAsString("65"));
            c.put("status", "25");
            param.put("ErrorMsg", "");
            addEvent(c, "order", met + "，已委托", param);
        } catch (IllegalArgumentException refused) {
            c.put("status", "29");
            param.put("ErrorMsg", refused.getMessage());
            addEvent(c, "order", met + "，委托失败", param);
        }
        c.put("updateTime", System.currentTimeMillis());
    }

    static void addEvent(JSONObject c, String event, String comment) {
        JSONObject param = new JSONObject();
        for (String k : new String[]{"TriggerPrice", "TriggerTime", "OrderPrice", "OffsetFlag", "Volume", "Direction", "ErrorMsg"}) {
            param.put(k, "");
        }
        addEvent(c, event, comment, param);
    }

    static void addEvent(JSONObject c, String event, String comment, JSONObject param) {
        List<JSONObject> list = events.computeIfAbsent(c.getAsString("id"), k -> new ArrayList<>());
        JSONObject e = new JSONObject();
        e.put("id", String.valueOf(nextId++));
        e.put("userId", c.getAsString("userId"));
        e.put("orderId", c.getAsString("orderId"));
        e.put("event", event);
        e.put("comment", comment);
        e.put("updateTime", System.currentTimeMillis());
        e.put("param", param.toJSONString());
        list.add(e);
    }

    /** The broker's refusal of an account and password, or null when they are right. */
    static String checkAccount(String account, String pwd) {
        return PbStubBroker.get().checkLogin(account, pwd);
    }

    /** The server's RSA key pair: the public key goes out with the registration. */
    static final java.security.KeyPair KEYS = newKeys();

    static java.security.KeyPair newKeys() {
        try {
            java.security.KeyPairGenerator generator = java.security.KeyPairGenerator.getInstance("RSA");
            generator.initialize(2048);
            return generator.generateKeyPair();
        } catch (java.security.GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    /** A password the trade engine encrypted with the public key (Base64), or "" when it is none. */
    static String decrypt(String pwd) {
        try {
            javax.crypto.Cipher rsa = javax.crypto.Cipher.getInstance("RSA/ECB/PKCS1Padding");
            rsa.init(javax.crypto.Cipher.DECRYPT_MODE, KEYS.getPrivate());
            return new String(rsa.doFinal(java.util.Base64.getDecoder().decode(pwd == null ? "" : pwd.trim())),
                    java.nio.charset.StandardCharsets.UTF_8);
        } catch (java.security.GeneralSecurityException | IllegalArgumentException e) {
            return "";
        }
    }

    static boolean matches(String wanted, String value) {
        return wanted == null || wanted.isEmpty() || wanted.equalsIgnoreCase(value);
    }

    static int parseInt(String s, int def) {
        try {
            return Integer.parseInt(s);
        } catch (NumberFormatException e) {
            return def;
        }
    }
}
