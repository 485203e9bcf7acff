/*
 * Checks that option analytics from getStringByFieldID use both the option record and its
 * underlying's quote. The call has its strike equal to the underlying's last price of 2500 and its
 * expiry 30 days after the shared trade date. Field 320 must parse as a percentage near 20 and
 * field 314 must fall between 0.5 and 0.53. An underlying whose last price is 0 must give
 * VIEW_DEFAULT_EMPTY_PRICE.
 */
package com.galrero.uimanager.data.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.galrero.hqunit.data.PbStockRecord;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PbViewToolsTest {

	/**
	 * Every record gets the same trade date, which is where the 30 days to the call's expiry are
	 * counted from.
	 */
	private static PbStockRecord record(int market, int lastPrice) {
		PbStockRecord r = new PbStockRecord();
		r.MarketID = (short) market;
		r.PriceDecimal = 0;
		r.HQRecord.nLastPrice = lastPrice;
		r.HQRecord.nTradeDate = 20261201;
		return r;
	}

	@Test
	public void optionAnalyticsComeFromTheOptionAndItsUnderlying() {
		PbStockRecord underlying = record(1000, 2500);
		// an at-the-money call, 30 days left, priced at 20% volatility (57.2)
		PbStockRecord call = record(1020, 57);
		call.OptionRecord.StrikePrice = 2500;
		call.OptionRecord.StrikeDate = 20261231;
		call.OptionRecord.OptionCP = 0;

		// The "%" is stripped before parsing, because parseFloat throws on a trailing percent
		// sign.
		float iv = Float.parseFloat(PbViewTools.getStringByFieldID(call, 320, underlying).replace("%", ""));
		float delta = Float.parseFloat(PbViewTools.getStringByFieldID(call, 314, underlying));
		assertTrue(iv > 19.5f && iv < 20.5f);
		assertTrue(delta > 0.5f && delta < 0.53f);
		assertEquals("0", PbViewTools.getStringByFieldID(call, 302, underlying));
		// no underlying quote: nothing to show
		assertEquals(PbViewTools.VIEW_DEFAULT_EMPTY_PRICE, PbViewTools.getStringByFieldID(call, 320, record(1000, 0)));
	}
}
