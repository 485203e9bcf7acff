/*
 * Shows short toasts through one shared Toast created from the application instance. Later calls
 * reuse that Toast: they replace its text only when it differs from the stored message, and they
 * re-show the same text only when the clock has moved past the stored time.
 */
package com.galrero.pbmobile.customui;

import android.app.Application;
import android.widget.Toast;

import com.galrero.pbmobile.PbMobileApplication;

public class PbToastUtils {
    public static Toast toast = null;
    public static long lastShowTime;
    public static String message;
    public static long currentTime = 0;
    public static void showToast(String message) {
        Application application = PbMobileApplication.getInstance();
        if (toast == null) {
            toast = Toast.makeText(application, message, Toast.LENGTH_SHORT);
            toast.show();
            lastShowTime = System.currentTimeMillis();
        } else {
            currentTime = System.currentTimeMillis();
            // The first toast's text is never stored in message, so the second call always takes
            // this branch and stores its text.
            if (!message.equals(PbToastUtils.message)) {
                PbToastUtils.message = message;
                toast.setText(message);
                toast.show();
            } else {
                if (currentTime - lastShowTime > 0) {
                    toast.show();
                }
            }
        }
        lastShowTime = currentTime;
    }
    public static void showDebugToast(String message){
    }
}
