/*
 * Writes trade config JSON into the resource directory, then checks typed reads, their defaults,
 * and the fallbacks for a broken file.
 */
package com.galrero.pbkit.config.system;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.galrero.commutils.fileutils.PbFileService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PbTradeConfigJsonTest {

	@Test
	public void readsTheConfigFromTheResourceDirectory() {
		Context context = RuntimeEnvironment.getApplication();
		new PbFileService(context).saveFileWithPath("/pbres/native/PbTradeConfig.json",
				"{\"wtTimeout\":\"15\",\"needLocationAlert\":\"2\",\"showTradeHome\":[\"8\"],"
						+ "\"appropriate\":{\"lowestPJDJStock\":\"3\"},\"futureMoneyWt\":{\"97\":\"权益\"}}");

		PbTradeConfigJson config = new PbTradeConfigJson(context, PbTradeConfigJson.FILE_NAME);

		// wtTimeout is stored as the text 15 and read back as the int 15.
		assertEquals(15, config.getWtTimeout());
		// Keys missing from the file fall back to defaults: gjTimeout to 10 and, below,
		// needPhoneStateAlert to 0.
		assertEquals(10, config.getGjTimeout());
		assertEquals("2", config.needLocationAlert());
		assertEquals("0", config.needPhoneStateAlert());
		// isShowTradeHome tests membership in the showTradeHome array, which here holds only 8.
		assertTrue(config.isShowTradeHome("8"));
		assertFalse(config.isShowTradeHome("0"));
		// readAppropriateFieldInt reads inside the appropriate object. It parses 3 from text, and
		// gives the passed default 2 for a key that is absent.
		assertEquals(3, config.readAppropriateFieldInt("lowestPJDJStock", 2));
		assertEquals(2, config.readAppropriateFieldInt("lowestPJDJRZRQ", 2));
		assertEquals("权益", config.getFutureMoneyWt().getAsString("97"));
		// An object section that is absent comes back as null, not as an empty object.
		assertNull(config.getWaiPanMoneyWt());
	}

	@Test
	public void aMissingOrBrokenFileGivesTheDefaults() {
		Context context = RuntimeEnvironment.getApplication();
		// The text [1,2 is never closed, so parsing fails and every read below must return its
		// default.
		new PbFileService(context).saveFileWithPath("/pbres/native/PbBroken.json", "[1,2");

		PbConfigBaseJson config = new PbConfigBaseJson(context, "PbBroken.json");

		assertEquals("d", config.readSectionString("any", "d"));
		assertEquals(4, config.readSectionInt("any", 4));
		assertNull(config.readFieldJSONArray("any", "list"));
	}
}
