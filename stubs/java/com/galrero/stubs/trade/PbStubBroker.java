package com.galrero.stubs.trade;

import com.galrero.stubs.hq.PbStubMarket;
import com.galrero.stubs.hq.PbStubMarket.Contract;
import com.galrero.stubs.http.PbStubHttpServer;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;
import net.minidev.json.JSONValue;

import java.io.IOException;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the broker behind the trade engine: the accounts of stubs/data/accounts.json (one
 * futures, one stock, one margin, one stock-option, one gold account), each with money, positions, today's
 * orders and deals in memory. An order is checked (contract, quantity, price on the tick and
 * inside ±10% of the previous close, funds for an open, closable lots for a close), then filled
 * when the stand-in market's last price reaches it (a buy at or above it, a sell at or below it;
 * a market order at once, a limit reaching the other side of the book at once at that side's
 * price) or cancelled on request. Margin is 10% of the value for futures and
 * gold deferred contracts and the whole value otherwise. Money moves between the linked futures and
 * stock-option accounts and between the futures account and its signed bank, never above what the
 * paying side holds.
 * <p>
 * Records are field-number JSON rows: money 51 account, 93 and 111 available, 94 withdrawable, 95, 97 and
 * 7129 equity (total assets), 98 margin in use, 345 risk (margin in use of equity, "1.04%"), 136 floating P/L, 152 closed P/L; positions 52, 54 trade
 * market, 63 code, 64 name, 10/11 quote code/market, 112 direction (0 long, 1 short), 135 lots,
 * 137 and 142 closable, 139 cost price, 136 average price, 119 hedge flag (1 speculation); orders 65 number, 52,
 * 54, 63, 64, 112, 117 open/close, 129 price, 130 quantity, 113 filled, 156 status
 * (0 reported, 1 part filled, 2 filled, 3 cancelled, 4 part cancelled, 5 refused), 157 status
 * name, 159 date, 160 time, 127 market-price flag, 163 remark; deals 66 deal number, 65, 52, 54,
 * 63, 64, 112, 117, 129 and 133 deal price, 130 and 131 deal quantity, 160 time; margin (6079)
 * 54, 63, 119, 747 per lot, 750 ratio; the personal record (6032, changed by 20009) and the risk test
 * result (20001) come from the account's "info" and "risk" in the data file; today's new issues (6050)
 * from its "newShares", and a buy of one is a subscription at the issue price that stays reported.
 * A margin account (login type 5) orders by kind (financed buy, short sell, buy to return, sell to
 * repay; creditKind): a financed buy borrows its money within the credit line ("credit" less the
 * financing contracts' total), adding to the security's financing contract ("financed": shares,
 * money owed), which sells that repay lower oldest first; a short sale borrows shares the broker
 * lends ("lendable", 7106), owed as a short position; 7006 lists both kinds of contract, 6014 no owed shares; a
 * treasury reverse repo lends 100 a 张 at a rate. A
 * stock-option account locks its underlying securities ("securities") for covered calls and
 * declares combined exercises of a call and a put it holds, and holds combined strategy positions
 * ("combos", a long and a short leg it holds); a futures account applies for
 * self-hedges. A margin account's 现券还券 (112 "e") returns borrowed shares with held ones at
 * once. An exercise order (112 "2") holds a long option position's free lots and stays
 * reported (0 lots: 放弃自动行权); the settlement statement (6080) is the funds, positions and deals as text.
 */
public class PbStubBroker {
    public static final String DATA_FILE = "stubs/data/accounts.json";
    public static final String[][] TRADE_MARKETS = {{"1000", "SHSE-A"}, {"1001", "SZSE-A"}, {"1020", "SHQQ-A"},
            {"1021", "SZQQ-A"}, {"2000", "SHFE"}, {"2100", "DCE"}, {"2200", "CZCE"}, {"2300", "CFFEX"},
            {"2400", "INE"}, {"2500", "GFEX"}, {"3000", "SGE"}};

    public static class Position {
        public Contract contract;
        public int direction;
        public long lots;
        public double cost;
    }

    public static class Account {
        public String account;
        public String password;
        public String loginType;
        public String name;
        public JSONArray shareholders;
        /** Personal record (6032): 281 mobile, 414 phone, 930 post code, 929 address, 920 mail, 407 id type, 310 id number. */
        public JSONObject info;
        /** Risk test result (20001): 572 level, 574 its name. */
        public JSONObject risk;
        public double balance;
        public double closedProfit;
        public final Map<String, Position> positions = new LinkedHashMap<>();
        public final List<JSONObject> orders = new ArrayList<>();
        public final List<JSONObject> deals = new ArrayList<>();
        /** The account of the other kind (futures or stock option) that money moves to and from. */
        public String linked;
        /** The signed bank (1030 code, 1031 name, 1032 account, 56 currency, 1033 / 1034 password flags) and its balance. */
        public JSONObject bank;
        public double bankBalance;
        public final List<JSONObject> transfers = new ArrayList<>();
        /** Margin trading: the financing contracts by security, oldest first: {shares bought, money owed}; at most the credit line in all. */
        public final Map<Contract, double[]> financed = new LinkedHashMap<>();
        public double credit;
        /** Margin trading: the shares the broker lends for short sales, by contract. */
        public final Map<Contract, Long> lendable = new LinkedHashMap<>();
        /** A stock-option account's underlying securities: code to {held, locked for covered calls}. */
        public final Map<String, long[]> securities = new LinkedHashMap<>();
        /** Today's covered lock and unlock orders (6103), combined exercises (6123), self-hedges (6125). */
        public final List<JSONObject> lockOrders = new ArrayList<>();
        public final List<JSONObject> exercises = new ArrayList<>();
        public final List<JSONObject> hedges = new ArrayList<>();
        /** A stock-option account's combined strategy positions: name, long and short leg codes, volume (lots). */
        public JSONArray combos = new JSONArray();
    }

    /** Told of every change an account sees: which records (1 orders, 2 deals, 3 money, 5 positions) and the row. */
    public interface Listener {
        void onChange(Account account, int what, JSONObject row);
    }

    static PbStubBroker instance;
    public final Map<String, Account> accounts = new LinkedHashMap<>();
    /** Today's new issues (6050): type 0 shares, 1 bonds, 2 placements; trade market, code, name, issue price, most per account. */
    final JSONArray newShares;
    public Listener listener;
    int nextOrder = 1;
    int nextDeal = 1;
    static boolean matching;

    public static synchronized PbStubBroker get() {
        if (instance == null) {
            try {
                instance = new PbStubBroker((JSONObject) JSONValue.parse(new String(Files.readAllBytes(
                        PbStubHttpServer.findData(DATA_FILE).toPath()), StandardCharsets.UTF_8)));
            } catch (IOException e) {
                throw new IllegalStateException("accounts: " + e, e);
            }
        }
        return instance;
    }

    /** Forgets every order, deal and change, so the next use starts from the data file. */
    public static synchronized void reset() {
        instance = null;
    }

    PbStubBroker(JSONObject data) {
        PbStubMarket market = PbStubMarket.get();
        for (Object o : (JSONArray) data.get("accounts")) {
            JSONObject a = (JSONObject) o;
            Account acc = new Account();
            acc.account = a.getAsString("account");
            acc.password = a.getAsString("password");
            acc.loginType = a.getAsString("loginType");
            acc.name = a.getAsString("name");
            acc.shareholders = (JSONArray) a.get("shareholders");
            acc.info = a.get("info") instanceof JSONObject ? (JSONObject) a.get("info") : new JSONObject();
            acc.risk = (JSONObject) a.get("risk");
            acc.balance = ((Number) a.get("money")).doubleValue();
            acc.linked = a.getAsString("linked");
            if (a.get("financed") instanceof JSONArray) {
                for (Object o2 : (JSONArray) a.get("financed")) {
                    JSONObject fj = (JSONObject) o2;
                    for (Contract c : traded(market, acc, fj.getAsString("code"))) {
                        acc.financed.put(c, new double[]{((Number) fj.get("volume")).doubleValue(), ((Number) fj.get("debt")).doubleValue()});
                    }
                }
            }
            acc.credit = a.get("credit") instanceof Number ? ((Number) a.get("credit")).doubleValue() : 0;
            if (a.get("lendable") instanceof JSONArray) {
                for (Object o2 : (JSONArray) a.get("lendable")) {
                    JSONObject lj = (JSONObject) o2;
                    for (Contract c : traded(market, acc, lj.getAsString("code"))) {
                        acc.lendable.put(c, ((Number) lj.get("volume")).longValue());
                    }
                }
            }
            if (a.get("securities") instanceof JSONArray) {
                for (Object o2 : (JSONArray) a.get("securities")) {
                    JSONObject sj = (JSONObject) o2;
                    acc.securities.put(sj.getAsString("code"), new long[]{((Number) sj.get("volume")).longValue(),
                            ((Number) sj.get("locked")).longValue()});
                }
            }
            if (a.get("combos") instanceof JSONArray) {
                acc.combos = (JSONArray) a.get("combos");
            }
            if (a.get("bank") instanceof JSONObject) {
                acc.bank = new JSONObject((JSONObject) a.get("bank"));
                acc.bankBalance = ((Number) acc.bank.remove("balance")).doubleValue();
            }
            for (Object p : (JSONArray) a.get("positions")) {
                JSONObject pj = (JSONObject) p;
                for (Contract c : traded(market, acc, pj.getAsString("code"))) {
                    Position pos = new Position();
                    pos.contract = c;
                    pos.direction = Integer.parseInt(pj.getAsString("direction"));
                    pos.lots = ((Number) pj.get("volume")).longValue();
                    pos.cost = ((Number) pj.get("price")).doubleValue();
                    acc.positions.put(c.key() + "/" + pos.direction, pos);
                    acc.balance += margin(c, pos.cost, pos.lots);
                }
            }
            accounts.put(acc.account, acc);
        }
        newShares = data.get("newShares") instanceof JSONArray ? (JSONArray) data.get("newShares") : new JSONArray();
    }

    /** Opens a simulated-trading account (the phone number is the account); null when done. */
    public synchronized String openSimulated(String phone, String password, String loginType, double balance) {
        if (phone == null || phone.isEmpty() || password == null || password.isEmpty()) {
            return "手机号或密码为空";
        }
        if (accounts.containsKey(phone)) {
            return "该手机号已开通模拟账号";
        }
        Account acc = new Account();
        acc.account = phone;
        acc.password = password;
        acc.loginType = loginType;
        acc.name = "模拟" + phone.substring(Math.max(0, phone.length() - 4));
        acc.shareholders = new JSONArray();
        JSONObject all = new JSONObject();
        all.put("market", "all");
        all.put("gdzh", phone);
        all.put("xwh", "");
        acc.shareholders.add(all);
        acc.balance = balance;
        accounts.put(phone, acc);
        return null;
    }

    /** Password change (6010): 58 the old password, 59 the new one. */
    public synchronized void changePassword(Account acc, String oldPassword, String newPassword) {
        if (!acc.password.equals(oldPassword)) {
            throw new IllegalArgumentException("原交易密码错误");
        }
        if (newPassword == null || newPassword.isEmpty()) {
            throw new IllegalArgumentException("新密码不能为空");
        }
        acc.password = newPassword;
    }

    /** The refusal of a login, or null for a right account and password. */
    public String checkLogin(String account, String password) {
        Account acc = accounts.get(account);
        if (acc == null) {
            return "资金账号不存在";
        }
        return acc.password.equals(password) ? null : "交易密码错误";
    }

    /** The market's contracts with this code that the account trades. */
    static List<Contract> traded(PbStubMarket market, Account acc, String code) {
        List<Contract> found = new ArrayList<>();
        for (Contract c : market.contracts.values()) {
            if (c.code.equals(code) && allows(acc, c)) {
                found.add(c);
            }
        }
        return found;
    }

    /** Which quote markets an account of its login type trades. */
    public static boolean allows(Account acc, Contract c) {
        int m = c.market.id;
        switch (acc.loginType) {
            case "8": return m >= 2000 && m < 3000;
            case "6": return m == 1020 || m == 1021;
            case "7": return m == 3000;
            default: return (m == 1000 || m == 1001) && c.group.flag != 1; // an index is quoted, not traded
        }
    }

    public static String tradeMarket(Contract c) {
        int base = c.market.id >= 2000 && c.market.id < 3000 ? c.market.id / 100 * 100 : c.market.id;
        for (String[] m : TRADE_MARKETS) {
            if (Integer.parseInt(m[0]) == base) {
                return m[1];
            }
        }
        return "";
    }

    static double rate(Contract c) {
        boolean leveraged = (c.market.id >= 2000 && c.market.id < 3000 && c.optMarket < 0)
                || (c.market.id == 3000 && c.group.flag == 1);
        return leveraged ? 0.1 : 1.0;
    }

    static double value(Contract c, double price, long lots) {
        return isRepo(c) ? 100.0 * lots : price * lots * c.multiplier;
    }

    /** A treasury reverse repo: a Shanghai 204 code or a Shenzhen bond of a 1318 code; its price is a rate, 100 a 张 lent. */
    static boolean isRepo(Contract c) {
        return (c.market.id == 1000 && c.code.startsWith("204")) || (c.market.id == 1001 && c.group.flag == 2 && c.code.startsWith("1318"));
    }

    static double margin(Contract c, double price, long lots) {
        return value(c, price, lots) * rate(c);
    }

    static double price(Contract c, int units) {
        return units / Math.pow(10, c.decimal);
    }

    static String text(double v) {
        return new BigDecimal(v).setScale(4, BigDecimal.ROUND_HALF_UP).stripTrailingZeros().toPlainString();
    }

    // ---------------------------------------------------------------- records

    public synchronized JSONArray contracts(Account acc) {
        JSONArray rows = new JSONArray();
        for (Contract c : PbStubMarket.get().contracts.values()) {
            if (allows(acc, c) && c.main == null) {
                JSONObject row = new JSONObject();
                row.put("54", tradeMarket(c));
                row.put("63", c.code);
                row.put("64", c.name);
                row.put("10", c.code);
                row.put("11", String.valueOf(c.market.id));
                row.put("1004", String.valueOf(c.multiplier));
                row.put("1005", text(price(c, c.tick)));
                row.put("1006", text(margin(c, price(c, c.preClose), 1)));
                row.put("1007", "1000");
                rows.add(row);
            }
        }
        return rows;
    }

    public synchronized JSONArray shareholders(Account acc) {
        JSONArray rows = new JSONArray();
        for (Object o : acc.shareholders) {
            JSONObject s = (JSONObject) o;
            for (String[] m : TRADE_MARKETS) {
                boolean fits = "all".equals(s.getAsString("market")) || m[1].startsWith(s.getAsString("market"));
                Contract probe = null;
                for (Contract c : PbStubMarket.get().contracts.values()) {
                    if (tradeMarket(c).equals(m[1]) && allows(acc, c)) {
                        probe = c;
                    }
                }
                if (fits && probe != null) {
                    JSONObject row = new JSONObject();
                    row.put("52", s.getAsString("gdzh"));
                    row.put("54", m[1]);
                    row.put("161", s.getAsString("xwh"));
                    row.put("119", "0");
                    row.put("51", acc.account);
                    rows.add(row);
                }
            }
        }
        return rows;
    }

    String gdzh(Account acc, String tradeMarket) {
        for (Object o : shareholders(acc)) {
            JSONObject row = (JSONObject) o;
            if (row.getAsString("54").equals(tradeMarket)) {
                return row.getAsString("52");
            }
        }
        return acc.account;
    }

    double floating(Position p) {
        if (isRepo(p.contract)) {
            return 0;
        }
        return (price(p.contract, p.contract.last) - p.cost) * p.lots * p.contract.multiplier * (p.direction == 0 ? 1 : -1);
    }

    public synchronized JSONObject money(Account acc) {
        double used = 0;
        double floating = 0;
        double futFloating = 0;
        for (Position p : acc.positions.values()) {
            used += margin(p.contract, p.cost, p.lots);
            floating += floating(p);
            if (rate(p.contract) < 1) {
                futFloating += floating(p);
            }
        }
        double frozen = 0;
        for (JSONObject o : acc.orders) {
            frozen += o.get("frozen") instanceof Number ? ((Number) o.get("frozen")).doubleValue() : 0;
        }
        double available = acc.balance - used - frozen + futFloating;
        double loan = loan(acc);
        JSONObject row = new JSONObject();
        row.put("51", acc.account);
        row.put("93", text(available));
        row.put("111", text(available));
        row.put("94", text(Math.max(0, available)));
        row.put("95", text(acc.balance + floating - loan));
        row.put("7129", text(acc.balance + floating - loan));
        // the gold counter's 98 is its assets before the positions' floating P/L, which the gold
        // order page adds for the total; the other counters' 98 is the margin in use
        row.put("98", text("7".equals(acc.loginType) ? acc.balance : used));
        row.put("97", text(acc.balance + floating - loan));
        row.put("136", text(floating));
        row.put("152", text(acc.closedProfit));
        double equity = acc.balance + floating - loan;
        row.put("345", equity > 0 ? String.format(java.util.Locale.ROOT, "%.2f%%", used * 100 / equity) : "0.00%");
        return row;
    }

    /** The settlement statement (6080) as text: today's funds (from 6012), positions and deals. */
    public synchronized String settlement(Account acc) {
        JSONObject m = money(acc);
        StringBuilder b = new StringBuilder();
        b.append("交易结算单  客户号 ").append(acc.account).append("  ").append(acc.name).append('\n');
        b.append("交易日 ").append(new java.text.SimpleDateFormat("yyyyMMdd", java.util.Locale.ROOT).format(new java.util.Date())).append('\n');
        b.append("客户权益 ").append(m.getAsString("95")).append("  可用资金 ").append(m.getAsString("93"))
                .append("  保证金占用 ").append(m.getAsString("98")).append('\n');
        b.append("平仓盈亏 ").append(m.getAsString("152")).append("  持仓盈亏 ").append(m.getAsString("136")).append('\n');
        b.append("持仓明细").append('\n');
        for (Position p : acc.positions.values()) {
            b.append(p.contract.code).append(' ').append(p.direction == 0 ? "买" : "卖").append(' ')
                    .append(p.lots).append("手 均价 ").append(text(p.cost)).append('\n');
        }
        b.append("成交明细").append('\n');
        for (JSONObject d : acc.deals) {
            b.append(d.getAsString("63")).append(' ').append("0".equals(d.getAsString("112")) ? "买" : "卖").append(' ')
                    .append(d.getAsString("130")).append(" @ ").append(d.getAsString("129")).append('\n');
        }
        return b.toString();
    }

    /** The personal record (6032): the account's info with 51 account and 74 name. */
    public synchronized JSONObject personalInfo(Account acc) {
        JSONObject row = new JSONObject(acc.info);
        row.put("51", acc.account);
        row.put("74", acc.name);
        return row;
    }

    /** Changes the contact fields of the personal record (20009); the id number must be the account's. */
    public synchronized JSONObject changePersonalInfo(Account acc, JSONObject req) {
        if (!String.valueOf(acc.info.get("310")).equals(req.getAsString("310"))) {
            throw new IllegalArgumentException("证件号码不符");
        }
        for (String key : new String[]{"281", "414", "930", "929", "920"}) {
            if (req.containsKey(key)) {
                acc.info.put(key, req.getAsString(key));
            }
        }
        return personalInfo(acc);
    }

    public synchronized JSONArray positions(Account acc) {
        JSONArray rows = new JSONArray();
        for (Position p : acc.positions.values()) {
            if (p.direction == 0 || !isStockLike(p.contract)) {
                rows.add(positionRow(acc, p));
            }
        }
        return rows;
    }

    JSONObject positionRow(Account acc, Position p) {
        Contract c = p.contract;
        long pending = 0;
        for (JSONObject o : acc.orders) {
            if (isOpen(o) && !"0".equals(o.getAsString("117")) && c.code.equals(o.getAsString("63"))
                    && closesDirection(o) == p.direction) {
                pending += remaining(o);
            }
        }
        if (p.direction == 0 && c.optMarket >= 0) {
            pending += declared(acc, c.code);
        }
        JSONObject row = new JSONObject();
        row.put("52", gdzh(acc, tradeMarket(c)));
        row.put("54", tradeMarket(c));
        row.put("63", c.code);
        row.put("64", c.name);
        row.put("10", c.code);
        row.put("11", String.valueOf(c.market.id));
        row.put("112", String.valueOf(p.direction));
        row.put("135", String.valueOf(p.lots));
        row.put("137", String.valueOf(p.lots - pending));
        row.put("142", String.valueOf(p.lots - pending));
        row.put("139", text(p.cost));
        row.put("136", text(p.cost));
        row.put("119", "1");
        return row;
    }

    public synchronized JSONArray orders(Account acc) {
        JSONArray rows = new JSONArray();
        for (JSONObject o : acc.orders) {
            rows.add(publicRow(o));
        }
        return rows;
    }

    public synchronized JSONArray deals(Account acc) {
        JSONArray rows = new JSONArray();
        rows.addAll(acc.deals);
        return rows;
    }

    static JSONObject publicRow(JSONObject order) {
        JSONObject row = new JSONObject(order);
        row.remove("frozen");
        row.remove("units");
        row.remove("cancelled");
        row.remove("credit");
        return row;
    }

    // ---------------------------------------------------------------- orders

    public Contract find(String tradeMarket, String code) {
        for (Contract c : PbStubMarket.get().contracts.values()) {
            if (c.code.equals(code) && c.main == null && (tradeMarket == null || tradeMarket.isEmpty() || tradeMarket(c).equals(tradeMarket))) {
                return c;
            }
        }
        return null;
    }

    static boolean isOpen(JSONObject o) {
        String s = o.getAsString("156");
        return "0".equals(s) || "1".equals(s);
    }

    static long remaining(JSONObject o) {
        return Long.parseLong(o.getAsString("130")) - Long.parseLong(o.getAsString("113")) - ((Number) o.get("cancelled")).longValue();
    }

    /** The direction of the position a close order closes: a sell closes a long. */
    static int closesDirection(JSONObject o) {
        return "1".equals(o.getAsString("112")) || "2".equals(o.getAsString("112")) ? 0 : 1;
    }

    static boolean isStockLike(Contract c) {
        return c.market.id == 1000 || c.market.id == 1001 || (c.market.id == 3000 && c.group.flag == 0);
    }

    /** The new issue of that code, when the account has a shareholder account on its market. */
    JSONObject newShare(Account acc, String tradeMarket, String code) {
        for (Object o : newShares) {
            JSONObject s = (JSONObject) o;
            if (s.getAsString("code").equals(code) && (tradeMarket == null || tradeMarket.isEmpty()
                    || s.getAsString("market").equals(tradeMarket))) {
                for (Object r : shareholders(acc)) {
                    if (s.getAsString("market").equals(((JSONObject) r).getAsString("54"))) {
                        return s;
                    }
                }
            }
        }
        return null;
    }

    long subscribed(Account acc, JSONObject share) {
        long n = 0;
        for (JSONObject o : acc.orders) {
            if (share.getAsString("code").equals(o.getAsString("63")) && share.getAsString("market").equals(o.getAsString("54"))) {
                n += parseLong(o.getAsString("130")) - ((Number) o.get("cancelled")).longValue();
            }
        }
        return n;
    }

    /**
     * The new issues of a kind (6050, "1" the kind) that the account has a shareholder account for:
     * 54, 63, 64, 129 issue price, 250 the most it may subscribe, 130 what it has subscribed today.
     */
    public synchronized JSONArray newShares(Account acc, String type) {
        JSONArray rows = new JSONArray();
        for (Object o : newShares) {
            JSONObject s = (JSONObject) o;
            if ((type == null || type.equals(s.getAsString("type"))) && newShare(acc, s.getAsString("market"), s.getAsString("code")) != null) {
                JSONObject row = new JSONObject();
                row.put("54", s.getAsString("market"));
                row.put("63", s.getAsString("code"));
                row.put("64", s.getAsString("name"));
                row.put("129", text(((Number) s.get("price")).doubleValue()));
                row.put("250", s.getAsString("max"));
                row.put("130", String.valueOf(subscribed(acc, s)));
                rows.add(row);
            }
        }
        return rows;
    }

    /** A buy of a new issue is a subscription: at the issue price, at most its limit over the day; it stays reported. */
    JSONObject subscribe(Account acc, JSONObject share, JSONObject req) {
        long qty = parseLong(req.getAsString("130"));
        if (qty <= 0 || "1".equals(req.getAsString("112"))) {
            throw new IllegalArgumentException("申购数量必须大于0");
        }
        if (subscribed(acc, share) + qty > parseLong(share.getAsString("max"))) {
            throw new IllegalArgumentException("超过申购上限(" + share.getAsString("max") + ")");
        }
        double price = ((Number) share.get("price")).doubleValue();
        if (Math.abs(parseDouble(req.getAsString("129")) - price) > 1e-6) {
            throw new IllegalArgumentException("申购价格须为发行价(" + text(price) + ")");
        }
        JSONObject o = newOrder(acc, share.getAsString("market"), share.getAsString("code"), share.getAsString("name"),
                "0", "0", text(price), qty);
        o.put("163", "申购");
        acc.orders.add(o);
        tell(acc, 1, publicRow(o));
        return publicRow(o);
    }

    /** A new order's row, reported and not yet filled: nothing frozen, no price units, remark empty. */
    JSONObject newOrder(Account acc, String market, String code, String name, String bs, String kp, String price, long qty) {
        JSONObject o = new JSONObject();
        o.put("65", String.valueOf(nextOrder++));
        o.put("52", gdzh(acc, market));
        o.put("54", market);
        o.put("63", code);
        o.put("64", name);
        o.put("112", bs);
        o.put("117", kp);
        o.put("129", price);
        o.put("130", String.valueOf(qty));
        o.put("113", "0");
        o.put("cancelled", 0L);
        o.put("156", "0");
        o.put("157", "已报");
        o.put("159", String.valueOf(PbStubMarket.today()));
        o.put("160", String.format("%06d", PbStubMarket.nowTime()));
        o.put("127", "0");
        o.put("119", "1");
        o.put("163", "");
        o.put("frozen", 0.0);
        o.put("units", 0);
        return o;
    }

    /**
     * A margin account's order kinds (112): g buy, h sell, a financed buy, d sell that repays the
     * loan, b short sell of borrowed stock, c buy that returns it; as {buy/sell, open/close}.
     */
    static String[] creditKind(String mmlb) {
        switch (mmlb == null ? "" : mmlb) {
            case "g": case "a": return new String[]{"0", "0"};
            case "h": case "d": return new String[]{"1", "1"};
            case "b": return new String[]{"1", "0"};
            case "c": return new String[]{"0", "1"};
            default: return null;
        }
    }

    /** The financing debt: the money owed on the financing contracts. */
    static double loan(Account acc) {
        double loan = 0;
        for (double[] f : acc.financed.values()) {
            loan += f[1];
        }
        return loan;
    }

    /** The credit line left for financed buys: less the debt and the open financed buys. */
    double creditLeft(Account acc) {
        double left = acc.credit - loan(acc);
        for (JSONObject o : acc.orders) {
            if (isOpen(o) && "a".equals(o.getAsString("credit"))) {
                left -= parseDouble(o.getAsString("129")) * remaining(o);
            }
        }
        return left;
    }

    /** The shares of a contract the broker still lends: less those owed and the open short sales. */
    long lendLeft(Account acc, Contract c) {
        Long lends = acc.lendable.get(c);
        Position owed = acc.positions.get(c.key() + "/1");
        long left = (lends == null ? 0 : lends) - (owed == null ? 0 : owed.lots);
        for (JSONObject o : acc.orders) {
            if (isOpen(o) && "b".equals(o.getAsString("credit")) && c.code.equals(o.getAsString("63"))) {
                left -= remaining(o);
            }
        }
        return left;
    }

    /**
     * A margin account's debts (7006): its financing contracts (54, 52, 63, 512 code, 64 name, 135 the
     * shares bought on credit not yet repaid), then its short positions, the shares it owes.
     */
    public synchronized JSONArray debts(Account acc) {
        JSONArray rows = new JSONArray();
        for (Map.Entry<Contract, double[]> f : acc.financed.entrySet()) {
            JSONObject row = codeRow(acc, f.getKey());
            row.put("135", String.valueOf((long) f.getValue()[0]));
            rows.add(row);
        }
        for (Position p : acc.positions.values()) {
            if (p.direction == 1 && isStockLike(p.contract)) {
                JSONObject row = positionRow(acc, p);
                row.put("512", p.contract.code);
                rows.add(row);
            }
        }
        return rows;
    }

    /** The shares the broker lends (7106): 54, 52, 512 code, 64 name, 135 how many it still lends. */
    public synchronized JSONArray lendables(Account acc) {
        JSONArray rows = new JSONArray();
        for (Contract c : acc.lendable.keySet()) {
            JSONObject row = codeRow(acc, c);
            row.put("135", String.valueOf(lendLeft(acc, c)));
            rows.add(row);
        }
        return rows;
    }

    JSONObject codeRow(Account acc, Contract c) {
        JSONObject row = new JSONObject();
        row.put("54", tradeMarket(c));
        row.put("52", gdzh(acc, tradeMarket(c)));
        row.put("63", c.code);
        row.put("512", c.code);
        row.put("64", c.name);
        return row;
    }

    /**
     * A treasury reverse repo (9124): money lent at the rate in 129, 112 "C" or "D"; 130 张 of 100
     * yuan each, in tens. It is booked as a sell that opens, its 100 a 张 leave the funds, and it is
     * filled when the market's rate is at or above the order's.
     */
    public synchronized JSONObject repo(Account acc, JSONObject req) {
        Contract c = find(req.getAsString("54"), req.getAsString("63"));
        if (c == null || !isRepo(c) || !allows(acc, c)) {
            throw new IllegalArgumentException("不是国债逆回购品种");
        }
        long qty = parseLong(req.getAsString("130"));
        if (qty <= 0 || qty % 10 != 0) {
            throw new IllegalArgumentException("回购数量须为10张的整数倍");
        }
        JSONObject order = new JSONObject(req);
        order.put("112", "1");
        order.put("117", "0");
        order.remove("127");
        return order(acc, order);
    }

    /** Checks and books an order; returns the order row, or throws with the refusal. */
    public synchronized JSONObject order(Account acc, JSONObject req) {
        JSONObject share = newShare(acc, req.getAsString("54"), req.getAsString("63"));
        if (share != null) {
            return subscribe(acc, share, req);
        }
        Contract c = find(req.getAsString("54"), req.getAsString("63"));
        if (c == null || !allows(acc, c)) {
            throw new IllegalArgumentException("合约不存在或不能在本账户交易");
        }
        long qty = parseLong(req.getAsString("130"));
        if ("2".equals(req.getAsString("112"))) {
            return exercise(acc, c, qty);
        }
        if ("e".equals(req.getAsString("112"))) {
            return returnShares(acc, c, qty);
        }
        String[] credit = creditKind(req.getAsString("112"));
        String bs = credit != null ? credit[0] : "1".equals(req.getAsString("112")) ? "1" : "0";
        String kp = req.getAsString("117");
        if (credit != null) {
            kp = credit[1];
        } else if (isStockLike(c) && !isRepo(c)) {
            kp = "0".equals(bs) ? "0" : "1";
        } else if (kp == null || kp.isEmpty()) {
            kp = "0";
        }
        if (qty <= 0) {
            throw new IllegalArgumentException("委托数量必须大于0");
        }
        if ((c.market.id == 1000 || c.market.id == 1001) && "0".equals(bs) && qty % 100 != 0) {
            throw new IllegalArgumentException("买入数量必须为100的整数倍");
        }
        String flag = req.getAsString("127");
        boolean marketPrice = flag != null && !flag.isEmpty() && "0 \u0000".indexOf(flag.charAt(0)) < 0;
        int units;
        if (marketPrice) {
            units = c.last;
        } else {
            double p = parseDouble(req.getAsString("129"));
            units = (int) Math.round(p * Math.pow(10, c.decimal));
            if (p <= 0) {
                throw new IllegalArgumentException("委托价格无效");
            }
            if (Math.abs(units - p * Math.pow(10, c.decimal)) > 1e-6 || units % c.tick != 0) {
                throw new IllegalArgumentException("委托价格不是最小变动价位(" + text(price(c, c.tick)) + ")的整数倍");
            }
            if (units > c.upPrice() || units < c.downPrice()) {
                throw new IllegalArgumentException("委托价格超出涨跌停板");
            }
        }
        double frozen = 0;
        if ("a".equals(req.getAsString("112"))) {
            // a financed buy is paid from the credit line, not the funds
            double left = creditLeft(acc);
            if (value(c, price(c, units), qty) > left) {
                throw new IllegalArgumentException("可融资额度不足(可融资" + text(Math.max(0, left)) + ")");
            }
        } else if ("0".equals(kp)) {
            if ("b".equals(req.getAsString("112")) && qty > lendLeft(acc, c)) {
                throw new IllegalArgumentException("可融券数量不足(可融" + Math.max(0, lendLeft(acc, c)) + ")");
            }
            frozen = margin(c, price(c, units), qty);
            if (frozen > parseDouble(money(acc).getAsString("93"))) {
                throw new IllegalArgumentException("可用资金不足");
            }
        } else {
            int dir = "1".equals(bs) ? 0 : 1;
            Position p = acc.positions.get(c.key() + "/" + dir);
            long closable = p == null ? 0 : parseLong(positionRow(acc, p).getAsString("137"));
            if (closable < qty) {
                throw new IllegalArgumentException("可平仓数量不足(可平" + closable + ")");
            }
        }
        JSONObject o = newOrder(acc, tradeMarket(c), c.code, c.name, bs, kp, text(price(c, units)), qty);
        o.put("127", marketPrice ? flag : "0");
        o.put("credit", credit == null ? "" : req.getAsString("112"));
        o.put("frozen", frozen);
        o.put("units", units);
        acc.orders.add(o);
        startMatching();
        tell(acc, 1, publicRow(o));
        tell(acc, 3, null);
        if (marketPrice) {
            fill(acc, o, c.last);
        } else if ("0".equals(bs) ? units >= c.last + c.tick : units <= c.last) {
            // a limit that reaches the other side of the book (ask one tick above the last, bid at
            // it, as the quote stand-in shows them) trades there at once
            fill(acc, o, "0".equals(bs) ? c.last + c.tick : c.last);
        }
        return publicRow(o);
    }

    /** 现券还券 (112 "e"): held shares return borrowed (short-sold) ones at once; both positions lose the lots. */
    JSONObject returnShares(Account acc, Contract c, long qty) {
        Position held = acc.positions.get(c.key() + "/0");
        Position borrowed = acc.positions.get(c.key() + "/1");
        long can = Math.min(held == null ? 0 : held.lots, borrowed == null ? 0 : borrowed.lots);
        if (qty <= 0 || can < qty) {
            throw new IllegalArgumentException("可还券数量不足(可还" + can + ")");
        }
        for (Position p : new Position[]{held, borrowed}) {
            p.lots -= qty;
            if (p.lots == 0) {
                acc.positions.remove(c.key() + "/" + p.direction);
            }
        }
        JSONObject o = newOrder(acc, tradeMarket(c), c.code, c.name, "e", "1", "0", qty);
        o.put("113", String.valueOf(qty));
        o.put("156", "2");
        o.put("157", "已成");
        acc.orders.add(o);
        tell(acc, 1, publicRow(o));
        tell(acc, 5, null);
        return publicRow(o);
    }

    /**
     * An exercise (112 "2", 261 "1") of a long option position's free lots: reported, it holds them (never
     * matched); 0 lots of a held one is the declaration 放弃自动行权.
     */
    JSONObject exercise(Account acc, Contract c, long qty) {
        Position p = acc.positions.get(c.key() + "/0");
        long free = p == null || c.optMarket < 0 ? 0 : parseLong(positionRow(acc, p).getAsString("137"));
        if (p == null || c.optMarket < 0 || qty < 0 || free < qty) {
            throw new IllegalArgumentException("可行权数量不足(可行权" + free + ")");
        }
        JSONObject o = newOrder(acc, tradeMarket(c), c.code, c.name, "2", "1", "0", qty);
        o.put("261", "1");
        acc.orders.add(o);
        tell(acc, 1, publicRow(o));
        tell(acc, 3, null);
        return publicRow(o);
    }

    public synchronized JSONObject cancel(Account acc, String orderNo) {
        for (JSONObject o : acc.orders) {
            if (o.getAsString("65").equals(orderNo)) {
                if (!isOpen(o)) {
                    throw new IllegalArgumentException("委托已" + o.getAsString("157") + "，不能撤单");
                }
                o.put("cancelled", remaining(o));
                boolean part = !"0".equals(o.getAsString("113"));
                o.put("156", part ? "4" : "3");
                o.put("157", part ? "部成部撤" : "已撤");
                o.put("frozen", 0.0);
                tell(acc, 1, publicRow(o));
                tell(acc, 3, null);
                tell(acc, 5, null);
                return publicRow(o);
            }
        }
        throw new IllegalArgumentException("委托不存在");
    }

    // ---------------------------------------------------------------- stock-option services

    /** The time of day as these services' lists show it, HH:mm:ss. */
    static String clock() {
        String t = String.format("%06d", PbStubMarket.nowTime());
        return t.substring(0, 2) + ":" + t.substring(2, 4) + ":" + t.substring(4);
    }

    /** The option market where a stock-option account's underlying security is booked. */
    String optionMarket(Account acc, Contract underlying) {
        for (Contract c : PbStubMarket.get().contracts.values()) {
            if (c.optMarket == underlying.market.id && c.optCode.equals(underlying.code) && allows(acc, c)) {
                return tradeMarket(c);
            }
        }
        return tradeMarket(underlying);
    }

    JSONObject securityRow(Account acc, String code, long[] held) {
        Contract c = PbStubMarket.get().contracts.get(PbStubMarket.key(1000, code));
        JSONObject row = new JSONObject();
        row.put("54", c == null ? "SHQQ-A" : optionMarket(acc, c));
        row.put("63", code);
        row.put("64", c == null ? code : c.name);
        row.put("52", gdzh(acc, row.getAsString("54")));
        row.put("119", "0");
        row.put("135", String.valueOf(held[0]));
        row.put("267", String.valueOf(held[0] - held[1]));
        row.put("268", String.valueOf(held[1]));
        return row;
    }

    /** The underlying securities (6106): 54, 63, 64, 135 held, 267 lockable, 268 unlockable (locked). */
    public synchronized JSONArray coveredHoldings(Account acc) {
        JSONArray rows = new JSONArray();
        for (Map.Entry<String, long[]> e : acc.securities.entrySet()) {
            rows.add(securityRow(acc, e.getKey(), e.getValue()));
        }
        return rows;
    }

    long[] security(Account acc, String code) {
        long[] held = acc.securities.get(code);
        if (held == null) {
            throw new IllegalArgumentException("无该证券持仓");
        }
        return held;
    }

    /** How many of a security can be locked (112 "3") or unlocked ("4") now (6104): 250. */
    public synchronized JSONObject coveredQuantity(Account acc, JSONObject req) {
        long[] held = security(acc, req.getAsString("63"));
        JSONObject row = new JSONObject();
        row.put("250", String.valueOf("4".equals(req.getAsString("112")) ? held[1] : held[0] - held[1]));
        return row;
    }

    /**
     * Locks (252 "3") or unlocks ("4") 130 of a security for covered calls (6105), at most what is
     * lockable or locked; today's orders (6103) keep the row: 65, 54, 63, 64, 261 "1" lock or "2"
     * unlock, 130, 156/157 filled, 159 time, 160 date.
     */
    public synchronized JSONObject coveredLock(Account acc, JSONObject req) {
        long[] held = security(acc, req.getAsString("63"));
        boolean lock = "3".equals(req.getAsString("252"));
        long qty = parseLong(req.getAsString("130"));
        long most = lock ? held[0] - held[1] : held[1];
        if (qty <= 0 || qty > most) {
            throw new IllegalArgumentException((lock ? "可锁定" : "可解锁") + "数量不足(" + most + ")");
        }
        held[1] += lock ? qty : -qty;
        JSONObject row = securityRow(acc, req.getAsString("63"), held);
        row.put("65", String.valueOf(nextOrder++));
        row.put("261", lock ? "1" : "2");
        row.put("130", String.valueOf(qty));
        row.put("156", "2");
        row.put("157", "已成");
        row.put("159", clock());
        row.put("160", String.valueOf(PbStubMarket.today()));
        acc.lockOrders.add(row);
        return row;
    }

    public synchronized JSONArray coveredOrders(Account acc) {
        JSONArray rows = new JSONArray();
        rows.addAll(acc.lockOrders);
        return rows;
    }

    /** Lots of an option code already declared for a combined exercise and not cancelled. */
    long declared(Account acc, String code) {
        long n = 0;
        for (JSONObject e : acc.exercises) {
            if (!"3".equals(e.getAsString("156")) && (code.equals(e.getAsString("786")) || code.equals(e.getAsString("787")))) {
                n += parseLong(e.getAsString("130"));
            }
        }
        return n;
    }

    Position longOption(Account acc, String code) {
        for (Position p : acc.positions.values()) {
            if (p.direction == 0 && p.contract.code.equals(code) && p.contract.optMarket >= 0) {
                return p;
            }
        }
        throw new IllegalArgumentException("无" + code + "的权利仓");
    }

    /**
     * The most lots of two legs (786, 787) a combined exercise may declare now (6126, 262): a call
     * and a put held long, on one underlying and one expiry, as many as both can close.
     */
    public synchronized long exerciseMax(Account acc, JSONObject req) {
        Position a = longOption(acc, req.getAsString("786"));
        Position b = longOption(acc, req.getAsString("787"));
        if (a.contract.cp == b.contract.cp || !a.contract.optCode.equals(b.contract.optCode)
                || a.contract.optExpiry != b.contract.optExpiry) {
            throw new IllegalArgumentException("两腿须为同一标的、同一到期月的认购和认沽");
        }
        long most = Long.MAX_VALUE;
        for (Position p : new Position[]{a, b}) {
            most = Math.min(most, parseLong(positionRow(acc, p).getAsString("137")));
        }
        return Math.max(0, most);
    }

    /**
     * Declares a combined exercise of 130 lots (6122); the row (6123): 65, 54, 786/791 and
     * 787/792 the legs' codes and names, 130, 156/157 reported, 159 time, 160 date, 52, 161, 44.
     */
    public synchronized JSONObject declareExercise(Account acc, JSONObject req) {
        long qty = parseLong(req.getAsString("130"));
        long most = exerciseMax(acc, req);
        if (qty <= 0 || qty > most) {
            throw new IllegalArgumentException("申报数量超过最大可申报数量(" + most + ")");
        }
        Position a = longOption(acc, req.getAsString("786"));
        Position b = longOption(acc, req.getAsString("787"));
        JSONObject row = new JSONObject();
        row.put("65", String.valueOf(nextOrder++));
        row.put("54", tradeMarket(a.contract));
        row.put("786", a.contract.code);
        row.put("791", a.contract.name);
        row.put("787", b.contract.code);
        row.put("792", b.contract.name);
        row.put("130", String.valueOf(qty));
        row.put("113", "0");
        row.put("156", "0");
        row.put("157", "已报");
        row.put("159", clock());
        row.put("160", String.valueOf(PbStubMarket.today()));
        row.put("52", gdzh(acc, tradeMarket(a.contract)));
        row.put("161", req.getAsString("161") == null ? "" : req.getAsString("161"));
        row.put("44", "");
        acc.exercises.add(row);
        tell(acc, 5, null);
        return row;
    }

    public synchronized JSONArray exercises(Account acc) {
        JSONArray rows = new JSONArray();
        rows.addAll(acc.exercises);
        return rows;
    }

    /** Cancels a reported combined exercise (6124, 65 its number): its lots can close again. */
    public synchronized JSONObject cancelExercise(Account acc, String no) {
        for (JSONObject e : acc.exercises) {
            if (e.getAsString("65").equals(no)) {
                if (!"0".equals(e.getAsString("156"))) {
                    throw new IllegalArgumentException("申报已" + e.getAsString("157") + "，不能撤销");
                }
                e.put("156", "3");
                e.put("157", "已撤");
                tell(acc, 5, null);
                return e;
            }
        }
        throw new IllegalArgumentException("申报不存在");
    }

    /**
     * The combined strategy positions on a trade market (6127, 54): each of the account's "combos"
     * whose long and short leg it holds, each with at least the combo's lots; the row: 54, 52, 64
     * the strategy's name, 786/791 the long leg's code and name, 766 "0", 787/792 the short leg's,
     * 770 "1", 130 lots, 152 margin: what margin() charges the short leg for the lots at its cost
     * (as money() does), less the long leg's value for the lots at its cost, not below 0.
     */
    public synchronized JSONArray combos(Account acc, String market) {
        JSONArray rows = new JSONArray();
        for (Object o : acc.combos) {
            JSONObject combo = (JSONObject) o;
            long lots = parseLong(combo.getAsString("volume"));
            Position a = null;
            Position b = null;
            for (Position p : acc.positions.values()) {
                if (p.lots >= lots && p.contract.code.equals(combo.getAsString(p.direction == 0 ? "long" : "short"))) {
                    if (p.direction == 0) {
                        a = p;
                    } else {
                        b = p;
                    }
                }
            }
            if (a == null || b == null || !tradeMarket(a.contract).equals(market)) {
                continue;
            }
            JSONObject row = new JSONObject();
            row.put("54", market);
            row.put("52", gdzh(acc, market));
            row.put("64", combo.getAsString("name"));
            row.put("786", a.contract.code);
            row.put("791", a.contract.name);
            row.put("766", "0");
            row.put("787", b.contract.code);
            row.put("792", b.contract.name);
            row.put("770", "1");
            row.put("130", String.valueOf(lots));
            row.put("152", text(Math.max(0, margin(b.contract, b.cost, lots) - value(a.contract, a.cost, lots))));
            rows.add(row);
        }
        return rows;
    }

    // ---------------------------------------------------------------- futures-option self-hedge

    /**
     * Applies for a self-hedge (6119) on an exchange (54) for options (981 "1") or futures ("3"),
     * of one contract (63) when given; its row (6125): 7026 batch, 54, 63, 981, 130, 52, 161, 119,
     * 162 the apply number, 44, 7024 "1" in force or "0" cancelled.
     */
    public synchronized JSONObject applyHedge(Account acc, JSONObject req) {
        String market = req.getAsString("54");
        String code = req.getAsString("63") == null ? "" : req.getAsString("63");
        boolean exchange = false;
        for (Contract c : PbStubMarket.get().contracts.values()) {
            exchange |= allows(acc, c) && tradeMarket(c).equals(market);
        }
        if (!exchange || (!code.isEmpty() && find(market, code) == null)) {
            throw new IllegalArgumentException("交易所或合约不存在");
        }
        JSONObject row = new JSONObject();
        row.put("7026", String.valueOf(acc.hedges.size() + 1));
        row.put("54", market);
        row.put("63", code);
        row.put("981", "3".equals(req.getAsString("981")) ? "3" : "1");
        row.put("130", req.getAsString("130") == null ? "" : req.getAsString("130"));
        row.put("52", gdzh(acc, market));
        row.put("161", req.getAsString("161") == null ? "" : req.getAsString("161"));
        row.put("119", "1");
        row.put("162", String.valueOf(nextOrder++));
        row.put("44", "");
        row.put("7024", "1");
        acc.hedges.add(row);
        return row;
    }

    public synchronized JSONArray hedges(Account acc) {
        JSONArray rows = new JSONArray();
        rows.addAll(acc.hedges);
        return rows;
    }

    /** Cancels a self-hedge in force (6120, 162 its apply number). */
    public synchronized JSONObject cancelHedge(Account acc, String no) {
        for (JSONObject h : acc.hedges) {
            if (h.getAsString("162").equals(no) && "1".equals(h.getAsString("7024"))) {
                h.put("7024", "0");
                return h;
            }
        }
        throw new IllegalArgumentException("自对冲申请不存在或已撤销");
    }

    /** Margin of a contract (6079): 747 per lot at the last price, 750 the ratio. */
    // ---------------------------------------------------------------- transfers between linked accounts

    /** The linked account (20118): 20014 its number, 95 what it can transfer out. */
    public synchronized JSONArray linkedAccounts(Account acc) {
        JSONArray rows = new JSONArray();
        Account other = acc.linked == null ? null : accounts.get(acc.linked);
        if (other != null) {
            JSONObject row = new JSONObject();
            row.put("20014", other.account);
            row.put("95", money(other).getAsString("94"));
            rows.add(row);
        }
        return rows;
    }

    /**
     * Moves money between the futures and stock-option account of a pair (20108): 20101 "1" from
     * the futures account to the option account, "0" back; 20102 the amount, at most what the
     * paying account can withdraw; 20103 / 58 the futures / option password when given. Both
     * accounts log the row (383 serial, 384 direction, 390 amount, 20012 date, 20013 time, 20014
     * the other account) and push their money.
     */
    public synchronized JSONObject transfer(Account acc, JSONObject req) {
        Account other = accounts.get(acc.linked);
        if (other == null || (req.getAsString("20100") != null && !req.getAsString("20100").isEmpty()
                && !req.getAsString("20100").equals(other.account))) {
            throw new IllegalArgumentException("无关联的资金账号");
        }
        Account futures = "8".equals(acc.loginType) ? acc : other;
        Account option = futures == acc ? other : acc;
        String qhPwd = req.getAsString("20103");
        String qqPwd = req.getAsString("58");
        if ((qhPwd != null && !qhPwd.isEmpty() && !qhPwd.equals(futures.password))
                || (qqPwd != null && !qqPwd.isEmpty() && !qqPwd.equals(option.password))) {
            throw new IllegalArgumentException("资金密码错误");
        }
        String dir = "1".equals(req.getAsString("20101")) ? "1" : "0";
        Account from = "1".equals(dir) ? futures : option;
        Account to = from == futures ? option : futures;
        double amount = parseDouble(req.getAsString("20102") == null ? "" : req.getAsString("20102"));
        if (amount <= 0) {
            throw new IllegalArgumentException("转账金额无效");
        }
        if (amount > parseDouble(money(from).getAsString("94"))) {
            throw new IllegalArgumentException("可转资金不足");
        }
        from.balance -= amount;
        to.balance += amount;
        JSONObject row = new JSONObject();
        row.put("383", String.valueOf(nextDeal++));
        row.put("384", dir);
        row.put("390", text(amount));
        row.put("20012", String.valueOf(PbStubMarket.today()));
        row.put("20013", String.format("%06d", PbStubMarket.nowTime()));
        for (Account a : new Account[]{from, to}) {
            JSONObject logged = new JSONObject(row);
            logged.put("20014", a == acc ? other.account : acc.account);
            a.transfers.add(logged);
            tell(a, 3, null);
        }
        return row;
    }

    /** The signed bank of an account (6201), none when it has no bank. */
    public synchronized JSONArray bankInfo(Account acc) {
        JSONArray rows = new JSONArray();
        if (acc.bank != null) {
            rows.add(new JSONObject(acc.bank));
        }
        return rows;
    }

    static void checkBankPasswords(Account acc, JSONObject req) {
        String zjmm = req.getAsString("58");
        if (zjmm != null && !zjmm.isEmpty() && !zjmm.equals(acc.password)) {
            throw new IllegalArgumentException("资金密码错误");
        }
        if (acc.bank == null || !acc.bank.getAsString("1030").equals(req.getAsString("1030"))) {
            throw new IllegalArgumentException("银行信息错误");
        }
    }

    /**
     * Bank transfer (6202): 1036 "1" from the bank into the account, "2" out to the bank; 1037 the
     * amount, at most the bank balance or what the account can withdraw.
     */
    public synchronized JSONObject bankTransfer(Account acc, JSONObject req) {
        checkBankPasswords(acc, req);
        double amount = parseDouble(req.getAsString("1037") == null ? "" : req.getAsString("1037"));
        if (amount <= 0) {
            throw new IllegalArgumentException("转账金额无效");
        }
        boolean in = "1".equals(req.getAsString("1036"));
        if (amount > (in ? acc.bankBalance : parseDouble(money(acc).getAsString("94")))) {
            throw new IllegalArgumentException(in ? "银行余额不足" : "可转资金不足");
        }
        acc.bankBalance += in ? -amount : amount;
        acc.balance += in ? amount : -amount;
        tell(acc, 3, null);
        JSONObject row = new JSONObject();
        row.put("383", String.valueOf(nextDeal++));
        return row;
    }

    /** The bank balance (6203), 1035. */
    public synchronized JSONObject bankBalance(Account acc, JSONObject req) {
        checkBankPasswords(acc, req);
        JSONObject row = new JSONObject();
        row.put("1035", text(acc.bankBalance));
        return row;
    }

    /** Today's transfers of an account (20117). */
    public synchronized JSONArray transfers(Account acc) {
        JSONArray rows = new JSONArray();
        rows.addAll(acc.transfers);
        return rows;
    }

    public synchronized JSONObject marginRate(JSONObject req) {
        Contract c = find(req.getAsString("54"), req.getAsString("63"));
        if (c == null) {
            throw new IllegalArgumentException("合约不存在");
        }
        JSONObject row = new JSONObject();
        row.put("54", tradeMarket(c));
        row.put("63", c.code);
        row.put("119", req.getAsString("119") == null ? "0" : req.getAsString("119"));
        row.put("747", text(margin(c, price(c, c.last), 1)));
        row.put("750", text(rate(c)));
        return row;
    }

    /** The largest quantity an order could have now (6044). */
    public synchronized long maxQuantity(Account acc, JSONObject req) {
        Contract c = find(req.getAsString("54"), req.getAsString("63"));
        if (c == null) {
            return 0;
        }
        String[] credit = creditKind(req.getAsString("112"));
        String bs = credit != null ? credit[0] : "1".equals(req.getAsString("112")) ? "1" : "0";
        String kp = credit != null ? credit[1] : isStockLike(c) ? ("0".equals(bs) ? "0" : "1") : req.getAsString("117");
        if (kp != null && !kp.isEmpty() && !"0".equals(kp)) {
            Position p = acc.positions.get(c.key() + "/" + ("1".equals(bs) ? 0 : 1));
            return p == null ? 0 : parseLong(positionRow(acc, p).getAsString("137"));
        }
        double p = parseDouble(req.getAsString("129"));
        double one = margin(c, p > 0 ? p : price(c, c.last), 1);
        double funds = "a".equals(req.getAsString("112")) ? creditLeft(acc) : parseDouble(money(acc).getAsString("93"));
        long max = (long) (Math.max(0, funds) / one);
        if ("b".equals(req.getAsString("112"))) {
            return Math.max(0, Math.min(max, lendLeft(acc, c)));
        }
        return c.market.id == 1000 || c.market.id == 1001 ? max / 100 * 100 : max;
    }

    /** Once for all brokers: each price step matches the current broker's orders. */
    static synchronized void startMatching() {
        if (!matching) {
            matching = true;
            PbStubMarket.get().listeners.add(changed -> {
                PbStubBroker broker = instance;
                if (broker != null) {
                    broker.match();
                }
            });
        }
        PbStubMarket.get().start();
    }

    /** Fills the open limit orders that the market's last price has reached. */
    public synchronized void match() {
        for (Account acc : accounts.values()) {
            for (JSONObject o : new ArrayList<>(acc.orders)) {
                if (!isOpen(o) || "2".equals(o.getAsString("112"))) {
                    continue;
                }
                Contract c = find(o.getAsString("54"), o.getAsString("63"));
                int units = ((Number) o.get("units")).intValue();
                boolean buy = "0".equals(o.getAsString("112"));
                if (c != null && (buy ? c.last <= units : c.last >= units)) {
                    fill(acc, o, c.last);
                }
            }
        }
    }

    void fill(Account acc, JSONObject o, int atUnits) {
        Contract c = find(o.getAsString("54"), o.getAsString("63"));
        long qty = remaining(o);
        double px = price(c, atUnits);
        boolean buy = "0".equals(o.getAsString("112"));
        if ("0".equals(o.getAsString("117"))) {
            int dir = buy ? 0 : 1;
            Position p = acc.positions.computeIfAbsent(c.key() + "/" + dir, k -> {
                Position n = new Position();
                n.contract = c;
                n.direction = dir;
                return n;
            });
            p.cost = (p.cost * p.lots + px * qty) / (p.lots + qty);
            p.lots += qty;
            if ("a".equals(o.getAsString("credit"))) {
                double[] f = acc.financed.computeIfAbsent(c, k -> new double[2]);
                f[0] += qty;
                f[1] += value(c, px, qty);
                acc.balance += value(c, px, qty);
            }
        } else {
            int dir = buy ? 1 : 0;
            Position p = acc.positions.get(c.key() + "/" + dir);
            double profit = (px - p.cost) * qty * c.multiplier * (dir == 0 ? 1 : -1);
            acc.balance += profit;
            acc.closedProfit += profit;
            p.lots -= qty;
            if (p.lots <= 0) {
                acc.positions.remove(c.key() + "/" + dir);
            }
            if ("d".equals(o.getAsString("credit"))) {
                // repays the financing contracts oldest first, each one's shares in step with its money
                double repay = Math.min(loan(acc), value(c, px, qty));
                acc.balance -= repay;
                for (java.util.Iterator<double[]> it = acc.financed.values().iterator(); it.hasNext() && repay > 0; ) {
                    double[] f = it.next();
                    double pay = Math.min(f[1], repay);
                    f[0] -= Math.round(f[0] * pay / f[1]);
                    f[1] -= pay;
                    repay -= pay;
                    if (f[1] < 0.005) {
                        it.remove();
                    }
                }
            }
        }
        o.put("113", o.getAsString("130"));
        o.put("156", "2");
        o.put("157", "已成");
        o.put("frozen", 0.0);
        JSONObject deal = new JSONObject();
        deal.put("66", String.valueOf(nextDeal++));
        for (String k : new String[]{"65", "52", "54", "63", "64", "112", "117"}) {
            deal.put(k, o.getAsString(k));
        }
        deal.put("129", text(px));
        deal.put("133", text(px));
        deal.put("130", String.valueOf(qty));
        deal.put("131", String.valueOf(qty));
        deal.put("160", String.format("%06d", PbStubMarket.nowTime()));
        acc.deals.add(deal);
        tell(acc, 1, publicRow(o));
        tell(acc, 2, deal);
        tell(acc, 3, null);
        tell(acc, 5, null);
    }

    void tell(Account acc, int what, JSONObject row) {
        if (listener != null) {
            listener.onChange(acc, what, row);
        }
    }

    static long parseLong(String s) {
        try {
            return (long) Double.parseDouble(s.trim());
        } catch (RuntimeException e) {
            return 0;
        }
    }

    static double parseDouble(String s) {
        try {
            return Double.parseDouble(s.trim());
        } catch (RuntimeException e) {
            return 0;
        }
    }
}
