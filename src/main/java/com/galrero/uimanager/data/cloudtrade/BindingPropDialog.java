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

public class BindingPropDialog {

// draft
	public void onAuthErrorProp(String arg0) {
	}
	public void onAuthRegisterProp(String arg0) {
	}
	public void onBindDialog(boolean arg0, String arg1, String arg2, String arg3, BindUserInfo arg4) {
	}
	public void onErrorProp(String arg0) {
	}
	public void onMHallAdequacy(String arg0, String arg1) {
	}
}
