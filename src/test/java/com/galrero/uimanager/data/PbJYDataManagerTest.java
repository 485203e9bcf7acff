/*
 * Feeds the singleton data manager JSON replies and pushes tagged with connection 7, and checks
 * what reaches the PbTradeData registered under that connection. An order reply must fill the
 * cancellable list and give a frozen quantity of 2. Push 56005 must then empty the cancellable
 * list while the order stays in GetDRWT, and push 56006 must add one GetCJHB row. A failed money
 * reply, or a successful one for connection 8, must leave GetMoney null.
 */
package com.galrero.uimanager.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import net.minidev.json.JSONObject;
import net.minidev.json.JSONValue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PbJYDataManagerTest {

	/**
	 * JSONValue.parse returns Object; the cast throws if the text is not a JSON object.
	 */
	private static JSONObject json(String text) {
		return (JSONObject) JSONValue.parse(text);
	}

	@Test
	public void keepsOrdersRepliesAndPushesPerConnection() {
		PbJYDataManager manager = PbJYDataManager.getInstance();
		PbTradeData data = new PbTradeData();
		// The last argument of every parse call below is matched against this connection id 7,
		// which routes replies into data.
		manager.addUserAndTradeData(new PbUser("8", "0", "80001001"), data, 7);
		manager.setCurrentCid(7);

		manager.parseJYData(json("{\"1\":\"0\",\"data\":[{\"65\":\"11\",\"63\":\"rb2505\",\"54\":\"SHFE\",\"112\":\"1\","
				+ "\"117\":\"1\",\"130\":\"3\",\"113\":\"1\",\"156\":\"1\"}]}"), 6019, 0, 802302, 802302, 7);
		assertEquals(1, data.GetDRWT_CD().size());
		assertEquals(2, data.GetDJSL("rb2505", "SHFE", true, 0));

		// 56005: the order is cancelled, so nothing is left to cancel or frozen
		manager.parseJYPushData(json("{\"data\":[{\"65\":\"11\",\"156\":\"3\"}]}"), 56005, 0, 7);
		assertEquals(0, data.GetDRWT_CD().size());
		assertEquals("rb2505", ((JSONObject) PbTradeData.rows(data.GetDRWT()).get(0)).getAsString("63"));

		manager.parseJYPushData(json("{\"data\":[{\"65\":\"12\",\"137\":\"2\"}]}"), 56006, 0, 7);
		assertEquals(1, PbTradeData.rows(data.GetCJHB()).size());

		// a failed money reply keeps nothing, a reply for another connection is dropped
		manager.parseJYData(json("{\"1\":\"-1\",\"2\":\"no\",\"data\":[{\"97\":\"1\"}]}"), 6012, 0, 0, 0, 7);
		// No data is registered under connection 8, so this successful reply must not reach data
		// or replace the current connection's data.
		manager.parseJYData(json("{\"1\":\"0\",\"data\":[{\"97\":\"1\"}]}"), 6012, 0, 0, 0, 8);
		assertNull(data.GetMoney());
		assertSame(data, manager.getCurrentTradeData());
		assertEquals("80001001", manager.getCurrentUser().getAccount());
	}
}
