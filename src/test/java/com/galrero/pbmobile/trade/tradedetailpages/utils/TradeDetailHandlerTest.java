/*
 * Drives TradeDetailHandler with hand-built messages and records, through a fake listener, which
 * callback each message reaches and with which arguments. Each message carries its routing values
 * in a Bundle under fixed keys; the handler unpacks them and passes them to the listener in one
 * argument order after asking the listener, through onPreProcessMsg, whether to take the message.
 * The first test maps the codes 1000, 1002 and 1003 and a code of its own to the reply, push,
 * timeout and other callbacks; the second shows that a listener that declines or was removed gets
 * none of them.
 */
package com.galrero.pbmobile.trade.tradedetailpages.utils;

import static org.junit.Assert.assertEquals;

import android.os.Bundle;
import android.os.Message;

import com.galrero.pbmobile.trade.tradedetailpages.interfaces.OnHandlerMsgListener;

import net.minidev.json.JSONObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

/**
 * The trade pages match replies by the request number and function number that TradeDetailHandler
 * hands over in fixed argument positions.
 */
@RunWith(RobolectricTestRunner.class)
public class TradeDetailHandlerTest {

    /**
     * Records each callback as one string in arrival order. accept is what onPreProcessMsg
     * returns, and that method records nothing itself, so an empty record means no later callback
     * ran.
     */
    static class Page implements OnHandlerMsgListener {
        final ArrayList<String> calls = new ArrayList<>();
        boolean accept = true;

        /**
         * Joins the arguments with slashes in parameter order and appends the data's 65 field, so
         * any two swapped arguments show up in the string; a null data object prints as null.
         */
        String args(JSONObject d, int module, int cid, int func, int recv, int req, int err) {
            return module + "/" + cid + "/" + func + "/" + recv + "/" + req + "/" + err + "/" + (d == null ? null : d.getAsString("65"));
        }

        public boolean onPreProcessMsg(JSONObject json, int moduleId, int cid, int functionNo, int receiver, int requestNo, int errorCode) { return accept; }
        public void onDataAllReturn(JSONObject json, int moduleId, int cid, int functionNo, int receiver, int requestNo, int errorCode) { calls.add("reply " + args(json, moduleId, cid, functionNo, receiver, requestNo, errorCode)); }
        public void onDataPush(JSONObject json, int moduleId, int cid, int functionNo, int receiver, int requestNo, int errorCode) { calls.add("push " + args(json, moduleId, cid, functionNo, receiver, requestNo, errorCode)); }
        public void onDataTimeOut(JSONObject json, int moduleId, int cid, int functionNo, int receiver, int requestNo, int errorCode) { calls.add("timeout " + functionNo + "/" + requestNo); }
        public void onDataRepReturn(JSONObject json, int moduleId, int cid, int functionNo, int receiver, int requestNo, int errorCode) { calls.add("frame"); }
        public void onModuleCurrentStatus(Bundle bundle, JSONObject json, int moduleId, int cid, int functionNo, int receiver, int requestNo, int errorCode) { calls.add("status " + moduleId + "/" + bundle.getInt("status")); }
        public void onOtherMsgReceived(Message msg, JSONObject json, int moduleId, int cid, int functionNo, int receiver, int requestNo, int errorCode) { calls.add("other " + msg.what + "/" + msg.arg1); }
    }

    /**
     * Builds a message the way the handler reads it: each routing value under its own Bundle key,
     * the error code stored as a long, and a JSON object with 65 = W001 under jData.
     */
    private static Message reply(int what, int func, int req, long err) {
        Bundle b = new Bundle();
        b.putInt("moduleId", 90002);
        b.putInt("reservId", 7);
        b.putInt("functionNO", func);
        b.putInt("recver", 802301);
        b.putInt("requestNO", req);
        b.putLong("errorCode", err);
        JSONObject data = new JSONObject();
        data.put("65", "W001");
        b.putSerializable("jData", data);
        Message msg = Message.obtain();
        msg.what = what;
        msg.setData(b);
        return msg;
    }

    @Test
    public void repliesPushesAndOtherMessagesReachTheListenersInOneArgumentOrder() {
        TradeDetailHandler handler = new TradeDetailHandler();
        Page page = new Page();
        // Adding the same listener twice still yields one record per message, since the expected
        // list below has exactly four entries for four messages.
        handler.addOnMsgListeners(page);
        handler.addOnMsgListeners(page);

        // The error code goes in as the long -3 and comes out as -3 in the last int argument of
        // the reply callback.
        handler.handleMessage(reply(1000, 6021, 31, -3));
        handler.handleMessage(reply(1002, 56005, 0, 0));
        handler.handleMessage(reply(1003, 6022, 32, 0));
        Message cancelTap = Message.obtain();
        // This message has no Bundle; the handler passes it to onOtherMsgReceived with what and
        // arg1 unchanged, as "other 100012/2" shows.
        cancelTap.what = 100012;
        cancelTap.arg1 = 2;
        handler.handleMessage(cancelTap);

        // Fixes the argument order as module, cid, function, receiver, request and error: the
        // Bundle's moduleId 90002 and reservId 7 arrive as the first two arguments.
        assertEquals("[reply 90002/7/6021/802301/31/-3/W001, push 90002/7/56005/802301/0/0/W001, timeout 6022/32, other 100012/2]",
                page.calls.toString());
    }

    @Test
    public void aListenerThatDeclinesOrIsRemovedGetsNothing() {
        TradeDetailHandler handler = new TradeDetailHandler();
        Page declining = new Page();
        declining.accept = false;
        Page removed = new Page();
        handler.addOnMsgListeners(declining, removed);
        // Removal takes an array of listeners; removed is taken off before any message is handled.
        handler.removeMsgListeners(new OnHandlerMsgListener[]{removed});

        handler.handleMessage(reply(1000, 6019, 5, 0));

        // Neither page recorded anything: declining stopped at onPreProcessMsg, and removed was no
        // longer registered.
        assertEquals(0, declining.calls.size());
        assertEquals(0, removed.calls.size());
    }
}
