package com.galrero.stubs.hq;

import com.galrero.stubs.http.PbStubHttpServer;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;
import net.minidev.json.JSONValue;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.TimeZone;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

/**
 * Stand-in for the quote server's market: the contracts of stubs/data/market.json (SH/SZ stocks
 * and indexes, board indexes (GroupFlag 4) whose member stocks name them, futures of several
 * exchanges with their main contracts, a futures option, stock option chains (SH over two expiries, SZ),
 * gold) with today's minute path, ticks and past daily bars, all
 * made by a walk seeded from the data file. Once started, a thread moves every price once a second
 * and tells the listeners (the quote engine's pushes, the broker's order matching). Prices are
 * integers in units of 10^-decimal; the clock is Beijing time.
 */
public class PbStubMarket {
    public static final String DATA_FILE = "stubs/data/market.json";
    public static final TimeZone ZONE = TimeZone.getTimeZone("Asia/Shanghai");

    public static class Group {
        public String code;
        public String name;
        public int flag;
    }

    public static class Market {
        public int id;
        /** The exchange's text code, e.g. "SHFE". */
        public String exchange;
        public String name;
        public int[][] sessions;
        public List<Group> groups = new ArrayList<>();
        /** Every trading minute (HHMM, minute end) of the day, night session first. */
        public List<Integer> minutes = new ArrayList<>();
    }

    public static class Contract {
        public Market market;
        public String code;
        public String name;
        public Group group;
        public int decimal;
        public int tick;
        public int multiplier;
        public int volUnit;
        public int preClose;
        public int expiry;
        public String main;
        public double flowCapital;
        public double totalCapital;
        public int optMarket = -1;
        public String optCode = "";
        public int strike;
        public int optExpiry;
        public int cp;
        /** The codes of the boards (board indexes) the stock is a member of. */
        public List<String> boards = new ArrayList<>();

        public Random rnd;
        public int[] path;
        public double[] minuteVol;
        public int open;
        public int high;
        public int low;
        public int last;
        public double volume;
        public double amount;
        public double openInterest;
        /** Volume traded at the bid (sell-initiated) and at the ask (buy-initiated). */
        public double innerVolume;
        public double outerVolume;
        public int updateTime;
        /** time HHMMSS, price, volume, total volume, in/out flag (1 buy, 2 sell). */
        public final List<double[]> ticks = new ArrayList<>();
        /** date, open, high, low, close, volume of the days before today, oldest first. */
        public final List<double[]> days = new ArrayList<>();

        public String key() {
            return PbStubMarket.key(market.id, code);
        }

        /** Limit-up and limit-down prices: 10% either side of the previous close, on the tick. */
        public int upPrice() {
            return (preClose + preClose / 10) / tick * tick;
        }

        public int downPrice() {
            return Math.max(tick, (preClose - preClose / 10 + tick - 1) / tick * tick);
        }

        public int step() {
            return tick * Math.max(1, (int) (preClose * 0.0005 / tick));
        }

        /** The minutes of today's path that have passed. */
        public synchronized int elapsed() {
            return PbStubMarket.elapsed(market);
        }
    }

    public interface Listener {
        void onPrices(List<Contract> changed);
    }

    static PbStubMarket instance;

    public final Map<Integer, Market> markets = new LinkedHashMap<>();
    public final Map<String, Contract> contracts = new LinkedHashMap<>();
    public final List<Listener> listeners = new CopyOnWriteArrayList<>();
    public final int tradeDate;
    /** Quote-server accounts: account → password. */
    public final Map<String, String> hqUsers = new LinkedHashMap<>();
    public final Random walk;
    ScheduledExecutorService thread;
    ScheduledFuture<?> walking;
    /** Set by a host that holds its prices still (the walk skips its steps meanwhile). */
    public volatile boolean held;

    public static synchronized PbStubMarket get() {
        if (instance == null) {
            try {
                instance = new PbStubMarket((JSONObject) JSONValue.parse(new String(Files.readAllBytes(
                        PbStubHttpServer.findData(DATA_FILE).toPath()), StandardCharsets.UTF_8)));
            } catch (IOException e) {
                throw new IllegalStateException("market data: " + e, e);
            }
        }
        return instance;
    }

    public static String key(int market, String code) {
        return market + ":" + code;
    }

    PbStubMarket(JSONObject data) {
        long seed = ((Number) data.get("seed")).longValue();
        walk = new Random(seed);
        tradeDate = today();
        for (Object o : (JSONArray) data.get("hqUsers")) {
            JSONObject u = (JSONObject) o;
            hqUsers.put(u.getAsString("account"), u.getAsString("password"));
        }
        for (Object o : (JSONArray) data.get("markets")) {
            JSONObject m = (JSONObject) o;
            Market market = new Market();
            market.id = ((Number) m.get("id")).intValue();
            market.name = m.getAsString("name");
            market.exchange = m.getAsString("exchange");
            JSONArray sessions = (JSONArray) m.get("sessions");
            market.sessions = new int[sessions.size()][2];
            for (int i = 0; i < sessions.size(); i++) {
                JSONArray s = (JSONArray) sessions.get(i);
                market.sessions[i][0] = ((Number) s.get(0)).intValue();
                market.sessions[i][1] = ((Number) s.get(1)).intValue();
                for (int t = toMinutes(market.sessions[i][0]) + 1; t <= toMinutes(market.sessions[i][1]); t++) {
                    market.minutes.add(t / 60 * 100 + t % 60);
                }
            }
            for (Object g : (JSONArray) m.get("groups")) {
                JSONObject gj = (JSONObject) g;
                Group group = new Group();
                group.code = gj.getAsString("code");
                group.name = gj.getAsString("name");
                group.flag = ((Number) gj.get("flag")).intValue();
                market.groups.add(group);
            }
            markets.put(market.id, market);
        }
        int historyDays = ((Number) data.get("historyDays")).intValue();
        for (Object o : (JSONArray) data.get("contracts")) {
            JSONObject cj = (JSONObject) o;
            Contract c = new Contract();
            c.market = markets.get(((Number) cj.get("market")).intValue());
            c.code = cj.getAsString("code");
            c.name = cj.getAsString("name");
            for (Group g : c.market.groups) {
                if (g.code.equals(cj.getAsString("group"))) {
                    c.group = g;
                }
            }
            c.decimal = num(cj, "decimal");
            c.tick = num(cj, "tick");
            c.multiplier = num(cj, "multiplier");
            c.volUnit = num(cj, "volUnit");
            c.preClose = num(cj, "preClose");
            c.expiry = num(cj, "expiry");
            c.main = cj.getAsString("main");
            JSONArray capital = (JSONArray) cj.get("capital");
            if (capital != null) {
                c.flowCapital = ((Number) capital.get(0)).doubleValue();
                c.totalCapital = ((Number) capital.get(1)).doubleValue();
            }
            JSONObject opt = (JSONObject) cj.get("option");
            if (opt != null) {
                c.optMarket = num(opt, "market");
                c.optCode = opt.getAsString("code");
                c.strike = num(opt, "strike");
                c.optExpiry = num(opt, "expiry");
                // the data's month and day (as the names read) in the first year after the trade date
                while (c.optExpiry <= tradeDate) {
                    c.optExpiry += 10000;
                }
                c.cp = num(opt, "cp");
            }
            JSONArray boards = (JSONArray) cj.get("boards");
            for (int i = 0; boards != null && i < boards.size(); i++) {
                c.boards.add((String) boards.get(i));
            }
            c.rnd = new Random(seed ^ c.key().hashCode());
            makeDay(c);
            makeHistory(c, historyDays);
            contracts.put(c.key(), c);
        }
    }

    static int num(JSONObject o, String k) {
        Object v = o.get(k);
        return v instanceof Number ? ((Number) v).intValue() : 0;
    }

    static int toMinutes(int hhmm) {
        return hhmm / 100 * 60 + hhmm % 100;
    }

    public static Calendar now() {
        return Calendar.getInstance(ZONE);
    }

    public static int today() {
        Calendar c = now();
        return c.get(Calendar.YEAR) * 10000 + (c.get(Calendar.MONTH) + 1) * 100 + c.get(Calendar.DAY_OF_MONTH);
    }

    public static int nowTime() {
        Calendar c = now();
        return c.get(Calendar.HOUR_OF_DAY) * 10000 + c.get(Calendar.MINUTE) * 100 + c.get(Calendar.SECOND);
    }

    /** Minutes of the day that have passed: up to now inside a session, the whole day outside. */
    public static int elapsed(Market m) {
        int hhmm = nowTime() / 100;
        int next = toMinutes(hhmm) + 1;
        int i = m.minutes.indexOf(next / 60 * 100 + next % 60);
        return i < 0 ? m.minutes.size() : i + 1;
    }

    public boolean isTrading(Market m) {
        int hhmm = nowTime() / 100;
        for (int[] s : m.sessions) {
            if (hhmm >= s[0] && hhmm < s[1]) {
                return true;
            }
        }
        return false;
    }

    /** Today's minute path from the previous close, and the ticks of the minutes already gone. */
    void makeDay(Contract c) {
        int n = c.market.minutes.size();
        c.path = new int[n];
        c.minuteVol = new double[n];
        int p = c.preClose + c.step() * (c.rnd.nextInt(5) - 2);
        c.open = bound(c, p);
        for (int i = 0; i < n; i++) {
            p = bound(c, p + c.step() * (c.rnd.nextInt(5) - 2));
            c.path[i] = p;
            c.minuteVol[i] = (1 + c.rnd.nextInt(50)) * c.volUnit;
        }
        int done = c.elapsed();
        c.high = c.open;
        c.low = c.open;
        c.openInterest = c.market.id >= 2000 && c.market.id < 3000 ? 100000 + c.rnd.nextInt(50000) : 0;
        for (int i = 0; i < done; i++) {
            c.high = Math.max(c.high, c.path[i]);
            c.low = Math.min(c.low, c.path[i]);
            c.volume += c.minuteVol[i];
            c.amount += c.minuteVol[i] * c.path[i] * c.multiplier / Math.pow(10, c.decimal);
            int t = c.market.minutes.get(i) * 100;
            boolean sell = i > 0 && c.path[i] < c.path[i - 1];
            c.ticks.add(new double[]{t, c.path[i], c.minuteVol[i], c.volume, sell ? 2 : 1});
            if (sell) {
                c.innerVolume += c.minuteVol[i];
            } else {
                c.outerVolume += c.minuteVol[i];
            }
        }
        c.last = done > 0 ? c.path[done - 1] : c.open;
        c.updateTime = done > 0 ? c.market.minutes.get(done - 1) * 100 : 0;
    }

    /** Daily bars of the trading days before today, walked back from the previous close. */
    void makeHistory(Contract c, int count) {
        Calendar day = now();
        int close = c.preClose;
        List<double[]> back = new ArrayList<>();
        while (back.size() < count) {
            day.add(Calendar.DAY_OF_MONTH, -1);
            int dow = day.get(Calendar.DAY_OF_WEEK);
            if (dow == Calendar.SATURDAY || dow == Calendar.SUNDAY) {
                continue;
            }
            int range = c.step() * 20;
            int open = bound(c, close + c.rnd.nextInt(range + 1) - range / 2);
            int high = Math.max(open, close) + c.rnd.nextInt(range / 2 + 1);
            int low = Math.max(c.tick, Math.min(open, close) - c.rnd.nextInt(range / 2 + 1));
            double date = day.get(Calendar.YEAR) * 10000 + (day.get(Calendar.MONTH) + 1) * 100 + day.get(Calendar.DAY_OF_MONTH);
            back.add(new double[]{date, open, high, low, close, (1000 + c.rnd.nextInt(9000)) * c.volUnit});
            close = open;
        }
        for (int i = back.size() - 1; i >= 0; i--) {
            c.days.add(back.get(i));
        }
    }

    static int bound(Contract c, int p) {
        int lim = Math.max(c.tick, c.preClose * 8 / 100);
        p = Math.max(c.preClose - lim, Math.min(c.preClose + lim, p));
        p = p / c.tick * c.tick;
        return Math.max(c.tick, p);
    }

    public Contract find(int market, String code) {
        return contracts.get(key(market, code));
    }

    /** The member stocks of a board. */
    public List<Contract> members(Contract board) {
        List<Contract> members = new ArrayList<>();
        for (Contract c : contracts.values()) {
            if (c.boards.contains(board.code)) {
                members.add(c);
            }
        }
        return members;
    }

    /** A board's lead stock: the member with the highest change rate now; null without members. */
    public Contract lead(Contract board) {
        Contract lead = null;
        for (Contract c : members(board)) {
            if (lead == null || rate(c) > rate(lead)) {
                lead = c;
            }
        }
        return lead;
    }

    /** The change rate in percent from the previous close. */
    public static double rate(Contract c) {
        synchronized (c) {
            return (c.last - c.preClose) * 100.0 / c.preClose;
        }
    }

    /** Starts the once-a-second walk (again after stop). */
    public synchronized void start() {
        if (thread == null) {
            thread = Executors.newSingleThreadScheduledExecutor(new ThreadFactory() {
                @Override
                public Thread newThread(Runnable r) {
                    Thread t = new Thread(r, "stub-quote-engine");
                    t.setDaemon(true);
                    return t;
                }
            });
        }
        if (walking == null) {
            walking = thread.scheduleAtFixedRate(() -> {
                if (!held) {
                    step();
                }
            }, 1, 1, TimeUnit.SECONDS);
        }
    }

    public synchronized void stop() {
        if (walking != null) {
            walking.cancel(false);
            walking = null;
        }
    }

    /** Runs a task on the engine's thread, after the caller has its request number. */
    public synchronized void post(Runnable task) {
        start();
        thread.execute(task);
    }

    /** Runs a task on the engine's thread after a delay, as a reply that crosses the network. */
    public synchronized void postLater(Runnable task, long millis) {
        start();
        thread.schedule(task, millis, TimeUnit.MILLISECONDS);
    }

    /** One walk step for every contract; main contracts follow theirs, boards their members (listed after them). */
    public void step() {
        List<Contract> changed = new ArrayList<>();
        int time = nowTime();
        for (Contract c : contracts.values()) {
            if (c.main != null) {
                continue;
            }
            List<Contract> members = c.group.flag == 4 ? members(c) : new ArrayList<>();
            double mean = 0;
            for (Contract m : members) {
                mean += rate(m) / members.size();
            }
            synchronized (c) {
                // a board index moves by the mean change of its member stocks
                int p = bound(c, members.isEmpty() ? c.last + c.step() * (walk.nextInt(3) - 1)
                        : (int) Math.round(c.preClose * (1 + mean / 100)));
                double vol = (1 + walk.nextInt(10)) * c.volUnit;
                int flag = p < c.last ? 2 : 1;
                c.last = p;
                c.high = Math.max(c.high, p);
                c.low = Math.min(c.low, p);
                c.volume += vol;
                c.amount += vol * p * c.multiplier / Math.pow(10, c.decimal);
                if (flag == 2) {
                    c.innerVolume += vol;
                } else {
                    c.outerVolume += vol;
                }
                c.updateTime = time;
                int done = c.elapsed();
                if (done > 0) {
                    c.path[done - 1] = p;
                    c.minuteVol[done - 1] += vol;
                }
                c.ticks.add(new double[]{time, p, vol, c.volume, flag});
                if (c.ticks.size() > 500) {
                    c.ticks.remove(0);
                }
            }
            changed.add(c);
        }
        for (Contract c : contracts.values()) {
            if (c.main != null) {
                Contract real = find(c.market.id, c.main);
                synchronized (c) {
                    c.open = real.open;
                    c.high = real.high;
                    c.low = real.low;
                    c.last = real.last;
                    c.volume = real.volume;
                    c.amount = real.amount;
                    c.innerVolume = real.innerVolume;
                    c.outerVolume = real.outerVolume;
                    c.updateTime = real.updateTime;
                    c.path = real.path;
                    c.minuteVol = real.minuteVol;
                }
                changed.add(c);
            }
        }
        for (Listener l : listeners) {
            try {
                l.onPrices(changed);
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
        }
    }
}
