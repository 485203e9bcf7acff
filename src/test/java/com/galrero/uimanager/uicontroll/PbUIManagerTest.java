/*
 * Checks that PbUIManager delivers engine replies to the listener registered for a page id, and
 * that a command for an unknown page id starts nothing. Each test builds a new manager, starts its
 * controller loop and registers a listener for PAGE_ID. That listener's main-looper handler copies
 * every message into received. The reply tests call DataAllReturn and wait for exactly one
 * message. tearDown stops the loop so it does not outlive the test.
 */
package com.galrero.uimanager.uicontroll;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import net.minidev.json.JSONObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class PbUIManagerTest {
	private static final int PAGE_ID = 802001;
	private PbUIManager manager;
	private final ArrayList<Message> received = new ArrayList<>();

	@Before
	public void setUp() {
		manager = new PbUIManager();
		manager.uiController.startLoop(false);
		PbUIListener listener = new PbUIListener() {};
		listener.regHandler(new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				// Copies the message because the looper recycles the original after handleMessage
				// returns, which would clear what and data before the test reads them.
				received.add(Message.obtain(msg));
			}
		});
		manager.regUIListener(PAGE_ID, Activity.class, listener);
	}

	@After
	public void tearDown() {
		manager.stopLoop();
	}

	/**
	 * Polls up to 2000 rounds of 10 ms, about 20 seconds, idling the main looper each round, since
	 * the reply reaches the handler only when the main looper runs. It requires exactly one
	 * message, so a duplicate delivery fails the test.
	 */
	private Bundle awaitMessage() throws InterruptedException {
		for (int i = 0; i < 2000 && received.isEmpty(); i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertEquals(1, received.size());
		return received.get(0).getData();
	}

	@Test
	public void engineReplyReachesThePageListener() throws Exception {
		// The reply carries PAGE_ID, which routes it to the registered listener. The values 7 and
		// 6012 must come back as requestNO and functionNO, and the body must be parsed into jData.
		manager.msgController.DataAllReturn(90006, 0, 0, PAGE_ID, 7, 6012, 0, 1, 11, "{\"1\":\"ok\"}");

		Bundle data = awaitMessage();
		assertEquals(1000, received.get(0).what);
		assertEquals(7, data.getInt("requestNO"));
		assertEquals(6012, data.getInt("functionNO"));
		assertEquals("ok", ((JSONObject) data.get("jData")).getAsString("1"));
	}

	@Test
	public void failedReplyArrivesWithItsErrorCodeAndNoData() throws Exception {
		// Error code -3 with a body that is not valid JSON: the listener must get the code as a
		// long and no jData.
		manager.msgController.DataAllReturn(90006, 0, 0, PAGE_ID, 8, 6012, -3, 1, 5, "oops{");

		Bundle data = awaitMessage();
		assertEquals(-3L, data.getLong("errorCode"));
		assertNull(data.get("jData"));
	}

	@Test
	public void unknownPageIdOpensNothing() {
		Activity source = Robolectric.buildActivity(Activity.class).setup().get();

		// 123456 has no registered page, so no activity may start and the source must not be
		// finishing.
		manager.execUICommand(new PbUICommand(123456, source, new Intent(), true));
		shadowOf(Looper.getMainLooper()).idle();

		assertNull(shadowOf(source).getNextStartedActivity());
		assertFalse(source.isFinishing());
	}
}
