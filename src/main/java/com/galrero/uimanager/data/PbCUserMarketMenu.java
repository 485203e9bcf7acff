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

public class PbCUserMarketMenu {

// draft
	public String mBreedCode;
	public ArrayList<PbCUserMarketMenuRule> mRules;
	public String mTitle;
	private List<PbCUserMarketMenuRule> mUserMarketMenuRules;
	public void setUserMarketMenuRules(List<PbCUserMarketMenuRule> value) {
		this.mUserMarketMenuRules = value;
	}
}
