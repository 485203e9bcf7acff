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

public class MacIDProgram {

// draft
	public static String getLocalMacAddressFromWifiInfo(Context arg0) {
		return null;
	}
	public static String getMacAddress() {
		return null;
	}
	public static String getMacAddress(Context arg0) {
		return null;
	}
}
