package com.galrero.pbkit.trade;

/**
 * 银期转账的一家银行：银行编码、名称、银行账号与余额查询密码标志(字段值均为交易应答原文)。
 */
public class PbTradeBankItem {
	public String mYHBM;
	public String mYHMC;
	public String mYHZH;
	public String mYECXMMBZ;
}
