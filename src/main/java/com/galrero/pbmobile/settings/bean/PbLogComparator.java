/*
 * Orders crash log beans by id in descending order, so sorting puts the largest id first.
 */
package com.galrero.pbmobile.settings.bean;

import java.util.Comparator;

/**
 * 日志排序接口
 */
public class PbLogComparator implements Comparator<PbCrashLogBean> {

    @Override
    public int compare(PbCrashLogBean bean1, PbCrashLogBean bean2) {
        int id1 = bean1.id;
        int id2 = bean2.id;
        // For ids 3 and 7 this returns 1, placing 7 before 3.
        if (id1 < id2) {
            return 1;
        } else if (id1 > id2) {
            return -1;
        }
        return 0;
    }
}
