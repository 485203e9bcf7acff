package com.galrero.uimanager.data.cloudtrade;

import java.util.*;
import android.content.*;
import android.view.*;
import android.widget.*;
import android.text.*;
import android.app.*;
import android.os.*;
import android.graphics.*;
import net.minidev.json.*;

public interface OnQueryInterface {

// draft
	void onQueryError(Throwable arg0);
	void onQueryOver(List<Object> arg0);
	void onQueryOver(Object arg0);
}
