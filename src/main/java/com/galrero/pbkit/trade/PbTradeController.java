/*
 * Declares the abstract entry point through which callers reach trading operations: module
 * start-up, listener registration, and a set of int-returning calls for connecting, logging in,
 * encryption, queries, orders and their Re counterparts. Callers get the shared object through
 * getInstance, which builds the concrete implementation on first use. Every caller of getInstance
 * therefore shares one object until instance is reassigned.
 */
package com.galrero.pbkit.trade;

import com.galrero.pbkit.trade.internal.PbTradeControllerImpl;

/**
 * Subclasses must implement every operation; getInstance only ever constructs
 * PbTradeControllerImpl.
 */
public abstract class PbTradeController {

    public abstract void startModule();

    public abstract void addTradeListener(PbTradeListener listener);

    public abstract void removeTradeListener(PbTradeListener listener);

    /**
     * Every WT method returns an int; in PbTradeControllerImpl that value is the request service's
     * own result, or -1 when no trade module could be obtained.
     */
    public abstract int WTConnectWithFunction(int iServerID, int iProxyID, byte[] pCAInfo, String szServerIP, int iServerPort, String szProxyIP, byte[] encryptKey, int iEncryptKeyLen);
    public abstract int WTAESEncrypt(byte[] pKey, int iKeyLen, byte[] pInContent, int iInContentLen, String pOutConent);

    public abstract int WTAESDecrypt(byte[] pKey, int iKeyLen, byte[] pInContent, int iInContentLen, String pOutConent);

    public abstract int WTRequest(int iFunctionID, int iServerID, int iProxyID, int iRequestID, String pObj);

    public abstract int WTProceedLogin(int iRequestID, int iServerID, String pObj);

    public abstract int WTCancel(int iFunctionID, int iServerID, int iRequestID, String pCancelRequest);

    public abstract int WTEncrypt(int iKey, byte[] pIn, int iInLen, byte[] pOut, int iOutLen);

    public abstract int WTDecrypt(int iKey, byte[] pIn, int iInLen, byte[] pOut, int iOutLen);

    public abstract int WTLoginRe(int errorNo, int requestID, byte[] pReArray);

    public abstract int WTRequestRe(int errorNo, int requestID, int isLast, byte[] pReArray);

    public abstract int WTUserLogin(int iServerID, int iProxyID, byte[] username, byte[] password, byte[] userpwdkey, byte[] publickey, int keyLength, String szServerIP, byte[] encryptKey, int iEncryptKeyLen, String pCAInfo);

    public abstract int WTUserReLogin(int iServerID, int iProxyID, int iRequestID, String pLoginInfo, byte[] pPassword, int iPasswordLen);

    public abstract int WTGetEncryptPwd(int iServerID, byte[] pPassword, int iPasswordLen);

    public abstract int WTGetLoginList(int iServerID, byte[] pReArray);

    public abstract int WTGetLoginDetailInfo(int iRequestID, int variableLength, byte[] pReArray);

    public abstract int WTGetLocalIp(int iServerID, byte[] pIp, int iLength);

    public abstract int WTSetPubKey(int iServerID, byte[] publickey, int keyLength);


    /**
     * WTQuMoney, WTQuStock, WTQuEntrust and WTQuBargain share the parameter list (iServerID,
     * iRequestID, iDataSetID, pExtern). Each is declared beside a Re method taking (errorNo,
     * requestID, pReArray), the same shape WTLoginRe uses.
     */
    public abstract int WTQuMoney(int iServerID, int iRequestID, int iDataSetID, String pExtern);
    public abstract int WTQuMoneytRe(int errorNo, int requestID, byte[] pReArray);


    public abstract int WTQuStock(int iServerID, int iRequestID, int iDataSetID, String pExtern);
    public abstract int WTQuStockRe(int errorNo, int requestID, byte[] pReArray);


    public abstract int WTQuEntrust(int iServerID, int iRequestID, int iDataSetID, String pExtern);
    public abstract int WTQuEntrustRe(int errorNo, int requestID, byte[] pReArray);


    public abstract int WTQuBargain(int iServerID, int iRequestID, int iDataSetID, String pExtern);
    public abstract int WTQuBargainRe(int errorNo, int requestID, byte[] pReArray);


    public abstract int WTEntrust(int iServerID, int iRequestID, int iDataSetID, String pInfo);
    public abstract int WTLoginOut(int iServerID, int iRequestID, int errorNo);

    public abstract int WTDoLocalAction(int iNotifyMsg, int wParam, int lParam, int iRequestID, String pNotifyMsg, byte[] pOut, int iOutLen);

    public abstract int WTConnectedRequest(int iFunctionID, int iRequestID, int errorNo, int iServerID, String pExtern, int iProxyID);

    public abstract int WTSynFlash(int iNotifyMsg, int wParam, String pFlashData);

    public abstract int WTCheckActive(int iServerID, int iProxyID, int iRequestID);

    public abstract int WTRequestContract(int iFunctionID, int iRequestID, String pInfo);

    public abstract int WTQuStockBuy(int iServerID, int iRequestID, int iDataSetID, String pExtern);

    /**
     * Holds the shared controller. It is public and not final, so whatever object is stored here
     * is what getInstance hands back, and a null value makes the next call build a new one.
     */
    public static PbTradeController instance = null;

    /**
     * Synchronized on the class, so two threads calling it at once cannot both see null and create
     * two implementations.
     */
    public static final synchronized PbTradeController getInstance() {
        if (instance == null) {
            instance = new PbTradeControllerImpl();
        }
        return instance;
    }
}
