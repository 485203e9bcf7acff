/*
 * Serializable holder for an underlying (BDItem) and its list of DateItem entries.
 * m_date_code_amount is a separate int that nothing here keeps in step with
 * m_optionDateItems.size(), so whoever fills the list must set it as well.
 */
package com.galrero.hqunit.data;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 期权标的及其各到期月份的期权组。m_date_code_amount 为 m_optionDateItems 的条数。
 */
public class PbOptionBDGroupDetail implements Serializable {
	public BDItem m_item = new BDItem();
	public int m_date_code_amount;
	public ArrayList<DateItem> m_optionDateItems = new ArrayList<DateItem>();

	public static class BDItem implements Serializable {
		public int marketId;
		public short optionmarketId;
		public String code = "";
		public String optionBDName = "";
		public String targetSymbol = "";
	}

	public static class DateItem implements Serializable {
		public String pbCode = "";
		public int Date;
	}
}
