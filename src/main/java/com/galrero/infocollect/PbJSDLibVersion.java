/*
 * Binds the JSD desk to its entry in each PbDeviceVersionDefine group, assigning inherited fields
 * once super(libDir) has returned.
 */
package com.galrero.infocollect;

public class PbJSDLibVersion extends PbDeviceLibVersion
{
	public PbJSDLibVersion(String libDir)
	{
		super(libDir);
		this.desk = PbDeviceVersionDefine.DESK.JSD;
		this.newVersion = PbDeviceVersionDefine.NewVERSION.JSD;
        this.newPublishDay = PbDeviceVersionDefine.NEWPUBLISHDAY.JSD;
		this.version = PbDeviceVersionDefine.VERSION.JSD;
		this.publishDay = PbDeviceVersionDefine.PUBLISHDAY.JSD;
		this.libMD5Info = PbDeviceVersionDefine.MD5Info.JSD;
	}
}
