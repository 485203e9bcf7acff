/*
 * Implements the module lifecycle by forwarding to one NativePbTradeModule made in the
 * constructor. Each method returns 0 whatever the native call returns, and getModuleState returns
 * 0 without calling native code.
 */
package com.galrero.tradeModule;

import com.galrero.commutils.platModule.PbAPIManagerInterface;
import com.galrero.commutils.platModule.PbModuleCallbackInterface;

public class PbTradeModuleImpl extends PbTradeModule {
    public NativePbTradeModule nativeModule ;
    public PbTradeRequestService requestService;
    public PbTradeModuleImpl() {
        super();
        nativeModule = new NativePbTradeModule();
    }
    @Override
    public int getModuleState() {
        return 0;
    }

    @Override
    public int init(String sz_cfgfile, int thread_cnt, PbAPIManagerInterface apiManagerInterface, PbModuleCallbackInterface moduleCallbackInterface, String additionalInfo) {
        // The request service singleton is fetched once and reused on later init calls.
        if (requestService == null) {
            requestService = PbTradeRequestService.getInstance();
        }
        // Setting the listener first means QueryModule has an apiManager from the moment Init
        // starts.
        nativeModule.setAPIManagerListener(apiManagerInterface);
        // The config goes over as bytes in the default charset with their byte count, not the
        // character count. Under Android's UTF-8 default, "ab" plus one Chinese character is 3
        // characters but 5 bytes. A null config throws NullPointerException before the native
        // call.
        nativeModule.Init(sz_cfgfile.getBytes(), sz_cfgfile.getBytes().length, thread_cnt, apiManagerInterface, moduleCallbackInterface, requestService, additionalInfo);
        return 0;
    }

    @Override
    public int start() {
        nativeModule.Start();
        return 0;
    }

    @Override
    public int restart() {
        nativeModule.Restart();
        return 0;
    }

    @Override
    public int stop() {
        nativeModule.Stop();
        return 0;
    }

    @Override
    public int modifyParam(String modifyInfo) {

         nativeModule.ModifyParam(modifyInfo);
        return 0;
    }

}
