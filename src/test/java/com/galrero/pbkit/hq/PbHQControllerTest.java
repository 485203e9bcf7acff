/*
 * Drives quote data through a PbUIManager message loop into PbHQController listeners. One test
 * sends a quote push; the other sends a trend reply, which the controller matches by request
 * number to the query it issued.
 */
package com.galrero.pbkit.hq;

import static org.junit.Assert.assertEquals;

import com.galrero.hqunit.PbHQService;
import com.galrero.hqunit.data.PbCodeInfo;
import com.galrero.pbkit.dataloop.PbAPIManagerImpl;
import com.galrero.uimanager.uicontroll.PbUIManager;

import net.minidev.json.JSONObject;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class PbHQControllerTest {
	/**
	 * Each test instance gets a fresh manager, and tearDown stops its loop.
	 */
	private final PbUIManager manager = new PbUIManager();
	private final ArrayList<String> calls = new ArrayList<>();
	private final CountDownLatch done = new CountDownLatch(1);
	/**
	 * The app's quote service is captured before any test replaces it, so that tearDown can
	 * register it again.
	 */
	private final PbHQService appService = PbHQController.getInstance().getHQService();

	private final PbHQListener listener = new PbHQListener() {
		public void onHQDataAllReturn(int moduleId, int reservId, int owner, int recver, int requestNo, int functionNo, long errorCode, int isLastPack, int size, JSONObject jData) {}
		public void onHQDataPush(int moduleId, int reservId, int f, int size, JSONObject jData) {}
		public void onHQQuotationPushResult(ArrayList<PbCodeInfo> codeList, int functionNo, int requestNo, int count, JSONObject jData) {
			// the stand-in quote engine an earlier test started may still push its own contracts
			// (600000 among them); 600999 is none of them
			if ("600999".equals(codeList.get(0).ContractID)) {
				record("quote", codeList);
			}
		}
		public void onHQTrendDataResult(ArrayList<PbCodeInfo> codeList, int requestNo) {
			if ("IF2401".equals(codeList.get(0).ContractID)) {
				record("trend" + requestNo, codeList);
			}
		}
		public void onHQKLineDataResult(ArrayList<PbCodeInfo> codeList, int requestNo) {}
		public void onHQDetailDataResult(ArrayList<PbCodeInfo> codeList, int requestNo) {}
		public void onHQReChaoDataResult(ArrayList<PbCodeInfo> codeList, int requestNo) {}
	};

	/**
	 * Each recorded call has the form what:market/contract, taken from the first code. The
	 * count-down lets the test stop waiting after the first match.
	 */
	private void record(String what, ArrayList<PbCodeInfo> codes) {
		calls.add(what + ":" + codes.get(0).MarketID + "/" + codes.get(0).ContractID);
		done.countDown();
	}

	@After
	public void tearDown() {
		// Removing the listener keeps pushes from later tests out of this test's calls.
		PbHQController.getInstance().removeHQListener(listener);
		manager.stopLoop();
		// the app's quote engine serves the later tests again
		PbAPIManagerImpl.getInstance().RegModule(PbHQController.HQ_MODULE_NAME, 0, appService);
	}

	@Test
	public void quotePushReachesHQListeners() throws Exception {
		PbHQController.getInstance().addHQListener(listener);
		manager.uiController.startLoop(false);

		// In the pushed record, field 11 becomes MarketID and field 10 becomes ContractID, which
		// gives quote:1000/600999.
		manager.msgController.DataPush(90000, 0, 103, 30, "{\"Data\":[{\"11\":\"1000\",\"10\":\"600999\"}]}");

		// await returns after the first match or after 10 seconds. On a timeout, calls stays empty
		// and the assert fails.
		done.await(10, TimeUnit.SECONDS);
		assertEquals("[quote:1000/600999]", calls.toString());
	}

	@Test
	public void trendReplyIsRoutedByItsRequestNumber() throws Exception {
		// An anonymous PbHQService answers every trend query with request number 5.
		PbAPIManagerImpl.getInstance().RegModule(PbHQController.HQ_MODULE_NAME, 0, new PbHQService() {
			@Override
			public int HQQueryTrend(int owner, int receiver, short market, String code, String param) {
				return 5;
			}
		});
		PbHQController.getInstance().addHQListener(listener);
		manager.uiController.startLoop(false);

		// The controller passes the query to the registered service and returns that service's
		// number, here 5.
		int reqNo = PbHQController.getInstance().HQQueryTrend(1, 2, (short) 1000, "IF2401", "");
		// Sending the reply with that number routes it to onHQTrendDataResult with requestNo 5,
		// which is recorded as trend5:1000/IF2401.
		manager.msgController.DataAllReturn(90000, 0, 1, 2, reqNo, 11, 0, 1, 30, "{\"Data\":[{\"11\":\"1000\",\"10\":\"IF2401\"}]}");

		done.await(10, TimeUnit.SECONDS);
		assertEquals("[trend5:1000/IF2401]", calls.toString());
	}
}
