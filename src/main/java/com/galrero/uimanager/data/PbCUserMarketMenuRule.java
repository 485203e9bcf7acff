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

public class PbCUserMarketMenuRule {

// draft
	public boolean isLocalCodeTable;
	public String mCategory;
	public String mCode;
	public String mGroupCode;
	public String mMarketID;
	public String mServerType;
	public String mType;
}
