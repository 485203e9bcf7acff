/*
 * Orders trade log beans by their int date in descending order, so a sorted list starts with the
 * latest date.
 */
package com.galrero.pbmobile.settings.bean;

import java.util.Comparator;

/**
 * 日志排序接口
 */
public class PbTradeLogComparator implements Comparator<PbTradeLogBean> {

    @Override
    public int compare(PbTradeLogBean bean1, PbTradeLogBean bean2) {
        int date1 = bean1.date;
        int date2 = bean2.date;
        if (date1 < date2) {
            return 1;
        } else if (date1 > date2) {
            return -1;
        }
        return 0;
    }
}
