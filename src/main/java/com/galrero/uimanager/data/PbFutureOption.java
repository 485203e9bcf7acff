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

public class PbFutureOption {

// draft
	public String jzStr;
	public int jzbz;
	public String getAveragePrice() {
		return mAveragePrice;
	}
	public String getBaozhengjin() {
		return mBaozhengjin;
	}
	public String getCangweibl() {
		return mCangweibl;
	}
	public String getCcNum() {
		return mCcNum;
	}
	public int getDays() {
		return mDays;
	}
	public String getDingshifuyin() {
		return mDingshifuyin;
	}
	public String getDueDate() {
		return mDueDate;
	}
	public String getDueDays() {
		return mDueDays;
	}
	public String getFDYK() {
		return mFDYK;
	}
	public String getFuyinbili() {
		return mFuyinbili;
	}
	public int getGroupFlag() {
		return mGroupFlag;
	}
	public String getHqCode() {
		return mHqCode;
	}
	public int getHqMarket() {
		return mHqMarket;
	}
	public String getHyName() {
		return mHyName;
	}
	public int getImage_one() {
		return mImage_one;
	}
	public int getImage_two() {
		return mImage_two;
	}
	public String getKyNum() {
		return mKyNum;
	}
	public boolean getMMBZ() {
		return mMMBZ;
	}
	public String getMMBZChar() {
		return null;
	}
	public int getMSSL() {
		return mMSSL;
	}
	public String getOriginalAveragePrice() {
		return mOriginalAveragePrice;
	}
	public String getOriginalCBJ() {
		return mOriginalCBJ;
	}
	public String getTASNum() {
		return mTASNum;
	}
	public String getTBBZ() {
		return mTBBZ;
	}
	public String getTradeCode() {
		return mTradeCode;
	}
	public String getTradeMarket() {
		return mTradeMarket;
	}
	public String getYinlijiacha() {
		return mYinlijiacha;
	}
	public boolean isGZQQ() {
		return mGZQQ;
	}
	public boolean isQHQQ() {
		return mQHQQ;
	}
	private String mAveragePrice;
	public void setAveragePrice(String value) {
		this.mAveragePrice = value;
	}
	private String mBaozhengjin;
	public void setBaozhengjin(String value) {
		this.mBaozhengjin = value;
	}
	private String mCangweibl;
	public void setCangweibl(String value) {
		this.mCangweibl = value;
	}
	private String mCcNum;
	public void setCcNum(String value) {
		this.mCcNum = value;
	}
	private int mDays;
	public void setDays(int value) {
		this.mDays = value;
	}
	private String mDingshifuyin;
	public void setDingshifuyin(String value) {
		this.mDingshifuyin = value;
	}
	private String mDueDate;
	public void setDueDate(String value) {
		this.mDueDate = value;
	}
	private String mDueDays;
	public void setDueDays(String value) {
		this.mDueDays = value;
	}
	private String mFDYK;
	public void setFDYK(String value) {
		this.mFDYK = value;
	}
	private String mFuyinbili;
	public void setFuyinbili(String value) {
		this.mFuyinbili = value;
	}
	private boolean mGZQQ;
	public void setGZQQ(boolean value) {
		this.mGZQQ = value;
	}
	private int mGroupFlag;
	public void setGroupFlag(int value) {
		this.mGroupFlag = value;
	}
	private String mHqCode;
	public void setHqCode(String value) {
		this.mHqCode = value;
	}
	private int mHqMarket;
	public void setHqMarket(int value) {
		this.mHqMarket = value;
	}
	private String mHyName;
	public void setHyName(String value) {
		this.mHyName = value;
	}
	private int mImage_one;
	public void setImage_one(int value) {
		this.mImage_one = value;
	}
	private int mImage_three;
	public void setImage_three(int value) {
		this.mImage_three = value;
	}
	private int mImage_two;
	public void setImage_two(int value) {
		this.mImage_two = value;
	}
	private String mKyNum;
	public void setKyNum(String value) {
		this.mKyNum = value;
	}
	private boolean mMMBZ;
	public void setMMBZ(boolean value) {
		this.mMMBZ = value;
	}
	private int mMSSL;
	public void setMSSL(int value) {
		this.mMSSL = value;
	}
	private String mOriginalAveragePrice;
	public void setOriginalAveragePrice(String value) {
		this.mOriginalAveragePrice = value;
	}
	private String mOriginalCBJ;
	public void setOriginalCBJ(String value) {
		this.mOriginalCBJ = value;
	}
	private boolean mQHQQ;
	public void setQHQQ(boolean value) {
		this.mQHQQ = value;
	}
	private String mTASNum;
	public void setTASNum(String value) {
		this.mTASNum = value;
	}
	private String mTBBZ;
	public void setTBBZ(String value) {
		this.mTBBZ = value;
	}
	private String mTradeCode;
	public void setTradeCode(String value) {
		this.mTradeCode = value;
	}
	private String mTradeMarket;
	public void setTradeMarket(String value) {
		this.mTradeMarket = value;
	}
	private String mYinlijiacha;
	public void setYinlijiacha(String value) {
		this.mYinlijiacha = value;
	}
}
