/*
 * Serializable snapshot of one contract's quotation, with int prices, double volumes and amounts,
 * and four five-slot arrays for the bid and ask levels. copyData overwrites every field from
 * another record. It gives the arrays fresh copies, so later writes to either record's levels do
 * not reach the other. ContractID ends up as the same String object, and Strings cannot change.
 */
package com.galrero.hqunit.data;

import java.io.Serializable;

/**
 * 行情快照。价格为整数，按合约的 PriceDecimal/PriceRate 换算显示；五档买卖价量以下标 0 为第一档。
 * nUpdateTime 为 HHMMSSmmm；nUpPrice/nDownPrice 为涨停/跌停价，dInnerVolume/dOuterVolume 为内盘/外盘量，
 * dPreOpenInterest 为昨持仓。
 */
public class PbHQRecord implements Serializable {
	public short MarketID;
	public String ContractID = "";
	public int nTradeDate;
	public int nUpdateTime;
	public int nLastPrice;
	public int nOpenPrice;
	public int nHighPrice;
	public int nLowPrice;
	public int nLastClose;
	public int nLastClear;
	public int nClearPrice;
	public int nUpPrice;
	public int nDownPrice;
	public int nTradeDirect;
	public double volume;
	public double amount;
	public double currentCJ;
	public double currentCJAveragePrice;
	public double dOpenInterest;
	public double dPreOpenInterest;
	public double dInnerVolume;
	public double dOuterVolume;
	public int[] buyPrice = new int[5];
	public double[] buyVolume = new double[5];
	public int[] sellPrice = new int[5];
	public double[] sellVolume = new double[5];

	public int getnLastPrice() {
		return nLastPrice;
	}

	public void copyData(PbHQRecord src) {
		// A null source leaves this record unchanged instead of throwing.
		if (src == null) {
			return;
		}
		MarketID = src.MarketID;
		ContractID = src.ContractID;
		nTradeDate = src.nTradeDate;
		nUpdateTime = src.nUpdateTime;
		nLastPrice = src.nLastPrice;
		nOpenPrice = src.nOpenPrice;
		nHighPrice = src.nHighPrice;
		nLowPrice = src.nLowPrice;
		nLastClose = src.nLastClose;
		nLastClear = src.nLastClear;
		nClearPrice = src.nClearPrice;
		nUpPrice = src.nUpPrice;
		nDownPrice = src.nDownPrice;
		nTradeDirect = src.nTradeDirect;
		volume = src.volume;
		amount = src.amount;
		currentCJ = src.currentCJ;
		currentCJAveragePrice = src.currentCJAveragePrice;
		dOpenInterest = src.dOpenInterest;
		dPreOpenInterest = src.dPreOpenInterest;
		dInnerVolume = src.dInnerVolume;
		dOuterVolume = src.dOuterVolume;
		// clone() gives this record its own arrays with the source's lengths; all four source
		// arrays must be non-null or this line throws.
		buyPrice = src.buyPrice.clone();
		buyVolume = src.buyVolume.clone();
		sellPrice = src.sellPrice.clone();
		sellVolume = src.sellVolume.clone();
	}
}
