/*
 * Fans each incoming message out to a list of listeners, unpacking the bundle once into a JSON
 * body and six integer fields. Each listener first gets onPreProcessMsg and may decline the
 * message. Otherwise codes 1000 to 1004 go to their own callbacks and any other code goes to
 * onOtherMsgReceived, with listeners called in list order.
 */
package com.galrero.pbmobile.trade.tradedetailpages.utils;

import android.os.Bundle;
import android.os.Message;

import com.galrero.pbmobile.customui.PbHandler;
import com.galrero.pbmobile.trade.tradedetailpages.interfaces.OnHandlerMsgListener;

import net.minidev.json.JSONObject;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 交易页面的Handler：把数据中心的消息按统一的参数顺序分发给所有监听者
 * (模块号, 连接号, 功能号, 接收页面, 请求号, 错误码)
 */
public class TradeDetailHandler extends PbHandler {

    /**
     * Copy-on-write, so a listener may add or remove listeners from inside a callback while the
     * running loop keeps iterating its snapshot.
     */
    public CopyOnWriteArrayList<OnHandlerMsgListener> mListeners = new CopyOnWriteArrayList<>();

    public TradeDetailHandler() {
        super();
    }

    public void addOnMsgListeners(OnHandlerMsgListener... listeners) {
        if (listeners == null) {
            return;
        }
        for (OnHandlerMsgListener listener : listeners) {
            // Null entries and listeners already present are skipped, so each listener is called
            // once per message.
            if (listener != null && !mListeners.contains(listener)) {
                mListeners.add(listener);
            }
        }
    }

    public void addOnMsgListeners(OnHandlerMsgListener listener, int index) {
        if (listener == null || mListeners.contains(listener)) {
            return;
        }
        // An out-of-range index appends instead of throwing: with three listeners, an index of 7
        // or -1 becomes 3.
        if (index < 0 || index > mListeners.size()) {
            index = mListeners.size();
        }
        mListeners.add(index, listener);
    }

    public void removeMsgListeners(OnHandlerMsgListener[] listeners) {
        if (listeners == null) {
            return;
        }
        for (OnHandlerMsgListener listener : listeners) {
            mListeners.remove(listener);
        }
    }

    public void removeAllMsgListeners() {
        mListeners.clear();
    }

    @Override
    public void handleMessage(Message msg) {
        if (!preHandleMessage(msg)) {
            return;
        }
        Bundle bundle = msg.getData();
        JSONObject json = null;
        int moduleId = 0, cid = 0, functionNo = 0, receiver = 0, requestNo = 0, errorCode = 0;
        // With no bundle, the JSON stays null and every field stays 0, yet listeners are still
        // called.
        if (bundle != null) {
            Object data = bundle.getSerializable("jData");
            if (data instanceof JSONObject) {
                json = (JSONObject) data;
            }
            moduleId = bundle.getInt("moduleId");
            cid = bundle.getInt("reservId");
            functionNo = bundle.getInt("functionNO");
            // The receiver is read from "recver", falls back to "receiver", and is 0 when neither
            // key is present.
            receiver = bundle.getInt("recver", bundle.getInt("receiver"));
            requestNo = bundle.getInt("requestNO");
            // errorCode is stored as a long and narrowed to int here.
            errorCode = (int) bundle.getLong("errorCode");
        }
        for (OnHandlerMsgListener listener : mListeners) {
            // A declining listener is skipped for this message only; later listeners still receive
            // it.
            if (!listener.onPreProcessMsg(json, moduleId, cid, functionNo, receiver, requestNo, errorCode)) {
                continue;
            }
            switch (msg.what) {
                case 1000:
                    listener.onDataAllReturn(json, moduleId, cid, functionNo, receiver, requestNo, errorCode);
                    break;
                case 1001:
                    listener.onDataRepReturn(json, moduleId, cid, functionNo, receiver, requestNo, errorCode);
                    break;
                case 1002:
                    listener.onDataPush(json, moduleId, cid, functionNo, receiver, requestNo, errorCode);
                    break;
                case 1003:
                    listener.onDataTimeOut(json, moduleId, cid, functionNo, receiver, requestNo, errorCode);
                    break;
                case 1004:
                    listener.onModuleCurrentStatus(bundle, json, moduleId, cid, functionNo, receiver, requestNo, errorCode);
                    break;
                default:
                    listener.onOtherMsgReceived(msg, json, moduleId, cid, functionNo, receiver, requestNo, errorCode);
                    break;
            }
        }
    }
}
