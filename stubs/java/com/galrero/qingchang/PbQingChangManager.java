package com.galrero.qingchang;

import android.app.Application;
import com.galrero.thirdsdkinterface.PbQingChangInterface;

/*
 * Stand-in for the QingChang security SDK adapter, which can't be had here: it implements PbQingChangInterface and answers as
 * an unavailable service would (nothing starts, results say unavailable).
 */
public class PbQingChangManager implements PbQingChangInterface {

    @Override
    public void init(Application application, String licenseKey) {
    }

    /** No check runs, so no root is found. */
    @Override
    public boolean checkRootStatus() {
        return false;
    }
}
