package com.galrero.uimanager.data.cloudtrade.model;

import java.util.*;
import android.content.*;
import android.view.*;
import android.widget.*;
import android.text.*;
import android.app.*;
import android.os.*;
import android.graphics.*;
import net.minidev.json.*;

public class PbUpdateInfo {

// draft
	public String Direction;
	public String ErrorMsg;
	public String OffsetFlag;
	public String OrderPrice;
	public String TriggerPrice;
	public String TriggerTime;
	public String Volume;
	public String comment;
	public String event;
	public String id;
	public String orderId;
	public String updateTime;
	public String userId;
	public boolean isBuy() {
		return false;
	}
	public boolean isOpen() {
		return false;
	}
}
