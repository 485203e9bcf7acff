package com.galrero.stubs.modules;

import com.galrero.commutils.platModule.PbAPIManagerInterface;
import com.galrero.commutils.platModule.PbModuleCallbackInterface;
import com.galrero.yuntzmodule.PbYunTZModule;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for the native cloud-notice (YunTZ) module (a Robolectric shadow of PbYunTZModule): Init registers the
 * module's service under "PbModuleYunTZ" and keeps the module callback; the service's answers are in
 * its own shadow.
 */
@Implements(PbYunTZModule.class)
public class ShadowPbYunTZModule {
    public static volatile PbModuleCallbackInterface callback;
    public static volatile int moduleId;

    @Implementation
    protected int Init(String workPath, int moduleId, Object apiManager, Object moduleCallback, Object service, String settings) {
        ShadowPbYunTZModule.moduleId = moduleId;
        callback = (PbModuleCallbackInterface) moduleCallback;
        return ((PbAPIManagerInterface) apiManager).RegModule("PbModuleYunTZ", 0, service);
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
