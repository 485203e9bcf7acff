/*
 * Holds the host's exit callback on this instance, while setWebViewThirdCallback stores its
 * callback in the PbGlobalData singleton, so that one is shared by every PbSystem.
 */
package com.galrero.pbmobile.sdk.system;

import com.galrero.pbkit.pbsdk.IWebViewThirdCallback;
import com.galrero.pbmobile.sdk.PbOnAppExitCallback;
import com.galrero.uimanager.data.PbGlobalData;

/**
 * 嵌入模式下宿主设置的系统回调
 */
public class PbSystem {
    public PbOnAppExitCallback onAppExitCallback;

    public void setOnAppExitCallback(PbOnAppExitCallback callback) {
        onAppExitCallback = callback;
    }

    public void setWebViewThirdCallback(IWebViewThirdCallback callback) {
        PbGlobalData.getInstance().setWebViewThirdCallback(callback);
    }
}
