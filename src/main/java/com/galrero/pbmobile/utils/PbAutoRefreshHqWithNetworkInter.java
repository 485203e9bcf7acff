/*
 * Single callback that a caller invokes on implementing pages to make them send their quote push
 * request again.
 */
package com.galrero.pbmobile.utils;

/**
 * 网络或行情连接恢复后重新订阅行情的页面实现此接口
 */
public interface PbAutoRefreshHqWithNetworkInter {
    void requestHqPush();
}
