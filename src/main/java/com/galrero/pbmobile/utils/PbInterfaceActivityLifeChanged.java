/*
 * Two callbacks, each receiving the activity whose resume or stop event is being forwarded.
 */
package com.galrero.pbmobile.utils;

import android.app.Activity;

/**
 * Activity生命周期(resume/stop)的监听，由PbLifecycleFragment转发
 */
public interface PbInterfaceActivityLifeChanged {
    void onActivityResume(Activity activity);

    void onActivityStop(Activity activity);
}
