/*
 * Holds the fields that a collector version string is built from; subclasses set desk and the
 * versions after this constructor fills sc and platform.
 */
package com.galrero.infocollect;

import android.text.TextUtils;

public class PbDeviceLibVersion {

	public String sc;
	public String platform;
	
	public String desk;
	
	public String newVersion;
	public String newPublishDay;
	
	@Deprecated
	public String version;
	@Deprecated
	public String publishDay;
	@Deprecated
	public String libMD5Info;

	public PbDeviceLibVersion(String envi) {
		if (TextUtils.isEmpty(envi))
			sc = PbDeviceLibEnvi.ENVI;
		else
			this.sc = envi;

		this.platform = PbDeviceLibEnvi.PLAT;
	}

	public String getNewVersionInfo() {
		// Example for a PbCTPLibVersion built with a null envi: "CTP.SC.ANDROID." then "3." then
		// newPublishDay, with no trailing dot, unlike getVersionInfo.
		String so = desk + "." + sc + "." + platform + ".";
		
		so += newVersion + ".";
		so += newPublishDay;
		
		return so;
	}

	@Deprecated
	public String getVersionInfo() {
		String so = desk + "." + sc + "." + platform + ".";
		
		so += version + ".";
		so += publishDay + ".";
		
		return so;
	}
}
