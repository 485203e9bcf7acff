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

public class PbSimpleTempInfo {

// draft
	public String CurrStopLossPrice;
	public String StopLossBestPrice;
	public String id;
}
