package com.galrero.pbmobile;

import android.app.Application;

/**
 * The Application named in the manifest: it starts the app's process-wide initialisation.
 */
public class PbApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        new PbMobileApplication(this).init();
    }
}
