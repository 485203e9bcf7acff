package com.galrero.commutils.fileutils;

import android.os.Build;

public class PbApiVersionUtil {
	public static boolean hasKitKat() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
	}
}
