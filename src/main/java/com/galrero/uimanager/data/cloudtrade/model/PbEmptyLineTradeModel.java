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

public class PbEmptyLineTradeModel {

// draft
	public String OffsetFlag;
	public String contractCode;
	public String contractName;
	public String direction;
	public String exchangeCode;
	public String isChecked;
	public String miniPriceTick;
	public String name;
	public String operator;
	public String status;
	public String subType;
	public int timeCondition;
	public String tjdType;
	public String triggerType;
	public String volume;
	public String getIsChecked() {
		return null;
	}
}
