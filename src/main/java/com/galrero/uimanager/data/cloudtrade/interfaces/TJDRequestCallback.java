package com.galrero.uimanager.data.cloudtrade.interfaces;

import java.util.*;
import android.content.*;
import android.view.*;
import android.widget.*;
import android.text.*;
import android.app.*;
import android.os.*;
import android.graphics.*;
import net.minidev.json.*;

public interface TJDRequestCallback {

// draft
	void onRequestBack(boolean arg0, Object arg1);
	void onRequestBack(boolean arg0, String arg1);
}
