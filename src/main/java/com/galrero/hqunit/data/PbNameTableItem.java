/*
 * Behavior-free serializable holder. PriceRate, VolUnit and Multiplier start at 1 rather than 0,
 * so an item left unfilled never has zero for these.
 */
package com.galrero.hqunit.data;

import java.io.Serializable;

/**
 * 码表中的一个合约。
 */
public class PbNameTableItem implements Serializable {
	public short MarketID;
	public String ContractID = "";
	public String ExchContractID = "";
	public String ContractName = "";
	public short GroupFlag;
	public short GroupOffset;
	public String GroupCode = "";
	public short PriceDecimal;
	public int PriceRate = 1;
	public int PriceMovement;
	public int VolUnit = 1;
	public int Multiplier = 1;
}
