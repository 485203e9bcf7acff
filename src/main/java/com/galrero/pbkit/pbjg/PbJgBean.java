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

public class PbJgBean {

// draft
	public String jgHQSupport;
	public String jgID;
	public String jgName;
	public String jgSupport;
	public String jgTradeSupport;
}
