/*
 * Opens an activity from an optional SDK by looking up its class name at runtime, so a missing
 * class or a null context does nothing. A Context that is not an Activity is replaced by the
 * current activity from PbActivityStack; when none exists, nothing starts.
 */
package com.galrero.pbmobile.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.galrero.pbmobile.PbActivityStack;

public class PbOpenEStarUtil {
    public static Class getEStarActivityClass() {
        Class eStarActivityClass = null;

        try {
            // ClassNotFoundException is printed and null is returned, which openEStarSDK treats as
            // absent.
            eStarActivityClass = Class.forName("com.example.estardemo.StartActivity");
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }

        return eStarActivityClass;
    }

    public static void openEStarSDK(Context context) {
        if(context == null) {
            return;
        }

        Class eStarActivityClass = getEStarActivityClass();
        if(eStarActivityClass == null) {
            return;
        }

        if(context instanceof Activity) {
            context.startActivity(new Intent(context, eStarActivityClass));
        } else {
            Activity activity = PbActivityStack.getInstance().currentActivity();
            if(activity != null) {
                activity.startActivity(new Intent(activity, eStarActivityClass));
            }

        }
    }
}
