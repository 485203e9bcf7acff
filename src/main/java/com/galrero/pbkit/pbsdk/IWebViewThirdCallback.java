package com.galrero.pbkit.pbsdk;

import java.util.*;
import android.content.*;
import android.view.*;
import android.widget.*;
import android.text.*;
import android.app.*;
import android.os.*;
import android.graphics.*;
import net.minidev.json.*;

public interface IWebViewThirdCallback {

// draft
	void onItemClick(String arg0);
	void onItemClickWithEvent(String arg0, String arg1);
	void onLoadAPPCertifyView();
	void webViewCallback(Context arg0, String arg1);
}
