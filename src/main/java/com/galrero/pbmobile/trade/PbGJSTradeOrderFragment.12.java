package com.galrero.pbmobile.trade;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;
import com.galrero.commutils.fileutils.PbLog;
import com.galrero.commutils.fileutils.PbPreferenceEngine;
import com.galrero.commutils.platModule.PbModuleObject;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.hqunit.data.PbCodeInfo;
import com.galrero.hqunit.data.PbDealRecord;
import com.galrero.hqunit.data.PbStockRecord;
import com.galrero.hqunit.data.PbTrendRecord;
import com.galrero.pbkit.hq.PbHQDataManager;
import com.galrero.pbmobile.PbBaseFragment;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.PbQqSJPopWindow;
import com.galrero.pbmobile.customui.keyboard.PbQQCodePriceKeyBoard;
import com.galrero.tradeModule.PbTradeRequestService;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.PbStockSearchDataItem;
import com.galrero.uimanager.data.PbTradeData;
import com.galrero.uimanager.data.PbTradeLocalRecord;
import com.galrero.uimanager.data.tools.PbDataTools;
import com.galrero.uimanager.data.tools.PbJYDefine;

import java.util.ArrayList;
import java.util.Timer;
import net.minidev.json.JSONObject;

public class PbGJSTradeOrderFragment extends PbBaseFragment implements View.OnClickListener, RadioGroup.OnCheckedChangeListener, AdapterView.OnItemClickListener, View.OnTouchListener {


	public int accountIndex;
	public int branchIndex;

	public PbModuleObject moduleObject;

	public View contentView;
	public View bottomBarView;
	public TextView bottomLabel;

	public int[] holdCounts;
	public ArrayList<PbTrendRecord> trendRecords;
	public ArrayList<PbDealRecord> dealRecords;
	public PbQqSJPopWindow popPriceType;
	public int[] holdData;

	public TextView mTickSizeText;
	public ImageView arrowImage;
	public TextView buyPriceText;
	public View keyboardView;
	public TextView buyOpenText;
	public TextView availableText;
	public TextView countValueText;
	public TextView buyButtonText;
	public TextView floatProfitView;
	public TextView balanceText;
	public TextView sellButtonText;
	public ArrayList<Integer> mWTRequestCodeArray;
	public TextView addCountText;
	public TextView addVolumeText;
	public EditText priceEdit;
	public PbQQCodePriceKeyBoard priceKeyBoard;
	public EditText quantityEdit;
	public View buyPanel;
	public View addPriceView;


	public int currentPage = 1;

	public PbCodeInfo currentCodeInfo = null; // 当前选中的codeinfo
	public PbStockRecord stockRecord = null;

	public boolean mbFok = false;
	public boolean mbFak = false;

	public int holdIndex = -1;
	public int defaultOrderType = 2;

	public Timer loadingTimer = null;
	public int kmslCount = 0;

	public Timer refreshTimer = null;
	/**
	 * Evaluates to 20.
	 */
	public int kmslRetryLimit = 25 - 5;

	public int chaoYiState = -1;
	public boolean autoRefresh = false;
	public int holdCount = 0;
	public int quoteMode = 1;

	@Override
	public void onHQQuotationPushResult(ArrayList<PbCodeInfo> codeInfos, int requestID, int errorNo, int type, JSONObject jsonDataArray) {
		// Nothing runs without pushed contracts; the update is also skipped when there is no
		// handler.
		if (null == codeInfos) {
			return;
		}
		if (messageHandler != null)
		messageHandler.post(new Runnable() {
			@Override
			public void run() {
				// Without current trade data nothing on the screen is refreshed.
				if (PbJYDataManager.getInstance().getCurrentTradeData() == null)
					return;

				int currentPager = getCurrentPage(PbGJSTradeOrderFragment.this);
				if (currentPager == 4 && getSelfView(PbGJSTradeOrderFragment.this) != null)
				{
					getSelfView(PbGJSTradeOrderFragment.this).updateData();
				}
				PbStockRecord hq = new PbStockRecord();
				// With no selected contract only the hold list is refreshed.
				if (getCurrentCodeInfo(PbGJSTradeOrderFragment.this) != null )
				{
					if (PbHQDataManager.getInstance().getHQData(hq, getCurrentCodeInfo(PbGJSTradeOrderFragment.this).MarketID,
							getCurrentCodeInfo(PbGJSTradeOrderFragment.this).ContractID, getCurrentCodeInfo(PbGJSTradeOrderFragment.this).GroupFlag))
					{
						setStockRecord(PbGJSTradeOrderFragment.this,hq);
						resetPriceView(PbGJSTradeOrderFragment.this);
						updateHQView("",false,true);
						forwardRefreshAuto(PbGJSTradeOrderFragment.this);
						updateChiCang(false);
					}
				}
				else {
					updateChiCang(false);
				}

				callComputeFloatProfit(PbGJSTradeOrderFragment.this);

				// Open orders are matched against the pushed contracts to decide whether the hold
				// timer needs restarting.
				ArrayList codeArray = PbJYDataManager.getInstance().getCurrentTradeData().GetDRWT_CD();
				if (null == codeArray){
					return;
				}
				for (int i = 0; i < codeArray.size(); i++)
				{
					JSONObject item = (JSONObject)codeArray.get(i);
					String tradeMarket = item.getAsString("54");
					String tradeCode = item.getAsString("63");
					StringBuffer hqCode = new StringBuffer();
					int hqMarket = PbTradeData.GetHQMarketAndCodeFromTradeMarketAndCode(tradeMarket, tradeCode, hqCode, null);

					boolean     isFind = false;
					// Pushed contracts are scanned from the end, so removing index j cannot shift
					// any entry still to be visited.
					for (int j = codeInfos.size() - 1; j >= 0; j--) //倒序查找推送的合约
					{
						PbCodeInfo codeInfo = codeInfos.get(j);
						if (null == codeInfo)
						{
							continue;
						}
						if (codeInfo.MarketID == hqMarket && codeInfo.ContractID.equalsIgnoreCase(hqCode.toString()))
						{
							PbStockRecord record = new PbStockRecord();
							if (PbHQDataManager.getInstance().getHQData(record, (short)hqMarket, hqCode.toString(), 0))
							{
								long    result = getRecordLong(PbGJSTradeOrderFragment.this,item, record);
								if (result > 0)
								{
									isFind = true;
									setHoldInterval(PbGJSTradeOrderFragment.this,result);
									startHoldTimerFor(PbGJSTradeOrderFragment.this);
									break;
								}
							}
							// 匹配的合约没有得到有效结果时移除该合约，并停止查找
							codeInfos.remove(j);
							break;
						}
					}

					// Only the first order whose contract gives a positive result starts the hold
					// timer; later orders are not checked.
					if (isFind)
					{
						break;
					}
				}
			}
		});
	}

	@Override
	public void onHQTrendDataResult(ArrayList<PbCodeInfo> codeInfos, int type) {
		 if (messageHandler != null)
		 messageHandler.post(new Runnable() {
			 @Override
			 public void run() {
			 }
		 });
	}
	
	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		if (!hidden) {
			updateAllData();
			updateMinPrice();

			updateAllView();
			// The KC update runs only when page 2 is showing.
			if (currentPage == 2)
				updateKC();
			requestHoldStock(null, null);
			requestZJ();
			subscribeHoldStocks(currentCodeInfo, null);
			PbJYDataManager.getInstance().setHandler(messageHandler);
		}
	}
	
	@Override
	public void onResume() {
		if (!isHidden()) {
			updateAllData();
			updateMinPrice();

			updateAllView();
			refreshOrderMode(stockRecord);
			requestHoldStock(null, null);
			requestZJ();
			subscribeHoldStocks(currentCodeInfo, null);
			resetKeyBoard();

		}
		// The handler is registered even while the fragment is hidden.
		PbJYDataManager.getInstance().setHandler(messageHandler);
		hideSoftInputMethod(priceEdit);
		super.onResume();
	}
	
	public void procAutoSetSearchResult(PbStockSearchDataItem item) {

		PbCodeInfo codeinfo = new PbCodeInfo();
		codeinfo.ContractID = item.code;
		codeinfo.MarketID = item.market;
		codeinfo.GroupOffset = item.groupOffset;
		codeinfo.ContractName = item.name;
		// Choosing a new contract clears the selected hold row.
		holdIndex = -1;
		PbGlobalData.getInstance().setCurrentOption(codeinfo);
		updateOptionData(false);
		
		chaoYiState = PbPreferenceEngine.getInstance().getInt("MySettingConfig", "DefaultOrderMode_GJS", 0);
		autoRefresh = PbPreferenceEngine.getInstance().getBoolean("MySettingConfig", "DefaultOrderMode_CHAOYI_GJS", false);
		// The stored order mode is used directly as an index into the SH type table, so it must
		// lie within that table.
		setPriceEditContent(PbQqSJPopWindow.sKjbjTypesSH[chaoYiState]);
		updateHQView("",false,false);
		subscribeHoldStocks(currentCodeInfo, null);
		queryTick();
		queryTrend();
		dismissKeyboards();
	}

	/**
	 * 请求可撤单数据
	 */
	public void requestDRWT() {
		PbJYDataManager.getInstance().Request_DRWT(-1,
				accountIndex, branchIndex);
	}

	// 请求可用持仓数据
	public void requestHoldStock(String resthr, String restmix) {
		// Slot 2 keeps the request code of the latest hold query.
		holdCounts[2] = PbJYDataManager.getInstance().Request_HoldStock(-1,
				accountIndex, branchIndex,null, null);
	}

	public void requestKMSL(String restBuyPrice, String restSellPrice,
			PbStockRecord stock, char thrControl) {
		PbTradeData trade = PbJYDataManager.getInstance().getCurrentTradeData();
		if (trade == null)
			return;
		if (trade.mTradeLoginFlag == false)
			return;

		if (stock == null) {
			return;
		}
		String market = PbTradeData
				.GetTradeMarketFromHQMarket(stock.MarketID,stock.GroupOffset);
		String gdzh = trade.GetGDZHFromMarket(market, "");
		String xwh = trade.GetXWHFromMarket(market);
		// Uses the field stockRecord rather than the stock parameter, so stockRecord must be
		// non-null as well.
		String contractID = PbJYDataManager.getInstance().getCurrentTradeData().GetTradeCodeFromHQCode(stock.ContractID,stockRecord.ExchContractID,stock.MarketID);
		// The buy-side quantity is requested only for a real price, not "0" or "----", unless
		// thrControl is '1'. The same rule applies to the sell side below.
		if ((restBuyPrice.equalsIgnoreCase("0") == false && restBuyPrice.equalsIgnoreCase("----") == false) || thrControl == '1') {
			// The request code is kept in holdCounts[6], and the sell side's in holdCounts[8].
			holdCounts[6] = PbJYDataManager.getInstance().Request_KMSL(-1,accountIndex, branchIndex, market,contractID, '0', '0',
							restBuyPrice, gdzh, // 股东账号
							xwh, 0, thrControl);

		}
		if ((restSellPrice.equalsIgnoreCase("0") == false && restSellPrice
				.equalsIgnoreCase("----") == false) || thrControl == '1') {
			holdCounts[8] = PbJYDataManager.getInstance().Request_KMSL(-1,accountIndex, branchIndex, market,contractID, '1', '0',
							restSellPrice, gdzh, // 股东账号
							xwh, 0, thrControl);
		}

	}

	public void requestWTCD(PbTradeLocalRecord wtNotifyRecord, String wtbh)
	{
		ArrayList drwtArray = PbJYDataManager.getInstance().getCurrentTradeData().GetDRWT_CD();
		if (drwtArray != null)
		{
			PbLog.d("WTCD", "drwt"+drwtArray.size());
			for (int i = 0; i < drwtArray.size(); i++)
			{
				JSONObject drwt = (JSONObject)drwtArray.get(i);
				String wtbhKey = drwt.getAsString("65");
				// The record's stock code is overwritten for every entry scanned, not only the
				// matching one.
				wtNotifyRecord.mStockCode = drwt.getAsString("63");
				// The seat number is looked up with the record's current market code, before a
				// match replaces that code.
				String xwh = PbJYDataManager.getInstance().getCurrentTradeData().GetXWHFromMarket(wtNotifyRecord.mMarketCode);

				if (wtbhKey.equalsIgnoreCase(wtbh))
				{
					// Only the first cancellable match sends a cancel request; a match that cannot
					// be cancelled is skipped and the scan goes on.
					if ((PbDataTools.isCDStatusEnabled(drwt.getAsString("156")))) {
						wtNotifyRecord.mWTBH = drwt.getAsString("65");
						wtNotifyRecord.mWTSHJ = drwt.getAsString("160");
						wtNotifyRecord.mGDZH = wtNotifyRecord.mGDZH;
						wtNotifyRecord.mMarketCode = drwt.getAsString("54");
						wtNotifyRecord.mXWH = xwh;
						wtNotifyRecord.mXDXW = drwt.getAsString("162");
						wtNotifyRecord.mWTZT = drwt.getAsString("156");
						wtNotifyRecord.mWTZTMC = drwt.getAsString("157");
						wtNotifyRecord.mBiaodiCode = drwt.getAsString("121");
						wtNotifyRecord.mBiaodiMC = drwt.getAsString("122");
						wtNotifyRecord.mWTPrice = drwt.getAsString("129");
						wtNotifyRecord.mWTSL = drwt.getAsString("130");
						String source = drwt.getAsString("44");
						PbLog.d("WTCD",wtNotifyRecord.mWTBH);
						holdCounts[12] = PbJYDataManager.getInstance().Request_WTCD(-1,
										accountIndex,branchIndex,wtNotifyRecord.mWTBH,
										wtNotifyRecord.mWTSHJ,wtNotifyRecord.mGDZH,
										wtNotifyRecord.mMarketCode,wtNotifyRecord.mStockCode,
										wtNotifyRecord.mXWH,wtNotifyRecord.mXDXW ,source);
                        break;
					} else {
						PbLog.d("WTCD","drwtcontinuetempWTBH");
                        continue;
					}
				}
			}
		}
	}

	public void requestWTWithFlag(PbTradeLocalRecord wtNotifyRecord, boolean isSplit) {
		// A stored value of 0 (the default) means orders are never split.
		int zdztsl = PbPreferenceEngine.getInstance().getInt("MySettingConfig", "DEFAULT_CHAIDAN_NUM_GJS", 0);
		int perNum = zdztsl;
		int restNum = (int) PbSTD.StringToInt(wtNotifyRecord.mWTSL);
		String sh = wtNotifyRecord.mMarketCode;
		String sc = wtNotifyRecord.mStockCode;

		// Splitting applies only when a per-order size is configured and is smaller than the
		// total; for example, a total of 25 with a size of 10 sends 10, 10 and then 5.
		if (perNum > 0 && perNum < restNum) {//需要拆单
			if (isSplit) {
				if (mWTRequestCodeArray == null) {
					mWTRequestCodeArray = new ArrayList<Integer>();
				}
				mWTRequestCodeArray.clear();
			}
			while (restNum > 0) {
				int wsl =  perNum;
				if (restNum > perNum) {
					wsl = perNum;
				} else {
					wsl = restNum;
				}
				restNum = restNum - wsl;
				String wtSL = PbSTD.IntToString(wsl);
				int result;
				 char WTTCLX = PbJYDefine.POBO_TRADE_TC_GFD;
				 char WTLX = PbJYDefine.POBO_TRADE_VC_AV;

				result = PbJYDataManager.getInstance().Request_WT(-1,accountIndex,branchIndex, sh,
								sc, wtNotifyRecord.mMMLB,
								wtNotifyRecord.mKPBZ, wtSL,
								wtNotifyRecord.mWTPrice,
								wtNotifyRecord.mGDZH,
								wtNotifyRecord.mXWH,
								wtNotifyRecord.mBDFlag,
								wtNotifyRecord.mSJType,'2' , WTTCLX, WTLX, '1', "0", "2");
				// Request codes are recorded only when isSplit is set; the array is cleared first,
				// so it holds just this batch.
				if (isSplit) {
					mWTRequestCodeArray.add(result);
				}

				// Sleeps on the calling thread between split orders for the trade data's interval;
				// an interrupt is only logged and the remaining parts are still sent.
				try {
					long waitTime = PbJYDataManager.getInstance().getCurrentTradeData().m_wtIntervalTime;
					Thread.sleep(waitTime);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}



			}
			showProgress();
		} else {
			 char WTTCLX = PbJYDefine.POBO_TRADE_TC_GFD;
			 char WTLX = PbJYDefine.POBO_TRADE_VC_AV;

			// In the unsplit path an order is sent only when isSplit is set; otherwise only the
			// progress display is shown.
			if (isSplit) {
				holdCounts[10] = PbJYDataManager.getInstance().Request_WT(-1,accountIndex, branchIndex,sh,
						 sc, wtNotifyRecord.mMMLB,
						 wtNotifyRecord.mKPBZ, wtNotifyRecord.mWTSL,
						 wtNotifyRecord.mWTPrice, wtNotifyRecord.mGDZH,
						 wtNotifyRecord.mXWH, wtNotifyRecord.mBDFlag,
					 wtNotifyRecord.mSJType, '2' , WTTCLX,
					 WTLX, '1', "0",   "2");

			}
			showProgress();
		}
	}

    public void selfUpdate() {

	    // The sync call is made only when the trade module object is present; the open-order query
	    // is always sent.
	    if (moduleObject != null) {
            if (moduleObject.mModuleObj != null) {
                ((PbTradeRequestService) moduleObject.mModuleObj).WTSynFlash(
                        PbJYDataManager.getInstance().getCurrentTradeData().cid,0, "");
            }
        }
		requestDRWT();
		showProgress();
    }

	public void setInitPriceAndVolume() {
		priceEdit.setText("");
		chaoYiState = PbPreferenceEngine.getInstance().getInt("MySettingConfig", "DefaultOrderMode_GJS", 0);
		autoRefresh = PbPreferenceEngine.getInstance().getBoolean("MySettingConfig", "DefaultOrderMode_CHAOYI_GJS", false);
		// Both fields read the same stored add amount, defaulting to 1.
		addCountText.setText(String.valueOf(PbPreferenceEngine.getInstance().getInt("MySettingConfig",
				"DefaultOrderCount_AddNum_GJS", 1)));
		addVolumeText.setText(String.valueOf(PbPreferenceEngine.getInstance().getInt("MySettingConfig",
				"DefaultOrderCount_AddNum_GJS", 1)));
		setPriceEditContent(PbQqSJPopWindow.sKjbjTypesSH[chaoYiState]);
		updateOrderPriceBtn();
		int luckCount = PbPreferenceEngine.getInstance().getInt("MySettingConfig",
				"DefaultOrderCount_GJS", 1);
		quantityEdit.setText(String.valueOf(luckCount));

	}


	public   void setOptionDataForDeal(PbStockRecord record, boolean pushFlag)
	{
		if (!pushFlag)
			return;
		PbDealRecord dealData = new PbDealRecord();
		dealData.time = record.HQRecord.nUpdateTime / 1000;
		dealData.now = record.HQRecord.nLastPrice;
		dealData.totalVolume = record.HQRecord.volume;
		dealData.ccl = record.HQRecord.dOpenInterest;
		dealData.inoutflag = (byte )record.HQRecord.nTradeDirect;
		// The first record uses the current trade volume and is stored only once day volume is
		// nonzero.
		if (0 == dealRecords.size())
		{
			if (0 != record.HQRecord.volume)
			{
				dealData.volume = record.HQRecord.currentCJ;
				dealRecords.add(dealData);
			}
		}
		else
		{
			// A tick older than the last stored one is ignored, so the list stays in time order.
			if (dealData.time < dealRecords.get(dealRecords.size() - 1).time)
			{
				return;
			}
			// A tick whose total volume has not grown and whose price is unchanged adds no record.
			if (!(dealData.totalVolume > dealRecords.get(dealRecords.size()
					- 1).totalVolume)
					&& (dealData.now == dealRecords
					.get(dealRecords.size() - 1).now))
			{
				return;
			}
			// Per-tick volume is the growth in total volume; a last total of 1200 and a new total
			// of 1250 give 50.
			dealData.volume = dealData.totalVolume - dealRecords
					.get(dealRecords.size() - 1).totalVolume;
			dealRecords.add(dealData);
		}
		return;
	}

	public   void setOptionDataForTLine(PbStockRecord record, boolean pushFlag)
	{
		if (!pushFlag)
			return;
		PbTrendRecord lineData = new PbTrendRecord();
		// Dividing by 100000 lets several updates share one trend slot; for example, 1234567890
		// and 1234599999 both give 12345.
		lineData.time = record.HQRecord.nUpdateTime / 100000;
		lineData.volume = record.HQRecord.currentCJ;
		lineData.now = record.HQRecord.nLastPrice;

		int count = trendRecords.size();
		if ((count != 0) && (lineData.time < trendRecords.get(trendRecords.size() - 1).time))
		{
			return;
		}
		// An update in the same slot as the last point is merged into it: volume accumulates and
		// price and time follow the newest update.
		if ((count != 0) && (lineData.time <= trendRecords.get(trendRecords.size() - 1).time))
		{
			PbTrendRecord ld = trendRecords.get(trendRecords.size() - 1);
			ld.volume += lineData.volume;
			ld.time = lineData.time;
			ld.now = lineData.now;
			return;
		}
		// New slots stop being added once more than 1500 points exist, so the list holds at most
		// 1501.
		if (count > 1500)
		{
			return;
		}

		trendRecords.add(lineData);
	}
	

	public void setPriceEditContent(String string) {
		// A market matching none of these checks keeps the previous defaultOrderType, which starts
		// at 2.
		if(stockRecord!=null)
		{
			if (PbDataTools.isMarketIdSZGPQQ(stockRecord.MarketID)) {
				defaultOrderType = 3;
			} else if (PbDataTools.isMarketIdSHGPQQ(stockRecord.MarketID)) {
				defaultOrderType = 2;
			} else if (PbDataTools.isMarketIdSHFE(stockRecord.MarketID)) {
				defaultOrderType =  4;
			} else if (PbDataTools.isMarketIdDCE(stockRecord.MarketID)) {
				defaultOrderType =  5;
			} else if (PbDataTools.isMarketIdCZCE(stockRecord.MarketID)) {
				defaultOrderType =  6;
			} else if (PbDataTools.isMarketIdCFFEX(stockRecord.MarketID)) {
				defaultOrderType =  7;
			}
		}

		if (defaultOrderType == 3) {
			int index=-1;
			index = PbSTD.IsHave(PbQqSJPopWindow.sKjbjTypesSZ,string);
			// An empty string, or one missing from the market's type table, sets chaoYiState to
			// -1.
			if (string.isEmpty() || index < 0) {
				chaoYiState = -1;
			} else {
				chaoYiState = PbQqSJPopWindow.sKjbjModeSZ[index];
			}
		} else if (defaultOrderType == 2) {
			int index=-1;
			index = PbSTD.IsHave(PbQqSJPopWindow.sKjbjTypesSH,string);
			if (string.isEmpty() || index < 0) {
				chaoYiState = -1;
			} else {
				chaoYiState = PbQqSJPopWindow.sKjbjModeSH[index];
			}
		} else if (defaultOrderType == 4) {
			int index=-1;
			index = PbSTD.IsHave(PbQqSJPopWindow.sKjbjTypesSHQH,string);
			if (string.isEmpty() || index < 0) {
				chaoYiState = -1;
			} else {
				chaoYiState = PbQqSJPopWindow.sKjbjModeSHQH[index];
			}
		} else if (defaultOrderType == 5) {
			int index=-1;
			index = PbSTD.IsHave(PbQqSJPopWindow.sKjbjTypesDLQH,string);
			if (string.isEmpty() || index < 0) {
				chaoYiState = -1;
			} else {
				chaoYiState = PbQqSJPopWindow.sKjbjModeDLQH[index];
			}
		} else if (defaultOrderType == 6) {
			int index=-1;
			index = PbSTD.IsHave(PbQqSJPopWindow.sKjbjTypesZZQH,string);
			if (string.isEmpty() || index < 0) {
				chaoYiState = -1;
			} else {
				chaoYiState = PbQqSJPopWindow.sKjbjModeZZQH[index];
			}
		} else if (defaultOrderType == 7) {
			int index=-1;
			index = PbSTD.IsHave(PbQqSJPopWindow.sKjbjTypesZJQH,string);
			if (string.isEmpty() || index < 0) {
				chaoYiState = -1;
			} else {
				chaoYiState = PbQqSJPopWindow.sKjbjModeZJQH[index];
			}
		}

		// chaoYiState must be a valid index into the SH type table here, whatever the market. A
		// value of -1 throws.
		if (autoRefresh)
		{
			// 去掉最后一个字，换成“超一”
			string = PbQqSJPopWindow.sKjbjTypesSH[chaoYiState].substring(0,PbQqSJPopWindow.sKjbjTypesSH[chaoYiState].length() - 1) + "\u8d85\u4e00";
		}


		priceEdit.setText(string);
		// States -1, 0, 1 and 2, and any state while autoRefresh is on, keep limit-price entry.
		// Every other state switches to market-price entry and disables FOK, FAK and the price
		// controls.
		if(chaoYiState!=-1 && chaoYiState!=0 && chaoYiState!=1 && chaoYiState!=2 && autoRefresh==false)
		{
			buyPriceText.setText(mActivity.getResources().getString(R.string.IDS_QHShiJiaWeitTuo));
			mbFok = false;
			mbFak = false;
			setFokKeyState(false);
			setFakKeyState(mbFak);
			if(priceKeyBoard!=null)
			{
				priceKeyBoard.setFoKEnabled(false);
				priceKeyBoard.setFaKEnabled(false);
			}
			buyPanel.setEnabled(false);
			addPriceView.setEnabled(false);
		}
		else
		{
			buyPriceText.setText(mActivity.getResources().getString(R.string.IDS_QHXianJiaWeitTuo));

			if(popPriceType!=null)
			{
				popPriceType.setCurrentSelected(0);
				if(popPriceType.isShowing())
					popPriceType.dismiss();
			}

			if(priceKeyBoard!=null)
			{
				priceKeyBoard.setFoKEnabled(true);
				priceKeyBoard.setFaKEnabled(true);
			}

			buyPanel.setEnabled(true);
			addPriceView.setEnabled(true);
		}
	}
}
