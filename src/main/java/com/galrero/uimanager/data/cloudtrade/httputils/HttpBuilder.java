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

public class HttpBuilder {

// draft
	public void setRequestProperty(String arg0, String arg1) {
	}
}
