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

public class PbLogintMarkets {

// draft
	public ArrayList markets;
	public boolean tradeSupport;
	public String type;
	public String waiPanSupport;
	public String getHqWaiPanSupport() {
		return null;
	}
	public String getMarkets() {
		return null;
	}
	public String getSupportHQType() {
		return null;
	}
}
