/*
 * Java facade over one NativePbTradeRequestService: each WT method forwards to the native method
 * of the same name and returns its int unchanged. WTConnectWithFunction and WTUserLogin drop
 * length parameters and compute them from the arrays. A shared instance is created on first
 * getInstance, and PbTradeModuleImpl passes it into native module Init. The class also holds a
 * long that setNative writes and getNativeServicePtr reads.
 */
package com.galrero.tradeModule;

public class PbTradeRequestService {
    /**
     * Public static, so it can be replaced from outside; getInstance creates one only when it is
     * null.
     */
    public static PbTradeRequestService instance;
    public NativePbTradeRequestService nativeService;
    /**
     * Held apart from nativeService.mNativeTradeServicePtr; setting one does not change the other.
     */
    public long nativeServicePtr;

    /**
     * Creates the instance on the first call and returns that same object afterwards.
     */
    public static PbTradeRequestService getInstance() {
        if (null == instance && null == instance) {
            instance = new PbTradeRequestService();
        }
        return instance;
    }

    public PbTradeRequestService() {
        // The empty anonymous subclass adds no members, so each call still reaches the native
        // methods declared on NativePbTradeRequestService.
        nativeService = new NativePbTradeRequestService() {
        };
    }

    /**
     * pOutData is the caller's own array, so whatever native code writes into it is visible to the
     * caller after return.
     */
    public int WTAESDecrypt(byte [] pData, int nDataLen,
                            byte [] pOutData, int pnOutDataLen,
                            String key) {
        return nativeService.WTAESDecrypt( pData,nDataLen, pOutData,pnOutDataLen,key);
    }

    public int WTAESEncrypt(byte [] pData, int nDataLen,
                            byte [] pOutData, int pnOutDataLen,
                            String key){
        return nativeService.WTAESEncrypt( pData,nDataLen, pOutData, pnOutDataLen,key);
    }

    public int WTCancel(int iCancel, int opRefID, int opType, String pOpContent){
        return nativeService.WTCancel( iCancel,  opRefID,  opType, pOpContent);
    }

    public int WTCheckActive(int iActive, int bEntrust, int nIdleTime){
        return nativeService.WTCheckActive( iActive, bEntrust, nIdleTime);
    }

    /**
     * pHost's length is taken from the array, so a null pHost throws NullPointerException here
     * before reaching native code. uuid keeps the caller-given nLen. Example: a 12-byte host array
     * is sent with bHostLen 12.
     */
    public int WTConnectWithFunction(int iAsync, int opRefID, byte[] pHost, String port, int useFunction,
                                     String pOpContent, byte[] uuid, int nLen){
        return nativeService.WTConnectWithFunction( iAsync, opRefID, pHost, pHost.length, port, useFunction,
                pOpContent, uuid, nLen);
    }

    public int WTConnectedRequest(int iAsync, int opRefID, int bWTxRxdyn, int nResponseSize,
                                  String pOpContent, int nExtParam) {
        return nativeService.WTConnectedRequest( iAsync, opRefID, bWTxRxdyn, nResponseSize, pOpContent, nExtParam);
    }

    public int WTDecrypt(int iEncrypt, byte [] pData, int nDataLen,
                         byte [] pOutData, int pnOutDataLen){
        return nativeService.WTDecrypt( iEncrypt,  pData,  nDataLen, pOutData,  pnOutDataLen);
    }

    public int WTDoLocalAction(int funcNo, int opRefID, int bType, int bSetup,
                               String pOpContent, byte[] pData, int nDataLen){
        return nativeService.WTDoLocalAction( funcNo, opRefID, bType, bSetup, pOpContent, pData, nDataLen);
    }

    public int WTEncrypt(int iEncrypt, byte [] pData, int nDataLen,
                         byte [] pOutData, int pnOutDataLen){
        return nativeService.WTEncrypt( iEncrypt, pData, nDataLen, pOutData, pnOutDataLen);
    }

    public int WTEntrust(int funcNo, int opRefID, int bType, String pOpContent){
        return nativeService.WTEntrust( funcNo, opRefID, bType, pOpContent);
    }

    public int WTGetEncryptPwd(int iEncrypt, byte[] pszPWD, int nPWDLen){
        return nativeService.WTGetEncryptPwd( iEncrypt, pszPWD, nPWDLen);
    }

    public int WTGetLocalIp(int opRefID, byte[] pLocalIp, int nIplen){
        return nativeService.WTGetLocalIp( opRefID, pLocalIp, nIplen);
    }

    public int WTGetLoginDetailInfo(int opRefID, int iIndex, byte[] pOutData){
        return nativeService.WTGetLoginDetailInfo( opRefID, iIndex, pOutData);
    }

    public int WTGetLoginList(int opRefID, byte[] pOutData){
        return nativeService.WTGetLoginList( opRefID, pOutData);
    }

    public int WTLoginOut(int funcNo, int opRefID, int lOpThreadID){
        return nativeService.WTLoginOut( funcNo, opRefID, lOpThreadID);
    }

    /**
     * The methods ending in Re pass an iOK value and a pszErrDesc byte array, forwarded unchanged
     * like the others.
     */
    public int WTLoginRe(int opRefID, int iOK, byte [] pszErrDesc){
        return nativeService.WTLoginRe( opRefID, iOK, pszErrDesc);
    }

    public int WTProceedLogin(int opRefID, int iEncrypt, String pOptContent){
        return nativeService.WTProceedLogin( opRefID, iEncrypt, pOptContent);
    }

    public int WTQuBargain(int funcNo, int opRefID, int bSorR, String pOpContent){
        return nativeService.WTQuBargain( funcNo, opRefID, bSorR, pOpContent);
    }

    public int WTQuBargainRe(int opRefID, int iOK, byte [] pszErrDesc){
        return nativeService.WTQuBargainRe( opRefID, iOK, pszErrDesc);
    }

    public int WTQuEntrust(int funcNo, int opRefID, int bSorR, String pOpContent){
        return nativeService.WTQuEntrust( funcNo, opRefID, bSorR, pOpContent);
    }

    public int WTQuEntrustRe(int opRefID, int iOK, byte [] pszErrDesc){
        return nativeService.WTQuEntrustRe( opRefID, iOK, pszErrDesc);
    }

    public int WTQuMoney(int funcNo, int opRefID, int bSorR, String pOpContent){
        return nativeService.WTQuMoney( funcNo, opRefID, bSorR, pOpContent);
    }

    public int WTQuMoneytRe(int opRefID, int iOK, byte [] pszErrDesc){
        return nativeService.WTQuMoneytRe( opRefID, iOK, pszErrDesc);
    }

    public int WTQuStock(int funcNo, int opRefID, int bSorR, String pOpContent){
        return nativeService.WTQuStock( funcNo, opRefID, bSorR, pOpContent);
    }

    public int WTQuStockBuy(int funcNo, int opRefID, int bSorR, String pOpContent){
        return nativeService.WTQuStockBuy( funcNo, opRefID, bSorR, pOpContent);
    }

    public int WTQuStockRe(int opRefID, int iOK, byte [] pszErrDesc){
        return nativeService.WTQuStockRe( opRefID, iOK, pszErrDesc);
    }

    /**
     * nResponseNoSize is forwarded as given; WTRequestContract, unlike this method, carries no
     * bSorR or response size.
     */
    public int WTRequest(int funcNo, int opRefID, int bSorR, int nResponseNoSize, String pOptContent){
        return nativeService.WTRequest( funcNo, opRefID, bSorR, nResponseNoSize, pOptContent);
    }

    public int WTRequestContract(int funcNo, int opRefID, String pOptContent){
        return nativeService.WTRequestContract( funcNo, opRefID, pOptContent);
    }

    public int WTRequestRe(int opRefID, int funcNo, int bFirst, byte [] pData){
        return nativeService.WTRequestRe( opRefID, funcNo, bFirst, pData);
    }

    public int WTSetPubKey(int iAsync, byte[] pncPubKey, int ncPubKeyLen){
        return nativeService.WTSetPubKey( iAsync, pncPubKey, ncPubKeyLen);
    }

    public int WTSynFlash(int funcNo, int opRefID, String pOpContent){
        return nativeService.WTSynFlash( funcNo, opRefID, pOpContent);
    }

    /**
     * Four length arguments are derived here: pszAccountNo, pszPWD, pncDiskID and pncFundPWD each
     * pass their .length, so none may be null. For an 8-byte account and a 6-byte password, the
     * native call receives 8 and 6. ErrorDesc still uses the given nErrorDescLen.
     */
    public int WTUserLogin(int funcNo, int opRefID, byte[] pszAccountNo,
                           byte[] pszPWD, byte[] pncDiskID,
                           byte[] pncFundPWD,int iEncrypt, String pszEnvInfo,
                           byte[] ErrorDesc, int nErrorDescLen, String pOpContent) {
        return nativeService.WTUserLogin(funcNo, opRefID, pszAccountNo, pszAccountNo.length,
                pszPWD, pszPWD.length, pncDiskID, pncDiskID.length,
                pncFundPWD, pncFundPWD.length, iEncrypt, pszEnvInfo,
                ErrorDesc,nErrorDescLen,pOpContent);
    }

    /**
     * Unlike the other array wrappers, HostIPLen is not derived here and goes through as given, so
     * it can differ from HostIP.length.
     */
    public int WTUserReLogin(int funcNo, int opRefID, int ErrorID, String DestURL,
                             byte[] HostIP, int HostIPLen) {
        return nativeService.WTUserReLogin(funcNo,opRefID,ErrorID,DestURL,HostIP,HostIPLen);
    }

    /**
     * Returns nativeServicePtr as last assigned, or 0 before any assignment.
     */
    public long getNativeServicePtr () {
        return nativeServicePtr;
    }

    /**
     * Only stores the value; it is not copied into nativeService.
     */
    public void setNative(long nativePtr) {
        nativeServicePtr = nativePtr;
    }
}
