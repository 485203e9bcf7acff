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

public class PbAppInfo {

// draft
	public String appCompanyName;
	public String appCopyRight;
	public String appHomeTitle;
	public String[] appLoadArr;
	public String appLoadVersion;
	public String appPreferenceName;
	public String appReleaseDate;
	public String myHelpViewURL;
	public String getAppPreferenceName() {
		return null;
	}
	private String[] mAppLoadArr;
	public void setAppLoadArr(String[] value) {
		this.mAppLoadArr = value;
	}
}
