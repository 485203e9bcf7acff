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

public class PbStockMenuPlateData {

// draft
	public String plateChecked;
	public int plateId;
	public String plateName;
}
