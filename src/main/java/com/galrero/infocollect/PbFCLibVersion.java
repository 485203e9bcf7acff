/*
 * Binds the FC desk to its PbDeviceVersionDefine entries by setting inherited fields after
 * super(libDir); it sets no libMD5Info, since MD5Info has no FC key.
 */
package com.galrero.infocollect;

/**
 * 描述类功能: 用于对更新包的控制
 */

public class PbFCLibVersion extends PbDeviceLibVersion {

    public PbFCLibVersion(String libDir) {
        super(libDir);
        this.desk = PbDeviceVersionDefine.DESK.FC;
        this.newVersion = PbDeviceVersionDefine.NewVERSION.FC;
        this.newPublishDay = PbDeviceVersionDefine.NEWPUBLISHDAY.FC;
        this.version = PbDeviceVersionDefine.VERSION.FC;
        this.publishDay = PbDeviceVersionDefine.PUBLISHDAY.FC;
    }
}
