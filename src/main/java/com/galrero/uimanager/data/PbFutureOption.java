/*
 * Holds one position row for display: the contract on the trade side and the quote side, a buy
 * flag, and quantities, prices and margin figures kept as ready-made strings. Values are set and
 * read through plain accessors with no logic across fields. The one exception is getMMBZChar,
 * which derives '0' or '1' from the buy flag. The class is Serializable, so every field, including
 * the public price-flag pair, is written out when a row is serialized.
 */
package com.galrero.uimanager.data;

import java.io.Serializable;

/**
 * 期货/期权持仓列表的一行：交易与行情合约、买卖方向、持仓与可用数量、均价、浮动盈亏与保证金等显示值。
 */
public class PbFutureOption implements Serializable {
	/** 价格标志显示串 */
	public String jzStr = "";
	/** 价格标志：2 为需要重算的持仓 */
	public int jzbz;
	/**
	 * Both are stored as short, and their setters take an int and cast it, so values outside
	 * -32768..32767 wrap around.
	 */
	private short mHqMarket;
	private short mGroupFlag;
	/**
	 * Starts as false, so a row that never had setMMBZ called reads as sell and getMMBZChar
	 * returns '1'.
	 */
	private boolean mMMBZ;
	private boolean mQHQQ;
	private boolean mGZQQ;
	/**
	 * String fields start as "", so a fresh row shows blanks, but each setter stores exactly what
	 * it is given, null included.
	 */
	private String mTradeCode = "";
	private String mTradeMarket = "";
	private String mHqCode = "";
	private String mHyName = "";
	private String mCcNum = "";
	private String mKyNum = "";
	private String mTASNum = "";
	private String mAveragePrice = "";
	private String mOriginalAveragePrice = "";
	private String mOriginalCBJ = "";
	private String mFDYK = "";
	private String mFuyinbili = "";
	private String mYinlijiacha = "";
	private String mCangweibl = "";
	private String mBaozhengjin = "";
	private String mBaoZJ = "";
	private String mDingshifuyin = "";
	private String mDueDate = "";
	/**
	 * mDueDays is kept as text, and mDays below is a separate int; neither setter derives one from
	 * the other.
	 */
	private String mDueDays = "";
	private String mTBBZ = "";
	/**
	 * The int fields, including the three image ints, start at 0 and have no range check.
	 */
	private int mMSSL;
	private int mDays;
	private int mImage_one;
	private int mImage_two;
	private int mImage_three;

	public short getHqMarket() {
		return mHqMarket;
	}

	public void setHqMarket(int value) {
		// The narrowing cast keeps only the low 16 bits, so 40000 is stored as 40000 - 65536 =
		// -25536.
		mHqMarket = (short) value;
	}

	public short getGroupFlag() {
		return mGroupFlag;
	}

	public void setGroupFlag(int value) {
		// Narrows the same way setHqMarket does.
		mGroupFlag = (short) value;
	}

	public String getTradeCode() {
		return mTradeCode;
	}

	public void setTradeCode(String value) {
		mTradeCode = value;
	}

	public String getTradeMarket() {
		return mTradeMarket;
	}

	public void setTradeMarket(String value) {
		mTradeMarket = value;
	}

	public String getHqCode() {
		return mHqCode;
	}

	public void setHqCode(String value) {
		mHqCode = value;
	}

	public String getHyName() {
		return mHyName;
	}

	public void setHyName(String value) {
		mHyName = value;
	}

	public String getCcNum() {
		return mCcNum;
	}

	public void setCcNum(String value) {
		mCcNum = value;
	}

	public String getKyNum() {
		return mKyNum;
	}

	public void setKyNum(String value) {
		mKyNum = value;
	}

	public String getTASNum() {
		return mTASNum;
	}

	public void setTASNum(String value) {
		mTASNum = value;
	}

	public String getAveragePrice() {
		return mAveragePrice;
	}

	public void setAveragePrice(String value) {
		mAveragePrice = value;
	}

	public String getOriginalAveragePrice() {
		return mOriginalAveragePrice;
	}

	public void setOriginalAveragePrice(String value) {
		mOriginalAveragePrice = value;
	}

	public String getOriginalCBJ() {
		return mOriginalCBJ;
	}

	public void setOriginalCBJ(String value) {
		mOriginalCBJ = value;
	}

	public String getFDYK() {
		return mFDYK;
	}

	public void setFDYK(String value) {
		mFDYK = value;
	}

	public String getFuyinbili() {
		return mFuyinbili;
	}

	public void setFuyinbili(String value) {
		mFuyinbili = value;
	}

	public String getYinlijiacha() {
		return mYinlijiacha;
	}

	public void setYinlijiacha(String value) {
		mYinlijiacha = value;
	}

	public String getCangweibl() {
		return mCangweibl;
	}

	public void setCangweibl(String value) {
		mCangweibl = value;
	}

	public String getBaozhengjin() {
		return mBaozhengjin;
	}

	public void setBaozhengjin(String value) {
		mBaozhengjin = value;
	}

	public String getBaoZJ() {
		return mBaoZJ;
	}

	public void setBaoZJ(String value) {
		mBaoZJ = value;
	}

	public String getDingshifuyin() {
		return mDingshifuyin;
	}

	public void setDingshifuyin(String value) {
		mDingshifuyin = value;
	}

	public String getDueDate() {
		return mDueDate;
	}

	public void setDueDate(String value) {
		mDueDate = value;
	}

	public String getDueDays() {
		return mDueDays;
	}

	public void setDueDays(String value) {
		mDueDays = value;
	}

	public String getTBBZ() {
		return mTBBZ;
	}

	public void setTBBZ(String value) {
		mTBBZ = value;
	}

	public int getMSSL() {
		return mMSSL;
	}

	public void setMSSL(int value) {
		mMSSL = value;
	}

	public int getDays() {
		return mDays;
	}

	public void setDays(int value) {
		mDays = value;
	}

	public int getImage_one() {
		return mImage_one;
	}

	public void setImage_one(int value) {
		mImage_one = value;
	}

	public int getImage_two() {
		return mImage_two;
	}

	public void setImage_two(int value) {
		mImage_two = value;
	}

	public int getImage_three() {
		return mImage_three;
	}

	public void setImage_three(int value) {
		mImage_three = value;
	}

	/** 买卖标志：true 为买(多头) */
	public boolean getMMBZ() {
		return mMMBZ;
	}

	public void setMMBZ(boolean buy) {
		mMMBZ = buy;
	}

	/** 买卖类别字符：'0' 买、'1' 卖 */
	public char getMMBZChar() {
		// Computed from mMMBZ on every call, so it can never disagree with getMMBZ.
		return mMMBZ ? '0' : '1';
	}

	public boolean isQHQQ() {
		return mQHQQ;
	}

	public void setQHQQ(boolean value) {
		mQHQQ = value;
	}

	public boolean isGZQQ() {
		return mGZQQ;
	}

	public void setGZQQ(boolean value) {
		mGZQQ = value;
	}
}
