package com.galrero.pbkit.pbjg;

import java.util.*;
import android.content.*;
import android.view.*;
import android.widget.*;
import android.text.*;
import android.app.*;
import android.os.*;
import android.graphics.*;
import net.minidev.json.*;

public class PbJgManager {
	private static PbJgManager sInstance;

	public static synchronized PbJgManager getInstance() {
		if (sInstance == null) {
			sInstance = new PbJgManager();
		}
		return sInstance;
	}


// draft
	public void copyFromAsset(Context arg0) {
	}
	public void deleteOldChosenJGID() {
	}
	public String getChosenJGID() {
		return null;
	}
	public String getChosenJGName() {
		return null;
	}
	public PbJgBean getJGItem(String arg0) {
		return null;
	}
	public List<PbJgBean> getJGList() {
		return null;
	}
	public boolean isStoreOnReview() {
		return false;
	}
	public boolean needRechooseJGID() {
		return false;
	}
	public void processJGBaseInfo(String arg0) {
	}
	public void requestJGList(Object arg0) {
	}
	public void saveChosenJGID(String arg0, boolean arg1) {
	}
}
