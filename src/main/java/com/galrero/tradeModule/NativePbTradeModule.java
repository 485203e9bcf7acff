/*
 * Java side of the native trade module. JNI methods drive its lifecycle, and QueryModule resolves
 * modules through the PbAPIManagerInterface given to setAPIManagerListener.
 */
package com.galrero.tradeModule;

import com.galrero.commutils.platModule.PbAPIManagerInterface;
import com.galrero.commutils.platModule.PbModuleObject;

public class NativePbTradeModule {
    public PbAPIManagerInterface apiManager;
    public native int Init(byte[] sz_cfgfile, int len, int thread_cnt, Object apiManager,
                           Object moduleCallbackInterface,
                           Object requestServiceInterface,
                           String additionalInfo);

    public native int Start();
    public native int Restart();
    public native int Stop();
    public native int ModifyParam(String params);

    /**
     * Hands apiManager an empty PbModuleObject to fill and returns whatever its mModuleObj holds
     * afterwards. Throws NullPointerException when no listener has been set.
     */
    public Object QueryModule(String szModuleName, int nFlag) {
        PbModuleObject module_obj = new PbModuleObject();
        apiManager.QueryModule(szModuleName, nFlag,
                module_obj);
        return module_obj.mModuleObj;

    }

    public void setAPIManagerListener(PbAPIManagerInterface apiManagerInterface) {
        apiManager = apiManagerInterface;
    }
}
