package com.galrero.pbmobile.selfstock.multicolumn.data;

import com.galrero.hqunit.data.PbKLineRecord;

import java.util.ArrayList;

/**
 * The K-lines of one card for the chosen cycle; refresh asks for them again, request marks a
 * query on its way.
 */
public class KLineDataBean {
    public ArrayList<PbKLineRecord> kLineRecords = new ArrayList<>();
    public boolean refresh = true;
    public boolean request = false;

    public void setRequest(boolean request) {
        this.request = request;
    }

    public void clearData() {
        kLineRecords.clear();
        refresh = true;
        request = false;
    }
}
