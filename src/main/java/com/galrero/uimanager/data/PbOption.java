/*
 * Holds one option-position row for display as private fields behind plain getters and setters
 * that do no checks or conversion. Text fields start as "", but a setter accepts null and stores
 * it as given. The three image fields and fDays start at 0 and the two flags at false.
 */
package com.galrero.uimanager.data;

/**
 * 期权持仓列表的一行：合约名、持仓与可平(仓差)、成本与最新价、浮动盈亏、杠杆、到期与保证金，
 * 以及权利/义务、备兑的图标。
 */
public class PbOption {
	private String fMname = "";
	private String fMchicang = "";
	private String fAverateprice = "";
	private String fMlatestprice = "";
	private String fFudongyk = "";
	/**
	 * Two separate leverage texts are kept side by side, each set on its own.
	 */
	private String fMtruegangganlv = "";
	private String fMgangganlv = "";
	private String fmDueTime = "";
	private String fMcangcha = "";
	private String fMoldtime = "";
	private String fBaoZJ = "";
	/**
	 * The image fields are plain ints with no meaning attached in this class; callers decide what
	 * each holds.
	 */
	private int fImage_one;
	private int fImage_two;
	private int fImage_three;
	private int fDays;
	/**
	 * Independent flags; nothing here keeps them consistent with each other or with the image
	 * fields.
	 */
	private boolean fBDBZ;
	private boolean fMMBZ;

	public String getMname() {
		return fMname;
	}

	public void setMname(String value) {
		fMname = value;
	}

	public String getMchicang() {
		return fMchicang;
	}

	public void setMchicang(String value) {
		fMchicang = value;
	}

	public String getAverateprice() {
		return fAverateprice;
	}

	public void setAverateprice(String value) {
		fAverateprice = value;
	}

	public String getMlatestprice() {
		return fMlatestprice;
	}

	public void setMlatestprice(String value) {
		fMlatestprice = value;
	}

	public String getFudongyk() {
		return fFudongyk;
	}

	public void setFudongyk(String value) {
		fFudongyk = value;
	}

	public String getMtruegangganlv() {
		return fMtruegangganlv;
	}

	public void setMtruegangganlv(String value) {
		fMtruegangganlv = value;
	}

	public String getMgangganlv() {
		return fMgangganlv;
	}

	public void setMgangganlv(String value) {
		fMgangganlv = value;
	}

	public String getmDueTime() {
		return fmDueTime;
	}

	public void setmDueTime(String value) {
		fmDueTime = value;
	}

	public String getMcangcha() {
		return fMcangcha;
	}

	public void setMcangcha(String value) {
		fMcangcha = value;
	}

	public String getMoldtime() {
		return fMoldtime;
	}

	public void setMoldtime(String value) {
		fMoldtime = value;
	}

	public String getBaoZJ() {
		return fBaoZJ;
	}

	public void setBaoZJ(String value) {
		fBaoZJ = value;
	}

	public int getImage_one() {
		return fImage_one;
	}

	public void setImage_one(int value) {
		fImage_one = value;
	}

	public int getImage_two() {
		return fImage_two;
	}

	public void setImage_two(int value) {
		fImage_two = value;
	}

	public int getImage_three() {
		return fImage_three;
	}

	public void setImage_three(int value) {
		fImage_three = value;
	}

	public int getDays() {
		return fDays;
	}

	public void setDays(int value) {
		fDays = value;
	}

	public boolean getBDBZ() {
		return fBDBZ;
	}

	public void setBDBZ(boolean value) {
		fBDBZ = value;
	}

	public boolean getMMBZ() {
		return fMMBZ;
	}

	public void setMMBZ(boolean value) {
		fMMBZ = value;
	}
}
