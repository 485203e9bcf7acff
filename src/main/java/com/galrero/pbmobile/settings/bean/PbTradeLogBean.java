package com.galrero.pbmobile.settings.bean;

/**
 * 交易日志: date as yyyyMMdd.
 */
public class PbTradeLogBean {
    public int date;
}
