package com.galrero.uimanager.data;

import java.util.*;
import android.content.*;
import android.view.*;
import android.widget.*;
import android.text.*;
import android.app.*;
import android.os.*;
import android.graphics.*;
import net.minidev.json.*;

public class PbLocalDataAccess {
	private static PbLocalDataAccess sInstance;

	public static synchronized PbLocalDataAccess getInstance() {
		if (sInstance == null) {
			sInstance = new PbLocalDataAccess();
		}
		return sInstance;
	}


// draft
	public void clear() {
	}
	public void clearAuthData() {
	}
	public String get(String arg0) {
		return null;
	}
	public String getAppCertifyInfo(String arg0) {
		return null;
	}
	public String getDeviceInfoByKey(String arg0) {
		return null;
	}
	public String getDeviceJsonInfo() {
		return null;
	}
	public String getDeviceJsonInfo(boolean arg0, boolean arg1) {
		return null;
	}
	public String getHQDetailRecentBrowsed(int arg0) {
		return null;
	}
	public String getHQDueDate(String arg0, String arg1) {
		return null;
	}
	public String getHQGroupFlag(String arg0, String arg1) {
		return null;
	}
	public String getHQLastBasePrice(String arg0, String arg1) {
		return null;
	}
	public String getHQNowPrice(String arg0, String arg1) {
		return null;
	}
	public String getHQPriceDecimal(String arg0, String arg1) {
		return null;
	}
	public String getHQPriceRate(String arg0, String arg1) {
		return null;
	}
	public String getHQZDInfo(String arg0, String arg1) {
		return null;
	}
	public int getHQZLHYWithNum(int arg0) {
		return 0;
	}
	public String getOptionStrikeUnit(String arg0, String arg1) {
		return null;
	}
	public String getProcessUUID(String arg0) {
		return null;
	}
	public String getSelfStock(int arg0) {
		return null;
	}
	public int getTradeCurrentConnectionCID() {
		return 0;
	}
	public boolean isHasLocalFile(String arg0) {
		return false;
	}
	public boolean put(String arg0, String arg1) {
		return false;
	}
	public void readConfig(String arg0) {
	}
	private boolean mQQTradeConfirm;
	public void setQQTradeConfirm(boolean value) {
		this.mQQTradeConfirm = value;
	}
	public void showFutureTradeConfirm() {
	}
	public void showMetalTradeConfrim() {
	}
	public void showOptionTradeConfrim() {
	}
	public void showOutsideTradeConfrim() {
	}
	public void showSpotTradeConfrim() {
	}
}
