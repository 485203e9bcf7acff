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

public class PbThirdAppInfo {

// draft
	public String downloadUrl;
	public String noticeInfo;
	public String packageName;
}
