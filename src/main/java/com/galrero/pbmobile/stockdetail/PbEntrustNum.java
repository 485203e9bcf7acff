package com.galrero.pbmobile.stockdetail;

/**
 * An order sent from a quote screen, queued for the automatic cancel: its entrust number, the
 * time it has waited, the login type it was sent under and whether it was a quick open-close.
 */
public class PbEntrustNum {
    public String wtbh;
    public long time;
    public String loginType;
    public boolean isKJFS;
}
