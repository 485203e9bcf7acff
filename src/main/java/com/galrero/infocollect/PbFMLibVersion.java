/*
 * Binds the FM desk to its entry in each PbDeviceVersionDefine group, assigning inherited fields
 * only after super(libDir) has returned.
 */
package com.galrero.infocollect;

public class PbFMLibVersion extends PbDeviceLibVersion
{
	public PbFMLibVersion(String libDir)
	{
		super(libDir);
		this.desk = PbDeviceVersionDefine.DESK.FM;
		this.newVersion = PbDeviceVersionDefine.NewVERSION.FM;
        this.newPublishDay = PbDeviceVersionDefine.NEWPUBLISHDAY.FM;
		this.version = PbDeviceVersionDefine.VERSION.FM;
		this.publishDay = PbDeviceVersionDefine.PUBLISHDAY.FM;
		this.libMD5Info = PbDeviceVersionDefine.MD5Info.FM;
	}
}
