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

public class PbStockMenuSettingData {

// draft
	public String checked;
	public int hqType;
	public int id;
	public ArrayList list;
	public String name;
	public int pageId;
}
