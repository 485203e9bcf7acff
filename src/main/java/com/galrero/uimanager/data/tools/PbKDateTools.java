/*
 * Tests whether a clock time falls within a record's trading sessions; the string form splits
 * "HH:mm" and delegates, and text that cannot be parsed counts as outside trading time.
 */
package com.galrero.uimanager.data.tools;

import com.galrero.hqunit.data.PbStockRecord;

/**
 * 交易时段判断：合约的交易时段为 Start[i]-End[i](hhmm，共 TradeFields 段)，结束早于开始的段跨午夜。
 */
public class PbKDateTools {
	/** time 为 "HH:mm" 或 "HH:mm:ss" */
	public static boolean isInTradeTime(String time, PbStockRecord record) {
		if (time == null) {
			return false;
		}
		String[] parts = time.trim().split(":");
		if (parts.length < 2) {
			return false;
		}
		try {
			return IsInTradeTime(Integer.parseInt(parts[0]), Integer.parseInt(parts[1]), record);
		} catch (NumberFormatException e) {
			return false;
		}
	}

	/** 时段表为空(没有行情信息)时不限制 */
	public static boolean IsInTradeTime(int hour, int minute, PbStockRecord record) {
		if (record == null || record.TradeFields <= 0) {
			return true;
		}
		// hhmm packs the time in the same form as Start/End, e.g. 21:30 → 2130.
		int hhmm = hour * 100 + minute;
		for (int i = 0; i < record.TradeFields && i < record.Start.length; i++) {
			int start = record.Start[i];
			int end = record.End[i];
			// Both ends are inclusive; a session crossing midnight such as 2100 to 230 (02:30)
			// matches 2130 through start and 100 through end.
			boolean in = start <= end ? hhmm >= start && hhmm <= end : hhmm >= start || hhmm <= end;
			if (in) {
				return true;
			}
		}
		return false;
	}
}
