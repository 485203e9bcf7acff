package com.galrero.uimanager.data.cloudtrade.httputils;

import java.util.*;
import android.content.*;
import android.view.*;
import android.widget.*;
import android.text.*;
import android.app.*;
import android.os.*;
import android.graphics.*;
import net.minidev.json.*;

public interface IOnHttpRespond {

// draft
	void onError(Exception arg0);
	void onMsgReceived(String arg0, int arg1, String arg2);
	void onResponse(int arg0, String arg1, String arg2);
}
