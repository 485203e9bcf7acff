package com.galrero.pbmobile.customui;

import android.os.Message;

/**
 * Handler for pages without their own: only the common handling runs.
 */
public class PbDefaultUIHandler extends PbHandler {

    @Override
    public void handleMessage(Message msg) {
        preHandleMessage(msg);
    }
}
