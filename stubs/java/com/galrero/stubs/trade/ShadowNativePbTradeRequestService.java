package com.galrero.stubs.trade;

import android.os.Looper;

import com.galrero.commutils.platModule.PbModuleCallbackInterface;
import com.galrero.stubs.hq.PbStubMarket;
import com.galrero.stubs.trade.PbStubBroker.Account;
import com.galrero.tradeModule.NativePbTradeRequestService;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;
import net.minidev.json.JSONValue;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Stand-in for the native trade engine (a Robolectric shadow of NativePbTradeRequestService) in
 * front of the stand-in broker (PbStubBroker). WTUserLogin checks account and password and gives
 * a connection number (cid), then answers 6011; WTRequest(owner, receiver, cid, functionNo, json)
 * answers 6010 password change (58 old, 59 new), 6012 money, 6013 deals, 6014 positions, 6015
 * contracts, 6019 orders, 6021 order, 6022 cancel, 9124 reverse repo, 6040 shareholders, 6044
 * quantity ("250"), 6050 today's new issues ("1" their kind), 6080 the settlement statement ("content"), 6079
 * margin, 20118 the linked futures/option account, 20108 a transfer to or from it, 20117 today's
 * transfers, 6201 the signed bank, 6202 a bank transfer, 6203 the bank balance; for stock options
 * 6106 the underlying securities, 6104 their lockable or unlockable quantity, 6105 a covered lock
 * or unlock and 6103 today's ones, 6126 the most a combined exercise may declare ("262"), 6122 a
 * declaration, 6123 today's ones and 6124 its cancel, 6127 the combined strategy positions on a
 * market ("54"); for margin trading 7006 the financing contracts and the shares owed, 7106 the shares the broker lends; for futures options 6119 a self-hedge, 6125
 * today's ones and 6120 its cancel; others with no rows; every reply is {"1": code (< 0
 * refused), "2": message, "data": [rows]} through the module callback (90002, reservId = cid).
 * The broker's changes are pushed (those a request causes 100 ms after its answer): 56005 order status,
 * 56006
 * deal, 56004 with
 * "223" 1 orders, 2 deals, 3 money, 5 positions and all rows of that kind. drop(cid) closes a
 * connection (status 1707); WTCheckActive(cid) connects it again (1709).
 */
@Implements(NativePbTradeRequestService.class)
public class ShadowNativePbTradeRequestService {
    static final AtomicInteger requestNo = new AtomicInteger(1);
    static final AtomicInteger nextCid = new AtomicInteger(1);
    /** Logged-in connections: cid → account, and the login page that asked. */
    static final Map<Integer, Account> sessions = new LinkedHashMap<>();
    static final Map<Integer, int[]> loginPages = new LinkedHashMap<>();
    /** The password each connection logged in with. */
    static final Map<Integer, String> passwords = new java.util.concurrent.ConcurrentHashMap<>();
    /** The broker's pushes caused by the request being answered, sent after its answer as an engine does. */
    static final ThreadLocal<List<Runnable>> answering = new ThreadLocal<>();
    /** What each login sent about its client (envInfo: the device fields kept for the regulator), by cid. */
    public static final Map<Integer, String> loginEnvs = new LinkedHashMap<>();
    /** Connections whose positions the engine has not yet reported back (56004, "223" 5). */
    static final Set<Integer> positionsPending = java.util.Collections.synchronizedSet(new java.util.HashSet<>());

    /** The engine starts anew (each start of the app): no connections, the broker as in its file. */
    static void reset() {
        synchronized (sessions) {
            sessions.clear();
            loginPages.clear();
            passwords.clear();
            publicKeys.clear();
        }
        positionsPending.clear();
        PbStubBroker.reset();
    }

    static void send(int cid, int owner, int receiver, int reqNo, int functionNo, JSONObject reply) {
        String text = reply.toJSONString();
        PbStubMarket.get().post(() -> {
            PbModuleCallbackInterface cb = ShadowNativePbTradeModule.callback;
            if (cb != null) {
                long err = Long.parseLong(reply.getAsString("1"));
                cb.DataAllReturn(ShadowNativePbTradeModule.MODULE_ID, cid, owner, receiver, reqNo, functionNo, err, 1, text.length(), text);
            }
        });
    }

    static void push(int cid, int functionNo, JSONObject json) {
        String text = json.toJSONString();
        PbStubMarket.get().post(() -> {
            PbModuleCallbackInterface cb = ShadowNativePbTradeModule.callback;
            if (cb != null) {
                cb.DataPush(ShadowNativePbTradeModule.MODULE_ID, cid, functionNo, text.length(), text);
            }
        });
    }

    static JSONObject reply(int code, String msg, JSONArray data) {
        JSONObject r = new JSONObject();
        r.put("1", String.valueOf(code));
        r.put("2", msg);
        r.put("data", data == null ? new JSONArray() : data);
        return r;
    }

    static JSONArray rows(JSONObject... rows) {
        JSONArray a = new JSONArray();
        for (JSONObject r : rows) {
            a.add(r);
        }
        return a;
    }

    static int write(byte[] out, String text) {
        if (out == null) {
            return 0;
        }
        byte[] b = text.getBytes(StandardCharsets.UTF_8);
        int n = Math.min(b.length, out.length - 1);
        System.arraycopy(b, 0, out, 0, n);
        out[n] = 0;
        return n;
    }

    static String str(byte[] b) {
        return b == null ? "" : new String(b, StandardCharsets.UTF_8).trim();
    }

    /** Pushes every change the broker reports to the account's connections. */
    static synchronized void listen() {
        PbStubBroker broker = PbStubBroker.get();
        if (broker.listener != null) {
            return;
        }
        broker.listener = (acc, what, row) -> {
            List<Runnable> later = answering.get();
            if (later != null) {
                later.add(() -> broker.listener.onChange(acc, what, row));
                return;
            }
            List<Integer> cids = new ArrayList<>();
            synchronized (sessions) {
                for (Map.Entry<Integer, Account> e : sessions.entrySet()) {
                    if (e.getValue() == acc) {
                        cids.add(e.getKey());
                    }
                }
            }
            for (int cid : cids) {
                if (what == 1 && row != null) {
                    push(cid, 56005, reply(0, "", rows(row)));
                } else if (what == 2 && row != null) {
                    push(cid, 56006, reply(0, "", rows(row)));
                }
                push(cid, 56004, updated(acc, what));
            }
        };
    }

    static JSONObject updated(Account acc, int what) {
        PbStubBroker b = PbStubBroker.get();
        JSONArray data = what == 1 ? b.orders(acc) : what == 2 ? b.deals(acc) : what == 3 ? rows(b.money(acc)) : b.positions(acc);
        JSONObject json = reply(0, "", data);
        json.put("223", String.valueOf(what));
        return json;
    }

    static Account session(int cid) {
        synchronized (sessions) {
            return sessions.get(cid);
        }
    }

    //////////////////////////////// login ////////////////////////////////

    /**
     * The account is the argument that names a broker account, the password the one after it;
     * a numeric first argument is the login type asked for.
     */
    @Implementation
    protected int WTUserLogin(int funcNo, int opRefID, byte[] a, int aLen, byte[] b, int bLen, byte[] c, int cLen,
                              byte[] d, int dLen, int iEncrypt, String envInfo, byte[] errorDesc, int errorLen, String content) {
        PbStubBroker broker = PbStubBroker.get();
        String[] args = {str(a), str(b), str(c), str(d)};
        Account acc = null;
        String password = "";
        for (int i = 0; i < args.length && acc == null; i++) {
            acc = broker.accounts.get(args[i]);
            password = acc != null && i + 1 < args.length ? args[i + 1] : "";
        }
        String refusal = acc == null ? "资金账号不存在" : broker.checkLogin(acc.account, password);
        if (refusal == null && args[0].matches("\\d+") && !args[0].equals(acc.loginType)) {
            refusal = "该账号不能以此交易类型登录";
        }
        if (refusal != null) {
            write(errorDesc, reply(-1, refusal, null).toJSONString());
            return -1;
        }
        int cid = nextCid.getAndIncrement();
        synchronized (sessions) {
            sessions.put(cid, acc);
            loginPages.put(cid, new int[]{funcNo, opRefID});
            passwords.put(cid, password);
            loginEnvs.put(cid, envInfo);
        }
        listen();
        PbStubMarket.get().start();
        write(errorDesc, reply(0, "登录成功", null).toJSONString());
        JSONObject row = new JSONObject();
        String today = String.valueOf(PbStubMarket.today());
        row.put("51", acc.account);
        row.put("4", "S" + cid);
        row.put("75", today);
        row.put("76", today);
        row.put("74", acc.name);
        row.put("688", "0");
        // no cloud-order relay over the trade link (6601): the app reaches the cloud by HTTP
        row.put("7154", "0");
        row.put("7027", "0");
        row.put("7043", "token-" + acc.account);
        row.put("2062", "pwdtoken-" + acc.account);
        row.put("81", "");
        row.put("86", "0");
        // the login page keeps the connection number on its login thread after this call returns;
        // a real engine's answer comes over the network later, so this one waits for that thread
        Thread caller = Looper.getMainLooper().isCurrentThread() ? null : Thread.currentThread();
        // the positions are reported back once the login goes on (WTProceedLogin) or its first
        // positions query (6014) is answered, both of which the app sends after the login answer
        positionsPending.add(cid);
        PbStubMarket.get().post(() -> {
            try {
                if (caller != null) {
                    caller.join(5000);
                }
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            send(cid, funcNo, opRefID, requestNo.getAndIncrement(), 6011, reply(0, "登录成功", rows(row)));
        });
        return cid;
    }

    @Implementation
    protected int WTGetLoginList(int opRefID, byte[] out) {
        JSONArray list = new JSONArray();
        synchronized (sessions) {
            for (Integer cid : sessions.keySet()) {
                JSONObject item = new JSONObject();
                item.put("CID", String.valueOf(cid));
                item.put("ServiceIP", "127.0.0.1");
                item.put("Port", "0");
                list.add(item);
            }
        }
        JSONObject json = new JSONObject();
        json.put("Count", list.size());
        json.put("Accinfo", list);
        return write(out, json.toJSONString());
    }

    @Implementation
    protected int WTGetLoginDetailInfo(int opRefID, int iIndex, byte[] out) {
        Account acc = session(opRefID);
        return acc == null ? -1 : write(out, PbStubBroker.get().money(acc).toJSONString());
    }

    @Implementation
    protected int WTLoginOut(int funcNo, int opRefID, int lOpThreadID) {
        synchronized (sessions) {
            sessions.remove(opRefID);
            loginPages.remove(opRefID);
        }
        return 0;
    }

    /** The contract list (6015) of a connection, to its login page. */
    @Implementation
    protected int WTRequestContract(int funcNo, int opRefID, String content) {
        Account acc = session(funcNo);
        if (acc == null) {
            return -1;
        }
        int[] page = loginPages.get(funcNo);
        int reqNo = requestNo.getAndIncrement();
        send(funcNo, page[0], page[1], reqNo, 6015, reply(0, "", PbStubBroker.get().contracts(acc)));
        return reqNo;
    }

    /** Login goes on: the shareholder list (6040) to the login page, then every record pushed. */
    @Implementation
    protected int WTProceedLogin(int opRefID, int iEncrypt, String content) {
        Account acc = session(opRefID);
        if (acc == null) {
            return -1;
        }
        int[] page = loginPages.get(opRefID);
        int reqNo = requestNo.getAndIncrement();
        send(opRefID, page[0], page[1], reqNo, 6040, reply(0, "", PbStubBroker.get().shareholders(acc)));
        positionsPending.remove(opRefID);
        WTSynFlash(opRefID, 0, content);
        return reqNo;
    }

    @Implementation
    protected int WTSynFlash(int funcNo, int opRefID, String content) {
        Account acc = session(funcNo);
        if (acc == null) {
            return -1;
        }
        for (int what : new int[]{1, 2, 3, 5}) {
            push(funcNo, 56004, updated(acc, what));
        }
        return 0;
    }

    //////////////////////////////// requests ////////////////////////////////

    @Implementation
    protected int WTRequest(int owner, int receiver, int cid, int functionNo, String content) {
        int reqNo = requestNo.getAndIncrement();
        Account acc = session(cid);
        PbStubBroker b = PbStubBroker.get();
        Object parsed = content == null || content.isEmpty() ? null : JSONValue.parse(content);
        JSONObject req = parsed instanceof JSONObject ? (JSONObject) parsed : new JSONObject();
        JSONObject reply;
        List<Runnable> later = new ArrayList<>();
        if (acc == null) {
            reply = reply(-1, "交易连接未登录", null);
        } else {
            answering.set(later);
            try {
                switch (functionNo) {
                    case 6010: {
                        b.changePassword(acc, req.getAsString("58"), req.getAsString("59"));
                        reply = reply(0, "密码修改成功", null);
                        break;
                    }
                    case 6012: reply = reply(0, "", rows(b.money(acc))); break;
                    case 6013: reply = reply(0, "", b.deals(acc)); break;
                    case 6014: reply = reply(0, "", b.positions(acc)); break;
                    case 6015: reply = reply(0, "", b.contracts(acc)); break;
                    case 6019: reply = reply(0, "", b.orders(acc)); break;
                    case 6040: reply = reply(0, "", b.shareholders(acc)); break;
                    case 6050: reply = reply(0, "", b.newShares(acc, req.getAsString("1"))); break;
                    case 6021: reply = reply(0, "委托已提交", rows(b.order(acc, req))); break;
                    case 6022: reply = reply(0, "撤单请求已提交", rows(b.cancel(acc, req.getAsString("65")))); break;
                    case 6079: reply = reply(0, "", rows(b.marginRate(req))); break;
                    case 20108: reply = reply(0, "转账请求已提交", rows(b.transfer(acc, req))); break;
                    case 20117: reply = reply(0, "", b.transfers(acc)); break;
                    case 20118: reply = reply(0, "", b.linkedAccounts(acc)); break;
                    case 6201: reply = reply(0, "", b.bankInfo(acc)); break;
                    case 6202: reply = reply(0, "转账请求已提交", rows(b.bankTransfer(acc, req))); break;
                    case 6203: reply = reply(0, "", rows(b.bankBalance(acc, req))); break;
                    case 6032: reply = reply(0, "", rows(b.personalInfo(acc))); break;
                    case 6080: {
                        JSONObject jsd = new JSONObject();
                        jsd.put("content", b.settlement(acc));
                        reply = reply(0, "", rows(jsd));
                        break;
                    }
                    case 20009: reply = reply(0, "修改成功", rows(b.changePersonalInfo(acc, req))); break;
                    case 20001: reply = reply(0, "", acc.risk == null ? null : rows(acc.risk)); break;
                    case 9124: reply = reply(0, "委托已提交", rows(b.repo(acc, req))); break;
                    case 6103: reply = reply(0, "", b.coveredOrders(acc)); break;
                    case 6104: reply = reply(0, "", rows(b.coveredQuantity(acc, req))); break;
                    case 6105: reply = reply(0, "委托已提交", rows(b.coveredLock(acc, req))); break;
                    case 6106: reply = reply(0, "", b.coveredHoldings(acc)); break;
                    case 6119: reply = reply(0, "自对冲申请已提交", rows(b.applyHedge(acc, req))); break;
                    case 6120: reply = reply(0, "撤销请求已提交", rows(b.cancelHedge(acc, req.getAsString("162")))); break;
                    case 6125: reply = reply(0, "", b.hedges(acc)); break;
                    case 6122: reply = reply(0, "申报已提交", rows(b.declareExercise(acc, req))); break;
                    case 6123: reply = reply(0, "", b.exercises(acc)); break;
                    case 6124: reply = reply(0, "撤销请求已提交", rows(b.cancelExercise(acc, req.getAsString("65")))); break;
                    case 7006: reply = reply(0, "", b.debts(acc)); break;
                    case 7106: reply = reply(0, "", b.lendables(acc)); break;
                    case 6127: reply = reply(0, "", b.combos(acc, req.getAsString("54"))); break;
                    case 6126: {
                        JSONObject row = new JSONObject();
                        row.put("262", String.valueOf(b.exerciseMax(acc, req)));
                        reply = reply(0, "", rows(row));
                        break;
                    }
                    case 6044: {
                        JSONObject row = new JSONObject();
                        row.put("250", String.valueOf(b.maxQuantity(acc, req)));
                        reply = reply(0, "", rows(row));
                        break;
                    }
                    default: reply = reply(0, "", null); break;
                }
            } catch (IllegalArgumentException refused) {
                reply = reply(-1, refused.getMessage(), null);
            } finally {
                answering.remove();
            }
        }
        send(cid, owner, receiver, reqNo, functionNo, reply);
        // the exchange's returns cross later than the counter's answer (the app reads them on
        // another queue and matches them with the answer's order number)
        PbStubMarket.get().postLater(() -> later.forEach(Runnable::run), 100);
        if (functionNo == 6014 && acc != null && positionsPending.remove(cid)) {
            push(cid, 56004, updated(acc, 5));
        }
        return reqNo;
    }

    @Implementation
    protected int WTCancel(int iCancel, int opRefID, int opType, String content) {
        return 0;
    }

    @Implementation
    protected int WTEntrust(int funcNo, int opRefID, int bType, String content) {
        return 0;
    }

    @Implementation
    protected int WTQuBargain(int funcNo, int opRefID, int bSorR, String content) {
        return 0;
    }

    @Implementation
    protected int WTQuEntrust(int funcNo, int opRefID, int bSorR, String content) {
        return 0;
    }

    @Implementation
    protected int WTQuMoney(int funcNo, int opRefID, int bSorR, String content) {
        return 0;
    }

    @Implementation
    protected int WTQuStock(int funcNo, int opRefID, int bSorR, String content) {
        return 0;
    }

    @Implementation
    protected int WTQuStockBuy(int funcNo, int opRefID, int bSorR, String content) {
        return 0;
    }

    @Implementation
    protected int WTQuBargainRe(int opRefID, int iOK, byte[] err) {
        return 0;
    }

    @Implementation
    protected int WTQuEntrustRe(int opRefID, int iOK, byte[] err) {
        return 0;
    }

    @Implementation
    protected int WTQuMoneytRe(int opRefID, int iOK, byte[] err) {
        return 0;
    }

    @Implementation
    protected int WTQuStockRe(int opRefID, int iOK, byte[] err) {
        return 0;
    }

    @Implementation
    protected int WTLoginRe(int opRefID, int iOK, byte[] err) {
        return 0;
    }

    @Implementation
    protected int WTRequestRe(int opRefID, int funcNo, int bFirst, byte[] data) {
        return 0;
    }

    @Implementation
    protected int WTUserReLogin(int funcNo, int opRefID, int errorId, String destUrl, byte[] hostIp, int hostIpLen) {
        return 0;
    }

    //////////////////////////////// connection, keys ////////////////////////////////

    @Implementation
    protected int Init() {
        return 0;
    }

    /** Connections the broker has closed, until the app checks them again. */
    static final java.util.Set<Integer> dropped = java.util.Collections.synchronizedSet(new java.util.HashSet<>());

    /** The broker closes a connection: the engine reports the link lost (1707). */
    public static void drop(int cid) {
        dropped.add(cid);
        status(cid, 1707);
    }

    static void status(int cid, int status) {
        PbStubMarket.get().post(() -> {
            PbModuleCallbackInterface cb = ShadowNativePbTradeModule.callback;
            if (cb != null) {
                cb.ModulCurStatus(ShadowNativePbTradeModule.MODULE_ID, cid, status, 0, "");
            }
        });
    }

    /** A closed connection is connected again (1709). */
    @Implementation
    protected int WTCheckActive(int iActive, int bEntrust, int nIdleTime) {
        if (dropped.remove(iActive)) {
            status(iActive, 1709);
        }
        return 0;
    }

    @Implementation
    protected int WTConnectWithFunction(int iAsync, int opRefID, byte[] pHost, int hostLen, String port, int useFunction,
                                        String content, byte[] uuid, int nLen) {
        return 0;
    }

    @Implementation
    protected int WTConnectedRequest(int iAsync, int opRefID, int bWTxRxdyn, int nResponseSize, String content, int nExtParam) {
        return 0;
    }

    @Implementation
    protected int WTDoLocalAction(int funcNo, int opRefID, int bType, int bSetup, String content, byte[] data, int nDataLen) {
        return 0;
    }

    /** A connection's public key (Base64 X.509 RSA, e.g. the cloud's), which its password is encrypted with. */
    static final Map<Integer, String> publicKeys = new java.util.concurrent.ConcurrentHashMap<>();

    @Implementation
    protected int WTSetPubKey(int iAsync, byte[] key, int keyLen) {
        publicKeys.put(iAsync, new String(key, 0, keyLen, StandardCharsets.UTF_8));
        return 0;
    }

    /** The stand-in sends tokens and passwords as they are, so these copy. */
    @Implementation
    protected int WTDecrypt(int iEncrypt, byte[] data, int len, byte[] out, int outLen) {
        int n = Math.min(Math.min(len, data.length), outLen);
        System.arraycopy(data, 0, out, 0, n);
        return n;
    }

    @Implementation
    protected int WTEncrypt(int iEncrypt, byte[] data, int len, byte[] out, int outLen) {
        return WTDecrypt(iEncrypt, data, len, out, outLen);
    }

    @Implementation
    protected int WTAESEncrypt(byte[] data, int len, byte[] out, int outLen, String key) {
        return WTDecrypt(0, data, len, out, outLen);
    }

    @Implementation
    protected int WTAESDecrypt(byte[] data, int len, byte[] out, int outLen, String key) {
        return WTDecrypt(0, data, len, out, outLen);
    }

    /**
     * The connection's login password, RSA-encrypted with its public key and Base64-coded; its
     * length (as much as fits is written); 0 without a key or a login.
     */
    @Implementation
    protected int WTGetEncryptPwd(int iEncrypt, byte[] pwd, int pwdLen) {
        String key = publicKeys.get(iEncrypt);
        String password = passwords.get(iEncrypt);
        if (key == null || password == null) {
            return 0;
        }
        try {
            java.security.PublicKey pub = java.security.KeyFactory.getInstance("RSA").generatePublic(
                    new java.security.spec.X509EncodedKeySpec(java.util.Base64.getDecoder().decode(key)));
            javax.crypto.Cipher rsa = javax.crypto.Cipher.getInstance("RSA/ECB/PKCS1Padding");
            rsa.init(javax.crypto.Cipher.ENCRYPT_MODE, pub);
            String text = java.util.Base64.getEncoder().encodeToString(rsa.doFinal(password.getBytes(StandardCharsets.UTF_8)));
            write(pwd, text);
            return text.length();
        } catch (java.security.GeneralSecurityException | IllegalArgumentException e) {
            return 0;
        }
    }

    @Implementation
    protected int WTGetLocalIp(int opRefID, byte[] ip, int len) {
        return write(ip, "127.0.0.1");
    }
}
