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

public class PbOption {

// draft
	public String getMname() {
		return mMname;
	}
	private String mAverateprice;
	public void setAverateprice(String value) {
		this.mAverateprice = value;
	}
	private boolean mBDBZ;
	public void setBDBZ(boolean value) {
		this.mBDBZ = value;
	}
	private String mBaoZJ;
	public void setBaoZJ(String value) {
		this.mBaoZJ = value;
	}
	private int mDays;
	public void setDays(int value) {
		this.mDays = value;
	}
	private String mFudongyk;
	public void setFudongyk(String value) {
		this.mFudongyk = value;
	}
	private boolean mMMBZ;
	public void setMMBZ(boolean value) {
		this.mMMBZ = value;
	}
	private String mMgangganlv;
	public void setMgangganlv(String value) {
		this.mMgangganlv = value;
	}
	private String mMlatestprice;
	public void setMlatestprice(String value) {
		this.mMlatestprice = value;
	}
	private String mMname;
	public void setMname(String value) {
		this.mMname = value;
	}
	private String mMoldtime;
	public void setMoldtime(String value) {
		this.mMoldtime = value;
	}
	private String mMtruegangganlv;
	public void setMtruegangganlv(String value) {
		this.mMtruegangganlv = value;
	}
	private String mmDueTime;
	public void setmDueTime(String value) {
		this.mmDueTime = value;
	}
}
