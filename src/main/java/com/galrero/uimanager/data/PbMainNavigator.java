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

public class PbMainNavigator {

// draft
	public String hideTrade;
	public String mDefaultItem;
	public int mLevel;
	public String mNavigatorArray;
}
