package com.galrero.stubs;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * Stand-in helper: what the SDK adapter stand-ins show when a page asks for a service that can't
 * be had here.
 */
public class PbUnavailableSdk {
    public static void tell(Context context, String name) {
        System.out.println("SDK stand-in: " + name + " is not available");
        if (context != null) {
            new Handler(Looper.getMainLooper()).post(() ->
                    Toast.makeText(context, name + " 服务不可用", Toast.LENGTH_SHORT).show());
        }
    }
}
