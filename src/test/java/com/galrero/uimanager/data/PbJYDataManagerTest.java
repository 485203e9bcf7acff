package com.galrero.uimanager.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.galrero.commutils.platModule.PbModuleCallbackInterface;
import com.galrero.pbkit.dataloop.PbAPIManagerImpl;
import com.galrero.pbkit.dataloop.PbModuleCallbackImpl;
import com.galrero.stubs.trade.PbStubBroker;
import com.galrero.stubs.trade.ShadowNativePbTradeModule;
import com.galrero.tradeModule.PbTradeRequestService;

import net.minidev.json.JSONObject;
import net.minidev.json.JSONValue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PbJYDataManagerTest {

	private static JSONObject json(String text) {
		return (JSONObject) JSONValue.parse(text);
	}

	private static String heldLots(PbTradeData data) {
		for (Object o : PbTradeData.rows(data.GetHoldStock())) {
			return ((JSONObject) o).getAsString("135");
		}
		return "";
	}

	@Test
	public void keepsOrdersRepliesAndPushesPerConnection() {
		PbJYDataManager manager = PbJYDataManager.getInstance();
		PbTradeData data = new PbTradeData();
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
		manager.parseJYData(json("{\"1\":\"0\",\"data\":[{\"97\":\"1\"}]}"), 6012, 0, 0, 0, 8);
		assertNull(data.GetMoney());
		assertSame(data, manager.getCurrentTradeData());
		assertEquals("80001001", manager.getCurrentUser().getAccount());
	}

	@Test
	public void anOrderSentThroughTheEngineComesBackInTodaysOrders() throws Exception {
		final PbJYDataManager manager = PbJYDataManager.getInstance();
		PbStubBroker.reset();
		PbTradeRequestService service = PbTradeRequestService.getInstance();
		PbAPIManagerImpl.getInstance().RegModule("PbModuleTrade", 0, service);
		// the engine's replies and pushes reach the data hub as PbDataLoopThread hands them on
		ShadowNativePbTradeModule.callback = new PbModuleCallbackInterface() {
			public boolean DataAllReturn(int m, int cid, int owner, int recver, int reqNo, int func, long err, int last, int size, String text) {
				manager.parseJYData(json(text), func, err, owner, recver, cid);
				return true;
			}

			public boolean DataPush(int m, int cid, int func, int size, String text) {
				manager.parseJYPushData(json(text), func, 0, cid);
				return true;
			}

			public boolean DataRepReturn(int m, int c, int o, int r, int n, int f, int z, int p, int s, String t) {
				return true;
			}

			public boolean DataTimeOut(int m, int c, int o, int r, int n, int f) {
				return true;
			}

			public boolean ModulCurStatus(int m, int c, int s, int size, String t) {
				return true;
			}
		};
		byte[] err = new byte[4096];
		// login type, account type, account, password, as the login page passes them
		int cid = service.WTUserLogin(802002, 802002, "8".getBytes(), "0".getBytes(), "80001001".getBytes(),
				"111111".getBytes(), 1, "", err, err.length, null);
		PbTradeData data = new PbTradeData();
		manager.addUserAndTradeData(new PbUser("8", "0", "80001001"), data, cid);
		manager.setCurrentCid(cid);

		int reqNo = manager.Request_WT(-1, 802301, 802301, "SHFE", "rb2605", '0', '0', "1", "0", "80001001", "", 0, '1',
				'1', com.galrero.uimanager.data.tools.PbJYDefine.POBO_TRADE_TC_GFD, com.galrero.uimanager.data.tools.PbJYDefine.POBO_TRADE_VC_AV, '1', "0", "1", "1");
		assertTrue(reqNo >= 0);
		// the market order is filled: the order shows traded and the long position has grown to 4
		String status = "";
		for (int i = 0; i < 1000 && !"2".equals(status); i++) {
			Thread.sleep(20);
			for (Object o : PbTradeData.rows(data.GetDRWT())) {
				if ("rb2605".equals(((JSONObject) o).getAsString("63"))) {
					status = ((JSONObject) o).getAsString("156");
				}
			}
		}
		assertEquals("2", status);
		for (int i = 0; i < 1000 && !"4".equals(heldLots(data)); i++) {
			Thread.sleep(20);
		}
		assertEquals("4", heldLots(data));

		manager.logoutAccount(cid);
		// the engine answers the app again, which keeps its trade module for the process
		ShadowNativePbTradeModule.callback = PbModuleCallbackImpl.getInstance();
		PbStubBroker.reset();
	}
}
