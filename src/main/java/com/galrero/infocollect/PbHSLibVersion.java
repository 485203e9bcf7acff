/*
 * Binds the HS desk to its PbDeviceVersionDefine entries after super(libDir); HS's old and new
 * version and publish-day values are equal.
 */
package com.galrero.infocollect;

public class PbHSLibVersion extends PbDeviceLibVersion
{
	public PbHSLibVersion(String libDir)
	{
		super(libDir);
		this.desk = PbDeviceVersionDefine.DESK.HS;
		this.newVersion = PbDeviceVersionDefine.NewVERSION.HS;
        this.newPublishDay = PbDeviceVersionDefine.NEWPUBLISHDAY.HS;
		this.version = PbDeviceVersionDefine.VERSION.HS;
		this.publishDay = PbDeviceVersionDefine.PUBLISHDAY.HS;
		this.libMD5Info = PbDeviceVersionDefine.MD5Info.HS;
	}
	
}
