package com.galrero.stubs.modules;

import com.galrero.commutils.platModule.PbAPIManagerInterface;
import com.galrero.commutils.platModule.PbModuleCallbackInterface;
import com.galrero.updatemodule.PbUpdateModule;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for the native upgrade module (a Robolectric shadow of PbUpdateModule): Init registers the
 * module's service under "PbModuleUpgrade" and keeps the module callback; the service's answers are in
 * its own shadow.
 */
@Implements(PbUpdateModule.class)
public class ShadowPbUpdateModule {
    public static volatile PbModuleCallbackInterface callback;
    public static volatile int moduleId;

    @Implementation
    protected int Init(String workPath, int moduleId, Object apiManager, Object moduleCallback, Object service, String settings) {
        ShadowPbUpdateModule.moduleId = moduleId;
        callback = (PbModuleCallbackInterface) moduleCallback;
        return ((PbAPIManagerInterface) apiManager).RegModule("PbModuleUpgrade", 0, service);
    }

    @Implementation
    protected int Start() {
        return 0;
    }

    @Implementation
    protected int Stop() {
        return 0;
    }
}
