package com.galrero.stubs.modules;

import com.galrero.commutils.platModule.PbAPIManagerInterface;
import com.galrero.commutils.platModule.PbModuleCallbackInterface;
import com.galrero.tradespeedunit.PbTradeSpeedModule;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for the native trade-speed (server list) module (a Robolectric shadow of PbTradeSpeedModule): Init registers the
 * module's service under "PbModuleTradeSpeed" and keeps the module callback; the service's answers are in
 * its own shadow.
 */
@Implements(PbTradeSpeedModule.class)
public class ShadowPbTradeSpeedModule {
    public static volatile PbModuleCallbackInterface callback;
    public static volatile int moduleId;

    @Implementation
    protected int Init(String workPath, int moduleId, Object apiManager, Object moduleCallback, Object service, String settings) {
        ShadowPbTradeSpeedModule.moduleId = moduleId;
        callback = (PbModuleCallbackInterface) moduleCallback;
        return ((PbAPIManagerInterface) apiManager).RegModule("PbModuleTradeSpeed", 0, service);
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
