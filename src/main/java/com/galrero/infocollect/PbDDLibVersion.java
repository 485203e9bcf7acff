/*
 * Version record for the DD collector: it sets the desk label, the current version fields and the
 * deprecated legacy fields.
 */
package com.galrero.infocollect;

public class PbDDLibVersion extends PbDeviceLibVersion {

	public PbDDLibVersion(String envi) {
		super(envi);

		desk = "DD";
		
		newVersion = "2";
		newPublishDay = "20191023";
		
		version = "1";
		publishDay = "20190411";
		libMD5Info = "23730E75917D7C822F1B218A47C1CCDA";
	}

}
