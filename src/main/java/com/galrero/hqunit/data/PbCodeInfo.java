/*
 * Serializable holder for a contract's identity and display fields. The two-argument constructor
 * leaves ExchContractID and ContractName empty.
 */
package com.galrero.hqunit.data;

import java.io.Serializable;

/**
 * 合约代码：市场号与合约代码唯一确定一个合约。
 */
public class PbCodeInfo implements Serializable {
	public short MarketID;
	public String ContractID = "";
	public String ExchContractID = "";
	public String ContractName = "";
	public short GroupFlag;
	public short GroupOffset;

	public PbCodeInfo() {
	}

	public PbCodeInfo(int marketID, String contractID) {
		// The cast keeps only the low 16 bits, so, for example, 40000 becomes -25536.
		MarketID = (short) marketID;
		ContractID = contractID;
	}

	public PbCodeInfo(short marketID, String contractID, short groupFlag, String contractName) {
		MarketID = marketID;
		ContractID = contractID;
		GroupFlag = groupFlag;
		ContractName = contractName;
	}
}
