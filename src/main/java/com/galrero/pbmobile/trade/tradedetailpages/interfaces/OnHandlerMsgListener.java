package com.galrero.pbmobile.trade.tradedetailpages.interfaces;

import android.os.Bundle;
import android.os.Message;

import androidx.annotation.Nullable;

import net.minidev.json.JSONObject;

/**
 * 交易消息监听。TradeDetailHandler 按同一顺序传入参数：
 * 模块号(moduleId)、连接号(reservId/cid)、功能号(functionNO)、接收页面(recver)、请求号(requestNO)、错误码(errorCode)
 */
public interface OnHandlerMsgListener {

    /**
     * 消息分发前的预处理，返回false时该监听不再收到这条消息
     */
    boolean onPreProcessMsg(@Nullable JSONObject json, int moduleId, int cid, int functionNo, int receiver, int requestNo, int errorCode);

    /**
     * 请求应答 (what 1000)
     */
    void onDataAllReturn(JSONObject json, int moduleId, int cid, int functionNo, int receiver, int requestNo, int errorCode);

    /**
     * 主推 (what 1002)
     */
    void onDataPush(JSONObject json, int moduleId, int cid, int functionNo, int receiver, int requestNo, int errorCode);

    /**
     * 请求超时 (what 1003)
     */
    void onDataTimeOut(@Nullable JSONObject json, int moduleId, int cid, int functionNo, int receiver, int requestNo, int errorCode);

    /**
     * 分帧应答 (what 1001)
     */
    void onDataRepReturn(JSONObject json, int moduleId, int cid, int functionNo, int receiver, int requestNo, int errorCode);

    /**
     * 模块状态变化 (what 1004)，状态在 bundle 的 "status" 中
     */
    void onModuleCurrentStatus(Bundle bundle, JSONObject json, int moduleId, int cid, int functionNo, int receiver, int requestNo, int errorCode);

    /**
     * 其他消息
     */
    void onOtherMsgReceived(Message msg, JSONObject json, int moduleId, int cid, int functionNo, int receiver, int requestNo, int errorCode);
}
