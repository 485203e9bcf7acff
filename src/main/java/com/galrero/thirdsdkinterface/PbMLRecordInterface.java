package com.galrero.thirdsdkinterface;

import android.app.Activity;

/**
 * 类描述：语音识别，录音接口
 */

public interface PbMLRecordInterface {
    /**
     * sdk 初始化
     */
    void init();

    /**
     * 查询股票/基金/自选股
     * @param recordContent 录音内容
     */
    String mlSmartRecord(String recordContent);

    /**
     * 对股票或者基金进行委托买卖
     * @param recordContent 录音内容
     */
    String startRecordSingle(String recordContent);

    /**
     * 买基金转换或者卖基金转换
     * @param recordContent 录音内容
     */
    String startRecordDouble(String recordContent);

    void setActivity(Activity activity);
}
