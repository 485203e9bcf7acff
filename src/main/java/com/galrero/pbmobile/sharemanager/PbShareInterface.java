package com.galrero.pbmobile.sharemanager;

/**
 * 一个分享目标(微信、QQ、微博、系统)
 *
 * @param <T> 该目标的分享数据
 */
public interface PbShareInterface<T> {
    void doShare();

    T getDataBean();
}
