/*
 * A single no-argument callback fired when the embedded app exits.
 */
package com.galrero.pbmobile.sdk;

/**
 * 嵌入模式下应用退出时通知宿主
 */
public interface PbOnAppExitCallback {
    void onAppExit();
}
