/*
 * Value holder filled through the constructor; toString prints all five fields, e.g.
 * PbBZJLBean{M,C,tbbz=1,bzj=500.0,bzbl=0.1}.
 */
package com.galrero.uimanager.data;

/**
 * 保证金率应答(6079)的缓存项：交易市场、代码、投保标志，每手固定保证金与按金额的保证金比例。
 */
public class PbBZJLBean {
	public String marketCode;
	public String tradeCode;
	public String tbbz;
	public float bzj;
	public float bzbl;

	public PbBZJLBean(String marketCode, String tradeCode, String tbbz, float bzj, float bzbl) {
		this.marketCode = marketCode;
		this.tradeCode = tradeCode;
		this.tbbz = tbbz;
		this.bzj = bzj;
		this.bzbl = bzbl;
	}

	@Override
	public String toString() {
		return "PbBZJLBean{" + marketCode + "," + tradeCode + ",tbbz=" + tbbz + ",bzj=" + bzj + ",bzbl=" + bzbl + "}";
	}
}
