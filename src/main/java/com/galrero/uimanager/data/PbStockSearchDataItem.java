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

public class PbStockSearchDataItem {

// draft
	public String code;
	public String compareCode;
	public String compareCode1;
	public String extcode;
	public String groupCode;
	public int groupFlag;
	public int groupOffset;
	public String jianpin;
	public int market;
	public String name;
	public String quanPin;
	public String tradeCode;
	public String tradeJianpin;
	public String tradeMarket;
	public String tradename;
}
