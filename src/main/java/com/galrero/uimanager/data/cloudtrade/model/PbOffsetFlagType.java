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

public class PbOffsetFlagType {

// draft
	public static final String CLOSE_AUTO = null;
	public static final String CLOSE_NOT_TODAY = null;
	public static final String CLOSE_PRIOR_TODAY = null;
	public static final String CLOSE_TODAY = null;
	public static final String OPEN = null;
}
