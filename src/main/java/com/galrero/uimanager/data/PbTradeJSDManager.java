package com.galrero.uimanager.data;

import java.util.*;
import android.content.*;
import android.view.*;
import android.widget.*;
import android.text.*;
import android.app.*;
import android.os.*;
import android.graphics.*;
import net.minidev.json.*;

public class PbTradeJSDManager {
	private static PbTradeJSDManager sInstance;

	public static synchronized PbTradeJSDManager getInstance() {
		if (sInstance == null) {
			sInstance = new PbTradeJSDManager();
		}
		return sInstance;
	}


// draft
	public void checkMissingJSD(Object arg0) {
	}
}
