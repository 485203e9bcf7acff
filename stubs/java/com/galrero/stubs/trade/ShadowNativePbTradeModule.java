package com.galrero.stubs.trade;

import com.galrero.commutils.platModule.PbAPIManagerInterface;
import com.galrero.commutils.platModule.PbModuleCallbackInterface;
import com.galrero.tradeModule.NativePbTradeModule;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for the native trade module (a Robolectric shadow of NativePbTradeModule): Init keeps
 * the module callback for the trade engine stand-in (ShadowNativePbTradeRequestService) and
 * registers the request service under "PbModuleTrade".
 */
@Implements(NativePbTradeModule.class)
public class ShadowNativePbTradeModule {
    public static final int MODULE_ID = 90002;
    public static volatile PbModuleCallbackInterface callback;

    @Implementation
    protected int Init(byte[] cfg, int len, int threadCount, Object apiManager, Object moduleCallback,
                       Object requestService, String additionalInfo) {
        callback = (PbModuleCallbackInterface) moduleCallback;
        ShadowNativePbTradeRequestService.reset();
        return ((PbAPIManagerInterface) apiManager).RegModule("PbModuleTrade", 0, requestService);
    }

    @Implementation
    protected int Start() {
        return 0;
    }

    @Implementation
    protected int Restart() {
        return 0;
    }

    @Implementation
    protected int Stop() {
        return 0;
    }

    @Implementation
    protected int ModifyParam(String params) {
        return 0;
    }
}
