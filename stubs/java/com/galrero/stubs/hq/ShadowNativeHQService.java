/*
 * Answers the quote-service calls from the contracts of PbStubMarket, with each instance finding
 * its module id in mNativeHQServicePtr, so ShadowNativeHQModule.Init has to set that before any
 * call here. Request calls take a number from the shared requestNo counter, return it at once, and
 * send the JSON reply later through the market's post queue and the callback that Init stored for
 * the module. Subscriptions live in one static map guarded by its own lock, and the first
 * HQSubscribe registers push as a market listener for good. The get* calls fill records
 * synchronously while holding each contract's lock, and the 90009 module, whose market() is null,
 * gets -1 or empty lists.
 */
package com.galrero.stubs.hq;

import android.content.Context;

import com.galrero.commutils.platModule.PbModuleCallbackInterface;
import com.galrero.hqunit.data.PbCodeInfo;
import com.galrero.hqunit.data.PbDealRecord;
import com.galrero.hqunit.data.PbFutureBaseInfoRecord;
import com.galrero.hqunit.data.PbGroupInfoRecord;
import com.galrero.hqunit.data.PbIHQDataResult;
import com.galrero.hqunit.data.PbKLineRecord;
import com.galrero.hqunit.data.PbMarketInfoRecord;
import com.galrero.hqunit.data.PbNameTableItem;
import com.galrero.hqunit.data.PbOptionBDGroupDetail;
import com.galrero.hqunit.data.PbOptionFilterParam;
import com.galrero.hqunit.data.PbStockBaseInfoRecord;
import com.galrero.hqunit.data.PbStockRecord;
import com.galrero.hqunit.data.PbTrendRecord;
import com.galrero.hqunit.jni.NativeHQService;
import com.galrero.pbmobile.utils.PbNetworkUtils;
import com.galrero.stubs.hq.PbStubMarket.Contract;
import com.galrero.stubs.hq.PbStubMarket.Group;
import com.galrero.stubs.hq.PbStubMarket.Market;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.tools.PbDataTools;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;
import net.minidev.json.JSONValue;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Stand-in for the native quote engine and its server (a Robolectric shadow of NativeHQService,
 * the base of PbHQService): requests (classId = owner, seriesId = receiver) get a request number
 * and a reply through the module callback from the engine thread; subscriptions are pushed (103)
 * on every price step of PbStubMarket until unsubscribed; the get* calls fill the hqunit.data
 * records from the stand-in market. A login with an account is checked against the quote-server
 * accounts of the data file; a refused login is reported once, and a reconnect does not send it
 * again (the link stays down until the next login). The service of the foreign-market station (90009) has no markets.
 * While the device has no network (PbNetworkUtils) a connect fails after a timeout.
 */
@Implements(NativeHQService.class)
public class ShadowNativeHQService {
    public static final int FUNC_QUOTATION = 10;
    public static final int FUNC_TREND = 11;
    public static final int FUNC_TICK = 12;
    public static final int FUNC_HISTORY = 13;
    public static final int FUNC_BASE = 5;
    public static final int FUNC_MARKET_STATUS = 17;
    public static final int FUNC_SUBSCRIBE = 103;
    public static final int FUNC_GENERAL = 999;
    public static final int FUNC_CONFIG_FILE = 0xb60000;

    static final AtomicInteger requestNo = new AtomicInteger(1);
    /** Subscribed contracts by module id and "owner:receiver". */
    static final Map<Integer, Map<String, Set<String>>> subscriptions = new LinkedHashMap<>();
    static boolean pushing;

    @RealObject
    NativeHQService real;

    /** A module's engine starts anew: it has no subscriptions. */
    static void forget(int module) {
        synchronized (subscriptions) {
            subscriptions.remove(module);
        }
    }

    int module() {
        return (int) real.mNativeHQServicePtr;
    }

    PbStubMarket market() {
        return module() == ShadowNativeHQModule.SUB_MODULE ? null : PbStubMarket.get();
    }

    void status(int status) {
        status(status, "{}");
    }

    void status(int status, String json) {
        PbModuleCallbackInterface cb = ShadowNativeHQModule.callbacks.get(module());
        if (cb != null) {
            cb.ModulCurStatus(module(), 0, status, json.length(), json);
        }
    }

    /**
     * The quote server's answer to a login command {jgid, account, password[, userId, token]}:
     * null to let it in (no account: the institution's guest login; a cloud token; or an account
     * of the data file with its password), else the refusal.
     */
    String refusal(String cmd) {
        Object parsed = cmd == null || cmd.isEmpty() ? null : JSONValue.parse(cmd);
        if (!(parsed instanceof JSONObject)) {
            return null;
        }
        JSONObject c = (JSONObject) parsed;
        String account = c.getAsString("account");
        String token = c.getAsString("token");
        if (account == null || account.isEmpty() || (token != null && !token.isEmpty())) {
            return null;
        }
        String password = PbStubMarket.get().hqUsers.get(account);
        return password != null && password.equals(c.getAsString("password")) ? null : "行情账号或密码错误";
    }

    /** Answers a request from the engine thread with the given contracts in "Data". */
    int reply(int owner, int receiver, int functionNo, long err, List<Contract> codes) {
        return reply(owner, receiver, functionNo, err, codes, 0);
    }

    /** delayMillis > 0: the reply crosses the network (the app files the request by its number first). */
    int reply(int owner, int receiver, int functionNo, long err, List<Contract> codes, long delayMillis) {
        final int reqNo = requestNo.getAndIncrement();
        final int module = module();
        JSONObject json = new JSONObject();
        json.put("Data", data(codes));
        final String text = json.toJSONString();
        PbStubMarket.get().postLater(() -> {
            PbModuleCallbackInterface cb = ShadowNativeHQModule.callbacks.get(module);
            if (cb != null) {
                cb.DataAllReturn(module, 0, owner, receiver, reqNo, functionNo, err, 1, text.length(), text);
            }
        }, delayMillis);
        return reqNo;
    }

    static JSONArray data(List<Contract> codes) {
        JSONArray data = new JSONArray();
        for (Contract c : codes) {
            JSONObject item = new JSONObject();
            item.put("10", c.code);
            item.put("11", String.valueOf(c.market.id));
            data.add(item);
        }
        return data;
    }

    /** The known contracts of a code list: {"1":[{"2":market,"3":code},...]} (also as text). */
    List<Contract> codes(String json, String listKey, String marketKey, String codeKey) {
        List<Contract> list = new ArrayList<>();
        PbStubMarket m = market();
        Object parsed = json == null ? null : JSONValue.parse(json);
        if (m == null || !(parsed instanceof JSONObject)) {
            return list;
        }
        Object items = ((JSONObject) parsed).get(listKey);
        if (items instanceof String) {
            items = JSONValue.parse((String) items);
        }
        if (!(items instanceof JSONArray)) {
            return list;
        }
        for (Object o : (JSONArray) items) {
            if (o instanceof String) {
                o = JSONValue.parse((String) o);
            }
            if (o instanceof JSONObject) {
                JSONObject item = (JSONObject) o;
                Contract c = m.find(parseInt(item.getAsString(marketKey)), item.getAsString(codeKey));
                if (c != null) {
                    list.add(c);
                }
            }
        }
        return list;
    }

    List<Contract> one(int market, String code) {
        List<Contract> list = new ArrayList<>();
        Contract c = market() == null ? null : market().find(market, code);
        if (c != null) {
            list.add(c);
        }
        return list;
    }

    static int parseInt(String s) {
        try {
            return Integer.parseInt(s.trim());
        } catch (RuntimeException e) {
            return -1;
        }
    }

    /** Pushes the subscribed contracts among those that moved, per module. */
    static void push(List<Contract> changed) {
        Map<Integer, Set<String>> wanted = new LinkedHashMap<>();
        synchronized (subscriptions) {
            for (Map.Entry<Integer, Map<String, Set<String>>> e : subscriptions.entrySet()) {
                Set<String> keys = new LinkedHashSet<>();
                for (Set<String> s : e.getValue().values()) {
                    keys.addAll(s);
                }
                wanted.put(e.getKey(), keys);
            }
        }
        for (Map.Entry<Integer, Set<String>> e : wanted.entrySet()) {
            List<Contract> moved = new ArrayList<>();
            for (Contract c : changed) {
                if (e.getValue().contains(c.key())) {
                    moved.add(c);
                }
            }
            PbModuleCallbackInterface cb = ShadowNativeHQModule.callbacks.get(e.getKey());
            if (!moved.isEmpty() && cb != null) {
                JSONObject json = new JSONObject();
                json.put("Data", data(moved));
                String text = json.toJSONString();
                cb.DataPush(e.getKey(), 0, FUNC_SUBSCRIBE, text.length(), text);
            }
        }
    }

    //////////////////////////////// connection ////////////////////////////////

    @Implementation
    protected int Init() {
        return 0;
    }

    static String lastCommand = "";
    /** How long a connect without a network tries before it gives up. */
    static final long CONNECT_TIMEOUT_MILLIS = 1000;

    /** The device reaches a server only while it reports a network (PbNetworkUtils; none asked before the app has a context). */
    static boolean deviceOnline() {
        Context app = PbGlobalData.getInstance().getContext();
        return app == null || PbNetworkUtils.isNetworkConnected(app);
    }

    @Implementation
    protected int HQConnect(int connectId, String cmd) {
        lastCommand = cmd == null ? "" : cmd;
        String refusal = refusal(cmd);
        status(2);
        if (!deviceOnline()) {
            PbStubMarket.get().postLater(() -> status(1), CONNECT_TIMEOUT_MILLIS);
        } else if (refusal == null) {
            PbStubMarket.get().post(() -> status(20));
        } else {
            JSONObject error = new JSONObject();
            // an error id of -1000 or lower tells the app not to reconnect with the same login
            error.put("ErrID", "-1001");
            error.put("Error", refusal);
            // the server refused this login: it is reported once and not sent again on a reconnect
            lastCommand = null;
            PbStubMarket.get().post(() -> status(1, error.toJSONString()));
        }
        return 0;
    }

    /** The server's link breaks (the device lost its network): the engine reports a disconnect (1). */
    public static void drop() {
        PbModuleCallbackInterface cb = ShadowNativeHQModule.callbacks.get(ShadowNativeHQModule.MAIN_MODULE);
        if (cb != null) {
            PbStubMarket.get().post(() -> cb.ModulCurStatus(ShadowNativeHQModule.MAIN_MODULE, 0, 1, 2, "{}"));
        }
    }

    @Implementation
    protected int HQDisconnect(int connectId) {
        status(1);
        return 0;
    }

    @Implementation
    protected int HQReConnect(int connectId) {
        // after a refused login there is nothing to reconnect with until the app logs in anew
        return lastCommand == null ? -1 : HQConnect(connectId, lastCommand);
    }

    @Implementation
    protected int HQCheckActive(int connectId) {
        return 0;
    }

    @Implementation
    protected int HQUnlock() {
        return 0;
    }

    @Implementation
    protected int GetVersion() {
        return 1;
    }

    @Implementation
    protected String GetModuleName() {
        return "PbModuleHQ";
    }

    @Implementation
    protected int GetRunStatus() {
        return 20;
    }

    /** The quote connections as the server-address page reads them: one group, this machine. */
    @Implementation
    protected int HQGetConnectionInfo(byte[] szBuf, int connectId) {
        byte[] info = "{\"List\":[{\"Servers\":[{\"IP\":\"127.0.0.1\",\"Port1\":\"0\"}],\"Connected\":\"1\",\"NetType\":\"stand-in\"}]}".getBytes();
        // without a buffer the engine answers the length the text needs
        if (szBuf == null) {
            return info.length;
        }
        int n = Math.min(info.length, szBuf.length - 1);
        System.arraycopy(info, 0, szBuf, 0, n);
        szBuf[n] = 0;
        return n;
    }

    //////////////////////////////// requests ////////////////////////////////

    @Implementation
    protected int HQQueryQuotation(int classId, int seriesId, String code) {
        return reply(classId, seriesId, FUNC_QUOTATION, 0, codes(code, "1", "2", "3"));
    }

    @Implementation
    protected int HQSubscribe(int classId, int seriesId, int serviceId, String codeList) {
        List<Contract> list = codes(codeList, "1", "2", "3");
        synchronized (subscriptions) {
            Set<String> keys = subscriptions.computeIfAbsent(module(), k -> new LinkedHashMap<>())
                    .computeIfAbsent(classId + ":" + seriesId, k -> new LinkedHashSet<>());
            for (Contract c : list) {
                keys.add(c.key());
            }
            if (!pushing) {
                pushing = true;
                PbStubMarket.get().listeners.add(ShadowNativeHQService::push);
            }
        }
        return reply(classId, seriesId, FUNC_SUBSCRIBE, 0, list);
    }

    /** Drops the listed contracts of this owner and receiver, or all of them for an empty list. */
    @Implementation
    protected int HQUnSubscribe(int classId, int seriesId, int serviceId, String codeList) {
        List<Contract> list = codes(codeList, "1", "2", "3");
        synchronized (subscriptions) {
            Map<String, Set<String>> byOwner = subscriptions.get(module());
            Set<String> keys = byOwner == null ? null : byOwner.get(classId + ":" + seriesId);
            if (keys != null) {
                if (list.isEmpty()) {
                    keys.clear();
                }
                for (Contract c : list) {
                    keys.remove(c.key());
                }
                if (keys.isEmpty()) {
                    byOwner.remove(classId + ":" + seriesId);
                }
            }
        }
        return requestNo.getAndIncrement();
    }

    @Implementation
    protected int HQQueryHistory(int classId, int seriesId, short querynum, String code, int type, String startTime) {
        return reply(classId, seriesId, FUNC_HISTORY, 0, one(querynum, code));
    }

    @Implementation
    protected int HQQueryTrend(int classId, int seriesId, short querynum, String code, String newTime) {
        return reply(classId, seriesId, FUNC_TREND, 0, one(querynum, code));
    }

    @Implementation
    protected int HQQueryTick(int classId, int seriesId, short querynum, String code, String newTime) {
        return reply(classId, seriesId, FUNC_TICK, 0, one(querynum, code));
    }

    @Implementation
    protected int HQQueryBaseData(int classId, int seriesId, int connectId, String szCode) {
        List<Contract> list = codes(szCode, "2", "3", "4");
        if (list.isEmpty()) {
            list = codes(szCode, "1", "2", "3");
        }
        // the startup's option table (5) comes after the request is on its way, as the files do
        return reply(classId, seriesId, FUNC_BASE, 0, list, connectId == 5 ? 100 : 0);
    }

    @Implementation
    protected int HQQueryMarketStatus(int classId, int seriesId, String commandData) {
        return reply(classId, seriesId, FUNC_MARKET_STATUS, 0, new ArrayList<>());
    }

    @Implementation
    protected int HQQueryGeneralData(int level, int classId, int seriesId, String time) {
        return reply(level, classId, FUNC_GENERAL, 0, new ArrayList<>(), 100);
    }

    /** The options of the underlying named in the parameter (hot options), most traded first. */
    @Implementation
    protected int HQQueryContractRank(int level, int klineflag, int batchnum, int klinesize, String time) {
        List<Contract> list = new ArrayList<>();
        Object p = JSONValue.parse(time == null ? "" : time);
        if (p instanceof JSONObject && market() != null) {
            String code = ((JSONObject) p).getAsString("10");
            int market = parseInt(((JSONObject) p).getAsString("11"));
            for (Contract c : market().contracts.values()) {
                if (c.optCode.equals(code) && (c.optMarket == market || c.market.id == market)) {
                    list.add(c);
                }
            }
            list.sort((a, b) -> Double.compare(b.volume, a.volume));
            if (klinesize > 0 && list.size() > klinesize) {
                list = new ArrayList<>(list.subList(0, klinesize));
            }
        }
        return reply(level, klineflag, 0, 0, list);
    }

    /**
     * Of the configuration files only the block files ("..\\block\\1000.ini", "..\\block\\*.ini")
     * are served: the main contracts, {"data":[{"11":market,"10":code},...]} with the file's stamp
     * (FileSize, FileDate, FileTime); any other file is not found.
     */
    @Implementation
    protected int HQQueryConfigFile(int level, int autoClose, String extends_name, String szServerIP, String szSessionID) {
        if (extends_name == null || !extends_name.startsWith("..\\block\\") || market() == null) {
            return reply(-1, -1, FUNC_CONFIG_FILE, -1, new ArrayList<>(), 100);
        }
        List<Contract> mains = new ArrayList<>();
        for (Contract c : market().contracts.values()) {
            Contract target = c.main == null ? null : market().contracts.get(PbStubMarket.key(c.market.id, c.main));
            if (target != null) {
                mains.add(target);
            }
        }
        JSONObject json = new JSONObject();
        json.put("data", data(mains));
        json.put("FileSize", String.valueOf(data(mains).toJSONString().length()));
        json.put("FileDate", "20261217");
        json.put("FileTime", "090000");
        final String text = json.toJSONString();
        final int reqNo = requestNo.getAndIncrement();
        final int module = module();
        // the file comes after the request is on its way (the app files the request by its number)
        PbStubMarket.get().postLater(() -> {
            PbModuleCallbackInterface cb = ShadowNativeHQModule.callbacks.get(module);
            if (cb != null) {
                cb.DataAllReturn(module, 0, level, autoClose, reqNo, FUNC_CONFIG_FILE, 0, 1, text.length(), text);
            }
        }, 100);
        return reqNo;
    }

    //////////////////////////////// tables ////////////////////////////////

    static void nameItem(PbNameTableItem item, Contract c) {
        item.MarketID = (short) c.market.id;
        item.ContractID = c.code;
        item.ExchContractID = c.code;
        item.ContractName = c.name;
        item.GroupFlag = (short) c.group.flag;
        item.GroupOffset = (short) c.market.groups.indexOf(c.group);
        item.GroupCode = c.group.code;
        item.PriceDecimal = (short) c.decimal;
        item.PriceRate = 1;
        item.PriceMovement = c.tick;
        item.VolUnit = c.volUnit;
        item.Multiplier = c.multiplier;
    }

    static void sessions(Market m, PbGroupInfoRecord r) {
        r.TradeFields = m.sessions.length;
        for (int i = 0; i < m.sessions.length && i < r.Start.length; i++) {
            r.Start[i] = m.sessions[i][0];
            r.End[i] = m.sessions[i][1];
        }
    }

    static PbGroupInfoRecord group(Market m, Group g) {
        PbGroupInfoRecord r = new PbGroupInfoRecord();
        r.Code = g.code;
        r.Name = g.name;
        r.Flag = (short) g.flag;
        sessions(m, r);
        return r;
    }

    @Implementation
    protected int getCodeTableData(PbIHQDataResult r, int classid, String codeList) {
        List<Contract> list = one(classid, codeList);
        for (Contract c : list) {
            PbNameTableItem item = new PbNameTableItem();
            nameItem(item, c);
            r.addData(item);
        }
        return list.isEmpty() ? -1 : 0;
    }

    int codeArray(PbIHQDataResult r, int marketid, String group) {
        if (market() == null || market().markets.get(marketid) == null) {
            return -1;
        }
        for (Contract c : market().contracts.values()) {
            // a board's code as the group gives its member stocks
            if (c.market.id == marketid && (group == null || group.isEmpty() || group.equals(c.group.code) || c.boards.contains(group))) {
                PbNameTableItem item = new PbNameTableItem();
                nameItem(item, c);
                r.addData(item);
            }
        }
        return 0;
    }

    @Implementation
    protected int getCodeArray(PbIHQDataResult r, int marketid, String marketname) {
        return codeArray(r, marketid, null);
    }

    @Implementation
    protected int getCodeArrayWithGroup(PbIHQDataResult r, int marketid, String groupname) {
        return codeArray(r, marketid, groupname);
    }

    /** The stand-in market has no arbitrage contracts, so no labels and no contracts under one. */
    @Implementation
    protected int getCodeArrayWithLabel(PbIHQDataResult r, String label) {
        return 0;
    }

    @Implementation
    protected int getTaoliLabel(PbIHQDataResult r, int marketid, String szCode) {
        return 0;
    }

    static PbMarketInfoRecord marketInfo(Market m, int tradeDate) {
        PbMarketInfoRecord info = new PbMarketInfoRecord();
        info.Code = m.exchange;
        info.MarketID = (short) m.id;
        info.Name = m.name;
        info.TimeZone = 8;
        info.TradeDate = tradeDate;
        return info;
    }

    @Implementation
    protected int getMarketInfo(PbIHQDataResult r, int marketid) {
        Market m = market() == null ? null : market().markets.get(marketid);
        if (m == null) {
            return -1;
        }
        r.addData(marketInfo(m, market().tradeDate));
        return 0;
    }

    @Implementation
    protected int getMarketsPermission(PbIHQDataResult r) {
        if (market() == null) {
            return -1;
        }
        for (Market m : market().markets.values()) {
            r.addData(marketInfo(m, market().tradeDate));
        }
        return 0;
    }

    @Implementation
    protected int[] getMarketsLimit(int[] markets, int marketnum) {
        return markets;
    }

    @Implementation
    protected int getGroupList(PbIHQDataResult r, int marketid) {
        Market m = market() == null ? null : market().markets.get(marketid);
        if (m == null) {
            return -1;
        }
        for (Group g : m.groups) {
            r.addData(group(m, g));
        }
        return 0;
    }

    @Implementation
    protected int getMarketGroupInfo(PbIHQDataResult r, int classid, String groupname) {
        List<Contract> list = one(classid, groupname);
        if (list.isEmpty()) {
            return -1;
        }
        r.addData(group(list.get(0).market, list.get(0).group));
        return 0;
    }

    /**
     * The server sends the name tables again (the market's contracts, as the get* calls read them)
     * and the engine reports it through the module status 22 with its error code.
     */
    @Implementation
    protected int refreshNametable() {
        if (market() == null) {
            return -1;
        }
        market().post(() -> status(22, "{\"errorcode\":\"0\"}"));
        return 0;
    }

    @Implementation
    protected int damageNametable(int flag) {
        return 0;
    }

    //////////////////////////////// quotes ////////////////////////////////

    static void fill(PbStockRecord s, Contract c) {
        synchronized (c) {
            s.MarketID = (short) c.market.id;
            s.ContractID = c.code;
            s.ExchContractID = c.code;
            s.ContractName = c.name;
            s.GroupFlag = (short) c.group.flag;
            s.GroupOffset = (short) c.market.groups.indexOf(c.group);
            s.GroupCode = c.group.code;
            s.MarketCode = c.market.exchange;
            s.PriceDecimal = (short) c.decimal;
            s.PriceRate = 1;
            s.VolUnit = c.volUnit;
            s.Multiplier = c.multiplier;
            s.TradeFields = c.market.sessions.length;
            for (int i = 0; i < c.market.sessions.length && i < s.Start.length; i++) {
                s.Start[i] = c.market.sessions[i][0];
                s.End[i] = c.market.sessions[i][1];
            }
            s.HQRecord.MarketID = s.MarketID;
            s.HQRecord.ContractID = c.code;
            s.HQRecord.nTradeDate = PbStubMarket.today();
            s.HQRecord.nUpdateTime = c.updateTime * 1000;
            s.HQRecord.nLastPrice = c.last;
            s.HQRecord.nOpenPrice = c.open;
            s.HQRecord.nHighPrice = c.high;
            s.HQRecord.nLowPrice = c.low;
            s.HQRecord.nLastClose = c.preClose;
            s.HQRecord.nLastClear = c.preClose;
            s.HQRecord.nClearPrice = 0;
            s.HQRecord.volume = c.volume;
            s.HQRecord.amount = c.amount;
            s.HQRecord.currentCJ = c.ticks.isEmpty() ? 0 : c.ticks.get(c.ticks.size() - 1)[2];
            s.HQRecord.currentCJAveragePrice = c.volume == 0 ? c.last
                    : c.amount / c.volume / c.multiplier * Math.pow(10, c.decimal);
            s.HQRecord.dOpenInterest = c.openInterest;
            s.HQRecord.dPreOpenInterest = c.openInterest;
            s.HQRecord.nUpPrice = c.upPrice();
            s.HQRecord.nDownPrice = c.downPrice();
            s.HQRecord.dInnerVolume = c.innerVolume;
            s.HQRecord.dOuterVolume = c.outerVolume;
            s.HQRecord.nTradeDirect = c.ticks.isEmpty() ? 0 : (int) c.ticks.get(c.ticks.size() - 1)[4];
            for (int i = 0; i < 5; i++) {
                s.HQRecord.buyPrice[i] = Math.max(0, c.last - i * c.tick);
                s.HQRecord.sellPrice[i] = c.last + (i + 1) * c.tick;
                s.HQRecord.buyVolume[i] = (5 + (c.last + i * 7) % 37) * c.volUnit;
                s.HQRecord.sellVolume[i] = (5 + (c.last + i * 11) % 41) * c.volUnit;
            }
            if (c.optMarket >= 0) {
                s.OptionRecord.ContractID = c.code;
                s.OptionRecord.StockMarket = (short) c.optMarket;
                s.OptionRecord.StockCode = c.optCode;
                s.OptionRecord.StrikePrice = (float) (c.strike / Math.pow(10, c.decimal));
                s.OptionRecord.StrikeDate = c.optExpiry;
                s.OptionRecord.StrikeDateNoDay = c.optExpiry / 100;
                s.OptionRecord.OptionCP = (byte) c.cp;
            }
        }
        Contract lead = c.group.flag == 4 ? PbStubMarket.get().lead(c) : null;
        if (lead != null) {
            // a board index's lead stock, written code.exchange (Shanghai's exchange as SHSE)
            s.IndexRecord.LeadStock = lead.code + "." + ("SSE".equals(lead.market.exchange) ? "SHSE" : lead.market.exchange);
            s.IndexRecord.LeadStockUpRate = PbStubMarket.rate(lead);
            synchronized (lead) {
                s.IndexRecord.LeadStockPrice = lead.last;
            }
        }
    }

    @Implementation
    protected int getQuotation(PbIHQDataResult r, int classid, String codeList) {
        List<Contract> list = one(classid, codeList);
        for (Contract c : list) {
            PbStockRecord s = new PbStockRecord();
            fill(s, c);
            r.addData(s);
        }
        return list.isEmpty() ? -1 : 0;
    }

    @Implementation
    protected int getStockBaseData(PbIHQDataResult r, int connectId, String szCode) {
        List<Contract> list = one(connectId, szCode);
        if (list.isEmpty()) {
            return -1;
        }
        PbStockBaseInfoRecord b = new PbStockBaseInfoRecord();
        b.FlowCapital = list.get(0).flowCapital;
        b.TotalCapital = list.get(0).totalCapital;
        r.addData(b);
        return 0;
    }

    /** A futures contract's base data; for a main contract, the contract it follows. */
    @Implementation
    protected int getFutureBaseData(PbIHQDataResult r, int connectId, String szCode) {
        List<Contract> list = one(connectId, szCode);
        if (list.isEmpty()) {
            return -1;
        }
        Contract c = list.get(0);
        Contract real = c.main == null ? c : market().find(c.market.id, c.main);
        PbFutureBaseInfoRecord b = new PbFutureBaseInfoRecord();
        b.StockMarket = (short) real.market.id;
        b.StockCode = real.code;
        b.OiExpireDate = real.expiry;
        r.addData(b);
        return 0;
    }

    @Implementation
    protected int HQGetTrendBinary(PbIHQDataResult r, int connectId, String szCode, String szNewTime) {
        List<Contract> list = one(connectId, szCode);
        if (list.isEmpty()) {
            return -1;
        }
        Contract c = list.get(0);
        synchronized (c) {
            double vol = 0;
            double amount = 0;
            for (int i = 0; i < c.elapsed(); i++) {
                vol += c.minuteVol[i];
                amount += c.minuteVol[i] * c.path[i];
                PbTrendRecord t = new PbTrendRecord();
                t.tradeDate = PbStubMarket.today();
                t.time = c.market.minutes.get(i);
                t.now = c.path[i];
                t.average = (int) Math.round(amount / vol);
                t.volume = c.minuteVol[i];
                t.amount = c.minuteVol[i] * c.path[i] * c.multiplier / Math.pow(10, c.decimal);
                t.ccl = c.openInterest;
                r.addData(t);
            }
        }
        return 0;
    }

    @Implementation
    protected int HQGetTickBinary(PbIHQDataResult r, int connectId, String szCode, String szNewTime) {
        List<Contract> list = one(connectId, szCode);
        if (list.isEmpty()) {
            return -1;
        }
        Contract c = list.get(0);
        if (c.main != null) {
            c = market().find(c.market.id, c.main);
        }
        synchronized (c) {
            for (double[] t : c.ticks) {
                PbDealRecord d = new PbDealRecord();
                d.time = (int) t[0];
                d.now = (int) t[1];
                d.volume = t[2];
                d.totalVolume = t[3];
                d.ccl = c.openInterest;
                d.inoutflag = (byte) t[4];
                r.addData(d);
            }
        }
        return 0;
    }

    /**
     * K-lines, oldest first: day (0), week (5), month (6), quarter (14), year (15) from the daily
     * bars plus today (the chart's PbFFConstants.isDayCycle group); minutes (1 = 1, 7 = 3, 2 = 5,
     * 8 = 10, 9 = 15, 10 = 30, 3 = 60, 11 = 120, 13 = 240) from today's path.
     */
    @Implementation
    protected int HQGetHistoryBinary(PbIHQDataResult r, int connectId, String szCode, int klineflag, String endtime) {
        List<Contract> list = one(connectId, szCode);
        if (list.isEmpty()) {
            return -1;
        }
        Contract c = list.get(0);
        if (c.main != null) {
            c = market().find(c.market.id, c.main);
        }
        int today = PbStubMarket.today();
        synchronized (c) {
            int minutes = minutesOf(klineflag);
            if (minutes > 0) {
                for (PbKLineRecord k : minuteBars(c, minutes)) {
                    r.addData(k);
                }
                return 0;
            }
            List<double[]> days = new ArrayList<>(c.days);
            days.add(new double[]{today, c.open, c.high, c.low, c.last, c.volume});
            PbKLineRecord k = null;
            int period = -1;
            for (double[] d : days) {
                int date = (int) d[0];
                int p = periodOf(klineflag, date);
                if (k == null || p != period) {
                    period = p;
                    k = new PbKLineRecord();
                    k.open = (int) d[1];
                    k.high = (int) d[2];
                    k.low = (int) d[3];
                    r.addData(k);
                }
                k.date = date;
                k.tradeDate = date;
                k.time = 150000;
                k.high = Math.max(k.high, (int) d[2]);
                k.low = Math.min(k.low, (int) d[3]);
                k.close = (int) d[4];
                k.clearPrice = (int) d[4];
                k.volume += d[5];
                k.amount += d[5] * d[4] * c.multiplier / Math.pow(10, c.decimal);
                k.ccl = c.openInterest;
            }
        }
        return 0;
    }

    /**
     * Today's bars of the given minutes from the contract's path, oldest first. Each carries the
     * trading day (today) as tradeDate and the calendar day it traded on as date: a night
     * session's bars (from 18:00) traded on the evening of the weekday before.
     */
    public static List<PbKLineRecord> minuteBars(Contract c, int minutes) {
        List<PbKLineRecord> bars = new ArrayList<>();
        int today = PbStubMarket.today();
        Calendar cal = Calendar.getInstance(PbStubMarket.ZONE);
        cal.set(today / 10000, today / 100 % 100 - 1, today % 100);
        do {
            cal.add(Calendar.DAY_OF_MONTH, -1);
        } while (cal.get(Calendar.DAY_OF_WEEK) == Calendar.SATURDAY || cal.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY);
        int eve = cal.get(Calendar.YEAR) * 10000 + (cal.get(Calendar.MONTH) + 1) * 100 + cal.get(Calendar.DAY_OF_MONTH);
        synchronized (c) {
            PbKLineRecord k = null;
            for (int i = 0; i < c.elapsed(); i++) {
                if (i % minutes == 0) {
                    k = new PbKLineRecord();
                    k.open = i == 0 ? c.open : c.path[i - 1];
                    k.high = k.open;
                    k.low = k.open;
                    bars.add(k);
                }
                k.time = c.market.minutes.get(i) * 100;
                k.date = k.time >= 180000 ? eve : today;
                k.tradeDate = today;
                k.close = c.path[i];
                k.high = Math.max(k.high, c.path[i]);
                k.low = Math.min(k.low, c.path[i]);
                k.volume += c.minuteVol[i];
                k.amount += c.minuteVol[i] * c.path[i] * c.multiplier / Math.pow(10, c.decimal);
                k.ccl = c.openInterest;
            }
        }
        return bars;
    }

    static int minutesOf(int klineflag) {
        switch (klineflag) {
            case 1: return 1;
            case 7: return 3;
            case 2: return 5;
            case 8: return 10;
            case 9: return 15;
            case 10: return 30;
            case 3: return 60;
            case 11: return 120;
            case 13: return 240;
            default: return 0;
        }
    }

    /** The week, month, quarter or year a date belongs to (the date itself for days). */
    static int periodOf(int klineflag, int date) {
        Calendar cal = Calendar.getInstance(PbStubMarket.ZONE);
        cal.set(date / 10000, date / 100 % 100 - 1, date % 100);
        switch (klineflag) {
            case 5: return cal.get(Calendar.YEAR) * 100 + cal.get(Calendar.WEEK_OF_YEAR);
            case 6: return date / 100;
            case 14: return date / 10000 * 10 + (date / 100 % 100 - 1) / 3;
            case 15: return date / 10000;
            default: return date;
        }
    }

    @Implementation
    protected int isTradingDay(int marketId, int date) {
        Calendar cal = Calendar.getInstance(PbStubMarket.ZONE);
        cal.set(date / 10000, date / 100 % 100 - 1, date % 100);
        int dow = cal.get(Calendar.DAY_OF_WEEK);
        return dow == Calendar.SATURDAY || dow == Calendar.SUNDAY ? 0 : 1;
    }

    /** 1 while the contract's market is in a session, 0 otherwise. */
    @Implementation
    protected int GetContractState(int classid, String codeList) {
        List<Contract> list = one(classid, codeList);
        return list.isEmpty() ? -1 : market().isTrading(list.get(0).market) ? 1 : 0;
    }

    @Implementation
    protected int HQGetMarketStatus(byte[] szBuf, int connectId, short marketId) {
        return 0;
    }

    @Implementation
    protected int HQGetMarketState(PbIHQDataResult r, int marketId) {
        return getMarketInfo(r, marketId);
    }

    @Implementation
    protected int HQGetMarketInfo(byte[] pBuf, int nBufLen, short nStartPos) {
        return 0;
    }

    @Implementation
    protected int HQGetRight(int taskid, int nLevel, int bCache) {
        return 0;
    }

    @Implementation
    protected int releaseIdleMemory(int freeMinute) {
        return 0;
    }

    @Implementation
    protected int setCalcFlag(int type, String value) {
        return 0;
    }

    //////////////////////////////// options ////////////////////////////////

    /** The underlyings with options of a kind (1 stock, 2 futures, 4 index) and their expiries. */
    @Implementation
    protected int getOptionAllBDList(PbIHQDataResult r, int marketId) {
        if (market() == null) {
            return -1;
        }
        Map<String, TreeSet<Integer>> expiries = new LinkedHashMap<>();
        Map<String, Contract> firstOption = new LinkedHashMap<>();
        for (Contract c : market().contracts.values()) {
            boolean stock = c.market.id == PbDataTools.MARKET_SH_OPTION || c.market.id == PbDataTools.MARKET_SZ_OPTION;
            boolean index = c.market.id == PbDataTools.MARKET_CFFEX_OPTION;
            int kind = stock ? 1 : index ? 4 : 2;
            if (c.optMarket >= 0 && kind == marketId) {
                String key = PbStubMarket.key(c.optMarket, c.optCode);
                expiries.computeIfAbsent(key, k -> new TreeSet<>()).add(c.optExpiry);
                firstOption.putIfAbsent(key, c);
            }
        }
        for (Map.Entry<String, TreeSet<Integer>> e : expiries.entrySet()) {
            Contract o = firstOption.get(e.getKey());
            Contract under = market().contracts.get(e.getKey());
            PbOptionBDGroupDetail g = new PbOptionBDGroupDetail();
            g.m_item.marketId = o.optMarket;
            g.m_item.optionmarketId = (short) o.market.id;
            g.m_item.code = o.optCode;
            g.m_item.optionBDName = under == null ? o.optCode : under.name;
            g.m_item.targetSymbol = o.optCode;
            for (int date : e.getValue()) {
                PbOptionBDGroupDetail.DateItem d = new PbOptionBDGroupDetail.DateItem();
                d.Date = date;
                d.pbCode = o.optCode;
                g.m_optionDateItems.add(d);
            }
            g.m_date_code_amount = g.m_optionDateItems.size();
            r.addData(g);
        }
        return 0;
    }

    @Implementation
    protected int getOptionArrayViaFilter(PbIHQDataResult r, PbOptionFilterParam p) {
        if (market() == null) {
            return -1;
        }
        for (Contract c : market().contracts.values()) {
            if (c.optMarket >= 0 && (c.market.id == p.MarketID || c.optMarket == p.MarketID)
                    && c.optCode.equals(p.StockCode)
                    && (p.StrikeDate <= 0 || c.optExpiry == p.StrikeDate || c.optExpiry / 100 == p.StrikeDate)
                    && (p.OptionCP < 0 || c.cp == p.OptionCP)) {
                r.addData(new PbCodeInfo((short) c.market.id, c.code, (short) c.group.flag, c.name));
            }
        }
        return 0;
    }

    @Implementation
    protected int getOptionArrayViaSearch(PbIHQDataResult r, int marketId, String keyword, int s, int e) {
        if (market() == null) {
            return -1;
        }
        for (Contract c : market().contracts.values()) {
            if (c.optMarket >= 0 && c.market.id == marketId && (c.code.contains(keyword) || c.name.contains(keyword))) {
                r.addData(new PbCodeInfo((short) c.market.id, c.code, (short) c.group.flag, c.name));
            }
        }
        return 0;
    }

    @Implementation
    protected int getOptionBDList(PbIHQDataResult r, int classid) {
        return getOptionAllBDList(r, classid == PbDataTools.MARKET_SH_OPTION || classid == PbDataTools.MARKET_SZ_OPTION ? 1 : 2);
    }

    @Implementation
    protected int getOptionBDData(PbIHQDataResult r, int classid, String szCode) {
        return getQuotation(r, classid, szCode);
    }

    @Implementation
    protected int getOptionBaseData(PbIHQDataResult r, int classid, String codeList) {
        return getQuotation(r, classid, codeList);
    }

    @Implementation
    protected int getOptionBDArray(PbIHQDataResult r, int[] classIds, String[] codeList, int num) {
        for (int i = 0; i < num && i < classIds.length && i < codeList.length; i++) {
            getQuotation(r, classIds[i], codeList[i]);
        }
        return 0;
    }

    @Implementation
    protected int getOptionDateArray(PbIHQDataResult r, int classid, String date) {
        return 0;
    }

    @Implementation
    protected int initOptionQuotation() {
        return 0;
    }

    @Implementation
    protected int setOptionMarket(int mainTab, int[] markets, int marketnum) {
        return 0;
    }
}
