package com.galrero.uimanager.data.cloudtrade.interfaces;

import java.util.*;
import android.content.*;
import android.view.*;
import android.widget.*;
import android.text.*;
import android.app.*;
import android.os.*;
import android.graphics.*;
import net.minidev.json.*;

public interface OnBindingAccount {

// draft
	void onBindingCancel();
	void onBindingComplete();
	void onBindingError(String arg0, boolean arg1);
}
