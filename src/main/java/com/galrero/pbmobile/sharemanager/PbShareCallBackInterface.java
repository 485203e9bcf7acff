/*
 * Callback telling the caller which share target finished and with what status.
 */
package com.galrero.pbmobile.sharemanager;

/**
 * 分享结果回调，status为0表示分享已发出，1表示失败
 */
public interface PbShareCallBackInterface {
    void onItemClick(PbShareInterface shareInterface, String desType, int status);
}
