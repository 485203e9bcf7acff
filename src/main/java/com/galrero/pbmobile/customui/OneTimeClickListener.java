/*
 * Wraps a click listener and ignores clicks that come less than 300 ms after the last accepted
 * one. lastClickTime starts at 0, so the first click always passes; a click at 1000 followed by
 * one at 1200 drops the second.
 */
package com.galrero.pbmobile.customui;

import android.view.View;
import android.view.View.OnClickListener;

public class OneTimeClickListener implements OnClickListener {

	public static final long CLICK_INTERVAL_MS = 300;
	public OnClickListener delegate;
	public long lastClickTime;

	public OneTimeClickListener(OnClickListener delegate) {
		super();
		this.delegate = delegate;
	}

	@Override
	public void onClick(View v) {
		if ((System.currentTimeMillis() - lastClickTime) < CLICK_INTERVAL_MS) {
			return;
		}
		// Only accepted clicks update the time, so a click that is ignored does not extend the
		// window.
		lastClickTime = System.currentTimeMillis();
		if (delegate != null) {
			delegate.onClick(v);
		}
	}

}
