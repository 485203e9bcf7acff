/*
 * Defaults that PbDeviceLibVersion falls back to for its sc and platform fields.
 */
package com.galrero.infocollect;

public class PbDeviceLibEnvi {
	
	public static String ENVI = "SC";
	public static String PLAT = "ANDROID";

}
