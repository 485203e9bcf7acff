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

public class PbAttachObject {

// draft
	public String OpenPrice;
	public String contractCode;
	public String direction;
	public String exchangeCode;
	public String volume;
}
