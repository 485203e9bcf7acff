/*
 * A Parcelable record of one account's cloud binding state. Identity fields come from the long
 * constructor, with nulls turned into "". The binding fields (bindId, agreements, status, time,
 * cancel flag) are filled in later and reset together by clearStatus. The Parcel constructor and
 * writeToParcel must keep the same field order and types, or every later field is read out of
 * place.
 */
package com.galrero.uimanager.data.cloudtrade;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

/**
 * 一个交易账户在云端(条件单服务)的绑定记录。
 * bindStatus：0 已绑定、-3 注册(绑定)中、-1 未绑定。
 */
public class BindUserInfo implements Parcelable {
	/** 注册中的状态超过这段时间可重新绑定 */
	public static final long BINDING_TIMEOUT_MILLIS = 60 * 1000L;

	public String token = "";
	public String jgid = "";
	/** 云端用户编号 */
	public String id = "";
	public String loginName = "";
	public String deviceInfo = "";
	public String bindId = "";
	public String loginType = "";
	public String tradeAccount = "";
	/** 账号类型 */
	public String type = "";
	public String pwd = "";
	public String seatNumber = "";
	public String seatGroup = "";
	public String seatGroupName = "";
	public String agreementId = "";
	public String agreementTplId = "";
	public int unDoneCnt;
	public int bindStatus = -1;
	/**
	 * Wall-clock milliseconds of the last binding attempt; it is 0 after clearStatus.
	 */
	public long lastBindingTime;
	public boolean isUserCanceled;
	public int tradeCid = -1;

	public BindUserInfo() {
	}

	public BindUserInfo(String token, String jgid, String id, String loginName, String deviceInfo, String loginType,
						String tradeAccount, String type, int tradeCid, String pwd, String seatGroup) {
		this.token = nullToEmpty(token);
		this.jgid = nullToEmpty(jgid);
		this.id = nullToEmpty(id);
		this.loginName = nullToEmpty(loginName);
		this.deviceInfo = nullToEmpty(deviceInfo);
		this.loginType = nullToEmpty(loginType);
		this.tradeAccount = nullToEmpty(tradeAccount);
		this.type = nullToEmpty(type);
		this.tradeCid = tradeCid;
		this.pwd = nullToEmpty(pwd);
		this.seatGroup = nullToEmpty(seatGroup);
	}

	/**
	 * Reads the twenty fields in exactly the order writeToParcel writes them; the boolean travels
	 * as an int, 1 meaning true.
	 */
	protected BindUserInfo(Parcel in) {
		token = in.readString();
		jgid = in.readString();
		id = in.readString();
		loginName = in.readString();
		deviceInfo = in.readString();
		bindId = in.readString();
		loginType = in.readString();
		tradeAccount = in.readString();
		type = in.readString();
		pwd = in.readString();
		seatNumber = in.readString();
		seatGroup = in.readString();
		seatGroupName = in.readString();
		agreementId = in.readString();
		agreementTplId = in.readString();
		unDoneCnt = in.readInt();
		bindStatus = in.readInt();
		lastBindingTime = in.readLong();
		isUserCanceled = in.readInt() != 0;
		tradeCid = in.readInt();
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(token);
		dest.writeString(jgid);
		dest.writeString(id);
		dest.writeString(loginName);
		dest.writeString(deviceInfo);
		dest.writeString(bindId);
		dest.writeString(loginType);
		dest.writeString(tradeAccount);
		dest.writeString(type);
		dest.writeString(pwd);
		dest.writeString(seatNumber);
		dest.writeString(seatGroup);
		dest.writeString(seatGroupName);
		dest.writeString(agreementId);
		dest.writeString(agreementTplId);
		dest.writeInt(unDoneCnt);
		dest.writeInt(bindStatus);
		dest.writeLong(lastBindingTime);
		dest.writeInt(isUserCanceled ? 1 : 0);
		dest.writeInt(tradeCid);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public static final Creator<BindUserInfo> CREATOR = new Creator<BindUserInfo>() {
		@Override
		public BindUserInfo createFromParcel(Parcel in) {
			return new BindUserInfo(in);
		}

		@Override
		public BindUserInfo[] newArray(int size) {
			return new BindUserInfo[size];
		}
	};

	private static String nullToEmpty(String s) {
		return s == null ? "" : s;
	}

	public int getBindStatus() {
		return bindStatus;
	}

	public boolean isBinded() {
		// Status 0 alone is not enough: an empty bindId still counts as not bound.
		return bindStatus == 0 && !TextUtils.isEmpty(bindId);
	}

	public boolean isBindingTimeout() {
		// Compares the elapsed time against one minute: a start 30000 ms ago gives false, and one
		// 90000 ms ago gives true. With lastBindingTime at 0, as after clearStatus, it is always
		// true.
		return System.currentTimeMillis() - lastBindingTime > BINDING_TIMEOUT_MILLIS;
	}

	/** 有协议模板而未签协议时要先展示协议 */
	public boolean isNeedShowAgreement() {
		return !TextUtils.isEmpty(agreementTplId) && TextUtils.isEmpty(agreementId);
	}

	/** 回到未绑定：清掉绑定号与协议、未完成单数 */
	public void clearStatus() {
		// Identity fields such as token, id, tradeAccount, pwd and tradeCid are kept, so the same
		// object can be bound again.
		bindId = "";
		agreementId = "";
		agreementTplId = "";
		unDoneCnt = 0;
		bindStatus = -1;
		lastBindingTime = 0;
		isUserCanceled = false;
	}
}
