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

public class PbCUserMarket {

// draft
	public String NormalIcon;
	public String PressIcon;
	public String mIds;
	public HashSet mMarketIdList;
	public String mName;
	public String mServerType;
	public boolean getMarketIdList() {
		return false;
	}
	public boolean getMarketMenuList() {
		return false;
	}
	public ArrayList<PbCUserMarketMenu> getNoneTASMenuList() {
		return null;
	}
	public String getSearchMarketMenu() {
		return null;
	}
	public ArrayList<PbCUserMarketMenu> getSplitBreeds() {
		return null;
	}
	public boolean isKPMarket() {
		return false;
	}
	public boolean isKQMarket() {
		return false;
	}
}
