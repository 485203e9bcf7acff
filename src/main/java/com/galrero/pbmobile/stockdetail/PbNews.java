/*
 * Plain holder for one news list entry, filled field by field through setters; the fields are also
 * public, and only the publish time has a getter.
 */
package com.galrero.pbmobile.stockdetail;

/**
 * One news item of a contract's news list.
 */
public class PbNews {
    public String SEQ;
    public String NewsID;
    public String PubTime;
    public String Title;
    public int Type;

    public void setSEQ(String seq) {
        SEQ = seq;
    }

    public void setNewsID(String newsID) {
        NewsID = newsID;
    }

    public void setPubTime(String pubTime) {
        PubTime = pubTime;
    }

    public String getPubTime() {
        return PubTime;
    }

    public void setTitle(String title) {
        Title = title;
    }

    public void setType(int type) {
        Type = type;
    }
}
