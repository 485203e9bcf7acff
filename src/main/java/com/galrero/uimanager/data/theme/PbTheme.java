package com.galrero.uimanager.data.theme;

import java.util.*;
import android.content.*;
import android.view.*;
import android.widget.*;
import android.text.*;
import android.app.*;
import android.os.*;
import android.graphics.*;
import net.minidev.json.*;

public class PbTheme {

// draft
	public boolean klineHollow;
	public String themeColor;
	public String themeId;
	public String themeName;
	public boolean containColor(String arg0) {
		return false;
	}
	public String getColorById(String arg0) {
		return null;
	}
	public String getColorStringById(String arg0) {
		return null;
	}
}
