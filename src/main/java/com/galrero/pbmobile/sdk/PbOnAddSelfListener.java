/*
 * A single callback reporting the result code for one market and code.
 */
package com.galrero.pbmobile.sdk;

/**
 * 加入自选的结果："0"成功，"-1"失败，"-2"已满或已存在等
 */
public interface PbOnAddSelfListener {
    void onSelfCallBack(String market, String code, String result);
}
