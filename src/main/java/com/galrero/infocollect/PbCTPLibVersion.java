/*
 * Version record for the CTP collector: it sets the desk label, the current version fields and the
 * deprecated legacy fields.
 */
package com.galrero.infocollect;

public class PbCTPLibVersion extends PbDeviceLibVersion {

	public PbCTPLibVersion(String envi) {
		super(envi);

		desk = "CTP";
		
		newVersion = "3";
		newPublishDay = "20190801";
		
		version = "2";
		publishDay = "20190527";
		libMD5Info = "815D95351D8D4F0FFC13D7B08980B1DE";
	}

}
