/*
 * Carries a system-share data bean supplied at construction and exposes it through getDataBean, as
 * the PbShareInterface contract asks. The public context and model fields are never assigned here,
 * so any caller that needs them must set them directly.
 */
package com.galrero.pbmobile.sharemanager.sharedestination;

import android.app.Activity;

import com.galrero.pbmobile.sharemanager.PbShareDataInterface;
import com.galrero.pbmobile.sharemanager.PbShareInterface;

public class PbSystemShare implements PbShareInterface<PbShareDataInterface.SystemDataBean> {

    // Share to system's request code
    public static final int REQUEST_SYSTEM_SHARE = 10100;

    public Activity context;

    public PbShareDataInterface.SystemDataBean mData;

    public PbShareDataInterface model;

    public PbSystemShare(PbShareDataInterface.SystemDataBean data)
    {
        this.mData = data;
    }

    @Override
    public void doShare() {
        int typePlatform = mData.type;
    }

    @Override
    public PbShareDataInterface.SystemDataBean getDataBean() {
        return mData;
    }
}
