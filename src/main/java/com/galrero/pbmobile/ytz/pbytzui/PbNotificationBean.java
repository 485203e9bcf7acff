/*
 * Holds one notification and carries it between components as a Parcelable. The seven-argument
 * constructor stores the id text as a long and splits par into market, contract, number and status
 * fields; isStatusOk reads the split status. The parcel constructor and writeToParcel must handle
 * the fields in the same order, otherwise values land in the wrong fields.
 */
package com.galrero.pbmobile.ytz.pbytzui;

import android.os.Parcel;
import android.os.Parcelable;

import com.galrero.commutils.strbuf.PbSTD;

/**
 * 一条云通知(条件单触发、预警、系统消息)。par为"市场,合约,条件单号,状态"，逗号分隔
 */
public class PbNotificationBean implements Parcelable {
    public long msgId;
    public String par;
    public int msgTypeInt;
    public String title;
    public String content;
    public int platform;
    public int isRead;
    public String url;
    public String marketCode;
    public String contractCode;
    public String msgNumber;
    public String msgStatus;
    public boolean online = false;
    /**
     * Starts true; a caller may clear it before handing the bean on, as the offline launch query
     * does.
     */
    public boolean needPopup = true;

    public PbNotificationBean() {
    }

    /**
     * Delegates with platform 0 and a null url, then sets isRead, which the longer constructor
     * leaves at 0.
     */
    public PbNotificationBean(String msgId, String par, int msgType, String title, String content, int isRead) {
        this(msgId, par, msgType, title, content, 0, null);
        this.isRead = isRead;
    }

    public PbNotificationBean(String msgId, String par, int msgType, String title, String content, int platform, String url) {
        this.msgId = PbSTD.StringToLong(msgId);
        this.par = par;
        this.msgTypeInt = msgType;
        this.title = title;
        this.content = content;
        this.platform = platform;
        this.url = url;
        // Runs last so the four derived fields follow the par just stored.
        parsePar(par);
    }

    /**
     * The condition fired and its order went out: cloud status 24 triggered or 25 entrusted.
     */
    public boolean isStatusOk() {
        // Putting the literals first makes a null msgStatus, e.g. from a null par or one with
        // fewer than four parts, give false.
        return "24".equals(msgStatus) || "25".equals(msgStatus);
    }

    private void parsePar(String par) {
        // A null par leaves all four derived fields null.
        if (par == null) {
            return;
        }
        // Limit -1 keeps trailing empty parts: "A,B,," gives four parts, so msgNumber and
        // msgStatus become empty strings, not null; an empty par gives one empty part, so only
        // marketCode is set, to "".
        String[] parts = par.split(",", -1);
        marketCode = parts.length > 0 ? parts[0] : null;
        contractCode = parts.length > 1 ? parts[1] : null;
        msgNumber = parts.length > 2 ? parts[2] : null;
        msgStatus = parts.length > 3 ? parts[3] : null;
    }

    /**
     * Reads in exactly the order writeToParcel writes; the two booleans come back from ints, where
     * non-zero means true.
     */
    protected PbNotificationBean(Parcel in) {
        msgId = in.readLong();
        par = in.readString();
        msgTypeInt = in.readInt();
        title = in.readString();
        content = in.readString();
        platform = in.readInt();
        isRead = in.readInt();
        url = in.readString();
        marketCode = in.readString();
        contractCode = in.readString();
        msgNumber = in.readString();
        msgStatus = in.readString();
        online = in.readInt() != 0;
        needPopup = in.readInt() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(msgId);
        dest.writeString(par);
        dest.writeInt(msgTypeInt);
        dest.writeString(title);
        dest.writeString(content);
        dest.writeInt(platform);
        dest.writeInt(isRead);
        dest.writeString(url);
        dest.writeString(marketCode);
        dest.writeString(contractCode);
        dest.writeString(msgNumber);
        dest.writeString(msgStatus);
        dest.writeInt(online ? 1 : 0);
        dest.writeInt(needPopup ? 1 : 0);
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no special content flags are reported.
        return 0;
    }

    /**
     * Required by Parcelable so beans, and arrays of them, can be rebuilt from a parcel.
     */
    public static final Creator<PbNotificationBean> CREATOR = new Creator<PbNotificationBean>() {
        @Override
        public PbNotificationBean createFromParcel(Parcel in) {
            return new PbNotificationBean(in);
        }

        @Override
        public PbNotificationBean[] newArray(int size) {
            return new PbNotificationBean[size];
        }
    };
}
