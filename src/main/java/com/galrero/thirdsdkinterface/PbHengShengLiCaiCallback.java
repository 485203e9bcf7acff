/*
 * Receives whether the wealth-management GMU setup passed to GmuManagerInit succeeded.
 */
package com.galrero.thirdsdkinterface;

/**
 * 类描述：恒生理财初始化结果回调
 */

public interface PbHengShengLiCaiCallback {
    void initResult(boolean success);
}
