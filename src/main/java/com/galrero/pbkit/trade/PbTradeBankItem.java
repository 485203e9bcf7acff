/*
 * Public mutable fields with no defaults, so each field stays null until filled.
 */
package com.galrero.pbkit.trade;

/**
 * 银期转账的一家银行：银行编码、名称、银行账号、余额查询密码标志与币种(字段值均为交易应答原文)。
 */
public class PbTradeBankItem {
	public String mYHBM;
	public String mYHMC;
	public String mYHZH;
	public String mYECXMMBZ;
	/** 币种代码 */
	public String mHBDM;
}
