package com.galrero.pbmobile.customui;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.galrero.pbmobile.PbActivityStack;
import com.galrero.pbmobile.trade.PbQHKJFSManager;
import com.galrero.pbmobile.trade.eligibility.PbEligibilityManager;
import com.galrero.pbmobile.trade.tradedetailpages.PbTradeDetailActivity;
import com.galrero.pbmobile.utils.PbLocalHandleMsg;

import net.minidev.json.JSONObject;

/**
 * Base handler of the pages: the data callbacks post their replies here on the main thread.
 * Bundle keys as the pages read them: moduleId, reservId, requestNO, functionNO, errorCode, jData.
 */
public class PbHandler extends Handler {

    public static final int MSG_NET_RETURN = 1000;
    public static final int TRADE_MODULE_ID = 90002;

    public PbHandler() {
        super(Looper.getMainLooper());
    }

    /**
     * Common handling before a page reads the message: the post-login suitability checks get the
     * trade replies, whichever page is on top, as does a running futures quick reverse, and the
     * order pages' host in front the pushes. Returns false when the message carries nothing a
     * page can read.
     */
    public boolean preHandleMessage(Message msg) {
        if (msg == null || msg.getData() == null) {
            return false;
        }
        PbEligibilityManager.getInstance().processMsg(msg);
        // a futures quick reverse opens once its close legs are filled
        PbQHKJFSManager.getInstance().processMsg(msg);
        // the trade pushes also reach the order pages' host in front (its order-return banner)
        Activity top = PbActivityStack.getInstance().currentActivity();
        if (msg.what == 1002 && top instanceof PbTradeDetailActivity) {
            Bundle data = msg.getData();
            ((PbTradeDetailActivity) top).onDataPush(data.getInt("moduleId"), data.getInt("functionNO"),
                    data.getInt("reservId"), (JSONObject) data.getSerializable("jData"));
        }
        return true;
    }

    /**
     * Sends a local reply as if the server had answered: errorCode is the code (for example -2000,
     * the request timed out), the reply's jData field "1" holds it too, as server replies do.
     */
    public void dispatchNetMsg(int errorCode, int owner, int receiver, int reservId) {
        Message msg = obtainMessage(MSG_NET_RETURN);
        Bundle data = new Bundle();
        data.putInt("moduleId", TRADE_MODULE_ID);
        data.putInt("owner", owner);
        data.putInt("receiver", receiver);
        data.putInt("reservId", reservId);
        data.putLong("errorCode", errorCode);
        JSONObject jData = new JSONObject();
        jData.put("1", String.valueOf(errorCode));
        jData.put("2", errorCode == PbLocalHandleMsg.MSG_REQ_TIMEOUT_ERRORCODE ? "请求超时" : "请求失败");
        data.putSerializable("jData", jData);
        msg.setData(data);
        sendMessage(msg);
    }

    /**
     * Trade pages have ids 802000 to 802999.
     */
    public static boolean isJYPage(int pageId) {
        return pageId >= 802000 && pageId < 803000;
    }
}
