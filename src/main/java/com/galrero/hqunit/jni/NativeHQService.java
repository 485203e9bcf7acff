/*
 * Declares the Java side of a native quote service: every method except the two accessors has no
 * Java body and runs in native code. The only Java-held state is mNativeHQServicePtr. The
 * HQQuery... methods take class and series ids, while the get... family passes a PbIHQDataResult
 * object to native code along with market, class or code arguments.
 */
package com.galrero.hqunit.jni;

import com.galrero.hqunit.data.PbIHQDataResult;
import com.galrero.hqunit.data.PbOptionFilterParam;

public class NativeHQService {
	/**
	 * Starts at zero; in Java, only the two accessors at the end read or write it.
	 */
	public long mNativeHQServicePtr = 0;
    /**
     * Native methods are bound at their first call, so calling any of them before the library that
     * implements them is loaded throws UnsatisfiedLinkError.
     */
    native public int Init();
    /**
     * The same connectId parameter is taken by HQDisconnect, HQReConnect, HQCheckActive,
     * HQGetConnectionInfo and the HQGet...Binary methods.
     */
    native public int HQConnect(int connectId, String cmd);
    native public int HQDisconnect(int connectId);
    native public int HQReConnect(int connectId) ;
    native public int HQCheckActive(int connectId);
    native public int HQQueryQuotation(int classId, int seriesId, String code);
    native public int HQQueryHistory(int classId, int seriesId, short querynum, String code, int type, String startTime);
    native public int HQSubscribe(int classId, int seriesId, int serviceId, String codeList);
    native public int HQUnSubscribe(int classId, int seriesId, int serviceId, String codeList);
    native public int GetVersion();
    native public int refreshNametable();
    native public String GetModuleName();
    /**
     * The result object is passed in rather than returned, since the return type here is a plain
     * int.
     */
    native public int getGroupList(PbIHQDataResult iHQDataResult, int marketid);
    native public int getMarketInfo(PbIHQDataResult iHQDataResult, int marketid);
    native public int getCodeArray(PbIHQDataResult iHQDataResult, int marketid, String marketname);
    native public int getCodeArrayWithGroup(PbIHQDataResult iHQDataResult, int marketid, String groupname);
    native public int getCodeArrayWithLabel(PbIHQDataResult iHQDataResult, String label);
    native public int getTaoliLabel(PbIHQDataResult iHQDataResult, int marketid, String szCode);
    native public int getCodeTableData(PbIHQDataResult iHQDataResult, int classid, String codeList);
    native public int getMarketGroupInfo(PbIHQDataResult iHQDataResult, int classid, String groupname);
	/**
	 * This is the only native method here that returns an int array. The count is passed
	 * separately from the markets array, so Java never derives it from the array length.
	 */
	native public int[] getMarketsLimit(int[] markets, int marketnum);
	/**
	 * The caller allocates the byte buffer, and no length is passed with it, unlike
	 * HQGetMarketInfo, which takes nBufLen and a short start position.
	 */
	native public int HQGetConnectionInfo(byte[] szBuf, int connectId);
	native public int HQUnlock();
	native public int getMarketsPermission(PbIHQDataResult iHQDataResult);
	native public int getStockBaseData(PbIHQDataResult iHQDataResult, int connectId, String szCode);
	native public int HQGetTrendBinary(PbIHQDataResult iHQDataResult, int connectId, String szCode, String szNewTime);
	native public int HQQueryTrend(int classId, int seriesId, short querynum, String code, String newTime);
	native public int HQQueryTick(int classId, int seriesId, short querynum, String code, String newTime);
	native public int HQGetHistoryBinary(PbIHQDataResult iHQDataResult, int connectId, String szCode, int klineflag, String endtime);
	native public int HQGetTickBinary(PbIHQDataResult iHQDataResult, int connectId, String szCode, String szNewTime);
	native public int damageNametable(int flag);
	native public int HQGetMarketStatus(byte[] szBuf, int connectId, short marketId);
	native public int HQQueryMarketStatus(int classId, int seriesId, String commandData);
	native public int getOptionBDList(PbIHQDataResult iHQDataResult, int classid);
	native public int getOptionBDData(PbIHQDataResult iHQDataResult, int classid, String szCode);
	native public int getOptionArrayViaSearch(PbIHQDataResult iHQDataResult, int marketId, String keyword, int s, int e);
	native public int getOptionAllBDList(PbIHQDataResult iHQDataResult, int marketId);
	native public int getOptionArrayViaFilter(PbIHQDataResult iHQDataResult, PbOptionFilterParam pParam);
	native public int getOptionBaseData(PbIHQDataResult iHQDataResult, int classid, String codeList);
	native public int getQuotation(PbIHQDataResult iHQDataResult, int classid, String codeList);
	/**
	 * classIds and codeList are parallel arrays passed with an explicit element count num.
	 */
	native public int getOptionBDArray(PbIHQDataResult iHQDataResult, int[] classIds, String[] codeList, int num);
	native public int initOptionQuotation();
	native public int isTradingDay(int marketId, int date);
	native public int getFutureBaseData(PbIHQDataResult iHQDataResult, int connectId, String szCode);
	native public int setOptionMarket(int mainTab, int[] markets, int marketnum);
	native public int HQQueryBaseData(int classId, int seriesId, int connectId, String szCode);
	native public int getOptionDateArray(PbIHQDataResult iHQDataResult, int classid, String date);
	native public int releaseIdleMemory(int freeMinute);
	native public int HQQueryConfigFile(int level, int autoClose, String extends_name, String szServerIP, String szSessionID);
	native public int HQGetMarketState(PbIHQDataResult iHQDataResult, int marketId);
	native public int HQQueryContractRank(int level, int klineflag, int batchnum, int klinesize, String time);
	native public int HQQueryGeneralData(int level, int classId, int seriesId, String time);
	native public int GetRunStatus();
	native public int setCalcFlag(int type, String value);
    native public int HQGetMarketInfo(byte[] pBuf, int nBufLen,short nStartPos);
    native public int HQGetRight(int taskid, int nLevel, int bCache);
	native public int GetContractState(int classid, String codeList);

	/**
	 * Returns the stored field only, with no native call involved.
	 */
	public long getNativeHQServicePtr() {
		return mNativeHQServicePtr;
	}

	/**
	 * Stores the address as given, with no check for zero.
	 */
	public void setNativeHQServicePtr(long nativeHQServicePtr) {
		mNativeHQServicePtr = nativeHQServicePtr;
	}
}
