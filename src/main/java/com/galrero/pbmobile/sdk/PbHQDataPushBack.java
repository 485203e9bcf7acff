/*
 * Host callbacks for three quote events: K-line results with a request number, pushed codes with a
 * count, and connection.
 */
package com.galrero.pbmobile.sdk;

import com.galrero.hqunit.data.PbCodeInfo;

import java.util.ArrayList;

/**
 * 宿主应用接收行情数据的回调
 */
public interface PbHQDataPushBack {
    void onHQKLineDataResult(ArrayList<PbCodeInfo> codes, int requestNo);

    void onHQQuotationPushResult(ArrayList<PbCodeInfo> codes, int count);

    void onHQConnected();
}
