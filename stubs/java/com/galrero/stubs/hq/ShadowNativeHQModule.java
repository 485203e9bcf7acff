package com.galrero.stubs.hq;

import com.galrero.commutils.platModule.PbAPIManagerInterface;
import com.galrero.commutils.platModule.PbModuleCallbackInterface;
import com.galrero.hqunit.jni.NativeHQModule;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the native quote engine module (a Robolectric shadow of NativeHQModule): Init keeps
 * the module callback and registers the module's PbHQService under "PbModuleHQ" (90000) or
 * "PbModuleHQSub" (90009, the foreign-market station, which has no markets here); Start runs the
 * stand-in market (PbStubMarket). The service's answers are in ShadowNativeHQService.
 */
@Implements(NativeHQModule.class)
public class ShadowNativeHQModule {
    public static final int MAIN_MODULE = 90000;
    public static final int SUB_MODULE = 90009;
    /** Module callback by module id, for the services' replies and pushes. */
    public static final Map<Integer, PbModuleCallbackInterface> callbacks = new ConcurrentHashMap<>();

    @RealObject
    NativeHQModule real;

    @Implementation
    protected int Init(String workPath, int moduleId, PbAPIManagerInterface apiManager, PbModuleCallbackInterface callback, String settings) {
        callbacks.put(moduleId, callback);
        ShadowNativeHQService.forget(moduleId);
        // The service learns its module through the pointer RegModule copies into it.
        real.mNativeHQServicePtr = moduleId;
        return real.RegModule(moduleId == SUB_MODULE ? "PbModuleHQSub" : "PbModuleHQ", 0, null);
    }

    @Implementation
    protected int ModifyParam(String param) {
        return 0;
    }

    @Implementation
    protected int Start() {
        PbStubMarket.get().start();
        return 0;
    }

    @Implementation
    protected int ReStart() {
        return Start();
    }

    @Implementation
    protected int Stop() {
        PbStubMarket.get().stop();
        return 0;
    }
}
