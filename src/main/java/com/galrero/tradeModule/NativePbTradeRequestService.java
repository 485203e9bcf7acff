/*
 * Declares the JNI entry points of the trade request service, covering connection, login,
 * encryption, entrust, cancel and query requests, each returning an int from native code. The
 * class loads no library itself, so a library defining these methods must already be loaded or
 * each call throws UnsatisfiedLinkError. PbTradeRequestService wraps one instance and forwards to
 * it.
 */
package com.galrero.tradeModule;

public class NativePbTradeRequestService {

    /**
     * Public long that native code can read or write through JNI field access;
     * PbTradeRequestService keeps its own separate nativeServicePtr.
     */
    public long mNativeTradeServicePtr;

    public native int Init();

    public native int WTCheckActive(int iActive, int bEntrust, int nIdleTime);

    public native int WTCancel(int iCancel, int opRefID, int opType,
                               String pOpContent);

    /**
     * pHost travels with a separate bHostLen; the PbTradeRequestService wrapper fills it from
     * pHost.length.
     */
    public native int WTConnectWithFunction(int iAsync, int opRefID, byte[] pHost,
                                            int bHostLen, String port, int useFunction, String pOpContent,
                                            byte[] uuid, int nLen);

    public native int WTConnectedRequest(int iAsync, int opRefID, int bWTxRxdyn, int nResponseSize,
                                         String pOpContent, int nExtParam);

    /**
     * pnOutDataLen is a Java int passed by value, so native code cannot hand back a written length
     * through it. Any result size must come back through the return value or the buffer content,
     * and the same holds for every other out buffer here.
     */
    public native int WTDecrypt(int iEncrypt, byte[] pData, int nDataLen,
                                byte[] pOutData, int pnOutDataLen);

    public native int WTDoLocalAction(int funcNo, int opRefID, int bType, int bSetup,
                                      String pOpContent, byte[] pData, int nDataLen);

    public native int WTEncrypt(int iEncrypt, byte [] pData, int nDataLen,
                                byte [] pOutData, int pnOutDataLen);

    /**
     * Unlike WTEncrypt and WTDecrypt, the AES pair takes the key as a String instead of an
     * iEncrypt selector.
     */
    public native int WTAESEncrypt(byte [] pData, int nDataLen,
                                   byte [] pOutData, int pnOutDataLen,
                                   String key);

    public native int WTAESDecrypt(byte [] pData, int nDataLen,
                                   byte [] pOutData, int pnOutDataLen,
                                   String key);

    public native int WTEntrust(int funcNo, int opRefID, int bType, String pOpContent);

    public native int WTGetEncryptPwd(int iEncrypt, byte[] pszPWD, int nPWDLen);

    public native int WTGetLocalIp(int opRefID, byte[] pLocalIp, int nIplen);

    public native int WTGetLoginDetailInfo(int opRefID, int iIndex, byte[] pOutData);

    public native int WTGetLoginList(int opRefID, byte[] pOutData);

    public native int WTLoginOut(int funcNo, int opRefID, int lOpThreadID);

    public native int WTLoginRe(int opRefID, int iOK, byte [] pszErrDesc);

    public native int WTProceedLogin(int opRefID, int iEncrypt, String pOptContent);

    public native int WTQuBargain(int funcNo, int opRefID, int bSorR, String pOpContent);

    public native int WTQuBargainRe(int opRefID, int iOK, byte [] pszErrDesc);

    public native int WTQuEntrust(int funcNo, int opRefID, int bSorR, String pOpContent);

    public native int WTQuEntrustRe(int opRefID, int iOK, byte [] pszErrDesc);

    public native int WTQuMoney(int funcNo, int opRefID, int bSorR, String pOpContent);

    public native int WTQuMoneytRe(int opRefID, int iOK, byte [] pszErrDesc);

    public native int WTQuStock(int funcNo, int opRefID, int bSorR, String pOpContent);

    public native int WTQuStockBuy(int funcNo, int opRefID, int bSorR, String pOpContent);

    public native int WTQuStockRe(int opRefID, int iOK, byte [] pszErrDesc);

    public native int WTRequest(int funcNo, int opRefID, int bSorR, int nResponseNoSize, String pOptContent);


    public native int WTRequestContract(int funcNo, int opRefID, String pOptContent);


    public native int WTRequestRe(int opRefID, int funcNo, int bFirst, byte [] pData);

    public native int WTSetPubKey(int iAsync, byte[] pncPubKey, int ncPubKeyLen);

    public native int WTSynFlash(int funcNo, int opRefID, String pOpContent);

    /**
     * Each credential array travels with its own length. The wrapper derives all four lengths from
     * the arrays, while ErrorDesc keeps a caller-given nErrorDescLen.
     */
    public native int WTUserLogin(int funcNo, int opRefID, byte[] pszAccountNo, int bAccountNoLen,
                                  byte[] pszPWD, int bPwdLen, byte[] pncDiskID, int ncDiskIDLen,
                                  byte[] pncFundPWD, int bFundPWDLen, int iEncrypt, String pszEnvInfo,
                                  byte[] ErrorDesc, int nErrorDescLen, String pOpContent);

    /**
     * HostIP comes with an explicit HostIPLen, which the wrapper forwards unchanged instead of
     * deriving.
     */
    public native int WTUserReLogin(int funcNo, int opRefID, int ErrorID, String DestURL,
                                    byte[] HostIP, int HostIPLen);



}
