package com.galrero.uimanager.data.ocrsdk;

import java.util.*;
import android.content.*;
import android.view.*;
import android.widget.*;
import android.text.*;
import android.app.*;
import android.os.*;
import android.graphics.*;
import net.minidev.json.*;

public class Utils {

// draft
	public static boolean isEmpty(JSONArray arg0) {
		return false;
	}
	public static void sendMsg(Handler arg0, int arg1, Bundle arg2) {
	}
}
