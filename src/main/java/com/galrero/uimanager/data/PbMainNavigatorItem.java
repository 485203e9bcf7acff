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

public class PbMainNavigatorItem {

// draft
	public String mClassName;
	public String mImgNormal;
	public String mImgSelected;
	public String mItemName;
	public int mJumpType;
	public int mLevel;
	public int mPageId;
	public String mSupportZX;
	public String mURL;
}
