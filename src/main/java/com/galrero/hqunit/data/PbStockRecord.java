/*
 * Serializable record that combines name-table and trading-session fields with nested quotation,
 * option and index parts. All three nested parts are created with the record, so they are non-null
 * after construction. copyData fills those nested objects in place rather than replacing them.
 * getCodeInfo builds a new PbCodeInfo from the identity fields on each call.
 */
package com.galrero.hqunit.data;

import java.io.Serializable;

/**
 * 合约的行情记录：码表信息加上行情快照 HQRecord，期权合约另有 OptionRecord，板块指数另有 IndexRecord。
 */
public class PbStockRecord implements Serializable {
	public short MarketID;
	public String ContractID = "";
	public String ExchContractID = "";
	public String ContractName = "";
	public short GroupFlag;
	public short GroupOffset;
	public String GroupCode = "";
	public String MarketCode = "";
	public short PriceDecimal;
	public int PriceRate = 1;
	public int VolUnit = 1;
	public int Multiplier = 1;
	public int TradeFields;
	public int[] Start = new int[8];
	public int[] End = new int[8];
	public PbHQRecord HQRecord = new PbHQRecord();
	public PbOptionRecord OptionRecord = new PbOptionRecord();
	public PbIndexRecord IndexRecord = new PbIndexRecord();

	public PbStockRecord() {
	}

	/**
	 * 复制 src 的全部内容，行情与期权部分复制为独立的副本。
	 */
	public void copyData(PbStockRecord src) {
		if (src == null) {
			return;
		}
		MarketID = src.MarketID;
		ContractID = src.ContractID;
		ExchContractID = src.ExchContractID;
		ContractName = src.ContractName;
		GroupFlag = src.GroupFlag;
		GroupOffset = src.GroupOffset;
		GroupCode = src.GroupCode;
		MarketCode = src.MarketCode;
		PriceDecimal = src.PriceDecimal;
		PriceRate = src.PriceRate;
		VolUnit = src.VolUnit;
		Multiplier = src.Multiplier;
		TradeFields = src.TradeFields;
		// Fresh arrays, so session edits on the copy do not change src; src.Start and src.End must
		// be non-null.
		Start = src.Start.clone();
		End = src.End.clone();
		// Filled in place, so any caller holding this record's HQRecord sees the new values, while
		// src's own HQRecord stays a separate object.
		HQRecord.copyData(src.HQRecord);
		OptionRecord.copyData(src.OptionRecord);
		// PbIndexRecord has no copyData, so its fields are copied one by one; src.IndexRecord must
		// be non-null.
		IndexRecord.LeadStock = src.IndexRecord.LeadStock;
		IndexRecord.LeadStockPrice = src.IndexRecord.LeadStockPrice;
		IndexRecord.LeadStockUpRate = src.IndexRecord.LeadStockUpRate;
	}

	public PbCodeInfo getCodeInfo() {
		// GroupCode, MarketCode and the price and session fields are left out, because PbCodeInfo
		// has no such fields.
		PbCodeInfo info = new PbCodeInfo();
		info.MarketID = MarketID;
		info.ContractID = ContractID;
		info.ExchContractID = ExchContractID;
		info.ContractName = ContractName;
		info.GroupFlag = GroupFlag;
		info.GroupOffset = GroupOffset;
		return info;
	}
}
