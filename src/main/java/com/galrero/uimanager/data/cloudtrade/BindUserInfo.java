package com.galrero.uimanager.data.cloudtrade;

import java.util.*;
import android.content.*;
import android.view.*;
import android.widget.*;
import android.text.*;
import android.app.*;
import android.os.*;
import android.graphics.*;
import net.minidev.json.*;

public class BindUserInfo {

// draft
	public String agreementId;
	public String agreementTplId;
	public String bindId;
	public int bindStatus;
	public String id;
	public boolean isUserCanceled;
	public long lastBindingTime;
	public String loginType;
	public String pwd;
	public String seatGroup;
	public String seatGroupName;
	public String seatNumber;
	public String token;
	public String tradeAccount;
	public String tradeCid;
	public String type;
	public String unDoneCnt;
	public void clearStatus() {
	}
	public boolean getBindStatus() {
		return false;
	}
	public boolean isBinded() {
		return false;
	}
	public boolean isBindingTimeout() {
		return false;
	}
	public boolean isNeedShowAgreement() {
		return false;
	}
}
