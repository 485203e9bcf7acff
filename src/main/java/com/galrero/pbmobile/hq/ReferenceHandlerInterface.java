package com.galrero.pbmobile.hq;

import android.os.Bundle;
import android.os.Message;

import net.minidev.json.JSONObject;

/**
 * Callbacks for communication messages. Implementers must provide onDataAllReturn, onDataPush and
 * onOtherMessage; the status and original-message callbacks default to doing nothing.
 */
public interface ReferenceHandlerInterface {
    /**
     * 处理通讯第三方返回的数据消息
     *
     * @param moduleId   模块号
     * @param reqNo      请求号
     * @param functionNo 功能号
     * @param errorCode  错误码，负数为失败
     * @param reservId   连接号
     * @param jData      应答数据
     */
    void onDataAllReturn(int moduleId, int reqNo, int functionNo, long errorCode, int reservId, JSONObject jData);

    /**
     * 推送回调
     *
     * @param moduleId   模块号
     * @param reqNo      请求号
     * @param functionNo 功能号
     * @param errorCode  错误码
     * @param reservId   连接号
     * @param jData      推送数据
     */
    void onDataPush(int moduleId, int reqNo, int functionNo, long errorCode, int reservId, JSONObject jData);

    /**
     * 处理通讯第三方返回的数据消息
     *
     * @param moduleId   模块号
     * @param reqNo      请求号
     * @param functionNo 功能号
     * @param errorCode  错误码
     * @param status     模块状态
     * @param jData      数据
     */
    default void onDataCurStatus(int moduleId, int reqNo, int functionNo, long errorCode, int status, JSONObject jData) {

    }

    /**
     * 当前的消息
     *
     * @param msg 原始的消息对象
     */
    default void onOriginalMsg(Message msg) {

    }


    /**
     * 处理除了通讯第三方返回的其他消息
     *
     * @param what   消息类型
     * @param bundle 消息所带的数据(msg.getData())
     */
    void onOtherMessage(int what, Bundle bundle);

}
