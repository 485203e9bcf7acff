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

public class PbMyTitleSetting {

// draft
	public String id;
	public boolean isChecked;
	public boolean isFixed;
	public String market;
	public String name;
	public String sortType;
	public String subID;
	public boolean isEQuqla(PbMyTitleSetting arg0) {
		return false;
	}
}
