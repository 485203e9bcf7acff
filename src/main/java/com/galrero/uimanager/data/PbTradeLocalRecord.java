/*
 * A mutable draft of an order or order record. clear resets it by copying every field from a
 * freshly built instance, so the field initialisers define the reset state. The order and cancel
 * paths fill the fields they need.
 */
package com.galrero.uimanager.data;

/**
 * 本地的一笔委托草稿或一条委托记录：下单时填入买卖、开平、数量与价格，撤单时填入委托编号等。
 */
public class PbTradeLocalRecord {
	/** 交易市场 */
	public String mMarketCode = "";
	public String mStockCode = "";
	public String mStockMC = "";
	public String contractName = "";
	/** 买卖类别：'0' 买、'1' 卖 */
	public char mMMLB = '0';
	/** 开平标志：'0' 开仓、'1' 平仓、'3' 平今 */
	public char mKPBZ = '0';
	public String mWTSL = "";
	public String mWTPrice = "";
	public String mGDZH = "";
	public String mXWH = "";
	/** 备兑标志 */
	public int mBDFlag;
	/** 市价类型 */
	public char mSJType = '0';
	public String mTBBZ = "";
	public String mWTBH = "";
	public String mWTSHJ = "";
	public String mWTZT = "";
	public String mWTZTMC = "";
	public String mXDXW = "";
	public String mKZZD = "";
	public String mKCSL = "";
	public String mBiaodiCode = "";
	public String mBiaodiMC = "";

	/**
	 * Any field added later must also be added to copy, or clear will leave its old value in
	 * place.
	 */
	public void clear() {
		copy(new PbTradeLocalRecord());
	}

	/**
	 * r must not be null, since the first field read would throw NullPointerException.
	 */
	public void copy(PbTradeLocalRecord r) {
		mMarketCode = r.mMarketCode;
		mStockCode = r.mStockCode;
		mStockMC = r.mStockMC;
		contractName = r.contractName;
		mMMLB = r.mMMLB;
		mKPBZ = r.mKPBZ;
		mWTSL = r.mWTSL;
		mWTPrice = r.mWTPrice;
		mGDZH = r.mGDZH;
		mXWH = r.mXWH;
		mBDFlag = r.mBDFlag;
		mSJType = r.mSJType;
		mTBBZ = r.mTBBZ;
		mWTBH = r.mWTBH;
		mWTSHJ = r.mWTSHJ;
		mWTZT = r.mWTZT;
		mWTZTMC = r.mWTZTMC;
		mXDXW = r.mXDXW;
		mKZZD = r.mKZZD;
		mKCSL = r.mKCSL;
		mBiaodiCode = r.mBiaodiCode;
		mBiaodiMC = r.mBiaodiMC;
	}
}
