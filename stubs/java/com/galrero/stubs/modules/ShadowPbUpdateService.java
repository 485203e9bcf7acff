package com.galrero.stubs.modules;

import com.galrero.commutils.platModule.PbModuleCallbackInterface;
import com.galrero.stubs.hq.PbStubMarket;
import com.galrero.updatemodule.PbUpdateService;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Stand-in for the native upgrade service and its server: there is never an update. Each request
 * gets a number and an empty reply (no versions, no resources) through the module callback.
 */
@Implements(PbUpdateService.class)
public class ShadowPbUpdateService {
    static final AtomicInteger requestNo = new AtomicInteger(1);

    static int reply(int owner, int receiver) {
        int reqNo = requestNo.getAndIncrement();
        PbStubMarket.get().post(() -> {
            PbModuleCallbackInterface cb = ShadowPbUpdateModule.callback;
            if (cb != null) {
                cb.DataAllReturn(ShadowPbUpdateModule.moduleId, 0, owner, receiver, reqNo, 0, 0, 1, 2, "{}");
            }
        });
        return reqNo;
    }

    @Implementation
    protected int BeginUpdate(int type, String params) {
        return 0;
    }

    @Implementation
    protected int EndUpdate(String params) {
        return 0;
    }

    @Implementation
    protected int ResetUpdateStep(String params) {
        return 0;
    }

    @Implementation
    protected int GetUpdateAppInfo(byte[] buffer, int bufferLen, String params) {
        buffer[0] = '{';
        buffer[1] = '}';
        buffer[2] = 0;
        return 2;
    }

    @Implementation
    protected int RequestVersionCheck(int owner, int receiver, String params) {
        return reply(owner, receiver);
    }

    @Implementation
    protected int RequestDownloadResource(int owner, int receiver, String params) {
        return reply(owner, receiver);
    }

    @Implementation
    protected int RequestUpdateResource(int owner, int receiver, String params) {
        return reply(owner, receiver);
    }

    @Implementation
    protected int RequestUpdateFeedback(int owner, int receiver, String params) {
        return reply(owner, receiver);
    }
}
