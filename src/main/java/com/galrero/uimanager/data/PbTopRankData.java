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

public class PbTopRankData {

// draft
	public String code;
	public String fSortValue;
	public String market;
	public String nLastClear;
	public String nLastClose;
	public String nLastPrice;
	public String range;
	public String sortField;
}
