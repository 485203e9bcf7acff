package com.galrero.stubs.trade;

import com.galrero.tradeModule.PbTradeModule;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for loading the native trade libraries (libPoboTrade, libPoboTradeJNI), which are not
 * here: PbTradeModule's static initializer loads nothing; ShadowNativePbTradeModule and
 * ShadowNativePbTradeRequestService play the engine.
 */
@Implements(PbTradeModule.class)
public class ShadowPbTradeModule {
    @Implementation
    protected static void __staticInitializer__() {
    }
}
