package com.galrero.pbmobile.trade.tradedetailpages.datamanager;

import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.galrero.commutils.fileutils.PbJSONArray;
import com.galrero.commutils.fileutils.PbJSONObject;
import com.galrero.commutils.fileutils.PbLog;
import com.galrero.commutils.fileutils.PbPreferenceEngine;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.h5browser.engine.impl.PbH5Utils;
import com.galrero.hqunit.data.PbCodeInfo;
import com.galrero.hqunit.data.PbDealRecord;
import com.galrero.hqunit.data.PbGroupInfoRecord;
import com.galrero.hqunit.data.PbMarketInfoRecord;
import com.galrero.hqunit.data.PbNameTableItem;
import com.galrero.hqunit.data.PbStockRecord;
import com.galrero.hqunit.data.PbTrendRecord;
import com.galrero.pbkit.hq.PbHQController;
import com.galrero.pbkit.hq.PbHQDataManager;
import com.galrero.pbkit.selfstock.PbNewSelfDataManager;
import com.galrero.pbmobile.PbActivityStack;
import com.galrero.pbmobile.customui.PbAlertDialog;
import com.galrero.pbmobile.customui.PbQqSJPopWindow;
import com.galrero.pbmobile.customui.keyboard.PbTradeOrderCodePriceKeyBoard;
import com.galrero.pbmobile.customui.quick.PbBZJLUtil;
import com.galrero.pbmobile.stockdetail.data.PbHqDetailDataManager;
import com.galrero.pbmobile.stockdetail.data.PbSimpleHQDataManager;
import com.galrero.pbmobile.stockdetail.util.PbContractDetailUtil;
import com.galrero.pbmobile.trade.PbQHKJFSManager;
import com.galrero.pbmobile.trade.PbTradeOrderDefaultCountUtil;
import com.galrero.pbmobile.trade.reconnect.PbTradeReconnectManager;
import com.galrero.pbmobile.trade.tradedetailpages.PbNewTradeOrderFragment;
import com.galrero.pbmobile.trade.tradedetailpages.interfaces.OnHandlerMsgListener;
import com.galrero.pbmobile.trade.tradedetailpages.tradedetailviews.views.PbTradeOrderViewHolder;
import com.galrero.pbmobile.trade.tradedetailpages.utils.PbTradeDetailUtils;
import com.galrero.pbmobile.trade.tradedetailpages.utils.PbTradeViewLog;
import com.galrero.pbmobile.trade.tradedetailpages.utils.TradeDetailHandler;
import com.galrero.pbmobile.trade.yun.PbYunJYManager;
import com.galrero.tradeModule.PbTradeRequestService;
import com.galrero.uimanager.data.PbCJListData;
import com.galrero.uimanager.data.PbFutureOption;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.PbStockSearchDataItem;
import com.galrero.uimanager.data.PbTradeData;
import com.galrero.uimanager.data.PbTradeDataItem;
import com.galrero.uimanager.data.PbTradeLocalRecord;
import com.galrero.uimanager.data.PbTradeOrderParam;
import com.galrero.uimanager.data.PbTradeZJRecord;
import com.galrero.uimanager.data.ocrsdk.Utils;
import com.galrero.uimanager.data.tools.PbChineseToPinyinHelper;
import com.galrero.uimanager.data.tools.PbDataTools;
import com.galrero.uimanager.data.tools.PbHQDefine;
import com.galrero.uimanager.data.tools.PbJYDefine;
import com.galrero.uimanager.data.tools.PbPinYin;
import com.galrero.uimanager.data.tools.PbRandomTools;
import com.galrero.uimanager.data.tools.PbTradeConstants;
import com.galrero.uimanager.data.tools.PbViewTools;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

/**
 * Registers itself as a message listener through setHandler. onPreProcessMsg returns true for
 * every message, and the other listener callbacks have empty bodies.
 */
public class TradeOrderManager implements OnHandlerMsgListener {
	
	//空填价格
	public String mCustomerPrice;
	//空填价格类型
	public String mCustomerPriceType;
	//空填手数
	public String mCustomerOrderNum;
	/**
	 * Set together with the three customer fields above by setCustomerOrderParam, which stores
	 * whatever it is given without checking it.
	 */
	public boolean mCustomerPriceTypeChaoYi=false;


	/**
	 * Passed unchanged into every quote request, trade request and margin lookup made here.
	 * Responses are addressed to the same pair that built this manager.
	 */
	public int owner;
	public int receiver;

	public PbTradeRequestService tradeRequestService;
	/**
	 * Twenty request-code slots, of which these are written here: 0 for the trend query, 3 for the
	 * tick query, 5 for single orders from requestWTAuto and requestBackhandOpen, 6 and 8 for the
	 * two KMSL queries, and 10 and 11 for requestWTWithFlag.
	 */
	public int[] 	mRequestCode;
	/**
	 * Gets one request code per slice of a split order. Callers clear it under its own lock before
	 * starting a batch, and sendBatchWT appends to it under the same lock from the worker thread.
	 */
	public ArrayList<Integer>	mWTRequestCodeArray;
	public boolean mSelfSearch = false;
	/**
	 * 1 only when the stored order UI style is 1. Anything else, and every call to
	 * getWPTradeSettings, leaves it at 0.
	 */
	public int mKeysMode = 0;
	public int m2Key3CheckModule= 201;
	public boolean mbTradeModeAuto = false;
	public PbCodeInfo mOptionCodeInfo = null;
	public PbStockRecord mOptionData = null;
	public PbStockRecord mStockData = null;
	public PbTradeDataItem mTradeOptionData = null;
	/**
	 * Result of isSupportTAS for the current trade item, or 0 when there is none. A value of 2
	 * forces price mode 33, and getCurrentFutureInHoldList then matches holdings under the code
	 * mapped by getTradeCodeFromTAS.
	 */
	public int mTASState = 0;
	
	public List<PbTradeZJRecord> m_ZJDataList = new ArrayList<>();
	public int mKMSL[]; //可买卖数量
	/**
	 * Four counts filled by getCurrentTLFutureInHoldList for combination contracts, using the same
	 * bucket layout as getPingArray. Index 0 counts rows with non-zero key 112 and no '2' flag, 1
	 * zero key 112 and no '2', 2 non-zero key 112 with '2', and 3 zero key 112 with '2'.
	 */
	public int[] mKePingSL;//可平数量
	/**
	 * Starts as an empty object, so "data" lookups return null until detailHoldListJustMSSL
	 * replaces it with the trade data's hold list.
	 */
	public JSONObject mListData_CC;
	/**
	 * Copy-on-write list read by requestHQPushData in module 0 to add each held contract to the
	 * quote subscription.
	 */
	public CopyOnWriteArrayList<PbFutureOption> mCCListAdapterData;
	public ArrayList<PbFutureOption> mQQCCList;
	public int mPos;
	public JSONObject mMoney;
	public JSONArray mDRWTCDList;
	public JSONObject mDRWTList;
	public ArrayList<PbCJListData> mCJDataArray;
	public boolean mIsWTCDSucess;
	public boolean mbFok = false;
	public boolean mbFak = false;
	public boolean mbGis = false;
	public boolean mIsJC = false;
	public String mSJPrice;
	/**
	 * Price string that requestWTAuto(String, ...) puts into the order record and the request.
	 * mKPBZ and mMMLB below fill the two flag fields of the same order.
	 */
	public String mWTPrice;
	public char mKPBZ;
	public char mMMLB;
	/**
	 * Label picked by getMCurrentKJBJContent. It is cleared when the menu index runs past the
	 * table and otherwise keeps its last value.
	 */
	public String mCurrentKJBJContent = "";
	/**
	 * -1 means no matching quick price type and 33 is set for TAS contracts. It feeds
	 * getPriceParam, getSJType and getPriceModeForStatics.
	 */
	public int mSellWTPriceMode = -1;
	/**
	 * Supplied by the constructor and used only to run batch order splits. singleExecutor is
	 * created lazily by runOnSingleExecutor.
	 */
	public ExecutorService mWorkerThread;
	public ExecutorService singleExecutor;
	public boolean mbIsChaoYiUse = false;//是否使用超一
	
	/**
	 * The three ZDWT records below are rebuilt by each processZdWT call; their quantities always
	 * add up to the quantity requested there.
	 */
	public PbTradeLocalRecord mTradeRecordQBPC;//全部平仓
	public PbTradeLocalRecord mTradeRecordKJFS;//快捷反手
	public PbTradeLocalRecord mTradeRecordZDWTPC;//平仓部分
	public PbTradeLocalRecord mTradeRecordZDWTPJ;//平今部分
	public PbTradeLocalRecord mTradeRecordZDWT;//剩余委托部分
	/**
	 * Reset to 0 by refreshDWBZJ and then filled from the matching tradable item, as is
	 * mMinPriceStep.
	 */
	public float mDWBZJ;
	public int mStatusPC;
	/**
	 * Status code built by getCurrentFutureInHoldList or getCurrentTLFutureInHoldList; mStatusPC
	 * above is the value mapped from it.
	 */
	public int mStatusInCC;
	/**
	 * Initialised to "1" by initFields. It is used to filter hold rows in getPingArray and for the
	 * account and margin lookups.
	 */
	public String mTbbz;
	
	public float mMinPriceStep = 0.01f;
	/**
	 * Decimal places passed to getPriceByStep when getPriceBySettings adds a one-step offset.
	 */
	public int mPriceDotLen = 2;
	
	public int mAmountChangeNum = 1;//手数加减数量
	
	public TradeDetailHandler detailHandler;
	/**
	 * -1 when no hold row is selected. Otherwise the row at this index overrides mStatusPC and
	 * mIsJC at the end of getCurrentFutureInHoldList.
	 */
	public int mCCSelectedIndex = -1;
	public int mDealRequestMax = 25;
	/**
	 * Computed once at construction as 25 - 5 = 20, so a later change to mDealRequestMax does not
	 * change how many deal rows updateCJList keeps.
	 */
	public int mDealShowMax = mDealRequestMax - 5;

	/**
	 * Selects which PbQqSJPopWindow type and mode arrays the price-menu code reads. It is set by
	 * getMarket and setPriceEditContent and defaults to 2.
	 */
	public int marketKind = 2;
	public ArrayList<PbStockSearchDataItem> mSearchResultList = new ArrayList<>();//搜索结果
	public ArrayList<PbStockSearchDataItem> mSearchStockList = new ArrayList<>();//保留所有可交易的合约
	public ArrayList<PbTrendRecord> mTrendDataArray;//分时数据
	public ArrayList<PbTrendRecord> mTrendStockDataArray;//标的分时数据
	public ArrayList<PbDealRecord> mDealDataArray;//成交明细
	public PbBZJLUtil pbBZJLUtil;

	public boolean mIsWTBack = true;
	public boolean mbInitInputAmount = false;


	/**
	 * initFields runs before owner and receiver are assigned, which works because it does not use
	 * them. The margin helper is created last, and its callbacks read owner, receiver and the
	 * current contract at call time.
	 */
	public TradeOrderManager(int owner,int receiver,ExecutorService executorService) {
		initFields();
		this.owner=owner;
		this.receiver = receiver;
		this.mWorkerThread = executorService;
		initBZJUtil();
	}

	/**
	 * 在工作线程中发起批量委托
	 * @param num 发起委托数量
	 * @param requestNum 单次委托数量
	 * @param jglb 价格类别
	 * @param yxq 有效期
	 * @param cjlx 成交类型
	 */
	private void startWTRequest(String requestId, ArrayList<Integer> WTRequestCodeArray, boolean needFlush, int num, int requestNum, PbTradeLocalRecord positionRecord,
									   char jglb,char yxq,char cjlx,char bdFlag,String price_wt,String wtlb) {
		// The split is sent on the executor because sendBatchWT sleeps between slices. The caller
		// picks the list that collects request codes, and needFlush becomes sendBatchWT's
		// openFlag.
		mWorkerThread.execute(() -> sendBatchWT(num, requestNum, positionRecord, jglb, yxq, cjlx, bdFlag, price_wt, wtlb,
				WTRequestCodeArray, needFlush, requestId));
	}

	//初始化保证金计算工具
	private void initBZJUtil() {
		// Created once. The anonymous provider reads the fields each time it is asked, so margin
		// requests follow whichever contract and currency flag are current at that moment.
		if (pbBZJLUtil == null){
			pbBZJLUtil = new PbBZJLUtil(new PbBZJLUtil.IPPBZJData() {
				@Override
				public int getOwner() {
					return owner;
				}

				@Override
				public int getReceiver() {
					return receiver;
				}

				@Override
				public String getMarketCode() {
					return getTradeMarketCode();
				}

				@Override
				public String getTradeCode() {
					return getTradeStockCode();
				}

				@Override
				public PbCodeInfo getStockRecord() {
					return mOptionCodeInfo;
				}
			});
		}
	}

	public void requestBZJ(){
		if (pbBZJLUtil != null){
			// Asks for margin under the current mTbbz. The answer comes back through updateBZJData
			// with its request id.
			pbBZJLUtil.requestBZJ(mTbbz);
		}
	}

	public void updateBZJData(JSONObject jsonObject, int reqId){
		if (pbBZJLUtil != null){
			pbBZJLUtil.updateBZJData(jsonObject, reqId);
		}
	}

	public int getBZJ(String contractId){
		// Returns 0 when the helper or the contract id is null, so callers cannot tell a missing
		// value from a zero margin.
		if (pbBZJLUtil != null && contractId != null){
			return pbBZJLUtil.getBZJ(contractId,mTbbz);
		}
		return 0;
	}

	public int getPriceModeForStatics(){
		// With chaoYi on, price modes 0, 1 and 2 are reported as 8, 35 and 36, and other modes
		// pass through. For example, mode 1 gives 35 and mode 3 gives 3. The result feeds the
		// FormatXDYY statistics string.
		if(mbIsChaoYiUse){
			if(mSellWTPriceMode == 0){
				return 8;
			}
			if(mSellWTPriceMode == 1){
				return 35;
			}
			if(mSellWTPriceMode == 2){
				return 36;
			}
		}
		return mSellWTPriceMode;
	}

	public int getPriceModeForStaticsWithParam(boolean chaoYiUse, int priceMode){
		// Same mapping as getPriceModeForStatics but with explicit inputs, so requestWTWithFlag
		// can report a mode that is not stored in the fields.
		if(chaoYiUse){
			if(priceMode == 0){
				return 8;
			}
			if(priceMode == 1){
				return 35;
			}
			if(priceMode == 2){
				return 36;
			}
		}
		return priceMode;
	}

	//在持仓列表中查找合约的可用数量
	public String getKeYong(PbCodeInfo pbCodeInfo){
		// Returns key 137 of the first hold row whose key 63 matches the contract id, ignoring
		// case, and whose key 54 equals the market id written as a decimal string. It returns "0"
		// when nothing matches or there are no rows.
		JSONArray dataArray = (JSONArray) mListData_CC.get("data");
		if(!Utils.isEmpty(dataArray)){
			for(int i = 0; i < dataArray.size(); i++){
				JSONObject contractObjectDetail = (JSONObject) dataArray.get(i);
				String contractCode = contractObjectDetail.getAsString("63");
				String marketId = contractObjectDetail.getAsString("54");
				if (contractCode.equalsIgnoreCase(pbCodeInfo.ContractID) && marketId.equalsIgnoreCase(String.valueOf(pbCodeInfo.MarketID))) {
					return contractObjectDetail.getAsString("137");
				}
			}
		}
		return "0";
	}

	//初始化TradeManager相关的类
	private void initFields() {
		// All five local records are null at construction, so the null checks always create them
		// here.
		mRequestCode = new int[20];
		mWTRequestCodeArray = new ArrayList<>();
		mKMSL = new int[4];
		mKePingSL = new int[4];
		mListData_CC = new JSONObject();
		mCCListAdapterData=new CopyOnWriteArrayList<>();
		mMoney = new JSONObject();
		mDRWTCDList = new JSONArray();
		// The cast result can be null; requestWTSynFlash checks for that before using it.
		tradeRequestService = (PbTradeRequestService) PbH5Utils.queryModule("PbModuleTrade");//交易下单
		mTrendDataArray = new ArrayList<PbTrendRecord>();
		mTrendStockDataArray=new ArrayList<PbTrendRecord>();
		mDealDataArray = new ArrayList<PbDealRecord>();

		if(mTradeRecordQBPC==null){
			mTradeRecordQBPC = new PbTradeLocalRecord();
		}
		if(mTradeRecordKJFS==null){
			mTradeRecordKJFS = new PbTradeLocalRecord();
		}
		if(mTradeRecordZDWTPC==null){
			mTradeRecordZDWTPC = new PbTradeLocalRecord();
		}
		if(mTradeRecordZDWTPJ==null){
			mTradeRecordZDWTPJ = new PbTradeLocalRecord();
		}
		if (mTradeRecordZDWT==null){
			mTradeRecordZDWT = new PbTradeLocalRecord();
		}
		mCJDataArray = new ArrayList<PbCJListData>();
		mTbbz = String.valueOf('1');
		getTradeSettings();
	}

	//币种标志为空或与当前币种相同
	private boolean isTbbzMatched(String tbbz) {
		// A hold row with an empty currency flag counts as matching any current currency flag.
		return TextUtils.isEmpty(tbbz) || tbbz.equalsIgnoreCase(mTbbz);
	}

	/**
	 * The executor is created on first use, and tasks submitted to it run one at a time in
	 * submission order.
	 */
	private void runOnSingleExecutor(Runnable runnable) {
		if (singleExecutor == null) {
			singleExecutor = Executors.newSingleThreadExecutor();
		}
		singleExecutor.submit(runnable);
	}

	public boolean hasContractId() {
		// A non-null mOptionData decides the answer on its own: an empty ContractID there gives
		// false without consulting mTradeOptionData.
		if (mOptionData != null) {
			return !TextUtils.isEmpty(mOptionData.ContractID);
		}
		if (mTradeOptionData != null){
			return !TextUtils.isEmpty(mTradeOptionData.tradeCode);
		}
		return false;
	}

	/**
	 * 是否包含某个合约
	 *
	 * @param availableCodes
	 * @return true: 当前合约在可用合约列表中
	 * 		false: 当前合约不在可用合约列表中
	 */
	public boolean isCurrentContract(ArrayList<PbCodeInfo> availableCodes) {
		return PbSimpleHQDataManager.isCurrentContract(mOptionData, availableCodes);
	}

	public String getTradeMarketCode() {
		// The trade item wins over the quote record. Without either, null is returned, and callers
		// such as getCurrentFutureInHoldList stop early on the empty result.
		if (mTradeOptionData != null){
			return mTradeOptionData.tradeMarket;
		}else if (mOptionData != null){
			return PbTradeData.GetTradeMarketFromHQMarket(mOptionData.MarketID, mOptionData.GroupOffset);
		}
		return null;
	}

	public String getTradeStockCode() {
		// The quote code is converted only when current trade data exists. With no trade item and
		// no trade data, null is returned.
		PbTradeData tradeData = PbJYDataManager.getInstance().getCurrentTradeData();
		if (mTradeOptionData != null){
			return mTradeOptionData.tradeCode;
		}
		if (tradeData != null && mOptionData != null){
			return tradeData.GetTradeCodeFromHQCode(mOptionData.ContractID, mOptionData.ExchContractID,mOptionData.MarketID);
		}
		return null;
	}

	private String buildContractKey(int marketId, String contractId) {
		// Lowercases the code so duplicates are caught regardless of case. For example, market
		// 1000 and "AB12" give "1000$ab12".
		return marketId + "$" + contractId.toLowerCase();
	}

	public int getKeyMode(){
		return mKeysMode;
	}

	public int getOrderMode(){
		return m2Key3CheckModule;
	}

	public void setOrderMode(int module){
		m2Key3CheckModule = module;
	}

	public PbStockSearchDataItem getSearchResult(int position) {
		return getSearchResultItem(position);
	}

	private PbStockSearchDataItem getSearchResultItem(int position) {
		if(PbTradeDetailUtils.isListEmpty(mSearchResultList)){
			return null;
		}
		PbStockSearchDataItem stockInfo = null;
		// An index outside the list gives null, the same as an empty list.
		if(position>=0 && position <= mSearchResultList.size()-1){
			stockInfo = mSearchResultList.get(position);
		}
		return stockInfo;
	}

	private String createRandomKey() {
		// Ten-character key that ties all slices of one order together when they are registered
		// with PbOpenZSHelper.
		return PbRandomTools.getRandomString(10);
	}

	//根据价格类型序号获取快捷报价内容
	public String getMCurrentKJBJContent(int position) {
		// The menu built by getMarket skips the first five table entries, so 5 is added to map
		// back. For example, position 0 under marketKind 4 reads index 5 of the SHQH arrays. An
		// index past the end clears the label but leaves mSellWTPriceMode as it was.
		int index = position + 5;
		if (marketKind == 3) {
			if (index >= PbQqSJPopWindow.sKjbjModeSZ.length) {
				mCurrentKJBJContent = "";
			} else {
				mSellWTPriceMode = PbQqSJPopWindow.sKjbjModeSZ[index];
				mCurrentKJBJContent = PbQqSJPopWindow.sKjbjTypesSZ[index];
			}
		} else if (marketKind == 2) {
			if (index >= PbQqSJPopWindow.sKjbjModeSH.length) {
				mCurrentKJBJContent = "";
			} else {
				mSellWTPriceMode = PbQqSJPopWindow.sKjbjModeSH[index];
				mCurrentKJBJContent = PbQqSJPopWindow.sKjbjTypesSH[index];
			}
		} else if (marketKind == 4) {
			if (index >= PbQqSJPopWindow.sKjbjModeSHQH.length) {
				mCurrentKJBJContent = "";
			} else {
				mSellWTPriceMode = PbQqSJPopWindow.sKjbjModeSHQH[index];
				mCurrentKJBJContent = PbQqSJPopWindow.sKjbjTypesSHQH[index];
			}
		} else if (marketKind == 5) {
			if (index >= PbQqSJPopWindow.sKjbjModeDLQH.length) {
				mCurrentKJBJContent = "";
			} else {
				mSellWTPriceMode = PbQqSJPopWindow.sKjbjModeDLQH[index];
				mCurrentKJBJContent = PbQqSJPopWindow.sKjbjTypesDLQH[index];
			}
		} else if (marketKind == 21) {
			if (index >= PbQqSJPopWindow.sKjbjModeGZQH.length) {
				mCurrentKJBJContent = "";
			} else {
				mSellWTPriceMode = PbQqSJPopWindow.sKjbjModeGZQH[index];
				mCurrentKJBJContent = PbQqSJPopWindow.sKjbjTypesGZQH[index];
			}
		} else if (marketKind == 6) {
			if (index >= PbQqSJPopWindow.sKjbjModeZZQH.length) {
				mCurrentKJBJContent = "";
			} else {
				mSellWTPriceMode = PbQqSJPopWindow.sKjbjModeZZQH[index];
				mCurrentKJBJContent = PbQqSJPopWindow.sKjbjTypesZZQH[index];
			}
		} else if (marketKind == 14) {
			if (index >= PbQqSJPopWindow.sKjbjModeZZQHQQ.length) {
				mCurrentKJBJContent = "";
			} else {
				mSellWTPriceMode = PbQqSJPopWindow.sKjbjModeZZQHQQ[index];
				mCurrentKJBJContent = PbQqSJPopWindow.sKjbjTypesZZQHQQ[index];
			}
		} else if (marketKind == 7) {
			if (index >= PbQqSJPopWindow.sKjbjModeZJQH.length) {
				mCurrentKJBJContent = "";
			} else {
				mSellWTPriceMode = PbQqSJPopWindow.sKjbjModeZJQH[index];
				mCurrentKJBJContent = PbQqSJPopWindow.sKjbjTypesZJQH[index];
			}
		} else if (marketKind == 8) {
			if (index >= PbQqSJPopWindow.sKjbjModeSHZQ.length) {
				mCurrentKJBJContent = "";
			} else {
				mSellWTPriceMode = PbQqSJPopWindow.sKjbjModeSHZQ[index];
				mCurrentKJBJContent = PbQqSJPopWindow.sKjbjTypesSHZQ[index];
			}
		} else if (marketKind == 9) {
			if (index >= PbQqSJPopWindow.sKjbjModeSZZQ.length) {
				mCurrentKJBJContent = "";
			} else {
				mSellWTPriceMode = PbQqSJPopWindow.sKjbjModeSZZQ[index];
				mCurrentKJBJContent = PbQqSJPopWindow.sKjbjTypesSZZQ[index];
			}
		} else if (marketKind == 10) {
			if (index >= PbQqSJPopWindow.sKjbjModeSHNYZX.length) {
				mCurrentKJBJContent = "";
			} else {
				mSellWTPriceMode = PbQqSJPopWindow.sKjbjModeSHNYZX[index];
				mCurrentKJBJContent = PbQqSJPopWindow.sKjbjTypesSHNYZX[index];
			}
		} else if (marketKind == 11) {
			if (index >= PbQqSJPopWindow.sKjbjModeWP.length) {
				mCurrentKJBJContent = "";
			} else {
				mSellWTPriceMode = PbQqSJPopWindow.sKjbjModeWP[index];
				mCurrentKJBJContent = PbQqSJPopWindow.sKjbjTypesWP[index];
			}
		}
		return mCurrentKJBJContent;
	}

	//根据市场设置市场类别，并返回该市场可选的快捷报价类型（跳过前5项）
	public ArrayList<String> getMarket(int marketId, String tradeMarket) {
		// The checks run in order: option market ids first, then trade markets, then the numeric
		// ids 1000 and 1001, then INE and WP. When nothing matches, marketKind keeps its previous
		// value and the list is empty. For DCE and GFEX option market ids, and CFFEX ids 2390 and
		// 2302, marketKind is set but no menu entries are added.
		ArrayList<String> list = new ArrayList<>();
		list.clear();
		if (PbDataTools.isMarketIdSHGPQQ(marketId)) {
			marketKind = 2;
			for (int index = 5; index < PbQqSJPopWindow.sKjbjTypesSH.length; index++) {
				list.add(PbQqSJPopWindow.sKjbjTypesSH[index]);
			}
			return list;
		}
		if (PbDataTools.isMarketIdSZGPQQ(marketId)) {
			marketKind = 3;
			for (int index = 5; index < PbQqSJPopWindow.sKjbjTypesSZ.length; index++) {
				list.add(PbQqSJPopWindow.sKjbjTypesSZ[index]);
			}
			return list;
		}
		if (PbDataTools.isTradeMarketSHFE(tradeMarket)) {
			marketKind = 4;
			for (int index = 5; index < PbQqSJPopWindow.sKjbjTypesSHQH.length; index++) {
				list.add(PbQqSJPopWindow.sKjbjTypesSHQH[index]);
			}
			return list;
		}
		if (PbDataTools.isTradeMarketDCE(tradeMarket)) {
			marketKind = 5;
			if (!PbDataTools.isMarketIdDCE_QHQQ(marketId)) {
				for (int index = 5; index < PbQqSJPopWindow.sKjbjModeDLQH.length; index++) {
					list.add(PbQqSJPopWindow.sKjbjTypesDLQH[index]);
				}
			}
		} else if (PbDataTools.isTradeMarketGFEX(tradeMarket)) {
			marketKind = 21;
			if (!PbDataTools.isMarketIdGFEX_QHQQ(marketId)) {
				for (int index = 5; index < PbQqSJPopWindow.sKjbjModeGZQH.length; index++) {
					list.add(PbQqSJPopWindow.sKjbjTypesGZQH[index]);
				}
			}
		} else if (PbDataTools.isTradeMarketCZCE(tradeMarket)) {
			if (PbDataTools.isMarketIdCZCE_QHQQ(marketId)) {
				marketKind = 14;
				for (int index = 5; index < PbQqSJPopWindow.sKjbjTypesZZQHQQ.length; index++) {
					list.add(PbQqSJPopWindow.sKjbjTypesZZQHQQ[index]);
				}
			} else {
				marketKind = 6;
				for (int index = 5; index < PbQqSJPopWindow.sKjbjTypesZZQH.length; index++) {
					list.add(PbQqSJPopWindow.sKjbjTypesZZQH[index]);
				}
			}
		} else if (PbDataTools.isTradeMarketCFFEX(tradeMarket)) {
			marketKind = 7;
			if (marketId != 2390 && marketId != 2302) {
				for (int index = 5; index < PbQqSJPopWindow.sKjbjTypesZJQH.length; index++) {
					list.add(PbQqSJPopWindow.sKjbjTypesZJQH[index]);
				}
			}
		} else if (marketId == 1000) {
			marketKind = 8;
			for (int index = 5; index < PbQqSJPopWindow.sKjbjTypesSHZQ.length; index++) {
				list.add(PbQqSJPopWindow.sKjbjTypesSHZQ[index]);
			}
		} else if (marketId == 1001) {
			marketKind = 9;
			for (int index = 5; index < PbQqSJPopWindow.sKjbjTypesSZZQ.length; index++) {
				list.add(PbQqSJPopWindow.sKjbjTypesSZZQ[index]);
			}
		} else if (PbDataTools.isTradeMarketINE(tradeMarket)) {
			marketKind = 10;
			for (int index = 5; index < PbQqSJPopWindow.sKjbjTypesSHNYZX.length; index++) {
				list.add(PbQqSJPopWindow.sKjbjTypesSHNYZX[index]);
			}
		} else if (PbDataTools.isWPMarket(marketId)) {
			marketKind = 11;
			for (int index = 5; index < PbQqSJPopWindow.sKjbjTypesWP.length; index++) {
				list.add(PbQqSJPopWindow.sKjbjTypesWP[index]);
			}
		}
		return list;
	}

	public void requestHQPushData(PbCodeInfo codeInfo,ArrayList<PbCodeInfo> subList, int module){
		// The passed list is modified in place. When codeInfo is null, the previously stored
		// mOptionCodeInfo is still subscribed first.
		if (subList == null){
			subList = new ArrayList<>();
		}
		if (codeInfo != null){
			mOptionCodeInfo = codeInfo;
		}
		HashSet<String> dedupeKeySet = new HashSet<>();
		if (mOptionCodeInfo != null && mOptionCodeInfo.ContractID != null) {
			subList.add(mOptionCodeInfo);
			dedupeKeySet.add(buildContractKey(mOptionCodeInfo.MarketID, mOptionCodeInfo.ContractID));
		}
		// Module 0 adds each held contract and module 4 adds the self-selected list. Each addition
		// is skipped when its market-and-code key is already present.
		if(module == 0 && mCCListAdapterData!=null){
			for (int i = 0; i < mCCListAdapterData.size(); i++) {
				PbFutureOption option = mCCListAdapterData.get(i);
				short marketId = option.getHqMarket();
				String code = option.getHqCode();
				if(option != null && marketId > 0 && !TextUtils.isEmpty(code)){
					String key = buildContractKey(marketId, code.toLowerCase());
					if(!dedupeKeySet.contains(key)){
						subList.add(new PbCodeInfo(marketId, code));
						dedupeKeySet.add(key);
					}
				}
			}
		}
		if(module == 4){
			ArrayList<PbCodeInfo> selfStockList = PbNewSelfDataManager.getInstance().getAllSelfStockList();
			if (selfStockList != null) {
				for (int i = 0; i < selfStockList.size(); i++) {
					PbCodeInfo old = selfStockList.get(i);
					if (old != null) {
						String key = buildContractKey(old.MarketID, old.ContractID);
						if(!dedupeKeySet.contains(key)){
							subList.add(old);
							dedupeKeySet.add(key);
						}
					}
				}
			}
		}
		//每50个合约一组订阅
		int loop = subList.size() / 50 + 1;
		// Sends at most 50 codes per call; the first call passes 0 and later calls pass 1. For
		// example, 120 codes give three calls with 50, 50 and 20 codes. Exactly 100 codes also
		// give three calls, the last with an empty array.
		for(int index = 0; index < loop; index++){
			PbJSONArray cs = new PbJSONArray();
			for(int y = index * 50; y < subList.size() && y < (index+1)*50; y++){
				PbCodeInfo codeInfo1 = subList.get(y);
				PbJSONObject codeObject = new PbJSONObject();
				// Each entry carries the market id under key "2" and the code under "3", and the
				// entry array is nested under key "1".
				codeObject.put("2", PbSTD.IntToString(codeInfo1.MarketID), false);
				codeObject.put("3", codeInfo1.ContractID, false);
				cs.add(codeObject.getString());
			}
			PbJSONObject csObject = new PbJSONObject();
			csObject.put("1", cs.getString(), true);
			String csBody = csObject.toJSONString();
			if (index == 0) {
				PbHQController.getInstance().HQSubscribe(owner, receiver, 0, csBody);
			} else {
				PbHQController.getInstance().HQSubscribe(owner, receiver, 1, csBody);
			}
		}
	}

	/**
	 * 获取持仓列表，可交易合约列表不为空时去掉SP合约并补充合约乘数
	 */
	public void detailHoldListJustMSSL(){
		// mListData_CC is replaced even when it is later left unchanged. Rows are removed and
		// annotated only when the tradable list is non-empty.
		PbTradeData tradeData = PbJYDataManager.getInstance().getCurrentTradeData();
		if(tradeData == null){
			return;
		}
		//获取持仓
		mListData_CC = tradeData.GetHoldStock();
		JSONArray dataArray = (JSONArray) mListData_CC.get("data");
		if(dataArray==null){
			return;
		}
		ArrayList<PbTradeDataItem> tradeDataItems = tradeData.getCanTradeOptionList();
		if(tradeDataItems!=null&&tradeDataItems.size() > 0){
			// Walks backwards so that removing a row does not shift the rows still to be visited.
			for(int i = dataArray.size()-1; i >=0; i--){
				JSONObject contractObjectDetail = (JSONObject) dataArray.get(i);
				String contractCode = contractObjectDetail.getAsString("63");
				//sp合约不支持交易，持仓记录中先删除
				if(PbDataTools.isSPContract(contractCode)){
					dataArray.remove(i);
					continue;
				}
				int width = tradeData.getHYCS(contractObjectDetail.getAsString("54"), contractCode);
				// Stores getHYCS for the row's market and code under key 244 as a string.
				contractObjectDetail.put("244", String.valueOf(width));
				String qhbdFlag = contractObjectDetail.getAsString("742");
				if(qhbdFlag!=null&&PbSTD.StringToInt(qhbdFlag) == 1){
				}
			}
		}
	}

	public int detailZSZYWithHoldData(){
		JSONArray dataArray = (JSONArray)mListData_CC.get("data");
		if(dataArray==null){
			return 0;
		}
		for (int i = 0; i < dataArray.size(); i++) {
			JSONObject contractObjectDetail = (JSONObject) dataArray.get(i);
			String qhbdFlag = contractObjectDetail.getAsString("742");
			if(qhbdFlag!=null&&PbSTD.StringToInt(qhbdFlag) == 1){
			}
		}
		return 0;
	}


	public int getYunTradeTjdNum(){
		// Needs setHandler to have been called first, because the handler is what is passed to
		// PbYunJYManager. The same applies to getYunTradeZszyNum.
		return PbYunJYManager.getInstance(detailHandler).getActiveYunTradeTJDNum();
	}
	public int getYunTradeZszyNum(){
		return PbYunJYManager.getInstance(detailHandler).getActiveYunTradeZSZYNum();
	}

	@Deprecated
	public void requestDRWT(){}
	
	@Deprecated
	public void requestDRCJ(){}
	
	@Deprecated
	public void requestHoldStock(String market, String code){}
	
	//请求成交明细
	public void requestDetail(){
		// Does nothing without a quote record. The body sends -1, mDealRequestMax (25) and 1 under
		// keys 4, 5 and 6, and the request code is kept in slot 3.
		if(mOptionData==null){
			return;
		}
		PbJSONObject obj=new PbJSONObject();
		obj.put("4", "-1", false);
		obj.put("5", String.valueOf(mDealRequestMax), false);
		obj.put("6", "1", false);
		String body=obj.getString();
		if(mOptionData!=null){
			mRequestCode[3]= PbHQController.getInstance().HQQueryTick(owner, receiver,mOptionData.MarketID,mOptionData.ContractID,body);
		}
		
	}
	//请求走势line
	public void requestTrendLine(){
		// Clears the old trend data when no contract is set, so the view does not keep a previous
		// contract's line. The request code goes to slot 0.
		if(mOptionData==null){
			mTrendDataArray.clear();
			return;
		}
		JSONObject p = new JSONObject();
		p.put("4", 0);
		p.put("5", 0);
		p.put("6", 0);
		p.put("7", 0);
		p.put("20", PbViewTools.getCustomZDComparePriceTypeString(mOptionData));
		String params = p.toJSONString();
		
		mRequestCode[0]=PbHQController.getInstance().HQQueryTrend(owner,receiver, mOptionData.MarketID, mOptionData.ContractID, params);
		
	}
	//请求标的分时
	public void requestBiaodiTrendLine(){
		// Same request shape as requestTrendLine but for the underlying in mStockData. Its request
		// code is not stored in mRequestCode.
		if(mStockData==null){
			mTrendStockDataArray.clear();
			return;
		}
		JSONObject p = new JSONObject();
		p.put("4", 0);
		p.put("5", 0);
		p.put("6", 0);
		p.put("7", 0);
		p.put("20", PbViewTools.getCustomZDComparePriceTypeString(mStockData));
		String params = p.toJSONString();
		PbHQController.getInstance().HQQueryTrend(owner,receiver, mStockData.MarketID, mStockData.ContractID, params);
	}
	
	/**
	 * 请求资金
	 */
	public void requestZJ(){
		// Uses -1 and empty strings for the optional arguments; updateZJData later reads the
		// result from the current trade data.
		PbJYDataManager.getInstance().Request_Money(-1,owner,receiver, "", "");
	}

	//根据持仓计算当前合约的持仓状态
	public void getCurrentFutureInHoldList(){
		// Without a contract, only the combination counts are zeroed, and mStatusPC and mIsJC keep
		// their values. Combination codes are handed to getCurrentTLFutureInHoldList.
		if(mOptionData==null){
			if(mKePingSL!=null){
				mKePingSL[0]=0;
				mKePingSL[1]=0;
				mKePingSL[2]=0;
				mKePingSL[3]=0;
			}
			return;
		}
		if(PbDataTools.isSPContract(mOptionData.ContractID)){
			getCurrentTLFutureInHoldList();
			return;
		}
		mStatusInCC = 0;
		//-1：无持仓，0：仅742标志非2的持仓，1：仅742标志为2的持仓，2：两种都有
		int lDuoKongTag = -1;
		// mStatusInCC is reset above before the early return on an empty market or code, so that
		// return leaves a 0 status while mStatusPC keeps its old value.
		JSONArray dataArray = (JSONArray) mListData_CC.get("data");
		String tradeMarket = getTradeMarketCode();
		String code = getTradeStockCode();

		if (mTASState == 2){
			code = PbTradeData.getTradeCodeFromTAS(code);
		}

		if (TextUtils.isEmpty(tradeMarket) || TextUtils.isEmpty(code)) {
			return;
		}

		if (dataArray != null) {
			for (int i = 0; i < dataArray.size(); i++) {
				JSONObject contractObjectDetail = (JSONObject) dataArray.get(i);
				String contractCode = contractObjectDetail.getAsString("63");
				String marketId = contractObjectDetail.getAsString("54");
				if (TextUtils.isEmpty(contractCode) || TextUtils.isEmpty(marketId)) {
					continue;
				}

				if (marketId.equalsIgnoreCase(tradeMarket)) {

					if (contractCode.equalsIgnoreCase(code)) {
						float lWTJGStart = PbSTD.StringToValue(contractObjectDetail.getAsString("112"));
						char lDuoKongTT = '1';
						// The first character of key 742 is used only in markets that support
						// PingJin; elsewhere every row counts as flag '1'.
						if (PbTradeData.IsTradeMarketSupportPingJin(marketId)) {
							String pingType = contractObjectDetail.getAsString("742");
							if (pingType != null && !pingType.isEmpty()) {
								lDuoKongTT = pingType.charAt(0);
							}
						}
						boolean isPrice = lWTJGStart == 0 ? true : false;
						// The first matching row sets the status to 1 (key 112 is 0) or 2
						// (non-zero) and sets the tag to 1 for flag '2', else 0. A later row of
						// the other kind adds the missing 2 or 1 to reach 3 and stops the loop. A
						// later row of the same kind can move the tag to 2 when it sees the other
						// flag.
						if (mStatusInCC == 0) {
							if (isPrice) {
								mStatusInCC++;
							} else {
								mStatusInCC += 2;
							}
							lDuoKongTag = lDuoKongTT == '2' ? 1 : 0;
						} else if (mStatusInCC == 2) {
							if (isPrice) {
								mStatusInCC++;
							} else {
								if (lDuoKongTag == 0) {
									if (lDuoKongTT == '1') {
										lDuoKongTag = 0;
									} else if (lDuoKongTT == '2') {
										lDuoKongTag = 2;
									}
								} else if (lDuoKongTag == 1) {
									if (lDuoKongTT == '1') {
										lDuoKongTag = 2;
									} else if (lDuoKongTT == '2') {
										lDuoKongTag = 1;
									}
								}
							}
						} else if (mStatusInCC == 1) {
							if (isPrice) {
								if (lDuoKongTag == 0) {
									if (lDuoKongTT == '1') {
										lDuoKongTag = 0;
									} else if (lDuoKongTT == '2') {
										lDuoKongTag = 2;
									}
								} else if (lDuoKongTag == 1) {
									if (lDuoKongTT == '1') {
										lDuoKongTag = 2;
									} else if (lDuoKongTT == '2') {
										lDuoKongTag = 1;
									}
								}
							} else {
								mStatusInCC += 2;
							}
						}

						if (mStatusInCC == 3) {
							break;
						}
					}
				}
			}
			// Seeing both flags in rows of one kind adds 12, giving 13 or 14. For example, two
			// non-zero rows flagged '1' and '2' give status 2 and tag 2, so the status becomes 14.
			if (lDuoKongTag == 2) {
				if ((mStatusInCC == 1) || (mStatusInCC == 2)) {
					mStatusInCC += 12;
				}
			}
		}
		if(lDuoKongTag == 1){
			mIsJC = true;
		}else if(lDuoKongTag == 0){
			mIsJC = false;
		}
		// Maps 0 to 0, 1 to 2 and 2 to 1, and maps 3, 13 and 14 all to 3.
		if (mStatusInCC == 0) {
			mStatusPC = 0;
		} else if (mStatusInCC == 1) {
			mStatusPC = 2;
		}else if(mStatusInCC == 2){
			mStatusPC = 1;
		}else if(mStatusInCC ==3 || mStatusInCC ==13 || mStatusInCC == 14){
			mStatusPC = 3;
		}
		
		// With a selected row and some holding present, that row alone, taken by index, sets mIsJC
		// from its '2' flag and mStatusPC to 2 or 1 from its key 112.
		if(mCCSelectedIndex >=0   //当前列表有选中合约
				&& dataArray != null
				&& mCCSelectedIndex < dataArray.size()
				&& mStatusInCC !=0){//当前持仓列表不为空
			JSONObject contractObjectDetail = (JSONObject) dataArray.get(mCCSelectedIndex);
			boolean isPrice =  PbSTD.StringToValue(contractObjectDetail.getAsString("112")) == 0 ? true : false;
			String bdFlagTheOne = contractObjectDetail.getAsString("54");
			char lDuoKongTT = '1';
			if(PbTradeData.IsTradeMarketSupportPingJin(bdFlagTheOne)){
				String pingType = contractObjectDetail.getAsString("742");
				if(pingType!=null && !pingType.isEmpty()){
					lDuoKongTT = pingType.charAt(0);
				}
			}
			if(lDuoKongTT == '2'){
				mIsJC = true;
			}else{
				mIsJC = false;
			}
			if(isPrice){
				mStatusPC = 2;
			}else {
				mStatusPC = 1;
			}
		}
		// With no matching holding, mIsJC is forced to false whatever the selection said.
		if(mStatusInCC == 0){
			mIsJC = false;
		}
	}
	//组合合约的可平数量
	public void getCurrentTLFutureInHoldList(){
		// Zeroes the counts only when there is no contract. Empty codes or a code that does not
		// split into exactly two legs return with mStatusInCC at 0.
		if(mOptionData==null){
			if(mKePingSL!=null){
				mKePingSL[0]=0;
				mKePingSL[1]=0;
				mKePingSL[2]=0;
				mKePingSL[3]=0;
			}
			return;
		}
		mStatusInCC=0;
		JSONArray dataArray = (JSONArray)mListData_CC.get("data");
		String tradeMarket = getTradeMarketCode();
		String code = getTradeStockCode();
		if(TextUtils.isEmpty(tradeMarket)||TextUtils.isEmpty(code)){
			return;
		}
		ArrayList<String> codelist= PbDataTools.getTLSepareateCode(code);
		if(codelist == null || codelist.size() !=2){
			return;
		}
		// Each leg gets four buckets: 0 for non-zero key 112 without flag '2', 1 for zero key 112
		// without '2', 2 for non-zero with '2', and 3 for zero with '2'. Quantities come from key
		// 137.
		int codeMMCCBuy[] = {0,0,0,0};
		int codeMMCCSell[] = {0,0,0,0};
		String codeBuy = codelist.get(0);
		String codeSell = codelist.get(1);
		if(dataArray !=null){
			for(int i = 0; i < dataArray.size(); i++){
				JSONObject contractObjectDetail = (JSONObject) dataArray.get(i);
				String contractCode = contractObjectDetail.getAsString("63");
				String marketId = contractObjectDetail.getAsString("54");
				if(marketId.equalsIgnoreCase(tradeMarket)){
					if(contractCode.equalsIgnoreCase(codeBuy)){
						float lWTJGStart = PbSTD.StringToValue(contractObjectDetail.getAsString("112"));
						int lDSL = PbSTD.StringToInt(contractObjectDetail.getAsString("137"));
						char lDuoKongTT = '1';
						if(PbTradeData.IsTradeMarketSupportPingJin(marketId)){
							String pingType = contractObjectDetail.getAsString("742");
							if(pingType!=null && !pingType.isEmpty()){
								lDuoKongTT = pingType.charAt(0);
							}
						}
						boolean isPrice = lWTJGStart == 0 ? true : false;
						if(isPrice){
							if(lDuoKongTT=='2'){
								codeMMCCBuy[3] += lDSL;
							}else{
								codeMMCCBuy[1] += lDSL;
							}
						}else{
							if(lDuoKongTT=='2'){
								codeMMCCBuy[2] += lDSL;
							}else{
								codeMMCCBuy[0] += lDSL;
							}
						}
					}else if(contractCode.equalsIgnoreCase(codeSell)){

						float lWTJGStart = PbSTD.StringToValue(contractObjectDetail.getAsString("112"));
						int lDSL = PbSTD.StringToInt(contractObjectDetail.getAsString("137"));
						char lDuoKongTT = '1';
						if(PbTradeData.IsTradeMarketSupportPingJin(marketId)){
							String pingType = contractObjectDetail.getAsString("742");
							if(pingType!=null && !pingType.isEmpty()){
								lDuoKongTT = pingType.charAt(0);
							}
						}
						boolean isPrice = lWTJGStart == 0 ? true : false;
						if(isPrice){
							if(lDuoKongTT=='2'){
								codeMMCCSell[3] += lDSL;
							}else{
								codeMMCCSell[1] += lDSL;
							}
						}else{
							if(lDuoKongTT=='2'){
								codeMMCCSell[2] += lDSL;
							}else{
								codeMMCCSell[0] += lDSL ;
							}
						}
					}
				}
			}
			// Each closable count is the smaller of the matching buckets on the two legs, with buy
			// bucket 0 paired with sell bucket 1 and so on. For example, buy[0] = 5 and sell[1] =
			// 3 give mKePingSL[0] = 3. Without hold data, the previous counts stay.
			mKePingSL[0] = codeMMCCBuy[0] < codeMMCCSell[1] ? codeMMCCBuy[0]:codeMMCCSell[1];
			mKePingSL[1] = codeMMCCBuy[1] < codeMMCCSell[0] ? codeMMCCBuy[1]:codeMMCCSell[0];
			mKePingSL[2] = codeMMCCBuy[2] < codeMMCCSell[3] ? codeMMCCBuy[2]:codeMMCCSell[3];
			mKePingSL[3] = codeMMCCBuy[3] < codeMMCCSell[2] ? codeMMCCBuy[3]:codeMMCCSell[2];
		}
		// Adds 2 for a count in slot 0 and 1 for slot 1, so the status ends at 0 to 3. Status 3
		// maps to mStatusPC 4 here, unlike the plain-contract path.
		if(mKePingSL[0] > 0){
			mStatusInCC +=2;
		}
		if(mKePingSL[1] > 0){
			mStatusInCC +=1;
		}
		if (mStatusInCC == 0) {
			mStatusPC = 0;
		} else if (mStatusInCC == 1) {
			mStatusPC = 2;
		}else if(mStatusInCC == 2){
			mStatusPC = 1;
		}else if(mStatusInCC ==3){
			mStatusPC = 4;
		}
		if(mStatusInCC == 0){
			mIsJC = false;
		}
		
	}

	/**
	 * 当前合约各类可平数量
	 */
	public int[] getPingArray() {
		// Combination contracts return the mKePingSL array itself, so a caller that writes into
		// the result changes the field.
		if (mOptionData != null && PbDataTools.isSPContract(mOptionData.ContractID) && mKePingSL != null) {
			return mKePingSL;
		}
		JSONArray dataArray = (JSONArray) mListData_CC.get("data");
		int[] pingArray = new int[4];
		int pingCount0 = 0;
		int pingCount1 = 0;
		int pingCount2 = 0;
		int pingCount3 = 0;
		if (dataArray != null) {
			JSONArray copyArray = (JSONArray) dataArray.clone();
			String sJMarketCodeTmp = getTradeMarketCode();
			String sStockCodeTmp = getTradeStockCode();
			if (TextUtils.isEmpty(sJMarketCodeTmp) || TextUtils.isEmpty(sStockCodeTmp)) {
				return pingArray;
			}
			PbTradeData tradeData = PbJYDataManager.getInstance().getCurrentTradeData();
			if (tradeData == null) {
				return pingArray;
			}
			String tasCode = tradeData.isSupportTAS(sJMarketCodeTmp, sStockCodeTmp) == 2
					? PbTradeData.getTradeCodeFromTAS(sStockCodeTmp) : sStockCodeTmp;
			// With TAS support value 2, rows under either the TAS-mapped code or the raw code are
			// counted. Rows must also match the market and pass isTbbzMatched.
			for (int i = 0; i < copyArray.size(); i++) {
				JSONObject contractObjectDetail = (JSONObject) copyArray.get(i);
				String sStockCode = contractObjectDetail.getAsString("63");
				String sJMarketCode = contractObjectDetail.getAsString("54");
				String tbbz = contractObjectDetail.getAsString("119");
				if ((sStockCode.equalsIgnoreCase(tasCode) || sStockCode.equalsIgnoreCase(sStockCodeTmp))
						&& sJMarketCode.equalsIgnoreCase(sJMarketCodeTmp) && isTbbzMatched(tbbz)) {
					boolean bPrice = PbSTD.StringToValue(contractObjectDetail.getAsString("112")) == 0f;
					String sZJSL = contractObjectDetail.getAsString("137");
					int clHYFlag = 1;
					if (PbTradeData.IsTradeMarketSupportPingJin(sJMarketCode)) {
						String pingType = contractObjectDetail.getAsString("742");
						// Key 742 is read as a number here, so "2" and "2.0" both count as flag 2.
						// A missing value counts as 1.
						int pingValue = pingType != null ? (int) PbSTD.StringToValue(pingType) : 1;
						clHYFlag = pingValue == 2 ? 2 : 1;
					}
					// Quantities are parsed as floats and truncated. For example, key 112 of "0"
					// and key 137 of "3.0" add 3 to bucket 1, or to bucket 3 when the flag is 2.
					if (!bPrice) {
						if (clHYFlag == 1) {
							pingCount0 += (int) PbSTD.StringToValue(sZJSL);
						} else {
							pingCount2 += (int) PbSTD.StringToValue(sZJSL);
						}
					} else if (clHYFlag == 1) {
						pingCount1 += (int) PbSTD.StringToValue(sZJSL);
					} else {
						pingCount3 += (int) PbSTD.StringToValue(sZJSL);
					}
				}
			}
		}
		pingArray[0] = pingCount0;
		pingArray[1] = pingCount1;
		pingArray[2] = pingCount2;
		pingArray[3] = pingCount3;
		return pingArray;
	}
	
	public void setStockData(PbCodeInfo codeInfo){
		if(codeInfo==null){
			return;
		}
		PbStockRecord curData = new PbStockRecord();
		// When the quote cache has the contract, this returns without touching mOptionData;
		// updateOptionDataForResume assigns it itself in that case. Only a cache miss falls back
		// to the name table.
		if (!getQHStockHQData(curData, codeInfo, false)) {
			mOptionData = null;
			//根据股票名称表来取,只需要得到合约乘数，名字，代码，市场ID和所属组信息即可
			ArrayList<PbNameTableItem> nameTable = PbHQDataManager.getInstance().getNameTableArray(codeInfo.MarketID);
			// The first name-table item with the same market and a case-insensitively equal code
			// fills the record. If none matches, mOptionData stays null and the method returns.
			if(nameTable != null){
				for(int i = 0, len = nameTable.size(); i < len; i++){
					PbNameTableItem tmp = nameTable.get(i);
					if(tmp != null && tmp.MarketID == codeInfo.MarketID && codeInfo.ContractID.equalsIgnoreCase(tmp.ContractID)){
						mOptionData = curData;
						mOptionData.PriceDecimal = tmp.PriceDecimal;
						mOptionData.PriceRate = tmp.PriceRate;
						mOptionData.VolUnit = tmp.VolUnit;
						mOptionData.ContractName = tmp.ContractName;
						mOptionData.ContractID = tmp.ContractID;
						mOptionData.MarketID = tmp.MarketID;
						mOptionData.GroupCode = tmp.GroupCode;
						mOptionData.GroupOffset = tmp.GroupOffset;
						mOptionData.ExchContractID = tmp.ExchContractID;
						mOptionData.GroupOffset = tmp.GroupOffset;
						mOptionData.GroupFlag = tmp.GroupFlag;
						break;
					}
				}
			}
			if(mOptionData == null){
				return;
			}
			PbGroupInfoRecord groupInfo = PbHQDataManager.getInstance().searchMarketGroupInfo(mOptionData.MarketID, mOptionData.ContractID);
			PbMarketInfoRecord market = PbHQDataManager.getInstance().getMarketInfoByMarket(mOptionData.MarketID);
			if(market != null){
				mOptionData.MarketCode = market.Code;
			}
			if(groupInfo != null){
				mOptionData.TradeFields = groupInfo.TradeFields;
				// Copies four elements of the group's Start and End arrays, and replaces the
				// GroupFlag taken from the name table with the group's flag.
				PbSTD.memcpy(mOptionData.Start, groupInfo.Start, 4);
				PbSTD.memcpy(mOptionData.End, groupInfo.End, 4);
				mOptionData.GroupFlag = groupInfo.Flag;
			}else{
				PbLog.e("MyApp", "ERROR: MarketInfo.search failed,marketId="+(int) mOptionData.HQRecord.MarketID+",code="+mOptionData.HQRecord.ContractID);
			}
			convertToTradeItem(mOptionData);
		}
	}
	
	public void convertToTradeItem(PbStockRecord hqRecord){
		PbTradeData tradeData = PbJYDataManager.getInstance().getCurrentTradeData();
		// The argument is only checked for null. The lookup keys come from mOptionData, so
		// mOptionData must already hold the same contract. A match is copied into a fresh item
		// rather than shared.
		if (hqRecord != null) {
			if (tradeData != null) {
				PbTradeDataItem contractItem = tradeData.getTradeDataItem(mOptionData.MarketID, mOptionData.ContractID);
				if (contractItem != null) {
					mTradeOptionData = new PbTradeDataItem();
					mTradeOptionData.copy(contractItem);
				} else {
					mTradeOptionData = null;
				}
			}else{
				mTradeOptionData = null;
			}
		} else {
			mTradeOptionData = null;
		}
		//是否支持TAS
		if(mTradeOptionData != null){
			if (tradeData == null){
				mTASState = 0;
			}else {
				mTASState = tradeData.isSupportTAS(mTradeOptionData.tradeMarket,mTradeOptionData.tradeCode);
			}
		}else{
			mTASState = 0;
		}
		// A TAS value of 2 switches the price mode to 33; any other value leaves the current mode
		// unchanged.
		if(mTASState == 2){
			//默认使用TAS价格模式
			mSellWTPriceMode = 33;
		}
	}
	
	/**
	 * 请求可买卖数量
	 */
	public void requestKMSL(String kmsl1,String kmsl2,PbStockRecord stockRecord,PbTradeDataItem tradeDataItem,char bs){
		// Needs logged-in trade data and either a quote record or a trade item. The quote path
		// also reads mOptionData.ExchContractID, so mOptionData must be set.
		PbTradeData tradeData = PbJYDataManager.getInstance().getCurrentTradeData();
		if(tradeData==null){
			return;
		}
		if(!PbJYDataManager.getInstance().getCurrentTradeData().mTradeLoginFlag){
			return;
		}
		if(stockRecord==null&&tradeDataItem == null){
			return;
		}
		String bdFlagTheOne = "";
		String bdCode = "";
		if (stockRecord != null){
			bdFlagTheOne = PbTradeData.GetTradeMarketFromHQMarket(stockRecord.MarketID, stockRecord.GroupOffset);
			bdCode = tradeData.GetTradeCodeFromHQCode(stockRecord.ContractID,mOptionData.ExchContractID,stockRecord.MarketID);
		}else {
			bdFlagTheOne = tradeDataItem.tradeMarket;
			bdCode = tradeDataItem.tradeCode;
		}
		if ((TextUtils.isEmpty(bdFlagTheOne) || TextUtils.isEmpty(bdCode))){
			return;
		}
		String gdzhTheOne = PbJYDataManager.getInstance().getCurrentTradeData().GetGDZHFromMarket(bdFlagTheOne,mTbbz);
		String xwhThsOne = PbJYDataManager.getInstance().getCurrentTradeData().GetXWHFromMarket(bdFlagTheOne);
		PbTradeOrderParam jyOrderParam = PbTradeOrderParam.getPriceParam(mSellWTPriceMode,mbFok,mbFak,mbGis);
		char wtlb = jyOrderParam.jglb;
		char yxq  = jyOrderParam.yxq;
		char cjlx = jyOrderParam.cjlx;
		// && binds before ||, so each query is sent when its amount is neither "0" nor "----", or
		// whenever bs is '1'. For example, kmsl1 "0" with bs '0' skips the first query, and bs '1'
		// sends it anyway. The first uses flag '0' into slot 6 and the second '1' into slot 8.
		if(!kmsl1.equalsIgnoreCase("0") && !kmsl1.equalsIgnoreCase("----") || bs == '1'){
			mRequestCode[6]= PbJYDataManager.getInstance().Request_KMSL(-1,owner,receiver,bdFlagTheOne,bdCode, '0','0',kmsl1,gdzhTheOne,xwhThsOne, 0,bs,wtlb, yxq, cjlx, null, mTbbz);
		}
		if(!kmsl2.equalsIgnoreCase("0") && !kmsl2.equalsIgnoreCase("----") || bs == '1'){
			mRequestCode[8]= PbJYDataManager.getInstance().Request_KMSL(-1, owner,receiver,bdFlagTheOne, bdCode, '1','0',kmsl2,gdzhTheOne,xwhThsOne, 0,bs,wtlb, yxq, cjlx, null, mTbbz);
		}
		
	}

	/**
	 * Back-hand order ，反手平仓
	 * 
	 * @param item
	 */
	public void requestBackhandOpen(PbTradeLocalRecord item, PbNewTradeOrderFragment orderFragment) {
		// Price parameters come from a default PbTradeOrderParam, not from the current price mode.
		// The statistics string uses category "3".
		int lMaxOrderNum = 0;
		int requestNum = PbSTD.StringToInt(item.mWTSL);
		//********************************获取交易相关参数**************************************************
		PbTradeOrderParam jyOrderParam = new PbTradeOrderParam();
		char jglb = jyOrderParam.jglb;
		char yxq  = jyOrderParam.yxq;
		char cjlx = jyOrderParam.cjlx;
		//断线不发单
		if (!wtPrehandleTradeConnected()) {
			return;
		}
		//合约代码为空时不发单
		if (!checkContractTradable(item.mStockCode)) {
			return;
		}
		String randomKey = createRandomKey();
		//*****************************************批量发单************************************************
		PbTradeData tradeData = PbJYDataManager.getInstance().getCurrentTradeData();
		if(tradeData != null){
			boolean isWP = jglb=='2'? true: false;
			lMaxOrderNum = tradeData.getMaxOrderNum(item.mMarketCode, item.mStockCode, isWP);
		}
		// Splits when a positive maximum is below the quantity. For example, 25 with a maximum of
		// 10 sends 10, 10 and 5 on the worker thread. Otherwise one request goes into slot 5.
		if(lMaxOrderNum > 0 && lMaxOrderNum < requestNum){
			if(mWTRequestCodeArray == null){
				mWTRequestCodeArray = new ArrayList<>();
			}
			synchronized (mWTRequestCodeArray) { mWTRequestCodeArray.clear(); }
			startWTRequest(randomKey, mWTRequestCodeArray, false, requestNum, lMaxOrderNum, item,
					jglb, yxq, cjlx,
					'1', "0", PbTradeConstants.FormatXDYY("3", getPriceModeForStatics()));

		}else{
			mRequestCode[5] = PbJYDataManager.getInstance().Request_WT(-1, owner,
					receiver,
					item.mMarketCode, item.mStockCode,
					item.mMMLB, //委托类别
					item.mKPBZ, //开平标志
					item.mWTSL,//委托数量
					item.mWTPrice,//委托价格
					item.mGDZH,//股东账户
					item.mXWH,//席位号
					item.mBDFlag,
					item.mSJType,//市价类型
					jglb, yxq, cjlx,
					'1',
					"0",
					item.mTBBZ,
					PbTradeConstants.FormatXDYY("3", getPriceModeForStatics()));
			// The send log reads mOptionData.ContractName, so this path needs a quote record.
			// showProgress below runs after either branch.
			PbTradeViewLog.saveWTLogInfo(mRequestCode[5],
					PbTradeViewLog.createWTSendLog(item, mOptionData.ContractName));
		}
		
		orderFragment.showProgress();
	}
	
	public void processZdWT(PbTradeLocalRecord tradeLocalRecord,boolean duoPriority){
		// All three parts are cleared and set to quantity "0" first, so a part with no matching
		// holding is sent as zero.
		mTradeRecordZDWTPC.clear();
		mTradeRecordZDWTPJ.clear();
		mTradeRecordZDWT.clear();
		mTradeRecordZDWTPC.mWTSL="0";
		mTradeRecordZDWTPJ.mWTSL="0";
		mTradeRecordZDWT.mWTSL="0";
		mTradeRecordZDWTPJ.mTBBZ = tradeLocalRecord.mTBBZ;
		mTradeRecordZDWTPC.mTBBZ = tradeLocalRecord.mTBBZ;
		mTradeRecordZDWT.mTBBZ = tradeLocalRecord.mTBBZ;
		
		int codeMMPJSL = 0; //平今数量
		int codeMMPCSL = 0; //平仓数量
		if (mListData_CC != null) {
			JSONArray dataArray = (JSONArray) mListData_CC.get("data");
			// Without any hold rows, the remainder part copies the whole order, including its
			// quantity.
			if (dataArray == null) {
				mTradeRecordZDWT.mStockCode = tradeLocalRecord.mStockCode;
				mTradeRecordZDWT.mMarketCode = tradeLocalRecord.mMarketCode;
				mTradeRecordZDWT.mWTPrice = tradeLocalRecord.mWTPrice;
				mTradeRecordZDWT.mKPBZ = tradeLocalRecord.mKPBZ;
				mTradeRecordZDWT.mMMLB = tradeLocalRecord.mMMLB;
				mTradeRecordZDWT.mGDZH = tradeLocalRecord.mGDZH;
				mTradeRecordZDWT.mXWH = tradeLocalRecord.mXWH;
				mTradeRecordZDWT.mSJType = tradeLocalRecord.mSJType;
				mTradeRecordZDWT.mWTSL = tradeLocalRecord.mWTSL;
				return;
			}
			String tradeStockCode = tradeLocalRecord.mStockCode;
			// A TAS code is matched against holdings under its mapped trade code, while the parts
			// keep the original code.
			if (PbHQDefine.STOCK_ATTR.STOCK_TAS == PbDataTools.getStockAttr("", tradeLocalRecord.mStockCode)) {
				tradeStockCode = PbTradeData.getTradeCodeFromTAS(tradeStockCode);
			}
			boolean isExist = false;
			if (PbDataTools.isSPContract(tradeStockCode)) {// 组合合约处理
				//组合合约可平数量，赋值给KePingSL
				getCurrentTLFutureInHoldList();
				// For combination contracts, a buy (flag '1') takes closable counts 3 and 1 as the
				// PJ and PC amounts, and a sell takes counts 2 and 0.
				if (mKePingSL != null
						&& (mKePingSL[0] > 0
						|| mKePingSL[1] > 0
						|| mKePingSL[2] > 0
						|| mKePingSL[3] > 0)) {
					mTradeRecordZDWTPJ.mStockCode = tradeLocalRecord.mStockCode;
					mTradeRecordZDWTPJ.mMarketCode = tradeLocalRecord.mMarketCode;
					mTradeRecordZDWTPJ.mWTPrice = tradeLocalRecord.mWTPrice;
					mTradeRecordZDWTPJ.mKPBZ = '2';
					mTradeRecordZDWTPJ.mMMLB = tradeLocalRecord.mMMLB;
					mTradeRecordZDWTPJ.mGDZH = tradeLocalRecord.mGDZH;
					mTradeRecordZDWTPJ.mXWH = tradeLocalRecord.mXWH;
					mTradeRecordZDWTPJ.mSJType = tradeLocalRecord.mSJType;

					mTradeRecordZDWTPC.mStockCode = tradeLocalRecord.mStockCode;
					mTradeRecordZDWTPC.mMarketCode = tradeLocalRecord.mMarketCode;
					mTradeRecordZDWTPC.mWTPrice = tradeLocalRecord.mWTPrice;
					mTradeRecordZDWTPC.mKPBZ = '1';
					mTradeRecordZDWTPC.mMMLB = tradeLocalRecord.mMMLB;
					mTradeRecordZDWTPC.mGDZH = tradeLocalRecord.mGDZH;
					mTradeRecordZDWTPC.mXWH = tradeLocalRecord.mXWH;
					mTradeRecordZDWTPC.mSJType = tradeLocalRecord.mSJType;

					mTradeRecordZDWT.mStockCode = tradeLocalRecord.mStockCode;
					mTradeRecordZDWT.mMarketCode = tradeLocalRecord.mMarketCode;
					mTradeRecordZDWT.mWTPrice = tradeLocalRecord.mWTPrice;
					mTradeRecordZDWT.mKPBZ = tradeLocalRecord.mKPBZ;
					mTradeRecordZDWT.mMMLB = tradeLocalRecord.mMMLB;
					mTradeRecordZDWT.mGDZH = tradeLocalRecord.mGDZH;
					mTradeRecordZDWT.mXWH = tradeLocalRecord.mXWH;
					mTradeRecordZDWT.mSJType = tradeLocalRecord.mSJType;

					if (tradeLocalRecord.mMMLB == '1') {
						codeMMPJSL = mKePingSL[3];
						codeMMPCSL = mKePingSL[1];
					} else {
						codeMMPJSL = mKePingSL[2];
						codeMMPCSL = mKePingSL[0];
					}
					isExist = true;
				}

				if (isExist == false) {
					mTradeRecordZDWT.mStockCode = tradeLocalRecord.mStockCode;
					mTradeRecordZDWT.mMarketCode = tradeLocalRecord.mMarketCode;
					mTradeRecordZDWT.mWTSL =tradeLocalRecord.mWTSL;
					mTradeRecordZDWT.mWTPrice = tradeLocalRecord.mWTPrice;
					mTradeRecordZDWT.mKPBZ = tradeLocalRecord.mKPBZ;
					mTradeRecordZDWT.mMMLB = tradeLocalRecord.mMMLB;
					mTradeRecordZDWT.mGDZH = tradeLocalRecord.mGDZH;
					mTradeRecordZDWT.mXWH = tradeLocalRecord.mXWH;
					mTradeRecordZDWT.mSJType = tradeLocalRecord.mSJType;
				}
			} else {
				//普通合约处理
				for (int i = 0; i < dataArray.size(); i++) {
					JSONObject contractObjectDetail = (JSONObject) dataArray.get(i);
					String contractCode = contractObjectDetail.getAsString("63");
					String marketId = contractObjectDetail.getAsString("54");
					String lWTJGStart = contractObjectDetail.getAsString("112");
					String qhbdFlag = contractObjectDetail.getAsString("119");
					char lDuoKongTag = tradeLocalRecord.mMMLB == '1' ? '0' : '1';
					if (!TextUtils.isEmpty(contractCode) && contractCode.equalsIgnoreCase(tradeStockCode)
							&& tradeLocalRecord.mMarketCode.equalsIgnoreCase(marketId)
							&& lDuoKongTag == lWTJGStart.charAt(0)
							&& qhbdFlag.equals(tradeLocalRecord.mTBBZ)) {
						mTradeRecordZDWTPJ.mStockCode = tradeLocalRecord.mStockCode;
						mTradeRecordZDWTPJ.mMarketCode = marketId;
						mTradeRecordZDWTPC.mStockCode = tradeLocalRecord.mStockCode;
						mTradeRecordZDWTPC.mMarketCode = marketId;
						mTradeRecordZDWT.mStockCode = tradeLocalRecord.mStockCode;
						mTradeRecordZDWT.mMarketCode = marketId;
						boolean isPJ = false;
						if (PbTradeData.IsTradeMarketSupportPingJin(tradeLocalRecord.mMarketCode)) {
							String pingType = contractObjectDetail.getAsString("742");
							char jdFlag = pingType != null && !pingType.isEmpty() ? pingType.charAt(0) : '1';
							isPJ = jdFlag == '2';
						}
						if (isPJ) {
							mTradeRecordZDWTPJ.mWTPrice = tradeLocalRecord.mWTPrice;
							mTradeRecordZDWT.mWTPrice = tradeLocalRecord.mWTPrice;
							codeMMPJSL = (int) PbSTD.StringToValue(contractObjectDetail.getAsString("137"));
							mTradeRecordZDWTPJ.mKPBZ = '2';
							mTradeRecordZDWTPJ.mMMLB = tradeLocalRecord.mMMLB;
							mTradeRecordZDWT.mKPBZ = tradeLocalRecord.mKPBZ;
							mTradeRecordZDWT.mMMLB = tradeLocalRecord.mMMLB;

							mTradeRecordZDWTPJ.mGDZH = tradeLocalRecord.mGDZH;
							mTradeRecordZDWTPJ.mXWH = tradeLocalRecord.mXWH;
							mTradeRecordZDWTPJ.mSJType = tradeLocalRecord.mSJType;

							mTradeRecordZDWT.mGDZH = tradeLocalRecord.mGDZH;
							mTradeRecordZDWT.mXWH = tradeLocalRecord.mXWH;
							mTradeRecordZDWT.mSJType = tradeLocalRecord.mSJType;
						} else {
							mTradeRecordZDWTPC.mWTPrice = tradeLocalRecord.mWTPrice;
							mTradeRecordZDWT.mWTPrice = tradeLocalRecord.mWTPrice;
							codeMMPCSL = (int) PbSTD.StringToValue(contractObjectDetail.getAsString("137"));
							mTradeRecordZDWTPC.mKPBZ = '1';
							mTradeRecordZDWTPC.mMMLB = tradeLocalRecord.mMMLB;
							mTradeRecordZDWT.mKPBZ = tradeLocalRecord.mKPBZ;
							mTradeRecordZDWT.mMMLB = tradeLocalRecord.mMMLB;

							mTradeRecordZDWTPC.mGDZH = tradeLocalRecord.mGDZH;
							mTradeRecordZDWTPC.mXWH = tradeLocalRecord.mXWH;
							mTradeRecordZDWTPC.mSJType = tradeLocalRecord.mSJType;

							mTradeRecordZDWT.mGDZH = tradeLocalRecord.mGDZH;
							mTradeRecordZDWT.mXWH = tradeLocalRecord.mXWH;
							mTradeRecordZDWT.mSJType = tradeLocalRecord.mSJType;
						}
						isExist = true;
					}
				}

				if (isExist == false) {
					mTradeRecordZDWT.mStockCode = tradeLocalRecord.mStockCode;
					mTradeRecordZDWT.mMarketCode = tradeLocalRecord.mMarketCode;
					mTradeRecordZDWT.mWTSL = tradeLocalRecord.mWTSL;
					mTradeRecordZDWT.mWTPrice = tradeLocalRecord.mWTPrice;
					mTradeRecordZDWT.mKPBZ = tradeLocalRecord.mKPBZ;
					mTradeRecordZDWT.mMMLB = tradeLocalRecord.mMMLB;
					mTradeRecordZDWT.mGDZH = tradeLocalRecord.mGDZH;
					mTradeRecordZDWT.mXWH = tradeLocalRecord.mXWH;
					mTradeRecordZDWT.mSJType = tradeLocalRecord.mSJType;
				}
			}

		}
		//按优先级拆分委托数量
		int pendingSubmitOrder = (int)PbSTD.StringToValue(tradeLocalRecord.mWTSL);
		// duoPriority fills PJ before PC, otherwise PC first. With 8 requested, PJ 5 and PC 6, the
		// first gives PJ 5 and PC 3, and the second gives PJ 2 and PC 6. If the request covers
		// both amounts, they stay and the excess becomes the remainder.
		if(duoPriority) {
			if(pendingSubmitOrder < (codeMMPJSL+codeMMPCSL)){
				if(pendingSubmitOrder > codeMMPJSL){
					codeMMPCSL = pendingSubmitOrder - codeMMPJSL;
				}else{
					codeMMPJSL = pendingSubmitOrder;
					codeMMPCSL = 0;
				}
			}

		}else{
			if(pendingSubmitOrder < (codeMMPJSL+codeMMPCSL)){
				if(pendingSubmitOrder > codeMMPCSL){
					codeMMPJSL = pendingSubmitOrder - codeMMPCSL;
				}else{
					codeMMPCSL = pendingSubmitOrder;
					codeMMPJSL = 0;
				}
			}

		}
		int lDuoKongCount =pendingSubmitOrder -codeMMPJSL -codeMMPCSL;
		mTradeRecordZDWTPJ.mWTSL=String.valueOf(codeMMPJSL);
		mTradeRecordZDWTPC.mWTSL=String.valueOf(codeMMPCSL);
		mTradeRecordZDWT.mWTSL=String.valueOf(lDuoKongCount);
	}
	
	/**
	 * 开仓，平仓 委托
	 */
	public void requestWTWithFlag(PbTradeLocalRecord wtRecord,boolean batch,boolean isDefaultShortParameter,PbNewTradeOrderFragment pbNewTradeOrderFragment,int qqShwtMode,boolean chaoYiUse){
		// A non-batch order is refused with a toast while a KJFS run is still active. That check
		// comes before the connection and contract checks.
		int lMaxOrderNum = 0;
		if(!batch&&PbQHKJFSManager.getInstance().isKJFSRunning()){
			Toast.makeText(pbNewTradeOrderFragment.getActivity(),"之前的快捷反手还未完成，请稍后再操作！",Toast.LENGTH_SHORT).show();
			return;
		}
		PbTradeData tradeData = PbJYDataManager.getInstance().getCurrentTradeData();
		if(tradeData != null){
			lMaxOrderNum = tradeData.getMaxOrderNum(wtRecord.mMarketCode, wtRecord.mStockCode,true);
		}
		int postOrderNum = PbSTD.StringToInt(wtRecord.mWTSL);
		
		String tbbz = wtRecord.mTBBZ;
		char cYXQShort = PbJYDefine.POBO_TRADE_TC_GFD;
		char cCJLXShort  = PbJYDefine.POBO_TRADE_VC_AV;
		String wtlb = "";
		String sJMarketCodeTmp =wtRecord.mMarketCode;
		String sStockCodeTmp = wtRecord.mStockCode;
		//断线不发单
		if (!wtPrehandleTradeConnected()) {
			return;
		}
		//合约代码为空时不发单
		if (!checkContractTradable(sStockCodeTmp)) {
			return;
		}
		String randomKey = createRandomKey();
		//*****************************************批量发单************************************************
		if(lMaxOrderNum > 0 && lMaxOrderNum < postOrderNum){
			// Batch orders collect slice codes in mWTRequestCodeArray with statistics category
			// "2". Other orders use the KJFS manager's list with category "3". Both use price
			// category '2' with GFD and AV.
			if(batch){
				if(mWTRequestCodeArray == null){
					mWTRequestCodeArray = new ArrayList<>();
				}
				synchronized (mWTRequestCodeArray) { mWTRequestCodeArray.clear(); }
				wtlb = PbTradeConstants.FormatXDYY("2", getPriceModeForStaticsWithParam(chaoYiUse, qqShwtMode));
				startWTRequest(randomKey, mWTRequestCodeArray, false, postOrderNum, lMaxOrderNum, wtRecord,
						'2',cYXQShort, cCJLXShort,
						'1', "0",wtlb);
			}else{
				if(PbQHKJFSManager.getInstance().mKJFSRequestCodeArray == null){
					PbQHKJFSManager.getInstance().mKJFSRequestCodeArray = new ArrayList<Integer>();
				}
				PbQHKJFSManager.getInstance().mKJFSRequestCodeArray.clear();
				wtlb = PbTradeConstants.FormatXDYY("3", getPriceModeForStaticsWithParam(chaoYiUse, qqShwtMode));

				startWTRequest(randomKey, PbQHKJFSManager.getInstance().mKJFSRequestCodeArray, false, postOrderNum, lMaxOrderNum, wtRecord,
						'2',cYXQShort, cCJLXShort,
						'1', "0",wtlb);
			}
			
			pbNewTradeOrderFragment.showProgress();
		}else{
			// Unsplit orders go into slot 10 for batch and slot 11 otherwise. Both logs read
			// mOptionData.ContractName.
			if(batch){
				wtlb = PbTradeConstants.FormatXDYY("2", getPriceModeForStaticsWithParam(chaoYiUse, qqShwtMode));
				mRequestCode[10]= PbJYDataManager.getInstance().Request_WT(-1, owner,
						receiver,
						sJMarketCodeTmp, sStockCodeTmp,
						wtRecord.mMMLB, //委托类别
						wtRecord.mKPBZ, //开平标志
						wtRecord.mWTSL,//委托数量
						wtRecord.mWTPrice,//委托价格
						wtRecord.mGDZH,//股东账户
						wtRecord.mXWH,//席位号
						wtRecord.mBDFlag,
						wtRecord.mSJType,//市价类型
						'2', cYXQShort, cCJLXShort,
						'1', "0",tbbz,
						wtlb);
				PbTradeViewLog.saveWTLogInfo(mRequestCode[10],
						PbTradeViewLog.createWTSendLog(wtRecord, mOptionData.ContractName));
			}else{
				
				wtlb = PbTradeConstants.FormatXDYY("3", getPriceModeForStaticsWithParam(chaoYiUse, qqShwtMode));
				mRequestCode[11]= PbJYDataManager.getInstance().Request_WT(-1, owner,
						receiver,
						sJMarketCodeTmp, sStockCodeTmp,
						wtRecord.mMMLB, //委托类别
						wtRecord.mKPBZ, //开平标志
						wtRecord.mWTSL,//委托数量
						wtRecord.mWTPrice,//委托价格
						wtRecord.mGDZH,//股东账户
						wtRecord.mXWH,//席位号
						wtRecord.mBDFlag,
						wtRecord.mSJType,//市价类型
						'2', cYXQShort, cCJLXShort,
						'1', "0",tbbz,
						wtlb);
				PbTradeViewLog.saveWTLogInfo(mRequestCode[11],
						PbTradeViewLog.createWTSendLog(wtRecord, mOptionData.ContractName));
			}
			
			pbNewTradeOrderFragment.showProgress();
		}
		// Clears FOK, FAK and GIS after sending so the next order starts without them, and redraws
		// the toggles.
		if(isDefaultShortParameter){
			resetFOKFAKStatus();
			if (pbNewTradeOrderFragment!=null){
				pbNewTradeOrderFragment.invalidateFAKFOK();
			}
		}
		
	}
	
	public void requestWTSynFlash(){
		if(tradeRequestService!=null){
			PbTradeData tradeData = PbJYDataManager.getInstance().getCurrentTradeData();
			if(tradeData!=null){
				// Does nothing when the trade module lookup failed or no trade data is current.
				tradeRequestService.WTSynFlash(tradeData.cid, 0, "");
			}
		}
	}
	
	//处理合约搜索结果的数据
	public void initSearchStockList(boolean fullPinYinSearch) {
		// A non-empty cached search list replaces mSearchStockList. The other two branches append
		// to it without clearing.
		PbTradeData tradeData = PbJYDataManager.getInstance().getCurrentTradeData();
		
		if(tradeData==null){
			return;
		}
		//search 缓存是否存在
		ArrayList<PbStockSearchDataItem> searchTradeDataItems = tradeData.getSearchStockList();
		if (searchTradeDataItems != null && searchTradeDataItems.size()>0){
			mSearchStockList.clear();
			mSearchStockList.addAll(searchTradeDataItems);
		}else {
			//缓存不存在，查找可交易合约列表
			ArrayList<PbTradeDataItem> tradeDataItems = tradeData.getCanTradeOptionList();
			if (fullPinYinSearch){
				ArrayList<PbStockSearchDataItem> AllSearchCodeArray = null;
				try {
					//获取所有合约
					AllSearchCodeArray = PbGlobalData.getInstance().getSearchCodeArray();
				} catch (InterruptedException e) {
					// An interruption leaves the list null, which the next check turns into an
					// early return.
					e.printStackTrace();
				}
				if(tradeDataItems==null || tradeDataItems.isEmpty() || AllSearchCodeArray==null || AllSearchCodeArray.isEmpty()){
					return;
				}
				int importNum = AllSearchCodeArray.size();
				//保存可交易合约的行情代码与交易市场
				HashMap<String ,String> contranctMarkTemp = new HashMap<>();
				// Maps lowercased quote codes to trade markets, so a quote code that appears twice
				// keeps the later market.
				for (PbTradeDataItem pbTradeDataItem: tradeDataItems){
					contranctMarkTemp.put(pbTradeDataItem.hqCode.toLowerCase(), pbTradeDataItem.tradeMarket);
				}
				boolean wpLogin = PbGlobalData.getInstance().isWPLogin();
				for (int k = 0; k < importNum; k++) {
					PbStockSearchDataItem old = AllSearchCodeArray.get(k);
					boolean isWQ = false;
					boolean isWZ = false;
					// Index, option and spot kinds are dropped. When WP is logged in, futures and
					// futures-option kinds are dropped as well.
					if (PbDataTools.isStockQiQuan(old.market)
							|| PbDataTools.isStockIndex(old.market, old.groupFlag)
							|| PbDataTools.isStockBKIndex(old.market, old.groupFlag)
							|| PbDataTools.isStockZQ(old.market, old.groupFlag)
							|| PbDataTools.isStockXH(old.market, old.groupFlag)
							|| PbDataTools.isStockSHGoldXH(old.market, old.groupFlag)
							|| PbDataTools.isStockSHGoldTD(old.market, old.groupFlag) ){
						isWQ = true;
					}
					if (wpLogin){
						isWZ = isWQ
								|| PbDataTools.isStockQH(old.market, old.groupFlag)
								|| PbDataTools.isStockQHQiQuan(old.market, old.groupFlag)
								|| PbDataTools.isStockGZQiQuan(old.market, old.groupFlag);
					}else{
						isWZ = isWQ;
					}
					
					if (!isWZ){
						String bdFlagTheOne = PbTradeData.GetTradeMarketFromHQMarket(old.market, 0);
						String bdFlagTheTwo = contranctMarkTemp.get(old.code.toLowerCase());
						// Keeps an entry only when the market derived from its quote market equals
						// the tradable item's market for the same code.
						if (bdFlagTheTwo != null && bdFlagTheTwo.equalsIgnoreCase(bdFlagTheOne)){
							tradeData.addStockIntoSearchList(old);
							mSearchStockList.add(old);
						}
					}
				}
			}else {
				//只使用可交易合约信息
				if (tradeDataItems == null || tradeDataItems.isEmpty()){
					// This branch builds search items from tradable items alone, deriving the
					// jianpin and quanpin keys itself.
					return;
				}
				StringBuilder contractCode = new StringBuilder();
				StringBuilder contractNameQP = new StringBuilder();
				StringBuilder contractNameJP = new StringBuilder();
				for (PbTradeDataItem pbTradeDataItem :tradeDataItems){
					if (pbTradeDataItem == null)
						continue;
					PbStockSearchDataItem item = new PbStockSearchDataItem();
					String name = pbTradeDataItem.tradeName;
					String qiquan_name = pbTradeDataItem.hqName;
					item.tradename = name;
					item.tradeCode = pbTradeDataItem.tradeCode;
					item.tradeMarket = pbTradeDataItem.tradeMarket;
					item.compareCode1 = item.tradeCode;
					contractCode.delete(0,contractCode.length());
					// Keeps digits, ASCII letters and '-' as they are. Any other character becomes
					// its pinyin first letter minus 32, which turns a lowercase ASCII letter into
					// its uppercase form; for example 'z' (122) becomes 'Z' (90).
					for (int i=0;name != null&&i < name.length(); i++) {
						char chr = name.charAt(i);
						if (chr <= '9' && chr >= '0') {//数字
							contractCode.append(chr);
						} else if (chr <= 'z' && chr >= 'a') {//小写
							contractCode.append(chr);
						} else if (chr <= 'Z' && chr >= 'A') {//大写
							contractCode.append(chr);
						} else if (chr == '-'){//特殊代码存在-连接符
							contractCode.append(chr);
						}else {
							//拼音首字母转大写
							contractCode.append((char) (PbPinYin.pinyinFirstLetter(chr) - 32));
						}
					}
					//行情名称的简拼和全拼
					contractNameJP.delete(0,contractNameJP.length());
					contractNameQP.delete(0,contractNameQP.length());

					for (int j=0;qiquan_name != null&&j < qiquan_name.length(); j++) {
						char chr = qiquan_name.charAt(j);
						if (chr <= '9' && chr >= '0') {//数字
							contractNameJP.append(chr);
							contractNameQP.append(chr);
						} else if (chr <= 'z' && chr >= 'a') {//小写
							contractNameJP.append(chr);
							contractNameQP.append(chr);
						} else if (chr <= 'Z' && chr >= 'A') {//大写
							contractNameJP.append(chr);
							contractNameQP.append(chr);
						}  else if (chr == '-'){//特殊代码存在-连接符
							contractNameJP.append(chr);
							contractNameQP.append(chr);
						} else {
							//拼音首字母转大写
							contractNameJP.append((char) (PbPinYin.pinyinFirstLetter(chr) - 32));
							// The full-pinyin key adds the whole converted syllable, while the
							// short key gets only the uppercased first letter.
							String appendPinyin = PbChineseToPinyinHelper.getInstance().convert(String.valueOf(chr));
							contractNameQP.append(appendPinyin);
						}
					}

					item.name = pbTradeDataItem.hqName;
					item.code = pbTradeDataItem.hqCode;
					item.groupOffset = 0;
					item.market = (short) pbTradeDataItem.hqMarket;
					item.tradeJianpin = contractCode.toString();
					item.jianpin = contractNameJP.toString();
					item.quanPin = contractNameQP.toString();
					item.extcode = pbTradeDataItem.hqExtCode;
					item.groupFlag = 0;
					item.groupCode = "";
					
					tradeData.addStockIntoSearchList(item);
					mSearchStockList.add(item);
				}
			}
		}
		
	}



	//读取期货下单相关设置
	public void getTradeSettings() {
		// Reads three MySettingConfig values: the order UI style, with the platform default as
		// fallback, the step for amount changes, and the auto-storage switch.
		int QhOrdeUIstype = PbPreferenceEngine.getInstance().getInt("MySettingConfig", "QHOrderUiStyle",
				PbGlobalData.getInstance().getDefaultQhTradeMode());
		if (QhOrdeUIstype == 1) {
			mKeysMode = 1;
		} else {
			mKeysMode = 0;
		}
		mAmountChangeNum = PbPreferenceEngine.getInstance().getInt("MySettingConfig", "DefaultOrderCount_AddNum_QH", 1);
		mbTradeModeAuto = PbPreferenceEngine.getInstance().getBoolean("MySettingConfig", "Is_AUTO_STORAGE_SET_QH", false);
	}

	//读取外盘下单相关设置
	public void getWPTradeSettings() {
		// WP orders always use keys mode 0 and never use auto mode; only the amount step is read.
		mKeysMode = 0;
		mAmountChangeNum = PbPreferenceEngine.getInstance().getInt("MySettingConfig", "DefaultOrderCount_AddNum_WP", 1);
		mbTradeModeAuto = false;
	}

	public void setHandler(TradeDetailHandler detailHandler2) {
		// Registers with priority 0. It must run before the Yun count getters, which pass
		// detailHandler on.
		detailHandler = detailHandler2;
		detailHandler.addOnMsgListeners(this,0);
	}
	
	@Override
	public boolean onPreProcessMsg(@Nullable JSONObject json, int moduleId, int cid, int functionNo, int receiver, int requestNo, int errorCode) {
		return true;
	}

	@Override
	public void onDataTimeOut(@Nullable JSONObject json, int moduleId, int cid, int functionNo, int receiver, int requestNo, int errorCode) {

	}

	@Override
	public void onDataRepReturn(JSONObject json, int moduleId, int cid, int functionNo, int receiver, int requestNo, int errorCode) {

	}

	@Override
	public void onDataPush(JSONObject json, int moduleId, int cid, int functionNo, int receiver, int requestNo, int errorCode) {

	}

	@Override
	public void onModuleCurrentStatus(Bundle bundle, JSONObject json, int moduleId, int cid, int functionNo, int receiver, int requestNo, int errorCode) {

	}

	@Override
	public void onDataAllReturn(JSONObject json, int moduleId, int cid, int functionNo, int receiver, int requestNo, int errorCode) {
	}

	@Override
	public void onOtherMsgReceived(Message msg, JSONObject json, int moduleId, int cid, int functionNo, int receiver, int requestNo, int errorCode) {
	}
	
	public void updateCJList(){
		// A null result keeps the previous list. At most mDealShowMax rows of the filtered deal
		// list are kept.
		ArrayList<PbCJListData> cjList = PbHQDataManager.getInstance().getFilterDealList(mOptionData, mDealDataArray, mDealShowMax);
		if(cjList == null){
			return;
		}
		mCJDataArray.clear();
		mCJDataArray.addAll(cjList);
	}
	
	//更新资金的值
	public void updateZJData() {
		// Keeps the last money object when no trade data is current.
		if(mMoney == null){
			mMoney = new JSONObject();
		}
		PbTradeData tradeData = PbJYDataManager.getInstance().getCurrentTradeData();
		if (tradeData != null) {
			mMoney = tradeData.GetMoney();
		}

	}

	
	public void loadSurplusMode(){
		// Reloaded from preferences on every call, as are the WP variant and the getIsSurplus
		// getters that call these.
		mbIsChaoYiUse = PbPreferenceEngine.getInstance().getBoolean("MySettingConfig", "DefaultOrderMode_CHAOYI_QH", false);
	}

	public void loadWPSurplusMode(){
		mbIsChaoYiUse = PbPreferenceEngine.getInstance().getBoolean("MySettingConfig", "DefaultOrderMode_CHAOYI_WP", false);
	}
	
	public int getSellEntrustPriceMode() {
		// Stores the loaded mode as well as returning it, so calling this replaces any mode picked
		// in the menu.
		mSellWTPriceMode = PbPreferenceEngine.getInstance().getInt("MySettingConfig", "DefaultOrderMode_QH", 0);
		return mSellWTPriceMode;
	}

	public int getWPSellEntrustPriceMode() {
		mSellWTPriceMode = PbPreferenceEngine.getInstance().getInt("MySettingConfig", "DefaultOrderMode_WP", 0);
		return mSellWTPriceMode;
	}
	
	public boolean wtPrehandleTradeConnected() {
		// Every order path calls this first and returns silently when it is false.
		return PbTradeReconnectManager.getInstance().wtPrehandleTradeConnected(PbJYDataManager.getInstance().getCurrentCid());
	}

	public char getSJType() {
		return PbTradeOrderParam.getQhShwtType(mSellWTPriceMode);
	}
	
	//根据价格模式获取委托价格
	public String getPriceBySettings(int priceMode,PbStockRecord stockRecord,char mmlb,boolean isQHPC){
		// Mode 0 picks field 72 for flag '1' and 73 otherwise, and shifts it by one mMinPriceStep
		// when the chaoYi preference for the caller's case is on. Mode 2 swaps the two fields, and
		// mode 30 picks 71 or 70. Modes 1, 3 and 4 use fixed fields, and any other mode gives "".
		String neededPrice;
		switch (priceMode) {
		case 0: {
			boolean chaoYi;
			if (isQHPC) {
				chaoYi = PbPreferenceEngine.getInstance().getBoolean("MySettingConfig", "DefaultQuanPingMode_CHAOYI_QH", false);
			} else {
				chaoYi = PbPreferenceEngine.getInstance().getBoolean("MySettingConfig", "DefaultKJFSMode_CHAOYI_QH", false);
			}
			if (mmlb == '1') {
				neededPrice = PbViewTools.getStringByFieldID(stockRecord, 72);
				if (chaoYi) {
					neededPrice = PbViewTools.getPriceByStep(neededPrice, mMinPriceStep, false, mPriceDotLen);
				}
			} else {
				neededPrice = PbViewTools.getStringByFieldID(stockRecord, 73);
				if (chaoYi) {
					neededPrice = PbViewTools.getPriceByStep(neededPrice, mMinPriceStep, true, mPriceDotLen);
				}
			}
			break;
		}
		case 1:
			neededPrice = PbViewTools.getStringByFieldID(stockRecord, 5);
			break;
		case 2:
			if(mmlb == '1'){
				neededPrice = PbViewTools.getStringByFieldID(stockRecord, 73);
			}else{
				neededPrice = PbViewTools.getStringByFieldID(stockRecord, 72);
			}
			break;
		case 3:
			neededPrice = PbViewTools.getStringByFieldID(stockRecord, 70);
			break;
		case 4:
			neededPrice = PbViewTools.getStringByFieldID(stockRecord, 71);
			break;
		case 30:
			if(mmlb == '1'){
				neededPrice = PbViewTools.getStringByFieldID(stockRecord, 71);
			}else{
				neededPrice = PbViewTools.getStringByFieldID(stockRecord, 70);
			}
			break;
		default:
			neededPrice = "";
			break;
		}
		return neededPrice;
	}
	
	public void requestWTAuto(boolean resetOrderFlags, boolean isOpenZS, String mWTSL, PbNewTradeOrderFragment pbNewTradeOrderFragment) {
		// Needs a quote record or a trade item. The quote record wins when both are set.
		if(mOptionData==null&&mTradeOptionData==null){
			return;
		}
		PbTradeData tradeData = PbJYDataManager.getInstance().getCurrentTradeData();
		String bdFlagTheOne = "";
		String bdCode = "";
		String gdzhTheOne = "";
		String xwhTheOne = "";
		if (mOptionData != null){
			bdFlagTheOne = PbTradeData.GetTradeMarketFromHQMarket(mOptionData.MarketID, mOptionData.GroupOffset);
			if(tradeData!=null){
				bdCode = tradeData.GetTradeCodeFromHQCode(mOptionData.ContractID,mOptionData.ExchContractID,mOptionData.MarketID);
			}
		}else {
			bdFlagTheOne = mTradeOptionData.tradeMarket;
			bdCode = mTradeOptionData.tradeCode;
		}
		String randomKey = createRandomKey();
		if(tradeData!=null){
			gdzhTheOne = tradeData.GetGDZHFromMarket(bdFlagTheOne,mTbbz);
			xwhTheOne = tradeData.GetXWHFromMarket(bdFlagTheOne);
		}
		//********************************获取交易相关参数**************************************************
		PbTradeOrderParam jyOrderParam = PbTradeOrderParam.getPriceParam(mSellWTPriceMode,mbFok,mbFak,mbGis);
		char jglb = jyOrderParam.jglb;
		char yxq  = jyOrderParam.yxq;
		char cjlx = jyOrderParam.cjlx;
		int wStockNumFromBox = PbSTD.StringToInt(mWTSL);
		PbTradeLocalRecord wtRecord = new PbTradeLocalRecord();
		wtRecord.mMarketCode = bdFlagTheOne;
		wtRecord.mStockCode = bdCode;
		wtRecord.mGDZH = gdzhTheOne;
		wtRecord.mXWH = xwhTheOne;
		wtRecord.mMMLB = mMMLB;
		wtRecord.mKPBZ = mKPBZ;
		wtRecord.mWTSL = mWTSL;
		wtRecord.mWTPrice = mWTPrice;
		wtRecord.mSJType = getSJType();
		wtRecord.mBDFlag = 0;
		wtRecord.mTBBZ = mTbbz;
		int lMaxOrderNum = 0;
		//断线不发单
		if (!wtPrehandleTradeConnected()) {
			return;
		}
		//合约代码为空时不发单
		if (!checkContractTradable(wtRecord.mStockCode)) {
			return;
		}

		if(tradeData != null){
			boolean isWP = jglb=='2'? true: false;
			lMaxOrderNum = tradeData.getMaxOrderNum(bdFlagTheOne, bdCode, isWP);
			PbLog.d("OpenZS"," max order num:"+lMaxOrderNum);
		}
		//*****************************************批量发单************************************************
		//最大可发单小于委托数量时分批委托
		if(lMaxOrderNum > 0 && lMaxOrderNum < wStockNumFromBox){
			if(mWTRequestCodeArray == null){
				mWTRequestCodeArray = new ArrayList<Integer>();
			}
			synchronized (mWTRequestCodeArray) { mWTRequestCodeArray.clear(); }
			startWTRequest(randomKey, mWTRequestCodeArray, isOpenZS, wStockNumFromBox, lMaxOrderNum, wtRecord, jglb, yxq, cjlx,
					'1', "0", PbTradeConstants.FormatXDYY("1", getPriceModeForStatics()));
			PbTradeOrderDefaultCountUtil.saveDefaultQuickTradeAmount(wStockNumFromBox);
			if (pbNewTradeOrderFragment != null) {
				pbNewTradeOrderFragment.showProgress();
			}
		}else{
			mRequestCode[5] = PbJYDataManager.getInstance().Request_WT(-1, owner,
					receiver,
					bdFlagTheOne, bdCode,
					mMMLB, //委托类别
					mKPBZ, //开平标志
					mWTSL,//委托数量
					mWTPrice,//委托价格
					gdzhTheOne,//股东账户
					xwhTheOne,//席位号
					0,
					getSJType(),//市价类型
					jglb, yxq, cjlx,
					'1',
					"0",
					mTbbz,
					PbTradeConstants.FormatXDYY("1", getPriceModeForStatics()));
			PbTradeOrderDefaultCountUtil.saveDefaultQuickTradeAmount(PbSTD.StringToInt(mWTSL));
			// The log falls back to the trade item's name when there is no quote record.
			PbTradeViewLog.saveWTLogInfo(mRequestCode[5],
					PbTradeViewLog.createWTSendLog(wtRecord, mOptionData != null ? mOptionData.ContractName : mTradeOptionData.tradeName));
			// Registers the single order with PbOpenZSHelper under the random key; split orders
			// register each slice in sendBatchWT instead.
			if(isOpenZS){
				PbOpenZSHelper.getInstance().addWTRequest(randomKey, mRequestCode[5],
						bdCode, bdFlagTheOne, mWTSL, mMMLB, PbSTD.StringToInt(mWTSL));
			}
			if (pbNewTradeOrderFragment != null) {
				pbNewTradeOrderFragment.showProgress();
			}
		}
		if(resetOrderFlags){
			resetFOKFAKStatus();
			if (pbNewTradeOrderFragment != null) {
				pbNewTradeOrderFragment.invalidateFAKFOK();
			}
		}
	}

	public void requestWTAuto(PbTradeLocalRecord wtRecord, boolean resetOrderFlags, boolean isOpenZS, PbNewTradeOrderFragment pbNewTradeOrderFragment) {
		// Same flow as the other overload, but every order field comes from the given record. The
		// price parameters still come from the current mode and toggles.
		int wStockNumFromBox = PbSTD.StringToInt(wtRecord.mWTSL);
		PbTradeOrderParam jyOrderParam = PbTradeOrderParam.getPriceParam(mSellWTPriceMode,mbFok,mbFak,mbGis);
		char jglb = jyOrderParam.jglb;
		char yxq  = jyOrderParam.yxq;
		char cjlx = jyOrderParam.cjlx;
		//断线不发单
		if (!wtPrehandleTradeConnected()) {
			return;
		}
		//合约代码为空时不发单
		if (!checkContractTradable(wtRecord.mStockCode)) {
			return;
		}
		String randomKey = createRandomKey();
		PbTradeData tradeData = PbJYDataManager.getInstance().getCurrentTradeData();
		int lMaxOrderNum = 0;
		if(tradeData != null){
			boolean isWP = jglb=='2'? true: false;
			lMaxOrderNum = tradeData.getMaxOrderNum(wtRecord.mMarketCode, wtRecord.mStockCode, isWP);
		}
		if(lMaxOrderNum > 0 && lMaxOrderNum < wStockNumFromBox){
			if(mWTRequestCodeArray == null){
				mWTRequestCodeArray = new ArrayList<Integer>();
			}
			synchronized (mWTRequestCodeArray) { mWTRequestCodeArray.clear(); }
			startWTRequest(randomKey, mWTRequestCodeArray, isOpenZS, wStockNumFromBox, lMaxOrderNum, wtRecord, jglb, yxq, cjlx,
					'1', "0", PbTradeConstants.FormatXDYY("1", getPriceModeForStatics()));
			PbTradeOrderDefaultCountUtil.saveDefaultQuickTradeAmount(wStockNumFromBox);
			if (pbNewTradeOrderFragment != null) {
				pbNewTradeOrderFragment.showProgress();
			}
		}else{
			mRequestCode[5] = PbJYDataManager.getInstance().Request_WT(-1, owner,
					receiver,
					wtRecord.mMarketCode, wtRecord.mStockCode,
					wtRecord.mMMLB, //委托类别
					wtRecord.mKPBZ, //开平标志
					wtRecord.mWTSL,//委托数量
					wtRecord.mWTPrice,//委托价格
					wtRecord.mGDZH,//股东账户
					wtRecord.mXWH,//席位号
					wtRecord.mBDFlag,
					wtRecord.mSJType,//市价类型
					jglb, yxq, cjlx,
					'1',
					"0",
					wtRecord.mTBBZ,
					PbTradeConstants.FormatXDYY("1", getPriceModeForStatics()));
			PbTradeOrderDefaultCountUtil.saveDefaultQuickTradeAmount(PbSTD.StringToInt(wtRecord.mWTSL));
			PbTradeViewLog.saveWTLogInfo(mRequestCode[5],
					PbTradeViewLog.createWTSendLog(wtRecord, mOptionData != null ? mOptionData.ContractName : mTradeOptionData.tradeName));
			if(isOpenZS){
				PbOpenZSHelper.getInstance().addWTRequest(randomKey, mRequestCode[5],
						wtRecord.mStockCode, wtRecord.mMarketCode, wtRecord.mWTSL, wtRecord.mMMLB, wStockNumFromBox);
			}
			if (pbNewTradeOrderFragment != null) {
				pbNewTradeOrderFragment.showProgress();
			}
		}
		if(resetOrderFlags){
			resetFOKFAKStatus();
			if (pbNewTradeOrderFragment != null) {
				pbNewTradeOrderFragment.invalidateFAKFOK();
			}
		}
	}

	//根据输入的价格类型设置委托价格模式和相关按钮状态
	public void setPriceEditContent(String sjPrice,EditText priceEditText,PbTradeOrderCodePriceKeyBoard priceKeyBoard,PbTradeOrderViewHolder holder) {
		// sjPrice must not be null because it is tested with isEmpty. Unlike getMarket, this
		// method has no branch for market ids 1000 and 1001, so those keep the previous
		// marketKind.
		if(mOptionCodeInfo==null&&mTradeOptionData==null){
			return;
		}
		short mMarketId = 0;
		if (mOptionCodeInfo!= null){
			mMarketId = mOptionCodeInfo.MarketID;
		}
		String marketCode = getTradeMarketCode();
		if(PbDataTools.isMarketIdSZGPQQ(mMarketId)){
			marketKind = 3;
		}else if(PbDataTools.isMarketIdSHGPQQ(mMarketId)){
			marketKind = 2;
		}else if(PbDataTools.isTradeMarketSHFE(marketCode)){
			marketKind = 4;
		}else if(PbDataTools.isTradeMarketDCE(marketCode)){
			marketKind = 5;
		}else if (PbDataTools.isTradeMarketGFEX(marketCode)){
			marketKind = 21;
		} else if(PbDataTools.isTradeMarketCZCE(marketCode)){
			//商品期权中区别郑州商品期权
			if(PbDataTools.isMarketIdCZCE_QHQQ(mMarketId)){
				marketKind = 14;
			}else{
				marketKind = 6;
			}
		}else if(PbDataTools.isTradeMarketCFFEX(marketCode)){
			marketKind = 7;
		}else if(PbDataTools.isTradeMarketINE(marketCode)){
			marketKind = 10;
		}else if(PbDataTools.isWPMarket(mMarketId)){
			marketKind = 11;
		}
		if (mTASState == 2){
			mSellWTPriceMode = 33;
		}else {
			// The typed label is looked up in the full type table for the market, not the menu's
			// offset view. A missing or empty label gives mode -1.
			int popSelectIndex = -1;
			if(marketKind == 3){
				popSelectIndex = PbSTD.IsHave(PbQqSJPopWindow.sKjbjTypesSZ, sjPrice);

				if (sjPrice.isEmpty() || popSelectIndex < 0){
					mSellWTPriceMode = -1;
				}else {
					mSellWTPriceMode = PbQqSJPopWindow.sKjbjModeSZ[popSelectIndex];
				}

			}else if(marketKind == 2){
				popSelectIndex = PbSTD.IsHave(PbQqSJPopWindow.sKjbjTypesSH, sjPrice);
				if (sjPrice.isEmpty() || popSelectIndex < 0){
					mSellWTPriceMode = -1;
				}else {
					mSellWTPriceMode = PbQqSJPopWindow.sKjbjModeSH[popSelectIndex];
				}

			}else if(marketKind == 4){
				popSelectIndex = PbSTD.IsHave(PbQqSJPopWindow.sKjbjTypesSHQH, sjPrice);
				if (sjPrice.isEmpty() || popSelectIndex < 0){
					mSellWTPriceMode = -1;
				}else {
					mSellWTPriceMode = PbQqSJPopWindow.sKjbjModeSHQH[popSelectIndex];
				}

			}else if(marketKind == 5){
				popSelectIndex = PbSTD.IsHave(PbQqSJPopWindow.sKjbjTypesDLQH, sjPrice);
				if (sjPrice.isEmpty() || popSelectIndex < 0){
					mSellWTPriceMode = -1;
				}else {
					mSellWTPriceMode = PbQqSJPopWindow.sKjbjModeDLQH[popSelectIndex];
				}

			}else if(marketKind == 21){
				popSelectIndex = PbSTD.IsHave(PbQqSJPopWindow.sKjbjTypesGZQH, sjPrice);
				if (sjPrice.isEmpty() || popSelectIndex < 0){
					mSellWTPriceMode = -1;
				}else {
					mSellWTPriceMode = PbQqSJPopWindow.sKjbjModeGZQH[popSelectIndex];
				}
			}else if(marketKind == 6){
				popSelectIndex = PbSTD.IsHave(PbQqSJPopWindow.sKjbjTypesZZQH, sjPrice);
				if (sjPrice.isEmpty() || popSelectIndex < 0){
					mSellWTPriceMode = -1;
				}else {
					mSellWTPriceMode = PbQqSJPopWindow.sKjbjModeZZQH[popSelectIndex];
				}
			}else if(marketKind == 14){
				popSelectIndex = PbSTD.IsHave(PbQqSJPopWindow.sKjbjTypesZZQHQQ, sjPrice);
				if (sjPrice.isEmpty() || popSelectIndex < 0){
					mSellWTPriceMode = -1;
				}else {
					mSellWTPriceMode = PbQqSJPopWindow.sKjbjModeZZQHQQ[popSelectIndex];
				}
			}else if(marketKind == 7){
				popSelectIndex = PbSTD.IsHave(PbQqSJPopWindow.sKjbjTypesZJQH, sjPrice);
				if (sjPrice.isEmpty() || popSelectIndex < 0){
					mSellWTPriceMode = -1;
				}else {
					mSellWTPriceMode = PbQqSJPopWindow.sKjbjModeZJQH[popSelectIndex];
				}
			}else if(marketKind == 10){
				popSelectIndex = PbSTD.IsHave(PbQqSJPopWindow.sKjbjTypesSHNYZX, sjPrice);
				if (sjPrice.isEmpty() || popSelectIndex < 0){
					mSellWTPriceMode = -1;
				}else {
					mSellWTPriceMode = PbQqSJPopWindow.sKjbjModeSHNYZX[popSelectIndex];
				}
			}else if(marketKind == 11){
				popSelectIndex = PbSTD.IsHave(PbQqSJPopWindow.sKjbjTypesWP, sjPrice);
				if (sjPrice.isEmpty() || popSelectIndex < 0){
					mSellWTPriceMode = -1;
				}else {
					mSellWTPriceMode = PbQqSJPopWindow.sKjbjModeWP[popSelectIndex];
				}
			}
		}
		// With chaoYi on, the shown text comes from sKjbjTypesSH indexed by the mode number, with
		// its last character replaced by the chaoYi suffix.
		if(mbIsChaoYiUse && mSellWTPriceMode >= 0 && mSellWTPriceMode < PbQqSJPopWindow.sKjbjTypesSH.length){//超一的委托类型加上超一
			String priceType = PbQqSJPopWindow.sKjbjTypesSH[mSellWTPriceMode];
			sjPrice = priceType.substring(0, priceType.length()-1)+"超一";
		}
		if(mSellWTPriceMode == 33){
			priceEditText.setText("TAS");
		}else {
			priceEditText.setText(sjPrice);
		}

		//只有特定委托类型的时候才能操作FOK,FAK
		if(mSellWTPriceMode == -1
				  || mSellWTPriceMode == 0
				  || mSellWTPriceMode == 1
				  || mSellWTPriceMode == 2
				  || mSellWTPriceMode == 3
				  || mSellWTPriceMode == 4
				|| mbIsChaoYiUse
				  ) {
			// For modes -1 through 4, or whenever chaoYi is on, FOK and FAK stay available and
			// price stepping is allowed. Any other mode clears all three toggles and disables
			// stepping.
			if(priceKeyBoard!=null){
				priceKeyBoard.setFOKFAKEnabled(true);
				priceKeyBoard.setSJListAdapterSelectIndex(-1);
			}
			holder.getAddPriceBtn().setEnabled(true);
			holder.getReducePriceBtn().setEnabled(true);
		}else {
			mbFok = false;
			mbFak = false;
			mbGis = false;
			holder.showFOK(mbFok,priceKeyBoard);
			holder.showFAK(mbFak,priceKeyBoard);
			holder.showGIS(mbGis,priceKeyBoard);
			if(priceKeyBoard!=null){
				priceKeyBoard.setFOKFAKEnabled(false);
			}
			holder.getAddPriceBtn().setEnabled(false);
			holder.getReducePriceBtn().setEnabled(false);
		}
		// With chaoYi already on, a mode from 0 to 4 disables the chaoYi switch on the keyboard.
		if((mSellWTPriceMode == 0
				|| mSellWTPriceMode == 1
				|| mSellWTPriceMode == 2
				|| mSellWTPriceMode == 3
				|| mSellWTPriceMode == 4)
				&& mbIsChaoYiUse){
			if(priceKeyBoard!=null){
				priceKeyBoard.setChaoYiEnable(false);
			}
		}

	}

	public boolean getQHStockHQData(PbStockRecord curData, PbCodeInfo codeInfo, boolean isMainPush) {
		// A null code gives false without touching curData.
		if(codeInfo == null){
			return false;
		}
		return getQHStockHQData(curData,codeInfo.MarketID,codeInfo.ContractID,isMainPush);
	}

	public int getTradeAmountChangeNum() {
		return mAmountChangeNum;
	}

	public void loadEntrustPriceMode() {
		mSellWTPriceMode = PbPreferenceEngine.getInstance().getInt("MySettingConfig", "DefaultOrderMode_QH", 0);
	}

	public void loadWPEntrustPriceMode() {
		mSellWTPriceMode = PbPreferenceEngine.getInstance().getInt("MySettingConfig", "DefaultOrderMode_WP", 0);
	}

	//专门用于获取基准合约行情数据
	public boolean getQHStockHQData(PbStockRecord curData, short sJMarketCode, String sStockCode, boolean isMainPush) {
		// Returns false for a null record, market 0 or an empty code. Otherwise the quote cache
		// fills curData with the last argument 0.
		if (curData != null && sJMarketCode !=0
				&& sStockCode != null && !sStockCode.isEmpty()) {
			return PbHQDataManager.getInstance().getHQData(curData, sJMarketCode, sStockCode, 0);
		}
		return false;
	}

	public void setCustomerOrderParam(String priceType, String priceValue, String orderNum,boolean chaoyi) {
		mCustomerOrderNum = orderNum;
		mCustomerPriceType = priceType;
		mCustomerPrice = priceValue;
		mCustomerPriceTypeChaoYi = chaoyi;
	}

	//刷新当前合约的单位保证金和最小变动价位
	public void refreshDWBZJ() {
		// Resets first so that a contract with no tradable match shows zero margin and a step of
		// 0.01 rather than the previous contract's values.
		mDWBZJ = 0;
		mMinPriceStep = 0.01f;
		if (mOptionData == null && mTradeOptionData == null){
			return;
		}
		String bdFlagTheOne = "";
		String code = "";
		if (mOptionData != null) {
			bdFlagTheOne = PbTradeData.GetTradeMarketFromHQMarket(mOptionData.MarketID, mOptionData.GroupOffset);
		} else {
			bdFlagTheOne = mTradeOptionData.tradeMarket;
			code = mTradeOptionData.tradeCode;
		}

		//获取交易相关的合约数据
		PbTradeData tradeData = PbJYDataManager.getInstance().getCurrentTradeData();
		if(tradeData == null){
			return ;
		}

		ArrayList<PbTradeDataItem> tradeDataItems = tradeData.getCanTradeOptionList();
		if (tradeDataItems != null && tradeDataItems.size() > 0) {
			for (PbTradeDataItem item : tradeDataItems){
				boolean sameContract = true;
				// With a quote record, code stays empty, so only a quote-code match counts.
				// Without one, the trade code must match. In both cases the market must match too,
				// and the first such item wins.
				if (mOptionData != null && !TextUtils.isEmpty(item.hqCode)&&item.hqCode.equalsIgnoreCase(mOptionData.ContractID)){
					sameContract = true;
				}else {
					if (TextUtils.isEmpty(code)||!code.equalsIgnoreCase(item.tradeCode)){
						sameContract = false;
					}
 				}
				if (!sameContract){
					continue;
				}
				boolean sameMarket = true;
				if (!item.tradeMarket.equalsIgnoreCase(bdFlagTheOne)){
					sameMarket = false;
				}
				if (sameContract && sameMarket){
					mDWBZJ = PbSTD.StringToValue(item.strDWBZJ);
					mMinPriceStep = PbSTD.StringToValue(item.strMinPrice);
					PbSTD.subZeroAndDot(item.strMinPrice);
					return;
				}
			}
		}
	}

	public boolean getIsSurplus() {
		loadSurplusMode();
		return mbIsChaoYiUse;
	}

	public boolean getWPIsSurplus() {
		loadWPSurplusMode();
		return mbIsChaoYiUse;
	}

	/**
	 * 重置FOK、FAK、GIS状态
	 */
	public void resetFOKFAKStatus() {
		mbFak = false;
		mbFok = false;
		mbGis = false;
	}

	//恢复时更新当前合约数据
	public void updateOptionDataForResume(PbTradeOrderViewHolder holder,int module) {
		//获取全局数据
		if (PbGlobalData.getInstance().getCurrentOption()!=null) {
			// Global current option and trade item override the stored ones when present, so
			// resuming follows the contract selected elsewhere in the app.
			mOptionCodeInfo = PbGlobalData.getInstance().getCurrentOption();
		}
		if(PbGlobalData.getInstance().getCurrentTradeOption()!=null){
			mTradeOptionData = PbGlobalData.getInstance().getCurrentTradeOption();
		}
		// The quote path fetches the contract, falling back to setStockData, and looks up the
		// underlying with the last argument -1. It then subscribes, refreshes margin and KMSL, and
		// requests margin. The trade-item-only path skips the subscription and the margin request.
		if(mOptionCodeInfo!=null) {
			//设置当前合约数据
			PbStockRecord optionHQData = new PbStockRecord();
			if(getQHStockHQData(optionHQData,mOptionCodeInfo,false)){
				mOptionData = optionHQData;
				convertToTradeItem(optionHQData);
			}else{
				setStockData(mOptionCodeInfo);
			}
			//设置标的合约数据
			PbStockRecord stockData = new PbStockRecord();
			if(mOptionData!=null
					&& mOptionData.OptionRecord != null){
				if(PbHQDataManager.getInstance().getHQData(stockData,mOptionData.OptionRecord.StockMarket, mOptionData.OptionRecord.StockCode, -1)){
					mStockData = stockData;
				}else{
					mStockData = null;
				}
			}else{
				mStockData = null;
			}
			requestHQPushData(mOptionCodeInfo,null,module);
			//刷新保证金显示
			refreshDWBZJ();
			//发起可买卖数量查询
			holder.initKMSLAmount();
			requestBZJ();
		}else if(mTradeOptionData!=null){
			//刷新保证金显示
			refreshDWBZJ();
			//发起可买卖数量查询
			holder.initKMSLAmount();
		}
	}

	private boolean checkContractTradable(String code) {
		// Shows a modal notice whose confirm button has an empty handler, and returns false so the
		// caller stops sending.
		if(TextUtils.isEmpty(code)){
			new PbAlertDialog(PbActivityStack.getInstance().currentActivity())
					.builder()
					.setMsg("该合约暂不支持交易")
					.setCancelable(false)
					.setCanceledOnTouchOutside(false)
					.setNegativeButton("确认", new View.OnClickListener() {
						@Override
						public void onClick(View v) {
						}
					}).show();
			return false;
		}
		return true;
	}

	//按单次最大委托数量分批发送委托
	public void sendBatchWT(int num, int requestNum, PbTradeLocalRecord positionRecord,
							 char jglb, char yxq, char cjlx, char bdFlag, String price_wt, String wtlb,ArrayList requestCodeList,boolean openFlag,String randomKey) {
		// Sends full slices while more than one slice remains. For example, num 25 and requestNum
		// 10 send 10, 10 and 5, leaving 15, 5 and 0. Callers pass a positive requestNum, since
		// they split only when the maximum is above 0.
		int lLeft = num;
		int sendWTNum = 0;
		while(lLeft > 0){
			if(lLeft > requestNum){
				sendWTNum = requestNum;
			}else{
				sendWTNum = lLeft;
			}
			lLeft = lLeft - sendWTNum;
			String sSJSL = PbSTD.IntToString(sendWTNum);
			int requestCode = PbJYDataManager.getInstance().Request_WT(-1, owner,
					receiver,
					positionRecord.mMarketCode, positionRecord.mStockCode,
					positionRecord.mMMLB, //委托类别
					positionRecord.mKPBZ, //开平标志
					sSJSL,//委托数量
					positionRecord.mWTPrice,//委托价格
					positionRecord.mGDZH,//股东账户
					positionRecord.mXWH,//席位号
					positionRecord.mBDFlag,
					positionRecord.mSJType,//市价类型
					jglb, yxq, cjlx,
					bdFlag,
					price_wt,
					positionRecord.mTBBZ,
					wtlb);
			synchronized (requestCodeList) { requestCodeList.add(Integer.valueOf(requestCode)); }
			// Each slice is registered with the whole order quantity num as its last argument, not
			// the slice size.
			if(openFlag){
				PbOpenZSHelper.getInstance().addWTRequest(randomKey, requestCode, positionRecord.mStockCode, positionRecord.mMarketCode, sSJSL,positionRecord.mMMLB,num);
			}
			PbTradeViewLog.saveWTLogInfo(requestCode,
					PbTradeViewLog.createBatchWTSendLog(positionRecord, positionRecord.mStockCode, sSJSL));
			try {
				// Waits the trade data's order interval after every slice, including the last.
				Thread.sleep(PbJYDataManager.getInstance().getCurrentTradeData().m_wtIntervalTime);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}

	public boolean onBiaodiTrendReturn(){
		// Returns false and keeps the old data when no array is available. Otherwise it converts
		// times to the contract's zone before copying.
		ArrayList<PbTrendRecord> biaodiTrendArray = PbHqDetailDataManager.getTrendArray(null,mStockData);
		if(biaodiTrendArray!=null){
			PbContractDetailUtil.changeTrendTimeZone(mStockData, biaodiTrendArray);
			mTrendStockDataArray.clear();
			mTrendStockDataArray.addAll(biaodiTrendArray);
			return true;
		}
		return false;
	}

	public boolean onTrendReturn(){
		// Same flow as onBiaodiTrendReturn for the main contract's trend.
		ArrayList<PbTrendRecord> trendArray = PbHqDetailDataManager.getTrendArray(null,mOptionData);
		if(trendArray!=null){
			//转换分时时区
			PbContractDetailUtil.changeTrendTimeZone(mOptionData, trendArray);
			mTrendDataArray.clear();
			mTrendDataArray.addAll(trendArray);
			return true;
		}
		return false;
	}

	public boolean onDealDataReturn(){
		// Returns false and keeps the previous deals when none are available; otherwise it
		// converts times before replacing the list.
		ArrayList<PbDealRecord> dealRecordArray = PbHqDetailDataManager.getDealArray(mOptionData);
		if(dealRecordArray!=null){
			//成交明细的时间差统一转换
			PbContractDetailUtil.changeDetailTimeZone(mOptionData,dealRecordArray);
		}else{
			return false;
		}
		
		if(dealRecordArray != null){
			mDealDataArray.clear();
			mDealDataArray.addAll(dealRecordArray);
			return true;
		}
		return false;
	}
}
