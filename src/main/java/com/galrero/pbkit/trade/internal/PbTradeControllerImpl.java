/*
 * Implements the trade controller by forwarding each WT call, argument for argument, to a trade
 * request service found through PbKitMain's module registry. The first call looks up the module
 * named PbModuleTrade, caches it in requestService, and reuses it afterwards. If the lookup yields
 * null nothing is cached, so each later call retries the lookup. Every forwarding method follows
 * one pattern: fetch the service, return its result if present, otherwise return -1 without
 * touching the arguments. A second lazy lookup, for a speed service, follows the same caching
 * rule.
 */
package com.galrero.pbkit.trade.internal;

import com.galrero.commutils.platModule.PbModuleObject;
import com.galrero.pbkit.PbKitMain;
import com.galrero.pbkit.trade.PbTradeController;
import com.galrero.pbkit.trade.PbTradeListener;
import com.galrero.tradeModule.PbTradeRequestService;
import com.galrero.tradespeedunit.PbTradeSpeedService;

import java.util.ArrayList;
import java.util.List;

public class PbTradeControllerImpl extends PbTradeController {
    /**
     * Cached result of getRequestService; stays null until a lookup returns a non-null module
     * object.
     */
    public PbTradeRequestService requestService = null;
    /**
     * Cached result of getSpeedService, filled the same way from the PbModuleTradeSpeed module.
     */
    public PbTradeSpeedService speedService = null;
    public final List<PbTradeListener> tradeListeners = new ArrayList<PbTradeListener>();

    /**
     * PbTradeController.getInstance calls this when its instance is null. Nothing is looked up
     * here, so construction cannot fail because a module is missing.
     */
    public PbTradeControllerImpl() {

    }

    /**
     * Returns the cached service if there is one. Otherwise it asks PbKitMain for PbModuleTrade,
     * passing 0 as the second argument, and reads the answer from the mModuleObj field of a fresh
     * PbModuleObject after queryModule returns.
     */
    private PbTradeRequestService getRequestService() {
        if (requestService != null) {
            return requestService;
        } else {
            PbModuleObject moduleInfo = null;
            moduleInfo = new PbModuleObject();
            PbKitMain.getInstance().queryModule("PbModuleTrade", 0, moduleInfo);
            // The cast throws ClassCastException if the registry hands back an object of another
            // type. A null mModuleObj casts fine and leaves requestService null, so the next call
            // queries again.
            requestService = (PbTradeRequestService) moduleInfo.mModuleObj;
            return requestService;
        }
    }

    /**
     * Same lazy pattern as getRequestService, for the PbModuleTradeSpeed module: a non-null result
     * is kept in speedService, and a null one is looked up again next time.
     */
    private PbTradeSpeedService getSpeedService() {
        if (speedService != null) {
            return speedService;
        }
        PbModuleObject moduleInfo = null;
        moduleInfo = new PbModuleObject();
        PbKitMain.getInstance().queryModule("PbModuleTradeSpeed", 0, moduleInfo);
        speedService = (PbTradeSpeedService) moduleInfo.mModuleObj;

        return speedService;
    }

    @Override
    public void startModule() {

    }

    @Override
    public void addTradeListener(PbTradeListener listener) {


    }

    @Override
    public void removeTradeListener(PbTradeListener listener) {


    }

    /**
     * As in every WT method here, the first call triggers the module lookup. A connect attempt
     * made before the trade module is registered returns -1, and a later attempt retries the
     * lookup.
     */
    @Override
    public int WTConnectWithFunction(int iServerID, int iProxyID, byte[] pCAInfo, String szServerIP, int iServerPort, String szProxyIP, byte[] encryptKey, int iEncryptKeyLen) {
        PbTradeRequestService service = getRequestService();
        if(null != service)
        {
            return service.WTConnectWithFunction(iServerID,iProxyID,pCAInfo,szServerIP,iServerPort,szProxyIP,encryptKey,iEncryptKeyLen);
        }
        // -1 signals that no request service was available; in that case the arguments are neither
        // inspected nor changed.
        return -1;
    }

    @Override
    public int WTAESEncrypt(byte[] pKey, int iKeyLen, byte[] pInContent, int iInContentLen, String pOutConent) {
        PbTradeRequestService service = getRequestService();
        if(null != service)
        {
            return service.WTAESEncrypt(pKey,iKeyLen,pInContent,iInContentLen,pOutConent);
        }
        return -1;
    }

    @Override
    public int WTAESDecrypt(byte[] pKey, int iKeyLen, byte[] pInContent, int iInContentLen, String pOutConent) {
        PbTradeRequestService service = getRequestService();
        if(null != service)
        {
            return service.WTAESDecrypt(pKey,iKeyLen,pInContent,iInContentLen,pOutConent);
        }
        return -1;
    }

    @Override
    public int WTRequest(int iFunctionID, int iServerID, int iProxyID, int iRequestID, String pObj) {
        PbTradeRequestService service = getRequestService();
        if(null != service)
        {
            return service.WTRequest(iFunctionID,iServerID,iProxyID,iRequestID,pObj);
        }
        return -1;
    }

    /**
     * iRequestID comes before iServerID here, the reverse of most other methods; both are passed
     * on in the order received.
     */
    @Override
    public int WTProceedLogin(int iRequestID, int iServerID, String pObj) {
        PbTradeRequestService service = getRequestService();
        if(null != service)
        {
            return service.WTProceedLogin(iRequestID,iServerID,pObj);
        }
        return -1;
    }

    @Override
    public int WTCancel(int iFunctionID, int iServerID, int iRequestID, String pCancelRequest) {
        PbTradeRequestService service = getRequestService();
        if(null != service)
        {
            return service.WTCancel(iFunctionID,iServerID,iRequestID,pCancelRequest);
        }
        return -1;
    }

    /**
     * pOut is the caller's own array object, so anything the service writes into it is visible to
     * the caller after return. iOutLen is passed separately rather than taken from pOut.length.
     */
    @Override
    public int WTEncrypt(int iKey, byte[] pIn, int iInLen, byte[] pOut, int iOutLen) {
        PbTradeRequestService service = getRequestService();
        if(null != service)
        {
            return service.WTEncrypt(iKey,pIn,iInLen,pOut,iOutLen);
        }
        return -1;
    }

    @Override
    public int WTDecrypt(int iKey, byte[] pIn, int iInLen, byte[] pOut, int iOutLen) {
        PbTradeRequestService service = getRequestService();
        if(null != service)
        {
            return service.WTDecrypt(iKey,pIn,iInLen,pOut,iOutLen);
        }
        return -1;
    }

    @Override
    public int WTLoginRe(int errorNo, int requestID, byte[] pReArray) {
        PbTradeRequestService service = getRequestService();
        if(null != service)
        {
            return service.WTLoginRe(errorNo,requestID,pReArray);
        }
        return -1;
    }

    /**
     * isLast is passed through unchanged alongside errorNo and requestID; this class keeps no
     * per-request state of its own.
     */
    @Override
    public int WTRequestRe(int errorNo, int requestID, int isLast, byte[] pReArray) {
        PbTradeRequestService service = getRequestService();
        if(null != service)
        {
            return service.WTRequestRe(errorNo,requestID,isLast,pReArray);
        }
        return -1;
    }

    /**
     * The username, password and key arrays are passed on as the same array objects, since this
     * class makes no copies. All eleven arguments go through in declaration order.
     */
    @Override
    public int WTUserLogin(int iServerID, int iProxyID, byte[] username, byte[] password, byte[] userpwdkey, byte[] publickey, int keyLength, String szServerIP, byte[] encryptKey, int iEncryptKeyLen, String pCAInfo) {
        PbTradeRequestService service = getRequestService();
        if(null != service)
        {
            return service.WTUserLogin(iServerID,iProxyID,username,password,userpwdkey,publickey,keyLength,szServerIP,encryptKey,iEncryptKeyLen,pCAInfo);
        }
        return -1;
    }

    @Override
    public int WTUserReLogin(int iServerID, int iProxyID, int iRequestID, String pLoginInfo, byte[] pPassword, int iPasswordLen) {
        PbTradeRequestService service = getRequestService();
        if(null != service)
        {
            return service.WTUserReLogin(iServerID,iProxyID,iRequestID,pLoginInfo,pPassword,iPasswordLen);
        }
        return -1;
    }

    @Override
    public int WTGetEncryptPwd(int iServerID, byte[] pPassword, int iPasswordLen) {
        PbTradeRequestService service = getRequestService();
        if(null != service)
        {
            return service.WTGetEncryptPwd(iServerID,pPassword,iPasswordLen);
        }
        return -1;
    }

    /**
     * pReArray is handed on as the same array object, so whatever the service places there reaches
     * the caller directly. The returned int comes from the service, or is -1.
     */
    @Override
    public int WTGetLoginList(int iServerID, byte[] pReArray) {
        PbTradeRequestService service = getRequestService();
        if(null != service)
        {
            return service.WTGetLoginList(iServerID,pReArray);
        }
        return -1;
    }

    @Override
    public int WTGetLoginDetailInfo(int iRequestID, int variableLength, byte[] pReArray) {
        PbTradeRequestService service = getRequestService();
        if(null != service)
        {
            return service.WTGetLoginDetailInfo(iRequestID,variableLength,pReArray);
        }
        return -1;
    }

    /**
     * iLength travels with pIp so the service receives the buffer size explicitly; nothing here
     * checks it against pIp.length.
     */
    @Override
    public int WTGetLocalIp(int iServerID, byte[] pIp, int iLength) {
        PbTradeRequestService service = getRequestService();
        if(null != service)
        {
            return service.WTGetLocalIp(iServerID,pIp,iLength);
        }
        return -1;
    }

    @Override
    public int WTSetPubKey(int iServerID, byte[] publickey, int keyLength) {
        PbTradeRequestService service = getRequestService();
        if(null != service)
        {
            return service.WTSetPubKey(iServerID,publickey,keyLength);
        }
        return -1;
    }

    /**
     * First of the WTQu methods, in which iDataSetID and pExtern reach the service unchanged. Each
     * WTQu method has a matching Re method below that forwards the same way.
     */
    @Override
    public int WTQuMoney(int iServerID, int iRequestID, int iDataSetID, String pExtern) {
        PbTradeRequestService service = getRequestService();
        if(null != service)
        {
            return service.WTQuMoney(iServerID,iRequestID,iDataSetID,pExtern);
        }
        return -1;
    }

    @Override
    public int WTQuMoneytRe(int errorNo, int requestID, byte[] pReArray) {
        PbTradeRequestService service = getRequestService();
        if(null != service)
        {
            return service.WTQuMoneytRe(errorNo,requestID,pReArray);
        }
        return -1;
    }

    @Override
    public int WTQuStock(int iServerID, int iRequestID, int iDataSetID, String pExtern) {
        PbTradeRequestService service = getRequestService();
        if(null != service)
        {
            return service.WTQuStock(iServerID,iRequestID,iDataSetID,pExtern);
        }
        return -1;
    }

    @Override
    public int WTQuStockRe(int errorNo, int requestID, byte[] pReArray) {
        PbTradeRequestService service = getRequestService();
        if(null != service)
        {
            return service.WTQuStockRe(errorNo,requestID,pReArray);
        }
        return -1;
    }

    @Override
    public int WTQuEntrust(int iServerID, int iRequestID, int iDataSetID, String pExtern) {
        PbTradeRequestService service = getRequestService();
        if(null != service)
        {
            return service.WTQuEntrust(iServerID,iRequestID,iDataSetID,pExtern);
        }
        return -1;
    }

    @Override
    public int WTQuEntrustRe(int errorNo, int requestID, byte[] pReArray) {
        PbTradeRequestService service = getRequestService();
        if(null != service)
        {
            return service.WTQuEntrustRe(errorNo,requestID,pReArray);
        }
        return -1;
    }

    @Override
    public int WTQuBargain(int iServerID, int iRequestID, int iDataSetID, String pExtern) {
        PbTradeRequestService service = getRequestService();
        if(null != service)
        {
            return service.WTQuBargain(iServerID,iRequestID,iDataSetID,pExtern);
        }
        return -1;
    }

    @Override
    public int WTQuBargainRe(int errorNo, int requestID, byte[] pReArray) {
        PbTradeRequestService service = getRequestService();
        if(null != service)
        {
            return service.WTQuBargainRe(errorNo,requestID,pReArray);
        }
        return -1;
    }

    /**
     * WTEntrust forwards pInfo rather than pExtern but otherwise matches the WTQu shape of server,
     * request and data-set ids.
     */
    @Override
    public int WTEntrust(int iServerID, int iRequestID, int iDataSetID, String pInfo) {
        PbTradeRequestService service = getRequestService();
        if(null != service)
        {
            return service.WTEntrust(iServerID,iRequestID,iDataSetID,pInfo);
        }
        return -1;
    }

    @Override
    public int WTLoginOut(int iServerID, int iRequestID, int errorNo) {
        PbTradeRequestService service = getRequestService();
        if(null != service)
        {
            return service.WTLoginOut(iServerID,iRequestID,errorNo);
        }
        return -1;
    }

    /**
     * Passes seven arguments straight to the service, including the caller's pOut array and its
     * stated length iOutLen.
     */
    @Override
    public int WTDoLocalAction(int iNotifyMsg, int wParam, int lParam, int iRequestID, String pNotifyMsg, byte[] pOut, int iOutLen) {
        PbTradeRequestService service = getRequestService();
        if(null != service)
        {
            return service.WTDoLocalAction(iNotifyMsg,wParam,lParam,iRequestID,pNotifyMsg,pOut,iOutLen);
        }
        return -1;
    }

    /**
     * The argument order differs from WTRequest: iServerID comes fourth and iProxyID last, and
     * they are forwarded in that same order.
     */
    @Override
    public int WTConnectedRequest(int iFunctionID, int iRequestID, int errorNo, int iServerID, String pExtern, int iProxyID) {
        PbTradeRequestService service = getRequestService();
        if(null != service)
        {
            return service.WTConnectedRequest(iFunctionID,iRequestID,errorNo,iServerID,pExtern,iProxyID);
        }
        return -1;
    }

    @Override
    public int WTSynFlash(int iNotifyMsg, int wParam, String pFlashData) {
        PbTradeRequestService service = getRequestService();
        if(null != service)
        {
            return service.WTSynFlash(iNotifyMsg,wParam,pFlashData);
        }
        return -1;
    }

    /**
     * Takes only ids; the service's int reply, or -1 when the module is absent, is the whole
     * result.
     */
    @Override
    public int WTCheckActive(int iServerID, int iProxyID, int iRequestID) {
        PbTradeRequestService service = getRequestService();
        if(null != service)
        {
            return service.WTCheckActive(iServerID,iProxyID,iRequestID);
        }
        return -1;
    }

    /**
     * Carries no server id; only the function id, the request id and pInfo are forwarded.
     */
    @Override
    public int WTRequestContract(int iFunctionID, int iRequestID, String pInfo) {
        PbTradeRequestService service = getRequestService();
        if(null != service)
        {
            return service.WTRequestContract(iFunctionID,iRequestID,pInfo);
        }
        return -1;
    }

    /**
     * Last of the forwarding methods. Like the WTQu methods it takes (iServerID, iRequestID,
     * iDataSetID, pExtern), but no WTQuStockBuyRe counterpart is declared.
     */
    @Override
    public int WTQuStockBuy(int iServerID, int iRequestID, int iDataSetID, String pExtern) {
        PbTradeRequestService service = getRequestService();
        if(null != service)
        {
            return service.WTQuStockBuy(iServerID,iRequestID,iDataSetID,pExtern);
        }
        return -1;
    }
}
